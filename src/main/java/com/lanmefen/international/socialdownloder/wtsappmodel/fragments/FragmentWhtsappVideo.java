/*
 * Shows the video files from the status folders in a three-column grid and supports
 * multi-selection. getStatusFiles merges the listings of two status folders. getStatus keeps the
 * video extensions and marks each file that already exists in the saver folder.
 * populateRecyclerView builds a new adapter over the list. Selection changes go through
 * updateActionMode, which starts or finishes a shared action mode that holds this fragment, its
 * adapter and its list. A pull-to-refresh, or a result for request code 101, ends any action mode
 * and rebuilds the grid.
 */
package com.lanmefen.international.socialdownloder.wtsappmodel.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.videos.adapter.ValueHolder;
import app.videos.adapter.VideoAdapter;
import com.lanmefen.international.all_my_creation.model.WTSImageModel;
import com.lanmefen.international.socialdownloder.wtsappmodel.recycler.WaToolbarActionModeCallback;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

// the "Video" tab of the status saver: the WhatsApp status videos
public class FragmentWhtsappVideo extends Fragment {
    /**
     * Static, so the adapter and action mode are shared by every instance of this fragment and
     * hold the most recently created ones.
     */
    public static VideoAdapter adapterWtsVideo;
    public static ActionMode mActionMode;
    /**
     * The same list instance is handed to each adapter and to the action mode callback.
     */
    public ArrayList<WTSImageModel> wtsVideoList = new ArrayList<>();
    public boolean isAllSelected = false;
    private LinearLayout lltNovideo;
    private ProgressBar pBar;
    private RecyclerView rvView;
    private SwipeRefreshLayout waSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView = layoutInflater.inflate(R.layout.fragment_wtsapp_video, viewGroup, false);
        this.waSwipeRefreshLayout = rootView.findViewById(R.id.waSwipeRefreshLayout);
        this.rvView = rootView.findViewById(R.id.rvView);
        this.pBar = rootView.findViewById(R.id.pgBar);
        this.lltNovideo = rootView.findViewById(R.id.lltNoVideo);
        this.rvView.setHasFixedSize(true);
        // Three columns per row.
        this.rvView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        this.rvView.setItemAnimator(new DefaultItemAnimator());
        populateRecyclerView();
        this.waSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FragmentWhtsappVideo.this.refresh();
            }
        });
        return rootView;
    }

    /**
     * Uses the media-folder location when its Media directory exists and the legacy location
     * otherwise, then appends the second status folder. Example: 4 files and 2 files give an array
     * of 6, with the first folder's files first. When neither folder can be listed the result is
     * null.
     */
    public static File[] getStatusFiles() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File[] files = new File(root + (new File(root + "/Android/media/com.whatsapp/WhatsApp/Media").exists()
                ? "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses/" : "/WhatsApp/Media/.Statuses/")).listFiles();
        File[] businessFiles = new File(root + "/WhatsApp Business/Media/.Statuses/").listFiles();
        if (files == null || businessFiles == null) {
            return files == null ? businessFiles : files;
        }
        File[] all = new File[files.length + businessFiles.length];
        System.arraycopy(files, 0, all, 0, files.length);
        System.arraycopy(businessFiles, 0, all, files.length, businessFiles.length);
        return all;
    }

    /**
     * Matching is by lower-cased extension, so .MP4 counts, and .gif files are treated as videos.
     * A file counts as saved when a file with the same name exists in the saver folder.
     */
    public void getStatus() {
        File[] files = getStatusFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (name.endsWith(".mp4") || name.endsWith(".mkv") || name.endsWith(".mov") || name.endsWith(".gif")
                        || name.endsWith(".3gp") || name.endsWith(".avi") || name.endsWith(".flv")) {
                    WTSImageModel status = new WTSImageModel(file.getAbsolutePath());
                    status.setVideo(true);
                    status.setSaved(new File(Environment.getExternalStorageDirectory() + "/Vidora Video Status/Vidora Status Saver", file.getName()).exists());
                    this.wtsVideoList.add(status);
                }
            }
        }
        // The empty-state view shows only when no file matched.
        this.lltNovideo.setVisibility(this.wtsVideoList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A new adapter is created on every call; the static field then points at it.
     */
    public void populateRecyclerView() {
        getStatus();
        adapterWtsVideo = new VideoAdapter(getActivity(), this.wtsVideoList, this);
        this.rvView.setAdapter(adapterWtsVideo);
        this.pBar.setVisibility(View.GONE);
    }

    /**
     * The action mode is finished before the adapter is emptied, so it does not act on items that
     * are being replaced.
     */
    public void refresh() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
        adapterWtsVideo.setItems(new ArrayList<WTSImageModel>());
        populateRecyclerView();
        // Stops the pull-to-refresh spinner once the grid has been rebuilt.
        this.waSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 101 reload the list; any other result is ignored.
        if (requestCode == 101) {
            refresh();
        }
    }

    /**
     * isAllSelected chooses between selecting every row and clearing the selection.
     */
    public void onAllListItemSelected() {
        if (!this.isAllSelected) {
            for (int i = 0; i < this.wtsVideoList.size(); i++) {
                adapterWtsVideo.setSelected(i, true);
            }
        } else {
            adapterWtsVideo.clearSelection();
        }
        updateActionMode();
    }

    /**
     * The title is set after updateActionMode, so it only changes while an action mode exists,
     * which is whenever one or more items are selected.
     */
    public void onListItemSelect(int position) {
        adapterWtsVideo.toggleSelection(position);
        updateActionMode();
        if (mActionMode != null) {
            mActionMode.setTitle(adapterWtsVideo.getSelectedCount() + " " + getString(R.string.selected));
        }
    }

    /**
     * The first selection starts the action mode, and a selection count of zero finishes it and
     * clears the field. The adapter is redrawn in every case so that the selection marks match.
     */
    public void updateActionMode() {
        if (adapterWtsVideo.getSelectedCount() > 0) {
            if (mActionMode == null) {
                mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new WaToolbarActionModeCallback(getActivity(), new ValueHolder<>(adapterWtsVideo), this.wtsVideoList, new ValueHolder<>(this)));
            }
        } else if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
        adapterWtsVideo.notifyDataSetChanged();
    }

    /**
     * Clears the shared field, so the next selection starts a new action mode.
     */
    public void setNullToActionMode() {
        mActionMode = null;
    }
}
