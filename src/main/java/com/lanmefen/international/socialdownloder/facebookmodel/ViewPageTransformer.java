/*
 * Animates ViewPager pages during scrolling with one of five effects chosen by transformType. The
 * pager passes each page's offset, where 0 is centered and -1 or 1 is one full page to either
 * side. FLOW and FADE set their own properties and return early; the other modes compute alpha,
 * translation and scale and share the setters at the end.
 */
package com.lanmefen.international.socialdownloder.facebookmodel;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ViewPageTransformer implements ViewPager.PageTransformer {

    /**
     * Must be assigned before the pager first calls transformPage; switching on a null enum throws
     * NullPointerException.
     */
    public TransformType transformType;

    @Override
    public void transformPage(View view, float position) {
        // These defaults restore a page outside a mode's range to normal, since the view keeps
        // whatever properties earlier calls gave it.
        float translationX = 0f;
        float scale = 1f;
        float alpha = 1f;
        switch (transformType) {
            case FLOW:
                view.setRotationY(position * -30f);
                return;
            case DEPTH:
                if (position > 0 && position < 1) {
                    // At position 0.5 this gives scale 0.875, translationX of minus half the
                    // width, which cancels the page's own slide so it stays put, and alpha 0.5.
                    scale = 0.75f + 0.25f * (1 - Math.abs(position));
                    translationX = view.getWidth() * -position;
                    alpha = 1 - position;
                }
                break;
            case ZOOM:
                if (position >= -1 && position <= 1) {
                    float minScale = 0.85f;
                    scale = Math.max(minScale, 1 - Math.abs(position));
                    float vMargin = view.getHeight() * (1 - scale) / 2;
                    float hMargin = view.getWidth() * (1 - scale) / 2;
                    if (position < 0) {
                        translationX = hMargin - vMargin / 2;
                    } else {
                        translationX = -hMargin + vMargin / 2;
                    }
                    // Maps scale 0.85..1 onto alpha 0.5..1; at position 0.1 the scale of 0.9 gives
                    // alpha of about 0.67.
                    alpha = 0.5f + (scale - minScale) / (1 - minScale) * (1 - 0.5f);
                }
                break;
            case SLIDE_OVER:
                if (position < 0 && position > -1) {
                    // At position -0.5 the result is scale 0.925, alpha 0.5 and translationX of
                    // half the width, which holds the outgoing page in place.
                    scale = 0.85f + (Math.abs(Math.abs(position) - 1)) * (1 - 0.85f);
                    alpha = Math.max(0.35f, 1 - Math.abs(position));
                    translationX = -view.getWidth() * position;
                    translationX = translationX > -view.getWidth() ? translationX : 0;
                }
                break;
            case FADE:
                // Hide pages out of range and make them unclickable; fade the others.
                if (position <= -1.0f || position >= 1.0f) {
                    view.setAlpha(0.0f);
                    view.setClickable(false);
                } else if (position == 0.0f) {
                    view.setAlpha(1.0f);
                    view.setClickable(true);
                } else {
                    // position is between -1.0F & 0.0F OR 0.0F & 1.0F
                    view.setAlpha(1.0f - Math.abs(position));
                }
                return;
        }
        view.setAlpha(alpha);
        view.setTranslationX(translationX);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    public enum TransformType {
        FLOW, DEPTH, ZOOM, SLIDE_OVER, FADE;
        public static TransformType[] all() {
            return new TransformType[]{FLOW, DEPTH, ZOOM, SLIDE_OVER, FADE};
        }
    }

}
