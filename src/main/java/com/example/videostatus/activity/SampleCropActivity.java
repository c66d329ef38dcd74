/*
 * Runs a batch of images through a crop fragment one at a time and hands the finished set to the
 * Unity player. onCreate reads the paths and sequence numbers from the intent and starts the first
 * crop. Each result arrives through i or onActivityResult and is routed to handleCropResult. That
 * copies the output into a timestamped file, records it in MyApplication.cropPathMap, and starts
 * the next crop until the batch ends. processSelectedImages then joins the saved paths with "?"
 * and either shows an interstitial or calls sendImagesToUnity, which messages Unity and finishes
 * this and several other registered activities.
 */
package com.example.videostatus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import b.b.k.c_2;
import b.i.o.h_2;
import b.m.a.o;

import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.foldergallery.activity.ImageSelectionActivity;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import d.e.a.a.d.BundleUtils;
import d.e.a.q.d.AdBannerView;
import d.e.a.q.e.InterstitialAdManager;
import d.e.a.r.AlbumItem;
import d.e.a.x.DebugLog;
import d.e.a.x.PrefsHelper;
import d.e.a.x.k.ActivityTheme;
import d.e.a.z.a.a.BitmapDecoder;
import d.e.a.z.a.a.BitmapResizer;
import d.f.a.LocaleHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the crop batch state between crops. currentIndex points into the parallel imagePaths and
 * imageSequences arrays, and cropFragment is replaced each time startCrop runs.
 */
public class SampleCropActivity extends c_2 implements d.s.a.c_2 {
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "SampleCropImage";
    private static final String TAG = "SampleCropActivity";

    /**
     * Source paths split from the "path" extra. Entry k is cropped when currentIndex equals k.
     */
    public String[] imagePaths;
    /**
     * Sequence numbers split from the "seq" extra, matched to imagePaths by index. Each one is
     * parsed as the slot in MyApplication.cropPathMap that receives the cropped result.
     */
    public String[] imageSequences;
    /**
     * Stays within 0..imagePaths.length-1. saveCroppedImage advances it after each crop and clamps
     * it back to the last index when the batch ends.
     */
    public int currentIndex = 0;

    public Toolbar toolbar;
    public TextView toolbarTitleView;
    public String toolbarTitle;
    public int cancelIconRes;

    public d.s.a.b_2 cropFragment;

    /**
     * Read by onPrepareOptionsMenu to show either the crop button or the loader item; set through
     * o(boolean).
     */
    public boolean isLoading;

    public MyApplication appInstance;
    public FrameLayout adContainer;
    public String outputDirectory;

    public InterstitialAdManager interstitialAd;
    /**
     * These are static, so every instance shares them and each onCreate overwrites them from the
     * launching intent.
     */
    static public boolean isFromStore = false;
    static public String uniqueIdNo = "";
    /**
     * Compared against the background bitmap's width/height ratio in scaleBitmapToFit to decide
     * whether the background is cropped vertically or horizontally.
     */
    public float targetAspectRatio = 1f;
    public int toolbarWidgetColor;
    public Context context = this;

    class CropClickListener implements View.OnClickListener {
        CropClickListener() {
        }

        @Override
        public void onClick(View view) {
            // Goes through the static accessor and checks isAdded so the call reaches the fragment
            // only while it is attached.
            if (SampleCropActivity.getCropFragment(SampleCropActivity.this) != null && SampleCropActivity.getCropFragment(SampleCropActivity.this).isAdded()) {
                SampleCropActivity.getCropFragment(SampleCropActivity.this).o();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to image selection with the fixed string "6" as the image count, whereas
        // the home item passes MyApplication.maxSelectionCount.
        Intent intent = new Intent(this, ImageSelectionActivity.class);
        intent.putExtra("NoOfImages", "6");
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // picks it up.
        ActivityTheme.apply(this);
        super.onCreate(bundle);
        hideSystemUi();
        setContentView(R.layout.activity_sample_crop);
        initInterstitialAd();
                try {
                   // Stored in the static fields read later by sendImagesToUnity to choose the
                   // store-specific Unity method and prefix the path.
                   isFromStore = getIntent().getBooleanExtra("isFromStore", false);
                   uniqueIdNo = getIntent().getStringExtra("UniqueIDNo");
               } catch (Exception e) {
                   e.printStackTrace();
               }

               try {
                   if (MyApplication.unityPlayerActivity == null) {
                       if (MyApplication.appContext != null) {
                           // Reuses the application context as the Unity activity when none is
                           // registered; the cast only succeeds if that context really is a
                           // UnityPlayerActivity, and any failure is swallowed by the catch below.
                           MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.appContext;
                       }
                   }
                   adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

                   // A banner method of "0" builds a banner for this screen from the stored tag,
                   // where "off" hides the container. Any other method reuses the application-wide
                   // banner view if one exists.
                   if (MyApplication.admobBannerMethod.equalsIgnoreCase("0")) {
                       String custom_banner_xml = PrefsHelper.getInstance(this).getString("tag_banner_photo_crop_v4.4", "0");
                       if (custom_banner_xml.equalsIgnoreCase("off")) {
                           adContainer.setVisibility(View.GONE);
                       } else {
                           AdBannerView adBannerview = new AdBannerView(this, getString(R.string.admob_adptive_bnr_id_for_all),
                                   getString(R.string.fb_banner_ad_id), custom_banner_xml);
                           View adBanner = adBannerview.getAdView();
                           if (adBanner != null) {
                               adContainer.removeAllViews();
                               adContainer.addView(adBanner);
                           }
                       }
                   } else if (!MyApplication.admobBannerMethod.equalsIgnoreCase("0")) {
                       if (MyApplication.getInstance().bannerAd != null) {
                           View adBanner =  MyApplication.getInstance().bannerAd.getAdView();
                           if (adBanner != null) {
                               adContainer.removeAllViews();
                               adContainer.addView(adBanner);
                           }
                       }
                   }
               } catch (Exception e) {
                   e.printStackTrace();
               }

        this.appInstance = MyApplication.getInstance();
        // Registers this instance globally before the batch starts, so other code can reach the
        // running crop screen.
        MyApplication.sampleCropActivity = this;
        this.outputDirectory = getCropTempDir();
        readImagePaths();
        if (this.imagePaths == null) {
            finish();
            return;
        }
        // Starts at currentIndex 0. Later crops are started from saveCroppedImage, not from here.
        startCrop(Uri.fromFile(new File(this.imagePaths[this.currentIndex])));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);
        MenuItem loaderItem = menu.findItem(R.id.menu_loader);
        Drawable icon = loaderItem.getIcon();
        if (icon != null) {
            try {
                // mutate gives this drawable its own state, so the colour filter does not tint
                // other users of the same icon resource.
                icon.mutate();
                icon.setColorFilter(this.toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
                loaderItem.setIcon(icon);
            } catch (IllegalStateException e) {
                Log.i(SampleCropActivity.class.getName(), String.format("%s - %s", new Object[]{e.getMessage(), getString(R.string.ucrop_mutate_exception_hint)}));
            }
            ((Animatable) loaderItem.getIcon()).start();
        }
        // The crop button is the menu item's action view. Its listener triggers the crop, which is
        // why onOptionsItemSelected just consumes menu_crop.
        Button button = (Button) h_2.a(menu.findItem(R.id.menu_crop));
        button.setGravity(17);
        button.setOnClickListener(new CropClickListener());
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_crop) {
            return true;
        }
        if (menuItem.getItemId() == 16908332) {
            Intent intent = new Intent(this, ImageSelectionActivity.class);
            intent.putExtra("NoOfImages", MyApplication.maxSelectionCount);
            startActivity(intent);
            finish();
            return true;
        } else if (menuItem.getItemId() == R.id.menu_rotate) {
            if (this.cropFragment != null && this.cropFragment.isAdded()) {
                // Rotate passes 1 and scale passes 0 to the fragment's w, and only while the
                // fragment is attached.
                this.cropFragment.w(1);
            }
            return true;
        } else if (menuItem.getItemId() == R.id.menu_scale) {
            if (this.cropFragment != null && this.cropFragment.isAdded()) {
                this.cropFragment.w(0);
            }
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The two items are mutually exclusive, so the crop button is hidden while loading and the
        // loader shown.
        menu.findItem(R.id.menu_crop).setVisible(!this.isLoading);
        menu.findItem(R.id.menu_loader).setVisible(this.isLoading);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume because the system UI flags set in onCreate can be cleared
        // while the activity is in the background.
        hideSystemUi();
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        // Uses the same result and error codes as i, so both the activity-result path and the
        // fragment callback end in handleCropResult or handleCropError.
        if (i2 == -1) {
            if (i == 69) {
                handleCropResult(intent);
            }
        } else if (i2 == 96) {
            handleCropError(intent);
        }
    }

    public final void handleCropResult(Intent intent) {
        // A null URI means the result intent carried no output, and the user gets a toast instead
        // of the batch advancing.
        Uri resultUri = d.s.a.a_2.e(intent);
        if (resultUri != null) {
            Log.i("VB", "handleCropResult : " + resultUri);
            processCropResultUri(resultUri);
            return;
        }
        Toast.makeText(this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
    }

    public final void processCropResultUri(Uri uri) {
        // Only "file" URIs are accepted because saveCroppedImage opens uri.getPath() directly with
        // a FileInputStream.
        if (uri == null || !uri.getScheme().equals("file")) {
            Toast.makeText(this, getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            saveCroppedImage(uri);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            Log.e(TAG, uri.toString(), e);
        }
    }

    public final void saveCroppedImage(Uri uri) throws Exception {
        // The destination is built before currentIndex advances, so name, original path and
        // cropPathMap slot all belong to the image just cropped.
        File outputFile = new File(buildOutputPath(imagePaths[currentIndex], currentIndex));
        AlbumItem albumItem = new AlbumItem();
        albumItem.setOriginalPath(imagePaths[currentIndex]);
        albumItem.setPath(outputFile.getAbsolutePath());
        Log.d("CropPath", currentIndex + " Image Crop Set : " + imageSequences[currentIndex]);
        // The slot is the parsed sequence number, not currentIndex. For example, sequences "2?0?1"
        // put the first crop at slot 2, and a non-numeric sequence throws NumberFormatException up
        // to processCropResultUri's toast.
        MyApplication.cropPathMap.set(Integer.parseInt(imageSequences[currentIndex]), albumItem);
        Log.d("CropPath", currentIndex + " Image Crop Set : " + imageSequences[currentIndex]);

        // Every crop writes to the same cache file (see startCrop), so its bytes must be copied
        // out before the next crop starts and overwrites it.
        FileInputStream in = new FileInputStream(new File(uri.getPath()));
        FileOutputStream out = new FileOutputStream(outputFile);
        in.getChannel().transferTo(0, in.getChannel().size(), out.getChannel());

        in.close();
        out.close();

        // Runs before the next crop or the completion step is triggered, and rewrites the saved
        // file in place. An image narrower than 720 or shorter than 1280 is redrawn onto
        // a 720x1280 canvas and saved as JPEG.
        Bitmap bitmap = BitmapDecoder.decode(outputFile.getAbsolutePath());
        if (bitmap.getHeight() < 1280 || bitmap.getWidth() < 720) {
            bitmap = scaleBitmapToFit(bitmap, 720, 1280);
            saveBitmapToFile(bitmap, outputFile);
        }

        // With 3 paths, crops at index 0 and 1 start the next image. The crop at index 2 makes the
        // index 3, which is reset to 2 before the batch is completed.
        if (++currentIndex < imagePaths.length) {
            startCrop(Uri.fromFile(new File(imagePaths[currentIndex])));
        } else {
            currentIndex = imagePaths.length - 1;
            onCropBatchComplete();
        }
    }

    public final void saveBitmapToFile(Bitmap bitmap, File file) {
        String filePath = file.getAbsolutePath();
        // The old file is removed first so the stream writes a fresh file at the same path. Write
        // errors are only printed, leaving the file possibly missing or partial.
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onCropBatchComplete() {
        processSelectedImages();
    }

    public void processSelectedImages() {
        if (MyApplication.cropPathMap.size() != 0) {
            String str = null;
            // Joins non-null paths in slot order with "?". For example, slots a, null, c give
            // "a?c", and a single path has no "?", which sendImagesToUnity uses to pick
            // single-image handling.
            for (int i = 0; i < MyApplication.cropPathMap.size(); i++) {
                if (MyApplication.cropPathMap.get(i).getPath() != null) {
                    if (str == null) {
                        str = MyApplication.cropPathMap.get(i).getPath();
                    } else {
                        str = str + "?" + MyApplication.cropPathMap.get(i).getPath();
                    }
                }
            }
            Log.d("Theme", "Path : " + str);
            // "pref_key_imgcrop_ad" is the number of completed batches between interstitials, and
            // 0 or less disables them and resets the counter.
            int adInterval = PrefsHelper.getInstance(this).getInt("pref_key_imgcrop_ad", 0);
            if (adInterval > 0) {
                int adCounter = PrefsHelper.getInstance(this).getInt("pref_key_imgcrop_ad_counter", 0) + 1;

                DebugLog.debug("AdTest", "Crop AdCounter After plush : " + adCounter);

                // Example with interval 3: a stored counter of 2 becomes 3, matches, resets to 0
                // and shows the ad, returning without calling sendImagesToUnity here. A stored
                // counter of 0 becomes 1 and is saved.
                if (adCounter == PrefsHelper.getInstance(this).getInt("pref_key_imgcrop_ad", 0)) {
                    PrefsHelper.getInstance(this).putInt("pref_key_imgcrop_ad_counter", 0);
                    // If the ad tag is "off" or no manager was built, execution falls through to
                    // sendImagesToUnity even though the counter was reset.
                    if (!PrefsHelper.getInstance(this).getString("tag_crop_photo_int_ad", "0").equalsIgnoreCase("off") && this.interstitialAd != null) {
                        showInterstitialAd(str, 5);
                        return;
                    }
                } else {
                    PrefsHelper.getInstance(this).putInt("pref_key_imgcrop_ad_counter", adCounter);
                }
            } else {
                PrefsHelper.getInstance(this).putInt("pref_key_imgcrop_ad_counter", 0);
            }
            sendImagesToUnity(str);
        } else {
            Toast.makeText(this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    public void sendImagesToUnity(String imagePath) {
        String unityMethod;
        // The first delivery sets up the Unity scene and loads data through CategoryManagement.
        // Later deliveries go to SelectImage. The flag is cleared here, so any later call takes
        // the else branch.
        if (MyApplication.isFirstDataLoad) {
            try {
                if (UnityPlayerActivity.adContainerLayout != null) {
                    UnityPlayerActivity.adContainerLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MyApplication.isFirstDataLoad = false;
            UnityPlayer.UnitySendMessage("SetLanguage", "ChangeLanguage", PrefsHelper.getInstance(this).getString("pref_key_selected_langugae", "English"));
            UnityPlayer.UnitySendMessage("MoveStickers", "RemoveAllSticker", "");
            UnityPlayer.UnitySendMessage("FrameManager", "RemoveFrame", "");
            String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
            Log.e("checkAndroidVersion", "checkAndroidVersion : " + sdkVersion);

            UnityPlayer.UnitySendMessage("SettingController", "checkAndroidVersion", sdkVersion);
            // Several paths joined by "?" mean a multiple-image selection
            if (imagePath.contains("?")) {
                if(isFromStore){
                    unityMethod = "LoadMyParticleFromStoreWithMultipleImageUserData";
                    imagePath = uniqueIdNo + "?" + imagePath;
                }
                else {
                    unityMethod = "LoadDefaultMultipleImageData";
                }
            } else {
                if(isFromStore){
                    unityMethod = "LoadMyParticleFromStoreWithSingleImageUserData";
                    imagePath = uniqueIdNo + "?" + imagePath;
                }
                else {
                    unityMethod = "LoadDefaultData";
                }
            }

            UnityPlayer.UnitySendMessage("CategoryManagement", unityMethod, imagePath);
            // The pending flag is cleared only when buildParticalJson returned data, so a null
            // result leaves the JSON to be sent on a later first load.
            if (MyApplication.isJsonPending) {
                String particalJson = buildParticalJson();
                DebugLog.print("finalJsonString", particalJson);
                if (particalJson != null) {
                    UnityPlayer.UnitySendMessage("LoadJsonData", "LoadJson", particalJson);
                    MyApplication.isJsonPending = false;
                }
            }
        } else {
            UnityPlayer.UnitySendMessage("SelectImage", imagePath.contains("?") ? "GetSelectedMultipleImagePath" : "GetSelectedImgPath", imagePath);
        }
        try {
            // Closes the selection, main and home activities registered in MyApplication. Each
            // finish is guarded separately so one failure does not stop the others or this
            // activity's own finish.
            if (MyApplication.imageSelectionActivity != null) {
                MyApplication.imageSelectionActivity.finish();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            if (MyApplication.mainActivity != null) {
                MyApplication.mainActivity.finish();
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        try {
            if (MyApplication.homeActivity != null) {
                MyApplication.homeActivity.finish();
            }
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        finish();
    }


    public final void handleCropError(Intent intent) {
        // A null Throwable falls back to the generic unexpected-error toast.
        Throwable error = d.s.a.a_2.a(intent);
        if (error != null) {
            Log.d(TAG, "Error : " + error.toString());
            Log.e(TAG, "handleCropError: ", error);
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
    }

    public final String getAppFolderName() {
        return MyApplication.appFolderName;
    }

    public final String getCropTempDir() {
        // Lives under getExternalAppDir and ends with a separator, so buildOutputPath can append a
        // file name directly. Missing directories are created on each call.
        String str = getExternalAppDir() + "CropTempImg" + File.separator;
        File file = new File(str);
        if (!file.exists()) {
            file.mkdirs();
        }
        return str;
    }

    public String buildOutputPath(String str, int i) {
        File file = new File(str);
        String name = file.getName();
        // Keeps the extension with its dot. For example, "photo.png" with index 2 gives
        // outputDirectory + timestamp + "_2_.png". A name without a dot gives an empty extension.
        int dotIndex = name.lastIndexOf(".");
        name = dotIndex >= 0 ? name.substring(dotIndex) : "";
        return this.outputDirectory + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + i + "_" + name;
    }

    public final String getExternalAppDir() {
        // Builds external storage root + separator + MyApplication.appFolderName + separator,
        // creating the directory if missing.
        String stringBuilder = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().toString())).append(File.separator).append(getAppFolderName()).append(File.separator).toString();
        File file = new File(stringBuilder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return stringBuilder;
    }

    public String buildParticalJson() {
        String savedBundles = BundleUtils.getSavedBundleNames(this);

        if (savedBundles != null) {
            // Saved bundle names are "?"-separated. Names that BundleUtils reports as unavailable
            // are skipped.
            String[] bundlePaths = savedBundles.split("\\?");
            JSONObject jsonObject = null;
            for (String str : bundlePaths) {
                if (BundleUtils.isBundleAvailable(this, str)) {
                    // The first available bundle's JSON becomes the result object. If its text
                    // fails to parse, jsonObject stays null and the next available bundle is tried
                    // as the base.
                    if (jsonObject == null) {
                        String bundleJson = BundleUtils.readBundleJson(this, str);
                        try {
                            jsonObject = new JSONObject(bundleJson);
                            JSONArray detailsArray = jsonObject.getJSONArray("ParticalDetails");
                            for (int i = 0; i < detailsArray.length(); i++) {
                                JSONObject detail = detailsArray.getJSONObject(i);
                                JSONArray infoArray = detail.getJSONArray("ParticalInfo");
                                JSONArray existingInfo = new JSONArray();

                                // Keep only entries whose bundle file is present on disk
                                for (int j = 0; j < infoArray.length(); j++) {
                                    // Each ParticalInfo array is rebuilt with only entries whose
                                    // BundlePath file exists on disk.
                                    if (new File(infoArray.getJSONObject(j).getString("BundlePath")).exists()) {
                                        existingInfo.put(infoArray.get(j));
                                    }
                                }
                                detail.put("ParticalInfo", existingInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            JSONArray detailsArray = jsonObject.getJSONArray("ParticalDetails");
                            Log.e("BundleArray", detailsArray.toString());
                            String bundleJson = BundleUtils.readBundleJson(this, str);
                            JSONArray newDetails = new JSONObject(bundleJson).getJSONArray("ParticalDetails");
                            for (int i2 = 0; i2 < newDetails.length(); i2++) {
                                JSONObject detail = newDetails.getJSONObject(i2);
                                JSONArray infoArray = detail.getJSONArray("ParticalInfo");
                                JSONArray existingInfo = new JSONArray();
                                for (int i3 = 0; i3 < infoArray.length(); i3++) {
                                    if (new File(infoArray.getJSONObject(i3).getString("BundlePath")).exists()) {
                                        existingInfo.put(infoArray.get(i3));
                                    }
                                }
                                detail.put("ParticalInfo", existingInfo);
                            }
                            // From every later bundle, every filtered ParticalDetails entry is
                            // appended to the base array. For example, bundles with 1 and 3
                            // details produce 4 entries, and a bundle with none adds nothing.
                            for (int i4 = 0; i4 < newDetails.length(); i4++) {
                                detailsArray.put(newDetails.getJSONObject(i4));
                            }
                            Log.e("BundleArray", detailsArray.toString());
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            }
            // Null when no bundle was available or no base parsed, which sendImagesToUnity treats
            // as nothing to send.
            if (jsonObject == null) {
                return null;
            } else {
                return jsonObject.toString();
            }
        }

        return null;
    }

    @Override
    public void o(boolean loading) {
        // Stores the loading state that onPrepareOptionsMenu reads to switch between crop button
        // and loader.
        this.isLoading = loading;
        M();
    }

    // Draws a resized copy filling the canvas as background, then the original bitmap centered on top
    public Bitmap scaleBitmapToFit(Bitmap bitmap, float targetWidth, float targetHeight) {
        // Example 360x640 into 720x1280: widthScale is 2, so the picture is scaled to 720x1280 and
        // fills the canvas. For 300x800, widthScale is 2.4, giving 720x1920 drawn at offsetY -320,
        // so the canvas clips its top and bottom.
        float widthScale = targetWidth / bitmap.getWidth();
        float heightScale = targetHeight / bitmap.getHeight();
        float scaledWidth;
        float scaledHeight;
        if (widthScale < targetWidth) {
            scaledWidth = bitmap.getWidth() * widthScale;
            scaledHeight = bitmap.getHeight() * widthScale;
        } else if (heightScale < targetHeight) {
            scaledWidth = bitmap.getWidth() * heightScale;
            scaledHeight = bitmap.getHeight() * heightScale;
        } else {
            scaledWidth = 0.0F;
            scaledHeight = 0.0F;
        }
        int width = (int) targetWidth;
        int height = (int) targetHeight;
        Bitmap background = BitmapResizer.resize(bitmap, width, height);
        float aspectRatio = 1.0F;
        if (bitmap != null) {
            bitmap.getWidth();
            bitmap.getHeight();
        }
        if (background != null) {
            aspectRatio = (float) background.getWidth() / background.getHeight();
        }
        float canvasWidth = width;
        Bitmap result = Bitmap.createBitmap((int) canvasWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (background != null && !background.isRecycled()) {
            int right = background.getWidth();
            int bottom = background.getHeight();
            int top;
            int left;
            // Picks a source rectangle from the background that has the canvas's aspect. A
            // background narrower than targetAspectRatio loses rows centred vertically; otherwise
            // it loses columns centred horizontally. For example, a 720x1280 background gives
            // cropHeight 1280 and top 0.
            if (aspectRatio < this.targetAspectRatio) {
                float cropHeight = background.getWidth() / canvasWidth * targetHeight;
                top = (int) (background.getHeight() - cropHeight) / 2;
                bottom = (int) cropHeight + top;
                left = 0;
            } else {
                float cropWidth = background.getHeight() / targetHeight * canvasWidth;
                left = (int) (background.getWidth() - cropWidth) / 2;
                right = (int) cropWidth + left;
                top = 0;
            }
            canvas.drawBitmap(background, new Rect(left, top, right, bottom), new RectF(0.0F, 0.0F, canvasWidth, targetHeight), null);
        }
        if (bitmap != null) {
            // Centres the scaled picture on the canvas. A negative offset means it is larger than
            // the canvas along that axis.
            float offsetX = (canvasWidth - scaledWidth) / 2.0F;
            float offsetY = (targetHeight - scaledHeight) / 2.0F;
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(offsetX, offsetY, scaledWidth + offsetX, scaledHeight + offsetY), null);
        }
        return result;
    }

    @Override
    public void attachBaseContext(Context context) {
        // Wraps the base context through LocaleHelper before any resources are loaded, so strings
        // follow the selected locale.
        super.attachBaseContext(LocaleHelper.wrap(context));
    }


    public void readImagePaths() {
        String path = getIntent().getStringExtra("path");
        String seq = getIntent().getStringExtra("seq");
        Log.e("ConcatPathdata", path);
        if (!path.equals("")) {
            // The separator is prefixed with a backslash so split treats it literally rather than
            // as a regex token. If path is empty, a toast is shown and both arrays stay null.
            this.imagePaths = path.split("\\" + MyApplication.multipleImageSeparator);
            this.imageSequences = seq.split("\\" + MyApplication.multipleImageSeparator);
        } else {
            Toast.makeText(this, getString(R.string.no_image_found), Toast.LENGTH_SHORT).show();
        }
    }

    public void styleToolbarTitle() {
        int i = 0;
        // Scans the toolbar's children for the first TextView whose text equals the toolbar title
        // and styles only that one. If none matches, nothing changes.
        while (i < this.toolbar.getChildCount()) {
            View childAt = this.toolbar.getChildAt(i);
            if (!(childAt instanceof TextView) || !((TextView) childAt).getText().equals(this.toolbar.getTitle())) {
                i++;
            } else {
                TextView textView = (TextView) childAt;
                textView.setTextSize(18.0f);
                applyTitleFont(this, textView);
                return;
            }
        }
    }

    public void applyTitleFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf"));
    }

    public final void startCrop(Uri uri) {
        // The destination is the same cache file for every crop, which is why saveCroppedImage
        // copies each result out before starting the next.
        String str = SAMPLE_CROPPED_IMAGE_NAME + ".jpg";
        d.s.a.a_2 uCrop = d.s.a.a_2.f(uri, Uri.fromFile(new File(getCacheDir(), str)));
        setMaxResultSize(uCrop);
        setCompressOptions(uCrop);
        setupCropFragment(uCrop);
    }

    public final d.s.a.a_2 setMaxResultSize(d.s.a.a_2 uCrop) {
        try {
            // Passes 720 and 1280 to g and h, matching the 720x1280 size that saveCroppedImage
            // later pads smaller results to.
            float ratioX = Float.valueOf(720f);
            float ratioY = Float.valueOf(1280f);
            if (ratioX > 0.0f && ratioY > 0.0f) {
                uCrop.g(ratioX, ratioY);
            }
        } catch (NumberFormatException e) {
            Log.i(TAG, String.format("Number please: %s", new Object[]{e.getMessage()}));
        }
        try {
            int maxWidth = Integer.valueOf(720);
            int maxHeight = Integer.valueOf(1280);
            if (maxWidth > 10 && maxHeight > 10) {
                uCrop.h(maxWidth, maxHeight);
            }
        } catch (NumberFormatException e2) {
            Log.e(TAG, "Number please", e2);
        }
        return uCrop;
    }

    public final d.s.a.a_2 setCompressOptions(d.s.a.a_2 uCrop) {
        // Requests JPEG output at quality 100 with the two flags set before the options are
        // attached.
        d.s.a.a_2.a_3 options = new d.s.a.a_2.a_3();
        options.b(Bitmap.CompressFormat.JPEG);
        options.c(100);
        options.e(true);
        options.d(false);
        uCrop.i(options);
        return uCrop;
    }

    public void setupCropFragment(d.s.a.a_2 uCrop) {
        // The fragment and the toolbar settings are both read from the extras of the intent built
        // by d, so they describe the same crop.
        this.cropFragment = uCrop.c(uCrop.d(this).getExtras());
        o transaction = C().a();
        transaction.b(R.id.fragment_container, this.cropFragment, "UCropFragment");
        // Commits the transaction for the new fragment under the tag "UCropFragment" in
        // fragment_container; this runs once for every image in the batch.
        transaction.g();
        readUcropOptions(uCrop.d(this).getExtras());
    }

    public void readUcropOptions(Bundle bundle) {
        this.cancelIconRes = bundle.getInt("com.r15.provideomaker.UcropToolbarCancelDrawable", R.drawable.icon_back_white);
        this.toolbarTitle = bundle.getString("com.r15.provideomaker.UcropToolbarTitleText");
        if (this.toolbarTitle == null) {
            this.toolbarTitle = getResources().getString(R.string.ucrop_label_edit_photo);
        }
        // setupToolbar must run first because styleToolbarTitle reads the toolbar field it
        // assigns.
        setupToolbar();
        styleToolbarTitle();
    }

    public final void setupToolbar() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbarTitleView = (TextView) this.toolbar.findViewById(R.id.toolbar_title);
        this.toolbarTitleView.setText(this.toolbarTitle);
        // Shows progress through the batch. For example, currentIndex 1 of 5 paths gives "Title
        // (2/5)". It is refreshed each time a crop starts.
        this.toolbarTitleView.setText(this.toolbarTitle + " (" + (this.currentIndex + 1) + "/" + this.imagePaths.length + ")");
        // The cancel icon is tinted with toolbarWidgetColor on its own mutated copy before
        // becoming the navigation icon.
        Drawable cancelIcon = b.i.f.a_2.f(getBaseContext(), this.cancelIconRes);
        if (cancelIcon != null) {
            cancelIcon.mutate();
            cancelIcon.setColorFilter(this.toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
            this.toolbar.setNavigationIcon(cancelIcon);
        }
        U(this.toolbar);
        b.b.k.a_2 actionBar = O();
        if (actionBar != null) {
            actionBar.t(false);
        }
    }

    /**
     * Static accessor used by CropClickListener to reach the current fragment.
     */
    public static d.s.a.b_2 getCropFragment(SampleCropActivity cropActivity) {
        return cropActivity.cropFragment;
    }

    @Override
    public void i(d.s.a.b_2.i_2 result) {
        int resultCode = result.a;
        // Field a carries the result code and b the intent. Codes other than the success and error
        // codes are ignored.
        if (resultCode != -1) {
            if (resultCode == 96) {
                handleCropError(result.b);
            }
        } else {
            handleCropResult(result.b);
        }
    }

    public void hideSystemUi() {
        // Hides the bars on SDK levels 12 to 18, and in sticky immersive mode on 19 and above.
        // Earlier levels are left untouched.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public void initInterstitialAd() {
        try {
            if (!PrefsHelper.getInstance(this).getString("tag_crop_photo_int_ad", "0").equalsIgnoreCase("off")) {
                // The tag's value is parsed as an int for the manager. A non-numeric value throws,
                // is caught, and leaves interstitialAd null, which processSelectedImages checks
                // before showing an ad.
                int intValue = Integer.parseInt(PrefsHelper.getInstance(this.context).getString("tag_crop_photo_int_ad", "0"));
                this.interstitialAd = new InterstitialAdManager(this, getString(R.string.admob_interstitial_crop_photo_id), getString(R.string.fb_interstitial_crop_photo_id), intValue);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showInterstitialAd(String img, int i) {
        try {
            if (this.interstitialAd != null) {
                // Hands the joined image path and the value 5 to the ad manager. In this branch
                // processSelectedImages does not call sendImagesToUnity itself.
                this.interstitialAd.showAd(img, i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
