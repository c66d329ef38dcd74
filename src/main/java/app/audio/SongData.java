/*
 * Mutable record for one song entry, filled directly through public fields and setters by the JSON
 * parsers in AudioPlayer.
 */
package app.audio;

public class SongData {

    public int songId;
    public String filePath;
    public String thumbnailUrl;
    public boolean active, available;
    public String soundFile,title, themeName;
    public float volume;

    public long size;

    public boolean flagged;

    /**
     * New entries start available, inactive, unflagged, with an empty sound file and zero volume;
     * the parsers then set available to false.
     */
    public SongData() {
        active = false;
        available = true;
        soundFile = "";
        flagged = false;
        volume = 0f;
    }


    public String getFilePath() {
        return filePath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getThemeName() {
        return themeName;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

}
