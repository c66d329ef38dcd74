/*
 * Shows WtsImageModel items one per row, playing video items in a VideoView and loading the rest
 * as images with Glide. Whether an item is video is decided only by the extension at the end of
 * its source string. The currentHolder field records the row whose video last became prepared and
 * started. A newly prepared video pauses that row first and takes its place, while binding an
 * image row pauses it and clears it. Playback is controlled by a custom play button that hides
 * itself 5000 ms after each touch, tap or bind.
 */
package com.lanmefen.international.socialdownloder.wtsappmodel.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.all_my_creation.model.WTSImageModel;

import java.util.ArrayList;

public class AdapterWtsPlayVideo extends RecyclerView.Adapter<AdapterWtsPlayVideo.MyViewHolder> {
    public MediaController mediaController;
    public ArrayList<WTSImageModel> items;
    public Context context;
    public MyViewHolder currentHolder;

    public AdapterWtsPlayVideo(Context context, ArrayList<WTSImageModel> modelImages) {
        this.items = modelImages;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // Each position's id is the position itself.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, and RecyclerView reuses holders only within a
        // type, so a holder built for one position is never bound to another.
        return position;
    }

    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder((ViewGroup) LayoutInflater.from(parent.getContext()).inflate(2131558837, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final WTSImageModel model = this.items.get(position);

        Log.e("sadasdsa", ">>>" + model.getPath());

        // The source is lower-cased first, so MP4 and mp4 both match; gif files take the image
        // path here.
        if (model.getPath().toLowerCase().endsWith("mp4") || model.getPath().toLowerCase().endsWith("mkv")
                || model.getPath().toLowerCase().endsWith("mov")
                || model.getPath().toLowerCase().endsWith("3gp") || model.getPath().toLowerCase().endsWith("avi")
                || model.getPath().toLowerCase().endsWith("flv")) {
            Log.e("WhatIsIt", "Video");
            holder.videoContainer.setVisibility(View.VISIBLE);
            holder.imageContainer.setVisibility(View.GONE);
            mediaController = new MediaController(context, false);
            mediaController.setAnchorView(holder.videoView);
            Uri video = model.getUri();
            // No MediaController is attached to the VideoView, so the play button is the playback
            // control.
            holder.videoView.setMediaController(null);
            holder.videoView.setVideoURI(video);
            holder.videoView.requestFocus();

            holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Pauses the video last started in another row, so that it stops before this
                    // one starts.
                    if (currentHolder != null) {
                        currentHolder.videoView.pause();
                    }
                    Log.e("WhatIsIt", "onPrepared");
                    // Fit the video inside its container while keeping its aspect ratio
                    float videoRatio = mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
                    // These measured sizes are read when the video is prepared, so the fit depends
                    // on the container having been laid out by then.
                    int parentWidth = holder.videoContainer.getMeasuredWidth();
                    int parentHeight = holder.videoContainer.getMeasuredHeight();
                    float parentRatio = (float) parentWidth / (float) parentHeight;
                    ViewGroup.LayoutParams layoutParams = holder.videoView.getLayoutParams();
                    // For a 1920x1080 video (ratio about 1.78) in a 1080x1920 container (ratio
                    // 0.5625), the video is relatively wider, so it gets width 1080 and height
                    // 1080 / 1.78 = 607. Otherwise the height fills the container and the width is
                    // scaled.
                    if (videoRatio > parentRatio) {
                        layoutParams.width = parentWidth;
                        layoutParams.height = (int) (((float) parentWidth) / videoRatio);
                    } else {
                        layoutParams.width = (int) (videoRatio * ((float) parentHeight));
                        layoutParams.height = parentHeight;
                    }
                    holder.videoView.setLayoutParams(layoutParams);
                    holder.videoView.start();
                    currentHolder = holder;
                    // Sets the same icon id that a manual start sets, while pause and completion
                    // set the other one.
                    holder.playButton.setImageResource(2131231653);

                }
            });

            holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the button is shown again with the icon used after a pause,
                    // and since the view is no longer playing, the next tap calls start.
                    if (holder.videoView != null) {
                        holder.playButton.setVisibility(View.VISIBLE);
                        holder.playButton.setImageResource(2131231654);
                    }
                }
            });
            holder.videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    // Each touch toggles the button and also schedules a hide in 5000 ms.
                    // Returning false leaves the touch unconsumed.
                    if (holder.playButton.getVisibility() == View.GONE) {
                        holder.playButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.playButton.setVisibility(View.GONE);
                    }

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            holder.playButton.setVisibility(View.GONE);
                        }
                    }, 5000);
                    return false;
                }
            });

            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                    // Chooses pause or start from the view's current playing state and swaps the
                    // icon to match.
                    if (holder.videoView.isPlaying()) {
                        Log.e("WhatIsIt", "Image");
                        holder.videoView.pause();
                        holder.playButton.setImageResource(2131231654);
                    } else {
                        Log.e("WhatIsIt", "start");
                        holder.videoView.start();
                        holder.playButton.setImageResource(2131231653);
                    }
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.playButton.setVisibility(View.GONE);
                        }
                    }, 5000);
                }
            });
            // Hides the button 5000 ms after binding, whether or not playback has begun.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    holder.playButton.setVisibility(View.GONE);
                }
            }, 5000);

        } else {
            Log.e("WhatIsIt", "Image");
            // An image row pauses the tracked video and this holder's own VideoView, then clears
            // currentHolder, so the next prepared video has nothing to pause.
            if (currentHolder != null) {
                currentHolder.videoView.pause();
            }
            if (holder.videoView != null) {
                Log.e("WhatIsIt", "not null");
                holder.videoView.pause();
            }
            currentHolder = null;
            holder.videoContainer.setVisibility(View.GONE);
            holder.imageContainer.setVisibility(View.VISIBLE);
            // Loads from the item's Uri, not from its source string.
            Glide.with(context).load(model.getUri()).into(holder.imageView);
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView playButton;
        public VideoView videoView;
        public ImageView imageView;

        /**
         * Every row has both containers; binding decides which one is visible.
         */
        public RelativeLayout videoContainer,imageContainer;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.videoView = itemView.findViewById(R.id.videoview);
            this.playButton = itemView.findViewById(R.id.play_button);
            this.imageView = itemView.findViewById(R.id.video_iv_customvideoplayer);
            this.videoContainer=itemView.findViewById(R.id.rll_00);
            this.imageContainer=itemView.findViewById(R.id.rll_01);
        }
    }
}
