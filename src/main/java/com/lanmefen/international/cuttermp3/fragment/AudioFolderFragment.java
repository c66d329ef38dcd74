/*
 * Hosts a scrolling list of audio entries for one folder tab inside the list activity. onCreate
 * reads the folder id and tab index from the arguments, and onCreateView inflates a layout holding
 * a loading view and a RecyclerView. setUpAdapter then attaches an AudioListAdapter built from
 * this fragment and both activity references, and hides the loading view. The public fields and
 * getters expose the folder id and tab index to that adapter or the host.
 */
package com.lanmefen.international.cuttermp3.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.R;
import com.lanmefen.international.cuttermp3.activity.AudioMpListActivity;
import com.lanmefen.international.cuttermp3.adapter.AudioListAdapter;
import com.lanmefen.international.support.Log;

public class AudioFolderFragment extends Fragment {

    public RecyclerView recyclerView;
    public AudioMpListActivity activity;
    public AudioListAdapter adapter;
    public RelativeLayout loadingView;
    /**
     * -1 means no argument was supplied; onCreate keeps it when the bundle is null or lacks the
     * key.
     */
    public int dirId = -1;
    public int tabIndex = -1;


    public AudioFolderFragment() {

    }

    /**
     * Stores the host activity that setUpAdapter hands to the adapter; the no-argument constructor
     * leaves it null.
     */
    public AudioFolderFragment(AudioMpListActivity activity) {
        this.activity = activity;
    }

    public int getDirId() {
        return dirId;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keys are case-sensitive, so "dirid" and "TabIndex" must match exactly what the
        // creator of the fragment put into its arguments.
        Bundle args2 = getArguments();
        if (args2 != null) {
            dirId = args2.getInt("dirid", -1);
            tabIndex = args2.getInt("TabIndex", -1);
        }
        Log.i("GetIndex", tabIndex + "");
    }

    @Nullable
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        Log.d("EPEP", "onCreateView() called");

        View view = inflater.inflate(R.layout.fragment_audio_mp, container, false);

        loadingView = view.findViewById(R.id.loading_view);
        recyclerView = view.findViewById(R.id.rvAudioList);
        recyclerView.setHasFixedSize(true);

        // onCreateView runs on the main thread, so runOnUiThread below executes setUpAdapter at
        // once, before the view is returned; an exception there is only logged, and the loading
        // view then stays visible.
        recyclerView.setVisibility(View.VISIBLE);
        ((Activity) container.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    setUpAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Error", "Ex : " + e.getMessage());
                }
            }
        });

        return view;
    }

    /**
     * Needs recyclerView and loadingView from onCreateView, so it can run only after the view is
     * inflated; the loading view is hidden only once the adapter is attached.
     */
    public void setUpAdapter() {
        Log.d("EPEP", "settingAdapter() called");
        adapter = new AudioListAdapter(this, activity, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        loadingView.setVisibility(View.GONE);
        Log.i("EPEP", "settingAdapter() end" + tabIndex);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
