/*
 * Sets each item's size along the scroll direction to the list's inner size divided by
 * itemsPerPage. Each of the three ways RecyclerView makes item layout params passes through
 * setItemSize, so the size is set whichever one the adapter's views use.
 */
package com.lanmefen.international.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that sizes its items so that itemsPerPage of them fill the list
 * (3.5 shows three and a half, hinting that the list scrolls).
 */
public class LinearLayoutPagerManager extends LinearLayoutManager {

    public double itemsPerPage;

    public LinearLayoutPagerManager(Context context, int orientation, boolean reverseLayout, double itemsPerPage) {
        super(context, orientation, reverseLayout);
        this.itemsPerPage = itemsPerPage;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return setItemSize(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return setItemSize(super.generateLayoutParams(c, attrs));
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return setItemSize(super.generateLayoutParams(lp));
    }

    public final RecyclerView.LayoutParams setItemSize(RecyclerView.LayoutParams params) {
        if (getOrientation() == HORIZONTAL) {
            // Example: 1050 px of horizontal space with 3.5 items per page gives items 300 px
            // wide; the other dimension is left alone.
            params.width = (int) Math.round(getHorizontalSpace() / itemsPerPage);
        } else {
            params.height = (int) Math.round(getVerticalSpace() / itemsPerPage);
        }
        return params;
    }

    public final int getHorizontalSpace() {
        // The space inside the padding, which is 0 until the list has been laid out.
        return getWidth() - getPaddingRight() - getPaddingLeft();
    }

    public final int getVerticalSpace() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }
}
