/*
 * Progress listener that logs each progress update using the a field of the Progress object.
 */
package com.lanmefen.international.firebasecloudmessnging.notification.service;

import com.downloader.OnProgressListener;
import com.downloader.Progress;
import com.lanmefen.international.support.Log;

class MyFirebaseMessagingService$2 implements OnProgressListener {
    @Override
    public void onProgress(Progress progress) {
        Log.info("OnProgressListener", " progress : " + progress.currentBytes);
    }
}
