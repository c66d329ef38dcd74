/*
 * Contract for adjusting one item view by its float offset from the current item.
 */
package app.layout.transform;

import android.view.View;

public interface PageTransformer {

    /**
     * Transform item view
     * 
     * @param item The view to be transformed
     * @param position Position relative to the current one
     */
    void transformPage(View item, float position);
    
}
