/*
 * Replaces the parent's square icon with a CircleImageview at the same row position and with the
 * same layout params, then reassigns iconView so setNativeAd fills and registers the round one.
 */
package com.dorletia.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;

import com.dorletia.view.CircleImageview;

/**
 * The native ad template with a round icon.
 */
public class TemplateViewCircle extends TemplateView {

    public TemplateViewCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        CircleImageview circleIcon = new CircleImageview(context);
        ((android.view.ViewGroup) iconView.getParent()).addView(circleIcon, 0, iconView.getLayoutParams());
        ((android.view.ViewGroup) iconView.getParent()).removeView(iconView);
        iconView = circleIcon;
    }
}
