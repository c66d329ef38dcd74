/*
 * Runs the home screen, which shows theme categories and their items, a ringtone row, a wallpaper
 * row, a slider and a games row, plus shortcut cards that open other screens. Two cached JSON
 * files back the content: the home payload and the slider payload are fetched with Retrofit,
 * written to disk, and replayed from disk whenever the cache is fresh or the network call fails.
 * Each payload is turned into ordered category lists and maps keyed by category name, and these
 * feed horizontal RecyclerViews. Download callbacks update the theme rows that are on screen.
 * onResume, onRequestPermissionsResult and openAppSettings share three boolean flags that drive
 * the storage-permission prompt, and the class also reads and writes static state in
 * MyApplication, PlayerState and AdRequestBuilder.
 */
package com.example.videostatus.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.videostatus.BundlePartical.mbitbundle.MainActivityPartical;
import com.example.videostatus.HomeModel.AllData;
import com.example.videostatus.HomeModel.AllRingtoneData;
import com.example.videostatus.HomeModel.AllThemeData;
import com.example.videostatus.HomeModel.HomeModel;
import com.example.videostatus.HomeModel.WallpaperData;
import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.dialog.ExitDialog;
import com.example.videostatus.foldergallery.activity.ImageSelectionActivity;
import com.example.videostatus.general_my_creation.activity.GeneralMyCreation;
import com.example.videostatus.insta_saver.activities.MainActivityInstaSaver;
import com.example.videostatus.mp3cutter.activity.AudioListActivity;
import com.example.videostatus.network.APIClient;
import com.example.videostatus.ringtone.activity.RingtoneMainActivity;
import com.example.videostatus.tiktok_saver.MainActivityTiktok;
import com.example.videostatus.videotomp3.activity.VideoListActivity;
import com.example.videostatus.whatsapp_saver.activity.MainStatusActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.r15.provideomaker.R;
import com.smarteist.autoimageslider.SliderView;

import app.video.core.adapter.CategoryAdapter;
import app.video.core.adapter.GameAdapter;
import app.video.core.adapter.ParticleAdapter;
import app.video.core.adapter.RingtoneAdapter;
import app.video.core.adapter.SliderAdapter;
import app.video.core.adapter.WallpaperAdapter;
import app.video.core.ads.banner.AdBannerView;
import app.video.core.ads.icon.DallaTiaManager;
import app.video.core.ads.interstitial.AdLauncher;
import app.video.core.ads.interstitial.InterstitialAdManager;
import app.video.core.dialog.ExploreDialog;
import app.video.core.dialog.FeedbackDialog;
import app.video.core.model.CategoryBean;
import app.video.core.model.GameItem;
import app.video.core.model.SliderItem;
import app.video.core.model.ThemeDownloadState;
import app.video.core.model.ThemeItem;
import app.video.core.model.Wallpaper;
import app.video.core.player.PlayerState;
import app.video.core.ringtone.model.CategoryItem;
import app.video.core.ringtone.model.RingtoneSound;
import app.video.core.ui.metric.DpUtils;
import app.video.core.util.AdRequestBuilder;
import app.video.core.util.AppConstants;
import app.video.core.util.AppConstants2;
import app.video.core.util.DebugLog;
import app.video.core.util.PrefsHelper;
import app.video.core.util.SettingsHelper;
import app.video.core.util.theme.ActivityTheme;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick handles every card, link and button because the activity registers itself as their
 * listener. The static slider fields outlive any one instance, so they keep their values when the
 * screen is recreated.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Base names for the cache files. writeJson and readJson add ".json" and place the file in
     * getJsonDir, so "home" becomes home.json inside the HomeJson directory.
     */
    private static final String HOME_JSON = "home";
    private static final String SLIDER_JSON = "slider";

    /**
     * Nothing in this class assigns these three fields. resumeSliderSelection passes whatever they
     * hold to sliderAdapter.handleSelection and clears isRefreshing at the same time.
     */
    public static SliderItem sliderItem;
    public static SliderAdapter.SliderSelection sliderSelection;
    public static int sliderAdapterPosition;
    public static boolean isRefreshing;

    /**
     * These radio buttons act as one-shot buttons: each listener unchecks its own button after
     * handling the tap, so the same choice can fire again later.
     */
    public RadioButton badRadio, goodRadio, excellentRadio;

    public Toolbar toolbar;
    public TextView createSeeAll;
    public TextView ringtoneSeeAll;
    public TextView wallpaperSeeAll;
    public TextView exploreSeeAll;
    public TextView gameZopSeeAll;
    public RingtoneAdapter ringtoneAdapter;
    public ArrayList<SliderItem> sliderItems;
    public ArrayList<GameItem> gameItems;
    public SliderAdapter sliderAdapter;
    public LinearLayout myCreationLayout;
    public RelativeLayout loadingLayout;
    public NestedScrollView scrollView;
    public LinearLayout retryLayout;
    public LinearLayout settingLayout;
    public LinearLayout gameLayout;
    public LinearLayout shareLayout;
    public RecyclerView categoryRecycler;
    public RecyclerView particleRecycler;
    public RecyclerView wallpaperRecycler;
    public RecyclerView ringtoneRecycler;
    public RecyclerView gameRecycler;
    public CardView particleStoreCard;
    public CardView instaSaverCard;
    public CardView gameCard;
    public CardView moreAppsCard;
    public CardView tiktokCard;
    public CardView fullVideoTrimmerCard;
    public CardView mp3CutterCard;
    public CardView ringtoneCard;
    public CardView whatsappSaverCard;
    public CardView wallpaperCard;
    public TextView createNewTitle;
    public TextView exploreTitle;
    public TextView wallpaperTitle;
    public TextView gameZopTitle;
    public TextView ringtoneTitle;
    public TextView rateUsTitle;
    public CategoryAdapter categoryAdapter;
    /**
     * Each category list keeps the server order, and the matching map holds that category's items
     * under its name. Adapters look items up by name, so when two categories share a name the
     * later put replaces the earlier list.
     */
    public ArrayList<CategoryBean> wallpaperCategories, themeCategories;
    public ArrayList<CategoryItem> ringtoneCategories;
    public HashMap<String, ArrayList<ThemeItem>> themeMap;
    public HashMap<String, ArrayList<Wallpaper>> wallpaperMap;
    public HashMap<String, ArrayList<RingtoneSound>> ringtoneMap;
    /**
     * The same list instance is cleared and refilled by setParticleAdapter and onCategorySelected,
     * so any code holding it sees the items of the category selected now.
     */
    public ArrayList<ThemeItem> particleItems = new ArrayList<>();
    /**
     * Flags for the permission flow. settingDialogShown becomes true once the denial dialog is
     * needed, openAppSettings sets userClickedSetting, and onResume turns that into
     * userGoneToSetting so a later resume checks the permission again.
     */
    public boolean settingDialogShown = false, userGoneToSetting = false, userClickedSetting = false;
    public int appRequestCode = 2002;
    public PrefsHelper prefs;
    public ImageView gameIcon;
    public ImageView statusDownloaderIcon;
    public FeedbackDialog feedbackDialog;

    public FrameLayout bannerContainer;
    public InterstitialAdManager interstitialAd;
    /**
     * Read from the "tag_home_int_ad" pref. loadInterstitialAd parses it as the rotator number,
     * and the see-all handlers compare it with "off".
     */
    public String interstitialAdFlag;

    /**
     * Created in initHome. onResume reads it inside a try, so an error there only resets
     * selectedIndex.
     */
    public DallaTiaManager dallaTia;

    /**
     * Order matters here: the theme is applied before super.onCreate and setContentView so the
     * inflated views use it. The banner is set up before bindViews because setupBannerAd looks up
     * its own container. Static player selection is reset before any adapter is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityTheme.applyTheme(this);

        super.onCreate(savedInstanceState);
        // Makes this instance reachable through a static field on MyApplication. It is replaced
        // each time a new home activity is created.
        MyApplication.homeActivity = this;
        setContentView(R.layout.activity_home);
        setupBannerAd();
        // -1 in both PlayerState positions means no ringtone or theme preview is selected when the
        // rows are first built.
        launchingGame = false;
        MyApplication.selectedIndex = "1";
        PlayerState.selectedPosition = -1;
        PlayerState.selectedIndexRingtone = -1;
        readScreenHeight();
        // When UnityPlayerActivity.isActive is set, ads are reloaded and the update check runs
        // here. The first onResume then clears the flag instead of calling refreshAppState, so the
        // ads are not refreshed twice.
        if (UnityPlayerActivity.isActive)
        {
            MyApplication.getInstance().reloadAds();
            checkForUpdate();

        }

        // The pref holds "0" until loadHomeOnline gets its first successful response and writes
        // "1". So on a first launch the interstitial is loaded after the data arrives, and on
        // later launches it is loaded here.
        if (PrefsHelper.getInstance(HomeActivity.this).getString("pref_display_ads_first_luanch", "0")
                .equalsIgnoreCase("1")) {
            DebugLog.logInfo("PREF_DISPLAY_ADS_FIRST_LUANCH", "Load Ads Call From OnCreate");
            interstitialAdFlag = PrefsHelper.getInstance(HomeActivity.this).getString("tag_home_int_ad", "0");
            loadInterstitialAd();
        }

        // bindViews must run first: initHome reads toolbar, gameIcon and gameCard, and
        // loadHomeData changes the visibility of scrollView and loadingLayout. setClickListeners
        // needs the bound fields, so it comes last.
        bindViews();
        initHome();

        setClickListeners();

    }

    /**
     * Looks up every view the activity uses, gives the section titles a semi-bold font, and
     * colours the shortcut icon backgrounds. Fields are kept only for views that other methods
     * touch; the icon ImageViews stay local.
     */
    public final void bindViews() {
        ringtoneCard = (CardView) findViewById(R.id.btnRingtone);
        fullVideoTrimmerCard = (CardView) this.findViewById(R.id.btnVideoTrimmer);
        mp3CutterCard = (CardView) this.findViewById(R.id.btnMp3Cutter);
        whatsappSaverCard = (CardView) this.findViewById(R.id.btnWhatsappSaver);
        tiktokCard = (CardView) this.findViewById(R.id.btnTiktok);
        wallpaperCard = (CardView) this.findViewById(R.id.btnWallpaper);
        particleStoreCard = (CardView) this.findViewById(R.id.btnParticleStore);
        instaSaverCard = (CardView) this.findViewById(R.id.btnInstaSaver);

        moreAppsCard = (CardView) this.findViewById(R.id.btnMoreApps);
        gameCard = (CardView) this.findViewById(R.id.btnGame);
        loadingLayout = ((RelativeLayout) this.findViewById(R.id.rl_loading_pager));
        scrollView = (NestedScrollView) this.findViewById(R.id.scrollView2);
        retryLayout = (LinearLayout) findViewById(R.id.llRetry);
        categoryRecycler = (RecyclerView) this.findViewById(R.id.rvCategory);
        particleRecycler = (RecyclerView) this.findViewById(R.id.rvParticleVideo);
        wallpaperRecycler = (RecyclerView) this.findViewById(R.id.rvWallpaper);
        ringtoneRecycler = (RecyclerView) this.findViewById(R.id.rvRingtone);
        myCreationLayout = (LinearLayout) this.findViewById(R.id.llMyCreation);
        gameLayout = (LinearLayout) this.findViewById(R.id.llGame);
        shareLayout = (LinearLayout) this.findViewById(R.id.llShare);
        settingLayout = (LinearLayout) this.findViewById(R.id.llSetting);
        gameRecycler = (RecyclerView) this.findViewById(R.id.rvGameZop);
        gameZopSeeAll = ((TextView) this.findViewById(R.id.tvGameZopSeeAll));
        createSeeAll = (TextView) this.findViewById(R.id.tvCreateSeeAll);
        ringtoneSeeAll = (TextView) this.findViewById(R.id.tvRingtoneSeeAll);
        wallpaperSeeAll = (TextView) this.findViewById(R.id.tvWallpaperSeeAll);
        exploreSeeAll = (TextView) this.findViewById(R.id.tvExploreMbitSeeAll);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        createNewTitle = (TextView) findViewById(R.id.tvCreateNew);
        exploreTitle = (TextView) findViewById(R.id.tvExploreMbit);
        wallpaperTitle = (TextView) findViewById(R.id.tvWallPaper);
        gameZopTitle = (TextView) findViewById(R.id.tvGameZop);
        ringtoneTitle = (TextView) findViewById(R.id.tvRingtone);
        rateUsTitle = (TextView) findViewById(R.id.tvRateUs);
        // Each call builds a new Typeface from the asset file, so six titles mean six asset loads.
        setSemiBoldFont(createNewTitle);
        setSemiBoldFont(exploreTitle);
        setSemiBoldFont(wallpaperTitle);
        setSemiBoldFont(gameZopTitle);
        setSemiBoldFont(ringtoneTitle);
        setSemiBoldFont(rateUsTitle);
        statusDownloaderIcon = (ImageView) findViewById(R.id.ivStatusDownloader);
        ImageView ivInstaSaver = (ImageView) findViewById(R.id.ivInstaSaver);
        ImageView ivVideoToMp3 = (ImageView) findViewById(R.id.ivVideoToMp3);
        ImageView ivMprCutter = (ImageView) findViewById(R.id.ivMprCutter);
        ImageView ivWallPaper = (ImageView) findViewById(R.id.ivWallPaper);
        ImageView ivRingtone = (ImageView) findViewById(R.id.ivRingtone);
        ImageView ivParticleStore = (ImageView) findViewById(R.id.ivParticleStore);
        ImageView ivMoreApps = (ImageView) findViewById(R.id.ivMoreApps);
        gameIcon = (ImageView) findViewById(R.id.ivGame);
        ImageView ivTikTok = (ImageView) findViewById(R.id.ivTiktok);


        // PorterDuff SRC_OVER draws the solid colour over each background drawable, so every round
        // icon shows a flat tint. The tiktok and wallpaper icons share one colour, as do
        // video-to-mp3 and more-apps.
        ivTikTok.getBackground().setColorFilter(Color.parseColor("#72bb9b"), PorterDuff.Mode.SRC_OVER);


        statusDownloaderIcon.getBackground().setColorFilter(Color.parseColor("#8bc05b"), PorterDuff.Mode.SRC_OVER);
        ivInstaSaver.getBackground().setColorFilter(Color.parseColor("#cc5842"), PorterDuff.Mode.SRC_OVER);
        ivVideoToMp3.getBackground().setColorFilter(Color.parseColor("#6dadd7"), PorterDuff.Mode.SRC_OVER);
        ivMprCutter.getBackground().setColorFilter(Color.parseColor("#8d79d8"), PorterDuff.Mode.SRC_OVER);
        ivWallPaper.getBackground().setColorFilter(Color.parseColor("#72bb9b"), PorterDuff.Mode.SRC_OVER);
        ivRingtone.getBackground().setColorFilter(Color.parseColor("#6188d8"), PorterDuff.Mode.SRC_OVER);
        ivParticleStore.getBackground().setColorFilter(Color.parseColor("#d8b151"), PorterDuff.Mode.SRC_OVER);
        ivMoreApps.getBackground().setColorFilter(Color.parseColor("#6dadd7"), PorterDuff.Mode.SRC_OVER);

        badRadio = findViewById(R.id.rbBad);
        goodRadio = findViewById(R.id.rbGood);
        excellentRadio = findViewById(R.id.rbExcellent);
    }

    /**
     * Set when the games entry is tapped. onResume clears it and sets selectedIndex back to "1"
     * when the user returns.
     */
    public boolean launchingGame;

    /**
     * Every card and link is routed to this activity's onClick. btnRetry and ibCreate have no
     * fields, so they are looked up here. The three radio listeners log an analytics event and
     * then reset their own button.
     */
    public final void setClickListeners() {
        this.ringtoneCard.setOnClickListener(this);
        this.fullVideoTrimmerCard.setOnClickListener(this);
        this.mp3CutterCard.setOnClickListener(this);
        this.whatsappSaverCard.setOnClickListener(this);
        this.particleStoreCard.setOnClickListener(this);
        this.wallpaperCard.setOnClickListener(this);
        this.moreAppsCard.setOnClickListener(this);
        this.tiktokCard.setOnClickListener(this);
        this.myCreationLayout.setOnClickListener(this);
        this.instaSaverCard.setOnClickListener(this);
        this.createSeeAll.setOnClickListener(this);
        this.ringtoneSeeAll.setOnClickListener(this);
        this.wallpaperSeeAll.setOnClickListener(this);
        this.exploreSeeAll.setOnClickListener(this);
        this.gameZopSeeAll.setOnClickListener(this);
        this.settingLayout.setOnClickListener(this);
        this.shareLayout.setOnClickListener(this);
        this.gameLayout.setOnClickListener(this);
        findViewById(R.id.btnRetry).setOnClickListener(this);
        findViewById(R.id.ibCreate).setOnClickListener(this);
        // Only a change to checked is handled. The setChecked(false) at the end calls the listener
        // again with isChecked false, which the if ignores, so there is no loop.
        badRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Bundle bundle = new Bundle();
                    MyApplication.getInstance().logAnalyticsEvent("tap_experience_share_bad", bundle);
                    // Bad feedback creates the dialog with 1 and good feedback with 2. It is kept
                    // in feedbackDialog so that onActivityResult can give it the account picked
                    // under request 1001.
                    feedbackDialog = FeedbackDialog.newInstance(1);
                    feedbackDialog.l(getSupportFragmentManager(), "LanguageDialog");
                    badRadio.setChecked(false);
                }
            }
        });

        goodRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Bundle bundle = new Bundle();
                    MyApplication.getInstance().logAnalyticsEvent("tap_experience_share_good", bundle);
                    feedbackDialog = FeedbackDialog.newInstance(2);

                    feedbackDialog.l(getSupportFragmentManager(), "LanguageDialog");
                    goodRadio.setChecked(false);
                }
            }
        });

        excellentRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Bundle bundle = new Bundle();
                    MyApplication.getInstance().logAnalyticsEvent("tap_experience_share_excellent", bundle);
                    // Excellent skips the feedback dialog and goes straight to the store page
                    // through rateApp.
                    rateApp(HomeActivity.this);
                    excellentRadio.setChecked(false);
                }
            }
        });
    }

    /**
     * Handles two request codes. 1001 is the account pick for the feedback dialog. 111 comes from
     * openAppSettings and, on API 23 and above, triggers setting the ringtone once the app may
     * write system settings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logInfo("feedback", "OnActivityResultHomeAct");
        String authId;
        DebugLog.logInfo("feedback", "OnActivityResultHomeAct" + " resultCode=>" + resultCode + "  requestCode=>" + requestCode);

        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // Account picked for the feedback dialog
            authId = null;
            // Any exception while reading the extra is caught here, yet refreshAccount still runs
            // below. In that case the dialog refreshes with whatever accountEmail it already had.
            try {
                authId = data.getStringExtra("authAccount");
                feedbackDialog.accountEmail = authId;
                PrefsHelper.getInstance(this).saveString("pref_key_email_id", authId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            feedbackDialog.refreshAccount();
            Log.d("feedback", "Account  " + authId);
        }

        // MyApplication.setRingtoneInBackground receives the ringtoneType stored on MyApplication.
        // It is called only when Settings.System.canWrite reports that permission after the user
        // comes back from the settings screen.
        if (requestCode == 111 && requestCode != 1001) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.System.canWrite(this)) {
                    MyApplication.setRingtoneInBackground(MyApplication.ringtoneType, this);
                }
            }
        }
    }

    /**
     * Runs on every return to the screen. It reattaches the shared banner, moves the
     * storage-permission flow forward, refreshes ads unless the Unity flag was set, records
     * icon-ad installs, and resets the games selection.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLog.logDebug("checkPermission", "SettingDialogShow : " + settingDialogShown);
        DebugLog.logDebug("checkPermission", "UserGoneToSetting : " + userGoneToSetting);
        DebugLog.logDebug("checkPermission", "UserClickOnSetting : " + userClickedSetting);

        // In any banner mode other than "0" the banner view is owned by MyApplication and moved
        // into this container. removeAllViews comes first so repeated resumes never add it twice.
        // Mode "0" instead uses the banner built in setupBannerAd.
        if (!MyApplication.bannerMode.equalsIgnoreCase("0")) {
            if (MyApplication.getInstance().bannerAd != null) {
                View adView = MyApplication.getInstance().bannerAd.getBannerView();

                if (adView != null) {
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(adView);

                }
            }
        }

        // Below API 23 storage access is granted at install time, so onStorageGranted is called
        // directly. On newer versions the check runs on every resume until the denial dialog has
        // appeared; after that it runs again only once userGoneToSetting shows that the user went
        // to settings.
        if (Build.VERSION.SDK_INT >= 23) {
            if (settingDialogShown)
            {
                if (userGoneToSetting)
                {
                    userGoneToSetting = false;
                    userClickedSetting = false;
                    checkPermission(false);
                }
            }
            else {
                userGoneToSetting = false;
                userClickedSetting = false;
                checkPermission(false);
            }
        } else {
            SettingsHelper.onStorageGranted(this);
        }

        // openAppSettings sets userClickedSetting before leaving. On the resume after coming back,
        // the block above still sees userGoneToSetting as false, so the flag is converted here and
        // the permission is checked again on the following resume.
        if (userClickedSetting) {
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            userGoneToSetting = true;
        }


        // isActive is used only once: a set flag is cleared and skips refreshAppState, because
        // onCreate has already reloaded ads for that case.
        if (!UnityPlayerActivity.isActive) {
            refreshAppState();
        } else {
            UnityPlayerActivity.isActive = false;
        }

        // If an icon ad was tapped and its package is now installed, an install event named after
        // the ad is logged and the last-clicked package pref is set to "0". selectedIndex goes
        // back to "1" whether or not the install happened, and also on any exception.
        try {
            if (dallaTia.isClicked()) {
                PackageManager pm = getPackageManager();
                if (isPackageInstalled(dallaTia.getAdPackage(), pm)) {
                    DebugLog.logInfo("DallaTia", "install_from_icon_ads_" + dallaTia.getAdName());
                    PrefsHelper.getInstance(this).setString("PREF_LAST_TIME_ADS_CLICK_PKG_NAME", "0");
                    MyApplication.getInstance().logAnalyticsEvent("install_from_icon_ads_" + dallaTia.getAdName(), new Bundle());
                } else {
                    DebugLog.logInfo("DallaTia", "Click But Not Install");
                }
                MyApplication.selectedIndex = "1";


            }

        } catch (Exception e) {
            MyApplication.selectedIndex = "1";
            e.printStackTrace();
        }

        // Returning from the games page launched under llGame restores selectedIndex to "1",
        // undoing the "0" set when the page was opened.
        if (launchingGame)
        {
            launchingGame = false;
            MyApplication.selectedIndex = "1";
        }

    }

    /**
     * The package counts as installed when getPackageInfo returns; it throws NameNotFoundException
     * when the package is absent, which gives false. Flags 0 ask for no extra package details.
     */
    public final boolean isPackageInstalled(String packageName, PackageManager pm) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * prefs must be assigned before loadHomeData, because loadHomeOnline and checkThemeDownloads
     * read it. The slider load and the home load are independent, and either one may finish on a
     * later Retrofit callback.
     */
    public final void initHome() {
        setSupportActionBar(toolbar);
        TextView tvDallaTiaText = findViewById(R.id.tvDallaTiaText);
        dallaTia = new DallaTiaManager(this, gameIcon, gameCard, tvDallaTiaText);

        MyApplication.getInstance().enableAppOpenAd();

        prefs = PrefsHelper.getInstance(this);
        loadSlider();
        loadHomeData(true);
    }

    /**
     * Requests the home payload. The language list comes from prefs and defaults to "11,12".
     * AppConstants2.categoryId is passed twice, together with the fixed arguments the endpoint
     * takes.
     */
    @SuppressLint("StaticFieldLeak")
    public final void loadHomeOnline() {
        APIClient.ApiInterface apiInterface = APIClient.getClient().create(APIClient.ApiInterface.class);
        String languagesApiParams = prefs.getString("pref_key_language_list", "11,12");
        DebugLog.logDebug("language", "" + languagesApiParams);
        String android_cat_id = AppConstants2.categoryId;
        Call<HomeModel> call = apiInterface.getHome(android_cat_id, languagesApiParams, "5", android_cat_id, "8");
        call.enqueue(new Callback<HomeModel>() {
            @Override
            public void onResponse(Call<HomeModel> call, Response<HomeModel> response) {
                // A response without a success code falls back to the cache here, as onFailure
                // and a JSONException do.
                if (!response.isSuccessful()) {
                    loadOfflineHome();
                    return;
                }
                try {
                    // The load time is saved before the body is parsed. loadHomeData measures
                    // cache age from this value, so the next launch within homeCacheMinutes reads
                    // home.json instead of calling the network.
                    PrefsHelper.getInstance(HomeActivity.this).saveString("pref_last_load_time_home", String.valueOf(System.currentTimeMillis()));
                    // The typed body is turned back into JSON text with Gson and written to
                    // home.json. loadOfflineHome later reads it into HomeModel with Gson again, so
                    // both paths build the same structure.
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                    writeJson(jsonObject.toString(), HOME_JSON);
                    HomeModel homeModel = response.body();
                    setThemeData(homeModel);
                    setRingtoneData(homeModel);
                    setWallpaperData(homeModel);
                    // First successful load: the pref moves from "0" to "1" and the interstitial
                    // is prepared now. From then on onCreate prepares it at startup.
                    if (PrefsHelper.getInstance(HomeActivity.this).getString("pref_display_ads_first_luanch", "0")
                            .equalsIgnoreCase("0")) {
                        PrefsHelper.getInstance(HomeActivity.this).setString("pref_display_ads_first_luanch", "1");
                        interstitialAdFlag = PrefsHelper.getInstance(HomeActivity.this).getString("tag_home_int_ad", "0");
                        DebugLog.logInfo("PREF_DISPLAY_ADS_FIRST_LUANCH", "First Load Ad After Response : " + interstitialAdFlag);
                        loadInterstitialAd();
                    }

                    loadingLayout.setVisibility(View.GONE);
                    retryLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    DebugLog.logDebug("RetrofitResponce", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadOfflineHome();
                }
            }

            @Override
            public void onFailure(Call<HomeModel> call, Throwable t) {
                loadOfflineHome();
            }
        });
    }

    /**
     * readJson returns null whenever the file is missing or unreadable, because it catches its own
     * exceptions. That case shows the retry layout; otherwise the cached payload fills all three
     * sections and the content is shown.
     */
    public final void loadOfflineHome() {
        String home = readJson(HOME_JSON);
        DebugLog.logDebug("DataLoading", "Loading offline");
        if (home != null) {
            Gson gson = new Gson();
            HomeModel model = gson.fromJson(home, HomeModel.class);
            setThemeData(model);
            setRingtoneData(model);
            setWallpaperData(model);
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Turns each ringtone category into a CategoryItem whose id is the sound category id
     * concatenated with an empty string, and maps its converted sounds under the category name.
     * setRingtoneAdapter then shows one category picked at random.
     */
    public final void setRingtoneData(HomeModel homeModel) {

        AllData allData = homeModel.getData();
        AllRingtoneData.RingtonesPath ringtonesPath = allData.getRingtonesPath();
        ArrayList<AllRingtoneData.Ringtone> ringtones = allData.getRingtones();
        ringtoneCategories = new ArrayList<>();
        ringtoneMap = new HashMap<>();

        for (AllRingtoneData.Ringtone ringtone : ringtones) {
            CategoryItem ci = new CategoryItem();
            ci.setName(ringtone.getCategoryName());
            ci.setId(ringtone.getSoundCategoryId() + "");
            ringtoneCategories.add(ci);
            ArrayList<RingtoneSound> sounds = buildRingtoneSounds(ringtone.getSounds(), ringtonesPath);
            ringtoneMap.put(ringtone.getCategoryName(), sounds);
        }

        setRingtoneAdapter();
    }

    /**
     * Builds one CategoryBean per theme category, with its image URL formed as the category path
     * plus the image file name, and every parent id set to "-1". When the list is empty only a
     * toast is shown and no category or particle adapter is built.
     */
    public final void setThemeData(HomeModel homeModel) {
        AllData allData = homeModel.getData();
        AllThemeData.ThemesPath themesPath = allData.getThemesPath();
        ArrayList<AllThemeData.ThemeData> categories = allData.getThemes();
        themeCategories = new ArrayList<>();
        themeMap = new HashMap<>();
        themeCategories.clear();
        for (AllThemeData.ThemeData themeData : categories) {
            CategoryBean categoryBean = new CategoryBean();
            categoryBean.setName(themeData.getCatName());
            categoryBean.setImageUrl(themesPath.getCategoryPath() + themeData.getCategoryImage());
            // An empty id, or a category image equal to "New Themes", gets id "-1". Any other id
            // is parsed as a float and truncated: a value whose string form is "7.0" becomes 7 and
            // then "7", and "12.9" would become "12".
            if (String.valueOf(themeData.getId()).equals("") || themeData.getCategoryImage().equals("New Themes")) {
                categoryBean.setId("-1");
            } else {
                categoryBean.setId((((int) (Float.parseFloat(String.valueOf(themeData.getId())))) + ""));
            }
            DebugLog.logDebug("catId", categoryBean.getId());
            categoryBean.setParentId("-1");
            themeCategories.add(categoryBean);
            ArrayList<ThemeItem> themeItems = buildThemeItems(themeData.getThemes(), themesPath);
            themeMap.put(categoryBean.getName(), themeItems);
        }
        if (themeCategories.size() > 0) {
            setCategoryAdapter();
        } else {
            Toast.makeText(this, "No Data Found!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Follows the same pattern as the ringtone setter, with the id taken through String.valueOf.
     * Unlike setThemeData, an empty list is not checked before setWallpaperAdapter runs.
     */
    public final void setWallpaperData(HomeModel homeModel) {

        AllData allData = homeModel.getData();
        WallpaperData.WallpapersPath wallpapersPath = allData.getWallpapersPath();
        ArrayList<WallpaperData.Wallpaper> wallpapers = allData.getWallpapers();
        wallpaperCategories = new ArrayList<>();
        wallpaperMap = new HashMap<>();

        for (WallpaperData.Wallpaper wallpaper : wallpapers) {
            CategoryBean cb = new CategoryBean();
            cb.setName(wallpaper.getName());
            cb.setId(String.valueOf(wallpaper.getId()));
            cb.setParentId("-1");
            wallpaperCategories.add(cb);
            ArrayList<Wallpaper> wallpapers_ = buildWallpapers(wallpaper.getWallpaper(), wallpapersPath);
            wallpaperMap.put(wallpaper.getName(), wallpapers_);
        }
        setWallpaperAdapter();
    }

    /**
     * Cases that only set intent and break are started at the end. Cases that start their own
     * activity and call finish return early so nothing is launched twice. llShare, ibCreate and
     * the see-all links break with intent still null, so the final check does nothing for them.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.btnInstaSaver:
                MyApplication.getInstance().logAnalyticsEvent("tap_explore_insta_saver_click", bundle);
                intent = new Intent(HomeActivity.this, MainActivityInstaSaver.class);
                break;

            case R.id.btnMoreApps:
                MyApplication.getInstance().logAnalyticsEvent("tap_explore_more_app_click", bundle);
                intent = new Intent(HomeActivity.this, OnlineAdsActivity.class);
                break;
            case R.id.btnMp3Cutter:
                MyApplication.getInstance().logAnalyticsEvent("tap_explore_mp3cutter_click", bundle);
                intent = new Intent(HomeActivity.this, AudioListActivity.class);
                break;
            case R.id.btnParticleStore:
                MyApplication.getInstance().logAnalyticsEvent("tap_explore_particle_click", bundle);
                MyApplication.isAdEnabledDefault = true;
                intent = new Intent(HomeActivity.this, MainActivityPartical.class);
                break;
            // The retry layout appears only when there is no home.json, so loadHomeData(true) goes
            // online and the response callback later hides loadingLayout, which is shown again
            // here.
            case R.id.btnRetry:
                loadSlider();
                loadHomeData(true);
                retryLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                return;
            // Ringtone, wallpaper, my-creation, settings and create-see-all all replace the home
            // screen: each starts its target and calls finish.
            case R.id.btnRingtone:

                intent = new Intent(HomeActivity.this, RingtoneMainActivity.class);
                startActivity(intent);
                finish();
                return;
            case R.id.btnTiktok:
                MyApplication.getInstance().logAnalyticsEvent("tap_explore_tiktok_click", bundle);
                intent = new Intent(HomeActivity.this, MainActivityTiktok.class);
                break;

            case R.id.btnVideoTrimmer:
                intent = new Intent(this, VideoListActivity.class);
                break;
            case R.id.btnWallpaper:
                MyApplication.getInstance().logAnalyticsEvent("tap_explore_wallpaper_click", bundle);
                intent = new Intent(HomeActivity.this, WallpaperActivity.class);
                startActivity(intent);
                finish();
                return;
            case R.id.btnWhatsappSaver:
                MyApplication.getInstance().logAnalyticsEvent("tap_explore_whatsapp_saver_click", bundle);
                intent = new Intent(HomeActivity.this, MainStatusActivity.class);
                break;
            // Both flags are set before openImageSelection, which starts the selection screen and
            // finishes this activity itself.
            case R.id.ibCreate:
                MyApplication.getInstance().logAnalyticsEvent("tap_home_plush_click", new Bundle());
                MyApplication.isFirstDataLoad = true;
                MyApplication.isAdEnabledDefault = true;
                openImageSelection();
                break;

            // launchingGame and selectedIndex "0" are undone in onResume when the user comes back.
            // The custom tab intent is tied to one fixed browser package, and any exception when
            // launching it is caught and printed.
            case R.id.llGame:

                launchingGame = true;
                MyApplication.selectedIndex = "0";
                bundle = new Bundle();

                MyApplication.getInstance().logAnalyticsEvent("tap_home_lets_play_click", bundle);
                try {
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.e(ContextCompat.getColor(this, R.color.app_bg_color));
                    builder.b(ContextCompat.getColor(this, R.color.app_bg_color));
                    CustomTabsIntent customTabsIntent = builder.build();
                    customTabsIntent.intent.setPackage("com.android.chrome");
                    customTabsIntent.launchUrl(HomeActivity.this, Uri.parse("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.llMyCreation:

                MyApplication.getInstance().logAnalyticsEvent("tap_home_my_creation", bundle);
                intent = new Intent(HomeActivity.this, GeneralMyCreation.class);
                startActivity(intent);
                finish();

                return;

            case R.id.llSetting:

                MyApplication.getInstance().logAnalyticsEvent("tap_home_setting_click", bundle);
                intent = new Intent(HomeActivity.this, MenuActivity.class);
                startActivity(intent);
                finish();

                return;
            // MyApplication.initialTab is set to 0 before MainActivity starts. The break leaves
            // intent null, so only the explicit startActivity runs.
            case R.id.llShare:
                MyApplication.getInstance().logAnalyticsEvent("tap_template_see_all", bundle);
                MyApplication.initialTab = 0;
                Intent intent1 = new Intent(this, MainActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.tvCreateSeeAll:
                MyApplication.getInstance().logAnalyticsEvent("tap_see_all_theme", bundle);
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();

                return;
            // The interstitial is shown unless this button's pref tag is "off", interstitialAdFlag
            // is "off", or no manager exists; otherwise AdLauncher opens the target directly. Each
            // see-all passes its own number: wallpapers 1, ringtones 2, games 3.
            case R.id.tvGameZopSeeAll:
                MyApplication.getInstance().logAnalyticsEvent("tap_see_all_game", bundle);
                MyApplication.getInstance().skipAppOpenAd();

                if (!(PrefsHelper.getInstance(HomeActivity.this).getString("tag_on_off_home_see_all_game", "0")
                        .equalsIgnoreCase("off") || interstitialAdFlag.equalsIgnoreCase("off") || interstitialAd == null)) {
                    showInterstitialAd("", 3);
                } else {
                    new AdLauncher(HomeActivity.this).openGames();
                }

                break;
            case R.id.tvExploreMbitSeeAll:
                MyApplication.getInstance().logAnalyticsEvent("tap_see_all_explore", bundle);
                new ExploreDialog().l(HomeActivity.this.getSupportFragmentManager(), "ExploreMbitDialog");
                break;
            case R.id.tvRingtoneSeeAll:
                MyApplication.getInstance().logAnalyticsEvent("tap_see_all_ringtone", bundle);
                // Any preview in the shared player is stopped, and the adapter's selectedPosition
                // is reset to -1 before its m method is called, so no row still looks selected
                // when the full ringtone screen opens.
                stopPlaying(PlayerState.mediaPlayer);
                if (ringtoneAdapter != null) {
                    ringtoneAdapter.selectedPosition = -1;
                    ringtoneAdapter.m();
                }
                String show = PrefsHelper.getInstance(HomeActivity.this).getString("tag_on_off_home_see_all_ringtone", "0");
                DebugLog.logInfo("PREF_DISPLAY_ADS_FIRST_LUANCH", "Value : " + show);
                if (!(show.equalsIgnoreCase("off") || interstitialAdFlag.equalsIgnoreCase("off") || interstitialAd == null)) {
                    showInterstitialAd("", 2);
                } else {
                    new AdLauncher(HomeActivity.this).openRingtones();
                }

                break;
            case R.id.tvWallpaperSeeAll:
                MyApplication.getInstance().logAnalyticsEvent("tap_see_all_wallpaper", bundle);
                if (!(PrefsHelper.getInstance(HomeActivity.this).getString("tag_on_off_home_see_all_wallpaper", "0")
                        .equalsIgnoreCase("off") || interstitialAdFlag.equalsIgnoreCase("off") || interstitialAd == null)) {
                    showInterstitialAd("", 1);
                } else {
                    new AdLauncher(HomeActivity.this).openWallpapers();
                }

                break;

        }
        if (intent != null)
            startActivity(intent);

    }

    /**
     * Stops and releases the given player. An error from stop or release, for example on a player
     * that was already released, is logged and swallowed. The PlayerState reference is not cleared
     * here.
     */
    public void stopPlaying(MediaPlayer mediaPlayer) {
        DebugLog.logDebug("stopPlaying", "" + mediaPlayer);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                DebugLog.logInfo("ERR", "stopPlaying() = " + e.getMessage());
            }
        }


    }

    /**
     * Picks between the cache and the network. With a cache: a notification that arrived within
     * notificationCacheMinutes, a load younger than homeCacheMinutes, or isLoadOnlineCall false
     * all use the cache; anything else goes online. Without a cache: false shows retry, true goes
     * online.
     */
    public final void loadHomeData(boolean isLoadOnlineCall) {
        scrollView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        if (readJson(HOME_JSON) != null) {
            Date date = null, date2 = null, date3 = null;
            //get Current time
            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            DebugLog.logDebug("curTimeStamp", curTimeStamp + "");
            //get Last api call Time
            String timeStamp = PrefsHelper.getInstance(HomeActivity.this).getString("pref_last_load_time_home", "1570007491990");

            // The Date objects are used only through getTime, so the difference is plain
            // milliseconds. For example 5,400,000 ms gives 90 minutes; if homeCacheMinutes were
            // 60, that would go online.
            date = new Date(Long.parseLong(curTimeStamp));
            date2 = new Date(Long.parseLong(timeStamp));

            long difference = date.getTime() - date2.getTime();
            long difference_In_Minutes = TimeUnit.MILLISECONDS.toMinutes(difference);
            DebugLog.logDebug("timeDeference", difference_In_Minutes + "");


            // The arrival-time pref is "" until set and is parsed only when non-empty. A recent
            // notification forces the cached path even when the home cache itself is older than
            // homeCacheMinutes.
            String saveArrivalTime = PrefsHelper.getInstance(HomeActivity.this).getString("pref_notification_arrival_time", "");
            if (!saveArrivalTime.equals("")) {
                date3 = new Date(Long.parseLong(saveArrivalTime));
                long difference3 = date.getTime() - date3.getTime();
                long savedBetweenDifferenceTime = TimeUnit.MILLISECONDS.toMinutes(difference3);
                if (savedBetweenDifferenceTime < MyApplication.notificationCacheMinutes) {
                    loadOfflineHome();
                    return;
                }
            }

            // Use the cached home data while it is still fresh
            if ((difference_In_Minutes < MyApplication.homeCacheMinutes) || !isLoadOnlineCall) {
                loadOfflineHome();
            } else {
                loadHomeOnline();
            }
        } else {
            DebugLog.logInfo("ShowAdCount", "API Call From Main : " + isLoadOnlineCall);
            // With no cache and no permission to go online, nothing can be shown, so the spinner
            // is replaced by the retry layout and the scroll view stays hidden.
            if (!isLoadOnlineCall) {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            } else {
                loadHomeOnline();
            }
        }
    }

    /**
     * The font is created from the asset on every call; callers pass already bound TextViews.
     */
    public void setSemiBoldFont(TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans_Semibold.ttf"));
    }

    /**
     * The recycler gets a MarginItemDecoration of 20 through its i method and a horizontal layout.
     * Building the particle row straight afterwards means it always starts on the first category.
     */
    public final void setCategoryAdapter() {
        categoryAdapter = new CategoryAdapter(HomeActivity.this, themeCategories);
        categoryRecycler.i(new MarginItemDecoration(20));
        categoryRecycler.setLayoutManager(new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.HORIZONTAL, false));
        categoryRecycler.setAdapter(categoryAdapter);
        setParticleAdapter();
    }

    /**
     * setThemeData calls this only when themeCategories is non-empty, so index 0 exists. The
     * layout manager is stored in a field because the download callbacks read positions from it.
     */
    public final void setParticleAdapter() {
        layoutManager = new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.HORIZONTAL, false);
        particleItems.clear();
        // The first category's items have download flags that buildThemeItems has already set.
        // They are checked again here so that file changes and in-flight states are picked up when
        // the row is built.
        particleItems.addAll(checkThemeDownloads(themeMap.get(themeCategories.get(0).getName())));
        particleAdapter = new ParticleAdapter(HomeActivity.this, particleItems, 0);
        particleRecycler.setLayoutManager(layoutManager);
        particleRecycler.setAdapter(particleAdapter);
        particleRecycler.i(new EdgeSpacingDecoration());
    }

    /**
     * Shows one ringtone category chosen at random; there must be at least one. With 4 categories,
     * randomBetween(0, 3) picks an index from 0 to 3, and the name at that index is used both to
     * look up the sounds and for selectCategory.
     */
    public final void setRingtoneAdapter() {
        int position = randomBetween(0, ringtoneCategories.size() - 1);
        DebugLog.logDebug("RingtonePos", position + "" + "====>" + ringtoneMap.size() + "");
        ringtoneAdapter = new RingtoneAdapter(HomeActivity.this, ringtoneMap.get(ringtoneCategories.get(position).getName()));
        ringtoneAdapter.selectCategory(ringtoneCategories.get(position).getName(), 0);
        ringtoneRecycler.setLayoutManager(new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.HORIZONTAL, false));
        ringtoneRecycler.setAdapter(ringtoneAdapter);
    }

    /**
     * Spacing for the particle and game rows in dp: 6 on the left except for the item whose g0
     * value is 0, 6 on the right and 4 above and below. The bottom is written twice and the second
     * value wins.
     */
    public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = 0;
            if (parent.g0(view) == 0)
                outRect.left = 0;
            else outRect.left = DpUtils.dpToPx(6);
            outRect.bottom = DpUtils.dpToPx(4);
            outRect.top = DpUtils.dpToPx(4);
            outRect.right = DpUtils.dpToPx(6);
        }
    }

    /**
     * Turns server theme records into ThemeItems. Remote URLs are path prefix plus file name, and
     * the local sound and animation paths sit in the theme directory under names taken from
     * MyApplication.getFileName. The sound size must parse as an int, because Integer.parseInt
     * throws on anything else.
     */
    public final ArrayList<ThemeItem> buildThemeItems(ArrayList<AllThemeData.Theme_> array, AllThemeData.ThemesPath themesPath) {
        ArrayList<ThemeItem> output = new ArrayList<>();
        AppConstants constants = new AppConstants();
        String appThemePath = new File(constants.getThemeDir()).getAbsolutePath();
        for (AllThemeData.Theme_ theme : array) {
            ThemeItem t1 = new ThemeItem();
            t1.setId(theme.getId());
            t1.setPremium(theme.getIsPreimum());
            t1.setThumbBig(themesPath.getThumbBigPath() + theme.getThumnailBig());
            t1.setThumbSmall(themesPath.getThumbSmallPath() + theme.getThumnailSmall());
            t1.setThemeName(theme.getThemeName());
            t1.setCatId(theme.getCatId() + "");
            t1.setGameObjectName(theme.getGameobjectName());
            t1.setThemeCounter(theme.getThemeCounter());
            t1.setSoundUrl(themesPath.getSoundPath() + theme.getSoundFile());
            t1.setSoundFileName(MyApplication.getFileName(t1.getSoundUrl()));
            t1.setSoundSize(Integer.parseInt(theme.getSoundSize()));
            t1.setAppVersion(theme.getAppVersion());
            t1.setSoundPath(appThemePath + File.separator + MyApplication.getFileName(t1.getSoundUrl()));
            t1.setAnimPath(appThemePath + File.separator + MyApplication.getFileName(t1.getGameObjectName()));
            t1.setPlaying(false);
            t1.setSelected(false);
            output.add(t1);
        }
        DebugLog.logDebug("arraySize", output.size() + "");
        // checkThemeDownloads changes the items in place, so the returned list already carries
        // downloaded and downloading flags.
        checkThemeDownloads(output);
        return output;
    }

    /**
     * Both bounds are inclusive: (0, 3) gives nextInt(4) plus 0, so 0 to 3. With max below min the
     * bound is zero or negative, and Random.nextInt throws IllegalArgumentException.
     */
    public final int randomBetween(int min, int max) {
        Random random = new Random();
        return random.nextInt((max - min) + 1) + min;
    }

    /**
     * Unlike EdgeSpacingDecoration, the margin is applied as raw pixels with no dp conversion. The
     * top and right get the margin, the bottom 0, and the left 0 for the item whose g0 value is 0.
     */
    public class MarginItemDecoration extends RecyclerView.ItemDecoration {
        public final int margin;

        public MarginItemDecoration(int margin) {
            this.margin = margin;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = 0;

            if (parent.g0(view) == 0)
                outRect.left = 0;
            else outRect.left = margin;
            outRect.bottom = 0;
            outRect.right = outRect.top = margin;

        }
    }

    /**
     * Sets download flags on non-premium items; premium items are left as they are. Items are
     * updated in place and the same list is returned, so callers can chain it into addAll.
     */
    public final ArrayList<ThemeItem> checkThemeDownloads(ArrayList<ThemeItem> items) {
        String downloadDonePref = prefs.getString("pref_key_download_done", "");
        boolean isInPref = false;

        for (int i = 0; i < items.size(); i++) {
            // An item is downloaded only when its sound file exists with exactly the expected byte
            // size and its animation file also exists. For example, a 2,048-byte file against a
            // soundSize of 4,096 counts as not downloaded.
            if (!items.get(i).isPremium()) {
                File SoundFile = new File(items.get(i).getSoundPath());

                File AnimFile = new File(items.get(i).getAnimPath());
                if (downloadDonePref.contains("[" + items.get(i).getThemeName() + "]")) {
                    isInPref = true;
                }

                if (SoundFile.exists() && SoundFile.length() == items.get(i).getSoundSize()) {
                    DebugLog.logInfo("TTT", "SoundFile.exists() && IsInPref == " + isInPref);


                    if (AnimFile.exists()) {
                        DebugLog.logInfo("TTT", "AnimFile.exists() && IsInPref == " + isInPref);
                        items.get(i).setDownloading(false);
                        items.get(i).setDownloaded(true);
                    } else {

                        DebugLog.logInfo("TTT", "AnimFile.exists() NOT");

                        items.get(i).setDownloading(false);
                        items.get(i).setDownloaded(false);
                    }

                } else {
                    DebugLog.logInfo("TTT", "SoundFile.exists() NOT");
                    items.get(i).setDownloading(false);
                    items.get(i).setDownloaded(false);
                }

                // if download states contains current theme item
                ArrayList<ThemeDownloadState> downloadStates = AdRequestBuilder.downloadStates;
                // In-flight states from AdRequestBuilder override the file check. The match uses
                // the exact, case-sensitive theme name, and if several states match, the last one
                // in the list wins.
                if (downloadStates != null && downloadStates.size() > 0)
                    for (int k = 0; k < AdRequestBuilder.downloadStates.size(); k++) {
                        if (AdRequestBuilder.downloadStates.get(k).themeKey.equals(items.get(i).getThemeName())) {
                            items.get(i).setDownloading(AdRequestBuilder.downloadStates.get(k).downloading);
                            items.get(i).setDownloaded(AdRequestBuilder.downloadStates.get(k).downloaded);
                        }
                    }


            }
        }

        return items;
    }

    /**
     * Sound URLs are the ringtone path prefix plus each sound's stored URL. Both flags start false
     * before checkRingtoneDownloads fills in the real state.
     */
    public final ArrayList<RingtoneSound> buildRingtoneSounds(ArrayList<AllRingtoneData.Sound> sounds, AllRingtoneData.RingtonesPath ringtonesPath) {
        ArrayList<RingtoneSound> output = new ArrayList<>();
        for (AllRingtoneData.Sound sound : sounds) {
            RingtoneSound rt = new RingtoneSound();
            rt.downloaded = false;
            rt.downloading = false;
            rt.size = sound.getSoundSize();
            rt.soundName = sound.getSoundName();
            rt.url = ringtonesPath.getSoundPath() + sound.getSoundFullUrl();
            output.add(rt);
        }
        checkRingtoneDownloads(output);
        return output;
    }

    /**
     * Builds Wallpaper entries with a thumbnail URL, a full image URL and a local path in the
     * wallpaper directory. The checkWallpaperDownloads pass marks those already saved.
     */
    public final ArrayList<Wallpaper> buildWallpapers(ArrayList<WallpaperData.Wallpaper_> wallpapers, WallpaperData.WallpapersPath wallpapersPath) {
        ArrayList<Wallpaper> output = new ArrayList<>();
        AppConstants constants = new AppConstants();
        String appPath = new File(constants.getWallpaperDir()).getAbsolutePath();
        for (WallpaperData.Wallpaper_ wallpaper : wallpapers) {
            Wallpaper w1 = new Wallpaper();
            w1.setThumbUrl(wallpapersPath.getSmallImagePath() + wallpaper.getSmallThumb());
            w1.setName("abc");
            String fullImageUrl = wallpapersPath.getBigImagePath() + wallpaper.getBigThumb();
            w1.setImageUrl(fullImageUrl);
            // The local file name is whatever follows the last "/". An image URL ending in
            // "/big/sunset.jpg" gives "sunset.jpg", and a URL with no slash keeps its full text
            // because lastIndexOf returns -1.
            String fullImageName = fullImageUrl.substring(fullImageUrl.lastIndexOf("/") + 1);
            w1.setLocalPath(appPath + File.separator + fullImageName);
            output.add(w1);
        }
        checkWallpaperDownloads(output);
        return output;
    }

    /**
     * Wallpapers count as downloaded when the file exists, whatever its size. Ringtones and themes
     * also compare file length.
     */
    public final ArrayList<Wallpaper> checkWallpaperDownloads(ArrayList<Wallpaper> array) {
        for (int position = 0; position < array.size(); position++) {
            File fileWallPaper = new File(array.get(position).getLocalPath());
            if (fileWallPaper.exists()) {
                array.get(position).setDownloaded(true);
            } else {
                array.get(position).setDownloaded(false);
            }
        }
        DebugLog.logDebug("ArraySize2", "" + array.size() + "");
        return array;
    }

    /**
     * Every sound's local path is set to the ringtone directory plus its name and ".mp3". It is
     * downloaded only when that file's length equals the sound's size.
     */
    public final ArrayList<RingtoneSound> checkRingtoneDownloads(ArrayList<RingtoneSound> array) {
        for (int i = 0; i < array.size(); i++) {
            String appPath = (new AppConstants()).getRingtoneDir() + File.separator + array.get(i).soundName + ".mp3";
            RingtoneSound data = array.get(i);
            data.localPath = appPath;
            File file = new File(appPath);

            if (file.exists() && file.length() == array.get(i).size) {
                array.get(i).downloaded = true;
            } else {
                array.get(i).downloaded = false;
            }
            if (array.get(i).downloaded) {
                array.get(i).localPath = appPath;
            }
        }
        return array;
    }

    /**
     * The random index is bounded by the map size, not the category list. With duplicate names the
     * map is smaller, so only earlier list positions can be chosen.
     */
    public final void setWallpaperAdapter() {
        WallpaperAdapter wallpaperAdapter = new WallpaperAdapter(
                HomeActivity.this, wallpaperMap.get(wallpaperCategories.get(randomBetween(0, wallpaperMap.size() - 1)).getName()));
        wallpaperRecycler.setLayoutManager(new LinearLayoutManager(
                HomeActivity.this, LinearLayoutManager.HORIZONTAL, false));
        wallpaperRecycler.setAdapter(wallpaperAdapter);
    }

    private boolean gameSpacingAdded;

    /**
     * Called only from parseSliderData when the slider payload produced at least one game.
     */
    public final void setGameAdapter() {
        DebugLog.logDebug("SetSlider", "setAdapter");
        GameAdapter gameAdapter = new GameAdapter(this, gameItems);
        gameRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        if (!gameSpacingAdded) {
            gameRecycler.i(new EdgeSpacingDecoration());
            gameSpacingAdded = true;
        }
        gameRecycler.setAdapter(gameAdapter);

    }

    /**
     * The particle row's layout manager; the download callbacks use its a2 and e2 results to limit
     * which items they touch.
     */
    public LinearLayoutManager layoutManager;
    public ParticleAdapter particleAdapter;

    /**
     * sliderAdapter exists only after setupSlider has run.
     */
    public void refreshSlider() {
        sliderAdapter.refresh();
    }

    /**
     * Switches the particle row to the category at notifyPos. The list is refilled from themeMap
     * with fresh download flags and handed to the adapter. Nothing happens before the first
     * setParticleAdapter, because particleAdapter is still null.
     */
    public void onCategorySelected(int notifyPos) {
        if (particleAdapter != null) {
            categoryRecycler.s1(notifyPos);
            DebugLog.logDebug("notifyArraySize", "" + themeCategories.get(notifyPos).getName());
            particleItems.clear();
            particleItems.addAll(checkThemeDownloads(themeMap.get(themeCategories.get(notifyPos).getName())));
            particleRecycler.m1(0);
            particleAdapter.setItems(particleItems);

        }
    }


    /**
     * Marks a theme as downloaded. Positions from the a2 result through the e2 result are scanned,
     * and nothing happens if either is -1. Matching is by theme name, ignoring case. Items outside
     * that range keep their old flags until checkThemeDownloads runs again.
     */
    public void onDownloadComplete(int pos, String themeName, String success) {
        if (particleAdapter != null && layoutManager != null) {
            int firstPos = layoutManager.a2();
            int lastPos = layoutManager.e2();
            if (firstPos != -1 && lastPos != -1) {
                for (int i = firstPos; i <= lastPos; i++) {
                    if (particleAdapter.items.size() > i) {
                        if (particleAdapter.items.get(i).getThemeName().equalsIgnoreCase(themeName)) {
                            particleAdapter.items.get(i).setDownloading(false);
                            particleAdapter.items.get(i).setDownloaded(true);
                            // When a0 returns a bound holder, it is cast to ThemeViewHolder, and its
                            // done icon and info button are shown while the download controls are
                            // hidden. The adapter's n method is called for the same index.
                            ParticleAdapter.ThemeViewHolder holder = (ParticleAdapter.ThemeViewHolder) particleRecycler.a0(i);
                            if (holder != null) {
                                holder.downloadButton.setVisibility(View.GONE);
                                holder.thumbView.setVisibility(View.GONE);
                                holder.thumbDownloadView.setVisibility(View.GONE);
                                holder.downloadProgress.setVisibility(View.GONE);
                                holder.doneIcon.setVisibility(View.VISIBLE);
                                holder.donutProgress.setVisibility(View.GONE);
                                holder.setRingtoneButton.setVisibility(View.GONE);
                                holder.infoButton.setVisibility(View.VISIBLE);
                            }
                            particleAdapter.n(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Updates the progress views of the matching theme without calling n. The percent is
     * truncated, so 42.7 shows "42" and sets the progress to 42.
     */
    public void onDownloadProgress(int pos, String themeName, float percent, String receivedPath) {
        if (particleAdapter != null && layoutManager != null) {
            int firstPos = layoutManager.a2();
            int lastPos = layoutManager.e2();
            if (firstPos != -1 && lastPos != -1) {
                for (int i = firstPos; i <= lastPos; i++) {
                    if (particleAdapter.items.size() > i) {
                        if (particleAdapter.items.get(i).getThemeName().equalsIgnoreCase(themeName)) {
                            particleAdapter.items.get(i).setDownloading(true);
                            particleAdapter.items.get(i).setDownloaded(false);

                            ParticleAdapter.ThemeViewHolder holder = (ParticleAdapter.ThemeViewHolder) particleRecycler.a0(i);
                            holder.downloadButton.setVisibility(View.GONE);
                            holder.thumbView.setVisibility(View.VISIBLE);
                            holder.thumbDownloadView.setVisibility(View.VISIBLE);
                            holder.setRingtoneButton.setVisibility(View.VISIBLE);
                            holder.thumbDownloadView.setText((int) percent + "");
                            holder.downloadProgress.setProgress((int) percent);
                            holder.donutProgress.setVisibility(View.GONE);
                            holder.infoButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

    }

    /**
     * After updating any matching row, all tracked download state in AdRequestBuilder is wiped,
     * even when the adapter or layout manager is missing. Other downloads then lose their
     * in-flight state for checkThemeDownloads.
     */
    public void onDownloadFailed(String themeName, String receivedPath) {
        if (particleAdapter != null && layoutManager != null) {
            int firstPos = layoutManager.a2();
            int lastPos = layoutManager.e2();
            if (firstPos != -1 && lastPos != -1) {

                for (int i = firstPos; i <= lastPos; i++) {
                    if (particleAdapter.items.size() > i) {
                        if (particleAdapter.items.get(i).getThemeName().equalsIgnoreCase(themeName)) {
                            particleAdapter.items.get(i).setDownloading(false);
                            particleAdapter.items.get(i).setDownloaded(false);
                            ParticleAdapter.ThemeViewHolder holder = (ParticleAdapter.ThemeViewHolder) particleRecycler.a0(i);
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            holder.thumbView.setVisibility(View.GONE);
                            holder.thumbDownloadView.setVisibility(View.GONE);
                            holder.downloadProgress.setVisibility(View.GONE);
                            holder.setRingtoneButton.setVisibility(View.GONE);
                            holder.doneIcon.setVisibility(View.GONE);
                            holder.donutProgress.setVisibility(View.VISIBLE);
                            holder.infoButton.setVisibility(View.GONE);
                            particleAdapter.n(i);

                        }
                    }
                }
            }
        }
        AdRequestBuilder.downloadStates.clear();
        AdRequestBuilder.pendingDownloads.clear();
        AdRequestBuilder.activeCount = 0;
    }

    /**
     * Resets the matching item to downloading with progress 0 and shows "0". It also requires
     * themeCategories to be non-null, which the other callbacks do not check.
     */
    public void onDownloadStarted(String themeName, String receivedPath) {
        if (themeCategories != null && particleAdapter != null && layoutManager != null) {
            int firstPos = layoutManager.a2();
            int lastPos = layoutManager.e2();
            if (firstPos != -1 && lastPos != -1) {

                for (int i = firstPos; i <= lastPos; i++) {
                    if (particleAdapter.items.size() > i) {
                        if (particleAdapter.items.get(i).getThemeName().equalsIgnoreCase(themeName)) {
                            particleAdapter.items.get(i).setDownloading(true);
                            particleAdapter.items.get(i).setDownloaded(false);
                            particleAdapter.items.get(i).setProgress(0);
                            ParticleAdapter.ThemeViewHolder holder = (ParticleAdapter.ThemeViewHolder) particleRecycler.a0(i);
                            holder.downloadButton.setVisibility(View.GONE);
                            holder.thumbView.setVisibility(View.VISIBLE);
                            holder.thumbDownloadView.setVisibility(View.VISIBLE);
                            holder.setRingtoneButton.setVisibility(View.VISIBLE);
                            holder.thumbDownloadView.setText("0");
                            holder.downloadProgress.setProgress(0.0F);
                            holder.donutProgress.setVisibility(View.GONE);
                            holder.infoButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears isRefreshing and replays the stored slider item, selection and position into the
     * adapter. setupSlider must have run first.
     */
    public void resumeSliderSelection() {
        isRefreshing = false;
        sliderAdapter.handleSelection(sliderItem, sliderSelection, sliderAdapterPosition);
    }

    /**
     * Until isFullScreen is true, the slider comes from the cache only when a notification arrived
     * within notificationCacheMinutes and slider.json exists; otherwise it comes from the network.
     * When the pref is absent the slider comes from the network. After isFullScreen is set, only
     * the cache is read.
     */
    public final void loadSlider() {
        if (!MyApplication.isFullScreen) {
            DebugLog.logDebug("SetSlider", "online");

            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            Date curTime = new Date(Long.parseLong(curTimeStamp));

            String timeStamp = PrefsHelper.getInstance(HomeActivity.this).getString("pref_notification_arrival_time", "");
            if (!timeStamp.equalsIgnoreCase("")) {
                Date lastCallTime = new Date(Long.parseLong(timeStamp));

                //SUBTRACTING DATES
                long difference = curTime.getTime() - lastCallTime.getTime();
                long timesincenotification = TimeUnit.MILLISECONDS.toMinutes(difference);
                if (timesincenotification < MyApplication.notificationCacheMinutes) {
                    String slider = readJson(SLIDER_JSON);
                    if (slider != null) {

                        try {
                            DebugLog.logDebug("SetSlider", "offline");
                            JSONObject jsonObject = new JSONObject(slider);
                            parseSliderData(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        loadSliderOnline();
                    }
                } else {
                    loadSliderOnline();
                }


            } else {
                loadSliderOnline();
            }
        } else {
            // Once a network slider load has succeeded, isFullScreen is set, so later creations of
            // this activity only replay slider.json. If that file is missing, no slider or games
            // row is built.
            String slider = readJson(SLIDER_JSON);
            if (slider != null) {
                try {
                    DebugLog.logDebug("SetSlider", "offline");
                    JSONObject jsonObject = new JSONObject(slider);
                    parseSliderData(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the slider payload with fixed arguments. The raw body text is saved before parsing,
     * and on failure the cached copy is parsed instead.
     */
    public final void loadSliderOnline() {
        APIClient.ApiInterface apiInterface = APIClient.getSliderClient().create(APIClient.ApiInterface.class);
        Call<JsonObject> call = apiInterface.getSliderData("27", "0", "65");
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!response.isSuccessful()) {
                    return;
                }


                writeJson(response.body().toString(), SLIDER_JSON);

                try {
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                    parseSliderData(jsonObject);
                    // parseSliderData catches its own JSONException, so this flag is set whenever
                    // the JSONObject construction succeeds, even if some items failed to parse.
                    MyApplication.isFullScreen = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                String slider = readJson(SLIDER_JSON);
                if (slider != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(slider);
                        parseSliderData(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Element 2 of "data" supplies slider items and element 1 supplies games. A JSONException
     * partway through keeps whatever was added before it, and setupSlider still runs with those
     * items.
     */
    public final void parseSliderData(JSONObject jsonObject) {
        sliderItems = new ArrayList<>();
        gameItems = new ArrayList<>();
        if (jsonObject != null) {

            try {
                String bundlePath = jsonObject.getString("bundle_path");
                String thumbBigPath = jsonObject.getString("thumb_big_path");
                String thumbSmallPath = jsonObject.getString("thumb_small_path");
                String soundFilePath = jsonObject.getString("sound_path");
                JSONArray slideData = jsonObject.getJSONArray("data");
                AppConstants constants = new AppConstants();
                // Optional fields each have their own try and fall back to "". Only the theme name
                // and small thumbnail are required for a slider item.
                JSONObject newThemesJSON = slideData.getJSONObject(2);
                JSONArray themes = newThemesJSON.getJSONArray("themes");
                for (int i = 0; i < themes.length(); i++) {
                    JSONObject themesJSONObject = themes.getJSONObject(i);
                    SliderItem sliderItem = new SliderItem();
                    sliderItem.setThemeName(themesJSONObject.getString("Theme_Name"));
                    sliderItem.setThumbSmall(thumbSmallPath + themesJSONObject.getString("Thumnail_Small"));
                    try {
                        sliderItem.setThemeInfo(themesJSONObject.getString("Theme_Info"));
                    } catch (Exception e) {
                        sliderItem.setThemeInfo("");
                    }
                    try {
                        sliderItem.setThumbBig(thumbBigPath + themesJSONObject.getString("Thumnail_Big"));
                    } catch (Exception e) {
                        sliderItem.setThumbBig("");
                    }
                    try {
                        sliderItem.setBundleUrl(bundlePath + themesJSONObject.getString("Theme_Bundle"));

                    } catch (Exception e) {
                        sliderItem.setBundleUrl("");
                    }
                    try {
                        sliderItem.setSoundUrl(soundFilePath + themesJSONObject.getString("SoundFile"));
                    } catch (Exception e) {
                        sliderItem.setSoundUrl("");
                    }

                    try {
                        sliderItem.setGameObjectName(themesJSONObject.getString("GameobjectName"));
                    } catch (Exception e) {
                        sliderItem.setGameObjectName("");
                    }

                    // Items whose GameobjectName is "theme" get local bundle, sound and background
                    // paths, and count as downloaded only when all three files exist. Every other
                    // item is treated as downloaded.
                    if (sliderItem.getGameObjectName().equals("theme")) {
                        String bundle = constants.getThemeDir() + File.separator + MyApplication.getFileName(sliderItem.getBundleUrl());
                        String sound = constants.getThemeDir() + File.separator + MyApplication.getFileName(sliderItem.getSoundUrl());
                        String backgound = constants.getBackgroundDir() + File.separator + MyApplication.getFileName(sliderItem.getThumbBig());
                        sliderItem.setBackgroundPath(backgound);
                        sliderItem.setBundlePath(bundle);
                        sliderItem.setSoundPath(sound);
                        if (!new File(bundle).exists() || !new File(sound).exists() || !new File(backgound).exists())
                            sliderItem.setDownloaded(false);
                        else
                            sliderItem.setDownloaded(true);
                    } else {
                        sliderItem.setDownloaded(true);
                    }
                    sliderItems.add(sliderItem);
                }
                // Game entries require name, info and thumbnail. A missing one throws, which ends
                // the game list at that point.
                newThemesJSON = slideData.getJSONObject(1);
                themes = newThemesJSON.getJSONArray("themes");
                for (int i = 0; i < themes.length(); i++) {
                    JSONObject themesJSONObject = themes.getJSONObject(i);
                    GameItem gameItem = new GameItem();
                    gameItem.setName(themesJSONObject.getString("Theme_Name"));
                    gameItem.setInfo(themesJSONObject.getString("Theme_Info"));
                    gameItem.setThumb(thumbSmallPath + themesJSONObject.getString("Thumnail_Small"));
                    gameItems.add(gameItem);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        if (sliderItems != null) {
            setupSlider();
        } else {
            Toast.makeText(HomeActivity.this, "No SliderData", Toast.LENGTH_SHORT).show();
        }
        // An empty game list leaves the game recycler without an adapter and shows a toast.
        if (gameItems.size() > 0) {
            setGameAdapter();
        } else {
            Toast.makeText(HomeActivity.this, "No Games", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps sliderItems in the adapter and configures the SliderView. A null or empty sliderAdFlag
     * counts as "off". Otherwise an ad placeholder is put at index 0: [A, B] becomes [ad, A, B],
     * and an empty list becomes just [ad].
     */
    public final void setupSlider() {
        SliderView sliderView = findViewById(R.id.imageSlider);

        ArrayList<SliderItem> tempList = new ArrayList<>();

        if (MyApplication.sliderAdFlag == null || MyApplication.sliderAdFlag.equalsIgnoreCase("")) {
                MyApplication.sliderAdFlag = "off";
        }

        // Put an ad slot in front of the slider items unless slider ads are off
        if (!MyApplication.sliderAdFlag.equalsIgnoreCase("off")) {

            if (sliderItems.size() != 0) {


                for (int i = 0; i < sliderItems.size(); i++) {
                    if (i == 0) {
                        SliderItem s = new SliderItem();
                        s.setAd(true);
                        tempList.add(s);
                    }
                    tempList.add(sliderItems.get(i));
                }

                sliderItems.clear();
                sliderItems = tempList;


            } else {
                SliderItem s = new SliderItem();
                s.setAd(true);
                tempList.add(s);
                sliderItems.add(s);
            }
        }
        sliderAdapter = new SliderAdapter(this, sliderItems);
        sliderView.setSliderAdapter(sliderAdapter);
        sliderView.setIndicatorAnimation(d.o.a.b_2.WORM);
        sliderView.setSliderTransformAnimation(d.o.a.g_2.SIMPLETRANSFORMATION);
        sliderView.setAutoCycleDirection(2);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.parseColor("#33FFFFFF"));
        try {
            // The auto-scroll time comes from the "pref_slider_timer" pref and defaults to 8
            // seconds. A non-numeric value skips setScrollTimeInSec.
            int sliderTime = Integer.parseInt(PrefsHelper.getInstance(this).getString("pref_slider_timer", "8").toString());
            DebugLog.logInfo("SliderTime", "SLider Time : " + sliderTime);
            sliderView.setScrollTimeInSec(sliderTime);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        sliderView.j();
    }

    /**
     * Back never finishes the activity directly. It shows the exit ad when one exists and
     * exitAdFlag is not "off", and otherwise opens ExitDialog as a new-task activity.
     */
    @Override
    public void onBackPressed() {
        if (!(MyApplication.getInstance().exitAd == null || MyApplication.exitAdFlag.equalsIgnoreCase("off"))) {
            MyApplication.getInstance().exitAd.showExitAd("", 0);
        } else {
            try {
                Intent intent = new Intent(this, ExitDialog.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                DebugLog.logInfo("AdTest", "ActionAfterAd : " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * If no UnityPlayerActivity is stored but a unity activity is, that activity is cast and
     * stored, and its banner ad is loaded. Any failure, such as a bad cast, is caught. The
     * selection screen is then opened with "NoOfImages" set to "1", and home is finished.
     */
    public void openImageSelection() {
        try {
            if (!(MyApplication.unityPlayerActivity != null || MyApplication.unityActivity == null))
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.unityActivity;
            if (MyApplication.unityPlayerActivity != null)
                MyApplication.unityPlayerActivity.loadBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

        MyApplication.getInstance().clearSelectionOnFinish(this);
        Intent intent = new Intent(this, ImageSelectionActivity.class);
        intent.putExtra("NoOfImages", "1");
        startActivity(intent);
        finish();
    }

    /**
     * Leaving the screen stops any ringtone preview in the shared player.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopPlaying(PlayerState.mediaPlayer);
    }



    /**
     * onDestroy follows onPause, so the player may already be released here; stopPlaying catches
     * that.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlaying(PlayerState.mediaPlayer);
        if (MyApplication.homeActivity == this) {
            MyApplication.homeActivity = null;
        }
    }


    /**
     * Resumes ads and checks the app-open ad. onResume skips this once when returning from the
     * Unity player.
     */
    public void refreshAppState() {

        MyApplication.getInstance().resumeAds();
        MyApplication.getInstance().checkAppOpenAd();

    }


    /**
     * In banner mode "0" this screen builds its own AdBannerView from the
     * "tag_banner_home_screen_v4.4" pref, and "off" hides the container. In other modes the
     * container is filled in onResume. All exceptions are caught so that a banner failure cannot
     * stop onCreate.
     */
    public void setupBannerAd() {
        try {


            // Uses the same fallback as openImageSelection: the stored unity activity is cast into
            // unityPlayerActivity when only the former is set.
            if (!(MyApplication.unityPlayerActivity != null || MyApplication.unityActivity == null))
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.unityActivity;

            bannerContainer = findViewById(R.id.flContainer);
            if (MyApplication.bannerMode.equalsIgnoreCase("0")) {
                String tagBanner = PrefsHelper.getInstance(this).getString("tag_banner_home_screen_v4.4", "0");
                if (!tagBanner.equalsIgnoreCase("off")) {
                    AdBannerView adView = new AdBannerView(
                            this,
                            getString(R.string.admob_adptive_bnr_id_for_all),
                            getString(R.string.fb_banner_ad_id),
                            tagBanner);
                    View adview = adView.getAdView();

                    if (adview != null) {
                        bannerContainer.removeAllViews();
                        bannerContainer.addView(adview);
                    }

                }else
                    bannerContainer.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles request 123 from checkPermission. On a grant the current time is saved as the
     * first-install pref, replacing any earlier value. A denial with no rationale to show switches
     * to the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 123) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                PrefsHelper.getInstance(HomeActivity.this).setString("pref_app_first_install_time", System.currentTimeMillis() + "");
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                // When shouldShowRequestPermissionRationale is false after a denial, asking again
                // would not show a prompt, so settingDialogShown is set and the dialog branch is
                // taken.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    settingDialogShown = true;
                    checkPermission(true);
                }
            }
        }
    }


    /**
     * Despite its name, true is passed only from onRequestPermissionsResult and selects the dialog
     * branch. A granted permission always calls onStorageGranted, and false with no grant requests
     * it under code 123.
     */
    public void checkPermission(boolean calledFromOnResume) {
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            SettingsHelper.onStorageGranted(this);
        } else if (calledFromOnResume) {

            // Permission Denial Dialog
            final AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this, R.style.AppAlertDialog);
            builder.n("Necessary permission");
            builder.d(false);
            builder.g("Allow Required Permission");
            builder.l("settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openAppSettings();

                }
            });

            builder.i("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.l(HomeActivity.this);
                }
            });

            builder.p();
        } else {
            // onRequestPermissionsResult receives the answer under 123.
            ActivityCompat.requestPermissions(HomeActivity.this, permissions, 123);
        }
    }

    /**
     * userClickedSetting is set before leaving so onResume can tell the user went to settings.
     * Request code 111 is handled in onActivityResult.
     */
    public final void openAppSettings() {
        userClickedSetting = true;
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(i, 111);

    }

    /*Update Dialog*/

    public final void checkForUpdate() {
        // Shows the update dialog when the latest version stored in prefs is a higher float than
        // this app's versionName. The pref defaults to the current version, so a missing pref
        // never shows it. For example 2.5 installed and "2.6" stored shows the dialog.
        DebugLog.logDebug("checkForUpdate", "checkForUpdate call");

        try {
            // versionName must parse as a float; only NameNotFoundException is caught around this
            // parse.
            float oldVersionCode = Float.parseFloat(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            String updatedVersionCode = PrefsHelper.getInstance(HomeActivity.this).getString("pref_key_latest_app_version", "" + oldVersionCode);

            float newVersion = Float.parseFloat(updatedVersionCode);

            if (newVersion > oldVersionCode) {
               showUpdateDialog();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the description pref and shows nothing when it is empty. The text after the flag
     * becomes one "- " line per part: "0?Bug fixes?New themes" gives "- Bug fixes" and "- New
     * themes".
     */
    public final void showUpdateDialog() {
        String description = PrefsHelper.getInstance(HomeActivity.this).getString("pref_key_description", "");
        DebugLog.logDebug("checkForUpdate", "showUpdateDialog call");

        if (!description.equals("")) {
            // First part is the force-update flag, the rest are change notes
            String[] descArr = description.split("\\?");
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i < descArr.length; i++) {
                sb.append("- ").append(descArr[i]).append("\n");
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this, R.style.AppAlertDialogExit);
            View dv = getLayoutInflater().inflate(R.layout.update_dialog, null);
            builder.o(dv);
            final AlertDialog dialog = builder.a();


            Button btnUpdate = (Button) dv.findViewById(R.id.btnUpdate);
            Button btnExit = (Button) dv.findViewById(R.id.btnExit);
            TextView tv = (TextView) dv.findViewById(R.id.tvNew);

            tv.setText(sb);
            builder.d(false);
            // Flag "0" makes the update optional: the second button says "NO,THANKS" and only
            // closes the dialog. Both buttons on the update side dismiss and open the store page.
            if (descArr[0].equals("0")) {
                btnExit.setText("NO,THANKS");
                btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        rateApp(HomeActivity.this);
                    }
                });
                btnExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
            } else {
                // Any flag other than "0" turns the second button into Exit, which dismisses the
                // dialog and passes this activity to ActivityCompat.l.
                btnExit.setText("Exit");
                btnUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        rateApp(HomeActivity.this);
                    }
                });
                btnExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ActivityCompat.l(HomeActivity.this);
                    }
                });
            }
            dialog.show();

        }
    }

    /**
     * Opens the store listing for this package through a market URI. NEW_TASK lets any Context
     * start it, and CLEAR_TASK is added with it. When no app handles the URI, a toast is shown
     * instead.
     */
    public static void rateApp(Context context) {
        String appId = context.getPackageName();
        Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + appId));
        rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(rateIntent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context, context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The display height in pixels is written to MyApplication.apiCallCounter.
     */
    public void readScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        MyApplication.apiCallCounter = displayMetrics.heightPixels;
    }


    /**
     * Does nothing when no manager exists, and catches any error from showInterstitial so that a
     * see-all tap never crashes.
     */
    public void showInterstitialAd(String maxCat, int roter) {
        try {
            if (interstitialAd != null) {
                interstitialAd.showInterstitial(maxCat, roter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "tag_home_int_ad" pref is read again here, so "off" never reaches the parse. Any other
     * value must be numeric: "2" gives rotator 2, while a non-numeric or null interstitialAdFlag
     * throws inside the try and leaves interstitialAd null.
     */
    public void loadInterstitialAd() {

        if (!PrefsHelper.getInstance(this).getString("tag_home_int_ad", "0")
                .equalsIgnoreCase("off")) {


            try {

                int rotator = Integer.parseInt(interstitialAdFlag);

                interstitialAd = new InterstitialAdManager(
                        this,
                        getString(R.string.admob_interstitial_home_screen_id),
                        getString(R.string.fb_interstitial_home_screen_id),
                        rotator);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Static so that the static readJson can use it. It builds the HomeJson directory inside the
     * app's data folder from the package name and creates just that one level when it is missing.
     */
    public static String getJsonDir() {
        String mainPathAssets = "/data/data/" + MyApplication.getInstance().getPackageName() + "/HomeJson";
        File mainDirAssets = new File(mainPathAssets);
        if (!mainDirAssets.exists())
            mainDirAssets.mkdir();
        DebugLog.logInfo("WWW", "AssetRootPath = " + mainPathAssets);
        return mainDirAssets.getAbsolutePath().toString();
    }

    /**
     * Replaces the whole file each time. Errors are swallowed, so a failed write leaves the
     * previous file, or none, for readJson.
     */
    public final void writeJson(String assetsData, String fileName) {

        try {
            File f = new File(getJsonDir() + "/" + fileName + ".json");

            FileWriter fwObj = new FileWriter(f);
            fwObj.write(assetsData);
            fwObj.flush();
            fwObj.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null when the file is missing or cannot be read, because every exception is caught;
     * callers treat null as no cache.
     */
    public static String readJson(String fileName) {
        String assetData = null;
        try {
            File f = new File(getJsonDir() + "/" + fileName + ".json");

            FileInputStream inputStream = new FileInputStream(f);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            assetData = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return assetData;
    }
}
