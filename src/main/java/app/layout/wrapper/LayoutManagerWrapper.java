/*
 * Gives readable names to calls on a RecyclerView.LayoutManager. Each method forwards to a single call on the
 * wrapped layoutManager, or on the recycler, and returns its result unchanged. The wrapper keeps
 * no state beyond that reference, so every call reflects the manager's current state.
 */
package app.layout.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class LayoutManagerWrapper {
    public RecyclerView.LayoutManager layoutManager;

    public LayoutManagerWrapper(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void addView(View child) {
        this.layoutManager.addView(child);
    }

    public void removeAndRecycleAllViews(RecyclerView.Recycler recycler) {
        this.layoutManager.removeAndRecycleAllViews(recycler);
    }

    public void removeAndRecycleView(View child, RecyclerView.Recycler recycler) {
        this.layoutManager.removeAndRecycleView(child, recycler);
    }

    public void detachView(View child) {
        this.layoutManager.detachView(child);
    }

    public View getChildAt(int index) {
        return this.layoutManager.getChildAt(index);
    }

    public int getChildCount() {
        return this.layoutManager.getChildCount();
    }

    public int getWidth() {
        return this.layoutManager.getWidth();
    }

    public int getHeight() {
        return this.layoutManager.getHeight();
    }

    public View getViewForPosition(int position, RecyclerView.Recycler recycler) {
        // fetches the view from the recycler, adds it and measures it
        View view = recycler.getViewForPosition(position);
        this.layoutManager.addView(view);
        this.layoutManager.measureChildWithMargins(view, 0, 0);
        return view;
    }

    public int getDecoratedHeightWithMargins(View child) {
        // The cast throws ClassCastException if the child's layout params are not
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // Adds both vertical margins to getDecoratedMeasuredHeight's result. If it returns 100 and the margins are 8 and 4,
        // the result is 112.
        return this.layoutManager.getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }

    public int getDecoratedWidthWithMargins(View child) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // The horizontal counterpart: getDecoratedMeasuredWidth's result plus the left and right margins, for example 80 +
        // 6 + 6 = 92.
        return this.layoutManager.getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    public int getPosition(View child) {
        return this.layoutManager.getPosition(child);
    }

    public int getPaddingTop() {
        return this.layoutManager.getPaddingTop();
    }

    public void layoutDecorated(View child, int left, int top, int right, int bottom) {
        this.layoutManager.layoutDecorated(child, left, top, right, bottom);
    }

    public void offsetChildrenVertical(int dy) {
        this.layoutManager.offsetChildrenVertical(dy);
    }

    public void offsetChildrenHorizontal(int dx) {
        this.layoutManager.offsetChildrenHorizontal(dx);
    }

    public void recycleView(View view, RecyclerView.Recycler recycler) {
        // This is the only method that skips layoutManager and hands the view straight to the
        // recycler.
        recycler.recycleView(view);
    }

    public void removeAllViews() {
        this.layoutManager.removeAllViews();
    }

    public void detachAndScrapAll(RecyclerView.Recycler recycler) {
        this.layoutManager.detachAndScrapAttachedViews(recycler);
    }

    public void requestLayout() {
        this.layoutManager.requestLayout();
    }

    public void prepareForState(RecyclerView.State state) {
        this.layoutManager.onLayoutCompleted(state);
    }
}
