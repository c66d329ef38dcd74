/*
 * Shows ringtone categories as tabs in a ViewPager, with one SoundCategoryFragment per tab. The
 * category list comes from the RingtoneStore cache or from the network. onCreate binds the views
 * and then runs setupToolbar, which ends by calling decideDataSource(true). That method chooses
 * between a fetch and the cache, based on cache presence, the age of the last load and the time
 * since a notification arrived. A successful fetch stores data through saveSoundsFromJson and
 * re-enters decideDataSource(false), which reads the fresh cache and builds the pager. Playback
 * state lives in static PlayerState fields shared with the fragments: it is reset on create, the
 * shared MediaPlayer is stopped on pause and destroy, and the last playing row is redrawn as
 * stopped on resume.
 */
package com.example.videostatus.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import b.b.k.c_2;
import b.m.a.i_2;
import b.m.a.m;

import com.example.videostatus.activity.HomeActivity;
import com.example.videostatus.activity.UnityPlayerActivity;
import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.network.APIClient;
import com.example.videostatus.videotomp3.activity.AudioCreationActivity;
import com.example.videostatus.view.Indicator;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.r15.provideomaker.R;

import app.common.core.ads.banner.BannerAd;
import app.common.core.network.NetworkChecker;
import app.common.core.player.PlayerState;
import app.common.core.ringtone.data.RingtoneStore;
import app.common.core.ringtone.fragment.SoundCategoryFragment;
import app.common.core.ringtone.model.CategoryItem;
import app.common.core.util.AppConfig;
import app.common.core.util.AppPreferences;
import app.common.core.util.DebugLog;
import app.common.core.util.theme.ThemeHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @name RingtoneMainActivity
 */
public class RingtoneMainActivity extends c_2 {

    public Toolbar toolbar;
    public RelativeLayout loadSoundLayout;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Stays null until loadFromCache fills it. The adapter reads this field directly, so the pager
     * may only be built after it is set.
     */
    public ArrayList<CategoryItem> categories;
    public LinearLayout retryLayout;
    public Button retryButton;
    public TextView errorText;
    public FrameLayout adContainer;
    /**
     * Non-null when the activity was opened with intent data; this changes both banner loading and
     * back navigation.
     */
    public Uri deepLinkUri;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before setContentView inflates the layout, so the inflated views use the chosen
        // theme.
        ThemeHelper.applyTheme(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_main);
        MyApplication.getAppInstance().logAnalyticsEvent("tap_rintone_screen", new Bundle());
        //reset player state
        PlayerState.playingPosition = -1;
        // -1 means nothing is playing or no tab is recorded. resetPlayingItem checks both fields
        // for -1 and returns early, so it won't try to redraw a row left over from an earlier
        // visit.
        PlayerState.currentTabPosition = -1;

        // If reading the intent fails, deepLinkUri stays null and the screen continues as a normal
        // launch.
        try {
            Intent intent = getIntent();
            intent.getAction();
            deepLinkUri = intent.getData();
            DebugLog.logDebug("DeepLink", "dataFromDipLink : " + deepLinkUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Order matters: setupToolbar and setupListeners both dereference the fields bound here,
        // and setupToolbar already starts data loading.
        bindViews();
        setupToolbar();
        setupListeners();
        try {
            // If the stored application context is not a UnityPlayerActivity, the cast throws. The
            // outer handler catches it, which also skips assigning adContainer and all banner
            // setup below.
            if (MyApplication.unityPlayerActivity == null && MyApplication.appContext != null) {
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
            } else {
                getIntent().hasExtra("ravSdk");
            }
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            // With banner method "0", a fresh banner is built on every create, using the flag
            // stored under tag_banner_set_ringtone_v4.4 (default "0"); the value "off" hides the
            // container instead.
            if (MyApplication.admobBannerMethod.equalsIgnoreCase("0")) {
                String mediationFlag = AppPreferences.getInstance(this).getString("tag_banner_set_ringtone_v4.4", "0");
                if (!mediationFlag.equalsIgnoreCase("off")) {
                    BannerAd banner = new BannerAd(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), mediationFlag);
                    View bannerAdView = banner.loadView();
                    // Contents are replaced only when loadView produced a view, so the container
                    // keeps its current child if it returns null.
                    if (bannerAdView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(bannerAdView);
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            } else {
                // For any other banner method, a banner is built here only for a deep-link launch
                // with no shared application banner; the usual case is handled in onResume with
                // MyApplication's bannerAd.
                if (deepLinkUri != null && MyApplication.getAppInstance().bannerAd == null) {
                    try {
                        String mediationFlag = AppPreferences.getInstance(this).getString("tag_banner_set_ringtone_v4.4", "0");
                        DebugLog.logDebug("DeepLink", "mediationFlag : " + mediationFlag);
                        BannerAd banner = new BannerAd(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), mediationFlag);
                        View bannerAdView = banner.loadView();
                        if (bannerAdView != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(bannerAdView);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <h1>bindViews</h1>
     * <p>bindViews is a function used for binding the views with java code.</p>
     */
    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        loadSoundLayout = findViewById(R.id.rl_load_sound_activity);
        tabLayout = findViewById(R.id.tab_layout);
        retryLayout = findViewById(R.id.llRetry);
        retryButton = findViewById(R.id.btnRetry);
        errorText = findViewById(R.id.tvOoops);


    }

    /**
     * <h1>setupListeners</h1>
     * <p>setupListeners is a function which sets all the click listeners.</p>
     */
    public final void setupListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online: show the loader and rerun decideDataSource(true), which may fetch or
                // read the cache. Offline: keep the retry panel showing.
                boolean isNetworkAvailable = NetworkChecker.isNetworkAvailable(RingtoneMainActivity.this);
                if (isNetworkAvailable) {
                    loadSoundLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    decideDataSource(true);
                } else {
                    loadSoundLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        View imgMyCreation = findViewById(R.id.imgMyCreation);
        imgMyCreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RingtoneMainActivity.this, AudioCreationActivity.class);
                intent.putExtra("FolderName", "Mbit Ringtone");
                intent.putExtra("PageTitle", "Ringtone");
                startActivity(intent);
            }
        });
    }

    /**
     * <h1>setupToolbar</h1>
     * <p>setupToolbar is a function which setups the custom toolbar.</p>
     */
    public final void setupToolbar() {
        U(toolbar);
        applyToolbarTitleFont();
        O().v(true);
        O().r(true);
        // Data loading starts here, so each call to setupToolbar triggers another load decision.
        decideDataSource(true);
    }

    /**
     * <h1>decideDataSource</h1>
     * <p>decideDataSource decides which data is to be loaded.</p>
     *
     * @param checkForNetwork Accepts only Boolean.
     */
    public final void decideDataSource(boolean checkForNetwork) {
        String jsonData = RingtoneStore.getCategoryJson();
        DebugLog.logInfo("offlineCat", "offlineCat : " + jsonData);
        // Without cached categories, the false flag (used after a fetch) shows the retry panel
        // instead of fetching again.
        if (jsonData == null) {
            if (!checkForNetwork) {
                loadSoundLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                return;
            }
            fetchFromNetwork();
            return;
        }
        String curTimeStamp = String.valueOf(System.currentTimeMillis());
        DebugLog.logInfo("curTimeStamp", "" + curTimeStamp);
        // Both stored times are parsed with Long.parseLong, so they must be decimal millisecond
        // strings. When no load time has been saved, the fixed default is parsed instead.
        String loadTimeStamp = AppPreferences.getInstance(this).getString("pref_last_load_time_ringtone", "1570007491990");
        Date date1 = new Date(Long.parseLong(curTimeStamp));
        Date date2 = new Date(Long.parseLong(loadTimeStamp));
        long diff = date1.getTime() - date2.getTime();
        // toMinutes truncates: 119,999 ms gives 1 minute. A negative difference gives a negative
        // count, which never exceeds the interval.
        long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        String notificationArrivalTimeStr = AppPreferences.getInstance(this).getString("pref_notification_arrival_time", "");
        // An empty string means no notification time is stored and skips the cooldown. Otherwise,
        // a notification that arrived fewer than MyApplication.notificationCooldownMinutes ago
        // forces the cache, however old it is.
        if (!notificationArrivalTimeStr.equals("")) {
            Date notificationArrivalDate = new Date(Long.parseLong(notificationArrivalTimeStr));
            long notificationDiff = date1.getTime() - notificationArrivalDate.getTime();
            long notificationDiffMinutes = TimeUnit.MILLISECONDS.toMinutes(notificationDiff);
            if (notificationDiffMinutes < MyApplication.notificationCooldownMinutes) {
                loadFromCache();
                return;
            }
        }
        // Example: with apiCallInterval 60 and a last load 90 minutes ago, 90 > 60 fetches.
        // saveSoundsFromJson then stores the current time, so the follow-up call sees 0 minutes
        // and reads the cache. The false flag also blocks a second fetch outright.
        if (diffMinutes > MyApplication.apiCallInterval && checkForNetwork) {
            fetchFromNetwork();
            return;
        }

        loadFromCache();
    }

    /**
     * <h1>loadFromCache</h1>
     * <p>loadFromCache loads the cached data.</p>
     */
    public final void loadFromCache() {
        // When getCategories returns null, neither panel is toggled, so the loading layout stays
        // as it was.
        final String jsonData = RingtoneStore.getCategoryJson();
        if (jsonData != null) {
            ArrayList<CategoryItem> tempCat = RingtoneStore.getCategories(jsonData);
            // A new list is assigned on each load, and setupViewPager then builds a new adapter
            // over it.
            categories = new ArrayList<>();
            categories.clear();
            if (tempCat != null) {
                categories.addAll(tempCat);
                setupViewPager();
            }
        } else {
            retryLayout.setVisibility(View.VISIBLE);
            loadSoundLayout.setVisibility(View.GONE);
        }
    }

    /**
     * <h1>applyToolbarTitleFont</h1>
     * <p>applyToolbarTitleFont applies the title font for its associated string.</p>
     */
    public void applyToolbarTitleFont() {
        // Finds the title TextView by matching its text against the toolbar title. Only the first
        // match gets 18sp and the font; if none matches, nothing changes.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView title = (TextView) view;
                if (title.getText().equals(toolbar.getTitle())) {
                    int toolbarTitleSize = 18;
                    title.setTextSize(toolbarTitleSize);
                    applyFont(this, title);
                    break;
                }
            }
        }
    }

    /**
     * <h1>applyFont</h1>
     * <p>applyFont applies the font to the viewed passed by accepting the context.</p>
     */
    public void applyFont(Context context, TextView v) {
        String keyForFont = "fonts/OpenSans_Regular.ttf";
        // The typeface is loaded from assets again on every call.
        Typeface myfont = Typeface.createFromAsset(context.getAssets(), keyForFont);
        v.setTypeface(myfont);
    }


    /**
     * <h1>setupViewPager</h1>
     * <p>setupViewPager setups the ViewPager.</p>
     */
    public void setupViewPager() {
        DebugLog.logInfo("setLayout", "setLayout");
        viewPager = findViewById(R.id.viewpager);
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(C(), this);
        // The limit equals the category count, so once built, every page stays in place instead of
        // being torn down. This keeps the rows that resetPlayingItem looks up alive when the user
        // moves several tabs away.
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        DebugLog.logInfo("beforeSetLayout", "" + tabLayout.getTabCount());
        // Custom tab views are set after setupWithViewPager, because that call rebuilds the tabs
        // from the adapter's titles and would replace views set earlier.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View tabView = adapter.createTabView(i);
            tabLayout.getTabAt(i).setCustomView(tabView);
        }
        tabLayout.setVisibility(View.VISIBLE);
        loadSoundLayout.setVisibility(View.GONE);
    }

    /**
     * Reads the activity's categories field on every call, so its count and titles follow whatever
     * list is currently assigned. The context argument is not kept.
     */
    public class CategoryPagerAdapter extends m {

        public CategoryPagerAdapter(i_2 fm, Context context) {
            super(fm);
        }

        @Override
        public int getCount() {
            DebugLog.logInfo("CategorySize", "" + categories.size());
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }

        @Override
        public Fragment getItem(int position) {

            Fragment f = null;

            // With an empty or null list no fragment is created and null is returned.
            if (categories != null && categories.size() > 0) {
                f = SoundCategoryFragment.newInstance(categories.get(position), position);
            }
            return f;
        }

        public View createTabView(final int position) {

            // Inflated with no parent, so the layout params declared on the root of
            // wallpaper_category_items are not applied.
            View view = LayoutInflater.from(RingtoneMainActivity.this).inflate(R.layout.wallpaper_category_items, null);
            TextView tv = view.findViewById(R.id.tvThemeName);
            tv.setText(categories.get(position).getName());
            return view;
        }
    }

    /**
     * <h1>fetchFromNetwork</h1>
     * <p>fetchFromNetwork is a function that fetches all the requested data from the network.</p>
     */
    public final void fetchFromNetwork() {
        // Uses the v3 base URL; getSounds returns every category with its sounds in a single
        // response.
        APIClient.ApiInterface apiInterface = APIClient.createV3Client().create(APIClient.ApiInterface.class);
        AppPreferences.getInstance(this).getString("pref_key_language_list", "11,12");
        retrofit2.Call<JsonObject> call = apiInterface.getSounds(AppConfig.applicationId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit on Android delivers this callback on the main thread, so the views can
                // be changed here. A response with an unsuccessful status falls back to the cache,
                // as a transport failure does.
                if (response.isSuccessful()) {
                    try {
                        Gson gson = new Gson();
                        // The Gson JsonObject is turned into text and reparsed as an org.json
                        // JSONObject, because saveSoundsFromJson reads org.json types.
                        JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                        saveSoundsFromJson(jsonObject, RingtoneMainActivity.this);
                        DebugLog.logInfo("RetrofitResponce", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when parsing threw. The false flag means no further fetch is made;
                    // if nothing was cached, the retry panel appears.
                    decideDataSource(false);
                } else {
                    loadFromCache();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                // On a transport failure, whatever is already cached is shown; with no cache, the
                // retry panel appears.
                loadFromCache();
            }
        });
    }

    /**
     * <h1>saveSoundsFromJson</h1>
     * <p>saveSoundsFromJson stores the categories and their sounds from the response.</p>
     */
    public void saveSoundsFromJson(JSONObject jsonObject, Context context) {

        try {
            DebugLog.logInfo("RetrofitResponce", jsonObject.toString());
            String TAG = "ShowAdCount";
            DebugLog.logDebug(TAG, "setNewJsonData Call : ");
            // The load time is saved before any parsing, so even a response that fails to parse
            // resets the staleness clock.
            AppPreferences.getInstance(context).putString("pref_last_load_time_ringtone", String.valueOf(System.currentTimeMillis()));
            String KEY_MAIN = "data";
            String CATEGORY_RINGTONE_ID = "Sound_Category_Id";
            String CATEGORY_RINGTONE_CATEGORY_ID = "Category_Name";
            String CATEGORY_RINGTONE_TOTAL_COUNT = "sound_total_count";
            String KEY_URL = "Sound_full_url";
            String KEY_SOUND_PATH = "sound_path";
            String KEY_SOUNDS = "sounds";

            // Required keys are data, sound_path, and on each category Sound_Category_Id,
            // Category_Name and sounds. A missing key throws a JSONException, caught below;
            // earlier categories' sounds are already saved, but the category list and search list
            // are not.
            JSONArray dataToSave = jsonObject.getJSONArray(KEY_MAIN);
            DebugLog.logInfo("setNewJsonData", "" + dataToSave);
            JSONArray result = new JSONArray();

            JSONArray allData = new JSONArray();

            String soundPath = jsonObject.getString(KEY_SOUND_PATH);

            for (int i = 0; i < dataToSave.length(); i++) {
                JSONObject categoryObject = dataToSave.getJSONObject(i);
                String categoryId = categoryObject.getString(CATEGORY_RINGTONE_ID);
                String categoryTitle = categoryObject.getString(CATEGORY_RINGTONE_CATEGORY_ID);
                String categoryTotalCount = "";
                if (categoryObject.has(CATEGORY_RINGTONE_TOTAL_COUNT)) {
                    categoryTotalCount = categoryObject.getString(CATEGORY_RINGTONE_TOTAL_COUNT);
                }

                // The category entry keeps only id, name and the optional count, and drops the
                // sounds array; each category's sounds are stored separately under its name.
                JSONObject category = new JSONObject();
                category.put(CATEGORY_RINGTONE_ID, categoryId);
                category.put(CATEGORY_RINGTONE_CATEGORY_ID, categoryTitle);
                // The count key is left out when it is absent or its value is an empty string.
                if (!categoryTotalCount.equals("")) {
                    category.put(CATEGORY_RINGTONE_TOTAL_COUNT, categoryTotalCount);
                }
                result.put(category);


                //get tones and add path

                JSONArray sounds = categoryObject.getJSONArray(KEY_SOUNDS);
                //add path
                for (int j = 0; j < sounds.length(); j++) {
                    JSONObject sound = sounds.getJSONObject(j);
                    // Adds no separator, so a prefix "path/" and a sound URL "a.mp3" give
                    // "path/a.mp3". The sound objects are changed in place, so the copies put into
                    // allData below already carry full URLs.
                    sound.put(KEY_URL, soundPath + sound.getString(KEY_URL));
                }

                // Stored under the category name, so two categories with the same name overwrite
                // each other's saved list.
                RingtoneStore.saveSounds(sounds.toString(), categoryTitle);
                DebugLog.logInfo("TotalTheme", sounds.toString());
                for (int k = 0; k < sounds.length(); k++) {
                    allData.put(sounds.getJSONObject(k));
                }
            }

            RingtoneStore.saveCategories(result.toString());
            // Holds every category's sounds combined. It is saved after the loop, so it replaces
            // any category that happens to be named searchlist.
            RingtoneStore.saveSounds(allData.toString(), "searchlist");
            DebugLog.logInfo("WhatsNewJson", allData.toString());

        } catch (JSONException e) {
            DebugLog.logInfo("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from stop or release, including those from a player already released by an
     * earlier call, are logged and not rethrown.
     */
    public void stopPlayer(MediaPlayer player) {
        DebugLog.logInfo("stopPlaying", "" + player);
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception e) {
                DebugLog.logDebug("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }

    /**
     * <h1>resetPlayingItem</h1>
     * <p>resetPlayingItem shows the playing row of the current tab as stopped.</p>
     */
    public void resetPlayingItem() {

        // Looks the fragment up by the tag android:switcher:<pager id>:<tab position>; an
        // unfinished or missing fragment leaves the row untouched.
        if (PlayerState.currentTabPosition != -1) {
            try {

                Fragment fragment = C().d("android:switcher:" + R.id.viewpager + ":" + PlayerState.currentTabPosition);

                if (fragment != null) {
                    SoundCategoryFragment soundCategoryFragment = (SoundCategoryFragment) fragment;
                    if (PlayerState.playingPosition == -1) return;
                    if (soundCategoryFragment.recyclerView.getLayoutManager() == null) return;
                    // The child index is playingPosition minus the layout manager's a2() value;
                    // for example, 7 − 5 gives child 2. getChildAt returns null for an index
                    // outside the children, so nothing is redrawn then.
                    int index = PlayerState.playingPosition - ((LinearLayoutManager) soundCategoryFragment.recyclerView.getLayoutManager()).a2();
                    View v = soundCategoryFragment.recyclerView.getChildAt(index);
                    DebugLog.logDebug("UUU", "B IF index = " + PlayerState.playingPosition);
                    if (v != null) {
                        try {
                            DebugLog.logDebug("UUU", "IN IF v != null");
                            ((ImageView) v.findViewById(R.id.image_content)).setSelected(false);
                            ((ImageView) v.findViewById(R.id.ivPopularPlayPause)).setImageResource(R.drawable.icon_player_play);
                            ((ImageView) v.findViewById(R.id.image_content)).setImageResource(R.drawable.icon_ringtone_thumb);
                            ((Indicator) v.findViewById(R.id.indicator)).setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        DebugLog.logDebug("UUU", "IN IF v == null");
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }


    //activity result callback
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logDebug("TagTest", "OnActivityResultHomeAct");
        DebugLog.logDebug("TagTest", "OnActivityResultHomeAct resultCode=>" + resultCode + "  requestCode=>" + requestCode);
        // Request code 111 marks the return from the system write-settings screen.
        // Settings.System.canWrite exists only on Android M and later, hence the version check.
        // The pending ringtone path is applied only if the permission was granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == 111) {
            if (Settings.System.canWrite(this)) {
                MyApplication.setRingtoneInBackground(MyApplication.pendingSelectionPath, this);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // With a deep link, back only logs and finishes. With the ravSdk extra and no stored
        // application context, it makes that call and returns without the explicit finish. With
        // ravSdk and a context present, it just finishes. Otherwise HomeActivity is opened first.
        super.onBackPressed();
        if (deepLinkUri != null) {
            DebugLog.logDebug("DeepLink", "Back From dataFromDipLink  : " + deepLinkUri.toString());
        } else {

            if (getIntent().hasExtra("ravSdk")) {
                if (MyApplication.appContext == null) {
                    b.i.e.a_2.l(this);
                    return;
                }
            } else {
                startActivity(new Intent(this, HomeActivity.class));
            }
        }
        finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared player is stopped in onPause as well, so sound never continues after the
        // screen is left.
        stopPlayer(PlayerState.mediaPlayer);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopPlayer(PlayerState.mediaPlayer);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // For banner methods other than "0", the shared application banner is moved into this
            // container on every resume. Clearing the container first avoids stacking views. If
            // adContainer was never assigned, the resulting exception is caught below.
            if (!MyApplication.admobBannerMethod.equalsIgnoreCase("0")) {
                if (MyApplication.getAppInstance().bannerAd != null) {
                    View bannerAdView = MyApplication.getAppInstance().bannerAd.loadView();
                    if (bannerAdView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(bannerAdView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onPause stopped the player, so the row that was playing is redrawn as stopped when the
        // screen comes back.
        resetPlayingItem();
    }
}
