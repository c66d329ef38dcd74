/*
 * Tests open the crop screen with a photo path, a sequence of "0" and a two-int size, tap Done and
 * poll for a LoadWholeData message to TemplateLoader. They then read the cropped file from the
 * imagesPath array of that message's JSON payload. setUp gives the screen what it relies on: empty
 * message and crop lists, a song path in unityPath, a particle bundle file on disk, and a maximum
 * selection count of 6. The second test repeats the flow for a photo file whose name has no
 * extension.
 */
package com.lanmefen.international.foldergallery_international.activity;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;


import app.media.OfflineAssetStore;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The crop screen as the picker's photo tab opens it (path, seq, hw): Done crops the photo, keeps the
 * crop in the app's CropTempImg folder and hands it to the Unity scene as a new template.
 */
@RunWith(RobolectricTestRunner.class)
public class SampleCropingActivityTest {

    /**
     * The Robolectric application for this test; setUp rebuilds its data directory each time.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StartProgram.freshAppDataDir(app);
        // Launching the app's launch intent brings up its first screen. The loop drains the starts
        // it queued, so later checks see only what the test causes.
        Activity launcher = StartProgram.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (shadowOf(launcher).getNextStartedActivity() != null) {
        }
        // sentMessages and cropPathList are static and would carry messages and crops over from
        // earlier tests.
        UnityPlayer.sentMessages.clear();
        MyApplication.cropPathList.clear();
        MyApplication.isSongListLoaded = true;
        // The song picked for the template (the default one is the asset mbit.mp3).
        File song = new File(app.getFilesDir(), "song.mp3");
        // An empty file is enough here; the crop flow only needs unityPath to name an existing
        // song file.
        new FileOutputStream(song).close();
        MyApplication.getInstance().unityPath = song.getAbsolutePath();
        // The default particle's bundle is on the device (the app keeps it under /data/data/<package>).
        new File(OfflineAssetStore.getPartDataDir(app), "sparkle.unity3d").createNewFile();
        MyApplication.maxSelectionCount = 6;
    }

    @Test
    public void doneCropsThePhotoAndLoadsItInUnity() throws Exception {
        File image = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/photo.jpg");
        image.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(app, SampleCropingActivity.class);
        intent.putExtra("path", image.getAbsolutePath());
        intent.putExtra("seq", "0");
        intent.putExtra("hw", new int[]{640, 520});
        SampleCropingActivity crop = (SampleCropingActivity) StartProgram.launch(intent);

        tap(crop.findViewById(R.id.btnDone));
        // Polls up to 200 rounds of 50 ms (about 10 s). Each sleep lets other threads work, and
        // each idle runs whatever they posted to the main looper, until LoadWholeData appears.
        for (int i = 0; i < 200 && sent("TemplateLoader", "LoadWholeData") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String[] message = sent("TemplateLoader", "LoadWholeData");
        // If the poll timed out, message is null and this line throws, failing the test. The
        // payload's imagesPath holds the crops in order, so index 0 is this photo.
        JSONArray images = new JSONObject(message[2]).getJSONArray("imagesPath");
        File cropped = new File(images.getString(0));
        // The crop must be written into a folder named CropTempImg and must not be empty.
        assertTrue(cropped.getAbsolutePath(), cropped.getParentFile().getName().equals("CropTempImg") && cropped.length() > 0);
        // The same path must also be recorded as the first entry of the shared cropPathList.
        assertEquals(cropped.getAbsolutePath(), MyApplication.cropPathList.get(0).getPath());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void aPhotoNamedWithoutExtensionIsCroppedAndLoadedInUnity() throws Exception {
        // The file holds JPEG data but its name has no extension, so the crop must not depend on a
        // suffix.
        File image = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/photo");
        image.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(app, SampleCropingActivity.class);
        intent.putExtra("path", image.getAbsolutePath());
        intent.putExtra("seq", "0");
        intent.putExtra("hw", new int[]{640, 520});
        SampleCropingActivity crop = (SampleCropingActivity) StartProgram.launch(intent);

        tap(crop.findViewById(R.id.btnDone));
        for (int i = 0; i < 200 && sent("TemplateLoader", "LoadWholeData") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String[] message = sent("TemplateLoader", "LoadWholeData");
        File cropped = new File(new JSONObject(message[2]).getJSONArray("imagesPath").getString(0));
        assertTrue(cropped.getAbsolutePath(), cropped.length() > 0);
    }

    /**
     * Returns the first message matching both the game object and the method, or null if none was
     * sent yet; the polling loops rely on that null.
     */
    private static String[] sent(String gameObject, String method) {
        for (String[] m : UnityPlayer.sentMessages) {
            if (m[0].equals(gameObject) && m[1].equals(method)) return m;
        }
        return null;
    }
}
