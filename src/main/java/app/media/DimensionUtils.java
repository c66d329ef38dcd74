/*
 * Converts dp to whole pixels through the given context's resources or the system resources,
 * cutting off any fraction, and reads the screen width in pixels.
 */
package app.media;

import android.content.Context;
import android.content.res.Resources;

public class DimensionUtils {
    public static int dpToPx(Context context, float dp) {
        return (int) DisplayUtils.dpToPx(context.getResources(), dp);
    }

    public static int dpToPx(int dp) {
        return (int) DisplayUtils.dpToPx(Resources.getSystem(), dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
