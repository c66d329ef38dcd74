/*
 * Wraps one SharedPreferences file for boolean and string settings. open uses the file named
 * slideshow_pref with mode 0, the private mode, and returns null instead of throwing when creation
 * fails.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;

public class SlideshowPrefs {
    public SharedPreferences prefs;

    public SlideshowPrefs(Context context, String name, int mode) {
        this.prefs = context.getSharedPreferences(name, mode);
    }

    public static SlideshowPrefs open(Context context) {
        try {
            return new SlideshowPrefs(context, "slideshow_pref", 0);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean getBool(String key, boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    public String getString(String key, String def) {
        return this.prefs.getString(key, def);
    }

    /**
     * Saved synchronously with commit; the returned 0 does not reflect whether commit succeeded.
     */
    public int putBool(String key, boolean value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean(key, value);
        edit.commit();
        return 0;
    }

    public int putStringCommit(String key, String value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(key, value);
        edit.commit();
        return 0;
    }

    /**
     * The same write as putStringCommit, without the return value.
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(key, value);
        edit.commit();
    }
}
