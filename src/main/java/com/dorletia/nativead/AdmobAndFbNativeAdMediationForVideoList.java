/*
 * Loads one native ad into a freshly inflated view for a list, trying AdMob or a Facebook native
 * banner first and moving between networks according to loadStage. The caller fills the public
 * fields and then calls loadAdmobNativeAd or loadFacebookNativeAd. Each attempt, and each
 * fallback, replaces adView with its own layout, so adView holds the layout of the latest attempt.
 * A failure reports to loadCallback and then either tries the other network or builds the house
 * ad. A success reports onLoaded, while paid, click, open and close events go to the app-wide
 * event log.
 */
package com.dorletia.nativead;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * All state lives in public fields that the caller assigns before calling a load method; the
 * loaders read context, both ids and loadCallback directly, with no checks.
 */
public class AdmobAndFbNativeAdMediationForVideoList {
    public Context context;
    public String admobAdUnitId;
    public String facebookPlacementId;
    /**
     * Overwritten by every attempt and every fallback; the AdMob template lookup reads this field
     * only when the ad arrives.
     */
    public View adView;
    /**
     * Sets the fallback order: 2 sends an AdMob failure on to Facebook, 3 sends a Facebook failure
     * on to AdMob, and any other value sends either failure straight to the house ad. With 2, a
     * later Facebook failure still sees 2 rather than 3, so the chain ends at the house ad instead
     * of looping.
     */
    public int loadStage;
    /**
     * Kept so onAdLoaded can tell whether the ad in a callback is the most recently requested one.
     */
    public NativeBannerAd facebookBannerAd;
    public LinearLayout adContainerLayout;
    public NativeAdLayout nativeAdContainer;
    public NativeAdLoadCallback loadCallback;

    /**
     * Inflates the AdMob layout up front and then builds a loader. Its ad listener handles
     * lifecycle events and its native listener fills the template. Loading is asynchronous, so
     * this method returns before any callback fires.
     */
    public void loadAdmobNativeAd() {
        Log.d("NativeAdTag", " Call : ");
        adView = LayoutInflater.from(context).inflate(R.layout.admob_native_ad, null);

        AdLoader adLoader = new AdLoader.Builder(context, admobAdUnitId).withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                MyApplication.getInstance().logAnalyticsEvent("admob_click_native_ad_for_song_list", new Bundle());
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                MyApplication.getInstance().logAnalyticsEvent("admob_close_native_ad_for_song_list", new Bundle());
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("NativeAdTag", "Failed to Load : " + loadAdError.getMessage());
                // onFailed is reported before the fallback starts, so a caller can receive
                // onFailed and later onLoaded from the next source.
                loadCallback.onFailed("admob_failed_native_ad_for_song_list");

                // Fall back to the Facebook ad, otherwise to our own ad
                if (loadStage == 2) {
                    loadFacebookNativeAd();
                } else {
                    // The house ad gets its own layout in adView, and it receives the placeholder
                    // frame from that layout together with the same callback.
                    adView = LayoutInflater.from(context).inflate(R.layout.our_native_layout_for_list, null);
                    FrameLayout mPlaceholder = adView.findViewById(R.id.ad_view_container);
                    new OurNativeBannerAdsForVideoList(context, mPlaceholder, loadCallback);
                }

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                loadCallback.onLoaded("admob_load_native_ad_for_song_list");
                Log.d("NativeAdTag", "Load : " + "Native ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                MyApplication.getInstance().logAnalyticsEvent("admob_open_native_ad_for_song_list", new Bundle());
            }
        }).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Logs revenue on each paid impression: the value in micros, currency, precision,
                // unit id and the mediation adapter class name.
                nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        Bundle extras = new Bundle();
                        extras.putLong("valuemicros", adValue.getValueMicros());
                        extras.putString("currency", adValue.getCurrencyCode());
                        extras.putInt("precision", adValue.getPrecisionType());
                        extras.putString("adunitid", admobAdUnitId);
                        extras.putString("network", nativeAd.getResponseInfo().getMediationAdapterClassName());
                        // A unit id matching the exit id or the create-video id adds one
                        // placement-specific event. The two generic events below are logged for
                        // every paid impression regardless.
                        if(admobAdUnitId.equalsIgnoreCase(MyApplication.getInstance().admobExitNativeId)){
                            MyApplication.getInstance().logAnalyticsEvent("exit_native_paid_ad_impression", extras);
                        }else if(admobAdUnitId.equalsIgnoreCase(MyApplication.getInstance().admobCreateNativeId)){
                            MyApplication.getInstance().logAnalyticsEvent("create_video_native_paid_ad_impression", extras);
                        }
                        MyApplication.getInstance().logAnalyticsEvent("native_paid_ad_impression", extras);
                        MyApplication.getInstance().logAnalyticsEvent("ad_impressions_troas", extras);
                    }
                });

                NativeTemplateStyle styles = new
                        NativeTemplateStyle.Builder().build();

                // Looked up in whatever adView holds when the ad arrives. That is the AdMob layout
                // inflated above unless another attempt has replaced it in the meantime.
                TemplateViewCircle template
                        = adView.findViewById(R.id.my_template);
                template.setStyles(styles);
                Log.d("NativeAdTag", "Not Null TemplateView");
                // Styles are applied first, so the template renders the ad with them.
                template.setNativeAd(nativeAd);
            }
        }).build();

        // The request is built by AdRequestBuilder for this context, and loadAd starts the asynchronous
        // fetch that drives the listeners above.
        adLoader.loadAd(new AdRequestBuilder().build(context));
    }

    /**
     * Inflates the Facebook item layout and keeps its NativeAdLayout for rendering. It then starts
     * a native banner request whose listener renders on success or falls back on error.
     */
    public void loadFacebookNativeAd() {
        adView = LayoutInflater.from(context).inflate(R.layout.facebook_nativead_item, null);
        nativeAdContainer = adView.findViewById(R.id.native_ad_container);
        // Replacing the field makes any earlier banner ad fail the identity check in onAdLoaded.
        facebookBannerAd = new NativeBannerAd(context, facebookPlacementId);

        NativeAdListener listener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // As on the AdMob side, onFailed comes first, and the caller may still get
                // onLoaded from the next source.
                loadCallback.onFailed("FB_failed_native_ad_for_song_list");
                Log.d("NativeAdTag", "FB onError : " + error.getErrorMessage());
                // Fall back to the AdMob ad, otherwise to our own ad
                if (loadStage == 3) {
                    loadAdmobNativeAd();
                } else {
                    adView = LayoutInflater.from(context).inflate(R.layout.our_native_layout_for_list, null);
                    FrameLayout mPlaceholder = adView.findViewById(R.id.ad_view_container);
                    new OurNativeBannerAdsForVideoList(context, mPlaceholder, loadCallback);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad finished downloading all assets.
                loadCallback.onLoaded("FB_load_native_ad_for_song_list");
                Log.d("NativeAdTag", "FB onAdLoaded : ");
                // onLoaded has already been reported above, so a stale or cleared ad still counts
                // as loaded for the caller but is not rendered.
                if (facebookBannerAd == null || facebookBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                renderNativeBannerAd(facebookBannerAd);

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                MyApplication.getInstance().logAnalyticsEvent("FB_click_native_ad_for_song_list", new Bundle());

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        };

        // Build the load config with the listener.
        NativeAdBase.NativeLoadAdConfig loadAdConfig =
                facebookBannerAd
                        .buildLoadAdConfig()
                        .withAdListener(listener)
                        .build();

        // load the ad.
        facebookBannerAd.loadAd(loadAdConfig);
    }

    /**
     * Depends on loadFacebookNativeAd having set nativeAdContainer, because the ad layout is added
     * into that container.
     */
    public final void renderNativeBannerAd(NativeBannerAd nativeBannerAd) {
        // Unregistering first detaches the ad from any view it was bound to before, so the
        // registration at the end binds only the new layout.
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflate the Ad view.
        adContainerLayout = (LinearLayout) inflater.inflate(R.layout.admob_native_ad_for_video, nativeAdContainer, false);
        nativeAdContainer.addView(adContainerLayout);

        // Create native UI using the ad metadata.
        LinearLayout adChoicesContainer = adContainerLayout.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdContainer);
        // Clearing makes sure the options view is the only child, placed at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Set the Text.
        TextView nativeAdTitle = adContainerLayout.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adContainerLayout.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adContainerLayout.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adContainerLayout.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adContainerLayout.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row does not shift when
        // there is no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(
                adContainerLayout,
                nativeAdIconView,
                clickableViews);

    }
}
