/*
 * Logs the scanned path and the content URI it received, at error level through AppLog, once a
 * media scan finishes.
 */
package app.videos.adapter;

import android.media.MediaScannerConnection;
import android.net.Uri;

import app.media.AppLog;

public class ScanLogListener implements MediaScannerConnection.OnScanCompletedListener {

    public ScanLogListener(ConfirmDeleteListener confirmDeleteListener) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        AppLog.logError("ExternalStorage", "Scanned " + path + ":");
        // String concatenation prints a null uri as the text null.
        AppLog.logError("ExternalStorage", "-> uri=" + uri);
    }
}
