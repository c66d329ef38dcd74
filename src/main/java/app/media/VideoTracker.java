/*
 * Stores per-video values in the "VIDEOPLAYERS" SharedPreferences with synchronous commits: a play
 * flag under "isplay"+id and a long under "lptrack"+uri. Each call replaces the shared static
 * editor.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;

public class VideoTracker {
    public static SharedPreferences.Editor editor;

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("VIDEOPLAYERS", Context.MODE_PRIVATE);
    }

    public static void setPlaying(Context context, Boolean isplay, String id) {
        editor = getPrefs(context).edit();
        editor.putBoolean("isplay" + id, isplay).commit();

    }

    public static void saveTrack(Context context, long id, String uri) {
        editor = getPrefs(context).edit();
        editor.putLong("lptrack" + uri, id).commit();
    }


}
