/*
 * Shows a two-column grid of game themes read from a JSON file cached on disk, and refreshes that
 * file from a Retrofit endpoint when it is old enough. onCreate binds the views and calls
 * reloadGames, which calls refreshGames. refreshGames uses the cache file and two timestamps saved
 * in PrefsHelper to choose between the cache and fetchGamesFromApi. Every network outcome ends in
 * loadCachedGames, so the grid is built only from the file. loadCachedGames parses the file with
 * parseThemes and passes the items to showGrid, which inserts full-width separator entries. When
 * no cache exists the retry layout is shown, and the retry button requests a new load.
 */
package com.example.videostatus.gamezop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.videostatus.activity.HomeActivity;
import com.example.videostatus.activity.UnityPlayerActivity;
import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.network.APIClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.r15.provideomaker.R;

import lib.shared.core.adapter.GameGridAdapter;
import lib.shared.core.ads.banner.AdBannerView;
import lib.shared.core.model.GameItem;
import lib.shared.core.util.DebugLog;
import lib.shared.core.util.PrefsHelper;
import lib.shared.core.util.theme.ActivityTheme;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GameZopActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    /**
     * Replaced rather than edited in place by loadCachedGames and showGrid; the adapter built in
     * showGrid gets the list current at that moment.
     */
    public ArrayList<GameItem> themes = new ArrayList<>();
    /**
     * Base name of the cache file, stored as getCacheDirPath() + "/game_zop_folder.json" by
     * writeJsonFile and read back by readJsonFile.
     */
    public String folderName = "game_zop_folder";
    public LinearLayout retryLayout;
    public TextView errorText;
    public RelativeLayout loadingLayout;
    public Button retryButton;
    public Toolbar toolbar;
    public boolean isNeedToDisplayAds;
    /**
     * Static, so it outlives this instance. onCreate and onBackPressed reset it to false, and
     * onCreate sets it to true only when the UnityPlayerActivity branch is skipped and the intent
     * carries "ravSdk".
     */
    public static boolean fromRavSdk = false;
    public FrameLayout adContainer;

    /**
     * Must run before reloadGames and setupListeners, because both dereference these fields.
     */
    public final void bindViews() {
        retryLayout = findViewById(R.id.llRetry);
        retryButton = findViewById(R.id.btnRetry);
        errorText = findViewById(R.id.tvOoops);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rvGames);
    }

    public final void setupListeners(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshGames(true);
            }
        });

    }
    public final void reloadGames() {
        applyTitleFont();
        refreshGames(true);
    }

    /**
     * Chooses between cache and network. With a cache file, a recent notification arrival or a
     * last load within MyApplication.apiCallInterval minutes shows the cache. Otherwise a new
     * request fetches, and a non-new one shows the cache. Without a cache file, a new request
     * fetches, and a non-new one shows the retry layout.
     */
    public final void refreshGames(boolean isnewRequest) {
        String offlineCat = readJsonFile(folderName);
        DebugLog.debug("offlineCat", "offlineCat : " + offlineCat);
        if (offlineCat != null) {
            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            DebugLog.debug("curTimeStamp", curTimeStamp + "");
            // Both the saved load time and the notification time are parsed as epoch milliseconds
            // with Long.parseLong.
            String saveTimeStamp = PrefsHelper.getInstance(this).getString("pref_last_load_time_game", "1570007491990");
            Date curDate = new Date(Long.parseLong(curTimeStamp));
            Date prevDate = new Date(Long.parseLong(saveTimeStamp));
            long difference = curDate.getTime() - prevDate.getTime();
            long minutes = TimeUnit.MILLISECONDS.toMinutes(difference);
            String savedNotificationClickTime = PrefsHelper.getInstance(this).getString(
                    "pref_notification_arrival_time", "");
            // An empty string means no notification time has been saved, so the cooldown check is
            // skipped.
            if (!savedNotificationClickTime.equals("")) {
                Date notificationPrevDate = new Date(Long.parseLong(savedNotificationClickTime));
                long notificationDifference = curDate.getTime() - notificationPrevDate.getTime();
                long notificationMinutes = TimeUnit.MILLISECONDS.toMinutes(notificationDifference);
                // A notification within the cooldown shows the cached list even if it is older
                // than the API interval.
                if (notificationMinutes < MyApplication.notificationCooldownMinutes) {
                    loadCachedGames();
                    return;
                }
            }
            // Minutes are truncated, so 119,999 ms counts as 1. With an interval of 60, a load 60
            // minutes ago still uses the cache, and one 61 minutes ago fetches.
            if (minutes <= MyApplication.apiCallInterval) {
                loadCachedGames();
                return;
            }
            else {
                if (isnewRequest)
                    fetchGamesFromApi();
                else {
                    loadCachedGames();
                    return;
                }
            }
        }
        else {
            // No cache file, or one that cannot be read, makes readJsonFile return null and lands
            // here.
            if (isnewRequest)
                fetchGamesFromApi();
            else {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                return;
            }
        }
    }

    /**
     * Re-reads the file each time, so the grid shows exactly what was last written to disk.
     * parseThemes returns an empty list rather than null on bad JSON, so a readable but invalid
     * file still reaches showGrid with an empty grid.
     */
    public final void loadCachedGames() {
        String offlineCat = readJsonFile(folderName);
        if (offlineCat != null) {
            ArrayList<GameItem> themesdata = parseThemes(offlineCat);
            themes = new ArrayList<>();
            themes.clear();
            if (themesdata != null) {
                themes.addAll(themesdata);
                showGrid();
            }
        }
        else {
            retryLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asynchronous: the call returns at once and the callbacks run later. Every callback path ends
     * in loadCachedGames, so a failed request shows the previous cache if one exists, or the retry
     * layout if none does.
     */
    public final void fetchGamesFromApi() {
        //Create a retrofit object
        Retrofit retrofit = APIClient.createV4ClientC();

        //Create the interface
        APIClient.ApiInterface apiInterface = retrofit.create(APIClient.ApiInterface.class);

        //Create the call
        Call<JsonObject> call = apiInterface.loadMoreList("27", "1", "65", "163");

        //Make call
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JSONObject jsonRootObject = null;
                    try {
                        // Converting the body to an org.json object first means a body that fails
                        // to parse throws JSONException, which skips both the cache write and the
                        // timestamp update.
                        String jsonString = new Gson().toJson(response.body());
                        jsonRootObject = new JSONObject(jsonString);
                        writeJsonFile(response.body().toString(), folderName);
                        // This time is the base for the apiCallInterval check in refreshGames.
                        PrefsHelper.getInstance(GameZopActivity.this).putString("pref_last_load_time_game", String.valueOf(System.currentTimeMillis()));
                        DebugLog.debug("RetrofitResponce", jsonRootObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Both success and non-success responses display from the cache file, not from
                    // the response object.
                    loadCachedGames();
                } else {
                    loadCachedGames();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                loadCachedGames();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GameZopActivity.fromRavSdk = false;
        // Set to "1" on leaving; onCreate sets it to "0" on entry.
        MyApplication.selectedIndex = "1";
        if (getIntent().hasExtra("ravSdk")) {
            if (MyApplication.appContext == null) {
                b.i.e.a_2.l(this);
                return;
            }
            finish();
        }
        else {
            Intent i_abc = new Intent(GameZopActivity.this, HomeActivity.class);
            startActivity(i_abc);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the inflated
        // layout uses it.
        ActivityTheme.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_layout);
        MyApplication.selectedIndex = "0";
        GameZopActivity.fromRavSdk = false;

        // fromRavSdk becomes true only when this first branch is not taken and the intent has the
        // "ravSdk" extra.
        if (MyApplication.unityPlayerActivity == null && null != MyApplication.appContext)
            MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
        else if (getIntent().hasExtra("ravSdk"))
            GameZopActivity.fromRavSdk = true;
        isNeedToDisplayAds = false;

        try {
            if (MyApplication.unityPlayerActivity == null && null != MyApplication.appContext)
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
            else
                getIntent().hasExtra("ravSdk");
            adContainer = findViewById(R.id.ad_view_container);
            // With banner method "0", this screen builds its own banner from the placement saved
            // in preferences, and "off" hides the container. Any other method is handled in
            // onResume with the application-wide banner.
            if (MyApplication.admobBannerMethod.equalsIgnoreCase("0")) {
                String placementName = PrefsHelper.getInstance(this).getString("tag_banner_trending_game_v4.4", "0");
                if (!placementName.equalsIgnoreCase("off")) {
                    AdBannerView adBannerView = new AdBannerView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), placementName);
                    View bannerView = adBannerView.getAdView();
                    if (null != bannerView) {
                        adContainer.removeAllViews();
                        adContainer.addView(bannerView);
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Order matters: reloadGames uses the toolbar and the loading and retry layouts bound
        // here, and the listeners need the toolbar and the retry button.
        bindViews();
        reloadGames();
        setupListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            View bannerView;
            if (!MyApplication.admobBannerMethod.equalsIgnoreCase("0")) {
                if (MyApplication.getInstance().bannerAd != null) {
                    bannerView = MyApplication.getInstance().bannerAd.getAdView();
                    if (null != bannerView) {
                        adContainer.removeAllViews();
                        adContainer.addView(bannerView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DebugLog.log("GamesIntAd", "isNeedToDisplayAds : " + isNeedToDisplayAds);
    }

    /**
     * Rebuilds the layout manager and adapter on every call. A separator follows the items at
     * original indices 13, 61, 131 and 213, so 20 games become 21 entries, with the separator at
     * position 14. The retry and loading layouts are hidden here, even when the list is empty.
     */
    public final void showGrid() {
        ArrayList<GameItem> themesNew = new ArrayList<>();
        if (themes.size() > 0) {
            // Separator entries are inserted after fixed positions in the list
            for (int index = 0; index < themes.size(); index++) {
                themesNew.add(themes.get(index));
                if (index == 13) {
                    GameItem gameItem = new GameItem();
                    gameItem.setSeparator(true);
                    themesNew.add(gameItem);
                }
                if (index == 61) {
                    GameItem gameItem = new GameItem();
                    gameItem.setSeparator(true);
                    themesNew.add(gameItem);
                }
                if (index == 131) {
                    GameItem gameItem = new GameItem();
                    gameItem.setSeparator(true);
                    themesNew.add(gameItem);
                }
                if (index == 213) {
                    GameItem gameItem = new GameItem();
                    gameItem.setSeparator(true);
                    themesNew.add(gameItem);
                }
            }
            themes.clear();
            // themes now refers to the list that includes the separators, and that list goes to
            // the adapter.
            themes = themesNew;
        }

        // Two columns: regular items take one span, and full-row items take both.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        final GameGridAdapter adapter = new GameGridAdapter(this, themes, false);
        recyclerView.setAdapter(adapter);
        retryLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        // Items of any view type other than 0 take the full row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int p) {
                return adapter.getItemViewType(p) == 0 ? 1 : 2;
            }
        });
    }

    /**
     * Expects a root with a "thumb_small_path" string and a "data" array whose first element holds
     * a "themes" array. Each theme becomes a GameItem whose thumbnail URL is the base path joined
     * to "Thumnail_Small". On a JSONException, the items parsed before the error are returned. A
     * null input yields an empty list.
     */
    public final ArrayList<GameItem> parseThemes(String jsonResponse) {
        ArrayList<GameItem> themes = new ArrayList<>();
        if (jsonResponse != null) {
            try {
                GameItem games;
                JSONObject jsonRootObject = new JSONObject(jsonResponse);

                String thumbSkinImageBasePath = jsonRootObject.getString("thumb_small_path");

                JSONArray dataJson = jsonRootObject.getJSONArray("data");
                JSONObject headerDataJson = dataJson.getJSONObject(0);

                JSONArray themesJsonArray = headerDataJson.getJSONArray("themes");
                for (int index = 0; index < themesJsonArray.length(); index++) {
                    JSONObject themeJson = themesJsonArray.getJSONObject(index);
                    games = new GameItem();
                    games.setName(themeJson.getString("Theme_Name"));
                    games.setInfo(themeJson.getString("Theme_Info"));
                    games.setThumbUrl(thumbSkinImageBasePath + themeJson.getString("Thumnail_Small"));

                    themes.add(games);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return themes;
    }

    /**
     * Overwrites the cache file whole. Any exception is printed and swallowed, so callers cannot
     * tell whether the write succeeded.
     */
    public final void writeJsonFile(String data, String fileName) {
        try {
            String cacheDirPath = GameZopActivity.getCacheDirPath();
            FileWriter file = new FileWriter(cacheDirPath + "/" + fileName + ".json");
            file.write(data);
            file.flush();
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the "HomeJson" folder inside the app's data directory and creates it with mkdir if
     * it is absent. It is static so that the static readJsonFile can use it too.
     */
    public static String getCacheDirPath() {
        String homeJsonFoldername = "HomeJson";
        String AssetRootPath = MyApplication.getInstance().getApplicationInfo().dataDir
                + "/"
                + homeJsonFoldername;
        File cacheDir = new File(AssetRootPath);
        if (!cacheDir.exists())
            cacheDir.mkdir();
        DebugLog.log("WWW", "AssetRootPath = " + AssetRootPath);
        return cacheDir.getAbsolutePath().toString();
    }

    /**
     * Returns the whole file as a String, or null when the file is missing or any exception
     * occurs. Callers treat null as "no cache". The buffer is sized from available() and filled
     * with one read call.
     */
    public static String readJsonFile(String Name) {
        try {
            File jsonFile = new File(GameZopActivity.getCacheDirPath() + "/" + Name + ".json");
            FileInputStream stream = new FileInputStream(jsonFile);
            String jsonStr = null;

            int size = stream.available();
            byte[] buffer = new byte[size];

            stream.read(buffer);
            stream.close();
            jsonStr = new String(buffer);
            return jsonStr;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Finds the first toolbar child TextView whose text equals the toolbar title, then sets it to
     * 18 and the asset font. If no child matches, nothing changes.
     */
    public void applyTitleFont() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                if (((TextView) child).getText().equals(toolbar.getTitle())) {
                    ((TextView) child).setTextSize(18);
                    applyFont(this, (TextView) child);
                    break;
                }
            }
        }

    }

    /**
     * Loads the typeface from the APK assets on every call; the path must exist under assets, or
     * createFromAsset fails.
     */
    public void applyFont(Context activity, TextView tv) {
        tv.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans_Regular.ttf"));
    }


}
