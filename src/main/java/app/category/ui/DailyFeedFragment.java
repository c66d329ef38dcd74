/*
 * Shows one category's feed items in a two-column grid, built from JSON files kept on the device
 * by OfflineAssetStore; page 0 reads the "newRelease" file instead of the category's own file.
 * Nothing loads until onFirstVisible runs loadInitialData, which fills allItems, copies it into
 * visibleItems and calls setupAdapter to attach the layout manager, adapter and scroll listener.
 * The scroll listener may call loadMore, which fetches more themes over Retrofit.
 * appendLoadedThemes then adds them to the stored category file and the "searchlist" file, rereads
 * the category file and refreshes the adapter. The flags isLoading, hasMoreData and loadFailed are
 * shared by the scroll listener and the network callbacks.
 */
package app.category.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DailyFeedAdapter;
import audio.tabs.LazyLoadFragment;
import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.model.CategoryItem;
import app.model.DailyFeedItem;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DailyFeedFragment
        extends LazyLoadFragment
{
    /**
     * Set in onAttach and used for toasts, the grid layout manager, item parsing and the network
     * client, so loading must not start before the fragment is attached.
     */
    public Context context;

    /**
     * Stays -1 unless the arguments supply "ThisPage"; only the value 0 selects the new-release
     * data.
     */
    public int page = -1;
    public int categoryId;
    /**
     * Expected item total for the category, compared with allItems.size() before more items are
     * requested.
     */
    public int themeCount;
    public String categoryName;
    public DailyFeedAdapter adapter;

    public RecyclerView recyclerView;
    /**
     * Holds the same items as allItems after refreshVisibleItems. Its size decides whether
     * loadInitialData rereads the stored file and where the scroll listener's last index lies.
     */
    public ArrayList<DailyFeedItem> visibleItems = new ArrayList<>();
    /**
     * This list is handed to DailyFeedAdapter in setupAdapter, so it must be filled before the
     * adapter is built.
     */
    public ArrayList<DailyFeedItem> allItems = new ArrayList<>();
    public RelativeLayout loadingLayout;
    /**
     * Set from the stored item count and by the network callbacks; the scroll listener requests
     * more items only while this is false.
     */
    public boolean hasMoreData = true;
    /**
     * True from the start of loadMore until a parsed response, a JSONException or a failure resets
     * it, which keeps further scroll events from sending a second request.
     */
    public boolean isLoading = false;
    public boolean loadFailed = false;

    /**
     * Category id and theme count go through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException here, before any fragment is shown.
     */
    public static DailyFeedFragment newInstance(CategoryItem categoryItem, int page)
    {
        DailyFeedFragment fragment = new DailyFeedFragment();
        Bundle args = new Bundle();
        args.putString("CategoryName", categoryItem.getName());
        args.putInt("CategoryId", Integer.parseInt(categoryItem.getId()));
        args.putInt("CategoryThemeCount",Integer.parseInt(categoryItem.getThemeCount()));
        args.putInt("ThisPage",page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFirstVisible()
    {
        loadInitialData();
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: page -1, id and count 0 and a null
        // name.
        if (getArguments()!= null)
        {
            categoryName = getArguments().getString("CategoryName");
            categoryId = getArguments().getInt("CategoryId");
            themeCount = getArguments().getInt("CategoryThemeCount");
            page = getArguments().getInt("ThisPage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The two views found below are used later by the loading methods without null checks, so
        // onCreateView must run before onFirstVisible starts loading.
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.fragment_quotes, container, false);

        loadingLayout = view.findViewById(R.id.rl_loading_pager);
        recyclerView = view.findViewById(R.id.rvDailyFeed);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Page 0 always rereads the new-release data. Other pages read the stored category file only
     * while visibleItems is empty; once it is filled, the kept lists are bound to a fresh adapter
     * without reading the file again.
     */
    public final void loadInitialData()
    {
        if (page == 0)
        {
            loadNewReleaseData();
        }
        else
            {
            if (visibleItems != null && visibleItems.size() == 0)
            {
                AppLog.logDebug("TagWall", "If");
                loadOfflineCategoryData();
            }
            else
                {
                AppLog.logDebug("TagWall", "Else");
                setupAdapter();
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void loadOfflineCategoryData()
    {
        AppLog.logDebug("WWW", "manageOfflineCatData() called");
        String loadQuotesData = OfflineAssetStore.readQuotesJson(categoryName);
        // A null read means there is no stored file; nothing else happens, so the loading layout
        // stays visible.
        if (loadQuotesData != null)
        {
            allItems = new ArrayList<>();
            allItems.addAll(OfflineAssetStore.parseWallpaperItems(loadQuotesData, context));
            // Example: with themeCount 20, 20 parsed items give true and 12 give false, and only
            // false lets the scroll listener fetch more. A themeCount of -1 always gives true.
            hasMoreData = (themeCount == -1) || (allItems.size() == themeCount);

            refreshVisibleItems();
            loadingLayout.setVisibility(View.GONE);
            setupAdapter();
        }
    }

    /**
     * An item counts as downloaded only when a file exists at its getFilePath(); setupAdapter runs
     * this first so the new adapter sees current states.
     */
    public final void updateDownloadStates()
    {
        for (int i = 0; i < allItems.size(); i++)
        {
            if (new File(allItems.get(i).getMbitPath()).exists())
            {
                allItems.get(i).setDownloaded(true);
            }
            else
                {
                allItems.get(i).setDownloaded(false);
            }
        }
    }

    public final void loadNewReleaseData()
    {
        AppLog.logDebug("EEE", "CategoryName = " + categoryName);
        // The "newRelease" file is read regardless of categoryName; the no-connection toast
        // appears only when that file cannot be read.
        String news_relese_read = OfflineAssetStore.readQuotesJson("newRelease");
        if (news_relese_read != null)
        {
            allItems = new ArrayList<>();
            ArrayList<DailyFeedItem> theameDetailss = OfflineAssetStore.parseWallpaperItems(news_relese_read, context);
            if (theameDetailss != null)
            {
                AppLog.logDebug("EEE", "NTRead!=null");
                allItems.addAll(theameDetailss);
                refreshVisibleItems();
                loadingLayout.setVisibility(View.GONE);
                setupAdapter();
            }
        }
        else
            {
            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
        }
    }

    public final void setupAdapter()
    {
        AppLog.logDebug("TTT", "settingAdapter() called");
        // With no items, no adapter is attached and the grid stays empty.
        if (allItems.size() == 0)
            return;

        updateDownloadStates();
        AppLog.logDebug("TTT","settingAdapter -->> mMusicDatas Loop");
        // The two-column count matches both the span lookup below and the position parity used by
        // SpacingDecoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context,2);

        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addItemDecoration(new SpacingDecoration(10));
        recyclerView.setHasFixedSize(true);
        adapter = new DailyFeedAdapter(context, allItems,this);
        recyclerView.setAdapter(adapter);
        // view type 0 takes one column, view type 4 spans the whole row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position)
            {
                switch (adapter.getItemViewType(position))
                {
                    case 0:
                        return 1;
                    case 4:
                        return 2;
                    default:return -1;
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // GridLayoutManager extends LinearLayoutManager, so this assignment compiles and
                // the null check covers a RecyclerView without a layout manager.
                LinearLayoutManager myLayoutMangerUse = (GridLayoutManager) recyclerView.getLayoutManager();
                if (myLayoutMangerUse != null)
                {
                    // On every scroll event the value from findLastVisibleItemPosition() is put into the application-wide
                    // imageBucketMap under this category's name, replacing any earlier value.
                    MyApplication.imageBucketMap.put(getCategoryName(DailyFeedFragment.this), myLayoutMangerUse.findLastVisibleItemPosition());
                }

                AppLog.logError("metchList", getThemeCount(DailyFeedFragment.this)+"    "+getAllItems(DailyFeedFragment.this).size());
                AppLog.logError("isLoading",isLoading(DailyFeedFragment.this)+"    "+hasMoreData+"   "+getCategoryId(DailyFeedFragment.this));
                // Example: not loading, hasMoreData false, category id 7, themeCount 20 with 12
                // items, and findLastCompletelyVisibleItemPosition() returning 11 (visibleItems.size() - 1) all hold, so loadMore
                // runs.
                if (!isLoading(DailyFeedFragment.this))
                {
                    if (!hasMoreData && getCategoryId(DailyFeedFragment.this) != -1)
                    {
                        if(getThemeCount(DailyFeedFragment.this)!= getAllItems(DailyFeedFragment.this).size()){
                            AppLog.logError("metchList",myLayoutMangerUse.findLastCompletelyVisibleItemPosition() + "   " + (visibleItems.size() - 1));
                            if (myLayoutMangerUse != null && myLayoutMangerUse.findLastCompletelyVisibleItemPosition() >= visibleItems.size() - 1)
                            {
                                loadMore();
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Builds a new list holding the same item objects in the same order as allItems. Earlier
     * references to visibleItems keep the old list, and any exception is only printed.
     */
    public final void refreshVisibleItems()
    {
        try
        {
            visibleItems = new ArrayList<>();
            visibleItems.clear();
            for (int i = 0; i < allItems.size(); i++)
            {
                visibleItems.add(allItems.get(i));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    public void loadMore()
    {
        // Set before the request is queued so scroll events that arrive while it is pending cannot
        // start another.
        isLoading = true;
        AppLog.logError("RetrofitResponce","loadMore");
        APIClient.ApiInterface apiService = APIClient.createApiV4RetrofitAlt(context).create(APIClient.ApiInterface.class);
        // Three fixed strings are sent together with the category id converted to text.
        Call<JsonObject> call = apiService.loadMoreList("82","1","251",categoryId+"");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
            {
                if (response.isSuccessful())
                {
                    try {
                        loadFailed = false;

                        Gson gson = new Gson();
                        // The Gson body is turned back into text and reparsed with org.json,
                        // because appendLoadedThemes works on JSONObject and JSONArray.
                        JSONObject jsonResponse = new JSONObject(gson.toJson(response.body()));
                        processLoadMoreResponse(DailyFeedFragment.this,jsonResponse,getCategoryName(DailyFeedFragment.this));
                        AppLog.logError("RetrofitResponce",jsonResponse.toString());
                    } catch (JSONException e) {
                        isLoading = false;
                        e.printStackTrace();
                    }

                }
                else
                {
                    isLoading = false;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // After a failure the listener stops paging: hasMoreData false and isLoading false
                // are set, and the adapter is told the current visible count.
                Toast.makeText(getContext(DailyFeedFragment.this), "No Internet Connection!", Toast.LENGTH_SHORT).show();
                isLoading = false;
                hasMoreData = false;
                loadFailed = true;
                adapter.notifyItemChanged(visibleItems.size());
            }
        });
    }

    /**
     * These static accessors let the anonymous listener and callback classes reach this fragment's
     * fields through DailyFeedFragment.this.
     */
    public static ArrayList getAllItems(DailyFeedFragment dailyFeedFragment) {
        return dailyFeedFragment.allItems;
    }

    public static int getCategoryId(DailyFeedFragment dailyFeedFragment) {
        return dailyFeedFragment.categoryId;
    }

    public static boolean isLoading(DailyFeedFragment dailyFeedFragment) {
        return dailyFeedFragment.isLoading;
    }
    public static int getThemeCount(DailyFeedFragment dailyFeedFragment) {
        return dailyFeedFragment.themeCount;
    }

    public static String getCategoryName(DailyFeedFragment dailyFeedFragment) {
        return dailyFeedFragment.categoryName;
    }

    public static Context getContext(DailyFeedFragment dailyFeedFragment) {
        return dailyFeedFragment.context;
    }

    public static void processLoadMoreResponse(DailyFeedFragment dailyFeedFragment, JSONObject jsonObject, String categoryName) {
        dailyFeedFragment.appendLoadedThemes(jsonObject, categoryName);
    }

    /**
     * Returns the value just assigned.
     */
    public static boolean setLoading(DailyFeedFragment dailyFeedFragment, boolean loading) {
        return dailyFeedFragment.isLoading = loading;
    }
    /**
     * File names come from the field categoryName, not from the parameter of the same name.
     */
    public final void appendLoadedThemes(JSONObject response, String categoryName)
    {
        if (response != null)
        {
            try
            {
                String thumbBig = response.getString("thumb_big_path");
                String thumbSmal =response.getString("thumb_small_path");
                JSONArray array = response.getJSONArray("data");
                // Only the first element of "data" is read; an empty array throws JSONException,
                // which is caught and printed below.
                JSONObject object = array.getJSONObject(0);
                JSONArray jsonArray=object.getJSONArray("themes");

                String categoryJson = OfflineAssetStore.readQuotesJson(this.categoryName);
                String searchList = OfflineAssetStore.readQuotesJson("searchlist");
                AppLog.logError("loadMoreData", jsonArray.length() + "");
                JSONArray loadedJsonArray = new JSONArray(categoryJson);
                JSONArray jsonSearch = new JSONArray(searchList);
                AppLog.logError("loadMoreData", loadedJsonArray.length() + "");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject theme = jsonArray.getJSONObject(i);
                    String bigImg = theme.getString("Thumnail_Big");
                    String smallImg = theme.getString("Thumnail_Small");
                    // Example: thumb_big_path "big/" and Thumnail_Big "a.jpg" give "big/a.jpg".
                    // The object is changed in place, so the same object added to both arrays
                    // carries the full paths.
                    theme.put("Thumnail_Big", thumbBig+bigImg);
                    theme.put("Thumnail_Small", thumbSmal+smallImg);

                    loadedJsonArray.put(jsonArray.get(i));
                    jsonSearch.put(jsonArray.get(i));
                }

                AppLog.logError("loadMoreData", loadedJsonArray.length() + "");

                // Both files are written and the category file is read back, so allItems is parsed
                // from exactly what was stored.
                OfflineAssetStore.saveQuotesFile(loadedJsonArray.toString(), this.categoryName);
                OfflineAssetStore.saveQuotesFile(jsonSearch.toString(), "searchlist");
                String savedCategoryJson = OfflineAssetStore.readQuotesJson(this.categoryName);
                AppLog.logError("loadMoreData", savedCategoryJson);

                if (savedCategoryJson != null) {
                    if (allItems != null) {
                        allItems.clear();
                    }
                    allItems = new ArrayList<>();
                    allItems.addAll(OfflineAssetStore.parseWallpaperItems(savedCategoryJson, context));
                    refreshVisibleItems();
                    adapter.notifyDataSetChanged();
                    // The flags are reset only after the stored file has been reread and the
                    // adapter refreshed.
                    hasMoreData = true;
                    isLoading = false;
                    AppLog.logError("afterAddData", visibleItems.size() + "");
                }

                AppLog.logError("newJsonArray", loadedJsonArray.toString());

            }
            catch (JSONException e)
            {
                isLoading = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Spacing in pixels for the two-column grid; the column is chosen by position parity.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration
    {
        public int spacing;
        public SpacingDecoration(int spacing)
        {
            this.spacing = spacing;
        }
        @Override
        public void getItemOffsets(@NonNull Rect outRect,
                                   @NonNull View view,
                                   @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state)
        {

            int position = parent.getChildLayoutPosition(view);
            // Example with spacing 10: bottom 20, even positions right 5, odd positions left 5, so
            // the inner gap between the columns is 10 and the outer edges are 0.
            outRect.bottom = spacing * 2;

            if (position%2 == 0)
            {
                outRect.left = 0;
                outRect.right = spacing/2;
            }
            else
            {
                outRect.left = spacing/2;
                outRect.right = 0;
            }
        }
    }
}
