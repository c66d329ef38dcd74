/*
 * Converts download progress into a whole percentage and passes it to the adapter for one view
 * holder. The view holder and adapter must be assigned before registration.
 */
package com.lanmefen.international.home.homemainadapter;

import com.downloader.OnProgressListener;
import com.downloader.Progress;
import com.lanmefen.international.support.Log;

class HomeSliderAdapterClosure24 implements OnProgressListener {
    public HomeSliderAdapter.SliderAdapterVH viewHolder;
    public HomeSliderAdapter adapter;

    @Override // com.downloader.OnProgressListener
    public void onProgress(Progress progress) {
        // Download progress as a percentage
        long level = progress.totalBytes > 0 ? (progress.currentBytes * 100) / progress.totalBytes : 0;
        HomeSliderAdapter.updateProgress(this.adapter, this.viewHolder, level);
        Log.d("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
    }
}
