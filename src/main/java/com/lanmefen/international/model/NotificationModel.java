/*
 * Data holder for one notification's content: title and text, image and icon links, ticker,
 * channel, deep link, action and button links, category, group key, sticky and dismissed flags, an
 * id and a retry count. Accessors read and write the public fields with no checks, and the only
 * defaults are those on the field lines.
 */
package com.lanmefen.international.model;

public class NotificationModel {

    public String title;
    public String contentText;
    public String imageUrl;
    public String smallIconUrl;
    public String largeIconUrl;
    public String ticker;
    public String channelId;
    public String deepLink;
    public String bigPictureUrl;
    public String actionUrl;
    public String category;
    /**
     * Button text and button link are separate fields; nothing here checks that both are set
     * together.
     */
    public String buttonText;
    public String buttonUrl;
    /**
     * The only string field given an initial value, so getGroupKey is non-null until
     * setGroupKey(null) or a direct field write.
     */
    public String groupKey = "";
    /**
     * Independent of dismissed; setting one leaves the other unchanged.
     */
    public boolean sticky;
    /**
     * Has a setter but no getter, so readers use the public field.
     */
    public boolean dismissed;

    /**
     * Starts at 0 until setNotificationId is called. Nothing here enforces uniqueness, so two
     * models can share an id.
     */
    public int notificationId;
    /**
     * Starts at 0. setRetryCount stores any int and no getter exists, so the field is read
     * directly.
     */
    public int retryCount;

    public String getTitle() {
        return title;
    }

    public String getContentText() {
        return contentText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSmallIconUrl() {
        return smallIconUrl;
    }

    public String getTicker() {
        return ticker;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getBigPictureUrl() {
        return bigPictureUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public String getLargeIconUrl() {
        return largeIconUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSmallIconUrl(String smallIconUrl) {
        this.smallIconUrl = smallIconUrl;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setBigPictureUrl(String bigPictureUrl) {
        this.bigPictureUrl = bigPictureUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public void setLargeIconUrl(String largeIconUrl) {
        this.largeIconUrl = largeIconUrl;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
    public void setButtonUrl(String buttonUrl) {
        this.buttonUrl = buttonUrl;
    }

    // Theme sent with a notification (the notification JSON's theme fields)
    public String themeName;
    public String thumbnailSmall;
    public String gameObjectName;
    /** 0 grid theme, 1 slideshow theme, 2 particle, 3 quote; sent as "App_Version". */
    public int themeType;
    public String themeInfo;
    public String bundleUrl;
    public String imageCount;
    public String bundlePath;
    public String unzipDir;
    public String zipPath;
    public String unityPath;
    public String soundFile;
    public String soundPath;
    public String imagePath;
    public boolean downloaded;
    public boolean downloading;
    public int progress;

    public String getThemeName() { return themeName; }
    public void setThemeName(String themeName) { this.themeName = themeName; }
    public String getThumbnailSmall() { return thumbnailSmall; }
    public void setThumbnailSmall(String thumbnailSmall) { this.thumbnailSmall = thumbnailSmall; }
    public String getGameObjectName() { return gameObjectName; }
    public void setGameObjectName(String gameObjectName) { this.gameObjectName = gameObjectName; }
    public int getThemeType() { return themeType; }
    public void setThemeType(int themeType) { this.themeType = themeType; }
    public String getThemeInfo() { return themeInfo; }
    public void setThemeInfo(String themeInfo) { this.themeInfo = themeInfo; }
    public String getBundleUrl() { return bundleUrl; }
    public void setBundleUrl(String bundleUrl) { this.bundleUrl = bundleUrl; }
    public String getImageCount() { return imageCount; }
    public void setImageCount(String imageCount) { this.imageCount = imageCount; }
    public String getBundlePath() { return bundlePath; }
    public void setBundlePath(String bundlePath) { this.bundlePath = bundlePath; }
    public String getUnzipDir() { return unzipDir; }
    public void setUnzipDir(String unzipDir) { this.unzipDir = unzipDir; }
    public String getZipPath() { return zipPath; }
    public void setZipPath(String zipPath) { this.zipPath = zipPath; }
    public String getUnityPath() { return unityPath; }
    public void setUnityPath(String unityPath) { this.unityPath = unityPath; }
    public String getSoundFile() { return soundFile; }
    public void setSoundFile(String soundFile) { this.soundFile = soundFile; }
    public String getSoundPath() { return soundPath; }
    public void setSoundPath(String soundPath) { this.soundPath = soundPath; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    public void setDownloading(boolean downloading) { this.downloading = downloading; }
    public void setProgress(int progress) { this.progress = progress; }
}
