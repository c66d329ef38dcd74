/*
 * Loads a font from the app's assets and uses reflection to assign it to the static Typeface field
 * named by fieldName. After that, every later read of that field anywhere in the process gets the
 * new font. A missing or inaccessible field is only printed, never thrown.
 */
package com.lanmefen.international.support;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class FontChanger {
    public static void applyFontFromAsset(Context ctx, String fieldName, String pathOfRequiredFont) {
        final Typeface font = Typeface.createFromAsset(ctx.getAssets(), pathOfRequiredFont);
        replaceSystemTypeface(fieldName, font);
    }

    public static void replaceSystemTypeface(String fieldName, Typeface fontPath) {
        try {
            final Field STATIC_TYPEFACE = Typeface.class.getDeclaredField(fieldName);
            STATIC_TYPEFACE.setAccessible(true);
            STATIC_TYPEFACE.set(null, fontPath);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
