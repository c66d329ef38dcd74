/*
 * Fills the about page once in onCreate. showVersion compares the installed version with the
 * latest one stored in the app's preferences, then shows either update notes with a visible Update
 * button or a plain up-to-date message. The button hands off to UpdateAppDialog.openPlayStore.
 */
package com.lanmefen.international.activityinternational;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.dialogs.UpdateAppDialog;
import app.media.SlideshowPrefs;

import com.r15.provideomaker.R;

/*
 * "About" page of the settings: shows the installed version and, when the stored
 * "pref_key_latest_app_version" is newer, the update notes of "pref_key_description" (fields after
 * the first '?') and an Update button that opens the store listing.
 */
public class UpdateApplicationActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public TextView versionText, notesText;
    public Button updateButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_application);
        toolbar = findViewById(R.id.toolbar);
        versionText = findViewById(R.id.tvAppVer);
        notesText = findViewById(R.id.tvNew);
        updateButton = findViewById(R.id.btnUpdate);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateAppDialog.openPlayStore(UpdateApplicationActivity.this);
            }
        });
        showVersion();
    }

    public final void showVersion() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Both versions are compared as floats, so versionName must be a plain number such as
            // "2.0".
            float verCode = Float.parseFloat(pInfo.versionName);
            // Defaults to the installed version, so with nothing stored the two are equal and the
            // up-to-date branch is taken.
            float latestAppVersion = Float.parseFloat(SlideshowPrefs.open(this).getString("pref_key_latest_app_version", "" + verCode));
            versionText.setText("Version " + pInfo.versionName);
            if (latestAppVersion > verCode) {
                String[] strings = SlideshowPrefs.open(this).getString("pref_key_description", "").split("\\?");
                StringBuilder stringBuilder = new StringBuilder("New version " + latestAppVersion + " is available\n");
                // Starts at 1 so the text before the first '?' is skipped; "intro?Bug fixes?Faster
                // export" gives the two bullets "Bug fixes" and "Faster export" under "New version
                // 2.5 is available".
                for (int i = 1; i < strings.length; i++) {
                    stringBuilder.append("* ").append(strings[i]).append("\n");
                }
                notesText.setText(stringBuilder);
                updateButton.setVisibility(View.VISIBLE);
            } else {
                notesText.setText("You are using the latest version");
                updateButton.setVisibility(View.GONE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name leaves the texts and the button as the layout set them.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
