/*
 * Robolectric tests drive the theme screen, its language dialog, its search screen and its bar
 * against the local content server. Downloads are checked byte for byte against the files in
 * stubs/data/files, through served and assertOnDisk. Waiting and paging reuse
 * AnimationStoryActivityTest's waitUntil, shownPage and tapTab, and one test first opens the music
 * picker through SelectMusicActivityTest.openPicker. The server address is a system property; the
 * failure test points it at a port with no listener and restores it before Retry.
 */
package com.lanmefen.international.seeallactivity;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lanmefen.international.seeallactivity.AnimationStoryActivityTest.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.dialogs.LanguageDialog;
import app.media.AppFileManager;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;
import app.model.CategoryItem2;
import app.music.ui.OnlineMusicMainFragment;
import audio.tabs.ThemeListFragment;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.activityinternational.MbitInternationalSearchActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.song.actvity.SelectMusicActivity;
import com.lanmefen.international.song.actvity.SelectMusicActivityTest;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import contentapi.ContentApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

/**
 * Theme videos: the screen lists the server's themes by category in the stored languages; a
 * category's theme and a searched one are downloaded (bundle, sound, thumbnail) from the server and
 * the first is handed to the Unity scene; the language dialog picks the content languages; the
 * search screen finds a theme by name online.
 */
@RunWith(RobolectricTestRunner.class)
public class MbitInternationMainActivityTest {

    /**
     * Runs once before any test, so every test in the class shares the one server.
     */
    @BeforeClass
    public static void startServer() {
        // Retrofit and OkHttp pick their Android platform (callbacks on the main thread) by this name
        System.setProperty("java.vm.name", "Dalvik");
        ContentApiServer.start();
    }

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        // Both storage permissions are granted to the application before anything is launched.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** The file the server serves for a data set name (stubs/data/files/<folder>/<name>). */
    static byte[] served(String folder, String name) throws Exception {
        // The path is relative to the working directory the tests run in.
        return Files.readAllBytes(new File("stubs/data/files/" + folder + "/" + name).toPath());
    }

    /**
     * Compares whole contents byte for byte; the path is the failure message, so a mismatch names
     * the file.
     */
    static void assertOnDisk(String folder, String name, String path) throws Exception {
        assertArrayEquals(path, served(folder, name), Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void categoryThemeAndSearchedThemeAreDownloadedAndHandedToUnity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MbitInternationMainActivity activity = (MbitInternationMainActivity) StartProgram.launch(new Intent(context, MbitInternationMainActivity.class));
        // a fresh install's languages (1,20): the first category's tab shows its Gujarati theme
        waitUntil(() -> activity.tabLayout.getTabCount() > 1);
        // tapTab waits for the pager to slide to the page, drawing frames as it goes.
        AnimationStoryActivityTest.tapTab(activity, activity.tabLayout, activity.viewPager, 1);
        final ThemeListFragment tab = AnimationStoryActivityTest.shownPage(activity, R.id.mViewPager, 1);
        final CategoryItem2 theme = tab.musicList.get(0);
        assertEquals("Gulabi Prem", theme.getThemeName());

        final RecyclerView list = tab.recyclerView;
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDownload));
        // The row is awaited again because the download rebinds it, and the next tap needs the
        // fresh view.
        waitUntil(() -> theme.isDownloaded() && list.findViewHolderForAdapterPosition(0) != null);
        assertOnDisk("sounds", "gulabi_prem.mp3", theme.getSoundLocalPath());
        assertOnDisk("thumbs", "gulabi_prem.png", theme.getThumbnailLocalPath());
        // Sound, thumbnail and bundle each have to match what the server serves.
        assertOnDisk("bundles", "gulabi_prem.mbit", theme.getMbitPath());
        // the default particle bundle, which the app unpacks from its encrypted asset with a key
        // from its signing certificate (neither is on this host)
        new File(MyApplication.particleInfoMap.get(MyApplication.defaultParticleKey).getBundlePath()).createNewFile();

        // Cleared so that index 0 below is the first message sent after the "use" tap.
        UnityPlayer.sentMessages.clear();
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvUseTheme));
        // Each message is an array of object name, method name and argument.
        String[] load = UnityPlayer.sentMessages.get(0);
        assertEquals("TemplateLoader", load[0]);
        assertEquals("LoadWholeData", load[1]);
        // The argument must name the downloaded sound file; load[2] is the failure message.
        assertTrue(load[2], load[2].contains(new File(theme.getSoundLocalPath()).getName()));
        // the Unity host switches to the theme editor ("m")
        assertEquals(1, MyApplication.getInstance().unityPlayerActivity.pendingAction);
        assertEquals("m", MyApplication.getInstance().mediaType);

        // the search screen lists the loaded themes: the user finds the other category's one
        final MbitInternationalSearchActivity search = (MbitInternationalSearchActivity) StartProgram.launch(new Intent(context, MbitInternationalSearchActivity.class));
        assertTrue(search.searchRecyclerview.isShown());
        tap(search.inputSearch);
        search.inputSearch.setText("janmdin");
        // Waits until the filter leaves exactly one theme and its row is laid out.
        waitUntil(() -> search.searchRecyclerview.getAdapter().getItemCount() == 1 && search.searchRecyclerview.findViewHolderForAdapterPosition(0) != null);
        tap(search.searchRecyclerview.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDownload));
        final String bundle = OfflineAssetStore.getParticlesDir() + "/janmdin.mbit";
        // The file can exist before it is fully written, so the wait ends only when its length
        // equals the served bundle's.
        waitUntil(() -> new File(bundle).length() == served("bundles", "janmdin.mbit").length);
        // Sound and thumbnail of a searched theme are expected in the theme song folder, named
        // after the theme.
        String songs = new AppFileManager().getThemeSongDir();
        assertOnDisk("sounds", "janmdin.mp3", songs + "/janmdin.mp3");
        assertOnDisk("thumbs", "janmdin.png", songs + "/janmdin.png");
        assertOnDisk("bundles", "janmdin.mbit", bundle);
    }

    /** The music picker opened first fills the store the theme screen reads: its theme downloads whole. */
    @Test
    public void afterTheMusicPickerAThemeIsDownloadedWithItsBundle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SelectMusicActivity picker = SelectMusicActivityTest.openPicker((Application) context);
        // The picker's first tab has loaded once its categories are non-null.
        waitUntil(() -> ((OnlineMusicMainFragment) picker.tabFragments.get(0)).categories != null);

        MbitInternationMainActivity activity = (MbitInternationMainActivity) StartProgram.launch(new Intent(context, MbitInternationMainActivity.class));
        waitUntil(() -> activity.tabLayout.getTabCount() > 1);
        AnimationStoryActivityTest.tapTab(activity, activity.tabLayout, activity.viewPager, 1);
        final ThemeListFragment tab = AnimationStoryActivityTest.shownPage(activity, R.id.mViewPager, 1);
        final CategoryItem2 theme = tab.musicList.get(0);
        final RecyclerView list = tab.recyclerView;
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivDownload));
        // Only the download state is awaited here; the row is not used again.
        waitUntil(() -> theme.isDownloaded());
        assertOnDisk("sounds", "rose_love.mp3", theme.getSoundLocalPath());
        assertOnDisk("bundles", "rose_love.mbit", theme.getMbitPath());
    }

    @Test
    public void languageIsChosenAndTheThemesAreListedInIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MbitInternationMainActivity first = (MbitInternationMainActivity) StartProgram.launch(new Intent(context, MbitInternationMainActivity.class));
        // the stored languages' list has loaded (it is written to the cache the next screen reads)
        waitUntil(() -> first.loadingLayout.getVisibility() == View.GONE);
        // the user picks English alone
        shadowOf(first).clickMenuItem(R.id.changeLanguage);
        // Runs the dialog's fragment transaction so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        final LanguageDialog dialog = (LanguageDialog) first.getSupportFragmentManager().findFragmentByTag("LanguageDialog");
        // Waits until the dialog has its languages and has laid out at least one row.
        waitUntil(() -> dialog.languages != null && dialog.languageList.getChildCount() > 0);
        for (int i = 0; i < dialog.languageList.getChildCount(); i++) {
            View row = dialog.languageList.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.tvName)).getText().toString();
            CheckBox box = row.findViewById(R.id.cbLanguage);
            // A box is tapped only when its state differs from whether its row is English: an
            // unchecked English box gets checked and any checked other language gets unchecked, so
            // English ends up the only choice.
            if (box.isChecked() != name.equals("English")) tap(box);
        }
        tap(dialog.doneButton);
        // After Done, the stored language list reads "11".
        assertEquals("11", SlideshowPrefs.open(context).getString("pref_key_language_list", ""));
        // Done restarts the theme screen; the recorded intent is launched by hand below.
        Intent reload = shadowOf(first).getNextStartedActivity();
        assertEquals(MbitInternationMainActivity.class.getName(), reload.getComponent().getClassName());

        MbitInternationMainActivity activity = (MbitInternationMainActivity) StartProgram.launch(reload);
        final ThemeListFragment tab = AnimationStoryActivityTest.shownPage(activity, R.id.mViewPager, 0);
        // With English alone, the first category holds one theme, Rose Love.
        assertEquals(1, tab.musicList.size());
        assertEquals("Rose Love", tab.musicList.get(0).getThemeName());
    }

    /**
     * Loaded, the screen shows the list, not the retry panel; of its bar's buttons Create opens the
     * photo picker for one photo, the others keep the screen (its code does nothing on them).
     */
    @Test
    public void loadedScreenShowsTheListAndItsBarButtonsReachTheirResults() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MbitInternationMainActivity activity = (MbitInternationMainActivity) StartProgram.launch(new Intent(context, MbitInternationMainActivity.class));
        ThemeListFragment tab = AnimationStoryActivityTest.shownPage(activity, R.id.mViewPager, 0);
        // The first laid-out child of the list stands for a row.
        View row = tab.recyclerView.getChildAt(0);
        // The tabs and the row show, and the row is no taller than the list.
        assertTrue(activity.tabLayout.isShown() && row.isShown() && row.getHeight() <= tab.recyclerView.getHeight());
        assertFalse(activity.errorLayout.isShown() || activity.retryButton.isShown() || activity.oopsText.isShown() || activity.loadingLayout.isShown());
        // The loop body is empty: each call removes one recorded intent, so the queue ends empty
        // and the checks below see only the bar's own starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what the launcher started
        }
        // Each of these four buttons must start nothing and leave the screen open.
        for (int id : new int[]{R.id.llMyCreation, R.id.llRingtone, R.id.llWallpaper, R.id.llSetting}) {
            tap(activity.findViewById(id));
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
        }
        tap(activity.findViewById(R.id.ibCreate));
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSelectionActivity.class.getName(), picker.getComponent().getClassName());
        // Create asks the picker for one image.
        assertEquals("1", picker.getStringExtra("NoOfImages"));
    }

    @Test
    public void reopenedScreenShowsTheLastChosenCategory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MbitInternationMainActivity activity = (MbitInternationMainActivity) StartProgram.launch(new Intent(context, MbitInternationMainActivity.class));
        waitUntil(() -> activity.tabLayout.getTabCount() > 1);
        // Picks whichever of tabs 0 and 1 is not current: on tab 1 it picks 0, on any other tab it
        // picks 1, so the tap always moves the pager.
        int chosen = activity.viewPager.getCurrentItem() == 1 ? 0 : 1;
        AnimationStoryActivityTest.tapTab(activity, activity.tabLayout, activity.viewPager, chosen);
        // Leaves the screen before a new one is launched, so the new screen has to recall the
        // choice.
        activity.onBackPressed();

        MbitInternationMainActivity again = (MbitInternationMainActivity) StartProgram.launch(new Intent(context, MbitInternationMainActivity.class));
        waitUntil(() -> again.tabLayout.getTabCount() > 1);
        // The reopened screen opens on the tab chosen before.
        assertEquals(chosen, again.viewPager.getCurrentItem());
    }

    @Test
    public void backArrowLeavesTheScreen() throws Exception {
        MbitInternationMainActivity activity = (MbitInternationMainActivity) StartProgram.launch(new Intent(RuntimeEnvironment.getApplication(), MbitInternationMainActivity.class));
        StartProgram.tapBackArrow(activity.toolbar);
        assertTrue(activity.isFinishing());
    }

    /** With the content server out of reach the retry panel shows alone; Retry, once it is back, loads the themes. */
    @Test
    public void failedLoadShowsRetryAndRetryLoadsAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String host = System.getProperty(ContentApiServer.HOST_PROPERTY);
        // Opening a ServerSocket on port 0 and closing it yields a port number with nothing
        // listening, so requests to it fail.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        final MbitInternationMainActivity activity;
        try {
            System.setProperty(ContentApiServer.HOST_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
            activity = (MbitInternationMainActivity) StartProgram.launch(new Intent(context, MbitInternationMainActivity.class));
            // The error layout showing marks the failed load as handled.
            waitUntil(() -> activity.errorLayout.isShown());
        } finally {
            // Restored before Retry is tapped, so the retry reaches the content server.
            System.setProperty(ContentApiServer.HOST_PROPERTY, host);
        }
        assertTrue(activity.retryButton.isShown() && activity.oopsText.isShown());
        assertFalse(activity.tabLayout.isShown() || activity.loadingLayout.isShown());
        tap(activity.retryButton);
        // Retry must load the first page's themes.
        AnimationStoryActivityTest.shownPage(activity, R.id.mViewPager, 0);
        assertTrue(activity.tabLayout.isShown());
        assertFalse(activity.errorLayout.isShown());
    }

    @Test
    public void searchFindsThemeByName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final MbitInternationalSearchActivity search = (MbitInternationalSearchActivity) StartProgram.launch(new Intent(context, MbitInternationalSearchActivity.class));
        search.inputSearch.setText("birthday");
        // The online search button sends the typed text to the server.
        tap(search.findViewById(R.id.btnOnlineSearch));
        // Waits for at least one match from the server.
        waitUntil(() -> search.filteredList.size() > 0);
        assertEquals("Happy Birthday", search.filteredList.get(0).getThemeName());
        // The result list is made visible once matches arrive.
        assertEquals(View.VISIBLE, search.searchRecyclerview.getVisibility());
    }
}
