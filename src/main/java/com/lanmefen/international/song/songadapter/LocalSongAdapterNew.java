/*
 * Lists one folder's local songs in a RecyclerView, lets the user preview them through the main
 * fragment's player, and turns a chosen row into an audio file path sent to the Unity side. Rows
 * are bound from displaySongs, which a search filter swaps between the folder's list and title
 * matches across all songs. A row tap goes ahead only while the player is running and the main
 * fragment's static loopStart and loopEnd span at least 10 seconds. On API 24 and up the file is
 * copied unchanged; on older versions the range is cut out with an ffmpeg process. Each path runs
 * as a background task behind a blocking progress dialog. When the output file is non-empty, the
 * task sends the path and range to Unity, or passes it to the ad helper, and then finishes the
 * activity.
 */
package com.lanmefen.international.song.songadapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.dilogview.AdsWaitingDailog;
import com.lanmefen.international.libffmpeg.FileUtils;
import com.lanmefen.international.libffmpeg.Util;
import com.lanmefen.international.model.MusicRes;
import com.lanmefen.international.song.fragment.LocalMusicMainFragment;
import com.lanmefen.international.song.fragment.LocalSongFolderFragment;
import com.lanmefen.international.support.AppFileUtils;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.view.Indicator;
import com.dorletia.AdSDKPref;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements Filterable so a search box can call getFilter().filter(query). The three background
 * tasks are inner classes, and their inputs and results pass through this adapter's fields, such
 * as outputPath, ffmpegArgs and progressDialog.
 */
public class LocalSongAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * The list the RecyclerView actually reads. Every position used in binding and clicks indexes
     * this list, not folderSongs, so after a search a position refers to the filtered order.
     */
    public List<MusicRes> displaySongs;
    /**
     * Taken from the main fragment's songsByDirId map by the folder fragment's id. An empty search
     * query restores this list.
     */
    public List<MusicRes> folderSongs;   // songs of this folder
    /**
     * Search source: a non-empty query is matched against every song held by the main fragment,
     * not only this folder's songs.
     */
    public List<MusicRes> allSongs;
    /**
     * ffmpeg command line built by trimSong or convertToMp3. MusicTrimTask reads this field when
     * it runs, while MusicConvertTask keeps its own reference passed in at construction.
     */
    public String[] ffmpegArgs;
    public LocalMusicMainFragment mainFragment;
    public LocalSongFolderFragment folderFragment;
    public Context context;
    /**
     * Temp output for both ffmpeg paths. It is the same temp.mp3 path on every trim, and any
     * earlier file there is deleted before a new run.
     */
    public String outputPath;
    /**
     * Destination of the latest TransferFile copy; it stays empty until a copy has run.
     */
    public String copiedFilePath = "";
    /**
     * Uri of the row chosen by transferSong, kept in a field so TransferFile can read it on its
     * background thread.
     */
    public Uri selectedUri = null;
    /**
     * Shared by all three tasks: each onPreExecute replaces it with a new dialog, and each
     * onPostExecute dismisses whatever it holds at that moment.
     */
    public Dialog progressDialog;
    public TextView progressText;
    public RequestManager glide;
    /**
     * Waiting dialog shown before the ad helper is called. It is kept in a field so the delayed
     * Runnable can dismiss it.
     */
    public AdsWaitingDailog adsDialog;
    /**
     * These three are static, so they are shared by every adapter instance. Each successful
     * selection resets them to 0, -1 and -1.
     */
    public static int selectedIndex = -1;
    public static int previousIndex = -1;
    public static int pendingIndex = -1;

    // constructor
    public LocalSongAdapterNew(LocalSongFolderFragment mFragment, LocalMusicMainFragment mainFragment, Context context) {
        this.folderFragment = mFragment;
        this.mainFragment = mainFragment;
        this.context = context;
        Log.debug("EPEP", "FRG = " + (mFragment == null ? "mFragment == null" : "mFragment != null"));
        Log.debug("EPEP", "ID = " + folderFragment.getDirId());
        this.folderSongs = mainFragment.songsByDirId.get(folderFragment.getDirId());
        this.allSongs = mainFragment.allSongs;
        Log.debug("SongNativeAd", "Obj created fot Native Template");
        // Starts unfiltered. No copy is made, so the adapter and the main fragment's map refer to
        // the same list object.
        displaySongs = folderSongs;
        // Glide requests are tied to the main fragment's lifecycle rather than to this adapter.
        glide = Glide.with(mainFragment);
        Log.debug("EPEP", "CONS MusicDatas.size() = " + folderSongs.size());
    }

    /**
     * The inner tasks and click listeners reach the main fragment through this accessor, passing
     * LocalSongAdapterNew.this.
     */
    public static LocalMusicMainFragment getMainFragment(LocalSongAdapterNew adapter) {
        return adapter.mainFragment;
    }

    public static String getCopiedFilePath(LocalSongAdapterNew adapter) {
        return adapter.copiedFilePath;
    }

    /**
     * Stores the path and also returns it, so a caller can assign and use the value in one
     * expression.
     */
    public static String setCopiedFilePath(LocalSongAdapterNew adapter, String path) {
        adapter.copiedFilePath = path;
        return path;
    }

    public static Uri getSelectedUri(LocalSongAdapterNew adapter) {
        return adapter.selectedUri;
    }

    @Override
    public Filter getFilter() {
        // Filter runs performFiltering on a worker thread and publishResults on the UI thread.
        // Only the UI-thread step replaces displaySongs, so binding never sees a half-built list.
        Filter filter = new Filter() {
            @SuppressLint("DefaultLocale")
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                String search = charSequence.toString();
                List<MusicRes> shownSongs;
                // An empty query brings back the folder's own list, not the list of all songs.
                if (search.isEmpty()) {
                    shownSongs = folderSongs;
                } else {
                    List<MusicRes> filtered = new ArrayList<>();
                    for (MusicRes item : allSongs) { // yahan 'allSongs' match karo
                        // Case-insensitive substring match on the title only. For example, the
                        // query "Rain" matches the title "Purple rain (live)".
                        if (item.getTitle().toLowerCase().contains(search.toLowerCase()))
                            filtered.add(item); // match mila toh add karo
                    }
                    shownSongs = filtered; // ab display sirf matching gaane
                }
                FilterResults results = new FilterResults(); // result banate hain
                results.values = shownSongs; // filtered list kaa use karo
                return results; // result return karo
            }

            @Override
            public void publishResults(CharSequence cs, FilterResults results) {
                displaySongs = (ArrayList<MusicRes>) results.values; // result me se list lo

                // A full refresh is used because the new list can differ from the old one in
                // length and order.
                notifyDataSetChanged(); // recyclerview ko refresh karo
            }
        };

        return filter;
    }

    @Override
    public int getItemCount() {
        Log.debug("EPEP", "MusicDatas.size() = " + folderSongs.size());
        // Counts the shown list, so after a search the row count equals the number of matches.
        return displaySongs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder vh = (MyViewHolder) holder; // holder ko apne viewHolder type me cast karo
        final MusicRes musicModel = displaySongs.get(position); // position ke hisaab se current music item nikalo
        // Duration is stored in milliseconds and shown as HH:MM:SS; for example, 215000 becomes
        // 00:03:35.
        vh.durationText.setText(formatDuration(musicModel.getDuration()));
        vh.titleText.setText(musicModel.getTitle());

        // Rows whose playback is disabled skip all highlight styling, so they keep whatever
        // styling their recycled view already had.
        if (!musicModel.isPlaybackDisabled()) {
            // On tab 0, a playingSongId of 0 is treated as "nothing playing yet". The first shown
            // song's id is then taken as the playing one, so the top row is highlighted by
            // default.
            if (folderFragment.getTabIndex() == 0 && LocalMusicMainFragment.playingSongId == 0) {
                LocalMusicMainFragment.playingSongId = displaySongs.get(0).getId();
            }
            // Highlight is decided by song id, not position, so it stays with the song when a
            // filter reorders the list.
            if (LocalMusicMainFragment.playingSongId != displaySongs.get(position).getId()) {
                vh.playIcon.setSelected(false);
                Log.debug("checkkkkk", "setSelected(false)");
                vh.rowBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.background_storage_music));
                vh.statusIcon.setImageResource(R.drawable.back_transparent);
                vh.playIcon.setImageResource(R.drawable.play_transparent);
                vh.waveIndicator.setVisibility(View.GONE);
            } else {
                Log.debug("checkkkkk", "setSelected(true)");
                vh.rowBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.background_storage_music_play));
                vh.statusIcon.setImageResource(R.drawable.ic_home_select);
                vh.playIcon.setImageResource(R.drawable.ic_play_selected);
                vh.playIcon.setSelected(true);
                vh.waveIndicator.setVisibility(View.VISIBLE);

            }


        }

        // A tap on the row body selects the song for output. The position used is the one captured
        // when this row was bound. clickCount is later compared with clickCountLimit in the tasks
        // to decide whether the ad step may run.
        vh.rowBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                // API 24 and up copies the whole file and sends the range as start and end
                // seconds. Older versions cut the range into a new file with ffmpeg.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    transferSong(position);
                } else {
                    trimSong(position);
                }
            }
        });

        vh.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                if (!musicModel.isPlaybackDisabled()) {
                    // A selected play icon marks the row that is already loaded in the player.
                    // Here the tap only toggles play/pause and restyles the row from the player's
                    // new state.
                    if (vh.playIcon.isSelected()) {
                        getMainFragment(LocalSongAdapterNew.this).togglePlayPause();
                        if (getMainFragment(LocalSongAdapterNew.this).isPlaying()) {
                            vh.statusIcon.setImageResource(R.drawable.ic_home_select);
                            vh.rowBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.background_storage_music_play));
                            vh.playIcon.setImageResource(R.drawable.ic_play_selected);
                            vh.waveIndicator.setVisibility(View.VISIBLE);
                        } else {
                            vh.rowBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.background_storage_music));
                            vh.statusIcon.setImageResource(R.drawable.back_transparent);
                            vh.playIcon.setImageResource(R.drawable.play_transparent);
                            vh.waveIndicator.setVisibility(View.GONE);

                        }
                    } else {
                        // The icon is marked before the checks below, so the early return still
                        // leaves it selected.
                        vh.playIcon.setSelected(true);

                        // If the playing song is on this tab at the same position, the row is
                        // restyled and playback is not restarted.
                        if (LocalMusicMainFragment.playingTabIndex == folderFragment.getTabIndex()) {
                            Log.debug("DDDUUUUU", "vvvvvvvvvvv");
                            if (LocalMusicMainFragment.playingSongIndex == position) {
                                Log.debug("DDDUUUUU", "vvvvvvvvvvv1111");
                                vh.playIcon.setSelected(true);
                                vh.rowBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.background_storage_music_play));
                                vh.statusIcon.setImageResource(R.drawable.back_transparent);
                                vh.playIcon.setImageResource(R.drawable.play_transparent);
                                vh.waveIndicator.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                        // Otherwise the old row loses its highlight and this song starts playing.
                        // Every row is then rebound so the id-based highlight in onBindViewHolder
                        // moves to this row.
                        getMainFragment(LocalSongAdapterNew.this).clearPlayingHighlight();
                        getMainFragment(LocalSongAdapterNew.this).playSong(displaySongs.get(position), position);
                        notifyDataSetChanged();

                    }
                }

            }
        });
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {
            Log.debug("EPEP", "onCreateViewHolder()");

            View view;
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row_local_song_extended, parent, false);


            RecyclerView.ViewHolder vh = new MyViewHolder(view);

            return vh;
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    //------------------------------------ Trim Music task -------------------------------------------//
    public void trimSong(int position) {
        Log.debug("DDD", "actionDone() called");
        if (displaySongs != null && mainFragment.isPlaying()) {
            Log.debug("DDD", "this.musicRes != null");
            // Ranges under 10000 ms are refused. For example, loopStart 5000 and loopEnd 14000
            // give 9000, which shows the toast and stops.
            if ((LocalMusicMainFragment.loopEnd - LocalMusicMainFragment.loopStart) < 10000) {
                Toast.makeText(context, "Please select minimum 10 second sound !", Toast.LENGTH_LONG).show();
            } else {
                // togglePlayPause flips the player's state. Since isPlaying was true above, this
                // call pauses the preview before the ffmpeg work starts.
                if (mainFragment != null) {
                    mainFragment.togglePlayPause();
                }
                // The temp folder sits under the shared external storage root, and mkdirs creates
                // any parent folders that do not exist.
                File dir = new File(Environment.getExternalStorageDirectory() + File.separator + MyApplication.appFolderName + File.separator + AppFileUtils.tempAudioFolder);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                // The file name is fixed, so each trim reuses temp.mp3. Deleting the old file
                // first means the size check after the task can only see output from this run.
                outputPath = Environment.getExternalStorageDirectory() + File.separator + MyApplication.appFolderName + File.separator + AppFileUtils.tempAudioFolder + File.separator+"temp.mp3";

                File tempFile = new File(outputPath);
                if (tempFile.exists()) {
                    tempFile.delete();
                }


                // The extension is everything from the last dot. For example,
                // "/music/a.b/song.MP3" gives ".MP3", which fails the case-sensitive test below
                // and goes to the re-encode path.
                String extension = displaySongs.get(position).getPath().substring(displaySongs.get(position).getPath().lastIndexOf("."));

                String mimeType = getMimeType(Uri.parse(displaySongs.get(position).getPath()), mainFragment.getContext());

                // MP3 input is cut with stream copy and no re-encode. For example, loopStart 65000
                // and loopEnd 95000 give -ss 00:01:05 -t 00:00:30, and -y lets ffmpeg overwrite
                // the output.
                if (extension.endsWith(".mp3")) {

                    ffmpegArgs = new String[]{FileUtils.getFFmpegPath(context), "-i", displaySongs.get(position).getPath(), "-ss", formatDuration(LocalMusicMainFragment.loopStart), "-t", formatDuration(LocalMusicMainFragment.loopEnd - LocalMusicMainFragment.loopStart), "-acodec", "copy", "-y", outputPath};
                    Log.debug("tag", "Path : " + outputPath);
                    new MusicTrimTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // Any other format is re-encoded to mp3, written to the same outputPath.
                    convertToMp3(displaySongs.get(position).getPath(), LocalMusicMainFragment.loopStart, LocalMusicMainFragment.loopEnd);


                }
            }
        } else {
            // Reached when there is no list or the player is not running; the user sees the
            // no-audio message.
            Log.debug("DDD", "this.musicRes == null");
            Toast.makeText(context, context.getString(R.string.str_no_audio_found), Toast.LENGTH_SHORT).show();

        }
    }

    // Converts the selected range of a non-mp3 file to mp3
    public final void convertToMp3(String inputPath, long startTime, long endTime) {

        // FFmpeg command: convert audio to mp3 at 320 kbps
        ffmpegArgs = new String[]{
                FileUtils.getFFmpegPath(mainFragment.getContext()),   // ffmpeg binary path
                "-y",
                "-i", inputPath,
                "-ss", formatDuration(startTime),       // start time
                "-t", formatDuration(endTime - startTime), // duration
                "-f", "mp3",
                "-ab", "320000",                        // 320 kbps
                "-vn",                                  // no video
                outputPath                              // output file
        };

        // The task receives the argument array and path in its own fields. This relies on
        // outputPath being set already, which trimSong does before calling here.
        new MusicConvertTask(ffmpegArgs, outputPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs the ffmpeg re-encode off the UI thread. The progress dialog stays up from onPreExecute
     * until onPostExecute.
     */
    public class MusicConvertTask extends AsyncTask<Void, Void, Void> {
        public String[] ffmpegArgs;
        public String outputPath;

        public MusicConvertTask(String[] ffmpegArgs, String outputPath) {
            this.ffmpegArgs = ffmpegArgs;
            this.outputPath = outputPath;

        }

        @Override
        public Void doInBackground(Void... voids) {
            Process process = null;
            Log.debug("FROMSDDDD", "MusicConvertTask");
            try {
                // FFmpeg command run
                process = Runtime.getRuntime().exec(ffmpegArgs);

                // Read logs (progress check)
                while (!Util.isProcessCompleted(process)) {
                    // ffmpeg writes its log to stderr. The inner loop reads that stream to its end
                    // so the process does not stall on a full pipe. The outer loop repeats until
                    // Util.isProcessCompleted reports the process done.
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(process.getErrorStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        Log.info("FROMSDDDD", "line : " + line);
                    }
                }

                Log.debug("FROMSDDDD", "isProcessCompleted");
            } catch (IOException e) {
                Log.debug("FROMSDDDD", "IOException : " + e.toString());
                e.printStackTrace();
            } finally {
                Log.debug("FROMSDDDD", "finally");
                // Runs on every exit path, so the process goes to Util.destroyProcess whether exec
                // or reading succeeded or threw.
                Util.destroyProcess(process);
            }

            // Returns no result; success is judged in onPostExecute by inspecting the output file.
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Runs on the UI thread. The dialog is dismissed first, so it closes whether or
                // not the hand-off below succeeds.
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                Log.debug("SelectMusic", "Android Call ");
                // Success means the output file exists and is not empty. For example, a 30000 ms
                // loop gives seconds = 30, and Unity receives "<outputPath>?0?30". The start is 0
                // because the cut file begins at the range start.
                if (new File(outputPath).exists() && new File(outputPath).length() > 0) {
                    MyApplication.getInstance().selectedMusicPath = outputPath;
                    long time = LocalMusicMainFragment.loopEnd - LocalMusicMainFragment.loopStart;
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(time);
                    selectedIndex = 0;
                    pendingIndex = -1;
                    previousIndex = -1;
                    try {
                        // The player service's destroy is called before leaving the screen. Each
                        // attempt sits in its own try, so an exception is printed and does not
                        // stop the Unity hand-off.
                        if (getMainFragment(LocalSongAdapterNew.this).musicService != null) {
                            getMainFragment(LocalSongAdapterNew.this).musicService.destroy();
                            Log.error("onDestroy", "destroy : " + getMainFragment(LocalSongAdapterNew.this).musicService.getState());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (getMainFragment(LocalSongAdapterNew.this).musicService != null) {
                            getMainFragment(LocalSongAdapterNew.this).musicService.destroy();
                            Log.error("onDestroy", "destroy : " + getMainFragment(LocalSongAdapterNew.this).musicService.getState());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (getMainFragment(LocalSongAdapterNew.this).musicService != null) {
                            getMainFragment(LocalSongAdapterNew.this).musicService.destroy();
                            Log.error("onDestroy", "destroy : " + getMainFragment(LocalSongAdapterNew.this).musicService.getState());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (getMainFragment(LocalSongAdapterNew.this).musicService != null) {
                            getMainFragment(LocalSongAdapterNew.this).musicService.destroy();
                            Log.error("onDestroy", "destroy : " + getMainFragment(LocalSongAdapterNew.this).musicService.getState());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // launchMode picks the Unity receiver. "g" and "S" both go to Slideshow_Audio
                    // with a different button message, and "S" also stores the path as
                    // slideshowMusicPath. Any other value goes to SelectMusic. launchMode must be
                    // non-null because equals is called on it.
                    if (MyApplication.getInstance().launchMode.equals("g")) {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?" + 0 + "?" + seconds);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                    } else if (MyApplication.getInstance().launchMode.equals("S")) {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?" + 0 + "?" + seconds);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                        MyApplication.getInstance().slideshowMusicPath = outputPath;
                    } else {
                        Log.debug("SelectMusic", "Android Call ");
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", outputPath + "?" + 0 + "?" + seconds);

                    }

                    // The hosting activity is finished only after the path has been sent.
                    if (getMainFragment(LocalSongAdapterNew.this) != null) {
                        getMainFragment(LocalSongAdapterNew.this).getActivity().finish();
                    }
                } else {
                    // A missing or empty output ends here with a toast, and the activity is not
                    // finished.
                    Toast.makeText(getMainFragment(LocalSongAdapterNew.this).getContext(), "File not supported!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onPreExecute() {
            Log.debug("FROMSDDDD", "PRE");
            super.onPreExecute();
            try {
                // A new non-cancelable dialog is built on each run and stored in the shared field,
                // so the matching onPostExecute can dismiss it.
                progressDialog = new Dialog(context, R.style.MyAlertDialogStyle);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.setCancelable(false);
                progressText = (TextView) progressDialog.findViewById(R.id.progressText);
                progressText.setText(context.getString(R.string.Progressing));
                if (progressDialog != null) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the stream-copy cut. Unlike MusicConvertTask, it reads the adapter's ffmpegArgs and
     * outputPath fields directly, so those must not change between execute and completion.
     */
    public class MusicTrimTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            Process process = null;
            Log.debug("FROMSDDDD", "back");
            try {
                process = Runtime.getRuntime().exec(ffmpegArgs);
                // Uses the same stderr-draining loop as the convert task, for the same reason.
                while (!Util.isProcessCompleted(process)) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        Log.info("FROMSDDDD", "line : " + line);
                    }
                }
                Log.debug("FROMSDDDD", "isProcessCompleted");

            } catch (IOException e) {
                Log.debug("FROMSDDDD", "IOException : " + e.toString());
                e.printStackTrace();
            } finally {
                Log.debug("FROMSDDDD", "finally");
                // Always hands the process to Util.destroyProcess, even after an IOException.
                Util.destroyProcess(process);
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            Log.debug("FROMSDDDD", "PRE");
            super.onPreExecute();
            try {
                // Same dialog setup as the other tasks, and it overwrites the shared
                // progressDialog field.
                progressDialog = new Dialog(context, R.style.MyAlertDialogStyle);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.setCancelable(false);
                progressText = (TextView) progressDialog.findViewById(R.id.progressText);
                progressText.setText(context.getString(R.string.Progressing));
                if (progressDialog != null) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                Log.debug("SelectMusic", "Android Call ");
                // Same output check as the convert task. seconds is the clip length, because the
                // trimmed file starts at 0.
                if (new File(outputPath).exists() && new File(outputPath).length() > 0) {
                    MyApplication.getInstance().selectedMusicPath = outputPath;
                    long time = LocalMusicMainFragment.loopEnd - LocalMusicMainFragment.loopStart;
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(time);
                    selectedIndex = 0;
                    pendingIndex = -1;
                    previousIndex = -1;

                    // Ad gate: it needs a positive adLimit, an ad helper, and a clickCount above
                    // clickCountLimit. A count equal to the limit does not qualify. If any
                    // condition fails, the flow goes straight to the plain hand-off at the end.
                    if (MyApplication.getInstance().adLimit > 0 && MyApplication.getInstance().adHelper != null && MyApplication.getInstance().clickCount > MyApplication.getInstance().clickCountLimit) {

                        // The preference value "off", in any letter case, disables the ad step. A
                        // missing value also reads as "off".
                        if (!AdSDKPref.getInstance(getMainFragment(LocalSongAdapterNew.this).getActivity()).getString("tag_beely_story_int_back_from_whatsapp_saver", "off").equalsIgnoreCase("off")) {
                            // Ads must be globally enabled and an ad must already be loaded;
                            // otherwise the hand-off runs without an ad.
                            if (MyApplication.adsEnabled && MyApplication.getInstance().adHelper.loadedAd != null) {
                                // A preference value of "1" skips the ad. Any other value,
                                // including the default "0", lets the ad step run.
                                if (!AdSDKPref.getInstance(getMainFragment(LocalSongAdapterNew.this).getActivity()).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {


                                    // The helper receives the activity and the range 0 to seconds,
                                    // for example 0 and 30 for a 30 s clip, before it is asked to
                                    // show the ad.
                                    MyApplication.getInstance().adHelper.activity = getMainFragment(LocalSongAdapterNew.this).getActivity();

                                    MyApplication.getInstance().adHelper.startSeconds = 0;
                                    MyApplication.getInstance().adHelper.endSeconds = seconds;
                                    try {
                                        // The waiting dialog is optional: if showing it throws,
                                        // the delayed helper call still runs.
                                        adsDialog = new AdsWaitingDailog();
                                        adsDialog.show(((AppCompatActivity) getMainFragment(LocalSongAdapterNew.this).getActivity()).getSupportFragmentManager(), "adsWaitingDailog");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Handler() binds to the current looper; onPostExecute runs on
                                    // the UI thread, so the Runnable runs there after 1500 ms. It
                                    // dismisses the dialog if visible and then calls the helper
                                    // with the output path. This branch does not finish the
                                    // activity itself.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (adsDialog != null && adsDialog.isVisible()) {
                                                    adsDialog.dismiss();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            MyApplication.getInstance().adHelper.showAdThenSelectMusic(outputPath, -1, 4, -1);
                                        }
                                    }, 1500);
                                } else {
                                    // Every non-ad branch below repeats the same launchMode
                                    // dispatch and finish as the convert task.
                                    if (MyApplication.getInstance().launchMode.equals("g")) {
                                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?" + 0 + "?" + seconds);
                                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                                    } else if (MyApplication.getInstance().launchMode.equals("S")) {
                                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?" + 0 + "?" + seconds);
                                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                                        MyApplication.getInstance().slideshowMusicPath = outputPath;
                                    } else {
                                        Log.debug("SelectMusic", "Android Call ");
                                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", outputPath + "?" + 0 + "?" + seconds);

                                    }
                                    if (getMainFragment(LocalSongAdapterNew.this) != null) {
                                        getMainFragment(LocalSongAdapterNew.this).getActivity().finish();
                                    }
                                }
                            } else {
                                if (MyApplication.getInstance().launchMode.equals("g")) {
                                    UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?" + 0 + "?" + seconds);
                                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                                } else if (MyApplication.getInstance().launchMode.equals("S")) {
                                    UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?" + 0 + "?" + seconds);
                                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                                    MyApplication.getInstance().slideshowMusicPath = outputPath;
                                } else {
                                    Log.debug("SelectMusic", "Android Call ");
                                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", outputPath + "?" + 0 + "?" + seconds);

                                }
                                if (getMainFragment(LocalSongAdapterNew.this) != null) {
                                    getMainFragment(LocalSongAdapterNew.this).getActivity().finish();
                                }
                            }
                        } else {
                            if (MyApplication.getInstance().launchMode.equals("g")) {
                                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?" + 0 + "?" + seconds);
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                            } else if (MyApplication.getInstance().launchMode.equals("S")) {
                                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?" + 0 + "?" + seconds);
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                                MyApplication.getInstance().slideshowMusicPath = outputPath;
                            } else {
                                Log.debug("SelectMusic", "Android Call ");
                                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", outputPath + "?" + 0 + "?" + seconds);

                            }
                            if (getMainFragment(LocalSongAdapterNew.this) != null) {
                                getMainFragment(LocalSongAdapterNew.this).getActivity().finish();
                            }
                        }

                    } else {
                        // Ad gate not met: hand off directly.
                        if (MyApplication.getInstance().launchMode.equals("g")) {
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?" + 0 + "?" + seconds);
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                        } else if (MyApplication.getInstance().launchMode.equals("S")) {
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?" + 0 + "?" + seconds);
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                            MyApplication.getInstance().slideshowMusicPath = outputPath;
                        } else {
                            Log.debug("SelectMusic", "Android Call ");
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", outputPath + "?" + 0 + "?" + seconds);

                        }
                        if (getMainFragment(LocalSongAdapterNew.this) != null) {
                            getMainFragment(LocalSongAdapterNew.this).getActivity().finish();
                        }
                    }
                } else {
                    // A missing or empty output shows a toast, and the activity stays open.
                    Toast.makeText(getMainFragment(LocalSongAdapterNew.this).getContext(), "File not supported!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Formats milliseconds as HH:MM:SS; hours are not wrapped and leftover milliseconds are
     * dropped. For example, 3725400 gives hours 1, minutes 62 % 60 = 2, and seconds 3725 − 3720 =
     * 5, so "01:02:05". 90000000 gives "25:00:00".
     */
    public String formatDuration(long time) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(time),
                TimeUnit.MILLISECONDS.toMinutes(time) % 60,
                TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(time))
        );
    }

    /**
     * Returns the ContentResolver's MIME type for the Uri unchanged, after logging it; the value
     * can be null when the resolver knows no type.
     */
    public String getMimeType(Uri uri, Context context) {
        ContentResolver cR = context.getContentResolver();
        String type = cR.getType(uri);
        Log.error("mimeType", type);
        return type;
    }
    //-------------------------------------------------------------------------------------//

    //------------------------------------ Copy Music task -------------------------------------------//
    public void transferSong(int position) {
        // Same two preconditions as trimSong. Playback is not paused here; the service is
        // destroyed after the copy finishes.
        if (displaySongs != null && mainFragment.isPlaying()) {
            if ((LocalMusicMainFragment.loopEnd - LocalMusicMainFragment.loopStart) < 10000) {
                Toast.makeText(context, "Please select minimum 10 second sound !", Toast.LENGTH_LONG).show();
            } else {
                // Only the Uri is taken from the row. The range stays in the main fragment's
                // static fields until onPostExecute reads it.
                selectedUri = displaySongs.get(position).getUri();
                new TransferFile().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else {
            Log.debug("DDD", "this.musicRes == null");
            Toast.makeText(context, context.getString(R.string.str_no_audio_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the chosen song byte for byte into app storage. The loop range is then sent as start
     * and end seconds instead of being cut out.
     */
    public class TransferFile extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            Log.debug("FROMSDDDD", "PRE");
            super.onPreExecute();
            try {
                progressDialog = new Dialog(context, R.style.MyAlertDialogStyle);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.setCancelable(false);
                progressText = (TextView) progressDialog.findViewById(R.id.progressText);
                progressText.setText(context.getString(R.string.Progressing));
                if (progressDialog != null) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... arg0) {
            // Uses an app-specific external folder named tempSound. A single mkdir is enough
            // because getExternalFilesDir creates its own directory.
            File dir = new File(getMainFragment(LocalSongAdapterNew.this).getActivity().getExternalFilesDir(null), "tempSound");
            if (!dir.exists()) {
                dir.mkdir();
            }
            // The extension comes from the Uri's MIME type, not from the original file name; for
            // example, audio/mpeg gives mp3.
            String extention = getFileExtension(getMainFragment(LocalSongAdapterNew.this).getActivity(), selectedUri);
            Log.error("extention", extention);
            // The current time in milliseconds is used as the file name, so each copy gets a new
            // file instead of overwriting an earlier one.
            copiedFilePath = dir.getAbsolutePath() + File.separator + System.currentTimeMillis() + "." + extention;

            // try-with-resources closes the input, and copyStream closes it as well; a second
            // close of a closed stream has no effect. A failed copy is only printed, and
            // onPostExecute then checks whatever file was left.
            try (InputStream inputStream = getMainFragment(LocalSongAdapterNew.this).getActivity().getContentResolver().
                    openInputStream(selectedUri)) {
                copyStream(inputStream, new File(copiedFilePath));
                Log.error("extention", "" + new File(copiedFilePath).exists());
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                // Success means the copy exists and is not empty. For example, loopStart 65000 and
                // loopEnd 95000 give seconds 65 and endSeconds 95, so Unity receives
                // "<copiedFilePath>?65?95", the range within the full copy.
                if (new File(copiedFilePath).exists() && (new File(copiedFilePath).length() > 0)) {

                    long seconds = TimeUnit.MILLISECONDS.toSeconds(LocalMusicMainFragment.loopStart);
                    long endSeconds = TimeUnit.MILLISECONDS.toSeconds(LocalMusicMainFragment.loopEnd);
                    try {
                        // destroy is called on the player service before handing off, and any
                        // exception is printed without stopping the flow.
                        if (getMainFragment(LocalSongAdapterNew.this).musicService != null) {
                            getMainFragment(LocalSongAdapterNew.this).musicService.destroy();
                            Log.error("onDestroy", "destroy : " + getMainFragment(LocalSongAdapterNew.this).musicService.getState());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    selectedIndex = 0;
                    pendingIndex = -1;
                    previousIndex = -1;

                    // Same ad gate as MusicTrimTask. Here the helper receives the real start and
                    // end seconds and the copied file path.
                    if (MyApplication.getInstance().adLimit > 0 && MyApplication.getInstance().adHelper != null && MyApplication.getInstance().clickCount > MyApplication.getInstance().clickCountLimit) {

                        if (!AdSDKPref.getInstance(getMainFragment(LocalSongAdapterNew.this).getActivity()).getString("tag_beely_story_int_back_from_whatsapp_saver", "off").equalsIgnoreCase("off")) {
                            if (MyApplication.adsEnabled && MyApplication.getInstance().adHelper.loadedAd != null) {
                                if (!AdSDKPref.getInstance(getMainFragment(LocalSongAdapterNew.this).getActivity()).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {


                                    MyApplication.getInstance().adHelper.activity = getMainFragment(LocalSongAdapterNew.this).getActivity();

                                    MyApplication.getInstance().adHelper.startSeconds = seconds;
                                    MyApplication.getInstance().adHelper.endSeconds = endSeconds;
                                    try {
                                        adsDialog = new AdsWaitingDailog();
                                        adsDialog.show(((AppCompatActivity) getMainFragment(LocalSongAdapterNew.this).getActivity()).getSupportFragmentManager(), "adsWaitingDailog");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (adsDialog != null && adsDialog.isVisible()) {
                                                    adsDialog.dismiss();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // The helper is given the copied file, not a trimmed
                                            // one, and the range it needs was set on it above.
                                            MyApplication.getInstance().adHelper.showAdThenSelectMusic(copiedFilePath, -1, 3, -1);
                                        }
                                    }, 1500);
                                } else {
                                    if (MyApplication.getInstance().launchMode.equals("g")) {
                                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", copiedFilePath + "?" + seconds + "?" + endSeconds);
                                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                                    } else if (MyApplication.getInstance().launchMode.equals("S")) {
                                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", copiedFilePath + "?" + seconds + "?" + endSeconds);
                                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                                        MyApplication.getInstance().slideshowMusicPath = copiedFilePath;
                                    } else {
                                        Log.debug("SelectMusic", "Android Call ");
                                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", copiedFilePath + "?" + seconds + "?" + endSeconds);

                                    }
                                    if (getMainFragment(LocalSongAdapterNew.this) != null) {
                                        getMainFragment(LocalSongAdapterNew.this).getActivity().finish();
                                    }
                                }
                            } else {
                                if (MyApplication.getInstance().launchMode.equals("g")) {
                                    UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", copiedFilePath + "?" + seconds + "?" + endSeconds);
                                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                                } else if (MyApplication.getInstance().launchMode.equals("S")) {
                                    UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", copiedFilePath + "?" + seconds + "?" + endSeconds);
                                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                                    MyApplication.getInstance().slideshowMusicPath = copiedFilePath;
                                } else {
                                    Log.debug("SelectMusic", "Android Call ");
                                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", copiedFilePath + "?" + seconds + "?" + endSeconds);

                                }
                                if (getMainFragment(LocalSongAdapterNew.this) != null) {
                                    getMainFragment(LocalSongAdapterNew.this).getActivity().finish();
                                }
                            }
                        } else {
                            if (MyApplication.getInstance().launchMode.equals("g")) {
                                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", copiedFilePath + "?" + seconds + "?" + endSeconds);
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                            } else if (MyApplication.getInstance().launchMode.equals("S")) {
                                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", copiedFilePath + "?" + seconds + "?" + endSeconds);
                                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                                MyApplication.getInstance().slideshowMusicPath = copiedFilePath;
                            } else {
                                Log.debug("SelectMusic", "Android Call ");
                                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", copiedFilePath + "?" + seconds + "?" + endSeconds);

                            }
                            if (getMainFragment(LocalSongAdapterNew.this) != null) {
                                getMainFragment(LocalSongAdapterNew.this).getActivity().finish();
                            }
                        }

                    } else {
                        if (MyApplication.getInstance().launchMode.equals("g")) {
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", copiedFilePath + "?" + seconds + "?" + endSeconds);
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                        } else if (MyApplication.getInstance().launchMode.equals("S")) {
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", copiedFilePath + "?" + seconds + "?" + endSeconds);
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                            MyApplication.getInstance().slideshowMusicPath = copiedFilePath;
                        } else {
                            Log.debug("SelectMusic", "Android Call ");
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", copiedFilePath + "?" + seconds + "?" + endSeconds);

                        }
                        if (getMainFragment(LocalSongAdapterNew.this) != null) {
                            getMainFragment(LocalSongAdapterNew.this).getActivity().finish();
                        }
                    }
                } else {
                    // A missing or empty copy shows a toast, and the activity is not finished.
                    Toast.makeText(getMainFragment(LocalSongAdapterNew.this).getActivity(), "File not supported!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Copies in 1 KB chunks until read returns -1, so an empty input makes an empty file.
     * FileOutputStream creates or truncates the destination. Both streams are closed even on
     * failure, including the caller's input stream.
     */
    public static void copyStream(InputStream inputStream, File destFile) throws IOException {
        try (OutputStream os = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
        } finally {
            inputStream.close();
        }
    }

    /**
     * content Uris are resolved through the ContentResolver's MIME type and MimeTypeMap. Any other
     * scheme is treated as a file path, and the extension is read from its file URL form; for
     * example, /sdcard/a.ogg gives ogg. The Uri must carry a scheme because equals is called on
     * it, and either lookup can return null.
     */
    public static String getFileExtension(Context c, Uri uri) {

        String extension;

        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(c.getContentResolver().getType(uri));
        } else {
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        }

        return extension;
    }


    /**
     * Looks up each row's child views once when the row is inflated, so binding does not call
     * findViewById again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        /**
         * A TextView that serves as both the row's styled background and the tap target for
         * selecting the song.
         */
        public TextView rowBackground;
        public TextView durationText;
        /**
         * Its selected state marks the row as the one currently loaded in the player, and the
         * click logic branches on it.
         */
        public ImageView playIcon;
        public LinearLayout selectButton;
        public ImageView statusIcon;
        /**
         * Made visible only on the row whose song is playing.
         */
        public Indicator waveIndicator;

        public MyViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_list_music_title);
            rowBackground = view.findViewById(R.id.rowBackground);
            durationText = view.findViewById(R.id.tv_list_music_time);
            playIcon = view.findViewById(R.id.iv_add_list_play);
            selectButton = view.findViewById(R.id.btn_add_list_select);
            statusIcon = view.findViewById(R.id.img_statuse);
            waveIndicator = view.findViewById(R.id.waveIndicator);
        }
    }

}
