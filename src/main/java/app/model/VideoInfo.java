package app.model;

/**
 * A video of My Creations, read from the MediaStore; hidden ones are left out of the list.
 */
public class VideoInfo {
    public String path;
    public String title;
    public boolean hidden;

    public String getPath() {
        return path;
    }
}
