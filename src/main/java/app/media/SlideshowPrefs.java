package app.media;

import android.content.Context;
import android.content.SharedPreferences;

public class SlideshowPrefs {
    public SharedPreferences prefs;

    public SlideshowPrefs(Context context, String str, int id) {
        this.prefs = context.getSharedPreferences(str, id);
    }

    public static SlideshowPrefs open(Context context) {
        try {
            return new SlideshowPrefs(context, "slideshow_pref", 0);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean getBool(String str, boolean z) {
        return this.prefs.getBoolean(str, z);
    }

    public String getString(String str, String def) {
        return this.prefs.getString(str, def);
    }

    public int putBool(String str, boolean z) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putBoolean(str, z);
        edit.commit();
        return 0;
    }

    public int putStringCommit(String str, String str2) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(str, str2);
        edit.commit();
        return 0;
    }

    public void putString(String str, String str2) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString(str, str2);
        edit.commit();
    }
}
