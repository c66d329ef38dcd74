/*
 * Start-or-resume listener whose callback is empty, so starting or resuming a download does
 * nothing.
 */
package com.lanmefen.international.firebasecloudmessnging.notification.service;

import com.downloader.OnStartOrResumeListener;

class MyFirebaseMessagingService$5 implements OnStartOrResumeListener {
    @Override
    public void onStartOrResume() {
    }
}
