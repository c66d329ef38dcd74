/*
 * Receives the download library's pause callback and ignores it; nothing is updated.
 */
package com.lanmefen.international.home.homemainadapter;

import com.downloader.OnPauseListener;

class HomeSliderAdapterClosure26 implements OnPauseListener {
    @Override // com.downloader.OnPauseListener
    public void onPause() {
    }
}
