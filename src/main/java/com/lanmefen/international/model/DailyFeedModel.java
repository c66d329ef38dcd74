/*
 * Data holder for one feed item: headline, summary, author, link, publication time as text, a
 * thumbnail link, and read and pinned flags. It implements Serializable, and every field is a
 * String or boolean, so default Java serialization covers all of them and instances can be written
 * to streams or put in Android Bundles as Serializable.
 * SaveJsonUtils.parseDailyFeeds fills headline with Theme_Name, summary with Thumnail_Big,
 * thumbnailUrl with Thumnail_Small, author with Theme_Info, link with the local .mbit path and
 * publishedAt with the local .jpg path; read marks the feed as downloaded (its link file exists).
 */
package com.lanmefen.international.model;

import java.io.Serializable;

public class DailyFeedModel implements Serializable {

    public String headline;

    public String summary;

    public String author;

    public String link;

    public String publishedAt;

    public boolean read;

    public String thumbnailUrl;
    /**
     * Has no accessor, so code reads and writes the public field.
     */
    public boolean pinned = false;

    public String getHeadline() {
        return headline;
    }

    public String getSummary() {
        return summary;
    }

    public String getAuthor() {
        return author;
    }

    public String getLink() {
        return link;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
    public void setLink(String link) {
        this.link = link;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
