/*
 * Carries one music theme from the JSON together with what a list row needs about it: local copies
 * of the song and thumbnail, the particle bundle's encrypted and decrypted paths, and flags for
 * download, selection, playback and expansion. Every field is plain state set by callers. The
 * class runs no logic, so nothing keeps the flags consistent with each other or the paths
 * consistent with files on disk.
 */
package app.model;

/**
 * A music theme: its song, its big thumbnail (the animated preview) and, when Theme_Info names
 * one, a particle bundle. Filled from the theme JSON by OfflineAssetStore.parseSoundThemes.
 */
public class CategoryItem2 {
    private int id;
    private String bigThumbnailUrl;
    private String thumbnailUrl;
    private String themeName;
    private String categoryId;
    /** Theme_Info: the particle bundle url, or "" when the theme has none. */
    private String themeInfo;
    private String gameObjectName;
    private String soundUrl;
    private String soundFileName;
    /**
     * The size is an int defaulting to 0, so an unset size reads the same as a size of 0.
     */
    private int soundSize;
    /**
     * appVersion and particleVersion are separate fields; setting one leaves the other unchanged.
     */
    private String appVersion;
    /**
     * Both local paths stay null until set; no default path is built here.
     */
    private String soundLocalPath;
    private String thumbnailLocalPath;
    /** App_Version of a theme with a particle: it names the particle files. */
    private String particleVersion;
    /** The downloaded (encrypted) particle bundle. */
    private String mbitPath;
    /** The decrypted particle bundle. */
    private String unityPath;
    /**
     * downloaded and downloading are independent, so setting downloaded does not clear downloading
     * and both can read true.
     */
    private boolean downloaded = false;
    private boolean downloading = false;
    /**
     * selected, playing and expanded are independent per item, so any limit such as one playing
     * row at a time has to be kept by the code that sets them.
     */
    private boolean selected = false;
    private boolean playing = false;
    private boolean expanded = false;
    private boolean placeholder = false;
    private boolean ringtoneRequested = false;
    /**
     * Progress starts at 0 and takes any int, with no range enforced.
     */
    private int progress = 0;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getBigThumbnailUrl() { return bigThumbnailUrl; }
    public void setBigThumbnailUrl(String bigThumbnailUrl) { this.bigThumbnailUrl = bigThumbnailUrl; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public String getThemeName() { return themeName; }
    public void setThemeName(String themeName) { this.themeName = themeName; }
    public String getCategoryId() { return categoryId; }
    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }
    /**
     * A theme without a particle stores "" here, so a null check alone cannot tell whether a
     * particle exists; test for empty text too.
     */
    public String getThemeInfo() { return themeInfo; }
    public void setThemeInfo(String themeInfo) { this.themeInfo = themeInfo; }
    public String getGameObjectName() { return gameObjectName; }
    public void setGameObjectName(String gameObjectName) { this.gameObjectName = gameObjectName; }
    public String getSoundUrl() { return soundUrl; }
    public void setSoundUrl(String soundUrl) { this.soundUrl = soundUrl; }
    public void setSoundFileName(String soundFileName) { this.soundFileName = soundFileName; }
    public int getSoundSize() { return soundSize; }
    public void setSoundSize(int soundSize) { this.soundSize = soundSize; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getSoundLocalPath() { return soundLocalPath; }
    public void setSoundLocalPath(String soundLocalPath) { this.soundLocalPath = soundLocalPath; }
    public String getThumbnailLocalPath() { return thumbnailLocalPath; }
    public void setThumbnailLocalPath(String thumbnailLocalPath) { this.thumbnailLocalPath = thumbnailLocalPath; }
    public String getParticleVersion() { return particleVersion; }
    public void setParticleVersion(String particleVersion) { this.particleVersion = particleVersion; }
    public String getMbitPath() { return mbitPath; }
    public void setMbitPath(String mbitPath) { this.mbitPath = mbitPath; }
    public String getUnityPath() { return unityPath; }
    public void setUnityPath(String unityPath) { this.unityPath = unityPath; }
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    public boolean isDownloading() { return downloading; }
    public void setDownloading(boolean downloading) { this.downloading = downloading; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isPlaying() { return playing; }
    public void setPlaying(boolean playing) { this.playing = playing; }
    public boolean isExpanded() { return expanded; }
    public void setExpanded(boolean expanded) { this.expanded = expanded; }
    public boolean isPlaceholder() { return placeholder; }
    public void setRingtoneRequested(boolean ringtoneRequested) { this.ringtoneRequested = ringtoneRequested; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
}
