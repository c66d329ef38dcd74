/*
 * Callbacks GetOurIntAdView uses to report loading, failure, clicks, closing and dialog errors to
 * its owner.
 */
package com.dorletia.intad;

import android.view.View;

public interface OurIntAdListner {
    public void onAdLoaded(View view);

    public void onAdFailed(String error);

    public void onAdError(String error);

    public void onAdClosed();

    public void onAdClicked();

    public void onDialogFailed(String error);
}
