/*
 * Downloads an online slideshow's file with PRDownloader, decrypts it to a zip and unzips it,
 * reporting each stage to the PhotoStoryActivity held in MyApplication.photoStoryActivity. The
 * constructor starts the download at once. Start, progress, success and failure each reach the
 * activity through a different callback method. Each callback reads the static activity field
 * again and null-checks it, so updates are skipped while no activity is registered.
 * MyApplication.isUnityLoaded is cleared when the download completes, when unzipping fails, and on
 * error.
 */
package com.lanmefen.international.support;

import app.media.AppFileManager;

import android.content.Context;
import android.widget.Toast;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.model.OnlineSlideshowModel;
import com.lanmefen.international.networking.RequestHandler;
import com.lanmefen.international.seeallactivity.PhotoStoryActivity;
import com.r15.provideomaker.R;

import java.io.File;
import java.io.IOException;

public class Downloader {
    public OnlineSlideshowModel model;
    public AppFileManager fileUtils;
    public Context context;

    public Downloader(OnlineSlideshowModel model, Context employeeActivity) {
        // The offline toast does not stop anything; startDownload still runs right after it.
        if (!RequestHandler.isOnline(employeeActivity)) {
            Toast.makeText(employeeActivity, R.string.msgConnectionNotAvailable, Toast.LENGTH_SHORT).show();
        }
        this.model = model;
        fileUtils = new AppFileManager();
        this.context = employeeActivity;
        startDownload();
    }

    public final void startDownload() {
        // The file is saved in the theme song directory, under the name MyApplication.getFileName
        // derives from the model's local asset path.
        PRDownloader.download(model.getDownloadUrl(), fileUtils.getThemeSongDir(), MyApplication.getFileName(model.getLocalAssetPath()))
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        PhotoStoryActivity activity = MyApplication.photoStoryActivity;
                        if (activity != null) {
                            activity.onModeChanged(model.getTitle());
                        }
                    }
                }).setOnPauseListener(new OnPauseListener() {
            // Pause and cancel do nothing here, so isUnityLoaded is left unchanged on those paths.
            @Override
            public void onPause() {
            }
        }).setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
            }
        }).setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // Progress is an integer percent: 250 of 1000 bytes gives 25. An unknown or zero
                // total reports 0 instead of dividing by zero.
                long prog = progress.totalBytes > 0 ? progress.currentBytes * 100 / progress.totalBytes : 0;
                Log.debug("PrProgress", "" + prog);
                Log.debug("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                PhotoStoryActivity activity = MyApplication.photoStoryActivity;
                if (activity != null) {
                    activity.onSongChanged(model.getTitle(), prog);
                }
            }
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Log.debug("OnProgressListener", "Complete");
                // Decryption reads model.getLocalAssetPath() and writes model.getZipPath(), and
                // unzip expands that zip into model.getUnzipDirectory(). These paths must match
                // where the download and its products are expected to be.
                File encryptedFile = new File(model.getLocalAssetPath());
                File decryptedFile = new File(model.getZipPath());
                File decryptPath = new File(model.getUnzipDirectory());
                AppFileManager.decryptToFile(context, encryptedFile, decryptedFile);
                try {
                    // An unzip IOException is reported like a download error, through
                    // onPathChanged, and returns before onThemeChanged.
                    AppFileManager.unzip(decryptedFile, decryptPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    MyApplication.isUnityLoaded = false;
                    PhotoStoryActivity activity = MyApplication.photoStoryActivity;
                    if (activity != null) {
                        activity.onPathChanged(model.getTitle());
                    }
                    return;
                }
                MyApplication.isUnityLoaded = false;
                if (MyApplication.photoStoryActivity != null) {
                    // Success is signalled with the title and an empty second argument.
                    MyApplication.photoStoryActivity.onThemeChanged(model.getTitle(), "");
                }
            }

            @Override
            public void onError(com.downloader.Error error) {
                Log.debug("OnProgressListener", "Error");
                MyApplication.isUnityLoaded = false;
                PhotoStoryActivity activity = MyApplication.photoStoryActivity;
                if (activity != null) {
                    activity.onPathChanged(model.getTitle());
                }
            }
        });

    }


}
