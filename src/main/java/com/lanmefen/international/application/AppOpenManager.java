/*
 * Tries to show an AdMob app-open ad whenever the app process comes to the foreground, and keeps
 * one ad loaded for the next time. The constructor hooks the instance into the activity callbacks,
 * which track the activity to show over. It also hooks into the process lifecycle, whose start
 * event runs onStart and then showAdIfAvailable. A show needs a cached ad younger than four hours,
 * no ad already on screen and a remote status of "1". Without a usable ad, a new load is requested
 * instead, capped per process by sessionLoadCount when a display limit is set, and dismissing a
 * shown ad clears it and starts the next load.
 */
package com.lanmefen.international.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import app.media.AppLog;
import app.ads.PrefManager;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Read once when the class is first initialized, so MyApplication's instance must already
     * exist by then, and later changes to admobAppOpenId are not picked up.
     */
    public static final String adUnitId =  MyApplication.getInstance().admobAppOpenId;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Static, so every instance shares it; it becomes true only when the SDK reports the ad on
     * screen and is reset on dismissal.
     */
    public static boolean isShowingAd = false;

    public final MyApplication application;
    public Activity currentActivity;
    public AppOpenAd appOpenAd = null;
    /**
     * Epoch milliseconds of the last successful load; the initial 0 does no harm because
     * isAdAvailable also requires a non-null ad.
     */
    public long loadTime = 0;
    /**
     * Counts loads started while a nonzero display limit applies; it lasts for the whole process
     * and nothing here resets it.
     */
    public static int sessionLoadCount = 0;

    public AppOpenManager(MyApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void loadAd() {
        // A cached ad that is still fresh is kept rather than replaced.
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                AppLog.logDebug("AppOpenManager", "onAppOpenAdFailedToLoad : " + loadAdError.getMessage());
            }

            @Override
            public void onAdLoaded(AppOpenAd appOpenAd){
                super.onAdLoaded(appOpenAd);
                // Qualified with AppOpenManager.this because the callback parameter shadows the
                // field; loadTime is stamped here, so freshness counts from when loading finished.
                AppOpenManager.this.appOpenAd = appOpenAd;
                loadTime = (new Date()).getTime();
                AppLog.logDebug("AppOpenManager", "onAppOpenAdLoaded : " + appOpenAd.getResponseInfo());
            }
        };
        AdRequest request = buildAdRequest();
        AppOpenAd.load(this.application, adUnitId, request, 1, loadCallback);
    }

    public final AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && isLoadedWithinHours(4);
    }

    public void showAdIfAvailable() {
        if (isShowingAd || !isAdAvailable()) {
            AppLog.logDebug("AppOpenManager", "Can not show ad and fetch Ads");
            // A limit of 0 means unlimited loads. With a limit of 2, the first two calls that find
            // no usable ad each raise sessionLoadCount and load; from the third call on, nothing
            // loads for the rest of the process.
            if(MyApplication.appOpenDisplayLimit == 0){
                loadAd();
            }else {
                if (sessionLoadCount < MyApplication.appOpenDisplayLimit) {
                    AppLog.logDebug("AppOpenManager", "during App Session AppOpenAd Conitue to Load");
                    sessionLoadCount++;
                    loadAd();
                } else {
                    AppLog.logDebug("AppOpenManager", "during App Session AppOpenAd Over and Not Load");
                }
            }
            return;
        }
        AppLog.logDebug("AppOpenManager", "Will show ad.");
        // Even with an ad ready, it is shown only when the remote status is "1"; otherwise the
        // cached ad is kept for a later start.
        if(MyApplication.remoteStatus.equalsIgnoreCase("1")) {
            AppLog.logDebug("AppOpenManager", "Suitable Place For Display AppOpen Ads");
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent(){
                    // Set the reference to null so isAdAvailable() returns false.
                    AppOpenManager.this.appOpenAd = null;
                    isShowingAd = false;
                    // This uses the same count as the no-ad path above, so reloads after dismissal
                    // and loads from failed show attempts draw on one shared cap.
                    if(MyApplication.appOpenDisplayLimit!=0){
                        if(sessionLoadCount >= MyApplication.appOpenDisplayLimit){
                            AppLog.logDebug("AppOpenManager", "during App Session AppOpenAd Over and Not Load");
                            return;
                        }
                        AppLog.logDebug("AppOpenManager", "during App Session AppOpenAd Conitue to Load");
                        sessionLoadCount++;
                    }
                    loadAd();
                }
                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError fullScreenAdError) {
                    AppLog.logDebug("AppOpenManager", "onAdFailedToShowFullScreenContent : "+fullScreenAdError.getMessage());
                    // Dropping the failed ad makes the next showAdIfAvailable call request a fresh
                    // load; no load starts here.
                    AppOpenManager.this.appOpenAd = null;
                }
                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }
            };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);
        }else{
            AppLog.logDebug("AppOpenManager", "Not Suitable Place For Display AppOpen Ads");
        }
    }

    public final boolean isLoadedWithinHours(long numHours) {
        // Example with the 4 hours used above: the limit is 3,600,000 × 4 = 14,400,000 ms, so an
        // ad loaded 3 hours (10,800,000 ms) ago is fresh, and one loaded exactly 4 hours ago is
        // not, because the comparison is strict.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        // Set on both start and resume so that the ad appears over whichever activity is in front
        // when the process start event arrives.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, even one that is not the current activity.
        currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        AppLog.logDebug("AppOpenManager", "onStart AppOpen Call");
        // When the tag_beely_sub_active preference reads "1", the whole ad path is skipped,
        // including reloads; a missing value defaults to "0", so ads run.
        if(!PrefManager.create(application).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            showAdIfAvailable();
        }
    }
}
