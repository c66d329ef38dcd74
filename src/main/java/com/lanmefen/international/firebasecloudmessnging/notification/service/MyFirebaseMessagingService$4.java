/*
 * Pause listener with an empty callback, so pausing triggers no action.
 */
package com.lanmefen.international.firebasecloudmessnging.notification.service;

import com.downloader.OnPauseListener;

class MyFirebaseMessagingService$4 implements OnPauseListener {
    @Override
    public void onPause() {
    }
}
