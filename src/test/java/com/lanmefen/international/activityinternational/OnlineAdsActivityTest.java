/*
 * Reaches the promoted-apps screen the way a user does and checks both its filled and its failed
 * state. openMoreApps starts from a fresh data folder, launches the launcher and then home, waits
 * until home's server answer is stored, optionally deletes the stored app list, and taps through
 * the explore dialog to the OnlineAdsActivity it starts. Each test then waits on or idles the main
 * looper before reading views, because the list is filled after the activity opens.
 */
package com.lanmefen.international.activityinternational;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.media.OfflineAssetStore;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.seeallactivity.AnimationStoryActivityTest;
import com.r15.provideomaker.R;

import contentapi.ContentApiServer;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Home > Explore > More apps: the server's promoted apps are listed; a tap opens the app's store page;
 * with no stored list the retry button shows.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineAdsActivityTest {

    @BeforeClass
    public static void startServer() {
        // Retrofit and OkHttp pick their Android platform (callbacks on the main thread) by this name
        System.setProperty("java.vm.name", "Dalvik");
        ContentApiServer.start();
    }

    /**
     * With storedList false the MoreApps.json file that home's start stored is deleted, so the
     * screen finds no list; with true it is kept.
     */
    private static OnlineAdsActivity openMoreApps(boolean storedList) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        android.app.Activity launcher = StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        HomeActivity home = (HomeActivity) StartProgram.launch(shadowOf(launcher).getNextStartedActivity());
        // the home page's answer has been stored
        AnimationStoryActivityTest.waitUntil(() -> OfflineAssetStore.readSlideshowJson("GameZop") != null);
        // Each call pops one recorded intent, so this empty loop empties the queue and the next
        // getNextStartedActivity returns only what the taps below start.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the home screen started while opening
        }
        if (!storedList) {
            new File("/data/data/" + context.getPackageName() + "/asset_slideshow/MoreApps.json").delete();
        }
        tap(home.findViewById(R.id.lltExplore));
        // Idling runs the pending dialog transaction; before it, findFragmentByTag would not yet
        // find the explore dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment explore = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("ExploreMbitDialog");
        tap(explore.getView().findViewById(R.id.btnMoreApps));
        return (OnlineAdsActivity) StartProgram.launch(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void moreAppsListsTheServersAppsAndOpensTheStorePage() throws Exception {
        OnlineAdsActivity activity = openMoreApps(true);

        RecyclerView list = activity.adsRecycler;
        // The adapter fills only after the stored answer is read, so the test waits for the first
        // view holder before counting rows.
        AnimationStoryActivityTest.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Photo Editor", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Video Cutter", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvName)).getText().toString());

        tap(list.findViewHolderForAdapterPosition(0).itemView);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.photoeditor", store.getDataString());
    }

    @Test
    public void withNoStoredAppListTheRetryButtonShows() throws Exception {
        OnlineAdsActivity activity = openMoreApps(false);
        // Idling lets the screen finish its failed load, so the loading layout is hidden and the
        // retry button shown by the time they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.loadingLayout.isShown());
        assertTrue(activity.retryButton.isShown());
    }
}
