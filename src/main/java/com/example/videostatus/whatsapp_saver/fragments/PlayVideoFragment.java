/*
 * Plays one video file inside a pager page. The path is passed in the arguments bundle under
 * "path"; onViewCreated binds the views and calls init, which reads the path back, points the
 * VideoView at the file and registers the prepared listener. When the video is prepared, that
 * listener adjusts the MediaController panel, starts playback and shows the pause icon. The icon
 * is hidden 5 seconds after init.
 */
package com.example.videostatus.whatsapp_saver.fragments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.r15.provideomaker.R;

import java.io.File;

public class PlayVideoFragment extends Fragment {

   public VideoView player;
   public MediaController mediaController;
   public Uri uri;
   public File file;
   public String vidPath;
   public ImageView ivPlayPause;
   public Context mContext;

    /**
     * Lets the framework recreate the fragment; in that case the path comes only from the saved
     * arguments.
     */
    public PlayVideoFragment() {
    }

    /**
     * Stores the path in the arguments as well as in the field, because init reads it from
     * getArguments and arguments are kept when the fragment is recreated.
     */
    public PlayVideoFragment(final String vidPath) {
        this.vidPath = vidPath;
        Bundle args = new Bundle();
        args.putString("path", vidPath);
        setArguments(args);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for building the MediaController in init, which runs after attach.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.play_video_viewpager_item, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivPlayPause = view.findViewById(R.id.ivPlayPause);
        player = view.findViewById(R.id.player);
        init();
    }

    private void init() {
        // Any exception here, such as missing arguments, is printed and leaves the page without
        // playback.
        try {
            vidPath = getArguments().getString("path");
            file = new File(vidPath);

            // Passing false as useFastForward leaves out the fast-forward and rewind buttons.
            mediaController = new MediaController(mContext, false);
            mediaController.setAnchorView(player);

            uri = Uri.parse(file.getAbsolutePath());

            player.setMediaController(null);
            player.setVideoURI(uri);
            player.requestFocus();

            preparePlayer();//setting OnPreparedListener for player

            // Uses a Handler created on the thread that runs onViewCreated, and hides the
            // play/pause icon 5000 ms after setup.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ivPlayPause.setVisibility(View.GONE);
                }
            }, 5000);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void preparePlayer() {

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Reaches into the controller's view tree by index: its first child, that child's
                // first child, then the third control in that row. This depends on
                // MediaController's internal layout.
                LinearLayout mediaControllerRoot = (LinearLayout) mediaController.getChildAt(0);
                LinearLayout video_controller = (LinearLayout) mediaControllerRoot.getChildAt(0);
                View fullScreenBtn = video_controller.getChildAt(2);
                //hide the control at index 2 of the control panel
                fullScreenBtn.setVisibility(View.GONE);
                //change the height of control panel
                mediaControllerRoot.setMinimumHeight(200);
                //center the control panel vertically
                mediaControllerRoot.setGravity(Gravity.CENTER_VERTICAL);
                //start the video
                player.start();
                ivPlayPause.setImageResource(R.drawable.vdo_pause);
            }
        });
    }

}
