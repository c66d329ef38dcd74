/*
 * Lists the device's MP3 files from the external audio MediaStore and groups them by parent
 * directory, keyed by a hash of each directory's path. Each folder gets one tab in a view pager,
 * and each page is a SongListFragment. Loading runs in an AsyncTask whose onPostExecute first
 * wires the playback controls and then builds the tabs. Playing a song prepares the MusicPlayer
 * through the main-thread handler and starts a background thread. Once a second that thread pushes
 * the position to the controller and seeks back to segmentStart once segmentEnd is reached. The
 * controller view reports segment bounds through the PlaybackListener callbacks into static
 * fields, and pause and start keep currentPosition so playback resumes where it stopped.
 */
package com.example.videostatus.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.view.CustomViewPager;
import com.example.videostatus.view.PlayMusicControllerView;
import com.google.android.material.tabs.TabLayout;
import com.r15.provideomaker.R;

import app.locale.context.LocaleHelper;
import app.video.core.adapter.SongListAdapter;
import app.video.core.ads.banner.AdBannerView;
import app.video.core.fragment.SongListFragment;
import app.video.core.model.audio.AudioResult;
import app.video.core.player.MusicPlayer;
import app.video.core.util.DebugLog;
import app.video.core.util.PrefsHelper;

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

public class LocalMusicPagerActivity extends AppCompatActivity implements PlayMusicControllerView.PlaybackListener {
    /**
     * Static, so it is readable without an instance; onDestroy clears it.
     */
    public static boolean isActive = false;
    /**
     * Segment bounds in milliseconds, written by the controller callbacks and read by the progress
     * thread to loop playback; being static, they are shared by every instance.
     */
    public static long segmentStart = 0;
    public static long segmentEnd = 0;
    /**
     * -1 means no song, page or row is selected; clearPreviousSelection returns early when the
     * page index is -1.
     */
    public static int currentSongId = -1;
    public static int currentPageIndex = -1;
    public static int currentItemIndex = -1;
    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    public PlayMusicControllerView musicController;
    public MusicPlayer musicPlayer;
    /**
     * Millisecond position that startPlayer seeks to after starting. pausePlayer,
     * onStartTimeChanged and onPlayFromStart set it, and playSongAt resets it to 0.
     */
    public long currentPosition;
    public Handler handler = new Handler();
    /**
     * Makes onStart create the MusicPlayer only once, so later restarts reuse the same player.
     */
    public boolean firstStart = true;
    public List<AudioResult> songs;
    /**
     * Loop condition of the progress thread; onDestroy clears it so the thread stops.
     */
    public boolean keepUpdating = true;
    public TextView playTimeText, endTimeText, seekTimeText, noMusicText;
    public SimpleDateFormat timeFormat;
    /**
     * Tab order: pager position i shows the folder whose id is folderIdArray[i], taken from
     * folderMap's key set after loading.
     */
    public Integer[] folderIdArray = null;
    public SongPagerAdapter pagerAdapter;
    public ImageView playImageView;
    public Toolbar toolbar;
    public RelativeLayout loadingLayout, cutterLayout;
    /**
     * Folder ids from songsByFolder's key set; playSongAt uses indexOf on it to turn a song's
     * folder id into a page index.
     */
    public List<Integer> folderIdList;
    public FrameLayout adContainer;
    /**
     * At most one progress updater is meant to run; playSong interrupts the previous one before it
     * starts a new one.
     */
    private Thread progressThread;

    public Map<Integer, FolderInfo> folderMap;                        //[folderid](folderInfo)
    public Map<Integer, List<AudioResult>> songsByFolder;            //[folderid](List<Music>)

    /**
     * These static helpers forward to instance members and are used by the inner task, the adapter
     * and the click listeners.
     */
    public static void pausePlayback(LocalMusicPagerActivity activity) {
        activity.pausePlayer();
    }

    public static void resumePlayback(LocalMusicPagerActivity activity) {
        activity.startPlayer();
    }

    /**
     * @return 根据目录路径和目录名计算的目录哈希值
     */
    public static int computeFolderId(String rootPath, String folderName) {
        // Joins the parent's absolute path and its own name with the separator. For example
        // "/sdcard/Music" and "Music" give "/sdcard/Music/Music", so the same directory always
        // yields the same input string.
        String path = rootPath + File.separator + folderName;

        // Instantiate a new MD5 object
        MessageDigest mdMd5;
        byte[] bytesMd5;
        try {
            // Any NoSuchAlgorithmException is rethrown as an unchecked RuntimeException, so
            // callers need no checked handling.
            mdMd5 = MessageDigest.getInstance("MD5");
            bytesMd5 = mdMd5.digest(path.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }

        // Convert the byte to hex format
        StringBuilder sb = new StringBuilder(2 * bytesMd5.length);
        for (byte b : bytesMd5) {
            // Masking with 0xFF turns the signed byte into 0..255, so -1 becomes 255 ("ff").
            // Values below 16 get a leading zero so every byte gives exactly two hex digits, 32 in
            // all.
            int v = b & 0xFF;
            if (v < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(v));
        }

        // The hex string's hashCode folds the digest into an int. It is deterministic for a given
        // path across calls and runs, and it may be negative.
        return sb.toString().hashCode();
    }

    public static PlayMusicControllerView getMusicController(LocalMusicPagerActivity activity) {
        return activity.musicController;
    }

    public static boolean isKeepUpdating(LocalMusicPagerActivity activity) {
        return activity.keepUpdating;
    }

    public static SimpleDateFormat getTimeFormat(LocalMusicPagerActivity activity) {
        return activity.timeFormat;
    }

    public static TextView getPlayTimeText(LocalMusicPagerActivity activity) {
        return activity.playTimeText;
    }

    /**
     * Returns the raw Map, so callers cast values to FolderInfo themselves.
     */
    public static Map getFolderMap(LocalMusicPagerActivity activity) {
        return activity.folderMap;
    }

    public static Integer[] getFolderIds(LocalMusicPagerActivity activity) {
        return activity.folderIdArray;
    }

    /**
     * These setters return the value they assign.
     */
    public static Integer[] setFolderIds(LocalMusicPagerActivity activity, Integer[] t) {
        return activity.folderIdArray = t;
    }

    public static List setFolderIdList(LocalMusicPagerActivity activity, List t) {
        return activity.folderIdList = t;
    }

    public static void initMusicController(LocalMusicPagerActivity activity) {
        activity.initPlayControls();
    }

    @Override
    public void attachBaseContext(Context base) {
        // Attaches the context returned by LocaleHelper.wrap instead of base, so this activity's
        // resources come from the wrapped context.
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    @Override
    public void onEndTimeChanged(long end) {
        // Storing the end statically lets the progress thread seek back once playback passes it;
        // the label shows it as mm:ss.
        segmentEnd = end;
        endTimeText.setText(timeFormat.format(end));
    }

    @Override
    public void onStartTimeChanged(long start) {
        // The new start also becomes currentPosition, so the next startPlayer seeks to the segment
        // start. The " - " suffix puts the start label in front of the end label.
        segmentStart = start;
        currentPosition = start;
        playTimeText.setText(timeFormat.format(start) + " - ");
    }

    @Override
    public void onPauseRequested() {
        pausePlayer();
    }

    @Override
    public void onPlayFromStart() {
        // Rewinds currentPosition first because startPlayer seeks to whatever currentPosition
        // holds after it starts.
        currentPosition = segmentStart;
        startPlayer();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the system UI flags are applied to the decor view before
        // content is set.
        setFullScreenFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music);
        try {
            // Any exception in this block, including from the cast or the ad setup, is caught
            // below, so the rest of onCreate still builds the screen.
            if (MyApplication.unityPlayerActivity == null) {
                if (MyApplication.appContext != null) {
                    MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
                }
            }

            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            // In banner mode "0" each activity builds its own banner; other modes reuse the
            // application-wide banner in onResume. A stored "off" hides the container, and any
            // other value, "0" by default, is passed to AdBannerView.
            if (MyApplication.bannerMode.equalsIgnoreCase("0")) {
                String tag_banner_no = PrefsHelper.getInstance(this).getString("tag_banner_local_music_v4.4", "0");

                if (!tag_banner_no.equalsIgnoreCase("off")) {

                    AdBannerView b = new AdBannerView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), tag_banner_no);
                    View bannerView = b.getBannerView();
                    if (bannerView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(bannerView);
                    }

                } else {
                    adContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Formats a millisecond count as elapsed minutes and seconds, e.g. 95000 gives "01:35".
        // The zero-offset zone keeps half-hour zones from shifting the minutes, and counts past an
        // hour wrap, so 3,700,000 gives "01:40".
        timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        seekTimeText = (TextView) findViewById(R.id.seektime);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_load_sound_activity);
        noMusicText = (TextView) findViewById(R.id.tv_no_music_found);
        cutterLayout = (RelativeLayout) findViewById(R.id.rl_cuttor_main);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        applyToolbarFont();

        // Called last because the task's onPostExecute uses loadingLayout and noMusicText, which
        // are looked up above.
        loadSongs();

    }

    public void setFullScreenFlags() {
        try {
            // On API 12 to 18 the navigation and status bars are hidden. From API 19
            // IMMERSIVE_STICKY is added, so bars shown by a swipe hide again on their own.
            if ((Build.VERSION.SDK_INT > 11) && (Build.VERSION.SDK_INT < 19))  // lower api
            {
                View v = this.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= 19) {
                //for higher api versions.
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadSongs() {
        // The overlay stays up until setupTabs hides it, which happens after the task finishes,
        // with or without songs.
        loadingLayout.setVisibility(View.VISIBLE);
        new LoadSongsTask().execute();
    }

    @Override
    public void onResume() {
        super.onResume();

        // In shared-banner modes the application's banner view is moved into this container on
        // every resume; clearing the container first keeps it from holding two views.
        if (!MyApplication.bannerMode.equalsIgnoreCase("0")) {
            if (MyApplication.getInstance().bannerAd != null) {
                View bannerViewOBJ = MyApplication.getInstance().bannerAd.getBannerView();
                if (bannerViewOBJ != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(bannerViewOBJ);
                }
            }
        }

        setFullScreenFlags();
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStop calls isPlaying on this player, so it relies on onStart having created it first.
        if (firstStart) {
            musicPlayer = new MusicPlayer(this);

            firstStart = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing here also saves currentPosition, so pressing play after returning resumes from
        // the same spot.
        if (musicPlayer.isPlaying()) {
            pausePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag and interrupting makes the progress thread exit, either at its loop
        // check or by returning from the interrupted sleep, before the player is released.
        keepUpdating = false;
        isActive = false;
        if (progressThread != null) {
            progressThread.interrupt();
        }
        if (musicPlayer != null) {
            musicPlayer.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes explicitly to OnlineSongActivity and finishes this one rather than returning
        // to whatever screen was below.
        startActivity(new Intent(this, OnlineSongActivity.class));
        finish();
    }

    /**
     * Every track starts unselected; its id is the MediaStore row id.
     */
    public final AudioResult createSong(int id, String title, String artist, String path, long duration, String albumArt) {
        AudioResult track = new AudioResult();
        track.setId(id);
        track.setTitle(title);
        track.setArtist(artist);
        track.setPath(path);
        track.setDuration(duration);
        track.setAlbumArt(albumArt);
        track.setSelected(false);
        return track;
    }

    public List<AudioResult> loadAllSongs() {
        // Both maps are recreated on each load so a reload replaces the old grouping. They are
        // concurrent because the worker thread fills them and the UI thread reads them.
        folderMap = new ConcurrentHashMap<>();
        songsByFolder = new ConcurrentHashMap<>();
        // Queries every row of the external audio table with no selection; sorting by title_key
        // orders the returned list and each folder's list by title.
        String[] proj = {MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.IS_MUSIC,
                MediaStore.Audio.Media.ALBUM_ID};
        List<AudioResult> audios = new ArrayList<>();
        Cursor c = null;
        try {
            // Get the MusicItem Cursor
            c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    proj, null, null, "title_key");

            // A null cursor gives an empty list, while a cursor with no rows gives null and is
            // closed first.
            if (c == null) {
                return audios;
            }


            // If empty
            if (!c.moveToFirst()) {
                // release the cursor
                c.close();
                // return null
                return null;
            }
            // Column indices are looked up once before the loop. IS_MUSIC and ALBUM_ID use
            // getColumnIndex, which returns -1 instead of throwing when the column is absent.
            int colid = c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
            int coltitle = c.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
            int colartist = c.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
            int coldata = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            int colduration = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
            int colsize = c.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
            int iscol = c.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC);
            int colalbumid = c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            do {

                int id = c.getInt(colid);
                String title = c.getString(coltitle);
                String artist = c.getString(colartist);
                String data = c.getString(coldata);
                // Duration is read in milliseconds as an int and widened to long.
                long duration = c.getInt(colduration);
                long size = c.getLong(colsize);
                int isMusic = c.getInt(iscol);
                long albumid = c.getLong(colalbumid);

                Uri artworkUri = Uri.parse("content://media/external/audio/albumart");
                // Appends the album id to the album-art content URI, so album 7 gives
                // ".../albumart/7".
                String albumArtUri = ContentUris.withAppendedId(artworkUri, albumid).toString();

                // Only add entries that are flagged as music
                if (isMusic == 0) {
                    // In a do-while, continue jumps to the moveToNext condition, so non-music rows
                    // are skipped without ending the loop.
                    continue;
                }

                // Empty or MediaStore.UNKNOWN_STRING titles and artists are shown as "unknown".
                if (title.equals("")
                        || title.equals(MediaStore.UNKNOWN_STRING)) {
                    title = "unknown";
                }
                if ("".equals(artist)
                        || MediaStore.UNKNOWN_STRING.equals(artist)) {
                    artist = "unknown";
                }

                // Only paths ending in lowercase ".mp3" are kept; the comparison is
                // case-sensitive, so ".MP3" files are left out.
                if (data.endsWith(".mp3")) {
                    AudioResult song = createSong(id, title, artist, data, duration, albumArtUri);
                    audios.add(song);

                    File parentFile = new File(data).getParentFile();
                    String parentName = parentFile.getName();
                    String path = parentFile.getAbsolutePath();
                    // Computed the same way as getFolderIdForPath, so playSongAt can map any
                    // listed song back to its folder's tab.
                    int folderId = computeFolderId(path, parentName);//取不重复的folder id

                    // The first song seen in a folder registers its FolderInfo; later songs in
                    // that folder leave the entry unchanged.
                    if ((folderMap != null && folderMap.size() == 0) || folderMap.get(folderId) == null) {
                        folderMap.put(folderId, new FolderInfo(parentName, path));
                    }

                    // Reuses the folder's list if one exists, otherwise creates one and registers
                    // it before the add, so the song always lands in the mapped list.
                    List<AudioResult> t = (songsByFolder.size() == 0 || songsByFolder.get(folderId) == null) ? new ArrayList<>() : songsByFolder.get(folderId);
                    if (songsByFolder.size() == 0 || songsByFolder.get(folderId) == null) {
                        songsByFolder.put(folderId, t);
                    }
                    t.add(song);
                }

            } while (c.moveToNext());
            DebugLog.info("getAllAudio", "close");
            // close
            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return audios;
    }

    /**
     * Raw AsyncTask: loading runs on a worker thread, and onPostExecute touches views on the main
     * thread.
     */
    public class LoadSongsTask extends AsyncTask {

        public LoadSongsTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            songs = loadAllSongs();
            // The id list comes from songsByFolder's keys and the tab array from folderMap's keys.
            // Position i of the pager shows folderIdArray[i].
            setFolderIdList(LocalMusicPagerActivity.this, new ArrayList<Integer>(LocalMusicPagerActivity.this.songsByFolder.keySet()));
            if (LocalMusicPagerActivity.getFolderMap(LocalMusicPagerActivity.this) != null) {
                LocalMusicPagerActivity.setFolderIds(LocalMusicPagerActivity.this, (Integer[]) LocalMusicPagerActivity.getFolderMap(LocalMusicPagerActivity.this).keySet().toArray(new Integer[LocalMusicPagerActivity.getFolderMap(LocalMusicPagerActivity.this).size()]));
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Controls are set up before the tabs so musicController, playTimeText and
            // playImageView exist before any list page can start playback.
            initMusicController(LocalMusicPagerActivity.this);
            setupTabs();
        }
    }

    public class SongPagerAdapter extends FragmentPagerAdapter {

        public SongPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its folder id under "dirid" and its position under "TabIndex";
            // the page count equals folderMap.size().
            Fragment fragment = new SongListFragment(LocalMusicPagerActivity.this);
            Bundle args = new Bundle();
            args.putInt("dirid", getFolderIds(LocalMusicPagerActivity.this)[position]);
            args.putInt("TabIndex", position);
            fragment.setArguments(args);
            return fragment;

        }

        public View createTabView(int position) {
            // Inflates one tab's custom view, labeled with the name of the folder at that
            // position; setupTabs installs it.
            View view = LayoutInflater.from(LocalMusicPagerActivity.this).inflate(R.layout.items, null);
            TextView textView = (TextView) view.findViewById(R.id.textView1);
            String folderName = ((FolderInfo) LocalMusicPagerActivity.getFolderMap(LocalMusicPagerActivity.this).get(LocalMusicPagerActivity.getFolderIds(LocalMusicPagerActivity.this)[position])).getName();
            textView.setText(folderName);
            return view;
        }

        @Override
        public int getCount() {
            return folderMap.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((FolderInfo) folderMap.get(getFolderIds(LocalMusicPagerActivity.this)[position])).getName();
        }
    }

    //根据文件路径获取其所在目录的id
    public final int getFolderIdForPath(String absPath) {
        // Mirrors the grouping in loadAllSongs: "/sdcard/Music/a.mp3" yields parent
        // "/sdcard/Music" and name "Music", so it gives the same id the song was grouped under.
        File parentFile = new File(absPath).getParentFile();
        return computeFolderId(parentFile.getAbsolutePath(), parentFile.getName());
    }

    public boolean isPlaying() {
        // Returns true only when musicPlayer reports that it is playing.
        if (musicPlayer.isPlaying()) {
            return true;
        } else if (musicPlayer.isPlaying()) {
            return false;
        }
        return false;
    }

    public void togglePlayPause() {
        if (musicPlayer.isPlaying()) {
            pausePlayer();
        } else {
            startPlayer();
        }

    }

    public void playSongAt(final AudioResult song, int position) {
        int pageIndex = 0;
        int folderId = getFolderIdForPath(song.getPath());
        // indexOf gives -1 when the folder id is not in the list.
        pageIndex = folderIdList.indexOf(folderId);
        currentPageIndex = pageIndex;
        currentItemIndex = position;

        // The cutter panel slides up only on the first play while it is hidden; afterwards it
        // stays visible without animation.
        if (cutterLayout.getVisibility() == View.GONE) {
            cutterLayout.setVisibility(View.VISIBLE);
            Animation mLoadAnimation = AnimationUtils.loadAnimation(LocalMusicPagerActivity.this, R.anim.anim_slide_up);
            mLoadAnimation.setInterpolator(new LinearInterpolator());
            cutterLayout.setAnimation(mLoadAnimation);
        }

        currentSongId = song.getId();
        // Refreshing the page's adapter lets its rows redraw against the new currentSongId.
        SongListAdapter adapter = getPageList(currentPageIndex);
        adapter.refresh();

        // Zeroed so that the startPlayer inside playSong's posted runnable seeks to the beginning
        // of the new song.
        currentPosition = 0;
        playSong(song);
        musicPlayer.start();
    }

    /**
     * @param pos 页面的position
     * @return 滑动页中Fragment的列表适配器
     */
    public final SongListAdapter getPageList(int pos) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this finds a page only if the pager has already created it; otherwise it returns null.
        Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pos);
        if (page != null) {
            DebugLog.debug("AASS", "page != null Page YES Found");
            return (((SongListFragment) page).adapter);
        } else {
            DebugLog.debug("AASS", "page == null Page Not Found");

            return null;
        }
    }

    /**
     * Any manipulation of UI elements members must be done on the UI thread.
     */
    public final void playSong(final AudioResult song) {
        // The player work is posted to the handler, which was created on the main thread with the
        // activity. After prepare, resumePlayback starts the player, seeks to currentPosition and
        // switches the icon to pause.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Prepare
                musicPlayer.setDataSource(song.getPath());
                musicPlayer.prepare();
                resumePlayback(LocalMusicPagerActivity.this);
                musicController.setMusicDuration(song.getDuration(), 30000);
                musicController.refreshView();

            }
        });

        // Thread to update media progress.
        if (progressThread != null) {
            // Interrupting the old updater makes its sleep throw so it returns, leaving only the
            // new thread running.
            progressThread.interrupt();
        }
        progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass pushes the position and, once it reaches segmentEnd, seeks to
                // segmentStart. With start 10000 and end 40000, a tick that reads 40500 jumps back
                // to 10000; since checks are a second apart, playback can run up to about a second
                // past the end.
                while (keepUpdating && !Thread.currentThread().isInterrupted()) {
                    musicController.setPlayProgress(musicPlayer.getCurrentPosition());
                    if (musicPlayer.getCurrentPosition() >= segmentEnd) {
                        DebugLog.verbose("TAG", "start : " + segmentStart);
                        musicPlayer.seekTo(segmentStart);
                    }

                    // The label is a view, so its update is posted to the UI thread instead of
                    // being set from this worker.
                    LocalMusicPagerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playTimeText.setText(timeFormat.format(musicPlayer.getCurrentPosition()) + " - ");
                        }
                    });

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt during sleep ends the thread; an interrupt arriving outside
                        // the sleep is caught by the loop condition.
                        return;
                    }

                }
            }
        });
        progressThread.start();
    }

    public final void pausePlayer() {
        musicPlayer.pause();
        // The position is saved right after pausing, so startPlayer can seek back to it.
        currentPosition = musicPlayer.getCurrentPosition();
        playImageView.setImageResource(R.drawable.icon_player_play);
    }

    public final void startPlayer() {
        // Starts first, then seeks to the saved or reset position, then shows the pause icon.
        musicPlayer.start();
        musicPlayer.seekTo(currentPosition);
        playImageView.setImageResource(R.drawable.icon_player_pause);
    }

    public final void initPlayControls() {
        playImageView = (ImageView) findViewById(R.id.img_play_music);
        FrameLayout playButton = (FrameLayout) findViewById(R.id.btn_play_music);

        musicController = (PlayMusicControllerView) findViewById(R.id.music_controller_view);
        // Registers this activity as the controller's listener, so segment changes and play or
        // pause requests arrive in the callbacks above.
        musicController.setOnMusicPlayControllerListener(this);
        playTimeText = (TextView) findViewById(R.id.txt_play_time);
        endTimeText = (TextView) findViewById(R.id.txt_end_time);
        TextView textView = (TextView) findViewById(R.id.music);
        seekTimeText = (TextView) findViewById(R.id.seektime);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles only once the MusicPlayer holds a media player.
                if (musicPlayer.getMediaPlayer() != null) {

                    if (musicPlayer.isPlaying()) {
                        LocalMusicPagerActivity.pausePlayback(LocalMusicPagerActivity.this);
                    } else {
                        LocalMusicPagerActivity.resumePlayback(LocalMusicPagerActivity.this);
                    }

                }
            }
        });

    }

    /**
     * Resets the views of the previously selected item in its page.
     */
    public void clearPreviousSelection() {
        if (currentPageIndex == -1) {
            return;
        }
        Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + currentPageIndex);
        if (f != null) {
            SongListFragment tr = ((SongListFragment) f);
            // Rows can only be located once the list has a layout manager, so it returns without
            // changes otherwise.
            if (tr.recyclerView.getLayoutManager() == null) {
                return;
            }

            if (currentItemIndex != -1) {
                if (tr.recyclerView != null) {
                    LinearLayoutManager lin = (LinearLayoutManager) tr.recyclerView.getLayoutManager();
                    // RecyclerView children are only the laid-out rows, so the child index is the
                    // item position minus the first visible position. Item 12 with row 9 first
                    // visible is child 3; an off-screen item gives null and the method returns.
                    int pos = currentItemIndex - lin.findFirstVisibleItemPosition();
                    View v = tr.recyclerView.getChildAt(pos);
                    if (v == null) {
                        DebugLog.debug("UUU", "IN IF v == null");
                        return;
                    }
                    try {

                        // Puts the old row back into its unselected look; any error from a missing
                        // view is logged and ignored.
                        v.findViewById(R.id.image_content).setSelected(false);
                        ((ImageView) v.findViewById(R.id.ivPopularPlayPause)).setImageResource(R.drawable.icon_player_play);
                        ((ImageView) v.findViewById(R.id.image_content)).setImageResource(R.drawable.icon_song_thumb);
                        (v.findViewById(R.id.tvUseMusic)).setBackground(ContextCompat.getDrawable(LocalMusicPagerActivity.this, R.drawable.btn_gradiant_use_normal));
                    } catch (Exception ex) {
                        DebugLog.debug("LocalMusic", "E : " + ex.getMessage());
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    public void applyToolbarFont() {
        // Finds the title TextView by matching its text to toolbar.getTitle(), sets it to 18sp
        // with the asset font, and stops at the first match.
        for (int i = 0; i < toolbar.getChildCount(); ++i) {
            View child = toolbar.getChildAt(i);

            if (child instanceof TextView) {
                TextView toolbarTextView = (TextView) child;

                // Check we are modifying the title TextView:
                if (toolbarTextView.getText().equals(toolbar.getTitle())) {
                    toolbarTextView.setTextSize(18);
                    applyTypeface(this, toolbarTextView);
                    break;
                }
            }
        }
    }

    public void applyTypeface(Context context, TextView toolbarTextView) {
        // Loads the typeface from assets on each call.
        toolbarTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf"));
    }

    public void setupTabs() {
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);

        // With no folders, no adapter is set and a message and toast are shown instead; the
        // loading overlay is hidden in both cases.
        if (folderMap != null && folderMap.size() > 0) {
            noMusicText.setVisibility(View.GONE);
            pagerAdapter = new SongPagerAdapter(getSupportFragmentManager(), this);
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(pagerAdapter);
            tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            tabLayout.setupWithViewPager(viewPager);
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                // setupWithViewPager creates tabs from getPageTitle, and each is then replaced by
                // the adapter's custom view for the same position.
                tab.setCustomView(pagerAdapter.createTabView(i));
            }

            tabLayout.getTabAt(0).select();

        } else {
            noMusicText.setVisibility(View.VISIBLE);
            Toast.makeText(this, getString(R.string.no_music_found), Toast.LENGTH_SHORT).show();
        }
        DebugLog.info("GetIndex", "offLoading");
        loadingLayout.setVisibility(View.GONE);
    }

    public class FolderInfo {
        /**
         * The folder name used as the tab label.
         */
        public String name;

        public FolderInfo(String name, String path) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
