/*
 * Toggles select-all from the dialog's cached allSelected flag, so it depends on updateSelection
 * keeping that flag current after single-item changes.
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.instagramdialogs;

import android.view.View;

import com.lanmefen.international.application.MyApplication;

class DialogInstagDownloadClosure2 implements View.OnClickListener {
        public DialogInstagDownload dialog;

        @Override
        public void onClick(View view) {
            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

            if (dialog.allSelected){
                dialog.selectAll(false);
            }else {
                dialog.selectAll(true);
            }
        }
    }
