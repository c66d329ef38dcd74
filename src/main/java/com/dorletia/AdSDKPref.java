package com.dorletia;

import android.content.Context;

import app.ads.PrefManager;

/**
 * The ad module's preferences: the app's own preferences file ("slideshow_pref"), where the
 * remote config flags and the subscription state are kept.
 */
public class AdSDKPref extends PrefManager {

    public AdSDKPref(Context context) {
        super(context, "slideshow_pref", Context.MODE_PRIVATE);
    }

    public static AdSDKPref getInstance(Context context) {
        return new AdSDKPref(context);
    }

    public String getStringValue(String key, String def) {
        return getString(key, def);
    }

    public void putStringValue(String key, String value) {
        putString(key, value);
    }
}
