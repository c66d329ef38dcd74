package com.lanmefen.international.socialdownloder.insatgrammodel.instagramdialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lanmefen.international.application.MyApplication;

class DialogInstaPosts$6 implements View.OnClickListener {
    public DialogInstaPosts dialog;

    @Override
    public void onClick(View view) {
        MyApplication.getInstance().clickCount++;
        String str = "com.instagram.android";
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://instagram.com/_u/" + this.dialog.post.getUsername()));
        intent.setPackage(str);
        try {
            MyApplication.getCurrentActivity().startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            MyApplication.getCurrentActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://instagram.com/" + this.dialog.post.getUsername())));
        }
    }
}
