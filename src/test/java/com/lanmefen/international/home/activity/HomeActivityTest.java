package com.lanmefen.international.home.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.seeallactivity.WallpapersActivity;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import contentapi.ContentApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** HomeActivity.openHomeItem: the type of a tapped home item picks the next step. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    MainUnityPlayerActivity launcher;
    HomeActivity home;

    @BeforeClass
    public static void startServer() {
        ContentApiServer.start();
    }

    @Before
    public void openHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        launcher = (MainUnityPlayerActivity) StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        home = (HomeActivity) StartProgram.launch(shadowOf(launcher).getNextStartedActivity());
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the screens started while opening
        }
        UnityPlayer.sentMessages.clear();
    }

    Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void gridItemOpensPhotoPickingWithItsCountAndSize() {
        home.openHomeItem("4", 1280, 720, 0);
        Intent intent = nextStarted();
        assertEquals(ImageSelectionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4", intent.getStringExtra("NoOfImages"));
        assertEquals(1280, intent.getIntExtra("hight", 0));
        assertEquals(720, intent.getIntExtra("width", 0));
    }

    @Test
    public void slideshowItemOpensPhotoPickingForFifty() {
        home.openHomeItem("travel_story", 0, 0, 1);
        assertEquals("50", nextStarted().getStringExtra("NoOfImages"));
    }

    @Test
    public void themeItemIsHandedToUnityAndOpensTheEditor() {
        home.openHomeItem("rose_love", 0, 0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{"TemplateLoader", "LoadWholeData", "rose_love"}, UnityPlayer.sentMessages.get(0));
        assertEquals(View.VISIBLE, launcher.unityUiLayout.getVisibility());
    }

    @Test
    public void toolItemOpensTheToolByTag() {
        home.openHomeItem("wallpaper", 0, 0, 10);
        assertEquals(WallpapersActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withoutThePlayerActivityItAsksForARestart() {
        MyApplication.getInstance().unityPlayerActivity = null;
        home.openHomeItem("4", 1280, 720, 0);
        assertEquals("Something wrong, please restart MBit App!", ShadowToast.getTextOfLatestToast());
    }
}
