/*
 * Place of the material scroll bar library's DragScrollBar (not served): the scroll bar view of the
 * contact list layout. It keeps the indicator it is given; the layout links it to no list, so it
 * draws nothing of its own.
 */
package com.example.videostatus.ContactList.dragscrollbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.video.status.contacts.scrollbar.ScrollIndicator;

public class DragScrollBar extends View {
    public ScrollIndicator indicator;
    public boolean addSpaceSide;

    public DragScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragScrollBar setIndicator(ScrollIndicator indicator, boolean addSpaceSide) {
        this.indicator = indicator;
        this.addSpaceSide = addSpaceSide;
        return this;
    }
}
