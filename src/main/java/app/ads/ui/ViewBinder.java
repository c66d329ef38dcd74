/*
 * Generic callback that fills a given View from a data item of type T.
 */
package app.ads.ui;

import android.view.View;

public interface ViewBinder<T> {
    public void bind(View v, T data);
}
