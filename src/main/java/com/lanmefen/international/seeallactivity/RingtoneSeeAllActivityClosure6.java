/*
 * Runnable that makes a sound file the phone's default ringtone: it copies soundPath to
 * ringtone.mp3 in the Ringtone folder under AppFileUtils.creationDir, registers that copy in
 * MediaStore as a ringtone, sets it as the default and shows a toast on the UI thread. context,
 * soundPath and activity must be set before run; a null soundPath does nothing, and any exception
 * is printed and swallowed.
 */
package com.lanmefen.international.seeallactivity;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.applovin.mediation.adapters.facebook.R;
import com.lanmefen.international.support.AppFileUtils;
import com.lanmefen.international.support.Log;

import java.io.File;

class RingtoneSeeAllActivityClosure6 implements Runnable {
    public Context context;
    public String soundPath;
    public RingtoneSeeAllActivity activity;

    @Override
    public void run() {
        try {
            if (soundPath != null) {
                File k = new File(AppFileUtils.creationDir + File.separator + "Ringtone" + File.separator + "ringtone.mp3");
                String outputPath = AppFileUtils.creationDir + File.separator + "Ringtone" + File.separator + "ringtone.mp3";
                String OutfullPathFromTrash = AppFileUtils.creationDir + File.separator + "Ringtone";
                RingtoneSeeAllActivity.copyFileFor(activity,soundPath, outputPath, OutfullPathFromTrash);
                Log.a("Ringtone", "path : " + soundPath);
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, "" + k.getName());
                values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");

                Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
                // Any MediaStore row already pointing at the same path is deleted first, so
                // repeated runs replace the entry for this single fixed file instead of adding
                // duplicates.
                context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{k.getAbsolutePath()});
                Uri newUri = context.getContentResolver().insert(uri, values);
                if (newUri == null) {
                    Log.a("Ringtone", "Insert returned no Uri");
                    return;
                }
                // Changing the default ringtone needs write-settings permission; without it this
                // call throws, the catch ends run and no toast appears.
                RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                Log.a("Ringtone", "New Uri : " + newUri);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, context.getString(R.string.settings_set_as_ringtone), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
