/*
 * Ties the dialog's pager to its selection state: each newly selected page redraws the select icon
 * for that position, and the icon is hidden while a swipe is in progress.
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.instagramdialogs;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

class DialogInstagDownloadClosure4 implements ViewPager.OnPageChangeListener {
        public DialogInstagDownload dialog;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            dialog.updateSelection(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // A post with a single item never changes the icon's visibility, so the icon stays as
            // it was through any scroll attempt.
            if (dialog.posts.getMedia().size()==1){
                // Do nothing
            }else {
                if (state==ViewPager.SCROLL_STATE_IDLE){
                    // Scrolling has stopped
                    dialog.selectIcon.setVisibility(View.VISIBLE);
                }else {
                    // Scrolling is running
                    dialog.selectIcon.setVisibility(View.INVISIBLE);
                }
            }
        }


    }
