/*
 * Shared state for one rewarded interstitial ad unit, used by its load callback and reward
 * listener.
 */
package com.dorletia.rewardint;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.dorletia.Log;

public class RewardedInterstitialAds {
    public RewardedInterstitialAd ad;
    public String adUnitId;
    public boolean rewardEarned;
    public RewaredIntCallback callback;

    /**
     * Handles the load result for a rewarded interstitial. On failure it clears the owner's ad and
     * reports onLoadFailed; on success it stores the ad, reports onLoaded and attaches a full-screen
     * callback. That callback turns a dismissal into onRewardedAndDismissed or onDismissed, depending
     * on the owner's rewardEarned flag.
     */
    static class LoadCallback extends RewardedInterstitialAdLoadCallback
    {
        /**
         * Must be set before the load completes, since every handler reads and writes through it.
         */
        public RewardedInterstitialAds owner;

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            // Dropping the ad keeps owner.ad from pointing at an earlier ad after a failed load.
            owner.ad = null;
            Log.info(owner.adUnitId, "onAdFailedToLoad");
            owner.callback.onLoadFailed();
        }

        @Override
        public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
            super.onAdLoaded(rewardedInterstitialAd);
            owner.ad = rewardedInterstitialAd;
            Log.info(owner.adUnitId, "onAdLoaded");
            owner.callback.onLoaded();
            owner.ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.verbose(owner.adUnitId, "onAdDismissedFullScreenContent");
                    // rewardEarned is set by the reward listener in
                    // RewardedInterstitialAds.RewardListener during playback.
                    if (owner.rewardEarned) {
                        owner.callback.onRewardedAndDismissed();
                    } else {
                        owner.callback.onDismissed();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Log.verbose(owner.adUnitId, "onAdFailedToShowFullScreenContent");
                    // A failure to show is reported the same way as a dismissal without reward.
                    owner.callback.onDismissed();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.verbose(owner.adUnitId, "onAdShowedFullScreenContent");
                }
            });
        }
    }

    /**
     * Marks that the user earned the reward, so the later dismissal is reported as rewarded; the
     * reward item's type and amount are not used.
     */
    static class RewardListener implements OnUserEarnedRewardListener
    {
        public RewardedInterstitialAds owner;

        @Override
        public void onUserEarnedReward(@NonNull final RewardItem rewardItem) {
            Log.verbose(this.owner.adUnitId, "onUserEarnedReward");
            this.owner.rewardEarned = true;
        }
    }
}
