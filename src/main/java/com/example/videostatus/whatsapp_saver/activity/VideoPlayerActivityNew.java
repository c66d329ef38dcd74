/*
 * Shows status media in a horizontal list that opens at the item passed in, and lets the user save
 * the current file into a saver folder, delete a saved copy, send it to another app or share it.
 * The intent extras set videoFile and position, and updateButtonState then looks for a file of the
 * same name in the saver folder to set isSaved and the button's icon and label. When the list
 * scrolls, videoFile is taken from the static mediaList and the check runs again. The first
 * button's click depends on isSaved: it either copies the file or deletes the saved copy. Deleting
 * returns RESULT_OK with the position to the caller.
 */
package com.example.videostatus.whatsapp_saver.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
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

import app.videostatus.core.ads.banner.AdBannerView;
import app.videostatus.core.saver.adapter.MediaAdapter2;
import app.videostatus.core.saver.model.MediaItem;
import app.videostatus.core.saver.permission.PermissionUtils;
import app.videostatus.core.saver.storage.FileUtils;
import app.videostatus.core.util.DebugLog;
import app.videostatus.core.util.PrefsHelper;
import app.videostatus.core.util.theme.ActivityTheme;

import b.b.k.b_2;
import b.b.k.c_2;
import b.t.d.m;

import com.example.videostatus.activity.UnityPlayerActivity;
import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.whatsapp_saver.fragments.ImageFragment;
import com.example.videostatus.whatsapp_saver.fragments.SavedFragment;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Keeps per-screen state in fields: the current file, its index in mediaList, and whether a copy
 * already exists in the saver folder.
 */
public class VideoPlayerActivityNew extends c_2 {
    public Toolbar toolbar;
    /**
     * isSaved picks what the first button does, delete or download; isFromDownload marks that the
     * opened file is itself the saved copy.
     */
    public boolean isSaved = false, isFromDownload = false;
    public ImageView deleteButton, whatsAppButton, shareButton;
    public TextView deleteLabel;
    public RecyclerView videoList;
    /**
     * The file shown now; it is replaced each time the list scroll callback finds a new position.
     */
    public File videoFile;
    /**
     * Absolute path of the matching file found in the saver folder; deleting uses it when
     * isFromDownload is false.
     */
    public String savedFilePath;
    public Intent intent;
    /**
     * Index into mediaList; it starts from the "position" extra and is sent back as "pos" when the
     * file is deleted.
     */
    public int  position = 0;
    /**
     * Static list read by the adapter and by the scroll callback, so the caller must fill it
     * before starting this screen and keep its order the same as the indexes it passes.
     */
    public static ArrayList<MediaItem> mediaList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so whatever it sets is in place before
        // the layout is inflated.
        ActivityTheme.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        // bindViews must run before setupRecycler and setClickListeners, because both use the view
        // fields; setupRecycler also sets videoFile, which the click handlers read.
        loadBannerAd();
        bindViews();
        setupRecycler();
        setClickListeners();
    }

    /**
     * Fills the ad container in one of two modes chosen by admobBannerMethod. The outer catch
     * swallows any failure, so a missing ad never stops onCreate.
     */
    public void loadBannerAd() {
        try {
            if (MyApplication.unityPlayerActivity == null && MyApplication.appContext != null) {
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
            }

            FrameLayout bannerAdView = (FrameLayout) findViewById(R.id.ad_view_container);
            // In mode "0" a new banner is always built, unless the stored flag is "off", which
            // hides the container. The method then returns, so the block below only runs for other
            // modes.
            if (MyApplication.admobBannerMethod.equalsIgnoreCase("0")) {

                // If the preference is missing, the flag defaults to "0", which is not "off", so a
                // banner is built.
                String mediationFlag = PrefsHelper.getInstance(this).getString("tag_banner_video_viewer_v4.4", "0");
                if (!mediationFlag.equalsIgnoreCase("off")) {
                    View adptiveBannerAd = new AdBannerView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), mediationFlag).getAdView();
                    if (adptiveBannerAd != null) {
                        // Clears the container first so that it holds only one ad view.
                        bannerAdView.removeAllViews();
                        bannerAdView.addView(adptiveBannerAd);
                    }
                } else {
                    bannerAdView.setVisibility(View.GONE);
                }
                return;
            }

            if (!MyApplication.admobBannerMethod.equalsIgnoreCase("0")) {
                // Reuses the application-wide banner view when one exists; otherwise it builds a
                // new one with the same stored flag.
                if (MyApplication.getInstance().bannerAd != null) {
                    View bnrAd = MyApplication.getInstance().bannerAd.getAdView();
                    if (bnrAd != null) {
                        bannerAdView.removeAllViews();
                        bannerAdView.addView(bnrAd);
                    }
                } else {
                    try {
                        String mediationFlag = PrefsHelper.getInstance(this).getString("tag_banner_video_viewer_v4.4", "0");
                        DebugLog.log("DeepLink", "mediationFlag : " + mediationFlag);
                        View bnrAd = new AdBannerView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), mediationFlag).getAdView();
                        if (bnrAd != null) {
                            bannerAdView.removeAllViews();
                            bannerAdView.addView(bnrAd);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setClickListeners() {

        // On first load and when isFromDownload is false, isSaved comes from the saver folder
        // scan; the "isDownload" extra can also set it. True asks for a confirmation before
        // deleting, and false copies the file into the saver folder.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (isSaved) {

                        b_2.a_2 deletebuilder = new b_2.a_2(VideoPlayerActivityNew.this, R.style.AppAlertDialogWa);
                        deletebuilder.m(R.string.deletetitle);
                        deletebuilder.g(getResources().getString(R.string.deleteMessage_vdo));
                        deletebuilder.l(getString(R.string.delete_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Opened as a download, the shown file is itself the saved
                                    // copy, so it is deleted directly; otherwise the copy found by
                                    // the folder scan is deleted.
                                    deleteFile(isFromDownload ? videoFile : new File(savedFilePath));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        deletebuilder.i(getString(R.string.cancel_btn), null);
                        deletebuilder.p();
                    } else {
                        // After copying, the folder is scanned again to learn where the copy went.
                        // For example, if videoFile is a.mp4 and the folder now holds a.mp4, the
                        // loop stores its path and sets isSaved to true, so the next click offers
                        // delete.
                        FileUtils.copyToSaver(new File(videoFile.getAbsolutePath()));

                        // This path must stay the same as the one in updateButtonState, or the
                        // save state and the delete target will not match.
                        File whatsAppStatusDir = new File(Environment.getExternalStorageDirectory().toString() + "/Sample Media/Sample Status Saver");
                        File[] files = whatsAppStatusDir.listFiles();

                        if (files != null) {
                            for (int i = 0; i < files.length; i++) {
                                if (files[i].getName().equals(videoFile.getName())) {
                                    savedFilePath = files[i].getAbsolutePath();
                                    isSaved = true;
                                    break;
                                }

                                isSaved = false;
                            }
                        }

                        if (isSaved) {
                            deleteButton.setImageResource(R.drawable.delete);
                            deleteButton.setTag(R.drawable.delete);
                            Toast.makeText(VideoPlayerActivityNew.this, "Successfully Download", Toast.LENGTH_SHORT).show();
                            deleteLabel.setText(getResources().getString(R.string.del_btn));
                        }
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        whatsAppButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= 24) {
                    // The authority passed is the bare package name.
                    Uri videoURI = FileProvider.e(VideoPlayerActivityNew.this.getApplicationContext(), new StringBuffer().append(VideoPlayerActivityNew.this.getPackageName()).toString(), videoFile);
                    try {
                        Intent i = new Intent("android.intent.action.SEND");
                        i.setType(getMimeType(videoFile));
                        i.setPackage("com.whatsapp");
                        i.putExtra("android.intent.extra.STREAM", videoURI);
                        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(i);
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(VideoPlayerActivityNew.this.getApplicationContext(), R.string.wa_not_found_msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Uri videoURI = Uri.parse(new StringBuffer().append("file://").append(videoFile.getAbsolutePath()).toString());
                    try {
                        Intent i = new Intent("android.intent.action.SEND");
                        i.setType(getMimeType(videoFile));
                        i.setPackage("com.whatsapp");
                        i.putExtra("android.intent.extra.STREAM", videoURI);
                        startActivity(i);
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(VideoPlayerActivityNew.this.getApplicationContext(), R.string.wa_not_found_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares only if the current file still exists, for example when it has not been
                // deleted by another screen.
                if (videoFile.exists()){
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType(videoFile.getAbsolutePath().toLowerCase().endsWith(".mkv") || videoFile.getAbsolutePath().endsWith(".mov") || videoFile.getAbsolutePath().toLowerCase().endsWith(".mp4") ||
                            videoFile.getAbsolutePath().endsWith(".gif") || videoFile.getAbsolutePath().endsWith(".3gp") || videoFile.getAbsolutePath().endsWith(".avi") ||
                            videoFile.getAbsolutePath().endsWith(".flv") ? "video/*" : "image/*");
                    // Adds promotional text with the app name and a store link built from the
                    // package name.
                    share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + ": " + getString(R.string.get_free_) + getString(R.string.app_name) + " Music at here : https://play.google.com/store/apps/details?id=" + getPackageName());
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.e(VideoPlayerActivityNew.this,
                            new StringBuffer().append(VideoPlayerActivityNew.this.getPackageName()).toString(),
                            new File(videoFile.getAbsolutePath())));
                    startActivity(Intent.createChooser(share, getString(R.string.share_img)));
                }else {
                    Toast.makeText(VideoPlayerActivityNew.this, "No Video Available!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only looks up the views; no view is set up until setupRecycler and setClickListeners run.
     */
    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        deleteButton = findViewById(R.id.ivDeleteStatus);
        deleteLabel = findViewById(R.id.tvDelete);
        whatsAppButton = findViewById(R.id.ivSetStatus);
        shareButton = findViewById(R.id.ivShareStatus);
        videoList = findViewById(R.id.rvVideo);
    }

    /**
     * Finds a file with the same name as videoFile in the saver folder and sets isSaved,
     * savedFilePath and the first button from the result. Only names are compared, so a different
     * file with the same name counts as saved.
     */
    public final void updateButtonState() {
        File whatsAppStatusDir = new File(Environment.getExternalStorageDirectory().toString() + "/Sample Media/Sample Status Saver");
        if (!whatsAppStatusDir.exists()) {
            // mkdir creates only the last folder, so this has no effect when the parent folder
            // does not exist.
            whatsAppStatusDir.mkdir();
        }

        File[] files = whatsAppStatusDir.listFiles();

        // A missing or empty folder skips the loop and goes straight to the download state below.
        if (files != null && files.length > 0) {

            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().equals(videoFile.getName())) {
                    savedFilePath = files[i].getAbsolutePath();
                    isSaved = true;
                    break;
                }
                isSaved = false;
            }

            if (isSaved) {
                deleteButton.setImageResource(R.drawable.delete);
                deleteLabel.setText(getResources().getString(R.string.del_btn));
                // The tag records which drawable is shown, so other code can read the button's
                // state without comparing images.
                deleteButton.setTag(R.drawable.delete);
                return;
            }
        }

        // Reached when nothing matched or the folder is empty, so the button offers download.
        deleteButton.setImageResource(R.drawable.download);
        deleteLabel.setText(getResources().getString(R.string.down_btn));
        deleteButton.setTag(R.drawable.download);
    }

    /**
     * A toast appears only when the file exists, and the screen finishes with RESULT_OK and "pos"
     * unless the delete fails, so the caller can drop that item even if the file was already gone.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            if (!file.delete()) {
                Toast.makeText(getApplicationContext(), "Unable to Delete", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(getApplicationContext(), "Successfully Delete", Toast.LENGTH_SHORT).show();
        }

        Intent intent = new Intent();
        intent.putExtra("pos", position);
        setResult(RESULT_OK, intent);
        finish();

        try {
            // The adapters are static fields and stay null until their fragments are created,
            // hence the checks.
            if (SavedFragment.savedAdapter != null){
                SavedFragment.savedAdapter.m();
            }
            if (ImageFragment.imageAdapter != null){
                ImageFragment.imageAdapter.m();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides the list, this sets up the toolbar, reads the intent and sets the first save state.
     * The "pos" extra holds the file path and "position" holds the index. If the extras are
     * missing, the exception is caught, which also skips the list setup below.
     */
    public final void setupRecycler() {
        PermissionUtils.checkStoragePermission(this);
        new FileUtils(this);

        U(toolbar);
        toolbar.bringToFront();
        applyToolbarFont();

        try {
            if ((this.intent = getIntent()) != null) {
                videoFile = new File(intent.getExtras().getString("pos"));
                position = intent.getExtras().getInt("position");
                // The "isDownload" extra skips the folder scan and sets both flags, so delete acts
                // on the opened file itself.
                if (intent.hasExtra("isDownload")) {
                    isSaved = true;
                    isFromDownload = true;
                } else {
                    updateButtonState();
                }
            }

            // Horizontal layout, one item after another, matching the scroll callback below, which
            // reads the index from a LinearLayoutManager.
            videoList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            new m().b(videoList);
            videoList.setAdapter(new MediaAdapter2(this, mediaList));
            // Passed the starting index from the intent so the list opens on the chosen item.
            videoList.m1(position);
            // Follow the visible item and refresh the save/delete state for it
            videoList.m(new RecyclerView.t() {
                @Override
                public void a(RecyclerView recyclerView, int newState) {
                    super.a(recyclerView, newState);
                }

                @Override
                public void b(RecyclerView recyclerView, int dx, int dy) {
                    super.b(recyclerView, dx, dy);
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) videoList.getLayoutManager();

                    // The layout manager's a2() gives the index used here. NO_POSITION is skipped
                    // so that mediaList is never read at -1.
                    position = linearLayoutManager.a2();
                    if (position != RecyclerView.NO_POSITION) {
                        videoFile = new File(mediaList.get(position).getPath());

                        if (getIntent() != null) {
                            // In download mode isSaved is forced to true and isFromDownload stays
                            // true, so a later delete removes the file now shown.
                            if (getIntent().hasExtra("isDownload")) {
                                isSaved = true;
                            } else {
                                updateButtonState();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first TextView child whose text equals the toolbar title and styles it. If the
     * title is empty or no child matches, nothing changes.
     */
    public void applyToolbarFont() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView title = (TextView) view;
                if (title.getText().equals(toolbar.getTitle())) {
                    // With no unit given, setTextSize uses scaled pixels, so this is 18sp.
                    title.setTextSize(18);
                    setFont(this, title);
                    return;
                }
            }
        }
    }

    /**
     * Loads the font from assets on every call, with no cache.
     */
    public void setFont(Context context, TextView mCustomFontTextView) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf");
        mCustomFontTextView.setTypeface(typeface);
    }

    private String getMimeType(File file) {
        String path = file.getAbsolutePath();
        return path.toLowerCase().endsWith(".mkv") || path.endsWith(".mov") || path.toLowerCase().endsWith(".mp4") || path.endsWith(".gif")
                || path.endsWith(".3gp") || path.endsWith(".avi") || path.endsWith(".flv") ? "video/*" : "image/*";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled; it goes to onBackPressed and then on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Leaving with Back reports RESULT_CANCELED with an empty intent, unlike the RESULT_OK from
     * deleteFile.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Only hands off to the superclass; there is no state to save or pause here.
     */
    @Override
    public void onPause() {
        super.onPause();
    }
}
