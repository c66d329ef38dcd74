/*
 * Runs a one-image-at-a-time crop screen using the uCrop fragment, then hands the finished image
 * paths to the Unity player. onCreate reads a separator-joined list of paths from the intent and
 * opens the first in the crop fragment. Pressing done makes the fragment save to a cache file and
 * call back through onCropFinish. CropCopyTask then copies that file into a temp folder on
 * external storage and records it in MyApplication.cropPathList. When the last image is done, the
 * recorded paths are joined and sent to Unity, either at once or after an interstitial ad is
 * dismissed.
 */
package com.lanmefen.international.foldergallery_international.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.ads.interstitial.AdDismissListener;
import app.ads.interstitial.InterstitialMediation;
import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.media.SlideshowPrefs;
import com.lanmefen.international.model.CropPathMap;
import com.yalantis.ucrop.UCropFragmentCallback;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.seeallactivity.WallpapersActivity;
import com.lanmefen.international.socialdownloder.facebookmodel.activity.FBMainActivity;
import com.lanmefen.international.socialdownloder.insatgrammodel.activity.MainActivitySaverInsta;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsStatusMainActivity;
import com.lanmefen.international.videogalleryinternational.activity.VideoGallaryActivityinter;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements UCropFragmentCallback, so the embedded crop fragment reports its busy state through
 * loadingProgress and its result through onCropFinish.
 */
public class SampleCropingActivity extends AppCompatActivity implements UCropFragmentCallback {
    public ImageButton doneButton;
    public ImageView loaderView;
    public FrameLayout adContainer;
    /**
     * True while the crop fragment is working; onBackPressed ignores the back key during that
     * time.
     */
    public boolean loading;
    /**
     * Position in paths of the image being cropped. Only CropCopyTask.onPostExecute advances it,
     * and only after a successful copy.
     */
    public int index = 0;
    /**
     * Parallel arrays split from the "path" and "seq" extras: sequences[i] gives the slot in
     * cropPathList for paths[i].
     */
    public String[] paths, sequences;
    public String title;
    public RadioGroup ratioGroup;
    public RadioButton portRadio, port2Radio, squareRadio;
    public int ratioWidth, ratioHeight;
    public Toolbar toolbar;
    public int cancelIconRes;
    public com.yalantis.ucrop.UCropFragment cropFragment;
    /**
     * Used as both the aspect ratio and the maximum output size when the next crop starts.
     * 720x1280 gives 9:16, matching the first ratio button.
     */
    public int cropWidth = 720, cropHeight = 1280;
    public TextView titleView;
    public int toolbarColor;

    /**
     * The cropped output file passed from handleCroppedUri to CropCopyTask, which reads it on a
     * background thread.
     */
    public Uri sourceUri;
    public MyApplication app;
    /**
     * Recorded crop paths joined with "?". They are built in startCropFromSelection and delivered
     * to Unity in sendImagesToUnity.
     */
    public String selectedPaths;
    public InterstitialMediation interstitialAd;
    /**
     * Absolute folder path ending in a separator, so createOutputFileName can append a file name
     * directly.
     */
    public String tempDir;
    /**
     * Set from intent extras, these flags pick where onBackPressed navigates. The first one that
     * is true in declaration order wins.
     */
    public boolean fromHome = false, fromWhatsapp = false,
            fromFb = false, fromInsta = false, fromWallpaper = false;

    /**
     * These static accessors and wrappers let the anonymous listeners and CropCopyTask reach the
     * activity's fields and private flow.
     */
    public static com.yalantis.ucrop.UCropFragment getCropFragment(SampleCropingActivity activity) {
        return activity.cropFragment;
    }

    public static RadioGroup getRatioGroup(SampleCropingActivity activity) {
        return activity.ratioGroup;
    }

    public static int setRatioWidth(SampleCropingActivity activity, int width) {
        activity.ratioWidth = width;
        return width;
    }

    public static int setRatioHeight(SampleCropingActivity activity, int height) {
        activity.ratioHeight = height;
        return height;
    }

    public static void startCroppingFromUri(SampleCropingActivity activity, Uri uri) {
        activity.startCropping(uri);
    }

    /**
     * Called by CropCopyTask once every image has been copied, to start the final hand-off.
     */
    public static void resumeAfterCrop(SampleCropingActivity activity) {
        activity.onInterstitialClosed();
    }

    /**
     * Fills the banner container or hides it. A subscription preference of "1", the global banner
     * flag being off, or a per-screen preference of "off" all hide it. Any exception is only
     * printed.
     */
    public void loadBannerAd() {
        try {
            adContainer = findViewById(R.id.ad_view_container);
            if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);

            } else {
                if (MyApplication.isBannerAdDisplay) {
                    String bannerName = SlideshowPrefs.open(this).getString("tag_beely_story_banner_crop_screen"
                            , "0");
                    if (!bannerName.equalsIgnoreCase("off")) {
                        View view;
                        // A bannerMethod of "0" builds a new banner for this screen. Any other
                        // value reuses the banner view held by the application instance.
                        if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            BannerAdManager manager = new BannerAdManager(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), bannerName);
                            view = manager.getBannerView();
                            // With no view available, the method returns and leaves the container
                            // as it is, neither filled nor hidden.
                            if (view == null) return;
                            adContainer.removeAllViews();
                            adContainer.addView(view);
                        } else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            view = MyApplication.getInstance().bannerAdView.getBannerView();
                            if (view == null) return;
                            adContainer.removeAllViews();
                            adContainer.addView(view);
                        }
                    } else {
                        adContainer.setVisibility(View.GONE);
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts only file-scheme URIs, because CropCopyTask opens the cropped output as a plain
     * File. Any other scheme, or null, shows an error toast and stops the flow for this image.
     */
    public final void handleCroppedUri(Uri uri) {
        if (uri == null || !uri.getScheme().equals("file")) {
            Toast.makeText(this, getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            startCropTask(uri);
        } catch (Exception e2) {
            Toast.makeText(this, e2.getMessage(), Toast.LENGTH_SHORT).show();
            Log.e("SampleCropActivity", uri.toString(), e2);
        }
    }

    /**
     * Finds the first toolbar child TextView whose text equals the toolbar title, then resizes it
     * and applies the bundled font. If no child matches, nothing changes.
     */
    public void styleToolbarTitle() {
        for (int i = 0; i < this.toolbar.getChildCount(); i++) {
            View childAt = this.toolbar.getChildAt(i);
            if (childAt instanceof TextView) {
                TextView textView = (TextView) childAt;
                if (textView.getText().equals(this.toolbar.getTitle())) {
                    textView.setTextSize(18);
                    applyCustomFont(this, textView);
                    return;
                }
            }
        }
    }

    /**
     * Loads the font from the app's assets on every call; no Typeface is cached.
     */
    public void applyCustomFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf"));
    }

    /**
     * Must run after setContentView, because the home flag reveals the share button. An empty
     * "path" extra leaves paths null, and onCreate then finishes the activity.
     */
    public void readIntentExtras() {
        String paths = getIntent().getStringExtra("path");
        String sequence = getIntent().getStringExtra("seq");
        if (getIntent().hasExtra("isFromHome")) {
            fromHome = true;
            findViewById(R.id.ivShare).setVisibility(View.VISIBLE);
        }
        if (getIntent().hasExtra("isFromWa")) {
            fromWhatsapp = true;
        }
        if (getIntent().hasExtra("isFromFb")) {
            fromFb = true;
        }
        if (getIntent().hasExtra("isFromInsta")) {
            fromInsta = true;
        }
        if (getIntent().hasExtra("isFromWallpaper")) {
            fromWallpaper = true;
        }
        Log.e("ConcatPathdata", paths);
        if (!paths.equals("")) {
            // A backslash is prefixed to the key so the regex-based split matches it as an escaped
            // literal character. The two extras are split the same way so their indexes line up.
            this.paths = paths.split("\\" + MyApplication.unknownBucketKey);
            this.sequences = sequence.split("\\" + MyApplication.unknownBucketKey);
        } else {
            Toast.makeText(this, getString(R.string.no_image_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs again for every image, because startCropping rebuilds the fragment, so the counter
     * stays current. paths must already be set.
     */
    public final void setupToolbar() {
        this.toolbar = findViewById(R.id.toolbar);
        this.titleView = this.toolbar.findViewById(R.id.toolbar_title);
        this.titleView.setText(this.title);
        // Overwrites the plain title set just above with a progress counter. For example, index 0
        // of three paths shows "Title (1/3)".
        titleView.setText(title + " (" + (index + 1) + "/" + paths.length + ")");

        // mutate() gives this drawable its own state, so tinting it with the toolbar colour does
        // not tint other users of the same resource.
        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(getBaseContext(), this.cancelIconRes);
        if (drawable != null) {
            drawable.mutate();
            drawable.setColorFilter(this.toolbarColor, PorterDuff.Mode.SRC_ATOP);
            this.toolbar.setNavigationIcon(drawable);
        }
        setSupportActionBar(this.toolbar);
        androidx.appcompat.app.ActionBar Q = getSupportActionBar();
        if (Q != null) {
            Q.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Replaces any previous crop fragment in the container, so each image gets a fresh fragment
     * built from the UCrop request's extras. The toolbar is then set up from those same extras.
     */
    public void initUcropFragment(com.yalantis.ucrop.UCrop uCrop) {
        cropFragment = uCrop.getFragment(uCrop.getIntent(this).getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, cropFragment, "UCropFragment");
        transaction.commit();
        applyCropOptions(uCrop.getIntent(this).getExtras());
    }

    public void applyCropOptions(Bundle bundle) {
        // Reads toolbar settings from the request bundle. The back icon and the edit-photo label
        // are the defaults when a key is absent.
        this.cancelIconRes = bundle.getInt("androidx.multidex.UcropToolbarCancelDrawable", R.drawable.icon_back_white);
        this.title = bundle.getString("androidx.multidex.UcropToolbarTitleText");
        this.title = this.title == null ? getResources().getString(R.string.ucrop_label_edit_photo) : this.title;
        setupToolbar();
        styleToolbarTitle();
    }

    public final void startCropping(Uri uri) {
        // Every image crops into the same cache file name. CropCopyTask copies the result out
        // before the next image overwrites it.
        String fileName = "SampleCropImage" + ".jpg";
        com.yalantis.ucrop.UCrop dest = com.yalantis.ucrop.UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), fileName)));

        // Ratio and size settings must be applied to the UCrop request before initUcropFragment
        // reads its extras, or the fragment would not see them.
        applyAspectRatio(dest);

        applyOutputOptions(dest);
        initUcropFragment(dest);
    }

    /**
     * Joins the non-null paths in cropPathList in list order, separated by "?". For example,
     * ["/a.jpg", null, "/b.jpg"] becomes "/a.jpg?/b.jpg". An empty list only shows a toast and
     * sends nothing.
     */
    public void startCropFromSelection() {

        if (MyApplication.cropPathList.size() != 0) {
            String paths = null;
            for (int i = 0; i < MyApplication.cropPathList.size(); i++) {
                if (MyApplication.cropPathList.get(i).getPath() != null) {
                    if (paths == null) {
                        paths = MyApplication.cropPathList.get(i).getPath();
                    } else {
                        paths += "?" + MyApplication.cropPathList.get(i).getPath();
                    }
                }
            }
            Log.d("Theme", "Path : " + paths);
            selectedPaths = paths;
            showInterstitialOrCrop();


        } else {
            Toast.makeText(this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Hides the navigation and status bars. API 12 to 18 gets the two flags; API 19 and up adds
     * sticky immersive mode; API 11 and lower is left unchanged.
     */
    public void hideSystemUi() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion > 11 && sdkVersion < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (sdkVersion >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * The per-screen preference is either "off" or an interval in seconds passed to the ad
     * mediator. A non-numeric value throws, the exception is printed, and interstitialAd stays
     * null.
     */
    public void loadInterstitialAd() {
        if (MyApplication.isIntAdDisplay) {
            String interName = SlideshowPrefs.open(this).getString("tag_beely_story_int_photo_scrop",
                    "0");
            if (!interName.equalsIgnoreCase("off")) {
                try {
                    int intervalSec = Integer.parseInt(interName);
                    this.interstitialAd = new InterstitialMediation(SampleCropingActivity.this, MyApplication.getInstance().admobCropIntId,
                            getString(R.string.fb_interstitial_crop_photo_id), intervalSec, new AdDismissListener() {
                        @Override
                        public void onDismissed() {
                            // Once the ad is dismissed, the flow continues with the paths
                            // collected in startCropFromSelection.
                            sendImagesToUnity(selectedPaths);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Goes straight to Unity when ads are disabled, when no interstitial was created, or when the
     * subscription flag is "1". Otherwise the flow continues from the ad's dismiss listener.
     */
    public void showInterstitialOrCrop() {
        if (!MyApplication.isIntAdDisplay || interstitialAd == null || PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            sendImagesToUnity(selectedPaths);
        } else {
            interstitialAd.showAd();
        }
    }

    @Override
    public void onCropFinish(com.yalantis.ucrop.UCropFragment.UCropResult cropResult) {
        // Result codes other than RESULT_OK and RESULT_ERROR, such as a cancel, are ignored.
        switch (cropResult.mResultCode) {
            case RESULT_OK:
                this.handleCropResult(cropResult.mResultData);
                break;
            case com.yalantis.ucrop.UCrop.RESULT_ERROR:
                this.handleCropError(cropResult.mResultData);
                break;
        }
    }

    /**
     * Fixes the output as JPEG at quality 100, with free-style cropping and no grid. So the file
     * CropCopyTask reads is JPEG-encoded whatever the source format was.
     */
    public final com.yalantis.ucrop.UCrop applyOutputOptions(com.yalantis.ucrop.UCrop uCrop) {

        com.yalantis.ucrop.UCrop.Options options = new com.yalantis.ucrop.UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled(true);
        options.setShowCropGrid(false);
        uCrop.withOptions(options);
        return uCrop;
    }

    /**
     * Uses cropWidth and cropHeight both as the aspect ratio and as the maximum result size. For
     * 576x720 this gives a 4:5 frame scaled to at most 576 by 720 pixels.
     */
    public final com.yalantis.ucrop.UCrop applyAspectRatio(com.yalantis.ucrop.UCrop uCrop) {
        try {
            float customWidth = Float.valueOf(this.cropWidth);
            float customHeight = Float.valueOf(this.cropHeight);
            if (customWidth > 0 && customHeight > 0) {
                uCrop.withAspectRatio(customWidth, customHeight);
            }
        } catch (NumberFormatException e) {
            Log.i("SampleCropActivity", String.format("Number please: %s", e.getMessage()));
        }
        try {
            final int maxWidth = Integer.valueOf(cropWidth);
            final int maxHeight = Integer.valueOf(cropHeight);
            // A maximum size is only applied when both sides exceed 10 pixels; otherwise the
            // library default applies.
            if (maxWidth > 10 && maxHeight > 10) {
                uCrop.withMaxResultSize(maxWidth, maxHeight);
            }
        } catch (NumberFormatException e) {
            Log.e("SampleCropActivity", "Number please", e);
        }
        return uCrop;
    }

    /**
     * Stores the URI in a field so the background task can read it, and runs the task on the
     * shared thread pool instead of the serial executor.
     */
    public final void startCropTask(Uri sourceUri) throws Exception {
        this.sourceUri = sourceUri;
        new CropCopyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Handles the result when the crop is run as a separate activity with REQUEST_CROP. The
     * fragment flow reports through onCropFinish instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == com.yalantis.ucrop.UCrop.REQUEST_CROP) {
                handleCropResult(intent);
            }
        } else if (resultCode == com.yalantis.ucrop.UCrop.RESULT_ERROR) {
            handleCropError(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is blocked while the crop fragment reports it is busy, so the activity is not
        // finished during a save.
        if (loading) return;
        Intent intent = null;
        if (fromHome) {
            intent = new Intent(this, HomeActivity.class);
        } else if (fromWhatsapp) {
            intent = new Intent(this, WtsStatusMainActivity.class);
        } else if (fromFb) {
            intent = new Intent(this, FBMainActivity.class);
        } else if (fromInsta) {
            intent = new Intent(this, MainActivitySaverInsta.class);
        } else if (fromWallpaper) {
            intent = new Intent(this, WallpapersActivity.class);
        } else {
            // When returning to the gallery while a song list is loaded, the collected crops are
            // discarded and the ratio code is reset to "null".
            if (MyApplication.isSongListLoaded) {

                MyApplication.cropPathList.clear();
                app.unityStatus = "null";

            }
            intent = new Intent(this, VideoGallaryActivityinter.class);
            // Passed as a string, because the gallery reads the image count as a string extra.
            intent.putExtra("NoOfImages", MyApplication.maxSelectionCount + "");

        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();
        setContentView(R.layout.activity_sample_crop);

        // Binds the radio buttons before the ratio switch below calls setChecked on them.
        setupRatioListeners();

        if (!PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            loadInterstitialAd();
        }
        loadBannerAd();

        this.doneButton = findViewById(R.id.btnDone);
        this.ratioGroup = findViewById(R.id.rgRatio);
        this.app = MyApplication.getInstance();
        // Publishes this instance on the application object, so other screens can reach it.
        MyApplication.sampleCropActivity = SampleCropingActivity.this;
        this.tempDir = createTempDirectory();
        readIntentExtras();
        // No usable paths were supplied, so the screen closes before any crop starts.
        if (paths == null) {
            finish();
            return;
        }
        // unityStatus is set to "0" just before it is tested. So the ratio group is hidden here,
        // and the switch below takes the 9:16 branch.
        MyApplication.getInstance().unityStatus = "0";
        if (MyApplication.getInstance().unityStatus.equals("null")) {
            this.ratioGroup.setVisibility(View.VISIBLE);
        } else {
            this.ratioGroup.setVisibility(View.GONE);
        }
        // The crop size is set directly here because the radio listeners return early while
        // cropFragment is still null. Only these assignments affect the first crop.
        switch (MyApplication.getInstance().unityStatus) {
            case "0":
            case "null":
                cropWidth = 720;
                cropHeight = 1280;
                portRadio.setChecked(true);
                MyApplication.getInstance().unityStatus = "0";
                break;
            case "1":
                cropWidth = 576;
                cropHeight = 720;
                port2Radio.setChecked(true);
                MyApplication.getInstance().unityStatus = "1";
                break;
            case "2":
                cropWidth = 720;
                cropHeight = 720;
                squareRadio.setChecked(true);
                MyApplication.getInstance().unityStatus = "2";
                break;

        }


        // Opens the first image (index 0) in the crop fragment. Each later image is opened by
        // CropCopyTask.
        startCropping(Uri.fromFile(new File(paths[index])));

        loaderView = findViewById(R.id.ivLoader);
        // Only the image is set here; loadingProgress shows and hides this loader while the
        // fragment works.
        AnimatedVectorDrawable vectorDrawable = (AnimatedVectorDrawable) getDrawable(R.drawable.ucrop_vector_loader_animated);
        loaderView.setImageDrawable(vectorDrawable);
        if (vectorDrawable != null) vectorDrawable.start();

        doneButton.setOnClickListener(new ImageButton.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment saves asynchronously and reports back through onCropFinish. The
                // check avoids calling it before the fragment is attached.
                if (cropFragment != null && cropFragment.isAdded()) {
                    cropFragment.cropAndSaveImage();
                }
                if (MyApplication.getInstance().unityStatus.equals("null")) {
                    ratioGroup.setVisibility(View.VISIBLE);
                } else {
                    ratioGroup.setVisibility(View.GONE);
                }
            }
        });

        //share btn init here
        findViewById(R.id.ivShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always shares the first path in the list, through a FileProvider whose authority
                // is the package name. The read-grant flag lets the receiving app open the URI.
                File imgfile = new File(paths[0]);
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                Uri mShareUri = FileProvider.getUriForFile(SampleCropingActivity.this, getPackageName(), imgfile);
                intent.putExtra(android.content.Intent.EXTRA_STREAM, mShareUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, getString(R.string.wallpaper_share)));

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("OnPause", "onPause called");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The system can clear these flags while the activity is in the background, so they are
        // set again each time it resumes.
        hideSystemUi();
    }



    /**
     * This is the only way into the final step, reached from resumeAfterCrop after the last image.
     */
    public final void onInterstitialClosed() {
        startCropFromSelection();
    }

    /**
     * When a song list is loaded, six or fewer images send the full template data to Unity; more
     * images only switch the editor layout. Otherwise the new images replace those in the current
     * template or slideshow. Either way, the home and gallery screens and this screen are finished
     * afterwards.
     */
    public void sendImagesToUnity(String path) {
        if (MyApplication.isSongListLoaded) {
            try {
                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    if (MyApplication.maxSelectionCount <= 6) {
                        Log.e("TagImage", path);
                        // The pending unityPath goes into the JSON as an empty string when null or
                        // empty. It is cleared after sending so it is used only once.
                        UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", MyApplication.buildUnityJson(SampleCropingActivity.this, path, "", "", "", (MyApplication.getInstance().unityPath == null || MyApplication.getInstance().unityPath.equals("")) ? "" : MyApplication.getInstance().unityPath, ""));

                        MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                        MyApplication.getInstance().unityPath = "";
                    } else {
                        MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                    }
                    Log.e("TemplateLoader", "Sample TemplateLoader");
                    // Cleared so the next hand-off takes the image-replacement branch, unless the
                    // flag is set again elsewhere.
                    MyApplication.isSongListLoaded = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // If no Unity activity is registered, nothing is sent, but the screens below are still
            // finished.
            if (MyApplication.getInstance().unityPlayerActivity != null) {
                MyApplication.getInstance().unityPlayerActivity.isVideoMode = false;
                if (MyApplication.maxSelectionCount <= 6) {
                    Log.e("imageChange", path);
                    UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", path);
                } else {
                    UnityPlayer.UnitySendMessage("ImageTransection", "LoadImagesForSlideshow", path);
                }
            }
        }

        try {
            if (MyApplication.homeActivity != null) {
                MyApplication.homeActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (MyApplication.videoGalleryActivity != null) {
                MyApplication.videoGalleryActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    public final String getAppFolderName() {
        return MyApplication.appFolderName;
    }

    /**
     * Creates "<external storage>/<app folder>/CropTempImg/" if absent and returns it with a
     * trailing separator.
     */
    public final String createTempDirectory() {
        String tmpPath = getStorageRootPath() + "CropTempImg" + File.separator;
        File dir = new File(tmpPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return tmpPath;
    }

    /**
     * Called by the crop fragment. It swaps the done button for the animated loader while busy and
     * records the state for onBackPressed.
     */
    @Override
    public void loadingProgress(boolean isLoading) {
        if (isLoading) {
            loaderView.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
        } else {
            loaderView.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
        }
        loading = isLoading;
    }

    /**
     * Builds "<tempDir><yyyyMMdd_HHmmss>_<index>_<ext>". For example, "a.jpeg" at index 2 gives
     * "…_2_.jpeg", and a name with no dot ends in "_2_". The index keeps names apart when several
     * images are saved within the same second.
     */
    public String createOutputFileName(String sourcePath, int imageIndex) {
        String name = new File(sourcePath).getName();
        String extension = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf("."));
        if (extension.equalsIgnoreCase(".png")) {
            // A PNG source is named .jpg, because CropCopyTask re-encodes it as JPEG.
            return this.tempDir + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + imageIndex + "_.jpg";
        }
        return this.tempDir + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + imageIndex + "_" + extension;
    }

    /**
     * Creates the app's folder under the external storage root if absent and returns its path with
     * a trailing separator.
     */
    public final String getStorageRootPath() {
        String rootPath = Environment.getExternalStorageDirectory().toString() + File.separator + getAppFolderName() + File.separator;
        File file = new File(rootPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return rootPath;
    }

    /**
     * Makes two passes over the stream. A bounds-only decode checks that the data is a readable
     * image (width and height not -1); the full decode then reopens the URI, because the first
     * stream is used up. Returns null for undecodable data.
     */
    public Bitmap decodeBitmapFromUri(Uri uri) throws FileNotFoundException, IOException {
        InputStream is = getContentResolver().openInputStream(uri);

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        o.inDither = true;
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(is, null, o);
        is.close();

        if (o.outWidth != -1 && o.outHeight != -1) {
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inDither = true;
            o2.inPreferredConfig = Bitmap.Config.ARGB_8888;
            is = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, o2);
            is.close();
            return bitmap;
        }
        return null;
    }

    /**
     * Shows the library's error message when one is attached; otherwise shows a generic error
     * toast.
     */
    public final void handleCropError(Intent intent) {
        Throwable th = com.yalantis.ucrop.UCrop.getError(intent);
        if (th != null) {
            Log.d("SampleCropActivity", "Error : " + th.toString());
            Log.e("SampleCropActivity", "handleCropError: ", th);
            Toast.makeText(this, th.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * A missing output URI shows a toast and stops the flow for this image; index stays unchanged.
     */
    public final void handleCropResult(Intent intent) {
        Uri croppedUri = com.yalantis.ucrop.UCrop.getOutput(intent);
        if (croppedUri != null) {
            Log.i("VB", "handleCropResult : " + croppedUri);
            handleCroppedUri(croppedUri);
            return;
        }
        Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each button sets the live fragment's ratio, the Unity ratio code ("0", "1" or "2") and the
     * crop size used by the next startCropping call.
     */
    public final void setupRatioListeners() {
        portRadio = findViewById(R.id.port);
        port2Radio = findViewById(R.id.port2);
        squareRadio = findViewById(R.id.square);
        portRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Before the fragment exists, a check does nothing, so the caller must set the
                    // crop size itself.
                    if (getCropFragment(SampleCropingActivity.this) == null) return;
                    getCropFragment(SampleCropingActivity.this).setAspectRatio(new com.yalantis.ucrop.model.AspectRatio(null, 9, 16));
                    MyApplication.getInstance().unityStatus = "0";
                    setRatioWidth(SampleCropingActivity.this, 9);
                    setRatioHeight(SampleCropingActivity.this, 16);
                    SampleCropingActivity.this.cropWidth = 720;
                    SampleCropingActivity.this.cropHeight = 1280;
                }
            }
        });
        port2Radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    if (getCropFragment(SampleCropingActivity.this) == null) return;
                    getCropFragment(SampleCropingActivity.this).setAspectRatio(new com.yalantis.ucrop.model.AspectRatio(null, 4, 5));
                    MyApplication.getInstance().unityStatus = "1";
                    setRatioWidth(SampleCropingActivity.this, 4);
                    setRatioHeight(SampleCropingActivity.this, 5);
                    SampleCropingActivity.this.cropWidth = 576;
                    SampleCropingActivity.this.cropHeight = 720;
                }
            }
        });

        squareRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    if (getCropFragment(SampleCropingActivity.this) == null) return;
                    getCropFragment(SampleCropingActivity.this).setAspectRatio(new com.yalantis.ucrop.model.AspectRatio(null, 1, 1));
                    MyApplication.getInstance().unityStatus = "2";
                    setRatioWidth(SampleCropingActivity.this, 1);
                    setRatioHeight(SampleCropingActivity.this, 1);
                    SampleCropingActivity.this.cropWidth = 720;
                    SampleCropingActivity.this.cropHeight = 720;
                }
            }
        });
    }


    /**
     * Copies one cropped image into the temp folder and records it in cropPathList. On success it
     * moves on to the next image or starts the final hand-off.
     */
    public class CropCopyTask extends AsyncTask<Void, Void, Void> {
        public File outputFile;
        public CropPathMap item;
        /**
         * Set on any read or write error. onPostExecute then removes the recorded item and keeps
         * index, so the same image can be cropped again.
         */
        public boolean failed;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        public Void doInBackground(Void... voidArr) {
            Log.d("Samplecrop", "copyFileToDownloadsAsync Call");
            try {

                // Guards against a run after index has passed the end, in which case nothing is
                // copied.
                if (index < paths.length) {
                    outputFile = new File(createOutputFileName(paths[index], index));

                    item = new CropPathMap();
                    item.setUri(Uri.parse(paths[index]));
                    item.setPath(outputFile.getAbsolutePath());
                    // Images with no matching sequence entry are copied but never recorded in
                    // cropPathList.
                    if (index < sequences.length) {
                        if (MyApplication.cropPathList.indexOf(sequences[index]) != -1) {
                            Log.d("CropPath", index + " Image Crop Set : " + sequences[index]);
                            // The sequence string is parsed as the list position to replace. A
                            // non-numeric value throws NumberFormatException, which the
                            // IOException handler does not catch.
                            MyApplication.cropPathList.set(Integer.parseInt(sequences[index]), item);
                            Log.d("CropPath", index + " Image Crop Set : " + sequences[index]);

                        } else {
                            Log.d("CropPath", index + " Image Crop Add : " + sequences[index]);
                            MyApplication.cropPathList.add(item);
                        }
                    }

                    File file = new File(paths[index]);
                    String extension = file.getName().lastIndexOf(".") < 0 ? "" : file.getName().substring(file.getName().lastIndexOf("."));
                    // The extension comes from the original path, but the bytes come from the
                    // cropped file in sourceUri. A PNG source is decoded and re-compressed as JPEG
                    // at quality 100 to match its .jpg name.
                    if (extension.equalsIgnoreCase(".png")) {
                        Uri uri = sourceUri;
                        if (uri != null) {
                            try {
                                Bitmap bitmap = decodeBitmapFromUri(uri);
                                if (bitmap != null) {
                                    FileOutputStream out = new FileOutputStream(outputFile);
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    bitmap.recycle();
                                    out.close();

                                }
                            } catch (FileNotFoundException e) {
                                Log.d("SampleCropActivity", "File not found: " + e.getMessage());
                                failed = true;
                            } catch (IOException e) {
                                Log.d("SampleCropActivity", "Error accessing file: " + e.getMessage());
                                failed = true;
                            }
                        } else {

                            // With no source URI, nothing is written and failed stays false, so
                            // the flow still advances.
                            Log.d("SampleCropActivity", "Error creating media file, check storage permissions: ");
                        }

                    } else {
                        // Other formats are copied byte for byte from the cropped file with a
                        // channel transfer. The streams are closed by try-with-resources.
                        try (FileInputStream in = new FileInputStream(new File(sourceUri.getPath()));
                             FileOutputStream out = new FileOutputStream(outputFile)) {
                            FileChannel inChannel = in.getChannel();
                            FileChannel outChannel = out.getChannel();
                            inChannel.transferTo(0, inChannel.size(), outChannel);
                        }
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }

            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            // item can be null here if the failure came before it was created; in that case
            // nothing is removed.
            if (failed) {
                MyApplication.cropPathList.remove(item);
                Toast.makeText(SampleCropingActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                return;
            }
            index++;
            if (index < paths.length) {
                startCroppingFromUri(SampleCropingActivity.this, Uri.fromFile(new File(paths[index])));
            } else {
                // After the last image, index is clamped back to the final valid position before
                // the hand-off starts.
                index = paths.length - 1;
                SampleCropingActivity.resumeAfterCrop(SampleCropingActivity.this);
            }
        }
    }

}
