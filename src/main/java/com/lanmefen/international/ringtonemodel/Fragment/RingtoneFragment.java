/*
 * Shows one category of ringtones in a RecyclerView, fills it from a locally cached JSON list, and
 * downloads individual tracks to device storage. When the fragment becomes visible,
 * loadInitialData either parses the cached category JSON through loadOfflineCategoryData or
 * rebuilds the adapter from entries already held. rebuildAdapter is the point where per-file
 * download state is refreshed, extra entries are inserted and the scroll listener is attached.
 * Scrolling to the last row can call loadMoreSounds, whose response is merged into both the
 * category cache and the "searchlist" cache before the list is reloaded from the cache. Download
 * callbacks locate entries by their b field and flip the c and d flags that the adapter is
 * notified about.
 */
package com.lanmefen.international.ringtonemodel.Fragment;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.R;
import com.lanmefen.international.downloadmusic.EPref;
import com.lanmefen.international.fragment.LazyBaseFragment;
import com.lanmefen.international.networking.retrofit.APIClient;
import com.lanmefen.international.ringtonemodel.RingtoneUtils.RingtoneUtils;
import com.lanmefen.international.ringtonemodel.activity.RingtoneMainActivity;
import com.lanmefen.international.ringtonemodel.adapter.RingtonAdapter;
import com.lanmefen.international.ringtonemodel.model.RingtoneCatModel;
import com.lanmefen.international.ringtonemodel.model.RingtoneData;
import com.lanmefen.international.support.AppFileUtils;
import com.lanmefen.international.support.Log;
import com.dorletia.AdSDKPref;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RingtoneFragment extends LazyBaseFragment {


    /**
     * pageIndex stays -1 and categoryId and totalCount stay 0 unless readArguments finds a Bundle;
     * a categoryId of -1 blocks paging in the scroll listener, and a totalCount of -1 makes
     * offline loading report hasMoreData true.
     */
    public int pageIndex = -1, categoryId, totalCount;
    public LinearLayoutManager layoutManager;
    public RelativeLayout loadingLayout;
    public String categoryKey;
    public EPref prefs;
    public Context context;
    public RecyclerView recyclerView;
    public ArrayList<RingtoneData> ringtones = new ArrayList<>();
    public int pageOffset = 0;
    public RingtonAdapter adapter;
    /**
     * isLoading keeps a second request from starting while one is in flight; hasMoreData must be
     * false before the scroll listener fetches, and loadFailed records the last request's outcome.
     */
    public boolean hasMoreData = true, isLoading = false, loadFailed = false;
    public RingtoneMainActivity activity;

    public RingtoneFragment() {

    }

    /**
     * Arguments go into a Bundle rather than the constructor so that readArguments can read them
     * again in onCreateView whenever the view is recreated.
     */
    public static RingtoneFragment newInstance(RingtoneCatModel catModel, int page_idx) {
        Bundle args = new Bundle();
        args.putInt("page_idx", page_idx);
        args.putParcelable("catModel", catModel);
        RingtoneFragment fragment = new RingtoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFragmentVisible() {
        loadInitialData();
    }

    /**
     * Runs on every visibility change, so it must be repeatable: an empty list is filled from the
     * cache, while a populated list is only re-laid out by rebuildAdapter.
     */
    public void loadInitialData() {
        if (ringtones != null && ringtones.size() == 0) {
            loadOfflineCategoryData();
        } else {
            rebuildAdapter();
            loadingLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast ties this fragment to hosting by RingtoneMainActivity; any other host throws
        // ClassCastException here.
        activity = (RingtoneMainActivity) getActivity();
        prefs = new EPref(activity);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        rootView = inflater.inflate(R.layout.fragment_ringtone, container, false);
        // Arguments are read before the views are looked up, so categoryKey and the counts are set
        // before any loading method can run.
        readArguments(getArguments());
        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        recyclerView = rootView.findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        return rootView;
    }

    /**
     * The category model's d() and e() strings must hold integers, otherwise Integer.parseInt
     * throws NumberFormatException; a Bundle without "catModel" leads to a NullPointerException at
     * catModel.c().
     */
    public final void readArguments(Bundle bundle) {
        if (bundle != null) {
            RingtoneCatModel catModel = bundle.getParcelable("catModel");
            categoryKey = catModel.c();
            pageIndex = bundle.getInt("page_idx");
            categoryId = Integer.parseInt(catModel.d());
            totalCount = Integer.parseInt(catModel.e());
        }
    }


    /**
     * The listeners call the four state methods below in download order: start or resume, repeated
     * progress, then completion or error. All four match entries by fileName, so the same name
     * must be passed to this method and stored in each entry's b field.
     */
    public void downloadRingtone(String url, final String fileName) {

        PRDownloader.b(url, new AppFileUtils().i(), fileName + ".mp3")
                .a()
                .G(new OnStartOrResumeListener() {
                    @Override
                    public void a() {
                        markDownloading(fileName);
                    }
                })
                .E(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .D(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .F(new OnProgressListener() {
                    @Override
                    public void a(Progress progress) {
                        // The percentage is a times 100 divided by b in integer arithmetic, so
                        // a=3, b=8 gives 300/8 = 37. Multiplying first keeps the precision, and
                        // the b > 0 check returns 0 when the total is still unknown instead of
                        // dividing by zero.
                        long progressPercent = progress.b > 0 ? (progress.a * 100) / (progress.b) : 0;
                        updateDownloadProgress(fileName, progressPercent);
                        Log.b("OnProgressListener", "currentBytes :-  " + progress.a + "  totalBytes :-  " + progress.b);
                    }
                })
                .L(new OnDownloadListener() {
                    @Override
                    public void a() {
                        Log.b("OnProgressListener", "Complete");
                        markDownloaded(fileName);

                        // This rebuilds the same directory plus name plus ".mp3" path that
                        // updateLocalFileStates checks, so a finished file is recognised on the
                        // next rebuild.
                        final String path = new AppFileUtils().i() + File.separator
                                + fileName + ".mp3";
                        // Scanning the new file lets the system media index list it; the callback
                        // only logs the resulting path and uri.
                        MediaScannerConnection.scanFile(context, new String[]{path}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(
                                            final String scannedPath, final Uri uri) {
                                        android.util.Log.e("ExternalStorage", "Scanned " + path + ":");
                                        android.util.Log.e("ExternalStorage", "-> uri=" + uri);
                                    }
                                });

                    }

                    @Override
                    public void b(com.downloader.Error error) {
                        Log.b("OnProgressListener", "Error");
                        resetDownloadState(fileName);
                    }
                });

    }

    /**
     * Every entry whose d() is false and whose b equals fileName is marked finished (c true, d
     * false), and each match triggers a full adapter refresh.
     */
    public final void markDownloaded(String fileName) {

        for (int i = 0; i < ringtones.size(); i++) {

            if (!ringtones.get(i).d()) {
                if (ringtones.get(i).b.equals(fileName)) {
                    ringtones.get(i).c = true;
                    ringtones.get(i).d = false;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * On a download error the entry returns to the not-downloaded state (c false, d false), so the
     * adapter shows it as available again.
     */
    public final void resetDownloadState(String fileName) {

        for (int i = 0; i < ringtones.size(); i++) {

            if (!ringtones.get(i).d()) {
                if (ringtones.get(i).b.equals(fileName)) {
                    ringtones.get(i).c = false;
                    ringtones.get(i).d = false;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Progress keeps c false and d true and stores the percentage in f; this runs on every
     * progress callback, so each one triggers a full notifyDataSetChanged.
     */
    public final void updateDownloadProgress(String fileName, long progressPercent) {

        for (int i = 0; i < ringtones.size(); i++) {

            if (!ringtones.get(i).d()) {
                if (ringtones.get(i).b.equals(fileName)) {
                    ringtones.get(i).c = false;
                    ringtones.get(i).d = true;
                    ringtones.get(i).f = progressPercent;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Sets the same in-progress flags as updateDownloadProgress, but leaves f as it is, so a
     * resumed download keeps showing its last percentage until new progress arrives.
     */
    public final void markDownloading(String fileName) {

        for (int i = 0; i < ringtones.size(); i++) {

            if (!ringtones.get(i).d()) {
                if (ringtones.get(i).b.equals(fileName)) {
                    ringtones.get(i).c = false;
                    ringtones.get(i).d = true;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void loadMoreSounds() {
        // The flag is raised before the request is queued, so scroll events that arrive during the
        // request cannot start a second call.
        isLoading = true;
        Log.b("RetrofitResponce","loadMore");
        APIClient.ApiInterface apiInterface = APIClient.c(context).create(APIClient.ApiInterface.class);
        Log.b("CategoryId"," "+categoryId);

        Call<JsonObject> call = apiInterface.loadMoreSounds("17",""+categoryId);
        call.enqueue(new Callback<JsonObject>() {
            @Override

            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject;
                        loadFailed = false;
                        // Gson turns the response body back into a JSON string so that it can be
                        // handled with org.json, which appendSoundsFromJson expects.
                        jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        appendSoundsFromJson(jsonObject);
                        Log.b("RetrofitResponce", jsonObject.toString());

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
                hasMoreData = false;
                loadFailed = true;
                // The position notified is one past the last entry, so the adapter can redraw
                // whatever it shows at the end of the list after a failure.
                adapter.notifyItemChanged(ringtones.size());
            }
        });

    }


    /**
     * Merges one page of server results into two cached JSON arrays, the current category's and
     * the shared "searchlist", then reloads the whole list from the category cache rather than
     * appending only the new items.
     */
    public final void appendSoundsFromJson(JSONObject jsonObjMore) {

        int ringtoneSize = ringtones.size();
        String Json = null, searchJson = null;

        if (jsonObjMore != null) {
            try {
                String SoundPath = jsonObjMore.getString("sound_path");
                String ImagePath = jsonObjMore.getString("image_path");
                JSONObject jsonObj = jsonObjMore.getJSONObject("data");

                JSONArray jsonarray = jsonObj.getJSONArray("sounds");

                Json = RingtoneUtils.d(categoryKey);
                searchJson = RingtoneUtils.d("searchlist");
                Log.b("loadMoreData", "" + jsonarray.length());
                JSONArray newJsonArray = new JSONArray(Json);
                JSONArray newJsonArray2 = new JSONArray(searchJson);
                Log.b("loadMoreData", "" + newJsonArray.length());
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject objsounds = jsonarray.getJSONObject(i);

                    String s = objsounds.getString("Sound_full_url");
                    String im = objsounds.getString("image");
                    // Stored URLs are made absolute by prefixing the response's base paths, so
                    // with a sound_path of "P/" a Sound_full_url of "a.mp3" becomes "P/a.mp3"; the
                    // same happens to image with image_path.
                    objsounds.put("Sound_full_url", SoundPath + s);
                    objsounds.put("image", ImagePath + im);
                    // The same object is added to both arrays, so a sound fetched here can be
                    // found from the category list and from search.
                    newJsonArray.put(objsounds);
                    newJsonArray2.put(objsounds);
                }
                Log.b("loadMoreData", "" + newJsonArray.length());
                // Both caches are written before newJson is read back, so the list built below
                // includes the page that was just fetched.
                RingtoneUtils.b(newJsonArray.toString(),categoryKey);
                RingtoneUtils.b(newJsonArray2.toString(), "searchlist");
                String newJson = RingtoneUtils.d(categoryKey);
                Log.b("loadMoreData", newJson);

                if (newJson != null) {
                    if (ringtones != null) {

                        ringtones.clear();
                    }
                    // The list is replaced from the cache without going through rebuildAdapter, so
                    // no extra entries are inserted here and no new scroll listener is attached.
                    ringtones = new ArrayList<>();
                    ringtones.addAll(RingtoneUtils.f(newJson));
                    updateLocalFileStates();
                    adapter.notifyDataSetChanged();
                    hasMoreData = true;
                    isLoading = false;
                    Log.b("afterAddData", "" + ringtones.size());
                }

                Log.b("newJsonArray", "" + newJsonArray.toString());
            } catch (JSONException e) {
                isLoading = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when the category has no cached data, and the loading layout then stays
     * visible.
     */
    public void loadOfflineCategoryData() {
        Log.a("WWW", "manageOfflineCatData() called");
        String data = RingtoneUtils.d(categoryKey);

        if (data != null) {
            if (ringtones == null)
                ringtones = new ArrayList<>();
            ringtones.clear();
            ArrayList<RingtoneData> tempRTObjectList = RingtoneUtils.f(data);
            ringtones.addAll(tempRTObjectList);
            // hasMoreData turns false when the cached count differs from the category's total, for
            // example 20 cached out of 40, and that false value is what the scroll listener needs
            // before it fetches more.
            if (totalCount != -1 && ringtones.size() != totalCount) {
                hasMoreData = false;
            } else
                hasMoreData = true;
            loadingLayout.setVisibility(View.GONE);
            rebuildAdapter();
        }
    }


    /**
     * Sets each entry's a field to its expected local path, and sets c true only when that file
     * exists and its length equals the entry's h. A partial file with a length of 300000 against
     * an h of 512000 therefore counts as not downloaded.
     */
    public void updateLocalFileStates() {

        for (int i = 0; i < ringtones.size(); i++) {

            String file_path = new AppFileUtils().i() + File.separator + ringtones.get(i).c() + ".mp3";
            ringtones.get(i).a = file_path;
            File file = new File(file_path);
            if (file.exists()) {

                if (file.length() == ringtones.get(i).h) {

                    ringtones.get(i).c = true;
                } else {
                    ringtones.get(i).c = false;
                }

            } else {

                ringtones.get(i).c = false;
            }

            if (ringtones.get(i).c) {

                ringtones.get(i).a = file_path;
            }

        }
    }

     public void rebuildAdapter() {

        // The loop runs backwards so that removing an entry does not shift the indices still to be
        // visited; entries whose d() is true are dropped before extras are inserted again below.
        for (int i = ringtones.size() - 1; i >= 0; i--) {
            if (ringtones.get(i).d()) {
                ringtones.remove(i);
            }
        }
        updateLocalFileStates();
         ArrayList<RingtoneData> tempList1 = new ArrayList<>();
         // Extra entries are inserted only when the stored "tag_beely_sub_active" value is not
         // "1"; the comparison ignores case.
         boolean beely_sub = AdSDKPref.a(context).b("tag_beely_sub_active", "0").equalsIgnoreCase("1");
         if (!beely_sub) {
             for (int i = 0; i < ringtones.size(); i++) {
                 RingtoneData bsObject1;
                 tempList1.add(ringtones.get(i));
                 // For 30 entries the list grows to 33, with new items after source positions 1,
                 // 11 and 24, landing at new positions 2, 13 and 27. A list with fewer than two
                 // entries gets none.
                 if (i == 1) {
                     bsObject1 = new RingtoneData();
                     bsObject1.e(true);
                     tempList1.add(bsObject1);
                 }
                 else if (i == 11){
                     bsObject1 = new RingtoneData();
                     bsObject1.e(true);
                     tempList1.add(bsObject1);
                 }
                 if (i == 24){
                     bsObject1 = new RingtoneData();
                     bsObject1.e(true);
                     tempList1.add(bsObject1);
                 }
             }
         }else
         {
             for (int i = 0; i < ringtones.size(); i++) {
                 tempList1.add(ringtones.get(i));
             }
         }
         Log.a("SongNativeAd","before clear MusicData Size : "+ringtones.size());
         ringtones.clear();
         Log.a("SongNativeAd","after clear MusicData Size : "+ringtones.size());
         // The list is replaced with the rebuilt one, so ringtones.size() from here on includes
         // the inserted entries, and the scroll check below compares totalCount with that size.
         ringtones = tempList1;
         Log.a("SongNativeAd","after add MusicData Size : "+ringtones.size());

         // Every rebuild creates a new adapter and layout manager and adds another scroll listener
         // to the same RecyclerView.
         adapter = new RingtonAdapter(context, this);
         adapter.s(categoryKey, pageIndex);
         recyclerView.setAdapter(adapter);
         layoutManager = new LinearLayoutManager(context);
         recyclerView.setLayoutManager(layoutManager);

         recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
             @Override
             public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                 super.onScrolled(recyclerView, dx, dy);
                 if (!isLoading) {
                     if (!hasMoreData) {
                         // More results are requested only when no request is running, hasMoreData
                         // is false, the category id is not -1, the list size differs from
                         // totalCount, and layoutManager.p2() equals the last index of the list.
                         if (!(categoryId == -1) && !(totalCount == ringtones.size()) && layoutManager != null && layoutManager.p2() == ringtones.size() - 1) {
                             loadMoreSounds();
                         }
                     }
                 }

             }

         });
    }

}
