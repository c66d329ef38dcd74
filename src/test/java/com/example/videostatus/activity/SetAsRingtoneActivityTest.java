/*
 * Drives SetAsRingtoneActivity through Robolectric shadows for app ops, permissions, toasts,
 * MediaPlayer and the media store. Write-settings access is switched through the AppOpsManager
 * shadow to test the grant round-trip. SetAsWallpaperActivityTest's stub provider answers for the
 * media store, so a successful set-as points the default sound at its fixed ROW. Several flows
 * finish on a worker thread, so tests poll with short sleeps and main-looper idles. The last test
 * checks that each MediaPlayer the screen drops ends up released.
 */
package com.example.videostatus.activity;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import com.example.videostatus.ContactList.activity.GetAllContacts;
import com.lanmefen.international.StartProgram;
import com.r15.provideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The screen plays the song in "PlayerSongPath" and sets it as the phone's ringtone or alarm; a
 * set-as without write-settings access goes through the settings grant first.
 */
@RunWith(RobolectricTestRunner.class)
public class SetAsRingtoneActivityTest {

    /** A 2500-byte song in the app's files. */
    private static File writeSong(Context context) throws Exception {
        // FileOutputStream truncates, so a song.mp3 left by an earlier test is replaced with
        // exactly 2500 bytes.
        File song = new File(context.getFilesDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[2500]);
        }
        return song;
    }

    private static Intent screenFor(Context context, File song) {
        // Sets both extras the screen reads, the absolute path and a fixed display name.
        return new Intent(context, SetAsRingtoneActivity.class).putExtra("PlayerSongPath", song.getAbsolutePath()).putExtra("PlayerSongName", "Song");
    }

    @Test
    public void alarmAskedBeforeTheGrantIsSetAsTheAlarmOnReturn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        // the media store: the new row is SetAsWallpaperActivityTest's row 7
        Robolectric.buildContentProvider(SetAsWallpaperActivityTest.MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // MODE_IGNORED denies write-settings access, so tapping set-as-alarm must first send the
        // user to the settings grant screen.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);
        File song = writeSong(context);
        Intent intent = screenFor(context, song);
        SetAsRingtoneActivity activity = Robolectric.buildActivity(SetAsRingtoneActivity.class, intent).setup().get();

        tap(activity.findViewById(R.id.btnSetAsAlarm));
        Intent grant = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        // Access is switched on before the result is delivered, so the screen sees the grant when
        // it resumes the alarm request it started before.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(grant, Activity.RESULT_OK, null);
        // The alarm is set from a worker thread, so this polls up to 200 times 20 ms until a
        // default alarm URI appears.
        for (int i = 0; i < 200 && RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(SetAsWallpaperActivityTest.MediaStoreProvider.ROW, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM));
        // The ringtone stays unset, so the request remembered across the grant was the alarm, not
        // the ringtone.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void contactButtonAsksForContactsThenOpensTheContactList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        File song = writeSong(context);
        Intent intent = screenFor(context, song);
        SetAsRingtoneActivity activity = Robolectric.buildActivity(SetAsRingtoneActivity.class, intent).setup().get();

        tap(activity.findViewById(R.id.btnSetAsContact));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 141 is the request code the screen uses for the contacts permission, and it is passed
        // back unchanged below.
        assertEquals(141, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
        // The shadow application grants the permission before the callback, so any check the
        // screen repeats also sees it granted.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        activity.onRequestPermissionsResult(141, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // the contact list is started from a worker thread
        ShadowActivity.IntentForResult started = null;
        // Polls up to about 4 s for the contact list to be started for result.
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivityForResult();
        }

        assertEquals(GetAllContacts.class.getName(), started.intent.getComponent().getClassName());
        // The song path is forwarded to the contact list as "SetVideoURI".
        assertEquals(song.getAbsolutePath(), started.intent.getStringExtra("SetVideoURI"));
    }

    @Test
    public void songThatCannotBeCopiedIsNotSetAsTheRingtone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        Robolectric.buildContentProvider(SetAsWallpaperActivityTest.MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Write-settings access is allowed from the start, so this tap skips the grant detour.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // the song was deleted after its screen opened
        File song = new File(context.getFilesDir(), "deleted.mp3");
        Intent intent = screenFor(context, song);
        SetAsRingtoneActivity activity = Robolectric.buildActivity(SetAsRingtoneActivity.class, intent).setup().get();

        // The set-as button with id btnSetAsWallpaper on this screen; with no file at the path,
        // the copy fails and only a toast follows.
        tap(activity.findViewById(R.id.btnSetAsWallpaper));
        // Waits for any toast at all, then checks that it is the failure message.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(context.getString(R.string.unable_to_set_ringtone), ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void playersThatAreDroppedAreReleased() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        File song = writeSong(context);
        // a 3 s song
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(song.getAbsolutePath())), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent intent = screenFor(context, song);
        ActivityController<SetAsRingtoneActivity> controller = Robolectric.buildActivity(SetAsRingtoneActivity.class, intent).setup();
        SetAsRingtoneActivity activity = controller.get();

        // played to its end
        MediaPlayer player = activity.mediaPlayer;
        // 3.5 s of simulated playback runs past the 3 s end; completion must clear the field and
        // release the player to END.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertNull(activity.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // left while playing
        tap(activity.findViewById(R.id.ivPlayPause));
        // The play tap creates a new player, and pausing the activity while it plays must release
        // it.
        player = activity.mediaPlayer;
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // left while paused
        controller.resume();
        // The first tap plays and the second pauses, so the current player is PAUSED when the
        // activity is torn down.
        tap(activity.findViewById(R.id.ivPlayPause));
        tap(activity.findViewById(R.id.ivPlayPause));
        player = activity.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
        // A full pause, stop and destroy must release even a paused player.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
