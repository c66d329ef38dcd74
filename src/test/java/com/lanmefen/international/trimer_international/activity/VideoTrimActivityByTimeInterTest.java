/*
 * Robolectric tests that open the trimmer on a 60 s clip with a 30 s limit and check what its Done
 * button does. setUp gives each test a fresh data dir and starts the launcher so the Unity host
 * exists. It then clears the recorded Unity messages and creates the song, particle bundle and
 * video files the trimmer reads, with a faked duration for the video. Each test calls open(), taps
 * Done, and reads UnityPlayer.sentMessages through sent(), the latest toast and whether the
 * activity finishes.
 */
package com.lanmefen.international.trimer_international.activity;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import app.media.OfflineAssetStore;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.trimer_international.videotrimerInternational.view.RangeSeekBarView;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The trimmer as the picker's video list opens it (SelectedVideoUri, Time 30): Done hands the chosen
 * part of the video to the Unity scene; a part longer than the limit is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTrimActivityByTimeInterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File video;

    @Before
    public void setUp() throws Exception {
        StartProgram.freshAppDataDir(app);
        // The Unity host is up, as after the program's start.
        Activity launcher = StartProgram.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Drains the activities the launcher queued; the body is empty because each
        // getNextStartedActivity call removes one.
        while (shadowOf(launcher).getNextStartedActivity() != null) {
        }
        // Cleared after the launch, so sent() and the isEmpty check below see only what the
        // trimmer sends.
        UnityPlayer.sentMessages.clear();
        MyApplication.isSongListLoaded = true;
        // The song picked for the template (the default one is the asset mbit.mp3).
        File song = new File(app.getFilesDir(), "song.mp3");
        // The song file is created empty; only its path is handed to the app through unityPath.
        new FileOutputStream(song).close();
        MyApplication.getInstance().unityPath = song.getAbsolutePath();
        // The default particle's bundle is on the device (the app keeps it under /data/data/<package>).
        new File(OfflineAssetStore.getPartDataDir(app), "sparkle.unity3d").createNewFile();
        video = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/clip.mp4");
        video.getParentFile().mkdirs();
        new FileOutputStream(video).close();
        // The shadow reports 60000 for this path's duration key. With a 30 s limit the trimmer's
        // default selection is then the middle 15 s to 45 s, as the first test expects.
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
    }

    private VideoTrimActivityByTimeInter open() throws Exception {
        Intent intent = new Intent(app, VideoTrimActivityByTimeInter.class);
        intent.putExtra("SelectedVideoUri", video.getAbsolutePath());
        // Time is the longest part in seconds that the trimmer accepts; the refusal toast is
        // formatted with the same 30.
        intent.putExtra("Time", 30);
        return (VideoTrimActivityByTimeInter) StartProgram.launch(intent);
    }

    @Test
    public void doneHandsTheMiddleThirtySecondsToUnity() throws Exception {
        VideoTrimActivityByTimeInter trimmer = open();

        tap(trimmer.findViewById(R.id.btnDone));

        // sent returns null if the message never went out, so the next line would fail the test
        // with a NullPointerException.
        String[] message = sent("TemplateLoader", "LoadWholeData");
        JSONObject json = new JSONObject(message[2]);
        assertEquals("1", json.getString("IsVideo"));
        assertEquals(video.getAbsolutePath(), json.getString("VideoPath"));
        // Positions are whole seconds as strings: (60 - 30) / 2 = 15 for the start and 15 + 30 =
        // 45 for the end.
        assertEquals("15", json.getString("videoStartPosition"));
        assertEquals("45", json.getString("videoEndPosition"));
        assertTrue(MyApplication.getInstance().unityPlayerActivity.isVideoMode);
        assertTrue(trimmer.isFinishing());
    }

    @Test
    public void aPartLongerThanTheLimitIsRefused() throws Exception {
        VideoTrimActivityByTimeInter trimmer = open();
        RangeSeekBarView bar = trimmer.findViewById(R.id.timeLineBar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        View window = bar.getRootView();

        // Drag the left handle to the start of the bar as it shows: 0 s to 45 s is selected.
        float left = at[0] + bar.thumbs.get(0).getPosX();
        long now = SystemClock.uptimeMillis();
        // Down on the handle, a move to the bar's own left edge, then up there. The y of at[1] + 5
        // stays just inside the bar's top, and all three events share one timestamp.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, left, at[1] + 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, at[0], at[1] + 5, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0], at[1] + 5, 0));
        // A start of 0 leaves 0 s to 45 s selected, which is 15 s over the 30 s limit.
        assertEquals(0, trimmer.timeLine.startPosition);

        tap(trimmer.findViewById(R.id.btnDone));
        // Runs the main looper's queued work so the toast Done posts is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.trim_max_duration, 30), ShadowToast.getTextOfLatestToast());
        assertTrue(UnityPlayer.sentMessages.isEmpty());
        assertFalse(trimmer.isFinishing());
    }

    /**
     * Linear search for the first recorded message with this game object (index 0) and method
     * (index 1); returns null when none matches.
     */
    private static String[] sent(String gameObject, String method) {
        for (String[] m : UnityPlayer.sentMessages) {
            if (m[0].equals(gameObject) && m[1].equals(method)) return m;
        }
        return null;
    }
}
