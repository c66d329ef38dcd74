/*
 * Shows the device's local music as a list for one tab of a local music pager. onCreate reads a
 * folder id and a tab index from the fragment arguments, and onCreateView inflates the layout and
 * then builds the adapter. Because onCreateView runs on the main thread, runOnUiThread runs
 * setupAdapter right away, before the view is returned. Once the adapter is attached, the loading
 * overlay is hidden.
 */
package app.music.ui;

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

import app.localmusic.adapter.LocalMusicAdapter;
import app.media.AppLog;

import com.lanmefen.international.activityinternational.LocalMusicPagerActivity;
import com.r15.provideomaker.R;

public class LocalSongFolderFragment extends Fragment {
    public RecyclerView recyclerView;
    public LocalMusicAdapter adapter;
    public LocalMusicPagerActivity activity;

    public RelativeLayout loadingLayout;
    /**
     * Both stay at -1 when the fragment has no arguments or the matching key is absent.
     */
    public int folderId = -1;
    public int tabIndex = -1;

    public LocalSongFolderFragment() {
    }

    /**
     * The stored activity is passed to LocalMusicAdapter; the no-argument constructor leaves it
     * null.
     */
    public LocalSongFolderFragment(LocalMusicPagerActivity activity) {
        this.activity = activity;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public int getFolderId() {
        return folderId;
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
            // Reads the keys "dirid" and "TabIndex", falling back to -1 for each missing key.
            folderId = bundle.getInt("dirid", -1);
            tabIndex = bundle.getInt("TabIndex", -1);
        }

        AppLog.logError("GetIndex",tabIndex+"");

    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        AppLog.logDebug("EPEP", "onCreateView() called");

        View rootView = inflater.inflate(R.layout.fragment_song_folder, container, false);

        loadingLayout = rootView.findViewById(R.id.rl_load_sound_blank);

        recyclerView = rootView.findViewById(R.id.rv_recycler_view);
        // Declares that item changes do not change the RecyclerView's own size, so layout can skip
        // remeasuring itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);

        ((Activity) container.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception from setupAdapter is logged and swallowed, so the loading overlay
                // stays visible because the hide step is never reached.
                try {
                    setupAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.logDebug("Error", "Ex : " + e.getMessage());
                }
            }
        });
        return rootView;
    }

    /**
     * Needs recyclerView and loadingLayout to be bound first, which onCreateView does before
     * calling it.
     */
    public void setupAdapter() {
        AppLog.logDebug("EPEP", "settingAdapter() called");
        adapter = new LocalMusicAdapter(this, activity, getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        loadingLayout.setVisibility(View.GONE);

        AppLog.logError("EPEP", "" + "settingAdapter() end" + tabIndex);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
