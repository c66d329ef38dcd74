/*
 * Shows one category page of online songs, filled the first time it becomes visible through
 * LazyLoadFragment.onFirstVisible. refreshSongList parses the category's cached JSON with
 * AudioPlayer.parseSongList, marks which songs already exist on disk, and builds a
 * MusicListAdapter over the songs list. downloadSong saves a song's file into the theme song
 * directory with PRDownloader. Its callbacks find the matching SongData by themeName, update its
 * available, active and volume fields, and refresh the adapter.
 */
package app.music.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MusicListAdapter;
import app.audio.AudioPlayer;
import app.audio.AudioSetup;
import app.audio.PrefsLoader;
import app.audio.SongData;
import app.media.AppFileManager;
import app.media.AppLog;
import app.media.OfflineAssetStore;
import audio.tabs.LazyLoadFragment;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;

import com.lanmefen.international.activityinternational.OnlineMusicActivity;
import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class OnlineSongFragment extends LazyLoadFragment {
    public RelativeLayout loadingLayout;
    public String categoryId;
    public Context context;
    public RecyclerView recyclerView;
    public OnlineMusicActivity activity;
    public MusicListAdapter adapter;
    public int tabIndex = -1;
    public LinearLayoutManager layoutManager;
    /**
     * Changed in place by the loaders and the download status setters, which then notify the
     * adapter.
     */
    public ArrayList<SongData> songs = new ArrayList<>();
    public AudioPlayer songLoader;
    public static int currentIndex = -1;

    /**
     * Also stores the values as arguments, so onCreate can restore them when the system recreates
     * the fragment through the no-argument constructor.
     */
    public OnlineSongFragment(String categoryId, int tabIndex) {
        this();
        this.categoryId = categoryId;
        this.tabIndex = tabIndex;
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putInt("tabIndex", tabIndex);
        setArguments(args);
    }

    public OnlineSongFragment() {
        // The AudioPlayer instance is used only to parse the cached song list in loadOfflineSongs.
        songLoader = new AudioPlayer();
        new AudioSetup();
    }


    //region updateSonsList
    // A song counts as downloaded when its local file exists with the expected size
    public void updateLocalFileStates() {
        // Builds the local path from the theme song directory and the file name taken from
        // soundFile, and writes it into title whether or not the file exists. A song with size
        // 1200 counts as available only when the file is exactly 1200 bytes, so a partial 600-byte
        // file stays unavailable.
        for (int i = 0; i < songs.size(); i++) {
            String fpath = new AppFileManager().getThemeSongDir() + File.separator + MyApplication.getFileName(songs.get(i).soundFile);
            songs.get(i).title = fpath;
            File file = new File(fpath);
            if (file.exists() && file.length() == songs.get(i).size) {
                songs.get(i).available = true;
            } else {
                songs.get(i).available = false;
            }
            if (songs.get(i).available) {
                songs.get(i).title = fpath;
            }
        }

    }

    /**
     * Each call creates a new adapter and layout manager; it needs context from onAttach and
     * recyclerView from onCreateView.
     */
    public void setupRecyclerView() {
        updateLocalFileStates();
        AppLog.logDebug("SongNativeAd", "before clear MusicData Size : " + songs.size());
        AppLog.logDebug("SongNativeAd", "after clear MusicData Size : " + songs.size());
        AppLog.logDebug("SongNativeAd", "after add MusicData Size : " + songs.size());

        adapter = new MusicListAdapter(songs, context, this);
        // Passes the category id and tab index to the adapter.
        adapter.setSourceIndex(categoryId, tabIndex);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    //endregion

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            categoryId = getArguments().getString("categoryId");
            tabIndex = getArguments().getInt("tabIndex", -1);
        }
        // The host activity must be an OnlineMusicActivity, or this cast throws
        // ClassCastException.
        this.activity = (OnlineMusicActivity) getActivity();
        new PrefsLoader(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.online_song_fragment, container, false);
        loadingLayout = view.findViewById(R.id.rl_loading_pager);
        recyclerView = view.findViewById(R.id.rv_recycler_view);
        return view;
    }

    /**
     * The file name comes from MyApplication.getFileName on the URL, the same way
     * updateLocalFileStates builds its path, so a finished download is recognised on the next
     * refresh. The song id is matched against each song's themeName.
     */
    public void downloadSong(String megi_res_url, final String megi_song_id) {
        AppLog.logError("downloadSong", megi_res_url);
        AppLog.logError("downloadSong", new AppFileManager().getThemeSongDir());
        AppLog.logError("downloadSong", MyApplication.getFileName(megi_res_url));
       final com.downloader.request.DownloadRequest downloadTask = PRDownloader.download(megi_res_url,
                new AppFileManager().getThemeSongDir(),
                MyApplication.getFileName(megi_res_url))
                .build();

        downloadTask.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                setSongDownloading(megi_song_id);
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

                long currentBytes = progress.currentBytes;
                long totalBytes = progress.totalBytes;
                // Integer percentage of bytes received, for example 512 of 2048 bytes gives 25. An
                // unknown or zero total gives 0 rather than dividing by zero.
                long progressPercent = totalBytes > 0 ? currentBytes * 100 / totalBytes : 0;
                setSongProgress(megi_song_id, progressPercent);
                AppLog.logError("OnProgressListener", "currentBytes :-  " + currentBytes + "  totalBytes :-  " + totalBytes);
            }
        });
        downloadTask.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                AppLog.logError("OnProgressListener", "Complete");
                setSongDownloaded(megi_song_id);
            }

            @Override
            public void onError(Error e) {
                AppLog.logError("OnProgressListener", "Error");
                setSongNotDownloaded(megi_song_id);
            }
        });
    }

    public void refreshSongList() {
        // An empty list is loaded from the cache. A list that already has songs is only rechecked
        // against disk and rebound to a new adapter.
        if (songs != null && songs.size() == 0) {
            loadOfflineSongs();
        } else {
            setupRecyclerView();
            loadingLayout.setVisibility(View.GONE);
        }
    }

    public void loadOfflineSongs() {
        AppLog.logDebug("WWW", "manageOfflineCatData() called");
        String offlineCatData = OfflineAssetStore.readThemeJson(categoryId);
        // When no cached JSON exists for the category, nothing changes and the loading overlay
        // stays visible.
        if (offlineCatData != null) {
            if (songs == null) {
                songs = new ArrayList<>();
            }
            songs.clear();
            songs.addAll(songLoader.parseSongList(offlineCatData, context));
            loadingLayout.setVisibility(View.GONE);
            setupRecyclerView();
        }
    }

    @Override
    public void onFirstVisible() {
        refreshSongList();
    }


    /**
     * Each of these four setters scans every song, skips flagged ones, and updates those whose
     * themeName equals the id. Completion sets available true and active false.
     */
    public final void setSongDownloaded(String songId) {
        for (int i = 0; i < songs.size(); i++) {
            if (!songs.get(i).isFlagged()) {
                if (songs.get(i).themeName.equals(songId)) {
                    songs.get(i).available = true;
                    songs.get(i).active = false;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A download error sets both available and active to false, returning the row to the
     * not-downloaded state.
     */
    public final void setSongNotDownloaded(String songId) {
        for (int i = 0; i < songs.size(); i++) {
            if (!songs.get(i).isFlagged()) {
                if (songs.get(i).themeName.equals(songId)) {
                    songs.get(i).available = false;
                    songs.get(i).active = false;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * During a download, available is false and active is true, and volume carries the percent
     * from onProgress. The adapter is notified once per matching song.
     */
    public final void setSongProgress(String songId, long progressPercent) {
        for (int i = 0; i < songs.size(); i++) {
            if (!songs.get(i).isFlagged()) {
                if (songs.get(i).themeName.equals(songId)) {
                    songs.get(i).available = false;
                    songs.get(i).active = true;
                    songs.get(i).volume = progressPercent;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Marks the start or resume of a download, the same as a progress update but without changing
     * volume.
     */
    public final void setSongDownloading(String songId) {
        for (int i = 0; i < songs.size(); i++) {
            if (!songs.get(i).isFlagged()) {
                if (songs.get(i).themeName.equals(songId)) {
                    songs.get(i).available = false;
                    songs.get(i).active = true;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

}
