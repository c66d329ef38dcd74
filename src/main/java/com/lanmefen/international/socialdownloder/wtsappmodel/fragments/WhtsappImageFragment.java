/*
 * Shows the .jpg, .jpeg and .png files from the status folders in a three-column grid with
 * multi-selection. It takes its file listing from FragmentWhtsappVideo.getStatusFiles and inflates
 * that tab's layout. getStatus filters the files and marks the ones already present in the saver
 * folder. populateRecyclerView wraps the list in a new adapter. Selection changes run through
 * updateActionMode, which starts or ends a shared action mode. A pull-to-refresh, or a result for
 * request code 101, rebuilds the grid.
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
import app.videos.adapter.ImageItemsHolder;
import com.lanmefen.international.all_my_creation.model.WTSImageModel;
import com.lanmefen.international.socialdownloder.wtsappmodel.recycler.WaToolbarActionModeCallback;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

// the "Photo" tab of the status saver: the WhatsApp status images
public class WhtsappImageFragment extends Fragment {
    /**
     * Static and separate from the video tab's fields; it holds the adapter and action mode of the
     * most recently created image tab.
     */
    public static ImageItemsHolder adapterWtsImage;
    public static ActionMode mActionMode;
    /**
     * The same list instance is handed to each adapter and to the action mode callback.
     */
    public ArrayList<WTSImageModel> wtsImageList = new ArrayList<>();
    public boolean isAllSelected = false;
    private LinearLayout lltNovideo;
    private ProgressBar pBar;
    private RecyclerView rvView;
    private SwipeRefreshLayout waSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflates the same layout as the video tab, so the view ids are the same as well.
        View rootView = layoutInflater.inflate(R.layout.fragment_wtsapp_video, viewGroup, false);
        this.waSwipeRefreshLayout = rootView.findViewById(R.id.waSwipeRefreshLayout);
        this.rvView = rootView.findViewById(R.id.rvView);
        this.pBar = rootView.findViewById(R.id.pgBar);
        this.lltNovideo = rootView.findViewById(R.id.lltNoVideo);
        this.rvView.setHasFixedSize(true);
        this.rvView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        this.rvView.setItemAnimator(new DefaultItemAnimator());
        populateRecyclerView();
        this.waSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                WhtsappImageFragment.this.refresh();
            }
        });
        return rootView;
    }

    public void getStatus() {
        // Both tabs read the same merged listing, which is null when neither folder can be listed.
        File[] files = FragmentWhtsappVideo.getStatusFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                // Matching is by lower-cased extension, so .JPG counts as well.
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                    WTSImageModel status = new WTSImageModel(file.getAbsolutePath());
                    status.setVideo(false);
                    // A file counts as saved when a file with the same name exists in the saver
                    // folder.
                    status.setSaved(new File(Environment.getExternalStorageDirectory() + "/Vidora Video Status/Vidora Status Saver", file.getName()).exists());
                    this.wtsImageList.add(status);
                }
            }
        }
        // The empty-state view shows only when no image matched.
        this.lltNovideo.setVisibility(this.wtsImageList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void populateRecyclerView() {
        getStatus();
        // A new adapter is created on every call, and the static field then points at it.
        adapterWtsImage = new ImageItemsHolder(getActivity(), this.wtsImageList, this);
        this.rvView.setAdapter(adapterWtsImage);
        this.pBar.setVisibility(View.GONE);
    }

    public void refresh() {
        // The action mode is finished before the adapter is emptied, so it does not act on
        // replaced items.
        if (mActionMode != null) {
            mActionMode.finish();
        }
        adapterWtsImage.setItems(new ArrayList<WTSImageModel>());
        populateRecyclerView();
        this.waSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 101 reload the list.
        if (requestCode == 101) {
            refresh();
        }
    }

    public void onAllListItemSelected() {
        // isAllSelected chooses between selecting every row and clearing the selection.
        if (!this.isAllSelected) {
            for (int i = 0; i < this.wtsImageList.size(); i++) {
                adapterWtsImage.setSelected(i, true);
            }
        } else {
            adapterWtsImage.clearSelection();
        }
        updateActionMode();
    }

    public void onListItemSelect(int position) {
        adapterWtsImage.toggleSelection(position);
        updateActionMode();
        if (mActionMode != null) {
            // Set after updateActionMode, so the title shows only while an action mode exists.
            mActionMode.setTitle(adapterWtsImage.getSelectedCount() + " " + getString(R.string.selected));
        }
    }

    /**
     * The first selection starts the action mode, and zero selections finish it and clear the
     * field. The adapter is redrawn in every case so that the selection marks match.
     */
    public void updateActionMode() {
        if (adapterWtsImage.getSelectedCount() > 0) {
            if (mActionMode == null) {
                mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new WaToolbarActionModeCallback(getActivity(), new ValueHolder<>(adapterWtsImage), this.wtsImageList, new ValueHolder<>(this)));
            }
        } else if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
        adapterWtsImage.notifyDataSetChanged();
    }

    public void setNullToActionMode() {
        // Clears the shared field, so the next selection starts a new action mode.
        mActionMode = null;
    }
}
