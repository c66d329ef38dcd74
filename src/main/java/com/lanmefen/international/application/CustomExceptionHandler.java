/*
 * Replaces the default handler for uncaught exceptions on every thread: a crash relaunches
 * MainUnityPlayerActivity in a fresh task and then ends the process. Creating an instance is
 * enough to install it.
 */
package com.lanmefen.international.application;

import android.content.Context;
import android.content.Intent;

import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;

// Crash/force-close handler that restarts the main activity and kills the process
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

    public final Context context;

    public CustomExceptionHandler(Context context) {
        this.context = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            Intent openMainActivity = new Intent(context, MainUnityPlayerActivity.class);
            // NEW_TASK lets a non-activity context start the activity, and together with
            // CLEAR_TASK it removes the old task's activities, so the relaunch starts clean.
            openMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(openMainActivity);
            // The relaunch is requested before the kill, while the process is still alive; the
            // throwable itself is neither logged nor passed on.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
