/*
 * Shows a searchable two-column grid of items read from offline storage under the name
 * "searchlist". onCreate hides the system bars, binds views, loads the list and builds the
 * adapter, then attaches the text and navigation listeners. A layout listener hides the bars again
 * whenever the soft keyboard appears closed. Typing filters through the adapter's filter, and
 * going back restarts the main particle screen.
 */
package com.example.videostatus.BundlePartical.mbitbundle;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.lanmefen.international.foldergallery_international.view.EmptyRecyclerView;
import com.r15.provideomaker.R;

import app.adapter.VideoSearchAdapter;
import app.media.OfflineAssetStore;
import app.model.CategoryItem2;
import com.lanmefen.international.seeallactivity.ParticaleActivity;
import com.lanmefen.international.support.SaveJsonUtils;

import java.util.ArrayList;

public class SearchActivityPartical extends AppCompatActivity  {

    /**
     * Loaded items; while this is null or empty no adapter exists, which the text listener checks
     * before filtering.
     */
    public ArrayList<CategoryItem2> categories;
    /**
     * After loading, this refers to the same list object as categories.
     */
    public ArrayList<CategoryItem2> filteredCategories = new ArrayList<>();
    public VideoSearchAdapter adapter;
    public EmptyRecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public EditText searchInput;
    public RelativeLayout rootLayout;
    public Toolbar toolbar;

    public void hideSystemUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();

            // On API 19 and above the navigation bar is hidden in sticky immersive mode.
            int uiOptions =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, and applied again in onResume and in the layout listener
        // below.
        hideSystemUi();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_part);
        bindViews();
        initData();
        setListeners();

        final View activityRootView = rootLayout;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //r will be populated with the coordinates of your view that area still visible.
                        activityRootView.getWindowVisibleDisplayFrame(r);

                        // Example: a 2000 px root whose visible frame ends at 1400 gives 600,
                        // above the 300 px threshold, so the keyboard counts as shown and the bars
                        // stay; an end at 1950 gives 50 and the bars are hidden again.
                        int heightDiff = activityRootView.getRootView().getHeight() - r.bottom;
                        // more than 15% of the screen covered means the keyboard is probably shown
                        if (!(heightDiff > activityRootView.getRootView().getHeight() * 0.15)) {
                            hideSystemUi();
                        }
                    }
                });
    }

    public final void setListeners() {
        //---------------Search view Listener--------------------//
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Guards against filtering before an adapter exists, since setupRecyclerView
                // returns before creating one for an empty list.
                if (categories != null && categories.size() > 0) {
                    adapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the overridden onBackPressed, so toolbar navigation also relaunches the
                // main screen.
                onBackPressed();
            }
        });
    }

    public final void bindViews() {
        rootLayout = findViewById(R.id.rlMainSearch);
        recyclerView = findViewById(R.id.rvSearch);
        searchInput = findViewById(R.id.inputSearch);

        toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the action bar here, before setListeners attaches its navigation
        // click.
        setSupportActionBar(toolbar);
    }

    public final void initData() {
        loadSearchList();
    }

    /**
     * Does nothing when no stored search list is found, leaving categories null and the screen
     * without an adapter.
     */
    public void loadSearchList() {

            String jsonSearchList = SaveJsonUtils.readParticleJson("searchlist");
            if (jsonSearchList!=null) {
                if (categories == null) {
                    categories = new ArrayList<>();
                }
                categories.clear();
                // Clearing and then adding reuses the existing list when this runs again, and
                // filteredCategories is pointed at that same list.
                categories.addAll(OfflineAssetStore.parseSoundThemes(jsonSearchList, this));
                filteredCategories = categories;
                setupRecyclerView();
            }
    }

    public void setupRecyclerView() {

        // An empty list skips building the grid, so adapter stays null.
        if (categories.size() == 0)
            return;

        // Two columns, matching GridSpacingDecoration, which treats even positions as the left
        // column.
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setEmptyView(findViewById(R.id.list_empty));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SearchActivityPartical.GridSpacingDecoration(20));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new VideoSearchAdapter(this, categories, true, this);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Gives the two-column grid equal gutters. With spacing 20, halfSpace is 10, so an even
     * position gets left 20 and right 10, and an odd one left 10 and right 20. That makes 20
     * between columns, 20 at the outer edges and 20 below every item.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position

            int halfSpace = spacing / 2;
            outRect.bottom = spacing;
            if (position % 2 == 0) {
                outRect.left = spacing;
                outRect.right = halfSpace;
            } else {
                outRect.left = halfSpace;
                outRect.right = spacing;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Starts the particle screen again.
        startActivity(new Intent(this, ParticaleActivity.class));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        try {
            if (adapter != null) {
                // The adapter is released on every pause; errors are only logged, so super.onPause
                // still runs.
                adapter.release();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the system bars again when the screen is resumed.
        hideSystemUi();
    }

}
