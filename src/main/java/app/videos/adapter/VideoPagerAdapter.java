/*
 * Binds each LocalStatus to a full-page item that either plays a video or shows a picture, chosen
 * only by the path's file extension. For a video item, a prepared listener sizes the VideoView to
 * fit its container without distortion, starts playback and stores the holder in currentHolder
 * after pausing whichever holder was stored before. A picture item pauses and clears that stored
 * holder. A play/pause overlay button is toggled by touching the video and hidden again by Handler
 * posts that fire five seconds later. currentHolder is the only playback state shared between
 * items.
 */
package app.videos.adapter;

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

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.all_my_creation.model.WTSImageModel;

import com.r15.provideomaker.R;

import java.util.ArrayList;

public class VideoPagerAdapter extends RecyclerView.Adapter<VideoPagerAdapter.PagerViewHolder> {
    public ArrayList<WTSImageModel> videos;
    public Context context;
    /**
     * Set only in onPrepared and cleared when a picture item binds; null means no holder is
     * recorded as playing.
     */
    public PagerViewHolder currentHolder; // Track the currently playing video holder
    /**
     * Replaced with a new instance every time a video item binds, and anchored to that item's
     * VideoView.
     */
    public MediaController mediaController;

    public VideoPagerAdapter(Context context, ArrayList<WTSImageModel> videos) {
        this.context = context;
        this.videos = videos;
    }


    @Override
    public PagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView adds the view itself.
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.play_video_viewpager_item, parent, false);
        return new PagerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final PagerViewHolder holder, final int position) {
        WTSImageModel video = videos.get(position);

        // The match ignores case because the path is lowercased first. Any other ending, including
        // gif and a path with no extension, falls through to the picture branch.
        if (video.getPath().toLowerCase().endsWith("mp4") ||
                video.getPath().toLowerCase().endsWith("mkv") ||
                video.getPath().toLowerCase().endsWith("mov") ||
                video.getPath().toLowerCase().endsWith("3gp") ||
                video.getPath().toLowerCase().endsWith("avi") ||
                video.getPath().toLowerCase().endsWith("flv")) {
            // This is a video
            Log.e("WhatIsIt", "Video");
            holder.videoContainer.setVisibility(View.VISIBLE);
            holder.imageContainer.setVisibility(View.GONE);

            // Initialize the media controller
            mediaController = new MediaController(context, false);
            mediaController.setAnchorView(holder.videoView);

            // Set up the video URI
            Uri videoUri = Uri.parse(video.getPath());
            // With no controller attached, playPauseButton is the only playback control the user
            // gets.
            holder.videoView.setMediaController(null);
            holder.videoView.setVideoURI(videoUri);
            holder.videoView.requestFocus();

            // Prepare and start the video
            holder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Pause the currently playing video if it exists
                    if (currentHolder != null) {
                        // The earlier item is paused before this one starts, so at most one
                        // recorded item plays at a time.
                        currentHolder.videoView.pause();
                    }

                    Log.e("WhatIsIt", "onPrepared");
                    // Width over height, for example 1920x1080 gives about 1.78.
                    float videoProportion = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();
                    int screenWidth = holder.videoContainer.getMeasuredWidth();
                    int screenHeight = holder.videoContainer.getMeasuredHeight();
                    float screenProportion = (float) screenWidth / (float) screenHeight;

                    ViewGroup.LayoutParams lp = holder.videoView.getLayoutParams();

                    // Example: a 1080x1920 container has proportion 0.5625. A 1.78 video is wider,
                    // so it gets width 1080 and height 1080 / 1.78 ≈ 607, with bands above and
                    // below. A 0.5 video takes the else branch and gets width 960 and height 1920,
                    // with bands at the sides.
                    if (videoProportion > screenProportion) {
                        lp.width = screenWidth;
                        lp.height = (int) ((float) screenWidth / videoProportion);
                    } else {
                        lp.width = (int) (videoProportion * (float) screenHeight);
                        lp.height = screenHeight;
                    }
                    holder.videoView.setLayoutParams(lp);

                    // Start the new video
                    holder.videoView.start();
                    // Recorded only after start, so the next prepared video or bound picture
                    // pauses this one.
                    currentHolder = holder; // Set the current holder to this one

                    // The icon shows the action the next tap performs, so a playing video shows
                    // pause.
                    holder.playPauseButton.setImageResource(R.drawable.vdo_pause);
                }
            });

            holder.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (holder.videoView != null) {
                        // When the video ends, the play icon is shown so that a tap takes the
                        // start branch in onClick.
                        holder.playPauseButton.setVisibility(View.VISIBLE);
                        holder.playPauseButton.setImageResource(R.drawable.vdo_play);
                    }
                }
            });

            // Play/Pause button logic
            holder.videoView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Each touch flips the button's visibility and posts a new hide. Earlier posts
                    // are not cancelled, so the button can disappear less than five seconds after
                    // the latest touch.
                    if (holder.playPauseButton.getVisibility() == View.GONE)
                        holder.playPauseButton.setVisibility(View.VISIBLE);
                    else
                        holder.playPauseButton.setVisibility(View.GONE);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.playPauseButton.setVisibility(View.GONE);
                        }
                    }, 5000); // 5000ms delay

                    // Returning false leaves the touch unconsumed, so the VideoView still handles
                    // it.
                    return false;
                }
            });

            // The toggle follows isPlaying rather than the icon, so button and player cannot drift
            // out of step.
            holder.playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggle play/pause for the current video
                    if (holder.videoView.isPlaying()) {
                        Log.e("WhatIsIt", "Image");
                        holder.videoView.pause();
                        holder.playPauseButton.setImageResource(R.drawable.vdo_play);
                    } else {
                        Log.e("WhatIsIt", "start");
                        holder.videoView.start();
                        holder.playPauseButton.setImageResource(R.drawable.vdo_pause);
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.playPauseButton.setVisibility(View.GONE);
                        }
                    }, 5000); // 5000ms delay
                }
            });

            // Hides the overlay five seconds after binding, even if the user never touches the
            // item.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.playPauseButton.setVisibility(View.GONE);
                }
            }, 5000); // 5000ms delay

        } else {
            Log.e("WhatIsIt", "Image");
            // Pauses both the recorded video and this holder's own VideoView, which may still hold
            // a video from an earlier bind.
            if (currentHolder != null)
                currentHolder.videoView.pause();
            if (holder.videoView != null) {
                Log.e("WhatIsIt", "not null");
                holder.videoView.pause();
            }
            // Cleared so that the next prepared video has no holder to pause.
            currentHolder = null;
            // This is an image
            holder.videoContainer.setVisibility(View.GONE);
            holder.imageContainer.setVisibility(View.VISIBLE);

            // Load the image into the photo view
            com.bumptech.glide.Glide.with(context).load(video.getPath()).into(holder.photoView);
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, and RecyclerView pools holders by type, so a holder
        // is never reused for a different position.
        return position;
    }

    /**
     * Caches the views of play_video_viewpager_item by id, so binding does no lookups.
     */
    public class PagerViewHolder extends RecyclerView.ViewHolder {
        public VideoView videoView;
        public ImageView playPauseButton;
        public ImageView photoView;
        public RelativeLayout videoContainer;
        public RelativeLayout imageContainer;

        public PagerViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(R.id.videoPlayer);
            playPauseButton = itemView.findViewById(R.id.imgPlayPause);
            photoView = itemView.findViewById(R.id.imgPhoto);
            videoContainer = itemView.findViewById(R.id.rltVideoView);
            imageContainer = itemView.findViewById(R.id.rltImgView);
        }
    }
}
