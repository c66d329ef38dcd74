/*
 * Lists the user's saved creation videos in a two-column grid and lets them be played, shared or
 * removed. onCreate asks the application to clear its gallery data and broadcasts the
 * media-mounted action for the creations folder. It then binds views, fills the shared videos list
 * from MediaStore, attaches the adapter and wires listeners, and finally sets created so that
 * later resumes re-query and refresh the grid. playVideo, shareVideo and removeVideoAt take
 * positions into videos, so they depend on loadVideos having run. Going back and tapping the
 * create button each start another screen and finish this one.
 */
package com.lanmefen.international.activityinternational;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.VideoListAdapter;
import app.media.AppDirs;
import app.media.AppLog;
import app.model.VideoInfo;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.view.EmptyRecyclerView;
import com.lanmefen.international.seeallactivity.MbitInternationMainActivity;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class MyCreationActivity extends AppCompatActivity {
    /**
     * Stays false until onCreate has finished, so the onResume that directly follows creation does
     * not query MediaStore a second time.
     */
    public boolean created = false;
    public LinearLayout noVideoLayout;
    public VideoListAdapter videoAdapter;
    public EmptyRecyclerView albumRecyclerView;
    /**
     * Replaced by a new list on every loadVideos call; adapter positions handed to the
     * position-based methods index into it.
     */
    public ArrayList<VideoInfo> videos;
    public Button createNowButton;
    /**
     * Set by playVideo just before openPlayer reads it.
     */
    public int videoIndex;
    public Toolbar toolbar;


    /**
     * The flag and index travel inside a Bundle stored under the "video_info" extra, so the player
     * must read them from that bundle rather than from top-level extras.
     */
    public void openPlayer() {
        Intent intent = new Intent(this, MyCreationPlayer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_preview", false);
        bundle.putInt("video_index", this.videoIndex);
        intent.putExtra("video_info", bundle);
        startActivity(intent);
    }

    // Picks the system UI visibility flags for the running platform version
    public void hideSystemUi() {
        int sdkInt = Build.VERSION.SDK_INT;
        View decorView;
        int flags;
        // API levels 12 to 18 hide navigation and go fullscreen; below 12 the method returns
        // without touching the window; 19 and up also add immersive sticky, so the bars hide again
        // after the user swipes them in.
        if (sdkInt > 11 && sdkInt < 19) {
            decorView = getWindow().getDecorView();
            flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else if (sdkInt < 19) {
            return;
        } else {
            decorView = getWindow().getDecorView();
            flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(flags);
    }

    public void playVideo(int index) {
        this.videoIndex = index;
        openPlayer();
    }

    /**
     * Needs bindViews first, because both createNowButton and toolbar are dereferenced here.
     */
    public final void setListeners() {
        this.createNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View view) {
                openCreateScreen();
            }
        });
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow follows the same path as the system back key.
                MyCreationActivity.this.onBackPressed();
            }
        });
    }

    public final void bindViews() {
        this.toolbar = findViewById(R.id.toolbar);
        this.createNowButton = findViewById(R.id.iv_create_now);
        this.noVideoLayout = findViewById(R.id.rl_novideo);
        this.albumRecyclerView = findViewById(R.id.rvAlubmPhotos);
    }

    /**
     * Keeps only rows whose _data path contains the creations folder path, newest datetaken first,
     * and rebuilds videos from scratch each time.
     */
    public final void loadVideos() {
        this.videos = new ArrayList<>();
        String[] projection = {"_data", "_id", "bucket_display_name", "duration", "title", "datetaken", "_display_name"};
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor query = getContentResolver().query(uri, projection, "_data like '%" + AppDirs.creationsDir.getAbsolutePath() + "%'", null, "datetaken DESC");
        // A null cursor or an empty result leaves videos empty, which lets the recycler fall back
        // to its empty view.
        if (query != null) {
            if (query.moveToFirst()) {
                int durationColumn = query.getColumnIndex("duration");
                int dataColumn = query.getColumnIndex("_data");
                int titleColumn = query.getColumnIndex("title");
                int dateTakenColumn = query.getColumnIndex("datetaken");
                do {
                    VideoInfo videoInfo = new VideoInfo();
                    query.getLong(durationColumn);
                    videoInfo.path = query.getString(dataColumn);
                    videoInfo.title = query.getString(titleColumn);
                    query.getLong(dateTakenColumn);
                    // Skip missing files and videos stored by other tools
                    if (new File(videoInfo.path).exists() && !videoInfo.title.startsWith("game_capturing")
                            && !videoInfo.path.contains("MbitInstaSaver") && !videoInfo.path.contains("MBit Status Saver")
                            && !videoInfo.path.contains("Mbit Facebook Downloader") && !videoInfo.path.contains("VideoCommunityDir")) {
                        this.videos.add(videoInfo);
                    }
                } while (query.moveToNext());
            }
            query.close();
        }
    }

    // Returns the index of the video with the given key among the visible videos, or -1
    public int findVideoIndex(String key) {
        ArrayList visibleVideos = new ArrayList();
        visibleVideos.addAll(this.videos);
        int foundIndex = -1;
        for (int i2 = 0; i2 < visibleVideos.size(); i2++) {
            if (((VideoInfo) visibleVideos.get(i2)).hidden) {
                // Stepping back after a removal re-checks the element that shifted into this slot.
                visibleVideos.remove(i2);
                i2--;
            }
        }
        for (int i3 = 0; i3 < visibleVideos.size(); i3++) {
            if (((VideoInfo) visibleVideos.get(i3)).getPath().equals(key)) {
                AppLog.logDebug("VIndex", "Index Found : " + i3);
                foundIndex = i3;
            }
        }
        return foundIndex;
    }

    public final void loadData() {
        loadVideos();
    }

    /**
     * Absence is detected only by getPackageInfo throwing NameNotFoundException; the returned info
     * is not read.
     */
    public final boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * When the list is non-empty, position must lie in 0..size-1. The adapter is told at once,
     * then LoadVideosTask blocks the screen with a dialog, strips hidden entries and notifies
     * again.
     */
    public void removeVideoAt(int position) {
        ArrayList<VideoInfo> arrayList = this.videos;
        if (arrayList != null && arrayList.size() > 0) {
            this.videos.remove(position);
        }
        this.videoAdapter.notifyDataSetChanged();
        new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public final void openCreateScreen() {
        Intent intent = new Intent(this, MainUnityPlayerActivity.class);
        // CLEAR_TOP removes activities stacked above an existing instance of the Unity player
        // before this screen finishes itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Starts the main screen explicitly instead of returning to whichever activity opened this
        // one.
        startActivity(new Intent(this, MbitInternationMainActivity.class));
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycreations);
        // Failures in the application call or the broadcast are only printed, so the screen still
        // loads.
        try {
            MyApplication.getInstance().clearGalleryData();
            sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(AppDirs.creationsDir)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // setupVideoList uses albumRecyclerView and noVideoLayout, and setListeners uses toolbar
        // and createNowButton, so bindViews has to come first.
        bindViews();
        loadData();
        setupVideoList();
        setListeners();
        this.created = true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The action-bar home item takes the same path as back; the superclass still gets the
        // event afterwards.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
        try {
            // onResume also runs right after onCreate, so the created flag limits this reload to
            // later resumes, which pick up files added or deleted elsewhere.
            if (this.created) {
                loadVideos();
                RecyclerView.Adapter adapter = this.videoAdapter;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes hidden entries in place; the copy-and-refill that follows leaves the same list
     * object holding the same visible entries in the same order.
     */
    public void removeHiddenVideos() {
        for (int i = 0; i < this.videos.size(); i++) {
            if (this.videos.get(i).hidden) {
                this.videos.remove(i);
                i--;
            }
        }
        ArrayList<VideoInfo> videosCopy = new ArrayList<>();
        videosCopy.addAll(this.videos);
        this.videos.clear();
        for (int i2 = 0; i2 < videosCopy.size(); i2++) {
            this.videos.add(videosCopy.get(i2));
        }
    }

    public final void setupVideoList() {
        this.videoAdapter = new VideoListAdapter(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // noVideoLayout is registered as the recycler's empty view.
        this.albumRecyclerView.setEmptyView(this.noVideoLayout);
        this.albumRecyclerView.setLayoutManager(gridLayoutManager);
        this.albumRecyclerView.addItemDecoration(new SpacingItemDecoration(20));
        this.albumRecyclerView.setAdapter(this.videoAdapter);
        // View types 0 and 1 each take one of the grid's two spans.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = MyCreationActivity.this.videoAdapter.getItemViewType(position);
                if (itemViewType == 0 || itemViewType == 1) {
                    return 1;
                }
                return -1;
            }
        });
    }

    /**
     * position must be valid for videos. FileProvider uses the app's package name as its
     * authority, so a provider with that authority must cover the file. A null packageName opens
     * the general chooser; an installed target limits the chooser to that package; a missing
     * target shows a toast and shares nothing.
     */
    public void shareVideo(int position, String packageName, String appName) {
        File file = new File(this.videos.get(position).path);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
        intent.putExtra("android.intent.extra.TEXT", getString(R.string.get_free_) + getString(R.string.app_name) + " Music at here : https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra("android.intent.extra.TITLE", "Demo Studio : Status Clip Creator");
        Uri contentUri = FileProvider.getUriForFile(this, getPackageName(), file);
        intent.putExtra("android.intent.extra.STREAM", contentUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            if (isPackageInstalled(packageName, this)) {
                intent.setPackage(packageName);
            } else {
                Toast.makeText(this, getString(R.string.please_install) + appName, Toast.LENGTH_LONG).show();
                return;
            }
        }
        startActivity(Intent.createChooser(intent, getString(R.string.share_vdo)));
    }

    /**
     * The background step returns at once, so the work happens on the main thread in onPreExecute
     * and onPostExecute, with the dialog covering the screen between them.
     */
    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;

        @Override
        public Void doInBackground(Void... params) {
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            MyCreationActivity.this.removeHiddenVideos();
            ProgressDialog dialog = this.progressDialog;
            if (dialog != null && dialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            MyCreationActivity.this.videoAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ProgressDialog dialog = new ProgressDialog(MyCreationActivity.this);
            this.progressDialog = dialog;
            // Neither back nor an outside touch closes the dialog, so onPostExecute is the only
            // place it is dismissed.
            dialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setMessage("Loading Videos, please wait...");
            this.progressDialog.show();
        }
    }

    // Spacing for a two-column grid: outer edges get the full spacing, inner edges half
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            int right;
            int childLayoutPosition = recyclerView.getChildLayoutPosition(view);
            rect.bottom = this.spacing;
            if (childLayoutPosition % 2 == 0) {
                rect.left = this.spacing;
                right = this.spacing / 2;
            } else {
                rect.left = this.spacing / 2;
                right = this.spacing;
            }
            rect.right = right;
        }
    }
}
