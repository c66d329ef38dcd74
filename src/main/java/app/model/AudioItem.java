package app.model;

/**
 * A ringtone sound, filled by RingtoneJsonStorage.parseSoundList and ThemeJsonParser.parseRingtones.
 * It is saved as soundName + ".mp3" in the ringtone folder; an ad entry takes the place of a sound
 * in the list.
 */
public class AudioItem {
    public String soundName;
    public String soundUrl;
    public String soundImage;
    public long fileSize;
    public String localPath;
    public boolean availableOffline = false;
    public boolean downloadingProgressing = false;
    public long downloadProgress = 0;
    public boolean isPlaying = false;
    private boolean ad = false;

    public String getSoundName() {
        return soundName;
    }

    public String getImageUrl() {
        return soundImage;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }
}
