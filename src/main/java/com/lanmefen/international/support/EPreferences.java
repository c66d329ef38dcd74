package com.lanmefen.international.support;

import android.content.Context;
import android.content.SharedPreferences;

public class EPreferences {

    public SharedPreferences preferences;

    public EPreferences(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    /**
     * Gives a new instance of EPreferences. Preference instance is
     * created using default preference name and mode.
     *
     * @param context
     * @return EPreferences, or null if it could not be created
     */

    public static EPreferences getInstance(Context context) {
        try {
            return new EPreferences(context, "slideshow_pref",
                    Context.MODE_PRIVATE);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads boolean value for specified key from preference map.
     *
     * @param PreferenceKey
     * @return boolean
     */
    public boolean getBoolean(String PreferenceKey, boolean defValue) {
        return preferences.getBoolean(PreferenceKey, defValue);
    }

    /**
     * Reads String value for specified key from preference map.
     *
     * @param PreferenceKey
     * @return String
     */

    public String getString(String PreferenceKey, String defaultValue) {
        return preferences.getString(PreferenceKey, defaultValue);
    }

    /**
     * Add or update boolean value into preference.
     *
     * @param PreferenceKey
     * @param PreferenceValue
     * @return int
     */
    public int putBoolean(String PreferenceKey, boolean PreferenceValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(PreferenceKey, PreferenceValue);
        editor.commit();
        return 0;
    }

    /**
     * Add or update String value into preference.
     *
     * @param PreferenceKey
     * @param PreferenceValue
     * @return int
     */

    public int putString(String PreferenceKey, String PreferenceValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PreferenceKey, PreferenceValue);
        editor.commit();
        return 0;
    }

    public int getInt(String PreferenceKey, int defValue) {
        return preferences.getInt(PreferenceKey, defValue);
    }

    public int putInt(String PreferenceKey, int PreferenceValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(PreferenceKey, PreferenceValue);
        editor.commit();
        return 0;
    }

    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
