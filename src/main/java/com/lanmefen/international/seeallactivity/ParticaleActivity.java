/*
 * Shows particle categories as swipeable tabs and sends the user on to the video gallery,
 * sometimes through an interstitial ad first. onCreate sets up the banner and the interstitial,
 * binds the views, and then init calls loadTabs(true). If cached tab JSON exists in
 * OfflineAssetStore, loadTabs builds the tabs from it; otherwise fetchCategories makes one
 * request, and its callback calls loadTabs(false), which ends at the retry view. alTabsData is the
 * shared list behind both the ViewPager adapter and the custom tab views, and a "Trending" entry
 * is placed first. The back key and the toolbar navigation both finish this screen and open
 * HomeActivity.
 */
package com.lanmefen.international.seeallactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

import app.ads.banner.BannerAdManager;
import app.ads.interstitial.AdDismissListener;
import app.ads.interstitial.InterstitialMediation;
import app.content.json.ThemeJsonParser;
import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;
import app.ads.PrefManager;
import app.model.CategoryItem;
import app.category.ui.ParticleFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.lanmefen.international.proscreen.activity.ProActivity;
import com.lanmefen.international.videogalleryinternational.activity.VideoGallaryActivityinter;
import com.r15.provideomaker.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParticaleActivity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;
    public RelativeLayout rl_loading_pager;
    public LinearLayout ll_retry;
    /**
     * Tab source for the adapter and the tab views. It is created in the constructor so loadTabs
     * can append to it before any layout exists, and nothing in this class clears it.
     */
    public ArrayList<CategoryItem> alTabsData;
    public TabLayout tabLayout;
    public ViewPager mViewPager;
    public ImageView img_premium;
    /**
     * Stays null when interstitials are off, when the click setting is "off", or when the setting
     * fails to parse; openVideoGallery then navigates directly.
     */
    public InterstitialMediation interstitialAd_Particle;
    public FrameLayout adContainer;

    public ParticaleActivity() {
        // the map is created but never kept
        new HashMap<String, String>();
        alTabsData = new ArrayList<CategoryItem>();
    }

    /**
     * The click setting is parsed as an int and passed to InterstitialMediation. For example, "3"
     * gives nxtclick 3, "off" skips creation, and "abc" throws NumberFormatException, which is
     * caught so the field stays null. The dismiss listener finishes the navigation that showAd
     * holds back.
     */
    public void loadInterstitialAd() {
        if (MyApplication.isIntAdDisplay) {
            String str_int_ad_click = PrefManager.create(this).getString("tag_beely_story_int_particle_click", "0");
            if (!str_int_ad_click.equalsIgnoreCase("off")) {
                try {
                    int nxtclick = Integer.parseInt(str_int_ad_click);
                    this.interstitialAd_Particle = new InterstitialMediation(this, MyApplication.getInstance().admobParticleIntId, getString(R.string.fb_interstitial_particle_screen_id), nxtclick, new AdDismissListener() {
                        @Override
                        public void onDismissed() {
                            startActivity(new Intent(ParticaleActivity.this, VideoGallaryActivityinter.class).putExtra("NoOfImages", "6"));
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
     * Every branch opens VideoGallaryActivityinter with NoOfImages "6" and finishes, except one.
     * When interstitials are on, the ad exists, isAdReady is false and the subscription flag is
     * not "1", it calls showAd, and navigation waits for onDismissed.
     */
    public void openVideoGallery(String NoOfImages, int hight, int width, int height) {
        if (MyApplication.isIntAdDisplay) {
            if (this.interstitialAd_Particle != null) {
                if (MyApplication.getInstance().isAdReady) {
                    startActivity(new Intent(this, VideoGallaryActivityinter.class).putExtra("NoOfImages", "6"));
                    finish();
                } else {
                    PrefManager prefManager = PrefManager.create(this);
                    String subs_status = prefManager.getString("tag_beely_sub_active", "0");
                    if (subs_status.equalsIgnoreCase("1")) {
                        startActivity(new Intent(this, VideoGallaryActivityinter.class).putExtra("NoOfImages", "6"));
                        finish();
                    } else {
                        this.interstitialAd_Particle.showAd();
                    }
                }
            } else {
                startActivity(new Intent(this, VideoGallaryActivityinter.class).putExtra("NoOfImages", "6"));
                finish();
            }
        } else {
            startActivity(new Intent(this, VideoGallaryActivityinter.class).putExtra("NoOfImages", "6"));
            finish();
        }
    }

    /**
     * Must run after bindViews, because both toolbar and img_premium are dereferenced here.
     */
    public final void setListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        img_premium.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ParticaleActivity.this, ProActivity.class);
                startActivity(intent);
            }
        });
    }

    public final void bindViews() {
        this.toolbar = findViewById(R.id.toolbar);
        this.rl_loading_pager = findViewById(R.id.rl_loading_pager);
        this.ll_retry = findViewById(R.id.llRetry);
        this.tabLayout = findViewById(R.id.tab_layout);
        this.mViewPager = findViewById(R.id.viewPager);
        this.img_premium = findViewById(R.id.img_premium);
    }

    /**
     * Both callbacks end in loadTabs(false), so a single loadTabs(true) makes at most one request;
     * if the cache is still empty afterwards, the retry layout appears instead of another fetch. A
     * successful body is turned back into a JSON string through Gson and handed to
     * parseCategoryList with this activity; a JSONException or a non-2xx response takes the same
     * fallback.
     */
    public final void fetchCategories() {
        APIClient.getClient(this).create(APIClient.ApiInterface.class).doGetUserList("33", "0", "85", "2018-10-08 22:26:23").enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable th) {
                Toast.makeText(ParticaleActivity.this, "No Internet Connection !", Toast.LENGTH_SHORT).show();
                loadTabs(false);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        MyApplication.getInstance().isVideoLoaded = true;
                        JSONObject jsonObjectmain = new JSONObject(new Gson().toJson(response.body()));
                        ThemeJsonParser themeJsonParser = new ThemeJsonParser();
                        themeJsonParser.parseCategoryList(jsonObjectmain, ParticaleActivity.this);
                        loadTabs(false);
                        AppLog.logError("RetrofitResponce", jsonObjectmain.toString());
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        loadTabs(false);
                    }
                } else {
                    loadTabs(false);
                }
            }
        });
    }

    /**
     * Tries the cache first, uses the network only when fetchOnline is true, and otherwise shows
     * the retry view. For example, loadTabs(true) with no cache calls fetchCategories, which calls
     * loadTabs(false); if the cache now exists, "Trending" goes in at index 0 and loadOfflineTabs
     * appends the parsed tabs after it.
     */
    public final void loadTabs(boolean fetchOnline) {
        if (OfflineAssetStore.readParticleTabJson() != null) {
            CategoryItem categoryItem = new CategoryItem();
            categoryItem.setName("Trending");
            categoryItem.setId("-1");
            categoryItem.setThemeCount("-1");
            alTabsData.add(categoryItem);
            loadOfflineTabs();
            return;
        }
        if (fetchOnline) {
            fetchCategories();
            return;
        }
        // Reached only when the call asked for no network, such as the follow-up from
        // fetchCategories, so the user gets the retry layout rather than an endless spinner.
        rl_loading_pager.setVisibility(View.GONE);
        ll_retry.setVisibility(View.VISIBLE);
    }

    /**
     * Needs toolbar already bound by bindViews; setSupportActionBar with an unbound toolbar would
     * leave getSupportActionBar() null.
     */
    public final void init() {
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        loadTabs(true);
    }

    /**
     * A subscription flag of "1" hides the container. Otherwise, bannerMethod "0" builds a fresh
     * BannerAdManager view, and any other value reuses the app-wide bannerAdView. Once a view is
     * attached the method returns and the container stays visible; a null view also returns and
     * leaves the container visible but empty. Any exception is printed and ignored.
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
                    String active_status = SlideshowPrefs.open(this).getString("tag_beely_story_banner_particle_store_screen", "0");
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

                // Reached when banners are globally disabled or this screen's banner setting is
                // "off".
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the cached JSON again and appends its parsed categories after the Trending entry
     * already added by loadTabs. An empty string is treated like a missing one, which leaves the
     * loading view showing.
     */
    public final void loadOfflineTabs() {
        String readParticleTabJson = OfflineAssetStore.readParticleTabJson();
        if (readParticleTabJson != null && !readParticleTabJson.equalsIgnoreCase("")) {
            alTabsData.addAll(OfflineAssetStore.parseThemeCategories(readParticleTabJson));
            if (alTabsData != null) {
                setLayout();
            }
        }
    }

    /**
     * The offscreen limit equals the tab count, so ViewPager keeps every page alive instead of
     * rebuilding pages on swipes. Custom tab views are set after setupWithViewPager, because setup
     * recreates the tabs from getPageTitle and would drop earlier custom views.
     */
    public void setLayout() {
        AppLog.logError("setLayout", "setLayout");

        CategoryPagerAdapter mCategoryPagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), this);
        mViewPager.setOffscreenPageLimit(alTabsData.size());

        mViewPager.setAdapter(mCategoryPagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        AppLog.logError("beforeSetLayout", "" + tabLayout.getTabCount());

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(mCategoryPagerAdapter.createTabView(i));
        }
        tabLayout.setVisibility(View.VISIBLE);

        rl_loading_pager.setVisibility(View.GONE);
    }

    /**
     * super.onBackPressed already finishes the activity; HomeActivity is then started explicitly
     * so the user lands there whatever the back stack holds.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        // Switches back to the spinner and restarts the load, allowing one new network attempt.
        if (view.getId() == R.id.btnRetry) {
            rl_loading_pager.setVisibility(View.VISIBLE);
            ll_retry.setVisibility(View.GONE);
            loadTabs(true);
        }
    }

    /**
     * setContentView must come before loadBannerAd, which looks up ad_view_container. isAdReady is
     * reset before the interstitial is built, and the order bindViews, init, setListeners keeps
     * every view lookup ahead of its use.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_particle);

        MyApplication.getInstance();
        MyApplication.isAdReady = false;
        loadBannerAd();

        loadInterstitialAd();
        bindViews();
        init();
        setListeners();
    }

    /**
     * Reads alTabsData live, so the page count is whatever the list holds when ViewPager asks.
     */
    public class CategoryPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
        public CategoryPagerAdapter(androidx.fragment.app.FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            AppLog.logError("CategorySize", alTabsData.size() + "");
            return alTabsData.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return alTabsData.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            CategoryItem category;
            // getCount returns alTabsData.size(), so with an empty list ViewPager never requests a
            // page; this null return is not reached through the pager.
            if (alTabsData == null || alTabsData.size() <= 0) {
                return null;
            }
            category = alTabsData.get(position);
            return ParticleFragment.newInstance(category.getName(), position);
        }

        /**
         * Inflated without a parent; the tab supplies the layout parameters when the view is
         * attached. Shows the same name as getPageTitle.
         */
        public View createTabView(int position) {
            View view = LayoutInflater.from(ParticaleActivity.this).inflate(R.layout.items_wallpaper, null);
            TextView textView = view.findViewById(R.id.textView1);
            textView.setText(alTabsData.get(position).getName());
            return view;
        }
    }
}
