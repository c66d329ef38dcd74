/*
 * Checks the after-call panel in two independent steps. The first asks the package manager which
 * receiver in this package answers the phone-state broadcast, then calls SetupFragmentReceiver
 * directly and expects it to turn MyApplication.aftercallFlag from "1" to "0". The second hosts an
 * AftercallCustomView in a bare activity, taps each tile and reads the intent it started, then
 * launches LaunchApp with the ringtone tile's intent to see the link forwarded to
 * MainUnityPlayerActivity.
 */
package com.lanmefen.international.calldorado;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.lanmefen.international.activityinternational.LaunchApp;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.r15.provideomaker.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The after-call panel: the phone-state broadcast reaches SetupFragmentReceiver, which hands a new
 * AftercallCustomView to Calldorado; the panel's tiles open LaunchApp with the deep links that
 * route to the ringtone, wallpaper and status saver screens, and LaunchApp passes the link on.
 */
@RunWith(RobolectricTestRunner.class)
public class AftercallCustomViewTest {

    @BeforeClass
    public static void startServer() {
        // The app's start reaches its servers; serve them locally.
        contentapi.ContentApiServer.start();
    }

    @Test
    public void phoneStateBroadcastReachesTheReceiver() {
        List<android.content.pm.ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0);
        // Only the first match is checked, so this holds while SetupFragmentReceiver is the first
        // receiver returned for the action.
        assertEquals(SetupFragmentReceiver.class.getName(), receivers.get(0).activityInfo.name);

        // The flag is static; setting it to "1" first means a "0" after onReceive can only come
        // from the receiver.
        MyApplication.aftercallFlag = "1";
        new SetupFragmentReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        assertEquals("0", MyApplication.aftercallFlag);
    }

    @Test
    public void tilesOpenTheAppThroughItsDeepLinks() {
        // A plain activity is enough to host the panel and gives the taps a context whose started
        // intents Robolectric records.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AftercallCustomView panel = new AftercallCustomView(host);
        // the after-call screen shows the view that the panel hands it
        host.setContentView(panel.getRootView());

        // Each tile starts LaunchApp with a view link; only the first tile's component is checked,
        // the others by their data string.
        tap(panel.lltMp3Cutter);
        Intent ringtone = shadowOf(host).getNextStartedActivity();
        assertEquals(LaunchApp.class.getName(), ringtone.getComponent().getClassName());
        assertEquals("http://vidora.example/setringtone", ringtone.getDataString());

        tap(panel.lltWallpaper);
        assertEquals("http://vidora.example/hdwallpaper", shadowOf(host).getNextStartedActivity().getDataString());
        tap(panel.lltWhatsappSaver);
        assertEquals("http://vidora.example/statussaver", shadowOf(host).getNextStartedActivity().getDataString());

        // The player button bypasses LaunchApp and opens MainUnityPlayerActivity directly, asking
        // for its player tab by a boolean extra.
        tap(panel.playerButton);
        Intent player = shadowOf(host).getNextStartedActivity();
        assertEquals(MainUnityPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getBooleanExtra("go_to_player_tab", false));

        // The intent the first tile started is reused, so LaunchApp receives exactly the link the
        // panel built.
        LaunchApp launch = Robolectric.buildActivity(LaunchApp.class, ringtone).setup().get();
        Intent routed = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainUnityPlayerActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals("http://vidora.example/setringtone", routed.getStringExtra("deeplinkurl"));
    }
}
