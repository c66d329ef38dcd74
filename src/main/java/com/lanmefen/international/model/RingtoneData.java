/*
 * Data holder for one ringtone. Only title, artist and path have getters, so the flags, duration,
 * format, volume and default name are read through the public fields.
 */
package com.lanmefen.international.model;

public class RingtoneData {

    public String title;
    public String artist;
    public String path;
    public boolean enabled=true;
    public boolean selected=false;
    public boolean favorite=false;
    public long duration;
    public String format = "";
    public float volume = 0.0f;
    public String defaultName = "def";

    public String getArtist() {
        return artist;
    }
    public String getTitle() {
        return title;
    }
    public String getPath() {
        return path;
    }

    // One sound of the ringtones JSON ("sn", "su", "i", "ss") and its download state
    public String soundName;
    public String soundUrl;
    public String soundImage;
    public int fileSize;
    public String filePath;
    public boolean isPlaying;
    public boolean availableOffline;
    public boolean downloading;
    public long downloadProgress;
}
