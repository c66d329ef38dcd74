/*
 * Adds a soundtrack to a rendered video for a Unity player, trimming audio with an ffmpeg process
 * and merging it with Android's MediaExtractor and MediaMuxer. prepareAudioForVideo copies or
 * locates the audio, repeats it by byte concatenation until it outlasts the video, and trims it to
 * the video length with ffmpeg. It also stores a fallback ffmpeg merge command in commandArgs.
 * addAudioAsync runs on its own thread; the two threads meet through MyApplication flags:
 * addAudioAsync sets isVideoRendered and checks isAudioCutDone, prepareAudioForVideo sets isAudioCutDone and cutAudioPath and checks isVideoRendered, and isAudioMerged
 * lets only one of them merge. Results reach Unity as addAudioSuccess or addAudioFail messages to
 * the addAudio object, and all state is static, so concurrent jobs share temp files, progress
 * fields and context.
 */
package com.evvario.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.libffmpeg.FileUtils;
import com.lanmefen.international.libffmpeg.Util;
import com.lanmefen.international.support.Log;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SounderAdd {

    public static Context context = null;
    /**
     * Holds the intermediate audio files, in a hidden directory under MyApplication.appFolder; the static
     * block below derives the three fixed file paths from it.
     */
    public static File tempDir = new File(MyApplication.appFolder.getAbsolutePath() ,".tempVideo");
    public static File inputListFile;
    public static File inputMp3File;
    public static File tempMp3File;
    /**
     * Set to 0 while audio is prepared and to 1 before the ffmpeg trim; executeFfmpeg parses
     * progress only when it is 1.
     */
    public static int progressMode;
    public static String[] commandArgs = new String[]{};
    /**
     * Matches ffmpeg stderr stats such as "time=00:01:30.50"; the unescaped dot before the
     * hundredths matches any character.
     */
    public static String timePattern = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";
    /**
     * Denominator for parseProgress, set from the video length in whole seconds before the trim
     * runs; while it is 0 the percentage comes out as infinity or NaN.
     */
    public static float totalSeconds;
    /**
     * Returned again for stderr lines that carry no time stamp, so progress does not fall back to
     * 0 between stats lines.
     */
    public static float lastProgress = 0;
    public static String status;
    public static final float[] vector1 = new float[3];
    public static final float[] vector2 = new float[3];
    public static final float[] vector3 = new float[3];
    public static float offsetSeconds =0;
    public static boolean ready = true;
    public static float audioLengthSeconds = 0;
    public static int stage = 0;
    public static String audioPath;
    private static boolean muxSucceeded;
    static {
        // Fixed names mean every job overwrites the same three files: input.mp3 receives the
        // repeated audio and temp.mp3 the copied asset.
        inputListFile = new File(tempDir,"input.txt");
        inputMp3File = new File(tempDir,"input.mp3");
        tempMp3File = new File(tempDir,"temp.mp3");
    }


    public static Context getContext() {
        return context;
    }

    public static Context setContext(Context context) {
        return SounderAdd.context = context;
    }

    public static File getTempDir() {
        return tempDir;
    }

    public static File getTempMp3File() {
        return tempMp3File;
    }


    public static int durationOf(String uri) {
        return readDuration(uri);
    }

    public static File getInputMp3File() {
        return inputMp3File;
    }

    public static String[] getCommandArgs() {
        return commandArgs;
    }

    public static String[] setCommandArgs(String[] commands) {
       return commandArgs = commands;
    }

    /**
     * The flag is only consulted in a UI-thread callback that logs when it is true.
     */
    public static void runFfmpeg(String[] ffmpegCommand,boolean flag) {
        executeFfmpeg(ffmpegCommand,flag);
    }

    /**
     * The video half of the handshake: it marks the video ready and, if the audio half has already
     * finished, does the merge itself. If the audio is not ready yet, it only sets isVideoRendered and leaves
     * the merge to prepareAudioForVideo.
     */
    public static void addAudioAsync(final Context context, final String tag, final String videoInput, final String name, final String time){
        new Thread(new Runnable() {
            @Override
            public void run() {

                        // The input is the rendered video in videoInput; the output has the same
                        // file name under Movies/appFolderName on external storage.
                        String  input = videoInput+File.separator+name;
                        String output =  Environment.getExternalStorageDirectory().getAbsolutePath()
                                + File.separator + Environment.DIRECTORY_MOVIES
                                + File.separator
                                + MyApplication.appFolderName + File.separator + name;

                Log.debug("videoInput", "videoInput :" + videoInput);
                Log.debug("videoInput", "name :" + name);
                Log.debug("videoInput", "videoInput exist:" + new File(input).length());
                Log.debug("videoInput", "videoInput : " + input);
                Log.debug("videoInput", "output exist:" + new File(output).exists());
                Log.debug("videoInput", "output : " + output);

                        // Must be set before isAudioCutDone is checked, so that prepareAudioForVideo,
                        // finishing later, sees the video as ready and merges instead.
                        boolean audioDone, claimed;
                        synchronized (SounderAdd.class) {
                            MyApplication.isVideoRendered = true;
                            audioDone = MyApplication.isAudioCutDone;
                            claimed = audioDone && !MyApplication.isAudioMerged;
                            if (claimed) {
                                MyApplication.isAudioMerged = true;
                            }
                        }
                        if (audioDone) {
                            // isAudioMerged is claimed here and in prepareAudioForVideo, so whichever thread
                            // gets past this check merges and the other skips it.
                            if (claimed) {
                                if (MyApplication.cutAudioPath != null) {
                                    Log.debug("FFmpeg","Simple Demo Call");
                                    // cutAudioPath holds the trimmed audio path; it and the rendered input
                                    // are deleted afterwards, the input only once the output file
                                    // exists.
                                    muxAudioTrack(input, MyApplication.cutAudioPath, output);
                                    if (muxSucceeded) {
                                        UnityPlayer.UnitySendMessage("addAudio", "addAudioSuccess", "1");
                                    }
                                    if (new File(output).exists()) {
                                        new File(input).delete();
                                    }
                                    if (new File(MyApplication.cutAudioPath).exists()) {
                                        new File(MyApplication.cutAudioPath).delete();
                                    }
                                } else {
                                    // cutAudioPath is null when the trimmed audio could not be read, so the
                                    // ffmpeg merge stored in commandArgs by prepareAudioForVideo
                                    // is run instead of the muxer.
                                    runFfmpeg(getCommandArgs(),true);
                                    Log.debug("FFmpeg","Complete Execute");
                                    UnityPlayer.UnitySendMessage("addAudio", "addAudioSuccess", "1");
                                    stage = 0;
                                    if (new File(output).exists()) {
                                        new File(input).delete();
                                    }
                                }
                                // The merge ends the job: the next soundtrack starts a new handshake.
                                synchronized (SounderAdd.class) {
                                    MyApplication.isAudioCutDone = MyApplication.isVideoRendered = MyApplication.isAudioMerged = false;
                                    MyApplication.cutAudioPath = null;
                                }
                            }
                        }else{
                            Log.debug("VideoTime","Audio Not Ready");
                        }

            }
        }).start();

    }

    /**
     * Returns the duration in milliseconds, or 0 when no player could be created or anything
     * throws; callers treat 0 as an unreadable file.
     */
    public static int readDuration(String input) {
        try {
            // Needs the static context to be set first; prepareAudioForVideo sets it before any
            // duration is read.
            MediaPlayer mp = MediaPlayer.create(context, Uri.parse(input));
            int duration =0;
            if(mp != null) {
                duration = mp.getDuration();
                mp.release();
            }
            return duration;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Converts the last "time=" stamp in a stderr line to a percentage of totalSeconds and
     * remembers it in lastProgress.
     */
    public static float parseProgress(String stats) {
        Matcher matcher = Pattern.compile(timePattern).matcher(stats);
        float progress = 0.0f;
        // Lines without a time stamp keep the previous percentage rather than resetting it to 0.
        if (!TextUtils.isEmpty(stats) && stats.contains("time=")) {
            while (matcher.find()) {
                //Extracting the current time from the stats and converting it into seconds.
                String progressStr = matcher.group();
                String progressTime = progressStr.substring(progressStr.lastIndexOf('=') + 1);
                String progressArr[] = progressTime.split(":");

                // For "time=00:01:30.50" the parts are 00, 01 and 30.50, giving 0*3600 + 1*60 +
                // 30.5 = 90.5 seconds.
                float second = Float.valueOf(progressArr[0]) * 60 * 60 +
                    Float.valueOf(progressArr[1]) * 60 +
                        (Float.valueOf(progressArr[2]));

                // With totalSeconds 181, 90.5 seconds gives 90.5*100/181 = 50 percent; only the
                // last match in the line survives the loop.
                progress = (second * 100f) / totalSeconds;

            }
        } else {
            progress = lastProgress;
        }

        lastProgress = progress;
        return progress;
    }

    /**
     * Blocks the calling thread until the ffmpeg process ends, reading stderr line by line because
     * ffmpeg writes its stats there.
     */
    public static void executeFfmpeg(String[] ffmpegCommand, boolean flag) {
        Process ffmpegProcess = null;


        try {
            ffmpegProcess = Runtime.getRuntime().exec(ffmpegCommand);

            // The outer loop re-reads stderr until Util.isProcessCompleted reports on the process; the inner loop
            // drains all lines currently available.
            while (!Util.isProcessCompleted(ffmpegProcess)) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(ffmpegProcess.getErrorStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    Log.debug("FFmpeg","line : "+line);
                    // With progressMode 1 the static context must be an Activity, because it is
                    // cast to post work on the UI thread.
                    if(progressMode == 1) {
                        float progress = parseProgress(line);
                        Log.debug("FFmpeg",
                                "" + String
                                        .format(Locale.ENGLISH,
                                                "%.2f", progress));
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(flag) {
                                    Log.debug("ffmpeg","when flag is true");
                                }
                            }
                        });

                    }

                }
            }
            Log.debug("FFmpeg","Process Complete");
        } catch (IOException ex) {
            Log.debug("FFmpeg", "FFmpeg Error : " + ex.getMessage());
            ex.printStackTrace();
        } finally {
            // Runs for both normal completion and an IOException from exec or reading, with
            // ffmpegProcess possibly still null.
            Util.destroyProcess(ffmpegProcess);
        }
    }

    /**
     * The audio half of the handshake: it prepares the audio on a new thread, trims it to the
     * video length, then either merges at once or leaves that to addAudioAsync. The time argument
     * is the video length in seconds as a decimal string.
     */
    public static void prepareAudioForVideo(final Context context, final String audioInput, String videoInput, String output, String fromSdcard, String time) {

        Log.debug("VideoTime","audioInput default  :"+ audioInput);
        Log.debug("VideoTime","videoInput1 default  :"+ videoInput);
        Log.debug("VideoTime","output1 default  :"+ output);
        Log.debug("VideoTime","time  :"+ time);
        Log.debug("VideoTime","fromSdcard  :"+ fromSdcard);

        new Thread(new Runnable() {
            int savedDuration = 0;

            @Override
            public void run() {
                try {
                    String[] ffmpegCommand;


                    int videoDuration, audioDuration;


                    // Progress stays off during the copy and concatenation steps; it is switched
                    // on only for the ffmpeg trim.
                    status = "";
                    progressMode = 0;

                    // The source video lives under MyApplication.appFolderPath; the output goes to Movies/appFolderName,
                    // whose directories are created one level at a time.
                    String videoPath = MyApplication.appFolderPath+ File.separator+videoInput;
                    File moviesDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES);
                    if (!moviesDir.exists()) {
                        moviesDir.mkdir();
                    }
                    Log.error("moveFile", moviesDir.getAbsolutePath() + "  " + moviesDir.exists());
                    File appMoviesDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator+MyApplication.appFolderName);
                    if (!appMoviesDir.exists()) {
                        appMoviesDir.mkdir();
                    }


                    String outputPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES +File.separator
                            +MyApplication.appFolderName+File.separator+output;

                    // Set before any asset access or duration read, since getContext and
                    // readDuration use this static field.
                    SounderAdd.setContext(context);


                    // A value of "0" or the name mbit.mp3 means the audio is an app asset, which
                    // is copied into temp.mp3 so later steps have a real file path.
                    if (fromSdcard.equals("0") || audioInput.equals("mbit.mp3")) {
                        if (!SounderAdd.getTempDir().exists()) {
                            SounderAdd.getTempDir().mkdirs();
                        }

                        // Copy the bundled audio asset into the temp file
                        if (SounderAdd.getTempMp3File().exists()) FileUtils.deleteFile(SounderAdd.getTempMp3File());
                        InputStream myInput = null;
                        try {
                            myInput = SounderAdd.getContext().getAssets().open(audioInput);
                        } catch (IOException e) {
                            e.printStackTrace();
                            UnityPlayer.UnitySendMessage("addAudio", "addAudioFail", "0");
                            return;
                        }


                        FileOutputStream myOutput = null;

                        try {
                            myOutput = new FileOutputStream(SounderAdd.getTempMp3File());

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        byte[] buffer = new byte[1024];
                        int length;
                        try {
                            while ((length = myInput.read(buffer)) > 0) {
                                myOutput.write(buffer, 0, length);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                myInput.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (myOutput != null) {
                                try {
                                    myOutput.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }


                        // From here on audioPath names the file every later step reads; it is
                        // replaced again if the audio is repeated.
                        SounderAdd.audioPath = SounderAdd.getTempMp3File().getAbsolutePath();


                    }else{
                        // Otherwise audioInput is used directly as a file path.
                        SounderAdd.audioPath = audioInput;
                    }

                    // Video length in milliseconds (whole seconds only)
                    videoDuration = (int) Float.parseFloat(time) * 1000;
                    // The cast applies before the multiplication, so a time of "12.7" becomes 12
                    // and then 12000 ms.
                    audioDuration =  durationOf(SounderAdd.audioPath);

                    try {
                        savedDuration = videoDuration;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Repeat the audio until it covers the whole video
                    if (videoDuration > audioDuration) {
                        Log.info("ABC", "Join");
                        int count;
                        try {
                            // A 10000 ms video with 3000 ms audio gives 10000/3000 + 1 = 4 copies
                            // (12 s). When audioDuration is 0, the integer division throws
                            // ArithmeticException and one copy is used.
                            count = videoDuration / audioDuration + 1;
                        } catch (Exception e) {
                            e.printStackTrace();
                            count = 1;
                        }

                        if (!getTempDir().exists()) {
                            getTempDir().mkdir();
                        }
                        if (getInputMp3File().exists()) {
                            getInputMp3File().delete();
                        }
                        FileOutputStream os = null;
                        try {
                            // input.mp3 is deleted first and then opened in append mode, so it
                            // ends up holding exactly count back-to-back copies of the source
                            // bytes.
                            os = new FileOutputStream(new File(getInputMp3File().getAbsolutePath()), true);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; i < count; i++) {
                            InputStream is = null;
                            try {
                                is = new FileInputStream(SounderAdd.audioPath);
                                byte[] buffer = new byte[1024];
                                int length;
                                while ((length = is.read(buffer)) != -1) {

                                    os.write(buffer, 0, length);
                                    os.flush();
                                }
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // The repeated file replaces the source, so the trim below always starts
                        // from audio at least as long as the video.
                        SounderAdd.audioPath = getInputMp3File().getAbsolutePath();
                    }

                    Log.debug("VideoTime","Calculate Video Duretion: "+savedDuration);



                    String timeStamp = String.valueOf(System.currentTimeMillis());
                    File appMusicDir = new File(Environment.getExternalStorageDirectory()+File.separator+Environment.DIRECTORY_MUSIC + File.separator+MyApplication.appFolderName);
                    if (!appMusicDir.exists()) {
                        appMusicDir.mkdir();
                    }

                    // A millisecond time stamp in the name keeps each trimmed file distinct in
                    // Music/appFolderName.
                    String audioOutput = Environment.getExternalStorageDirectory()+  File.separator+Environment.DIRECTORY_MUSIC
                            +File.separator+MyApplication.appFolderName+File.separator+"cut_" +timeStamp+ "_audio.m4a";


                    // Only the trim below has its stderr parsed as progress.
                    progressMode = 1;

                    int durationSeconds = videoDuration / 1000;

                    Log.debug("VideoTime", "Audio input : " + SounderAdd.audioPath);
                    SounderAdd.totalSeconds = durationSeconds;
                    // Cuts the audio from 0 to the video length in whole seconds and overwrites
                    // audioOutput because of -y.
                    ffmpegCommand= new String[]{FileUtils.getFfmpegPath(SounderAdd.getContext()), "-y", "-i", SounderAdd.audioPath, "-ss","00","-to", "" + String.valueOf(durationSeconds), audioOutput};

                    // Stored, not run: addAudioAsync runs it later when cutAudioPath is null, merging video
                    // and trimmed audio with -shortest so the result ends with the shorter stream.
                    SounderAdd.setCommandArgs
                            (
                                    new String[]{
                                            FileUtils.getFfmpegPath(SounderAdd.getContext()),
                                            "-i",
                                            videoPath,
                                            "-i",
                                            audioOutput,
                                            "-qscale",
                                            "0",
                                            "-shortest",
                                            outputPath
                                    }
                            );


                    // Runs synchronously, so audioOutput is complete, or absent on failure, before
                    // its length is checked.
                    SounderAdd.runFfmpeg(ffmpegCommand,false);

                    try {
                        // The length is read back in milliseconds and converted to seconds; 0
                        // means the file could not be read.
                        SounderAdd.audioLengthSeconds = SounderAdd.durationOf(audioOutput);
                        SounderAdd.audioLengthSeconds = SounderAdd.audioLengthSeconds /1000f;
                        Log.debug("FFmpeg", "is Ready Audio : " + (SounderAdd.audioLengthSeconds));
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    //If codec not supported
                    if(SounderAdd.audioLengthSeconds <= 0){
                        // Clearing cutAudioPath while setting isAudioCutDone tells addAudioAsync to fall back to the
                        // stored ffmpeg merge; if the video is already rendered, this thread runs it instead.
                        Log.debug("FFmpeg", "Audio Codec Not Support");
                        boolean fallbackClaimed;
                        synchronized (SounderAdd.class) {
                            MyApplication.cutAudioPath = null;
                            MyApplication.isAudioCutDone = true;
                            fallbackClaimed = MyApplication.isVideoRendered && !MyApplication.isAudioMerged;
                            if (fallbackClaimed) {
                                MyApplication.isAudioMerged = true;
                            }
                        }
                        if (fallbackClaimed) {
                            runFfmpeg(getCommandArgs(), true);
                            UnityPlayer.UnitySendMessage("addAudio", "addAudioSuccess", "1");
                            synchronized (SounderAdd.class) {
                                MyApplication.isAudioCutDone = MyApplication.isVideoRendered = MyApplication.isAudioMerged = false;
                            }
                        }
                        return;
                    }else{
                        Log.debug("FFmpeg", "Audio Codec Support");
                    }


                    // Published before isVideoRendered is checked, so if the video finishes afterwards,
                    // addAudioAsync finds the audio ready.
                    boolean videoDone, claimed;
                    synchronized (SounderAdd.class) {
                        MyApplication.cutAudioPath = audioOutput;
                        MyApplication.isAudioCutDone = true;
                        videoDone = MyApplication.isVideoRendered;
                        claimed = videoDone && !MyApplication.isAudioMerged;
                        if (claimed) {
                            MyApplication.isAudioMerged = true;
                        }
                    }
                    // Merging Audio And Video
                    if(videoDone) {
                        // Claims isAudioMerged as addAudioAsync does, so only one thread merges; the trimmed
                        // audio is deleted afterwards.
                        if (claimed) {
                            muxAudioTrack(videoPath, audioOutput, outputPath);
                            if (muxSucceeded) {
                                UnityPlayer.UnitySendMessage("addAudio", "addAudioSuccess", "1");
                            }
                            new File(outputPath).exists();
                            if (new File(audioOutput).exists()) {
                                new File(audioOutput).delete();
                            }
                            // The merge ends the job: the next soundtrack starts a new handshake.
                            synchronized (SounderAdd.class) {
                                MyApplication.isAudioCutDone = MyApplication.isVideoRendered = MyApplication.isAudioMerged = false;
                                MyApplication.cutAudioPath = null;
                            }
                        }

                    }else{
                        Log.debug("VideoTime","Video Not Ready");
                    }

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                    UnityPlayer.UnitySendMessage("addAudio", "addAudioFail", "0");
                }
            }
        }).start();

    }

    /**
     * Copies the first track of inputFile as video and the first "audio/" track of inputSoundFile
     * into a new MPEG-4 at outputFile. Failures are logged and reported to Unity as addAudioFail.
     */
    public static void muxAudioTrack(String inputFile, String inputSoundFile, String outputFile) {

        stage = 0;
        muxSucceeded = false;
        FileInputStream videoStream = null;
        MediaExtractor video = null;
        MediaExtractor audio = null;
        MediaMuxer muxer = null;
        try {
            File outFile = new File(outputFile);
            outFile.createNewFile();
            String outputPath = outFile.getAbsolutePath();

            video = new MediaExtractor();
            File videoFile = new File(inputFile);
            // The video is opened through a file descriptor covering the whole file, while the
            // audio is opened by path.
            videoStream = new FileInputStream(videoFile);
            video.setDataSource(videoStream.getFD(), 0, videoFile.length());

            audio = new MediaExtractor();
            audio.setDataSource(inputSoundFile);

            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // Track 0 of the input is taken as the video without checking its MIME type.
            video.selectTrack(0);
            int videoTrack = muxer.addTrack(video.getTrackFormat(0));
            MediaFormat audioFormat=null;
            int audioTrack = 0;
            try {
                // The first track whose MIME type begins with "audio/" is selected. If the format
                // lookup or addTrack throws, audioTrack stays 0 and the copy continues.
                for (int i = 0; i < audio.getTrackCount(); i++) {
                    audioFormat = audio.getTrackFormat(i);
                    if (audioFormat.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                        audio.selectTrack(i);
                        audioFormat = audio.getTrackFormat(i);
                        break;
                    }
                }
                // Both tracks must be added before muxer.start, which follows.
                audioTrack = muxer.addTrack(audioFormat);
            }catch (Exception e){
                Log.debug("AddSound","Error on Sound");
            }

            // Each sample buffer holds 1024 * 16384 = 16,777,216 bytes, and every sample must fit
            // after the offset of 100 used below.
            ByteBuffer videoBuffer = ByteBuffer.allocate(1024 * 16384);
            ByteBuffer audioBuffer = ByteBuffer.allocate(1024 * 16384);

            boolean finished = false;

            MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();

            // Both extractors are rewound to their first sync sample so copying starts at the
            // beginning.
            video.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            audio.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

            // After start no more tracks may be added; samples are written only between start and
            // stop.
            muxer.start();

            // All video samples are written first; the loop ends when readSampleData returns a
            // negative size at end of stream.
            while (!finished) {
                videoBufferInfo.offset = 100;
                videoBufferInfo.size = video.readSampleData(videoBuffer, 100);
                // audioBufferInfo is still fresh here with size 0, so only the video size decides the
                // end.
                if (videoBufferInfo.size < 0 || audioBufferInfo.size < 0) {
                    videoBufferInfo.size = 0;
                    finished = true;
                } else {
                    videoBufferInfo.presentationTimeUs = video.getSampleTime();
                    videoBufferInfo.flags = video.getSampleFlags();
                    muxer.writeSampleData(videoTrack, videoBuffer, videoBufferInfo);
                    video.advance();
                }
            }
            finished = false;
            // The audio samples follow the video ones, each carrying its own presentation time.
            while (!finished) {
                audioBufferInfo.offset = 100;
                audioBufferInfo.size = audio.readSampleData(audioBuffer, 100);
                // videoBufferInfo.size was set to 0 when the video loop ended, so only the audio size
                // decides the end here.
                if (videoBufferInfo.size < 0 || audioBufferInfo.size < 0) {
                    audioBufferInfo.size = 0;
                    finished = true;
                } else {

                    audioBufferInfo.presentationTimeUs = audio.getSampleTime();
                    audioBufferInfo.flags = audio.getSampleFlags();
                    muxer.writeSampleData(audioTrack, audioBuffer, audioBufferInfo);
                    audio.advance();
                }
            }
            MyApplication.getInstance().deleteGameCaptures();



            // Stop finalizes the MPEG-4 file and is skipped when an exception is thrown earlier;
            // release frees the muxer.
            muxer.stop();
            muxSucceeded = true;
            muxer.release();
            muxer = null;


        } catch (IOException ioe) {
            ioe.printStackTrace();
            Log.debug("AddSound","Error : "+ioe.getMessage());
            UnityPlayer.UnitySendMessage("addAudio", "addAudioFail", "0");
            return;
        } catch (Exception e) {
            Log.debug("AddSound","Error2 : "+e.getMessage());
            e.printStackTrace();
            UnityPlayer.UnitySendMessage("addAudio", "addAudioFail", "0");

            return;
        } finally {
            if (videoStream != null) {
                try {
                    videoStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (video != null) {
                video.release();
            }
            if (audio != null) {
                audio.release();
            }
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
