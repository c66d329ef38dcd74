/*
 * Keeps one quote image's name, thumbnail urls and Theme_Info with the paths of its encrypted
 * download and its decrypted copy, plus a downloaded flag, and has no logic of its own.
 */
package app.model;

import java.io.Serializable;

/**
 * A daily feed quote image, filled from the quotes JSON by OfflineAssetStore.parseWallpaperItems.
 * Serializable: FullScreenDailyFeedActivity gets the list as the "arr" extra.
 */
public class DailyFeedItem implements Serializable {
    /**
     * Every field is a String or a boolean, which lets a list of these be written into an Intent
     * extra; a field of a type that is not Serializable would make that write fail.
     */
    private String themeName;
    private String bigThumbnailUrl;
    private String thumbnailUrl;
    private String themeInfo;
    /** The downloaded (encrypted) image. */
    private String mbitPath;
    /** The decrypted image. */
    private String imagePath;
    /**
     * Defaults to false and is not derived from whether imagePath is set.
     */
    private boolean downloaded = false;

    public String getThemeName() { return themeName; }
    public void setThemeName(String themeName) { this.themeName = themeName; }
    public String getBigThumbnailUrl() { return bigThumbnailUrl; }
    public void setBigThumbnailUrl(String bigThumbnailUrl) { this.bigThumbnailUrl = bigThumbnailUrl; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public String getThemeInfo() { return themeInfo; }
    public void setThemeInfo(String themeInfo) { this.themeInfo = themeInfo; }
    public String getMbitPath() { return mbitPath; }
    public void setMbitPath(String mbitPath) { this.mbitPath = mbitPath; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
}
