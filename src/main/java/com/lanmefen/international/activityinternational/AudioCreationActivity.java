/*
 * Shows the mp3 files in one folder under the app's external base directory, with one MediaPlayer
 * shared by all rows. onCreate reads the folder name, fills musicList, attaches the adapter and
 * decides once whether the empty layout shows. playAudio, togglePlayback and isPlaying drive
 * playback. onAudioDeleted, onPause and onDestroy stop or pause it, and releasePlayer is where the
 * player is freed.
 */
package com.lanmefen.international.activityinternational;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.media.AppFileManager;
import app.media.AppLog;

import com.lanmefen.international.adapter.AudioCreationAdapter;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.view.EmptyRecyclerView;
import com.lanmefen.international.model.MusicRes;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the saved mp3 files of one app folder (extra "FolderName") under the title of extra
 * "PageTitle", and plays, shares or deletes them.
 */
public class AudioCreationActivity extends AppCompatActivity {
    /**
     * loadAudioFiles clears and refills this list, so it must run before the list is shown.
     */
    public ArrayList<MusicRes> musicList = new ArrayList<>();
    public AudioCreationAdapter adapter;
    public EmptyRecyclerView recyclerView;
    public LinearLayout emptyLayout;
    public RelativeLayout loadingLayout;
    /**
     * Null when nothing is loaded; at most one player exists, since playAudio releases the old one
     * first.
     */
    public MediaPlayer mediaPlayer;
    public String folderName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_creation);
        // Must be read before loadAudioFiles, which appends it to the base directory path.
        folderName = getIntent().getStringExtra("FolderName");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("PageTitle"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loadingLayout = findViewById(R.id.rltLoadSoundBlank);
        emptyLayout = findViewById(R.id.rl_novideo);
        recyclerView = findViewById(R.id.emptyRecyclerView);
        loadAudioFiles();
        adapter = new AudioCreationAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        loadingLayout.setVisibility(View.GONE);
        // Set only here and in onAudioDeleted; this screen never gives the recycler view its own
        // empty view.
        emptyLayout.setVisibility(musicList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void loadAudioFiles() {
        musicList.clear();
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty and the empty layout shown.
        File[] files = new File(new AppFileManager().getExternalBaseDir() + folderName).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(".mp3")) {
                MusicRes music = new MusicRes();
                music.setPath(file.getAbsolutePath());
                // Drops the four-character ".mp3" suffix, so "song.mp3" becomes "song".
                music.title = file.getName().substring(0, file.getName().length() - 4);
                music.durationMs = MyApplication.getAudioDuration(file.getAbsolutePath(), this);
                musicList.add(music);
            }
        }
    }

    public void playAudio(MusicRes music, int position) {
        releasePlayer();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(music.getPath());
            // prepare runs synchronously, so start can follow at once; on failure the error is
            // logged with the row position and nothing plays.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logError("AudioCreation", "play " + position + " : " + e.getMessage());
        }
    }

    public void togglePlayback() {
        if (mediaPlayer == null) {
            // Nothing has been played yet, so there is nothing to pause or resume.
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Called before the adapter drops the deleted row: playback stops, and the empty view shows
     * when that row was the last one.
     */
    public void onAudioDeleted() {
        releasePlayer();
        adapter.selectedPosition = -1;
        // A size of 1 here means the row being removed is the last one.
        if (musicList.size() <= 1) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    public void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared so isPlaying and togglePlayback treat the screen as idle.
            mediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses without releasing, so togglePlayback can resume from the same spot.
        if (isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
}
