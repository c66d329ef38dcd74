package com.dorletia;

import app.ads.AdLoadCallback;

/**
 * What a rewarded video ad tells its host: closed without the reward, reward earned, or failed.
 * The same callback as app.ads.AdLoadCallback (onReady = closed, onComplete = reward earned,
 * onError = failed) under the names the older dialogs use.
 */
public interface VideoAdsListner extends AdLoadCallback {
    void onAdClosed();

    void onRewardEarned();

    void onAdFailed();

    @Override
    default void onReady() {
        onAdClosed();
    }

    @Override
    default void onComplete() {
        onRewardEarned();
    }

    @Override
    default void onError() {
        onAdFailed();
    }
}
