/*
 * Lists the files in a fixed folder on external storage as a two-column grid, letting the user tap
 * an item to open it in a player activity or long-press items to select them under a contextual
 * action mode. onCreateView binds the views, then init configures the grid and calls
 * populateRecyclerView, which fills arrayList through getStatus and wraps it in a new adapter. The
 * action mode and adapter are static fields, so every instance of this fragment and other classes
 * share them. refresh ends the action mode and reloads the list; it runs when the player returns,
 * on swipe and when the page becomes visible.
 */
package com.example.videostatus.whatsapp_saver.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.example.videostatus.whatsapp_saver.activity.ApplicationIntro;
import com.example.videostatus.whatsapp_saver.activity.VideoPlayerActivityNew;
import com.example.videostatus.whatsapp_saver.recycler.ToolbarActionModeCallback;
import com.r15.provideomaker.R;

import app.video.status.saver.adapter.AdapterHolder;
import app.video.status.saver.adapter.StatusAdapter;
import app.video.status.saver.listener.RecyclerItemClickCallback;
import app.video.status.saver.listener.RecyclerItemClickListener;
import app.video.status.saver.model.MediaItem;
import app.video.status.saver.util.FragmentHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SavedFragment extends Fragment {
    /**
     * Appended to the external storage root; the leading and trailing slashes make the joined
     * string a directory path.
     */
    private static final String SAVED_FOLDER = "/Sample Studio/Sample Downloads/";
    /**
     * Non-null while the selection toolbar is showing; onClick checks it to choose between
     * toggling a selection and opening the player.
     */
    public static ActionMode mActionMode;
    public static StatusAdapter savedAdapter;
    public SavedFragment mInstance;
    public LinearLayout rl_novideo;
    public RecyclerView recyclerView;
    public View v;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The same list is handed to the adapter, the player activity and the action-mode callback;
     * getStatus appends to it.
     */
    public ArrayList<MediaItem> arrayList = new ArrayList<>();
    public boolean isAllSelected = false;


    private void addListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
    }

    /**
     * Must run before init and addListener, since both use the fields assigned here.
     */
    private void bindView(View view) {
        swipeRefreshLayout = view.findViewById(R.id.ref_wa_video);
        recyclerView = view.findViewById(R.id.recyclerview_wa_video);
        progressBar = view.findViewById(R.id.progressbar_wa_video);
        this.rl_novideo = (LinearLayout) view.findViewById(R.id.rl_novideo);
    }

    private void implementRecyclerViewClickListeners() {
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, new RecyclerItemClickCallback() {
            @Override
            public void onLongClick(View view, int i) {
                // Cleared so that onListItemSelect starts a new action mode whenever this toggle
                // leaves at least one item selected.
                mActionMode = null;
                onListItemSelect(i);
            }

            @Override
            public void onClick(View view, int i) {
                if (mActionMode != null) {
                    onListItemSelect(i);
                    return;
                }
                String pos = savedAdapter.getItem(i).getPath();
                try {
                    // The player reads the whole list through a static field, and the tapped path
                    // and index tell it which item to start on.
                    VideoPlayerActivityNew.mediaList = arrayList;
                    Intent intent = new Intent(getActivity(), VideoPlayerActivityNew.class);
                    intent.putExtra("pos", pos);
                    intent.putExtra("position", i);
                    // Request code 101 makes onActivityResult refresh the list, whatever result
                    // the player returns.
                    startActivityForResult(intent,101);
                } catch (Throwable th) {
                    throw new NoClassDefFoundError(th.getMessage());
                }
            }
        }));
    }

    private void init() {
        setHasOptionsMenu(true);
        mInstance = this;
        recyclerView.setHasFixedSize(true);
        // Two spans; SpacesItemDecoration tells the left column from the right one by the parity
        // of the adapter position, which matches this count.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacesItemDecoration(20));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        try {
            populateRecyclerView();
            // Swipe-to-refresh is turned off here, so the listener set in addListener only fires
            // if something enables it again.
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                    R.color.colorPrimary,
                    R.color.colorPrimaryDark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateRecyclerView() {
        getStatus();
        // Each call builds a new adapter over arrayList and stores it in the static field,
        // replacing the adapter from the previous call.
        savedAdapter = new StatusAdapter(getActivity(), arrayList, this);
        recyclerView.setAdapter(savedAdapter);
        savedAdapter.notifyDataChanged();
        progressBar.setVisibility(View.GONE);
    }

    public void getStatus() {
        File saved = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + SAVED_FOLDER);
        // listFiles returns null when the folder is missing or cannot be read; that case and an
        // empty folder both show the no-video layout.
        File[] list = saved.listFiles();

        if (list != null && list.length > 0) {
            rl_novideo.setVisibility(View.GONE);

            if (list != null && list.length >= 1) {
                // The comparator is defined elsewhere, and the order of arrayList and of the grid
                // follows it.
                Arrays.sort(list, j.a.a.a.a.b_2.b);
            }
            if (list != null) {
                for (File file : list) {
                    MediaItem pojo = new MediaItem(file.getAbsolutePath());

                    // flags whether the file is a video or gif
                    if (file.getName().toLowerCase().endsWith(".mp4") || file.getName().toLowerCase().endsWith(".mkv") || file.getName().toLowerCase().endsWith(".mov") || file.getName().toLowerCase().endsWith(".gif") || file.getName().toLowerCase().endsWith(".3gp") || file.getName().toLowerCase().endsWith(".avi") || file.getName().toLowerCase().endsWith(".flv")) {
                        pojo.setSelected(true);
                    } else {
                        pojo.setSelected(false);
                    }

                    // Files of every extension are added; the flag set above only marks the type.
                    arrayList.add(pojo);
                }
            }
        } else {
            rl_novideo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Refreshes after any return from the player, whether it was cancelled or not.
        if(requestCode == 101){
            refresh();
        }

        // For request code 1, the list refreshes only when data is non-null and the result is OK
        // or cancelled.
        if (requestCode == 1 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                refresh();
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                refresh();
            }
        }
    }


    /**
     * When isAllSelected is false, each index of arrayList is marked selected in the adapter;
     * otherwise the adapter's selection is cleared. The action mode is then started or finished to
     * match the selected count, in the same way as in onListItemSelect.
     */
    public void onAllListItemSelected() {
        if (!isAllSelected) {
            for (int i = 0; i < arrayList.size(); i++) {
                if (!isAllSelected) {
                    savedAdapter.selectItem(i, true);
                }
            }
        } else {
            savedAdapter.clearSelection();
        }
        boolean hasCheckedItems = savedAdapter.getSelectedCount() > 0;
        // The action mode starts only if none is open; its callback receives the adapter, the list
        // and this fragment, wrapped in holders.
        if (hasCheckedItems && mActionMode == null)
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ToolbarActionModeCallback(
                    getActivity(), new AdapterHolder<>(savedAdapter), arrayList, new FragmentHolder<SavedFragment>(this.mInstance)));
        else if (!hasCheckedItems && mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }

        if (mActionMode != null)
            mActionMode.setTitle(getString(R.string.status_downloader));
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_saved, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.v = layoutInflater.inflate(R.layout.fragment_wa_video, viewGroup, false);
        bindView(this.v);
        init();
        addListener();
        return this.v;
    }

    /**
     * Toggles one item and then keeps the action mode in step with the selection. For example,
     * selecting item 3 with nothing selected gives a count of 1 and opens the toolbar; toggling
     * item 3 again gives 0, so the toolbar is finished and the field is set to null.
     */
    public void onListItemSelect(int i) {
        savedAdapter.toggleSelection(i);
        boolean hasCheckedItems = savedAdapter.getSelectedCount() > 0;

        if (hasCheckedItems && mActionMode == null)
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ToolbarActionModeCallback(
                    getActivity(), new AdapterHolder<>(savedAdapter), arrayList, new FragmentHolder<SavedFragment>(this.mInstance)));
        else if (!hasCheckedItems && mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }

        if (mActionMode != null)
            mActionMode.setTitle(getString(R.string.status_downloader));

    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_help) {
            startActivity(new Intent(getActivity(), ApplicationIntro.class));
            // The host activity is finished after the intro screen is launched.
            getActivity().finish();
        }

        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Finishes any open action mode before the list is rebuilt, so the selection toolbar closes
     * together with the old adapter.
     */
    public void refresh() {
        if (mActionMode != null) {
            mActionMode.finish();
        }
        // Empties the current adapter first; populateRecyclerView then rescans the folder and
        // attaches a new adapter.
        savedAdapter.setItems(new ArrayList<>());
        populateRecyclerView();
        swipeRefreshLayout.setRefreshing(false);
    }

    public void setNullToActionMode() {
        if (mActionMode != null) {
            mActionMode = null;

        }
    }

    /**
     * The null checks skip the reload when the hint arrives before onCreateView has built the
     * views. Becoming visible also closes any open action mode in this fragment and in
     * VideoFragment and ImageFragment, and clears their fields.
     */
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        if (z) {
            if (savedAdapter != null && recyclerView != null) {
                refresh();
            }
            if (VideoFragment.mActionMode != null) {
                VideoFragment.mActionMode.finish();
                VideoFragment.mActionMode = null;
            }
            if (ImageFragment.mActionMode != null) {
                ImageFragment.mActionMode.finish();
                ImageFragment.mActionMode = null;
            }
            if (mActionMode != null) {
                mActionMode.finish();
                mActionMode = null;
            }
        }
    }

    /**
     * Gives equal gutters in the two-column grid: the outer edges get the full space, and the
     * shared middle edge gets half from each side.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        public int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view);
            outRect.bottom = space ;
            // With space 20, position 0 gets left 20 and right 10, and position 1 gets left 10 and
            // right 20, so the gap between columns is 20, the same as the outer margins.
            if (position % 2 == 0) {
                outRect.left = space  ;
                outRect.right = space / 2;
            } else {
                outRect.left = space / 2;
                outRect.right = space  ;

            }

        }
    }
}
