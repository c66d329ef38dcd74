/*
 * Shows a grid of animation themes for one category, filled from JSON cached through
 * SaveJsonUtils: the "newRelease" cache read under the "WhatsNew" key when pageIndex is 0,
 * otherwise the cache named after the category. newInstance packs the category into arguments,
 * onCreate unpacks them, onCreateView finds the loading overlay and the list, and lazyLoad runs
 * loadData, which picks the source and calls setupRecyclerView. Scrolling can trigger loadMore,
 * which fetches more themes over Retrofit, appends them to the category cache and the "searchlist"
 * cache, then re-parses and rebinds. Public download callbacks find a theme by its zip URL and
 * update its flags and any visible holder.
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
import com.lanmefen.international.adapter.AnimationStoryAdapter;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.fragment.LazyBaseFragment;
import com.lanmefen.international.model.CategoryModel;
import com.lanmefen.international.model.OnlineThemeModel;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.support.SaveJsonUtils;
import com.lanmefen.international.support.ScreenInfoUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AnimationStoryFragment extends LazyBaseFragment {

    /**
     * Set in onAttach and used for the Retrofit client, toasts, layout managers, dp conversion and
     * the adapter, so every load path needs the fragment to be attached first.
     */
    public Context hostContext;
    /**
     * pageIndex 0 selects the new-release source; gridType 2 gives a one-column grid with the
     * landscape decoration, and any other value gives two columns; themeCount is compared against
     * allThemes.size() to decide about paging.
     */
    public int categoryId, themeCount, pageIndex = -1, gridType;
    public String categoryName;
    public RecyclerView recyclerView;
    public AnimationStoryAdapter adapter;

    public RelativeLayout loadingLayout;
    public GridLayoutManager gridLayoutManager;
    /**
     * Rebuilt from allThemes by resetDisplayedThemes; the download callbacks index it by adapter
     * position, so it must line up with what the adapter shows.
     */
    public ArrayList<OnlineThemeModel> displayedThemes = new ArrayList<>();
    public ArrayList<OnlineThemeModel> allThemes = new ArrayList<>();
    /**
     * hasMore, loading and categoryId together gate the loadMore call in the scroll listener;
     * loadFailed is set only by the network callbacks.
     */
    public boolean hasMore = true, loading = false, loadFailed = false;

    public AnimationStoryFragment() {
        // Required empty public constructor
    }

    /**
     * Integer.parseInt throws NumberFormatException if the model's id or theme count is not a
     * plain integer string, so callers must pass numeric values.
     */
    public static AnimationStoryFragment newInstance(CategoryModel categoryModel, int pageIndex, int gridType) {
        AnimationStoryFragment fragment = new AnimationStoryFragment();
        Bundle args = new Bundle();
        args.putString("CategoryName", categoryModel.getCategoryId());
        args.putInt("CategoryId", Integer.parseInt(categoryModel.getTitle()));
        args.putInt("CategoryThemeCount", Integer.parseInt(categoryModel.getIconUrl()));
        args.putInt("ThisPage",pageIndex);
        args.putInt("gridType",gridType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Assigns a new list and copies allThemes into it in order, so displayedThemes ends up as a
     * separate list with the same theme objects; with an empty allThemes the result is empty.
     */
    public final void resetDisplayedThemes() {
        try {
            displayedThemes = new ArrayList<>();
            displayedThemes.clear();
            for (int i = 0; i < allThemes.size(); i++) {
                displayedThemes.add(allThemes.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets loading first so that later scroll events do not queue a second request while this one
     * is in flight. The string arguments other than categoryId are fixed.
     */
    public void loadMore() {
        loading = true;
        Log.info("RetrofitResponce", "loadMore");
        APIClient.ApiInterface apiInterface = APIClient.getClient(hostContext).create(APIClient.ApiInterface.class);
        Log.info("CategoryId", " " + categoryId);
        apiInterface.loadMoreList("35", "1", "87", categoryId+"").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An unsuccessful HTTP status clears loading, so the scroll listener can call
                // loadMore again.
                if (response.isSuccessful()) {
                    try {
                        loadFailed = false;
                        JSONObject jsonObject;

                        Gson gson = new Gson();
                        // The Gson JsonObject is serialized back to text so it can be read as an
                        // org.json JSONObject, the type appendLoadedData works on.
                        jsonObject = new JSONObject(gson.toJson(response.body()));
                        appendLoadedData(jsonObject);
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
                Toast.makeText(hostContext, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                loading = false;
                hasMore = false;
                loadFailed = true;
                adapter.notifyItemChanged(displayedThemes.size());
            }
        });
    }

    /**
     * If the category has no cached JSON, nothing changes and the loading overlay stays visible.
     * hasMore is true when themeCount is -1 or matches the cached count: with themeCount 40, 40
     * cached themes give true and 30 give false. Because the scroll listener needs hasMore false,
     * only a count mismatch allows paging.
     */
    public final void loadOfflineData() {
        Log.debug("WWW", "manageOfflineCatData() called");
        String oldJson = SaveJsonUtils.readGridJson(categoryName);
        if (oldJson != null) {
            allThemes = new ArrayList<>();
            allThemes.addAll(SaveJsonUtils.parseOnlineThemes(oldJson, "data"));
            if (themeCount == -1 || allThemes.size() == themeCount) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            resetDisplayedThemes();
            loadingLayout.setVisibility(View.GONE);
            setupRecyclerView();
        }
    }

    @Override
    public void lazyLoad() {
        loadData();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for later use because the load and download paths run outside onAttach and need a
        // Context.
        hostContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryName = getArguments().getString("CategoryName");
            categoryId = getArguments().getInt("CategoryId");
            themeCount = getArguments().getInt("CategoryThemeCount");
            pageIndex = getArguments().getInt("ThisPage");
            gridType = getArguments().getInt("gridType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates through the fragment's own getLayoutInflater rather than the inflater passed
        // in. It only looks up the views; data binding waits for lazyLoad.
        View view = getLayoutInflater().inflate(R.layout.main_grid_view, container, false);
        loadingLayout = view.findViewById(R.id.loadingLay);
        recyclerView = view.findViewById(R.id.themeList);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Has no constructor, so both spacings stay 0 until assigned. Positions 0 and 1 get a top
     * margin of horizontalSpacing. Even positions get an outer left margin of horizontalSpacing +
     * 2 * verticalSpacing, and odd positions get the same margin on the right: with vertical 8 and
     * horizontal 10, an even item gets left 26 and right 5.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        public int verticalSpacing;
        public int horizontalSpacing;

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            if (position == 0 || position == 1) {
                outRect.top = horizontalSpacing;
            } else {
                outRect.top = verticalSpacing / 2;
            }
            outRect.bottom = verticalSpacing / 2;
            if (position % 2 == 0) {
                outRect.left = horizontalSpacing + (verticalSpacing * 2);
                outRect.right = horizontalSpacing / 2;
            } else {
                outRect.left = horizontalSpacing / 2;
                outRect.right = horizontalSpacing + (verticalSpacing * 2);
            }
        }
    }

    /**
     * Only the item at position 0 gets a top offset, which pushes the single-column list down from
     * the top edge; getItemOffsets never reads horizontalSpacing.
     */
    public class SpacesItemDecorationLandscap extends RecyclerView.ItemDecoration {

        public int topSpacing;
        public int horizontalSpacing;

        public SpacesItemDecorationLandscap(int topSpacing, int horizontalSpacing) {
            this.topSpacing = topSpacing;
            this.horizontalSpacing = horizontalSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            if (position == 0) {
                outRect.top = topSpacing;
            }
        }
    }

    /**
     * Page 0 always reloads from the new-release cache. Other pages load their category cache only
     * while displayedThemes is empty; after that, a repeat call rebinds the existing list and
     * hides the overlay without reading storage.
     */
    public final void loadData() {
        if (pageIndex == 0) {
            loadNewReleaseData();
        } else {
            if (displayedThemes != null && displayedThemes.size() == 0) {
                loadOfflineData();
            } else {
                setupRecyclerView();
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Assumes two columns, with even positions on the left. With the 12 passed by
     * setupRecyclerView, every item gets bottom 24; even items get left 0 and right 6, and odd
     * items get left 6 and right 0, giving a 12-pixel gutter between columns.
     */
    public class SpacesItemDecorationNew extends RecyclerView.ItemDecoration {

        public int spacing;

        public SpacesItemDecorationNew(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            outRect.bottom = spacing * 2;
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
     * Marks a finished download. Items that are already installed are skipped, and the zip URL
     * match ignores case. Setting featured to true is the same flag refreshOfflineStatus uses for
     * themes found on disk. If the row is off screen, its holder is null and only the model flags
     * change. The whole list is scanned, so duplicates with the same URL are all updated.
     */
    public void markAsDownloaded(String animFileName) {

        // All three views exist only after setupRecyclerView has run with a non-empty list, so
        // calls made before that are ignored.
        if (gridLayoutManager == null || adapter == null || recyclerView == null)
            return;

            for (int i = 0; i < displayedThemes.size(); i++) {

                if (i <= displayedThemes.size() - 1) {

                    if (!displayedThemes.get(i).isInstalled()) {

                        if (displayedThemes.get(i).getName().equalsIgnoreCase(animFileName)) {

                            displayedThemes.get(i).setDownloading(false);
                            displayedThemes.get(i).setDownloaded(true);

                            AnimationStoryAdapter.MyViewHolder holder;
                            holder = (AnimationStoryAdapter.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(i);

                            if (holder != null) {
                                holder.downloadProgress.setVisibility(View.GONE);
                                holder.progressContainer.setVisibility(View.GONE);
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.premiumIcon.setVisibility(View.VISIBLE);
                                // The badge is shown only for a premium theme ("1").
                                if (displayedThemes.get(i).getIsPremium().equals("1")) {
                                    holder.badgeIcon.setVisibility(View.VISIBLE);
                                } else {
                                    holder.badgeIcon.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
    }

    /**
     * Reverses a download for matching, uninstalled themes: it clears the featured flag and shows
     * the download icon again instead of the premium icon.
     */
    public void markAsNotDownloaded(String animFileName) {

        if (gridLayoutManager == null || adapter == null || recyclerView == null)
            return;

            for (int i = 0; i < displayedThemes.size(); i++) {

                if (i <= displayedThemes.size() - 1) {

                    if (!displayedThemes.get(i).isInstalled()) {

                        if (displayedThemes.get(i).getName().equalsIgnoreCase(animFileName)) {

                            displayedThemes.get(i).setDownloading(false);
                            displayedThemes.get(i).setDownloaded(false);

                            AnimationStoryAdapter.MyViewHolder holder;
                            holder = (AnimationStoryAdapter.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(i);

                            if (holder != null) {
                                holder.downloadProgress.setVisibility(View.GONE);
                                holder.progressContainer.setVisibility(View.GONE);
                                holder.downloadIcon.setVisibility(View.VISIBLE);
                                holder.premiumIcon.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
    }


    /**
     * Starts progress for matching themes. In this class, premium set to true marks a download in
     * progress, and sortOrder holds the percent, reset here to 0 so a rebound row starts empty.
     */
    public void startDownloadProgress(String animFileName) {

        Log.debug("BF","onProgress() called AnimFileName = " + animFileName);
        if (gridLayoutManager == null || adapter == null)
            return;

            for (int i = 0; i < displayedThemes.size(); i++) {

                if (i <= displayedThemes.size() - 1) {
                    if (!displayedThemes.get(i).isInstalled()) {
                        if (displayedThemes.get(i).getName().equalsIgnoreCase(animFileName)) {

                            displayedThemes.get(i).setDownloading(true);
                            displayedThemes.get(i).setDownloaded(false);
                            displayedThemes.get(i).setDownloadProgress(0);

                            AnimationStoryAdapter.MyViewHolder holder;
                            holder = (AnimationStoryAdapter.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(i);

                            if (holder != null) {
                                holder.downloadProgress.setVisibility(View.VISIBLE);
                                holder.downloadProgress.setProgress(0.0F);
                                holder.progressContainer.setVisibility(View.VISIBLE);
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.premiumIcon.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
    }

    /**
     * Scans only the positions from o2() to r2(), inclusive, and skips the scan when either value
     * is -1, so themes outside that range keep their old flags and percent. The percent is cut to
     * an int, so 57.9 is stored and shown as 57.
     */
    public void updateDownloadProgress(String animFileName, float percent) {

        if (gridLayoutManager == null || adapter == null)
            return;

            int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();

            if (firstVisibleItem != -1 && lastVisibleItem != -1 && recyclerView != null) {

                for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {

                    // Keeps the index inside displayedThemes even when the range from o2() to r2()
                    // reaches past the end of the list.
                    if (i <= displayedThemes.size() - 1) {

                        if (!displayedThemes.get(i).isInstalled()) {

                            if (displayedThemes.get(i).getName().equalsIgnoreCase(animFileName)) {

                                displayedThemes.get(i).setDownloading(true);
                                displayedThemes.get(i).setDownloaded(false);
                                displayedThemes.get(i).setDownloadProgress((int) percent);

                                AnimationStoryAdapter.MyViewHolder holder;
                                holder = (AnimationStoryAdapter.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(i);

                                if (holder != null) {
                                    holder.downloadProgress.setVisibility(View.VISIBLE);
                                    holder.downloadProgress.setProgress((int) percent);
                                    holder.progressContainer.setVisibility(View.VISIBLE);
                                    holder.downloadIcon.setVisibility(View.GONE);
                                    holder.premiumIcon.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
        }
    }


    /**
     * Marks each theme downloaded when its zip or its downloaded bundle file exists, otherwise
     * clears the mark. It runs before the adapter is created and after every
     * append, so the offline flag follows the disk each time.
     */
    public final void refreshOfflineStatus() {

        for (int i = 0; i < displayedThemes.size(); i++) {
            if (new File(displayedThemes.get(i).getZipPath()).exists()) {
                displayedThemes.get(i).setDownloaded(true);
            } else if (new File(displayedThemes.get(i).getLocalAssetPath()).exists()) {
                displayedThemes.get(i).setDownloaded(true);
            } else {
                displayedThemes.get(i).setDownloaded(false);
            }
            Log.debug("TTT","isAvailableOffline : " + displayedThemes.get(i).isDownloaded());
        }
    }


    /**
     * Reads the shared "newRelease" cache whatever the category. A missing cache shows a toast and
     * leaves the overlay visible. A null parse result changes nothing, and allThemes stays as the
     * fresh empty list.
     */
    public final void loadNewReleaseData() {
        String newReleaseJsonString;

                Log.debug("EEE", "CategoryName = " + categoryName);
                newReleaseJsonString = SaveJsonUtils.readGridJson("newRelease");
                if (newReleaseJsonString != null) {
                    allThemes = new ArrayList<>();
                    ArrayList<OnlineThemeModel> allNewReleaseThemes = SaveJsonUtils.parseOnlineThemes(newReleaseJsonString, "WhatsNew");
                    if (allNewReleaseThemes != null) {
                        Log.debug("EEE","NTRead!=null");
                        allThemes.addAll(allNewReleaseThemes);
                        resetDisplayedThemes();
                        loadingLayout.setVisibility(View.GONE);
                        setupRecyclerView();
                    }
                } else {
                    Toast.makeText(hostContext, hostContext.getString(R.string.no_new_release_data), Toast.LENGTH_SHORT).show();
                }
    }


    /**
     * Returns at once for an empty list, which leaves the adapter and gridLayoutManager null, so
     * every download callback returns early.
     */
    public final void setupRecyclerView() {
        Log.debug("TTT", "settingAdapter() called");
        if (displayedThemes.size() == 0)
            return;

        refreshOfflineStatus();

        Log.debug("TTT", "settingAdapter -->> mMusicDatas Loop");

        // gridType 2 gives one column, and every other value gives two columns, which the even/odd
        // offsets in SpacesItemDecorationNew rely on.
        if (gridType == 2) {
            gridLayoutManager = new GridLayoutManager(hostContext, 1);
        } else {
            gridLayoutManager = new GridLayoutManager(hostContext, 2);
        }

        recyclerView.setLayoutManager(gridLayoutManager);

        if (gridType != 2) {
            recyclerView.addItemDecoration(new SpacesItemDecorationNew(12));
        } else {
            recyclerView.addItemDecoration(new SpacesItemDecorationLandscap(ScreenInfoUtil.dpToPx(hostContext, 12.0F), ScreenInfoUtil.dpToPx(hostContext, 2.0F)));
        }

        // The adapter receives this fragment rather than a list, so changes to the fragment's
        // fields are what it works from.
        adapter = new AnimationStoryAdapter(hostContext, this, gridType);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The position from r2() is saved in MyApplication.imageBucketMap under
                // categoryName, so a later setup for the same category can scroll back to it.
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                // Remember the scroll position of this category
                if (layoutManager != null) {
                    int pos = layoutManager.findLastVisibleItemPosition();
                    MyApplication.imageBucketMap.put(categoryName, pos);
                }

                Log.info("metchList", themeCount + "    " + allThemes.size());
                // Loads more only when no request is running, hasMore is false, the category id is
                // not -1 and the loaded count differs from themeCount, and then only when p2()
                // equals the last index of displayedThemes.
                if (!loading && !hasMore && categoryId != -1 && themeCount != allThemes.size()) {
                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == displayedThemes.size() - 1)
                        loadMore();
                }
            }
        });

        try {
            // If no position is stored for this category, the lookup fails and the catch scrolls
            // to the top instead, so a first visit starts at position 0.
            recyclerView.scrollToPosition(MyApplication.imageBucketMap.get(categoryName));
        } catch (Exception e) {
            recyclerView.scrollToPosition(0);
            e.printStackTrace();
        }

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 takes one span and types 1 and 4 take two, which in the two-column
                // grid makes those rows full width.
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                    case 4:
                        return 2;
                }
                return -1;
            }
        });
    }

    /**
     * Expects path prefixes at the top level and the new themes at data[0].themes. Each theme's
     * bundle, thumbnails and sound fields get their prefix added; for example, a bundle_path of
     * "b/" and a Theme_Bundle of "x.zip" give "b/x.zip". Any JSONException is caught here, before
     * the cache write if it happens early; loading is cleared and the other flags stay as they were.
     */
    public final void appendLoadedData(JSONObject jsonObject) {
        int previousSize = displayedThemes.size();
        try {
            if (jsonObject != null) {
                String categoryPath = jsonObject.getString("category_path");
                String bundle_path = jsonObject.getString("bundle_path");
                String thumb_big_path = jsonObject.getString("thumb_big_path");
                String thumb_small_path = jsonObject.getString("thumb_small_path");
                String sound_path = jsonObject.getString("sound_path");
                JSONArray newArray = jsonObject.getJSONArray("data").getJSONObject(0).getJSONArray("themes");

                String oldJson = SaveJsonUtils.readGridJson(categoryName);
                String oldSearch = SaveJsonUtils.readGridJson("searchlist");

                Log.info("loadMoreData", "" + newArray.length());
                Log.info("loadMoreData", "oldSearch " + oldSearch);
                Log.info("loadMoreData", "oldJson " + oldJson);

                // Both caches are parsed as plain JSON arrays so the new themes can be appended to
                // the end of what is already stored.
                JSONArray oldThemesArray = new JSONArray(oldJson);
                JSONArray searchThemesArray = new JSONArray(oldSearch);

                for (int i = 0; i < newArray.length(); i++) {
                    JSONObject object = newArray.getJSONObject(i);
                    String Theme_Bundle = object.getString("Theme_Bundle");
                    String Thumnail_Big = object.getString("Thumnail_Big");
                    String Thumnail_Small = object.getString("Thumnail_Small");
                    String SoundFile = object.getString("SoundFile");

                    object.put("Theme_Bundle", bundle_path + Theme_Bundle);
                    object.put("Thumnail_Big", thumb_big_path + Thumnail_Big);
                    object.put("Thumnail_Small", thumb_small_path + Thumnail_Small);
                    object.put("SoundFile", sound_path + SoundFile);

                    // newArray.get(i) returns the object just changed above, so both caches
                    // receive the prefixed paths.
                    oldThemesArray.put(newArray.get(i));
                    searchThemesArray.put(newArray.get(i));
                }
                Log.info("loadMoreData", "" + oldThemesArray.length());
                // The category cache is written back in full and then read again through
                // readThemeJson, so allThemes is rebuilt from what was stored rather than from the
                // response alone.
                SaveJsonUtils.saveThemeJson(oldThemesArray.toString(), categoryName);
                SaveJsonUtils.saveThemeJson(searchThemesArray.toString(), "searchlist");

                String newJsonArray = SaveJsonUtils.readThemeJson(categoryName);

                Log.info("loadMoreData", newJsonArray);

                if (newJsonArray != null) {
                    if (allThemes != null) allThemes.clear();
                    allThemes = new ArrayList<>();
                    allThemes.addAll(SaveJsonUtils.parseOnlineThemes(newJsonArray, "data"));
                    resetDisplayedThemes();
                    refreshOfflineStatus();
                    // The whole list is rebound because displayedThemes was replaced rather than
                    // extended.
                    adapter.notifyDataSetChanged();
                    // Setting hasMore to true blocks the scroll listener, which needs hasMore
                    // false, so another loadMore does not start right after a successful append.
                    hasMore = true;
                    loading = false;
                    Log.info("afterAddData", "" + displayedThemes.size());
                }

                Log.info("newJsonArray", oldThemesArray.toString());
            }
        } catch (JSONException e) {
            loading = false;
            e.printStackTrace();
        }
    }
}
