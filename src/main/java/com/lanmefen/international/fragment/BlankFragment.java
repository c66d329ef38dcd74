/*
 * Shows one tab of online songs in a list, marking which songs are already fully downloaded on
 * disk and tracking download progress per row. When the list is empty, songs come from JSON saved
 * locally for the tab. setupList then checks the files, may interleave ad placeholder rows and
 * installs a fresh adapter. startDownload saves a song into the theme song directory, and its
 * callbacks flow through the static on* helpers into the mark methods, which update matching rows
 * and refresh the adapter. Loading waits until LazyBaseFragment sees the tab both created and
 * visible, and the parent fragment must be an OnlineMusicMainFragment.
 */
package com.lanmefen.international.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.downloader.OnDownloadListener;
import com.downloader.PRDownloader;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.downloadmusic.EPref;
import com.lanmefen.international.downloadmusic.FileUtils;
import com.lanmefen.international.downloadmusic.MusicData;
import com.lanmefen.international.downloadmusic.Utils;
import com.lanmefen.international.networking.RequestHandler;
import com.lanmefen.international.song.fragment.OnlineMusicMainFragment;
import com.lanmefen.international.song.songadapter.OnlineSongAdapter;
import com.lanmefen.international.support.AppFileUtils;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.support.SaveJsonUtils;
import com.dorletia.AdSDKPref;

import java.io.File;
import java.util.ArrayList;

public class BlankFragment extends LazyBaseFragment {

    public static int activeIndex = -1;
    public int pageIndex = -1;
    public Context context;
    public Utils utils;
    /**
     * Backing list for the adapter; setupList replaces it with a new list that may hold ad
     * placeholder rows, so indices here are row positions, not song positions.
     */
    public ArrayList<MusicData> musicList = new ArrayList<>();
    public RelativeLayout placeholderLayout;
    public String tabName;
    public EPref prefs;
    public FileUtils fileUtils;
    public int offset = 0;
    public RecyclerView recyclerView;
    public OnlineSongAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RequestHandler requestHandler;

    /**
     * Static bridges used by the download callbacks; each forwards to the matching instance method
     * of the given fragment, keyed by the id passed to startDownload.
     */
    public static void onDownloadStarted(BlankFragment fragment, String themeName) {
        fragment.markDownloading(themeName);
    }

    public static void onDownloadProgress(BlankFragment fragment, String themeName, long progress) {
        fragment.updateProgress(themeName, progress);
    }

    public static void onDownloadComplete(BlankFragment fragment, String themeName) {
        fragment.markCompleted(themeName);
    }

    public static void onDownloadFailed(BlankFragment fragment, String themeName) {
        fragment.markFailed(themeName);
    }

    /**
     * The tab name and page index travel in the argument bundle so they survive recreation;
     * onCreateView reads them back into tabName and pageIndex.
     */
    public static BlankFragment newInstance(String param1, int pageIndex) {
        BlankFragment fragment = new BlankFragment();
        Bundle args = new Bundle();
        args.putString("tab_name", param1);
        args.putInt("page_idx", pageIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The context is kept here because onCreate, which runs after onAttach, needs it to build
     * EPref.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * LazyBaseFragment calls this only after onViewCreated, so the views bound in onCreateView
     * already exist when showSongs uses them.
     */
    @Override
    public void lazyLoad() {
        showSongs();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.prefs = new EPref(this.context);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        this.utils = new Utils();
        this.fileUtils = new FileUtils();
        this.requestHandler = new RequestHandler();
        this.offset = 0;

        // Without arguments, tabName stays null and pageIndex stays -1, and those values then
        // reach the offline lookup and the adapter filter.
        if (getArguments() != null) {
            this.tabName = getArguments().getString("tab_name");
            this.pageIndex = getArguments().getInt("page_idx");
        }
        this.placeholderLayout = (RelativeLayout) view.findViewById(R.id.placeholder_layout);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        this.recyclerView.setHasFixedSize(true);
        return view;
    }

    public void onDetach() {
        super.onDetach();
    }

    /**
     * Builds a new adapter and layout manager on every call, after refreshing each row's download
     * state, instead of updating the existing adapter.
     */
    public void setupList() {
        updateFileStates();
        ArrayList<MusicData> musicDataList1 = new ArrayList<>();
        // The subscription flag is read as a string; only "1" (in any case) counts as subscribed,
        // and the default "0" means ad rows are added.
        boolean isSubscribed = AdSDKPref.getInstance(context).getStringValue("tag_beely_sub_active", "0").equalsIgnoreCase("1");
        if (!isSubscribed) {
            // Placeholder entries for native ads after items 1, 11 and 24
            for (int i = 0; i < musicList.size(); i++) {
                musicDataList1.add(musicList.get(i));
                // With 30 songs the result has 33 rows, with placeholders at positions 2, 13 and
                // 27; with 5 songs only the one after index 1 is added. Placeholders are flagged
                // selected, which the mark methods use to skip them.
                if (i == 1) {
                    MusicData musicData1 = new MusicData();
                    musicData1.setSelected(true);
                    musicDataList1.add(musicData1);
                } else if (i == 11) {
                    MusicData musicData1 = new MusicData();
                    musicData1.setSelected(true);
                    musicDataList1.add(musicData1);
                }
                if (i == 24) {
                    MusicData musicData1 = new MusicData();
                    musicData1.setSelected(true);
                    musicDataList1.add(musicData1);
                }
            }
        } else {
            for (int i = 0; i < musicList.size(); i++) {
                musicDataList1.add(musicList.get(i));
            }
        }

        Log.debug("SongNativeAd", "before clear MusicData Size : " + musicList.size());
        musicList.clear();
        Log.debug("SongNativeAd", "after clear MusicData Size : " + musicList.size());
        musicList = musicDataList1;
        Log.debug("SongNativeAd", "after add MusicData Size : " + musicList.size());
        // The parent fragment must be an OnlineMusicMainFragment, or this cast throws
        // ClassCastException.
        adapter = new OnlineSongAdapter(musicList, this.context, this, (OnlineMusicMainFragment) getParentFragment());
        adapter.setFilter(tabName, pageIndex);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this.context);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Every row's label is set to the path where its file would be saved. available becomes true
     * only when that file exists and its length equals the expected size, so a 3,000-byte partial
     * file against a size of 5,000 counts as not downloaded.
     */
    public void updateFileStates() {
        for (int i = 0; i < musicList.size(); i++) {
            String localPath = new AppFileUtils().getThemeSongDir() + File.separator + MyApplication.getFileName(musicList.get(i).soundFile);
            musicList.get(i).label = localPath;
            File file = new File(localPath);
            if (file.exists()) {
                if (file.length() == musicList.get(i).size) {
                    musicList.get(i).available = true;
                } else {
                    musicList.get(i).available = false;
                }
            } else {
                musicList.get(i).available = false;
            }
            if (musicList.get(i).available) {
                musicList.get(i).label = localPath;
            }
        }
    }

    /**
     * An empty list triggers the offline JSON load, which calls setupList itself; a non-empty list
     * is rebuilt directly and the placeholder layout hidden.
     */
    public void showSongs() {
        if (musicList != null && musicList.size() == 0) {
            loadOfflineCategory();
        } else {
            setupList();
            placeholderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The saved file name comes from MyApplication.getFileName(url), the same helper
     * updateFileStates applies to each row's soundFile. The id must equal a row's themeName for
     * the callbacks to find that row.
     */
    public void startDownload(String url, String id) {
        AppFileUtils fileUtils = new AppFileUtils();
        String path = fileUtils.getThemeSongDir();
        PRDownloader.download(url, path, MyApplication.getFileName(url))
                .build()
                .setOnStartOrResumeListener(() -> BlankFragment.onDownloadStarted(this, id))
                .setOnPauseListener(() -> {
                })
                .setOnCancelListener(() -> {
                })
                .setOnProgressListener(progress -> {
                    // Gives a whole-number percentage: 512 of 2,048 bytes gives 51,200 / 2,048 =
                    // 25. Multiplying before dividing keeps integer division from truncating every
                    // partial value to zero.
                    long percent = progress.totalBytes > 0 ? progress.currentBytes * 100L / progress.totalBytes : 0;
                    BlankFragment.onDownloadProgress(this, id, percent);
                    Log.info("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.info("OnProgressListener", "Complete");
                        BlankFragment.onDownloadComplete(BlankFragment.this, id);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.info("OnProgressListener", "Error");
                        BlankFragment.onDownloadFailed(BlankFragment.this, id);
                    }
                });
    }

    /**
     * Download row states: in progress sets hidden true and available false, completion sets
     * available true and hidden false, failure sets both false. Rows flagged selected, which
     * include the ad placeholders, are skipped, and every match triggers a full adapter refresh.
     */
    public final void markDownloading(String soundFile) {
        for (int index = 0; index < musicList.size(); index++) {
            if (!musicList.get(index).isSelected() && musicList.get(index).themeName.equals(soundFile)) {
                musicList.get(index).available = false;
                musicList.get(index).hidden = true;
                adapter.notifyDataSetChanged();
            }
        }
    }

    public final void updateProgress(String theme, long percent) {
        for (int index = 0; index < musicList.size(); index++) {
            if (!musicList.get(index).isSelected() && musicList.get(index).themeName.equals(theme)) {
                musicList.get(index).available = false;
                musicList.get(index).hidden = true;
                // rating is reused to hold the row's download percentage while the download runs.
                musicList.get(index).rating = percent;
                adapter.notifyDataSetChanged();
            }
        }
    }

    public final void markCompleted(String theme) {
        for (int index = 0; index < musicList.size(); index++) {
            if (!musicList.get(index).isSelected() && musicList.get(index).themeName.equals(theme)) {
                musicList.get(index).available = true;
                musicList.get(index).hidden = false;
                adapter.notifyDataSetChanged();
            }
        }
    }

    public final void markFailed(String theme) {
        for (int index = 0; index < musicList.size(); index++) {
            if (!musicList.get(index).isSelected() && musicList.get(index).themeName.equals(theme)) {
                musicList.get(index).available = false;
                musicList.get(index).hidden = false;
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the tab's saved JSON; when none exists the list stays empty and the placeholder layout
     * stays visible. The tab name is also stored on the application instance as selectedTabName.
     */
    public void loadOfflineCategory() {
        Log.debug("WWW", "manageOfflineCatData() called");
        MyApplication instance = MyApplication.getInstance();
        String tabName = this.tabName;
        instance.selectedTabName = tabName;
        String offlineCatData = SaveJsonUtils.readMbitThemeJson(tabName);
        if (offlineCatData != null) {
            if (musicList == null) {
                musicList = new ArrayList<>();
            }
            musicList.clear();
            // Parsed songs replace the old contents, and the setupList call below then checks
            // their files and may add ad rows.
            musicList.addAll(utils.parseMusicDataWithId(offlineCatData, context));
            placeholderLayout.setVisibility(View.GONE);
            setupList();
        }
    }
}
