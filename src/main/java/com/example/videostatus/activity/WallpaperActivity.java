/*
 * Shows a horizontal strip of wallpaper categories and a two-column grid of the selected
 * category's wallpapers, using JSON cached through CacheHelper and refreshed from the server.
 * onCreate places a banner and then calls bindViews, setupRecyclers and setListeners in that
 * order. setupRecyclers starts loadData, which reads the cache when the last fetch is under three
 * hours old and otherwise calls fetchWallpapersFromServer, whose success path caches the response
 * and re-enters loadData(false). showCategories fills the grid from the first category. Scrolling
 * to the end of an incomplete category runs loadMoreWallpapers and appendWallpaperPage, which
 * merge another page into that category's cache; three maps keyed by category name track each
 * category's paging state.
 */
package com.example.videostatus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.b.k.c_2;
import b.b.k.e_2;

import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.network.APIClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.r15.provideomaker.R;

import base.video.app.adapter.CategoryAdapter2;
import base.video.app.adapter.WallpaperAdapter2;
import base.video.app.ads.banner.AdBannerView;
import base.video.app.common.connection.InternetUtil;
import base.video.app.model.Category;
import base.video.app.model.Wallpaper;
import base.video.app.network.NetworkChecker;
import base.video.app.util.CacheHelper;
import base.video.app.util.DebugLog;
import base.video.app.util.PrefsHelper;
import base.video.app.util.theme.ActivityTheme;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the category adapter's listener, so taps on the horizontal strip arrive in
 * onCategoryClick.
 */
public class WallpaperActivity extends c_2 implements CategoryAdapter2.OnCategoryClickListener {

    public Toolbar toolbar;
    public RecyclerView categoryRecycler, wallpaperRecycler;
    public WallpaperAdapter2 wallpaperAdapter;
    public TextView searchText;
    public LinearLayout progressLayout,retryLayout;
    public CategoryAdapter2 categoryAdapter;
    /**
     * Order matches the category adapter's positions; selectedIndex and the positions captured by
     * async callbacks index into this list.
     */
    public ArrayList<Category> categories;
    /**
     * Set to 0 by showCategories and to the tapped position by onCategoryClick; loadMoreWallpapers
     * and its callbacks compare a captured copy against it to see whether the user has moved to
     * another category.
     */
    public int selectedIndex=0;
    public GridLayoutManager gridLayoutManager;
    /**
     * Static, so it outlives a single activity instance; showCategories and onCategoryClick clear
     * and refill it when it already exists instead of allocating a new list.
     */
    public static ArrayList<Wallpaper> currentWallpapers;
    public PrefsHelper prefs;
    /**
     * True for a category when its cached wallpaper count equals the server's wallpaper_count, or
     * after a page has been appended; while true the scroll listener requests no more pages for
     * that category.
     */
    public HashMap<String, Boolean> firstLoadedMap;
    /**
     * True while a load-more request for that category is in flight, so repeated scroll callbacks
     * do not start a second request.
     */
    public HashMap<String, Boolean> loadingMap;
    /**
     * Set to false for every category in showCategories and again when a load-more request gets a
     * response or fails.
     */
    public HashMap<String, Boolean> failedMap;
    public Button retryButton;
    public TextView oopsText;

    /**
     * Intent data from the launching intent; a non-null value selects the deep-link branches in
     * banner setup and in onBackPressed.
     */
    public Uri deepLinkUri;
    public FrameLayout adContainer;

    static {
        e_2.v(true);
        e_2.v(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so the theme is in place before any view
        // is inflated.
        ActivityTheme.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);

        // Reading the intent is wrapped so any exception is only printed; the getAction result is
        // not used.
        try {
            Intent intent = getIntent();
            intent.getAction();
            deepLinkUri = intent.getData();
            DebugLog.log("DeepLink", "dataFromDipLink : " + deepLinkUri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(MyApplication.unityPlayerActivity == null && MyApplication.appContext != null){
            MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
        }else {
            getIntent().hasExtra("ravSdk");
        }

        // When admobBannerMethod is "0", a new banner is built here for this screen, and a stored
        // flag of "off" hides the container. Otherwise a banner is built here only for a deep-link
        // launch when the application holds no shared bannerAd; onResume attaches the shared one.
        try {
            adContainer=findViewById(R.id.ad_view_container);
            DebugLog.log("BannerAd", "MyApplication.bannerMethod : " + MyApplication.admobBannerMethod);
            if (MyApplication.admobBannerMethod.equalsIgnoreCase("0")) {
                // A missing preference yields "0", which is not "off", so by default the banner is
                // still built and passed that flag.
                String mediationFlag = PrefsHelper.getInstance(WallpaperActivity.this).getString("tag_banner_wallpaper_list_v4.4", "0");
                DebugLog.log("BannerAd", "mediationFlag : " + mediationFlag);
                if (!mediationFlag.equalsIgnoreCase("off")) {
                    AdBannerView nativeAd = new AdBannerView(WallpaperActivity.this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), mediationFlag);
                    View adView = nativeAd.getBannerView();
                    // getBannerView may return null, in which case the container keeps its current
                    // children; clearing it first leaves at most one banner inside.
                    if (adView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            } else {
                if (deepLinkUri != null) {
                    if (MyApplication.getInstance().bannerAd == null) {
                        try {
                            String mediationFlag = PrefsHelper.getInstance(WallpaperActivity.this).getString("tag_banner_wallpaper_list_v4.4", "0");
                            DebugLog.log("DeepLink", "mediationFlag : " + mediationFlag);
                            AdBannerView nativeAd = new AdBannerView(WallpaperActivity.this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), mediationFlag);
                            View adView = nativeAd.getBannerView();
                            if (adView != null) {
                                adContainer.removeAllViews();
                                adContainer.addView(adView);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        MyApplication.getInstance().logAnalyticsEvent("tap_wallpaper_screen", new Bundle());

        // bindViews must run first because setupRecyclers and setListeners dereference the view
        // fields, and setupRecyclers already calls loadData, which toggles progressLayout and
        // retryLayout.
        bindViews();
        setupRecyclers();
        setListeners();

    }

    /**
     * The search field only shows a toast. Retry checks connectivity before anything else, so a
     * tap while offline leaves the retry panel up and sends no request.
     */
    public final void setListeners(){
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(WallpaperActivity.this, "Search", Toast.LENGTH_SHORT).show();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkChecker.isOnline(WallpaperActivity.this)){
                    progressLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                    // Passing true lets loadData call the server if the cache is missing or stale.
                    loadData(true);
                }
                else{
                    progressLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Looks up every view the other methods use; nothing here touches data.
     */
    public final void bindViews(){
        toolbar=findViewById(R.id.toolbar_main);

        progressLayout=findViewById(R.id.llProgressbar);
        categoryRecycler=findViewById(R.id.rvCatList);
        wallpaperRecycler=findViewById(R.id.rvWallpaper);
        searchText=findViewById(R.id.tvSearch);

        retryLayout=findViewById(R.id.llRetry);
        retryButton=findViewById(R.id.btnRetry);
        oopsText=findViewById(R.id.tvOoops);
    }

    /**
     * Categories scroll horizontally and wallpapers fill a two-column grid whose span sizes
     * showCategories sets later. prefs must be assigned before loadData, which reads the last-load
     * timestamp from it.
     */
    public final void setupRecyclers(){
        U(toolbar);
        applyToolbarTitleFont();
        gridLayoutManager=new GridLayoutManager(this,2);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        wallpaperRecycler.setLayoutManager(gridLayoutManager);
        prefs = PrefsHelper.getInstance(this);
        categories=new ArrayList<>();
        loadData(true);
    }
    /**
     * The flag separates the first call (true, may fetch) from the re-entry after a successful
     * fetch (false). With false, a cache that is still missing or stale shows the retry panel
     * instead of fetching again, so a fetch cannot loop.
     */
    public final void loadData(boolean isCallWallPaperApi){
        String offlineCat =CacheHelper.getCategoryJson(WallpaperActivity.this);
        DebugLog.debug("offlineCat", "offlineCat : " + offlineCat);
        if(offlineCat != null){
            // A fresh list keeps loadOfflineCategories' addAll from appending to categories left
            // over from an earlier load.
            categories = new ArrayList<>();
            String curTimeStamp=String.valueOf(System.currentTimeMillis());

            DebugLog.debug("curTimeStamp","" + curTimeStamp);
            // When the timestamp was never saved, the fixed default is compared instead.
            String lastLoadTimeStamp=prefs.getString("pref_last_load_wallpaper","1570007491990");

            Date firstDate = new Date(Long.parseLong(curTimeStamp));
            Date secondDate = new Date(Long.parseLong(lastLoadTimeStamp));

            long diff = firstDate.getTime() - secondDate.getTime();

            // toHours truncates toward zero, so 10,799,999 ms gives 2 and uses the cache, while
            // 10,800,000 ms gives 3 and triggers a refresh. Example: a last load 5 hours ago gives
            // 5 and a fetch; after that fetch the saved timestamp is current, the difference is 0,
            // and loadData(false) takes the cache branch.
            long differenceInHour=TimeUnit.MILLISECONDS.toHours(diff);

            DebugLog.debug("curTimeStamp","Difference=>"+differenceInHour);

            // Cached data younger than 3 hours is used without a server call
            if(differenceInHour < 3){
                loadOfflineCategories();
            }else {
                progressLayout.setVisibility(View.VISIBLE);
                if(isCallWallPaperApi){
                    fetchWallpapersFromServer();
                }
                else {
                    progressLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        else {
            // Without cached categories and without a network there is nothing to show, so only
            // the retry panel and a toast appear.
            if (!InternetUtil.isNetworkAvailable(this)) {
                progressLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                Toast.makeText(this, "Internet not available", Toast.LENGTH_SHORT).show();
            } else {
                if(isCallWallPaperApi){
                    fetchWallpapersFromServer();
                }
                else {
                    progressLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Finds the toolbar's title view as the first child TextView whose text equals the toolbar
     * title, then restyles only that view. If the title is null, no child matches and nothing
     * changes.
     */
    public void applyToolbarTitleFont() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                CharSequence t = tv.getText();
                if (t.equals(toolbar.getTitle())) {
                    tv.setTextSize(18);
                    setTitleTypeface(this, tv);
                    break;
                }
            }
        }
    }

    /**
     * The request is asynchronous. On success, the timestamp is saved and the cache written before
     * loadData(false) runs, so loadData sees a fresh timestamp and reads what was just stored.
     */
    public final void fetchWallpapersFromServer() {
        APIClient.ApiInterface apiService = APIClient.getClient().create(APIClient.ApiInterface.class);
        Call<JsonObject> call = apiService.getWallPaper("5", "0");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                DebugLog.debug("Test", "onResponse");
                DebugLog.debug("RetrofitResponce", "" + response.body());
                if (response.isSuccessful()) {
                    DebugLog.debug("Test", "onResponse Successful");
                    try {
                        //parse Wallpaper API from Server
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        String curTimeStamp=String.valueOf(System.currentTimeMillis());
                        // parseCategoryJson catches its own JSONException, so this timestamp is
                        // kept and loadData(false) still runs even when parsing stops partway.
                        prefs.putString("pref_last_load_wallpaper",curTimeStamp);
                        parseCategoryJson(jsonObject);//parse category list and cache data
                        loadData(false);
                        progressLayout.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        DebugLog.debug("RetrofitResponce", "" + e.getMessage());
                        e.printStackTrace();
                        progressLayout.setVisibility(View.GONE);
                        retryLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    DebugLog.debug("Test", "onResponse Fali");
                    progressLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(WallpaperActivity.this, "Something went wrong try again later", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                DebugLog.debug("Test", "onFailure");
                progressLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                Toast.makeText(WallpaperActivity.this, "Something went wrong try again later", Toast.LENGTH_LONG).show();
                DebugLog.debug("RetrofitResponce", "Error :  " + t.getMessage());
                // Falls back to whatever categories are cached; with none, loadOfflineCategories
                // shows retry and a toast.
                loadOfflineCategories();
            }
        });
    }

    /**
     * Splits the response into one cached array of category summaries (id, name, wallpaper_count)
     * and one cached wallpaper array per category, keyed by category name. Relative thumb names
     * become full paths by prefixing the response's base paths: a big_image_path of "p/" and a
     * big_thumb of "a.jpg" become "p/a.jpg".
     */
    public void parseCategoryJson(JSONObject jsonObject) {
        try {
            // The value is discarded, but getString still throws when the key is absent, which
            // aborts the whole parse.
            jsonObject.getString("category_image_path");
            String wallpaperBigPath=jsonObject.getString("big_image_path");
            String wallpaperSmallPath=jsonObject.getString("small_image_path");

            JSONArray dataJsonArray = jsonObject.getJSONArray("data");
            DebugLog.debug("setNewJsonData", "" + dataJsonArray);
            JSONArray setNewJsonData = new JSONArray();

            for (int i = 0; i < dataJsonArray.length(); i++) {
                JSONObject catJson = dataJsonArray.getJSONObject(i);
                String id = catJson.getString("id");
                // Entries with this id go into neither the category list nor the wallpaper cache.
                if(!id.equalsIgnoreCase("43")){
                    String name = catJson.getString("name");
                    int wallCount = catJson.getInt("wallpaper_count");
                    JSONObject mOb=new JSONObject();
                    mOb.put("id",id);
                    mOb.put("name",name);
                    mOb.put("wallpaper_count",wallCount);
                    setNewJsonData.put(mOb);

                    JSONArray wallpaperJsonArray = catJson.getJSONArray("wallpaper");
                    DebugLog.debug("TotalTheme", wallpaperJsonArray.toString());
                    for(int j=0;j < wallpaperJsonArray.length();j++ ){
                        JSONObject wallpaperObject=wallpaperJsonArray.getJSONObject(j);
                        String hd_thumb=wallpaperObject.getString("big_thumb");
                        String small_thumb=wallpaperObject.getString("small_thumb");
                        wallpaperObject.put("big_thumb",wallpaperBigPath+hd_thumb);
                        wallpaperObject.put("small_thumb",wallpaperSmallPath+small_thumb);
                    }

                    // Saved under the category name, which every later lookup uses, so two
                    // categories with the same name share one cache entry.
                    CacheHelper.saveWallpaperJson(this,wallpaperJsonArray.toString(),name);
                }
            }
            // Written only after every category's wallpapers, so an exception partway leaves
            // earlier wallpaper arrays saved but the category list unchanged.
            CacheHelper.saveCategoryJson(this,setNewJsonData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void setTitleTypeface(Context context, TextView textView) {
        // Creates the typeface from assets on every call; the asset must exist or createFromAsset
        // fails.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf"));
    }

    /**
     * Appends the cached categories to categories and shows them. Callers from loadData have
     * already reset the list. If parsing returns null, the progress panel is hidden and neither
     * retry nor the grid appears.
     */
    public final void loadOfflineCategories(){
        String offlineCat =CacheHelper.getCategoryJson(WallpaperActivity.this);
        DebugLog.debug("offlineCat", "offlineCat : " + offlineCat);
        if(offlineCat != null){
            ArrayList<Category> tabJsonBeans=CacheHelper.parseCategories(offlineCat);
            progressLayout.setVisibility(View.GONE);
            if (tabJsonBeans != null) {
                categories.addAll(tabJsonBeans);
                showCategories();
            } else {
                DebugLog.debug("tabJsonBeans", "tabJsonBeans == null");
            }
        }
        else {
            progressLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
            Toast.makeText(this, "Internet not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires at least one category, since the first one is read with categories.get(0). Every
     * category starts as not loading, complete and not failed; then the first category's cached
     * wallpapers decide its real state.
     */
    public void showCategories(){
        categoryAdapter = new CategoryAdapter2(WallpaperActivity.this,categories,this);
        categoryRecycler.setAdapter(categoryAdapter);

        firstLoadedMap = new HashMap<>();
        loadingMap = new HashMap<>();
        failedMap = new HashMap<>();

        for (Category category : categories) {
            loadingMap.put(category.getName(), false);
            firstLoadedMap.put(category.getName(), true);
            failedMap.put(category.getName(), false);
        }

        String catJson = CacheHelper.getWallpaperJson(this,categories.get(0).getName());
        DebugLog.log("tag", "First Time Size s=>" + categories.get(0).getName());
        // Without cached wallpapers for the first category, the grid gets no adapter, scroll
        // listener or span lookup.
        if (catJson != null) {
            if (currentWallpapers == null) currentWallpapers = new ArrayList<>();
            else if (currentWallpapers.size() > 0) currentWallpapers.clear();
            selectedIndex=0;
            currentWallpapers.addAll(CacheHelper.parseWallpapers(catJson,categories.get(0).getName()));

            // Example: with 20 cached wallpapers and a wallpaper_count of 45, the category is
            // marked incomplete so scrolling can fetch more; with 45 of 45 it is complete and no
            // request is made.
            if(currentWallpapers.size() != categories.get(0).getWallpaperCount()){
                firstLoadedMap.put(categories.get(0).getName(), false);
            }else {
                firstLoadedMap.put(categories.get(0).getName(), true);
            }
            markDownloadedWallpapers();
            DebugLog.log("tag", "First Time Size=>" + currentWallpapers.size());
            wallpaperAdapter = new WallpaperAdapter2(this, currentWallpapers);
            wallpaperRecycler.setAdapter(wallpaperAdapter);
            // Registered only once here and always reading selectedIndex and currentWallpapers, so
            // it also serves categories chosen later through onCategoryClick.
            wallpaperRecycler.m(new RecyclerView.t() {

                @Override
                public void a(RecyclerView recyclerView, int newState) {
                    super.a(recyclerView, newState);
                }

                @Override
                public void b(RecyclerView recyclerView, int dx, int dy) {
                    super.b(recyclerView, dx, dy);

                    DebugLog.debug("metchList", categories.get(selectedIndex).getWallpaperCount() + "    " + currentWallpapers.size());

                    // Unboxing requires the name to be a key in both maps; showCategories adds
                    // every category name.
                    boolean loading = loadingMap.get(categories.get(WallpaperActivity.this.selectedIndex).getName());
                    boolean firstLoad = firstLoadedMap.get(categories.get(WallpaperActivity.this.selectedIndex).getName());

                    // Load the next page once the last item of an incomplete category is visible
                    if (!loading) {
                        // A page is requested only when no request is in flight, the category is
                        // incomplete, the count still differs from wallpaper_count, and
                        // gridLayoutManager.b2() equals the last index of currentWallpapers.
                        if (!firstLoad) {
                            if (categories.get(WallpaperActivity.this.selectedIndex).getWallpaperCount() != currentWallpapers.size()) {

                                if (gridLayoutManager != null) {

                                    if (gridLayoutManager.b2() == currentWallpapers.size() - 1) {
                                        loadMoreWallpapers();
                                    }
                                }
                            }
                        }
                    }
                }
            });

            // Items for which wallpaperAdapter.h returns 0 take one of the two grid columns, and
            // those returning 4 take both columns.
            gridLayoutManager.i3(new GridLayoutManager.c_2() {
                @Override
                public int f(int position) {
                    switch (wallpaperAdapter.h(position)) {
                        case 0:
                            return 1;
                        case 4:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });
        }
        // Runs whether or not the first category had cached wallpapers.
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Marks each wallpaper downloaded according to whether a file exists at its local path;
     * callers run it after every refill and before building the adapter.
     */
    public final void markDownloadedWallpapers() {
        for (int i = 0; i < currentWallpapers.size(); i++) {
            File wallOutput = new File(currentWallpapers.get(i).getLocalPath());
            if (wallOutput.exists())
                currentWallpapers.get(i).setDownloaded(true);
            else currentWallpapers.get(i).setDownloaded(false);
        }
    }
    @Override
    public void onCategoryClick(View view, int position) {
        String catJson = CacheHelper.getWallpaperJson(this,categories.get(position).getName());
        if(categoryRecycler !=null){
            categoryRecycler.s1(position);
        }
        if (catJson != null) {
            if (currentWallpapers == null) currentWallpapers = new ArrayList<>();
            else if (currentWallpapers.size() > 0) currentWallpapers.clear();
            selectedIndex = position;
            currentWallpapers.addAll(CacheHelper.parseWallpapers(catJson,categories.get(position).getName()));

            if(currentWallpapers.size() != categories.get(position).getWallpaperCount()){
                firstLoadedMap.put(categories.get(position).getName(), false);
            }else {
                firstLoadedMap.put(categories.get(position).getName(), true);
            }
            markDownloadedWallpapers();
            wallpaperAdapter = new WallpaperAdapter2(this, currentWallpapers);
            wallpaperRecycler.setAdapter(wallpaperAdapter);
        }
    }


    /**
     * Position, name and id are captured when the request starts, so the callbacks update the
     * category that was requested even if the user switches meanwhile. The loading flag is set
     * before the call so the scroll listener cannot start a duplicate request.
     */
    public void loadMoreWallpapers() {
        final int position=selectedIndex;
        final String cat_id = categories.get(position).getName();
        final int cat_code=categories.get(selectedIndex).getId();
        loadingMap.put(categories.get(position).getName(), true);
        DebugLog.debug("RetrofitResponce", "loadMore");
        APIClient.ApiInterface apiService = APIClient.getClient().create(APIClient.ApiInterface.class);
        prefs.getString("pref_key_language_list", "11,12");
        DebugLog.debug("CategoryId" , " "  + cat_code);
        Call<JsonObject> call = apiService.loadMoreWallPaper("5","1",cat_code+"");
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(WallpaperActivity.this, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                loadingMap.put(categories.get(position).getName(), false);
                firstLoadedMap.put(categories.get(position).getName(), false);
                failedMap.put(categories.get(position).getName(), false);
                if (position == selectedIndex) {
                    wallpaperAdapter.n(currentWallpapers.size());
                }
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {

                        failedMap.put(categories.get(position).getName(), false);
                        JSONObject jsonData=new JSONObject(new Gson().toJson(response.body()));
                        appendWallpaperPage(jsonData,cat_id,position);
                        DebugLog.debug("RetrofitResponce", jsonData.toString());
                    } catch (JSONException e) {
                        loadingMap.put(categories.get(position).getName(), false);
                        e.printStackTrace();
                    }
                } else {
                    loadingMap.put(categories.get(position).getName(), false);
                }
            }
        });
    }

    /**
     * Treats the first entry of data as the requested category, prefixes its thumb names like
     * parseCategoryJson, and appends them to that category's cached array. Example: 20 cached plus
     * a page of 25 saves 45. When the category is still selected, the list is rebuilt from the
     * saved cache and the adapter refreshed.
     */
    public final void appendWallpaperPage(JSONObject jsonObject,String cat_id,int position) {
        if(jsonObject !=null){
            try {

                String wallpaperBigPath=jsonObject.getString("big_image_path");
                String wallpaperSmallPath=jsonObject.getString("small_image_path");

                JSONArray dataJsonArray = jsonObject.getJSONArray("data");

                JSONObject catJson = dataJsonArray.getJSONObject(0);
                JSONArray wallpaperJsonArray = catJson.getJSONArray("wallpaper");

                String oldWallPaper= CacheHelper.getWallpaperJson(WallpaperActivity.this,cat_id);
                DebugLog.debug("loadMoreData",""+wallpaperJsonArray.length());

                // Builds on the cached array for this category name, so the new page follows the
                // wallpapers already stored.
                JSONArray jsonArray = new JSONArray(oldWallPaper);
                DebugLog.debug("loadMoreData",""+jsonArray.length());

                for (int i=0; i < wallpaperJsonArray.length(); i++ ){
                    JSONObject mObj=wallpaperJsonArray.getJSONObject(i);
                    String hdWallPath=mObj.getString("big_thumb");
                    String smallWallPath=mObj.getString("small_thumb");
                    mObj.put("big_thumb",wallpaperBigPath+hdWallPath);
                    mObj.put("small_thumb",wallpaperSmallPath+smallWallPath);
                    jsonArray.put(mObj);
                }
                DebugLog.debug("loadMoreData",""+jsonArray.length());
                CacheHelper.saveWallpaperJson(WallpaperActivity.this,jsonArray.toString(),cat_id);
                String updatedWallpaper= CacheHelper.getWallpaperJson(WallpaperActivity.this,cat_id);

                DebugLog.debug("loadMoreData",updatedWallpaper);

                if (updatedWallpaper != null) {
                    if (position == selectedIndex) {
                        if (currentWallpapers != null) {
                            currentWallpapers.clear();
                        } else {
                            currentWallpapers = new ArrayList<>();
                        }
                        currentWallpapers.addAll(CacheHelper.parseWallpapers(updatedWallpaper,cat_id));
                        markDownloadedWallpapers();
                        wallpaperAdapter.m();
                        // Marked complete after any appended page, so no further page is requested
                        // until onCategoryClick recomputes the category from its count.
                        firstLoadedMap.put(categories.get(position).getName(), true);
                    }
                }
                loadingMap.put(categories.get(position).getName(), false);

                DebugLog.debug("newJsonArray",jsonArray.toString());
            } catch (JSONException e) {
                loadingMap.put(categories.get(position).getName(), false);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if (deepLinkUri != null) {
                DebugLog.log("DeepLink", "Back From dataFromDipLink  : " + deepLinkUri.toString());
            } else {
                DebugLog.log("DeepLink", "Deep Link Null  : ");
                boolean isRaViSdk = false;
                if (getIntent().hasExtra("ravSdk")) {
                    isRaViSdk = true;
                }
                if (isRaViSdk) {
                    if (MyApplication.appContext == null) {
                        b.i.e.a_2.l(WallpaperActivity.this);
                        return;
                    }
                } else {
                    startActivity(new Intent(WallpaperActivity.this, HomeActivity.class));
                }
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if(MyApplication.unityPlayerActivity == null && MyApplication.appContext != null){
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
            }
            if (!MyApplication.admobBannerMethod.equalsIgnoreCase("0")) {
                if (MyApplication.getInstance().bannerAd != null) {
                    View adView = MyApplication.getInstance().bannerAd.getBannerView();
                    if (adView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
