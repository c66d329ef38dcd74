/*
 * Lists the files in a fixed folder on external storage in a three-column grid, marks each as a
 * video or not by its extension, opens a player activity on tap, and also shows the same four help
 * entries as the help page. The file list lives in the static wtsImageModelArrayList and the
 * adapter in the static adapterWtsSaved, both shared with the player activity and the action-mode
 * callback. getStatus refills the list from disk, populateRecyclerView builds a new adapter over
 * it, and refresh repeats both after the player returns or the page becomes visible. Long presses,
 * and taps while a selection is active, toggle items; a toolbar action mode starts with the first
 * selected item and ends when the count drops to zero, and its title shows the count.
 */
package com.lanmefen.international.socialdownloder.wtsappmodel.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.download.model.HelpItem;
import app.videos.adapter.HelpAdapter;
import app.videos.adapter.SavedItemsHolder;
import app.videos.adapter.ValueHolder;
import app.videos.adapter.ValueHolder;
import com.lanmefen.international.all_my_creation.recycler.RecyclerClick_Listener;
import com.lanmefen.international.all_my_creation.recycler.RecyclerTouchListener;
import com.lanmefen.international.all_my_creation.model.WTSImageModel;

import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsappVideoPlayerActivity;
import com.lanmefen.international.socialdownloder.wtsappmodel.recycler.WaToolbarActionModeCallback;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class FragmentWhtsappSaved extends Fragment {
    /**
     * Replaced by a new adapter on every populateRecyclerView call; every selection method reads
     * it through this static field.
     */
    public static SavedItemsHolder adapterWtsSaved;
    public static ActionMode mActionMode;
    /**
     * One list instance shared with the player activity and the action-mode callback; getStatus
     * clears and refills this same instance rather than creating a new one.
     */
    public static ArrayList<WTSImageModel> wtsImageModelArrayList = new ArrayList<>();
    public HelpAdapter adapterWtsHelps;
    public ArrayList<HelpItem> helpItems;
    public boolean isAllSelected = false;
    private LinearLayout lltNovideo;
    /**
     * Set to this fragment in init and handed to the action-mode callback wrapped in a
     * ValueHolder.
     */
    private FragmentWhtsappSaved mInstance;
    private ProgressBar pBar;
    public RecyclerView rv_helps;
    private View rootView;
    private RecyclerView rvView;
    private SwipeRefreshLayout waSwipeRefreshLayout;

    /**
     * A pull on the swipe layout calls refresh, which reloads the folder and stops the spinner.
     */
    private void addListener() {
        this.waSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FragmentWhtsappSaved.this.refresh();
            }
        });
    }

    private void bindView(View view) {
        this.waSwipeRefreshLayout = view.findViewById(R.id.waSwipeRefreshLayout);
        this.rvView = view.findViewById(R.id.rvView);
        this.pBar = view.findViewById(R.id.pgBar);
        this.lltNovideo = view.findViewById(R.id.lltNoVideo);
        this.rv_helps = view.findViewById(R.id.rv_helps);
    }

    private void implementRecyclerViewClickListeners() {
        // The touch listener reports taps and long presses with the adapter position of the
        // touched item.
        this.rvView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), this.rvView, new RecyclerClick_Listener() {
            @Override
            public void onClick(View view, int position) {
                // While a selection is active, a tap toggles that item instead of opening the
                // player.
                if (FragmentWhtsappSaved.mActionMode != null) {
                    FragmentWhtsappSaved.this.onListItemSelect(position);
                    return;
                }
                String path = FragmentWhtsappSaved.adapterWtsSaved.getVideoAt(position).getPath();
                try {
                    // The player gets the whole list through its static field and the tapped
                    // item's path and position as extras; request code 101 makes onActivityResult
                    // refresh the grid when the player returns.
                    WtsappVideoPlayerActivity.videoList = FragmentWhtsappSaved.wtsImageModelArrayList;
                    Intent intent = new Intent(FragmentWhtsappSaved.this.getActivity(), WtsappVideoPlayerActivity.class);
                    intent.putExtra("pos", path);
                    intent.putExtra("position", position);
                    FragmentWhtsappSaved.this.startActivityForResult(intent, 101);
                } catch (Throwable throwable) {
                    // Any failure while starting the player is rethrown as a NoClassDefFoundError
                    // with the same message, so it is not swallowed here.
                    NoClassDefFoundError error = new NoClassDefFoundError(throwable.getMessage());
                    throw error;
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                // The static reference is cleared before the toggle, so onListItemSelect starts a
                // fresh action mode whenever the toggle leaves at least one item selected.
                FragmentWhtsappSaved.mActionMode = null;
                view.setSelected(true);
                FragmentWhtsappSaved.this.onListItemSelect(position);
            }
        }));
    }

    /**
     * Needs bindView to have run first, because rv_helps, rvView, the swipe layout and the
     * progress bar are all used here.
     */
    private void init() {
        setHasOptionsMenu(true);

        this.mInstance = this;
        this.helpItems = new ArrayList<>();

        this.rv_helps.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        this.rv_helps.setLayoutManager(layoutManager);

        HelpItem helpItem1 = new HelpItem();
        helpItem1.setDescription(getString(R.string.whtsapp_help_details1));
        helpItem1.setImageRes(R.drawable.whtsapp_img_info_one);
        helpItem1.setTitle(getString(R.string.whtsapp_help1));
        this.helpItems.add(helpItem1);

        HelpItem helpItem2 = new HelpItem();
        helpItem2.setDescription(getString(R.string.whtsapp_help_details2));
        helpItem2.setImageRes(R.drawable.whtsapp_img_info_two);
        helpItem2.setTitle(getString(R.string.whtsapp_help2));
        this.helpItems.add(helpItem2);
        HelpItem helpItem3 = new HelpItem();
        helpItem3.setDescription(getString(R.string.whtsapp_help_details3));
        helpItem3.setImageRes(R.drawable.whtsapp_img_info_three);
        helpItem3.setTitle(getString(R.string.whtsapp_help3));
        this.helpItems.add(helpItem3);
        HelpItem helpItem4 = new HelpItem();
        helpItem4.setDescription(getString(R.string.whtsapp_help_details4));
        helpItem4.setImageRes(R.drawable.whtsapp_img_info_four);
        helpItem4.setTitle(getString(R.string.whtsapp_help4));
        this.helpItems.add(helpItem4);

        this.adapterWtsHelps = new HelpAdapter(this.helpItems);

        this.rv_helps.setAdapter(this.adapterWtsHelps);

        this.rvView.setHasFixedSize(true);
        this.rvView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        this.rvView.setItemAnimator(new DefaultItemAnimator());
        // If loading throws, the error is printed and the progress bar stays visible, since only
        // the last step of populateRecyclerView hides it.
        try {
            populateRecyclerView();
            this.waSwipeRefreshLayout.setEnabled(false);
            this.waSwipeRefreshLayout.setColorSchemeResources(R.color.wa_colorPrimary, R.color.wa_colorPrimary, R.color.wa_colorPrimaryDark);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getStatus() {
        // Clearing first keeps repeated refreshes from adding the same files twice.
        wtsImageModelArrayList.clear();
        File[] files = new File(new StringBuffer().append(Environment.getExternalStorageDirectory().getAbsolutePath())
                .append("/Vidora Video Status/Vidora Status Saver/").toString()).listFiles();
        // listFiles returns null when the folder does not exist or cannot be read; null or empty
        // shows the no-video layout and leaves the list empty.
        if (files == null || files.length <= 0) {
            this.lltNovideo.setVisibility(View.VISIBLE);
        } else {
            this.lltNovideo.setVisibility(View.GONE);
            if (files != null) {
                for (File file : files) {
                    // Entries keep the order listFiles returns them in, which the file system does
                    // not guarantee.
                    WTSImageModel status = new WTSImageModel(file.getAbsolutePath());
                    // Flag the entry as a video when its extension is one of the video formats
                    if (!file.getName().toLowerCase().endsWith(".mp4") && !file.getName().toLowerCase().endsWith(".mkv")
                            && !file.getName().toLowerCase().endsWith(".mov")
                            && !file.getName().toLowerCase().endsWith(".gif")
                            && !file.getName().toLowerCase().endsWith(".3gp")
                            && !file.getName().toLowerCase().endsWith(".avi")
                            && !file.getName().toLowerCase().endsWith(".flv")) {
                        // Example: "Clip.MP4" lowercases to "clip.mp4" and is flagged as a video,
                        // while "pic.jpg" matches none of the extensions and is flagged here as
                        // not a video; ".gif" files also count as video.
                        status.setVideo(false);
                    } else {
                        status.setVideo(true);
                    }
                    wtsImageModelArrayList.add(status);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the player request refreshes the grid; request code 1 refreshes only
        // when data is present and the result is OK or canceled.
        if (requestCode == 101) {
            refresh();
        }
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
     * When isAllSelected is false, every index from 0 to size minus 1 is marked selected;
     * otherwise the whole selection is cleared. The action mode then starts if at least one item
     * is selected and is finished otherwise, so on an empty list any open mode ends. Unlike
     * onListItemSelect, this method does not update the title or the select-all icon.
     */
    @SuppressLint({"ResourceType"})
    public void onAllListItemSelected(MenuItem item) {
        if (!this.isAllSelected) {
            for (int i = 0; i < wtsImageModelArrayList.size(); i++) {
                if (!this.isAllSelected) {
                    adapterWtsSaved.setItemSelected(i, true);
                }
            }
        } else {
            adapterWtsSaved.clearSelection();
        }
        boolean hasSelection = false;
        if (adapterWtsSaved.getSelectedCount() > 0) {
            hasSelection = true;
        }
        if (hasSelection) {
            if (mActionMode == null) {
                // The callback receives the activity, the adapter and this fragment, each of the
                // last two wrapped in a ValueHolder, plus the shared file list.
                mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new WaToolbarActionModeCallback(getActivity(), new ValueHolder<>(adapterWtsSaved), wtsImageModelArrayList, new ValueHolder<>(this.mInstance)));
            }
        } else if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_saved, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_wtsapp_video, viewGroup, false);
        bindView(this.rootView);
        init();
        addListener();
        return this.rootView;
    }

    /**
     * Toggles one position, then starts the action mode if this made the first selection and
     * finishes it and sets it to null if the count dropped to zero.
     */
    public void onListItemSelect(int position) {
        boolean hasSelection;
        adapterWtsSaved.toggleSelection(position);
        if (adapterWtsSaved.getSelectedCount() > 0) {
            hasSelection = true;
        } else {
            hasSelection = false;
        }
        if (hasSelection) {
            if (mActionMode == null) {
                mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new WaToolbarActionModeCallback(getActivity(), new ValueHolder<>(adapterWtsSaved), wtsImageModelArrayList, new ValueHolder<>(this.mInstance)));
            }
        } else if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
        if (mActionMode != null) {
            ActionMode actionMode = mActionMode;
            StringBuilder titleBuilder = new StringBuilder();
            titleBuilder.append(adapterWtsSaved.getSelectedCount());
            titleBuilder.append(" ");
            titleBuilder.append(getString(R.string.selected));
            actionMode.setTitle(titleBuilder.toString());
            // Example: with 5 files and 5 selected the title reads "5" plus the selected string
            // and the white select-all icon is shown; with 4 of 5 the plain icon is shown.
            if (adapterWtsSaved.getSelectedCount() == wtsImageModelArrayList.size()) {
                mActionMode.getMenu().findItem(R.id.action_select_all).setIcon(R.drawable.wa__action_all_select_white);
            } else {
                mActionMode.getMenu().findItem(R.id.action_select_all).setIcon(R.drawable.wa__action_all_select);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_whtsapp) {
            try {
                Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                if (launchIntent == null) {
                    Toast.makeText(getActivity(), "Whatsapp not install", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(launchIntent);
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "Whatsapp not install", Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Every call builds a new adapter over the refreshed list and replaces the static one, then
     * hides the progress bar.
     */
    public void populateRecyclerView() {
        getStatus();
        adapterWtsSaved = new SavedItemsHolder(getActivity(), wtsImageModelArrayList, this);
        this.rvView.setAdapter(adapterWtsSaved);
        adapterWtsSaved.notifyDataSetChanged();
        this.pBar.setVisibility(View.GONE);
    }

    /**
     * Requires adapterWtsSaved to exist; it finishes any open action mode, empties the old
     * adapter, reloads the folder, and stops the swipe spinner.
     */
    public void refresh() {
        Log.e("TagRefresh", "call");
        if (mActionMode != null) {
            mActionMode.finish();
        }
        adapterWtsSaved.updateVideos(new ArrayList<>());
        populateRecyclerView();
        this.waSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Only drops the static reference; it does not finish the mode.
     */
    public void setNullToActionMode() {
        if (mActionMode != null) {
            mActionMode = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The visibility hint can arrive before onCreateView has run, so the refresh waits
            // until the adapter and grid exist.
            if (adapterWtsSaved != null && rvView != null) {
                refresh();
            }
            // Finishes the other pages' selection modes and this one, so no selection bar is left
            // on screen when the page changes.
            if (FragmentWhtsappVideo.mActionMode != null) {
                FragmentWhtsappVideo.mActionMode.finish();
                FragmentWhtsappVideo.mActionMode = null;
            }
            if (WhtsappImageFragment.mActionMode != null) {
                WhtsappImageFragment.mActionMode.finish();
                WhtsappImageFragment.mActionMode = null;
            }
            if (mActionMode != null) {
                mActionMode.finish();
                mActionMode = null;
            }
        }
    }

    /**
     * Spacing for a grid of three columns: the column is the adapter position modulo spanCount,
     * and the two outer columns get double spacing on their outer edge. Example with spacing 8:
     * position 3 is column 0, so left 16 and right 8; position 4 is column 1, so left 8 and right
     * 8. Columns from 3 upward get no left or right value set here.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;

        public GridSpacingItemDecoration(int spanCount, int spacing) {
            this.spanCount = spanCount;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int currentSpacing = this.spacing;
            int position = parent.getChildAdapterPosition(view) % this.spanCount;
            if (position == 0) {
                outRect.left = currentSpacing * 2;
                outRect.right = currentSpacing;
            } else if (position == 1) {
                outRect.left = currentSpacing;
                outRect.right = currentSpacing;
            } else if (position == 2) {
                outRect.left = currentSpacing;
                outRect.right = currentSpacing * 2;
            }
            outRect.top = currentSpacing;
            outRect.bottom = currentSpacing;
        }
    }

    /**
     * Spacing for two columns by layout position: even positions get full left and half right
     * spacing, odd ones half left and full right. Example with space 10: even gives left 10 and
     * right 5, odd gives left 5 and right 10, and both get bottom 10; the halving is integer
     * division, so 5 halves to 2.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = this.space;
            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.left = this.space;
                outRect.right = this.space / 2;
                return;
            }
            outRect.left = this.space / 2;
            outRect.right = this.space;
        }
    }
}
