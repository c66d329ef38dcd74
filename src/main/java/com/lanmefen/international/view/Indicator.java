/*
 * Animates BAR_COUNT bars by redrawing every FRAME_MILLIS while the view is shown, each frame
 * reading the time since startTime to set the bar heights. The frame loop starts when the view
 * becomes shown, and stops when it is hidden or detached.
 */
package com.lanmefen.international.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "now playing" mark of a song row: a few bars that rise and fall while the view is shown.
 */
public class Indicator extends View {

    public static final int BAR_COUNT = 4;
    public static final long FRAME_MILLIS = 80;

    public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public long startTime = System.currentTimeMillis();

    public final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // The loop ends by itself once the view is hidden, since the next frame is posted only
            // while it is shown.
            invalidate();
            if (isShown()) {
                postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Pending frames are removed first, so only one loop runs however often visibility
        // changes.
        removeCallbacks(nextFrame);
        if (isShown()) {
            post(nextFrame);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextFrame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Each bar gets an equal slot and fills its middle 60%, leaving 20% on either side.
        float slot = width / BAR_COUNT;
        float bottom = getPaddingTop() + height;
        double time = (System.currentTimeMillis() - startTime) / 1000.0;
        for (int i = 0; i < BAR_COUNT; i++) {
            // each bar moves at its own pace between a fifth and all of the height
            double level = 0.6 + 0.4 * Math.sin(time * (5 + 1.7 * i) + i);
            float top = bottom - (float) (height * Math.max(0.2, level));
            float left = getPaddingLeft() + i * slot + slot * 0.2f;
            canvas.drawRect(left, top, left + slot * 0.6f, bottom, barPaint);
        }
    }
}
