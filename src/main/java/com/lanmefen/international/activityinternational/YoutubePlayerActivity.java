package com.lanmefen.international.activityinternational;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.r15.provideomaker.R;

/*
 * Plays a how-to video full screen: the extra "videoUri" (from HowToUseAdapter) is handed to a
 * VideoView with the standard media controls; the screen closes when the video ends.
 */
public class YoutubePlayerActivity extends AppCompatActivity {

    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        videoView = findViewById(R.id.videoView);
        String videoUri = getIntent().getStringExtra("videoUri");
        if (videoUri == null || videoUri.equals("")) {
            finish();
            return;
        }
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(videoUri));
        videoView.setOnCompletionListener(mp -> finish());
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }
}
