/*
 * Shows one category's wallpapers in a three-column grid, filled from JSON cached under the
 * category name and extended with further pages fetched over the network. newInstance stores the
 * category data as arguments, onCreate reads them back, and lazyLoad either rebuilds the adapter
 * from the current list or reads the cache through loadOfflineData. setupAdapter binds
 * wallpaperList and adds a scroll listener that records the last visible position and may call
 * loadMore. A successful loadMore response goes to appendWallpapers, which merges the new entries
 * into the cached JSON, saves it, parses it again into wallpaperList and copies that into
 * displayList. The flags isLoading, hasMore and loadFailed are shared by these steps.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.R;
import com.lanmefen.international.adapter.wallpaperadapter.WallpaperChildAdapter;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.fragment.LazyBaseFragment;
import app.model.Category;
import com.lanmefen.international.model.WallpaperModel;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.support.SaveJsonUtils;
import com.lanmefen.international.support.ScreenInfoUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WallpaperMainFragment extends LazyBaseFragment {

    /**
     * Copy of wallpaperList made by refreshDisplayList; its size is the position refreshed after a
     * failed request and the last fully visible position that makes the scroll listener call
     * loadMore.
     */
    public ArrayList<WallpaperModel> displayList = new ArrayList<>();
    public ArrayList<WallpaperModel> wallpaperList = new ArrayList<>();
    /**
     * Derived from the cached count against categoryThemeCount, set back to true after each append
     * and to false after any failed request; the scroll listener only loads more while it is
     * false.
     */
    public boolean hasMore = true;
    /**
     * Set before each request and cleared on failure, on a JSON error or after a successful
     * append, so only one request runs at a time.
     */
    public boolean isLoading = false;
    public WallpaperChildAdapter adapter;
    public RecyclerView recyclerView;
    public String categoryName;
    public int categoryId;
    public RelativeLayout emptyLayout;
    public int categoryThemeCount;
    /**
     * Stays -1 until onCreate reads the ThisPage argument.
     */
    public int page = -1;
    public Context context;

    /**
     * Set true after an unsuccessful response or a network failure, and false as soon as a
     * successful response arrives.
     */
    public boolean loadFailed=false;

    /**
     * Packs the category's name, id and wallpaper count plus the page index into the arguments
     * bundle, which onCreate reads back under the same keys.
     */
    public static WallpaperMainFragment newInstance(Category categoryModel, int page) {
        WallpaperMainFragment fragment = new WallpaperMainFragment();
        Bundle args = new Bundle();
        args.putString("CategoryName", categoryModel.getName());
        args.putInt("CategoryId", categoryModel.getId());
        args.putInt("CategoryThemeCount", categoryModel.getWallpaperCount());
        args.putInt("ThisPage", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for the layout manager, cache reads, the API client and toasts, which all run after
        // attach.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: a null name, zero id and count, and
        // page -1.
        if (getArguments() != null) {
            categoryName = getArguments().getString("CategoryName");
            categoryId = getArguments().getInt("CategoryId");
            categoryThemeCount = getArguments().getInt("CategoryThemeCount");
            page = getArguments().getInt("ThisPage");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getLayoutInflater().inflate(R.layout.layout_wallpaper_adapter, container, false);

        //findViewById
        emptyLayout = rootView.findViewById(R.id.rl_empty_layout);
        recyclerView = rootView.findViewById(R.id.rv_wallpaper);
        // Three columns, so positions 0 to 2 form the first row that SpacesItemDecorationWallpaper
        // pads.
        GridLayoutManager grid = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(grid);
        SpacesItemDecorationWallpaper itemDecoration = new SpacesItemDecorationWallpaper(ScreenInfoUtil.dpToPx(context, 4.0F));
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setHasFixedSize(true);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void lazyLoad() {
        loadInitialData();
    }

    public final void loadInitialData() {
        // An empty displayList means nothing has been loaded yet, so the cache is read; otherwise
        // the adapter is built again from wallpaperList and the empty view is hidden.
        if (displayList != null && displayList.size() == 0) {
            Log.d("TagWall", "If");
            loadOfflineData();
        } else {
            Log.d("TagWall", "Else");
            setupAdapter();
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public final void refreshDisplayList() {
        try {
            // A new list is created each time, so displayList never shares its list object with
            // wallpaperList.
            displayList = new ArrayList<>();
            displayList.clear();

            for (int p = 0; p < wallpaperList.size(); p++) {
                displayList.add(wallpaperList.get(p));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadOfflineData() {
        Log.d("WWW", "manageOfflineCatData() called");
        // When this read gives null nothing changes: no adapter is set and the empty layout keeps
        // its inflated visibility.
        String jsonString = SaveJsonUtils.readWallpaperJson(context, categoryName);
        if (jsonString != null) {
            wallpaperList = new ArrayList<>();
            wallpaperList.addAll(SaveJsonUtils.parseWallpapers(jsonString, "data"));
            // hasMore is true when the count is unknown (-1) or the cache already holds exactly
            // that many, for example 30 cached of 30; with 24 cached of 30 it becomes false.
            if (categoryThemeCount == -1) {
                hasMore = true;
            } else if (wallpaperList.size() == categoryThemeCount) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            refreshDisplayList();
            emptyLayout.setVisibility(View.GONE);
            setupAdapter();
        }
    }

    public final void setupAdapter() {
        Log.d("TTT", "settingAdapter() called");
        // With no wallpapers no adapter or scroll listener is installed, and since loadMore is
        // only called from that listener no request is made.
        if (wallpaperList.size() == 0) {
            return;
        }
        Log.d("TTT", "settingAdapter -->> mMusicDatas Loop");
        adapter = new WallpaperChildAdapter(context, wallpaperList, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Stores the last visible position in the shared map under the category name on
                // every scroll.
                LinearLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    MyApplication.imageBucketMap.put(categoryName, layoutManager.findLastVisibleItemPosition());
                }
                Log.i("metchList", categoryThemeCount + "    " + wallpaperList.size());
                Log.i("isLoading", isLoading + "    " + hasMore + "   " + categoryId);
                // Loads more only when no request is running, hasMore is false, the category id is
                // not -1 and the cached count differs from the expected count, and then only once
                // the last fully visible position equals displayList.size().
                if (!isLoading && !hasMore && categoryId != -1 && categoryThemeCount != wallpaperList.size()) {
                    Log.i("metchList", layoutManager.findLastCompletelyVisibleItemPosition() + "   " + (displayList.size() - 1));
                    if (layoutManager.findLastCompletelyVisibleItemPosition() == (displayList.size())) {
                        loadMore();
                    }
                }

            }
        });
    }

    public void loadMore() {

        isLoading = true;
        Log.i("RetrofitResponce", "loadMore");
        APIClient.ApiInterface apiService = APIClient.getClient(context).create(APIClient.ApiInterface.class);
        String pageIndex = "5";
        String locale = "1";
        String catId = "" + categoryId;

        Call<JsonObject> call = apiService.loadMoreWallPaper(pageIndex, locale, catId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, final Response<JsonObject> response) {

                if (response.isSuccessful()) {

                    try {
                        loadFailed=false;
                        // The Gson JsonObject body is written back to text so it can be parsed as
                        // an org.json object for appendWallpapers.
                        String resString = new Gson().toJson(response.body());
                        JSONObject mainObject = new JSONObject(resString);
                        appendWallpapers(mainObject, categoryName);
                        Log.i("RetrofitResponce", mainObject.toString());
                    } catch (JSONException e) {
                        isLoading = false;
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(context, "Failed to load wallpapers", Toast.LENGTH_SHORT).show();
                    isLoading = false;
                    hasMore = false;
                    loadFailed=true;
                    // Refreshes the item at displayList.size(), the position just after the last
                    // wallpaper.
                    adapter.notifyItemChanged(displayList.size());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                isLoading = false;
                hasMore = false;
                loadFailed=true;
                adapter.notifyItemChanged(displayList.size());
            }
        });
    }

    /**
     * Expects big_image_path, small_image_path and a wallpaper array inside the first data
     * element; each new entry's thumbnails get the matching base path prefixed, for example
     * small_thumb a.jpg under base p/ becomes p/a.jpg, before being appended to the cached array.
     */
    public final void appendWallpapers(JSONObject mainObject, String categoryName) {
        if (mainObject != null) {

            try {
                String bigImagePath = mainObject.getString("big_image_path");
                String smallImagePath = mainObject.getString("small_image_path");

                JSONObject childObject = mainObject.getJSONArray("data").getJSONObject(0);
                JSONArray childArray = childObject.getJSONArray("wallpaper");
                String data = SaveJsonUtils.readWallpaperJson(context, categoryName);

                Log.i("loadMoreData", childArray.length() + "");
                // The cached text is parsed as a JSON array; if that throws a JSONException, the
                // handler resets isLoading and nothing is saved.
                JSONArray oldArray = new JSONArray(data);
                Log.i("loadMoreData", oldArray.length() + "");
                for (int p = 0; p < childArray.length(); p++) {

                    JSONObject newEntry = childArray.getJSONObject(p);

                    String bigThumb = newEntry.getString("big_thumb");
                    String smallThumb = newEntry.getString("small_thumb");

                    newEntry.put("big_thumb", bigImagePath + bigThumb);
                    newEntry.put("small_thumb", smallImagePath + smallThumb);

                    oldArray.put(newEntry);
                }

                Log.i("loadMoreData", oldArray.length() + "");
                SaveJsonUtils.saveWallpaperJson(context, oldArray.toString(), categoryName);

                // Reads the saved file back so wallpaperList is built by the same parser as the
                // offline path.
                String jsonString = SaveJsonUtils.readWallpaperJson(context, categoryName);
                Log.i("loadMoreData", jsonString);
                if (jsonString != null) {

                    if (wallpaperList != null) {
                        wallpaperList.clear();
                    }
                    wallpaperList = new ArrayList<>();
                    wallpaperList.addAll(SaveJsonUtils.parseWallpapers(jsonString, "data"));
                    refreshDisplayList();
                    // The whole data set is reported as changed because wallpaperList and
                    // displayList are rebuilt from scratch, not extended.
                    adapter.notifyDataSetChanged();
                    hasMore = true;
                    isLoading = false;

                }
                Log.i("newJsonArray", oldArray.toString());
            } catch (JSONException e) {
                isLoading = false;
                e.printStackTrace();
            }

        }

    }

    /**
     * Adds spacing pixels above the items at layout positions 0, 1 and 2, the first row of the
     * three-column grid; every other item gets no offset.
     */
    public class SpacesItemDecorationWallpaper extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacesItemDecorationWallpaper(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildLayoutPosition(view);
            if (position == 0 || position == 1 || position == 2) {
                outRect.top = spacing;
            }
        }
    }

}
