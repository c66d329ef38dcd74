package com.dorletia;

/**
 * What a rewarded video ad tells its host: closed without the reward, reward earned, or failed.
 */
public interface VideoAdsListner {
    void onAdClosed();

    void onRewardEarned();

    void onAdFailed();
}
