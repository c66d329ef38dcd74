/*
 * Shows a two-tab screen, a paste-link page and a Facebook page, for fetching videos, with a
 * banner ad above the tabs. onCreate loads the banner and binds the views. On Android M and later
 * it asks for storage permissions and builds the tabs only in the permission callback; on older
 * versions it builds them at once. The static viewPager lets the clipboard check, run at setup and
 * on every onResume, jump to tab 0 when a facebook.com link was copied. The showAdOnResume flag
 * moves part of the banner work from loadBannerAd to onResume.
 */
package com.lanmefen.international.socialdownloder.facebookmodel.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.social.video.TabPagerAdapter;
import app.facebook.link.DownloadConfig;
import app.facebook.link.LinkFragment;
import app.media.AppLog;
import app.media.SlideshowPrefs;

import com.google.android.material.tabs.TabLayout;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.r15.provideomaker.R;

import java.util.Objects;

public class FBMainActivity extends AppCompatActivity {
    public TabPagerAdapter pagerAdapter;
    public Context context;
    public TabLayout tabLayout;
    /**
     * Both permissions are requested together under request code 200, and
     * onRequestPermissionsResult reads a result for each of them.
     */
    public String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * The field is static, so it outlives the activity instance; onDestroy clears it only while it
     * still refers to this instance's pager.
     */
    public static ViewPager viewPager;
    public ImageView backButton, facebookButton;
    public FrameLayout adContainer;
    /**
     * Set when bannerMethod is not "0", so the shared application banner is attached in onResume
     * instead of a newly built BannerAdManager view.
     */
    public boolean showAdOnResume;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView or Android throws; setupTabsAndListeners
        // later turns this progress feature on.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.fb_activity_main);
        getSupportActionBar().hide();
        context = FBMainActivity.this;
        showAdOnResume = false;
        // Writes "1" under pref_fb_new_tag with a synchronous commit each time the screen is
        // created.
        SlideshowPrefs.open(this).putStringCommit("pref_fb_new_tag", "1");

        boolean isSubscriptionActive = PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1");

        loadBannerAd();
        bindViews();
        // On M and later, tab setup waits for the permission callback; older versions grant
        // permissions at install, so setup runs here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, 200);
        } else {
            setupTabsAndListeners();
        }
    }

    /**
     * Decides the banner in order: an active subscription ("1") hides the container, a global
     * display flag of false hides it, and a per-screen status of "off" hides it. bannerMethod "0"
     * then builds a new BannerAdManager, and any other method defers to onResume. For example,
     * subscription "0", display on, status "2" and method "1" leave the container visible but
     * empty until onResume. Exceptions are printed and swallowed, so an ad failure does not stop
     * the screen.
     */
    public void loadBannerAd() {
        try {
            adContainer = findViewById(R.id.ad_view_container);
            boolean isSubscriptionActive = PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1");
            if (isSubscriptionActive) {
                adContainer.setVisibility(View.GONE);
                return;
            }
            if (MyApplication.isBannerAdDisplay) {
                String bannerStatus = SlideshowPrefs.open(this).getString("tag_beely_story_banner_fb_saver_screen", "0");
                if (!bannerStatus.equalsIgnoreCase("off")) {
                    if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                        BannerAdManager ad = new BannerAdManager(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), bannerStatus);
                        View view = ad.getBannerView();
                        if (view != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(view);
                        }
                    } else {
                        if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            showAdOnResume = true;
                        }
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before setupTabsAndListeners, which uses all four views.
     */
    public final void bindViews() {
        backButton = findViewById(R.id.ivBack);
        facebookButton = findViewById(R.id.ivfacebook);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
    }

    public final void setupTabsAndListeners() {
        // A failure while reading the clipboard is printed and does not stop tab setup.
        try {
            checkClipboardForFacebookLink();
        } catch (Exception e) {
            e.printStackTrace();
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FBMainActivity.this.onBackPressed();
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below Android N this button does nothing. If the Facebook app is not installed,
                // the site opens in a browser instead, and a missing handler for that shows a
                // toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Intent launchIntent = FBMainActivity.this.getPackageManager().getLaunchIntentForPackage("com.facebook.katana");
                        if (launchIntent == null) {
                            FBMainActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/")));
                        } else {
                            FBMainActivity.this.startActivity(launchIntent);
                        }
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(FBMainActivity.this.getApplicationContext(), "Not Found Facebook", android.widget.Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // This works only because FEATURE_PROGRESS was requested in onCreate before the content
        // view was set.
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        // With a limit of 2 and only two pages, neither fragment is destroyed when tabs are
        // switched.
        viewPager.setOffscreenPageLimit(2);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        this.pagerAdapter = tabPagerAdapter;
        // Order matters: index 0 must be the paste-link page, because the clipboard check selects
        // position 0.
        tabPagerAdapter.addFragment("Paste link", new LinkFragment());
        this.pagerAdapter.addFragment("Facebook", new DownloadConfig());
        viewPager.setAdapter(this.pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager creates one tab per adapter page, so the custom views can only be set
        // after that call.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(this.pagerAdapter.createTabView(i));
        }
    }


    // Switches to the first tab when the clipboard holds a Facebook link
    public final void checkClipboardForFacebookLink() throws Exception {
        // When the clipboard service is missing, has no primary clip or holds no plain text, the
        // method returns without changing the tab.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);

        if (clipboardManager != null) {
            if (clipboardManager.hasPrimaryClip()) {
                final ClipDescription description = clipboardManager.getPrimaryClipDescription();

                // A null description throws a NullPointerException, which both callers catch and
                // print.
                Objects.requireNonNull(description);
                if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    final ClipData clipData = clipboardManager.getPrimaryClip();

                    // Only the first clip item is read; any exception here reaches the callers'
                    // catch blocks.
                    final String text = Objects.requireNonNull(clipData).getItemAt(0).getText().toString();
                    if (text.matches("https://www.facebook.com/(.*)") && !text.trim().equals("")) {
                        AppLog.logError("sssss", ">>>" + text.trim());
                        // setScrollPosition only moves the tab indicator, so the page is also
                        // changed with setCurrentItem.
                        tabLayout.setScrollPosition(0, 0.0f, true);
                        viewPager.setCurrentItem(0);
                    }
                }
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Callbacks for other request codes are ignored.
        if (requestCode != 200) {
            return;
        }
        // Tabs are built only when both permissions are granted; otherwise the user leaves through
        // onBackPressed to HomeActivity.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            setupTabsAndListeners();
        } else {
            onBackPressed();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The first-launch flag is cleared before the interstitial is shown, so the ad appears
        // only once per process.
        if (MyApplication.getInstance().isFirstLaunch) {
            MyApplication.getInstance().isFirstLaunch = false;
            MyApplication.getInstance().unityPlayerActivity.showHomeThemeInterstitial();
        }
        // The home screen is started explicitly and this activity finished, so back never returns
        // to an earlier screen in the stack.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            // The subscription is checked again on each resume, so a purchase made elsewhere hides
            // the banner on return.
            boolean isSubscriptionActive = PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1");
            if (isSubscriptionActive) {
                adContainer.setVisibility(View.GONE);
            } else {
                if (showAdOnResume) {
                    View view = MyApplication.getInstance().bannerAdView.getBannerView();
                    if (view != null) {
                        // Clearing the container first keeps repeated resumes from stacking
                        // several banner views.
                        adContainer.removeAllViews();
                        adContainer.addView(view);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Runs again on resume, so a link copied while the user was in another app switches to
            // the paste tab on return.
            checkClipboardForFacebookLink();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // findViewById returns this instance's pager; the static is cleared only when it still
        // matches, so a newer instance's pager is left alone.
        if (viewPager != null && viewPager == findViewById(R.id.viewpager)) {
            viewPager = null;
        }
        super.onDestroy();
    }
}
