/*
 * Shows ringtone categories as tabs over a ViewPager, each page a RingtoneListFragment, fed from
 * locally cached JSON that is refreshed from the server when it is stale. onCreate binds views,
 * sets up the toolbar (which starts loadSounds), loads a banner and wires clicks, in that order.
 * loadSounds picks between showCachedSounds and fetchSoundsFromServer. A successful fetch goes
 * through cacheSoundsFromJson, which rewrites the cache and load time, and then loadSounds(false)
 * shows the new cache without fetching again. The shared categories list feeds the pager adapter
 * and the tab views, while playback state lives in AudioPlayer's static indices and player, which
 * this screen resets on create and stops on pause and destroy.
 */
package com.lanmefen.international.ringtonemodel.activity;

import android.content.Context;
import android.content.Intent;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.audio.AudioPlayer;
import app.media.AppLog;
import app.media.SlideshowPrefs;
import app.content.json.ThemeJsonParser;
import com.lanmefen.international.ringtonemodel.model.RingtoneCatModel;
import app.ringtone.storage.RingtoneJsonStorage;
import app.ringtone.ui.RingtoneListFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.activityinternational.AudioCreationActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.lanmefen.international.proscreen.activity.ProActivity;
import com.lanmefen.international.view.Indicator;
import com.r15.provideomaker.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RingtoneMainActivity extends AppCompatActivity {

    public ImageView premiumImage;
    public TabLayout tabLayout;
    /**
     * Replaced with a new list on each showCachedSounds call; the adapter reads it on every call,
     * so it must be set before setupViewPager runs.
     */
    public ArrayList<RingtoneCatModel> categories;
    public LinearLayout retryLayout;
    public Button retryButton;
    public ViewPager viewPager;
    public RelativeLayout loadingLayout;
    public Toolbar toolbar;

    /**
     * Intent data captured in onCreate; onBackPressed opens HomeActivity only when this is null.
     */
    public Uri dataUri;
    public FrameLayout adContainer;

    /**
     * Returns the selected row of the playing page to its idle look (unselected image, play icon,
     * hidden indicator, normal button background); onResume calls it because onPause stopped the
     * player. Each guard returns quietly when there is nothing to reset.
     */
    public void resetPlayingItemView() {
        if (AudioPlayer.playingIndex != -1) {
            try {
                View v;
                // FragmentPagerAdapter tags its fragments as "android:switcher:<pager
                // id>:<position>", so playingIndex is used here as the page position.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + AudioPlayer.playingIndex);
                if (fragment == null) {
                    return;
                }
                RingtoneListFragment fragment2 = (RingtoneListFragment) fragment;
                if (AudioPlayer.selectedIndex == -1) {
                    return;
                }
                if (fragment2.recyclerView.getLayoutManager() == null) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) fragment2.recyclerView.getLayoutManager();
                // RecyclerView children cover only the visible rows, so the child index is the
                // adapter position minus the first visible one: selectedIndex 7 with row 5 first
                // on screen gives child 2.
                int index = AudioPlayer.selectedIndex - layoutManager.findFirstVisibleItemPosition();
                v = fragment2.recyclerView.getChildAt(index);
                AppLog.logDebug("UUU", "B IF index = " + AudioPlayer.selectedIndex);
                // A row scrolled off screen gives an out-of-range index, and getChildAt returns
                // null, so nothing is reset.
                if (v == null) {
                    AppLog.logDebug("UUU", "IN IF v == null");
                    return;
                }
                try {
                    AppLog.logDebug("UUU", "IN IF v != null");
                    ((ImageView) v.findViewById(R.id.image_content)).setSelected(false);
                    ((ImageView) v.findViewById(R.id.ivPopularPlayPause)).setImageResource(R.drawable.icon_player_play);
                    ((Indicator) v.findViewById(R.id.indicator)).setVisibility(View.GONE);
                    TextView useSongTextView = v.findViewById(R.id.tvUseMusic);
                    useSongTextView.setBackground(ContextCompat.getDrawable(this, R.drawable.btn_gradiant_use_normal));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Must run after bindViews, since it uses the toolbar, premium image and retry button fields.
     */
    public final void setClickListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        premiumImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RingtoneMainActivity.this,ProActivity.class);
                startActivity(intent);
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reload is tried only when online, and loadSounds(true) allows a server fetch;
                // offline, the retry view simply stays.
                if (ThemeJsonParser.isOnline(RingtoneMainActivity.this)) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    loadSounds(true);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        findViewById(R.id.imgMyCreation).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(RingtoneMainActivity.this, AudioCreationActivity.class);
                // These extras tell AudioCreationActivity which saved-audio folder to list and
                // which title to show.
                it.putExtra("FolderName", "Lumo Ringtone");
                it.putExtra("PageTitle", "Ringtone");
                startActivity(it);
            }
        });

    }

    /**
     * Runs first in onCreate because setupToolbar and loadSounds use toolbar, loadingLayout and
     * retryLayout; viewPager is bound later, in setupViewPager.
     */
    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        loadingLayout = findViewById(R.id.rl_load_sound_activity);
        tabLayout = findViewById(R.id.tab_layout);
        retryLayout = findViewById(R.id.llRetry);
        retryButton = findViewById(R.id.btnRetry);
        TextView oopsTitle = findViewById(R.id.tvOoops);
        premiumImage = findViewById(R.id.img_premium);
    }

    /**
     * The flag says whether a network fetch is allowed. With a cache, a recent notification time
     * or a young cache shows the cache, and only an old cache plus the flag fetches. Without a
     * cache it fetches if allowed, else shows retry. The fetch path passes false, so this never
     * loops.
     */
    public final void loadSounds(boolean isLoadWsDataEnabled) {
        String jsonResponse = RingtoneJsonStorage.loadTabJson();
        AppLog.logError("offlineCat", "offlineCat : " + jsonResponse);
        if (jsonResponse != null) {
            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            AppLog.logError("curTimeStamp", "" + curTimeStamp);

            // A fixed default stands in when no load time was saved; a non-numeric stored value
            // makes Long.parseLong throw here, outside any catch.
            String myLogTimeService = SlideshowPrefs.open(RingtoneMainActivity.this).getString("pref_last_load_time_ringtone", "1570007491990");

            Date date = new Date(Long.parseLong(curTimeStamp));
            Date d2 = new Date(Long.parseLong(myLogTimeService));

            long diff = date.getTime() - d2.getTime();

            TimeUnit time = TimeUnit.MILLISECONDS;
            // toMinutes truncates, so 119,999 ms counts as 1 minute.
            long diffInMins = time.toMinutes(diff);

            String notifTime = SlideshowPrefs.open(RingtoneMainActivity.this).getString("pref_notification_arrival_time", "");

            // An empty string means no notification time was recorded, and only the load-time
            // check applies.
            if (!notifTime.equals("")) {
                Date notifTimeDate = new Date(Long.parseLong(notifTime));

                long notifTimeDifff = date.getTime() - notifTimeDate.getTime();
                TimeUnit notifTimeTime = TimeUnit.MILLISECONDS;
                long notifTimediffInMins = notifTimeTime.toMinutes(notifTimeDifff);

                // While the minutes since the notification are below
                // MyApplication.maxVideoSeconds, the cache is shown and no fetch happens, whatever
                // the cache age.
                if (notifTimediffInMins < MyApplication.maxVideoSeconds) {
                    showCachedSounds();
                    return;
                }
            }

            // For example, a last load 90 minutes ago with MyApplication.adRequestCount at 60
            // fetches, while the same case with the flag false shows the cache.
            if (diffInMins > MyApplication.adRequestCount && isLoadWsDataEnabled) {
                fetchSoundsFromServer();
            } else {

                showCachedSounds();
            }

        } else if (isLoadWsDataEnabled) {
            fetchSoundsFromServer();
        } else {
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null title hides the default action bar title, leaving the custom toolbar content; this is
     * also where the first load starts.
     */
    public final void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        loadSounds(true);
    }

    /**
     * Hides the banner when the subscription flag is "1", when MyApplication.isBannerAdDisplay is
     * false, or when this screen's pref is "off". Otherwise MyApplication.bannerMethod "0" builds
     * a new BannerAdManager with this screen's state string, and any other value reuses the
     * application-wide banner view.
     */
    public void loadBannerAd() {

        try {
            AppLog.logDebug("RingtoneBanner","LoadAdaptive Call");
            adContainer = findViewById(R.id.ad_view_container);

            //Hide the banner when the subscription is active
            if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
                return;
            }

            if (MyApplication.isBannerAdDisplay) {
                AppLog.logDebug("RingtoneBanner","LoadAdaptive Call 1");
                View bannerView = null;

                //Banner state for this screen from prefs
                String pref_key_adstate_home_scrn = SlideshowPrefs.open(this).getString("tag_beely_story_banner_mbit_ringtone_screen", "0");

                if (!pref_key_adstate_home_scrn.equalsIgnoreCase("off")) {

                    AppLog.logDebug("RingtoneBanner","LoadAdaptive Call 2");

                    if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {

                        AppLog.logDebug("RingtoneBanner","LoadAdaptive Call 3");

                        bannerView = new BannerAdManager(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), pref_key_adstate_home_scrn).getBannerView();

                        // With no view, the container keeps whatever it already holds and stays
                        // visible.
                        if (bannerView == null) {
                            return;
                        }
                        AppLog.logDebug("RingtoneBanner","LoadAdaptive Call 4");

                        // Clearing first keeps repeated loads from stacking banners in the
                        // container.
                        adContainer.removeAllViews();
                        adContainer.addView(bannerView);

                    } else {
                        AppLog.logDebug("RingtoneBanner","LoadAdaptive Call 5");

                        if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            return;
                        }

                        AppLog.logDebug("RingtoneBanner","LoadAdaptive Call 6");

                        bannerView = MyApplication.getInstance().bannerAdView.getBannerView();

                        if (bannerView == null) {
                            return;
                        }

                        AppLog.logDebug("RingtoneBanner","LoadAdaptive Call 7");


                        // addView throws if the shared banner view still has another parent; the
                        // catch below absorbs that and the banner is not shown.
                        adContainer.removeAllViews();
                        adContainer.addView(bannerView);

                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            }
            else {
                adContainer.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads and parses the tab JSON that cacheSoundsFromJson saved; a missing file or a failed
     * parse shows the retry view instead of tabs. Callers include both network callbacks, so it
     * also serves as the fallback after a failed fetch.
     */
    public final void showCachedSounds() {
        String offlineCat = RingtoneJsonStorage.loadTabJson();
        if (offlineCat != null) {
            ArrayList<RingtoneCatModel> categoryList = RingtoneJsonStorage.parseCategoryList(offlineCat);
            categories = new ArrayList<>();
            categories.clear();
            if (categoryList != null) {
                categories.addAll(categoryList);
                setupViewPager();
            } else {
                retryLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            }
        } else {
            retryLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests sounds with a fixed argument; Retrofit delivers these callbacks on the main thread,
     * so the view changes they make are allowed.
     */
    public final void fetchSoundsFromServer() {
        APIClient.ApiInterface apiService = APIClient.createApiV3Retrofit(this).create(APIClient.ApiInterface.class);
        String langList = SlideshowPrefs.open(this).getString("pref_key_language_list", "11,12");
        Call<JsonObject> call = apiService.getSounds("17");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // Gson turns the body back into text so org.json can parse it; a null body
                        // becomes "null", which JSONObject rejects, so nothing is cached and
                        // loadSounds(false) falls back to any older cache.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        cacheSoundsFromJson(jsonObject, RingtoneMainActivity.this);
                        AppLog.logError("RetrofitResponce", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when parsing failed; with false it can only show the cache or the
                    // retry view.
                    loadSounds(false);
                } else {
                    showCachedSounds();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showCachedSounds();
            }
        });
    }

    /**
     * Builds one page and one tab per category, then swaps the spinner for the tabs. Needs
     * categories filled first.
     */
    public void setupViewPager() {
        AppLog.logError("setLayout", "setLayout");
        viewPager = findViewById(R.id.viewpager);
        CategoryPagerAdapter categoryPagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), this);
        // Keeps every page alive while swiping; a size of 0 makes ViewPager fall back to its
        // default limit of 1.
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(categoryPagerAdapter);

        // setupWithViewPager builds tabs from getPageTitle, so it must follow setAdapter; the loop
        // then gives each tab its inflated custom view.
        tabLayout.setupWithViewPager(viewPager);
        AppLog.logError("beforeSetLayout", "" + tabLayout.getTabCount());
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(categoryPagerAdapter.createTabView(i));
        }

        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the cache from a response holding a "data" array and "sound_path"/"image_path"
     * prefixes. categoryName holds the id and categoryThumb the name. A "Bollywood" category (any
     * case) gets no tab entry or file of its own, but its sounds still join the combined
     * "searchlist".
     */
    public void cacheSoundsFromJson(JSONObject jsonObject, Context context) {
        try {
            AppLog.logError("RetrofitResponce", jsonObject.toString());

            AppLog.logDebug("ShowAdCount", "setNewJsonData Call : ");

            JSONArray data = jsonObject.getJSONArray("data");
            AppLog.logError("setNewJsonData", "" + data);

            JSONArray tempArray = new JSONArray();
            JSONArray catArray = new JSONArray();
            String sound_path = jsonObject.getString("sound_path");
            String image_path = jsonObject.getString("image_path");

            for (int subIndex = 0; subIndex < data.length(); subIndex++) {
                JSONObject jobtab = data.getJSONObject(subIndex);
                String categoryName = jobtab.getString("Sound_Category_Id");
                String categoryThumb = jobtab.getString("Category_Name");

                if (!categoryThumb.equalsIgnoreCase("Bollywood")) {

                    String totalCount;
                    // The count is optional; with none the tab entry just leaves out
                    // "sound_total_count".
                    if(jobtab.has("sound_total_count")){
                        totalCount = jobtab.getString("sound_total_count");
                    }
                    else {
                        totalCount = "";
                    }

                    JSONObject tabList = new JSONObject();

                    tabList.put("Sound_Category_Id", categoryName);
                    tabList.put("Category_Name", categoryThumb);
                    if (!totalCount.equals("")) {
                        tabList.put("sound_total_count", totalCount);
                    }
                    tempArray.put(tabList);
                }

                JSONArray soundArray = jobtab.getJSONArray("sounds");
                for (int frames = 0; frames < soundArray.length(); frames++) {
                    JSONObject jsonobject = soundArray.getJSONObject(frames);

                    String thumbnail_image = jsonobject.getString("Sound_full_url");
                    String additional_image = jsonobject.getString("image");

                    // Prefixes are applied in place on objects fresh from this response, so each
                    // URL gets one prefix, e.g. a sound_path of "s/" and "a.mp3" give "s/a.mp3",
                    // and catArray below holds the full URLs too.
                    jsonobject.put("Sound_full_url", sound_path + thumbnail_image);
                    jsonobject.put("image", image_path + additional_image);

                }


                if (!categoryThumb.equalsIgnoreCase("Bollywood")) {
                    RingtoneJsonStorage.saveNewThemeCatJson(soundArray.toString(), categoryThumb);
                }
                AppLog.logError("TotalTheme", soundArray.toString());
                // Gathers every sound from every category, in order, for the "searchlist" file.
                for (int i = 0; i < soundArray.length(); i++) {
                    catArray.put(soundArray.getJSONObject(i));
                }
            }
            //Save tab JSON
            RingtoneJsonStorage.saveTabJson(tempArray.toString());
            RingtoneJsonStorage.saveNewThemeCatJson(catArray.toString(), "searchlist");
            AppLog.logError("WhatsNewJson", catArray.toString());

            //Inserting last_load_time
            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            // Saved last and with a commit, so the staleness check in loadSounds restarts only
            // after a complete cache write.
            SlideshowPrefs.open(context).putStringCommit("pref_last_load_time_ringtone", curTimeStamp);
        } catch (JSONException e) {
            AppLog.logError("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Reads the activity's categories list directly, so any change to it must be followed by
     * notifying the adapter or rebuilding the pager.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        public CategoryPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public int getCount() {
            AppLog.logError("CategorySize", "" + categories.size());
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getCategoryName();
        }

        /**
         * The pager calls this only when no fragment with its tag exists yet; each fragment gets
         * its category and its page position.
         */
        @Override
        public Fragment getItem(int position) {
            if (categories != null && categories.size() > 0) {
                return RingtoneListFragment.newInstance(categories.get(position), position);
            } else {
                return null;
            }
        }

        /**
         * Inflated without a parent because the tab attaches the view itself; the label uses the
         * same category name as getPageTitle.
         */
        public View createTabView(final int position) {
            View view = LayoutInflater.from(RingtoneMainActivity.this).inflate(R.layout.wallpaper_category_items, null);
            TextView tvTabCategory = view.findViewById(R.id.tvThemeName);
            tvTabCategory.setText(categories.get(position).getCategoryName());
            return view;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppLog.logDebug("TagTest", "OnActivityResultHomeAct");
        AppLog.logDebug("TagTest", "OnActivityResultHomeAct resultCode=>" + resultCode + "  requestCode=>" + requestCode);

            // Settings.System.canWrite exists from API 23, hence the version check; request 111
            // sets the ringtone named by MyApplication.mediaTitle, but only if the write-settings
            // permission is now granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (requestCode == 111) {
                    if (Settings.System.canWrite(this))
                        MyApplication.setRingtoneInBackground(MyApplication.mediaTitle, RingtoneMainActivity.this);
                }
            }
    }

    /**
     * The first-launch flag is cleared before the interstitial so it shows once per launch. A
     * deep-link start just closes; otherwise HomeActivity opens before this screen finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (MyApplication.getInstance().isFirstLaunch) {
            MyApplication.getInstance().isFirstLaunch = false;
            MyApplication.getInstance().unityPlayerActivity.showHomeThemeInterstitial();
        }
        if (dataUri != null) {
            AppLog.logDebug("DeepLink", "Back From dataFromDipLink  : " + dataUri.toString());
        } else {
            startActivity(new Intent(RingtoneMainActivity.this, HomeActivity.class));
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_main);

        //Log analytics event
        MyApplication.getInstance().logAnalyticsEvent("tap_rintone_screen", new Bundle());

        // Clearing both indices makes resetPlayingItemView return early until a row on this screen
        // is played.
        AudioPlayer.selectedIndex = -1;
        AudioPlayer.playingIndex = -1;

        try {

            // Any failure while reading the intent is logged, and dataUri then stays null.
            Intent intentForDeepLink = getIntent();
            String action = intentForDeepLink.getAction();
            dataUri = intentForDeepLink.getData();

            AppLog.logDebug("DeepLink", "dataFromDipLink : " + dataUri);


        } catch (Exception e) {
            e.printStackTrace();
        }

        bindViews();
        setupToolbar();
        loadBannerAd();
        setClickListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared static player is stopped when the screen goes, so sound does not carry on
        // after it.
        stopPlayer(AudioPlayer.player);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping on pause keeps audio from playing in the background; onResume then resets the
        // row that showed it playing.
        stopPlayer(AudioPlayer.player);
    }

    @Override
    public void onResume() {
        super.onResume();
        resetPlayingItemView();
    }

    /**
     * Stops, then releases the given player; a null player is skipped, and errors from either call
     * are only logged.
     */
    public void stopPlayer(MediaPlayer mediaPlayer) {
        AppLog.logError("stopPlaying", "" + mediaPlayer);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                AppLog.logDebug("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }

}
