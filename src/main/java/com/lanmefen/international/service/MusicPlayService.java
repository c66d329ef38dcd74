/*
 * Wraps one MediaPlayer that plays audio from a Uri given through setUri. prepare resets the
 * player, loads the Uri synchronously and only then sets prepared, so play does nothing until a
 * prepare has succeeded. The prepared listener reads and sets LocalMusicPagerActivity's static
 * playbackActive flag, and the end of a track calls prepare again on the same Uri.
 */
package com.lanmefen.international.service;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.lanmefen.international.activityinternational.LocalMusicPagerActivity;

public class MusicPlayService {

    public AssetManager assets;
    public MediaPlayer mediaPlayer;
    public Uri uri = null;
    public Context context;
    private boolean prepared = false;

    public MusicPlayService(Context context) {
        mediaPlayer = new MediaPlayer();
        assets = context.getAssets();
        this.context = context;

    }

    public Uri getUri() {
        return uri;
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void play() {
        // Start is skipped until a prepare has succeeded, since MediaPlayer rejects start in the
        // idle state.
        if (prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(long position) {
        // The position is cast to int before seeking.
        mediaPlayer.seekTo((int) position);
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void prepare() {
        // Reset returns the player to its idle state, so a new data source can be set whatever
        // state it was in before.
        mediaPlayer.reset();
        prepared = false;
        try {
            // With no Uri the data source stays unset, so prepare throws and the catch resets the
            // player with prepared still false.
            if (uri != null) {
                mediaPlayer.setDataSource(context, uri);
            }
            mediaPlayer.prepare();
            prepared = true;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // the first preparation only enables auto play, later ones start playback
                    if (LocalMusicPagerActivity.playbackActive) {
                        mp.start();
                    } else {
                        if (!LocalMusicPagerActivity.playbackActive)
                            LocalMusicPagerActivity.playbackActive = true;
                    }
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Preparing again on completion reloads the same Uri.
                    prepare();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            mediaPlayer.reset();
        }
    }

    public void stop() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }
}
