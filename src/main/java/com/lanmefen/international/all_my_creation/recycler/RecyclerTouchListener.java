/*
 * Reports taps on RecyclerView items to a RecyclerClick_Listener without consuming any touch. The
 * constructor sets both public fields, with a GestureListener for the same view and listener.
 */
package com.lanmefen.international.all_my_creation.recycler;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

// This class is used to define the method for item onClick and onLongClick events also.


public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public RecyclerClick_Listener clickListener;
    public GestureDetector gestureDetector;

    public RecyclerTouchListener(Context context, RecyclerView recyclerView, RecyclerClick_Listener clickListener) {
        this.clickListener = clickListener;
        GestureListener gestureListener = new GestureListener();
        gestureListener.recyclerView = recyclerView;
        gestureListener.clickListener = clickListener;
        this.gestureDetector = new GestureDetector(context, gestureListener);
    }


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
