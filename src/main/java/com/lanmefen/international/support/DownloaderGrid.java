/*
 * Downloads an online theme file with PRDownloader and passes start, progress, completion and
 * failure to MyApplication.animationStoryActivity, keyed by the model's name; there is no
 * decryption or unzip step. The constructor starts the download immediately; when RequestHandler
 * reports no connection, it shows a toast but still downloads. MyApplication.isGridDownloading is
 * cleared on both completion and error.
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
import com.lanmefen.international.model.OnlineThemeModel;
import com.lanmefen.international.networking.RequestHandler;
import com.lanmefen.international.seeallactivity.AnimationStoryActivity;
import com.r15.provideomaker.R;

public class DownloaderGrid {
    public OnlineThemeModel model;
    public AppFileManager fileUtils;
    public Context context;

    public DownloaderGrid(OnlineThemeModel model, Context context) {
        if (!RequestHandler.isOnline(context)) {
            Toast.makeText(context, R.string.msgConnectionNotAvailable, Toast.LENGTH_SHORT).show();
        }
        this.model = model;
        fileUtils = new AppFileManager();
        this.context = context;
        startDownload();
    }

    public final void startDownload() {
        // Saved in the same theme song directory that Downloader uses, named from the model's
        // local asset path.
        PRDownloader.download(model.getDownloadUrl(), fileUtils.getThemeSongDir(), MyApplication.getFileName(model.getLocalAssetPath()))
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        AnimationStoryActivity activity = MyApplication.animationStoryActivity;
                        if (activity != null) {
                            activity.notifyFragmentsWithStatus(model.getName());
                        }
                    }
                }).setOnPauseListener(new OnPauseListener() {
            // Pause and cancel are ignored, so isGridDownloading stays as it is on those paths.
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
                // Progress is an integer percent; for example, 3 MB of 12 MB gives 25. It is 0
                // when the total is unknown.
                long prog = progress.totalBytes > 0 ? progress.currentBytes * 100 / progress.totalBytes : 0;
                Log.debug("PrProgress", "" + prog);
                Log.debug("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                AnimationStoryActivity activity = MyApplication.animationStoryActivity;
                if (activity != null) {
                    activity.notifyFragmentsWithTime(model.getName(), prog);
                }
            }
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // The flag is cleared before the activity is notified, so it is reset even when no
                // activity is registered.
                MyApplication.isGridDownloading = false;
                if (MyApplication.animationStoryActivity != null) {
                    MyApplication.animationStoryActivity.notifyFragmentsWithTitle(model.getName(), "");
                }
            }

            @Override
            public void onError(com.downloader.Error error) {
                Log.debug("OnProgressListener", "Error");
                MyApplication.isGridDownloading = false;
                AnimationStoryActivity activity = MyApplication.animationStoryActivity;
                if (activity != null) {
                    activity.notifyFragmentsWithText(model.getName());
                }
            }
        });
    }


}
