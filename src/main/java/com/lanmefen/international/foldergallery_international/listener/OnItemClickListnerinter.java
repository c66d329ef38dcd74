/*
 * Click callback that hands over the clicked view together with its item of type T.
 */
package com.lanmefen.international.foldergallery_international.listener;

import android.view.View;

public interface OnItemClickListnerinter<T> {

        void onItemClick(View view, T item);
    }
