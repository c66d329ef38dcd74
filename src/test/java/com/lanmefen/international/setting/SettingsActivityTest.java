/*
 * Exercises SettingsActivity row by row. Most tests use the screen that the @Before hook builds
 * fresh. Their taps go through click, which taps a view, idles the main looper and takes the next
 * started intent, so each check sees only what that one tap started; screen reduces that intent to
 * its target class name. The home-screen and rating-send tests instead go from the launcher to
 * HomeActivity to settings, first draining what Home started on its own. The rating tests drive
 * the FeedbackDialog through rate. They read the outcome from the toast, from the next started
 * intent, or from FirebaseDatabase's private values map, which is cleared first.
 */
package com.lanmefen.international.setting;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import app.feedback.FeedbackDialog;

import com.google.firebase.database.FirebaseDatabase;
import com.lanmefen.international.StartProgram;
import com.lanmefen.international.activityinternational.OnlineAdsActivity;
import com.lanmefen.international.activityinternational.UpdateApplicationActivity;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.model.UserFeedBackModel;
import com.r15.provideomaker.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The settings screen, opened from Home's bottom bar: each row opens its screen, page or dialog;
 * a bad and a good rating from "Rate" are written with the picked account (Firebase database
 * stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Replaced before every test by start, so no test sees another test's taps, dialogs or started
     * intents.
     */
    private SettingsActivity activity;

    @BeforeClass
    public static void startServer() {
        // Runs once for the class, before any settings screen is built.
        contentapi.ContentApiServer.start();
    }

    @Before
    public void start() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Returns null when the tap started nothing; the notification, banner and restore checks rely
     * on that.
     */
    private Intent click(int id) {
        tap(activity.findViewById(id));
        // Click handlers may post work to the main looper; idling runs it, so any activity it
        // starts is recorded before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private String screen(int id) {
        // Throws NullPointerException if the row started nothing, so every row checked through
        // screen must start an activity.
        return click(id).getComponent().getClassName();
    }

    @Test
    public void homeSettingsButtonOpensThisScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity launcher = StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        HomeActivity home = (HomeActivity) StartProgram.launch(shadowOf(launcher).getNextStartedActivity());
        // Each call removes one queued intent, so the loop empties the queue and the read after
        // the tap sees only the settings intent.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the home screen started while opening
        }
        tap(home.findViewById(R.id.lltSetting));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        // the toolbar's back arrow leaves the screen
        SettingsActivity settings = (SettingsActivity) StartProgram.launch(open);
        // tapBackArrow is handed the activity's toolbar field, so the navigation arrow is the
        // control tapped.
        StartProgram.tapBackArrow(settings.toolbar);
        // isFinishing shows that the arrow made the activity close itself.
        assertTrue(settings.isFinishing());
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
        // The share text must end with the store listing built from the running package name, so
        // the check holds under any application id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));

        // Each legal row starts a view intent whose data string is compared exactly.
        assertEquals("http://www.studio-apps.example/privacy-policy.html", click(R.id.llPrivacy).getDataString());
        assertEquals("http://www.studio-apps.example/terms-of-service.html", click(R.id.llTermsofservice).getDataString());
        assertEquals("http://www.studio-apps.example/copyright-policy.html", click(R.id.llCopyRights).getDataString());
        // Not subscribed: the general subscriptions page.
        assertEquals("https://play.google.com/store/account/subscriptions", click(R.id.llManageSubscription).getDataString());
    }

    @Test
    public void languageAndRateRowsShowTheirDialogs() {
        click(R.id.llThemeLanguage);
        // Each dialog is found by the fragment tag it was shown under; click has already idled the
        // looper, so the fragment transaction has run.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("LanguageDialog"));
        click(R.id.llRateUs);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("RateUs"));
    }

    @Test
    public void notificationRowTogglesTheSwitchAndRestoreFindsNoSubscription() {
        Switch notification = activity.findViewById(R.id.swNotification);
        // The switch's starting state is read, not assumed: the row must flip it whichever way it
        // starts, e.g. off to on.
        boolean on = notification.isChecked();
        // The notification row starts no activity; it only toggles the switch.
        assertNull(click(R.id.llNotification));
        assertEquals(!on, notification.isChecked());
        // the code gives the pro banner no action
        assertNull(click(R.id.conProBanner));
        // Restore starts nothing while no subscription is known and only shows the toast checked
        // next.
        assertNull(click(R.id.llRestoreSubscription));
        assertEquals("you are not pro user!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Asserts isShown for every id, using the resource entry name as the message so a failure
     * names the view; a hidden ancestor also makes isShown false.
     */
    private static void assertShown(View root, boolean shown, int... ids) {
        for (int id : ids) {
            assertEquals(root.getResources().getResourceEntryName(id), shown, root.findViewById(id).isShown());
        }
    }

    @Test
    public void rateDialogShowsOnlyTheViewsOfItsState() {
        click(R.id.llRateUs);
        // rateUsDialog is the activity's field for the dialog that the rate row opened; one root
        // view holds the widgets of every state.
        View view = activity.rateUsDialog.getView();
        int[] bad = {R.id.badQ1, R.id.badQ2, R.id.badQ3, R.id.edtBad};
        int[] good = {R.id.goodQ1, R.id.goodQ2, R.id.goodQ3, R.id.edtGood};
        int[] answer = {R.id.tvSubmitFeedback, R.id.tvCancelFeedback};
        assertShown(view, true, R.id.llDefault, R.id.rbBad, R.id.rbGood, R.id.rbExcellent);
        // In the starting state only the default block and the three rating buttons show, and the
        // sampled bad, good and answer views stay hidden.
        assertShown(view, false, R.id.btnExcellent, bad[0], bad[3], good[0], good[3], answer[0], answer[1]);
        // Picking bad shows all four bad views and both answer buttons, and hides the default
        // block, the excellent button and every good view.
        tap(view.findViewById(R.id.rbBad));
        assertShown(view, true, bad);
        assertShown(view, true, answer);
        assertShown(view, false, R.id.llDefault, R.id.btnExcellent, good[0], good[1], good[2], good[3]);
        // Moving from bad to good must hide all four bad views again, not only show the good ones.
        tap(view.findViewById(R.id.rbGood));
        assertShown(view, true, good);
        assertShown(view, true, answer);
        assertShown(view, false, R.id.llDefault, R.id.btnExcellent, bad[0], bad[1], bad[2], bad[3]);
    }

    /** Rate > the rating's radio button > an answer ticked and text typed > Submit; the answer's text. */
    private String rate(SettingsActivity settings, int rating, int answer, int text, String typed) {
        tap(settings.findViewById(R.id.llRateUs));
        // Idling lets the dialog fragment be created, so rateUsDialog and its view are set before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        FeedbackDialog dialog = settings.rateUsDialog;
        tap(dialog.getView().findViewById(rating));
        tap(dialog.getView().findViewById(answer));
        ((EditText) dialog.getView().findViewById(text)).setText(typed);
        // The ticked answer's label is read before Submit, and the caller compares it with the
        // reason that was stored.
        String answerText = ((TextView) dialog.getView().findViewById(answer)).getText().toString();
        tap(dialog.getView().findViewById(R.id.tvSubmitFeedback));
        // Runs what Submit posted, so the caller sees its writes, toasts and started intents.
        shadowOf(Looper.getMainLooper()).idle();
        return answerText;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void badAndGoodRatingsAreSentWithThePickedAccount() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartProgram.freshAppDataDir(context);
        // Reflection reaches the private values field; the cast assumes a map from path keys to
        // stored objects, which the loop below reads.
        Field values = FirebaseDatabase.class.getDeclaredField("values");
        values.setAccessible(true);
        Map<String, Object> stored = (Map<String, Object>) values.get(FirebaseDatabase.getInstance());
        // Cleared so that the count of two below counts only this test's writes.
        stored.clear();
        Activity launcher = StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        HomeActivity home = (HomeActivity) StartProgram.launch(shadowOf(launcher).getNextStartedActivity());
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        tap(home.findViewById(R.id.lltSetting));
        SettingsActivity settings = (SettingsActivity) StartProgram.launch(shadowOf(home).getNextStartedActivity());

        // no address known yet: the account chooser is asked, and its answer sends the feedback
        rate(settings, R.id.rbBad, R.id.badQ1, R.id.edtBad, "Export stops");
        // With no account known, nothing is written until the chooser answers.
        assertTrue(stored.isEmpty());
        // The chooser was started for a result; receiveResult needs that same intent to route the
        // answer back to the screen.
        Intent chooser = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "chosen@example.org"));
        shadowOf(Looper.getMainLooper()).idle();
        // The toast confirms that the bad rating was sent once the chosen account arrived.
        assertEquals("Your Experience successfully send.", ShadowToast.getTextOfLatestToast());

        // the address is kept: the next rating is sent at once, then the store page opens
        String good = rate(settings, R.id.rbGood, R.id.goodQ2, R.id.edtGood, "More themes");
        // After a good rating with a known account, the next started intent is the store page for
        // this package.
        assertEquals("market://details?id=" + context.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());

        // Exactly two entries: one for the bad rating and one for the good.
        assertEquals(2, stored.size());
        for (Map.Entry<String, Object> entry : stored.entrySet()) {
            UserFeedBackModel sent = (UserFeedBackModel) entry.getValue();
            assertEquals("chosen@example.org", sent.email);
            // Entries are told apart by key prefix; the else branch asserts the good prefix, so
            // any other node name fails.
            if (entry.getKey().startsWith("Bad_Rate_Exp_Share/")) {
                // the ticked reason's words, as the dialog shows them
                assertEquals("1) The app is slow or stops", sent.firstReason);
                assertEquals("Export stops", sent.otherReason);
            } else {
                assertTrue(entry.getKey(), entry.getKey().startsWith("Good_Rate_Exp_Share/"));
                // The good entry's second reason must equal goodQ2's label as rate read it from
                // the dialog.
                assertEquals(good, sent.secondReason);
                assertEquals("More themes", sent.otherReason);
            }
        }
    }

    /** The chooser's answer arriving after the screen was recreated (rotation) leaves it open. */
    @Test
    public void chooserAnswerAfterTheScreenWasRecreatedKeepsItOpen() {
        StartProgram.freshAppDataDir(RuntimeEnvironment.getApplication());
        // The ActivityController is kept so the same screen can be recreated; get() then returns
        // the new instance.
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class).setup();
        rate(screen.get(), R.id.rbBad, R.id.badQ1, R.id.edtBad, "Export stops");
        // The bad rating with no known address must have started the chooser for a result.
        assertNotNull(shadowOf(screen.get()).getNextStartedActivityForResult());

        screen.recreate();
        // The answer goes straight to the recreated instance with request code 1001, as a result
        // arriving after a rotation would.
        shadowOf(screen.get()).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "chosen@example.org"));
        shadowOf(Looper.getMainLooper()).idle();
        // Handling the late answer must leave the new screen open.
        assertFalse(screen.get().isFinishing());
    }
}
