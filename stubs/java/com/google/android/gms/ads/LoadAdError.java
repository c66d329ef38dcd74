// Stand-in for Google Mobile Ads (play-services-ads 20.x API; the registry serves no usable version).
// Here every load ends in one: code 3, no fill.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain, AdError cause, ResponseInfo responseInfo) {
        super(code, message, domain);
    }
}
