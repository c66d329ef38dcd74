/*
 * Loads one native ad from one of two ad networks and exposes it as a single View. The constructor
 * picks the network from type. The Google path inflates a layout, keeps its NativeAdView in
 * unifiedView and fills it in bindAdmobViews once the ad arrives. The Facebook path creates a
 * NativeAd and, on load, inflates a fresh layout in inflateFbAd. Types 2 and 3 switch to the other
 * network after a failure; loads and clicks on either network go to listener, while failures are
 * only logged.
 */
package app.ads.nativeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import app.ads.AdLog;
import app.ads.AdRequestBuilder;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.r15.provideomaker.R;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader {
    public Context context;
    // 0,2: Admob (2 falls back to FB), 1,3: FB (3 falls back to Admob), other: our own ad
    public int type;
    /**
     * The NativeAdView found inside the Google layout; showTestAd sets it before calling loadAdmob
     * so the load callback can cast and fill it.
     */
    public View unifiedView;
    public String admobUnitId, fbPlacementId;

    public AdEventListener listener;
    /**
     * Null until the first inflateFbAd call; afterwards it points at the layout inside the latest
     * Facebook ad view and is passed as the parent for the next inflate.
     */
    public NativeAdLayout nativeAdLayout;
    /**
     * Root view handed out by getView: the whole inflated Google layout (not just unifiedView) or
     * the latest Facebook layout; it stays null for types outside 0 to 3.
     */
    public View adView;
    /**
     * The most recently created Facebook ad; load callbacks from any other ad object are ignored
     * by comparing against it.
     */
    public NativeAd nativeAd;

    /**
     * Starts loading right away, so listener must already be usable; for example type 2 starts on
     * Google and moves to Facebook only if that load fails.
     */
    public NativeAdLoader(Context con, int type, String admobUnitId, String fbPlacementId,AdEventListener listener) {
        context = con;
        this.type = type;
        this.admobUnitId = admobUnitId;
        this.fbPlacementId = fbPlacementId;
        this.listener=listener;

        if (type == 0 || type == 2) {
            AdLog.debug("NativeAdCreateVideo", "AdmobNative : " + type);
            showTestAd();
        } else if (type == 1 || type == 3) {
            AdLog.debug("NativeAdCreateVideo", "LoadFBNative : " + type);
            loadFbAd();
        } else {
            // Any other type requests no network ad and leaves adView unset.
            AdLog.debug("NativeAdCreateVideo", "Our Native : " + type);
        }
    }

    /**
     * Removing adView from its current parent lets the caller add it to a new container, since
     * Android rejects adding a child that still has a parent.
     */
    public View getView() {
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }

        return adView;
    }

    /**
     * Replaces adView with a freshly inflated Facebook layout and binds the ad's texts and click
     * areas to it.
     */
    public final void inflateFbAd(NativeAd ad) {
        // Drops any earlier view registration of this ad before it is registered against the new
        // views at the end.
        ad.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot false the parent only supplies layout parameters; on the first call
        // nativeAdLayout is still null.
        adView = inflater.inflate(R.layout.fb_native_ad_unit_big, nativeAdLayout, false);

        // From here nativeAdLayout refers to the layout inside the new view, which the options
        // view below is tied to.
        nativeAdLayout = adView.findViewById(R.id.native_ad_layout);

        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, ad, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // The clickable areas of the ad.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are clickable; media and icon views are
        // passed separately to the registration call.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    /**
     * Requests a Google native ad for admobUnitId and binds it into unifiedView, which must be set
     * first; exceptions while building the request are only printed.
     */
    public void loadAdmob() {
        try {
            com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(context, admobUnitId);
            builder.forNativeAd(new com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd unifiedNativeAd) {
                    NativeAdView adView = (NativeAdView) unifiedView;
                    AdLog.debug("NativeAdCreateVideo", "onUnifiedNativeAdLoaded ");
                    bindAdmobViews(unifiedNativeAd,adView);
                }
            });


            VideoOptions videoOptions = new VideoOptions.Builder().build();

            com.google.android.gms.ads.nativead.NativeAdOptions adOptions = new com.google.android.gms.ads.nativead.NativeAdOptions.Builder()
                    .setVideoOptions(videoOptions)
                    .build();

            builder.withNativeAdOptions(adOptions);
            builder.withAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {

                    super.onAdFailedToLoad(error);

                    AdLog.debug("NativeAdCreateVideo", "admob_failed_native_ad_for_create_video : " + error.getMessage());
                    // Only type 2 falls back here; for type 3 this load already is the fallback,
                    // so a second failure ends the chain instead of looping.
                    if (type == 2) {
                        loadFbAd();
                    }

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    AdLog.debug("NativeAdCreateVideo", "admob_load_native_ad_for_create_video : ");
                    listener.onAdLoaded("admob_load_native_ad_for_");
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdLog.debug("NativeAdCreateVideo", "admob_click_native_ad_for_create_video : ");
                    listener.onAdEvent("admob_click_native_ad_for_");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

            builder.build().loadAd(new AdRequestBuilder().build(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflated without a parent, so the new adView stays detached until a caller adds it; used for
     * types 0 and 2 and as the fallback for type 3.
     */
    public void showTestAd() {
        adView = LayoutInflater.from(context).inflate(R.layout.test_native_ad, null);
        unifiedView = adView.findViewById(R.id.unified);
        loadAdmob();
    }

    /**
     * Each call creates a new NativeAd and replaces the field, so results for an earlier ad are
     * then filtered out in onAdLoaded.
     */
    public void loadFbAd() {
        nativeAd = new NativeAd(context, fbPlacementId);

        NativeAdBase.NativeLoadAdConfig config = nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                AdLog.debug("NativeAdCreateVideo", "FB_failed_native_ad_for_create_video : " + adError.getErrorMessage());
                // Only type 3 falls back to Google; for type 2 this is already the fallback, so
                // the chain stops.
                if (type == 3) {
                    showTestAd();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                AdLog.debug("NativeAdCreateVideo", "FB_load_native_ad_for_create_video : ");

                // Skips callbacks when nativeAd is null or the ad is not the current one.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate the native ad views
                else {
                    inflateFbAd(nativeAd);
                    listener.onAdLoaded("FB_load_native_ad_for_");
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                AdLog.debug("NativeAdCreateVideo", "FB_click_native_ad_for_create_video : ");
                listener.onAdEvent("FB_click_native_ad_for_");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        }).build();

        nativeAd.loadAd(config);
    }


    /**
     * Registers each asset view with adView, fills headline and media without checks, then shows
     * or hides the optional assets by whether the ad supplies them, and finally attaches the ad to
     * the view. The parameter nativeAd shadows the Facebook field, so every use inside refers to
     * the Google ad.
     */
    public final void bindAdmobViews(com.google.android.gms.ads.nativead.NativeAd nativeAd, NativeAdView adView) {

        adView.setMediaView((com.google.android.gms.ads.nativead.MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Headline and media are set without a check.
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // The remaining assets may be missing, so check them before displaying.
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the body's space so the layout does not shift; the other optional
            // assets do the same except the icon.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            // Unlike the other assets, a missing icon uses GONE and gives up its space.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }


        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }


        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd);
    }
}
