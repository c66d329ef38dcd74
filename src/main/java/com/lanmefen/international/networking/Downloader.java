/*
 * Downloads up to three files for a theme, one after another, and reports a single combined
 * progress value to whichever of the three screens held in MyApplication currently exist. The
 * constructor counts which files are missing and splits 100 progress points evenly among them. It
 * then starts the first missing one in the fixed order downloadSong, downloadImage, downloadUnity.
 * Each completion handler re-checks the files on disk and starts the next missing one, so only one
 * download runs at a time. The chain ends with a completed or failed notification and clears
 * MyApplication.isWatermarkRemoved.
 */
package com.lanmefen.international.networking;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.lanmefen.international.activityinternational.MbitInternationalSearchActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.model.MbitThemesModel;
import com.lanmefen.international.seeallactivity.MbitInternationMainActivity;
import app.media.AppFileManager;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.support.SaveJsonUtils;

import java.io.File;

public class Downloader {

    /**
     * Provides the target directory for the song and image downloads; the unity file goes to
     * SaveJsonUtils.getParticlesDir() instead.
     */
    public AppFileManager fileUtils;
    public MbitThemesModel theme;
    /**
     * Despite the name this holds progress points, not bytes: it is the share already covered by
     * finished parts, which is added to the running part's percentage so the reported value keeps
     * rising across the chain.
     */
    public long downloadedBytes = 0;


    /**
     * All work starts here, so constructing the object is enough to begin downloading. The theme
     * must already be filled in, and getAuthor must not return null, because equalsIgnoreCase is
     * called on it and would throw a NullPointerException.
     */
    public Downloader(MbitThemesModel theme) {

        this.theme = theme;
        fileUtils = new AppFileManager();
        this.downloadedBytes = 0;
        // Missing parts are detected by checking the paths from getPackageName (song),
        // getDownloadUrl (image) and getDescription (unity). The unity part only counts when
        // getAuthor is non-empty.
        int count = 0;
        if (!new File(theme.getPackageName()).exists()) {
            count++;
        }
        if (!new File(theme.getDownloadUrl()).exists()) {
            count++;
        }
        Log.debug("Downloader", "unity exist : " + theme.getAuthor());
        if (!theme.getAuthor().equalsIgnoreCase("")) {
            if (!new File(theme.getDescription()).exists()) {
                count++;
                Log.debug("Downloader", "particle download : ");
            }
        }
        // When nothing is missing the constructor returns before any screen is notified, so no
        // start, progress or completion callback fires at all.
        if (count == 0) {

            return;
        }
        // each missing file gets an equal part of the overall progress
        int share = 0;
        // Three parts get 33 each. The song then reports 0 to 33, the image continues from 33 to
        // 66, and unity continues from 66.
        if (count == 1)
            share = 100;
        else if (count == 2)
            share = 50;
        else if (count == 3)
            share = 33;
        Log.debug("Downloader", "count : " + count);


        // The screen references are static fields that may be null when that screen is not alive,
        // so each notification is guarded separately.
        if (MyApplication.mainActivity != null)
            MyApplication.mainActivity.onDownloadStart(theme.getName());
        Log.debug("downloadSong", "start");

        if (MyApplication.homeActivity != null)
            MyApplication.homeActivity.updateFragmentText(theme.getName(), theme.getTitle());

        if (MyApplication.searchActivity != null)
            MyApplication.searchActivity.startDownloadProgress(theme.getName());


        // Only the first missing part is started here. Later parts are launched from completion
        // handlers, which repeat these existence checks at that moment.
        if (!new File(theme.getPackageName()).exists()) {
            final int finalShare = share;
            downloadSong(finalShare);
        } else if (!new File(theme.getDownloadUrl()).exists()) {
            final int finalShare = share;
            downloadImage(finalShare);
        } else if (!theme.getAuthor().equalsIgnoreCase("")) {
            if (!new File(theme.getDescription()).exists()) {
                final int finalShare = share;
                downloadUnity(finalShare);
            }
        }

    }


    /**
     * Last link of the chain: it downloads from the value of getAuthor into the unity directory
     * under getCategory() plus ".mbit". Its completion always ends the chain, and it never updates
     * downloadedBytes because nothing follows it.
     */
    public final void downloadUnity(final int share) {

        PRDownloader.download(theme.getAuthor(), SaveJsonUtils.getParticlesDir(), theme.getCategory() + ".mbit").build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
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

                long completed = progress.currentBytes;
                long total = progress.totalBytes;
                // Multiplying before dividing keeps integer precision. For example, 30 of 60 bytes
                // with share 50 gives 30*50/60 = 25, while dividing first would give 0. An unknown
                // total (zero or less) counts as 0.
                long percentage = total > 0 ? completed * share / total : 0;
                // The offset from finished parts is added. With share 33 after the song and image,
                // downloadedBytes is 66, so unity reports 66 plus its own percentage.
                long prog = percentage + downloadedBytes;
                if (MyApplication.mainActivity != null)
                    MyApplication.mainActivity.onDownloadProgress(0, theme.getName(), prog);
                if (MyApplication.homeActivity != null)
                    MyApplication.homeActivity.updateFragmentDownloadProgress(0, theme.getName(), prog, theme.getTitle());
                if (MyApplication.searchActivity != null)
                    MyApplication.searchActivity.updateDownloadProgress(0, theme.getName(), prog);
            }
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // The shared flag is cleared on both completion and error, so it is reset however
                // the chain ends.
                MyApplication.isWatermarkRemoved = false;
                if (MyApplication.mainActivity != null)
                    MyApplication.mainActivity.onDownloadDone(0, theme.getName(), "");
                if (MyApplication.homeActivity != null)
                    MyApplication.homeActivity.updateFragmentProgress(0, theme.getName(), theme.getTitle());
                if (MyApplication.searchActivity != null)
                    MyApplication.searchActivity.markItemDownloaded(0, theme.getName(), "");

            }

            @Override
            public void onError(Error error) {
                MyApplication.isWatermarkRemoved = false;
                if (MyApplication.mainActivity != null)
                    MyApplication.mainActivity.onDownloadTimeout(theme.getName());
                if (MyApplication.homeActivity != null)
                    MyApplication.homeActivity.updateFragmentError(theme.getName(), theme.getTitle());
                if (MyApplication.searchActivity != null)
                    MyApplication.searchActivity.onDownloadError(theme.getName());

            }
        });

    }

    /**
     * Second link: it downloads from getThumbnailUrl into the download directory, using the file
     * name taken from that URL. It is started either by the constructor or after the song
     * completes.
     */
    public final void downloadImage(final int share) {

        PRDownloader.download(theme.getThumbnailUrl(), fileUtils.getThemeSongDir(), MyApplication.getFileName(theme.getThumbnailUrl())).build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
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


                long completed = progress.currentBytes;
                long total = progress.totalBytes;
                // This uses the same formula as the song, but shifted by the points already earned
                // by the song.
                long percentage = total > 0 ? completed * share / total : 0;
                long prog = percentage + downloadedBytes;
                Log.debug("Progress", "image : " + prog);

                Log.debug("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);

                if (MyApplication.mainActivity != null)
                    MyApplication.mainActivity.onDownloadProgress(0, theme.getName(), prog);
                if (MyApplication.homeActivity != null)
                    MyApplication.homeActivity.updateFragmentDownloadProgress(0, theme.getName(), prog, theme.getTitle());
                if (MyApplication.searchActivity != null)
                    MyApplication.searchActivity.updateDownloadProgress(0, theme.getName(), prog);
            }
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Adding the full share on completion moves the base past this part's range. With
                // two parts (image and unity, share 50), downloadedBytes goes from 0 to 50, so
                // unity reports 50 to 100.
                downloadedBytes = downloadedBytes + share;
                Log.debug("OnProgressListener", "Complete");
                // Unity is re-checked before chaining: an empty getAuthor or an existing unity
                // file ends the chain here with a completed notification.
                if (!theme.getAuthor().equalsIgnoreCase("")) {
                    if (!new File(theme.getDescription()).exists()) {
                        downloadUnity(share);
                    } else {
                        MyApplication.isWatermarkRemoved = false;
                        if (MyApplication.mainActivity != null)
                            MyApplication.mainActivity.onDownloadDone(0, theme.getName(), "");
                        if (MyApplication.homeActivity != null)
                            MyApplication.homeActivity.updateFragmentProgress(0, theme.getName(), theme.getTitle());
                        if (MyApplication.searchActivity != null)
                            MyApplication.searchActivity.markItemDownloaded(0, theme.getName(), "");
                    }
                } else {
                    MyApplication.isWatermarkRemoved = false;
                    if (MyApplication.mainActivity != null)
                        MyApplication.mainActivity.onDownloadDone(0, theme.getName(), "");
                    if (MyApplication.homeActivity != null)
                        MyApplication.homeActivity.updateFragmentProgress(0, theme.getName(), theme.getTitle());
                    if (MyApplication.searchActivity != null)
                        MyApplication.searchActivity.markItemDownloaded(0, theme.getName(), "");
                }
            }

            @Override
            public void onError(Error error) {
                Log.debug("OnProgressListener", "Error");
                // The server's error message is logged before the screens are told the download
                // failed.
                Log.debug("onError", error.getServerErrorMessage());
                MyApplication.isWatermarkRemoved = false;
                if (MyApplication.mainActivity != null)
                    MyApplication.mainActivity.onDownloadTimeout(theme.getName());
                if (MyApplication.homeActivity != null)
                    MyApplication.homeActivity.updateFragmentError(theme.getName(), theme.getTitle());
                if (MyApplication.searchActivity != null)
                    MyApplication.searchActivity.onDownloadError(theme.getName());
            }
        });

    }

    /**
     * First link: it downloads from getColor into the download directory, using the file name
     * taken from that URL. It runs only when the constructor finds the song path missing, so it
     * always starts with nothing earned before it.
     */
    public final void downloadSong(final int share) {

        PRDownloader.download(theme.getColor(), fileUtils.getThemeSongDir(), MyApplication.getFileName(theme.getColor())).build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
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


                long completed = progress.currentBytes;
                long total = progress.totalBytes;
                // For example, share 100 with 512 of 1024 bytes gives 50, which is reported
                // directly because no earlier part contributes an offset.
                long percentage = total > 0 ? completed * share / total : 0;
                // This assigns rather than adds, because the song is always first. On completion
                // downloadedBytes is set to the full share, the base for the image and unity
                // progress.
                downloadedBytes = percentage;
                Log.debug("PrProgress", "" + percentage);

                Log.debug("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                if (MyApplication.mainActivity != null)
                    MyApplication.mainActivity.onDownloadProgress(0, theme.getName(), percentage);
                if (MyApplication.homeActivity != null)
                    MyApplication.homeActivity.updateFragmentDownloadProgress(0, theme.getName(), percentage, theme.getTitle());
                if (MyApplication.searchActivity != null)
                    MyApplication.searchActivity.updateDownloadProgress(0, theme.getName(), percentage);
            }
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                downloadedBytes = share;
                Log.debug("OnProgressListener", "Complete");
                // Existence is checked again now rather than trusting the constructor's count, and
                // the next missing part is started with the same share.
                if (!new File(theme.getDownloadUrl()).exists()) {
                    downloadImage(share);
                } else {
                    if (!theme.getAuthor().equalsIgnoreCase("")) {
                        if (!new File(theme.getDescription()).exists()) {
                            downloadUnity(share);
                        } else {
                            MyApplication.isWatermarkRemoved = false;
                            if (MyApplication.mainActivity != null)
                                MyApplication.mainActivity.onDownloadDone(0, theme.getName(), "");
                            if (MyApplication.homeActivity != null)
                                MyApplication.homeActivity.updateFragmentProgress(0, theme.getName(), theme.getTitle());
                            if (MyApplication.searchActivity != null)
                                MyApplication.searchActivity.markItemDownloaded(0, theme.getName(), "");
                        }
                    } else {
                        MyApplication.isWatermarkRemoved = false;
                        if (MyApplication.mainActivity != null)
                            MyApplication.mainActivity.onDownloadDone(0, theme.getName(), "");
                        if (MyApplication.homeActivity != null)
                            MyApplication.homeActivity.updateFragmentProgress(0, theme.getName(), theme.getTitle());
                        if (MyApplication.searchActivity != null)
                            MyApplication.searchActivity.markItemDownloaded(0, theme.getName(), "");
                    }
                }
            }

            @Override
            public void onError(Error error) {
                Log.debug("OnProgressListener", "Error");
                // A failure stops the chain: the image and unity parts are not attempted after a
                // song error.
                MyApplication.isWatermarkRemoved = false;
                if (MyApplication.mainActivity != null)
                    MyApplication.mainActivity.onDownloadTimeout(theme.getName());
                if (MyApplication.searchActivity != null)
                    MyApplication.searchActivity.onDownloadError(theme.getName());
                if (MyApplication.homeActivity != null)
                    MyApplication.homeActivity.updateFragmentError(theme.getName(), theme.getTitle());
            }
        });

    }


}
