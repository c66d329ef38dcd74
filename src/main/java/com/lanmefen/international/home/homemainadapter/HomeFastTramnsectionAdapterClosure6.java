/*
 * A pause callback that does nothing, leaving the model's flags as they were.
 */
package com.lanmefen.international.home.homemainadapter;

import com.downloader.OnPauseListener;

class HomeFastTramnsectionAdapterClosure6 implements OnPauseListener {
    @Override
    public void onPause() {}
}
