/*
 * Shows a particle category's items in a two-column grid, loaded lazily through lazyLoad. Page 0
 * reads the cached "newRelease" particle JSON. Other pages parse the cache stored under the
 * category name, or just rebuild the adapter when itemList already has items. Nothing here goes to
 * the network; each adapter setup first refreshes every item's downloaded flag from the files on
 * disk. The host must be a ParticaleActivity, and the arguments are read in onCreateView, so page
 * and categoryName are set only once the view exists.
 */
package com.lanmefen.international.seeallfragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.R;
import com.lanmefen.international.adapter.MaterialParticleChildAdapter;
import com.lanmefen.international.downloadmusic.EPref;
import com.lanmefen.international.fragment.LazyBaseFragment;
import com.lanmefen.international.model.ParticleModel;
import com.lanmefen.international.seeallactivity.ParticaleActivity;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.support.SaveJsonUtils;

import java.io.File;
import java.util.ArrayList;

public class ParticleFragment extends LazyBaseFragment {

    public String categoryName;
    public ParticaleActivity activity;
    public RecyclerView recyclerView;
    public EPref prefs;
    public Context context;
    public ArrayList<ParticleModel> itemList = new ArrayList<>();
    public int page = -1;
    public RelativeLayout placeholderLayout;

    public int offset = 0;
    public boolean hasMore = true, loading = false, loadFailed = false;

    public ParticleFragment() {
    }

    /**
     * The bundle keys must match those read by readArguments.
     */
    public static ParticleFragment newInstance(String categoryName, int page) {
        com.lanmefen.international.seeallfragment.ParticleFragment fragment = new com.lanmefen.international.seeallfragment.ParticleFragment();
        Bundle args = new Bundle();
        args.putString("CategoryName", categoryName);
        args.putInt("ThisPage", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void lazyLoad() {
        refresh();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        activity = ((ParticaleActivity) context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity stored in onAttach, which runs before onCreate.
        prefs = new EPref(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.material_fragment_box_theye, container, false);
        // Reading arguments here means page is still -1 until the view is created; lazyLoad relies
        // on it being set by then.
        readArguments(getArguments());
        placeholderLayout = view.findViewById(R.id.layoutPlaceholder);
        recyclerView = view.findViewById(R.id.weatherRecycler);
        return view;
    }

    public void refresh() {
        if (page == 0) {
            loadNewRelease();
        } else {
            if (itemList != null && itemList.size() == 0) {
                // loadFromCache.
                loadFromCache();
            } else {
                setupAdapter();
                placeholderLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The existing list instance is cleared and refilled rather than replaced. A missing cache
     * leaves the list and the placeholder unchanged.
     */
    public void loadFromCache() {
        Log.debug("WWW", categoryName);
        String jsonParticle = SaveJsonUtils.readParticleJson(categoryName);
        if (jsonParticle != null) {
            if (itemList == null) {
                itemList = new ArrayList<>();
            }
            itemList.clear();
            ArrayList<ParticleModel> particleModels = SaveJsonUtils.parseParticleModels(jsonParticle, activity);
            if (particleModels != null) {
                itemList.addAll(particleModels);
            }
            placeholderLayout.setVisibility(View.GONE);
            setupAdapter();
        }
    }

    public final void readArguments(Bundle args) {
        if (args != null) {
            categoryName = args.getString("CategoryName");
            page = args.getInt("ThisPage");
        }
    }

    /**
     * An item counts as downloaded only when both its file and its thumbnail exist.
     */
    public final void updateDownloadStatus() {
        for (int i = 0; i < itemList.size(); i++) {
            if (new File(itemList.get(i).getSize()).exists() && new File(itemList.get(i).getTrail()).exists()) {
                itemList.get(i).setLooping(true);
            } else {
                itemList.get(i).setLooping(false);
            }
        }
    }

    /**
     * A missing cache shows a toast. A null parse result leaves itemList empty and the placeholder
     * visible.
     */
    public final void loadNewRelease() {
        Log.debug("EEE", "CategoryName = " + categoryName);
        String jsonSearch = SaveJsonUtils.readParticleJson("newRelease");
        if (jsonSearch != null) {
            itemList = new ArrayList<>();
            ArrayList<ParticleModel> particleModels = SaveJsonUtils.parseParticleModels(jsonSearch, activity);
            if (particleModels != null) {
                Log.debug("setNewTheamePage", "NTRead!=null");
                itemList.addAll(particleModels);
                placeholderLayout.setVisibility(View.GONE);
                setupAdapter();
            }
        } else {
            Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike DailyFeedFragment, there is no empty-list check, so an empty itemList still gets an
     * adapter. Each call creates a new adapter and layout manager.
     */
    public void setupAdapter() {
        Log.info("settingAdapter", "settingAdapter call");
        updateDownloadStatus();
        MaterialParticleChildAdapter adapter = new MaterialParticleChildAdapter(activity, itemList);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpacesItemDecoration(10));
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Puts the spacing below each item and splits half of it between columns by position parity.
     * With 10, the bottom is 10, even positions get right 5 and odd ones get left 5.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        public int spacing;

        public SpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            int spacing = this.spacing;
            int halfSpacing = this.spacing / 2;

            outRect.bottom = spacing; // vertical gap below each item

            if (position % 2 == 0) { // left column: half the spacing on the right
                outRect.left = 0;
                outRect.right = halfSpacing;
            } else { // right column: half the spacing on the left
                outRect.left = halfSpacing;
                outRect.right = 0;
            }
        }
    }
}
