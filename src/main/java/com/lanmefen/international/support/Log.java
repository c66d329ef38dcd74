package com.lanmefen.international.support;

/**
 * The app's log switch in front of android.util.Log, as app.media.AppLog and app.ads.AdLog are for
 * their packages. Nothing is written unless enabled is set.
 */
public class Log {

    public static boolean enabled = false;

    public static void debug(String tag, String message) {
        if (enabled) {
            android.util.Log.d(tag, "" + message);
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            android.util.Log.i(tag, "" + message);
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            android.util.Log.e(tag, "" + message);
        }
    }

    public static void verbose(String tag, String message) {
        if (enabled) {
            android.util.Log.v(tag, "" + message);
        }
    }

    public static void print(String tag, String message) {
        debug(tag, message);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }
}
