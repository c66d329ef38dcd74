/*
 * Callbacks through which InterstitialAdMediator reports readiness, load failure, closing, clicks,
 * failed clicks and dialog failures.
 */
package app.ads.interstitial;

import android.view.View;

public interface MediationListener {
    public void onAdReady(View adView);

    public void onAdLoadFailed(String errorMsg);

    public void onAdClosed();

    public void onAdClicked();

    public void onAdClickFailed(String errorMsg);

    public void onDialogFailed(String errorMsg);
}
