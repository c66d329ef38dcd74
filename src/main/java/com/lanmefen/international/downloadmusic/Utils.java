/*
 * Shared helpers for the song download screens: unit conversion, a per-app song folder, network
 * checks, looping playback of one URL, and parsing a JSON song list into MusicData. Playback state
 * lives in static fields, so every Utils instance, including the shared instance, drives the same
 * single MediaPlayer. setAudioPlayback with isPlay true replaces that player, and with isPlay
 * false pauses it, if there is one. The parsers place each song's file under
 * getSongDataDir.
 */
package com.lanmefen.international.downloadmusic;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.support.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    public static final Utils instance = new Utils();

    public String spaceEncoding = "%20";
    public String mp3Extension = ".mp3";
    public static int currentIndex = 0;
    /**
     * playingIndex and playingUrl describe the item being played; -1 and an empty string mean
     * nothing is playing, and setAudioPlayback keeps the two in step.
     */
    public static int playingIndex = -1;
    public static String playingUrl = "";
    public static int pendingIndex = -1;
    public static int lastIndex = -1;

    public Handler handler = new Handler();
    public String rootPath = "";
    public static ArrayList<String> urlList = new ArrayList<>();
    public static MediaPlayer mediaPlayer;


    // Convert from dp to pixel
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel; for example, 10 dp at density
        // 2.625 gives 26.25 + 0.5 = 26.75, which truncates to 26.
        return (int) (dp * density + 0.5f);
    }

    // the app's folder under the shared Music folder, where particle sounds are saved
    public static File getMusicDirectory(Context context) {
        return new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MUSIC + File.separator + MyApplication.appFolderName);
    }

    public static String getSongDataDir(Context context) {
        // Builds the path from the package name under the app's private data folder; mkdir creates
        // only this last level, and its result is not checked.
        String AssetRootPath = "/data/data/" + context.getPackageName() + "/song_data";
        File AssetDir = new File(AssetRootPath);
        if (!AssetDir.exists()) {
            AssetDir.mkdir();
        }
        Log.debug("WWW", "AssetRootPath = " + AssetRootPath);
        return AssetDir.getAbsolutePath().toString();
    }


    /**
     * Returns true only when a network is active; otherwise it returns false, after a short toast
     * when showToast is set, and any exception also ends in false.
     */
    public boolean checkNetworkAvailable(Context context, boolean showToast) {
        try {
            if (hasActiveNetwork(context)) {
                return true;
            } else if (showToast) {
                Toast.makeText(context, "Data/Wifi Not Available", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean hasActiveNetwork(Context context) {
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means the system reports no default network, so the result is false.
        return activeNetwork != null;
    }

    public void setAudioPlayback(String urlPath, boolean isPlay, int index) {
        if (isPlay) {
            Log.info("rePlayAudio", urlPath);
            if (urlPath == null) {
                return;
            }

            // Index and URL are recorded before the old player is released; they are cleared
            // again if setDataSource then fails.
            playingIndex = index;
            playingUrl = urlPath;
            // Stopping and releasing the previous player first keeps only one player alive at a
            // time.
            releasePlayer(mediaPlayer);
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(urlPath);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        // Called when the media file is ready for playback; it starts only if
                        // this is still the current player and no pause came in meanwhile.
                        if (player == mediaPlayer && !playingUrl.isEmpty()) {
                            player.start();
                        }
                    }
                });

                // Restarting on completion loops the track until a pause or a new play request.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        // Re play
                        player.start();
                    }
                });

                // Preparation is asynchronous and playback starts later in onPrepared, so this
                // method returns before any sound plays.
                mediaPlayer.prepareAsync(); // might take long! (for buffering, etc)
            } catch (IOException e) {
                e.printStackTrace();
                playingIndex = -1;
                playingUrl = "";
            }
        } else {
            // Pausing clears the playing markers but keeps the player, so a later play request
            // builds a fresh one.
            playingIndex = -1;
            playingUrl = "";
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns null when data is null or is not a valid JSON array of objects with the expected
     * keys, an empty list for "[]", and otherwise one MusicData per element in array order.
     */
    public ArrayList<MusicData> parseMusicData(String data, Context context) {
        ArrayList<MusicData> musicDataArrayList = new ArrayList<>();
        if (data != null) {
            try {
                JSONArray mainObject = new JSONArray(data);
                for (int i = 0; i < mainObject.length(); i++) {
                    JSONObject jObject = mainObject.getJSONObject(i);
                    MusicData musicData = new MusicData();
                    musicData.available = false;
                    musicData.hidden = false;
                    musicData.size = Long.parseLong(jObject.getString("sound_size"));
                    musicData.themeName = jObject.getString("Theme_Name");
                    musicData.soundFile = jObject.getString("SoundFile");

                    musicData.setThumbnailUrl(jObject.getString("Thumnail_Small"));

                    String label = jObject.getString("Theme_Name");
                    String fileName = label + ".mp3";
                    // For a Theme_Name of "Party" this yields <song_data dir>/Party.mp3;
                    // getSongDataDir runs for each element and creates the folder on first use.
                    String filePath = getSongDataDir(context) + File.separator + fileName;

                    musicData.setFilePath(filePath);
                    musicDataArrayList.add(musicData);
                }
                return musicDataArrayList;
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Works like parseMusicData but also reads the integer Id key, so one element without Id fails
     * the whole parse and the method returns null.
     */
    public ArrayList<MusicData> parseMusicDataWithId(String data, Context context) {
        ArrayList<MusicData> musicDataArrayList = new ArrayList<>();
        if (data != null) {
            try {
                JSONArray mainObject = new JSONArray(data);
                for (int i = 0; i < mainObject.length(); i++) {
                    JSONObject jObject = mainObject.getJSONObject(i);
                    MusicData musicData = new MusicData();
                    musicData.available = false;
                    musicData.hidden = false;
                    musicData.id = jObject.getInt("Id");
                    musicData.size = Long.parseLong(jObject.getString("sound_size"));
                    musicData.themeName = jObject.getString("Theme_Name");
                    musicData.soundFile = jObject.getString("SoundFile");

                    musicData.setThumbnailUrl(jObject.getString("Thumnail_Small"));

                    String label = jObject.getString("Theme_Name");
                    String fileName = label + ".mp3";
                    String filePath = getSongDataDir(context) + File.separator + fileName;

                    musicData.setFilePath(filePath);
                    musicDataArrayList.add(musicData);
                }
                return musicDataArrayList;
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * A null player is ignored; failures from stop or release, such as stopping a player in an
     * invalid state, are only logged.
     */
    public void releasePlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                Log.debug("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }
}
