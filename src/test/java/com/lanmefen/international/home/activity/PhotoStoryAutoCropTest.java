/*
 * Runs Home's photo story flow under Robolectric, from seeded gallery photos to the Unity scene.
 * Five small JPEGs are written to external storage and listed as MediaStore image rows. Home is
 * launched through the launcher, and the first photo story is tapped once to download and again to
 * open the picker. The picker's first page gives the photos at positions 1 to 5; Done opens the
 * crop options, and Auto crop must send a ChangeImages message whose payload lists five files,
 * each decoding to 720x1280. The sent helper finds the first recorded Unity message with a given
 * method name.
 */
package com.lanmefen.international.home.activity;

import static com.lanmefen.international.StartProgram.tap;
import static com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivityTest.assertPickedSlotsShown;
import static com.lanmefen.international.seeallactivity.AnimationStoryActivityTest.shownPage;
import static com.lanmefen.international.seeallactivity.AnimationStoryActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import app.home.HomeFragment;
import app.model.StoryItem;

import com.lanmefen.international.MediaStoreRows;
import com.lanmefen.international.StartProgram;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.r15.provideomaker.R;
import com.squareup.picasso.PicassoProvider;
import com.unity3d.player.UnityPlayer;

import contentapi.ContentApiServer;

import gallery.folder.FolderImagesFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Home > photo story > a story > five photos picked > Crop options > automatic crop: the Unity
 * scene gets the five photos cropped to 720x1280.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoStoryAutoCropTest {

    @BeforeClass
    public static void startServer() {
        // Code that reads java.vm.name sees Dalvik; set once before the server starts for every
        // test here.
        System.setProperty("java.vm.name", "Dalvik");
        ContentApiServer.start();
    }

    /**
     * Scans messages in the order sent and returns the first whose method, element 1, matches, or
     * null if none; the test polls it until the crop's message arrives.
     */
    static String[] sent(String method) {
        for (String[] m : UnityPlayer.sentMessages) {
            if (m[1].equals(method)) return m;
        }
        return null;
    }

    @Test
    public void automaticCropHandsUnityFiveCroppedPhotos() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(app);
        // Storage permissions are granted before launch, so the app's permission checks pass.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not create the manifest's content providers; the editor's lists need Picasso's
        Robolectric.setupContentProvider(PicassoProvider.class, "com.r15.provideomaker.com.squareup.picasso");
        Object[][] rows = new Object[5][];
        for (int i = 0; i < 5; i++) {
            File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/photo" + i + ".jpg");
            photo.getParentFile().mkdirs();
            // Each photo is 60x80, far smaller than 720x1280, so the final size check shows the
            // crop writes new files at the target size rather than passing the originals on.
            Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            // Red steps through 0, 40, 80, 120 and 160, giving each photo its own colour.
            bitmap.eraseColor(Color.rgb(40 * i, 100, 200));
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Values follow the column list below: ids 1 to 5, and datetaken and date_added
            // falling from 10 for photo0 to 6 for photo4.
            rows[i] = new Object[]{photo.getAbsolutePath(), i + 1, "Camera", "100", 10L - i, 10L - i};
        }
        // Hands the five rows, with these column names, to MediaStoreRows for the external images
        // URI.
        MediaStoreRows.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id", "bucket_display_name", "bucket_id", "datetaken", "date_added"}, rows);

        HomeActivity home = (HomeActivity) StartProgram.launch(shadowOf(StartProgram.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()))).getNextStartedActivity());
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get();
        RecyclerView stories = home.findViewById(R.id.rvPhotoStroyMaker);
        // storyItems is checked for null before isEmpty, since the fragment may not have set it
        // yet.
        waitUntil(() -> stories.findViewHolderForAdapterPosition(0) != null && fragment.storyItems != null && !fragment.storyItems.isEmpty());
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        // the story is downloaded, then opens the photo picker
        StoryItem story = fragment.storyItems.get(0);
        tap(stories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumb));
        waitUntil(() -> story.isDownloaded() && stories.findViewHolderForAdapterPosition(0) != null);
        // The second tap on the downloaded story opens the picker.
        tap(stories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumb));
        // The started intent is launched so the picker's views can be driven.
        ImageSelectionActivity picker = (ImageSelectionActivity) StartProgram.launch(shadowOf(home).getNextStartedActivity());

        // the page shown: Recent Photos
        RecyclerView photos = ((FolderImagesFragment) shownPage(picker, R.id.viewpager, 0)).imageList;
        // position 0 is the gallery's ad tile; a photo is taken once its thumbnail shows
        for (int position = 1; position <= 5; position++) {
            // Copies the loop index into an effectively final local for the lambda.
            int p = position;
            waitUntil(() -> photos.findViewHolderForAdapterPosition(p) != null
                    && ((ImageView) photos.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.imageView1)).getDrawable() != null);
            tap(photos.findViewHolderForAdapterPosition(p).itemView.findViewById(R.id.imageView1));
            // the picked photos stay in sight in the strip, each with its remove button
            if (position == 3) assertPickedSlotsShown(picker.recyclerView, 3);
        }
        // Done with five photos picked brings up the crop options dialog.
        tap(picker.doneButton);
        waitUntil(() -> picker.getSupportFragmentManager().findFragmentByTag("CustomCropDialog") != null);
        DialogFragment options = (DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("CustomCropDialog");
        // Earlier messages are dropped so sent finds the crop's ChangeImages and not an older one.
        UnityPlayer.sentMessages.clear();
        android.widget.Button auto = options.getView().findViewById(R.id.btnAutoCropDialog);
        assertEquals("Auto crop", auto.getText().toString());
        tap(auto);

        waitUntil(() -> sent("ChangeImages") != null);
        // Paths in the payload are separated by '?', escaped because ? is a regex quantifier; five
        // pieces means one path per picked photo.
        String[] paths = sent("ChangeImages")[2].split("\\?");
        assertEquals(5, paths.length);
        for (String path : paths) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // With inJustDecodeBounds only the size is read into outWidth and outHeight; no pixels
            // are decoded.
            BitmapFactory.decodeFile(path, bounds);
            // The path is the failure message, so a wrong size names its file.
            assertEquals(path, "720x1280", bounds.outWidth + "x" + bounds.outHeight);
        }
    }
}
