/*
 * Shows wallpaper categories as swipeable tabs, from a local JSON cache or from a network fetch
 * that refreshes the cache. onCreate sets up the banner, binds views and calls loadWallpapers,
 * which either shows the cache or calls fetchWallpapers. A successful fetch goes through
 * parseWallpapers, which writes the category list, one wallpaper file per category and a
 * timestamp. Control then returns to loadWallpapers, and loadCachedCategories builds the ViewPager
 * from the stored files. The categories list and the progress and retry layouts are shared across
 * these steps and the retry button, and the two layouts are toggled so that at most one of them is
 * left visible.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import app.model.Category;
import app.category.ui.WallpaperListData;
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

import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.content.json.ThemeJsonParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallpapersActivity extends AppCompatActivity {

    public TextView tvSearch;
    public SlideshowPrefs prefs;
    public Toolbar toolbar;
    public LinearLayout progressLayout;
    public ArrayList<Category> categories;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ImageView imgPremium;
    public FrameLayout adViewContainer;

    // Set when the banner comes from the application and is attached in onResume
    public boolean showAppBanner;

    public LinearLayout retryLayout;
    public Button btnRetry;

    /**
     * The order matters: loadBannerAd finds its own container, bindViews must run before
     * initScreen uses the toolbar, and initScreen opens prefs before loadWallpapers reads the
     * saved timestamp.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpapers);
        showAppBanner = false;
        loadBannerAd();
        bindViews();
        initScreen();
        setListeners();
    }

    /**
     * Builds one page per entry in the activity's categories list, so the list must be filled
     * before the adapter is attached in setupViewPager.
     */
    public class CategoryPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public CategoryPagerAdapter(androidx.fragment.app.FragmentManager fm, Context mContext) {
            super(fm);
        }

        @Override
        public int getCount() {
            AppLog.logError("CategorySize", "" + categories.size());
            return categories.size();
        }

        /**
         * Each page is a WallpaperListData fragment built from the category at that position
         * together with its index.
         */
        @Override
        public Fragment getItem(int position) {

            if (categories != null && categories.size() > 0) {
                return WallpaperListData.newInstance(categories.get(position), position);
            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }

        /**
         * Inflates a tab layout holding only the category name; setupViewPager puts it in place of
         * the default tab text.
         */
        public View createTabView(int position) {
            View tabView = LayoutInflater.from(WallpapersActivity.this).inflate(R.layout.wallpaper_category_items, null);
            TextView txtTabName = tabView.findViewById(R.id.tvThemeName);
            txtTabName.setText(categories.get(position).getName());
            return tabView;
        }
    }

    /**
     * Reads the subscription flag on every resume. When loadBannerAd left showAppBanner set, this
     * attaches the application's shared banner view, replacing whatever the container held.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyApplication.setCurrentActivity(this);

        try {
            String subscription_active = PrefManager.create(this).getString("tag_beely_sub_active", "0");

            if (subscription_active.equalsIgnoreCase("1")) {
                adViewContainer.setVisibility(View.GONE);
            } else {
                if (showAppBanner) {
                    View adView = MyApplication.getInstance().bannerAdView.getBannerView();

                    if (adView != null) {
                        adViewContainer.removeAllViews();
                        adViewContainer.addView(adView);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The static helpers let the listeners and network callbacks reach the activity's retry layout
     * and load methods.
     */
    public static LinearLayout getRetryLayout(WallpapersActivity activity) {
        return activity.retryLayout;
    }

    public static void triggerLoadWallpapers(WallpapersActivity activity, boolean flag) {
        activity.loadWallpapers(flag);
    }

    public static void triggerCachedLoad(WallpapersActivity activity) {
        activity.loadCachedCategories();
    }

    public final void setListeners() {
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(WallpapersActivity.this, "Search", Toast.LENGTH_SHORT).show();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Retry starts a new fetch only when online, and passes true so that a stale cache leads
        // to a request. When offline it just keeps the retry layout showing.
        btnRetry.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     if (ThemeJsonParser.isOnline(WallpapersActivity.this)) {
                                         progressLayout.setVisibility(LinearLayout.VISIBLE);
                                         getRetryLayout(WallpapersActivity.this).setVisibility(View.GONE);
                                         triggerLoadWallpapers(WallpapersActivity.this, true);
                                     } else {
                                         progressLayout.setVisibility(LinearLayout.GONE);
                                         getRetryLayout(WallpapersActivity.this).setVisibility(View.VISIBLE);
                                     }
                                 }
                             }
        );

        imgPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WallpapersActivity.this, ProActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Binds only the views used at setup. The ViewPager is looked up later in setupViewPager, and
     * the ad container in loadBannerAd.
     */
    public final void bindViews() {

        this.toolbar = findViewById(R.id.toolbar_main);
        progressLayout = findViewById(R.id.llProgressbar);
        tvSearch = findViewById(R.id.tvSearch);

        retryLayout = findViewById(R.id.llRetry);
        btnRetry = findViewById(R.id.btnRetry);
        TextView tvOoops = findViewById(R.id.tvOoops);

        tabLayout = findViewById(R.id.tab_layout);
        imgPremium = findViewById(R.id.img_premium);
    }

    /**
     * isLoadJson is true for a user-started or first load, which may hit the network. It is false
     * when called after a fetch, so a bad fetch falls through to the retry layout instead of
     * fetching again.
     */
    public final void loadWallpapers(boolean isLoadJson) {
        // offline code
        String offlineCat = OfflineAssetStore.readWallpaperStoryJson(WallpapersActivity.this);
        AppLog.logError("offlineCat", "offlineCat : " + offlineCat);

        if (offlineCat != null) {
            // The list is replaced before the cache is read, so loadCachedCategories fills an
            // empty list rather than adding to tabs already loaded.
            categories = new ArrayList<Category>();
            categories.clear();


            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            AppLog.logError("curTimeStamp", "" + curTimeStamp);
            // When the timestamp has never been stored, the fixed default string is parsed in its
            // place.
            String prevTimeStamp = prefs.getString("pref_last_load_wallpaper", "1570007491990");
            Date d1 = new Date(Long.parseLong(curTimeStamp));
            Date d2 = new Date(Long.parseLong(prevTimeStamp));
            long difference = d1.getTime() - d2.getTime();
            // toHours truncates. For example, a difference of 10,000,000 ms gives 2 hours, so the
            // cache is used. Exactly 10,800,000 ms gives 3 hours, so a refresh is made.
            long differenceInHours = TimeUnit.MILLISECONDS.toHours(difference);
            AppLog.logError("curTimeStamp", "Difference=>" + differenceInHours);
            // Cached categories younger than 3 hours are shown without a new request
            if (differenceInHours < 3) {
                loadCachedCategories();
                return;
            } else {
                // The cache is stale here. With isLoadJson false there is no fetch, and control
                // drops to the retry layout at the end.
                this.progressLayout.setVisibility(LinearLayout.VISIBLE);
                if (isLoadJson) {
                    fetchWallpapers();
                    return;
                }
            }
        } else {
            // Without a cache, an offline device goes straight to retry. An online one fetches
            // only when isLoadJson allows it.
            if (!ThemeJsonParser.isOnline(WallpapersActivity.this)) {
                progressLayout.setVisibility(LinearLayout.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                Toast.makeText(WallpapersActivity.this, "Internet not available", Toast.LENGTH_SHORT).show();
                return;
            } else {
                if (isLoadJson) {
                    fetchWallpapers();
                    return;
                }
            }
        }

        // Reached only when a fetch was allowed but isLoadJson was false, whether the cache was
        // stale or missing.
        progressLayout.setVisibility(LinearLayout.GONE);
        this.retryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the toolbar, creates the shared prefs and an empty category list, then starts the
     * first load with network access allowed.
     */
    public final void initScreen() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.prefs = SlideshowPrefs.open(this);
        this.categories = new ArrayList<Category>();
        loadWallpapers(true);
    }

    /**
     * Decides how the banner is shown. When the subscription flag is "1", or banners are off or
     * disabled for this screen, the container is hidden. With bannerMethod "0", a BannerAdManager
     * view is placed here. Any other value sets showAppBanner so that onResume attaches the
     * application's banner. Any exception is printed and the screen goes on without a banner.
     */
    public void loadBannerAd() {
        try {

            adViewContainer = findViewById(R.id.ad_view_container);

            String subscription_active = PrefManager.create(this).getString("tag_beely_sub_active", "0");

            if (subscription_active.equalsIgnoreCase("1")) {
                adViewContainer.setVisibility(View.GONE);
            } else {

                if (MyApplication.isBannerAdDisplay) {
                    SlideshowPrefs mSlideshowPrefs = SlideshowPrefs.open(this);
                    String isStoryAdOn = mSlideshowPrefs.getString("tag_beely_story_banner_wallpaper_screen", "0");
                    // The screen setting is compared case-insensitively with "off". Any other
                    // value, including the default "0", lets the banner through and is also handed
                    // to BannerAdManager.
                    if (!isStoryAdOn.equalsIgnoreCase("off")) {
                        if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {

                            BannerAdManager bannerAdManager = new BannerAdManager(this,
                                    getString(R.string.admob_adptive_bnr_id_for_all),
                                    getString(R.string.fb_banner_ad_id),
                                    isStoryAdOn);

                            View adView = bannerAdManager.getBannerView();

                            if (adView != null) {
                                adViewContainer.removeAllViews();
                                adViewContainer.addView(adView);
                            }
                        } else {
                            if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                                showAppBanner = true;
                            }
                        }
                    } else {
                        adViewContainer.setVisibility(View.GONE);
                    }
                } else {
                    adViewContainer.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads and parses the stored category JSON and appends the result to categories, so callers
     * must clear the list first to avoid duplicate tabs.
     */
    public final void loadCachedCategories() {
        String offlineCat = OfflineAssetStore.readWallpaperStoryJson(WallpapersActivity.this);
        AppLog.logError("offlineCat", "offlineCat : " + offlineCat);

        if (offlineCat != null) {
            ArrayList<Category> cachedCategories = OfflineAssetStore.parseWallpaperCategories(offlineCat);
            progressLayout.setVisibility(LinearLayout.GONE);
            // A null parse result leaves retry showing without a toast. A missing cache file also
            // shows the offline toast.
            if (cachedCategories != null) {
                retryLayout.setVisibility(View.GONE);
                categories.addAll(cachedCategories);
                setupViewPager();
            } else {
                AppLog.logError("tabJsonBeans", "tabJsonBeans == null");
                retryLayout.setVisibility(View.VISIBLE);
            }
        } else {
            progressLayout.setVisibility(LinearLayout.GONE);
            retryLayout.setVisibility(View.VISIBLE);
            Toast.makeText(WallpapersActivity.this, "Internet not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests wallpapers with the fixed arguments "5" and "0". The callback turns both success
     * and failure into a visible end state of either tabs or retry.
     */
    public final void fetchWallpapers() {
        APIClient.getClient(this).create(APIClient.ApiInterface.class).getWallPaper("5", "0").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                AppLog.logError("Test", "onResponse");
                AppLog.logError("RetrofitResponce", "" + response.body());

                if (response.isSuccessful()) {
                    AppLog.logError("Test", "onResponse Successful");
                    try {
                        // The Gson JsonObject is serialised and parsed again into an org.json
                        // JSONObject, because parseWallpapers works with that type.
                        JSONObject root = new JSONObject(new Gson().toJson(response.body()));
                        parseWallpapers(root);
                        // The reload passes false. After a good parse the new timestamp is under 3
                        // hours old, so the cache path builds the tabs. If parseWallpapers caught
                        // an error, the timestamp keeps its old value and retry is shown without
                        // another request.
                        triggerLoadWallpapers(WallpapersActivity.this, false);
                        progressLayout.setVisibility(LinearLayout.GONE);
                    } catch (JSONException e) {
                        AppLog.logError("RetrofitResponce", "" + e.getMessage());
                        e.printStackTrace();
                        progressLayout.setVisibility(LinearLayout.GONE);
                        getRetryLayout(WallpapersActivity.this).setVisibility(View.VISIBLE);
                    }
                } else {
                    AppLog.logError("Test", "onResponse Fali");
                    progressLayout.setVisibility(LinearLayout.GONE);
                    getRetryLayout(WallpapersActivity.this).setVisibility(View.VISIBLE);
                    Toast.makeText(WallpapersActivity.this, "Something went wrong try again later", Toast.LENGTH_LONG).show();
                }
            }

            // On a network failure, retry is shown first and then the cache is tried. If a cache
            // file parses, loadCachedCategories hides retry again and shows those tabs.
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                AppLog.logError("Test", "onFailure");
                progressLayout.setVisibility(LinearLayout.GONE);
                getRetryLayout(WallpapersActivity.this).setVisibility(View.VISIBLE);
                Toast.makeText(WallpapersActivity.this, "Something went wrong try again later", Toast.LENGTH_LONG).show();
                AppLog.logError("RetrofitResponce", "Error :  " + t.getMessage());
                triggerCachedLoad(WallpapersActivity.this);
            }
        });
    }

    /**
     * Reads the three base paths and the data array. For each category it rewrites the thumbnail
     * names in place and saves that category's wallpapers under its name. It then saves the
     * reduced category list and stamps the load time. A missing key or a wrong type throws
     * JSONException, which is only printed; files already saved stay, but the list and timestamp
     * are not written.
     */
    public void parseWallpapers(JSONObject mJSONObject) {

        try {
            String category_image_path = mJSONObject.getString("category_image_path");
            String big_image_path = mJSONObject.getString("big_image_path");
            String small_image_path = mJSONObject.getString("small_image_path");
            JSONArray data = mJSONObject.getJSONArray("data");

            AppLog.logError("setNewJsonData", "" + data);
            JSONArray categoriesData = new JSONArray();
            for (int i = 0; i < data.length(); i++) {

                JSONObject mJSODataObject = data.getJSONObject(i);

                String category_id = mJSODataObject.getString("id");
                String category_name = mJSODataObject.getString("name");
                int total_wallpapers = mJSODataObject.getInt("wallpaper_count");

                // A category named "Lords", in any case, is left out of the saved list and gets no
                // wallpaper file, though its entries are still read and rewritten.
                if (!category_name.equalsIgnoreCase("Lords")) {
                    JSONObject category = new JSONObject();
                    category.put("id", category_id);
                    category.put("name", category_name);
                    category.put("wallpaper_count", total_wallpapers);
                    categoriesData.put(category);
                }
                JSONArray mJSONArrayWallPapersArray = mJSODataObject.getJSONArray("wallpaper");
                AppLog.logError("TotalTheme", "" + mJSONArrayWallPapersArray.toString());

                // Thumbnail names are turned into full paths
                for (int j = 0; j < mJSONArrayWallPapersArray.length(); j++) {
                    JSONObject mJSODataChildObject = mJSONArrayWallPapersArray.getJSONObject(j);

                    String big_thumb = mJSODataChildObject.getString("big_thumb");
                    String small_thumb = mJSODataChildObject.getString("small_thumb");

                    // Plain string concatenation: for example, a base of "b/" and a thumb "x.jpg"
                    // give "b/x.jpg". The base path must therefore carry its own separator.
                    mJSODataChildObject.put("big_thumb", big_image_path + big_thumb);
                    mJSODataChildObject.put("small_thumb", small_image_path + small_thumb);
                }

                if (!category_name.equalsIgnoreCase("Lords")) {
                    OfflineAssetStore.saveWallpaperFile(this, mJSONArrayWallPapersArray.toString(), category_name);
                }
            }
            // The timestamp is written only after the list is saved, so a fresh timestamp means a
            // full parse has finished.
            OfflineAssetStore.saveWallpaperStoryJson(this, categoriesData.toString());
            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            prefs.putString("pref_last_load_wallpaper", curTimeStamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All failures here are only printed. The tab layout becomes visible only if every step before
     * it succeeds.
     */
    public void setupViewPager() {
        try {
            this.viewPager = findViewById(R.id.viewpager);
            CategoryPagerAdapter adapter = new CategoryPagerAdapter(this.getSupportFragmentManager(), this);
            // The offscreen limit equals the category count, so every category fragment stays
            // alive instead of being rebuilt when the user swipes.
            this.viewPager.setOffscreenPageLimit(categories.size());
            this.viewPager.setAdapter(adapter);
            this.tabLayout.setupWithViewPager(this.viewPager);
            AppLog.logError("beforeSetLayout", "" + this.tabLayout.getTabCount());
            // setupWithViewPager has just made one tab per page title. Each tab's default view is
            // then replaced by the inflated name view.
            for (int i = 0; i < this.tabLayout.getTabCount(); ++i) {
                this.tabLayout.getTabAt(i).setCustomView(adapter.createTabView(i));
            }
            this.tabLayout.setVisibility(View.VISIBLE);
            this.progressLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After the normal back handling, a first launch clears its flag before showing the
     * interstitial, so the interstitial appears only while the flag is set. Home is then always
     * started and this activity finished.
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
}
