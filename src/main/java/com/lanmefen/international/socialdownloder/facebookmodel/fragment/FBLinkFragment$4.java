/*
 * Download start-or-resume callback; it does nothing when a download starts or resumes.
 */
package com.lanmefen.international.socialdownloder.facebookmodel.fragment;

import com.downloader.OnStartOrResumeListener;

//resume listener

class FBLinkFragment$4 implements OnStartOrResumeListener {
    @Override
    public void onStartOrResume() {

    }
}
