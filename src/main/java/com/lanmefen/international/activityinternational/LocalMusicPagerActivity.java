/*
 * Scans the device's audio library in the background, groups the songs into folders keyed by a
 * hash of each folder's path, and shows one tab per folder in a ViewPager. When a page selects a
 * song, the activity plays it through a shared MusicPlayer. A worker thread then reports progress
 * once a second and seeks back to the range start whenever playback reaches the range end. The
 * range comes from the controller view's start/end callbacks and is kept in static fields. A
 * banner ad is attached either at creation or later in onResume, depending on preference flags.
 */
package com.lanmefen.international.activityinternational;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import app.model.MediaItem;
import app.media.AppLog;
import app.media.SlideshowPrefs;
import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.audio2.MusicPlayer;
import app.music.ui.LocalSongFolderFragment;
import app.localmusic.adapter.LocalMusicAdapter;

import com.google.android.material.tabs.TabLayout;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.view.PlayMusicControllerView;
import com.r15.provideomaker.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class LocalMusicPagerActivity extends AppCompatActivity implements PlayMusicControllerView.OnMusicPlayControllerListener {


	/**
	 * Folder ids in songsByFolder key order; selectSong looks a folder's position up here to find
	 * the tab page to refresh.
	 */
	public List<Integer> folderKeys;

	public MusicPlayer player;
	public Handler handler = new Handler();
	public boolean firstStart = true;
	public static boolean playbackActive;
	public Toolbar toolbar;
	public RelativeLayout loadingView;

	/**
	 * Keyed by computeDirectoryHash of the folder; each key is paired with the song list under the
	 * same key in songsByFolder.
	 */
	public Map<Integer,FolderItem> folderMap; //stores all folders info
	public Map<Integer,List<MediaItem>> songsByFolder; //songs grouped by folder

	public ViewPager viewPager;
	public FolderPagerAdapter pagerAdapter;
	public TabLayout tabLayout;
	/**
	 * Tab order: page i of the pager shows the folder whose id is folderIds[i]; filled in the
	 * background task from folderMap's keys.
	 */
	public Integer[] folderIds = null;
	public List<MediaItem> songs;
	public RelativeLayout playerPanel;




	/**
	 * Position that resumePlayback seeks to; pausing saves the current position here, a new
	 * selection resets it to 0, and the start-time callback or a play request sets it to the range
	 * start.
	 */
	public long currentPositionMs;

	public FrameLayout adContainer;
	public boolean isActive = true;


	public TextView emptyView, playTimeView, endTimeView;

	public ImageView playPauseIcon;
	public PlayMusicControllerView controllerView;
	public SimpleDateFormat timeFormat;



	/**
	 * Set when the banner must come from the application-wide banner view, which onResume attaches
	 * instead of building one here.
	 */
	public boolean bannerPending=false;

	/**
	 * The single progress-polling thread; playSong interrupts the previous one before starting a
	 * new one, so only one loop polls the player.
	 */
	private Thread progressThread;

	/**
	 * Keeps only the folder's display name, used as the tab title.
	 */
	public class FolderItem {
		public String name;
		public FolderItem(String name, String dir) {
			this.name = name;
		}
		public String getName() {
			return name;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These indices are static and outlive a previous instance of the activity, so they are
		// cleared before any view or page can read them.
		selectedFolderIndex=-1;
		selectedItemIndex=-1;
		currentSong=-1;
		setContentView(R.layout.activity_local_music);
		bannerPending=false;
		setupAdBanner();

		// Durations in milliseconds are formatted as if they were dates, so the zone is fixed to
		// GMT; in a zone offset by half an hour, 75000 ms would otherwise show 31:15 instead of
		// 01:15. Lengths of an hour or more wrap, e.g. 3723000 ms shows 02:03.
		timeFormat=new SimpleDateFormat("mm:ss", Locale.ENGLISH);
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));


		TextView seekTime=findViewById(R.id.seektime);
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		loadingView= findViewById(R.id.rl_load_sound_activity);
		emptyView = findViewById(R.id.tv_no_music_found);
		playerPanel= findViewById(R.id.rl_cuttor_main);


		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});


		// The player itself is created later in onStart, so it exists before the background scan
		// finishes and pages can start a song.
		loadLocalMusic();
	}

	/**
	 * Shows the loading overlay; setupTabs hides it again once scanning finishes, whether or not
	 * any folder was found.
	 */
	public void loadLocalMusic(){
		loadingView.setVisibility(View.VISIBLE);
		new LoadSongsTask().execute();
	};


	/**
	 * Runs on the UI thread after the scan; with no folders it shows the empty message and a toast
	 * instead of building pages.
	 */
	public void setupTabs() {
		viewPager = (ViewPager)findViewById(R.id.viewpager);

		if (folderMap==null || folderMap.size()<=0){
			emptyView.setVisibility(View.VISIBLE);
			Toast.makeText(this, getString(R.string.no_music_found), Toast.LENGTH_SHORT).show();
		} else {
			emptyView.setVisibility(View.GONE);

			pagerAdapter = new  FolderPagerAdapter(getSupportFragmentManager(),this);

			// Keeps one page on each side of the current tab alive, so neighbouring folder
			// fragments stay found by their tag.
			viewPager.setOffscreenPageLimit(1);
			viewPager.setAdapter(pagerAdapter);

			tabLayout = findViewById(R.id.tab_layout);
			tabLayout.setupWithViewPager(viewPager);

			// setupWithViewPager creates the tabs from the adapter's titles, so the custom tab
			// views can only be attached after that call.
			for(int i=0; i < tabLayout.getTabCount(); i++) {
				TabLayout.Tab tab = tabLayout.getTabAt(i);
				tab.setCustomView(pagerAdapter.createTabView(i));
			}
			tabLayout.getTabAt(0).select();

		}
		AppLog.logError("GetIndex","offLoading");

		// Hidden in both branches, so the overlay never stays up after a scan.
		loadingView.setVisibility(View.GONE);

	}


	/**
	 * Loading and starting the track are posted to the main-thread handler. The progress loop
	 * started below polls the player from its own thread.
	 */
	public final void playSong(final MediaItem song) {

		handler.post(new Runnable() {

			@Override
			public void run() {
				player.setPath(song.getPath());
				player.load();

				resumePlayback();
				// Passes the song's duration and a fixed 30000 ms to the controller, then
				// refreshes it so its range and labels match the new song.
				controllerView.setMusicDuration(song.getDuration(),30*1000);
				controllerView.updateView();



			}
		});

		// Interrupting the old thread either ends its sleep, which returns, or fails its loop test
		// on the next pass.
		if (progressThread!=null) progressThread.interrupt();
		progressThread = new Thread(new Runnable() {

			@Override
			public void run() {

				// Ends when onDestroy clears isActive or the thread is interrupted. Example: with
				// lastPosition 10000 and duration 40000, a poll that reads 40500 seeks back to
				// 10000, so the selected range repeats.
				while(isActive && !Thread.currentThread().isInterrupted()){
					controllerView.setPlayProgress(player.getPosition());

					// loop back to the start of the selected range
					if (player.getPosition()>=duration){
						AppLog.logInfo("TAG","start : "+lastPosition);
						player.seekTo(lastPosition);
					}
					// Views may only be changed on the UI thread, so the time label update is
					// posted there while the polling stays here.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							playTimeView.setText(timeFormat.format(player.getPosition())+" - ");
						}
					});

					try {
						// Polls once a second, so the range end can be overshot by up to about a
						// second before the seek back.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						return;
					}

				}
			}
		});
		progressThread.start();
	}



	@Override
	public void onPauseRequested() {
		pausePlayback();
	}

	/**
	 * Play from the controller always restarts at the range start, not at the paused position.
	 */
	@Override
	public void onPlayRequested() {
		currentPositionMs=lastPosition;
		resumePlayback();
	}



	/**
	 * Storing the position lets a later resumePlayback continue from where it paused.
	 */
	public final void pausePlayback() {
		player.pause();
		currentPositionMs=player.getPosition();
		playPauseIcon.setImageResource(R.drawable.ic_icon_play);
	}


	/**
	 * Bound after the scan, together with the tabs; the play button ignores taps until a song path
	 * has been set on the player.
	 */
	public final void initPlayerViews(){
		playPauseIcon = (ImageView)findViewById(R.id.img_play_music);
		FrameLayout playPauseBtn = findViewById(R.id.btn_play_music);

		controllerView = (PlayMusicControllerView)findViewById(R.id.music_controller_view);
		controllerView.setOnMusicPlayControllerListener(LocalMusicPagerActivity.this);
		playTimeView = (TextView)findViewById(R.id.txt_play_time);
		endTimeView = (TextView)findViewById(R.id.txt_end_time);
		TextView music = findViewById(R.id.music);
		TextView seekTime=findViewById(R.id.seektime);

		playPauseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (player.getPath()==null)
					return;

				if (player.isPlaying())
					pausePlayback();
				else
					resumePlayback();
			}
		});
	}


	/**
	 * Starts the player and then seeks to currentPositionMs, which is 0 for a fresh selection, the
	 * paused spot, or the range start.
	 */
	public final void resumePlayback() {
		player.play();
		player.seekTo(currentPositionMs);

		playPauseIcon.setImageResource(R.drawable.ic_icon_pause_white);
	}


	public void togglePlayback() {
		if (player.isPlaying()) {
			pausePlayback();
		} else {
			resumePlayback();
		}
	}





	/**
	 * Relies on the tag format FragmentPagerAdapter gives its pages, "android:switcher:" plus the
	 * pager id and the position; returns null when that page has no fragment yet.
	 */
	public final LocalMusicAdapter getTabPage(int tabIndex) {
		Fragment page = getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.viewpager + ":" + tabIndex);
		if (page != null) {
			AppLog.logDebug("AASS","page != null Page YES Found");

			return ((LocalSongFolderFragment) page).adapter;
		} else{
			AppLog.logDebug("AASS","page == null Page Not Found");

		}

		return null;
	}


	@Override
	public void onBackPressed() {
		finish();
	}



	// Loads all songs from all folders   -------------------------------------------------
	public class LoadSongsTask extends AsyncTask  {

		@Override
		public void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Runs off the UI thread and only fills the activity's fields; views are touched in
		 * onPostExecute.
		 */
		@Override
		public Object doInBackground(Object[] params) {
			songs=scanAudioFiles();
			folderKeys=new ArrayList<Integer>(songsByFolder.keySet());

			if ( folderMap != null)
				folderIds = folderMap.keySet().toArray(new Integer[folderMap.size()]);

			return null;
		}

		/**
		 * Player views are bound before the tabs, so playPauseIcon and controllerView exist before
		 * any page can start a song.
		 */
		@Override
		public void onPostExecute(Object result) {
			super.onPostExecute(result);
			initPlayerViews();
			setupTabs();
		}
	}


	// hashes the folder's path to a stable id
	public static int computeDirectoryHash(String parent, String name) {
		// Hashes "parent path/folder name" with MD5; for "/sdcard/Music/a.mp3" the hashed text is
		// "/sdcard/Music/Music". The same input always gives the same int, so a folder keeps its
		// id across scans.
		byte[] pathBytes = (parent + File.separator + name).getBytes(StandardCharsets.UTF_8);
		MessageDigest messageDigest;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("NoSuchAlgorithmException", e);
		}
		byte[] digest = messageDigest.digest(pathBytes);
		StringBuilder hexString = new StringBuilder(digest.length * 2);
		for (byte digestByte : digest) {
			// Pads single-digit bytes so each byte gives two hex characters, e.g. 0x0A gives "0a"
			// rather than "a".
			if ((0xFF & digestByte) < 0x10) {
				hexString.append("0");
			}
			hexString.append(Integer.toHexString(0xFF & digestByte));
		}
		// Folds the 32-character hex string to an int with String.hashCode, so two different
		// folders can in principle share an id.
		return hexString.toString().hashCode();
	}

	/**
	 * Builds the same key as the scan does from a song's path, so the result matches the keys in
	 * folderMap and songsByFolder.
	 */
	public final int getParentDirHash(String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		return computeDirectoryHash(parent.getAbsolutePath(), parent.getName());
	}

	// scans device for audio files
	public List<MediaItem> scanAudioFiles() {

		// Both maps are recreated on each scan, so ids from an earlier scan do not carry over.
		folderMap = new ConcurrentHashMap<Integer,FolderItem>();
		songsByFolder = new ConcurrentHashMap<Integer, List<MediaItem>>();
		// Query for playable audio files

		String selectionItem[] = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.ALBUM_ID};

		List<MediaItem> songs=new ArrayList<MediaItem>();
		Cursor cur=null;
		try{

			// Sorted by the title key, so songs within each folder list keep that order.
			cur=getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selectionItem, null, null, MediaStore.Audio.Media.TITLE_KEY);

			// A null cursor yields an empty list, but a cursor with no rows yields null; in either
			// case the maps stay empty and setupTabs shows the empty message.
			if (cur==null){
				return songs;
			} else if(cur.getCount()==0){
				cur.close();
				return null;
			}

			while (cur.moveToNext()) {
				int id=cur.getInt(cur.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
				String name=cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
				String artist=cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
				String path=cur.getString(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
				long duration = cur.getInt(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
				long size=cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
				// Any non-zero IS_MUSIC value counts as music; other audio entries are skipped
				// below.
				boolean music = cur.getInt(cur.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)) != 0;
				long albumId = cur.getLong(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

				// Album art is referenced as a content URI built from the album id, not loaded
				// here.
				Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
				String path_uri = ContentUris.withAppendedId(artworkUri, albumId).toString();


				if(music){
					if(name.equals("<unknown>") || name.equals("")){
						name="unknown";
					}
					if("<unknown>".equals(artist) || "".equals(artist)){
						artist="unknown";
					}
					// The path is lowercased before the checks, so "SONG.MP3" matches; "x.aiff"
					// does not end with ".aif" and is skipped.
					if (path.toLowerCase().endsWith(".mp3")
							|| path.toLowerCase().endsWith(".ogg")
							|| path.toLowerCase().endsWith(".wav")
							|| path.toLowerCase().endsWith(".aif")){
						MediaItem s = createSong(id, name, artist, path, duration, path_uri);
						songs.add(s);
						File file=new File(path);
						File parent=file.getParentFile();
						// Same key as getParentDirHash, so selectSong can find this song's folder
						// again later.
						int parentId = computeDirectoryHash(parent.getAbsolutePath(), parent.getName());
						int folderId;
						// Either branch adds the folder only when its id is not yet present, so
						// each folder is recorded once.
						if (folderMap!=null && folderMap.size()==0){
							folderId=parentId;
							folderMap.put(folderId, new FolderItem(parent.getName(), parent.getAbsolutePath()));
						} else if (folderMap.get(parentId)==null){
							folderId=parentId;
							folderMap.put(folderId, new FolderItem(parent.getName(), parent.getAbsolutePath()));
						}

						List<MediaItem>list;

						// Creates the folder's list on first use; every later song from the same
						// folder is appended to that list.
						if (songsByFolder.size()==0) {
							songsByFolder.put(parentId, new ArrayList<MediaItem>());
							list=songsByFolder.get(parentId);
						} else if (songsByFolder.get(parentId)==null){
							songsByFolder.put(parentId, new ArrayList<MediaItem>());
							list=songsByFolder.get(parentId);
						} else{
							list=songsByFolder.get(parentId);
						}
						list.add(s);

					}


				}
			}
			AppLog.logError("getAllAudio","close");

			cur.close();


		} catch (Exception e) {
			e.printStackTrace();
			if (cur!=null) cur.close();
		}

		// After an exception the list holds the songs added before the failure, and the cursor has
		// been closed.
		return songs;
	}

	public final MediaItem createSong(int id, String name, String artist, String path, long duration, String albumArt) {
		MediaItem s = new MediaItem();
		s.setId(id);
		s.setTitle(name);
		s.setArtist(artist);
		s.setPath(path);
		s.setDuration(duration);
		s.setAlbumArt(albumArt);
		s.setSelected(false);
		return s;
	}





	/**
	 * One page per folder; folderIds gives each position its folder id, which the fragment
	 * receives as "dirid" together with its tab index.
	 */
	public class FolderPagerAdapter extends FragmentPagerAdapter {

		public  FolderPagerAdapter(androidx.fragment.app.FragmentManager fm, Context context) {
			super(fm);

		}

		@Override
		public Fragment getItem(int position) {

			Fragment fragment = new LocalSongFolderFragment(LocalMusicPagerActivity.this);
			Bundle args = new Bundle();
			args.putInt("dirid", folderIds[position]);
			args.putInt("TabIndex", position);

			fragment.setArguments(args);
			return fragment;

		}



		@Override
		public int getCount() {
			// The page count comes from folderMap while folderIds supplies the ids; both are
			// filled from folderMap's keys after the same scan.
			return folderMap.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return folderMap.get(folderIds[position]).getName();
		}

		public View createTabView(int index) {
			View tabView = LayoutInflater.from(LocalMusicPagerActivity.this).inflate(R.layout.category_items_dark_theme, null);


			TextView tv = tabView.findViewById(R.id.textView1);
			tv.setText(folderMap.get(folderIds[index]).getName());

			return tabView;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing isActive makes the progress loop exit on its next pass.
		isActive=false;
		playbackActive=false;
		try{
			if (player!=null){
				player.stop();

				AppLog.logError("onDestroy","destroy : "+player.isPlaying());
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Leaving the screen hides the player panel and resets the highlighted row, so
			// returning shows no stale selection.
			playerPanel.setVisibility(View.GONE);

			resetPlayingItemView();
			selectedFolderIndex=-1;
			selectedItemIndex=-1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// A stored "1" for this flag hides the ad container; otherwise a pending app-wide
			// banner is attached now.
			if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")){
				adContainer.setVisibility(View.GONE);
			}else {
				if (bannerPending){
					View bannerAdView = MyApplication.getInstance().bannerAdView.getBannerView();
					if (bannerAdView!=null){
						adContainer.removeAllViews();
						adContainer.addView(bannerAdView);
					}
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void setupAdBanner() {

		try {
			adContainer = (FrameLayout)findViewById(R.id.ad_view_container);
			if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")){
				adContainer.setVisibility(View.GONE);
			}else {
				// Nothing is shown if the app-level flag is off or this screen's banner preference
				// reads "off".
				if (MyApplication.isBannerAdDisplay ) {
					String banner_type = SlideshowPrefs.open(this).getString("tag_beely_story_banner_song_liberary_screen","0");
					if (!banner_type.equalsIgnoreCase("off")) {
						findViewById(R.id.llAdContainer).setVisibility(View.VISIBLE);
						// Method "0" builds a banner here from the ad unit ids in string
						// resources; any other method defers to the app-wide banner in onResume.
						if (MyApplication.bannerMethod.equalsIgnoreCase("0")){
							BannerAdManager bannerAdManager = new BannerAdManager(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id),banner_type);
							View bannerAdView = bannerAdManager.getBannerView();
							if (bannerAdView!=null){
								adContainer.removeAllViews();
								adContainer.addView(bannerAdView);
							}
						}else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")){
							bannerPending=true;
						}

					}
					else {
						findViewById(R.id.llAdContainer).setVisibility(View.GONE);
						adContainer.setVisibility(View.GONE);
					}
				}
				else {
					adContainer.setVisibility(View.GONE);
				}
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public void onStart() {
		super.onStart();

		// onStart runs again after each stop, so the flag keeps one player for the whole life of
		// the activity.
		if(firstStart){
			player = new MusicPlayer(this);

			// the player is created only once
			firstStart = false;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pausing saves the position, so a later resume continues from the same spot.
		if (player.isPlaying()) pausePlayback();
	}


	/**
	 * Static so the progress thread and all instances share the range start and end set by the
	 * controller callbacks.
	 */
	public static long lastPosition;
	public static long duration;
	public static int selectedFolderIndex = -1;
	public static int selectedItemIndex = -1;
	public static int currentSong=-1;

	@Override
	public void onEndTimeChanged(long ms) {
        // The new range end is what the progress loop compares the player position against.
        LocalMusicPagerActivity.duration=ms;
		endTimeView.setText(timeFormat.format(ms));
	}

	@Override
	public void onStartTimeChanged(long ms) {
		// The range start becomes both the loop-back point and the position the next resume seeks
		// to.
		lastPosition=ms;
		this.currentPositionMs=ms;
		playTimeView.setText(timeFormat.format(ms)+" - ");
	}

	/**
	 * Called from a folder page with the song and its row index; records the selection, shows the
	 * player panel and starts playback from 0.
	 */
	public void selectSong(MediaItem song, int index) {
		int folderId = getParentDirHash(song.getPath());


		// Position of the song's folder id in folderKeys, used as the tab index for getTabPage and
		// resetPlayingItemView.
		int folderIndex = folderKeys.indexOf(folderId);

		selectedFolderIndex=folderIndex;
		selectedItemIndex=index;
		if (playerPanel.getVisibility()==View.GONE){
			playerPanel.setVisibility(View.VISIBLE);
			Animation  animation= AnimationUtils.loadAnimation(this, R.anim.anim_slide_up);
			animation.setInterpolator(new LinearInterpolator());
			playerPanel.setAnimation(animation);
		}

		currentSong=song.getId();
		// Refreshes that tab's list so its rows can reflect the new currentSong id.
		getTabPage(folderIndex).notifyDataSetChanged();

		currentPositionMs=0;
		playSong(song);
		player.play();

	}

	/**
	 * Restores the default look of the row recorded in selectedFolderIndex and selectedItemIndex,
	 * returning early when any part of the lookup is missing.
	 */
	public void resetPlayingItemView() {

		if (selectedFolderIndex==-1){
			return;
		}

		Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:"
				+ R.id.viewpager + ":" + selectedFolderIndex);

		if (page==null){
			return;
		}
		LocalSongFolderFragment frgmnt= ((LocalSongFolderFragment) page);

		if(frgmnt.recyclerView.getLayoutManager()==null)
			return;
		if(selectedItemIndex==-1)
			return;
		RecyclerView currentList = frgmnt.recyclerView;

		if(currentList==null)
			return;
		int firstVisiblePosition=((LinearLayoutManager)currentList.getLayoutManager()).findFirstVisibleItemPosition();
		// RecyclerView holds only on-screen rows, so the child index is the item index minus the
		// first visible position; with item 12 selected and item 9 first visible, child 3 is used.
		View v = currentList.getChildAt(selectedItemIndex -
				firstVisiblePosition);

		// A row scrolled off-screen has no child view; it is left as it is and gets its look again
		// when it is rebound.
		if(v == null){
			AppLog.logDebug("UUU","IN IF v == null");
			return;
		}

		try {
			v.findViewById(R.id.image_content).setSelected(false);
			((ImageView) v.findViewById(R.id.ivPopularPlayPause)).setImageResource(R.drawable.ic_icon_play);
			((ImageView) v.findViewById(R.id.image_content)).setImageResource(R.drawable.icon_song_thumb);
			v.findViewById(R.id.tvUseMusic).setBackground(androidx.core.content.ContextCompat.getDrawable(this,R.drawable.btn_gradiant_use_normal));



		}catch (Exception e){
			AppLog.logDebug("LocalMusic", "E : " + e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * Gives the same result as player.isPlaying().
	 */
	public boolean isPlayerPlaying(){
		if (player.isPlaying()){
			return true;
		}else {
			player.isPlaying();
			return false;
		}
	}





}
