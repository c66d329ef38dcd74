package app.model;

/**
 * A home header slider entry, filled from the slider JSON by OfflineAssetStore.parseThemeItems.
 * The item type (Theme_Name) is "explore", "theme", "share" or "app"; a theme's themeMode (App_Version)
 * is "0" or "1" (zip themes) or "2" (particle theme); the target (Theme_Info) is what an explore or app
 * entry opens.
 */
public class SliderItem {
    private String themeName;
    private String thumbnailUrl;
    /** Theme_Info: for a theme, the JSON of its grid sizes; for an explore or app entry, its target. */
    private String themeInfo;
    private String bigThumbnailUrl;
    private String bundleUrl;
    private String soundUrl;
    private String gameObjectName;
    /** Theme_Counter: how many photos the theme takes. */
    private String themeCounter;
    private String themeMode = "";
    /** The downloaded (encrypted) bundle. */
    private String localPath;
    /** Unzip folder (zip themes) or decrypted .unity3d (particle theme). */
    private String extractPath;
    private String zipPath;
    private String bigThumbnailLocalPath;
    private String soundLocalPath;
    private boolean downloaded = false;
    private boolean header = false;

    public String getThemeName() { return themeName; }
    public void setThemeName(String themeName) { this.themeName = themeName; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public String getThemeInfo() { return themeInfo; }
    public void setThemeInfo(String themeInfo) { this.themeInfo = themeInfo; }
    public String getBigThumbnailUrl() { return bigThumbnailUrl; }
    public void setBigThumbnailUrl(String bigThumbnailUrl) { this.bigThumbnailUrl = bigThumbnailUrl; }
    public String getBundleUrl() { return bundleUrl; }
    public void setBundleUrl(String bundleUrl) { this.bundleUrl = bundleUrl; }
    public String getSoundUrl() { return soundUrl; }
    public void setSoundUrl(String soundUrl) { this.soundUrl = soundUrl; }
    public String getGameObjectName() { return gameObjectName; }
    public void setGameObjectName(String gameObjectName) { this.gameObjectName = gameObjectName; }
    public void setAppVersion(String appVersion) { this.themeMode = appVersion; }
    public String getThemeCounter() { return themeCounter; }
    public void setThemeCounter(String themeCounter) { this.themeCounter = themeCounter; }
    public String getItemType() { return themeName; }
    public String getThemeMode() { return themeMode; }
    public String getTarget() { return themeInfo; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getExtractPath() { return extractPath; }
    public void setExtractPath(String extractPath) { this.extractPath = extractPath; }
    public String getZipPath() { return zipPath; }
    public void setZipPath(String zipPath) { this.zipPath = zipPath; }
    public String getBigThumbnailLocalPath() { return bigThumbnailLocalPath; }
    public void setBigThumbnailLocalPath(String bigThumbnailLocalPath) { this.bigThumbnailLocalPath = bigThumbnailLocalPath; }
    public String getSoundLocalPath() { return soundLocalPath; }
    public void setSoundLocalPath(String soundLocalPath) { this.soundLocalPath = soundLocalPath; }
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    public void setHeader(boolean header) { this.header = header; }
}
