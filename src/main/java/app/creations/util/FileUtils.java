/*
 * Copies a file into a fixed folder on external storage and asks the media scanner to index the
 * copy. The constructor stores the context in a static field that saveAndScan reads, so an
 * instance must be created before saveAndScan is called directly; copy is an instance wrapper
 * around it. copyFile creates missing parent folders and the destination, then moves the bytes
 * through file channels.
 */
package app.creations.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import app.media.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils
{
    /**
     * Shared by all instances; the latest constructor call replaces it.
     */
    public static Context context;

    public FileUtils(Context context)
    {
        FileUtils.context = context;
    }

    public void copy(File file)
    {
        saveAndScan(file);
    }

    public static void copyFile(File source, File destination) throws IOException
    {
        if (!destination.getParentFile().exists())
            destination.getParentFile().mkdirs();

        if (!destination.exists()) {
            destination.createNewFile();
        }

        FileChannel src = null, dest = null;
        try
        {
            src = new FileInputStream(source).getChannel();
            dest = new FileOutputStream(destination).getChannel();
            // Copies from the start of the source into the destination, which FileOutputStream has
            // already truncated, so an existing file is overwritten.
            dest.transferFrom(src, 0, src.size());
        }
        catch (Throwable e)
        {
            // Copy failures are reported and propagated to the caller
            e.printStackTrace();
            // Any failure, including unchecked ones, reaches the caller as an IOException.
            throw new IOException(e);
        }
        finally
        {
            if (src != null)
            {
                src.close();
            }
            if (dest != null)
            {
                dest.close();
            }
        }
    }

    /**
     * The copy keeps the source file's name, and any error is printed and swallowed, so callers
     * get no failure signal.
     */
    public static void saveAndScan(File out)
    {
        try {
            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Vidora Video Status/Vidora Status Saver/";
            copyFile(out, new File(dirPath + out.getName()));
            MediaScannerConnection.scanFile(context, new String[]{dirPath + out.getName()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    AppLog.logError("ExternalStorage", "Scanned " + path + ":");
                    AppLog.logError("ExternalStorage", "-> uri=" + uri);
                }
            });

            // A scan broadcast for the same path follows the scanner request.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(dirPath + out.getName())));
            context.sendBroadcast(intent);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
