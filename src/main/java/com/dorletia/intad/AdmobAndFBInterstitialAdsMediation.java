/*
 * Loads one interstitial ad from AdMob, the Facebook ads SDK or the app's own ad view, in an order
 * set by an integer mediation tag, and shows whichever one is ready. The constructor starts the
 * first load at once. Each network's failure callback then starts the next source, so loaded ads
 * build up in the shared fields over time. showInterstitial and isAdsAvailable read those same
 * fields, checking them in the same per-tag order. For tags 0 to 4, the show paths are wired to
 * call callback.onAdClosed once the ad closes or cannot be shown, which tells the caller to move
 * on.
 */
package com.dorletia.intad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.lanmefen.international.application.MyApplication;
import com.dorletia.Log;

public class AdmobAndFBInterstitialAdsMediation {

    /**
     * Used to load all three ad kinds. It is cast to Activity whenever an AdMob ad is shown, so it
     * must be an Activity if an AdMob ad can reach the show step.
     */
    public Context context;
    /**
     * Its onAdClosed is this class's only completion signal. It fires after a dismissal, after a
     * failure to show, or when nothing is ready at show time.
     */
    public IntCallback callback;
    public String logTag = "IntMediation";
    /**
     * Non-null only from a successful AdMob load until that ad is dismissed or fails to show.
     * showInterstitial and isAdsAvailable treat non-null as ready.
     */
    public InterstitialAd admobInterstitialAd;
    /**
     * Created by loadFbAd, then destroyed and set to null when the ad is dismissed. A null value
     * makes the readiness checks report it as not loaded.
     */
    public com.facebook.ads.InterstitialAd fbInterstitialAd;
    /**
     * Created only for tag 4, or after the last network in the chain has failed. It is built with
     * ourIntAdListener, so its events reach the code below.
     */
    public GetOurIntAdView ourIntAdView;
    public String admobAdUnitId, fbPlacementId;
    /**
     * Holds the last result of isAdsAvailable. For a tag that method does not handle, the stored
     * value is returned unchanged, which is false if it was never set.
     */
    public boolean adsAvailable = false;
    /**
     * Listener for the app's own ad. A failure to open, a click error and a close each forward to
     * callback.onAdClosed so the caller is not left waiting. Load success and load failure only
     * log, because showInterstitial later checks isLoaded and falls through to onAdClosed when the
     * ad is not ready.
     */
    public OurIntAdListner ourIntAdListener = new OurIntAdListner() {
        @Override
        public void onDialogFailed(String error) {
            Log.debug("IntMediation", "ourIntAdOpenError");
            Bundle bundle = new Bundle();
            bundle.putString("int_error", error);
            MyApplication.getInstance().logAnalyticsEvent("our_int_ad_open_error", bundle);

            callback.onAdClosed();
        }

        @Override
        public void onAdClicked() {
            MyApplication.getInstance().logAnalyticsEvent("our_int_ad_click", new Bundle());
        }

        @Override
        public void onAdError(String error) {
            Bundle bundle = new Bundle();
            bundle.putString("int_error", error);
            MyApplication.getInstance().logAnalyticsEvent("our_int_ad_click_error", bundle);

            callback.onAdClosed();
        }

        @Override
        public void onAdLoaded(View adContainer) {
            Log.debug("IntMediation", "Our Int OnAdLoaded");
        }

        @Override
        public void onAdFailed(String error) {
            Log.debug("IntMediation", "ourIntAdFailedToLoad");
            MyApplication.getInstance().logAnalyticsEvent("our_int_ad_failed_to_load", new Bundle());
        }

        @Override
        public void onAdClosed() {
            Log.debug("IntMediation", "ourIntAdClose");
            MyApplication.getInstance().logAnalyticsEvent("our_int_ad_close", new Bundle());

            callback.onAdClosed();
        }
    };
    /**
     * Tag meanings as wired below: 0 is AdMob then own ad; 1 is Facebook then own ad; 2 is AdMob,
     * then Facebook, then own ad; 3 is Facebook, then AdMob, then own ad; 4 is own ad only. Any
     * other value loads nothing, and showInterstitial then does nothing.
     */
    public int mediationTag = 0;

    /**
     * All fields are assigned before the switch because the load callbacks read admobAdUnitId,
     * fbPlacementId, mediationTag and callback when they fire.
     */
    public AdmobAndFBInterstitialAdsMediation(Context context, String admobAdUnit, String fbPlacementId, int mediationTag, IntCallback callback) {
        this.context = context;
        this.admobAdUnitId = admobAdUnit;
        this.fbPlacementId = fbPlacementId;
        this.mediationTag = mediationTag;
        this.callback = callback;

        Log.debug("IntMediation", "Mediation Flag : " + mediationTag);

        // 0 and 2 start with AdMob, 1 and 3 with Facebook, 4 uses only the own ad
        switch (mediationTag) {
            case 0:
            case 2:
                loadAdmobAd();
                break;
            case 1:
            case 3:
                loadFbAd();
                break;
            case 4:
                // Tag 4 never touches either network. The own ad view is created right away, and
                // its readiness is checked later through isLoaded.
                ourIntAdView = new GetOurIntAdView(this.context, ourIntAdListener);
                break;
        }
    }

    /**
     * Starts an asynchronous AdMob load and returns at once. The result arrives in one of the two
     * callbacks below. On success the ad is stored with its revenue and full-screen listeners
     * attached; on failure the next source in the tag's chain is started.
     */
    public void loadAdmobAd() {

        AdRequest adRequest = (new AdRequest.Builder()).build();

        InterstitialAd.load(context, this.admobAdUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.info(logTag, loadAdError.getMessage());
                // Cleared so that a failed load is never mistaken for a ready ad by
                // showInterstitial or isAdsAvailable.
                admobInterstitialAd = null;
                Log.debug("IntMediation", "Admob onAdFailedToLoad : " + mediationTag);
                // Only tag 2 moves on to Facebook. Tag 0, and tag 3 (which reaches this point only
                // after Facebook has already failed), fall back to the own ad. For example, with
                // tag 3: a Facebook error calls loadAdmobAd, and an AdMob error then creates the
                // own ad view, so no network is tried twice.
                if (mediationTag == 2) {
                    loadFbAd();
                } else {
                    ourIntAdView = new GetOurIntAdView(context, ourIntAdListener);
                }
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Stored before the listeners are attached, so a showInterstitial call made after
                // this point finds the ad ready.
                admobInterstitialAd = interstitialAd;
                Log.info(logTag, "onAdLoaded");
                new AdmobIntFirebaseAnalyticalEvent(context).logLoadEvent(admobAdUnitId);
                Log.debug("IntMediation", "Admob OnAdLoaded");

                // Fires when the shown ad earns revenue. The value in micros, the currency, the
                // precision type, the unit id and the serving adapter class name go into one
                // bundle. That bundle is logged as a general event and then under a
                // screen-specific name.
                admobInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("valuemicros", adValue.getValueMicros());
                        bundle.putString("currency", adValue.getCurrencyCode());
                        bundle.putInt("precision", adValue.getPrecisionType());
                        bundle.putString("adunitid", admobAdUnitId);
                        bundle.putString("network", interstitialAd.getResponseInfo().getMediationAdapterClassName());
                        MyApplication.getInstance().logAnalyticsEvent("ad_impressions_troas", bundle);
                        // The unit id is compared case-insensitively against the application's
                        // stored ids, and only the first match counts. For example, if
                        // admobAdUnitId equals admobHomeIntId, the events logged are
                        // ad_impressions_troas, home_screen_int_paid_ad_impression and
                        // int_paid_ad_impression, three events in all. An id that matches none of
                        // the stored ids is logged as others_int_paid_ad_impression.
                        if (MyApplication.getInstance().admobCropIntId.equalsIgnoreCase(admobAdUnitId)) {
                            MyApplication.getInstance().logAnalyticsEvent("photo_crop_int_paid_ad_impression", bundle);
                            MyApplication.getInstance().logAnalyticsEvent("int_paid_ad_impression", bundle);
                        } else if (MyApplication.getInstance().admobHomeIntId.equalsIgnoreCase(admobAdUnitId)) {
                            MyApplication.getInstance().logAnalyticsEvent("home_screen_int_paid_ad_impression", bundle);
                            MyApplication.getInstance().logAnalyticsEvent("int_paid_ad_impression", bundle);
                        } else if (MyApplication.getInstance().admobAfterCreateIntId.equalsIgnoreCase(admobAdUnitId)) {
                            MyApplication.getInstance().logAnalyticsEvent("create_video_int_paid_ad_impression", bundle);
                            MyApplication.getInstance().logAnalyticsEvent("int_paid_ad_impression", bundle);
                        } else if (MyApplication.getInstance().admobGridIntId.equalsIgnoreCase(admobAdUnitId)) {
                            MyApplication.getInstance().logAnalyticsEvent("grid_screen_int_paid_ad_impression", bundle);
                            MyApplication.getInstance().logAnalyticsEvent("int_paid_ad_impression", bundle);
                        } else if (MyApplication.getInstance().admobParticleIntId.equalsIgnoreCase(admobAdUnitId)) {
                            MyApplication.getInstance().logAnalyticsEvent("particle_screen_int_paid_ad_impression", bundle);
                            MyApplication.getInstance().logAnalyticsEvent("int_paid_ad_impression", bundle);
                        } else if (MyApplication.getInstance().admobMbitThemeIntId.equalsIgnoreCase(admobAdUnitId)) {
                            MyApplication.getInstance().logAnalyticsEvent("theme_screen_int_paid_ad_impression", bundle);
                            MyApplication.getInstance().logAnalyticsEvent("int_paid_ad_impression", bundle);
                        } else if (MyApplication.getInstance().admobSearchThemeIntId.equalsIgnoreCase(admobAdUnitId)) {
                            MyApplication.getInstance().logAnalyticsEvent("search_theme_int_paid_ad_impression", bundle);
                            MyApplication.getInstance().logAnalyticsEvent("int_paid_ad_impression", bundle);
                        } else if (MyApplication.getInstance().admobSlideshowIntId.equalsIgnoreCase(admobAdUnitId)) {
                            MyApplication.getInstance().logAnalyticsEvent("slideshow_screen_int_paid_ad_impression", bundle);
                            MyApplication.getInstance().logAnalyticsEvent("int_paid_ad_impression", bundle);
                        } else if (MyApplication.getInstance().admobWallpaperIntId.equalsIgnoreCase(admobAdUnitId)) {
                            MyApplication.getInstance().logAnalyticsEvent("set_wallpaper_int_paid_ad_impression", bundle);
                            MyApplication.getInstance().logAnalyticsEvent("int_paid_ad_impression", bundle);
                        } else {
                            MyApplication.getInstance().logAnalyticsEvent("others_int_paid_ad_impression", bundle);
                            MyApplication.getInstance().logAnalyticsEvent("int_paid_ad_impression", bundle);
                        }
                    }
                });

                // Covers the ad's life after show is called. Both dismissal and failure to show
                // clear the stored ad, set remoteStatus back to "1", log a close event and call
                // callback.onAdClosed.
                admobInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Cleared so the same ad object is not shown a second time. Nothing in
                        // this class reloads afterwards, so another ad needs a new load call or a
                        // new instance.
                        admobInterstitialAd = null;
                        MyApplication.getInstance().remoteStatus = "1";

                        new AdmobIntFirebaseAnalyticalEvent(context).logCloseEvent(admobAdUnitId);
                        callback.onAdClosed();

                        Log.debug("IntMediation", "Admob onAdClosed");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        admobInterstitialAd = null;
                        MyApplication.getInstance().logAnalyticsEvent("int_onAdFailedToShowFullScreenContent", new Bundle());
                        MyApplication.remoteStatus = "1";

                        new AdmobIntFirebaseAnalyticalEvent(context).logCloseEvent(admobAdUnitId);
                        callback.onAdClosed();

                        Log.debug("IntMediation", "Failed To Open Int");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // remoteStatus is "0" while an interstitial is on screen and is set back
                        // to "1" when it closes or fails to show. The Facebook listener below
                        // follows the same pattern.
                        MyApplication.getInstance().remoteStatus = "0";
                        Log.debug("IntMediation", "Int Ads Open");
                    }
                });

            }
        });
    }

    /**
     * Starts an asynchronous Facebook load, with results delivered to the listener built below.
     * Any earlier Facebook ad is destroyed first, so calling this again does not leave an old ad
     * object alive.
     */
    public void loadFbAd() {
        if (fbInterstitialAd != null) {
            fbInterstitialAd.destroy();
            fbInterstitialAd = null;
        }

        fbInterstitialAd = new com.facebook.ads.InterstitialAd(context, fbPlacementId);
        InterstitialAdListener fbInterstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                Log.debug("IntMediation", "FB onError");
                // Only tag 3 moves on to AdMob. Tags 1 and 2 fall back to the own ad; tag 2
                // reaches this point only after AdMob has already failed.
                if (mediationTag == 3) {
                    loadAdmobAd();
                } else {
                    ourIntAdView = new GetOurIntAdView(context, ourIntAdListener);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {

                new FBIntFirebaseAnalyticalEvent(context).logLoadEvent(fbPlacementId);
                Log.debug("IntMediation", "FB onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                MyApplication.getInstance().remoteStatus = "0";
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.debug("IntMediation", "FB onInterstitialDismissed");
                new FBIntFirebaseAnalyticalEvent(context).logCloseEvent(fbPlacementId);
                MyApplication.getInstance().remoteStatus = "1";
                // Destroying and clearing the ad makes later readiness checks report false for
                // Facebook, and it lets the next loadFbAd start cleanly.
                fbInterstitialAd.destroy();
                fbInterstitialAd = null;
                callback.onAdClosed();
            }
        };
        // The listener is attached through the load config, so it must be built before this call.
        // Loading continues in the background after the method returns.
        fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig().withAdListener(fbInterstitialAdListener).build());
    }

    /**
     * Shows the first ready ad in the tag's order. If none is ready, callback.onAdClosed is called
     * right away so the caller can continue. Call it after the loads have had time to finish; an
     * earlier call finds nothing ready.
     */
    public void showInterstitial() {

        Log.debug("IntMediation", "Mediation Tag in Show : " + mediationTag);

        boolean isFbLoaded;

        switch (mediationTag) {
            case 0:
                if (admobInterstitialAd != null) {
                    // AdMob needs an Activity to show, so the constructor's context is cast here.
                    admobInterstitialAd.show((Activity) context);
                } else if (ourIntAdView != null && ourIntAdView.isLoaded()) {
                    ourIntAdView.showDialog();
                } else {
                    callback.onAdClosed();
                }
                break;
            case 1:
                try {
                    // Readiness is checked in two steps: the ad must be loaded, and then it must
                    // not be invalidated. If either check throws, the flag is set to true, so a
                    // show is attempted anyway. Any exception thrown by that show is caught below
                    // and reported as onAdClosed.
                    isFbLoaded = fbInterstitialAd != null && fbInterstitialAd.isAdLoaded();
                } catch (Exception e) {
                    isFbLoaded = true;
                    e.printStackTrace();
                }
                if (isFbLoaded) {
                    try {
                        isFbLoaded = fbInterstitialAd == null || !fbInterstitialAd.isAdInvalidated();
                    } catch (Exception e) {
                        isFbLoaded = true;
                        e.printStackTrace();
                    }
                }
                // Because of the try block, a failed fbInterstitialAd.show still reaches
                // callback.onAdClosed, and the caller is never left waiting on an exception.
                try {
                    if (isFbLoaded) {
                        fbInterstitialAd.show();
                    } else if (ourIntAdView != null && ourIntAdView.isLoaded()) {
                        ourIntAdView.showDialog();
                    }else{
                        callback.onAdClosed();
                    }
                } catch (Exception e) {
                    callback.onAdClosed();
                    e.printStackTrace();
                }
                break;
            case 2:
                // Tag 2 tries AdMob first. The Facebook check runs only when no AdMob ad is
                // stored, which matches the load order where Facebook is loaded only after AdMob
                // fails.
                if (admobInterstitialAd != null) {
                    admobInterstitialAd.show((Activity) context);
                } else {
                    try {
                        isFbLoaded = fbInterstitialAd != null && fbInterstitialAd.isAdLoaded();
                    } catch (Exception e) {
                        isFbLoaded = true;
                        e.printStackTrace();
                    }
                    if (isFbLoaded) {
                        try {
                            isFbLoaded = fbInterstitialAd == null || !fbInterstitialAd.isAdInvalidated();
                        } catch (Exception e) {
                            isFbLoaded = true;
                            e.printStackTrace();
                        }
                    }
                    try {
                        if (isFbLoaded) {
                            fbInterstitialAd.show();
                        } else if (ourIntAdView != null && ourIntAdView.isLoaded()) {
                            ourIntAdView.showDialog();
                        }else{
                            callback.onAdClosed();
                        }
                    } catch (Exception e) {
                        callback.onAdClosed();
                        e.printStackTrace();
                    }
                }
                break;
            case 3:
                try {
                    isFbLoaded = fbInterstitialAd != null && fbInterstitialAd.isAdLoaded();
                } catch (Exception e) {
                    isFbLoaded = true;
                    e.printStackTrace();
                }
                if (isFbLoaded) {
                    try {
                        isFbLoaded = fbInterstitialAd == null || !fbInterstitialAd.isAdInvalidated();
                    } catch (Exception e) {
                        isFbLoaded = true;
                        e.printStackTrace();
                    }
                }
                try {
                    // Tag 3 shows ads in its load order: Facebook, then AdMob, then the own ad.
                    // Each later ad exists only if the earlier network failed to load.
                    if (isFbLoaded) {
                        fbInterstitialAd.show();
                    } else if (admobInterstitialAd != null) {
                        admobInterstitialAd.show((Activity) context);
                    } else if (ourIntAdView != null && ourIntAdView.isLoaded()) {
                        ourIntAdView.showDialog();
                    }else{
                        callback.onAdClosed();
                    }
                } catch (Exception e) {
                    callback.onAdClosed();
                    e.printStackTrace();
                }
                break;
            case 4:
                // Tag 4 can show only the own ad, and it falls straight to onAdClosed if that ad
                // has not finished loading.
                if (ourIntAdView != null && ourIntAdView.isLoaded()) {
                    ourIntAdView.showDialog();
                }else{
                    callback.onAdClosed();
                }
                break;
        }

    }

    /**
     * Reports whether a network ad is ready, using the same per-tag order as showInterstitial. It
     * counts only AdMob and Facebook ads, never the own ad view. For example, with tag 0 and only
     * the own ad loaded, it returns false even though showInterstitial would show the dialog. The
     * result is also stored in adsAvailable.
     */
    public boolean isAdsAvailable() {

        Log.debug("IntMediation", "isAdsAvailable Mediation Tag : " + mediationTag);

        boolean isFbLoaded;

        switch (mediationTag) {
            case 0:
                if (admobInterstitialAd != null) {
                    adsAvailable = true;
                } else {
                    adsAvailable = false;
                }
                Log.debug("IntMediation", "isAdsAvailable : " + adsAvailable);
                break;
            case 1:
                try {
                    isFbLoaded = fbInterstitialAd != null && fbInterstitialAd.isAdLoaded();
                } catch (Exception e) {
                    isFbLoaded = true;
                    e.printStackTrace();
                }
                if (isFbLoaded) {
                    try {
                        isFbLoaded = fbInterstitialAd == null || !fbInterstitialAd.isAdInvalidated();
                    } catch (Exception e) {
                        isFbLoaded = true;
                        e.printStackTrace();
                    }
                }
                try {
                    if (isFbLoaded) {
                        adsAvailable = true;
                    } else {
                        adsAvailable = false;
                    }
                } catch (Exception e) {
                    adsAvailable = false;
                    e.printStackTrace();
                }
                Log.debug("IntMediation", "isAdsAvailable : " + adsAvailable);
                break;
            case 2:
                // With tag 2, a stored AdMob ad is enough. Otherwise the result depends on the
                // same two-step Facebook check used when showing.
                if (admobInterstitialAd != null) {
                    adsAvailable = true;
                } else {
                    try {
                        isFbLoaded = fbInterstitialAd != null && fbInterstitialAd.isAdLoaded();
                    } catch (Exception e) {
                        isFbLoaded = true;
                        e.printStackTrace();
                    }
                    if (isFbLoaded) {
                        try {
                            isFbLoaded = fbInterstitialAd == null || !fbInterstitialAd.isAdInvalidated();
                        } catch (Exception e) {
                            isFbLoaded = true;
                            e.printStackTrace();
                        }
                    }
                    try {
                        if (isFbLoaded) {
                            adsAvailable = true;
                        } else {
                            adsAvailable = false;
                        }
                    } catch (Exception e) {
                        adsAvailable = false;
                    }
                }
                Log.debug("IntMediation", "isAdsAvailable : " + adsAvailable);
                break;
            case 3:
                try {
                    isFbLoaded = fbInterstitialAd != null && fbInterstitialAd.isAdLoaded();
                } catch (Exception e) {
                    isFbLoaded = true;
                    e.printStackTrace();
                }
                if (isFbLoaded) {
                    try {
                        isFbLoaded = fbInterstitialAd == null || !fbInterstitialAd.isAdInvalidated();
                    } catch (Exception e) {
                        isFbLoaded = true;
                        e.printStackTrace();
                    }
                }
                try {
                    // With tag 3, either a ready Facebook ad or a stored AdMob ad makes this true,
                    // because showInterstitial would show whichever comes first.
                    if (isFbLoaded) {
                        adsAvailable = true;
                    } else if (admobInterstitialAd != null) {
                        adsAvailable = true;
                    } else {
                        adsAvailable = false;
                    }
                } catch (Exception e) {
                    adsAvailable = false;
                }
                Log.debug("IntMediation", "isAdsAvailable : " + adsAvailable);
                break;
        }

        // Tag 4 and unknown tags fall through the switch without setting adsAvailable, so they
        // return whatever the field last held.
        return adsAvailable;
    }

}
