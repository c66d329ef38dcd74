package com.lanmefen.international.socialdownloder.insatgrammodel.instagramdialogs;

import android.app.Dialog;
import android.widget.EditText;

public class DialogInstaEdit extends Dialog {
    public OnActionListener listener;
    public EditText input;

    protected DialogInstaEdit() {
        super(null);
    }

    public interface OnActionListener {
        void onConfirm(String text);

        void onCancel();
    }
}
