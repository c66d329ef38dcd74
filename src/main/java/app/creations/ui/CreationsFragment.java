/*
 * Shows the saved videos in a two-column grid, or an empty-state layout when there are none.
 * onAttach stores the context; onCreateView then binds views, loads the list from the media store
 * when storage read permission is granted, builds the adapter and grid, and wires the create
 * button. The shared videos list backs the adapter, which is handed this fragment. removeVideo,
 * removeHiddenVideos and LoadVideosTask change that list, then reset the empty-state visibility
 * and refresh the adapter. Sharing, playing and starting a new creation each launch another
 * activity through an intent.
 */
package app.creations.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.adapter.RecentVideoAdapter;
import app.media.AppDirs;
import app.media.AppLog;
import app.model.VideoInfo;

import com.lanmefen.international.activityinternational.MyCreationPlayer;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.videogalleryinternational.activity.VideoGallaryActivityinter;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class CreationsFragment extends Fragment {
    /**
     * Backs the grid; loadVideos assigns a fresh list, while removeVideo and removeHiddenVideos
     * edit the current one in place.
     */
    public ArrayList<VideoInfo> videos = new ArrayList<>();
    public RecentVideoAdapter adapter;
    /**
     * Set in onAttach; every intent, query, toast and dialog here uses it, so these methods must
     * run only after attachment.
     */
    public Context context;
    public LinearLayout empty_layout;
    public RecyclerView recyclerView;
    public Button createButton;
    public Toolbar toolbar;
    /**
     * Read by openCreationPlayer; playVideo sets it just before opening the player.
     */
    public int videoIndex;


    /**
     * Builds a send intent for the video at position and exposes the file through FileProvider,
     * using the app package name as the authority. With a non-null pkgName the intent is pinned to
     * that app when it is installed; when it is not, a toast naming appName is shown and nothing
     * is launched. A null pkgName, as in shareVideo(0, null, null), leaves the choice of target to
     * the system chooser for the newest video.
     */
    public void shareVideo(int position, String pkgName, String appName) {
        File file = new File(videos.get(position).path);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(R.string.get_free_));
        stringBuilder.append(getString(R.string.app_name));
        stringBuilder.append(" Music at here : https://play.google.com/store/apps/details?id=");
        stringBuilder.append(context.getPackageName());
        intent.putExtra("android.intent.extra.TEXT", stringBuilder.toString());
        intent.putExtra("android.intent.extra.TITLE", "Lumora Music : Particle.ly Video Status Maker");
        Context context = this.context;
        // FileProvider.getUriForFile throws when no provider is declared under this authority or
        // the file lies outside its configured paths.
        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(context, context.getPackageName(), file));
        // Without this flag the receiving app cannot open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (pkgName != null) {
            if (isPackageInstalled(pkgName, context)) {
                intent.setPackage(pkgName);
            } else {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(getString(R.string.please_install));
                stringBuilder2.append(appName);
                Toast.makeText(this.context, stringBuilder2.toString(), Toast.LENGTH_LONG).show();
                return;
            }
        }
        startActivity(Intent.createChooser(intent, getString(R.string.share_vdo)));
    }

    /**
     * The create button hands off to startVideoGallery, which also finishes the host activity.
     */
    public final void addListener() {
        this.createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"NewApi"})
            public void onClick(View view) {
                CreationsFragment.this.startVideoGallery();
            }
        });
    }

    /**
     * Stores the index first because openCreationPlayer reads it from the field, not from a
     * parameter.
     */
    public void playVideo(int position) {
        this.videoIndex = position;
        openCreationPlayer();
    }

    /**
     * The index and is_from_preview=false travel inside a nested Bundle under video_info, so the
     * receiving activity must read these same keys.
     */
    public void openCreationPlayer() {
        Intent intent = new Intent(this.context, MyCreationPlayer.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_preview", false);
        bundle.putInt("video_index", this.videoIndex);
        intent.putExtra("video_info", bundle);
        startActivity(intent);
    }

    /**
     * Must run before setupRecyclerView, which toggles empty_layout and recyclerView; the toolbar
     * and the ad container are hidden here.
     */
    public final void bindView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        this.toolbar.setVisibility(View.GONE);
        this.createButton = view.findViewById(R.id.iv_create_now);
        this.empty_layout = view.findViewById(R.id.rl_novideo);
        this.recyclerView = view.findViewById(R.id.rvAlubmPhotos);
        ((LinearLayout)view.findViewById(R.id.llAdContainer)).setVisibility(View.GONE);
    }

    /**
     * Without read permission, videos stays the empty list, so setupRecyclerView shows the empty
     * layout; nothing here asks for the permission.
     */
    public final void init() {
        if (ContextCompat.checkSelfPermission(this.context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.activity_mycreations_general, viewGroup, false);
        bindView(view);
        init();
        setupRecyclerView();
        addListener();
        return view;
    }

    /**
     * Queries the media store newest first by date taken, keeping entries whose file still exists,
     * whose title does not start with game_capturing, and whose path contains none of four
     * excluded folder names.
     */
    public final void loadVideos() {
        this.videos = new ArrayList<>();
        String[] strArr = new String[]{"_data", "_id", "bucket_display_name", "duration", "title", "datetaken", "_display_name"};
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The LIKE pattern has wildcards on both sides, so any path that contains the creations
        // directory matches, subfolders included.
        Cursor cursor = this.context.getContentResolver().query(uri, strArr, "_data like '%" + AppDirs.creationsDir.getAbsolutePath() + "%'", null, "datetaken DESC");
        // A null cursor leaves videos as the fresh empty list created above.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Column indexes are looked up once before the loop; all four columns are in the
                // projection.
                int durationIndex = cursor.getColumnIndex("duration");
                int pathIndex = cursor.getColumnIndex("_data");
                int titleIndex = cursor.getColumnIndex("title");
                int dateTakenIndex = cursor.getColumnIndex("datetaken");
                do {
                    VideoInfo videoInfo = new VideoInfo();
                    cursor.getLong(durationIndex);
                    videoInfo.path = cursor.getString(pathIndex);
                    videoInfo.title = cursor.getString(titleIndex);
                    cursor.getLong(dateTakenIndex);
                    // Skip missing files, screen captures and videos saved by the other tools
                    if (new File(videoInfo.path).exists() && !videoInfo.title.startsWith("game_capturing")) {
                        if (!(videoInfo.path.contains("LumoraInstaSaver") || videoInfo.path.contains("Lumora Status Saver") || videoInfo.path.contains("Lumora Facebook Downloader") || videoInfo.path.contains("VideoCommunityDir"))) {
                            this.videos.add(videoInfo);
                        }
                    }
                } while (cursor.moveToNext());
            }
            // Runs whether or not the cursor had rows, so an empty result is closed too.
            cursor.close();
        }
    }

    /**
     * Returns the position of path among the non-hidden videos, working on a copy so videos itself
     * is untouched. For videos [A, B hidden, C], path C gives 1, not 2; -1 means no match.
     */
    public int indexOfVideo(String path) {
        int index;
        ArrayList<VideoInfo> arrayList = new ArrayList<>();
        arrayList.addAll(this.videos);
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).hidden) {
                arrayList.remove(i);
                // Stepping back keeps the element that shifts into the removed slot from being
                // skipped.
                i--;
            }
        }
        index = -1;
        // The loop does not stop at a match, so if the same path appears twice the later index is
        // returned.
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).getPath().equals(path)) {
                index = i;
                AppLog.logDebug("VIndex", "Index Found : " + i);
            }
        }
        return index;
    }

    /**
     * The not-installed case is detected only through getPackageInfo throwing
     * NameNotFoundException.
     */
    public final boolean isPackageInstalled(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    /**
     * Removes one entry, refreshes the adapter and the empty-state visibility, then starts
     * LoadVideosTask, which drops hidden entries and refreshes once more.
     */
    public void removeVideo(int position) {
        ArrayList<VideoInfo> arrayList = this.videos;
        if (arrayList != null) {
            // This only guards an empty list; position must still be within range.
            if (arrayList.size() > 0) {
                this.videos.remove(position);
            }
        }
        this.adapter.notifyDataSetChanged();
        if (this.videos.size() <= 0) {
            this.empty_layout.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        } else {
            this.empty_layout.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        }

        new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Sets shared MyApplication fields before opening the gallery with NoOfImages passed as the
     * string 6. The context must be an Activity or the cast below throws ClassCastException.
     */
    public final void startVideoGallery() {
        MyApplication.videoCreateSource = "Plus_Lumora_Video_Create";
        MyApplication.getInstance().unityStatus = "null";
        MyApplication.isSongListLoaded = true;
        MyApplication.getInstance().mediaType = "m";
        startActivity(new Intent(this.context, VideoGallaryActivityinter.class).putExtra("NoOfImages", "6"));
        ((Activity) this.context).finish();
    }

    /**
     * Drops hidden entries in place, stepping back after each removal so runs of hidden entries
     * all go: [A, B hidden, C hidden, D] becomes [A, D]. The copy, clear and refill that follow
     * leave the same order in the same list instance.
     */
    public void removeHiddenVideos() {
        for (int i = 0; i < this.videos.size(); i++) {
            if (this.videos.get(i).hidden) {
                this.videos.remove(i);
                i--;
            }
        }
        ArrayList<VideoInfo> arrayList = new ArrayList<>();
        arrayList.addAll(this.videos);
        this.videos.clear();
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            this.videos.add(arrayList.get(i2));
        }
    }

    /**
     * Picks the empty layout or the grid from the current list size, then attaches a new adapter,
     * a two-column grid and spacing of 20.
     */
    public final void setupRecyclerView() {
        if (this.videos.size() <= 0) {
            this.empty_layout.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
        } else {
            this.empty_layout.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.VISIBLE);
        }
        this.adapter = new RecentVideoAdapter(this.context, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 2);
        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.addItemDecoration(new CreationsFragment.SpacingDecoration(20));
        this.recyclerView.setAdapter(this.adapter);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // View type 0 takes one column, view type 1 the full row
                i = CreationsFragment.this.adapter.getItemViewType(i);
                if (i != 0) {
                    // Any view type other than 0 or 1 gets -1.
                    return i != 1 ? -1 : 2;
                } else {
                    return 1;
                }
            }
        });
    }


    /**
     * doInBackground returns at once, so all the list work happens in onPostExecute on the main
     * thread while the non-cancelable dialog is briefly shown.
     */
    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog pdLoading;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Built from the fragment's context, so the task must start while the fragment is
            // attached.
            this.pdLoading = new ProgressDialog(CreationsFragment.this.context);
            this.pdLoading.setCancelable(false);
            this.pdLoading.setCanceledOnTouchOutside(false);
            this.pdLoading.setMessage("Loading Videos, please wait...");
            this.pdLoading.show();
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            ProgressDialog progressDialog = this.pdLoading;
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    this.pdLoading.dismiss();
                }
            }
            // Hidden entries are removed before the size check so the empty layout reflects only
            // the visible videos.
            CreationsFragment.this.removeHiddenVideos();
            if (CreationsFragment.this.videos.size() <= 0) {
                CreationsFragment.this.empty_layout.setVisibility(View.VISIBLE);
                CreationsFragment.this.recyclerView.setVisibility(View.GONE);
            } else {
                CreationsFragment.this.empty_layout.setVisibility(View.GONE);
                CreationsFragment.this.recyclerView.setVisibility(View.VISIBLE);
            }
            CreationsFragment.this.adapter.notifyDataSetChanged();
        }
    }

    // Two-column spacing: full margin on the outer edges, half margin between columns
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            int position = recyclerView.getChildLayoutPosition(view);
            int margin = this.spacing;
            int halfMargin = margin / 2;
            rect.bottom = margin;
            if (position % 2 == 0) {
                rect.left = margin;
                rect.right = halfMargin;
            } else {
                rect.left = halfMargin;
                rect.right = margin;
            }
        }
    }
}
