/*
 * Pages through SelectableItem entries whose titles are used as the media path or URI. A title
 * ending in "mp4", in any case, shows a VideoView that starts playing once prepared; any other
 * title is loaded into an ImageView with Glide. currentHolder tracks the page whose video last
 * started, so preparing a new video or binding an image page pauses the old one. onPrepared fits
 * the video to its container, and the play/pause overlay is shown by touches and hidden after
 * five-second delays.
 */
package app.media.adapter;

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

import com.r15.provideomaker.R;
import app.creations.model.SelectableItem;
import app.media.AppLog;

import java.util.ArrayList;

public class VideoPagerAdapter extends RecyclerView.Adapter<VideoPagerAdapter.VideoViewHolder> {
    public Context context;
    public ArrayList<SelectableItem> videos;
    /**
     * The holder whose video last started in onPrepared; set back to null whenever an image page
     * is bound.
     */
    public VideoPagerAdapter.VideoViewHolder currentHolder;
    public   MediaController mediaController;


    public VideoPagerAdapter(Context context, ArrayList<SelectableItem> videos) {
        this.context = context;
        this.videos = videos;
    }

    @NonNull
    @Override
    public VideoPagerAdapter.VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewGroup viewGroup = (ViewGroup)LayoutInflater.from(parent.getContext()).inflate(R.layout.play_video_viewpager_item_wp, parent, false);
        return new VideoPagerAdapter.VideoViewHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoPagerAdapter.VideoViewHolder holder, int position) {
        final SelectableItem item = this.videos.get(position);

        // The check ignores case and needs no dot, so "clip.MP4" counts as a video.
        if (item.getTitle().toLowerCase().endsWith("mp4")) {

            AppLog.logError("WhatIsIt","Video");
            holder.videoLayout.setVisibility(View.VISIBLE);
            holder.imageLayout.setVisibility(View.GONE);

            mediaController = new MediaController(context, false);
            mediaController.setAnchorView(holder.videoView);
            // The title itself is used as the video URI.
            Uri videoUri = Uri.parse(item.getTitle());


            holder.videoView.setMediaController(null);
            holder.videoView.setVideoURI(videoUri);
            holder.videoView.requestFocus();
            holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Pauses the previous page's video before this one starts.
                    if(currentHolder != null ){
                        currentHolder.videoView.pause();
                    }
                    AppLog.logError("WhatIsIt","onPrepared");
                    // Fit the video inside its container while keeping the aspect ratio
                    float videoRatio = mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
                    int width = holder.videoLayout.getMeasuredWidth();
                    int height = holder.videoLayout.getMeasuredHeight();
                    float viewRatio = width / (float) height;
                    ViewGroup.LayoutParams params = holder.videoView.getLayoutParams();

                    if (videoRatio > viewRatio) {
                        params.width = width;
                        params.height = (int) (width / videoRatio);
                    } else {
                        params.width = (int) (height * videoRatio);
                        params.height = height;
                    }
                    holder.videoView.setLayoutParams(params);
                    holder.videoView.start();
                    currentHolder = holder;
                    holder.playPauseButton.setImageResource(R.drawable.vdo_pause);

                }
            });
            holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (holder.videoView != null) {
                        holder.playPauseButton.setVisibility(View.VISIBLE);
                        holder.playPauseButton.setImageResource(R.drawable.vdo_play);
                    }
                }
            });

            holder.videoView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Each touch flips the overlay's visibility and returns false, so the
                    // VideoView still gets the event. Every touch schedules its own hide 5000 ms
                    // later, and earlier ones are not cancelled, so the button can disappear
                    // sooner than five seconds after the latest touch.
                    if (holder.playPauseButton.getVisibility() == View.GONE) {
                        holder.playPauseButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.playPauseButton.setVisibility(View.GONE);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.playPauseButton.setVisibility(View.GONE);
                        }
                    }, 5000);
                    return false;
                }
            });

            holder.playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Whether the video is playing decides between pause and start, and the icon
                    // is switched to match.
                    if (holder.videoView.isPlaying()) {
                        AppLog.logError("WhatIsIt","Image");
                        holder.videoView.pause();
                        holder.playPauseButton.setImageResource(R.drawable.vdo_play);
                    } else {
                        AppLog.logError("WhatIsIt","start");
                        holder.videoView.start();
                        holder.playPauseButton.setImageResource(R.drawable.vdo_pause);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.playPauseButton.setVisibility(View.GONE);
                        }
                    }, 5000);
                }
            });
            // Hide the play/pause button a few seconds after binding
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.playPauseButton.setVisibility(View.GONE);
                }
            }, 5000);
        }else {
            AppLog.logError("WhatIsIt","Image");
            // An image page pauses the tracked video and any video left in this holder from an
            // earlier bind, then clears the tracking.
            if (currentHolder != null){
                currentHolder.videoView.pause();
            }
            if(holder.videoView != null){
                AppLog.logError("WhatIsIt","not null");
                holder.videoView.pause();

            }
            currentHolder = null;
            holder.videoLayout.setVisibility(View.GONE);


            holder.imageLayout.setVisibility(View.VISIBLE);
            
            Glide.with(this.context).load(item.getTitle()).into(holder.thumbnailImage);
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions.
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never hands a holder built for one
        // position to another, and every page inflates its own holder.
        return position;
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public VideoView videoView;
        public ImageView playPauseButton;
        public ImageView thumbnailImage;
        public RelativeLayout videoLayout;
        public RelativeLayout imageLayout;

        public VideoViewHolder(View view) {
            super(view);
            videoView = view.findViewById(R.id.player);
            playPauseButton = view.findViewById(R.id.ivPlayPause);
            thumbnailImage = view.findViewById(R.id.photo);
            videoLayout = view.findViewById(R.id.rlVideoView);
            imageLayout = view.findViewById(R.id.rlImageView);
        }
    }
}
