/*
 * Shows a rating prompt as a bottom sheet where the user chooses bad, good or excellent, then
 * either fills in a short questionnaire or is sent to the app's store page. onViewCreated binds
 * the views and registers the listeners, and once the dialog is shown, setupBottomSheet opens the
 * section for the rating passed to newInstance. Submitting a bad or good rating copies the checked
 * answers and free text into a UserFeedBackModel, records a share type, and goes through
 * pickAccountAndSend to ensureEmailThenSend and then sendFeedback. That last step passes the share
 * type, a timestamp and the record to the store object. The fields carry state between these
 * steps, so sendFeedback relies on submit having filled feedbackInfo and shareType first.
 */
package app.feedback;

import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanmefen.international.model.UserFeedBackModel;
import app.media.AppLog;
import app.media.SlideshowPrefs;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.r15.provideomaker.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    public LinearLayout goodLayout, badLayout, excellentLayout, defaultLayout;
    public EditText edtBad, edtGood;
    /**
     * Preselected rating: 0 shows the default prompt, 1 checks bad, 2 checks good and 3 checks
     * excellent; any other value leaves every section hidden.
     */
    public int selectedIndex = 0;
    /**
     * email is compared against the "no_email_id" marker before sending, and shareType is set by
     * the submit handler to "Bad_Rate_Exp_Share" or "Good_Rate_Exp_Share" and read again in the
     * success callback.
     */
    public String email, shareType;
    public LinearLayout rootLayout;
    public TextView cancelText, titleText, submitText;
    public RadioButton rbBad, rbGood, rbExcellent;
    public CheckBox badQ1, badQ2, badQ3, goodQ1, goodQ2, goodQ3;
    public Button btnExcellent;
    /**
     * Replaced with a fresh instance on every valid submit, so answers from an earlier submit
     * never carry over; sendFeedback needs it to be non-null.
     */
    public UserFeedBackModel feedbackInfo;
    /**
     * Assigned in onAttach and used for every toast and for openPlayStoreRating, so those calls
     * only work while the fragment is attached.
     */
    public Context context;

    /**
     * The argument key must match the one read in onViewCreated exactly, including its spelling,
     * or the preselection falls back to 0.
     */
    public static FeedbackDialog newInstance(int defauleSelected) {
        FeedbackDialog fragment = new FeedbackDialog();
        Bundle args = new Bundle();
        args.putInt("defauleSelected",defauleSelected);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.bottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_view_rate_international, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments, for example when the fragment is built directly rather than through
        // newInstance, selectedIndex keeps its default of 0.
        if (getArguments()!=null) {
            selectedIndex = getArguments().getInt("defauleSelected", 0);
        }

        // All views are looked up before addListener runs, because the listeners read these fields
        // when they fire.
        badLayout = view.findViewById(R.id.rvBad);
        goodLayout = view.findViewById(R.id.rvGood);
        excellentLayout = view.findViewById(R.id.rvExcellent);
        defaultLayout = view.findViewById(R.id.llDefault);
        rbBad = view.findViewById(R.id.rbBad);
        rbGood = view.findViewById(R.id.rbGood);
        rbExcellent = view.findViewById(R.id.rbExcellent);
        edtBad = view.findViewById(R.id.edtBad);
        edtGood = view.findViewById(R.id.edtGood);

        badQ1 = view.findViewById(R.id.badQ1);
        badQ2 = view.findViewById(R.id.badQ2);
        badQ3 = view.findViewById(R.id.badQ3);
        goodQ1 = view.findViewById(R.id.goodQ1);
        goodQ2 = view.findViewById(R.id.goodQ2);
        goodQ3 = view.findViewById(R.id.goodQ3);

        btnExcellent = view.findViewById(R.id.btnExcellent);
        rootLayout = view.findViewById(R.id.root_layout);
        cancelText = view.findViewById(R.id.tvCancelFeedback);
        submitText = view.findViewById(R.id.tvSubmitFeedback);
        titleText = view.findViewById(R.id.tvTitle);

        // Sizing waits until the dialog is shown, because rootLayout only has a measured height
        // after a layout pass and would report 0 here.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                setupBottomSheet((BottomSheetDialog) dialogInterface);
            }
        });
        addListener();
    }

    // Sizes the sheet to the content, expands it and shows the section for the preselected rating
    public final void setupBottomSheet(final BottomSheetDialog dialogInterface) {
        FrameLayout bottomSheet = dialogInterface.findViewById(R.id.design_bottom_sheet);
        final BottomSheetBehavior behavior = com.google.android.material.bottomsheet.BottomSheetBehavior.from(bottomSheet);

        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

        if (layoutParams != null) {
            // The sheet takes rootLayout's measured height at show time, so a section revealed
            // later does not change the sheet's height.
            layoutParams.height = rootLayout.getMeasuredHeight();
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // Every section and the submit button are hidden first, so exactly one section becomes
        // visible below, through either the default branch or a radio button listener.
        badLayout.setVisibility(View.GONE);
        goodLayout.setVisibility(View.GONE);
        excellentLayout.setVisibility(View.GONE);
        defaultLayout.setVisibility(View.GONE);
        submitText.setVisibility(View.GONE);


        if (selectedIndex == 0){
            titleText.setText("Loved Beatwave ?");
            defaultLayout.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
        }else if (selectedIndex == 1){
            // Checking a radio button here fires the listener set in addListener, which reveals
            // that section; the listener only fires if the button was not already checked.
            rbBad.setChecked(true);
        }else if (selectedIndex == 2){
            rbGood.setChecked(true);
        }else if (selectedIndex == 3){
            rbExcellent.setChecked(true);
        }
    }

    public final void addListener() {
        rbBad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the checked transition matters; unchecking rbGood below calls rbGood's
                // listener with isChecked false, which does nothing.
                if (isChecked) {
                    badLayout.setVisibility(View.VISIBLE);
                    goodLayout.setVisibility(View.GONE);
                    excellentLayout.setVisibility(View.GONE);
                    defaultLayout.setVisibility(View.GONE);
                    submitText.setVisibility(View.VISIBLE);
                    cancelText.setVisibility(View.VISIBLE);
                    titleText.setText("Your feedback is important for us");
                    // Unchecking the other rating keeps bad and good from both being checked, so
                    // the submit handler's if/else picks a single branch.
                    rbGood.setChecked(false);
                }
            }
        });

        rbGood.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    badLayout.setVisibility(View.GONE);
                    goodLayout.setVisibility(View.VISIBLE);
                    excellentLayout.setVisibility(View.GONE);
                    defaultLayout.setVisibility(View.GONE);
                    submitText.setVisibility(View.VISIBLE);
                    cancelText.setVisibility(View.VISIBLE);
                    titleText.setText("Your feedback is important for us");
                    rbBad.setChecked(false);
                }
            }
        });

        rbExcellent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Choosing excellent skips the questionnaire and goes straight to the store
                    // page.
                    openPlayStoreRating(context);
                    dismiss();
                }
            }
        });

        btnExcellent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                openPlayStoreRating(context);
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rbBad.isChecked()) {
                    // At least one checkbox or some typed text is required; with nothing checked
                    // and an empty box, the toast is shown and no record is built.
                    if (!badQ1.isChecked() && !badQ2.isChecked() && !badQ3.isChecked() && edtBad.getText().toString().equals("")) {
                        Toast.makeText(context, "Empty Feedback Not Allowed!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    feedbackInfo = new UserFeedBackModel();
                    StringBuilder stringBuilder = new StringBuilder();
                    // Trace: with badQ1 checked and "slow" typed, the body reads "Bad Review \n",
                    // the badQ1 label, "\n", then "4)   Other :\n     slow"; only the checked
                    // answers are set on feedbackInfo.
                    stringBuilder.append("Bad Review \n");
                    if (badQ1.isChecked()) {
                        stringBuilder.append(badQ1.getText());
                        stringBuilder.append("\n");
                        feedbackInfo.firstReason = badQ1.getText().toString();
                    }
                    if (badQ2.isChecked()) {
                        stringBuilder.append(badQ2.getText());
                        stringBuilder.append("\n");
                        feedbackInfo.secondReason = badQ2.getText().toString();
                    }
                    if (badQ3.isChecked()) {
                        stringBuilder.append(badQ3.getText());
                        stringBuilder.append("\n");
                        feedbackInfo.thirdReason = badQ3.getText().toString();
                    }
                    if (!edtBad.getText().toString().equals("")) {
                        stringBuilder.append("4)   Other");
                        stringBuilder.append(" :\n");
                        stringBuilder.append("     ");
                        stringBuilder.append(edtBad.getText().toString());
                        feedbackInfo.otherReason = edtBad.getText().toString();
                    }


                    AppLog.logError("RateBody", stringBuilder.toString());
                    dismiss();
                    // shareType has to be set before the hand-off, because sendFeedback and its
                    // success callback read it.
                    shareType = "Bad_Rate_Exp_Share";
                    pickAccountAndSend(FeedbackDialog.this);
                } else if (rbGood.isChecked()) {
                    if (!goodQ1.isChecked() && !goodQ2.isChecked() && !goodQ3.isChecked() && edtGood.getText().toString().equals("")) {
                        Toast.makeText(context, "Empty Feedback Not Allowed!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    feedbackInfo = new UserFeedBackModel();
                    StringBuilder stringBuilder = new StringBuilder();
                    // Trace: with only goodQ1 checked, the body is "Good Review " followed by a
                    // space and the goodQ1 label, with no newline after it, unlike the other
                    // answers.
                    stringBuilder.append("Good Review ");
                    if (goodQ1.isChecked()) {
                        stringBuilder.append(" " + goodQ1.getText());
                        feedbackInfo.firstReason = goodQ1.getText().toString();
                    }
                    if (goodQ2.isChecked()) {
                        stringBuilder.append(goodQ2.getText());
                        stringBuilder.append("\n");
                        feedbackInfo.secondReason = goodQ2.getText().toString();
                    }
                    if (goodQ3.isChecked()) {
                        stringBuilder.append(goodQ3.getText());
                        stringBuilder.append("\n");
                        feedbackInfo.thirdReason = goodQ3.getText().toString();
                    }
                    if (!edtGood.getText().toString().equals("")) {
                        stringBuilder.append("4)   Other");
                        stringBuilder.append(" :\n");
                        stringBuilder.append("     ");
                        stringBuilder.append(edtGood.getText().toString());
                        feedbackInfo.otherReason = edtGood.getText().toString();
                    }
                    AppLog.logError("RateBody", stringBuilder.toString());

                    dismiss();
                    shareType = "Good_Rate_Exp_Share";
                    // If neither rbBad nor rbGood is checked, the click does nothing, since there
                    // is no else branch.
                    pickAccountAndSend(FeedbackDialog.this);
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    // The account picked in ensureEmailThenSend's chooser (request code 1001), which the host's
    // onActivityResult hands on: kept and saved, so later ratings skip the chooser, then sent
    public final void onAccountPicked(Intent data) {
        try {
            email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            SlideshowPrefs.open(context).putStringCommit("pref_key_email_id", email);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendFeedback();
    }

    // Without a known e-mail the user is asked to pick a Google account first
    public final void ensureEmailThenSend() {
        try {
            email = SlideshowPrefs.open(context).getString("pref_key_email_id", "no_email_id");
            // "no_email_id" is the marker for a missing address; the comparison ignores case.
            if (email.equalsIgnoreCase("no_email_id")) {
                String[] accountTypes = new String[] {"com.google"};
                Intent intent = com.google.android.gms.common.AccountPicker.newChooseAccountIntent(
                        null, null, accountTypes,
                        true, null, null, null, null);
                // Request code 1001 is sent through the host activity, so the result arrives at
                // the activity and not at this fragment; any exception here is only printed and
                // nothing is sent.
                getActivity().startActivityForResult(intent, 1001);
            } else {
                sendFeedback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void sendFeedback() {
        // The address is copied into the record at send time, so it reflects email as it is now
        // and not as it was at submit.
        feedbackInfo.email = email;
        com.google.firebase.database.DatabaseReference store = com.google.firebase.database.FirebaseDatabase.getInstance().getReference();
        // "not_found" stays as the timestamp if formatting throws; the pattern gives
        // day:month:year, then hours:minutes:seconds in 24-hour form followed by the locale's
        // AM/PM marker.
        String timeStamp = "not_found";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss a");
            timeStamp = sdf.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The share type, the timestamp and the record are passed in that order; the first
            // callback reports success, the second reports failure, and only the success path can
            // open the store page.
            store.child(shareType).child(timeStamp).setValue(feedbackInfo)
                .addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Toast.makeText(context, "Your Experience successfully send.", Toast.LENGTH_SHORT).show();
                        // Only good ratings go on to the store page after a successful send; bad
                        // ratings end with the toast.
                        if (shareType.equalsIgnoreCase("Good_Rate_Exp_Share")) {
                            openPlayStoreRating(context);
                        }
                        AppLog.logDebug("feedback", "feedback send successfully");
                    }
                })
                .addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Toast.makeText(context, "Something wrong, try again!", Toast.LENGTH_SHORT).show();
                        AppLog.logDebug("feedback", "Your Experience not send successfully " + e.getMessage());
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This static wrapper lets the anonymous click listener start the send through
     * FeedbackDialog.this.
     */
    public static void pickAccountAndSend(FeedbackDialog dialog) {
        dialog.ensureEmailThenSend();
    }

    public static void openPlayStoreRating(Context context) {
        final String appPackageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity Context, and together with
        // FLAG_ACTIVITY_CLEAR_TASK it clears any existing task of the store activity before it
        // starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context, context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
