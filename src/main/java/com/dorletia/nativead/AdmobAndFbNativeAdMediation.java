/*
 * Builds one native ad view, loading from AdMob or Facebook in an order set by adType and falling
 * back to an OurNativeBannerAds instance placed in a FrameLayout. The constructor starts the first
 * step, and each load step or fallback inflates a fresh layout into rootView, so getRootView
 * returns the view from the latest step. Outcomes go to loadCallback, and onFailed is called
 * before each fallback begins, so a failure can be followed by a success on the same instance.
 * Fallbacks stop after at most two networks: AdMob moves on to Facebook only for adType 2, and
 * Facebook moves on to AdMob only for adType 3.
 */
package com.dorletia.nativead;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.r15.provideomaker.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.lanmefen.international.application.MyApplication;
import app.ads.AdRequestBuilder;
import com.dorletia.Log;
import com.dorletia.nativetemplates.NativeTemplateStyle;
import com.dorletia.nativetemplates.TemplateViewCircle;

import java.util.ArrayList;
import java.util.List;

public class AdmobAndFbNativeAdMediation {
    /**
     * Gets an onLoaded or onFailed tag per network attempt and is also handed to
     * OurNativeBannerAds when the fallback runs.
     */
    public NativeAdLoadCallback loadCallback;
    /**
     * The latest ad created by loadFbAd; a load result is bound only when it comes from this
     * object.
     */
    public NativeBannerAd fbBannerAd;
    /**
     * Found in the Facebook layout; bindFbAd adds the inflated ad row to it.
     */
    public NativeAdLayout adLayout;
    public LinearLayout adContainer;
    public String admobUnitId, fbPlacementId;
    public Context context;
    /**
     * Overwritten by every load step and fallback; it remains null for an adType outside 0 to 4,
     * since nothing is loaded then.
     */
    public View rootView;
    /**
     * 0 is AdMob then fallback, 1 Facebook then fallback, 2 AdMob then Facebook then fallback, 3
     * Facebook then AdMob then fallback, and 4 fallback only.
     */
    public int adType;


    public View getRootView() {
        // A view may belong to only one parent, so the view is removed from its current container
        // before it is returned; rootView must already be set.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    public AdmobAndFbNativeAdMediation(Context context, int adType, String admobUnitId, String fbPlacementId, NativeAdLoadCallback loadCallback) {
        // The fields are filled before any load starts, because the load methods and their
        // listeners read them.
        this.context = context;
        this.adType = adType;
        this.admobUnitId = admobUnitId;
        this.fbPlacementId = fbPlacementId;
        this.loadCallback = loadCallback;

        // 0 and 2 start with AdMob, 1 and 3 with Facebook, 4 shows the own banner ad
        if (adType == 0 || adType == 2) {

            Log.print("NativeAdTag", "AdmobNative : " + adType);
            loadAdmobAd();

        } else if (adType == 1 || adType == 3) {

            Log.print("NativeAdTag", "LoadFBNative : " + adType);
            loadFbAd();

        } else if (adType == 4) {

            // The fallback view is built at once, and OurNativeBannerAds is given its
            // ad_view_container with the callback; the instance is not kept.
            rootView = LayoutInflater.from(context).inflate(R.layout.item_ads_glxy_ss_22_v2, null);

            FrameLayout nativeAdLayout = rootView.findViewById(R.id.ad_view_container);
            new OurNativeBannerAds(context, nativeAdLayout, loadCallback);

        }
    }

    /**
     * Shows a loaded Facebook banner ad in a large row inside adLayout and registers its title and
     * button for clicks; loadFbAd must already have set adLayout.
     */
    public final void bindFbAd(NativeBannerAd nativeBannerAd) {

        // Removes any earlier view registration before the ad is registered again at the end of
        // this method.
        nativeBannerAd.unregisterView();

        // Add the AdChoices icon
        adContainer = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.item_large_native_banner_fb, adLayout, false);
        // Inflating without attaching takes layout params from adLayout; the explicit add means
        // each call appends another row.
        adLayout.addView(adContainer);


        LinearLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, adLayout);
        // Cleared first, so repeated binds still leave exactly one AdOptionsView.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adContainer.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adContainer.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adContainer.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adContainer.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE, not GONE, so the button keeps its space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();

        // Only these two views are passed as clickable; the social context and sponsored label are
        // not.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the ad container with the icon view and
        // the clickable views defined above.
        nativeBannerAd.registerViewForInteraction(adContainer, nativeAdIconView, clickableViews);

    }


    /**
     * rootView is inflated before the request, because the native-ad handler finds the
     * TemplateViewCircle inside it; one AdLoader request is then made for admobUnitId.
     */
    public void loadAdmobAd() {

        Log.print("NativeAdTag", " Call : ");

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        rootView = layoutInflater.inflate(R.layout.item_ads_mediation_admob_pause_and_splash, null);


        AdLoader adLoader = new AdLoader.Builder(context, admobUnitId)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        // These callbacks only pass an event name to logAnalyticsEvent and leave
                        // the view unchanged.
                        MyApplication.getInstance().logAnalyticsEvent("admob_click_native_ad_for_song_list", new Bundle());
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        MyApplication.getInstance().logAnalyticsEvent("admob_close_native_ad_for_song_list", new Bundle());
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        Log.print("NativeAdTag", "Failed to Load : " + adError.getMessage());

                        // Sent before any fallback, so with adType 2 this failure can be followed
                        // by a Facebook onLoaded.
                        loadCallback.onFailed("admob_failed_native_ad_for_song_list");

                        // AdType 2 goes on to Facebook. AdType 0 ends here, and so does adType 3,
                        // which got here after Facebook had failed; both take the
                        // OurNativeBannerAds fallback, so no step repeats.
                        if (adType == 2) {

                            loadFbAd();

                        } else {

                            // The new fallback layout replaces rootView, so a view obtained
                            // earlier from getRootView stays the AdMob layout.
                            rootView = LayoutInflater.from(context).inflate(R.layout.item_ads_glxy_ss_22_v2, null);

                            FrameLayout nativeAdLayout = rootView.findViewById(R.id.ad_view_container);
                            new OurNativeBannerAds(context, nativeAdLayout, loadCallback);
                        }

                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Marks success only; the template itself is filled in the forNativeAd
                        // handler.
                        loadCallback.onLoaded("admob_load_native_ad_for_song_list");
                        Log.print("NativeAdTag", "Load : Native ");

                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        MyApplication.getInstance().logAnalyticsEvent("admob_open_native_ad_for_song_list", new Bundle());
                    }
                })

                .forNativeAd(nativeAd -> {

                    // Built and invoked immediately with the delivered ad, so its body runs
                    // synchronously within the forNativeAd handler.
                    NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener = new NativeAd.OnNativeAdLoadedListener() {

                        @Override
                        public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {

                            // Set on every delivered ad, so each paid event it reports is logged.
                            nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(@NonNull AdValue adValue) {

                                    // The bundle holds the value in micros, the currency, the
                                    // precision type, the unit id and the adapter class name, and
                                    // it is logged under three event names, one of them
                                    // song_list_native_paid_ad_impression.
                                    Bundle params = new Bundle();
                                    params.putLong("valuemicros", adValue.getValueMicros());
                                    params.putString("currency", adValue.getCurrencyCode());
                                    params.putInt("precision", adValue.getPrecisionType());
                                    params.putString("adunitid", admobUnitId);
                                    params.putString("network", nativeAd.getResponseInfo().getMediationAdapterClassName());
                                    MyApplication.getInstance().logAnalyticsEvent("song_list_native_paid_ad_impression", params);
                                    MyApplication.getInstance().logAnalyticsEvent("native_paid_ad_impression", params);
                                    MyApplication.getInstance().logAnalyticsEvent("ad_impressions_troas", params);
                                }
                            });

                            // An empty builder gives the default style; the view id templateView
                            // must exist in the layout inflated at the start of loadAdmobAd.
                            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

                            TemplateViewCircle nativeTemplateView = rootView.findViewById(R.id.templateView);
                            nativeTemplateView.setStyles(styles);

                            Log.print("NativeAdTag", "Not Null TemplateView");
                            nativeTemplateView.setNativeAd(nativeAd);

                        }
                    };


                    onNativeAdLoadedListener.onNativeAdLoaded(nativeAd);
                })

                .build();

        // The request is asynchronous; its results come back through the listener and the
        // forNativeAd handler.
        adLoader.loadAd(new AdRequestBuilder().build(context));

    }


    /**
     * Inflates the Facebook layout into rootView, stores a new NativeBannerAd for fbPlacementId
     * and starts its load; bindFbAd fills adLayout once the ad loads.
     */
    public void loadFbAd() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        rootView = layoutInflater.inflate(R.layout.item_ads_mediation_fb_native_pause, null);

        adLayout = rootView.findViewById(R.id.native_banner_ad_container);
        fbBannerAd = new NativeBannerAd(context, fbPlacementId);

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Sent before the fallback: adType 3 then tries AdMob, and adType 1 or 2 then gets
                // OurNativeBannerAds.
                loadCallback.onFailed("FB_failed_native_ad_for_song_list");
                Log.print("NativeAdTag", "FB onError : " + adError.getErrorMessage());

                // Only adType 3 tries AdMob here; adType 2 arrives after AdMob has failed, so it
                // takes OurNativeBannerAds instead, and the chain ends.
                if (adType == 3) {

                    loadAdmobAd();

                } else {

                    rootView = LayoutInflater.from(context).inflate(R.layout.item_ads_glxy_ss_22_v2, null);

                    FrameLayout nativeAdLayout = rootView.findViewById(R.id.ad_view_container);
                    new OurNativeBannerAds(context, nativeAdLayout, loadCallback);
                }


            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Called before the check below, so loadCallback is told of a load even when that
                // ad is then skipped.
                loadCallback.onLoaded("FB_load_native_ad_for_song_list");
                Log.print("NativeAdTag", "FB onAdLoaded : ");

                // Skips an ad that is no longer the one in fbBannerAd, as happens when loadFbAd
                // has run again since this load began.
                if (fbBannerAd == null || fbBannerAd != ad) {
                    return;
                }

                bindFbAd(fbBannerAd);

            }

            @Override
            public void onAdClicked(Ad ad) {
                MyApplication.getInstance().logAnalyticsEvent("FB_click_native_ad_for_song_list", new Bundle());
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // The listener is set through the load config, so it receives the result of the load
        // started below.
        NativeAdBase.NativeLoadAdConfig loadAdConfig = fbBannerAd.buildLoadAdConfig()
                .withAdListener(nativeAdListener)
                .build();

        fbBannerAd.loadAd(loadAdConfig);
    }
}
