/*
 * Fills a RecyclerView with ringtone rows followed by one trailing row that opens the full
 * ringtone screen. Each ringtone row's widgets are set from its AudioItem flags (availableOffline,
 * downloadingProgressing, downloadProgress) and from selectedPosition, which drives the play/pause
 * look. Tapping the image of an offline item opens PlayRingtoneBottomDialog for its local file;
 * otherwise it starts a PRDownloader download into the ringtone directory. Download callbacks
 * write progress and state back into the item, then either update the holder directly or ask the
 * adapter to rebind that position. When a download completes, the saved file is passed to the
 * media scanner.
 */
package app.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioPlayer;
import app.audio.PrefsLoader;
import com.lanmefen.international.dilogview.PlayRingtoneBottomDialog;
import app.home.HomeFragment;
import app.media.AppFileManager;
import app.media.AppLog;
import app.model.AudioItem;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.ringtonemodel.activity.RingtoneMainActivity;
import com.lanmefen.international.view.DonutProgress;
import com.lanmefen.international.view.Indicator;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the shared items list by reference, so flags written by download callbacks are what later
 * binds read back.
 */
public class HomeRingtoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Fragment used only to stop the shared AudioPlayer.player before the ringtone dialog opens.
     */
    private HomeFragment listener;
    /**
     * Must be an AppCompatActivity at runtime, because click handlers cast it to reach finish()
     * and getSupportFragmentManager(); any other Context throws ClassCastException on tap.
     */
    private Context context;
    ArrayList<AudioItem> items;
    /**
     * Adapter position of the row drawn as playing (pause icon plus animation); -1 means no row,
     * and the root-layout click resets it to -1.
     */
    private int selectedPosition = -1;
    /**
     * The most recently shown dialog; each tap replaces it with a new instance.
     */
    private PlayRingtoneBottomDialog ringtoneSetter;

    /**
     * View type for the trailing row; it differs from the 0 that super.getItemViewType returns for
     * ringtone rows.
     */
    private int moreViewType = 5;

    /**
     * The list is kept as given, not copied, so later changes to it by the caller show up after a
     * notify call.
     */
    public HomeRingtoneAdapter(Context activity, ArrayList<AudioItem> items, HomeFragment listener) {
        this.context = activity;
        AudioPlayer audioPlayer = new AudioPlayer();
        PrefsLoader prefsLoader = new PrefsLoader(context);
        this.items = items;
        this.listener = listener;
    }

    private static class RingtoneViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumb,playPauseIcon,downloadIcon;
        private TextView title,useRingtoneButton;
        private RelativeLayout rootLayout;
        private TextView counterText;
        private CardView imageContent;
        private Indicator indicator;
        private Indicator animation;
        private DonutProgress progress;

        RingtoneViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.tvMusicName);
            this.playPauseIcon = view.findViewById(R.id.ivPopularPlayPause);
            this.useRingtoneButton = view.findViewById(R.id.tvUseRingtone);
            this.counterText =  view.findViewById(R.id.tvCounter);
            this.indicator =  view.findViewById(R.id.indicator);
            this.downloadIcon = view.findViewById(R.id.ivThumbDownload);
            this.imageContent = view.findViewById(R.id.image_content);
            this.animation = view.findViewById(R.id.animation);
            this.rootLayout = view.findViewById(R.id.rlRingtone);
            this.progress = view.findViewById(R.id.donut_progress);
            RelativeLayout rlr = view.findViewById(R.id.root_layout);
            this.thumb = view.findViewById(R.id.ivThumb);

        }
    }

    /**
     * Non-static so it can read the adapter's context when sizing the row.
     */
    private class MoreViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout root;

        MoreViewHolder(View view)

        {
            super(view);
            this.root = view.findViewById(R.id.root);
            // Fixes the trailing row to 100dp, converted to pixels for the current screen density.
            this.root.getLayoutParams().height = AudioPlayer.dpToPx(context,100);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Only moreViewType gets the "more" layout; every other type gets a ringtone row, which
        // keeps the casts in onBindViewHolder matched.
        if (viewType == moreViewType) {
            View holder = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_particle_video_more_item, parent, false);
            return new MoreViewHolder(holder);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_ringtone_item, parent, false);
        return new RingtoneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast matches because onCreateViewHolder builds a MoreViewHolder only for
        // moreViewType.
        if (holder.getItemViewType() == moreViewType) {
            bindMoreItem((MoreViewHolder) holder);
        } else {
            bindRingtoneItem((RingtoneViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the trailing row; an empty list still yields a count of 1, showing
        // only that row.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0 to 2 are ringtones and position 3 is the trailing row.
        if (position >= items.size()) {
            return moreViewType;
        }
        return super.getItemViewType(position);
    }

    private void bindMoreItem(MoreViewHolder holder) {
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the tap, opens RingtoneMainActivity and finishes the hosting activity, so
                // the user does not return to this screen with Back.
                MyApplication.getInstance().logAnalyticsEvent("tap_home_more_ringtone_clcik", new Bundle());
                context.startActivity(new Intent(context, RingtoneMainActivity.class));
                ((androidx.appcompat.app.AppCompatActivity) context).finish();
            }
        });
    }

    private void bindRingtoneItem(final RingtoneViewHolder holder, final int position) {

       // getItemViewType keeps position below items.size() here, so this get does not go out of
       // range.
       final AudioItem item = this.items.get(position);

        holder.title.setText(item.soundName);

        AppLog.logDebug("ONCRE", "onBindViewHolder : "+item.availableOffline);
        AppLog.logDebug("TagSongUrl",item.getImageUrl());
        // Glide loads the thumbnail from its URL into the row's image view.
        com.bumptech.glide.Glide.with(this.context).load(item.getImageUrl()).into(holder.thumb);  //for url

        // Every widget is reset on each bind because holders are recycled; without this a row
        // could keep a progress ring left over from the row it last showed.
        if (!item.availableOffline) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.indicator.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.counterText.setVisibility(View.GONE);
            holder.playPauseIcon.setVisibility(View.GONE);
            holder.useRingtoneButton.setVisibility(View.GONE);
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.indicator.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
            holder.counterText.setVisibility(View.GONE);
            holder.playPauseIcon.setVisibility(View.VISIBLE);
            holder.useRingtoneButton.setVisibility(View.VISIBLE);
        }

        // The root layout is hidden on every bind and by every download callback below.
        holder.rootLayout.setVisibility(View.GONE);

        // Only the row at selectedPosition shows the pause icon and the playing animation; all
        // others show the play icon.
        if (this.selectedPosition != -1 && this.selectedPosition == position) {
            holder.imageContent.setSelected(true);
            holder.playPauseIcon.setImageResource(R.drawable.icon_player_pause);
            holder.animation.setVisibility(View.VISIBLE);
        } else {
            holder.imageContent.setSelected(false);
            holder.playPauseIcon.setImageResource(R.drawable.icon_player_play);
            holder.animation.setVisibility(View.GONE);
        }


        // Refines the not-offline state: while downloading it shows the ring and counter, for
        // example downloadProgress 42 gives the text "42" and ring value 42; useRingtoneButton
        // stays hidden from the base state above.
        if (!item.availableOffline)
        {

            AppLog.logDebug("CCC", position + "isAvailableOffline==false");
            if (item.downloadingProgressing) {
                AppLog.logDebug("CCCCC", position + "isDownloading==true:::" + item.downloadProgress);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.indicator.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.VISIBLE);
                holder.counterText.setVisibility(View.VISIBLE);
                holder.playPauseIcon.setVisibility(View.GONE);
                holder.counterText.setText((int) item.downloadProgress + "");
                holder.progress.setProgress((int) item.downloadProgress);
            } else {

                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.indicator.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
                holder.counterText.setVisibility(View.GONE);
                holder.playPauseIcon.setVisibility(View.GONE);
            }

        }

        // Stops playback, clears the selection and rebinds every row before showing the dialog, so
        // no row keeps its playing look while the dialog is open.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().logAnalyticsEvent("tap_home_rintone_click", new Bundle());
                listener.stopPlayer(AudioPlayer.player);
                selectedPosition = -1;
                notifyDataSetChanged();
                ringtoneSetter = PlayRingtoneBottomDialog.newInstance(item.getLocalPath(), item.getSoundName());
                ringtoneSetter.show(((androidx.appcompat.app.AppCompatActivity) context).getSupportFragmentManager(), PlayRingtoneBottomDialog.TAG);

                // Both click targets stay disabled for 1000 ms after the dialog opens, which stops
                // a quick second tap from stacking another dialog.
                holder.rootLayout.setEnabled(false);
                holder.imageContent.setEnabled(false);

                // A Handler built with no arguments posts to the looper of the thread running this
                // click, which here is the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.rootLayout.setEnabled(true);
                        holder.imageContent.setEnabled(true);
                    }
                }, 1000);

            }
        });

        holder.imageContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Offline items open the dialog on their local file; not-offline items fall
                // through to the download branch.
                if (items.get(position).availableOffline)
                {
                    MyApplication.getInstance().logAnalyticsEvent("tap_home_rintone_click", new Bundle());
                    ringtoneSetter = PlayRingtoneBottomDialog.newInstance(item.getLocalPath(), item.getSoundName());
                    ringtoneSetter.show(((androidx.appcompat.app.AppCompatActivity) context).getSupportFragmentManager(), PlayRingtoneBottomDialog.TAG);
                    holder.rootLayout.setEnabled(false);
                    holder.imageContent.setEnabled(false);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.rootLayout.setEnabled(true);
                            holder.imageContent.setEnabled(true);
                        }
                    }, 1000);
                }
                else
                {
                    // If the network check returns false, the tap does nothing.
                    if (!new AudioPlayer().checkNetwork(context, true)) return;

                    String audio_uri = item.soundUrl;
                    AppLog.logDebug("SONGGGGG", "if false find_uri" + item.soundUrl);

                    // The flag is set before downloadSong runs, so repeated taps made before the
                    // start callback fires do not queue a second download of the same item.
                    if (!item.downloadingProgressing) {
                        item.downloadingProgressing = true;
                        downloadSong(item.soundUrl, position, holder);
                    }

                }


            }

        });

        // Same download path as the image tap for items that are not offline, but without first
        // checking availableOffline.
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!new AudioPlayer().checkNetwork(context, true)) return;

                AppLog.logDebug("SONGGGGG", "find_uri"+item.soundUrl);


                AppLog.logDebug("SONGGGGG", "if false find_uri" + item.soundUrl);

                if (!item.downloadingProgressing) {
                    item.downloadingProgressing = true;
                    downloadSong(item.soundUrl, position, holder);
                }
            }
        });

    }

    /**
     * Downloads uri to <ringtone dir>/<soundName>.mp3; two items with the same soundName target
     * the same file. The position and holder captured here are checked in each callback, because
     * by then the holder may be showing another row.
     */
    public void downloadSong(final String uri, final int position, final RingtoneViewHolder holder) {
        String dirPath = new AppFileManager().getRingtoneDir();
        final DownloadRequest task = PRDownloader.download(uri, dirPath, items.get(position).soundName+".mp3").build();
        task.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                // Writes the state to the item first, so a rebind via notifyItemChanged draws the
                // progress view as well.
                items.get(position).availableOffline = false;
                items.get(position).downloadingProgressing = true;

                // now can show what you want on ui
                if (holder.getAdapterPosition() == position) {
                    // The holder still shows this position, so its widgets are set directly to the
                    // downloading state at 0%; otherwise notifyItemChanged makes whichever holder
                    // now shows the position rebind from the item flags.
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.indicator.setVisibility(View.VISIBLE);
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.counterText.setVisibility(View.VISIBLE);
                    holder.playPauseIcon.setVisibility(View.GONE);
                    holder.useRingtoneButton.setVisibility(View.GONE);
                    holder.rootLayout.setVisibility(View.GONE);
                    holder.counterText.setText("0");
                    holder.progress.setProgress(0);
                } else {
                    notifyItemChanged(position);
                }
            }
        });
        // Pause and cancel do nothing; the item keeps whatever flags were last written.
        task.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {
            }
        });

        task.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel() {
            }
        });

        task.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // Integer percent: currentBytes 250000 of totalBytes 1000000 gives 25000000 /
                // 1000000 = 25. The result is truncated toward zero, and a totalBytes of 0 or less
                // gives 0, which avoids dividing by zero.
                long pro = progress.totalBytes > 0 ? (progress.currentBytes * 100) / progress.totalBytes : 0;
                items.get(position).availableOffline = false;
                items.get(position).downloadingProgressing = true;
                // Stored on the item so that a later rebind restores the counter and ring at this
                // value.
                items.get(position).downloadProgress = pro;

                if (holder.getAdapterPosition() == position) {
                    // pro lies in 0..100 while currentBytes does not exceed totalBytes, so the int
                    // cast keeps its value.
                    holder.counterText.setText((int) pro + "");
                    holder.progress.setProgress((int) pro);
                } else {
                    notifyItemChanged(position);
                }
                AppLog.logError("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
            }
        });

        task.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                AppLog.logError("OnProgressListener", "Complete");
                // Marks the item offline and no longer downloading; the next bind then shows the
                // play icon and the use button.
                items.get(position).availableOffline = true;
                items.get(position).downloadingProgressing = false;

                if (holder.getAdapterPosition() == position) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.indicator.setVisibility(View.GONE);
                    holder.progress.setVisibility(View.GONE);
                    holder.counterText.setVisibility(View.GONE);
                    holder.playPauseIcon.setVisibility(View.VISIBLE);
                    holder.useRingtoneButton.setVisibility(View.VISIBLE);
                    holder.rootLayout.setVisibility(View.GONE);
                } else {
                    notifyItemChanged(position);
                }


                // Rebuilds the same path the request wrote to, so the media scanner indexes the
                // new file; the scan callback only logs the path and the returned content URI.
                final String filePath = new AppFileManager().getRingtoneDir()+ File.separator+items.get(position).soundName+".mp3";
                MediaScannerConnection.scanFile(context, new String[]{filePath},
                        null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                AppLog.logError("ExternalStorage", "Scanned "+filePath+":");
                                AppLog.logError("ExternalStorage", "-> uri=" + uri);
                            }
                        });
            }

            @Override
            public void onError(final Error pError) {
                // Clearing both flags brings the download icon back and lets the
                // downloadingProgressing guard accept a new tap to retry.
                AppLog.logError("OnProgressListener", "Error:  " + pError.getServerErrorMessage());
                items.get(position).availableOffline = false;
                items.get(position).downloadingProgressing = false;

                // Same direct-update-or-rebind choice as the other callbacks, restoring the
                // not-downloaded look with only the download icon visible.
                if (holder.getAdapterPosition() == position) {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.indicator.setVisibility(View.GONE);
                    holder.progress.setVisibility(View.GONE);
                    holder.counterText.setVisibility(View.GONE);
                    holder.playPauseIcon.setVisibility(View.GONE);
                    holder.useRingtoneButton.setVisibility(View.GONE);
                    holder.rootLayout.setVisibility(View.GONE);
                } else {
                    notifyItemChanged(position);
                }
            }
        });
    }
}
