/*
 * Checks the how-to screen after reaching it as a user does: a fresh app data directory, the
 * launcher intent, the settings screen, then a tap on its how-to row, whose started intent is
 * launched as HowUseActivity. Both tests go through openHowTo. It returns only after the
 * RecyclerView has a child, so row 0 can be read at once. The row texts, the count of two entries
 * and the video path all come from the data that ContentApiServer serves.
 */
package com.lanmefen.international.setting;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.activityinternational.YoutubePlayerActivity;
import com.lanmefen.international.seeallactivity.AnimationStoryActivityTest;
import com.r15.provideomaker.R;

import contentapi.ContentApiServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Settings' how-to: the server's "HowToUse" entries are listed one question per row with their
 * steps, a tap on a question opens its steps under it and a second tap closes them, and a row's
 * video button opens YoutubePlayerActivity with the row's video as "videoUri".
 */
@RunWith(RobolectricTestRunner.class)
public class HowUseActivityTest {

    @BeforeClass
    public static void startServer() {
        // Retrofit and OkHttp pick their Android platform (callbacks on the main thread) by this name
        System.setProperty("java.vm.name", "Dalvik");
        // Started after the property above is set and in a class-level hook, so every test's
        // requests reach the same local server.
        ContentApiServer.start();
    }

    static HowUseActivity openHowTo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        SettingsActivity settings = (SettingsActivity) StartProgram.launch(new Intent(context, SettingsActivity.class));
        tap(settings.findViewById(R.id.llHowToUse));
        // The settings screen only records the start of the how-to screen; launching that recorded
        // intent creates the real activity the tests inspect.
        HowUseActivity activity = (HowUseActivity) StartProgram.launch(shadowOf(settings).getNextStartedActivity());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list is filled from the server's answer, so reading rows before the list has a child
        // would find none.
        AnimationStoryActivityTest.waitUntil(() -> list.getChildCount() > 0);
        return activity;
    }

    @Test
    public void serverEntriesAreListedAndTheVideoButtonOpensThePlayer() throws Exception {
        HowUseActivity activity = openHowTo();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        // Two entries from the server; row 0 is the first, and its three step views are already in
        // llSteps while it is collapsed.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("How to make a video?", ((TextView) row.findViewById(R.id.tvQueOne)).getText().toString());
        assertEquals(3, ((android.view.ViewGroup) row.findViewById(R.id.llSteps)).getChildCount());

        tap(row.findViewById(R.id.ivWatchVideo));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), player.getComponent().getClassName());
        // The expected URI joins the host that ContentApiServer put in its system property with
        // the file path, so the check holds whatever host value the server set.
        assertEquals(System.getProperty(ContentApiServer.HOST_PROPERTY) + "/files/howto/make_video.mp4", player.getStringExtra("videoUri"));
    }

    @Test
    public void tappingAQuestionShowsItsStepsUnderItAndTappingAgainHidesThem() throws Exception {
        RecyclerView list = openHowTo().findViewById(R.id.recyclerView);
        // isShown is false when the view or any ancestor is not visible, so this proves the steps
        // start collapsed.
        assertFalse(list.getChildAt(0).findViewById(R.id.llSteps).isShown());

        tap(list.getChildAt(0).findViewById(R.id.tvQueOne));
        // Idling the main looper for a second runs the work and timed changes the tap posted
        // before sizes and positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View question = list.getChildAt(0).findViewById(R.id.tvQueOne);
        ViewGroup steps = list.getChildAt(0).findViewById(R.id.llSteps);
        assertTrue(steps.isShown());
        assertEquals(3, steps.getChildCount());
        // A positive height for the third step shows the block was really laid out open, not just
        // marked visible at zero size.
        assertTrue(steps.getChildAt(2).getHeight() > 0);
        int[] q = new int[2];
        int[] s = new int[2];
        question.getLocationOnScreen(q);
        steps.getLocationOnScreen(s);
        // Compares screen coordinates: a question at y 100 that is 48 high needs its steps at y
        // 148 or lower.
        assertTrue("steps under their question", s[1] >= q[1] + question.getHeight());
        // Opening row 0 must leave row 1 collapsed.
        assertFalse(list.getChildAt(1).findViewById(R.id.llSteps).isShown());

        // The second tap on the same question must collapse its steps again.
        tap(question);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(list.getChildAt(0).findViewById(R.id.llSteps).isShown());
    }
}
