/*
 * Mutable record for one song entry, filled by the JSON parsers in Utils with its theme name,
 * local file path, thumbnail URL, size and id.
 * The song lists keep each row's state in it too: soundFile is the download URL, label the path
 * of the downloaded file, available and hidden mark downloaded and downloading, rating holds the
 * download percentage and selected marks a native-ad placeholder row.
 */
package com.lanmefen.international.downloadmusic;

public class MusicData {

    public String label;
    public int id;

    public String themeName;
    public String filePath;
    public String thumbnailUrl;

    public long size;
    /**
     * A new instance starts available, not hidden, unselected, with an empty soundFile, rating
     * zero and category "def"; the parsers set available to false.
     */
    public boolean available = true;
    public boolean hidden = false;
    public String soundFile = "";
    public float rating = 0;
    public String category = "def";

    public boolean selected = false;

    public String getFilePath() {
        return filePath;
    }


    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getLabel() {
        return label;
    }

    public String getThemeName() {
        return themeName;
    }

    public boolean isSelected() {
        return selected;
    }


    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
