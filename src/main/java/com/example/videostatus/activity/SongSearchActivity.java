package com.example.videostatus.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import b.b.k.c_2;

import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.foldergallery.view.EmptyRecyclerView;
import com.r15.provideomaker.R;

import d.d.d_2;
import d.d.f_2;
import d.d.g_2;
import d.d.j_2;
import d.e.a.e.SongAdapter;
import d.e.a.h.PlayerState;
import d.e.a.h.SongItem;
import d.e.a.q.d.AdBannerView;
import d.e.a.x.AppConstants;
import d.e.a.x.CacheHelper;
import d.e.a.x.DebugLog;
import d.e.a.x.PrefsHelper;

import java.io.File;
import java.util.ArrayList;

public class SongSearchActivity extends c_2 {

	public EditText searchInput;
	public EmptyRecyclerView songList;
	public SongAdapter adapter = null;
	public RelativeLayout mainSearchLayout;
	public Toolbar toolbar;

	/**
	 * After loadOfflineSongs finds cached data, displayedSongs is assigned this same list, so both
	 * fields point to one object. Until then displayedSongs is a separate empty list.
	 */
	public ArrayList<SongItem> searchResults = new ArrayList<>();
	public ArrayList<SongItem> displayedSongs = new ArrayList<>();

	public LinearLayoutManager layoutManager;

	/**
	 * Created fresh in initCache and used here only to parse the cached JSON. Shared download
	 * states are read from the static PlayerState.states, and the player from PlayerState.player.
	 */
	public PlayerState songStore;

	public FrameLayout adViewContainer;

	/**
	 * The four static notify* helpers only forward to the instance methods. The download listeners
	 * in downloadSong call them with the song name, not a path.
	 */
	public static void notifyDownloaded(SongSearchActivity activity, String url) {
		activity.markDownloaded(url);
	}

	public static void notifyDownloadFailed(SongSearchActivity activity, String url) {
		activity.markNotDownloaded(url);
	}

	public static void notifyProgress(SongSearchActivity activity, String url, long progress) {
		activity.updateProgress(url, progress);
	}

	public static void notifyDownloading(SongSearchActivity activity, String url) {
		activity.markDownloading(url);
	}


	/**
	 * Must run after bindViews, since both listeners are attached to views found there.
	 */
	public final void setupListeners() {

		// Back Button Tap Listener
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		// Text-Box Change Listener
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The adapter exists only after cached songs were loaded, so with no cache typing
				// changes nothing. Each change passes the whole current text, not just the typed
				// characters.
				if (null != adapter) {
					adapter.getFilter().filter(s);
				}
			}

			@Override
			public  void afterTextChanged(Editable editable) { }
		});

	}

	/**
	 * Relies on setContentView having run first, otherwise each findViewById here returns null.
	 */
	public final void bindViews() {
		searchInput = findViewById(R.id.inputSearch);
		mainSearchLayout = findViewById(R.id.rlMainSearch);
		songList = findViewById(R.id.rvSearch);

		// toolbar implementation
		searchInput = findViewById(R.id.inputSearch);
		toolbar = findViewById(R.id.toolbar);
		U(toolbar);
	}

	// Download
	public void downloadSong(final String url, final String songName){

		// Files are saved under this folder with MyApplication.getFileName(url) as their name.
		// updateLocalState builds the same path to find them again, so the two must stay in step.
		String path = new AppConstants().getDownloadPath();

		d.d.r.a_2 downloadRequest = g_2.b(url, path, MyApplication.getFileName(url)).a();

		// Every listener below reports by songName, so rows are matched by name even though the
		// request is keyed by url.
		downloadRequest.F(new f_2() {
			@Override
			public void a() {
				notifyDownloading(SongSearchActivity.this, songName);
			}
		});

		downloadRequest.D(new d_2() {
			@Override
			public void onPause() {}
		});

		downloadRequest.C(new d.d.b_2() {});

		downloadRequest.E(new d.d.e_2() {
			@Override
			public void a(j_2 value) {

				// Multiplying before dividing keeps integer precision: 2,500,000 of 10,000,000
				// bytes gives 250,000,000 / 10,000,000 = 25, whereas dividing first would give 0.
				// The 100L makes the product long, so large byte counts do not wrap.
				long progressPercent = value.b > 0 ? value.a * 100L / value.b : 0;

				notifyProgress(SongSearchActivity.this, songName,progressPercent);

				DebugLog.logDebug("OnProgressListener", "currentBytes :-  " + value.a + "  totalBytes :-  " + value.b);
			}
		});

		// a() marks the row downloaded and b() marks it not downloaded; both also clear the row's
		// downloading flag through the notify helpers.
		downloadRequest.K(new d.d.c_2() {
			@Override
			public void a() {
				DebugLog.logDebug("OnProgressListener", "Complete");

				notifyDownloaded(SongSearchActivity.this, songName);
			}

			@Override
			public void b(d.d.a_2 error) {

				DebugLog.logDebug("OnProgressListener", "Error");

				notifyDownloadFailed(SongSearchActivity.this, songName);
			}
		});

	}

	/**
	 * Must run after bindViews, because loadOfflineSongs may call setupRecyclerView, which uses
	 * songList.
	 */
	public final void initCache() {

		songStore = new PlayerState();

		// Load Online Cached Songs
		loadOfflineSongs();
	}

	public void loadOfflineSongs() {

		DebugLog.log("WWW","manageOfflineCatData() called");

		// Load Cached Data
		String savedOfflineJsonString = CacheHelper.read("searchlist");

		// A null result means nothing is cached; the list and the adapter are then left as they
		// are.
		if (null != savedOfflineJsonString) {
			if (null == searchResults) {
				searchResults = new ArrayList<>();
			}
			// Clearing before addAll keeps a repeat call from duplicating entries.
			searchResults.clear();
			searchResults.addAll(songStore.parse(savedOfflineJsonString));
			displayedSongs = searchResults;
			setupRecyclerView();
		}
	}

	/**
	 * Matches on songName, so every row with that name is updated and adapter.m() is called once
	 * per match; with no match it is never called. If no cached list was loaded, displayedSongs is
	 * still empty and the null adapter is never reached.
	 */
	public final void markDownloaded(String localPath) { // will notify adapter now
		for (int i = 0; i < displayedSongs.size(); i++) {
			if (displayedSongs.get(i).songName.equals(localPath)) {
				displayedSongs.get(i).isDownloaded = true; // mark as fully downloaded
				displayedSongs.get(i).isDownloading = false; // false to stop animating progress
				adapter.m();
			}
		}
	}

	public final void markNotDownloaded(String localPath) { // will notify adapter now
		for (int i = 0; i < displayedSongs.size(); i++) {
			if (displayedSongs.get(i).songName.equals(localPath)) {
				displayedSongs.get(i).isDownloaded = false; // not downloaded
				displayedSongs.get(i).isDownloading = false; // false to stop animating progress
				adapter.m();
			}
		}
	}

	/**
	 * progress is the 0–100 percentage computed in downloadSong; isDownloading is set to true
	 * again on every tick.
	 */
	public final void updateProgress(String localPath, long progress) { // will notify adapter now
		for (int i = 0; i < displayedSongs.size(); i++) {
			if (displayedSongs.get(i).songName.equals(localPath)) {
				displayedSongs.get(i).isDownloaded = false; // not downloaded yet
				displayedSongs.get(i).isDownloading = true; // true to keep animating progress
				displayedSongs.get(i).progress = progress;
				adapter.m();
			}
		}
	}

	public final void markDownloading(String localPath) { // will notify adapter now
		for (int i = 0; i < displayedSongs.size(); i++) {
			if (displayedSongs.get(i).songName.equals(localPath)) {
				displayedSongs.get(i).isDownloaded = false; // not downloaded yet
				displayedSongs.get(i).isDownloading = true; // true to animate progress
				adapter.m();
			}
		}
	}

	/**
	 * For each song, the expected file is the download folder plus MyApplication.getFileName(url).
	 * It counts as downloaded only if it exists and its length equals the song's fileSize, so a
	 * 5,000,000-byte file against a fileSize of 6,000,000 is marked not downloaded.
	 */
	public void updateLocalState() {

		for (int index = 0; index < searchResults.size(); index++) {
			String expectedPath = new AppConstants().getDownloadPath() + File.separator + MyApplication.getFileName(searchResults.get(index).url);
			searchResults.get(index).filePath = expectedPath;
			File f = new File(expectedPath);

			long fileSize = f.length();
			if (f.exists() && fileSize == searchResults.get(index).fileSize) {
				searchResults.get(index).isDownloaded = true; // set downloaded true
			} else {
				searchResults.get(index).isDownloaded = false; // set downloaded false
			}

			// A PlayerState.states entry with the same url overrides both flags from the disk
			// check. A download recorded there as in progress therefore shows as downloading even
			// if a file exists. When several entries match, the last one wins.
			if (null != PlayerState.states && PlayerState.states.size() > 0) {
				for (int i = 0; i < PlayerState.states.size(); i++) {
					if (PlayerState.states.get(i).url.equals(searchResults.get(index).url)) {
						searchResults.get(index).isDownloading = PlayerState.states.get(i).isDownloading;
						searchResults.get(index).isDownloaded = PlayerState.states.get(i).isDownloaded;
					}
				}
			}

			if (searchResults.get(index).isDownloaded)
				searchResults.get(index).filePath = expectedPath;
		}
	}


	/**
	 * An empty list returns before any adapter is created, leaving adapter null. Otherwise the
	 * flags are refreshed from disk first, so the adapter starts from that state.
	 */
	public void setupRecyclerView() {

		if (searchResults.size() == 0) {
			return;
		}

		updateLocalState();

		layoutManager = new LinearLayoutManager(this);

		songList.setEmptyView(findViewById(R.id.list_empty));
		songList.setLayoutManager(layoutManager);

		adapter = new SongAdapter(SongSearchActivity.this, searchResults);
		songList.setAdapter(adapter);
	}


	/**
	 * If stop() throws, the error is only logged and release() still runs.
	 */
	public void stopPlayer(MediaPlayer player) {
		DebugLog.logDebug("stopPlaying", "" + player);
		if (null != player) {
			try {
				player.stop();
			} catch (Exception e) {
				DebugLog.log("ERR", "stopPlaying() = " + e.getMessage());
			} finally {
				player.release();
			}
		}
	}

	@Override
	public  void onBackPressed() {
		Intent i = new Intent(SongSearchActivity.this, OnlineSongActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public  void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_song_search);

		MyApplication.songSearchActivity = this;

		// Ad setup has its own try, so any exception, including one from the cast below, is
		// printed and the screen still binds views, loads songs and attaches listeners.
		try {
			if (MyApplication.unityPlayerActivity == null && MyApplication.appContext != null) {
				MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
			}
			adViewContainer = findViewById(R.id.ad_view_container);
			// When admobBannerMethod is "0", the preference "tag_banner_song_search_v4.4" (default
			// "0") decides: "off" hides the container, and any other value is passed to a new
			// AdBannerView. Otherwise the shared MyApplication bannerAd view is reused.
			if ((MyApplication.admobBannerMethod).equalsIgnoreCase("0")) {
				String tag_banner_index = PrefsHelper.getInstance(SongSearchActivity.this).getString("tag_banner_song_search_v4.4", "0");

				if (tag_banner_index.equalsIgnoreCase("off")) {
					adViewContainer.setVisibility(View.GONE);
				} else {
					AdBannerView adBannerView = new AdBannerView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), tag_banner_index);
					View v = adBannerView.getView();

					if (v != null) {
						// Clearing first leaves only one banner in the container.
						adViewContainer.removeAllViews();
						adViewContainer.addView(v);
					}
				}
			} else {
				if (!(MyApplication.admobBannerMethod).equalsIgnoreCase("0")) {
					if (MyApplication.getInstance().bannerAd != null) {
						View v = MyApplication.getInstance().bannerAd.getView();
						if (v != null) {
							adViewContainer.removeAllViews();
							adViewContainer.addView(v);
						}
					}
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		bindViews();
		initCache();
		setupListeners();
	}

	@Override
	public  void onPause() {
		super.onPause();
		// Stops the shared player whenever this screen is paused.
		stopPlayer(PlayerState.player);
	}
}
