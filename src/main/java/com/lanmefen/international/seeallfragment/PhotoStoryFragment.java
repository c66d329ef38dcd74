/*
 * Shows one category of slideshow themes in a two-column RecyclerView, filled from JSON cached on
 * the device and extended page by page from the server. newInstance packs the category into
 * arguments, onCreate unpacks them, and lazyLoad runs loadContent. loadContent picks the
 * "newRelease" cache for page 0 or the category's own cache otherwise, then setupAdapter builds
 * the grid. Scrolling to the last item can call loadMore, and parseLoadMoreResponse merges that
 * response into the category and "searchlist" caches before rebuilding the list. The onDownload*
 * callbacks find entries whose getTitle() matches a file name and update their flags in
 * slideshowList and in any bound holders; loadedList holds what was parsed, and syncSlideshowList
 * copies it into slideshowList, which the adapter is given.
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
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.R;
import com.lanmefen.international.adapter.videoadapter.VideoAdapterSlideshow;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.fragment.LazyBaseFragment;
import com.lanmefen.international.model.CategoryModel;
import com.lanmefen.international.model.OnlineSlideshowModel;
import com.lanmefen.international.networking.retrofit.APIClient;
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

public class PhotoStoryFragment extends LazyBaseFragment {


    /**
     * Shared by all instances and replaced from the attached context in onAttach, so it is only
     * set once some instance has been attached.
     */
    public static EPreferences preferences;
    public Context context;
    public RelativeLayout progressLayout;
    public RecyclerView recyclerView;


    public GridLayoutManager layoutManager;
    public VideoAdapterSlideshow adapter;
    public ArrayList<OnlineSlideshowModel> slideshowList = new ArrayList<>();

    /**
     * Filled from the ThisPage argument; 0 makes loadContent read the what's-new cache, and any
     * other value makes it read the category cache.
     */
    public int thisPage = -1;
    public String categoryName;
    /**
     * A value of -1 keeps the scroll listener from ever calling loadMore.
     */
    public int categoryId;
    /**
     * Expected total number of themes in the category; -1 means unknown and makes loadOfflineData
     * set hasMore to true.
     */
    public int categoryThemeCount;

    /**
     * Entries parsed from a cache. syncSlideshowList rebuilds slideshowList from it, and
     * slideshowList is the list the adapter and the download callbacks read.
     */
    public ArrayList<OnlineSlideshowModel> loadedList = new ArrayList<>();

    public float downloadProgress = -1;
    /**
     * Set to true when the cached count matches categoryThemeCount (or the count is -1) and after
     * a page is merged; the scroll listener only asks for a page while it is false.
     */
    public boolean hasMore = true;
    /**
     * True from the start of loadMore until the response is parsed or the request fails, so
     * repeated scroll events do not enqueue duplicate requests.
     */
    public boolean isLoading = false;
    /**
     * Set to 0 by setupAdapter when the list has exactly one entry.
     */
    public int focusPosition = -1;
    /**
     * Written by loadMore's callbacks: cleared on a successful response and set on a network
     * failure.
     */
    public boolean loadFailed = false;

    /**
     * CategoryName takes getCategoryId(), CategoryId is parsed from getTitle() and
     * CategoryThemeCount from getIconUrl(). Both parsed values must be decimal integers, or
     * Integer.parseInt throws NumberFormatException before the fragment is returned.
     */
    public static PhotoStoryFragment newInstance(CategoryModel categoryModel, int thisPage) {
        PhotoStoryFragment frag = new PhotoStoryFragment();
        Bundle args = new Bundle();
        args.putString("CategoryName", categoryModel.getCategoryId());
        args.putInt("CategoryId", Integer.parseInt(categoryModel.getTitle()));
        args.putInt("CategoryThemeCount", Integer.parseInt(categoryModel.getIconUrl()));
        args.putInt("ThisPage", thisPage);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        preferences = EPreferences.getInstance(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field defaults stay: thisPage -1, categoryId and
        // categoryThemeCount 0, and categoryName null.
        if (getArguments() != null) {
            categoryName = getArguments().getString("CategoryName");
            categoryId = getArguments().getInt("CategoryId");
            categoryThemeCount = getArguments().getInt("CategoryThemeCount");
            thisPage = getArguments().getInt("ThisPage");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.info("VideoAds", "onCreateView");
        // Only looks up the views. The grid is built later, when lazyLoad runs loadContent, so
        // recyclerView has no adapter until then.
        View rootView = getLayoutInflater().inflate(R.layout.layout_es_fragment, container, false);
        progressLayout = rootView.findViewById(R.id.progressLayout);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        addListener();

        return rootView;
    }

    public final void addListener() {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void lazyLoad() {
        // Loading waits for this hook rather than running in onCreateView; all of it goes through
        // loadContent.
        loadContent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void loadContent() {
        // Page 0 always rereads the what's-new cache. On other pages an empty slideshowList means
        // nothing has been loaded yet, so the category cache is read; a non-empty list that
        // survived in the field is only rebound.
        if (thisPage == 0) {
            loadWhatsNew();
        } else if (slideshowList != null && slideshowList.size() == 0) {
            loadOfflineData();
        } else {
            setupAdapter();
            progressLayout.setVisibility(View.GONE);
        }
    }

    public final void syncSlideshowList() {
        try {
            // Builds a new list instead of refilling the old one, so slideshowList and loadedList
            // are separate lists that share the same model objects.
            slideshowList = new ArrayList<>();
            slideshowList.clear();
            for (int i = 0; i < loadedList.size(); i++) {
                slideshowList.add(loadedList.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadMore() {
        isLoading = true;
        Log.debug("RetrofitResponce", "loadMore");
        APIClient.ApiInterface apiInterface = APIClient.getClient(context).create(APIClient.ApiInterface.class);
        Log.debug("CategoryId", " " + categoryId);
        // The fixed string arguments are sent unchanged; only categoryId differs between
        // fragments.
        Call<JsonObject> call = apiInterface.loadMoreList("34", "1", "86", "" + categoryId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        loadFailed = false;
                        // Gson turns the Retrofit body back into text so that
                        // parseLoadMoreResponse can read it with org.json.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        parseLoadMoreResponse(jsonObject);
                        Log.debug("RetrofitResponce", jsonObject.toString());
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
                // Records the failure: isLoading is released so a later scroll can retry, hasMore
                // and loadFailed are set, and the adapter rebinds position slideshowList.size(),
                // one past the last entry.
                Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                isLoading = false;
                hasMore = false;
                loadFailed = true;
                adapter.notifyItemChanged(slideshowList.size());
            }
        });
    }

    public final void loadOfflineData() {
        Log.info("WWW", "manageOfflineCatData() called");

        String NTRead;

        // The category's cache is stored under categoryName. When it is null, the progress layout
        // stays visible and no adapter is set.
        NTRead = SaveJsonUtils.readSlideshowJson(categoryName);
        if (NTRead != null) {
            loadedList = new ArrayList<>();
            loadedList.addAll(SaveJsonUtils.parseOnlineSlideshows(NTRead, "data"));

            // Example: categoryThemeCount 20 with 20 parsed entries gives hasMore true; 12 parsed
            // entries give false, which lets the scroll listener ask for more.
            if (categoryThemeCount == -1 || loadedList.size() == categoryThemeCount) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            // The copy must happen before setupAdapter, which returns early on an empty list.
            syncSlideshowList();

            progressLayout.setVisibility(View.GONE);
            setupAdapter();
        }
    }


    /**
     * Marks matching, non-selected entries as downloaded: the premium flag is cleared (no download
     * running) and the featured flag is set (file present). A holder is updated only if one is
     * currently bound at that position.
     */
    public void onDownloadComplete(String AnimFileName) {
        if (layoutManager != null && adapter != null && recyclerView != null) {
            for (int i = 0; i < slideshowList.size(); i++) {
                if (i > slideshowList.size() - 1 || slideshowList.get(i).isSelected()) {
                    continue;
                }

                // Entries match when getTitle() equals the file name, ignoring case; every
                // matching entry is updated, not just the first.
                if (slideshowList.get(i).getTitle().equalsIgnoreCase(AnimFileName)) {
                    slideshowList.get(i).setDownloading(false);
                    slideshowList.get(i).setDownloaded(true);
                    VideoAdapterSlideshow.MyViewHolder holder = (VideoAdapterSlideshow.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.downloadProgress.setVisibility(View.GONE);
                        holder.progressContainer.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.coverImage.setVisibility(View.VISIBLE);

                        // The badge shows only for a premium slideshow ("1").
                        if (slideshowList.get(i).getIsPremium().equals("1")) {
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
     * Undoes the downloading state for matching entries: both flags are cleared, the download icon
     * shows again and the cover is hidden.
     */
    public void onDownloadCancelled(String AnimFileName) {
        if (layoutManager != null && adapter != null && recyclerView != null) {
            for (int i = 0; i < slideshowList.size(); i++) {
                if (i > slideshowList.size() - 1 || slideshowList.get(i).isSelected()) {
                    continue;
                }

                if (slideshowList.get(i).getTitle().equalsIgnoreCase(AnimFileName)) {
                    slideshowList.get(i).setDownloading(false);
                    slideshowList.get(i).setDownloaded(false);
                    VideoAdapterSlideshow.MyViewHolder holder = (VideoAdapterSlideshow.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.downloadProgress.setVisibility(View.GONE);
                        holder.progressContainer.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);

                        holder.coverImage.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * An entry counts as downloaded when a file exists at its getZipPath() path, or
     * else at its getLocalAssetPath() path; if neither exists the flag is false. It runs before the
     * adapter is built and after each merged page, so the flags match the disk.
     */
    public final void refreshDownloadState() {
        clearDownloadState();

        for (int i = 0; i < slideshowList.size(); i++) {
            if (new File(slideshowList.get(i).getZipPath()).exists()) {
                slideshowList.get(i).setDownloaded(true);
                continue;
            }

            if (new File(slideshowList.get(i).getLocalAssetPath()).exists()) {
                slideshowList.get(i).setDownloaded(true);
            } else {
                slideshowList.get(i).setDownloaded(false);
            }
        }
    }

    public final void clearDownloadState() {
    }


    /**
     * Reads the "newRelease" cache and parses its "WhatsNew" entries. With no cache a toast is
     * shown and the progress layout stays; a null parse result leaves the screen unchanged.
     */
    public final void loadWhatsNew() {
        Log.info("EEE", "CategoryName = " + categoryName);
        String NTRead = SaveJsonUtils.readSlideshowJson("newRelease");
        if (NTRead != null) {
            loadedList = new ArrayList<>();
            ArrayList<OnlineSlideshowModel> list = SaveJsonUtils.parseOnlineSlideshows(NTRead, "WhatsNew");
            if (list != null) {
                Log.info("EEE", "NTRead!=null");
                loadedList.addAll(list);
                syncSlideshowList();
                progressLayout.setVisibility(View.GONE);
                setupAdapter();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.no_themes_downloaded), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs a non-empty slideshowList; otherwise nothing is built and progressLayout keeps the
     * visibility the caller left it with.
     */
    public final void setupAdapter() {
        Log.info("TTT", "settingAdapter() called");
        if(slideshowList.size() == 0)
            return;

        if(slideshowList.size() == 1)
            focusPosition = 0;

        // Flags are refreshed before the adapter is created, so the first bind already shows each
        // entry's download state.
        refreshDownloadState();
        Log.info("TTT", "settingAdapter -->> mMusicDatas Loop");
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecorationNew(10));
        adapter = new VideoAdapterSlideshow(context, slideshowList, false, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // Stores r2() under categoryName on every scroll, so setupAdapter can restore
                    // the position when it runs again.
                    MyApplication.videoBucketMap.put(categoryName, layoutManager.findLastVisibleItemPosition());
                }
                // The gate below needs no request in flight, hasMore false, a category id other
                // than -1, and a loaded count different from categoryThemeCount.
                Log.debug("metchList", categoryThemeCount + "    " + loadedList.size());
                // Fetch the next page once the last item is reached
                if (!isLoading && !hasMore
                        && categoryId != -1
                        && categoryThemeCount != loadedList.size()
                        && layoutManager != null) {
                    // Example: with 12 entries, p2() returning 11 calls loadMore, while 10 does
                    // not.
                    int pos = layoutManager.findLastCompletelyVisibleItemPosition();
                    if (pos == slideshowList.size() - 1) {
                        loadMore();
                    }
                }
            }


        });
        try {
            // Restores the position saved for this category; if the lookup or the scroll throws,
            // the list starts at the top instead.
            recyclerView.scrollToPosition(MyApplication.videoBucketMap.get(categoryName));
        } catch (Exception e) {
            recyclerView.scrollToPosition(0);
            e.printStackTrace();
        }

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Span width per adapter view type
                switch (adapter.getItemViewType(position)) {
                    // With the grid's two spans, type 0 fills one cell (two per row), while types
                    // 1 and 4 take the whole row.
                    case 0:
                        return 1;
                    case 1:
                    case 4:
                        return 2;

                    default:
                        return -1;
                }
            }
        });

    }


    /**
     * Walks positions o2() through r2() inclusive and returns at once if either is -1 or
     * recyclerView is null. During a download the downloading flag is set, downloaded is cleared and the
     * progress is stored with setProgress. The cast truncates the float, so 42.9 is stored and
     * shown as 42.
     */
    public void onDownloadProgress(String AnimFileName, float progress) {
        if (layoutManager != null && adapter != null) {
            int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
            int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
            if (firstVisiblePos == -1 || lastVisiblePos == -1 || recyclerView == null) {
                return;
            }

            for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
                // Skips indices past the end of slideshowList and entries that are selected.
                if (i > slideshowList.size() - 1 || slideshowList.get(i).isSelected()) {
                    continue;
                }

                if (slideshowList.get(i).getTitle().equalsIgnoreCase(AnimFileName)) {
                    slideshowList.get(i).setDownloading(true);
                    slideshowList.get(i).setDownloaded(false);
                    slideshowList.get(i).setProgress((int) progress);
                    VideoAdapterSlideshow.MyViewHolder holder = (VideoAdapterSlideshow.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        holder.downloadProgress.setProgress((int) progress);

                    }
                }
            }
        }

    }

    /**
     * Puts every matching entry, not just visible ones, into the downloading state with stored
     * progress 0, and shows an empty bar in any bound holder.
     */
    public void onDownloadStart(String AnimFileName) {
        Log.info("BF", "onProgress() called AnimFileName = " + AnimFileName);
        if (layoutManager != null && adapter != null) {
            for (int i = 0; i < slideshowList.size(); i++) {
                if (i > slideshowList.size() - 1 || slideshowList.get(i).isSelected()) {
                    continue;
                }

                if (slideshowList.get(i).getTitle().equalsIgnoreCase(AnimFileName)) {
                    slideshowList.get(i).setDownloading(true);
                    slideshowList.get(i).setDownloaded(false);
                    slideshowList.get(i).setProgress(0);
                    VideoAdapterSlideshow.MyViewHolder holder = (VideoAdapterSlideshow.MyViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        holder.downloadProgress.setProgress(0.0F);

                    }
                }
            }
        }
    }

    /**
     * Reads edgeSpacing and spacing, which no constructor sets, so they stay 0 unless assigned.
     * Positions 0 and 1 get edgeSpacing on top and the rest get half of spacing. Example with
     * edgeSpacing 8 and spacing 4: an even position gets left 16 and right 4, and an odd one gets
     * left 4 and right 16.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        public int edgeSpacing;
        public int spacing;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            if (position == 0 || position == 1) {
                outRect.top = edgeSpacing;
            } else {
                outRect.top = spacing / 2;
            }
            outRect.bottom = spacing / 2;
            if (position % 2 == 0) {
                outRect.left = edgeSpacing + spacing * 2;
                outRect.right = edgeSpacing / 2;
            } else {
                outRect.left = edgeSpacing / 2;
                outRect.right = edgeSpacing + spacing * 2;
            }
        }
    }

    /**
     * setupAdapter installs this with spacing 10. Every item gets 20 below; an even position gets
     * left 0 and right 5, and an odd one left 5 and right 0. The gap between the two columns is
     * therefore 10, and the outer edges get none.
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
     * Merges one server page into the caches and reloads the list from them. Each theme's
     * Theme_Bundle, Thumnail_Big, Thumnail_Small and SoundFile values get the response's base
     * paths as a prefix; for example, bundle_path "b/" and "x.zip" give "b/x.zip". Each theme is
     * appended to both the category cache and the "searchlist" cache, both are saved, and then the
     * category cache is read back and parsed into loadedList.
     */
    public final void parseLoadMoreResponse(JSONObject jsonObject) {
        int previousSize = slideshowList.size();
        if (jsonObject != null) {

            try {
                String category_path = jsonObject.getString("category_path");
                String bundle_path = jsonObject.getString("bundle_path");
                String thumb_big_path = jsonObject.getString("thumb_big_path");
                String thumb_small_path = jsonObject.getString("thumb_small_path");
                String sound_path = jsonObject.getString("sound_path");

                JSONArray cateDataArray = jsonObject.getJSONArray("data");
                // Themes are read only from the first element of "data".
                JSONArray themsArray = cateDataArray.getJSONObject(0).getJSONArray("themes");

                String NTReadMusicNews = SaveJsonUtils.readSlideshowJson(categoryName);
                String NTSearch = SaveJsonUtils.readSlideshowJson("searchlist");

                Log.debug("loadMoreData", themsArray.length() + "");

                // Both caches are parsed as JSON arrays; text that is not a valid array throws
                // JSONException, which the catch handles, and nothing is saved.
                JSONArray MainJsonArray = new JSONArray(NTReadMusicNews);
                JSONArray SearchJsonArray = new JSONArray(NTSearch);

                Log.debug("loadMoreData", MainJsonArray.length() + "");

                // Prefix relative asset paths with their base paths before storing
                for (int i = 0; i < themsArray.length(); i++) {
                    JSONObject object = themsArray.getJSONObject(i);
                    String AnimeBundle = object.getString("Theme_Bundle");
                    String PreviewImageBig = object.getString("Thumnail_Big");
                    String PreviewImageSm = object.getString("Thumnail_Small");
                    String Sound = object.getString("SoundFile");
                    object.put("Theme_Bundle", bundle_path + AnimeBundle);
                    object.put("Thumnail_Big", thumb_big_path + PreviewImageBig);
                    object.put("Thumnail_Small", thumb_small_path + PreviewImageSm);
                    object.put("SoundFile", sound_path + Sound);

                    // The object appended is the one just edited, so both caches receive the
                    // prefixed paths.
                    MainJsonArray.put(themsArray.get(i));
                    SearchJsonArray.put(themsArray.get(i));
                }

                Log.debug("loadMoreData", MainJsonArray.length() + "");
                SaveJsonUtils.saveSlideshowJson(MainJsonArray.toString(), categoryName);
                SaveJsonUtils.saveSlideshowJson(SearchJsonArray.toString(), "searchlist");

                String newJsonArray = SaveJsonUtils.readSlideshowJson(categoryName);
                Log.debug("loadMoreData", newJsonArray);
                if (newJsonArray != null) {
                    if (loadedList != null) {
                        loadedList.clear();
                    }
                    loadedList = new ArrayList<>();
                    loadedList.addAll(SaveJsonUtils.parseOnlineSlideshows(newJsonArray, "data"));
                    // After the rebuild, flags are refreshed from disk and the whole adapter is
                    // notified. Setting hasMore true and isLoading false then keeps the scroll
                    // gate closed until hasMore is cleared again.
                    syncSlideshowList();
                    refreshDownloadState();
                    adapter.notifyDataSetChanged();
                    hasMore = true;
                    isLoading = false;
                    Log.debug("afterAddData", slideshowList.size() + "");
                }

                Log.debug("newJsonArray", MainJsonArray.toString());


            } catch (JSONException e) {

                isLoading = false;
                e.printStackTrace();
            }

        }
    }

}
