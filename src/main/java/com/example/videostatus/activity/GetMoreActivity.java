/*
 * Shows a screen that promotes two other apps, with a banner slot and a toolbar whose only action
 * is back. Tapping either promo opens that app's store listing. onCreate inflates the layout and
 * fills the banner inside a catch-all try. It then wires the toolbar's navigation click to
 * onBackPressed, restyles the toolbar title and sets the two store listeners. Resources are read
 * through a locale-wrapped base context, and the static openPlayStore works from any Context.
 */
package com.example.videostatus.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

import app.ads.banner.BannerAdManager;
import com.lanmefen.international.support.EPreferences;
import com.franmontiel.localechanger.LocaleChanger;

public class GetMoreActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public FrameLayout adContainer;

    public static void openPlayStore(Context context,String packageName) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
        }
    }

    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    /**
     * Fills ad_view_container. When bannerMethod is "0", a new BannerAdManager is built from the
     * placement id stored under this screen's prefs key, and "off" hides the frame; otherwise the
     * application's shared banner is reused. onCreate wraps this call in a catch-all, so any
     * failure here is logged and the screen still loads.
     */
    public void loadBannerAd() {
        try {
            adContainer = findViewById(R.id.ad_view_container);

            View adView;

            boolean free = MyApplication.bannerMethod.equalsIgnoreCase("0");

            if (free) {

                String placementId = EPreferences.getInstance(this).getString(
                        "tag_banner_getmore_app_v4.4", "0");

                if (placementId.equalsIgnoreCase("off")) {
                    adContainer.setVisibility(View.GONE);
                    return;
                }

                BannerAdManager adBannerView = new BannerAdManager(this,
                        this.getString(R.string.admob_adptive_bnr_id_for_all),
                        this.getString(R.string.fb_banner_ad_id),
                        placementId);
                adView = adBannerView.getBannerView();
                if (adView == null)
                    return;

                adContainer.removeAllViews();
                adContainer.addView(adView);

            } else {

                if (MyApplication.bannerMethod.equalsIgnoreCase("0") || MyApplication.getInstance().bannerAdView == null)
                    return;

                adView = MyApplication.getInstance().bannerAdView.getBannerView();
                if (adView == null) return;

                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void attachBaseContext(Context base) {

        // Every resource lookup in this activity goes through the context that LocaleHelper.wrap
        // returns, so strings follow that context's locale.
        super.attachBaseContext(LocaleChanger.configureBaseContext(base));
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen; unlike FlagAsActivity, no other activity is started.
        super.onBackPressed();
        finish();
    }

    /**
     * Finds the first TextView child of the toolbar whose text equals the toolbar title, sets it
     * to 18 sp, applies the title font and stops. If no child matches, nothing changes. Must run
     * after toolbar is assigned.
     */
    public void styleToolbarTitle() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                TextView textView = (TextView) toolbar.getChildAt(i);
                if (textView.getText().equals(toolbar.getTitle())) {
                    textView.setTextSize(18);
                    // Apply the typeface
                    setTitleFont(this, textView);
                    break;
                }
            }
        }
    }

    public void setTitleFont(Context context, TextView view) {
        // The font is loaded again from assets on each call, and the file must exist at this path.
        view.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Here super.onCreate runs before hideSystemUi, the reverse of FlagAsActivity's order.
        super.onCreate(savedInstanceState);
        hideSystemUi();
        setContentView(R.layout.activity_get_more);
        try {
            if (MyApplication.getInstance().unityPlayerActivity == null && MyApplication.getInstance().unityPlayerActivity != null) {
                MyApplication.getInstance().unityPlayerActivity = MyApplication.getInstance().unityPlayerActivity;
            }

            loadBannerAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The toolbar is never set as the support action bar, so its navigation click is handled
        // here directly rather than through onOptionsItemSelected.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        styleToolbarTitle();

        // Each promo view opens the store page of one fixed package id.
        findViewById(R.id.adPkMaster).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayStore(GetMoreActivity.this,"com.appstudio.editor");

            }
        });
        findViewById(R.id.adPkFilm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayStore(GetMoreActivity.this,"com.appstudio.movies");

            }
        });

    }


}
