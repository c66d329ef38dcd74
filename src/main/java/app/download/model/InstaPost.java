/*
 * Mutable record of one downloaded post: its title, url, local path, thumbnail and the media
 * entries it contains, with plain getters and setters and no checks on any value.
 */
package app.download.model;

import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelMedia;

import java.util.ArrayList;

public class InstaPost {
    /**
     * Starts as an empty list, so getItems returns null only after setItems(null); setItems stores
     * the caller's list itself, so later changes to that list show here.
     */
    public ArrayList<ModelMedia> items = new ArrayList<>();
    public String path;
    public String thumbnail;
    public String title;
    public String url;

    public ArrayList<ModelMedia> getItems() {
        return this.items;
    }

    public String getTitle() {
        return this.title;
    }

    public String getPath() {
        return this.path;
    }

    public String getUrl() {
        return this.url;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setItems(ArrayList<ModelMedia> arrayList) {
        this.items = arrayList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
