/*
 * Drives Home under Robolectric against the local content server and checks what taps on four of
 * its lists start. Each test launches the launcher activity and then the Home activity that it
 * starts. It waits for the lists to bind their first cells, then drains the intents started while
 * Home opened, so each later getNextStartedActivity returns only a tap's result. The first test
 * taps a grid template and a collage template twice each, once to download and once to open the
 * picker, and compares the picker's extras. The second test taps the second wallpaper and quote
 * cells, then the trailing cell past the last wallpaper.
 */
package com.lanmefen.international.home.activity;

import static com.lanmefen.international.StartProgram.tap;
import static com.lanmefen.international.seeallactivity.AnimationStoryActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import app.home.HomeFragment;
import app.model.AnimationStoryItem;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.activityinternational.FullScreenDailyFeedActivity;
import com.lanmefen.international.activityinternational.FullScreenWallpaperActivity;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.seeallactivity.WallpapersActivity;
import com.r15.provideomaker.R;

import contentapi.ContentApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Home's animated story grid and collage rows: a template is downloaded, and tapping it again opens
 * the photo picker for the template's number of photos (Theme_Counter) at the row's size. The
 * wallpaper and quote rows open the full-screen viewer at the tapped item; "See more" the wallpapers.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeGridRowsTest {

    @BeforeClass
    public static void startServer() {
        // Code that reads the java.vm.name property sees Dalvik instead of the host JVM's name; it
        // is set before the server starts, once for every test in the class.
        System.setProperty("java.vm.name", "Dalvik");
        ContentApiServer.start();
    }

    @Test
    public void gridAndCollageRowsOpenThePickerForTheTemplatesPhotos() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        // The launcher intent starts the entry activity, and the activity that one starts next is
        // launched in turn; it must be Home, or the cast fails.
        HomeActivity home = (HomeActivity) StartProgram.launch(shadowOf(StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()))).getNextStartedActivity());
        // The fragment's item lists are read directly to know which template each row's first cell
        // holds; findFirst().get() throws if Home holds no HomeFragment.
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get();
        RecyclerView grid = home.findViewById(R.id.rvAnimatedStoryGrid);
        RecyclerView collage = home.findViewById(R.id.rvPhotoCollage);
        // Both rows must have bound cell 0 and the fragment must hold items for both, so the taps
        // below land on real views and get(0) is in range.
        waitUntil(() -> grid.findViewHolderForAdapterPosition(0) != null && collage.findViewHolderForAdapterPosition(0) != null
                && !fragment.animatedStoryItems.isEmpty() && !fragment.photoCollageItems.isEmpty());
        // Empties the record of started activities, so the intent read after each tap is that
        // tap's and not one from Home's opening.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }

        // the data set's Theme_Counter of each grid template; the grid row is portrait, the collage row square
        Map<String, String> photos = Map.of("Neon Grid", "4", "Polaroid Grid", "3");
        // Each row pairs a list, the template in its first cell and the expected picker size as
        // hight x width: 1280x720 for the portrait grid, 720x720 for the square collage.
        Object[][] rows = {{grid, fragment.animatedStoryItems.get(0), "1280x720"}, {collage, fragment.photoCollageItems.get(0), "720x720"}};
        for (Object[] row : rows) {
            RecyclerView list = (RecyclerView) row[0];
            AnimationStoryItem template = (AnimationStoryItem) row[1];
            // The first tap on a template not yet downloaded starts its download; no activity is
            // checked after it.
            tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumb));
            // The holder is looked up again rather than kept, so the second tap reaches whichever
            // view holds position 0 once the download is done.
            waitUntil(() -> template.isDownloaded() && list.findViewHolderForAdapterPosition(0) != null);
            tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumb));

            Intent picker = shadowOf(home).getNextStartedActivity();
            assertEquals(ImageSelectionActivity.class.getName(), picker.getComponent().getClassName());
            // NoOfImages is a string extra; the map gives 4 for a template named Neon Grid and 3
            // for Polaroid Grid, and a name missing from the map makes the expected value null.
            assertEquals(photos.get(template.getThemeName()), picker.getStringExtra("NoOfImages"));
            // Joins the int extras hight then width, so the grid reads 1280x720; a missing extra
            // reads as 0 and fails the match.
            assertEquals(row[2], picker.getIntExtra("hight", 0) + "x" + picker.getIntExtra("width", 0));
        }
    }

    @Test
    public void wallpaperAndQuoteCellsOpenTheViewerAndSeeMoreTheWallpapers() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        HomeActivity home = (HomeActivity) StartProgram.launch(shadowOf(StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()))).getNextStartedActivity());
        HomeFragment fragment = (HomeFragment) home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof HomeFragment).findFirst().get();
        RecyclerView wallpapers = home.findViewById(R.id.rvHdWallpaper);
        RecyclerView quotes = home.findViewById(R.id.rvDailyFeed);
        // At least two items in each list are needed, because the checks below use position 1.
        waitUntil(() -> wallpapers.findViewHolderForAdapterPosition(0) != null && quotes.findViewHolderForAdapterPosition(0) != null
                && fragment.hdWallpaperItems.size() > 1 && fragment.dailyFeedItems.size() > 1);
        while (shadowOf(home).getNextStartedActivity() != null) {
        }

        // the second wallpaper and the second quote, each a cell no taller than the screen
        Object[][] rows = {{wallpapers, fragment.hdWallpaperItems, FullScreenWallpaperActivity.class}, {quotes, fragment.dailyFeedItems, FullScreenDailyFeedActivity.class}};
        for (Object[] row : rows) {
            RecyclerView list = (RecyclerView) row[0];
            // A holder exists only for a laid-out position, so the list is scrolled first and then
            // polled until position 1 is bound.
            list.scrollToPosition(1);
            waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
            // The second cell's height may not exceed the height of the window's decor view.
            assertTrue(list.findViewHolderForAdapterPosition(1).itemView.getHeight() <= home.getWindow().getDecorView().getHeight());
            // For these rows the whole cell is tapped, not a thumbnail inside it.
            tap(list.findViewHolderForAdapterPosition(1).itemView);
            Intent viewer = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) row[2]).getName(), viewer.getComponent().getClassName());
            // pos carries the tapped index 1; the default -1 would show the extra is missing.
            assertEquals(1, viewer.getIntExtra("pos", -1));
            // arr must equal the fragment's whole list by list equality, not only the tapped item.
            assertEquals(row[1], viewer.getSerializableExtra("arr"));
        }

        // Position size() is one past the last wallpaper; the adapter's cell there holds llNext,
        // the See more button.
        int more = fragment.hdWallpaperItems.size();
        wallpapers.scrollToPosition(more);
        waitUntil(() -> wallpapers.findViewHolderForAdapterPosition(more) != null);
        tap(wallpapers.findViewHolderForAdapterPosition(more).itemView.findViewById(R.id.llNext));
        // See more starts the wallpapers screen and finishes Home.
        assertEquals(WallpapersActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
