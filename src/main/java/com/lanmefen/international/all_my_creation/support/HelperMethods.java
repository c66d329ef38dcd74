/*
 * Copies a file into a fixed folder on external storage and asks the media scanner to index the
 * copy. The static context must be set before copyAndScan runs, because both scan requests use it,
 * while copyFile needs no context.
 */
package com.lanmefen.international.all_my_creation.support;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.lanmefen.international.support.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class HelperMethods {

    public static Context context;

    public HelperMethods(Context context) {
        HelperMethods.context = context;
    }

    public void copy(File file) {
        copyAndScan(file);
    }

    /**
     * Makes the parent folders and the target file first, then copies src.size() bytes starting at
     * position 0; opening FileOutputStream truncates an existing target, so an older copy is
     * overwritten rather than appended to.
     */
    public static void copyFile(File src, File dst) throws IOException  {
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();

        if (!dst.exists()) {
            dst.createNewFile();
        }
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            inChannel.close();
            outChannel.close();
        } catch (Throwable e) {
            // Copy failures close the channels and are rethrown to the caller
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null) outChannel.close();
            if (e instanceof IOException) throw (IOException) e;
            throw new IOException(e);
        }
    }

    public static void copyAndScan(File file) {
        try {
            // The copy keeps the source's file name, so saving the same file twice lands on the
            // same path and replaces the earlier copy.
            String destFile = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Vidora Video Status/Vidora Status Saver/";


            File out = new File(destFile + file.getName());
            copyFile(file, out);
            // Two scan requests go out for the same path: this direct scan, whose callback only
            // logs the path and uri, and the broadcast that follows.
            MediaScannerConnection.scanFile(context, new String[]{destFile + file.getName()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.debug("ExternalStorage", "Scanned " + path + ":");
                            Log.debug("ExternalStorage", "-> uri=" + uri);

                        }
                    });

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(destFile + file.getName()));
            intent.setData(uri);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            // Failures that reach here, such as a failed createNewFile or a failed scan request,
            // are printed and swallowed, so callers get no signal that the copy or scan did not
            // happen.
            e.printStackTrace();
        }
    }
}
