/*
 * Shows media files from a fixed DCIM subfolder in the device media store as a two-column grid,
 * newest first. onCreateView reads the mode argument, binds views, then init sets up the grid and
 * calls populateRecyclerView, which runs getStatus to refill mediaItems and builds a new adapter
 * over that list. The adapter and the contextual action mode are held in static fields, so refresh
 * finishes any open action mode before rebuilding. onPause sets wasPaused, and the next onResume
 * runs RefreshGallery, which shows a progress dialog, re-queries and switches between the empty
 * view and the grid.
 */
package com.lanmefen.international.all_my_creation.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanmefen.international.all_my_creation.adapter.InstagramPhotoAdapter;
import com.lanmefen.international.all_my_creation.model.WTSImageModel;
import com.lanmefen.international.downloadmusic.Utils;
import com.lanmefen.international.foldergallery_international.view.EmptyRecyclerView;
import com.dorletia.Log;
import com.olokobayusuf.natrender.R;

import java.io.File;
import java.util.ArrayList;

public class InstagramPhotoCreation extends Fragment {

    /**
     * Created by RefreshGallery on its first run and reused on every later run.
     */
    public ProgressDialog progressDialog;
    /**
     * Set in onAttach; getStatus needs it for the content resolver, so queries only work after the
     * fragment is attached.
     */
    public Context context;
    public View rootView;
    public EmptyRecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    public TextView emptyText;
    /**
     * getStatus clears this list and refills it in place, and populateRecyclerView hands the same
     * list object to each new adapter.
     */
    public ArrayList<WTSImageModel> mediaItems = new ArrayList<>();
    /**
     * Static, so it outlives a single fragment instance; populateRecyclerView replaces it on every
     * call, and onResume checks it for null before refreshing.
     */
    public static InstagramPhotoAdapter photoAdapter;
    public InstagramPhotoCreation instance;
    public LinearLayout emptyView;
    public boolean pending = false;
    /**
     * 0, 1 or 2 picks the empty-state text in init; read from the "isInsta" argument and left at 0
     * when there are no arguments.
     */
    public int mode = 0;
    /**
     * When true and an adapter exists, the next onResume clears it and calls refresh.
     */
    public boolean needsRefresh = false;
    /**
     * Set by onPause and cleared by the next onResume, which then starts RefreshGallery.
     */
    public boolean wasPaused=false;
    public ProgressBar progressBar;
    /**
     * Static; refresh finishes it so no selection state outlives a rebuilt adapter.
     */
    public static ActionMode actionMode = null;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootView = inflater.inflate(R.layout.activity_instagram_photo_creation, container, false);
        // Arguments must be read before init so mode has its value when the empty text is chosen,
        // and bindView must run before init because init uses the bound views.
        readArguments(getArguments());
        bindView(rootView);
        init();
        addListener();
        return rootView;
    }

    public final void bindView(View rootView) {
        this.swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe);
        this.recyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.recycler);

        this.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        emptyView = rootView.findViewById(R.id.empty_view);
        emptyText = rootView.findViewById(R.id.emptyText);
        FrameLayout adLayout = rootView.findViewById(R.id.adView);
        // The ad container gets a black background, a top padding of 6dp converted to pixels by
        // Utils.dpToPx, and a bottom padding of 6 raw pixels.
        adLayout.setBackgroundColor(getResources().getColor(R.color.black));
        adLayout.setPadding(0, Utils.dpToPx(context, 6), 0, 6);
    }

    /**
     * Queries the external Files collection for rows under the fixed folder, sorted by DATE_ADDED
     * descending so the newest items come first; a null cursor makes getCount throw, and the outer
     * catch then leaves mediaItems empty.
     */
    public void getStatus() {
        mediaItems.clear();
        final String[] projection = {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DATE_ADDED, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.TITLE};
        Uri contentUri = MediaStore.Files.getContentUri("external");
        String path;
        String selection;
        // From API 29 the match is on RELATIVE_PATH, which holds a path relative to the volume;
        // older versions match the absolute DATA path built from the external storage root.
        if (Build.VERSION.SDK_INT >= 29) {
            path = Environment.DIRECTORY_DCIM + "/MbitInstaSaver";
            selection = MediaStore.Files.FileColumns.RELATIVE_PATH + " like ? ";
        } else {
            path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + "/MbitInstaSaver";
            selection = MediaStore.Files.FileColumns.DATA + " like ? ";
        }
        // The pattern is wrapped in % on both sides, so any row whose path contains the folder
        // path matches, including files in its subfolders.
        final String selectionArgs[] = new String[]{"%" + path + "%"};
        String mSortOrder = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

        try (Cursor cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, mSortOrder)) {
            Log.e("contentUri_F", "" + cursor.getCount());
            while (cursor.moveToNext()) {

                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                String PATH = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                Log.e("contentUri_PA", "" + PATH);
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
                Log.e("MIME_TYPE : ", "" + mimeType);
                Uri contentUri1;
                // The MIME type decides whether the row's _ID is appended to the Video or to the
                // Images collection URI; a null MIME type falls through to Images.
                if (mimeType != null && mimeType.contains("video")) {
                    contentUri1 = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                } else {
                    contentUri1 = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                }
                // Preview files are skipped
                if (!PATH.contains("preview")) {
                    try {
                        File file = new File(PATH);
                        // Rows whose file is no longer on disk are dropped, so stale media store
                        // entries never reach the grid.
                        if (file.exists()) {
                            WTSImageModel wtsImageModel = new WTSImageModel(PATH);

                            // The video flag depends only on the .mp4 extension and is set
                            // independently of the MIME test above.
                            if (PATH.endsWith(".mp4")) {
                                wtsImageModel.setVideo(true);
                            } else {
                                wtsImageModel.setVideo(false);
                            }

                            wtsImageModel.setUri(contentUri1);
                            mediaItems.add(wtsImageModel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void init() {
        // The empty view is registered before any adapter is set, so EmptyRecyclerView can show it
        // while the list is empty.
        this.recyclerView.setEmptyView(emptyView);
        if (mode == 0) {
            emptyText.setText("It's seems to be you haven't save any status yet !!!");
        } else if (mode == 1) {
            emptyText.setText("It's seems to be you haven't save any story yet !!!");
        } else if (mode == 2) {
            emptyText.setText("It's seems to be you haven't save any video yet !!!");
        }
        setHasOptionsMenu(true);
        this.instance = this;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // A spacing of 20 gives 20px outer margins and a 20px gutter between the two columns; see
        // SpacesItemDecoration.
        recyclerView.addItemDecoration(new SpacesItemDecoration(20));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        try {
            // If populating throws, the swipe settings below are skipped.
            populateRecyclerView();
            // Disabling the layout turns off the pull gesture, so the listener from addListener
            // does not fire from a swipe.
            swipeRefresh.setEnabled(false);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary, R.color.colorPrimaryDark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("OnResult", "" + requestCode);
        // Request 101 refreshes for any result code; request 1 refreshes only when data is
        // non-null and the result is OK or CANCELED.
        if (requestCode == 101) {
            refresh();
        }
        if (requestCode == 1 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                refresh();
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                refresh();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // The two checks are independent, so one resume can both call refresh and start
        // RefreshGallery.
        if (photoAdapter != null) {
            if (needsRefresh) {
                Log.e("onResume", "onResume");
                needsRefresh = false;
                refresh();
            }
        }
        if (wasPaused) {
            wasPaused =false;
            new RefreshGallery().execute();

        }
    }


    public final void populateRecyclerView() {
        getStatus();
        // A new adapter is built on every call, each with this fragment passed in, and it replaces
        // the static one.
        photoAdapter = new InstagramPhotoAdapter(getActivity(), mediaItems, this);
        recyclerView.setAdapter(photoAdapter);
        photoAdapter.notifyDataSetChanged();
        // Hides the initial loading spinner once the first load has finished.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Needs photoAdapter to be non-null, which holds only after init has run populateRecyclerView;
     * an earlier call throws.
     */
    public void refresh() {
        if (actionMode != null) {
            actionMode.finish();
        }
        // The old adapter is emptied before populateRecyclerView swaps in a new one.
        photoAdapter.setItems(new ArrayList<>());
        populateRecyclerView();
        swipeRefresh.setRefreshing(false);
    }

    public final void addListener() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                refresh();
            }
        });
    }

    public final void readArguments(Bundle bundle) {
        if (bundle != null) {
            mode = bundle.getInt("isInsta");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        wasPaused=true;
    }

    /**
     * Assumes two columns. For space 20, even positions get left 20 and right 10, odd positions
     * get left 10 and right 20, and every item gets bottom 20, so the middle gutter (10 plus 10)
     * matches the outer edges.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        public int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildLayoutPosition(view);
            outRect.bottom = space;
            if (position % 2 == 0) {
                outRect.left = space;
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
                outRect.right = space;
            }
        }
    }

    /**
     * doInBackground returns at once, so the query in onPostExecute runs on the main thread while
     * the dialog is showing.
     */
    public class RefreshGallery extends AsyncTask<Void, Void, Void> {
        private RefreshGallery() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is built only once, cannot be cancelled, and is kept on the fragment for
            // later runs.
            if (getProgressDialog(InstagramPhotoCreation.this) == null) {
                setProgressDialog(InstagramPhotoCreation.this, new ProgressDialog(InstagramPhotoCreation.this.getActivity()));
                getProgressDialog(InstagramPhotoCreation.this).setCancelable(false);
                getProgressDialog(InstagramPhotoCreation.this).setMessage(getString(R.string.wait));
            }
            getProgressDialog(InstagramPhotoCreation.this).show();
        }

        public Void doInBackground(Void... voidArr) {
            return null;
        }

        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            // getStatus refills mediaItems in place, and the current static adapter is then
            // notified.
            getStatus();
            try {
                if (InstagramPhotoCreation.photoAdapter != null) {
                    InstagramPhotoCreation.photoAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                Log.e("ImageSelectionActivity", "errorCode : " + e.getMessage());
                e.printStackTrace();
            }

            // Visibility is switched here directly as well, based on the refilled list size.
            if (getMediaItems(InstagramPhotoCreation.this).size() > 0) {
                getEmptyView(InstagramPhotoCreation.this).setVisibility(View.GONE);
                getRecyclerView(InstagramPhotoCreation.this).setVisibility(View.VISIBLE);
            } else {
                getEmptyView(InstagramPhotoCreation.this).setVisibility(View.VISIBLE);
                getRecyclerView(InstagramPhotoCreation.this).setVisibility(View.GONE);
            }
            getProgressDialog(InstagramPhotoCreation.this).dismiss();
        }


    }

    /**
     * Static accessors that give the inner task access to the fragment's fields.
     */
    public static ProgressDialog getProgressDialog(InstagramPhotoCreation baseVideoSelection) {
        return baseVideoSelection.progressDialog;
    }

    public static ProgressDialog setProgressDialog(InstagramPhotoCreation baseVideoSelection, ProgressDialog progressDialog) {
        baseVideoSelection.progressDialog = progressDialog;
        return progressDialog;
    }

    public static ArrayList getMediaItems(InstagramPhotoCreation baseVideoSelection) {
        return baseVideoSelection.mediaItems;
    }

    public static LinearLayout getEmptyView(InstagramPhotoCreation baseVideoSelection) {
        return baseVideoSelection.emptyView;
    }

    public static EmptyRecyclerView getRecyclerView(InstagramPhotoCreation baseVideoSelection) {
        return baseVideoSelection.recyclerView;
    }
}
