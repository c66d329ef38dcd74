/*
 * Shows one category's daily-feed items in a two-column grid, loaded lazily through lazyLoad. Page
 * 0 reads the cached "newRelease" JSON. Other pages read the JSON cached under the category name,
 * or rebuild the adapter if displayList is already filled. dataList holds the parsed models handed
 * to the adapter, and displayList is a copy rebuilt by syncDisplayList after every load. When
 * scrolling reaches the last item and the flag conditions hold, loadMore fetches themes, and
 * mergeThemes appends them to the category cache and the "searchlist" cache, then reparses them
 * and notifies the adapter.
 */
package com.lanmefen.international.seeallfragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.R;
import com.lanmefen.international.adapter.DailyFeedChildAdapter;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.fragment.LazyBaseFragment;
import com.lanmefen.international.model.CategoryModel;
import com.lanmefen.international.model.DailyFeedModel;
import com.lanmefen.international.networking.retrofit.APIClient;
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

public class DailyFeedFragment extends LazyBaseFragment {

    public String categoryName;
    public int themeCount, categoryId;
    /**
     * Stays -1 until onCreate reads "ThisPage"; a value of 0 selects the new-release source
     * instead of the category cache.
     */
    public int page = -1;
    public DailyFeedChildAdapter adapter;
    /**
     * Replaced with a new list on each load rather than cleared, and then passed to
     * updateDownloadStatus and the adapter.
     */
    public ArrayList<DailyFeedModel> dataList = new ArrayList<>();
    /**
     * An element-by-element copy of dataList: while it is empty, loadContent parses the cache, and
     * its size minus one is the scroll position that can trigger loadMore.
     */
    public ArrayList<DailyFeedModel> displayList = new ArrayList<>();
    /**
     * Set from comparing the cached item count with themeCount, cleared on network failure and set
     * again after a merge; the scroll listener reads it together with loading.
     */
    public boolean hasMore = true;
    /**
     * True while a loadMore request is in flight, so scroll events don't enqueue a second call.
     */
    public boolean loading = false;

    public RecyclerView recyclerView;
    public Context context;
    public RelativeLayout placeholderLayout;
    public boolean loadFailed = false;

    public DailyFeedFragment() {
    }

    /**
     * getId and getThemeCount go through Integer.parseInt, so a non-numeric string throws
     * NumberFormatException here. The bundle keys must match the ones onCreate reads.
     */
    public static DailyFeedFragment newInstance(CategoryModel model, int page) {
        DailyFeedFragment fragment = new DailyFeedFragment();
        Bundle args = new Bundle();
        args.putString("CategoryName", model.getCategoryId());
        args.putInt("CategoryId", Integer.parseInt(model.getTitle()));
        args.putInt("CategoryThemeCount", Integer.parseInt(model.getIconUrl()));
        args.putInt("ThisPage", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for toasts, the Retrofit client, JSON parsing and the layout manager, all of which
        // run after attachment.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, the fields keep their defaults: categoryName null, categoryId and
        // themeCount 0, and page -1.
        if (getArguments() != null) {
            categoryName = getArguments().getString("CategoryName");
            categoryId = getArguments().getInt("CategoryId");
            themeCount = getArguments().getInt("CategoryThemeCount");
            page = getArguments().getInt("ThisPage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        View rootView = getLayoutInflater().inflate(R.layout.fragment_daily_feed, container, false);

        placeholderLayout = rootView.findViewById(R.id.layoutPlaceholder);
        recyclerView = rootView.findViewById(R.id.daily_recycler);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void lazyLoad() {
        loadContent();
    }

    /**
     * Chooses the data source from page. The views found in onCreateView must already exist, since
     * every branch may touch placeholderLayout.
     */
    public final void loadContent() {
        if (page == 0) {
            loadNewRelease();
        } else {
            // A non-empty displayList means an earlier load already parsed data, so only the
            // adapter is rebuilt and the cache is not read again.
            if (displayList != null && displayList.size() == 0) {
                Log.debug("TagWall", "If");
                loadOfflineData();
            } else {
                Log.debug("TagWall", "Else");
                setupAdapter();
                placeholderLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Gives each item a bottom gap of twice the spacing, with half the spacing split between
     * columns. With 10 that is bottom 20, right 5 for even positions and left 5 for odd ones, so
     * the column is taken from position parity.
     */
    public class SpacesItemDecorationNew extends RecyclerView.ItemDecoration {

        public int spacing;

        public SpacesItemDecorationNew(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            int spacing = this.spacing;
            int halfSpacing = this.spacing / 2;

            outRect.bottom = spacing * 2; // vertical gap below each item

            if (position % 2 == 0) { // left column: half the spacing on the right
                outRect.left = 0;
                outRect.right = halfSpacing;
            } else { // right column: half the spacing on the left
                outRect.left = halfSpacing;
                outRect.right = 0;
            }
        }
    }

    public void loadMore() {
        loading = true;

        // loadMore.
        com.lanmefen.international.support.Log.info("RetrofitResponce", "loadMore");
        APIClient.ApiInterface apiInterface = APIClient.getClient(context).create(APIClient.ApiInterface.class);
        // The three fixed string arguments are passed as they stand, and categoryId is sent as its
        // decimal string.
        Call<JsonObject> call = apiInterface.loadMoreList("82", "1", "251", categoryId + "");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only successful responses are parsed; for other status codes, loading is cleared
                // so a later scroll can retry.
                if (response.isSuccessful()) {
                    try {
                        loadFailed = false;
                        Gson gson = new Gson();
                        // The Gson JsonObject is written out and reparsed as an org.json
                        // JSONObject because mergeThemes works with org.json types.
                        JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                        mergeThemes(jsonObject, categoryName);
                        com.lanmefen.international.support.Log.info("RetrofitResponce", jsonObject.toString());
                    } catch (JSONException e) {
                        // A parse failure clears loading so a later scroll can retry.
                        loading = false;
                        e.printStackTrace();
                    }
                } else {
                    loading = false;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On a transport failure, further loading stops (hasMore false) and loadFailed is
                // set. Then the slot one past the last display item is notified so it can redraw.
                Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                loading = false;
                hasMore = false;
                loadFailed = true;
                adapter.notifyItemChanged(displayList.size());
            }
        });
    }

    /**
     * If nothing is cached under categoryName, no field changes and the placeholder stays visible.
     */
    public final void loadOfflineData() {
        Log.debug("WWW", "manageOfflineCatData() called");
        String jsonSearch = SaveJsonUtils.readQuotesJson(categoryName);
        if (jsonSearch != null) {
            dataList = new ArrayList<>();
            dataList.addAll(SaveJsonUtils.parseDailyFeeds(jsonSearch, context));
            // hasMore is true when themeCount is unknown (-1) or the cache holds exactly
            // themeCount items. For example, a themeCount of 40 with 30 cached gives false.
            if (themeCount == -1 || dataList.size() == themeCount) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            syncDisplayList();
            placeholderLayout.setVisibility(View.GONE);
            setupAdapter();
        }
    }

    /**
     * The downloaded flag is recomputed from file existence every time the adapter is set up, so
     * files deleted outside the app show as not downloaded.
     */
    public final void updateDownloadStatus() {
        for (int i = 0; i < dataList.size(); i++) {
            File file = new File(dataList.get(i).getLink());
            if (file.exists()) {
                dataList.get(i).setRead(true);
            } else {
                dataList.get(i).setRead(false);
            }
        }
    }

    /**
     * A missing cache shows a toast. A null parse result leaves dataList empty and the placeholder
     * visible.
     */
    public final void loadNewRelease() {
        Log.debug("EEE", "CategoryName = " + categoryName);
        String jsonSearch = SaveJsonUtils.readQuotesJson("newRelease");
        if (jsonSearch != null) {
            dataList = new ArrayList<>();
            ArrayList<DailyFeedModel> dailyFeedModelArrayList = SaveJsonUtils.parseDailyFeeds(jsonSearch, context);
            if (dailyFeedModelArrayList != null) {
                Log.debug("EEE", "NTRead!=null");
                dataList.addAll(dailyFeedModelArrayList);
                syncDisplayList();
                placeholderLayout.setVisibility(View.GONE);
                setupAdapter();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    public final void setupAdapter() {
        Log.debug("TTT", "settingAdapter() called");
        // An empty list returns before the recycler view is configured, so no adapter is created
        // and later code that uses adapter depends on a non-empty load.
        if (dataList.size() == 0) {
            return;
        }
        updateDownloadStatus();
        Log.debug("TTT", "settingAdapter -->> mMusicDatas Loop");
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecorationNew(10));
        recyclerView.setHasFixedSize(true);
        // The fragment itself is passed to the adapter, which holds this dataList instance.
        adapter = new DailyFeedChildAdapter(context, dataList, this);
        recyclerView.setAdapter(adapter);

        // View type 0 takes one column, type 4 spans the full row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                switch (type) {
                    case 0:
                        return 1;

                    case 4:
                        return 2;

                    default:
                        return -1;
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager manager = ((GridLayoutManager) recyclerView.getLayoutManager());
                if (manager != null) {
                    // Records the value from r2 in the shared map under categoryName on every
                    // scroll event.
                    MyApplication.imageBucketMap.put(categoryName, manager.findLastVisibleItemPosition());
                }
                com.lanmefen.international.support.Log.info("metchList", themeCount + "    " + dataList.size());
                com.lanmefen.international.support.Log.info("isLoading", loading + "    " + hasMore + "   " + categoryId);
                // A request is made only when no request is running, hasMore is false, categoryId
                // isn't -1, the cached count differs from themeCount, and p2 has reached the last
                // display index.
                if (!loading && !hasMore && categoryId != -1 && themeCount != dataList.size()) {
                    com.lanmefen.international.support.Log.info("metchList", manager.findLastCompletelyVisibleItemPosition() + "   " + (displayList.size() - 1));
                    if (manager.findLastCompletelyVisibleItemPosition() >= displayList.size() - 1) {
                        loadMore();
                    }
                }
            }
        });
    }

    // Prefixes the thumbnail paths and appends the new themes to the cached category and search lists
    public final void mergeThemes(JSONObject jsonObject, String cName) {
        if (jsonObject != null) {
            try {
                // Both path keys and the first "data" entry's "themes" array must be present;
                // otherwise a JSONException is thrown and caught at the end, and nothing is saved.
                String bigThumbUrl = jsonObject.getString("thumb_big_path");
                String smallThumbUrl = jsonObject.getString("thumb_small_path");
                JSONObject jobData = jsonObject.getJSONArray("data").getJSONObject(0);
                JSONArray themeJsonArray = jobData.getJSONArray("themes");

                String jsonPara = SaveJsonUtils.readQuotesJson(categoryName);
                String jsonSearchList = SaveJsonUtils.readQuotesJson("searchlist");
                com.lanmefen.international.support.Log.info("loadMoreData", "" + themeJsonArray.length());
                // The category cache and the search-list cache are read fresh so the new themes
                // are appended after everything already stored.
                JSONArray oldThemeJsonArray = new JSONArray(jsonPara);
                JSONArray oldSearchJsonArray = new JSONArray(jsonSearchList);
                com.lanmefen.international.support.Log.info("loadMoreData", "" + oldThemeJsonArray.length());
                for (int i = 0; i < themeJsonArray.length(); i++) {
                    JSONObject themeObject = themeJsonArray.getJSONObject(i);
                    String bigUrl = themeObject.getString("Thumnail_Big");
                    String smallUrl = themeObject.getString("Thumnail_Small");
                    // Each theme's thumbnail names become full paths by prepending the response's
                    // base paths. Because get(i) returns this same mutated object, both appended
                    // arrays receive the prefixed values.
                    themeObject.put("Thumnail_Big", bigThumbUrl + bigUrl);
                    themeObject.put("Thumnail_Small", smallThumbUrl + smallUrl);
                    oldThemeJsonArray.put(themeJsonArray.get(i));
                    oldSearchJsonArray.put(themeJsonArray.get(i));
                }
                com.lanmefen.international.support.Log.info("loadMoreData", "" + oldThemeJsonArray.length());
                // Both caches are written before the reread below, so parseDailyFeeds sees the
                // merged list.
                SaveJsonUtils.saveQuotesJson(oldThemeJsonArray.toString(), categoryName);
                SaveJsonUtils.saveQuotesJson(oldSearchJsonArray.toString(),"searchlist");

                String json = SaveJsonUtils.readQuotesJson(categoryName);
                com.lanmefen.international.support.Log.info("loadMoreData", json);
                if (json != null) {
                    if (dataList != null) {
                        dataList.clear();
                    }
                    dataList = new ArrayList<>();
                    dataList.addAll(SaveJsonUtils.parseDailyFeeds(json, context));
                    syncDisplayList();
                    // The adapter is notified after the lists are rebuilt. Then hasMore is
                    // restored and loading cleared, which lets the next scroll condition be
                    // checked again.
                    adapter.notifyDataSetChanged();
                    hasMore = true;
                    loading = false;
                    com.lanmefen.international.support.Log.info("afterAddData", displayList.size() + "");
                }
                com.lanmefen.international.support.Log.info("newJsonArray", oldThemeJsonArray.toString());
            } catch (JSONException e) {
                loading = false;
                e.printStackTrace();
            }
        }
    }

    public final void syncDisplayList() {
        try {
            // A new list is created each time, so any holder of the previous displayList keeps its
            // old contents. The following clear acts on an already empty list.
            displayList = new ArrayList<DailyFeedModel>();
            displayList.clear();
            for (int i = 0; i < dataList.size(); i++) {
                displayList.add(dataList.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
