/*
 * Wraps one MediaPlayer that plays from a path or URL string given to setDataSource, with the same
 * prepare, play, pause, seek and stop steps as the Uri-based player. prepare resets the player,
 * loads the string synchronously and only then sets prepared, which play requires. The end of a
 * track calls prepare again on the same string, and the prepared listener reads and sets
 * LocalMusicPagerActivity's static playbackActive flag.
 */
package com.lanmefen.international.service;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import com.lanmefen.international.activityinternational.LocalMusicPagerActivity;

public class MusicPlayServiceNew {

    public AssetManager assets;
    public MediaPlayer mediaPlayer;
    public String dataSource = null;
    private boolean prepared = false;

    public MusicPlayServiceNew(Context context) {
        mediaPlayer = new MediaPlayer();
        assets = context.getAssets();
    }

    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    public boolean isPlaying(){
        return  mediaPlayer.isPlaying();
    }

    public void play(){
        // Start is skipped until a prepare has succeeded.
        if(prepared && !mediaPlayer.isPlaying()){
            mediaPlayer.start();
        }
    }

    public void pause(){
        if(mediaPlayer.isPlaying()){
            mediaPlayer.pause();
        }
    }
    public void seekTo(long position){
        // The position is cast to int before seeking.
        mediaPlayer.seekTo((int) position);
    }

    public void setDataSource(String data){
        this.dataSource= data;
    }

    public void prepare(){
        mediaPlayer.reset();
        prepared = false;
        try {
            // If setting the source or preparing throws, the catch only logs: the player is not
            // reset a second time and prepared stays false.
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepare();
            prepared = true;
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // the first preparation only enables auto play, later ones start playback
                    if(LocalMusicPagerActivity.playbackActive){
                        mp.start();
                    } else{
                        if(!LocalMusicPagerActivity.playbackActive)
                            LocalMusicPagerActivity.playbackActive=true;
                    }
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                        // Reloads the same dataSource after each track ends.
                        prepare();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void stop(){
        if(mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }
}
