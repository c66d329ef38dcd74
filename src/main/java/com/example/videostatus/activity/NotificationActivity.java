/*
 * Shows one theme opened from a notification. The user can download it, preview its sound, set
 * that sound as the ringtone or its image as the wallpaper, and launch it. The theme is always
 * looked up by MyApplication.lastSongName through NetworkChecker.loadTheme. checkState derives its
 * readiness from files on disk and from the static download queue in AdRequestBuilder, and
 * updateThemeView shows or hides the buttons to match. The activity registers itself as
 * MyApplication.notificationActivity and exposes onProgressDialog, onDownloadCompleted and
 * onTimeOut, which redraw the same views as a download moves on. onCreate must run bindViews
 * before initContent and setClickListeners, because both dereference the view fields.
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
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import b.b.k.b_2;
import b.b.k.c_2;

import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.service.TheameDownloadService;
import com.example.videostatus.view.DonutProgress;
import com.r15.provideomaker.R;

import d.e.a.q.d.AdBannerView;
import d.e.a.q.e.AdLauncher;
import d.e.a.q.e.InterstitialAdManager;
import d.e.a.r.DownloadRequest;
import d.e.a.r.ThemeDownloadState;
import d.e.a.r.ThemeItem;
import d.e.a.t.NetworkChecker;
import d.e.a.t.ThemeDownloadTask;
import d.e.a.x.AdRequestBuilder;
import d.e.a.x.AppConstants;
import d.e.a.x.DebugLog;
import d.e.a.x.PrefsHelper;
import d.e.a.x.SettingsHelper;
import d.e.a.x.k.ActivityTheme;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

/**
 * Implements View.OnClickListener so that one onClick can route all seven tappable views by their
 * id.
 */
public class NotificationActivity extends c_2 implements View.OnClickListener {

    /**
     * The info panel. Its visibility is mirrored by InfoView, and it is hidden again after a
     * wallpaper or ringtone is set.
     */
    public RelativeLayout themeInfoLayout;
    /**
     * Loaded once in initContent. If the lookup returns null it is replaced by an empty ThemeItem,
     * so checkState and updateThemeView can dereference it. The click handlers reload the theme on
     * each tap instead of reading this field.
     */
    public ThemeItem currentTheme;
    /**
     * Set by changeStateFront just before launchSelectedTheme reads its paths and category.
     */
    public ThemeItem selectedTheme;
    public Toolbar toolbar;


    /**
     * Created in initContent and used both to look up themes by name and to check the network.
     * Every click handler depends on initContent having run.
     */
    public NetworkChecker networkChecker;
    public ImageView inf, playRingbtn, setRingBtn, setWallbtn, downloadbtn, thumbIamge;
    /**
     * The preview player. controlPlayback replaces it on each play, and onPause stops and resets
     * it.
     */
    public MediaPlayer mPlayer;
    /**
     * Mirrors the play/pause icon. onResume sets it back to false because onPause has already
     * stopped the player.
     */
    public boolean mIsPlaying = false;
    public TextView tv, tvUseTheme;
    public DonutProgress donutProgress;
    public TextView tvCounter;
    public FrameLayout ad_view_container;

    /**
     * Stays null when the tag_notification_int_ad preference is "off" or its value cannot be
     * parsed. launchSelectedTheme then falls back to AdLauncher.
     */
    public InterstitialAdManager prepareAdNotification;


    /**
     * Eight background colours. randomColorDrawable picks one as the placeholder for the thumbnail
     * load in updateThemeView.
     */
    public ColorDrawable[] mColorDrawables = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };


    /**
     * True while themeInfoLayout is shown. toggleInfoPanel flips it, and the wallpaper and
     * ringtone actions reset it to false.
     */
    public boolean InfoView = false;
    /**
     * True once the theme files are present (updateThemeView) or a download finishes
     * (onDownloadCompleted), and false after onTimeOut. handleThemeTap passes it on to choose
     * between downloading and launching.
     */
    public boolean mIsDownloded = false;
    /**
     * The sound path captured when the ringtone dialog is opened.
     */
    public String dailogPath = "";
    /**
     * -1 means the version has not been read yet, so processThemeAction parses versionName only on
     * its first call; a versionName of "4.4" becomes 4.4f.
     */
    public float CurrentAppVersion = -1;
    public LinearLayout fl;
    /**
     * Assigned during construction, so it refers to this activity before onCreate runs.
     */
    public Context mContext = this;

    /**
     * Static wrapper used from inside anonymous listeners. A false result on API 23+ also opens
     * the system write-settings screen as a side effect.
     */
    public static boolean canWriteSettings(NotificationActivity mainActivity) {
        return mainActivity.hasWriteSettingsPermission();
    }

    /**
     * Static delegate to copyFileCreatingDirs with the same source, target and directory.
     */
    public static void copyFile(String str, String str2, String str3) {
        copyFileCreatingDirs(str, str2, str3);
    }

    /**
     * Static delegate used from the wallpaper dialog's listener; the decoded file is the third
     * argument.
     */
    public static void applyWallpaperFromFile(NotificationActivity mainActivity, String str, String s) {
        mainActivity.setWallpaper(str, s);
    }


    /**
     * Creates dirPath and any missing parents before opening outPath, so a target inside that
     * directory can be created. Failures are only logged; nothing is returned, so a caller cannot
     * tell whether the copy happened.
     */
    public static void copyFileCreatingDirs(String inPath, String outPath, String dirPath) {
        String TAG = "tag";
        try {
            File f = new File(dirPath);
            if (!f.exists()) {
                f.mkdirs();
            }
            FileInputStream fin = new FileInputStream(inPath);
            FileOutputStream fout = new FileOutputStream(outPath);
            byte[] buffer = new byte[1024];
            int read;
            // read returns how many bytes it filled, and only that many are written. A 2500-byte
            // file goes out as 1024, 1024 and 452 bytes, and the loop stops when read returns -1.
            while (true) {
                read = fin.read(buffer);
                if (read == -1) {
                    break;
                }
                fout.write(buffer, 0, read);
            }
            fin.close();
            fout.flush();
            fout.close();
        } catch (FileNotFoundException e) {
            DebugLog.info(TAG, e.getMessage());
        } catch (Exception e) {
            DebugLog.info(TAG, e.getMessage());
        }
    }


    /**
     * Runs on a new thread so that the file copy and the content resolver calls stay off the UI
     * thread. The cast to Activity in the success path requires that the passed Context is an
     * Activity. A null file does nothing.
     */
    public static void setAsRingtone(String file, Context activity) {


        new Thread(new Runnable() {
            public void run() {
                try {
                    if (file != null) {
                        // A fixed name means every call overwrites the same ringtone.mp3 under
                        // AppConstants.rootDir/Ringtone, so only one copied ringtone ever exists.
                        final String soundName = AppConstants.rootDir + File.separator
                                + "Ringtone" + File.separator + "ringtone" + ".mp3";

                        File sampleFile = new File(soundName);
                        String destDirectory = AppConstants.rootDir + File.separator
                                + "Ringtone";
                        copyFile(file, soundName, destDirectory);
                        DebugLog.debug("Ringtone", "path : " + file);
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, sampleFile.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, sampleFile.getName() + "");
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");

                        // getContentUriForPath chooses the MediaStore audio table for the given
                        // path.
                        Uri uri = MediaStore.Audio.Media.getContentUriForPath(
                                sampleFile.getAbsolutePath());
                        // Deletes any row that already points at this path before inserting, so
                        // repeated calls do not add duplicate entries for the same file.
                        activity.getContentResolver().delete(uri,
                                MediaStore.MediaColumns.DATA + "=\"" +
                                        sampleFile.getAbsolutePath()
                                        + "\"", null);
                        // The new row's Uri becomes the default ringtone. Setting it needs the
                        // write-settings permission that showSetRingtoneDialog checks on API 23+.
                        Uri newUri = activity.getContentResolver().insert(uri, values);

                        RingtoneManager.setActualDefaultRingtoneUri(
                                activity,
                                RingtoneManager.TYPE_RINGTONE,
                                newUri);
                        DebugLog.debug("Ringtone", "New Uri : " + newUri);

                        ((Activity) activity).runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(activity, activity
                                        .getString(R.string.rintone_seted), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure is only logged, and the user sees no message in that case.
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Decodes the file at full size in ARGB_8888, sets it as the wallpaper and then suggests half
     * the screen size; a 1080x2340 display gives 540x1170. An IOException is logged and the
     * success toast is skipped.
     */
    public final void setWallpaper(String str, String file) {
        if (file != null) {
            WallpaperManager instance = WallpaperManager.getInstance(this);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int i = metrics.heightPixels;
            int i2 = metrics.widthPixels;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                instance.setBitmap(BitmapFactory.decodeFile(file, options));
                instance.suggestDesiredDimensions(i2 / 2, i / 2);
                Toast.makeText(this, getString(R.string.wallpaper_done), Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null player is ignored. An exception from stop or release is logged rather than thrown.
     */
    public void releasePlayer(MediaPlayer player) {
        if (player == null)
            return;
        try {
            player.stop();
            player.release();
        } catch (Exception e) {
            e.printStackTrace();
            String TAG = "ERR";
            DebugLog.debug(TAG, "stopPlaying() = " + e.getMessage());
        }
    }

    /**
     * The preference "off" disables the notification interstitial. Any other value is parsed as
     * the ad type, and "0" is used when the preference is unset. A non-numeric value throws
     * NumberFormatException, which is caught, leaving prepareAdNotification null.
     */
    public void initInterstitialAd() {
        try {

            if (!PrefsHelper.from(this).getString("tag_notification_int_ad", "0").equalsIgnoreCase("off")) {
                int adType = Integer.parseInt(PrefsHelper.from(mContext).getString("tag_notification_int_ad", "0"));

                prepareAdNotification = new InterstitialAdManager(this, getString(R.string.admob_interstitial_notification_id), getString(R.string.fb_interstitial_notification_id), adType);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while the manager is null. Otherwise st, the asset bundle string, and position
     * are passed to show.
     */
    public void showInterstitialAd(String st, int position) {
        try {
            if (prepareAdNotification != null)
                prepareAdNotification.show(st, position);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the screen to its not-downloaded state, the same as the else branch of
     * updateThemeView.
     */
    public void onTimeOut(String themeName) {
        DebugLog.debug("AASS", "onTimeOut() called");
        tvCounter.setVisibility(View.GONE);
        donutProgress.setVisibility(View.GONE);
        fl.setVisibility(View.GONE);
        inf.setVisibility(View.GONE);
        playRingbtn.setVisibility(View.GONE);
        tvUseTheme.setVisibility(View.GONE);
        downloadbtn.setVisibility(View.VISIBLE);
        // checkThmeStartDownload refuses to start while downloadStates is non-empty, so without
        // this clearing a retry after a timeout would stay blocked.
        AdRequestBuilder.downloadStates.clear();
        AdRequestBuilder.downloadTasks.clear();
        AdRequestBuilder.downloadPosition = 0;
        mIsDownloded = false;
    }


    /**
     * The theme is applied before setContentView so the layout inflates with it, and immersive
     * mode is set before the window content is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTheme.apply(this);

        setImmersiveMode();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_notification);
        MyApplication.isAppStarted = false;
        MyApplication.getInstance().clearSelectedItems();
        initInterstitialAd();
        try {
            // Fills MyApplication.unityPlayerActivity from appContext when it is unset. If
            // appContext is not a UnityPlayerActivity, the cast throws; the catch below logs it,
            // and the banner setup after it is skipped.
            if (MyApplication.unityPlayerActivity == null && MyApplication.appContext != null) {
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
            }
            ad_view_container = findViewById(R.id.ad_view_container);
            // When admobBannerMethod is "0", a banner is built for this screen from the
            // tag_banner_notification_v4.4 preference, and "off" hides the container. Otherwise
            // the shared bannerAd view from MyApplication is reused.
            if (MyApplication.admobBannerMethod.equalsIgnoreCase("0")) {
                String banner_ad = PrefsHelper.from(this).getString("tag_banner_notification_v4.4", "0");
                if (banner_ad.equalsIgnoreCase("off")) {
                    ad_view_container.setVisibility(View.GONE);
                } else {
                    AdBannerView adBannerView = new AdBannerView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), banner_ad);
                    View addView = adBannerView.getView();
                    if (addView != null) {
                        // Removing existing children first keeps exactly one banner in the
                        // container.
                        ad_view_container.removeAllViews();
                        ad_view_container.addView(addView);
                    }
                }
            } else {
                if (!MyApplication.admobBannerMethod.equalsIgnoreCase("0") && MyApplication.getInstance().bannerAd != null) {
                    View addView1 = MyApplication.getInstance().bannerAd.getView();
                    if (addView1 != null) {
                        ad_view_container.removeAllViews();
                        ad_view_container.addView(addView1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The storage request is asynchronous and uses request code 123. onCreate carries on at
        // once, and onRequestPermissionsResult handles the answer.
        if (b.i.f.a_2.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            b.i.e.a_2.n(this
                    , new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    , 123);

        // Views must be bound before initContent and setClickListeners dereference them.
        bindViews();
        initContent();
        setClickListeners();
    }

    /**
     * Routes every tappable view to this activity's onClick.
     */
    public final void setClickListeners() {
        inf.setOnClickListener(this);
        playRingbtn.setOnClickListener(this);
        setRingBtn.setOnClickListener(this);
        setWallbtn.setOnClickListener(this);
        downloadbtn.setOnClickListener(this);
        tvUseTheme.setOnClickListener(this);
        thumbIamge.setOnClickListener(this);
    }

    /**
     * Looks up every view field used by the other methods; each lookup must succeed before those
     * fields are read.
     */
    public final void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbarNotification);
        tv = findViewById(R.id.tvVideoName);
        donutProgress = findViewById(R.id.donut_progress);
        tvCounter = findViewById(R.id.tvCounter);
        tvUseTheme = findViewById(R.id.tvUseTheme);
        fl = (LinearLayout) findViewById(R.id.downloadMask);
        playRingbtn = (ImageView) findViewById(R.id.ivPlayRingtone);
        inf = (ImageView) findViewById(R.id.ivInfo);
        themeInfoLayout = (RelativeLayout) findViewById(R.id.rlThemeInfo);
        setRingBtn = (ImageView) findViewById(R.id.ivSetasRingtone);
        setWallbtn = (ImageView) findViewById(R.id.ivSetasWallpaper);
        downloadbtn = (ImageView) findViewById(R.id.ivThumbDownload);
        thumbIamge = findViewById(R.id.ivThumb);
    }

    /**
     * On API 23+ a missing permission opens the settings screen and returns false. Below 23 it
     * also returns false, but showSetRingtoneDialog only calls it on 23+.
     */
    public final boolean hasWriteSettingsPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.System.canWrite(this)) {
                return true;
            }
            requestWriteSettingsPermission();
        }
        return false;
    }

    /**
     * Makes a new Random on each call and picks an index from 0 to 7.
     */
    public ColorDrawable randomColorDrawable() {
        return mColorDrawables[new Random().nextInt(mColorDrawables.length)];
    }

    /**
     * Copies the sound and animation URLs, file paths, name and sound size from the theme into a
     * request. Returns null if either URL is malformed.
     */
    public DownloadRequest createDownloadRequest(Context context, ThemeItem videoItem) {
        try {
            DownloadRequest request = new DownloadRequest();
            request.setContext(context);
            request.setSoundFile(new File(videoItem.getSoundPath()));
            request.setSoundUrl(new URL(videoItem.getSoundUrl()));
            request.setThemeName(videoItem.getName());
            request.setSoundSize(videoItem.getSoundSize());

            request.setAnimUrl(new URL(videoItem.getAnimUrl()));
            request.setAnimFile(new File(videoItem.getAnimPath()));
            return request;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * checkState sets the readiness flags on currentTheme before updateThemeView draws it. The
     * activity is registered in MyApplication before the views are drawn.
     */
    public final void initContent() {

        U(toolbar);
        O().r(true);
        toolbar.setTitle(getString(R.string.feel_the_music));

        networkChecker = new NetworkChecker();
        try {
            currentTheme = networkChecker.loadTheme(MyApplication.lastSongName);
            if (currentTheme == null) {
                currentTheme = new ThemeItem();
            }
            checkState();
            MyApplication.notificationActivity = this;
            updateThemeView();
            // Must run after the title is set, because it finds the title view by matching its
            // text.
            styleToolbarTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * For a theme that is not downloaded, nothing happens without a network. A premium theme (flag
     * "1") only shows a wait toast, and only once ads are initialized. A free theme starts
     * downloading only while ads are not initialized, and otherwise shows the wait toast. A
     * downloaded theme goes straight to changeStateFront.
     */
    public void processThemeAction(final ThemeItem themeItem, final boolean isDownloaded) {
        DebugLog.info("isthemedown", "main : " + isDownloaded);

        try {
            MyApplication.isFirstLaunch = false;

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (CurrentAppVersion == -1) {
                CurrentAppVersion = Float.parseFloat(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            }
            DebugLog.info("NotiThemeDown", "CurrentAppVersion = " + CurrentAppVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            DebugLog.info("isthemedown", "" + isDownloaded);
            if (!isDownloaded) {
                if (networkChecker.isNetworkAvailable(this, true)) {
                    // A null premium flag throws here, and the exception is caught and logged by
                    // the surrounding catch.
                    if (themeItem.getPremiumFlag().equals("1")) {
                        if (!MyApplication.adsInitialized) {
                            return;
                        }
                        Toast.makeText(this, getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (!MyApplication.adsInitialized) {
                        checkThmeStartDownload(themeItem);
                        return;
                    }
                    Toast.makeText(this, getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                }
            } else {
                changeStateFront(themeItem);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Allows only one download at a time: any entry in downloadStates counts as busy, and the user
     * gets a wait toast.
     */
    public final void checkThmeStartDownload(ThemeItem themeItem) {
        if (AdRequestBuilder.downloadStates.size() > 0) {
            Toast.makeText(this, getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isContain = false;
        String AssetFileNameFind = themeItem.getName();
        String TAG = "NotiThemeDown";
        DebugLog.debug(TAG, "AssetFileNameFind = " + AssetFileNameFind);
        DebugLog.debug(TAG, "mPrgModelTheame Loop");

        for (int i = 0; i < AdRequestBuilder.downloadStates.size(); i++) {
            DebugLog.debug(TAG, "mPrgModelTheame(" + i + ")" + AdRequestBuilder.downloadStates.get(i).themeName);
            if (AdRequestBuilder.downloadStates.get(i).themeName.equals(AssetFileNameFind)) {
                isContain = true;
                break;
            }
        }

        DebugLog.debug(TAG, "AlreadyInQue = " + isContain);
        if (!isContain) {
            // Sound is marked ready and animation not ready, both on the item and on the queued
            // state entry. checkState later copies that entry back onto a theme with the same
            // name.
            themeItem.setSoundReady(true);
            themeItem.setAnimReady(false);
            MyApplication.tempCounter = 0;
            final ThemeDownloadTask downloadTask = new ThemeDownloadTask(this);
            downloadTask.retryCount = 0;
            downloadTask.start(createDownloadRequest(this,
                    themeItem), (themeItem.getName()));
            // The task and its state entry are queued under the theme name. onTimeOut and
            // updateThemeView clear both lists together.
            AdRequestBuilder.downloadTasks.add(downloadTask);
            DebugLog.debug(TAG, "START SIZ = " + AdRequestBuilder.downloadTasks.size());
            ThemeDownloadState downloadState = new ThemeDownloadState();
            downloadState.themeName = themeItem.getName();
            downloadState.soundReady = true;

            downloadState.animReady = false;

            downloadState.progress = 0;
            AdRequestBuilder.downloadStates.add(downloadState);
            MyApplication.isPaused = false;
            // The download service is started only after the task and its state are queued.
            startService(new Intent(this, TheameDownloadService.class));

        }
    }

    /**
     * Logs two analytics events, the first keyed by theme id (id 12 gives
     * "tap_home_category_id_12"). It then shows the UnityPlayerActivity ad container if one
     * exists, and launches the theme.
     */
    public final void changeStateFront(ThemeItem themeItem) {
        MyApplication.getInstance().logAnalyticsEvent("tap_home_category_id_" + themeItem.getId(), new Bundle());
        MyApplication.getInstance().logAnalyticsEvent("tap_theme_click", new Bundle());

        try {
            if (UnityPlayerActivity.adContainerLayout != null)
                UnityPlayerActivity.adContainerLayout.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }

        try {
            this.selectedTheme = themeItem;
            launchSelectedTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the sound path, animation path and category with "?", for example
     * "/r/s.mp3?/r/a.dat?2". The string goes to the interstitial when the preference is not "off"
     * and the manager exists, and otherwise directly to AdLauncher.
     */
    public void launchSelectedTheme() {
        try {
            String assetBundleInfo = this.selectedTheme.getSoundPath() + "?" + this.selectedTheme.getAnimPath() + "?" + this.selectedTheme.getCategory();
            DebugLog.info("assetBundleInfo", assetBundleInfo);
            MyApplication.isAdEnabledDefault = true;
            if (!PrefsHelper.from(NotificationActivity.this).getString("tag_notification_int_ad", "0").equalsIgnoreCase("off") &&
                    prepareAdNotification != null) {
                showInterstitialAd(assetBundleInfo, 0);
            } else {
                new AdLauncher(this).launch(assetBundleInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * API levels 12 to 18 and 19 and up take different branches. onResume calls it again, so the
     * flags are reapplied when the screen returns.
     */
    public void setImmersiveMode() {

        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }


    /**
     * The "package:" data Uri opens the write-settings screen for this app only, with request code
     * 111.
     */
    public final void requestWriteSettingsPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 111);
        }
    }


    /**
     * Clears UnityPlayerActivity.fromNotification and opens HomeActivity with ChangeTheme set to 1
     * before finishing. The toolbar home button and a refused storage permission also end up here.
     */
    @Override
    public void onBackPressed() {
        UnityPlayerActivity.fromNotification = false;
        String TAG = "Notification";
        DebugLog.debug(TAG, "OnBackpres Call");

        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("ChangeTheme", 1);
        startActivity(intent);
        finish();
        super.onBackPressed();

    }

    /**
     * The thumbnail, download icon and "use theme" text all share one handler.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivInfo:
                toggleInfoPanel();
                return;
            case R.id.ivPlayRingtone:
                togglePreviewPlayback();
                return;
            case R.id.ivSetasRingtone:
                onSetRingtoneClicked();
                return;
            case R.id.ivSetasWallpaper:
                showSetWallpaperDialog();
                return;
            case R.id.ivThumb:
            case R.id.ivThumbDownload:
            case R.id.tvUseTheme:
                handleThemeTap();
                return;
            default:
        }
    }

    /**
     * Reloads the theme by lastSongName on each tap. A null result does nothing; otherwise
     * mIsDownloded decides between downloading and launching.
     */
    public final void handleThemeTap() {
        try {
            ThemeItem themeItem = networkChecker.loadTheme(MyApplication.lastSongName);
            if (themeItem != null) {
                processThemeAction(themeItem, mIsDownloded);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the toolbar home arrow to onBackPressed and still lets the superclass handle the item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * stop followed by reset leaves the player idle but not released. onResume puts the play icon
     * back to match.
     */
    @Override
    public void onPause() {
        try {
            if (mPlayer != null) {
                mPlayer.stop();
                mPlayer.reset();

            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Only reacts to request code 123. It checks the actual permission state rather than
     * grantResults: if the permission was refused it leaves the screen, and if it was granted it
     * calls SettingsHelper.onStorageGranted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 123)
            return;
        if (b.i.f.a_2.a(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            onBackPressed();
        else
            SettingsHelper.onStorageGranted(this);

    }

    /**
     * onPause stopped playback, so the flag and icon go back to "play". immersive mode is
     * reapplied here too.
     */
    @Override
    public void onResume() {
        super.onResume();
        mIsPlaying = false;
        playRingbtn.setImageResource(R.drawable.icon_play_ringtone);
        setImmersiveMode();
    }

    /**
     * bringToFront makes the panel draw above its sibling views when it opens; the icon swaps
     * between menu dots and close.
     */
    public final void toggleInfoPanel() {
        try {
            if (InfoView) {
                themeInfoLayout.setVisibility(View.GONE);
                inf.setImageResource(R.drawable.menu_dots);
                InfoView = false;
            } else {
                themeInfoLayout.setVisibility(View.VISIBLE);
                themeInfoLayout.bringToFront();
                inf.setImageResource(R.drawable.icon_close_tool);
                InfoView = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks the theme up again on each tap and records its sound path in MyApplication.lastPath.
     * It then flips between playing and pausing, updating mIsPlaying and the icon.
     */
    public final void togglePreviewPlayback() {
        try {
            if (networkChecker.loadTheme(MyApplication.lastSongName).getSoundPath() != null) {
                MyApplication.lastPath = networkChecker.loadTheme(MyApplication.lastSongName).getSoundPath();
                if (!mIsPlaying) {
                    controlPlayback(networkChecker.loadTheme(MyApplication.lastSongName).getSoundPath(), true, -1);
                    mIsPlaying = true;
                    playRingbtn.setImageResource(R.drawable.icon_pause_ringtone);
                } else {
                    controlPlayback(networkChecker.loadTheme(MyApplication.lastSongName).getSoundPath(), false, -1);
                    mIsPlaying = false;
                    playRingbtn.setImageResource(R.drawable.icon_play_ringtone);

                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * A true second argument starts playback from themeURi, and false pauses mPlayer. A null
     * themeURi with true does nothing.
     */
    public void controlPlayback(String themeURi, boolean isCurrentlyPlaying, int position) {

        if (isCurrentlyPlaying) {
            if (themeURi == null) {
                return;
            }
            try {
                // The old player is released first, so only one player exists at a time.
                // prepareAsync keeps preparation off the UI thread, and start runs only once
                // onPrepared fires.
                releasePlayer(mPlayer);
                mPlayer = new MediaPlayer();
                try {
                    mPlayer.setDataSource(themeURi);
                    mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            player.start();
                        }
                    });
                    mPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
            } catch (IllegalStateException e3) {
                e3.printStackTrace();
            } catch (SecurityException e4) {
                e4.printStackTrace();
            }
        } else {
            // A pause keeps the position, but the next play builds a new player, so a paused
            // preview always starts again from the beginning.
            try {
                mPlayer.pause();
            } catch (IllegalArgumentException e5) {
                e5.printStackTrace();
            } catch (IllegalStateException e6) {
                e6.printStackTrace();
            } catch (SecurityException e7) {
                e7.printStackTrace();
            }
        }

    }


    /**
     * Scans the toolbar's children for the TextView whose text equals the title. It sets that view
     * to 18sp with the Open Sans font and stops at the first match. If no child matches, nothing
     * changes.
     */
    public void styleToolbarTitle() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (textView.getText().equals(toolbar.getTitle())) {
                    textView.setTextSize(18.0f);
                    applyOpenSansFont(this, textView);
                    return;
                }
            }
        }
    }

    /**
     * Saves the current sound path in dailogPath before opening the confirmation dialog; a theme
     * with no sound path gets no dialog.
     */
    public final void onSetRingtoneClicked() {
        try {
            if (networkChecker.loadTheme(MyApplication.lastSongName).getSoundPath() != null) {
                dailogPath = networkChecker.loadTheme(MyApplication.lastSongName).getSoundPath();
                showSetRingtoneDialog(dailogPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the shared confirmation layout only when the theme has an image path. "Yes" checks the
     * path again at click time, sets the wallpaper and closes both the dialog and the info panel.
     * The close icon and "No" only dismiss the dialog.
     */
    public final void showSetWallpaperDialog() {
        try {
            if (networkChecker.loadTheme(MyApplication.lastSongName).getAnimPath() != null) {
                b_2.a_2 aVar = new b_2.a_2(this, R.style.AppAlertDialogExit);
                aVar.d(false);
                View dialogView = getLayoutInflater().inflate(R.layout.set_confirmation_dialog, null);
                aVar.o(dialogView);
                final b_2 dialog = aVar.a();
                dialog.show();
                TextView mSetTv = dialogView.findViewById(R.id.tvYes);
                TextView mNoTv = dialogView.findViewById(R.id.tvNo);
                ImageView mCrose = dialogView.findViewById(R.id.ivCloseDialog);
                mCrose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                mSetTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (networkChecker.loadTheme(MyApplication.lastSongName).getAnimPath() != null) {
                                applyWallpaperFromFile(NotificationActivity.this, "Diversity", networkChecker.loadTheme(MyApplication.lastSongName).getAnimPath());
                                dialog.dismiss();
                                themeInfoLayout.setVisibility(View.GONE);
                                inf.setImageResource(R.drawable.menu_dots);
                                InfoView = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                mNoTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Swaps the download icon for the progress views. The counter prints the float as-is, so 42.5
     * shows "42.5%" and 42 shows "42.0%".
     */
    public void onProgressDialog(int position, String themeName, float currentPorgress) {
        DebugLog.info("onProgressDialog", String.valueOf(currentPorgress));

        downloadbtn.setVisibility(View.GONE);
        fl.setVisibility(View.VISIBLE);
        donutProgress.setVisibility(View.VISIBLE);
        tvCounter.setVisibility(View.VISIBLE);
        tvCounter.setText(currentPorgress + "%");
        donutProgress.setProgress(currentPorgress);

    }

    /**
     * Sound counts as complete only if the file exists and its length equals getSoundSize. A
     * 300000-byte file expected at 512000 is not ready. animReady becomes true only when the sound
     * is complete and the animation file exists, and soundReady ends up false on every file-based
     * path. The saved download list is only logged.
     */
    public void checkState() {
        String mList = PrefsHelper.from(this).getString("pref_key_download_done", "");
        DebugLog.info("SoundFilePath",
                currentTheme.getSoundPath());
        DebugLog.info("SoundFilePath",
                currentTheme.getAnimPath());
        File soundFile = new File(currentTheme.getSoundPath());
        File animFile = new File(currentTheme.getAnimPath());
        String TAG = "TTT";
        DebugLog.debug(TAG, "SoundFile = " + soundFile.getAbsolutePath());
        DebugLog.debug(TAG, "AnimFile = " + animFile.getAbsolutePath());

        String TAGT = "TTTest";
        boolean isSoundFlagP = mList.contains("[" + currentTheme.getName() + "]");
        DebugLog.debug(TAGT, "[" + currentTheme.getName() + "]" + " IsInPref == " + isSoundFlagP);

        if (soundFile.exists() && soundFile.length() == currentTheme.getSoundSize()) {
            DebugLog.debug(TAG, "SoundFile.exists() && IsInPref == " + isSoundFlagP);
            if (animFile.exists()) {
                DebugLog.debug(TAG, "AnimFile.exists() && IsInPref == " + isSoundFlagP);
                currentTheme.setSoundReady(false);
                currentTheme.setAnimReady(true);
            } else {
                DebugLog.debug(TAG, "AnimFile.exists() NOT");
                currentTheme.setSoundReady(false);
                currentTheme.setAnimReady(false);
            }
        } else {
            DebugLog.debug(TAG, "SoundFile.exists() NOT");
            currentTheme.setSoundReady(false);
            currentTheme.setAnimReady(false);

        }

        // A theme that is still queued for download takes its state from the queue
        if (AdRequestBuilder.downloadStates != null && AdRequestBuilder.downloadStates.size() > 0) {
            // The loop does not break, so if several entries share the theme's name the last one
            // wins.
            for (int i = 0; i < AdRequestBuilder.downloadStates.size(); i++) {
                if (AdRequestBuilder.downloadStates.get(i).themeName.equals(currentTheme.getName())) {
                    currentTheme.setSoundReady(AdRequestBuilder.downloadStates.get(i).soundReady);
                    currentTheme.setAnimReady(AdRequestBuilder.downloadStates.get(i).animReady);
                }
            }
        }
    }

    /**
     * Shows the controls for a downloaded theme. The download icon was already hidden by
     * onProgressDialog, and mIsDownloded makes the next tap launch instead of download.
     */
    public void onDownloadCompleted(int position, String themeName, String filePath) {

        tvCounter.setVisibility(View.GONE);
        donutProgress.setVisibility(View.GONE);
        fl.setVisibility(View.VISIBLE);
        inf.setVisibility(View.VISIBLE);
        playRingbtn.setVisibility(View.VISIBLE);
        tvUseTheme.setVisibility(View.VISIBLE);
        mIsDownloded = true;
    }


    /**
     * Loads the typeface from assets on every call and sets it on the given view.
     */
    public void applyOpenSansFont(Context mContext, TextView tv) {
        Typeface type = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans_Regular.ttf");
        tv.setTypeface(type);
    }


    /**
     * Reuses the confirmation layout with the set_ring message. On API 23+, "Yes" needs the
     * write-settings permission: without it a toast explains and the settings screen has already
     * been opened. A null path is skipped there. Below 23 it sets the ringtone directly. The
     * dialog is dismissed on every outcome, even after an exception.
     */
    @SuppressLint("SetTextI18n")
    public final void showSetRingtoneDialog(final String path) {

        try {
            b_2.a_2 aVar = new b_2.a_2(this, R.style.AppAlertDialogExit);
            aVar.d(false);
            View dialogView = getLayoutInflater().inflate(R.layout.set_confirmation_dialog, null);
            aVar.o(dialogView);
            final b_2 dialog = aVar.a();
            dialog.show();
            TextView mMsg = dialogView.findViewById(R.id.tvMsg);
            TextView mSetTv = dialogView.findViewById(R.id.tvYes);
            TextView mNoTv = dialogView.findViewById(R.id.tvNo);
            ImageView mCrose = dialogView.findViewById(R.id.ivCloseDialog);
            mCrose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            mMsg.setText(R.string.set_ring);
            mSetTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Build.VERSION.SDK_INT >= 23) {

                            if (!canWriteSettings(NotificationActivity.this)) {
                                Toast.makeText(NotificationActivity.this, getString(
                                        R.string.sys_setings_msg), Toast.LENGTH_LONG).show();
                            } else {

                                if (path != null) {
                                    DebugLog.info("rrpath", path);
                                    setAsRingtone(path, NotificationActivity.this);
                                    themeInfoLayout.setVisibility(View.GONE);
                                    inf.setImageResource(R.drawable.menu_dots);
                                    InfoView = false;
                                }
                            }
                        } else {
                            setAsRingtone(path, NotificationActivity.this);
                            themeInfoLayout.setVisibility(View.GONE);
                            inf.setImageResource(R.drawable.menu_dots);
                            InfoView = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.info("rrpath", e.getMessage());
                        Toast.makeText(NotificationActivity.this, getString(R.string.unable_to_set_ringtone), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            });
            mNoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the name and loads the thumbnail with a random colour placeholder. A downloaded theme
     * shows the usage controls and clears fromNotification. Otherwise only the download icon
     * shows, and the shared download queues and position are reset.
     */
    public final void updateThemeView() {

        try {
            if (currentTheme != null) {
                tv.setText(currentTheme.getName());
                d.b.a.c_2.w(this).r(currentTheme.getThumbUrl()).a(new d.b.a.r.f_2().b0(randomColorDrawable())).H0(thumbIamge);
                if (currentTheme.isDownloaded()) {
                    downloadbtn.setVisibility(View.GONE);
                    donutProgress.setVisibility(View.GONE);
                    tvCounter.setVisibility(View.GONE);
                    fl.setVisibility(View.VISIBLE);
                    inf.setVisibility(View.VISIBLE);
                    playRingbtn.setVisibility(View.VISIBLE);
                    tvUseTheme.setVisibility(View.VISIBLE);
                    UnityPlayerActivity.fromNotification = false;
                    mIsDownloded = true;
                } else {
                    donutProgress.setVisibility(View.GONE);
                    tvCounter.setVisibility(View.GONE);
                    fl.setVisibility(View.GONE);
                    inf.setVisibility(View.GONE);
                    playRingbtn.setVisibility(View.GONE);
                    tvUseTheme.setVisibility(View.GONE);
                    downloadbtn.setVisibility(View.VISIBLE);
                    AdRequestBuilder.downloadStates.clear();
                    AdRequestBuilder.downloadTasks.clear();
                    AdRequestBuilder.downloadPosition = 0;
                    mIsDownloded = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
