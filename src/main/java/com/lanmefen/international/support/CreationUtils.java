package com.lanmefen.international.support;

import android.content.Context;
import android.net.Uri;

import com.lanmefen.international.application.MyApplication;

import java.io.File;

/**
 * Where the app keeps what it creates, and the file paths behind the Uris of saved media.
 */
public class CreationUtils {

    public static File baseDirectory = MyApplication.appFolder;

    public static String getImagePath(Context context, Uri uri) {
        return getRealPathFromUri(context, uri);
    }

    public static String getVideoPath(Context context, Uri uri) {
        return getRealPathFromUri(context, uri);
    }

    /**
     * The path behind the Uri, or the Uri's own path when no file can be found for it.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        String path = GetPathFromUrl.getPath(context, uri);
        if (path == null) {
            path = uri.getPath();
        }
        return path;
    }
}
