/*
 * Keeps one shared MediaPlayer and the playing and selected indices in static state, so every
 * instance controls the same playback. Song lists arrive as JSON strings and become SongData
 * entries whose file paths point into a song_data folder under the app's data directory; entries
 * whose theme name would resolve outside that folder are dropped. playAudio replaces the shared
 * player with a fresh one, prepares it asynchronously and loops it, while a stop request clears
 * the static state so a still-pending prepare does not start playback.
 */
package app.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.widget.Toast;

import app.media.AppLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioPlayer {
    /**
     * Path of the track last requested to play; an empty string means nothing should be playing,
     * and the prepared listener checks it before starting.
     */
    public static String playingPath;
    public static MediaPlayer player;
    /**
     * Both start at -1, meaning no track playing and none selected; playAudio sets playingIndex to
     * the caller's position and resets it to -1 on stop or when the file cannot be opened.
     */
    public static int playingIndex,selectedIndex;

    static {
        new AudioPlayer();
        playingIndex = -1;
        playingPath = "";
        selectedIndex = -1;
        new ArrayList<>();
    }
    public AudioPlayer() {
        new Handler();
    }

    /**
     * Rounds dp times screen density to the nearest pixel by adding 0.5 before truncating, e.g. 10
     * dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) ((((float) dp) * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static String getSongDataPath(Context context) {
        // mkdir creates only this last folder, so the app data directory above it must already
        // exist; the path is returned even if creation does not succeed.
        String rootPath = "/data/data/" + context.getPackageName() + "/song_data";
        File songDataDir = new File(rootPath);
        if (!songDataDir.exists()) {
            songDataDir.mkdir();
        }
        AppLog.logDebug("WWW", "AssetRootPath = " + rootPath);
        return songDataDir.getAbsolutePath().toString();
    }

    public boolean checkNetwork(Context context, boolean toast) {
        try {
            if (isNetworkConnected(context)) {
                return true;
            }
            if (toast) {
                Toast.makeText(context, "Data/Wifi Not Available", Toast.LENGTH_SHORT).show();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) context.getSystemService("connectivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Counts as connected whenever an active network is reported at all, without checking its
        // connection state.
        if (cm.getActiveNetworkInfo() != null) {
            return true;
        }
        return false;
    }
    /**
     * Returns null for null input or when any entry is malformed (missing key, bad JSON,
     * non-numeric sound_size), discarding entries parsed so far; entries whose theme name resolves
     * outside the song folder are skipped without notice.
     */
    public ArrayList<SongData> parseSongListWithId(String songListStr, Context context) {
        ArrayList<SongData> songList = null;
        if (songListStr != null) {
            songList = new ArrayList();
            try {
                JSONArray jsonArray = new JSONArray(songListStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jSONObject = jsonArray.getJSONObject(i);
                    SongData item = new SongData();
                    item.available = false;
                    item.active = false;
                    item.songId = jSONObject.getInt("Id");
                    // sound_size is read as a string and parsed, so "1024" becomes 1024L while "1
                    // KB" throws NumberFormatException and fails the whole list.
                    item.size = Long.parseLong(jSONObject.getString("sound_size"));
                    item.themeName = jSONObject.getString("Theme_Name");
                    item.soundFile = jSONObject.getString("SoundFile");
                    item.setThumbnailUrl(jSONObject.getString("Thumnail_Small"));
                    String songPath = resolveSongFile(getSongDataPath(context), item.themeName);
                    if (songPath == null) {
                        continue;
                    }
                    item.setFilePath(songPath);
                    songList.add(item);
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        }
        return songList;
    }


    /**
     * Same parsing as parseSongListWithId but without reading Id, so every entry keeps songId 0.
     */
    public ArrayList<SongData> parseSongList(String songListStr, Context context) {
        ArrayList<SongData> songList = null;
        if (songListStr != null) {
            songList = new ArrayList();
            try {
                JSONArray jsonArray = new JSONArray(songListStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jSONObject = jsonArray.getJSONObject(i);
                    SongData item = new SongData();
                    item.available = false;
                    item.active = false;
                    item.size = Long.parseLong(jSONObject.getString("sound_size"));
                    item.themeName = jSONObject.getString("Theme_Name");
                    item.soundFile = jSONObject.getString("SoundFile");
                    item.setThumbnailUrl(jSONObject.getString("Thumnail_Small"));
                    String songPath = resolveSongFile(getSongDataPath(context), item.themeName);
                    if (songPath == null) {
                        continue;
                    }
                    item.setFilePath(songPath);
                    songList.add(item);
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        }
        return songList;
    }
    /**
     * With playing false the path and position are ignored: state is cleared and the current
     * player paused. With playing true and a null path nothing but the log line happens.
     */
    public void playAudio(String filePath, boolean playing,int position) {
        if (playing) {
            AppLog.logError("rePlayAudio", filePath);
            if (filePath != null) {
                playingIndex = position;
                playingPath = filePath;
                releasePlayer(player);
                player = new MediaPlayer();
                try {
                    player.setDataSource(filePath);
                    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // only if this is still the current player and no pause came in meanwhile
                            if (mp == player && !playingPath.isEmpty())
                                mp.start();
                        }
                    });
                    // restart on completion so the track loops
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.start();
                        }
                    });
                    player.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                    playingIndex = -1;
                    playingPath = "";
                }
            }
        } else {
            playingIndex = -1;
            // Clearing playingPath also keeps a prepare still in flight from starting, since
            // onPrepared requires it to be non-empty.
            playingPath = "";
            try {
                if (player != null) {
                    player.pause();
                }
            } catch (IllegalStateException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Canonicalizes base and target to resolve any .. segments or links; e.g. base
     * /data/data/pkg/song_data with theme Rain yields .../song_data/Rain.mp3, while theme ../x
     * resolves to /data/data/pkg/x.mp3, which lacks the base prefix, so null is returned. The
     * returned path is the plain concatenation, not the canonical one.
     */
    private static String resolveSongFile(String baseDir, String themeName) {
        try {
            File base = new File(baseDir).getCanonicalFile();
            File target = new File(base, themeName + ".mp3").getCanonicalFile();
            if (!target.getPath().startsWith(base.getPath() + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return baseDir + File.separator + themeName + ".mp3";
    }

    /**
     * Stops then releases the given player; a null player is ignored and any exception is logged
     * and swallowed.
     */
    public void releasePlayer(MediaPlayer mp) {
        if (mp != null) {
            try {
                mp.stop();
                mp.release();
            } catch (Exception e) {
                AppLog.logDebug("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }

}
