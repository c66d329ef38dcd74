/*
 * Activity shown as an exit prompt, with an exit button, a rate button and an optional native ad.
 * The ad view comes from the shared MyApplication.templateDialogAd and is moved into
 * nativeContainer only when the app-wide switch is "on" and a stored preference is not "off". Exit
 * finishes the UnityPlayerActivity and home activity kept in MyApplication and then this activity.
 * Rate opens the app's Play Store listing, and back shows MyApplication's exitAd, if set, before
 * closing.
 */
package com.example.videostatus.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.videostatus.activity.UnityPlayerActivity;
import com.example.videostatus.appliaction.MyApplication;
import com.r15.provideomaker.R;

import com.appcore.base.util.PrefsHelper;
import com.appcore.base.util.DebugLog;

public class ExitDialog extends AppCompatActivity {
    public Button exitButton, rateButton;
    public FrameLayout nativeContainer;
    /**
     * Set to this activity in onCreate; getDialogContext reads it back for the rate button.
     */
    public Context context;
    public LinearLayout rootLayout;
    public View adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);

        context = ExitDialog.this;
        exitButton = findViewById(R.id.btnExit);
        rateButton = findViewById(R.id.btnRate);
        this.rootLayout = findViewById(R.id.root_layout);
        // All three must hold: the global switch "on", the stored preference not "off" (its
        // default is "off", so a never-saved preference hides the ad) and a loaded template ad.
        if (MyApplication.dialogTemplateSwitch.equalsIgnoreCase("on") && !PrefsHelper.getInstance(this).getString("tag_on_off_exit_dialog_tamplate_ad", "off").equalsIgnoreCase("off")
                && MyApplication.getInstance().templateDialogAd != null) {
            nativeContainer = findViewById(R.id.nativeContainer);
            adView = MyApplication.getInstance().templateDialogAd.getAdView();

            // Either may be null, if the layout has no nativeContainer id or the template has no
            // view yet; then only a debug line is logged.
            if (nativeContainer != null && adView != null) {
                // detach the shared ad view from its previous parent before reusing it
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // Emptying the container first guarantees it holds just the one ad view.
                nativeContainer.removeAllViews();
                nativeContainer.addView(adView);
            } else {
                DebugLog.log("NativeTemplete", "ad View Not Set");
            }
        }
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If appContext is not a UnityPlayerActivity the cast throws, and the catch
                    // below still finishes this activity and the home activity.
                    if (MyApplication.unityPlayerActivity == null && MyApplication.appContext != null) {
                        MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
                    }

                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.finish();
                    }

                    if (MyApplication.homeActivity != null) {
                        MyApplication.homeActivity.finish();
                    }

                    ExitDialog
                            .this.finish();

                } catch (Exception e) {
                    ExitDialog.this.finish();
                    if (MyApplication.homeActivity != null) {
                        MyApplication.homeActivity.finish();
                    }
                    e.printStackTrace();
                }
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore(getDialogContext(ExitDialog.this));

            }
        });

    }

    /**
     * Returns the context stored in onCreate, so it is null if called before onCreate has run.
     */
    public static Context getDialogContext(ExitDialog dialog) {
        return dialog.context;
    }

    public static void openPlayStore(Context context)
    {
        // The market scheme asks for the app's own listing, found by its package name.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK is needed for starting an activity from a non-activity context, and CLEAR_TASK
        // makes the store open in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "You don't have Google Play installed",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
            // The default back handling starts finishing this activity before the exit ad is
            // shown.
            super.onBackPressed();
        try
        {
            // Any exception from showing the exit ad is only printed, so the activity still
            // reaches finish() below.
            if (MyApplication.getInstance().exitAd != null)
            {
                MyApplication.getInstance().exitAd.show();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        this.finish();

    }

}
