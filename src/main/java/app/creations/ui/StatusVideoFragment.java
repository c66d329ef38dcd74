/*
 * Lists the files saved in one of three fixed folders under external storage as a two-column grid,
 * and reloads them after the player screen returns. The "isInsta" argument picks the folder and
 * the empty-state text. onCreateView runs readArguments, bindView, init (which fills the list) and
 * addListener in that order, because each step needs fields set by the one before it. The static
 * sharedAdapter is replaced on every reload. VideoListAdapter sets refreshPending when it opens
 * the player, and onResume checks that flag to reload once.
 */
package app.creations.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.audio.AudioPlayer;
import app.media.adapter.VideoListAdapter;
import app.creations.model.SelectableItem;
import app.media.AppLog;

import com.lanmefen.international.foldergallery_international.view.EmptyRecyclerView;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class StatusVideoFragment extends Fragment {


    /**
     * Static, so one adapter is shared across every instance of this fragment; whichever fragment
     * reloaded last owns it.
     */
    public static VideoListAdapter sharedAdapter;
    public ArrayList<SelectableItem> statusList = new ArrayList<>();
    public View rootView;
    public SwipeRefreshLayout swipeRefresh;
    public ProgressBar progressBar;
    public EmptyRecyclerView recyclerView;
    public LinearLayout emptyLayout;

    public int tab = 0;
    public TextView emptyText;
    public Context context;
    /**
     * Static and shared across instances; refresh finishes it when it is non-null.
     */
    public static androidx.appcompat.view.ActionMode actionMode;
    /**
     * Set to true by VideoListAdapter when a thumbnail opens the player.
     */
    public boolean refreshPending =false;



    public static StatusVideoFragment newInstance(int args) {

        Bundle args1 = new Bundle();
        args1.putInt("isInsta",args);
        StatusVideoFragment fragment = new StatusVideoFragment();
        fragment.setArguments(args1);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wtsa_video, container, false);

        readArguments(getArguments());
        bindView(rootView);
        init();
        addListener();

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before refresh, so returning from the player triggers exactly one
        // reload. Nothing happens while sharedAdapter is null.
        if (sharedAdapter != null && refreshPending)
        {
            AppLog.logError("onResume","onResume");
            refreshPending = false;
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        // The static is cleared only if it still belongs to this fragment's list, so tearing down
        // one fragment's view leaves another live fragment's adapter in place.
        if (recyclerView != null && sharedAdapter == recyclerView.getAdapter()) {
            sharedAdapter = null;
        }
        super.onDestroyView();
    }

    public final void addListener()
    {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    public final void readArguments(Bundle args) {

        if (args != null) {
            tab = args.getInt("isInsta");
        }

    }

    public final void bindView(View v) {

        swipeRefresh = v.findViewById(R.id.ref_wa_video);
        recyclerView = v.findViewById(R.id.recyclerview_wa_video);
        progressBar = v.findViewById(R.id.progressbar_wa_video);
        emptyLayout = v.findViewById(R.id.rl_novideo_general);
        emptyText = v.findViewById(R.id.tvNoVideo);
        FrameLayout frame = v.findViewById(R.id.fragment_wa_video);
        frame.setBackgroundColor(getResources().getColor(R.color.app_bg_color));
        // Only the top padding goes through dpToPx; the other values are passed as raw pixels.
        frame.setPadding(0, AudioPlayer.dpToPx(context,6),0,6);

    }

    /*
     * Loads the saved files from the folder that belongs to the current tab
     */
    public void getStatus() {

        // Clearing first makes a reload replace the entries instead of adding to them.
        statusList.clear();
        String folderPath="/MBit Video Status/MbitInstaSaver/";
        // Tab 1 and any tab value other than 0 or 2 use the initial path; tabs 0 and 2 select
        // their own folders.
        if (tab==1)
        {
            folderPath="/MBit Video Status/MbitInstaSaver/";
        }else
            if (tab==0)
            {
                folderPath="/Vidora Video Status/Vidora Status Saver/";
            } else if (tab==2)
            {
                folderPath="/MBit Video Status/Mbit Facebook Downloader/";
            }
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + folderPath);
        // listFiles returns null when the folder does not exist or cannot be read, and that case
        // shows the empty layout the same way as an empty folder.
        File[] _file = file.listFiles();
        if ((_file == null) || (_file.length <= 0)) {
            emptyLayout.setVisibility(View.VISIBLE);

        } else {

            emptyLayout.setVisibility(View.GONE);
            for (File aFile : _file) {
                SelectableItem _status = new SelectableItem(aFile.getAbsolutePath());
                // Every file is listed, in the order listFiles returns them. The selected flag
                // here marks video-like names (.mp4, .avi, .mkv, .gif, case-sensitive), and the
                // adapter reads it to show the play overlay.
                if (aFile.getName().endsWith(".mp4") || aFile.getName().endsWith(".avi") || aFile.getName().endsWith(".mkv") || aFile.getName().endsWith(".gif"))
                    _status.setSelected(true);
                else _status.setSelected(false);
                statusList.add(_status);
            }

        }
    }

    public final void init() {

        recyclerView.setEmptyView(emptyLayout);
        if (tab == 0)
            emptyText.setText("It's seems to be you haven't save any status yet !!!");
        else if(tab == 1)
            emptyText.setText("It's seems to be you haven't save any story yet !!!");
        else if(tab == 2)
            emptyText.setText("It's seems to be you haven't save any video yet !!!");
        setHasOptionsMenu(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // With spacing 20, see GridSpacingDecoration for how the two columns split it.
        recyclerView.addItemDecoration(new GridSpacingDecoration(20));
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        // An exception while filling the list is caught here, and the swipe setup below is then
        // skipped as well.
        try {
            populateRecyclerView();
            // The swipe gesture is turned off here, so reloads come from onResume and
            // onActivityResult.
            swipeRefresh.setEnabled(false);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                    R.color.colorPrimary,
                    R.color.colorPrimaryDark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.logError("OnResult",requestCode+"");
        // 101 is the request code the adapter uses to start the player.
        if (requestCode == 101)
        {
            refresh();
        }
        if (requestCode == 1) {
            // For request 1, a result that is neither cancelled nor carrying data returns without
            // a reload; OK and cancelled results both reload.
            if (data == null && resultCode != Activity.RESULT_CANCELED) {
                return;
            }
            if (resultCode ==Activity.RESULT_OK) {
                refresh();
            }

            if (resultCode == Activity.RESULT_CANCELED) {
                refresh();
            }
        }

    }

    /**
     * Assumes two columns, matching the span count of 2 set in init. With spacing 20, an even
     * position gets left 20 and right 10, an odd one gets left 10 and right 20, and both get
     * bottom 20. The inner gap is therefore 10 + 10 = 20, the same as the outer edges.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            int space = spacing;
            outRect.bottom = space;
            if (position % 2 == 0) {
                outRect.left = space;
                space /= 2;
            } else {
                outRect.left = space / 2;
            }
            outRect.right = space;
        }
    }

    /**
     * Each call builds a new adapter around statusList and stores it in the static field,
     * replacing the previous one.
     */
    public final void populateRecyclerView() {

        getStatus();
        sharedAdapter = new VideoListAdapter(getActivity(), statusList, this);
        recyclerView.setAdapter(sharedAdapter);
        sharedAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);

    }

    /**
     * Must run only after populateRecyclerView has attached an adapter, since the cast below reads
     * it. setList with an empty list clears statusList itself, because the adapter holds that same
     * list. populateRecyclerView then refills it and swaps in a fresh adapter.
     */
    public void refresh() {
        if (actionMode != null) {
            actionMode.finish();
        }
        ((VideoListAdapter) recyclerView.getAdapter()).setList(new ArrayList<>());
        populateRecyclerView();
        swipeRefresh.setRefreshing(false);
    }

}
