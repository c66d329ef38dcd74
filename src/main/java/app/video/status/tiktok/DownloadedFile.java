/*
 * One saved TikTok video of the saver's list: file name, path, date and size in KB.
 */
package app.video.status.tiktok;

import java.util.Date;

public class DownloadedFile {
    public String name;
    public String path;
    public Date date;
    public float sizeKb;

    public DownloadedFile(String name, String path, Date date, float sizeKb) {
        this.name = name;
        this.path = path;
        this.date = date;
        this.sizeKb = sizeKb;
    }
}
