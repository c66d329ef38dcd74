/*
 * A RecyclerView adapter that lists the songs of one folder tab, filters them by title, previews a
 * tapped song, and hands the chosen song to the Unity player. The folder's list comes from the
 * pager activity's songsByFolder map. filteredMusicDatas holds the rows actually shown, and every
 * click position indexes into it. Row selection is driven by the activity's static currentSong id,
 * and the trim window is driven by its static lastPosition and duration. The use button either
 * sends the path with a start and end second straight to Unity, or first runs ffmpeg in an
 * AsyncTask that writes a temp file and then sends that file and finishes the activity.
 */
package app.localmusic.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import app.music.ui.LocalSongFolderFragment;
import app.media.AppFileManager;
import app.media.AppLog;
import app.model.MediaItem;

import com.lanmefen.international.activityinternational.LocalMusicPagerActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LocalMusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public Context context;
    /**
     * The folder's own song list. An empty search query restores this exact list reference, not a
     * copy.
     */
    public List<MediaItem> musicDatas;
    public LocalMusicPagerActivity activity;
    public LocalSongFolderFragment fragment;

    public Dialog progressDialog;
    public TextView progressText;
    public com.bumptech.glide.RequestManager glideRequests;
    /**
     * The list the RecyclerView currently shows. It starts as the same reference as musicDatas and
     * is replaced by publishResults, so positions from binding and clicks are positions in this
     * list.
     */
    public List<MediaItem> filteredMusicDatas;
    /**
     * Filled by trimMusic or convertAndTrim before a task is started. CutMusicTask reads it on its
     * background thread, so it must be assigned before executeOnExecutor is called.
     */
    public String[] ffmpegCommand;
    /**
     * Every song across all folders. A non-empty search scans this list, so results can include
     * songs from other folder tabs.
     */
    public List<MediaItem> allMusicDatas;
    /**
     * Assigned only in trimMusic. convertAndTrim and both tasks read it, so they depend on
     * trimMusic having run first.
     */
    public String outputPath;

    /**
     * Static selection indices shared by every adapter instance. In this class they are only
     * written when a trim task finishes: selectedPosition becomes 0 and the other two become -1.
     */
    public static int selectedPosition = -1;
    public static int lastSelectedPosition = -1;
    public static int pendingPosition = -1;

    /**
     * The fragment must be non-null because its folder id is read right away. The map must also
     * hold a list for that id, because the list's size is logged before the constructor returns.
     */
    public LocalMusicAdapter(LocalSongFolderFragment frg, LocalMusicPagerActivity localMusicContactsActivity, Context context) {
        this.fragment = frg;
        activity = localMusicContactsActivity;
        this.context = context;
        AppLog.logDebug("EPEP", "FRG = " + (this.fragment == null ? "mFragment == null" : "mFragment != null"));
        AppLog.logDebug("EPEP", "ID = " + frg.getFolderId());
        musicDatas = activity.songsByFolder.get(frg.getFolderId());
        allMusicDatas = activity.songs;
        AppLog.logDebug("SongNativeAd", "Obj created fot Native Template");


        filteredMusicDatas = musicDatas;
        // Glide.with(activity) ties image requests to the activity's lifecycle, so thumbnail loads
        // stop when the activity is destroyed.
        this.glideRequests = com.bumptech.glide.Glide.with(activity);
        AppLog.logDebug("EPEP", "CONS MusicDatas.size() = " + musicDatas.size());
    }

    /**
     * Static accessor that the anonymous click listeners use to reach the pager activity.
     */
    public static LocalMusicPagerActivity getActivity(LocalMusicAdapter adapter) {
        return adapter.activity;
    }

    /**
     * Validates the selected window, prepares an empty temp output file path, then picks a path by
     * extension. mp3 files are stream-copied by CutMusicTask, and everything else is re-encoded
     * through convertAndTrim. Both paths end in a task's onPostExecute, which checks the file and
     * notifies Unity. If the player is not playing, or the list is null, it only shows a toast.
     */
    public void trimMusic(int position) {
        AppLog.logDebug("DDD", "actionDone() called");

        if (filteredMusicDatas != null && activity.isPlayerPlaying()) {
            AppLog.logDebug("DDD", "this.musicRes != null");

            // The window runs from the playback position to the end of the track, in milliseconds.
            // For example, duration 45000 and lastPosition 40000 give 5000, which is below 10000,
            // so the toast is shown and nothing is trimmed.
            long selectedDuration = LocalMusicPagerActivity.duration - LocalMusicPagerActivity.lastPosition;
            if (selectedDuration < 10000) {
                Toast.makeText(context, "Please select minimum 10 second sound !", Toast.LENGTH_LONG).show();
                return;
            }

            String videosFolderPath = Environment.getExternalStorageDirectory() + File.separator + MyApplication.appFolderName + File.separator + AppFileManager.tempAudioFolder;
            File videosFolder = new File(videosFolderPath);
            // mkdirs creates any missing parent folders under external storage.
            if (!videosFolder.exists()) videosFolder.mkdirs();

            outputPath = Environment.getExternalStorageDirectory() + File.separator + MyApplication.appFolderName + File.separator + AppFileManager.tempAudioFolder + File.separator + "temp.mp3";

            File outputFile = new File(outputPath);
            // Any earlier temp.mp3 is removed so that the exists and non-empty check after ffmpeg
            // runs can only pass for output from this run.
            if (outputFile.exists())
                outputFile.delete();


            // The extension is taken from the last dot in the whole path. A path with no dot gives
            // an empty string, and a dot only in a folder name gives text that does not end in
            // .mp3. Both cases take the re-encode branch.
            int dotIndex = filteredMusicDatas.get(position).getPath().lastIndexOf(".");
            String currentFileExtension = dotIndex >= 0 ? filteredMusicDatas.get(position).getPath().substring(dotIndex) : "";
            getMimeType(Uri.parse(filteredMusicDatas.get(position).getPath()), activity);

            if (currentFileExtension.endsWith(".mp3")) {
                // mp3 sources are cut without re-encoding
                ffmpegCommand = new String[]{
                        FileUtils.getFfmpegPath(context), "-i", filteredMusicDatas.get(position).getPath(), "-ss", formatTime(LocalMusicPagerActivity.lastPosition), "-t", formatTime(LocalMusicPagerActivity.duration - LocalMusicPagerActivity.lastPosition), "-acodec", "copy", "-y", outputPath};

                AppLog.logDebug("tag", "Path : " + outputPath);

                // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queuing behind
                // other AsyncTasks on the default serial executor.
                new CutMusicTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                convertAndTrim(filteredMusicDatas.get(position).getPath(), LocalMusicPagerActivity.lastPosition, LocalMusicPagerActivity.duration);
            }
        } else {
            AppLog.logDebug("DDD", "this.musicRes == null");
            Toast.makeText(context, context.getString(R.string.first_sel_music), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Builds an ffmpeg command that seeks to the start, keeps durationMs minus lastPositionMs,
     * forces mp3 output at a 320000 bit/s bitrate, and drops any video stream with -vn. The -y
     * flag overwrites outputPath. The command and path are passed into the task's constructor, so
     * later changes to the fields do not affect a running task.
     */
    public final void convertAndTrim(String selectedAudioPath, long lastPositionMs, long durationMs) {
        ffmpegCommand = new String[]{FileUtils.getFfmpegPath(activity), "-y", "-i", selectedAudioPath, "-ss", formatTime(lastPositionMs), "-t", formatTime(durationMs - lastPositionMs), "-f", "mp3", "-ab", "320000", "-vn", outputPath};
        new ConvertMusicTask(ffmpegCommand, outputPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Formats milliseconds as zero-padded hours:minutes:seconds, dropping the milliseconds. For
     * example, 3725500 ms gives 1 hour, 62 minus 60 = 2 minutes, and 3725 minus 3720 = 5 seconds,
     * which is "01:02:05". Hours are not capped at 24, and ffmpeg's -ss and -t therefore work in
     * whole seconds.
     */
    public String formatTime(long millis) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis), TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Asks the ContentResolver for the uri's MIME type, logs it, and returns it. getType returns
     * null when the type is not known.
     */
    public String getMimeType(Uri uri, Context context) {

        String mimeType = context.getContentResolver().getType(uri);

        AppLog.logError("mimeType", mimeType);
        return mimeType;
    }


    /**
     * The direct path, used on Android N and newer. It applies the same playing and 10-second
     * checks as trimMusic, then sends the original file path to Unity with the window in whole
     * seconds. Afterwards it stops the preview player and closes the activity.
     */
    public void sendSelectedMusicToUnity(int position) {


        if (filteredMusicDatas != null && activity.isPlayerPlaying()) {

            long selectedDuration = LocalMusicPagerActivity.duration - LocalMusicPagerActivity.lastPosition;
            if (selectedDuration < 10000) {
                Toast.makeText(context, "Please select minimum 10 second sound !", Toast.LENGTH_LONG).show();
                return;
            }

            // Seconds are truncated, not rounded. For example, lastPosition 12500 and duration
            // 42900 produce the message "path?12?42".
            long startTime = TimeUnit.MILLISECONDS.toSeconds(LocalMusicPagerActivity.lastPosition);
            long endTime = TimeUnit.MILLISECONDS.toSeconds(LocalMusicPagerActivity.duration);

            // Unity expects "path?startSeconds?endSeconds"
            if (MyApplication.getInstance().mediaType.equals("g")) {


                // For mediaType "g", the path goes to the Slideshow_Audio object and a second
                // message switches on the grid sound button. "S" sends only the path message, and
                // any other value sends it to the SelectMusic object instead.
                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", filteredMusicDatas.get(position).getPath() + "?" + startTime + "?" + endTime);
                UnityPlayer.UnitySendMessage(
                        "LoadSlideshowBundle",
                        "GridsoundButtonManage",
                        "true"
                );

            } else if (MyApplication.getInstance().mediaType.equals("S")) {

                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", filteredMusicDatas.get(position).getPath() + "?" + startTime + "?" + endTime);

            } else {
                AppLog.logDebug("SelectMusic", "Android Call ");
                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", filteredMusicDatas.get(position).getPath() + "?" + startTime + "?" + endTime);

            }

            // The preview player is stopped before the activity finishes. A failure here is caught
            // so that finish still runs.
            try {
                if (activity.player != null) {
                    activity.player.stop();
                    AppLog.logError("onDestroy", "destroy : " + activity.player.isPlaying());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (activity != null)
                activity.finish();

        } else {
            AppLog.logDebug("DDD", "this.musicRes == null");
            Toast.makeText(context, context.getString(R.string.first_sel_music), Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Returns the size of the shown list, while the log reports the folder list's size. The two
     * differ while a search is active.
     */
    @Override
    public int getItemCount() {
        AppLog.logDebug("EPEP", "MusicDatas.size() = " + musicDatas.size());
        return filteredMusicDatas.size();
    }

    @Override
    public Filter getFilter() {
        // performFiltering runs on a Filter worker thread and only builds a list. publishResults
        // runs on the UI thread, where the shown list is swapped and every row is rebound.
        return new Filter() {
            @SuppressLint("DefaultLocale")
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();

                List<MediaItem> filteredList;
                if (charString.isEmpty()) {
                    // An empty query returns the folder list, not all songs.
                    filteredList = musicDatas;
                } else {
                    filteredList = new ArrayList<>();
                    for (MediaItem musicData : allMusicDatas) {
                        // The match is a case-insensitive substring test on the title. For
                        // example, the query "Love" matches "lovely day".
                        if (musicData.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(musicData);
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                filteredMusicDatas = (ArrayList<MediaItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Binds one row. A row counts as selected when its id equals the activity's static
     * currentSong, and that selected state on thumbImage is the flag the row click handler reads
     * back. Both branches set every icon because holders are recycled, so a reused row would
     * otherwise keep the previous song's selected look.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final MusicViewHolder holder = (MusicViewHolder) viewHolder;
        final MediaItem item = filteredMusicDatas.get(position);

        holder.endTimeText.setText(formatTime(item.getDuration()));
        // Search rows show a search icon, a search background and a fixed label, and they skip the
        // selection styling below.
        if (item.isSearch()) {
            glideRequests.load(R.drawable.icon_search_24dp).into(holder.thumbImage);
            holder.thumbImage.setBackground(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.search_background));
            holder.nameText.setText("Search");
        } else {
            holder.nameText.setText(item.getTitle());
        }

        if (!item.isSearch()) {
            // On the first tab, when no song is current yet (id 0), the first shown song becomes
            // current, so the top row appears selected.
            if (fragment.getTabIndex() == 0 && LocalMusicPagerActivity.currentSong == 0) {
                LocalMusicPagerActivity.currentSong = filteredMusicDatas.get(0).getId();
            }
            if (LocalMusicPagerActivity.currentSong != filteredMusicDatas.get(position).getId()) {
                holder.thumbImage.setSelected(false);
                AppLog.logDebug("checkkkkk", "setSelected(false)");
                holder.useButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                holder.playPauseImage.setImageResource(R.drawable.ic_icon_play);
                holder.thumbImage.setImageResource(R.drawable.icon_song_thumb);
            } else {
                AppLog.logDebug("checkkkkk", "setSelected(true)");
                holder.useButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ringtone_icon_background_selected));
                holder.playPauseImage.setImageResource(R.drawable.ic_icon_pause_white);
                holder.thumbImage.setImageResource(R.drawable.icon_song_thumb_select);
                holder.thumbImage.setSelected(true);
            }
        }

        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // If no Unity activity exists yet, the main Unity activity is started with
                // NEW_TASK and CLEAR_TOP, this activity is finished, and the song is not sent. If
                // starting it throws, the code falls through and sends the song anyway.
                if (MyApplication.getInstance().unityPlayerActivity == null) {
                    try {
                        Intent i = new Intent(getActivity(LocalMusicAdapter.this).getApplicationContext(), MainUnityPlayerActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getActivity(LocalMusicAdapter.this).startActivity(i);
                        getActivity(LocalMusicAdapter.this).finish();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // API 24 and newer pass the original file and time range to Unity. Older versions
                // trim the file with ffmpeg first and send the trimmed copy.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    sendSelectedMusicToUnity(position);
                } else {
                    trimMusic(position);
                }


            }
        });
        // Tapping the selected row toggles playback and sets the icons from the resulting player
        // state. Tapping another row selects it and asks the activity to play it.
        holder.layoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!item.isSearch()) {
                    if (holder.thumbImage.isSelected()) {
                        getActivity(LocalMusicAdapter.this).togglePlayback();
                        if (getActivity(LocalMusicAdapter.this).isPlayerPlaying()) {
                            holder.playPauseImage.setImageResource(R.drawable.ic_icon_pause_white);
                            holder.thumbImage.setImageResource(R.drawable.icon_song_thumb_select);
                        } else {
                            holder.playPauseImage.setImageResource(R.drawable.ic_icon_play);
                            holder.thumbImage.setImageResource(R.drawable.icon_song_thumb);
                        }
                    } else {
                        holder.thumbImage.setSelected(true);
                        // This case covers the activity's recorded selection matching this row, on
                        // this tab, while the thumb was not marked selected. The row is restyled
                        // as selected but paused, and the method returns without restarting the
                        // song.
                        if (LocalMusicPagerActivity.selectedFolderIndex == fragment.getTabIndex()) {
                            AppLog.logDebug("DDDUUUUU", "vvvvvvvvvvv");
                            if (LocalMusicPagerActivity.selectedItemIndex == position) {
                                AppLog.logDebug("DDDUUUUU", "vvvvvvvvvvv1111");

                                holder.thumbImage.setSelected(true);
                                holder.useButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ringtone_icon_background_selected));
                                holder.playPauseImage.setImageResource(R.drawable.ic_icon_play);
                                holder.thumbImage.setImageResource(R.drawable.icon_song_thumb);

                                return;
                            }
                        }

                        // The old playing row's view is reset before the new song is selected.
                        // notifyDataSetChanged then rebinds every row from the updated
                        // currentSong.
                        getActivity(LocalMusicAdapter.this).resetPlayingItemView();
                        getActivity(LocalMusicAdapter.this).selectSong(filteredMusicDatas.get(position), position);
                        notifyDataSetChanged();

                    }
                }
            }
        });
    }

    /**
     * Inflates the row with attachToRoot false, because the RecyclerView attaches the view itself.
     * If inflation throws, null is returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        try {
            AppLog.logDebug("EPEP", "onCreateViewHolder()");
            View viewx = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_local_music_item, viewGroup, false);



            return new MusicViewHolder(viewx);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }



    /**
     * Looks up the row's views once, when the holder is created, so binding does not search the
     * view tree again.
     */
    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layoutContainer;
        public ImageView thumbImage;

        public ImageView playPauseImage;
        public TextView nameText;
        public TextView useButton;
        public TextView endTimeText;

        public MusicViewHolder(View itemView) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.tvMusicName);
            this.useButton = itemView.findViewById(R.id.tvUseMusic);
            this.endTimeText = itemView.findViewById(R.id.tvMusicEndTime);
            this.thumbImage = itemView.findViewById(R.id.image_content);
            this.layoutContainer = itemView.findViewById(R.id.image_layout);
            this.playPauseImage = itemView.findViewById(R.id.ivPopularPlayPause);
        }
    }


    /**
     * Runs the stream-copy ffmpeg command that trimMusic stored in ffmpegCommand. It shares the
     * adapter's progressDialog and outputPath fields with ConvertMusicTask.
     */
    public class CutMusicTask extends AsyncTask<Void, Void, Void> {

        /**
         * Runs on the UI thread before doInBackground. It shows a non-cancelable wait dialog so
         * the user cannot act while ffmpeg runs.
         */
        @Override
        public void onPreExecute() {
            AppLog.logDebug("FROMSDDDD", "PRE");
            super.onPreExecute();
            try {
                progressDialog = new Dialog(context, R.style.DialogTheme_dark);
                progressDialog.setContentView(R.layout.auto_crop_dialog);
                progressDialog.setCancelable(false);
                progressText = progressDialog.findViewById(R.id.tv_progress_msg);
                progressText.setText(context.getString(R.string.please_wait_msg));
                if (progressDialog != null && !progressDialog.isShowing())
                    progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread after ffmpeg exits. Only a file that exists and is non-empty is
         * treated as success. Otherwise a toast is shown and the activity stays open.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();


                AppLog.logDebug("SelectMusic", "Android Call ");

                try {

                    if (new File(outputPath).exists() && new File(outputPath).length() > 0) {

                        // The trimmed file starts at zero, so the message carries 0 as its first
                        // number and the window length in seconds as its second. For example,
                        // duration 42000 and lastPosition 12000 give "temp.mp3?0?30".
                        long lonsec = activity.duration - activity.lastPosition;

                        long startTime = TimeUnit.MILLISECONDS.toSeconds(lonsec);
                        long endTime = TimeUnit.MILLISECONDS.toSeconds(0);
                        // The routing by mediaType matches sendSelectedMusicToUnity, but here the
                        // trimmed temp file is sent instead of the original path.
                        if (MyApplication.getInstance().mediaType.equals("g")) {

                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?" + endTime + "?" + startTime);

                            UnityPlayer.UnitySendMessage(
                                    "LoadSlideshowBundle",
                                    "GridsoundButtonManage",
                                    "true"
                            );

                        } else if (MyApplication.getInstance().mediaType.equals("S")) {
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?" + endTime + "?" + startTime);

                        } else {
                            AppLog.logDebug("SelectMusic", "Android Call ");
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", outputPath + "?" + endTime + "?" + startTime);

                        }

                        // The static selection indices are reset so that the next adapter starts
                        // with no pending selection.
                        selectedPosition = 0;
                        pendingPosition = -1;
                        lastSelectedPosition = -1;

                        if (activity != null)
                            activity.finish();

                    } else {
                        Toast.makeText((Activity) activity, "File not supported!", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Runs ffmpeg as a child process from the argument array, with no shell, and blocks this
         * worker thread until Util.isProcessCompleted reports that it finished. The finally block
         * passes the process to Util.destroyProcess even when exec or reading throws.
         */
        @Override
        public Void doInBackground(Void... params) {

            AppLog.logDebug("FROMSDDDD", "back");
            Process ffmpeg = null;

            try {

                ffmpeg = Runtime.getRuntime().exec(ffmpegCommand);


                while (!Util.isProcessCompleted(ffmpeg)) {
                    // ffmpeg writes its log to stderr. Reading that stream until it ends keeps the
                    // pipe from filling up, which would otherwise stall the child process. The
                    // lines are only logged.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(ffmpeg.getErrorStream()));

                    String line ;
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
                Util.destroyProcess(ffmpeg);
            }


            return null;
        }

    }




    /**
     * Runs the re-encode command with its own copies of the command and output path, taken at
     * construction. After a successful run it also stops the preview player before closing the
     * activity.
     */
    public class ConvertMusicTask extends AsyncTask<Void, Void, Void> {

        public String[] commandArgs;
        public String outputFile;

        public ConvertMusicTask(String[] commandArgs, String outputFile) {
            this.commandArgs = commandArgs;
            this.outputFile = outputFile;
        }

        /**
         * Runs on the UI thread after ffmpeg exits. It uses the same existence and non-empty
         * check, and the same Unity routing, as CutMusicTask.
         */
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();


                AppLog.logDebug("SelectMusic", "Android Call ");

                try {

                    if (new File(outputFile).exists() && new File(outputFile).length() > 0) {

                        // The message again carries 0 as the start and the trimmed length in whole
                        // seconds as the end, because the new file begins at the cut point.
                        long lonsec = activity.duration - activity.lastPosition;

                        long startTime = TimeUnit.MILLISECONDS.toSeconds(lonsec);
                        long endTime = TimeUnit.MILLISECONDS.toSeconds(0);
                        if (MyApplication.getInstance().mediaType.equals("g")) {

                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputFile + "?" + endTime + "?" + startTime);

                            UnityPlayer.UnitySendMessage(
                                    "LoadSlideshowBundle",
                                    "GridsoundButtonManage",
                                    "true"
                            );

                        } else if (MyApplication.getInstance().mediaType.equals("S")) {
                            UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputFile + "?" + endTime + "?" + startTime);

                        } else {
                            AppLog.logDebug("SelectMusic", "Android Call ");
                            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", outputFile + "?" + endTime + "?" + startTime);

                        }


                        selectedPosition = 0;
                        pendingPosition = -1;
                        lastSelectedPosition = -1;

                        // Stops the preview player before the activity finishes. Each attempt
                        // catches its own exception, so finish is still reached.
                        try {
                            if (activity.player != null) {
                                activity.player.stop();
                                AppLog.logError("onDestroy", "destroy : " + activity.player.isPlaying());

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        try {
                            if (activity.player != null) {
                                activity.player.stop();
                                AppLog.logError("onDestroy", "destroy : " + activity.player.isPlaying());

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (activity.player != null) {
                                activity.player.stop();
                                AppLog.logError("onDestroy", "destroy : " + activity.player.isPlaying());

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (activity.player != null) {
                                activity.player.stop();
                                AppLog.logError("onDestroy", "destroy : " + activity.player.isPlaying());

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (activity != null)
                            activity.finish();

                    } else {
                        Toast.makeText(activity, "File not supported!", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * AsyncTask calls this on the UI thread before doInBackground, even though it is declared
         * after onPostExecute. It replaces the shared progressDialog field with a new
         * non-cancelable dialog.
         */
        @Override
        public void onPreExecute() {
            AppLog.logDebug("FROMSDDDD", "PRE");
            super.onPreExecute();
            try {
                progressDialog = new Dialog(context, R.style.DialogTheme_dark);
                progressDialog.setContentView(R.layout.auto_crop_dialog);
                progressDialog.setCancelable(false);
                progressText = progressDialog.findViewById(R.id.tv_progress_msg);
                progressText.setText(context.getString(R.string.please_wait_msg));
                if (progressDialog != null && !progressDialog.isShowing())
                    progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same process loop as CutMusicTask, but it executes commandArgs, the command passed to
         * the constructor, rather than the adapter's field.
         */
        @Override
        public Void doInBackground(Void... params) {
            AppLog.logDebug("FROMSDDDD", "MusicConvertTask");
            Process ffmpeg = null;

            try {
                ffmpeg = Runtime.getRuntime().exec(commandArgs);
                // Util.isProcessCompleted is checked again after each time the inner loop reaches
                // the end of stderr. The process is always handed to destroyProcess in finally.
                while (!Util.isProcessCompleted(ffmpeg)) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(ffmpeg.getErrorStream()));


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
                Util.destroyProcess(ffmpeg);
            }
            return null;
        }


    }
}
