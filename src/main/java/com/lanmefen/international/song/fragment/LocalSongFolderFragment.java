/*
 * Shows the songs of one folder tab as a vertical RecyclerView list, with the folder id and tab
 * position taken from its arguments. The adapter is given both this page and the parent
 * LocalMusicMainFragment, so the page must be hosted as a child of that fragment.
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
import com.lanmefen.international.song.songadapter.LocalSongAdapterNew;
import com.lanmefen.international.support.Log;

public class LocalSongFolderFragment extends Fragment {

    public RecyclerView recyclerView;
    public LocalSongAdapterNew adapter;
    public RelativeLayout progressLayout;
    public int dirId = -1;
    public int tabIndex = -1;

    public LocalSongFolderFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments are stored in a Bundle so the framework can restore them if it recreates the page.
     */
    public static LocalSongFolderFragment newInstance(int fDirId, int tPos) {
        LocalSongFolderFragment fragment = new LocalSongFolderFragment();
        Bundle args = new Bundle();
        args.putInt("dirid", fDirId);
        args.putInt("TabIndex", tPos);
        fragment.setArguments(args);
        return fragment;
    }

    public int getDirId() {
        return dirId;
    }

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
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Falls back to -1 for both values when an argument is missing.
            dirId = bundle.getInt("dirid", -1);
            tabIndex = bundle.getInt("TabIndex", -1);
        }
        Log.i("GetIndex", "" + tabIndex);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("EPEP", "onCreateView() called");
        View rootView = inflater.inflate(R.layout.fragment_local_song_folder, container, false);
        progressLayout = rootView.findViewById(R.id.llProgressLayouts);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);
        //Initialize the recycler view
        ((Activity) container.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onCreateView runs on the main thread, where runOnUiThread executes immediately,
                // so the adapter exists before the view is returned; a failure leaves the spinner
                // visible and the adapter null.
                try {
                    setupAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Error", "Ex : " + e.getMessage());
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    public void setupAdapter() {
        Log.d("EPEP", "settingAdapter() called");
        // The parent cast requires this page to be a child of LocalMusicMainFragment.
        adapter = new LocalSongAdapterNew(this, ((LocalMusicMainFragment) getParentFragment()), getActivity());
        //Setting the Layout Manager
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        progressLayout.setVisibility(View.GONE);

        Log.i("EPEP", "settingAdapter() end" + tabIndex);
    }

}
