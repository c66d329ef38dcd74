/*
 * Hosts the main theme browser: once storage permission is granted, it binds its views, loads the
 * category list from cached JSON or from the remote API, and shows one ThemeFragment per category
 * in a pager linked to a TabLayout. The activity is also a hub for those pages. Search, download
 * progress, download completion and timeouts are pushed to every attached ThemeFragment, and the
 * activity owns the single MediaPlayer used for previews. Banner and interstitial ads are
 * configured from preference tags, and the wallpaper and ringtone taps are gated by counters
 * stored in preferences. State is shared through static fields on MyApplication and through the
 * static preferences field, which initToolbar sets before any data loading reads it.
 */
package com.example.videostatus.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.foldergallery.activity.ImageSelectionActivity;
import com.example.videostatus.network.APIClient;
import com.example.videostatus.view.CustomViewPager;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.r15.provideomaker.R;

import app.video.core.ads.banner.AdBannerView;
import app.video.core.ads.interstitial.InterstitialAdManager;
import app.video.core.data.NetworkChecker;
import app.video.core.fragment.ThemeFragment;
import app.video.core.model.CategoryBean;
import app.video.core.util.AdRequestBuilder;
import app.video.core.util.AppConstants;
import app.video.core.util.CacheHelper;
import app.video.core.util.DebugLog;
import app.video.core.util.PrefsHelper;
import app.video.core.util.theme.ActivityTheme;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A single onClick serves every view registered in setClickListeners and dispatches on the view
 * id.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    static {
        // Runs once per class load, before any instance exists, so vector drawables referenced
        // through other drawable resources work on older API levels for every layout this activity
        // inflates.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Static, and assigned only in initToolbar. loadData, fetchThemesFromApi and onDownloadDone
     * read it, so they must not run before initScreen has reached initToolbar.
     */
    public static PrefsHelper preferences;

    public Context context;
    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    public Toolbar toolbar;
    public ArrayList<CategoryBean> themeList;
    public FragmentManager fragmentManager;
    public TextView searchText;
    public LinearLayout retryLayout;
    public Button retryButton;
    public TextView errorText;
    public NetworkChecker homeData;
    public RelativeLayout loadingLayout;
    public FrameLayout adContainer;
    /**
     * Permission and settings flags. openedSettings is set when the app settings screen is
     * launched, and needsReload asks onCreate to re-run the permission check even after a denial.
     */
    public boolean permissionDenied = false;
    public InterstitialAdManager interstitialAd;
    public boolean needsReload = false;
    public boolean openedSettings = false;

    /**
     * The one preview player shared by all tabs. playPreview replaces it, while onPause and
     * onDestroy stop and reset it.
     */
    public MediaPlayer mediaPlayer;
    /**
     * -1 means nothing is playing. playPreview sets playingPage, and resetPlayIcon uses both to
     * find the row whose play icon must be restored.
     */
    public int playingPage = -1, playingItem = -1;

    /**
     * Assigns the Activity itself, so code that uses context before onCreate still gets this
     * activity.
     */
    public MainActivity() {
        context = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both calls run before super.onCreate and setContentView, so any theme or window setting
        // they apply is already in place when the layout is inflated.
        ActivityTheme.apply(this);
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.isAppStarted = false;
        PrefsHelper prefsHelper = PrefsHelper.getInstance(this);

        MyApplication.getInstance().prepareMainScreen();
        try {
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            // Only method "0" builds a banner here from the per-screen tag. Other methods rely on
            // the app-wide banner that onResume attaches, so the two places never both fill the
            // container.
            if (MyApplication.admobBannerMethod.equalsIgnoreCase("0")) {
                String interest_category = prefsHelper.getString("tag_banner_main_screen_v4.4", "0");
                if (!interest_category.equalsIgnoreCase("off")) {
                    // The tag value is passed through unchanged as the load option. The view is
                    // added only when one is produced, and clearing the container first keeps at
                    // most one banner in it.
                    View adView = new AdBannerView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), interest_category).getView();
                    if (adView != null) {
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

        // Runs before the permission check, so interstitialAd is already prepared when the screen
        // content appears.
        loadInterstitialAd();
        try {
            MyApplication.cachedList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (MyApplication.isSplashEnabled) {
            MyApplication.isSplashEnabled = false;
        }
        MyApplication.mainActivity = this;
        try {
            // Casting the application context can fail. The failure is swallowed, and in that case
            // no banner load is requested through unityPlayerActivity.
            if (MyApplication.unityPlayerActivity == null && MyApplication.appContext != null) {
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
            }
            if (MyApplication.unityPlayerActivity != null) {
                MyApplication.unityPlayerActivity.loadBannerAd();
            }
        } catch (Exception ignored) {
        }

        // Runtime permissions exist only from API 23. Below that, storage access is granted at
        // install, so the screen is built straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Both flags start false on a fresh instance, so this check runs on every creation.
            // The flags are cleared before checkPermissions so that a later denial starts from a
            // known state.
            if (!permissionDenied || needsReload) {
                needsReload = false;
                openedSettings = false;

                checkPermissions(false);
            }
        } else {
            initScreen();
        }

        // Marks that the next creation must re-run the permission check after the user has visited
        // the settings screen.
        if (openedSettings) {
            needsReload = true;
        }
    }

    /**
     * The order matters. bindViews fills the view fields, initToolbar sets preferences and
     * homeData, setClickListeners needs searchText and retryButton, and loadData uses all of them.
     */
    public final void initScreen() {
        bindViews();
        initToolbar();
        setClickListeners();
        loadData(true);
    }

    /**
     * isCallApi decides what happens when no cache exists: true starts a network fetch, and false
     * shows the retry layout. fetchThemesFromApi calls back with false, so a fetch never triggers
     * a second request through this path.
     */
    public final void loadData(boolean isCallApi) {

        // While the first-load flag is still true, the cache is skipped entirely and the API is
        // queried.
        if (preferences.getBoolean("pref_key_first_load", true)) {
            fetchThemesFromApi();
        } else {
            String json = CacheHelper.getCachedJson();

            if (json != null) {

                themeList = new ArrayList<>();
                themeList.clear();

                // A synthetic first tab with id and order "-1" always precedes the parsed
                // categories. For example, three parsed categories produce four pages, with "New"
                // at index 0.
                CategoryBean slide = new CategoryBean();
                slide.setName("New");
                slide.setId("-1");
                slide.setOrder("-1");

                themeList.add(slide);

                ArrayList<CategoryBean> ThemeList = CacheHelper.parseThemes(json);
                // If parsing returns null, the pager is never set up and the loading layout stays
                // visible.
                if (ThemeList != null) {
                    themeList.addAll(ThemeList);

                    // Counters are seeded with 0 for each tab name only when the map is still
                    // empty. A later reload therefore keeps existing counts, and tabs that share a
                    // name share one entry.
                    if (MyApplication.categoryCounters.size() == 0) {
                        for (CategoryBean themeType : themeList) {
                            MyApplication.categoryCounters.put(themeType.getName(), 0);
                        }
                    }

                    setupViewPager();
                }

            } else {

                DebugLog.log("ShowAdCount", "API Call From Main : " + isCallApi);
                // The fetch triggered here leaves the loading layout as it is. On failure,
                // onFailure swaps it for the retry layout.
                if (isCallApi) {
                    fetchThemesFromApi();
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // The returned context becomes this activity's base, so every resource and system service
        // lookup made by the activity goes through it.
        super.attachBaseContext(d.f.a.c_2.a(base));
    }

    /**
     * The same "tag_main_int_ad" value both enables the ad and selects its load method. "off"
     * skips creation, "0" gives method 0, and a non-numeric value throws inside the try, which
     * leaves interstitialAd null.
     */
    public void loadInterstitialAd() {

        if (!PrefsHelper.getInstance(this).getString("tag_main_int_ad", "0").equalsIgnoreCase("off")) {

            try {
                int admobInterestLoadMethod = Integer.parseInt(PrefsHelper.getInstance(context).getString("tag_main_int_ad", "0"));
                interstitialAd = new InterstitialAdManager(this, getString(R.string.admob_interstitial_main_theme_id), getString(R.string.fb_interstitial_main_theme_id), admobInterestLoadMethod);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no manager created, this method does nothing. Exceptions from showAd are logged and not
     * rethrown, so callers keep running.
     */
    public void showInterstitialAd(String adTag, int adAction) {
        try {
            if (interstitialAd != null) {
                interstitialAd.showAd(adTag, adAction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers every banner method except "0", which onCreate handled. The app-wide banner view
        // is moved into this container each time the activity resumes.
        if (!MyApplication.admobBannerMethod.equalsIgnoreCase("0")) {
            if (MyApplication.getInstance().bannerAd != null) {
                View adView = MyApplication.getInstance().bannerAd.getView();
                if (adView != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            }
        }
        try {
            if (MyApplication.unityPlayerActivity == null && MyApplication.appContext != null) {
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideSystemUi();
    }

    public final void bindViews() {
        searchText = (TextView) findViewById(R.id.tvSearch);
        retryLayout = (LinearLayout) findViewById(R.id.llRetry);
        retryButton = (Button) findViewById(R.id.btnRetry);
        errorText = (TextView) findViewById(R.id.tvOoops);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading_pager);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (CustomViewPager) findViewById(R.id.mViewPager);
        tabLayout = (TabLayout) findViewById(R.id.mTabLayout);
    }

    /**
     * Must run after bindViews, because it dereferences searchText, errorText and toolbar.
     */
    public final void initToolbar() {
        searchText.setSelected(true);
        homeData = new NetworkChecker();
        fragmentManager = getSupportFragmentManager();
        // Passing the current typeface keeps its family and only adds bold.
        errorText.setTypeface(errorText.getTypeface(), Typeface.BOLD);
        MyApplication.getInstance().loadImageBuckets();
        // This is where the static preferences field gets its value for the whole class.
        preferences = PrefsHelper.getInstance(this);
        setSupportActionBar(toolbar);
        // Clearing the action bar title means the toolbar shows no default title text.
        getSupportActionBar().setTitle(null);
        applyToolbarFont();
    }

    public void hideSystemUi() {
        // API levels 12 to 18 get the hide-navigation and fullscreen flags. From API 19 they are
        // used with immersive sticky mode, and below API 12 nothing is changed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("TagTest", "OnActivityResultHomeAct");
        DebugLog.log("TagTest", "OnActivityResultHomeAct resultCode=>" + resultCode + "  requestCode=>" + requestCode);
        // Request code 111 is the one openAppSettings uses. The pending write setting is applied
        // only if the user actually granted system-settings write access there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 111) {
            if (Settings.System.canWrite(this)) {
                MyApplication.applyWriteSettings(MyApplication.pendingWriteSetting, this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens HomeActivity and finishes this one, instead of returning to whatever
        // started it.
        Intent intent = new Intent(MainActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRetry:
                // Retry re-enters loadData with true, so a missing cache leads to a fresh API
                // call. With no network, the retry layout simply stays.
                if (NetworkChecker.isNetworkAvailable(this)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    loadData(true);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.tvSearch:

                // Integer.parseInt("9") yields 9, the action code passed to the app-level
                // interstitial.
                MyApplication.getInstance().showInterstitialAd("", Integer.parseInt("9"));
                break;

            case R.id.ibCreate:

                // The flag is set before openImageSelection, which finishes this activity.
                MyApplication.isFirstDataLoad = true;
                openImageSelection();
                break;
            case R.id.llMyCreation:
                Intent myCreation = new Intent(MainActivity.this, MyCreationActivity.class);
                startActivity(myCreation);
                break;

            case R.id.llSetting:
                Intent setting = new Intent(MainActivity.this, MenuActivity.class);
                startActivity(setting);
                finish();
                break;

            case R.id.llWallpaper:
                try {
                    int wallpaperAdCount;
                    Intent wallIntent = null;
                    // A threshold of 0 turns the gate off and resets the counter. With a threshold
                    // of 3 and a stored counter of 1, a tap gives 2, which is stored, and the
                    // wallpaper screen opens. The next tap gives 3, which matches, so the counter
                    // resets to 0, action 11 is shown, and the screen is not opened on that tap.
                    if (PrefsHelper.getInstance(MainActivity.this).getInt("pref_key_set_wallpaper", 0) > 0) {
                        wallpaperAdCount = PrefsHelper.getInstance(MainActivity.this).getInt("pref_key_set_wallpaper_counter", 0) + 1;
                        DebugLog.log("AdTest", "SetWallpaper AdCounter After plush : " + wallpaperAdCount);

                        // The early return skips startActivity, so the tap that triggers the ad
                        // never opens WallpaperActivity from here.
                        if (wallpaperAdCount == PrefsHelper.getInstance(MainActivity.this).getInt("pref_key_set_wallpaper", 0)) {
                            PrefsHelper.getInstance(MainActivity.this).putInt("pref_key_set_wallpaper_counter", 0);
                            MyApplication.getInstance().showInterstitialAd("", 11);
                            return;
                        } else {
                            DebugLog.log("AdTest", "SetWallpaper AdCounter : " + wallpaperAdCount);
                            PrefsHelper.getInstance(MainActivity.this).putInt("pref_key_set_wallpaper_counter", wallpaperAdCount);
                            wallIntent = new Intent(MainActivity.this, WallpaperActivity.class);
                        }
                    } else {
                        PrefsHelper.getInstance(MainActivity.this).putInt("pref_key_set_wallpaper_counter", 0);
                        DebugLog.log("AdTest", "SetWallpaper Ad Stop: ");
                        wallIntent = new Intent(MainActivity.this, WallpaperActivity.class);
                    }
                    startActivity(wallIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.llRingtone:

                try {
                    int ringtoneAdCount;
                    Intent ringIntent = null;
                    // This uses the same counter scheme as the wallpaper branch, with its own keys
                    // and action 7. With a threshold of 2 and a counter of 0, the first tap stores
                    // 1 and opens SetRingtonActivity, and the second tap resets the counter and
                    // shows the ad instead.
                    if (PrefsHelper.getInstance(MainActivity.this).getInt("pref_key_set_ringtone", 0) > 0) {
                        ringtoneAdCount = PrefsHelper.getInstance(MainActivity.this).getInt("pref_key_set_ringtone_counter", 0) + 1;
                        DebugLog.log("AdTest", "SetRingtone AdCounter After plush : " + ringtoneAdCount);

                        if (ringtoneAdCount == PrefsHelper.getInstance(MainActivity.this).getInt("pref_key_set_ringtone", 0)) {
                            PrefsHelper.getInstance(MainActivity.this).putInt("pref_key_set_ringtone_counter", 0);
                            MyApplication.getInstance().showInterstitialAd("", 7);
                            return;
                        } else {
                            DebugLog.log("AdTest", "SetRingtone AdCounter : " + ringtoneAdCount);
                            PrefsHelper.getInstance(MainActivity.this).putInt("pref_key_set_ringtone_counter", ringtoneAdCount);
                            ringIntent = new Intent(MainActivity.this, SetRingtonActivity.class);
                        }
                    } else {
                        PrefsHelper.getInstance(MainActivity.this).putInt("pref_key_set_ringtone_counter", 0);
                        DebugLog.log("AdTest", "SetRingtone Ad Stop: ");
                        ringIntent = new Intent(MainActivity.this, SetRingtonActivity.class);
                    }
                    startActivity(ringIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.particle_activity_menu, menu);
        return true;
    }

    public void applyToolbarFont() {
        // Scans the toolbar's children for the first TextView whose text equals the current title,
        // then resizes it and changes its font. It stops after the first match.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv.getText().equals(toolbar.getTitle())) {
                    // setTextSize with a single float argument is in scaled pixels, so this is
                    // 18sp.
                    tv.setTextSize(18);
                    setFont(this, tv);
                    break;
                }
            }
        }
    }

    public void setFont(Context context, TextView tv) {
        tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The checks are independent ifs. Only one id matches, and the item is still passed to
        // super afterwards.
        if (item.getItemId() == R.id.search) {
            Intent search = new Intent(MainActivity.this, SearchActivity.class);
            startActivity(search);
            finish();
        }

        if (item.getItemId() == R.id.setting) {
            Intent setting = new Intent(MainActivity.this, MenuActivity.class);
            startActivity(setting);
            finish();
        }

        if (item.getItemId() == R.id.more) {
            Intent more = new Intent(MainActivity.this, GetMoreActivity.class);
            startActivity(more);
        }

        if (item.getItemId() == R.id.mycreation) {
            MyApplication.myCreationFlag = false;
            Intent myCreation = new Intent(MainActivity.this, MyCreationActivity.class);
            startActivity(myCreation);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public final void setClickListeners() {
        findViewById(R.id.ibCreate).setOnClickListener(this);
        findViewById(R.id.llMyCreation).setOnClickListener(this);
        findViewById(R.id.llRingtone).setOnClickListener(this);
        searchText.setOnClickListener(this);
        findViewById(R.id.llWallpaper).setOnClickListener(this);
        findViewById(R.id.llSetting).setOnClickListener(this);
        retryButton.setOnClickListener(this);

        // The navigation icon reuses onBackPressed, so it also goes to HomeActivity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    public final void fetchThemesFromApi() {

        // Creates a fresh service from the client on each fetch.
        APIClient.ApiInterface apiService = APIClient.createV3Client().create(APIClient.ApiInterface.class);
        // Language ids are sent exactly as stored, as a comma-separated string, with "11,12" used
        // when nothing is saved.
        String languageIds = preferences.getString("pref_key_language_list", "11,12");

        apiService.doGetUserList(AppConstants.apiKey,
                "0",
                languageIds,
                "2018-10-08 22:26:23"
        ).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // Retrofit delivers this callback on the main thread, so views can be touched
                // directly. A response with an unsuccessful status shows the retry layout.
                if (response.isSuccessful()) {
                    try {
                        // The Gson tree is serialized and re-parsed into an org.json object,
                        // because parseHome takes a JSONObject.
                        JSONObject jObj = new JSONObject(new Gson().toJson(response.body()));
                        getHomeData(MainActivity.this).parseHome(jObj, MainActivity.this);
                        DebugLog.logJson("RetrofitResponce", jObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Runs even when parsing threw, so loadData then tries the cache, and with
                    // false an empty cache shows the retry layout.
                    reloadThemes(MainActivity.this, false);
                } else {
                    getLoadingLayout(MainActivity.this).setVisibility(View.GONE);
                    getRetryLayout(MainActivity.this).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failures replace the loading layout with the retry layout.
                getLoadingLayout(MainActivity.this).setVisibility(View.GONE);
                getRetryLayout(MainActivity.this).setVisibility(View.VISIBLE);
            }
        });
    }

    public void setupViewPager() {
        DebugLog.log("FFF", "setLayout() called");
        ThemePagerAdapter pagerAdapter = new ThemePagerAdapter(fragmentManager, MainActivity.this);
        // A limit equal to the page count keeps every page's fragment created and attached. This
        // is what lets the tag lookups in updateFragments, onTimeout and the download methods
        // reach all tabs.
        viewPager.setOffscreenPageLimit(themeList.size());
        viewPager.setPagingEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's titles, so custom tab views can
        // only be set after it has run.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            Objects.requireNonNull(tabLayout.getTabAt(i)).setCustomView(pagerAdapter.createTabView(i));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                MyApplication.selectedTabPosition = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // -1 in selectedTabPosition means no tab has been remembered, so the pager opens on the
        // first page. Otherwise it reopens on the tab stored by the listener above.
        if (MyApplication.selectedTabPosition == -1) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(MyApplication.selectedTabPosition);
        }

        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Returns the raw list, so callers cast each element to CategoryBean.
     */
    public static ArrayList getThemeList(MainActivity mainActivity) {
        return mainActivity.themeList;
    }

    public void openImageSelection() {
        MyApplication.getInstance().clearSelectionOnFinish(this);
        Intent intent = new Intent(this, ImageSelectionActivity.class);
        // The image count is passed as the string "1", not as an int extra.
        intent.putExtra("NoOfImages", "1");
        startActivity(intent);
        finish();
    }

    /**
     * Reads the activity's current themeList on every call, so it must be created only after
     * themeList is filled.
     */
    public class ThemePagerAdapter extends FragmentPagerAdapter {

        public Context context;

        public ThemePagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return getThemeList(MainActivity.this).size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((CategoryBean) getThemeList(MainActivity.this).get(position)).getName();
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls getItem only when no fragment with that page's tag exists
            // yet. Each new ThemeFragment receives its category and its page index.
            return new ThemeFragment((CategoryBean) getThemeList(MainActivity.this).get(i), i);
        }

        /**
         * Inflated with no parent, because TabLayout attaches it as the tab's custom view.
         */
        public View createTabView(final int position) {
            View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.category_items, null);
            TextView textView = view.findViewById(R.id.tvThemeName);
            ImageView imageView = view.findViewById(R.id.ivIcon);
            // Glide is bound to the application context, so the load is not tied to this
            // activity's lifecycle. The default icon is shown until the image arrives.
            Glide.with(getApplicationContext()).load(((CategoryBean) getThemeList(MainActivity.this).get(position)).getImageUrl()).apply(new RequestOptions().placeholder(R.drawable.icon_defualt)).into(imageView);
            textView.setText(((CategoryBean) getThemeList(MainActivity.this).get(position)).getName());
            setFont(context, textView);
            return view;
        }
    }

    // Pages are looked up by the tag FragmentPagerAdapter gives them: android:switcher:<pager id>:<position>
    public void updateFragments(String searchQuery) {
        // A null themeList means data has not loaded yet, so there are no pages to update.
        if (themeList == null) {
            return;
        }

        for (int i = 0; i < themeList.size(); i++) {
            Fragment fragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);

            if (fragment != null) {
                ThemeFragment menuFragment = (ThemeFragment) fragment;
                menuFragment.search(searchQuery);
            }
        }
    }

    public void resetPlayIcon() {
        try {
            // playingPage selects the fragment by its pager tag, and playingItem selects the row
            // inside that fragment's list.
            if (playingPage != -1) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + playingPage);

                if (fragment != null) {
                    ThemeFragment menuFragment = (ThemeFragment) fragment;
                    if (playingItem != -1) {
                        menuFragment.themeItems.get(playingItem).setPlaying(false);
                        if (menuFragment.themeRecycler.getLayoutManager() == null) {
                            return;
                        }

                        // RecyclerView only holds views for laid-out rows, so the adapter position
                        // is shifted by the first visible position. For example, item 10 with
                        // first visible 8 gives child 2. An off-screen row gives an out-of-range
                        // index, for which getChildAt returns null.
                        View child = menuFragment.themeRecycler.getChildAt(playingItem - ((GridLayoutManager) menuFragment.themeRecycler.getLayoutManager()).findFirstVisibleItemPosition());

                        if (child != null) {
                            ImageView imageView = ((ViewGroup) child).findViewById(R.id.ivPlayRingtone);

                            if (imageView != null) {
                                try {
                                    imageView.setImageResource(R.drawable.icon_play_ringtone);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void onTimeout(String string) {
        DebugLog.log("AASS", "onTimeOut() called");
        if (themeList == null) {
            return;
        }

        // A toast is shown once for each attached fragment, so with four tabs loaded the message
        // appears four times.
        for (int i = 0; i < themeList.size(); i++) {
            Fragment fragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);

            if (fragment != null) {
                ThemeFragment menuFragment = (ThemeFragment) fragment;
                Toast.makeText(this, getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                menuFragment.onTimeout(string);
            }
        }

        // These are reached only when themeList exists. The queue, the map and the count are
        // cleared together, so the shared request state starts over from zero.
        AdRequestBuilder.requestQueue.clear();
        AdRequestBuilder.requestMap.clear();
        AdRequestBuilder.requestCount = 0;
    }

    public void updateDownloadProgress(int tab, String url, float progress) {
        if (themeList == null) {
            return;
        }

        for (int i = 0; i < themeList.size(); i++) {
            Fragment fragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);

            if (fragment != null) {
                ThemeFragment menuFragment = (ThemeFragment) fragment;
                // Each fragment receives its own page index from the loop, not the tab argument,
                // so every tab can match the url against its own items.
                menuFragment.updateDownloadProgress(i, url, progress);

            }
        }
    }

    public void onDownloadDone(int page, String url, String start) {
        String downloadedList = preferences.getString("pref_key_download_done", "");
        // The record is appended before the null check, so it is saved even if the pager is not
        // built. For example, "" becomes "[a]" and then "[a][b]", and repeating a url appends it
        // again.
        preferences.putString("pref_key_download_done", downloadedList + "[" + url + "]");

        if (themeList == null) {
            return;
        }

        for (int i = 0; i < themeList.size(); i++) {
            Fragment fragment = fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);

            if (fragment != null) {
                ThemeFragment menuFragment = (ThemeFragment) fragment;
                menuFragment.onDownloadDone(url);
            }
        }
    }

    @Override
    public void onPause() {

        // stop throws IllegalStateException in some player states, for example before preparation
        // finishes. That exception is caught so super.onPause still runs.
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * true starts playback of path on page tab, and false pauses the current player and clears
     * playingPage. playingItem is not changed here.
     */
    public void playPreview(String path, boolean isPlaying, int tab) {
        if (isPlaying) {

            if (path == null) {
                return;
            }

            playingPage = tab;
            // The previous player is stopped and released before a new one is created, so only one
            // preview plays at a time.
            stopPlayer(mediaPlayer);

            mediaPlayer = new MediaPlayer();

            try {
                mediaPlayer.setDataSource(path);
                // prepareAsync returns at once, and playback starts only when this listener fires.
                // A bad data source is reported through the IOException caught below.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                    }
                });

                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            playingPage = -1;
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The caller's field still references the released player afterwards, so it must be replaced
     * before any further use. playPreview does this on the next line.
     */
    public void stopPlayer(MediaPlayer player) {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.log("ERR", "stopPlaying() = " + e.getMessage());
            } finally {
                player.release();
            }
        }
    }

    /**
     * false asks the system for both storage permissions with request code 123. true, used after a
     * permanent denial, shows a dialog that cannot be cancelled and offers only the app settings
     * screen or exiting.
     */
    public void checkPermissions(boolean openPermissionDialog) {

        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

        // Both permissions must be granted before the screen is built. If either one is missing,
        // neither initScreen nor loadData runs.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {

            initScreen();
        } else {
            if (openPermissionDialog) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppAlertDialog);
                alertDialog.setTitle("Necessary permission");
                alertDialog.setCancelable(false);
                alertDialog.setMessage("Allow Required Permission");
                alertDialog.setPositiveButton("settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettingsFrom(MainActivity.this);
                    }
                });

                alertDialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                alertDialog.show();

            } else {
                // The result arrives in onRequestPermissionsResult under the same code, 123.
                ActivityCompat.requestPermissions(this, permissions, 123);
            }
        }
    }

    /**
     * These static accessors let the anonymous callbacks reach the activity's views and homeData
     * through an explicit instance.
     */
    public static RelativeLayout getLoadingLayout(MainActivity homeActivity) {
        return homeActivity.loadingLayout;
    }

    public static LinearLayout getRetryLayout(MainActivity homeActivity) {
        return homeActivity.retryLayout;
    }

    public static NetworkChecker getHomeData(MainActivity homeActivity) {
        return homeActivity.homeData;
    }

    public static void openAppSettingsFrom(MainActivity mainActivity) {
        mainActivity.openAppSettings();
    }

    public final void openAppSettings() {
        openedSettings = true;

        // Opens this package's details page in system settings, where the user can grant the
        // denied permissions by hand.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The result comes back under 111, which onActivityResult checks before applying the
        // pending write setting.
        startActivityForResult(intent, 111);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) {
            if (grantResults.length > 0) {
                // Index 0 is the write permission and index 1 is the read permission, in the order
                // they were requested in checkPermissions.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    initScreen();
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || grantResults[1] == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionDenied = true;
                    checkPermissions(true);
                }
            }
        }
    }

    /**
     * Used from the fetch callback, which passes false so that a still-empty cache shows the retry
     * layout instead of fetching again.
     */
    public static void reloadThemes(MainActivity homeActivity, boolean isReloadThemes) {
        homeActivity.loadData(isReloadThemes);
    }
}
