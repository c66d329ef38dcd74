package com.lanmefen.international.setting;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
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

/**
 * Settings' how-to: the server's "HowToUse" entries are listed one question per row with their
 * steps, and a row's video button opens YoutubePlayerActivity with the row's video as "videoUri".
 */
@RunWith(RobolectricTestRunner.class)
public class HowUseActivityTest {

    @BeforeClass
    public static void startServer() {
        // Retrofit and OkHttp pick their Android platform (callbacks on the main thread) by this name
        System.setProperty("java.vm.name", "Dalvik");
        ContentApiServer.start();
    }

    @Test
    public void serverEntriesAreListedAndTheVideoButtonOpensThePlayer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        SettingsActivity settings = (SettingsActivity) StartProgram.launch(new Intent(context, SettingsActivity.class));
        tap(settings.findViewById(R.id.llHowToUse));
        HowUseActivity activity = (HowUseActivity) StartProgram.launch(shadowOf(settings).getNextStartedActivity());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        AnimationStoryActivityTest.waitUntil(() -> list.getChildCount() > 0);

        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("How to make a video?", ((TextView) row.findViewById(R.id.tvQueOne)).getText().toString());
        assertEquals(3, ((android.view.ViewGroup) row.findViewById(R.id.llSteps)).getChildCount());

        tap(row.findViewById(R.id.ivWatchVideo));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(System.getProperty(ContentApiServer.HOST_PROPERTY) + "/files/howto/make_video.mp4", player.getStringExtra("videoUri"));
    }
}
