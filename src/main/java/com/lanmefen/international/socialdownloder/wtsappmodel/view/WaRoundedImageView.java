/*
 * Displays an image through the shape-image-view library's rounded shader. The base class obtains
 * its shader from createImageViewHelper. This class keeps that shader in waRoundedDrawable so the
 * radius getter and setter can reach it.
 */
package com.lanmefen.international.socialdownloder.wtsappmodel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.siyamed.shapeimageview.ShaderImageView;
import com.github.siyamed.shapeimageview.shader.RoundedShader;
import com.github.siyamed.shapeimageview.shader.ShaderHelper;

public class WaRoundedImageView extends ShaderImageView {

    public RoundedShader waRoundedDrawable;
    public WaRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ShaderHelper createImageViewHelper() {
        waRoundedDrawable = new RoundedShader();
        return waRoundedDrawable;
    }
    /**
     * @return the corner radius.
     */
    public final int getRadius() {
        // Returns 0 until createImageViewHelper has run. setRadius likewise does nothing then;
        // otherwise it calls invalidate so the view redraws with the new radius.
        return waRoundedDrawable != null ? waRoundedDrawable.getRadius() : 0;
    }
    /**
     * @param radius the desired corner radius.
     */
    public final void setRadius(final int radius) {
        if (waRoundedDrawable != null) {
            waRoundedDrawable.setRadius(radius);
            invalidate();
        }
    }
}
