/*
 * Lists the .mp3 files in the subfolder of MyApplication.baseFolder named by the "folderName"
 * argument, and shows them in a SavedAudioAdapter. newInstance stores the folder and tab;
 * onCreateView reads them, hides the extra chrome, sets the empty-state text and calls init, which
 * loads the files and attaches the adapter. Playback state is shared across tabs through
 * AllMyCreation's static playingTab, playingPosition and playingItem. When a service is set and
 * not playing, onResume resets the icons of the playing row and clears that state.
 */
package com.lanmefen.international.all_my_creation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.applovin.mediation.adapters.facebook.R;
import com.lanmefen.international.all_my_creation.activity.AllMyCreation;
import com.lanmefen.international.all_my_creation.adapter.SavedAudioAdapter;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.view.EmptyRecyclerView;
import com.lanmefen.international.model.MusicRes;
import com.lanmefen.international.service.MusicPlayService;
import com.lanmefen.international.support.AppFileUtils;
import com.lanmefen.international.support.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class AllSavesAudioFragment extends Fragment {

    /**
     * Set only by readArguments. Without arguments it stays null, and the equals call in
     * onCreateView then throws.
     */
    public String folderName;
    public Context context;
    public EmptyRecyclerView recyclerView;
    public SavedAudioAdapter adapter;
    public LinearLayout emptyView;
    public TextView emptyText;
    public ArrayList<MusicRes> musicList;
    public Handler handler = new Handler();
    public RelativeLayout rootLayout;
    public boolean loaded = true;
    public int tabIndex = -1;
    /**
     * Not assigned anywhere in this class. While it is null, onResume skips the reset.
     */
    public MusicPlayService playService;
    public Toolbar toolbar;


    /**
     * Storing the values in the arguments bundle keeps them across fragment recreation, unlike
     * constructor fields.
     */
    public static AllSavesAudioFragment newInstance(String folderName, int tab) {
        Bundle bundle = new Bundle();
        bundle.putString("folderName", folderName);
        bundle.putInt("tab", tab);
        AllSavesAudioFragment fragment = new AllSavesAudioFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The list must be loaded before setupAdapter, because the adapter is built around musicList.
     */
    public final void init() {
        musicList = loadAudioFiles();
        Log.debug("EPEP", "settingAdapter() called" + musicList.size());
        recyclerView.setEmptyView(emptyView);
        recyclerView.setHasFixedSize(true);
        setupAdapter();
    }

    public void resetSelection() {
        // -1 means no tab is currently playing.
        if (AllMyCreation.playingTab != -1) {
            AllSavesAudioFragment allSavesAudioFragment = (AllSavesAudioFragment) getActivity().getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:2131363801:" + AllMyCreation.playingTab);
            if (allSavesAudioFragment == null) {
                return;
            }
            if (allSavesAudioFragment.recyclerView.getLayoutManager() == null) {
                return;
            }
            if (AllMyCreation.playingPosition != -1) {
                if (allSavesAudioFragment.recyclerView != null) {
                    // The adapter position is offset by a value from the layout manager before
                    // indexing the attached children. childAt is null when that row is not
                    // currently attached.
                    View childAt = allSavesAudioFragment.recyclerView.getChildAt(AllMyCreation.playingPosition - ((LinearLayoutManager) allSavesAudioFragment.recyclerView.getLayoutManager()).o2());
                    if (childAt != null) {
                        try {
                            // A missing view or a failed ImageView cast is caught, so a row with a
                            // different layout cannot crash onResume.
                            childAt.findViewById(2131362543).setSelected(false);
                            ((ImageView) childAt.findViewById(2131362673)).setImageResource(2131231437);
                            ((ImageView) childAt.findViewById(2131362543)).setImageResource(2131231449);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * listFiles returns null for a missing folder or a non-directory, and then an empty list is
     * returned. Only names ending in lower-case ".mp3" are kept. The id is the index in the sorted
     * array, counting skipped files, so [a.mp3, b.txt, c.mp3] gives ids 0 and 2.
     */
    public ArrayList<MusicRes> loadAudioFiles() {
        ArrayList<MusicRes> arrayList = new ArrayList<>();
        Log.debug("getList", "path : " + MyApplication.baseFolder.getAbsolutePath()+ File.separator + folderName);
        File rootFolder = new File(MyApplication.baseFolder.getAbsolutePath()+ File.separator + folderName);
        File[] arr = rootFolder.listFiles();
        if (arr == null) {
            Log.debug("getList", "listFiles null : ");
            return arrayList;
        }
        if (arr.length >= 1) {
            Arrays.sort(arr, LastModifiedFileComparator.b);
        }
        for (int i = 0; i < arr.length; i++) {
            File file = arr[i];
            String path = file.getAbsolutePath();
            if (path.endsWith(".mp3")) {
                String name = MyApplication.getFileName(path);
                // Drops the extension from the name, so "song.mp3" becomes "song".
                name = name.substring(0, name.lastIndexOf("."));
                arrayList.add(createMusicRes(i, name, path));
            }
        }
        return arrayList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(2131558431, container, false);
        // The arguments must be read before folderName is compared below.
        readArguments(getArguments());
        rootLayout = view.findViewById(2131363274);
        emptyView = (LinearLayout) view.findViewById(2131362864);
        recyclerView = (EmptyRecyclerView) view.findViewById(2131362367);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        emptyText = (TextView) view.findViewById(2131363722);
        toolbar.setVisibility(View.GONE);
        view.findViewById(2131363259).setVisibility(View.GONE);
        // Only these two folders get custom empty text; any other folder keeps the text from the
        // layout.
        if (folderName.equals(AppFileUtils.mp3CutterName)) {
            emptyText.setText("It's seems to be you haven't cut any audio yet !!!");
        } else if (folderName.equals("Mbit Ringtone")) {
            emptyText.setText("It's seems to be you haven't save any ringtone yet !!!");
        }
        ((LinearLayout) view.findViewById(2131362757)).setVisibility(View.GONE);

        init();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // This branch does nothing while no service is set or audio is still playing.
            if (playService == null || playService.isPlaying()) {

            } else {
                resetSelection();
                // The static state is cleared only after resetSelection, because that method reads
                // it.
                AllMyCreation.playingTab = -1;
                AllMyCreation.playingPosition = -1;
                AllMyCreation.playingItem = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final MusicRes createMusicRes(int _id, String _title, String path) {
        MusicRes musicResData = new MusicRes();
        String titleWithoutExt = _title;
        Log.debug("audioName", titleWithoutExt);
        musicResData.setId(_id);
        musicResData.setTitle(titleWithoutExt);
        musicResData.setPath(path);
        return musicResData;
    }

    public final void readArguments(Bundle arguments) {
        if (arguments != null) {
            this.folderName = arguments.getString("folderName");
            // getInt returns 0 when "tab" is missing.
            this.tabIndex = arguments.getInt("tab");
        }
    }

    public void setupAdapter() {
        Log.info("EPEP", "settingAdapter() called");
        adapter = new SavedAudioAdapter(context, musicList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // rootLayout is hidden once the adapter is in place.
        rootLayout.setVisibility(View.GONE);
    }

    public int getTab() {
        return this.tabIndex;
    }

}
