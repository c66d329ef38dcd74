/*
 * Launches the daily-feed see-all screen against the local content server, checks its first quote,
 * and follows a tap on that quote into FullScreenDailyFeedActivity, whose toolbar back button must
 * finish it. The server starts once per class; before each test StartProgram.freshAppDataDir runs
 * and the launcher activity is started. Waiting reuses AnimationStoryActivityTest.waitUntil, which
 * moves the main looper on while network threads work.
 */
package com.lanmefen.international.seeallactivity;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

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

    /**
     * Runs once before any test, so all tests in the class share the one server.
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
        StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    @Test
    public void quoteOpensFullScreenFeed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DailyFeedActvity activity = (DailyFeedActvity) StartProgram.launch(new Intent(context, DailyFeedActvity.class));
        // Waits for the screen's data, for up to the given 20000.
        StartProgram.waitForData(activity, 20000);
        // FragmentPagerAdapter's tag for position 0 of the pager finds the first category's page.
        DailyFeedFragment tab = (DailyFeedFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
        assertEquals("Morning Sun", tab.visibleItems.get(0).getThemeName());

        // The first cell is read only after the list has laid it out.
        AnimationStoryActivityTest.waitUntil(() -> tab.recyclerView.findViewHolderForAdapterPosition(0) != null);
        View cell = tab.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        // The cell must fit within the window's height.
        assertTrue(cell.getHeight() <= activity.getWindow().getDecorView().getHeight());
        tap(cell);
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenDailyFeedActivity.class.getName(), full.getComponent().getClassName());
        // "pos" carries the tapped quote's index; the default -1 would show if the extra were
        // missing.
        assertEquals(0, full.getIntExtra("pos", -1));
        FullScreenDailyFeedActivity screen = (FullScreenDailyFeedActivity) StartProgram.launch(full);
        // the toolbar's back arrow closes the feed
        View back = null;
        for (int i = 0; i < screen.toolbar.getChildCount(); i++) {
            // The navigation button is found as the toolbar child that is an ImageButton; if there
            // are several, the last one wins.
            if (screen.toolbar.getChildAt(i) instanceof ImageButton) back = screen.toolbar.getChildAt(i);
        }
        tap(back);
        assertTrue(screen.isFinishing());
    }
}
