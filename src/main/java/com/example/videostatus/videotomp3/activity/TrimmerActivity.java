/*
 * Lets the user trim a chosen video and converts the trimmed clip to an MP3 file. onCreate binds
 * the VideoTrimmer view and passes it the video URI and duration, with this activity as its
 * listener. The trimmer calls back into showProgress, showError and onTrimSuccess. onTrimSuccess
 * builds the output path and stores an ffmpeg command in a field. ExtractAudioTask then runs that
 * command off the main thread, registers the MP3 with the media scanner, clears the crop folder
 * and opens AudioCreationActivity.
 */
package com.example.videostatus.videotomp3.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.activityinternational.AudioCreationActivity;
import com.example.videostatus.videotomp3.VideoTrimmer;
import com.r15.provideomaker.R;

import com.example.videostatus.videotomp3.ReadyCallback;
import com.example.videostatus.videotomp3.TrimCallback;
import com.lanmefen.international.libffmpeg.FileUtils;
import com.lanmefen.international.libffmpeg.Util;
import app.media.AppFileManager;
import com.example.videostatus.utils.theme.ActivityTheme;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class TrimmerActivity extends AppCompatActivity implements TrimCallback, ReadyCallback {

    public VideoTrimmer trimmer;
    /**
     * Static, so every instance shares it; initVideo overwrites it with the "SelectedVideoUri"
     * intent extra.
     */
    public static String videoUri = "";
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    /**
     * Set by startExtraction and read by ExtractAudioTask, so it must be assigned before the task
     * executes.
     */
    public String[] ffmpegCommand;
    public Dialog dialog;

    @Override
    public void onUiReady() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void initAdView() {
        try {
            if (MyApplication.getInstance().unityPlayerActivity == null && MyApplication.getInstance().unityPlayerActivity != null) {
                MyApplication.getInstance().unityPlayerActivity = MyApplication.getInstance().unityPlayerActivity;
            }
            FrameLayout adFrame = this.findViewById(R.id.ad_view_container);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupNavigation() {
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public final void bindViews() {
        trimmer = findViewById(R.id.timeLine);
        toolbar = findViewById(R.id.toolbar_trimmer);
    }

    /**
     * The order matters: the theme is applied before super.onCreate, and bindViews must run before
     * initVideo, which uses toolbar and trimmer. setupNavigation comes last, once the toolbar is
     * installed as the action bar.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTheme.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_to_mp3);
        initAdView();
        bindViews();
        initVideo();
        setupNavigation();
    }

    /**
     * The save item uses a Button action view, whose clicks do not reach onOptionsItemSelected, so
     * the button gets its own listener that calls trimmer.onSaveClicked.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trimmer_video, menu);
        Button b = (Button) menu.findItem(R.id.action_save).getActionView();
        b.setGravity(Gravity.CENTER);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trimmer.onSaveClicked();
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            trimmer.onSaveClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Relies on progressDialog having been created in initVideo; the toast is posted to the UI
     * thread because the trimmer may call this from another thread.
     */
    @Override
    public void showError(final String message) {
        progressDialog.cancel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TrimmerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    /**
     * Called by the trimmer with the trimmed file; the work is posted to the UI thread because
     * ExtractAudioTask must be started from there.
     */
    @Override
    public void onTrimSuccess(final Uri uri) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                //create folder
                File folderPath = new File(Environment.getExternalStorageDirectory() + File.separator + MyApplication.appFolderName + File.separator + AppFileManager.videoToAudioFolder);
                if (!folderPath.exists()) {
                    folderPath.mkdir();
                }

                // Only the last extension is stripped: "clip.trim.mp4" becomes "clip.trim", while
                // ".hidden" stays whole because its dot is at index 0.
                String name = new File(uri.getPath()).getName();
                int lastIndexOf = name.lastIndexOf(".");
                if (lastIndexOf > 0) {
                    name = name.substring(0, lastIndexOf);
                }

                // The same path is rebuilt in onPostExecute from the name alone, so the two
                // expressions must stay identical.
                String originalPath = Environment.getExternalStorageDirectory() + File.separator + MyApplication.appFolderName + File.separator + AppFileManager.videoToAudioFolder + File.separator + name + ".mp3";

                startExtraction(uri.getPath(), originalPath, name);

            }
        });
    }

    /**
     * The ffmpeg arguments are: -y to overwrite an existing MP3, -vn to drop the video stream, -f
     * mp3 to force the MP3 format, and -ab 320000 for an audio bitrate of 320 kbps.
     */
    public final void startExtraction(String path, String originalPath, final String name) {

        Log.d("TagTest", "Video Path=>" + path);

        ffmpegCommand = new String[]{FileUtils.getFfmpegPath(TrimmerActivity.this),
                "-y", "-i", path,
                "-f", "mp3", "-ab", "320000", "-vn", originalPath};

        // The task returns name on success, and onPostExecute uses it to locate the output file.
        new ExtractAudioTask().execute(new String[]{name});
    }

    public final void initVideo() {

        toolbar.setTitle("Video to Mp3");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar so the toolbar's title TextView already exists to be
        // found.
        applyToolbarTitleFont();

        Intent extraIntent = getIntent();

        if (extraIntent != null) {
            videoUri = extraIntent.getStringExtra("SelectedVideoUri");
        }

        // If the source cannot be read, or the duration key is missing, parseLong throws a
        // RuntimeException. duration then stays 0 and is still passed to setMaxDuration.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        long duration = 0;
        try {
            retriever.setDataSource(getApplicationContext(), Uri.parse(videoUri));
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The dialog cannot be cancelled by the user, so it stays up until showError or
        // ExtractAudioTask cancels it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.trimming_progress));

        if (trimmer != null) {
            trimmer.setMaxDuration((int) duration);
            trimmer.setOnTrimVideoListener(this);
            trimmer.setOnK4LVideoListener(this);
            trimmer.setVideoURI(Uri.parse(videoUri));
            trimmer.setVideoInformationVisibility(true);
        }
    }

    /**
     * Finds the title by matching a child TextView's text against the toolbar title, and stops at
     * the first match.
     */
    public void applyToolbarTitleFont() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View viewChild = toolbar.getChildAt(i);
            if (viewChild instanceof TextView) {
                TextView tv = (TextView) viewChild;
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTextSize(18);
                    applyFont(TrimmerActivity.this, tv);
                    break;
                }
            }
        }
    }

    public void applyFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf"));
    }

    /**
     * Runs the command in ffmpegCommand and returns the name it was given on success, or null on
     * failure; onPostExecute turns null into an error toast.
     */
    public class ExtractAudioTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... strings) {
            Log.d("FROMSDDDD", "back");
            Process ffmpegProcess = null;
            try {
                ffmpegProcess = Runtime.getRuntime().exec(ffmpegCommand);
                // ffmpeg writes its progress to stderr, so the stream is drained on each pass to
                // keep the process from blocking on a full pipe.
                while (!Util.isProcessCompleted(ffmpegProcess)) {
                    final BufferedReader reader = new BufferedReader(new InputStreamReader(ffmpegProcess.getErrorStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        Log.i("FROMSDDDD", "line : " + line);
                    }
                }
                Log.d("FROMSDDDD", "isProcessCompleted");
                // A non-zero exit code is treated as failure, just like an IOException, so the
                // file is neither scanned nor opened.
                if (ffmpegProcess.exitValue() != 0) {
                    return null;
                }
            } catch (IOException e) {
                Log.d("FROMSDDDD", "IOException : " + e.toString());
                e.printStackTrace();
                return null;
            } finally {
                Log.d("FROMSDDDD", "finally");
                // Runs on every path, including the early returns, so the process is always handed
                // to Util.destroyProcess.
                Util.destroyProcess(ffmpegProcess);
            }
            return strings[0];
        }

        @Override
        public void onPostExecute(final String name) {
            super.onPostExecute(name);
            if (name == null) {
                progressDialog.cancel();
                Toast.makeText(TrimmerActivity.this, "Audio extraction failed", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                progressDialog.cancel();

                String filepath = Environment.getExternalStorageDirectory() + File.separator + MyApplication.appFolderName + File.separator + AppFileManager.videoToAudioFolder + File.separator + name + ".mp3";
                final String finalOriginalPath = filepath;
                // Scanning registers the new MP3 with the media store so other apps and the audio
                // list can see it; the callback only logs the result.
                MediaScannerConnection.scanFile(TrimmerActivity.this, new String[]{filepath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.e("ExternalStorage", "Scanned " + finalOriginalPath + ":");
                        Log.e("ExternalStorage", "-> uri=" + uri);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The folder named by MyApplication.cropVideoTag is removed once extraction has
                // succeeded, and only if it exists.
                File cropFolder = new File(Environment.getExternalStorageDirectory() + File.separator + MyApplication.appFolderName + File.separator + MyApplication.cropVideoTag);
                if (cropFolder.exists()) {
                    deleteRecursively(cropFolder);
                }

                Toast.makeText(TrimmerActivity.this, "Audio extracted", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(TrimmerActivity.this, AudioCreationActivity.class);
                intent.putExtra("FolderName", AppFileManager.videoToAudioFolder);
                intent.putExtra("PageTitle", "Video to Mp3");
                startActivity(intent);
                // Finishing removes the trimmer from the back stack, so Back from the audio list
                // does not return here.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            Log.d("FROMSDDDD", "PRE");
            super.onPreExecute();
        }
    }

    /**
     * Depth-first: each directory is emptied before it is deleted, because File.delete does not
     * remove a non-empty directory. Plain files skip the loop and are deleted directly.
     */
    public final void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
