/*
 * Plays one video file inside a page, taking its path from the argument bundle under the key
 * "path". onAttach keeps the context, onCreateView inflates the page, and onViewCreated finds the
 * play icon and the VideoView and then calls init, which needs both. init builds a
 * MediaController, points the VideoView at the file and installs the prepared listener that starts
 * playback at once. The play icon switches to the pause image when playback starts and is hidden 5
 * seconds after init runs; any exception in init is printed and leaves the page without playback.
 */
package com.lanmefen.international.socialdownloder.wtsappmodel.fragments;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.r15.provideomaker.R;

import java.io.File;

public class FragmentWhtsappPlayVideo extends Fragment {
    private Context ctx;
    public File file;

    public ImageView imgPlayPause;

    public Uri uri;
    public String videoPath;
    private VideoView viedeoPlayer;
    public MediaController waMediaController;

    public FragmentWhtsappPlayVideo() {
    }

    /**
     * The path also goes into the arguments because init reads it from there, so a copy recreated
     * through the no-argument constructor still finds it.
     */
    public FragmentWhtsappPlayVideo(String path) {
        this.videoPath = path;
        Bundle args = new Bundle();
        args.putString("path", path);
        setArguments(args);
    }

    private void preparePlayer() {
        this.viedeoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Hides one of the controller's buttons and enlarges its bar
                LinearLayout waLinLay = (LinearLayout) FragmentWhtsappPlayVideo.this.waMediaController.getChildAt(0);
                ((LinearLayout) waLinLay.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                // 200 is in pixels, not density-independent units.
                waLinLay.setMinimumHeight(200);
                waLinLay.setGravity(Gravity.CENTER_VERTICAL);
                FragmentWhtsappPlayVideo.this.viedeoPlayer.start();
                FragmentWhtsappPlayVideo.this.imgPlayPause.setImageResource(R.drawable.vdo_pause);
            }
        });
    }

    private void init() {
        try {
            // A fragment built with the no-argument constructor and never given arguments fails
            // here, and the catch below prints the error.
            this.videoPath = getArguments().getString("path");
            this.file = new File(this.videoPath);
            // Passing false creates the controller without fast-forward and rewind buttons.
            this.waMediaController = new MediaController(this.ctx, false);
            this.waMediaController.setAnchorView(this.viedeoPlayer);
            this.uri = Uri.parse(this.file.getAbsolutePath());
            // The controller is built and anchored but not attached to the VideoView, so the
            // VideoView shows no controls of its own.
            this.viedeoPlayer.setMediaController((MediaController) null);
            this.viedeoPlayer.setVideoURI(this.uri);
            this.viedeoPlayer.requestFocus();
            preparePlayer();
            // A Handler made with no Looper uses the calling thread's looper, here the main
            // thread, so the icon is hidden on the UI thread 5000 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentWhtsappPlayVideo.this.imgPlayPause.setVisibility(View.GONE);
                }
            }, 5000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ctx = context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.play_video_viewpager_item, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.imgPlayPause = view.findViewById(R.id.imgPlayPause);
        this.viedeoPlayer = view.findViewById(R.id.videoPlayer);
        init();
    }
}
