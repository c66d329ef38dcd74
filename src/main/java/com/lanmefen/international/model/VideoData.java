package com.lanmefen.international.model;

import android.net.Uri;

/**
 * A video of the user's creations as the media store lists it.
 */
public class VideoData {

    public long duration;
    public long dateTaken;
    public Uri uri;
    public String name;
    public String path;
    public boolean isHidden;
    public long id;

    public VideoData() {
    }

    public VideoData(String path, long id, String name) {
        this.path = path;
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public Uri getUri() {
        return uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
