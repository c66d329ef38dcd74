/*
 * Carries one story template's remote urls, theme name, prefab name and photo count together with
 * where its download landed: the encrypted bundle, the decrypted zip, the unzip folder and
 * separate mbit and unity paths. Download state is three plain fields, downloaded, downloading and
 * progress, that the class never updates itself, so they show only the last setter call.
 */
package app.model;

/**
 * A slideshow / photo story template: a theme bundle (zip) with its unity scene, filled from the
 * story JSON by OfflineAssetStore.parseLocalThemes.
 */
public class StoryItem {
    private int id;
    /**
     * Premium is text defaulting to "0"; compare it as a string.
     */
    private String isPremium = "0";
    private String bundleUrl;
    private String thumbnailUrl;
    private String themeName;
    private String gameObjectName;
    private String themeCounter;
    private String appVersion;
    private String zipUrl;
    private String zipName;
    /** The downloaded (encrypted) bundle. */
    private String localPath;
    /**
     * unzipDir and zipPath are set independently, and nothing here checks that either points at an
     * existing file or folder.
     */
    private String unzipDir;
    /** The decrypted zip. */
    private String zipPath;
    /**
     * mbitPath and unityPath are kept apart from localPath and zipPath; setting one pair leaves
     * the other unchanged.
     */
    private String mbitPath;
    private String unityPath;
    /**
     * No rule links downloaded and downloading, so setting one does not change the other and both
     * can read true.
     */
    private boolean downloaded = false;
    private boolean downloading = false;
    private boolean nonThemeItem = false;
    /**
     * Progress starts at 0 and takes any int, with no range enforced.
     */
    private int progress = 0;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getIsPremium() { return isPremium; }
    public void setIsPremium(String isPremium) { this.isPremium = isPremium; }
    public void setBundleUrl(String bundleUrl) { this.bundleUrl = bundleUrl; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public String getThemeName() { return themeName; }
    public void setThemeName(String themeName) { this.themeName = themeName; }
    public String getGameObjectName() { return gameObjectName; }
    public void setGameObjectName(String gameObjectName) { this.gameObjectName = gameObjectName; }
    public void setThemeCounter(String themeCounter) { this.themeCounter = themeCounter; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getZipUrl() { return zipUrl; }
    public void setZipUrl(String zipUrl) { this.zipUrl = zipUrl; }
    public void setZipName(String zipName) { this.zipName = zipName; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getUnzipDir() { return unzipDir; }
    public void setUnzipDir(String unzipDir) { this.unzipDir = unzipDir; }
    public String getZipPath() { return zipPath; }
    public void setZipPath(String zipPath) { this.zipPath = zipPath; }
    public void setMbitPath(String mbitPath) { this.mbitPath = mbitPath; }
    public void setUnityPath(String unityPath) { this.unityPath = unityPath; }
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    public boolean isDownloading() { return downloading; }
    public void setDownloading(boolean downloading) { this.downloading = downloading; }
    public boolean isNonThemeItem() { return nonThemeItem; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
}
