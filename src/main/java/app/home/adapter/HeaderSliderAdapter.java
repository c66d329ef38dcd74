/*
 * Shows theme slides in an auto image slider. When header ads are enabled, position 0 shows a
 * native ad view instead. Other positions load a thumbnail with Glide, and a tap hands the item to
 * SliderClickListener. Downloads run as a chain: downloadTheme works out which of the sound, big
 * thumbnail and bundle files are missing, then downloadSong, downloadImage and downloadBundle each
 * start the next missing one. Progress builds up in the shared baseProgress and overallProgress
 * fields and is pushed to a DownloadProgressDialog. The open methods decrypt and unzip a theme,
 * collect its audio and .unity3d paths into a '?'-joined string on the application singleton, then
 * start ImageSelectionActivity and finish the host activity.
 */
package app.home.adapter;

import android.app.Activity;
import android.content.Context;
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

import app.model.SliderItem;
import app.ads.PrefManager;
import app.ads.nativeview.AdEventListener;
import app.ads.nativeview.HeaderNativeAdHolder;
import app.dialogs.DownloadProgressDialog;
import app.media.AppFileManager;
import app.media.AppLog;
import app.media.OfflineAssetStore;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.lanmefen.international.view.DonutProgress;
import com.r15.provideomaker.R;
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

public class HeaderSliderAdapter extends com.smarteist.autoimageslider.SliderViewAdapter<HeaderSliderAdapter.SliderViewHolder> {

    /**
     * Held by reference, so onDownloadComplete's setDownloaded changes the caller's SliderItem
     * objects too, and getCount follows any change to the list's size.
     */
    public ArrayList<SliderItem> sliderItems;
    /**
     * Download methods cast this to HomeActivity and the open methods cast it to Activity, so it
     * must be an Activity for those paths to work.
     */
    public Context context;
    /**
     * Replaced by every downloadTheme or downloadZip call, so progress updates and dismissal only
     * reach the most recently created dialog.
     */
    public DownloadProgressDialog downloadDialog;
    /**
     * baseProgress is the percent already earned by finished files in a download chain;
     * overallProgress is the value sent to the dialog. Every download started through this adapter
     * shares both fields.
     */
    public long baseProgress = 0, overallProgress = 0;
    public AppFileManager storage;
    /**
     * Latest view taken from the shared ad holder; it is re-read on each bind and each ad load.
     */
    public View nativeAdView;
    /**
     * Holder last bound at position 0. onAdLoaded puts a late-arriving ad into this holder, so it
     * stays null until position 0 has been bound once.
     */
    public SliderViewHolder lastViewHolder;

    /**
     * Java runs field initializers before the constructor body, so nativeAdListener is already set
     * when it is handed to the HeaderNativeAdHolder below.
     */
    public HeaderSliderAdapter(Context context, ArrayList<SliderItem> sliderItems) {
        this.context = context;
        this.sliderItems = sliderItems;
        storage = new AppFileManager();

        // Must match the condition in onBindViewHolder, which calls adSettingsHelper.getView()
        // under the same test and relies on the holder created here.
        if (!MyApplication.getInstance().headerSliderMediation.equalsIgnoreCase("off") && !PrefManager.create(this.context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            int mediation = 0;
            try {
                // If the stored value is not a number, the exception is logged and mediation stays
                // 0.
                mediation = Integer.parseInt(PrefManager.create(context).getString("tag_mbit_header_slider_mediation", "0"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLog.logDebug("NativeAdTag", "MyApter Call : " + MyApplication.getInstance().admobHeaderNativeId);
            MyApplication.getInstance().adSettingsHelper = new HeaderNativeAdHolder(context, mediation, MyApplication.getInstance().admobHeaderNativeId, context.getString(R.string.fb_native_ad_id_for_header_slider), nativeAdListener);
        }
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent) {
        // With a null root, LayoutInflater ignores the layout params of the XML root, so the
        // slider's container sizes the page.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_item, null);
        return new SliderViewHolder(view);
    }

    @Override
    public int getCount() {
        // Includes position 0 even while the ad replaces it, so the item at index 0 is never shown
        // while ads are on.
        return sliderItems.size();
    }

    @Override
    public void onBindViewHolder(SliderViewHolder holder, int position) {
        // Position 0 becomes the ad slot only when mediation is not "off" and the
        // "tag_beely_sub_active" preference is not "1"; otherwise it binds like any item.
        if (position == 0 && !MyApplication.getInstance().headerSliderMediation.equalsIgnoreCase("off") && !PrefManager.create(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            AppLog.logDebug("SliderAdpter", "AdType : " + position);
            lastViewHolder = holder;
            nativeAdView = MyApplication.getInstance().adSettingsHelper.getView();
            holder.mainContainer.setVisibility(View.VISIBLE);
            holder.secondaryContainer.setVisibility(View.GONE);
            // An Android view can have only one parent and addView throws if it already has one,
            // so the shared ad view is detached from whichever page held it before.
            if (nativeAdView.getParent() != null) {
                ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
            }
            // Clears any ad a recycled holder still carries, so the container holds exactly one
            // child.
            holder.mainContainer.removeAllViews();
            holder.mainContainer.addView(nativeAdView);
        } else {
            // Non-ad pages hide the ad container and show the image container, undoing the ad
            // branch's settings on a reused holder.
            holder.mainContainer.setVisibility(View.GONE);
            holder.secondaryContainer.setVisibility(View.VISIBLE);
            SliderItem item = sliderItems.get(position);
            AppLog.logDebug("SliderAdpter", "Data Type : " + item.getItemType());
            // The placeholder shows until the thumbnail arrives; dontAnimate stops a fade when
            // pages are rebound.
            com.bumptech.glide.Glide.with(context).load(item.getThumbnailUrl()).dontAnimate().apply(new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.ic_launcher_background)).into(holder.sliderImage);

            holder.downloadThumb.setVisibility(View.GONE);
            // A new listener is attached on each bind, carrying this adapter, the item, the holder
            // and the position that later download and completion calls use.
            holder.itemView.setOnClickListener(new SliderClickListener(this, item, holder, position));
        }
    }

    /**
     * Handles ads that finish loading after position 0 was bound by moving the fresh view into
     * lastViewHolder. Any exception, including the case where no holder has been bound yet, is
     * logged and swallowed.
     */
    public AdEventListener nativeAdListener = new AdEventListener() {
        @Override
        public void onAdLoaded(String adId) {
            try {
                nativeAdView = MyApplication.getInstance().adSettingsHelper.getView();
                // The holder may have no ad ready yet; returning leaves the page as it is.
                if (nativeAdView == null) {
                    return;
                }
                lastViewHolder.mainContainer.setVisibility(View.VISIBLE);
                lastViewHolder.secondaryContainer.setVisibility(View.GONE);

                if (nativeAdView.getParent() != null) {
                    ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
                }

                lastViewHolder.mainContainer.removeAllViews();
                lastViewHolder.mainContainer.addView(nativeAdView);

                AppLog.logDebug("HeaderSlider", "nativeAdLoadedSuccessfully : " + adId);
                MyApplication.getInstance().logAnalyticsEvent("header_slider_native_load", new Bundle());
            } catch (Exception e) {
                AppLog.logDebug("HeaderSlider", "Error : " + e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onAdFailed(String error) {
            AppLog.logDebug("HeaderSlider", "nativeAdFailedToLoad : " + error);
            try {
                MyApplication.getInstance().logAnalyticsEvent("header_slider_native_failed", new Bundle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdClosed() {
            AppLog.logDebug("HeaderSlider", "nativeAdClick : ");
        }

        @Override
        public void onAdEvent(String error) {
            AppLog.logDebug("HeaderSlider", "nativeAdClickError : " + error);
            Bundle bq = new Bundle();
            bq.putString("native_error", error);
        }
    };

    /**
     * Shows the progress dialog, then downloads only the files missing on disk, one after another.
     * Example: the sound and bundle are missing but the thumbnail exists, so count is 2 and share
     * is 50. downloadSong reports 0–50 and sets baseProgress to 50. The image exists, so
     * downloadBundle reports 50 plus 0–50, ending at 100.
     */
    public void downloadTheme(SliderItem item, SliderViewHolder holder, int position) {
        AppLog.logError("downloadTheme", "downloadTheme call");
        overallProgress = 0;
        downloadDialog = new DownloadProgressDialog();
        holder.downloadThumb.setVisibility(View.GONE);
        holder.donutProgress.setVisibility(View.GONE);
        holder.donutProgress.setProgress(0);
        // ClassCastException here if the adapter was built with any context other than
        // HomeActivity.
        downloadDialog.show(((HomeActivity) context).getSupportFragmentManager(), "DownloadDialog");
        if (item != null) {
            baseProgress = 0;
            // Each missing file gets an equal share of the overall progress
            int count = new File(item.getSoundLocalPath()).exists() ? 0 : 1;
            count += new File(item.getBigThumbnailLocalPath()).exists() ? 0 : 1;
            count += new File(item.getLocalPath()).exists() ? 0 : 1;
            // The default of 100 is kept when count is 0. With three missing files each gets 33,
            // so the bar tops out at 99.
            int share = 100;
            switch (count) {
                case 1:
                    share = 100;
                    break;
                case 2:
                    share = 50;
                    break;
                case 3:
                    share = 33;
                    break;
            }


            // Fixed order sound, then thumbnail, then bundle. With nothing missing, the final else
            // still runs downloadBundle.
            if (!new File(item.getSoundLocalPath()).exists()) {
                downloadSong(share, item, holder, position);
            } else if (!new File(item.getBigThumbnailLocalPath()).exists()) {
                downloadImage(share, item, holder, position);
            } else {
                downloadBundle(share, item, holder, position);
            }
        }
    }

    /**
     * Downloads one file from getBundleUrl, so its progress maps straight to 0–100 with no share
     * or base offset.
     */
    public final void downloadZip(SliderItem item, SliderViewHolder holder, int position) {
        overallProgress = 0;
        downloadDialog = new DownloadProgressDialog();
        holder.downloadThumb.setVisibility(View.GONE);
        holder.donutProgress.setVisibility(View.GONE);
        holder.donutProgress.setProgress(0);
        downloadDialog.show(((HomeActivity) context).getSupportFragmentManager(), "DownloadDialog");
        AppLog.logError("downloadZip", "downloadZip call");

        // Saves into the theme song directory under the file name taken from getLocalPath.
        com.downloader.request.DownloadRequest mTask = com.downloader.PRDownloader.download(item.getBundleUrl(), new AppFileManager().getThemeSongDir(), MyApplication.getFileName(item.getLocalPath())).build();
        mTask.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
            }
        });
        mTask.setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {
            }
        });

        mTask.setOnCancelListener(new com.downloader.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });

        mTask.setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(com.downloader.Progress progress) {
                // Example: 512 of 2048 bytes gives 51200 / 2048 = 25. An unknown total (0 or less)
                // reports 0 and avoids dividing by zero.
                long mul = progress.currentBytes * 100;
                long song = progress.totalBytes > 0 ? mul / progress.totalBytes : 0;
                baseProgress = song;
                AppLog.logError("Progress", "song : " + song);
                overallProgress = song;
                updateProgressView(holder, song);
            }
        });

        mTask.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                AppLog.logError("OnProgressListener", "Complete");
                // Qualified because the listener declares its own onDownloadComplete; an
                // unqualified call would recurse into itself.
                HeaderSliderAdapter.this.onDownloadComplete(holder, position);
            }

            @Override
            public void onError(com.downloader.Error downloadError) {
                AppLog.logError("OnProgressListener", "Error");
                // On failure the dialog closes and the item is not marked downloaded, so a later
                // tap starts over.
                dismissDownloadDialog(holder);
            }
        });
    }

    /**
     * If the zip is absent, decrypts the local file into it and then unzips. If the zip exists but
     * the extract directory does not, it only unzips. An existing extract directory is reused as
     * it is.
     */
    public final void extractAndOpenTheme(SliderItem item) {
        File file = new File(item.getZipPath());
        AppLog.logDebug("TagZip", "ZipCatch->" + file.getAbsolutePath());
        AppLog.logDebug("TagZip", "ZipCatch1->" + new File(item.getBundleUrl()).getAbsolutePath());
        AppLog.logDebug("TagZip", "ZipCatch2->" + new File(item.getExtractPath()).getAbsolutePath());

        if (!file.exists()) {
            AppLog.logDebug("TagFile", "If");
            AppFileManager.decryptToFile(context, new File(item.getLocalPath()), new File(item.getZipPath()));
            try {
                AppFileManager.unzip(new File(item.getZipPath()), new File(item.getExtractPath()));
            } catch (IOException e) {
                e.printStackTrace();
                // Deleting the zip after a failed unzip sends the next attempt back through
                // decryption instead of reusing a bad archive.
                file.delete();
                return;
            }
        } else {
            AppLog.logDebug("TagFile", "Else");
            File unZipDir = new File(item.getExtractPath());
            AppLog.logDebug("TagZip", "unZipDir->" + unZipDir.getAbsolutePath());
            if (!unZipDir.exists()) {
                AppLog.logDebug("TagFile", "unZipDir.exists()");
                try {
                    AppLog.logDebug("TagFile", "Zip Path->" + item.getZipPath());
                    AppLog.logDebug("TagFile", "Target Path->" + new File(item.getExtractPath()));
                    AppFileManager.unzip(new File(item.getZipPath()), new File(item.getExtractPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

        String musicFile = "";
        String finalString = "";
        // Scans the theme-named folder inside the extract directory. If it is missing, listFiles
        // returns null and both paths stay empty. With several matches, the last one in listFiles
        // order (not defined by Java) wins.
        File[] sourceFiles = new File(item.getExtractPath() + File.separator + item.getThemeName()).listFiles();
        AppLog.logDebug("TagUnZIPPath", "-->" + item.getExtractPath() + File.separator + item.getThemeName());
        if (sourceFiles != null) {
            for (File fileEntry : sourceFiles) {
                if (fileEntry.getName().endsWith(".mp3") || fileEntry.getName().endsWith(".wav")) {
                    musicFile = fileEntry.getAbsolutePath();
                }
                if (fileEntry.getName().endsWith(".unity3d")) {
                    finalString = fileEntry.getAbsolutePath();
                }
            }

            AppLog.logError("finalString", musicFile + "?" + finalString);
        }

        AppLog.logDebug("TagUnity", "Path->" + finalString);
        String filename = fileBaseName(finalString);
        // Format is bundle path?base name?audio path?1. For example, ".../x/love.unity3d" gives
        // the base name "love".
        MyApplication.getInstance().musicPath = finalString + "?" + filename + "?" + musicFile + "?1";


        // Expected JSON shape is {"portrait":{"height":…,"width":…}}. Missing keys or invalid JSON
        // leave the 720×720 default.
        String gridDims = item.getThemeInfo();

        int h = 720;
        int w = 720;

        try {
            JSONObject portrait = new JSONObject(gridDims).getJSONObject("portrait");
            h = portrait.getInt("height");
            w = portrait.getInt("width");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppLog.logError("GridHeight", h + ":::::" + w);
        MyApplication.getInstance().mediaType = "h";
        // With no Unity activity yet, this starts MainUnityPlayerActivity on a fresh task,
        // finishes the host and returns. The export size and image count below are then not set.
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            try {
                Intent intent = new Intent(context.getApplicationContext(), MainUnityPlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((Activity) context).finish();
                return;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        MyApplication.getInstance().unityPlayerActivity.exportHeight = h;
        MyApplication.getInstance().unityPlayerActivity.exportWidth = w;
        MyApplication.getInstance().unityPlayerActivity.defaultImageCount = item.getThemeCounter();
        MyApplication.isSongListLoaded = true;
        // The extra keys, including the "hight" spelling, must match exactly what
        // ImageSelectionActivity reads.
        context.startActivity(new Intent(context, ImageSelectionActivity.class).putExtra("NoOfImages", item.getThemeCounter()).putExtra("hight", h).putExtra("width", w));
        ((Activity) context).finish();
    }

    /**
     * Prepares files the same way as extractAndOpenTheme. It then sends the bundle straight to the
     * running Unity player instead of starting its activity: with empty particleDetails it loads
     * the theme using the four-part path, otherwise it switches theme using only bundle?base name.
     */
    public final void loadThemeFromStorage(SliderItem item) {
        File file = new File(item.getZipPath());
        AppLog.logDebug("TagZip", "ZipCatch->" + file.getAbsolutePath());
        AppLog.logDebug("TagZip", "ZipCatch1->" + new File(item.getLocalPath()).getAbsolutePath());
        AppLog.logDebug("TagZip", "ZipCatch2->" + new File(item.getExtractPath()).getAbsolutePath());
        if (!file.exists()) {
            AppFileManager.decryptToFile(context, new File(item.getLocalPath()), new File(item.getZipPath()));
            try {
                AppFileManager.unzip(new File(item.getZipPath()), new File(item.getExtractPath()));
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                return;
            }
        } else {
            File unZipDir = new File(item.getExtractPath());
            AppLog.logDebug("TagZip", "unZipDir->" + unZipDir.getAbsolutePath());
            if (!unZipDir.exists()) {
                try {
                    AppFileManager.unzip(new File(item.getZipPath()), new File(item.getExtractPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

        String musicFile = "";
        String finalString = "";
        File[] sourceFiles = new File(item.getExtractPath() + File.separator + item.getThemeName()).listFiles();
        if (sourceFiles != null) {
            for (File fileEntry : sourceFiles) {
                if (fileEntry.getName().endsWith(".mp3") || fileEntry.getName().endsWith(".wav")) {
                    musicFile = fileEntry.getAbsolutePath();
                }
                if (fileEntry.getName().endsWith(".unity3d")) {
                    finalString = fileEntry.getAbsolutePath();
                }
            }

            AppLog.logError("finalString", musicFile + "?" + finalString);
        }

        String filename = fileBaseName(finalString);
        // The audio path is stored in videoPath as well as inside musicPath.
        MyApplication.getInstance().videoPath = musicFile;
        if (MyApplication.getInstance().particleDetails.equals("")) {
            MyApplication.getInstance().musicPath = finalString + "?" + filename + "?" + musicFile + "?1";
            // Unity's UnitySendMessage takes the target game object, the method name and one
            // string argument.
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().musicPath);
        } else {
            MyApplication.getInstance().musicPath = finalString + "?" + filename;
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeTheme", MyApplication.getInstance().musicPath);
        }
        MyApplication.isSongListLoaded = true;
        MyApplication.getInstance().mediaType = "h";
        // Passes a fixed "50" as the image count, unlike extractAndOpenTheme, which uses the
        // theme's own counter.
        context.startActivity(new Intent(context, ImageSelectionActivity.class).putExtra("NoOfImages", "50"));
        ((Activity) context).finish();
        notifyDataSetChanged();
    }

    /**
     * Caches the page's views. mainContainer hosts the ad and secondaryContainer hosts the
     * thumbnail and the download indicators.
     */
    public class SliderViewHolder extends com.smarteist.autoimageslider.SliderViewAdapter.ViewHolder {
        public FrameLayout secondaryContainer;
        public FrameLayout mainContainer;
        public ImageView sliderImage, downloadThumb;
        public DonutProgress donutProgress;
        /**
         * Kept so onBindViewHolder can attach the tap listener to the whole page.
         */
        public View itemView;

        public SliderViewHolder(View itemView) {
            super(itemView);
            secondaryContainer = itemView.findViewById(R.id.flSecondContainer);
            mainContainer = itemView.findViewById(R.id.flMainContainer);
            sliderImage = itemView.findViewById(R.id.iv_auto_image_slider);
            downloadThumb = itemView.findViewById(R.id.ivDownlodThumb);
            donutProgress = itemView.findViewById(R.id.donut_progress);
            this.itemView = itemView;
        }

    }

    /**
     * First link of the chain: the file name comes from the sound URL and progress runs from 0 to
     * share.
     */
    public final void downloadSong(int share, SliderItem item, SliderViewHolder holder, int position) {
        AppLog.logError("Downloadname", "SoundName : " + item.getSoundUrl());
        com.downloader.request.DownloadRequest mTask = com.downloader.PRDownloader.download(item.getSoundUrl(), storage.getThemeSongDir(), MyApplication.getFileName(item.getSoundUrl())).build();
        mTask.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
            }
        });
        mTask.setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {
            }
        });

        mTask.setOnCancelListener(new com.downloader.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });

        mTask.setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(com.downloader.Progress progress) {
                long mul = progress.currentBytes * share;
                long song = progress.totalBytes > 0 ? mul / progress.totalBytes : 0;
                // Set on every tick and then overwritten with the exact share on completion, so
                // rounding from the last tick is dropped.
                baseProgress = song;
                AppLog.logError("Progress", "song : " + song);
                overallProgress = song;
                updateProgressView(holder, song);
            }
        });

        mTask.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Assigned rather than added because the song is always the first link, so nothing
                // earlier has counted yet.
                baseProgress = share;
                AppLog.logError("OnProgressListener", "Complete");
                // Continues with whichever later file is still missing, or finishes if both exist.
                if (!new File(item.getBigThumbnailLocalPath()).exists()) {
                    downloadImage(share, item, holder, position);
                } else if (!new File(item.getLocalPath()).exists()) {
                    downloadBundle(share, item, holder, position);
                } else {
                    HeaderSliderAdapter.this.onDownloadComplete(holder, position);
                }
            }

            @Override
            public void onError(com.downloader.Error downloadError) {
                AppLog.logError("OnProgressListener", "Error :" + downloadError.getServerErrorMessage());
                dismissDownloadDialog(holder);
            }
        });
    }

    /**
     * Progress is baseProgress plus this file's fraction of share. Example: with share 33,
     * baseProgress 33 and half the bytes in, it shows 33 + 16 = 49.
     */
    public final void downloadImage(int share, SliderItem item, SliderViewHolder holder, int position) {
        AppLog.logError("Downloadname", "ImageName : " + item.getBigThumbnailUrl());
        com.downloader.request.DownloadRequest mTask = com.downloader.PRDownloader.download(item.getBigThumbnailUrl(), storage.getThemeSongDir(), MyApplication.getFileName(item.getBigThumbnailUrl())).build();
        mTask.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
            }
        });
        mTask.setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {
            }
        });

        mTask.setOnCancelListener(new com.downloader.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });

        mTask.setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(com.downloader.Progress progress) {
                long mul = progress.currentBytes * share;
                long image = progress.totalBytes > 0 ? mul / progress.totalBytes : 0;
                long temp = baseProgress + image;
                AppLog.logError("Progress", "image : " + temp);
                overallProgress = temp;
                updateProgressView(holder, temp);
            }
        });

        mTask.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Added rather than assigned because a song may already have earned its share
                // before this step.
                baseProgress = baseProgress + share;
                AppLog.logError("OnProgressListener", "Complete");
                if (!new File(item.getLocalPath()).exists()) {
                    downloadBundle(share, item, holder, position);
                } else {
                    HeaderSliderAdapter.this.onDownloadComplete(holder, position);
                }
            }

            @Override
            public void onError(com.downloader.Error downloadError) {
                AppLog.logError("OnProgressListener", "Error");
                dismissDownloadDialog(holder);
            }
        });
    }

    /**
     * Last link of the chain: saved to the particles directory as getGameObjectName() plus
     * ".mbit", and completion ends the chain directly.
     */
    public final void downloadBundle(int share, SliderItem item, SliderViewHolder holder, int position) {
        String name = item.getBundleUrl();
        AppLog.logError("Downloadname", "BundleName : " + name);
        com.downloader.request.DownloadRequest mTask = com.downloader.PRDownloader.download(name, OfflineAssetStore.getParticlesDir(), item.getGameObjectName() + ".mbit").build();
        mTask.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
            }
        });
        mTask.setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {
            }
        });

        mTask.setOnCancelListener(new com.downloader.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });

        mTask.setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(com.downloader.Progress progress) {
                long mul = progress.currentBytes * share;
                long bundle = progress.totalBytes > 0 ? mul / progress.totalBytes : 0;
                long temp = baseProgress + bundle;
                AppLog.logError("Progress", "bundle : " + temp);
                overallProgress = temp;
                updateProgressView(holder, temp);
            }
        });

        mTask.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {

                HeaderSliderAdapter.this.onDownloadComplete(holder, position);
            }

            @Override
            public void onError(com.downloader.Error downloadError) {
                dismissDownloadDialog(holder);
            }
        });
    }

    /**
     * "/a/b/love.unity3d" gives "love" and "" gives "". Any other input must contain a '.', or
     * substring(0, -1) throws.
     */
    public final String fileBaseName(String filePath) {

        String base = "";
        if (!filePath.equals("")) {
            base = filePath.substring(filePath.lastIndexOf("/") + 1);
            base = base.substring(0, base.lastIndexOf("."));
        }
        return base;
    }

    /**
     * The donut is set but stays hidden; the dialog gets overallProgress rather than the argument,
     * and both are equal in every call here.
     */
    public final void updateProgressView(SliderViewHolder holder, long progress) {
        holder.downloadThumb.setVisibility(View.GONE);
        holder.donutProgress.setVisibility(View.GONE);
        holder.donutProgress.setProgress((int) progress);
        try {
            if (downloadDialog != null)
                downloadDialog.updateProgress((int) overallProgress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used on download errors. Exceptions from dismiss, for example after the activity has saved
     * its state, are logged rather than thrown.
     */
    public final void dismissDownloadDialog(SliderViewHolder holder) {
        AppLog.logDebug("Slider", "onNotify");
        holder.donutProgress.setVisibility(View.GONE);
        holder.downloadThumb.setVisibility(View.GONE);
        try {
            if (downloadDialog != null)
                downloadDialog.dismiss();
        } catch (Exception e) {
            AppLog.logDebug("Slider", "onNotify Error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Marks the item downloaded by position and closes the dialog, but does not open the theme.
     */
    public final void onDownloadComplete(SliderViewHolder holder, int position) {
        holder.donutProgress.setVisibility(View.GONE);
        holder.downloadThumb.setVisibility(View.GONE);
        sliderItems.get(position).setDownloaded(true);
        try {
            if (downloadDialog != null)
                downloadDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hashes each signing certificate with SHA and Base64-encodes it with flags 0, which adds a
     * trailing newline. Only the last certificate's value is returned. Any exception gives null.
     */
    public String getSignatureKey(Context context) {
        String sig = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                sig = new String(Base64.encode(md.digest(), 0));
            }
            AppLog.logDebug("HasKey", "key computed");

            return sig;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    // The cipher key is the Base64 SHA hash of the app's signing certificate
    public final void blowfishCrypt(int cipherMode, File inFile, File outFile, Context context) throws Exception {
        // The key bytes are the encoded text of that hash, so a different signing certificate
        // gives a different key. A null from getSignatureKey throws here and the exception passes
        // to the caller.
        SecretKeySpec key = new SecretKeySpec(getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(cipherMode, key);

        FileInputStream inputStream = new FileInputStream(inFile);
        FileOutputStream outputStream = null;
        try {
            // The whole input is held in one array sized to the file length and processed with a
            // single doFinal, so memory use grows with file size.
            byte[] inputBytes = new byte[(int) inFile.length()];
            inputStream.read(inputBytes);

            byte[] outputBytes = cipher.doFinal(inputBytes);

            // The output stream opens only after doFinal succeeds, so a failed decryption never
            // creates or overwrites outFile.
            outputStream = new FileOutputStream(outFile);
            outputStream.write(outputBytes);
        } finally {
            inputStream.close();
            if (outputStream != null)
                outputStream.close();
        }

    }

    /**
     * Logs the outcome and rethrows, so callers still see the failure.
     */
    public final void decryptFile(File inFile, File outFile, Context context) throws Exception {
        try {
            blowfishCrypt(Cipher.DECRYPT_MODE, inFile, outFile, context);
            AppLog.logDebug("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            AppLog.logDebug("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
            throw e;
        }
    }
}
