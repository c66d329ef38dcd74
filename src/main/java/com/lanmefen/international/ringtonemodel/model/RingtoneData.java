/*
 * One ringtone of a ringtone category. Some fields keep generic names but hold: title the local
 * file the ringtone is downloaded to, url its name, filePath its image URL, and favorite marks a
 * list slot that holds an ad.
 */
package com.lanmefen.international.ringtonemodel.model;

public class RingtoneData {


    public String filePath;
    public String title, url;
    public long duration;
    public boolean enabled = true;
    public boolean selected = false;
    public String artistName = "";
    public float rating = 0.0F;
    public String theme = "def";
    public boolean favorite = false;

    public String getFilePath() {
        return filePath;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFavorite() {

        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;

    }

    public String soundUrl;
    public long soundSize;
    public boolean isAvailableOffline;
    public boolean isDownloading;
    public long downloadProgress;
}
