/*
 * Builds one banner slot from an inflated layout and fills its frame container with an AdMob
 * banner, a Facebook Audience Network banner or an in-house cross-promotion banner, chosen by a
 * numeric type given to the constructor. The constructor picks the first network, and each
 * network's failure callback moves on to the next; every chain can end with CrossPromoBanner
 * drawing into the same container. The container, both ad views and the adaptive size are shared
 * state, and loadAdaptiveBanner must compute that size before loadAdmobBanner reads it. Callers
 * take the finished view from getBannerView.
 */
package app.ads.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.ads.AdLog;
import app.ads.AdRequestBuilder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

public class BannerAdManager {

    public Context context;
    public FrameLayout adContainer;
    public View rootView;

    /**
     * The Facebook id comes from the constructor, while the AdMob unit id is read from the
     * application instance during construction.
     */
    public String fbPlacementId, admobUnitId;
    /**
     * 0 and 2 start with AdMob, 1 and 3 with Facebook, and 4 shows only the cross promotion; 2 and
     * 3 also try the other network before falling back to cross promotion.
     */
    public int bannerType;

    public AdView fbAdView;
    public com.google.android.gms.ads.AdView admobView;

    /**
     * Set only by loadAdaptiveBanner, and only when the application's banner format is "0".
     */
    public com.google.android.gms.ads.AdSize adaptiveSize;

    /**
     * Reflects the outcome of the most recent load callback from either network, and stays false
     * until one succeeds.
     */
    public boolean loaded;


    /**
     * Loading starts here, so the container may already be filling by the time getBannerView is
     * called.
     */
    public BannerAdManager(Context context,String admobId, String fbId, String bannerType) {

        this.context = context;
        fbPlacementId = fbId;

        admobUnitId = MyApplication.getInstance().bannerAdId;


        // A non-numeric type becomes 0, the AdMob-first path; an integer outside 0 to 4 matches no
        // case and leaves the container empty.
        try {
            this.bannerType = Integer.parseInt(bannerType);
        } catch (NumberFormatException e) {
            this.bannerType = 0;
            e.printStackTrace();
        }

        // Inflated without a parent so that getBannerView can attach it wherever the caller wants.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.admob_adptvice_banner_view, null);
        adContainer = rootView.findViewById(R.id.ad_view_container);

        switch (this.bannerType) {

            case 0: // Load Admob
            case 2:
                AdLog.debug("BannerAd", "LoadAdmobBanner : " + this.bannerType);
                loadAdaptiveBanner();
                break;
            case 3:
            case 1: // Load Facebook
                AdLog.debug("BannerAd", "LoadFBBanner : " + this.bannerType);
                loadFacebookBanner();
                break;
            case 4: // Cross Promotion
                // The promo attaches itself to the container from its own constructor, so the
                // reference is not kept.
                CrossPromoBanner crossPromoBanner = new CrossPromoBanner(this.context, adContainer);
                break;

        }

    }

    /**
     * For the adaptive format, the container's height is reserved first, and the request is posted
     * so that it runs after the pending layout pass.
     */
    public void loadAdaptiveBanner() {


        try {
            AdLog.debug("BannerAd", "Admob Banner Type : " + MyApplication.bannerAdType);
            if (MyApplication.bannerAdType.equalsIgnoreCase("0")) {
                adaptiveSize = createAdaptiveSize();
                // The cast requires the container's parent to be a LinearLayout; a
                // ClassCastException here, or in createAdaptiveSize, is caught below and leaves
                // the slot empty.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
                layoutParams.height = adaptiveSize.getHeightInPixels(context);
                adContainer.setLayoutParams(layoutParams);
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        loadAdmobBanner();
                    }
                });
            } else {
                loadAdmobBanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view is added before loading so it sits in the container during the request; on success,
     * the container is cleared and the same view is added again, removing anything placed there
     * earlier.
     */
    public void loadFacebookBanner() {

        try {

            // Instantiate an AdView view
            fbAdView = new AdView(context, fbPlacementId, AdSize.BANNER_HEIGHT_50);
            adContainer.addView(fbAdView);
            // Create a listener for the adView
            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    MyApplication.getInstance().logAnalyticsEvent("fb_banner_failed", new Bundle());
                    AdLog.debug("BannerAd", "FB Banner onError : " + adError.getErrorMessage());
                    loaded = false;

                    // Type 3 tried Facebook first and falls back to AdMob; types 1 and 2 end in
                    // cross promotion, so type 2 reaches the promo after both networks fail.
                    if (bannerType == 3) {
                        loadAdaptiveBanner();
                    } else {
                        CrossPromoBanner crossPromoBanner = new CrossPromoBanner(context, adContainer);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback

                    loaded = true;
                    MyApplication.getInstance().logAnalyticsEvent("fb_banner_load", new Bundle());
                    adContainer.removeAllViews();
                    adContainer.addView(fbAdView);
                    AdLog.debug("BannerAd", "FB Banner onAdLoaded");

                }

                @Override
                public void onAdClicked(Ad ad) {
                    MyApplication.getInstance().logAnalyticsEvent("fb_banner_click", new Bundle());
                    AdLog.debug("BannerAd", "FB Banner onAdClicked");

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            };

            // Build the config for the ad
            AdView.AdViewLoadConfig loadAdConfig = fbAdView.buildLoadAdConfig().withAdListener(adListener).build();
            fbAdView.loadAd(loadAdConfig);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Converts the container width to density-independent pixels for the anchored adaptive size;
     * the context must be an Activity for the window manager cast.
     */
    public final com.google.android.gms.ads.AdSize createAdaptiveSize() {

        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        int adWidthPixels = adContainer.getWidth();

        // Before layout the container width is still 0, so the full screen width is used instead.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // For example, 1080 px at density 2.75 gives 392.7, which is truncated to 392 dp.
        int adWidth = (int) (adWidthPixels / density);
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * A view can have only one parent, so the root is detached from any earlier parent before
     * being returned; this lets the same slot be added again elsewhere.
     */
    public View getBannerView() {

        try {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }


    /**
     * A Facebook view left from a failed Facebook attempt is destroyed before the AdMob view is
     * created.
     */
    public final void loadAdmobBanner() {

        try {

            if (fbAdView != null) {
                fbAdView.destroy();
            }
            admobView = new com.google.android.gms.ads.AdView(context);
            admobView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // Code to be executed when an ad request fails.
                    super.onAdFailedToLoad(loadAdError);
                    loaded = false;
                    // Only type 2 falls back to Facebook; types 0 and 3 go straight to cross
                    // promotion, which for type 3 ends the chain because Facebook has already
                    // failed.
                    if (bannerType == 2) {
                        loadFacebookBanner();
                    } else {
                        CrossPromoBanner crossPromoBanner = new CrossPromoBanner(context, adContainer);
                    }
                    MyApplication.getInstance().logAnalyticsEvent("admob_banner_failed", new Bundle());
                    AdLog.debug("BannerAd", "admob_banner_failed : " + loadAdError.getMessage());
                }

                @Override
                public void onAdLoaded() {

                    MyApplication.getInstance().logAnalyticsEvent("admob_banner_load", new Bundle());
                    loaded = true;
                    // The AdMob view is added only on success, so a failed request never puts an
                    // AdMob view into the container.
                    adContainer.removeAllViews();
                    adContainer.addView(admobView);
                    AdLog.debug("BannerAd", "admob_banner_load");
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();

                    MyApplication.getInstance().logAnalyticsEvent("admob_banner_click", new Bundle());
                }
            });

            admobView.setAdUnitId(admobUnitId);

            // "0" uses the size computed in loadAdaptiveBanner, so this path must be reached
            // through that method; "1" and "2" use fixed sizes.
            if (MyApplication.bannerAdType.equalsIgnoreCase("0")) { // Admob Banner Type --> Adaptive

                AdLog.debug("BannerAd", "Adptive Banner");
                admobView.setAdSize(adaptiveSize);
            } else if (MyApplication.bannerAdType.equalsIgnoreCase("1")) { // Admob Banner Type --> Banner
                AdLog.debug("BannerAd", "Banner");
                admobView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            } else if (MyApplication.bannerAdType.equalsIgnoreCase("2")) { // Admob Banner Type --> Smart Banner
                AdLog.debug("BannerAd", "Smart Banner");
                admobView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            }

            AdRequest adRequest = new AdRequestBuilder().build(context);
            admobView.loadAd(adRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
