// Stand-in for Google Mobile Ads (play-services-ads 20.x API; the registry serves no usable version).
// Only a loaded ad has one, and no ad loads here.
package com.google.android.gms.ads;

public abstract class ResponseInfo {

    public abstract String getMediationAdapterClassName();
}
