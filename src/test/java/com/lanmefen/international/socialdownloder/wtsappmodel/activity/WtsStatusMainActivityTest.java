/*
 * Drives the status saver screen under Robolectric against external storage holding three files in
 * the .Statuses folder: a video, a JPEG and a text file. Each test opens WtsStatusMainActivity
 * through open() and reads the screen's state from its static fields: pagerAdapter, the tab
 * fragments, tabLayout and viewPager. It taps rows that firstRow finds once they are laid out.
 * Saving, playing and deleting are checked on disk by looking at files under statuses and saved.
 * The player is built from the intent the main screen or Home started, so its "pos" extra is what
 * links the two screens.
 */
package com.lanmefen.international.socialdownloder.wtsappmodel.activity;

import static com.lanmefen.international.StartProgram.tap;
import static com.lanmefen.international.seeallactivity.AnimationStoryActivityTest.tapTab;
import static com.lanmefen.international.seeallactivity.AnimationStoryActivityTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.home.adapter.VideoAdapter;
import app.videos.adapter.VideoPagerAdapter;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.socialdownloder.wtsappmodel.fragments.FragmentWhtsappSaved;
import com.lanmefen.international.socialdownloder.wtsappmodel.fragments.FragmentWhtsappVideo;
import com.lanmefen.international.trimer_international.activity.VideoTrimActivityByTimeInter;
import com.r15.provideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import contentapi.ContentApiServer;

import media.holder.MediaViewHolder;

/**
 * WhatsApp status saver: the Video and Photo tabs list the status files WhatsApp keeps in its
 * .Statuses folder; saving copies one into the saver folder, where the Saved tab and the player
 * find it; the player deletes the saved copy again. Home's WhatsApp row opens the player too, on a
 * fresh install (no saver folder yet).
 */
@RunWith(RobolectricTestRunner.class)
public class WtsStatusMainActivityTest {

    /**
     * The folder the Video and Photo tabs scan; setup writes the same three files into it before
     * each test.
     */
    private File statuses;
    /**
     * Setup only computes this path and never creates it; one test asserts that its parent folder
     * is absent, and another calls mkdirs itself.
     */
    private File saved;

    @Before
    public void whatsAppStatuses() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        statuses = new File(root, "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        // Five ASCII bytes, not a playable video; the save test compares these exact bytes in the
        // copy.
        Files.write(new File(statuses, "clip.mp4").toPath(), "video".getBytes(StandardCharsets.UTF_8));
        // Unlike the video, the photo is a real encoded JPEG, 90 by 120 pixels at quality 90.
        Bitmap photo = Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(new File(statuses, "photo.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Has neither a video nor an image extension; the Video and Photo lists are each expected
        // to hold one entry, so this file must be left out.
        Files.write(new File(statuses, "notes.txt").toPath(), "other".getBytes(StandardCharsets.UTF_8));
        saved = new File(root, "Vidora Video Status/Vidora Status Saver");
        // Granted before any test opens the screen, so the scan can read external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private WtsStatusMainActivity open() {
        // setup() takes the activity through create, start and resume; the looper is then drained
        // so posted work can fill the lists before a test reads them.
        WtsStatusMainActivity activity = Robolectric.buildActivity(WtsStatusMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private MediaViewHolder firstRow(View tab) {
        RecyclerView list = tab.findViewById(R.id.rvView);
        // Pending layout runs first, because findViewHolderForAdapterPosition returns null for a
        // row that has not been laid out yet.
        shadowOf(Looper.getMainLooper()).idle();
        return (MediaViewHolder) list.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void tabsListTheStatusesAndSavingCopiesOneIntoTheSavedTab() throws Exception {
        WtsStatusMainActivity activity = open();
        // Three pages: Video at 0, Photo at 1 and Saved at 2, matching the indexes passed to
        // tapTab below.
        assertEquals(3, WtsStatusMainActivity.pagerAdapter.getCount());
        assertEquals(1, WtsStatusMainActivity.videoFragment.wtsVideoList.size());
        assertEquals(new File(statuses, "clip.mp4").getPath(), WtsStatusMainActivity.videoFragment.wtsVideoList.get(0).getPath());
        assertEquals(1, WtsStatusMainActivity.imageFragment.wtsImageList.size());
        assertEquals(new File(statuses, "photo.jpg").getPath(), WtsStatusMainActivity.imageFragment.wtsImageList.get(0).getPath());

        tap(firstRow(WtsStatusMainActivity.videoFragment.getView()).downloadButton);

        // The copy keeps the status's file name and bytes.
        assertArrayEquals("video".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(saved, "clip.mp4").toPath()));
        assertTrue(WtsStatusMainActivity.videoFragment.wtsVideoList.get(0).isSaved());
        // The Saved fragment is refreshed by hand before its static list is read.
        WtsStatusMainActivity.SavedFragment.refresh();
        assertEquals(1, FragmentWhtsappSaved.wtsImageModelArrayList.size());
        assertTrue(FragmentWhtsappSaved.wtsImageModelArrayList.get(0).isVideo());
        // the Saved tab's tile fits the screen
        tapTab(activity, WtsStatusMainActivity.tabLayout, WtsStatusMainActivity.viewPager, 2);
        RecyclerView savedList = WtsStatusMainActivity.SavedFragment.getView().findViewById(R.id.rvView);
        // Waits for exactly one child with no layout pending, so the height read next is final.
        waitUntil(() -> savedList.getChildCount() == 1 && !savedList.isLayoutRequested());
        assertTrue(savedList.getChildAt(0).getHeight() <= activity.getWindow().getDecorView().getHeight());
    }

    @Test
    public void playerOpensOnTheTappedStatusSavesItAndDeletesTheSavedCopy() throws Exception {
        WtsStatusMainActivity main = open();
        // the Photo tab: its page slides in as the screen's frames are drawn
        tapTab(main, WtsStatusMainActivity.tabLayout, WtsStatusMainActivity.viewPager, 1);
        MediaViewHolder photo = firstRow(WtsStatusMainActivity.imageFragment.getView());
        // The thumbnail has a height only after the Photo page has slid in and been laid out.
        waitUntil(() -> photo.thumbImage.getHeight() > 0);
        tap(photo.thumbImage);
        // Tapping a photo starts the player screen; the "pos" extra carries the status file's full
        // path.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WtsappVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(new File(statuses, "photo.jpg").getPath(), intent.getStringExtra("pos"));

        WtsappVideoPlayerActivity player = Robolectric.buildActivity(WtsappVideoPlayerActivity.class, intent).setup().get();
        assertFalse(player.isDownloaded);
        // While the status is unsaved, this button saves it and isDownloaded turns true.
        tap(player.delete);
        assertTrue(new File(saved, "photo.jpg").exists());
        assertTrue(player.isDownloaded);

        // The same button now asks before deleting the saved copy.
        tap(player.delete);
        assertEquals("Delete this image?", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // Lets the deletion and the finish posted by the dialog's button run.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(saved, "photo.jpg").exists());
        // Only the saver folder's copy goes; the status itself stays.
        assertTrue(new File(statuses, "photo.jpg").exists());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertTrue(player.isFinishing());
    }

    @Test
    public void aGifStatusShowsAsAPictureInThePlayer() throws Exception {
        // With the video removed, the GIF is the only entry in the Video tab, so it is in row 0.
        new File(statuses, "clip.mp4").delete();
        // These bytes are written under a .gif name.
        Files.write(new File(statuses, "wave.gif").toPath(), java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACwAAAAAAQABAAACAkQBADs="));
        FragmentWhtsappVideo.mActionMode = null; // the selection an earlier case left open
        WtsStatusMainActivity main = open();
        MediaViewHolder gif = firstRow(WtsStatusMainActivity.videoFragment.getView());
        // A drawable on the thumbnail shows the row has been bound.
        waitUntil(() -> gif.thumbImage.getDrawable() != null);
        tap(gif.thumbImage);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(new File(statuses, "wave.gif").getPath(), intent.getStringExtra("pos"));

        WtsappVideoPlayerActivity player = Robolectric.buildActivity(WtsappVideoPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        VideoPagerAdapter.PagerViewHolder page = (VideoPagerAdapter.PagerViewHolder) player.videoRecycler.findViewHolderForAdapterPosition(0);
        // The GIF page uses the image container, and the video container stays hidden.
        assertTrue(page.imageContainer.isShown());
        assertFalse(page.videoContainer.isShown());
    }

    @Test
    public void homesStatusRowOpensThePlayerOnAFreshInstallWhoseBackAndEditVideoWork() throws Exception {
        // Home fills its rows from the local content API server.
        ContentApiServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Clears app data so the run starts as a fresh install.
        StartProgram.freshAppDataDir(app);
        Activity launcher = StartProgram.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity home = StartProgram.launch(shadowOf(launcher).getNextStartedActivity());
        // Waits up to 20000 ms for Home's data to arrive.
        StartProgram.waitForData(home, 20000);
        // Drains intents already queued so the next getNextStartedActivity returns only the one
        // started by the tap.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        RecyclerView row = home.findViewById(R.id.rvWaVideo);
        // Finds the photo's position: if item 0 is a video, the photo is 1, otherwise 0.
        int photo = ((VideoAdapter) row.getAdapter()).items.get(0).isVideo() ? 1 : 0;
        View tile = row.findViewHolderForAdapterPosition(photo).itemView;
        waitUntil(() -> ((ImageView) tile.findViewById(R.id.ivThumb)).getDrawable() != null);
        // The saver folder's parent is absent, as on a fresh install.
        assertFalse(saved.getParentFile().exists());
        tap(tile);
        Intent open = shadowOf(home).getNextStartedActivity();
        WtsappVideoPlayerActivity player = (WtsappVideoPlayerActivity) StartProgram.launch(open);
        assertTrue("the status shows", player.videoRecycler.getChildCount() > 0 && player.videoRecycler.getChildAt(0).isShown());
        // The player opens on the tapped position, not on 0.
        assertEquals(photo, player.videoRecycler.getChildAdapterPosition(player.videoRecycler.getChildAt(0)));
        // An unsaved status shows the download drawable as its tag.
        assertEquals(R.drawable.whtsapp_download, player.delete.getTag());
        tap(player.imgBackPress);
        // Back starts HomeActivity explicitly and finishes the player.
        assertEquals(HomeActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());

        // swiped on to the video, "Edit Video" opens it in the trimmer
        WtsappVideoPlayerActivity again = (WtsappVideoPlayerActivity) StartProgram.launch(open);
        // Scrolls one page width toward the video: with photo 1 the factor is 1 - 2 = -1, one
        // width back to position 0; with photo 0 it is +1, one width on to position 1.
        again.videoRecycler.scrollBy((1 - 2 * photo) * again.videoRecycler.getWidth(), 0);
        // On a video page the button reads "Edit Video".
        assertEquals("Edit Video", again.txtUseVideo.getText().toString());
        tap(again.txtUseVideo);
        Intent trim = shadowOf(again).getNextStartedActivity();
        assertEquals(VideoTrimActivityByTimeInter.class.getName(), trim.getComponent().getClassName());
        // The trimmer gets the status path in its SelectedVideoUri extra.
        assertEquals(new File(statuses, "clip.mp4").getPath(), trim.getStringExtra("SelectedVideoUri"));
    }

    @Test
    public void aStatusSavedEarlierShowsAsSavedAndOtherFilesAreLeftOut() throws Exception {
        // A copy with the same name is put in the saver folder before the screen opens.
        saved.mkdirs();
        Files.write(new File(saved, "clip.mp4").toPath(), "video".getBytes(StandardCharsets.UTF_8));
        open();
        MediaViewHolder row = firstRow(WtsStatusMainActivity.videoFragment.getView());
        // The row's tag shows the delete icon because a file with that name is already in the
        // saver folder.
        assertEquals(R.drawable.ic_delete, row.downloadButton.getTag());
        // The text file is still left out: the Photo list holds only the JPEG.
        assertEquals(1, WtsStatusMainActivity.imageFragment.wtsImageList.size());
        // the screen opened again: its Saved tab lists the saved status once
        open();
        // Opening the screen a second time must not add the saved status to the static list twice.
        assertEquals(1, FragmentWhtsappSaved.wtsImageModelArrayList.size());
    }

    @Test
    public void longPressingASecondStatusAddsItToTheSelection() throws Exception {
        // A second video gives the Video tab two rows.
        Files.write(new File(statuses, "clip2.mp4").toPath(), "video2".getBytes(StandardCharsets.UTF_8));
        open();
        RecyclerView list = WtsStatusMainActivity.videoFragment.getView().findViewById(R.id.rvView);
        // Both rows must have a height before touches can reach them.
        waitUntil(() -> list.getChildCount() == 2 && list.getChildAt(1).getHeight() > 0);
        longPress(((MediaViewHolder) list.findViewHolderForAdapterPosition(0)).thumbImage);
        longPress(((MediaViewHolder) list.findViewHolderForAdapterPosition(1)).thumbImage);
        // The first long press starts the selection and the second adds to it, giving 2.
        assertEquals(2, FragmentWhtsappVideo.adapterWtsVideo.getSelectedCount());
        assertTrue(FragmentWhtsappVideo.mActionMode != null);
    }

    private static void longPress(View view) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper's clock by a second goes past the platform's long-press timeout, so
        // the long click fires while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The same down time keeps the lift in the same gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
