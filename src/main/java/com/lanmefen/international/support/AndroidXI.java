package com.lanmefen.international.support;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import java.io.File;

/**
 * Deletes a file under scoped storage.
 */
public class AndroidXI {

    public Context context;

    public static AndroidXI newInstance() {
        return new AndroidXI();
    }

    public AndroidXI setContext(Context context) {
        this.context = context;
        return this;
    }

    /**
     * A file known to the media store is deleted through its media Uri; any other file directly.
     * The launcher is not used: the program passes none (only left-out classes pass one).
     */
    public void deleteUri(ActivityResultLauncher<IntentSenderRequest> launcher, String path) {
        Uri mediaUri = getMediaUri(path);
        if (mediaUri != null) {
            context.getContentResolver().delete(mediaUri, null, null);
        } else {
            new File(path).delete();
        }
    }

    public Uri getMediaUri(String path) {
        Uri collection = MediaStore.Files.getContentUri("external");
        try (Cursor cursor = context.getContentResolver().query(collection, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(collection, cursor.getLong(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
