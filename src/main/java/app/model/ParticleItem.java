/*
 * Holds a particle effect's remote urls and the local state of its two downloads: the bundle, with
 * mbitPath encrypted and bundlePath decrypted, and for themes the song, with songPath encrypted
 * and songLocalPath decrypted. The paths in each pair are set separately, so one can be set while
 * the other is still null. The class runs no logic; each field holds only what the last setter
 * stored.
 */
package app.model;

/**
 * A particle effect: its unity bundle (downloaded as an encrypted .mbit, decrypted to .unity3d)
 * and, for themes, its song. Filled by OfflineAssetStore.parseThemeDetails and parseParticleMap.
 */
public class ParticleItem {
    private String themeName;
    /** The prefab name: it names the .mbit and .unity3d files. */
    private String gameObjectName;
    private boolean offlineTheme;
    /** The decrypted .unity3d bundle. */
    private String bundlePath;
    /** The downloaded (encrypted) .mbit bundle. */
    private String mbitPath;
    private String bundleUrl;
    private String thumbnailUrl;
    private String bigThumbnailUrl;
    /**
     * Premium is text and is "0" until set, so compare it as a string.
     */
    private String premium = "0";
    /** Theme_Info: the song url. */
    private String themeInfo;
    /** The downloaded (encrypted) song. */
    private String songPath;
    /** The decrypted song. */
    private String songLocalPath;
    /**
     * These three are stored as text exactly as given; the class neither parses downloadAt nor
     * checks newFlag's value.
     */
    private String uniqueId;
    private String downloadAt;
    private String newFlag;
    /**
     * downloaded and downloading are independent; nothing here clears downloading when downloaded
     * is set, so both can read true.
     */
    private boolean downloaded = false;
    private boolean downloading = false;
    /**
     * Progress starts at 0 and takes any int, with no range enforced.
     */
    private int progress = 0;

    public String getThemeName() { return themeName; }
    public void setThemeName(String themeName) { this.themeName = themeName; }
    public String getGameObjectName() { return gameObjectName; }
    public void setGameObjectName(String gameObjectName) { this.gameObjectName = gameObjectName; }
    public void setOfflineTheme(boolean offlineTheme) { this.offlineTheme = offlineTheme; }
    public String getBundlePath() { return bundlePath; }
    public void setBundlePath(String bundlePath) { this.bundlePath = bundlePath; }
    public String getMbitPath() { return mbitPath; }
    public void setMbitPath(String mbitPath) { this.mbitPath = mbitPath; }
    public String getBundleUrl() { return bundleUrl; }
    public void setBundleUrl(String bundleUrl) { this.bundleUrl = bundleUrl; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public void setBigThumbnailUrl(String bigThumbnailUrl) { this.bigThumbnailUrl = bigThumbnailUrl; }
    public String getPremium() { return premium; }
    public void setPremium(String premium) { this.premium = premium; }
    /**
     * Nothing here requires the song url to be set, so for a particle without a song this can
     * return null.
     */
    public String getThemeInfo() { return themeInfo; }
    public void setThemeInfo(String themeInfo) { this.themeInfo = themeInfo; }
    public String getSongPath() { return songPath; }
    public void setSongPath(String songPath) { this.songPath = songPath; }
    public String getSongLocalPath() { return songLocalPath; }
    public void setSongLocalPath(String songLocalPath) { this.songLocalPath = songLocalPath; }
    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }
    public void setDownloadAt(String downloadAt) { this.downloadAt = downloadAt; }
    public void setNewFlag(String newFlag) { this.newFlag = newFlag; }
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    public boolean isDownloading() { return downloading; }
    public void setDownloading(boolean downloading) { this.downloading = downloading; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
}
