/*
 * Loads one full-screen interstitial from a chain of sources picked by mediationFlag, then shows
 * whichever source is ready and tells finishListener when the user can move on. The constructor
 * starts loading. loadAdMob and loadFacebookAd store a loaded ad in adMobInterstitial or
 * fbInterstitial. When a load fails, they either load the other network or create fallbackLoader
 * for in-house ads. showAd and isAdsAvailable read those same fields in the flag's priority order.
 * Callers wait on finishListener.onDismissed, which is called directly when nothing can be shown,
 * and otherwise from the shown ad's close or error callback.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lanmefen.international.application.MyApplication;

import app.ads.AdLog;

public class InterstitialMediation {

    public String logTag = "IntMediation";
    public Context context;
    public String adMobUnitId;
    public String fbPlacementId;
    /**
     * Picks the load chain in the constructor and the show order in showAd. A value outside 0 to 4
     * loads nothing, and showAd then neither shows an ad nor calls finishListener.
     */
    public int mediationFlag;
    /**
     * Set by loadFacebookAd before its load finishes, and cleared after the ad is dismissed;
     * showAd still has to ask the SDK whether it is loaded and valid.
     */
    public InterstitialAd fbInterstitial;
    /**
     * Non-null only between a successful AdMob load and that ad's dismissal or show failure, so a
     * null here means AdMob has nothing to show.
     */
    public com.google.android.gms.ads.interstitial.InterstitialAd adMobInterstitial;
    public AdDismissListener finishListener;
    /**
     * Cache of the last isAdsAvailable result; it keeps its value for any flag where that method
     * does not assign it.
     */
    public boolean adsAvailable = false;
    /**
     * Created only when the network chain has failed, or at once for flag 4. While it is null,
     * showAd skips in-house ads.
     */
    public InterstitialAdMediator fallbackLoader;
    /**
     * Callbacks for the in-house ad. Close, open failure and click failure end the ad flow through
     * finishListener.onDismissed, while a load failure or a click only records an analytics event.
     */
    public MediationListener listener = new MediationListener() {
        @Override
        public void onAdReady(View ad) {
            AdLog.debug("IntMediation", "Our Int OnAdLoaded");
        }

        @Override
        public void onAdLoadFailed(String errorMessage) {
            AdLog.debug("IntMediation", "ourIntAdFailedToLoad");
            MyApplication.getInstance().logAnalyticsEvent("our_int_ad_failed_to_load", new Bundle());
        }

        @Override
        public void onAdClosed() {
            AdLog.debug("IntMediation", "ourIntAdClose");
            MyApplication.getInstance().logAnalyticsEvent("our_int_ad_close", new Bundle());
            finishListener.onDismissed();
        }

        @Override
        public void onDialogFailed(String errorMessage) {
            AdLog.debug("IntMediation", "ourIntAdOpenError");
            Bundle bundle = new Bundle();
            bundle.putString("int_error", errorMessage);
            MyApplication.getInstance().logAnalyticsEvent("our_int_ad_open_error", bundle);
            finishListener.onDismissed();
        }

        @Override
        public void onAdClicked() {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logAnalyticsEvent("our_int_ad_click", bundle);
        }

        @Override
        public void onAdClickFailed(String errorMessage) {
            Bundle bundle = new Bundle();
            bundle.putString("int_error", errorMessage);
            MyApplication.getInstance().logAnalyticsEvent("our_int_ad_click_error", bundle);
            finishListener.onDismissed();
        }
    };

    /**
     * The fields are assigned before the switch because the load callbacks use them. The ads
     * arrive asynchronously, so showAd and isAdsAvailable may run before any load finishes and
     * then move on to later sources or dismiss.
     */
    public InterstitialMediation(Context context, String adMobUnitId, String fbPlacementId, int mediationFlag, AdDismissListener dismissListener) {
        this.context = context;
        this.adMobUnitId = adMobUnitId;
        this.fbPlacementId = fbPlacementId;
        this.mediationFlag = mediationFlag;
        this.finishListener = dismissListener;
        AdLog.debug("IntMediation", "Mediation Flag : " + mediationFlag);
        // 0, 2: AdMob first; 1, 3: Facebook first; 4: in-house ads only
        switch (mediationFlag) {
            case 0:
            case 2:
                loadAdMob();
                break;
            case 1:
            case 3:
                loadFacebookAd();
                break;
            case 4:
                // Flag 4 makes no network request and goes straight to the in-house loader.
                fallbackLoader = new InterstitialAdMediator(context, listener);
                break;
        }


    }

    /**
     * Requests one AdMob interstitial. On success it keeps the ad and attaches the show callbacks.
     * On failure, flag 2 moves on to Facebook and every other flag builds the in-house loader.
     * Example: with flag 2, AdMob fails and loadFacebookAd runs. Its onError sees 2, not 3, and
     * creates fallbackLoader, so the chain stops there instead of looping back to AdMob.
     */
    public void loadAdMob() {
        AdRequest request = new AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(context, adMobUnitId, request, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        adMobInterstitial = interstitialAd;
                        AdLog.info(logTag, "onAdLoaded");
                        new AdmobEventLogger(context).logLoadEvent(adMobUnitId);
                        AdLog.debug("IntMediation", "Admob OnAdLoaded");
                        // The callback is attached at load time so that a later show, whether
                        // dismissed or failed, reaches finishListener.
                        adMobInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                // Cleared so that showAd and isAdsAvailable stop treating this
                                // used ad as ready. No new load is started here.
                                adMobInterstitial = null;
                                MyApplication.getInstance().remoteStatus = "1";
                                new AdmobEventLogger(context).logCloseEvent(adMobUnitId);
                                finishListener.onDismissed();
                                AdLog.debug("IntMediation", "Admob onAdClosed");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                adMobInterstitial = null;
                                MyApplication.getInstance().logAnalyticsEvent("int_onAdFailedToShowFullScreenContent", new Bundle());
                                MyApplication.remoteStatus = "1";
                                // A failed show is logged as a close and ends the flow the same
                                // way a dismissal does.
                                new AdmobEventLogger(context).logCloseEvent(adMobUnitId);
                                finishListener.onDismissed();

                                AdLog.debug("IntMediation", "Failed To Open Int");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                // remoteStatus is "0" while the ad is on screen and goes back to
                                // "1" on dismissal or show failure.
                                MyApplication.getInstance().remoteStatus = "0";
                                AdLog.debug("IntMediation", "Int Ads Open");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        AdLog.info(logTag, loadAdError.getMessage());
                        adMobInterstitial = null;
                        AdLog.debug("IntMediation", "Admob onAdFailedToLoad : " + mediationFlag);
                        // Flag 3 also reaches this point after Facebook's onError called
                        // loadAdMob, so its AdMob failure goes to in-house ads rather than back to
                        // Facebook.
                        if (mediationFlag == 2) {
                            loadFacebookAd();
                        } else {
                            fallbackLoader = new InterstitialAdMediator(context, listener);
                        }
                    }
                }
        );
    }

    /**
     * Destroys any earlier Facebook instance first, so only one is kept. It then builds a new one
     * and starts its load with the listener below.
     */
    public void loadFacebookAd() {
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
            fbInterstitial = null;
        }

        fbInterstitial = new InterstitialAd(context, fbPlacementId);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                MyApplication.getInstance().remoteStatus = "0";
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                AdLog.debug("IntMediation", "FB onInterstitialDismissed");
                new FacebookEventLogger(context).logCloseEvent(fbPlacementId);
                MyApplication.getInstance().remoteStatus = "1";
                // Destroyed and nulled after closing, so later availability checks for Facebook
                // read false. No reload is started.
                fbInterstitial.destroy();
                fbInterstitial = null;
                finishListener.onDismissed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                AdLog.debug("IntMediation", "FB onError");
                // Mirrors loadAdMob's failure branch: flag 3 tries AdMob next, and every other
                // flag, including 2, which already tried AdMob, ends at in-house ads.
                if (mediationFlag == 3) {
                    loadAdMob();
                } else {
                    fallbackLoader = new InterstitialAdMediator(context, listener);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                new FacebookEventLogger(context).logLoadEvent(fbPlacementId);
                AdLog.debug("IntMediation", "FB onAdLoaded");
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        // The listener has to be attached through the load config before loadAd, because load
        // results arrive only through it.
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = fbInterstitial.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build();
        fbInterstitial.loadAd(loadAdConfig);
    }

    /**
     * Shows the first ready source in the flag's order and calls finishListener directly when none
     * is ready.
     */
    public void showAd() {
        AdLog.debug("IntMediation", "Mediation Tag in Show : " + mediationFlag);
        switch (mediationFlag) {
            case 0:
                if (adMobInterstitial != null) {
                    // The cast requires context to be an Activity.
                    adMobInterstitial.show((Activity) context);
                } else if (fallbackLoader != null && fallbackLoader.isAdShown()) {
                    fallbackLoader.showDialog();
                } else {
                    finishListener.onDismissed();
                }
                break;
            case 1:
                // If isAdLoaded throws, the ad is treated as loaded and isAdInvalidated decides.
                // If that also throws, the value stays true and show is tried, and a show
                // exception ends the flow through onDismissed. Example: loaded and not invalidated
                // gives true and shows; loaded but invalidated gives false and goes to in-house
                // ads.
                boolean fbLoaded;
                try {
                    fbLoaded = fbInterstitial != null && fbInterstitial.isAdLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                    fbLoaded = true;
                }
                if (fbLoaded) {
                    try {
                        fbLoaded = !(fbInterstitial != null && fbInterstitial.isAdInvalidated());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (fbLoaded) {
                    try {
                        fbInterstitial.show();
                    } catch (Exception e) {
                        finishListener.onDismissed();
                        e.printStackTrace();
                    }
                } else {
                    try {
                        if (fallbackLoader != null && fallbackLoader.isAdShown()) {
                            fallbackLoader.showDialog();
                        } else {
                            finishListener.onDismissed();
                        }
                    } catch (Exception e) {
                        finishListener.onDismissed();
                        e.printStackTrace();
                    }
                }
                break;
            // Order: AdMob, then Facebook, then in-house ads.
            case 2:
                if (adMobInterstitial != null) {
                    adMobInterstitial.show((Activity) context);
                } else {
                    boolean fbShow;
                    try {
                        fbShow = fbInterstitial != null && fbInterstitial.isAdLoaded();
                    } catch (Exception e) {
                        e.printStackTrace();
                        fbShow = true;
                    }
                    if (fbShow) {
                        try {
                            fbShow = !(fbInterstitial != null && fbInterstitial.isAdInvalidated());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (fbShow) {
                        try {
                            fbInterstitial.show();
                        } catch (Exception e) {
                            finishListener.onDismissed();
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            if (fallbackLoader != null && fallbackLoader.isAdShown()) {
                                fallbackLoader.showDialog();
                            } else {
                                finishListener.onDismissed();
                            }
                        } catch (Exception e) {
                            finishListener.onDismissed();
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // Order: Facebook, then AdMob, then in-house ads. An exception in the AdMob or
            // in-house branch also ends the flow through onDismissed.
            case 3:
                boolean fbShow;
                try {
                    fbShow = fbInterstitial != null && fbInterstitial.isAdLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                    fbShow = true;
                }
                if (fbShow) {
                    try {
                        fbShow = !(fbInterstitial != null && fbInterstitial.isAdInvalidated());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (fbShow) {
                    try {
                        fbInterstitial.show();
                    } catch (Exception e) {
                        finishListener.onDismissed();
                        e.printStackTrace();
                    }

                } else {
                    try {
                        if (adMobInterstitial != null) {
                            adMobInterstitial.show((Activity) context);
                        } else if (fallbackLoader != null && fallbackLoader.isAdShown()) {
                            fallbackLoader.showDialog();
                        } else {
                            finishListener.onDismissed();
                        }
                    } catch (Exception e) {
                        finishListener.onDismissed();
                        e.printStackTrace();
                    }
                }
                break;
            // Only in-house ads are possible here, and only when isAdShown() reports true.
            case 4:
                if (fallbackLoader != null && fallbackLoader.isAdShown()) {
                    fallbackLoader.showDialog();
                } else {
                    finishListener.onDismissed();
                }
                break;
        }
    }

    /**
     * Recomputes readiness in the same order showAd uses, stores it in adsAvailable and returns
     * it. In-house ads are not counted for any flag, so this can return false while showAd would
     * still show one.
     */
    public boolean isAdsAvailable() {
        AdLog.debug("IntMediation", "isAdsAvailable Mediation Tag : " + mediationFlag);
        boolean fbLoaded;
        boolean adMobLoaded;
        switch (mediationFlag) {
            case 0:
                adsAvailable = adMobInterstitial != null;
                AdLog.debug("IntMediation", "isAdsAvailable : " + adsAvailable);
                break;
            // Uses the same exception rules as showAd: an isAdLoaded failure counts as loaded
            // until isAdInvalidated says otherwise.
            case 1:
                try {
                    fbLoaded = fbInterstitial != null && fbInterstitial.isAdLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                    fbLoaded = true;
                }
                if (fbLoaded) {
                    try {
                        fbLoaded = !(fbInterstitial != null && fbInterstitial.isAdInvalidated());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    adsAvailable = fbLoaded;
                } catch (Exception e) {
                    adsAvailable = false;
                    e.printStackTrace();
                }
                AdLog.debug("IntMediation", "isAdsAvailable : " + adsAvailable);
                break;
            case 2:
                if (adMobInterstitial != null) {
                    adsAvailable = true;
                } else {
                    try {
                        fbLoaded = fbInterstitial != null && fbInterstitial.isAdLoaded();
                    } catch (Exception e) {
                        e.printStackTrace();
                        fbLoaded = true;
                    }
                    if (fbLoaded) {
                        try {
                            fbLoaded = !(fbInterstitial != null && fbInterstitial.isAdInvalidated());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        adsAvailable = fbLoaded;
                    } catch (Exception e) {
                        adsAvailable = false;
                    }
                }
                AdLog.debug("IntMediation", "isAdsAvailable : " + adsAvailable);
                break;
            case 3:
                try {
                    fbLoaded = fbInterstitial != null && fbInterstitial.isAdLoaded();
                } catch (Exception e) {
                    e.printStackTrace();
                    fbLoaded = true;
                }
                if (fbLoaded) {
                    try {
                        fbLoaded = !(fbInterstitial != null && fbInterstitial.isAdInvalidated());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Flag 3 counts either network, whichever order showAd would try them in.
                    adMobLoaded = fbLoaded || adMobInterstitial != null;
                } catch (Exception e) {
                    adMobLoaded = false;
                }
                adsAvailable = adMobLoaded;
                AdLog.debug("IntMediation", "isAdsAvailable : " + adsAvailable);
                break;
            // Flag 4 leaves the cached value unchanged, so while the flag stays 4 it keeps its
            // initial false.
            case 4:
                break;
        }
        return adsAvailable;
    }

}
