/*
 * Carries the fields of one media item as plain mutable data: ten strings and two flags. Each has
 * a getter and a void setter that store and return the value unchanged, with no checks or
 * conversion.
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.model;

public class ModelMedia {

    /**
     * All are public, so they can be set directly as well as through the setters. A string that is
     * never set stays null, so readers must handle null for any field not filled in.
     */
    public String url, thumbnail, previewUrl, downloadUrl, title, subtitle, date, name, path,mimeType;

    /**
     * Both default to false, so an item counts as neither video nor playable until a setter or a
     * direct assignment says otherwise.
     */
    public boolean video, playable;

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isPlayable() {
        return playable;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }
}
