/*
 * Shows a vertical list of how-to entries, each with a name, an app version and a list of text
 * lines. Data comes first from a locally stored "HowToUse" JSON file, and the server is asked only
 * when that file is absent. In that case prefixThumbnailUrls writes the response to that same
 * local file, which is then read back, so the list is always built from the stored copy. The
 * themes list is replaced on each parse and handed to HowToUseAdapter, while loadingLayout and
 * retryLayout are toggled so that at most one of them is visible.
 */
package com.lanmefen.international.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.HowToUseAdapter;
import com.lanmefen.international.model.HowToUseModel;
import app.media.AppLog;
import app.media.OfflineAssetStore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.r15.provideomaker.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HowUseActivity extends AppCompatActivity implements View.OnClickListener {

    public RecyclerView themeList;
    /**
     * Rebuilt from scratch by every parseThemeJson call. It is null until the first parse, which
     * always happens before showThemeList reads it.
     */
    public ArrayList<HowToUseModel> themes;
    public LinearLayout retryLayout;
    public RelativeLayout loadingLayout;


    /**
     * Retry repeats the full network fetch, not the local read, and can be pressed any number of
     * times; each press enqueues a new request.
     */
    public final void setupRetryButton() {
        findViewById(R.id.btnRetry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchThemesFromServer();
            }
        });
    }

    public final void bindViews() {
        themeList = findViewById(R.id.recyclerView);
        retryLayout = findViewById(R.id.llRetry);
        loadingLayout = findViewById(R.id.rl_loading_pager);
    }

    /**
     * A cached file wins even if it is old; the server is contacted only when readSlideshowJson
     * returns null.
     */
    public final void loadThemes() {

        String data = OfflineAssetStore.readSlideshowJson("HowToUse");
        if (data != null) {
            parseThemeJson(data);
            showThemeList();
        } else
            fetchThemesFromServer();
    }

    public final void initData() {

        loadThemes();
    }

    public final void fetchThemesFromServer() {

        loadingLayout.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.GONE);

        // The four request values are sent as fixed strings. The callbacks run after this method
        // returns, so the loading view stays up until one of them fires.
        APIClient.ApiInterface apiService = APIClient.createApiV4RetrofitAlt(this).create(APIClient.ApiInterface.class);
        String category_id = "20" ;
        String content_name = "1" ;
        String content_length = "50";
        String content_version = "146";

        Call<JsonObject> call2 = apiService.loadMoreList(category_id, content_name, content_length ,content_version);
        call2.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject json = new JSONObject(new Gson().toJson(response.body()));
                        // Writes the HowToUse category to local storage as a side effect; the list
                        // is then built from what the store returns, not from json directly.
                        prefixThumbnailUrls(json);

                        String data = OfflineAssetStore.readSlideshowJson("HowToUse");
                        // If the response held no HowToUse category, nothing was saved and the
                        // store read gives null, so the retry view is shown.
                        if (data != null) {

                            loadingLayout.setVisibility(View.GONE);
                            parseThemeJson(data);
                            showThemeList();

                        } else {

                            showRetryView();
                        }

                        AppLog.logError("RetrofitResponce", json.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                        showRetryView();
                    }
                } else {
                    showRetryView();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showRetryView();
            }
        });
    }

    public final void showRetryView() {
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Creates a new layout manager and adapter on each call, so a later successful fetch fully
     * replaces the list shown before.
     */
    public final void showThemeList() {

        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        themeList.setLayoutManager(mLayoutManager);
        themeList.setAdapter(new HowToUseAdapter(this, themes));
    }

    /**
     * Expects data to be a JSON array of objects with Theme_Name, Theme_Info and App_Version. A
     * missing key or a string that is not an array stops parsing, and the items read so far stay
     * in themes. Thumbnail is always set to an empty string, whatever the stored file holds.
     */
    public final void parseThemeJson(String data) {

        try {

            AppLog.logError("Theme_Info", data);
            themes = new ArrayList<>();
            JSONArray themeArray = new JSONArray(data);
            for (int i = 0; i < themeArray.length(); i++) {
                JSONObject tempTheme = themeArray.getJSONObject(i);

                HowToUseModel theme = new HowToUseModel();
                String theme_name = tempTheme.getString("Theme_Name");
                String theme_info = tempTheme.getString("Theme_Info");
                String version = tempTheme.getString("App_Version");

                theme.setTitle("");
                theme.setImageUrl(version);
                theme.setDescription(theme_name);
                ArrayList<String> infoList = new ArrayList<>();
                AppLog.logError("Theme_Info", theme_info);
                // A Theme_Info value that is not a valid array is logged, and the item is still
                // added, but without its info list.
                try {
                    // Theme_Info holds a JSON array of text lines
                    JSONArray infoArray = new JSONArray(theme_info);
                    for (int j = 0; j < infoArray.length(); j++) {
                        infoList.add(infoArray.getString(j));
                    }
                    theme.setSteps(infoList);
                } catch (JSONException e) {
                    AppLog.logError("Theme_Info", e.getMessage());
                    e.printStackTrace();
                }

                themes.add(theme);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Prepends the server thumbnail path to each HowToUse theme and stores the category
    public void prefixThumbnailUrls(JSONObject response) {
        // Only categories whose Cat_Name equals HowToUse, ignoring case, are touched. For each of
        // their themes, Thumnail_Small becomes thumb_small_path plus the old value; for example,
        // path "p/" and value "a.png" give "p/a.png". The whole modified themes array is then
        // saved under the category name as received.
        try {
            String thumb_small_path = response.getString("thumb_small_path");

            JSONArray themesArray = response.getJSONArray("data");
            for (int i = 0; i < themesArray.length(); i++) {

                JSONObject currentCategory = themesArray.getJSONObject(i);

                String catName = currentCategory.getString("Cat_Name");
                if (catName.equalsIgnoreCase("HowToUse")) {
                    JSONArray currentCatTheme = currentCategory.getJSONArray("themes");
                    for (int j = 0; j < currentCatTheme.length(); j++) {
                        JSONObject tempTheme = currentCatTheme.getJSONObject(j);
                        String thumb_small = thumb_small_path + tempTheme.getString("Thumnail_Small");
                        tempTheme.put("Thumnail_Small", thumb_small);
                    }
                    OfflineAssetStore.saveSlideshowFile(currentCatTheme.toString(), catName);
                }
            }

        } catch (JSONException e) {
            // Any missing key aborts the loop, so a category after the failing element is never
            // reached or saved.
            AppLog.logError("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * bindViews must come before initData, since both the cached path and the network path change
     * the layouts' visibility.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_use);
        bindViews();
        initData();
        // The fetch started by initData delivers its callback only after onCreate returns, so the
        // retry view cannot appear before this listener is set.
        setupRetryButton();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }


}
