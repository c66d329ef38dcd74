// Stand-in for Google Mobile Ads (play-services-ads 20.x API; the registry serves no usable version).
package com.google.android.gms.ads;

public interface OnPaidEventListener {

    void onPaidEvent(AdValue adValue);
}
