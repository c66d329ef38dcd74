/*
 * Shows local songs in a RecyclerView backed by LocalSongAdapter. onCreate reads "dirid" and
 * "TabIndex" from the arguments, using -1 for either one if it is missing. onCreateView inflates
 * the list and hands setupAdapter to the host activity's UI thread, where the adapter is attached
 * and the loading layout is hidden. The adapter receives this fragment, which exposes dirId and
 * tabIndex through getters.
 */
package com.lanmefen.international.song.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.R;
import com.lanmefen.international.activityinternational.LocalMusicPagerActivity;
import com.lanmefen.international.song.songadapter.LocalSongAdapter;
import com.lanmefen.international.support.Log;


public class SongFolderFragment extends Fragment {

    public RecyclerView recyclerView;
    public LocalSongAdapter adapter;
    public RelativeLayout loadingLayout;
    /**
     * Stays -1 unless the arguments carry "dirid".
     */
    public int dirId = -1;
    public int tabIndex = -1;
    public LocalMusicPagerActivity activity;

    public SongFolderFragment() {
    }

    /**
     * The activity is set only by this constructor. With the no-argument constructor it stays
     * null, and it is passed to LocalSongAdapter as is.
     */
    public SongFolderFragment(LocalMusicPagerActivity activity) {
        this.activity = activity;
    }

    /*
         Getter
         */
    public int getDirId() {
        return dirId;
    }

    /*
         Getter
         */
    public int getTabIndex() {
        return tabIndex;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            dirId = bundle.getInt("dirid", -1);
            tabIndex = bundle.getInt("TabIndex", -1);
        }
        Log.info("GetIndex", tabIndex + "");
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.debug("EPEP", "onCreateView() called");
        View view = inflater.inflate(R.layout.f_rv, container, false);
        loadingLayout = view.findViewById(R.id.folderLoadingLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // Declares that adapter changes do not resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);
        ((Activity) container.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    setupAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.debug("Error", "Ex : " + e.getMessage());
                }
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public void setupAdapter() {
        Log.debug("EPEP", "settingAdapter() called");
        // Both the stored activity and getActivity() are passed, and the two can differ when the
        // no-argument constructor was used.
        adapter = new LocalSongAdapter(this, activity, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // The loading layout is hidden only after the adapter is attached.
        loadingLayout.setVisibility(View.GONE);
        Log.info("EPEP", "settingAdapter() end" + tabIndex);
    }



}
