/*
 * Shows one category of video themes in a two-column grid and keeps each item's download state in
 * step with files on disk. Cached JSON is read on a background task, parsed into sourceThemes,
 * copied into themeList and checked against the sound, theme and bundle files. setupAdapter then
 * builds the grid. Scrolling near the end fetches one more page from the API and appends it to the
 * category cache and the "searchlist" cache, and the list is rebuilt from that cache. Download
 * callbacks from outside the class change the per-item downloading, progress and offline flags and
 * refresh the affected rows.
 */
package com.lanmefen.international.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.R;
import com.lanmefen.international.adapter.videoadapter.VideoAdapter;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.model.CategoryModel;
import com.lanmefen.international.model.MbitThemesModel;
import com.lanmefen.international.networking.RequestHandler;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.lanmefen.international.seeallactivity.MbitInternationMainActivity;
import com.lanmefen.international.support.EPreferences;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.support.SaveJsonUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Depends on onAttach having run before any loading, because it sets context and the static
 * preferences that the loaders read; lazyLoad from LazyBaseFragment is the entry point that starts
 * loading.
 */
public class MbitThemeFragment extends LazyBaseFragment {


    /**
     * Created in setupAdapter, so it stays null until the first load finishes; every callback that
     * uses it checks for null first, except the load-more failure path.
     */
    public VideoAdapter adapter;
    /**
     * Set to true when a load-more request fails and back to false when a response succeeds;
     * nothing in this class reads it.
     */
    public boolean loadFailed = false;

    /**
     * Static, so every instance shares the value last set in onAttach.
     */
    public static EPreferences preferences;

    /**
     * Holds the rows the adapter shows; syncThemeList replaces it with a new list holding the same
     * model objects as sourceThemes.
     */
    public ArrayList<MbitThemesModel> themeList = new ArrayList<>();
    /**
     * Holds the themes parsed from the cached JSON; its size is compared with totalCount to decide
     * whether more pages remain.
     */
    public ArrayList<MbitThemesModel> sourceThemes = new ArrayList<>();

    public Context context;
    public RelativeLayout loadingLayout;
    public LinearLayout offlineLayout;
    public Button retryButton;
    public RequestHandler requestHandler;
    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;


    public float downloadProgress = -1;
    /**
     * A value of 0 makes loading read the "newRelease" cache every time; any other value reads the
     * cache named by categoryKey, and only while themeList is empty.
     */
    public int type = -1;
    /**
     * Names the JSON cache entry for this category and is the key for its saved scroll position in
     * MyApplication.particleBundleMap.
     */
    public String categoryKey;
    /**
     * A value of -1 means no total is known, and the offline loader then treats the category as
     * fully loaded.
     */
    public int totalCount;
    /**
     * Sent with load-more requests; -1 turns off loading more on scroll.
     */
    public int categoryId;
    /**
     * Starts true so the scroll listener requests nothing until the offline loader finds fewer
     * cached themes than totalCount.
     */
    public boolean allLoaded = true;
    /**
     * Stops overlapping load-more requests: set before the call is queued and cleared when the
     * response is handled or fails.
     */
    public boolean loading = false;
    /**
     * Set to 0 when the list holds exactly one theme; nothing else in this class reads it.
     */
    public int selectedIndex = -1;


    /**
     * Creates the RequestHandler that every instance uses; the category constructor chains to this
     * one so it is always created.
     */
    public MbitThemeFragment() {
        requestHandler = new RequestHandler();
    }

    /**
     * Reads key, id and total from the category model; the id and total are strings parsed with
     * Integer.parseInt, so a non-numeric value throws NumberFormatException here.
     */
    public MbitThemeFragment(CategoryModel categoryModel, int type) {
        this();
        this.categoryKey = categoryModel.getCategoryId();
        this.categoryId = Integer.parseInt(categoryModel.getTitle());
        this.totalCount = Integer.parseInt(categoryModel.getIconUrl());
        this.type = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Only inflates the shared listing layout and finds its views; no data is loaded here, so
     * loadingLayout stays in its layout state until loadData or the background task hides it.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.debug("VideoAds","onCreateView");
        View view = getLayoutInflater().inflate(R.layout.item_common_listing, container, false);
        loadingLayout = view.findViewById(R.id.relativeLoadingLayout);
        recyclerView = view.findViewById(R.id.recycleview);
        offlineLayout = view.findViewById(R.id.offlineLayout);
        retryButton = view.findViewById(R.id.retryButtton);
        // Needs retryButton, so it has to run after the findViewById calls above.
        addListener();
        return view;
    }

    /**
     * Chooses between reloading from cache and reusing the list already in memory. For example, a
     * category fragment that already holds 20 themes skips the disk read and only rebuilds the
     * adapter.
     */
    public final void loadData() {
        if (type == 0) {
            new MbitThemeFragment.saveDataOffline().execute();
        } else {
            // The null check guards the size call, but a null list falls to the else branch and
            // setupAdapter then calls size on it.
            if (themeList != null && themeList.size() == 0) {
                new MbitThemeFragment.saveDataOffline().execute();
            } else {
                setupAdapter();
                loadingLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Handles only request code 111: if the app may now write system settings, it clears the
     * adapter's cached entry and hides the row at the adapter's pendingPosition.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            if (Settings.System.canWrite(getActivity())) {
                VideoAdapter.setAsRingtone(VideoAdapter.currentPath, getActivity());
                themeList.get(adapter.expandedPosition).setVisible(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Decides for each non-ad row whether it can be used offline. Example: sound and theme files
     * both exist and Theme_Info is empty, so the row is available; with a non-empty Theme_Info the
     * bundle file must exist as well. Missing sound or theme files always mean not available, and
     * downloading is cleared in every case.
     */
    public final void updateAvailableOffline() {
        resetState();
        boolean IsInPref = false;
        // The preference string is searched for the animation file name in square brackets. The
        // result is only logged and does not change the availability decision.
        String inPrefString = preferences.getString("pref_key_download_done", "");
        for (int j = 0; j < themeList.size(); j++) {
            if (!themeList.get(j).isAd()) {
                File ZipFile = new File(themeList.get(j).getPackageName());
                File ThemeFile = new File(themeList.get(j).getDownloadUrl());
                File Binfile = new File(themeList.get(j).getDescription());

                if (inPrefString.contains("[" + themeList.get(j).getName() + "]")) {
                    IsInPref = true;
                }

                if (ZipFile.exists() && ThemeFile.exists()) {
                    Log.debug("TTT" , "SoundFile.exists() && IsInPref == " + IsInPref);

                    Log.debug("setAvailableOffline" , themeList.get(j).getAuthor() + "   " + Binfile.exists());
                    Log.debug("setAvailableOffline" , "Bundle path   " + Binfile.getAbsolutePath());
                    // A non-empty Theme_Info means the theme needs a bundle file, so a missing
                    // bundle marks the row unavailable even when the other two files exist.
                    if (!(themeList.get(j).getAuthor().equalsIgnoreCase("")) && !(Binfile.exists())) {
                        Log.debug("TTT" , "AnimFile.exists() NOT");
                        themeList.get(j).setPremium(false);
                        themeList.get(j).setVisible(false);
                    } else {
                        Log.debug("TTT" , "AnimFile.exists() && IsInPref == " + IsInPref);
                        themeList.get(j).setPremium(false);
                        themeList.get(j).setVisible(true);
                    }
                } else {
                    Log.debug("TTT" , "SoundFile.exists() NOT");
                    themeList.get(j).setPremium(false);
                    themeList.get(j).setVisible(false);
                }
            }
        }
    }

    public final void resetState() {

    }

    /**
     * Hides the loading view first, so an empty list returns with no loader and no adapter; in
     * that case adapter stays null.
     */
    public final void setupAdapter() {
        Log.debug("TTT", "settingAdapter() called");
        loadingLayout.setVisibility(View.GONE);
        if (themeList.size() == 0) {
            return;
        }
        if (themeList.size() == 1) {
            selectedIndex = 0;

        }
        Log.debug("TTT", "settingAdapter -->> mMusicDatas Loop");
        gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Adds a 10-pixel decoration on each call, so a second call stacks another decoration on
        // top of the first.
        recyclerView.addItemDecoration(new SpacesItemDecoration(10));
        adapter = new VideoAdapter(context, themeList, false, this);
        recyclerView.setAdapter(adapter);
        // Saves a scroll position for each category and asks for the next page. It only does so
        // when no request is in flight, more pages are expected, the category id is not -1, the
        // source count differs from totalCount and the p2() value has reached the last row index.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                Log.info("metchList", totalCount + "    " + sourceThemes.size());
                if (layoutManager != null) {
                    // Stores the r2() value under categoryKey so a later setupAdapter for the same
                    // category can scroll back to it.
                    MyApplication.particleBundleMap.put(categoryKey, layoutManager.findLastVisibleItemPosition());

                }
                if (!loading && !allLoaded && categoryId != -1) {
                    if (totalCount != sourceThemes.size()) {
                        Log.info("loadMore", "true : " + layoutManager.findLastCompletelyVisibleItemPosition() + "   " + (themeList.size()- 1));
                        if (layoutManager.findLastCompletelyVisibleItemPosition() >= themeList.size() - 1) {
                            loadMore();
                        }
                    }
                }
            }
        });

        try {
            // If no saved value exists or the lookup throws, the catch scrolls to the top.
            recyclerView.scrollToPosition(MyApplication.particleBundleMap.get(categoryKey));
        } catch (Exception e) {
            recyclerView.scrollToPosition(0);
            e.printStackTrace();
        }

        // View type 0 takes one of the two columns and type 4 takes the full row width.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type1 = adapter.getItemViewType(position);
                switch (type1) {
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

    /**
     * Spaces the two-column grid by position parity. With spacing 10, even positions get left 0
     * and right 5, odd positions get left 5 and right 0, so the two neighbours together leave a
     * 10-pixel gutter, and every row gets a 10-pixel bottom margin.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // The layout position decides the column. A full-width item counts toward the parity
            // as well, so the items that follow it swap sides.
            int position = parent.getChildLayoutPosition(view);
            outRect.bottom = spacing;
            if (position % 2 == 0) {
                outRect.left = 0;
                outRect.right = spacing / 2;
            } else {
                outRect.left = spacing / 2;
                outRect.right = 0;
            }
        }
    }

    /**
     * Adds topSpacing above the first three positions only; topSpacing is never set in this class,
     * so it keeps its default of 0.
     */
    public class SpacesItemDecorationWallpaper extends RecyclerView.ItemDecoration {

        public int topSpacing;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildLayoutPosition(view);

            if (position == 0 || position == 1 || position == 2) {
                outRect.top = topSpacing;
            }

        }
    }

    /**
     * Deletes the file at the given path when it exists and does nothing otherwise; the result of
     * delete is ignored.
     */
    public void deleteFileIfExists(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            file = new File(fileName);
            file.delete();
        }
    }

    /**
     * Deletes the file only when it exists and its length differs from the expected size. Example:
     * a 1,000-byte file with an expected size of 1,200 is deleted, while a 1,200-byte file is
     * kept.
     */
    public void deleteFileIfSizeMismatch(String FilePath, long Size) {
        final File BundleFile = new File(FilePath);

        // Despite its name, the flag is true when the sizes match, so the deletion below runs on
        // false.
        boolean BundleFileMismatch = (BundleFile.length() == Size);

        if (BundleFile.exists()) {
            if (!BundleFileMismatch) {
                BundleFile.delete();
            }
        }
    }

    /**
     * Handles a download that did not finish. It changes only rows whose index lies between the
     * o2() and r2() values and is less than the list size. Each matching row is reset, the sound
     * file is deleted on a size mismatch and the theme file is deleted outright.
     */
    public void markItemNotDownloaded(String animFileName) {
        if (gridLayoutManager != null && adapter != null) {
            int first = gridLayoutManager.findFirstVisibleItemPosition();
            int last = gridLayoutManager.findLastVisibleItemPosition();
            // A value of -1 from either call skips all work.
            if (first != -1 && last != -1) {
                if (recyclerView != null) {
                    for (int i = first; i <= last; i++) {
                        if (i < themeList.size()) {
                            if (!themeList.get(i).isAd() &&
                                    themeList.get(i).getName().equalsIgnoreCase(animFileName)) {
                                themeList.get(i).setPremium(false);
                                themeList.get(i).setVisible(false);
                                adapter.notifyItemChanged(i);

                                deleteFileIfSizeMismatch(themeList.get(i).getPackageName(), themeList.get(i).getSoundSize());
                                deleteFileIfExists(themeList.get(i).getDownloadUrl());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the method above, scans the whole list, so every non-ad row with a matching animation
     * file name, compared ignoring case, is marked offline and rebound.
     */
    public void markItemDownloaded(String animFileName) {
        if (gridLayoutManager != null && adapter != null) {
            gridLayoutManager.findFirstVisibleItemPosition();
            gridLayoutManager.findLastVisibleItemPosition();
            if (recyclerView != null) {
                for (int j = 0; j < themeList.size(); j++) {
                    if (!themeList.get(j).isAd() &&
                            themeList.get(j).getName().equalsIgnoreCase(animFileName)) {
                        themeList.get(j).setPremium(false);
                        themeList.get(j).setVisible(true);
                        adapter.notifyItemChanged(j);
                    }
                }
            }
        }
    }

    /**
     * Marks every matching row across the whole list as downloading, not available and at progress
     * 0, then rebinds it so the progress view shows from the start.
     */
    public void startItemProgress(String AnimFileName) {
        Log.debug("BF", "onProgress() called AnimFileName = " + AnimFileName);
        if (gridLayoutManager != null && adapter != null) {
            int first = gridLayoutManager.findFirstVisibleItemPosition();
            int last = gridLayoutManager.findLastVisibleItemPosition();

            for (int o = 0; o < themeList.size(); o++) {
                if (!themeList.get(o).isAd() &&
                        themeList.get(o).getName().equalsIgnoreCase(AnimFileName)) {
                    themeList.get(o).setPremium(true);
                    themeList.get(o).setVisible(false);
                    themeList.get(o).setDownloadProgress(0);
                    adapter.notifyItemChanged(o);
                }
            }
        }
    }

    /**
     * Updates only matching rows whose index lies between the o2() and r2() values. It sets the
     * views of the bound holder directly instead of calling notifyItemChanged, so frequent
     * progress events do not rebind the row.
     */
    public void updateItemProgress(int totalSize, String animFileName, float progress) {
        if (gridLayoutManager != null && adapter != null) {
            int first = gridLayoutManager.findFirstVisibleItemPosition();
            int last = gridLayoutManager.findLastVisibleItemPosition();
            if (first != -1 && last != -1) {

                if (recyclerView != null) {
                    for (int i = first; i <= last; i++) {
                        if (i < themeList.size()) {
                            if (!themeList.get(i).isAd() &&
                                    themeList.get(i).getName().equalsIgnoreCase(animFileName)) {
                                themeList.get(i).setPremium(true);
                                themeList.get(i).setVisible(false);
                                // The float progress is cut down to an int, so 42.9 is stored and
                                // shown as 42.
                                themeList.get(i).setDownloadProgress((int) progress);
                                // Holder is null for a row that is not currently bound; the model
                                // still gets the new progress, and the row shows it when it is
                                // bound again.
                                VideoAdapter.MyViewHolder holder = (VideoAdapter.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    holder.ivDownload.setVisibility(View.GONE);
                                    holder.progressLayout.setVisibility(View.VISIBLE);

                                    holder.progressPercentText.setVisibility(View.VISIBLE);
                                    holder.indicator.setVisibility(View.VISIBLE);
                                    holder.downloadProgress.setVisibility(View.VISIBLE);
                                    holder.downloadProgress.setProgress((int) progress);

                                    holder.progressPercentText.setText((int) progress + "");

                                    holder.ivDownloadBadge.setVisibility(View.GONE);
                                    holder.ivInfo.setVisibility(View.GONE);

                                    holder.infoPanel.setVisibility(View.GONE);
                                    holder.useThemeText.setVisibility(View.GONE);

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Has to run before loading, because loadData, the background task and loadMore all read
     * context and the static preferences.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        preferences = EPreferences.getInstance(context);
    }

    // Instance Of LazyBaseFragment

    @Override
    public void lazyLoad() {
        loadData();
    }

// Loading More Content

    public void loadMore() {
        // Queues one page request on Retrofit's callback path; the response is handled in
        // handleLoadMoreResponse.
        loading = true;
        Log.info("RetrofitResponce", "loadMore");
        APIClient.ApiInterface apiService =
                APIClient.getClient(context).create(APIClient.ApiInterface.class);
        // Falls back to language codes "1,20" when no language list has been saved.
        String LanguageCodes = preferences.getString("pref_key_language_list", "1,20");
        Log.info("CategoryId"," " + categoryId);
        // Only the language codes and category id come from state; the "5" and "1" arguments are
        // fixed.
        Call<JsonObject> mJsonObjectHeaderCall = apiService.loadMoreList("5", "1", LanguageCodes, categoryId + "");
        mJsonObjectHeaderCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> responce) {

                JSONObject jsonObject;
                if (responce.isSuccessful()) {
                    try {
                        loadFailed = false;
                        // Gson turns the response body back into text so it can be parsed with
                        // org.json; when the body does not parse, the catch only clears loading.
                        jsonObject = new JSONObject(new Gson().toJson(responce.body()));
                        handleLoadMoreResponse(jsonObject);
                        Log.info("RetrofitResponce", jsonObject.toString());
                    } catch (JSONException e) {
                        loading = false;
                        e.printStackTrace();
                    }
                } else {
                    loading = false;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Resets both flags so the next scroll can try again. It then refreshes the
                // position equal to the list size, one past the last theme.
                Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                loading = false;
                allLoaded = false;
                loadFailed = true;
                adapter.notifyItemChanged(themeList.size());
            }
        });

    }

    /**
     * Reads the cached JSON off the main thread, fills sourceThemes and themeList and marks
     * offline availability, then builds the grid on the main thread in onPostExecute.
     */
    public class saveDataOffline extends AsyncTask<Void, Void, Boolean> {


        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // Type 0 reads the "newRelease" entry and never changes allLoaded. Other types read
            // the categoryKey entry and set allLoaded from the size check.
            if (type == 0) {
                String data = SaveJsonUtils.readMbitThemeJson("newRelease");
                if (data != null) {
                    sourceThemes = new ArrayList<>();
                    // A null result leaves sourceThemes empty and themeList unchanged.
                    ArrayList<MbitThemesModel> list = SaveJsonUtils.parseMbitThemes(data, context);
                    if (list != null) {
                        Log.debug("EEE","NTRead!=null");
                        sourceThemes.addAll(list);
                        syncThemeList();
                        updateAvailableOffline();
                    }
                } else {
                    return false;
                }
            } else {
                Log.debug("WWW" , "manageOfflineCatData() called");
                String ReadJSONString = SaveJsonUtils.readMbitThemeJson(categoryKey);
                if (ReadJSONString != null) {
                    sourceThemes = new ArrayList<>();
                    sourceThemes.addAll(SaveJsonUtils.parseMbitThemes(ReadJSONString, context));
                    // Example: totalCount 50 with 30 cached themes sets allLoaded to false and
                    // allows paging; totalCount -1 or an exact match sets it to true.
                    if (totalCount != -1 && sourceThemes.size() != totalCount) {
                        allLoaded = false;
                    } else {
                        allLoaded = true;
                    }
                    syncThemeList();
                    updateAvailableOffline();
                }
            }
            // Returns false only when the type-0 cache is missing; onPostExecute ignores the
            // result either way.
            return true;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Runs even when nothing was read, so the loader is always hidden, and setupAdapter
            // returns early on an empty list.
            loadingLayout.setVisibility(View.GONE);
            setupAdapter();
        }
    }

    // Sync theme list

    public final void syncThemeList() {
        try {

            // The list shares its element objects with sourceThemes, so flag changes on a
            // model are seen through both lists.
            if (themeList == null) {
                themeList = new ArrayList<>();
            }
            themeList.clear();
            for (int i = 0; i < sourceThemes.size(); i++) {
                themeList.add(sourceThemes.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Appends one page of themes to the stored caches. Every relative path in the page is made
     * absolute with the base paths sent in the response, both caches are saved again, and
     * sourceThemes and themeList are rebuilt from the saved category cache.
     */
    public final void handleLoadMoreResponse(JSONObject jsonObject) {
        String DownloadPath_Thumnail_Big;
        String DownloadPath_Thumnail_Small;
        String DownloadPath_SoundFile;
        String BUnlePath;
        String CategoryName;
        int itemPos = themeList.size();
        if (jsonObject != null) {
            try {
                CategoryName = jsonObject.getString("category_path");
                BUnlePath = jsonObject.getString("bundle_path");
                DownloadPath_Thumnail_Big = jsonObject.getString("thumb_big_path");
                DownloadPath_Thumnail_Small = jsonObject.getString("thumb_small_path");
                DownloadPath_SoundFile = jsonObject.getString("sound_path");
                // Only the themes of the first entry in "data" are read; any other entries are
                // ignored.
                JSONArray VideoCategoryList = jsonObject.getJSONArray("data").getJSONObject(0).getJSONArray("themes");
                // The category cache and the "searchlist" cache are read as JSON arrays, and the
                // new page is appended to both of them.
                String data = SaveJsonUtils.readMbitThemeJson(categoryKey);
                String newlistdata = SaveJsonUtils.readMbitThemeJson("searchlist");
                Log.info("loadMoreData",""+VideoCategoryList.length() );
                JSONArray newJsonArray = new JSONArray(data);
                JSONArray newListJsonArray = new JSONArray(newlistdata);
                Log.info("loadMoreData",""+newJsonArray.length() );

                for (int y = 0; y < VideoCategoryList.length(); y++) {
                    JSONObject object = VideoCategoryList.getJSONObject(y);

                    String Thumnail_Big = object.getString("Thumnail_Big");
                    String Thumnail_Small = object.getString("Thumnail_Small");String Theme_Info;
                    String SoundFile = object.getString("SoundFile");
                    // Theme_Info is null or empty for themes without a bundle. It is stored as "",
                    // which the offline check treats as needing no bundle file; otherwise
                    // bundle_path is put in front, so with a bundle_path of "B/" a value of
                    // "x.bin" becomes "B/x.bin".
                    if (!object.isNull("Theme_Info")) {
                        Theme_Info = object.getString("Theme_Info");
                        if (Theme_Info.equals("")) {
                            object.put("Theme_Info", "");
                        } else {
                            object.put("Theme_Info", BUnlePath + Theme_Info);
                        }
                    } else {
                        object.put("Theme_Info", "");
                    }

                    // Each file name gets its base path in front, the same way Theme_Info gets
                    // bundle_path.
                    object.put("Thumnail_Big", DownloadPath_Thumnail_Big + Thumnail_Big);
                    object.put("Thumnail_Small", DownloadPath_Thumnail_Small + Thumnail_Small);
                    object.put("SoundFile", DownloadPath_SoundFile + SoundFile);
                    // Appends the same JSONObject to both arrays, so both caches store the
                    // prefixed paths.
                    newJsonArray.put(VideoCategoryList. get(y));
                    newListJsonArray.put(VideoCategoryList.get(y));
                }
                Log.info("loadMoreData",""+newJsonArray.length() );
                // Saves before reading back, so the list that is parsed next already holds the new
                // page.
                SaveJsonUtils.saveMbitThemeJson(newJsonArray.toString(), categoryKey);
                SaveJsonUtils.saveMbitThemeJson(newListJsonArray.toString(), "searchlist");
                String list = SaveJsonUtils.readMbitThemeJson(categoryKey);
                Log.info("loadMoreData",""+list );
                if (list != null) {
                    if (sourceThemes != null) {
                        sourceThemes.clear();
                    }
                    sourceThemes = new ArrayList<>();
                    sourceThemes.addAll(SaveJsonUtils.parseMbitThemes(list, context));
                    syncThemeList();
                    adapter.notifyDataSetChanged();

                    // After one successful page both flags stop further paging. allLoaded stays
                    // true until the offline loader sets it again.
                    allLoaded = true;
                    loading = false;
                    Log.info("afterAddData",""+themeList.size() );
                }
                Log.info("newJsonArray", newJsonArray.toString());
            } catch (JSONException e) {
                loading = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * The retry button only switches between the loading view and the offline view based on
     * network state, and counts the attempt in MyApplication's clickCount.
     */
    public final void addListener() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount += 1;
                // With no network the offline panel stays visible and a toast shows the
                // no-connection text.
                boolean connected = RequestHandler.isOnline(getActivity());
                if (connected) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    offlineLayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_conection), Toast.LENGTH_SHORT).show();
                    loadingLayout.setVisibility(View.GONE);
                    offlineLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Clears the playing flag of the row the adapter recorded as playing and refreshes the whole
     * list; any exception from a stale index is caught and logged.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adapter != null) {
                try {
                    // A negative playingPosition means nothing is playing, and the list is left
                    // alone.
                    if (adapter.activePosition >= 0) {
                        themeList.get(adapter.activePosition).setPlaying(false);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops and resets the host activity's media player when it is playing, so audio does not keep
     * going while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            // Casts the host to MbitInternationMainActivity; only IllegalStateException from the
            // player is caught here.
            if (((MbitInternationMainActivity) getActivity()).mediaPlayer != null) {
                if (((MbitInternationMainActivity) getActivity()).mediaPlayer.isPlaying()) {
                    ((MbitInternationMainActivity) getActivity()).mediaPlayer.stop();
                    ((MbitInternationMainActivity) getActivity()).mediaPlayer.reset();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
