/*
 * Each test rebuilds the host activity, waits for the app's ad-data fetch to settle, and then
 * wipes the app data folder. It then optionally writes a one-category, one-particle own-ad set
 * through AdDataLoader. Next it builds InterstitialMediation with a listener that counts calls and
 * starts ExitActivity, and idles the main looper so loading finishes. Finally it calls showAd and
 * checks the dialog, the counter and the next started activity on the shared home and dismissed
 * fields.
 */
package app.ads.interstitial;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.ads.AdDataLoader;
import app.ads.PrefManager;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.activityinternational.ExitActivity;
import com.r15.provideomaker.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The interstitial mediation as the exit path uses it (flag 0, AdMob first; the dismiss listener
 * opens ExitActivity): AdMob never fills here, so the app's own ad from the cached ad data is shown
 * instead, and without such data the listener runs at once, so navigation always continues.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialMediationTest {

    /**
     * Hosts the ad and records the intents it starts; setUp builds a new one for each test.
     */
    private Activity home;
    /**
     * Counts listener calls, so the tests can tell "not yet" (0 while the own dialog is up) from
     * "exactly once" (1 after close or with no ad).
     */
    private int dismissed;

    @BeforeClass
    public static void startServer() {
        // Started once for the class, before any activity's start fetches the ad data that
        // awaitAdDataFetch waits for.
        contentapi.ContentApiServer.start();
    }

    @Before
    public void setUp() throws InterruptedException {
        home = Robolectric.buildActivity(Activity.class).setup().get();
        dismissed = 0;
        // The wait must come before the wipe, otherwise a late fetch could write ad data back into
        // the fresh folder.
        awaitAdDataFetch(home);
        StartProgram.freshAppDataDir(home);
    }

    /**
     * The app's start fetches the in-house ad data (only an "Apps" category here); let it land,
     * then start from an empty app data folder, so each test starts without own-ad data.
     */
    static void awaitAdDataFetch(Activity activity) throws InterruptedException {
        // The fetch counts as landed once this preference key holds a non-empty value.
        PrefManager prefs = PrefManager.create(activity);
        long end = System.currentTimeMillis() + 10000;
        // The loop gives up after 10000 ms without failing, so a test just goes on if the key
        // never gets set.
        while (prefs.getString("pref_last_load_time_banner_ads", "").isEmpty() && System.currentTimeMillis() < end) {
            // Idling runs callbacks posted to the main thread, and the short sleep lets background
            // work move on between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private InterstitialMediation exitAd(int flag) {
        // With flag 0 the AdMob unit here never fills, so whether an ad shows depends only on the
        // cached own-ad data.
        InterstitialMediation ad = new InterstitialMediation(home, "ca-app-pub-test/exit", "", flag, new AdDismissListener() {
            @Override
            public void onDismissed() {
                dismissed++;
                home.startActivity(new Intent(home, ExitActivity.class));
            }
        });
        // Lets the load attempts and the own-ad load finish before a test reads fallbackLoader.
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    private void cacheOwnInterstitial() {
        cacheOwnInterstitial("Install");
    }

    private void cacheOwnInterstitial(String actionText) {
        AdDataLoader.saveAllAdsJson(home, "[{\"pcat_id\":\"1\",\"pcat_name\":\"Int\",\"category_image_path\":\"\",\"particle_path\":\"\"}]");
        // part_json is itself a JSON string inside the JSON, hence the doubled escapes; actionText
        // fills action_btn_text, and close_btn_text is fixed to "Close".
        AdDataLoader.saveParticlesJson(home, "[{\"pcat_id\":\"1\",\"part_name\":\"promo\",\"part_filepath\":\"\",\"part_image\":\"\","
                + "\"part_json\":\"{\\\"type\\\":\\\"app\\\",\\\"is_only_img\\\":\\\"no\\\",\\\"name\\\":\\\"Promo App\\\",\\\"action_btn_text\\\":\\\"" + actionText + "\\\","
                + "\\\"close_btn_text\\\":\\\"Close\\\",\\\"action_btn_link\\\":\\\"market://details?id=promo.app\\\",\\\"desc_text_one\\\":\\\"One\\\","
                + "\\\"desc_text_two\\\":\\\"Two\\\",\\\"pkg_name\\\":\\\"promo.app\\\",\\\"rating\\\":\\\"4\\\",\\\"downloads\\\":\\\"1\\\"}\"}]", "Int");
    }

    @Test
    public void withoutAnyAdTheExitScreenOpensAtOnce() {
        InterstitialMediation ad = exitAd(0);
        assertFalse(ad.fallbackLoader.isAdShown());

        // With nothing loaded, showAd calls the listener synchronously: the counter is 1 without
        // any looper idle.
        ad.showAd();
        assertEquals(1, dismissed);
        assertEquals(ExitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void admobNoFillShowsTheOwnAdAndClosingItOpensTheExitScreen() {
        cacheOwnInterstitial();
        InterstitialMediation ad = exitAd(0);
        // The own ad is already loaded here, because exitAd idled the looper after construction.
        assertTrue(ad.fallbackLoader.isAdShown());

        ad.showAd();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // While the own dialog is open the listener has not run, so navigation waits for the user.
        assertEquals(0, dismissed);

        // The close button's text comes from close_btn_text in the cached particle.
        assertEquals("Close", ((TextView) shown.findViewById(R.id.imbtClose)).getText().toString());
        tap(shown.findViewById(R.id.imbtClose));
        assertEquals(1, dismissed);
        assertEquals(ExitActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownAdWithoutButtonTextStillOpensItsLink() {
        // An empty action_btn_text, so the install button has no text.
        cacheOwnInterstitial("");
        InterstitialMediation ad = exitAd(0);
        ad.showAd();
        shadowOf(Looper.getMainLooper()).idle();

        // The button still opens an ACTION_VIEW intent for action_btn_link.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.imbtInstall));
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=promo.app", link.getDataString());
    }

    @Test
    public void ownAdOnlyFlagSkipsTheNetworks() {
        cacheOwnInterstitial();
        // With flag 4 no AdMob object is created, yet the own ad still loads.
        InterstitialMediation ad = exitAd(4);
        assertTrue(ad.fallbackLoader.isAdShown());
        assertEquals(null, ad.adMobInterstitial);
    }
}
