/*
 * Runs a screen that loads one chosen video into a time-based trimmer capped at a duration passed
 * in the launching intent, shows a banner ad unless a subscription flag is set, and offers share,
 * done and back actions. onCreate registers the activity on MyApplication, then loads the ad,
 * binds the toolbar and trimmer views, configures the trimmer and finally attaches click
 * listeners, which need the bound views. The trimmer calls back into this activity through
 * TrimCallback and TrimListener. The static selectedVideoUri, read from the intent, is later used
 * by the share button.
 */
package com.lanmefen.international.trimer_international.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

import app.media.SlideshowPrefs;
import app.media.AppLog;
import app.callback.TrimCallback;
import app.callback.TrimListener;

import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.socialdownloder.facebookmodel.activity.FBMainActivity;
import com.lanmefen.international.socialdownloder.insatgrammodel.activity.MainActivitySaverInsta;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsStatusMainActivity;
import com.lanmefen.international.trimer_international.videotrimerInternational.VideoTrimmerByTime;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.r15.provideomaker.R;

import java.io.File;
import java.io.IOException;

/**
 * Serves as both trimmer callbacks; initTrimmer registers this instance for each of them.
 */
public class VideoTrimActivityByTimeInter extends AppCompatActivity implements TrimCallback, TrimListener {
    /**
     * Static, so the value from the most recently created instance is what every instance's share
     * handler reads.
     */
    public static String selectedVideoUri = "";
    public FrameLayout adContainer;
    public Toolbar toolbar;
    public ProgressDialog progressDialog;
    public VideoTrimmerByTime timeLine;
    /**
     * Upper bound in seconds handed to the trimmer; replaced by the "Time" extra, which also
     * defaults to 30.
     */
    public int maxDuration = 30;
    /**
     * These four flags record where the screen was opened from and choose the back destination.
     */
    public boolean isFromHome = false;
    public boolean isFromWa = false;
    public boolean isFromFb = false;
    public boolean isFromInsta= false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        // Keeps a static reference to this activity on the application object so other code can
        // reach it.
        MyApplication.videoTrimActivity  = VideoTrimActivityByTimeInter.this;
        // bindViews must run before initTrimmer and setupClickListeners, since both use toolbar
        // and timeLine.
        loadBannerAd();
        bindViews();
        initTrimmer();
        setupClickListeners();
    }

    public final void setupClickListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // The toolbar arrow goes through onBackPressed, so both back paths return to the
                // same origin screen.
                onBackPressed();

            }
        });

        findViewById(R.id.ivShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, VideoTrimActivityByTimeInter.this.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + VideoTrimActivityByTimeInter.this.getPackageName());
                // The FileProvider authority is just the package name, and the stored string is
                // treated as a file path.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(VideoTrimActivityByTimeInter.this, new StringBuffer().append(VideoTrimActivityByTimeInter.this.getPackageName()).toString(), new File(VideoTrimActivityByTimeInter.selectedVideoUri)));
                VideoTrimActivityByTimeInter.this.startActivity(Intent.createChooser(shareIntent, VideoTrimActivityByTimeInter.this.getString(R.string.share_vdo)));

            }
        });

        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With no player activity registered, Done opens MainUnityPlayerActivity and
                    // finishes without saving; saving is reached here only if that launch throws.
                    if (MyApplication.getInstance().unityPlayerActivity == null) {
                        try {
                            Intent intent = new Intent(VideoTrimActivityByTimeInter.this.getApplicationContext(), MainUnityPlayerActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            VideoTrimActivityByTimeInter.this.startActivity(intent);
                            VideoTrimActivityByTimeInter.this.finish();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Otherwise asks the trimmer to save; outcomes arrive through onDone or
                    // onError.
                    getTrimmer(VideoTrimActivityByTimeInter.this).onSaveClicked();
                }catch (Exception e){
                    AppLog.logError("LangError", "Error : "+e.getMessage());

                    e.printStackTrace();
                }
            }
        });
    }

    public final void bindViews() {
        timeLine = findViewById(R.id.timeLine);
        toolbar = findViewById(R.id.toolbar_trimmer);
    }

    public final void initTrimmer() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent extraIntent = getIntent();

        // Only the key's presence matters; the extra's value is ignored.
        if (extraIntent.hasExtra("isFromHome")) {
            isFromHome = true;
            findViewById(R.id.ivShare).setVisibility(View.VISIBLE);
        }

        if (extraIntent.hasExtra("isFromWa")){
            isFromWa = true;
        }

        if (extraIntent.hasExtra("isFromFb")){
            isFromFb = true;
        }

        if (extraIntent.hasExtra("isFromInsta")){
            isFromInsta = true;
        }

        if (extraIntent != null) {
            // The caller must supply SelectedVideoUri, because it is parsed below as the trimmer's
            // source.
            selectedVideoUri = extraIntent.getStringExtra("SelectedVideoUri");
            maxDuration = extraIntent.getIntExtra("Time", 30);
        }

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        // setDataSource sits outside the try, so an exception from it is not caught in this
        // method.
        retriever.setDataSource(VideoTrimActivityByTimeInter.this.getApplicationContext(), Uri.parse(selectedVideoUri));
        try {
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            // Duration comes back in milliseconds; missing metadata counts as 0. For "125000": 125
            // s, 0 hours, 125 remaining, 2 minutes.
            long timeInMillisec = Long.parseLong((time != null) ? time : "0");
            long actualTimeinSec = timeInMillisec / 1000;
            long hours = actualTimeinSec / 3600;
            actualTimeinSec = actualTimeinSec - (hours * 3600);
            long minutes = actualTimeinSec / 60;
            retriever.release();
        } catch (NumberFormatException | IOException e) {
            e.printStackTrace();
        }



        // The dialog cannot be dismissed by the user; onError cancels it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));

        if (timeLine != null) {
            // The limit is set before the video URI so the trimmer has it when the video loads.
            timeLine.setMaxDuration(this.maxDuration);
            timeLine.setOnTrimVideoListener(this);
            timeLine.setOnK4LVideoListener(this);
            timeLine.setVideoURI(Uri.parse(selectedVideoUri));
            timeLine.setVideoInformationVisibility(true);

        }
    }

    /**
     * Static accessor used by the Done handler to reach this activity's trimmer view.
     */
    public static VideoTrimmerByTime getTrimmer(VideoTrimActivityByTimeInter toBeTrimmedView  ) {
        return toBeTrimmedView.timeLine;
    }

    @Override
    public void onDone() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onError(String message) {
        // The dialog is cancelled at once; runOnUiThread then runs the toast on the main thread
        // from whichever thread reports the error.
        progressDialog.cancel();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(VideoTrimActivityByTimeInter.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void loadBannerAd() {
        try {

            adContainer = findViewById(R.id.ad_view_container);

            // A stored "1" (any case) marks an active subscription, so the ad area is hidden and
            // nothing loads.
            if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
                return;
            }

            if(MyApplication.isBannerAdDisplay) {
                // Per-screen network setting; "off" hides the container, any other value is passed
                // to the banner manager.
                String networkId = SlideshowPrefs.open(this).getString( "tag_beely_story_banner_trim_video_screen","0");
                if(!networkId.equalsIgnoreCase( "off")) {

                    View headerAd=null;

                    // Method "0" builds a fresh banner from the string resources; any other value
                    // reuses the application's shared banner view.
                    if(MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                        headerAd = new BannerAdManager(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), networkId).getBannerView();
                        if(headerAd==null){
                            return;
                        }
                        // Clearing first keeps only one banner in the container.
                        adContainer.removeAllViews();
                        adContainer.addView(headerAd);
                    }else {
                            if(MyApplication.bannerMethod.equalsIgnoreCase("0"))
                                return;

                            headerAd = MyApplication.getInstance().bannerAdView.getBannerView();

                            if(headerAd==null){
                                return;
                            }
                            adContainer.removeAllViews();
                            adContainer.addView(headerAd);

                    }

                }else {
                    adContainer.setVisibility(View.GONE);
                }
            }else {
                adContainer.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {

            Intent intent;
            // The first true flag in this order wins: launched with both isFromWa and isFromFb,
            // the user goes to WtsStatusMainActivity; with none set, the screen just closes.
            if (isFromHome) {
                intent = new Intent(VideoTrimActivityByTimeInter.this, HomeActivity.class);
                startActivity(intent);
            } else if (isFromWa) {
                intent = new Intent(VideoTrimActivityByTimeInter.this, WtsStatusMainActivity.class);
                startActivity(intent);
            }else if (isFromFb) {
                intent = new Intent(VideoTrimActivityByTimeInter.this, FBMainActivity.class);
                startActivity(intent);
            }else if (isFromInsta) {
                intent = new Intent(VideoTrimActivityByTimeInter.this, MainActivitySaverInsta.class);
                startActivity(intent);
            }
            // Always finishes instead of calling the superclass, so this screen is dropped
            // whatever the destination.
            finish();


    }

}
