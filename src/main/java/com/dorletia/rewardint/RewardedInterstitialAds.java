/*
 * Shared state for one rewarded interstitial ad unit, used by its load callback and reward
 * listener.
 */
package com.dorletia.rewardint;

import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

public class RewardedInterstitialAds {
    public RewardedInterstitialAd ad;
    public String adUnitId;
    public boolean rewardEarned;
    public RewaredIntCallback callback;
}
