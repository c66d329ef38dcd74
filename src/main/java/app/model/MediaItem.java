package app.model;

/**
 * A local song or video read from the MediaStore (the video-to-MP3 list also keeps its name and
 * bucket id). A search entry and ad entries share the lists.
 */
public class MediaItem {
    private int id;
    private String name;
    private String title;
    private String artist;
    private String path;
    private String bucketId;
    private long duration;
    private String albumArt;
    private boolean selected = false;
    private boolean adPlaceholder = false;
    private boolean search = false;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public void setArtist(String artist) { this.artist = artist; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public void setBucketId(String bucketId) { this.bucketId = bucketId; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public void setAlbumArt(String albumArt) { this.albumArt = albumArt; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isAdPlaceholder() { return adPlaceholder; }
    public void setAdPlaceholder(boolean adPlaceholder) { this.adPlaceholder = adPlaceholder; }
    public boolean isSearch() { return search; }
}
