/*
 * Holds the colors, text sizes, typefaces and backgrounds for four text views of a native ad
 * template, plus the template's overall background. Every field is public and has a plain getter.
 * The Builder only creates an empty style and returns it from build, so values are set by writing
 * the fields, for instance through builder.style. Unset fields keep Java defaults: null drawables
 * and typefaces, and 0 for sizes and colors.
 */
package com.dorletia.nativetemplates;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.Nullable;

public class NativeTemplateStyle {
    /**
     * Primary group; the getters below hand these values back unchanged.
     */
    public ColorDrawable primaryBackground;
    public float primarySize;
    public Typeface primaryTypeface;
    public int primaryTextColor;

    /**
     * Returns the color of the background of the primary (headline) view.
     */
    @Nullable
    public ColorDrawable getPrimaryBackground() {
        return primaryBackground;
    }

    /**
     * Returns the size of the primary (headline) view.
     */
    public float getPrimarySize() {
        return primarySize;
    }

    /**
     * Returns the typeface of the primary (headline) view.
     */
    @Nullable
    public Typeface getPrimaryTypeface() {
        return primaryTypeface;
    }

    /**
     * Returns the color of the text of the primary (headline) view.
     */
    public int getPrimaryTextColor() {
        return primaryTextColor;
    }

    /**
     * Secondary (body) group, read through the getters that follow; this class has no setters.
     */
    public ColorDrawable secondaryBackground;
    public float secondarySize;
    public Typeface secondaryTypeface;
    public int secondaryTextColor;



    /**
     * Returns the color of the background of the secondary (body) view.
     */
    @Nullable
    public ColorDrawable getSecondaryBackground() {
        return secondaryBackground;
    }

    /**
     * Returns the size of the secondary (body) view.
     */
    public float getSecondarySize() {
        return secondarySize;
    }

    /**
     * Returns the typeface of the secondary (body) view.
     */
    @Nullable
    public Typeface getSecondaryTypeface() {
        return secondaryTypeface;
    }

    /**
     * Returns the color of the text of the secondary (body) view.
     */
    public int getSecondaryTextColor() {
        return secondaryTextColor;
    }


    /**
     * Tertiary group; its typeface and color getters return null or 0 when the fields were never
     * assigned.
     */
    public ColorDrawable tertiaryBackground;
    public float tertiarySize;
    public Typeface tertiaryTypeface;
    public int tertiaryTextColor;

    /**
     * Returns the color of the background of the tertiary view.
     */
    @Nullable
    public ColorDrawable getTertiaryBackground() {
        return tertiaryBackground;
    }

    /**
     * Returns the size of the tertiary view.
     */
    public float getTertiarySize() {
        return tertiarySize;
    }

    public Typeface getTertiaryTypeface() {
        return tertiaryTypeface;
    }

    public int getTertiaryTextColor() {
        return tertiaryTextColor;
    }


    /**
     * Quaternary group, with the same layout and defaults as the tertiary one.
     */
    public ColorDrawable quaternaryBackground;
    public float quaternarySize;
    public Typeface quaternaryTypeface;
    public int quaternaryTextColor;

    /**
     * Returns the color of the background of the quaternary view.
     */
    @Nullable
    public ColorDrawable getQuaternaryBackground() {
        return quaternaryBackground;
    }

    /**
     * Returns the size of the quaternary view.
     */
    public float getQuaternarySize() {
        return quaternarySize;
    }

    public Typeface getQuaternaryTypeface() {
        return quaternaryTypeface;
    }

    public int getQuaternaryTextColor() {
        return quaternaryTextColor;
    }

    /**
     * Returns the color of the background color of the view that holds the template.
     */
    @Nullable
    public ColorDrawable getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Returned by getBackgroundColor above; null unless assigned.
     */
    public ColorDrawable backgroundColor;

    /**
     * <code>Builder</code> is a builder class for {@link NativeTemplateStyle} objects.
     */
    public static class Builder {
        /**
         * Each Builder starts with its own fresh style, so two builders never share one.
         */
        public Builder() {
            style = new NativeTemplateStyle();
        }

        /**
         * Public so callers can set style fields directly before build.
         */
        public NativeTemplateStyle style;

        /**
         * Returns the {@link NativeTemplateStyle} object held by this builder.
         */
        public NativeTemplateStyle build() {
            // Returns the same instance on each call, so edits made after build still reach
            // objects already handed out.
            return style;
        }
    }
}
