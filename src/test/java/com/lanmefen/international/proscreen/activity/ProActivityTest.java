package com.lanmefen.international.proscreen.activity;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.ads.PrefManager;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.home.activity.HomeActivity;
import com.r15.provideomaker.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The Pro screen as Home's "Pro" button opens it: the billing library finds no store here, so no
 * plan can be bought and the Pro flag stays off; back returns to Home.
 */
@RunWith(RobolectricTestRunner.class)
public class ProActivityTest {

    @BeforeClass
    public static void startServer() {
        // The app's start reaches its servers; serve them locally.
        contentapi.ContentApiServer.start();
    }

    @Test
    public void withoutAStoreNothingIsBoughtAndBackReturnsHome() throws Exception {
        // Robolectric does not create the manifest's content providers; create Picasso's, which
        // the feature strip's images need, as the system would.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.r15.provideomaker.com.squareup.picasso");
        Context context = RuntimeEnvironment.getApplication();
        Activity launcher = StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        HomeActivity home = (HomeActivity) StartProgram.launch(shadowOf(launcher).getNextStartedActivity());
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the home screen started while opening
        }
        tap(home.findViewById(R.id.lltPro));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ProActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ProActivity> controller = Robolectric.buildActivity(ProActivity.class, intent).create();
        // The feature strip re-posts its scroll step with no delay until scrollPosition reaches
        // Integer.MAX_VALUE; end it at once so the test looper can go idle.
        controller.get().scrollPosition = Integer.MAX_VALUE;
        ProActivity activity = controller.start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        tap(activity.findViewById(R.id.btnContinue));
        assertEquals("Sorry server not connected!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.skusLoaded);
        assertEquals("0", PrefManager.create(activity).getString("tag_beely_sub_active", "0"));

        activity.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
