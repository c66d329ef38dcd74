package app.media;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.lanmefen.international.application.MyApplication;

import java.io.File;

/**
 * Where the app's created videos are saved (the bridge moves each export into the app folder).
 */
public class AppDirs {
    public static File creationsDir = MyApplication.appFolder;

    /**
     * Deletes the file and scans its path, so the media store drops it too.
     */
    public static void deleteFile(File file, Context context) {
        if (file.exists() && file.delete()) {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        }
    }
}
