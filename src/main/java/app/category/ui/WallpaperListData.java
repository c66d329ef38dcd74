/*
 * Shows a category's wallpapers as a three-column grid in a lazily loaded tab. The grid is filled
 * from a stored JSON file and extended by a paged request when the list is scrolled to its end.
 * onCreateView sets up the grid and spacing, onFirstVisible runs initContent, loadOfflineData
 * parses the stored file, and setupAdapter binds the adapter to cachedWallpapers.
 * appendWallpapersJson merges fetched wallpapers into the stored file and rereads it. wallpapers
 * is a copy of the cached list, and its size drives the end-of-list check.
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.AppLog;
import app.media.DimensionUtils;
import app.media.OfflineAssetStore;
import app.model.Category;
import app.model.Wallpaper;
import app.wallpaper.adapter.WallpaperVideoAdapter;

import audio.tabs.LazyLoadFragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.r15.provideomaker.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallpaperListData extends LazyLoadFragment {
    public String categoryName;
    public int categoryId;
    public int categoryThemeCount;
    public RecyclerView recyclerView;
    public Context context;
    public WallpaperVideoAdapter adapter;
    public ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    public ArrayList<Wallpaper> cachedWallpapers = new ArrayList<>();
    public RelativeLayout loadingLayout;

    public boolean canLoadMore = true;
    public boolean loadingMore = false;
    public boolean loadFailed = false;


    public WallpaperListData() {
        // Fragments need a public no-argument constructor
    }

    /**
     * Unlike the slideshow fragment, the id and theme count are already ints, so no parsing is
     * needed here.
     */
    public static WallpaperListData newInstance(Category title, int page) {
        WallpaperListData fragment = new WallpaperListData();
        Bundle args = new Bundle();
        args.putString("CategoryName", title.getName());
        args.putInt("CategoryId", title.getId());
        args.putInt("CategoryThemeCount", title.getWallpaperCount());
        args.putInt("ThisPage", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFirstVisible() {
        initContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryName = getArguments().getString("CategoryName");
            categoryId = getArguments().getInt("CategoryId");
            categoryThemeCount = getArguments().getInt("CategoryThemeCount");
            int page = getArguments().getInt("ThisPage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.fragment_wallpaper_main, container, false);

        loadingLayout = view.findViewById(R.id.rl_loading_pager);
        recyclerView = view.findViewById(R.id.rvWallpaper);
        // Uses the context field, which onAttach sets before onCreateView runs in the fragment
        // lifecycle. The three-column layout is fixed here once, and setupAdapter does not replace
        // it.
        GridLayoutManager gridlayoutmanager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(gridlayoutmanager);

        // Converts 4dp to pixels for the current screen density; the decoration applies it only
        // above the first row.
        WallpaperTopSpacingDecoration wallpaperTopSpacingDecoration = new WallpaperTopSpacingDecoration(DimensionUtils.dpToPx(context, 4.0F));
        recyclerView.addItemDecoration(wallpaperTopSpacingDecoration);
        recyclerView.setHasFixedSize(true);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Works like the slideshow loadPageData without the page-0 branch: an empty list is loaded
     * from storage, and otherwise the adapter is rebuilt from what is already held.
     */
    public final void initContent() {
        if (wallpapers != null && wallpapers.size() == 0) {
            AppLog.logDebug("TagWall", "If");
            loadOfflineData();
        } else {
            AppLog.logDebug("TagWall", "Else");

            setupAdapter();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new list holding the same Wallpaper objects as cachedWallpapers, so later changes
     * to the list itself do not carry between the two.
     */
    public final void copyCachedWallpapers() {
        try {
            wallpapers = new ArrayList<>();
            wallpapers.clear();
            for (int i = 0; i < cachedWallpapers.size(); i++) {
                wallpapers.add(cachedWallpapers.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets loadingMore first so the scroll listener ignores further end-of-list events until a
     * callback resets it.
     */
    public void loadMoreWallpapers() {
        loadingMore = true;
        AppLog.logError("RetrofitResponce", "loadMore");

        APIClient.ApiInterface apiService = APIClient.createApiV4RetrofitAlt(context).create(APIClient.ApiInterface.class);
        Call<JsonObject> call = apiService.loadMoreWallPaper("5", "1", "" + categoryId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        loadFailed = false;
                        Gson gsonResult = new Gson();
                        // The Gson body is turned into text and reparsed with org.json for
                        // appendWallpapersJson.
                        JSONObject jsonresult = new JSONObject(gsonResult.toJson(response.body()));
                        appendWallpapersJson(jsonresult, categoryName);
                        AppLog.logError("RetrofitResponce", jsonresult.toString());

                    } catch (JSONException e) {
                        // Resetting only loadingMore lets a later scroll retry the request.
                        loadingMore = false;
                        e.printStackTrace();
                    }
                } else {
                    loadingMore = false;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failure shows a toast, sets the flags and passes the current wallpaper count
                // to the adapter's k method.
                Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                loadingMore = false;
                canLoadMore = false;
                loadFailed = true;
                adapter.notifyItemChanged(wallpapers.size());
            }
        });
    }

    /**
     * A missing file leaves everything unchanged with the loading layout visible. canLoadMore is
     * true when the expected count is -1 or matches the parsed count, for example 60 expected and
     * 60 stored.
     */
    public final void loadOfflineData() {
        AppLog.logDebug("WWW", "manageOfflineCatData() called");
        String catData = OfflineAssetStore.readWallpaperJson(context, categoryName);
        if (catData != null) {
            cachedWallpapers = new ArrayList<>();
            cachedWallpapers.addAll(OfflineAssetStore.parseThumbItems(catData, "data"));
            canLoadMore = categoryThemeCount == -1 || cachedWallpapers.size() == categoryThemeCount;
            copyCachedWallpapers();
            loadingLayout.setVisibility(View.GONE);
            setupAdapter();
        }
    }

    /**
     * The emptiness check and the adapter both use cachedWallpapers. Each call adds one more
     * scroll listener.
     */
    public final void setupAdapter() {
        AppLog.logDebug("TTT", "settingAdapter() called");
        if (cachedWallpapers.size() == 0)
            return;
        AppLog.logDebug("TTT", "settingAdapter -->> mMusicDatas Loop");
        adapter = new WallpaperVideoAdapter(context, cachedWallpapers, this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager != null) {
                    // Saves the layout manager's findLastVisibleItemPosition() value per category in
                    // MyApplication.imageBucketMap.
                    MyApplication.imageBucketMap.put(categoryName, linearLayoutManager.findLastVisibleItemPosition());
                }

                AppLog.logError("metchList", categoryThemeCount + "    " + cachedWallpapers.size());
                AppLog.logError("isLoading", loadingMore + "    " + canLoadMore + "   " + categoryId);
                if (loadingMore)
                    return;
                // A fetch needs no request running, canLoadMore false, categoryId not -1, a cached
                // count that differs from the expected count, and findLastCompletelyVisibleItemPosition() equal to the size of
                // wallpapers. With 30 wallpapers, findLastCompletelyVisibleItemPosition() must return 30.
                if (canLoadMore || categoryId == -1) {
                } else if (categoryThemeCount == cachedWallpapers.size()) {
                } else {
                    AppLog.logError("metchList", linearLayoutManager.findLastCompletelyVisibleItemPosition() + "   " + (wallpapers.size() - 1));
                    if (linearLayoutManager != null) {
                        if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == wallpapers.size()) {
                            //bottom of list!
                            loadMoreWallpapers();
                        }
                    }
                }
            }
        });
    }

    /**
     * Expects the "big_image_path" and "small_image_path" bases and a "data" array whose first
     * element holds "wallpaper". Both thumbnail names of each wallpaper are prefixed with their
     * base. The wallpapers are appended only to the category's stored array, which is saved under
     * the given name.
     */
    public final void appendWallpapersJson(JSONObject jsonObject, String wallpaperCategoryName) {
        if (jsonObject != null) {
            try {
                String big_image_path = jsonObject.getString("big_image_path");
                String small_image_path = jsonObject.getString("small_image_path");

                JSONArray dataArray = jsonObject.getJSONArray("data");
                JSONObject jsonObject1 = dataArray.getJSONObject(0);
                JSONArray themeArray = jsonObject1.getJSONArray("wallpaper");
                String existingWallpaper = OfflineAssetStore.readWallpaperJson(context, wallpaperCategoryName);


                AppLog.logError("loadMoreData", themeArray.length() + "");
                JSONArray existingWallpaperArray = new JSONArray(existingWallpaper);

                AppLog.logError("loadMoreData", existingWallpaperArray.length() + "");
                for (int i = 0; i < themeArray.length(); i++) {
                    JSONObject themeObject = themeArray.getJSONObject(i);

                    String bigThumb = themeObject.getString("big_thumb");
                    String smallThumb = themeObject.getString("small_thumb");

                    themeObject.put("big_thumb", big_image_path + bigThumb);
                    themeObject.put("small_thumb", small_image_path + smallThumb);

                    existingWallpaperArray.put(themeObject);
                }

                AppLog.logError("loadMoreData", existingWallpaperArray.length() + "");

                OfflineAssetStore.saveWallpaperFile(context, existingWallpaperArray.toString(), wallpaperCategoryName);

                String updatedExistingWallpaper = OfflineAssetStore.readWallpaperJson(context, wallpaperCategoryName);

                AppLog.logError("loadMoreData", updatedExistingWallpaper);

                // Rereads the saved file and parses it with parseThumbItems, as loadOfflineData
                // does, so both lists reflect the merged file before the adapter's j method is
                // called.
                if (updatedExistingWallpaper != null) {
                    if (cachedWallpapers != null) {
                        cachedWallpapers.clear();
                    }
                    cachedWallpapers = new ArrayList<>();
                    cachedWallpapers.addAll(OfflineAssetStore.parseThumbItems(updatedExistingWallpaper, "data"));
                    copyCachedWallpapers();
                    adapter.notifyDataSetChanged();
                    canLoadMore = true;
                    loadingMore = false;
                }
                AppLog.logError("newJsonArray", existingWallpaperArray.toString());

            } catch (JSONException e) {
                loadingMore = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds top spacing only to positions 0, 1 and 2, which form the first row of the three-column
     * grid, so the first row is spaced from the top edge. All other offsets stay 0.
     */
    public class WallpaperTopSpacingDecoration extends RecyclerView.ItemDecoration {

        public int topSpacing;

        public WallpaperTopSpacingDecoration(int topSpacing) {
            this.topSpacing = topSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildLayoutPosition(view);

            if (itemPosition == 0 || itemPosition == 1 || itemPosition == 2) {
                outRect.top = topSpacing;
            }
        }
    }

}
