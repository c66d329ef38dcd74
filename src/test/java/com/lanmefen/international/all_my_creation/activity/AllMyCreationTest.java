/*
 * Exercises the creations screen under Robolectric, from home through its tabs to the players.
 * setUp clears file-provider roots, makes a fresh data folder, grants storage permissions and
 * writes one small video plus a matching MediaStore row, so the first tab holds exactly one item.
 * openHome launches the launcher and home, waits for home's data and drains what home started, so
 * the next intent read is the one a test's tap causes; openMyVideos taps into AllMyCreation,
 * checks its five tabs and returns the video list once it shows rows.
 */
package com.lanmefen.international.all_my_creation.activity;

import static com.lanmefen.international.StartProgram.tap;
import static com.lanmefen.international.seeallactivity.AnimationStoryActivityTest.tapTab;
import static com.lanmefen.international.seeallactivity.AnimationStoryActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import app.creations.ui.AudioListFragment;
import app.creations.ui.CreationsFragment;
import app.creations.ui.StatusVideoFragment;
import app.media.AppDirs;
import app.media.AppFileManager;
import app.model.AudioItem;
import app.ringtone.ui.RingtoneListFragment;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.MediaStoreRows;
import com.lanmefen.international.activityinternational.MyCreationPlayer;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.ringtonemodel.activity.RingtoneMainActivity;
import com.r15.provideomaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Home's "My Creation" opens the creations screen: its "My Video" tab lists the videos in the app's
 * folder; a video opens in the player, which shares it; delete removes it; the WhatsApp and Insta
 * tabs list what the savers saved; a ringtone downloaded from the ringtone screen plays and is
 * shared from the Ringtone tab.
 */
@RunWith(RobolectricTestRunner.class)
public class AllMyCreationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The one creation file made in setUp; tests compare paths, existence and the shared stream
     * against it.
     */
    private File video;

    @BeforeClass
    public static void startServer() {
        // Retrofit and OkHttp pick their Android platform (callbacks on the main thread) by this name
        System.setProperty("java.vm.name", "Dalvik");
        contentapi.ContentApiServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Called here as well as after each test, so every test starts without roots kept from an
        // earlier one.
        forgetFileProviderRoots();
        StartProgram.freshAppDataDir(app);
        // Granted up front so no screen opened below meets a missing read or write storage
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // mkdirs because the freshly made data folder need not contain the creations folder yet.
        AppDirs.creationsDir.mkdirs();
        video = new File(AppDirs.creationsDir, "my_story.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Sixteen zero bytes are enough: the file only has to exist, and the player's duration
            // is registered with ShadowMediaPlayer further down.
            out.write(new byte[16]);
        }
        // One MediaStore video row pointing at that file, 60 000 ms long; the first tab is
        // asserted to hold exactly one item, so this row is what it lists.
        MediaStoreRows.put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id", "bucket_display_name", "duration", "title", "datetaken", "_display_name"},
                new Object[]{video.getAbsolutePath(), 5L, "creations", 60000L, "my_story", 1L, "my_story.mp4"});
    }

    @After
    public void forgetFileProviderRoots() throws Exception {
        StartProgram.forgetFileProviderRoots();
    }

    /**
     * Robolectric records started intents instead of starting them, so each hop is launched
     * explicitly through StartProgram.launch; waitForData allows home up to 20 000 ms to get its
     * data.
     */
    private Activity openHome() throws Exception {
        Activity launcher = StartProgram.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity home = StartProgram.launch(shadowOf(launcher).getNextStartedActivity());
        StartProgram.waitForData(home, 20000);
        // The empty loop drains every intent home started while opening, so the next one read is
        // the one produced by the test's own tap.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        return home;
    }

    private CreationsFragment openMyVideos() throws Exception {
        return openMyVideos(openHome());
    }

    /**
     * Taking home as a parameter lets the ringtone test return through the home it reopened after
     * leaving the ringtone screen.
     */
    private CreationsFragment openMyVideos(Activity home) throws Exception {
        tap(home.findViewById(R.id.llMyCreation));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AllMyCreation.class.getName(), next.getComponent().getClassName());
        AllMyCreation creations = (AllMyCreation) StartProgram.launch(next);
        // The tab order matters: later tests select tabs by position, 1 and 2 for the two savers
        // and 4 for ringtones.
        assertEquals(5, creations.tabLayout.getTabCount());
        assertEquals(Arrays.asList("My Video", "WhatsApp Saver", "Insta Saver", "Mp3 cutter", "Ringtone"), creations.tabTitles);
        // The first CreationsFragment found is the video list; it is returned only after its
        // recycler has at least one child, and the AssertionError below fires if no such fragment
        // is attached.
        for (Fragment f : creations.getSupportFragmentManager().getFragments()) {
            if (f instanceof CreationsFragment) {
                CreationsFragment list = (CreationsFragment) f;
                waitUntil(() -> list.recyclerView.getChildCount() > 0);
                return list;
            }
        }
        throw new AssertionError("no My Video tab");
    }

    @Test
    public void aCreatedVideoOpensInThePlayerAndIsShared() throws Exception {
        CreationsFragment list = openMyVideos();
        // One item, from the single MediaStore row made in setUp.
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
        // only the list shows, not the no-video panel with its "Create now"
        assertTrue(list.recyclerView.isShown());
        assertFalse(list.empty_layout.isShown());
        assertFalse(list.createButton.isShown());
        // the video's row fits on the screen
        assertTrue(list.recyclerView.getChildAt(0).getHeight() <= list.getActivity().getWindow().getDecorView().getHeight());
        // Tapping the row's player area starts MyCreationPlayer with a bundle describing which
        // video to play.
        tap(list.recyclerView.getChildAt(0).findViewById(R.id.videoplayer_vl));

        Intent play = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(MyCreationPlayer.class.getName(), play.getComponent().getClassName());
        Bundle info = play.getBundleExtra("video_info");
        // Index 0 because the video is the only, and so first, item.
        assertEquals(0, info.getInt("video_index"));
        assertFalse(info.getBoolean("is_from_preview"));

        // ShadowMediaPlayer needs media info for the exact data source the player opens, here the
        // file's bare path parsed as a Uri; it is given 60 000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(video.getAbsolutePath())), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MyCreationPlayer player = (MyCreationPlayer) StartProgram.launch(play);
        assertEquals(video.getAbsolutePath(), player.videoPath);
        // The surface callback is invoked directly; mediaPlayer is expected to exist right after
        // it.
        player.surfaceCreated(player.surfaceView.getHolder());
        assertNotNull(player.mediaPlayer);
        // 60 000 ms is shown as "01.00", minutes and seconds joined by a dot.
        assertEquals("01.00", player.endTimeText.getText().toString());
        // a drag to the middle of the seek bar plays from there, and the bar stays where it was let go
        SeekBar bar = player.progressSeekBar;
        assertTrue(bar.isShown() && bar.getWidth() > 0 && bar.getHeight() > 0);
        long down = SystemClock.uptimeMillis();
        // Down and up at the bar's horizontal middle, 100 ms apart with no move between, is a
        // tap-release at half the bar's width.
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Half of 60 000 ms is 30 000, so a position above 20 000 shows the seek landed near the
        // middle while leaving slack for the bar's padding.
        assertTrue(player.mediaPlayer.getCurrentPosition() > 20000);
        // Progress is kept in tens of milliseconds: at 30 000 ms the bar reads 3 000, so equality
        // means the bar stayed at the released position.
        assertEquals(player.mediaPlayer.getCurrentPosition() / 10, bar.getProgress());

        tap(player.findViewById(R.id.ivVideoShareMore));
        Intent chooser = shadowOf(player).getNextStartedActivity();
        // The share goes through a chooser whose EXTRA_INTENT is the real send; its stream is the
        // plain file Uri of the video.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesTheVideo() throws Exception {
        CreationsFragment list = openMyVideos();
        tap(list.recyclerView.getChildAt(0).findViewById(R.id.ivDelete));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming starts the delete; idling the main looper lets it finish before the file and
        // the list are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(video.exists());
        assertTrue(list.videos.isEmpty());
    }

    @Test
    public void savedStatusesAndInstaPostsShowInTheirTabs() throws Exception {
        // the folders the WhatsApp and Insta savers write to
        File status = new File(Environment.getExternalStorageDirectory(), "Vidora Video Status/Vidora Status Saver/status.mp4");
        File post = new File(Environment.getExternalStorageDirectory(), "MBit Video Status/MbitInstaSaver/post.mp4");
        for (File f : new File[]{status, post}) {
            // Empty files are enough, since only their presence in the saver folders is checked.
            f.getParentFile().mkdirs();
            new FileOutputStream(f).close();
        }
        int tabs = 0;
        for (Fragment f : openMyVideos().getActivity().getSupportFragmentManager().getFragments()) {
            if (f instanceof StatusVideoFragment) {
                StatusVideoFragment tab = (StatusVideoFragment) f;
                assertEquals(1, tab.statusList.size());
                // A fragment whose tab field is 0 must list the status file, any other the post
                // file; each holds one entry titled by the file's absolute path.
                assertEquals((tab.tab == 0 ? status : post).getAbsolutePath(), tab.statusList.get(0).getTitle());
                tabs++;
            }
        }
        // Both saver fragments must be attached at the same time, so exactly two are counted.
        assertEquals(2, tabs);
    }

    @Test
    public void comingBackFromAWhatsAppItemLeavesTheInstaTabItsItems() throws Exception {
        // a picture in the WhatsApp saver's folder, three files in the Insta saver's
        File status = new File(Environment.getExternalStorageDirectory(), "Vidora Video Status/Vidora Status Saver/status.jpg");
        File insta = new File(Environment.getExternalStorageDirectory(), "MBit Video Status/MbitInstaSaver");
        status.getParentFile().mkdirs();
        insta.mkdirs();
        // A real image is copied from the test stubs so its thumbnail can lay out with a height
        // before the tap below.
        Files.copy(new File("stubs/data/files/social/photo.jpg").toPath(), status.toPath());
        for (int i = 0; i < 3; i++) {
            new FileOutputStream(new File(insta, "post" + i + ".jpg")).close();
        }
        Activity home = openHome();
        tap(home.findViewById(R.id.llMyCreation));
        // Built with a controller instead of StartProgram.launch, so the test drives pause, stop,
        // restart and resume itself.
        ActivityController<AllMyCreation> screen = Robolectric.buildActivity(AllMyCreation.class, shadowOf(home).getNextStartedActivity()).setup();
        tapTab(screen.get(), screen.get().tabLayout, screen.get().viewPager, 1);
        // Pager fragments are tagged "android:switcher:" plus the pager id and position; both
        // saver tabs are looked up before leaving so the same instances are checked after the
        // return.
        StatusVideoFragment whatsApp = (StatusVideoFragment) screen.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_wa + ":1");
        StatusVideoFragment instaTab = (StatusVideoFragment) screen.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_wa + ":2");
        View thumb = whatsApp.recyclerView.getChildAt(0).findViewById(R.id.ivThumb);
        waitUntil(() -> thumb.getHeight() > 0);
        tap(thumb);
        // the player covers the screen, then the user comes back by its back button
        Intent play = shadowOf(screen.get()).getNextStartedActivity();
        // Pausing and stopping before the player launches mirrors a full-screen activity covering
        // this one; restart and resume later replay the return.
        screen.pause().stop();
        Activity player = StartProgram.launch(play);
        tap(player.findViewById(R.id.imgBack));
        assertTrue(player.isFinishing());
        screen.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The check is that the second saver still lists all three files after the first saver's
        // item was opened and closed.
        assertEquals(3, instaTab.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aSavedStatusIsDeletedFromThePlayer() throws Exception {
        File status = new File(Environment.getExternalStorageDirectory(), "Vidora Video Status/Vidora Status Saver/status.jpg");
        status.getParentFile().mkdirs();
        Files.copy(new File("stubs/data/files/social/photo.jpg").toPath(), status.toPath());
        AllMyCreation creations = (AllMyCreation) openMyVideos().getActivity();
        tapTab(creations, creations.tabLayout, creations.viewPager, 1);
        StatusVideoFragment whatsApp = (StatusVideoFragment) creations.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_wa + ":1");
        View thumb = whatsApp.recyclerView.getChildAt(0).findViewById(R.id.ivThumb);
        waitUntil(() -> thumb.getHeight() > 0);
        tap(thumb);

        // The thumbnail tap started VideoPlayerActivityinter; launching that recorded intent opens
        // the player on the saved image.
        VideoPlayerActivityinter player = (VideoPlayerActivityinter) StartProgram.launch(shadowOf(creations).getNextStartedActivity());
        tap(player.findViewById(R.id.ivDeleteStatus));
        // This confirm dialog is an androidx AlertDialog, so it is fetched through ShadowDialog;
        // ShadowAlertDialog, used by the delete test, returns the platform class.
        tap(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(status.exists());
        // The player reports back with RESULT_OK and pos 0, the deleted item's index; -1 is only
        // the fallback if the extra were missing.
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        assertEquals(0, shadowOf(player).getResultIntent().getIntExtra("pos", -1));
    }

    @Test
    public void aSavedStatusWithAnUpperCaseMp4ExtensionIsSharedAsVideo() throws Exception {
        // Every data source is given 20 000 ms of media, so the empty file can be opened by the
        // player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        // The upper-case .MP4 extension checks that the file is still treated as video when
        // shared.
        File status = new File(Environment.getExternalStorageDirectory(), "Vidora Video Status/Vidora Status Saver/STATUS.MP4");
        status.getParentFile().mkdirs();
        new FileOutputStream(status).close();
        AllMyCreation creations = (AllMyCreation) openMyVideos().getActivity();
        tapTab(creations, creations.tabLayout, creations.viewPager, 1);
        StatusVideoFragment whatsApp = (StatusVideoFragment) creations.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_wa + ":1");
        View thumb = whatsApp.recyclerView.getChildAt(0).findViewById(R.id.ivThumb);
        waitUntil(() -> thumb.getHeight() > 0);
        tap(thumb);

        VideoPlayerActivityinter player = (VideoPlayerActivityinter) StartProgram.launch(shadowOf(creations).getNextStartedActivity());
        tap(player.findViewById(R.id.ivShareStatus));
        Intent chooser = shadowOf(player).getNextStartedActivity();
        // Share wraps the send in ACTION_CHOOSER; the type is read from the wrapped intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // the WhatsApp button sends it as a video too
        tap(player.findViewById(R.id.ivSetStatus));
        assertEquals("video/*", shadowOf(player).getNextStartedActivity().getType());
    }

    @Test
    public void aDownloadedRingtonePlaysAndIsSharedFromTheRingtoneTab() throws Exception {
        // the player of this host plays any file as 20 s of sound, and answers calls in a wrong
        // state with an error, as a device does
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // one external storage for the life of the process, as on a device: the app keeps its
        // folder in statics made by the first test of this JVM
        ShadowEnvironment.setExternalStorageDirectory(MyApplication.externalStorageDir.toPath());
        Activity home = openHome();
        tap(home.findViewById(R.id.tvRingtoneSeeAll));
        RingtoneMainActivity ringtones = (RingtoneMainActivity) StartProgram.launch(shadowOf(home).getNextStartedActivity());
        StartProgram.waitForData(ringtones, 20000);
        // Position 0 of the ringtone pager; its first item is read before the download so the
        // expected file name is known.
        RingtoneListFragment tab = (RingtoneListFragment) ringtones.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        AudioItem sound = tab.items.get(0);
        waitUntil(() -> tab.recyclerView.findViewHolderForAdapterPosition(0) != null);
        // Tapping download writes the file and asks the media scanner to scan it; the wait below
        // uses that scan request as the sign the write is done.
        tap(tab.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_dowload));
        // the ringtone folder, where the download is written and the media scanner is asked to scan
        String path = new AppFileManager().getRingtoneDir() + File.separator + sound.getSoundName() + ".mp3";
        waitUntil(() -> ShadowMediaScannerConnection.getSavedPaths().contains(path));
        // A non-empty file shows the download's content was written, not just its path created.
        assertTrue(new File(path).length() > 0);
        // the device's media scanner adds the scanned file to the audio table
        MediaStoreRows.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "artist", "_data", "duration", "_size", "is_music", "album_id"},
                new Object[]{7L, sound.getSoundName(), "<unknown>", path, 20000L, new File(path).length(), 1, 1L});

        // Going back from the ringtone screen starts home again; that recorded intent is launched
        // to get the home passed to openMyVideos.
        ringtones.onBackPressed();
        AllMyCreation creations = (AllMyCreation) openMyVideos(StartProgram.launch(shadowOf(ringtones).getNextStartedActivity())).getActivity();
        // Position 4 is the ringtone tab.
        tapTab(creations, creations.tabLayout, creations.viewPager, 4);
        AudioListFragment ringtoneTab = (AudioListFragment) creations.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_wa + ":4");
        assertEquals(1, ringtoneTab.adapter.getItemCount());
        assertFalse(ringtoneTab.emptyText.isShown());
        // The tab lists exactly the one audio row added above, matched by its path.
        assertEquals(path, ringtoneTab.audioList.get(0).getPath());

        waitUntil(() -> ringtoneTab.recyclerView.findViewHolderForAdapterPosition(0) != null);
        // Tapping the row's image toggles playback; idling lets the player prepare and start.
        tap(ringtoneTab.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_layout));
        shadowOf(Looper.getMainLooper()).idle();
        // The creations screen owns the player controller, so its path and playing state confirm
        // the tapped row is the one playing.
        assertEquals(path, creations.playerController.getPath());
        assertTrue(creations.playerController.isPlaying());

        // playing re-binds the rows: the share button of the row as it shows now
        tap(ringtoneTab.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivShare));
        Intent send = shadowOf(creations).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // the app's file provider, its external-storage root
        assertEquals(app.getPackageName(), shared.getAuthority());
        // The provider path is "/external" plus the file's path relative to external storage, so a
        // file at <storage>/Ringtones/a.mp3 maps to /external/Ringtones/a.mp3.
        assertEquals("/external" + path.substring(Environment.getExternalStorageDirectory().getPath().length()), shared.getPath());
    }
}
