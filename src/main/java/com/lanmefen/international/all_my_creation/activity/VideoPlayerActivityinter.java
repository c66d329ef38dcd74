/*
 * Shows a horizontally paged list of videos from the static videoList and acts on the one in view.
 * It can save or delete that video, send it to a fixed target package, or share it. initVideoList
 * reads the starting file and index from the intent. On every scroll it updates videoFile and
 * currentPosition from the page in view, then checks again whether that file's name exists in a
 * fixed saver folder under external storage. The downloaded flag and selectedPath decide what the
 * delete button does. deleteVideo hands the position back to the caller as result -1 and finishes.
 */
package com.lanmefen.international.all_my_creation.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.creations.model.SelectableItem;
import app.creations.ui.StatusVideoFragment;
import app.creations.util.FileUtils;
import app.media.ImageShare;
import app.media.adapter.VideoPagerAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class VideoPlayerActivityinter extends AppCompatActivity {
    public RecyclerView recyclerView;
    public File videoFile;
    /**
     * Static and never filled here, so it must already hold the videos before onCreate. The pager
     * adapter and the scroll handler both index into it by position.
     */
    public static ArrayList<SelectableItem> videoList = new ArrayList<>();
    /**
     * Path of the matching file in the saver folder, set whenever downloaded becomes true.
     * Deletion uses it unless the screen was opened with isDownload.
     */
    public String selectedPath;
    public int currentPosition = 0;
    /**
     * downloaded picks the button's action: false means save and true means delete. fromDownload
     * is set only by the isDownload extra and makes deletion target videoFile itself.
     */
    public boolean downloaded = false;
    public boolean fromDownload = false;
    public TextView actionLabel;
    public ImageView deleteButton;
    public ImageView setButton;
    public ImageView shareButton;
    public Intent intent;
    public ImageView backButton;

    public final void setupClickListeners() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Save branch: passes the file to FileUtils.saveAndScan, then lists the saver
                    // folder to find the path a later delete will use. The loop stops at the first
                    // file whose name equals videoFile's, leaving selectedPath and downloaded set.
                    if (!downloaded) {
                        FileUtils.saveAndScan(new File(videoFile.getAbsolutePath()));
                        deleteButton.setImageResource(R.drawable.delete);
                        deleteButton.setTag(R.drawable.delete);

                        String saverFolderPath = Environment.getExternalStorageDirectory().toString()  + "/Vidora Video Status/Vidora Status Saver";
                        File[] files = new File(saverFolderPath).listFiles();
                        for (int i = 0; i < files.length; i++) {
                            File savedFile = files[i];

                            if (savedFile.getName().equals(videoFile.getName())) {

                                selectedPath = savedFile.getAbsolutePath();

                                downloaded = true;
                                break;
                            } else {
                                downloaded = false;
                            }
                        }
                        Toast.makeText(VideoPlayerActivityinter.this, "Successfully Download", Toast.LENGTH_SHORT).show();
                        actionLabel.setText(getResources().getString(R.string.del_btn));
                    } else {
                        // Delete branch asks for confirmation first. Only the positive button
                        // deletes, and cancel just closes the dialog.
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(VideoPlayerActivityinter.this, R.style.AppAlertDialogWa);
                        builder.setTitle(R.string.deletetitle);
                        builder.setMessage(getResources().getString(R.string.deleteMessage_vdo));
                        builder.setPositiveButton(getString(R.string.delete_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // Videos opened with isDownload are deleted at their own path.
                                    // Others are deleted by the path found in the saver folder.
                                    if (fromDownload) {

                                        File selectedItem = videoFile;
                                        deleteVideo(selectedItem);
                                    } else {
                                        File selectedItem = new File(selectedPath);
                                        deleteVideo(selectedItem);
                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel_btn), null);
                        builder.show();
                    }
                } catch (Resources.NotFoundException e2) {

                    e2.printStackTrace();
                }
            }
        });
        setButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    Uri parse = Uri.parse(new StringBuffer().append("file://").append(videoFile.getAbsolutePath()).toString());
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType(videoFile.getName().toLowerCase().endsWith("gif") ? "image/*" : "video/*");
                        intent.setPackage("com.whatsapp");
                        intent.putExtra(Intent.EXTRA_STREAM, parse);
                        startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e) {

                        Toast.makeText(getApplicationContext(), R.string.wa_not_found_msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    Uri fileUri = FileProvider.getUriForFile(VideoPlayerActivityinter.this.getApplicationContext(), new StringBuffer().append(VideoPlayerActivityinter.this.getPackageName()).toString(), videoFile);
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType(videoFile.getName().toLowerCase().endsWith("gif") ? "image/*" : "video/*");
                        intent.setPackage("com.whatsapp");
                        intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(getApplicationContext(), R.string.wa_not_found_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoFile.exists()) {

                    if (videoFile.getAbsolutePath().toLowerCase().endsWith(".mp4")
                            || videoFile.getAbsolutePath().toLowerCase().endsWith("mkv")
                            || videoFile.getAbsolutePath().toLowerCase().endsWith("mov")
                            || videoFile.getAbsolutePath().toLowerCase().endsWith("gif")
                            || videoFile.getAbsolutePath().toLowerCase().endsWith("3gp")
                            || videoFile.getAbsolutePath().toLowerCase().endsWith("avi")
                            || videoFile.getAbsolutePath().toLowerCase().endsWith("flv")) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        if (!videoFile.getAbsolutePath().toLowerCase().endsWith("gif")) {
                            intent.setType("video/*");
                        } else {
                            intent.setType("image/*");
                        }
                        // The message text joins the app name, a string resource and a store
                        // address built from the package name.
                        intent.putExtra(Intent.EXTRA_TEXT, new StringBuilder().append(new StringBuilder().append(getResources().getString(R.string.app_name)).append(": ").toString()).append(getString(R.string.get_free_)).append(VideoPlayerActivityinter.this.getString(R.string.app_name)).append(" Music at here : https://play.google.com/store/apps/details?id=").append(VideoPlayerActivityinter.this.getPackageName()).toString());
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(VideoPlayerActivityinter.this, new StringBuffer().append(VideoPlayerActivityinter.this.getPackageName()).toString(), new File(videoFile.getAbsolutePath())));
                        startActivity(Intent.createChooser(intent, getString(R.string.share_img)));
                    } else {
                        // Files with any other extension go to ImageShare with their path and 1.
                        new ImageShare(VideoPlayerActivityinter.this, videoFile.getAbsolutePath(), 1);
                    }
                } else {
                    Toast.makeText(VideoPlayerActivityinter.this, "No Video Available!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public final void bindViews() {
        deleteButton = findViewById(R.id.ivDeleteStatus);
        actionLabel = findViewById(R.id.tvDelete);
        setButton = findViewById(R.id.ivSetStatus);
        shareButton = findViewById(R.id.ivShareStatus);
        recyclerView = findViewById(R.id.rvVideo);
        backButton = findViewById(R.id.imgBack);
    }

    /**
     * Creates the saver folder if it is absent, then sets downloaded by looking for a file with
     * the same name as videoFile. The button shows delete when a match is found and download
     * otherwise, and its tag records which drawable is shown. An empty folder goes straight to the
     * download state.
     */
    public final void updateButtonState() {
        String model = Environment.getExternalStorageDirectory().toString()  + "/Vidora Video Status/Vidora Status Saver";
        File file = new File(model);
        if (!file.exists()) {
            file.mkdirs();
        }
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                File savedFile = files[i];

                if (savedFile.getName().equals(videoFile.getName())) {

                    selectedPath = savedFile.getAbsolutePath();
                    downloaded = true;
                    break;
                } else {
                    downloaded = false;
                }
            }
            if (downloaded) {
                deleteButton.setImageResource(R.drawable.delete);
                actionLabel.setText(getResources().getString(R.string.del_btn));
                deleteButton.setTag(R.drawable.delete);
                return;
            }
        }
        deleteButton.setImageResource(R.drawable.icon_download);
        actionLabel.setText(getResources().getString(R.string.down_btn));
        deleteButton.setTag(R.drawable.icon_download);
    }

    /**
     * Deletes only if the file exists, then sets result RESULT_OK with currentPosition under pos and
     * finishes; a failed delete returns at once. When the shared fragment adapter is present,
     * notifyDataSetChanged() is then called on it.
     */
    public void deleteVideo(File videoFile) {
        if (videoFile.exists()) {
            if (!videoFile.delete()) return;
            Toast.makeText(getApplicationContext(), "Successfully Delete", Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent();
        intent.putExtra("pos", currentPosition);
        setResult(RESULT_OK, intent);
        finish();
        try {
            if (StatusVideoFragment.sharedAdapter != null) {
                StatusVideoFragment.sharedAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The string extra named pos is the file path, and the int extra named position is the list
     * index. The mere presence of isDownload marks the file as already saved; otherwise the saver
     * folder is checked.
     */
    public final void initVideoList() {
        try {
            this.intent = getIntent();
            if (this.intent != null) {
                this.videoFile = new File(this.intent.getExtras().getString("pos"));
                this.currentPosition = this.intent.getExtras().getInt("position");
                if (this.intent.hasExtra("isDownload")) {
                    this.downloaded = true;
                    this.fromDownload = true;
                } else {
                    updateButtonState();
                }
            }
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
            pagerSnapHelper.attachToRecyclerView(this.recyclerView);
            this.recyclerView.setAdapter(new VideoPagerAdapter(this, videoList));
            this.recyclerView.scrollToPosition(this.currentPosition);
            this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // e2() of the layout manager gives the index into videoList, and that entry's
                    // title is used as the file path. The button state is then recomputed for the
                    // new file.
                    currentPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    videoFile = new File(videoList.get(currentPosition).getTitle());

                    if (VideoPlayerActivityinter.this.getIntent() != null) {
                        if (VideoPlayerActivityinter.this.getIntent().hasExtra("isDownload")) {
                            VideoPlayerActivityinter.this.downloaded = true;
                        } else {
                            VideoPlayerActivityinter.this.updateButtonState();
                        }
                    }
                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets RESULT_CANCELED with an empty intent, distinct from the RESULT_OK that deleteVideo sets.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player_inter);
        // initVideoList needs the views from bindViews, and the click listeners read the state
        // that initVideoList sets.
        bindViews();
        initVideoList();
        setupClickListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
