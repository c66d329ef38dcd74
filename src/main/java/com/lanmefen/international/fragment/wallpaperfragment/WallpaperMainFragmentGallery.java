/*
 * Shows one category's wallpapers in a three-column grid, loaded from the per-category JSON file
 * written by the tabs screen and optionally extended by one extra request. newInstance packs name,
 * id, count and tab position into arguments, which onCreate unpacks. lazyLoad then fills
 * allWallpapers from the file, copies it into displayedWallpapers and attaches the adapter along
 * with a scroll listener. The listener records the last visible position for each category and
 * calls loadMore when the paging flags allow it. The response is appended to the cached file and
 * reparsed to refresh the list. isLoading and isLastPage are shared between the listener and the
 * network callbacks, and hasError is set on failure before the adapter is notified.
 */
package com.lanmefen.international.fragment.wallpaperfragment;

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
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.R;
import com.lanmefen.international.adapter.wallpaperadapter.WallpaperChildAdapterForGallery;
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

public class WallpaperMainFragmentGallery extends LazyBaseFragment {
    public String categoryName;
    public int categoryId;
    public int themeCount;

    public RelativeLayout loadingLayout;
    public RecyclerView recyclerView;

    /**
     * Stays -1 until arguments supply the tab position.
     */
    public int pageIndex = -1;

    /**
     * A copy of allWallpapers rebuilt by syncDisplayList; its size drives the load-more trigger
     * and the item notified after a failure.
     */
    public ArrayList<WallpaperModel> displayedWallpapers = new ArrayList<WallpaperModel>();

    /**
     * The list the adapter is built on, parsed from the cached file.
     */
    public ArrayList<WallpaperModel> allWallpapers = new ArrayList<WallpaperModel>();

    /**
     * Starts true so no load-more runs before the cache has been checked against themeCount.
     */
    public boolean isLastPage = true;
    public boolean isLoading = false;
    public boolean hasError = false;

    public WallpaperChildAdapterForGallery adapter;

    public Context context;

    /**
     * The argument keys here must match the ones read in onCreate.
     */
    public static WallpaperMainFragmentGallery newInstance(Category wallpaperCategoryModel, int position) {

        WallpaperMainFragmentGallery nextListFragment = new WallpaperMainFragmentGallery();
        Bundle args = new Bundle();
        args.putString("CategoryName", wallpaperCategoryModel.getName());
        args.putInt("CategoryId", wallpaperCategoryModel.getId());
        args.putInt("CategoryThemeCount", wallpaperCategoryModel.getWallpaperCount());
        args.putInt("ThisPage", position);
        nextListFragment.setArguments(args);
        return nextListFragment;
    }

    @Override
    public void lazyLoad() {

        loadInitialData();

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: pageIndex -1, categoryId 0, themeCount
        // 0.
        if (getArguments() != null) {
            categoryName = getArguments().getString("CategoryName");
            categoryId = getArguments().getInt("CategoryId");
            themeCount = getArguments().getInt("CategoryThemeCount");
            pageIndex = getArguments().getInt("ThisPage");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = getLayoutInflater().inflate(R.layout.wallpaper_fragment_item_list, container, false);

        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        recyclerView = rootView.findViewById(R.id.listRecyclerThemes);

        // Three columns, matching the decoration that pads positions 0 to 2 as the first row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);

        recyclerView.setLayoutManager(layoutManager);

        // 4dp converted to pixels for the top spacing.
        recyclerView.addItemDecoration(new SpacesItemDecorationWallpaper(ScreenInfoUtil.dpToPx(context, 4.0F)));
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
        // Stops any fling so no scroll callbacks, which can start loadMore, keep firing while
        // paused.
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

    /**
     * isLoading is set before the request so further scroll events don't queue a second one. It
     * always asks for page "1" of this category id. On success, the flags are cleared inside
     * appendWallpapersFromJson.
     */
    public void loadMore() {
        isLoading = true;
        Log.e("RetrofitResponce", "loadMore");

        APIClient.getClient(context).create(APIClient.ApiInterface.class)
                .loadMoreWallPaper("5", "1", categoryId + "")
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {
                            try {
                                hasError = false;
                                JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));

                                appendWallpapersFromJson(jsonObject, categoryName);

                                Log.e("RetrofitResponce", jsonObject.toString());
                            } catch (JSONException e) {

                                isLoading = false;

                                e.printStackTrace();
                            }
                        } else {
                            isLoading = false;
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                        isLoading = false;
                        // A failure reopens paging and marks the error, then notifies the position
                        // just past the last displayed wallpaper.
                        isLastPage = false;
                        hasError = true;
                        adapter.notifyItemChanged(displayedWallpapers.size());
                    }
                });
    }

    public final void loadInitialData() {
        // An empty display list means a first load, so the cache is read. A recreated view with
        // data already in memory gets only a new adapter.
        if (displayedWallpapers != null && displayedWallpapers.size() == 0) {
            Log.d("TagWall", "If");
            loadCachedWallpapers();
        } else {
            Log.d("TagWall", "Else");
            setupAdapter();

            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the file is missing, leaving the loading layout visible.
     */
    public final void loadCachedWallpapers() {
        Log.d("WWW", "manageOfflineCatData() called");

        String offlineWall = SaveJsonUtils.readWallpaperJson(context, categoryName);

        if (offlineWall != null) {

            allWallpapers = new ArrayList<WallpaperModel>();

            ArrayList<WallpaperModel> int_cat_wall_array =
                    SaveJsonUtils.parseWallpapers(offlineWall, "data");

            allWallpapers.addAll(int_cat_wall_array);

            // themeCount -1 counts as complete, and so does a size equal to themeCount. For
            // example, themeCount 30 with 20 cached leaves paging open.
            if (themeCount == -1) {
                isLastPage = true;
            } else if (allWallpapers.size() == themeCount) {
                isLastPage = true;
            } else {
                isLastPage = false;
            }

            syncDisplayList();

            loadingLayout.setVisibility(View.GONE);

            setupAdapter();
        }
    }

    public final void syncDisplayList() {
        try {
            // A new list on each call, so the display list is separate from allWallpapers while
            // sharing the same model objects.
            displayedWallpapers = new ArrayList<WallpaperModel>();
            displayedWallpapers.clear();

            for (int i = 0; i < allWallpapers.size(); i++) {
                displayedWallpapers.add(allWallpapers.get(i));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupAdapter() {

        Log.d("TTT", "settingAdapter() called");

        // With no wallpapers, no adapter or scroll listener is attached.
        if (allWallpapers.size() == 0) {
            return;
        }

        Log.d("TTT", "settingAdapter -->> mMusicDatas Loop");

        adapter = new WallpaperChildAdapterForGallery(context, allWallpapers, this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                        // Remember the scroll position of this category
                        if (layoutManager != null) {
                            // Stores the last visible position per category name in the app-wide
                            // map.
                            MyApplication.imageBucketMap.put(categoryName, layoutManager.findLastVisibleItemPosition());
                        }

                        Log.e("metchList", themeCount + "    " + allWallpapers.size());
                        Log.e("isLoading", isLoading + "    " + isLastPage + "   " + categoryId);

                        // Load-more needs four things: no request in flight, paging still open, a
                        // real category id, and the count not yet reached.
                        if (!isLoading && !isLastPage &&
                                categoryId != -1 &&
                                themeCount != allWallpapers.size()) {
                            Log.e("metchList", layoutManager.findLastCompletelyVisibleItemPosition() + "   " + (displayedWallpapers.size() - 1));

                            // With 20 displayed wallpapers, this needs position 20, one past index
                            // 19 of the last wallpaper.
                            if (layoutManager.findLastCompletelyVisibleItemPosition() == displayedWallpapers.size()) {
                                loadMore();
                            }
                        }
                    }
                });

    }

    /**
     * Reads data[0].wallpaper from the response, prefixes each thumb with its image path, appends
     * the items after the cached ones, saves, rereads, and rebuilds both lists. An empty data
     * array throws at index 0, and the catch only resets isLoading.
     */
    public final void appendWallpapersFromJson(JSONObject jsonObject, String catName) {
        if (jsonObject == null) {
            return;
        }
        try {
            String big_image_path = jsonObject.getString("big_image_path");
            String small_image_path = jsonObject.getString("small_image_path");

            JSONArray dataArray = jsonObject.getJSONArray("data");
            JSONObject moreRootObj = dataArray.getJSONObject(0);

            JSONArray newJsonArray = moreRootObj.getJSONArray("wallpaper");

            String oldJsonIntArr = SaveJsonUtils.readWallpaperJson(context, catName);

            Log.e("loadMoreData", newJsonArray.length() + "");

            JSONArray oldJsonArr = new JSONArray(oldJsonIntArr);

            Log.e("loadMoreData", oldJsonArr.length() + "");


            // Append the new wallpapers with full thumbnail URLs to the cached ones
            for (int i = 0; i < newJsonArray.length(); i++) {
                JSONObject moreJsonModel = newJsonArray.getJSONObject(i);


                String big_thumb = moreJsonModel.getString("big_thumb");
                String small_thumb = moreJsonModel.getString("small_thumb");


                moreJsonModel.put("big_thumb", big_image_path + big_thumb);
                moreJsonModel.put("small_thumb", small_image_path + small_thumb);


                oldJsonArr.put(moreJsonModel);
            }


            Log.e("loadMoreData", oldJsonArr.length() + "");

            SaveJsonUtils.saveWallpaperJson(context, oldJsonArr.toString(), catName);
            String LOAD_MORE = SaveJsonUtils.readWallpaperJson(context, catName);

            Log.e("loadMoreData", LOAD_MORE);

            if (LOAD_MORE != null) {

                if (allWallpapers != null) {
                    allWallpapers.clear();
                }

                allWallpapers = new ArrayList<WallpaperModel>();

                allWallpapers.addAll(SaveJsonUtils.parseWallpapers(LOAD_MORE, "data"));

                syncDisplayList();

                adapter.notifyDataSetChanged();

                // After one appended batch, the scroll listener triggers no further loadMore for
                // this instance.
                isLastPage = true;
                isLoading = false;

            }

            Log.e("newJsonArray", oldJsonArr.toString());

        } catch (JSONException e) {
            isLoading = false;
            e.printStackTrace();
        }

    }

    /**
     * Adds top spacing only to positions 0, 1 and 2, the first row of the three-column grid; every
     * other item gets no offset.
     */
    public class SpacesItemDecorationWallpaper extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacesItemDecorationWallpaper(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            if (position != 0 && position != 1 && position != 2) {
            } else {
                outRect.top = spacing;
            }
        }
    }
}
