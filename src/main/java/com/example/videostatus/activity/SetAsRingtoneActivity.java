/*
 * Plays an audio file named in the launching intent and lets the user make it the phone's default
 * ringtone or alarm sound. onCreate shows a banner ad, binds views, reads the path and name extras
 * and starts playback through togglePlayback. togglePlayback creates, pauses or resumes a
 * MediaPlayer and runs a 100 ms loop on the shared handler that moves the seek bar and the elapsed
 * label. The set-as actions check write-settings access on API 23 and above. A worker thread then
 * copies the file to a fixed ringtone.mp3, replaces its MediaStore row and registers the new URI
 * with RingtoneManager. Every stop path clears the handler, releases and nulls mediaPlayer, so the
 * next toggle builds a fresh player; a player paused by the user is released at onDestroy.
 */
package com.example.videostatus.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.videostatus.ContactList.activity.GetAllContacts;
import app.ads.AdRequestBuilder;
import app.media.AppFileManager;
import app.media.AppLog;
import com.example.videostatus.utils.theme.ActivityTheme;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.r15.provideomaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Acts as its own click listener; onClick routes play/pause and the three set-as buttons by view id.
 */
public class SetAsRingtoneActivity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;
    public ImageView ivPlayPause, ivCd;
    /**
     * Built on the main thread with the activity, so runnables posted here run on the UI thread.
     * removeCallbacksAndMessages(null) on it is how every path stops the progress loop.
     */
    public Handler handler = new Handler();
    /**
     * Null means nothing is loaded. togglePlayback relies on this to choose between creating a new
     * player and resuming a paused one.
     */
    public MediaPlayer mediaPlayer;
    public Button btnSetAsWallpaper, btnSetAsAlarm, btnSetToContact;
    public SeekBar seekBar;
    public TextView startCounterView, endCounterView, songNameView;
    public String songPath, songName;
    /**
     * Request code sent with the contact-list launch in openContactPicker.
     */
    public int PICK_CONTEXT = 101;
    public Animation rotationAnimation;

    /**
     * Does its work on a new thread, so it returns at once. The context is cast to Activity to
     * post the success toast, so callers must pass an Activity. A failed copy posts the failure
     * toast and stops; any exception on the worker is only printed, and the user then sees no toast.
     */
    public static void setAsAlarmRingtone(final String path, final Context context) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (path != null) {
                        // Every call writes the same file name, so each new choice overwrites the
                        // previous copy.
                        final String ringtonePath = AppFileManager.appStoragePath + File.separator + "Ringtone" + File.separator + "ringtone.mp3";
                        File myFile = new File(ringtonePath);
                        if (!copyRingtoneFile(path, ringtonePath, AppFileManager.appStoragePath + File.separator + "Ringtone")) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(context, context.getString(R.string.unable_to_set_alarm_ringtone), Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }
                        AppLog.logDebug("Ringtone", "path : " + path);
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, myFile.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, myFile.getName());
                        values.put(MediaStore.Audio.Media.IS_ALARM, true);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        // getContentUriForPath picks the internal or external audio table from the
                        // path given.
                        Uri uri = MediaStore.Audio.Media.getContentUriForPath(myFile.getAbsolutePath());
                        // Removes any row already holding this file path, so the insert below
                        // leaves one entry for the file instead of piling up duplicates.
                        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + myFile.getAbsolutePath() + "\"", null);
                        Uri newUri = context.getContentResolver().insert(uri, values);
                        // The URI from insert is passed on unchecked; a failed insert would hand
                        // RingtoneManager a null.
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
                        AppLog.logDebug("Ringtone", "New Uri : " + newUri);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(context, context.getString(R.string.alarm_seted), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Follows the same steps as setAsAlarmRingtone, but flags the row IS_RINGTONE and sets the
     * TYPE_RINGTONE default instead of the alarm.
     */
    public static void setAsRingtone(final String path, final Context context) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (path != null) {
                        final String ringtonePath = AppFileManager.appStoragePath + File.separator + "Ringtone" + File.separator + "ringtone.mp3";
                        File myFile = new File(ringtonePath);
                        if (!copyRingtoneFile(path, ringtonePath, AppFileManager.appStoragePath + File.separator + "Ringtone")) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(context, context.getString(R.string.unable_to_set_ringtone), Toast.LENGTH_SHORT).show();
                                }
                            });
                            return;
                        }
                        AppLog.logDebug("Ringtone", "path : " + path);
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, myFile.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, myFile.getName());
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        Uri uri = MediaStore.Audio.Media.getContentUriForPath(myFile.getAbsolutePath());
                        context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=\"" + myFile.getAbsolutePath() + "\"", null);
                        Uri newUri = context.getContentResolver().insert(uri, values);
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                        AppLog.logDebug("Ringtone", "New Uri : " + newUri);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(context, context.getString(R.string.rintone_seted), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Copies the file at inputPath to the path inputFile, creating the directory outputPath first.
     * Failures are logged and return false, so callers stop before the MediaStore steps.
     */
    public static boolean copyRingtoneFile(String inputPath, String inputFile, String outputPath) {

        InputStream in = null;
        OutputStream out = null;

        try {

            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            // mkdirs also creates missing parents. Without the folder, the FileOutputStream below
            // would throw FileNotFoundException.
            if (!dir.exists()) {
                dir.mkdirs();
            }


            in = new FileInputStream(inputPath);
            out = new FileOutputStream(inputFile);

            byte[] buffer = new byte[1024];
            int read;
            // read returns -1 at end of stream, and only the bytes read are written, so a short
            // last chunk copies no stale buffer data. For example, a 2500-byte file goes over as
            // 1024, 1024 and 452 bytes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException fnfe1) {
            AppLog.logError("tag", fnfe1.getMessage());
        } catch (Exception e) {
            AppLog.logError("tag", e.getMessage());
        }
        return false;
    }

    /**
     * Chooses system UI flags by API level. Below 12 nothing is changed; from 19 the bars are
     * hidden in sticky immersive mode.
     */
    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so any theme it applies is in place
        // before the layout inflates.
        ActivityTheme.apply(this);
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_as_ringtone);
        // The ad setup is wrapped so a failure here is printed and view binding below still runs.
        try {
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            mAdView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    AppLog.logDebug("Ads", "onAdFailedToLoad");
                }

                @Override
                public void onAdLoaded() {
                    AppLog.logDebug("Rectangle", "onAdLoaded");
                }
            });
            ((FrameLayout) findViewById(R.id.rectangleAdContainer)).removeAllViews();
            ((FrameLayout) findViewById(R.id.rectangleAdContainer)).addView(mAdView);


            mAdView.loadAd(new AdRequestBuilder().build(this));
        } catch (Exception ae){
            ae.printStackTrace();
        }


        // Order matters. bindViews fills the view fields that setupToolbar uses, and setupToolbar
        // already starts playback through setPlayerData, which touches ivPlayPause and seekBar.
        // setupListeners needs the bound buttons.
        bindViews();
        setupToolbar();
        setupListeners();
    }

    /**
     * Reads the PlayerSongPath and PlayerSongName extras into the fields used by playback and by
     * both set-as actions, then starts playing. Any exception is printed, leaving the screen
     * without playback.
     */
    public final void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            if (getIntent() != null) {
                songPath = getIntent().getStringExtra("PlayerSongPath");
                songName = getIntent().getStringExtra("PlayerSongName");
            }
            applyToolbarFont();
            AppLog.logError("testplayringtone", "init : " + songPath);
            setPlayerData(songPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only on API 23+ when write access is already granted. Otherwise it opens the
     * settings screen and returns false, which also happens below API 23, where callers skip this
     * check.
     */
    public final boolean canWriteSettings(int requestCode) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                return true;
            } else {
                requestWriteSettings(requestCode);
            }
        }
        return false;
    }

    /**
     * The package URI opens the write-settings page for this app directly. The request code, 111
     * for the ringtone and 112 for the alarm, is matched in onActivityResult.
     */
    public final void requestWriteSettings(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, requestCode);
        }

    }

    /**
     * Looks for the toolbar child TextView whose text equals the toolbar title and restyles only
     * the first match. If nothing matches, the toolbar is left unchanged.
     */
    public void applyToolbarFont() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTextSize(18.0f);
                    applyFont(this, tv);
                    break;
                }
            }
        }
    }

    /**
     * Runs only with a song path. On API 23+ without write access, the settings screen opens and
     * this call ends; onActivityResult resumes the alarm request once access is granted.
     */
    public final void setAsAlarm() {
        try {
            if (songPath != null) {

                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (canWriteSettings(112)) {
                            if (songPath != null) {
                                AppLog.logError("rrpath", songPath);
                                setAsAlarmRingtone(songPath, SetAsRingtoneActivity.this);
                            }
                        }
                    } else {
                        setAsAlarmRingtone(songPath, SetAsRingtoneActivity.this);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.logError("rrpath", e.getMessage());
                    // This toast covers only exceptions thrown while the worker is being started.
                    // Errors inside the worker thread are printed there; a failed copy shows this
                    // message from the worker.
                    Toast.makeText(this, getString(R.string.unable_to_set_alarm_ringtone), Toast.LENGTH_SHORT).show();
                }


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same permission gate as setAsAlarm, but ends in setAsRingtone. It is wired to
     * btnSetAsWallpaper in onClick.
     */
    public final void setAsRingtoneAction() {
        try {
            if (songPath != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (canWriteSettings(111)) {
                            if (songPath != null) {
                                AppLog.logError("rrpath", songPath);
                                setAsRingtone(songPath, this);
                            }
                        }
                    } else {
                        setAsRingtone(songPath, this);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.logError("rrpath", e.getMessage());
                    Toast.makeText(this, getString(R.string.unable_to_set_ringtone), Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            switch (requestCode) {
                // Handles the return from the settings screen opened by requestWriteSettings.
                // resultCode is ignored, and access is re-read with canWrite. When granted, the
                // ringtone is set from songPath, the file the request was made for.
                case 111:
                    if (Settings.System.canWrite(this)) {
                        setAsRingtone(songPath, this);
                    }
                    break;
                // The same for the alarm request of setAsAlarm.
                case 112:
                    if (Settings.System.canWrite(this)) {
                        setAsAlarmRingtone(songPath, this);
                    }
                    break;
            }
        }
    }

    public final void setupListeners() {
        btnSetAsWallpaper.setOnClickListener(this);
        ivPlayPause.setOnClickListener(this);
        seekBar.setClickable(false);
        btnSetToContact.setOnClickListener(this);
        btnSetAsAlarm.setOnClickListener(this);
        // Seek positions use the same units as the max set in togglePlayback.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        // progress is kept in steps of 100 ms
                        mediaPlayer.seekTo(seekBar.getProgress() * 100);
                    }
                }

            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int seconds = (int) Math.ceil((float) progress / 1000);
                // Pads a single digit to two places: seconds = 7 shows "0:07" and seconds = 42 shows "0:42".
                if (seconds < 10) {
                    startCounterView.setText("0:0" + seconds);
                } else {
                    startCounterView.setText("0:" + seconds);
                }

                double percent = progress / (double) seekBar.getMax();
                int offset = seekBar.getThumbOffset();
                int seekWidth = seekBar.getWidth();
                int val = (int) Math.round(percent * (seekWidth - 2 * offset));
                // Any progress change while a player exists but is paused puts back the play icon
                // and rewinds the bar. The nested setProgress(0) calls this method again with 0,
                // and the progress > 0 check stops that call from repeating the reset.
                if (progress > 0) {
                    if (mediaPlayer != null) {
                        if (!mediaPlayer.isPlaying()) {
                            ivPlayPause.setImageDrawable(ContextCompat.getDrawable(SetAsRingtoneActivity.this, R.drawable.icon_play_ringtone));
                            seekBar.setProgress(0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Must run before any code that touches these fields, because findViewById results are only
     * valid after setContentView.
     */
    public final void bindViews() {
        toolbar = findViewById(R.id.toolbarSetAsRingtone);
        btnSetAsWallpaper = findViewById(R.id.btnSetAsWallpaper);
        seekBar = findViewById(R.id.seekbarSong);
        ivPlayPause = findViewById(R.id.ivPlayPause);
        endCounterView = findViewById(R.id.tvEndCounter);
        startCounterView = findViewById(R.id.tvStartCounter);
        songNameView = findViewById(R.id.tvSongName);
        ivCd = findViewById(R.id.ivCd);
        btnSetAsAlarm = findViewById(R.id.btnSetAsAlarm);
        btnSetToContact = findViewById(R.id.btnSetAsContact);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPlayPause:
                try {
                    togglePlayback();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnSetAsWallpaper:
                setAsRingtoneAction();
                break;
            case R.id.btnSetAsAlarm:
                setAsAlarm();
                break;
            case R.id.btnSetAsContact:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 141);
                } else {
                    openContactPicker(songPath, this);
                }
                break;
        }
    }

    /**
     * Request code 141 is the contacts permission request. The length check guards the empty grant
     * array that an interrupted request returns.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 141:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    openContactPicker(songPath, this);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.contact_perm_msg), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * Launches GetAllContacts for a result, passing the path as SetVideoURI, from a new thread. A
     * null path does nothing.
     */
    public final void openContactPicker(final String path, final Context context) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (path != null) {
                        AppLog.logError("SONGGGPATH", "runn : " + path);

                        startActivityForResult(new Intent(SetAsRingtoneActivity.this, GetAllContacts.class)
                                .putExtra("SetVideoURI", path), PICK_CONTEXT);

                    }
                } catch (Exception e) {
                    AppLog.logError("ContactErr", e.getMessage());
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Three cases: a playing player is paused, a null player is created from songPath and started,
     * and a paused player is resumed. Both start paths register a completion listener and restart
     * the progress loop, because pausing removed it.
     */
    public final void togglePlayback() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                stopRotation();
                // Clearing the handler stops the 100 ms loop, so the bar stays still while paused.
                handler.removeCallbacksAndMessages(null);
                ivPlayPause.setImageDrawable(ContextCompat.getDrawable(SetAsRingtoneActivity.this, R.drawable.icon_play_ringtone_set));
                return;
            } else if (mediaPlayer == null) {
                // MediaPlayer.create returns null when the source cannot be opened. The
                // NullPointerException from start is not an IllegalStateException, so it escapes
                // this method to the caller's catch.
                mediaPlayer = MediaPlayer.create(SetAsRingtoneActivity.this, Uri.parse(songPath));
                mediaPlayer.start();
                startRotation();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    // On completion the player is stopped, reset, released and dropped to null, so
                    // the next tap creates a new one from songPath. The bar, label and icon return to
                    // their idle state.
                    public void onCompletion(MediaPlayer mp) {
                        handler.removeCallbacksAndMessages(null);
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        stopRotation();
                        seekBar.setProgress(0);
                        startCounterView.setText("0:00");
                        handler.removeCallbacksAndMessages(null);
                        ivPlayPause.setImageDrawable(ContextCompat.getDrawable(SetAsRingtoneActivity.this, R.drawable.icon_play_ringtone_set));
                    }
                });

                // The bar counts 100 ms steps: a 30500 ms track gives a max of 305.
                seekBar.setMax(mediaPlayer.getDuration() / 100);
                // Integer division truncates to whole seconds: 30500 ms shows "0:30".
                endCounterView.setText("0:" + mediaPlayer.getDuration() / 1000);
                // Called on the UI thread, so the runnable runs at once and then reposts itself
                // every 100 ms. It keeps going until a pause, completion or onPause clears the
                // handler.
                SetAsRingtoneActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (mediaPlayer != null) {
                            // Uses the same 100 ms units as the max: 12345 ms becomes progress
                            // 123.
                            int mCurrentPosition = mediaPlayer.getCurrentPosition() / 100;
                            seekBar.setProgress(mCurrentPosition);
                            // The integer division happens before Math.ceil, so the value is
                            // truncated: 12345 ms gives 12 and shows "0:12".
                            int seconds = (int) Math.ceil(mediaPlayer.getCurrentPosition() / 1000);
                            if (seconds < 10) {
                                startCounterView.setText("0:0" + seconds);
                            } else {
                                startCounterView.setText("0:" + seconds);
                            }

                        }
                        handler.postDelayed(this, 100);
                    }
                });
                ivPlayPause.setImageDrawable(ContextCompat.getDrawable(SetAsRingtoneActivity.this, R.drawable.icon_pause_ringtone_set));
            } else {
                // A paused player keeps its position, so start continues from where it stopped.
                mediaPlayer.start();
                startRotation();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        handler.removeCallbacksAndMessages(null);
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        stopRotation();
                        seekBar.setProgress(0);
                        startCounterView.setText("0:00");
                        handler.removeCallbacksAndMessages(null);
                        ivPlayPause.setImageDrawable(ContextCompat.getDrawable(SetAsRingtoneActivity.this, R.drawable.icon_play_ringtone_set));

                    }
                });

                seekBar.setMax(mediaPlayer.getDuration() / 100);
                endCounterView.setText("0:" + mediaPlayer.getDuration() / 1000);
                SetAsRingtoneActivity.this.runOnUiThread(new Runnable() {
                    public void run() {

                        if (mediaPlayer != null) {
                            int mCurrentPosition = mediaPlayer.getCurrentPosition() / 100;
                            seekBar.setProgress(mCurrentPosition);
                            int seconds = (int) Math.ceil(mediaPlayer.getCurrentPosition() / 1000);
                            if (seconds < 10) {
                                startCounterView.setText("0:0" + seconds);
                            } else {
                                startCounterView.setText("0:" + seconds);
                            }

                        }
                        handler.postDelayed(this, 100);
                    }
                });
                ivPlayPause.setImageDrawable(ContextCompat.getDrawable(SetAsRingtoneActivity.this, R.drawable.icon_pause_ringtone_set));
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes this screen.
     */
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * The toolbar's home arrow behaves like the back button.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Releases the player only if it is playing; a player paused by the user is kept (onDestroy
     * releases it). After this, the next tap recreates the player from songPath.
     */
    public void onPause() {
        super.onPause();
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                handler.removeCallbacksAndMessages(null);
                stopRotation();
                ivPlayPause.setImageDrawable(ContextCompat.getDrawable(SetAsRingtoneActivity.this, R.drawable.icon_play_ringtone_set));
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases a player that onPause kept because the user had paused it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Loads the font from assets each time it is called.
     */
    public void applyFont(Context context, TextView tv) {
        tv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf"));
    }

    /**
     * Because mediaPlayer is still null on the first call, togglePlayback takes its
     * create-and-start branch. The song name is shown even when the path is null.
     */
    public final void setPlayerData(String songPath) {
        AppLog.logError("testplayringtone", "setPlayerData : " + songPath);
        try {
            if (songPath != null) {
                AppLog.logError("testplayringtone", "not null call : ");
                togglePlayback();
                ivPlayPause.setImageDrawable(ContextCompat.getDrawable(SetAsRingtoneActivity.this, R.drawable.icon_pause_ringtone_set));
            }
            if (songName != null) {
                songNameView.setText(songName);
            }
        } catch (IllegalStateException e) {
            AppLog.logError("Erronplaysong", e.getMessage());
            e.printStackTrace();
        }

    }


    /**
     * Loads a fresh rotation for each start and sets it to repeat without end, so the CD image
     * spins until stopRotation.
     */
    public final void startRotation() {
        rotationAnimation = AnimationUtils.loadAnimation(this, R.anim.loader_rotation);
        SetAsRingtoneActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                rotationAnimation.setRepeatCount(Animation.INFINITE);
                ivCd.startAnimation(rotationAnimation);
            }
        });
    }

    /**
     * clearAnimation on ivCd is what stops the spin begun by startRotation.
     */
    public final void stopRotation() {
        rotationAnimation = AnimationUtils.loadAnimation(this, R.anim.loader_rotation);
        ivCd.clearAnimation();
    }


}
