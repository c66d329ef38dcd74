package com.lanmefen.international.model;

/**
 * One slide of the home header slider. A "theme" slide carries a theme to download: a grid (theme
 * type "0") or slideshow ("1") bundle that is decrypted to a zip and unzipped, or a particle ("2")
 * with its sound, image and .mbit bundle.
 */
public class SliderModel {

    public String sliderType = "";
    public String themeType = "";
    public String themeName;
    public String thumbnailSmall;
    public String thumbnailBig;
    public String themeInfo;
    public String themeBundle;
    public String soundFile;
    public String gameObjectName;
    public String appVersion;
    public String themeCounter;
    public String localPath;
    public String zipPath;
    public String unzipPath;
    public String thumbnailPath;
    public String soundPath;
    public boolean downloaded;
    public boolean ad;

    public String getSliderType() {
        return sliderType;
    }

    public String getThemeType() {
        return themeType;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThumbnailSmall() {
        return thumbnailSmall;
    }

    public void setThumbnailSmall(String thumbnailSmall) {
        this.thumbnailSmall = thumbnailSmall;
    }

    public String getThumbnailBig() {
        return thumbnailBig;
    }

    public void setThumbnailBig(String thumbnailBig) {
        this.thumbnailBig = thumbnailBig;
    }

    /**
     * The theme's export resolution, as JSON with a "portrait" size.
     */
    public String getThemeInfo() {
        return themeInfo;
    }

    public void setThemeInfo(String themeInfo) {
        this.themeInfo = themeInfo;
    }

    public String getThemeBundle() {
        return themeBundle;
    }

    public void setThemeBundle(String themeBundle) {
        this.themeBundle = themeBundle;
    }

    public String getSoundFile() {
        return soundFile;
    }

    public void setSoundFile(String soundFile) {
        this.soundFile = soundFile;
    }

    public void setGameObjectName(String gameObjectName) {
        this.gameObjectName = gameObjectName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * How many images the theme takes.
     */
    public String getThemeCounter() {
        return themeCounter;
    }

    public void setThemeCounter(String themeCounter) {
        this.themeCounter = themeCounter;
    }

    /**
     * Where the downloaded bundle is kept: the encrypted zip of a grid or slideshow theme, the
     * .mbit of a particle.
     */
    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    /**
     * The folder a theme is unzipped into; for a particle, its decrypted .unity3d bundle.
     */
    public String getUnzipPath() {
        return unzipPath;
    }

    public void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }
}
