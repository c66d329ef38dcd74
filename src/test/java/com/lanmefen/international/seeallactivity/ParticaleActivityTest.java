/*
 * Robolectric tests that drive the particle-effect list screen and Home's reels row against
 * ContentApiServer, which is started once for the class. Before each test, setUp wipes the app
 * data, signs the app and opens the package's launcher activity. The Home test reuses that
 * launcher to reach HomeActivity. Both download tests pass through opensOnlyOnceTheBundleDecrypts,
 * which leaves the second tap's started intent in the queue so the caller can check it is the
 * gallery. The error test points ContentApiServer.HOST_PROPERTY at a throwaway HttpServer and puts
 * the old value back in finally.
 */
package com.lanmefen.international.seeallactivity;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.category.ui.ParticleFragment;
import app.home.HomeFragment;
import app.model.ParticleItem;

import com.lanmefen.international.videogalleryinternational.activity.VideoGallaryActivityinter;
import com.lanmefen.international.StartProgram;
import com.lanmefen.international.home.activity.HomeActivity;
import com.r15.provideomaker.R;
import com.sun.net.httpserver.HttpServer;

import contentapi.ContentApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Particle reels: the see-all screen lists the server's particle effects by category (tab 1: the
 * first category), and Home's reels row the new ones; an effect is downloaded (song and bundle),
 * and tapping it again opens the photo/video gallery once its bundle decrypts with the app's key.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticaleActivityTest {

    /**
     * Set by setUp for each test; the Home test takes the next activity it started to get
     * HomeActivity.
     */
    Activity launcher;

    @BeforeClass
    public static void startServer() {
        // Retrofit and OkHttp pick their Android platform (callbacks on the main thread) by this name
        System.setProperty("java.vm.name", "Dalvik");
        ContentApiServer.start();
    }

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Wiping app data first means each test starts with no effect downloaded, so the first tap
        // below downloads rather than opens.
        StartProgram.freshAppDataDir(context);
        StartProgram.signApp(context);
        launcher = StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    @Test
    public void particleIsDownloadedThenOpensTheGallery() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final ParticaleActivity activity = (ParticaleActivity) StartProgram.launch(new Intent(context, ParticaleActivity.class));
        // Tabs appear only after the category request returns, and at least two are needed because
        // index 1 is tapped next.
        AnimationStoryActivityTest.waitUntil(() -> activity.tabLayout.getTabCount() > 1);
        // the user opens the first category's tab
        AnimationStoryActivityTest.tapTab(activity, activity.tabLayout, activity.mViewPager, 1);
        ParticleFragment tab = AnimationStoryActivityTest.shownPage(activity, R.id.viewPager, 1);
        // The first item of the first category must be "Hearts", because the later byte checks
        // compare against the hearts stub files.
        final ParticleItem particle = tab.items.get(0);
        assertEquals("Hearts", particle.getThemeName());

        AnimationStoryActivityTest.waitUntil(() -> tab.recyclerView.findViewHolderForAdapterPosition(0) != null);
        tap(tab.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        // Position 0 is looked up again after the download, since the next tap needs a bound view
        // holder for that row.
        AnimationStoryActivityTest.waitUntil(() -> particle.isDownloaded() && tab.recyclerView.findViewHolderForAdapterPosition(0) != null);
        // Empties the started-activity queue so the assertNull inside the helper sees only what
        // the following tap starts.
        shadowOf(activity).clearNextStartedActivities();
        opensOnlyOnceTheBundleDecrypts(particle, activity, tab.recyclerView);

        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoGallaryActivityinter.class.getName(), gallery.getComponent().getClassName());
        // The image count is sent as the string "6", not as an int extra.
        assertEquals("6", gallery.getStringExtra("NoOfImages"));
    }

    @Test
    public void homeReelsParticleIsDownloadedThenOpensTheGallery() throws Exception {
        HomeActivity home = (HomeActivity) StartProgram.launch(shadowOf(launcher).getNextStartedActivity());
        // The tag is the one FragmentPagerAdapter gives page 0 under R.id.viewPager.
        HomeFragment homePage = (HomeFragment) home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        final RecyclerView row = homePage.reelsRecycler;
        AnimationStoryActivityTest.waitUntil(() -> row.getAdapter() != null && row.findViewHolderForAdapterPosition(0) != null);
        final ParticleItem particle = homePage.particleItems.get(0);
        assertEquals("Hearts", particle.getThemeName());

        tap(row.findViewHolderForAdapterPosition(0).itemView);
        AnimationStoryActivityTest.waitUntil(() -> particle.isDownloaded() && row.findViewHolderForAdapterPosition(0) != null);
        // The downloaded song and bundle must match the stub files byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/sounds/hearts.mp3").toPath()), Files.readAllBytes(new File(particle.getSongPath()).toPath()));
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/bundles/hearts.mbit").toPath()), Files.readAllBytes(new File(particle.getMbitPath()).toPath()));
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the home screen started while opening
        }
        opensOnlyOnceTheBundleDecrypts(particle, home, row);

        Intent gallery = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoGallaryActivityinter.class.getName(), gallery.getComponent().getClassName());
        assertEquals("6", gallery.getStringExtra("NoOfImages"));
    }

    /**
     * Taps the downloaded effect as the local server serves its bundle (not encrypted with the app's
     * key): nothing opens. Then taps it encrypted as the real server serves it: the bundle is decrypted.
     */
    static void opensOnlyOnceTheBundleDecrypts(ParticleItem particle, Activity activity, RecyclerView list) throws Exception {
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Besides opening nothing, the failed decryption must not close the screen.
        assertFalse(activity.isFinishing());
        // Re-encrypts the file in place at getMbitPath; the next tap must then decrypt it to
        // getBundlePath with the original stub bytes.
        StartProgram.encryptAsTheServer(new File(particle.getMbitPath()));
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        // The intent this tap started is not read here, so the caller's getNextStartedActivity
        // gets it.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/bundles/hearts.mbit").toPath()), Files.readAllBytes(new File(particle.getBundlePath()).toPath()));
    }

    /** A server answering the category request with an error status: the retry panel shows, not the spinner. */
    @Test
    public void serverErrorShowsTheRetryPanel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port, which is read back through
        // getAddress().getPort().
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // A length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        // Saved so the finally block can restore it for later tests that use ContentApiServer.
        String host = System.getProperty(ContentApiServer.HOST_PROPERTY);
        try {
            System.setProperty(ContentApiServer.HOST_PROPERTY, "http://127.0.0.1:" + failing.getAddress().getPort());
            final ParticaleActivity activity = (ParticaleActivity) StartProgram.launch(new Intent(context, ParticaleActivity.class));
            // The loading panel hides once the request fails, and then the retry panel must be
            // visible.
            AnimationStoryActivityTest.waitUntil(() -> !activity.rl_loading_pager.isShown());
            assertTrue(activity.ll_retry.isShown());
        } finally {
            System.setProperty(ContentApiServer.HOST_PROPERTY, host);
            failing.stop(0);
        }
    }
}
