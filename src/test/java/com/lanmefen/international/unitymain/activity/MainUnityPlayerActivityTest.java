package com.lanmefen.international.unitymain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import app.home.HomeFragment;
import app.model.AnimationStoryItem;
import app.model.ParticleItem;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.unity3d.player.UnityPlayer;

import contentapi.ContentApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainUnityPlayerActivityTest {

    @BeforeClass
    public static void startServer() {
        ContentApiServer.start();
    }

    @Test
    public void launcherReachesHomeWithContentFromTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        assertTrue(context instanceof MyApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainUnityPlayerActivity.class.getName(), launch.getComponent().getClassName());

        UnityPlayer.sentMessages.clear();
        MainUnityPlayerActivity splash = (MainUnityPlayerActivity) StartProgram.launch(launch);
        // unpaid: the watermark stays in the video
        for (String[] message : UnityPlayer.sentMessages) {
            assertFalse(message[1].equals("RemoveWaterMarkForSession"));
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = (HomeActivity) StartProgram.launch(next);
        StartProgram.waitForData(home, 20000);
        HomeFragment fragment = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) fragment = (HomeFragment) f;
        }
        assertNotNull(fragment);
        // The particle "reels" row holds the data set's particle themes, the grid row its grid themes.
        List<String> particles = new ArrayList<>();
        for (ParticleItem item : fragment.particleItems) particles.add(item.getThemeName());
        assertTrue(particles.toString(), particles.contains("Hearts") && particles.contains("Sparkle"));
        List<String> grids = new ArrayList<>();
        for (AnimationStoryItem item : fragment.animatedStoryItems) grids.add(item.getThemeName());
        assertEquals("[Neon Grid]", grids.toString());
        assertEquals(2, fragment.dailyFeedItems.size());
    }

    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainUnityPlayerActivity launcher = (MainUnityPlayerActivity) StartProgram.launch(new Intent(context, MainUnityPlayerActivity.class));
        while (shadowOf(launcher).getNextStartedActivity() != null) {
        }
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
            assertEquals(route[0], route[1], next.getComponent().getClassName());
            assertEquals("yes", next.getStringExtra("fromDeepLink"));
        }
        launcher.openDeepLink("http://vidora.example/unknown");
        assertEquals(null, shadowOf(launcher).getNextStartedActivity());
    }
}
