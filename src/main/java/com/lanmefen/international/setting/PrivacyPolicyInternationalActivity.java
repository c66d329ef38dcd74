/*
 * Shows the app version and a line of two policy links under a toolbar whose navigation icon acts
 * like back. onCreate binds the toolbar first, then fills the version text and the link text by
 * looking up their views directly, and finally wires the navigation click to onBackPressed.
 */
package com.lanmefen.international.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.media.AppLog;

import com.r15.provideomaker.R;

public class PrivacyPolicyInternationalActivity extends AppCompatActivity {

    public Toolbar toolbar;

    public final void setupToolbarNavigation() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
    }

    /**
     * Reads versionName from the package manager and converts it to a float before display, so the
     * shown text is the float's string form; for example, "2.10" is shown as 2.1.
     */
    public final void showAppVersion() {
        AppLog.logError("checkForUpdate","checkForUpdate call");
        try {
            float version = Float.parseFloat(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            TextView appVersionTxt = findViewById(R.id.tvVersionName);
            appVersionTxt.setText("Example App Version " + version);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version view keeps whatever text the layout gave
            // it.
            e.printStackTrace();
        }
    }

    /**
     * Builds "Terms of Service & Privacy Policy" with two clickable ranges. The first covers
     * 0..16. Appending " & " and "Privacy Policy" brings the length to 33, so the second covers 33
     * − 14 = 19..33, leaving the separator as plain text.
     */
    public final void setupPolicyLinks() {

        SpannableStringBuilder termsCond = new SpannableStringBuilder();
        String termOfService = "Terms of Service";
        termsCond.append(termOfService);

        termsCond.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/privacy-policy.html"));
                // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with FLAG_ACTIVITY_NEW_TASK,
                // so the viewer opens in its own fresh task.
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    // Only the no-handler case is caught, and the user gets a toast instead of a
                    // crash.
                    Toast.makeText(PrivacyPolicyInternationalActivity.this, "Something wrong, try after sometime", Toast.LENGTH_SHORT).show();
                }

            }

            // Calls no super, so only the underline is applied and the text keeps the TextView's
            // own color.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, 0, termsCond.length(), 0);

        termsCond.append(" & ");
        termsCond.append("Privacy Policy");
        termsCond.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/privacy-policy.html"));
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(PrivacyPolicyInternationalActivity.this, "Something wrong, try after sometime", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, termsCond.length() - "Privacy Policy".length(), termsCond.length(), 0);

        TextView termsCondTxt = findViewById(R.id.tvPrivacyPolicy);
        // LinkMovementMethod is what makes taps reach the ClickableSpans; without it, both ranges
        // would be inert.
        termsCondTxt.setMovementMethod(LinkMovementMethod.getInstance());
        termsCondTxt.setText(termsCond, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy_international);
        bindViews();
        showAppVersion();
        setupPolicyLinks();
        setupToolbarNavigation();
    }

}
