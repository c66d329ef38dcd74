/*
 * Scans the device's external audio store on a background task, groups qualifying tracks by the
 * folder they sit in, and shows one tab per folder through a ViewPager whose pages are
 * LocalSongFolderFragment instances. Each folder's int id from dirHash is the key in dirDataById
 * (tab names) and songsByDirId (tracks), and is listed in dirIds and dirIdArray (tab order).
 * Playback goes through a MusicPlayService created in onStart. playSong records the playing tab
 * and row in static fields, starts the service and launches a worker thread that once a second
 * copies the position into PlayMusicControllerView and the time label, and keeps playback inside
 * the loopStart–loopEnd range the controller reports. initLayoutViews must run before init, and
 * bindViews runs only after loading finishes, so footer and controller views are not wired until
 * then.
 */
package com.lanmefen.international.song.fragment;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.model.MusicRes;
import com.lanmefen.international.service.MusicPlayService;
import com.lanmefen.international.song.songadapter.LocalSongAdapterNew;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.view.PlayMusicControllerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class LocalMusicMainFragment extends Fragment implements PlayMusicControllerView.OnMusicPlayControllerListener {

    public List<MusicRes> allSongs;
    /**
     * Tracks grouped by folder id; loadAllSongs replaces this map (and dirDataById) on every call.
     */
    public Map<Integer, List<MusicRes>> songsByDirId;
    public Context context;
    public View rootView;
    public ViewPager viewPager;
    public ImageView playPauseButton;
    public PlayMusicControllerView controllerView;
    public TextView currentTimeText, totalTimeText;
    public RelativeLayout loadingLayout, playerLayout;
    public long playPosition;
    /**
     * Static, so every instance of this fragment shares them; onCreateView resets all three to -1,
     * meaning no song is marked as playing.
     */
    public static int playingTabIndex = -1, playingSongIndex = -1;
    public static int playingSongId = -1;

    public PagerAdapter pagerAdapter;
    public static boolean isRepeating;
    /**
     * Static loop bounds in milliseconds, written by the controller callbacks; the progress thread
     * seeks back to loopStart whenever the position reaches loopEnd.
     */
    public static long loopStart, loopEnd;
    public TextView emptyText;
    /**
     * Pages are built from dirIdArray (keys of dirDataById), while playSong finds the tab in
     * dirIds (keys of songsByDirId); both maps receive the same keys in the same order during
     * loading.
     */
    public Integer[] dirIdArray = null;
    public List<Integer> dirIds;
    public Map<Integer, LocalMusicMainFragment.MusicDirData> dirDataById;
    public TabLayout tabLayout;
    /**
     * Formats a millisecond count as minutes and seconds of elapsed time; created in
     * initLayoutViews.
     */
    public SimpleDateFormat timeFormat;

    public Handler uiHandler = new Handler();
    public MusicPlayService musicService;
    /**
     * Cleared once onStart has built the service, so a fragment gets one MusicPlayService even
     * though onStart runs on every return to the foreground.
     */
    public boolean servicePending = true;
    /**
     * Cleared in onDestroy so any running progress loop exits at its next check.
     */
    public boolean keepUpdating = true;
    /**
     * Bumped on each startProgressUpdates call; volatile so older worker threads see the new value
     * and stop, leaving only the latest loop running.
     */
    private volatile int progressGeneration;

    public LocalMusicMainFragment() {
        // Required empty public constructor
    }

    public static LocalMusicMainFragment newInstance() {
        LocalMusicMainFragment fragment = new LocalMusicMainFragment();
        return fragment;
    }

    /**
     * Turns a folder into an int id: MD5 of "path/name" in UTF-8, written as lowercase hex, then
     * reduced with String.hashCode so it fits map keys and Bundle int arguments.
     */
    public static int dirHash(String path, String name) {
        final String conversion = path + File.separator + name;
        final MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException exception) {
            throw new RuntimeException("NoSuchAlgorithmException", exception);
        }

        final byte[] hash = digest.digest(conversion.getBytes(StandardCharsets.UTF_8));
        final StringBuilder sb = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads single-digit bytes so each byte yields two characters, e.g. 0x0A becomes "0a"
            // rather than "a", giving a fixed 32-character string for the 16-byte digest.
            if ((b & 0xFF) < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(b & 0xFF));
        }
        return sb.toString().hashCode();
    }

    /**
     * Looks up the page fragment by the tag FragmentPagerAdapter assigns,
     * "android:switcher:<viewPager id>:<position>", and returns its adapter; returns null when no
     * fragment with that tag exists yet.
     */
    public final LocalSongAdapterNew getSongAdapter(int position) {
        Fragment page = getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.viewPager + ":" + position);
        // based on the current position you can then cast the page to the correct
        // class and call the method:
        if (page != null) {
            Log.d("AASS", "page != null Page YES Found");

            LocalSongFolderFragment sFragment = (LocalSongFolderFragment) page;
            return sFragment.adapter;
        } else {
            Log.d("AASS", "page == null Page Not Found");
        }
        return null;
    }

    /**
     * Queries MediaStore for rows whose MIME type is audio/mpeg, sorted by title key, and builds a
     * MusicRes for each music file with an accepted extension while filling dirDataById and
     * songsByDirId as a side effect.
     */
    public List<MusicRes> loadAllSongs() {
        dirDataById = new ConcurrentHashMap<>();
        songsByDirId = new ConcurrentHashMap<>();
        Cursor cursor = null;
        List<MusicRes> list = new ArrayList<MusicRes>();
        Uri mainUri;
        String[] select = {
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.ALBUM_ID};
        try {
            // From Android Q the external volume is addressed through
            // getContentUri(VOLUME_EXTERNAL); older releases use the fixed EXTERNAL_CONTENT_URI.
            mainUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL) : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String selection = MediaStore.Audio.Media.MIME_TYPE + " = ? ";
            String[] selection_args = { "audio/mpeg" };
            cursor = context.getContentResolver().query(mainUri,
                    select,
                    selection, selection_args,
                    MediaStore.Audio.Media.TITLE_KEY);

            // A null cursor yields an empty list, but a query matching no rows yields null; in
            // both cases the two maps stay empty, so setupTabs shows the empty message.
            if (cursor == null) {
                return list;
            } else if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            } else {
                while (cursor.moveToNext()) {
                    long id = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    String title = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    String author = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));

                    // The playable URI is the track id appended to the external audio URI, e.g. id
                    // 42 gives ".../audio/media/42"; the album art URI is built the same way from
                    // the album id.
                    Uri contentUri = ContentUris.withAppendedId(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                    long duration = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    long size = cursor
                            .getLong(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    int is_music = cursor.getInt(
                            cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_MUSIC));
                    long album_id = cursor.getLong(
                            cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
                    Uri sArtworkUri = Uri
                            .parse("content://media/external/audio/albumart");
                    Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, album_id);
                    String coverUri = albumArtUri.toString();
                    String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

                    // Rows not flagged as music (IS_MUSIC 0) are skipped entirely.
                    if (is_music != 0) {

                        // MediaStore reports missing tags as "<unknown>"; both that and an empty
                        // string are shown as "unknown".
                        if (title.equals("<unknown>") || title.equals("")) {
                            title = "unknown";
                        }
                        if ("<unknown>".equals(author) || "".equals(author)) {
                            author = "unknown";
                        }
                        // The extension test is case-insensitive, so "Song.MP3" passes; other
                        // extensions are dropped even though the MIME type matched.
                        if (data.toLowerCase().endsWith(".mp3") || data.toLowerCase().endsWith(".ogg")
                                || data.toLowerCase().endsWith(".wav") || data.toLowerCase().endsWith(".aif")) {
                            MusicRes musicModel = buildMusicRes(
                                    (int) id,
                                    title,
                                    author,
                                    contentUri,
                                    duration,
                                    coverUri,
                                    data);
                            list.add(musicModel);
                            // Songs are grouped by their parent folder, e.g.
                            // "/storage/emulated/0/Music/a.mp3" goes under the id of path
                            // "/storage/emulated/0/Music" with name "Music".
                            File parent = new File(data).getParentFile();
                            int pHash = dirHash(parent.getAbsolutePath(), parent.getName());
                            // Whichever branch runs, the effect is put-if-absent: a folder's first
                            // song creates its entry and later songs from that folder leave it
                            // unchanged.
                            if (dirDataById != null && dirDataById.size() == 0) {
                                dirDataById.put(pHash, new LocalMusicMainFragment.MusicDirData(parent.getName(), parent.getAbsolutePath()));
                            } else if (dirDataById.get(pHash) == null) {
                                dirDataById.put(pHash, new LocalMusicMainFragment.MusicDirData(parent.getName(), parent.getAbsolutePath()));
                            }
                            // Same put-if-absent pattern: the first song of a folder creates the
                            // list, later ones append to it.
                            if (songsByDirId.size() == 0) {
                                songsByDirId.put(pHash, new ArrayList<>());
                                songsByDirId.get(pHash).add(musicModel);
                            } else if (songsByDirId.get(pHash) == null) {
                                songsByDirId.put(pHash, new ArrayList<>());
                                songsByDirId.get(pHash).add(musicModel);
                            } else {
                                songsByDirId.get(pHash).add(musicModel);
                            }

                        }

                    }
                }
            }
            Log.i("getAllAudio", "close");
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return list;
    }

    public final MusicRes buildMusicRes(int id, String title,
                                        String author, Uri uri,
                                        long duration, String cover, String musicUrl) {
        MusicRes musicModel = new MusicRes();
        musicModel.setId(id);
        musicModel.setPath(musicUrl);
        musicModel.setTitle(title);
        musicModel.setArtist(author);
        musicModel.setUri(uri);
        musicModel.setDuration(duration);
        musicModel.setCoverUri(cover);
        musicModel.setPlaying(false);
        return musicModel;
    }

    /**
     * Must derive the id exactly as loadAllSongs does, or playSong would not find the song's tab.
     */
    public final int getDirIdForFile(String filePath) {
        File f = new File(filePath);
        File parent = f.getParentFile();
        return dirHash(parent.getAbsolutePath(), parent.getName());
    }

    /**
     * Called from onPostExecute after loading, so it runs only while the fragment is still
     * attached; it wires the controller callbacks to this fragment and makes the footer act as a
     * play/pause toggle.
     */
    public final void bindViews() {
        playPauseButton = rootView.findViewById(R.id.music_ctrl_ptlc);
        FrameLayout footer_bar = rootView.findViewById(R.id.nest_norefresh_view);
        controllerView = (PlayMusicControllerView) rootView.findViewById(R.id.music_control_bar);
        controllerView.setOnMusicPlayControllerListener(this);

        currentTimeText = rootView.findViewById(R.id.current_time);
        totalTimeText = rootView.findViewById(R.id.total_time);
        TextView font_title = rootView.findViewById(R.id.font_title);

        footer_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every footer tap increments the application-wide click counter, even when
                // nothing has been loaded into the service.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // Does nothing until a song URI has been set on the service; otherwise it pauses
                // or resumes depending on the current state.
                if (musicService.getUri() != null) {
                    if (musicService.isPlaying()) {
                        callPausePlayback(LocalMusicMainFragment.this);
                    } else {
                        callResumePlayback(LocalMusicMainFragment.this);
                    }
                }
            }
        });

    }

    public boolean isPlaying() {
        if (musicService.isPlaying()) {
            return true;
        } else {
            musicService.isPlaying();
            return false;
        }
    }

    /**
     * Marks the song as playing, shows the player bar, refreshes the song's tab so its rows
     * redraw, then starts progress updates and playback from position 0.
     */
    public void playSong(MusicRes song, int index) {
        int dirId = getDirIdForFile(song.getPath());
        // indexOf returns -1 if the folder id is not in dirIds; the page lookup below then finds
        // nothing and the refresh is skipped.
        playingTabIndex = dirIds.indexOf(dirId);
        playingSongIndex = index;
        // The player bar slides up only the first time it appears; if already visible it stays as
        // is.
        if (playerLayout.getVisibility() == View.GONE) {
            playerLayout.setVisibility(View.VISIBLE);
            Animation bottomUp = AnimationUtils.loadAnimation(context,
                    R.anim.bottom_up);
            bottomUp.setInterpolator(new LinearInterpolator());
            playerLayout.setAnimation(bottomUp);
        }
        playingSongId = song.getId();
        Fragment page = getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.viewPager + ":" + playingTabIndex);
        if (page != null) {
            // If the page's list has no layout manager yet, the method returns here and playback
            // is not started.
            if (((LocalSongFolderFragment) page).recyclerView.getLayoutManager() == null) {
                return;
            }
            LocalSongAdapterNew adapter = getSongAdapter(playingTabIndex);
            // Throws if the page exists but its adapter has not been created.
            Objects.requireNonNull(adapter).notifyDataSetChanged();
        }
        playPosition = 0;
        startProgressUpdates(song);
        musicService.play();
    }

    /**
     * Stores the position at the moment of pausing so resumePlayback can continue from the same
     * spot.
     */
    public final void pausePlayback() {
        musicService.pause();
        playPosition = musicService.getCurrentPosition();
        playPauseButton.setImageResource(R.drawable.ic_play);
    }

    public void togglePlayPause() {
        Log.d("pauseSong", "IN ");
        if (musicService.isPlaying()) {
            pausePlayback();
            Log.d("pauseSong", "IF");
        } else {
            Log.d("pauseSong", "ELSE");
            resumePlayback();
        }
    }

    /**
     * Starts the service and then seeks to playPosition, which is 0 for a fresh song, the saved
     * pause point, or loopStart after a loop restart.
     */
    public final void resumePlayback() {
        musicService.play();
        musicService.seekTo(playPosition);
        playPauseButton.setImageResource(R.drawable.ic_pause);
    }

    /**
     * Builds one tab per folder only when loading found at least one folder; otherwise shows the
     * empty text and a toast. The loading overlay is hidden in both cases.
     */
    public void setupTabs() {
        viewPager = rootView.findViewById(R.id.viewPager);
        if (dirDataById != null && dirDataById.size() > 0) {
            emptyText.setVisibility(View.GONE);
            pagerAdapter = new PagerAdapter(getChildFragmentManager(), context);
            // Keeps one page on each side of the current one alive, so getSongAdapter can still
            // find neighbouring pages.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(pagerAdapter);

            tabLayout = rootView.findViewById(R.id.tabLayout);
            tabLayout.setupWithViewPager(viewPager);
            // Replaces each tab's default text with the inflated custom view holding the folder
            // name.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                View customTab = pagerAdapter.createTabView(i);
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(customTab);
            }
            tabLayout.getTabAt(0).select();
        } else {
            emptyText.setVisibility(View.VISIBLE);

            Toast.makeText(context, getString(R.string.song_not_found), Toast.LENGTH_SHORT).show();
        }

        Log.i("GetIndex", "offLoading");
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Posts the URI setup, prepare and resume to the main thread, then starts a worker thread that
     * tracks position until a newer call or onDestroy ends it.
     */
    public final void startProgressUpdates(final MusicRes song) {
        // Update the UI and progress of song when it's played
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                musicService.setUri(song.getUri());
                musicService.prepare();
                if (isRepeating) {
                    callResumePlayback(LocalMusicMainFragment.this);
                } else {
                    callResumePlayback(LocalMusicMainFragment.this);
                }

                // In play mode "S" the controller receives the song's duration twice; in any other
                // mode it receives 30000 as the second value instead.
                if (MyApplication.getInstance().playMode.equalsIgnoreCase("S")) {
                    controllerView.setMusicDuration(song.getDuration(),
                            song.getDuration());
                    controllerView.start();
                } else {
                    controllerView.setMusicDuration(song.getDuration(),
                            30000);
                    controllerView.start();
                }
            }
        });

        // Update progress of the music after every one seconds
        final int generation = ++progressGeneration;
        // Taking the generation before starting the thread lets an earlier loop see the mismatch
        // and exit within one tick of a new song starting.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isKeepUpdating(LocalMusicMainFragment.this) && generation == progressGeneration) {
                    // Updating the progress of SeekBar with the corresponding to the
                    // song which is playing at current time

                    controllerView.setPlayProgress(musicService.getCurrentPosition());
                    // With loopEnd at 0 every tick seeks back to loopStart; once the controller
                    // sets loopEnd, this enforces the A–B loop at one-second granularity.
                    if (musicService.getCurrentPosition() >= loopEnd) {
                        Log.v("TAG", "start : " + loopStart);
                        musicService.seekTo(loopStart);
                    }
                    // Restoring the Activity in UI thread
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // TextView updates must happen on the main thread, hence
                            // runOnUiThread; e.g. 75000 ms appears as "01:15 - ", and 3675000 ms
                            // also shows "01:15" because the pattern has no hour field.
                            getCurrentTimeText(LocalMusicMainFragment.this).setText(getTimeFormat(LocalMusicMainFragment.this).format(musicService.getCurrentPosition()) + " - ");
                        }
                    });

                    // Sleep one second
                    try {
                        // An interrupt only cuts the sleep short; the loop continues while its
                        // conditions hold.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public final void addListener() {

    }

    /**
     * Controller callback when the loop end moves; stores it and shows it as the total time.
     */
    @Override
    public void onLoopEndChanged(long loopEnd) {
        this.loopEnd = loopEnd;
        totalTimeText.setText(timeFormat.format(loopEnd));
    }

    /**
     * Controller callback when the position handle moves; it sets both the loop start and the
     * resume point, so the next resume starts there.
     */
    @Override
    public void onPositionChanged(long loopStart) {
        this.loopStart = loopStart;
        this.playPosition = loopStart;
        currentTimeText.setText(timeFormat.format(loopStart) + " - ");
    }

    /**
     * Restarts from loopStart by reusing resumePlayback's play-then-seek.
     */
    @Override
    public void onLoopRestart() {
        this.playPosition = loopStart;
        resumePlayback();
    }

    /**
     * Shows the loading overlay and starts the background scan; loadingLayout must already be
     * bound by initLayoutViews.
     */
    public final void init() {
        loadingLayout.setVisibility(View.VISIBLE);
        new FillSongCatDataTask().execute();
    }

    @Override
    public void onPauseRequested() {
        pausePlayback();
    }

    /**
     * Removes the playing look from the row at playingSongIndex on the playing tab, hides the
     * player bar and resets both indices to -1; when any step fails, the indices keep their
     * values.
     */
    public void clearPlayingHighlight() {
        if (playingTabIndex != -1) {
            Fragment page = getChildFragmentManager().findFragmentByTag(
                    "android:switcher:" + R.id.viewPager + ":" + playingTabIndex);
            if (page != null) {
                LocalSongFolderFragment sFragment = (LocalSongFolderFragment) page;

                if (((LocalSongFolderFragment) page).recyclerView.getLayoutManager() == null) {
                    return;
                }
                if (playingSongIndex != -1) {
                    RecyclerView recyclerView = sFragment.recyclerView;
                    if (recyclerView != null) {

                        int ind = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                        // Turns the adapter position into a child index among visible rows, e.g.
                        // playing index 12 with first visible 9 gives child 3.
                        int pos = playingSongIndex - ind;
                        View v = recyclerView.getChildAt(pos);
                        // A null child means the row is scrolled off screen; the method returns
                        // before the player bar or indices are touched.
                        if (v == null) {
                            Log.d("UUU", "IN IF v == null");
                            return;
                        }
                        try {
                            playerLayout.setVisibility(View.GONE);
                            v.findViewById(R.id.is_play).setSelected(false);
                            ((ImageView) v.findViewById(R.id.music_is_play)).setImageResource(R.drawable.ic_play);
                            ((ImageView) v.findViewById(R.id.is_play)).setImageResource(R.drawable.ic_play_song);
                            v.findViewById(R.id.play_bg).setBackground(ContextCompat.getDrawable(context, R.drawable.id_border_song_text_bg_ure));
                            v.findViewById(R.id.is_playing).setVisibility(View.GONE);
                            playingTabIndex = -1;
                            playingSongIndex = -1;
                        } catch (Exception e) {
                            Log.d("LocalMusic", "E : " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Resets the shared playing markers before building views, then binds the base views before
     * init needs loadingLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        playingTabIndex = -1;
        playingSongIndex = -1;
        playingSongId = -1;
        rootView = inflater.inflate(R.layout.fragment_local_music_main, container, false);
        initLayoutViews();
        init();
        addListener();
        return rootView;
    }

    /**
     * Clears keepUpdating so the progress thread ends, clears the repeat flag and stops the
     * service; exceptions from the service are only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        keepUpdating = false;
        isRepeating = false;
        try {
            if (musicService != null) {
                musicService.stop();
                Log.i("onDestroy", "destroy : " + musicService.isPlaying());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Creates the service on the first start only, before the footer or playback methods can use
     * it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (servicePending) {
            musicService = new MusicPlayService(context);
            servicePending = false;
        }
    }

    /**
     * Pauses on leaving the foreground, saving the position for a later resume.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (musicService.isPlaying()) {
            pausePlayback();
        }
    }

    /**
     * When the fragment is hidden as a pager page, a playing song is paused and its row highlight
     * cleared; the service may still be null if onStart has not run.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("setUserVisibleHint", "isVisibleToUser : " + isVisibleToUser);
        if (!isVisibleToUser) {
            try {
                if (musicService != null) {
                    if (musicService.isPlaying()) {
                        pausePlayback();
                        clearPlayingHighlight();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The GMT zone keeps the "mm:ss" output from shifting by the device's time-zone offset.
     */
    public final void initLayoutViews() {
        timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        loadingLayout = rootView.findViewById(R.id.llProgressLayout);
        emptyText = rootView.findViewById(R.id.song_not_found);
        playerLayout = rootView.findViewById(R.id.playerLayout);
    }

    /**
     * Runs the MediaStore scan off the main thread and sets up tabs once it finishes.
     */
    public class FillSongCatDataTask extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {

            allSongs = loadAllSongs();
            // dirIds is built from songsByDirId even when loadAllSongs returned null, since the
            // map is created before the query.
            setDirIds(LocalMusicMainFragment.this, new ArrayList<>(songsByDirId.keySet()));
            if (getDirDataMap(LocalMusicMainFragment.this) != null) {
                // dirIdArray fixes the tab order; page position N maps to dirIdArray[N].
                setDirIdArray(LocalMusicMainFragment.this, (Integer[]) getDirDataMap(LocalMusicMainFragment.this).keySet()
                        .toArray(new Integer[getDirDataMap(LocalMusicMainFragment.this).size()]));
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Skips view setup if the fragment was detached while the scan ran.
            if (context != null && LocalMusicMainFragment.this.isAdded()) {
                callInitViews(LocalMusicMainFragment.this);
                setupTabs();

            }
        }
    }


    /**
     * Supplies one LocalSongFolderFragment per folder, plus its tab label, using dirIdArray for
     * position-to-folder mapping.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public PagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            // Passes the folder id and its position so the page can read them back from its
            // arguments.
            LocalSongFolderFragment localSongFragment = LocalSongFolderFragment.newInstance(getDirIdArray(LocalMusicMainFragment.this)[position], position);

            return localSongFragment;
        }

        /**
         * Inflated without a parent because TabLayout attaches it through setCustomView.
         */
        public View createTabView(int pos) {
            // inflate the custom view
            View tabView = LayoutInflater.from(LocalMusicMainFragment.this.context)
                    .inflate(R.layout.custom_tab_text_view, null);
            TextView txtMsgCount = tabView.findViewById(R.id.txt_msg_count);
            txtMsgCount.setText(((MusicDirData) getDirDataMap(LocalMusicMainFragment.this).get(getDirIdArray(LocalMusicMainFragment.this)[pos])).getName());
            return tabView;
        }

        @Override
        public int getCount() {
            // The tab count equals the number of folders found, so positions 0 to count-1 always
            // index into dirIdArray.
            return getDirDataMap(LocalMusicMainFragment.this).size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((MusicDirData) getDirDataMap(LocalMusicMainFragment.this).get(getDirIdArray(LocalMusicMainFragment.this)[position])).getName();
        }
    }

    /**
     * Display name and absolute path of one folder; only the name is read here, for tab labels.
     */
    public class MusicDirData {
        public String name;
        public String path;

        public MusicDirData(String name, String path) {
            this.name = name;
            this.path = path;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Returns the raw Map, so callers cast its values to MusicDirData.
     */
    public static Map getDirDataMap(LocalMusicMainFragment fragment) {
        return fragment.dirDataById;
    }


    public static PlayMusicControllerView getControllerView(LocalMusicMainFragment fragment) {
        return fragment.controllerView;
    }

    /**
     * Read by the progress thread on each pass to decide whether to continue.
     */
    public static boolean isKeepUpdating(LocalMusicMainFragment fragment) {
        return fragment.keepUpdating;
    }


    public static SimpleDateFormat getTimeFormat(LocalMusicMainFragment fragment) {
        return fragment.timeFormat;
    }

    public static TextView getCurrentTimeText(LocalMusicMainFragment fragment) {
        return fragment.currentTimeText;
    }

    public static Integer[] getDirIdArray(LocalMusicMainFragment fragment) {
        return fragment.dirIdArray;
    }

    /**
     * Returns the list it stored so the call can be used as an expression.
     */
    public static List setDirIds(LocalMusicMainFragment fragment, List dirIds) {
        fragment.dirIds = dirIds;
        return dirIds;
    }

    public static Integer[] setDirIdArray(LocalMusicMainFragment fragment, Integer[] ids) {
        fragment.dirIdArray = ids;
        return fragment.dirIdArray;
    }


    /**
     * Static wrappers that let the nested task and listeners reach instance methods.
     */
    public static void callInitViews(LocalMusicMainFragment fragment) {
        fragment.bindViews();
    }

    public static void callPausePlayback(LocalMusicMainFragment fragment) {
        fragment.pausePlayback();
    }

    public static void callResumePlayback(LocalMusicMainFragment fragment) {
        fragment.resumePlayback();
    }

}
