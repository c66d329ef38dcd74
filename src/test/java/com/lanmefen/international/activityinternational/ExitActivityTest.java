package com.lanmefen.international.activityinternational;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The exit screen with no native ad loaded: the ad space stays hidden, Rate opens the store
 * listing and Exit closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Test
    public void withoutANativeAdRateOpensTheStoreAndExitCloses() {
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.nativeContainer).getVisibility());

        activity.findViewById(R.id.btnRate).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        activity.findViewById(R.id.btnExit).performClick();
        assertTrue(activity.isFinishing());
    }
}
