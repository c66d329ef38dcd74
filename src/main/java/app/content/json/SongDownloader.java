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

    CategoryItem2 info;
    // Overall progress already reached by the downloads that ran before the current one
    long stickerPackStartBytes = 0;
    private AppFileManager storage;

    public SongDownloader(CategoryItem2 info) {
        this.info = info;
        storage = new AppFileManager();


        stickerPackStartBytes = 0;


        int count = 0;

        if (!new File(info.getSoundPath()).exists()) {
            count = count + 1;
        }
        if (!new File(info.getImagePath()).exists()) {
            count = count + 1;
        }

        AppLog.logError("Downloader", "unity exist : " + info.getParticleUrl());
        if (!info.getParticleUrl().equalsIgnoreCase("")) {
            if (!new File(info.getParticlePath()).exists()) {
                AppLog.logError("Downloader", "particle download : ");
                count = count + 1;

            }

        }

        // Each missing file gets an equal share of the overall progress
        int chunk = 100;
        if (count == 0) {
            return;
        } else if (count == 2) {
            chunk = 50;
        } else if (count == 3) {
            chunk = 33;
        }
        AppLog.logError("Downloader", "count : " + count);


        if(MyApplication.mainActivity!=null)
        {
            MyApplication.mainActivity.onDownloadStart(info.getId());
        }


        AppLog.logError("downloadSong", "start");

        if(MyApplication.homeActivity!=null)
        {
            MyApplication.homeActivity.onDownloadStart( info.getId(),info.getCategoryName());
        }

        if(MyApplication.searchActivity!=null)
        {
            MyApplication.searchActivity.onDownloadStart(info.getId());
        }

        if (!new File(info.getSoundPath()).exists()) {
            downloadMusic(chunk);
        } else if (!new File(info.getImagePath()).exists()) {
            downloadImage(chunk);
        } else if (!info.getParticleUrl().equalsIgnoreCase("")) {
            if (!new File(info.getParticlePath()).exists()) {
                downloadParticle(chunk);
            }

        }


    }


    private void downloadParticle(int chunck) {
        DownloadRequest downloadTask = PRDownloader.download(info.getParticleUrl(), OfflineAssetStore.getParticlesDir(), info.getName() + ".mbit").build();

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


                long progro = progress.currentBytes * chunck / progress.totalBytes;
                long currentProgress = progro + stickerPackStartBytes;

                if (MyApplication.mainActivity != null)
                    MyApplication.mainActivity.onDownloadProgress(0, info.getId(), currentProgress);
                if (MyApplication.homeActivity != null)
                    MyApplication.homeActivity.onDownloadProgress(0, info.getId(), currentProgress, info.getCategoryName());
                if (MyApplication.searchActivity != null)
                    MyApplication.searchActivity.onDownloadProgress(0, info.getId(), currentProgress);
            }
        });

        downloadTask.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {

                MyApplication.isWatermarkRemoved = false;

                if (MyApplication.mainActivity != null)
                    MyApplication.mainActivity.onDownloadComplete(0, info.getId(), "");

                if (MyApplication.homeActivity != null)
                {
                    MyApplication.homeActivity.onDownloadComplete(0, info.getId(), info.getCategoryName());
                }
                if (MyApplication.searchActivity != null)
                    MyApplication.searchActivity.onDownloadComplete(0, info.getId(), "");
            }

            @Override
            public void onError(Error error) {

                MyApplication.isWatermarkRemoved = false;

                if (MyApplication.mainActivity != null)
                    MyApplication.mainActivity.onDownloadError(info.getId());
                if (MyApplication.homeActivity != null)
                {
                    MyApplication.homeActivity.onDownloadError(info.getId(), info.getCategoryName());
                }
                if (MyApplication.searchActivity != null)
                {
                    MyApplication.searchActivity.onDownloadError(info.getId());
                }
            }
        });
    }

    private void downloadImage(final int chunck) {
        DownloadRequest downloadTask = PRDownloader.download(info.getImageUrl(), storage.getDownloadDir(), MyApplication.getFileName(info.getImageUrl())).build();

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
                long progro = progress.currentBytes * chunck / progress.totalBytes;
                long currentProgress = progro + stickerPackStartBytes;
                AppLog.logError("Progress", "image : " + currentProgress);

                AppLog.logError("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);

                if(MyApplication.mainActivity!=null)
                {
                    MyApplication.mainActivity.onDownloadProgress(0, info.getId(), currentProgress);
                }
                if(MyApplication.homeActivity!=null)
                {
                    MyApplication.homeActivity.onDownloadProgress(0, info.getId(), currentProgress, info.getCategoryName());
                }
                if(MyApplication.searchActivity!=null)
                    MyApplication.searchActivity.onDownloadProgress(0, info.getId(), currentProgress);

            }
        });

        downloadTask.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                stickerPackStartBytes = stickerPackStartBytes + chunck;
                AppLog.logError("OnProgressListener", "Complete");

                if (!info.getParticleUrl().equalsIgnoreCase("") && !new File(info.getParticlePath()).exists()) {
                    downloadParticle(chunck);
                } else {

                    MyApplication.isWatermarkRemoved = false;

                    if(MyApplication.mainActivity!=null)
                    {
                        MyApplication.mainActivity.onDownloadComplete(0, info.getId(), "");
                    }
                    if(MyApplication.homeActivity!=null)
                    {
                        MyApplication.homeActivity.onDownloadComplete(0, info.getId(), info.getCategoryName());
                    }

                    if(MyApplication.searchActivity!=null)
                        MyApplication.searchActivity.onDownloadComplete(0, info.getId(), "");
                }


            }

            @Override
            public void onError(Error error) {

                AppLog.logError("OnProgressListener", "Error");
                AppLog.logError("onError", error.a());

                MyApplication.isWatermarkRemoved = false;

                if(MyApplication.mainActivity!=null)
                {
                    MyApplication.mainActivity.onDownloadError(info.getId());
                }
                if(MyApplication.homeActivity!=null)
                {
                    MyApplication.homeActivity.onDownloadError(info.getId(), info.getCategoryName());
                }
                if(MyApplication.searchActivity!=null)
                    MyApplication.searchActivity.onDownloadError(info.getId());
            }
        });
    }

    private void downloadMusic(final int chunck) {
        DownloadRequest downloadTask = PRDownloader.download(info.getSoundUrl(), storage.getDownloadDir(), MyApplication.getFileName(info.getSoundUrl())).build();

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
                long currentProgress = progress.currentBytes * chunck / progress.totalBytes;
                // The music runs first, so its progress is the offset the next downloads build on
                stickerPackStartBytes = currentProgress;
                AppLog.logError("PrProgress", "" + currentProgress);
                AppLog.logError("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);

                if(MyApplication.mainActivity!=null)
                {
                    MyApplication.mainActivity.onDownloadProgress(0, info.getId(), currentProgress);
                }
                if(MyApplication.homeActivity!=null)
                {
                    MyApplication.homeActivity.onDownloadProgress(0, info.getId(), currentProgress, info.getCategoryName());
                }
                if(MyApplication.searchActivity!=null)
                    MyApplication.searchActivity.onDownloadProgress(0, info.getId(),currentProgress);
            }
        });

        downloadTask.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                AppLog.logError("OnProgressListener", "Complete");

                if (!new File(info.getImagePath()).exists()) {
                    downloadImage(chunck);
                } else if (!info.getParticleUrl().equalsIgnoreCase("") && !new File(info.getParticlePath()).exists()) {
                    downloadParticle(chunck);
                } else {


                    MyApplication.isWatermarkRemoved = false;

                    if(MyApplication.mainActivity!=null)
                    {
                         MyApplication.mainActivity.onDownloadComplete(0, info.getId(), "");
                    }
                    if(MyApplication.homeActivity!=null)
                    {
                        MyApplication.homeActivity.onDownloadComplete(0, info.getId(), info.getCategoryName());
                    }
                    if( MyApplication.searchActivity!=null)
                        MyApplication.searchActivity.onDownloadComplete(0, info.getId(), "");

                }
            }

            @Override
            public void onError(Error error) {

                AppLog.logError("OnProgressListener", "Error");
                MyApplication.isWatermarkRemoved = false;

                if(MyApplication.mainActivity!=null)
                {
                    MyApplication.mainActivity.onDownloadError(info.getId());
                }
                if( MyApplication.searchActivity!=null)
                    MyApplication.searchActivity.onDownloadError(info.getId());
                if(MyApplication.homeActivity!=null)
                {
                    MyApplication.homeActivity.onDownloadError(info.getId(), info.getCategoryName());
                }


            }
        });
    }

}
