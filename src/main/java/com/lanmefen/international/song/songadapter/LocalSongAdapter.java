/*
 * Lists one folder's local audio tracks in a RecyclerView, lets the user search titles across all
 * tracks, preview a row, and hand the chosen track with a trim range to the Unity player. On API
 * 24 and above the original file path goes to Unity with start and end seconds. Below that, an
 * ffmpeg process or a CheapSoundFile write produces temp.mp3 on a background AsyncTask, and that
 * file goes to Unity with a zero start. Trim bounds and the selected id are static fields on
 * LocalMusicPagerActivity. trimSelectedMusic must fill outputPath and ffmpegArgs before any task
 * runs.
 */
package com.lanmefen.international.song.songadapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lanmefen.international.R;
import com.lanmefen.international.activityinternational.LocalMusicPagerActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.libffmpeg.FileUtils;
import com.lanmefen.international.model.MusicRes;
import com.lanmefen.international.music_trimmer.CheapSoundFile;
import com.lanmefen.international.music_trimmer.Util;
import com.lanmefen.international.song.fragment.SongFolderFragment;
import com.lanmefen.international.support.AppFileUtils;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Binds MusicRes rows to item_songs views and implements Filterable so a search box can swap the
 * displayed list in place.
 */
public class LocalSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {


    /**
     * Supplies the folder id used to pick the folder list, and the tab index compared against the
     * activity's playing tab.
     */
    public SongFolderFragment fragment;
    public LocalMusicPagerActivity activity;
    public Context context;
    /**
     * displayedMusic backs every row and is replaced by the filter. folderMusic is this folder's
     * list from the activity map. allMusic is the pool that non-empty searches scan.
     */
    public List<MusicRes> displayedMusic, folderMusic, allMusic;
    public RequestManager glideManager;
    /**
     * These three are static, so the reset done after a selection applies to every adapter
     * instance, not just this one.
     */
    public static int selectedState = -1;
    public static int previousPosition = -1;
    public static int highlightedId = -1;

    /**
     * ffmpegArgs and outputPath are written by trimSelectedMusic or convertToMp3 and read later by
     * the background tasks, so they hold only the latest request.
     */
    public String ffmpegArgs[];
    public String outputPath;
    public CheapSoundFile soundFile = null;
    /**
     * One dialog slot is shared by whichever task is running; each task's onPreExecute replaces it
     * and its onPostExecute dismisses it.
     */
    public Dialog progressDialog;
    public TextView progressText;
    /**
     * fragment must be non-null, because getDirId is called on it right away. The activity's
     * musicByFolder map must hold an entry for that id, since size() is called on the result.
     */
    public LocalSongAdapter(final SongFolderFragment fragment, LocalMusicPagerActivity activity, Context context) {
        this.fragment = fragment;
        this.activity = activity;
        this.context = context;
        Log.debug("EPEP", "FRG = " + (this.fragment == null ? "mFragment == null" : "mFragment != null"));
        Log.debug("EPEP", "ID = " + this.fragment.getDirId());
        // The folder list starts as the displayed list, so the first bind shows only this folder's
        // tracks until a query is typed.
        this.folderMusic = this.activity.musicByFolder.get(this.fragment.getDirId());
        this.allMusic = this.activity.allMusicList;
        Log.debug("SongNativeAd", "Obj created fot Native Template");
        this.displayedMusic = folderMusic;
        // Glide is tied to the activity, so image loads for row icons follow the activity
        // lifecycle.
        glideManager = Glide.with(this.activity);
        Log.debug("EPEP", "CONS MusicDatas.size() = " + this.folderMusic.size());


    }


    /**
     * A new Filter is built on each call. Filtering runs on the Filter's worker thread and
     * publishing runs on the UI thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressLint("DefaultLocale")
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                // A null query would throw here, so callers are expected to pass at least an empty
                // sequence.
                String charString = charSequence.toString();
                List<MusicRes> shownMusic;
                // An empty query restores this folder's list rather than the full library.
                if (charString.isEmpty()) {
                    shownMusic = folderMusic;
                } else {
                    List<MusicRes> filteredList = new ArrayList<>();
                    // A non-empty query searches allMusic, not just this folder. For example,
                    // "love" matches "Lovesong" from any folder, because both sides are lowercased
                    // in the default locale.
                    for (MusicRes row : allMusic) {
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    shownMusic = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shownMusic;
                return filterResults;
            }

            // Replaces the backing list and rebinds every row; no finer-grained change
            // notification is used.
            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                displayedMusic = (ArrayList<MusicRes>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Inflates against the parent with attachToRoot false, so RecyclerView attaches the row itself
     * and the layout params come from the parent.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {
            Log.debug("EPEP", "onCreateViewHolder()");
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View listItem = inflater.inflate(R.layout.item_songs, parent, false);
            return new MyViewHolder(listItem);
        } catch (Exception ex) {
            ex.printStackTrace();
            return (RecyclerView.ViewHolder) null;
        }
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The cast holds because onCreateViewHolder only creates MyViewHolder instances.
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        final MusicRes res = displayedMusic.get(position);
        // Duration is shown for search items too, formatted as HH:MM:SS.
        viewHolder.duration.setText(formatDuration(res.getDuration()));
        // A search placeholder row gets a search icon, a special background and the fixed label
        // "Search". A normal row restores the background saved when its holder was created,
        // because recycled holders may still carry the search background.
        if (res.isSearchItem()) {
            this.glideManager.load(R.drawable.ic_search_small).into(viewHolder.playPauseIcon);
            viewHolder.playPauseIcon.setBackground(ContextCompat.getDrawable(activity, R.drawable.bg_search_item));
            viewHolder.songName.setText("Search");
        } else {
            viewHolder.playPauseIcon.setBackground(viewHolder.defaultPlayPauseBackground);
            viewHolder.songName.setText(res.getTitle());
        }

        // Selection styling is skipped for search rows, so they keep whatever selected state and
        // icons the holder last had.
        if (!res.isSearchItem()) {
            // A selectedMusicId of 0 means nothing is chosen yet. On the first tab, the first
            // displayed track then becomes the selected one.
            if (fragment.getTabIndex() == 0 && LocalMusicPagerActivity.selectedMusicId == 0) {
                LocalMusicPagerActivity.selectedMusicId = displayedMusic.get(0).getId();
            }

            // Only the row whose id equals the activity's selectedMusicId gets the selected
            // background, the selected icon, ic_play and the selected state. Every other row is
            // reset to the gradient background and ic_pause.
            if (LocalMusicPagerActivity.selectedMusicId != displayedMusic.get(position).getId()) {
                viewHolder.playPauseIcon.setSelected(false);
                Log.debug("checkkkkk", "setSelected(false)");
                viewHolder.selectButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_gradient_521f_background));
                viewHolder.selectIcon.setImageResource(R.drawable.ic_local_music_play);
                viewHolder.playPauseIcon.setImageResource(R.drawable.ic_pause);
            } else {
                Log.debug("checkkkkk", "setSelected(true)");
                viewHolder.selectButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_music_selected));
                viewHolder.selectIcon.setImageResource(R.drawable.ic_local_music_selected);
                viewHolder.playPauseIcon.setImageResource(R.drawable.ic_play);
                viewHolder.playPauseIcon.setSelected(true);
            }
        }

        // The listener captures the position and track at bind time. notifyDataSetChanged rebinds
        // rows, so the captured values are refreshed after list changes.
        viewHolder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                // With no Unity activity alive, the Unity player activity is started, this
                // activity finishes and selection stops here. If starting it throws, the code
                // falls through and still attempts the selection.
                if (MyApplication.getInstance().unityActivity == null) {
                    try {
                        Intent localIntent = new Intent(activity.getApplicationContext(), MainUnityPlayerActivity.class);
                        localIntent.addFlags(335544320);
                        activity.startActivity(localIntent);
                        activity.finish();
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

                // On API 24 (N) and above the track is passed unmodified with its trim bounds.
                // Older versions first cut the file through ffmpeg.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    finishWithSelection(position);
                } else {
                    trimSelectedMusic(position);
                }


            }
        });

        // The play/pause control does nothing for search rows.
        viewHolder.playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                if (res.isSearchItem()) {
                    return;
                }
                // A selected icon marks this row as the current track, so a tap toggles playback
                // instead of restarting it. The icons are then set from whether the activity still
                // reports a selected track.
                if (viewHolder.playPauseIcon.isSelected()) {
                    activity.togglePlayback();
                    if (activity.hasSelectedMusic()) {
                        viewHolder.selectIcon.setImageResource(R.drawable.ic_local_music_selected);
                        viewHolder.playPauseIcon.setImageResource(R.drawable.ic_play);
                    } else {
                        viewHolder.selectIcon.setImageResource(R.drawable.ic_local_music_play);
                        viewHolder.playPauseIcon.setImageResource(R.drawable.ic_pause);
                    }
                    return;
                }

                // Otherwise the row becomes selected. If it is already the playing position on the
                // playing tab, only its styling is refreshed and playback is left running.
                viewHolder.playPauseIcon.setSelected(true);
                if (LocalMusicPagerActivity.playingTabIndex == fragment.getTabIndex()) {
                    Log.debug("DDDUUUUU", "vvvvvvvvvvv");
                    if (LocalMusicPagerActivity.playingPosition == position) {
                        Log.debug("DDDUUUUU", "vvvvvvvvvvv1111");
                        viewHolder.playPauseIcon.setSelected(true);
                        viewHolder.selectButton.setBackground(ContextCompat.getDrawable(context, R.drawable.button_music_selected));
                        viewHolder.selectIcon.setImageResource(R.drawable.ic_local_music_play);
                        viewHolder.playPauseIcon.setImageResource(R.drawable.ic_pause);
                        return;
                    }
                }
                // Any other case stops the current player, starts this track with its position,
                // and rebinds all rows so the previously selected row loses its styling.
                activity.resetPlayer();
                activity.playMusic(displayedMusic.get(position), position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The count comes from displayedMusic, so it follows the filter.
     */
    @Override
    public int getItemCount() {
        Log.debug("EPEP", "MusicDatas.size() = " + this.folderMusic.size());
        return displayedMusic.size();
    }

    /**
     * Holds the row views looked up once per holder, so binding avoids repeated findViewById
     * calls.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView songName, selectButton, duration;
        public ImageView playPauseIcon, selectIcon;
        public LinearLayout playPauseButton;
        public Drawable defaultPlayPauseBackground;

        public MyViewHolder(View itemView) {
            super(itemView);

            songName = itemView.findViewById(R.id.tvSongName);
            selectButton = itemView.findViewById(R.id.btnSelectMusic);
            duration = itemView.findViewById(R.id.tvDuration);
            playPauseIcon = itemView.findViewById(R.id.ivPlayPause);
            // The icon's layout background is captured before any bind changes it, so normal rows
            // can restore it after a search row used this holder.
            defaultPlayPauseBackground = playPauseIcon.getBackground();
            playPauseButton = itemView.findViewById(R.id.btnPlayPause);
            selectIcon = itemView.findViewById(R.id.ivSelectMusic);
        }
    }

    /**
     * Splits milliseconds into hours, remaining minutes and remaining seconds, dropping leftover
     * milliseconds. Example: 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3720 = 5
     * seconds, so "01:02:05". Hours above 99 widen the first field. The same string serves as an
     * ffmpeg time value.
     */
    public String formatDuration(long millis) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Returns whatever the ContentResolver reports for the Uri and logs it at error level. The one
     * caller ignores the result.
     */
    public String getMimeType(Uri uri, Context context) {
        String mimetype = context.getContentResolver().getType(uri);
        Log.error("mimeType", mimetype);
        return mimetype;
    }


    /**
     * Sends the row at position to Unity without re-encoding. The guard only asks the activity
     * whether any track is selected; the path itself comes from displayedMusic at position.
     */
    public void finishWithSelection(int position) {
        if (displayedMusic != null && activity.hasSelectedMusic()) {
            // The trim range must span at least 10,000 ms. For example, start 5,000 and end 14,000
            // give 9,000, so a toast is shown and nothing is sent.
            if (LocalMusicPagerActivity.trimEndMillis - LocalMusicPagerActivity.trimStartMillis < 10000) {
                Toast.makeText(context, "Please select minimum 10 second sound !", Toast.LENGTH_LONG).show();
                return;
            }

            // Seconds are truncated, so 12,900 ms becomes "12". Unity then receives path, start
            // and end joined by "?".
            String startSec = "" + (TimeUnit.MILLISECONDS.toSeconds(LocalMusicPagerActivity.trimStartMillis));
            String endSec = "" + (TimeUnit.MILLISECONDS.toSeconds(LocalMusicPagerActivity.trimEndMillis));

            // Unity receives "path?startSeconds?endSeconds"
            if (MyApplication.getInstance().selectionMode.equals("g")) {
                // for Android Sound on Grid Image Selected
                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", this.displayedMusic.get(position).getMusicPath() + "?" + startSec + "?" + endSec);
                // Grid mode "g" additionally tells the slideshow bundle to update its grid sound
                // button. Mode "S" only sends the path. Any other mode targets the SelectMusic
                // object.
                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
            } else if (MyApplication.getInstance().selectionMode.equals("S")) {
                //For Slideshow
                UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", this.displayedMusic.get(position).getMusicPath() + "?" + startSec + "?" + endSec);
            } else {
                Log.debug("SelectMusic", "Android Call ");
                UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", this.displayedMusic.get(position).getMusicPath() + "?" + startSec + "?" + endSec);
            }

            // Selection state is reset before the activity closes, so the next opening of the
            // picker starts fresh.
            selectedState = 0;
            highlightedId = -1;
            previousPosition = -1;

            // Preview playback is stopped before finishing, so it does not keep playing behind
            // Unity. A failure here is logged and does not block finishing.
            try {
                if (activity.musicPlayService != null) {

                    activity.musicPlayService.stop();

                    Log.error("onDestroy", "destroy : " + activity.musicPlayService.isPlaying());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (activity != null) {
                activity.finish();
            }

        } else {
            Log.debug("DDD", "this.musicRes == null");
            Toast.makeText(context, context.getString(R.string.text_please_select_sound), Toast.LENGTH_SHORT)
                    .show();
        }

    }


    /**
     * Path for API levels below 24. It cuts the chosen range into a temp file, which a background
     * task then reports to Unity.
     */
    public void trimSelectedMusic(int position) {
        Log.debug("DDD", "actionDone() called");
        if (this.displayedMusic != null && this.activity.hasSelectedMusic()) {
            Log.debug("DDD", "this.musicRes != null");

            // The same 10-second minimum applies here, checked before any file work.
            if (LocalMusicPagerActivity.trimEndMillis - LocalMusicPagerActivity.trimStartMillis < 10000) {
                Toast.makeText(context, "Please select minimum 10 second sound !", Toast.LENGTH_LONG).show();
                return;
            }


            // The temp folder is external storage, then the app folder name, then the temp audio
            // folder; it is created if absent.
            File saveDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + MyApplication.appFolderName + File.separator + AppFileUtils.tempAudioFolder);
            if (!saveDirectory.exists()) {
                saveDirectory.mkdirs();
            }

            // Any earlier temp.mp3 is deleted first, so the size check after ffmpeg only sees
            // output from this run.
            this.outputPath = Environment.getExternalStorageDirectory() + File.separator + MyApplication.appFolderName + File.separator + AppFileUtils.tempAudioFolder + File.separator + "temp.mp3";
            File sdDest = new File(outputPath);
            if (sdDest.exists()) {
                sdDest.delete();
            }

            // The extension is taken from the last dot. "song.mp3" gives ".mp3". "song.MP3" gives
            // ".MP3", which fails the case-sensitive test and takes the re-encode path. A name
            // without a dot gives "" and also re-encodes.
            int dotIndex = this.displayedMusic.get(position).getFilePath().lastIndexOf(".");
            String imgPath = dotIndex >= 0 ? this.displayedMusic.get(position).getFilePath().substring(dotIndex) : "";

            getMimeType(Uri.parse(this.displayedMusic.get(position).getFilePath()), activity);

            if (imgPath.endsWith(".mp3")) {
                // MP3 input is stream-copied with no re-encoding. -ss is the start and -t the
                // length. Example: start 65,000 and end 95,000 give "-ss 00:01:05 -t 00:00:30". -y
                // overwrites the output file.
                this.ffmpegArgs = new String[]{FileUtils.getFfmpegPath(context), "-i", this.displayedMusic.get(position).getFilePath(), "-ss", formatDuration(LocalMusicPagerActivity.trimStartMillis), "-t", formatDuration(LocalMusicPagerActivity.trimEndMillis - LocalMusicPagerActivity.trimStartMillis), "-acodec", "copy", "-y", this.outputPath};
                Log.debug("tag", "Path : " + this.outputPath);

                // Runs on the thread pool executor, so this task is not queued behind other
                // AsyncTasks on the default serial executor.
                new MusicTrimTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Non-MP3 input is re-encoded to MP3 over the same range.
                convertToMp3(this.displayedMusic.get(position).getFilePath(), LocalMusicPagerActivity.trimStartMillis, LocalMusicPagerActivity.trimEndMillis);
            }

        } else {
            Log.debug("DDD", "this.musicRes == null");
            Toast.makeText(context, context.getString(R.string.text_please_select_sound), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Relies on outputPath already set by trimSelectedMusic; called alone it would write to
     * whatever outputPath holds.
     */
    public final void convertToMp3(String inputPath, final long startTime, final long endTime) {
        // Forces MP3 output at 320,000 bit/s. -vn drops any video stream, such as embedded cover
        // art, and -y overwrites an existing file.
        this.ffmpegArgs = new String[]{FileUtils.getFfmpegPath(activity), "-y", "-i", inputPath, "-ss", formatDuration(startTime), "-t", formatDuration(endTime - startTime), "-f", "mp3", "-ab", "320000", "-vn", this.outputPath};
        // The task receives the current arguments and path at construction, so later writes to the
        // adapter fields do not change this run.
        new MusicConvertTask(ffmpegArgs, outputPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Runs the ffmpeg arguments stored on the adapter, shows a blocking dialog meanwhile, then
     * reports the trimmed file to Unity.
     */
    public class MusicTrimTask extends AsyncTask<Void, Void, Void> {


        @Override
        public void onPreExecute() {
            Log.debug("FROMSDDDD", "PRE");
            super.onPreExecute();
            try {
                // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses
                // it.
                progressDialog = new Dialog(context, R.style.NewDialog);
                progressDialog.setContentView(R.layout.progress_dialog_custom);
                progressDialog.setCancelable(false);
                progressText = progressDialog.findViewById(R.id.tvProgressBarTitle);
                progressText.setText(context.getString(R.string.processing_the_video_please_wait));
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            Log.debug("FROMSDDDD", "back");
            Process process = null;
            try {
                // ffmpegArgs is read when the task runs, not when it is created, so it uses the
                // adapter's latest arguments.
                process = Runtime.getRuntime().exec(ffmpegArgs);
                while (!com.lanmefen.international.libffmpeg.Util.isProcessCompleted(process)) {
                    // ffmpeg writes its progress to stderr. Reading it until end-of-stream drains
                    // the pipe, so the process is not blocked on a full buffer; each line is only
                    // logged.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        com.lanmefen.international.support.Log.info("FROMSDDDD", "line : " + line);
                    }
                }
                Log.debug("FROMSDDDD", "isProcessCompleted");
            } catch (IOException e) {
                Log.debug("FROMSDDDD", "IOException : " + e.toString());
                e.printStackTrace();
            } finally {
                Log.debug("FROMSDDDD", "finally");
                // The process is destroyed in finally, so a read failure does not leave it
                // running.
                com.lanmefen.international.libffmpeg.Util.destroyProcess(process);
            }
            // No result is returned; success is judged afterwards by the output file alone.
            return null;
        }

        @Override
        public void onPostExecute(Void dummy) {
            super.onPostExecute(dummy);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.debug("SelectMusic", "Android Call ");
                // A missing or empty temp file means ffmpeg failed, and the user sees "File not
                // supported!" while the activity stays open.
                if (new File(outputPath).exists() && (new File(outputPath).length() > 0)) {
                    // The file already begins at the trim start, so Unity gets 0 as the start and
                    // the range length as the end. Example: start 20,000 and end 50,500 give
                    // 30,500 ms, sent as "?0?30".
                    final long startPosition = LocalMusicPagerActivity.trimEndMillis - LocalMusicPagerActivity.trimStartMillis;
                    String endSec = "" + (TimeUnit.MILLISECONDS.toSeconds(startPosition));

                    // for Android Sound on Grid Image Selected
                    if (MyApplication.getInstance().selectionMode.equals("g")) {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?0?" + endSec);
                        // Same routing by selection mode as the API 24 path, using the temp file
                        // instead of the source path.
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                    } else if (MyApplication.getInstance().selectionMode.equals("S")) {
                        //For Slideshow
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?0?" + endSec);
                    } else {
                        Log.debug("SelectMusic", "Android Call ");
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", outputPath + "?0?" + endSec);
                    }

                    // Resets the shared selection statics and finishes the activity. Unlike the
                    // other two branches, this task does not stop the preview service first.
                    selectedState = 0;
                    highlightedId = -1;
                    previousPosition = -1;
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    Toast.makeText(activity, "File not supported!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    /**
     * Re-encode variant of the trim task, holding its own argument array and output path.
     */
    public class MusicConvertTask extends AsyncTask<Void, Void, Void> {

        /**
         * Its own copies keep this run's command and path fixed even if the adapter fields are
         * reassigned while it runs.
         */
        public String[] args;
        public String outputPath;


        public MusicConvertTask(String[] args, final String outputPath) {
            this.args = args;
            this.outputPath = outputPath;
        }

        @Override
        public void onPreExecute() {
            Log.debug("FROMSDDDD", "PRE");
            super.onPreExecute();
            try {
                progressDialog = new Dialog(context, R.style.NewDialog);
                progressDialog.setContentView(R.layout.progress_dialog_custom);
                progressDialog.setCancelable(false);
                progressText = progressDialog.findViewById(R.id.tvProgressBarTitle);
                progressText.setText(context.getString(R.string.processing_the_video_please_wait));
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public Void doInBackground(Void... params) {
            Log.debug("FROMSDDDD", "MusicConvertTask");

            Process process = null;
            try {
                // Uses the arguments given at construction, not the adapter's ffmpegArgs field.
                process = Runtime.getRuntime().exec(args);
                while (!com.lanmefen.international.libffmpeg.Util.isProcessCompleted(process)) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        com.lanmefen.international.support.Log.info("FROMSDDDD", "line : " + line);
                    }
                }
                Log.debug("FROMSDDDD", "isProcessCompleted");
            } catch (IOException e) {
                Log.debug("FROMSDDDD", "IOException : " + e.toString());
                e.printStackTrace();
            } finally {
                Log.debug("FROMSDDDD", "finally");
                com.lanmefen.international.libffmpeg.Util.destroyProcess(process);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void dummy) {
            super.onPostExecute(dummy);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.debug("SelectMusic", "Android Call ");
                // Success is judged only by a non-empty output file, the same as in the copy task.
                if (new File(outputPath).exists() && (new File(outputPath).length() > 0)) {
                    final long startPosition = LocalMusicPagerActivity.trimEndMillis - LocalMusicPagerActivity.trimStartMillis;
                    String endSec = "" + (TimeUnit.MILLISECONDS.toSeconds(startPosition));
                    // for Android Sound on Grid Image Selected
                    if (MyApplication.getInstance().selectionMode.equals("g")) {
                        // Unity receives the temp file with a zero start and the whole-second
                        // range length.
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?0?" + endSec);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                    } else if (MyApplication.getInstance().selectionMode.equals("S")) {
                        //For Slideshow
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?0?" + endSec);
                    } else {
                        Log.debug("SelectMusic", "Android Call ");
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", outputPath + "?0?" + endSec);
                    }

                    selectedState = 0;
                    highlightedId = -1;
                    previousPosition = -1;

                    // Preview playback is stopped before the activity finishes; an exception is
                    // logged and finishing still proceeds.
                    try {
                        if (activity.musicPlayService != null) {

                            activity.musicPlayService.stop();

                            Log.error("onDestroy", "destroy : " + activity.musicPlayService.isPlaying());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        if (activity.musicPlayService != null) {

                            activity.musicPlayService.stop();

                            Log.error("onDestroy", "destroy : " + activity.musicPlayService.isPlaying());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (activity.musicPlayService != null) {

                            activity.musicPlayService.stop();

                            Log.error("onDestroy", "destroy : " + activity.musicPlayService.isPlaying());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (activity.musicPlayService != null) {

                            activity.musicPlayService.stop();

                            Log.error("onDestroy", "destroy : " + activity.musicPlayService.isPlaying());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // The activity closes only after a usable file was produced and reported.
                    if (activity != null) {
                        activity.finish();
                    }

                } else {
                    // On failure the picker stays open, so the user can choose another track.
                    Toast.makeText(activity, "File not supported!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Trims through CheapSoundFile instead of ffmpeg. It needs soundFile loaded and outputPath set
     * before it runs.
     */
    public class MusicTrimForAndroidQ extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {

            Log.debug("FROMSDDDD", "PRE");
            super.onPreExecute();
            try {
                progressDialog = new Dialog(context, R.style.NewDialog);
                progressDialog.setContentView(R.layout.progress_dialog_custom);
                progressDialog.setCancelable(false);
                progressText = progressDialog.findViewById(R.id.tvProgressBarTitle);
                progressText.setText(context.getString(R.string.processing_the_video_please_wait));
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Trim bounds are truncated to whole seconds before frame conversion, so a start of 12,900
         * ms cuts from 12 s. The frame count written is endFrame minus startFrame.
         */
        @Override
        public Void doInBackground(Void... params) {

            try {
                int sampleRate = soundFile.getSampleRate();
                int samplesPerFrame = soundFile.getSamplesPerFrame();
                // Frames depend on the file's sample rate and samples per frame, both read from
                // the loaded sound file.
                int startFrame = Util.secondsToFrames(TimeUnit.MILLISECONDS.toSeconds(LocalMusicPagerActivity.trimStartMillis), sampleRate, samplesPerFrame);
                int endFrame =  Util.secondsToFrames(TimeUnit.MILLISECONDS.toSeconds(LocalMusicPagerActivity.trimEndMillis), sampleRate, samplesPerFrame);
                File outFile  = new File(outputPath);
                // Writes the frame range straight to the temp file. An IOException is only logged,
                // and onPostExecute then finds no usable file.
                soundFile.writeFile(outFile, startFrame, endFrame - startFrame);
            } catch (IOException e) {
                e.printStackTrace();
            }



            return null;
        }

        @Override
        public void onPostExecute(Void dummy) {
            super.onPostExecute(dummy);
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.debug("SelectMusic", "Android Call ");
                // Reports like the other tasks: the temp path with a zero start and the
                // whole-second range length.
                if (new File(outputPath).exists() && (new File(outputPath).length() > 0)) {
                    final long startPosition = LocalMusicPagerActivity.trimEndMillis - LocalMusicPagerActivity.trimStartMillis;
                    String endSec = "" + (TimeUnit.MILLISECONDS.toSeconds(startPosition));
                    // for Android Sound on Grid Image Selected
                    if (MyApplication.getInstance().selectionMode.equals("g")) {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?0?" + endSec);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                    } else if (MyApplication.getInstance().selectionMode.equals("S")) {
                        //For Slideshow
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", outputPath + "?0?" + endSec);
                    } else {
                        Log.debug("SelectMusic", "Android Call ");
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", outputPath + "?0?" + endSec);
                    }

                    selectedState = 0;
                    highlightedId = -1;
                    previousPosition = -1;
                    if (activity != null) {
                        activity.finish();
                    }

                } else {
                    Toast.makeText(activity, "File not supported!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Static accessor returning the activity held by the given adapter.
     */
    public static LocalMusicPagerActivity getActivity(LocalSongAdapter adapter) {
        return adapter.activity;

    }

    /**
     * Progress listener for CheapSoundFile that logs each fraction and always returns true.
     */
    static class SoundFileProgressLogger implements CheapSoundFile.ProgressListener {
        @Override
        public boolean reportProgress(double fractionComplete) {
            Log.i("reportProgress", fractionComplete + "");
            return true;
        }
    }
}
