/*
 * Lets the user pick gallery images into a fixed number of slots and hands them on for cropping or
 * straight to the Unity player. onCreate reads the slot count and crop size from the intent and
 * starts LoadTask, which loads the gallery off the main thread. When it finishes, initAdapters,
 * setupListeners and setupViewPager run in that order, building a tab for each folder and a
 * horizontal strip of selected slots. selectedPaths is the shared state: the strip, the folder
 * grids and the done button all read it. The static fields of MyApplication (maxSelectionCount,
 * cropPathList, isSongListLoaded) decide which crop screen or Unity message the done button leads
 * to.
 */
package com.lanmefen.international.foldergallery_international.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.dialogs.CropOptionsDialog;
import app.gallery.adapter.AlbumAdapter;
import app.gallery.adapter.SelectedImageAdapter;
import app.gallery.adapter.SelectedImageAdapter2;
import gallery.folder.FolderImagesFragment;
import gallery.callback.SelectionListener;
import com.lanmefen.international.model.CropPathMap;
import com.lanmefen.international.model.ImageData;
import app.media.AppLog;
import app.media.SlideshowPrefs;

import com.google.android.material.tabs.TabLayout;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.seeallactivity.PhotoStoryActivity;
import com.lanmefen.international.view.CustomViewPager;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Also serves as a SelectionListener itself; its onItemRemoved redraws the strip and recolours the
 * done button from the slots.
 */
public class ImageSelectionActivity extends AppCompatActivity implements SelectionListener {

    private static ArrayList<String> bucketIds = new ArrayList<>();

    public RecyclerView recyclerView;
    /**
     * Bucket keys in tab order; position i of this list is tab i. initAdapters fills it unsorted,
     * and the TabPagerAdapter constructor replaces it with the sorted, prioritized order.
     */
    public ArrayList<String> categoryKeys;
    public MyApplication app;
    /**
     * Slot count from the "NoOfImages" extra, copied into MyApplication.maxSelectionCount in
     * onCreate.
     */
    public int maxImages;

    /**
     * Created in initAdapters; setupListeners attaches listeners to this and the other two
     * adapters, so it must run after initAdapters.
     */
    public SelectedImageAdapter2 selectedAdapter;
    public AlbumAdapter topActionsController;

    public FrameLayout adContainer;
    public ImageButton doneButton;
    public Toolbar toolbar;
    public TabLayout tabLayout;
    /**
     * Shared by LoadTask and RefreshTask; each nulls it after dismissing, so the next task builds
     * a fresh dialog.
     */
    public ProgressDialog loadingDialog;
    public boolean fromPreview = false;

    /**
     * Set in onPause and cleared in onResume. The first resume after onCreate therefore does not
     * refresh, because LoadTask already loads the gallery, and each later resume refreshes once.
     */
    public boolean resumeReload = false;
    public CustomViewPager viewPager;
    /**
     * Overwritten in onCreate, with defaults of 640 and 520 when the extras are missing.
     */
    public int cropHeight = 1280;
    public int cropWidth = 720;
    /**
     * Strip index to scroll to: the first empty slot after the preselected images, or the last
     * slot when all are filled.
     */
    public int scrollPosition = 0;
    public SelectedImageAdapter doneButtonController;
    /**
     * One entry per slot, maxImages long once initAdapters runs; an empty string marks an empty
     * slot and any other entry is an image path.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * From the "isCut" extra; 0 or 3 send uncropped images to cropping, and any other value sends
     * the joined path string to Unity.
     */
    public int cutMode;
    /**
     * Built by confirmSelection from the uncropped images, joined with
     * MyApplication.unknownBucketKey. For a selection a (already cropped), b, c the path string is
     * b, key, c and the sequence is 1, key, 2.
     */
    public String selectedPathString, selectedSequence;
    public boolean fromStore = false;
    /**
     * From "UniqueIDNo"; only forwarded to the crop activity or dialog.
     */
    public String uniqueId = "";

    @Override
    public void onItemRemoved(View view, Object item) {
        // Redraws the whole strip, then scrolls it back to scrollPosition.
        selectedAdapter.notifyDataSetChanged();

        recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
        // Counts non-empty slots; any filled slot enables the done button. For example, slots "x",
        // "", "" give 1, which selects the enabled drawable.
        int i=0;
        for (String s: selectedPaths) {
            AppLog.logError("Couterr",""+i);
            if (!s.equals("")) {
                i++;
            }
        }
        if (i!=0){
            doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_enable));

        }else {
        doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));

        }
    }

    /**
     * Wires the done button and three adapter callbacks; every callback except the done button's
     * ends by recomputing the done button's drawable the same way onItemRemoved does.
     */
    public final void setupListeners() {
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logError("checkdoneclick","test : "+selectedPaths);

                // Rebuilds the application's selection from the slots in slot order, skipping
                // empty slots; clearing first keeps repeated taps from adding duplicates.
                app.getSelectedImages().clear();
                for (String u: selectedPaths) {
                    if (!u.equals("")){
                        ImageData selectedImage = new ImageData();
                        selectedImage.setPath(u);
                        app.addSelectedImage(selectedImage);

                    }
                }

                // With a limit of 50 an empty selection still reaches confirmSelection, which
                // shows its own please-select toast.
                if (MyApplication.maxSelectionCount != 50) {
                    if (app.getSelectedImages().size() <= 0) {
                        Toast.makeText(ImageSelectionActivity.this, getString(R.string.msg_atleast_one_img), Toast.LENGTH_SHORT).show();
                    } else {
                        AppLog.logError("checkdoneclick","else call : "+app.getSelectedImages().size());
                        confirmSelection();
                    }
                } else {
                    confirmSelection();
                }
            }
        });


        // The album adapter's callback only redraws the done-button adapter.
        topActionsController.setClickListener(new SelectionListener<Object>() {
            @Override
            public void onItemRemoved(View view, Object item) {
                doneButtonController.notifyDataSetChanged();
            }
        });


        doneButtonController.setClickListener(new SelectionListener<Object>() {
            @Override
            public void onItemRemoved(View view, Object item) {
                // Remove and re-insert all items so the selected strip redraws
                int tmpSize = selectedPaths.size();
                ArrayList<String> tempList = new ArrayList<>();
                tempList.addAll(selectedPaths);
                // The removal is announced with the size captured before clearing and the
                // insertion with the size after re-adding, so each notification matches the list
                // at that moment.
                selectedPaths.clear();
                selectedAdapter.notifyItemRangeRemoved(0, tmpSize);
                selectedPaths.addAll(tempList);
                selectedAdapter.notifyItemRangeInserted(0, selectedPaths.size());
                recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
                int i=0;

                for (String s: selectedPaths) {
                    AppLog.logError("Couterr",""+i);
                    if (!s.equals("")) {
                        i++;
                    }
                }
                if (i!=0){
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_enable));

                }else {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));

                }
            }
        });

        // Strip callback: redraws the grid of the visible tab so its marks follow the slots, then
        // recolours the done button.
        selectedAdapter.setSelectionListener(new SelectionListener() {
            @Override
            public void onItemRemoved(View view, Object item) {
                // FragmentPagerAdapter tags its fragments "android:switcher:<pager
                // id>:<position>", so this finds the visible page's fragment, or null if it has
                // not been created yet.
                Fragment currentActiveFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());
                if (currentActiveFragment != null) {
                    // The cast holds because getItem only creates FolderImagesFragment pages.
                    FolderImagesFragment fragment = (FolderImagesFragment) currentActiveFragment;
                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                }
                int i=0;

                for (String s: selectedPaths) {
                    AppLog.logError("Couterr",""+i);
                    if (!s.equals("")) {
                        i++;
                    }
                }
                if (i!=0){
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_enable));

                }else {
                    doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));

                }



            }
        });


    }


    /**
     * Must run after setContentView. The toolbar's navigation arrow goes through onBackPressed, so
     * it follows the same branching as the system back key.
     */
    public final void findViews() {
        recyclerView = findViewById(R.id.rvImages);
        RelativeLayout relativeLayout = findViewById(R.id.root_layout);
        doneButton = findViewById(R.id.btnDone);


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);
    }

    /**
     * Joins the paths of the current crop list with "?" and sends them to Unity, then closes this
     * screen and the crop screen.
     */
    public final void sendPathsToUnity() {

        if (MyApplication.cropPathList.size() != 0) {

            String as = null;
            for (int i = 0; i < MyApplication.cropPathList.size(); i++) {

                // Entries with a null path or a missing file are skipped. For example, /a.jpg
                // (present), null, /b.jpg (present) give "/a.jpg?/b.jpg"; if nothing survives, as
                // stays null.
                if (MyApplication.cropPathList.get(i).getPath()!=null && new File(MyApplication.cropPathList.get(i).getPath()).exists()) {
                    if (as == null) {
                        as = MyApplication.cropPathList.get(i).getPath();
                    } else {
                        as = as + "?" + MyApplication.cropPathList.get(i).getPath();
                    }
                }
            }
            AppLog.logError("ArraySeq", "as : " + as);
            AppLog.logDebug("Theme", "Path : " + as);
            // ChangeImages is sent only when the song list is loaded and the limit is not 50;
            // every other case sends reselectImage.
            if (MyApplication.isSongListLoaded) {
                if (MyApplication.maxSelectionCount != 50) {
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeImages", as);
                } else {
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", as);
                }
            } else {
                UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", as);
            }
            UnityPlayer.UnitySendMessage("TemplateLoader", "DeactivateLoadingPanel", "");
            try {
                // Both screens are closed through static references, each in its own try, so a
                // failure closing one does not skip the other; this screen's reference is set in
                // onCreate.
                if (MyApplication.imageSelectionActivity != null) {
                    MyApplication.imageSelectionActivity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (MyApplication.sampleCropActivity != null) {
                    MyApplication.sampleCropActivity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // With an empty crop list nothing is sent and this screen stays open.
            Toast.makeText(ImageSelectionActivity.this, getString(R.string.please_select_image),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the selection count against maxSelectionCount, then splits the images into those that
     * already have a crop and those still to be cropped, and routes the latter by cutMode and the
     * limit.
     */
    public void confirmSelection() {
        String toastMsg = "";
        AppLog.logError("checkdoneclick","" + this.app.getSelectedImages().size());
        if (this.app.getSelectedImages().size() != 0) {
            if (this.app.getSelectedImages().size() <= MyApplication.maxSelectionCount) {
                boolean isCropped;

                int imageIdx = 0;

                // Works from a copy and rebuilds the shared list, so cropPathList ends up holding
                // only crops of images that are still selected, in selection order; crops of
                // deselected images are dropped.
                ArrayList<CropPathMap> tempCropPathList = new ArrayList<>(MyApplication.cropPathList);
                MyApplication.cropPathList.clear();
                selectedPathString = null;

                // Images cropped before keep their crop; the rest are collected for cropping
                for (ImageData selectedImage : app.getSelectedImages()) {

                    isCropped = false;
                    int index = -1;

                    for (int i = 0; i < tempCropPathList.size(); i++) {
                        CropPathMap cropPath = tempCropPathList.get(i);
                        // Match is case-insensitive against the crop's source URI string, and the
                        // first match wins.
                        if (selectedImage.getPath().equalsIgnoreCase(cropPath.getUri().toString())) {
                            isCropped = true;
                            index = i;
                            break;
                        }
                    }


                    AppLog.logError("isCropped", "  " + isCropped);
                    if (!isCropped) {
                        if (selectedPathString == null) {

                            selectedSequence = "" + imageIdx;
                            selectedPathString = selectedImage.getPath();
                        } else {

                            // imageIdx counts every selected image, cropped or not, so each
                            // sequence number is a position in the full selection.
                            selectedSequence = selectedSequence + MyApplication.unknownBucketKey + imageIdx;
                            selectedPathString = selectedPathString + MyApplication.unknownBucketKey + selectedImage.getPath();
                        }

                    } else {
                        MyApplication.cropPathList.add(tempCropPathList.get(index));
                    }
                    imageIdx++;
                }

                if (this.cutMode == 0 || this.cutMode == 3) {
                    // If every selected image already has a crop, nothing needs cropping and the
                    // existing crops go straight to Unity.
                    if (selectedPathString == null || selectedPathString.equals("")) {
                        sendPathsToUnity();
                    } else {
                        // Below the limit of 50 the crop activity replaces this screen; at 50 a
                        // crop dialog opens over it and this screen stays open.
                        if (MyApplication.maxSelectionCount != 50) {
                            Intent intent = new Intent(ImageSelectionActivity.this, SampleCropingSlideshowActivity.class);
                            intent.putExtra("path", selectedPathString);
                            intent.putExtra("seq", selectedSequence);
                            intent.putExtra("height", cropHeight);
                            intent.putExtra("width", cropWidth);
                            // Height first, then width, the same values as the separate "height"
                            // and "width" extras.
                            int[] hw = {cropHeight, cropWidth};
                            intent.putExtra("hw", hw);


                            intent.putExtra("isFromStore", fromStore);
                            intent.putExtra("UniqueIDNo", uniqueId);
                            startActivity(intent);
                            finish();

                        } else {

                            CropOptionsDialog.newInstance(selectedPathString, cropHeight, cropWidth, selectedSequence, fromStore, uniqueId).show(getSupportFragmentManager(), "CustomCropDialog");
                        }

                        // Cleared after the hand-off; the next call also clears it before
                        // rebuilding.
                        selectedPathString = null;
                    }

                } else {
                    // Here the string may be null when every image was already cropped.
                    UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", selectedPathString);
                }

                // Returning here skips the toast at the end, which only reports a failed check.
                return;

            } else if (this.app.getSelectedImages().size() > MyApplication.maxSelectionCount) {
                // For example, 7 selected with a limit of 5 gives "Please Remove 2 Images".
                toastMsg = "Please Remove " + (this.app.getSelectedImages().size() - MyApplication.maxSelectionCount) + " Images";
            } else {
                toastMsg = getString(R.string.selected) + MyApplication.maxSelectionCount + getString(R.string.img);
            }

        } else {
            toastMsg = getString(R.string.please_select_image);
        }
        Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("NewApi")
    public final void initAdapters() {
        // Unsorted key snapshot; setupViewPager replaces it later through the TabPagerAdapter
        // constructor.
        categoryKeys = new ArrayList<>(app.getImagesMap().keySet());

        AppLog.logError("printdata", app.getSelectedImages().size() + "");

        // Empty slots are created first so the loop below can use set(i); with maxImages 0 the
        // strip has no slots.
        for (int i = 0; i < maxImages; i++) {
            selectedPaths.add("");

        }
        // Preselected images fill the leading slots in order; the selection must not be larger
        // than maxImages, or set throws and LoadTask's catch reacts as if no images were found.
        for (int i = 0; i < app.getSelectedImages().size(); i++) {
            AppLog.logError("printdata", "" + app.getSelectedImages().get(i).path);
            // For example, a limit of 5 with 3 preselected gives 3, the first empty slot, and with
            // 5 preselected gives 4, the last slot.
            if (app.getSelectedImages().size() == maxImages) {

                scrollPosition = maxImages - 1;
            } else {
                scrollPosition = app.getSelectedImages().size();
            }
            selectedPaths.set(i, app.getSelectedImages().get(i).path);
        }
        int i = 0;
        for (String s : selectedPaths) {
            AppLog.logError("Couterr", "" + i);
            if (!s.equals("")) {
                i++;
            }
        }
        if (i != 0) {
            doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_enable));

        } else {
            doneButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_circle_disable));

        }

        // These adapters must exist before setupListeners runs.
        topActionsController = new AlbumAdapter(this);

        doneButtonController = new SelectedImageAdapter(this, doneButton);
        selectedAdapter = new SelectedImageAdapter2(this);
        // Horizontal strip of selected slots.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(selectedAdapter);
    }

    @Override
    public void onBackPressed() {

        AppLog.logDebug("TagDefault", "Is Default->" + MyApplication.isSongListLoaded);
        if (!MyApplication.isSongListLoaded) {
            UnityPlayer.UnitySendMessage("TemplateLoader", "DeactivateLoadingPanel", "");
            finish();
        } else {
            MyApplication.getInstance().getSelectedImages().clear();
            MyApplication.cropPathList.clear();
            Intent intent;
            if (MyApplication.getInstance().mediaType.equals("S")) {
                intent = new Intent(ImageSelectionActivity.this, PhotoStoryActivity.class);
                startActivity(intent);
            } else if (MyApplication.getInstance().mediaType.equals("g")) {

            } else if (MyApplication.getInstance().mediaType.equals("h")) {
                intent = new Intent(ImageSelectionActivity.this, HomeActivity.class);
                startActivity(intent);
            }
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.logDebug("TagProcees", "OnCreate Start");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_select_activity_ss);


        // sendPathsToUnity closes this screen through this static reference.
        MyApplication.imageSelectionActivity = ImageSelectionActivity.this;
        setupAds();

        app = MyApplication.getInstance();

        // The image count may arrive as a String or as an int extra
        try {
            // A missing String extra makes parseInt throw NumberFormatException, so the catch
            // reads it as an int extra with a default of 1.
            maxImages = Integer.parseInt(getIntent().getStringExtra("NoOfImages"));

            fromStore = getIntent().getBooleanExtra("isFromStore", false);
            uniqueId = getIntent().getStringExtra("UniqueIDNo");


        } catch (Exception e) {
            maxImages = getIntent().getIntExtra("NoOfImages", 1);


            fromStore = getIntent().getBooleanExtra("isFromStore", false);
            uniqueId = getIntent().getStringExtra("UniqueIDNo");
        }
        // Shared static read by the done listener, confirmSelection and sendPathsToUnity; a value
        // of 50 selects their alternate paths.
        MyApplication.maxSelectionCount = maxImages;
        // Only the presence of the extra matters, not its value.
        fromPreview = getIntent().hasExtra("extra_from_preview");


        // The height extra's key is "hight"; these defaults replace the field initializers.
        cropHeight = getIntent().getIntExtra("hight", 640);
        cropWidth = getIntent().getIntExtra("width", 520);
        cutMode = getIntent().getIntExtra("isCut", 0);
        AppLog.logError("GridHeight", "" + cropHeight + ":::::" + cropWidth);

        findViews();

        // Non-cancelable, so the screen cannot be used before the adapters and listeners exist;
        // they are only created in LoadTask's onPostExecute.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(ImageSelectionActivity.this);
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage(getString(R.string.please_wait));
        }
        loadingDialog.show();
        new LoadTask().execute();
        AppLog.logDebug("TagProcees", "OnCreate End");
    }

    /**
     * Loads the gallery on a background thread, then builds the adapters, listeners and tabs on
     * the main thread.
     */
    public class LoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            app.loadGalleryImages();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // The activity may have been destroyed during the load; the UI work is skipped
                // then.
                if (isDestroyed()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The order matters: initAdapters creates the adapters that setupListeners
                // attaches to, and setupViewPager builds the tabs.
                if (app.getImagesMap() != null && app.getImagesMap().size() > 0) {
                    initAdapters();
                    setupListeners();
                    setupViewPager();
                } else {
                    Toast.makeText(ImageSelectionActivity.this, "No Images Found!", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            } catch (Exception e) {
                AppLog.logDebug("TagTest", e.getMessage());
                Toast.makeText(ImageSelectionActivity.this, "No Images Found!", Toast.LENGTH_SHORT).show();
                onBackPressed();
                e.printStackTrace();
            }
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Nulled so RefreshTask creates its own dialog.
                loadingDialog = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumeReload = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeReload) {
            resumeReload = false;
            new RefreshTask().execute();
        }
    }

    /**
     * Reloads the gallery and redraws only the visible tab's grid; categoryKeys and the tab list
     * are not rebuilt here.
     */
    public class RefreshTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(ImageSelectionActivity.this);
                loadingDialog.setCancelable(false);
                loadingDialog.setMessage(getString(R.string.please_wait));
            }
            loadingDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            app.loadGalleryImages();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (isDestroyed()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (viewPager != null) {
                    // Same fragment-tag lookup as the strip callback; pages other than the visible
                    // one are not redrawn here.
                    Fragment currentActiveFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + viewPager.getCurrentItem());

                    if (currentActiveFragment != null) {
                        FolderImagesFragment fragment = (FolderImagesFragment) currentActiveFragment;
                        if (fragment.adapter != null) {
                            fragment.adapter.notifyDataSetChanged();
                        }
                    }

                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                loadingDialog = null;
            }
        }
    }

    /**
     * Hides the banner when the subscription preference is "1", when banner display is off, or
     * when this screen's banner preference is "off". Otherwise bannerMethod "0" builds a new
     * banner through BannerAdManager, and any other value reuses the application's shared banner
     * view. A null banner view returns without changing the container, and any exception is caught
     * and printed.
     */
    public void setupAds() {
        try {
            adContainer = findViewById(R.id.ad_view_container);

            String isSubscribed = PrefManager.create(ImageSelectionActivity.this).getString("tag_beely_sub_active", "0");

            if (!isSubscribed.equalsIgnoreCase("1")) {

                View adView = null;
                if (MyApplication.isBannerAdDisplay) {
                    String mma_ffscreen = SlideshowPrefs.open(ImageSelectionActivity.this).getString("tag_beely_story_banner_mma_gallery_screen", "0");

                    if (!mma_ffscreen.equalsIgnoreCase("off")) {
                        if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {

                            BannerAdManager manager = new BannerAdManager(ImageSelectionActivity.this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), mma_ffscreen);
                            adView = manager.getBannerView();


                            if (adView == null) {
                                return;
                            }
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                        } else {

                            if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {

                            } else {
                                adView = MyApplication.getInstance().bannerAdView.getBannerView();
                                if (adView == null) {
                                    return;
                                }
                                adContainer.removeAllViews();
                                adContainer.addView(adView);

                            }
                        }

                    } else {
                        adContainer.setVisibility(View.GONE);
                    }

                } else {
                    adContainer.setVisibility(View.GONE);
                }

            } else {
                adContainer.setVisibility(View.GONE);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final void setupViewPager() {
        // The adapter's constructor rebuilds categoryKeys, so the tab count comes from that sorted
        // order.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setOffscreenPageLimit(0);

        // Custom tab views are set after setupWithViewPager, which creates one tab per page.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View view = adapter.createTabView(i);
            tabLayout.getTabAt(i).setCustomView(view);
        }
    }

    /**
     * Moves up to five special bucket keys to the front, in the order of the checks below. For
     * example, sorted keys A, B, S, W, with W as the third key and S as the fifth, give W, A, B, S
     * after the third check and W, S, A, B after the fifth. A key missing from the list is still
     * inserted, and a key that is already present is moved rather than copied.
     */
    public void prioritizeCategoryKeys() {
        int i = 0;

        if (MyApplication.recentBucketKey != null) {
            categoryKeys.remove(MyApplication.recentBucketKey);
            categoryKeys.add(i, MyApplication.recentBucketKey);
            i++;
        }

        if (MyApplication.recentPhotosBucketId != null) {
            categoryKeys.remove(MyApplication.recentPhotosBucketId);
            categoryKeys.add(i, MyApplication.recentPhotosBucketId);
            i++;
        }

        if (MyApplication.whatsAppBucketId != null) {
            categoryKeys.remove(MyApplication.whatsAppBucketId);
            categoryKeys.add(i, MyApplication.whatsAppBucketId);
            i++;

        }

        if (MyApplication.xenderBucketId != null) {
            categoryKeys.remove(MyApplication.xenderBucketId);
            categoryKeys.add(i, MyApplication.xenderBucketId);
            i++;
        }

        if (MyApplication.screenshotBucketId != null) {
            categoryKeys.remove(MyApplication.screenshotBucketId);
            categoryKeys.add(i, MyApplication.screenshotBucketId);
        }

    }

    /**
     * One page per bucket key. The constructor replaces categoryKeys with the keys of
     * imagesByBucket, sorted case-insensitively, then moves the special keys to the front.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(androidx.fragment.app.FragmentManager fm, Context c) {
            super(fm);

            categoryKeys = new ArrayList<>(app.imagesByBucket.keySet());
            Collections.sort(categoryKeys, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    try {
                        // A null key compares equal to any key, so its place depends on where the
                        // sort leaves it.
                        if (o1 != null && o2 != null) {
                            return o1.compareToIgnoreCase(o2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return 0;
                }
            });
            //Put Main Tabs on top
            prioritizeCategoryKeys();
        }

        @Override
        public int getCount() {
            return categoryKeys.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            try {
                // The title is the first image's folder name; an empty or unknown bucket falls
                // back to "UnKnown".
                return app.getImagesForBucket(categoryKeys.get(position)).get(0).folderName;
            } catch (Exception e) {
                e.printStackTrace();
                return "UnKnown";
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives only its bucket key.
            return FolderImagesFragment.newInstance(categoryKeys.get(position));
        }

        public View createTabView(int position) {
            View v = LayoutInflater.from(ImageSelectionActivity.this).inflate(R.layout.category_items_dark_theme, null);
            TextView textView = v.findViewById(R.id.textView1);

            // Unlike getPageTitle this has no fallback, so an empty bucket throws up through
            // setupViewPager into LoadTask's catch.
            textView.setText(app.getImagesForBucket(categoryKeys.get(position)).get(0).folderName);
            return v;
        }
    }

}
