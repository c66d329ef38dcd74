/*
 * Walks from the home screen's Explore dialog to the particle list, then through the video trimmer
 * to a saved mp3. A generated 6 s video is entered as a media store row and picked from the Camera
 * page. Its range is narrowed by touches dispatched on the window, it is saved, and the mp3's
 * duration from ffprobe is compared to the chosen range. It reuses AndroidPluginClassTest.ffmpeg
 * and AnimationStoryActivityTest's page and wait helpers. Finally, an mp3 row for the app's folder
 * makes the video list's My Creation button open the same list.
 */
package com.example.videostatus.videotomp3.activity;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dialogs.ToolsDialog;
import app.media.AppFileManager;

import com.evvario.bridge.AndroidPluginClassTest;
import app.video.core.ui.videos.VideoFolderFragment;
import com.lanmefen.international.MediaStoreRows;
import com.lanmefen.international.StartProgram;
import com.lanmefen.international.activityinternational.AudioCreationActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.seeallactivity.AnimationStoryActivityTest;
import com.lanmefen.international.seeallactivity.ParticaleActivity;
import com.lanmefen.international.trimer_international.videotrimerInternational.view.RangeSeekBarView;
import com.r15.provideomaker.R;

import contentapi.ContentApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;

/**
 * Home > Explore: the particle store tile opens the particle list, and the video trimmer lists the
 * device's videos; one picked and cut to a range is converted into an mp3 of that length in the
 * video-to-MP3 folder, which the audio creations list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimmerActivityTest {

    @BeforeClass
    public static void startServer() {
        // Retrofit and OkHttp pick their Android platform (callbacks on the main thread) by this name
        System.setProperty("java.vm.name", "Dalvik");
        // Started after the property is set, so clients it creates see the Dalvik name.
        ContentApiServer.start();
    }

    /**
     * Taps Explore, idles 50 ms of simulated time for the dialog to commit, and returns it by its
     * "ExploreMbitDialog" tag.
     */
    private static ToolsDialog openExplore(HomeActivity home) {
        tap(home.findViewById(R.id.lltExplore));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return (ToolsDialog) home.getSupportFragmentManager().findFragmentByTag("ExploreMbitDialog");
    }

    /** A finger on the window where the bar shows, from and to given along the bar as laid out. */
    private static void drag(RangeSeekBarView bar, float from, float to) {
        // Touches go to the root view in window coordinates, so they pass through normal
        // hit-testing; y is 5 px below the bar's top edge.
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        View window = bar.getRootView();
        long now = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp, so each drag is one straight jump from "from" to
        // "to".
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + from, at[1] + 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, at[0] + to, at[1] + 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0] + to, at[1] + 5, 0));
    }

    @Test
    public void pickedVideoIsCutToTheRangeAndSavedAsMp3() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        // a 6 s video with sound in the camera folder, as the media store lists it
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/holiday.mp4");
        video.getParentFile().mkdirs();
        // -y overwrites an earlier file; testsrc and a 440 Hz sine, both 6 s, give a 160x120 video
        // with sound, and -shortest ends it with the shorter input.
        AndroidPluginClassTest.ffmpeg("-y", "-f", "lavfi", "-i", "testsrc=s=160x120:d=6", "-f", "lavfi", "-i", "sine=frequency=440:duration=6",
                "-pix_fmt", "yuv420p", "-shortest", video.getPath());
        // One video row: id 5, title "holiday", bucket "Camera" with id "1", duration 6000 ms.
        MediaStoreRows.put(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DURATION},
                new Object[]{5, "holiday", video.getAbsolutePath(), "Camera", "1", 6000});
        // The retriever shadow reports 6000 ms for this path, since Robolectric does not read real
        // file metadata.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");

        // Launching the launcher activity queues the home intent, which is taken and launched
        // next.
        Intent homeIntent = shadowOf(StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()))).getNextStartedActivity();
        HomeActivity home = (HomeActivity) StartProgram.launch(homeIntent);
        // Drops anything home started while launching, so the next lookup finds only the particle
        // list.
        shadowOf(home).clearNextStartedActivities();
        tap(openExplore(home).getView().findViewById(R.id.btnParticleStore));
        assertEquals(ParticaleActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        tap(openExplore(home).getView().findViewById(R.id.btnVideoTrimmer));
        VideoListActivity videos = (VideoListActivity) StartProgram.launch(shadowOf(home).getNextStartedActivity());
        // Page 0 of the video list's pager is the Camera folder fragment.
        VideoFolderFragment camera = AnimationStoryActivityTest.shownPage(videos, R.id.viewpager, 0);
        AnimationStoryActivityTest.waitUntil(() -> camera.recyclerView.findViewHolderForAdapterPosition(0) != null);
        View row = camera.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("holiday", ((TextView) row.findViewById(R.id.tvMusicName)).getText().toString());
        tap(row);

        TrimmerActivity trimmer = (TrimmerActivity) StartProgram.launch(shadowOf(videos).getNextStartedActivity());
        // the user narrows the range on the bar from both ends
        RangeSeekBarView bar = trimmer.findViewById(R.id.timeLineBar);
        // Moves the left thumb from where it sits to 30% of the bar's width, then the right thumb
        // to 70%.
        drag(bar, bar.thumbs.get(0).getPosX(), bar.getWidth() * 0.3f);
        drag(bar, bar.thumbs.get(1).getPosX(), bar.getWidth() * 0.7f);
        // If the whole width mapped to 6000 ms, start would be 1800 and cut 2400; the bounds leave
        // room for how the bar maps pixels.
        int cut = trimmer.trimmer.endPosition - trimmer.trimmer.startPosition;
        assertTrue(trimmer.trimmer.startPosition > 1000 && cut > 1000 && cut < 4000);

        // Save is the menu item's action view, a Button, not a plain menu entry.
        Button save = (Button) trimmer.toolbar.getMenu().findItem(R.id.action_save).getActionView();
        assertEquals("Save", save.getText().toString());
        tap(save);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        AnimationStoryActivityTest.waitUntil(() -> shadowOf(trimmer).peekNextStartedActivity() != null);
        assertEquals("Audio extracted", ShadowToast.getTextOfLatestToast());
        Intent list = shadowOf(trimmer).getNextStartedActivity();
        assertEquals(AppFileManager.videoToAudioFolder, list.getStringExtra("FolderName"));
        assertEquals("Video to Mp3", list.getStringExtra("PageTitle"));
        AudioCreationActivity creations = (AudioCreationActivity) StartProgram.launch(list);
        // The mp3 takes the video's title as its name and sits under the app folder's
        // video-to-audio folder in external storage.
        File mp3 = new File(Environment.getExternalStorageDirectory(), MyApplication.appFolderName + "/" + AppFileManager.videoToAudioFolder + "/holiday.mp3");
        assertEquals(mp3.getAbsolutePath(), creations.musicList.get(0).getPath());
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", mp3.getPath()).start();
        // format=duration with csv=p=0 prints a single line, the duration in seconds.
        double seconds = Double.parseDouble(new BufferedReader(new InputStreamReader(probe.getInputStream())).readLine());
        // The mp3 must last the cut length to within 0.1 s, e.g. a 2400 ms cut must give 2.3 to
        // 2.5 s.
        assertEquals(cut / 1000.0, seconds, 0.1);

        // with an mp3 of the app's folder in the media store, the video list's "My Creation" opens the same list
        MediaStoreRows.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data"},
                new Object[]{9, new File(MyApplication.appFolder, AppFileManager.videoToAudioFolder + "/holiday.mp3").getPath()});
        // The trimmer is opened again from a new Explore dialog, now with the mp3 row in the media
        // store.
        tap(openExplore(home).getView().findViewById(R.id.btnVideoTrimmer));
        VideoListActivity again = (VideoListActivity) StartProgram.launch(shadowOf(home).getNextStartedActivity());
        tap(again.findViewById(R.id.imgMyCreation));
        assertEquals(AppFileManager.videoToAudioFolder, shadowOf(again).getNextStartedActivity().getStringExtra("FolderName"));
    }
}
