package com.dorletia;

/**
 * The ad module's log: writes to android.util.Log only while enabled.
 */
public class Log {
    public static boolean enabled = false;

    public static void d(String tag, String message) {
        if (enabled) {
            android.util.Log.d(tag, "" + message);
        }
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void print(String tag, String message) {
        d(tag, message);
    }

    public static void e(String tag, String message) {
        if (enabled) {
            android.util.Log.e(tag, "" + message);
        }
    }

    public static void error(String tag, String message) {
        e(tag, message);
    }

    public static void info(String tag, String message) {
        if (enabled) {
            android.util.Log.i(tag, "" + message);
        }
    }

    public static void verbose(String tag, String message) {
        if (enabled) {
            android.util.Log.v(tag, "" + message);
        }
    }
}
