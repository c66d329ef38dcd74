/*
 * Loader of the ffmpeg binary (MyApplication.ffmpegLoader): load reports success when the binary
 * that FileUtils names can be run, failure otherwise.
 */
package com.lanmefen.international.libffmpeg;

import android.content.Context;

import app.ffmpeg.BinaryLoadCallback;
import app.ffmpeg.DeviceAbi;
import com.lanmefen.international.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;

public class FFmpeg {

    public static FFmpeg instance = null;
    public Context context;

    public FFmpeg(Context context) {
        // Keeping the application context means the static instance does not hold on to an
        // Activity context.
        this.context = context.getApplicationContext();
    }

    public static FFmpeg obtain(Context context) {
        if (instance == null) {
            instance = new FFmpeg(context);
        }
        return instance;
    }

    /**
     * Throws before onStart when no ABI is detected. Otherwise onStart is followed by exactly one
     * of onSuccess or onFailure, chosen by whether the file at the path FileUtils returns can be
     * executed.
     */
    public void load(BinaryLoadCallback callback) throws FFmpegNotSupportedException {
        if (DeviceAbi.detect() == DeviceAbi.NONE) {
            throw new FFmpegNotSupportedException("Device not supported");
        }
        callback.onStart();
        String path = FileUtils.getFfmpegPath(context);
        if (new File(path).canExecute()) {
            callback.onSuccess();
        } else {
            callback.onFailure("ffmpeg binary not found: " + path);
        }
    }
}
