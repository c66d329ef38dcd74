package com.lanmefen.international.view;

import android.content.Context;

/**
 * The pager layout of the particle strips: three and a half items to a page.
 */
public class ParticleLinearLayoutPagerManager extends LinearLayoutPagerManager {

    public ParticleLinearLayoutPagerManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout, 3.5);
    }
}
