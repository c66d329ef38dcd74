/*
 * Data holder for one theme: identity, text, media links, category and language, pricing, ordering
 * and display flags. Accessors read and write the public fields directly with no validation,
 * defaults or copying, so setting a value through the field or through a setter has the same
 * effect. Not every field has both accessors; those without one are reached through the public
 * field.
 */
package com.lanmefen.international.model;

public class MbitThemesModel {

    public int themeId;
    public String title;
    public String description;
    public String thumbnailUrl;
    public String previewUrl;
    /**
     * Stored as given; no URL parsing or checks happen here.
     */
    public String downloadUrl;
    public String category;
    public String language;
    public boolean premium;
    /**
     * Price is kept as a whole number of cents, for example 199 for 1.99. setPriceCents accepts
     * any int, negatives included.
     */
    public int priceCents;
    public String author;
    /**
     * Kept as raw text; this class does no date parsing.
     */
    public String createdAt;
    public String packageName;
    public String color;
    /**
     * Plain int with no bounds; ordering among themes is left to the code that reads getSortOrder.
     */
    public int sortOrder;
    public String version;
    public String backgroundUrl;
    public boolean featured;
    public boolean visible;
    /**
     * Independent of premium; nothing here derives one flag from the other.
     */
    public boolean locked;
    /**
     * Kept separate from title, so setting one never changes the other.
     */
    public String name;
    /**
     * The only field with an explicit default. isInstalled reads it and no setter exists, so only
     * direct writes change it.
     */
    public boolean installedFlag = false;


    public void setName(String name) {
        this.name = name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPriceCents(int priceCents) {
        this.priceCents = priceCents;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getThemeId() {
        return themeId;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public int getPriceCents() {
        return priceCents;
    }

    public String getLanguage() {
        return language;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getColor() {
        return color;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getVersion() {
        return version;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getDescription() {
        return description;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isPremium() {
        return premium;
    }

    /**
     * Reports installedFlag; it does not check for any installed package.
     */
    public boolean isInstalled() {
        return installedFlag;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isFeatured() {
        return featured;
    }
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    /**
     * Size in bytes of the sound file, from "sound_size"; a local copy of another size is stale.
     */
    public int soundSize;
    public String appVersion;
    public int downloadProgress;
    public boolean playing;
    public boolean infoOpen;
    /**
     * Marks a list slot that holds an ad instead of a theme.
     */
    public boolean ad;

    public int getSoundSize() {
        return soundSize;
    }

    public void setSoundSize(int soundSize) {
        this.soundSize = soundSize;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isInfoOpen() {
        return infoOpen;
    }

    public void setInfoOpen(boolean infoOpen) {
        this.infoOpen = infoOpen;
    }

    public boolean isAd() {
        return ad;
    }
}
