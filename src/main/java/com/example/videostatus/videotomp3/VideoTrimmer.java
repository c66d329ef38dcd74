/*
 * Trimmer view of the video-to-MP3 screen (TrimmerActivity): the program's trimmer view (video,
 * range bar, time text) over the whole video, whose save cuts the chosen part of the video with
 * ffmpeg into a file of the same name under the app folder's MyApplication.cropVideoTag folder, and hands that
 * file to the TrimCallback.
 */
package com.example.videostatus.videotomp3;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.libffmpeg.FileUtils;
import com.lanmefen.international.libffmpeg.Util;
import com.lanmefen.international.trimer_international.videotrimerInternational.VideoTrimmerByTime;
import com.r15.provideomaker.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Locale;

import app.callback.TrimListener;

public class VideoTrimmer extends VideoTrimmerByTime {
    public TrimCallback trimCallback;

    public VideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The video's length in milliseconds: the range may span all of it (the view counts seconds).
     */
    @Override
    public void setMaxDuration(int maxDuration) {
        super.setMaxDuration((maxDuration + 999) / 1000);
    }

    public void setOnTrimVideoListener(TrimCallback listener) {
        trimCallback = listener;
    }

    public void setOnK4LVideoListener(final ReadyCallback listener) {
        super.setOnK4LVideoListener(new TrimListener() {
            @Override
            public void onDone() {
                listener.onUiReady();
            }
        });
    }

    @Override
    public void onSaveClicked() {
        videoView.pause();
        trimCallback.showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File folder = new File(Environment.getExternalStorageDirectory() + File.separator + MyApplication.appFolderName + File.separator + MyApplication.cropVideoTag);
                folder.mkdirs();
                File output = new File(folder, new File(src.getPath()).getName());
                String[] command = {FileUtils.getFfmpegPath(getContext()), "-y", "-ss", seconds(startPosition), "-i", src.getPath(),
                        "-t", seconds(endPosition - startPosition), output.getAbsolutePath()};
                Process process = null;
                try {
                    process = Runtime.getRuntime().exec(command);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    while (reader.readLine() != null) {
                    }
                    process.waitFor();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Util.destroyProcess(process);
                }
                if (output.length() > 0) {
                    trimCallback.onTrimSuccess(Uri.fromFile(output));
                } else {
                    trimCallback.showError(getContext().getString(R.string.unable_to_trim_video));
                }
            }
        }).start();
    }

    public static String seconds(int millis) {
        return String.format(Locale.US, "%.3f", millis / 1000f);
    }
}
