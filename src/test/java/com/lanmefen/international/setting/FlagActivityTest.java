/*
 * Drives FlagActivity under Robolectric: one test taps the submit label before and after ticking
 * the terms box, and checks the started-activity queue and the latest toast each time. It then
 * presses back. ContentApiServer is started once for the class, before any activity is built.
 */
package com.lanmefen.international.setting;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.r15.provideomaker.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings' "flag as inappropriate": the report page opens only after the terms box is ticked;
 * back returns to the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FlagActivityTest {

    /**
     * Runs once before any test of the class, so the local server is already up when setup()
     * creates the activity.
     */
    @BeforeClass
    public static void startServer() {
        // The app's start reaches its servers; serve them locally.
        contentapi.ContentApiServer.start();
    }

    @Test
    public void submitOpensTheReportPageOnlyAfterTheTermsAreTicked() {
        FlagActivity activity = Robolectric.buildActivity(FlagActivity.class).setup().get();
        TextView submit = activity.findViewById(R.id.txtSubmit);

        tap(submit);
        // The box is still unticked, so the tap must start nothing; the toast text is compared
        // exactly as the screen shows it.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Plese checked Terms of Service!", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.cbTerms)).setChecked(true);
        tap(submit);
        // getNextStartedActivity removes the intent it returns from the queue, so the read after
        // the back press sees only what back started.
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, report.getAction());
        assertEquals("http://vendor.example/report.html", report.getDataString());

        // Back is expected to start SettingsActivity explicitly, not only close this screen.
        activity.onBackPressed();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
