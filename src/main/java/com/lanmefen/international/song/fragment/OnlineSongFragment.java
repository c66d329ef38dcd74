/*
 * Lists the songs of one category and tracks their downloads. loadData, an override of
 * LazyBaseFragment, calls loadSongs, which either reuses musicList or parses the cached JSON for
 * categoryKey. setupAdapter then checks each song's file in the music directory against its
 * fileSize and attaches MyAdapter. downloadSong starts a PRDownloader job into that directory. Its
 * callbacks go through the static on* helpers to the mark* and update methods, which find rows by
 * songKey, skip native-ad entries, set the download flags and refresh the adapter.
 */
package com.lanmefen.international.song.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.lanmefen.international.R;
import com.lanmefen.international.activityinternational.OnlineMusicActivity;
import com.lanmefen.international.adapter.MyAdapter;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.downloadmusic.EPref;
import com.lanmefen.international.downloadmusic.FileUtils;
import com.lanmefen.international.downloadmusic.MusicData;
import com.lanmefen.international.downloadmusic.Utils;
import com.lanmefen.international.fragment.LazyBaseFragment;
import com.lanmefen.international.networking.RequestHandler;
import com.lanmefen.international.support.AppFileUtils;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.support.SaveJsonUtils;

import java.io.File;
import java.util.ArrayList;

public class OnlineSongFragment extends LazyBaseFragment {

    /**
     * A static field, so one value (starting at -1) is shared by all instances of this fragment.
     */
    public static int selectedPosition = -1;
    public String categoryKey;
    public Context context;
    public RecyclerView recyclerView;
    public RelativeLayout progressLayout;
    public MyAdapter adapter;
    public EPref preferences;
    public OnlineMusicActivity activity;
    public LinearLayoutManager layoutManager;
    public int position = -1;
    /**
     * The same list object is handed to MyAdapter, so changes made in place show up after
     * notifyDataSetChanged.
     */
    public ArrayList<MusicData> musicList = new ArrayList<MusicData>();
    public RequestHandler requestHandler = new RequestHandler();
    public int pageIndex = 0;

    public Utils utils = new Utils();
    public FileUtils fileUtils = new FileUtils();

    public OnlineSongFragment() {
        this.pageIndex = 0;
    }

    /**
     * The values also go into the arguments bundle, which onCreate reads back. That way a fragment
     * rebuilt through the no-argument constructor keeps its category and position.
     */
    public OnlineSongFragment(String categoryKey, int position) {
        this();
        this.categoryKey = categoryKey;
        this.position = position;
        Bundle args = new Bundle();
        args.putString("categoryKey", categoryKey);
        args.putInt("position", position);
        setArguments(args);
    }

    /**
     * These static forwarders are what the download callbacks call. Each passes the song key to
     * the matching instance method.
     */
    public static void onDownloadComplete(OnlineSongFragment fragment, String key) {
        fragment.markDownloadComplete(key);
    }

    public static void onDownloadError(OnlineSongFragment fragment, String key) {
        fragment.markDownloadFailed(key);
    }

    public static void onDownloadProgress(OnlineSongFragment fragment, String key, long progress) {
        fragment.updateDownloadProgress(key, progress);
    }

    public static void onDownloadStart(OnlineSongFragment fragment, String key) {
        fragment.markDownloadStarted(key);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryKey = getArguments().getString("categoryKey");
            // When "position" is missing from the bundle, it falls back to -1.
            position = getArguments().getInt("position", -1);
        }
        // The cast requires this fragment to be hosted by OnlineMusicActivity. The EPref is built
        // from that activity.
        activity = (OnlineMusicActivity) getActivity();
        preferences = new EPref(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.single_music_item_list, container, false);
        progressLayout = rootView.findViewById(R.id.progressLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    public void checkDownloadedSongs() {
        for (int i = 0; i < musicList.size(); i++) {

            // The file name is derived from the URL with MyApplication.getFileName, the same call
            // downloadSong uses. That is why finished downloads are found here.
            String songNameWithoutSpace = MyApplication.getFileName(musicList.get(i).url);
            String filePath = new AppFileUtils().getMusicDirectory() + File.separator + songNameWithoutSpace;
            // filePath is stored on every song, downloaded or not, so the adapter always has the
            // expected location.
            musicList.get(i).filePath = filePath;
            File file = new File(filePath);

            if (file.exists()) {
                // Only an exact size match counts as downloaded. A 3,000,000-byte file for a song
                // whose fileSize is 4,000,000 stays not downloaded.
                if (file.length() == musicList.get(i).fileSize) {
                    musicList.get(i).isDownloaded = true;
                } else {
                    musicList.get(i).isDownloaded = false;
                }
            } else {
                musicList.get(i).isDownloaded = false;
            }

            if (musicList.get(i).isDownloaded) {
                musicList.get(i).filePath = filePath;
            }

        }

    }

    public void setupAdapter() {

        // The disk check runs before the adapter is built, so the first rows drawn already show
        // the right downloaded state.
        checkDownloadedSongs();
        Log.debug("SongNativeAd", "before clear MusicData Size : " + musicList.size());
        Log.debug("SongNativeAd", "after clear MusicData Size : " + musicList.size());
        Log.debug("SongNativeAd", "after add MusicData Size : " + musicList.size());

        // The adapter gets this fragment and the source category and position of the list.
        adapter = new MyAdapter(musicList, context, this);
        adapter.setSource(this.categoryKey, this.position);

        recyclerView.setAdapter(adapter);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);


    }

    public void downloadSong(final String url, final String key) {


        Log.info("downloadSong", url);
        Log.info("downloadSong", new AppFileUtils().getMusicDirectory());
        Log.info("downloadSong", MyApplication.getFileName(url));

        // The file is saved under the same directory and name that checkDownloadedSongs checks, so
        // a completed file is recognised on the next load.
        PRDownloader.download(url, new AppFileUtils().getMusicDirectory(), MyApplication.getFileName(url))
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                        OnlineSongFragment.onDownloadStart(OnlineSongFragment.this, key);

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Gives a whole-number percentage. Multiplying before dividing keeps the
                        // precision: 2,500,000 of 10,000,000 bytes gives 25. When totalBytes is
                        // not positive, it reports 0 instead of dividing.
                        long progressPercent = progress.totalBytes > 0 ? progress.currentBytes * 100 / progress.totalBytes : 0;

                        OnlineSongFragment.onDownloadProgress(OnlineSongFragment.this, key, progressPercent);

                        Log.info("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);

                    }
                })


                .start(new OnDownloadListener()

                {
                    @Override
                    public void onDownloadComplete() {
                        Log.info("OnProgressListener", "Complete");

                        // The key identifies which row to update. Any row whose songKey equals it
                        // is marked complete.
                        OnlineSongFragment.onDownloadComplete(OnlineSongFragment.this, key);


                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.info("OnProgressListener", "Error");

                        OnlineSongFragment.onDownloadError(OnlineSongFragment.this, key);
                    }

                });

    }

    @Override
    public void loadData() {

        loadSongs();
    }


    public void loadSongs() {

        // An empty list means nothing has been loaded yet, so the cache is read. A non-empty list,
        // for example when the view is recreated, is reused and only re-checked against disk.
        if (musicList != null && musicList.size() == 0) {
            loadOfflineSongs();
        } else {
            setupAdapter();
            progressLayout.setVisibility(View.GONE);
        }
    }

    public void loadOfflineSongs() {
        Log.debug("WWW", "manageOfflineCatData() called");
        // Returns null when nothing is cached for this category. In that case the progress layout
        // stays visible and no adapter is set.
        String offlineData = SaveJsonUtils.readThemeJson(this.categoryKey);

        if (offlineData != null) {

            if (musicList == null)
                musicList = new ArrayList<MusicData>();
            // Clearing before adding stops repeated loads from duplicating songs.
            musicList.clear();
            musicList.addAll(utils.parseMusicList(offlineData, context));
            progressLayout.setVisibility(View.GONE);
            setupAdapter();
        }
    }

    /**
     * Native-ad entries are skipped before songKey is read. Every matching row is updated, with
     * one adapter refresh per match.
     */
    public final void markDownloadComplete(String key) {
        for (int i = 0; i < musicList.size(); i++) {
            if (musicList.get(i).isNativeAd())
                continue;
            if (musicList.get(i).songKey.equals(key)) {
                musicList.get(i).isDownloaded = true;
                musicList.get(i).isOnProgress = false;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * On error, the row returns to the not-downloaded, idle state, so it can be downloaded again.
     */
    public final void markDownloadFailed(String key) {

        for (int i = 0; i < musicList.size(); i++) {
            if (musicList.get(i).isNativeAd())
                continue;
            if (musicList.get(i).songKey.equals(key)) {
                musicList.get(i).isDownloaded = false;
                musicList.get(i).isOnProgress = false;
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * While progress is reported, the row stays not-downloaded and in progress. The percentage
     * comes from the progress listener in downloadSong.
     */
    public final void updateDownloadProgress(String key, long progress) {
        for (int i = 0; i < musicList.size(); i++) {

            if (musicList.get(i).isNativeAd())
                continue;

            if (musicList.get(i).songKey.equals(key)) {
                musicList.get(i).isDownloaded = false;
                musicList.get(i).isOnProgress = true;
                musicList.get(i).progress = progress;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Puts the row into the in-progress state before any progress arrives. This also runs when a
     * download resumes.
     */
    public final void markDownloadStarted(String key) {
        for (int i = 0; i < musicList.size(); i++) {
            if (musicList.get(i).isNativeAd())
                continue;
            if (musicList.get(i).songKey.equals(key)) {
                musicList.get(i).isDownloaded = false;
                musicList.get(i).isOnProgress = true;

                adapter.notifyDataSetChanged();

            }
        }
    }
}
