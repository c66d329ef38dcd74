/*
 * Drives a view link through two hops under Robolectric: LaunchApp receives it, forwards it to
 * MainUnityPlayerActivity under the "deeplinkurl" extra and finishes, and that activity then
 * starts the screen the link names, marked with "fromDeepLink". The local content server is
 * started once for the class, before any launch.
 */
package com.lanmefen.international.activityinternational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.seeallactivity.WallpapersActivity;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;

import contentapi.ContentApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchAppTest {

    @BeforeClass
    public static void startServer() {
        ContentApiServer.start();
    }

    @Test
    public void viewLinkIsRoutedThroughTheLauncherToItsScreen() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vidora.example/hdwallpaper"))
                .setClassName("com.r15.provideomaker", LaunchApp.class.getName());
        LaunchApp launchApp = (LaunchApp) StartProgram.launch(view);
        Intent toLauncher = shadowOf(launchApp).getNextStartedActivity();
        assertEquals(MainUnityPlayerActivity.class.getName(), toLauncher.getComponent().getClassName());
        assertEquals("http://vidora.example/hdwallpaper", toLauncher.getStringExtra("deeplinkurl"));
        assertTrue(launchApp.isFinishing());

        // The intent LaunchApp recorded is launched for real, so the second hop sees the extra
        // exactly as LaunchApp put it.
        MainUnityPlayerActivity launcher = (MainUnityPlayerActivity) StartProgram.launch(toLauncher);
        Intent routed = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WallpapersActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals("yes", routed.getStringExtra("fromDeepLink"));
    }
}
