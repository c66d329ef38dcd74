/*
 * Carries the fields of one media item as plain mutable data: strings and flags. Each has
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

    /**
     * An Instagram item: its ids and owner, the urls read from the post and, once downloaded, the
     * local file and (for a video) its preview image. Stored as JSON in the saved-posts table.
     */
    public String id, postId, username, profilePicUrl, displayUrl, thumbnailUrl, videoUrl, filePath, thumbnailPath;
    public boolean selected;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
