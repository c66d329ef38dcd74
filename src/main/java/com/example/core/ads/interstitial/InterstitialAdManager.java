/*
 * Interstitial for the sibling version's screens: loads through the program's InterstitialMediation
 * with the given AdMob and Facebook ids and mediation flag, and after the ad closes (or when none
 * could be shown) carries out the host's follow-up action. Action 4 closes the host screen, the
 * back-press case every caller uses.
 */
package com.example.core.ads.interstitial;

import android.app.Activity;

import app.ads.interstitial.AdDismissListener;
import app.ads.interstitial.InterstitialMediation;

public class InterstitialAdManager {
    public static final int ACTION_FINISH = 4;

    public Activity activity;
    public InterstitialMediation mediation;
    public int action;

    public InterstitialAdManager(Activity activity, String admobId, String fbId, int mediationFlag) {
        this.activity = activity;
        mediation = new InterstitialMediation(activity, admobId, fbId, mediationFlag, new AdDismissListener() {
            @Override
            public void onDismissed() {
                if (action == ACTION_FINISH) {
                    InterstitialAdManager.this.activity.finish();
                }
            }
        });
    }

    public void show(String tag, int action) {
        this.action = action;
        mediation.showAd();
    }
}
