/*
 * Forwards the download library's completion and error callbacks to the adapter for one row. Its
 * fields have no constructor, so they must be assigned before the listener is registered.
 */
package com.lanmefen.international.home.homemainadapter;

import com.downloader.OnDownloadListener;
import com.lanmefen.international.support.Log;

class HomeSliderAdapterClosure23 implements OnDownloadListener {
    public HomeSliderAdapter.SliderAdapterVH viewHolder;
    public int position;
    public HomeSliderAdapter adapter;

    @Override
    public void onDownloadComplete() {
        Log.d("OnProgressListener", "Complete");
        HomeSliderAdapter.handleDownloadComplete(this.adapter, this.viewHolder, this.position);
    }

    @Override
    public void onError(com.downloader.Error error) {
        Log.d("OnProgressListener", "Error=>" + error.toString());
        Log.d("OnProgressListener", "Error");
        // An error passes only the view holder to the adapter, not the position.
        HomeSliderAdapter.handleDownloadError(this.adapter, this.viewHolder);
    }
}
