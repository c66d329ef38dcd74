/*
 * Clips the image to the largest circle centred in the view, then lets the normal image drawing
 * run inside that clip.
 */
package com.dorletia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that shows its image clipped to a circle (the ad icon).
 */
public class CircleImageview extends AppCompatImageView {
    private final Path clip = new Path();

    public CircleImageview(Context context) {
        super(context);
    }

    public CircleImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // Rebuilt on every draw so size changes are followed; a 100x60 view gets centre (50, 30)
        // and radius 30.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
