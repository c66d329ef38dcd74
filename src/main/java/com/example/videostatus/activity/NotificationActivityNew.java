/*
 * Shows one theme delivered through a notification and lets the user download it, preview or set
 * its song as ringtone, set its image as wallpaper, or open it in the Unity player. onCreate binds
 * views, then initData parses the notification JSON into themeItem, derives the local song and
 * image paths, and picks either the download or the use-theme layout. A download tap runs
 * startDownload, which chains song, image and bundle downloads that share progressOffset so one
 * progress ring covers them all; the bundle step unzips the archive and records per-entry paths
 * through BundleStorage. Using the theme decrypts the entry's .mbit file with a key derived from
 * the app signature, then either shows an interstitial or calls playTheme, which messages Unity
 * and finishes this screen through the static MyApplication.notificationActivity reference.
 */
package com.example.videostatus.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.view.DonutProgress;
import com.google.gson.Gson;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;
import com.videostatus.core.ads.banner.AdBannerView;
import com.videostatus.core.ads.interstitial.InterstitialAdManager;
import com.videostatus.core.data.storage.BundleStorage;
import com.videostatus.core.model.ThemeItem;
import com.videostatus.core.util.AdRequestBuilder;
import com.videostatus.core.util.AppConstants;
import com.videostatus.core.util.DebugLog;
import com.videostatus.core.util.PathParser;
import com.videostatus.core.util.PrefsHelper;
import com.videostatus.core.util.SettingsHelper;
import com.videostatus.core.util.theme.ActivityTheme;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivityNew extends AppCompatActivity implements View.OnClickListener {
    /**
     * Placeholder tints for the thumbnail while Glide loads it; randomPlaceholderColor picks one
     * of these eight at random on each bind.
     */
    public ColorDrawable[] placeholderColors = {new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))};
    public DonutProgress donutProgress;
    public TextView tvCounter, tvUseTheme, tvVideoName;
    public ImageView ivThumbDownload, ivInfo, ivPlayRingtone, ivSetAsRingtone, ivSetAsWallpaper, ivThumb;
    public LinearLayout downloadMask;
    public RelativeLayout rlThemeInfo;
    /**
     * Tracks whether rlThemeInfo is shown, so toggleThemeInfo and the ringtone and wallpaper
     * confirm handlers keep the ivInfo icon in step with the panel.
     */
    public boolean isInfoOpen = false;
    /**
     * Mirrors whether the preview player was last told to play; onResume forces it back to false
     * because onPause stops the player.
     */
    public boolean isPlaying = false;
    /**
     * Song path captured when the set-ringtone icon is tapped and handed to the confirmation
     * dialog.
     */
    public String ringtonePath = "";
    public MediaPlayer mediaPlayer;
    /**
     * True only when every bundle entry and thumbnail is on disk, or the zip was just extracted;
     * startDownload, startSongDownload and startImageDownload read it to decide whether the bundle
     * still has to be fetched.
     */
    public boolean isBundleDownloaded = false;
    public ThemeItem themeItem;
    public AppConstants appConstants;
    /**
     * Progress points already earned by earlier downloads in the chain, added to the current
     * download's share so the ring keeps climbing instead of restarting at zero for each file.
     */
    public long progressOffset = 0;
    public Toolbar toolbar;
    public FrameLayout adViewContainer;
    /**
     * Stays null when the interstitial preference is "off" or cannot be parsed as a number;
     * loadTheme then skips the ad and plays the theme directly.
     */
    public InterstitialAdManager interstitialAdManager;
    /**
     * Context for the preference read in loadInterstitialAd; it is assigned during construction
     * and refers to this activity.
     */
    public Context activityContext = this;

    public static void saveAndSetRingtone(String outPath, Context context) {
        // Runs on its own thread because the copy and the MediaStore calls do disk and provider
        // work; results come back to the screen only through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (outPath != null) {
                        // Every ringtone goes to the same fixed file name under rootPath/Ringtone,
                        // so each call overwrites the previous copy before it is registered.
                        String path = AppConstants.rootPath + File.separator + "Ringtone" + File.separator + "ringtone.mp3";
                        File ringtoneFile = new File(path);
                        String pathSource = AppConstants.rootPath + File.separator + "Ringtone";
                        // When the copy fails, the method stops here and neither MediaStore nor
                        // the default ringtone is changed.
                        if (!NotificationActivityNew.copyFile(outPath, path, pathSource)) {
                            return;
                        }
                        DebugLog.debug("Ringtone", "path : " + outPath);
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, "" + ringtoneFile.getName());
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        Uri MAIN_URI = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
                        // Removes any earlier MediaStore row for the same file path first, so
                        // repeated calls do not add duplicate rows pointing at ringtone.mp3.
                        context.getContentResolver().delete(MAIN_URI, MediaStore.MediaColumns.DATA + "=\"" + ringtoneFile.getAbsolutePath() + "\"", null);
                        Uri newUri = context.getContentResolver().insert(MAIN_URI, values);
                        // Changing the system default ringtone needs the WRITE_SETTINGS grant,
                        // which is why the confirmation dialog checks hasWriteSettingsPermission
                        // on M and above before getting here.
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                        DebugLog.debug("Ringtone", "New Uri : " + newUri);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context
                                        , context.getString(R.string.rintone_seted), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception ex) {
                    // Any failure in the copy or provider calls is only printed, so the user sees
                    // no toast in that case.
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Creates the destination directory when absent, then streams inputPath into fileNamePath in
     * 1024-byte chunks; returns true only when the whole copy finished, false on any exception.
     */
    public static boolean copyFile(String inputPath, String fileNamePath, String path) {
        int byteread = 0;
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            try (InputStream inStream = new FileInputStream(inputPath);
                 FileOutputStream fs = new FileOutputStream(fileNamePath)) {
                byte[] buffer = new byte[1024];
                // read returns -1 at end of stream; each pass writes exactly the byteread bytes
                // just read, so a short final chunk is not padded.
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.flush();
                fs.close();
            }
            return true;
        } catch (FileNotFoundException e) {
            DebugLog.info("tag", e.getMessage());
        } catch (Exception e) {
            DebugLog.info("tag", e.getMessage());
        }
        return false;
    }

    /**
     * Resolves both paths with getCanonicalFile, which removes ".." and symbolic links, then walks
     * up the target's parents looking for the base. Example: base /a/b and target /a/b/c/x.mp3
     * visits /a/b/c/x.mp3, /a/b/c, /a/b and returns true; target /a/b/../x becomes /a/x, climbs to
     * / and returns false.
     */
    private static boolean isInsideDir(String baseDir, File target) {
        try {
            File base = new File(baseDir).getCanonicalFile();
            for (File f = target.getCanonicalFile(); f != null; f = f.getParentFile()) {
                if (f.equals(base)) {
                    return true;
                }
            }
        } catch (IOException e) {
            // If either path cannot be resolved, the result is false, so callers treat the target
            // as outside the base and abort.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Puts the card back into the not-downloaded layout with only the download icon visible and
     * clears both download flags, so a later tap on the icon or thumbnail restarts startDownload.
     */
    public void onDownloadError() {
        this.donutProgress.setVisibility(View.GONE);
        this.tvCounter.setVisibility(View.GONE);
        this.downloadMask.setVisibility(View.GONE);
        this.ivInfo.setVisibility(View.GONE);
        this.ivPlayRingtone.setVisibility(View.GONE);
        this.tvUseTheme.setVisibility(View.GONE);
        this.ivThumbDownload.setVisibility(View.VISIBLE);
        this.isBundleDownloaded = false;
        this.themeItem.setDownloaded(false);
    }

    /**
     * onProgress is a percentage on a 0 to 100 scale; the counter shows it as a float, e.g. 33
     * displays as "33.0%". It also hides the download icon on the first call.
     */
    public void showProgress(float onProgress) {
        DebugLog.info("onProgressDialog", onProgress + "");
        this.ivThumbDownload.setVisibility(View.GONE);
        this.downloadMask.setVisibility(View.VISIBLE);
        this.donutProgress.setVisibility(View.VISIBLE);
        this.tvCounter.setVisibility(View.VISIBLE);
        this.tvCounter.setText(onProgress + "%");
        this.donutProgress.setProgress(onProgress);
    }

    /**
     * On M and above opens the system screen where the user can let this package modify system
     * settings; below M it does nothing.
     */
    public final void requestWriteSettingsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 111);
        }
    }

    /**
     * Flips the info panel; bringToFront makes the panel draw above its sibling views when opened.
     */
    public final void toggleThemeInfo() {
        try {
            if (this.isInfoOpen) {
                this.rlThemeInfo.setVisibility(View.GONE);
                this.ivInfo.setImageResource(R.drawable.menu_dots);
                this.isInfoOpen = false;
                return;
            }
            this.rlThemeInfo.setVisibility(View.VISIBLE);
            this.rlThemeInfo.bringToFront();
            this.ivInfo.setImageResource(R.drawable.icon_close_tool);
            this.isInfoOpen = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes the song path to MyApplication.currentRingtonePath, then alternates between
     * pausing and restarting playback, swapping the icon to match. Each play restarts from the
     * start of the file, because playRingtone builds a new player.
     */
    public final void toggleRingtonePlayback() {
        try {
            if (this.themeItem != null) {
                MyApplication.currentRingtonePath = this.themeItem.getSongPath();
                if (this.isPlaying) {
                    playRingtone(this.themeItem.getSongPath(), false, -1);
                    this.isPlaying = false;
                    this.ivPlayRingtone.setImageResource(R.drawable.icon_play_ringtone);
                    return;
                }
                playRingtone(this.themeItem.getSongPath(), true, -1);
                this.isPlaying = true;
                this.ivPlayRingtone.setImageResource(R.drawable.icon_pause_ringtone);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    // Base64 SHA hash of the app's signing certificate; used as the bundle decryption key.
    public String getSignatureKey(Context context) {
        // Flag 64 is PackageManager.GET_SIGNATURES. "SHA" selects SHA-1, and flag 0 for Base64 is
        // DEFAULT, which ends the text with a newline that becomes part of the key bytes. When
        // several signatures exist, the loop overwrites key, so only the last one's hash is
        // returned.
        try {
            String key = "";
            Signature[] signatureArr = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures;
            for (Signature signature : signatureArr) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
            }
            DebugLog.debug("HasKey", "key generated");
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // A null result makes cryptFile throw when it calls getBytes on it, which surfaces through
        // decryptFile.
        return null;
    }

    /**
     * With playing true, it releases any current player and starts a new one asynchronously on
     * path str; a null str does nothing. With playing false, it only pauses the existing player,
     * so it expects playback to have been started first.
     */
    public void playRingtone(String str, boolean playing, int id) {
        if (playing) {
            if (str != null) {
                try {
                    stopPlaying(this.mediaPlayer);
                    this.mediaPlayer = new MediaPlayer();
                    try {
                        this.mediaPlayer.setDataSource(str);
                        // prepareAsync returns at once, so start must wait for this callback;
                        // calling start before preparation finishes would throw
                        // IllegalStateException.
                        this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer player) {
                                player.start();
                            }
                        });
                        this.mediaPlayer.prepareAsync();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                } catch (IllegalArgumentException e3) {
                    e3.printStackTrace();
                } catch (IllegalStateException e4) {
                    e4.printStackTrace();
                } catch (SecurityException e6) {
                    e6.printStackTrace();
                }
            } else {
                return;
            }
        } else {
            try {
                this.mediaPlayer.pause();
            } catch (IllegalArgumentException e8) {
                e8.printStackTrace();
            } catch (IllegalStateException e7) {
                e7.printStackTrace();
            } catch (SecurityException e12) {
                e12.printStackTrace();
            }
        }
    }

    /**
     * Annotates every ParticalInfo entry in the downloaded theme JSON with where its .mbit bundle
     * and Thumbnail.png now live, stamps the download time, resets NewFlag to "0", and saves the
     * whole JSON as the category's stored data. Example: category "cat", folder "abc", prefbName
     * "p1" gives root/cat/abc/p1/p1.mbit.
     */
    public void saveBundleData(JSONObject job, String folderName) {
        try {
            JSONArray themeArry = job.getJSONArray("ParticalDetails");
            for (int i = 0; i < themeArry.length(); i++) {
                JSONObject jCatObj = themeArry.getJSONObject(i);
                JSONArray categoryArray = jCatObj.getJSONArray("ParticalInfo");
                for (int j = 0; j < categoryArray.length(); j++) {
                    JSONObject jSecObj = categoryArray.getJSONObject(j);
                    // These getString results are discarded, but a missing ThemeName or UniqueIDNo
                    // still throws JSONException and stops the save before anything is written.
                    jSecObj.getString("ThemeName");
                    String prefbName = jSecObj.getString("prefbName");
                    jSecObj.getString("UniqueIDNo");
                    jSecObj.put("BundlePath", BundleStorage.getBundleRoot(this) + "/" + this.themeItem.getCategoryFolder()
                            + "/" + folderName + "/" + prefbName + "/" + prefbName + ".mbit");
                    jSecObj.put("ImgPath", BundleStorage.getBundleRoot(this) + "/" + this.themeItem.getCategoryFolder()
                            + "/" + folderName + "/" + prefbName + "/Thumbnail.png");
                    jSecObj.put("downloadAt", String.valueOf(System.currentTimeMillis()));
                    jSecObj.put("NewFlag", "0");
                }
            }
            BundleStorage.saveData(this, this.themeItem.getCategoryFolder(), job.toString());
            DebugLog.debug("TagNewData", job.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the toolbar's internal TextView by matching its text to the current title, then
     * resizes it and applies the asset font. It must run after setTitle, as initData does; if no
     * child matches, nothing changes.
     */
    public void styleToolbarTitle() {
        int i = 0;
        while (i < this.toolbar.getChildCount()) {
            View view = this.toolbar.getChildAt(i);
            if (!(view instanceof TextView) || !((TextView) view).getText().equals(this.toolbar.getTitle())) {
                i++;
            } else {
                ((TextView) view).setTextSize(18.0f);
                applyFont(this, (TextView) view);
                return;
            }
        }
    }

    /**
     * Opens the confirmation dialog only when a song path exists; exceptions, such as a null
     * themeItem, are swallowed.
     */
    public final void onSetRingtoneClick() {
        try {
            if (this.themeItem.getSongPath() != null) {
                this.ringtonePath = this.themeItem.getSongPath();
                showSetRingtoneDialog(this.ringtonePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable confirmation dialog from set_confirmation_dialog; only Yes sets the
     * wallpaper, while No and the close icon just dismiss. Yes also closes the info panel and
     * resets its icon and flag.
     */
    public final void showSetWallpaperDialog() {
        try {
            if (this.themeItem.getImagePath() != null) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppAlertDialogExit);
                alertDialogBuilder.setCancelable(false);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.set_confirmation_dialog, null);
                alertDialogBuilder.setView(dialogView);
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                TextView tvYes = (TextView) dialogView.findViewById(R.id.tvYes);
                TextView tvNo = (TextView) dialogView.findViewById(R.id.tvNo);
                ((ImageView) dialogView.findViewById(R.id.ivCloseDialog)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                tvYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The image path is checked again at tap time because the dialog stays
                            // open while themeItem could change.
                            if (NotificationActivityNew.this.themeItem.getImagePath() != null) {
                                setWallpaper("Diversity", NotificationActivityNew.this.themeItem.getImagePath());
                                alertDialog.dismiss();
                                NotificationActivityNew.this.rlThemeInfo.setVisibility(View.GONE);
                                NotificationActivityNew.this.ivInfo.setImageResource(R.drawable.menu_dots);
                                NotificationActivityNew.this.isInfoOpen = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                tvNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the theme downloaded only when the song file, the image file and every bundle entry
     * all exist; any one missing resets all the flags to not downloaded. isBundleAvailable may
     * unzip an existing archive as a side effect.
     */
    public void checkDownloadState() {
        File localImage = new File(this.themeItem.getSongPath());
        File imageFile = new File(this.themeItem.getImagePath());
        this.isBundleDownloaded = isBundleAvailable();
        if (localImage.exists() && imageFile.exists() && this.isBundleDownloaded) {
            this.themeItem.setDownloading(false);
            this.themeItem.setDownloaded(true);
            return;
        }
        this.isBundleDownloaded = false;
        this.themeItem.setDownloading(false);
        this.themeItem.setDownloaded(false);
    }

    // True when every bundle and thumbnail is on disk, or the downloaded zip could be extracted.
    public final boolean isBundleAvailable() {
        // totalcount counts every ParticalInfo entry across all ParticalDetails groups; filecount
        // counts those whose .mbit and Thumbnail.png both exist.
        int totalcount = 0;
        int filecount = 0;
        String FolderName = MyApplication.getFileName(this.themeItem.getBundleUrl());
        // The bundle URL's file name must contain a dot; otherwise lastIndexOf returns -1,
        // substring throws, and nothing here catches it. Example: "abc.zip" yields folder "abc".
        FolderName = FolderName.substring(0, FolderName.lastIndexOf("."));
        String data = this.themeItem.getParticleData();
        try {
            JSONArray themeArry = new JSONObject(data).getJSONArray("ParticalDetails");
            int i = 0;
            while (i < themeArry.length()) {
                JSONArray categoryArray = themeArry.getJSONObject(i).getJSONArray("ParticalInfo");
                totalcount += categoryArray.length();
                for (int j = 0; j < categoryArray.length(); j++) {
                    String prefbName = categoryArray.getJSONObject(j).getString("prefbName");
                    File fBundle = new File(BundleStorage.getBundleRoot(this) + "/" + this.themeItem.getCategoryFolder() + "/" + FolderName + "/" + prefbName + "/" + prefbName + ".mbit");
                    File fThumb = new File(BundleStorage.getBundleRoot(this) + "/" + this.themeItem.getCategoryFolder() + "/" + FolderName + "/" + prefbName + "/Thumbnail.png");
                    if (fBundle.exists() && fThumb.exists()) {
                        filecount++;
                    }
                }
                i++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An entry list that is empty or fails to parse leaves totalcount at 0 and returns false,
        // even if files are present.
        if (totalcount != 0) {
            if (totalcount == filecount) {
                return true;
            }
            // java.io.File drops the trailing slash, so this checks for abc.zip inside the bundle
            // directory. When it exists, it is extracted in place and success is reported without
            // recounting the extracted files.
            if (new File(BundleStorage.getBundleDir(this, this.themeItem.getCategoryFolder(), FolderName) + "/" + FolderName + ".zip/").exists()) {
                File zipBundleFile = new File(BundleStorage.getBundleDir(this, this.themeItem.getCategoryFolder(), FolderName) + "/" + FolderName + ".zip/");
                File destBundlefile = new File(BundleStorage.getBundleDir(this, this.themeItem.getCategoryFolder(), FolderName));
                try {
                    BundleStorage.unzip(zipBundleFile, destBundlefile);
                    return true;
                } catch (IOException e2) {
                    e2.printStackTrace();
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Builds a new Typeface from the asset each call; the file must exist under assets/fonts or
     * createFromAsset throws.
     */
    public void applyFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf"));
    }

    /**
     * Reuses the wallpaper dialog layout with the message replaced by R.string.set_ring; Yes saves
     * and sets the ringtone when permitted, and the dialog is dismissed after Yes whether or not
     * it succeeded.
     */
    @SuppressLint("SetTextI18n")
    public final void showSetRingtoneDialog(final String path) {
        try {
            final AlertDialog alertDialog;
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppAlertDialogExit);
            alertDialogBuilder.setCancelable(false);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.set_confirmation_dialog, null);
            alertDialogBuilder.setView(dialogView);
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            TextView tvMsg = (TextView) dialogView.findViewById(R.id.tvMsg);
            TextView tvYes = (TextView) dialogView.findViewById(R.id.tvYes);
            TextView tvNo = (TextView) dialogView.findViewById(R.id.tvNo);
            ((ImageView) dialogView.findViewById(R.id.ivCloseDialog)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            tvMsg.setText(R.string.set_ring);
            tvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // On M and above the write-settings grant is required; when missing,
                        // hasWriteSettingsPermission has already opened the settings screen and
                        // this toast explains why. Below M the ringtone is set directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (hasWriteSettingsPermission()) {
                                if (path != null) {
                                    DebugLog.info("rrpath", path);
                                    NotificationActivityNew.saveAndSetRingtone(path, NotificationActivityNew.this);
                                    NotificationActivityNew.this.rlThemeInfo.setVisibility(View.GONE);
                                    NotificationActivityNew.this.ivInfo.setImageResource(R.drawable.menu_dots);
                                    NotificationActivityNew.this.isInfoOpen = false;
                                }
                            } else {
                                Toast.makeText(NotificationActivityNew.this, NotificationActivityNew.this.getString(R.string.sys_setings_msg), 1).show();
                            }
                        } else {
                            NotificationActivityNew.saveAndSetRingtone(path, NotificationActivityNew.this);
                            NotificationActivityNew.this.rlThemeInfo.setVisibility(View.GONE);
                            NotificationActivityNew.this.ivInfo.setImageResource(R.drawable.menu_dots);
                            NotificationActivityNew.this.isInfoOpen = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.info("rrpath", e.getMessage());
                        // This toast covers only exceptions thrown on the UI thread here; failures
                        // inside saveAndSetRingtone's background thread are printed there instead.
                        Toast.makeText(NotificationActivityNew.this, NotificationActivityNew.this.getString(R.string.unable_to_set_ringtone), Toast.LENGTH_SHORT).show();
                    }
                    alertDialog.dismiss();
                }
            });
            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the name and thumbnail, then shows either the downloaded layout with the use, info and
     * play controls, or the download icon alone. The downloaded branch also clears
     * UnityPlayerActivity.fromNotification; the other branch empties AdRequestBuilder's static
     * keyList and itemList and zeroes itemCount.
     */
    public final void bindThemeData() {
        try {
            if (this.themeItem != null) {
                this.tvVideoName.setText(this.themeItem.getName());
                Glide.with(this).load(this.themeItem.getThumbUrl()).apply(new RequestOptions().placeholder(randomPlaceholderColor())).into(this.ivThumb);
                if (this.themeItem.isDownloaded()) {
                    this.ivThumbDownload.setVisibility(View.GONE);
                    this.donutProgress.setVisibility(View.GONE);
                    this.tvCounter.setVisibility(View.GONE);
                    this.downloadMask.setVisibility(View.VISIBLE);
                    this.ivInfo.setVisibility(View.VISIBLE);
                    this.ivPlayRingtone.setVisibility(View.VISIBLE);
                    this.tvUseTheme.setVisibility(View.VISIBLE);
                    UnityPlayerActivity.fromNotification = false;
                    return;
                }
                this.donutProgress.setVisibility(View.GONE);
                this.tvCounter.setVisibility(View.GONE);
                this.downloadMask.setVisibility(View.GONE);
                this.ivInfo.setVisibility(View.GONE);
                this.ivPlayRingtone.setVisibility(View.GONE);
                this.tvUseTheme.setVisibility(View.GONE);
                this.ivThumbDownload.setVisibility(View.VISIBLE);
                AdRequestBuilder.keyList.clear();
                AdRequestBuilder.itemList.clear();
                AdRequestBuilder.itemCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the image at full ARGB_8888 quality, installs it, then suggests half the screen
     * size; a 1080x2340 display suggests 540x1170. IOException from setBitmap is only printed, and
     * in that case no success toast appears.
     */
    public final void setWallpaper(String wFilePath, String imagePath) {
        if (imagePath != null) {
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            try {
                BitmapFactory.Options bmp = new BitmapFactory.Options();
                bmp.inPreferredConfig = Bitmap.Config.ARGB_8888;
                myWallpaperManager.setBitmap(BitmapFactory.decodeFile(imagePath, bmp));
                myWallpaperManager.suggestDesiredDimensions(width / 2, height / 2);
                Toast.makeText(this, getString(R.string.wallpaper_done), 0).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops and releases the given player; a released player cannot be reused, so playRingtone
     * always assigns a fresh one after calling this.
     */
    public void stopPlaying(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.debug("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }

    // Like saveBundleData, but keeps previously saved entries whose UniqueIDNo is not in the new data.
    public void mergeBundleData(JSONObject mianJson, String folderName) {
        // Previously saved entries for this category are read before the new JSON is touched; a
        // parse failure there yields null, and the length call below would then throw outside the
        // try.
        JSONArray categoryArrayOldSedf = getParticleInfoArray(BundleStorage.getSavedData(this, this.themeItem.getCategoryFolder()));
        DebugLog.debug("Test", categoryArrayOldSedf.toString());
        JSONArray categoryArray = null;
        try {
            JSONArray themeArry = mianJson.getJSONArray("ParticalDetails");
            // Builds a "?"-joined list of the new UniqueIDNo values, e.g. "a?b", which is split
            // back into an array after the loop for the membership test.
            String avialableBundle = "";
            for (int i = 0; i < themeArry.length(); i++) {
                categoryArray = themeArry.getJSONObject(i).getJSONArray("ParticalInfo");
                for (int j = 0; j < categoryArray.length(); j++) {
                    JSONObject jSecObj = categoryArray.getJSONObject(j);
                    jSecObj.getString("ThemeName");
                    String prefbName = jSecObj.getString("prefbName");
                    String uniqueIDNo = jSecObj.getString("UniqueIDNo");
                    if (avialableBundle.equals("")) {
                        avialableBundle = uniqueIDNo;
                    } else {
                        avialableBundle = avialableBundle + "?" + uniqueIDNo;
                    }
                    jSecObj.put("BundlePath", BundleStorage.getBundleRoot(this) + "/" + this.themeItem.getCategoryFolder()
                            + "/" + folderName + "/" + prefbName + "/" + prefbName + ".mbit");
                    jSecObj.put("ImgPath", BundleStorage.getBundleRoot(this) + "/" + this.themeItem.getCategoryFolder()
                            + "/" + folderName + "/" + prefbName + "/Thumbnail.png");
                    jSecObj.put("downloadAt", String.valueOf(System.currentTimeMillis()));
                    jSecObj.put("NewFlag", "0");
                }
            }
            // The pattern escapes "?" because split takes a regular expression.
            String avialableBundle2[] = avialableBundle.split("\\?");
            // Old entries whose id is absent from the new data are appended to the last
            // ParticalInfo array visited above. Example: saved ids [a, c] and new ids [a, b]
            // produce [a, b, c], with the new a kept in place of the old one.
            for (int k = 0; k < categoryArrayOldSedf.length(); k++) {
                String uid = categoryArrayOldSedf.getJSONObject(k).getString("UniqueIDNo");
                if (!Arrays.asList(avialableBundle2).contains(uid) && categoryArray != null) {
                    categoryArray.put(categoryArrayOldSedf.getJSONObject(k));
                }
            }
            BundleStorage.saveData(this, this.themeItem.getCategoryFolder(), mianJson.toString());
            DebugLog.debug("TagNewData", mianJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs two analytics events, shows the Unity loader view if one exists, then hands the item to
     * loadTheme; failures in either step are swallowed so the tap never crashes the screen.
     */
    public final void onUseThemeClick(ThemeItem item) {
        MyApplication.getInstance().logAnalyticsEvent("tap_home_category_id_" + item.getCategoryId(), new Bundle());
        MyApplication.getInstance().logAnalyticsEvent("tap_theme_click", new Bundle());
        try {
            if (UnityPlayerActivity.loaderView != null) {
                UnityPlayerActivity.loaderView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        try {
            loadTheme(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always uses the first entry of the first ParticalDetails group, derives its .mbit path from
     * the bundle file name without extension, and refuses to continue if the canonical path leaves
     * the bundle root.
     */
    public void loadTheme(ThemeItem data) {
        try {
            int lastDot = MyApplication.getFileName(data.getBundleUrl()).lastIndexOf(".");
            String folderNmae = MyApplication.getFileName(data.getBundleUrl()).substring(0, lastDot);
            JSONObject jsonObject = new JSONObject(this.themeItem.getParticleData());
            JSONArray categoryArray = jsonObject.getJSONArray("ParticalDetails").getJSONObject(0).getJSONArray("ParticalInfo");
            JSONObject jSecObj = categoryArray.getJSONObject(0);
            String prefbName = jSecObj.getString("prefbName");
            String uniqueID = jSecObj.getString("UniqueIDNo");
            String bundlePath = BundleStorage.getBundleRoot(this) + "/" + this.themeItem.getCategoryFolder() + "/" + folderNmae + "/" + prefbName + "/" + prefbName + ".mbit";
            PathParser pathParser = new PathParser(bundlePath, '/', '.');
            File bundleFile = new File(bundlePath);
            if (!isInsideDir(String.valueOf(BundleStorage.getBundleRoot(this)), bundleFile)) {
                DebugLog.debug("Partical", "Bundle path outside bundle folder");
                return;
            }
            // The decrypted copy is written to BundleStorage's output directory under the
            // PathParser base name with a .unity3d extension.
            File outFile = new File(BundleStorage.getOutputDir(this) + File.separator + pathParser.getBaseName() + ".unity3d");

            // decryptFile rethrows on failure, so a bundle that cannot be decrypted jumps to the
            // catch below and neither the ad nor playTheme runs.
            decryptFile(bundleFile, outFile, this);
            if (outFile.getAbsolutePath() != null) {
                // Unity receives one "?"-separated string of song path, image path and entry id,
                // e.g. "/dl/s.mp3?/dl/t.png?42".
                String playData = data.getSongPath() + "?" + data.getImagePath() + "?" + uniqueID;
                DebugLog.info("OutPath", outFile.getAbsolutePath());
                // The ad is skipped when the preference is "off" or when loadInterstitialAd left
                // the manager null; otherwise the play data and the number 7 are passed to showAd
                // unchanged.
                if (PrefsHelper.getInstance(this).getString("tag_notification_int_ad", "0").equalsIgnoreCase("off") || interstitialAdManager == null) {
                    playTheme(playData);
                } else {
                    showInterstitialAd(playData, 7);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SDK 12 to 18 hides the navigation and status bars; 19 and up adds IMMERSIVE_STICKY, so bars
     * swiped into view hide again by themselves. SDK 11 and below are left unchanged. It is also
     * called from onResume because returning to the screen can bring the bars back.
     */
    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Any value other than "off" must parse as an integer for the manager to be created; a
     * non-numeric value throws NumberFormatException here, is printed, and leaves
     * interstitialAdManager null.
     */
    public void loadInterstitialAd() {
        try {
            if (!PrefsHelper.getInstance(this).getString("tag_notification_int_ad", "0").equalsIgnoreCase("off")) {
                int micId = Integer.parseInt(PrefsHelper.getInstance(this.activityContext).getString("tag_notification_int_ad", "0"));
                interstitialAdManager = new InterstitialAdManager(this, getString(R.string.admob_interstitial_notification_id), getString(R.string.fb_interstitial_notification_id), micId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the chosen language, then the particle JSON once per bundle download (loadParticleJson
     * is cleared after a non-null send), then the bundle user data, all through UnitySendMessage.
     * It then notifies the Unity activity and finishes this screen through the static reference.
     */
    public void playTheme(String passData) {
        try {
            UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", PrefsHelper.getInstance(this).getString("pref_key_selected_langugae", "English"));

            if (MyApplication.loadParticleJson) {
                String finalJsonString = MyApplication.getInstance().getParticleJson();
                DebugLog.info("finalJsonString", finalJsonString);
                if (finalJsonString != null) {
                    UnityPlayer.UnitySendMessage("LoadJsonData", "LoadJson", finalJsonString);
                    DebugLog.debug("Particle", "Particle Json : " + finalJsonString);
                    MyApplication.loadParticleJson = false;
                }
            }
            UnityPlayer.UnitySendMessage("CategoryManagement", "OnAssetBundleLoadWithUserData", passData);
            DebugLog.info("finalJsonString", passData);
            try {
                // Recovers the Unity activity from currentUnityActivity when the typed reference
                // is unset; a failed cast or a callback exception is ignored, so finishing this
                // screen still happens.
                if (MyApplication.unityPlayerActivity == null && MyApplication.currentUnityActivity != null) {
                    MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.currentUnityActivity;
                }
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.onThemeSelected();
                }
            } catch (Exception e) {
            }
            if (MyApplication.notificationActivity != null) {
                DebugLog.debug("NotificationTest", "notificationActivityNew Finish");
                UnityPlayerActivity.fromNotification = false;
                MyApplication.notificationActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no manager exists; the manager receives the play data so the theme can be
     * started from its own callbacks.
     */
    public void showInterstitialAd(final String passData, final int num) {
        try {
            if (interstitialAdManager != null) {
                interstitialAdManager.showAd(passData, num);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every listener goes to this activity's onClick, which routes by view id; bindViews must run
     * first or these calls hit null fields.
     */
    public final void setListeners() {
        this.ivInfo.setOnClickListener(this);
        this.ivPlayRingtone.setOnClickListener(this);
        this.ivSetAsRingtone.setOnClickListener(this);
        this.ivSetAsWallpaper.setOnClickListener(this);
        this.ivThumbDownload.setOnClickListener(this);
        this.tvUseTheme.setOnClickListener(this);
        this.ivThumb.setOnClickListener(this);
    }

    /**
     * Looks up every view field used elsewhere; the ids must exist in act_notification, which
     * onCreate sets before calling this.
     */
    public final void bindViews() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbarNotification);
        this.tvVideoName = (TextView) findViewById(R.id.tvVideoName);
        this.donutProgress = (DonutProgress) findViewById(R.id.donut_progress);
        this.tvCounter = (TextView) findViewById(R.id.tvCounter);
        this.tvUseTheme = (TextView) findViewById(R.id.tvUseTheme);
        this.downloadMask = (LinearLayout) findViewById(R.id.downloadMask);
        this.ivPlayRingtone = (ImageView) findViewById(R.id.ivPlayRingtone);
        this.ivInfo = (ImageView) findViewById(R.id.ivInfo);
        this.rlThemeInfo = (RelativeLayout) findViewById(R.id.rlThemeInfo);
        this.ivSetAsRingtone = (ImageView) findViewById(R.id.ivSetasRingtone);
        this.ivSetAsWallpaper = (ImageView) findViewById(R.id.ivSetasWallpaper);
        this.ivThumbDownload = (ImageView) findViewById(R.id.ivThumbDownload);
        this.ivThumb = (ImageView) findViewById(R.id.ivThumb);
    }

    /**
     * Returns true only on M and above with the grant present; when the grant is missing it also
     * opens the settings screen. Below M it returns false without asking.
     */
    public final boolean hasWriteSettingsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                return true;
            }
            requestWriteSettingsPermission();
        }
        return false;
    }

    /**
     * Clears the notification flag and returns to HomeActivity with ChangeTheme set to 1, then
     * finishes; the Home screen opens even when the back stack holds another activity.
     */
    @Override
    public void onBackPressed() {
        UnityPlayerActivity.fromNotification = false;
        DebugLog.debug("Notification", "OnBackpres Call");
        Intent back = new Intent(this, HomeActivity.class);
        back.putExtra("ChangeTheme", 1);
        startActivity(back);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Thumbnail and use-theme taps open the theme when downloaded and otherwise break out to
        // start the download; the download icon starts it only for an undownloaded theme. A null
        // themeItem returns without any action.
        switch (view.getId()) {
            case R.id.ivInfo:
                toggleThemeInfo();
                return;
            case R.id.ivPlayRingtone:
                toggleRingtonePlayback();
                return;
            case R.id.ivSetasRingtone:
                onSetRingtoneClick();
                return;
            case R.id.ivSetasWallpaper:
                showSetWallpaperDialog();
                return;
            case R.id.ivThumb:
            case R.id.tvUseTheme:
                if (this.themeItem != null) {
                    if (!this.themeItem.isDownloaded()) {
                        break;
                    }
                    onUseThemeClick(this.themeItem);
                }
                return;
            case R.id.ivThumbDownload:
                if (this.themeItem != null && !this.themeItem.isDownloaded()) {
                    break;
                }
                return;
            default:
                return;
        }
        startDownload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme and system UI flags are applied before super.onCreate, and the static
        // notificationActivity reference is stored so playTheme can later finish this screen.
        ActivityTheme.applyTheme(this);
        hideSystemUi();
        MyApplication.notificationActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notification);
        MyApplication.isLaunchFlow = false;
        MyApplication.getInstance().onNotificationOpened();

        loadInterstitialAd();
        try {
            if (MyApplication.unityPlayerActivity == null && MyApplication.currentUnityActivity != null) {
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.currentUnityActivity;
            }
            adViewContainer = findViewById(R.id.ad_view_container);
            // In banner mode "0" this screen builds its own banner from its own preference, with
            // "off" hiding the container; in any other mode it reuses the application-wide banner
            // view when one exists.
            if (MyApplication.bannerMode.equalsIgnoreCase("0")) {
                String bType = PrefsHelper.getInstance(this).getString("tag_banner_notification_new_v4.4", "0");
                if (bType.equalsIgnoreCase("off"))
                    adViewContainer.setVisibility(View.GONE);
                else {
                    AdBannerView mBannerObj = new AdBannerView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), bType);
                    View view = mBannerObj.getAdView();
                    if (view != null) {
                        adViewContainer.removeAllViews();
                        adViewContainer.addView(view);
                    }
                }
            } else if (!MyApplication.bannerMode.equalsIgnoreCase("0")) {
                if (MyApplication.getInstance().bannerAd != null) {
                    View view = MyApplication.getInstance().bannerAd.getAdView();
                    if (view != null) {
                        adViewContainer.removeAllViews();
                        adViewContainer.addView(view);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Request code 123 is matched in onRequestPermissionsResult, which leaves the screen if
        // storage access is denied.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
        // Order matters: views are bound before initData touches them, and listeners are attached
        // last.
        bindViews();
        initData();
        setListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in initData, goes to the same Home navigation as the
        // back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops and resets the preview player without releasing it; playRingtone replaces it on the
     * next play and onDestroy releases it.
     */
    @Override
    public void onPause() {
        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.stop();
                this.mediaPlayer.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request made in onCreate is handled; a denial sends the user back to
        // Home, while a grant lets SettingsHelper prepare storage.
        if (requestCode == 123) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                onBackPressed();
            } else {
                SettingsHelper.initStorage(this);
            }
        }
    }

    /**
     * Playback was stopped in onPause, so the flag and icon are reset here to match the stopped
     * player.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.isPlaying = false;
        this.ivPlayRingtone.setImageResource(R.drawable.icon_play_ringtone);
        hideSystemUi();
    }

    /**
     * Wraps cryptFile in decrypt mode, logs the outcome and rethrows, so callers see every
     * failure.
     */
    public final void decryptFile(File inputFile, File outputFile, Context context) throws Exception {
        try {
            cryptFile(Cipher.DECRYPT_MODE, inputFile, outputFile, context);
            DebugLog.debug("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            DebugLog.debug("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Builds a Blowfish key from the signature hash text and transforms the whole file in one
     * doFinal call. The input is read into an array sized by the file length, so the whole file is
     * held in memory at once.
     */
    public final void cryptFile(int cipherMode, File inputFile, File outputFile, Context context) throws Exception {
        SecretKeySpec key = new SecretKeySpec(getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(cipherMode, key);
        try (FileInputStream inputStream = new FileInputStream(inputFile)) {
            byte[] inputBytes = new byte[((int) inputFile.length())];
            inputStream.read(inputBytes);
            byte[] outputBytes = cipher.doFinal(inputBytes);
            try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                outputStream.write(outputBytes);
                inputStream.close();
                outputStream.close();
            }
        }
    }

    /**
     * Downloads the song into the app download path under the file name of its URL, reporting
     * progress as this step's share. On completion it continues with the image if missing, else
     * the bundle if missing, else finishes.
     */
    public final void startSongDownload(final int part) {
        String songDir = this.appConstants.getDownloadPath();
        String songName = MyApplication.getFileName(this.themeItem.getSongUrl());
        // The name comes from the URL, so the resolved target is checked to stay inside the
        // download directory; otherwise the chain stops in the error layout.
        if (!isInsideDir(songDir, new File(new File(songDir).getAbsoluteFile(), songName))) {
            MyApplication.isDownloading = false;
            onDownloadError();
            return;
        }
        DownloadRequest downloadRequest = PRDownloader.download(this.themeItem.getSongUrl(), songDir, songName).build();
        downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
            }
        });
        downloadRequest.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {
            }
        });
        downloadRequest.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        downloadRequest.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // Scales the bytes fetched to this step's share; with part 33, 500 of 1000 bytes
                // gives 16 after integer division. The value is stored as the offset so later
                // steps start from it.
                long songProgress = progress.totalBytes > 0 ? progress.currentBytes * part / progress.totalBytes : 0;
                NotificationActivityNew.this.progressOffset = songProgress;
                DebugLog.info("Progress", "song : " + songProgress);
                NotificationActivityNew.this.showProgress((float) songProgress);
            }
        });
        downloadRequest.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                DebugLog.info("OnProgressListener", "Complete");
                if (!new File(NotificationActivityNew.this.themeItem.getImagePath()).exists()) {
                    NotificationActivityNew.this.startImageDownload(part);
                } else if (!NotificationActivityNew.this.isBundleDownloaded) {
                    NotificationActivityNew.this.startBundleDownload(part);
                } else {
                    NotificationActivityNew.this.onDownloadComplete();
                }
            }

            @Override
            public void onError(Error error) {
                DebugLog.info("OnProgressListener", "Error");
                MyApplication.isDownloading = false;
                NotificationActivityNew.this.onDownloadError();
            }
        });
    }

    /**
     * Fetches the bundle zip into its category folder when the network is up, then extracts it,
     * writes the entry metadata and flips the card to the downloaded layout. Without network it
     * only shows a toast and leaves the layout as it was.
     */
    public final void startBundleDownload(final int part) {
        if (BundleStorage.isNetworkAvailable(this)) {
            String songUrl = this.themeItem.getBundleUrl();
            int lastDot = MyApplication.getFileName(this.themeItem.getBundleUrl()).lastIndexOf(".");
            final String folderNmae = MyApplication.getFileName(this.themeItem.getBundleUrl()).substring(0, lastDot);
            final String zipName = folderNmae + ".zip";
            DebugLog.debug("Tag", zipName);
            String bundleDir = BundleStorage.getBundleDir(this, this.themeItem.getCategoryFolder(), folderNmae);
            // The zip name comes from the bundle URL, so its resolved path must stay under the
            // bundle root before anything is downloaded.
            if (!isInsideDir(String.valueOf(BundleStorage.getBundleRoot(this)), new File(new File(bundleDir).getAbsoluteFile(), zipName))) {
                MyApplication.isBundleDownloading = false;
                onDownloadError();
                return;
            }
            DownloadRequest bundleRequest = PRDownloader.download(
                    songUrl, BundleStorage.getBundleDir(this, this.themeItem.getCategoryFolder(), folderNmae), zipName).build();
            bundleRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                @Override
                public void onStartOrResume() {
                }
            });
            bundleRequest.setOnPauseListener(new OnPauseListener() {
                @Override
                public void onPause() {
                }
            });
            bundleRequest.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel() {
                }
            });
            bundleRequest.setOnProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(Progress progress) {
                    // Adds this step's scaled share to the offset from earlier steps. Example with
                    // three steps at 33 each: after song and image the offset is 66, so the bundle
                    // moves the ring from 66 up to 99.
                    long bundleProgress = progress.totalBytes > 0 ? progress.currentBytes * part / progress.totalBytes : 0;
                    long mainProgress = NotificationActivityNew.this.progressOffset + bundleProgress;
                    DebugLog.info("Progress", "bundle : " + mainProgress);
                    NotificationActivityNew.this.showProgress((float) mainProgress);
                }
            });
            bundleRequest.start(new OnDownloadListener() {
                @Override
                public void onDownloadComplete() {
                    MyApplication.isBundleDownloading = false;
                    try {
                        // A failed extraction shows the error layout and returns before any
                        // metadata is written.
                        BundleStorage.unzip(new File(BundleStorage.getBundleDir(NotificationActivityNew.this, NotificationActivityNew.this.themeItem.getCategoryFolder(), folderNmae) + "/" + zipName + "/"),
                                new File(BundleStorage.getBundleDir(NotificationActivityNew.this, NotificationActivityNew.this.themeItem.getCategoryFolder(), folderNmae)));
                        NotificationActivityNew.this.themeItem.setDownloading(false);
                    } catch (IOException e) {
                        e.printStackTrace();
                        NotificationActivityNew.this.onDownloadError();
                        return;
                    }
                    try {
                        JSONObject mJsonObject = new JSONObject(NotificationActivityNew.this.themeItem.getParticleData());
                        // When the category already has stored data, the new entries are merged
                        // with it; otherwise the fresh JSON is saved as is.
                        if (BundleStorage.hasSavedData(NotificationActivityNew.this, NotificationActivityNew.this.themeItem.getCategoryFolder())) {
                            NotificationActivityNew.this.mergeBundleData(mJsonObject, folderNmae);
                        } else {
                            NotificationActivityNew.this.saveBundleData(mJsonObject, folderNmae);
                        }
                    } catch (JSONException e2) {
                        DebugLog.info("RetrofitResponce", "" + e2.getMessage());
                        e2.printStackTrace();
                    }
                    NotificationActivityNew.this.onDownloadComplete();
                    // Marks the particle JSON for sending on the next playTheme call so Unity
                    // learns about the new entries.
                    MyApplication.loadParticleJson = true;
                }

                @Override
                public void onError(Error error) {
                    MyApplication.isBundleDownloading = false;
                    NotificationActivityNew.this.onDownloadError();
                }
            });
            return;
        }
        Toast.makeText(this, "Internet not available", 0).show();
    }

    // Splits the 100% progress bar between the song, image and bundle downloads still missing.
    public final void startDownload() {
        if (this.themeItem != null) {
            // Each missing file adds one to downloadCnt, and the share per step is 100, 50 or 33.
            // Example: song present, image and bundle missing gives 2 steps of 50, with the image
            // shown from 0 to 50 and the bundle from 50 to 100.
            int downloadPart = 100;
            int downloadCnt = 0;
            if (!new File(this.themeItem.getSongPath()).exists()) {
                downloadCnt = 1;
            }
            if (!new File(this.themeItem.getImagePath()).exists()) {
                downloadCnt++;
            }
            DebugLog.info("isBundleDownload", "" + this.isBundleDownloaded);
            if (!this.isBundleDownloaded) {
                downloadCnt++;
            }
            if (downloadCnt == 1) {
                downloadPart = 100;
            } else if (downloadCnt == 2) {
                downloadPart = 50;
            } else if (downloadCnt == 3) {
                downloadPart = 33;
            }
            // The first missing item starts the chain; each step's completion handler starts the
            // next missing one, so only one download runs at a time.
            if (!new File(this.themeItem.getSongPath()).exists()) {
                startSongDownload(downloadPart);
            } else if (!new File(this.themeItem.getImagePath()).exists()) {
                startImageDownload(downloadPart);
            } else {
                startBundleDownload(downloadPart);
            }
        }
    }

    /**
     * Downloads the thumbnail into the download path under its URL file name, after the same
     * directory containment check as the song.
     */
    public final void startImageDownload(final int part) {
        String imgDir = this.appConstants.getDownloadPath();
        String imgName = MyApplication.getFileName(this.themeItem.getThumbUrl());
        if (!isInsideDir(imgDir, new File(new File(imgDir).getAbsoluteFile(), imgName))) {
            MyApplication.isDownloading = false;
            onDownloadError();
            return;
        }
        DownloadRequest imgRequest = PRDownloader.download(this.themeItem.getThumbUrl(), imgDir, imgName).build();
        imgRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
            }
        });
        imgRequest.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {
            }
        });
        imgRequest.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        imgRequest.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // The image share is added to any offset left by the song step; with no song step
                // the offset is 0 and the ring runs from 0 to part.
                long mainProgress2 = (progress.totalBytes > 0 ? progress.currentBytes * part / progress.totalBytes : 0) + NotificationActivityNew.this.progressOffset;
                DebugLog.info("Progress", "image : " + mainProgress2);
                NotificationActivityNew.this.showProgress((float) mainProgress2);
            }
        });
        imgRequest.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Advances the offset by a full share on completion, so the bundle step starts
                // from a whole number even if the last progress tick fell short.
                NotificationActivityNew.this.progressOffset = part + NotificationActivityNew.this.progressOffset;
                DebugLog.info("OnProgressListener", "Complete");
                MyApplication.isDownloading = false;
                if (NotificationActivityNew.this.isBundleDownloaded) {
                    NotificationActivityNew.this.onDownloadComplete();
                } else {
                    NotificationActivityNew.this.startBundleDownload(part);
                }
            }

            @Override
            public void onError(Error error) {
                DebugLog.info("OnProgressListener", "Error");
                MyApplication.isDownloading = false;
                NotificationActivityNew.this.onDownloadError();
            }
        });
    }

    /**
     * Picks one of the placeholder colors uniformly; the index runs from 0 to length minus 1.
     */
    public ColorDrawable randomPlaceholderColor() {
        int choseRendomPosition = new Random().nextInt(this.placeholderColors.length);
        return this.placeholderColors[choseRendomPosition];
    }

    /**
     * Returns the ParticalInfo array of the last ParticalDetails group, an empty array when there
     * are no groups, or null when the text is not valid JSON.
     */
    public JSONArray getParticleInfoArray(String data) {
        try {
            JSONArray themeArry = new JSONObject(data).getJSONArray("ParticalDetails");
            JSONArray categoryArray = new JSONArray();
            for (int j = 0; j < themeArry.length(); j++) {
                categoryArray = themeArry.getJSONObject(j).getJSONArray("ParticalInfo");
            }
            return categoryArray;
        } catch (JSONException e) {
            DebugLog.info("RetrofitResponce", "" + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * setTitle comes before styleToolbarTitle so the title TextView can be matched by its text.
     */
    public final void initData() {
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar.setTitle(getString(R.string.feel_the_music));
        this.appConstants = new AppConstants();
        styleToolbarTitle();
        try {
            // The notification payload is a JSON array whose first object is mapped onto ThemeItem
            // with Gson; an empty or invalid payload throws and leaves the layout unbound.
            JSONObject mJsonObject = new JSONArray(MyApplication.notificationData).getJSONObject(0);
            this.themeItem = new Gson().fromJson(mJsonObject.toString(), ThemeItem.class);
            if (this.themeItem == null) {
                this.themeItem = new ThemeItem();
            } else {
                // Local song and image paths are the download path plus the file name of each URL;
                // checkDownloadState and the download steps all rely on these paths.
                this.themeItem.setSongPath(this.appConstants.getDownloadPath() + File.separator + MyApplication.getFileName(this.themeItem.getSongUrl()));
                this.themeItem.setImagePath(this.appConstants.getDownloadPath() + File.separator + MyApplication.getFileName(this.themeItem.getThumbUrl()));
            }
            checkDownloadState();
            bindThemeData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the card to the downloaded layout and marks both the item and the bundle as
     * downloaded; the use-theme control shown here is what a later tap on tvUseTheme or ivThumb
     * relies on.
     */
    public void onDownloadComplete() {
        this.donutProgress.setVisibility(View.GONE);
        this.tvCounter.setVisibility(View.GONE);
        this.downloadMask.setVisibility(View.VISIBLE);
        this.ivInfo.setVisibility(View.VISIBLE);
        this.ivPlayRingtone.setVisibility(View.VISIBLE);
        this.tvUseTheme.setVisibility(View.VISIBLE);
        this.themeItem.setDownloaded(true);
        this.isBundleDownloaded = true;
    }
}
