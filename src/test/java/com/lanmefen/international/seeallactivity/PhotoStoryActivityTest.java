/*
 * Robolectric tests for the slideshow-theme list screen, run against ContentApiServer after setUp
 * wipes app data and opens the launcher activity. One test downloads the first theme and expects
 * the photo picker to ask for 50 photos. Another checks that the tab chosen before pressing back
 * is shown when the screen opens again. The last writes a truncated, server-encrypted zip to a
 * theme's local path, then expects taps on that theme to start nothing. cutShortDownloadOf is
 * public static, so any theme with a local path can be given such a partial download.
 */
package com.lanmefen.international.seeallactivity;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import app.category.ui.SlideshowData;
import app.model.StoryItem;

import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.StartProgram;
import com.r15.provideomaker.R;

import contentapi.ContentApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Photo story: the see-all screen lists the server's slideshow themes; a theme is downloaded, and
 * tapping it again opens the photo picker for up to 50 photos.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoStoryActivityTest {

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
        StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    @Test
    public void slideshowThemeIsDownloadedThenOpensThePhotoPicker() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PhotoStoryActivity activity = (PhotoStoryActivity) StartProgram.launch(new Intent(context, PhotoStoryActivity.class));
        // Returns the fragment shown as page 0 of R.id.mViewPager once it is displayed.
        SlideshowData tab = AnimationStoryActivityTest.shownPage(activity, R.id.mViewPager, 0);
        final StoryItem theme = tab.themes.get(0);
        assertEquals("Travel Story", theme.getThemeName());

        AnimationStoryActivityTest.waitUntil(() -> tab.recyclerView.findViewHolderForAdapterPosition(0) != null);
        // The first row's height is checked against the screen before any tap is made.
        AnimationStoryActivityTest.assertRowFitsTheScreen(tab.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        // The tap goes to the row's thumbnail view R.id.ivThumb, not to the whole row as in the
        // particle list.
        tap(tab.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumb));
        AnimationStoryActivityTest.waitUntil(() -> theme.isDownloaded() && tab.recyclerView.findViewHolderForAdapterPosition(0) != null);
        // A second tap on the now-downloaded theme is what starts the picker.
        tap(tab.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumb));

        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSelectionActivity.class.getName(), picker.getComponent().getClassName());
        // The maximum photo count travels as the string "50".
        assertEquals("50", picker.getStringExtra("NoOfImages"));
    }

    @Test
    public void reopenedScreenShowsTheLastChosenCategory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PhotoStoryActivity activity = (PhotoStoryActivity) StartProgram.launch(new Intent(context, PhotoStoryActivity.class));
        AnimationStoryActivityTest.shownPage(activity, R.id.mViewPager, 0);
        // Picks whichever of tabs 0 and 1 is not current, so the tap always changes the page:
        // current 1 gives 0, anything else gives 1.
        int chosen = activity.viewPager.getCurrentItem() == 1 ? 0 : 1;
        AnimationStoryActivityTest.tapTab(activity, activity.tabLayout, activity.viewPager, chosen);
        // The chosen tab is left by pressing back, and the next launch of the screen must come up
        // on it.
        activity.onBackPressed();

        PhotoStoryActivity again = (PhotoStoryActivity) StartProgram.launch(new Intent(context, PhotoStoryActivity.class));
        AnimationStoryActivityTest.shownPage(again, R.id.mViewPager, chosen);
        assertEquals(chosen, again.viewPager.getCurrentItem());
    }

    @Test
    public void themeCutShortOpensNoPhotoPickerOnASecondTap() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Only this test in the class signs the app, since setUp here does not.
        StartProgram.signApp(context);
        PhotoStoryActivity first = (PhotoStoryActivity) StartProgram.launch(new Intent(context, PhotoStoryActivity.class));
        SlideshowData firstTab = AnimationStoryActivityTest.shownPage(first, R.id.mViewPager, 0);
        StoryItem theme = firstTab.themes.get(0);
        // The first screen serves only to obtain a theme and its local path; the partial file is
        // written before the second screen opens.
        cutShortDownloadOf(theme);

        PhotoStoryActivity activity = (PhotoStoryActivity) StartProgram.launch(new Intent(context, PhotoStoryActivity.class));
        SlideshowData tab = AnimationStoryActivityTest.shownPage(activity, R.id.mViewPager, 0);
        AnimationStoryActivityTest.waitUntil(() -> tab.recyclerView.findViewHolderForAdapterPosition(0) != null);
        // Drains activities started while the screen opened, so the assertNull below sees only the
        // two taps.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        // A first and a repeated tap on the partial theme, and neither may start an activity.
        for (int i = 0; i < 2; i++) {
            tap(tab.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumb));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The theme's download on the device was cut short: the first half of its zip, encrypted as the server serves it. */
    public static void cutShortDownloadOf(StoryItem theme) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // The entry is named theme name, then "/", then the game-object name with ".unity3d".
            out.putNextEntry(new ZipEntry(theme.getThemeName() + "/" + theme.getGameObjectName() + ".unity3d"));
            byte[] bundle = new byte[65536];
            // Seed 1 gives the same 65536 bytes on every run, and random bytes hardly compress, so
            // the zip is about 64 KB. Half of it ends inside the entry data and drops the zip's
            // central directory.
            new Random(1).nextBytes(bundle);
            out.write(bundle);
        }
        File download = new File(theme.getLocalPath());
        // Parent folders may be missing because setUp wiped the app data.
        download.getParentFile().mkdirs();
        Files.write(download.toPath(), Arrays.copyOf(zip.toByteArray(), zip.size() / 2));
        // Encrypted in place as the server would, so truncation is the only thing that differs
        // from a full download.
        StartProgram.encryptAsTheServer(download);
    }
}
