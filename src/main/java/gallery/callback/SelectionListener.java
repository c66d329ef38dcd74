/*
 * Callback a selection adapter uses to report a removed item with its view.
 */
package gallery.callback;

import android.view.View;

public interface SelectionListener<T> {
    public void onItemRemoved(View view, T itemDetail);
}
