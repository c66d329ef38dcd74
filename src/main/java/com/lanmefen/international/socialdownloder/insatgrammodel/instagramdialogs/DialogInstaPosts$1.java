package com.lanmefen.international.socialdownloder.insatgrammodel.instagramdialogs;

import android.text.TextUtils;
import android.view.View;

import com.lanmefen.international.application.MyApplication;

class DialogInstaPosts$1 implements View.OnClickListener {
    public DialogInstaPosts dialog;

    @Override
    public void onClick(View view) {
        MyApplication.getInstance().clickCount++;
        if (this.dialog.expanded) {
            this.dialog.caption.setMaxLines(3);
            this.dialog.caption.setEllipsize(TextUtils.TruncateAt.END);
            this.dialog.expanded = false;
            return;
        }
        this.dialog.caption.setMaxLines(Integer.MAX_VALUE);
        this.dialog.caption.setEllipsize(null);
        this.dialog.expanded = true;
    }
}
