/*
 * Draws a ring in two arcs, the finished part in white and the rest faint, with a label centred
 * inside. setProgress and setMax keep progress within 0 to max, and the finished arc sweeps
 * progress over max of a full turn.
 */
package com.lanmefen.international.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress, with the progress in percent (or a
 * given text) in its middle. Used for the download progress of themes, songs and wallpapers.
 */
public class DonutProgress extends View {

    public float progress = 0;
    public int max = 100;
    public String text;

    public final Paint unfinishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint finishedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF ringBounds = new RectF();

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DonutProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        unfinishedPaint.setStyle(Paint.Style.STROKE);
        unfinishedPaint.setColor(Color.argb(80, 255, 255, 255));
        unfinishedPaint.setStrokeWidth(3 * density);
        finishedPaint.setStyle(Paint.Style.STROKE);
        finishedPaint.setColor(Color.WHITE);
        finishedPaint.setStrokeWidth(3 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(float progress) {
        // Example: with max 100, 120 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public void setMax(int max) {
        // Zero or a negative value is ignored, which keeps max above zero for the division in
        // onDraw.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    /**
     * The progress given as text, as the layouts' donut_progress attribute holds it.
     */
    public void setDonut_progress(String percent) {
        try {
            // Text that is not a number is logged and leaves the progress as it was.
            setProgress(Float.parseFloat(percent));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Text shown in the middle instead of the percentage; null shows the percentage again.
     */
    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is inset by half its stroke, so the outer edge of the stroke stays inside the
        // padding.
        float inset = finishedPaint.getStrokeWidth() / 2;
        ringBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // Example: progress 25 of 100 gives 90 degrees; the white arc runs from the top (-90) to
        // 0, and the faint arc covers the other 270 degrees from 0.
        float sweep = 360f * progress / max;
        canvas.drawArc(ringBounds, -90 + sweep, 360 - sweep, false, unfinishedPaint);
        canvas.drawArc(ringBounds, -90, sweep, false, finishedPaint);
        // The percentage is cut to a whole number, so 99.7 shows as 99%.
        String shown = text != null ? text : ((int) progress) + "%";
        // Moving the baseline by half of ascent plus descent centres the text vertically in the
        // ring.
        float baseline = ringBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(shown, ringBounds.centerX(), baseline, textPaint);
    }
}
