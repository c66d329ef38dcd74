/*
 * Path of the ffmpeg binary that the app runs. FfmpegSetup unpacks it to files/ffmpeg; where that
 * file is absent the system property "ffmpeg.path" names the binary (default /usr/bin/ffmpeg).
 */
package com.lanmefen.international.libffmpeg;

import android.content.Context;

import java.io.File;

public class FileUtils {

    public static final String FFMPEG_FILE_NAME = "ffmpeg";

    public static String getFfmpegPath(Context context) {
        File ffmpeg = new File(context.getFilesDir(), FFMPEG_FILE_NAME);
        return ffmpeg.exists() ? ffmpeg.getAbsolutePath() : System.getProperty("ffmpeg.path", "/usr/bin/ffmpeg");
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }
}
