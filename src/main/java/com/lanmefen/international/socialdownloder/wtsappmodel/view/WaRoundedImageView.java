package com.lanmefen.international.socialdownloder.wtsappmodel.view;

import android.content.Context;
import android.util.AttributeSet;

import core.app.main.social.whatsapp.shape.BaseDrawable;
import core.app.main.social.whatsapp.shape.RoundedDrawable;
import core.app.main.social.whatsapp.shape.RoundedImageView;

public class WaRoundedImageView extends RoundedImageView {

    public RoundedDrawable waRoundedDrawable;
    public WaRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BaseDrawable createDrawable() {
        waRoundedDrawable = new RoundedDrawable();
        return waRoundedDrawable;
    }
    /**
     * @return the corner radius.
     */
    public final int getRadius() {
        return waRoundedDrawable != null ? waRoundedDrawable.getCornerRadius() : 0;
    }
    /**
     * @param radius the desired corner radius.
     */
    public final void setRadius(final int radius) {
        if (waRoundedDrawable != null) {
            waRoundedDrawable.setCornerRadius(radius);
            invalidate();
        }
    }
}
