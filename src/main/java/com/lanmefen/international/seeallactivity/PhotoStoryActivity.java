/*
 * Lists photo-story categories as tabs whose pages are SlideshowData fragments, and passes theme,
 * song, path and mode events on to every page that has been created. onCreate stores the activity
 * in MyApplication.photoStoryActivity, which onDestroy clears. It then prepares the ads, binds the
 * views and calls loadTabs(true), which builds the tabs from cached story JSON or makes one
 * network request and then tries the cache again. categories backs both the pager adapter and the
 * event methods, which find pages again through FragmentPagerAdapter's "android:switcher:<pager
 * id>:<position>" tags. The selected tab is kept in MyApplication.selectedBucket, and the next
 * layout build restores it.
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
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import app.ads.banner.BannerAdManager;
import app.ads.interstitial.AdDismissListener;
import app.ads.interstitial.InterstitialMediation;
import app.content.json.ThemeJsonParser;
import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;
import app.ads.PrefManager;
import app.model.CategoryItem;
import app.category.ui.SlideshowData;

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

public class PhotoStoryActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned in init and used by setLayout; calling setLayout before init would pass null to the
     * adapter.
     */
    public FragmentManager fragmentManager;
    public Toolbar toolbar;
    public FrameLayout adContainer;
    public LinearLayout retryLayout;
    public RelativeLayout loadingLayout;
    public TextView errorText;
    public Button retryButton;
    /**
     * Null for subscribers (onCreate skips creation), when the click setting is "off", or when the
     * setting fails to parse; openImageSelection then navigates directly.
     */
    public InterstitialMediation interstitialAd;
    /**
     * Hold the last openImageSelection arguments so the dismiss listener can forward them after
     * the ad closes.
     */
    public int width, height;
    public String imageCount;
    /**
     * Null until the first loadTabs and replaced on each call. The event methods check it for null
     * because they can run before any tabs exist.
     */
    public ArrayList<CategoryItem> categories;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ImageView premiumImage;

    /**
     * Reads the click setting from SlideshowPrefs, not PrefManager. A value such as "2" becomes
     * nxtclick 2, "off" skips creation, and a non-number throws, is caught, and leaves
     * interstitialAd null.
     */
    public void loadInterstitialAd() {
        if (MyApplication.isIntAdDisplay) {
            String str_int_ad_click = SlideshowPrefs.open(this).getString("tag_beely_story_int_story_theme_click", "0");
            if (!str_int_ad_click.equalsIgnoreCase("off")) {
                try {
                    int nxtclick = Integer.parseInt(str_int_ad_click);

                    this.interstitialAd = new InterstitialMediation(this, MyApplication.getInstance().admobSlideshowIntId, getString(R.string.fb_interstitial_slideshow_screen_id), nxtclick, new AdDismissListener() {
                        @Override
                        public void onDismissed() {
                            // Reads imageCount, height and width when the ad is dismissed, not
                            // when the listener is built, so it passes on the values stored by the
                            // most recent openImageSelection.
                            startActivity(new Intent(PhotoStoryActivity.this, ImageSelectionActivity.class)
                                    .putExtra("NoOfImages", imageCount)
                                    .putExtra("hight", height)
                                    .putExtra("width", width));
                            finish();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the arguments first, because the ad path defers navigation to onDismissed, which
     * reads these fields. Every other branch opens ImageSelectionActivity at once with the "hight"
     * and "width" extras and finishes.
     */
    public void openImageSelection(String NoOfImages, int hight, int width) {
        this.imageCount = NoOfImages;
        this.height = hight;
        this.width = width;

        if (MyApplication.isIntAdDisplay) {
            if (this.interstitialAd != null) {
                if (MyApplication.getInstance().isAdReady) {
                    startActivity(new Intent(this, ImageSelectionActivity.class).putExtra("NoOfImages", NoOfImages)
                            .putExtra("hight", hight)
                            .putExtra("width", width));
                    finish();
                } else {
                    PrefManager prefManager = PrefManager.create(this);
                    String subs_status = prefManager.getString("tag_beely_sub_active", "0");
                    if (subs_status.equalsIgnoreCase("1")) {
                        startActivity(new Intent(this, ImageSelectionActivity.class).putExtra("NoOfImages", NoOfImages)
                                .putExtra("hight", hight)
                                .putExtra("width", width));
                        finish();
                    } else {
                        // No navigation happens here; it happens in the listener built in
                        // loadInterstitialAd.
                        this.interstitialAd.showAd();
                    }
                }
            } else {
                startActivity(new Intent(this, ImageSelectionActivity.class).putExtra("NoOfImages", NoOfImages)
                        .putExtra("hight", hight)
                        .putExtra("width", width));
                finish();
            }
        } else {
            startActivity(new Intent(this, ImageSelectionActivity.class).putExtra("NoOfImages", NoOfImages)
                    .putExtra("hight", hight)
                    .putExtra("width", width));
            finish();
        }
    }


    /**
     * Registers retryButton so taps reach onClick; the other two listeners are anonymous.
     */
    public final void setListeners() {
        retryButton.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onBackPressed();
            }
        });
        premiumImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(PhotoStoryActivity.this, ProActivity.class);
                startActivity(intent);
            }
        });

    }

    public final void bindViews() {
        this.retryLayout = findViewById(R.id.llRetry);
        this.retryButton = findViewById(R.id.btnRetry);
        this.errorText = findViewById(R.id.tvOoops);
        this.loadingLayout = findViewById(R.id.rl_loading_pager);
        this.viewPager = findViewById(R.id.mViewPager);
        this.tabLayout = findViewById(R.id.mTabLayout);
        this.toolbar = findViewById(R.id.toolbar);
        this.premiumImage = findViewById(R.id.img_premium);
    }

    /**
     * A fresh list on every call means a retry does not add a second "Trending" entry. Order:
     * cache first, network only when fetchOnline is true, otherwise the retry view with
     * isVideoLoaded set to false.
     */
    public final void loadTabs(boolean fetchOnline) {
        String readSlideshowTabJson = OfflineAssetStore.readStoryTabJson();
        AppLog.logDebug("TagRespo", readSlideshowTabJson);
        categories = new ArrayList<CategoryItem>();
        categories.clear();
        if (readSlideshowTabJson != null) {
            CategoryItem categoryItem = new CategoryItem();
            categoryItem.setName("Trending");
            categoryItem.setId("-1");
            categoryItem.setThemeCount("-1");
            categories.add(categoryItem);

            loadOfflineTabs();
        } else if (fetchOnline) {
            fetchCategories();
        } else {
            MyApplication.getInstance().isVideoLoaded = false;
            this.loadingLayout.setVisibility(View.GONE);
            this.retryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Style 1 passed to setTypeface is Typeface.BOLD, so the error text is bolded over its current
     * typeface. fragmentManager must be set here before loadTabs can reach setLayout.
     */
    public final void init() {
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.fragmentManager = getSupportFragmentManager();
        this.errorText.setTypeface(this.errorText.getTypeface(), 1);

        SlideshowPrefs.open(this);
        loadTabs(true);
    }

    /**
     * Same flow as the particle screen, but keyed on tag_beely_story_banner_story_screen. A
     * subscription flag of "1" hides the container; otherwise bannerMethod picks a fresh
     * BannerAdManager view ("0") or the shared bannerAdView. The fall-through hides the container
     * when banners are off.
     */
    public void loadBannerAd() {
        try {

            adContainer = findViewById(R.id.ad_view_container);
            PrefManager prefManager = PrefManager.create(this);
            String subs_status = prefManager.getString("tag_beely_sub_active", "0");
            if (subs_status.equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
            } else {

                if (MyApplication.isBannerAdDisplay) {
                    String active_status = SlideshowPrefs.open(this).getString("tag_beely_story_banner_story_screen", "0");
                    if (!active_status.equalsIgnoreCase("off")) {
                        View adView = null;
                        if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            adView = new BannerAdManager(this, this.getString(R.string.admob_adptive_bnr_id_for_all), this.getString(R.string.fb_banner_ad_id), active_status).getBannerView();
                            if (adView == null)
                                return;
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                            return;
                        } else if (MyApplication.bannerMethod.equalsIgnoreCase("0"))
                            return;
                        else {
                            adView = MyApplication.getInstance().bannerAdView.getBannerView();
                            if (adView == null)
                                return;
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                            return;
                        }

                    }
                }
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the cache again and appends the parsed list after the Trending entry added by
     * loadTabs. A null cache or a null parse result shows the retry view instead of tabs.
     */
    public final void loadOfflineTabs() {
        AppLog.logDebug("TagRespo", "loadOffline");
        String readStoryTabJson = OfflineAssetStore.readStoryTabJson();
        AppLog.logDebug("TagRespo", "loadOffline->" + readStoryTabJson);
        if (readStoryTabJson != null) {
            MyApplication.getInstance().isVideoLoaded = true;
            ArrayList categoryList = OfflineAssetStore.parseCategoryNamesWithIds(readStoryTabJson);
            AppLog.logDebug("TagRespo", "arrayList->" + categoryList);
            if (categoryList != null) {
                categories.addAll(categoryList);
                // Seeds the map only when it is empty, so the values from an earlier visit
                // survive. On a first visit with tabs Trending and A, both names are put with 0;
                // on a later visit the existing entries are left as they are.
                if (MyApplication.videoBucketMap.size() == 0) {
                    for (CategoryItem category : categories) {
                        MyApplication.videoBucketMap.put(category.getName(), 0);
                    }
                }
                setLayout();
            } else {
                this.loadingLayout.setVisibility(View.GONE);
                this.retryLayout.setVisibility(View.VISIBLE);
            }
        } else {
            this.loadingLayout.setVisibility(View.GONE);
            this.retryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the particle screen, a failure shows no toast here. isVideoLoaded becomes true only
     * when parseSlideshowResponse returns without a JSONException.
     */
    public final void fetchCategories() {
        APIClient.getClient(this).create(APIClient.ApiInterface.class).doGetUserList("34", "0", "86", "2018-10-08 22:26:23").enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable th) {
                loadTabs(false);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObjectmain = new JSONObject(new Gson().toJson(response.body()));
                        ThemeJsonParser themeJsonParser = new ThemeJsonParser();
                        themeJsonParser.parseSlideshowResponse(jsonObjectmain, PhotoStoryActivity.this);
                        AppLog.logError("RetrofitResponce", jsonObjectmain.toString());
                        MyApplication.getInstance().isVideoLoaded = true;
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                // Runs after success, a non-2xx response and a JSON error alike, so a single
                // request is made and the cache decides between tabs and retry.
                loadTabs(false);
            }
        });
    }

    /**
     * Passes the theme name to each created page through markThemeDownloaded. Pages not yet
     * created return null from the lookup and are skipped. The cast holds because
     * StoryPagerAdapter.getItem only creates SlideshowData pages.
     */
    public void onThemeChanged(String THEME_NAME, String FONT_Path) {
        if (this.categories == null) {
            return;
        }
        for (int i = 0; i < this.categories.size(); i++) {
            // FragmentPagerAdapter tags each page as "android:switcher:" plus the pager's view id
            // plus ":" plus the position, so position 2 gives "android:switcher:<mViewPager
            // id>:2".
            Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (f != null) {
                ((SlideshowData) f).markThemeDownloaded(THEME_NAME);
            }
        }
    }

    /**
     * Same lookup loop as onThemeChanged, calling updateDownloadProgress with the song name and
     * id.
     */
    public void onSongChanged(String songName, long id) {
        if (categories == null) {
            return;
        }
        for (int i = 0; i < this.categories.size(); i++) {
            Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (f != null) {
                ((SlideshowData) f).updateDownloadProgress(songName, id);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Only retries when ThemeJsonParser.isOnline reports a connection; otherwise it shows a toast
     * and keeps the retry layout.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnRetry) {
            if (ThemeJsonParser.isOnline(this)) {
                this.loadingLayout.setVisibility(View.VISIBLE);
                this.retryLayout.setVisibility(View.GONE);
                loadTabs(true);
                return;
            }
            Toast.makeText(this, getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
            this.loadingLayout.setVisibility(View.GONE);
            this.retryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The static reference is stored before any setup so outside callers can reach this instance.
     * Subscribers skip interstitial creation, which leaves interstitialAd null. isAdReady is reset
     * before the views are bound and init starts loading.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_photo_story);
        MyApplication.photoStoryActivity = this;

        PrefManager prefManager = PrefManager.create(this);
        String subs_status = prefManager.getString("tag_beely_sub_active", "0");
        if (!subs_status.equalsIgnoreCase("1")) {
            loadInterstitialAd();
        }

        MyApplication.getInstance();
        MyApplication.isAdReady = false;
        loadBannerAd();

        bindViews();
        init();
        setListeners();

    }

    /**
     * Clears the static reference only if it still points here, so a newer instance that stored
     * itself later is not removed.
     */
    @Override
    protected void onDestroy() {
        if (MyApplication.photoStoryActivity == this) {
            MyApplication.photoStoryActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Same lookup loop, calling markThemeNotDownloaded with the path.
     */
    public void onPathChanged(String path) {
        if (this.categories == null) {
            return;
        }
        for (int i = 0; i < this.categories.size(); i++) {
            Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (f != null) {
                ((SlideshowData) f).markThemeNotDownloaded(path);
            }
        }
    }

    /**
     * An offscreen limit equal to the category count keeps every page created, so the event
     * methods can find each one by tag. requireNonNull stops at once if setupWithViewPager
     * produced fewer tabs than getTabCount reports.
     */
    public void setLayout() {
        AppLog.logDebug("FFF", "setLayout() called");
        StoryPagerAdapter mCategoryPagerAdapter = new StoryPagerAdapter(this.fragmentManager, this);
        this.viewPager.setOffscreenPageLimit(this.categories.size());
        this.viewPager.setAdapter(mCategoryPagerAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);

        for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab;
            tab = tabLayout.getTabAt(i);
            Objects.requireNonNull(tab);
            tab.setCustomView(mCategoryPagerAdapter.createTabView(i));
        }

        // Saves the chosen position in a static field so it outlives this activity instance.
        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                MyApplication.selectedBucket = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };

        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // A value of -1 means no tab was chosen yet. For example, if the user left the screen on
        // tab 2, the next setLayout opens tab 2. This runs after the listener is added, so a page
        // change here updates selectedBucket too.
        if (MyApplication.selectedBucket != -1) {
            viewPager.setCurrentItem(MyApplication.selectedBucket);
        } else {
            viewPager.setCurrentItem(0);
        }

        this.tabLayout.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Same lookup loop, calling startDownloadProgress with the mode.
     */
    public void onModeChanged(String mode) {
        if (this.categories == null) {
            return;
        }
        for (int i = 0; i < this.categories.size(); i++) {
            Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (f != null) {
                ((SlideshowData) f).startDownloadProgress(mode);
            }
        }
    }

    /**
     * Reads categories live; each page gets the whole CategoryItem and its position.
     */
    public class StoryPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        public StoryPagerAdapter(FragmentManager supportFragmentManager, Context context) {
            super(supportFragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Fragment getItem(int position) {

            return SlideshowData.newInstance(categories.get(position), position);
        }

        /**
         * Inflated without a parent and given the same name that getPageTitle returns, so the
         * custom tab matches the pager title.
         */
        public View createTabView(int position) {
            View view = LayoutInflater.from(PhotoStoryActivity.this).inflate(R.layout.items_wallpaper, null);
            TextView textView = view.findViewById(R.id.textView1);
            textView.setText(categories.get(position).getName());
            return view;
        }
    }
}
