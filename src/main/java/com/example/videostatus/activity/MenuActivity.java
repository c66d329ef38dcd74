/*
 * Settings menu screen. onCreate applies the theme, sets the content view and builds an optional
 * banner, then calls bindViews, setupViews and setClickListeners in that order, because the later
 * two use the fields that bindViews assigns. Every row click goes through one onClick switch on
 * the view id. The notification preference is a "1"/"0" string: setupViews reads it and the switch
 * listener writes it. The rate-us dialog is kept in rateUsDialog so that onActivityResult can hand
 * the chosen account back to it.
 */
package com.example.videostatus.activity;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.example.videostatus.BundlePartical.mbitbundle.MainActivityPartical;
import com.example.videostatus.appliaction.MyApplication;
import com.localization.context.LocaleHelper;
import com.r15.provideomaker.R;
import com.videomaker.app.ads.banner.AdBannerView;
import com.videomaker.app.dialog.FeedbackDialog;
import com.videomaker.app.dialog.LanguageDialog;
import com.videomaker.app.util.DebugLog;
import com.videomaker.app.util.PrefsHelper;
import com.videomaker.app.util.theme.ActivityTheme;

public class MenuActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Assigned in onCreate and reused in onResume when the banner comes from the application-wide
     * ad instead of one built here.
     */
    public FrameLayout adContainer;
    public Toolbar toolbar;
    public TextView selectedLanguage;
    public Switch notificationSwitch;
    /**
     * Static, so any Context can call it. Any exception from parsing or starting the activity is
     * printed and swallowed, so a failure is silent to the user.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The share text is built from context.getPackageName() at call time, so it names whichever
     * package is running. The intent is started directly, with no chooser wrapped around it,
     * unlike sendSongRequest.
     */
    public static void shareApp(Context context) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, " Get free Vidora : Video Maker, Wallpaper, Ringtone, Whats'app Status downloader, Insta Status and much more. https://play.google.com/store/apps/details?id=" + context.getPackageName());
            sendIntent.setType("text/plain");
            context.startActivity(sendIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the flags by SDK level: 12–18 hide the bars, 19 and up also get immersive sticky, and
     * 11 or lower is left untouched. onResume calls it again, so the flag is reapplied each time
     * the screen returns.
     */
    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * ACTION_SENDTO with a mailto Uri offers only apps that handle that scheme. The body is a
     * template of empty labels for the user to fill in. The intent goes through a chooser titled
     * by R.string.send_email.
     */
    public void sendSongRequest() {

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "song@vidora.example", null));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Vidora : Song Request");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "Song Name : " + " \n\n Singer Name :" + " \n\n Movie Name :");
        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email)));
    }

    /**
     * Creates the typeface from assets on every call rather than caching it.
     */
    public void applyFont(Context context, TextView textView) {
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/OpenSans_Regular.ttf");
        textView.setTypeface(tf);
    }

    /**
     * Must run after setContentView, or findViewById returns null. appVersion is declared further
     * down the class.
     */
    public final void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        selectedLanguage = (TextView) findViewById(R.id.tvSelectedLanguage);
        appVersion = (TextView) findViewById(R.id.tvAppVer);
        notificationSwitch = (Switch) findViewById(R.id.swNotification);
    }

    /**
     * The language label falls back to "English" when no preference is stored. The preference key
     * must match, spelling included, whatever writes it. If NameNotFoundException is thrown, it is
     * only logged, and the version label keeps its layout text.
     */
    public final void setupViews() {
        setSupportActionBar(toolbar);
        styleToolbarTitle();
        selectedLanguage.setText(PrefsHelper.getInstance(MenuActivity.this).getString("pref_key_selected_langugae", "English"));
        try {
            PackageInfo mPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = mPackageInfo.versionName;
            appVersion.setText(versionName + "  ");


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Any stored value other than exactly "1" leaves the switch off. The default "1" means a
        // first run shows it on.
        String isNotificationActive = PrefsHelper.getInstance(this).getString("pref_is_notification_active", "1");

        if (isNotificationActive.equals("1")) {
            notificationSwitch.setChecked(true);
        } else {
            notificationSwitch.setChecked(false);
        }
    }

    /**
     * The llNotification row only toggles the switch, so the preference is still written in one
     * place, the switch listener.
     */
    public final void setClickListeners() {
        findViewById(R.id.llFeedback).setOnClickListener(this);
        findViewById(R.id.llRateUs).setOnClickListener(this);
        findViewById(R.id.llInviteFriends).setOnClickListener(this);
        findViewById(R.id.llReqSong).setOnClickListener(this);
        findViewById(R.id.llTermsofservice).setOnClickListener(this);
        findViewById(R.id.llPrivacy).setOnClickListener(this);
        findViewById(R.id.llCopyRights).setOnClickListener(this);
        findViewById(R.id.llFlagAsInappropriate).setOnClickListener(this);
        findViewById(R.id.llThemeLanguage).setOnClickListener(this);
        findViewById(R.id.llMoreApps).setOnClickListener(this);
        findViewById(R.id.llBundlePart).setOnClickListener(this);
        findViewById(R.id.llNotification).setOnClickListener(this);

        // Registered after setupViews has already called setChecked, so restoring the saved state
        // does not write it back.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    PrefsHelper.getInstance(MenuActivity.this).putString("pref_is_notification_active","1");
                }else{
                    PrefsHelper.getInstance(MenuActivity.this).putString("pref_is_notification_active","0");
                }
            }
        });
    }


    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping here makes resources resolve in the chosen locale before any view is inflated.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate so that the window is created with it.
        ActivityTheme.apply(this);
        super.onCreate(savedInstanceState);
        hideSystemUi();
        setContentView(R.layout.activity_menu_activity);


        // The whole ad setup sits in a try, so any failure there still lets bindViews and the
        // later setup run.
        try {
            if (MyApplication.unityPlayerActivity == null) {
                if (MyApplication.unityActivity != null) {
                    MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.unityActivity;
                }
            }

            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            // Mode "0" means this screen builds its own banner. Any other mode leaves the
            // container empty until onResume attaches the shared banner. A stored size of "off"
            // hides the container and builds no ad. Otherwise the stored string, "0" by default,
            // is passed to AdBannerView.
            if (MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {

                String adSize = PrefsHelper.getInstance(this).getString("tag_banner_menu_screen_v4.4", "0");
                if (!adSize.equalsIgnoreCase("off")) {
                    AdBannerView adBannerView = new AdBannerView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), adSize);
                    View adView = adBannerView.getAdView();
                    if (adView != null) {
                        // Clearing first keeps a single banner in the container.
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        bindViews();
        setupViews();
        setClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This is the reverse of the onCreate condition: only in non-"0" modes is the
        // application's banner view put into this screen's container on every resume.
        if (!MyApplication.bannerLoadMode.equalsIgnoreCase("0")) {
            if (MyApplication.getInstance().bannerAd != null) {
                View adView = MyApplication.getInstance().bannerAd.getAdView();
                if (adView != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            }
        }
        hideSystemUi();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow goes to onBackPressed, which opens HomeActivity and finishes. The slide
        // animation is then applied, and the method still returns super's result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the toolbar child TextView whose text equals the current title, so the title must
     * already be set. setupViews calls this right after setSupportActionBar. The loop stops at the
     * first match.
     */
    public void styleToolbarTitle() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTextSize(18);
                    applyFont(this, tv);
                    break;
                }
            }
        }
    }

    /**
     * Permission results are ignored, and super is not called.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Set when the rate-us row is clicked, before the dialog is shown. onActivityResult writes the
     * picked account into it.
     */
    public FeedbackDialog rateUsDialog;

    /**
     * Back always starts HomeActivity and finishes this screen, and super is not called.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private static final int REQUEST_CODE_ACCOUNT_PICKER = 1001;
    public TextView appVersion;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.info("requestCode", "" + requestCode);
        // The picked account name is copied into the dialog and saved under "pref_key_email_id".
        // Failures inside the try are only printed. refreshAccount sits outside the try, so it
        // runs even when the copy failed.
        if (requestCode == REQUEST_CODE_ACCOUNT_PICKER && resultCode == RESULT_OK) {
            String accountEmail = null;
            try {
                accountEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                rateUsDialog.accountEmail = accountEmail;
                PrefsHelper.getInstance(this).saveString("pref_key_email_id", accountEmail);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (rateUsDialog != null) {
                rateUsDialog.refreshAccount();
            }
            Log.d("feedback", "Account  " + accountEmail);
        }

        // For request code 1 with a successful result, this only logs the returned account type
        // and name.
        if (requestCode == 1 && requestCode != REQUEST_CODE_ACCOUNT_PICKER) {
            if (resultCode == RESULT_OK) {

                System.out.println(data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
                System.out.println(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
                String name = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                DebugLog.debug("TAGTESTING", "as " + data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) + " :: " + data.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
            }
        }

    }

    public void openFeedback() {
        Intent intent = new Intent(this, FeedbackDetailedActivity.class);
        startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        DialogFragment dialogFragment;
        // Only the three policy rows set url before calling openUrl.
        String url = "";
        switch (view.getId()) {
            case R.id.llFeedback:
                openFeedback();
                break;
            case R.id.llRateUs:
                // Stored in rateUsDialog before show, so that the account-picker result can reach
                // this dialog. Both dialogs use the tag "LanguageDialog".
                dialogFragment = FeedbackDialog.newInstance(0);
                rateUsDialog = (FeedbackDialog) dialogFragment;
                dialogFragment.show(getSupportFragmentManager(), "LanguageDialog");
                break;
            case R.id.llReqSong:
                sendSongRequest();
                break;
            case R.id.llInviteFriends:
                shareApp(this);
                break;
            case R.id.llTermsofservice:
                url = "http://www.vidora.example/terms-of-service.html";
                openUrl(this,url);
                break;
            case R.id.llPrivacy:
                url = "http://www.vidora.example/privacy-policy.html";
                openUrl(this,url);
                break;
            case R.id.llCopyRights:
                url = "http://www.vidora.example/copyright-policy.html";
                openUrl(this,url);
                break;
            case R.id.llFlagAsInappropriate:
                // Unlike the other rows, this one also finishes the menu screen.
                Intent i = new Intent(this, FlagAsActivity.class);
                startActivity(i);
                finish();
                break;
            case R.id.llThemeLanguage:
                dialogFragment = new LanguageDialog(this, false);
                dialogFragment.show(getSupportFragmentManager(), "LanguageDialog");
                break;
            case R.id.llBundlePart:
                // Cleared before launching so that MyCreationActivity.onBackPressed, which reads
                // this flag, later returns to MainActivity rather than HomeActivity.
                MyApplication.openedFromHome = false;
                startActivity(new Intent(MenuActivity.this, MainActivityPartical.class));
                break;
            case R.id.llNotification:
                notificationSwitch.toggle();
                break;
            case R.id.llMoreApps:
                // OnlineAdsActivity opens only when the stored int is 0, which is also the
                // default. Any other value makes the row do nothing beyond the debug log.
                int moregameVar1 = PrefsHelper.getInstance(MenuActivity.this).getInt("pref_key_more_game", 0);
                DebugLog.debug("Moregame", "More Game : " + moregameVar1);
                if (moregameVar1 == 0) {
                    try {
                        startActivity(new Intent(MenuActivity.this, OnlineAdsActivity.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

}
