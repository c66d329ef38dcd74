/*
 * Converts dp to whole pixels (the fraction is cut off) and reads the screen width in pixels, both
 * from the context's display metrics.
 */
package com.lanmefen.international.support;

import android.content.Context;
import android.util.TypedValue;

public class ScreenInfoUtil {

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
