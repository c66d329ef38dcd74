/*
 * Activity that loads the device albums in the background, shows them as an album strip, an image
 * grid and a strip of chosen images, and hands the chosen images on for cropping or to the Unity
 * player. onCreate reads the intent extras and starts ImageLoadTask. When loading finishes,
 * setupViewsAfterLoad builds the adapters and setClickListeners wires them, so listeners are
 * attached only after the adapters exist. The Done action rebuilds the MyApplication selection
 * from selectedPathList. onDoneClicked then matches each image against earlier crop results in
 * MyApplication.cropPathMap. Uncropped images go to a crop screen; when every image is already
 * cropped, the joined crop paths are sent to Unity through UnityPlayer.UnitySendMessage.
 */
package com.example.videostatus.foldergallery.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.b.k.b_2;
import b.b.k.c_2;
import b.i.o.h_2;

import com.example.videostatus.activity.HomeActivity;
import com.example.videostatus.activity.MainActivity;
import com.example.videostatus.activity.SampleCropActivity;
import com.example.videostatus.activity.UnityPlayerActivity;
import com.example.videostatus.appliaction.MyApplication;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import core.app.base.ads.banner.AdBannerView;
import core.app.base.ads.icon.IconAdsManager;
import core.app.base.feature.crop.auto.ShareHelper;
import core.app.base.gallery.adapter.AlbumAdapter;
import core.app.base.gallery.adapter.ImageAdapter;
import core.app.base.gallery.adapter.ItemClickListener;
import core.app.base.gallery.adapter.SelectedImageAdapter;
import core.app.base.model.AlbumItem;
import core.app.base.model.ImageItem;
import core.app.base.util.DebugLog;
import core.app.base.util.PrefsHelper;
import core.app.base.util.theme.ActivityTheme;
import core.wrapper.context.LocaleHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Lets the user pick images from the device albums.
 */
public class ImageSelectionActivity extends c_2 {
    /**
     * Static, so this list is shared by every instance of the activity and outlives any single
     * screen.
     */
    public static ArrayList<ImageItem> selectedImageList = new ArrayList<>();
    public static boolean isSelectionChanged = false;
    public RecyclerView rvAlbum;
    public RecyclerView rvImageAlbum;
    public RecyclerView rvImages;
    public ImageButton btnDone;
    public AlbumAdapter albumAdapter;
    public ImageAdapter imageAdapter;
    public SelectedImageAdapter selectedAdapter;
    public RelativeLayout rootLayout;
    /**
     * True whenever the launching intent carries an "extra_from_preview" extra, whatever its
     * value.
     */
    public boolean fromPreview = false;
    public MyApplication app;
    public ArrayList<ImageItem> selectedItems = new ArrayList<>();
    public ArrayList<AlbumItem> folderItems = new ArrayList<>();
    /**
     * Set in onPause and cleared in onResume, so albums are reloaded only after the activity has
     * really been paused, not on the first resume after onCreate.
     */
    public boolean isPaused = false;
    public FrameLayout adContainer;
    /**
     * Position passed to the selected-strip layout manager's x1 after each image click; it is
     * computed in setupViewsAfterLoad from the starting selection size.
     */
    public int maxVisibleIndex = 0;
    /**
     * Fixed six slots of image paths, in selection order; an empty string marks an unused slot and
     * is skipped when Done is tapped.
     */
    public ArrayList<String> selectedPathList = new ArrayList<>();
    /**
     * Target crop size from the intent, defaulting to 640 high and 520 wide; it is passed to
     * SampleCropActivity as the "hw" pair in that order.
     */
    public int hight;
    public int width;
    /**
     * Crop mode from the intent; 0 and 3 route uncropped images to a crop step, and any other
     * value sends selectedPaths straight to Unity.
     */
    public int isCut;
    /**
     * Reset at the start of each onDoneClicked pass, so it holds only the current selection's
     * paths; it is also cleared after a crop step is started.
     */
    public String selectedPaths;
    /**
     * Zero-based positions of the uncropped images in the selection, joined with the same
     * separator as selectedPaths so the two strings line up entry by entry.
     */
    public String selectedSequence;
    public IconAdsManager adHelper;
    /**
     * Created lazily by whichever load task runs first, then reused by later loads.
     */
    public ProgressDialog progressDialog;
    public IconAdsManager iconAd;
    /**
     * Store mode makes the Unity messages go to "CategoryManagement" with uniqueIdNo prefixed to
     * the paths.
     */
    public boolean isFromStore = false;
    public String uniqueIdNo = "";

    /**
     * API levels 12 to 18 set the hide-navigation and fullscreen flags on the decor view, levels
     * below 12 leave the window as it is, and 19 and above request immersive mode.
     */
    public void setFullScreen() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT < 19) {
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // The base context is passed through LocaleHelper.wrap before it is attached, so later
        // getString calls read from whatever context that call returns.
        super.attachBaseContext(LocaleHelper.wrap(base));
    }

    /**
     * Must run after setupViewsAfterLoad, because it dereferences btnDone and all three adapters;
     * ImageLoadTask calls the two in that order.
     */
    public final void setClickListeners() {
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.debug("checkdoneclick", "test : " + selectedPathList);
                // The shared selection is rebuilt from scratch on every tap, so images removed
                // from selectedPathList also disappear from the application list.
                getApp(ImageSelectionActivity.this).getSelectedImages().clear();
                for (String str : selectedPathList) {
                    // Skips the empty placeholder slots. For example, slots ["a", "b", "", "", "",
                    // ""] give a selection of two images, a and b.
                    if (!str.equals("")) {
                        ImageItem item = new ImageItem();
                        item.setImagePath(str);
                        getApp(ImageSelectionActivity.this).addSelectedImage(item);
                    }
                }
                if (getApp(ImageSelectionActivity.this).getSelectedImages().size() > 0) {
                    DebugLog.debug("checkdoneclick", "else call : " + getApp(ImageSelectionActivity.this).getSelectedImages().size());
                    onDoneClicked();
                } else {
                    Toast.makeText(ImageSelectionActivity.this, getString(R.string.msg_atleast_one_img), Toast.LENGTH_SHORT).show();
                }
            }
        });
        albumAdapter.setOnItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View v, Object item) {
                // An album tap only calls m on the image grid adapter; the adapter itself reads
                // which album to show.
                getImageAdapter(ImageSelectionActivity.this).m();
            }
        });
        imageAdapter.setOnItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View v, Object item) {
                // After an image is toggled, the selected strip's adapter gets m and its layout
                // manager gets x1 with maxVisibleIndex.
                getSelectedAdapter(ImageSelectionActivity.this).m();
                rvImages.getLayoutManager().x1(maxVisibleIndex);
            }
        });
        selectedAdapter.setOnItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View v, Object item) {
                // A tap in the selected strip calls m on the grid adapter, keeping the grid's
                // marks in step with the strip.
                getImageAdapter(ImageSelectionActivity.this).m();
            }
        });
    }

    public final void bindViews() {
        rvAlbum = (RecyclerView) findViewById(R.id.rvAlbum);
        rvImageAlbum = (RecyclerView) findViewById(R.id.rvImageAlbum);
        rvImages = (RecyclerView) findViewById(R.id.rvImages);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        btnDone = (ImageButton) findViewById(R.id.btnDone);
    }

    /**
     * Asks whether the selected images are cropped automatically or manually.
     *
     * @param path - Image path
     */
    public final void showCropDialog(final String path) {
        // The dialog uses the custom_crop_dialog layout as its content and the AppAlertDialogExit
        // style.
        b_2.a_2 mBuilder = new b_2.a_2(this, R.style.AppAlertDialogExit);
        View view = getLayoutInflater().inflate(R.layout.custom_crop_dialog, null);
        mBuilder.o(view);
        final b_2 dialog = mBuilder.a();
        TextView tvMainTitle = (TextView) view.findViewById(R.id.tvMainTitle);
        Button btnAutoCropDialog = (Button) view.findViewById(R.id.btnAutoCropDialog);
        Button btnManualCropDialog = (Button) view.findViewById(R.id.btnManualCropDialog);

        applyTypeface(this, tvMainTitle);
        ActivityTheme.applyButtonStyle(this, btnAutoCropDialog);
        ActivityTheme.applyButtonStyle(this, btnManualCropDialog);

        btnAutoCropDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The auto crop joins MyApplication.selectedItems, not the list built by Done. For
                // example, paths p1, p2 and p3 become p1, separator, p2, separator, p3.
                String data = "";
                if (MyApplication.selectedItems.size() > 0) {
                    for (int i = 0; i < MyApplication.selectedItems.size(); i++) {
                        if (i == 0) {
                            data = MyApplication.selectedItems.get(i).getImagePath();
                        } else {
                            data = data + MyApplication.multipleImageSeparator + MyApplication.selectedItems.get(i).getImagePath();
                        }
                    }
                    // Only a non-empty list starts the auto crop; in both cases the dialog is
                    // dismissed afterwards.
                    new ShareHelper().startAutoCrop(ImageSelectionActivity.this, data);
                } else {
                    Toast.makeText(ImageSelectionActivity.this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        btnManualCropDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Manual cropping hands over only the path string the dialog was opened with,
                // together with the current height and width.
                Intent intent = new Intent(ImageSelectionActivity.this, SampleCropActivity.class);
                intent.putExtra("path", path);
                intent.putExtra("hw", new int[]{getHight(ImageSelectionActivity.this),
                        getWidth(ImageSelectionActivity.this)});
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Joins the crop path of each cropPathMap entry with "?", so entries x and y give "x?y". This
     * runs only when onDoneClicked found every selected image already cropped.
     */
    public final void sendSelectedToUnity() {
        if (MyApplication.cropPathMap.size() != 0) {
            String selectedPath = null;
            for (int i = 0; i < MyApplication.cropPathMap.size(); i++) {
                if (i == 0) {
                    selectedPath = MyApplication.cropPathMap.get(i).getCropPath();
                } else {
                    selectedPath = selectedPath + "?" + MyApplication.cropPathMap.get(i).getCropPath();
                }
            }

            DebugLog.debug("ArraySeq", "as : " + selectedPath);
            DebugLog.info("Theme", "Path : " + selectedPath);
            // The Unity method is chosen by the number of selected images: more than one uses the
            // multiple-image method and exactly one uses the single-image method. In store mode
            // the message is uniqueIdNo, then "?", then the joined paths.
            if (app.getSelectedImages().size() > 1) {
                if (!isFromStore)
                    UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedMultipleImagePath", selectedPath);
                else {
                    String unityFromStorepath = uniqueIdNo + "?" + selectedPath;
                    UnityPlayer.UnitySendMessage("CategoryManagement", "LoadMyParticleFromStoreWithMultipleImageUserData", unityFromStorepath);
                }
            } else if (app.getSelectedImages().size() == 1) {
                if (!isFromStore)
                    UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", selectedPath);
                else {
                    String unityFromStorepath = uniqueIdNo + "?" + selectedPath;
                    UnityPlayer.UnitySendMessage("CategoryManagement", "LoadMyParticleFromStoreWithSingleImageUserData", unityFromStorepath);
                }
            }
            // Finishes the activity registered in MyApplication.imageSelectionActivity, which
            // onCreate sets to this instance, even when no message was sent.
            MyApplication.imageSelectionActivity.finish();
        } else {
            // An empty crop map only shows a toast, and the screen stays open.
            Toast.makeText(this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * when done button clicked.
     *
     */
    public void onDoneClicked() {
        // Used both by the Done button, after it rebuilds the selection, and by the menu done
        // item, which calls this directly on the existing selection.
        DebugLog.debug("checkdoneclick", getApp(ImageSelectionActivity.this).getSelectedImages().size() + "");
        if (getApp(ImageSelectionActivity.this).getSelectedImages().size() != 0) {
            // maxSelectionCount is forced to 6 in onCreate, matching the six slots of
            // selectedPathList.
            if (getApp(ImageSelectionActivity.this).getSelectedImages().size() <= MyApplication.maxSelectionCount) {
                // Keeps a copy of the previous crop results and clears the shared map, which the
                // loop refills with exactly one entry per selected image, in selection order.
                ArrayList<AlbumItem> tempList = new ArrayList<>(MyApplication.cropPathMap);
                MyApplication.cropPathMap.clear();
                selectedPaths = null;
                int sequence = 0;
                for (ImageItem item : getApp(ImageSelectionActivity.this).getSelectedImages()) {
                    // Reuse the earlier crop result of an image that was already cropped
                    boolean isCropped = false;
                    int index = -1;
                    for (int i = 0; i < tempList.size(); i++) {
                        AlbumItem crapItem = tempList.get(i);
                        // Paths are matched without regard to case, and the first match in the old
                        // map wins.
                        if (item.getImagePath().equalsIgnoreCase(crapItem.getImagePath())) {
                            isCropped = true;
                            index = i;
                            break;
                        }
                    }

                    DebugLog.debug("isCropped", "  " + isCropped);
                    if (!isCropped) {
                        // For example, with images A, B and C where only B was cropped before,
                        // selectedPaths becomes A, separator, C and selectedSequence becomes 0,
                        // separator, 2, while cropPathMap becomes a blank item, B's old entry, and
                        // another blank item.
                        if (selectedPaths == null) {
                            selectedSequence = sequence + "";
                            selectedPaths = item.getImagePath();
                        } else {
                            selectedSequence = selectedSequence + MyApplication.multipleImageSeparator + sequence;
                            selectedPaths = selectedPaths + MyApplication.multipleImageSeparator + item.getImagePath();
                        }
                        // An empty AlbumItem keeps this image's position in the map until the crop
                        // step fills it in.
                        MyApplication.cropPathMap.add(new AlbumItem());
                    } else {
                        MyApplication.cropPathMap.add(tempList.get(index));
                    }
                    sequence++;
                }
                // For crop modes 0 and 3, a non-empty path string means at least one image still
                // needs cropping; otherwise every entry already has a crop result and Unity is
                // told at once.
                if (isCut == 0 || isCut == 3) {
                    if (selectedPaths != null && !selectedPaths.equals("")) {
                        // A limit of 50 shows the auto or manual crop choice; any other limit
                        // opens SampleCropActivity directly with the paths, their positions, the
                        // size and the store data, and then closes this screen.
                        if (MyApplication.maxSelectionCount == 50) {
                            showCropDialog(selectedPaths);
                        } else {
                            Intent intent = new Intent(ImageSelectionActivity.this, SampleCropActivity.class);
                            intent.putExtra("path", selectedPaths);
                            intent.putExtra("seq", selectedSequence);
                            intent.putExtra("hw", new int[]{hight, width});
                            intent.putExtra("isFromStore", isFromStore);
                            intent.putExtra("UniqueIDNo", uniqueIdNo);
                            startActivity(intent);
                            finish();
                        }
                        // Cleared again once the crop step has been started.
                        selectedPaths = null;
                    } else {
                        sendSelectedToUnity();
                    }
                } else {
                    UnityPlayer.UnitySendMessage("SelectImage", "GetSelectedImgPath", selectedPaths);
                }
            } else {
                if (getApp(ImageSelectionActivity.this).getSelectedImages().size() > MyApplication.maxSelectionCount) {
                    String str = "Please Remove " + (getApp(ImageSelectionActivity.this).getSelectedImages().size() - MyApplication.maxSelectionCount)
                            + " Images";
                } else {
                    String selectStr = getString(R.string.selected) + MyApplication.maxSelectionCount + getString(R.string.img);
                    Toast.makeText(this, selectStr, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onBackPressed() {
        // On a first data load, leaving this screen opens HomeActivity when isAdEnabledDefault is
        // set and MainActivity otherwise; in every other case Unity is told that nothing changed.
        // The activity finishes either way.
        if (MyApplication.isFirstDataLoad) {
            Intent intent;
            if (MyApplication.isAdEnabledDefault) {
                intent = new Intent(this, HomeActivity.class);
            } else {
                intent = new Intent(this, MainActivity.class);
            }
            startActivity(intent);
        } else
            UnityPlayer.UnitySendMessage("SelectImage", "NothingIsChanged", "");
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and again in every onResume.
        setFullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_select_activity);
        adHelper = new IconAdsManager(this);

        // Registered so that sendSelectedToUnity can finish this screen through the shared
        // reference.
        MyApplication.imageSelectionActivity = ImageSelectionActivity.this;

        this.app = MyApplication.getInstance();

        // NoOfImages is first read as a string; if that read or parse throws, the catch reads it
        // as an int. Either path then reads the same store extras.
        try {
            Integer.parseInt(getIntent().getStringExtra("NoOfImages"));
            isFromStore = getIntent().getBooleanExtra("isFromStore", false);
            uniqueIdNo = getIntent().getStringExtra("UniqueIDNo");
        } catch (Exception e) {
            getIntent().getIntExtra("NoOfImages", 1);
            isFromStore = getIntent().getBooleanExtra("isFromStore", false);
            uniqueIdNo = getIntent().getStringExtra("UniqueIDNo");
        }

        MyApplication.maxSelectionCount = 6;

        // Only the presence of the extra counts; its value is not read.
        fromPreview = getIntent().hasExtra("extra_from_preview");
        hight = getIntent().getIntExtra("hight", 640);
        width = getIntent().getIntExtra("width", 520);
        isCut = getIntent().getIntExtra("isCut", 0);

        try {
            // Falls back to the shared application context, cast to UnityPlayerActivity, only when
            // no player activity has been recorded yet.
            if (MyApplication.unityPlayerActivity == null && MyApplication.appContext != null)
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            // Banner method "0" builds its own banner here, unless the stored preference is "off",
            // which hides the container instead. Other methods fill the container in onResume from
            // the shared bannerAd. Any exception here is printed and the screen still opens.
            if (MyApplication.admobBannerMethod.equalsIgnoreCase("0")) {
                String bannerId = PrefsHelper.getInstance(this).getString("tag_banner_img_selection_v4.4", "0");
                if (!bannerId.equalsIgnoreCase("off")) {
                    View adView = new AdBannerView(this, getString(R.string.admob_adptive_bnr_id_for_all)
                            , getString(R.string.fb_banner_ad_id), bannerId).getAdView();
                    if (adView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Views are bound before the load task starts, because setupViewsAfterLoad passes btnDone
        // to the ImageAdapter.
        bindViews();

        new ImageLoadTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selection, menu);
        // The view that h_2.a returns for the done item is cast to Button, so the menu_done item
        // needs a Button as its action view.
        Button button = (Button) h_2.a(menu.findItem(R.id.menu_done));
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClicked();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes through onBackPressed, which finishes the activity; the call is
        // then still handed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Only banner methods other than "0" reuse the application's banner view here; the
            // view is moved into this screen's container on each resume.
            if (!MyApplication.admobBannerMethod.equalsIgnoreCase("0")) {
                if (MyApplication.getInstance().bannerAd != null) {
                    View adView = MyApplication.getInstance().bannerAd.getAdView();
                    if (adView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setFullScreen();
        // A new IconAdsManager replaces adHelper on every resume.
        adHelper = new IconAdsManager(this);
        if (isPaused) {
            isPaused = false;
            // Reloads the albums after a return from the background, such as from the crop screen,
            // so newly saved images show up.
            new AlbumLoadTask().execute();
        }
        try {
            if (iconAd != null) {
                // For a clicked icon ad, a now-installed package logs an install event and resets
                // the stored click preference to "0". selectedIndex becomes "1" whether or not it
                // was installed, and also when this block throws.
                if (iconAd.isClicked()) {
                    final PackageManager pm = this.getPackageManager();
                    if (isPackageInstalled(iconAd.getAdPackageName(), pm)) {
                        DebugLog.info("DallaTia", "install_from_icon_ads_" + iconAd.getAdName());
                        PrefsHelper.getInstance(this).putString("PREF_LAST_TIME_ADS_CLICK_PKG_NAME", "0");
                        MyApplication.getInstance().logEvent("install_from_icon_ads_" + iconAd.getAdName(), new Bundle());
                    } else {
                        DebugLog.info("DallaTia", "Click But Not Install");
                    }
                    MyApplication.selectedIndex = "1";
                }
            }
        } catch (Exception e) {
            MyApplication.selectedIndex = "1";
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    public final void setupViewsAfterLoad() {

        DebugLog.debug("printdata", app.getSelectedImages().size() + "");

        // Starts every slot empty, then copies the current application selection into the first
        // slots in order.
        for (int i = 0; i < 6; i++) {
            selectedPathList.add("");
        }

        for (int i = 0; i < app.getSelectedImages().size(); i++) {
            DebugLog.debug("printdata", app.getSelectedImages().get(i).imagePath);

            // Both branches depend only on the selection size. A full selection of 6 gives 5, the
            // last slot; 3 images give 3, the next free slot; an empty selection leaves it at 0.
            if (app.getSelectedImages().size() == 6) {
                maxVisibleIndex = app.getSelectedImages().size() == 6 ? app.getSelectedImages().size() - 1 : app.getSelectedImages().size();
            } else {
                maxVisibleIndex = app.getSelectedImages().size();
            }

            selectedPathList.set(i, app.getSelectedImages().get(i).imagePath);
        }

        this.albumAdapter = new AlbumAdapter(this);
        imageAdapter = new ImageAdapter(this,btnDone);
        selectedAdapter = new SelectedImageAdapter(this);

        // The selected strip uses a horizontal LinearLayoutManager on which F2 and H2 are also
        // called.
        LinearLayoutManager selectedLayoutManager = new LinearLayoutManager(this);
        selectedLayoutManager.F2(LinearLayoutManager.HORIZONTAL);
        selectedLayoutManager.H2(true);

        rvImages.setLayoutManager(selectedLayoutManager);
        rvImages.setAdapter(selectedAdapter);

        LinearLayoutManager mHorizontalLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rvAlbum.setLayoutManager(mHorizontalLayoutManager);
        rvAlbum.setItemAnimator(new b.t.d.c_2());
        rvAlbum.setAdapter(albumAdapter);
        rvImages.getLayoutManager().x1(0);

        // The images of the current album are shown in a grid three columns wide.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        rvImageAlbum.setLayoutManager(gridLayoutManager);
        rvImageAlbum.setItemAnimator(new b.t.d.c_2());
        rvImageAlbum.setAdapter(imageAdapter);

        // In selection mode 1, local copies are taken of the shared selected items and, when
        // present, of the shared crop results.
        if (MyApplication.selectionMode == 1) {
            selectedItems = new ArrayList<>();
            if (MyApplication.selectedItems.size() > 0) {
                selectedItems.addAll(MyApplication.selectedItems);
            }
            folderItems = new ArrayList<>();
            if (MyApplication.cropPathMap != null && MyApplication.cropPathMap.size() > 0)
                folderItems.addAll(MyApplication.cropPathMap);
        }
    }

    /**
     * @return true when package is installed on device
     */
    public final boolean isPackageInstalled(String pkgName, PackageManager packageManager) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which this method turns into false.
            packageManager.getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void applyTypeface(Context context, TextView textView) {
        // The font is loaded from the app's assets on every call.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf");
        textView.setTypeface(typeface);
    }

    /**
     * Reload used when the activity returns from a pause; unlike ImageLoadTask, it refreshes the
     * existing adapters and does not rebuild them.
     */
    public class AlbumLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            // loadAlbums runs off the main thread; every UI step waits for onPostExecute.
            getApp(ImageSelectionActivity.this).loadAlbums();
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is shared with ImageLoadTask through the progressDialog field and cannot
            // be cancelled, so the screen stays blocked until loading ends.
            if (getProgressDialog(ImageSelectionActivity.this) == null) {
                setProgressDialog(ImageSelectionActivity.this, new ProgressDialog(ImageSelectionActivity.this));
                getProgressDialog(ImageSelectionActivity.this).setCancelable(false);
                getProgressDialog(ImageSelectionActivity.this).setMessage(getString(R.string.please_wait));
            }
            getProgressDialog(ImageSelectionActivity.this).show();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                if (getAlbumAdapter(ImageSelectionActivity.this) != null) {
                    // Album names are the keys of the application's album map, sorted
                    // alphabetically without regard to case, so "beach" sorts before "Camera". A
                    // null name compares as equal to any other name.
                    getAlbumAdapter(ImageSelectionActivity.this).showIdleState = new ArrayList<>(getApp(ImageSelectionActivity.this).getAlbumMap().keySet());
                    Collections.sort(getAlbumAdapter(ImageSelectionActivity.this).showIdleState, new Comparator<String>() {
                        @Override
                        public int compare(String lhs, String rhs) {
                            try {
                                if (lhs == null || rhs == null)
                                    return 0;
                                return lhs.compareToIgnoreCase(rhs);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return 0;
                            }
                        }
                    });

                    getAlbumAdapter(ImageSelectionActivity.this).updateAlbumList();
                    // When the previously selected album has disappeared, the first album in the
                    // sorted list is selected instead; with an empty list, get(0) throws and the
                    // old selection is kept.
                    if (!getAlbumAdapter(ImageSelectionActivity.this).showIdleState.contains(getApp(ImageSelectionActivity.this).getSelectedAlbum())) {
                        try {
                            getApp(ImageSelectionActivity.this).setSelectedAlbum(getAlbumAdapter(ImageSelectionActivity.this).showIdleState.get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    getAlbumAdapter(ImageSelectionActivity.this).m();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (getImageAdapter(ImageSelectionActivity.this) != null)
                    getImageAdapter(ImageSelectionActivity.this).m();
                else {
                    // A missing grid adapter is created here with btnDone.
                    imageAdapter = new ImageAdapter(ImageSelectionActivity.this, btnDone);
                    getImageAdapter(ImageSelectionActivity.this).m();
                }

                if (getSelectedAdapter(ImageSelectionActivity.this) != null)
                    getSelectedAdapter(ImageSelectionActivity.this).m();
                else if (getSelectedAdapter(ImageSelectionActivity.this) != null) {
                    getSelectedAdapter(ImageSelectionActivity.this).m();
                }
            } catch (Exception e) {
                DebugLog.debug("ImageSelectionActivity", "errorCode : " + e.getMessage());
                e.printStackTrace();
            }
            // Dismissed after both refresh blocks, whose errors are caught, so the dialog always
            // closes once loading finishes.
            getProgressDialog(ImageSelectionActivity.this).dismiss();

        }
    }

   /**
    * First load, started from onCreate. The views and listeners are set up only when it finishes.
    */
   public class ImageLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            getApp(ImageSelectionActivity.this).loadAlbums();
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (getProgressDialog(ImageSelectionActivity.this) == null) {
                setProgressDialog(ImageSelectionActivity.this, new ProgressDialog(ImageSelectionActivity.this));
                getProgressDialog(ImageSelectionActivity.this).setCancelable(false);
                getProgressDialog(ImageSelectionActivity.this).setMessage(getString(R.string.please_wait));
            }
            getProgressDialog(ImageSelectionActivity.this).show();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // An album map that is missing or empty, or any exception during setup, shows "No
                // Images Found!" and leaves through onBackPressed.
                if (getApp(ImageSelectionActivity.this).getAlbumMap() != null && getApp(ImageSelectionActivity.this).getAlbumMap().size() > 0) {
                    // Views first, so the adapters exist before setClickListeners attaches
                    // listeners to them.
                    setupViewsAfterLoad(ImageSelectionActivity.this);
                    setupListenersAfterLoad(ImageSelectionActivity.this);
                } else {
                    Toast.makeText(ImageSelectionActivity.this, "No Images Found!", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            } catch (Exception e) {
                Toast.makeText(ImageSelectionActivity.this, "No Images Found!", Toast.LENGTH_SHORT).show();
                onBackPressed();
                e.printStackTrace();
            }

            getProgressDialog(ImageSelectionActivity.this).dismiss();
        }
    }

    /**
     * These static accessors give the inner task classes and anonymous listeners access to
     * instance fields of a given activity.
     */
    public static MyApplication getApp(ImageSelectionActivity a) {
        return a.app;
    }

    public static AlbumAdapter getAlbumAdapter(ImageSelectionActivity a) {
        return a.albumAdapter;
    }

    public static ProgressDialog getProgressDialog(ImageSelectionActivity a) {
        return a.progressDialog;
    }

    public static ProgressDialog setProgressDialog(ImageSelectionActivity a, ProgressDialog p) {
        return a.progressDialog = p;
    }

    public static void setupViewsAfterLoad(ImageSelectionActivity a) {
        a.setupViewsAfterLoad();
    }

    public static void setupListenersAfterLoad(ImageSelectionActivity a) {
        a.setClickListeners();
    }

    public static int getHight(ImageSelectionActivity context) {
        return context.hight;
    }

    public static int getWidth(ImageSelectionActivity context) {
        return context.width;
    }

    public static ImageAdapter getImageAdapter(ImageSelectionActivity a) {
        return a.imageAdapter;
    }

    public static ImageAdapter setImageAdapter(ImageSelectionActivity a, ImageAdapter i) {
        return a.imageAdapter = i;
    }

    public static SelectedImageAdapter getSelectedAdapter(ImageSelectionActivity a) {
        return a.selectedAdapter;
    }
}
