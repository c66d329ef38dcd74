/*
 * Holds a chosen part of the song as startTime and endTime in milliseconds, no longer than
 * maxSelection, and draws it on a track that maps 0 to duration across the width. A touch picks
 * the nearer handle on down and moves it through moveHandle, which pulls the other handle along
 * when the part would grow too long; release asks for playback. Callers set the song with
 * setMusicDuration, call updateView to report the part, and feed the play position through
 * setPlayProgress.
 */
package com.lanmefen.international.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Picks the part of a song to use: a timeline with a start and an end handle and the play
 * position. Dragging a handle pauses the song and reports the new start or end time; letting go
 * plays the part from its start, and so does the play position reaching the end of the part.
 */
public class PlayMusicControllerView extends View {

    /**
     * Callbacks for the host player; every time is in milliseconds.
     */
    public interface OnMusicPlayControllerListener {
        void onStartTimeChanged(long startTime);

        void onEndTimeChanged(long endTime);

        /** Play the chosen part from its start. */
        void onPlayRequested();

        void onPauseRequested();
    }

    /**
     * Values of dragging: no handle, the start handle or the end handle.
     */
    public static final int NONE = 0, START = 1, END = 2;

    public OnMusicPlayControllerListener listener;
    public long duration;
    public long maxSelection;
    public long startTime;
    public long endTime;
    public long playProgress;
    public int dragging = NONE;

    public final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float handleRadius;

    public PlayMusicControllerView(Context context) {
        this(context, null);
    }

    public PlayMusicControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.argb(70, 255, 255, 255));
        selectionPaint.setColor(Color.argb(160, 255, 255, 255));
        handlePaint.setColor(Color.WHITE);
        progressPaint.setColor(Color.RED);
        progressPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOnMusicPlayControllerListener(OnMusicPlayControllerListener listener) {
        this.listener = listener;
    }

    /**
     * A new song of totalDuration ms; the part starts at 0 and is at most maxSelection ms long.
     */
    public void setMusicDuration(long totalDuration, long maxSelection) {
        // Example: a 180000 ms song with maxSelection 30000 gives a part from 0 to 30000;
        // maxSelection 0 or less allows the whole song.
        this.duration = Math.max(0, totalDuration);
        this.maxSelection = maxSelection > 0 ? maxSelection : this.duration;
        this.startTime = 0;
        this.endTime = Math.min(this.duration, this.maxSelection);
        this.playProgress = 0;
    }

    /**
     * Shows the part set by setMusicDuration and reports its start and end to the listener.
     */
    public void updateView() {
        if (listener != null) {
            listener.onStartTimeChanged(startTime);
            listener.onEndTimeChanged(endTime);
        }
        invalidate();
    }

    public void setPlayProgress(long progress) {
        this.playProgress = progress;
        // Reaching the end of a non-empty part asks for playback from its start again, so the part
        // loops, though not while a handle is being dragged.
        if (dragging == NONE && endTime > startTime && progress >= endTime && listener != null) {
            listener.onPlayRequested();
        }
        invalidate();
    }

    /** The width it is given; the height of its handles (the bar and play mark lie within them). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Two handle radii tall plus padding, or the minimum height if that is larger.
        int height = (int) Math.ceil(2 * handleRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    public final float timeToX(long time) {
        // Handle centres are inset by one radius on each side, so the circles stay inside the
        // view. Example: 300 px of inner width and radius 8 leave 284 px of track, and half the
        // duration maps to 8 + 142 = 150 px past the left padding.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * handleRadius;
        return getPaddingLeft() + handleRadius + (duration <= 0 ? 0 : width * time / duration);
    }

    public final long xToTime(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * handleRadius;
        if (width <= 0 || duration <= 0) {
            return 0;
        }
        // Touches left or right of the track clamp to 0 or to the whole duration.
        float fraction = (x - getPaddingLeft() - handleRadius) / width;
        return (long) (Math.max(0f, Math.min(1f, fraction)) * duration);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before a song is set, touches are not taken.
        if (duration <= 0) {
            return false;
        }
        long time = xToTime(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float startX = timeToX(startTime), endX = timeToX(endTime);
                // The nearer handle is taken; on a tie the start handle wins.
                dragging = Math.abs(event.getX() - startX) <= Math.abs(event.getX() - endX) ? START : END;
                if (listener != null) {
                    listener.onPauseRequested();
                }
                // The picked handle jumps to the touch at once, so a tap moves it too.
                moveHandle(time);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveHandle(time);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = NONE;
                // The play mark returns to the part's start before playback is asked for.
                playProgress = startTime;
                if (listener != null) {
                    listener.onPlayRequested();
                }
                invalidate();
                return true;
        }
        return false;
    }

    public final void moveHandle(long time) {
        if (dragging == START) {
            // The start cannot pass the end. If the part grows past maxSelection the end is pulled
            // along: with maxSelection 30000 and end 40000, moving start to 5000 sets end to
            // 35000.
            startTime = Math.min(time, endTime);
            if (endTime - startTime > maxSelection) {
                endTime = startTime + maxSelection;
                if (listener != null) {
                    listener.onEndTimeChanged(endTime);
                }
            }
            if (listener != null) {
                listener.onStartTimeChanged(startTime);
            }
        } else if (dragging == END) {
            // The same for the end handle: it cannot go below the start, and the start follows
            // when the part grows too long.
            endTime = Math.max(time, startTime);
            if (endTime - startTime > maxSelection) {
                startTime = endTime - maxSelection;
                if (listener != null) {
                    listener.onStartTimeChanged(startTime);
                }
            }
            if (listener != null) {
                listener.onEndTimeChanged(endTime);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        // The track is two thirds of a handle radius thick, centred vertically.
        float trackHalf = handleRadius / 3;
        canvas.drawRect(timeToX(0), centerY - trackHalf, timeToX(duration), centerY + trackHalf, trackPaint);
        float startX = timeToX(startTime), endX = timeToX(endTime);
        canvas.drawRect(startX, centerY - trackHalf, endX, centerY + trackHalf, selectionPaint);
        // The play mark is drawn only inside the part, and the handles are drawn last so they sit
        // on top.
        if (playProgress >= startTime && playProgress <= endTime) {
            float progressX = timeToX(playProgress);
            canvas.drawLine(progressX, centerY - handleRadius, progressX, centerY + handleRadius, progressPaint);
        }
        canvas.drawCircle(startX, centerY, handleRadius, handlePaint);
        canvas.drawCircle(endX, centerY, handleRadius, handlePaint);
    }
}
