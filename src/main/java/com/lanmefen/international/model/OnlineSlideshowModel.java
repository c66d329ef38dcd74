/*
 * Data holder for one downloadable slideshow: id, titles, tag, media and archive links, category,
 * language, duration, premium and featured flags, author, package name, description and a
 * selection flag. One-line accessors read and write the public fields directly. Some fields have
 * only a setter or only a getter and are otherwise reached through the field.
 */
package com.lanmefen.international.model;

public class OnlineSlideshowModel {

    /**
     * Written by setSlideshowId, but no getter here returns it.
     */
    public int slideshowId;
    public String title;
    public String subtitle;
    public String tag;
    public String thumbnailUrl;
    public String previewUrl;
    public String downloadUrl;
    /**
     * Stored as given; getMusicUrl returns the same string with no parsing.
     */
    public String musicUrl;
    public String backgroundUrl;
    public String category;
    public String language;
    /**
     * Plain int with no unit conversion or bounds; setDuration stores any value.
     */
    public int duration;
    /**
     * Independent of featured; neither flag is derived from the other.
     */
    public boolean premium;
    public String author;
    public String packageName;
    public boolean featured;
    public String description;
    /**
     * Separate from downloadUrl, so setting one does not fill the other.
     */
    public String zipUrl;
    /**
     * Starts false and has a getter but no setter, so it changes only through direct writes.
     */
    public boolean selected = false;

    // Getters
    public String getThumbnailUrl() { return thumbnailUrl; }
    public String getTitle() { return title; }
    public int getDuration() { return duration; }
    public String getAuthor() { return author; }
    public String getCategory() { return category; }
    public String getLanguage() { return language; }
    public String getPackageName() { return packageName; }
    public String getDescription() { return description; }
    public String getMusicUrl() { return musicUrl; }
    public String getPreviewUrl() { return previewUrl; }
    public boolean isFeatured() { return featured; }
    public boolean isPremium() { return premium; }
    public boolean isSelected() { return selected; }

    // Setters
    public void setFeatured(boolean featured) { this.featured = featured; }
    public void setZipUrl(String zipUrl) { this.zipUrl = zipUrl; }
    public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
    public void setPremium(boolean premium) { this.premium = premium; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public void setSlideshowId(int slideshowId) { this.slideshowId = slideshowId; }
    public void setTitle(String title) { this.title = title; }
    public void setDuration(int duration) { this.duration = duration; }
    public void setAuthor(String author) { this.author = author; }
    public void setTag(String tag) { this.tag = tag; }
    public void setCategory(String category) { this.category = category; }
    public void setLanguage(String language) { this.language = language; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public void setDescription(String description) { this.description = description; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
    public void setBackgroundUrl(String backgroundUrl) { this.backgroundUrl = backgroundUrl; }
    public void setMusicUrl(String musicUrl) { this.musicUrl = musicUrl; }
    public void setPreviewUrl(String previewUrl) { this.previewUrl = previewUrl; }

    // Filled from the slideshow theme JSON
    public String isPremium;
    public String gameObjectName;
    public String themeCounter;
    public String appVersion;
    public String localAssetName;
    public String localAssetPath;
    public String unzipDirectory;
    public String zipPath;
    public String mbitPath;
    public String bundlePath;
    // Download state
    public boolean downloading;
    public boolean downloaded;
    public int progress;

    public int getSlideshowId() { return slideshowId; }
    public String getDownloadUrl() { return downloadUrl; }
    /** "1" for a slideshow that is unlocked by watching an ad. */
    public String getIsPremium() { return isPremium; }
    public void setIsPremium(String isPremium) { this.isPremium = isPremium; }
    public String getGameObjectName() { return gameObjectName; }
    public void setGameObjectName(String gameObjectName) { this.gameObjectName = gameObjectName; }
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
    public void setMbitPath(String mbitPath) { this.mbitPath = mbitPath; }
    public void setBundlePath(String bundlePath) { this.bundlePath = bundlePath; }
    public boolean isDownloading() { return downloading; }
    public void setDownloading(boolean downloading) { this.downloading = downloading; }
    public boolean isDownloaded() { return downloaded; }
    public void setDownloaded(boolean downloaded) { this.downloaded = downloaded; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
}
