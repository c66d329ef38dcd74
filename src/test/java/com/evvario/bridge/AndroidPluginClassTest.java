/*
 * Drives the static bridge calls of AndroidPluginClass against a freshly launched
 * MainUnityPlayerActivity under Robolectric. Each test checks what a call leaves behind: the next
 * started activity, recorded UnityPlayer messages, preferences, fragments or window flags.
 * ContentApiServer starts once for the class. Each test then gets a new editor whose queued
 * started activities are drained and whose recorded Unity messages are cleared, so assertions see
 * only what the test's own call produced. Media checks run the ffmpeg and ffprobe command-line
 * tools found on the PATH, and the static ffmpeg and probeStreams helpers are reused by
 * SounderAddTest and TrimmerActivityTest.
 */
package com.evvario.bridge;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;

import app.dialogs.BackFromPreviewDialog;
import app.media.SlideshowPrefs;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.activityinternational.MyCreationPlayer;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import contentapi.ContentApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AndroidPluginClassTest {

    /**
     * The activity under test, replaced before every test by openEditor.
     */
    MainUnityPlayerActivity editor;

    @BeforeClass
    public static void startServer() {
        // Runs once per class, before the first editor is launched.
        ContentApiServer.start();
    }

    @Before
    public void openEditor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        editor = (MainUnityPlayerActivity) StartProgram.launch(new Intent(context, MainUnityPlayerActivity.class));
        // getNextStartedActivity removes one queued intent per call, so this empty loop discards
        // every activity started during launch and leaves the queue empty for the test's own
        // checks.
        while (shadowOf(editor).getNextStartedActivity() != null) {
            // the splash's route to the home screen is not followed here
        }
        // Cleared after launch so that messages sent during startup cannot satisfy or break a
        // test's checks on sentMessages or lastMessage.
        UnityPlayer.sentMessages.clear();
    }

    /**
     * A missing component or a missing "video_info" bundle fails here with a NullPointerException
     * rather than an assertion message.
     */
    static void assertOpensPreviewPlayer(Intent intent) {
        assertEquals(MyCreationPlayer.class.getName(), intent.getComponent().getClassName());
        Bundle info = intent.getBundleExtra("video_info");
        assertTrue(info.getBoolean("is_from_preview"));
        assertEquals(0, info.getInt("video_index"));
    }

    @Test
    public void finishCreationOpensTheNewVideoInThePlayer() {
        // Set to a non-empty value first, so the last assertion shows that finishCreation resets
        // it to "".
        editor.splashAdPlacement = "hearts";
        AndroidPluginClass.finishCreation(editor);
        assertOpensPreviewPlayer(shadowOf(editor).getNextStartedActivity());
        assertEquals("1", MyApplication.remoteStatus);
        assertEquals("", editor.splashAdPlacement);
    }

    @Test
    public void createVideoLaysTheMusicUnderTheCaptureAndOpensIt() throws Exception {
        File folder = MyApplication.appFolder;
        folder.mkdirs();
        File capture = new File(folder, "game_capturing_1.mp4");
        File music = new File(folder, "music.mp3");
        // lavfi generates a 2-second 64x64 solid red clip in yuv420p, and the next call a 1-second
        // 440 Hz tone, both in appFolder.
        ffmpeg("-f", "lavfi", "-i", "color=c=red:s=64x64:d=2", "-pix_fmt", "yuv420p", capture.getPath());
        ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=1", music.getPath());

        // createVideo finishes asynchronously, so the main looper is advanced 3 s of simulated
        // time and the loop below then polls in real time.
        AndroidPluginClass.createVideo(editor, music.getPath(), music.getPath(), "creation_1.mp4", "0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        File output = new File(folder, "creation_1.mp4");
        Intent opened = null;
        // Polls up to 200 times at 50 ms, about 10 s of real time, idling the main looper on each
        // pass so work posted from another thread runs; it stops at the first started activity.
        for (int i = 0; i < 200 && opened == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(editor).getNextStartedActivity();
        }
        assertNotNull("no player opened", opened);
        assertOpensPreviewPlayer(opened);
        assertEquals("creation_1.mp4", AndroidPluginClass.audioFileName);
        // probeStreams prints one codec type per stream, so "video\naudio" means the output holds
        // a video stream followed by an audio stream.
        assertEquals("video\naudio", probeStreams(output));
    }

    @Test
    public void unpaidUserMustWatchAnAdBeforeAFilterUnlocks() {
        // In a fresh session, asking to unlock filter "7" must first show the reward confirmation
        // dialog, and idling commits its fragment transaction.
        AndroidPluginClass.WatchVideoForFilter(editor, "7", "Glow");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("RewardVideoConfirmDailog"));
        // Index 1 of each recorded message is the method name; none may start with "Unlock", so
        // nothing is unlocked before the ad.
        for (String[] message : UnityPlayer.sentMessages) {
            assertFalse(message[1].startsWith("Unlock"));
        }
    }

    @Test
    public void favouriteTemplateIsToggledInTheFavouriteList() {
        editor.showEditorLayout("m");
        SlideshowPrefs.open(editor).putString("pref_fav_bundle", "snow");
        editor.splashAdPlacement = "hearts";
        // The first call appends the current placement with "?" as separator: "snow" becomes
        // "snow?hearts", and SettingController is sent "0".
        AndroidPluginClass.FavourtiteTemplateManager(editor);
        assertEquals("snow?hearts", SlideshowPrefs.open(editor).getString("pref_fav_bundle", ""));
        assertArrayEquals(new String[]{"SettingController", "ChangefavouriteButtonSprite", "0"}, UnityPlayer.lastMessage);

        // A second call with the same placement removes it again, giving "snow", and sends "1", so
        // the call toggles membership.
        AndroidPluginClass.FavourtiteTemplateManager(editor);
        assertEquals("snow", SlideshowPrefs.open(editor).getString("pref_fav_bundle", ""));
        assertArrayEquals(new String[]{"SettingController", "ChangefavouriteButtonSprite", "1"}, UnityPlayer.lastMessage);
    }

    @Test
    public void backFromThePreviewLeavesTheEditorForHome() {
        editor.showEditorLayout("m");
        // Idling commits the dialog fragment so it can be found by its "BackFromPreview" tag.
        AndroidPluginClass.mShowBackFromPreviewDailog(editor);
        shadowOf(Looper.getMainLooper()).idle();
        BackFromPreviewDialog dialog = (BackFromPreviewDialog) editor.getSupportFragmentManager().findFragmentByTag("BackFromPreview");
        tap(dialog.getView().findViewById(R.id.btnBack));
        assertEquals(HomeActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertArrayEquals(new String[]{"TemplateLoader", "BackToHome", ""}, UnityPlayer.lastMessage);
    }

    @Test
    public void filterPickerHidesTheEditorBarUntilTheSceneBringsItBack() {
        editor.showEditorLayout("m");
        // Tapping the filter preview opens the scene's filter selector and hides the export bar
        // until ActivateFooter comes from the scene.
        tap(editor.findViewById(R.id.llFilterPreview));
        assertArrayEquals(new String[]{"LivePreviewCreator", "ActivateFilterSelector", ""}, UnityPlayer.lastMessage);
        assertFalse(editor.findViewById(R.id.llExportPreview).isShown());
        AndroidPluginClass.ActivateFooter(editor, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.findViewById(R.id.llExportPreview).isShown());
    }

    @Test
    public void footerDisabledWithinTheEnableDelayKeepsTouchesBlocked() {
        // DisableFooter arrives 100 ms after EnableFooter; after a further simulated second the
        // window must still block touches, so the disable holds against the earlier enable.
        AndroidPluginClass.EnableFooter(editor, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        AndroidPluginClass.DisableFooter(editor, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue((editor.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
    }

    /**
     * Prepends "ffmpeg -loglevel error", so an 8-argument call becomes an 11-element command and
     * only errors reach the inherited console; a non-zero exit fails the test here.
     */
    public static void ffmpeg(String... args) throws Exception {
        String[] command = new String[args.length + 3];
        command[0] = "ffmpeg";
        command[1] = "-loglevel";
        command[2] = "error";
        System.arraycopy(args, 0, command, 3, args.length);
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    static String probeStreams(File file) throws Exception {
        // stream=codec_type with csv=p=0 prints each stream's type bare, one per line, in stream
        // order.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", file.getPath()).start();
        StringBuilder out = new StringBuilder();
        // Lines are trimmed and joined with "\n" and no trailing newline, so a file with a video
        // and an audio stream yields exactly "video\naudio".
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line;
            while ((line = r.readLine()) != null) out.append(out.length() > 0 ? "\n" : "").append(line.trim());
        }
        // Waits for exit only after stdout has been fully read; stderr is not read.
        p.waitFor();
        return out.toString();
    }
}
