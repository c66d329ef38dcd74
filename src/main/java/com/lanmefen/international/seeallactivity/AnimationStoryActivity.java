/*
 * Shows template categories as swipeable tabs, one StoryFragment page per category, and opens
 * image selection when a template asks for it, sometimes behind an interstitial ad. onCreate
 * prepares the ads, binds the views and reads the grid type from the launch intent. It then calls
 * loadCategories, which builds the category list from cached JSON or, if nothing is cached, makes
 * one Retrofit request and reloads. The notifyFragments methods pass download events on to every
 * page that has already been created. The categories list is shared by the pager adapter, the tab
 * views and these relays, so its index order is the page order.
 */
package com.lanmefen.international.seeallactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.ads.interstitial.AdDismissListener;
import app.ads.interstitial.InterstitialMediation;
import app.category.ui.StoryFragment;
import app.model.CategoryItem;
import app.content.json.ThemeJsonParser;
import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.lanmefen.international.proscreen.activity.ProActivity;
import com.r15.provideomaker.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnimationStoryActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Retry panel shown in place of the loading panel when no category data can be had; onClick
     * swaps them back.
     */
    LinearLayout retryLayout;
    /**
     * Grid type from the launch intent: 0 for story, 1 for post, anything else for cover. It
     * chooses the heading and is passed to every page.
     */
    private int gridType = 0;
    TextView headingView;
    Button retryButton;
    RelativeLayout loadingLayout;
    private Toolbar toolbar;
    private FragmentManager fragmentManager;
    /**
     * Index i is pager page i and is also the suffix of that page's fragment tag. The list is
     * replaced on each loadCategories call and is null before the first one.
     */
    private ArrayList<CategoryItem> categories;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Stays null when interstitials are off, when the frequency setting is "off" or not a number,
     * or when the subscriber flag was set at onCreate. openImageSelection then navigates directly.
     */
    private InterstitialMediation interstitialAd;
    /**
     * numberOfImages, imageHeight and imageWidth hold the last request made through
     * openImageSelection, because the ad's dismiss callback builds its intent from them.
     */
    public String numberOfImages;
    public int imageHeight;
    public int imageWidth;
    FrameLayout bannerView;
    ImageView premium;

    /**
     * Builds the interstitial but does not show it. The frequency setting defaults to "0" and
     * "off" (any case) skips it; a value such as "3" is parsed to 3 and passed on. A non-numeric
     * value throws NumberFormatException, which the catch swallows, so interstitialAd stays null.
     */
    public void showInterstitialAd() {

        if (MyApplication.isIntAdDisplay) {

            String adValue = SlideshowPrefs.open(this).getString("tag_beely_story_int_insta_grid_theme_click", "0");

            if (!adValue.equalsIgnoreCase("off")) {

                try {
                    int freq = Integer.parseInt(adValue);

                    // On dismissal the user goes on to image selection with the stored fields, so
                    // the ad sits between the tap and the next screen.
                    interstitialAd = new InterstitialMediation(this, MyApplication.getInstance().admobGridIntId, getString(R.string.fb_interstitial_grid_screen_id), freq, new AdDismissListener() {
                        @Override
                        public void onDismissed() {
                            startActivity(new Intent(AnimationStoryActivity.this, ImageSelectionActivity.class).putExtra("NoOfImages", numberOfImages).putExtra("hight", imageHeight).putExtra("width", imageWidth));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Opens ImageSelectionActivity with the image count and size. It routes through the
     * interstitial only when ads are enabled, an ad was built and the app-wide isAdReady flag is
     * false. Example: a non-subscriber with a built ad gets showAd() and reaches the next screen
     * from onDismissed; with no ad built, the intent starts at once.
     */
    public void openImageSelection(String noOfImages, int hight, int width) {
        // Stored before branching because the dismiss callback reads these fields, not the
        // arguments.
        numberOfImages = noOfImages;
        imageHeight = hight;
        imageWidth = width;
        if (MyApplication.isIntAdDisplay && interstitialAd != null && !MyApplication.getInstance().isAdReady) {
            // A subscriber skips the ad even if one was built.
            if (PrefManager.create(AnimationStoryActivity.this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                startActivity(new Intent(AnimationStoryActivity.this, ImageSelectionActivity.class).putExtra("NoOfImages", noOfImages).putExtra("hight", hight).putExtra("width", width));
            } else {
                interstitialAd.showAd();
            }
        } else {
            // All three launch paths use the same extra keys and values.
            startActivity(new Intent(AnimationStoryActivity.this, ImageSelectionActivity.class).putExtra("NoOfImages", noOfImages).putExtra("hight", hight).putExtra("width", width));
        }
    }

    /**
     * Every view used here is null until bindViews runs, so this must come after it.
     */
    private void bindListeners() {
        retryButton.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AnimationStoryActivity.this, ProActivity.class));
            }
        });
    }

    /**
     * Called after setContentView and before setupToolbar and bindListeners, which dereference
     * these fields.
     */
    private void bindViews() {
        retryLayout = findViewById(R.id.llRetry);
        headingView = findViewById(R.id.tvHeading);
        retryButton = findViewById(R.id.btnRetry);
        TextView oops = findViewById(R.id.tvOoops);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.mViewPager);
        tabLayout = findViewById(R.id.mTabLayout);
        premium = findViewById(R.id.img_premium);
    }

    /**
     * setupBannerAd looks up its own container, so it can run before bindViews. setupToolbar,
     * bindListeners and loadCategories need the bound views, and loadCategories also needs the
     * fragment manager that setupToolbar sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_animation_story);
        // Static handle to this instance; onDestroy clears it only if it still points here.
        MyApplication.animationStoryActivity = this;
        bannerPending = false;
        setupBannerAd();
        // Reset on each creation; openImageSelection routes through the ad only while this flag is
        // false.
        MyApplication.getInstance().isAdReady = false;
        if (!PrefManager.create(AnimationStoryActivity.this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            showInterstitialAd();
        }
        bindViews();
        setupToolbar();
        bindListeners();
        loadCategories(true);
    }

    /**
     * Rebuilds categories from the cached grid-tab JSON. With a cache, a Trending entry (id and
     * theme count "-1") is added first and the cached categories follow, so Trending is page 0.
     * Without a cache, true starts a network request and false shows the retry panel. The request
     * callbacks pass false, so a second miss ends at retry instead of looping.
     */
    private void loadCategories(boolean isApiCall) {
        String tabCategoryData = OfflineAssetStore.readGridTabJson();
        categories = new ArrayList<>();
        categories.clear();

        if (tabCategoryData != null) {
            CategoryItem categoryItem = new CategoryItem();
            categoryItem.setName("Trending");
            categoryItem.setId("-1");
            categoryItem.setThemeCount("-1");
            categories.add(categoryItem);
            // Reads and parses the cache again itself; at this point the list must already hold
            // only Trending.
            loadCategoriesFromCache();
        } else {
            AppLog.logDebug("ShowAdCount", "API Call From Main : " + isApiCall);
            if (isApiCall) {
                fetchCategoriesFromApi();
            } else {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies the intent's gridType (default 0) to both the app-wide selectedCount and the field,
     * then picks the heading from it.
     */
    private void setupToolbar() {
        if (getIntent() != null) {
            MyApplication.getInstance().selectedCount = getIntent().getIntExtra("gridType", 0);
            gridType = getIntent().getIntExtra("gridType", 0);
        }
        AppLog.logError("HD", " : " + MyApplication.getInstance().selectedCount);
        if (gridType == 0) {
            headingView.setText("Insta Story Templates");
        } else if (gridType == 1) {
            headingView.setText("Insta Post Templates");
        } else {
            headingView.setText("Cover Phote Grid");
        }

        // setupTabsAndPager builds its adapter on this manager, so this must run before any load
        // completes.
        fragmentManager = getSupportFragmentManager();
        SlideshowPrefs.open(this);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar set just above; hiding its title leaves only the
        // heading TextView.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    // Set when the shared application banner is to be attached in onResume.
    private boolean bannerPending;

    /**
     * Fills or hides the banner container. It is hidden for subscribers, when the global banner
     * switch is off, or when this screen's setting is "off". bannerMethod "0" builds a banner for
     * this screen at once; any other value sets bannerPending so onResume attaches the app-wide
     * banner instead.
     */
    public void setupBannerAd() {
        try {
            bannerView = findViewById(R.id.ad_view_container);
            if (PrefManager.create(AnimationStoryActivity.this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                bannerView.setVisibility(View.GONE);
            } else {
                if (MyApplication.isBannerAdDisplay) {
                    String adValue = SlideshowPrefs.open(AnimationStoryActivity.this).getString("tag_beely_story_banner_photo_grid_screen", "0");
                    if (!adValue.equalsIgnoreCase("off")) {
                        if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            BannerAdManager manager = new BannerAdManager(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), adValue);

                            // This local shadows the container field, which is why the container
                            // is reached through this.bannerView.
                            View bannerView = manager.getBannerView();
                            if (bannerView != null) {
                                // Cleared first so the container holds only one banner.
                                this.bannerView.removeAllViews();
                                this.bannerView.addView(bannerView);
                            }
                        } else {
                            if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                                bannerPending = true;
                            }
                        }
                    } else {
                        bannerView.setVisibility(View.GONE);
                    }
                } else {
                    bannerView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the cached JSON, appends its categories after Trending, then builds the pager. The
     * bucket map is seeded with 0 per category name only when it is empty, so counts already
     * stored survive a reload.
     */
    private void loadCategoriesFromCache() {
        String tabCategoryData =OfflineAssetStore.readGridTabJson();
        if (tabCategoryData != null) {
            ArrayList<CategoryItem> gridTabList = OfflineAssetStore.parseCategoryCountsList(tabCategoryData);
            if (gridTabList != null) {
                categories.addAll(gridTabList);
                if (MyApplication.imageBucketMap.size() == 0) {
                    for (CategoryItem categoryItem : categories) {
                        MyApplication.imageBucketMap.put(categoryItem.getName(), 0);
                    }
                }
                setupTabsAndPager();
            }
        } else {
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests category data once. Both callbacks end in a reload with isApiCall false, so the
     * cache is read again after any outcome and retry is shown if nothing is cached.
     */
    private void fetchCategoriesFromApi() {
        APIClient.ApiInterface apiClient = APIClient.getClient(this).create(APIClient.ApiInterface.class);
        Call<JsonObject> call;
        call = apiClient.doGetUserList("35", "0", "87", "2018-10-08 22:26:23");

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                reloadCategoriesStatic(AnimationStoryActivity.this, false);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JSONObject jsonObject;
                    try {
                        // Gson's tree is serialized and reparsed as org.json, the form the parser
                        // takes. A JSONException is logged and the reload below still runs.
                        jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        AppLog.logError("RetrofitResponce", jsonObject.toString());
                        ThemeJsonParser parser = new ThemeJsonParser();
                        parser.parseTimestampedResponse(jsonObject, AnimationStoryActivity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                reloadCategoriesStatic(AnimationStoryActivity.this, false);
            }
        });
    }

    public static void reloadCategoriesStatic(AnimationStoryActivity activity, boolean isApiCall) {
        activity.loadCategories(isApiCall);
    }

    /**
     * super finishes this activity, then HomeActivity is started explicitly, so back always lands
     * on HomeActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Retry switches back to the loading panel and allows one more network request.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnRetry) {
            loadingLayout.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);
            loadCategories(true);
        }
    }

    /**
     * When bannerPending is set, moves the app-wide banner view into this screen's container on
     * every resume. The catch also covers a null shared banner, and addView rejecting a view that
     * still has another parent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (bannerPending) {
                View bannerView = MyApplication.getInstance().bannerAdView.getBannerView();
                if (bannerView != null) {
                    this.bannerView.removeAllViews();
                    this.bannerView.addView(bannerView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Checked first so that destroying an older instance does not clear a newer one registered
        // in its own onCreate.
        if (MyApplication.animationStoryActivity == this) {
            MyApplication.animationStoryActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Relays a download-progress event to every page that exists, and returns early before the
     * first load, when categories is null. Example: position 2 on a pager whose id is N gives the
     * tag "android:switcher:N:2". Pages not yet created return null and are skipped.
     */
    public void notifyFragmentsWithTime(String time, long featuredTime) {
        if (categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            // Pages are looked up by the tag FragmentPagerAdapter gives them.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            // The cast holds because every page here comes from StoryPagerAdapter.getItem.
            if (fragment != null) {
                ((StoryFragment) fragment).onDownloadProgress(time, featuredTime);
            }
        }
    }

    /**
     * Same lookup as above, forwarding the download start with its featured flag.
     */
    public void notifyFragmentsWithStatus(String isFeatured) {
        if (categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (fragment != null) {
                ((StoryFragment) fragment).onDownloadStart(isFeatured);
            }
        }
    }

    /**
     * Same lookup, forwarding a failure message.
     */
    public void notifyFragmentsWithText(String text) {
        if (categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (fragment != null) {
                ((StoryFragment) fragment).onDownloadFailed(text);
            }
        }
    }

    /**
     * Same lookup, forwarding completion with the title only.
     */
    public void notifyFragmentsWithTitle(String title, String orientation) {
        if (categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (fragment != null) {
                ((StoryFragment) fragment).onDownloadComplete(title);
            }
        }
    }

    /**
     * Binds the current categories to the pager and tabs, then hides the loading panel. It is
     * reached after categories holds at least the Trending entry.
     */
    public void setupTabsAndPager() {

        AppLog.logDebug("setLayout : ", "setLayout() called");
        StoryPagerAdapter adapter = new StoryPagerAdapter(fragmentManager, AnimationStoryActivity.this);

        // Keeping every page alive leaves each created fragment in the manager, so the notify
        // methods can reach pages that are off screen.
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(adapter);

        // setupWithViewPager creates one tab per page, titled by getPageTitle. The loop then
        // replaces each tab's view with the inflated layout, so it must come after this call or
        // there are no tabs to fill.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            Objects.requireNonNull(tabLayout.getTabAt(i)).setCustomView(adapter.getTabView(i));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored app-wide so a later build of the pager, in this instance or a new one,
                // reopens on the same tab.
                MyApplication.selectedBucket = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // -1 means no tab has been chosen yet, so the pager starts on Trending at 0.
        if (MyApplication.selectedBucket != -1) {
            viewPager.setCurrentItem(MyApplication.selectedBucket);
        } else {
            viewPager.setCurrentItem(0);
        }

        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * An inner class, so it reads the activity's categories and gridType directly. The pager calls
     * getItem only for positions that have no fragment under their tag yet.
     */
    public class StoryPagerAdapter extends FragmentPagerAdapter {

        StoryPagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return StoryFragment.newInstance(categories.get(position), position, gridType);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }

        public View getTabView(int position) {
            // Inflated without a parent, so the layout root's XML layout params are not applied
            // here.
            View tab = LayoutInflater.from(AnimationStoryActivity.this).inflate(R.layout.items_wallpaper, null);
            TextView title = tab.findViewById(R.id.textView1);
            title.setText(categories.get(position).getName());
            return tab;
        }
    }
}
