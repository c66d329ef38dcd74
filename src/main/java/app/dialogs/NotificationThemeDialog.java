/*
 * Shows one theme, described by a JSON string from the fragment arguments, in a bottom sheet that
 * downloads its files and then opens it for editing. onCreateView reads the string, binds the
 * views, parses it into themeModel through init, and then wires the clicks in addListener, in that
 * order. A theme that is not downloaded fetches one bundle; for App_Version 2 it instead chains
 * sound, big thumbnail and particle bundle downloads that share one progress bar through
 * completedProgress. A downloaded theme is decrypted and unpacked, and its paths go into app-wide
 * MyApplication fields. Control then passes to ImageSelectionActivity or the Unity editor, and the
 * host activity finishes.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.content.json.ThemeJsonParser;
import app.media.AppFileManager;
import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.model.ThemeModel;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.view.DonutProgress;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationThemeDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    /**
     * Raw theme JSON, copied from the "details" argument in onCreateView and read by
     * parseThemeDetails. It stays empty when no arguments were set, which makes parsing fail and
     * the dialog dismiss.
     */
    public String details = "";
    public View rootView;
    /**
     * Host set in onAttach. It is the Context for decryption, toasts and Glide, and it is finished
     * after a theme is opened.
     */
    public HomeActivity activity;
    public TextView categoryName;
    public DonutProgress progressView;
    public Button noThanksButton, createNowButton;
    public ImageView downloadIcon, thumbnail;
    /**
     * Built by parseThemeDetails. It is null when the JSON could not be parsed, and init then
     * dismisses the dialog.
     */
    public ThemeModel themeModel;
    /**
     * Created in init. It gives the directory that downloadSound and downloadBigThumbnail save
     * into.
     */
    public AppFileManager fileManager;
    /**
     * Points out of 100 on the progress bar already filled by finished steps of the App_Version 2
     * download chain. The next step adds its own partial progress on top of this value.
     */
    public long completedProgress = 0;

    /**
     * No-argument constructor the fragment framework needs to recreate the dialog; callers use
     * newInstance instead.
     */
    public NotificationThemeDialog(){}

    /**
     * Passes the JSON through the argument Bundle rather than a field, so it is still there when
     * the framework recreates the fragment.
     */
    public static NotificationThemeDialog newInstance(String details){
        NotificationThemeDialog notificationDialog = new NotificationThemeDialog();
        Bundle bundle = new Bundle();
        bundle.putString("details", details);
        notificationDialog.setArguments(bundle);
        return notificationDialog;
    }

    /**
     * Binds the layout's views to fields. It must run after rootView is inflated and before init
     * or addListener, which use these fields.
     */
    public final void initViews(){
        categoryName = rootView.findViewById(R.id.tvCatName);
        thumbnail = rootView.findViewById(R.id.ivThumb);
        RelativeLayout themeView = rootView.findViewById(R.id.rvThumb);
        downloadIcon = rootView.findViewById(R.id.ivDownload);
        progressView = rootView.findViewById(R.id.donut_progress);
        noThanksButton = rootView.findViewById(R.id.btnNoThanks);
        createNowButton = rootView.findViewById(R.id.btnCreateNow);
    }

    /**
     * Runs cryptFile in decrypt mode and logs the result. Any failure is rethrown so the caller
     * can show an error and stop.
     */
    public final void decryptFile(File input, File output, Context context) throws Exception {
        try {
            cryptFile(Cipher.DECRYPT_MODE, input, output, context);
            AppLog.logDebug("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            AppLog.logDebug("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Blowfish-encrypts or decrypts a whole file in memory, using the key from getSignatureKey.
     * That key is the Base64 text of a SHA-1 digest: 28 characters plus the trailing newline of
     * flag 0, so 29 key bytes, which is within Blowfish's key range.
     */
    public final void cryptFile(int cipherMode, File input, File output, Context context) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(getSignatureKey(context).getBytes(), "Blowfish");
        // "Blowfish" with no mode or padding uses the provider's default mode and padding. The
        // side that encrypted the file must have used the same defaults for doFinal to succeed.
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(cipherMode, secretKey);

        // The buffer is sized from the file length with an int cast, so the whole file has to fit
        // in one array.
        byte[] inputBytes = new byte[(int) input.length()];
        try (FileInputStream inputStream = new FileInputStream(input)) {
            inputStream.read(inputBytes);
        }

        // doFinal processes the whole buffer at once and throws on a wrong key or bad padding.
        // That happens before the output stream is opened, so on failure the output file is not
        // created or changed.
        byte[] outputBytes = cipher.doFinal(inputBytes);

        // Opening the stream truncates any existing output file, so a repeated run overwrites the
        // previous decrypted copy.
        try (FileOutputStream outputStream = new FileOutputStream(output)) {
            outputStream.write(outputBytes);
        }
    }

    /**
     * First step of the App_Version 2 chain. It fetches the sound into the theme song directory
     * under the name MyApplication.getFileName gives for its URL, and reports progress on a scale
     * of 0 to totelProgress.
     */
    public final void downloadSound(final int totelProgress) {
        com.downloader.request.DownloadRequest soundRequest = com.downloader.PRDownloader.download(themeModel.getSoundUrl(),
                fileManager.getThemeSongDir(),
                MyApplication.getFileName(themeModel.getSoundUrl())
        ).build();
        soundRequest.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
            }
        }).setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {
            }
        })
                .setOnCancelListener(new com.downloader.OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new com.downloader.OnProgressListener() {
                    @Override
                    public void onProgress(com.downloader.Progress progress) {
                        // Scales this file's bytes to its share. With a share of 33 and 600 of
                        // 1,800 bytes done, 600*33/1800 = 11. A total of zero or less shows 0.
                        // Multiplying before dividing keeps small ratios from rounding to zero.
                        long song_progress = progress.totalBytes > 0 ? (progress.currentBytes * totelProgress) / progress.totalBytes : 0;
                        // Sound is the first step and startDownload has just reset
                        // completedProgress to 0, so there is no earlier share to add and the
                        // value replaces it outright.
                        completedProgress = song_progress;
                        AppLog.logError("Progress","song : "+song_progress);
                        progressView.setProgress((int)song_progress);
                        themeModel.setProgress((int)song_progress);

                    }
                });

        soundRequest.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // The full share is recorded as done, so the next step starts its bar from here;
                // for example, 33 when three files were missing.
                completedProgress = totelProgress;
                AppLog.logError("OnProgressListener","Complete");
                // Picks the next missing file in the fixed order big thumbnail, then particle
                // bundle. When both already exist, the theme is marked downloaded and the button
                // is re-enabled.
                if (!new File(themeModel.getBigThumbnailPath()).exists()) {
                    downloadBigThumbnail(totelProgress);
                } else {
                    if (!new File(themeModel.getBundlePath()).exists()){
                        downloadParticleBundle(totelProgress);
                    }else {
                        createNowButton.setEnabled(true);
                        themeModel.setDownloading(false);
                        themeModel.setDownloaded(true);
                        progressView.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(com.downloader.Error error) {
                // On error the model returns to not downloaded, isGridDownloading is cleared, the
                // download icon comes back and the button is re-enabled so the user can retry.
                AppLog.logError("OnProgressListener","Error");
                MyApplication.isGridDownloading =false;
                themeModel.setDownloading(false);
                themeModel.setDownloaded(false);
                downloadIcon.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                createNowButton.setEnabled(true);
            }
        });
    }
    /**
     * Last step of the chain. It saves the encrypted particle bundle as GameobjectName plus
     * ".mbit" in the particles directory, which is the bundle path parseThemeDetails computed.
     */
    public final void downloadParticleBundle(final int tprogress) {

        com.downloader.request.DownloadRequest soundRequest = com.downloader.PRDownloader.download(themeModel.getBundleUrl(),
                OfflineAssetStore.getParticlesDir(),
                themeModel.getGameObjectName() + ".mbit"
        ).build();
        soundRequest.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {

            }
        }).setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {

            }
        }).setOnCancelListener(new com.downloader.OnCancelListener() {
            @Override
            public void onCancel() {

            }
        }).setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(com.downloader.Progress progress) {
                // Adds this step's scaled bytes to the earlier shares. With two missing files (a
                // share of 50) and the sound finished, half the bundle gives 25 + 50 = 75.
                long bundle_progress = progress.totalBytes > 0 ? (progress.currentBytes * tprogress) / progress.totalBytes : 0;
                bundle_progress+=completedProgress;
                AppLog.logError("Progress","bundle : "+bundle_progress);
                progressView.setProgress((int)bundle_progress);
                themeModel.setProgress((int)bundle_progress);

            }
        });

        // Completion and error set the flags and views the same way the other steps do at their
        // end. completedProgress is not updated because no step follows.
        soundRequest.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                createNowButton.setEnabled(true);
                themeModel.setDownloading(false);
                themeModel.setDownloaded(true);
                progressView.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);

            }

            @Override
            public void onError(com.downloader.Error error) {
                createNowButton.setEnabled(true);
                themeModel.setDownloading(false);
                themeModel.setDownloaded(false);
                downloadIcon.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Entry point for App_Version 2 downloads. It sizes each missing file's share of the bar and
     * starts the chain at the first missing file; each later step decides on its own whether to
     * continue.
     */
    public final void startDownload(){
        // Disabled so Create Now cannot start a second chain while this one runs; every end of the
        // chain, success or error, re-enables it.
        createNowButton.setEnabled(false);
        progressView.setVisibility(View.VISIBLE);
        downloadIcon.setVisibility(View.GONE);
        int totelProgress = 0;
        if (themeModel!=null){
            // Reset so progress left over from an earlier attempt is not added to this one.
            completedProgress = 0;
            if (!new File(themeModel.getSoundPath()).exists()) {
                totelProgress = totelProgress+1;
            }
            if (!new File(themeModel.getBigThumbnailPath()).exists()) {
                totelProgress = totelProgress+1;
            }
            if (!new File(themeModel.getBundlePath()).exists()) {
                totelProgress = totelProgress+1;
            }
            // each missing file gets an equal share of the progress bar
            if (totelProgress==1){
                totelProgress=100;
            }
            else if (totelProgress==2){
                totelProgress=50;
            }
            else if (totelProgress==3){
                // Three files get 33 each, so the bar reaches 99 rather than 100 before it is
                // hidden.
                totelProgress=33;
            }
            else {
                // Zero missing files also lands here with a full share of 100. The branches below
                // then still start downloadParticleBundle.
                totelProgress=100;
            }
            AppLog.logError("totelProgress",totelProgress+"");

            // Starts at the first missing file in the order sound, big thumbnail, bundle; the
            // bundle is reached directly whenever the sound and big thumbnail both exist.
            if (!new File(themeModel.getSoundPath()).exists()){
                downloadSound(totelProgress);
            }
            else {
                if (!new File(themeModel.getBigThumbnailPath()).exists()){
                    downloadBigThumbnail(totelProgress);
                }
                else {
                    downloadParticleBundle(totelProgress);
                }
            }
        }
    }

    /**
     * Single-file download for every App_Version other than 2. It fetches the encrypted bundle
     * from Theme_Bundle, names it after the file part of the bundle path, and tracks plain percent
     * progress.
     */
    public final void downloadTheme(){
        createNowButton.setEnabled(false);

        // Defaults to the theme song directory, the same directory parseThemeDetails built the
        // version 0 and 1 bundle paths from, so the file lands where the existence checks and
        // openGridTheme look.
        String zipDir = new AppFileManager().getThemeSongDir();
        // Version 2 would use the particles directory here, but addListener routes version 2 to
        // startDownload instead.
        if (themeModel.getAppVersion()==2){
            zipDir = OfflineAssetStore.getParticlesDir();
        }
        AppLog.logError("NotiGrid",themeModel.getAppVersion()+" ::: "+zipDir);
        com.downloader.request.DownloadRequest prDownloader = com.downloader.PRDownloader.download(themeModel.getBundleUrl(),
                zipDir,
                MyApplication.getFileName(themeModel.getBundlePath())
        ).build();
        prDownloader.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                // Marks the model as in progress and resets the bar to 0 once the download
                // actually starts or resumes.
                themeModel.setDownloading(true);
                themeModel.setDownloaded(false);
                progressView.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.GONE);
                progressView.setProgress(0);
            }
        }).setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {

            }
        })
                .setOnCancelListener(new com.downloader.OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new com.downloader.OnProgressListener() {
                    @Override
                    public void onProgress(com.downloader.Progress progress) {
                        // Whole percent of bytes received; for example, 3,000 of 12,000 bytes
                        // gives 25. An unknown total of zero or less shows 0.
                        int prProgress = (int) (progress.totalBytes > 0 ? (progress.currentBytes * 100) / progress.totalBytes : 0);
                        AppLog.logError("PrProgress",prProgress+"");
                        AppLog.logError("OnProgressListener","currentBytes :-  "+progress.currentBytes+"  totalBytes :-  "+progress.totalBytes);
                        progressView.setProgress(prProgress);
                        themeModel.setProgress(prProgress);


                    }
                });

        prDownloader.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                AppLog.logError("OnProgressListener","Complete");
                    // Success sets the downloaded flag, which the click handlers test to open the
                    // theme instead of downloading it again.
                    themeModel.setDownloading(false);
                    themeModel.setDownloaded(true);
                    progressView.setVisibility(View.GONE);
                    downloadIcon.setVisibility(View.GONE);
                    createNowButton.setEnabled(true);
            }

            @Override
            public void onError(com.downloader.Error error) {
                // On failure the download icon reappears and Create Now is re-enabled so the user
                // can retry.
                AppLog.logError("OnProgressListener","Error");
                themeModel.setDownloading(false);
                themeModel.setDownloaded(false);
                downloadIcon.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                createNowButton.setEnabled(true);
            }
        });
    }


    /**
     * Middle step of the App_Version 2 chain. It fetches the big thumbnail into the theme song
     * directory and adds its share of progress on top of completedProgress.
     */
    public final void downloadBigThumbnail(final int totelProgress) {
        com.downloader.request.DownloadRequest downloadDeals = com.downloader.PRDownloader.download(themeModel.getBigThumbnailUrl(),
                fileManager.getThemeSongDir(),
                MyApplication.getFileName(themeModel.getBigThumbnailUrl())
        ).build();
        downloadDeals.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
            }
        }).setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {

            }
        })
                .setOnCancelListener(new com.downloader.OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new com.downloader.OnProgressListener() {
                    @Override
                    public void onProgress(com.downloader.Progress progress) {
                        // With a share of 33 and the sound done, 900 of 1,800 image bytes gives
                        // 900*33/1800 = 16 by integer division, plus 33, for 49.
                        long image_progress = (progress.totalBytes > 0 ? (progress.currentBytes * totelProgress) / progress.totalBytes : 0)+completedProgress;
                        AppLog.logError("Progress","image : "+image_progress);
                        progressView.setProgress((int)image_progress);
                        themeModel.setProgress((int)image_progress);

                    }
                });

        downloadDeals.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Adds the share instead of assigning it, because the sound's share may already be
                // counted; with three missing files this moves completedProgress from 33 to 66.
                completedProgress=completedProgress+totelProgress;
                AppLog.logError("OnProgressListener","Complete");
                MyApplication.isGridDownloading =false;
                    // If the bundle already exists the chain ends here and the theme is marked
                    // downloaded.
                    if (!new File(themeModel.getBundlePath()).exists()){
                        downloadParticleBundle(totelProgress);
                    }else {
                        createNowButton.setEnabled(true);
                        themeModel.setDownloading(false);
                        themeModel.setDownloaded(true);
                        progressView.setVisibility(View.GONE);
                        downloadIcon.setVisibility(View.GONE);
                    }
            }

            @Override
            public void onError(com.downloader.Error error) {
                AppLog.logError("OnProgressListener","Error");
                MyApplication.isGridDownloading =false;
                themeModel.setDownloading(false);
                themeModel.setDownloaded(false);
                downloadIcon.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
                createNowButton.setEnabled(true);
            }
        });
    }

    /**
     * Returns the last path segment without its extension; for example, ".../Rain.unity3d" gives
     * "Rain". An empty string returns empty. A non-empty input needs a dot after its last slash,
     * or substring throws.
     */
    public final String getNameWithoutExtension(String uriStr) {
        if (uriStr.equals("")) {
            return "";
        }
        String fileName = uriStr.substring(uriStr.lastIndexOf("/") + 1);
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * Opens a grid theme (App_Version 0). It makes sure the encrypted bundle has been decrypted to
     * a zip and unpacked, then finds the audio and .unity3d files in the theme folder. Those paths
     * are published through MyApplication, and ImageSelectionActivity opens with the export size.
     */
    public final void openGridTheme(ThemeModel model) {
        File zipFile = new File(model.getZipPath());
        // A missing zip means decryption and unzipping both run. If unzipping then fails, the zip
        // is deleted so the next tap decrypts afresh rather than reusing it.
        if (!zipFile.exists()) {
            AppLog.logDebug("TagFile","If");
            File bundleFile = new File(model.getBundlePath());
            AppFileManager.decryptToFile(activity, bundleFile, zipFile);
            try {
                AppFileManager.unzip(new File(model.getZipPath()), new File(model.getUnzipDir()));
            } catch (IOException e) {
                e.printStackTrace();
                zipFile.delete();
                return;
            }
        } else {
            AppLog.logDebug("TagFile","Else");
            // With the zip already present, extraction runs only if the unzip directory is
            // missing. An existing directory is taken as already unpacked, and a failed unzip here
            // keeps the zip.
            File unZipDir = new File(model.getUnzipDir());
            AppLog.logDebug("TagZip","unZipDir->"+unZipDir.getAbsolutePath());
            if (!unZipDir.exists()) {
                AppLog.logDebug("TagFile","unZipDir.exists()");
                try {
                    AppLog.logDebug("TagFile", "Zip Path->" + model.getZipPath());
                    AppLog.logDebug("TagFile", "Target Path->" + new File(model.getUnzipDir()));
                    AppFileManager.unzip(new File(model.getZipPath()), new File(model.getUnzipDir()));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        // The theme's files sit in a folder named after Theme_Name inside the unzip directory.
        // listFiles returns null if that folder is missing, which leaves both paths empty.
        File[] listFiles = new File(model.getUnzipDir() + File.separator + model.getThemeName()).listFiles();
        String imagePath = "";
        String thumbPath = "";
        AppLog.logDebug("TagUnZIPPath","-->"+model.getUnzipDir() + File.separator + model.getThemeName());
        if (listFiles != null) {

            // If several files match, the last one listed wins. imagePath ends up holding the .mp3
            // or .wav file, and thumbPath the .unity3d bundle.
            for (File file : listFiles) {
                if (file.getName().endsWith(".mp3") || file.getName().endsWith(".wav")) {
                    imagePath = file.getAbsolutePath();
                }

                if (file.getName().endsWith(".unity3d")) {
                    thumbPath = file.getAbsolutePath();
                }
            }
            AppLog.logError("finalString", imagePath + "?" + thumbPath);
        }
        AppLog.logDebug("TagUnity","Path->"+thumbPath);
        // The game object name comes from the .unity3d file name; an empty thumbPath gives an
        // empty name.
        String GObjectName = getNameWithoutExtension(thumbPath);


        // Packs four "?"-separated fields: bundle path, object name, audio path and a trailing
        // "0". openSlideshowTheme sends "1" in the same slot.
        MyApplication.getInstance().musicPath = thumbPath + "?" + GObjectName +
                "?" + imagePath + "?0";
        // Theme_Info is read as {"square":{"height":..,"width":..}}. Parsing stops at the first
        // failure and the 720 defaults remain, so a present height with a missing width gives the
        // JSON height and a width of 720.
        String gtid = model.getThemeInfo();
        int height = 720;
        int width = 720;

        try {
            JSONObject mainObject = new JSONObject(gtid);
            JSONObject uniObject = mainObject.getJSONObject("square");
            height = uniObject.getInt("height");
            width = uniObject.getInt("width");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppLog.logError("GridHeight", height + ":::::" + width);
        // App-wide media type, export size and image count are set before the activity switch; the
        // image count and size also travel as Intent extras.
        MyApplication.getInstance().mediaType = "h";
        MyApplication.getInstance().unityPlayerActivity.exportHeight = height;
        MyApplication.getInstance().unityPlayerActivity.exportWidth = width;
        MyApplication.getInstance().unityPlayerActivity.defaultImageCount = model.getImageCount();
        MyApplication.isSongListLoaded = true;
        // The host activity finishes right after image selection starts, which also takes this
        // dialog away.
        activity.startActivity(new Intent(activity, ImageSelectionActivity.class).putExtra("NoOfImages", model.getImageCount()).putExtra("hight", height)
                .putExtra("width", width));
        activity.finish();
    }
    /**
     * Opens a slideshow theme (App_Version 1) with the same decrypt, unzip and file search as
     * openGridTheme. It then hands the bundle to Unity and opens image selection with a fixed
     * image count.
     */
    public final void openSlideshowTheme(ThemeModel model) {
        File zipFile = new File(model.getZipPath());
        // Same recovery rule as openGridTheme: a failed unzip after fresh decryption deletes the
        // zip, while a failure on an existing zip leaves it in place.
        if (!zipFile.exists()) {
            File bundleFile = new File(model.getBundlePath());
            AppFileManager.decryptToFile(activity, bundleFile, zipFile);
            try {
                AppFileManager.unzip(new File(model.getZipPath()), new File(model.getUnzipDir()));
            } catch (IOException e) {
                e.printStackTrace();
                zipFile.delete();
                return;
            }
        } else {
            File unZipDir = new File(model.getUnzipDir());
            AppLog.logDebug("TagZip","unZipDir->"+unZipDir.getAbsolutePath());
            if (!unZipDir.exists()) {
                try {
                    AppFileManager.unzip(new File(model.getZipPath()), new File(model.getUnzipDir()));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

        File[] files = new File(model.getUnzipDir() + File.separator + model.getThemeName()).listFiles();
        String soundPath = "";
        String fileString = "";
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".mp3") || file.getName().endsWith(".wav")) {
                    soundPath = file.getAbsolutePath();
                }

                if (file.getName().endsWith(".unity3d")) {
                    fileString = file.getAbsolutePath();
                }
            }
            AppLog.logError("finalString", soundPath + "?" + fileString);
        }

        String GObjectName = getNameWithoutExtension(fileString);
        // videoPath receives the audio file path found above.
        MyApplication.getInstance().videoPath = soundPath;


        // When particleDetails is empty, Unity gets the full four-part string ending in "1"
        // through LoadThemeFromStorage. Otherwise only the bundle path and object name go through
        // ChangeTheme.
        if (MyApplication.getInstance().particleDetails.equals("")) {
            MyApplication.getInstance().musicPath = fileString + "?" + GObjectName +
                    "?" + soundPath + "?1";
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.
                    getInstance().musicPath);


        } else {
            MyApplication.getInstance().musicPath = fileString + "?" + GObjectName;
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeTheme", MyApplication.
                    getInstance().musicPath);

        }
        MyApplication.isSongListLoaded = true;
        MyApplication.getInstance().mediaType = "h";
        // Unlike the grid path, no export size extras are passed, and the image count goes as the
        // string "50".
        activity.startActivity(new Intent(activity, ImageSelectionActivity.class).putExtra("NoOfImages", "50"));
        activity.finish();
    }

    /**
     * Wires the thumbnail and Create Now to the same open-or-download logic, and No Thanks to
     * closing the dialog. Both handlers read themeModel and dispatch on getAppVersion.
     */
    public final void addListener() {
        thumbnail.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // isDownloaded comes from the file checks in parseThemeDetails and is updated by
                // the download callbacks.
                if (themeModel.isDownloaded()){
                    int type = themeModel.getAppVersion();
                    // Version 0 opens as a grid theme, 1 as a slideshow and 2 as a particle theme;
                    // any other value only shows a toast.
                    if (type==0){
                        openGridTheme(themeModel);
                    }else if (type==1){
                        openSlideshowTheme(themeModel);
                    }else if (type==2){
                        // For particle themes the app-wide particle fields are set first to the
                        // .unity3d path and object name. Then the .mbit bundle is decrypted to
                        // that .unity3d path.
                        MyApplication.getInstance().unityStatus="null";
                        MyApplication.isSongListLoaded = true;
                        MyApplication.getInstance().mediaType = "m";
                        MyApplication.particleBundlePath = themeModel.getUnityBundlePath();
                        MyApplication.particlePrefabName = themeModel.getGameObjectName();

                        File mainParticlFile = new File(themeModel.getBundlePath());
                        File decryptFile = new File(themeModel.getUnityBundlePath());
                        try {
                            // If decryption fails, a toast is shown and the handler returns before
                            // Unity is told anything. The app-wide fields set above keep their new
                            // values.
                            decryptFile(mainParticlFile,decryptFile,activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity,"Unable to open theme",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Sends Unity the JSON built from the big thumbnail, sound path and object
                        // name. Then the Unity activity switches to the editor layout and the host
                        // finishes.
                        UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", MyApplication.buildUnityJson(activity, themeModel.getBigThumbnailPath(),
                                "", "", "", themeModel.getSoundPath(), themeModel.getGameObjectName()));
                        MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                        activity.finish();
                    }else {
                        Toast.makeText(activity,"This Is Not Theme",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // Without a connection nothing downloads and only a toast appears. Otherwise
                    // version 2 needs the three-file chain and every other version the single
                    // bundle.
                    if (ThemeJsonParser.isOnline(activity)){
                        if (themeModel.getAppVersion()==2){
                            startDownload();
                        }else {
                            downloadTheme();
                        }
                    }else {
                        Toast.makeText(activity,activity.getString(R.string.no_internet),Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // Identical to the thumbnail handler; the two must be changed together for both taps to
        // behave alike.
        createNowButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (themeModel.isDownloaded()){
                    int type = themeModel.getAppVersion();
                    if (type==0){
                        openGridTheme(themeModel);
                    }else if (type==1){
                        openSlideshowTheme(themeModel);
                    }else if (type==2){
                        MyApplication.getInstance().unityStatus="null";
                        MyApplication.isSongListLoaded = true;
                        MyApplication.getInstance().mediaType = "m";
                        MyApplication.particleBundlePath = themeModel.getUnityBundlePath();
                        MyApplication.particlePrefabName = themeModel.getGameObjectName();

                        File mainParticlFile = new File(themeModel.getBundlePath());
                        File decryptFile = new File(themeModel.getUnityBundlePath());
                        try {
                            decryptFile(mainParticlFile,decryptFile,activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(activity,"Unable to open theme",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", MyApplication.buildUnityJson(activity, themeModel.getBigThumbnailPath(),
                                "", "", "", themeModel.getSoundPath(), themeModel.getGameObjectName()));
                        MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                        activity.finish();
                    }else {
                        Toast.makeText(activity,"This Is Not Theme",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    if (ThemeJsonParser.isOnline(activity)){
                        if (themeModel.getAppVersion()==2){
                            startDownload();
                        }else {
                            downloadTheme();
                        }
                    }else {
                        Toast.makeText(activity,activity.getString(R.string.no_internet),Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        // No Thanks dismisses the dialog without touching themeModel or any download already
        // started.
        noThanksButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    // The decryption key is derived from the app's signing certificate.
    public String getSignatureKey(Context context) {
        // Each signature's digest is Base64-encoded and the loop keeps the last one, so with a
        // single signing certificate the key is that certificate's digest. Any exception returns
        // null instead of a key.
        PackageInfo packageInfo;
        String key="";
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                // "SHA" names SHA-1 in the standard providers, which gives a 20-byte digest.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, whose output ends in a newline, and that newline stays
                // part of the key string.
                key = new String(Base64.encode(md.digest(), 0));

            }
            AppLog.logDebug("HasKey", "key computed");
            return key;

        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses details into a fresh ThemeModel, working out where each file lives on disk and
     * whether it is already there. A JSONException sets themeModel to null, which init treats as a
     * reason to close. Only JSONException is caught, so other failures, such as a non-numeric
     * App_Version, leave by exception.
     */
    public final void parseThemeDetails(){

        try {
            AppLog.logError("NotificationJson",details);
            AppFileManager appFileManager = new AppFileManager();
            String songDir = new File(appFileManager.getThemeSongDir()).getAbsolutePath();
            String unityDir = appFileManager.getZipGridDir();
            JSONObject object = new JSONObject(details);
            themeModel = new ThemeModel();
            // Every version reads Theme_Name, Thumnail_Small, GameobjectName, App_Version (a
            // numeric string), Theme_Info and Theme_Bundle; a missing key throws JSONException.
            themeModel.setThemeName(object.getString("Theme_Name"));
            themeModel.setThumbnailUrl(object.getString("Thumnail_Small"));
            themeModel.setGameObjectName(object.getString("GameobjectName"));
            themeModel.setAppVersion(Integer.parseInt(object.getString("App_Version")));
            themeModel.setThemeInfo(object.getString("Theme_Info"));
            themeModel.setBundleUrl(object.getString("Theme_Bundle"));
            AppLog.logError("NotiGrid",themeModel.getAppVersion()+"");
            // Version 0 takes its image count from Theme_Counter and keeps the bundle in the song
            // directory under its URL file name. It also plans a zip of the same base name in the
            // grid zip directory, so "abc.enc" gives the zip "abc.zip". The file name needs a dot,
            // or substring throws.
            if (themeModel.getAppVersion()==0){
                themeModel.setImageCount(object.getString("Theme_Counter"));
                String bundlePath = object.getString("Theme_Bundle");
                String bundleFileName = bundlePath.substring(bundlePath.lastIndexOf("/") + 1);
                themeModel.setBundlePath(songDir + File.separator + bundleFileName);
                String bundleName = bundleFileName.substring(0, bundleFileName.lastIndexOf("."));
                themeModel.setUnzipDir(appFileManager.getUnzipGridDir());
                themeModel.setZipPath(unityDir + File.separator + bundleName + ".zip");
                if (!new File(themeModel.getBundlePath()).exists()) {
                    // Downloaded here means only that the encrypted bundle file exists.
                    themeModel.setDownloaded(false);
                }else
                themeModel.setDownloaded(true);
            }else if (themeModel.getAppVersion()==1){
                // Version 1 uses the same layout as version 0 but a fixed image count of "50".
                themeModel.setImageCount("50");
                String bundlePath = object.getString("Theme_Bundle");
                String bundleFileName = bundlePath.substring(bundlePath.lastIndexOf("/") + 1);
                themeModel.setBundlePath(songDir + File.separator + bundleFileName);
                String bundleName = bundleFileName.substring(0, bundleFileName.lastIndexOf("."));
                themeModel.setUnzipDir(appFileManager.getUnzipGridDir());
                themeModel.setZipPath(unityDir + File.separator + bundleName + ".zip");
                if (!new File(themeModel.getBundlePath()).exists()) {
                    themeModel.setDownloaded(false);
                }else
                    themeModel.setDownloaded(true);
            }else {
                // Any other version is treated as a particle theme with a fixed image count of "6"
                // and three files: the .mbit bundle, the sound and the big thumbnail.
                themeModel.setImageCount("6");
                String dir = OfflineAssetStore.getParticlesDir();
                String GName = object.getString("GameobjectName");
                // Rejects a GameobjectName that would resolve outside either target directory, for
                // example through "../" segments. A rejected name becomes a JSONException, so it
                // takes the same null-model path as bad JSON.
                if (!isInsideDir(dir, GName + ".mbit")
                        || !isInsideDir(OfflineAssetStore.getPartDataDir(activity), GName + ".unity3d")) {
                    throw new JSONException("Invalid GameobjectName: " + GName);
                }
                themeModel.setGameObjectName(GName);

                // The decrypted .unity3d copy goes in the part data directory and the encrypted
                // .mbit in the particles directory, matching what downloadParticleBundle writes
                // and the click handler decrypts.
                themeModel.setUnityBundlePath(OfflineAssetStore.getPartDataDir(activity) + File.separator + GName + ".unity3d");
                themeModel.setBundlePath(dir + File.separator + GName + ".mbit");
                themeModel.setBigThumbnailUrl(object.getString("Thumnail_Big"));

                themeModel.setSoundUrl(object.getString("Sound_File"));
                // The sound and big thumbnail paths use the file names MyApplication.getFileName
                // gives for their URLs. downloadSound and downloadBigThumbnail name their files
                // the same way, so the existence checks find them.
                themeModel.setSoundPath(songDir + File.separator + MyApplication.getFileName(object.getString("Sound_File")));
                themeModel.setBigThumbnailPath(songDir + File.separator + MyApplication.getFileName(object.getString("Thumnail_Big")));
                // Downloaded only when all three files exist; any missing one sends a tap into
                // startDownload.
                if (!new File(themeModel.getBundlePath()).exists() || !new File(themeModel.getBigThumbnailPath()).exists() || !new File(themeModel.getSoundPath()).exists()) {
                    themeModel.setDownloaded(false);
                }else
                    themeModel.setDownloaded(true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            themeModel = null;
        }
    }

    /**
     * Resolves both paths with getCanonicalPath, which collapses ".." segments, and accepts the
     * child only if it starts with the base plus a separator. For base D, "../x.mbit" resolves
     * beside D and fails, and the separator stops a sibling such as D2 from passing. An
     * IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            String basePath = new File(dir + File.separator).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            String childPath = new File(dir + File.separator + name).getCanonicalPath();
            return childPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Must run after initViews, because it sets visibility and loads the thumbnail into the bound
     * views. When parsing fails it dismisses and returns before touching them.
     */
    public final void init(){
        AppLog.logError("NotificationJson","init call");
        fileManager = new AppFileManager();
        parseThemeDetails();
        if (themeModel == null) {
            dismiss();
            return;
        }
        AppLog.logError("NotificationJson","model set");
        // The download icon shows only when some file is missing; the progress ring stays hidden
        // until a download begins.
        if (themeModel.isDownloaded()){
            downloadIcon.setVisibility(View.GONE);
        }else {
            downloadIcon.setVisibility(View.VISIBLE);
        }
        progressView.setVisibility(View.GONE);
        // Glide loads the small thumbnail URL into the thumbnail view, with a flat color
        // placeholder until the image arrives.
        com.bumptech.glide.Glide.with(activity).load(themeModel.getThumbnailUrl())
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .placeholder(new ColorDrawable(Color.parseColor("#9ACCCD"))))
                .into(thumbnail);
        categoryName.setText(themeModel.getThemeName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this dialog can only be attached to a HomeActivity; any other host throws
        // ClassCastException here.
        activity = (HomeActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, combined with the app's bottomDialog theme.
        setStyle(0,R.style.bottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters: the arguments are read before init parses them, views are bound before
        // init uses them, and listeners are added last.
        rootView = inflater.inflate(R.layout.notification_dialog, container, false);
        if (getArguments()!=null){
            details = getArguments().getString("details");
            AppLog.logError("NotificationJson",details);
        }
        // Not cancelable, so a tap outside the sheet does not close it; the key listener added in
        // onViewCreated still lets Back dismiss it.
        setCancelable(false);
        initViews();
        init();
        addListener();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(getDialog()!=null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    // Back is consumed and closes the dialog directly, since the non-cancelable
                    // setting would otherwise ignore it.
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                    {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
