/*
 * When a download starts or resumes, marks the model active and not looping and refreshes the card
 * at position. The next bind then shows the progress ring instead of the status icon. The public
 * fields must be set before use.
 */
package com.lanmefen.international.home.homemainadapter;

import com.downloader.OnStartOrResumeListener;
import com.lanmefen.international.model.ParticleModel;

class HomeFastTramnsectionAdapterClosure7 implements OnStartOrResumeListener {
    public ParticleModel model;
    public int position;
    public HomeFastTramnsectionAdapter adapter;

    @Override
    public void onStartOrResume() {
        model.setActive(true);
        model.setLooping(false);
        adapter.notifyItemChanged(position);
    }
}
