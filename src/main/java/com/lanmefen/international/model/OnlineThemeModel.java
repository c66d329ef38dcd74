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
}
