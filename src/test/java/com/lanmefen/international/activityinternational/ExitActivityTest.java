package com.lanmefen.international.activityinternational;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.home.activity.HomeActivity;
import com.r15.provideomaker.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The exit flow: Back on Home leads to the exit screen (no exit interstitial or native ad fills
 * here, so their "no ad" paths run); Rate opens the store listing and Exit closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @BeforeClass
    public static void startServer() {
        // The app's start reaches its servers; serve them locally.
        contentapi.ContentApiServer.start();
    }

    @Test
    public void homeBackOpensTheExitScreenAndExitClosesTheApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity launcher = StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        HomeActivity home = (HomeActivity) StartProgram.launch(shadowOf(launcher).getNextStartedActivity());
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the home screen started while opening
        }

        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // No exit interstitial fills here: either Home opens the exit screen itself, or the empty
        // exit ad hands over to it at once.
        Intent exit = shadowOf(home).getNextStartedActivity();
        if (exit == null) {
            exit = shadowOf(launcher).getNextStartedActivity();
        }
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());

        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        tap(activity.findViewById(R.id.btnExit));
        assertTrue(activity.isFinishing());
        assertTrue(home.isFinishing());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void withoutANativeAdRateOpensTheStoreAndExitCloses() {
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.nativeContainer).getVisibility());

        tap(activity.findViewById(R.id.btnRate));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        tap(activity.findViewById(R.id.btnExit));
        assertTrue(activity.isFinishing());
    }
}
