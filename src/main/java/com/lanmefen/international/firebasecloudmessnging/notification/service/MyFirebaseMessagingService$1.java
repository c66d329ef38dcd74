/*
 * Download listener that only logs when a download finishes or fails; it never reads the error
 * details.
 */
package com.lanmefen.international.firebasecloudmessnging.notification.service;

import com.downloader.OnDownloadListener;
import com.lanmefen.international.support.Log;

class MyFirebaseMessagingService$1 implements OnDownloadListener {
    @Override
    public void onDownloadComplete() {
        Log.info("OnProgressListener", "Complete");
    }

    @Override
    public void onError(com.downloader.Error error) {
        Log.info("OnProgressListener", "Error");
    }
}
