/*
 * Data holder for one downloadable theme: id, name and slug, author, category, flags, media and
 * archive links, text, version, locale, color, sort order, package name and an installed flag.
 * One-line accessors read and write the public fields directly with no validation. Several fields
 * have only a setter or only a getter.
 */
package com.lanmefen.international.model;

public class OnlineThemeModel {

    /**
     * setThemeId writes it, but no getter returns it, so reads go through the field.
     */
    public int themeId;
    public String name;
    public String slug;
    public String author;
    public String category;
    public boolean premium;
    public boolean featured;
    public String thumbnailUrl;
    public String screenshotUrl;
    /**
     * Kept apart from downloadUrl and screenshotUrl; nothing here falls back from one link to
     * another.
     */
    public String zipUrl;
    public String iconUrl;
    public String downloadUrl;
    public String description;
    public String changelog;
    /**
     * Version is text, so this class does no numeric comparison.
     */
    public String version;
    /**
     * setLocale is the only writer besides direct access, and no getter exists.
     */
    public String locale;
    public String color;
    /**
     * Plain int with no bounds; setSortOrder stores negatives and duplicates alike.
     */
    public int sortOrder;
    public String packageName;
    /**
     * Starts false. isInstalled reads it and no setter exists, so only direct field writes change
     * it.
     */
    public boolean installed = false;

    // Getters
    public String getSlug() { return slug; }
    public String getName() { return name; }
    public int getSortOrder() { return sortOrder; }
    public String getColor() { return color; }
    public String getCategory() { return category; }
    public String getScreenshotUrl() { return screenshotUrl; }
    public String getZipUrl() { return zipUrl; }
    public String getDescription() { return description; }
    public String getChangelog() { return changelog; }
    public String getDownloadUrl() { return downloadUrl; }
    public String getPackageName() { return packageName; }
    public String getVersion() { return version; }
    public String getAuthor() { return author; }
    public boolean isFeatured() { return featured; }
    public boolean isPremium() { return premium; }
    public boolean isInstalled() { return installed; }

    // Setters
    public void setFeatured(boolean featured) { this.featured = featured; }
    public void setSlug(String slug) { this.slug = slug; }
    public void setPremium(boolean premium) { this.premium = premium; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public void setThemeId(int themeId) { this.themeId = themeId; }
    public void setName(String name) { this.name = name; }
    public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
    public void setColor(String color) { this.color = color; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public void setCategory(String category) { this.category = category; }
    public void setScreenshotUrl(String screenshotUrl) { this.screenshotUrl = screenshotUrl; }
    public void setZipUrl(String zipUrl) { this.zipUrl = zipUrl; }
    public void setDescription(String description) { this.description = description; }
    public void setChangelog(String changelog) { this.changelog = changelog; }
    public void setLocale(String locale) { this.locale = locale; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setVersion(String version) { this.version = version; }
    public void setAuthor(String author) { this.author = author; }

    // Filled from the grid theme JSON
    public String isPremium;
    public String soundFile;
    public String themeInfo;
    public String gameObjectName;
    public String themeCounter;
    public String appVersion;
    public String localAssetName;
    public String localAssetPath;
    public String unzipDirectory;
    public String zipPath;
    // Download state
    public boolean downloading;
    public boolean downloaded;
    public int downloadProgress;

    public String getThumbnailUrl() { return thumbnailUrl; }
    /** "1" for a theme that is unlocked by watching an ad. */
    public String getIsPremium() { return isPremium; }
    public void setIsPremium(String isPremium) { this.isPremium = isPremium; }
    public void setSoundFile(String soundFile) { this.soundFile = soundFile; }
    /** The export sizes, as JSON with "portrait", "square" and "landscape" entries. */
    public String getThemeInfo() { return themeInfo; }
    public void setThemeInfo(String themeInfo) { this.themeInfo = themeInfo; }
    public void setGameObjectName(String gameObjectName) { this.gameObjectName = gameObjectName; }
    /** How many images the theme takes. */
    public String getThemeCounter() { return themeCounter; }
    public void setThemeCounter(String themeCounter) { this.themeCounter = themeCounter; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getLocalAssetName() { return localAssetName; }
    public void setLocalAssetName(String localAssetName) { this.localAssetName = localAssetName; }
    /** Where the downloaded (encrypted) bundle is kept. */
    public String getLocalAssetPath() { return localAssetPath; }
    public void setLocalAssetPath(String localAssetPath) { this.localAssetPath = localAssetPath; }
    public String getUnzipDirectory() { return unzipDirectory; }
    public void setUnzipDirectory(String unzipDirectory) { this.unzipDirectory = unzipDirectory; }
    /** The decrypted zip of the bundle. */
    public String getZipPath() { return zipPath; }
    public void setZipPath(String zipPath) { this.zipPath = zipPath; }
    public boolean isDownloading() { return downloading; }
    public void setDownloading(boolean downloading) { this.downloading = downloading; }
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    public int getDownloadProgress() { return downloadProgress; }
    public void setDownloadProgress(int downloadProgress) { this.downloadProgress = downloadProgress; }
}
