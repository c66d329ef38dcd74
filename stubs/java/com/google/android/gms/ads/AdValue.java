// Stand-in for Google Mobile Ads (play-services-ads 20.x API; the registry serves no usable version).
// No ad is ever shown here, so no paid event ever carries one.
package com.google.android.gms.ads;

public abstract class AdValue {

    public abstract int getPrecisionType();

    public abstract String getCurrencyCode();

    public abstract long getValueMicros();
}
