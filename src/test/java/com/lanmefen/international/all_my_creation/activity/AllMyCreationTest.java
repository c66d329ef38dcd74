package com.lanmefen.international.all_my_creation.activity;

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
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import app.creations.ui.CreationsFragment;
import app.creations.ui.StatusVideoFragment;
import app.media.AppDirs;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.MediaStoreRows;
import com.lanmefen.international.activityinternational.MyCreationPlayer;
import com.r15.provideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * Home's "My Creation" opens the creations screen: its "My Video" tab lists the videos in the app's
 * folder; a video opens in the player, which shares it; delete removes it; the WhatsApp and Insta
 * tabs list what the savers saved.
 */
@RunWith(RobolectricTestRunner.class)
public class AllMyCreationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File video;

    @Before
    public void setUp() throws Exception {
        StartProgram.freshAppDataDir(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDirs.creationsDir.mkdirs();
        video = new File(AppDirs.creationsDir, "my_story.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[16]);
        }
        MediaStoreRows.put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id", "bucket_display_name", "duration", "title", "datetaken", "_display_name"},
                new Object[]{video.getAbsolutePath(), 5L, "creations", 60000L, "my_story", 1L, "my_story.mp4"});
    }

    private CreationsFragment openMyVideos() throws Exception {
        Activity launcher = StartProgram.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity home = StartProgram.launch(shadowOf(launcher).getNextStartedActivity());
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        home.findViewById(R.id.llMyCreation).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AllMyCreation.class.getName(), next.getComponent().getClassName());
        AllMyCreation creations = (AllMyCreation) StartProgram.launch(next);
        assertEquals(5, creations.tabLayout.getTabCount());
        assertEquals(Arrays.asList("My Video", "WhatsApp Saver", "Insta Saver", "Mp3 cutter", "Ringtone"), creations.tabTitles);
        for (Fragment f : creations.getSupportFragmentManager().getFragments()) {
            if (f instanceof CreationsFragment) {
                CreationsFragment list = (CreationsFragment) f;
                list.recyclerView.measure(1080, 1920);
                list.recyclerView.layout(0, 0, 1080, 1920);
                return list;
            }
        }
        throw new AssertionError("no My Video tab");
    }

    @Test
    public void aCreatedVideoOpensInThePlayerAndIsShared() throws Exception {
        CreationsFragment list = openMyVideos();
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
        list.recyclerView.getChildAt(0).findViewById(R.id.videoplayer_vl).performClick();

        Intent play = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(MyCreationPlayer.class.getName(), play.getComponent().getClassName());
        Bundle info = play.getBundleExtra("video_info");
        assertEquals(0, info.getInt("video_index"));
        assertFalse(info.getBoolean("is_from_preview"));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(video.getAbsolutePath())), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MyCreationPlayer player = (MyCreationPlayer) StartProgram.launch(play);
        assertEquals(video.getAbsolutePath(), player.videoPath);
        player.surfaceCreated(player.surfaceView.getHolder());
        assertNotNull(player.mediaPlayer);
        assertEquals("01.00", player.endTimeText.getText().toString());

        player.findViewById(R.id.ivVideoShareMore).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteRemovesTheVideo() throws Exception {
        CreationsFragment list = openMyVideos();
        list.recyclerView.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
            f.getParentFile().mkdirs();
            new FileOutputStream(f).close();
        }
        int tabs = 0;
        for (Fragment f : openMyVideos().getActivity().getSupportFragmentManager().getFragments()) {
            if (f instanceof StatusVideoFragment) {
                StatusVideoFragment tab = (StatusVideoFragment) f;
                assertEquals(1, tab.statusList.size());
                assertEquals((tab.tab == 0 ? status : post).getAbsolutePath(), tab.statusList.get(0).getTitle());
                tabs++;
            }
        }
        assertEquals(2, tabs);
    }
}
