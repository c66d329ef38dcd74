package com.lanmefen.international.socialdownloder.insatgrammodel.instagramdialogs;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;

import java.io.File;
import java.io.IOException;

class DialogInstaPosts$4 implements View.OnClickListener {
    public DialogInstaPosts dialog;

    @Override
    public void onClick(View view) {
        MyApplication.getInstance().clickCount++;
        if (this.dialog.post.getMediaList().get(this.dialog.pager.getCurrentItem()).isVideo()) {
            Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.videos_wallpaper), 0).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getCurrentActivity(), R.style.MyDialogTheme);
            builder.setTitle(R.string.confirm_set_wallpaper);
            builder.setMessage(MyApplication.getCurrentActivity().getResources().getString(R.string.confirm_set_wallpaper_message));
            builder.setPositiveButton(MyApplication.getCurrentActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MyApplication.getInstance().clickCount++;
                    File imageFile = new File(dialog.post.getMediaList().get(dialog.pager.getCurrentItem()).getFilePath());
                    Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    WallpaperManager myWallpaperManager = WallpaperManager.getInstance(MyApplication.getAppContext());
                    if (imageFile.exists()) {
                        try {
                            myWallpaperManager.setBitmap(myBitmap);
                            Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.wallpaper_set), 0).show();
                        } catch (IOException e) {
                            Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.wallpaper_not_set), 0).show();
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getString(R.string.file_not_found), 0).show();
                    }
                }
            });
            builder.setNegativeButton(MyApplication.getCurrentActivity().getString(R.string.no), null);
            builder.show();
        }
    }
}
