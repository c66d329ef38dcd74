/*
 * Converts dp and sp to pixels with display metrics; dpToPx adds 0.5 so truncation rounds, for
 * example 10 dp at density 2 gives 20.5.
 */
package app.media;

import android.content.res.Resources;

public class DisplayUtils {
    public static float dpToPx(Resources resources, float dp) {
        return dp * resources.getDisplayMetrics().density + 0.5f;
    }

    public static float spToPx(Resources resources, float sp) {
        return sp * resources.getDisplayMetrics().scaledDensity;
    }
}
