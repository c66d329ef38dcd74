/*
 * Export step of the Unity editor, called through AndroidPluginClass. Unity's recorder leaves its
 * capture (game_capturing*.mp4) in MyApplication.appFolder; createVideo lays the chosen background
 * music under it with the ffmpeg binary and writes the creation into the same folder under the name
 * Unity passes, which is also the name RefressGellary scans. Unless saveOnly is "1", LoadVideo then
 * runs, which shows the after-create interstitial or opens MyCreationPlayer. prepareSongVideo makes
 * a song video: a still image over the song, with the song background mixed in at the given
 * volume, and answers Unity's addAudio object as SounderAdd does.
 */
package app.render.engine;

import android.content.Context;

import app.media.AppLog;

import com.evvario.bridge.AndroidPluginClass;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.libffmpeg.FileUtils;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class VideoRenderer {

    public static String capturePrefix = "game_capturing";

    /**
     * Runs on its own thread, since ffmpeg blocks until the file is written; a missing capture or a
     * failed run leaves no creation and sends addAudioFail.
     */
    public static void createVideo(final Context context, final String bgMusicPath, final String locBGMusicPath, final String musicName, final String saveOnly) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File capture = latestCapture();
                File output = new File(MyApplication.appFolder, musicName);
                File music = new File(locBGMusicPath).exists() ? new File(locBGMusicPath) : new File(bgMusicPath);
                AppLog.logDebug("VideoRenderer", "capture : " + capture + " music : " + music + " output : " + output);
                if (capture == null) {
                    UnityPlayer.UnitySendMessage("addAudio", "addAudioFail", "0");
                    return;
                }
                String ffmpeg = FileUtils.getFfmpegPath(context);
                String[] command = music.exists()
                        ? new String[]{ffmpeg, "-y", "-i", capture.getAbsolutePath(), "-stream_loop", "-1", "-i", music.getAbsolutePath(),
                        "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy", "-c:a", "aac", "-shortest", output.getAbsolutePath()}
                        : new String[]{ffmpeg, "-y", "-i", capture.getAbsolutePath(), "-c", "copy", output.getAbsolutePath()};
                if (!runFfmpeg(command) || !output.exists()) {
                    UnityPlayer.UnitySendMessage("addAudio", "addAudioFail", "0");
                    return;
                }
                AndroidPluginClass.RefressGellary(context, musicName);
                if (!"1".equals(saveOnly)) {
                    AndroidPluginClass.LoadVideo(context);
                }
            }
        }).start();
    }

    /**
     * songPath is the video to write; the still image shows for the length of the song, and
     * outputVolumePercent (0-100) sets the background's volume.
     */
    public static void prepareSongVideo(final Context context, final String songPath, final String imagePath, final String audioPath, final String outputVolumePercent, final String songBgPath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                float volume = 1f;
                try {
                    volume = Float.parseFloat(outputVolumePercent) / 100f;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                String ffmpeg = FileUtils.getFfmpegPath(context);
                String[] command = new File(songBgPath).exists()
                        ? new String[]{ffmpeg, "-y", "-loop", "1", "-i", imagePath, "-i", audioPath, "-i", songBgPath,
                        "-filter_complex", "[2:a]volume=" + volume + "[bg];[1:a][bg]amix=inputs=2:duration=first[a]",
                        "-map", "0:v", "-map", "[a]", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2",
                        "-c:a", "aac", "-shortest", songPath}
                        : new String[]{ffmpeg, "-y", "-loop", "1", "-i", imagePath, "-i", audioPath,
                        "-map", "0:v", "-map", "1:a", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2",
                        "-c:a", "aac", "-shortest", songPath};
                if (runFfmpeg(command) && new File(songPath).exists()) {
                    UnityPlayer.UnitySendMessage("addAudio", "addAudioSuccess", "1");
                } else {
                    UnityPlayer.UnitySendMessage("addAudio", "addAudioFail", "0");
                }
            }
        }).start();
    }

    public static File latestCapture() {
        File latest = null;
        File[] files = MyApplication.appFolder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(capturePrefix) && (latest == null || file.lastModified() > latest.lastModified())) {
                    latest = file;
                }
            }
        }
        return latest;
    }

    /**
     * Waits for ffmpeg, draining its merged output so it never blocks on a full pipe.
     */
    public static boolean runFfmpeg(String[] command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[8192];
            while (in.read(buffer) != -1) {
            }
            return process.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            AppLog.logDebug("VideoRenderer", "ffmpeg error : " + e.getMessage());
            return false;
        }
    }
}
