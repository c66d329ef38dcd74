package com.lanmefen.international.socialdownloder.insatgrammodel.instagramdialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;

import java.io.File;
import java.util.Objects;

class DialogInstaPosts$5 implements View.OnClickListener {
    public DialogInstaPosts dialog;

    @Override
    @SuppressLint({"WrongConstant"})
    public void onClick(View v) {
        MyApplication.getInstance().clickCount++;
        File fileWithinMyDir = new File(this.dialog.post.getMediaList().get(this.dialog.pager.getCurrentItem()).getFilePath());
        if (fileWithinMyDir.exists()) {
            Uri contentUri = FileProvider.getUriForFile(MyApplication.getAppContext(), MyApplication.getAppContext().getPackageName() + ".provider", fileWithinMyDir);
            Activity activity = MyApplication.getCurrentActivity();
            Activity sourceActivity = MyApplication.getCurrentActivity();
            Objects.requireNonNull(sourceActivity);
            activity.startActivity(ShareCompat.IntentBuilder.from(sourceActivity).setStream(contentUri).getIntent().setAction("android.intent.action.SEND").setDataAndType(contentUri, MyApplication.getCurrentActivity().getContentResolver().getType(contentUri)).addFlags(1));
            return;
        }
        Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.file_not_found), 0).show();
    }
}
