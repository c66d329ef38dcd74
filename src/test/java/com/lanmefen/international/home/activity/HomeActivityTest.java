/*
 * Robolectric tests drive HomeActivity as the app opens it. openHome launches the app's launch
 * activity, opens the Home screen it starts, drains further starts and clears Unity messages. Some
 * tests call openHomeItem with a name or count, height, width and type, then check the intent it
 * started, the Unity message or the toast. The others wait for home data from the local content
 * server started once for the class. They check the retry view after an error answer, the ringtone
 * rows reused mid-download in both ringtone adapters, and the tool cards' colours, spacing and
 * targets. URLs are built from the content.api.host system property.
 */
package com.lanmefen.international.home.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.activityinternational.OnlineAdsActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.seeallactivity.AnimationStoryActivityTest;
import com.lanmefen.international.cuttermp3.activity.AudioMpListActivity;
import com.lanmefen.international.seeallactivity.WallpapersActivity;
import com.lanmefen.international.setting.SettingsActivity;
import com.lanmefen.international.socialdownloder.facebookmodel.activity.FBMainActivity;
import com.lanmefen.international.socialdownloder.insatgrammodel.activity.MainActivitySaverInsta;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsStatusMainActivity;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import app.home.HomeFragment;
import app.media.AppFileManager;
import app.model.AudioItem;

import com.lanmefen.international.model.RingtoneData;

import contentapi.ContentApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** HomeActivity.openHomeItem: the type of a tapped home item picks the next step. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The Unity player activity the launch intent opens. The theme test checks its editor layout.
     */
    MainUnityPlayerActivity launcher;
    HomeActivity home;

    @BeforeClass
    public static void startServer() {
        // Started once for the whole class; every test that loads home data talks to it.
        ContentApiServer.start();
    }

    @Before
    public void openHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        launcher = (MainUnityPlayerActivity) StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Home is the activity the launcher started; it is launched from that recorded intent.
        home = (HomeActivity) StartProgram.launch(shadowOf(launcher).getNextStartedActivity());
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the screens started while opening
        }
        UnityPlayer.sentMessages.clear();
    }

    /**
     * Left edge of the view in window coordinates, used to compare the horizontal positions of
     * neighbouring views.
     */
    static int x(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }

    /**
     * Idles first so that starts posted to the main looper are recorded before the next one is
     * read.
     */
    Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void gridItemOpensPhotoPickingWithItsCountAndSize() {
        // Type 0 is a grid item; the count, height and width pass through as the NoOfImages, hight
        // and width extras.
        home.openHomeItem("4", 1280, 720, 0);
        Intent intent = nextStarted();
        assertEquals(ImageSelectionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4", intent.getStringExtra("NoOfImages"));
        assertEquals(1280, intent.getIntExtra("hight", 0));
        assertEquals(720, intent.getIntExtra("width", 0));
    }

    @Test
    public void slideshowItemOpensPhotoPickingForFifty() {
        // Type 1 asks for photo picking with NoOfImages "50", whatever the item name is.
        home.openHomeItem("travel_story", 0, 0, 1);
        assertEquals("50", nextStarted().getStringExtra("NoOfImages"));
    }

    @Test
    public void themeItemIsHandedToUnityAndOpensTheEditor() {
        // Type 3 sends LoadWholeData with the item name to TemplateLoader and shows the player's
        // Unity UI layout.
        home.openHomeItem("rose_love", 0, 0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"TemplateLoader", "LoadWholeData", "rose_love"}, UnityPlayer.sentMessages.get(0));
        assertEquals(View.VISIBLE, launcher.unityUiLayout.getVisibility());
    }

    @Test
    public void toolItemOpensTheToolByTag() {
        // Type 10 picks the tool by the name passed, here the wallpapers screen.
        home.openHomeItem("wallpaper", 0, 0, 10);
        assertEquals(WallpapersActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutThePlayerActivityItAsksForARestart() {
        // With no player activity registered, openHomeItem only shows a restart toast.
        MyApplication.getInstance().unityPlayerActivity = null;
        home.openHomeItem("4", 1280, 720, 0);
        assertEquals("Something wrong, please restart MBit App!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorAnswerToTheHomeRequestShowsRetry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String host = System.getProperty("content.api.host");
        // under /files/ the content server answers each API path 404, as a failing server does
        System.setProperty("content.api.host", host + "/files");
        try {
            StartProgram.freshAppDataDir(context);
            // A new launcher run opens a new Home screen against the failing host.
            HomeActivity fresh = (HomeActivity) StartProgram.launch(shadowOf(StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()))).getNextStartedActivity());
            View view = null;
            for (Fragment f : fresh.getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment) view = f.getView();
            }
            View retry = view.findViewById(R.id.llRetry), loading = view.findViewById(R.id.rl_loading_pager);
            // Polls until the retry view shows; the loading view must be hidden by then.
            AnimationStoryActivityTest.waitUntil(retry::isShown);
            assertFalse(loading.isShown());
        } finally {
            System.setProperty("content.api.host", host);
        }
    }

    /**
     * Each name has an mp3 served under /files/sounds/ on the content server. The first one is the
     * file the download tests check.
     */
    static final String[] SOUNDS = {"soft_bell", "rose_love", "hearts", "sparkle", "song_melody"};

    /**
     * Taps the first ringtone's download, scrolls the row on at once until the first ringtone's
     * row shows another one, lets the download end and returns that reused row.
     */
    static View downloadThenScrollOn(RecyclerView list, int downloadId, Callable<Boolean> downloaded) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        StartProgram.tap(row.itemView.findViewById(downloadId));
        // Scrolls right by one list width at a time, up to 10 times, until the first row's holder
        // is rebound to a later position, which means it was recycled for another ringtone.
        for (int i = 0; i < 10 && row.getAdapterPosition() < 1; i++) {
            list.scrollBy(list.getWidth(), 0);
        }
        assertTrue(row.getAdapterPosition() > 0);
        // The download goes on after the row is reused; the test waits for the item's offline
        // flag.
        AnimationStoryActivityTest.waitUntil(downloaded);
        // The download is saved in the ringtone directory as the first sound's name plus .mp3.
        assertTrue(new File(new AppFileManager().getRingtoneDir(), SOUNDS[0] + ".mp3").length() > 0);
        return row.itemView;
    }

    @Test
    public void aRingtoneDownloadEndingAfterItsRowIsReusedLeavesTheOtherRingtonesRowAlone() throws Exception {
        // Waits up to 20000 ms for the home data to load before the ringtone row is replaced.
        StartProgram.waitForData(home, 20000);
        HomeFragment fragment = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) fragment = (HomeFragment) f;
        }
        RecyclerView list = fragment.getView().findViewById(R.id.rvRingtone);
        // the home answer's first sound category (the row shows one category, picked at random)
        String files = System.getProperty("content.api.host") + "/files/sounds/";
        // Replacing the random category with the five known sounds makes the row's content and
        // download URLs fixed.
        fragment.ringtoneItems.clear();
        for (String name : SOUNDS) {
            AudioItem item = new AudioItem();
            item.soundName = name;
            item.soundUrl = files + name + ".mp3";
            fragment.ringtoneItems.add(item);
        }
        fragment.ringtoneAdapter.notifyDataSetChanged();
        AudioItem first = fragment.ringtoneItems.get(0);
        // Passes when the first item becomes availableOffline, even though its row now shows
        // another ringtone.
        View row = downloadThenScrollOn(list, R.id.ivThumbDownload, () -> first.availableOffline);
        // the reused row still offers its own ringtone's download
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivThumbDownload).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tvUseRingtone).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.donut_progress).getVisibility());

        // the older home fragment's ringtone row, set up as that fragment sets it up
        ArrayList<RingtoneData> ringtones = new ArrayList<>();
        for (String name : SOUNDS) {
            RingtoneData ringtone = new RingtoneData();
            ringtone.soundName = name;
            ringtone.soundUrl = files + name + ".mp3";
            ringtones.add(ringtone);
        }
        // The list switches to the older ringtone adapter, owned by a new older HomeFragment, and
        // the same download-and-scroll check runs again with its view ids.
        list.setAdapter(new com.lanmefen.international.home.homemainadapter.HomeRingtoneAdapter(home, ringtones,
                new com.lanmefen.international.home.fragment.HomeFragment()));
        row = downloadThenScrollOn(list, R.id.iv_download_icon, () -> ringtones.get(0).availableOffline);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_download_icon).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_play_icon).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.donut_progress).getVisibility());
    }

    @Test
    public void topButtonsAndToolCardsOpenTheirScreensEachCardInItsOwnColour() throws Exception {
        StartProgram.waitForData(home, 20000);
        View view = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) view = f.getView();
        }
        // Drains the starts that loading the home data queued, so each tap below is checked
        // against its own start.
        while (nextStarted() != null) {
        }
        // the colours HomeFragment gives the cards' pictures, each kept by its own picture
        List<String> colours = new ArrayList<>();
        for (int id : new int[]{R.id.ivStatusDownloader, R.id.ivInstaSaver, R.id.ivFbSaver, R.id.ivMprCutter, R.id.ivMoreApps}) {
            // Each card picture's background colour filter is read as hex, in the order of the ids
            // above, and must match the fixed list.
            colours.add(Integer.toHexString(((PorterDuffColorFilter) view.findViewById(id).getBackground().getColorFilter()).getColor()));
        }
        assertEquals("[ff8bc05b, ffcc5842, ff6188d8, ff8d79d8, ffbf6faa]", colours.toString());
        // item 4: each tool card's, link's and row heading's word stands apart from the next one's
        ViewGroup fb = view.findViewById(R.id.llFacebook), insta = view.findViewById(R.id.llInsta), whatsapp = view.findViewById(R.id.llWhatsapp);
        View[][] rows = {{view.findViewById(R.id.btnWhatsappSaver), view.findViewById(R.id.btnInstaSaver), view.findViewById(R.id.btnFbSaver),
                view.findViewById(R.id.btnMp3Cutter), view.findViewById(R.id.btnMoreApps)}, {fb.getChildAt(fb.getChildCount() - 1), insta.getChildAt(0),
                whatsapp.getChildAt(0)}, {view.findViewById(R.id.tvParticleNewTag), view.findViewById(R.id.tvParticleSeeAll)}};
        for (View[] row : rows) {
            // Each view's right edge must lie strictly left of the next view's left edge, so
            // neighbours in a row neither overlap nor touch.
            for (int i = 1; i < row.length; i++) assertTrue(x(row[i - 1]) + row[i - 1].getWidth() < x(row[i]));
        }
        int[] cards = {R.id.btnWhatsappSaver, R.id.btnInstaSaver, R.id.btnFbSaver, R.id.btnMp3Cutter, R.id.btnMoreApps, R.id.ivDrawer};
        Class<?>[] screens = {WtsStatusMainActivity.class, MainActivitySaverInsta.class, FBMainActivity.class, AudioMpListActivity.class, OnlineAdsActivity.class, SettingsActivity.class};
        // Cards and screens pair by index; the last pair checks that the drawer button opens
        // Settings.
        for (int i = 0; i < cards.length; i++) {
            StartProgram.tap(view.findViewById(cards[i]));
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        // The Pro button starts no screen; it only shows a toast.
        StartProgram.tap(view.findViewById(R.id.ivPro));
        assertEquals("Clipora Pro Version Coming Soon!", ShadowToast.getTextOfLatestToast());
        StartProgram.tap(view.findViewById(R.id.changeLanguage));
        // The language dialog is added by fragment transaction, so the looper is idled before it
        // is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("LanguageDialog"));
    }
}
