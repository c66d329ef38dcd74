/*
 * Collects answers to a feedback questionnaire, formats them into one text body and writes that
 * body with the user's email to a Firebase Realtime Database node. Each getter reads one radio
 * group, checkbox or text field and returns its text or the sentinel "N/A"; the submit handler
 * refuses to continue when every getter returns "N/A". Otherwise the text is stored in
 * feedbackBody and an email is taken from SlideshowPrefs or, when none is saved, from the account
 * picker result in onActivityResult. Both paths end in submitFeedback, which reads the shared
 * feedbackBody and emailId fields and closes the screen.
 */
package com.lanmefen.international.setting;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import app.model.FeedbackInfo;

import app.media.AppLog;
import app.media.SlideshowPrefs;

import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackActivity extends AppCompatActivity {

    /**
     * Built by the submit handler and read later by submitFeedback, possibly after the account
     * picker returns, so it must be set before openFeedbackScreen runs.
     */
    public String feedbackBody;
    public Toolbar toolbar;
    public EditText elevenEditText;
    public TextView submitButton, cancelButton;
    /**
     * Holds either the saved preference value or the account name returned by the picker;
     * submitFeedback sends whatever it holds at that moment.
     */
    public String emailId;


    //views for 12 questions
    public RadioGroup groupOne, groupTwo, groupThree, groupFour, groupFive, groupSix, groupNine, groupTen, groupTwelve;
    /**
     * Overwritten by the matching getAnswer method each time it runs, so they only reflect the
     * latest read.
     */
    public RadioButton selectedOne, selectedTwo, selectedThree, selectedFour,
            selectedFive, selectedSix, selectedNine, selectedTwelve, selectedTen;
    public CheckBox checkOneTwo, checkTwoTwo, checkThreeTwo, checkFourTwo,
            checkEightTwo, checkNineTwo, checkSevenTwo, checkFiveTwo, checkOneThree, checkTwoThree, checkThreeThree;


    //Labels for 12 questions
    public TextView
            questionOneLabel,
            questionTwoLabel,
            questionThreeLabel,
            questionFourLabel,
            questionFiveLabel,
            questionSixLabel,
            questionSevenLabel,
            questionEightLabel,
            questionTenLabel,
            questionElevenLabel,
            questionTwelveLabel;

    /**
     * Starting from an empty string keeps feedbackBody non-null before the first submission.
     */
    public FeedbackActivity() {
        feedbackBody = "";
    }

    /**
     * Must run after setContentView, because every lookup resolves ids inside the inflated layout;
     * a missing id leaves its field null and the getters that use it would throw.
     */
    public final void initViews() {
        toolbar = findViewById(R.id.toolbar);


        groupOne = findViewById(R.id.rgOne);
        groupTwo = findViewById(R.id.rgTwo);
        groupThree = findViewById(R.id.rgThree);
        groupFour = findViewById(R.id.rgFour);
        groupFive = findViewById(R.id.rgFive);
        groupSix = findViewById(R.id.rgSix);
        groupNine = findViewById(R.id.rgNine);
        groupTwelve = findViewById(R.id.rgTwel);
        groupTen = findViewById(R.id.rgTen);

        cancelButton = findViewById(R.id.tvCancelFeedback);
        submitButton = findViewById(R.id.tvSubmitFeedback);

        questionOneLabel = findViewById(R.id.tvQueOne);
        questionTwoLabel = findViewById(R.id.tvQueTwo);
        questionThreeLabel = findViewById(R.id.tvQueThree);
        questionFourLabel = findViewById(R.id.tvQueFour);
        questionFiveLabel = findViewById(R.id.tvQueFive);
        questionSixLabel = findViewById(R.id.tvQueSix);
        questionSevenLabel = findViewById(R.id.tvQueSeven);
        questionEightLabel = findViewById(R.id.tvQueEight);
        TextView questionNineLabel = findViewById(R.id.tvQueNine);
        questionTenLabel = findViewById(R.id.tvQueTen);
        questionElevenLabel = findViewById(R.id.tvQueEleven);
        questionTwelveLabel = findViewById(R.id.tvQueTwel);


        RadioButton
                ansOneOne = findViewById(R.id.rbQOneOne),
                ansOneTwo = findViewById(R.id.rbQOneTwo),
                ansFourOne = findViewById(R.id.rbFourOne),
                ansFourTwo = findViewById(R.id.rbFourTwo),
                ansFourThree = findViewById(R.id.rbFourThree),
                ansFourFour = findViewById(R.id.rbFourFour),
                ansFiveOne = findViewById(R.id.rbFiveOne),
                ansFiveTwo = findViewById(R.id.rbFiveTwo),
                ansFiveThree = findViewById(R.id.rbFiveThree),
                ansFiveFour = findViewById(R.id.rbFiveFour),
                ansSixOne = findViewById(R.id.rbSixOne),
                ansSixTwo = findViewById(R.id.rbSixTwo),
                ansSixThree = findViewById(R.id.rbSixThree),
                ansSixFour = findViewById(R.id.rbSixFour),
                ansSevenOne = findViewById(R.id.rbSevenOne),
                ansSevenTwo = findViewById(R.id.rbSevenTwo),
                ansSevenThree = findViewById(R.id.rbSevenThree),
                ansSevenFour = findViewById(R.id.rbSevenFour),
                ansEightOne = findViewById(R.id.rbEightOne),
                ansEightTwo = findViewById(R.id.rbEightTwo),
                ansEightThree = findViewById(R.id.rbEightThree),
                ansEightFour = findViewById(R.id.rbEightFour);

        checkOneTwo = findViewById(R.id.cbAnsOneTwo);
        checkTwoTwo = findViewById(R.id.cbAnsTwoTwo);
        checkThreeTwo = findViewById(R.id.cbAnsThreeTwo);
        checkFourTwo = findViewById(R.id.cbAnsFourTwo);
        checkEightTwo = findViewById(R.id.cbAnsEightTwo);
        checkNineTwo = findViewById(R.id.cbAnsNineTwo);
        checkSevenTwo = findViewById(R.id.cbAnsSevenTwo);
        checkFiveTwo = findViewById(R.id.cbAnsFiveTwo);
        checkOneThree = findViewById(R.id.cbOneThree);
        checkTwoThree = findViewById(R.id.cbTwoThree);
        checkThreeThree = findViewById(R.id.cbThreeThree);


        RadioButton ansNineOne = findViewById(R.id.rbNineOne),
                ansNineTwo = findViewById(R.id.rbNineTwo),
                ansNineThree = findViewById(R.id.rbNineThree),
                ansNineFour = findViewById(R.id.rbNineFour),
                ansTwelOne = findViewById(R.id.rbTwelOne),
                ansTwelTwo = findViewById(R.id.rbTwelTwo),
                ansTwelThree = findViewById(R.id.rbTwelThree),
                ansTwelFour = findViewById(R.id.rbTwelFour);
        elevenEditText = findViewById(R.id.edtEleven);

    }


    /**
     * Each checkbox getter returns the checked box's own label, so the wording sent depends on the
     * layout text, not on the code.
     */
    public final String getCheckedOne(){
        if(checkOneTwo.isChecked()){
            return checkOneTwo.getText().toString();
        }
        return "N/A";
    }
    public final String getCheckedTwo(){
        if(checkTwoTwo.isChecked()){
            return checkTwoTwo.getText().toString();
        }
        return "N/A";
    }
    public final String getCheckedThree(){
        if(checkThreeTwo.isChecked()){
            return checkThreeTwo.getText().toString();
        }
        return "N/A";
    }
    public final String getCheckedFour(){
        if(checkFourTwo.isChecked()){
            return checkFourTwo.getText().toString();
        }
        return "N/A";
    }
    public final String getCheckedEight(){
        if(checkEightTwo.isChecked()){
            return checkEightTwo.getText().toString();
        }
        return "N/A";
    }
    public final String getCheckedNine(){
        if(checkNineTwo.isChecked()){
            return checkNineTwo.getText().toString();
        }
        return "N/A";
    }
    public final String getCheckedSeven(){
        if(checkSevenTwo.isChecked()){
            return checkSevenTwo.getText().toString();
        }
        return "N/A";
    }
    public final String getCheckedFive(){
        if(checkFiveTwo.isChecked()){
            return checkFiveTwo.getText().toString();
        }
        return "N/A";
    }
    public final String getCheckedOneThree(){
        if(checkOneThree.isChecked()){
            return checkOneThree.getText().toString();
        }
        return "N/A";
    }
    public final String getCheckedTwoThree(){
        if(checkTwoThree.isChecked()){
            return checkTwoThree.getText().toString();
        }
        return "N/A";
    }
    public final String getCheckedThreeThree(){
        if(checkThreeThree.isChecked()){
            return checkThreeThree.getText().toString();
        }
        return "N/A";
    }

    /**
     * getCheckedRadioButtonId gives -1 when nothing is selected, and findViewById(-1) finds no
     * view, so the null check turns "no answer" into "N/A".
     */
    public final String getAnswerOne() {
        int selectedId = groupOne.getCheckedRadioButtonId();
        selectedOne = findViewById(selectedId);

        if (selectedOne != null)
            return selectedOne.getText().toString();

        return "N/A";
    }

    public final String getAnswerTwo() {
        int selectedId = groupTwo.getCheckedRadioButtonId();
        selectedTwo = findViewById(selectedId);
        if (selectedTwo != null)
            return selectedTwo.getText().toString();

        return "N/A";
    }

    public final String getAnswerThree() {
        int selectedId = groupThree.getCheckedRadioButtonId();
        selectedThree = findViewById(selectedId);
        if (selectedThree != null)
            return selectedThree.getText().toString();
        return "N/A";
    }

    public final String getAnswerFour() {
        int selectedId = groupFour.getCheckedRadioButtonId();
        selectedFour = findViewById(selectedId);

        if (selectedFour != null)
            return selectedFour.getText().toString();
        return "N/A";
    }

    public final String getAnswerFive() {
        int selectedId = groupFive.getCheckedRadioButtonId();
        selectedFive = findViewById(selectedId);
        if (selectedFive != null)
            return selectedFive.getText().toString();
        return "N/A";
    }

    public final String getAnswerSix() {
        int selectedId = groupSix.getCheckedRadioButtonId();
        selectedSix = findViewById(selectedId);
        if (selectedSix != null)
            return selectedSix.getText().toString();
        return "N/A";
    }

    public final String getAnswerNine() {
        int selectedId = groupNine.getCheckedRadioButtonId();
        selectedNine = findViewById(selectedId);
        if (selectedNine != null)
            return selectedNine.getText().toString();
        return "N/A";
    }

    public final String getAnswerTwelve() {
        int selectedId = groupTwelve.getCheckedRadioButtonId();
        selectedTwelve = findViewById(selectedId);
        if (selectedTwelve != null)
            return selectedTwelve.getText().toString();
        return "N/A";
    }

    public final String getAnswerTen() {
        int selectedId = groupTen.getCheckedRadioButtonId();
        selectedTen = findViewById(selectedId);
        if (selectedTen != null)
            return selectedTen.getText().toString();
        return "N/A";
    }

    /**
     * The trimmed text is used only for the emptiness test; the untrimmed text is returned, so "
     * hi " comes back as "  hi " while "   " becomes "N/A".
     */
    public final String getElevenText() {
        if (elevenEditText.getText().toString().trim().length() > 0)
            return elevenEditText.getText().toString();
        else
            return "N/A";
    }

    /**
     * The default title is hidden, and the home button is shown so that onOptionsItemSelected
     * receives android.R.id.home.
     */
    public final void setupToolbar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar is only non-null here because setSupportActionBar was called with a
        // toolbar on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        styleToolbarTitle();
    }

    /**
     * Uses the fields filled by initViews, so it must be called after it.
     */
    public final void setupClickListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //in case user presses submit button without giving any response
                if (
                        getAnswerOne().equals("N/A")
                                && getCheckedOne().equals("N/A")
                                && getCheckedTwo().equals("N/A")
                                && getCheckedThree().equals("N/A")
                                && getCheckedFour().equals("N/A")
                                && getCheckedEight().equals("N/A")
                                && getCheckedNine().equals("N/A")
                                && getCheckedSeven().equals("N/A")
                                && getCheckedFive().equals("N/A")
                                && getCheckedOneThree().equals("N/A")
                                && getCheckedTwoThree().equals("N/A")
                                && getCheckedThreeThree().equals("N/A")
                                && getAnswerTwo().equals("N/A")
                                && getAnswerThree().equals("N/A")
                                && getAnswerFour().equals("N/A")
                                && getAnswerFive().equals("N/A")
                                && getAnswerSix().equals("N/A")
                                && getAnswerNine().equals("N/A")
                                && getAnswerTen().equals("N/A")
                                && getAnswerTwelve().equals("N/A")
                                && getElevenText().equals("N/A")) {
                    // Submission is blocked only when every one of the 21 answers is "N/A"; a
                    // single checked box or non-blank text lets it through.
                    Toast.makeText(FeedbackActivity.this, "Empty Feedback Not Allowed!", Toast.LENGTH_SHORT).show();
                }
                else {
                    AppLog.logError("BODYY", "body");
                    // Body layout is label, blank line, indented answer, blank line, per question.
                    // Question two joins its eight checkboxes with " , " in the order one, two,
                    // three, four, five, seven, eight, nine, so with only the second box checked
                    // it reads "N/A , <label> , N/A , N/A , N/A , N/A , N/A , N/A". Question three
                    // ends with a trailing " , ". Questions ten and twelve come before eleven,
                    // whose free text is last.
                    feedbackBody = "Examplesoft Feedback Detailed...\n\n" + questionOneLabel.getText().toString() + "\n\n    "+ getAnswerOne() + "\n\n"
                            + questionTwoLabel.getText().toString() + "\n\n    " + getCheckedOne() + " , "
                            + getCheckedTwo() + " , "
                            + getCheckedThree() + " , "
                            + getCheckedFour() + " , "
                            + getCheckedFive() + " , "
                            + getCheckedSeven() + " , "
                            + getCheckedEight() + " , "
                            + getCheckedNine() + "" + "\n\n"
                            + questionThreeLabel.getText().toString() + "\n\n    "
                            + getCheckedOneThree() + " , "
                            + getCheckedTwoThree() + " , "
                            + getCheckedThreeThree() + " , " + "\n\n"
                            + questionFourLabel.getText().toString() + "\n\n    " + getAnswerTwo() + "\n\n"
                            + questionFiveLabel.getText().toString() + "\n\n    " + getAnswerThree() + "\n\n"
                            + questionSixLabel.getText().toString() + "\n\n    " + getAnswerFour() + "\n\n"
                            + questionSevenLabel.getText().toString() + "\n\n    " + getAnswerFive() + "\n\n"
                            + questionEightLabel.getText().toString() + "\n\n    " + getAnswerSix() + "\n\n"
                            + ((TextView) findViewById(R.id.tvQueNine)).getText().toString() + "\n\n    " + getAnswerNine() + "\n\n"
                            + questionTenLabel.getText().toString() + "\n\n    " + getAnswerTen() + "\n\n"
                            + questionTwelveLabel.getText().toString() + "\n\n    " + getAnswerTwelve() + "\n\n"
                            + questionElevenLabel.getText().toString() + "\n\n    " + getElevenText() + "\n\n";
                    AppLog.logError("BODYY", feedbackBody);
                    // The body is passed as an argument, but submitFeedback reads the feedbackBody
                    // field assigned on the line above, not this argument.
                    openFeedbackScreen(feedbackBody);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Runs the analytics call and the submission in separate try blocks, so an analytics failure
     * is printed and never stops the feedback from being sent.
     */
    public final void openFeedbackScreen(String feedbackBody) {
        AppLog.logError("BODYY", "openFeedback"+feedbackBody);
        try {
            MyApplication.getInstance().logAnalyticsEvent("feedback_done", new Bundle());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // "no_email_id" is the default for a missing preference and doubles as the sentinel
            // that triggers the account picker.
            emailId = SlideshowPrefs.open(this).getString("pref_key_email_id", "no_email_id");
            if (emailId.equalsIgnoreCase("no_email_id")) {
                // Request code 1 is the value onActivityResult checks; the picker's result drives
                // submission, so nothing is sent until it returns.
                Intent intent = AccountPicker.newChooseAccountIntent(new AccountPicker.AccountChooserOptions());
                startActivityForResult(intent, 1);
            }
            else {
                submitFeedback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The object written pairs emailId with the current feedbackBody field, so both must be set
     * before this is called.
     */
    public final void submitFeedback() {

        FeedbackInfo feedbackInfo = new FeedbackInfo(emailId, feedbackBody);
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        // Kept as the key when formatting throws, so the write still goes ahead under a fixed
        // child name.
        String currentTimeStamp = "not_found";
        try {
            // The formatted time becomes the child key under "MBitUserFeedBack", for example
            // "05:03:2024 14:07:09 PM"; keys have one-second resolution, so two writes in the same
            // second share a key and the later setValue replaces the earlier entry.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss a");
            Date currentDate = new Date();
            currentTimeStamp = simpleDateFormat.format(currentDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setValue is asynchronous: these listeners run later on the main thread, after the
        // finish() below has already been called.
        databaseReference.child("MBitUserFeedBack").child(currentTimeStamp).setValue(feedbackInfo).
                addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(FeedbackActivity.this, "Feedback successfully send.", Toast.LENGTH_SHORT).show();
                        AppLog.logDebug("feedback", "feedback send successfully");
                    }

                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The failure path shows a message and calls finish() again; the activity is
                // already finishing from the call after the write starts.
                Toast.makeText(FeedbackActivity.this, "Something wrong, try after sometime", Toast.LENGTH_SHORT).show();
                AppLog.logDebug("feedback", "feedback not send successfully "+e.getMessage());
                FeedbackActivity.this.finish();
            }
        });
        // Closes the screen as soon as the write is started, without waiting for success or
        // failure.
        finish();
    }


    /**
     * Looks among the toolbar's direct children for the first TextView whose text equals the
     * toolbar title and sets it to 18 scaled pixels; if none matches, nothing changes.
     */
    public void styleToolbarTitle() {

        for (int i=0;i<toolbar.getChildCount();i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // Comparing text rather than keeping a reference is needed because the toolbar
                // creates its title view internally.
                if (textView.getText().equals(toolbar.getTitle())) {
                    textView.setTextSize(18);
                    break;
                }
            }
        }
    }


    /**
     * Handles only the account picker's request code 1; any other code, or a result other than
     * RESULT_OK such as a cancelled picker, leaves the screen open without sending.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String accountName = null;
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    // Reads the chosen account name, stores it in emailId and commits it to
                    // preferences so later submissions skip the picker.
                    accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    emailId = accountName;
                    SlideshowPrefs.open(FeedbackActivity.this).putStringCommit("pref_key_email_id", emailId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Called even when reading or saving the account threw, so feedback is sent with
                // whatever emailId holds.
                submitFeedback();
                AppLog.logDebug("feedback", "Account  " + accountName);
            }
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
        setupToolbar();
        setupClickListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is routed through onBackPressed so it closes the screen the same
        // way the back key does; the superclass result is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
