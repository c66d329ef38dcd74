/*
 * Fragment that lists audio items for one folder tab in a RecyclerView backed by AudioCutAdapter.
 * It reads the folder id and tab index from its arguments in onCreate, both defaulting to -1.
 * onCreateView inflates the list and a loading placeholder, then builds the adapter through
 * runOnUiThread. onCreateView runs on the UI thread, so that runnable executes before the view is
 * returned.
 */
package audio.folder.ui;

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

import app.dormetix.ui.AudioCutAdapter;
import app.media.AppLog;

import com.lanmefen.international.cuttermp3.activity.AudioMpListActivity;
import com.r15.provideomaker.R;

public class SongFolderFragment extends Fragment {
    public AudioCutAdapter adapter;
    public RecyclerView recyclerView;
    public int folderId = -1;
    public int TabIndex = -1;
    public AudioMpListActivity activity;
    public RelativeLayout loadingBlank;

    public SongFolderFragment() {
    }

    /**
     * Only this constructor sets activity, which setupAdapter passes to AudioCutAdapter. The
     * no-arg constructor leaves it null.
     */
    public SongFolderFragment(AudioMpListActivity activity) {
        this.activity = activity;
    }

    public int getFolderId() {
        return folderId;
    }

    public int getTabIndex() {
        return TabIndex;
    }

    /**
     * Needs recyclerView and loadingBlank from onCreateView. The loading placeholder is hidden
     * only after the adapter is attached.
     */
    public void setupAdapter() {
        AppLog.logDebug("EPEP", "settingAdapter() called");
        adapter = new AudioCutAdapter(this, activity,getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        loadingBlank.setVisibility(View.GONE);
        AppLog.logError("EPEP", "settingAdapter() end"+TabIndex);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments or keys leave folderId and TabIndex at -1.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            folderId = bundle.getInt("dirid", -1);
            TabIndex = bundle.getInt("TabIndex", -1);
        }
        AppLog.logError("GetIndex",  "" +TabIndex);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        AppLog.logDebug("EPEP", "onCreateView() called");
        View view = inflater.inflate(R.layout.fragment_song_folder, container, false);
        loadingBlank = view.findViewById(R.id.rl_load_sound_blank);
        recyclerView = view.findViewById(R.id.rv_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);

        ((Activity) container.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An exception here is only logged, and the loading placeholder then stays visible
                // because it is hidden at the end of setupAdapter.
                try {
                    setupAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.logDebug("Error","Ex : "+e.getMessage());
                }
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
