package com.lanmefen.international.socialdownloder.insatgrammodel.instagramdialogs;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;

import java.util.Objects;

class DialogInstaPosts$3 implements View.OnClickListener {
    public DialogInstaPosts dialog;

    @Override
    public void onClick(View view) {
        MyApplication.getInstance().clickCount++;
        ClipboardManager clipboard = (ClipboardManager) MyApplication.getAppContext().getSystemService("clipboard");
        Objects.requireNonNull(clipboard);
        ClipboardManager clipboardManager = (ClipboardManager) clipboard;
        ((ClipboardManager) clipboard).setPrimaryClip(ClipData.newPlainText("", this.dialog.post.getCaption()));
        Toast.makeText(MyApplication.getCurrentActivity(), MyApplication.getCurrentActivity().getString(R.string.copied_clipboard), 0).show();
    }
}
