/*
 * Shows one ringtone category as a scrolling list and lets each sound be downloaded as an mp3. The
 * category comes from the fragment arguments. On first visibility the list is filled from the
 * category JSON cached by RingtoneJsonStorage, each item is checked against its file on disk, ad
 * placeholders are mixed in unless a subscription flag is set, and a new adapter is attached. A
 * scroll listener can fetch another page from the API, which is appended to the cached category
 * and search lists and reparsed into items. Download callbacks update the entries' offline and
 * progress flags in place.
 */
package app.ringtone.ui;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.PrefManager;
import app.audio.PrefsLoader;
import app.media.AppFileManager;
import app.media.AppLog;
import app.ringtone.adapter.RingtoneListAdapter;
import com.lanmefen.international.ringtonemodel.model.RingtoneCatModel;
import app.model.AudioItem;
import app.ringtone.storage.RingtoneJsonStorage;

import audio.tabs.LazyLoadFragment;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.lanmefen.international.ringtonemodel.activity.RingtoneMainActivity;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RingtoneListFragment extends LazyLoadFragment {
    private LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    private RingtoneMainActivity activity;
    private RingtoneListAdapter adapter;
    private Context context;
    private RelativeLayout loadingLayout;

    private String categoryKey;
    /**
     * pageIndex is -1 until the arguments are read; categoryId and totalCount stay 0 if there are
     * no arguments.
     */
    private int pageIndex = -1, categoryId, totalCount;

    public ArrayList<AudioItem> items = new ArrayList<>();

    /**
     * hasError is set when a page request fails; hasMore is read by the scroll listener in
     * populateList.
     */
    public boolean hasMore = true, hasError = false;
    /**
     * Stays true while a page request is in flight, so the scroll listener does not start a second
     * one.
     */
    private boolean loading = false;


    /**
     * The bundle keys written here must match the ones readArguments reads back.
     */
    public static RingtoneListFragment newInstance(RingtoneCatModel catEntry,int idx) {
        Bundle bundle = new Bundle();
        bundle.putInt("page_idx", idx);
        bundle.putParcelable("catModel", catEntry);

        RingtoneListFragment pageFragment = new RingtoneListFragment();
        pageFragment.setArguments(bundle);
        return pageFragment;
    }


    /**
     * Requests the next page for this category, sending a fixed first argument with every request.
     * Success hands the body to mergeLoadedSounds, which clears loading itself; the other outcomes
     * clear it here.
     */
    public void loadMorePage() {

        loading = true;
        AppLog.logError("RetrofitResponce", "loadMore");
        APIClient.ApiInterface apiInterface = APIClient.getClient(context).create(APIClient.ApiInterface.class);
        AppLog.logError("CategoryId", " " + categoryId);
        Call<JsonObject> call = apiInterface.loadMoreSounds("17", "" + categoryId);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(@NotNull Call<JsonObject> call, @NotNull Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        hasError = false;
                        // The Gson tree is serialised and reparsed so the org.json API can be used
                        // for the merge.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        mergeLoadedSounds(jsonObject);
                        AppLog.logError("RetrofitResponce", jsonObject.toString());

                    } catch (JSONException e) {
                        loading = false;
                        e.printStackTrace();
                    }

                } else {
                    loading = false;
                }


            }


            // Failure also sets hasMore false and hasError true, and refreshes the position just
            // past the last item.
            @Override
            public void onFailure(@NotNull Call<JsonObject> call, Throwable t) {
                Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_SHORT).show();
                loading = false;
                hasMore = false;
                hasError = true;
                adapter.notifyItemChanged(items.size());
            }
        });
    }

    /**
     * Rebuilds items from the cached category JSON; with no cached JSON nothing changes and the
     * loading view stays visible.
     */
    public void loadCachedCategory() {

        AppLog.logDebug("WWW", "manageOfflineCatData() called");

        String catJson = RingtoneJsonStorage.loadThemeCatJson(categoryKey);
        if (catJson != null) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.clear();
            items.addAll(RingtoneJsonStorage.parseSoundList(catJson));
            // e.g. totalCount 40 with 20 cached sounds gives false, while a totalCount of -1
            // always gives true.
            hasMore = totalCount == -1 || items.size() == totalCount;
            loadingLayout.setVisibility(View.GONE);
            populateList();
        }
    }

    /**
     * Marks every non-ad entry whose soundName matches as downloaded and not in progress. Each
     * match triggers a full list refresh.
     */
    private void activateItem(String itemID) {
        for (int i = 0; i < this.items.size(); i++) {
            if (!this.items.get(i).isAd()) {
                if (this.items.get(i).soundName.equals(itemID)) {
                    this.items.get(i).availableOffline = true;
                    this.items.get(i).downloadingProgressing = false;
                    this.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Used when a download fails: matching entries go back to not downloaded and not in progress.
     */
    private void deactivateItem(String itemID) {
        for (int i = 0; i < this.items.size(); i++) {
            if (!this.items.get(i).isAd()) {
                if (this.items.get(i).soundName.equals(itemID)) {
                    this.items.get(i).availableOffline = false;
                    this.items.get(i).downloadingProgressing = false;
                    this.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Runs on every progress callback, so each percentage step redraws the whole list.
     */
    private void updateItemProgress(String itemID, long progress) {
        for (int i = 0; i < this.items.size(); i++) {
            if (!this.items.get(i).isAd()) {
                if (this.items.get(i).soundName.equals(itemID)) {
                    this.items.get(i).availableOffline = false;
                    this.items.get(i).downloadingProgressing = true;
                    this.items.get(i).downloadProgress = progress;
                    this.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Puts matching entries into the in-progress state without touching their percentage;
     * downloadSound calls it when a download starts or resumes.
     */
    private void markItemDone(String itemID) {


        for (int i = 0; i < this.items.size(); i++) {

            if (!this.items.get(i).isAd())
                if (this.items.get(i).soundName.equals(itemID)) {
                    this.items.get(i).availableOffline = false;
                    this.items.get(i).downloadingProgressing = true;
                    this.adapter.notifyDataSetChanged();
                }
        }


    }

    /**
     * Category id and total count arrive as strings and are parsed, so a non-numeric value throws
     * NumberFormatException.
     */
    private void readArguments(Bundle arguments) {
        if (arguments != null) {
            RingtoneCatModel parcelableCategory = arguments.getParcelable("catModel");
            categoryKey = parcelableCategory.getCategoryName();
            pageIndex = arguments.getInt("page_idx");
            categoryId = Integer.parseInt(parcelableCategory.getCategoryId());
            totalCount = Integer.parseInt(parcelableCategory.getTotalCount());

        }
    }

    /**
     * Each item's expected file is the ringtone directory plus its sound name plus .mp3, the same
     * name downloadSound saves under.
     */
    public void refreshDownloadState() {
        for (int i = 0; i < items.size(); i++) {


            AppFileManager storage = new AppFileManager();
            String path = storage.getRingtoneDir() + File.separator + items.get(i).getSoundName() + ".mp3";

            items.get(i).localPath = path;
            File file = new File(path);
            // A file only counts as downloaded when it is complete
            if (file.exists() && file.length() == items.get(i).fileSize) {
                // e.g. a fileSize of 204800 with only 100000 bytes on disk leaves the item not
                // available.
                items.get(i).availableOffline = true;
            } else {
                items.get(i).availableOffline = false;

            }

            if (items.get(i).availableOffline) {
                items.get(i).localPath = path;
            }


        }
    }


    /**
     * Rebuilds items with ads and attaches a fresh adapter and layout manager; the scroll listener
     * added here is what triggers loadMorePage.
     */
    public void populateList() {

        refreshDownloadState();
        ArrayList<AudioItem> arrayList = new ArrayList<>();

        // A stored value of "1" means the subscription is active, so no ads are added.
        String video_id = PrefManager.create(context).getString("tag_beely_sub_active", "0");

        // Without an active subscription, ad placeholders are mixed into the list
        if(!video_id.equalsIgnoreCase("1"))
        {
            for (int i = 0; i < items.size(); i++) {
                arrayList.add(items.get(i));
                // Ads go after source items 1, 11 and 24, which puts them at list positions 2, 13
                // and 27; shorter lists get fewer ads.
                if(i==1)
                {
                    AudioItem earn_item = new AudioItem();
                    earn_item.setAd(true);
                    arrayList.add(earn_item);

                }
                else if(i==11)
                {
                    AudioItem earn_item = new AudioItem();
                    earn_item.setAd(true);
                    arrayList.add(earn_item);
                }
                if(i==24)
                {
                    AudioItem earn_item = new AudioItem();
                    earn_item.setAd(true);
                    arrayList.add(earn_item);
                }
            }
        }
        else
        {
            for (int i = 0; i < items.size(); i++) {
                arrayList.add(items.get(i));
            }
        }


        AppLog.logDebug("SongNativeAd","before clear MusicData Size : " + items.size());

        // Clearing the old list loses no entries, because arrayList already holds references to
        // them.
        items.clear();
        AppLog.logDebug("SongNativeAd","after clear MusicData Size : " + items.size());
        items = arrayList;
        AppLog.logDebug("SongNativeAd","after add MusicData Size : " + items.size());


        // The adapter is built from this fragment rather than from a list.
        this.adapter = new RingtoneListAdapter(this.context, RingtoneListFragment.this);
        this.adapter.setSelectedTab(categoryKey, this.pageIndex);
        this.recyclerView.setAdapter(this.adapter);
        this.layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int cx, int cy) {
                super.onScrolled(view, cx, cy);
                if (loading) return;
                // Fetches only when no request is running, hasMore is false, the category id is
                // not -1, the item count (ads included) differs from totalCount and the last item
                // is fully visible.
                if (!hasMore && categoryId != -1 && totalCount != items.size() && layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == items.size() - 1) {
                    loadMorePage();
                }
            }
        });
    }

    /**
     * Appends a page of sounds to both cached lists and reloads items from the category cache. It
     * expects sound_path, image_path and data.sounds in the response; a missing key or unparsable
     * cache throws JSONException, which only clears loading.
     */
    private void mergeLoadedSounds(JSONObject jsonObject) {


        int startSize = items.size();


        if (jsonObject != null) {
            try {

                String sound_path = jsonObject.getString("sound_path");
                String image_path = jsonObject.getString("image_path");
                JSONObject data_object = jsonObject.getJSONObject("data");
                JSONArray soundsArray = data_object.getJSONArray("sounds");

                String currentJsonData = RingtoneJsonStorage.loadThemeCatJson(categoryKey);
                String searchJsonData = RingtoneJsonStorage.loadThemeCatJson("searchlist");
                AppLog.logError("loadMoreData", soundsArray.length() + "");
                JSONArray currentJsonArray = new JSONArray(currentJsonData);
                JSONArray searchJsonArray = new JSONArray(searchJsonData);
                AppLog.logError("loadMoreData", currentJsonArray.length() + "");
                // New sounds come with relative paths; store them with full URLs
                for (int i = 0; i < soundsArray.length(); i++) {
                    JSONObject object = soundsArray.getJSONObject(i);
                    String sound_url = object.getString("Sound_full_url");
                    String image = object.getString("image");
                    // e.g. a sound_path of "base/" and a Sound_full_url of "a.mp3" are stored as
                    // "base/a.mp3".
                    object.put("Sound_full_url", sound_path + sound_url);
                    object.put("image", image_path + image);
                    currentJsonArray.put(object);
                    searchJsonArray.put(object);
                }


                AppLog.logError("loadMoreData", currentJsonArray.length() + "");
                // Both caches are written before the reload, so items is rebuilt from exactly what
                // was saved.
                RingtoneJsonStorage.saveNewThemeCatJson(currentJsonArray.toString(), categoryKey);
                RingtoneJsonStorage.saveNewThemeCatJson(searchJsonArray.toString(), "searchlist");
                String newJsonData = RingtoneJsonStorage.loadThemeCatJson(categoryKey);

                AppLog.logError("loadMoreData", newJsonData);
                if (newJsonData != null) {

                    if (items != null) {
                        items.clear();
                    }
                    // The reparsed list has no ad placeholders, because populateList is not run
                    // again; the existing adapter is only notified.
                    items = new ArrayList<>();
                    items.addAll(RingtoneJsonStorage.parseSoundList(newJsonData));
                    refreshDownloadState();
                    adapter.notifyDataSetChanged();
                    // With hasMore true, the scroll listener does not request another page.
                    hasMore = true;
                    loading = false;
                    AppLog.logError("afterAddData", "" + items.size());
                }


                AppLog.logError("newJsonArray", currentJsonArray.toString());
            } catch (JSONException e) {
                loading = false;
                e.printStackTrace();

            }


        }
    }

    @Override
    public void onFirstVisible() {
        refreshContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a RingtoneMainActivity, or this cast throws ClassCastException.
        this.activity = (RingtoneMainActivity) getActivity();
        new PrefsLoader(this.activity);
        this.context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View tabContent = inflater.inflate(R.layout.ringtone_fragment_layout, container, false);
        // Arguments are read here, before any loading uses categoryKey or the counts.
        readArguments(getArguments());
        this.loadingLayout = tabContent.findViewById(R.id.rl_loading_pager);
        this.recyclerView = tabContent.findViewById(R.id.rv_recycler_view);
        this.recyclerView.setHasFixedSize(true);
        return tabContent;
    }

    /**
     * Downloads one sound to the ringtone directory as soundId.mp3 and mirrors its state in the
     * list entries whose soundName equals soundId.
     */
    public void downloadSound(String url, String soundId) {
        AppFileManager storage = new AppFileManager();
        DownloadRequest downloadTask = PRDownloader.download(url, storage.getRingtoneDir(), soundId + ".mp3").build();

        downloadTask.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                markItemDone(soundId);

            }
        });
        downloadTask.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        });
        downloadTask.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {

            }
        });
        downloadTask.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // Whole percent of this file; e.g. 300 of 1200 bytes gives 25, and an unknown
                // total gives 0.
                long cpro = (progress.totalBytes > 0 ? progress.currentBytes * 100 / progress.totalBytes : 0);
                updateItemProgress(soundId, cpro);
                AppLog.logError("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);

            }
        });

        downloadTask.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                AppLog.logError("OnProgressListener", "Complete");

                activateItem(soundId);
                String soundPath = storage.getRingtoneDir() + File.separator + soundId + ".mp3";
                // Make the new ringtone visible to other apps
                MediaScannerConnection.scanFile(context, new String[]{soundPath},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                Log.e("ExternalStorage", "Scanned " + soundPath + ":");
                                Log.e("ExternalStorage", "-> uri=" + uri);
                            }
                        });


            }

            @Override
            public void onError(Error error) {

                AppLog.logError("OnProgressListener", "Error");

                deactivateItem(soundId);

            }
        });
    }

    /**
     * An empty list is filled from the cache; a non-empty one is rebuilt with download state and
     * ads, and the loading view is hidden.
     */
    public void refreshContent() {
        if (items != null && (items.size() == 0)) {
            loadCachedCategory();
        } else {
            populateList();
            loadingLayout.setVisibility(View.GONE);
        }
    }

}
