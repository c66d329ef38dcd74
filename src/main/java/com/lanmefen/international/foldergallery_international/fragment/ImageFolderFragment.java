/*
 * Hosts a three-column grid of one folder's images inside the image-selection activity.
 * newInstance stores the folder id in the fragment arguments. onCreateView reads it back and hands
 * it, the activity and the listener to an ImageByAlbumAdapter. The listener is the host activity
 * itself, cast in onAttach, so the host must be an ImageSelectionActivity. The grid redraws when
 * the fragment is reported visible to the user, and scrolling stops on pause.
 */
package com.lanmefen.international.foldergallery_international.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.AdapterForinternational.ImageByAlbumAdapter;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.foldergallery_international.listener.OnItemClickListnerinter;
import com.lanmefen.international.foldergallery_international.view.CustomGridLayoutManager;
import com.lanmefen.international.fragment.LazyBaseFragment;
import com.dorletia.Log;

public class ImageFolderFragment extends LazyBaseFragment {

    public RelativeLayout loadingLayout;
    public RecyclerView recyclerView;
    public String folderId;
    public MyApplication app;
    public ImageByAlbumAdapter adapter;
    public OnItemClickListnerinter listener;
    public Context context;

    /**
     * Android recreates fragments through a public no-argument constructor, so the folder id goes
     * through the arguments instead.
     */
    public ImageFolderFragment() {
    }

    public static ImageFolderFragment newInstance(String folderId) {
        ImageFolderFragment fragment = new ImageFolderFragment();
        Bundle args = new Bundle();
        // Arguments are kept when the system recreates the fragment, so folderId survives that.
        args.putString("folderId", folderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the host is not an ImageSelectionActivity; context is kept
        // for the layout manager in onCreateView.
        this.listener = (ImageSelectionActivity)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields ""; with no arguments bundle at all, folderId and app stay
            // null.
            folderId = bundle.getString("folderId", "");
            app = MyApplication.getInstance();
        }

        View view = inflater.inflate(2131558653, container, false);
        loadingLayout = view.findViewById(2131363267);
        recyclerView = view.findViewById(2131363318);

        // The second argument is the span count: three images per row.
        CustomGridLayoutManager customGridLayoutManager = new CustomGridLayoutManager(context, 3);
        recyclerView.setLayoutManager(customGridLayoutManager);
        // With no item animator, the full redraws from notifyDataSetChanged apply without
        // animation.
        recyclerView.setItemAnimator(null);

        // The adapter is built synchronously here, which is why the loading layout is hidden right
        // after.
        adapter = new ImageByAlbumAdapter((ImageSelectionActivity) getActivity(),folderId,listener);
        recyclerView.setAdapter(adapter);
        loadingLayout.setVisibility(View.GONE);

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onPause() {
        super.onPause();
        Log.debug("gallry","onPause");
        // Halts any fling still running while the fragment is paused.
        recyclerView.stopScroll();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView has created the adapter, hence the null check;
        // each time the page becomes visible the grid redraws.
        if(isVisibleToUser && adapter != null)
            adapter.notifyDataSetChanged();
    }
}
