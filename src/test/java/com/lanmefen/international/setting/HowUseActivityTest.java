package com.lanmefen.international.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.OfflineAssetStore;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.activityinternational.YoutubePlayerActivity;
import com.r15.provideomaker.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings' how-to: the stored "HowToUse" list is shown one question per row, and a row's video
 * button opens YoutubePlayerActivity with the row's App_Version value as "videoUri".
 */
@RunWith(RobolectricTestRunner.class)
public class HowUseActivityTest {

    @BeforeClass
    public static void startServer() {
        // The app's start reaches its servers; serve them locally.
        contentapi.ContentApiServer.start();
    }

    @Test
    public void storedEntriesAreListedAndTheVideoButtonOpensThePlayer() {
        StartProgram.freshAppDataDir(RuntimeEnvironment.getApplication());
        OfflineAssetStore.saveSlideshowFile("[{\"Theme_Name\":\"How to make a video\",\"Theme_Info\":\"[\\\"Pick photos\\\",\\\"Pick a song\\\"]\",\"App_Version\":\"http://127.0.0.1/howto/make.mp4\"},"
                + "{\"Theme_Name\":\"How to set a ringtone\",\"Theme_Info\":\"[]\",\"App_Version\":\"http://127.0.0.1/howto/ringtone.mp4\"}]", "HowToUse");

        HowUseActivity activity = Robolectric.buildActivity(HowUseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("How to make a video", ((TextView) row.findViewById(R.id.tvQueOne)).getText().toString());
        assertEquals(2, ((android.view.ViewGroup) row.findViewById(R.id.llSteps)).getChildCount());

        row.findViewById(R.id.ivWatchVideo).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("http://127.0.0.1/howto/make.mp4", player.getStringExtra("videoUri"));
    }
}
