package app.model;

import java.io.Serializable;

/**
 * A wallpaper: small thumbnail, full image and where the image is saved. Filled by
 * ThemeJsonParser.parseWallpapers and OfflineAssetStore.parseThumbItems; Serializable for the
 * "arr" extra of the full-screen viewer.
 */
public class Wallpaper implements Serializable {
    private String thumbUrl;
    private String imageUrl;
    private String name;
    private String localPath;

    public String getThumbUrl() { return thumbUrl; }
    public void setThumbUrl(String thumbUrl) { this.thumbUrl = thumbUrl; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public void setName(String name) { this.name = name; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
}
