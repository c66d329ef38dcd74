/*
 * Lists the songs of one folder in a RecyclerView, lets the user search the whole library by
 * title, previews a song through the host fragment's player, and hands a chosen clip to the Unity
 * player. Rows read the selection and playback state from the host fragment (currentSongId,
 * startPosition, endPosition, musicPlayer) and call back into it to play, toggle and finish the
 * activity. On Android N or newer, "use" sends the original file path with start and end seconds.
 * On older versions it first cuts a temporary mp3 with ffmpeg on a background task behind a modal
 * dialog, then sends that file's path. The fields outputPath, ffmpegArgs and progressDialog carry
 * state from the trim request to the task that runs it.
 */
package app.localmusic.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.libffmpeg.FileUtils;
import com.lanmefen.international.libffmpeg.Util;
import app.media.AppFileManager;
import app.media.AppLog;
import app.model.MediaItem;
import app.music.ui.LocalMusicFragment;
import app.music.ui.SongFolderFragment;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.view.Indicator;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Rows come from filteredList; musicList holds this folder's songs and allMusic the whole library,
 * which is searched only for a non-empty query.
 */
public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Static, so every adapter instance shares these positions; a successful trim resets them to
     * 0, -1 and -1.
     */
    public static int selectedPosition = -1, previousPosition = -1, playingPosition = -1;
    /**
     * Path of the temporary mp3, set by trimSelectedMusic before either task runs; MusicTrimTask
     * reads this field when it finishes.
     */
    public String outputPath;
    /**
     * Argument vector for Runtime.exec, with the ffmpeg binary path first; no shell is involved,
     * so a path containing spaces stays one argument.
     */
    public String[] ffmpegArgs;
    /**
     * Shared by both tasks: each onPreExecute replaces it with a new dialog, and each
     * onPostExecute dismisses whichever one is stored here.
     */
    public Dialog progressDialog;
    public TextView progressMessage;
    public SongFolderFragment fragment;
    public LocalMusicFragment host;
    public Context context;
    public List<MediaItem> musicList, allMusic;
    public List<MediaItem> filteredList;

    /**
     * Both fragments must be non-null, and the host's songsByFolder must map this folder's id to a
     * list, because the constructor dereferences them at once.
     */
    public MusicListAdapter(SongFolderFragment recentTabFragment, LocalMusicFragment fragmentLocalMusic, Context context) {
        this.fragment = recentTabFragment;
        this.host = fragmentLocalMusic;
        this.context = context;
        AppLog.logDebug("EPEP", "FRG = " + ((recentTabFragment == null) ? "mFragment == null" : "mFragment != null"));
        AppLog.logDebug("EPEP", "ID = " + fragment.getFolderId());

        // The folder's songs are looked up in the host's map by the id the folder fragment
        // reports.
        musicList = host.songsByFolder.get(fragment.getFolderId());
        allMusic = host.allSongs;
        AppLog.logDebug("SongNativeAd", "Obj created fot Native Template");
        // filteredList starts as the same list object as musicList, not a copy, until the first
        // filter result replaces it.
        filteredList = musicList;

        // Glide.with binds Glide's request handling to the host fragment's lifecycle.
        com.bumptech.glide.Glide.with(this.host);
        AppLog.logDebug("EPEP", "CONS MusicDatas.size() = " + musicList.size());
    }

    /**
     * Static accessor that the inner tasks and click listeners use to reach the host fragment; it
     * returns the same object as the host field.
     */
    public static LocalMusicFragment getHost(MusicListAdapter adapter) {
        return adapter.host;
    }

    /**
     * Cuts the selected range of a song into temp.mp3 and reports it to Unity when done.
     * Preconditions are a non-null list, a preview currently playing and a range of at least 10
     * seconds. Otherwise a toast is shown and nothing else happens.
     */
    public void trimSelectedMusic(final int position) {
        AppLog.logDebug("DDD", "actionDone() called");

        if (filteredList != null && this.host.isMusicPlaying()) {
            AppLog.logDebug("DDD", "this.musicRes != null");
            // Positions are in milliseconds, so 10000 is ten seconds; for example start 5000 and
            // end 14000 gives 9000 and only shows the toast.
            if (host.endPosition - host.startPosition < 10000) {
                Toast.makeText(context, "Please select minimum 10 second sound !", Toast.LENGTH_LONG).show();
            } else {
                if (this.host != null) {
                    // Playback was found running above, so toggling here pauses the preview before
                    // the cut starts.
                    this.host.togglePlayback();
                }

                // mkdirs also creates missing parent folders under the external storage root.
                File bundleSongFolder = new File(Environment.getExternalStorageDirectory() + File.separator + MyApplication.appFolderName + File.separator + AppFileManager.tempAudioFolder);
                if (!bundleSongFolder.exists()) {
                    bundleSongFolder.mkdirs();
                }
                // The name is fixed, so each trim writes over the result of the previous one.
                outputPath = Environment.getExternalStorageDirectory() + File.separator + MyApplication.appFolderName + File.separator + AppFileManager.tempAudioFolder + File.separator + "temp.mp3";
                File mp3File = new File(outputPath);

                // Deleting first matters because the tasks judge success only by the file existing
                // with non-zero length; a leftover file would pass even if ffmpeg failed.
                if (mp3File.exists()) {
                    mp3File.delete();
                }

                // The extension keeps its dot, and a path with no dot gives an empty string. The
                // check below is case-sensitive, so "/x/song.MP3" yields ".MP3" and takes the
                // re-encoding branch.
                int dotIndex = filteredList.get(position).getPath().lastIndexOf(".");
                String ext = dotIndex >= 0 ? filteredList.get(position).getPath().substring(dotIndex) : "";

                // The looked-up type is only logged; the branch below uses the file extension.
                getMimeType(Uri.parse(filteredList.get(position).getPath()), this.host.getContext());

                // For mp3 input, "-acodec copy" copies the audio stream without re-encoding. "-ss"
                // sets the start, and "-t" takes a duration (end minus start), not an end time.
                if (ext.endsWith(".mp3")) {
                    ffmpegArgs = new String[]{FileUtils.getFfmpegPath(context),
                            "-i", filteredList.get(position).getPath(),
                            "-ss", formatTime(host.startPosition),
                            "-t", formatTime(host.endPosition - host.startPosition),
                            "-acodec", "copy", "-y", outputPath};
                    AppLog.logDebug("tag", "Path : " + outputPath);

                    // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead
                    // of waiting in the default serial queue.
                    MusicTrimTask musicTrimTask = new MusicTrimTask();
                    musicTrimTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);// It will call doInBackground() and after its done work then it will call onPostExecute()

                } else {
                    // Other formats are re-encoded; convertToMp3 writes to the outputPath already
                    // set above.
                    convertToMp3(filteredList.get(position).getPath(), host.startPosition, host.endPosition);
                }
            }
        } else {
            AppLog.logDebug("DDD", "this.musicRes == null");
            Toast.makeText(context, context.getString(R.string.first_sel_music), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Builds an ffmpeg command that re-encodes the range to mp3 at 320000 bits per second and
     * drops any video stream. It then runs the command in a MusicConvertTask. outputPath must
     * already be set; trimSelectedMusic sets it before calling here. The task gets the arguments
     * and path through its constructor and keeps them in its own fields.
     */
    public final void convertToMp3(String inputPath, long startMs, long endMs) {
        // Because "-ss" follows "-i", ffmpeg decodes from the start of the input and discards
        // audio up to the start position; "-y" overwrites any existing output.
        ffmpegArgs = new String[]{FileUtils.getFfmpegPath(host.getContext()), "-y",           // overwrite silently
                "-i", inputPath,
                "-ss", formatTime(startMs),
                "-t", formatTime(endMs - startMs),
                "-f", "mp3",
                "-ab", "320000",
                "-vn",      // no video
                outputPath
        };

        // Execute the conversion task
        MusicConvertTask musicConvertTask = new MusicConvertTask(ffmpegArgs, outputPath);
        // Runs on the parallel executor, like the mp3 branch.
        musicConvertTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Format milliseconds -> "hh:mm:ss"
    public String formatTime(long ms) {
        // Hours are not wrapped, while minutes and seconds are remainders, and leftover
        // milliseconds are dropped. For example 3725500 ms gives 1 hour, 62−60=2 minutes and
        // 3725−3720=5 seconds, so "01:02:05".
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(ms),
                TimeUnit.MILLISECONDS.toMinutes(ms)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(ms)),
                TimeUnit.MILLISECONDS.toSeconds(ms)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms))
        );
    }

    /**
     * Asks the content resolver for the URI's MIME type; the result may be null when the resolver
     * knows no type for that URI.
     */
    public String getMimeType(Uri uri, Context context) {
        String mimeType;
        ContentResolver cR = context.getContentResolver();
        mimeType = cR.getType(uri);
        AppLog.logError("mimeType", mimeType);
        return mimeType;
    }

    /**
     * Inner class, so it reads the adapter's current ffmpegArgs, outputPath, context and
     * progressDialog each time a callback runs.
     */
    @SuppressLint({"StaticFieldLeak"})
    public class MusicTrimTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            AppLog.logDebug("FROMSDDDD", "PRE");
            super.onPreExecute();
            try {
                // Runs on the UI thread before the background work. The dialog cannot be
                // cancelled, so it stays until onPostExecute dismisses it. Exceptions are only
                // printed, so the cut still starts.
                progressDialog = new Dialog(context, R.style.DialogTheme_dark);
                progressDialog.setContentView(R.layout.auto_crop_dialog);
                progressDialog.setCancelable(false);
                progressMessage = progressDialog.findViewById(R.id.tv_progress_msg);
                progressMessage.setText(context.getString(R.string.please_wait_msg));
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            AppLog.logDebug("FROMSDDDD", "back");
            Process process = null;
            try {
                // The process receives the whole argument array; a failure to start throws
                // IOException, which is caught below.
                process = Runtime.getRuntime().exec(ffmpegArgs);

                // Each pass opens a new reader and reads stderr to end of stream, which normally
                // arrives when ffmpeg closes it on exit, so the outer loop usually runs once.
                while (!Util.isProcessCompleted(process)) {
                    // Wait for the process to finish, but first read from its error stream
                    // to avoid the buffer filling up and blocking the process
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        AppLog.logInfo("FROMSDDDD", "line : " + line);
                    }
                }
                AppLog.logDebug("FROMSDDDD", "isProcessCompleted");
            } catch (IOException e) {
                AppLog.logDebug("FROMSDDDD", "IOException : " + e.toString());
                e.printStackTrace();
            } finally {
                AppLog.logDebug("FROMSDDDD", "finally");
                // Runs on success and on failure, including when exec threw and process is still
                // null.
                Util.destroyProcess(process);
            }

            // No result is returned; onPostExecute decides success from the output file alone.
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            // Runs on the UI thread once the background work has returned.
            super.onPostExecute(v);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                AppLog.logDebug("SelectMusic", "Android Call ");

                // Success means the file exists and is non-empty; the mp3 was deleted before the
                // cut, so any file here was written by this run.
                if (new File(outputPath).exists() && new File(outputPath).length() > 0) {
                    MyApplication.getInstance().cropTempPath = outputPath;
                    // Duration in whole seconds, truncated; for example start 2000 and end 15500
                    // gives 13500 ms and so 13. The message becomes "path?0?13", with start 0
                    // because the cut file begins at the clip's start.
                    long endInterval = TimeUnit.MILLISECONDS.toSeconds(getHost(MusicListAdapter.this).endPosition - getHost(MusicListAdapter.this).startPosition);
                    // mediaType picks which Unity object and method receive the path; "g" and "S"
                    // also send a button message, and any other value goes to "SelectMusic".
                    if (MyApplication.getInstance().mediaType.equals("g")) {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?0" + "?" + endInterval);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                    } else {
                        if (MyApplication.getInstance().mediaType.equals("S")) {
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?0" + "?" + endInterval);
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                            MyApplication.getInstance().particleDetails = outputPath;
                        } else {
                            AppLog.logDebug("SelectMusic", "Android Call ");
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", outputPath + "?0" + "?" + endInterval);

                        }
                    }
                    // Clears the shared static positions before the activity closes.
                    selectedPosition = 0;
                    playingPosition = -1;
                    previousPosition = -1;
                    // Finishing the host's activity closes the picker after Unity has the path.
                    if (getHost(MusicListAdapter.this) != null) {
                        getHost(MusicListAdapter.this).getActivity().finish();
                    }
                } else {
                    // Shown when ffmpeg produced no file or an empty one.
                    Toast.makeText(getHost(MusicListAdapter.this).getContext(), "File not supported!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Sends the original file with start and end in absolute seconds, with no cutting. This
     * differs from the tasks, which send 0 and a duration. For example start 5400 and end 20900
     * gives "path?5?20". It has the same preconditions as trimSelectedMusic: a non-null list, a
     * preview playing and at least 10 seconds.
     */
    public void sendMusicToUnity(final int position) {
        if (filteredList != null && this.host.isMusicPlaying()) {
            if (host.endPosition - host.startPosition < 10000) {
                Toast.makeText(context, "Please select minimum 10 second sound !", Toast.LENGTH_LONG).show();
            } else {
                if (this.host != null) {
                    this.host.togglePlayback();
                }
                // Here cropTempPath receives the song title, whereas the trim tasks store a file
                // path.
                MyApplication.getInstance().cropTempPath = filteredList.get(position).getTitle();
                // Both values are truncated to whole seconds, so 5999 ms becomes 5.
                long startInterval = TimeUnit.MILLISECONDS.toSeconds(host.startPosition);
                long endInterval = TimeUnit.MILLISECONDS.toSeconds(host.endPosition);
                if (MyApplication.getInstance().mediaType.equals("g")) {
                    UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", filteredList.get(position).getPath() + "?" + startInterval + "?" + endInterval);
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                } else {
                    if (MyApplication.getInstance().mediaType.equals("S")) {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", filteredList.get(position).getPath() + "?" + startInterval + "?" + endInterval);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                        MyApplication.getInstance().particleDetails = filteredList.get(position).getPath();
                    } else {
                        AppLog.logDebug("SelectMusic", "Android Call ");
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", filteredList.get(position).getPath() + "?" + startInterval + "?" + endInterval);

                    }
                }

                // Stopping is wrapped so that any exception is only printed and the activity still
                // finishes below.
                try {
                    if (this.host.musicPlayer != null) {
                        this.host.musicPlayer.stop();
                        AppLog.logError("onDestroy", "destroy : " + this.host.musicPlayer.isPlaying());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (this.host != null) {
                    this.host.getActivity().finish();
                }
            }
        } else {
            AppLog.logDebug("DDD", "this.musicRes == null");
            Toast.makeText(context, context.getString(R.string.first_sel_music), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * The count comes from filteredList, so search results decide the number of rows; the log
     * reports the folder's size.
     */
    @Override
    public int getItemCount() {
        AppLog.logDebug("EPEP", "MusicDatas.size() = " + musicList.size());
        return filteredList.size();
    }

    /**
     * Returns a new Filter on each call. Android runs performFiltering on a worker thread and
     * publishResults on the UI thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressLint("DefaultLocale")
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<MediaItem> results;
                // An empty query restores this folder's list itself, not a copy.
                if (charString.isEmpty()) {
                    results = musicList;
                } else {
                    List<MediaItem> matches = new ArrayList<>();
                    // A non-empty query searches the whole library, not just this folder: "love"
                    // matches the title "Lovely Day" from any folder, because both sides are
                    // lowercased for a substring test.
                    for (MediaItem item : allMusic) {
                        if (item.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            matches.add(item);
                        }
                    }
                    results = matches;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast requires an ArrayList; for an empty query the value is musicList
                // itself, so that list must be an ArrayList too.
                filteredList = (ArrayList<MediaItem>) filterResults.values;
                // Rebinds every row, so each row's highlight is recomputed against the new list.
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MusicViewHolder mHolder = (MusicViewHolder) holder;
        final MediaItem item = filteredList.get(position);
        // Duration in milliseconds shown as hh:mm:ss; for example 215000 becomes "00:03:35".
        mHolder.durationText.setText(formatTime(item.getDuration()));
        mHolder.nameText.setText(item.getTitle());

        // Ad placeholder rows keep the title and duration but get no selection styling, and their
        // row taps do nothing.
        if (!item.isAdPlaceholder()) {
            // An id of 0 means no current song; on tab 0 the first row of filteredList becomes
            // current, so after a search that is the first match.
            if (fragment.getTabIndex() == 0 && this.host.currentSongId == 0) {
                this.host.currentSongId = filteredList.get(0).getId();
            }
            // The thumbnail's selected flag records which style a row has; the row click listener
            // reads it to tell a replay from a new song.
            if (this.host.currentSongId != filteredList.get(position).getId()) {
                mHolder.thumbView.setSelected(false);
                AppLog.logDebug("checkkkkk", "setSelected(false)");

                mHolder.useButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                mHolder.playPauseView.setImageResource(R.drawable.ic_icon_play);
                mHolder.thumbView.setImageResource(R.drawable.icon_song_thumb);
                mHolder.progressIndicator.setVisibility(View.GONE);
            } else {
                AppLog.logDebug("checkkkkk", "setSelected(true)");

                mHolder.useButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
                mHolder.playPauseView.setImageResource(R.drawable.ic_icon_pause_white);
                mHolder.thumbView.setImageResource(R.drawable.icon_ringtone_thumb_select);
                mHolder.thumbView.setSelected(true);
                mHolder.progressIndicator.setVisibility(View.VISIBLE);
            }
        }


        // The listener captures the bind-time position, which indexes filteredList when the button
        // is pressed.
        mHolder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VERSION_CODES.N is API level 24; newer devices send offsets into the original
                // file, and older ones cut a temporary mp3 with ffmpeg first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sendMusicToUnity(position);

                } else {
                    trimSelectedMusic(position);

                }
            }
        });

        mHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!item.isAdPlaceholder()) {
                    // For the row already selected, playback is toggled, and the row is restyled
                    // from the playing state that results.
                    if (mHolder.thumbView.isSelected()) { // if song is already played ?
                        getHost(MusicListAdapter.this).togglePlayback();
                        if (getHost(MusicListAdapter.this).isMusicPlaying()) {
                            mHolder.playPauseView.setImageResource(R.drawable.ic_icon_pause_white);
                            mHolder.useButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
                            mHolder.thumbView.setImageResource(R.drawable.icon_ringtone_thumb_select);
                            mHolder.progressIndicator.setVisibility(View.VISIBLE);
                        } else {
                            mHolder.useButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                            mHolder.playPauseView.setImageResource(R.drawable.ic_icon_play);
                            mHolder.thumbView.setImageResource(R.drawable.icon_song_thumb);
                            mHolder.progressIndicator.setVisibility(View.GONE);
                        }
                    } else {// if different song played ?
                        mHolder.thumbView.setSelected(true);
                        // On the current tab, tapping the row at the host's currentSongIndex only
                        // restyles it (selected button, play icon, indicator shown) and returns
                        // without starting playback.
                        if (LocalMusicFragment.currentTabIndex == fragment.getTabIndex()) {
                            AppLog.logDebug("DDDUUUUU", "vvvvvvvvvvv");
                            if (LocalMusicFragment.currentSongIndex == position) {
                                AppLog.logDebug("DDDUUUUU", "vvvvvvvvvvv1111");
                                mHolder.thumbView.setSelected(true);

                                mHolder.useButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
                                mHolder.playPauseView.setImageResource(R.drawable.ic_icon_play);
                                mHolder.thumbView.setImageResource(R.drawable.icon_song_thumb);
                                mHolder.progressIndicator.setVisibility(View.VISIBLE);
                                return;
                            }
                        }
                        // Otherwise the host clears its selected UI and plays this song; rebinding
                        // all rows then styles each one from currentSongId.
                        getHost(MusicListAdapter.this).resetSelectedItemUi();
                        getHost(MusicListAdapter.this).playSong(filteredList.get(position), position);
                        notifyDataSetChanged();
                    }
                }
            }
        });


    }


    /**
     * Inflates with the parent for layout parameters but without attaching; on an exception it
     * returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        try {
            AppLog.logDebug("EPEP", "onCreateViewHolder()");
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_local_music_item, parent, false);
            return new MusicViewHolder(view);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;

    }


    /**
     * Looks up the row's views once per holder, so binding only sets text, images and listeners.
     */
    public static class MusicViewHolder extends RecyclerView.ViewHolder {

        /**
         * The "use" control is a TextView that works as a button; its background switches between
         * the normal and selected drawables.
         */
        public TextView nameText, useButton, durationText;
        public ImageView playPauseView, thumbView;
        public Indicator progressIndicator;
        public LinearLayout contentLayout;

        public MusicViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvMusicName);
            useButton = itemView.findViewById(R.id.tvUseMusic);
            durationText = itemView.findViewById(R.id.tvMusicEndTime);
            thumbView = itemView.findViewById(R.id.image_content);
            contentLayout = itemView.findViewById(R.id.image_layout);
            playPauseView = itemView.findViewById(R.id.ivPopularPlayPause);
            progressIndicator = itemView.findViewById(R.id.indicator);
        }
    }

    /**
     * Same flow as MusicTrimTask, but it runs the arguments and output path passed to its
     * constructor rather than the adapter's fields. It still shares the adapter's progressDialog.
     * On success it also stops the host's player before finishing.
     */
    public class MusicConvertTask extends AsyncTask<Void, Void, Void> {
        /**
         * These fields hide the adapter fields of the same names, so code in this task uses the
         * values given to the constructor.
         */
        public String[] ffmpegArgs;
        public String outputPath;

        public MusicConvertTask(String[] ffmpegArgs, String outputPath) {
            this.ffmpegArgs = ffmpegArgs;
            this.outputPath = outputPath;
        }

        @Override
        public void onPreExecute() {
            AppLog.logDebug("FROMSDDDD", "PRE");
            super.onPreExecute();
            try {
                // Replaces the adapter's shared dialog, which onPostExecute later dismisses.
                progressDialog = new Dialog(context, R.style.DialogTheme_dark);
                progressDialog.setContentView(R.layout.auto_crop_dialog);
                progressDialog.setCancelable(false);
                progressMessage = progressDialog.findViewById(R.id.tv_progress_msg);
                progressMessage.setText(context.getString(R.string.please_wait_msg));
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {
            AppLog.logDebug("FROMSDDDD", "MusicConvertTask");
            Process process = null;
            try {
                // Runs the re-encoding command; stderr is read to its end as in MusicTrimTask.
                process = Runtime.getRuntime().exec(ffmpegArgs);

                while (!Util.isProcessCompleted(process)) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        AppLog.logInfo("FROMSDDDD", "line : " + line);
                    }
                }
                AppLog.logDebug("FROMSDDDD", "isProcessCompleted");
            } catch (IOException e) {
                // After an IOException the task still returns normally; onPostExecute then sees no
                // usable file.
                AppLog.logDebug("FROMSDDDD", "IOException : " + e.toString());
                e.printStackTrace();
            } finally {
                AppLog.logDebug("FROMSDDDD", "finally");
                Util.destroyProcess(process);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            super.onPostExecute(v);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                AppLog.logDebug("SelectMusic", "Android Call ");

                // Checks this task's own outputPath, the value passed to the constructor.
                if (new File(outputPath).exists() && new File(outputPath).length() > 0) {
                    MyApplication.getInstance().cropTempPath = outputPath;
                    // Duration in whole seconds, sent after a start of 0 because the new file
                    // begins at the clip's start.
                    long endInterval = TimeUnit.MILLISECONDS.toSeconds(getHost(MusicListAdapter.this).endPosition - getHost(MusicListAdapter.this).startPosition);
                    if (MyApplication.getInstance().mediaType.equals("g")) {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?0" + "?" + endInterval);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                    } else {
                        if (MyApplication.getInstance().mediaType.equals("S")) {
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?0" + "?" + endInterval);
                            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                            MyApplication.getInstance().particleDetails = outputPath;
                        } else {
                            AppLog.logDebug("SelectMusic", "Android Call ");
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", outputPath + "?0" + "?" + endInterval);

                        }
                    }
                    selectedPosition = 0;
                    playingPosition = -1;
                    previousPosition = -1;
                    // Stops the preview player before the activity closes; any exception is only
                    // printed, so finishing still happens.
                    try {
                        if (getHost(MusicListAdapter.this).musicPlayer != null) {
                            getHost(MusicListAdapter.this).musicPlayer.stop();
                            AppLog.logError("onDestroy", "destroy : " + getHost(MusicListAdapter.this).musicPlayer.isPlaying());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (getHost(MusicListAdapter.this).musicPlayer != null) {
                            getHost(MusicListAdapter.this).musicPlayer.stop();
                            AppLog.logError("onDestroy", "destroy : " + getHost(MusicListAdapter.this).musicPlayer.isPlaying());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (getHost(MusicListAdapter.this).musicPlayer != null) {
                            getHost(MusicListAdapter.this).musicPlayer.stop();
                            AppLog.logError("onDestroy", "destroy : " + getHost(MusicListAdapter.this).musicPlayer.isPlaying());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        if (getHost(MusicListAdapter.this).musicPlayer != null) {
                            getHost(MusicListAdapter.this).musicPlayer.stop();
                            AppLog.logError("onDestroy", "destroy : " + getHost(MusicListAdapter.this).musicPlayer.isPlaying());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Closes the picker once Unity has the converted file's path.
                    if (getHost(MusicListAdapter.this) != null) {
                        getHost(MusicListAdapter.this).getActivity().finish();
                    }
                } else {
                    // Shown when the conversion produced no file or an empty one.
                    Toast.makeText(getHost(MusicListAdapter.this).getContext(), "File not supported!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
