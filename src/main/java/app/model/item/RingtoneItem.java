/*
 * Plain mutable record for one list entry: name, thumbnail, size, bundle path and animation name,
 * plus flags for UI state and download progress.
 */
package app.model.item;

public class RingtoneItem {

    public String name;
    public String thumb;


    public long size;

    public boolean isEnabled = true;
    public boolean isSelected = false;
    public String bundlePath;

    public String animName = "";

    public String getBundlePath() {
        return bundlePath;
    }

    public String getName() {
        return this.name;
    }
    public String getThumb() {
        return this.thumb;
    }

    /**
     * Starts at 0 and not downloaded. getDownloaded and setDownloaded read and write isDownloaded.
     */
    public float progress = 0;
    public boolean isDownloaded = false;

    public boolean getDownloaded() {
        return this.isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.isDownloaded = downloaded;
    }

}
