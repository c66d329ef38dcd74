/*
 * Prepares loading-dialog state from a Utils instance. It sets the rotation animation to repeat
 * forever and writes the initial "1/n" progress text. context and utils must be assigned before
 * run, and progressText and rotateAnimation must already be created.
 */
package com.lanmefen.international.cropzoomimage.demo;

import android.content.Context;
import android.view.animation.Animation;

import androidx.appcompat.app.AlertDialog;

class LoadingDialogRunnable implements Runnable {
    public Context context;
    public Utils utils;

    @Override
    public void run() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, 2132017168);
        dialogBuilder.setCancelable(false);

        utils.rotateAnimation.setRepeatCount(Animation.INFINITE);

        utils.progressText.setText("Loading Image " + "1/" + utils.imageUris.length);
        dialogBuilder
                .show();
    }
}
