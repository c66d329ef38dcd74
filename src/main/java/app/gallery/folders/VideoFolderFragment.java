/*
 * Shows one folder tab's videos as a three-column grid. newInstance stores the folder id and tab
 * index in the arguments. onCreateView reads them back and binds the list and loading views.
 * onFirstVisible then builds the VideoAdapter from this fragment and the parent
 * LocalVideoFragment, which needs those views to exist.
 */
package app.gallery.folders;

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

import app.gallery.adapter2.VideoAdapter;
import audio.tabs.LazyLoadFragment;

import com.lanmefen.international.videogalleryinternational.activity.VideoGallaryActivityinter;
import com.r15.provideomaker.R;

public class VideoFolderFragment extends LazyLoadFragment {
    public RecyclerView recyclerView;
    public VideoAdapter adapter;
    public RelativeLayout loadingLayout;
    /**
     * Folder id from the arguments; it stays -1 until onCreateView reads them.
     */
    public int dirId = -1;
    public int tabIndex = -1;
    /**
     * Set in onAttach only when the host activity is VideoGallaryActivityinter; otherwise null is
     * passed to the adapter.
     */
    public LocalVideoFragment parentFragment;

    public static VideoFolderFragment newInstance(
            int id, int tabindex
    ) {

        VideoFolderFragment fragment = new VideoFolderFragment();
        Bundle bundle = new Bundle();
        // The keys "dirid" and "TabIndex" must match the reads in onCreateView.
        bundle.putInt("dirid", id);
        bundle.putInt("TabIndex", tabindex);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * LazyLoadFragment callback. A failure while building the adapter is logged, not thrown.
     */
    @Override
    public void onFirstVisible() {

        Log.i("viewCheck", "Visible"+tabIndex);

        try {
            setupAdapter();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Error", "Ex : " + e.getMessage());
        }

    }

    public int getDirId() {
        return dirId;
    }

    public void setupAdapter(){


        Log.d("EPEP","settingAdapter() called");

        // The adapter gets this fragment, the parent LocalVideoFragment and the activity. The
        // loading overlay is hidden only after the adapter is set.
        adapter = new VideoAdapter(this,parentFragment,getActivity());

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        loadingLayout.setVisibility(View.GONE);

        Log.e("EPEP","settingAdapter() end"+tabIndex);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if(context instanceof VideoGallaryActivityinter){
            Log.e("ActivityType","VideoGallaryActivity");
            parentFragment = (LocalVideoFragment) getParentFragment();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Arguments are read here rather than in onCreate, so dirId and tabIndex stay -1 until the
        // view is created.
        if (getArguments() != null) {
            dirId = getArguments().getInt("dirid", -1);
            tabIndex = getArguments().getInt("TabIndex", -1);

        }

        Log.d("EPEP","onCreateView() called"+getParentFragment());


        View view = inflater.inflate(R.layout.fragment_video_folder, container, false);


        loadingLayout = view.findViewById(R.id.rl_load_sound_blank);
        recyclerView = view.findViewById(R.id.rv_recycler_view);
        // Tells RecyclerView that adapter changes won't change its own size, so it can skip
        // re-measuring.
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
        // recyclerView is null if the view was never created; stopScroll halts any fling in
        // progress.
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

}
