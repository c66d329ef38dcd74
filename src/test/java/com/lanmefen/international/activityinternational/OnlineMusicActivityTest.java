package com.lanmefen.international.activityinternational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.audio.SongData;
import app.music.ui.OnlineSongFragment;

import com.lanmefen.international.StartProgram;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import contentapi.ContentApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Online songs: the screen lists the server's songs by category; a song is downloaded, and "use"
 * answers the caller with result 1 and the song file in "audio_path".
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineMusicActivityTest {

    @BeforeClass
    public static void startServer() {
        // Retrofit and OkHttp pick their Android platform (callbacks on the main thread) by this name
        System.setProperty("java.vm.name", "Dalvik");
        ContentApiServer.start();
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
    }

    @Test
    public void downloadedSongIsReturnedToTheCaller() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OnlineMusicActivity activity = (OnlineMusicActivity) StartProgram.launch(new Intent(context, OnlineMusicActivity.class));
        StartProgram.waitForData(activity, 20000);
        OnlineSongFragment tab = (OnlineSongFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        final SongData song = tab.songs.get(0);
        assertEquals("Melody", song.getThemeName());

        tab.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_dowload).performClick();
        for (int i = 0; i < 200 && !song.available; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(new File(song.getTitle()).exists());

        tab.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvUseMusic).performClick();
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals(song.getTitle(), shadowOf(activity).getResultIntent().getStringExtra("audio_path"));
        assertEquals("GetSelectedMusicPath", UnityPlayer.lastMessage[1]);
        assertTrue(activity.isFinishing());
    }
}
