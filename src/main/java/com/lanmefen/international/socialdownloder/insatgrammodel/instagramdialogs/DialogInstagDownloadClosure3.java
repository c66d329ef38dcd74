/*
 * Toggles the dialog's caption between a three-line view ellipsized at the end and an unlimited
 * one, flipping the expanded flag to match.
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.instagramdialogs;

import android.text.TextUtils;
import android.view.View;

import com.lanmefen.international.application.MyApplication;

class DialogInstagDownloadClosure3 implements View.OnClickListener {
        public DialogInstagDownload dialog;

        @Override
        public void onClick(View view) {
            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

            if (dialog.expanded){
                dialog.caption.setMaxLines(3);
                dialog.caption.setEllipsize(TextUtils.TruncateAt.END);
            dialog.expanded=false;
            }else {
                dialog.caption.setMaxLines(Integer.MAX_VALUE);
                // Clearing the ellipsize mode lets the fully expanded text show without a trailing
                // ellipsis.
                dialog.caption.setEllipsize(null);
                dialog.expanded=true;
            }
        }
    }
