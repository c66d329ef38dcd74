/*
 * Asks the system media scanner to index one file. The constructor opens a connection, the
 * connected callback scans the file's absolute path, and the completion callback disconnects, so
 * each instance handles a single scan.
 */
package com.lanmefen.international.socialdownloder.facebookmodel;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    public File mediaFile;
    public MediaScannerConnection connection;

    public MediaScanner(Context context, File file) {
        mediaFile = file;
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(mediaFile.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
