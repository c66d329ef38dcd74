/*
 * Holds one grid story's remote addresses from the JSON together with its local state: where the
 * encrypted bundle, the decrypted zip and the unzip folder ended up, and the downloaded,
 * downloading and progress values a list shows. The class does no work of its own. Every value is
 * whatever the last setter stored, and nothing keeps the paths and flags in step with the files on
 * disk.
 */
package app.model;

/**
 * An animated grid story: one theme bundle (zip) holding the unity scene and its music, offered in
 * portrait, square and landscape. Filled from the grid theme JSON by OfflineAssetStore.parseZipThemes.
 */
public class AnimationStoryItem {
    private int id;
    /**
     * Premium is kept as text and is "0" until set, so compare it as a string, not as a number.
     */
    private String isPremium = "0";
    private String bundleUrl;
    private String thumbnailUrl;
    private String bigThumbnailUrl;
    private String soundUrl;
    private String themeName;
    /** Theme_Info: the JSON of grid sizes (portrait, square, landscape). */
    private String themeInfo;
    private String gameObjectName;
    /** Theme_Counter: how many photos the theme takes. */
    private String themeCounter;
    private String appVersion;
    private String zipUrl;
    private String zipName;
    /** The downloaded (encrypted) bundle. */
    private String localPath;
    /**
     * Set independently of zipPath and localPath; this class never checks that the folder exists.
     */
    private String unzipDir;
    /** The decrypted zip. */
    private String zipPath;
    /**
     * downloaded and downloading are separate booleans with no rule between them, so nothing here
     * clears downloading when downloaded is set and both can read true.
     */
    private boolean downloaded = false;
    private boolean downloading = false;
    private boolean disabled = false;
    /**
     * Progress starts at 0 and accepts any int; the class sets no range or scale.
     */
    private int progress = 0;

    public void setId(int id) { this.id = id; }
    public String getIsPremium() { return isPremium; }
    public void setIsPremium(String isPremium) { this.isPremium = isPremium; }
    public void setBundleUrl(String bundleUrl) { this.bundleUrl = bundleUrl; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public String getBigThumbnailUrl() { return bigThumbnailUrl; }
    public void setBigThumbnailUrl(String bigThumbnailUrl) { this.bigThumbnailUrl = bigThumbnailUrl; }
    public void setSoundUrl(String soundUrl) { this.soundUrl = soundUrl; }
    public String getThemeName() { return themeName; }
    public void setThemeName(String themeName) { this.themeName = themeName; }
    public String getThemeInfo() { return themeInfo; }
    public void setThemeInfo(String themeInfo) { this.themeInfo = themeInfo; }
    public void setGameObjectName(String gameObjectName) { this.gameObjectName = gameObjectName; }
    /**
     * The photo count comes back as stored text, so a null or non-numeric value only fails where a
     * caller parses it.
     */
    public String getThemeCounter() { return themeCounter; }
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
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    public boolean isDownloading() { return downloading; }
    public void setDownloading(boolean downloading) { this.downloading = downloading; }
    public boolean isDisabled() { return disabled; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
}
