package com.lanmefen.international.song.actvity;

import static com.lanmefen.international.StartProgram.tap;
import static com.lanmefen.international.seeallactivity.AnimationStoryActivityTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioPlayer;
import app.audio.SongData;
import app.music.ui.LocalMusicFragment;
import app.music.ui.OnlineMusicMainFragment;
import app.music.ui.SongFolderFragment;
import audio.tabs.AudioListFragment;

import com.evvario.bridge.AndroidPluginClassTest;
import com.lanmefen.international.MediaStoreRows;
import com.lanmefen.international.StartProgram;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.seeallactivity.MbitInternationMainActivity;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.lanmefen.international.view.PlayMusicControllerView;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import contentapi.ContentApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * The editor's music button opens the music picker: an online song is downloaded, played and used
 * from its row; a local song is picked from its folder, a part of it chosen on the range bar and
 * used. Taps and drags go to the screen as touches. The app is signed here as on a device, and a
 * downloaded song is encrypted as the real server serves it, with the key made from that signature.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectMusicActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        ContentApiServer.start();
    }

    @Before
    public void setUp() {
        StartProgram.freshAppDataDir(app);
        UnityPlayer.sentMessages.clear();
        // the player of this host plays any file as 40 s of sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(40000, 0));
        // and answers calls in a wrong state with an error, as a device does
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        StartProgram.signApp(app);
    }

    /** From the launcher to the editor, whose music button opens the picker. */
    public static SelectMusicActivity openPicker(Application app) throws Exception {
        Activity launcher = StartProgram.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (shadowOf(launcher).getNextStartedActivity() != null) {
        }
        MainUnityPlayerActivity editor = MyApplication.getInstance().unityPlayerActivity;
        // the editor's buttons show once a template has opened it
        editor.showEditorLayout("m");
        tap(editor.findViewById(R.id.llAddMusicPreview));
        Intent picker = shadowOf(editor).getNextStartedActivity();
        assertEquals(SelectMusicActivity.class.getName(), picker.getComponent().getClassName());
        return (SelectMusicActivity) StartProgram.launch(picker);
    }

    /** The first row of a list once it is laid out on the screen. */
    public static View firstRow(Callable<RecyclerView> list) throws Exception {
        waitUntil(() -> list.call() != null && list.call().findViewHolderForAdapterPosition(0) != null);
        return list.call().findViewHolderForAdapterPosition(0).itemView;
    }

    static boolean showsButton(View view) {
        if (view instanceof Button) return view.isShown();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsButton(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    /** A finger pressed on the screen at (x, y) of the view, moved to each further x, and lifted. */
    public static void touch(View view, float y, float... xs) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View screen = view.getRootView();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * i, action, at[0] + xs[i], at[1] + y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * xs.length, MotionEvent.ACTION_UP, at[0] + xs[xs.length - 1], at[1] + y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anOnlineSongIsDownloadedPlayedAndUsedFromItsRow() throws Exception {
        SelectMusicActivity select = openPicker(app);
        OnlineMusicMainFragment online = (OnlineMusicMainFragment) select.tabFragments.get(0);
        Callable<AudioListFragment> category = () -> (AudioListFragment) online.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        View row = firstRow(() -> category.call() == null ? null : category.call().recyclerView);
        SongData song = category.call().musicItems.get(0);
        assertEquals("Rose Love", song.getThemeName());
        // the list holds an ad row; with no ad filled, no row shows a (grey, empty) button
        assertTrue(category.call().musicItems.stream().anyMatch(SongData::isFlagged));
        assertFalse(showsButton(category.call().recyclerView));

        // a tap on the song's row downloads it
        tap(row.findViewById(R.id.image_layout));
        waitUntil(() -> song.available);
        byte[] mp3 = Files.readAllBytes(new File("stubs/data/files/sounds/rose_love.mp3").toPath());
        assertArrayEquals(mp3, Files.readAllBytes(new File(song.getTitle()).toPath()));
        StartProgram.encryptAsTheServer(new File(song.getTitle()));

        // the next tap decrypts and plays it
        row = firstRow(() -> category.call().recyclerView);
        tap(row.findViewById(R.id.image_layout));
        waitUntil(() -> AudioPlayer.player.isPlaying());
        assertEquals(song.getFilePath(), AudioPlayer.playingPath);
        assertArrayEquals(mp3, Files.readAllBytes(new File(song.getFilePath()).toPath()));

        // "use" hands it to the editor's scene with its length in seconds
        tap(firstRow(() -> category.call().recyclerView).findViewById(R.id.tvUseMusic));
        assertArrayEquals(new String[]{"SelectMusic", "GetSelectedMusicPath", song.getFilePath() + "?0?40"}, UnityPlayer.lastMessage);
        assertTrue(select.isFinishing());
    }

    @Test
    public void aServerErrorShowsRetryOnTheOnlineTab() throws Exception {
        String host = System.getProperty("content.api.host");
        // under /files/ the content server answers each API path 404, as a failing server does
        System.setProperty("content.api.host", host + "/files");
        try {
            OnlineMusicMainFragment online = (OnlineMusicMainFragment) openPicker(app).tabFragments.get(0);
            waitUntil(online.retryLayout::isShown);
            assertFalse(online.loadingLayout.isShown());
        } finally {
            System.setProperty("content.api.host", host);
        }
    }

    /** The theme screen opened first fills the store the picker reads: a music theme's song is used. */
    @Test
    public void afterTheThemeScreenASongOfItsThemesIsUsed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        StartProgram.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        MbitInternationMainActivity themes = (MbitInternationMainActivity) StartProgram.launch(new Intent(app, MbitInternationMainActivity.class));
        waitUntil(() -> themes.tabLayout.getTabCount() > 1);

        SelectMusicActivity select = openPicker(app);
        OnlineMusicMainFragment online = (OnlineMusicMainFragment) select.tabFragments.get(0);
        Callable<AudioListFragment> category = () -> (AudioListFragment) online.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        View row = firstRow(() -> category.call() == null ? null : category.call().recyclerView);
        SongData song = category.call().musicItems.get(0);
        tap(row.findViewById(R.id.image_layout));
        waitUntil(() -> song.available);
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/sounds/gulabi_prem.mp3").toPath()), Files.readAllBytes(new File(song.getTitle()).toPath()));
        StartProgram.encryptAsTheServer(new File(song.getTitle()));
        tap(firstRow(() -> category.call().recyclerView).findViewById(R.id.tvUseMusic));
        assertArrayEquals(new String[]{"SelectMusic", "GetSelectedMusicPath", song.getFilePath() + "?0?40"}, UnityPlayer.lastMessage);
    }

    /** A downloaded song that does not decrypt with the app's key is not used: nothing goes to the scene, the picker stays. */
    @Test
    public void aSongThatFailsToDecryptIsNotUsed() throws Exception {
        SelectMusicActivity select = openPicker(app);
        OnlineMusicMainFragment online = (OnlineMusicMainFragment) select.tabFragments.get(0);
        Callable<AudioListFragment> category = () -> (AudioListFragment) online.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        View row = firstRow(() -> category.call() == null ? null : category.call().recyclerView);
        SongData song = category.call().musicItems.get(0);
        tap(row.findViewById(R.id.image_layout));
        waitUntil(() -> song.available);
        // left as downloaded: not encrypted with the app's key
        UnityPlayer.sentMessages.clear();
        tap(firstRow(() -> category.call().recyclerView).findViewById(R.id.tvUseMusic));
        assertTrue(UnityPlayer.sentMessages.isEmpty());
        assertFalse(select.isFinishing());
    }

    @Test
    public void aLocalSongIsPickedFromItsFolderAndAPartOfItUsed() throws Exception {
        File song = new File(Environment.getExternalStorageDirectory(), "Music/local_song.mp3");
        song.getParentFile().mkdirs();
        AndroidPluginClassTest.ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=40", song.getPath());
        MediaStoreRows.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "artist", "_data", "duration", "_size", "is_music", "album_id"},
                new Object[]{11, "Local Song", "Band", song.getPath(), 40000, song.length(), 1, 1});

        SelectMusicActivity select = openPicker(app);
        tap(select.tabLayout.getTabAt(1).view);
        // the pager slides to the tab's page as the screen's frames are drawn
        View screen = select.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        waitUntil(() -> {
            screen.draw(frame);
            return select.viewPager.getScrollX() == select.viewPager.getWidth();
        });
        LocalMusicFragment local = (LocalMusicFragment) select.tabFragments.get(1);
        Callable<SongFolderFragment> folder = () -> (SongFolderFragment) local.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        View row = firstRow(() -> folder.call() == null ? null : folder.call().songRecycler);
        // the listed songs only: no "not found", no player before a song plays, no second one
        for (int id : new int[]{R.id.tv_no_music_found, R.id.song_not_found, R.id.rl_cuttor_main, R.id.nest_norefresh_view, R.id.music_control_bar, R.id.font_title}) {
            assertFalse(local.rootView.findViewById(id).isShown());
        }

        // a tap on the song plays it and shows its range bar: the first 30 s
        tap(row.findViewById(R.id.image_layout));
        waitUntil(() -> local.musicPlayer.isPlaying());
        PlayMusicControllerView bar = local.controllerView;
        assertEquals(30000, bar.endTime);
        assertTrue(bar.isShown() && local.rootView.findViewById(R.id.btn_play_music).isShown());
        assertFalse(local.rootView.findViewById(R.id.music_control_bar).isShown());

        // the end handle dragged to just past 15 s (the scene gets whole seconds)
        touch(bar, bar.getHeight() / 2f, bar.timeToX(30000), bar.timeToX(20000), bar.timeToX(15500));
        assertTrue(local.musicPlayer.isPlaying());
        tap(firstRow(() -> folder.call().songRecycler).findViewById(R.id.tvUseMusic));
        assertArrayEquals(new String[]{"SelectMusic", "GetSelectedMusicPath", song.getPath() + "?0?15"}, UnityPlayer.lastMessage);
        assertTrue(select.isFinishing());
    }

    /** A local song of over an hour shows its length as hours, minutes within the hour and seconds. */
    @Test
    public void aLocalSongOfOverAnHourShowsItsLengthInHoursAndMinutes() throws Exception {
        File song = new File(Environment.getExternalStorageDirectory(), "Music/long_song.mp3");
        song.getParentFile().mkdirs();
        AndroidPluginClassTest.ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=2", song.getPath());
        MediaStoreRows.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "artist", "_data", "duration", "_size", "is_music", "album_id"},
                new Object[]{12, "Long Song", "Band", song.getPath(), 3723000, song.length(), 1, 1});

        SelectMusicActivity select = openPicker(app);
        tap(select.tabLayout.getTabAt(1).view);
        View screen = select.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        waitUntil(() -> {
            screen.draw(frame);
            return select.viewPager.getScrollX() == select.viewPager.getWidth();
        });
        LocalMusicFragment local = (LocalMusicFragment) select.tabFragments.get(1);
        Callable<SongFolderFragment> folder = () -> (SongFolderFragment) local.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        View row = firstRow(() -> folder.call() == null ? null : folder.call().songRecycler);
        assertEquals("01:02:03", ((android.widget.TextView) row.findViewById(R.id.tvMusicEndTime)).getText().toString());
    }
}
