/*
 * Lists the songs of one music category tab, reading them from a locally stored JSON catalog when
 * the tab first becomes visible with an empty list, and rebuilding the adapter otherwise. Before
 * each rebuild the rows are checked against the song directory to mark which tracks are already on
 * disk, and without an active subscription flagged placeholder rows are inserted. Downloads run
 * through PRDownloader. Its start, progress, finish and error callbacks find rows in musicItems by
 * theme name, update their available, active and volume fields while skipping flagged rows, then
 * refresh the adapter. musicItems is handed to the adapter, so these in-place changes are what the
 * list shows.
 */
package audio.tabs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.PrefManager;
import app.audio.AudioPlayer;
import app.audio.AudioSetup;
import app.audio.PrefsLoader;
import app.audio.SongData;
import app.localmusic.adapter.SongAdapter;
import app.media.AppFileManager;
import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.music.ui.OnlineMusicMainFragment;

import com.downloader.Progress;

import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class AudioListFragment extends LazyLoadFragment {

    public LinearLayoutManager layoutManager;
    public SongAdapter musicAdapter;
    public ArrayList<SongData> musicItems = new ArrayList<>();

    public RecyclerView recyclerView;
    public Context context;
    public RelativeLayout loadingLayout;
    public AudioPlayer offlineLoader;
    public  static int lastSelectedIndex = -1;
    public String tabName;
    /**
     * Stays -1 when the fragment was created without arguments.
     */
    public int pageIndex = -1;

    public static AudioListFragment newInstance(String tabName, int page) {
        AudioListFragment fragment = new AudioListFragment();
        Bundle args = new Bundle();
        args.putString("tab_name", tabName);
        args.putInt("page_idx", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach, which has already set context.
        new PrefsLoader(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        offlineLoader = new AudioPlayer();
        new AudioSetup();

        if (getArguments() != null) {
            tabName = getArguments().getString("tab_name");
            pageIndex = getArguments().getInt("page_idx");
        }

        loadingLayout = view.findViewById(R.id.rl_loading_pager);
        recyclerView = view.findViewById(R.id.rv_recycler_view);
        recyclerView.setHasFixedSize(true);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onFirstVisible() {
        loadOrRefresh();
    }

    public void populateList(){
        refreshDownloadStatus();
        ArrayList<SongData> tempList = new ArrayList<>();
        // The subscription counts as active only when the stored preference equals "1", ignoring
        // case; a missing key reads as "0".
        boolean beelySubscription = PrefManager.create(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1");
        if(!beelySubscription) {
            // Without an active subscription, flagged placeholder entries follow items 1, 11 and 24
            for (int i = 0; i < musicItems.size(); i++) {
                tempList.add(musicItems.get(i));
                // Example: 30 items become 33, with placeholders at output indices 2, 13 and 27,
                // because each earlier insertion shifts the later rows by one.
                if (i == 1) {
                    SongData item = new SongData();
                    item.setFlagged(true);
                    tempList.add(item);
                } else if (i == 11) {
                    SongData item = new SongData();
                    item.setFlagged(true);
                    tempList.add(item);
                }
                if (i == 24) {
                    SongData item = new SongData();
                    item.setFlagged(true);
                    tempList.add(item);
                }
            }
        }else {
            for (int i = 0; i < musicItems.size(); i++) {
                tempList.add(musicItems.get(i));
            }
        }
        AppLog.logDebug("SongNativeAd", "before clear MusicData Size : "+ musicItems.size());
        musicItems.clear();
        AppLog.logDebug("SongNativeAd", "after clear MusicData Size : "+ musicItems.size());
        // The clear above empties the old list object before the reference moves to the new one,
        // so anything still holding the old list sees it empty.
        musicItems = tempList;
        AppLog.logDebug("SongNativeAd", "after add MusicData Size : "+ musicItems.size());
        // The parent fragment must be an OnlineMusicMainFragment or this cast throws; a new
        // adapter and layout manager replace the old ones on every call.
        musicAdapter = new SongAdapter(musicItems, context, this,(OnlineMusicMainFragment) getParentFragment());
        musicAdapter.setPageIndex(tabName,pageIndex);
        recyclerView.setAdapter(musicAdapter);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

    }


    public void refreshDownloadStatus() {
        for (int index = 0; index < musicItems.size(); index++) {
            AppFileManager fm = new AppFileManager();
            String songDir = fm.getThemeSongDir();
            // The local path is songDir plus the file name that MyApplication.getFileName derives
            // from soundFile; startDownload builds its target the same way from the path it is
            // given.
            String filePath = songDir + File.separator + MyApplication.getFileName(musicItems.get(index).soundFile);
            musicItems.get(index).title = filePath;
            File file = new File(filePath);
            // A track counts as available only when the file exists and its byte length equals the
            // expected size, so a partial file is treated as not downloaded.
            if (!(file.exists() && file.length() == musicItems.get(index).size)) {
                musicItems.get(index).available = false;
            }else {
                musicItems.get(index).available = true;
            }
            if (musicItems.get(index).available) {
                musicItems.get(index).title = filePath;
            }
        }
    }
    public void startDownload(final String filePath, final String themeName) {

        AppFileManager fm = new AppFileManager();
        String songDir = fm.getThemeSongDir();
        String filename = MyApplication.getFileName(filePath);

        // filePath is passed as the download source; the file lands in the theme song directory
        // under the derived name, which is where refreshDownloadStatus looks for it.
        com.downloader.request.DownloadRequest task = com.downloader.PRDownloader.download(filePath, songDir, filename).build();
        task.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                markDownloading(themeName);
            }
        });
        task.setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {
            }
        });
        task.setOnCancelListener(new com.downloader.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        task.setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // Integer percentage, 0 while the total size is unknown; for example 250 of 1000
                // bytes gives 25.
                long percent = progress.totalBytes > 0 ? progress.currentBytes * 100L / progress.totalBytes : 0;
                updateProgress(themeName, percent);
                AppLog.logError("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
            }
        });
        task.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                AppLog.logError("OnProgressListener", "Complete");
                markDownloaded(themeName);
            }

            @Override
            public void onError(com.downloader.Error error) {
                AppLog.logError("OnProgressListener", "Error");
                markNotDownloaded(themeName);
            }
        });

    }

    public void loadOrRefresh() {
        // An empty list means nothing has been loaded yet, so the catalog is read; otherwise the
        // existing rows are rebuilt and the loading layout hidden.
        if (musicItems!=null && musicItems.size() == 0) {
            loadOfflineCatalog();
        } else {
            populateList();
            loadingLayout.setVisibility(View.GONE);
        }
    }
    public void loadOfflineCatalog() {
        AppLog.logDebug("WWW", "manageOfflineCatData() called");
        // Publishes the tab name through the application singleton as storyPath before the catalog
        // is read.
        MyApplication.getInstance().storyPath = tabName;
        String jsonArray = OfflineAssetStore.readMbitJson(tabName);
        // If no JSON is stored for the tab, nothing changes and the loading layout stays visible.
        if (jsonArray!=null) {
            if (musicItems == null)
                musicItems = new ArrayList<>();
            musicItems.clear();
            ArrayList<SongData> track =offlineLoader.parseSongListWithId(jsonArray,context);
            musicItems.addAll(track);
            loadingLayout.setVisibility(View.GONE);
            populateList();
        }
    }
    /**
     * Each mark method sets a pair of flags on every non-flagged row whose themeName matches.
     * Downloading gives available false and active true, downloaded gives true and false, and
     * failed gives false and false. updateProgress also stores the percent in volume.
     */
    public void markDownloading(String themeName) {
        for (int index = 0; index < musicItems.size(); index++) {
            // Placeholder rows are skipped before their themeName is read.
            if (musicItems.get(index).isFlagged())continue;
            if (musicItems.get(index).themeName.equals(themeName)) {
                musicItems.get(index).available = false;
                musicItems.get(index).active = true;
                musicAdapter.notifyDataSetChanged();
            }
        }
    }
    public void markDownloaded(String themeName){
        for (int index = 0; index < musicItems.size(); index++) {
            if (musicItems.get(index).isFlagged())continue;
            if (musicItems.get(index).themeName.equals(themeName)) {
                musicItems.get(index).available = true;
                musicItems.get(index).active = false;
                musicAdapter.notifyDataSetChanged();
            }
        }
    }
    public void updateProgress(String themeName, long percent) {
        for (int index = 0; index < musicItems.size(); index++) {
            if (musicItems.get(index).isFlagged())continue;
        if (musicItems.get(index).themeName.equals(themeName)) {
                musicItems.get(index).available = false;
                musicItems.get(index).active = true;
                musicItems.get(index).volume = percent;
                musicAdapter.notifyDataSetChanged();
            }
        }
    }
    public void markNotDownloaded(String themeName) {
        for (int index = 0; index < musicItems.size(); index++) {
            if (musicItems.get(index).isFlagged())continue;
            if (musicItems.get(index).themeName.equals(themeName)) {
                musicItems.get(index).available = false;
                musicItems.get(index).active = false;
                musicAdapter.notifyDataSetChanged();
            }
        }
    }

}
