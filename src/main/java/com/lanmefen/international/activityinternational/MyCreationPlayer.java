/*
 * Plays videos from the app's creations folder on a full-screen player. setupPlayer lists them
 * through the MediaStore and picks the one at the index in the launching intent, and the player is
 * built once the SurfaceView's surface exists. One MediaPlayer lives in mediaPlayer: preparePlayer
 * replaces it, playCurrentVideo points it at videos[currentIndex], and next and previous wrap
 * around the list. bottomScrollView's visibility marks which of two layouts is current: a boxed
 * one with share and rating controls, or one fitted to centerLayout with a seek bar. Progress
 * runnables repost themselves on the main thread, and onBackPressed saves the position, releases
 * the player and routes onward.
 */
package com.lanmefen.international.activityinternational;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.feedback.FeedbackDialog;
import app.model.VideoInfo;
import app.media.DimensionUtils;
import app.media.AppDirs;
import app.media.AppLog;
import app.media.SlideshowPrefs;
import app.media.VideoTracker;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.r15.provideomaker.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MyCreationPlayer extends AppCompatActivity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener, View.OnClickListener {
    /**
     * Static, so every instance shares it. It is true from onBackPressed until the next onCreate,
     * and while it is true surfaceCreated neither builds nor attaches a player.
     */
    public static boolean isExiting;
    /**
     * Position in videos of the item being played. playNext sets it to -1 only for the moment of
     * its wrap-around call.
     */
    public int currentIndex;
    /**
     * Comes from the launching bundle. When true, leaving through back also starts HomeActivity.
     */
    public boolean isFromPreview;
    /**
     * Playlist used for navigation, sharing and position saving. setupPlayer makes it the same
     * list object as videoList when a bundle is present; otherwise it stays this empty list.
     */
    public List<VideoInfo> videos = new ArrayList<>();
    public LinearLayout infoLayout, centerLayout, rightLayout;
    public SeekBar progressSeekBar;
    public View loadingView;
    public ImageButton playPauseButton, expandButton;
    public ScrollView bottomScrollView;
    public RelativeLayout videoContainer;
    public TextView startTimeText, endTimeText;
    /**
     * When false, loadVideosFromDir drops paths that contain certain other folder names.
     * setupPlayer resets it to false before loading.
     */
    public boolean showAllVideos = false;
    public ImageView backFromCreationIcon, shareWhatsAppButton, shareFacebookButton, shareInstagramButton, shareYoutubeButton,
            shareMoreButton, miniPlayPauseIcon, prevButton, fullScreenToggle, nextButton, backButton;
    /**
     * Tracks whether the info bar is shown or sliding in; taps on videoContainer toggle it.
     */
    public boolean controlsVisible = true;
    public FrameLayout adViewContainer;
    public LinearLayout shareButtonsLayout, adContainer;
    /**
     * Raw result of the MediaStore query, rebuilt by setupPlayer and refilled by
     * loadVideosFromDir.
     */
    public ArrayList<VideoInfo> videoList;
    public RadioButton badRadio, goodRadio, excellentRadio;
    /**
     * The single current player, or null when none exists. preparePlayer replaces it, and
     * releasePlayer or onBackPressed clear it.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Feedback dialog opened by the bad or good radio; onActivityResult passes the picked account
     * to it.
     */
    public FeedbackDialog ratingDialog;
    public Bundle videoInfoBundle;
    /**
     * File path of the video being played and shared; set by setupPlayer and playCurrentVideo.
     */
    public String videoPath;
    public SurfaceView surfaceView;

    /**
     * Switches to the boxed layout: it shows the banner area, share buttons and bottomScrollView,
     * and hides the seek bar and info bar. It then fits the video into a 500 by 250 dp box,
     * keeping its aspect ratio. Setting bottomScrollView to VISIBLE is what onBackPressed,
     * onPrepared and the toggle button read as "this layout is current".
     */
    public final void applyFullLayout() {
        fullScreenToggle.setImageResource(R.drawable.icon_player_fullscreen);
        adContainer.setVisibility(View.VISIBLE);
        progressSeekBar.setVisibility(View.GONE);

        infoLayout.setVisibility(View.GONE);
        expandButton.setVisibility(View.VISIBLE);
        bottomScrollView.setVisibility(View.VISIBLE);
        shareButtonsLayout.setVisibility(View.VISIBLE);
        // Width over height of the decoded frames; for example, 1920x1080 gives about 1.78.
        float videoProportion = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();

        int screenWidth = DimensionUtils.dpToPx(500);
        int screenHeight = DimensionUtils.dpToPx(250);

        // The box ratio is 2.0, so any video narrower than 2:1 is limited by height.
        float screenProportion = (float) screenWidth / (float) screenHeight;

        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();


        // A wider video fills the box width: a 2.35 ratio gives 500 by 212 in dp terms, since the
        // cast truncates. Otherwise the height is fixed: 1.78 gives 444 by 250, and a 0.5625
        // portrait clip gives 140 by 250.
        if (videoProportion > screenProportion) {
            lp.width = screenWidth;
            lp.height = (int) ((float) screenWidth / videoProportion);
        } else {
            lp.width = (int) (videoProportion * (float) screenHeight);
            lp.height = screenHeight;

        }
        surfaceView.setLayoutParams(lp);


        // The container takes exactly the surface's computed size, so it wraps the video with no
        // extra margin.
        RelativeLayout.LayoutParams videoContainerLayoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        videoContainerLayoutParams.width = lp.width;
        videoContainerLayoutParams.height = lp.height;
        videoContainer.setLayoutParams(videoContainerLayoutParams);
    }

    /**
     * Switches to the other layout. It hides the banner area, rightLayout, share buttons,
     * bottomScrollView and expandButton, shows the seek bar and info bar, and fits the video
     * inside centerLayout. Hiding adContainer and rightLayout is also what enables the
     * tap-to-hide-controls handler on videoContainer.
     */
    public final void applySmallLayout() {
        fullScreenToggle.setImageResource(R.drawable.icon_player_small);
        AppLog.logDebug("LLRIGHT", "LLRIGHT H : " + rightLayout.getHeight() + " LLRIGHT W : " + rightLayout.getWidth());

        adContainer.setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);
        bottomScrollView.setVisibility(View.GONE);
        shareButtonsLayout.setVisibility(View.GONE);
        expandButton.setVisibility(View.GONE);
        progressSeekBar.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.VISIBLE);
        float videoProportion = (float) mediaPlayer.getVideoWidth() / (float) mediaPlayer.getVideoHeight();

        // Measured sizes come from the last layout pass, so the fit follows centerLayout as it was
        // last laid out; before any pass both are zero.
        int screenWidth = centerLayout.getMeasuredWidth();
        int screenHeight = centerLayout.getMeasuredHeight();
        float screenProportion = (float) screenWidth / (float) screenHeight;
        ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
        // Same aspect-fit rule as applyFullLayout. In a 1080x1500 area, a 16:9 clip is the wider
        // one (1.78 > 0.72), so it gets 1080 by 607.
        if (videoProportion > screenProportion) {
            lp.width = screenWidth;
            lp.height = (int) ((float) screenWidth / videoProportion);
        } else {
            lp.width = (int) (videoProportion * (float) screenHeight);
            lp.height = screenHeight;
        }

        surfaceView.setLayoutParams(lp);
        RelativeLayout.LayoutParams videoContainerLayoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        videoContainerLayoutParams.width = lp.width;
        videoContainerLayoutParams.height = lp.height;
        videoContainer.setLayoutParams(videoContainerLayoutParams);
    }



    /**
     * Refills videoList with MediaStore videos whose path contains pathOfDir, newest DATE_TAKEN
     * first, and skips rows whose file no longer exists. Unless showAllVideos is set, paths
     * containing any of four fixed folder-name fragments are left out. Any exception is printed,
     * and the list keeps the rows added before it.
     */
    public void loadVideosFromDir(String pathOfDir) {
        videoList.clear();
        AppLog.logError("videoPath", "pathOfDir : " + pathOfDir);
        AppLog.logError("videoPath", "pathOfDir exist: " + new File(pathOfDir).exists());

        String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DISPLAY_NAME
        };
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The LIKE pattern wraps the directory in % on both sides, so it matches the directory
        // anywhere in the path, not only as a prefix. The DESC order is the order that the
        // caller's video_index refers to.
        Cursor cursor = getContentResolver().query(uri, projection, MediaStore.Video.Media.DATA + " like ?", new String[]{"%" + pathOfDir + "%"}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        if (cursor != null) {
            try {
                // Cache column indices.
                cursor.moveToFirst();
                // The result of moveToFirst is not checked. With no rows, the first getString
                // below throws, control falls to the catch, and videoList stays empty.
                final int pathColumnIndex =
                        cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
                // The _ID constant is the same for image and video tables, so this finds the _ID
                // column requested in the projection.
                final int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                final int titleColumnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);

                do {
                    final String path = cursor.getString(pathColumnIndex);
                    AppLog.logError("videoPath", path);

                    final long id = cursor.getLong(idColumnIndex);
                    final String title = cursor.getString(titleColumnIndex);
                    File file = new File(path);
                    // MediaStore rows can outlive their files, so only paths that exist on disk
                    // now become VideoInfo entries.
                    if (file.exists()) {

                        AppLog.logDebug("ISFROMCOM", " val : " + showAllVideos + " :: " + !path.contains("VideoCommunityDir"));
                        // With showAllVideos set, every existing file is kept; otherwise the path
                        // must avoid all four fragments.
                        if (showAllVideos) {
                            videoList.add(new VideoInfo(path, id, title));
                        } else if (!path.contains("VideoCommunityDir")
                                && !path.contains("MbitInstaSaver")
                                && !path.contains("MBit Status Saver")
                                && !path.contains("Mbit Facebook Downloader")) {
                            videoList.add(new VideoInfo(path, id, title));
                        }

                    }
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }

    }

    /**
     * Loads the creations list. When the launching intent carries a video_info bundle, it selects
     * the video at video_index and records whether the screen came from a preview. If no videos
     * are found, it shows a non-cancelable dialog whose one button finishes the activity.
     * findViews must run first, because this reads videoContainer and infoLayout.
     */
    public final void setupPlayer() {

        ImageView ivFreeApps = findViewById(R.id.ivFreeApps);
        // Reset so that loadVideosFromDir applies its folder filter.
        showAllVideos = false;
        // A new list on each call, so a videos reference from an earlier call keeps its old
        // contents.
        videoList = new ArrayList<>();
        videoList.clear();

        RelativeLayout.LayoutParams videoContainerLayoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        videoContainerLayoutParams.addRule(RelativeLayout.ABOVE, R.id.llInfo);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // The fresh full-width, wrap-content params object replaces the one that just got the
        // ABOVE rule, so that rule is added again below on the object now attached.
        videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT));

        infoLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.music_player_bg_bootom));

        videoContainerLayoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();
        videoContainerLayoutParams.addRule(RelativeLayout.ABOVE, R.id.llInfo);
        loadVideosFromDir(AppDirs.creationsDir.getAbsolutePath());
        videoInfoBundle = getIntent().getBundleExtra("video_info");
        if (videoList.size() > 0) {
            if (videoInfoBundle != null) {

                // From here, navigation, sharing and position saving work on videos, which is now
                // the same list object as videoList.
                videos = videoList;
                // video_index must be a position in the DATE_TAKEN-descending list built above; an
                // index past the end makes the get below throw.
                currentIndex = videoInfoBundle.getInt("video_index");
                videoPath = videos.get(currentIndex).path;
                // is_from_preview decides in onBackPressed whether HomeActivity is started before
                // finishing.
                isFromPreview = videoInfoBundle.getBoolean("is_from_preview");

            }
        } else {
            // Non-cancelable, so the button is the only way out. onCreate also skips
            // setupClickListeners in this case, so no surface callback is registered and no player
            // is built.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Video Not Found");
            builder.setMessage("No videos found on storage");
            builder.setPositiveButton("Go back", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isFromPreview = videoInfoBundle != null && videoInfoBundle.getBoolean("is_from_preview", false);

                    finish();

                }
            });
            builder.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            ratingDialog.onAccountPicked(intent);
        }
    }


    @Override
    public void onBackPressed() {

        if (bottomScrollView != null && bottomScrollView.getVisibility() != View.VISIBLE) {
            applyFullLayout();
            return;
        }

        // The range and null checks keep get() and getCurrentPosition() from failing on an empty
        // list or a missing player.
        if (videos != null && currentIndex < videos.size() && currentIndex >= 0 && mediaPlayer != null) {
            VideoTracker.saveTrack(MyCreationPlayer.this, mediaPlayer.getCurrentPosition(), videos.get(currentIndex).getId()
                    + "");
        }
        try {
            if (mediaPlayer != null) {
                // Release frees the player's native resources before the next screen starts. The
                // catch covers a player in a state where pause is not allowed.
                mediaPlayer.pause();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Setting the static flag stops a later surfaceCreated from preparing a new player while
        // the activity finishes; onCreate clears it again.
        isExiting = true;
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            try {
                Intent intent = new Intent(getApplicationContext(), MainUnityPlayerActivity.class);
                // NEW_TASK allows the start from the application context. CLEAR_TOP removes
                // activities above an existing instance of the target in its task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (MyApplication.getInstance().unityPlayerActivity != null) {
                MyApplication.getInstance().unityPlayerActivity.hideEditorLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // HomeActivity is started only when the screen was opened from a preview, and the same
        // flag is passed on to it.
        if (isFromPreview) {
            AppLog.logError("MediaPlayerErr", "isFromPriview");

            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("is_from_preview", true);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.ivIconBackFromMyCreation:
            case R.id.icBack:
                onBackPressed();
                break;
            case R.id.ivVideoShareWhatsApp:
                shareVideo(getResources().getString(R.string.whatsapp_package), this
                        .getResources().getString(R.string.whatsapp));
                break;
            case R.id.imgVideoShareFb:
                shareVideo(getResources().getString(R.string.facebook_package), this
                        .getResources().getString(R.string.facebook));
                break;
            case R.id.imgVideoShareInsta:
                shareVideo(getResources().getString(R.string.instagram_package), this
                        .getResources().getString(R.string.instagram));
                break;
            case R.id.ivVideoShareYoutube:
                shareVideo(getResources().getString(R.string.youtube_package), this
                        .getResources().getString(R.string.youtube));
                break;
            case R.id.ivVideoShareMore:
                try {
                    // Sets the mini icon to play when the player is paused, so it matches the
                    // player's state.
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        miniPlayPauseIcon.setImageResource(R.drawable.ic_icon_play);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                i = new Intent(Intent.ACTION_SEND);
                i.setType("video/*");
                i.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(videoPath)));
                startActivity(Intent.createChooser(i, getString(R.string.share_vdo)));
                break;
        }
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        playCurrentVideo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and again in every onResume, so the bars are hidden again
        // each time the activity returns.
        hideSystemUi();

        // Cleared so surfaceCreated may build a player; an earlier instance's onBackPressed leaves
        // it true.
        isExiting = false;
        super.onCreate(savedInstanceState);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

        StrictMode.setVmPolicy(builder.build());
        setContentView(R.layout.player_activity_video_player);
        try {
            MyApplication.getInstance().clearGalleryData();

            // Asks the media scanner to index the creations directory so that MediaStore has rows
            // for newly saved files. Releases before KitKat get a media-mounted broadcast instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //update mediastore
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(AppDirs.creationsDir);
                intent.setData(contentUri);
                sendBroadcast(intent);
            } else {
                //update mediastore
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + AppDirs.creationsDir)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resets application-wide ad and media flags each time this screen is created.
        MyApplication.isSplashAdLoaded = false;
        MyApplication.isRewardAdLoaded = false;
        MyApplication.isAppOpenAdShowing = false;
        MyApplication.mediaStatus = "";
        adContainer = findViewById(R.id.llAdContainer);
        loadBannerAd();

        findViews();
        setupPlayer();
        if (videoList.size() > 0) {
            setupClickListeners();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn;
            // isInteractive replaces the older isScreenOn from API 20 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                isScreenOn = powerManager.isInteractive();
            } else {
                isScreenOn = powerManager.isScreenOn();
            }

            if (!isScreenOn) {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    miniPlayPauseIcon.setImageResource(R.drawable.ic_icon_play);

                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        loadingView.setVisibility(View.GONE);

        surfaceView.setVisibility(View.VISIBLE);
        if (bottomScrollView.getVisibility() == View.VISIBLE) {
            applyFullLayout();
        } else {
            applySmallLayout();
        }
        mediaPlayer.start();
        // Registered here so that onCompletion restarts the clip after each play-through.
        mediaPlayer.setOnCompletionListener(this);
        playPauseButton.setImageResource(R.drawable.ic_icon_pause_white);
        playPauseButton.setVisibility(View.VISIBLE);
        // This new Handler on the main looper hides the overlay after 3000 ms. It is not the
        // shared handler, so onDestroy does not remove it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playPauseButton.setVisibility(View.GONE);
            }
        }, 3000);

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    /**
     * Created during construction on the main thread, so its runnables run on the UI thread;
     * onDestroy clears everything posted to it.
     */
    public Handler handler = new Handler();
    /**
     * While playing, updates the elapsed-time text once a second by reposting itself on
     * startTimeText. Once the player stops or is gone, it removes itself and stays stopped until
     * preparePlayer, togglePlayback or a seek-bar release posts it again.
     */
    public Runnable progressUpdater = new Runnable() {
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                int mediaPosition = mediaPlayer.getCurrentPosition();
                setTimeText(mediaPosition);
                startTimeText.postDelayed(progressUpdater, 1000);
            } else {
                startTimeText.removeCallbacks(progressUpdater);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
            if (miniPlayPauseIcon != null && miniPlayPauseIcon.getVisibility() == View.GONE) {
                miniPlayPauseIcon.setVisibility(View.VISIBLE);
            }

            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                miniPlayPauseIcon.setImageResource(R.drawable.ic_icon_play);
                playPauseButton.setImageResource(R.drawable.ic_icon_play);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!isExiting) {
            if (mediaPlayer == null) {
                preparePlayer();
                AppLog.logInfo("SURFACE_", "SURFACE_");
                mediaPlayer.setDisplay(surfaceView.getHolder());
            } else {
                mediaPlayer.setDisplay(surfaceView.getHolder());

            }

        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.setDisplay(null);

        }
    }

    /**
     * Looks up every view this activity uses. It must run before setupPlayer, setupClickListeners
     * and the player callbacks, which mostly use these fields without null checks.
     */
    public final void findViews() {
        videoContainer = findViewById(R.id.videoSurfaceContainer);
        infoLayout = findViewById(R.id.llInfo);
        centerLayout = findViewById(R.id.llCenter);
        rightLayout = findViewById(R.id.llRight);
        startTimeText = findViewById(R.id.tvVideoStartCounter);
        endTimeText = findViewById(R.id.tvVideoEndCounter);
        surfaceView = findViewById(R.id.videoSurface);
        loadingView = findViewById(R.id.loading);
        playPauseButton = findViewById(R.id.ibPlayPauseVideo);
        expandButton = findViewById(R.id.ibFullScreen);
        miniPlayPauseIcon = findViewById(R.id.ivPlayerPlayPause);
        progressSeekBar = findViewById(R.id.bottom_seekbar);

        prevButton = findViewById(R.id.ivPlayerPrev);
        nextButton = findViewById(R.id.ivPlayerNext);
        fullScreenToggle = findViewById(R.id.ivFullScreen);
        backButton = findViewById(R.id.icBack);
        backFromCreationIcon = findViewById(R.id.ivIconBackFromMyCreation);
        shareWhatsAppButton = findViewById(R.id.ivVideoShareWhatsApp);
        shareFacebookButton = findViewById(R.id.imgVideoShareFb);
        shareInstagramButton = findViewById(R.id.imgVideoShareInsta);
        shareYoutubeButton = findViewById(R.id.ivVideoShareYoutube);
        shareMoreButton = findViewById(R.id.ivVideoShareMore);
        bottomScrollView = findViewById(R.id.bottomView);
        badRadio = findViewById(R.id.rbBad);
        goodRadio = findViewById(R.id.rbGood);
        excellentRadio = findViewById(R.id.rbExcellent);
        shareButtonsLayout = findViewById(R.id.llShareBtns);

    }

    /**
     * Wires the buttons, seek bar, tap gestures, rating radios and the surface callback.
     * Registering the holder callback is what leads to surfaceCreated and the first preparePlayer,
     * so when onCreate skips this method no player is ever built.
     */
    public final void setupClickListeners() {

        shareWhatsAppButton.setOnClickListener(this);
        shareFacebookButton.setOnClickListener(this);
        shareInstagramButton.setOnClickListener(this);
        shareYoutubeButton.setOnClickListener(this);
        shareMoreButton.setOnClickListener(this);
        backFromCreationIcon.setOnClickListener(this);
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playNext();
            }
        });
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPrevious();
            }
        });

        fullScreenToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible bottomScrollView means the boxed layout is current, so this switches
                // to the other one, and back again on the next tap.
                if (bottomScrollView.getVisibility() == View.VISIBLE) {
                    applySmallLayout();
                } else {
                    applyFullLayout();
                }
            }
        });

        // Tapping the video toggles the play/pause overlay, and a shown overlay hides itself after
        // 3000 ms.
        surfaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playPauseButton.getVisibility() == View.VISIBLE) {
                    playPauseButton.setVisibility(View.GONE);
                } else {
                    playPauseButton.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playPauseButton.setVisibility(View.GONE);
                        }
                    }, 3000);
                }
            }
        });
        // Acts only in the boxed layout; applySmallLayout hides this button in the other layout.
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomScrollView.getVisibility() == View.VISIBLE) {
                    applySmallLayout();
                }
            }
        });

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last progress value seen, in 10 ms units, kept for the seek when the drag ends.
            public int lastProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // This also runs for setProgress calls from the updaters, not just for user drags,
                // and each call schedules seekBarUpdater.
                lastProgress = progress;

                scheduleSeekUpdate();
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // Removes pending thumb updates while the user drags, so they do not pull the
                // thumb away from the finger.
                handler.removeCallbacks(seekBarUpdater);

            }


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Seek bar progress is in units of 10 ms.
                mediaPlayer.seekTo(lastProgress * 10);
                // The seek above converts back to milliseconds: progress 1500 seeks to 15000 ms.
                // progressUpdater is then restarted to refresh the time text.
                progressSeekBar.setProgress(lastProgress);
                startTimeText.post(progressUpdater);


            }

        });

        // Tap-to-hide for the info bar works only when adContainer and rightLayout are both gone,
        // which is what applySmallLayout sets up.
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adContainer.getVisibility() == View.GONE && rightLayout.getVisibility() == View.GONE) {

                    // controlsVisible flips at tap time, but infoLayout's visibility changes only
                    // when the slide animation ends, so the bar stays drawn while it slides out.
                    // The seek bar, by contrast, disappears at once.
                    if (controlsVisible) {
                        controlsVisible = false;
                        progressSeekBar.setVisibility(View.GONE);
                        Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_bottom);
                        infoLayout.startAnimation(a);
                        a.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                infoLayout.setVisibility(View.GONE);

                            }
                        });
                    } else {
                        // On slide-in, the seek bar reappears together with the info bar when the
                        // animation ends.
                        controlsVisible = true;
                        Animation a = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_bottom);
                        infoLayout.startAnimation(a);
                        a.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                infoLayout.setVisibility(View.VISIBLE);
                                progressSeekBar.setVisibility(View.VISIBLE);

                            }
                        });
                    }


                }
            }

        });
        // The overlay button and the mini icon call twin toggles that differ only in which icon
        // they refresh first; both leave both icons matching the player.
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback(MyCreationPlayer.this, playPauseButton);
            }
        });
        miniPlayPauseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlaybackView(MyCreationPlayer.this, miniPlayPauseIcon);
            }
        });


        // From here on, surfaceCreated and surfaceDestroyed on this activity drive player creation
        // and display attachment.
        surfaceView.getHolder().addCallback(this);


        // Each rating radio acts as a button: on check it logs an event, opens the feedback dialog
        // at its level, then unchecks itself. Unchecking calls this listener again with isChecked
        // false, which does nothing.
        badRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    try {
                        MyApplication.getInstance().logAnalyticsEvent("tap_experience_share_bad", new Bundle());
                        // Level 1 for bad and 2 for good. The dialog is kept in ratingDialog so
                        // onActivityResult can reach it.
                        ratingDialog = FeedbackDialog.newInstance(1);
                        ratingDialog.show(getSupportFragmentManager(), "LanguageDialog");
                        badRadio.setChecked(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        goodRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    try {
                        MyApplication.getInstance().logAnalyticsEvent("tap_experience_share_good", new Bundle());
                        ratingDialog = FeedbackDialog.newInstance(2);
                        ratingDialog.show(getSupportFragmentManager(), "LanguageDialog");
                        goodRadio.setChecked(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        // Excellent skips the dialog and opens the app's store page directly.
        excellentRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MyApplication.getInstance().logAnalyticsEvent("tap_experience_share_excellent", new Bundle());
                    openPlayStore(MyCreationPlayer.this);
                    excellentRadio.setChecked(false);
                }
            }
        });
    }

    /**
     * Probes PackageManager: NameNotFoundException means the package is not installed, and any
     * found package counts as installed.
     */
    public final boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Fills ad_view_container with a banner or hides it, with checks in this order.
     * tag_beely_sub_active equal to "1" hides it, and so does a false isBannerAdDisplay or a
     * placement value of "off". Otherwise, bannerMethod "0" builds a new BannerAdManager for this
     * screen, and any other value reuses the application's shared banner view. Exceptions are
     * printed.
     */
    public void loadBannerAd() {
        try {
            adViewContainer = findViewById(R.id.ad_view_container);
            final String showFbAdInMyStory = PrefManager.create(MyCreationPlayer.this).getString("tag_beely_sub_active", "0");

            if (showFbAdInMyStory.equalsIgnoreCase("1")) {
                adViewContainer.setVisibility(View.GONE);
                return;
            }

            if (MyApplication.isBannerAdDisplay) {
                String adPlace = SlideshowPrefs.open(MyCreationPlayer.this).getString("tag_beely_story_banner_share_screen", "0");
                if (!adPlace.equalsIgnoreCase("off")) {
                    if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                        BannerAdManager bannerAdManager = new BannerAdManager(MyCreationPlayer.this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), adPlace);
                        View bannerView = bannerAdManager.getBannerView();

                        // A null banner leaves the container as it was. removeAllViews stops a
                        // second banner from stacking on an earlier one.
                        if (bannerView != null) {
                            adViewContainer.removeAllViews();
                            adViewContainer.addView(bannerView);
                        }
                    } else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                        View bannerView = MyApplication.getInstance().bannerAdView.getBannerView();

                        if (bannerView != null) {
                            adViewContainer.removeAllViews();
                            adViewContainer.addView(bannerView);
                        }
                    }
                } else {
                    adViewContainer.setVisibility(View.GONE);
                }
            } else {
                adViewContainer.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the current video's position, then advances with wrap-around. At the last index it
     * sets currentIndex to -1 and calls itself: -1 fails the range check so nothing is saved, and
     * -1 + 1 = 0 plays the first video. An empty list finishes the activity, and with one video,
     * next replays it.
     */
    public void playNext() {
        try {
            if (videos != null) {
                if (videos.size() == 0) {
                    finish();
                    return;
                } else if (currentIndex < videos.size() && currentIndex >= 0) {
                    playPauseButton.setImageResource(R.drawable.ic_icon_pause_white);
                    VideoTracker.saveTrack(MyCreationPlayer.this, mediaPlayer.getCurrentPosition(), videos.get(currentIndex).getId()
                            + "");
                }
            }
            if (currentIndex + 1 < videos.size()) {
                currentIndex++;
                playCurrentVideo();
            } else {
                currentIndex = -1;
                playNext();

            }
            // Shows pause, since the newly prepared video starts playing in onPrepared.
            miniPlayPauseIcon.setImageResource(R.drawable.ic_icon_pause_white);


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Mirror of playNext: it saves the position, steps back, and wraps from index 0 to the last
     * video, so with 5 videos index 0 goes to 4. An empty list finishes the activity.
     */
    public void playPrevious() {
        try {
            if (videos != null) {
                if (videos.size() == 0) {
                    finish();
                    return;
                } else if (currentIndex < videos.size() && currentIndex >= 0 && mediaPlayer != null) {
                    VideoTracker.saveTrack(MyCreationPlayer.this, mediaPlayer
                            .getCurrentPosition(), videos.get(currentIndex).getId() + "");
                }
            }
            if (currentIndex - 1 >= 0) {
                currentIndex--;
            } else {
                currentIndex = videos.size() - 1;
            }
            playCurrentVideo();
            miniPlayPauseIcon.setImageResource(R.drawable.ic_icon_pause_white);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Marks the video at currentIndex as playing in VideoTracker, points videoPath at it and
     * rebuilds the player; playback starts in onPrepared. currentIndex must be a valid position in
     * videos.
     */
    public final void playCurrentVideo() {

        long lVideoId = videos.get(currentIndex).getId();

        VideoTracker.setPlaying(MyCreationPlayer.this, true, lVideoId + "");

        videoPath = videos.get(currentIndex).getPath();
        preparePlayer();
    }

    /**
     * Pauses or starts the player. On start it restarts progressUpdater, then runs a seek bar
     * runnable right away, since runOnUiThread runs immediately on the UI thread. That runnable
     * reposts itself on handler every 100 ms while playing; after a pause it makes one last update
     * and stops. Both play icons are then refreshed from the player's state.
     */
    public final void togglePlayback(Context context, ImageButton btnPlayPause) {


        if (mediaPlayer != null) {


            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
                startTimeText.post(progressUpdater);
                MyCreationPlayer.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            handler.postDelayed(this, 100);
                        }
                        try {
                            if (progressSeekBar != null) {
                                // Position in 10 ms seek bar units, first truncated to whole
                                // seconds: 12345 ms gives 12 * 100 = 1200.
                                progressSeekBar.setProgress(mediaPlayer.getCurrentPosition() / 1000 * 100);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
            updatePlayButtonIcon(context, playPauseButton);
            updatePlayViewIcon(context, miniPlayPauseIcon);

        }
    }

    /**
     * Same flow as togglePlayback, triggered from the mini icon.
     */
    public final void togglePlaybackView(Context context, ImageView btnPlayPause) {

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
                startTimeText.post(progressUpdater);
                MyCreationPlayer.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            handler.postDelayed(this, 100);
                        }
                        try {
                            if (progressSeekBar != null) {
                                progressSeekBar.setProgress(mediaPlayer.getCurrentPosition() / 1000 * 100);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
            updatePlayViewIcon(context, miniPlayPauseIcon);
            updatePlayButtonIcon(context, playPauseButton);

        }
    }

    /**
     * Pause icon while playing, play icon otherwise; nothing changes when there is no player.
     */
    public final void updatePlayButtonIcon(Context context, ImageButton btnPlayPause) {
        if (mediaPlayer != null) {
            btnPlayPause.setImageResource(mediaPlayer.isPlaying() ? R.drawable.ic_icon_pause_white : R.drawable.ic_icon_play);
        }
    }

    public final void updatePlayViewIcon(Context context, ImageView btnPlayPause) {
        if (mediaPlayer != null) {
            btnPlayPause.setImageResource(mediaPlayer.isPlaying() ? R.drawable.ic_icon_pause_white : R.drawable.ic_icon_play);
        }
    }

    public static void openPlayStore(final Context context) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));

        rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(rateIntent);
        } catch (ActivityNotFoundException anf) {
            Toast.makeText(context, context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shares the file at videoPath with a fixed subject and text. A non-null packageName limits
     * the intent to that app if it is installed; otherwise a toast asks the user to install it and
     * nothing is sent. A null packageName leaves the choice open. Either way the intent is wrapped
     * in a chooser.
     */
    public void shareVideo(String packageName, String appname) {

        AppLog.logDebug("SHAREP", "path : " + videoPath + " p : " + packageName + " a : " + appname);

        try {
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                miniPlayPauseIcon.setImageResource(R.drawable.ic_icon_play);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        File video_file = new File(videoPath);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("video/*");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video_file));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(video_file));
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            if (isPackageInstalled(packageName, this)) {
                sharingIntent.setPackage(packageName);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.please_install) + " " + appname,
                        Toast.LENGTH_LONG).show();
                return;
            }
        }


        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_vdo)));
    }

    public final void setTimeText(int mediaPosition) {
        startTimeText.setText(formatDuration(mediaPosition) + "");
    }

    /**
     * Builds h.m.ss from milliseconds, with hours only when nonzero and minutes unpadded. 65000
     * gives "1.05", and 3725000 is 1 h 2 min 5 s, giving "1.2.05".
     */
    public String formatDuration(long duration) {
        int hours = (int) (duration / (1000 * 60 * 60));
        int minutes = (int) ((duration % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((duration % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        return (hours > 0 ? hours + "." : "") + minutes + "." + (seconds < 10 ? "0" + seconds : seconds + "");
    }

    /**
     * reset returns the player to idle before release. A null mediaPlayer is what the other
     * methods test for "no player", and a second call does nothing.
     */
    public final void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Replaces the player with a new one for videoPath and prepares it synchronously, so the UI
     * thread waits until the file is ready. On success it sets the total time, starts
     * progressUpdater and sizes the seek bar. Each caught failure attaches the display, shows a
     * toast (except for IOException) and finishes the activity.
     */
    public final void preparePlayer() {


        releasePlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this);

        loadingView.setVisibility(View.VISIBLE);

        try {
            AppLog.logDebug("VideoPlayer", Uri.parse(videoPath) + "");
            mediaPlayer.setDataSource(this, Uri.parse(videoPath));
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(this);

            long duration = mediaPlayer.getDuration();

            // Total time as zero-padded minutes.seconds with no hours part: 125000 ms gives
            // "02.05", and 3725000 ms gives "62.05".
            endTimeText.setText(String.format("%02d.%02d", TimeUnit.MILLISECONDS.toMinutes(duration),
                    TimeUnit.MILLISECONDS.toSeconds(duration) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))));
            startTimeText.post(progressUpdater);
            AppLog.logDebug("MAXTIME", "Val : " + mediaPlayer.getDuration() / 10);
            // The maximum is the duration in 10 ms units, so a 95000 ms clip gives 9500.
            progressSeekBar.setMax(mediaPlayer.getDuration() / 10);
            // Same whole-second truncation as the updaters; right after prepare the position is
            // normally 0, so the thumb starts at the left.
            progressSeekBar.setProgress(mediaPlayer.getCurrentPosition() / 1000 * 100);
        } catch (NullPointerException e) {
            AppLog.logInfo("EXCEPTION ", " NullPointerException " + e.getMessage());
            e.printStackTrace();
            mediaPlayer.setDisplay(surfaceView.getHolder());
            Toast.makeText(this, getString(R.string.cant_play_vdo), Toast.LENGTH_LONG).show();
            finish();

        } catch (IOException e) {
            e.printStackTrace();


            mediaPlayer.setDisplay(surfaceView.getHolder());

            finish();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mediaPlayer.setDisplay(surfaceView.getHolder());
            Toast.makeText(this, getString(R.string.cant_play_vdo), Toast.LENGTH_LONG).show();
            finish();

        } catch (SecurityException e) {
            e.printStackTrace();
            mediaPlayer.setDisplay(surfaceView.getHolder());
            Toast.makeText(this, getString(R.string.cant_play_vdo), Toast.LENGTH_LONG).show();
            finish();


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            mediaPlayer.setDisplay(surfaceView.getHolder());
            Toast.makeText(this, getString(R.string.cant_play_vdo), Toast.LENGTH_LONG).show();
            finish();


        }


        try {
            // Also reached after a caught failure, because finish() returns normally; the display
            // and pause icon are set either way.
            mediaPlayer.setDisplay(surfaceView.getHolder());
            playPauseButton.setImageResource(R.drawable.ic_icon_pause_white);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts seekBarUpdater on handler 100 ms ahead; each call adds another post.
     */
    public void scheduleSeekUpdate() {
        handler.postDelayed(seekBarUpdater, 100);
    }

    /**
     * While playing, moves the thumb to the current position every 100 ms, and stops reposting
     * once playback pauses. onStartTrackingTouch removes it during drags.
     */
    public Runnable seekBarUpdater = new Runnable() {
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {

                progressSeekBar.setProgress(mediaPlayer.getCurrentPosition() / 1000 * 100);
                handler.postDelayed(seekBarUpdater, 100);
            }
        }
    };

    /**
     * Hides the status and navigation bars. API 12 to 18 use only the plain flags, where a touch
     * brings the bars back. API 19 and later add IMMERSIVE_STICKY, so a swipe shows the bars only
     * briefly before they hide again. Failures are printed and ignored.
     */
    public void hideSystemUi() {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                View v = this.getWindow().getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View decorView = getWindow().getDecorView();
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
