/*
 * Shows a bottom-sheet dialog for one theme described by a JSON string, downloads any missing
 * theme files, and then opens the theme. onCreateView reads the JSON from the fragment arguments,
 * parseModel turns it into a NotificationModel of remote URLs and local paths, init fills the
 * title and thumbnail, and addListener wires the buttons. Tapping the thumbnail or the play button
 * either starts a download or, once every needed file exists, decrypts or unpacks the bundle and
 * hands it to Unity or to ImageSelectionActivity before finishing the host activity. A theme of
 * type 2 downloads sound, image and bundle in sequence. Any other type downloads a single bundle.
 * The download callbacks share the model's flags, the progress views and the downloadedBytes
 * running total.
 */
package com.lanmefen.international.dilogview;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.model.NotificationModel;
import com.lanmefen.international.networking.RequestHandler;
import app.media.AppFileManager;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.support.SaveJsonUtils;
import com.lanmefen.international.view.DonutProgress;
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

/**
 * Bottom sheet bound to a HomeActivity host; its views, model and download state live in public
 * fields that are filled in onAttach, onCreateView and the download callbacks.
 */
public class NotificationDialog extends BottomSheetDialogFragment {

    /**
     * Set in onAttach and used as the Context for Glide, Toasts, startActivity and decryption;
     * finish() on it closes the host after a theme is opened.
     */
    public HomeActivity activity;
    public View rootView;
    public TextView titleText;
    public ImageView thumbnail;
    public RelativeLayout container;
    public ImageView statusIcon;
    public DonutProgress progressBar;
    public Button closeButton;
    public Button playButton;
    public AppFileManager fileUtils;

    /**
     * Built by parseModel from details; stays null when the JSON is missing a required key, and
     * init then dismisses the dialog.
     */
    public NotificationModel model;
    /**
     * Raw theme JSON taken from the "details" argument; parseModel reads keys such as Theme_Name,
     * Theme_Bundle and App_Version from it.
     */
    public String details = "";

    /**
     * For a multi-file download this holds percentage points already earned by finished files, not
     * a byte count. Example with three missing files: after the sound it is 33, after the image
     * 66, and the bundle's progress is added on top.
     */
    public long downloadedBytes = 0;
    /**
     * Stores the JSON under the "details" argument key so the framework can restore it when it
     * recreates the fragment; onCreateView reads the same key back.
     */
    public static NotificationDialog newInstance(String details) {
        NotificationDialog dialog = new NotificationDialog();
        Bundle bundle = new Bundle();
        bundle.putString("details" , details);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * The style has to be set here, before the framework builds the dialog, so the rounded
     * material style applies to the sheet.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.My_MaterialDialog_Rounded);
    }

    /**
     * Any host other than HomeActivity makes this cast throw a ClassCastException, so the dialog
     * must only be shown from that activity.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (HomeActivity)context;
    }

    /**
     * Order matters: details must be read before init parses it, bindViews must run before init
     * touches statusIcon, progressBar and thumbnail, and addListener runs last on the bound views.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_fragment_notification, container, false);
        if (getArguments() != null) {
            details = getArguments().getString("details");
            Log.d("NotificationJson" , details);
        }
        // Turns off cancel on outside touch and on back; onViewCreated restores back-key closing
        // through its own key listener.
        setCancelable(false);
        bindViews();
        init();
        addListener();
        return rootView;
    }

    /**
     * Resolves every view from rootView, so it can only run after the layout has been inflated in
     * onCreateView.
     */
    public final void bindViews(){
        titleText = rootView.findViewById(R.id.titleText);
        thumbnail = rootView.findViewById(R.id.thumbnail);
        container = rootView.findViewById(R.id.container);
        statusIcon = rootView.findViewById(R.id.statusIcon);
        progressBar = rootView.findViewById(R.id.progressBar);

        closeButton = rootView.findViewById(R.id.closeButton);
        playButton = rootView.findViewById(R.id.playButton);
    }

    /**
     * Because the dialog is not cancelable, this listener is the only way the back key closes it;
     * returning true consumes the key, and every other key is passed on.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getDialog() != null){
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(final DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK ) {
                        dismiss();
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }



    /**
     * Download path for type 2 themes, which need a sound file, a big image and an encrypted
     * bundle. Each missing file gets an equal share of the 100-point bar, and the chain starts at
     * the first missing file in the order sound, image, bundle. Each completion callback then
     * checks and starts the next one.
     */
    public final void resumeDownload(){
        // The play button stays disabled until a completion or error callback re-enables it, which
        // stops a second chain from starting mid-download.
        playButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        statusIcon.setVisibility(View.GONE);
        if (model != null){
            // The running total resets so progress from an earlier, failed attempt is not added to
            // this one.
            downloadedBytes = 0;
            // totelIndex counts the missing files, from 0 to 3.
            int totelIndex = 0;

            if (!new File(model.getSoundPath()).exists()){
                totelIndex++;
            }

            if(!new File(model.getImagePath()).exists()){
                totelIndex++;
            }

            if(!new File(model.getBundlePath()).exists()){
                totelIndex++;
            }

            // Share per file. With 3 missing each gets 33, so the bar tops out at 99. With 2
            // missing each gets 50, and with 1 missing it gets 100. The 100 default also covers
            // the 0 case.
            int totelProgress = 100;

           if (totelIndex == 3){
               totelProgress = 33;
           }

           else if (totelIndex == 2){
               totelProgress = 50;
           }
           else if(totelIndex == 1){
               totelProgress = 100;
           }

            Log.d("totelProgress", totelProgress + "");

            // When none of the three files is missing, the chain falls through to downloadBundle
            // and fetches the bundle again.
            if (!new File(model.getSoundPath()).exists()){
                downloadSong(totelProgress);
            }else if(!new File(model.getImagePath()).exists()){
                downloadImage(totelProgress);
            }else{
                downloadBundle(totelProgress);
            }
        }

    }

    /**
     * Runs after bindViews. A failed parse dismisses the dialog at once. Otherwise statusIcon is
     * shown only for a theme that still needs downloading, and the progress bar stays hidden until
     * a download starts.
     */
    public final void init(){
        Log.d("NotificationJson" , "init call");
        fileUtils = new AppFileManager();
        parseModel();
        if (model == null) {
            dismiss();
            return;
        }
        Log.d("NotificationJson" , "model set");
        if (model.isDownloaded()){
            statusIcon.setVisibility(View.GONE);
        }else{
            statusIcon.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
        // Glide loads the small thumbnail URL and shows a flat color placeholder until it arrives.
        Glide.with(activity).load(model.getThumbnailSmall())
                .apply(new RequestOptions().placeholder(new ColorDrawable(Color.parseColor("#9ACCCD"))))
                .into(thumbnail);
        titleText.setText(model.getThemeName());
    }

    /**
     * Single-file download used for themes whose type is not 2: fetches the bundle URL into the
     * theme song directory, or into the particles directory when the type is 2. The file name
     * comes from MyApplication.getFileName on the local bundle path, so the saved file lands where
     * parseModel's isDownloaded check will look next time.
     */
    public final void startDownload(){
        playButton.setEnabled(false);
        String outputSD=new AppFileManager().getThemeSongDir();
        if(model.getThemeType()==2){
            outputSD= SaveJsonUtils.getParticlesDir();
        }
        Log.d("NotiGrid",model.getThemeType()+" ::: "+outputSD);
        PRDownloader.download(model.getBundleUrl(), outputSD, MyApplication.getFileName(model.getBundlePath())).build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        model.setDownloading(true);
                        model.setDownloaded(false);
                        progressBar.setVisibility(View.VISIBLE);
                        statusIcon.setVisibility(View.GONE);
                        progressBar.setProgress(0.0f);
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
                        // Percentage of this single file. When the server gives no total size
                        // (totalBytes not above 0), the bar shows 0 instead of dividing by zero.
                        // Example: 300 of 1200 bytes gives 300 * 100 / 1200 = 25.
                        long progressPer = progress.totalBytes > 0 ? progress.currentBytes * 100 / progress.totalBytes : 0;
                        Log.d("PrProgress", progressPer + "");
                        Log.d("OnProgressListener","currentBytes :-  "+progress.currentBytes +"  totalBytes :-  "+ progress.totalBytes);
                        progressBar.setProgress((int) progressPer);
                        model.setProgress((int) progressPer);
                    }
                }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Log.d("OnProgressListener","Complete");
                model.setDownloading(false);
                model.setDownloaded(true);
                progressBar.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
                playButton.setEnabled(true);
            }

            @Override
            public void onError(com.downloader.Error e) {
                Log.d("OnProgressListener","Error");

                model.setDownloading(false);

                model.setDownloaded(false);

                statusIcon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                playButton.setEnabled(true);
            }
        });

    }

    /**
     * First step of the type 2 chain: downloads the sound file into the theme song directory under
     * the last path segment of its URL, which is the same name parseModel used for getSoundPath.
     * totelProgress is this file's share of the bar from resumeDownload.
     */
    public final void downloadSong(final int totelProgress){
        PRDownloader.download(model.getSoundFile(), fileUtils.getThemeSongDir(), new File(MyApplication.getFileName(model.getSoundFile())).getName()).build()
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
                        // Scales this file's bytes into its share. Example with share 33: 600 of
                        // 1200 bytes gives 600 * 33 / 1200 = 16. Since the sound is always first
                        // in the chain, the value is used as it is and also stored as the running
                        // total.
                        long progressPer = progress.totalBytes > 0 ? progress.currentBytes * totelProgress / progress.totalBytes : 0;
                        downloadedBytes = progressPer;
                        Log.d("Progress", "song : " + progressPer);
                        progressBar.setProgress((int) progressPer);
                        model.setProgress((int) progressPer);
                    }
                }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Sets the total to the full share, because the last progress tick may have
                // rounded down, and image and bundle add their own progress on top of it.
                downloadedBytes = totelProgress;
                Log.d("OnProgressListener","Complete");
                // Goes on to the next missing file in chain order, and marks the theme complete
                // only when both image and bundle already exist.
                File imageFile = new File(model.getImagePath());
                if (!imageFile.exists()){
                    downloadImage(totelProgress);
                }else {
                    File bundleFile = new File(model.getBundlePath());
                    if (!bundleFile.exists()){
                        downloadBundle(totelProgress);
                    }else{
                        model.setDownloading(false);

                        model.setDownloaded(true);

                        playButton.setEnabled(true);

                        progressBar.setVisibility(View.GONE);
                        statusIcon.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(com.downloader.Error e) {

                Log.d("OnProgressListener","Error");

                MyApplication.isGridDownloading = false;

                model.setDownloading(false);
                model.setDownloaded(false);
                statusIcon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                playButton.setEnabled(true);

            }
        });

    }

    /**
     * Second step of the type 2 chain: downloads the big image into the theme song directory under
     * the same name parseModel used for getImagePath, and adds its scaled progress to whatever the
     * sound step already earned.
     */
    public final void downloadImage(final int totelProgress){
        PRDownloader.download(model.getImageUrl(), fileUtils.getThemeSongDir(), new File(MyApplication.getFileName(model.getImageUrl())).getName() ).build()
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
                        long progressPer = progress.totalBytes > 0 ? progress.currentBytes * totelProgress / progress.totalBytes : 0;
                        // Offsets by the finished files' points. Example with share 33 after the
                        // sound: half the image gives 33 + 16 = 49.
                        progressPer = downloadedBytes + progressPer;
                        Log.d("Progress", "image : " + progressPer);
                        progressBar.setProgress((int) progressPer);
                        model.setProgress((int) progressPer);
                    }
                }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Adds this file's share rather than replacing the total, because the sound may
                // have contributed before it. Example: 33 + 33 = 66 before the bundle starts.
                downloadedBytes = downloadedBytes + totelProgress;
                Log.d("OnProgressListener","Complete");
                MyApplication.isGridDownloading = false;
                File bundleFile = new File(model.getBundlePath());
                if (!bundleFile.exists()){
                    downloadBundle(totelProgress);
                }else{
                    model.setDownloading(false);

                    model.setDownloaded(true);

                    playButton.setEnabled(true);

                    progressBar.setVisibility(View.GONE);
                    statusIcon.setVisibility(View.GONE);
                }
            }

            // Like the sound step, a failure ends the chain and leaves the theme marked not
            // downloaded so a later tap resumes through resumeDownload.
            @Override
            public void onError(com.downloader.Error e) {

                Log.d("OnProgressListener","Error");
                MyApplication.isGridDownloading = false;

                model.setDownloading(false);

                model.setDownloaded(false);

                statusIcon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                playButton.setEnabled(true);
            }
        });

    }

    /**
     * Last step of the type 2 chain: saves the encrypted bundle as GameobjectName plus ".mbit" in
     * the particles directory, the same path parseModel set as getBundlePath, so its presence
     * counts as downloaded next time.
     */
    public final void  downloadBundle(final int totelProgress){
        PRDownloader.download(model.getBundleUrl(), SaveJsonUtils.getParticlesDir(), model.getGameObjectName()+".mbit" ).build()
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
                        // Same scaling as the image step. Example with share 50 after a finished
                        // image: 400 of 800 bytes gives 50 + 25 = 75.
                        long progressPer = progress.totalBytes > 0 ? progress.currentBytes * totelProgress / progress.totalBytes : 0;
                        progressPer = downloadedBytes + progressPer;
                        Log.d("Progress", "bundle : " + progressPer);
                        progressBar.setProgress((int) progressPer);
                        model.setProgress((int) progressPer);
                    }
                }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                model.setDownloading(false);

                model.setDownloaded(true);

                playButton.setEnabled(true);

                progressBar.setVisibility(View.GONE);
                statusIcon.setVisibility(View.GONE);
            }

            @Override
            public void onError(com.downloader.Error e) {

                model.setDownloading(false);

                model.setDownloaded(false);

                playButton.setEnabled(true);
                statusIcon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Returns the last path segment with its final extension removed, for example
     * "/x/y/scene.unity3d" gives "scene". An empty path returns "" straight away. A non-empty name
     * without a dot makes substring throw.
     */
    public final String fileNameWithoutExtension(String path)
    {
        if(path.equals(""))
        {
            return "";
        }
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        fileName = fileName.substring(0, fileName.lastIndexOf("."));
        return fileName;
    }

    /**
     * Opens a type 0 theme. It makes sure the bundle has been decrypted into a zip and unzipped,
     * picks the audio and .unity3d files from the theme's folder, stores them in
     * MyApplication.musicPath, sets the export size from Theme_Info, and moves to image selection
     * with the required image count.
     */
    public final void prepareCustomTheme(NotificationModel model){
        String unityPath = "";
        String audioPath = "";
        int heigth = 720;
        int width = 720;

        File check = new File(model.getZipPath());
        // The zip is made only once. If unzipping fails, the fresh zip is deleted so the next
        // attempt decrypts it again instead of reusing a broken file.
        if (!check.exists()){
            Log.i("TagFile", "If");
            AppFileManager.decryptToFile(activity, new File(model.getBundlePath()), new File(model.getZipPath()));
            try {

                AppFileManager.unzip(new File(model.getZipPath()), new File(model.getUnzipDir()));
            } catch (IOException e) {
                e.printStackTrace();
                check.delete();
                return;
            }
        }
        else{
            Log.i("TagFile", "Else");
            File unZipDir = new File(model.getUnzipDir());
            Log.i("TagZip","unZipDir->"+unZipDir.getAbsolutePath());
            if(!unZipDir.exists()) {
                Log.i("TagFile", "unZipDir.exists()");
                try {
                    Log.i("TagFile", "Zip Path->" + model.getZipPath());
                    Log.i("TagFile", "Target Path->" + new File(model.getUnzipDir()));
                    AppFileManager.unzip(new File(model.getZipPath()), new File(model.getUnzipDir()));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        // Unzipped content is expected in a subfolder named after the theme. listFiles returns
        // null when that folder does not exist, and both paths then stay empty.
        File file = new File(model.getUnzipDir() + File.separator + model.getThemeName());
        File[] list = file.listFiles();
        Log.i("TagUnZIPPath","-->"+model.getUnzipDir() + File.separator + model.getThemeName());
        if(list!=null) {
            // If the folder holds several matching files, the last one listed wins for each kind.
            for (File themeFile : list) {
                if (themeFile.getName().endsWith(".mp3") || themeFile.getName().endsWith(".wav")) {
                    audioPath = themeFile.getAbsolutePath();
                }
                if (themeFile.getName().endsWith(".unity3d")) {
                    unityPath = themeFile.getAbsolutePath();
                }
            }
            Log.d("finalString", audioPath + "?" + unityPath);
        }
        Log.i("TagUnity","Path->"+unityPath);
        String unityFileName = fileNameWithoutExtension(unityPath);
        // Four "?"-separated fields: unity path, its name without extension, audio path, and a
        // trailing "0"; loadUnityTheme uses "1" in the same position.
        MyApplication.getInstance().musicPath = unityPath+"?"+unityFileName+"?"+audioPath+"?"+"0";
        String height = model.getThemeInfo();
        // Expects Theme_Info to hold a "square" object with integer height and width. If parsing
        // fails, the 720 x 720 defaults stay, though a height read before the failure is kept.
        try {
            JSONObject jsonObject=new JSONObject(height);
            JSONObject squart=jsonObject.getJSONObject("square");
            heigth = squart.getInt("height");
            width=squart.getInt("width");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("GridHeight", heigth + ":::::" + width);

        MyApplication.getInstance().mediaType = "h";
        // Export size and image count are written to the Unity player activity before image
        // selection starts, so they must be in place before the host activity finishes.
        MyApplication.getInstance().unityPlayerActivity.exportHeight = heigth;
        MyApplication.getInstance().unityPlayerActivity.exportWidth=width;
        MyApplication.getInstance().unityPlayerActivity.defaultImageCount=model.getImageCount();
        MyApplication.isSongListLoaded = true;
        activity.startActivity(new Intent(activity, ImageSelectionActivity.class).putExtra("NoOfImages", model.getImageCount()).putExtra("hight",heigth).putExtra("width",width));
        activity.finish();
    }

    /**
     * Opens a type 1 theme. It decrypts and unzips exactly as prepareCustomTheme does, finds the
     * audio and .unity3d files, and then tells the Unity scene to load or switch the theme before
     * opening image selection with 50 images.
     */
    public final void loadUnityTheme(NotificationModel model){
        String unityPath = "";
        String audioPath = "";

        File check = new File(model.getZipPath());
        if (!check.exists()){
            AppFileManager.decryptToFile(activity, new File(model.getBundlePath()), new File(model.getZipPath()));
            try {
                AppFileManager.unzip(new File(model.getZipPath()), new File(model.getUnzipDir()));

            } catch (IOException e) {
                e.printStackTrace();
                check.delete();
                return;
            }
        }
        else{
            File unZipDir = new File(model.getUnzipDir());
            Log.i("TagZip","unZipDir->"+unZipDir.getAbsolutePath());
            if(!unZipDir.exists()) {
                try {
                    AppFileManager.unzip(new File(model.getZipPath()), new File(model.getUnzipDir()));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        File file = new File(model.getUnzipDir() + File.separator + model.getThemeName());
        File[] list = file.listFiles();
        if(list!=null) {
            for (File themeFile : list) {
                if (themeFile.getName().endsWith(".mp3") || themeFile.getName().endsWith(".wav")) {
                    audioPath = themeFile.getAbsolutePath();
                }
                if (themeFile.getName().endsWith(".unity3d")) {
                    unityPath = themeFile.getAbsolutePath();
                }
            }
            Log.d("finalString", audioPath + "?" + unityPath);
        }
        String unityFileName = fileNameWithoutExtension(unityPath);
        MyApplication.getInstance().videoPath=audioPath;
        // An empty particleDetails means nothing is loaded yet. The Unity message then carries all
        // four fields and calls LoadThemeFromStorage; otherwise only path and name are sent, to
        // ChangeTheme.
        if(MyApplication.getInstance().particleDetails.equals("")) {
            MyApplication.getInstance().musicPath = unityPath + "?" + unityFileName + "?" + audioPath+"?1";
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().musicPath);
        }
        else
        {
            MyApplication.getInstance().musicPath = unityPath + "?" + unityFileName;
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeTheme", MyApplication.getInstance().musicPath);
        }
        MyApplication.isSongListLoaded = true;
        MyApplication.getInstance().mediaType = "h";
        activity.startActivity(new Intent(activity, ImageSelectionActivity.class).putExtra("NoOfImages", "50"));
        activity.finish();
    }

    /**
     * Builds the decryption key string by SHA-hashing each signing certificate and Base64-encoding
     * the digest. With several signatures only the last one's hash is returned. Flag 0 is
     * Base64.DEFAULT, whose output ends with a newline that stays part of the key. Any failure
     * returns null.
     */
    public String getAppSignature(Context context) {
        try {
            String key = "";
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(
                            context.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                MessageDigest messageDigest = MessageDigest
                        .getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                key = new String(Base64.encode(
                        messageDigest.digest(), 0));
            }
            Log.i("HasKey", "key is : " + key);
            return key;
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps cryptFile in decrypt mode and rethrows any failure after logging, so the click
     * handlers can show their "Unable to open theme" toast.
     */
    public final void decryptFile(File file, File out, Context context) throws Exception {
        try {
            cryptFile(Cipher.DECRYPT_MODE, file, out, context);
            Log.i("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            Log.i("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Keyed by the bytes of the signature string from getAppSignature, so a null result there
     * throws before any file is touched. The whole input is read into one array sized by the file
     * length, ciphered in a single doFinal, and only then written to outFile. A failed decrypt
     * never creates or overwrites the output.
     */
    public final void cryptFile(int algo, File dataFile, File outFile, Context context) throws Exception {
        String keystr = getAppSignature(context);
        SecretKeySpec skeySpec = new SecretKeySpec(keystr.getBytes(), "Blowfish");
        // Only the algorithm name is given, so the provider's default mode and padding for
        // Blowfish apply.
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(algo, skeySpec);
        FileInputStream fis = new FileInputStream(dataFile);
        byte[] content = new byte[(int) dataFile.length()];
        byte[] encrypted;
        try {
            fis.read(content);
            encrypted = cipher.doFinal(content);
        } finally {
            fis.close();
        }
        FileOutputStream fos = new FileOutputStream(outFile);
        fos.write(encrypted);
        fos.close();
    }

    /**
     * Converts the details JSON into model. Every type gets name, thumbnail, game object name,
     * bundle URL, Theme_Info and a type read from App_Version. Local paths and the downloaded flag
     * depend on the type, and any missing key makes model null.
     */
    public final void parseModel(){
        try {
            String zipPath="";
            Log.d("NotificationJson" , details);
            AppFileManager utils = new AppFileManager();
            File filesDir = new File(utils.getThemeSongDir());
            String directory = filesDir.getAbsolutePath();
            zipPath=utils.getZipGridDir();
            JSONObject details = new JSONObject(this.details);
            model = new NotificationModel();
            model.setThemeName(details.getString("Theme_Name"));
            model.setThumbnailSmall(details.getString("Thumnail_Small"));
            model.setGameObjectName(details.getString("GameobjectName"));
            model.setThemeType(Integer.parseInt(details.getString("App_Version")));
            model.setThemeInfo(details.getString("Theme_Info"));
            model.setBundleUrl(details.getString("Theme_Bundle"));
            Log.d("NotiGrid",""+model.getThemeType());
            // Type 0: the bundle is stored in the theme song directory under the URL's last
            // segment. The zip keeps that name with its extension replaced by ".zip", for example
            // "theme1.bin" gives "theme1.zip" in the zip grid directory. The segment must contain
            // a dot.
            if(model.getThemeType()==0) //Custom themes
            {
                model.setImageCount(details.getString("Theme_Counter"));
                String bundle = details.getString("Theme_Bundle");
                String zipName = bundle.substring(bundle.lastIndexOf("/") + 1);
                model.setBundlePath(directory + File.separator + zipName);
                String zipFileName  = zipName.substring(0,zipName.lastIndexOf("."));
                model.setUnzipDir(utils.getUnzipGridDir());
                model.setZipPath(zipPath+File.separator+zipFileName+".zip");
                if(new File(model.getBundlePath()).exists())
                    model.setDownloaded(true);
                else
                    model.setDownloaded(false);
            }
            else if(model.getThemeType()==1)//Unity themes
            {
                String zipFileName="";
                model.setImageCount("50");
                String bundle = details.getString("Theme_Bundle");
                String zipName = bundle.substring(bundle.lastIndexOf("/") + 1);
                model.setBundlePath(directory + File.separator + zipName);
                zipFileName  = zipName.substring(0,zipName.lastIndexOf("."));
                model.setUnzipDir(utils.getUnzipGridDir());
                model.setZipPath(zipPath+File.separator+zipFileName+".zip");
                if(new File(model.getBundlePath()).exists())
                    model.setDownloaded(true);
                else
                    model.setDownloaded(false);
            }
            else{
                model.setImageCount("6");
                String folderDir = SaveJsonUtils.getParticlesDir();
                // Only the last segment of GameobjectName is kept, so the .mbit and .unity3d file
                // names match the prefab name sent to Unity.
                String gameobjectName=new File(details.getString("GameobjectName")).getName();
                model.setGameObjectName(gameobjectName);

                model.setUnityPath(SaveJsonUtils.getPartDataDir(activity) + File.separator + gameobjectName+".unity3d");
                model.setBundlePath(folderDir + File.separator + gameobjectName+".mbit");
                model.setImageUrl(details.getString("Thumnail_Big"));
                model.setSoundFile(details.getString("Sound_File"));
                model.setSoundPath(directory + File.separator + new File(MyApplication.getFileName(details.getString("Sound_File"))).getName());
                model.setImagePath(directory + File.separator + new File(MyApplication.getFileName(details.getString("Thumnail_Big"))).getName());

                // Counts as downloaded only when all three local files exist; otherwise a tap goes
                // through resumeDownload, which fetches just the missing ones.
                if(new File(model.getBundlePath()).exists() && new File(model.getImagePath()).exists() && new File(model.getSoundPath()).exists())
                    model.setDownloaded(true);
                else
                    model.setDownloaded(false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            model = null;
        }
    }

    /**
     * Wires the three buttons; thumbnail and play run the same open-or-download logic, and every
     * tap, close included, increments MyApplication.clickCount.
     */
    public final void addListener(){
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // A downloaded theme opens by type: 0 and 1 go to their own loaders, 2 decrypts
                // the bundle and loads it in Unity directly, and any other type only shows a
                // toast.
                if (model.isDownloaded()){
                    switch (model.getThemeType()) {
                        case 0: prepareCustomTheme(model); break;
                        case 1: loadUnityTheme(model); break;
                        case 2: {
                            MyApplication.getInstance().unityStatus = "null";
                            MyApplication.isSongListLoaded = true;
                            MyApplication.getInstance().mediaType = "m";
                            MyApplication.particleBundlePath=model.getUnityPath();
                            MyApplication.particlePrefabName=model.getGameObjectName();
                            File dataFile = new File(model.getBundlePath());
                            File outFile = new File(model.getUnityPath());
                            // The bundle is decrypted again on every open, overwriting the
                            // .unity3d copy. On failure the break leaves the switch early, so
                            // Unity is not messaged and the host activity stays open.
                            try {
                                decryptFile(dataFile, outFile, activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(activity, "Unable to open theme", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            // Sends image, sound and prefab name to the TemplateLoader scene,
                            // switches the Unity player to its "m" editor layout and closes the
                            // host activity.
                            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", MyApplication.buildUnityJson(activity, model.getImagePath(), "", "", "",model.getSoundPath(), model.getGameObjectName()));
                            MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                            activity.finish();
                        }
                        break;
                        default: Toast.makeText(activity , "This Is Not Theme" , Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    // Downloads start only when RequestHandler reports a connection; type 2 uses
                    // the three-file chain and every other type the single bundle download.
                    if(RequestHandler.isOnline(activity)) {

                       if (model.getThemeType() == 2) {
                            resumeDownload();
                        } else {
                            startDownload();
                        }

                    }
                    else {
                        Toast.makeText(activity,activity.getString(R.string.online_check),Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // Same branching as the thumbnail handler, so a change to one should be mirrored
                // in the other.
                if (model.isDownloaded()){
                    switch (model.getThemeType()) {
                        case 0: prepareCustomTheme(model); break;
                        case 1: loadUnityTheme(model); break;
                        case 2: {
                            MyApplication.getInstance().unityStatus = "null";
                            MyApplication.isSongListLoaded = true;
                            MyApplication.getInstance().mediaType = "m";
                            MyApplication.particleBundlePath=model.getUnityPath();
                            MyApplication.particlePrefabName=model.getGameObjectName();
                            File dataFile = new File(model.getBundlePath());
                            File outFile = new File(model.getUnityPath());
                            try {
                                decryptFile(dataFile, outFile, activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(activity, "Unable to open theme", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", MyApplication.buildUnityJson(activity, model.getImagePath(), "", "", "",model.getSoundPath(), model.getGameObjectName()));
                            MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                            activity.finish();
                        }
                        break;
                        default: Toast.makeText(activity , "This Is Not Theme" , Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    if(RequestHandler.isOnline(activity)) {
                        if (model.getThemeType() == 2) {
                           resumeDownload();
                        } else {
                            startDownload();
                        }
                    }else{
                        Toast.makeText(activity,activity.getString(R.string.online_check),Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // Close only dismisses the dialog; any download already started keeps running, and its
        // callbacks go on updating the model and views.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                dismiss();
            }
        });
    }
}
