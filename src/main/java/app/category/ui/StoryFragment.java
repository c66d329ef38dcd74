/*
 * Shows a grid of animation themes for one category, filled from JSON cached through
 * OfflineAssetStore and extended page by page through a Retrofit call. onCreate reads the
 * arguments written by newInstance, onAttach keeps the context, and onFirstVisible runs
 * loadContent, which picks the new-release list, the cached category list or the themes already
 * loaded. The themes list backs GridAdapter. offlineThemes holds what was parsed from cache and is
 * copied into themes before each adapter setup. Download callbacks find a theme by its animation
 * name and update both the item and its bound view holder directly.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.GridAdapter;
import app.model.AnimationStoryItem;
import app.model.CategoryItem;
import app.media.AppLog;
import app.media.DimensionUtils;
import app.media.OfflineAssetStore;
import audio.tabs.LazyLoadFragment;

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
import retrofit2.Retrofit;

public class StoryFragment extends LazyLoadFragment {

    public Context context;
    public GridAdapter adapter;
    public GridLayoutManager gridLayoutManager;
    public RecyclerView recyclerView;
    public RelativeLayout loadingLayout;

    public String categoryName;
    public int categoryId;
    public int themeCount;
    /**
     * Starts at -1 and is overwritten in onCreate from the ThisPage argument. A value of 0 selects
     * the new-release list in loadContent.
     */
    public int page = -1;
    /**
     * A value of 2 gives a single-column grid with only a top offset. Any other value gives two
     * columns with side and bottom gaps.
     */
    public int gridType;
    public ArrayList<AnimationStoryItem> themes = new ArrayList<>();
    /**
     * Parsed from the cached JSON. themes is rebuilt from it by copyThemesToList, so both lists
     * hold the same item objects.
     */
    public ArrayList<AnimationStoryItem> offlineThemes = new ArrayList<>();

    /**
     * The network callbacks set hasMore and loadFailed. The scroll listener reads loading and
     * hasMore to decide whether to request another page.
     */
    public boolean hasMore = true;
    public boolean loading = false;
    public boolean loadFailed = false;

    /**
     * Packs the category fields into the argument bundle that onCreate reads back.
     * Integer.parseInt throws NumberFormatException if the id or theme count is not a decimal
     * integer string.
     */
    public static StoryFragment newInstance(CategoryItem categoryItem, int page, int gridType) {
        StoryFragment fragment = new StoryFragment();
        Bundle args = new Bundle();
        args.putString("CategoryName", categoryItem.getName());
        args.putInt("CategoryId", Integer.parseInt(categoryItem.getId()));
        args.putInt("CategoryThemeCount", Integer.parseInt(categoryItem.getThemeCount()));
        args.putInt("ThisPage", page);
        args.putInt("gridType", gridType);


        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests the next block of themes for categoryId asynchronously. loading is set before
     * enqueueing, so the scroll listener, which checks it, does not start a second request while
     * this one is pending.
     */
    public void loadMore() {
        this.loading = true;
        AppLog.logError("RetrofitResponce", "loadMore");
        Retrofit retrofit = APIClient.createApiV4Retrofit(context);
        APIClient.ApiInterface apiService = retrofit.create(APIClient.ApiInterface.class);
        AppLog.logError("CategoryId", " " + this.categoryId);
        // The first three arguments are fixed strings; only the category id varies between calls.
        Call<JsonObject> response = apiService.loadMoreList("35", "1", "87", "" + this.categoryId);
        response.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable th) {
                // On a network failure paging stops: hasMore becomes false, loadFailed is set, and
                // the adapter is passed themes.size(), the position just past the last theme.
                Toast.makeText(StoryFragment.this.context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                StoryFragment.this.loading = false;
                StoryFragment.this.hasMore = false;
                StoryFragment.this.loadFailed = true;
                StoryFragment.this.adapter.notifyItemChanged(StoryFragment.this.themes.size());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A non-successful HTTP response ends the pending request and marks the load as failed.
                if (!response.isSuccessful()) {
                    StoryFragment.this.loading = false;
                    StoryFragment.this.loadFailed = true;
                    StoryFragment.this.adapter.notifyItemChanged(StoryFragment.this.themes.size());
                } else {
                    try {
                        StoryFragment.this.loadFailed = false;
                        // The Gson body is serialized back to text and reparsed as an org.json
                        // object because appendThemes works with org.json types.
                        String jsonObject = new Gson().toJson(response.body());
                        JSONObject jSONObject = new JSONObject(jsonObject);
                        StoryFragment.this.appendThemes(jSONObject);
                        AppLog.logError("RetrofitResponce", jSONObject.toString());
                    } catch (JSONException e) {
                        // Only a failure to parse the body reaches this catch, because
                        // appendThemes catches its own JSONException.
                        StoryFragment.this.loading = false;
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Loads the category's cached grid JSON, parses its data array into offlineThemes, copies that
     * into themes and builds the adapter. When no cached JSON exists nothing changes and the
     * loading view stays visible.
     */
    public final void loadOfflineCategory() {
        AppLog.logDebug("WWW", "manageOfflineCatData() called");
        String readGridJson = OfflineAssetStore.readGridJson(this.categoryName);
        if (readGridJson != null) {
            this.offlineThemes = new ArrayList<>();
            this.offlineThemes.addAll(OfflineAssetStore.parseZipThemes(readGridJson, "data"));
            // hasMore is true when themeCount is -1 or the cache holds exactly themeCount themes.
            // For example, themeCount 40 with 40 cached gives true; with 20 cached it gives false.
            this.hasMore = themeCount == -1 || offlineThemes.size() == themeCount;
            copyThemesToList();
            this.loadingLayout.setVisibility(View.GONE);
            setupAdapter();
        }
    }

    /**
     * Two-column spacing in raw pixels: every item gets spacing*2 below it, and the two columns
     * split one spacing-wide gutter. With spacing 12, even positions get left 0 and right 6, odd
     * positions get left 6 and right 0, and every item gets bottom 24.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            int childLayoutPosition = recyclerView.getChildLayoutPosition(view);
            rect.bottom = spacing * 2;
            // The parity of the layout position alone decides which side receives the half gutter.
            if (childLayoutPosition % 2 == 0) {
                rect.left = 0;
                rect.right = spacing / 2;
                return;
            }
            rect.left = this.spacing / 2;
            rect.right = 0;
        }
    }

    /**
     * Used for the single-column layout: only the item at position 0 gets topSpacing above it, and
     * all other offsets stay 0. The second constructor argument is not stored.
     */
    public class GridTopSpacingDecoration extends RecyclerView.ItemDecoration {
        public int topSpacing;

        public GridTopSpacingDecoration(int topSpacing, int sideSpacing) {
            this.topSpacing = topSpacing;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            if (recyclerView.getChildLayoutPosition(view) == 0) {
                rect.top = this.topSpacing;
            }
        }
    }

    /**
     * Marks every enabled theme whose animation name equals themeName, ignoring case, as downloaded and
     * no longer downloading. The model flags change even for rows without a bound holder, so a
     * later bind can show the new state. Only a holder currently bound at that position is updated
     * in place. Nothing happens until setupAdapter has created the layout manager and adapter.
     */
    public void onDownloadComplete(String themeName) {
        if (gridLayoutManager != null &&
                adapter != null &&
                recyclerView != null)
            for (int i = 0; i < this.themes.size(); i++) {
                if (i <= this.themes.size() - 1 && !this.themes.get(i).isDisabled() && this.themes.get(i).getThemeName().equalsIgnoreCase(themeName)) {
                    this.themes.get(i).setDownloading(false);
                    this.themes.get(i).setDownloaded(true);
                    app.adapter.GridAdapter.ItemViewHolder viewHolder = (app.adapter.GridAdapter.ItemViewHolder) this.recyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder != null) {
                        viewHolder.donutProgress.setVisibility(View.GONE);
                        viewHolder.downloadMask.setVisibility(View.GONE);
                        viewHolder.downloadButton.setVisibility(View.GONE);
                        viewHolder.useThemeView.setVisibility(View.VISIBLE);
                        // The premium badge is shown only when the premium flag is exactly the
                        // string "1".
                        if (this.themes.get(i).getIsPremium().equals("1")) {
                            viewHolder.premiumBadge.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.premiumBadge.setVisibility(View.GONE);
                        }
                    }
                }
            }

    }

    /**
     * Counterpart of onDownloadComplete for a failed download: each matching theme goes back to
     * not downloaded, and a bound row shows its download button again instead of the use view.
     */
    public void onDownloadFailed(String themeName) {
        if (gridLayoutManager != null &&
                adapter != null &&
                recyclerView != null)
            for (int i = 0; i < this.themes.size(); i++) {
                if (i <= this.themes.size() - 1 && !this.themes.get(i).isDisabled() && this.themes.get(i).getThemeName().equalsIgnoreCase(themeName)) {
                    this.themes.get(i).setDownloading(false);
                    this.themes.get(i).setDownloaded(false);
                    app.adapter.GridAdapter.ItemViewHolder viewHolder = (app.adapter.GridAdapter.ItemViewHolder) this.recyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder != null) {
                        viewHolder.donutProgress.setVisibility(View.GONE);
                        viewHolder.downloadMask.setVisibility(View.GONE);
                        viewHolder.downloadButton.setVisibility(View.VISIBLE);
                        viewHolder.useThemeView.setVisibility(View.GONE);
                    }
                }
            }

    }

    /**
     * Recomputes the downloaded flag of every theme from disk. A theme counts as downloaded when
     * the file at either getLocalPath or getLocalThumbPath exists.
     */
    public final void refreshOfflineStatus() {
        for (int i = 0; i < this.themes.size(); i++) {
            if (new File(this.themes.get(i).getLocalPath()).exists() || new File(this.themes.get(i).getZipPath()).exists()) {
                this.themes.get(i).setDownloaded(true);
            } else {
                this.themes.get(i).setDownloaded(false);
            }
            AppLog.logDebug("TTT", "isAvailableOffline : " + this.themes.get(i).getThemeName());
        }

    }

    /**
     * Builds the page-0 list from the cached newRelease grid JSON, whose themes are parsed under
     * the WhatsNew key instead of data. With no cached file it shows the no-connection toast and
     * leaves the loading view visible. hasMore is not changed here.
     */
    public final void loadNewRelease() {
        AppLog.logDebug("EEE", "CategoryName = " + this.categoryName);
        String readGridJson = OfflineAssetStore.readGridJson("newRelease");
        if (readGridJson != null) {
            offlineThemes = new ArrayList<>();
            ArrayList<AnimationStoryItem> parseZipThemes = OfflineAssetStore.parseZipThemes(readGridJson, "WhatsNew");
            if (parseZipThemes != null) {
                AppLog.logDebug("EEE", "NTRead!=null");
                offlineThemes.addAll(parseZipThemes);
                copyThemesToList();
                loadingLayout.setVisibility(View.GONE);
                setupAdapter();
            }
        } else {
            Toast.makeText(this.context, this.context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the grid for the current themes. It refreshes downloaded flags, chooses one or two
     * columns by gridType, attaches the matching decoration, adapter and scroll listener, restores
     * the saved scroll position and sets span sizes. An empty themes list returns before any of
     * this, so no adapter exists and the download callbacks do nothing.
     */
    public final void setupAdapter() {
        AppLog.logDebug("TTT", "settingAdapter() called");
        if (this.themes.size() == 0) {
            return;
        }
        refreshOfflineStatus();
        AppLog.logDebug("TTT", "settingAdapter -->> mMusicDatas Loop");
        if (gridType == 2) {
            gridLayoutManager = new GridLayoutManager(context, 1);
        } else {
            gridLayoutManager = new GridLayoutManager(context, 2);
        }
        this.recyclerView.setLayoutManager(gridLayoutManager);
        if (gridType != 2) {
            // This 12 is passed as pixels, while the single-column branch converts its 12 and 2
            // from dp.
            this.recyclerView.addItemDecoration(new GridSpacingDecoration(12));
        } else {
            this.recyclerView.addItemDecoration(new GridTopSpacingDecoration(DimensionUtils.dpToPx(context, 12.0f), DimensionUtils.dpToPx(context, 2.0f)));
        }
        this.adapter = new GridAdapter(this.context, this, gridType);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Remembers the scroll position per category and requests the next page at the end of the list
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager != null) {
                    // Stores the last visible position under categoryName in the application-wide map,
                    // which the restore step below reads when the grid is built again.
                    MyApplication.imageBucketMap.put(StoryFragment.this.categoryName, linearLayoutManager.findLastVisibleItemPosition());
                }
                AppLog.logError("metchList", StoryFragment.this.themeCount + "    " + StoryFragment.this.offlineThemes.size());
                // A page is requested only when no request is pending, hasMore is false,
                // categoryId is not -1, the cached count differs from themeCount, and the last completely visible position is
                // that of the last theme.
                if (!StoryFragment.this.loading && !StoryFragment.this.hasMore && StoryFragment.this.categoryId != -1 && StoryFragment.this.themeCount != StoryFragment.this.offlineThemes.size() && linearLayoutManager != null && linearLayoutManager.findLastCompletelyVisibleItemPosition() == StoryFragment.this.themes.size() - 1) {
                    StoryFragment.this.loadMore();
                }
            }
        });
        try {
            // Any exception while reading or applying the saved position falls back to position 0.
            this.recyclerView.scrollToPosition(MyApplication.imageBucketMap.get(this.categoryName).intValue());
        } catch (Exception e) {
            this.recyclerView.scrollToPosition(0);
            e.printStackTrace();
        }
        // Set after the adapter is attached, because the lookup asks that adapter for each
        // position's view type.
        this.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // View types 1 and 4 take two spans, type 0 takes one
            @Override
            public int getSpanSize(int position) {
                int viewType = StoryFragment.this.adapter.getItemViewType(position);
                if (viewType != 0) {
                    return (viewType == 1 || viewType == 4) ? 2 : -1;
                }
                return 1;
            }
        });
    }

    /**
     * Updates a theme's progress during a download. Unlike the other callbacks, it scans only
     * positions from the first through the last visible one of the layout manager and skips the scan when either value is
     * -1. A matching theme outside that range keeps its previous progress value.
     */
    public void onDownloadProgress(String themeName, float percent) {
        LinearLayoutManager linearLayoutManager = this.gridLayoutManager;
        if (linearLayoutManager != null &&
                this.adapter != null) {
            int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
            int lastPosition = this.gridLayoutManager.findLastVisibleItemPosition();
            if (firstPosition != -1 &&
                    lastPosition != -1 &&
                    this.recyclerView != null)
                for (int i = firstPosition; i <= lastPosition; i++) {
                    if (i <= this.themes.size() - 1 && !this.themes.get(i).isDisabled() && this.themes.get(i).getThemeName().equalsIgnoreCase(themeName)) {
                        this.themes.get(i).setDownloading(true);
                        this.themes.get(i).setDownloaded(false);
                        // The float percentage is truncated to an int, so 99.9 is stored and shown
                        // as 99.
                        this.themes.get(i).setProgress((int) percent);
                        app.adapter.GridAdapter.ItemViewHolder viewHolder = (app.adapter.GridAdapter.ItemViewHolder) this.recyclerView.findViewHolderForAdapterPosition(i);
                        if (viewHolder != null) {
                            viewHolder.donutProgress.setVisibility(View.VISIBLE);
                            viewHolder.donutProgress.setProgress((int) percent);
                            viewHolder.downloadMask.setVisibility(View.VISIBLE);
                            viewHolder.downloadButton.setVisibility(View.GONE);
                            viewHolder.useThemeView.setVisibility(View.GONE);
                        }
                    }
                }

        }
    }

    /**
     * Puts every matching enabled theme into the downloading state at progress 0 and shows the
     * progress ring and mask on its bound row, hiding the download button and use view.
     */
    public void onDownloadStart(String themeName) {
        AppLog.logDebug("BF", "onProgress() called AnimFileName = " + themeName);
        if (gridLayoutManager != null &&
                adapter != null)
            for (int i = 0; i < this.themes.size(); i++) {
                if (i <= this.themes.size() - 1 && !this.themes.get(i).isDisabled() && this.themes.get(i).getThemeName().equalsIgnoreCase(themeName)) {
                    this.themes.get(i).setDownloading(true);
                    this.themes.get(i).setDownloaded(false);
                    this.themes.get(i).setProgress(0);
                    app.adapter.GridAdapter.ItemViewHolder viewHolder = (app.adapter.GridAdapter.ItemViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder != null) {
                        viewHolder.donutProgress.setVisibility(View.VISIBLE);
                        viewHolder.donutProgress.setProgress(0.0f);
                        viewHolder.downloadMask.setVisibility(View.VISIBLE);
                        viewHolder.downloadButton.setVisibility(View.GONE);
                        viewHolder.useThemeView.setVisibility(View.GONE);
                    }
                }
            }

    }

    /**
     * Merges one page of server themes into the cache and the grid. Base paths from the response
     * are prefixed onto each theme's four asset names. Each theme is appended both to the
     * category's cached theme list and to the searchlist cache, and both are written back. The
     * category file is then reread to rebuild offlineThemes and themes.
     */
    public final void appendThemes(JSONObject jSONObject) {
        int size = this.themes.size();
        if (jSONObject != null) {
            try {
                // The value is discarded, but getString throws if category_path is missing, which
                // sends the whole page to the catch.
                jSONObject.getString("category_path");
                String bundlePath = jSONObject.getString("bundle_path");
                String thumbBigPath = jSONObject.getString("thumb_big_path");
                String thumbSmallPath = jSONObject.getString("thumb_small_path");
                String soundPath = jSONObject.getString("sound_path");
                // Only the themes array of the first element of data is used.
                JSONArray jSONArray = jSONObject.getJSONArray("data").getJSONObject(0).getJSONArray("themes");
                String categoryJson = OfflineAssetStore.readThemeJson(this.categoryName);
                String searchJson = OfflineAssetStore.readThemeJson("searchlist");
                StringBuilder sb = new StringBuilder();
                sb.append("");
                sb.append(jSONArray.length());
                AppLog.logError("loadMoreData", sb.toString());
                JSONArray categoryThemes = new JSONArray(categoryJson);
                JSONArray searchThemes = new JSONArray(searchJson);
                StringBuilder sb2 = new StringBuilder();
                sb2.append("");
                sb2.append(categoryThemes.length());
                AppLog.logError("loadMoreData", sb2.toString());
                int i = 0;
                // Prefix the relative asset names with their base paths and append to the cached lists
                while (i < jSONArray.length()) {
                    JSONObject theme = jSONArray.getJSONObject(i);
                    String themeBundle = theme.getString("Theme_Bundle");
                    String thumbBig = theme.getString("Thumnail_Big");
                    String thumbSmall = theme.getString("Thumnail_Small");
                    String soundFile = theme.getString("SoundFile");
                    // For example, a bundle_path of b/ and a Theme_Bundle of x.zip become b/x.zip
                    // in the stored entry.
                    theme.put("Theme_Bundle", bundlePath + themeBundle);
                    theme.put("Thumnail_Big", thumbBigPath + thumbBig);
                    theme.put("Thumnail_Small", thumbSmallPath + thumbSmall);
                    theme.put("SoundFile", soundPath + soundFile);
                    // The same modified object is appended to both arrays, so both cache files
                    // receive the full paths.
                    categoryThemes.put(jSONArray.get(i));
                    searchThemes.put(jSONArray.get(i));
                    i++;
                }
                StringBuilder sb3 = new StringBuilder();
                sb3.append("");
                sb3.append(categoryThemes.length());
                AppLog.logError("loadMoreData", sb3.toString());
                OfflineAssetStore.saveThemeFile(categoryThemes.toString(), this.categoryName);
                OfflineAssetStore.saveThemeFile(searchThemes.toString(), "searchlist");
                String savedCategoryJson = OfflineAssetStore.readThemeJson(this.categoryName);
                AppLog.logError("loadMoreData", savedCategoryJson);
                // When the reread returns null, the lists, adapter and flags are left as they
                // were, so loading stays true.
                if (savedCategoryJson != null) {
                    ArrayList<AnimationStoryItem> arrayList = this.offlineThemes;
                    if (arrayList != null) {
                        arrayList.clear();
                    }
                    this.offlineThemes = new ArrayList<>();
                    this.offlineThemes.addAll(OfflineAssetStore.parseZipThemes(savedCategoryJson, "data"));
                    copyThemesToList();
                    refreshOfflineStatus();
                    // In this file appendThemes is reached only from loadMore, which only the
                    // scroll listener installed by setupAdapter calls, so the adapter already
                    // exists at this point.
                    this.adapter.notifyDataSetChanged();
                    // The paging flags are reset only after the new list and the adapter
                    // notification are in place.
                    this.hasMore = true;
                    this.loading = false;
                    StringBuilder sb4 = new StringBuilder();
                    sb4.append("");
                    sb4.append(this.themes.size());
                    AppLog.logError("afterAddData", sb4.toString());
                }
                AppLog.logError("newJsonArray", categoryThemes.toString());
            } catch (JSONException e) {
                this.loading = false;
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFirstVisible() {
        loadContent();
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Only looks up the loading view and the RecyclerView. The grid is built later by
        // loadContent.
        View inflate = getLayoutInflater().inflate(R.layout.fragment_grid, viewGroup, false);
        this.loadingLayout = inflate.findViewById(R.id.rl_loading_pager);
        this.recyclerView = inflate.findViewById(R.id.rv_recycler_view);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Page 0 always shows new releases. Otherwise, an empty themes list loads the cached category,
     * and a non-empty one only rebuilds the adapter and hides the loading view.
     */
    public final void loadContent() {
        if (this.page == 0) {
            loadNewRelease();
            return;
        }
        ArrayList<AnimationStoryItem> arrayList = this.themes;
        if (arrayList != null && arrayList.size() == 0) {
            loadOfflineCategory();
            return;
        }
        setupAdapter();
        this.loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces themes with a new list holding the same item objects as offlineThemes, so flag
     * changes made through one list are visible through the other.
     */
    public final void copyThemesToList() {
        try {
            this.themes = new ArrayList<>();
            this.themes.clear();
            for (int i = 0; i < this.offlineThemes.size(); i++) {
                this.themes.add(this.offlineThemes.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used for toasts, the adapter, creating the Retrofit client and the layout managers. The
        // field is null until this runs.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments the fields keep their defaults: page -1, categoryId, themeCount and
        // gridType 0, and categoryName null.
        if (getArguments() != null) {
            this.categoryName = getArguments().getString("CategoryName");
            this.categoryId = getArguments().getInt("CategoryId");
            this.themeCount = getArguments().getInt("CategoryThemeCount");
            this.page = getArguments().getInt("ThisPage");
            this.gridType = getArguments().getInt("gridType");
        }
    }

}
