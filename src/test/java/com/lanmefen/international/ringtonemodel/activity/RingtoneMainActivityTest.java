/*
 * Robolectric tests drive the ringtone screen end to end against the local content server that
 * startServer starts once for the whole class. Before each test StartProgram.freshAppDataDir runs,
 * the media player shadows are set and the launcher activity is started; each test then launches
 * RingtoneMainActivity itself and polls with waitUntil, which moves the main looper's clock on and
 * sleeps so the network threads can answer. openSheet is shared by the first two tests: it
 * downloads the first sound, opens its ringtone sheet and hands back both the sheet and the file.
 * The server address is a system property; the error test points it at another server and restores
 * it in finally.
 */
package com.lanmefen.international.ringtonemodel.activity;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.app.AppOpsManager;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Process;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import app.media.AppFileManager;
import app.model.AudioItem;
import app.ringtone.ui.RingtoneListFragment;

import com.lanmefen.international.StartProgram;
import com.sun.net.httpserver.HttpServer;
import com.lanmefen.international.activityinternational.AudioCreationActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.dilogview.PlayRingtoneBottomDialog;
import com.r15.provideomaker.R;

import contentapi.ContentApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Ringtones: the screen lists the server's sounds by category; a sound is downloaded, and "use"
 * opens the ringtone sheet, whose set-as button sets it as the phone ringtone (or, without the
 * write-settings grant, asks for it and keeps the file for the host's result); "my ringtones"
 * lists the downloaded files; scrolling to a category's end adds its further sounds.
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneMainActivityTest {

    /**
     * Runs once before any test of the class, so every test shares the one content server started
     * here.
     */
    @BeforeClass
    public static void startServer() {
        // Retrofit and OkHttp pick their Android platform (callbacks on the main thread) by this name
        System.setProperty("java.vm.name", "Dalvik");
        ContentApiServer.start();
    }

    /**
     * The shadows are installed before the launch so that any MediaPlayer created from then on
     * gets the 20 s length and the device-like error behaviour.
     */
    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        // the player of this host plays any file as 20 s of sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        // and answers calls in a wrong state with an error, as a device does
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // The launcher intent is looked up from the package manager, so setup starts whatever
        // activity the app declares as its entry point.
        StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /**
     * Gives up after 400 rounds: each round advances the main looper's clock by 50 ms (20 s of
     * looper time in all) and sleeps 20 ms of real time so background download and network threads
     * can make progress.
     */
    static void waitUntil(Callable<Boolean> done) throws Exception {
        // done is checked before each round, so a condition already true costs no waiting at all.
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // One more idle runs the callbacks posted by the step that made done true; done is then
        // checked again, so a condition met in this last idle still passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        org.junit.Assert.assertTrue("timed out", done.call());
    }

    /** The first row of the list, once it is laid out. */
    static View row(final RingtoneListFragment tab) throws Exception {
        // A view holder for position 0 exists only once the RecyclerView has laid that row out, so
        // this waits for it rather than reading it at once.
        waitUntil(() -> tab.recyclerView.findViewHolderForAdapterPosition(0) != null);
        return tab.recyclerView.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Opens the screen, downloads the first sound and opens its ringtone sheet from "use". */
    static PlayRingtoneBottomDialog openSheet(RingtoneMainActivity activity, File[] downloaded) throws Exception {
        StartProgram.waitForData(activity, 20000);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds the fragment of the pager's first tab.
        RingtoneListFragment tab = (RingtoneListFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        final AudioItem sound = tab.items.get(0);
        assertEquals("Soft Bell", sound.getSoundName());
        // Tapping the download icon starts the download; availableOffline is awaited next because
        // it is what the item reports once its file is saved.
        tap(row(tab).findViewById(R.id.iv_dowload));
        waitUntil(() -> sound.availableOffline);
        // The one-element array is the second result: the caller gets the file through it and the
        // sheet through the return value.
        downloaded[0] = new File(sound.getLocalPath());
        assertTrue(downloaded[0].exists());
        tap(row(tab).findViewById(R.id.image_layout));
        tap(row(tab).findViewById(R.id.tvUseMusic));
        // Runs the pending fragment transaction so the sheet can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        PlayRingtoneBottomDialog sheet = (PlayRingtoneBottomDialog) activity.getSupportFragmentManager().findFragmentByTag(PlayRingtoneBottomDialog.TAG);
        assertNotNull(sheet);
        // Drops any intents started before the sheet is open, so the caller's
        // getNextStartedActivity sees only what the sheet's buttons start.
        shadowOf(activity).clearNextStartedActivities();
        return sheet;
    }

    @Test
    public void soundIsDownloadedAndSetAsRingtone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RingtoneMainActivity activity = (RingtoneMainActivity) StartProgram.launch(new Intent(context, RingtoneMainActivity.class));
        // Filled by openSheet with the downloaded file.
        File[] file = new File[1];
        PlayRingtoneBottomDialog sheet = openSheet(activity, file);

        tap(sheet.getView().findViewById(R.id.btnSetRingtone));
        // The sheet's work may finish after the tap, so the test waits for the default ringtone
        // URI to become non-null.
        waitUntil(() -> RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE) != null);
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
        // Besides the system setting, a copy named ringtone.mp3 is expected under the app
        // storage's Ringtone folder.
        assertTrue(new File(AppFileManager.appStoragePath + "/Ringtone/ringtone.mp3").exists());

        // Robolectric records started activities instead of showing them, so the intent is read
        // back and launched by hand.
        tap(activity.findViewById(R.id.imgMyCreation));
        Intent mine = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioCreationActivity.class.getName(), mine.getComponent().getClassName());
        AudioCreationActivity list = (AudioCreationActivity) StartProgram.launch(mine);
        // The list's first entry must be the file downloaded through the sheet.
        assertEquals(file[0].getAbsolutePath(), list.musicList.get(0).getPath());
    }

    @Test
    public void withoutTheSettingsGrantTheSheetAsksForItAndKeepsTheFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Sets the write-settings app op to MODE_IGNORED for this app's uid before the screen is
        // launched.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);
        RingtoneMainActivity activity = (RingtoneMainActivity) StartProgram.launch(new Intent(context, RingtoneMainActivity.class));
        File[] file = new File[1];
        PlayRingtoneBottomDialog sheet = openSheet(activity, file);

        tap(sheet.getView().findViewById(R.id.btnSetRingtone));
        // The grant screen is started for a result, so it is read from the recorded for-result
        // starts rather than the plain ones.
        Intent grant = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, grant.getAction());
        // While the grant is pending, the downloaded file's path is held in
        // MyApplication.mediaTitle.
        assertEquals(file[0].getAbsolutePath(), MyApplication.mediaTitle);
        // With the grant missing nothing is set, so the default ringtone stays null.
        assertEquals(null, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
    }

    /** The list's sounds (not its ad rows). */
    static List<String> soundNames(RingtoneListFragment tab) {
        List<String> names = new ArrayList<>();
        // Ad rows are skipped by isAd, so the names follow only the sounds' order.
        for (AudioItem sound : tab.items) if (!sound.isAd()) names.add(sound.getSoundName());
        return names;
    }

    /**
     * The pinned screen size of 411 by 891 dp keeps how many rows fit on screen, and so how far
     * the list can scroll, the same on each run.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void loadMoreAddsTheCategorysOtherSounds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RingtoneMainActivity activity = (RingtoneMainActivity) StartProgram.launch(new Intent(context, RingtoneMainActivity.class));
        StartProgram.waitForData(activity, 20000);
        RingtoneListFragment tab = (RingtoneListFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        // Called only for its wait on the first row's layout; the row itself is not used.
        row(tab);
        com.lanmefen.international.seeallactivity.AnimationStoryActivityTest.assertOnlyListShown(activity, tab.recyclerView);
        // the user scrolls down, a step at a time, to the end of the category's first six sounds
        while (tab.recyclerView.canScrollVertically(1)) {
            // Steps of 10 px with an idle after each let the list's scroll handling run at each
            // position; the loop goes on while appended rows make the list scrollable again.
            tab.recyclerView.scrollBy(0, 10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // More than six names means the category's further sounds have been added after the first
        // six.
        waitUntil(() -> soundNames(tab).size() > 6);
        List<String> names = soundNames(tab);
        // The two further sounds, Birthday Tune and Sweet Chime, must follow the first six in
        // order.
        assertEquals(Arrays.asList("Soft Bell", "Rose Love", "Hearts", "Sparkle", "Melody", "Beat", "Birthday Tune", "Sweet Chime"), names);
    }

    /** The server answers an error status: the loading panel goes and the retry panel shows. */
    @Test
    public void serverErrorShowsRetry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String host = System.getProperty(ContentApiServer.HOST_PROPERTY);
        // Port 0 lets the system pick a free port; the chosen one is read back from getAddress.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers status 500; a length of -1 tells HttpExchange to send no body.
        failing.createContext("/", exchange -> { exchange.sendResponseHeaders(500, -1); exchange.close(); });
        failing.start();
        try {
            System.setProperty(ContentApiServer.HOST_PROPERTY, "http://127.0.0.1:" + failing.getAddress().getPort());
            RingtoneMainActivity activity = (RingtoneMainActivity) StartProgram.launch(new Intent(context, RingtoneMainActivity.class));
            // The retry panel appearing is the sign the failed request has been handled.
            waitUntil(() -> activity.retryLayout.isShown());
            assertFalse(activity.loadingLayout.isShown());
        } finally {
            // Restored in finally so later tests reach the content server again even if an
            // assertion fails; stop(0) closes the temporary server without delay.
            System.setProperty(ContentApiServer.HOST_PROPERTY, host);
            failing.stop(0);
        }
    }
}
