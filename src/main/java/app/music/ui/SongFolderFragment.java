/*
 * Shows the songs of one folder as a vertical list, as one page of LocalMusicFragment's pager.
 * newInstance stores the folder key and tab position as arguments, onCreate reads them back, and
 * onCreateView inflates the list and attaches a MusicListAdapter built from this page, the parent
 * fragment and the activity, hiding the blank placeholder once that succeeds.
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

import app.localmusic.adapter.MusicListAdapter;
import app.media.AppLog;

import com.r15.provideomaker.R;

public class SongFolderFragment extends Fragment {

    public RecyclerView songRecycler;
    public RelativeLayout blankLayout;
    public MusicListAdapter songAdapter;

    /**
     * Stay -1 when the fragment was created without arguments.
     */
    public int folderId = -1;
    public int tabIndex = -1;

    public SongFolderFragment() {
    }

    /**
     * The keys "dirid" and "TabIndex" must match the ones onCreate reads.
     */
    public static SongFolderFragment newInstance(int folder_id, int tab_postion) {
        SongFolderFragment songFolder= new SongFolderFragment();
        Bundle args = new Bundle();
        args.putInt("dirid",folder_id);
        args.putInt("TabIndex", tab_postion);
        songFolder.setArguments(args);
        return songFolder;
    }

    public int getFolderId() {
        return folderId;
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
            folderId = bundle.getInt("dirid", -1);
            tabIndex = bundle.getInt("TabIndex", -1);
        }
        AppLog.logError("GetIndex", tabIndex + "");
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        AppLog.logDebug("EPEP", "onCreateView() called");
        View rootView = inflater.inflate(R.layout.fragment_song_folder,container,false);
        blankLayout = rootView.findViewById(R.id.rl_load_sound_blank);
        songRecycler = rootView.findViewById(R.id.rv_recycler_view);
        songRecycler.setHasFixedSize(true);
        songRecycler.setVisibility(View.VISIBLE);

        ((Activity) container.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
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

    public void setupAdapter() {
        AppLog.logDebug("EPEP", "settingAdapter() called");
        // The parent fragment must be a LocalMusicFragment, or the cast throws.
        songAdapter = new MusicListAdapter(this, (LocalMusicFragment) getParentFragment(), getActivity());
        songRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        songRecycler.setAdapter(songAdapter);
        blankLayout.setVisibility(View.GONE);
        AppLog.logError("EPEP", "settingAdapter() end" + tabIndex);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
