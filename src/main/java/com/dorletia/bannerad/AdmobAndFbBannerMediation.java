/*
 * Shows one banner in a container by trying ad sources in an order set by the adType string.
 * Values 0 and 2 start with an AdMob banner, 1 and 3 with a Facebook banner, and 4 goes straight
 * to the in-house OurBannerAds. When a load fails, type 2 retries with Facebook and type 3 with
 * AdMob, and the in-house banner is the last step for every type below 4. Each source fills the
 * same container field. The constructor starts loading at once, and callers take the inflated
 * rootView through detachRootView.
 */
package com.dorletia.bannerad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.r15.provideomaker.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.lanmefen.international.application.MyApplication;
import app.ads.AdRequestBuilder;
import com.dorletia.Log;

public class AdmobAndFbBannerMediation {

    /**
     * Chooses the first network and the fallback chain. Parsing is done once, in the constructor.
     */
    public int adType = 0;
    public Context context;
    public FrameLayout container;
    public View rootView;
    public com.google.android.gms.ads.AdView admobBannerView;
    public AdView fbBannerView;
    /**
     * adUnitId comes from the application singleton's bannerAdId; placementId is the Facebook id
     * passed to the constructor.
     */
    public String adUnitId, placementId;
    /**
     * Set to true by whichever network's onAdLoaded runs, and set back to false on each load
     * failure.
     */
    public boolean loaded = false;
    /**
     * Filled only by computeAdSize. loadAdmobAdView reads it only when bannerAdType is "0".
     */
    public AdSize adSize;


    public AdmobAndFbBannerMediation(Context context, String admobId, String fbId, String adTypeFromModal) {
        this.context = context;
        placementId = fbId;
        adUnitId = MyApplication.getInstance().bannerAdId;
        loaded = false;
        try {
            // A non-numeric or null string falls back to 0, which means AdMob first with the
            // in-house banner as fallback.
            adType = Integer.parseInt(adTypeFromModal);
        } catch (NumberFormatException e) {
            adType = 0;
            e.printStackTrace();
        }
        // The layout is inflated without a parent so the caller can attach it later. The ad
        // container is looked up inside this inflated tree.
        rootView = LayoutInflater.from(context).inflate(2131558493, null);
        container = rootView.findViewById(R.id.ad_view_container);

        // Worked through, type 2 runs AdMob, then Facebook on failure, then OurBannerAds if that
        // also fails. Type 3 runs the same chain in the other order. Each network is retried at
        // most once.
        if (adType == 0 || adType == 2) {
            Log.d("BannerAd", "LoadAdmobBanner : " + adType);
            loadAdmobBanner();
        } else if (adType == 1 || adType == 3) {
            Log.d("BannerAd", "LoadFBBanner : " + adType);
            loadFacebookBanner();
        } else if (adType == 4) {
            // Any adType other than 0 to 4 leaves the container empty and starts no load.
            new OurBannerAds(context, container);
        }
    }

    /**
     * For the adaptive size ("0"), the container height must be known before the AdView is built.
     * The other sizes build it at once.
     */
    public void loadAdmobBanner() {
        try {
            Log.d("BannerAd", "Admob Banner Type : " + MyApplication.bannerAdType);
            if (MyApplication.bannerAdType.equalsIgnoreCase("0")) {
                adSize = computeAdSize();
                // The cast requires the container's layout params to be LinearLayout.LayoutParams.
                // Otherwise the exception is caught below and no banner loads.
                LinearLayout.LayoutParams params =
                        (LinearLayout.LayoutParams) container.getLayoutParams();
                // Reserves the banner's height ahead of time, so the layout does not jump when the
                // ad arrives.
                params.height = adSize.getHeightInPixels(context);
                container.setLayoutParams(params);
                // Posting runs loadAdmobAdView after the container has taken the new height in a
                // layout pass.
                container.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                loadAdmobAdView();
                            }
                        });
            } else {
                loadAdmobAdView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFacebookBanner() {
        try {
            // The view is added before loading, with the SDK's fixed 50dp banner height.
            fbBannerView = new AdView(context, placementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            container.addView(fbBannerView);

            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    MyApplication.getInstance().logAnalyticsEvent("fb_banner_failed", new Bundle());
                    Log.d("BannerAd", "FB Banner onError : " + adError.getErrorMessage());
                    // Fallback choice: type 3 now tries AdMob. Types 1 and 2 end with the in-house
                    // banner, because type 2 reaches this point only after AdMob has already
                    // failed.
                    loaded = false;
                    if (adType == 3) {
                        loadAdmobBanner();
                    } else {
                        // Load Our Banner Ad
                        new OurBannerAds(context,container);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                    loaded = true;
                    MyApplication.getInstance().logAnalyticsEvent("fb_banner_load", new Bundle());
                    // Clearing and re-adding leaves the Facebook view as the container's only
                    // child, dropping any earlier views.
                    container.removeAllViews();
                    container.addView(fbBannerView);
                    Log.d("BannerAd", "FB Banner onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    MyApplication.getInstance().logAnalyticsEvent("fb_banner_click", new Bundle());
                    Log.d("BannerAd", "FB Banner onAdClicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            };

            fbBannerView.loadAd(fbBannerView.buildLoadAdConfig().withAdListener(adListener).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //The method computes the optimal ad size for your ad based on the container size and orientation.
    public final AdSize computeAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        // The Activity cast above requires context to be an Activity whenever the adaptive size is
        // used.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Zero before the first layout pass, which is why the screen-width fallback exists.
        float adWidthPixels = container.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp. For example, 1080 px at density 2.625 gives 411.4, truncated to
        // 411 dp.
        int adWidth = (int) (adWidthPixels / density);

        // The height of the returned size depends on this width and on the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Removes the root from any current parent so the caller can add it elsewhere. The same view
     * is returned even if removal throws.
     */
    public View detachRootView() {
        try {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
            return rootView;
        }
    }

    public final void loadAdmobAdView() {
        try {
            // A Facebook view left from a type-3 attempt is destroyed before AdMob takes over the
            // container.
            if (fbBannerView != null) {
                fbBannerView.destroy();
            }
            admobBannerView = new com.google.android.gms.ads.AdView(context);
            admobBannerView.setAdListener(
                    new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            loaded = false;
                            // Type 2 now tries Facebook. Types 0 and 3 end with the in-house
                            // banner.
                            if (adType == 2) {
                                loadFacebookBanner();
                            }else {
                                // Load Our Banner Ad
                                new OurBannerAds(context,container);
                            }

                            MyApplication.getInstance().logAnalyticsEvent("admob_banner_failed", new Bundle());
                            Log.d("BannerAd", "admob_banner_failed : " + loadAdError.getMessage());
                        }

                        @Override
                        public void onAdLoaded() {
                            // The paid-event listener is attached only after a successful load.
                            // Each paid impression then logs the same bundle under two event
                            // names.
                            admobBannerView.setOnPaidEventListener(new OnPaidEventListener() {

                                @Override
                                public void onPaidEvent(@NonNull AdValue adValue) {
                                    Bundle params = new Bundle();
                                    // AdValue reports the amount in micros, so 1,500 means 0.0015
                                    // of the currency unit.
                                    params.putLong("valuemicros", adValue.getValueMicros());
                                    params.putString("currency", adValue.getCurrencyCode());
                                    params.putInt("precision", adValue.getPrecisionType());
                                    params.putString("adunitid", adUnitId);
                                    // The serving network is read from the mediation adapter class
                                    // name of the loaded response.
                                    params.putString("network", admobBannerView.getResponseInfo().getMediationAdapterClassName());
                                    MyApplication.getInstance().logAnalyticsEvent("banner_paid_ad_impression", params);
                                    MyApplication.getInstance().logAnalyticsEvent("ad_impressions_troas", params);

                                }
                            });

                            MyApplication.getInstance().logAnalyticsEvent("admob_banner_load", new Bundle());
                            loaded = true;
                            // The AdMob view is added only on success, so a failed load never
                            // leaves an empty AdView in the container.
                            container.removeAllViews();
                            container.addView(admobBannerView);

                            Log.d("BannerAd", "admob_banner_load");
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            MyApplication.getInstance().logAnalyticsEvent("admob_banner_click", new Bundle());
                        }
                    });
            admobBannerView.setAdUnitId(adUnitId);
            // "0" uses the adaptive size computed earlier, "1" the standard banner and "2" the
            // smart banner.
            if (MyApplication.bannerAdType.equalsIgnoreCase("0")) {
                Log.d("BannerAd", "Adptive Banner");
                admobBannerView.setAdSize(adSize);
            } else if (MyApplication.bannerAdType.equalsIgnoreCase("1")) {
                Log.d("BannerAd", "Banner");
                admobBannerView.setAdSize(AdSize.BANNER);
            } else if (MyApplication.bannerAdType.equalsIgnoreCase("2")) {
                Log.d("BannerAd", "Smart Banner");
                admobBannerView.setAdSize(AdSize.SMART_BANNER);
            }

            admobBannerView.loadAd(new AdRequestBuilder().build(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
