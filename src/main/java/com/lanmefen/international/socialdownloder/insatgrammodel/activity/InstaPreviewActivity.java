/*
 * Shows one saved post's media in a swipeable pager and lets the user act on whichever item is on
 * screen: delete the whole post, copy its caption, set an image as wallpaper, share it, repost it
 * to the Instagram app, open the author's profile, or pass it to the trimming or cropping screen.
 * onCreate decodes a list of posts from a JSON intent extra, picks one, fills the views and wires
 * every click listener. The listeners read the static currentPost and the pager's current index
 * when clicked, so they always act on the visible item. Playback position is kept across pause and
 * resume through static views held by InstaPagerAdapter.
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.activity;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import androidx.core.app.ShareCompat;

import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.instagram.adapter.InstaPagerAdapter;
import app.media.AppLog;
import app.media.ImageShare;
import app.media.SlideshowPrefs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.instagram.database.PostDatabaseHelper;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelPosts;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelMedia;
import com.lanmefen.international.socialdownloder.insatgrammodel.support.MediaScanner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.SampleCropingActivity;
import com.lanmefen.international.trimer_international.activity.VideoTrimActivityByTimeInter;
import com.r15.provideomaker.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class InstaPreviewActivity extends AppCompatActivity {

    public TextView userNameView;

    public TextView captionView;
    public TextView editMediaButton;
    public ImageView copyButton;
    public ImageView wallpaperButton;
    /**
     * Tracks the caption toggle. It starts false, so the first tap on the caption expands it.
     */
    public boolean captionExpanded = false;
    /**
     * Assigned only when a delete is confirmed, and closed again right after the single DELETE
     * statement.
     */
    public SQLiteDatabase database;
    /**
     * Index of the media item inside the chosen post that the pager opens on, read from the
     * "imgpos" extra.
     */
    public int startPosition;
    public ImageView userProfileImage;
    public ImageView deleteButton;
    public ImageView shareButton;
    public ImageView repostButton;
    public ViewPager mediaPager;
    public DotsIndicator dotsIndicator;
    public ImageView backButton;
    public ArrayList<ModelPosts> posts = new ArrayList<>();
    /**
     * Static, so it outlives this instance and is shared with any code that reads it. Every
     * listener below reads it at click time instead of keeping its own copy.
     */
    public static ModelPosts currentPost;
    /**
     * Used as the context for the delete dialog. onDestroy clears it only while it still points at
     * this instance, so a newer instance's reference is kept.
     */
    public static Context currentActivity;
    public FrameLayout adContainer;
    /**
     * Playback position in milliseconds, saved by pauseVideo and restored by resumeVideo.
     */
    public int savedVideoPosition;

    /**
     * Runs a chain of checks in a fixed order, and the first one that fails hides the container.
     * Any exception is caught and only printed, so an ad failure never stops onCreate from
     * finishing.
     */
    public void loadBannerAd() {
        try {
            adContainer = findViewById(R.id.ad_view_container);
            // When the stored flag equals "1", no banner is shown at all.
            if (PrefManager.create(this).getString("tag_beely_sub_active","0").equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
                return;
            }

            if (!MyApplication.isBannerAdDisplay) {
                adContainer.setVisibility(View.GONE);
                return;
            }

            // The tag defaults to "0" when nothing is stored. Only the value "off" disables the
            // banner, and the tag is passed on to the ad manager.
            String adTag = SlideshowPrefs.open(this).getString("tag_beely_story_banner_insta_video_view_screen", "0");
            if (adTag.equalsIgnoreCase("off")) {
                adContainer.setVisibility(View.GONE);
                return;
            }

            // With method "0", a new banner manager is built for this screen. Any other value
            // reuses the application-wide banner view.
            if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                BannerAdManager adptiveBannerAd = new BannerAdManager(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), adTag);
                View adView = adptiveBannerAd.getBannerView();
                // A null view leaves the container visible but empty.
                if (adView == null) {
                    return;
                }
                // Old children are removed first so repeated calls never stack more than one
                // banner.
                adContainer.removeAllViews();
                adContainer.addView(adView);

            } else {
                if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                    return;
                }
                // Takes the banner from the shared instance held by the application, not from a
                // new one.
                View adLayout_b = MyApplication.getInstance().bannerAdView.getBannerView();
                if (adLayout_b == null)
                    return;
                adContainer.removeAllViews();
                adContainer.addView(adLayout_b);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insta_preview);

        currentActivity = this;

        loadBannerAd();

        // "pos" selects the post in the decoded list and "imgpos" the media item within it, both
        // defaulting to 0.
        int position = getIntent().getIntExtra("pos", 0);
        startPosition = getIntent().getIntExtra("imgpos", 0);
        String array = getIntent().getStringExtra("array");
        AppLog.logDebug("SSSFFF", ">>>"+array);
        // The "array" extra must hold a JSON list with more than pos entries. If it is missing,
        // Gson returns null and the next line throws.
        posts = new Gson().fromJson(array, new TypeToken<ArrayList<ModelPosts>>() {
        }.getType());
        currentPost = posts.get(position);

        backButton = findViewById(R.id.imgBack);
        // Raises the back button above its sibling views so the pager cannot draw over it.
        backButton.bringToFront();

        mediaPager = findViewById(R.id.vwViewPager);
        dotsIndicator = findViewById(R.id.indicator);
        userProfileImage = findViewById(R.id.ivUserProfile);
        deleteButton = findViewById(R.id.ivDelete);
        copyButton = findViewById(R.id.imgCopy);
        wallpaperButton = findViewById(R.id.imgSetWallpaper);
        shareButton = findViewById(R.id.ivShare);
        userNameView = findViewById(R.id.tvUserName);
        captionView = findViewById(R.id.tvCaption);
        editMediaButton = findViewById(R.id.txtUseVideo);
        repostButton = findViewById(R.id.ivRepostInsta);

        // The adapter must be set before setCurrentItem, or the start index has no pages to apply
        // to. ViewPager clamps an out-of-range index to the valid range.
        mediaPager.setAdapter(new InstaPagerAdapter(MyApplication.getAppContext(), currentPost.getMediaList()));
        mediaPager.setCurrentItem(startPosition);

        dotsIndicator.setViewPager(mediaPager);
        // Dots are only useful for posts with several items. A single-item post hides them.
        if (currentPost.getMediaList().size() == 1)
            dotsIndicator.setVisibility(View.GONE);
        else
            dotsIndicator.setVisibility(View.VISIBLE);

        Glide.with(this)
                .load(currentPost.getProfilePicUrl())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(1000)))
                .into(userProfileImage);
        userNameView.setText(currentPost.getUsername());

        captionView.setText(currentPost.getCaption());

        captionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Si la descripcion no esta expandida, expandir
                if (!captionExpanded) {
                    // Expanding removes the line limit and the ellipsis. Collapsing goes back to
                    // three lines ending in an ellipsis.
                    captionView.setMaxLines(Integer.MAX_VALUE);
                    captionView.setEllipsize(null);
                    captionExpanded = true;
                }
                // Si esta expandida, reducir
                else {
                    captionView.setMaxLines(3);
                    captionView.setEllipsize(TextUtils.TruncateAt.END);
                    captionExpanded = false;
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder aBuilder = new AlertDialog.Builder(currentActivity);
                aBuilder.setTitle(R.string.delete_post_title);
                aBuilder.setMessage(getResources().getString(R.string.delete_post));
                aBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // A fresh helper opens the database for writing. The id is bound as a
                        // string argument, and the connection is closed before any file work
                        // starts.
                        database = new PostDatabaseHelper(MyApplication.getAppContext()).getWritableDatabase();
                        database.execSQL("DELETE FROM posts WHERE id = ?", new Object[]{String.valueOf(currentPost.getId())});
                        database.close();
                        // Each media item may have both a file and a thumbnail. A path is skipped
                        // when it is null or empty. The result of delete is ignored, and each
                        // deleted path is handed to MediaScanner afterwards.
                        for (int j = 0; j < currentPost.getMediaList().size(); j++) {
                            if (currentPost.getMediaList().get(j).getFilePath() != null) {
                                if (!currentPost.getMediaList().get(j).getFilePath().equals("")) {
                                    File mediaFile = new File(currentPost.getMediaList().get(j).getFilePath());
                                    mediaFile.delete();
                                    new MediaScanner(InstaPreviewActivity.this, new File(currentPost.getMediaList().get(j).getFilePath()));
                                }
                            }
                            if (currentPost.getMediaList().get(j).getThumbnailPath() != null) {
                                if (!currentPost.getMediaList().get(j).getThumbnailPath().equals("")) {
                                    File thumbFile = new File(currentPost.getMediaList().get(j).getThumbnailPath());
                                    thumbFile.delete();
                                    new MediaScanner(InstaPreviewActivity.this, new File(currentPost.getMediaList().get(j).getThumbnailPath()));
                                }
                            }
                        }
                        Toast.makeText(InstaPreviewActivity.this, getString(R.string.files_deleted), Toast.LENGTH_SHORT).show();
                        // Once the post is gone, the screen closes itself instead of showing
                        // deleted media.
                        InstaPreviewActivity.this.onBackPressed();
                    }
                });
                aBuilder.setNegativeButton(getString(R.string.no), null);
                aBuilder.show();
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) MyApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip gets an empty label. Only the caption text matters.
                ClipData clip = ClipData.newPlainText("", currentPost.getCaption());
                // A missing clipboard service raises NullPointerException here instead of failing
                // silently.
                Objects.requireNonNull(clipboard).setPrimaryClip(clip);
                Toast.makeText(InstaPreviewActivity.this, getString(R.string.caption_copied), Toast.LENGTH_SHORT).show();
            }
        });

        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Videos only show a toast. The dialog is offered only for image items.
                if (currentPost.getMediaList().get(mediaPager.getCurrentItem()).isVideo()) {
                    Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.set_video_wallpaper), Toast.LENGTH_SHORT).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(InstaPreviewActivity.this, R.style.AppAlertDialog);
                    builder.setTitle(R.string.set_wallpaper_title);
                    builder.setMessage(getResources().getString(R.string.set_wallpaper));
                    builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The bitmap is decoded before the existence check, but it is only
                            // used in the branch where the file exists.
                            File file = new File(currentPost.getMediaList().get(mediaPager.getCurrentItem()).getFilePath());
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(MyApplication.getAppContext());
                            if (file.exists()) {
                                try {
                                    // An IOException from the wallpaper service ends in the
                                    // failure toast, not a crash.
                                    myWallpaperManager.setBitmap(bitmap);
                                    Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.wallpaper_changed), Toast.LENGTH_SHORT).show();
                                } catch (IOException e) {
                                    Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.wallpaper_change_failed), Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.setNegativeButton(getString(R.string.no), null);
                    builder.show();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                File file = new File(currentPost.getMediaList().get(mediaPager.getCurrentItem()).getFilePath());
                if (file.exists()) {

                    // The lowercased path is matched against the listed suffixes; only ".mp4"
                    // includes the dot. For example, "clip.MOV" becomes "clip.mov", ends with
                    // "mov" and takes the video path. Gif files take this branch too.
                    if(file.getAbsolutePath().toLowerCase().endsWith(".mp4") || file.getAbsolutePath().toLowerCase().endsWith("mkv") || file.getAbsolutePath().toLowerCase().endsWith("mov") || file.getAbsolutePath().toLowerCase().endsWith("gif") || file.getAbsolutePath().toLowerCase().endsWith("3gp") || file.getAbsolutePath().toLowerCase().endsWith("avi") || file.getAbsolutePath().toLowerCase().endsWith("flv")){

                        // The authority is the package name plus ".provider", which must match a
                        // FileProvider declared by the app, or getUriForFile throws.
                        Uri uri = FileProvider.getUriForFile(
                                MyApplication.getAppContext(),
                                MyApplication.getAppContext().getPackageName() + ".provider",
                                file);

                        ShareCompat.IntentBuilder shareBuilder = ShareCompat.IntentBuilder.from(InstaPreviewActivity.this);
                        shareBuilder.setStream(uri);
                        // Builds an ACTION_SEND intent with the stream, a MIME type taken from the
                        // content resolver, and a read grant so the receiving app can open the
                        // content URI.
                        startActivity(shareBuilder.getIntent().setAction(Intent.ACTION_SEND).setDataAndType(uri, getContentResolver().getType(uri))
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
                    }
                    else
                        new ImageShare(InstaPreviewActivity.this, file.getAbsolutePath(), 1);

                } else {
                    // A missing file only shows a toast. Nothing is shared.
                    Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.file_not_exist), Toast.LENGTH_SHORT).show();
                }

            }
        });


        repostButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                File file = new File(currentPost.getMediaList().get(mediaPager.getCurrentItem()).getFilePath());
                if (!file.exists()) {
                    return;
                }

                Uri uri = FileProvider.getUriForFile(
                        MyApplication.getAppContext(),
                        MyApplication.getAppContext().getPackageName() + ".provider",
                        file);
                String mediaType = !file.getAbsolutePath().toLowerCase().endsWith(".mp4") && !file.getAbsolutePath().toLowerCase().endsWith("mkv") && !file.getAbsolutePath().toLowerCase().endsWith("mov") && !file.getAbsolutePath().toLowerCase().endsWith("gif") && !file.getAbsolutePath().toLowerCase().endsWith("3gp") && !file.getAbsolutePath().toLowerCase().endsWith("avi") && !file.getAbsolutePath().toLowerCase().endsWith("flv") ? "image" : "video";
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    // This URI uses the bare package name as its authority, so a provider with
                    // exactly that authority must exist.
                    Uri photoURI = FileProvider.getUriForFile(InstaPreviewActivity.this, new StringBuffer().append(InstaPreviewActivity.this.getPackageName()).toString(), file);
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType(mediaType + "/*");
                        // Limiting the intent to the Instagram package means that if the app is
                        // absent, ActivityNotFoundException is thrown. It is caught below and
                        // shown as a toast.
                        shareIntent.setPackage("com.instagram.android");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        InstaPreviewActivity.this.startActivity(shareIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(InstaPreviewActivity.this, R.string.instagram_not_found_msg, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Uri photoURI2 = Uri.parse(new StringBuffer().append("file://").append(file.getAbsolutePath()).toString());
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType(mediaType + "/*");
                        shareIntent.setPackage("com.instagram.android");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI2);
                        InstaPreviewActivity.this.startActivity(shareIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(InstaPreviewActivity.this, R.string.instagram_not_found_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        userProfileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = currentPost.getUsername();
                // The "_u/" form is opened inside the Instagram app first. If the app is missing,
                // the catch opens the plain profile URL with any handler for it.
                Uri uri = Uri.parse("http://instagram.com/_u/" + userName);
                Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

                likeIng.setPackage("com.instagram.android");

                try {
                    startActivity(likeIng);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://instagram.com/" + currentPost.getUsername())));
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                InstaPreviewActivity.this.onBackPressed();
            }
        });



        editMediaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The item chosen is the one visible at the time of the click, not the one the
                // screen opened on.
                if (currentPost.getMediaList().get(mediaPager.getCurrentItem()).isVideo()) {

                    // Records where the editing flow started before the trimmer is launched.
                    MyApplication.videoCreateSource = "insta_video_editing";

                    try {

                        MyApplication.isSongListLoaded = true;
                        // Opening the file with MediaMetadataRetriever checks that it can be read.
                        // An unreadable file throws, which the outer catch turns into the "Video
                        // Not Supported!" toast. The retriever is always released in the finally
                        // block.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(InstaPreviewActivity.this, Uri.parse(currentPost.getMediaList().get(mediaPager.getCurrentItem()).getFilePath()));
                        } finally {
                            retriever.release();
                        }

                        // This value is passed to the trimmer as the "Time" extra.
                        int maxCorpDuration = 30;

                        Intent rIntent=new Intent(InstaPreviewActivity.this,VideoTrimActivityByTimeInter.class);
                        rIntent.putExtra("SelectedVideoUri",currentPost.getMediaList().get(mediaPager.getCurrentItem()).getFilePath());
                        rIntent.putExtra("Time",maxCorpDuration);
                        rIntent.putExtra("isFromInsta","");
                        startActivity(rIntent);
                        // After starting the editor, this screen closes, and so do the activity
                        // tracked by the application and the home activity, when each is non-null.
                        InstaPreviewActivity.this.finish();
                        if(MyApplication.getCurrentActivity()!=null)
                            MyApplication.getCurrentActivity().finish();

                        if(MyApplication.homeActivity!=null)
                            MyApplication.homeActivity.finish();
                    } catch (Exception e) {
                        Toast.makeText(InstaPreviewActivity.this, "Video Not Supported!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        MyApplication.videoCreateSource = "insta_image_editing";
                        MyApplication.isSongListLoaded = true;
                        // Sets the selection limit to 6 before the crop screen opens.
                        MyApplication.maxSelectionCount = 6;

                        Intent startcrop = new Intent(InstaPreviewActivity.this, SampleCropingActivity.class);
                        startcrop.putExtra("path", currentPost.getMediaList().get(mediaPager.getCurrentItem()).getFilePath());
                        startcrop.putExtra("seq", "0");
                        startcrop.putExtra("hw", new int[]{1280, 720});
                        startcrop.putExtra("isFromInsta","");
                        startActivity(startcrop);
                        InstaPreviewActivity.this.finish();
                        if(MyApplication.getCurrentActivity()!=null)
                            MyApplication.getCurrentActivity().finish();

                        if(MyApplication.homeActivity!=null)
                            MyApplication.homeActivity.finish();
                    } catch (Exception e) {

                        // A failure here is only printed. The user sees no message.
                        e.printStackTrace();
                    }
                }

            }
        });

        // The label is set once, from the item shown when the screen is created. Nothing here
        // updates it when the user swipes.
        if (currentPost.getMediaList().get(mediaPager.getCurrentItem()).isVideo()) {
            editMediaButton.setText("Edit Video");
        } else {
            editMediaButton.setText("Create Video");
        }
    }

    /**
     * Saves the position before pausing so resumeVideo can seek back to it. It reads
     * InstaPagerAdapter.videoView directly, so the caller must first check that it is non-null.
     */
    public final void pauseVideo() {
        savedVideoPosition = InstaPagerAdapter.videoView.getCurrentPosition();
        InstaPagerAdapter.videoView.pause();
        InstaPagerAdapter.playButton.setImageResource(R.drawable.vdo_pause);
    }

    /**
     * Seeks to the saved position and then starts playback. The button image is set to the same
     * drawable as in pauseVideo.
     */
    public final void resumeVideo() {
        InstaPagerAdapter.videoView.seekTo(savedVideoPosition);
        InstaPagerAdapter.videoView.start();
        InstaPagerAdapter.playButton.setImageResource(R.drawable.vdo_pause);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The static video view is null when no video page has been created, and then there is
        // nothing to pause.
        if (InstaPagerAdapter.videoView != null) {
            pauseVideo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same null check as onPause. Playback resumes from savedVideoPosition only when a video
        // view exists.
        if (InstaPagerAdapter.videoView != null) {
            resumeVideo();
        }
    }

    @Override
    public void onDestroy() {
        // The comparison keeps a newer instance's reference in place if this instance is destroyed
        // later.
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }
}
