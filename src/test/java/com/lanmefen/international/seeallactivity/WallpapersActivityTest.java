/*
 * A Robolectric test that opens the wallpapers list screen against ContentApiServer, after setUp
 * wipes app data and opens the launcher activity. It taps the second wallpaper of the first
 * category and checks the intent sent to FullScreenWallpaperActivity. It then launches that
 * intent, taps download, and waits until the saved file has content.
 */
package com.lanmefen.international.seeallactivity;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import android.widget.ImageView;

import app.category.ui.WallpaperListData;
import app.model.Wallpaper;

import com.lanmefen.international.activityinternational.FullScreenWallpaperActivity;

import java.util.ArrayList;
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
 * HD wallpapers: the see-all screen lists each category's wallpapers from the server; tapping one
 * opens the full-screen pager on it, where download saves the image.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpapersActivityTest {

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
    @SuppressWarnings("unchecked")
    public void wallpaperOpensFullScreenAndIsSaved() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WallpapersActivity activity = (WallpapersActivity) StartProgram.launch(new Intent(context, WallpapersActivity.class));
        // Data must arrive before the tab's list is read; 20000 is the limit handed to
        // waitForData.
        StartProgram.waitForData(activity, 20000);
        // The tag is page 0 of R.id.viewpager, a lower-case id unlike the other screens' pagers.
        WallpaperListData tab = (WallpaperListData) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        assertEquals(2, tab.wallpapers.size());

        AnimationStoryActivityTest.waitUntil(() -> tab.recyclerView.findViewHolderForAdapterPosition(0) != null);
        // Position 1 is tapped, so a correct "pos" extra cannot be mistaken for a default of 0.
        android.view.View cell = tab.recyclerView.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(cell.getHeight() <= activity.getWindow().getDecorView().getHeight());
        tap(cell);
        Intent full = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenWallpaperActivity.class.getName(), full.getComponent().getClassName());
        // A default of -1 makes a missing extra fail instead of reading as 0.
        assertEquals(1, full.getIntExtra("pos", -1));
        // The whole list of two is passed on, not only the tapped item.
        ArrayList<Wallpaper> shown = (ArrayList<Wallpaper>) full.getSerializableExtra("arr");
        assertEquals(2, shown.size());

        final FullScreenWallpaperActivity screen = (FullScreenWallpaperActivity) StartProgram.launch(full);
        // Waits until the image in the page tagged "View1" has a drawable, which matches the
        // tapped position 1, before download is tapped.
        AnimationStoryActivityTest.waitUntil(() -> ((ImageView) screen.viewPager.findViewWithTag("View1").findViewById(R.id.imageView)).getDrawable() != null);
        tap(screen.downloadButton);
        // The save path is built from the file name that MyApplication.getFileName gives for the
        // shown wallpaper's image URL.
        final File saved = new File(screen.getSavePath(com.lanmefen.international.application.MyApplication.getFileName(shown.get(1).getImageUrl())));
        // The save finishes later, and File.length is 0 while the file is missing or empty.
        AnimationStoryActivityTest.waitUntil(() -> saved.length() > 0);
    }
}
