package com.lanmefen.international.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import b.q.e_2;
import b.q.h;
import b.q.q;
import b.q.r;

import c.d.b.b.a.f_2;
import c.d.b.b.a.l;
import c.d.b.b.a.m;
import c.d.b.b.a.y.a_2;
import app.media.AppLog;
import app.ads.PrefManager;

import java.util.Date;

public class AppOpenManager implements h, Application.ActivityLifecycleCallbacks {

    public static final String adUnitId =  MyApplication.getInstance().admobAppOpenId;
    public a_2.a_3 loadCallback;
    public static boolean isShowingAd = false;

    public final MyApplication application;
    public Activity currentActivity;
    public a_2 appOpenAd = null;
    public long loadTime = 0;
    public static int sessionLoadCount = 0;

    public AppOpenManager(MyApplication application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        r.i().getLifecycle().a(this);
    }

    public void loadAd() {
        if (isAdAvailable()) {
            return;
        }
        loadCallback = new a_2.a_3() {
            @Override
            public void a(m loadAdError) {
                super.a(loadAdError);
                AppLog.logDebug("AppOpenManager", "onAppOpenAdFailedToLoad : " + loadAdError.c());
            }

            @Override
            public void b(a_2 appOpenAd){
                super.b(appOpenAd);
                AppOpenManager.this.appOpenAd = appOpenAd;
                loadTime = (new Date()).getTime();
                AppLog.logDebug("AppOpenManager", "onAppOpenAdLoaded : " + appOpenAd.a());
            }
        };
        f_2 request = buildAdRequest();
        a_2.b(this.application, adUnitId, request, 1, loadCallback);
    }

    public final f_2 buildAdRequest() {
        return new f_2.a_2().c();
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && isLoadedWithinHours(4);
    }

    public void showAdIfAvailable() {
        if (isShowingAd || !isAdAvailable()) {
            AppLog.logDebug("AppOpenManager", "Can not show ad and fetch Ads");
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
        if(MyApplication.remoteStatus.equalsIgnoreCase("1")) {
            AppLog.logDebug("AppOpenManager", "Suitable Place For Display AppOpen Ads");
            l fullScreenContentCallback = new l() {
                @Override
                public void a(){
                    // Set the reference to null so isAdAvailable() returns false.
                    AppOpenManager.this.appOpenAd = null;
                    isShowingAd = false;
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
                public void b(c.d.b.b.a.a_2 fullScreenAdError) {
                    AppLog.logDebug("AppOpenManager", "onAdFailedToShowFullScreenContent : "+fullScreenAdError.c());
                }
                @Override
                public void d() {
                    isShowingAd = true;
                }
            };
            appOpenAd.c(fullScreenContentCallback);
            appOpenAd.d(currentActivity);
        }else{
            AppLog.logDebug("AppOpenManager", "Not Suitable Place For Display AppOpen Ads");
        }
    }

    public final boolean isLoadedWithinHours(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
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
        currentActivity = null;
    }

    @q(e_2.a_2.ON_START)
    public void onStart() {
        AppLog.logDebug("AppOpenManager", "onStart AppOpen Call");
        if(!PrefManager.create(application).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            showAdIfAvailable();
        }
    }
}
