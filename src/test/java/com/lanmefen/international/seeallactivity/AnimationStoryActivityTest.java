package com.lanmefen.international.seeallactivity;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.RuntimeEnvironment;

import app.category.ui.StoryFragment;
import app.model.AnimationStoryItem;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.r15.provideomaker.R;

import contentapi.ContentApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Animated story / insta grid / cover photo: the see-all screen lists the server's grid templates; a
 * cover-photo template is downloaded, and tapping it again opens the photo picker with the
 * template's image count and size.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimationStoryActivityTest {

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

    /** Lets the network, background tasks and main looper run until done, for up to 30 s. */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !done.call()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        org.junit.Assert.assertTrue("timed out", done.call());
    }

    /** Page i of the screen's pager (tagged by FragmentPagerAdapter) once its list shows items. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shownPage(FragmentActivity activity, int pagerId, int i) throws Exception {
        String tag = "android:switcher:" + pagerId + ":" + i;
        waitUntil(() -> {
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return page != null && page.getView() != null && StartProgram.shownItems(page.getView()) > 0;
        });
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A user's tap on tab i; the pager slides to its page as the screen's frames are drawn. */
    public static void tapTab(Activity activity, TabLayout tabs, ViewPager pager, int i) throws Exception {
        tap(tabs.getTabAt(i).view);
        View screen = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        waitUntil(() -> {
            screen.draw(frame);
            return pager.getScrollX() == pager.getWidth() * i;
        });
    }

    @Test
    public void coverPhotoTemplateIsDownloadedThenOpensThePhotoPickerAtItsSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AnimationStoryActivity activity = (AnimationStoryActivity) StartProgram.launch(new Intent(context, AnimationStoryActivity.class).putExtra("gridType", 2));
        StoryFragment tab = shownPage(activity, R.id.mViewPager, 0);
        final AnimationStoryItem template = tab.themes.get(0);
        assertEquals("Neon Grid", template.getThemeName());
        assertOnlyListShown(activity, tab.recyclerView);

        waitUntil(() -> tab.recyclerView.findViewHolderForAdapterPosition(0) != null);
        assertRowFitsTheScreen(tab.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        // a free template not yet downloaded shows the download badge; once downloaded, no badge
        assertBadges(tab.recyclerView.findViewHolderForAdapterPosition(0).itemView, true, false);
        tap(tab.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumb));
        waitUntil(() -> template.isDownloaded() && tab.recyclerView.findViewHolderForAdapterPosition(0) != null);
        assertBadges(tab.recyclerView.findViewHolderForAdapterPosition(0).itemView, false, false);
        tap(tab.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumb));

        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageSelectionActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("4", picker.getStringExtra("NoOfImages"));
        // the template's landscape size
        assertEquals(720, picker.getIntExtra("hight", 0));
        assertEquals(1280, picker.getIntExtra("width", 0));

        // the portrait and square templates, two to a row, show their thumbnails as well
        for (int gridType = 0; gridType < 2; gridType++) {
            StoryFragment page = shownPage((AnimationStoryActivity) StartProgram.launch(new Intent(context, AnimationStoryActivity.class).putExtra("gridType", gridType)), R.id.mViewPager, 0);
            waitUntil(() -> page.recyclerView.findViewHolderForAdapterPosition(0) != null);
            assertRowFitsTheScreen(page.recyclerView.findViewHolderForAdapterPosition(0).itemView);
        }

        // the premium template, on its category's tab, shows the premium badge
        TabLayout tabs = activity.findViewById(R.id.mTabLayout);
        tapTab(activity, tabs, activity.findViewById(R.id.mViewPager), 2);
        StoryFragment polaroid = shownPage(activity, R.id.mViewPager, 2);
        waitUntil(() -> polaroid.recyclerView.findViewHolderForAdapterPosition(0) != null);
        assertEquals("1", polaroid.themes.get(0).getIsPremium());
        assertBadges(polaroid.recyclerView.findViewHolderForAdapterPosition(0).itemView, false, true);
        tapTab(activity, tabs, activity.findViewById(R.id.mViewPager), 0); // the app opens on the last tab
    }

    /** The server answers an error status: the loading panel goes and the retry panel shows; retry then loads the tabs. */
    @Test
    public void serverErrorShowsRetry() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String host = System.getProperty(ContentApiServer.HOST_PROPERTY);
        AnimationStoryActivity activity;
        // under /files/ the content server answers each API path 404, as a failing server does
        System.setProperty(ContentApiServer.HOST_PROPERTY, host + "/files");
        try {
            activity = (AnimationStoryActivity) StartProgram.launch(new Intent(context, AnimationStoryActivity.class).putExtra("gridType", 2));
            waitUntil(() -> activity.retryLayout.isShown());
            assertFalse(activity.loadingLayout.isShown());
        } finally {
            System.setProperty(ContentApiServer.HOST_PROPERTY, host);
        }
        tap(activity.retryButton);
        shownPage(activity, R.id.mViewPager, 0);
    }

    /** The loaded state: the list shows; the retry panel, its button and its "Ooops" do not. */
    public static void assertOnlyListShown(Activity activity, View list) {
        org.junit.Assert.assertTrue(list.isShown());
        for (int id : new int[] {R.id.llRetry, R.id.btnRetry, R.id.tvOoops}) org.junit.Assert.assertFalse(activity.findViewById(id).isShown());
    }

    /** Which of a row's badges show, each with its own art. */
    static void assertBadges(View row, boolean download, boolean premium) {
        ImageView d = row.findViewById(R.id.ivThumbDownload), p = row.findViewById(R.id.ivPremium);
        assertEquals(download + "/" + premium, d.isShown() + "/" + p.isShown());
        org.junit.Assert.assertNotSame(d.getDrawable().getConstantState(), p.getDrawable().getConstantState());
    }

    /** A template's row: its thumbnail shows tall enough to tap, the row no taller than the screen. */
    public static void assertRowFitsTheScreen(View row) {
        int thumb = row.findViewById(R.id.ivThumb).getHeight();
        org.junit.Assert.assertTrue(thumb + " / " + row.getHeight(), thumb >= 8 && row.getHeight() <= row.getRootView().getHeight());
    }
}
