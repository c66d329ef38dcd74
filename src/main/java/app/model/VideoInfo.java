package app.model;

/**
 * A video of My Creations, read from the MediaStore; hidden ones are left out of the list. The
 * player's list also keeps its media store id.
 */
public class VideoInfo {
    public String path;
    public String title;
    public boolean hidden;
    public long id;

    public VideoInfo() {
    }

    public VideoInfo(String path, long id, String title) {
        this.path = path;
        this.id = id;
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public long getId() {
        return id;
    }
}
