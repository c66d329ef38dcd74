package com.lanmefen.international.model;

import java.io.Serializable;

/**
 * One wallpaper: its small and big image URLs and where the big image is kept once downloaded.
 * Passed whole to the full screen viewer, so it is Serializable.
 */
public class WallpaperModel implements Serializable {

    public String smallThumb;
    public String bigThumb;
    public String name;
    public String localPath;

    public String getSmallThumb() {
        return smallThumb;
    }

    public void setSmallThumb(String smallThumb) {
        this.smallThumb = smallThumb;
    }

    public String getBigThumb() {
        return bigThumb;
    }

    public void setBigThumb(String bigThumb) {
        this.bigThumb = bigThumb;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
