/*
 * Loads a font from the app's assets and, by reflection, stores it into the static Typeface field
 * whose name is given, so code that reads that field afterwards gets the new font; a wrong field
 * name is only printed.
 */
package app.media;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class TypefaceReplacer {

    public static void setFontFromAsset(Context context, String defaultMuliLight,String fontPath){
        final Typeface customFontLight = Typeface.createFromAsset(context.getAssets(), fontPath);
        replaceTypefaceField(defaultMuliLight, customFontLight);
    }

    public static void replaceTypefaceField(String fieldName, Typeface newTypeface) {
        try {
            Field myField = Typeface.class.getDeclaredField(fieldName);
            myField.setAccessible(true);
            myField.set(null, newTypeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
