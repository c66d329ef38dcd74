package com.lanmefen.international.support;

import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes a file under scoped storage. Where the app may not delete it itself (Android 10 and
 * later, a file it did not make), the system asks the user through the given launcher.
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

    public void deleteUri(ActivityResultLauncher<IntentSenderRequest> launcher, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try {
            resolver.delete(uri, null, null);
        } catch (SecurityException e) {
            PendingIntent pendingIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(uri);
                pendingIntent = MediaStore.createDeleteRequest(resolver, uris);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                pendingIntent = ((RecoverableSecurityException) e).getUserAction().getActionIntent();
            }
            if (pendingIntent != null && launcher != null) {
                launcher.launch(new IntentSenderRequest.Builder(pendingIntent.getIntentSender()).build());
            }
        }
    }

    /**
     * A file known to the media store is deleted through its media Uri; any other file directly.
     */
    public void deleteUri(ActivityResultLauncher<IntentSenderRequest> launcher, String path) {
        Uri mediaUri = getMediaUri(path);
        if (mediaUri != null) {
            deleteUri(launcher, mediaUri);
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
