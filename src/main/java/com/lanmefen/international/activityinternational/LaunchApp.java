/*
 * Receives an incoming intent, takes its data URI if there is one, and starts
 * MainUnityPlayerActivity in a fresh task, passing the URI as "deeplinkurl".
 */
package com.lanmefen.international.activityinternational;

import android.content.Intent;
import android.os.Bundle;

import app.ads.AdLog;

import androidx.appcompat.app.AppCompatActivity;

import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;

public class LaunchApp extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        intent.getAction();
        String url = intent.getData() != null ? intent.getData().toString() : null;

        AdLog.debug("DeepLinking", "url : " + url);
        Intent i = new Intent(LaunchApp.this, MainUnityPlayerActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Clearing the task makes the Unity activity the only activity in a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        // No extra is added for a missing or empty URI.
        if (url != null && !url.equalsIgnoreCase("")) {
            i.putExtra("deeplinkurl", url);
        }

        startActivity(i);
        finish();
    }
}
