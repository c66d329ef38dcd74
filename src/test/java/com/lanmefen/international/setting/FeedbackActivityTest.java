/*
 * Robolectric tests for the feedback form that inspect what the activity wrote into
 * FirebaseDatabase's private values map, which is read by reflection and emptied before each test.
 * onlyEntry requires exactly one write under a MBitUserFeedBack/ key and returns it as
 * FeedbackInfo. The tests cover a submit with a saved e-mail, the text built from ticked answers
 * after reaching the form through Home and Settings, the toast shown for an empty form, and the
 * account chooser's answer being used and saved under pref_key_email_id.
 */
package com.lanmefen.international.setting;

import static com.lanmefen.international.StartProgram.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import app.media.SlideshowPrefs;
import app.model.FeedbackInfo;

import com.google.firebase.database.FirebaseDatabase;
import com.lanmefen.international.StartProgram;
import com.lanmefen.international.home.activity.HomeActivity;
import com.r15.provideomaker.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Settings' feedback: the answers are joined into one text and written with the user's e-mail
 * under "MBitUserFeedBack/<time>" (Firebase database stand-in); an empty form is refused, and
 * without a saved e-mail the account chooser is asked first.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @BeforeClass
    public static void startServer() {
        // The app's start reaches its servers; serve them locally.
        contentapi.ContentApiServer.start();
    }

    /**
     * Holds the live map taken from the database instance, not a copy, so later reads see the
     * activity's writes.
     */
    private Map<String, Object> stored;

    @Before
    @SuppressWarnings("unchecked")
    public void clearDatabase() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the class on the test classpath has no
        // "values" field, which fails every test here at setup.
        Field values = FirebaseDatabase.class.getDeclaredField("values");
        values.setAccessible(true);
        stored = (Map<String, Object>) values.get(FirebaseDatabase.getInstance());
        // FirebaseDatabase.getInstance returns a shared instance, so without this clear the writes
        // of earlier tests would break onlyEntry's size check.
        stored.clear();
    }

    private FeedbackInfo onlyEntry() {
        assertEquals(1, stored.size());
        // With the size fixed at 1, the first key is the only key, and it doubles as the failure
        // message.
        String path = stored.keySet().iterator().next();
        assertTrue(path, path.startsWith("MBitUserFeedBack/"));
        return (FeedbackInfo) stored.get(path);
    }

    @Test
    public void answersAreSentWithTheSavedEmail() {
        // An e-mail is saved first, so submit writes at once without starting the account chooser.
        SlideshowPrefs.open(RuntimeEnvironment.getApplication()).putString("pref_key_email_id", "user@example.org");
        // setup() drives the activity through create, start and resume.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        CheckBox answer = activity.findViewById(R.id.cbAnsOneTwo);
        answer.setChecked(true);
        ((EditText) activity.findViewById(R.id.edtEleven)).setText("More themes please");

        tap(activity.findViewById(R.id.tvSubmitFeedback));

        FeedbackInfo info = onlyEntry();
        assertEquals("user@example.org", info.email);
        // The checkbox's own label text must appear in the joined feedback.
        assertTrue(info.feedback.contains(answer.getText().toString()));
        assertTrue(info.feedback.contains("More themes please"));
        // A successful submit finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tickedAnswersAreSentInWordsUnderTheirQuestions() throws Exception {
        // Home -> Settings -> Feedback, as a user reaches it
        Context context = RuntimeEnvironment.getApplication();
        SlideshowPrefs.open(context).putString("pref_key_email_id", "user@example.org");
        Activity launcher = StartProgram.launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        HomeActivity home = (HomeActivity) StartProgram.launch(shadowOf(launcher).getNextStartedActivity());
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drop what the home screen started while opening
        }
        tap(home.findViewById(R.id.lltSetting));
        Activity settings = StartProgram.launch(shadowOf(home).getNextStartedActivity());
        tap(settings.findViewById(R.id.llFeedback));
        Activity activity = StartProgram.launch(shadowOf(settings).getNextStartedActivity());

        // Seven radio buttons and checkboxes across several questions, each set by a tap.
        for (int id : new int[]{R.id.rbQOneOne, R.id.cbAnsThreeTwo, R.id.cbAnsNineTwo, R.id.cbTwoThree, R.id.rbSevenTwo, R.id.rbNineTwo, R.id.rbTenFour}) {
            tap(activity.findViewById(id));
        }
        tap(activity.findViewById(R.id.tvSubmitFeedback));

        String body = onlyEntry().feedback;
        assertTrue(body, body.contains("Do you enjoy making videos with this app?\n\n    Yes\n"));
        // Options are joined with " , ", and unticked ones appear as "N/A". Here the first two
        // options are unticked and the third, "Lyrical videos", is ticked.
        assertTrue(body, body.contains("What do you make with the app? (tick all that apply)\n\n    N/A , N/A , Lyrical videos , "));
        assertTrue(body, body.contains(" , Saving friends' statuses\n"));
        assertTrue(body, body.contains("What bothers you most? (tick all that apply)\n\n    N/A , Slow export , "));
        assertTrue(body, body.contains("How long does a video take to export?\n\n    One to three minutes\n"));
        assertTrue(body, body.contains("How often do you make videos?\n\n    Rarely\n"));
        assertTrue(body, body.contains("How does the exported video look?\n\n    Fine on my phone\n"));
        // No placeholder labels such as "Question 3" or "Option 2" may remain; (?s) lets .* run
        // across newlines.
        assertFalse(body, body.matches("(?s).*(Question|Option) \\d.*"));
    }

    @Test
    public void emptyFormIsRefused() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        tap(activity.findViewById(R.id.tvSubmitFeedback));

        assertEquals("Empty Feedback Not Allowed!", ShadowToast.getTextOfLatestToast());
        assertTrue(stored.isEmpty());
        // A refused form keeps the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void withoutASavedEmailTheChosenAccountIsUsedAndKept() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtEleven)).setText("Nice");
        tap(activity.findViewById(R.id.tvSubmitFeedback));

        // With no saved e-mail, submit starts an activity for result instead of writing, so
        // nothing is stored yet.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(stored.isEmpty());
        // Returns an account name under AccountManager.KEY_ACCOUNT_NAME as the chooser's result.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "chosen@example.org"));

        assertEquals("chosen@example.org", onlyEntry().email);
        // The chosen address is also saved under the preference key that the first test fills in
        // beforehand.
        assertEquals("chosen@example.org", SlideshowPrefs.open(activity).getString("pref_key_email_id", ""));
    }
}
