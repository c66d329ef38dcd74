/*
 * Callbacks for a rewarded interstitial's load and dismissal outcomes.
 */
package com.dorletia.rewardint;

public interface RewaredIntCallback {
    public void onLoaded();
    public void onLoadFailed();
    public void onRewardedAndDismissed();
    public void onDismissed();
}
