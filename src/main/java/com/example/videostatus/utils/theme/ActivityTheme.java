/*
 * Applies the app's theme to an activity. Callers run it before super.onCreate and
 * setContentView, so the window and the inflated layout use it.
 */
package com.example.videostatus.utils.theme;

import android.app.Activity;

import com.r15.provideomaker.R;

public class ActivityTheme {

    public static void apply(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
