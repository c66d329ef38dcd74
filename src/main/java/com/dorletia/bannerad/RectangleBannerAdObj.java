/*
 * Loads a 250dp medium-rectangle banner into a container from AdMob or Facebook, with at most one
 * fallback to the other network. adType 2 moves from AdMob to Facebook on failure, and adType 3
 * from Facebook to AdMob. After either network loads, the container shows that ad view and the
 * callback is notified. All fields are public and are read directly by the load methods, so
 * context, container, callback, adUnitId, placementId and adType must be set before a load is
 * started.
 */
package com.dorletia.bannerad;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.lanmefen.international.application.MyApplication;
import app.ads.AdRequestBuilder;
import com.dorletia.Log;
import com.dorletia.nativead.NativeAdLoadCallback;

public class RectangleBannerAdObj {
    public com.google.android.gms.ads.AdView admobAdView;
    public Context context;
    public NativeAdLoadCallback callback;
    public FrameLayout container;
    public AdView fbAdView;
    public String adUnitId;
    public int adType;
    public String placementId;


    /**
     * Wraps loadAdmobRectangle with an extra catch and log line. It is the entry point for the
     * Facebook failure path.
     */
    public void loadAdmobBanner() {
        try {
            Log.d("RectnegleBanner", "LoadAdmobBanner Method Call: " + adType);
            loadAdmobRectangle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFacebookBanner() {
        try {
            // The view is added to the container at once, before the ad loads.
            fbAdView = new AdView(context, placementId, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
            container.addView(fbAdView);

            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    MyApplication.getInstance().logAnalyticsEvent("fb_rectangle_banner_failed", new Bundle());
                    Log.d("RectnegleBanner", "FB Banner onError : " + adError.getErrorMessage());
                    // Only adType 3 retries with AdMob. Otherwise a Facebook failure leaves the
                    // container as it is, with no callback.
                    if (adType == 3) {
                        loadAdmobBanner();
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                    MyApplication.getInstance().logAnalyticsEvent("fb_rectangle_banner_load", new Bundle());
                    container.removeAllViews();
                    container.addView(fbAdView);
                    // The callback is told only on success, never on failure.
                    callback.onLoaded("");
                    Log.d("RectnegleBanner", "FB Banner onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    MyApplication.getInstance().logAnalyticsEvent("fb_rectangle_banner_click", new Bundle());
                    Log.d("RectnegleBanner", "FB Banner onAdClicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            };
            fbAdView.loadAd(fbAdView.buildLoadAdConfig().withAdListener(adListener).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadAdmobRectangle() {
        Log.d("RectnegleBanner", "loadBannerAd");
        try {

            admobAdView = new com.google.android.gms.ads.AdView(context);
            // The rectangle size is set before the unit id and the load request.
            admobAdView.setAdSize(com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE);
            admobAdView.setAdListener(
                    new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // Only adType 2 falls back to Facebook. Because the Facebook failure
                            // path retries AdMob only for type 3, the two paths cannot loop.
                            if (adType == 2) {
                                loadFacebookBanner();
                            }
                            MyApplication.getInstance().logAnalyticsEvent("admob_rectangle_banner_failed", new Bundle());
                            Log.d("RectnegleBanner", "admob_banner_failed : " + loadAdError.getMessage());
                        }

                        @Override
                        public void onAdLoaded() {
                            MyApplication.getInstance().logAnalyticsEvent("admob_rectangle_banner_load", new Bundle());
                            container.removeAllViews();
                            container.addView(admobAdView);
                            callback.onLoaded("");
                            Log.d("RectnegleBanner", "admob_banner_load");
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            MyApplication.getInstance().logAnalyticsEvent("admob_rectangle_banner_click", new Bundle());
                        }
                    });
            admobAdView.setAdUnitId(adUnitId);
            // The AdMob view is placed before loading, which also removes any Facebook view added
            // by an earlier attempt.
            container.removeAllViews();
            container.addView(admobAdView);
            admobAdView.loadAd(new AdRequestBuilder().build(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
