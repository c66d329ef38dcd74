/*
 * A cancel callback that does nothing, leaving the model's flags as they were.
 */
package com.lanmefen.international.home.homemainadapter;

import com.downloader.OnCancelListener;

class HomeFastTramnsectionAdapterClosure5 implements OnCancelListener {
    @Override
    public void onCancel() {}
}
