/*
 * Runs the Unity player inside an Android activity and adds native editor panels, ad flows and a
 * splash-style redirect on top of it. onCreate builds the UnityPlayer and binds the views, then
 * calls openNextActivity. That method reads stored preferences and either shows a splash
 * interstitial, opens a deep link or goes straight to HomeActivity; the static redirectDone and
 * splashAdShown flags make sure only the first redirect takes effect. Other screens reach the live
 * instance through MyApplication.getInstance().unityPlayerActivity and call showEditorLayout,
 * openCreateAction, openMainTheme and similar entry points. Many of these go through an
 * interstitial whose dismiss listener replays the navigation from the pending* fields. Editor
 * actions reach Unity scenes through UnityPlayer.UnitySendMessage, and the particle and slideshow
 * lists are filled from offline JSON by OfflineAssetStore.
 */
package com.lanmefen.international.unitymain.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdLoadCallback;
import app.ads.AdLog;
import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.ads.interstitial.AdDismissListener;
import app.ads.interstitial.InterstitialMediation;
import app.ads.nativeview.AdEventListener;
import app.ads.nativeview.NativeAdLoader;
import app.model.CategoryItem;
import app.model.DailyFeedItem;
import app.model.ParticleItem;
import app.model.StoryItem;
import app.model.Wallpaper;
import app.content.json.ThemeJsonParser;
import app.notification.util.NotificationCanceller;
import app.theme.adapter.BundleAdapter;
import app.theme.adapter.CategoryAdapter;
import app.theme.adapter.ItemAdapter;
import app.theme.adapter.ParticleBundleAdapter;
import app.media.AppLog;
import app.media.DimensionUtils;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanmefen.international.activityinternational.ExitActivity;
import com.lanmefen.international.activityinternational.FullScreenDailyFeedActivity;
import com.lanmefen.international.activityinternational.FullScreenWallpaperActivity;
import com.lanmefen.international.activityinternational.ImageSwapingActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.cuttermp3.activity.AudioMpListActivity;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.proscreen.activity.ProActivity;
import com.lanmefen.international.ringtonemodel.activity.RingtoneMainActivity;
import com.lanmefen.international.seeallactivity.AnimationStoryActivity;
import com.lanmefen.international.seeallactivity.DailyFeedActvity;
import com.lanmefen.international.seeallactivity.ParticaleActivity;
import com.lanmefen.international.seeallactivity.WallpapersActivity;
import com.lanmefen.international.socialdownloder.facebookmodel.activity.FBMainActivity;
import com.lanmefen.international.socialdownloder.insatgrammodel.activity.MainActivitySaverInsta;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsStatusMainActivity;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsappVideoPlayerActivity;
import com.lanmefen.international.song.actvity.SelectMusicActivity;
import com.lanmefen.international.videogalleryinternational.activity.VideoGallaryActivityinter;
import com.lanmefen.international.view.LinearLayoutPagerManager;
import com.lanmefen.international.view.ParticleLinearLayoutPagerManager;
import com.r15.provideomaker.R;
import com.evvario.bridge.AndroidPluginClass;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainUnityPlayerActivity
extends AppCompatActivity
implements View.OnClickListener,
IUnityPlayerLifecycleEvents {
    /**
     * Static, so every instance in the process shares it; onCreate resets it. Once true, the
     * delayed fallback in openNextActivity skips its redirect. It is set when a redirect path is
     * taken directly or when the splash ad is about to be shown.
     */
    public static boolean splashAdShown;
    /**
     * First-wins guard for leaving the splash state, shared across instances and reset in
     * onCreate. The subscriber delay, the splash ad callbacks and the timeout fallback each test
     * it and set it before redirecting, so HomeActivity or a deep link is started at most once per
     * launch.
     */
    public static boolean redirectDone;
    public RecyclerView partCategoryList;
    public RecyclerView particleList;
    /**
     * Rewarded ad used by the premium dialog. loadRewardedVideoAd fills it, and it is set back to
     * null when the ad starts showing or fails to load, so the next Watch tap loads a new one.
     */
    public RewardedAd rewardedVideoAd;
    public ItemAdapter categoryAdapter;
    /**
     * Set to true by the reward listeners and read when the rewarded ad is dismissed, to decide
     * whether the bundle counts as unlocked. showPremiumDialog resets it to false for each dialog.
     */
    public boolean videoAdCompleted;
    public ParticleBundleAdapter particleAdapter;
    /**
     * Bundle name shown in the current premium dialog. After a completed reward it is appended to
     * the stored watched-bundle list.
     */
    public String pendingThemeBundle;
    /**
     * Splash interstitial produced by showSplashInterstitial's load callback. It is cleared on
     * load failure, on dismissal and on show failure.
     */
    public InterstitialAd splashInterstitialAd;
    public NativeAdLoader nativeAd;
    public ConstraintLayout canvasLayout;
    public FrameLayout nativeAdContainer;
    public ConstraintLayout bottomMainLayout;
    public LinearLayout nativeAdLayout;
    public ConstraintLayout androidLayout;
    public View nativeAdView;
    public ConstraintLayout androidLayoutGrid;
    /**
     * Created by showExitAd. Its dismiss listener opens ExitActivity.
     */
    public InterstitialMediation exitInterstitialAd;
    public ConstraintLayout particleLayout;
    public RewardedInterstitialAd rewardedInterstitialAd;
    public LinearLayout addMusicPreview;
    /**
     * Caller's callback for the rewarded interstitial, stored by showRewardedInterstitial. The
     * full-screen callbacks set up in loadRewardedInterstitial report onComplete, onReady or
     * onError through it.
     */
    public AdLoadCallback rewardCallback;
    public LinearLayout addMusicPreviewGrid;
    /**
     * Reset to false by showRewardedInterstitial and set to true by its reward listener. The
     * dismiss callback reads it to choose between onComplete and onReady.
     */
    public boolean rewardEarned;
    public LinearLayout bottomLayout;
    /**
     * Created by showHomeThemeInterstitial. openCreateAction, openDailyFeedFullscreen and
     * openWallpaperFullscreen call showAd on it, and its dismiss listener performs the navigation
     * those calls deferred.
     */
    public InterstitialMediation homeInterstitialAd;
    public LinearLayout themeBar;
    /**
     * pendingFeature, pendingHeight, pendingWidth, pendingType and pendingPosition store the
     * arguments of the last navigation request, so the interstitial dismiss listener can replay
     * it. pendingType selects the target: 0 and 1 open image selection, 2 the video gallery, 3 a
     * Unity template load, 4 the daily feed, 5 wallpapers, 6 the status video player, and 10 an
     * explore screen chosen by the name in pendingFeature.
     */
    public String pendingFeature;
    public LinearLayout bottomGridLayout;
    public int pendingHeight;
    public TextView filterText;
    public int pendingWidth;
    public LinearLayout videoCanvasLayout;
    public int pendingType;
    public LinearLayout filterPreviewLayout;
    public ArrayList<DailyFeedItem> dailyFeedItems;
    public ArrayList<Wallpaper> wallpaperItems;
    public int pendingPosition;
    public SeekBar seekBar;
    /**
     * Created by showMainThemeInterstitial. openMainTheme shows it, and its dismiss listener loads
     * selectedThemeBundle into Unity.
     */
    public InterstitialMediation mainThemeInterstitialAd;
    public String selectedThemeBundle;
    public RadioButton portraitRadio;
    public RadioButton portrait2Radio;
    public RadioButton squareRadio;
    public RecyclerView slideshowParticleList;
    public RecyclerView slideshowCategoryList;
    public BundleAdapter slideshowParticleAdapter;
    public ConstraintLayout slideshowPreviewLayout;
    public LinearLayout slideshowBottomLayout;
    public LinearLayout slideshowParticleLayout;
    public UnityPlayer unityPlayer;
    public CategoryAdapter slideshowCategoryAdapter;
    public ConstraintLayout unityUiLayout;
    public BroadcastReceiver pushReceiver;
    public com.google.android.material.bottomsheet.BottomSheetDialog videoAdDialog;
    public LinearLayout adContainerLayout;
    public FrameLayout adViewContainer;
    /**
     * Set when the user closes the loading spinner in the premium dialog. If a rewarded ad
     * finishes loading after that, it is kept but not shown automatically.
     */
    public boolean videoAdLoadCancelled;
    public ImageView closeVideoAdProgress;
    public ArrayList<CategoryItem> categories;
    public ArrayList<ParticleItem> currentParticles;
    /**
     * Particle lists keyed by category name. LinkedHashMap keeps insertion order: default
     * particles first, then asset categories, then "Favorite". setupCategoryLists builds the
     * category strip in that order, except that Favorite is shown first.
     */
    public LinkedHashMap<String, ArrayList<ParticleItem>> particlesByCategory;
    public String selectedCategory;
    public String lastFeature = "";
    public boolean isVideoMode = false;
    public String currentCategory = "";
    /**
     * seekStep, seekMax and seekMin map seek bar progress to a value with value = progress *
     * seekStep + seekMin. applySeekRange sets the bounds. seekStep stays 1 here and must not be 0,
     * because applySeekRange divides by it.
     */
    public int seekStep = 1;
    public int seekMax = 100;
    public int seekMin = 0;
    public String defaultImageCount = "1";
    /**
     * The 720x720 default size and the count in defaultImageCount are what the grid gallery button
     * passes to ImageSelectionActivity.
     */
    public int exportHeight = 720;
    public int exportWidth = 720;
    /**
     * Set to 1 each time a main theme is loaded into the editor through openMainTheme or its
     * interstitial listener.
     */
    public int pendingAction = 0;
    public boolean openedFromNotification = false;
    public String notificationDetails = "";
    public String selectedTemplate = "";
    public String currentTemplate = "";
    /**
     * Per-instance guard that keeps openNextActivity from running its redirect logic more than
     * once.
     */
    public boolean activityOpened = false;
    public ArrayList<StoryItem> currentTemplateItems;
    public ArrayList<String> templateKeys;
    /**
     * Slideshow templates keyed by category name, filled by setupSlideshowLists.
     * currentTemplateItems holds a copy of one entry's items for the adapter.
     */
    public LinkedHashMap<String, ArrayList<StoryItem>> templatesByKey;
    public String adLogTag = "RewardedVideoAdsPremium";
    public String splashAdPlacement = "";
    public int storyId;

    /**
     * The field initialisers run first. This body creates the lists and maps that the category and
     * slideshow builders clear and refill, so those builders never see null collections.
     */
    public MainUnityPlayerActivity() {
        this.categories = new ArrayList<>();
        this.currentParticles = new ArrayList<>();
        this.particlesByCategory = new LinkedHashMap<>();
        this.selectedCategory = "";
        this.currentTemplateItems = new ArrayList<>();
        this.templateKeys = new ArrayList<>();
        this.templatesByKey = new LinkedHashMap<>();
    }

    /**
     * Must run after bindViews: addMusicPreview, addMusicPreviewGrid, videoCanvasLayout, the three
     * radios and seekBar are fields that bindViews fills, while the other buttons are looked up
     * here. Every button click is routed to onClick.
     */
    public final void setupClickListeners() {
        this.findViewById(R.id.llGalleryPreview).setOnClickListener((View.OnClickListener)this);
        this.addMusicPreview.setOnClickListener((View.OnClickListener)this);
        this.findViewById(R.id.llFilterPreview).setOnClickListener((View.OnClickListener)this);
        this.findViewById(R.id.llEditTextPreview).setOnClickListener((View.OnClickListener)this);
        this.findViewById(R.id.llExportPreview).setOnClickListener((View.OnClickListener)this);
        this.findViewById(R.id.closeCanvas).setOnClickListener((View.OnClickListener)this);
        this.findViewById(R.id.SelectCanvas).setOnClickListener((View.OnClickListener)this);
        this.findViewById(R.id.llBack).setOnClickListener((View.OnClickListener)this);
        this.addMusicPreviewGrid.setOnClickListener((View.OnClickListener)this);
        this.findViewById(R.id.llGalleryPreviewGrid).setOnClickListener((View.OnClickListener)this);
        findViewById(R.id.llImageSwapGrid).setOnClickListener(this);
        this.findViewById(R.id.llEditTextPreviewGrid).setOnClickListener((View.OnClickListener)this);
        this.findViewById(R.id.llExportPreviewGrid).setOnClickListener((View.OnClickListener)this);
        this.videoCanvasLayout.setOnClickListener((View.OnClickListener)this);
        this.findViewById(R.id.llThemeSlideshowPreview).setOnClickListener((View.OnClickListener)this);
        this.findViewById(R.id.llSwapSlideshowPreview).setOnClickListener((View.OnClickListener)this);
        this.findViewById(R.id.llGallerySlideshowPreview).setOnClickListener((View.OnClickListener)this);
        this.findViewById(R.id.llEditTextSlideshowPreview).setOnClickListener((View.OnClickListener)this);
        this.findViewById(R.id.llExportSlideshowPreview).setOnClickListener((View.OnClickListener)this);
        this.findViewById(R.id.llAddMusicSlideshowPreview).setOnClickListener((View.OnClickListener)this);
        // Each radio stores its canvas code in MyApplication.unityStatus before telling Unity.
        // applySeekRange later uses that code to re-check the matching radio. Only the newly
        // checked button sends a message, so each switch sends one ChangeCanvas message.
        this.portraitRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MyApplication.getInstance().unityStatus = "0";
                    UnityPlayer.UnitySendMessage("SettingController", "ChangeCanvas", "0");
                }
            }
        });
        this.portrait2Radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MyApplication.getInstance().unityStatus = "1";
                    UnityPlayer.UnitySendMessage("SettingController", "ChangeCanvas", "1");
                }
            }
        });
        this.squareRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MyApplication.getInstance().unityStatus = "2";
                    UnityPlayer.UnitySendMessage("SettingController", "ChangeCanvas", "2");
                }
            }
        });
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: with seekMin 20 and seekStep 1, progress 15 gives 35. The same formula
                // is evaluated again for the message, so the logged and sent values match. The
                // message is sent for programmatic changes too, because fromUser is ignored.
                int videoSize = (progress * MainUnityPlayerActivity.this.seekStep) + MainUnityPlayerActivity.this.seekMin;
                AppLog.logError("seekbarPosition", "" + videoSize);
                UnityPlayer.UnitySendMessage("SettingController", "VideoSizeChange", String.valueOf((progress * MainUnityPlayerActivity.this.seekStep) + MainUnityPlayerActivity.this.seekMin));
            }
        });
    }

    public final void bindViews() {
        this.filterText = this.findViewById(R.id.tvFilter);
        this.unityUiLayout = this.findViewById(R.id.unityUi);
        this.particleList = this.findViewById(R.id.rvParticle);
        this.partCategoryList = this.findViewById(R.id.partCat);
        this.addMusicPreview = this.findViewById(R.id.llAddMusicPreview);
        this.addMusicPreviewGrid = this.findViewById(R.id.llAddMusicPreviewGrid);
        this.canvasLayout = this.findViewById(R.id.canvasLayout);
        this.androidLayout = this.findViewById(R.id.androidLayout);
        this.androidLayoutGrid = this.findViewById(R.id.androidLayoutGrid);
        this.particleLayout = this.findViewById(R.id.particleLayout);
        this.bottomLayout = this.findViewById(R.id.bottom);
        this.themeBar = this.findViewById(R.id.themeBar);
        this.bottomGridLayout = this.findViewById(R.id.bottomGrid);
        this.bottomMainLayout = this.findViewById(R.id.constraintBottomMain);
        this.videoCanvasLayout = this.findViewById(R.id.llVideoCanvas);
        this.filterPreviewLayout = this.findViewById(R.id.llFilterPreview);
        this.seekBar = this.findViewById(R.id.seekbar);
        this.portraitRadio = this.findViewById(R.id.port);
        this.portrait2Radio = this.findViewById(R.id.port2);
        this.squareRadio = this.findViewById(R.id.square);
        this.slideshowPreviewLayout = this.findViewById(R.id.slideshowPreview);
        this.slideshowBottomLayout = this.findViewById(R.id.bottomslideshow);
        this.slideshowCategoryList = this.findViewById(R.id.rvSlideshowCat);
        this.slideshowParticleList = this.findViewById(R.id.rvSlideshowParticle);
        this.slideshowParticleLayout = this.findViewById(R.id.particleSlideshowLayout);
    }

    /**
     * The float bounds are truncated to ints before use. Example: min 20.7 and max 100.2 give
     * seekMin 20, seekMax 100 and a bar max of 80 steps. Progress is reset to 0 after seekMin is
     * updated, so if the bar was elsewhere, the listener sends the new minimum (20) to Unity.
     */
    public void applySeekRange(float min, float max) {
        AppLog.logError("seekbarPosition", "min : " + min + "  max : " + max);
        this.seekMax = (int) max;
        this.seekMin = (int) min;
        this.seekBar.setProgress(0);
        // The bar counts steps rather than raw values, so progress 0 to steps maps back to the
        // range seekMin to seekMax.
        int steps = (this.seekMax - this.seekMin) / this.seekStep;
        this.seekBar.setMax(steps);
        // SeekBar.getMin exists only from API 26, so the minimum is logged only there. The value
        // is not otherwise used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppLog.logError("seekbarPosition", "getMun : " + this.seekBar.getMin());
        }
        // Re-selects the radio that matches the stored canvas code. Any value other than "1" or
        // "2", including the initial one, selects portrait. Checking a radio that was not already
        // checked fires its listener, which sends ChangeCanvas again.
        switch (MyApplication.getInstance().unityStatus) {
            case "1":
                portrait2Radio.setChecked(true);
                break;
            case "2":
                squareRadio.setChecked(true);
                break;
            default:
                portraitRadio.setChecked(true);
                break;
        }
    }

    /**
     * Fills notificationDetails and openedFromNotification, which openNextActivity reads right
     * after this call. There are two sources: an "isFromNotification" extra that already holds the
     * details string, or raw extras that must contain all nine theme keys. In the second case the
     * keys are rebuilt into a JSON string with fixed key names.
     */
    public final void handleNotificationIntent() {
        if (this.getIntent().hasExtra("isFromNotification")) {
            AppLog.logDebug("OneSignalExample", "Notification String  : " + this.getIntent().getStringExtra("isFromNotification"));
            this.notificationDetails = this.getIntent().getStringExtra("isFromNotification");
            this.openedFromNotification = true;
            MyApplication.getInstance().logAnalyticsEvent("notification_open", new Bundle());
        } else if (this.getIntent().getExtras() != null) {
            String mNotificationAppVersion = null;
            String mNotificationThemeName = null;
            String mNotificationThemeInfo = null;
            String mNotificationGfObjectName = null;
            String mNotificationThemeCounter = null;
            String mNotificationThemeBundle = null;
            String mNotificationThumSmall = null;
            String mNotificationThumBig = null;
            String mNotificationSoundFile = null;
            // Keys are matched case-insensitively. If two keys differ only in case, the one
            // visited later in the key set wins.
            for (String key : this.getIntent().getExtras().keySet()) {
                if (key.equalsIgnoreCase("App_Version")) {
                    mNotificationAppVersion = this.getIntent().getExtras().getString(key);
                    AppLog.logError("firebase", "App_Version : " + this.getIntent().getExtras().getString(key));
                }
                if (key.equalsIgnoreCase("Theme_Name")) {
                    mNotificationThemeName = this.getIntent().getExtras().getString(key);
                    AppLog.logError("firebase", "Theme_Name : " + this.getIntent().getExtras().getString(key));
                }
                if (key.equalsIgnoreCase("Theme_Info")) {
                    mNotificationThemeInfo = this.getIntent().getExtras().getString(key);
                    AppLog.logError("firebase", "Theme_Info : " + this.getIntent().getExtras().getString(key));
                }
                if (key.equalsIgnoreCase("GameobjectName")) {
                    mNotificationGfObjectName = this.getIntent().getExtras().getString(key);
                    AppLog.logError("firebase", "GameobjectName : " + this.getIntent().getExtras().getString(key));
                }
                if (key.equalsIgnoreCase("Theme_Counter")) {
                    mNotificationThemeCounter = this.getIntent().getExtras().getString(key);
                    AppLog.logError("firebase", "Theme_Counter : " + this.getIntent().getExtras().getString(key));
                }
                if (key.equalsIgnoreCase("Theme_Bundle")) {
                    mNotificationThemeBundle = this.getIntent().getExtras().getString(key);
                    AppLog.logError("firebase", "Theme_Bundle : " + this.getIntent().getExtras().getString(key));
                }
                if (key.equalsIgnoreCase("Thumnail_Small")) {
                    mNotificationThumSmall = this.getIntent().getExtras().getString(key);
                    AppLog.logError("firebase", "Thumnail_Small : " + this.getIntent().getExtras().getString(key));
                }
                if (key.equalsIgnoreCase("Thumnail_Big")) {
                    mNotificationThumBig = this.getIntent().getExtras().getString(key);
                    AppLog.logError("firebase", "Thumnail_Big : " + this.getIntent().getExtras().getString(key));
                }
                if (!key.equalsIgnoreCase("Sound_File")) continue;
                mNotificationSoundFile = this.getIntent().getExtras().getString(key);
                AppLog.logError("firebase", "Sound_File : " + this.getIntent().getExtras().getString(key));
            }
            // All nine values must be present. A single missing key drops the whole notification
            // payload, and the launch is then treated as an ordinary splash.
            if (mNotificationAppVersion != null && mNotificationThemeName != null && mNotificationThemeInfo != null && mNotificationGfObjectName != null && mNotificationThemeCounter != null && mNotificationThemeBundle != null && mNotificationThumSmall != null && mNotificationThumBig != null && mNotificationSoundFile != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("App_Version", (Object)mNotificationAppVersion);
                    jsonObject.put("Theme_Name", (Object)mNotificationThemeName);
                    jsonObject.put("Theme_Info", (Object)mNotificationThemeInfo);
                    jsonObject.put("GameobjectName", (Object)mNotificationGfObjectName);
                    jsonObject.put("Theme_Counter", (Object)mNotificationThemeCounter);
                    jsonObject.put("Theme_Bundle", (Object)mNotificationThemeBundle);
                    jsonObject.put("Thumnail_Small", (Object)mNotificationThumSmall);
                    jsonObject.put("Thumnail_Big", (Object)mNotificationThumBig);
                    jsonObject.put("Sound_File", (Object)mNotificationSoundFile);
                    AppLog.logError("firebase", "mNotificationThemeInfo : " + jsonObject.toString());
                    this.notificationDetails = jsonObject.toString();
                    this.openedFromNotification = true;
                    MyApplication.getInstance().logAnalyticsEvent("notification_open", new Bundle());
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                AppLog.logError("firebase", "Notification Null : ");
            }
        }
    }

    /**
     * Walks every category list in map order and keeps the items whose theme name exactly matches
     * one of the given names. The result follows map order, not the order of the names. Items
     * already collected are skipped with List.contains, so duplicates are removed according to
     * ParticleItem equality. A null category list is skipped.
     */
    public ArrayList<ParticleItem> filterParticlesByNames(String[] favParticle) {
        ArrayList<ParticleItem> newItemList = new ArrayList<ParticleItem>();
        for (ArrayList<ParticleItem> catItem : this.particlesByCategory.values()) {
            if (catItem == null) continue;
            for (ParticleItem item : catItem) {
                if (!Arrays.asList(favParticle).contains(item.getThemeName()) || newItemList.contains(item)) continue;
                newItemList.add(item);
            }
        }
        return newItemList;
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it as UTF-8. A missing
     * or unreadable asset returns an empty string instead of throwing.
     */
    public final String readAssetText(String fileName) {
        try {
            InputStream is = this.getAssets().open(fileName);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Stores the screen width and height as strings in MyApplication statics. The height includes
     * any system bar area that getMetrics leaves out. Example: usable height 2200 and real height
     * 2340 store 2340. Below API 17 only the width is stored. Any exception is caught and printed.
     */
    public void captureScreenSize() {
        DisplayMetrics displayMetrics;
        try {
            displayMetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            MyApplication.screenWidth = String.valueOf(width);
            AppLog.logDebug("TestOne", "height : " + height + " width : " + width);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                displayMetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int usableHeight = displayMetrics.heightPixels;
                this.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                int realHeight = displayMetrics.heightPixels;
                // height and usableHeight both come from getMetrics, so adding the difference
                // yields the real display height.
                if (realHeight > usableHeight) {
                    int extrMa = height + (realHeight - usableHeight);
                    AppLog.logDebug("TestOne", "height : " + extrMa);
                    MyApplication.screenHeight = String.valueOf(extrMa);
                    return;
                }
                MyApplication.screenHeight = String.valueOf(height);
                AppLog.logDebug("TestOne", "Else Execute ");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lowercases the name, so "Love" and "LOVE" get the same icon. Any unlisted name falls back to
     * the general icon. A null name throws.
     */
    public final int categoryIconFor(String categoryName) {
        String lowerName = categoryName.toLowerCase();
        switch (lowerName) {
            case "celebration":
                return R.drawable.pre_cat_icon_cat_festival;
            case "sports":
                return R.drawable.pre_cat_icon_sports;
            case "travel":
                return R.drawable.pre_cat_icon_cat_travel;
            case "god":
                return R.drawable.pre_cat_icon_cat_god;
            case "baby":
                return R.drawable.pre_cat_icon_cat_baby;
            case "love":
                return R.drawable.pre_cat_icon_cat_love;
            case "neon":
                return R.drawable.pre_cat_icon_cat_neon;
            case "wish":
                return R.drawable.pre_cat_icon_wish;
            case "favorite":
                return R.drawable.pre_cat_icon_favorite;
            case "birthday":
                return R.drawable.pre_cat_icon_cat_birthday;
            default:
                return R.drawable.pre_cat_icon_cat_genral;
        }
    }

    /**
     * nativeAdLayout stays null until loadNativeAd binds it, hence the check. The Unity UI layout
     * is always bound by bindViews.
     */
    public void hideEditorLayout() {
        this.unityUiLayout.setVisibility(View.GONE);
        LinearLayout layout = this.nativeAdLayout;
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    public final void startNextActivity() {
        this.openNextActivity();
    }

    /**
     * Callers can use this to tell whether the editor overlay is on screen. showEditorLayout makes
     * it visible and hideEditorLayout hides it.
     */
    public boolean isUnityUiVisible() {
        return this.unityUiLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Resets the particle state for a rebuild. The category list and current selection are
     * cleared, and particlesByCategory is replaced as a whole by the map parsed from the bundled
     * default JSON. Anything loaded before, Favorite included, is dropped, so this must run before
     * loadParticleCategories and addFavoriteCategory.
     */
    public final void loadDefaultParticles() {
        String tabJson  = readAssetText("defaultParticleJson.json");
        try {
            this.categories.clear();
            this.currentParticles.clear();

        }catch (Exception e){
            e.printStackTrace();
        }
        this.particlesByCategory = OfflineAssetStore.parseParticleMap(tabJson,this);

    }

    /**
     * Reads the saved favourite names, joined with "?". An empty value adds no Favorite category.
     * Otherwise a Favorite entry goes to index 0 of categories, so setupCategoryLists selects it
     * first. Example: "Snow?Hearts" is split into {"Snow","Hearts"}. The "?" is escaped because
     * split takes a regular expression.
     */
    public final void addFavoriteCategory() {
        String favCat = SlideshowPrefs.open(this).getString("pref_fav_bundle", "");
        ArrayList<ParticleItem> fevParticles;
        if (favCat.equals("")) {
            return;
        }
        CategoryItem catIt = new CategoryItem();
        catIt.setName("Favorite");
        catIt.setId("");
        catIt.setIcon(this.categoryIconFor("Favorite"));
        this.categories.add(0, catIt);
        if (favCat.contains("?")) {
            fevParticles = this.filterParticlesByNames(favCat.split("\\?"));
        } else {
            fevParticles = this.filterParticlesByNames(new String[]{favCat});
        }
        this.particlesByCategory.put("Favorite", fevParticles);
    }

    /**
     * The gates run in order: if tag_beely_sub_active is "1", the container is hidden; a global
     * banner flag that is off, or a remote setting of "off", returns with no change. The first
     * call that passes binds the container, builds the banner through BannerAdManager and inserts
     * its view. Later calls only show or hide the container, so the banner is built once per
     * activity. Exceptions are printed and ignored.
     */
    public void loadBannerAd() {
        try {
            if (PrefManager.create((Context)this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                // This early branch binds only the inner ad view container and hides it, and
                // leaves adContainerLayout untouched.
                this.adViewContainer = this.findViewById(R.id.ad_view_container);
                this.adViewContainer.setVisibility(View.GONE);
                return;
            }
            if (!MyApplication.isBannerAdDisplay) return;
            if (PrefManager.create(this).getString("tag_beely_story_banner_preview_screen", "0").equalsIgnoreCase("off")) return;
            if (this.adContainerLayout == null) {
                this.adContainerLayout = this.findViewById(R.id.llAdContainer);
                this.adViewContainer = this.findViewById(R.id.ad_view_container);
                if (PrefManager.create((Context)this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    this.adContainerLayout.setVisibility(View.GONE);
                    return;
                }
                this.adContainerLayout.setVisibility(View.VISIBLE);
                String bannerID = this.getString(R.string.admob_adptive_bnr_id_for_all);
                BannerAdManager bannerAdManager = new BannerAdManager(this, bannerID, this.getString(R.string.fb_banner_ad_id), "0");
                View bannerView = bannerAdManager.getBannerView();
                if (bannerView != null) {
                    this.adViewContainer.removeAllViews();
                    this.adViewContainer.addView(bannerView);
                }
                return;
            }
            if (PrefManager.create((Context)this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                this.adContainerLayout.setVisibility(View.GONE);
                return;
            }
            this.adContainerLayout.setVisibility(View.VISIBLE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges the asset-based particle categories into the map that loadDefaultParticles built. A
     * null or empty category JSON adds nothing. Categories named Filter or Transition, in any
     * case, are skipped. Each other category's particles are parsed and checked for downloaded
     * files.
     */
    public final void loadParticleCategories() {
        String jCatFromAssets = OfflineAssetStore.readParticleTabJson();
        if (jCatFromAssets == null || jCatFromAssets.equalsIgnoreCase("")) {
            return;
        }
        ArrayList<CategoryItem> feedCategory = OfflineAssetStore.parseCategoriesWithIcons(jCatFromAssets);
        int i = 0;
        while (i < feedCategory.size()) {
            if (!feedCategory.get(i).getName().equalsIgnoreCase("Filter") && !feedCategory.get(i).getName().equalsIgnoreCase("Transition")) {
                ArrayList<ParticleItem> particles = new ArrayList<ParticleItem>();
                String jParticleFromAssets = OfflineAssetStore.readParticleJson(feedCategory.get(i).getName());
                particles.addAll(OfflineAssetStore.parseThemeDetails(jParticleFromAssets,this));
                AppLog.logError("ParticleSize", particles.size() + " :   " + i);
                particles = this.checkParticleFiles(particles);
                // An existing key keeps its default items first and gets the asset items appended.
                // Example: defaults hold 3 "Love" items and the asset holds 5, so "Love" ends with
                // 8. Putting the same key again keeps its place in the LinkedHashMap, while new
                // categories go to the end.
                if(this.particlesByCategory.containsKey(feedCategory.get(i).getName())){
                    ArrayList<ParticleItem> celList = this.particlesByCategory.get(feedCategory.get(i).getName());
                    celList.addAll(particles);
                    this.particlesByCategory.put(feedCategory.get(i).getName(),celList);
                }else {
                    this.particlesByCategory.put(feedCategory.get(i).getName(), particles);
                }
            }
            ++i;
        }
    }

    /**
     * Creates the exit interstitial only when tag_beely_sub_active is not "1", the global
     * interstitial flag is on and the exit setting is not "off". This method does not show the ad.
     * Its dismiss listener opens ExitActivity in a new task.
     */
    public void showExitAd() {
        if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            AppLog.logDebug("ExitInt", "Vidora Pro Version Active");
            return;
        }
        if (!MyApplication.isIntAdDisplay) {
            AppLog.logDebug("ExitInt", "Exit Ads Not Display At Crete Time 1");
            return;
        }
        if (PrefManager.create(this).getString("tag_beely_story_int_exit", "0").equalsIgnoreCase("off")) {
            AppLog.logDebug("ExitInt", "Exit Ads Not Display At Crete Time 2");
            return;
        }
        this.exitInterstitialAd = new InterstitialMediation(this, MyApplication.getInstance().admobExitIntId, "", 0, new AdDismissListener(){

            @Override
            public void onDismissed() {
                try {
                    Intent intent = new Intent(MainUnityPlayerActivity.this, ExitActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MainUnityPlayerActivity.this.startActivity(intent);
                }
                catch (Exception e) {
                    AppLog.logDebug("AdTest", "ActionAfterAd : " + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds both particle lists from scratch, in a fixed order: defaults, then asset
     * categories, then Favorite. The Favorite key is put into the map last but sits at index 0 of
     * categories, so the loop skips it to avoid a second entry. At least one category must exist,
     * because index 0 becomes the selection.
     */
    public void setupCategoryLists() {
        this.loadDefaultParticles();
        this.loadParticleCategories();
        this.addFavoriteCategory();
        for (String name : this.particlesByCategory.keySet()) {
            if (name.equals("Favorite") && !this.categories.isEmpty() && this.categories.get(0).getName().equals("Favorite")) continue;
            CategoryItem category = new CategoryItem();
            category.setName(name);
            category.setIcon(this.categoryIconFor(name));
            this.categories.add(category);
        }
        this.selectedCategory = this.categories.get(0).getName();
        // The adapters are created and attached once. Later calls only notify the existing
        // adapters so they redraw from the refreshed lists.
        if (this.categoryAdapter == null) {
            this.categoryAdapter = new ItemAdapter(this, new ItemAdapter.ItemListener(){

                @Override
                public void onCategorySelected(String category) {
                    AppLog.logError("catName", category);
                    // Favorite can still be tapped when no favourites were loaded. In that case
                    // the map has no such key and a toast is shown. After refreshFavoriteCategory
                    // has run, the key exists with an empty list.
                    if (category.equals("Favorite") && !MainUnityPlayerActivity.this.particlesByCategory.containsKey("Favorite")) {
                        Toast.makeText(MainUnityPlayerActivity.this, "No Favorite Data Found", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MainUnityPlayerActivity.this.selectedCategory = category;
                    MainUnityPlayerActivity.this.currentCategory = category;
                    // currentParticles becomes the map's own list, not a copy. Clearing or filling
                    // it later also changes that category's entry in the map.
                    MainUnityPlayerActivity.this.currentParticles = MainUnityPlayerActivity.this.particlesByCategory.get(category);
                    MainUnityPlayerActivity.this.partCategoryList.setVisibility(View.GONE);
                    MainUnityPlayerActivity.this.themeBar.setVisibility(View.VISIBLE);
                    // The particle list is wired up on the first selection; later selections only
                    // notify the adapter.
                    if (MainUnityPlayerActivity.this.particleAdapter == null) {
                        MainUnityPlayerActivity.this.particleList.setLayoutManager(new LinearLayoutPagerManager(MainUnityPlayerActivity.this, LinearLayoutManager.HORIZONTAL, false, 3.5));
                        MainUnityPlayerActivity.this.particleAdapter = new ParticleBundleAdapter(MainUnityPlayerActivity.this, DimensionUtils.getScreenWidth(MainUnityPlayerActivity.this)/6);
                        MainUnityPlayerActivity.this.particleList.setAdapter(MainUnityPlayerActivity.this.particleAdapter);
                    } else {
                        MainUnityPlayerActivity.this.particleAdapter.notifyDataSetChanged();
                    }

                }

            });
            this.partCategoryList.setLayoutManager(new LinearLayoutPagerManager(this, LinearLayoutManager.HORIZONTAL, false, 4.5));
            this.partCategoryList.setAdapter((RecyclerView.Adapter)this.categoryAdapter);
        } else {
            this.categoryAdapter.notifyDataSetChanged();
            ParticleBundleAdapter particleBundleAdapter = this.particleAdapter;
            if (particleBundleAdapter != null) {
                particleBundleAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Prepares the interstitial used by the home-screen navigation methods. Nothing is created
     * when tag_beely_sub_active is "1", when there is no connection, or when an existing ad is
     * already available. Otherwise a new InterstitialMediation is built, provided the global flag
     * is on and the stored count is not "off". This count comes from SlideshowPrefs, while the
     * main-theme variant reads PrefManager.
     */
    public void showHomeThemeInterstitial() {
        String string2;
        if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            string2 = "Subscribe user";
            AppLog.logDebug("HomeThemeInt", string2);
            return;
        }
        if (!new ThemeJsonParser().checkConnectivity(this, false)) {
            string2 = "No Internet Connection";
            AppLog.logDebug("HomeThemeInt", string2);
            return;
        }
        if (this.homeInterstitialAd == null) {
            AppLog.logDebug("HomeThemeInt", "Ads Object Null For Theme Click");
        } else if (this.homeInterstitialAd.isAdsAvailable()) {
            string2 = "Ad Available For Theme Click";
            AppLog.logDebug("HomeThemeInt", string2);
            return;
        } else {
            AppLog.logDebug("HomeThemeInt", "Ad Not Available For Theme Click");
        }
        AppLog.logDebug("HomeThemeInt", "Load Int Call MyApp");
        if (!MyApplication.isIntAdDisplay) return;
        if ((string2 = SlideshowPrefs.open(this).getString("tag_beely_story_int_home_theme_click", "0")).equalsIgnoreCase("off")) return;
        try {
            // A non-numeric stored value throws here. The catch below prints it, and no new ad
            // object is created.
            int home_theme_click = Integer.parseInt(string2);
            this.homeInterstitialAd = new InterstitialMediation(this, MyApplication.getInstance().admobHomeIntId, this.getString(R.string.fb_interstitial_home_screen_id), home_theme_click, new AdDismissListener(){

                @Override
                public void onDismissed() {
                    Intent intent;
                    Activity activity;
                    Intent exploreIntent = null;
                    // Replays the navigation that was deferred by pendingType. Types 4 and 5
                    // return straight after starting their screen. All other types, including an
                    // unmatched one, fall through to finish MyApplication.homeActivity.
                    if (MainUnityPlayerActivity.this.pendingType == 4) {
                        intent = new Intent(MainUnityPlayerActivity.this, FullScreenDailyFeedActivity.class);
                        intent.putExtra("arr", MainUnityPlayerActivity.this.dailyFeedItems);
                        intent.putExtra("pos", MainUnityPlayerActivity.this.pendingPosition);
                        MainUnityPlayerActivity.this.startActivity(intent);
                        return;
                    } else if (MainUnityPlayerActivity.this.pendingType == 5) {
                        intent = new Intent(MainUnityPlayerActivity.this, FullScreenWallpaperActivity.class);
                        intent.putExtra("arr", MainUnityPlayerActivity.this.wallpaperItems);
                        intent.putExtra("pos", MainUnityPlayerActivity.this.pendingPosition);
                        MainUnityPlayerActivity.this.startActivity(intent);
                        return;
                    } else if (MainUnityPlayerActivity.this.pendingType == 0) {
                        intent = new Intent(MainUnityPlayerActivity.this, ImageSelectionActivity.class).putExtra("NoOfImages", MainUnityPlayerActivity.this.pendingFeature).putExtra("hight", MainUnityPlayerActivity.this.pendingHeight).putExtra("width", MainUnityPlayerActivity.this.pendingWidth);
                        MainUnityPlayerActivity.this.startActivity(intent);
                    } else if (MainUnityPlayerActivity.this.pendingType == 1) {
                        intent = new Intent(MainUnityPlayerActivity.this, ImageSelectionActivity.class).putExtra("NoOfImages", "50");
                        MainUnityPlayerActivity.this.startActivity(intent);
                    } else if (MainUnityPlayerActivity.this.pendingType == 2) {
                        intent = new Intent(MainUnityPlayerActivity.this, VideoGallaryActivityinter.class).putExtra("NoOfImages", "6");
                        MainUnityPlayerActivity.this.startActivity(intent);
                    } else if (MainUnityPlayerActivity.this.pendingType == 3) {
                        UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", MainUnityPlayerActivity.this.pendingFeature);
                        MainUnityPlayerActivity.this.showEditorLayout("m");
                    } else if (MainUnityPlayerActivity.this.pendingType == 6) {
                        intent = new Intent(MainUnityPlayerActivity.this, WtsappVideoPlayerActivity.class);
                        intent.putExtra("pos", MainUnityPlayerActivity.this.pendingFeature);
                        intent.putExtra("position", MainUnityPlayerActivity.this.pendingHeight);
                        intent.putExtra("isFromHome", true);
                        MainUnityPlayerActivity.this.startActivity(intent);
                    } else if (MainUnityPlayerActivity.this.pendingType == 10) {
                        // Exact lowercase names select the explore screen, and each one logs its
                        // own analytics event first. Any other name starts nothing.
                        switch (MainUnityPlayerActivity.this.pendingFeature) {
                            case "insta": {
                                MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_insta", new Bundle());
                                exploreIntent = new Intent(MainUnityPlayerActivity.this, MainActivitySaverInsta.class);
                                MainUnityPlayerActivity.this.startActivity(exploreIntent);
                                break;
                            }
                            case "whatsapps": {
                                MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_whatsapps", new Bundle());
                                exploreIntent = new Intent(MainUnityPlayerActivity.this, WtsStatusMainActivity.class);
                                MainUnityPlayerActivity.this.startActivity(exploreIntent);
                                break;
                            }
                            case "fb": {
                                MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_facebook", new Bundle());
                                exploreIntent = new Intent(MainUnityPlayerActivity.this, FBMainActivity.class);
                                MainUnityPlayerActivity.this.startActivity(exploreIntent);
                                break;
                            }
                            case "feeds": {
                                MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_feeds", new Bundle());
                                exploreIntent = new Intent(MainUnityPlayerActivity.this, DailyFeedActvity.class);
                                MainUnityPlayerActivity.this.startActivity(exploreIntent);
                                break;
                            }
                            case "wallpaper": {
                                MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_wallpaper", new Bundle());
                                exploreIntent = new Intent(MainUnityPlayerActivity.this, WallpapersActivity.class);
                                MainUnityPlayerActivity.this.startActivity(exploreIntent);
                                break;
                            }
                            case "mp3cutter": {
                                MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_mp3cutter", new Bundle());
                                exploreIntent = new Intent(MainUnityPlayerActivity.this, AudioMpListActivity.class);
                                MainUnityPlayerActivity.this.startActivity(exploreIntent);
                                break;
                            }
                            case "ringtone": {
                                MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_ringtone", new Bundle());
                                exploreIntent = new Intent(MainUnityPlayerActivity.this, RingtoneMainActivity.class);
                                MainUnityPlayerActivity.this.startActivity(exploreIntent);
                            }
                        }
                    }
                    if ((activity = MyApplication.homeActivity) != null) {
                        activity.finish();
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every slideshow template category from offline JSON and selects the first one. A null
     * tab JSON returns after showing the panel. A key whose story JSON is null is skipped.
     * templatesByKey is not cleared, so a reload overwrites entries key by key. The first key must
     * exist and must have parsed, because its list is copied without a null check.
     */
    public final void setupSlideshowLists() {
        this.slideshowParticleLayout.setVisibility(View.VISIBLE);
        String strTab = OfflineAssetStore.readStoryTabJson();
        if (strTab == null) {
            return;
        }
        this.templateKeys.clear();
        this.currentTemplateItems.clear();
        this.templateKeys = OfflineAssetStore.parseCategoryNameList(strTab);

        for (String key : this.templateKeys) {
            String jsonStory = OfflineAssetStore.readStoryJson(key);

            if (jsonStory == null) continue;
            ArrayList<StoryItem> list = OfflineAssetStore.parseLocalThemes(jsonStory, "");
            this.templatesByKey.put(key, list);
        }
        this.currentTemplateItems.addAll(this.templatesByKey.get(this.templateKeys.get(0)));
        this.currentTemplate = this.templateKeys.get(0);
        // Marks which items of the first category already have local files before the adapter
        // draws them.
        this.refreshOfflineStatus();
        if (this.slideshowCategoryAdapter == null) {
            this.slideshowCategoryAdapter = new CategoryAdapter(this, new CategoryAdapter.CategoryListener(){

                @Override
                public void onCategorySelected(String category) {
                    MainUnityPlayerActivity.this.currentTemplate = category;

                    // The list is scrolled back to the start before it is refilled, so a new
                    // category opens at its first item.
                    if (MainUnityPlayerActivity.this.slideshowParticleList != null && MainUnityPlayerActivity.this.slideshowParticleAdapter != null) {
                        try {
                            MainUnityPlayerActivity.this.slideshowParticleList.scrollToPosition(0);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    MainUnityPlayerActivity.this.filterSlideshowCategory(category);
                    MainUnityPlayerActivity.this.slideshowParticleAdapter.notifyDataSetChanged();
                }
            });
            this.slideshowCategoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            this.slideshowCategoryList.setAdapter((RecyclerView.Adapter)this.slideshowCategoryAdapter);
            this.slideshowParticleAdapter = new BundleAdapter(this);
            this.slideshowParticleList.setLayoutManager(new ParticleLinearLayoutPagerManager(this, LinearLayoutManager.HORIZONTAL, false));
            this.slideshowParticleList.setAdapter(this.slideshowParticleAdapter);
        } else {
            this.slideshowCategoryAdapter.notifyDataSetChanged();
            BundleAdapter bundleAdapter = this.slideshowParticleAdapter;
            if (bundleAdapter != null) {
                bundleAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * ACTION_MULTIPLE key events, such as character strings, go directly to Unity. Other key
     * events follow normal dispatch, which reaches the onKeyDown and onKeyUp overrides that also
     * inject into Unity.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return this.unityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Same gating as showHomeThemeInterstitial, but for the main-theme interstitial. The count
     * comes from PrefManager and is parsed as an int; a parse failure is caught and leaves the old
     * object in place.
     */
    public void showMainThemeInterstitial() {
        String string2;
        if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            string2 = "Subscribe user";
            AppLog.logDebug("MainScreenThemeInt", string2);
            return;
        }
        if (!new ThemeJsonParser().checkConnectivity(this, false)) {
            string2 = "No Internet Connection";
            AppLog.logDebug("MainScreenThemeInt", string2);
            return;
        }
        if (this.mainThemeInterstitialAd == null) {
            AppLog.logDebug("MainScreenThemeInt", "Ads Object Null For Theme Click");
        } else if (this.mainThemeInterstitialAd.isAdsAvailable()) {
            string2 = "Ad Available For Theme Click";
            AppLog.logDebug("MainScreenThemeInt", string2);
            return;
        } else {
            AppLog.logDebug("MainScreenThemeInt", "Ad Not Available For Theme Click");
        }
        AppLog.logDebug("MainScreenThemeInt", "Load Int Call MyApp");
        if (!MyApplication.isIntAdDisplay) return;
        if ((string2 = PrefManager.create(this).getString("tag_beely_story_int_mbit_theme_click", "0")).equalsIgnoreCase("off")) return;
        try {
            int home_theme_click = Integer.parseInt(string2);
            this.mainThemeInterstitialAd = new InterstitialMediation(this, MyApplication.getInstance().admobMbitThemeIntId, this.getString(R.string.fb_interstitial_mbit_theme_screen_id), home_theme_click, new AdDismissListener(){

                @Override
                public void onDismissed() {
                    Activity activity;
                    // When the app-wide activity reference is null, this activity is relaunched in
                    // a cleared task and finished. Otherwise the bundle is loaded in Unity and the
                    // editor is shown on the instance held in that reference, which onCreate sets
                    // to the most recently created one. The home and main activities are then
                    // finished.
                    if (MyApplication.getInstance().unityPlayerActivity == null) {
                        Intent relaunchIntent = new Intent(MainUnityPlayerActivity.this, MainUnityPlayerActivity.class);
                        relaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        MainUnityPlayerActivity.this.startActivity(relaunchIntent);
                        MainUnityPlayerActivity.this.finish();
                        return;
                    }
                    UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", MainUnityPlayerActivity.this.selectedThemeBundle);
                    MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                    MyApplication.getInstance().unityPlayerActivity.pendingAction = 1;
                    if ((activity = MyApplication.homeActivity) != null) {
                        activity.finish();
                    }
                    if ((activity = MyApplication.mainActivity) != null) {
                        activity.finish();
                    }
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses a screen by substring, testing keywords in a fixed order where the first match wins.
     * Example: a URL containing both "ringtone" and "mp3cutter" opens the ringtone screen, because
     * "ringtone" is tested first. A URL with no known keyword starts nothing. Each target gets the
     * extra "fromDeepLink" set to "yes".
     */
    public void openDeepLink(String url) {
        Intent intent = null;
        AppLog.logDebug("AdsSplash", "Deeplink Funcation call : " + url);
        if (url.contains("mbitvideostatus")) {
            intent = new Intent(this, HomeActivity.class);
            MyApplication.getInstance().logAnalyticsEvent("fromDeepLink_mbitvideostatus", new Bundle());
        } else if (url.contains("instastorymaker")) {
            intent = new Intent(this, AnimationStoryActivity.class);
            MyApplication.getInstance().logAnalyticsEvent("fromDeepLink_instastorymaker", new Bundle());
        } else if (url.contains("fbvideodownloader")) {
            intent = new Intent(this, FBMainActivity.class);
            MyApplication.getInstance().logAnalyticsEvent("fromDeepLink_fbvideodownloader", new Bundle());
        } else if (url.contains("statussaver")) {
            intent = new Intent(this, WtsStatusMainActivity.class);
            MyApplication.getInstance().logAnalyticsEvent("fromDeepLink_statussaver", new Bundle());
        } else if (url.contains("instastorysaver")) {
            intent = new Intent(this, MainActivitySaverInsta.class);
            MyApplication.getInstance().logAnalyticsEvent("fromDeepLink_instastorysaver", new Bundle());
        } else if (url.contains("hdwallpaper")) {
            intent = new Intent(this, WallpapersActivity.class);
            MyApplication.getInstance().logAnalyticsEvent("fromDeepLink_hdwallpaper", new Bundle());
        } else if (url.contains("ringtone")) {
            intent = new Intent(this, RingtoneMainActivity.class);
            MyApplication.getInstance().logAnalyticsEvent("fromDeepLink_ringtone", new Bundle());
        } else if (url.contains("particlevideo")) {
            intent = new Intent(this, ParticaleActivity.class);
            MyApplication.getInstance().logAnalyticsEvent("fromDeepLink_particlevideo", new Bundle());
        } else if (url.contains("mp3cutter")) {
            intent = new Intent(this, AudioMpListActivity.class);
            MyApplication.getInstance().logAnalyticsEvent("fromDeepLink_mp3cutter", new Bundle());
        }
        if (intent != null) {
            this.startActivity(intent.putExtra("fromDeepLink", "yes"));
        }
    }

    /**
     * Does nothing while an ad is already held, so repeated calls don't start parallel loads. The
     * callbacks installed when the ad loads send the result to rewardCallback and preload the next
     * ad after a dismissal.
     */
    public void loadRewardedInterstitial() {
        if (this.rewardedInterstitialAd != null) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedInterstitialAd.load(this, this.getString(R.string.admob_rewared_int_id_for_premium_theme), adRequest, new RewardedInterstitialAdLoadCallback(){

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed load leaves the field null. showRewardedInterstitial then reports
                // onError at once.
                MainUnityPlayerActivity.this.rewardedInterstitialAd = null;
                AppLog.logDebug("RewardedVideoAds", "RewardedInterstitialAd onAdFailedToLoad WatchAdDailog");
                try {
                    MyApplication.getInstance().logAnalyticsEvent("RewardedInt_failed", new Bundle());
                }
                catch (Exception exception) {
                    AppLog.logDebug("RewardedVideoAds", "Error : " + exception.getMessage());
                    MyApplication.getInstance().logAnalyticsEvent("RewardedInt_dismiss", new Bundle());
                    exception.printStackTrace();
                }
            }

            @Override
            public void onAdLoaded(RewardedInterstitialAd ad2) {
                super.onAdLoaded(ad2);
                MainUnityPlayerActivity.this.rewardedInterstitialAd = ad2;
                MyApplication.getInstance().logAnalyticsEvent("RewardedInt_load", new Bundle());
                AdLog.error("RewardedVideoAds", "RewardedInterstitialAd onAdLoaded");
                ad2.setFullScreenContentCallback(new FullScreenContentCallback(){

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.getInstance();
                        // remoteStatus is a static field: it is "0" while this ad is on screen and
                        // goes back to "1" when the ad is dismissed or fails to show.
                        MyApplication.remoteStatus = "1";
                        MyApplication.getInstance().logAnalyticsEvent("RewardedInt_close", new Bundle());
                        AdLog.info("RewardedVideoAds", "RewardedInterstitialAd onAdDismissedFullScreenContent");
                        // rewardCallback must have been set by showRewardedInterstitial before the
                        // ad is shown. A reward earned during display leads to onComplete, and
                        // closing early leads to onReady.
                        if (MainUnityPlayerActivity.this.rewardEarned) {
                            MyApplication.getInstance().logAnalyticsEvent("RewardedInt_success", new Bundle());
                            MainUnityPlayerActivity.this.rewardCallback.onComplete();
                        } else {
                            MainUnityPlayerActivity.this.rewardCallback.onReady();
                        }
                        // Dropping the used ad and loading again means the next
                        // showRewardedInterstitial call can usually play an ad right away.
                        MainUnityPlayerActivity.this.rewardedInterstitialAd = null;
                        MainUnityPlayerActivity.this.loadRewardedInterstitial();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        MyApplication.getInstance();
                        MyApplication.remoteStatus = "1";
                        AdLog.info("RewardedVideoAds", "RewardedInterstitialAd onAdFailedToShowFullScreenContent");
                        // After a show failure the field is cleared and onError is reported, but
                        // no new load starts here. The next loadRewardedInterstitial call starts
                        // one.
                        MainUnityPlayerActivity.this.rewardedInterstitialAd = null;
                        MainUnityPlayerActivity.this.rewardCallback.onError();
                        AppLog.logDebug("RewardedVideoAds", "RewardedInterstitialAd onAdFailedToLoad WatchAdDailog");
                        try {
                            MyApplication.getInstance().logAnalyticsEvent("RewardedInt_failed_show", new Bundle());
                        }
                        catch (Exception exception) {
                            AppLog.logDebug("RewardedVideoAds", "Error : " + exception.getMessage());
                            MyApplication.getInstance().logAnalyticsEvent("RewardedInt_dismis_show+", new Bundle());
                            exception.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        MyApplication.getInstance();
                        MyApplication.remoteStatus = "0";
                        AdLog.info("RewardedVideoAds", "RewardedInterstitialAd onAdShowedFullScreenContent");
                    }
                });
            }

        });
    }

    /**
     * Resets the reward flag and stores the callback before showing, because the outcome arrives
     * later through the full-screen callbacks. With no loaded ad, a toast appears and onError is
     * called synchronously.
     */
    public void showRewardedInterstitial(AdLoadCallback rewardedCallback) {
        this.rewardEarned = false;
        this.rewardCallback = rewardedCallback;
        AdLog.info("RewardedVideoAds", "Video Int Load From Loading Method");
        if (this.rewardedInterstitialAd != null) {
            this.rewardedInterstitialAd.show(this, new OnUserEarnedRewardListener(){

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();
                    AppLog.logDebug("RewardedVideoAds", "RewardedInterstitialAd OnUserEarnedReward : " + rewardAmount + " " + rewardType);
                    MainUnityPlayerActivity.this.rewardEarned = true;
                }
            });
        } else {
            Toast.makeText(this, "Something Wrong, Try after some time!", Toast.LENGTH_SHORT).show();
            rewardedCallback.onError();
        }
    }

    /**
     * Has three outcomes. When tag_beely_sub_active is "1", it redirects after 2000 ms. When an ad
     * object is already held, it redirects at once with NEW_TASK and CLEAR_TOP and does not show
     * that ad. Otherwise it loads a new ad for the given unit and redirects after the ad closes or
     * fails. Every redirect is guarded by redirectDone.
     */
    public void showSplashInterstitial(String adUnitId) {
        if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            // Handler() with no argument binds to the calling thread's looper. The 2000 ms delay
            // applies only to this path.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!MainUnityPlayerActivity.redirectDone) {
                        MainUnityPlayerActivity.redirectDone = true;
                        if (MainUnityPlayerActivity.this.getIntent().hasExtra("deeplinkurl")) {
                            MainUnityPlayerActivity.this.openDeepLink(MainUnityPlayerActivity.this.getIntent().getStringExtra("deeplinkurl"));
                        } else {
                            Intent intent = new Intent(MainUnityPlayerActivity.this, HomeActivity.class);
                            if (MainUnityPlayerActivity.this.openedFromNotification) {
                                AppLog.logDebug("AdsSplash", "onAdClosed Notification");
                                intent.putExtra("details", MainUnityPlayerActivity.this.notificationDetails);
                                MyApplication.getInstance().logAnalyticsEvent("int_close_notification_screen", new Bundle());
                            } else {
                                AppLog.logDebug("AdsSplash", "onAdClosed Splash");
                                MyApplication.getInstance().logAnalyticsEvent("int_splash_close", new Bundle());
                            }
                            MainUnityPlayerActivity.this.startActivity(intent);
                        }
                    }
                }
            }, 2000L);
        } else if (this.splashInterstitialAd != null) {
            MainUnityPlayerActivity.redirectDone = true;
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            // The load is posted to the UI thread. The unit id and request are captured by the
            // anonymous classes.
            this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    InterstitialAd.load(MainUnityPlayerActivity.this, adUnitId, adRequest, new InterstitialAdLoadCallback() {

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // If the timeout fallback already redirected, a failed load only
                            // clears the field.
                            if (!MainUnityPlayerActivity.redirectDone) {
                                MainUnityPlayerActivity.redirectDone = true;
                                MainUnityPlayerActivity.this.showHomeThemeInterstitial();
                                if (MainUnityPlayerActivity.this.getIntent().hasExtra("deeplinkurl")) {
                                    MainUnityPlayerActivity.this.openDeepLink(MainUnityPlayerActivity.this.getIntent().getStringExtra("deeplinkurl"));
                                } else {
                                    Intent intent = new Intent(MainUnityPlayerActivity.this, HomeActivity.class);
                                    if (MainUnityPlayerActivity.this.openedFromNotification) {
                                        AppLog.logDebug("AdsSplash", "int_failed_notification_screen");
                                        intent.putExtra("details", MainUnityPlayerActivity.this.notificationDetails);
                                        MyApplication.getInstance().logAnalyticsEvent("int_failed_notification_screen", new Bundle());
                                    } else {
                                        AppLog.logDebug("AdsSplash", "int_failed_splash");
                                        MyApplication.getInstance().logAnalyticsEvent("int_failed_splash", new Bundle());
                                    }
                                    MainUnityPlayerActivity.this.startActivity(intent);
                                }
                            }
                            MainUnityPlayerActivity.this.splashInterstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            MainUnityPlayerActivity.this.splashInterstitialAd = interstitialAd;
                            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    if (!MainUnityPlayerActivity.redirectDone) {
                                        MainUnityPlayerActivity.redirectDone = true;
                                        if (MainUnityPlayerActivity.this.getIntent().hasExtra("deeplinkurl")) {
                                            MainUnityPlayerActivity.this.openDeepLink(MainUnityPlayerActivity.this.getIntent().getStringExtra("deeplinkurl"));
                                        } else {
                                            Intent intent = new Intent(MainUnityPlayerActivity.this, HomeActivity.class);
                                            if (MainUnityPlayerActivity.this.openedFromNotification) {
                                                AppLog.logDebug("AdsSplash", "onAdClosed Notification");
                                                intent.putExtra("details", MainUnityPlayerActivity.this.notificationDetails);
                                                MyApplication.getInstance().logAnalyticsEvent("int_close_notification_screen", new Bundle());
                                            } else {
                                                AppLog.logDebug("AdsSplash", "onAdClosed Splash");
                                                MyApplication.getInstance().logAnalyticsEvent("int_splash_close", new Bundle());
                                            }
                                            MainUnityPlayerActivity.this.startActivity(intent);
                                        }
                                    }
                                    MainUnityPlayerActivity.this.splashInterstitialAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    // The field is cleared before the redirect check, so a failed
                                    // show can't be retried from this object.
                                    MainUnityPlayerActivity.this.splashInterstitialAd = null;
                                    if (!MainUnityPlayerActivity.redirectDone) {
                                        MainUnityPlayerActivity.redirectDone = true;
                                        if (MainUnityPlayerActivity.this.getIntent().hasExtra("deeplinkurl")) {
                                            MainUnityPlayerActivity.this.openDeepLink(MainUnityPlayerActivity.this.getIntent().getStringExtra("deeplinkurl"));
                                        } else {
                                            Intent intent = new Intent(MainUnityPlayerActivity.this, HomeActivity.class);
                                            if (MainUnityPlayerActivity.this.openedFromNotification) {
                                                AppLog.logDebug("AdsSplash", "onAdClosed Notification");
                                                intent.putExtra("details", MainUnityPlayerActivity.this.notificationDetails);
                                                MyApplication.getInstance().logAnalyticsEvent("int_close_notification_screen", new Bundle());
                                            } else {
                                                AppLog.logDebug("AdsSplash", "onAdClosed Splash");
                                                MyApplication.getInstance().logAnalyticsEvent("int_splash_close", new Bundle());
                                            }
                                            MainUnityPlayerActivity.this.startActivity(intent);
                                        }
                                    }
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                }
                            });
                            // The home interstitial is prepared before the splash ad is shown.
                            MainUnityPlayerActivity.this.showHomeThemeInterstitial();
                            // The ad is shown only if no redirect has happened yet, for example if
                            // the timeout fallback has not fired during a slow load. Setting
                            // splashAdShown stops that fallback from firing while the ad is on
                            // screen.
                            if (!MainUnityPlayerActivity.redirectDone && MainUnityPlayerActivity.this.splashInterstitialAd != null) {
                                MainUnityPlayerActivity.splashAdShown = true;
                                String message;
                                if (MainUnityPlayerActivity.this.openedFromNotification) {
                                    MyApplication.getInstance().logAnalyticsEvent("int_load_notification_screen", new Bundle());
                                    message = "OnAdLoaded Notification";
                                } else {
                                    MyApplication.getInstance().logAnalyticsEvent("int_splash_load", new Bundle());
                                    message = "OnAdLoaded Splash";
                                }
                                AppLog.logDebug("AdsSplash", message);
                                MainUnityPlayerActivity.this.splashInterstitialAd.show(MainUnityPlayerActivity.this);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Does nothing before the slideshow adapter exists. The adapter's list object is kept and
     * refilled with the chosen category's templates. The name must be a key in templatesByKey,
     * because a missing key gives null to addAll.
     */
    public void filterSlideshowCategory(String categoryName) {
        if (this.slideshowParticleAdapter != null) {
            this.currentTemplateItems.clear();
            this.currentTemplateItems.addAll(this.templatesByKey.get(categoryName));
            this.refreshOfflineStatus();
            this.slideshowParticleList.scrollToPosition(0);
            this.slideshowParticleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Chooses how to leave the launch state, and runs at most once per instance. redirectDone also
     * stops it when another instance has already redirected. Whatever branch is taken, a timeout
     * fallback is scheduled at the end, and it redirects only if nothing else has.
     */
    public void openNextActivity() {
        if (this.activityOpened) {
            AppLog.logDebug("AdsSplash", "isActivityOpen : " + this.activityOpened);
            return;
        }
        AppLog.logDebug("AdsSplash", "openNextActivity : " + this.activityOpened);
        this.activityOpened = true;

        if (MainUnityPlayerActivity.redirectDone) {
            return;
        }
        this.handleNotificationIntent();
        try {
            String adKeyInt;
            String work;
            int sessionCounterSplash;
            Intent intent;
            // With the global interstitial flag off, control goes to the else branch at the end,
            // which redirects at once: to the deep link if present, otherwise to HomeActivity.
            if (MyApplication.isIntAdDisplay) {
                // Notification launches go to HomeActivity with the notification details, and the
                // deep-link extra is not consulted on these paths. The splash ad uses the
                // notification unit only when the notification setting is not "off" (its default)
                // and tag_beely_sub_active is not "1".
                if (this.openedFromNotification) {
                    this.getIntent().getStringExtra("details");
                    if (PrefManager.create(this).getString("tag_beely_story_int_notification", "off").equalsIgnoreCase("off")) {
                        MainUnityPlayerActivity.redirectDone = true;
                        MainUnityPlayerActivity.splashAdShown = true;
                        this.showHomeThemeInterstitial();
                        intent = new Intent(this, HomeActivity.class).putExtra("details", this.notificationDetails);
                        this.startActivity(intent);
                    } else if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                        MainUnityPlayerActivity.redirectDone = true;
                        MainUnityPlayerActivity.splashAdShown = true;
                        this.showHomeThemeInterstitial();
                        intent = new Intent(this, HomeActivity.class).putExtra("details", this.notificationDetails);
                        this.startActivity(intent);
                    } else {
                        adKeyInt = MyApplication.getInstance().admobNotificationIntId;
                        this.showSplashInterstitial(adKeyInt);
                    }
                } else if ((adKeyInt = PrefManager.create(this).getString("tag_beely_story_int_splash", "0")).equalsIgnoreCase("off")) {
                    MainUnityPlayerActivity.redirectDone = true;
                    MainUnityPlayerActivity.splashAdShown = true;
                    if (this.getIntent().hasExtra("deeplinkurl")) {
                        this.openDeepLink(this.getIntent().getStringExtra("deeplinkurl"));
                    } else {
                        this.showHomeThemeInterstitial();
                        intent = new Intent(this, HomeActivity.class);
                        this.startActivity(intent);
                    }
                } else {
                    // The stored session counter is compared with N. Example with N = 2: launches
                    // with counter 0 and 1 skip the ad and store 1 and then 2. The launch with
                    // counter 2 shows the ad and stores 0, so one launch in three gets the ad. A
                    // non-numeric value throws into the catch below, which leaves the redirect to
                    // the timeout.
                    sessionCounterSplash = Integer.parseInt(PrefManager.create(this).getString("tag_session_splash_int_ads", "0"));
                    if (sessionCounterSplash != Integer.parseInt(adKeyInt)) {
                        PrefManager.create(this).putString("tag_session_splash_int_ads", String.valueOf(sessionCounterSplash + 1));
                        MainUnityPlayerActivity.redirectDone = true;
                        MainUnityPlayerActivity.splashAdShown = true;
                        if (this.getIntent().hasExtra("deeplinkurl")) {
                            this.openDeepLink(this.getIntent().getStringExtra("deeplinkurl"));
                        } else {
                            this.showHomeThemeInterstitial();
                            intent = new Intent(this, HomeActivity.class);
                            this.startActivity(intent);
                        }
                    } else if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                        // When tag_beely_sub_active is "1", the counter still advances but no ad
                        // is shown.
                        PrefManager.create(this).putString("tag_session_splash_int_ads", String.valueOf(sessionCounterSplash + 1));
                        MainUnityPlayerActivity.redirectDone = true;
                        MainUnityPlayerActivity.splashAdShown = true;
                        if (this.getIntent().hasExtra("deeplinkurl")) {
                            this.openDeepLink(this.getIntent().getStringExtra("deeplinkurl"));
                        } else {
                            this.showHomeThemeInterstitial();
                            intent = new Intent(this, HomeActivity.class);
                            this.startActivity(intent);
                        }
                    } else {
                        PrefManager.create(this).putString("tag_session_splash_int_ads", "0");
                        work = MyApplication.getInstance().admobSplashIntId;
                        this.showSplashInterstitial(work);
                    }
                }
            } else {
                AppLog.logDebug("AdsSplash", "Int not display");
                MainUnityPlayerActivity.redirectDone = true;
                MainUnityPlayerActivity.splashAdShown = true;
                if (this.getIntent().hasExtra("deeplinkurl")) {
                    this.openDeepLink(this.getIntent().getStringExtra("deeplinkurl"));
                } else {
                    this.showHomeThemeInterstitial();
                    intent = new Intent(this, HomeActivity.class);
                    this.startActivity(intent);
                }
            }
        }
        catch (Exception e) {
            AppLog.logDebug("Splash", "Error : " + e.getMessage());
            e.printStackTrace();
        }

        // The fallback delay defaults to 10000 ms, and a non-numeric stored value keeps that
        // default. After the delay, the runnable redirects only if neither static flag was set.
        // This covers ad loads that neither succeed nor fail in time.
        int waitingTime = 10000;
        try {
            waitingTime = Integer.parseInt(PrefManager.create(this).getString("tag_beely_story_splash_waiting_time", "10000"));
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }
        AppLog.logDebug("AdsSplash", "Waiting Time : " + waitingTime);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (MainUnityPlayerActivity.splashAdShown || MainUnityPlayerActivity.redirectDone) {
                    AppLog.logDebug("AdsSplash", "postDelayed call but not redirect");
                    return;
                }
                MainUnityPlayerActivity.redirectDone = true;
                AppLog.logDebug("AdsSplash", "postDelayed call and redirect");
                MainUnityPlayerActivity.this.showHomeThemeInterstitial();
                if (MainUnityPlayerActivity.this.getIntent().hasExtra("deeplinkurl")) {
                    MainUnityPlayerActivity.this.openDeepLink(MainUnityPlayerActivity.this.getIntent().getStringExtra("deeplinkurl"));
                } else {
                    Intent intent = new Intent(MainUnityPlayerActivity.this, HomeActivity.class);
                    if (MainUnityPlayerActivity.this.openedFromNotification) {
                        intent.putExtra("details", MainUnityPlayerActivity.this.notificationDetails);
                    }
                    MainUnityPlayerActivity.this.startActivity(intent);
                }
            }
        }, waitingTime);
    }

    /**
     * Shows the native ad in the editor's container. Nothing happens on API 24 exactly (SDK_INT
     * compared as text), when tag_beely_sub_active is "1", when native ads are globally off, or
     * when the create-video setting is "off". The loader is created once; later calls only make
     * the containers visible again.
     */
    public void loadNativeAd() {
        try {
            if (String.valueOf(Build.VERSION.SDK_INT).equalsIgnoreCase("24")) {
                AppLog.logDebug("SDK24", "Hide Native Ads Create Video");
                return;
            }
            if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                AppLog.logDebug("NativeTemplete", "Vidora Pro Version Active");
                return;
            }
            if (!MyApplication.isNativeAdDisplay) {
                AppLog.logDebug("NativeTemplete", "Native Ads Not Display At Crete Time 1");
                return;
            }
            if (PrefManager.create(this).getString("tag_beely_story_native_create_video", "2").equalsIgnoreCase("off")) {
                AppLog.logDebug("NativeTemplete", "Native Ads Not Display At Crete Time 2");
                return;
            }
            if(this.nativeAd==null) {
                this.nativeAdLayout= this.findViewById(R.id.container);
                this.nativeAdLayout.setVisibility(View.VISIBLE);
                this.nativeAdContainer= findViewById(R.id.nativeContainer);
                this.nativeAdContainer.setVisibility(View.VISIBLE);
                if (!PrefManager.create(this).getString("tag_beely_story_native_create_video", "2").equalsIgnoreCase("off")) {
                    // The setting must be numeric. A non-numeric value throws into the outer catch
                    // after the containers have already been made visible, which leaves nativeAd
                    // null so the next call tries again.
                    int timer = Integer.parseInt(PrefManager.create(this).getString("tag_beely_story_native_create_video", "2"));
                    AppLog.logDebug("NativeTemplete", "Create Video : " + timer);
                    this.nativeAd = new NativeAdLoader(this, timer, MyApplication.getInstance().admobCreateNativeId, this.getString(R.string.fb_native_ad_id_for_create_video), new AdEventListener() {

                        @Override
                        public void onAdClosed() {
                        }

                        @Override
                        public void onAdEvent(String id) {
                            // Every loader event logs an analytics event whose name is the
                            // loader's id followed by "create_video_screen".
                            MyApplication.getInstance().logAnalyticsEvent(id + "create_video_screen", new Bundle());
                        }

                        @Override
                        public void onAdFailed(String id) {
                            AppLog.logDebug("NativeTemplete", "nativeAdFailedToLoad");

                            MyApplication.getInstance().logAnalyticsEvent(id + "create_video_screen", new Bundle());
                        }

                        @Override
                        public void onAdLoaded(String id) {
                            MyApplication.getInstance().logAnalyticsEvent(id + "create_video_screen", new Bundle());
                            AppLog.logDebug("NativeTemplete", "nativeAdLoadedSuccessfully");
                            // The loader's view replaces whatever the container held. The view is
                            // added only when both the container and the view are non-null.
                            MainUnityPlayerActivity.this.nativeAdView = MainUnityPlayerActivity.this.nativeAd.getView();

                            if (MainUnityPlayerActivity.this.nativeAdContainer != null && MainUnityPlayerActivity.this.nativeAdView != null) {
                                MainUnityPlayerActivity.this.nativeAdContainer.removeAllViews();
                                MainUnityPlayerActivity.this.nativeAdContainer.addView(MainUnityPlayerActivity.this.nativeAdView);
                            } else {
                                AppLog.logDebug("NativeTemplete", "ad View Not Set");
                            }
                        }
                    });
                }
            }else {
                if (this.nativeAdLayout != null && this.nativeAdContainer != null) {
                    this.nativeAdLayout.setVisibility(View.VISIBLE);
                    this.nativeAdContainer.setVisibility(View.VISIBLE);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Prepares the export. Unless tag_beely_sub_active is "1", the plugin's LoadIntAds is called.
     * The native ad is shown and the banner hidden, and when tag_beely_sub_active is "1", Unity is
     * told to remove the watermark. The stored export quality, "720" by default, is sent, and all
     * three editor panels are hidden. These steps act on the app-wide activity reference, not
     * necessarily on this instance.
     */
    public final void applyExportSettings() {
        if (!PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            AndroidPluginClass.LoadIntAds();
        }
        try {
            if (MyApplication.getInstance().unityPlayerActivity != null) {
                MyApplication.getInstance().unityPlayerActivity.loadNativeAd();
            }
            if (MyApplication.getInstance().unityPlayerActivity.adContainerLayout != null) {
                MyApplication.getInstance().unityPlayerActivity.adContainerLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "1");
        }
        UnityPlayer.UnitySendMessage("SettingController", "OnSelectQuality", SlideshowPrefs.open(this).getString("pref_export_qulity", "720"));
        MyApplication.getInstance().unityPlayerActivity.androidLayout.setVisibility(View.GONE);
        MyApplication.getInstance().unityPlayerActivity.androidLayoutGrid.setVisibility(View.GONE);
        MyApplication.getInstance().unityPlayerActivity.slideshowPreviewLayout.setVisibility(View.GONE);
    }

    /**
     * Starts a new rewarded load on every call; there is no check for an ad already held. If the
     * user has not cancelled the spinner, the ad is shown as soon as it loads.
     */
    public void loadRewardedVideoAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, MyApplication.getInstance().admobPremiumRewardId, adRequest, new RewardedAdLoadCallback(){

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                try {
                    AppLog.logDebug(MainUnityPlayerActivity.this.adLogTag, "onAdFailedToLoad WatchAdDailog");
                    MainUnityPlayerActivity.this.rewardedVideoAd = null;
                    Toast.makeText(MainUnityPlayerActivity.this, "Sorry Video Ads Not Load, You can try Vidora VIP for better experience!", Toast.LENGTH_SHORT).show();
                    // On load failure the premium dialog is dismissed with a toast, and the user
                    // stays in the editor without exporting.
                    MainUnityPlayerActivity.this.videoAdDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                super.onAdLoaded(ad);
                AppLog.logDebug(MainUnityPlayerActivity.this.adLogTag, "onAdLoaded Filter Transition");
                MainUnityPlayerActivity.this.rewardedVideoAd = ad;
                MainUnityPlayerActivity.this.rewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback(){

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AppLog.logDebug(MainUnityPlayerActivity.this.adLogTag, "Video Ads Dismissed");
                        AppLog.logDebug(MainUnityPlayerActivity.this.adLogTag, "onRewardedVideoAdClosed");
                        // Only a completed reward unlocks the bundle: it is added to the watched
                        // list and the export runs at once. Closing early shows a toast. The
                        // dialog is dismissed in both cases.
                        if (MainUnityPlayerActivity.this.videoAdCompleted) {
                            AppLog.logError("downString", MainUnityPlayerActivity.this.pendingThemeBundle);
                            String watchedBundles = SlideshowPrefs.open(MainUnityPlayerActivity.this).getString("pref_key_watch_bundle_ads", "");
                            // The watched list is joined with "?". Example: stored "Rose" and
                            // pending "Sunset" give "Rose?Sunset"; an empty stored value gives
                            // just "Sunset".
                            String updatedBundles = watchedBundles.equals("") ? MainUnityPlayerActivity.this.pendingThemeBundle
                                    : watchedBundles + "?" + MainUnityPlayerActivity.this.pendingThemeBundle;
                            AppLog.logError("downString", watchedBundles);
                            SlideshowPrefs.open(MainUnityPlayerActivity.this).putString("pref_key_watch_bundle_ads", updatedBundles);
                            MainUnityPlayerActivity.this.applyExportSettings();
                        } else {
                            Toast.makeText(MainUnityPlayerActivity.this, "Oops! Please watch complete video ads", Toast.LENGTH_SHORT).show();
                        }
                        MainUnityPlayerActivity.this.videoAdDialog.dismiss();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        AppLog.logDebug(MainUnityPlayerActivity.this.adLogTag, "Failed To Load Video Ads");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        AppLog.logDebug(MainUnityPlayerActivity.this.adLogTag, "Video Ads Open");
                        // The field is cleared as soon as the ad starts showing, so each ad object
                        // is shown once and a later Watch tap loads a new ad.
                        MainUnityPlayerActivity.this.rewardedVideoAd = null;
                    }
                });
                if (!MainUnityPlayerActivity.this.videoAdLoadCancelled) {
                    AppLog.logDebug(MainUnityPlayerActivity.this.adLogTag, "Video Ad Loading Progress Complate");
                    MainUnityPlayerActivity.this.rewardedVideoAd.show(MainUnityPlayerActivity.this, new OnUserEarnedRewardListener(){

                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            int rewardAmount = rewardItem.getAmount();
                            String rewardType = rewardItem.getType();
                            AppLog.logDebug(MainUnityPlayerActivity.this.adLogTag, "OnUserEarnedReward : " + rewardAmount + " " + rewardType);
                            MainUnityPlayerActivity.this.videoAdCompleted = true;
                        }
                    });
                } else {
                    AppLog.logDebug(MainUnityPlayerActivity.this.adLogTag, "User Close Video Ad Loading Progress");
                }
            }
        });
    }

    /**
     * Marks an item as downloaded only when both its file paths exist. The returned list is new
     * but holds the same item objects, which are updated in place. An empty input gives an empty
     * list.
     */
    public final ArrayList<ParticleItem> checkParticleFiles(ArrayList<ParticleItem> p){
        ArrayList<ParticleItem> itemList = new ArrayList<ParticleItem>();
        for(ParticleItem item: p){
            item.setDownloaded(new File(item.getMbitPath()).exists() && new File(item.getBundlePath()).exists());
            itemList.add(item);
        }
        return itemList;
    }

    /**
     * Decides between exporting and asking for a rewarded unlock. The export runs when the current
     * template key is empty, when tag_beely_sub_active is "1", or when the key appears in the
     * watched-bundle list. Any other case opens the premium dialog for that key.
     */
    public final void checkVideoWatchOrExport() {
        String LogsExport = SlideshowPrefs.open(this).getString("pref_key_watch_bundle_ads", "");
        String[] split;
        if (!LogsExport.equals("")) {
            try {
                // The split pattern is a backslash followed by MyApplication.unknownBucketKey. If
                // the split throws, the list counts as empty, so only the empty-key and
                // tag_beely_sub_active checks can allow the export.
                split = LogsExport.split("\\"+ MyApplication.unknownBucketKey);
            } catch (Exception e) {
                e.printStackTrace();
                split = null;
            }
        } else {
            split = null;
        }

        // The match searches the text of Arrays.toString for the key. Example: pieces
        // {"Rose","Sunset"} become "[Rose, Sunset]", and the key is found anywhere inside that
        // text.
        if (MyApplication.getInstance().templateKey.equals("") || (split != null
                ? Arrays.toString(split).contains(MyApplication.getInstance().templateKey)
                || PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")
                : PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1"))) {
            applyExportSettings();
        } else {
            showPremiumDialog(MyApplication.getInstance().templateKey);
        }
    }

    /**
     * A template counts as offline when either its extracted path or its zip path exists.
     * Particles, by contrast, need both of their files.
     */
    public final void refreshOfflineStatus() {
        for (int i = 0; i < this.currentTemplateItems.size(); ++i) {
            if (new File(this.currentTemplateItems.get(i).getLocalPath()).exists() || new File(this.currentTemplateItems.get(i).getZipPath()).exists()) {
                this.currentTemplateItems.get(i).setDownloaded(true);
            } else {
                this.currentTemplateItems.get(i).setDownloaded(false);
            }
            AppLog.logDebug("TTT", "isAvailableOffline : " + this.currentTemplateItems.get(i).isDownloaded());
        }
    }

    /**
     * Stores the request in the pending fields first, so the home interstitial's dismiss listener
     * can replay it. When ads are on and that interstitial exists, tag_beely_sub_active "1"
     * navigates at once; otherwise showAd is called and navigation is left to the listener.
     * Without an interstitial, navigation happens directly. Types 4 and 5 start nothing here,
     * because the daily feed and wallpaper have their own methods.
     */
    public void openCreateAction(String noImage, int imageHeigth, int imageWidth, int themeOrSelectImage) {
        this.pendingFeature = noImage;
        this.pendingHeight = imageHeigth;
        this.pendingWidth = imageWidth;
        this.pendingType = themeOrSelectImage;
        if (MyApplication.isIntAdDisplay && this.homeInterstitialAd != null) {
            if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                Intent intent;
                if (themeOrSelectImage == 0) {
                    intent = new Intent(this, ImageSelectionActivity.class).putExtra("NoOfImages", noImage).putExtra("hight", imageHeigth).putExtra("width", imageWidth);
                    this.startActivity(intent);
                } else if (themeOrSelectImage == 1) {
                    intent = new Intent(this, ImageSelectionActivity.class).putExtra("NoOfImages", "50");
                    this.startActivity(intent);
                } else if (themeOrSelectImage == 2) {
                    intent = new Intent(this, VideoGallaryActivityinter.class).putExtra("NoOfImages", "6");
                    this.startActivity(intent);
                } else if (themeOrSelectImage == 3) {
                    // Type 3 loads the template named in pendingFeature into Unity and switches to
                    // the main editor layout instead of starting an activity.
                    UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", this.pendingFeature);
                    this.showEditorLayout("m");
                } else if (themeOrSelectImage == 6) {
                    intent = new Intent(this, WtsappVideoPlayerActivity.class);
                    intent.putExtra("pos", this.pendingFeature);
                    intent.putExtra("position", this.pendingHeight);
                    intent.putExtra("isFromHome", true);
                    this.startActivity(intent);
                } else if (themeOrSelectImage == 10) {
                    switch (this.pendingFeature) {
                        case "insta": {
                            MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_insta", new Bundle());
                            intent = new Intent(this, MainActivitySaverInsta.class);
                            this.startActivity(intent);
                            break;
                        }
                        case "whatsapps": {
                            MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_whatsapps", new Bundle());
                            intent = new Intent(this, WtsStatusMainActivity.class);
                            this.startActivity(intent);
                            break;
                        }
                        case "fb": {
                            MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_facebook", new Bundle());
                            intent = new Intent(this, FBMainActivity.class);
                            this.startActivity(intent);
                            break;
                        }
                        case "feeds": {
                            MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_feeds", new Bundle());
                            intent = new Intent(this, DailyFeedActvity.class);
                            this.startActivity(intent);
                            break;
                        }
                        case "wallpaper": {
                            MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_wallpaper", new Bundle());
                            intent = new Intent(this, WallpapersActivity.class);
                            this.startActivity(intent);
                            break;
                        }
                        case "mp3cutter": {
                            MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_mp3cutter", new Bundle());
                            intent = new Intent(this, AudioMpListActivity.class);
                            this.startActivity(intent);
                            break;
                        }
                        case "ringtone": {
                            MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_ringtone", new Bundle());
                            intent = new Intent(this, RingtoneMainActivity.class);
                            this.startActivity(intent);
                        }
                    }
                }
                // After immediate navigation, the home activity is finished if one is registered.
                Activity activity = MyApplication.homeActivity;
                if (activity == null) return;
                activity.finish();
                return;
            } else {
                // Only the ad is shown here. The screen opens only through the dismiss listener
                // set up by showHomeThemeInterstitial, which reads the pending fields stored
                // above.
                this.homeInterstitialAd.showAd();
                return;
            }
        }
        Intent intent = null;
        if (themeOrSelectImage == 0) {
            intent = new Intent(this, ImageSelectionActivity.class).putExtra("NoOfImages", noImage).putExtra("hight", imageHeigth).putExtra("width", imageWidth);
            this.startActivity(intent);
        } else if (themeOrSelectImage == 1) {
            intent = new Intent(this, ImageSelectionActivity.class).putExtra("NoOfImages", "50");
            this.startActivity(intent);
        } else if (themeOrSelectImage == 2) {
            intent = new Intent(this, VideoGallaryActivityinter.class).putExtra("NoOfImages", "6");
            this.startActivity(intent);
        } else if (themeOrSelectImage == 3) {
            // On the direct path noImage is the template bundle. It holds the same value as
            // pendingFeature.
            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", noImage);
            this.showEditorLayout("m");
        } else if (themeOrSelectImage == 6) {
            intent = new Intent(this, WtsappVideoPlayerActivity.class);
            intent.putExtra("pos", this.pendingFeature);
            intent.putExtra("position", this.pendingHeight);
            intent.putExtra("isFromHome", true);
            this.startActivity(intent);
        } else if (themeOrSelectImage == 10) {
            switch (noImage) {
                case "insta": {
                    MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_insta", new Bundle());
                    intent = new Intent(this, MainActivitySaverInsta.class);
                    this.startActivity(intent);
                    break;
                }
                case "whatsapps": {
                    MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_whatsapps", new Bundle());
                    intent = new Intent(this, WtsStatusMainActivity.class);
                    this.startActivity(intent);
                    break;
                }
                case "fb": {
                    MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_facebook", new Bundle());
                    intent = new Intent(this, FBMainActivity.class);
                    this.startActivity(intent);
                    break;
                }
                case "feeds": {
                    MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_feeds", new Bundle());
                    intent = new Intent(this, DailyFeedActvity.class);
                    this.startActivity(intent);
                    break;
                }
                case "wallpaper": {
                    MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_wallpaper", new Bundle());
                    intent = new Intent(this, WallpapersActivity.class);
                    this.startActivity(intent);
                    break;
                }
                case "mp3cutter": {
                    MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_mp3cutter", new Bundle());
                    intent = new Intent(this, AudioMpListActivity.class);
                    this.startActivity(intent);
                    break;
                }
                case "ringtone": {
                    MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_ringtone", new Bundle());
                    intent = new Intent(this, RingtoneMainActivity.class);
                    this.startActivity(intent);
                }
            }
        }
        Activity activity = MyApplication.homeActivity;
        if (activity == null) return;
        activity.finish();
    }

    /**
     * Builds a new bottom sheet for each call and replaces videoAdDialog, so the ad callbacks
     * always dismiss the most recent dialog. The reward and cancel flags are reset so results from
     * an earlier dialog don't carry over.
     */
    public final void showPremiumDialog(String bundle) {
        this.pendingThemeBundle = bundle;
        this.videoAdLoadCancelled = false;
        this.videoAdCompleted = false;
        this.videoAdDialog = new com.google.android.material.bottomsheet.BottomSheetDialog((Context)this);
        View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_premium_theame_video, null);
        this.videoAdDialog.setContentView(dialogView);
        this.videoAdDialog.setCancelable(true);
        LinearLayout btnWatch = dialogView.findViewById(R.id.btnWatch);
        LinearLayout btnExit = dialogView.findViewById(R.id.btnExit);
        TextView txtName = dialogView.findViewById(R.id.txt_theme_name);
        ImageView imgClose = dialogView.findViewById(R.id.img_close);
        txtName.setText((CharSequence)bundle);
        this.closeVideoAdProgress = dialogView.findViewById(R.id.ivCloseVideoAdsProcess);
        RelativeLayout loadingPager = dialogView.findViewById(R.id.rl_loading_pager);
        LinearLayout videdoInfoContainer = dialogView.findViewById(R.id.llVideoAdInfoContainer);
        imgClose.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                MainUnityPlayerActivity.this.videoAdDialog.dismiss();
            }
        });
        this.closeVideoAdProgress.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Cancelling marks the load so that loadRewardedVideoAd keeps the ad but does not
                // show it automatically. The next Watch tap then finds it ready.
                MainUnityPlayerActivity.this.videoAdLoadCancelled = true;
                Toast.makeText(MainUnityPlayerActivity.this, "Sorry Video Ads Not Load, You can try Vidora VIP for better experience!", Toast.LENGTH_SHORT).show();
                MainUnityPlayerActivity.this.videoAdDialog.dismiss();
            }
        });
        btnWatch.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Requires a connection. With no cached ad, the loading pane replaces the info
                // pane and a load starts, which then shows the ad itself. A cached ad is shown
                // directly, with the same reward flag handling.
                if (ThemeJsonParser.isOnline((Context)MainUnityPlayerActivity.this)) {
                    if (MainUnityPlayerActivity.this.rewardedVideoAd == null) {
                        loadingPager.setVisibility(View.VISIBLE);
                        videdoInfoContainer.setVisibility(View.GONE);
                        MainUnityPlayerActivity.this.closeVideoAdProgress.setVisibility(View.VISIBLE);
                        MainUnityPlayerActivity.this.loadRewardedVideoAd();
                    } else {
                        MainUnityPlayerActivity.this.rewardedVideoAd.show((Activity)MainUnityPlayerActivity.this, (OnUserEarnedRewardListener)new OnUserEarnedRewardListener(){

                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                                int rewardAmount = rewardItem.getAmount();
                                String rewardType = rewardItem.getType();
                                AppLog.logDebug(MainUnityPlayerActivity.this.adLogTag, "OnUserEarnedReward : " + rewardAmount + " " + rewardType);
                                MainUnityPlayerActivity.this.videoAdCompleted = true;
                            }
                        });
                    }
                } else {
                    Toast.makeText(MainUnityPlayerActivity.this, "No internet, please start your internet connect!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnExit.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent((Context)MainUnityPlayerActivity.this, ProActivity.class);
                MainUnityPlayerActivity.this.startActivity(intent);
                MainUnityPlayerActivity.this.videoAdDialog.dismiss();

            }
        });
        this.videoAdDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

            @Override
            public void onCancel(DialogInterface dialog) {
                MainUnityPlayerActivity.this.videoAdDialog.dismiss();
            }
        });
        this.videoAdDialog.show();
    }

    /**
     * Stores the feed list, position and source code for the home interstitial listener. When ads
     * are on, the interstitial exists and MyApplication.isAdReady is false, tag_beely_sub_active
     * "1" opens the feed at once; otherwise showAd is called. The listener reopens the feed only
     * when sourceScreen is 4. In all other cases the feed opens directly.
     */
    public void openDailyFeedFullscreen(ArrayList<DailyFeedItem> mDailyFeedItem, int position, int sourceScreen) {
        this.dailyFeedItems = mDailyFeedItem;
        this.pendingPosition = position;
        this.pendingType = sourceScreen;
        if (MyApplication.isIntAdDisplay && this.homeInterstitialAd != null) {
            if (!MyApplication.isAdReady) {
                if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    Intent intent = new Intent(this, FullScreenDailyFeedActivity.class);
                    intent.putExtra("arr", mDailyFeedItem);
                    intent.putExtra("pos", position);
                    this.startActivity(intent);
                    return;
                }
                this.homeInterstitialAd.showAd();
                return;
            }
        }
        Intent intent = new Intent(this, FullScreenDailyFeedActivity.class);
        intent.putExtra("arr", mDailyFeedItem);
        intent.putExtra("pos", position);
        this.startActivity(intent);
    }

    // Auto-crop (cropzoomimage Utils) hands over its joined crop paths here after its waiting
    // dialog: they go to the slideshow scene as on Utils' own path, and the crop host closes.
    public void onImagesCropped(Activity activity, String paths, int type) {
        // isSongListLoaded is false after a gallery button reset it, and then the images only
        // replace the current selection in Unity. Otherwise the slideshow editor is shown, and the
        // images and then the stored music path are sent. Both branches finish the home activity
        // and the activity that passed the crop result.
        if (!MyApplication.isSongListLoaded) {
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", paths);
        } else {
            this.showEditorLayout("S");
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeImages", paths);
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().musicPath);
        }
        if (MyApplication.homeActivity != null) {
            MyApplication.homeActivity.finish();
        }
        activity.finish();
    }

    /**
     * Switches the overlay to one of three editors: "S" for slideshow, "g" for grid, and any other
     * value for the main editor. Each mode shows its own bottom panel, hides the others and moves
     * bottomMainLayout by a vertical bias: 0.38, 0.28 or 0.32. The banner is refreshed first, and
     * the splash view is hidden in every mode.
     */
    public void showEditorLayout(String mode) {
        this.loadBannerAd();
        UnityPlayer.UnitySendMessage("SettingController", "checkAndroidVersion", String.valueOf(Build.VERSION.SDK_INT));
        this.findViewById(R.id.rvSplash).setVisibility(View.GONE);
        this.bottomMainLayout.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams layoutParams;
        float bias;
        if (mode.equals("S")) {
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridOrSlideshow", "1");
            this.slideshowParticleLayout.setVisibility(View.VISIBLE);
            this.slideshowBottomLayout.setVisibility(View.VISIBLE);
            // The slideshow lists are rebuilt from offline JSON each time this mode opens.
            this.setupSlideshowLists();
            BundleAdapter bundleAdapter = this.slideshowParticleAdapter;
            if (bundleAdapter != null) {
                bundleAdapter.notifyDataSetChanged();
            }
            this.slideshowPreviewLayout.setVisibility(View.VISIBLE);
            this.androidLayout.setVisibility(View.GONE);
            this.androidLayoutGrid.setVisibility(View.GONE);
            this.unityUiLayout.setVisibility(View.VISIBLE);
            layoutParams = (ConstraintLayout.LayoutParams) this.bottomMainLayout.getLayoutParams();
            bias = 0.38F;
        } else if (mode.equals("g")) {
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridOrSlideshow", "0");
            MyApplication.getInstance().mediaType = "g";
            this.bottomGridLayout.setVisibility(View.VISIBLE);
            this.androidLayout.setVisibility(View.GONE);
            this.androidLayoutGrid.setVisibility(View.VISIBLE);
            this.slideshowPreviewLayout.setVisibility(View.GONE);
            this.unityUiLayout.setVisibility(View.VISIBLE);
            layoutParams = (ConstraintLayout.LayoutParams) this.bottomMainLayout.getLayoutParams();
            bias = 0.28F;
        } else {
            this.addMusicPreview.setSelected(false);
            this.canvasLayout.setVisibility(View.GONE);
            this.particleLayout.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.partCategoryList.setVisibility(View.VISIBLE);
            this.themeBar.setVisibility(View.GONE);
            // The main editor rebuilds its particle categories on every entry, so favourites saved
            // elsewhere appear when the editor is next opened.
            this.setupCategoryLists();
            // The test reduces to size <= 1, so one image or an empty selection shows the Filter
            // button, and two or more show Transition.
            if (MyApplication.selectedImages.size() == 1 || MyApplication.selectedImages.size() <= 1) {
                this.filterText.setText("Filter");
                this.filterText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_filter), null, null);
            } else {
                this.filterText.setText("Transition");
                this.filterText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_transition), null, null);
            }
            // In video mode the filter button is replaced by the canvas-size button.
            if (this.isVideoMode) {
                this.filterPreviewLayout.setVisibility(View.GONE);
                this.videoCanvasLayout.setVisibility(View.VISIBLE);
            } else {
                this.filterPreviewLayout.setVisibility(View.VISIBLE);
                this.videoCanvasLayout.setVisibility(View.GONE);
            }
            if (this.isVideoMode) {
                this.filterPreviewLayout.setVisibility(View.GONE);
                this.videoCanvasLayout.setVisibility(View.VISIBLE);
            } else {
                this.filterPreviewLayout.setVisibility(View.VISIBLE);
                this.videoCanvasLayout.setVisibility(View.GONE);
            }
            this.androidLayout.setVisibility(View.VISIBLE);
            this.androidLayoutGrid.setVisibility(View.GONE);
            this.slideshowPreviewLayout.setVisibility(View.GONE);
            this.unityUiLayout.setVisibility(View.VISIBLE);
            layoutParams = (ConstraintLayout.LayoutParams) this.bottomMainLayout.getLayoutParams();
            bias = 0.32F;
        }
        layoutParams.verticalBias = bias;
        this.bottomMainLayout.setLayoutParams(layoutParams);
    }

    /**
     * Same flow as openDailyFeedFullscreen, for wallpapers. The interstitial listener reopens the
     * wallpaper screen only when source is 5.
     */
    public void openWallpaperFullscreen(ArrayList<Wallpaper> mWallpaperItems, int position, int source) {
        this.wallpaperItems = mWallpaperItems;
        this.pendingPosition = position;
        this.pendingType = source;
        if (MyApplication.isIntAdDisplay && this.homeInterstitialAd != null) {
            if (!MyApplication.isAdReady) {
                if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    Intent intent = new Intent(this, FullScreenWallpaperActivity.class);
                    intent.putExtra("arr", mWallpaperItems);
                    intent.putExtra("pos", position);
                    this.startActivity(intent);
                    return;
                }
                this.homeInterstitialAd.showAd();
                return;
            }
        }
        Intent intent = new Intent(this, FullScreenWallpaperActivity.class);
        intent.putExtra("arr", mWallpaperItems);
        intent.putExtra("pos", position);
        this.startActivity(intent);
    }

    /**
     * Brings the Favorite category in line with the saved favourites without a full rebuild.
     * categoryAdapter must already exist, so setupCategoryLists has to have run. When nothing is
     * saved, the first Favorite category entry is removed and the map keeps an empty Favorite
     * list, so selecting it opens an empty strip instead of the toast.
     */
    public void refreshFavoriteCategory() {
        String favCat = SlideshowPrefs.open(this).getString("pref_fav_bundle", "");
        if (favCat.equals("")) {
            for (int i = 0; i < this.categories.size(); i++) {
                if (this.categories.get(i).getName().equalsIgnoreCase("Favorite")) {
                    this.categories.remove(i);
                    this.categoryAdapter.notifyDataSetChanged();
                    break;
                }
            }
            this.particlesByCategory.put("Favorite", new ArrayList<ParticleItem>());
            if (this.currentCategory.equalsIgnoreCase("Favorite")) {
                this.currentParticles.clear();
                if (this.particleAdapter != null) {
                    this.particleAdapter.notifyDataSetChanged();
                }
            }
            return;
        }
        // When favourites exist, a missing Favorite entry is added back at index 0. The list is
        // then rebuilt from every category, which includes the old Favorite list; List.contains
        // drops the repeated items.
        boolean hasFavorite = false;
        for (CategoryItem item : this.categories) {
            if (item.getName().equalsIgnoreCase("Favorite")) {
                hasFavorite = true;
                break;
            }
        }
        if (!hasFavorite) {
            CategoryItem catIt = new CategoryItem();
            catIt.setName("Favorite");
            catIt.setId("");
            catIt.setIcon(this.categoryIconFor("Favorite"));
            this.categories.add(0, catIt);
            this.categoryAdapter.notifyDataSetChanged();
        }
        ArrayList<ParticleItem> fevParticles;
        if (favCat.contains("?")) {
            fevParticles = this.filterParticlesByNames(favCat.split("\\?"));
        } else {
            fevParticles = this.filterParticlesByNames(new String[]{favCat});
        }
        AppLog.logError("updateFav", "" + fevParticles.size());
        this.particlesByCategory.put("Favorite", fevParticles);
        // If Favorite is on screen, the visible list is refilled in place so the attached adapter
        // picks up the change.
        if (this.currentCategory.equalsIgnoreCase("Favorite")) {
            this.currentParticles.clear();
            this.currentParticles.addAll(fevParticles);
            if (this.particleAdapter != null) {
                this.particleAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stores the bundle so the main-theme interstitial listener can load it. When ads are on, that
     * interstitial exists and tag_beely_sub_active is not "1", only the ad is shown and the method
     * returns; the home and main activities stay open until the listener runs. Otherwise the theme
     * loads at once and both activities are finished.
     */
    public void openMainTheme(String themeBundle) {
        this.selectedThemeBundle = themeBundle;
        AppLog.logDebug("MainScreenThemeInt", "ShowIntAd");
        Activity activity;
        if (MyApplication.isIntAdDisplay && this.mainThemeInterstitialAd != null) {
            if (!PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                this.mainThemeInterstitialAd.showAd();
                return;
            }
            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", this.selectedThemeBundle);
            MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
            MyApplication.getInstance().unityPlayerActivity.pendingAction = 1;
            AppLog.logDebug("MainScreenThemeInt", "ShowIntAd 2");
        } else {
            AppLog.logDebug("MainScreenThemeInt", "ShowIntAd 1");
            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", this.selectedThemeBundle);
            MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
            MyApplication.getInstance().unityPlayerActivity.pendingAction = 1;
        }
        if ((activity = MyApplication.homeActivity) != null) {
            activity.finish();
        }
        if ((activity = MyApplication.mainActivity) != null) {
            activity.finish();
        }
    }

    /**
     * Returns its argument unchanged. onCreate passes the "unity" extra through it and writes it
     * back to the intent.
     */
    public String echoValue(String value) {
        return value;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Routes every editor button. Most buttons either switch panels locally or send a message to a
     * Unity scene object.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.SelectCanvas:
            // Both canvas buttons leave the canvas picker and show the particle panel again, the
            // reverse of the llVideoCanvas case.
            case R.id.closeCanvas: {
                bottomLayout.setVisibility(View.VISIBLE);
                canvasLayout.setVisibility(View.GONE);
                particleLayout.setVisibility(View.VISIBLE);
                return;
            }
            // Goes back from a category's particle strip to the category list, the reverse of
            // onCategorySelected.
            case R.id.llBack: {
                this.partCategoryList.setVisibility(View.VISIBLE);
                this.themeBar.setVisibility(View.GONE);
                return;
            }
            case R.id.llImageSwapGrid:
            case R.id.llSwapSlideshowPreview: {
                intent = new Intent(this, ImageSwapingActivity.class);
                startActivity(intent);
                return;
            }
            // mediaType is set to the editor's mode letter ("g", "S" or "m", as in
            // showEditorLayout) before the music picker opens.
            case R.id.llAddMusicPreviewGrid: {
                MyApplication.getInstance().mediaType = "g";
                intent = new Intent(this, SelectMusicActivity.class);
                startActivity(intent);
                return;
            }
            case R.id.llAddMusicSlideshowPreview: {
                MyApplication.getInstance().mediaType = "S";
                intent = new Intent(this, SelectMusicActivity.class);
                startActivity(intent);
                return;
            }
            case R.id.llAddMusicPreview: {
                MyApplication.getInstance().mediaType = "m";
                intent = new Intent(this, SelectMusicActivity.class);
                startActivity(intent);
                return;
            }
            // Has no return, so execution continues into the slideshow case: it logs and then
            // sends the same Unity text-edit message.
            case R.id.llEditTextPreviewGrid: {
                AppLog.logError("SetTextData", "call");
            }
            case R.id.llEditTextSlideshowPreview: {
                UnityPlayer.UnitySendMessage("VideoMakerData", "PhotoSlideshowThemeDataEdit", "");
                return;
            }
            case R.id.llEditTextPreview: {
                UnityPlayer.UnitySendMessage("SettingController", "ShowTextPanel", "");
                return;
            }
            case R.id.llExportPreview:
            case R.id.llExportPreviewGrid:
            // All three export buttons go through the premium check, which either exports or opens
            // the rewarded-unlock dialog.
            case R.id.llExportSlideshowPreview: {
                this.checkVideoWatchOrExport();
                return;
            }
            case R.id.llVideoCanvas: {
                bottomLayout.setVisibility(View.GONE);
                canvasLayout.setVisibility(View.VISIBLE);
                particleLayout.setVisibility(View.GONE);
                return;
            }
            case R.id.llFilterPreview: {
                // The bottom bar is hidden while Unity shows the selector. A selection of at most
                // one image gets the filter selector, and two or more get the transition selector.
                bottomMainLayout.setVisibility(View.GONE);
                if (MyApplication.selectedImages.size() == 1 || MyApplication.selectedImages.size() <= 1) {
                    AppLog.logError("LivePreviewCreator", "filter");
                    UnityPlayer.UnitySendMessage("LivePreviewCreator", "ActivateFilterSelector", "");

                    return;
                }
                AppLog.logError("LivePreviewCreator", "transition");
                UnityPlayer.UnitySendMessage("LivePreviewCreator", "ActivateTransitionSelector", "");
                return;
            }
            case R.id.llGallerySlideshowPreview: {
                slideshowParticleLayout.setVisibility(View.VISIBLE);
                this.slideshowBottomLayout.setVisibility(View.VISIBLE);
                // isSongListLoaded is reset before images are picked, so onImagesCropped takes its
                // reselect branch for the result.
                MyApplication.isSongListLoaded = false;
                intent = new Intent(this, ImageSelectionActivity.class).putExtra("NoOfImages", "50");
                startActivity(intent);
                return;
            }
            case R.id.llGalleryPreviewGrid: {
                MyApplication.isSongListLoaded = false;
                // The grid picker gets defaultImageCount and the 720x720 export size.
                intent = new Intent(this, ImageSelectionActivity.class).putExtra("NoOfImages", this.defaultImageCount).putExtra("hight", this.exportHeight).putExtra("width", this.exportWidth);
                startActivity(intent);
                return;
            }
            case R.id.llGalleryPreview: {
                // The Unity loading panel is turned on before the app leaves for the video
                // gallery.
                UnityPlayer.UnitySendMessage("TemplateLoader", "ActivateLoadingPanel", "");
                MyApplication.isSongListLoaded = false;
                intent = new Intent(this, VideoGallaryActivityinter.class).putExtra("NoOfImages", "6");
                startActivity(intent);

                return;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Unity must receive configuration changes itself, or its rendering doesn't follow
        // rotation and resizing.
        this.unityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 1 is Window.FEATURE_NO_TITLE. Window features have to be requested before any content is
        // set.
        this.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        // Registers this instance as the app-wide reference that other screens and callbacks use.
        // The static redirect flags are reset because they otherwise keep their values from an
        // earlier instance in the same process.
        MyApplication.getInstance().unityPlayerActivity = this;
        MainUnityPlayerActivity.redirectDone = false;
        MainUnityPlayerActivity.splashAdShown = false;
        this.captureScreenSize();
        String cmdLine = this.getIntent().getStringExtra("unity");
        cmdLine = this.echoValue(cmdLine);
        this.getIntent().putExtra("unity", cmdLine);
        // The player is created before the layout is inflated. It is added at index 0 of the
        // frame, so the native overlay views drawn after it appear on top.
        this.unityPlayer = new UnityPlayer(this, this);
        this.setContentView(R.layout.activity_main);
        AppLog.logDebug("Banner", "" + PrefManager.create(this).getString("tag_beely_sub_active", "0"));

        if (!PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            MyApplication.getInstance().initBannerAd(this);
        }
        FrameLayout mUnityLayout = this.findViewById(R.id.main_unity_farme);
        mUnityLayout.addView(this.unityPlayer, 0);
        this.unityPlayer.requestFocus();
        // The receiver is created here but registered in onResume. On "registrationComplete" it
        // subscribes to two fixed messaging topics; "pushNotification" is only logged. An intent
        // with a null action throws inside the try and is printed.
        this.pushReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.getAction().equals("registrationComplete")) {
                        AppLog.logDebug("FCM", "Subscribe Call");
                        FirebaseMessaging.getInstance().subscribeToTopic("mbitint39");
                        FirebaseMessaging.getInstance().subscribeToTopic("mbitint_global");
                    } else if (intent.getAction().equals("pushNotification")) {
                        AppLog.logDebug("FCM", " " + intent.getStringExtra("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // loadBannerAd looks up its own views, so it can run before bindViews. setupClickListeners
        // has to come after bindViews, because it uses fields that bindViews fills.
        this.loadBannerAd();
        this.bindViews();
        this.startNextActivity();
        this.setupClickListeners();

    }

    @Override
    public void onDestroy() {
        // LocalBroadcastManager treats unregistering a receiver that isn't registered as a no-op.
        // The Unity player is destroyed before the activity itself.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.pushReceiver);
        this.unityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Generic motion, key and touch events are all given to Unity, and its result is returned
        // in place of the activity's default handling.
        return this.unityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.unityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.unityPlayer.injectEvent(event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        this.unityPlayer.lowMemory();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one, so later getIntent calls, such as the deep-link
        // checks, see it. Unity is told as well.
        this.setIntent(intent);
        this.unityPlayer.newIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.unityPlayer.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.unityPlayer.resume();
        try {
            // Unregistering first keeps repeated resumes from stacking duplicate registrations.
            // The receiver is then registered once for each action.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.pushReceiver);
            LocalBroadcastManager.getInstance(this).registerReceiver(this.pushReceiver, new IntentFilter("registrationComplete"));
            LocalBroadcastManager.getInstance(this).registerReceiver(this.pushReceiver, new IntentFilter("pushNotification"));
            NotificationCanceller.cancelAllNotifications(this);
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logDebug("UnityError", e.getMessage());
        }
        // The Filter or Transition label is refreshed on resume, because the image selection can
        // change on other screens.
        if (this.filterText != null) {
            if (MyApplication.selectedImages.size() == 1 || MyApplication.selectedImages.size() <= 1) {
                this.filterText.setText("Filter");
                this.filterText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_filter), null, null);
            } else {
                this.filterText.setText("Transition");
                this.filterText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_transition), null, null);
            }
        }
        AppLog.logError("isVideo", "" + this.isVideoMode);
        if (this.isVideoMode) {
            this.filterPreviewLayout.setVisibility(View.GONE);
            this.videoCanvasLayout.setVisibility(View.VISIBLE);
        } else {
            this.filterPreviewLayout.setVisibility(View.VISIBLE);
            this.videoCanvasLayout.setVisibility(View.GONE);
        }
        // When tag_beely_sub_active is "1", Unity is told again on each resume to drop the
        // watermark for the session.
        if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "1");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.unityPlayer.injectEvent(event);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // 15 is ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL. Only that level is passed on to
        // Unity as low memory.
        if (level == 15) {
            this.unityPlayer.lowMemory();
        }
    }

    @Override
    public void onUnityPlayerQuitted() {
        // When Unity quits, the whole process is killed, not just this activity.
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // When Unity unloads, the task moves to the background and the activity is not finished.
        this.moveTaskToBack(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Unity pauses or resumes rendering based on window focus, so it must be told of every
        // change.
        this.unityPlayer.windowFocusChanged(hasFocus);
    }
}
