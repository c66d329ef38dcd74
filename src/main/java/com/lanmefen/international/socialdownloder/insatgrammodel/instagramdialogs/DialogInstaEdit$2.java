package com.lanmefen.international.socialdownloder.insatgrammodel.instagramdialogs;

import android.view.View;

import com.lanmefen.international.application.MyApplication;

class DialogInstaEdit$2 implements View.OnClickListener {
    public DialogInstaEdit dialog;

    @Override
    public void onClick(View view) {
        MyApplication.getInstance().clickCount++;
        if (this.dialog.listener != null) {
            this.dialog.listener.onCancel();
        }
        this.dialog.dismiss();
    }
}
