/*
 * Lists the device's MP3 tracks in tabs grouped by containing folder, plays a chosen track, and
 * cuts a chosen time range into a new MP3 file. A background task queries MediaStore and groups
 * the tracks by a folder id derived from the folder path. The pager then builds one
 * SongFolderFragment page per folder. Selection is kept in static fields, and the playback
 * position in savedPosition, which pause and resume use to restore playback. Cutting stores the
 * range in fields and uses a frame-based cutter on Android Q and later or an ffmpeg process before
 * it; each cutting task shows a blocking dialog, indexes the output with the media scanner and
 * opens a preview dialog if the file exists.
 */
package com.lanmefen.international.cuttermp3.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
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
import androidx.recyclerview.widget.RecyclerView;

import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import com.lanmefen.international.music_trimmer.CheapSoundFile;
import com.lanmefen.international.dilogview.PlayRingtoneBottomDialog;
import com.lanmefen.international.libffmpeg.FileUtils;
import com.lanmefen.international.libffmpeg.Util;
import app.model.MediaItem;
import app.audio2.MusicPlayer;
import app.dormetix.ui.AudioCutAdapter;
import audio.folder.ui.SongFolderFragment;
import app.media.AppFileManager;
import app.media.AppLog;
import app.media.SlideshowPrefs;

import com.google.android.material.tabs.TabLayout;
import com.lanmefen.international.activityinternational.AudioCreationActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.view.CustomViewPager;
import com.r15.provideomaker.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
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
import java.util.concurrent.TimeUnit;

/**
 * Activity that owns the folder maps, the player and the cut state; its inner tasks and adapter
 * read and write these fields directly rather than receiving them as arguments.
 */
public class AudioMpListActivity extends AppCompatActivity {

    /**
     * Static, so the id of the chosen track is shared by every instance and readable without a
     * reference to the activity; onCreate resets it to 0, not -1.
     */
    public static int selectedSongId = -1;

    public RelativeLayout loadingLayout;
    /**
     * Formats millisecond positions as minutes and seconds; onCreate fixes it to GMT so an offset
     * of 75000 ms prints as "01:15" rather than being shifted by the device time zone.
     */
    public SimpleDateFormat timeFormat;
    public Toolbar toolbar;
    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    public TextView noMusicText;
    /**
     * Static flag cleared in onDestroy; playSong tests it, but that branch does nothing.
     */
    public static boolean isActive;
    public Context context = this;

    /**
     * Tab and row of the selected track; -1 means nothing is selected, which clearSelectedItem
     * checks before touching any view.
     */
    public static int selectedTabIndex = -1, selectedItemPosition = -1;
    /**
     * Folder ids in the order the pager uses them: position n of the pager shows the folder
     * folderIds[n].
     */
    public Integer[] folderIds = null;
    /**
     * Folder ids used by selectSong to turn a track's folder into a tab index; it is filled from
     * songsByFolder, whose keys are the same ids as folderMap.
     */
    public List<Integer> tabFolderIds;
    /**
     * Folder id to folder name, filled once per distinct folder while querying; its size is the
     * number of tabs.
     */
    public Map<Integer, FolderInfo> folderMap;

    /**
     * Folder id to the tracks in that folder, in the query's title order.
     */
    public Map<Integer, List<MediaItem>> songsByFolder;
    public List<MediaItem> songs;
    public Uri dataUri;
    public MusicPlayer audioPlayer;
    public TabPagerAdapter tabAdapter;
    public Handler handler = new Handler();
    public Dialog progressDialog;

    /**
     * Playback position in milliseconds saved by pausePlayback and restored by resumePlayback;
     * selectSong sets it to 0 so a new track starts from the beginning.
     */
    public long savedPosition;
    /**
     * Cut range saved by cutSong, because FrameCropTask reads these fields rather than taking them
     * as arguments.
     */
    public long startMs;
    public long endMs;
    /**
     * Loop condition for every progress thread; onDestroy clears it so each running loop ends
     * after its current one-second sleep.
     */
    public boolean progressRunning = true;
    public TextView progressMessage;
    /**
     * ffmpeg arguments built by cutSong; FfmpegCopyTask reads this field when it runs, while
     * FfmpegCutTask keeps its own copy.
     */
    public String[] commandArgs;
    /**
     * Parsed source audio for the frame-based cut; set by cutWithFrameCutter before FrameCropTask
     * starts and read by that task.
     */
    public CheapSoundFile dormeTix = null;
    /**
     * Target file of the current cut, named from the current time in milliseconds; the
     * post-execute steps test this path to decide between preview and error toast.
     */
    public String outputPath;
    public Thread progressThread;
    /**
     * Ensures onStart creates the player only once per activity instance, even though onStart runs
     * on every return to the foreground.
     */
    public boolean needsPlayerInit = true;

    public FrameLayout adContainer;

    /**
     * Static accessors let the inner adapter reach the folder map and id array through an explicit
     * activity reference.
     */
    public static Map getFolderMap(AudioMpListActivity audioMpListActivity) {
        return audioMpListActivity.folderMap;
    }

    public static Integer[] getFolderIds(AudioMpListActivity audioMpListActivity) {
        return audioMpListActivity.folderIds;
    }

    public static Integer[] setFolderIds(AudioMpListActivity audioMpListActivity, Integer[] folderIds) {
        audioMpListActivity.folderIds = folderIds;
        return folderIds;
    }

    public static List setTabFolderIds(AudioMpListActivity audioMpListActivity, List tabFolderIds) {
        audioMpListActivity.tabFolderIds = tabFolderIds;
        return tabFolderIds;
    }

    public static SimpleDateFormat getTimeFormat(AudioMpListActivity audioMpListActivity) {
        return audioMpListActivity.timeFormat;
    }

    /**
     * Creates the MusicPlayer on the first start only; onStop and the playback methods use
     * audioPlayer without a null check, which holds because onStart always runs before them.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (needsPlayerInit) {
            audioPlayer = new MusicPlayer(this);
            needsPlayerInit = false;
        }
    }

    /**
     * Turns a folder into an int key: the text "parentFolder/folderName" is hashed with MD5,
     * written as lowercase hex and reduced with String.hashCode. The same two strings always give
     * the same id, so getFolderIdOf can later find a track's tab from its path alone.
     */
    public static int computeFolderId(String parentFolder, String folderName) {

        String idSource = parentFolder + File.separator + folderName;
        byte[] digest;

        try {
            // MD5 is required on every Java platform, so the catch below turns a checked exception
            // that cannot occur in practice into an unchecked one.
            digest = MessageDigest.getInstance("MD5").digest(idSource.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }

        StringBuilder hexString = new StringBuilder(digest.length * 2);

        for (byte elem : digest) {
            // Masking maps the signed byte to 0..255; bytes below 0x10 get a leading "0" so each
            // byte yields exactly two characters, e.g. 0x0A becomes "0a" and the 16-byte digest
            // becomes 32 characters.
            int ab = elem & 0xFF;
            if (ab < 0x10) {
                hexString.append("0");
            }

            hexString.append(Integer.toHexString(ab));
        }

        return hexString.toString().hashCode();
    }

    /**
     * Sets fullscreen flags before super.onCreate, resets selection state, wires the toolbar and
     * creations button, then starts the background track load and the banner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        applyFullscreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);
        MyApplication.getInstance().logAnalyticsEvent("tap_mp3cutter_screen",new Bundle());

        // Statics survive between instances of this activity, so they are cleared on every create.
        selectedSongId = 0;
        selectedItemPosition = -1;
        selectedTabIndex = -1;

        try {
            Intent intent = getIntent();
            // The intent's data URI is only stored and logged; any exception while reading it is
            // swallowed.
            intent.getAction();
            dataUri = intent.getData();
            AppLog.logDebug("DeepLink", "dataFromDipLink : " + dataUri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        toolbar = findViewById(R.id.toolbar);
        loadingLayout = findViewById(R.id.rl_load_sound_activity);
        noMusicText = findViewById(R.id.tv_no_music_found);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Hides the creations button when MediaStore holds no files from the cutter output folder.
        updateCreationVisibility();
        findViewById(R.id.imgMyCreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent createList = new Intent(AudioMpListActivity.this, AudioCreationActivity.class);
                createList.putExtra("FolderName", AppFileManager.mp3CutterFolder);
                createList.putExtra("PageTitle", "Audio Cut");
                startActivity(createList);

            }
        });
        // Asynchronous; populateTabs runs when the query finishes and hides the loading layout
        // shown here.
        loadSongs();

        loadAdBanner();
    }

    /**
     * Always returns to HomeActivity and closes this screen; on the app's first launch it first
     * clears the first-launch flag and asks the app-wide object to show an interstitial, so that
     * happens at most once.
     */
    @Override
    public void onBackPressed() {

        if (MyApplication.getInstance().isFirstLaunch) {
            MyApplication.getInstance().isFirstLaunch = false;
            MyApplication.getInstance().unityPlayerActivity.showHomeThemeInterstitial();
        }

        startActivity(new Intent(AudioMpListActivity.this, HomeActivity.class));
        finish();
    }


    /**
     * Shows the loading overlay, which stays visible until populateTabs finishes on the UI thread.
     */
    public void loadSongs() {
        loadingLayout.setVisibility(View.VISIBLE);
        new LoadAudioTask().execute();
    }

    @Override
    public void onDestroy() {
        // Clearing progressRunning stops every progress thread started by startProgressUpdates,
        // and the player is stopped so audio does not outlive the screen.
        super.onDestroy();
        AppLog.logError("Ondestroy", "destroy");
        progressRunning = false;
        isActive = false;
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resets the look of the row that was selected before leaving; it needs the old indices,
        // so they are set back to -1 only afterwards.
        clearSelectedItem();

        selectedItemPosition = -1;
        selectedTabIndex = -1;

        applyFullscreen();
        updateCreationVisibility();
    }

    /**
     * Saves the position via pausePlayback so playback can resume from the same point.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (audioPlayer.isPlaying()) {
            pausePlayback();
        }
    }

    /**
     * Reads all external audio sorted by title key and keeps only entries flagged as music whose
     * path ends in ".mp3" (case-sensitive). It rebuilds folderMap and songsByFolder as side
     * effects and returns the flat list. It returns an empty list when the query returns a null
     * cursor, but null when the cursor has no rows, so callers see two different empty results.
     */
    public List<MediaItem> queryAudioFiles() {

        // Fresh maps on each call, so a reload never mixes in folders from an earlier scan.
        folderMap = new ConcurrentHashMap<>();
        songsByFolder = new ConcurrentHashMap<>();

        String[] projection;
        projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.SIZE,
                MediaStore.Audio.AudioColumns.IS_MUSIC,
                MediaStore.Audio.AudioColumns.ALBUM_ID

        };

        List<MediaItem> songs = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Audio.AudioColumns.TITLE_KEY);
            if (cursor == null) {
                return songs;
            }

            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }

            MediaItem songItem;

            while (cursor.moveToNext()) {

                int songID = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String songTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
                String songArtist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
                String songPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
                // Duration is read as an int and widened to long.
                long songDuration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
                int songIsMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.IS_MUSIC));
                long songAlbumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));

                // Album art is addressed as the album-art content URI with the album id appended,
                // e.g. album 42 gives ".../audio/albumart/42".
                Uri sArtworkUri = Uri
                        .parse("content://media/external/audio/albumart");
                String albumUri = ContentUris.withAppendedId(sArtworkUri, songAlbumId).toString();

                // If there actually is a song here, set its parameters
                if (songIsMusic != 0) {
                    // A null, empty or "<unknown>" title becomes "unknown"; for the artist only
                    // empty and "<unknown>" are replaced, so a null artist stays null.
                    songTitle = (songTitle != null && !(songTitle.equals("<unknown>") || songTitle.equals("")) ? songTitle : "unknown");
                    songArtist = (!("<unknown>".equals(songArtist) || "".equals(songArtist)) ? songArtist : "unknown");

                    if (songPath != null && songPath.endsWith(".mp3")) {

                        songItem = buildSong(songID, songTitle, songArtist, songPath, songDuration, albumUri);
                        songs.add(songItem);

                        File songFolder = new File(songPath).getParentFile();
                        // Grouping key for the track's folder; tracks in the same directory share
                        // one id and therefore one tab.
                        int folderId = computeFolderId(songFolder.getAbsolutePath(), songFolder.getName());

                        // Both branches add the folder only when its id is not yet present, so the
                        // first track seen names the folder and later tracks never overwrite it.
                        if (folderMap != null && folderMap.size() == 0) {
                            folderMap.put(folderId, new FolderInfo(songFolder.getName(), songFolder.getAbsolutePath()));
                        } else {
                            if (folderMap.get(folderId) == null) {
                                folderMap.put(folderId, new FolderInfo(songFolder.getName(), songFolder.getAbsolutePath()));
                            }
                        }
                        // Creates the folder's list on first sight so the add below always has a
                        // target.
                        if (songsByFolder.size() == 0) {
                            songsByFolder.put(folderId, new ArrayList<MediaItem>());
                        } else if (songsByFolder.get(folderId) == null) {
                            songsByFolder.put(folderId, new ArrayList<MediaItem>());
                        }

                        songsByFolder.get(folderId).add(songItem);
                    }
                }
            }

            AppLog.logError("getAllAudio", "close");
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closes the cursor on every path, including after an exception, which is caught and
            // only printed; the list collected so far is still returned.
            if (cursor != null) cursor.close();
        }
        return songs;
    }

    /**
     * Builds an unselected MediaItem from one cursor row.
     */
    public final MediaItem buildSong(int songID, String songTitle, String songArtist, String songPath, long songDuration, String albumUri) {
        MediaItem songToAdd = new MediaItem();
        songToAdd.setId(songID);
        songToAdd.setTitle(songTitle);
        songToAdd.setArtist(songArtist);
        songToAdd.setPath(songPath);
        songToAdd.setDuration(songDuration);
        songToAdd.setAlbumArt(albumUri);
        songToAdd.setSelected(false);
        return songToAdd;
    }


    /**
     * Reports the player's current playing state.
     */
    public boolean isPlaying() {
        if (audioPlayer.isPlaying())
            return true;
        audioPlayer.isPlaying();
        return false;

    }

    /**
     * Marks a track as selected and starts it from the beginning. The tab index comes from the
     * track's folder id looked up in tabFolderIds, and the adapter of that page is refreshed so
     * rows can redraw; that page must already exist, since getPageFragment returns null otherwise.
     * play() is called here at once, while playSong's posted runnable later sets the path, loads
     * and resumes from savedPosition 0.
     */
    public void selectSong(MediaItem song, int position) {
        int folderId = getFolderIdOf(song.getPath());
        selectedTabIndex = tabFolderIds.indexOf(folderId);
        selectedItemPosition = position;
        selectedSongId = song.getId();
        AudioCutAdapter selectedAdapter = getPageFragment(selectedTabIndex);
        selectedAdapter.notifyDataSetChanged();
        savedPosition = 0;
        playSong(song);
        audioPlayer.play();
    }

    /**
     * Posts to the main-thread handler, so setPath, load and resumePlayback run after the current
     * UI event finishes rather than inside it.
     */
    public final void playSong(MediaItem song) {
        handler.post(new Runnable() {
            public void run() {
                audioPlayer.setPath(song.getPath());
                audioPlayer.load();
                if (isActive) {

                }
                resumePlayback();
            }
        });

    }

    /**
     * Runs on the UI thread after loading. With at least one folder it creates the pager adapter,
     * links the tabs, gives every tab a custom view and selects the first; with none it shows the
     * empty text and a toast. The loading overlay is hidden in both cases.
     */
    public void populateTabs() {

        viewPager = findViewById(R.id.viewpager);
        viewPager.setPagingEnabled(true);

        if (folderMap != null && folderMap.size() > 0) {

            noMusicText.setVisibility(View.GONE);

            tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);

            // One offscreen page on each side keeps neighbouring fragments alive, which
            // getPageFragment and clearSelectedItem rely on to find them by tag.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(tabAdapter);

            tabLayout = findViewById(R.id.tab_layout);
            tabLayout.setupWithViewPager(viewPager);


            // Custom views must be set after setupWithViewPager, because that call creates the
            // tabs from the adapter.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab mTab = tabLayout.getTabAt(i);
                mTab.setCustomView(tabAdapter.createTabView(i));
            }

            tabLayout.getTabAt(0).select();

        } else {
            noMusicText.setVisibility(View.VISIBLE);
            Toast.makeText(this, getString(R.string.no_music_found), Toast.LENGTH_SHORT).show();
        }

        AppLog.logError("GetIndex", "offLoading");

        loadingLayout.setVisibility(View.GONE);

    }

    public void togglePlayback() {
        if (audioPlayer.isPlaying()) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    /**
     * Stores the position at pause time so resumePlayback can continue from it.
     */
    public void pausePlayback() {
        audioPlayer.pause();
        savedPosition = audioPlayer.getPosition();
    }

    /**
     * Starts a background loop that, once per second, pushes the player position to the row's
     * progress view, jumps back to holder.startTime once the position reaches holder.endTime, and
     * updates the time label on the UI thread. Each call starts another thread; all of them stop
     * only when progressRunning is false.
     */
    public void startProgressUpdates(final AudioCutAdapter.CutterViewHolder holder) {
        progressRunning = true;

        progressThread = new Thread(new Runnable() {
            public void run() {
                while (progressRunning) {
                    holder.musicControllerView.setPlayProgress(audioPlayer.getPosition());
                    AppLog.logError("StartTime", timeFormat.format(holder.startTime));

                    // Loops playback inside the chosen range: e.g. with startTime 10000 and
                    // endTime 25000, a position of 25000 or more seeks back to 10000.
                    if (audioPlayer.getPosition() >= holder.endTime) {
                        AppLog.logInfo("TAG", "start : " + holder.startTime);
                        audioPlayer.seekTo(holder.startTime);
                    }

                    // Text views may only be changed on the UI thread, so the label update is
                    // posted there.
                    runOnUiThread(new Runnable() {
                        @SuppressLint("SetTextI18n")
                        public void run() {
                            holder.playTimeLabel.setText((timeFormat.format(audioPlayer.getPosition())) + " - ");
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        progressThread.start();
    }

    /**
     * Plays and then seeks to the saved position, so resuming after a pause continues where it
     * stopped.
     */
    public void resumePlayback() {
        audioPlayer.play();
        audioPlayer.seekTo(savedPosition);
    }

    /**
     * Cuts the range from startMs to endMs of the track at path into outputPath. Playback is
     * paused first. The range is stored in fields for FrameCropTask, and the output folder is
     * created if missing. On Android Q and later the frame-based cutter is always used; before Q
     * an .mp3 source is stream-copied with ffmpeg and any other extension is re-encoded. The path
     * must contain a dot, since the extension is taken from its last one.
     */
    public void cutSong(String path, String name, long startMs, long endMs) {

        if (audioPlayer.isPlaying()) {
            pausePlayback();
        }

        this.startMs = startMs;
        this.endMs = endMs;

        String extension = path.substring(path.lastIndexOf("."));

        // Output path for the cut audio
        outputPath = Environment.getExternalStorageDirectory() + File.separator + MyApplication.appFolderName
                + File.separator + AppFileManager.mp3CutterFolder + File.separator + System.currentTimeMillis() + ".mp3";
        File mCutterAudioCacheFolder = new File(Environment.getExternalStorageDirectory() + File.separator + MyApplication.appFolderName
                + File.separator + AppFileManager.mp3CutterFolder);

        // If Output path not availble
        if (!mCutterAudioCacheFolder.exists()) {
            mCutterAudioCacheFolder.mkdirs();
        }

        // On Q and later the method returns here, so the log lines at the end run only on the
        // ffmpeg path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cutWithFrameCutter(path, name, startMs, endMs);
            return;
        } else {

            // Same format as the output, so "-acodec copy" copies the audio without re-encoding;
            // "-y" overwrites an existing file.
            if (extension.equalsIgnoreCase(".mp3")) {

                // ffmpeg -i <original_audio_file_input> -ss <start_time> -t <duration> -acodec copy -y <audio_file_output>

                commandArgs = new String[]{
                        FileUtils.getFfmpegPath(this),
                        "-i",
                        path,
                        "-ss",
                        formatTime(startMs),
                        "-t",
                        formatTime(endMs - startMs),
                        "-acodec",
                        "copy",
                        "-y",
                        outputPath
                };

                // Runs on the thread pool executor so the cut does not wait behind other
                // AsyncTasks on the default serial executor.
                FfmpegCopyTask asyncCmdTask = new FfmpegCopyTask();
                asyncCmdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {
                runFfmpegCut(path, startMs, endMs);
            }

        }

        AppLog.logDebug("Tag", "FFMPEG=>" + FileUtils.getFfmpegPath(this));
        AppLog.logDebug("tag", "Path : " + outputPath);

    }

    /**
     * Re-encodes any source to MP3 at 320000 bits per second with "-vn" dropping any video stream,
     * cutting from startTime for endTime - startTime, e.g. 5000 to 20000 ms gives "-ss 00:00:05 -t
     * 00:00:15".
     */
    public final void runFfmpegCut(String path, long startTime, long endTime) {

        // ffmpeg -y -i <original_audio_file_input> -ss <start_time> -t <duration> -f mp3 -ab 320000 -vn <audio_file_output>

        commandArgs = new String[]{
                FileUtils.getFfmpegPath(this),
                "-y",
                "-i",
                path,
                "-ss",
                formatTime(startTime),
                "-t",
                formatTime(endTime - startTime),
                "-f",
                "mp3",
                "-ab",
                "320000",
                "-vn",
                outputPath
        };

        FfmpegCutTask asyncCmdTask = new FfmpegCutTask(commandArgs, outputPath);
        asyncCmdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    /**
     * Runs the stream-copy ffmpeg command from the activity's commandArgs field behind a
     * non-cancelable progress dialog, then indexes and previews the output.
     */
    @SuppressLint("StaticFieldLeak")
    public class FfmpegCopyTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            AppLog.logDebug("FROMSDDDD", "PRE");
            super.onPreExecute();
            try {
                progressDialog = new Dialog(AudioMpListActivity.this, R.style.DialogTheme_dark);
                progressDialog.setContentView(R.layout.auto_crop_dialog);
                progressDialog.setCancelable(false);
                progressMessage = progressDialog.findViewById(R.id.tv_progress_msg);
                progressMessage.setText(getString(R.string.please_wait_msg));
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            AppLog.logDebug("FROMSDDDD", "back");
            Process process = null;
            try {
                // Runs the ffmpeg binary as a separate process with the argument array, so paths
                // with spaces need no quoting.
                process = Runtime.getRuntime().exec(commandArgs);

                // Reads and logs the process's error stream until the process finishes, which also
                // keeps the output pipe from filling up.
                while (!Util.isProcessCompleted(process)) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        AppLog.logInfo("FROMSDDDD", "line : " + line);
                    }
                }

                AppLog.logDebug("FROMSDDDD", "isProcessCompleted");

            } catch (IOException ex) {
                AppLog.logDebug("FROMSDDDD", "IOException : " + ex.toString());
                ex.printStackTrace();
            } finally {
                AppLog.logDebug("FROMSDDDD", "finally");
                // The process is destroyed in finally whether ffmpeg finished or an IOException
                // ended the loop; the exit code is not used, and success is judged from the output
                // file afterwards.
                Util.destroyProcess(process);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Asks the media scanner to index the new file so it appears in MediaStore, which
                // updateCreationVisibility queries.
                MediaScannerConnection.scanFile(
                        AudioMpListActivity.this,
                        new String[]{outputPath},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            public void onScanCompleted(String path, Uri uri) {
                                AppLog.logError("ExternalStorage", "Scanned " + path + ":");
                                AppLog.logError("ExternalStorage", "-> uri=" + uri);
                            }
                        });

                AppLog.logDebug("TagPath", "Crop Song ->" + outputPath);

                // Success here needs an existing, non-empty file; an empty output counts as a
                // failure and shows the toast.
                if (new File(outputPath).exists() && new File(outputPath).length() > 0) {
                    PlayRingtoneBottomDialog.newInstance(outputPath, "").show(getSupportFragmentManager(), PlayRingtoneBottomDialog.TAG);
                } else {
                    Toast.makeText(context, "File not supported!", Toast.LENGTH_SHORT).show();
                }

                // Pauses again after the cut and stores the position.
                pausePlayback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same steps as FfmpegCopyTask but with its own copy of the arguments and output path, taken
     * when the task is created.
     */
    public class FfmpegCutTask extends AsyncTask<Void, Void, Void> {

        public String commandArgs[], outputPath;

        public FfmpegCutTask(String commandArgs[], String outputPath) {
            this.commandArgs = commandArgs;
            this.outputPath = outputPath;
        }

        @Override
        public void onPreExecute() {
            AppLog.logDebug("FROMSDDDD", "PRE");
            super.onPreExecute();
            try {
                progressDialog = new Dialog(AudioMpListActivity.this, R.style.DialogTheme_dark);
                progressDialog.setContentView(R.layout.auto_crop_dialog);
                progressDialog.setCancelable(false);
                progressMessage = progressDialog.findViewById(R.id.tv_progress_msg);
                progressMessage.setText(getString(R.string.please_wait_msg));
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            AppLog.logDebug("FROMSDDDD", "back");
            Process process = null;
            try {
                process = Runtime.getRuntime().exec(commandArgs);

                while (!Util.isProcessCompleted(process)) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        AppLog.logInfo("FROMSDDDD", "line : " + line);
                    }
                }

                AppLog.logDebug("FROMSDDDD", "isProcessCompleted");

            } catch (IOException ex) {
                AppLog.logDebug("FROMSDDDD", "IOException : " + ex.toString());
                ex.printStackTrace();
            } finally {
                AppLog.logDebug("FROMSDDDD", "finally");
                Util.destroyProcess(process);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                MediaScannerConnection.scanFile(
                        AudioMpListActivity.this,
                        new String[]{outputPath},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            public void onScanCompleted(String path, Uri uri) {
                                AppLog.logError("ExternalStorage", "Scanned " + path + ":");
                                AppLog.logError("ExternalStorage", "-> uri=" + uri);
                            }
                        });

                AppLog.logDebug("TagPath", "Crop Song ->" + outputPath);

                // Unlike the copy task, only existence is checked here, so an empty output file
                // still opens the preview.
                if (new File(outputPath).exists()) {
                    PlayRingtoneBottomDialog.newInstance(outputPath, "").show(getSupportFragmentManager(), PlayRingtoneBottomDialog.TAG);
                } else {
                    Toast.makeText(context, "File not supported!", Toast.LENGTH_SHORT).show();
                }

                pausePlayback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Cut path for Android Q and later. Ranges shorter than 10000 ms are refused with a toast;
     * otherwise the source is parsed into dormeTix on the calling thread and FrameCropTask writes
     * the frames. A parse failure shows "File not supported!" and no task starts.
     */
    public void cutWithFrameCutter(String mOriginalAudioPath, String name, long startTime, long endTime) {

        // If Selected Sound Duration Less than 10 sec
        if ((endTime - startTime) < 10000) {
            Toast.makeText(AudioMpListActivity.this, "Please select minimum 10 second sound !", Toast.LENGTH_LONG).show();
            return;
        }

        CheapSoundFile.ProgressListener progressListener = new CheapSoundFile.ProgressListener() {
            // Only logs the progress value and returns true.
            public boolean reportProgress(final double progress) {
                AppLog.logError("reportProgress", "" + progress);
                return true;
            }
        };

        try {
            dormeTix = CheapSoundFile.create(mOriginalAudioPath, progressListener);
            FrameCropTask frameCropTask = new FrameCropTask();
            frameCropTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(AudioMpListActivity.this, "File not supported!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the frames of the range stored in startMs and endMs from dormeTix to outputPath,
     * behind the same blocking dialog as the ffmpeg tasks.
     */
    public class FrameCropTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            AppLog.logDebug("FROMSDDDD", "PRE");
            super.onPreExecute();
            try {
                progressDialog = new Dialog(AudioMpListActivity.this, R.style.DialogTheme_dark);
                progressDialog.setContentView(R.layout.auto_crop_dialog);
                progressDialog.setCancelable(false);
                progressMessage = progressDialog.findViewById(R.id.tv_progress_msg);
                progressMessage.setText(getString(R.string.please_wait_msg));
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                // width holds the sample rate and height the samples per frame; together they
                // convert seconds to frame indices.
                final int width = dormeTix.getSampleRate();
                final int height = dormeTix.getSamplesPerFrame();

                AppLog.logError("cropForAndroidQ", "start :  " + startMs + " end: " + endMs);

                // Conversion truncates to whole seconds, e.g. startMs 12500 gives 12 and endMs
                // 30900 gives 30, so the cut lands on second boundaries.
                double startSecond = TimeUnit.MILLISECONDS.toSeconds(startMs);
                double endSecond = TimeUnit.MILLISECONDS.toSeconds(endMs);

                // A start of 0, which also covers any startMs below 1000, is moved to 0.1 seconds.
                if (startSecond == 0) {
                    startSecond = 0.1;
                }

                AppLog.logError("cropForAndroidQ", "startSecond :  " + startSecond + " endSecond: " + endSecond);

                int startFrame = com.lanmefen.international.music_trimmer.Util.secondsToFrames(startSecond, width, height);
                int endFrame = com.lanmefen.international.music_trimmer.Util.secondsToFrames(endSecond, width, height);

                AppLog.logError("cropForAndroidQ", "startFrame :  " + startFrame + " endFrame: " + endFrame);

                // Check Original Audio File Count
                if (dormeTix.getNumFrames() > endFrame) {
                    // File Name
                    File file = new File(outputPath);
                    // Create Cropped File
                    dormeTix.writeFile(file, startFrame, endFrame - startFrame);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                MediaScannerConnection.scanFile(
                        AudioMpListActivity.this,
                        new String[]{outputPath},
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {

                            public void onScanCompleted(String path, Uri uri) {
                                AppLog.logError("ExternalStorage", "Scanned " + path + ":");
                                AppLog.logError("ExternalStorage", "-> uri=" + uri);
                            }
                        });

                AppLog.logDebug("TagPath", "Crop Song ->" + outputPath);

                if (new File(outputPath).exists()) {
                    PlayRingtoneBottomDialog.newInstance(outputPath, "").show(getSupportFragmentManager(), PlayRingtoneBottomDialog.TAG);
                } else {
                    Toast.makeText(context, "File not supported!", Toast.LENGTH_SHORT).show();
                }

                pausePlayback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Formats milliseconds as HH:MM:SS for ffmpeg. Seconds are total seconds minus whole minutes
     * in seconds; e.g. 3725000 ms gives hours 1, minutes 62 % 60 = 2, seconds 3725 - 3720 = 5, so
     * "01:02:05". Milliseconds below one second are dropped.
     */
    public String formatTime(long milis) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(milis), TimeUnit.MILLISECONDS.toMinutes(milis) % 60, TimeUnit.MILLISECONDS.toSeconds(milis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milis)));
    }

    /**
     * Finds the fragment for a pager position by the tag FragmentPagerAdapter gives its pages
     * ("android:switcher:" + pager id + ":" + position) and returns its adapter, or null when that
     * page has not been created.
     */
    public final AudioCutAdapter getPageFragment(final int position) {
        AudioCutAdapter selectedAdapter = null;
        Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        if (page != null) {
            AppLog.logDebug("AASS", "page != null Page YES Found");
            selectedAdapter = ((SongFolderFragment) page).adapter;
        } else {
            AppLog.logDebug("AASS", "page == null Page Not Found");
        }
        return selectedAdapter;

    }

    /**
     * Resets the previously selected row to its unselected look: play icon, default thumbnail,
     * cutter panel hidden, button text "Cut". It does nothing when no tab is selected, the page or
     * its layout manager is missing, or the row is off screen.
     */
    public void clearSelectedItem() {
        if (selectedTabIndex != -1) {
            Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + selectedTabIndex);
            if (page != null) {
                SongFolderFragment s = (SongFolderFragment) page;
                if (s.recyclerView.getLayoutManager() == null) {
                    return;
                }
                if (selectedItemPosition != -1 && s.recyclerView != null) {
                    RecyclerView recyclerView = s.recyclerView;

                    // get index of the visible item
                    int firstVisiblePos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                    // selectedItemPosition - firstVisiblePos is the index of item at position "selectedItemPosition", 0 indexed
                    View child = recyclerView.getChildAt(selectedItemPosition - firstVisiblePos);

                    if (child != null) {
                        // Any missing view or cast failure inside the row is caught and printed,
                        // leaving the row partly reset.
                        try {
                            child.findViewById(R.id.image_content).setSelected(false);
                            ((ImageView) child.findViewById(R.id.ivPopularPlayPause)).setImageResource(R.drawable.icon_player_play);
                            ((ImageView) child.findViewById(R.id.image_content)).setImageResource(R.drawable.icon_ringtone_thumb);
                            ((RelativeLayout) child.findViewById(R.id.rl_cuttor_main)).setVisibility(View.GONE);
                            (child.findViewById(R.id.tvUseMusic)).setBackground(ContextCompat.getDrawable(this, R.drawable.btn_gradiant_use_normal));
                            (child.findViewById(R.id.tvUseMusic)).setSelected(false);
                            (child.findViewById(R.id.indicator)).setVisibility(View.GONE);
                            (child.findViewById(R.id.image_layout)).setBackgroundColor(getResources().getColor(R.color.app_bg_color));
                            ((TextView) child.findViewById(R.id.tvUseMusic)).setText("Cut");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    }

    /**
     * Recomputes the folder id from a track path exactly as queryAudioFiles did, so the result
     * matches the keys in the folder maps.
     */
    public final int getFolderIdOf(String path) {
        File folder = new File(path).getParentFile();
        return AudioMpListActivity.computeFolderId(folder.getAbsolutePath(), folder.getName());
    }

    /**
     * On API 23 and later, when request code 111 returns and the app can now write system
     * settings, the ringtone is set in the background using the title stored on the application
     * class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        AppLog.logDebug("TagTest", "OnActivityResultHomeAct");
        AppLog.logDebug("TagTest", "OnActivityResultHomeAct resultCode=>" + resultCode + "  requestCode=>" + requestCode);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 111 && Settings.System.canWrite(this)) {
                MyApplication.setRingtoneInBackground(MyApplication.mediaTitle, this);
            }
        }

    }

    /**
     * Loads tracks off the UI thread and then builds the tabs on it; the tab id lists are set in
     * doInBackground, before populateTabs reads them.
     */
    public class LoadAudioTask extends AsyncTask<Object, Object, Object> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object... params) {
            songs = queryAudioFiles();

            // songsByFolder is created at the start of queryAudioFiles, so it is an empty map, not
            // null, even when the query returns null.
            tabFolderIds = new ArrayList<>(songsByFolder.keySet());

            if (folderMap != null) {
                // Fixes the pager order: position n is folderIds[n], used by both getItem and the
                // tab titles.
                folderIds = folderMap.keySet().toArray(new Integer[folderMap.size()]);
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            populateTabs();
        }
    }

    /**
     * One page per folder; every lookup goes through folderIds[position] and then folderMap.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm, Context ctx) {
            super(fm);
        }


        @Override
        public int getCount() {
            return getFolderMap(AudioMpListActivity.this).size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives its folder id as "dirid" and its position as "TabIndex".
            Fragment pageFragment = new SongFolderFragment(AudioMpListActivity.this);
            Bundle bundle = new Bundle();
            bundle.putInt("dirid", getFolderIds(AudioMpListActivity.this)[position]);
            bundle.putInt("TabIndex", position);
            pageFragment.setArguments(bundle);
            return pageFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((FolderInfo) getFolderMap(AudioMpListActivity.this).get(getFolderIds(AudioMpListActivity.this)[position])).getFolderName();
        }

        /**
         * Inflates a tab view whose title is the folder name of that position.
         */
        public View createTabView(int position) {
            View tabView = LayoutInflater.from(AudioMpListActivity.this).inflate(R.layout.wallpaper_category_items, null);
            TextView tabTitle = tabView.findViewById(R.id.tvThemeName);
            tabTitle.setText(((FolderInfo) getFolderMap(AudioMpListActivity.this).get(getFolderIds(AudioMpListActivity.this)[position])).getFolderName());
            return tabView;
        }
    }

    /**
     * Holds the folder name used as tab title; the path argument of the constructor is not stored.
     */
    public class FolderInfo {
        public String folderName;

        public FolderInfo(String folderName, String folderPath) {
            this.folderName = folderName;
        }

        public String getFolderName() {
            return folderName;
        }
    }

    /**
     * Hides the status and navigation bars; API 19 and later add sticky immersive mode so the bars
     * hide again after a swipe. Called from onCreate and onResume so the flags are set again after
     * returning to the screen.
     */
    public void applyFullscreen() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                View v = getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts MediaStore audio whose path contains the cutter output folder and hides the creations
     * button when there is none. It only ever hides the button, so a button hidden once stays
     * hidden for this activity instance even after a cut creates a file.
     */
    public final void updateCreationVisibility() {
        Cursor cursor = null;
        String[] projection = {MediaStore.Audio.Media._ID,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.SIZE,
                MediaStore.Audio.AudioColumns.IS_MUSIC,
                MediaStore.Audio.AudioColumns.ALBUM_ID};
        try {
            // Filters with a SQL LIKE pattern built into the selection string, matching the folder
            // anywhere in the stored path.
            cursor = this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                    MediaStore.Audio.Media.DATA + " like " + "'%" + MyApplication.appFolder.getAbsolutePath() + File.separator +
                            AppFileManager.mp3CutterFolder
                            + "%'", null, null);
            if (cursor != null) {
                AppLog.logError("cursor", "" + cursor.getCount());

                if (cursor.getCount() == 0) {
                    findViewById(R.id.imgMyCreation).setVisibility(View.GONE);
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a banner unless the stored subscription flag is "1", the app-wide banner flag is
     * false, or the per-screen setting is "off"; in those cases the container is hidden.
     * bannerMethod "0" builds a new banner, any other value reuses the app-wide banner view. When
     * no banner view is available the method returns and leaves the container empty.
     */
    public void loadAdBanner() {
        try {

            AppLog.logDebug("RingtoneBanner", "LoadAdaptive Call");
            adContainer = findViewById(R.id.ad_view_container);

            PrefManager pm = PrefManager.create(this);
            String isRemoveADs = pm.getString("tag_beely_sub_active", "0");

            if (isRemoveADs.equalsIgnoreCase("1")) {

                adContainer.setVisibility(View.GONE);

            } else {

                if (MyApplication.isBannerAdDisplay) {

                    AppLog.logDebug("RingtoneBanner", "LoadAdaptive Call 1");
                    String isBannerADDisplayForSlide = SlideshowPrefs.open(this).getString("tag_beely_story_banner_mbit_mp3_cutter", "0");

                    if (!isBannerADDisplayForSlide.equalsIgnoreCase("off")) {

                        View bannerView = null;
                        AppLog.logDebug("RingtoneBanner", "LoadAdaptive Call 2");

                        if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            AppLog.logDebug("RingtoneBanner", "LoadAdaptive Call 3");
                            BannerAdManager loadBannerAd = new BannerAdManager(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), isBannerADDisplayForSlide);

                            bannerView = loadBannerAd.getBannerView();
                            if (bannerView == null) {
                                return;
                            }

                            AppLog.logDebug("RingtoneBanner", "LoadAdaptive Call 4");
                            // Clears the container before adding, so a repeated call never stacks
                            // two banners.
                            adContainer.removeAllViews();
                            adContainer.addView(bannerView);
                        } else {
                            AppLog.logDebug("RingtoneBanner", "LoadAdaptive Call 5");
                            if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                                return;
                            }
                            AppLog.logDebug("RingtoneBanner", "LoadAdaptive Call 6");
                            bannerView = MyApplication.getInstance().bannerAdView.getBannerView();
                            if (bannerView == null) {
                                return;
                            }
                            AppLog.logDebug("RingtoneBanner", "LoadAdaptive Call 7");
                            adContainer.removeAllViews();
                            adContainer.addView(bannerView);
                        }
                    } else {
                        adContainer.setVisibility(View.GONE);
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
