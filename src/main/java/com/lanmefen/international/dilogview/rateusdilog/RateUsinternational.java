/*
 * Shows a bottom-sheet dialog that asks the user to rate the app, then either opens the store
 * listing or collects reasons into a feedback record and writes it to Firebase Realtime Database.
 * The integer argument from newInstance picks the starting state: configureSheet hides every
 * panel, then shows the intro or checks one radio button, whose listener reveals the matching
 * panel. Submitting fills the feedbackModel and feedbackPath fields and calls checkEmailAndSend.
 * That method either starts a Google account picker on the host activity or calls uploadFeedback,
 * which reads the same fields. The sequence therefore has to stay in order: build the model, set
 * the path, then send.
 */
package com.lanmefen.international.dilogview.rateusdilog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.model.UserFeedBackModel;
import com.lanmefen.international.support.EPreferences;
import com.lanmefen.international.support.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RateUsinternational extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * View references are bound in onViewCreated and stay null until then, so no listener or
     * configureSheet call may run earlier.
     */
    public LinearLayout badReasonsLayout, goodReasonsLayout, extraLayout, introLayout;
    public RadioButton badRadio, goodRadio, shareRadio;
    public EditText badOtherInput, goodOtherInput;
    public CheckBox badCheck1, badCheck2, badCheck3, goodCheck1, goodCheck2, goodCheck3;
    public Button submitButton;
    public LinearLayout contentLayout;
    public TextView laterText, submitText, titleText;
    /**
     * Captured in onAttach and used for toasts, package lookups, preferences and the store intent,
     * including in async callbacks that run after the dialog is dismissed.
     */
    public Context context;

    /**
     * 0 shows the intro, 1 checks bad, 2 checks good and 3 checks share. Any other value leaves
     * every panel hidden with no radio checked.
     */
    public int defaultSelection = 0;

    /**
     * A new model is created on each valid submit, and uploadFeedback dereferences it, so it must
     * be set before any upload.
     */
    public UserFeedBackModel feedbackModel;
    /**
     * Names the database child the record is written under, and uploadFeedback also compares it to
     * decide whether to open the store after success.
     */
    public String feedbackPath;

    /**
     * Filled from preferences by checkEmailAndSend just before uploadFeedback copies it into the
     * model.
     */
    public String email;

    /**
     * The selection is stored under the key "defauleSelected", and onViewCreated reads the same
     * spelling, so the two must change together.
     */
    public static RateUsinternational newInstance(int defaultSelection) {
        RateUsinternational dialogFragment = new RateUsinternational();
        Bundle bundle = new Bundle();
        bundle.putInt("defauleSelected", defaultSelection);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied in onCreate, before the dialog is built, so the bottom sheet uses this theme.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.myRateUsDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rate_us_main_screen_update, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments the selection stays 0, which leads to the intro state.
        if (getArguments() != null) {
            defaultSelection = getArguments().getInt("defauleSelected", 0);
        }

        badReasonsLayout = view.findViewById(R.id.badReasonsLinearLayout);
        goodReasonsLayout = view.findViewById(R.id.goodReasonsLayout);
        extraLayout = view.findViewById(R.id.extraLayout);
        introLayout = view.findViewById(R.id.layout_intro);

        badRadio = view.findViewById(R.id.bad_rate_radio);
        goodRadio = view.findViewById(R.id.good_rate_radio);
        shareRadio = view.findViewById(R.id.share_rate_radio);

        badOtherInput = view.findViewById(R.id.bad_other_exp);
        goodOtherInput = view.findViewById(R.id.good_other_exp);

        badCheck1 = view.findViewById(R.id.bad_checkBox_1);
        badCheck2 = view.findViewById(R.id.bad_checkBox_2);
        badCheck3 = view.findViewById(R.id.bad_checkBox_3);
        goodCheck1 = view.findViewById(R.id.good_checkBox_1);
        goodCheck2 = view.findViewById(R.id.good_checkBox_2);
        goodCheck3 = view.findViewById(R.id.good_checkBox_3);
        submitButton = view.findViewById(R.id.submit_button);

        contentLayout = view.findViewById(R.id.rateUsLinearLayout);

        laterText = view.findViewById(R.id.later_button);
        submitText = view.findViewById(R.id.submit_text_btn);
        titleText = view.findViewById(R.id.title_text);


        // Configuration waits for the dialog to be shown so that contentLayout has a measured
        // height to size the sheet with.
        getDialog().setOnShowListener(dialogInterface -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialogInterface;
            onSheetShown(RateUsinternational.this, bottomSheetDialog);
        });

        // Listeners are attached here, before the show listener fires, so the setChecked calls in
        // configureSheet trigger them and build the chosen panel.
        addListener();
    }

    public static void onSheetShown(RateUsinternational rateUsMainScreen, BottomSheetDialog dialogInterface) {
        rateUsMainScreen.configureSheet(dialogInterface);
    }

    /**
     * Sizes the sheet container to the content's measured height and expands it, then resets all
     * panels to hidden before applying defaultSelection.
     */
    public final void configureSheet(BottomSheetDialog bottomSheetDialog) {
        FrameLayout frameLayout = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(frameLayout);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        // The height is only changed when the container already has layout params.
        if (layoutParams != null) {
            layoutParams.height = contentLayout.getMeasuredHeight();
        }
        frameLayout.setLayoutParams(layoutParams);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);


        // Everything starts hidden so that only the intro branch or one radio listener decides
        // what is visible.
        badReasonsLayout.setVisibility(View.GONE);
        goodReasonsLayout.setVisibility(View.GONE);

        extraLayout.setVisibility(View.GONE);
        introLayout.setVisibility(View.GONE);
        submitText.setVisibility(View.GONE);

        // Example: defaultSelection 2 checks goodRadio, whose listener shows the good reasons, the
        // submit text and the later text, and unchecks badRadio. Selection 3 opens the store and
        // closes the sheet as soon as it appears.
        if (defaultSelection == 0) {

            titleText.setText("Loved MBIT Music ?");
            introLayout.setVisibility(View.VISIBLE);
            laterText.setVisibility(View.GONE);

        } else if (defaultSelection == 1) {
            badRadio.setChecked(true);
        } else if (defaultSelection == 2) {
            goodRadio.setChecked(true);
        } else if (defaultSelection == 3) {
            shareRadio.setChecked(true);
        }
    }


    public final void addListener() {

        // Each radio listener acts only when it becomes checked and unchecks the other. The
        // other's listener then fires with b false and does nothing, so at most one of bad and
        // good stays checked.
        badRadio.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {

                badReasonsLayout.setVisibility(View.VISIBLE);
                goodReasonsLayout.setVisibility(View.GONE);

                extraLayout.setVisibility(View.GONE);
                introLayout.setVisibility(View.GONE);
                submitText.setVisibility(View.VISIBLE);
                laterText.setVisibility(View.VISIBLE);
                titleText.setText("Your feedback is important for us");

                goodRadio.setChecked(false);
            }
        });

        goodRadio.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {

                badReasonsLayout.setVisibility(View.GONE);
                goodReasonsLayout.setVisibility(View.VISIBLE);

                extraLayout.setVisibility(View.GONE);
                introLayout.setVisibility(View.GONE);
                submitText.setVisibility(View.VISIBLE);
                laterText.setVisibility(View.VISIBLE);
                titleText.setText("Your feedback is important for us");

                badRadio.setChecked(false);
            }
        });

        // Share records no feedback: it just opens the store listing and closes the sheet.
        shareRadio.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                openPlayStore(context);
                dismiss();
            }
        });


        // Bumps the application-wide click counter, closes the sheet and opens the store with the
        // context kept from onAttach.
        submitButton.setOnClickListener(view -> {
            MyApplication.getInstance().clickCount++;
            dismiss();
            openPlayStore(context);
        });

        // Does nothing unless bad or good is checked. The branches differ only in the views read,
        // the log header and the database path.
        submitText.setOnClickListener(view -> {

            if (badRadio.isChecked()) {
                // Feedback counts as empty only when no box is ticked and the other text is
                // exactly "". Whitespace-only text passes as feedback.
                if (!badCheck1.isChecked() && !badCheck2.isChecked() && !badCheck3.isChecked() && badOtherInput.getText().toString().equals("")) {
                    Toast.makeText(context, "Empty Feedback Not Allowed!", Toast.LENGTH_SHORT).show();
                } else {
                    feedbackModel = new UserFeedBackModel();
                    feedbackModel.appName = "Mbit International Music";

                    // If the version lookup fails, appVersion keeps the model's default and the
                    // submission continues.
                    try {
                        PackageManager manager = context.getPackageManager();
                        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                        feedbackModel.appVersion = info.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // This text only goes to the log, and the uploaded data lives in
                    // feedbackModel. Example: ticking boxes 1 and 3 and typing "slow" sets
                    // firstReason, thirdReason and otherReason, while secondReason keeps its
                    // default.
                    StringBuilder feedValues = new StringBuilder("Bad Review \n");
                    if (badCheck1.isChecked()) {
                        feedValues.append(badCheck1.getText()).append("\n");
                        feedbackModel.firstReason = badCheck1.getText().toString();
                    }
                    if (badCheck2.isChecked()) {
                        feedValues.append(badCheck2.getText()).append("\n");
                        feedbackModel.secondReason = badCheck2.getText().toString();
                    }
                    if (badCheck3.isChecked()) {
                        feedValues.append(badCheck3.getText()).append("\n");
                        feedbackModel.thirdReason = badCheck3.getText().toString();
                    }
                    if (!badOtherInput.getText().toString().equals("")) {
                        feedValues.append("4)   Other").append(" :\n").append("     ").append(badOtherInput.getText().toString());
                        feedbackModel.otherReason = badOtherInput.getText().toString();
                    }
                    Log.d("RateBody", feedValues.toString());
                    // The sheet closes first, and the path must be set before sendFeedback because
                    // uploadFeedback reads it.
                    dismiss();
                    feedbackPath = "Bad_Rate_Exp_Share";
                    RateUsinternational.sendFeedback(RateUsinternational.this);

                }

            } else if (goodRadio.isChecked()) {
                if (!goodCheck1.isChecked() && !goodCheck2.isChecked() && !goodCheck3.isChecked() && goodOtherInput.getText().toString().equals("")) {
                    Toast.makeText(context, "Empty Feedback Not Allowed!", Toast.LENGTH_SHORT).show();
                } else {
                    feedbackModel = new UserFeedBackModel();
                    feedbackModel.appName = "Mbit International Music";

                    try {
                        PackageManager manager = context.getPackageManager();
                        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                        feedbackModel.appVersion = info.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Unlike the bad header this one has no newline, and the first reason gets a
                    // leading space instead.
                    StringBuilder feedValues = new StringBuilder("Good Review ");
                    if (goodCheck1.isChecked()) {
                        feedValues.append(" " + goodCheck1.getText()).append("\n");
                        feedbackModel.firstReason = goodCheck1.getText().toString();
                    }
                    if (goodCheck2.isChecked()) {
                        feedValues.append(goodCheck2.getText()).append("\n");
                        feedbackModel.secondReason = goodCheck2.getText().toString();
                    }
                    if (goodCheck3.isChecked()) {
                        feedValues.append(goodCheck3.getText()).append("\n");
                        feedbackModel.thirdReason = goodCheck3.getText().toString();
                    }
                    if (!goodOtherInput.getText().toString().equals("")) {
                        feedValues.append("4)   Other").append(" :\n").append("     ").append(goodOtherInput.getText().toString());
                        feedbackModel.otherReason = goodOtherInput.getText().toString();
                    }
                    Log.d("RateBody", feedValues.toString());

                    dismiss();

                    // This path also makes a successful upload open the store listing.
                    feedbackPath = "Good_Rate_Exp_Share";
                    RateUsinternational.sendFeedback(RateUsinternational.this);

                }

            }

        });

        // Counts the click and closes the sheet without sending anything.
        laterText.setOnClickListener(view -> {
            MyApplication.getInstance().clickCount++;
            dismiss();
        });
    }

    /**
     * Static, so it only needs a Context. FLAG_ACTIVITY_NEW_TASK lets the launch work from a
     * non-activity context. If no app handles the market scheme, the ActivityNotFoundException
     * becomes a toast instead of a crash.
     */
    public static void openPlayStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.google_play_not_available), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires feedbackModel and feedbackPath to be set and uses the email field as read by
     * checkEmailAndSend. It writes one record keyed by the current time.
     */
    public void uploadFeedback() {
        feedbackModel.email = email;

        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        Log.d("FEEDS", " > " + new Gson().toJson(feedbackModel));
        String OrderId = "";

        try {
            // The key has day, month, year, 24-hour time with seconds and an AM/PM marker, so it
            // has one-second resolution. Two uploads on the same path within one second share a
            // key, and setValue replaces the earlier record.
            SimpleDateFormat formatter = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss a");
            Date date = new Date();
            OrderId = formatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            // A fallback key used if formatting throws.
            OrderId = "not_found";
        }


        try {
            // The write is asynchronous, and these listeners run later on the main thread. Success
            // shows a toast and opens the store only for the good path, and failure shows a retry
            // toast.
            databaseReference.child(feedbackPath).child(OrderId).setValue(feedbackModel).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Toast.makeText(context, "Your Experience successfully send.", Toast.LENGTH_SHORT).show();

                    if (feedbackPath.equalsIgnoreCase("Good_Rate_Exp_Share")) {
                        RateUsinternational.openPlayStore(context);
                    }
                    Log.i("feedback", "feedback send successfully");

                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(context, "Something wrong, try again!", Toast.LENGTH_SHORT).show();
                    Log.i("feedback", "Your Experience not send successfully " + e.getMessage());

                }
            });
        } catch (Exception e) {
            // Catches only exceptions thrown while starting the write. Write failures arrive
            // through the failure listener instead.
            e.printStackTrace();
        }
    }

    /**
     * A static entry point that just delegates to the instance method.
     */
    public static void sendFeedback(RateUsinternational rateUsinternational) {
        rateUsinternational.checkEmailAndSend();
    }

    /**
     * Reads the stored email with the fallback "no_email_id". That sentinel means no email is
     * saved, and any other value triggers an immediate upload.
     */
    public final void checkEmailAndSend() {

        try {
            email = EPreferences.getInstance(context).getString("pref_key_email_id", "no_email_id");

            // The picker is limited to "com.google" accounts and always prompts (the fourth
            // argument is true).
            if (email.equalsIgnoreCase("no_email_id")) {
                // Launch Account Manager Intent
                Intent accountPickerIntent = AccountPicker.newChooseAccountIntent(
                        null,
                        null,
                        new String[]{"com.google"},
                        true,
                        null,
                        null,
                        null,
                        null);
                // The picker result goes to the host activity with request code 1001. This method
                // does not upload in that branch, so the feedback is sent only if that result
                // leads to another send.
                getActivity().startActivityForResult(accountPickerIntent, 1001);

            } else {
                uploadFeedback();
            }
        } catch (Exception e) {
            // Any exception here is printed and swallowed, so nothing is sent and the user sees no
            // message.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Uses the same application-wide click counter that the submit button and the later text
        // increment.
        MyApplication.getInstance().clickCount++;
        switch (view.getId()) {

        }
    }

}
