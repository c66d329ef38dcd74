/*
 * One .mp4 video found by the video-to-MP3 list's MediaStore scan: id, name, title, bucket id,
 * duration, file path and whether it is selected.
 */
package app.video.core.model.media;

public class AudioResult {
    public int id;
    public String name;
    public String title;
    public String bucketId;
    public long duration;
    public String path;
    public boolean selected;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
