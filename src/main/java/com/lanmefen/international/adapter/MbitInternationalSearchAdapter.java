/*
 * Backs a searchable RecyclerView of theme songs for MbitInternationalSearchActivity. Rows are
 * drawn from the activity's themeList, while the themes field holds the full list that the filter
 * searches. bindItem turns each model's flags (downloaded, downloading, playing, info visible)
 * into view visibility and wires the row's buttons. Those buttons change the flags and call
 * notifyDataSetChanged so the next bind redraws them. Download taps first resolve a local song
 * path, then either pass a downloaded item to openCreation or start a Downloader, gated by the
 * global MyApplication.downloadInProgress flag. Playback, the ringtone dialog and video creation
 * all go through the activity, so the adapter only works when context is that activity.
 */
package com.lanmefen.international.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanmefen.international.R;
import com.lanmefen.international.activityinternational.MbitInternationalSearchActivity;
import com.lanmefen.international.activityinternational.WallpaperSetAsActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.dilogview.PlayRingtoneBottomDialog;
import com.lanmefen.international.model.MbitThemesModel;
import com.lanmefen.international.networking.Downloader;
import com.lanmefen.international.networking.RequestHandler;
import com.lanmefen.international.support.AppFileUtils;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.view.DonutProgress;
import com.lanmefen.international.view.Indicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Filterable lets a search box feed queries to getFilter. Every other list read goes through the
 * activity's themeList, which the filter replaces.
 */
public class MbitInternationalSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Supplies the theme song directory that each download-type tap joins with the URL's file name
     * to build the item's local song path.
     */
    public AppFileUtils fileUtils;
    /**
     * Source list given at construction. An empty query publishes this same list object as the
     * result. lastPlayPosition and selectedInfoPosition are used as indexes into it.
     */
    public ArrayList<MbitThemesModel> themes;
    public Context context;
    /**
     * Highest position that has already been scale-animated. It starts at -1 so that position 0
     * animates on the first bind.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Eight flat colours; one of them is shown by Glide as the thumbnail placeholder until the
     * image arrives.
     */
    public ColorDrawable[] placeholderColors = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };
    public Random random;
    public boolean searchMode;
    /**
     * Position of the item last started from the play button, or -1 before any play. It is used to
     * clear that item's playing flag before another one starts.
     */
    public int lastPlayPosition = -1;

    /**
     * Position of the item whose info panel was opened most recently, or -1 until a panel has been
     * opened.
     */
    public int selectedInfoPosition = -1;

    /**
     * context must be an MbitInternationalSearchActivity, because getItemCount, bindItem, the
     * click handlers and publishResults all cast it to that type.
     */
    public MbitInternationalSearchAdapter(Context applicationContext, ArrayList<MbitThemesModel> themes, boolean searchMode, Context context) {
        this.context = context;
        this.themes = themes;
        this.random = new Random();
        this.searchMode = searchMode;
        this.fileUtils = new AppFileUtils();
    }

    /**
     * Draws a uniformly random index in 0..7 on every call, so a recycled row can show a different
     * placeholder colour each time it is bound.
     */
    public ColorDrawable randomPlaceholder() {
        int index = new Random().nextInt(placeholderColors.length);
        return placeholderColors[index];
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to its parent itself; passing
        // parent still lets the layout's own size attributes apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_item_new_, parent, false);
        // Only MyViewHolder is ever created here, which is what makes the unchecked cast in
        // onBindViewHolder hold.
        return new MyViewHolder(view);
    }

    /**
     * Fills one row from the activity's themeList at position and installs every click listener.
     * Views are recycled, so each branch below sets every view's visibility explicitly; otherwise
     * state from a previously bound item would leak into this row. The listeners capture this
     * bind's item, holder and position.
     */
    public void bindItem(final int position, final MyViewHolder holder) {
        final MbitThemesModel item = ((MbitInternationalSearchActivity) context).themeList.get(position);

        // size in megabytes
        float sizeInMb = ((MbitInternationalSearchActivity) context).themeList.get(position).getSize() / 1024 / 1024.0F;

        // Logs the thumbnail URL before Glide loads it into ivThumbnail below.
        Log.debug("getSmallThumb", item.getSmallThumb());

        // Glide is tied to the activity's lifecycle through context and shows a random placeholder
        // colour while the small thumbnail loads.
        Glide.with(context).load(item.getSmallThumb())
                .apply(new RequestOptions().placeholder(randomPlaceholder()))
                .into(holder.ivThumbnail);

        holder.tvTitle.setText(item.getName());
        // Runs only if position is beyond every earlier animated position; see animateItem.
        animateItem(holder.itemView, position);
        holder.itemView.setTag(position);

        holder.tvSize.setText(String.format("%.2f", sizeInMb) + "MB");
        holder.tvProgress.setTag(position);

        // The icon comes only from the model flag, so the play handler must update the flag, not
        // just the image, for the state to survive a rebind.
        if (item.isPlaying()) {
            holder.ivPlay.setImageResource(R.drawable.music_pause);
        } else {
            holder.ivPlay.setImageResource(R.drawable.music_play);
        }

        // At most one item normally has this flag set, because the info handler clears it on every
        // other item in themeList.
        if (item.isInfoVisible()) {
            holder.llInfo.setVisibility(View.VISIBLE);
            holder.ivInfo.setImageResource(R.drawable.arrow_up_circle_fill);

            // Raises the panel above its siblings in the row's drawing order so that overlapping
            // views do not cover it.
            holder.llInfo.bringToFront();

        } else {
            holder.llInfo.setVisibility(View.GONE);
            holder.ivInfo.setImageResource(R.drawable.down_arrow);
        }

        // The listener is replaced on every bind, so the one that fires belongs to whichever row
        // was bound last. It uses its captured item only for the URL it passes to playSong with
        // false.
        if (((MbitInternationalSearchActivity) context).mediaPlayer != null) {
            try {
                ((MbitInternationalSearchActivity) context).mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        Log.debug("SetrrPla", "call");
                        // Clears the play flag both on the source list, by lastPlayPosition, and
                        // on every displayed item. After the refresh, no row shows a pause icon
                        // once the song ends.
                        if (lastPlayPosition != -1) {
                            themes.get(lastPlayPosition).setPlaying(false);
                        }
                        for (MbitThemesModel item : ((MbitInternationalSearchActivity) context).themeList) {
                            item.setPlaying(false);
                        }
                        ((MbitInternationalSearchActivity) context).playSong(item.getSongUrl(), false);
                        notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // First pass: downloaded rows show the downloaded mark, info, play and create views, and
        // hide the download controls. Rows that are not downloaded show the reverse, including a
        // collapsed info panel.
        if (item.isDownloaded()) {
            holder.ivDownload.setVisibility(View.GONE);
            holder.downloadIndicator.setVisibility(View.GONE);
            holder.donutProgress.setVisibility(View.GONE);
            holder.tvProgress.setVisibility(View.GONE);
            holder.ivDownloaded.setVisibility(View.VISIBLE);
            holder.ivNotDownloaded.setVisibility(View.GONE);
            holder.llDownloadProgress.setVisibility(View.GONE);
            holder.ivInfo.setVisibility(View.VISIBLE);
            holder.ivPlay.setVisibility(View.VISIBLE);
            holder.tvCreate.setVisibility(View.VISIBLE);
            holder.llDownload.setVisibility(View.GONE);
            holder.clCreate.setVisibility(View.VISIBLE);

        } else {
            holder.ivDownload.setVisibility(View.VISIBLE);
            holder.downloadIndicator.setVisibility(View.GONE);
            holder.donutProgress.setVisibility(View.GONE);
            holder.tvProgress.setVisibility(View.GONE);
            holder.llDownloadProgress.setVisibility(View.GONE);
            holder.ivDownloaded.setVisibility(View.GONE);
            holder.ivNotDownloaded.setVisibility(View.VISIBLE);
            holder.ivInfo.setVisibility(View.GONE);
            holder.llInfo.setVisibility(View.GONE);
            holder.ivPlay.setVisibility(View.GONE);
            holder.tvCreate.setVisibility(View.GONE);
            holder.llDownload.setVisibility(View.VISIBLE);
            holder.clCreate.setVisibility(View.GONE);
        }
        // Second pass: while downloading, the progress ring and text override the first pass.
        // ivPlay and ivDownloaded keep whatever the first pass set. When not downloading, the
        // downloaded and not-downloaded layouts are applied again, so the result matches the first
        // pass.
        if (item.isDownloading()) {
            holder.ivDownload.setVisibility(View.GONE);
            holder.downloadIndicator.setVisibility(View.VISIBLE);
            holder.donutProgress.setVisibility(View.VISIBLE);
            holder.tvProgress.setVisibility(View.VISIBLE);
            holder.llDownloadProgress.setVisibility(View.VISIBLE);
            // Progress is shown as the raw number. For example, 42 fills the ring to 42 and shows
            // the text "42", with no percent sign added here.
            holder.donutProgress.setProgress(item.getProgress());
            holder.tvProgress.setText("" + item.getProgress());
            holder.ivNotDownloaded.setVisibility(View.GONE);
            holder.ivInfo.setVisibility(View.GONE);
            holder.llInfo.setVisibility(View.GONE);
            holder.tvCreate.setVisibility(View.GONE);
            holder.llDownload.setVisibility(View.VISIBLE);
            holder.clCreate.setVisibility(View.GONE);
        } else {
            holder.downloadIndicator.setVisibility(View.GONE);
            holder.donutProgress.setVisibility(View.GONE);
            holder.tvProgress.setVisibility(View.GONE);
            holder.llDownloadProgress.setVisibility(View.GONE);
            if (item.isDownloaded()) {
                holder.ivDownloaded.setVisibility(View.VISIBLE);
                holder.ivDownload.setVisibility(View.GONE);
                holder.ivNotDownloaded.setVisibility(View.GONE);
                holder.ivInfo.setVisibility(View.VISIBLE);
                holder.ivPlay.setVisibility(View.VISIBLE);
                holder.llDownloadProgress.setVisibility(View.GONE);
                holder.tvCreate.setVisibility(View.VISIBLE);
                holder.llDownload.setVisibility(View.GONE);
                holder.clCreate.setVisibility(View.VISIBLE);

            } else {
                holder.ivDownloaded.setVisibility(View.GONE);
                holder.ivDownload.setVisibility(View.VISIBLE);
                holder.ivNotDownloaded.setVisibility(View.VISIBLE);
                holder.ivInfo.setVisibility(View.GONE);
                holder.llInfo.setVisibility(View.GONE);
                holder.ivPlay.setVisibility(View.GONE);
                holder.tvCreate.setVisibility(View.GONE);
                holder.llDownload.setVisibility(View.VISIBLE);
                holder.clCreate.setVisibility(View.GONE);
            }

        }

        // Tapping the thumbnail acts like the download or create buttons, but only while this
        // row's info panel is closed. With the panel open, the tap does nothing.
        holder.ivThumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every handler in this class increments the shared click counter before doing its
                // own work.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                Log.info("tag1", "ItemName : " + item.getName());

                // only react while the info panel is closed
                if (holder.llInfo.getVisibility() == View.GONE) {
                    // The local file name is taken from the download URL. The model gets both the
                    // name and the full path before the downloaded check, so openCreation and the
                    // Downloader see the same path.
                    String songDisplayName = MyApplication.getFileNameFromUrl(item.getDownloadUrl());
                    Log.info("SPSP", "SongDisplayName = " + songDisplayName);

                    File songFile = new File(fileUtils.getThemeSongDir() + File.separator + songDisplayName);
                    item.setSongFileName(songDisplayName);
                    item.setSongFilePath(songFile.getAbsolutePath());
                    if (item.isDownloaded()) {
                        openCreation(item);
                    } else {
                        // Offline taps only show a toast; no flag or view changes.
                        if (RequestHandler.isOnline(context)) {
                            // One download at a time across the whole app. The flag is set before
                            // the UI changes, so a second tap on any row shows the "already in
                            // progress" toast.
                            if (!MyApplication.downloadInProgress) {
                                MyApplication.downloadInProgress = true;

                                // Switches the row to its progress state at 0 right away, without
                                // waiting for a rebind or the first progress value.
                                holder.ivDownload.setVisibility(View.GONE);
                                holder.downloadIndicator.setVisibility(View.VISIBLE);
                                holder.donutProgress.setVisibility(View.VISIBLE);
                                holder.tvProgress.setVisibility(View.VISIBLE);
                                holder.llDownloadProgress.setVisibility(View.VISIBLE);
                                holder.tvProgress.setText("0");
                                holder.donutProgress.setProgress(0);
                                holder.ivNotDownloaded.setVisibility(View.GONE);
                                holder.ivInfo.setVisibility(View.GONE);
                                holder.llInfo.setVisibility(View.GONE);
                                holder.tvCreate.setVisibility(View.GONE);
                                // The Downloader is built with this row's model, and the adapter
                                // keeps no reference to it.
                                Downloader mp3Downloader = new Downloader(item);
                            } else {
                                Toast.makeText(context, context.getString(R.string.download_alr_progress),
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.download_please_connect_network),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }

            }
        });

        // Same path as the thumbnail tap, except that it ignores whether the info panel is open.
        holder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                Log.info("tag1", "ItemName : " + item.getName());

                String songDisplayName = MyApplication.getFileNameFromUrl(item.getDownloadUrl());
                Log.info("SPSP", "SongDisplayName = " + songDisplayName);

                File songFile = new File(fileUtils.getThemeSongDir() + File.separator + songDisplayName);
                item.setSongFileName(songDisplayName);
                item.setSongFilePath(songFile.getAbsolutePath());
                if (item.isDownloaded()) {
                    openCreation(item);
                } else {
                    if (RequestHandler.isOnline(context)) {
                        if (!MyApplication.downloadInProgress) {
                            MyApplication.downloadInProgress = true;

                            holder.ivDownload.setVisibility(View.GONE);
                            holder.downloadIndicator.setVisibility(View.VISIBLE);
                            holder.donutProgress.setVisibility(View.VISIBLE);
                            holder.tvProgress.setVisibility(View.VISIBLE);
                            holder.llDownloadProgress.setVisibility(View.VISIBLE);
                            holder.tvProgress.setText("0");
                            holder.donutProgress.setProgress(0);
                            holder.ivNotDownloaded.setVisibility(View.GONE);
                            holder.ivInfo.setVisibility(View.GONE);
                            holder.llInfo.setVisibility(View.GONE);
                            holder.tvCreate.setVisibility(View.GONE);
                            Downloader mp3Downloader = new Downloader(item);
                        } else {
                            Toast.makeText(context, context.getString(R.string.download_alr_progress),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.download_please_connect_network),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Reads the downloaded flag only; the result is not used.
        holder.ivDownloaded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.isDownloaded();
            }
        });

        // Toggles preview playback for this item through the activity. Starting a song also sets
        // the app-wide playingSongUrl; items with no song URL ignore the tap.
        holder.ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                try {

                    if (item.getSongUrl() != null) {
                        MyApplication.playingSongUrl = item.getSongUrl();
                        if (!item.isPlaying()) {

                            // Clears the play flag on the previously started item in the source
                            // list before this position is recorded as the new one.
                            if (lastPlayPosition != -1) {
                                Log.debug("lastPlayPosition", themes.get(lastPlayPosition).getName() + "");
                                themes.get(lastPlayPosition).setPlaying(false);
                            }
                            lastPlayPosition = position;
                            Log.debug("lastPlayPosition", "last    " + lastPlayPosition);
                            ((MbitInternationalSearchActivity) context).playSong(item.getSongUrl(), true);
                            if (lastPlayPosition != -1) {
                                themes.get(lastPlayPosition).setPlaying(false);
                            }
                            lastPlayPosition = position;
                            item.setPlaying(true);
                            // Clears every displayed item and then sets only this position, so
                            // exactly one displayed item is marked playing.
                            for (MbitThemesModel item : ((MbitInternationalSearchActivity) context).themeList) {
                                item.setPlaying(false);
                            }
                            ((MbitInternationalSearchActivity) context).themeList.get(position).setPlaying(true);

                            // Refreshes all rows rather than one, because the row that was playing
                            // before can be anywhere in the list and also needs its icon reset.
                            notifyDataSetChanged();


                        } else {
                            ((MbitInternationalSearchActivity) context).playSong(item.getSongUrl(), false);
                            // Stopping only touches this row's flag and icon directly, with no
                            // list refresh, because no other row's state changes.
                            item.setPlaying(false);
                            holder.ivPlay.setImageResource(R.drawable.music_play);


                        }
                    }

                } catch (IllegalStateException e) {
                    // Only IllegalStateException is caught and printed. The flags keep whatever
                    // values were set before the call that threw.
                    e.printStackTrace();
                }


            }
        });

        // Toggles this item's info panel. Opening one closes any other, and the final
        // notifyDataSetChanged redraws every row from its flag.
        holder.ivInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.debug("ivInfoonclick", "call : " + item.isInfoVisible());
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // Closing clears only this item's flag. selectedInfoPosition is left as it was.
                if (item.isInfoVisible()) {
                    holder.llInfo.setVisibility(View.GONE);
                    holder.ivInfo.setImageResource(R.drawable.down_arrow);
                    item.setInfoVisible(false);
                } else {
                    // First opening: nothing was selected yet, so there is no other item to close.
                    if (selectedInfoPosition == -1) {
                        holder.llInfo.setVisibility(View.VISIBLE);
                        holder.ivInfo.setImageResource(R.drawable.arrow_up_circle_fill);

                        holder.llInfo.bringToFront();
                        item.setInfoVisible(true);
                        selectedInfoPosition = position;

                    } else {

                        // Later openings also clear the flag on the source-list item at the
                        // previous selectedInfoPosition before recording this one.
                        holder.llInfo.setVisibility(View.VISIBLE);

                        holder.llInfo.bringToFront();

                        holder.ivInfo.setImageResource(R.drawable.arrow_up_circle_fill);
                        if (selectedInfoPosition != -1) {
                            themes.get(selectedInfoPosition).setInfoVisible(false);
                        }

                        item.setInfoVisible(true);

                        selectedInfoPosition = position;

                    }

                    // keep only this item's info panel open
                    for (MbitThemesModel item : ((MbitInternationalSearchActivity) context).themeList) {
                        item.setInfoVisible(false);
                    }
                    ((MbitInternationalSearchActivity) context).themeList.get(position).setInfoVisible(true);
                }

                // Runs for both opening and closing. It rebinds all rows, so the panel that was
                // open before collapses and this row's flag-driven views are applied again.
                notifyDataSetChanged();
            }
        });

        // Opens the ringtone bottom sheet for this item's song. Items with no song URL ignore the
        // tap, and any exception is printed and swallowed.
        holder.ivRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                try {
                    if (item.getSongUrl() != null) {
                        // Collapses the info panel in both the view and the flag, so a later
                        // rebind keeps it closed.
                        holder.llInfo.setVisibility(View.GONE);
                        item.setInfoVisible(false);
                        holder.ivInfo.setImageResource(R.drawable.down_arrow);
                        // If this item is playing, it stops playback through the activity and
                        // resets its icon before the dialog opens.
                        if (item.isPlaying()) {
                            ((MbitInternationalSearchActivity) context).playSong(item.getSongUrl(), false);
                            item.setPlaying(false);
                            holder.ivPlay.setImageResource(R.drawable.music_play);
                        }


                        // The dialog is created with the song URL and name and shown on the
                        // activity's fragment manager under the dialog's own tag.
                        PlayRingtoneBottomDialog bsd = PlayRingtoneBottomDialog.newInstance(item.getSongUrl(), item.getSongName());
                        bsd.show(((MbitInternationalSearchActivity) context).getSupportFragmentManager(), PlayRingtoneBottomDialog.TAG);
                        // block repeated taps for a second
                        holder.ivRingtone.setEnabled(false);
                        // The no-argument Handler uses the calling thread's looper, which is the
                        // UI thread here because onClick runs there. That makes it safe to touch
                        // the view after 1000 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.ivRingtone.setEnabled(true);
                            }
                        }, 1000);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Collapses the info panel and opens WallpaperSetAsActivity with the item's preview image
        // value under the extra "PreviewImagePath". Items with no preview image ignore the tap.
        holder.ivWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                try {
                    if (item.getPreviewImage() != null) {
                        holder.llInfo.setVisibility(View.GONE);
                        item.setInfoVisible(false);
                        holder.ivInfo.setImageResource(R.drawable.down_arrow);
                        Intent intent = new Intent(context, WallpaperSetAsActivity.class);
                        intent.putExtra("PreviewImagePath", item.getPreviewImage());
                        context.startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        // The download area runs the same resolve-then-create-or-download path as ivDownload.
        holder.llDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                String songDisplayName = MyApplication.getFileNameFromUrl(item.getDownloadUrl());

                File songFile = new File(fileUtils.getThemeSongDir() + File.separator + songDisplayName);
                item.setSongFileName(songDisplayName);
                item.setSongFilePath(songFile.getAbsolutePath());
                if (item.isDownloaded()) {
                    openCreation(item);
                } else {
                    if (RequestHandler.isOnline(context)) {
                        if (!MyApplication.downloadInProgress) {
                            MyApplication.downloadInProgress = true;

                            holder.ivDownload.setVisibility(View.GONE);
                            holder.downloadIndicator.setVisibility(View.VISIBLE);
                            holder.donutProgress.setVisibility(View.VISIBLE);
                            holder.tvProgress.setVisibility(View.VISIBLE);
                            holder.llDownloadProgress.setVisibility(View.VISIBLE);
                            holder.tvProgress.setText("0");
                            holder.donutProgress.setProgress(0);
                            holder.ivNotDownloaded.setVisibility(View.GONE);
                            holder.ivInfo.setVisibility(View.GONE);
                            holder.llInfo.setVisibility(View.GONE);
                            holder.tvCreate.setVisibility(View.GONE);
                            Downloader mp3Downloader = new Downloader(item);
                        } else {
                            Toast.makeText(context, context.getString(R.string.download_alr_progress),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.download_please_connect_network),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        // The create label runs the same path. It is visible only for downloaded rows, where the
        // path goes straight to openCreation.
        holder.tvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                String songDisplayName = MyApplication.getFileNameFromUrl(item.getDownloadUrl());
                File songFile = new File(fileUtils.getThemeSongDir() + File.separator + songDisplayName);
                item.setSongFileName(songDisplayName);
                item.setSongFilePath(songFile.getAbsolutePath());
                if (item.isDownloaded()) {
                    openCreation(item);
                } else {
                    if (RequestHandler.isOnline(context)) {
                        if (!MyApplication.downloadInProgress) {
                            MyApplication.downloadInProgress = true;

                            holder.ivDownload.setVisibility(View.GONE);
                            holder.downloadIndicator.setVisibility(View.VISIBLE);
                            holder.donutProgress.setVisibility(View.VISIBLE);
                            holder.tvProgress.setVisibility(View.VISIBLE);
                            holder.llDownloadProgress.setVisibility(View.VISIBLE);
                            holder.tvProgress.setText("0");
                            holder.donutProgress.setProgress(0);
                            holder.ivNotDownloaded.setVisibility(View.GONE);
                            holder.ivInfo.setVisibility(View.GONE);
                            holder.llInfo.setVisibility(View.GONE);
                            holder.tvCreate.setVisibility(View.GONE);
                            Downloader mp3Downloader = new Downloader(item);
                        } else {
                            Toast.makeText(context, context.getString(R.string.download_alr_progress),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.download_please_connect_network),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


    }

    /**
     * Example: after positions 0 through 5 have been bound, the value is 5. Rebinding 3 while
     * scrolling back shows no animation, and position 6 animates once. Nothing in this adapter
     * lowers the value, including publishing new filter results.
     */
    public void animateItem(View view, int position) {
        if (position > lastAnimatedPosition) {
            // Scales from zero to full size in both directions, pivoting on the view's own centre,
            // over 400 ms.
            ScaleAnimation scaleAnimations = new ScaleAnimation(
                    0.0f,
                    1.0f,
                    0.0f,
                    1.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f);
            scaleAnimations.setDuration(400);
            view.startAnimation(scaleAnimations);
            lastAnimatedPosition = position;
        }
    }

    /**
     * Hands a downloaded item to the activity's video creation flow. It passes the song URL,
     * preview image and category, with empty background image, small song URL and song name.
     */
    public final void openCreation(MbitThemesModel model) {
        String songUrl = model.getSongUrl();
        String previewImage = model.getPreviewImage();
        String categoryId = model.getCategoryId();
        String bgImage = "";
        String songUrlSmall = "";
        String songName = "";

        // Stored as an app-wide static value, tagging the creation as started from this search
        // screen.
        MyApplication.videoCreateSource = "Search_MBit_Song_Video_Create";

        // MyApplication.prepareVideoCreation builds the string from the model values, and the
        // activity receives it unchanged.
        String creationData = MyApplication.prepareVideoCreation(context, previewImage, bgImage, songUrlSmall, songName, songUrl, categoryId);
        ((MbitInternationalSearchActivity) context).startVideoCreation(creationData);
    }


    /**
     * A new Filter is returned on each call. Its performFiltering runs off the UI thread, and
     * publishResults is delivered back on the UI thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<MbitThemesModel> results;
                // An empty query returns the source list itself rather than a copy, so the
                // activity's themeList and themes then refer to the same list.
                if (charString.isEmpty()) {
                    results = themes;

                } else {
                    ArrayList<MbitThemesModel> filteredList = new ArrayList<>();
                    for (MbitThemesModel row : themes) {
                        // Case-insensitive substring match on the name, using the default locale
                        // for lower-casing. For example, the query "Love" keeps "Lovely Song" and
                        // "my love" but not "Lov Theme".
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    results = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                // Only values is filled in; count is left at its default, and publishResults does
                // not read it.
                filterResults.values = results;
                return filterResults;
            }

            // Swaps the activity's displayed list for the result and redraws. The cast is
            // unchecked, but performFiltering only ever stores an ArrayList of MbitThemesModel.
            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                ((MbitInternationalSearchActivity) context).themeList = (ArrayList<MbitThemesModel>) filterResults.values;
                // Refreshes after the swap so that getItemCount and bindItem read the new list.
                notifyDataSetChanged();
            }
        };
    }

    /**
     * The count comes from the activity's current, possibly filtered, list, not from the themes
     * field.
     */
    @Override
    public int getItemCount() {
        return ((MbitInternationalSearchActivity) context).themeList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only creates MyViewHolder.
        MyViewHolder h = (MyViewHolder) holder;
        bindItem(position, h);
    }

    public static class AdHolder extends RecyclerView.ViewHolder {
        protected AdHolder() {
            super(null);
        }
    }


    /**
     * Caches the row's views once per inflated row so that each bind avoids repeated lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivThumbnail, ivDownload, ivDownloaded, ivNotDownloaded, ivInfo, ivWallpaper, ivRingtone, ivPlay;
        public TextView tvTitle, tvSize, tvDownload, tvProgress, tvCreate;
        public Indicator downloadIndicator;
        public ConstraintLayout clCreate;
        public LinearLayout llDownload, llDownloadProgress, llInfo;
        public DonutProgress donutProgress;

        /**
         * Views are matched by id, and several ids do not match the field names. For example,
         * ivPlay is iv_share, ivWallpaper is ivInfo, ivRingtone is iv_info and ivInfo is
         * loading_indicator. Check both sides when changing the layout.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ivThumbnail = itemView.findViewById(R.id.iv_thumbnail);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivDownload = itemView.findViewById(R.id.iv_cover);
            ivDownloaded = itemView.findViewById(R.id.iv_download);
            donutProgress = itemView.findViewById(R.id.LabelView);

            ivNotDownloaded = itemView.findViewById(R.id.iv_preview);
            tvSize = itemView.findViewById(R.id.tv_size);
            tvDownload = itemView.findViewById(R.id.tv_download);
            llDownloadProgress = itemView.findViewById(R.id.ll_download_progress);
            downloadIndicator = itemView.findViewById(R.id.progress_layout);
            tvProgress = itemView.findViewById(R.id.progress_per);
            clCreate = itemView.findViewById(R.id.clMainLayout);
            llInfo = itemView.findViewById(R.id.item_layout);
            ivInfo = itemView.findViewById(R.id.loading_indicator);
            ivWallpaper = itemView.findViewById(R.id.ivInfo);
            ivRingtone = itemView.findViewById(R.id.iv_info);
            ivPlay = itemView.findViewById(R.id.iv_share);
            llDownload = itemView.findViewById(R.id.playPreviewLL);
            tvCreate = itemView.findViewById(R.id.play_preview);

        }


    }
}
