/*
 * Shows saved videos in a two-column grid. It queries MediaStore for files under a DCIM subfolder
 * chosen by sourceType, which is read from the "isInsta" argument. onCreateView runs
 * readArguments, bindView, init (grid setup, empty text, first load) and addListener in that
 * order. getStatus refills videos newest-first, and populateRecyclerView builds a new
 * WtsSavedAdapter over that list each time. refresh reloads everything; it runs on activity
 * results, on onResume once the adapter has set needsRefresh, and on the swipe listener.
 */
package com.lanmefen.international.all_my_creation.fragment;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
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

import com.lanmefen.international.all_my_creation.adapter.WtsSavedAdapter;
import com.lanmefen.international.all_my_creation.model.WTSImageModel;
import com.lanmefen.international.downloadmusic.Utils;
import com.lanmefen.international.foldergallery_international.view.EmptyRecyclerView;
import com.lanmefen.international.support.Log;

import java.io.File;
import java.util.ArrayList;

public class AlllWtsCreation extends Fragment {

    /**
     * The same object is handed to each new adapter, so the adapter's items and this list change
     * together.
     */
    public ArrayList<WTSImageModel> videos = new ArrayList<>();
    public View rootView;
    public Context context;
    public boolean loaded = false;
    public EmptyRecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Static, so every instance shares it, and the last populateRecyclerView call replaces it.
     */
    public static WtsSavedAdapter adapter;
    public ProgressBar progressBar;
    public AlllWtsCreation self;
    public static ActionMode actionMode;
    public LinearLayout emptyView;
    public TextView emptyText;
    /**
     * 0, 1 and 2 each select a folder. Any other value keeps the initial path in getStatus.
     */
    public int sourceType = 0;
    /**
     * Set by the adapter when the player is opened, and consumed by onResume.
     */
    public boolean needsRefresh = false;

    public final void bindView(View view) {
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(2131363189);
        this.recyclerView = (EmptyRecyclerView) view.findViewById(2131363187);
        this.progressBar = (ProgressBar) view.findViewById(2131363129);
        this.emptyView = (LinearLayout) view.findViewById(2131363270);
        this.emptyText = (TextView) view.findViewById(2131363641);

        FrameLayout topFrameLayout = view.findViewById(2131362428);
        topFrameLayout.setBackgroundColor(getResources().getColor(2131099690));
        // The top padding is converted from 6 dp; the bottom value of 6 is passed to setPadding as
        // raw pixels.
        topFrameLayout.setPadding(0, Utils.dpToPx(context, 6), 0, 6);
    }

    /**
     * The list is cleared first, so calling this again never duplicates rows.
     */
    public void getStatus() {
        this.videos.clear();

        String mainFolderPath = "/MbitInstaSaver";
        if (sourceType == 0) {
            mainFolderPath = "/MBit Status Saver";
        } else if (sourceType == 1) {
            mainFolderPath = "/MbitInstaSaver";
        } else if (sourceType == 2) {
            mainFolderPath = "/Mbit Facebook Downloader";
        }
        Uri mContentUri;
        // On Q and later the collection URI names the external volume explicitly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mContentUri = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            mContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.SIZE};

        String path;
        String selection;
        String[] selectionArgs;
        // On Q and later the filter matches the relative path, e.g. "DCIM/<folder>". Before Q it
        // matches the absolute DATA path. The % on both sides lets LIKE match anywhere in the
        // column.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            path = Environment.DIRECTORY_DCIM + mainFolderPath;
            selection = MediaStore.Images.Media.RELATIVE_PATH + " like ? ";
            selectionArgs = new String[]{"%" + path + "%"};

        } else {
            path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + mainFolderPath;
            selection = MediaStore.Video.Media.DATA + " like ? ";
            selectionArgs = new String[]{"%" + path + "%"};
        }
        try {
            // Newest rows come first. If the query returns null, getCount throws and the outer
            // catch leaves the list empty.
            try (Cursor cursor = context.getContentResolver().query(mContentUri, projection, selection, selectionArgs, MediaStore.Video.Media.DATE_ADDED + " DESC")) {

                Log.debug("contentUri_F", cursor.getCount() + "");
                while (cursor.moveToNext()) {
                    int mid = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                    String pathAudio = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    Log.debug("contentUri_PA", pathAudio + "");

                    // The URI is always built on EXTERNAL_CONTENT_URI plus the row id, whichever
                    // collection URI was queried.
                    Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mid);
                    WTSImageModel data = new WTSImageModel(pathAudio);
                    try {
                        File file = new File(pathAudio);
                        // Rows whose file is gone from disk are skipped. Only a lower-case ".mp4"
                        // ending marks an item as video.
                        if (file.exists()) {
                            if (pathAudio.endsWith(".mp4")) {
                                data.setVideo(true);
                            } else {
                                data.setVideo(false);
                            }
                            data.setUri(contentUri);
                            videos.add(data);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void init() {
        recyclerView.setEmptyView(emptyView);
        if (this.sourceType == 0) {
            emptyText.setText("It's seems to be you haven't save any status yet !!!");
        } else if (this.sourceType == 1) {
            emptyText.setText("It's seems to be you haven't save any story yet !!!");
        } else if (this.sourceType == 2) {
            emptyText.setText("It's seems to be you haven't save any video yet !!!");
        }
        setHasOptionsMenu(true);
        this.self = this;
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // 20 px of spacing between cells; see SpacesItemDecoration for how it is split.
        this.recyclerView.addItemDecoration(new SpacesItemDecoration(20));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        try {
            populateRecyclerView();
            // The swipe gesture is turned off, though addListener still attaches a refresh
            // listener.
            this.swipeRefresh.setEnabled(false);
            this.swipeRefresh.setColorSchemeResources(2131099759, 2131099759, 2131099760);
        } catch (Exception erroe) {
            erroe.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.debug("OnResult", requestCode + "");
        // 101 is the request code the adapter uses to open the player.
        if (requestCode == 101) {
            refresh();

        }

        // Request code 1 reloads only when data is present, and then only for OK or CANCELED
        // results.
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
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(2131558668, container, false);
        readArguments(getArguments());
        bindView(rootView);
        init();
        addListener();
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // needsRefresh is cleared before refresh, so each flag causes one reload. The adapter
        // check uses the shared static field.
        if (this.adapter != null && needsRefresh) {
            Log.debug("onResume", "onResume");
            this.needsRefresh = false;
            refresh();
        }
    }


    /**
     * Assumes two columns, with even positions on the left. With spacing 20, the left cell gets 20
     * left and 10 right, the right cell 10 left and 20 right, so the middle gap is also 20.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            // Every cell gets the full spacing below it.
            outRect.bottom = this.spacing;
            if (position % 2 == 0) {
                outRect.left = this.spacing;
                outRect.right = this.spacing / 2;
                return;
            }
            outRect.left = this.spacing / 2;
            outRect.right = this.spacing;
        }
    }

    /**
     * Builds a new adapter on every call instead of reusing the old one, then hides the progress
     * bar.
     */
    public final void populateRecyclerView() {
        getStatus();
        this.adapter = new WtsSavedAdapter(getActivity(), this.videos, this);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        this.progressBar.setVisibility(View.GONE);
    }

    /**
     * Needs adapter to be set by an earlier populateRecyclerView. updateItems with an empty list
     * clears the shared list and notifies before it is reloaded.
     */
    public void refresh() {
        if (actionMode != null) {
            actionMode.finish();
        }
        this.adapter.updateItems(new ArrayList<>());
        populateRecyclerView();
        this.swipeRefresh.setRefreshing(false);
    }

    public final void addListener() {
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    public final void readArguments(Bundle arguments) {
        if (arguments != null) {
            // A missing key gives 0, which selects the first folder.
            sourceType = arguments.getInt("isInsta");
        }
    }
}
