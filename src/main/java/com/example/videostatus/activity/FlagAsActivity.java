/*
 * Shows a screen where the user must tick a terms checkbox before a submit button opens a report
 * page in an external viewer. onCreate inflates the layout, fills the banner slot, binds the views
 * into fields, sets up the toolbar and the linked terms sentence, and then attaches the listeners.
 * That order matters because each later step reads fields that an earlier step sets. The checkbox
 * listener and the submit handler share the termsAccepted flag, which also decides the button's
 * background. Leaving by back or by the toolbar's home arrow always starts MenuActivity and
 * finishes this activity.
 */
package com.example.videostatus.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.videostatus.appliaction.MyApplication;
import com.r15.provideomaker.R;

import maker.app.core.ads.banner.AdBannerView;
import maker.app.core.util.PrefsHelper;
import maker.app.core.util.theme.ActivityTheme;

public class FlagAsActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public TextView headerText;
    public TextView submitButton;
    public TextView infoText;
    public CheckBox termsCheckBox;
    /**
     * Starts false to match an unchecked box; only the checkbox listener changes it, and only the
     * submit handler reads it.
     */
    public boolean termsAccepted = false;
    public FrameLayout adContainer;


    public void hideSystemUi() {
        // From API 12 to 18 the decor view gets the hide-navigation and fullscreen flags; from 19 on
        // it gets those flags with sticky immersive; below 12 nothing is changed.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    /**
     * Fills the ad_view_container frame with a banner. When bannerAdMode is "0", a new
     * AdBannerView is built from two string resource ids and a placement id stored in prefs;
     * otherwise the banner held by the MyApplication instance is reused. Only
     * NumberFormatException is caught here, and onCreate does not wrap this call, so any other
     * exception ends onCreate.
     */
    public void loadBannerAd() {
        try {
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

            View adView;

            boolean free = MyApplication.bannerAdMode.equalsIgnoreCase("0");

            if (free) {

                // The placement id is read from prefs under this screen's key and falls back to
                // "0" when unset; the value "off", in any case, hides the frame and stops.
                String placementId = PrefsHelper.getInstance(this).getString(
                        "tag_banner_flag_as_inapp_v4.4", "0");

                if (placementId.equalsIgnoreCase("off")) {
                    adContainer.setVisibility(View.GONE);
                    return;
                }

                AdBannerView adBannerView = new AdBannerView(this,
                        this.getString(R.string.admob_adptive_bnr_id_for_all),
                        this.getString(R.string.fb_banner_ad_id),
                        placementId);
                adView = adBannerView.createView();
                // A null view leaves the frame as it was, still visible and keeping any earlier
                // children.
                if (adView == null)
                    return;

                // Old children are removed first, so a repeated call never stacks two banners.
                adContainer.removeAllViews();
                adContainer.addView(adView);

            } else {

                // When the application holds no banner, the frame is left untouched.
                if (MyApplication.bannerAdMode.equalsIgnoreCase("0") || MyApplication.getInstance().bannerAd == null)
                    return;

                adView = MyApplication.getInstance().bannerAd.createView();
                if (adView == null) return;

                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Must run after bindViews, because both listeners are set on fields that bindViews assigns;
     * called earlier, these fields are null and this throws.
     */
    public final void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (termsAccepted) {
                    try {
                        // The page opens in whatever app handles ACTION_VIEW; when none does, the
                        // exception is only logged and the screen stays as it is.
                        Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://videoapp.example/report.html"));
                        startActivity(mIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Without acceptance, a press only shows this toast and no page opens.
                    Toast.makeText(FlagAsActivity.this, "Plese checked Terms of Service!", Toast.LENGTH_SHORT).show();

                }
            }
        });
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is the new checked state; the background swap and the flag change together, so
                // the button's look always matches whether submit will act.
                if (b) {
                    submitButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant));
                    termsAccepted = true;
                } else {
                    submitButton.setBackground(getResources().getDrawable(R.drawable.commen_btn_bg_dark_disable));
                    termsAccepted = false;
                }

            }
        });

    }

    /**
     * Looks up views in the layout set by setContentView, so it must come after that call; each id
     * must exist in the layout, or setupToolbar and setListeners fail.
     */
    public final void bindViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbarReportOne);
        headerText = (TextView) findViewById(R.id.tvThree);
        submitButton = (TextView) findViewById(R.id.tvSubmit);
        infoText = (TextView) findViewById(R.id.tvTextInfo);
        termsCheckBox = (CheckBox) findViewById(R.id.cbTerms);

    }

    public final void applyTermsLinks(TextView textView) {

        SpannableStringBuilder ssb = new SpannableStringBuilder("I have read ");
        ssb.append("Terms of Service");
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.WHITE);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.videoapp.example/terms-of-service.html"));
                    startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, ssb.length() - 16, ssb.length(), 0);
        ssb.append(", ");
        ssb.append("Privacy Policy");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.videoapp.example/privacy-policy.html"));
                    startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, ssb.length() - 14, ssb.length(), 0);

        ssb.append(" & ");
        ssb.append("Copyright Policy");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                try {
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.videoapp.example/copyright-policy.html"));
                    startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, ssb.length() - 16, ssb.length(), 0);
        // White covers the whole 63-character text; INCLUSIVE_INCLUSIVE makes the span also grow
        // over text inserted at either end.
        ssb.setSpan(fcs, 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would be drawn but would ignore taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ssb, TextView.BufferType.SPANNABLE);


    }

    /**
     * Must run after bindViews, since it reads toolbar and infoText. The title is hidden and the
     * home arrow is shown; a press on the arrow arrives in onOptionsItemSelected.
     */
    public final void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        applyTermsLinks(infoText);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume as well as in onCreate, so the flags are set again each time the
        // screen returns to the front.
        hideSystemUi();
    }

    @Override
    public void onBackPressed() {

        // After the default back handling, MenuActivity is started and finish is called, so
        // leaving this screen always opens the menu.
        super.onBackPressed();
        Intent intent = new Intent(this, MenuActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied and the system UI flags are set before super.onCreate and
        // setContentView, so the inflated layout uses the chosen theme.
        ActivityTheme.applyTheme(this);
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_falg_as);
        try {
            // Copies the application's unityActivity into unityPlayerActivity only when the latter
            // is still null; a failed cast is logged and setup continues.
            if (MyApplication.unityPlayerActivity == null && MyApplication.unityActivity != null) {
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.unityActivity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadBannerAd();
        bindViews();
        setupToolbar();
        setListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            // The toolbar's home arrow acts like back; after the switch, the superclass result is
            // still returned.
            case android.R.id.home:

                onBackPressed();

                break;

        }

        return super.onOptionsItemSelected(item);
    }
}
