/*
 * Loads one native ad for a header slider and exposes it as a single View, picking the first
 * network from adType and falling back on failure. The constructor sends 0 and 2 to the AdMob
 * template path, 1 and 3 to the Facebook native banner path, and 4 straight to a house ad built by
 * IconAdWithButton. Each path first overwrites the shared view field with its own inflated layout,
 * then fills it from SDK callbacks. Every failure chain ends at the house layout.
 */
package app.ads.nativeview;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdLog;
import app.ads.AdRequestBuilder;
import com.dorletia.nativetemplates.NativeTemplateStyle;
import app.dallatia.IconAdWithButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.LoadAdError;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.lanmefen.international.application.MyApplication;
import com.dorletia.nativetemplates.TemplateView;
import com.r15.provideomaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * State lives in public fields that the constructor, both load methods and the SDK callbacks read
 * and write, notably adType and view.
 */
public class HeaderNativeAdHolder {

    public Context context;
    /**
     * Selects the order of attempts: 0 AdMob then house ad, 1 Facebook then house ad, 2 AdMob then
     * Facebook then house ad, 3 Facebook then AdMob then house ad, 4 house ad only; other values
     * start nothing.
     */
    public int adType;
    /**
     * placementId goes to AdLoader.Builder and fbPlacementId to NativeBannerAd.
     */
    public String placementId, fbPlacementId;
    /**
     * Root of the latest chosen layout; it is replaced by each load path and each fallback, and
     * stays null if adType matches no case.
     */
    public View view;
    /**
     * The Facebook ad currently being loaded; onAdLoaded renders only when its callback is for
     * this exact instance.
     */
    public NativeBannerAd nativeBannerAd;

    /**
     * Gets the load and failure event names from both networks and is also handed to the house ad.
     */
    public AdEventListener listener;

    /**
     * Set by loadFbBanner; renderFbAd adds the ad unit into it, so rendering depends on that
     * method having run first.
     */
    public NativeAdLayout adContainer;
    public LinearLayout adUnitView;

    /**
     * Loading starts inside the constructor, so creating the holder for types 0 to 3 already sends
     * a request; the listener is assigned before the switch because those callbacks use it.
     */
    public HeaderNativeAdHolder(Context context, int adType, String placementId, String fbPlacementId, AdEventListener listener) {
        this.context = context;
        this.adType = adType;
        this.placementId = placementId;
        this.fbPlacementId = fbPlacementId;
        this.listener = listener;

        switch (adType) {
            case 0:
                AdLog.debug("NativeAdTag", placementId + " AdmobNative : " + adType);
                loadAdmobTemplate();
                break;
            case 1:
                AdLog.debug("NativeAdTag", "LoadFBNative : " + adType);
                loadFbBanner();
                break;
            case 2:
                AdLog.debug("NativeAdTag", placementId + " AdmobNative : " + adType);
                loadAdmobTemplate();
                break;
            case 3:
                AdLog.debug("NativeAdTag", "LoadFBNative : " + adType);
                loadFbBanner();
                break;
            case 4:
                // Type 4 makes no network request: the house layout's icon, two text views and
                // button go to IconAdWithButton along with the listener.
                View chooseView = LayoutInflater.from(context).inflate(R.layout.our_native_ad_desing_with_gif, null);
                view = chooseView;
                ImageView ourNativeIcon = chooseView.findViewById(R.id.icon);
                TextView ourNativePrimary = chooseView.findViewById(R.id.primary);
                TextView ourNativeSecondary = chooseView.findViewById(R.id.secondary);
                Button ourNativeCall = chooseView.findViewById(R.id.cta);
                new IconAdWithButton(context, ourNativeIcon, ourNativePrimary, ourNativeSecondary, ourNativeCall, listener);
                break;
        }

    }

    /**
     * Android throws when a view that already has a parent is added to another one, so the view is
     * detached first; after a fallback this returns the newer layout, not one handed out earlier.
     */
    public View getView() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * Builds the Facebook ad unit inside adContainer and binds the ad's text, icon and clicks to
     * it.
     */
    public final void renderFbAd(NativeBannerAd ad) {
        // Drops any earlier registration of this ad before it is registered again at the end of
        // the method.
        ad.unregisterView();
        // Inflated with attachToRoot false so layout params come from adContainer, then attached
        // explicitly on the next line.
        adUnitView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_banner_ad_unit_for_header_slider, adContainer, false);
        adContainer.addView(adUnitView);

        LinearLayout adChoicesContainer = adUnitView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, ad, adContainer);
        // Cleared first so a repeated render leaves exactly one AdOptionsView, at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = adUnitView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adUnitView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adUnitView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adUnitView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adUnitView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row doesn't shift when the
        // ad has no call to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        // Only the title and the button react to clicks; the icon is passed separately as the
        // MediaView.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(adUnitView, nativeAdIconView, clickableViews);
    }

    /**
     * Inflates the template layout into view before the request so the native-ad callback can find
     * the template there. The AdListener reports load results, while the ad itself arrives through
     * OnNativeAdLoadedListener.
     */
    public void loadAdmobTemplate() {

        AdLog.debug("NativeAdTag", " Call : ");

        view = LayoutInflater.from(context).inflate(R.layout.native_ad_tmplate_header_slider, null);

        AdLoader.Builder adLoader = new AdLoader.Builder(context, placementId);
        adLoader.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                listener.onAdLoaded("admob_load_native_ad_for_song_list");
                AdLog.debug("NativeAdTag", "Load : Native ");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                AdLog.debug("NativeAdTag", "Failed to Load : " + loadAdError.getMessage());
                listener.onAdFailed("admob_failed_native_ad_for_song_list");
                if (adType == 2) {
                    loadFbBanner();
                }else {
                    View chooseView = LayoutInflater.from(context).inflate(R.layout.our_native_ad_desing_with_gif, null);
                    view = chooseView;
                    ImageView ourNativeIcon = chooseView.findViewById(R.id.icon);
                    TextView ourNativePrimary = chooseView.findViewById(R.id.primary);
                    TextView ourNativeSecondary = chooseView.findViewById(R.id.secondary);
                    Button ourNativeCall = chooseView.findViewById(R.id.cta);
                    new IconAdWithButton(context, ourNativeIcon, ourNativePrimary, ourNativeSecondary, ourNativeCall, listener);
                }
            }

            // Close, open and click are only logged as analytics events through the application
            // singleton, each with an empty Bundle; the listener is not called.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                MyApplication.getInstance().logAnalyticsEvent("admob_close_native_ad_for_song_list", new Bundle());
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                MyApplication.getInstance().logAnalyticsEvent("admob_open_native_ad_for_song_list", new Bundle());
            }

            @Override
            public void onAdClicked() {
                MyApplication.getInstance().logAnalyticsEvent("admob_click_native_ad_for_song_list", new Bundle());
            }
        });
        adLoader.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Default style; the template is looked up from whatever view holds when the ad
                // arrives.
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                TemplateView template = view.findViewById(R.id.my_template);
                template.setStyles(styles);
                if (template != null) {
                    AdLog.debug("NativeAdTag", "Not Null TemplateView");
                }
                template.setNativeAd(nativeAd);
            }
        });
        // The request object comes from AdRequestBuilder, built with the context.
        adLoader.build().loadAd(new AdRequestBuilder().build(context));
    }

    /**
     * Replaces view with the Facebook container layout, creates a fresh NativeBannerAd for
     * fbPlacementId and requests it with the listener below.
     */
    public void loadFbBanner() {

        view = LayoutInflater.from(context).inflate(R.layout.fb_native_banner_ad_for_header_slider, null);
        adContainer = view.findViewById(R.id.native_banner_ad_container);

        nativeBannerAd = new NativeBannerAd(context, fbPlacementId);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            // Mirrors the AdMob failure path: type 3 tries AdMob next; every other type, including
            // type 2 arriving after AdMob failed, switches view to the house ad.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                listener.onAdFailed("FB_failed_native_ad_for_song_list");
                AdLog.debug("NativeAdTag", "FB onError : " + adError.getErrorMessage());
                if (adType == 3) {
                    loadAdmobTemplate();
                } else {
                    View chooseView = LayoutInflater.from(context).inflate(R.layout.our_native_ad_desing_with_gif, null);
                    view = chooseView;
                    ImageView ourNativeIcon = chooseView.findViewById(R.id.icon);
                    TextView ourNativePrimary = chooseView.findViewById(R.id.primary);
                    TextView ourNativeSecondary = chooseView.findViewById(R.id.secondary);
                    Button ourNativeCall = chooseView.findViewById(R.id.cta);
                    new IconAdWithButton(context, ourNativeIcon, ourNativePrimary, ourNativeSecondary, ourNativeCall, listener);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                listener.onAdLoaded("FB_load_native_ad_for_song_list");
                AdLog.debug("NativeAdTag", "FB onAdLoaded : ");
                // The listener has already been told of the load; this check only blocks rendering
                // for a callback whose ad is not the current nativeBannerAd, such as one replaced
                // by a later loadFbBanner call.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                renderFbAd(nativeBannerAd);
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

        // Request an ad
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }


}
