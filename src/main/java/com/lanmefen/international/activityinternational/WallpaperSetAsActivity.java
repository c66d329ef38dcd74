package com.lanmefen.international.activityinternational;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

import java.io.File;

/**
 * Shows the theme image of extra "PreviewImagePath" and hands it to the system "Set as" chooser
 * or shares it.
 */
public class WallpaperSetAsActivity extends AppCompatActivity implements View.OnClickListener {
    public String previewImagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_as_wallpaper);
        previewImagePath = getIntent().getStringExtra("PreviewImagePath");
        ((Toolbar) findViewById(R.id.toolbarSetAsWallpaper)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((Button) findViewById(R.id.btnSetAsWallpaper)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.ivWallpaperShare)).setOnClickListener(this);
        if (previewImagePath != null) {
            Glide.with(this).load(previewImagePath).into((ImageView) findViewById(R.id.ivImagePreview));
        }
    }

    public Uri getImageUri() {
        return FileProvider.getUriForFile(this, getPackageName(), new File(previewImagePath));
    }

    @Override
    public void onClick(View v) {
        if (previewImagePath == null) {
            return;
        }
        if (v.getId() == R.id.btnSetAsWallpaper) {
            MyApplication.getInstance().logAnalyticsEvent("tap_set_wallpaper", new Bundle());
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(getImageUri(), "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Set as:"));
        } else if (v.getId() == R.id.ivWallpaperShare) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_STREAM, getImageUri());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        }
    }
}
