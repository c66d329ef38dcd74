/*
 * Shows theme categories as swipeable tabs, one ThemeListFragment per tab, once storage permission
 * is settled. onCreate goes through checkPermissions on API 23 and up, or straight to initialize
 * below that; initialize binds views, sets up the toolbar and ads, and calls loadThemes(true).
 * loadThemes builds tabs from the cached category JSON, or else fetches it from the server;
 * ParseTask parses the reply off the main thread and calls loadThemes(false), which shows the
 * retry layout if nothing is cached yet. Search, download and preview callbacks reach every tab by
 * looking up fragments under the tags FragmentPagerAdapter gives them. A single MediaPlayer plays
 * previews; it is stopped on pause and released on destroy.
 */
package com.lanmefen.international.seeallactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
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
import androidx.recyclerview.widget.RecyclerView;

import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.dialogs.LanguageDialog;
import app.content.json.ThemeJsonParser;
import app.model.CategoryItem;
import audio.tabs.ThemeListFragment;
import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.activityinternational.MbitInternationalSearchActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.lanmefen.international.view.CustomViewPager;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MbitInternationMainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, assigned in initState; fetchThemeList and onDownloadDone read it, so it must not be
     * used before initialize has run.
     */
    public static SlideshowPrefs prefs;
    /**
     * Set by setupAds when the banner method is anything but "0"; onResume then attaches the
     * application-wide banner view instead of building one here.
     */
    public boolean useFallbackAd;
    public FrameLayout adContainer;
    public Toolbar toolbar;
    public CustomViewPager viewPager;
    public TabLayout tabLayout;
    public TextView searchText;
    public ArrayList<CategoryItem> categories;
    public RelativeLayout loadingLayout;
    public Button retryButton;
    public TextView oopsText;
    public LinearLayout errorLayout;
    public ThemeJsonParser themeRepository;
    /**
     * permissionDenied is set when a storage permission was refused and the system will no longer
     * show a rationale; returnedFromSettings is set by openAppSettings and cleared in onRestart,
     * which re-checks the permissions at that point.
     */
    public boolean permissionDenied = false;
    public boolean permissionPending = false;
    public boolean returnedFromSettings = false;
    public FragmentManager fragmentManager;
    public MediaPlayer mediaPlayer;
    /**
     * Tab index of the preview that is playing; -1 means none. playingPosition is the item's
     * position inside that tab's list, also -1 for none; resetPlayingIcon needs both.
     */
    public int playingIndex = -1;
    public int playingPosition = -1;

    public String pendingTheme;

    static {
        // Runs once when the class loads, so vector drawables referenced from resources work in
        // compat widgets before any view of this screen is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the window already has its system bars hidden when the
        // layout is set.
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbit_international_main);
        useFallbackAd = false;
        // Crop paths left over from an earlier session are dropped each time this screen is
        // created; a failure here is only logged.
        try {
            MyApplication.cropPathList.clear();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        MyApplication.mainActivity = this;
        // From API 23, storage access is a runtime permission, so initialize waits for
        // checkPermissions; older devices grant it at install and initialize at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A fresh instance starts with permissionDenied false, so in practice the check always
            // runs here with no dialog.
            if (!this.permissionDenied || this.permissionPending) {
                this.permissionPending = false;
                this.returnedFromSettings = false;
                checkPermissions(false);
            }
        } else {
            initialize();
        }
        if (this.returnedFromSettings) {
            this.permissionPending = true;
        }
    }

    /**
     * The order matters: bindViews fills the fields that initState and setClickListeners use, and
     * initState sets prefs and fragmentManager, which loadThemes and the pager need.
     */
    public final void initialize() {
        bindViews();
        initState();
        setupAds();
        setClickListeners();
        loadThemes(true);
    }


    /**
     * Picks the banner source. Subscription flag "1" hides the container; otherwise, with banners
     * enabled, a screen-specific pref of "off" hides both containers. Method "0" builds a
     * BannerAdManager here from the AdMob and Facebook ids plus that pref value. Any other method
     * sets useFallbackAd for onResume. Exceptions are only logged.
     */
    public void setupAds() {
        try {
            this.adContainer = findViewById(R.id.ad_view_container);
            if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                this.adContainer.setVisibility(View.GONE);
            } else if (MyApplication.isBannerAdDisplay) {
                String isActive = SlideshowPrefs.open(this).getString("tag_beely_story_banner_mbit_main_screen", "0");
                if (!isActive.equalsIgnoreCase("off")) {
                    findViewById(R.id.llAdContainer).setVisibility(View.VISIBLE);
                    if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                        BannerAdManager bannerAdManager = new BannerAdManager(this,
                                this.getString(R.string.admob_adptive_bnr_id_for_all),
                                this.getString(R.string.fb_banner_ad_id), isActive);
                        View adView = bannerAdManager.getBannerView();
                        if (adView != null) {
                            // Old views are removed first so the container never holds two
                            // banners.
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                        }
                    } else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                        useFallbackAd = true;
                    }
                } else {
                    findViewById(R.id.llAdContainer).setVisibility(View.GONE);
                    this.adContainer.setVisibility(View.GONE);
                }
            } else {
                this.adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
    }


    public final void initState() {
        this.searchText.setSelected(true);
        this.themeRepository = new ThemeJsonParser();
        this.fragmentManager = getSupportFragmentManager();
        // Style 1 is Typeface.BOLD, applied on top of the view's current typeface.
        this.oopsText.setTypeface(this.oopsText.getTypeface(), 1);
        prefs = SlideshowPrefs.open(this);
        setSupportActionBar(this.toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is non-null; a
        // null title keeps the toolbar free of the app name.
        getSupportActionBar().setTitle(null);
    }

    public final void setClickListeners() {
        findViewById(R.id.ibCreate).setOnClickListener(this);
        findViewById(R.id.llMyCreation).setOnClickListener(this);
        findViewById(R.id.llRingtone).setOnClickListener(this);
        this.searchText.setOnClickListener(this);
        findViewById(R.id.llWallpaper).setOnClickListener(this);
        findViewById(R.id.llSetting).setOnClickListener(this);
        this.retryButton.setOnClickListener(this);
        // The navigation icon goes through onBackPressed, which opens HomeActivity rather than
        // simply popping this screen.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MbitInternationMainActivity.this.onBackPressed();
            }
        });
    }

    public final void bindViews() {
        this.searchText = findViewById(R.id.tvSearch);
        this.errorLayout = this.findViewById(R.id.llRetry);
        this.retryButton = this.findViewById(R.id.btnRetry);
        this.oopsText = this.findViewById(R.id.tvOoops);
        this.loadingLayout = this.findViewById(R.id.rl_loading_pager);
        this.toolbar = findViewById(R.id.toolbar);

        viewPager = findViewById(R.id.mViewPager);
        tabLayout = findViewById(R.id.mTabLayout);

    }


    /**
     * Builds the pager once categories holds the tabs. The offscreen limit equals the tab count,
     * so every tab's page is created and kept alive. Download and search updates can then reach
     * tabs the user has not opened yet.
     */
    public void setupViewPager() {
        AppLog.logDebug("FFF", "setLayout() called");
        ThemePagerAdapter adapter = new ThemePagerAdapter(this.fragmentManager, this);

        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setPagingEnabled(true);
        viewPager.setAdapter(adapter);

        // setupWithViewPager creates the tabs from the adapter, so custom tab views can only be
        // set after this call.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            Objects.requireNonNull(tab);
            tab.setCustomView(adapter.getTabView(i));
        }

        // Tab change listener
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            final public void onTabSelected(TabLayout.Tab tab) {
                // The chosen tab is kept in MyApplication so a new instance of this screen reopens
                // on it.
                MyApplication.selectedVideoPath1 = tab.getPosition();
            }

            final public void onTabUnselected(TabLayout.Tab tab) {
            }

            final public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // -1 means no tab has been stored; for example, a stored 2 opens the third tab, while -1
        // opens "New" at index 0.
        int position = MyApplication.selectedVideoPath1;
        if (position != -1) {
            viewPager.setCurrentItem(position);
        } else {
            viewPager.setCurrentItem(0);
        }
        tabLayout.setVisibility(View.VISIBLE);
        // The loader hides only here, after the pager is ready; if parsing yields no categories,
        // it stays visible.
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // If initialize has not run yet, adContainer is still null, and the resulting
            // exception lands in the catch below.
            if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                this.adContainer.setVisibility(View.GONE);
            } else if (useFallbackAd) {
                // Reuses the banner view held by the application when this screen did not build
                // its own in setupAds.
                View adView = MyApplication.getInstance().bannerAdView.getBannerView();
                if (adView != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                }
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        // Applied again on each resume because other screens or dialogs can bring the system bars
        // back.
        hideSystemUi();
    }

    /**
     * API 12 to 18 hide the navigation and status bars. From API 19, immersive sticky also lets a
     * swipe show the bars briefly before they hide again. Older versions are left unchanged.
     */
    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Before categories load there are no tabs, so the call does nothing. Afterwards, each tab's
     * fragment is found under the "android:switcher:<pager id>:<position>" tag; tabs with no
     * fragment yet are skipped.
     */
    public void filterFragments(String query) {
        if (this.categories == null) {
            return;
        }
        for (int i = 0; i < this.categories.size(); i++) {
            FragmentManager manager = this.fragmentManager;
            ThemeListFragment fragment = (ThemeListFragment) manager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (fragment != null) {
                fragment.filter(query);
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final void fetchThemeList() {
        // The constant arguments and the language list pref (default "1,20") are sent as they
        // stand. A successful reply is parsed by ParseTask off the main thread. An HTTP error or a
        // network failure swaps the loader for the retry layout.
        APIClient.createApiV4Retrofit(this).create(APIClient.ApiInterface.class).doGetUserList("5", "0",
                prefs.getString("pref_key_language_list", "1,20"),
                "2018-10-08 22:26:23").enqueue(new Callback<JsonObject>() {

            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    new ParseTask().execute(response.body());
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    MbitInternationMainActivity.this.errorLayout.setVisibility(View.VISIBLE);
                }
            }

            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                MbitInternationMainActivity.this.errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Appends the theme in brackets to a persisted string: "" becomes "[Love]", then
     * "[Love][Birthday]". A repeated name is appended again. putStringCommit writes before the
     * tabs are told about the theme.
     */
    public void onDownloadDone(int categoryIndex, String theme, String path) {
        String raw = prefs.getString("pref_key_download_done", "");
        prefs.putStringCommit("pref_key_download_done", raw + "[" + theme + "]");

        if (this.categories == null) {
            return;
        }
        for (int i = 0; i < this.categories.size(); i++) {
            ThemeListFragment fragment = (ThemeListFragment) this.fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (fragment != null) {
                // Every tab is updated, because the same theme name can appear in more than one
                // category.
                fragment.markAvailableByName(theme);
            }
        }
    }

    public void onDownloadStart(String theme) {
        if (this.categories == null) {
            return;
        }
        for (int i = 0; i < this.categories.size(); i++) {
            ThemeListFragment fragment = (ThemeListFragment) this.fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (fragment != null) {
                fragment.markDownloadStarted(theme);
            }
        }
    }

    /**
     * Each fragment receives its own tab index together with the theme name and percent.
     */
    public void onDownloadProgress(int categoryIndex, String theme, float percent) {
        if (this.categories == null) {
            return;
        }
        for (int i = 0; i < this.categories.size(); i++) {
            ThemeListFragment fragment = (ThemeListFragment) this.fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (fragment != null) {
                fragment.updateDownloadProgress(i, theme, percent);
            }
        }
    }

    /**
     * The toast appears only once categories exist; every tab then clears the matching item so its
     * download can be retried.
     */
    public void onDownloadTimeout(String theme) {
        AppLog.logDebug("AASS", "onTimeOut() called");
        if (this.categories == null) {
            return;
        }
        Context context = this;
        Toast.makeText(context, getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
        for (int i = 0; i < this.categories.size(); i++) {
            ThemeListFragment fragment = (ThemeListFragment) this.fragmentManager.findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);
            if (fragment != null) {
                fragment.clearItemByName(theme);
            }
        }
    }

    /**
     * Without the Unity player activity, only a toast appears. If interstitials are enabled, one
     * is loaded and the user has no subscription, openMainTheme takes over and this screen stays
     * open. Otherwise the theme goes to Unity's TemplateLoader, the editor layout "m" is shown
     * with pendingAction 1, and the home screen is finished.
     */
    public void onThemeSelected(String theme) {
        pendingTheme = theme;
        AppLog.logDebug("MbitThemeClick", "ShowIntAd");
        if (MyApplication.getInstance().unityPlayerActivity != null) {
            if (MyApplication.isIntAdDisplay && MyApplication.getInstance().unityPlayerActivity.mainThemeInterstitialAd != null) {


                if (!PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    MyApplication.getInstance().unityPlayerActivity.openMainTheme(pendingTheme);
                    return;
                } else {
                    UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", theme);
                    MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                    MyApplication.getInstance().unityPlayerActivity.pendingAction = 1;
                    AppLog.logDebug("MbitThemeClick", "ShowIntAd 2");
                    Activity activity = MyApplication.homeActivity;
                    if (activity != null) {
                        activity.finish();
                    }
                }
            } else {
                AppLog.logDebug("MbitThemeClick", "ShowIntAd 1");
                UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", theme);
                MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                MyApplication.getInstance().unityPlayerActivity.pendingAction = 1;
                Activity homeActivity = MyApplication.homeActivity;
                if (homeActivity != null) {
                    homeActivity.finish();
                }
            }
            // Reached on both Unity branches that load the theme directly, so this screen closes
            // after the editor takes over.
            finish();
        } else {
            Toast.makeText(this, "Something wrong, please restart MBit App!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With isPlaying true, any previous player is released and a new one prepares the path
     * asynchronously, starting once prepared. A null path leaves everything unchanged. With
     * isPlaying false, the current player pauses and playingIndex goes back to -1.
     */
    public void playPreview(String path, boolean isPlaying, int position) {
        if (isPlaying) {
            if (path == null) {
                return;
            }
            this.playingIndex = position;
            releasePlayer(this.mediaPlayer);
            this.mediaPlayer = new MediaPlayer();
            try {
                this.mediaPlayer.setDataSource(path);
                this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                this.mediaPlayer.prepareAsync();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        this.playingIndex = -1;
        try {
            this.mediaPlayer.pause();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * stop can throw if the player never reached a started or prepared state; the finally block
     * still releases it, so native resources are freed either way.
     */
    public void releasePlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.logDebug("ERR", "stopPlaying() = " + e.getMessage());
            } finally {
                mediaPlayer.release();
            }
        }
    }

    /**
     * Turns the Gson JsonObject into org.json by serialising it, then hands it to ThemeJsonParser
     * with this activity. It always reports true, even after a JSONException. Afterwards
     * loadThemes(false) rereads the cached tab JSON, so tabs appear only if parsing stored it.
     */
    public class ParseTask extends AsyncTask<JsonObject, Void, Boolean> {

        public void onPreExecute() {
            super.onPreExecute();
        }

        public Boolean doInBackground(JsonObject... jsonObjects) {
            try {
                JSONObject jsonObject = new JSONObject(new Gson().toJson(jsonObjects[0]));
                MbitInternationMainActivity.this.themeRepository.parseThemeInfoResponse(jsonObject, MbitInternationMainActivity.this);
                AppLog.logError("RetrofitResponce",jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Boolean.valueOf(true);
        }

        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Passing false stops a second server call; a still-missing cache shows the retry
            // layout instead.
            MbitInternationMainActivity.this.loadThemes(false);
        }
    }

    /**
     * A "New" entry with id and count "-1" always comes first, followed by the cached categories;
     * three cached categories give four tabs. particleBundleMap is filled with 0 per name only
     * while it is empty. With no cache, callApi chooses between fetching and showing the retry
     * layout.
     */
    public final void loadThemes(boolean callApi) {
        String categoryCountsString = OfflineAssetStore.readMbitTabJson();
        if (categoryCountsString != null) {
            this.categories = new ArrayList<>();
            CategoryItem categoryItem = new CategoryItem();
            categoryItem.setName("New");
            categoryItem.setId("-1");
            categoryItem.setThemeCount("-1");
            this.categories.add(categoryItem);
            ArrayList<CategoryItem> categoryArrayList = OfflineAssetStore.parseCategoryCountsBatch(categoryCountsString);
            if (categoryArrayList != null) {

                this.categories.addAll(categoryArrayList);
                if (MyApplication.particleBundleMap.size() == 0) {
                    for (CategoryItem category : this.categories) {
                        MyApplication.particleBundleMap.put(category.getName(), 0);
                    }
                }
                setupViewPager();
            }
        } else {
            AppLog.logDebug("ShowAdCount", "API Call From Main : " + callApi);
            if (callApi) {
                fetchThemeList();
            } else {
                this.loadingLayout.setVisibility(View.GONE);
                this.errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Request code 111 is the one openAppSettings uses. The ringtone in MyApplication.mediaTitle
     * is set only on API 23+, when returnedFromSettings is false and the app may now write system
     * settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.logDebug("TagTest", "OnActivityResultHomeAct");
        AppLog.logDebug("TagTest", "OnActivityResultHomeAct resultCode=>" + resultCode + "  requestCode=>" + requestCode);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 111 && !this.returnedFromSettings && Settings.System.canWrite(this)) {
            MyApplication.setRingtoneInBackground(MyApplication.mediaTitle, this);
        }
    }

    /**
     * Back always opens HomeActivity and closes this screen, so the two do not stack.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    public void onClick(View view) {
        int id = view.getId();
        // Retry reloads with a server call only when ThemeJsonParser reports a connection;
        // otherwise the retry layout stays up.
        if (id == R.id.btnRetry) {
            if (ThemeJsonParser.isOnline(this)) {
                this.loadingLayout.setVisibility(View.VISIBLE);
                this.errorLayout.setVisibility(View.GONE);
                loadThemes(true);
                return;
            }
            this.loadingLayout.setVisibility(View.GONE);
            this.errorLayout.setVisibility(View.VISIBLE);
        } 
        else if (id == R.id.ibCreate) {
            // The flag in MyApplication is set before image selection opens, and this screen
            // finishes behind it.
            MyApplication.isSongListLoaded = true;
            openImageSelection();
        }
    }

    public void openImageSelection() {
        MyApplication.getInstance().clearSelectedImages();
        Intent intent = new Intent(this, ImageSelectionActivity.class);
        // The image count goes as the string "1", not an int extra.
        intent.putExtra("NoOfImages", "1");
        startActivity(intent);
        finish();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.particle_activity_menu, menu);
        return true;
    }

    /**
     * Search replaces this screen; the language item shows the dialog on top of it. Both ids are
     * checked independently before the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            startActivity(new Intent(this, MbitInternationalSearchActivity.class));
            finish();
        }
        if (item.getItemId() == R.id.changeLanguage) {
            LanguageDialog.newInstance(false, true).show(getSupportFragmentManager(), "LanguageDialog");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * grantResults follow permissionArray: index 0 is write and index 1 is read, and -1 equals
     * PERMISSION_DENIED. If both are granted, setup starts. A refusal with no rationale left sets
     * permissionDenied; every refusal path then shows the settings dialog.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                initialize();
            } else if ((grantResults[0] == -1 && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
                    || (grantResults[1] == -1 && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE"))) {
                this.permissionDenied = true;
                checkPermissions(true);
            } else {
                checkPermissions(true);
            }
        }
    }

    /**
     * Both granted leads to initialize. With showDialog, a non-cancelable dialog offers app
     * settings or exit. Without it, the system request goes out with code 123, which
     * onRequestPermissionsResult checks.
     */
    public void checkPermissions(boolean showDialog) {
        String[] permissionArray = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            initialize();
        } else if (showDialog) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
            builder.setTitle("Necessary permission");
            builder.setCancelable(false);
            builder.setMessage("Allow Required Permission");
            builder.setPositiveButton("settings", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MbitInternationMainActivity.this.openAppSettings();
                }
            });
            builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MbitInternationMainActivity.this.finish();
                }
            });
            builder.show();
        } else {
            ActivityCompat.requestPermissions(this, permissionArray, 123);
        }
    }

    /**
     * Sets the flag before leaving so onRestart knows to check again when the user returns.
     */
    public final void openAppSettings() {
        this.returnedFromSettings = true;
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName()));
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 111);
    }

    /**
     * Coming back from the settings screen checks with the dialog allowed: granted permissions
     * start setup, still-missing ones show the dialog again.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (this.returnedFromSettings) {
            this.returnedFromSettings = false;
            checkPermissions(true);
        }
    }


    /**
     * Turns the play icon of the playing item back to the play image. The child index is the
     * adapter position minus the first visible position: position 7 with the first visible at 4
     * gives child 3. An off-screen item gives a null child, and nothing is changed.
     */
    public void resetPlayingIcon() {
        if (playingIndex != -1) {
            try {
                // Retrieve the fragment of the tab whose preview is playing
                ThemeListFragment fragment = (ThemeListFragment)
                        getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + playingIndex);

                if (fragment != null) {
                    if (playingPosition != -1) {
                        // Mark the item as no longer playing
                        fragment.musicList.get(playingPosition).setPlaying(false);

                        // Make sure the layout manager is not null
                        RecyclerView recyclerView = fragment.recyclerView;
                        if (recyclerView.getLayoutManager() != null) {
                            // Find the visible item view for the playing position
                            View itemView = recyclerView.getChildAt(
                                    playingPosition -
                                            ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition()
                            );

                            if (itemView != null) {
                                ImageView playButton = ((ViewGroup) itemView).findViewById(R.id.ivPlayRingtone);
                                if (playButton != null) {
                                    try {
                                        playButton.setImageResource(R.drawable.icon_play_ringtone);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IllegalStateException e) {
                // Handle specific exceptions for the fragment or view
                e.printStackTrace();
            }
        }
    }


    /**
     * stop and reset sit in a try because either throws in some player states; release still runs
     * after that. The static pointer is cleared only if it still refers to this instance, so a
     * newer instance keeps its registration.
     */
    @Override
    public void onDestroy() {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                this.mediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        if (MyApplication.mainActivity == this) {
            MyApplication.mainActivity = null;
        }
        super.onDestroy();
    }

    /**
     * The player is stopped and reset but kept; playPreview builds a fresh one for the next
     * preview.
     */
    public void onPause() {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                this.mediaPlayer.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Count, titles and pages all come from categories, so it must be filled before the adapter is
     * set. getItem runs only when the fragment manager has no fragment under that position's tag.
     */
    public class ThemePagerAdapter extends FragmentPagerAdapter {

        public ThemePagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {
            return new ThemeListFragment(categories.get(position), position);
        }

        /**
         * Builds the tab's custom view with the category name and icon. Glide loads the icon with
         * the application context and shows the default icon until the image arrives.
         */
        public View getTabView(int position) {
            View view = LayoutInflater.from(MbitInternationMainActivity.this).inflate(R.layout.category_items, null);
            TextView tvThemeName = view.findViewById(R.id.tvThemeName);
            ImageView ivIcon = view.findViewById(R.id.ivIcon);
            Glide.with(MbitInternationMainActivity.this.getApplicationContext())
                    .load(categories.get(position).getImage())
                    .apply(new RequestOptions().placeholder(R.drawable.icon_defualt))
                    .into(ivIcon);
            tvThemeName.setText(categories.get(position).getName());
            return view;
        }
    }


}
