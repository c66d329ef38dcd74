/*
 * Shows the images of one folder, identified by the folderId argument, in a three-column grid
 * backed by FolderImageAdapter. The host activity must be an ImageSelectionActivity: it is cast in
 * onAttach and handed to the adapter as the selection listener. The adapter is built in
 * onCreateView. Each time the page becomes visible, the adapter is told to redraw so selections
 * made on other pages show up.
 */
package gallery.folder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdLog;
import app.gallery.adapter.FolderImageAdapter;
import gallery.callback.SelectionListener;
import audio.tabs.LazyLoadFragment;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.foldergallery_international.view.CustomGridLayoutManager;
import com.r15.provideomaker.R;

public class FolderImagesFragment extends LazyLoadFragment {
    public FolderImageAdapter adapter;
    public String folderId;
    public RecyclerView imageList;
    public RelativeLayout loadingLayout;
    public SelectionListener selectionListener;
    public Context context;

    public static FolderImagesFragment newInstance(String folderId) {
        FolderImagesFragment fragment = new FolderImagesFragment();
        Bundle args = new Bundle();
        args.putString("folderId", folderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the fragment is attached to any other activity.
        selectionListener = ((ImageSelectionActivity) context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // folderId becomes an empty string when the key is missing, and stays null when there
            // are no arguments at all.
            this.folderId = arguments.getString("folderId", "");
            MyApplication.getInstance();
        }
        View view = inflater.inflate(R.layout.fragment_img_folder, container, false);
        loadingLayout=view.findViewById(R.id.rl_load_sound_blank);
        imageList = view.findViewById(R.id.rvImages);

        CustomGridLayoutManager glm = new CustomGridLayoutManager(context, 3);
        imageList.setLayoutManager(glm);
        // With no item animator, rebinding the grid causes no change animations.
        imageList.setItemAnimator(null);
        adapter = new FolderImageAdapter((ImageSelectionActivity) getActivity(), folderId,
                selectionListener);
        imageList.setAdapter(adapter);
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

        AdLog.error("gallry", "onPause");
        // Halts any fling in progress so the grid does not keep scrolling while paused.
        imageList.stopScroll();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Calling super first keeps the lazy-load bookkeeping of LazyLoadFragment; adapter is null
        // until onCreateView has run, hence the check.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }
}
