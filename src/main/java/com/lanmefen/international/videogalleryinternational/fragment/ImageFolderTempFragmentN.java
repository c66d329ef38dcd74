/*
 * Shows one folder's images in a three-column grid, with the folder picked through the folderId
 * argument. It is meant to sit inside an ImageFragmentN parent: the adapter is built against that
 * parent, and each item click asks the parent to refresh its done button. onCreateView wires
 * everything in a fixed order (read arguments, inflate, find views, build the adapter, attach the
 * listener) because each step uses what the one before it set.
 */
package com.lanmefen.international.videogalleryinternational.fragment;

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
import com.lanmefen.international.foldergallery_international.view.CustomGridLayoutManager;
import com.lanmefen.international.fragment.LazyBaseFragment;
import com.lanmefen.international.videogalleryinternational.adapter.ImageByAlbumAdapterN;
import com.lanmefen.international.videogalleryinternational.listener.OnItemClickListner;
import com.dorletia.Log;

import java.util.Objects;

public class ImageFolderTempFragmentN extends LazyBaseFragment {
    public View rootView;
    public Context context;
    public RecyclerView recyclerView;
    public String folderId;
    public ImageByAlbumAdapterN adapter;
    public RelativeLayout placeholder;
    public MyApplication app;

    /**
     * Putting folderId in the arguments Bundle lets the framework hand it back when it re-creates
     * the fragment.
     */
    public static ImageFolderTempFragmentN newInstance(String folderId) {
        ImageFolderTempFragmentN fragment = new ImageFolderTempFragmentN();
        Bundle args = new Bundle();
        args.putString("folderId", folderId);
        fragment.setArguments(args);
        return fragment;
    }

    public final void addListener() {

        // getParentFragment is cast on every click, so the parent must be an ImageFragmentN or the
        // cast throws.
        adapter.setOnItemClickListener(new OnItemClickListner<Object>() {
            @Override
            public void onItemClick(View view, Object object) {

                ((ImageFragmentN)getParentFragment()).updateDoneButton();
            }
        });
    }

    public final void init() {
        CustomGridLayoutManager customGridLayoutManager=new CustomGridLayoutManager(context,3);
        recyclerView.setLayoutManager(customGridLayoutManager);
        // With no item animator, full data-set refreshes redraw without change animations.
        recyclerView.setItemAnimator(null);
        // folderId is null here if no arguments were set, and an empty string if the key was
        // missing.
        adapter = new ImageByAlbumAdapterN((ImageFragmentN) getParentFragment(), folderId);
        recyclerView.setAdapter(adapter);
        placeholder.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for init, which builds the grid's layout manager from it.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle args = getArguments();
        if (args != null) {
            folderId = args.getString("folderId", "");
        }
        app = MyApplication.getInstance();
        rootView = layoutInflater.inflate(2131558654, viewGroup, false);
        findViews();
        init();
        addListener();

        return rootView;

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("gallry","onPause");
        // Halts any scroll or fling still running when the fragment leaves the foreground.
        recyclerView.stopScroll();
    }

    public final void findViews() {
        placeholder = (RelativeLayout) rootView.findViewById(2131363267);
        recyclerView = (RecyclerView) rootView.findViewById(2131363318);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // adapter is null until onCreateView has run, so an earlier visibility call does nothing;
        // requireNonNull throws if the fragment has no activity.
        if (isVisibleToUser && adapter != null) {
            Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

    }
}
