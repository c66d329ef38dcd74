package com.lanmefen.international.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lanmefen.international.StartProgram;
import com.lanmefen.international.activityinternational.OnlineAdsActivity;
import com.lanmefen.international.activityinternational.UpdateApplicationActivity;
import com.lanmefen.international.home.activity.HomeActivity;
import com.r15.provideomaker.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings screen, opened from Home's bottom bar: each row opens its screen, page or dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity activity;

    @BeforeClass
    public static void startServer() {
        contentapi.ContentApiServer.start();
    }

    @Before
    public void start() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private String screen(int id) {
        return click(id).getComponent().getClassName();
    }

    @Test
    public void homeSettingsButtonOpensThisScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity launcher = StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        HomeActivity home = (HomeActivity) StartProgram.launch(shadowOf(launcher).getNextStartedActivity());
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the home screen started while opening
        }
        home.findViewById(R.id.lltSetting).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsOpenTheirScreens() {
        assertEquals(UpdateApplicationActivity.class.getName(), screen(R.id.llAbout));
        assertEquals(HowUseActivity.class.getName(), screen(R.id.llHowToUse));
        assertEquals(FeedbackActivity.class.getName(), screen(R.id.llFeedback));
        assertEquals(OnlineAdsActivity.class.getName(), screen(R.id.llMoreApps));
        assertEquals(FlagActivity.class.getName(), screen(R.id.llFlagAsInappropriate));
    }

    @Test
    public void shareLegalAndSubscriptionRowsOpenTheirPages() {
        Intent share = click(R.id.llShareApp);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));

        assertEquals("http://www.studio-apps.example/privacy-policy.html", click(R.id.llPrivacy).getDataString());
        assertEquals("http://www.studio-apps.example/terms-of-service.html", click(R.id.llTermsofservice).getDataString());
        // Not subscribed: the general subscriptions page.
        assertEquals("https://play.google.com/store/account/subscriptions", click(R.id.llManageSubscription).getDataString());
    }

    @Test
    public void languageAndRateRowsShowTheirDialogs() {
        click(R.id.llThemeLanguage);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("LanguageDialog"));
        click(R.id.llRateUs);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("RateUs"));
    }
}
