/*
 * Tracks two conditions, the view having been created and the user-visible hint being true, and
 * calls onFirstVisible once when both first hold, whichever arrives second. onVisibilityChanged
 * then reports each change of visibility. resetViewState rearms everything on create, on view
 * destruction and on destruction.
 */
package audio.tabs;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

// Defers the first load until the fragment becomes visible to the user.
public abstract class LazyLoadFragment extends Fragment {
    public boolean needsFirstLoad;
    /**
     * Records that a visible callback was sent, so onVisibilityChanged(false) only follows an
     * earlier true.
     */
    public boolean visibleNotified;
    public boolean useCachedView;
    public View cachedView;

    public void onFirstVisible() {
    }

    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * Clearing cachedView makes the next onViewCreated run the first-visible check again, and
     * rearming needsFirstLoad lets onFirstVisible fire once per view lifecycle.
     */
    public final void resetViewState() {
        needsFirstLoad = true;
        visibleNotified = false;
        cachedView = null;
        useCachedView = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetViewState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetViewState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        resetViewState();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only the first view created in each view lifecycle is kept; later ones are replaced by it when caching is on
        if (cachedView == null) {
            cachedView = view;
            if (getUserVisibleHint()) {
                if (needsFirstLoad) {
                    onFirstVisible();
                    needsFirstLoad = false;
                }
                onVisibilityChanged(true);
                visibleNotified = true;
            }
        }
        View viewToUse = useCachedView ?cachedView : view;
        super.onViewCreated(viewToUse, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before a view exists nothing is delivered; onViewCreated checks the hint itself once the
        // view arrives.
        if (cachedView == null) return;
        if (needsFirstLoad && isVisibleToUser) {
            onFirstVisible();
            needsFirstLoad = false;
        }
        if (isVisibleToUser) {
            onVisibilityChanged(true);
            visibleNotified = true;
        } else if (visibleNotified) {
            visibleNotified = false;
            onVisibilityChanged(false);
        }
    }
}
