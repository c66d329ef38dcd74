/*
 * Robolectric tests of the photo and video picker that Home's Create button opens. setUp grants
 * storage permissions, makes the camera folder and empties the application's selection lists. Each
 * test seeds MediaStore rows through MediaStoreRows, opens the picker with openFromHome, and polls
 * with waitForList because the lists fill from the media query after the screen opens. The video
 * tests check the video list and the intent to the trimmer. The photo test picks three thumbnails
 * and checks both the intent to cropping and the crop screen it opens.
 */
package com.lanmefen.international.videogalleryinternational.activity;

import static com.lanmefen.international.StartProgram.tap;
import static com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivityTest.assertPickedSlotsShown;
import static com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivityTest.assertReads;
import static com.lanmefen.international.seeallactivity.AnimationStoryActivityTest.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.folders.FolderVideoFragment;
import app.gallery.folders.VideoFolderFragment;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.MediaStoreRows;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.SampleCropingActivity;
import com.lanmefen.international.trimer_international.activity.VideoTrimActivityByTimeInter;
import com.r15.provideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Home's Create button opens the photo/video picker; a video opens the trimmer with the 30 s limit,
 * photos go to cropping.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoGallaryActivityinterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File camera;

    @Before
    public void setUp() {
        StartProgram.freshAppDataDir(app);
        // Without these grants the picker would not read the seeded media rows.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // These lists live on the application rather than the picker, so picks from an earlier
        // test would carry over unless emptied here.
        MyApplication.getInstance().getSelectedImages().clear();
        MyApplication.cropPathList.clear();
    }

    /** The program's start, then Home's Create button: the intent it builds opens the picker. */
    private VideoGallaryActivityinter openFromHome() throws Exception {
        Activity launcher = StartProgram.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The launcher's first started activity is Home.
        Activity home = StartProgram.launch(shadowOf(launcher).getNextStartedActivity());
        // Drains anything Home started on opening, so the next started activity is the one the
        // Create tap opens.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        tap(home.findViewById(R.id.imgBtnCreate));
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoGallaryActivityinter.class.getName(), picker.getComponent().getClassName());
        // The picker gets the photo count as the string "6", not an int extra.
        assertEquals("6", picker.getStringExtra("NoOfImages"));
        return (VideoGallaryActivityinter) StartProgram.launch(picker);
    }

    private static RecyclerView videoList(VideoGallaryActivityinter gallery) throws InterruptedException {
        // The video list belongs to a VideoFolderFragment nested in the local video fragment. The
        // supplier returns null until that child fragment is attached.
        return waitForList(gallery, () -> {
            for (androidx.fragment.app.Fragment f : gallery.getLocalVideoFragment().getChildFragmentManager().getFragments()) {
                if (f instanceof VideoFolderFragment) return ((VideoFolderFragment) f).recyclerView;
            }
            return null;
        });
    }

    /**
     * Polls up to 200 times, each an idle of the main looper then a 50 ms sleep for background
     * loading. It succeeds only when the adapter has items and the list has laid out child views,
     * so getChildAt works.
     */
    private static RecyclerView waitForList(Activity activity, java.util.function.Supplier<RecyclerView> list) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView view = list.get();
            if (view != null && view.getAdapter() != null && view.getAdapter().getItemCount() > 0 && view.getChildCount() > 0) {
                return view;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no list shown on " + activity);
    }

    @Test
    public void aVideoOpensTheTrimmerWithTheThirtySecondLimit() throws Exception {
        File video = new File(camera, "clip.mp4");
        new FileOutputStream(video).close();
        // The duration of 60000 matches the 60 s clip; _data points at the file just written.
        MediaStoreRows.put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "title", "artist", "_data", "duration", "_size", "album"},
                new Object[]{7, "clip", "", video.getAbsolutePath(), 60000, 1000L, "Camera"});

        VideoGallaryActivityinter gallery = openFromHome();
        // the photo tab, with no photo on the phone, still shows its Done button as a user reads it
        assertReads(gallery.imageSelectFragment.doneButton, "Done");
        assertEquals("Photo", gallery.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Video", gallery.tabLayout.getTabAt(1).getText().toString());
        // Tab 1 is the Video tab, as the two label checks above confirm.
        tapTab(gallery, gallery.tabLayout, gallery.viewPager, 1);

        RecyclerView videos = videoList(gallery);
        assertEquals(1, videos.getAdapter().getItemCount());
        tap(videos.getChildAt(0));

        Intent trimmer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(VideoTrimActivityByTimeInter.class.getName(), trimmer.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), trimmer.getStringExtra("SelectedVideoUri"));
        // The default of 0 makes a missing Time extra fail rather than pass.
        assertEquals(30, trimmer.getIntExtra("Time", 0));
    }

    @Test
    public void aVideoAfterARowWithoutAPathStillShows() throws Exception {
        File video = new File(camera, "clip.mp4");
        new FileOutputStream(video).close();
        // The first row has a null _data and zero size. The list must leave it out and still show
        // the next row, hence a count of 1.
        MediaStoreRows.put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id", "title", "artist", "_data", "duration", "_size", "album"},
                new Object[]{6, "pending", "", null, 0, 0L, "Camera"},
                new Object[]{7, "clip", "", video.getAbsolutePath(), 60000, 1000L, "Camera"});

        VideoGallaryActivityinter gallery = openFromHome();
        tapTab(gallery, gallery.tabLayout, gallery.viewPager, 1);
        RecyclerView videos = videoList(gallery);
        assertEquals(1, videos.getAdapter().getItemCount());
    }

    @Test
    public void pickedPhotosShowInTheStripAndGoToCropping() throws Exception {
        String[] paths = new String[3];
        Object[][] rows = new Object[3][];
        for (int i = 0; i < 3; i++) {
            File image = new File(camera, "photo" + i + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(image)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths[i] = image.getAbsolutePath();
            // The columns follow the header below. datetaken and date_added run 3, 2, 1, so photo0
            // is the newest.
            rows[i] = new Object[]{paths[i], i + 1, "Camera", "100", 3L - i, 3L - i};
        }
        MediaStoreRows.put(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_data", "_id", "bucket_display_name", "bucket_id", "datetaken", "date_added"}, rows);

        VideoGallaryActivityinter gallery = openFromHome();
        // The photo grid belongs to a FolderVideoFragment nested in the image-select fragment.
        RecyclerView grid = waitForList(gallery, () -> {
            for (androidx.fragment.app.Fragment f : gallery.imageSelectFragment.getChildFragmentManager().getFragments()) {
                if (f instanceof FolderVideoFragment) return ((FolderVideoFragment) f).recyclerView;
            }
            return null;
        });
        // Position 0 holds the ad tile; each photo is picked once its thumbnail has loaded.
        for (int position = 1; position <= 3; position++) {
            ImageView thumb = null;
            for (int i = 0; i < 100 && (thumb == null || thumb.getDrawable() == null); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                thumb = grid.getChildAt(position) == null ? null : grid.getChildAt(position).findViewById(R.id.imageView1);
                Thread.sleep(50);
            }
            tap(thumb);
        }
        // The strip of picked photos must show three filled slots.
        assertPickedSlotsShown(gallery.imageSelectFragment.selectedRecycler, 3);

        tap(gallery.imageSelectFragment.doneButton);

        Intent crop = shadowOf(gallery).getNextStartedActivity();
        assertEquals(SampleCropingActivity.class.getName(), crop.getComponent().getClassName());
        // Paths are joined with "?" in the order picked, with their indexes in seq as "0?1?2".
        assertEquals(String.join("?", paths), crop.getStringExtra("path"));
        assertEquals("0?1?2", crop.getStringExtra("seq"));
        // The picker finishes once it has handed the photos to cropping.
        assertTrue(gallery.isFinishing());

        // the crop screen opens without its loader, and without the share button that only a start from Home shows
        SampleCropingActivity cropping = (SampleCropingActivity) StartProgram.launch(crop);
        assertFalse(cropping.loaderView.isShown());
        assertFalse(cropping.findViewById(R.id.ivShare).isShown());
    }
}
