/*
 * Lets the user play an audio file, pick a start and end point on a controller view, and cut that
 * range into an MP3 with an ffmpeg process. The song path, name and duration arrive as intent
 * extras; playback runs through a MusicPlayService, and a background thread polls its position
 * once a second to move the progress bar and loop back to the start mark. The controller callbacks
 * store the marks in the static trimStart and trimEnd, which startTrim turns into an ffmpeg
 * command line. MusicTrimTask runs that command off the main thread behind a non-cancelable
 * dialog, then media-scans the output and closes the screen.
 */
package com.lanmefen.international.cuttermp3.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.libffmpeg.FileUtils;
import com.lanmefen.international.libffmpeg.Util;
import com.lanmefen.international.service.MusicPlayService;
import app.media.AppFileManager;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.view.PlayMusicControllerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click listener for the play button and as the listener for the controller view's
 * play, pause and range-change events.
 */
public class RingtoneCropActivity extends AppCompatActivity implements View.OnClickListener, PlayMusicControllerView.OnMusicPlayControllerListener {

    public Toolbar toolbar;
    public ImageView playButton;
    public TextView titleView;
    public String songPath ;
    public String songName ;
    public long songDuration;
    public ImageView imgDisc;
    public Animation rotateAnimation;
    /**
     * Keeps the polling thread alive; onDestroy clears it so the loop ends after its current
     * one-second sleep.
     */
    public boolean running = true;
    public TextView startTimeView ;
    public TextView endTimeView ;
    public SimpleDateFormat timeFormat ;

    public MusicPlayService playService ;
    public Handler handler = new Handler() ;
    public PlayMusicControllerView controllerView ;
    /**
     * Static, so the marks are shared by every instance and keep their values after the screen
     * closes; both start at 0 until the controller reports a range.
     */
    public static long trimStart  ;
    public static  long trimEnd ;
    /**
     * Built by startTrim (directly or through startConvert) and read later by MusicTrimTask on a
     * worker thread.
     */
    public String[] ffmpeg_cmd ;
    public Dialog progressDialog ;
    public TextView progressTextView ;
    public String outputPath ;
    /**
     * Position in milliseconds that startPlayback seeks to; pausePlayback saves the current
     * position here, and onPlayRequested and onStartTimeChanged reset it to the start mark.
     */
    public long resumePosition;


    @Override
    public void onStart() {
        super.onStart();
    }

    public void enterImmersiveMode() {
        final View decorView = getWindow().getDecorView();
        // Sticky immersive mode hides the navigation and status bars; a swipe shows them briefly
        // and they hide again.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, using the window's decor view.
        enterImmersiveMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_ringtone);
        bindViews();
        // init needs the views from bindViews (toolbar, title, controller), so the order of these
        // three calls matters.
        init();
        bindListeners();
    }

    public final void bindListeners() {
        playButton.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        playButton = findViewById(R.id.btnPlay);
        titleView = findViewById(R.id.song_title);
        imgDisc = findViewById(R.id.imgDisc);
        endTimeView = findViewById(R.id.endTimeView);
        startTimeView = findViewById(R.id.startTimeView);
        controllerView = findViewById(R.id.play_controller_view);
        controllerView.setOnMusicPlayControllerListener(this);
    }

    public final void init() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Fails fast with a NullPointerException if setSupportActionBar did not leave an action
        // bar.
        Objects.requireNonNull(actionBar).setHomeButtonEnabled(true);
        timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        // The zone is fixed to GMT so that a millisecond count formats as elapsed time rather than
        // local clock time; for example 75000 gives "01:15". Values of an hour or more wrap, since
        // only minutes and seconds are shown.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        try {
            if (getIntent() != null) {
                songPath = getIntent().getStringExtra("PlayerSongPath");
                songName = getIntent().getStringExtra("PlayerSongName");
                // Defaults to 0 when the extra is missing, which would give the controller a
                // zero-length track.
                songDuration = getIntent().getLongExtra("SongDuration",0);


            }
            Log.info("testplayringtone","Path : "+songPath);
            Log.info("testplayringtone","SongName : "+songName);
            Log.info("testplayringtone","songTotalTime : "+songDuration);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if(playService != null) {
            playService.stop();
        }
        // Any previous service is stopped first so two players never run at once.
        playService = new MusicPlayService(this);
        titleView.setText(songName);



        // The 100 ms delay lets the just-inflated layout settle before preparing playback and
        // starting the polling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startProgressLoop();
                playService.play();
            }
        },100);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ringtone_crop, menu);
        MenuItem cropItem = menu.findItem(R.id.item_crop);
        Button cropBtn = cropItem.getActionView().findViewById(R.id.btn_crop);
        cropBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts user taps in a shared application counter, as the other click handlers
                // do.
                MyApplication.getInstance().clickCount++;



                Log.debug("tag","Click : " +trimEnd+ "  " + trimStart );
                startTrim();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    public final void startConvert(String path, String output){
        // Used for non-MP3 input: -y overwrites any existing output, -f mp3 with -ab 320000
        // re-encodes at 320 kbit/s, and -vn drops any video or cover-art stream; -ss and -t come
        // from formatTime on the start mark and on the length.
        ffmpeg_cmd = new String[]{FileUtils.getFfmpegPath(this),  "-y", "-i",path ,
                "-ss", formatTime(trimStart), "-t", formatTime(trimEnd - trimStart) ,
                "-f", "mp3",
                "-ab","320000", "-vn", output};
    }

    public final void startTrim() {
        // Takes everything from the last dot; a path with no dot yields the whole path, which then
        // fails the ".mp3" test and goes to re-encoding. For "/music/a.MP3" the extension is
        // ".MP3", matched case-insensitively.
        String ext = songPath.substring(Math.max(songPath.lastIndexOf("."), 0));

        // The output is always named after the song with an .mp3 suffix, so cutting the same song
        // twice replaces the earlier file because of -y.
        outputPath = Environment.getExternalStorageDirectory() + File.separator + MyApplication.appFolderName + File.separator +AppFileManager.mp3CutterFolder + File.separator + songName + ".mp3";
        if(ext.equalsIgnoreCase(".mp3")){
            // For MP3 input the audio stream is copied without re-encoding, so the cut is fast and
            // keeps the source bitrate. For example a start of 30000 ms and an end of 45000 ms
            // give -ss 00:00:30 -t 00:00:15.
            ffmpeg_cmd = new String[]{FileUtils.getFfmpegPath(this), "-i", songPath, "-ss", formatTime(trimStart) , "-t", formatTime(trimEnd - trimStart), "-acodec", "copy", "-y", outputPath};
        }
        else {
            startConvert(songPath,outputPath);
        }

        // The target folder must exist before ffmpeg writes into it; mkdirs also creates missing
        // parent folders.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + MyApplication.appFolderName + File.separator + AppFileManager.mp3CutterFolder);

        if(!file.exists()) {
            file.mkdirs();
        }
        Log.debug("Tag","FFMPEG=>"+FileUtils.getFfmpegPath(this));
        Log.debug("tag","Path : "+outputPath);
        // The thread-pool executor lets the cut run alongside other AsyncTasks instead of queueing
        // behind them on the serial default.
        new MusicTrimTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the polling thread; the player is stopped after that.
        running = false;
        if (playService != null) {
            playService.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause(); try {
            if (playService != null && playService.isPlaying()) {
                playService.pause();

                stopRotation();
                // The resource id is passed as a literal rather than through R.drawable.
                playButton.setImageDrawable(ContextCompat.getDrawable(this, 2131231433));
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }


    public final void startProgressLoop() {
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Runs on the main thread via the handler: points the player at the file, prepares
                // it, starts at resumePosition, then gives the controller the duration for both of
                // its arguments.
                playService.setUri(Uri.fromFile(new File(songPath)));
                playService.prepare();
                startPlayback();
                controllerView.setMusicDuration(songDuration,songDuration);

            }
        });
        // Polls the playback position and loops playback within the selected range
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {

                    // Runs on the background thread once a second, so the display lags real
                    // playback by up to a second and the loop back to the start can overshoot the
                    // end mark by as much.
                    controllerView.setPlayProgress(playService.getCurrentPosition());
                    // Reaching or passing the end mark seeks back to the start mark, so the chosen
                    // range plays in a loop.
                    if(playService.getCurrentPosition() >= trimEnd){
                        Log.verbose("TAG","start : " + trimStart);
                        playService.seekTo(trimStart);
                    }
                    // TextView updates must happen on the UI thread, hence the post through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @SuppressLint("SetTextI18n")
                        @Override
                        public void run() {

                            startTimeView.setText(timeFormat.format(playService.getCurrentPosition())+" - ");                        }
                    });


                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Runs an arbitrary command array given at construction, draining its error output until the
     * process ends; it reports no result.
     */
    public class MusicConvertTask extends AsyncTask<Void, Void, Void> {
        public String[] command;
        public String outputFile ;

        public MusicConvertTask(String[] command, String outputFile) {
            this.command = command;
            this.outputFile = outputFile;
        }

        @Override
        public void onPreExecute() {
            Log.debug("FROMSDDDD","PRE");
            super.onPreExecute();

        }

        @Override
        public Void doInBackground(Void... params) {
            Process process = null;
            try {
                Log.debug("FROMSDDDD","back");
                process = Runtime.getRuntime().exec(command);
                // The error stream is read to its end so the process cannot block on a full pipe;
                // ffmpeg writes its progress to stderr.
                while (!Util.isProcessCompleted(process)) {
                    BufferedReader bfr = new BufferedReader(new InputStreamReader(process.getErrorStream()));

                    String line;
                    while ((line = bfr.readLine()) != null) {
                        Log.verbose("FROMSDDDD", "line : " + line);
                    }

                }
                Log.debug("FROMSDDDD","isProcessCompleted");


            } catch (IOException e) {
                Log.debug("FROMSDDDD","IOException : "+e.toString());
                e.printStackTrace();
            } finally {
                Log.debug("FROMSDDDD","finally");
                // Runs on success or failure so the process is released either way.
                Util.destroyProcess(process);

            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    @SuppressLint("StaticFieldLeak")
    public class MusicTrimTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set only when starting the process or reading its output throws IOException; a non-zero
         * exit code from ffmpeg does not set it.
         */
        public boolean failed;

        @Override
        public void onPreExecute() {
            Log.debug("FROMSDDDD","PRE");
            super.onPreExecute();

            try {
                // Built on the main thread in onPreExecute; setCancelable(false) keeps the user
                // from dismissing it while the command runs.
                progressDialog = new Dialog(RingtoneCropActivity.this, R.style.FullHeightDialog);
                progressDialog.setContentView(R.layout.loading_gif_layout);
                progressDialog.setCancelable(false);
                progressTextView = progressDialog.findViewById(R.id.loader_text);

                progressTextView.setText(getString(R.string.crop_ringtone));

                if(progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public Void doInBackground(Void... params) {
            Process process = null;
            try {
                Log.debug("FROMSDDDD","back");
                // Reads the shared ffmpeg_cmd field, which startTrim filled before starting this
                // task.
                process = Runtime.getRuntime().exec(ffmpeg_cmd);
                while (!Util.isProcessCompleted(process)) {
                    BufferedReader bfr = new BufferedReader(new InputStreamReader(process.getErrorStream()));

                    String line;
                    while ((line = bfr.readLine()) != null) {
                        Log.verbose("FROMSDDDD", "line : " + line);
                    }

                }
                Log.debug("FROMSDDDD","isProcessCompleted");


            } catch (IOException e) {
                Log.debug("FROMSDDDD","IOException : "+e.toString());
                e.printStackTrace();
                failed = true;
            } finally {
                Log.debug("FROMSDDDD","finally");
                Util.destroyProcess(process);

            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Dismissed before the failure check so the dialog closes in both outcomes.
                if(progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (failed) {
                    Toast.makeText(RingtoneCropActivity.this, "File not supported!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Asks the media scanner to index the new file so other apps can see it; the
                // callback only logs the resulting path and content URI.
                MediaScannerConnection.scanFile(RingtoneCropActivity.this, new String[]{outputPath}, null
                        , new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                android.util.Log.e("ExternalStorage", "Scanned " + path + ":");
                                android.util.Log.e("ExternalStorage", "-> uri=" + uri);
                            }
                        });
                Log.debug("TagPath", "Crop Song ->" + outputPath);
                // Closes the screen right after queueing the scan, without going to the list
                // screen the way onBackPressed does.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String formatTime(long milliseconds) {
        // Builds an HH:MM:SS string for ffmpeg's -ss and -t, truncating milliseconds. Seconds are
        // total seconds minus whole minutes times 60; for example 3725000 ms gives hours 1,
        // minutes 62 % 60 = 2, seconds 3725 − 3720 = 5, so "01:02:05".
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliseconds),
                TimeUnit.MILLISECONDS.toMinutes(milliseconds) % 60,
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))
        );
    }

    @Override
    public void onPauseRequested() {
        pausePlayback();
    }


    @Override
    @SuppressLint("SetTextI18n")
    public void onStartTimeChanged(long startTime) {
        Log.debug("Tag","Onstart =>" + startTime);
        trimStart = startTime;
        // Moving the start mark also moves the resume point, so the next play begins at the new
        // start.
        resumePosition = startTime;
        startTimeView.setText(timeFormat.format(startTime)+" - ");
    }

    @Override
    public void onEndTimeChanged(long endTime) {
        Log.debug("Tag","Onend =>"+ endTime);
        trimEnd = endTime;
        endTimeView.setText(timeFormat.format(endTime));
    }

    @Override
    public void onClick(View view) {
        MyApplication.getInstance().clickCount++;
        if(view.getId() == R.id.btnPlay) {
            try {
                if (playService.isPlaying()) {
                    pausePlayback();
                } else {
                    // A failure from the player while toggling is caught and logged so the tap
                    // does not crash the screen.
                    startPlayback();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void startRotation() {
        // Loaded fresh each time and set to repeat forever so the disc keeps spinning while audio
        // plays.
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                imgDisc.startAnimation(rotateAnimation);
            }
        });
    }

    public final void stopRotation() {
        // Clearing the view's animation is what stops the spin; the newly loaded animation is only
        // stored.
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        imgDisc.clearAnimation();
    }

    public final void startPlayback() {
        startRotation();
        // The seek comes after play, so playback continues from the saved position, not from the
        // beginning.
        playService.play();
        playService.seekTo(resumePosition);
        playButton.setImageResource(R.drawable.ic_pause);
    }

    public final void pausePlayback() {
        playService.pause();
        // Saved right after pausing so the next startPlayback resumes at the same place.
        resumePosition = playService.getCurrentPosition();
        playButton.setImageResource(R.drawable.ic_play);
        stopRotation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The position is saved when the screen leaves view.
        if (playService.isPlaying()) {
            pausePlayback();
        }
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount++;
        // Pausing first saves the position; the player is then stopped and the list screen is
        // opened in place of this one.
        if (playService.isPlaying()) {
            pausePlayback();
        }
        if (playService != null) {
            playService.stop();
        }
        startActivity(new Intent(this, AudioMpListActivity.class));
        finish();
    }

    @Override
    public void onPlayRequested() {
        // A play request from the controller always restarts at the start mark, discarding any
        // saved pause position.
        resumePosition = trimStart;
        startPlayback();
    }
}
