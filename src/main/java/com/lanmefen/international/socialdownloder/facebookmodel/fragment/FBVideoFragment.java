/*
 * Lists the videos stored in the folder held by FBHomeFragment.dir, with three help steps shown in
 * their own list. onCreateView stores the activity as the static context and finds the views. init
 * then builds the help list, creates the video list and loads it, and onResume loads it again.
 * queryVideos reads the MediaStore rows whose path contains the folder, and refreshVideoList shows
 * them through a new vertical list adapter.
 */
package com.lanmefen.international.socialdownloder.facebookmodel.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.R;
import com.lanmefen.international.socialdownloder.facebookmodel.adapter.VideoListAdapter;
import com.lanmefen.international.socialdownloder.facebookmodel.model.ModelVideoFB;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelHelp;
import com.lanmefen.international.socialdownloder.wtsappmodel.adapter.AdapterWtsHelps;

import java.io.File;
import java.util.ArrayList;

public class FBVideoFragment extends Fragment {

    /**
     * Static, like the other list fields, so refreshVideoList can be called without an instance
     * once onCreateView has run.
     */
    public static RecyclerView videoList;
    public static ArrayList<ModelVideoFB> videos;
    public static VideoListAdapter videoAdapter;
    public static Context appContext;
    public static ArrayList<ModelVideoFB> scannedVideos;
    public static LinearLayout emptyView;
    public RecyclerView rvHelps;
    public AdapterWtsHelps helpAdapter;
    public ArrayList<ModelHelp> helpItems;

    /**
     * Clears the current list first, so videos must already exist; init creates it before the
     * first call. Each call installs a new layout manager and a new adapter, and switches between
     * the list and the empty view depending on whether any video was found.
     */
    public static void refreshVideoList() {
        videos.clear();
        // The folder comes from FBHomeFragment, not from this fragment, so it must hold the
        // download folder by the time this runs.
        videos = queryVideos(FBHomeFragment.dir);
        if (videos.size() > 0) {
            videoList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            videoList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        videoList.setLayoutManager(layoutManager);
        videoList.setHasFixedSize(true);
        videoAdapter = new VideoListAdapter(appContext, videos);
        videoList.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Runs the same query as FBLinkFragment but keeps every row, including rows with no duration,
     * and also reads date_modified into each item. With no rows, the first getString throws and
     * the catch leaves an empty list. An exception partway through returns the rows read so far,
     * in provider order.
     */
    public static ArrayList<ModelVideoFB> queryVideos(File dir) {
        scannedVideos = new ArrayList<>();
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] videoProjection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.RESOLUTION,
                "height",
                "width",
                "date_modified"};
        // Wrapping the folder path in wildcards matches files in the folder and in its subfolders.
        Cursor videoCursor = appContext.getContentResolver().query(videoUri, videoProjection, MediaStore.Video.Media.DATA + " like ? ",
                new String[]{"%" + dir + "%"},
                null);
        try {
            videoCursor.moveToFirst();
            do {
                ModelVideoFB item = new ModelVideoFB();
                String file = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                item.setTitle(videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
                item.setPath(videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)));
                item.setDuration(videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));
                item.setSize(videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)));
                item.setResolution(videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION)));
                item.setDateModified(videoCursor.getString(videoCursor.getColumnIndexOrThrow("date_modified")));
                scannedVideos.add(item);
            } while (videoCursor.moveToNext());
            ArrayList<ModelVideoFB> reverseScannedVideos = new ArrayList<>();
            // Reverses the provider's order, so rows A, B, C become C, B, A.
            for (int i = scannedVideos.size() - 1; i > -1; i--) {
                reverseScannedVideos.add(scannedVideos.get(i));
            }
            scannedVideos = reverseScannedVideos;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (videoCursor != null && !videoCursor.isClosed()) {
                videoCursor.close();
            }
        }
        return scannedVideos;
    }

    public final void buildview(View rootview) {
        videoList = rootview.findViewById(R.id.videoListView);
        emptyView = rootview.findViewById(R.id.emptyViewLayout);
        rvHelps = rootview.findViewById(R.id.rvVideoListViewHelps);
    }

    /**
     * The order matters here: videos must exist before refreshVideoList clears it.
     */
    public final void init() {
        setupHelpList();
        videos = new ArrayList<>();
        refreshVideoList();
    }

    public void setupHelpList() {
        helpItems = new ArrayList<>();
        rvHelps.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appContext);
        rvHelps.setLayoutManager(layoutManager);

        helpItems.add(new ModelHelp()
                .setSubtitle(getString(R.string.step_1_hint_fb_dwnlnd))
                .setImageRes(R.drawable.ic_fb_helps_step1)
                .setTitle(getString(R.string.step_1_fb_dwnlnd)));

        helpItems.add(new ModelHelp()
                .setSubtitle(getString(R.string.step_2_hint_fb_dwnlnd))
                .setImageRes(R.drawable.ic_fb_helps_step2)
                .setTitle(getString(R.string.step_2_fb_dwnlnd)));

        helpItems.add(new ModelHelp()
                .setSubtitle(getString(R.string.step_3_hint_fb_dwnlnd))
                .setImageRes(R.drawable.ic_fb_helps_step3)
                .setTitle(getString(R.string.step_3_fb_dwnlnd)));

        helpAdapter = new AdapterWtsHelps(helpItems);
        rvHelps.setAdapter(helpAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_fbvideo, container, false);
        // Set before buildview and init, because setupHelpList and queryVideos both read it.
        appContext = getActivity();
        buildview(rootview);
        init();
        return rootview;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each return to the screen so that videos added in the meantime show up.
        refreshVideoList();
    }
}
