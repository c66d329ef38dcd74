/*
 * Exercises SounderAdd's two-part soundtrack job: prepareAudioForVideo cuts the music and
 * addAudioAsync merges it with a captured video. A finished job sends addAudio/addAudioSuccess/"1"
 * to Unity and leaves the merged file in the app's subfolder of the shared Movies directory. Both
 * halves run off the test thread and report through the static MyApplication flags that the tests
 * poll. The tests cover the audio half first, two jobs in one session, and the video half first.
 */
package com.evvario.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import contentapi.ContentApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SounderAddTest {

    @BeforeClass
    public static void startServer() {
        ContentApiServer.start();
    }

    private MainUnityPlayerActivity editor;

    /** A new session: the launcher, no soundtrack job yet. */
    @Before
    public void setUp() throws Exception {
        editor = (MainUnityPlayerActivity) StartProgram.launch(new Intent(RuntimeEnvironment.getApplication(), MainUnityPlayerActivity.class));
        // These flags are static, so they are reset here to stop one test's finished job from
        // ending another test's wait early.
        MyApplication.isAudioCutDone = false;
        MyApplication.isVideoRendered = false;
        MyApplication.isAudioMerged = false;
        // Cleared so a success message from an earlier test cannot be mistaken for this one's.
        UnityPlayer.sentMessages.clear();
        // The generated video and song are written to appFolder, which may not exist yet in a
        // fresh session.
        MyApplication.appFolder.mkdirs();
        // a device has its shared Music folder; the trimmed audio goes there
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC).mkdirs();
    }

    /** Audio half first, then the video half, which merges with ffmpeg and answers Unity. */
    @Test
    public void musicIsCutToTheVideoAndMergedIntoTheMoviesFolder() throws Exception {
        // soundtrack("2") runs the audio half first and returns the merged file, which must hold
        // both a video and an audio stream.
        assertEquals("video\naudio", AndroidPluginClassTest.probeStreams(soundtrack("2")));
    }

    @Test
    public void aSecondSoundtrackInOneSessionIsMergedAndSuccessIsSent() throws Exception {
        // Job "3" runs to completion, and the static flags are not reset before job "4" starts;
        // the second job must still produce a file with both streams.
        soundtrack("3");
        assertEquals("video\naudio", AndroidPluginClassTest.probeStreams(soundtrack("4")));
    }

    /** The video half ends first; the audio half, ending later, merges with ffmpeg and answers Unity. */
    @Test
    public void aVideoRenderedBeforeItsMusicIsMergedAndSuccessIsSent() throws Exception {
        // Nulled so the poll below waits for this job's own addAudio message.
        UnityPlayer.lastMessage = null;
        File video = new File(MyApplication.appFolder, "game_capturing_5.mp4");
        File music = new File(MyApplication.appFolder, "song_5.mp3");
        AndroidPluginClassTest.ffmpeg("-f", "lavfi", "-i", "color=c=blue:s=64x64:d=2", "-pix_fmt", "yuv420p", video.getPath());
        AndroidPluginClassTest.ffmpeg("-f", "lavfi", "-i", "sine=frequency=330:duration=1", music.getPath());

        // Here the video half starts first, and the test waits up to 10 s for it to mark
        // isVideoRendered before starting the audio half.
        SounderAdd.addAudioAsync(editor, "", MyApplication.appFolderPath, video.getName(), "2");
        for (int i = 0; i < 200 && !MyApplication.isVideoRendered; i++) Thread.sleep(50);
        // The audio half starts only once the video is rendered; the expected success message and
        // merged file then come from this later half.
        SounderAdd.prepareAudioForVideo(editor, music.getPath(), video.getName(), "final_5.mp4", "1", "2");
        // Polls up to 200 times at 50 ms until the last Unity message is aimed at "addAudio".
        for (int i = 0; i < 200 && (UnityPlayer.lastMessage == null || !"addAudio".equals(UnityPlayer.lastMessage[0])); i++) Thread.sleep(50);
        assertArrayEquals(new String[]{"addAudio", "addAudioSuccess", "1"}, UnityPlayer.lastMessage);
        assertEquals("video\naudio", AndroidPluginClassTest.probeStreams(new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_MOVIES + "/" + MyApplication.appFolderName + "/final_5.mp4")));
    }

    /** One soundtrack job as the scene runs it: a 2 s video and a 1 s song; returns the merged file. */
    private File soundtrack(String n) throws Exception {
        // Every file name carries n, so jobs in one session never overwrite each other's inputs or
        // outputs.
        UnityPlayer.lastMessage = null;
        File video = new File(MyApplication.appFolder, "game_capturing_" + n + ".mp4");
        File music = new File(MyApplication.appFolder, "song_" + n + ".mp3");
        AndroidPluginClassTest.ffmpeg("-f", "lavfi", "-i", "color=c=blue:s=64x64:d=2", "-pix_fmt", "yuv420p", video.getPath());
        AndroidPluginClassTest.ffmpeg("-f", "lavfi", "-i", "sine=frequency=330:duration=1", music.getPath());

        SounderAdd.prepareAudioForVideo(editor, music.getPath(), video.getName(), "final_" + n + ".mp4", "1", "2");
        // Waits up to about 10 s for the cut, and the assertion makes a timeout fail here instead
        // of later at the merge.
        for (int i = 0; i < 200 && !MyApplication.isAudioCutDone; i++) Thread.sleep(50);
        assertTrue(MyApplication.isAudioCutDone);

        SounderAdd.addAudioAsync(editor, "", MyApplication.appFolderPath, video.getName(), "2");
        for (int i = 0; i < 200 && (UnityPlayer.lastMessage == null || !"addAudio".equals(UnityPlayer.lastMessage[0])); i++) Thread.sleep(50);
        assertArrayEquals(new String[]{"addAudio", "addAudioSuccess", "1"}, UnityPlayer.lastMessage);
        // The path is built from external storage, the Movies directory, the app folder name and
        // "final_<n>.mp4"; the caller's probe checks that it exists with both streams.
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MOVIES + "/" + MyApplication.appFolderName + "/final_" + n + ".mp4");
    }
}
