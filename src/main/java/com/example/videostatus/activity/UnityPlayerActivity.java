/*
 * Hosts a UnityPlayer view inside the unity_ui layout and passes lifecycle, focus, configuration,
 * memory and input events to it, while running the app's advertising around it. onCreate publishes
 * this activity through MyApplication statics, picks a notification or splash interstitial path,
 * creates the player and builds a broadcast receiver that onResume registers and onDestroy
 * unregisters. Rewarded ads are loaded in onCreate and requested again after the listener's R0
 * override runs. showRewardedAd stores rewardAdType, which that listener later combines with the
 * static rewardType and rewardPayload to unlock content in Unity or refresh other screens.
 * Download and timeout callbacks from the helpers go to whichever main, search and notification
 * activities MyApplication currently holds.
 */
package com.example.videostatus.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import b.b.k.c_2;

import com.example.videostatus.appliaction.MyApplication;
import com.google.firebase.messaging.FirebaseMessaging;
import com.r15.provideomaker.R;
import com.evvario.bridge.AndroidPluginClass;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import d.e.a.g.FrameSelectionDialog;
import d.e.a.g.StickerSelectionDialog;
import d.e.a.h.ProgressListenerHelper;
import d.e.a.i.AdsHelper;
import d.e.a.q.d.AdBannerView;
import d.e.a.q.f.NativeAdListener;
import d.e.a.q.f.NativeAdView;
import d.e.a.t.NetworkChecker;
import d.e.a.x.AdRequestBuilder;
import d.e.a.x.DebugLog;
import d.e.a.x.PrefsHelper;
import d.f.a.LocaleHelper;
import d.e.a.j.a.a.SessionTracker;
import d.g.b.c.a.q;

/**
 * Acts as the listener for AdsHelper and ProgressListenerHelper, which receive this instance in
 * onCreate.
 */
public class UnityPlayerActivity extends c_2 implements IUnityPlayerLifecycleEvents, AdsHelper.AdsListener, ProgressListenerHelper.ProgressListener {

    /**
     * Static; assigned from R.id.nativeContainer in onCreate and checked for null in loadNativeAd
     * before any ad view is attached.
     */
    public static FrameLayout nativeAdContainer;
    public UnityPlayer unityPlayer;
    public View nativeAdView;
    public FrameLayout adViewContainer;
    public NativeAdView nativeAd;
    /**
     * Static; loadBannerAd builds a banner only while this is null, and both onCreate and
     * onDestroy reset it, so each activity instance builds its own banner once.
     */
    public static LinearLayout adContainerLayout;
    public static LinearLayout nativeAdsContainerLayout;
    /**
     * Set true only when the launch intent carries a "details" extra; reset to false at the start
     * of every onCreate.
     */
    public static boolean fromNotification = false;
    /**
     * Created by loadRewardedAd; showRewardedAd falls back to loadRewardedAd while this is still
     * null.
     */
    public d.g.b.c.a.h0.c_2 rewardedAd;
    /**
     * Set true by the W0 override and reset by the R0 override, so one grant triggers at most one
     * unlock.
     */
    public boolean rewardGranted = false;
    /**
     * Static payload sent to Unity when rewardAdType is 1, routed by rewardType: "0" goes to
     * UnlockParticle, "1" to UnlockTransaction, any other value sends nothing.
     */
    public static String rewardPayload;
    public static String rewardType;
    public int rewardAdType = 0;// 0 particle, 1 transition, 2 home slider theme, 3 watermark removal
    public AdsHelper adsHelper = new AdsHelper();
    public ProgressListenerHelper progressListenerHelper = new ProgressListenerHelper();
    /**
     * Set true in onCreate; this class never sets it back to false.
     */
    public static boolean isActive = false;
    /**
     * Built in onCreate but only registered in onResume, for the "registrationComplete" and
     * "pushNotification" actions.
     */
    public BroadcastReceiver messageReceiver;


    // Setup activity layout
    @Override public void onCreate (Bundle savedInstanceState)
    {
        // Window features must be requested before setContentView adds content, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DebugLog.log("AdTest","OnCreate Unityplyaer");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unity_ui);
        String payload = getIntent().getStringExtra("unity");
        // processIntentExtra returns its argument, so the "unity" extra is written back unchanged.
        payload = processIntentExtra(payload);
        getIntent().putExtra("unity", payload);
        fromNotification = false;
        rewardGranted = false;
        isActive = true;
        // Cleared so loadBannerAd builds a banner in this activity's layout rather than keeping a
        // view from an earlier instance.
        adContainerLayout = null;
        MyApplication.appContext = this;
        MyApplication.unityPlayerActivity = this;

        getWindow().setFormat(PixelFormat.RGBX_8888);
        MyApplication.getInstance().initBannerAd(this);


        try {

            // Reads "pref_key_fource_call_api" into lastSongTitle with default "0"; any exception
            // also leaves "0".
            MyApplication.lastSongTitle = PrefsHelper.getInstance(UnityPlayerActivity.this).getString("pref_key_fource_call_api", "0");
            DebugLog.log("ShowAdCount","My App Fource API Call : "+ MyApplication.lastSongTitle);
        } catch (Exception er) {
            MyApplication.lastSongTitle ="0";
            er.printStackTrace();
        }

        try {

            // A "details" extra selects the notification interstitial id and stores the extra in
            // lastSongName; otherwise the splash counter decides.
            if (getIntent().hasExtra("details")) {

                DebugLog.log("Notification","Detail Not Null : "+getIntent().getStringExtra("details"));

                AndroidPluginClass.LoadInterstitialAdForSplash(this,getString(R.string.admob_interstitial_notification_id));

                fromNotification = true;
                MyApplication.lastSongName = getIntent().getStringExtra("details");
                DebugLog.log("FCMThemeNotification", getIntent().getStringExtra("details"));
            } else {
                DebugLog.log("Notification","Details Null : ");

                DebugLog.log("AdTest", "Ads Load For Splash");
                // The stored counter plus one is compared with splashAdType; e.g. stored 2 and
                // splashAdType 3 gives 3, so the splash interstitial loads. The incremented value
                // is not saved in this method.
                int showAdCount = PrefsHelper.getInstance(this).getInt("pref_key_splash_ad_counter",0);
                showAdCount  = showAdCount +1;


                // A splashAdType of 0 disables the splash interstitial entirely.
                if(MyApplication.splashAdType != 0){
                    if(showAdCount == MyApplication.splashAdType){
                        AndroidPluginClass.LoadInterstitialAdForSplash(this,getString(R.string.admob_interstitial_splash_id));
                    }
                }

                DebugLog.log("FCMThemeNotification", "Not From Notification");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both helpers get this activity, which implements their listener interfaces, so onAdEvent
        // and the download callbacks below route through it.
        adsHelper.init(this);
        progressListenerHelper.register(this);
        unityPlayer = new UnityPlayer(this);
        nativeAdContainer = (FrameLayout) findViewById(R.id.nativeContainer);
        nativeAdsContainerLayout = (LinearLayout) findViewById(R.id.llNativeAdsContainerForUnityUI);
        ((FrameLayout) findViewById(R.id.fram_main)).addView(unityPlayer, 0);
        // Gives the player focus so key events reach it.
        unityPlayer.requestFocus();
        messageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // A null action throws inside the try and is only printed; "pushNotification"
                    // is just logged.
                    if (intent.getAction().equals("registrationComplete")) {
                        // registration finished, subscribe to the `global` topic
                        DebugLog.log("FCM","Subscribe Call");
                        FirebaseMessaging.a().f("global");
                    } else if (intent.getAction().equals("pushNotification")) {
                        // new push notification is received
                        DebugLog.log("FCM"," "+intent.getStringExtra("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        try {
            // A failure here is printed and does not stop onCreate.
            loadRewardedAd();

        } catch (Exception er) {
            er.printStackTrace();
        }
    }


    /**
     * Repeat calls are no-ops once adContainerLayout is set; if AdBannerView returns no view, the
     * container is left as it was.
     */
    public void loadBannerAd() {
        try {
            if (adContainerLayout == null) {
                adContainerLayout = findViewById(R.id.llAdContainer);
                adContainerLayout.setVisibility(View.VISIBLE);
                adViewContainer = findViewById(R.id.ad_view_container);
                AdBannerView adBannerView = new AdBannerView(UnityPlayerActivity.this, getString(R.string.admob_adptive_bnr_id_for_all),
                        getString(R.string.fb_banner_ad_id), "0");
                View view = adBannerView.getView();
                if (view != null) {
                    adViewContainer.removeAllViews();
                    adViewContainer.addView(view);
                }
            }
        } catch (Exception rr) {
            rr.printStackTrace();
        }
    }

    public void loadNativeAd() {
        try {

            // The SDK level is compared as text, so only API level 24 skips native ads.
            int ott = Build.VERSION.SDK_INT;
            String stringOfInt = String.valueOf(ott);
            if (stringOfInt.equalsIgnoreCase("24")) {
                DebugLog.log("SDK24","Hide Native Ads Create Video");
            } else {


                DebugLog.log("RemoteConfige","Create Video : "+PrefsHelper.getInstance(UnityPlayerActivity.this).getString("pref_native_ad_for_video_create", "2"));
                // The first call builds the NativeAdView; later calls only make both containers
                // visible again.
                if (nativeAd == null) {

                    // The value "off" disables the native ad; any other value must parse as an
                    // integer priority.
                    if (PrefsHelper.getInstance(UnityPlayerActivity.this).getString("pref_native_ad_for_video_create", "2").equalsIgnoreCase("off")) {

                    } else {
                        // The default here is "0" rather than "2", so a missing preference parses
                        // as priority 0; a non-numeric value throws NumberFormatException, which
                        // the outer catch prints.
                        int adPrioity = Integer.parseInt(PrefsHelper.getInstance(UnityPlayerActivity.this).getString("pref_native_ad_for_video_create", "0"));

                        if (nativeAdContainer == null) {
                            return;
                        }
                        nativeAdContainer.setVisibility(View.VISIBLE);
                        // nativeAdsContainerLayout is not null-checked, so it is assumed to exist
                        // whenever nativeAdContainer does.
                        nativeAdsContainerLayout.setVisibility(View.VISIBLE);
                        nativeAd = new NativeAdView(this, adPrioity, getString(R.string.admob_native_ad_id_for_create_video), getString(R.string.fb_native_ad_id_for_create_video), new NativeAdListener() {
                            @Override
                            public void onAdLoaded(String string) {

                                // Event name is the listener's string followed by
                                // "create_video_screen"; the failure and click handlers use the
                                // same pattern.
                                MyApplication.getInstance().
                                        logAnalyticsEvent(string+"create_video_screen",
                                                new Bundle());

                                DebugLog.log("NativeTemplete", "nativeAdLoadedSuccessfully");
                                // The view is fetched only once loading has succeeded, then
                                // replaces anything already in the container.
                                nativeAdView = nativeAd.getView();

                                if (nativeAdContainer != null && nativeAdView != null) {
                                    nativeAdContainer.removeAllViews();
                                    nativeAdContainer.addView(nativeAdView);
                                } else {
                                    DebugLog.log("NativeTemplete", "ad View Not Set");
                                }
                            }

                            @Override
                            public void onAdFailed(String string) {
                                DebugLog.log("NativeTemplete", "nativeAdFailedToLoad");
                                MyApplication.getInstance().logAnalyticsEvent(string+"create_video_screen",new Bundle());

                            }

                            @Override
                            public void onAdClicked(String string) {
                                MyApplication.getInstance().logAnalyticsEvent(string+"create_video_screen",new Bundle());
                            }

                            @Override
                            public void onAdShown() {

                            }
                        });
                    }

                } else {
                    if (nativeAdContainer == null) {
                        return;
                    }
                    nativeAdContainer.setVisibility(View.VISIBLE);
                    nativeAdsContainerLayout.setVisibility(View.VISIBLE);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAdEvent(String actionCode) {
        // Each target is notified only if MyApplication currently holds it.
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.updateFragments(actionCode);
        }
        if (MyApplication.searchActivity != null) {
            MyApplication.searchActivity.onAdEvent(actionCode);
        }
    }

    /**
     * Builds rewardedAd through q.b, attaches the listener below and issues the first request;
     * calling it again replaces the object and listener.
     */
    public void loadRewardedAd() {
        rewardedAd = q.b(this);
        rewardedAd.b(new d.g.b.c.a.h0.d_2() {
            @Override
            public void H() {

            }

            @Override
            public void R0() {
                DebugLog.log("VideoAds", "onRewardedVideoAdClosed");

                // Without a prior W0 grant nothing is unlocked; the method only requests a new ad.
                if (rewardGranted) {
                    rewardGranted = false;
                    HomeActivity.isRefreshing = true;
                    // Type 1 unlocks in Unity by rewardType; types 0 and 2 refresh particle or
                    // home screens, and type 3 tells SettingController to remove the watermark.
                    if (rewardAdType == 1) {
                        if (rewardType.equalsIgnoreCase("0")) {
                            UnityPlayer.UnitySendMessage("UnlockParticle", "UnloackParticalsFromAndroid", rewardPayload);
                        } else if (rewardType.equalsIgnoreCase("1")) {
                            UnityPlayer.UnitySendMessage("UnlockTransaction", "UnlockTransactionFromAndroid", rewardPayload);
                        }
                        MyApplication.getInstance().logAnalyticsEvent("close_reward_video_ad_for_transition", new Bundle());


                    } else if (rewardAdType == 0) {
                        MyApplication.getInstance().logAnalyticsEvent("close_reward_video_ad_for_particle", new Bundle());
                        MyApplication.mainActivityPartical.refreshData();
                    } else if (rewardAdType == 2) {
                        MyApplication.getInstance().logAnalyticsEvent("close_reward_video_ad_for_home_slider_theme", new Bundle());
                        MyApplication.homeActivity.refreshFeedback();
                    } else if (rewardAdType == 3) {
                        UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "1");
                        MyApplication.getInstance().logAnalyticsEvent("close_reward_video_ad_for_remove_watermark", new Bundle());
                    }


                }
                // Requested again after each close, reward or not, so the next showRewardedAd can
                // find an ad ready.
                requestRewardedAd();
            }

            @Override
            public void T0() {

            }

            @Override
            public void V0() {
                MyApplication.getInstance().logAnalyticsEvent("load_reward_video_ad", new Bundle());
                DebugLog.log("VideoAds", "onRewardedVideoAdLoaded");
            }

            @Override
            public void W0(d.g.b.c.a.h0.b_2 rewardItem) {
                DebugLog.log("VideoAds", "onRewarded");
                // Only records the grant; the unlock itself happens in the R0 override.
                rewardGranted = true;

                // Type 2 applies the saved selection right away here, and R0 later refreshes the
                // home screen.
                if (rewardAdType == 2) {
                    MyApplication.homeActivity.applySavedSelection();
                }
            }

            @Override
            public void m0(int i) {

            }

            @Override
            public void onRewardedVideoCompleted() {
                DebugLog.log("VideoAds", "onRewardedVideoCompleted");
            }

            @Override
            public void s0() {
            }
        });
        requestRewardedAd();
    }


    /**
     * Needs rewardedAd to be non-null, so loadRewardedAd must have run first.
     */
    public final void requestRewardedAd() {
        rewardedAd.a(getString(R.string.admob_rewared_video_ad),
                new AdRequestBuilder().build(this));
    }

    @Override
    public void attachBaseContext(Context base) {
        try {
            // Wraps the base context with LocaleHelper before the activity uses it; an exception
            // is only printed.
            super.attachBaseContext(LocaleHelper.wrap(base));
        } catch (Exception er) {
            er.printStackTrace();
        }

    }

    // Quit Unity
    @Override public void onDestroy ()
    {
        // Cleared only if the shared layout belongs to this instance, so a newer
        // UnityPlayerActivity keeps its own reference.
        if (adContainerLayout != null && adContainerLayout.getContext() == this) {
            adContainerLayout = null;
        }
        // Unregistered before the player is destroyed; it mirrors the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        unityPlayer.destroy();
        super.onDestroy();
    }

    // Pause Unity
    @Override public void  onPause ()
    {
        super.onPause();
        // onPause checks for a null player; the other handlers here call it directly.
        if(unityPlayer != null) {
            unityPlayer.pause();
        }
    }

    // Resume Unity
    @Override public void onResume ()
    {
        super.onResume();
        unityPlayer.resume();
        try {
            // Unregistering first keeps repeated onResume calls from registering the same receiver
            // twice.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
            LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("registrationComplete"));
            LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("pushNotification"));
            // Runs inside the try, so a tracking failure is logged under "UnityError" instead of
            // failing onResume.
            SessionTracker.track(UnityPlayerActivity.this);
        } catch (Exception err) {
            err.printStackTrace();
            DebugLog.log("UnityError", err.getMessage());
        }
    }

    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        unityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level triggers lowMemory; other trim levels reach just the
        // superclass.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            unityPlayer.lowMemory();
        }
    }

    // Pass configuration changes to Unity
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        unityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        unityPlayer.windowFocusChanged(hasFocus);
    }

    // Hand the new intent to Unity
    @Override public void onNewIntent(Intent intent)
    {
        // setIntent makes later getIntent calls return the new intent before the player receives
        // it.
        setIntent(intent);
        unityPlayer.newIntent(intent);
    }

    // Force event injection of multiple key events by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // ACTION_MULTIPLE events go straight to the player and skip the normal dispatch path.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return unityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    // Pass key, touch and motion events straight to UnityPlayer
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return unityPlayer.injectEvent(event); }
    /**
     * These handlers, like onKeyUp above, return the player's injectEvent result as the handled
     * flag.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return unityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)          { return unityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)  { return unityPlayer.injectEvent(event); }


    @Override
    public void onUnityPlayerQuitted() {
        // Ends the whole app process, not just this activity.
        Process.killProcess(Process.myPid());


    }

    // Send the task to the background when the Unity player is unloaded.
    @Override
    public void onUnityPlayerUnloaded() {
        moveTaskToBack(true);
    }

    @Override
    public void onDownloadProgress(int referenceId, String type, float progress) {
        // Progress goes to every registered screen, each skipped when MyApplication holds no
        // instance of it.
        DebugLog.log("DOWNCHEK", "onProgress : " + progress);
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.updateDownloadProgress(referenceId, type, progress);
        }
        if (MyApplication.searchActivity != null) {
            MyApplication.searchActivity.onDownloadProgress(referenceId, type, progress);
        }
        if (MyApplication.notificationActivity != null) {
            MyApplication.notificationActivity.updateDownloadProgress(referenceId, type, progress);
        }
    }

    @Override
    public void onTimeout(String referenceid) {
        // Resets adsInitialized before notifying each screen; onDownloadResult does the same.
        MyApplication.adsInitialized = false;
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.onTimeout(referenceid);
        }
        if (MyApplication.searchActivity != null) {
            MyApplication.searchActivity.onAdStatus(referenceid);
        }
        if (MyApplication.notificationActivity != null) {
            MyApplication.notificationActivity.onDownloadTimeout(referenceid);
        }
    }

    @Override
    public void onDownloadResult(int id, String type, String category) {
        MyApplication.adsInitialized = false;
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.onDownloadDone(id, type, category);
        }
        if (MyApplication.searchActivity != null) {
            MyApplication.searchActivity.onDownloadResult(id, type, category);
        }
        if (MyApplication.notificationActivity != null) {
            MyApplication.notificationActivity.onDownloadFinished(id, type, category);
        }
    }

    /**
     * Creates a FrameSelectionDialog for this activity and passes it to l with C() and the tag
     * "FrameDialog".
     */
    public void showFrameDialog() {

        DebugLog.logInfo("OpenFramePanel", "OpenFramePanel");
        FrameSelectionDialog boomBottomSheet = new FrameSelectionDialog(this);
        boomBottomSheet.l(C(), "FrameDialog");
    }

    /**
     * Same as showFrameDialog, but with StickerSelectionDialog and the tag "StickerDialog".
     */
    public void showStickerDialog() {

        DebugLog.logInfo("OpenFramePanel", "OpenFramePanel");
        StickerSelectionDialog boomBottomSheet = new StickerSelectionDialog(this);
        boomBottomSheet.l(C(), "StickerDialog");
    }

    /**
     * Returns the payload unchanged; onCreate routes the "unity" extra through it.
     */
    public String processIntentExtra(String payload) {
        return payload;
    }

    /**
     * Stores the type first so the rewarded-ad listener reads the value for this request.
     */
    public void showRewardedAd(int rewardAdType) {
        try {
            this.rewardAdType = rewardAdType;
            if (rewardedAd != null) {
                if (rewardedAd.isLoaded()) {
                    rewardedAd.show();
                } else {
                    NetworkChecker networkChecker = new NetworkChecker();
                    // Shows a toast in both branches; only a connected device triggers the failure
                    // handling and a new request.
                    if (networkChecker.checkConnection(UnityPlayerActivity.this, true)) {
                        Toast.makeText(UnityPlayerActivity.this, "Oops something wrong, try after sometime",
                                Toast.LENGTH_SHORT).show();
                        // Type 1 still sends the Unity unlock when no ad is loaded, using the same
                        // rewardType routing as the R0 override.
                        if (rewardAdType == 1) {
                            MyApplication.getInstance().logAnalyticsEvent("failed_reward_video_ad_for_transition", new Bundle());
                            if (rewardType.equalsIgnoreCase("0")) {
                                UnityPlayer.UnitySendMessage("UnlockParticle", "UnloackParticalsFromAndroid", rewardPayload);
                            } else if (rewardType.equalsIgnoreCase("1")) {
                                UnityPlayer.UnitySendMessage("UnlockTransaction", "UnlockTransactionFromAndroid", rewardPayload);
                            }
                        } else if (rewardAdType == 0) {
                            MyApplication.getInstance().logAnalyticsEvent("failed_reward_video_ad_for_particle", new Bundle());
                        } else if (rewardAdType == 2) {
                            MyApplication.getInstance().logAnalyticsEvent("failed_reward_video_ad_for_home_slider_theme", new Bundle());
                        } else if (rewardAdType == 3) {
                            MyApplication.getInstance().logAnalyticsEvent("failed_reward_video_ad_for_remove_watermark", new Bundle());
                        }
                        requestRewardedAd();
                    } else {
                        Toast.makeText(UnityPlayerActivity.this, "No Internet connection!",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // A missing rewardedAd starts a load and request but shows nothing on this call.
                loadRewardedAd();
            }
        } catch (Exception er) {
            er.printStackTrace();
        }
    }



}
