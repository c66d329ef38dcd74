/*
 * Maps download progress onto the first half of the ring, from 0 to 50: 20 of 80 bytes gives 1000
 * / 80, truncated to 12. It gives 0 when totalBytes is 0. It marks the model active and not
 * looping, then refreshes the card.
 */
package com.lanmefen.international.home.homemainadapter;

import com.downloader.OnProgressListener;
import com.downloader.Progress;
import com.lanmefen.international.model.ParticleModel;
import com.lanmefen.international.support.Log;

class HomeFastTramnsectionAdapterClosure4 implements OnProgressListener {
    public ParticleModel model;
    public int position;
    public HomeFastTramnsectionAdapter adapter;

    @Override
    public void onProgress(Progress progress) {
        // this download fills the first half of the bar
        long percentage = progress.totalBytes > 0 ? progress.currentBytes * 50L / progress.totalBytes : 0;
        model.setActive(true);
        model.setLooping(false);
        model.setCount((int) percentage);
        adapter.notifyItemChanged(position);
        Log.debug("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
    }
}
