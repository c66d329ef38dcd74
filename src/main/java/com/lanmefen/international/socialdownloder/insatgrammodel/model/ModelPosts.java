/*
 * Groups a post's text fields with the list of media items that belong to it.
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.model;

import java.util.ArrayList;

public class ModelPosts {

    public String shortcode, caption, ownerName, thumbnailUrl;
    /**
     * Starts as an empty list, so getMedia returns a usable list even if setMedia is never called.
     */
    public ArrayList<ModelMedia> media = new ArrayList<>();
    public String id, profilePicUrl, username;

    public ArrayList<ModelMedia> getMedia() {
        return media;
    }

    public String getShortcode() {
        return shortcode;
    }

    public String getCaption() {
        return caption;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * Stores the given list reference as it is, so later changes by the caller show up here, and
     * null replaces the default empty list.
     */
    public void setMedia(ArrayList<ModelMedia> media) {
        this.media = media;
    }

    public void setShortcode(String shortcode) {
        this.shortcode = shortcode;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public ArrayList<ModelMedia> getMediaList() {
        return media;
    }

    public void setMediaList(ArrayList<ModelMedia> mediaList) {
        this.media = mediaList;
    }
}
