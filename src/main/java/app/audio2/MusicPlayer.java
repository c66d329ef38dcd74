/*
 * Wraps one MediaPlayer that plays a single file path at a time. Callers set the path, then call
 * load, which resets the player, prepares it synchronously and registers the prepared and
 * completion listeners. A prepared flag gates play and seekTo, so those calls do nothing until a
 * load succeeds. A static flag on LocalMusicPagerActivity decides whether a prepared event starts
 * playback.
 */
package app.audio2;

import android.content.Context;
import android.media.MediaPlayer;

import com.lanmefen.international.activityinternational.LocalMusicPagerActivity;

public class MusicPlayer {
    public String path = null;
    public MediaPlayer player = new MediaPlayer();
    /**
     * Set to true only after prepare() returns, and cleared at the start of every load, so a
     * failed load leaves the player unusable for play and seek.
     */
    private boolean prepared = false;

    public MusicPlayer(Context ctx){
        ctx.getAssets();
    }
    public String getPath(){
        return path;
    }
    public int getPosition(){
        return  player.getCurrentPosition();
    }
    public boolean isPlaying(){
        return player.isPlaying();
    }
    public void play(){
        // Starts only when prepared and not already playing, so repeated play calls are no-ops.
        if (prepared && !player.isPlaying()){
            player.start();
        }
    }
    public void pause(){
        if (player.isPlaying())
        {
            player.pause();
        }
    }
    public void stop(){
        if (player.isPlaying())
        {
            player.stop();
        }
    }
    public void seekTo(long time){
        if (prepared)
        {
            // Narrowed to int because MediaPlayer.seekTo takes milliseconds as an int.
            player.seekTo((int) time);
        }
    }
    public void setPath(String path){
        this.path = path;
    }
    public void load(){
        // reset returns the player to its idle state, which setDataSource needs before a new path
        // can be set.
        player.reset();
        prepared = false;
        try
        {
            player.setDataSource(path);
            // Synchronous prepare blocks the calling thread until the file is ready.
            player.prepare();
            prepared = true;
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
                public void onPrepared(MediaPlayer mp)
                {
                    // The first prepare only enables playback; later ones start it
                    if (LocalMusicPagerActivity.playbackActive)
                        mp.start();
                    else
                        LocalMusicPagerActivity.playbackActive = true;
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                public void onCompletion(MediaPlayer mp)
                {
                    // When the track finishes, the same path is reloaded, leaving the player
                    // prepared at the start.
                    load();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // On any failure the player is reset again and prepared stays false.
            player.reset();
        }
    }
}
