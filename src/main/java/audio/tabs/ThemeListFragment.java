/*
 * Shows one category of themes as a two-column grid, filled from a locally cached JSON list and
 * extended page by page from a remote API. On first visibility a background task reads and parses
 * the cached list into pendingItems, copies it into musicList and marks each item as offline-ready
 * from the files on disk. The adapter is then built, and scrolling to the end can trigger a
 * network load. That load appends the new themes to both cached files, re-reads the category file
 * and rebuilds musicList. Public callbacks let download code flip per-item downloading and offline
 * flags and update progress views in place.
 */
package audio.tabs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.mbit.video.adapter.VideoAdapter;
import app.content.json.ThemeJsonParser;
import app.model.CategoryItem;
import app.model.CategoryItem2;
import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.lanmefen.international.seeallactivity.MbitInternationMainActivity;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The lifecycle runs in this order: onAttach stores context and prefs, onCreateView binds the
 * views, then onFirstVisible starts loading. Every list-driving method relies on that order.
 */
public class ThemeListFragment extends LazyLoadFragment {

    /**
     * Static, so it is shared by all instances and reassigned on every attach.
     */
    public static SlideshowPrefs prefs;
    private RelativeLayout loadingLayout;
    public RecyclerView recyclerView;
    private LinearLayout retryLayout;
    /**
     * Category name. It is used as the cache file key for reads and saves and as the key for the
     * saved scroll position.
     */
    private String categoryKey;
    /**
     * Expected item count for the category. The scroll listener compares it with
     * pendingItems.size() to decide whether more pages may exist.
     */
    private int totalCount;
    private GridLayoutManager gridLayoutManager;
    private Button retryButton;
    private Context context;
    /**
     * List the adapter is built from. syncMusicList replaces this reference rather than editing it
     * in place.
     */
    public ArrayList<CategoryItem2> musicList = new ArrayList<>();
    private VideoAdapter adapter;
    /**
     * Zero selects the shared "newRelease" cache and always reloads. Any other value selects the
     * cache file named by categoryKey.
     */
    public int sourceType = -1;
    private int categoryId;
    /**
     * Parsed result of the latest cache read, copied into musicList by syncMusicList.
     */
    private ArrayList<CategoryItem2> pendingItems = new ArrayList<>();
    public boolean hasMorePages = true;
    /**
     * Set while a load-more request is in flight so scrolling does not start a second one.
     */
    private boolean isLoading = false;
    public boolean loadFailed = false;

    public ThemeListFragment() {
    }

    /**
     * The id and total count arrive as strings and go through Integer.parseInt, so a non-numeric
     * value throws NumberFormatException here.
     */
    public ThemeListFragment(CategoryItem item, int type) {
        this.categoryKey = item.getName();
        this.categoryId = Integer.parseInt(item.getId());
        this.totalCount = Integer.parseInt(item.getThemeCount());
        this.sourceType = type;
    }

    private void clearState() {
    }

    /**
     * Removes the file at path when present. A missing file is left alone.
     */
    public void deleteFileIfExists(String path) {
        if (new File(path).exists()) {
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * Deletes the file only when it exists and its length differs from expectedSize. For example,
     * a 3000-byte file with an expected size of 5000 is removed, while an exact match is kept as a
     * complete download.
     */
    public void deleteFileIfSizeMismatch(String path, long expectedSize) {
        File f = new File(path);
        boolean sameSize = f.length() == expectedSize;
        if (f.exists() && !sameSize) {
            f.delete();
        }
    }

    /**
     * Type 0 reloads every time. Other types reload only when musicList is empty, and otherwise
     * rebuild the adapter from the items already in memory.
     */
    private void loadCategory() {
        if (this.sourceType == 0) {
            new LoadDataTask().execute();
        } else if (this.musicList != null && this.musicList.size() == 0) {
            new LoadDataTask().execute();
        } else {
            setupAdapter();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new list holding pendingItems in the same order. Any exception is printed and
     * leaves musicList partly filled.
     */
    private void syncMusicList() {
        try {
            musicList = new ArrayList<>();
            musicList.clear();
            for (int i = 0; i < pendingItems.size(); i++) {
                musicList.add(pendingItems.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows only the loaded themes whose name contains the query, ignoring case.
     */
    public void filter(String query) {
        musicList.clear();
        for (CategoryItem2 item : pendingItems) {
            if (item.getThemeName().toLowerCase().contains(query.toLowerCase())) {
                musicList.add(item);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks for the next page of the category. The response is handed to parseLoadMoreJson, which
     * clears isLoading again once it has merged the data.
     */
    public void loadMore() {
        isLoading = true;
        AppLog.logError("RetrofitResponce","loadMore");

        APIClient.ApiInterface apiService =
                APIClient.createApiV4Retrofit(context).create(APIClient.ApiInterface.class);

        // The language list is stored as a preference string and passed through to the API
        // unchanged.
        String language = prefs.getString("pref_key_language_list", "1,20");
        AppLog.logError("CategoryId"," "+categoryId);


        Call<JsonObject> call = apiService.loadMoreList("5","1",language, ""+ categoryId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        loadFailed = false;
                        // Retrofit delivers a Gson JsonObject. Re-serialising it lets the rest of
                        // the parsing use org.json.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        parseLoadMoreJson(jsonObject);
                        AppLog.logError("RetrofitResponce", jsonObject.toString());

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
                hasMorePages = false;
                loadFailed = true;
                adapter.notifyItemChanged(musicList.size());
            }
        });

    }

    /**
     * Scans the whole list, not only the visible rows, so off-screen matches are updated too.
     * Names are compared ignoring case, and placeholder entries are skipped.
     */
    public void markAvailableByName(String itemName) {
        if (gridLayoutManager == null || adapter == null) return;

        gridLayoutManager.findFirstVisibleItemPosition();
        gridLayoutManager.findLastVisibleItemPosition();

        if (recyclerView != null) {
            for (int index = 0; index < musicList.size(); index++) {
                if (!musicList.get(index).isPlaceholder()
                        && musicList.get(index).getThemeName().equalsIgnoreCase(itemName)) {
                    musicList.get(index).setDownloading(false);
                    musicList.get(index).setDownloaded(true);
                    adapter.notifyItemChanged(index);
                }
            }
        }
    }

    /**
     * Only rows between the two layout-manager positions are checked, and -1 from either aborts.
     * The index < size test guards against a range that outlives a shorter list.
     */
    public void clearItemByName(String itemName) {
        if (gridLayoutManager == null || adapter == null) return;

        int i = gridLayoutManager.findFirstVisibleItemPosition();
        int j = gridLayoutManager.findLastVisibleItemPosition();

        if (i != -1 && j != -1) {
            if (recyclerView != null) {
                for (int index = i; index <= j; index++) {
                    if (index < musicList.size() && !musicList.get(index).isPlaceholder()
                            && musicList.get(index).getThemeName().equalsIgnoreCase(itemName)) {
                        musicList.get(index).setDownloading(false);
                        musicList.get(index).setDownloaded(false);
                        adapter.notifyItemChanged(index);
                        // The sound file is deleted only when its size disagrees with the expected
                        // size. The animation file is always deleted when present.
                        deleteFileIfSizeMismatch(musicList.get(index).getSoundLocalPath(), musicList.get(index).getSoundSize());
                        deleteFileIfExists(musicList.get(index).getThumbnailLocalPath());
                    }
                }
            }
        }
    }

    /**
     * Derives each item's offline flag from disk alone. The sound and animation files must both
     * exist. If the item also has non-empty theme info, its bundle file must exist as well.
     */
    private void refreshOfflineState() {
        clearState();
        String prefDownloaded = prefs.getString("pref_key_download_done", "");
        boolean isInPref = false;
        for (int i = 0; i < this.musicList.size(); i++) {
            if (!this.musicList.get(i).isPlaceholder()) {
                File soundFile = new File(this.musicList.get(i).getSoundLocalPath());
                File animFile = new File(this.musicList.get(i).getThumbnailLocalPath());
                File themeFile = new File(this.musicList.get(i).getMbitPath());
                // isInPref is never reset inside the loop, so once one item matches it stays true
                // for the rest. It only feeds log output.
                if (prefDownloaded.contains("[" + musicList.get(i).getThemeName() + "]")) {
                    isInPref = true;
                }
                if (soundFile.exists() && animFile.exists()) {
                    AppLog.logDebug("TTT", "SoundFile.exists() && IsInPref == " + isInPref);
                    AppLog.logDebug("setAvailableOffline", musicList.get(i).getThemeInfo() + "   " + themeFile.exists());
                    AppLog.logDebug("setAvailableOffline", "Bundle path   " + themeFile.getAbsolutePath());
                    // Worked case: sound and animation present, theme info "x.zip", but no bundle
                    // file gives not available. The same item with empty theme info gives
                    // available.
                    if (!musicList.get(i).getThemeInfo().equalsIgnoreCase("") && !themeFile.exists()) {
                        AppLog.logDebug("TTT", "AnimFile.exists() NOT");
                        musicList.get(i).setDownloading(false);
                        musicList.get(i).setDownloaded(false);
                    } else {
                        AppLog.logDebug("TTT", "AnimFile.exists() && IsInPref == " + isInPref);
                        musicList.get(i).setDownloading(false);
                        musicList.get(i).setDownloaded(true);
                    }
                } else {
                    AppLog.logDebug("TTT", "SoundFile.exists() NOT");
                    musicList.get(i).setDownloading(false);
                    musicList.get(i).setDownloaded(false);
                }
            }
        }
    }

    /**
     * Leaves the adapter and layout manager null when the list is empty. The progress and flag
     * callbacks check for that null and return early.
     */
    private void setupAdapter() {
        AppLog.logDebug("TTT", "settingAdapter() called");
        loadingLayout.setVisibility(View.GONE);
        if (musicList.size() == 0) {
            return;
        }
        for (int i2 = 0; i2 < musicList.size(); i2++) {
        }
        AppLog.logDebug("TTT", "settingAdapter -->> mMusicDatas Loop");
        // Two spans per row. The span lookup below lets some view types take the full width.
        gridLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        //set the vertical padding
        int verticalSpaceHeight = 10;
        // Adds a 10-pixel bottom gap and splits 10 pixels between the two columns, as
        // SpacingDecoration shows.
        recyclerView.addItemDecoration(new SpacingDecoration(verticalSpaceHeight));
        adapter = new VideoAdapter(context, musicList, false, this);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                AppLog.logError("metchList", totalCount + "    " + pendingItems.size());
                if (gridLayoutManager != null) {
                    // Stores a scroll position per category on every scroll event so a rebuilt
                    // grid can return to it.
                    MyApplication.particleBundleMap.put(categoryKey, gridLayoutManager.findLastVisibleItemPosition());
                }
                // Paging needs all of these: no request in flight, the hasMorePages flag false, a
                // real category id, and fewer pending items than totalCount.
                if (!isLoading && !hasMorePages && (categoryId != -1) && !(totalCount == pendingItems.size())) {
                    AppLog.logError("loadMore","true : "+gridLayoutManager.findLastCompletelyVisibleItemPosition()+"   "+(musicList.size() - 1));

                    // Loads more only once the layout manager's position has reached the last
                    // index of musicList.
                    if (gridLayoutManager != null && gridLayoutManager.findLastCompletelyVisibleItemPosition() >= musicList.size() - 1) {
                        loadMore();
                    }
                }
            }
        });
        // Restores the saved position for this category. Any exception while doing so falls back
        // to the top.
        try {
            recyclerView.scrollToPosition(MyApplication.particleBundleMap.get(categoryKey));
        } catch (Exception e) {
            recyclerView.scrollToPosition(0);
            e.printStackTrace();
        }
        // View type 0 takes one column and type 4 spans both, so type 4 rows fill a whole row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case 0:
                        return 1;
                    case 4:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
    }

    /**
     * The float progress is cast to int, so 42.7 shows as 42. Only rows in the visible range are
     * touched, and rows without a bound holder get their item data updated but no view changes.
     */
    public void updateDownloadProgress(int requestId, String itemName, float progress) {
        if (this.gridLayoutManager == null || this.adapter == null)
            return;
        int i = gridLayoutManager.findFirstVisibleItemPosition();
        int j = gridLayoutManager.findLastVisibleItemPosition();

        if (i != -1 && j != -1) {
            if (recyclerView != null) {
                for (int index = i; index <= j; index++) {
                    if (index < musicList.size() && !musicList.get(index).isPlaceholder()
                            && musicList.get(index).getThemeName().equalsIgnoreCase(itemName)) {
                        musicList.get(index).setDownloading(true);
                        musicList.get(index).setDownloaded(false);
                        musicList.get(index).setProgress((int) progress);
                        // The holder lookup returns null when the row is not currently laid out,
                        // hence the null check.
                        VideoAdapter.VideoViewHolder holder = (VideoAdapter.VideoViewHolder) recyclerView.findViewHolderForAdapterPosition(index);
                        if (holder != null) {
                            holder.downloadButton.setVisibility(View.GONE);
                            holder.indicator.setVisibility(View.VISIBLE);
                            holder.counterText.setVisibility(View.VISIBLE);
                            holder.downloadMask.setVisibility(View.VISIBLE);
                            holder.donutProgress.setVisibility(View.VISIBLE);
                            holder.donutProgress.setProgress((int) progress);
                            holder.counterText.setText("" + (int) progress);
                            holder.thumbDownloadButton.setVisibility(View.GONE);
                            holder.infoButton.setVisibility(View.GONE);
                            holder.infoLayout.setVisibility(View.GONE);
                            holder.useThemeText.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks every matching item as downloading from zero. Unlike updateDownloadProgress, it scans
     * the whole list and goes through the adapter rather than the holders.
     */
    public void markDownloadStarted(String sfile) {
        AppLog.logDebug("BF", "onProgress() called AnimFileName = " + sfile);

        if (gridLayoutManager == null || adapter == null) return;

        gridLayoutManager.findFirstVisibleItemPosition();
        gridLayoutManager.findLastVisibleItemPosition();

        for (int i = 0; i < musicList.size(); i++) {
            if (!musicList.get(i).isPlaceholder() && musicList.get(i).getThemeName().equalsIgnoreCase(sfile)) {
                musicList.get(i).setDownloading(true);
                musicList.get(i).setDownloaded(false);
                musicList.get(i).setProgress(0);
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Merges one page into the cache. Each theme's relative file names are prefixed with the base
     * paths from the response. The page is appended to the category file and to the "searchlist"
     * file, both are saved, and the category file is re-read to rebuild the list.
     */
    private void parseLoadMoreJson(JSONObject jsonObject) {
        int previousSize = musicList.size();
        if (jsonObject != null) {
            try {
                String categoryPath = jsonObject.getString("category_path");
                String currentPath = jsonObject.getString("bundle_path");
                String bigThumbBasePath = jsonObject.getString("thumb_big_path");
                String smallThumbBasePath = jsonObject.getString("thumb_small_path");
                String musicfolder = jsonObject.getString("sound_path");

                JSONArray dataArray = jsonObject.getJSONArray("data");
                // Only the first entry of "data" is read, so themes in later entries are ignored.
                JSONObject dataObj = dataArray.getJSONObject(0);

                JSONArray themesarray = dataObj.getJSONArray("themes");

                String categoryFileData = OfflineAssetStore.readMbitJson(categoryKey);
                String searchFileData = OfflineAssetStore.readMbitJson("searchlist");

                AppLog.logError("loadMoreData",""+themesarray.length());


                JSONArray newJsonArray = new JSONArray(categoryFileData);
                JSONArray newSearchJsonArray = new JSONArray(searchFileData);

                AppLog.logError("loadMoreData",""+newJsonArray.length());



                for (int i = 0; i < themesarray.length(); i++) {

                    JSONObject themesarrayObj = themesarray.getJSONObject(i);

                    String bigThumbnail = themesarrayObj.getString("Thumnail_Big");
                    String smallThumbnail = themesarrayObj.getString("Thumnail_Small");
                    String animFileName = themesarrayObj.getString("SoundFile");
                    String bundleName = null;
                    // A null or empty Theme_Info is stored as "". Any other value is prefixed with
                    // bundle_path, so "a.zip" becomes bundle_path + "a.zip".
                    if (!themesarrayObj.isNull("Theme_Info")) {
                        bundleName = themesarrayObj.getString("Theme_Info");
                        if (bundleName.equals("")) {
                            themesarrayObj.put("Theme_Info", "");
                        } else {
                            themesarrayObj.put("Theme_Info", currentPath + bundleName);
                        }
                    } else {
                        themesarrayObj.put("Theme_Info", "");

                    }


                    themesarrayObj.put("Thumnail_Big", bigThumbBasePath + bigThumbnail);
                    themesarrayObj.put("Thumnail_Small", smallThumbBasePath + smallThumbnail);
                    themesarrayObj.put("SoundFile", musicfolder + animFileName);

                    // The same JSONObject, already rewritten with full paths, is appended to both
                    // arrays.
                    newJsonArray.put(themesarray.get(i));
                    newSearchJsonArray.put(themesarray.get(i));

                }

                AppLog.logError("loadMoreData",""+newJsonArray.length());

                // save back to file
                OfflineAssetStore.saveMbitFile(newJsonArray.toString(), categoryKey);
                OfflineAssetStore.saveMbitFile(newSearchJsonArray.toString(), "searchlist");

                // reload into UI or model
                String data = OfflineAssetStore.readMbitJson(categoryKey);
                AppLog.logError("loadMoreData",data);

                if (data != null) {
                    if (pendingItems != null) {
                        pendingItems.clear();
                    }
                    pendingItems = new ArrayList<>();
                    pendingItems.addAll(OfflineAssetStore.parseSoundThemes(data, context));
                    syncMusicList();
                    adapter.notifyDataSetChanged();
                    // hasMorePages is reset only on this path. A JSONException above clears
                    // isLoading in the catch.
                    hasMorePages = true;
                    isLoading = false;
                    AppLog.logError("afterAddData","" + musicList.size());
                }
                AppLog.logError("newJsonArray", newJsonArray.toString());

            } catch (JSONException e) {
                isLoading = false;
                e.printStackTrace();
            }
        }

    }

    /**
     * Loading is deferred until the fragment is first shown.
     */
    @Override
    public void onFirstVisible() {
        loadCategory();
    }

    /**
     * Retry only toggles the loading and retry views depending on connectivity. No reload is
     * started from here.
     */
    private void addListener() {
        this.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ThemeJsonParser.isOnline(getActivity())) {
                    loadingLayout.setVisibility(View.VISIBLE);
                    retryLayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);

                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The permission result is handled only on API 23 and later, where writing system settings
        // needs a runtime grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)

            if (requestCode == 111) {  // 111 is the request code for checking if user granted us the permission
                if (Settings.System.canWrite(getActivity())) {   // if the user granted the permission, we can set ringtone
                    VideoAdapter.setRingtone(VideoAdapter.savedPath, getActivity());
                    // The pending-ringtone flag is cleared on the item at the adapter's expanded
                    // position, so that position must still index musicList.
                    musicList.get(adapter.expandedPosition).setRingtoneRequested(false);
                    adapter.notifyDataSetChanged();
                }

            }
    }

    /**
     * Context and prefs must be set here before any load, because loadMore and refreshOfflineState
     * read both.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        prefs = SlideshowPrefs.open(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the loading, grid and retry views that the loading and paging paths use later.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        AppLog.logDebug("VideoAds", "onCreateView");
        View view = getLayoutInflater().inflate(R.layout.fragment_mbit_international_theme, viewGroup, false);
        this.loadingLayout = view.findViewById(R.id.rl_loading_pager);
        this.recyclerView = view.findViewById(R.id.rv_recycler_view);
        this.retryLayout = view.findViewById(R.id.llRetry);
        this.retryButton = view.findViewById(R.id.btnRetry);

        addListener();
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Stops and resets the host activity's player if it is still playing. This assumes the host is
     * MbitInternationMainActivity. IllegalStateException from the player is caught.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {

            if (((MbitInternationMainActivity) getActivity()).mediaPlayer != null) {
                if (((MbitInternationMainActivity) getActivity()).mediaPlayer.isPlaying()) {
                    ((MbitInternationMainActivity) getActivity()).mediaPlayer.stop();
                    ((MbitInternationMainActivity) getActivity()).mediaPlayer.reset();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }



    }

    /**
     * After a pause the player has been stopped, so the row recorded as playing is cleared and the
     * adapter refreshed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adapter != null) {

                try {
                    if (adapter.playingPosition >= 0) {
                        musicList.get(adapter.playingPosition).setPlaying(false);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads and parses the cache off the main thread, then builds the adapter on the main thread
     * in onPostExecute.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, Boolean> {

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Boolean doInBackground(Void... params) {
            String data = null;
            if (sourceType == 0) {
                ArrayList<CategoryItem2> list;
                // Type 0 reads the shared "newRelease" file. A null parse result still returns
                // true, with musicList left unchanged.
                data = OfflineAssetStore.readMbitJson("newRelease");
                if (data != null) {
                    pendingItems = new ArrayList<>();
                    list = OfflineAssetStore.parseSoundThemes(data, context);
                    if (list != null) {
                        AppLog.logDebug("EEE", "NTRead!=null");
                        pendingItems.addAll(list);
                        syncMusicList();
                        refreshOfflineState();
                    }
                    return true;
                }
            } else {
                AppLog.logDebug("WWW", "manageOfflineCatData() called");
                data = OfflineAssetStore.readMbitJson(categoryKey);
                if (data != null) {
                    pendingItems = new ArrayList<>();
                    pendingItems.addAll(OfflineAssetStore.parseSoundThemes(data, context));
                    // Example: totalCount 40 with 20 parsed items sets hasMorePages to false, and
                    // a count of -1 or 40 sets it to true. The scroll listener pages only while
                    // this flag is false.
                    if (totalCount != -1 && !(pendingItems.size() == totalCount)) {
                        hasMorePages = false;
                    } else {
                        hasMorePages = true;
                    }
                    syncMusicList();
                    refreshOfflineState();
                }
                return true;
            }


            // Reached only for type 0 when the cache file could not be read.
            return false;
        }

        /**
         * The Boolean result is not consulted. The adapter is set up either way, and setupAdapter
         * returns early on an empty list.
         */
        protected void onPostExecute(Boolean cursor) {
            super.onPostExecute(cursor);

            loadingLayout.setVisibility(View.GONE);
            setupAdapter();
        }
    }

    /**
     * Adds even grid gaps based on position parity, which assumes two columns and one span per
     * item.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);

            outRect.bottom = spacing;

            // Even positions are the left column and odd positions the right, so position 3 gets
            // left 5, right 0 and bottom 10 with spacing 10.
            if (position % 2 == 0) {
                //left column: half spacing on the right side
                outRect.left = 0;
                outRect.right = spacing / 2;
            } else {
                //right column: half spacing on the left side
                outRect.left = spacing / 2;
                outRect.right = 0;
            }
        }
    }


}
