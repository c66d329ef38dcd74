/*
 * Reports load results, clicks and click errors from the native ad loaders.
 */
package com.dorletia.nativead;

public interface NativeAdLoadCallback {
    public void onFailed(String msg);
    public void onLoaded(String msg);
    public void onClicked();
    public void onClickError(String msg);
}
