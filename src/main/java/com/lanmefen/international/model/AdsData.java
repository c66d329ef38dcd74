/*
 * Plain data holder for one ad entry: image, title, link, app id and an enabled flag. Each value
 * can be read and written through its accessors or directly through its public field.
 */
package com.lanmefen.international.model;

public class AdsData {

    public String imageUrl;
    public String title;
    public String url;
    public String appId;
    /**
     * Defaults to false, so an entry built without setEnabled reads as disabled.
     */
    public boolean enabled;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
