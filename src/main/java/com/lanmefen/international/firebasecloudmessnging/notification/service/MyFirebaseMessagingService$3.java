/*
 * Cancel listener whose callback does nothing, so cancellations go unhandled.
 */
package com.lanmefen.international.firebasecloudmessnging.notification.service;

import com.downloader.OnCancelListener;

class MyFirebaseMessagingService$3 implements OnCancelListener {
    @Override
    public void onCancel() {
    }
}
