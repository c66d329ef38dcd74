/*
 * Callback pair that RecyclerTouchListener and GestureListener call with the touched child view
 * and its adapter position.
 */
package com.lanmefen.international.all_my_creation.recycler;

import android.view.View;

public interface RecyclerClick_Listener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
