/*
 * Lists the device's local audio files grouped by parent folder, one pager tab per folder, and
 * plays a chosen song between adjustable start and end marks. When the view is created, a
 * background task queries the media store and keeps only .mp3, .wav and .aif paths. It fills a
 * folder map and a per-folder song map, both keyed by folderHash, and then, on the UI thread,
 * wires the playback controls and builds the tab pager. Each tab page is a SongFolderFragment,
 * found again through the pager's fragment tag. Playback state lives in static fields and in
 * currentPosition, which pause saves and resume seeks back to; startSong starts a polling thread
 * that progressGeneration retires on the next call.
 */
package app.music.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentPagerAdapter;

import app.audio2.MusicPlayer;
import app.localmusic.adapter.MusicListAdapter;
import app.media.AppLog;
import app.model.MediaItem;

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

public class LocalMusicFragment extends Fragment implements PlayMusicControllerView.OnMusicPlayControllerListener {
    /**
     * Position of the playing song's folder in folderKeys, used as the tab position in the pager's
     * fragment tag; -1 means nothing is selected. Static, so onCreateView resets it for each new
     * view.
     */
    public static int currentTabIndex = -1;
    /**
     * Row position of the playing song in its tab's list, as passed to playSong; -1 when none.
     */
    public static int currentSongIndex = -1;
    /**
     * Start mark in milliseconds, set by the controller callback; the polling thread seeks back
     * here when playback reaches endPosition.
     */
    public static long startPosition;
    /**
     * End mark in milliseconds, set by onEndTimeChanged and compared against the player position
     * once a second.
     */
    public static long endPosition;
    /**
     * Media store id of the song last passed to playSong; -1 after onCreateView.
     */
    public static int currentSongId = -1;
    /**
     * Cleared in onDestroy; startSong only reads it into a local.
     */
    public static boolean playerActive = false;
    /**
     * Folder keys in the iteration order of foldersById's key set, so pager position i shows
     * folder folderKeyArray[i]; filled by the background task.
     */
    public Integer[] folderKeyArray = null;
    /**
     * Formats millisecond positions as minutes and seconds in GMT so no zone offset shifts them,
     * for example 95000 shows as "01:35"; the hour is dropped, so 3700000 also shows "01:40".
     */
    public SimpleDateFormat timeFormat;
    public ImageView playPauseIcon;
    public PlayMusicControllerView controllerView;
    public TextView playTimeText, endTimeText;
    /**
     * Folder key to folder name, replaced on each loadAllAudio call; it is filled on the task's
     * worker thread and read by the pager on the UI thread.
     */
    public Map<Integer, FolderInfo> foldersById;
    /**
     * Folder key to that folder's songs, in the cursor's title order.
     */
    public Map<Integer, List<MediaItem>> songsByFolder;
    /**
     * Songs accepted by loadAllAudio, or null when the media store returned no rows at all.
     */
    public List<MediaItem> allSongs;
    /**
     * Copy of songsByFolder's keys; playSong finds a song's tab through indexOf on this list.
     */
    public List<Integer> folderKeys;
    public ViewPager viewPager;
    public RelativeLayout loadingLayout;
    public RelativeLayout controllerLayout;
    public TabLayout tabLayout;
    public FolderPagerAdapter pagerAdapter;
    public TextView noMusicText;
    public Context context;
    public View rootView;
    public MusicPlayer musicPlayer;
    /**
     * Bound to the looper of the thread that constructs the fragment; startSong posts the player
     * setup to it.
     */
    public Handler handler = new Handler();
    /**
     * Playback position in milliseconds that resumePlayback seeks to: saved on pause, set to 0 by
     * playSong and to startPosition by start-mark changes and play requests.
     */
    public long currentPosition;
    /**
     * Makes onStart create the MusicPlayer only once per fragment instance, not on every restart.
     */
    public boolean needsPlayerInit = true;
    /**
     * Cleared in onDestroy so the polling loop in startSong ends at its next check.
     */
    public boolean fragmentActive = true;
    /**
     * Each startSong call increments this and its polling thread runs only while its captured
     * value is still current, so an older thread leaves at its next check.
     */
    private volatile int progressGeneration;

    // Folder key: hash code of the MD5 hex digest of "<folderPath>/<folderName>"
    public static int folderHash(String folderPath, String folderName) {
        final String folderFullPath = folderPath + File.separator + folderName;
        byte[] folderHashBytes = null;
        try {
            // Digests the UTF-8 bytes of the joined string, so the same path and name always give
            // the same 16 bytes.
            folderHashBytes = MessageDigest.getInstance("MD5").digest(folderFullPath.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Rethrows unchecked so callers need no handler for the checked exception.
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }

        StringBuilder sb = new StringBuilder(folderHashBytes.length * 2);
        for (byte b1 : folderHashBytes) {
            // Java bytes are signed; masking maps them to 0..255, so -1 becomes 255 and prints as
            // "ff" instead of a negative value.
            final int intVal = b1 & 0xFF;
            // Pads values below 16 to two digits, for example 0x0a gives "0a", so each byte gives
            // two characters and the string is 32 long.
            if (intVal < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(intVal));
        }
        // Folds the 32-character hex string to an int with String.hashCode, which is fixed for a
        // given string, so a folder gets the same key on every scan.
        return sb.toString().hashCode();
    }

    public static LocalMusicFragment newInstance() {
        return new LocalMusicFragment();
    }

    /**
     * Gives the key of a file's parent folder, matching what loadAllAudio computes:
     * "/sdcard/Music/a.mp3" has parent "/sdcard/Music" named "Music", so "/sdcard/Music/Music" is
     * hashed. The path must have a parent directory, or getParentFile returns null.
     */
    public final int folderHashOf(String path) {
        File folder = new File(path).getParentFile();
        return folderHash(folder.getAbsolutePath(), folder.getName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The static selection outlives any single fragment instance, so it is cleared before a
        // new view is built.
        currentTabIndex = -1;
        currentSongIndex = -1;
        currentSongId = -1;
        rootView = inflater.inflate(R.layout.fragment_local_music_main, container, false);
        // Views must be bound before init, which shows loadingLayout and starts the load whose
        // completion uses them.
        bindViews();
        init();
        addListener();
        return rootView;
    }

    public final void addListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the polling loop of startSong at its next check.
        fragmentActive = false;
        playerActive = false;
        try {
            if (musicPlayer != null) {
                musicPlayer.stop();
                AppLog.logError("onDestroy", "destroy : " + musicPlayer.isPlaying());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The player is created once and kept across stop and start; onStop and the control
        // handlers use it.
        if (needsPlayerInit) {
            musicPlayer = new MusicPlayer(context);
            needsPlayerInit = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing here stores the position in currentPosition so a later resume continues from it.
        if (musicPlayer.isPlaying()) {
            pausePlayback();
        }
    }

    // Returns null when the media store has no audio at all
    public List<MediaItem> loadAllAudio() {
        // Fresh maps on every call, so a rescan never keeps folders or songs from an earlier scan.
        foldersById = new ConcurrentHashMap<Integer, FolderInfo>();
        songsByFolder = new ConcurrentHashMap<Integer, List<MediaItem>>();

        String[] projection = new String[]{
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.ALBUM_ID};

        Cursor cursor = null;
        List<MediaItem> cursorList = new ArrayList<>();
        try {
            // Sorted by the media store's title key, so each folder's list ends up in title order.
            cursor = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.Media.TITLE_KEY);
            if (cursor != null) {
                // No rows returns null after closing the cursor; a null cursor instead falls
                // through and returns an empty list, and in both cases the maps stay empty.
                if (cursor.getCount() == 0) {
                    cursor.close();
                    return null;
                } else {
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                        String artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        // Duration is read as an int and widened to long.
                        long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                        long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                        int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
                        long album_id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                        String sArtworkUri = "content://media/external/audio/albumart";

                        Uri trackUri = ContentUris.withAppendedId(
                                Uri.parse(sArtworkUri), album_id);

                        String img = trackUri.toString();
                        // Both "<unknown>" and an empty title are shown as "unknown"; the artist
                        // gets the same rule.
                        String songName = (title.equals("<unknown>") || title.equals("")) ? "unknown" : title;
                        String artistName = ("<unknown>".equals(artist) || "".equals(artist)) ? "unknown" : artist;

                        // The extension check ignores case, so "Song.MP3" is kept, while other
                        // formats such as ".m4a" are skipped and appear in no list or folder.
                        String lowerCaseName = path.toLowerCase();
                        if (lowerCaseName.endsWith(".mp3") ||
                                lowerCaseName.endsWith(".wav") ||
                                lowerCaseName.endsWith(".aif")){
                            MediaItem song = createSong(id, songName, artistName, path, duration, img);
                            cursorList.add(song);

                            File file = new File(path);
                            File folder=file.getParentFile();
                            // Same key that folderHashOf later derives from the song's path, so
                            // playSong finds the song's folder again.
                            int folderKey = folderHash(folder.getAbsolutePath(), folder.getName());

                            // Both branches add the folder only when its key is absent; the first
                            // song of a scan takes the first branch.
                            if (foldersById != null && foldersById.size() == 0) {
                                foldersById.put(folderKey,
                                        new FolderInfo(folder.getName(), folder.getAbsolutePath()));
                            } else if (foldersById.get(folderKey) == null) {
                                foldersById.put(folderKey,
                                        new FolderInfo(folder.getName(), folder.getAbsolutePath()));
                            }

                            List<MediaItem> folderSongs;

                            // Creates the folder's list on its first song and reuses it
                            // afterwards, so songs of one folder collect in one list.
                            if (songsByFolder.size() == 0) {
                                songsByFolder.put(folderKey, new ArrayList<MediaItem>());
                                folderSongs = songsByFolder.get(folderKey);
                            } else if (songsByFolder.get(folderKey) == null) {
                                songsByFolder.put(folderKey, new ArrayList<MediaItem>());
                                folderSongs = songsByFolder.get(folderKey);
                            } else {
                                folderSongs = songsByFolder.get(folderKey);
                            }

                            folderSongs.add(song);
                        }
                    }
                    AppLog.logError("getAllAudio", "close");
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the cursor when an exception skipped the close above.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return cursorList;
    }

    /**
     * Wraps one cursor row in a MediaItem that starts unselected.
     */
    public final MediaItem createSong(int id, String title, String artist, String path, long duration, String img) {
        MediaItem wrapperSongItem = new MediaItem();
        wrapperSongItem.setId(id);
        wrapperSongItem.setTitle(title);
        wrapperSongItem.setArtist(artist);
        wrapperSongItem.setPath(path);
        wrapperSongItem.setDuration(duration);
        wrapperSongItem.setAlbumArt(img);
        wrapperSongItem.setSelected(false);
        return wrapperSongItem;
    }

    /**
     * Binds the controller bar, registers this fragment for its start, end, play and pause
     * callbacks, and makes the play button toggle playback only after a song path has been set.
     */
    public final void setupControls() {
        playPauseIcon = rootView.findViewById(R.id.img_play_music);
        FrameLayout playPauseBut = rootView.findViewById(R.id.btn_play_music);
        controllerView = rootView.findViewById(R.id.music_controller_view);
        controllerView.setOnMusicPlayControllerListener(this);

        playTimeText = rootView.findViewById(R.id.txt_play_time);
        endTimeText = rootView.findViewById(R.id.txt_end_time);

        TextView songTitle = rootView.findViewById(R.id.music);

        playPauseBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (musicPlayer.getPath() != null) {
                    if (musicPlayer.isPlaying()) {
                        pausePlayback();
                    } else {
                        resumePlayback();
                    }
                }
            }
        });
    }

    /**
     * Reports whether the player is currently playing.
     */
    public boolean isMusicPlaying() {
        if (musicPlayer.isPlaying()) {
            return true;
        }
        musicPlayer.isPlaying();
        return false;
    }

    /**
     * Records the song as the current selection, shows the controller bar if hidden, refreshes the
     * song's tab, then loads and starts it from position 0.
     */
    public void playSong(MediaItem mediaItem, int songIndex) {
        int folderKey = folderHashOf(mediaItem.getPath());
        // The tab comes from the song's parent folder key; a key not in folderKeys gives -1.
        currentTabIndex = folderKeys.indexOf(folderKey);
        currentSongIndex = songIndex;
        // Only the first play needs the slide-up animation; later plays find the bar already
        // visible.
        if (controllerLayout.getVisibility() == View.GONE) {
            controllerLayout.setVisibility(View.VISIBLE);
            Animation animBottomViewShow = AnimationUtils.loadAnimation(context,
                    R.anim.anim_slide_up);
            animBottomViewShow.setInterpolator(new LinearInterpolator());
            controllerLayout.setAnimation(animBottomViewShow);
        }
        currentSongId = mediaItem.getId();
        // Tag under which the pager adapter stores the page of the given tab
        SongFolderFragment page = (SongFolderFragment) getChildFragmentManager().findFragmentByTag("android:switcher:"
                + R.id.viewpager + ":" + currentTabIndex);
        // A page whose list has no layout manager yet has not finished setupAdapter, and playSong
        // then returns without starting the song.
        if (page != null) {
            if (page.songRecycler.getLayoutManager() == null) {
                return;
            }
            // Redraws every row of that tab's list after currentSongId changed.
            MusicListAdapter songFolderFragment = getPagePlayer(currentTabIndex);
            songFolderFragment.notifyDataSetChanged();
        }
        // The posted runnable in startSong calls resumePlayback, which seeks to currentPosition,
        // so the new song starts at 0.
        currentPosition = 0;
        startSong(mediaItem);
        // This call runs before the posted runnable has set the new path; the runnable then loads,
        // plays and seeks.
        musicPlayer.play();
    }

    /**
     * Scans the media store on a worker thread, then builds the controls and pager on the UI
     * thread.
     */
    public class LoadSongsTask extends AsyncTask<Object, Object, Object> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            allSongs = loadAllAudio();
            // loadAllAudio always replaces songsByFolder before any return, so this copy is empty
            // rather than failing when there is no audio.
            folderKeys = new ArrayList<Integer>(
                    songsByFolder.keySet());

            if (foldersById != null) {
                folderKeyArray = (foldersById.keySet().toArray(new Integer[foldersById.size()]));
            }

            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Skips the UI setup when the fragment was detached while the scan ran.
            if (context != null && isAdded()) {
                setupControls();
                setupViewPager();
            }
        }
    }

    /**
     * Saves the position so resumePlayback can seek back to it.
     */
    public final void pausePlayback() {
        musicPlayer.pause();
        currentPosition = musicPlayer.getPosition();
        playPauseIcon.setImageResource(R.drawable.ic_icon_play);
    }

    public void togglePlayback() {
        AppLog.logDebug("pauseSong", "IN ");
        if (musicPlayer.isPlaying()) {
            pausePlayback();
            AppLog.logDebug("pauseSong", "IF");
        } else {
            AppLog.logDebug("pauseSong", "ELSE");
            resumePlayback();
        }
    }

    /**
     * Plays and then seeks to the saved position, so pause and resume continue where playback
     * stopped.
     */
    public final void resumePlayback() {
        musicPlayer.play();
        musicPlayer.seekTo(currentPosition);
        playPauseIcon.setImageResource(R.drawable.ic_icon_pause_white);
    }

    /**
     * One page per folder; position i maps to folderKeyArray[i], which the task builds from the
     * same map that getCount measures.
     */
    public class FolderPagerAdapter extends FragmentPagerAdapter {
        public FolderPagerAdapter(androidx.fragment.app.FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public int getCount() {
            return foldersById.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return foldersById.get(folderKeyArray[position]).getName();
        }

        @Override
        public Fragment getItem(int position) {
            // The page gets its folder key and tab position as arguments.
            return SongFolderFragment.newInstance(folderKeyArray[position], position);
        }

        public View getTabView(int position) {
            // Inflated without a parent, so the layout's own root layout params are not applied.
            @SuppressLint("InflateParams") View tabView = LayoutInflater.from(context).inflate(
                    R.layout.category_items_dark_theme, null);
            TextView textView = tabView.findViewById(R.id.textView1);
            textView.setText(foldersById.get(folderKeyArray[position]).getName());
            return tabView;
        }

    }

    /**
     * Builds one tab per folder, or shows the empty message and a toast when no folder was found;
     * the loading overlay is hidden either way.
     */
    public void setupViewPager() {
        viewPager = rootView.findViewById(R.id.viewpager);

        int folderSize = foldersById != null ? foldersById.size() : 0;
        if (folderSize > 0) {
            noMusicText.setVisibility(View.GONE);
            pagerAdapter = new FolderPagerAdapter(getChildFragmentManager(), context);
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(pagerAdapter);
            tabLayout = rootView.findViewById(R.id.tab_layout);
            tabLayout.setupWithViewPager(viewPager);

            // Replaces the plain titles that setupWithViewPager created with the custom tab
            // layout.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(pagerAdapter.getTabView(i));
            }
            // Reached only when at least one folder exists, so tab 0 is present.
            tabLayout.getTabAt(0).select();
        } else {
            noMusicText.setVisibility(View.VISIBLE);
            Toast.makeText(context,
                    getString(R.string.no_music_found), Toast.LENGTH_SHORT).show();
        }
        AppLog.logError("GetIndex", "offLoading");
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Loads and plays the song on the handler thread and starts a background thread that tracks
     * its progress.
     */
    public final void startSong(final MediaItem mediaItem) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                musicPlayer.setPath(mediaItem.getPath());
                musicPlayer.load();
                boolean wasActive = playerActive;
                resumePlayback();
                // The second duration argument is the full song duration only when the
                // application's mediaType is "S" in any case; any other type passes 30000.
                if (MyApplication.getInstance().mediaType.equalsIgnoreCase("S")) {
                    controllerView.setMusicDuration(mediaItem.getDuration(), mediaItem.getDuration());
                } else {
                    controllerView.setMusicDuration(mediaItem.getDuration(), 30000);
                }
                controllerView.updateView();
            }
        });
        // Updates the progress once a second and loops back to the start mark at the end mark
        final int generation = ++progressGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs until the fragment is destroyed or a newer startSong call bumps
                // progressGeneration.
                while (fragmentActive && generation == progressGeneration) {
                    controllerView.setPlayProgress(musicPlayer.getPosition());
                    // Checked once a second, so with marks 10000 and 40000 a position of 40500
                    // seeks back to 10000; playback can pass the end mark by up to about a second.
                    if (musicPlayer.getPosition() >= endPosition) {
                        AppLog.logInfo("TAG", "start : " + startPosition);
                        musicPlayer.seekTo(startPosition);
                    }
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String time = timeFormat.format(musicPlayer.getPosition());
                            playTimeText.setText(time + " - ");
                        }
                    });
                    try {
                        // An interrupt is only logged, and the loop keeps running.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Restores the playing song's row to its idle look and clears the selection, but only when
     * that row is on screen.
     */
    public void resetSelectedItemUi() {
        if (currentTabIndex != -1) {
            Fragment page = getChildFragmentManager().findFragmentByTag("android:switcher:"
                    + R.id.viewpager + ":" + currentTabIndex);
            if (page != null) {
                SongFolderFragment songFolderFragment = (SongFolderFragment) page;
                if (songFolderFragment.songRecycler.getLayoutManager() == null) {
                    return;
                }
                if (currentSongIndex != -1) {
                    // Recycler children are only the visible rows, so the child index is the
                    // song's position minus the first visible one: song 12 with row 9 first
                    // visible is child 3.
                    int firstVisiblePosition = ((LinearLayoutManager) songFolderFragment.songRecycler.getLayoutManager()).findFirstVisibleItemPosition();
                    if (songFolderFragment.songRecycler != null) {
                        {
                            View v = songFolderFragment.songRecycler.getChildAt(currentSongIndex - firstVisiblePosition);
                            // The row is scrolled out of view; the selection indexes stay set.
                            if (v == null) {
                                AppLog.logDebug("UUU", "IN IF v == null");
                                return;
                            }
                            try {
                                v.findViewById(R.id.image_content).setSelected(false);
                                ((ImageView) v.findViewById(R.id.ivPopularPlayPause)).
                                        setImageResource(R.drawable.ic_icon_play);
                                ((ImageView) v.findViewById(R.id.image_content)).
                                        setImageResource(R.drawable.icon_song_thumb);
                                v.findViewById(R.id.tvUseMusic).setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                                v.findViewById(R.id.indicator).setVisibility(View.GONE);
                                // The selection is cleared only after every view on the row was
                                // reset without error.
                                currentTabIndex = -1;
                                currentSongIndex = -1;
                            } catch (Exception ex) {
                                AppLog.logDebug("LocalMusic", "E : " + ex.getMessage());
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows the loading overlay, then starts the scan; setupViewPager hides the overlay when the
     * scan ends.
     */
    public final void init() {
        loadingLayout.setVisibility(View.VISIBLE);
        LoadSongsTask task = new LoadSongsTask();
        task.execute();
    }

    /**
     * Moves the start mark; the shown time and the next resume both use it.
     */
    @Override
    public void onStartTimeChanged(long progressTime) {
        playTimeText.setText(timeFormat.format(progressTime) + " - ");
        startPosition = progressTime;
        currentPosition = startPosition;
    }

    /**
     * Moves the end mark that the polling thread checks against.
     */
    @Override
    public void onEndTimeChanged(long endTimeMs) {
        endPosition = endTimeMs;
        endTimeText.setText(timeFormat.format(endTimeMs));
    }

    /**
     * A play request starts from the start mark, not from the pause point.
     */
    @Override
    public void onPlayRequested() {
        currentPosition = startPosition;
        resumePlayback();
    }

    @Override
    public void onPauseRequested() {
        pausePlayback();
    }

    /**
     * Binds the views that init and setupViewPager need, and sets up the mm:ss format in GMT.
     */
    public final void bindViews() {
        timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        loadingLayout = rootView.findViewById(R.id.rl_load_sound_activity);
        noMusicText = rootView.findViewById(R.id.tv_no_music_found);
        controllerLayout = rootView.findViewById(R.id.rl_cuttor_main);
    }

    /**
     * When the page becomes hidden, pauses playback and resets the playing row; before onStart the
     * player is still null, hence the check.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppLog.logError("setUserVisibleHint", "isVisibleToUser : " + isVisibleToUser);
        if (!isVisibleToUser) {
            try {
                if (musicPlayer != null) {
                    if (musicPlayer.isPlaying()) {
                        pausePlayback();
                        resetSelectedItemUi();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds a folder's display name for its tab title.
     */
    public class FolderInfo {
        public String name;

        public FolderInfo(String name, String path) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * Finds the tab's page by the pager tag and returns its list adapter; returns null when the
     * page has not been created, and the adapter is itself null until setupAdapter has run.
     */
    public final MusicListAdapter getPagePlayer(int position) {
        SongFolderFragment page = (SongFolderFragment) getChildFragmentManager().findFragmentByTag("android:switcher:"
                + R.id.viewpager + ":" + position);
        if (page != null) {
            AppLog.logDebug("AASS", "page != null Page YES Found");
            return page.songAdapter;
        } else {
            AppLog.logDebug("AASS", "page == null Page Not Found");
            return null;
        }
    }
}
