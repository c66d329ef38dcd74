/*
 * Shows a swipeable full-screen gallery of wallpapers passed in by intent, and lets the user save,
 * share, set as wallpaper, or send the current image into the Unity video editor. Each action
 * reads the bitmap from the current page, which it finds by the tag the pager adapter gives that
 * page. When no file exists yet in the save folder, the action instead starts SaveImageTask and
 * raises a flag; onPostExecute consumes that flag to finish or repeat the action once the JPEG is
 * written. The bitmap and file name for that task travel through pendingBitmap and
 * pendingFileName, which are set just before it runs. Once the set-as chooser returns, leaving the
 * screen goes through the exit interstitial, and dismissing that ad finishes the activity.
 */
package com.lanmefen.international.activityinternational;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.load.engine.GlideException;
import app.model.Wallpaper;
import app.content.json.ThemeJsonParser;
import app.media.SlideshowPrefs;
import app.ads.interstitial.AdDismissListener;
import app.ads.interstitial.InterstitialMediation;
import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.media.AppLog;
import app.media.ImageShare;

import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class FullScreenWallpaperActivity extends AppCompatActivity {
    public ViewPager viewPager;
    public FrameLayout adContainer;
    public ImageView backButton;
    /**
     * Filled from the "arr" intent extra in onCreate. Its indices match pager positions, so every
     * action uses getCurrentItem as its index into this list.
     */
    public ArrayList<Wallpaper> wallpapers = new ArrayList<>();
    /**
     * Page shown first, read from the "pos" extra and defaulting to 0.
     */
    public int startPosition;
    public ImageView downloadButton;
    public ImageView setAsWallpaperButton;
    /**
     * Set by the share button before a save starts; SaveImageTask.onPostExecute clears it and
     * shares the newly saved file.
     */
    public boolean shareAfterSave;
    public TextView useVideoButton;
    public ImageView shareButton;
    /**
     * Input for SaveImageTask, written by startSaveTask just before the task starts; the task
     * reads these fields rather than taking parameters.
     */
    public Bitmap pendingBitmap;
    public String pendingFileName;
    /**
     * Becomes true once any result comes back from the set-as chooser, and switches onBackPressed
     * to the exit-ad path.
     */
    public boolean wallpaperSet = false;
    /**
     * setAsAfterSave, videoAfterSave and toastAfterSave each record which action started the
     * current save, so onPostExecute can resume it; all of them are cleared when the save fails.
     */
    private boolean setAsAfterSave;
    private boolean videoAfterSave;
    private boolean toastAfterSave;
    /**
     * Reset to false by startSaveTask and set in doInBackground on a write error; onPostExecute
     * reads it to choose the failure path.
     */
    private boolean saveFailed;
    /**
     * Created only by loadSetWallpaperInterstitial; while it is null, showExitAd finishes
     * directly.
     */
    public InterstitialMediation interstitialAd;

    /**
     * Builds the exit interstitial only when interstitial ads are on globally. The remote
     * preference value is either "off", which skips the ad, or an integer passed to
     * InterstitialMediation. A value that fails to parse throws inside the try, is printed, and
     * leaves interstitialAd unchanged.
     */
    public void loadSetWallpaperInterstitial() {
        if (MyApplication.isIntAdDisplay) {
            String sttr = SlideshowPrefs.open(this).getString("tag_beely_story_int_set_wallpaper", "0");
            if (!sttr.equalsIgnoreCase("off")) {
                try {
                    int i = Integer.parseInt(sttr);


                    interstitialAd = new InterstitialMediation(
                            this,
                            MyApplication.getInstance().admobWallpaperIntId,
                            getString(R.string.fb_interstitial_set_wallpaper_id),  // Facebook Placement ID
                            i,
                            new AdDismissListener() {
                                @Override
                                public void onDismissed() {
                                    // Dismissing the ad is what closes this screen on the ad path
                                    // of showExitAd.
                                    finish();  // Handle the dismissal of the ad
                                }
                            }
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Shows the interstitial only if ads are on, one was built, and the subscription flag is not
     * "1"; otherwise it finishes at once. Either way the activity closes, here or in the ad's
     * dismiss callback.
     */
    public void showExitAd() {
            if (MyApplication.isIntAdDisplay && interstitialAd != null && !PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                interstitialAd.showAd();

            } else {
                finish();
            }
    }

    /**
     * Wires the buttons. Download, set-as, share and use-video follow one pattern: find the
     * current page by its "View"+index tag, refuse with a toast while its image has not loaded,
     * and save the bitmap first if its file is missing.
     */
    public final void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the pager on item 2, this looks up the page tagged "View2", which
                // instantiateItem set on that page's root view.
                ImageView imageView = viewPager.findViewWithTag("View" + viewPager.getCurrentItem()).findViewById(R.id.imageView);

                if (imageView.getDrawable() == null) {
                    // A null drawable means Glide has not delivered the image yet; the message
                    // depends on whether the device is offline or the image is still loading.
                    Toast.makeText(FullScreenWallpaperActivity.this, !ThemeJsonParser.isOnline(FullScreenWallpaperActivity.this) ? R.string.please_check_your_internet_connection : R.string.please_wait, Toast.LENGTH_SHORT).show();
                } else {
                    String wallpaperPath = getSavePath(MyApplication.getFileName(wallpapers.get(viewPager.getCurrentItem()).getImageUrl()));
                    // An existing file means the image was saved earlier, so only a notice is
                    // shown.
                    if (!new File(wallpaperPath).exists()) {
                        imageView.invalidate();
                        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        startSaveTask(bitmap, MyApplication.getFileName(wallpapers.get(viewPager.getCurrentItem()).getImageUrl()));
                        // The done icon is shown before the write finishes; onPostExecute swaps
                        // back to the download icon if writing fails.
                        downloadButton.setImageResource(R.drawable.ic_done);

                        // Setting the flag after starting the task is still in time, because
                        // onPostExecute runs on the main thread only after this click handler
                        // returns.
                        toastAfterSave = true;

                    } else {
                        Toast.makeText(FullScreenWallpaperActivity.this, "Already Downloaded!", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
        setAsWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageView imageView = viewPager.findViewWithTag("View" + viewPager.getCurrentItem()).findViewById(R.id.imageView);

                if (imageView.getDrawable() == null) {
                    Toast.makeText(FullScreenWallpaperActivity.this, !ThemeJsonParser.isOnline(FullScreenWallpaperActivity.this) ? R.string.please_check_your_internet_connection : R.string.please_wait, Toast.LENGTH_SHORT).show();
                } else {
                    final String path = getSavePath(MyApplication.getFileName(wallpapers.get(viewPager.getCurrentItem()).getImageUrl()));

                    // Without the file there is no content URI to hand to the chooser. So the save
                    // runs first, and onPostExecute clicks this button again, which then takes the
                    // scan path below.
                    if (!new File(path).exists()) {
                        imageView.invalidate();
                        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        startSaveTask(bitmap, MyApplication.getFileName(wallpapers.get(viewPager.getCurrentItem()).getImageUrl()));
                        downloadButton.setImageResource(R.drawable.ic_done);
                        setAsAfterSave = true;
                        return;
                    }

                    // Scanning the saved file yields a content URI for it; a null URI ends the
                    // action without opening the chooser.
                    MediaScannerConnection.scanFile(FullScreenWallpaperActivity.this, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String scannedPath, Uri uri) {
                            if (uri == null) {
                                return;
                            }
                            AppLog.logInfo("onScanCompleted", uri.getPath());
                            launchSetAsChooser(uri);
                        }
                    });
                }
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ImageView imageView = (ImageView) viewPager.findViewWithTag("View" + viewPager.getCurrentItem()).findViewById(R.id.imageView);
                if (imageView.getDrawable() == null) {
                    Toast.makeText(FullScreenWallpaperActivity.this, !ThemeJsonParser.isOnline(FullScreenWallpaperActivity.this) ? R.string.please_check_your_internet_connection : R.string.please_wait, Toast.LENGTH_SHORT).show();
                } else {
                    String savePath = getSavePath(MyApplication.getFileName(wallpapers.get(viewPager.getCurrentItem()).getImageUrl()));
                    // If the file is missing, the save runs first and onPostExecute shares it;
                    // otherwise it is shared right away from disk.
                    if (!new File(savePath).exists()) {
                        shareAfterSave = true;
                        imageView.invalidate();
                        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        startSaveTask(bitmap, MyApplication.getFileName(wallpapers.get(viewPager.getCurrentItem()).getImageUrl()));
                        downloadButton.setImageResource(R.drawable.ic_done);
                    } else {
                        new ImageShare(FullScreenWallpaperActivity.this, savePath, 1);
                    }
                }
            }
        });
        useVideoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ImageView imageView = (ImageView) viewPager.findViewWithTag("View" + viewPager.getCurrentItem()).findViewById(R.id.imageView);
                if (imageView.getDrawable() == null) {
                    Toast.makeText(FullScreenWallpaperActivity.this, !ThemeJsonParser.isOnline(FullScreenWallpaperActivity.this) ? R.string.please_check_your_internet_connection : R.string.please_wait, Toast.LENGTH_SHORT).show();
                } else {
                    String savePath = getSavePath(MyApplication.getFileName(wallpapers.get(viewPager.getCurrentItem()).getImageUrl()));
                    // Same save-then-click-again pattern as set-as, driven by videoAfterSave.
                    if (!new File(savePath).exists()) {
                        imageView.invalidate();
                        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                        startSaveTask(bitmap, MyApplication.getFileName(wallpapers.get(viewPager.getCurrentItem()).getImageUrl()));
                        downloadButton.setImageResource(R.drawable.ic_done);
                        videoAfterSave = true;
                        return;
                    }
                    try {
                        // Records where the video creation came from before handing over to Unity.
                        MyApplication.videoCreateSource = "wallpaper_video_create";
                        String unityPath;
                        // Uses the stored Unity path when one is set, otherwise an empty string;
                        // the stored path is cleared after the message is sent, so it does not
                        // carry into the next launch.
                        if (!MyApplication.getInstance().unityPath.equals("")) {
                            unityPath = MyApplication.getInstance().unityPath;
                        } else {
                            unityPath = "";
                        }
                        // A theme ID is picked at random from this comma-separated list each time;
                        // with 28 entries, nextInt(28) gives an index from 0 to 27.
                        final String ran = "22,12,5,2,1,27,9,7,8,6,10,11,4,3,19,26,20,21,23,24,25,29,30,31,32,33,34,28";
                        String[] split = ran.split(",");
                        final String fixedThemeID = split[new Random().nextInt(split.length)];
                        // Sends the saved image path and the chosen theme ID to the Unity object
                        // as JSON, then shows the editor layout in the Unity activity.
                        UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", MyApplication.buildUnityJson(FullScreenWallpaperActivity.this, savePath, "", "", "", unityPath, fixedThemeID));
                        MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                        MyApplication.getInstance().unityPath = "";
                        // Closes this screen, the tracked current activity and the home activity,
                        // leaving the Unity editor in front; any exception on this path is only
                        // printed.
                        finish();
                        if (MyApplication.getCurrentActivity() != null) {
                            MyApplication.getCurrentActivity().finish();
                        }
                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Returns a path inside the app folder on external storage, creating that folder on first use.
     * Every save, existence check and share calls this for a given file name, which is how the
     * buttons tell whether an image is already saved.
     */
    public final String getSavePath(String fileName) {
        String stringBuilder = Environment.getExternalStorageDirectory().toString() +
                File.separator +
                MyApplication.appFolderName +
                File.separator;
        File file = new File(stringBuilder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return stringBuilder + File.separator + fileName;
    }



    /**
     * Hides the container if the subscription flag is "1", banner ads are off globally, or this
     * screen's remote preference is "off"; otherwise it fills the banner slot. bannerMethod "0"
     * builds a new banner for this screen, and any other value reuses the application's shared
     * banner view. A null banner view leaves the container as it is, and any exception is printed
     * and ignored.
     */
    public void loadBannerAd() {
        try {
            adContainer = findViewById(R.id.ad_view_container);
            if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
            } else {
                if (MyApplication.isBannerAdDisplay) {
                    String bannerType = SlideshowPrefs.open(this).getString("tag_beely_story_banner_set_wallpaper_screen", "0");
                    if (!bannerType.equalsIgnoreCase("off")) {
                        if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            View ad = new BannerAdManager(this,
                                    this.getString(R.string.admob_adptive_bnr_id_for_all),
                                    getString(R.string.fb_banner_ad_id),
                                    bannerType).getBannerView();
                            if (ad == null) {
                                return;
                            }
                            // Clearing first keeps only one banner in the container.
                            adContainer.removeAllViews();
                            adContainer.addView(ad);

                        } else {
                            if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                                return;
                            }
                            View ad = MyApplication.getInstance().bannerAdView.getBannerView();
                            if (ad == null) {
                                return;
                            }
                            adContainer.removeAllViews();
                            adContainer.addView(ad);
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
     * Prepares the exit interstitial unless the user is subscribed, then opens a "Set as" chooser
     * for the image URI. Request code 1 is not checked later: any result reaching onActivityResult
     * counts as a set wallpaper.
     */
    @SuppressLint("WrongConstant")
    public void launchSetAsChooser(Uri uri) {
        if (!PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            loadSetWallpaperInterstitial();
        }
        try {
// Now start the chooser
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
            Intent chooserIntent = Intent.createChooser(intent, "Set as:");
            startActivityForResult(chooserIntent, 1);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the bitmap and name to SaveImageTask through fields and clears the failure flag, then
     * runs the task on the shared thread pool rather than the serial executor.
     */
    public final void startSaveTask(Bitmap bitmap, String filename) {
        pendingBitmap = bitmap;
        pendingFileName = filename;
        saveFailed = false;
        new FullScreenWallpaperActivity.SaveImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        wallpaperSet = true;
        AppLog.logDebug("wallpaper111", "wallpaper successfuly : " + requestCode + " " + resultCode + " " + wallpaperSet);
    }


    @Override
    public void onBackPressed() {
        // After the chooser has returned, backing out goes through showExitAd instead of the
        // default back handling.
        if (wallpaperSet) {
            showExitAd();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_wallpaper);
        shareAfterSave = false;
        backButton = findViewById(R.id.ivBack);
        downloadButton = findViewById(R.id.download);
        setAsWallpaperButton = findViewById(R.id.imgSetAsWallpaper);
        useVideoButton = findViewById(R.id.txtUseVideo);
        shareButton = findViewById(R.id.imgshare);
        loadBannerAd();
        viewPager = findViewById(R.id.viewPager);
        if (getIntent() != null) {
            // The list arrives serialized under "arr". The index under "pos" must fall inside it,
            // since it is read at once for the download icon.
            wallpapers = (ArrayList<Wallpaper>) getIntent().getSerializableExtra("arr");
            startPosition = getIntent().getIntExtra("pos", 0);
            AppLog.logError("arrWallpaperByCat", "" + wallpapers.size());
            FullScreenWallpaperActivity.WallpaperPagerAdapter wallpaperPagerAdapter = new FullScreenWallpaperActivity.WallpaperPagerAdapter(wallpapers);
            viewPager.setAdapter(wallpaperPagerAdapter);
            viewPager.setCurrentItem(startPosition);
            // The download icon shows ic_done when the start page's file already exists; the
            // page-change listener repeats this check on each swipe.
            String savePath = getSavePath(MyApplication.getFileName(wallpapers.get(startPosition).getImageUrl()));
            if (new File(savePath).exists()) {
                downloadButton.setImageResource(R.drawable.ic_done);
            } else {
                downloadButton.setImageResource(R.drawable.whtsapp_download);
            }
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                public void onPageScrollStateChanged(int state) {
                }

                public void onPageSelected(int position) {
                    String save = getSavePath(MyApplication.getFileName(wallpapers.get(position).getImageUrl()));
                    if (new File(save).exists()) {
                        downloadButton.setImageResource(R.drawable.ic_done);
                    } else {
                        downloadButton.setImageResource(R.drawable.whtsapp_download);
                    }
                }
            });
            // Listeners are attached only when the intent was present, since they index into
            // wallpapers.
            setClickListeners();
        } else {
            Toast.makeText(this, "Something Is Wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pager adapter over the wallpaper list; each page's inflated root view is also the key object
     * ViewPager tracks for that page.
     */
    public class WallpaperPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        public ArrayList<Wallpaper> items;
        public LayoutInflater inflater;

        public WallpaperPagerAdapter(ArrayList<Wallpaper> wallpapers) {
            items = wallpapers;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return items.size();
        }

        public boolean isViewFromObject(View view, Object object) {

            // The object returned by instantiateItem is the inflated root, so a page matches only
            // when it is that same view; the cast expects the item layout's root to be a
            // RelativeLayout.
            return view == ((RelativeLayout) object);
        }

        public Object instantiateItem(ViewGroup container, final int position) {
            View inflate = inflater.inflate(R.layout.image_slider_item, container, false);
            // The activity's buttons find the page for the current item by this tag, for example
            // "View0" for the first wallpaper.
            inflate.setTag("View" + position);
            final ImageView imageView = inflate.findViewById(R.id.imageView);
            AppLog.logError("instantiateItem", items.get(position).getImageUrl());
            final ProgressBar progressBar = inflate.findViewById(R.id.progress);
            com.bumptech.glide.RequestBuilder<Drawable> drawableImageRequest = com.bumptech.glide.Glide.with(FullScreenWallpaperActivity.this).load(items.get(position).getImageUrl());
            drawableImageRequest.listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                // Only offline failures are reported, and the progress bar is then shown;
                // returning false lets Glide carry on with its normal failure handling of the
                // target.
                public boolean onLoadFailed(GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                    if (!ThemeJsonParser.isOnline(FullScreenWallpaperActivity.this)) {
                        Toast.makeText(FullScreenWallpaperActivity.this, "No Internet Connection !", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    return false;
                }

                public boolean onResourceReady(Drawable drawable, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    // Hides the spinner once the image arrives; returning false lets Glide set the
                    // drawable on imageView as usual.
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            });
            drawableImageRequest.into(imageView);

            container.addView(inflate, 0);
            return inflate;
        }

        /**
         * Removes the page's root view when ViewPager drops that position.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }
    }

    /**
     * Writes pendingBitmap as a JPEG to the save path of pendingFileName under a blocking progress
     * dialog, then resumes whichever action started the save.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(FullScreenWallpaperActivity.this);
            // Neither back nor outside taps close the dialog, so the user waits for the write to
            // end.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        public Void doInBackground(Void... voidArr) {
            FileOutputStream outputStream = null;
            File file = new File(getSavePath(pendingFileName));
            try {
                outputStream = new FileOutputStream(file);
                // Quality 100 is the highest JPEG setting, so the image is saved with the least
                // compression loss.
                pendingBitmap.compress(
                        Bitmap.CompressFormat.JPEG, 100, outputStream);

                outputStream.close();
            } catch (FileNotFoundException e) {
                AppLog.logDebug("SaveImage", "File not found: " + e.getMessage());
                saveFailed = true;
                return null;
            } catch (IOException e) {
                AppLog.logDebug("SaveImage", "Error accessing file: " + e.getMessage());
                saveFailed = true;
                return null;
            }

            try {
                // Registers the new file with the media scanner; the callback only logs the path
                // and URI.
                MediaScannerConnection.scanFile(FullScreenWallpaperActivity.this, new String[]{file.getAbsolutePath()}, (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        AppLog.logInfo("ExternalStorage", "Scanned " + path + ":");
                        AppLog.logInfo("ExternalStorage", "-> uri=" + uri);
                    }
                });
                return null;
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }

        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (saveFailed) {
                shareAfterSave = false;
                setAsAfterSave = false;
                videoAfterSave = false;
                toastAfterSave = false;
                downloadButton.setImageResource(R.drawable.whtsapp_download);
                Toast.makeText(FullScreenWallpaperActivity.this, "Download Failed!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (toastAfterSave) {
                toastAfterSave = false;
                Toast.makeText(FullScreenWallpaperActivity.this, "Download Complete!", Toast.LENGTH_SHORT).show();
            }
            if (setAsAfterSave) {
                setAsAfterSave = false;
                setAsWallpaperButton.performClick();
            }
            if (videoAfterSave) {
                videoAfterSave = false;
                useVideoButton.performClick();
            }
            if (shareAfterSave) {
                shareAfterSave = false;
                // Rebuilds the share path from the pager's current page rather than from
                // pendingFileName.
                String imagePath = getSavePath(MyApplication.getFileName(wallpapers.get(viewPager.getCurrentItem()).getImageUrl()));
                new ImageShare(FullScreenWallpaperActivity.this, imagePath, 1);
            }
        }
    }

}
