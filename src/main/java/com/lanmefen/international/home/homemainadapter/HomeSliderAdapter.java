/*
 * Feeds an auto-image slider whose slots show either a native ad or a theme thumbnail, and
 * downloads, unpacks and opens the theme the user taps. In ad mode (header-slider mediation not
 * "off" and the subscription flag not "1"), slot 0 shows the ad and every other slot shows its
 * model. Tapping a theme that is not yet on disk chains up to three PRDownloader downloads (sound,
 * big thumbnail, bundle), each scaled into one shared 0–100 progress range. A downloaded theme is
 * decrypted, unzipped and scanned for its audio and .unity3d files. Those paths go to Unity
 * through UnitySendMessage before image selection opens. Download state lives in one set of
 * adapter fields shared by all items.
 */
package com.lanmefen.international.home.homemainadapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.dilogview.DownloadDilog;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.model.SliderModel;
import app.media.AppFileManager;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.support.SaveJsonUtils;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.lanmefen.international.view.DonutProgress;
import com.dorletia.AdSDKPref;
import com.dorletia.nativead.AdmobAndFbNativeAdForHeaderSlider;
import com.dorletia.nativead.NativeAdLoadCallback;
import com.smarteist.autoimageslider.SliderViewAdapter;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeSliderAdapter extends SliderViewAdapter<HomeSliderAdapter.SliderAdapterVH> {
    public Context context;
    public ArrayList<SliderModel> models;
    /**
     * Gives the theme-song directory that the song, the big thumbnail and the re-downloaded bundle
     * are saved into.
     */
    public AppFileManager fileUtils;

    /**
     * Progress points already finished by earlier files in the current chain. Each later file adds
     * its own scaled share on top. With three files (share 33), it reads 33 after the song, 66
     * after the image, and the bundle adds up to 33 more, so the total tops out at 99.
     */
    public long cumulativeProgress = 0;
    /**
     * Last value given to setProgressValue. updateItemProgress passes this field, not its
     * argument, to the dialog.
     */
    public long progress = 0;
    /**
     * Replaced by a fresh dialog at the start of every download. Only downloadZip shows it; both
     * the finish and error handlers dismiss it.
     */
    public DownloadDilog downloadDialog;
    public boolean downloading = false;
    /**
     * One flag for the whole adapter, set by onDownloadError and cleared when a download starts or
     * finishes. On tap, a model already marked downloaded is sent to downloadZip instead of
     * applyTheme while this is true.
     */
    public boolean failed = false;
    /**
     * Root view of the shared native ad held on MyApplication. It is null until the ad has loaded.
     */
    public View nativeAdView;
    /**
     * View holder last bound at position 0 in ad mode, cached so adCallback.onLoaded can attach an
     * ad that arrives after binding. Until then it is null, and the resulting NullPointerException
     * in onLoaded is caught and logged.
     */
    public SliderAdapterVH holder;

    /**
     * Builds the shared native-ad loader under the same two conditions that onBindViewHolder uses
     * to reserve slot 0 for the ad. When either fails, no loader is made and every slot shows a
     * theme.
     */
    public HomeSliderAdapter(Context context, ArrayList<SliderModel> models) {
        this.context = context;
        this.models = models;
        fileUtils = new AppFileManager();

        // Mediation choice from preferences. It defaults to 0 when the stored text is not an
        // integer; for example "abc" throws NumberFormatException, which is caught, so whichAd
        // stays 0.
        int whichAd = 0;
        if (!MyApplication.getInstance().headerSliderMediation.equalsIgnoreCase("off") && !AdSDKPref.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            try {
                whichAd = Integer.parseInt(AdSDKPref.getInstance(context).getString("tag_mbit_header_slider_mediation", "0"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Log.d("NativeAdTag", "MyApter Call : " + MyApplication.getInstance().admobHeaderNativeId);
            // adCallback is a field initializer, and those run before the constructor body, so the
            // callback passed here is already set.
            MyApplication.getInstance().headerSliderNativeAd = new AdmobAndFbNativeAdForHeaderSlider(context, whichAd, MyApplication.getInstance().admobHeaderNativeId, context.getString(R.string.app_open_native), adCallback);
        }

    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // With a null parent the inflated root gets no layout params from a parent.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_item_layout, null);
        return new SliderAdapterVH(inflate);
    }

    /**
     * Receives results from the header-slider ad loader. Only onLoaded changes the UI; the other
     * callbacks log.
     */
    public NativeAdLoadCallback adCallback = new NativeAdLoadCallback() {

        @Override
        public void onFailed(String adError) {
            Log.d("HeaderSlider", "nativeAdFailedToLoad : " + adError);
            try {
                // Analytics logging is wrapped so a failure there cannot escape the ad callback.
                MyApplication.getInstance().logAnalyticsEvent("header_slider_native_failed", new Bundle());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onClicked() {
            Log.d("HeaderSlider", "nativeAdClick : ");
        }

        @Override
        public void onLoaded(String adType) {
            try {
                // The root view is read again from the shared ad object rather than trusted from
                // an earlier bind, because the ad may have loaded since then.
                nativeAdView = MyApplication.getInstance().headerSliderNativeAd.getRootView();
                if (nativeAdView == null) return;
                holder.adContainer.setVisibility(View.VISIBLE);
                holder.imageContainer.setVisibility(View.GONE);

                // A View can have only one parent, and addView throws IllegalStateException for a
                // child that already has one. The ad is therefore detached from any earlier
                // container before it moves into this holder.
                if (nativeAdView.getParent() != null) ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
                holder.adContainer.removeAllViews();
                holder.adContainer.addView(nativeAdView);
                Log.d("HeaderSlider", "nativeAdLoadedSuccessfully : " + adType);
                MyApplication.getInstance().logAnalyticsEvent("header_slider_native_load", new Bundle());
            } catch (Exception e) {
                Log.d("HeaderSlider", "Error : " + e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onClickError(String adError) {
            Log.d("HeaderSlider", "nativeAdClickError : " + adError);

            Bundle params = new Bundle();
            params.putString("native_error", adError);
        }

    };

    /**
     * Holds both the ad container and the image container of one slide. Each bind makes exactly
     * one of them visible.
     */
    public class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        public FrameLayout imageContainer, adContainer;
        public ImageView imageView, playIcon;
        public DonutProgress progressView;
        public View rootView;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageContainer = itemView.findViewById(R.id.imageContainer);
            adContainer = itemView.findViewById(R.id.adContainer);
            this.imageView = itemView.findViewById(R.id.iv_auto_image_slider);
            this.playIcon = itemView.findViewById(R.id.ivPlayIcon);
            this.progressView = itemView.findViewById(R.id.progress_view1);
            this.rootView = itemView;
        }
    }

    @Override
    public int getCount() {
        // The count is the model list size, so in ad mode the ad takes the place of models.get(0)
        // rather than being inserted. The first model is never shown then.
        return models.size();
    }

    @Override
    public void onBindViewHolder(final SliderAdapterVH viewHolder, final int position) {

        // Slot 0 becomes the ad only when the same conditions as in the constructor hold.
        // Otherwise it falls through and shows its model like any other slot.
        if (position == 0 && !MyApplication.getInstance().headerSliderMediation.equalsIgnoreCase("off") && !AdSDKPref.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            Log.d("SliderAdpter", "AdType : " + position);

            // Cached so that an ad finishing its load later lands in this holder.
            holder = viewHolder;
            nativeAdView = MyApplication.getInstance().headerSliderNativeAd.getRootView();
            viewHolder.adContainer.setVisibility(View.VISIBLE);
            viewHolder.imageContainer.setVisibility(View.GONE);

            // The ad may not be loaded yet; the load callback attaches it later
            if (nativeAdView != null) {
                if (nativeAdView.getParent() != null) ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
                viewHolder.adContainer.removeAllViews();
                viewHolder.adContainer.addView(nativeAdView);
            }
        } else {
            // Containers are reset on every bind because holders are reused between ad and image
            // slots.
            viewHolder.adContainer.setVisibility(View.GONE);
            viewHolder.imageContainer.setVisibility(View.VISIBLE);
            SliderModel model = models.get(position);

            Log.d("SliderAdpter", "Data Type : " + model.isDownloaded());

            // Loads the small thumbnail with a loading placeholder. dontAnimate skips Glide's
            // transition when the image arrives.
            Glide.with(context).load(model.getThumbnailSmall()).dontAnimate().apply(new RequestOptions().placeholder(R.drawable.loding)).into(viewHolder.imageView);
            if (model.isDownloaded()) {
                viewHolder.playIcon.setVisibility(View.GONE);
            } else {
                viewHolder.playIcon.setVisibility(View.GONE);
            }
            // A model not marked downloaded always goes to downloadTheme. A downloaded one applies
            // its theme unless the adapter-wide failed flag is set, in which case only the bundle
            // is fetched again through downloadZip.
            viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!model.isDownloaded()) {
                        downloadTheme(model, viewHolder, position);
                    } else {
                        if (!failed) {
                            applyTheme(model);
                        } else {
                            downloadZip(model, viewHolder, position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Resets the shared download state and starts a chain of up to three downloads in the fixed
     * order song, big thumbnail, bundle. Each finished step checks the disk again and starts the
     * next missing file. The chain ends in onDownloadFinished, or in onDownloadError at the first
     * failure. A null model only resets the state.
     */
    public void downloadTheme(SliderModel model, SliderAdapterVH holder, int position) {
        Log.i("downloadTheme", "downloadTheme call");
        downloading = true;
        progress = 0;
        failed = false;
        // The new dialog is not shown here, but updateItemProgress still pushes progress to it.
        downloadDialog = new DownloadDilog();
        holder.playIcon.setVisibility(View.GONE);
        holder.progressView.setVisibility(View.GONE);
        holder.progressView.setProgress(0.0F);

        if (model != null) {
            cumulativeProgress = 0;
            // Split the progress bar evenly across the files still missing
            int numberOfDownloads = 0;
            if (!new File(model.getSoundPath()).exists()) {
                numberOfDownloads = numberOfDownloads + 1;
            }
            if (!new File(model.getThumbnailPath()).exists()) {
                numberOfDownloads = numberOfDownloads + 1;
            }
            if (!new File(model.getLocalPath()).exists()) {
                numberOfDownloads = numberOfDownloads + 1;
            }

            // Share of the 0–100 range given to each missing file, for example 2 missing gives 50
            // each. With 0 missing it stays 100 and the final else still starts the bundle
            // download, which then covers the whole range on its own.
            int RatioRate = 100;
            if (numberOfDownloads == 1) {
                RatioRate = 100;
            } else if (numberOfDownloads == 2) {
                RatioRate = 50;
            } else if (numberOfDownloads == 3) {
                RatioRate = 33;
            }

            // The first missing file in the order song, thumbnail, bundle starts the chain; later
            // files are started from completion callbacks.
            if (!new File(model.getSoundPath()).exists()) {
                downloadSong(RatioRate, model, holder, position);
            } else if (!new File(model.getThumbnailPath()).exists()) {
                downloadImage(RatioRate, model, holder, position);
            } else {
                downloadBundle(RatioRate, model, holder, position);
            }
        }
    }

    /**
     * First link of the chain, so it sets cumulativeProgress outright instead of adding to it. On
     * completion it moves on to the image or the bundle, whichever is missing, or finishes.
     */
    public final void downloadSong(int RatioRate, SliderModel model, SliderAdapterVH holder, int position) {
        Log.i("Downloadname", "SoundName : " + model.getSoundFile());
        // The file is saved under the theme-song directory, named by MyApplication.getFileName
        // from the sound URL.
        PRDownloader
                .download(model.getSoundFile(), fileUtils.getThemeSongDir(), MyApplication.getFileName(model.getSoundFile()))
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Scales this file's bytes into its share by integer division. With share
                        // 33 and 500 of 1000 bytes, 500*33/1000 = 16. An unknown or zero total
                        // gives 0 instead of dividing by zero.
                        long currentProgress = progress.totalBytes > 0 ? (progress.currentBytes * RatioRate) / progress.totalBytes : 0;
                        cumulativeProgress = currentProgress;
                        Log.i("Progress", "song : " + currentProgress);
                        setProgressValue(currentProgress);

                        updateItemProgress(holder, currentProgress);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Snaps to the full share on completion, since the last onProgress value
                        // may have fallen short through rounding.
                        cumulativeProgress = RatioRate;
                        Log.i("OnProgressListener", "Complete");
                        // Existence is checked again rather than remembered, and the same share is
                        // passed on to the next file.
                        if (!new File(model.getThumbnailPath()).exists()) {
                            downloadImage(RatioRate, model, holder, position);
                        } else if (!new File(model.getLocalPath()).exists()) {
                            downloadBundle(RatioRate, model, holder, position);
                        } else {
                            onDownloadFinished(holder, position);
                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.i("OnProgressListener", "Error :" + error.getServerErrorMessage());
                        // Ends the chain at this step; later files are not attempted.
                        onDownloadError(holder);
                    }
                });
    }

    /**
     * Second possible link of the chain. It downloads the big thumbnail into the same theme-song
     * directory and places its progress on top of whatever the song already contributed.
     */
    public final void downloadImage(int RatioRate, SliderModel model, SliderAdapterVH holder, int position) {
        Log.i("Downloadname", "ImageName : " + model.getThumbnailBig());
        PRDownloader
                .download(model.getThumbnailBig(), fileUtils.getThemeSongDir(), MyApplication.getFileName(model.getThumbnailBig()))
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        long currentProgress = progress.totalBytes > 0 ? (progress.currentBytes * RatioRate) / progress.totalBytes : 0;
                        // Offsets by the finished share. After a 33-point song, an image half done
                        // reads 16 + 33 = 49.
                        currentProgress = currentProgress + cumulativeProgress;
                        Log.i("Progress", "image : " + currentProgress);
                        setProgressValue(currentProgress);

                        updateItemProgress(holder, currentProgress);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Adds rather than sets, so a song-then-image chain with share 33 reaches
                        // 66 here.
                        cumulativeProgress = cumulativeProgress + RatioRate;
                        Log.i("OnProgressListener", "Complete");
                        if (!new File(model.getLocalPath()).exists()) {
                            downloadBundle(RatioRate, model, holder, position);
                        } else {
                            onDownloadFinished(holder, position);
                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.i("OnProgressListener", "Error");
                        onDownloadError(holder);
                    }
                });
    }

    /**
     * Last link of the chain. It saves the bundle into the particles directory as the theme name
     * plus ".mbit", and its completion finishes the whole download.
     */
    public final void downloadBundle(int RatioRate, SliderModel model, SliderAdapterVH holder, int position) {
        String bundleUrl = model.getThemeBundle();
        Log.i("Downloadname", "BundleName : " + bundleUrl);
        PRDownloader
                .download(bundleUrl, SaveJsonUtils.getParticlesDir(), model.getThemeName() + ".mbit")
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        long currentProgress = progress.totalBytes > 0 ? (progress.currentBytes * RatioRate) / progress.totalBytes : 0;
                        // With three files, the bundle starts from 66 and reaches at most 99
                        // because each share is 33.
                        currentProgress = currentProgress + cumulativeProgress;
                        Log.i("Progress", "bundle : " + currentProgress);
                        setProgressValue(currentProgress);

                        updateItemProgress(holder, currentProgress);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // cumulativeProgress is not updated here because nothing follows the
                        // bundle.
                        onDownloadFinished(holder, position);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        onDownloadError(holder);
                    }
                });
    }

    /**
     * Only stores the value; updateItemProgress is what reads it for the dialog.
     */
    private void setProgressValue(long currentProgress) {
        progress = currentProgress;
    }

    /**
     * Progress is still written into the item's ring even though the ring is kept hidden. The
     * dialog gets the progress field, which equals currentProgress because every caller runs
     * setProgressValue first. Exceptions from the dialog update are logged and swallowed so the
     * download callbacks keep running.
     */
    public final void updateItemProgress(SliderAdapterVH viewHolder, long currentProgress) {
        viewHolder.playIcon.setVisibility(View.GONE);
        viewHolder.progressView.setVisibility(View.GONE);
        viewHolder.progressView.setProgress((int) currentProgress);
        try {
            if (downloadDialog != null) {
                downloadDialog.updateProgress((int) progress);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Marks the adapter as failed but does not mark the model downloaded. A later tap on this same
     * item therefore runs downloadTheme again; only items already marked downloaded are steered to
     * downloadZip.
     */
    public final void onDownloadError(SliderAdapterVH viewHolder) {
        Log.d("Slider", "onNotify");
        viewHolder.progressView.setVisibility(View.GONE);
        viewHolder.playIcon.setVisibility(View.GONE);
        downloading = false;
        failed = true;
        try {
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
        } catch (Exception ex) {
            Log.d("Slider", "onNotify Error : " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Marks the model at this position as downloaded, so the next tap on it applies the theme. The
     * slider is not notified here.
     */
    public final void onDownloadFinished(SliderAdapterVH viewHolder, int position) {
        downloading = false;
        failed = false;
        viewHolder.progressView.setVisibility(View.GONE);
        viewHolder.playIcon.setVisibility(View.GONE);
        models.get(position).setDownloaded(true);
        try {
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Downloads only the theme bundle again, using the whole 0–100 range because it is a single
     * file. It shows the progress dialog through HomeActivity's fragment manager, so the adapter's
     * context must be a HomeActivity or the cast throws ClassCastException.
     */
    public final void downloadZip(SliderModel model, SliderAdapterVH viewHolder, int position) {
        downloading = true;
        progress = 0;
        failed = false;
        downloadDialog = new DownloadDilog();
        viewHolder.playIcon.setVisibility(View.GONE);
        viewHolder.progressView.setVisibility(View.GONE);
        viewHolder.progressView.setProgress(0.0F);
        downloadDialog.show(((HomeActivity) context).getSupportFragmentManager(), "DownloadDialog");
        Log.i("downloadZip", "downloadZip call");
        AppFileManager fu = new AppFileManager();
        // Saved into the theme-song directory under the file name of the model's local path.
        PRDownloader
                .download(model.getThemeBundle(), fu.getThemeSongDir(), MyApplication.getFileName(model.getLocalPath()))
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        long currentProgress = progress.totalBytes > 0 ? (progress.currentBytes * 100) / progress.totalBytes : 0;
                        // The single file makes the scaled value the total progress, so it is
                        // assigned rather than added.
                        cumulativeProgress = currentProgress;
                        Log.i("Progress", "song : " + currentProgress);
                        setProgressValue(currentProgress);

                        updateItemProgress(viewHolder, currentProgress);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.i("OnProgressListener", "Complete");
                        onDownloadFinished(viewHolder, position);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.i("OnProgressListener", "Error");
                        onDownloadError(viewHolder);
                    }
                });
    }

    /**
     * Makes sure the theme's decrypted zip exists and is unpacked, then picks its audio and Unity
     * bundle files. It sends their paths to Unity's LoadSlideshowBundle object and opens image
     * selection with 50 images, finishing the current activity. The adapter's context must be an
     * Activity for the final cast.
     */
    public final void applyTheme(SliderModel model) {

        String MunityBundlePath = "";
        String MaudioName = "";

        File zipFile = new File(model.getZipPath());
        Log.d("TagZip", "ZipCatch->" + zipFile.getAbsolutePath());
        Log.d("TagZip", "ZipCatch1->" + new File(model.getLocalPath()).getAbsolutePath());
        Log.d("TagZip", "ZipCatch2->" + new File(model.getUnzipPath()).getAbsolutePath());
        // No zip means decrypt the downloaded local file into it and unpack. If unpacking fails,
        // the zip is deleted so the next tap decrypts again instead of reusing a bad zip.
        if (!zipFile.exists()) {
            AppFileManager.decryptToFile(context, new File(model.getLocalPath()), zipFile);
            try {
                AppFileManager.unzip(new File(model.getZipPath()), new File(model.getUnzipPath()));
            } catch (IOException e) {
                e.printStackTrace();
                zipFile.delete();
                return;
            }
        } else {
            File unZipDir = new File(model.getUnzipPath());
            Log.d("TagZip", "unZipDir->" + unZipDir.getAbsolutePath());
            if (!unZipDir.exists()) {
                try {
                    AppFileManager.unzip(new File(model.getZipPath()), new File(model.getUnzipPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        String filesname = "";
        // Expects the archive to unpack into a folder named after the theme. If that folder is
        // missing, listFiles returns null and both paths stay empty.
        File zipDir = new File(model.getUnzipPath() + File.separator + model.getThemeName());
        File[] fileList = zipDir.listFiles();
        if (fileList != null) {
            // If several audio or .unity3d files exist, the last one listed wins.
            for (File listFile : fileList) {
                if (listFile.getName().endsWith(".mp3") || listFile.getName().endsWith(".wav")) {
                    filesname = listFile.getAbsolutePath();
                    MaudioName = filesname;
                }
                if (listFile.getName().endsWith(".unity3d")) {
                    MunityBundlePath = listFile.getAbsolutePath();
                }
            }

            String finalString = filesname + "?" + MunityBundlePath;
            Log.i("finalString", finalString);
        }
        String unityBundleName = getFileNameWithoutExtension(MunityBundlePath);

        MyApplication.getInstance().videoPath = MaudioName;

        // The Unity method depends on whether particle details are set. With none,
        // LoadThemeFromStorage gets four '?'-separated fields. For example
        // "/t/x/a.unity3d?a?/t/x/s.mp3?1" comes from bundle "/t/x/a.unity3d" and audio
        // "/t/x/s.mp3".
        if (MyApplication.getInstance().particleDetails.equals("")) {
            MyApplication.getInstance().musicPath = MunityBundlePath + "?" + unityBundleName + "?" + MaudioName + "?" + 1;
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().musicPath);

        } else {
            // ChangeTheme gets only the bundle path and bundle name, with no audio field.
            MyApplication.getInstance().musicPath = MunityBundlePath + "?" + unityBundleName;
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeTheme", MyApplication.getInstance().musicPath);
        }
        MyApplication.isSongListLoaded = true;
        MyApplication.getInstance().mediaType = "h";
        Intent move = new Intent(context, ImageSelectionActivity.class);
        move.putExtra("NoOfImages", "50");
        context.startActivity(move);
        ((Activity) context).finish();
        // Runs after finish has been requested, so the slider redraw happens while the activity is
        // closing.
        notifyDataSetChanged();
    }

    /**
     * Returns the last path segment without its final extension, for example "/a/b/theme.unity3d"
     * gives "theme". An empty path gives "". A path without "/" is used whole. Callers here pass
     * either "" or a path ending in ".unity3d", so a dot is always present.
     */
    public final String getFileNameWithoutExtension(String filePath) {
        if (filePath.equals("")) {
            return "";
        }
        String filename = filePath.substring(filePath.lastIndexOf("/") + 1);
        return filename.substring(0, filename.lastIndexOf("."));
    }

    /**
     * Runs the same decrypt-and-unzip steps as applyTheme, stores the four-field Unity message in
     * musicPath without sending it, and reads the export size from the theme info. Here a failed
     * unzip keeps the zip. If no Unity player activity is registered, it starts one and returns;
     * otherwise it passes size and image count to that activity and opens image selection.
     */
    public final void unzipAndLaunch(SliderModel model) {
        String MunityBundlePath = "";
        String MaudioName = "";

        File zipFile = new File(model.getZipPath());
        Log.d("TagZip", "ZipCatch->" + zipFile.getAbsolutePath());
        Log.d("TagZip", "ZipCatch1->" + new File(model.getThemeBundle()).getAbsolutePath());
        Log.d("TagZip", "ZipCatch2->" + new File(model.getUnzipPath()).getAbsolutePath());
        if (!zipFile.exists()) {
            Log.d("TagFile", "If");
            AppFileManager.decryptToFile(context, new File(model.getLocalPath()), zipFile);

            try {
                AppFileManager.unzip(new File(model.getZipPath()), new File(model.getUnzipPath()));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        } else {
            Log.d("TagFile", "Else");
            File unZipDir = new File(model.getUnzipPath());
            Log.d("TagZip", "unZipDir->" + unZipDir.getAbsolutePath());
            if (!unZipDir.exists()) {
                Log.d("TagFile", "unZipDir.exists()");
                try {
                    Log.d("TagFile", "Zip Path->" + model.getZipPath());
                    Log.d("TagFile", "Target Path->" + new File(model.getUnzipPath()));
                    AppFileManager.unzip(new File(model.getZipPath()), new File(model.getUnzipPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        String filesname = "";
        File zipDir = new File(model.getUnzipPath() + File.separator + model.getThemeName());
        File[] gg = zipDir.listFiles();
        Log.d("TagUnZIPPath", "-->" + model.getUnzipPath() + File.separator + model.getThemeName());
        if (gg != null) {
            for (int i = 0; i < gg.length; i++) {
                if (gg[i].getName().endsWith(".mp3") || gg[i].getName().endsWith(".wav")) {
                    filesname = gg[i].getAbsolutePath();
                    MaudioName = filesname;
                }
                if (gg[i].getName().endsWith(".unity3d")) {
                    MunityBundlePath = gg[i].getAbsolutePath();
                }
            }
            String finalString = filesname + "?" + MunityBundlePath;
            Log.i("finalString", finalString);
        }
        Log.d("TagUnity", "Path->" + MunityBundlePath);
        String unityBundleName = getFileNameWithoutExtension(MunityBundlePath);

        MyApplication.getInstance().musicPath = MunityBundlePath + "?" + unityBundleName + "?" + MaudioName + "?" + 1;
        MyApplication.getInstance().mediaType = "h";
        // Defaults used when the theme info cannot be parsed.
        String height = "720";
        String width = "720";

        try {
            // Expects JSON such as {"portrait":{"height":1280,"width":720}}, giving "1280" and
            // "720". If width is missing, height has already been replaced when JSONException is
            // thrown, so the pair becomes 1280 and 720 from the default.
            JSONObject orientationData = new JSONObject(model.getThemeInfo());
            JSONObject portraitData = orientationData.getJSONObject("portrait");
            height = String.valueOf(portraitData.getInt("height"));
            width = String.valueOf(portraitData.getInt("width"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("GridHeight", height + ":::::" + width);

        // Without a running Unity player activity, it is launched in a new task over any existing
        // copy. The current activity finishes and the method returns, so the export size and
        // counts below are not set on this path.
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            try {
                Intent intent = new Intent(context.getApplicationContext(), MainUnityPlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity) context).finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MyApplication.getInstance().unityPlayerActivity.exportHeight = Integer.parseInt(height);
        MyApplication.getInstance().unityPlayerActivity.exportWidth = Integer.parseInt(width);
        MyApplication.getInstance().unityPlayerActivity.defaultImageCount = model.getThemeCounter();
        MyApplication.isSongListLoaded = true;
        Intent move = new Intent(context, ImageSelectionActivity.class);
        // The extra keys "NoOfImages", "hight" and "width" are the names the receiving activity
        // must read; they are used exactly as spelled.
        move.putExtra("NoOfImages", model.getThemeCounter());
        move.putExtra("hight", Integer.parseInt(height));
        move.putExtra("width", Integer.parseInt(width));
        context.startActivity(move);
        ((Activity) context).finish();
    }

    /**
     * Decrypts with blowfishCrypt, logging either way, and rethrows any failure so the caller sees
     * it.
     */
    public final void decryptBundleFile(File inputFile, File outputFile, Context context) throws Exception {
        try {
            blowfishCrypt(Cipher.DECRYPT_MODE, inputFile, outputFile, context);
            Log.d("Partical", "File decrypted successfully!");
        } catch (Exception ex) {
            Log.d("Partical", "File Not decrypted successfully!");
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Runs a Blowfish cipher in the given mode over the whole source file in one doFinal call and
     * writes the result to destFile. The buffer is sized from the file length, so the entire file
     * is held in memory twice, once as input and once as output.
     */
    public final void blowfishCrypt(int mode, File sourceFile, File destFile, Context context) throws Exception {
        // The key is the Base64 SHA hash of the app's signing certificate
        String key = getSignatureHash(context);
        // The key bytes come from the hash string's characters via the platform default charset,
        // not from the raw digest.
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(mode, skeySpec);

        try (FileInputStream is = new FileInputStream(sourceFile)) {
            // Length is cast to int, so the whole file must fit one array.
            byte[] buffer = new byte[(int) sourceFile.length()];
            is.read(buffer);
            byte[] encryptedBuffer = cipher.doFinal(buffer);
            try (FileOutputStream os = new FileOutputStream(destFile)) {
                os.write(encryptedBuffer);
            }
        }
    }

    /**
     * Hashes each signing certificate with the "SHA" MessageDigest and Base64-encodes it. When
     * there are several signatures, the last one wins. Flag 0 is Base64.DEFAULT, whose output ends
     * with a line break, and that break is part of the key. Any exception returns null, which
     * makes blowfishCrypt fail with a NullPointerException on key.getBytes.
     */
    public String getSignatureHash(Context context) {
        String key = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
            }
            Log.d("HasKey", "key is : " + key);
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Bottom sheet with three buttons. Each tap adds one to the shared MyApplication click count.
     * Only "remind me" dismisses the sheet; the other two just show a toast.
     */
    public class WatchAdDialog extends BottomSheetDialogFragment {
        public Context context;
        public View contentView;

        @Override
        public void onAttach(@NonNull Context context) {
            super.onAttach(context);
            // Kept so the button toasts have a context after attach.
            this.context = context;
        }

        @Override
        public void onCancel(@NonNull DialogInterface dialogInterface) {
            super.onCancel(dialogInterface);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The custom theme applies only if set in onCreate, before the dialog is built.
            setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            contentView = inflater.inflate(R.layout.dialog_watch_ad_slider, container, false);
            return contentView;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // Resizing waits until the dialog is shown, when the content view has been measured
            // and the sheet container exists.
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    BottomSheetDialog d = (BottomSheetDialog) dialog;
                    adjustSheetHeight(d);
                }
            });

            contentView.findViewById(R.id.btn_remind_me).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount += 1;
                    dismiss();
                }
            });
            contentView.findViewById(R.id.btn_no_thanks).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount += 1;
                    Toast.makeText(context, "No Thanks click!", Toast.LENGTH_SHORT).show();
                }
            });
            contentView.findViewById(R.id.btn_watch_ad).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount += 1;
                    Toast.makeText(context, "Watch Ad click!", Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Sets the sheet's height to the measured content height and opens it fully expanded, so
         * the whole content is visible without dragging. The sheet is found by the Material
         * library's design_bottom_sheet id.
         */
        public final void adjustSheetHeight(BottomSheetDialog d) {
            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = contentView.getMeasuredHeight();
            }
            bottomSheet.setLayoutParams(layoutParams);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

}
