/*
 * Receives the download library's start or resume callback and ignores it entirely.
 */
package com.lanmefen.international.home.homemainadapter;

import com.downloader.OnStartOrResumeListener;

class HomeSliderAdapterClosure27 implements OnStartOrResumeListener {
    @Override // com.downloader.OnStartOrResumeListener
    public void onStartOrResume() {
    }
}
