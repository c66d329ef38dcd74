/*
 * Runs the status-saver screen, which shows three tabs (video, photo and saved fragments) along
 * with a banner ad and an interstitial ad. Both ads are skipped when the subscription preference
 * reads "1". onCreate prepares the ads first, then looks up the views and sets up the toolbar. The
 * pager is built only once storage permission is held: either straight away, or later from
 * onRequestPermissionsResult. Views, fragments and the adapter live in static fields. onDestroy
 * clears the view fields only while they still point at this instance's views. Going back always
 * opens HomeActivity and finishes this screen.
 */
package com.lanmefen.international.socialdownloder.wtsappmodel.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.ads.interstitial.AdDismissListener;
import app.ads.interstitial.InterstitialMediation;
import app.media.SlideshowPrefs;
import app.videos.adapter.CategoryPagerAdapter;
import app.videos.util.MediaShareHelper;

import com.google.android.material.tabs.TabLayout;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.socialdownloder.wtsappmodel.fragments.FragmentWhtsappSaved;
import com.lanmefen.international.socialdownloder.wtsappmodel.fragments.FragmentWhtsappVideo;
import com.lanmefen.international.socialdownloder.wtsappmodel.fragments.WhtsappImageFragment;
import com.r15.provideomaker.R;

import java.io.File;

public class WtsStatusMainActivity extends AppCompatActivity {

    /**
     * Static fragment references that are replaced with new instances on each call to
     * setupViewPager.
     */
    public static FragmentWhtsappVideo videoFragment;
    public static WhtsappImageFragment imageFragment;
    public static FragmentWhtsappSaved SavedFragment;
    public Toolbar toolbar;

    /**
     * Static view references. initViews sets them, and onDestroy nulls them only if they still
     * belong to this activity, so a newer instance keeps its own references.
     */
    public static ViewPager viewPager;
    public static TabLayout tabLayout;
    public static CategoryPagerAdapter pagerAdapter;
    public static LinearLayout loader_layout;

    public FrameLayout adContainer;
    /**
     * Set when banners come from the application-wide banner view instead of a per-screen manager;
     * onResume then attaches that view.
     */
    public boolean isBannerPending;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wtsapp_main_status);
        // Cleared before setBannerAd, which may set it again.
        isBannerPending = false;
        setBannerAd();
        // A value of "1" means the subscription is active, and then no interstitial is prepared;
        // the default is "0".
        if (!PrefManager.create(this).
                getString("tag_beely_sub_active","0").equalsIgnoreCase("1")){
            setInterstitialAd();

        }
        // The order matters here. setupToolbar needs toolbar, and it may call setupViewPager,
        // which needs viewPager, tabLayout and loader_layout, all of which initViews assigns.
        initViews();
        setupToolbar();
        initExtras();
    }

    public final void initExtras() {

    }

    public final void initViews() {
        toolbar = findViewById(R.id.mainToolbar);
        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tbLayout);
        loader_layout = findViewById(R.id.lltLoader);

    }

    public final void setupToolbar() {

        MediaShareHelper.setup(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setElevation(0.0F);
        // Without permission, the pager is built later in onRequestPermissionsResult after a grant
        // under request code 201.
        if (MediaShareHelper.hasPermissions(this)) {
            setupViewPager();
        } else {
            requestCameraPermission();
        }


    }

    /**
     * Hides the container when subscribed, when banners are off app-wide, or when this screen's
     * setting is "off". With bannerMethod "0" it builds a BannerAdManager now and inserts its view
     * if that view is non-null. Any other method defers to onResume through isBannerPending.
     * Exceptions are printed and swallowed.
     */
    public void setBannerAd(){
        try {
            adContainer = findViewById(R.id.ad_view_container);
            String REMOVE_ADS = PrefManager.create(this).getString("tag_beely_sub_active", "0");
            if (REMOVE_ADS.equalsIgnoreCase("1")){
                adContainer.setVisibility(View.GONE);
                return;
            }

            if (MyApplication.isBannerAdDisplay) {

                // Any value other than "off" is handed to BannerAdManager unchanged.
                String END_PAGE_BANNER =
                        SlideshowPrefs.open(this).getString("tag_beely_story_banner_status_saver_screen", "0");
                if (!END_PAGE_BANNER.equalsIgnoreCase("off")){
                    if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                        BannerAdManager bannerAdManager = new BannerAdManager(this, getString(R.string
                        .admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), END_PAGE_BANNER);
                        View view = bannerAdManager.getBannerView();
                        if (view != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(view);
                        }
                    }else {
                        if (!MyApplication.bannerMethod.equalsIgnoreCase("0"))
                            isBannerPending = true;
                    }
                }else {
                    adContainer.setVisibility(View.GONE);
                }
            }else {
                adContainer.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The screen's preference value is parsed as the interstitial interval; for example, "3" gives
     * an interval of 3. "off" returns early, and a non-numeric value makes parseInt throw, which
     * is caught, so no interstitial is built.
     */
    public void setInterstitialAd(){

        if (MyApplication.isIntAdDisplay) {
            String END_PAGE_BANNER = SlideshowPrefs.open(this).getString("tag_beely_story_int_back_from_whatsapp_saver", "0");
            if (END_PAGE_BANNER.equalsIgnoreCase("off"))
                return;

            try {

                int intervel = Integer.parseInt(END_PAGE_BANNER);
                // When the ad is dismissed, the listener finishes this activity.
                InterstitialMediation interstitial = new InterstitialMediation(this, getString(R.string
                .admob_interstitial_whatsapp_saver_id), getString(R.string.fb_interstitial_whatsapp_saver_id), intervel, new AdDismissListener() {
                    @Override
                    public void onDismissed() {
                        finish();
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Hides the loader, makes sure the save folder exists on external storage, and builds fresh
     * fragments and a fresh adapter on each call. The tab order is Video at 0, Photo at 1 and
     * Saved at 2.
     */
    public void setupViewPager() {
        loader_layout.setVisibility(View.GONE);

        File f = new File(Environment.getExternalStorageDirectory().toString() + "/Vidora Video Status/Vidora Status Saver");
        // mkdirs also creates any missing parent directories.
        if (!f.exists())
            f.mkdirs();

        imageFragment = new WhtsappImageFragment();
        videoFragment = new FragmentWhtsappVideo();
        SavedFragment = new FragmentWhtsappSaved();

        // A limit of 2 keeps all three pages alive, because no page is more than two positions
        // away from the current one.
        viewPager.setOffscreenPageLimit(2);
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), this);
        pagerAdapter.addFragment(getString(R.string.Video), videoFragment);
        pagerAdapter.addFragment(getString(R.string.Photo), imageFragment);
        pagerAdapter.addFragment(getString(R.string.save), SavedFragment);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Custom tab views have to be set after setupWithViewPager, because that call creates the
        // tabs from the adapter.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(i));
        }
        tabLayout.setVisibility(View.VISIBLE);

    }


    /**
     * Requests external storage read and write permissions under request code 201, which
     * onRequestPermissionsResult handles.
     */
    public final void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 201);
    }

    /**
     * The positive button runs clickListener; the negative button only dismisses the dialog.
     */
    public final void showPermissionDialog(String message, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setMessage(message);
        ab.setPositiveButton(R.string.btn_ok, clickListener);
        ab.setNegativeButton(R.string.cancel_btn, null);
        ab.create().show();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (MyApplication.getInstance().isFirstLaunch) {
            MyApplication.getInstance().isFirstLaunch = false;
            MyApplication.getInstance().unityPlayerActivity.showHomeThemeInterstitial();
        }
        Intent backIntent = new Intent(WtsStatusMainActivity.this, HomeActivity.class);
        startActivity(backIntent);
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button goes through onBackPressed, so it also lands on HomeActivity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Codes 123 and 201 build the pager when permission is granted and do nothing when it is
        // denied. For 11001, it asks again through MediaShareHelper while that is still allowed;
        // otherwise it shows a dialog whose OK button asks again under code 201.
        switch (requestCode) {

            case 123:
            case 201: {
                // An empty result array counts as not granted. Only the first entry is checked,
                // which for code 201 is the read permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), R.string.perm_granted, Toast.LENGTH_SHORT).show();
                    setupViewPager();
                }
                break;

            }
            case 11001: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        setupViewPager();

                    } else {
                        if (MediaShareHelper.canRequestAgain(this))
                            MediaShareHelper.requestPermissions(this, 11001);
                        else {
                            showPermissionDialog("You need to allow access permissions", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Below API 23, pressing OK does nothing.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        retryPermissionRequest(WtsStatusMainActivity.this);
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            }


        }
    }

    /**
     * Forwards to requestCameraPermission on the given activity.
     */
    public static void retryPermissionRequest(WtsStatusMainActivity context) {
        context.requestCameraPermission();
    }

    @Override
    protected void onDestroy() {
        // The static pager is compared with this activity's own view, so a newer instance's
        // references are left alone.
        if (viewPager == findViewById(R.id.pager)) {
            viewPager = null;
            tabLayout = null;
            pagerAdapter = null;
            loader_layout = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity as the current one on every resume.
        MyApplication.setCurrentActivity(this);
        try {
            // The preference is checked on every resume, so the container is hidden as soon as it
            // reads "1".
            String REMOVE_ADS = PrefManager.create(this).getString("tag_beely_sub_active", "0");
            if (REMOVE_ADS.equalsIgnoreCase("1")){
                adContainer.setVisibility(View.GONE);
                return;
            }
            if (isBannerPending){
                // Pending banners come from the application-wide bannerAdView; if that is null,
                // the resulting exception is caught and printed.
                View view = MyApplication.getInstance().bannerAdView.getBannerView();
                if (view != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(view);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



}
