/*
 * Runs the status saver screen, which shows three tabs (videos, photos and saved items) once a
 * permission check passes. onCreate reads a possible deep-link URI, logs an analytics event and
 * attaches a banner according to MyApplication flags and stored preferences. It then prepares an
 * interstitial, binds views, styles the toolbar and either builds the pager or asks for
 * permission, finishing the build in onRequestPermissionsResult. deepLinkUri, the "ravSdk" extra
 * and the interstitial preference together decide whether back logs and finishes, calls a_2.l, or
 * shows an ad instead.
 */
package com.example.videostatus.whatsapp_saver.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import b.b.k.b_2;
import b.b.k.c_2;
import b.i.e.a_2;

import com.example.videostatus.activity.UnityPlayerActivity;
import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.whatsapp_saver.fragments.ImageFragment;
import com.example.videostatus.whatsapp_saver.fragments.SavedFragment;
import com.example.videostatus.whatsapp_saver.fragments.VideoFragment;
import com.google.android.material.tabs.TabLayout;
import com.r15.provideomaker.R;

import app.base.core.ads.banner.AdBannerView;
import app.base.core.ads.interstitial.InterstitialAdManager;
import app.base.core.saver.adapter.TabPagerAdapter;
import app.base.core.saver.helper.PermissionUtils;
import app.base.core.saver.helper.StartupHelper;
import app.base.core.util.DebugLog;
import app.base.core.util.PrefsHelper;
import app.base.core.util.theme.ActivityTheme;

import java.io.File;

/**
 * The view fields stay null until findViews runs, so any method that touches them must run after
 * it.
 */
public class MainStatusActivity extends c_2 {

    public Toolbar toolbar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public FrameLayout adContainer;
    public LinearLayout loaderLayout;

    public ImageFragment imageFragment;
    public VideoFragment videoFragment;
    public SavedFragment savedFragment;

    public InterstitialAdManager interstitialAd;
    /**
     * Holds the activity itself; loadInterstitialAd reads preferences through it.
     */
    public Context context = this;
    /**
     * Static, so it outlives any one instance; onCreate clears it, and it is set again only when
     * the intent carries the "ravSdk" extra.
     */
    public static boolean isRavSdkLaunch = false;
    /**
     * Stays null for a normal launch; a non-null value changes both the banner setup and the back
     * behaviour.
     */
    public Uri deepLinkUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate so the activity picks it up
        ActivityTheme.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_status);
        // Cleared on every create so a flag left by an earlier launch does not carry over.
        MainStatusActivity.isRavSdkLaunch = false;

        try {
            Intent mIntent = getIntent();
            mIntent.getAction();
            deepLinkUri = mIntent.getData();
            DebugLog.log("DeepLink", "dataFromDipLink : " + deepLinkUri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MyApplication.getInstance().logAnalyticsEvent("tap_whatsapp_saver_screen", new Bundle());

        try {
            // Because of the else-if, the "ravSdk" extra is only looked at when the shared
            // unityPlayerActivity reference is already set or appContext is null.
            if (MyApplication.unityPlayerActivity == null && (MyApplication.appContext != null))
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
            else if (getIntent().hasExtra("ravSdk")) {
                try {
                    isRavSdkLaunch = true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            adContainer =  findViewById(R.id.ad_view_container);
            // With method "0" every screen builds its own banner; otherwise onResume reuses the
            // app-wide bannerAd, and a banner is built here only for a deep-link launch that has
            // no shared one yet.
            if (MyApplication.admobBannerMethod.equalsIgnoreCase("0")){
                // The stored value both selects the mediation passed to AdBannerView and, when it
                // is "off", hides the container entirely.
                String mediationFlag = PrefsHelper.getInstance(this).getString("tag_banner_whatsapp_saver_v4.4", "0");

                if (!mediationFlag.equalsIgnoreCase("off")) {
                    AdBannerView adBannerView = new AdBannerView(MainStatusActivity.this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), mediationFlag);
                    View mBannerAdView = adBannerView.getAdView();
                    if (mBannerAdView != null) {
                        // Clearing first keeps at most one banner view in the container.
                        adContainer.removeAllViews();
                        adContainer.addView(mBannerAdView);
                    }
                }else
                    adContainer.setVisibility(View.GONE);
            }else if (deepLinkUri != null && MyApplication.getInstance().bannerAd == null){
                try {
                    String mediationFlag = PrefsHelper.getInstance(this).getString("tag_banner_whatsapp_saver_v4.4", "0");
                    DebugLog.log("DeepLink", "mediationFlag : " + mediationFlag);
                    AdBannerView adBannerView = new AdBannerView(MainStatusActivity.this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), mediationFlag);
                    View mBannerAdView = adBannerView.getAdView();

                    if (mBannerAdView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(mBannerAdView);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        // Called outside the banner try block, so the interstitial is still prepared when banner
        // setup throws.
        loadInterstitialAd();

        // findViews must come first because setupToolbar and setupViewPager use toolbar, tabLayout
        // and loaderLayout.
        findViews();
        setupToolbar();
        emptyInit();
    }

    /**
     * Static entry point used by the permission dialog's click lambda to request the storage
     * permissions again.
     */
    public static void requestPermissionFor(MainStatusActivity mainStatusActivity) {
        mainStatusActivity.requestCameraPermission();
    }

    public void loadInterstitialAd(){
        try {
            // "off" leaves interstitialAd null; any other value is parsed, for example "3" gives
            // flag 3, while a non-numeric value throws, is caught, and also leaves it null.
            if (!(PrefsHelper.getInstance(this).getString("tag_whatsapp_int_ad", "0")).equalsIgnoreCase("off")) {
                int flag = Integer.parseInt(PrefsHelper.getInstance(context).getString("tag_whatsapp_int_ad", "0"));
                interstitialAd = new InterstitialAdManager(this, getString(R.string.admob_interstitial_whatsapp_saver_id),
                        getString(R.string.fb_interstitial_whatsapp_saver_id), flag);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no interstitial was created.
     */
    public void showInterstitialAd(String launchDialogType, int adCategory){
        try {
            if (interstitialAd != null)
                interstitialAd.show(launchDialogType, adCategory);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void findViews() {
        toolbar = findViewById(R.id.toolbarStatus);
        viewPager =  findViewById(R.id.viewPager_wa);
        tabLayout = findViewById(R.id.tab_layout_wa);
        loaderLayout = findViewById(R.id.llLoader);
    }

    public final void setupToolbar() {
        StartupHelper.init(this);
        PermissionUtils.setup(this);

        U(toolbar);
        styleToolbarTitle();
        O().v(true);
        O().r(true);
        O().u(0.0f);
        // With permissions already held the tabs are built at once; otherwise the pager waits for
        // the result of request 201.
        if (PermissionUtils.hasPermissions(this))
            setupViewPager();
        else
            requestCameraPermission();
    }

    public final void setupViewPager() {
        // The loader is hidden only here, so it stays visible until the pager is actually built.
        loaderLayout.setVisibility(View.GONE);
        // The save folder is created only when missing; the result of mkdirs is not checked.
        File file = new File(Environment.getExternalStorageDirectory().toString() + "/Tune Studio/Tune Status Saver");
        if (!file.exists()) {
            file.mkdirs();
        }

        imageFragment = new ImageFragment();
        videoFragment = new VideoFragment();
        savedFragment = new SavedFragment();

        // A limit of 2 keeps all three pages alive, since no page is more than two positions from
        // another.
        viewPager.setOffscreenPageLimit(2);

        TabPagerAdapter mPagerAdapter = new TabPagerAdapter(C(), this);

        // Insertion order fixes the tab positions: 0 Videos, 1 Photos, 2 Saved.
        mPagerAdapter.addFragment("Videos", videoFragment);
        mPagerAdapter.addFragment("Photos", imageFragment);
        mPagerAdapter.addFragment("Saved", savedFragment);

        viewPager.setAdapter(mPagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager has already created one tab per page, so index i matches the
        // adapter's custom view for the same page.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.l(mPagerAdapter.getTabView(i));
        }

        tabLayout.setVisibility(View.VISIBLE);
    }

    public final void requestCameraPermission() {
        // Code 201 routes the result to the branch that builds the pager.
        a_2.n(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 201);
    }

    public final void emptyInit(){
    }

    public void styleToolbarTitle() {

        // The title TextView is found by matching its text to the toolbar title; only the first
        // match is styled.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTextSize(18);
                    applyCustomFont(this, tv);
                    break;
                }
            }
        }
    }

    public void applyCustomFont(Context context, TextView view) {
        // The font asset is loaded again on every call.
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf");
        view.setTypeface(customFont);
    }

    /**
     * OK runs the given listener, while Cancel has no listener and only closes the dialog.
     */
    public final void showAlertDialog(String message, DialogInterface.OnClickListener clickListener) {
        b_2.a_2 alertBuilder = new b_2.a_2(this);
        alertBuilder.g(message);
        alertBuilder.k(R.string.btn_ok, clickListener);
        alertBuilder.h(R.string.cancel_btn, null);
        alertBuilder.a().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow goes through the same back logic, including the interstitial
        // path.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 201:
            case 123:
                // Only the first result is checked; 0 means granted, so an empty array or a denial
                // leaves the loader showing and builds no tabs.
                if (grantResults.length <= 0 || grantResults[0] != 0)
                    break;

                Toast.makeText(getApplicationContext(), R.string.perm_granted, Toast.LENGTH_SHORT).show();
                setupViewPager();
                break;
            // An empty result array does nothing; a grant builds the pager.
            case 11001:
                if (grantResults.length > 0) {
                    boolean check = grantResults[0] == 0;
                    if (!check) {
                        // When the system will no longer show the prompt, a dialog explains the
                        // need and its OK asks for the storage permissions again on API 23 and up;
                        // otherwise the request is repeated with the same code.
                        if (!PermissionUtils.canRequestPermission(this)) {
                            showAlertDialog("You need to allow access permissions", (dialog, which) -> {
                                if (Build.VERSION.SDK_INT >= 23) {
                                    MainStatusActivity.requestPermissionFor(MainStatusActivity.this);
                                }
                            });
                        } else {
                            PermissionUtils.requestPermission(this, 11001);
                        }
                    } else
                        setupViewPager();

                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        try{
            // A deep-link launch only logs here and then reaches finish.
            if (deepLinkUri != null)
                DebugLog.log("DeepLink", "Back From dataFromDipLink  : " + deepLinkUri.toString());
            else if (getIntent().hasExtra("ravSdk")) {
                // A "ravSdk" launch with no appContext calls a_2.l and returns before finish; with
                // appContext set it falls through to finish.
                if (MyApplication.appContext == null) {
                    a_2.l(this);
                    return;
                }
            }else if (!(PrefsHelper.getInstance(this).getString("tag_whatsapp_int_ad", "0")).equalsIgnoreCase("off") && interstitialAd != null) {
                showInterstitialAd("", 4);
                return;
            }
            // Reached for deep links, "ravSdk" launches that have appContext, and whenever no
            // interstitial path applies.
            finish();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Repeats the onCreate recovery of the shared reference on every resume.
            if (MyApplication.unityPlayerActivity == null && (MyApplication.appContext != null)) {
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
            }

            // In shared-banner mode the app-wide banner view is moved into this screen's container
            // on each resume, clearing the container first.
            if (!MyApplication.admobBannerMethod.equalsIgnoreCase("0") && MyApplication.getInstance().bannerAd != null){
                View mBannerAdView = MyApplication.getInstance().bannerAd.getAdView();
                if (mBannerAdView != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(mBannerAdView);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
