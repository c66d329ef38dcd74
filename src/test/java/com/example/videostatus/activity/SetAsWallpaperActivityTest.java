/*
 * Tests the wallpaper screen's set-as and share actions under Robolectric. A minimal media store
 * provider answers the image insert with the fixed ROW. A stream registered with the content
 * resolver shadow captures the JPEG bytes written for that row.
 * StartProgram.forgetFileProviderRoots runs before each test. ROW is shared with
 * SetAsRingtoneActivityTest, which registers the same provider for its media store.
 */
package com.example.videostatus.activity;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.r15.provideomaker.R;

import com.lanmefen.international.StartProgram;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * The theme lists start this screen with the theme's thumbnail in "PreviewImagePath": set-as hands
 * the image to the system chooser, share sends the file through the package's FileProvider, and
 * back after the chooser closes the screen (no ad loads here, so the ad step finishes at once).
 */
@RunWith(RobolectricTestRunner.class)
public class SetAsWallpaperActivityTest {

    /**
     * The device's media store as far as MediaStore.Images.Media.insertImage uses it: it adds
     * image row 7; the JPEG goes to the stream the test registers for that row.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Image row 7 under the external images URI; insert returns it for any values, and update
         * reports one row changed.
         */
        static final Uri ROW = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ROW;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // No rows are served; the tests only need insert, update and getType to answer.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void forgetFileProviderRoots() throws Exception {
        StartProgram.forgetFileProviderRoots();
    }

    /**
     * setup() takes the activity through create, start and resume before it is returned.
     */
    private SetAsWallpaperActivity start(File image) {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, SetAsWallpaperActivity.class);
        intent.putExtra("PreviewImagePath", image.getAbsolutePath());
        return Robolectric.buildActivity(SetAsWallpaperActivity.class, intent).setup().get();
    }

    /**
     * Writes an 8x8 solid red bitmap as a JPEG at quality 90, replacing any earlier file with the
     * same name.
     */
    private File thumbnail() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File image = new File(context.getFilesDir(), "theme_thumb.jpg");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return image;
    }

    @Test
    public void setAsOpensTheChooserWithTheImageAndBackThenCloses() throws Exception {
        // Only the set-as test registers the media store; the share path goes through the
        // FileProvider instead.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        SetAsWallpaperActivity activity = start(thumbnail());
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // Bytes the screen writes to ROW land in stored, which the test later checks is non-empty.
        shadowOf(activity.getContentResolver()).registerOutputStream(MediaStoreProvider.ROW, stored);
        ImageView preview = activity.findViewById(R.id.ivImagePreview);
        // Glide loads the file off the main thread; the button works once the image is shown.
        for (int i = 0; i < 100 && !(preview.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(preview.getDrawable() instanceof BitmapDrawable);

        tap(activity.findViewById(R.id.btnSetAsWallpaper));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        assertEquals(MediaStoreProvider.ROW, setAs.getData());
        assertTrue(stored.size() > 0);

        // Delivering RESULT_OK for the chooser must set resultReceived, and the back press after
        // it must finish the screen once the main looper idles.
        shadowOf(activity).receiveResult(chooser, android.app.Activity.RESULT_OK, null);
        assertTrue(activity.resultReceived);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsThePreviewFileThroughTheFileProvider() throws Exception {
        File image = thumbnail();
        SetAsWallpaperActivity activity = start(image);

        tap(activity.findViewById(R.id.ivWallpaperShare));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Expected URI uses the package name as the FileProvider authority, the same one the share
        // intent must carry.
        Uri expected = FileProvider.getUriForFile(activity, activity.getPackageName(), image);
        assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
