/*
 * Shows one category of slideshow themes as a two-column grid inside a lazily loaded tab. The grid
 * is filled from locally stored JSON and grows through a paged network call. newInstance packs the
 * category into arguments and onCreate unpacks them; onCreateView finds the views, and
 * onFirstVisible runs loadPageData, which reads either the new-release file (page 0) or the
 * category's own file and then builds the grid in setupAdapter. cachedThemes holds what was parsed
 * from storage and themes is the copy handed to the adapter. Download callbacks find rows by
 * animation file name and update both the item and any visible holder.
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

import app.mbit.video.adapter.SlideshowAdapter;
import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;
import app.model.CategoryItem;
import app.model.StoryItem;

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

public class SlideshowData extends LazyLoadFragment {
    public String categoryName;
    public int categoryId;
    public int categoryThemeCount;
    /**
     * Tab index taken from the arguments; loadPageData sends 0 to the new-release feed and any
     * other value to the category's stored file. It stays -1 when no arguments were set.
     */
    public int page = -1;
    public RecyclerView recyclerView;
    public Context context;
    public SlideshowAdapter adapter;
    public GridLayoutManager gridLayoutManager;
    /**
     * List bound to the adapter; copyCachedThemes replaces it with a new list that holds the same
     * item objects as cachedThemes.
     */
    public ArrayList<StoryItem> themes = new ArrayList<>();
    /**
     * Items parsed from the stored category file; its size is compared with categoryThemeCount to
     * decide whether more pages are fetched.
     */
    public ArrayList<StoryItem> cachedThemes = new ArrayList<>();
    public RelativeLayout loadingLayout;

    /**
     * Set by loadOfflineData from the stored count, cleared by a failed request and set again
     * after a merge; the scroll listener fetches only while it is false.
     */
    public boolean canLoadMore = true;
    /**
     * True from the start of a request until the merge or the failure callback resets it, so
     * scrolling cannot start a second request meanwhile.
     */
    public boolean loadingMore = false;
    public boolean loadFailed = false;

    public SlideshowData() {
        // Fragments need a public no-argument constructor
    }

    /**
     * The category's id and theme count arrive as strings and are parsed here, so a non-numeric
     * value throws NumberFormatException before the fragment is created.
     */
    public static SlideshowData newInstance(CategoryItem title, int page) {
        SlideshowData gridFragment = new SlideshowData();
        Bundle args = new Bundle();
        args.putString("CategoryName", title.getName());
        args.putInt("CategoryId", Integer.parseInt(title.getId()));
        args.putInt("CategoryThemeCount", Integer.parseInt(title.getThemeCount()));
        args.putInt("ThisPage", page);
        gridFragment.setArguments(args);
        return gridFragment;
    }

    @Override
    public void onFirstVisible() {
        // loadPageData touches loadingLayout and recyclerView, so it relies on onCreateView having
        // already assigned them.
        loadPageData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: a null name, id 0, count 0 and page
        // -1.
        if (getArguments() != null) {
            categoryName = getArguments().getString("CategoryName");
            categoryId = getArguments().getInt("CategoryId");
            categoryThemeCount = getArguments().getInt("CategoryThemeCount");
            page = getArguments().getInt("ThisPage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.logDebug("VideoAds", "onCreateView");
        View view = getLayoutInflater().inflate(R.layout.fragment_photo_story, container, false);

        loadingLayout = view.findViewById(R.id.rl_loading_pager);
        recyclerView = view.findViewById(R.id.rv_recycler_view);

        addListener();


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
        SlideshowPrefs.open(context);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    public final void addListener() {

    }

    public final void onDataReady() {

    }

    /**
     * When themes already holds items, the adapter is rebuilt from them without rereading storage.
     * Otherwise the stored category file is parsed first.
     */
    public final void loadPageData() {
        if (page == 0) {
            loadWhatsNew();
        } else {
            if (themes != null && themes.size() == 0) {
                loadOfflineData();
            } else {
                setupAdapter();
                loadingLayout.setVisibility(View.GONE);

            }
        }
    }

    /**
     * The new list shares item objects with cachedThemes, so download flags set on an item show in
     * both lists, while adding or removing items in one list leaves the other unchanged.
     */
    public final void copyCachedThemes() {
        try {
            themes = new ArrayList<>();
            themes.clear();
            for (int i = 0; i < cachedThemes.size(); i++) {
                themes.add(cachedThemes.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets loadingMore before enqueueing so the scroll listener returns early until a callback
     * runs; a successful body goes through appendThemesJson, which resets the flags.
     */
    public void loadMoreThemes() {
        loadingMore = true;
        AppLog.logError("RetrofitResponce", "loadMore");

        APIClient.ApiInterface apiService = APIClient.createApiV4Retrofit(context).create(APIClient.ApiInterface.class);
        AppLog.logError("CategoryId", " " + categoryId);
        Call<JsonObject> call = apiService.loadMoreList("34", "1", "86", "" + categoryId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {

                        loadFailed = false;
                        Gson gsonResult = new Gson();
                        // Converts the Gson tree to text and reparses it as an org.json object,
                        // because appendThemesJson works with the org.json API.
                        JSONObject jsonresult = new JSONObject(gsonResult.toJson(response.body()));

                        appendThemesJson(jsonresult);
                        AppLog.logError("RetrofitResponce", jsonresult.toString());

                    } catch (JSONException e) {
                        // Only loadingMore is reset on a parse error, so a later scroll to the end
                        // can issue the request again.
                        loadingMore = false;
                        e.printStackTrace();
                    }
                } else {
                    loadingMore = false;
                    canLoadMore = false;
                    loadFailed = true;
                    adapter.notifyItemChanged(themes.size());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed call shows a toast, sets all three flags and passes the current item
                // count to the adapter's k method.
                Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                loadingMore = false;
                canLoadMore = false;
                loadFailed = true;
                adapter.notifyItemChanged(themes.size());
            }
        });
    }

    /**
     * If the category file is missing nothing happens and the loading layout stays visible.
     * canLoadMore becomes true when the expected count is -1 or matches the parsed count: an
     * expected count of 40 with 40 stored gives true, and 30 stored gives false, which lets the
     * scroll listener fetch more.
     */
    public final void loadOfflineData() {
        AppLog.logDebug("WWW", "manageOfflineCatData() called");
        String catData = OfflineAssetStore.readStoryJson(categoryName);
        if (catData != null) {
            cachedThemes = new ArrayList<>();
            cachedThemes.addAll(OfflineAssetStore.parseLocalThemes(catData, "data"));
            canLoadMore = categoryThemeCount == -1 || cachedThemes.size() == categoryThemeCount;
            copyCachedThemes();
            loadingLayout.setVisibility(View.GONE);
            setupAdapter();
        }
    }

    /**
     * Scans every item, not only the visible ones, so off-screen rows also get the downloaded
     * flag. Names are compared case-insensitively, and all matching items are updated. Non-theme
     * entries are skipped before their file name is read. The method returns silently until
     * setupAdapter has created the layout manager and adapter.
     */
    public void markThemeDownloaded(String currentItem) {
        if (gridLayoutManager == null || adapter == null || recyclerView == null)
            return;
        for (int i = 0; i < themes.size(); i++) {
            if (i <= themes.size() - 1) {
                if (themes.get(i).isNonThemeItem()) {
                    continue;
                }

                if (themes.get(i).getThemeName().equalsIgnoreCase(currentItem)) {
                    themes.get(i).setDownloading(false);
                    themes.get(i).setDownloaded(true);
                    // findViewHolderForAdapterPosition gives null for rows that are not laid out;
                    // those rows are changed only through their item flags.
                    SlideshowAdapter.VideoViewHolder holder = (SlideshowAdapter.VideoViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.progressRing.setVisibility(View.GONE);
                        holder.downloadMask.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.useThemeIcon.setVisibility(View.VISIBLE);
                        // The premium badge is shown only when the flag is exactly "1".
                        if (themes.get(i).getIsPremium().equals("1")) {
                            holder.premiumBadge.setVisibility(View.VISIBLE);
                        } else {
                            holder.premiumBadge.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors markThemeDownloaded, for example after a failed or removed download: the item is
     * marked neither downloading nor downloaded, and a visible row shows the download icon again.
     */
    public void markThemeNotDownloaded(String currentItem) {
        if (gridLayoutManager == null || adapter == null || recyclerView == null)
            return;
        for (int i = 0; i < themes.size(); i++) {
            if (i <= themes.size() - 1) {
                if (themes.get(i).isNonThemeItem()) {
                    continue;
                }
                if (themes.get(i).getThemeName().equalsIgnoreCase(currentItem)) {
                    themes.get(i).setDownloading(false);
                    themes.get(i).setDownloaded(false);
                    SlideshowAdapter.VideoViewHolder holder = (SlideshowAdapter.VideoViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.progressRing.setVisibility(View.GONE);
                        holder.downloadMask.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                        holder.useThemeIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * The downloaded flag comes only from the file system: an item counts as downloaded when
     * either its downloaded file or its extracted file exists. Flags set earlier are overwritten.
     * onDataReady runs first and has an empty body.
     */
    public final void updateDownloadStatus() {
        onDataReady();
        for (int i = 0; i < themes.size(); i++) {
            if (new File(themes.get(i).getLocalPath()).exists() || new File(themes.get(i).getZipPath()).exists()) {
                themes.get(i).setDownloaded(true);
            } else {
                themes.get(i).setDownloaded(false);
            }
        }
    }

    /**
     * Reads the stored new-release file and parses it under the "WhatsNew" key. A missing file
     * shows the no-connection toast; a null parse result changes nothing and leaves the loading
     * layout visible.
     */
    public final void loadWhatsNew() {
        AppLog.logDebug("EEE", "CategoryName = " + categoryName);
        String catData = OfflineAssetStore.readStoryJson("newRelease");
        if (catData != null) {
            cachedThemes = new ArrayList<>();
            ArrayList<StoryItem> NTList = OfflineAssetStore.parseLocalThemes(catData, "WhatsNew");
            if (NTList != null) {
                AppLog.logDebug("EEE", "NTRead!=null");
                cachedThemes.addAll(NTList);
                copyCachedThemes();
                loadingLayout.setVisibility(View.GONE);
                setupAdapter();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An empty themes list returns before any view setup, so the grid stays unbound. Each call
     * creates a new layout manager, adapter and scroll listener and adds another spacing
     * decoration.
     */
    public final void setupAdapter() {
        AppLog.logDebug("TTT", "settingAdapter() called");

        if (themes.size() == 0) return;

        int mMusicDataSize = themes.size();
        updateDownloadStatus();
        AppLog.logDebug("TTT", "settingAdapter -->> mMusicDatas Loop");

        gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new ThemeGridSpacingDecoration(10));
        adapter = new SlideshowAdapter(context, themes, false, this);
        recyclerView.setAdapter(adapter);

        // On every scroll, the layout manager's findLastVisibleItemPosition() value is saved under categoryName in
        // MyApplication.videoBucketMap. The stored value is read back below to restore the
        // position the next time the grid is set up.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager != null) {
                    MyApplication.videoBucketMap.put(categoryName, linearLayoutManager.findLastVisibleItemPosition());
                }

                AppLog.logError("metchList", categoryThemeCount + "    " + cachedThemes.size());
                if (loadingMore)
                    return;
                // A fetch starts only when no request is running, canLoadMore is false, categoryId
                // is not -1, the cached count differs from categoryThemeCount, and findLastCompletelyVisibleItemPosition() equals the
                // last index of themes. For example, with an expected 40 and 30 stored, findLastCompletelyVisibleItemPosition() must
                // reach 29.
                if (canLoadMore || categoryId == -1) {
                } else if (categoryThemeCount == cachedThemes.size()) {
                } else if (linearLayoutManager != null) {
                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == themes.size() - 1) {
                        //bottom of list!
                        loadMoreThemes();
                    }
                }
            }
        });

        try {
            // Any exception here, such as there being no saved position for this category, falls
            // back to the top of the list.
            recyclerView.scrollToPosition(MyApplication.videoBucketMap.get(categoryName));
        } catch (Exception e) {
            recyclerView.scrollToPosition(0);
            e.printStackTrace();
        }

        // With two spans per row, view type 0 fills half a row so two sit side by side, while
        // types 1 and 4 fill the whole row. The adapter's g method supplies the type for each
        // position.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case 0: // View type 0 takes 1 span each
                        return 1;
                    case 1: // View type 1 takes 2 spans each
                    case 4: // View type 4 takes 2 spans each
                        return 2;
                    default: // All other view types get -1
                        return -1;
                }
            }
        });

    }

    /**
     * Looks only at positions from findFirstVisibleItemPosition() to findLastVisibleItemPosition() of the layout manager and returns when either value is
     * -1. The size check keeps that range inside themes. Progress is truncated to an int, so 42.9
     * is stored and shown as 42.
     */
    public void updateDownloadProgress(String currentItem, float Progress) {

        if (gridLayoutManager == null || adapter == null)
            return;

        int firstPosition = gridLayoutManager.findFirstVisibleItemPosition();
        int lastPosition = gridLayoutManager.findLastVisibleItemPosition();

        if (firstPosition == -1 || lastPosition == -1 || recyclerView == null)
            return;

        for (int i = firstPosition; i <= lastPosition; i++) {
            if (i <= themes.size() - 1) {
                if (themes.get(i).isNonThemeItem()) {
                    continue;
                }
                if (themes.get(i).getThemeName().equalsIgnoreCase(currentItem)) {
                    themes.get(i).setDownloading(true);
                    themes.get(i).setDownloaded(false);
                    themes.get(i).setProgress((int) Progress);
                    SlideshowAdapter.VideoViewHolder holder = (SlideshowAdapter.VideoViewHolder) recyclerView.findViewHolderForAdapterPosition(i);

                    if (holder != null) {
                        holder.progressRing.setVisibility(View.VISIBLE);
                        holder.progressRing.setProgress((int) Progress);
                    }
                }
            }
        }
    }

    /**
     * Called when a download starts: every matching theme is marked downloading, not downloaded,
     * at progress 0, and a visible row shows its empty progress ring. Unlike the mark methods, it
     * does not check that recyclerView is set.
     */
    public void startDownloadProgress(String currentItem) {
        AppLog.logDebug("BF", "onProgress() called AnimFileName = " + currentItem);
        if (gridLayoutManager == null || adapter == null)
            return;
        for (int i = 0; i < themes.size(); i++) {
            if (i <= themes.size() - 1) {
                if (themes.get(i).isNonThemeItem()) {
                    continue;
                }
                if (themes.get(i).getThemeName().equalsIgnoreCase(currentItem)) {
                    themes.get(i).setDownloading(true);
                    themes.get(i).setDownloaded(false);
                    themes.get(i).setProgress(0);
                    SlideshowAdapter.VideoViewHolder holder = (SlideshowAdapter.VideoViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.progressRing.setVisibility(View.VISIBLE);
                        holder.progressRing.setProgress(0.0F);
                    }
                }
            }
        }
    }

    /**
     * Expects top-level base paths and a "data" array whose first element holds "themes". Each
     * theme's bundle, both thumbnails and the sound file are prefixed with their base path, so a
     * base of "p/" and a bundle of "a.zip" give "p/a.zip". The themes are appended to the stored
     * category array and to the stored "searchlist" array, and both files are saved. The category
     * file is then reread into both lists.
     */
    public final void appendThemesJson(JSONObject jsonObject) {
        int currentListPosition = themes.size();
        if (jsonObject != null) {
            try {
                String cat_path = jsonObject.getString("category_path");
                String bundle_path = jsonObject.getString("bundle_path");
                String thumb_big_path = jsonObject.getString("thumb_big_path");
                String thumb_small_path = jsonObject.getString("thumb_small_path");
                String sound_path = jsonObject.getString("sound_path");

                JSONArray dataArray = jsonObject.getJSONArray("data");
                JSONObject jsonObject1 = dataArray.getJSONObject(0);
                JSONArray themeArray = jsonObject1.getJSONArray("themes");

                String alreadyExistingTheme = OfflineAssetStore.readStoryJson(categoryName);

                String searchExistingTheme = OfflineAssetStore.readStoryJson("searchlist");

                AppLog.logError("loadMoreData", themeArray.length() + "");
                JSONArray alreadyExistingThemeArray = new JSONArray(alreadyExistingTheme);

                JSONArray searchExistingThemeArray = new JSONArray(searchExistingTheme);


                AppLog.logError("loadMoreData", alreadyExistingThemeArray.length() + "");
                for (int i = 0; i < themeArray.length(); i++) {
                    JSONObject themeObject = themeArray.getJSONObject(i);

                    String bundle = themeObject.getString("Theme_Bundle");
                    String thumb_big = themeObject.getString("Thumnail_Big");
                    String thumb_small = themeObject.getString("Thumnail_Small");
                    String sound_file = themeObject.getString("SoundFile");

                    themeObject.put("Theme_Bundle", bundle_path + bundle);
                    themeObject.put("Thumnail_Big", thumb_big_path + thumb_big);
                    themeObject.put("Thumnail_Small", thumb_small_path + thumb_small);
                    themeObject.put("SoundFile", sound_path + sound_file);

                    // themeArray.get(i) is the same object as themeObject, so the prefixed values
                    // are what gets appended to both stored arrays.
                    alreadyExistingThemeArray.put(themeArray.get(i));
                    searchExistingThemeArray.put(themeArray.get(i));
                }


                AppLog.logError("loadMoreData", alreadyExistingThemeArray.length() + "");

                OfflineAssetStore.saveStoryFile(alreadyExistingThemeArray.toString(), categoryName);
                OfflineAssetStore.saveStoryFile(searchExistingThemeArray.toString(), "searchlist");

                String updatedExistingTheme = OfflineAssetStore.readStoryJson(categoryName);

                AppLog.logError("loadMoreData", updatedExistingTheme);

                // The file just saved is parsed again through parseLocalThemes, the same path
                // loadOfflineData uses, so the in-memory lists match the file on disk. Download
                // status is then recomputed before the adapter's j method is called.
                if (updatedExistingTheme != null) {
                    if (cachedThemes != null) {
                        cachedThemes.clear();
                    }
                    cachedThemes = new ArrayList<>();
                    cachedThemes.addAll(OfflineAssetStore.parseLocalThemes(updatedExistingTheme, "data"));
                    copyCachedThemes();
                    updateDownloadStatus();
                    adapter.notifyDataSetChanged();
                    canLoadMore = true;
                    loadingMore = false;
                    AppLog.logError("afterAddData", themes.size() + "");
                }
                AppLog.logError("newJsonArray", alreadyExistingThemeArray.toString());

            } catch (JSONException e) {
                loadingMore = false;
                e.printStackTrace();
            }
        }
    }


    /**
     * Column is taken from position parity: even positions get a small right gap and odd ones a
     * small left gap, and every item gets a double bottom gap. With spacing 10 the bottom gap is
     * 20 and the gap between columns is 5 plus 5. Parity matches the real column only while each
     * earlier row holds two single-span items.
     */
    public class ThemeGridSpacingDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        public ThemeGridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildLayoutPosition(view);

            if (itemPosition % 2 == 0) {
                outRect.bottom = spacing * 2;
                outRect.left = 0;
                outRect.right = spacing / 2;
            } else {
                outRect.bottom = spacing * 2;
                outRect.left = spacing / 2;
                outRect.right = 0;
            }
        }
    }

}
