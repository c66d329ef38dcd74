/*
 * Shows each entry full-size, either as an inline video or as an image, chosen by whether its path
 * ends in "mp4". A video cell sets up its VideoView when bound. When the player is prepared, it
 * scales the view to fit the container, starts playback and records the holder in currentHolder.
 * The next video to prepare pauses that recorded one first, so normally only one plays at a time.
 * Touching the video or pressing play shows or toggles a play button that hides again after five
 * seconds. Image cells pause any video left on a reused holder and load the path with Glide.
 */
package com.lanmefen.international.all_my_creation.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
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
import com.lanmefen.international.all_my_creation.model.WTSImageModel;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.support.Log;
import com.r15.provideomaker.R;

import java.util.ArrayList;

public class PlayVideoAdapter extends RecyclerView.Adapter<PlayVideoAdapter.MyViewHolder> {

    public Context context;
    public ArrayList<WTSImageModel> items;
    public MediaController mediaController;
    /**
     * The holder whose video started most recently; it is cleared when that same holder is rebound
     * as an image, so a later prepare does not pause a cell now showing a picture.
     */
    public MyViewHolder currentHolder;

    public PlayVideoAdapter(Context context, ArrayList<WTSImageModel> list) {
        this.context = context;
        this.items = list;
    }

    @Override
    @NonNull
    public PlayVideoAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(2131558838, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlayVideoAdapter.MyViewHolder holder, int position) {
        WTSImageModel modelObj = items.get(position);

        // The match is case-insensitive on the raw path; anything else is treated as an image.
        if (modelObj.getPath().toLowerCase().endsWith("mp4")) {
            Log.print("WhatIsIt", "Video");
            holder.videoContainer.setVisibility(View.VISIBLE);
            holder.imageContainer.setVisibility(View.GONE);
            mediaController = new MediaController(context, false);
            mediaController.setAnchorView(holder.videoView);
            // The stored path string is parsed directly as the video's Uri.
            Uri videoUri = Uri.parse(modelObj.getPath());
            holder.videoView.setMediaController(null);
            holder.videoView.setVideoURI(videoUri);
            holder.videoView.requestFocus();
            // Sizing waits for onPrepared because the video's dimensions are only known once the
            // player has them.
            holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Pause the previously playing video, if any
                    if (currentHolder != null) {
                        currentHolder.videoView.pause();
                    }
                    Log.print("WhatIsIt", "onPrepared");
                    float videoWidth = (float) mp.getVideoWidth();
                    float videoHeight = (float) mp.getVideoHeight();
                    // Keeps the video's aspect ratio inside the container. For example, a
                    // 1920x1080 video (1.78) in a 1080x1920 container (0.56) is wider, so width
                    // becomes 1080 and height 1080 / 1.78 = 607.
                    float videoProportion = videoWidth / videoHeight;

                    int containerWidth = holder.videoContainer.getMeasuredWidth();
                    int containerHeight = holder.videoContainer.getMeasuredHeight();
                    float containerProportion = (float) containerWidth / (float) containerHeight;

                    ViewGroup.LayoutParams layoutParams = holder.videoView.getLayoutParams();

                    if (videoProportion > containerProportion) {
                        layoutParams.width = containerWidth;
                        layoutParams.height = (int) ((float) containerWidth / videoProportion);
                    }else {
                        // Otherwise the video is taller than the container, so height fills it and
                        // width shrinks, e.g. a 1080x1920 video in a 1080x1080 container gets
                        // width 0.56 * 1080 = 607.
                        layoutParams.width = (int) (videoProportion * (float) containerHeight);
                        layoutParams.height = containerHeight;
                    }
                    holder.videoView.setLayoutParams(layoutParams);
                    holder.videoView.start(); // Automatically start playback
                    currentHolder = holder;
                    holder.playButton.setImageResource(2131231653); // Set pause icon

                }
            });
            // On completion the button reappears showing the play icon, so a press restarts the
            // video via start().
            holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (holder.videoView != null) {
                        // Show the play button again
                        holder.playButton.setVisibility(View.VISIBLE);
                        holder.playButton.setImageResource(2131231654); // Set play icon

                    }
                }
            });

            // Returning false leaves the touch unconsumed. Each touch flips the button's
            // visibility and schedules its own hide.
            holder.videoView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (holder.playButton.getVisibility() == View.GONE) {
                        holder.playButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.playButton.setVisibility(View.GONE);

                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.playButton.setVisibility(View.GONE);

                        }
                    }, 5000);
                    return false;
                }
            });

            // Set click listener for the play button
            holder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    // Toggles on the player's live state, not on the icon, and swaps the icon to
                    // show the next action.
                    if (holder.videoView.isPlaying()) {
                        Log.print("WhatIsIt", "Image");

                        holder.videoView.pause(); // Pause the video
                        holder.playButton.setImageResource(2131231654); // Set play icon
                    } else {
                        Log.print("WhatIsIt", "start");

                        holder.videoView.start(); // Start the video
                        holder.playButton.setImageResource(2131231653); // Set pause icon
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.playButton.setVisibility(View.GONE);

                        }
                    }, 5000);


                }
            });
            // The button is hidden five seconds after binding even if it is never touched.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.playButton.setVisibility(View.GONE);

                }
            }, 5000);

        } else {
            Log.print("WhatIsIt", "Image");

            // Pauses the video and drops currentHolder when this holder is reused for an image, so
            // it stops playing behind the image.
            if (currentHolder != null && currentHolder == holder) {
                currentHolder.videoView.pause();
            }

            if (holder.videoView != null) {
                Log.print("WhatIsIt", "not null");

                holder.videoView.pause();
            }
            if (currentHolder == holder) {
                currentHolder = null;
            }

            holder.videoContainer.setVisibility(View.GONE);
            holder.imageContainer.setVisibility(View.VISIBLE);
            // Glide loads the image from the path string asynchronously.
            Glide.with(context).load(modelObj.getPath()).into(holder.imageView);

        }
    }

    /**
     * Every position is its own view type, so RecyclerView reuses a holder only for the same
     * position, and each new position gets a fresh holder from onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so an entry's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // No null check is done here, so the list passed to the constructor must not be null.
        return items.size();
    }


    /**
     * Every cell has both a video and an image container; binding shows one and hides the other.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public VideoView videoView;
        public ImageView playButton, imageView;
        public RelativeLayout videoContainer, imageContainer;


        public MyViewHolder(View view) {
            super(view);
            videoView = view.findViewById(R.id.videoView);
            playButton = view.findViewById(R.id.playButton);
            imageView = view.findViewById(R.id.imageView);
            videoContainer = view.findViewById(R.id.videoContainer);
            imageContainer = view.findViewById(R.id.imageContainer);
        }
    }
}
