/*
 * Holds one video's title, path, duration, size and resolution as strings, with getters and
 * setters that store and return each value unchanged.
 */
package app.social.model;

/**
 * A downloaded Facebook video, read from the MediaStore (all values as the MediaStore gives them).
 */
public class VideoItem {
    private String title;
    private String path;
    /**
     * Duration and size stay text, so callers must parse them before sorting or adding them.
     */
    private String duration;
    private String size;
    private String resolution;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getDuration() { return duration; }
    public void setDuration(String duration) { this.duration = duration; }
    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }
    public String getResolution() { return resolution; }
    public void setResolution(String resolution) { this.resolution = resolution; }
}
