/*
 * Plays a downloaded media file whose path comes in the "pos" extra, and offers back, share,
 * post-to-Facebook, delete and edit actions for it. onCreate loads the banner and binds the views.
 * setupListeners then resolves the file, starts playback and wires every button. A play/pause
 * overlay hides itself 5 seconds after startup and after each touch or click. pausePlayback and
 * resumePlayback keep the playback position across onPause and onResume through savedPosition. A
 * test on the path's ending (mp4, mkv, mov, gif, 3gp, avi, flv) picks the share path, the editor
 * the edit button opens, and its label.
 */
package com.lanmefen.international.socialdownloder.facebookmodel.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.facebook.link.LinkFragment;
import app.media.AppLog;
import app.media.ImageShare;
import app.media.SlideshowPrefs;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.SampleCropingActivity;
import com.lanmefen.international.trimer_international.activity.VideoTrimActivityByTimeInter;
import com.r15.provideomaker.R;

import java.io.File;

public class FBPreviewActivity extends AppCompatActivity {
    public FrameLayout adContainer;
    public ImageView backButton, shareButton, deleteButton, setStatusButton, playPauseButton;
    /**
     * Holds the playback position in milliseconds, written by pausePlayback and read by
     * resumePlayback; it is 0 until the first pause.
     */
    public int savedPosition;
    public Context context;
    /**
     * Set once in setupListeners from the "pos" extra; every button handler reads it.
     */
    public File file;
    public TextView useVideoButton;
    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_preview);
        context = this;
        loadBannerAd();
        bindViews();
        setupListeners();
    }
    /**
     * Follows the same decision chain as the main screen, keyed on the video-view status. Here a
     * bannerMethod other than "0" attaches the shared application banner at once instead of
     * waiting for onResume.
     */
    public void loadBannerAd() {
        try {
            adContainer = findViewById(R.id.ad_view_container);
            boolean isSubscriptionActive = PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1");
            if (isSubscriptionActive) {
                adContainer.setVisibility(View.GONE);
                return;
            }
            if (MyApplication.isBannerAdDisplay) {
                String bannerStatus = SlideshowPrefs.open(this).getString("tag_beely_story_banner_fb_video_view_screen", "0");
                if (!bannerStatus.equalsIgnoreCase("off")) {
                    if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                        BannerAdManager ad = new BannerAdManager(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), bannerStatus);
                        View view = ad.getBannerView();
                        if (view != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(view);
                        }
                    } else {
                        if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            View view = MyApplication.getInstance().bannerAdView.getBannerView();
                            if (view != null) {
                                adContainer.removeAllViews();
                                adContainer.addView(view);
                            }
                        }
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindViews() {
        videoView = findViewById(R.id.videoview);
        shareButton = findViewById(R.id.imgShareStatus);
        deleteButton = findViewById(R.id.imgDelete);
        setStatusButton = findViewById(R.id.imgSetStatus);
        backButton = findViewById(R.id.imgBack);
        playPauseButton = findViewById(R.id.ivVideo);
        useVideoButton = findViewById(R.id.txtUseVideo);
    }

    public final void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FBPreviewActivity.this.onBackPressed();
            }
        });
        // getExtras() must be non-null and "pos" must hold a path, or creating the File throws and
        // the activity fails in onCreate.
        file = new File(getIntent().getExtras().getString("pos"));
        int position = getIntent().getExtras().getInt("position");
        // String.valueOf on a File gives its path string.
        videoView.setVideoPath(String.valueOf(file));
        playPauseButton.setVisibility(View.VISIBLE);
        // The pause icon is shown because playback starts immediately.
        playPauseButton.setImageResource(R.drawable.vdo_pause);
        videoView.start();
        // When playback ends, the overlay reappears with the play icon so a tap can start it
        // again.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ImageView imageView = FBPreviewActivity.this.playPauseButton;
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                    FBPreviewActivity.this.playPauseButton.setImageResource(R.drawable.vdo_play);
                }
            }
        });
        this.videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each touch toggles the overlay and schedules a hide after 5000 ms. Returning
                // false leaves the touch unconsumed. Earlier scheduled hides are not cancelled, so
                // the overlay can vanish sooner than 5 s after a later touch.
                if (FBPreviewActivity.this.playPauseButton.getVisibility() == View.GONE) {
                    FBPreviewActivity.this.playPauseButton.setVisibility(View.VISIBLE);
                } else {
                    FBPreviewActivity.this.playPauseButton.setVisibility(View.GONE);
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        FBPreviewActivity.this.playPauseButton.setVisibility(View.GONE);
                    }
                }, 5000);
                return false;
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The toggle reads the player's real state rather than the icon, so the two stay
                // in step even after completion changed the icon.
                if (FBPreviewActivity.this.videoView.isPlaying()) {
                    AppLog.logError("WhatIsIt", "Image");
                    FBPreviewActivity.this.videoView.pause();
                    FBPreviewActivity.this.playPauseButton.setImageResource(R.drawable.vdo_play);
                } else {
                    AppLog.logError("WhatIsIt", "start");
                    FBPreviewActivity.this.videoView.start();
                    FBPreviewActivity.this.playPauseButton.setImageResource(R.drawable.vdo_pause);
                }
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        FBPreviewActivity.this.playPauseButton.setVisibility(View.GONE);
                    }
                }, 5000);
            }
        });
        // Hides the overlay 5 seconds after setup if no touch or click has already hidden it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                FBPreviewActivity.this.playPauseButton.setVisibility(View.GONE);
            }
        }, 5000);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A missing file only shows a toast, and nothing is shared.
                if (!FBPreviewActivity.this.file.exists()) {
                    Toast.makeText(FBPreviewActivity.this, R.string.no_video_available, android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                // The test runs on the lowercased absolute path, and only ".mp4" includes the dot.
                // For example "clip.MKV" and a name ending in "xmkv" both pass, while "a.jpg" goes
                // to ImageShare.
                if (FBPreviewActivity.this.file.getAbsolutePath().toLowerCase().endsWith(".mp4") || FBPreviewActivity.this.file.getAbsolutePath().toLowerCase().endsWith("mkv") || FBPreviewActivity.this.file.getAbsolutePath().toLowerCase().endsWith("mov") || FBPreviewActivity.this.file.getAbsolutePath().toLowerCase().endsWith("gif") || FBPreviewActivity.this.file.getAbsolutePath().toLowerCase().endsWith("3gp") || FBPreviewActivity.this.file.getAbsolutePath().toLowerCase().endsWith("avi") || FBPreviewActivity.this.file.getAbsolutePath().toLowerCase().endsWith("flv")) {
                    Intent intent = new Intent("android.intent.action.SEND");

                    String mimeType = FBPreviewActivity.this.file.getAbsolutePath().toLowerCase().endsWith(".mp4") || FBPreviewActivity.this.file.getAbsolutePath().toLowerCase().endsWith("mkv") || FBPreviewActivity.this.file.getAbsolutePath().toLowerCase().endsWith("mov") || FBPreviewActivity.this.file.getAbsolutePath().toLowerCase().endsWith("gif") || FBPreviewActivity.this.file.getAbsolutePath().toLowerCase().endsWith("3gp") || FBPreviewActivity.this.file.getAbsolutePath().toLowerCase().endsWith("avi") || FBPreviewActivity.this.file.getAbsolutePath().toLowerCase().endsWith("flv") ? "video/*" : "image/*";

                    intent.setType(mimeType);

                    // The share text is the app's share string followed by a store-listing URL
                    // built from the package name.
                    intent.putExtra("android.intent.extra.TEXT", FBPreviewActivity.this.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + FBPreviewActivity.this.getPackageName());
                    // The FileProvider authority is the bare package name; getUriForFile throws
                    // IllegalArgumentException if no provider with that authority covers the
                    // file's path.
                    intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(FBPreviewActivity.this, new StringBuffer().append(FBPreviewActivity.this.getPackageName()).toString(), new File(FBPreviewActivity.this.file.getAbsolutePath())));
                    FBPreviewActivity.this.startActivity(Intent.createChooser(intent, FBPreviewActivity.this.getString(R.string.share_img)));
                    return;
                }
                // Files without a listed video ending are handed to ImageShare with mode 1.
                new ImageShare(FBPreviewActivity.this, FBPreviewActivity.this.file.getAbsolutePath(), 1);
            }
        });
        setStatusButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            public void onClick(View view) {
                // If the file no longer exists, the click does nothing.
                if (FBPreviewActivity.this.file.exists()) {
                    Uri uriForFile = FileProvider.getUriForFile(FBPreviewActivity.this.context, MyApplication.getAppContext().getPackageName() + ".provider", FBPreviewActivity.this.file);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uriForFile = FileProvider.getUriForFile(FBPreviewActivity.this.context, new StringBuffer().append(FBPreviewActivity.this.context.getPackageName()).toString(), FBPreviewActivity.this.file);
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("video/*");
                            intent.setPackage("com.facebook.katana");
                            intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            FBPreviewActivity.this.startActivity(intent);
                            return;
                        } catch (ActivityNotFoundException unused) {
                            Toast.makeText(FBPreviewActivity.this.context, R.string.facebook_not_found_msg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        uriForFile = Uri.parse(new StringBuffer().append("file://").append(FBPreviewActivity.this.file.getAbsolutePath()).toString());
                        try {
                            Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                            facebookIntent.setType("video/*");
                            facebookIntent.setPackage("com.facebook.katana");
                            facebookIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                            FBPreviewActivity.this.context.startActivity(facebookIntent);
                            return;
                        } catch (ActivityNotFoundException unused2) {
                            Toast.makeText(FBPreviewActivity.this.context, R.string.facebook_not_found_msg, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A confirmation dialog; the cancel button has a null listener, so it only
                // dismisses.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(FBPreviewActivity.this, R.style.AppAlertDialogWa);
                builder.setTitle(R.string.deletetitle);
                builder.setMessage(FBPreviewActivity.this.getResources().getString(R.string.deleteMessage_vdo_fb));
                builder.setPositiveButton(FBPreviewActivity.this.getString(R.string.delete_btn), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int i) {
                        // The result of delete() is not checked. The broadcast asks the media
                        // scanner to rescan the path so galleries drop the entry.
                        FBPreviewActivity.this.file.delete();
                        FBPreviewActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(FBPreviewActivity.this.file)));
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                ((LinkFragment) null).refreshVideos();
                                FBPreviewActivity.this.onBackPressed();
                                dialog.cancel();
                            }
                        }, 500);
                    }
                });
                builder.setNegativeButton(FBPreviewActivity.this.getString(R.string.cancel_btn), (DialogInterface.OnClickListener) null);
                builder.show();
            }
        });
        useVideoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Videos go to the trimmer and other files to the cropper; both set global source
                // flags in MyApplication before starting.
                if (FBPreviewActivity.this.file.getAbsolutePath().toLowerCase().endsWith(".mp4") || FBPreviewActivity.this.file.getAbsolutePath().toLowerCase().endsWith("mkv") || FBPreviewActivity.this.file.getAbsolutePath().toLowerCase().endsWith("mov") || FBPreviewActivity.this.file.getAbsolutePath().toLowerCase().endsWith("gif") || FBPreviewActivity.this.file.getAbsolutePath().toLowerCase().endsWith("3gp") || FBPreviewActivity.this.file.getAbsolutePath().toLowerCase().endsWith("avi") || FBPreviewActivity.this.file.getAbsolutePath().toLowerCase().endsWith("flv")) {
                    try {
                        MyApplication.videoCreateSource = "FB_video_editing";
                        MyApplication.isSongListLoaded = true;
                        // The probe only checks that the file can be opened. setDataSource throws
                        // on unreadable input, which the outer catch turns into the "Video Not
                        // Supported!" toast. The finally block releases the retriever in either
                        // case.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            // Uri.parse on a bare path gives a URI with no scheme.
                            retriever.setDataSource(FBPreviewActivity.this, Uri.parse(FBPreviewActivity.this.file.getAbsolutePath()));
                        } finally {
                            retriever.release();
                        }
                        Intent intent = new Intent(FBPreviewActivity.this, VideoTrimActivityByTimeInter.class);
                        intent.putExtra("SelectedVideoUri", FBPreviewActivity.this.file.getAbsolutePath());
                        // Passes a time of 30 to the trimmer.
                        intent.putExtra("Time", 30);
                        intent.putExtra("isFromFb", "");
                        FBPreviewActivity.this.startActivity(intent);
                        // Finishes this screen and the home activity held in MyApplication, so
                        // back from the editor does not return to either.
                        FBPreviewActivity.this.finish();
                        Activity previousActivity = MyApplication.homeActivity;
                        if (previousActivity != null) {
                            previousActivity.finish();
                        }
                    } catch (Exception e) {
                        Toast.makeText(FBPreviewActivity.this, "Video Not Supported!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        MyApplication.videoCreateSource = "FB_image_editing";
                        MyApplication.isSongListLoaded = true;
                        // The image branch sets a selection limit of 6 and passes sequence "0" and
                        // a 1280x720 size to the cropper; failures are only printed.
                        MyApplication.maxSelectionCount = 6;
                        Intent cropIntent = new Intent(FBPreviewActivity.this, SampleCropingActivity.class);
                        cropIntent.putExtra("path", FBPreviewActivity.this.file.getAbsolutePath());
                        cropIntent.putExtra("seq", "0");
                        cropIntent.putExtra("hw", new int[]{1280, 720});
                        cropIntent.putExtra("isFromFb", "");
                        FBPreviewActivity.this.startActivity(cropIntent);
                        FBPreviewActivity.this.finish();
                        Activity previousActivity = MyApplication.homeActivity;
                        if (previousActivity != null) {
                            previousActivity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        TextView textView = this.useVideoButton;
        StringBuilder sb = new StringBuilder();
        // The label reads "Edit Video" for the listed video endings and "Create Video" otherwise;
        // for example "a.jpg" gives "Create Video".
        sb.append(this.file.getAbsolutePath().toLowerCase().endsWith(".mp4") || this.file.getAbsolutePath().toLowerCase().endsWith("mkv") || this.file.getAbsolutePath().toLowerCase().endsWith("mov") || this.file.getAbsolutePath().toLowerCase().endsWith("gif") || this.file.getAbsolutePath().toLowerCase().endsWith("3gp") || this.file.getAbsolutePath().toLowerCase().endsWith("avi") || this.file.getAbsolutePath().toLowerCase().endsWith("flv") ? "Edit" : "Create");
        sb.append(" Video");
        textView.setText(sb.toString());
    }

    /**
     * The position is stored before pausing so resumePlayback can seek back to it.
     */
    public final void pausePlayback() {
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
        playPauseButton.setImageResource(R.drawable.vdo_play);
    }

    /**
     * Seeks to the saved position and then starts, so returning to the screen always resumes
     * playback, even if the user had paused it.
     */
    public final void resumePlayback() {
        playPauseButton.setImageResource(R.drawable.vdo_pause);
        videoView.seekTo(savedPosition);
        videoView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.videoView != null) {
            pausePlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.videoView != null) {
            resumePlayback();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called; FBMainActivity is started explicitly and this screen finished, so
        // back always lands on the main Facebook screen.
        startActivity(new Intent(this, FBMainActivity.class));
        finish();
    }
}
