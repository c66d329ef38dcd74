/*
 * Feeds a RecyclerView with one row per RingtoneData item, followed by a single trailing "see
 * more" row. Each ringtone row shows a download icon, a download progress ring or a play icon,
 * chosen from the item's availableOffline and downloading flags. Tapping a row that is not yet
 * offline starts a PRDownloader download into the ringtone directory. The download callbacks write
 * progress and state back into the shared list, then redraw either the captured holder directly or
 * the row through notifyItemChanged. Rows that are offline open PlayRingtoneBottomDialog, and the
 * "see more" row opens RingtoneMainActivity.
 */
package com.lanmefen.international.home.homemainadapter;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.dilogview.PlayRingtoneBottomDialog;
import com.lanmefen.international.downloadmusic.EPref;
import com.lanmefen.international.downloadmusic.Utils;
import com.lanmefen.international.home.fragment.HomeFragment;
import com.lanmefen.international.model.RingtoneData;
import com.lanmefen.international.ringtonemodel.activity.RingtoneMainActivity;
import app.media.AppFileManager;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.view.DonutProgress;
import com.lanmefen.international.view.Indicator;

import java.io.File;
import java.util.ArrayList;

public class HomeRingtoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Glide, preferences, dialogs, the media scanner and starting activities. The click
     * handlers cast it to AppCompatActivity, so it must be an instance of that class.
     */
    public Context context;

    public Utils utils;
    public EPref prefs;

    /**
     * A value of -1 means no row is selected. The row whose position equals this value gets a
     * selected card, a pause icon and a visible selection bar. The play container click resets it
     * to -1.
     */
    public int selectedPosition = -1;
    public int lastPosition = -1;
    public String pendingUrl = "";
    /**
     * Marks the trailing row. Ringtone rows take their type from super.getItemViewType instead, so
     * anything not equal to this value is bound as a ringtone row.
     */
    public int seeMoreViewType = 5;
    public final int ringtoneViewType = 4;
    /**
     * The caller's list is stored by reference, not copied. Its size drives getItemCount, and the
     * download callbacks change its items in place by index.
     */
    public ArrayList<RingtoneData> ringtones;
    public PlayRingtoneBottomDialog ringtoneDialog;
    public int downloadingPosition = -1;
    public HomeFragment fragment;


    public HomeRingtoneAdapter(Context context, ArrayList<RingtoneData> ringtones, HomeFragment fragment) {
        this.context = context;
        utils = new Utils();
        prefs = new EPref(context);
        this.ringtones = ringtones;
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        // The extra slot is the "see more" row. For example, three ringtones give a count of 4
        // with the "see more" row at position 3. An empty list still yields 1, so that row always
        // shows.
        return ringtones.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the list size is the trailing row. Only position == size can
        // occur, given the count above.
        if (position >= ringtones.size()) {
            return seeMoreViewType;
        }
        return super.getItemViewType(position);
    }


    /**
     * Downloads find_uri into the ringtone directory as soundName + ".mp3". Each callback looks
     * the item up again by index. The holder captured here may have been recycled to another
     * position by the time a callback runs. So views are changed directly only when the holder
     * still shows index; otherwise the row is rebound from the item's flags by notifyItemChanged.
     * The index must be valid in ringtones for the whole download.
     */
    public void downloadRingtone(String find_uri, final int index, MyViewHolder holder) {
        PRDownloader.download(find_uri, new AppFileManager().getRingtoneDir(), ringtones.get(index).soundName + ".mp3").build().setOnStartOrResumeListener(new
                OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        // Once the download starts or resumes, the item counts as in progress, so
                        // bindRingtone will show progress views for it.
                        ringtones.get(index).availableOffline = false;
                        ringtones.get(index).downloading = true;
                        if (holder.getAdapterPosition() == index) {
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.loadingIndicator.setVisibility(View.VISIBLE);
                            holder.donutProgress.setVisibility(View.VISIBLE);
                            holder.progressText.setVisibility(View.VISIBLE);
                            holder.playIcon.setVisibility(View.GONE);
                            holder.durationText.setVisibility(View.GONE);
                            holder.playContainer.setVisibility(View.GONE);
                            // Clears any text and ring value left over from an earlier use of this
                            // recycled holder.
                            holder.progressText.setText("0");
                            holder.donutProgress.setProgress(0f);
                        } else {
                            notifyItemChanged(index);
                        }
                    }
                }).setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                }).setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                }).setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Uses integer arithmetic and multiplies before dividing to keep
                        // precision. For example, 250000 of 1000000 bytes gives 25000000 / 1000000
                        // = 25. A totalBytes of 0 or less, meaning the length is unknown, yields 0
                        // instead of a division by zero.
                        long progressPercent = progress.totalBytes > 0 ? progress.currentBytes * 100 / progress.totalBytes : 0;
                        ringtones.get(index).availableOffline = false;
                        ringtones.get(index).downloading = true;
                        // The percentage is stored on the item so that a rebind through the
                        // downloading branch of bindRingtone can restore the ring and text.
                        ringtones.get(index).downloadProgress = progressPercent;
                        if (holder.getAdapterPosition() == index) {
                            holder.progressText.setText((int) progressPercent + "");
                            holder.donutProgress.setProgress((int) progressPercent);
                        } else {
                            notifyItemChanged(index);
                        }
                        Log.error("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                    }
                }).start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.error("OnProgressListener", "Complete");
                        // After completion the row matches the offline branch of bindRingtone:
                        // play icon and duration visible, play container still hidden.
                        ringtones.get(index).availableOffline = true;
                        ringtones.get(index).downloading = false;
                        if (holder.getAdapterPosition() == index) {
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.loadingIndicator.setVisibility(View.GONE);
                            holder.donutProgress.setVisibility(View.GONE);
                            holder.progressText.setVisibility(View.GONE);
                            holder.playIcon.setVisibility(View.VISIBLE);
                            holder.durationText.setVisibility(View.VISIBLE);
                            holder.playContainer.setVisibility(View.GONE);
                        } else {
                            notifyItemChanged(index);
                        }
                        // Rebuilds the exact path the download was written to (directory +
                        // separator + soundName + ".mp3") so the media scanner indexes the new
                        // file. The scan callback only logs the result.
                        final String filePath = new AppFileManager().getRingtoneDir() + File.separator + ringtones.get(index).soundName + ".mp3";
                        MediaScannerConnection.scanFile(context, new String[]{filePath},
                                null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.error("ExternalStorage", "Scanned " + filePath + ":");
                                        Log.error("ExternalStorage", "-> uri=" + uri);
                                    }
                                });
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.error("OnProgressListener", "Error:  " + error.getServerErrorMessage());
                        // Clearing both flags returns the row to its download icon. Because the
                        // click handlers only start a download when downloading is false, the user
                        // can tap again to retry.
                        ringtones.get(index).availableOffline = false;
                        ringtones.get(index).downloading = false;
                        if (holder.getAdapterPosition() == index) {
                            holder.downloadIcon.setVisibility(View.VISIBLE);
                            holder.loadingIndicator.setVisibility(View.GONE);
                            holder.donutProgress.setVisibility(View.GONE);
                            holder.progressText.setVisibility(View.GONE);
                            holder.playIcon.setVisibility(View.GONE);
                            holder.durationText.setVisibility(View.GONE);
                            holder.playContainer.setVisibility(View.GONE);
                        } else {
                            notifyItemChanged(index);
                        }
                    }
                });
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Chooses the binder by the holder's view type, which was set in onCreateViewHolder from
        // getItemViewType.
        if (holder.getItemViewType() == seeMoreViewType) {
            bindSeeMore((SeeMore) holder);
        } else {
            bindRingtone((MyViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the "see more" layout only for the trailing position; every other type gets the
        // ringtone row layout.
        if (viewType == seeMoreViewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.items_home_ringtone_see_more, parent, false);
            return new SeeMore(itemView);
        }

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.items_text_ringtones_list, parent, false);
        return new MyViewHolder(itemView);

    }


    public final void bindRingtone(final MyViewHolder holder, final int position) {
        // Only non-"see more" types reach this method, so position is below the list size.
        final RingtoneData ringtone = ringtones.get(position);

        holder.title.setText(ringtone.soundName);
        Log.debug("ONCRE", "onBindViewHolder : " + ringtone.availableOffline); //this is isAvalliable offline
        Log.debug("TagSongUrl", ringtone.soundImage);
        Glide.with(context).load(ringtone.soundImage).into(holder.thumbnail);
        // First pass: sets visibility from availableOffline alone. The play container stays hidden
        // in both cases.
        if (!ringtone.availableOffline) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.loadingIndicator.setVisibility(View.GONE);
            holder.donutProgress.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);
            holder.durationText.setVisibility(View.GONE);
            holder.playContainer.setVisibility(View.GONE);
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.loadingIndicator.setVisibility(View.GONE);
            holder.donutProgress.setVisibility(View.GONE);
            holder.progressText.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.durationText.setVisibility(View.VISIBLE);
            holder.playContainer.setVisibility(View.GONE);
        }

        // Applies selection styling. Both branches must set all three views, because holders are
        // recycled and would otherwise keep the state of a previous row.
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                holder.cardView.setSelected(true);
                holder.playIcon.setImageResource(R.drawable.ic_baseline_pause_24);
                holder.selectedIndicator.setVisibility(View.VISIBLE);
            } else {
                holder.cardView.setSelected(false);
                holder.playIcon.setImageResource(R.drawable.ic_baseline_play_arrow_24);
                holder.selectedIndicator.setVisibility(View.GONE);
            }
        } else {
            holder.cardView.setSelected(false);
            holder.playIcon.setImageResource(R.drawable.ic_baseline_play_arrow_24);
            holder.selectedIndicator.setVisibility(View.GONE);
        }

        // Second pass, for items that are not offline. A running download overrides the download
        // icon with the progress views and restores the stored percentage, so a rebound row keeps
        // showing progress.
        if (!ringtone.availableOffline) {
            Log.debug("CCC", position + "isAvailableOffline==false");
            if (ringtone.downloading) {
                Log.debug("CCCCC", position + "isDownloading==true:::" + ringtone.downloadProgress);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.loadingIndicator.setVisibility(View.VISIBLE);
                holder.donutProgress.setVisibility(View.VISIBLE);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.GONE);
                holder.progressText.setText((int) ringtone.downloadProgress + "");
                holder.donutProgress.setProgress((int) ringtone.downloadProgress);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.loadingIndicator.setVisibility(View.GONE);
                holder.donutProgress.setVisibility(View.GONE);
                holder.progressText.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.GONE);
            }
        }


        // Stops the fragment's shared Utils.mediaPlayer, clears the selection, redraws every row,
        // then opens the player dialog for this item's filePath.
        holder.playContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                MyApplication.getInstance().logAnalyticsEvent("tap_home_rintone_click", new Bundle());
                fragment.stopPlayer(Utils.mediaPlayer);
                selectedPosition = -1;
                notifyDataSetChanged();
                ringtoneDialog = PlayRingtoneBottomDialog.newInstance(ringtone.filePath, ringtone.soundName);
                ringtoneDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), PlayRingtoneBottomDialog.TAG);

                // Disables this row for 1000 ms so a quick second tap cannot open a second dialog.
                // The no-argument Handler posts to the looper of the calling thread, which is the
                // main thread inside a click listener.
                holder.playContainer.setEnabled(false);
                holder.cardView.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.playContainer.setEnabled(true);
                        holder.cardView.setEnabled(true);
                    }
                }, 1000);
            }
        });
        // For an offline item, opens the player dialog with the same 1000 ms tap lock. Otherwise
        // it requires a network check to pass, then starts a download unless one is already
        // running. position and ringtone are captured at bind time.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                if (ringtones.get(position).availableOffline) {
                    MyApplication.getInstance().logAnalyticsEvent("tap_home_rintone_click", new Bundle());
                    ringtoneDialog = PlayRingtoneBottomDialog.newInstance(ringtone.filePath, ringtone.soundName);
                    ringtoneDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), PlayRingtoneBottomDialog.TAG);
                    holder.playContainer.setEnabled(false);
                    holder.cardView.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.playContainer.setEnabled(true);
                            holder.cardView.setEnabled(true);
                        }
                    }, 1000);
                } else {
                    //download find_uri
                    if (!new Utils().checkNetworkAvailable(context, true)) {
                        return;
                    }
                    String find_uri = ringtone.soundUrl;
                    Log.debug("SONGGGGG", "if false find_uri" + ringtone.soundUrl);
                    // The flag is set before the download call so that a second tap before
                    // onStartOrResume fires cannot start a duplicate download of the same item.
                    if (!ringtone.downloading) {
                        ringtone.downloading = true;
                        downloadRingtone(ringtone.soundUrl, position, holder);
                    }
                }
            }
        });
        // Uses the same network check and duplicate guard as the card click, but never opens the
        // dialog.
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;

                if (!new Utils().checkNetworkAvailable(context, true)) {
                    return;
                }
                Log.debug("SONGGGGG", "find_uri" + ringtone.soundUrl);
                Log.debug("SONGGGGG", "if false find_uri" + ringtone.soundUrl);
                if (!ringtone.downloading) {
                    ringtone.downloading = true;
                    downloadRingtone(ringtone.soundUrl, position, holder);
                }
            }
        });
    }

    /**
     * Tapping the row starts RingtoneMainActivity and finishes the current activity, so the
     * current screen does not stay on the back stack behind it.
     */
    public final void bindSeeMore(final SeeMore holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                MyApplication.getInstance().logAnalyticsEvent("tap_home_more_ringtone_clcik", new Bundle());
                context.startActivity(new Intent(context, RingtoneMainActivity.class));
                ((AppCompatActivity) context).finish();
            }
        });
    }

    /**
     * Declared as an inner, non-static class because it reads the adapter's context for dpToPx. It
     * fixes the container height at 100 dp, converted to pixels for the device.
     */
    public class SeeMore extends RecyclerView.ViewHolder {
        public LinearLayout container;

        public SeeMore(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.ll_sound_container);
            container.getLayoutParams().height = Utils.dpToPx(context, 100);
        }
    }

    /**
     * Looks up every row view once when the holder is created, so that binding and the download
     * callbacks can toggle visibility without searching the view tree again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView playIcon, thumbnail;
        public TextView durationText;
        public TextView progressText;
        public Indicator loadingIndicator;
        public ImageView downloadIcon;
        public CardView cardView;
        public Indicator selectedIndicator;
        public RelativeLayout playContainer, actionLayout;
        public DonutProgress donutProgress;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_sound_title);
            playIcon = itemView.findViewById(R.id.iv_play_icon);
            durationText = itemView.findViewById(R.id.tv_sound_duration);
            progressText = itemView.findViewById(R.id.tv_download_progress);
            loadingIndicator = itemView.findViewById(R.id.loading_indicator);
            downloadIcon = itemView.findViewById(R.id.iv_download_icon);
            cardView = itemView.findViewById(R.id.card_view);
            selectedIndicator = itemView.findViewById(R.id.selected_indicator_bar);
            playContainer = itemView.findViewById(R.id.rl_play_container);
            donutProgress = itemView.findViewById(R.id.donut_progress);
            actionLayout = itemView.findViewById(R.id.rl_action_layout);
            thumbnail = itemView.findViewById(R.id.imageView);
        }
    }
}
