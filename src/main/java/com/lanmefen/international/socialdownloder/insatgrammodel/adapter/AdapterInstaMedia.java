/*
 * Feeds a ViewPager one page per media item, each showing either a VideoView or an image. A
 * playable item whose local file exists starts playing at once on the pager's current page, an
 * image is loaded by Picasso, and a missing file shows the loading layout instead. The play button
 * appears on touch and on completion and is hidden again 5 seconds later through Handler callbacks.
 * The image and loading fields are overwritten on each instantiateItem; each page's listeners read
 * its own button and video.
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.adapter;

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
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelMedia;
import com.lanmefen.international.support.CreationUtils;
import com.lanmefen.international.support.Log;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class AdapterInstaMedia extends PagerAdapter{


    public LayoutInflater inflater;
    public ArrayList<ModelMedia> mediaList;
    /**
     * Static, so shared across adapter instances; instantiateItem keeps each page's own button and
     * video in locals, which that page's listeners read.
     */
    public static ImageView playButton;
    public static VideoView videoView;
    public ImageView imageView;
    public LinearLayout loadingLayout;

    /**
     * The context is used only to get the LayoutInflater; the media list is kept by reference.
     */
    public AdapterInstaMedia(Context context, ArrayList<ModelMedia> mediaList) {
        super();
        this.mediaList = mediaList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public boolean isViewFromObject(@NotNull View view, @NotNull Object object) {
        // Each page's key object is its own root view, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public int getCount() {
        // One page per media item; an empty list gives no pages.
        return this.mediaList.size();
    }

    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, final int position) {


        View view = this.inflater.inflate(R.layout.item_insta_viewpager, container, false);
        imageView = view.findViewById(R.id.mediaImage);
        final ImageView playButton = view.findViewById(R.id.videoIcon);
        loadingLayout=view.findViewById(R.id.progressLayout);
        final VideoView videoView=(VideoView)view.findViewById(R.id.videoView);
        // Playable items show the VideoView and hide the image. The video URI is getPreviewUrl(),
        // which CreationUtils resolves only to check that the file exists.
        if (mediaList.get(position).isPlayable()) {
            mediaList.get(position).getDate();
            Log.debug("Videourltrrrrr",">>>"+mediaList.get(position).isPlayable());

            videoView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

            String _path=CreationUtils.getVideoPath(MyApplication.getCurrentActivity(), Uri.parse(mediaList.get(position).getPreviewUrl()));

            File file=new File(_path);
            Boolean file_exists=file.exists();
            // When the file is present, playback starts as soon as the page is created if it is the
            // pager's current page, and the button shows the play drawable; a neighbour page made
            // offscreen stays paused and shows the pause drawable, as after completion.
            if (file_exists){
                videoView.setVideoURI(Uri.parse(mediaList.get(position).getPreviewUrl()));
                videoView.setDrawingCacheEnabled(true);
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageResource(R.drawable.insta_play);
                if (position == ((ViewPager) container).getCurrentItem())
                    videoView.start();
                else
                    playButton.setImageResource(R.drawable.insta_radio_pause);
                loadingLayout.setVisibility(View.GONE);
            }
            else{
                loadingLayout.setVisibility(View.VISIBLE);
            }


        } else {
            mediaList.get(position).getPreviewUrl();
            playButton.setVisibility(View.GONE);

            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);


            // Path resolution and image loading sit in a try, so any failure falls back to the
            // loading layout.
            try {

                String _path=  CreationUtils.getImagePath(MyApplication.getCurrentActivity(), Uri.parse(mediaList.get(position).getPreviewUrl()));

                File file=new File(_path);

                Boolean file_exists=file.exists();

                if (file_exists){
                    Picasso.get()
                            .load(Uri.parse(mediaList.get(position).getPreviewUrl()))
                            .into(imageView);
                    loadingLayout.setVisibility(View.GONE);
                }
                else
                    {
                    loadingLayout.setVisibility(View.VISIBLE);
                }



            } catch (Exception e) {
                loadingLayout.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }


        }
        // On completion the button reappears with the pause drawable.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (playButton!=null){
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setImageResource(R.drawable.insta_radio_pause);
                }
            }
        });
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Touch toggles the button and schedules a hide after 5000 ms; returning false
                // leaves the event to the VideoView. Each touch posts another callback, so an
                // earlier one can hide the button sooner.
                if (playButton.getVisibility()==View.GONE){
                    playButton.setVisibility(View.VISIBLE);
                }
                else{
                    playButton.setVisibility(View.GONE);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playButton.setVisibility(View.GONE);
                    }
                },5000);
                return false;
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // Pauses or resumes based on isPlaying() and swaps the drawable to match, then
                // hides the button 5 seconds later.
                if (videoView.isPlaying()) {
                    Log.debug("WhatIsIt","Image");
                    videoView.pause();
                    playButton.setImageResource(R.drawable.insta_radio_pause);

                } else {
                    Log.debug("WhatIsIt","start");
                    videoView.start();
                    playButton.setImageResource(R.drawable.insta_play);
                }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                playButton.setVisibility(View.GONE);
                            }
                        },5000);
                    }
                });
        // Hides the play button 5 seconds after the page is created; Long.parseLong("5000") is
        // 5000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playButton.setVisibility(View.GONE);
            }
        }, Long.parseLong("5000"));
        // The page is added to the container before being returned, and destroyItem later removes
        // the same view.
        container.addView(view);
        return view;
    }




    @Override
    public void destroyItem(ViewGroup container, int position, @NotNull Object object) {
        container.removeView((View) object);
    }
}
