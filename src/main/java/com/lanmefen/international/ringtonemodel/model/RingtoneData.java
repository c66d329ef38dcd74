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
}
