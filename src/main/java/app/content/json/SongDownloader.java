/*
 * Fetches whatever is missing locally for one theme item, one file at a time: its sound, its big
 * thumbnail and, when the theme info string is non-empty, a particle file. It reports a combined
 * 0-100 progress, completion or failure to the main, home and search screens held as static fields
 * on MyApplication, skipping any that are null. The constructor counts the missing files, splits
 * 100 into equal chunks and starts the first missing one. Each completion handler then starts the
 * next missing file in the fixed order sound, thumbnail, particle, or reports done. The shared
 * stickerPackStartBytes field carries the progress already reached, so later downloads add to it
 * rather than restart at zero, and any error ends the chain.
 */
package app.content.json;

import app.media.AppFileManager;
import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.model.CategoryItem2;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.lanmefen.international.activityinternational.MbitInternationalSearchActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.seeallactivity.MbitInternationMainActivity;

import java.io.File;

public class SongDownloader {

    /**
     * The theme item whose local paths decide what is missing and whose name and category id
     * identify it in every screen callback.
     */
    CategoryItem2 info;
    // Overall progress already reached by the downloads that ran before the current one
    long stickerPackStartBytes = 0;
    /**
     * Supplies the theme song directory that the sound and thumbnail downloads are saved into.
     */
    private AppFileManager storage;

    /**
     * All the work happens on construction; there is no separate start call, and if nothing is
     * missing it returns before any screen is told a download started.
     */
    public SongDownloader(CategoryItem2 info) {
        this.info = info;
        storage = new AppFileManager();


        stickerPackStartBytes = 0;


        // Counts how many of the up to three files are absent so the progress can be divided
        // between them.
        int count = 0;

        if (!new File(info.getSoundLocalPath()).exists()) {
            count = count + 1;
        }
        if (!new File(info.getThumbnailLocalPath()).exists()) {
            count = count + 1;
        }

        AppLog.logError("Downloader", "unity exist : " + info.getThemeInfo());
        // An empty theme info string means the item has no particle file; otherwise the same
        // string is used as the particle download URL.
        if (!info.getThemeInfo().equalsIgnoreCase("")) {
            if (!new File(info.getMbitPath()).exists()) {
                AppLog.logError("Downloader", "particle download : ");
                count = count + 1;

            }

        }

        // Each missing file gets an equal share of the overall progress
        int chunk = 100;
        // With one missing file the chunk stays 100, two give 50 each and three give 33 each, so
        // three finished downloads top out at 99 rather than 100.
        if (count == 0) {
            return;
        } else if (count == 2) {
            chunk = 50;
        } else if (count == 3) {
            chunk = 33;
        }
        AppLog.logError("Downloader", "count : " + count);


        // Screens are told of the start only after the early return, so an item that is already
        // fully present produces no start callback.
        if(MyApplication.mainActivity!=null)
        {
            MyApplication.mainActivity.onDownloadStart(info.getThemeName());
        }


        AppLog.logError("downloadSong", "start");

        if(MyApplication.homeActivity!=null)
        {
            MyApplication.homeActivity.updateFragmentText( info.getThemeName(),info.getCategoryId());
        }

        if(MyApplication.searchActivity!=null)
        {
            MyApplication.searchActivity.startDownloadProgress(info.getThemeName());
        }

        // Only the first missing file in the order sound, thumbnail, particle is started here; the
        // completion handlers start the rest.
        if (!new File(info.getSoundLocalPath()).exists()) {
            downloadMusic(chunk);
        } else if (!new File(info.getThumbnailLocalPath()).exists()) {
            downloadImage(chunk);
        } else if (!info.getThemeInfo().equalsIgnoreCase("")) {
            if (!new File(info.getMbitPath()).exists()) {
                downloadParticle(chunk);
            }

        }


    }


    /**
     * Last step of the chain, so its completion reports done with no further check. The file is
     * saved as the particle version plus .mbit in the particles directory.
     */
    private void downloadParticle(int chunck) {
        DownloadRequest downloadTask = PRDownloader.download(info.getThemeInfo(), OfflineAssetStore.getParticlesDir(), info.getParticleVersion() + ".mbit").build();

        downloadTask.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {

            }
        });
        downloadTask.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        });
        downloadTask.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {

            }
        });
        downloadTask.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {


                // Scales this file's bytes into its chunk and adds the earlier files' progress;
                // e.g. with chunk 33 after sound and thumbnail the offset is 66, so 500 of 1000
                // bytes gives 16 + 66 = 82. A zero or unknown total gives 0 instead of dividing by
                // zero.
                long progro = progress.totalBytes > 0 ? progress.currentBytes * chunck / progress.totalBytes : 0;
                long currentProgress = progro + stickerPackStartBytes;

                if (MyApplication.mainActivity != null)
                    MyApplication.mainActivity.onDownloadProgress(0, info.getThemeName(), currentProgress);
                if (MyApplication.homeActivity != null)
                    MyApplication.homeActivity.updateFragmentDownloadProgress(0, info.getThemeName(), currentProgress, info.getCategoryId());
                if (MyApplication.searchActivity != null)
                    MyApplication.searchActivity.updateDownloadProgress(0, info.getThemeName(), currentProgress);
            }
        });

        downloadTask.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {

                // Reset on both completion and error, so the flag is false whenever a chain ends.
                MyApplication.isWatermarkRemoved = false;

                if (MyApplication.mainActivity != null)
                    MyApplication.mainActivity.onDownloadDone(0, info.getThemeName(), "");

                if (MyApplication.homeActivity != null)
                {
                    MyApplication.homeActivity.updateFragmentProgress(0, info.getThemeName(), info.getCategoryId());
                }
                if (MyApplication.searchActivity != null)
                    MyApplication.searchActivity.markItemDownloaded(0, info.getThemeName(), "");
            }

            @Override
            public void onError(Error error) {

                MyApplication.isWatermarkRemoved = false;

                if (MyApplication.mainActivity != null)
                    MyApplication.mainActivity.onDownloadTimeout(info.getThemeName());
                if (MyApplication.homeActivity != null)
                {
                    MyApplication.homeActivity.updateFragmentError(info.getThemeName(), info.getCategoryId());
                }
                if (MyApplication.searchActivity != null)
                {
                    MyApplication.searchActivity.onDownloadError(info.getThemeName());
                }
            }
        });
    }

    /**
     * Middle step, started by the constructor when the sound is already present or by the sound
     * download's completion. Saves the big thumbnail into the theme song directory under the name
     * MyApplication.getFileName derives from its URL.
     */
    private void downloadImage(final int chunck) {
        DownloadRequest downloadTask = PRDownloader.download(info.getBigThumbnailUrl(), storage.getThemeSongDir(), MyApplication.getFileName(info.getBigThumbnailUrl())).build();

        downloadTask.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {

            }
        });
        downloadTask.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        });
        downloadTask.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {

            }
        });
        downloadTask.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // The offset here holds the sound download's last progress when one ran before, or
                // 0 when this is the first file.
                long progro = progress.totalBytes > 0 ? progress.currentBytes * chunck / progress.totalBytes : 0;
                long currentProgress = progro + stickerPackStartBytes;
                AppLog.logError("Progress", "image : " + currentProgress);

                AppLog.logError("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);

                if(MyApplication.mainActivity!=null)
                {
                    MyApplication.mainActivity.onDownloadProgress(0, info.getThemeName(), currentProgress);
                }
                if(MyApplication.homeActivity!=null)
                {
                    MyApplication.homeActivity.updateFragmentDownloadProgress(0, info.getThemeName(), currentProgress, info.getCategoryId());
                }
                if(MyApplication.searchActivity!=null)
                    MyApplication.searchActivity.updateDownloadProgress(0, info.getThemeName(), currentProgress);

            }
        });

        downloadTask.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Adds a full chunk so a following particle download continues from the end of
                // this file's share; e.g. with chunk 33 an offset of 33 left by the sound becomes
                // 66.
                stickerPackStartBytes = stickerPackStartBytes + chunck;
                AppLog.logError("OnProgressListener", "Complete");

                // Checks the particle file on disk again instead of reusing the constructor's
                // count, so a file that appeared meanwhile is not fetched.
                if (!info.getThemeInfo().equalsIgnoreCase("") && !new File(info.getMbitPath()).exists()) {
                    downloadParticle(chunck);
                } else {

                    MyApplication.isWatermarkRemoved = false;

                    if(MyApplication.mainActivity!=null)
                    {
                        MyApplication.mainActivity.onDownloadDone(0, info.getThemeName(), "");
                    }
                    if(MyApplication.homeActivity!=null)
                    {
                        MyApplication.homeActivity.updateFragmentProgress(0, info.getThemeName(), info.getCategoryId());
                    }

                    if(MyApplication.searchActivity!=null)
                        MyApplication.searchActivity.markItemDownloaded(0, info.getThemeName(), "");
                }


            }

            @Override
            public void onError(Error error) {

                AppLog.logError("OnProgressListener", "Error");
                AppLog.logError("onError", error.getServerErrorMessage());

                MyApplication.isWatermarkRemoved = false;

                if(MyApplication.mainActivity!=null)
                {
                    MyApplication.mainActivity.onDownloadTimeout(info.getThemeName());
                }
                if(MyApplication.homeActivity!=null)
                {
                    MyApplication.homeActivity.updateFragmentError(info.getThemeName(), info.getCategoryId());
                }
                if(MyApplication.searchActivity!=null)
                    MyApplication.searchActivity.onDownloadError(info.getThemeName());
            }
        });
    }

    /**
     * First step of the chain, started only by the constructor. Unlike the other two it adds
     * nothing to the offset on completion; the offset keeps whatever its last progress callback
     * wrote.
     */
    private void downloadMusic(final int chunck) {
        DownloadRequest downloadTask = PRDownloader.download(info.getSoundUrl(), storage.getThemeSongDir(), MyApplication.getFileName(info.getSoundUrl())).build();

        downloadTask.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {

            }
        });
        downloadTask.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        });
        downloadTask.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {

            }
        });
        downloadTask.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // No offset is added because nothing runs before the sound; e.g. chunk 33 and 750
                // of 1000 bytes gives 24750 / 1000 = 24.
                long currentProgress = progress.totalBytes > 0 ? progress.currentBytes * chunck / progress.totalBytes : 0;
                // The music runs first, so its progress is the offset the next downloads build on
                stickerPackStartBytes = currentProgress;
                AppLog.logError("PrProgress", "" + currentProgress);
                AppLog.logError("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);

                if(MyApplication.mainActivity!=null)
                {
                    MyApplication.mainActivity.onDownloadProgress(0, info.getThemeName(), currentProgress);
                }
                if(MyApplication.homeActivity!=null)
                {
                    MyApplication.homeActivity.updateFragmentDownloadProgress(0, info.getThemeName(), currentProgress, info.getCategoryId());
                }
                if(MyApplication.searchActivity!=null)
                    MyApplication.searchActivity.updateDownloadProgress(0, info.getThemeName(),currentProgress);
            }
        });

        downloadTask.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                AppLog.logError("OnProgressListener", "Complete");

                // Picks the next step by checking the disk again: the thumbnail first, then the
                // particle file. Only when neither is needed is the chain reported done.
                if (!new File(info.getThumbnailLocalPath()).exists()) {
                    downloadImage(chunck);
                } else if (!info.getThemeInfo().equalsIgnoreCase("") && !new File(info.getMbitPath()).exists()) {
                    downloadParticle(chunck);
                } else {


                    MyApplication.isWatermarkRemoved = false;

                    if(MyApplication.mainActivity!=null)
                    {
                         MyApplication.mainActivity.onDownloadDone(0, info.getThemeName(), "");
                    }
                    if(MyApplication.homeActivity!=null)
                    {
                        MyApplication.homeActivity.updateFragmentProgress(0, info.getThemeName(), info.getCategoryId());
                    }
                    if( MyApplication.searchActivity!=null)
                        MyApplication.searchActivity.markItemDownloaded(0, info.getThemeName(), "");

                }
            }

            // A failed sound download reports the error and starts neither of the later files.
            @Override
            public void onError(Error error) {

                AppLog.logError("OnProgressListener", "Error");
                MyApplication.isWatermarkRemoved = false;

                if(MyApplication.mainActivity!=null)
                {
                    MyApplication.mainActivity.onDownloadTimeout(info.getThemeName());
                }
                if( MyApplication.searchActivity!=null)
                    MyApplication.searchActivity.onDownloadError(info.getThemeName());
                if(MyApplication.homeActivity!=null)
                {
                    MyApplication.homeActivity.updateFragmentError(info.getThemeName(), info.getCategoryId());
                }


            }
        });
    }

}
