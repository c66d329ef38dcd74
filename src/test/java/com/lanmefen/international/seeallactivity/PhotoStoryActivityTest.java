package com.lanmefen.international.seeallactivity;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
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

import java.io.File;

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
        SlideshowData tab = AnimationStoryActivityTest.shownPage(activity, R.id.mViewPager, 0);
        final StoryItem theme = tab.themes.get(0);
        assertEquals("Travel Story", theme.getThemeName());

        AnimationStoryActivityTest.waitUntil(() -> tab.recyclerView.findViewHolderForAdapterPosition(0) != null);
        AnimationStoryActivityTest.assertRowFitsTheScreen(tab.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        tap(tab.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumb));
        AnimationStoryActivityTest.waitUntil(() -> theme.isDownloaded() && tab.recyclerView.findViewHolderForAdapterPosition(0) != null);
        tap(tab.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumb));

        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSelectionActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("50", picker.getStringExtra("NoOfImages"));
    }

    @Test
    public void reopenedScreenShowsTheLastChosenCategory() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PhotoStoryActivity activity = (PhotoStoryActivity) StartProgram.launch(new Intent(context, PhotoStoryActivity.class));
        AnimationStoryActivityTest.shownPage(activity, R.id.mViewPager, 0);
        int chosen = activity.viewPager.getCurrentItem() == 1 ? 0 : 1;
        AnimationStoryActivityTest.tapTab(activity, activity.tabLayout, activity.viewPager, chosen);
        activity.onBackPressed();

        PhotoStoryActivity again = (PhotoStoryActivity) StartProgram.launch(new Intent(context, PhotoStoryActivity.class));
        AnimationStoryActivityTest.shownPage(again, R.id.mViewPager, chosen);
        assertEquals(chosen, again.viewPager.getCurrentItem());
    }
}
