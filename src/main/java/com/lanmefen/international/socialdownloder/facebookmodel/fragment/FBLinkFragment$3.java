/*
 * Shows the dialog on every progress tick and sets the donut to a whole percent, so 512000 of
 * 2048000 bytes gives 25. dialog and mDonutProgress must be set before the first callback.
 */
package com.lanmefen.international.socialdownloder.facebookmodel.fragment;

import android.app.Dialog;

import com.downloader.OnProgressListener;
import com.downloader.Progress;
import com.lanmefen.international.view.DonutProgress;

class FBLinkFragment$3 implements OnProgressListener {
    public Dialog dialog;
    public DonutProgress mDonutProgress;

    @Override
    public void onProgress(Progress progress1) {
        dialog.show();
        if (progress1.totalBytes > 0) {
            long progress = (progress1.currentBytes * 100L / progress1.totalBytes);
            mDonutProgress.setProgress(progress);
        }
    }
}
