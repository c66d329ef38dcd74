/*
 * Shows the wallpapers of one category in a three-column grid. Its name, id and expected count
 * come from the arguments set by newInstance. Wallpapers are read from the per-category cache file
 * written by the tab host. When the grid is scrolled to one past the last item and fewer
 * wallpapers than expected are cached, one more page is requested and appended to that file, and
 * the list is parsed from it again. The loading, allLoaded and loadFailed flags coordinate the
 * scroll listener with the async request. The last visible position per category is stored in
 * MyApplication.imageBucketMap.
 */
package wallpaper.category;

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
import app.wallpaper.adapter.WallpaperDownloadAdapter;
import app.model.Category;
import app.model.Wallpaper;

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
import retrofit2.Retrofit;

public class WallpaperCategoryFragment extends LazyLoadFragment {

    public Context context;
    public WallpaperDownloadAdapter adapter;
    public String categoryName;
    public int categoryId;
    /**
     * Expected wallpaper count for the category; -1 makes loadOfflineWallpapers treat the category
     * as fully loaded.
     */
    public int themeCount;

    public RecyclerView recyclerView;
    public RelativeLayout loadingLayout;

    /**
     * wallpapers is the parsed cache handed to the adapter; shownWallpapers is a copy whose size
     * sets the load-more trigger position and the item refreshed after a failure.
     */
    public ArrayList<Wallpaper> wallpapers = new ArrayList<Wallpaper>(), shownWallpapers = new ArrayList<Wallpaper>();

    /**
     * Packs the category's name, id, wallpaper count and page position into the arguments that
     * onCreate reads back.
     */
    public static WallpaperCategoryFragment newInstance(Category category, int page) {
        WallpaperCategoryFragment slideshow = new WallpaperCategoryFragment();
        Bundle args = new Bundle();
        args.putString("CategoryName", category.getName());
        args.putInt("CategoryId", category.getId());
        args.putInt("CategoryThemeCount", category.getWallpaperCount());
        args.putInt("ThisPage", page);
        slideshow.setArguments(args);
        return slideshow;
    }
    @Override
    public void onFirstVisible() {
        loadWallpapers();
    }

    /**
     * Parses the cached file for categoryName and decides whether paging is still needed. For
     * example, themeCount 40 with 20 cached wallpapers leaves allLoaded false, while 40 of 40 sets
     * it true. If the file is missing, nothing changes and the loading view stays visible.
     */
    public final void loadOfflineWallpapers() {
        AppLog.logDebug("WWW","manageOfflineCatData() called");
        String category = categoryName;
        String catData = OfflineAssetStore.readWallpaperJson(context, category);
        if (catData != null) {
            wallpapers = new ArrayList<>();
            wallpapers.addAll(OfflineAssetStore.parseThumbItems(catData,"data"));
            allLoaded = false;
            if(themeCount == -1 || wallpapers.size() == themeCount){
                allLoaded = true;
            }
            copyWallpapersToShown();
            loadingLayout.setVisibility(View.GONE);
            setupAdapter();
        }
    }

    /**
     * Set true when a page request fails and false when a response succeeds.
     */
    public boolean loadFailed = false;

    /**
     * Static accessors used from the anonymous scroll listener and network callback.
     */
    public static String getCategoryName(WallpaperCategoryFragment fragment) {
        return fragment.categoryName;
    }
    public static int getThemeCount(WallpaperCategoryFragment fragment) {
        return fragment.themeCount;
    }
    public static ArrayList getWallpapers(WallpaperCategoryFragment fragment) {
        return fragment.wallpapers;
    }

    public static boolean isLoading(WallpaperCategoryFragment fragment) {
        return fragment.loading;
    }

    /**
     * Returns the value passed in, so a call can be used inline.
     */
    public static boolean setLoading(WallpaperCategoryFragment fragment, boolean loading) {
        fragment.loading = loading;
        return loading;
    }

    public static int getCategoryId(WallpaperCategoryFragment fragment){
        return fragment.categoryId;
    }

    public static void appendWallpaperPage(WallpaperCategoryFragment fragment, JSONObject page, String categoryName) {
        fragment.appendJsonWallpapers(page,categoryName);
    }

    /**
     * Does nothing while the list is empty. Otherwise it attaches the adapter and a scroll
     * listener that records the scroll position and may request the next page.
     */
    public final void setupAdapter() {
        AppLog.logDebug("TTT","settingAdapter() called");
        if (wallpapers.size() == 0){
            return;
        }
        AppLog.logDebug("TTT","settingAdapter -->> mMusicDatas Loop");
        adapter = new WallpaperDownloadAdapter(context, wallpapers, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager mLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (mLayoutManager != null) {
                    MyApplication.imageBucketMap.put(getCategoryName(WallpaperCategoryFragment.this),mLayoutManager.findLastVisibleItemPosition());
                }
                AppLog.logError("metchList",getThemeCount(WallpaperCategoryFragment.this)+"    "+getWallpapers(WallpaperCategoryFragment.this).size());
                AppLog.logError("isLoading",isLoading(WallpaperCategoryFragment.this)+"    "+allLoaded+"   "+getCategoryId(WallpaperCategoryFragment.this));
                // Paging is attempted only when no request is in flight, not everything is loaded,
                // the id is not -1 and the cached count still differs from the expected one.
                if (!isLoading(WallpaperCategoryFragment.this) && !allLoaded && getCategoryId(WallpaperCategoryFragment.this) != -1) {
                    if (getThemeCount(WallpaperCategoryFragment.this) == getWallpapers(WallpaperCategoryFragment.this).size()) {
                        return;
                    }
                    AppLog.logError("metchList",mLayoutManager.findLastCompletelyVisibleItemPosition()+"   "+(shownWallpapers.size()-1));
                    // With 20 shown wallpapers at positions 0 to 19, this fires when position 20
                    // is fully visible, one past the last wallpaper.
                    if (mLayoutManager != null && mLayoutManager.findLastCompletelyVisibleItemPosition() == shownWallpapers.size()) {
                        loadMoreWallpapers();
                    }
                }
            }
        });
    }
    /**
     * Reads big_image_path, small_image_path and data[0].wallpaper from the page. The thumbnail
     * names are prefixed the same way the tab host does it, the items are appended to the cached
     * array, and the result is written back. The list is then reloaded from the file. allLoaded
     * becomes true afterwards, so the scroll listener stops requesting until loadOfflineWallpapers
     * recomputes it.
     */
    public final void appendJsonWallpapers(JSONObject res,String categoryName) {
        if (res != null) {
            try {
                String big_image_path = res.getString("big_image_path");
                String small_image_path = res.getString("small_image_path");
                JSONArray data = res.getJSONArray("data");
                JSONObject curObject = data.getJSONObject(0);
                JSONArray wallpaper = curObject.getJSONArray("wallpaper");
                String cachedJson = OfflineAssetStore.readWallpaperJson(context, categoryName);
                AppLog.logError("loadMoreData", ""+wallpaper.length());
                JSONArray orgArray = new JSONArray(cachedJson);
                AppLog.logError("loadMoreData", ""+orgArray.length());
                for(int i=0;i<wallpaper.length();i++) {
                    JSONObject item = wallpaper.getJSONObject(i);
                    String bigImageName = item.getString("big_thumb");
                    String smallImageName = item.getString("small_thumb");
                    item.put("big_thumb",  big_image_path + bigImageName);
                    item.put("small_thumb", small_image_path + smallImageName);
                    orgArray.put(item);
                }
                AppLog.logError("loadMoreData", ""+orgArray.length());
                OfflineAssetStore.saveWallpaperFile(context, orgArray.toString(), categoryName);
                String catData = OfflineAssetStore.readWallpaperJson(context, categoryName);
                AppLog.logError("loadMoreData", catData);
                if (catData != null) {
                    if(wallpapers != null) {
                        wallpapers.clear();
                    }
                    wallpapers = new ArrayList<>();
                    wallpapers.addAll(OfflineAssetStore.parseThumbItems(catData,"data"));
                    copyWallpapersToShown();
                    adapter.notifyDataSetChanged();
                    allLoaded = true;
                    loading = false;
                }
                AppLog.logError("newJsonArray",orgArray.toString());
            } catch (JSONException e) {
                // Clears loading on a parse error so that a later scroll can try again.
                loading = false;
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the fields keep their defaults: null name and 0 for id and count.
        if (getArguments() != null) {
            categoryName = getArguments().getString("CategoryName");
            categoryId = getArguments().getInt("CategoryId");
            themeCount = getArguments().getInt("CategoryThemeCount");
            getArguments().getInt("ThisPage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = getLayoutInflater().inflate(R.layout.fragment_wallpaper_main, container, false);
        loadingLayout = rootView.findViewById(R.id.rl_loading_pager);
        recyclerView = rootView.findViewById(R.id.rvWallpaper);
        // Three columns; TopSpacingDecoration pads exactly the first three positions, so the two
        // must agree.
        final GridLayoutManager mLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        // 4dp converted to pixels for the top spacing.
        recyclerView.addItemDecoration(new TopSpacingDecoration(DimensionUtils.dpToPx(context, 4.0F)));
        recyclerView.setHasFixedSize(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(recyclerView != null) {
            // Stops any fling in progress while the fragment is paused.
            recyclerView.stopScroll();
        }
    }

    /**
     * The first time, while nothing has been shown yet, it loads from the cache. Later calls reuse
     * the data already loaded and only rebuild the adapter and hide the loading view.
     */
    public final void loadWallpapers() {

        if (shownWallpapers != null && shownWallpapers.size() == 0) {
            AppLog.logDebug("TagWall","If");
            loadOfflineWallpapers();
        } else {
            AppLog.logDebug("TagWall","Else");
            setupAdapter();
            loadingLayout.setVisibility(View.GONE);
        }

    }
    /**
     * Shallow copy into a new list, so that replacing wallpapers later does not change this list.
     */
    public final void copyWallpapersToShown() {
        try {
            shownWallpapers = new ArrayList<>();
            shownWallpapers.clear();
            for (int i = 0; i < wallpapers.size(); i++) {
                shownWallpapers.add(wallpapers.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean allLoaded = true;
    public boolean loading = false;

    /**
     * Sets loading before sending so that further scroll events do not start duplicate requests.
     * The request carries the fixed arguments "5" and "1" and the category id as a string.
     */
    public void loadMoreWallpapers() {
        loading = true;
        AppLog.logError("RetrofitResponce", "loadMore");
        Retrofit apiClient = APIClient.getClient(context);
        APIClient.ApiInterface client = apiClient.create(APIClient.ApiInterface.class);
        Call<JsonObject> call = client.loadMoreWallPaper("5", "1","" + categoryId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure, clears loading and leaves allLoaded false so that scrolling again
                // retries. It then marks the failure and refreshes the item one past the last
                // wallpaper, the same position that triggers loading.
                Toast.makeText(contextOf(WallpaperCategoryFragment.this), "No Internet Connection!", Toast.LENGTH_SHORT).show();
                WallpaperCategoryFragment.setLoading(WallpaperCategoryFragment.this,false);
                WallpaperCategoryFragment.this.allLoaded = false;
                WallpaperCategoryFragment.this.loadFailed = true;
                WallpaperCategoryFragment.this.adapter.notifyItemChanged(WallpaperCategoryFragment.this.shownWallpapers.size());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        loadFailed = false;
                        JSONObject objJson = new JSONObject(new Gson().toJson(response.body()));
                        WallpaperCategoryFragment.appendWallpaperPage(WallpaperCategoryFragment.this,objJson,WallpaperCategoryFragment.getCategoryName(WallpaperCategoryFragment.this));
                        AppLog.logError("RetrofitResponce", objJson.toString());
                    }
                    catch (JSONException e) {
                        WallpaperCategoryFragment.setLoading(WallpaperCategoryFragment.this,false);
                        e.printStackTrace();
                    }
                } else {
                    // An unsuccessful HTTP status only clears loading, so the next qualifying
                    // scroll requests the page again.
                    WallpaperCategoryFragment.setLoading(WallpaperCategoryFragment.this,false);
                }
            }
        });
    }

    public static Context contextOf(WallpaperCategoryFragment fragment) {
        return fragment.context;
    }

    // Adds top spacing to the items of the first grid row
    public class TopSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public TopSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view,RecyclerView parent, RecyclerView.State state) {
            int childPosition = parent.getChildLayoutPosition(view);
            // Positions 0 to 2 form the first row of the three-column grid.
            if (childPosition == 0 || childPosition == 1 || childPosition == 2) {
                outRect.top = spacing;
            }
        }
    }
}
