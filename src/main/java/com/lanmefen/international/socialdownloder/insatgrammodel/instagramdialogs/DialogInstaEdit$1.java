package com.lanmefen.international.socialdownloder.insatgrammodel.instagramdialogs;

import android.view.View;

import com.lanmefen.international.application.MyApplication;

class DialogInstaEdit$1 implements View.OnClickListener {
    public DialogInstaEdit dialog;

    @Override
    public void onClick(View view) {
        MyApplication.getInstance().clickCount++;
        if (this.dialog.listener != null) {
            this.dialog.listener.onConfirm(this.dialog.input.getText().toString());
        }
        this.dialog.dismiss();
    }
}
