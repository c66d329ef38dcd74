/*
 * Gives readable names to calls on a RecyclerView.o. Each method forwards to a single call on the
 * wrapped layoutManager, or on the recycler, and returns its result unchanged. The wrapper keeps
 * no state beyond that reference, so every call reflects the manager's current state.
 */
package app.layout.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class LayoutManagerWrapper {
    public RecyclerView.o layoutManager;

    public LayoutManagerWrapper(RecyclerView.o layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void addView(View child) {
        this.layoutManager.h(child);
    }

    public void removeAndRecycleAllViews(RecyclerView.v recycler) {
        this.layoutManager.x(recycler);
    }

    public void removeAndRecycleView(View child, RecyclerView.v recycler) {
        this.layoutManager.y(child, recycler);
    }

    public void detachView(View child) {
        this.layoutManager.z(child);
    }

    public View getChildAt(int index) {
        return this.layoutManager.L(index);
    }

    public int getChildCount() {
        return this.layoutManager.M();
    }

    public int getWidth() {
        return this.layoutManager.Z();
    }

    public int getHeight() {
        return this.layoutManager.b0();
    }

    public View getViewForPosition(int position, RecyclerView.v recycler) {
        // fetches the view from the recycler, adds it and measures it
        View view = recycler.o(position);
        this.layoutManager.d(view);
        this.layoutManager.D0(view, 0, 0);
        return view;
    }

    public int getDecoratedHeightWithMargins(View child) {
        // The cast throws ClassCastException if the child's layout params are not
        // MarginLayoutParams.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // Adds both vertical margins to U's result. If U returns 100 and the margins are 8 and 4,
        // the result is 112.
        return this.layoutManager.U(child) + lp.topMargin + lp.bottomMargin;
    }

    public int getDecoratedWidthWithMargins(View child) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // The horizontal counterpart: V's result plus the left and right margins, for example 80 +
        // 6 + 6 = 92.
        return this.layoutManager.V(child) + lp.leftMargin + lp.rightMargin;
    }

    public int getPosition(View child) {
        return this.layoutManager.k0(child);
    }

    public int getPaddingTop() {
        return this.layoutManager.r0();
    }

    public void layoutDecorated(View child, int left, int top, int right, int bottom) {
        this.layoutManager.C0(child, left, top, right, bottom);
    }

    public void offsetChildrenVertical(int dy) {
        this.layoutManager.F0(dy);
    }

    public void offsetChildrenHorizontal(int dx) {
        this.layoutManager.G0(dx);
    }

    public void recycleView(View view, RecyclerView.v recycler) {
        // This is the only method that skips layoutManager and hands the view straight to the
        // recycler.
        recycler.B(view);
    }

    public void removeAllViews() {
        this.layoutManager.n1();
    }

    public void detachAndScrapAll(RecyclerView.v recycler) {
        this.layoutManager.o1(recycler);
    }

    public void requestLayout() {
        this.layoutManager.x1();
    }

    public void prepareForState(RecyclerView.z state) {
        this.layoutManager.N1(state);
    }
}
