// Stand-in for Google Mobile Ads (play-services-ads 20.x API; the registry serves no usable version).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
