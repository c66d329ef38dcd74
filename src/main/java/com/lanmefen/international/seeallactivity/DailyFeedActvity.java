/*
 * Shows quote categories as swipeable tabs, one DailyFeedFragment page per category. onCreate sets
 * up the banner, binds the views and the toolbar, then calls loadCategories. That method builds
 * the list from cached quotes-tab JSON with a Trending entry first or, when nothing is cached,
 * makes one Retrofit request and reloads. The shared categories list drives both the pager adapter
 * and the tab views, and the retry button restarts the load. Back always returns to HomeActivity.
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
import app.category.ui.DailyFeedFragment;
import app.model.CategoryItem;
import app.content.json.ThemeJsonParser;
import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.application.MyApplication;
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

public class DailyFeedActvity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout retryLayout;
    Button retryButton;
    RelativeLayout loadingLayout;
    private Toolbar toolbar;
    private FragmentManager fragmentManager;
    /**
     * Index i is pager page i. The list is replaced on each load and is null before the first one.
     */
    private ArrayList<CategoryItem> categories;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    FrameLayout bannerView;
    ImageView premium;

    /**
     * Needs the views from bindViews, so onCreate calls it after bindViews.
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
                startActivity(new Intent(DailyFeedActvity.this, ProActivity.class));
            }
        });
    }

    private void bindViews() {
        retryLayout = findViewById(R.id.llRetry);
        TextView headingView = findViewById(R.id.tvHeading);
        retryButton = findViewById(R.id.btnRetry);
        TextView oops = findViewById(R.id.tvOoops);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        toolbar = findViewById(R.id.toolbar);
        viewPager = findViewById(R.id.mViewPager);
        premium = findViewById(R.id.img_premium);
        tabLayout = findViewById(R.id.mTabLayout);

    }

    /**
     * setupBannerAd looks up its own container, so it can come before bindViews. setupToolbar must
     * run before loadCategories because the pager adapter uses the fragment manager it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_feed);
        bannerPending = false;
        setupBannerAd();
        // Reset to false each time this screen is created.
        MyApplication.getInstance().isAdReady = false;
        bindViews();
        setupToolbar();
        bindListeners();
        loadCategories(true);
    }

    /**
     * With cached JSON, Trending (id and theme count "-1") is added first and the cached rows
     * follow, so Trending is page 0. Without a cache, true requests the data. False, which the
     * network callbacks pass, shows retry, so a failed load does not repeat without the user.
     */
    private void loadCategories(boolean isApiCall) {
        String tabCategoryData = OfflineAssetStore.readQuotesTabJson();
        categories = new ArrayList<>();
        categories.clear();

        if (tabCategoryData != null) {
            CategoryItem categoryItem = new CategoryItem();
            categoryItem.setName("Trending");
            categoryItem.setId("-1");
            categoryItem.setThemeCount("-1");
            categories.add(categoryItem);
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
     * Sets the fragment manager used by setupTabsAndPager and hides the action bar title, leaving
     * the layout's own heading.
     */
    private void setupToolbar() {
        fragmentManager = getSupportFragmentManager();
        SlideshowPrefs.open(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * The container is hidden for subscribers, when the banner switch is off, or when this
     * screen's setting is "off". bannerMethod "0" builds a banner for this screen at once; any
     * other value sets bannerPending so onResume attaches the app-wide banner.
     */
    public void setupBannerAd() {
        try {
            bannerView = findViewById(R.id.ad_view_container);
            if (PrefManager.create(DailyFeedActvity.this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                bannerView.setVisibility(View.GONE);
            } else {
                if (MyApplication.isBannerAdDisplay) {
                    String adValue = SlideshowPrefs.open(DailyFeedActvity.this).getString("tag_beely_story_banner_mbit_quotes_screen", "0");
                    if (!adValue.equalsIgnoreCase("off")) {
                        if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            BannerAdManager manager = new BannerAdManager(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), adValue);

                            // Shadows the container field, hence this.bannerView below.
                            View bannerView = manager.getBannerView();
                            if (bannerView != null) {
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

    // Set when the shared application banner is to be attached in onResume.
    private boolean bannerPending;

    /**
     * Re-reads and parses the cache, appends its rows after Trending and builds the pager. A
     * missing cache or a null parse result shows retry instead.
     */
    private void loadCategoriesFromCache() {
        String tabCategoryData = OfflineAssetStore.readQuotesTabJson();
        if (tabCategoryData != null) {
            ArrayList<CategoryItem> gridTabList = OfflineAssetStore.parseCategoryCountsRows(tabCategoryData);
            if (gridTabList != null) {
                categories.addAll(gridTabList);
                setupTabsAndPager();
            } else {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        } else {
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the category data once. Every callback path reloads with isApiCall false, so if
     * nothing is cached the screen shows retry rather than sending another request.
     */
    private void fetchCategoriesFromApi() {
        APIClient.ApiInterface apiClient = APIClient.getClient(this).create(APIClient.ApiInterface.class);
        Call<JsonObject> call;
        call = apiClient.doGetUserList("82", "0", "251", "2018-10-08 22:26:23");

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                reloadCategoriesStatic(DailyFeedActvity.this, false);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JSONObject jsonObject;
                    try {
                        // Re-encoded from Gson's tree into an org.json object for the parser. A
                        // JSONException is logged and the reload still runs.
                        jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        AppLog.logError("RetrofitResponce", jsonObject.toString());
                        ThemeJsonParser parser = new ThemeJsonParser();
                        parser.parseThumbnailResponse(jsonObject, DailyFeedActvity.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    reloadCategoriesStatic(DailyFeedActvity.this, false);
                } else {
                    reloadCategoriesStatic(DailyFeedActvity.this, false);
                }
            }
        });
    }

    public static void reloadCategoriesStatic(DailyFeedActvity activity, boolean isApiCall) {
        activity.loadCategories(isApiCall);
    }

    /**
     * super finishes the activity. On the first launch only, the flag is cleared before the stored
     * activity shows its interstitial, so that happens once; HomeActivity is then started in every
     * case.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (MyApplication.getInstance().isFirstLaunch) {
            MyApplication.getInstance().isFirstLaunch = false;
            MyApplication.getInstance().unityPlayerActivity.showHomeThemeInterstitial();
        }
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Retry shows the loading panel again and allows one more request.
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
     * Registers this screen as the app's current activity on every resume. When bannerPending is
     * set, it then moves the shared banner into the container, clearing it first so only one
     * banner remains. The catch covers a null shared banner or a view that still has another
     * parent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);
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

    /**
     * Keeps every page alive and lets setupWithViewPager make one tab per page, then swaps in the
     * custom tab views. No earlier tab selection is restored, so the pager opens on page 0.
     */
    public void setupTabsAndPager() {

        AppLog.logDebug("FFF", "setLayout() called");
        DailyFeedPagerAdapter adapter = new DailyFeedPagerAdapter(fragmentManager, DailyFeedActvity.this);

        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            Objects.requireNonNull(tabLayout.getTabAt(i)).setCustomView(adapter.getTabView(i));
        }
        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * An inner class that reads the activity's categories directly. The pager calls getItem only
     * for positions that have no existing fragment.
     */
    public class DailyFeedPagerAdapter extends FragmentPagerAdapter {

        DailyFeedPagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return DailyFeedFragment.newInstance(categories.get(position), position);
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
            // Inflated without a parent, so the root's XML layout params are not applied here.
            View tab = LayoutInflater.from(DailyFeedActvity.this).inflate(R.layout.items_wallpaper, null);
            TextView title = tab.findViewById(R.id.textView1);
            title.setText(categories.get(position).getName());
            return tab;
        }
    }
}
