/*
 * Holds a Utils and a Handler, plus CopyDialog, a thread whose run shows its dialog when showing
 * is true and dismisses it otherwise.
 */
package com.lanmefen.international.downloadmusic;

import android.app.ProgressDialog;
import android.os.Handler;

public class FileUtils {
    public Utils utils = new Utils();
    public Handler handler = new Handler();

    public class CopyDialog extends Thread {
        public ProgressDialog dialog;
        public boolean showing;

        public void dismissDialog() {
            dialog.dismiss();
        }

        @Override
        public void run() {
            super.run();

            // dialog must be assigned before the thread starts, because both branches call it.
            if (showing) {
                dialog.show();
            } else {
                dialog.dismiss();
                dismissDialog();
            }
        }
    }
}
