package com.lanmefen.international.seeallactivity;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import app.category.ui.DailyFeedFragment;

import com.lanmefen.international.activityinternational.FullScreenDailyFeedActivity;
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
 * Daily feed: the see-all screen lists the server's quotes by category; tapping one opens the
 * full-screen feed on it.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyFeedActvityTest {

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
    public void quoteOpensFullScreenFeed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DailyFeedActvity activity = (DailyFeedActvity) StartProgram.launch(new Intent(context, DailyFeedActvity.class));
        StartProgram.waitForData(activity, 20000);
        DailyFeedFragment tab = (DailyFeedFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
        assertEquals("Morning Sun", tab.visibleItems.get(0).getThemeName());

        AnimationStoryActivityTest.waitUntil(() -> tab.recyclerView.findViewHolderForAdapterPosition(0) != null);
        tap(tab.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenDailyFeedActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(0, full.getIntExtra("pos", -1));
        assertTrue(StartProgram.launch(full) instanceof FullScreenDailyFeedActivity);
    }
}
