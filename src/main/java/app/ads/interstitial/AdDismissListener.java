/*
 * Callback contract with a single method for reacting when an ad is dismissed.
 */
package app.ads.interstitial;

public interface AdDismissListener {
    void onDismissed();
}
