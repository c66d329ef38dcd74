/*
 * Shows an exit screen that can host a preloaded native ad and offers exit and rate buttons.
 * onCreate must run first: it sets the context field that the rate handler reads back through
 * getActivityContext, and it moves the application-held ad view into this screen's container. The
 * exit handler finishes activities held by the application along with this one, and openPlayStore
 * opens the store listing for this app's package.
 */
package com.lanmefen.international.activityinternational;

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

import app.ads.AdLog;

import app.ads.PrefManager;

import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

public class ExitActivity extends AppCompatActivity {
    public Button exitButton, rateButton;
    public Context context;

    /**
     * Back closes only this screen, unlike the exit button, which also finishes other activities.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        context = ExitActivity.this;

        exitButton = findViewById(R.id.btnExit);
        rateButton = findViewById(R.id.btnRate);
        LinearLayout rootLayout = findViewById(R.id.root_layout);

        // Show the native ad only when one is loaded and no subscription is active.
        if (MyApplication.getInstance().nativeAdExit != null && !PrefManager.create(this)
                .getString("tag_beely_sub_active", "0")
                .equalsIgnoreCase("1")) {
            // A missing preference defaults to "0", so the ad shows unless the flag is stored as
            // "1" in any letter case.
            nativeContainer = findViewById(R.id.nativeContainer);
            adView = MyApplication.getInstance().nativeAdExit.adView;
            // Either the container lookup or the cached ad's view can be null, and either case
            // hides the container instead of adding the ad.
            if (nativeContainer != null && adView != null) {
                (findViewById(R.id.nativeContainer)).setVisibility(View.VISIBLE);

                // A view can have only one parent, so the ad is detached from any earlier screen
                // first; otherwise addView would throw IllegalStateException.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                nativeContainer.removeAllViews();
                nativeContainer.addView(adView);
            } else {
                AdLog.debug("NativeTemplete", "ad View Not Set");
                (findViewById(R.id.nativeContainer)).setVisibility(View.GONE);
            }
        } else {
            (findViewById(R.id.nativeContainer)).setVisibility(View.GONE);
        }
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Closes the home and Unity player activities held by the application before
                    // this screen, so neither stays behind it.
                    if (MyApplication.homeActivity != null){
                        MyApplication.homeActivity.finish();
                    }
                    if (MyApplication.getInstance().unityPlayerActivity != null){
                        MyApplication.getInstance().unityPlayerActivity.finish();
                    }
                    ExitActivity.this.finish();
                } catch (Exception e) {
                    // If finishing throws, the same finishes are tried again with this screen
                    // first, and then the error is printed.
                    ExitActivity.this.finish();
                    if (MyApplication.homeActivity != null){
                        MyApplication.homeActivity.finish();
                    }
                    if (MyApplication.getInstance().unityPlayerActivity != null){
                        MyApplication.getInstance().unityPlayerActivity.finish();
                    }
                    e.printStackTrace();
                }
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore(getActivityContext(ExitActivity.this));
            }
        });

    }

    /**
     * Returns the context captured in onCreate, which is null before onCreate runs.
     */
    public static Context getActivityContext(ExitActivity activity) {
        return activity.context;
    }

    public static void openPlayStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets any context start the store, and CLEAR_TASK clears that target task before
        // it opens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "You don't have Google Play installed",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public FrameLayout nativeContainer;
    public View adView;
}
