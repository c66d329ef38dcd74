package com.lanmefen.international.seeallactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import app.category.ui.ParticleFragment;
import app.model.ParticleItem;

import com.lanmefen.international.videogalleryinternational.activity.VideoGallaryActivityinter;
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
 * Particle reels: the see-all screen lists the server's particle effects by category (tab 1: the
 * first category); an effect is downloaded,
 * and tapping it again opens the photo/video gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class ParticaleActivityTest {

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
    public void particleIsDownloadedThenOpensTheGallery() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final ParticaleActivity activity = (ParticaleActivity) StartProgram.launch(new Intent(context, ParticaleActivity.class));
        AnimationStoryActivityTest.waitUntil(() -> activity.tabLayout.getTabCount() > 1);
        // the user opens the first category's tab
        activity.tabLayout.getTabAt(1).select();
        ParticleFragment tab = AnimationStoryActivityTest.shownPage(activity, R.id.viewPager, 1);
        final ParticleItem particle = tab.items.get(0);
        assertEquals("Hearts", particle.getThemeName());

        AnimationStoryActivityTest.waitUntil(() -> tab.recyclerView.findViewHolderForAdapterPosition(0) != null);
        tab.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        AnimationStoryActivityTest.waitUntil(() -> particle.isDownloaded() && tab.recyclerView.findViewHolderForAdapterPosition(0) != null);
        shadowOf(activity).clearNextStartedActivities();
        tab.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoGallaryActivityinter.class.getName(), gallery.getComponent().getClassName());
        assertEquals("6", gallery.getStringExtra("NoOfImages"));
    }
}
