/*
 * Exercises Home's header slider under Robolectric against the local content server. Each test
 * launches Home through the launcher, waits for the slider's ViewPager adapter, and taps pages
 * with the shared tap helper. The main test walks every page after the ad page and records each
 * entry's type with its theme mode or target. It checks the screen, toast, store or share intent,
 * or Unity messages each tap yields. downloadedSliderItem sets up Home with the slider's ads off,
 * downloads one theme and keeps home, slider and pager in fields for the two tests that then
 * damage the downloaded file and tap again. The last test leaves the ad setting alone and works
 * the watch-ad dialog's buttons.
 */
package com.lanmefen.international.home.activity;

import static com.lanmefen.international.seeallactivity.AnimationStoryActivityTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import app.ads.PrefManager;
import app.dialogs.WatchAdDialog;
import app.home.adapter.HeaderSliderAdapter;
import app.media.OfflineAssetStore;
import app.model.SliderItem;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.cuttermp3.activity.AudioMpListActivity;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.ringtonemodel.activity.RingtoneMainActivity;
import com.lanmefen.international.seeallactivity.DailyFeedActvity;
import com.lanmefen.international.seeallactivity.WallpapersActivity;
import com.lanmefen.international.socialdownloder.facebookmodel.activity.FBMainActivity;
import com.lanmefen.international.socialdownloder.insatgrammodel.activity.MainActivitySaverInsta;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsStatusMainActivity;
import com.r15.provideomaker.R;
import com.smarteist.autoimageslider.SliderView;
import com.unity3d.player.UnityPlayer;

import contentapi.ContentApiServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Home's header slider: each entry, tapped, opens what its type (Theme_Name) and target (Theme_Info)
 * say: a tool screen, a theme downloaded and handed on, the app's store page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSliderTest {

    @BeforeClass
    public static void startServer() {
        // Code that reads java.vm.name sees Dalvik; set once before the server starts for all
        // tests in the class.
        System.setProperty("java.vm.name", "Dalvik");
        ContentApiServer.start();
    }

    /** Turns the slider to the page, as a swipe does, and taps its middle. */
    static void tap(SliderView slider, ViewPager pager, int page) {
        // Without smooth scrolling the page switches at once; idling the main looper lets the
        // switch settle before the touch arrives.
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Both events share one down time as a single gesture, and the up comes 50 ms later at the
        // same centre point, so the slider reads a tap, not a drag.
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slider.getWidth() / 2f, slider.getHeight() / 2f, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, slider.getWidth() / 2f, slider.getHeight() / 2f, 0));
        // Idles again so click handlers posted by the tap have run before the caller checks
        // toasts, intents or messages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a whole file, a relative path resolving against the working directory; used to compare
     * downloaded and extracted files with the files under stubs/data/files.
     */
    static byte[] bytes(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    @Test
    public void eachSliderEntryOpensWhatItsTypeAndTargetSay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        StartProgram.signApp(context);
        // the remote config's answer: no video ad before a slider theme's download
        PrefManager.create(context).putString("tag_beely_story_video_ads_header_slider", "off");
        HomeActivity home = (HomeActivity) StartProgram.launch(shadowOf(StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()))).getNextStartedActivity());
        SliderView slider = home.findViewById(R.id.imageSlider);
        // The SliderView's first child is taken as its ViewPager; the cast fails if it is laid out
        // otherwise.
        ViewPager pager = (ViewPager) slider.getChildAt(0);
        // More than one page means at least one entry besides the ad on page 0.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        HeaderSliderAdapter adapter = (HeaderSliderAdapter) pager.getAdapter();
        // Drains intents started while Home opened, so each tap's intent is the next one read.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        // Drops Unity messages sent while Home opened, so index 0 below is a tap's first message.
        UnityPlayer.sentMessages.clear();
        // the default particle's bundle is on the device (its packed asset is encrypted with the signing key)
        new File(OfflineAssetStore.getPartDataDir(context), "sparkle.unity3d").createNewFile();

        // Maps each explore target to the screen its tap must start; a target missing from the
        // map, other than pro, makes getName throw a NullPointerException.
        Map<String, Class<?>> screens = Map.of("insta", MainActivitySaverInsta.class, "fb", FBMainActivity.class, "whatsapps", WtsStatusMainActivity.class,
                "wallpaper", WallpapersActivity.class, "ringtone", RingtoneMainActivity.class, "mp3cutter", AudioMpListActivity.class, "feeds", DailyFeedActvity.class);
        List<String> entries = new ArrayList<>();
        // page 0 is the header's native ad
        for (int page = 1; page < adapter.getCount(); page++) {
            // sliderItems is indexed by page, so index 0 is the ad page's slot in the same list.
            SliderItem item = adapter.sliderItems.get(page);
            String type = item.getItemType();
            // Themes are recorded by mode and other entries by target, giving strings such as
            // theme 2 or explore insta that the final assertion compares in order.
            entries.add(type + " " + (type.equals("theme") ? item.getThemeMode() : item.getTarget()));
            tap(slider, pager, page);
            // The pro target starts no screen, only a toast.
            if (type.equals("explore") && item.getTarget().equals("pro")) {
                assertEquals("mbit Pro Version Coming Soon!", ShadowToast.getTextOfLatestToast());
            } else if (type.equals("explore")) {
                assertEquals(screens.get(item.getTarget()).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            } else if (type.equals("theme")) {
                // The first tap on a theme downloads it; the wait polls until the item reports
                // itself downloaded.
                waitUntil(item::isDownloaded);
                if (item.getThemeMode().equals("2")) {
                    // Mode 2 is downloaded unchanged, byte for byte the stub bundle.
                    assertArrayEquals(bytes("stubs/data/files/bundles/sparkle.mbit"), bytes(item.getLocalPath()));
                    // the real server serves the bundle encrypted with the app's key
                    StartProgram.encryptAsTheServer(new File(item.getLocalPath()));
                }
                // Cleared again so index 0 below is the first message of the second tap.
                UnityPlayer.sentMessages.clear();
                // The second tap on the downloaded theme opens it.
                tap(slider, pager, page);
                if (item.getThemeMode().equals("2")) {
                    // the bundle is decrypted for the scene
                    assertArrayEquals(bytes("stubs/data/files/bundles/sparkle.mbit"), bytes(item.getExtractPath()));
                    assertArrayEquals(bytes("stubs/data/files/sounds/sparkle.mp3"), bytes(item.getSoundLocalPath()));
                    assertArrayEquals(bytes("stubs/data/files/thumbs/slider_reels.png"), bytes(item.getBigThumbnailLocalPath()));
                    // Each sent message holds the target object, the method and the payload; the
                    // first must be TemplateLoader's LoadWholeData with a JSON payload.
                    String[] message = UnityPlayer.sentMessages.get(0);
                    assertEquals("TemplateLoader LoadWholeData", message[0] + " " + message[1]);
                    JSONObject json = new JSONObject(message[2]);
                    // The prefab name matches the bundle's file name, sparkle.
                    assertEquals("sparkle", json.getString("PrefabName"));
                    assertEquals(item.getSoundLocalPath(), json.getString("SongPath"));
                    // The big thumbnail is the first entry in the images array handed to the
                    // scene.
                    assertEquals(item.getBigThumbnailLocalPath(), json.getJSONArray("imagesPath").getString(0));
                } else {
                    // The other modes keep the stub bundle's file name and content, and the second
                    // tap opens the picker.
                    assertArrayEquals(bytes("stubs/data/files/bundles/" + new File(item.getLocalPath()).getName()), bytes(item.getLocalPath()));
                    Intent picker = shadowOf(home).getNextStartedActivity();
                    assertEquals(ImageSelectionActivity.class.getName(), picker.getComponent().getClassName());
                    if (item.getThemeMode().equals("0")) {
                        // Mode 0 asks for 4 photos at hight 1280 and width 720, joined with
                        // spaces.
                        assertEquals("4 1280 720", picker.getStringExtra("NoOfImages") + " " + picker.getIntExtra("hight", 0) + " " + picker.getIntExtra("width", 0));
                    } else {
                        // Per the final entry list, the only other theme mode is 1, which passes
                        // 50 as NoOfImages and first sends LoadThemeFromStorage to
                        // LoadSlideshowBundle.
                        assertEquals("50", picker.getStringExtra("NoOfImages"));
                        assertEquals("LoadSlideshowBundle LoadThemeFromStorage", UnityPlayer.sentMessages.get(0)[0] + " " + UnityPlayer.sentMessages.get(0)[1]);
                    }
                }
            } else if (type.equals("app")) {
                // The app entry starts ACTION_VIEW on its target URI.
                Intent store = shadowOf(home).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW + " market://details?id=com.r15.photoeditor", store.getAction() + " " + store.getDataString());
            } else {
                // "share": the share sheet with the app's store link
                Intent share = shadowOf(home).getNextStartedActivity();
                assertEquals(Intent.ACTION_SEND, share.getAction());
                // The shared text must end with an id parameter set to this app's package name.
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + context.getPackageName()));
            }
        }
        // Fixes the order and the count of entries in the slider data: 13 after the ad page. share
        // has an empty target, hence the space before its comma.
        assertEquals("[theme 2, theme 1, theme 0, explore insta, explore fb, explore whatsapps, explore wallpaper, explore ringtone, "
                + "explore mp3cutter, explore feeds, explore pro, share , app market://details?id=com.r15.photoeditor]", entries.toString());
    }

    /**
     * Set by downloadedSliderItem and read by the test that called it; JUnit makes a new instance
     * for each test, so none carries over.
     */
    private HomeActivity home;
    private SliderView slider;
    private ViewPager pager;

    /** Home from the launcher with the slider's ads off and the app signed; taps slider page {@code page} and waits for its download. */
    private SliderItem downloadedSliderItem(int page, String typeAndMode) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        StartProgram.signApp(context);
        // Turns the video ad off so the first tap downloads at once.
        PrefManager.create(context).putString("tag_beely_story_video_ads_header_slider", "off");
        home = (HomeActivity) StartProgram.launch(shadowOf(StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()))).getNextStartedActivity());
        slider = home.findViewById(R.id.imageSlider);
        pager = (ViewPager) slider.getChildAt(0);
        // Waits for more pages than page, so get(page) is in range.
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > page);
        SliderItem item = ((HeaderSliderAdapter) pager.getAdapter()).sliderItems.get(page);
        // Guards each test's premise: the page must hold a theme of the given mode, for example
        // theme 2 on page 1.
        assertEquals(typeAndMode, item.getItemType() + " " + item.getThemeMode());
        tap(slider, pager, page);
        waitUntil(item::isDownloaded);
        return item;
    }

    /** A slider particle theme whose bundle does not decrypt with the app's key is not opened: nothing goes to the scene, Home stays. */
    @Test
    public void aSliderThemeThatFailsToDecryptIsNotOpened() throws Exception {
        // Page 1 holds the mode 2 particle theme.
        SliderItem item = downloadedSliderItem(1, "theme 2");
        // the bundle as the local server serves it: not encrypted with the app's key
        Files.write(new File(item.getLocalPath()).toPath(), bytes("stubs/data/files/bundles/sparkle.mbit"));
        // Earlier messages are dropped so the emptiness check covers only the next tap.
        UnityPlayer.sentMessages.clear();
        tap(slider, pager, 1);
        // The failure surfaces as a toast.
        assertEquals("Unable to open theme", ShadowToast.getTextOfLatestToast());
        assertTrue(UnityPlayer.sentMessages.isEmpty());
        // the editor's theme bar stays hidden
        assertFalse(MyApplication.getInstance().unityPlayerActivity.findViewById(R.id.llGalleryPreview).isShown());
        // Home is not finishing, so the app stays on it.
        assertFalse(home.isFinishing());
    }

    /** A slider photo theme whose archive is cut short (a partial download) is not opened: nothing goes to the scene, Home stays. */
    @Test
    public void aSliderThemeWhoseArchiveIsCutShortIsNotOpened() throws Exception {
        // Page 2 holds the mode 1 photo theme.
        SliderItem item = downloadedSliderItem(2, "theme 1");
        // a theme archive cut short halfway (a partial download), encrypted with the app's key as the real server serves it
        byte[] bundle = new byte[8192];
        // A fixed seed gives the same 8192 bytes on every run, so the archive and its halfway cut
        // are reproducible.
        new Random(1).nextBytes(bundle);
        ByteArrayOutputStream archive = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(archive)) {
            // The entry places theme.unity3d under a folder named after the theme.
            zip.putNextEntry(new ZipEntry(item.getThemeName() + "/theme.unity3d"));
            zip.write(bundle);
        }
        // Keeps the first half of the closed archive, which drops its end, including the central
        // directory that ZIP readers locate from the end.
        Files.write(new File(item.getLocalPath()).toPath(), Arrays.copyOf(archive.toByteArray(), archive.size() / 2));
        // Encrypted after the cut, so the failure lies in the archive and not in the key.
        StartProgram.encryptAsTheServer(new File(item.getLocalPath()));
        // Drains intents started so far, so the null check after the tap covers only that tap.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        UnityPlayer.sentMessages.clear();
        tap(slider, pager, 2);
        assertTrue(UnityPlayer.sentMessages.isEmpty());
        // No picker or other screen is started.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
    }

    /** Without Pro, a slider theme first offers a video ad (rewarded interstitial when rewardType is 0); each button does its part. */
    @Test
    public void sliderThemeOffersAVideoAdWhoseButtonsWork() throws Exception {
        // Unlike the other tests, the app is not signed and the slider's ad setting is not turned
        // off, so a tap on a theme brings up the ad dialog.
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        HomeActivity home = (HomeActivity) StartProgram.launch(shadowOf(StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()))).getNextStartedActivity());
        SliderView slider = home.findViewById(R.id.imageSlider);
        ViewPager pager = (ViewPager) slider.getChildAt(0);
        waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        List<String> words = new ArrayList<>();
        // Each pass taps page 1 afresh to open the dialog, then taps one control: the heading, No
        // thanks, Pro, Watch ad, and the No thanks of the rewarded interstitial layout.
        for (int id : new int[]{R.id.tvHeading, R.id.tvNothanks, R.id.llPro, R.id.tvWatchAd, R.id.tvNothanksForRewaredInt}) {
            // rewardType is 0 only for the last control; that layout hides Watch ad, as the
            // isShown assertion checks.
            MyApplication.getInstance().rewardType = id == R.id.tvNothanksForRewaredInt ? 0 : 1;
            tap(slider, pager, 1);
            // The dialog is found by its tag; if it is absent, dialog is null and getView throws.
            WatchAdDialog dialog = (WatchAdDialog) home.getSupportFragmentManager().findFragmentByTag("Watch Video Ads");
            View view = dialog.getView();
            assertEquals(id != R.id.tvNothanksForRewaredInt, view.findViewById(R.id.tvWatchAd).isShown());
            // Each control's text is kept for the order check at the end.
            words.add(((TextView) view.findViewById(id)).getText().toString());
            StartProgram.tap(view.findViewById(id));
            if (id == R.id.tvWatchAd) {
                // the ad is asked for under the loader; no ad fills here, which closes the dialog
                assertTrue(view.findViewById(R.id.rl_loading_pager).isShown() && view.findViewById(R.id.ivCloseVideoAdsProcess).isShown());
                assertFalse(view.findViewById(R.id.tvNothanks).isShown());
            }
            // Idles so the dismissal runs before the check.
            shadowOf(Looper.getMainLooper()).idle();
            // Every control, Watch ad included, ends with the dialog removed.
            assertFalse(dialog.isAdded());
        }
        // The heading reads Close, so tapping it closes the dialog like the other controls.
        assertEquals("[Close, No thanks, Pro, Watch ad, No thanks]", words.toString());
    }
}
