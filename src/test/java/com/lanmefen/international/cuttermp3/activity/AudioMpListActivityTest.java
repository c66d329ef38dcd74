package com.lanmefen.international.cuttermp3.activity;

import static com.lanmefen.international.StartProgram.tap;
import static com.lanmefen.international.seeallactivity.AnimationStoryActivityTest.waitUntil;
import static com.lanmefen.international.song.actvity.SelectMusicActivityTest.firstRow;
import static com.lanmefen.international.song.actvity.SelectMusicActivityTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import app.media.AppFileManager;
import audio.folder.ui.SongFolderFragment;

import com.evvario.bridge.AndroidPluginClassTest;
import com.lanmefen.international.MediaStoreRows;
import com.lanmefen.international.StartProgram;
import com.lanmefen.international.activityinternational.AudioCreationActivity;
import com.lanmefen.international.dilogview.PlayRingtoneBottomDialog;
import com.lanmefen.international.view.PlayMusicControllerView;
import com.r15.provideomaker.R;

import contentapi.ContentApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * MP3 cutter, opened from the home screen: the device's songs are listed by folder; a song is
 * selected, the range dragged on its cutter bar is cut into the cutter folder and offered as a
 * ringtone, and the cutter's "my creations" list shows the new file; the back arrow leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioMpListActivityTest {

    private File song;

    @BeforeClass
    public static void startServer() {
        ContentApiServer.start();
    }

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        // a 30 s song in the device's Music folder
        song = new File(Environment.getExternalStorageDirectory(), "Music/long_song.mp3");
        song.getParentFile().mkdirs();
        AndroidPluginClassTest.ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=30", song.getPath());
        MediaStoreRows.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "artist", "_data", "duration", "_size", "is_music", "album_id"},
                new Object[]{7, "Long Song", "Band", song.getPath(), 30000, song.length(), 1, 1});
        // the player of this host plays any file as 30 s of sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // and answers calls in a wrong state with an error, as a device does
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    @Test
    public void aDraggedRangeIsCutIntoTheCutterFolderAndListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final AudioMpListActivity activity = (AudioMpListActivity) StartProgram.openFromHome(context, R.id.btnMp3Cutter);
        final SongFolderFragment[] tab = new SongFolderFragment[1];
        View row = firstRow(() -> (tab[0] = (SongFolderFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0")) == null ? null : tab[0].recyclerView);

        // the row's play toggle selects and plays the song, a second tap pauses it
        tap(row.findViewById(R.id.image_layout));
        waitUntil(activity::isPlaying);
        assertEquals(song.getPath(), activity.audioPlayer.getPath());
        tap(firstRow(() -> tab[0].recyclerView).findViewById(R.id.image_layout));
        assertFalse(activity.isPlaying());
        // "Cut" selects the song and shows its cutter bar over the whole song
        tap(row.findViewById(R.id.tvUseMusic));
        PlayMusicControllerView bar = firstRow(() -> tab[0].recyclerView).findViewById(R.id.music_controller_view);
        waitUntil(() -> bar.duration == 30000);
        // the start handle dragged to 5 s, the end handle to 20 s
        touch(bar, bar.getHeight() / 2f, bar.timeToX(0), bar.timeToX(2500), bar.timeToX(5000));
        touch(bar, bar.getHeight() / 2f, bar.timeToX(30000), bar.timeToX(25000), bar.timeToX(20000));
        tap(firstRow(() -> tab[0].recyclerView).findViewById(R.id.tvUseMusic));

        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(PlayRingtoneBottomDialog.TAG) != null);
        File[] cut = new File(new AppFileManager().getExternalBaseDir() + AppFileManager.mp3CutterFolder).listFiles();
        assertEquals(1, cut.length);
        double seconds = Double.parseDouble(probeDuration(cut[0]));
        assertTrue("cut " + seconds + " s", Math.abs(seconds - 15) < 0.1);

        tap(activity.findViewById(R.id.imgMyCreation));
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppFileManager.mp3CutterFolder, list.getStringExtra("FolderName"));
        AudioCreationActivity creations = (AudioCreationActivity) StartProgram.launch(list);
        assertEquals(cut[0].getAbsolutePath(), creations.musicList.get(0).getPath());

        // the toolbar's back arrow leaves the cutter
        StartProgram.tapBackArrow(activity.toolbar);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSongWithoutATitleIsListedWithTheOthers() throws Exception {
        // a song whose file carries no title tag, read before the titled one
        File untitled = new File(song.getParentFile(), "untitled.mp3");
        Files.copy(song.toPath(), untitled.toPath());
        MediaStoreRows.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "artist", "_data", "duration", "_size", "is_music", "album_id"},
                new Object[]{8, null, "Band", untitled.getPath(), 30000, untitled.length(), 1, 1},
                new Object[]{7, "Long Song", "Band", song.getPath(), 30000, song.length(), 1, 1});
        AudioMpListActivity activity = (AudioMpListActivity) StartProgram.openFromHome(RuntimeEnvironment.getApplication(), R.id.btnMp3Cutter);
        final SongFolderFragment[] tab = new SongFolderFragment[1];
        firstRow(() -> (tab[0] = (SongFolderFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0")) == null ? null : tab[0].recyclerView);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tab[0].recyclerView.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = tab[0].recyclerView.findViewHolderForAdapterPosition(i);
            if (row != null && row.getItemViewType() == 0) titles.add(((TextView) row.itemView.findViewById(R.id.tvMusicName)).getText().toString());
        }
        assertEquals(Arrays.asList("unknown", "Long Song"), titles);
    }

    static String probeDuration(File file) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).start();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            return r.readLine().trim();
        } finally {
            p.waitFor();
        }
    }
}
