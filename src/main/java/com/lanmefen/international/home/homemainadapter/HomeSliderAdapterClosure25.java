/*
 * Receives the download library's cancel callback and ignores it; nothing is updated.
 */
package com.lanmefen.international.home.homemainadapter;

import com.downloader.OnCancelListener;

class HomeSliderAdapterClosure25 implements OnCancelListener {
    @Override // com.downloader.OnCancelListener
    public void onCancel() {
    }
}
