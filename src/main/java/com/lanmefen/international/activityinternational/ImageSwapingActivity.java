/*
 * Shows the images in the application's shared crop path list in a two-column grid where they can
 * be reordered by dragging, with an optional banner ad above. onCreate must bind views before
 * loading the list and attaching listeners, because those steps use recyclerView, toolbar and
 * doneButton. On Done, the reordered list replaces the shared list, and its paths are joined and
 * sent to the Unity object "LoadSlideshowBundle" through "reselectImage".
 */
package com.lanmefen.international.activityinternational;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.adapter.ImageSwapAdapter;
import app.media.AppLog;
import app.media.SlideshowPrefs;
import com.lanmefen.international.model.CropPathMap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class ImageSwapingActivity extends AppCompatActivity{
    public RecyclerView recyclerView;
    public ImageSwapAdapter adapter;
    public Toolbar toolbar;
    public ImageButton doneButton;

    public FrameLayout adContainer;
    /**
     * Working copy of the images being reordered; the Done handler installs this same list object
     * as MyApplication.cropPathList.
     */
    public ArrayList<CropPathMap> selectedImages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_swaping);
        // Ads run before bindViews because showAds looks up its own container and does not need
        // the other views.
        showAds();
        bindViews();
        loadSelectedImages();
        setupListeners();
    }

    public final void bindViews() {
        recyclerView = findViewById(R.id.rvImages);
        toolbar = findViewById(R.id.toolbar);
        doneButton = findViewById(R.id.btnDone);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * The adapter is built first, then the list is refilled from the shared list so earlier
     * contents are not duplicated, and then drag handling is attached.
     */
    public final void loadSelectedImages() {
        setupRecyclerView();
        if(selectedImages.size()>0){
            selectedImages.clear();
        }
        selectedImages.addAll(MyApplication.cropPathList);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }
    /**
     * Each check below can hide the container: an active subscription flag of "1", banners
     * disabled app-wide, or this screen's setting equal to "off". Otherwise a banner view is
     * added, and any exception is printed and swallowed.
     */
    public void showAds()
    {
        try {
            adContainer = findViewById(R.id.ad_view_container);

            String isSubOn = PrefManager.create(this).getString("tag_beely_sub_active", "0");
            if (isSubOn.equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
                return;
            }

            if (!MyApplication.isBannerAdDisplay) {
                adContainer.setVisibility(View.GONE);
            } else {
                String imageSwapcreenValue = SlideshowPrefs.open(this).getString("tag_beely_story_banner_swipe_img_screen", "0");
                if (imageSwapcreenValue.equalsIgnoreCase("off")) {
                    adContainer.setVisibility(View.GONE);
                } else {
                    View bannerAd;
                    if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                        // With bannerMethod "0" a new manager is built here, and the screen
                        // setting value is passed to it.
                        BannerAdManager bannerAdManager = new BannerAdManager(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), imageSwapcreenValue);
                        bannerAd = bannerAdManager.getBannerView();
                        // A null banner leaves the container as it is.
                        if (bannerAd == null)
                            return;
                        adContainer.removeAllViews();
                        adContainer.addView(bannerAd);
                    } else {
                        if (MyApplication.bannerMethod.equalsIgnoreCase("0"))
                        {

                        } else {
                            // For any other bannerMethod, the banner view held by the application
                            // instance is reused.
                            bannerAd = MyApplication.getInstance().bannerAdView.getBannerView();
                            if (bannerAd == null)
                                return;
                            adContainer.removeAllViews();
                            adContainer.addView(bannerAd);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    public final void setupRecyclerView() {
        GridLayoutManager gridLayoutManager  = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL
                , false);
        adapter = new ImageSwapAdapter(this);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    public final void setupListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){

                // From here on, the shared list is this activity's reordered list, not a copy.
                MyApplication.cropPathList = selectedImages;
                // With an empty list nothing is sent and the activity stays open.
                if (MyApplication.getInstance().cropPathList.size() != 0) {
                    String allPatgs = null;
                    for (int j = 0; j < MyApplication.getInstance().cropPathList.size(); j++) {
                        // Null paths are skipped, so paths "a", null, "b" are joined as "a?b"; if
                        // every path is null, null is sent.
                        if (!(MyApplication.getInstance().cropPathList.get(j).getPath() == null)) {

                            if (allPatgs == null) {
                                allPatgs = MyApplication.getInstance().cropPathList.get(j).getPath();
                            } else {
                                allPatgs = allPatgs + "?" + MyApplication.getInstance().cropPathList.get(j).getPath();
                            }
                        }
                    }
                    AppLog.logDebug("TagPath", "Path->" + allPatgs);
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", allPatgs);
                    finish();
                }
            }
        });
    }

    /**
     * Drag-only callback: reordering is applied pair by pair through the adapter as items pass
     * each other.
     */
    public ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
    // Flag 2 is the drag action state, and 51 combines UP (1), DOWN (2), START (16) and END (32),
    // so items can be dragged in any direction and never swiped.
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // movement flags for dragging items
        return ItemTouchHelper.Callback.makeFlag(2, 51);
        }
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning true lets each move happen, which makes ItemTouchHelper call onMoved.
            return true;
        }

        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target,
                                 int toPos, int x, int y)
        {
            // Adapter positions of the dragged holder and its target are given to swapItems.
            adapter.swapItems(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int actionState)
        {
            // not support swipe
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
        {
            // update list after DnD finish (idle state)
            if (actionState == 0) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    };

    @Override
    public void onBackPressed() {
        finish();
    }
}
