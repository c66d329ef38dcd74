/*
 * On completion of the first download, starts a second download for the same model through
 * launchDownload with isImage false, so the ring then moves from 50 to 100. On error it clears
 * both model flags and refreshes the card. The public fields must be set before the listener is
 * registered.
 */
package com.lanmefen.international.home.homemainadapter;

import com.downloader.OnDownloadListener;
import com.lanmefen.international.model.ParticleModel;
import com.lanmefen.international.support.Log;

class HomeFastTramnsectionAdapterClosure3 implements OnDownloadListener {
    public ParticleModel model;
    public HomeFastTramnsectionAdapter.MyViewHolder holder;
    public int position;
    public HomeFastTramnsectionAdapter adapter;

    @Override
    public void onDownloadComplete() {
        Log.debug("OnProgressListener", "Complete");
        HomeFastTramnsectionAdapter.launchDownload(adapter, model, holder, position, false);
    }

    @Override
    public void onError(com.downloader.Error error) {
        Log.debug("OnProgressListener", "Error=>" + error.toString());
        model.setLooping(false);
        model.setActive(false);
        adapter.notifyItemChanged(position);
    }
}
