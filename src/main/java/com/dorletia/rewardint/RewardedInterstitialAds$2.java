/*
 * Marks that the user earned the reward, so the later dismissal is reported as rewarded; the
 * reward item's type and amount are not used.
 */
package com.dorletia.rewardint;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.dorletia.Log;

class RewardedInterstitialAds$2 implements OnUserEarnedRewardListener
{
    public RewardedInterstitialAds owner;

    @Override
    public void onUserEarnedReward(@NonNull final RewardItem rewardItem) {
        Log.verbose(this.owner.adUnitId, "onUserEarnedReward");
        this.owner.rewardEarned = true;
    }
}
