/*
 * Holds one image entry: a file path fixed at construction, a Uri that is only set afterwards
 * through setUri, and selected and active flags that both start false.
 */
package com.lanmefen.international.all_my_creation.model;

import android.net.Uri;

public class WTSImageModel {

    public String path;
    public Uri uri;
    public boolean selected = false;
    public boolean active = false;
    public boolean video = false;
    public boolean saved = false;

    public WTSImageModel(String path) {

        this.path = path;

    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }
}
