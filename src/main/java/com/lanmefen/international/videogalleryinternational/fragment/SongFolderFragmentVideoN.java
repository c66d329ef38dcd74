/*
 * Shows one folder's videos as a three-column grid inside a pager tab. newInstance packs the
 * folder id and tab position into the arguments, onCreateView reads them back and binds the views,
 * and onAttach takes the shared VideoFragmentN from the host activity. The adapter is built only
 * when onVisible fires, so the grid and the loading overlay from onCreateView must already exist
 * by then.
 */
package com.lanmefen.international.videogalleryinternational.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.R;
import com.lanmefen.international.fragment.LazyBaseFragment;
import com.lanmefen.international.videogalleryinternational.activity.VideoGallaryActivityinter;
import com.lanmefen.international.videogalleryinternational.adapter.LocalVideoAdapterN;

public class SongFolderFragmentVideoN extends LazyBaseFragment {
    public RecyclerView recyclerView;
    public RelativeLayout loadingLayout;
    /**
     * Both stay -1 until onCreateView reads the arguments, and also stay -1 when the arguments
     * lack the key.
     */
    public int dirId = -1;
    public int tabIndex = -1;
    public LocalVideoAdapterN adapter;

    /**
     * Set only when the host activity is a VideoGallaryActivityinter; otherwise it stays null and
     * is still handed to the adapter.
     */
    public VideoFragmentN videoFragment;

    /**
     * The keys "dirid" and "TabIndex" must match the reads in onCreateView; arguments survive
     * recreation of the fragment, which plain fields do not.
     */
    public static SongFolderFragmentVideoN newInstance(int dirId, int tabIndex) {
        SongFolderFragmentVideoN fragmentHf = new SongFolderFragmentVideoN();
        Bundle args = new Bundle();
        args.putInt("dirid", dirId);
        args.putInt("TabIndex", tabIndex);
        fragmentHf.setArguments(args);
        return fragmentHf;
    }

    @Override
    public void onVisible() {
        Log.i("viewCheck", "Visible" + tabIndex);
        try {
            // Any failure, such as views not yet inflated, is caught and logged so a tab switch
            // does not crash.
            setupAdapter();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Error", "Ex : " + e.getMessage());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VideoGallaryActivityinter) {
            Log.e("ActivityType", "VideoGallaryActivity");
            videoFragment = ((VideoGallaryActivityinter) context).getVideoFragment();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            dirId = args.getInt("dirid", -1);
            tabIndex = args.getInt("TabIndex", -1);
        }
        Log.d("EPEP", "onCreateView() called" + getParentFragment());
        View view = inflater.inflate(R.layout.fragment_folder, container, false);
        loadingLayout = view.findViewById(R.id.layout_loading);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (recyclerView != null) {
            // Halts any fling in progress so the list does not keep scrolling while the page is
            // paused.
            recyclerView.stopScroll();
        }
    }

    public int getDirId() {
        return dirId;
    }


    /**
     * Each call replaces the adapter with a new one, so the grid is rebuilt every time the tab
     * becomes visible; the loading overlay is hidden as soon as the adapter is attached.
     */
    public void setupAdapter() {
        Log.d("EPEP", "settingAdapter() called");
        adapter = new LocalVideoAdapterN(this, videoFragment, getActivity());
        GridLayoutManager glm = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(adapter);
        loadingLayout.setVisibility(View.GONE);
        Log.e("EPEP", "settingAdapter() end" + tabIndex);
    }

}
