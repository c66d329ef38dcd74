/*
 * Crops each image in a list of source paths one at a time with a UCrop fragment, then copies
 * every cropped result into a temp folder on external storage and records it in the shared
 * application crop list. onCreate reads the paths and starts the first crop. The done button asks
 * the fragment to crop, and onCropFinish passes the result through handleCropResult and
 * startCopyFromUri to CropSaveTask. That task's onPostExecute advances currentIndex and either
 * starts the next crop or calls AfterAdsDoneAction. AfterAdsDoneAction joins all recorded paths
 * and, after an optional interstitial, finishWithTheme hands them to the Unity player and closes
 * the other screens. A subscription flag of "1" suppresses all ads.
 */
package com.lanmefen.international.foldergallery_international.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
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
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.ads.interstitial.AdDismissListener;
import app.ads.interstitial.InterstitialMediation;
import com.lanmefen.international.model.CropPathMap;
import app.media.AppLog;
import app.media.SlideshowPrefs;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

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
 * Hosts the UCrop fragment as its callback, so the fragment reports busy state through
 * loadingProgress and the finished crop through onCropFinish.
 */
public class SampleCropingSlideshowActivity extends AppCompatActivity implements UCropFragmentCallback {

    public Toolbar toolbar;
    public String toolbarTitle;
    /**
     * Read by setupToolbar; cancelIconRes is filled from the crop request extras just before the
     * toolbar is built.
     */
    public int cancelIconRes, toolbarIconColor;

    // crop width & height, used for aspect ratio and max result size
    public int cropWidth = 1280;
    /**
     * Kept at 1280x720 unless the launch intent carries both a "height" and a "width" extra.
     */
    public int cropHeight = 720;

    /**
     * Source paths split from the "path" extra; currentIndex walks it, and the sequence ends once
     * the index passes the last element.
     */
    public String[] imagePathArray;
    public InterstitialMediation interstitialAd;
    /**
     * Split from the "seq" extra with the same separator; entry i pairs with imagePathArray[i],
     * and images beyond its length are copied but not recorded in the crop list.
     */
    public String[] sequenceIds;

    /**
     * Set by AfterAdsDoneAction before the interstitial is shown, because the ad's dismiss
     * listener reads it.
     */
    public String imagePaths;
    // for fragment crop
    public UCropFragment cropFragment;
    public FrameLayout adContainer;
    public ImageButton doneButton;

    public ImageView loaderView;
    /**
     * Mirrors the last loadingProgress call; while it is true, back presses are ignored.
     */
    public boolean loading;

    public MyApplication app;
    public String cropTempDir;       // temp folder on external storage for cropped files
    /**
     * Cropped file handed from runCopyTask to CropSaveTask; only one copy runs at a time, because
     * the next crop starts only from onPostExecute.
     */
    public Uri sourceUri;
    /**
     * Advanced only after a successful copy, so a failed copy leaves the same image in the
     * cropper.
     */
    public int currentIndex = 0;    // to track which image in the array is being processed


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSystemUi();
        setContentView(R.layout.activity_sample_croping_slideshow);
        // check if user has subscribed
        PrefManager pref = PrefManager.create(this);
        // Any value other than "1" (case-insensitive), including the default "0", counts as not
        // subscribed.
        String isSubActive = pref.getString("tag_beely_sub_active", "0");
        if (!isSubActive.equalsIgnoreCase("1")) {
            loadInterstitialAd();   // ask ads to load on server request
        }
        setupAdBanner();
        doneButton = findViewById(R.id.btnDone);
        app = MyApplication.getInstance();
        //  create temp directory and keep all image file temporary
        cropTempDir = createCropTempDir();
        if (getIntent() != null) {
            // Both extras are required; if either is missing, the 1280x720 defaults stay in place.
            if (getIntent().hasExtra("height") && getIntent().hasExtra("width")) {
                cropHeight = getIntent().getIntExtra("height", 1280);
                cropWidth = getIntent().getIntExtra("width", 720);
            }
        }
        AppLog.logError("GridHeight", cropHeight + ":::::" + cropWidth);
        // An empty "path" extra leaves imagePathArray null, so the activity closes without
        // starting any crop.
        readIntentPaths();
        if (imagePathArray == null) {
            finish();
            return;
        }
        // The fragment transaction is committed asynchronously, so the loader and done button are
        // wired up right after it, before the fragment can report progress.
        startCropOf(Uri.fromFile(new File(imagePathArray[currentIndex])));
        loaderView = findViewById(R.id.ivLoader);
        // The cast requires this resource to inflate as an AnimatedVectorDrawable.
        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) getDrawable(R.drawable.ucrop_vector_loader_animated);
        loaderView.setImageDrawable(drawable);
        if (drawable != null) {
            drawable.start();
        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // execute crop
                if (SampleCropingSlideshowActivity.this.cropFragment != null && cropFragment.isAdded()) {
                    // The result comes back later through onCropFinish; the guard skips the click
                    // until the fragment is attached.
                    cropFragment.cropAndSaveImage();
                }
            }
        });

    }

    // setup toolBar
    public final void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        Context context = getBaseContext();
        final Drawable backIcon = ContextCompat.getDrawable(context, cancelIconRes);
        if (backIcon != null) {
            // Drawables from the same resource share state, so mutating first keeps the tint from
            // reaching other users of this icon.
            backIcon.mutate();      // wrap icon with a mutable drawable, so color change only for icon
            backIcon.setColorFilter(toolbarIconColor, PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(backIcon);
        }
        setSupportActionBar(toolbar);
        final ActionBar _actionBar = getSupportActionBar();
        if (_actionBar != null) {
            // The navigation icon stays visible even with home-as-up disabled, and its clicks
            // arrive as android.R.id.home in onOptionsItemSelected.
            _actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    // for fragment crop
    public void setupCropFragment(UCrop request) {
        // The UCrop intent extras carry the source, destination, aspect ratio, size limits and
        // options, and the fragment is built from this bundle.
        Bundle cropConfig = request.getIntent(this).getExtras();
        cropFragment = request.getFragment(cropConfig);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace swaps out the previous image's fragment, so only one cropper exists at a time
        // under the "UCropFragment" tag.
        fragmentManager.beginTransaction()
                .replace(R.id.fragment_container, cropFragment, "UCropFragment")
                .commit();  //  will be call OnCreate so it will load asynchronously

        // Reads the same extras again for toolbar settings; a missing cancel icon falls back to
        // icon_back_white and a missing title to ucrop_label_edit_photo.
        Bundle args = request.getIntent(this).getExtras();
        readCropArguments(args);
    }

    // for set toolbar icon
    public void readCropArguments(Bundle extras) {
        // cancel button drawable icon
        cancelIconRes = extras.getInt(
                "androidx.multidex.UcropToolbarCancelDrawable",
                R.drawable.icon_back_white);

        toolbarTitle = extras.getString("androidx.multidex.UcropToolbarTitleText");
        toolbarTitle = toolbarTitle != null ? toolbarTitle : getResources().getString(R.string.ucrop_label_edit_photo);

        setupToolbar();
    }

    // load image by URI
    public final void startCropOf(Uri sourceUri) {
        String editActionImage = "SampleCropImage";
        String outputFileName = editActionImage + ".jpg";
        // Every crop writes to the same cache file; this works because each result is copied out
        // before the next crop is started.
        Uri destinationUri = Uri.fromFile(new File(this.getCacheDir(), outputFileName));

        UCrop cropRequest = UCrop.of(sourceUri, destinationUri);
        // Limits and options must be applied before setupCropFragment, because the fragment takes
        // its configuration from the request's extras at creation.
        applySizeLimits(cropRequest);
        applyCompressOptions(cropRequest);
        this.setupCropFragment(cropRequest);
    }

    //  after come back from crop
    public void AfterAdsDoneAction() {
        AppLog.logError("AfterAdsDoneAction", "AfterAdsDoneAction call");

        // With an empty list, a toast is shown and the screen stays open instead of finishing.
        if (MyApplication.cropPathList.size() != 0) {
            String imagePath = null;
            // Entries with a null path are skipped; for example paths a.jpg, null, b.jpg join to
            // "a.jpg?b.jpg".
            for (int i = 0; i < MyApplication.cropPathList.size(); i++) {
                if (MyApplication.cropPathList.get(i).getPath() != null) {
                    if (imagePath == null) {
                        imagePath = MyApplication.cropPathList.get(i).getPath();
                    } else {
                        imagePath = imagePath + "?" + MyApplication.cropPathList.get(i).getPath();
                    }
                }
            }
            AppLog.logDebug("Theme", "Path : " + imagePath);
            imagePaths = imagePath;
            showInterstitialOrFinish();
        } else {
            Toast.makeText(this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }

    }

    public void hideSystemUi() {
        int apiLevel = Build.VERSION.SDK_INT;
        // API 12–18 hides navigation and goes full screen, API 19 and up also adds sticky
        // immersive mode, and 11 or lower returns without changes.
        if (apiLevel > 11 && apiLevel < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

        } else if (apiLevel < 19) {
            return;
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
    }

    public void loadInterstitialAd() {
        // client server for ads
        if (MyApplication.isIntAdDisplay) {
            // The value "off" disables this ad. Any other value is parsed as an integer position,
            // and a non-numeric value throws, is caught and leaves interstitialAd null.
            String intPosition = SlideshowPrefs.open(this).getString("tag_beely_story_int_photo_scrop", "0");
            if (!intPosition.equalsIgnoreCase("off")) {
                try {
                    int adPosition = Integer.parseInt(intPosition);
                    interstitialAd = new InterstitialMediation(SampleCropingSlideshowActivity.this,
                            MyApplication.getInstance().admobCropIntId,
                            getString(R.string.fb_interstitial_crop_photo_id),
                            adPosition, new AdDismissListener() {
                        @Override
                        public void onDismissed() {
                            // imagePaths is already set here, because AfterAdsDoneAction assigns
                            // it before calling showInterstitialOrFinish.
                            finishWithTheme(imagePaths);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void showInterstitialOrFinish() {
        // Show interstitial AFTER all cropping is complete (not per-image)
        if (MyApplication.isIntAdDisplay
                && interstitialAd != null
                && !PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            interstitialAd.showAd();
        } else {
            finishWithTheme(imagePaths);
        }
    }

    @Override
    public void onCropFinish(UCropFragment.UCropResult cropResult) {
        // Fragment crops report here; RESULT_OK starts the copy, RESULT_ERROR shows the error
        // message, and any other code is ignored.
        switch (cropResult.mResultCode) {
            case RESULT_OK:
                // handle result
                handleCropResult(cropResult.mResultData);
                break;
            case UCrop.RESULT_ERROR:
                // handle error
                showCropError(cropResult.mResultData);
                break;
            default:
                // handle bad result code
                break;
        }

    }

    /**
     * Output is JPEG at quality 100, with free-style cropping enabled and the grid hidden.
     */
    public final UCrop applyCompressOptions(UCrop request) {
        final UCrop.Options o = new UCrop.Options();
        o.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        o.setCompressionQuality(100);
        o.setFreeStyleCropEnabled(true);
        o.setShowCropGrid(false);
        return request.withOptions(o);
    }

    public final UCrop applySizeLimits(UCrop request) {
        // aspect ratio
        try {
            // The aspect ratio is cropWidth:cropHeight, so the defaults 1280:720 give 16:9; it is
            // skipped when either side is zero or negative.
            float asrATxt = Float.valueOf(cropWidth);   //here crop Width for aspect ratio
            float asrBTxt = Float.valueOf(cropHeight);  //here crop height for aspect ratio
            if (asrATxt > 0 && asrBTxt > 0) {
                request.withAspectRatio(asrATxt, asrBTxt);
            }
        } catch (NumberFormatException e) {
            AppLog.logInfo("SampleCropSlideshowActivity", String.format("Number please: %s", e.getMessage()));
        }

        // dimension
        try {
            final int mxWTxt = Integer.valueOf(cropWidth);
            final int mxHTxt = Integer.valueOf(cropHeight);
            // Caps the output to the crop size, for example 1280x720, and only when both sides
            // exceed 10 pixels.
            if (mxWTxt > 10 && mxHTxt > 10) {
                request.withMaxResultSize(mxWTxt, mxHTxt);
            }
        } catch (NumberFormatException e) {
            // default - do nothing
        }
        return request;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles UCrop when started as a separate activity, with the same result and error
        // handling as onCropFinish.
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(intent);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            showCropError(intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (loading) return;
        // If the Unity activity is gone, it is restarted with CLEAR_TOP and NEW_TASK and this
        // screen closes without returning to selection.
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            try {
                Intent intent = new Intent(getApplicationContext(), MainUnityPlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The shared crop list is cleared only when isSongListLoaded is set, so a reselection
        // keeps the earlier entries.
        if (MyApplication.isSongListLoaded) {
            MyApplication.cropPathList.clear();
        }
        Intent selectionIntent = new Intent(SampleCropingSlideshowActivity.this, ImageSelectionActivity.class);
        // Sends the selection screen back to this size under the "hight" and "width" keys,
        // together with the default image count read from the Unity activity.
        selectionIntent.putExtra("NoOfImages", MyApplication.getInstance().unityPlayerActivity.defaultImageCount)
                .putExtra("hight", cropHeight)
                .putExtra("width", cropWidth);
        startActivity(selectionIntent);
        finish();
    }

    public void setupAdBanner() {
        try {
            adContainer = findViewById(R.id.ad_view_container);
            PrefManager pref = PrefManager.create(this);
            String isSubActive = pref.getString("tag_beely_sub_active", "0");
            // Subscribers never see a banner; the container is hidden and the method returns.
            if (isSubActive.equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
                return;
            }

            //  show bannerView ADs by client server Id
            if (MyApplication.isBannerAdDisplay) {
                String bnrPosition = SlideshowPrefs.open(this).getString("tag_beely_story_banner_mma_crop_screen", "0");
                if (!bnrPosition.equalsIgnoreCase("off")) {
                    // Method "0" builds a new banner through BannerAdManager; any other value
                    // reuses the application's shared banner view.
                    if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                        BannerAdManager bannerAdManager = new BannerAdManager(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), bnrPosition);
                        View bannerView = bannerAdManager.getBannerView();
                        // A null banner returns early and leaves the container's visibility as it
                        // is.
                        if (bannerView == null) return;
                        adContainer.removeAllViews();
                        adContainer.addView(bannerView);
                    } else {
                        if (MyApplication.bannerMethod.equalsIgnoreCase("0")) return;
                        View bannerView = MyApplication.getInstance().bannerAdView.getBannerView();
                        if (bannerView == null) return;
                        adContainer.removeAllViews();
                        adContainer.addView(bannerView);
                    }
                    return;
                }
            }
            // Reached when banners are off globally or by the "off" pref, so the empty container
            // does not take up space.
            adContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so the full-screen flags hold after the user returns to this
        // screen.
        hideSystemUi();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar navigation icon is handled like a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }


    public final void handleCropResult(Intent result) {
        // The output URI is the cropped cache file written by the fragment.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            AppLog.logInfo("VB", "handleCropResult");
            startCopyFromUri(resultUri);
        } else {
            Toast.makeText(SampleCropingSlideshowActivity.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }


    public final void showCropError(final Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(SampleCropingSlideshowActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(SampleCropingSlideshowActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    public final void startCopyFromUri(final Uri resultUri) {
        String errorMessage;
        // Only file URIs are copied; startCropOf always builds the destination with Uri.fromFile,
        // so a normal result qualifies, while null or other schemes show the unexpected-error
        // toast.
        if (resultUri != null && resultUri.getScheme().equals("file")) {
            try {
                runCopyTask(resultUri);
                return;
            } catch (Exception e) {
                errorMessage = e.getMessage();
            }
        } else {
            errorMessage = getString(R.string.toast_unexpected_error);
        }
        Toast.makeText(SampleCropingSlideshowActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    public final void runCopyTask(Uri sourceUri) throws Exception {
        this.sourceUri = sourceUri;
        // Runs on the shared thread pool so the file copy or re-encode stays off the UI thread.
        new CropSaveTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Copies the current cropped file into the temp folder and records it; on success
     * onPostExecute drives the next crop or the final step.
     */
    public class CropSaveTask extends AsyncTask<Void, Void, Void> {

        public File outputFile;
        public CropPathMap cropedImage;
        /**
         * Set by IO failures in doInBackground and read on the UI thread in onPostExecute.
         */
        public boolean failed;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {

            Log.d("Samplecrop", "copyFileToDownloadsAsync Call Slideshow");
            Bitmap sampleBitmap = null;
            // Guards against an index beyond the list; the task then does nothing and
            // onPostExecute still advances.
            if (currentIndex >= imagePathArray.length) return null;
            try {
                outputFile = new File(buildOutputFileName(imagePathArray[currentIndex], currentIndex));
                cropedImage = new CropPathMap();
                cropedImage.setUri(Uri.parse(imagePathArray[currentIndex]));
                // The entry stores the original source path as its URI and the temp-folder file as
                // its path.
                cropedImage.setPath(outputFile.getAbsolutePath());
                //store image array response position
                if (currentIndex < sequenceIds.length) {
                    if (app.cropPathList.indexOf(sequenceIds[currentIndex]) != -1) {
                        AppLog.logDebug("CropPath", currentIndex + " Image Crop Set : " + sequenceIds[currentIndex]);
                        // The sequence id is parsed as the list position to overwrite.
                        app.cropPathList.set(Integer.parseInt(sequenceIds[currentIndex]), cropedImage);
                        AppLog.logDebug("CropPath", currentIndex + " Image Crop Set : " + sequenceIds[currentIndex]);
                    } else {
                        AppLog.logDebug("CropPath", currentIndex + " Image Crop Add : " + sequenceIds[currentIndex]);
                        app.cropPathList.add(cropedImage);
                    }
                }

                String fileName = new File(imagePathArray[currentIndex]).getName();
                // The extension comes from the original source name, and is "" when there is no
                // dot.
                String stringPath = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
                // Non-PNG sources are byte-copied from the cropped cache file through a channel
                // transfer, keeping the name's original extension.
                if (!stringPath.equalsIgnoreCase(".png")) {
                    try (FileInputStream fis = new FileInputStream(new File(sourceUri.getPath()));
                         FileOutputStream fos = new FileOutputStream(outputFile)) {
                        FileChannel src = fis.getChannel();
                        FileChannel dest = fos.getChannel();
                        src.transferTo(0, src.size(), dest);
                    }
                } else {
                    if (sourceUri != null) {
                        try {
                            // PNG sources are decoded and re-encoded as JPEG at quality 100,
                            // matching the "_.jpg" name from buildOutputFileName.
                            sampleBitmap = decodeBitmap(sourceUri);
                            // A null bitmap writes no file and leaves failed false, so the
                            // sequence continues.
                            if (sampleBitmap != null) {
                                FileOutputStream out = new FileOutputStream(outputFile);
                                sampleBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                sampleBitmap.recycle();
                                out.close();
                            }
                        } catch (FileNotFoundException e) {
                            AppLog.logDebug("SampleCropSlideshowActivity", "File not found: " + e.getMessage());
                            failed = true;
                        } catch (IOException e) {
                            AppLog.logDebug("SampleCropSlideshowActivity", "Error accessing file: " + e.getMessage());
                            failed = true;
                        }
                    } else {
                        AppLog.logDebug("SampleCropSlideshowActivity", "Error creating media file, check storage permissions: ");
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (failed) {
                // Removes this image's entry and does not advance, so the same image stays in the
                // cropper and done can be pressed again.
                app.cropPathList.remove(cropedImage);
                Toast.makeText(SampleCropingSlideshowActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
                return;
            }
            currentIndex++;
            if (currentIndex < imagePathArray.length) {
                // Load next file
                startCropOf(Uri.fromFile(new File(imagePathArray[currentIndex])));
            } else {
                // All files done, now finalize
                currentIndex = imagePathArray.length - 1;
                proceedAfterAd();
            }
        }
    }
    /**
     * Name is the temp folder, a "yyyyMMdd_HHmmss" timestamp, then "_index_" and the extension.
     * For index 2, "photo.png" becomes "<timestamp>_2_.jpg" and "photo.jpeg" becomes
     * "<timestamp>_2_.jpeg"; the index keeps names made in the same second distinct.
     */
    public String buildOutputFileName(String inputPath, int index) {
        String fileName = new File(inputPath).getName();
        String extension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
        if (extension.equalsIgnoreCase(".png")) {
            return cropTempDir + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
                    + "_" + index + "_.jpg";
        }
        return cropTempDir + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
                + "_" + index + "_" + extension;
    }

    /**
     * Single entry point for the final step once every image has been copied.
     */
    public final void proceedAfterAd() {
        AfterAdsDoneAction();
    }


    //  read path
    public void readIntentPaths() {
        String readData = getIntent().getStringExtra("path");
        String seqIds = getIntent().getStringExtra("seq");
        AppLog.logError("ConcatPathdata", readData);
        if (!readData.equals("")) {
            // The separator is prefixed with a backslash so a single separator character is
            // matched literally by the regex split.
            imagePathArray = readData.split("\\" + MyApplication.unknownBucketKey);
            sequenceIds = seqIds.split("\\" + MyApplication.unknownBucketKey);
        } else {
            Toast.makeText(this, getString(R.string.no_image_found), Toast.LENGTH_SHORT).show();
        }
    }

    public final String getAppFolderName() {
        return MyApplication.appFolderName;
    }

    public final String getExternalAppDir() {
        String folder_main = getAppFolderName();
        // Location to save
        String mFolderPath = Environment.getExternalStorageDirectory().toString() + File.separator + folder_main + File.separator;
        File destDir = new File(mFolderPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        return mFolderPath;
    }

    public final String createCropTempDir() {
        // The path ends with a separator so generated file names can be appended directly.
        String dirPath = getExternalAppDir() + "CropTempImg" + File.separator;
        File tempDir = new File(dirPath);
        if (!tempDir.exists()) tempDir.mkdirs();
        return dirPath;
    }

    // hand the cropped paths to Unity and close the selection screens
    public void finishWithTheme(String paths) {
        AppLog.logError("LoadThemeFromStorage", "finalStepOfCrop call");
        try {
            if (MyApplication.isSongListLoaded) {
                MyApplication.isSongListLoaded = false;
                String bundlePath;
                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    if (MyApplication.maxSelectionCount == 50) {
                        MyApplication.getInstance().unityPlayerActivity.showEditorLayout("S");
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeImages", paths);
                        bundlePath = MyApplication.getInstance().musicPath;
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", bundlePath);
                    } else {
                        MyApplication.getInstance().unityPlayerActivity.showEditorLayout("g");
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeImages", paths);
                        bundlePath = MyApplication.getInstance().musicPath;
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", bundlePath);
                    }
                }
            } else {
                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    if (MyApplication.maxSelectionCount == 50) {
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", paths);
                    } else {
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", paths);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (MyApplication.homeActivity != null) {
                MyApplication.homeActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (MyApplication.imageSelectionActivity != null) {
                MyApplication.imageSelectionActivity.finish();
            }
            if (MyApplication.animationStoryActivity != null){
                MyApplication.animationStoryActivity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadingProgress(boolean loading) {
        if (loading) {
            loaderView.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
        } else {
            loaderView.setVisibility(View.GONE);
            doneButton.setVisibility(View.VISIBLE);
        }
        this.loading = loading;
    }

    /**
     * The first pass reads only the bounds, where an undecodable stream leaves outWidth and
     * outHeight at -1 and gives null. The stream is reopened for the second pass because the first
     * one consumed it. The full image is then decoded at ARGB_8888 with no downsampling.
     */
    public Bitmap decodeBitmap(Uri uri) throws FileNotFoundException, IOException {
        ContentResolver cr = getContentResolver();
        // first pass - get dimensions only
        InputStream in = cr.openInputStream(uri);
        BitmapFactory.Options justBoundsOpts = new BitmapFactory.Options();
        justBoundsOpts.inJustDecodeBounds = true;
        justBoundsOpts.inDither = true;
        justBoundsOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(in, null, justBoundsOpts);
        in.close();

        // second pass - decode the bitmap if the bounds were readable
        if (justBoundsOpts.outWidth != -1 && justBoundsOpts.outHeight != -1) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDither = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            in = cr.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
            in.close();
            return bitmap;
        }
        return null;
    }
}
