/*
 * Thin wrappers over android.util.Log at info, debug and error level; each writes only while the
 * static verbose flag is true, and that flag starts false.
 */
package app.media;

import android.util.Log;

public class AppLog {
    public static boolean verbose;

    public static void logInfo(String TAG, String TEXT) {
        if (verbose) {
            Log.i(TAG, "" + TEXT);
        }
    }

    public static void logDebug(String TAG, String TEXT) {
        if (verbose) {
            Log.d(TAG, "" + TEXT);
        }
    }

    public static void logError(String TAG, String TEXT) {
        if (verbose) {
            Log.e(TAG, "" + TEXT);
        }
    }
}
