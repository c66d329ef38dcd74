/*
 * Shows local status media in a horizontally scrolling list that starts at the item the caller
 * picked, and lets the user save, delete, send, share or edit the item in view. onCreate loads the
 * banner, binds views, reads the intent and list, and then wires the buttons. The scroll listener
 * keeps position and videoFile pointed at the item in view and refreshes the saved state, and the
 * button handlers read that state when tapped. Saved state comes from a name match in a keeper
 * folder on external storage and is held in isDownloaded and savedPath. The static videoList is
 * shared with the caller and must be filled before launch.
 */
package com.lanmefen.international.socialdownloder.wtsappmodel.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.videos.adapter.VideoPagerAdapter;
import app.creations.util.FileUtils;
import com.lanmefen.international.all_my_creation.model.WTSImageModel;
import app.videos.util.MediaShareHelper;
import app.media.AppLog;
import app.media.ImageShare;
import app.media.SlideshowPrefs;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.SampleCropingActivity;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.socialdownloder.wtsappmodel.fragments.FragmentWhtsappSaved;
import com.lanmefen.international.socialdownloder.wtsappmodel.fragments.WhtsappImageFragment;
import com.lanmefen.international.trimer_international.activity.VideoTrimActivityByTimeInter;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class WtsappVideoPlayerActivity extends AppCompatActivity {

    /**
     * Launch intent kept from setupViews. Its extras give the file path, the start index and the
     * isFromHome and isDownload flags.
     */
    public Intent intent;
    /**
     * Item currently shown. It is set from the pos extra, replaced from videoList whenever the
     * list scrolls, and read by every button handler.
     */
    public File videoFile;
    /**
     * Static list the pager adapter displays. Callers fill it before starting this screen, and the
     * position extra must index into it.
     */
    public static ArrayList<WTSImageModel> videoList = new ArrayList<>();
    public Toolbar toolbar;
    public ImageView delete;
    public TextView txtDelete;
    public ImageView setStatus, imgShare;
    public RecyclerView videoRecycler;
    /**
     * Index in videoList of the item in view. It starts from the position extra, is updated on
     * scroll, and is returned as pos when a delete finishes the screen.
     */
    public int position = 0;
    public ImageView imgBackPress;
    /**
     * Absolute path of the keeper folder file whose name matches videoFile. It is assigned only
     * when a match is found.
     */
    public String savedPath;
    /**
     * True when videoFile has a saved copy or the screen was opened with isDownload. It decides
     * whether the first button saves or deletes.
     */
    public boolean isDownloaded = false;
    /**
     * Set only when the screen is launched with isDownload. Delete then removes videoFile itself
     * instead of the file at savedPath.
     */
    public boolean isDownloadRequest = false;
    /**
     * Set when the intent carries isFromHome. Back then opens the home screen, and a delete goes
     * back instead of returning a result.
     */
    public boolean isFromHome = false;
    public TextView txtUseVideo;
    public FrameLayout adContainer;


    /**
     * Order matters: the views must be bound before setupViews reads them, and setupViews sets
     * videoFile, which the click handlers read on every tap.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wtssapp_video_player);
        loadBannerAd();
        bindViews();
        setupViews();
        setClickListeners();

    }

    /**
     * Wires the four action buttons. Each reads videoFile at tap time, so every button acts on
     * whatever item the list has scrolled to.
     */
    public final void setClickListeners() {
        // Saves the status when it is not saved yet, otherwise asks to delete the saved copy
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!isDownloaded) {
                        // Copies the shown file into the save folder; the button switches to its
                        // delete look once the copy is found there.
                        FileUtils copier = new FileUtils(WtsappVideoPlayerActivity.this);
                        copier.copy(new File(videoFile.getAbsolutePath()));
                        // Lists the keeper folder to find where the copy landed. A name match sets
                        // savedPath and isDownloaded.
                        String ROOT = Environment.getExternalStorageDirectory().toString() + "/Vidora Video Status/Vidora Status Saver";
                        File dir = new File(ROOT);
                        File[] savedFiles = dir.listFiles();

                        for (int i = 0; savedFiles != null && i < savedFiles.length; i++) {
                            if (savedFiles[i].getName().equals(videoFile.getName())) {
                                savedPath = savedFiles[i].getAbsolutePath();
                                isDownloaded = true;
                                break;
                            }
                            // Runs for every entry that does not match, so the flag ends true only
                            // when the loop breaks on a match. For example, with entries a.mp4
                            // then b.mp4 and videoFile b.mp4, the flag is set false on a and then
                            // true on b.
                            isDownloaded = false;
                        }
                        if (isDownloaded) {
                            delete.setImageResource(R.drawable.ic_delete);
                            delete.setTag(R.drawable.ic_delete);
                            Toast.makeText(WtsappVideoPlayerActivity.this, R.string.downlod_success, Toast.LENGTH_SHORT).show();
                            txtDelete.setText(WtsappVideoPlayerActivity.this.getResources().getString(R.string.del_btn));
                        }

                    } else {
                        // The item is already saved, so the user is asked to confirm before it is
                        // deleted. The dialog uses the app's alert style.
                        androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(WtsappVideoPlayerActivity.this, R.style.AppAlertDialogWa);
                        dialog.setTitle(R.string.deletetitle);
                        dialog.setMessage(WtsappVideoPlayerActivity.this.getResources().getString(videoFile.getName().toLowerCase().matches(".*(mp4|mkv|mov|gif|3gp|avi|flv)") ? R.string.deleteMessage_vdo : R.string.deleteMessage));
                        dialog.setPositiveButton(getString(R.string.delete_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // A download-request launch shows the saved copy itself, so
                                    // that file is deleted directly. Otherwise the keeper folder
                                    // copy at savedPath is removed and the original is kept.
                                    deleteVideo(isDownloadRequest ? videoFile : new File(savedPath));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        dialog.setNegativeButton(getString(R.string.cancel_btn), null);
                        dialog.show();
                    }

                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        setStatus.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // From Android N on, file URIs cannot be handed to other apps, so a FileProvider
                // content URI with read permission granted is used. Older versions send a plain
                // file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + "", videoFile);
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType(videoFile.getName().toLowerCase().matches(".*(mp4|mkv|mov|gif|3gp|avi|flv)") ? "video/*" : "image/*");
                        // The intent is limited to a single target package. If no activity handles
                        // it, ActivityNotFoundException shows the not-found toast.
                        intent.setPackage("com.whatsapp");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.wa_not_found_msg, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Uri uri = Uri.parse("file://" + videoFile.getAbsolutePath());
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType(videoFile.getName().toLowerCase().matches(".*(mp4|mkv|mov|gif|3gp|avi|flv)") ? "video/*" : "image/*");
                        intent.setPackage("com.whatsapp");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.wa_not_found_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the file no longer exists on disk, only a toast is shown.
                if (!videoFile.exists()) {
                    Toast.makeText(WtsappVideoPlayerActivity.this, R.string.no_video_available, Toast.LENGTH_SHORT).show();
                } else {
                    if (!videoFile.getAbsolutePath().toLowerCase().endsWith(".mp4")
                            && !videoFile.getAbsolutePath().toLowerCase().endsWith("mkv")
                            && !videoFile.getAbsolutePath().toLowerCase().endsWith("mov")
                            && !videoFile.getAbsolutePath().toLowerCase().endsWith("gif")
                            && !videoFile.getAbsolutePath().toLowerCase().endsWith("3gp")
                            && !videoFile.getAbsolutePath().toLowerCase().endsWith("avi")
                            && !videoFile.getAbsolutePath().toLowerCase().endsWith("flv")) {
                        new ImageShare(WtsappVideoPlayerActivity.this, videoFile.getAbsolutePath(), 1);

                    } else {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType((videoFile.getAbsolutePath().toLowerCase().endsWith(".mp4")
                                || videoFile.getAbsolutePath().toLowerCase().endsWith("mkv")
                                || videoFile.getAbsolutePath().toLowerCase().endsWith("mov")
                                || videoFile.getAbsolutePath().toLowerCase().endsWith("gif")
                                || videoFile.getAbsolutePath().toLowerCase().endsWith("3gp")
                                || videoFile.getAbsolutePath().toLowerCase().endsWith("avi")
                                || videoFile.getAbsolutePath().toLowerCase().endsWith("flv")) ? "video/*" : "image/*");

                        // Adds a share message followed by a store link built from the package
                        // name, sent alongside the file stream.
                        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                        // Uses the same FileProvider authority as the send button, so both need a
                        // provider registered under the package name.
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(WtsappVideoPlayerActivity.this, getPackageName() + "", new File(videoFile.getAbsolutePath())));

                        startActivity(Intent.createChooser(share, getString(R.string.share_img)));
                    }

                }
            }

        });

        txtUseVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Files with a listed video extension go to the trimmer with Time set to 30.
                // Anything else goes to cropping, with the selection limit set to 6.
                if (videoFile.getAbsolutePath().toLowerCase().endsWith(".mp4")
                        || videoFile.getAbsolutePath().toLowerCase().endsWith("mkv")
                        || videoFile.getAbsolutePath().toLowerCase().endsWith("mov")
                        || videoFile.getAbsolutePath().toLowerCase().endsWith("gif")
                        || videoFile.getAbsolutePath().toLowerCase().endsWith("3gp")
                        || videoFile.getAbsolutePath().toLowerCase().endsWith("avi")
                        || videoFile.getAbsolutePath().toLowerCase().endsWith("flv")) {


                    // The global fields set in each branch differ between the video path and the
                    // image path and are left set for the screens that follow.
                    MyApplication.videoCreateSource = "Whatsapp_video_editing";
                    try {

                        MyApplication.isSongListLoaded = true;
                        // Opening the file with MediaMetadataRetriever acts as a check. If it
                        // throws, the trimmer is not started and the unsupported-video toast shows
                        // instead.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        try {
                            retriever.setDataSource(WtsappVideoPlayerActivity.this, Uri.parse(videoFile.getAbsolutePath()));
                        } finally {
                            retriever.release();
                        }
                        Intent intent = new Intent(WtsappVideoPlayerActivity.this, VideoTrimActivityByTimeInter.class);
                        intent.putExtra("SelectedVideoUri", videoFile.getAbsolutePath());
                        intent.putExtra("Time", 30);
                        intent.putExtra("isFromWa", "");
                        startActivity(intent);
                        // Finishes this screen, then the activity MyApplication reports as
                        // current, then the stored home activity, if either is set.
                        finish();

                        if (MyApplication.getCurrentActivity() != null) {
                            MyApplication.getCurrentActivity().finish();
                        }
                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.finish();
                        }
                    } catch (Exception e) {
                        Toast.makeText(WtsappVideoPlayerActivity.this, "Video Not Supported!", Toast.LENGTH_SHORT).show();
                    }

                } else {


                    MyApplication.videoCreateSource = "Whatsapp_image_editing";
                    try {
                        MyApplication.isSongListLoaded = true;
                        MyApplication.maxSelectionCount = 6;

                        Intent cropIntent = new Intent(WtsappVideoPlayerActivity.this, SampleCropingActivity.class);
                        cropIntent.putExtra("path", videoFile.getAbsolutePath());
                        cropIntent.putExtra("seq", "0");
                        cropIntent.putExtra("hw", new int[]{1280, 720});
                        cropIntent.putExtra("isFromWa", "");
                        startActivity(cropIntent);
                        finish();

                        if (MyApplication.getCurrentActivity() != null) {
                            MyApplication.getCurrentActivity().finish();
                        }
                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.finish();
                        }

                    } catch (Exception e) {
                        // Failures on the image path are only logged, unlike the video path, which
                        // shows a toast.
                        e.printStackTrace();
                    }

                }


            }
        });
    }

    /**
     * Looks up the views the other methods use. The ad container is looked up separately in
     * loadBannerAd, which runs before this.
     */
    public final void bindViews() {
        toolbar = findViewById(R.id.toolbarvideoplayer);
        delete = findViewById(R.id.imgDelete);
        txtDelete = findViewById(R.id.txtDelete);
        setStatus = findViewById(R.id.imgSetStatus);
        imgShare = findViewById(R.id.imgShareStatus);
        videoRecycler = findViewById(R.id.recyclerViewVideo);
        imgBackPress = findViewById(R.id.imgBack);
        txtUseVideo = findViewById(R.id.txtUseVideo);


    }

    /**
     * Sets the first button's look from whether the keeper folder holds a file with exactly
     * videoFile's name, creating the folder first if it is absent. An empty folder goes straight
     * to the download look without scanning.
     */
    public final void updateDeleteState() {

        String ROOT = Environment.getExternalStorageDirectory().toString() + "/Vidora Video Status/Vidora Status Saver";

        File dir = new File(ROOT);

        if (!dir.exists())
            dir.mkdirs();

        File[] savedFiles = dir.listFiles();

        if (savedFiles != null && savedFiles.length > 0) {

            for (int i = 0; i < savedFiles.length; i++) {
                if (savedFiles[i].getName().equals(videoFile.getName())) {
                    savedPath = savedFiles[i].getAbsolutePath();
                    isDownloaded = true;
                    break;
                }
                isDownloaded = false;
            }

            // In each branch the view tag is set to the same drawable id as the button image.
            if (isDownloaded) {
                this.delete.setImageResource(R.drawable.ic_delete);
                txtDelete.setText(WtsappVideoPlayerActivity.this.getResources().getString(R.string.del_btn));
                delete.setTag(R.drawable.ic_delete);
            } else {
                this.delete.setImageResource(R.drawable.whtsapp_download);
                txtDelete.setText(WtsappVideoPlayerActivity.this.getResources().getString(R.string.down_btn));
                delete.setTag(R.drawable.whtsapp_download);
            }
        } else {
            this.delete.setImageResource(R.drawable.whtsapp_download);
            txtDelete.setText(WtsappVideoPlayerActivity.this.getResources().getString(R.string.down_btn));
            delete.setTag(R.drawable.whtsapp_download);
        }
    }

    /**
     * Deletes the given file if it exists, then leaves the screen. If the screen was not opened
     * from home, it returns RESULT_OK with the current position as pos and finishes; from home, it
     * follows the back path. It then calls notifyDataSetChanged() on the static adapters of the saved and image
     * fragments when they are set, and has the media scanner rescan the path. The scan callback
     * only logs. A failed delete only shows a message, and the screen stays.
     */
    public void deleteVideo(File videoFile) {
        if (videoFile.exists()) {
            if (!videoFile.delete()) {
                Toast.makeText(getApplicationContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
        }

        // The position returned is the item in view at the time of the delete, which may differ
        // from the position extra after scrolling.
        if (!isFromHome) {
            Intent intent = new Intent();
            intent.putExtra("pos", position);
            setResult(RESULT_OK, intent);
            finish();
        } else onBackPressed();


        try {
            // Both fragment adapters are static fields and are null-checked. Any exception here is
            // only logged, so the rescan still runs.
            if (FragmentWhtsappSaved.adapterWtsSaved != null)
                FragmentWhtsappSaved.adapterWtsSaved.notifyDataSetChanged();
            if (WhtsappImageFragment.adapterWtsImage != null)
                WhtsappImageFragment.adapterWtsImage.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        MediaScannerConnection.scanFile(this,
                new String[]{videoFile.getAbsolutePath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        AppLog.logError("ExternalStorage", "Scanned " + path + ":");
                        AppLog.logError("ExternalStorage", "-> uri=" + uri);
                    }
                });


    }

    /**
     * Reads the launch extras into videoFile, position and the saved flags, sets the edit label,
     * then builds the list over videoList scrolled to position. The whole body is in one try, so a
     * missing extra skips the rest of the setup, including the back button listener, and is only
     * logged.
     */
    public final void setupViews() {

        MediaShareHelper.setup(this);


        setSupportActionBar(toolbar);
        toolbar.bringToFront();
        styleToolbarTitle();
        try {


            intent = getIntent();
            if (intent != null) {
                if (intent.hasExtra("isFromHome")) {
                    isFromHome = true;
                }

                // The pos extra carries the file path and the position extra carries the index.
                // getExtras is used without a null check, so both are expected on launch.
                videoFile = new File(intent.getExtras().getString("pos"));


                position = intent.getExtras().getInt("position");


                // With isDownload, the shown file counts as saved without scanning the keeper
                // folder. Otherwise updateDeleteState decides.
                if (intent.hasExtra("isDownload")) {
                    isDownloaded = true;
                    isDownloadRequest = true;


                } else
                    updateDeleteState();


            }

            // The label depends on the extension: listed video types get Edit Video and anything
            // else gets Create Video. The scroll listener repeats this check for each item.
            if (videoFile.getAbsolutePath().toLowerCase().endsWith(".mp4")
                    || videoFile.getAbsolutePath().toLowerCase().endsWith("mkv")
                    || videoFile.getAbsolutePath().toLowerCase().endsWith("mov")
                    || videoFile.getAbsolutePath().toLowerCase().endsWith("gif")
                    || videoFile.getAbsolutePath().toLowerCase().endsWith("3gp")
                    || videoFile.getAbsolutePath().toLowerCase().endsWith("avi")
                    || videoFile.getAbsolutePath().toLowerCase().endsWith("flv")) {

                txtUseVideo.setText("Edit Video");

            } else {

                txtUseVideo.setText("Create Video");
            }

            // Horizontal, non-reversed list over the static videoList, scrolled to the starting
            // index.
            videoRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            PagerSnapHelper p = new PagerSnapHelper();
            p.attachToRecyclerView(videoRecycler);
            videoRecycler.setAdapter(new VideoPagerAdapter(this, videoList));
            videoRecycler.scrollToPosition(position);

            videoRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    LinearLayoutManager layoutManager = (LinearLayoutManager) videoRecycler.getLayoutManager();
                    // position is recomputed on every scroll callback. videoFile and the saved
                    // state are refreshed only when it is a real index, not NO_POSITION.
                    position = layoutManager.findFirstVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        videoFile = new File(videoList.get(position).getPath());
                        if (getIntent() != null) {
                            // Reads the launch intent again, so an isDownload launch keeps every
                            // scrolled item marked as saved.
                            if (getIntent().hasExtra("isDownload")) {
                                isDownloaded = true;
                            } else updateDeleteState();
                        }
                    }

                    if (videoFile.getAbsolutePath().toLowerCase().endsWith(".mp4")
                            || videoFile.getAbsolutePath().toLowerCase().endsWith("mkv")
                            || videoFile.getAbsolutePath().toLowerCase().endsWith("mov")
                            || videoFile.getAbsolutePath().toLowerCase().endsWith("gif")
                            || videoFile.getAbsolutePath().toLowerCase().endsWith("3gp")
                            || videoFile.getAbsolutePath().toLowerCase().endsWith("avi")
                            || videoFile.getAbsolutePath().toLowerCase().endsWith("flv")) {

                        txtUseVideo.setText("Edit Video");

                    } else {

                        txtUseVideo.setText("Create Video");
                    }

                }
            });

            imgBackPress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Hides the ad area when the tag_beely_sub_active pref is 1, when isBannerAdDisplay is false,
     * or when this screen's status pref is off. Otherwise it fills the area from a new
     * BannerAdManager when bannerMethod is 0, or from the application's shared banner view. Any
     * failure is only logged.
     */
    public void loadBannerAd() {

        try {
            adContainer = findViewById(R.id.ad_view_container);


            if (PrefManager.create(WtsappVideoPlayerActivity.this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
            } else {
                if (MyApplication.isBannerAdDisplay) {

                    // Any status value other than off shows the banner. The same string is also
                    // passed to BannerAdManager.
                    String status = SlideshowPrefs.open(this).getString("tag_beely_story_banner_status_video_view_screen", "0");
                    if (!status.equalsIgnoreCase("off")) {
                        View adView;
                        if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            adView = new BannerAdManager(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), status).getBannerView();
                            if (adView != null) {
                                adContainer.removeAllViews();
                                adContainer.addView(adView);
                            }
                        } else {
                            if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                                adView = null;
                            } else {
                                // Reuses the banner view held by the application instance. It
                                // replaces the container's children only when the view is not
                                // null.
                                adView = MyApplication.getInstance().bannerAdView.getBannerView();
                                if (adView != null) {
                                    adContainer.removeAllViews();
                                    adContainer.addView(adView);
                                }
                            }
                        }

                    } else {
                        adContainer.setVisibility(View.GONE);
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Finds the toolbar child TextView whose text equals the toolbar title and sets it to size 18.
     * If no child matches, nothing changes.
     */
    public void styleToolbarTitle() {
        int childCount = toolbar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (textView.getText().equals(toolbar.getTitle())) {
                    textView.setTextSize(18);
                    break;
                }
            }
        }
    }

    /**
     * Reached from the back button, the toolbar home item and deleteVideo. From home it starts
     * HomeActivity, otherwise it sets RESULT_CANCELED, and in both cases it finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isFromHome) {
            startActivity(new Intent(this, HomeActivity.class));
        } else setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item takes the same path as back, then the superclass handling still
        // runs.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
