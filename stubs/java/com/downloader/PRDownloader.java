// Replacement for PRDownloader (com.mindorks.android:prdownloader, which no registry here serves).
// Downloads run on background threads with HttpURLConnection; see request/DownloadRequest.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequestBuilder;

public final class PRDownloader {

    private static PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

    private PRDownloader() {
    }

    public static void initialize(Context context, PRDownloaderConfig config) {
        PRDownloader.config = config;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName)
                .setReadTimeout(config.getReadTimeout())
                .setConnectTimeout(config.getConnectTimeout());
    }
}
