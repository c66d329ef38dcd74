/*
 * Ad callbacks; load, failure and event calls carry an event-name string.
 */
package app.ads.nativeview;

public interface AdEventListener {
    void onAdLoaded(String eventName);
    void onAdFailed(String eventName);
    void onAdEvent(String eventName);
    void onAdClosed();
}
