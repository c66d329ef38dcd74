/*
 * Reports taps on RecyclerView items to a RecyclerClick_Listener without consuming any touch. Both
 * fields are public and there is no constructor, so they must be assigned before touches arrive.
 */
package com.lanmefen.international.all_my_creation.recycler;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// This class is used to define the method for item onClick and onLongClick events also.


public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public RecyclerClick_Listener clickListener;
    public GestureDetector gestureDetector;


    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector sees every intercepted event and returns true for a completed tap, so
        // onClick fires once, on the finger-up event, for the child under that point.
        if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
            clickListener.onClick(child, rv.getChildPosition(child));
        }
        // Returning false never takes over the gesture, so scrolling and the children's own touch
        // handling keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
