/*
 * Shows a two-column grid of game entries built from a JSON list that is cached as a file in a
 * HomeJson folder under the app's data directory. onCreate binds the views, then loadData picks a
 * source. With no cache it fetches from the server. With a cache it fetches only when the stored
 * last-load time is more than 1000 minutes old, and otherwise reads the cache. Every outcome of a
 * fetch ends in loadOfflineData, so the cache file is what parseGames and showGames always read.
 * The retry view appears when no cache can be read.
 */
package com.lanmefen.international.seeallactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.GameZoneAdapter;
import app.model.GameItem;
import app.media.SlideshowPrefs;
import app.media.AppLog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.lanmefen.international.proscreen.activity.ProActivity;
import com.r15.provideomaker.R;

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

public class GameZoneActivity extends AppCompatActivity {
    /**
     * Holds the parsed games; after showGames it also holds the ad placeholder entries and is the
     * same list handed to the adapter.
     */
    public ArrayList<GameItem> adMobGameList = new ArrayList<>();
    public Button btnRetry;
    public ImageView img_premium;
    public boolean isNeedToDisplayAds;
    public LinearLayout llRetry;
    /**
     * Base name of the cache file; readJsonFile and writeJsonFile append ".json", giving
     * HomeJson/game_zop_folder.json.
     */
    public String offlineCat = "game_zop_folder";
    public RecyclerView rvGamesZone;
    public RelativeLayout rlLoadingPager;
    public Toolbar toolbar;

    /**
     * Creates the HomeJson folder with a single-level mkdir when it is absent, then returns its
     * absolute path; called on every read and write of the cache.
     */
    public static String getHomeJsonRootPath() {
        String rootPath = MyApplication.getInstance().getApplicationInfo().dataDir + "/HomeJson";
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdir();
        }
        AppLog.logDebug("WWW", "AssetRootPath = " + rootPath);
        return file.getAbsolutePath().toString();
    }

    /**
     * Sizes the buffer by available() and returns the bytes as a string; any exception, including
     * a missing file, yields null, which loadData and loadOfflineData treat as no cache.
     */
    public static String readJsonFile(String fileName) {
        try {
            File file = new File(getHomeJsonRootPath() + "/" + fileName + ".json");
            FileInputStream fileInputStream = new FileInputStream(file);
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            fileInputStream.close();
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Dereferences the fields set by bindViews, so it must run after it; the retry button passes
     * true, so a retry may reach the server.
     */
    public final void setListeners() {
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        this.btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });

        this.img_premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GameZoneActivity.this, ProActivity.class);
                startActivity(i);
            }
        });
    }


    /**
     * Every later method uses these fields, so this runs before loadGames in onCreate.
     */
    public final void bindViews() {
        this.llRetry = findViewById(R.id.llRetry);
        this.btnRetry = findViewById(R.id.btnRetry);
        TextView textView = findViewById(R.id.tvOoops);
        this.rlLoadingPager = findViewById(R.id.rl_loading_pager);
        this.toolbar = findViewById(R.id.toolbar);
        this.rvGamesZone = findViewById(R.id.rvGamesZone);
        this.img_premium = findViewById(R.id.img_premium);
    }

    /**
     * With fetchAllowed false, no cache shows the retry view and stops, and an existing cache is
     * always read offline regardless of its age.
     */
    public final void loadData(boolean fetchAllowed) {
        String cachedJson = readJsonFile(this.offlineCat);
        AppLog.logInfo("offlineCat", "offlineCat : " + cachedJson);
        if (cachedJson == null) {
            if (!fetchAllowed) {
                this.rlLoadingPager.setVisibility(View.GONE);
                this.llRetry.setVisibility(View.VISIBLE);
                return;
            }
        } else {
            // Example: a stored time 1,200 minutes back gives 72,000,000 ms, or 1200 minutes,
            // which is above 1000, so the server is used; at exactly 1000 minutes the cache is
            // used. A missing preference falls back to the fixed default string.
            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            AppLog.logInfo("curTimeStamp", "" + curTimeStamp);
            // Refresh from the server only when the cached data is older than 1000 minutes
            if (TimeUnit.MILLISECONDS.toMinutes(new Date(Long.parseLong(curTimeStamp)).getTime() - new Date(Long.parseLong(SlideshowPrefs.open(this).getString("pref_last_load_time_game", "1570007491990"))).getTime()) > 1000 && fetchAllowed) {
                fetchGamesFromServer();
                return;
            } else {
                loadOfflineData();
                return;
            }
        }
        // Reached only when there is no cache and fetching is allowed.
        fetchGamesFromServer();
    }

    public final void loadGames() {
        loadData(true);
    }

    /**
     * Re-reads the file rather than taking data from the caller, so it serves both the offline
     * path and the end of every fetch.
     */
    public final void loadOfflineData() {
        String json = readJsonFile(this.offlineCat);
        if (json != null) {
            // parseGames returns a list that may be empty but is never null, so showGames runs
            // even when parsing failed.
            ArrayList<GameItem> parsedList = parseGames(json);
            this.adMobGameList = new ArrayList<>();
            this.adMobGameList.clear();
            if (parsedList != null) {
                this.adMobGameList.addAll(parsedList);
                showGames();
                return;
            }
            return;
        }
        // No readable cache means nothing can be shown, so the loader is swapped for the retry
        // view.
        this.llRetry.setVisibility(View.VISIBLE);
        this.rlLoadingPager.setVisibility(View.GONE);
    }

    public final void fetchGamesFromServer() {
        // Retrofit's enqueue runs the request asynchronously and delivers the callbacks on the
        // Android main thread, so the view updates inside loadOfflineData happen there.
        APIClient.getClient(GameZoneActivity.this).create(APIClient.ApiInterface.class).loadMoreList("20", "1", "50", "146").enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable th) {
                loadOfflineData();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // This conversion runs first; if it throws JSONException, the cache file
                        // and timestamp are not updated, yet loadOfflineData still shows any older
                        // cache.
                        JSONObject responseJson = new JSONObject(new Gson().toJson(response.body()));
                        writeJsonFile(response.body().toString(), GameZoneActivity.this.offlineCat);
                        // Saved only after the file write, so a later loadData within 1000 minutes
                        // reads this file instead of refetching.
                        SlideshowPrefs.open(GameZoneActivity.this).putString("pref_last_load_time_game", String.valueOf(System.currentTimeMillis()));
                        AppLog.logInfo("RetrofitResponce", responseJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loadOfflineData();
                } else {
                    loadOfflineData();
                }
            }
        });
    }

    /**
     * Expects a root holding thumb_small_path and data[0].themes. Each theme becomes one GameItem
     * whose thumbnail is the base path joined to Thumnail_Small, for example "x/" plus "a.png"
     * gives "x/a.png". A missing key throws, the exception is caught, and items added before the
     * failure are kept.
     */
    public final ArrayList<GameItem> parseGames(String json) {
        ArrayList<GameItem> games = new ArrayList<>();
        if (json != null) {
            try {
                JSONObject root = new JSONObject(json);
                String thumbBasePath = root.getString("thumb_small_path");
                JSONArray themes = root.getJSONArray("data").getJSONObject(0).getJSONArray("themes");
                for (int i = 0; i < themes.length(); i++) {
                    JSONObject theme = themes.getJSONObject(i);
                    GameItem gameItem = new GameItem();
                    gameItem.setThemeName(theme.getString("Theme_Name"));
                    gameItem.setThemeInfo(theme.getString("Theme_Info"));
                    gameItem.setThumbnailUrl(thumbBasePath + theme.getString("Thumnail_Small"));
                    games.add(gameItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return games;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the activity is closed even when the default back
        // handling does not finish it.
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.game_zone_layout);
        // Only logged in onResume.
        this.isNeedToDisplayAds = false;
        bindViews();
        loadGames();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.logDebug("GamesIntAd", "isNeedToDisplayAds : " + this.isNeedToDisplayAds);
    }

    /**
     * Overwrites the cache file; any error is printed and ignored, and the timestamp is still
     * saved by the caller.
     */
    public final void writeJsonFile(String content, String fileName) {
        try {
            FileWriter fileWriter = new FileWriter(getHomeJsonRootPath() + "/" + fileName + ".json");
            fileWriter.write(content);
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showGames() {
        // Adds a placeholder after source indices 13, 61, 131 and 213. Example: with 20 games the
        // result has 21 items, with the ad at position 14; shorter lists get fewer placeholders.
        ArrayList<GameItem> items = new ArrayList<>();
        if (this.adMobGameList.size() > 0) {
            // Insert ad placeholder items after fixed positions
            for (int i = 0; i < this.adMobGameList.size(); i++) {
                items.add(this.adMobGameList.get(i));
                if (i == 13) {
                    GameItem gameItem = new GameItem();
                    gameItem.setAd(true);
                    items.add(gameItem);
                }
                if (i == 61) {
                    GameItem gameItem2 = new GameItem();
                    gameItem2.setAd(true);
                    items.add(gameItem2);
                }
                if (i == 131) {
                    GameItem gameItem3 = new GameItem();
                    gameItem3.setAd(true);
                    items.add(gameItem3);
                }
                if (i == 213) {
                    GameItem gameItem4 = new GameItem();
                    gameItem4.setAd(true);
                    items.add(gameItem4);
                }
            }
            // An empty list skips this step, so the adapter receives an empty list and shows an
            // empty grid.
            this.adMobGameList.clear();
            this.adMobGameList = items;
        }
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        this.rvGamesZone.setLayoutManager(gridLayoutManager);
        final GameZoneAdapter gameZoneAdapter = new GameZoneAdapter(this, this.adMobGameList, false);
        this.rvGamesZone.setAdapter(gameZoneAdapter);
        this.llRetry.setVisibility(View.GONE);
        this.rlLoadingPager.setVisibility(View.GONE);
        // Non-zero view types span the full row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span count of 2, any non-zero view type fills the whole row, while type 0
                // takes one column.
                if (gameZoneAdapter.getItemViewType(position) != 0) {
                    return 2;
                }
                return 1;
            }
        });
    }
}
