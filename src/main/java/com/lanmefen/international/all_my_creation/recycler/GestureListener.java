/*
 * Gesture callbacks paired with RecyclerTouchListener: taps are reported back through the
 * detector's return value, while long presses go straight to the listener.
 */
package com.lanmefen.international.all_my_creation.recycler;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public RecyclerView recyclerView;
    public RecyclerClick_Listener clickListener;

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Returning true makes GestureDetector.onTouchEvent return true for the tap's up event,
        // which is the signal RecyclerTouchListener waits for.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // recyclerView must be set before the first long press, since it is used without a null
        // check.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && clickListener != null) {
            clickListener.onLongClick(child, recyclerView.getChildPosition(child));
        }
    }
}
