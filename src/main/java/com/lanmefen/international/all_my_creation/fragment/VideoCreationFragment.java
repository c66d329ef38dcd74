/*
 * Lists the videos the app saved under Movies/appFolderName in the media store as a two-column
 * grid, and lets the user play, share, remove or create more. onCreateView binds views, runs
 * loadVideos only when read storage permission is granted, then setupRecyclerView sets the
 * empty-view visibility and attaches a VideoCreationAdapter that receives the fragment rather than
 * the list. The videos list is the shared state: loadVideos replaces it, removeVideo and
 * removeHiddenVideos change it, and the adapter is only notified afterwards. onPause sets
 * pendingReload, so the next onResume reloads through RefreshGallery.
 */
package com.lanmefen.international.all_my_creation.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.activityinternational.MyCreationPlayer;
import com.lanmefen.international.all_my_creation.adapter.VideoCreationAdapter;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.model.VideoData;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.videogalleryinternational.activity.VideoGallaryActivityinter;
import com.olokobayusuf.natrender.R;

import java.io.File;
import java.util.ArrayList;

public class VideoCreationFragment extends Fragment {

    public Context context;

    /**
     * loadVideos assigns a new list to this field rather than refilling it, so a reference held
     * elsewhere to an older list does not see reloads.
     */
    public ArrayList<VideoData> videos = new ArrayList<>();
    public VideoCreationAdapter adapter;
    public RecyclerView recyclerView;
    public Toolbar toolbar;
    /**
     * Set by openVideo and passed to the player as "video_index"; it is a position in videos at
     * the time of the click.
     */
    public int selectedIndex;
    public LinearLayout emptyView;
    public Button addButton;
    /**
     * Set by onPause and consumed by the next onResume, which starts RefreshGallery.
     */
    public boolean pendingReload = false;


    /**
     * Same spacing rule as the grid in the photo fragment: for space 20, even positions get left
     * 20 and right 10, odd positions get left 10 and right 20, and each item gets bottom 20.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        public int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildLayoutPosition(view);
            outRect.bottom = space;
            if (position % 2 == 0) {
                outRect.left = space;
                outRect.right = (space / 2);
            } else {
                outRect.left = (space / 2);
                outRect.right = space;
            }
        }
    }


    /**
     * After each removal i steps back, so the element that shifted into slot i is also checked;
     * for example [A hidden, B hidden, C], A is removed at 0, i returns to 0, B is removed, and
     * only C is left. The copy-and-re-add that follows keeps the same objects in the same order.
     */
    public void removeHiddenVideos() {
        int i;
        int i2;
        for (i = 0; i < videos.size(); i++) {
            if (videos.get(i).isHidden) {
                videos.remove(i);
                i--;
            }
        }
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(videos);
        videos.clear();
        for (i2 = 0; i2 < arrayList.size(); i2++) {
            videos.add((VideoData) arrayList.get(i2));
        }
    }

    /**
     * The visibility choice uses the size of videos at this moment, which is still empty when
     * permission was not granted.
     */
    public final void setupRecyclerView() {
        if (videos.size()<=0){
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        adapter = new VideoCreationAdapter(context, this);

        RecyclerView.LayoutManager manager = new GridLayoutManager(context, 2);

        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(20));
        recyclerView.setAdapter(adapter);
    }


    /**
     * i indexes videos for the stream URI; str is an optional target package and str2 is the name
     * shown in the not-installed toast.
     */
    public void shareVideo(int i, String str, String str2) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        String str3 = "android.intent.extra.SUBJECT";
        intent.putExtra(str3, getString(R.string.app_name));
        String str4 = "android.intent.extra.TEXT";
        intent.putExtra(str4, getString(R.string.message_share_app) + getString(R.string.app_name) + " Music at here : https://play.google.com/store/apps/details?id=" + context.getPackageName());
        intent.putExtra("android.intent.extra.TITLE", "Example App : Clip Status Creator");
        intent.putExtra("android.intent.extra.STREAM", videos.get(i).uri);
        intent.addFlags(1);
        // No package opens the general chooser; an installed package limits the chooser to that
        // app; a missing one only shows a toast and shares nothing.
        if (str != null) {
            if (isPackageInstalled(str, context)) {
                intent.setPackage(str);
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
                return;
            }
            Toast.makeText(context, getString(R.string.have_not_install) + str2, Toast.LENGTH_LONG).show();
            return;
        }
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }

    public final void bindView(View view) {
        toolbar = view.findViewById(com.applovin.mediation.adapters.facebook.R.id.toolbar);
        // The toolbar and the ad container are both hidden in this screen.
        toolbar.setVisibility(View.GONE);
        addButton = view.findViewById(R.id.btn_add);
        emptyView = view.findViewById(2131363269);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayout adLayout = view.findViewById(2131362757);
        adLayout.setVisibility(View.GONE);
    }

    public final void init() {
        // Without the permission, videos stays the empty list it was created with, and
        // setupRecyclerView shows the empty view.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadVideos();
        }
    }

    public void openPlayer() {
        // The player gets only an index inside the "video_info" bundle, so it has to resolve that
        // index against its own list.
        Intent intent = new Intent(context, MyCreationPlayer.class);
        Bundle bundle = new Bundle();

        bundle.putBoolean("is_from_preview", false);
        bundle.putInt("video_index", selectedIndex);

        intent.putExtra("video_info", bundle);
        startActivity(intent);
    }

    public void openVideo(int position) {
        selectedIndex = position;
        openPlayer();

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_frame_creation, container, false);
        bindView(view);
        init();
        setupRecyclerView();
        addListener();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
        pendingReload =true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
        if (pendingReload){
            pendingReload = false;
            new RefreshGallery().execute();
        }
    }

    public final void loadVideos() {
        // A fresh list is assigned before querying, so a failed query leaves videos empty rather
        // than keeping old rows.
        videos = new ArrayList<>();

        Uri contentUri;
        // From API 29 the query goes to the external video volume and matches RELATIVE_PATH; older
        // versions match the absolute DATA path under the external storage root.
        if (Build.VERSION.SDK_INT >= 29) {
            contentUri = MediaStore.Video.Media.getContentUri("external");
        } else {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        final String[] projection = {
                MediaStore.Files.FileColumns.DATE_ADDED,
                MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.MIME_TYPE,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.RESOLUTION,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Files.FileColumns.DISPLAY_NAME,
                MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Files.FileColumns._ID,
                MediaStore.Video.VideoColumns.ARTIST,
                MediaStore.Video.VideoColumns.DATE_TAKEN

        };
        String selection;
        final String selectionArgs[];
        if (Build.VERSION.SDK_INT >= 29) {
            selection = MediaStore.Files.FileColumns.RELATIVE_PATH + " like ? ";
            // For example, on API 29+ the pattern is "%Movies/" followed by appFolderName and "%",
            // so files in that folder and its subfolders match.
            selectionArgs = new String[]{
                    "%" + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName + "%"
            };
        } else {
            selection = MediaStore.Files.FileColumns.DATA + " like ? ";
            selectionArgs = new String[]{
                    "%" + String.valueOf(Environment.getExternalStorageDirectory())
                            + File.separator + Environment.DIRECTORY_MOVIES + File.separator
                            + MyApplication.appFolderName + "%"
            };
        }

        // Newest first, by the time each file was added to the media store.
        final String sortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

        // A null cursor makes getCount throw, and the outer catch then leaves the list empty.
        try (Cursor cursor = context.getApplicationContext().getContentResolver().query(contentUri, projection, selection, selectionArgs, sortOrder)) {
            Log.e("contentUri", "" + cursor.getCount());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                String PATH = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
                // Duration is read as an int and widened to long.
                long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));

                // The content URI is built from the row's _ID against the Video collection; this
                // is the URI that sharing and indexOfUri use.
                Uri contentUri1 = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                try {
                    File file = new File(PATH);
                    // Rows whose file is missing on disk are skipped; dateTaken is always set to
                    // zero and not read from the cursor.
                    if (file.exists()) {
                        VideoData videoData = new VideoData();
                        videoData.duration = duration;
                        videoData.uri = contentUri1;
                        videoData.setPath(PATH);
                        videoData.name = title;
                        videoData.dateTaken = 0L;
                        videos.add(videoData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("contentUri", "" + contentUri1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Position of the uri among the videos that are not hidden, or -1
    public int indexOfUri(Uri uri) {
        int i;
        int i2 = -1;
        // Works on a copy, so hiding does not change videos itself. The loop does not break, so if
        // the same URI appears more than once the last matching index is returned.
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(videos);
        for (i = 0; i < arrayList.size(); i++) {
            if (((VideoData) arrayList.get(i)).isHidden) {
                arrayList.remove(i);
                i--;
            }
        }
        for (i = 0; i < arrayList.size(); i++) {
            if (((VideoData) arrayList.get(i)).getUri().equals(uri)) {
                Log.d("VIndex", "Index Found : " + i);
                i2 = i;
            }
        }
        return i2;
    }

    public final boolean isPackageInstalled(String str, Context context) {
        try {
            // Any installed package returns true; NameNotFoundException means it is absent.
            context.getPackageManager().getPackageInfo(str, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    public void removeVideo(int i) {

        // The removal only happens when the list is non-empty; i must be a valid position in it.
        if (videos != null && videos.size() > 0) {
            videos.remove(i);
        }

        adapter.notifyDataSetChanged();

        if (videos.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        // ShortVideosTask then drops hidden entries, sets the visibility again and notifies the
        // adapter a second time.
        new ShortVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public final void addListener() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            public void onClick(View view) {
                // Each tap increments the shared click counter before the gallery opens.
                MyApplication.getInstance().addClickCount = MyApplication.getInstance().addClickCount + 1;
                launchGallery(VideoCreationFragment.this);
            }
        });
    }

    public final void openGallery() {

        // Global state on MyApplication is set before the gallery starts, so the next screen sees
        // a creation flow with no chosen theme.
        MyApplication.eventName = "Plus_MBit_Video_Create";
        MyApplication.getInstance().selectedThemeName = "null";
        MyApplication.isFromCreation = true;
        MyApplication.getInstance().creationMode = "m";
        Intent intent = new Intent(context, VideoGallaryActivityinter.class);
        intent.putExtra("NoOfImages", "6");
        // Casting context to Activity means the fragment must be hosted by an Activity; the host
        // is then finished.
        startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * doInBackground does nothing, so the dialog is shown in onPreExecute and dismissed before the
     * filtering in onPostExecute, all on the main thread.
     */
    public class ShortVideosTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog dialog;

        public void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(VideoCreationFragment.contextOf(VideoCreationFragment.this));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Loading Videos, please wait...");
            dialog.show();
        }

        public Void doInBackground(Void... voidArr) {
            return null;
        }

        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            VideoCreationFragment.this.removeHiddenVideos();
            if (VideoCreationFragment.this.videos.size() <= 0) {
                VideoCreationFragment.getEmptyView(VideoCreationFragment.this).setVisibility(View.VISIBLE);
                VideoCreationFragment.getRecyclerView(VideoCreationFragment.this).setVisibility(View.GONE);
            } else {
                VideoCreationFragment.getEmptyView(VideoCreationFragment.this).setVisibility(View.GONE);
                VideoCreationFragment.getRecyclerView(VideoCreationFragment.this).setVisibility(View.VISIBLE);
            }
            VideoCreationFragment.getAdapter(VideoCreationFragment.this).notifyDataSetChanged();
        }
    }

    /**
     * Static accessors that let the inner tasks reach the fragment's fields.
     */
    public static Context contextOf(VideoCreationFragment videoCreationFragment) {
        return videoCreationFragment.context;
    }

    public static LinearLayout getEmptyView(VideoCreationFragment videoCreationFragment) {
        return videoCreationFragment.emptyView;
    }

    public static RecyclerView getRecyclerView(VideoCreationFragment videoCreationFragment) {
        return videoCreationFragment.recyclerView;
    }

    public static VideoCreationAdapter getAdapter(VideoCreationFragment videoCreationFragment) {
        return videoCreationFragment.adapter;
    }

    /**
     * Reloads on the main thread in onPostExecute because doInBackground returns at once.
     */
    public class RefreshGallery extends AsyncTask<Void, Void, Void> {
        private RefreshGallery() {
        }

        public void onPreExecute() {
            super.onPreExecute();
        }

        public Void doInBackground(Void... voidArr) {
            return null;
        }

        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            videos.clear();
            loadVideosFrom(VideoCreationFragment.this);
            try {
                if (getRecyclerView(VideoCreationFragment.this) != null) {
                    // Clearing the recycled view pool stops old view holders from being reused for
                    // the new rows.
                    getRecyclerView(VideoCreationFragment.this).getRecycledViewPool().clear();
                }
                if (getAdapter(VideoCreationFragment.this) != null) {
                    // The notify call is posted to the RecyclerView's queue, so it runs after
                    // onPostExecute returns rather than during it.
                    getRecyclerView(VideoCreationFragment.this).post(new Runnable() {
                        @SuppressLint("NotifyDataSetChanged")
                        public void run() {
                            getAdapter(VideoCreationFragment.this).notifyDataSetChanged();
                        }
                    });
                }
            } catch (Exception e) {
                Log.e("ImageSelectionActivity", "errorCode : " + e.getMessage());
                e.printStackTrace();
            }

            // Visibility is switched from the reloaded size, without waiting for the posted
            // notify.
            if (videos.size() > 0){
                getEmptyView(VideoCreationFragment.this).setVisibility(View.GONE);
                getRecyclerView(VideoCreationFragment.this).setVisibility(View.VISIBLE);
            }else {
                getEmptyView(VideoCreationFragment.this).setVisibility(View.VISIBLE);
                getRecyclerView(VideoCreationFragment.this).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static forwarder used by RefreshGallery to call loadVideos.
     */
    public static void loadVideosFrom(VideoCreationFragment videoCreationFragment) {
        videoCreationFragment.loadVideos();
    }

    /**
     * Static forwarder used by the add button's listener to call openGallery.
     */
    public static void launchGallery(VideoCreationFragment videoCreationFragment) {
        videoCreationFragment.openGallery();
    }
}
