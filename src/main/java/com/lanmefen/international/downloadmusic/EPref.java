/*
 * Holds a Context and the default SharedPreferences taken from it when constructed; allUrlKey is a
 * preference key name offered to callers.
 */
package com.lanmefen.international.downloadmusic;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class EPref {
    public Context context;
    public SharedPreferences preferences;

    public String allUrlKey = "all_url";

    public EPref(Context applicationContext) {
        context = applicationContext;
        loadPreferences();
    }

    public void loadPreferences() {
        try {
            // Any failure is only printed, which leaves preferences null.
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
