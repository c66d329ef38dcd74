/*
 * Tells whether external storage is mounted, so the saver can make its folder there.
 */
package app.video.status.tiktok;

import android.os.Environment;

public class StorageChecker {

    public boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
