/*
 * Holds one theme sent by notification, whatever its type: the remote urls of the bundle, big
 * thumbnail and sound, the local path each download ends at, and the download and validity flags.
 * The class runs no logic. Each field holds only what the last setter stored, and no field is tied
 * to appVersion here.
 */
package app.model;

/**
 * A theme sent by notification (NotificationThemeDialog, NotificationDialog, HomeActivity).
 * App_Version tells its type: 0 and 1 zip themes, 2 particle theme, 3 quote image.
 */
public class ThemeModel {
    private String themeName;
    private String thumbnailUrl;
    private String gameObjectName;
    /**
     * Unlike the text version fields of the other models, this is an int, and any int is accepted;
     * a value outside 0 to 3 is stored unchanged and read back as is.
     */
    private int appVersion;
    /** Theme_Info: the JSON of grid sizes. */
    private String themeInfo;
    private String bundleUrl;
    /**
     * The image count is text, so a caller needing a number must parse it.
     */
    private String imageCount;
    /** The downloaded (encrypted) bundle or image. */
    private String bundlePath;
    /**
     * zipPath and unzipDir sit beside bundlePath and unityBundlePath with nothing linking them, so
     * any path a caller never sets stays null.
     */
    private String zipPath;
    private String unzipDir;
    /** The decrypted .unity3d bundle or image. */
    private String unityBundlePath;
    private String bigThumbnailUrl;
    private String bigThumbnailPath;
    private String soundUrl;
    private String soundPath;
    /**
     * downloaded, downloading and progress are independent; setting downloaded neither clears
     * downloading nor moves progress.
     */
    private boolean downloaded = false;
    private boolean downloading = false;
    /**
     * Defaults to false, so a model counts as invalid until setValid(true) is called.
     */
    private boolean valid = false;
    private int progress = 0;

    public String getThemeName() { return themeName; }
    public void setThemeName(String themeName) { this.themeName = themeName; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public String getGameObjectName() { return gameObjectName; }
    public void setGameObjectName(String gameObjectName) { this.gameObjectName = gameObjectName; }
    public int getAppVersion() { return appVersion; }
    public void setAppVersion(int appVersion) { this.appVersion = appVersion; }
    public String getThemeInfo() { return themeInfo; }
    public void setThemeInfo(String themeInfo) { this.themeInfo = themeInfo; }
    public String getBundleUrl() { return bundleUrl; }
    public void setBundleUrl(String bundleUrl) { this.bundleUrl = bundleUrl; }
    public String getImageCount() { return imageCount; }
    public void setImageCount(String imageCount) { this.imageCount = imageCount; }
    public String getBundlePath() { return bundlePath; }
    public void setBundlePath(String bundlePath) { this.bundlePath = bundlePath; }
    public String getZipPath() { return zipPath; }
    public void setZipPath(String zipPath) { this.zipPath = zipPath; }
    public String getUnzipDir() { return unzipDir; }
    public void setUnzipDir(String unzipDir) { this.unzipDir = unzipDir; }
    public String getUnityBundlePath() { return unityBundlePath; }
    public void setUnityBundlePath(String unityBundlePath) { this.unityBundlePath = unityBundlePath; }
    public String getBigThumbnailUrl() { return bigThumbnailUrl; }
    public void setBigThumbnailUrl(String bigThumbnailUrl) { this.bigThumbnailUrl = bigThumbnailUrl; }
    public String getBigThumbnailPath() { return bigThumbnailPath; }
    public void setBigThumbnailPath(String bigThumbnailPath) { this.bigThumbnailPath = bigThumbnailPath; }
    public String getSoundUrl() { return soundUrl; }
    public void setSoundUrl(String soundUrl) { this.soundUrl = soundUrl; }
    public String getSoundPath() { return soundPath; }
    public void setSoundPath(String soundPath) { this.soundPath = soundPath; }
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    public void setDownloading(boolean downloading) { this.downloading = downloading; }
    public boolean isValid() { return valid; }
    public void setValid(boolean valid) { this.valid = valid; }
    public void setProgress(int progress) { this.progress = progress; }
}
