/*
 * Keeps one app-open ad loaded and shows it when onStart fires for a lifecycle start event. The
 * activity lifecycle callbacks record the most recently started or resumed activity in
 * currentActivity, and showAdIfAvailable uses it as the host for the ad. An ad counts as usable
 * only while it is non-null and was loaded less than four hours ago. When no ad is usable, a new
 * load is requested, limited per session by sessionLoadCount against
 * MyApplication.appOpenDisplayCount unless that count is 0. Showing also requires
 * MyApplication.selectedIndex to be "1", and the static isAdShowing flag blocks a second show
 * while one is on screen.
 */
package com.example.videostatus.appliaction;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.AdError;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Static, so the count is shared by all instances and lasts for the process; only the show
     * path and the post-show callback increment it, never a direct loadAd call.
     */
    public static int sessionLoadCount = 0;
    /**
     * Static flag set true by the full-screen callback's c method and cleared by its a method;
     * while true, showAdIfAvailable only considers loading.
     */
    public static boolean isAdShowing = false;
    public final MyApplication myApplication;
    /**
     * Stays null until the load callback's c method stores an ad, and is reset to null after a
     * shown ad's callback a runs.
     */
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public Activity currentActivity;
    /**
     * Epoch milliseconds of the last successful load; it is only meaningful while appOpenAd is
     * non-null, which isAdAvailable checks first.
     */
    public long loadTime = 0;

    public AppOpenManager(MyApplication myAppication) {
        this.myApplication = myAppication;
        // Registering for activity callbacks is what keeps currentActivity up to date for show().
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.i().getLifecycle().a(this);
    }

    /**
     * Returns early while a usable ad exists, so a fresh ad is never replaced by a new request.
     */
    public void loadAd() {
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void b(LoadAdError loadAdError) {
                Log.d("AppOpenManager", "onAppOpenAdFailedToLoad : " + loadAdError.c());
            }

            @Override
            public void c(AppOpenAd ad) {
                // Storing the ad together with the load time is what later makes isAdAvailable
                // true for the next four hours.
                AppOpenManager.this.appOpenAd = ad;
                AppOpenManager appOpenManager = AppOpenManager.this;
                appOpenManager.loadTime = new Date().getTime();
                Log.d("AppOpenManager", "onAppOpenAdLoaded : " + ad.a());
            }
        };
        AppOpenAd.load(myApplication, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", buildAdRequest(), 1, loadCallback);
    }

    public final AdRequest buildAdRequest() {
        return new AdRequest.Builder().d();
    }

    public boolean isAdAvailable() {
        // a loaded ad is only used within four hours of loading
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    public void showAdIfAvailable() {
        String str;
        // Example with appOpenDisplayCount = 3: attempts raise sessionLoadCount to 1, 2 and 3 and
        // each loads; the fourth attempt finds 3 < 3 false and only logs.
        if (isAdShowing || !isAdAvailable()) {
            Log.d("AppOpenManager", "Can not show ad and fetch Ads");
            // a display count of 0 means loads are not limited per session
            if (MyApplication.appOpenDisplayCount == 0) {
                loadAd();
                return;
            } else if (sessionLoadCount < MyApplication.appOpenDisplayCount) {
                Log.d("AppOpenManager", "during App Session AppOpenAd Conitue to Load");
                sessionLoadCount++;
                loadAd();
                return;
            } else {
                str = "during App Session AppOpenAd Over and Not Load";
            }
        } else {
            Log.d("AppOpenManager", "Will show ad.");
            // If selectedIndex is anything but "1", the usable ad is kept and not shown, and only
            // the message below is logged.
            if (MyApplication.selectedIndex.equalsIgnoreCase("1")) {
                Log.d("AppOpenManager", "Suitable Place For Display AppOpen Ads");
                FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                    @Override
                    public void a() {
                        // Clearing the ad first matters: otherwise isAdAvailable would still see
                        // the used ad and loadAd would return without loading.
                        appOpenAd = null;
                        isAdShowing = false;
                        if (MyApplication.appOpenDisplayCount == 0) {
                            loadAd();
                        } else if (sessionLoadCount < MyApplication.appOpenDisplayCount) {
                            Log.d("AppOpenManager", "during App Session AppOpenAd Conitue to Load");
                            sessionLoadCount++;
                            loadAd();
                        } else {
                            Log.d("AppOpenManager", "during App Session AppOpenAd Over and Not Load");
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.d("AppOpenManager", "onAdFailedToShowFullScreenContent : " + adError.c());
                        appOpenAd = null;
                    }

                    @Override
                    public void c() {
                        // Marks the ad as on screen so another onStart during display cannot try
                        // to show it again.
                        isAdShowing = true;
                    }
                };
                appOpenAd.show(currentActivity, fullScreenContentCallback);
                return;
            }
            str = "Not Suitable Place For Display AppOpen Ads";
        }
        Log.d("AppOpenManager", str);
    }

    /**
     * Converts hours to milliseconds: j = 4 gives 14,400,000 ms, so an ad loaded 3 h 59 min ago
     * passes and one loaded 4 h ago does not.
     */
    public final boolean wasLoadTimeLessThanNHoursAgo(long j) {
        return new Date().getTime() - loadTime < j * 3600000L;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference whenever an activity is destroyed, so no finished activity is kept
        // for showing.
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume and start both overwrite the field, so it always points at the latest activity to
        // come forward.
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * Runs through the generated adapter on ON_START and tries to show or load an ad each time.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d("AppOpenManager", "onStart AppOpen Call");
        showAdIfAvailable();
    }
}
