/*
 * Builds a native ad row in code: an icon, a column with headline and body, and a call-to-action
 * button, all inside one NativeAdView that stays hidden until an ad arrives. setStyles recolors
 * and resizes the texts and backgrounds. setNativeAd fills the views from the ad, registers them
 * with the NativeAdView and shows it. The public view fields let a subclass swap a view before
 * setNativeAd registers it.
 */
package com.dorletia.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Native ad template: icon, headline, body and call-to-action button inside a NativeAdView,
 * styled by a NativeTemplateStyle.
 */
public class TemplateView extends FrameLayout {
    public NativeAdView nativeAdView;
    public ImageView iconView;
    public TextView primaryView;
    public TextView secondaryView;
    public Button callToActionView;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nativeAdView = new NativeAdView(context);
        LinearLayout row = new LinearLayout(context);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        iconView = new ImageView(context);
        primaryView = new TextView(context);
        secondaryView = new TextView(context);
        callToActionView = new Button(context);
        texts.addView(primaryView);
        texts.addView(secondaryView);
        row.addView(iconView);
        // Width 0 with weight 1 makes the text column take whatever width the icon and button
        // leave, so long headlines wrap instead of pushing the button off the row.
        row.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.addView(callToActionView);
        nativeAdView.addView(row);
        // Hidden so an empty template takes no space until setNativeAd makes it visible.
        nativeAdView.setVisibility(GONE);
        addView(nativeAdView);
    }

    public void setStyles(NativeTemplateStyle styles) {
        if (styles.getBackgroundColor() != null) {
            nativeAdView.setBackground(styles.getBackgroundColor());
        }
        applyStyle(primaryView, styles.getPrimaryTextColor(), styles.getPrimarySize(), styles.getPrimaryTypeface());
        applyStyle(secondaryView, styles.getSecondaryTextColor(), styles.getSecondarySize(), styles.getSecondaryTypeface());
        applyStyle(callToActionView, styles.getTertiaryTextColor(), styles.getTertiarySize(), styles.getTertiaryTypeface());
        if (styles.getTertiaryBackground() != null) {
            callToActionView.setBackground(styles.getTertiaryBackground());
        }
    }

    /**
     * A color of 0 and a size of zero or less count as not set and leave the view's current value;
     * a style with color 0 and size 14 changes only the text size.
     */
    private static void applyStyle(TextView view, int color, float size, android.graphics.Typeface typeface) {
        if (color != 0) {
            view.setTextColor(color);
        }
        if (size > 0) {
            view.setTextSize(size);
        }
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }

    public void setNativeAd(NativeAd nativeAd) {
        primaryView.setText(nativeAd.getHeadline());
        secondaryView.setText(nativeAd.getBody());
        callToActionView.setText(nativeAd.getCallToAction());
        if (nativeAd.getIcon() != null) {
            iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
        }
        // The asset views are registered before setNativeAd so the SDK can tie clicks and
        // impressions to them; an ad without an icon leaves the icon view with whatever it showed
        // before.
        nativeAdView.setHeadlineView(primaryView);
        nativeAdView.setBodyView(secondaryView);
        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setIconView(iconView);
        nativeAdView.setNativeAd(nativeAd);
        nativeAdView.setVisibility(VISIBLE);
    }
}
