package com.lanmefen.international.cuttermp3.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import app.dormetix.ui.AudioCutAdapter;
import app.media.AppFileManager;
import audio.folder.ui.SongFolderFragment;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.activityinternational.AudioCreationActivity;
import com.lanmefen.international.dilogview.PlayRingtoneBottomDialog;
import com.r15.provideomaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * MP3 cutter: the device's songs are listed by folder; a song is selected, a range of it is cut
 * into the cutter folder and offered as a ringtone, and the cutter's list shows the new file.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioMpListActivityTest {

    private File song;

    /** The device's audio table with one 20 s song. */
    public class AudioTable extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7, "Long Song", "Band", song.getAbsolutePath(), 20000, song.length(), 1, 1});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        // about 20 s of mp3 frames: the data set's 1.6 s sound thirteen times over
        byte[] part = Files.readAllBytes(new File("stubs/data/files/sounds/soft_bell.mp3").toPath());
        song = new File(Environment.getExternalStorageDirectory(), "Music/long_song.mp3");
        song.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(song)) {
            for (int i = 0; i < 13; i++) out.write(part);
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new AudioTable());
        // the player of this host plays any file as 20 s of sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        // and answers calls in a wrong state with an error, as a device does
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** The first row of the folder's list, once it is laid out. */
    static View row(final SongFolderFragment tab) throws Exception {
        for (int i = 0; i < 200 && tab.recyclerView.findViewHolderForAdapterPosition(0) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return tab.recyclerView.findViewHolderForAdapterPosition(0).itemView;
    }

    @Test
    public void rangeIsCutIntoTheCutterFolderAndListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final AudioMpListActivity activity = (AudioMpListActivity) StartProgram.launch(new Intent(context, AudioMpListActivity.class));
        StartProgram.waitForData(activity, 20000);
        SongFolderFragment tab = (SongFolderFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        AudioCutAdapter adapter = tab.adapter;

        row(tab).findViewById(R.id.tvUseMusic).performClick();
        // the cutter bar of the selected song shows up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the range the user drags on the cutter bar: 2 s to 14 s
        adapter.onStartTimeChanged(2000);
        adapter.onEndTimeChanged(14000);
        row(tab).findViewById(R.id.tvUseMusic).performClick();

        File folder = new File(new AppFileManager().getExternalBaseDir() + AppFileManager.mp3CutterFolder);
        for (int i = 0; i < 200 && activity.getSupportFragmentManager().findFragmentByTag(PlayRingtoneBottomDialog.TAG) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(PlayRingtoneBottomDialog.TAG));
        File[] cut = folder.listFiles();
        assertEquals(1, cut.length);
        // 12 s of 22.05 kHz frames is a little over half of the 20 s song
        assertTrue(cut[0].length() > song.length() / 2 && cut[0].length() < song.length());

        activity.findViewById(R.id.imgMyCreation).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppFileManager.mp3CutterFolder, list.getStringExtra("FolderName"));
        AudioCreationActivity creations = (AudioCreationActivity) StartProgram.launch(list);
        assertEquals(cut[0].getAbsolutePath(), creations.musicList.get(0).getPath());
    }
}
