/*
 * Static wrappers over android.util.Log. They prefix each message with an empty string so null
 * prints as "null", and they emit nothing unless enabled is true.
 */
package app.ads;

public class AdLog {
    public AdLog() {
    }

    /**
     * Defaults to false, so every AdLog call in AdDataLoader is silent until this is set.
     */
    public static boolean enabled = false;

    public static void debug(String tag, String message) {
        if(enabled) {
            android.util.Log.d(tag, "" + message);
        }
    }

    public static void error(String tag, String message) {
        if(enabled) {
            android.util.Log.e(tag, "" + message);
        }
    }

    public static void info(String tag, String message) {
        if(enabled) {
            android.util.Log.i(tag, "" + message);
        }
    }
}
