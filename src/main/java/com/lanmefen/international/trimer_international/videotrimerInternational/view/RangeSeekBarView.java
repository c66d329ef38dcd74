/*
 * Two-thumb range bar of the video trimmer. Thumb 0 is the left cut and thumb 1 the right cut;
 * each thumb's value (scale) runs from 0 to 100 across the bar (the whole bar is selected at first),
 * and the thumbs never cross. Listeners hear of both values when the bar is first laid out, and of
 * each press, move and release.
 */
package com.lanmefen.international.trimer_international.videotrimerInternational.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.callback.OnRangeSeekListener;

import java.util.ArrayList;
import java.util.List;

public class RangeSeekBarView extends View {

    public List<Thumb> thumbs;
    public List<OnRangeSeekListener> listeners = new ArrayList<>();
    public float thumbWidth;
    public float thumbHeight;
    /**
     * Largest left edge a thumb may have: the bar width less one thumb width, so a thumb at 100
     * has its left edge one thumb width from the right end.
     */
    public float pixelRangeMax;
    /**
     * Index of the thumb picked on ACTION_DOWN; later move and up events go to it.
     */
    public int currentThumb = 0;
    /**
     * Cleared after the first measure, so the starting values are reported only once.
     */
    public boolean firstRun = true;
    public Paint shadowPaint = new Paint();
    public Paint linePaint = new Paint();

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbs = Thumb.createThumbs(getResources());
        thumbWidth = Thumb.getFirstWidth(thumbs);
        thumbHeight = Thumb.getFirstHeight(thumbs);
        thumbs.get(1).setScale(100f);
        shadowPaint.setColor(Color.argb(177, 0, 0, 0));
        linePaint.setColor(Color.WHITE);
    }

    public void addOnRangeSeekBarListener(OnRangeSeekListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The height is set to thumbHeight whatever the layout asks.
        setMeasuredDimension(width, (int) thumbHeight);
        pixelRangeMax = width - thumbWidth;
        // Scales are turned back into pixels on each measure, so values set by setThumbValue
        // before layout, while pixelRangeMax is still 0, land in place. Example: width 1080 and
        // thumb width 40 give 1040, and scale 50 sits at 520.
        for (Thumb thumb : thumbs) {
            thumb.setPosX(thumb.getScale() * pixelRangeMax / 100f);
        }
        if (firstRun) {
            for (int i = 0; i < thumbs.size(); i++) {
                for (OnRangeSeekListener listener : listeners) {
                    listener.onRangeChanged(this, i, thumbs.get(i).getScale());
                }
            }
            firstRun = false;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = thumbs.get(0).getPosX();
        // The selection ends at the far side of thumb 1.
        float right = thumbs.get(1).getPosX() + thumbWidth;
        canvas.drawRect(0, 0, left, getHeight(), shadowPaint);
        canvas.drawRect(right, 0, getWidth(), getHeight(), shadowPaint);
        // Four-pixel white lines along the top and bottom frame the selected part between the dark
        // shades.
        canvas.drawRect(left, 0, right, 4, linePaint);
        canvas.drawRect(left, getHeight() - 4, right, getHeight(), linePaint);
        for (Thumb thumb : thumbs) {
            canvas.drawBitmap(thumb.getBitmap(), thumb.getPosX(), 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie, as when both sit together, thumb 0 wins.
                currentThumb = Math.abs(x - thumbs.get(0).getPosX()) <= Math.abs(x - thumbs.get(1).getPosX()) ? 0 : 1;
                for (OnRangeSeekListener listener : listeners) {
                    listener.onCursorPressed(this, currentThumb, thumbs.get(currentThumb).getScale());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The thumb is centred under the finger.
                moveThumb(currentThumb, x - thumbWidth / 2);
                for (OnRangeSeekListener listener : listeners) {
                    listener.onCursorMoved(this, currentThumb, thumbs.get(currentThumb).getScale());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                for (OnRangeSeekListener listener : listeners) {
                    listener.onCursorReleased(this, currentThumb, thumbs.get(currentThumb).getScale());
                }
                return true;
        }
        // Other actions, such as ACTION_CANCEL, are not handled.
        return false;
    }

    public final void moveThumb(int index, float posX) {
        // Thumb 0 ranges from 0 to thumb 1's position and thumb 1 from thumb 0's position to
        // pixelRangeMax, so the thumbs can meet but never cross.
        float min = index == 0 ? 0 : thumbs.get(0).getPosX();
        float max = index == 0 ? thumbs.get(1).getPosX() : pixelRangeMax;
        Thumb thumb = thumbs.get(index);
        thumb.setPosX(Math.max(min, Math.min(max, posX)));
        // The scale follows the clamped position; with no room measured yet it is 0.
        thumb.setScale(pixelRangeMax > 0 ? thumb.getPosX() * 100f / pixelRangeMax : 0);
    }

    public void setThumbValue(int index, float value) {
        Thumb thumb = thumbs.get(index);
        thumb.setScale(value);
        // Before layout pixelRangeMax is 0 and the position stays 0 until onMeasure recomputes it;
        // listeners are not told of this change.
        thumb.setPosX(value * pixelRangeMax / 100f);
        invalidate();
    }
}
