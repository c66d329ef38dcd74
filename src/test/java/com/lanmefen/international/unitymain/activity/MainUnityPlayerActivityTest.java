/*
 * Robolectric tests of the launcher activity, which also hosts the Unity editor. A local content
 * server, started once for the class, feeds the first test; it follows the launch to Home and
 * checks the rows filled from the server's data. The other tests drive the activity directly: deep
 * links through openDeepLink, and editor modes through showEditorLayout, whose visible views are
 * checked one group of ids at a time with assertShown. What the activity sends to the scene is
 * read back from UnityPlayer.sentMessages and lastMessage. openEditor gives each editor test a
 * fresh data dir and a launcher whose started activities have been drained.
 */
package com.lanmefen.international.unitymain.activity;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import app.home.HomeFragment;
import app.model.AnimationStoryItem;
import app.model.CategoryItem;
import app.model.ParticleItem;

import com.evvario.bridge.AndroidPluginClass;
import com.lanmefen.international.StartProgram;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.r15.provideomaker.R;
import com.squareup.picasso.PicassoProvider;
import com.unity3d.player.UnityPlayer;

import contentapi.ContentApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainUnityPlayerActivityTest {

    @BeforeClass
    public static void startServer() {
        // Runs once before any test here; the Home test waits on content fetched from this server.
        ContentApiServer.start();
    }

    @Test
    public void launcherReachesHomeWithContentFromTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        // The test reads MyApplication's statics, so it needs Robolectric to have built the
        // manifest's Application class.
        assertTrue(context instanceof MyApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainUnityPlayerActivity.class.getName(), launch.getComponent().getClassName());

        // Cleared before the launch, so the loop below checks only messages sent by this start.
        UnityPlayer.sentMessages.clear();
        MainUnityPlayerActivity splash = (MainUnityPlayerActivity) StartProgram.launch(launch);
        // unpaid: the watermark stays in the video
        for (String[] message : UnityPlayer.sentMessages) {
            // Index 1 of each recorded message is the method called on the scene.
            assertFalse(message[1].equals("RemoveWaterMarkForSession"));
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = (HomeActivity) StartProgram.launch(next);
        // Blocks, bounded by the 20000 passed, until Home's content has arrived, so the fragment
        // lists below are filled.
        StartProgram.waitForData(home, 20000);
        HomeFragment fragment = null;
        // If more than one HomeFragment were attached, the last one found is used.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) fragment = (HomeFragment) f;
        }
        assertNotNull(fragment);
        // The particle "reels" row holds the data set's particle themes, the grid row its grid themes.
        List<String> particles = new ArrayList<>();
        for (ParticleItem item : fragment.particleItems) particles.add(item.getThemeName());
        // The list is the failure message, so a failing run shows which theme names did arrive.
        assertTrue(particles.toString(), particles.contains("Hearts") && particles.contains("Sparkle"));
        List<String> grids = new ArrayList<>();
        for (AnimationStoryItem item : fragment.animatedStoryItems) grids.add(item.getThemeName());
        assertEquals("[Neon Grid]", grids.toString());
        // Both this count and the names above follow the server's data set.
        assertEquals(2, fragment.dailyFeedItems.size());
    }

    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainUnityPlayerActivity launcher = (MainUnityPlayerActivity) StartProgram.launch(new Intent(context, MainUnityPlayerActivity.class));
        // Drains what the launch started, so each getNextStartedActivity below returns only the
        // screen its deep link opened.
        while (shadowOf(launcher).getNextStartedActivity() != null) {
        }
        // Each row holds a link and the class name of the activity it must open.
        String[][] routes = {
                {"http://vidora.example/mbitvideostatus", HomeActivity.class.getName()},
                {"http://vidora.example/instastorymaker", "com.lanmefen.international.seeallactivity.AnimationStoryActivity"},
                {"http://vidora.example/fbvideodownloader", "com.lanmefen.international.socialdownloder.facebookmodel.activity.FBMainActivity"},
                {"http://vidora.example/statussaver", "com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsStatusMainActivity"},
                {"http://vidora.example/instastorysaver", "com.lanmefen.international.socialdownloder.insatgrammodel.activity.MainActivitySaverInsta"},
                {"http://vidora.example/hdwallpaper", "com.lanmefen.international.seeallactivity.WallpapersActivity"},
                {"http://vidora.example/setringtone", "com.lanmefen.international.ringtonemodel.activity.RingtoneMainActivity"},
                {"http://vidora.example/particlevideo", "com.lanmefen.international.seeallactivity.ParticaleActivity"},
                {"http://vidora.example/mp3cutter", "com.lanmefen.international.cuttermp3.activity.AudioMpListActivity"},
        };
        for (String[] route : routes) {
            launcher.openDeepLink(route[0]);
            Intent next = shadowOf(launcher).getNextStartedActivity();
            // The link is the assertion message, so a failure names the route that went wrong.
            assertEquals(route[0], route[1], next.getComponent().getClassName());
            // Every routed screen is also given the extra fromDeepLink set to "yes".
            assertEquals("yes", next.getStringExtra("fromDeepLink"));
        }
        launcher.openDeepLink("http://vidora.example/unknown");
        // A path outside the table starts no activity at all.
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
    }

    /**
     * Each array groups the view ids of one editor bar or panel; the tests expect a group to show
     * or hide as a whole.
     */
    static final int[] THEME = {R.id.partCat, R.id.llGalleryPreview, R.id.llAddMusicPreview, R.id.llFilterPreview, R.id.llEditTextPreview, R.id.llExportPreview};
    static final int[] PARTICLES = {R.id.llBack, R.id.rvParticle};
    static final int[] CANVAS = {R.id.llVideoCanvas, R.id.closeCanvas, R.id.SelectCanvas, R.id.seekbar, R.id.port, R.id.port2, R.id.square};
    static final int[] GRID = {R.id.llGalleryPreviewGrid, R.id.llImageSwapGrid, R.id.llAddMusicPreviewGrid, R.id.llEditTextPreviewGrid, R.id.llExportPreviewGrid};
    static final int[] SLIDESHOW = {R.id.rvSlideshowCat, R.id.llThemeSlideshowPreview, R.id.llSwapSlideshowPreview, R.id.llGallerySlideshowPreview,
            R.id.llAddMusicSlideshowPreview, R.id.llEditTextSlideshowPreview, R.id.llExportSlideshowPreview};

    /** Each id of the groups shows (or not) on the screen. */
    public static void assertShown(MainUnityPlayerActivity editor, boolean shown, int[]... groups) {
        // The resource entry name is the message, so a failure names the view. Every id must exist
        // in the activity's layout, or findViewById returns null and the call fails.
        for (int[] ids : groups) {
            for (int id : ids) {
                assertEquals(editor.getResources().getResourceEntryName(id), shown, editor.findViewById(id).isShown());
            }
        }
    }

    static MainUnityPlayerActivity openEditor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        // Launch through the manifest's launcher intent, the same path the program's start takes.
        MainUnityPlayerActivity editor = (MainUnityPlayerActivity) StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Drains the screens the launch opened, such as Home, so later checks start from an empty
        // queue.
        while (shadowOf(editor).getNextStartedActivity() != null) {
        }
        return editor;
    }

    @Test
    public void eachEditorModeShowsOnlyItsOwnButtons() throws Exception {
        MainUnityPlayerActivity editor = openEditor();
        // the splash shows no editor button until a template opens the editor
        assertShown(editor, false, THEME, PARTICLES, CANVAS, GRID, SLIDESHOW);
        // "m", "g" and "S" select the theme, grid and slideshow editors, each checked against its
        // own group.
        editor.showEditorLayout("m");
        assertShown(editor, true, THEME);
        assertShown(editor, false, PARTICLES, CANVAS, GRID, SLIDESHOW);
        editor.showEditorLayout("g");
        assertShown(editor, true, GRID);
        assertShown(editor, false, THEME, PARTICLES, CANVAS, SLIDESHOW);
        editor.showEditorLayout("S");
        assertShown(editor, true, SLIDESHOW);
        assertShown(editor, false, THEME, PARTICLES, CANVAS, GRID);
    }

    @Test
    public void themeEditorSwapsItsPanelsAsTheUserTaps() throws Exception {
        // Robolectric does not create the manifest's content providers; the particle list needs Picasso's
        Robolectric.setupContentProvider(PicassoProvider.class, "com.r15.provideomaker.com.squareup.picasso");
        MainUnityPlayerActivity editor = openEditor();
        editor.showEditorLayout("m");
        // a particle category opens its particles with a Back to the categories
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView categories = editor.findViewById(R.id.partCat);
        tap(categories.findViewHolderForAdapterPosition(0).itemView);
        assertShown(editor, true, PARTICLES);
        assertShown(editor, false, new int[]{R.id.partCat});
        tap(editor.findViewById(R.id.llBack));
        assertShown(editor, true, THEME);
        assertShown(editor, false, PARTICLES);

        // a video's editor has Canvas in place of Filter; its panel takes the place of the bar
        editor.isVideoMode = true;
        editor.showEditorLayout("m");
        assertShown(editor, false, new int[]{R.id.llFilterPreview});
        tap(editor.findViewById(R.id.llVideoCanvas));
        assertShown(editor, false, THEME);
        tap(editor.findViewById(R.id.square));
        // The square size sends argument "2" to SettingController's ChangeCanvas.
        assertArrayEquals(new String[]{"SettingController", "ChangeCanvas", "2"}, UnityPlayer.lastMessage);
        // 9:16, 4:5, then back to 9:16: the scene gets each, and one size stays ticked
        UnityPlayer.sentMessages.clear();
        tap(editor.findViewById(R.id.port));
        tap(editor.findViewById(R.id.port2));
        tap(editor.findViewById(R.id.port));
        List<String> canvases = new ArrayList<>();
        for (String[] message : UnityPlayer.sentMessages) {
            if (message[1].equals("ChangeCanvas")) canvases.add(message[2]);
        }
        // The 9:16 button (port) sends "0" and the 4:5 one (port2) sends "1". Tapping port a
        // second time sends "0" again instead of being ignored.
        assertEquals("[0, 1, 0]", canvases.toString());
        assertTrue(((RadioButton) editor.findViewById(R.id.port)).isChecked());
        assertFalse(((RadioButton) editor.findViewById(R.id.port2)).isChecked());
        assertFalse(((RadioButton) editor.findViewById(R.id.square)).isChecked());
        tap(editor.findViewById(R.id.closeCanvas));
        // After Close the canvas panel is gone and the video bar, with Canvas and Export, is back.
        assertShown(editor, true, new int[]{R.id.partCat, R.id.llVideoCanvas, R.id.llExportPreview});
        assertShown(editor, false, new int[]{R.id.llFilterPreview, R.id.closeCanvas, R.id.square});
    }

    @Test
    public void aFavouriteTemplateListsTheFavoriteCategoryOnce() throws Exception {
        MainUnityPlayerActivity editor = openEditor();
        editor.showEditorLayout("m");
        // the scene's heart button marks the open template a favourite
        editor.splashAdPlacement = "Sparkle";
        AndroidPluginClass.FavourtiteTemplateManager(editor);
        // Runs the work the plugin call posted so the favourite is stored before the editor
        // reopens.
        shadowOf(Looper.getMainLooper()).idle();
        // the next template opens the editor again: Favorite leads the categories, once
        editor.showEditorLayout("m");
        List<String> names = new ArrayList<>();
        for (CategoryItem category : editor.categories) names.add(category.getName());
        // indexOf of 0 puts Favorite first; lastIndexOf also being 0 proves that reopening the
        // editor did not add it a second time.
        assertEquals(names.toString(), 0, names.indexOf("Favorite"));
        assertEquals(names.toString(), 0, names.lastIndexOf("Favorite"));
    }
}
