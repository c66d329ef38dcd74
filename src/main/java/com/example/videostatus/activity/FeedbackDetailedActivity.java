/*
 * Collects answers to eleven feedback questions from radio groups, checkboxes and a free-text
 * field, joins them into one text body and stores it remotely under a timestamp key. Views are
 * bound once in onCreate, and the send button made in onCreateOptionsMenu reads every answer
 * through the read methods, each of which returns the control's text or "N/A". When every answer
 * is "N/A" a toast rejects the form; otherwise the body is kept in feedbackBody and openFeedback
 * checks for a saved email. Without one, an intent asking for a Google account is started and
 * onActivityResult saves the chosen name before calling submit; with one, submit runs at once.
 * submit pairs accountEmail with feedbackBody, so both fields must be set before it is called.
 */
package com.example.videostatus.activity;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import b.b.k.c_2;
import b.i.o.h_2;

import com.example.videostatus.appliaction.MyApplication;
import com.r15.provideomaker.R;

import com.studio.app.model.FeedbackEntry;
import com.studio.app.util.PrefsHelper;
import com.studio.app.util.theme.ActivityTheme;
import d.g.b.c.e.a_2;
import d.g.b.c.l.e_2;
import d.g.b.c.l.f_2;
import d.g.b.c.l.i_2;
import d.g.d.o.d_2;
import d.g.d.o.g_2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Use for show detailed feedback screen with checkbox
 */
public class FeedbackDetailedActivity extends c_2 {

    /**
     * Each group backs one question's answer: question one reads groupOne, four reads groupTwo,
     * five groupThree, six groupFour, seven groupFive, eight groupSix, and both nine and ten read
     * groupNine.
     */
    public RadioGroup groupOne, groupTwo, groupThree, groupFour, groupFive, groupSix, groupNine;
    /**
     * Starts empty and is assigned by the send click before openFeedback runs; submit reads the
     * body from this field, not from openFeedback's argument.
     */
    public String feedbackBody = "";
    /**
     * The text shown in these labels is copied as it is into the body, above each answer.
     */
    public TextView
            questionOne, questionTwo, questionThree, questionFour, questionFive, questionSix,
            questionSeven, questionEight, questionNine, questionTen, questionEleven;

    /**
     * Each read method overwrites its field on every call, so these only hold the most recent
     * lookup.
     */
    public RadioButton
            selectedOne, selectedTwo, selectedThree, selectedFour,
            selectedFive, selectedSix, selectedEight, selectedNine;

    /**
     * Bound in bindViews; the read methods find the chosen button through each group's checked id
     * instead of through these references.
     */
    public RadioButton answerOneOne, answerOneTwo, answerFourOne, answerFourTwo, answerFourThree, answerFourFour;

    public RadioButton answerFiveOne,
            answerFiveTwo,
            answerFiveThree,
            answerFiveFour,
            answerSixOne,
            answerSixTwo,
            answerSixThree,
            answerSixFour,
            answerSevenOne,
            answerSevenTwo,
            answerSevenThree,
            answerSevenFour,
            answerEightOne,
            answerEightTwo,
            answerEightThree,
            answerEightFour,
            answerNineOne, answerNineTwo, answerNineThree, answerNineFour;

    /**
     * Free-text answer for question eleven, read by readOtherText.
     */
    public EditText questionElevenInput;

    /**
     * Email saved with each entry; loaded from preferences in openFeedback or taken from the
     * chosen account in onActivityResult.
     */
    public String accountEmail;
    /**
     * The send handler lists the four ...Two boxes after question two and the eight ...Three boxes
     * after question three.
     */
    public CheckBox optionOneTwo, optionTwoTwo, optionThreeTwo, optionFourTwo,
            optionOneThree, optionTwoThree, optionThreeThree, optionFourThree,
            optionFiveThree, optionSixThree, optionSevenThree, optionEightThree;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is already in effect when the layout is
        // inflated.
        ActivityTheme.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detailed);
        // bindViews must come before setupToolbar, because the toolbar field stays null until the
        // views are bound.
        bindViews();
        setupToolbar();
        setupExtras();
    }

    /*
     * Read option one which user select
     */
    public final String readChoiceOne() {
        // getCheckedRadioButtonId returns -1 when nothing is checked, findViewById(-1) then yields
        // null, and the method falls through to the "N/A" placeholder.
        selectedOne = (RadioButton) findViewById(groupOne.getCheckedRadioButtonId());
        if (selectedOne != null) {
            return
                    selectedOne.getText().toString();
        }
        // "N/A" is the shared placeholder that the send handler compares against to detect an
        // empty form.
        return "N/A";
    }

    /*
     * Read option two which user select
     */
    public final String readChoiceTwo() {
        selectedTwo = (RadioButton) findViewById(groupTwo.getCheckedRadioButtonId());
        if (selectedTwo != null) {
            return
                    selectedTwo.getText().toString();
        }
        return "N/A";
    }

    /*
     * Read option three which user select
     */
    public final String readChoiceThree() {
        selectedThree = (RadioButton) findViewById(groupThree.getCheckedRadioButtonId());
        if (selectedThree != null) {
            return
                    selectedThree.getText().toString();
        }
        return "N/A";
    }

    /*
     * Read option four which user select
     */
    public final String readChoiceFour() {
        selectedFour = (RadioButton) findViewById(groupFour.getCheckedRadioButtonId());
        if (selectedFour != null) {
            return
                    selectedFour.getText().toString();
        }
        return "N/A";
    }

    /*
     * Read option five which user select
     */
    public final String readChoiceFive() {
        selectedFive = (RadioButton) findViewById(groupFive.getCheckedRadioButtonId());
        if (selectedFive != null) {
            return
                    selectedFive.getText().toString();
        }
        return "N/A";
    }

    /*
     * Read option six which user select
     */
    public final String readChoiceSix() {
        selectedSix = (RadioButton) findViewById(groupSix.getCheckedRadioButtonId());
        if (selectedSix != null) {
            return
                    selectedSix.getText().toString();
        }
        return "N/A";
    }

    /*
     * Read option of group nine which user select, used for question ten
     */
    public final String readChoiceEight() {
        // Reads groupNine, the same group readChoiceNine reads, and the body places this result
        // under question ten.
        selectedEight = (RadioButton) findViewById(groupNine.getCheckedRadioButtonId());
        if (selectedEight != null) {
            return
                    selectedEight.getText().toString();
        }
        return "N/A";
    }

    /*
     * Read option nine which user select
     */
    public final String readChoiceNine() {
        selectedNine = (RadioButton) findViewById(groupNine.getCheckedRadioButtonId());
        if (selectedNine != null) {
            return
                    selectedNine.getText().toString();
        }
        return "N/A";
    }

    /*
     * Read text from edit text which user write
     */
    public final String readOtherText() {
        // The check trims whitespace so blank input counts as empty, but the returned text keeps
        // its spacing, e.g. "  slow  " comes back with both spaces.
        if (questionElevenInput.getText().toString().trim().length() > 0) {
            return questionElevenInput.getText().toString();
        }
        return "N/A";
    }

    /*
     * Read option one two which user select
     */
    public final String readOptionOneTwo() {
        // An unchecked box gives "N/A" rather than an empty string, so the body keeps a slot for
        // every option.
        if (optionOneTwo.isChecked()) {
            return optionOneTwo.getText().toString();
        }
        return "N/A";
    }

    /*
     * Read option two two which user select
     */
    public final String readOptionTwoTwo() {
        if (optionTwoTwo.isChecked()) {
            return optionTwoTwo.getText().toString();
        }
        return "N/A";
    }

    /*
     * Read option three two which user select
     */
    public final String readOptionThreeTwo() {
        if (optionThreeTwo.isChecked()) {
            return optionThreeTwo.getText().toString();
        }
        return "N/A";
    }

    /*
     * Read option four two which user select
     */
    public final String readOptionFourTwo() {
        if (optionFourTwo.isChecked()) {
            return optionFourTwo.getText().toString();
        }
        return "N/A";
    }

    /*
     * Read option one three which user select
     */
    public final String readOptionOneThree() {
        if (optionOneThree.isChecked()) {
            return optionOneThree.getText().toString();
        }
        return "N/A";
    }

    /*
     * Read option two three which user select
     */
    public final String readOptionTwoThree() {
        if (optionTwoThree.isChecked()) {
            return optionTwoThree.getText().toString();
        }
        return "N/A";
    }

    /*
     * Read option three three which user select
     */
    public final String readOptionThreeThree() {
        if (optionThreeThree.isChecked()) {
            return optionThreeThree.getText().toString();
        }
        return "N/A";
    }

    /*
     * Read option four three which user select
     */
    public final String readOptionFourThree() {
        if (optionFourThree.isChecked()) {
            return optionFourThree.getText().toString();
        }
        return "N/A";
    }

    /*
     * Read option five three which user select
     */
    public final String readOptionFiveThree() {
        if (optionFiveThree.isChecked()) {
            return optionFiveThree.getText().toString();
        }
        return "N/A";
    }

    /*
     * Read option six three which user select
     */
    public final String readOptionSixThree() {
        if (optionSixThree.isChecked()) {
            return optionSixThree.getText().toString();
        }
        return "N/A";
    }

    /*
     * Read option seven three which user select
     */
    public final String readOptionSevenThree() {
        if (optionSevenThree.isChecked()) {
            return optionSevenThree.getText().toString();
        }
        return "N/A";
    }

    /*
     * Read option eight three which user select
     */
    public final String readOptionEightThree() {
        if (optionEightThree.isChecked()) {
            return optionEightThree.getText().toString();
        }
        return "N/A";
    }

    /*
     * Initialize toolbar
     */
    public final void setupToolbar() {
        // use toolbar as action bar and enable its home button
        U(toolbar);
        O().r(true);
        // enlargeTitle searches the toolbar's current children, so it only finds a title view that
        // exists at this point.
        enlargeTitle();


    }

    /*
     * Log feedback event and submit feedback, asking for a Google account first when no email is saved
     */
    public final void openFeedback(String subject) {
        // The subject argument is only logged; the submission itself uses feedbackBody.
        Log.e("BODYY", "openFeedback" + subject);
        try {
            // The event is logged before any submission attempt, and a failure here is printed and
            // swallowed so sending still goes on.
            MyApplication.getInstance().logEvent("feedback_done", new Bundle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The lookup falls back to the "no_email_id" sentinel and compares without regard to
            // case; on a match accountEmail holds the sentinel until onActivityResult replaces it.
            if ((accountEmail = PrefsHelper.getInstance(this).getString("pref_key_email_id", "no_email_id")).equalsIgnoreCase("no_email_id")) {
                // The intent is built with the account type "com.google" and started with request
                // code 1, which onActivityResult checks before it saves the chosen name and
                // submits.
                startActivityForResult(a_2.a(null, null, new String[]{"com.google"}, true, null, null, null,
                        null), 1);
            } else {
                submit();
            }
        } catch (Exception e) {
            // Any exception here, including one from preferences, is printed, and the feedback is
            // then not submitted.
            e.printStackTrace();
        }
    }


    /*
     * Initialize view by layout
     */
    public final void bindViews() {
        // Every later method uses these fields, so bindViews has to run before any reader, the
        // menu handler or setupToolbar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        groupOne = (RadioGroup) findViewById(R.id.rgOne);
        groupTwo = (RadioGroup) findViewById(R.id.rgTwo);
        groupThree = (RadioGroup) findViewById(R.id.rgThree);
        groupFour = (RadioGroup) findViewById(R.id.rgFour);
        groupFive = (RadioGroup) findViewById(R.id.rgFive);
        groupSix = (RadioGroup) findViewById(R.id.rgSix);
        groupNine = (RadioGroup) findViewById(R.id.rgNine);
        questionOne = (TextView) findViewById(R.id.tvQueOne);
        questionTwo = (TextView) findViewById(R.id.tvQueTwo);
        questionThree = (TextView) findViewById(R.id.tvQueThree);
        questionFour = (TextView) findViewById(R.id.tvQueFour);
        questionFive = (TextView) findViewById(R.id.tvQueFive);
        questionSix = (TextView) findViewById(R.id.tvQueSix);
        questionSeven = (TextView) findViewById(R.id.tvQueSeven);
        questionEight = (TextView) findViewById(R.id.tvQueEight);
        questionNine = (TextView) findViewById(R.id.tvQueNine);
        questionTen = (TextView) findViewById(R.id.tvQueTen);
        questionEleven = (TextView) findViewById(R.id.tvQueEleven);
        answerOneOne = (RadioButton) findViewById(R.id.rbQOneOne);
        answerOneTwo = (RadioButton) findViewById(R.id.rbQOneTwo);
        answerFourOne = (RadioButton) findViewById(R.id.rbFourOne);
        answerFourTwo = (RadioButton) findViewById(R.id.rbFourTwo);
        answerFourThree = (RadioButton) findViewById(R.id.rbFourThree);
        answerFourFour = (RadioButton) findViewById(R.id.rbFourFour);
        answerFiveOne = (RadioButton) findViewById(R.id.rbFiveOne);
        answerFiveTwo = (RadioButton) findViewById(R.id.rbFiveTwo);
        answerFiveThree = (RadioButton) findViewById(R.id.rbFiveThree);
        answerFiveFour = (RadioButton) findViewById(R.id.rbFiveFour);
        answerSixOne = (RadioButton) findViewById(R.id.rbSixOne);
        answerSixTwo = (RadioButton) findViewById(R.id.rbSixTwo);
        answerSixThree = (RadioButton) findViewById(R.id.rbSixThree);
        answerSixFour = (RadioButton) findViewById(R.id.rbSixFour);
        answerSevenOne = (RadioButton) findViewById(R.id.rbSevenOne);
        answerSevenTwo = (RadioButton) findViewById(R.id.rbSevenTwo);
        answerSevenThree = (RadioButton) findViewById(R.id.rbSevenThree);
        answerSevenFour = (RadioButton) findViewById(R.id.rbSevenFour);
        answerEightOne = (RadioButton) findViewById(R.id.rbEightOne);
        answerEightTwo = (RadioButton) findViewById(R.id.rbEightTwo);
        answerEightThree = (RadioButton) findViewById(R.id.rbEightThree);
        answerEightFour = (RadioButton) findViewById(R.id.rbEightFour);
        optionOneTwo = (CheckBox) findViewById(R.id.cbAnsOneTwo);
        optionTwoTwo = (CheckBox) findViewById(R.id.cbAnsTwoTwo);
        optionThreeTwo = (CheckBox) findViewById(R.id.cbAnsThreeTwo);
        optionFourTwo = (CheckBox) findViewById(R.id.cbAnsFourTwo);
        optionOneThree = (CheckBox) findViewById(R.id.cbOneThree);
        optionTwoThree = (CheckBox) findViewById(R.id.cbTwoThree);
        optionThreeThree = (CheckBox) findViewById(R.id.cbThreeThree);
        optionFourThree = (CheckBox) findViewById(R.id.cbFourThree);
        optionFiveThree = (CheckBox) findViewById(R.id.cbFiveThree);
        optionSixThree = (CheckBox) findViewById(R.id.cbSixThree);
        optionSevenThree = (CheckBox) findViewById(R.id.cbSevenThree);
        optionEightThree = (CheckBox) findViewById(R.id.cbEightThree);
        answerNineOne = (RadioButton) findViewById(R.id.rbNineOne);
        answerNineTwo = (RadioButton) findViewById(R.id.rbNineTwo);
        answerNineThree = (RadioButton) findViewById(R.id.rbNineThree);
        answerNineFour = (RadioButton) findViewById(R.id.rbNineFour);
        questionElevenInput = (EditText) findViewById(R.id.edtEleven);
    }

    public final void setupExtras() {

    }


    /*
     * Custom menu item used for add button in action bar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.feedback_menu_activity, menu);
        // The send item's view is cast to Button, so the menu layout must supply a Button there;
        // its click listener drives the whole send flow.
        Button sendButton = (Button) h_2.a(menu.findItem(R.id.menu_send));
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The form counts as empty only when all twenty-one readers return "N/A"; one
                // radio answer, one checked box or non-blank text is enough to go on, and && stops
                // reading at the first answered control.
                if (readChoiceOne().equals("N/A")
                        && readOptionOneTwo().equals("N/A")
                        && readOptionTwoTwo().equals("N/A")
                        && readOptionThreeTwo().equals("N/A")
                        && readOptionFourTwo().equals("N/A")
                        && readOptionOneThree().equals("N/A")
                        && readOptionTwoThree().equals("N/A")
                        && readOptionThreeThree().equals("N/A")
                        && readOptionFourThree().equals("N/A")
                        && readOptionFiveThree().equals("N/A")
                        && readOptionSixThree().equals("N/A")
                        && readOptionSevenThree().equals("N/A")
                        && readOptionEightThree().equals("N/A")
                        && readChoiceTwo().equals("N/A")
                        && readChoiceThree().equals("N/A")
                        && readChoiceFour().equals("N/A")
                        && readChoiceFive().equals("N/A")
                        && readChoiceSix().equals("N/A")
                        && readChoiceNine().equals("N/A")
                        && readChoiceEight().equals("N/A")
                        && readOtherText().equals("N/A")) {
                    Toast.makeText(FeedbackDetailedActivity.this, "Empty Feedback Not Allowed!", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("BODYY", "body");
                    // Each label is followed by its answers indented four spaces, and checkbox
                    // answers are joined with " , " and a final " And ", e.g. only the second box
                    // of question two checked gives "N/A , <its text> , N/A And N/A".
                    feedbackBody = "Sample Studio Feedback Detailed...\n\n"
                            + questionOne.getText().toString() + "\n\n    "
                            + readChoiceOne() + "\n\n"

                            + questionTwo.getText().toString() + "\n\n    "
                            + readOptionOneTwo() + " , "
                            + readOptionTwoTwo() + " , "
                            + readOptionThreeTwo() + " And "
                            + readOptionFourTwo() + "\n\n"

                            + questionThree.getText().toString() + "\n\n    "
                            + readOptionOneThree() + " , "
                            + readOptionTwoThree() + " , "
                            + readOptionThreeThree() + " , "
                            + readOptionFourThree() + " , "
                            + readOptionFiveThree() + " , "
                            + readOptionSixThree() + " , "
                            + readOptionSevenThree() + " And "
                            + readOptionEightThree() + "\n\n"

                            + questionFour.getText().toString() + "\n\n    "
                            + readChoiceTwo() + "\n\n"

                            + questionFive.getText().toString() + "\n\n    "
                            + readChoiceThree() + "\n\n"

                            + questionSix.getText().toString() + "\n\n    "
                            + readChoiceFour() + "\n\n"

                            + questionSeven.getText().toString() + "\n\n    "
                            + readChoiceFive() + "\n\n"

                            + questionEight.getText().toString() + "\n\n    "
                            + readChoiceSix() + "\n\n"

                            + questionNine.getText().toString() + "\n\n    "
                            + readChoiceNine() + "\n\n"

                            + questionTen.getText().toString() + "\n\n    "
                            + readChoiceEight() + "\n\n"

                            + questionEleven.getText().toString() + "\n\n    "
                            + readOtherText() + "\n\n";

                    Log.e("BODYY", feedbackBody);
                    // feedbackBody must be assigned before this call because submit, possibly
                    // after the account round trip, reads the field.
                    openFeedback(feedbackBody);
                }
            }
        });

        // Returning true makes the inflated menu show.
        return true;
    }

    /*
     * Override function for identify which menu item click by user and perform action as per menu id
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home button is handled, acting like Back; every id still passes on to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * Increase text size of action bar title
     */
    public void enlargeTitle() {
        // Walks the toolbar's direct children and stops at the first TextView whose text equals
        // the title; setTextSize(float) takes scaled pixels, so the title becomes 18sp, and
        // nothing changes when no child matches.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTextSize(18);
                    return;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results are ignored, so no feedback is sent and the
        // screen stays open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String name = null;
            try {
                // If data is null the exception is caught, name stays null and accountEmail keeps
                // the sentinel read in openFeedback, yet submit still runs.
                name = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                accountEmail = name;
                // Saving the name lets later submissions skip the account request.
                PrefsHelper.getInstance(this).putString("pref_key_email_id", name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            submit();
            Log.d("feedback", "Account  " + name);
        }
    }


    public final void submit() {
        // The entry takes the email and body held at this moment.
        FeedbackEntry uploadSong = new FeedbackEntry(accountEmail, feedbackBody);
        d_2 dRef = g_2.b().e();

        String das = "not_found";
        try {
            // The key reads day:month:year hour:minute:second plus an AM/PM marker in the default
            // locale; HH is 24-hour, so 14:05 gives "14:05:.. PM", and if formatting throws the
            // key stays "not_found".
            das = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss a").format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The chained calls take "MBitUserFeedBack" and then the timestamp key before the entry is
        // passed in, giving a task that the two listeners below observe.
        i_2<Void> task = dRef.b("MBitUserFeedBack").b(das).e(uploadSong);

        // The success callback logs and shows the success toast.
        task.f(new f_2<Void>() {
            @Override
            public void a(Void aVoid) {
                Log.d("feedback", "feedback send successfully");
                Toast.makeText(FeedbackDetailedActivity.this, "Feedback successfully send.", Toast.LENGTH_SHORT).show();
            }
        });

        // On failure a toast is shown and finish is called, though by then the line below may
        // already have finished the activity.
        task.d(new e_2() {
            @Override
            public void b(Exception e) {
                Toast.makeText(FeedbackDetailedActivity.this, "Something wrong, try after sometime", Toast.LENGTH_SHORT).show();
                Log.d("feedback", "feedback not send successfully " + e.getMessage());
                finish();
            }
        });

        // This runs right after the listeners are attached, before the task reports an outcome,
        // so the screen closes at once and the toast tells the result.
        finish();
    }


    @Override
    public void onBackPressed() {
        // finish is called before super.onBackPressed, and the toolbar home button also ends up
        // here.
        finish();
        super.onBackPressed();
    }
}
