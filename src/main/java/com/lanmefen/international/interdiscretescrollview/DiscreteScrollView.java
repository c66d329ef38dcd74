/*
 * Extends RecyclerView into a one-item-at-a-time pager. A LinearLayoutManager lays the items out
 * in a row or a column, and a PagerSnapHelper settles each fling on a single item. A scroll
 * listener re-runs applyItemTransformer on every scroll step. Once scrolling goes idle,
 * notifyCurrentItem asks the snap helper which child it centred and tells the listeners, at most
 * once per new position. scrollToPosition records its target and defers both of these steps to a
 * posted runnable.
 */
package com.lanmefen.international.interdiscretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.layout.transform.PageTransformer;

import java.util.ArrayList;

/**
 * A RecyclerView that shows one item at a time and snaps to it, like a pager: the item nearest the
 * middle is the current one, and listeners hear when it changes. An item transformer is given each
 * visible item's distance from the middle (0 for the current item, -1 and 1 for its neighbours).
 */
public class DiscreteScrollView extends RecyclerView {

    /**
     * The holder passed in can be null when the position has no attached view; the adapter
     * position is always the one being reported.
     */
    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    public final LinearLayoutManager layoutManager;
    public final PagerSnapHelper snapHelper = new PagerSnapHelper();
    /**
     * Listeners are stored with their holder type erased, because addOnItemChangedListener casts
     * each one to this type without a check.
     */
    public final ArrayList<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    public PageTransformer itemTransformer;
    public int itemTransitionTimeMillis = 150;
    /**
     * Last known current position; it stays NO_POSITION until scrollToPosition or a found snap
     * view sets it.
     */
    public int currentItem = NO_POSITION;
    /**
     * The position last sent to listeners, so that settling again on the same item does not notify
     * twice.
     */
    private int notifiedItem = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Horizontal and not reversed until setOrientation changes it.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll step, so the transforms follow the items while they move.
                applyItemTransformer();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    // The snap helper has settled on one item only when scrolling stops, so the
                    // current item is read at that point.
                    notifyCurrentItem();
                }
            }
        });
    }

    public void setOrientation(DSVOrientation orientation) {
        layoutManager.setOrientation(orientation == DSVOrientation.VERTICAL ? VERTICAL : HORIZONTAL);
    }

    /**
     * How long a snap to the next item should take; kept for scrolling by code.
     */
    public void setItemTransitionTimeMillis(int millis) {
        this.itemTransitionTimeMillis = millis;
    }

    public void setItemTransformer(PageTransformer transformer) {
        this.itemTransformer = transformer;
        applyItemTransformer();
    }

    /**
     * The cast is unchecked, so a listener's holder type must match the adapter's holder type, or
     * the call in notifyCurrentItem fails with a ClassCastException.
     */
    public void addOnItemChangedListener(OnItemChangedListener<? extends ViewHolder> listener) {
        @SuppressWarnings("unchecked")
        OnItemChangedListener<ViewHolder> l = (OnItemChangedListener<ViewHolder>) listener;
        itemChangedListeners.add(l);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // Stored before layout so that getCurrentItem returns the target while no snap view exists
        // yet.
        currentItem = position;
        // Posted so that the transform and the notification run after the layout that brings the
        // new position on screen.
        post(new Runnable() {
            @Override
            public void run() {
                applyItemTransformer();
                notifyCurrentItem();
            }
        });
    }

    public int getCurrentItem() {
        // The snap view is the child the helper would centre; with no children it is null and the
        // stored position is returned unchanged.
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView != null) {
            currentItem = getChildAdapterPosition(snapView);
        }
        return currentItem;
    }

    public final void notifyCurrentItem() {
        int position = getCurrentItem();
        // Skips an empty view and repeated notifications for an unchanged item.
        if (position == NO_POSITION || position == notifiedItem) {
            return;
        }
        notifiedItem = position;
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        for (OnItemChangedListener<ViewHolder> listener : itemChangedListeners) {
            listener.onCurrentItemChanged(holder, position);
        }
    }

    public final void applyItemTransformer() {
        if (itemTransformer == null) {
            return;
        }
        boolean horizontal = layoutManager.getOrientation() == HORIZONTAL;
        float center = horizontal ? getWidth() / 2f : getHeight() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float size = horizontal ? child.getWidth() : child.getHeight();
            // A child that has not been measured would give a division by zero, so it is skipped.
            if (size == 0) {
                continue;
            }
            float childCenter = horizontal ? (child.getLeft() + child.getRight()) / 2f : (child.getTop() + child.getBottom()) / 2f;
            // Example: in a 1080 px wide view the center is 540. A 900 px child spanning 90..990
            // gets 0. One spanning 1000..1900 gets (1450-540)/900 ≈ 1.01, which is clamped to 1.
            float position = Math.max(-1f, Math.min(1f, (childCenter - center) / size));
            itemTransformer.transformPage(child, position);
        }
    }
}
