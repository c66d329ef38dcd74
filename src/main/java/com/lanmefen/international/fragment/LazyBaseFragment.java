/*
 * Holds back a subclass's lazyLoad until the fragment has a view and is visible to the user, and
 * runs it once per create-to-destroy cycle. onViewCreated and setUserVisibleHint check the same
 * flags, so whichever first sees both a view and visibility triggers the load. onUserVisible
 * reports changes into and out of visibility.
 */
package com.lanmefen.international.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class LazyBaseFragment extends Fragment {
    public View rootView;
    public boolean needsLazyLoad;
    public boolean reuseView;
    public boolean visibleNow;

    public void onUserVisible(boolean visible) {
    }

    public void lazyLoad() {
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetLazyState();
    }

    /**
     * rootView is captured on the first view after a reset or after the previous view was
     * destroyed; because resetLazyState always sets reuseView true, super receives that stored view.
     */
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.rootView = view;
            if (getUserVisibleHint()) {
                if (this.needsLazyLoad) {
                    this.lazyLoad();
                    this.needsLazyLoad = false;
                }

                this.onUserVisible(true);
                this.visibleNow = true;
            }
        }

        super.onViewCreated(this.reuseView ? this.rootView : view, savedInstanceState);
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.visibleNow = false;
    }

    public void onDestroy() {
        super.onDestroy();
        this.resetLazyState();
    }

    /**
     * Called from both onCreate and onDestroy, so a recreated fragment loads again once it is
     * visible.
     */
    public final void resetLazyState() {
        this.needsLazyLoad = true;
        this.visibleNow = false;
        this.rootView = null;
        this.reuseView = true;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.rootView != null) {
            if (this.needsLazyLoad && isVisibleToUser) {
                this.lazyLoad();
                this.needsLazyLoad = false;
            }

            if (isVisibleToUser) {
                this.onUserVisible(true);
                this.visibleNow = true;
            } else if (this.visibleNow) {
                this.visibleNow = false;
                this.onUserVisible(false);
            }

        }
    }
}
