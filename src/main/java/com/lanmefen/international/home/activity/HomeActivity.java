/*
 * Runs the app's home screen: a single-page pager hosting one HomeFragment, a bottom bar of
 * navigation buttons, a banner ad slot, and the storage permission flow that gates FfmpegSetup.
 * Taps on home items, wallpapers and daily feeds either go through an interstitial path owned by
 * MyApplication's unityPlayerActivity or open the target activity directly. Which path is taken
 * depends on whether the "tag_beely_sub_active" preference is "1". A "details" extra in the
 * launching intent is parsed into a ThemeModel, whose bundle is decrypted, unzipped and handed to
 * Unity before image selection starts. Download callbacks from elsewhere are forwarded to the
 * HomeFragment, which is found by its pager tag.
 */
package com.lanmefen.international.home.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.audio.AudioPlayer;
import app.dialogs.NotificationDialog;
import app.dialogs.NotificationThemeDialog;
import app.dialogs.ToolsDialog;
import app.dialogs.UpdateAppDialog;
import app.feedback.FeedbackDialog;
import app.home.HomeFragment;
import app.model.DailyFeedItem;
import app.model.ThemeModel;
import app.model.Wallpaper;
import app.media.AppFileManager;
import app.media.AppLog;
import app.media.FfmpegSetup;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;

import com.lanmefen.international.activityinternational.ExitActivity;
import com.lanmefen.international.activityinternational.FullScreenDailyFeedActivity;
import com.lanmefen.international.activityinternational.FullScreenWallpaperActivity;
import com.lanmefen.international.all_my_creation.activity.AllMyCreation;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.cuttermp3.activity.AudioMpListActivity;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.proscreen.activity.ProActivity;
import com.lanmefen.international.ringtonemodel.activity.RingtoneMainActivity;
import com.lanmefen.international.seeallactivity.DailyFeedActvity;
import com.lanmefen.international.seeallactivity.MbitInternationMainActivity;
import com.lanmefen.international.seeallactivity.WallpapersActivity;
import com.lanmefen.international.setting.SettingsActivity;
import com.lanmefen.international.socialdownloder.facebookmodel.activity.FBMainActivity;
import com.lanmefen.international.socialdownloder.insatgrammodel.activity.MainActivitySaverInsta;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsStatusMainActivity;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.lanmefen.international.videogalleryinternational.activity.VideoGallaryActivityinter;
import com.lanmefen.international.view.CustomViewPager;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself in MyApplication.homeActivity during onCreate, so other components can call its
 * public methods such as openHomeItem and the updateFragment callbacks.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Last arguments given to openHomeItem; they are stored before any branching so the same
     * values can be handed to unityPlayerActivity.openCreateAction when the interstitial path is
     * taken.
     */
    public String itemTag;
    public int itemHeight, itemWidth, itemType;
    public FrameLayout adViewContainer;
    /**
     * Set by setupBannerAd when the banner is not built immediately (bannerMethod other than "0");
     * onResume then initialises or attaches the shared MyApplication banner instead.
     */
    public boolean bannerPending;
    public CustomViewPager viewPager;
    public LinearLayout llSetting;
    public LinearLayout llMyCreation;
    /**
     * Backing lists for TabAdapter, kept index-aligned: titles.get(i) is the title of
     * fragments.get(i). They live on the activity, so every new TabAdapter clears them in its
     * constructor.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The three flags below drive the re-prompt cycle in onResume: a permanent denial stops
     * automatic requests until the user has visited the app settings screen and come back.
     */
    public boolean isPermissionDeniedForever = false;
    public boolean isBackFromSettings = false;
    public boolean isSettingsOpened = false;

    /**
     * Routes a home-screen item to its screen by itemType: 0 and 1 open image selection, 2 the
     * video gallery, 3 the Unity editor, 10 a tool chosen by itemTag. Except on the early exits
     * (no player activity, or the ad path), the activity always finishes, even when no intent was
     * built.
     */
    public void openHomeItem(String itemTag, int itemHeight, int itemWidth, int itemType) {
        this.itemTag = itemTag;
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
        this.itemType = itemType;
        // Every later branch depends on this shared player activity, so when it is missing the
        // method stops with a toast and does not finish.
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            Toast.makeText(this, "Something wrong, please restart MBit App!", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = null;
        // Interstitial path: taken only when interstitials are enabled and the player activity
        // already holds a loaded home interstitial ad.
        if (MyApplication.isIntAdDisplay && MyApplication.getInstance().unityPlayerActivity.homeInterstitialAd != null) {
            AppLog.logDebug("HoemIntAds", "Display Ads Call From Home");
            String string = PrefManager.create(this).getString("tag_beely_sub_active", "0");
            // Unless the preference reads "1", the player activity takes over the whole navigation
            // via openCreateAction, and this activity is left open because the method returns
            // before finish().
            if (!string.equalsIgnoreCase("1")) {
                AppLog.logDebug("HoemIntAds", "Show Method Call");
                MyApplication.getInstance().unityPlayerActivity.openCreateAction(this.itemTag, this.itemHeight, this.itemWidth, this.itemType);
                return;
            }
            // With the preference at "1" the same type mapping as the non-ad branch is used.
            if (itemType == 0) {
                // Type 0 passes the item tag as the image count together with the chosen height
                // and width; types 1 and 2 use the fixed counts "50" and "6".
                intent = new Intent(this, ImageSelectionActivity.class).putExtra("NoOfImages", itemTag).putExtra("hight", itemHeight).putExtra("width", itemWidth);
            } else if (itemType == 1) {
                intent = new Intent(this, ImageSelectionActivity.class).putExtra("NoOfImages", "50");
            } else if (itemType == 8) {
                intent = new Intent(this, ImageSelectionActivity.class).putExtra("NoOfImages", "50");
            } else if (itemType == 2) {
                intent = new Intent(this, VideoGallaryActivityinter.class).putExtra("NoOfImages", "6");
            } else if (itemType == 3) {
                // Type 3 starts no activity: Unity's TemplateLoader object is told to load the
                // template named by itemTag, and the player activity switches to its editor layout
                // in mode "m".
                UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", this.itemTag);
                MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
            } else if (itemType == 10) {
                // Type 10 selects a tool screen by itemTag and logs an analytics event first; an
                // unknown tag leaves intent null, so the method only finishes. Example: itemType
                // 10 with tag "insta" logs "tap_slider_item_explore_insta" and opens
                // MainActivitySaverInsta.
                switch (this.itemTag) {
                    case "ringtone":
                        MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_ringtone", new Bundle());
                        intent = new Intent(this, RingtoneMainActivity.class);
                        break;
                    case "mp3cutter":
                        MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_mp3cutter", new Bundle());
                        intent = new Intent(this, AudioMpListActivity.class);
                        break;
                    case "whatsapps":
                        MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_whatsapps", new Bundle());
                        intent = new Intent(this, WtsStatusMainActivity.class);
                        break;
                    case "fb":
                        MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_facebook", new Bundle());
                        intent = new Intent(this, FBMainActivity.class);
                        break;
                    case "feeds":
                        MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_feeds", new Bundle());
                        intent = new Intent(this, DailyFeedActvity.class);
                        break;
                    case "insta":
                        MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_insta", new Bundle());
                        intent = new Intent(this, MainActivitySaverInsta.class);
                        break;
                    case "wallpaper":
                        MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_wallpaper", new Bundle());
                        intent = new Intent(this, WallpapersActivity.class);
                        break;
                    default:
                        break;
                }
            }
        } else if (itemType == 0) {
            intent = new Intent(this, ImageSelectionActivity.class).putExtra("NoOfImages", itemTag).putExtra("hight", itemHeight).putExtra("width", itemWidth);
        } else if (itemType == 1) {
            intent = new Intent(this, ImageSelectionActivity.class).putExtra("NoOfImages", "50");
        } else if (itemType == 8) {
            intent = new Intent(this, ImageSelectionActivity.class).putExtra("NoOfImages", "50");
        } else if (itemType == 2) {
            intent = new Intent(this, VideoGallaryActivityinter.class).putExtra("NoOfImages", "6");
        } else if (itemType == 3) {
            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", this.itemTag);
            MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
        } else if (itemType == 10) {
            switch (this.itemTag) {
                case "ringtone":
                    MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_ringtone", new Bundle());
                    intent = new Intent(this, RingtoneMainActivity.class);
                    break;
                case "mp3cutter":
                    MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_mp3cutter", new Bundle());
                    intent = new Intent(this, AudioMpListActivity.class);
                    break;
                case "whatsapps":
                    MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_whatsapps", new Bundle());
                    intent = new Intent(this, WtsStatusMainActivity.class);
                    break;
                case "fb":
                    MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_facebook", new Bundle());
                    intent = new Intent(this, FBMainActivity.class);
                    break;
                case "feeds":
                    MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_feeds", new Bundle());
                    intent = new Intent(this, DailyFeedActvity.class);
                    break;
                case "insta":
                    MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_insta", new Bundle());
                    intent = new Intent(this, MainActivitySaverInsta.class);
                    break;
                case "wallpaper":
                    MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_wallpaper", new Bundle());
                    intent = new Intent(this, WallpapersActivity.class);
                    break;
                default:
                    break;
            }
        }
        // Null when type 3 or an unknown tag was handled, so no activity is started in those
        // cases.
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }

    /**
     * Opens the wallpaper list at the given position, either through the player activity's interstitial
     * flow or straight into FullScreenWallpaperActivity with extras "arr" and "pos". The third
     * argument reaches only the player activity path.
     */
    public void openWallpaperFullScreen(ArrayList<Wallpaper> wallpapers, int position, int source) {
        try {
            if (MyApplication.getInstance().unityPlayerActivity != null) {
                Intent intent;
                // Besides an enabled, loaded home interstitial, this path also requires that no
                // interstitial has been shown yet in this session, per
                // MyApplication.isAdReady.
                if (MyApplication.isIntAdDisplay && MyApplication.getInstance().unityPlayerActivity.homeInterstitialAd != null && !MyApplication.getInstance().isAdReady) {
                    String string = PrefManager.create(this).getString("tag_beely_sub_active", "0");
                    if (!string.equalsIgnoreCase("1")) {
                        MyApplication.getInstance().unityPlayerActivity.openWallpaperFullscreen(wallpapers, position, source);
                        return;
                    }
                    intent = new Intent(this, FullScreenWallpaperActivity.class);
                    intent.putExtra("arr", wallpapers);
                    intent.putExtra("pos", position);
                } else {
                    intent = new Intent(this, FullScreenWallpaperActivity.class);
                    intent.putExtra("arr", wallpapers);
                    intent.putExtra("pos", position);
                }
                startActivity(intent);
                return;
            }
            // Reached only when the player activity is null; nothing is opened in that case.
            Toast.makeText(this, "Something wrong, please restart MBit App!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // Any exception raised while choosing the path falls back to opening the full-screen
            // wallpaper screen directly, so the tap still leads somewhere.
            Intent intent = new Intent(this, FullScreenWallpaperActivity.class);
            intent.putExtra("arr", wallpapers);
            intent.putExtra("pos", position);
            startActivity(intent);
            e.printStackTrace();
        }
    }

    /**
     * Same decision flow as openWallpaperFullScreen, applied to daily feed items and
     * FullScreenDailyFeedActivity; the third argument reaches only the player activity path.
     */
    public void openDailyFeedFullScreen(ArrayList<DailyFeedItem> feedItems, int position, int sourceScreen) {
        try {
            if (MyApplication.getInstance().unityPlayerActivity != null) {
                Intent intent;
                if (MyApplication.isIntAdDisplay && MyApplication.getInstance().unityPlayerActivity.homeInterstitialAd != null && !MyApplication.getInstance().isAdReady) {
                    String string = PrefManager.create(this).getString("tag_beely_sub_active", "0");
                    if (!string.equalsIgnoreCase("1")) {
                        MyApplication.getInstance().unityPlayerActivity.openDailyFeedFullscreen(feedItems, position, sourceScreen);
                        return;
                    }
                    intent = new Intent(this, FullScreenDailyFeedActivity.class);
                    intent.putExtra("arr", feedItems);
                    intent.putExtra("pos", position);
                } else {
                    intent = new Intent(this, FullScreenDailyFeedActivity.class);
                    intent.putExtra("arr", feedItems);
                    intent.putExtra("pos", position);
                }
                startActivity(intent);
                return;
            }
            Toast.makeText(this, "Something wrong, please restart MBit App!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Intent intent = new Intent(this, FullScreenDailyFeedActivity.class);
            intent.putExtra("arr", feedItems);
            intent.putExtra("pos", position);
            startActivity(intent);
            e.printStackTrace();
        }
    }

    /**
     * Needs initViews to have run first, because llMyCreation and llSetting are dereferenced
     * directly; the other buttons are looked up by id on every call.
     */
    public final void setClickListeners() {
        this.llMyCreation.setOnClickListener(this);
        this.llSetting.setOnClickListener(this);
        findViewById(R.id.imgBtnCreate).setOnClickListener(this);
        findViewById(R.id.lltGotoMbit).setOnClickListener(this);
        findViewById(R.id.lltExplore).setOnClickListener(this);
        findViewById(R.id.lltPro).setOnClickListener(this);
    }

    /**
     * Decides how the bottom banner area looks. It is hidden when the preference is "1" or banners
     * are disabled. It is hidden along with its outer container when the home-screen banner
     * setting is "off". Otherwise a banner is built now (bannerMethod "0") or deferred to onResume
     * through bannerPending.
     */
    public void setupBannerAd() {
        try {
            // Looked up here, not in initViews, because onCreate calls this method before
            // initViews and onResume later uses the field.
            this.adViewContainer = findViewById(R.id.ad_view_container);
            if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                this.adViewContainer.setVisibility(View.GONE);
                return;
            }
            FrameLayout layout;
            if (MyApplication.isBannerAdDisplay) {
                // Reads the home-screen banner setting with default "0"; the same string is passed
                // on to BannerAdManager when the banner is built here.
                String string = SlideshowPrefs.open(this).getString("tag_beely_story_banner_home_screen", "0");
                if (string.equalsIgnoreCase("off")) {
                    findViewById(R.id.llAdContainer).setVisibility(View.GONE);
                    layout = this.adViewContainer;
                } else {
                    findViewById(R.id.llAdContainer).setVisibility(View.VISIBLE);
                    if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                        AppLog.logDebug("BannerAd", "Screen Wise Load : " + MyApplication.bannerMethod);
                        View bannerView = new BannerAdManager(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), string).getBannerView();
                        if (bannerView != null) {
                            // Removes any existing child first so repeated calls leave at most the
                            // one new banner in the container.
                            this.adViewContainer.removeAllViews();
                            this.adViewContainer.addView(bannerView);
                        }
                        // Returning here skips the shared hide step at the end, which is reached
                        // only on the "off" and banners-disabled paths.
                        return;
                    }
                    if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                        AppLog.logDebug("BannerAd", "MyApplication.bannerMethod : " + MyApplication.bannerMethod);
                        this.bannerPending = true;
                    }
                    return;
                }
            } else {
                layout = this.adViewContainer;
            }
            layout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a download failure to the HomeFragment. The tag is the one FragmentPagerAdapter
     * gives the page at position 0, which setupPagerAdapter fills with the only HomeFragment.
     */
    public void notifyFragmentStatus(String themeName, String categoryId) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        // When the pager has not created the page yet, the lookup returns null and the event is
        // dropped.
        if (fragment != null) {
            ((HomeFragment) fragment).onDownloadFailed(themeName, categoryId);
        }
    }

    public final void setupViewPager() {
        setupPagerAdapter(this.viewPager);
    }

    /**
     * Only viewPager, llSetting and llMyCreation are kept; the two other layouts looked up here
     * get their listeners through findViewById in setClickListeners.
     */
    public final void initViews() {
        this.viewPager = findViewById(R.id.viewPager);
        this.llSetting = findViewById(R.id.lltSetting);
        LinearLayout llGotoMbit = findViewById(R.id.lltGotoMbit);
        LinearLayout llExplore = findViewById(R.id.lltExplore);
        this.llMyCreation = findViewById(R.id.llMyCreation);
    }

    /**
     * Shows UpdateAppDialog when the stored "pref_key_latest_app_version" parses to a larger float
     * than the installed versionName, e.g. installed "2.5" and stored "2.6" gives 2.6 > 2.5. The
     * stored value defaults to the current version, so a missing preference or an unparsable one
     * never triggers the dialog.
     */
    public final void checkForUpdate() {
        AppLog.logError("checkForUpdate", "checkForUpdate call");
        try {
            float parseFloat = Float.parseFloat(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            float latestVersion;
            try {
                latestVersion = Float.parseFloat(SlideshowPrefs.open(this).getString("pref_key_latest_app_version", parseFloat + ""));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                latestVersion = parseFloat;
            }
            if (latestVersion > parseFloat) {
                new UpdateAppDialog().show(getSupportFragmentManager(), "AppUpdateDialog");
            }
        } catch (PackageManager.NameNotFoundException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * With the permission granted (0), FfmpegSetup starts at once. Otherwise permanentlyDenied chooses between a
     * system request (false) and a blocking dialog offering app settings or exit (true), used
     * after a permanent denial.
     */
    public void requestStoragePermission(boolean permanentlyDenied) {
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            FfmpegSetup.start(this);
        } else if (permanentlyDenied) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
            builder.setTitle("Necessary permission");
            // The dialog cannot be dismissed, so the user must either go to settings or close
            // every activity in the task through finishAffinity.
            builder.setCancelable(false);
            builder.setMessage("Allow Required Permission");
            builder.setPositiveButton("settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    HomeActivity.this.openAppSettings();
                }
            });
            builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ActivityCompat.finishAffinity(HomeActivity.this);
                }
            });
            builder.show();
        } else {
            // Request code 123 is the one onRequestPermissionsResult checks; its result either
            // starts FfmpegSetup or leads back here with permanentlyDenied set to true.
            ActivityCompat.requestPermissions(this, permissions, 123);
        }
    }

    /**
     * The account picker that HomeFragment's rate dialog starts answers here (request code 1001).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            FeedbackDialog ratingDialog = ((HomeFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0")).ratingDialog;
            ratingDialog.onAccountPicked(data);
        }
    }

    /**
     * Results for other request codes are left to the superclass only.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 123) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                FfmpegSetup.start(this);
            } else if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                // Denied with "don't ask again": only the settings screen can grant it now
                this.isPermissionDeniedForever = true;
                requestStoragePermission(true);
            }
        }
    }

    /**
     * Strips the directory and the last extension from a path, e.g. "/data/theme/love.unity3d"
     * gives "love". An empty path returns "" so callers that found no bundle file get an empty
     * name; any other input is expected to contain a dot after its last slash.
     */
    public final String getFileNameWithoutExtension(String path) {
        if (path.equals("")) {
            return "";
        }
        String substring = path.substring(path.lastIndexOf("/") + 1);
        return substring.substring(0, substring.lastIndexOf("."));
    }

    /**
     * Sets isSettingsOpened before leaving so that onResume can notice the return from the app
     * details screen and re-enable the permission request.
     */
    public final void openAppSettings() {
        this.isSettingsOpened = true;
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + getPackageName()));
        intent.addCategory("android.intent.category.DEFAULT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(intent, 111);
    }

    /**
     * Prepares a grid theme and opens image selection. It ensures the theme is unpacked, finds its
     * audio file and Unity bundle, and builds a "?"-separated load string in
     * MyApplication.musicPath. It reads export size from the config JSON and configures the player
     * activity before starting ImageSelectionActivity.
     */
    public final void openGridTheme(ThemeModel themeModel) {
        String musicPath;
        File file = new File(themeModel.getZipPath());
        // Without the zip, the encrypted bundle is first decrypted into it and then unzipped; with
        // the zip present, unzipping happens only if the target folder does not exist yet.
        if (!file.exists()) {
            AppLog.logDebug("TagFile", "If");
            AppFileManager.decryptToFile(this, new File(themeModel.getBundlePath()), file);
            try {
                AppFileManager.unzip(new File(themeModel.getZipPath()), new File(themeModel.getUnzipDir()));
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                return;
            }
        } else {
            AppLog.logDebug("TagFile", "Else");
            File unzipDir = new File(themeModel.getUnzipDir());
            AppLog.logDebug("TagZip", "unZipDir->" + unzipDir.getAbsolutePath());
            if (!unzipDir.exists()) {
                AppLog.logDebug("TagFile", "unZipDir.exists()");
                try {
                    AppLog.logDebug("TagFile", "Zip Path->" + themeModel.getZipPath());
                    AppLog.logDebug("TagFile", "Target Path->" + new File(themeModel.getUnzipDir()));
                    AppFileManager.unzip(new File(themeModel.getZipPath()), new File(themeModel.getUnzipDir()));
                } catch (IOException e2) {
                    e2.printStackTrace();
                    return;
                }
            }
        }
        // The theme's files live in a subfolder named after the theme inside the unzip directory;
        // listFiles returns null if that folder is missing, and both paths then stay empty.
        File[] listFiles = new File(themeModel.getUnzipDir() + File.separator + themeModel.getThemeName()).listFiles();
        AppLog.logDebug("TagUnZIPPath", "-->" + themeModel.getUnzipDir() + File.separator + themeModel.getThemeName());
        String bundlePath = "";
        if (listFiles != null) {
            musicPath = "";
            // When several audio files exist, the last one in listing order wins; the same holds
            // for .unity3d bundles.
            for (File themeFile : listFiles) {
                if (themeFile.getName().endsWith(".mp3") || themeFile.getName().endsWith(".wav")) {
                    musicPath = themeFile.getAbsolutePath();
                }
                if (themeFile.getName().endsWith(".unity3d")) {
                    bundlePath = themeFile.getAbsolutePath();
                }
            }
            AppLog.logError("finalString", musicPath + "?" + bundlePath);
        } else {
            musicPath = "";
        }
        AppLog.logDebug("TagUnity", "Path->" + bundlePath);
        String fileNameWithoutExtension = getFileNameWithoutExtension(bundlePath);
        // Load string layout is bundle path, bundle name, music path and a trailing "0" for the
        // grid flow, e.g. "/u/love/love.unity3d?love?/u/love/song.mp3?0".
        MyApplication.getInstance().musicPath = bundlePath + "?" + fileNameWithoutExtension + "?" + musicPath + "?0";
        String configJson = themeModel.getThemeInfo();
        // 720 by 720 stays the export size when the config JSON is malformed or lacks a "square"
        // object with integer height and width.
        int exportWidth = 720;
        int exportHeight = 720;
        try {
            JSONObject jSONObject = new JSONObject(configJson).getJSONObject("square");
            exportHeight = jSONObject.getInt("height");
            exportWidth = jSONObject.getInt("width");
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
        AppLog.logError("GridHeight", exportHeight + ":::::" + exportWidth);
        MyApplication.getInstance().mediaType = "h";
        // Without a live player activity it is relaunched and this activity closes, so the image
        // selection below is reached only when the player activity exists.
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            try {
                Intent intent = new Intent(getApplicationContext(), MainUnityPlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
        MyApplication.getInstance().unityPlayerActivity.exportHeight = exportHeight;
        MyApplication.getInstance().unityPlayerActivity.exportWidth = exportWidth;
        MyApplication.getInstance().unityPlayerActivity.defaultImageCount = themeModel.getImageCount();
        // Marks the create flow globally so later screens in the chain know a theme creation is in
        // progress.
        MyApplication.isSongListLoaded = true;
        startActivity(new Intent(this, ImageSelectionActivity.class).putExtra("NoOfImages", themeModel.getImageCount()).putExtra("hight", exportHeight).putExtra("width", exportWidth));
        finish();
    }

    /**
     * Handles a launch carrying a "details" JSON extra by opening the theme it describes or
     * showing a notification dialog; a plain launch instead runs the update check once per
     * process. In both cases the pager is configured afterwards, so it must follow initViews.
     */
    public final void handleIntent() {
        if (getIntent().hasExtra("details")) {
            try {
                ThemeModel themeModel = parseThemeDetails(getIntent().getStringExtra("details"));
                // Type 3 models get NotificationDialog regardless of validity; valid type 0 and 1
                // models open directly, while type 2 and any null or invalid model get
                // NotificationThemeDialog.
                if (themeModel != null && themeModel.getAppVersion() == 3) {
                    NotificationDialog.newInstance(getIntent().getStringExtra("details")).show(getSupportFragmentManager(), "NotificationDialogQuotes");
                } else if (themeModel != null && themeModel.isValid()) {
                    if (themeModel.getAppVersion() == 0) {
                        openGridTheme(themeModel);
                    } else if (themeModel.getAppVersion() == 1) {
                        openSlideshowTheme(themeModel);
                    } else if (themeModel.getAppVersion() == 2) {
                        NotificationThemeDialog.newInstance(getIntent().getStringExtra("details")).show(getSupportFragmentManager(), "NotificationDialog");
                    }
                } else {
                    NotificationThemeDialog.newInstance(getIntent().getStringExtra("details")).show(getSupportFragmentManager(), "NotificationDialog");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!MyApplication.getInstance().isUpdateChecked) {
            MyApplication.getInstance().isUpdateChecked = true;
            checkForUpdate();
        }
        // Paging is disabled, so the user cannot swipe; the adapter holds a single HomeFragment
        // page anyway.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.setPagingEnabled(false);
        setupViewPager();
    }

    /**
     * Builds a ThemeModel from notification JSON and marks it valid only if the files that type
     * needs already exist on disk. Returns null when a required key is missing or the JSON is
     * malformed; a non-numeric App_Version throws NumberFormatException to the caller.
     */
    public final ThemeModel parseThemeDetails(String json) {
        try {
            AppLog.logError("NotificationJson", json);
            AppFileManager appFileManager = new AppFileManager();
            String absolutePath = new File(appFileManager.getThemeSongDir()).getAbsolutePath();
            String zipGridDir = appFileManager.getZipGridDir();
            JSONObject jSONObject = new JSONObject(json);
            ThemeModel themeModel = new ThemeModel();
            themeModel.setThemeName(jSONObject.getString("Theme_Name"));
            themeModel.setThumbnailUrl(jSONObject.getString("Thumnail_Small"));
            themeModel.setGameObjectName(jSONObject.getString("GameobjectName"));
            themeModel.setAppVersion(Integer.parseInt(jSONObject.getString("App_Version")));
            themeModel.setThemeInfo(jSONObject.getString("Theme_Info"));
            themeModel.setBundleUrl(jSONObject.getString("Theme_Bundle"));
            AppLog.logError("NotiGrid", themeModel.getAppVersion() + "");
            // Branches on the type the model reports after the common fields are set; each branch
            // fills the paths that the matching open method reads later.
            if (themeModel.getAppVersion() == 0) {
                themeModel.setImageCount(jSONObject.getString("Theme_Counter"));
                String bundleUrl = jSONObject.getString("Theme_Bundle");
                // Paths derive from the bundle URL's file name, e.g. ".../love.mbit" gives
                // localPath themeSongDir/love.mbit and zipPath zipGridDir/love.zip; a name without
                // a dot makes substring throw.
                String bundleFileName = bundleUrl.substring(bundleUrl.lastIndexOf("/") + 1);
                themeModel.setBundlePath(absolutePath + File.separator + bundleFileName);
                String baseName = bundleFileName.substring(0, bundleFileName.lastIndexOf("."));
                themeModel.setUnzipDir(appFileManager.getUnzipGridDir());
                themeModel.setZipPath(zipGridDir + File.separator + baseName + ".zip");
                if (new File(themeModel.getBundlePath()).exists()) {
                    themeModel.setValid(true);
                    return themeModel;
                }
            } else if (themeModel.getAppVersion() == 1) {
                // Slideshow themes use the same path layout as grid themes, but with a fixed image
                // count of "50" instead of Theme_Counter.
                themeModel.setImageCount("50");
                String bundleUrl = jSONObject.getString("Theme_Bundle");
                String bundleFileName = bundleUrl.substring(bundleUrl.lastIndexOf("/") + 1);
                themeModel.setBundlePath(absolutePath + File.separator + bundleFileName);
                String baseName = bundleFileName.substring(0, bundleFileName.lastIndexOf("."));
                themeModel.setUnzipDir(appFileManager.getUnzipGridDir());
                themeModel.setZipPath(zipGridDir + File.separator + baseName + ".zip");
                if (new File(themeModel.getBundlePath()).exists()) {
                    themeModel.setValid(true);
                    return themeModel;
                }
            } else if (themeModel.getAppVersion() == 2) {
                // Particle themes need three files: the bundle, the big thumbnail image and the
                // .unity3d package named after GameobjectName. Validity requires all three.
                themeModel.setImageCount("6");
                String parts = OfflineAssetStore.getParticlesDir();
                String gameObjectName = jSONObject.getString("GameobjectName");
                themeModel.setBigThumbnailUrl(jSONObject.getString("Thumnail_Big"));
                themeModel.setGameObjectName(gameObjectName);
                themeModel.setUnityBundlePath(OfflineAssetStore.getPartDataDir(getApplicationContext()) + File.separator + gameObjectName + ".unity3d");
                themeModel.setBundlePath(parts + File.separator + gameObjectName + ".mbit");
                themeModel.setBigThumbnailUrl(jSONObject.getString("Thumnail_Big"));
                themeModel.setSoundUrl(jSONObject.getString("Sound_File"));
                themeModel.setSoundPath(absolutePath + File.separator + MyApplication.getFileName(jSONObject.getString("Sound_File")));
                themeModel.setBigThumbnailPath(absolutePath + File.separator + MyApplication.getFileName(jSONObject.getString("Thumnail_Big")));
                if (new File(themeModel.getBundlePath()).exists() && new File(themeModel.getBigThumbnailPath()).exists() && new File(themeModel.getUnityBundlePath()).exists()) {
                    themeModel.setValid(true);
                    return themeModel;
                }
            } else {
                // Any other type is treated as a quote; only the cached image file named after the
                // folder name decides validity.
                themeModel.setBigThumbnailUrl(jSONObject.getString("Thumnail_Big"));
                themeModel.setBundlePath(OfflineAssetStore.getQuotesCacheRoot() + File.separator + themeModel.getThemeName() + ".mbit");
                themeModel.setUnityBundlePath(OfflineAssetStore.getQuotesCacheDir(this) + File.separator + themeModel.getThemeName() + ".jpg");
                if (new File(themeModel.getBundlePath()).exists()) {
                    themeModel.setValid(true);
                    return themeModel;
                }
            }
            // Reached when the required files are missing; callers show a notification dialog for
            // such models instead of opening the theme.
            themeModel.setValid(false);
            return themeModel;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Slideshow counterpart of openGridTheme. It unpacks and scans the theme folder the same way,
     * but stores the audio path in videoPath. It sends the bundle to Unity's LoadSlideshowBundle
     * object right away, then opens image selection for "50" images.
     */
    public final void openSlideshowTheme(ThemeModel themeModel) {
        String musicPath;
        String bundlePath;
        File file = new File(themeModel.getZipPath());
        if (!file.exists()) {
            AppFileManager.decryptToFile(this, new File(themeModel.getBundlePath()), file);
            try {
                AppFileManager.unzip(new File(themeModel.getZipPath()), new File(themeModel.getUnzipDir()));
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                return;
            }
        } else {
            File unzipDir = new File(themeModel.getUnzipDir());
            AppLog.logDebug("TagZip", "unZipDir->" + unzipDir.getAbsolutePath());
            if (!unzipDir.exists()) {
                try {
                    AppFileManager.unzip(new File(themeModel.getZipPath()), new File(themeModel.getUnzipDir()));
                } catch (IOException e2) {
                    e2.printStackTrace();
                    return;
                }
            }
        }
        File[] listFiles = new File(themeModel.getUnzipDir() + File.separator + themeModel.getThemeName()).listFiles();
        if (listFiles != null) {
            musicPath = "";
            bundlePath = "";
            for (File themeFile : listFiles) {
                if (themeFile.getName().endsWith(".mp3") || themeFile.getName().endsWith(".wav")) {
                    musicPath = themeFile.getAbsolutePath();
                }
                if (themeFile.getName().endsWith(".unity3d")) {
                    bundlePath = themeFile.getAbsolutePath();
                }
            }
            AppLog.logError("finalString", musicPath + "?" + bundlePath);
        } else {
            musicPath = "";
            bundlePath = "";
        }
        String fileNameWithoutExtension = getFileNameWithoutExtension(bundlePath);
        MyApplication.getInstance().videoPath = musicPath;
        // With no particle details set, the full load string ending in "?1" is sent to
        // LoadThemeFromStorage; otherwise only bundle path and name go to ChangeTheme. Example:
        // "/u/x/x.unity3d?x?/u/x/a.wav?1" versus "/u/x/x.unity3d?x".
        if (MyApplication.getInstance().particleDetails.equals("")) {
            MyApplication.getInstance().musicPath = bundlePath + "?" + fileNameWithoutExtension + "?" + musicPath + "?1";
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().musicPath);
        } else {
            MyApplication.getInstance().musicPath = bundlePath + "?" + fileNameWithoutExtension;
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeTheme", MyApplication.getInstance().musicPath);
        }
        MyApplication.isSongListLoaded = true;
        MyApplication.getInstance().mediaType = "h";
        startActivity(new Intent(this, ImageSelectionActivity.class).putExtra("NoOfImages", "50"));
        finish();
    }

    /**
     * Forwards the start of a download to the HomeFragment found by its position-0 pager tag;
     * dropped if the page does not exist.
     */
    public void updateFragmentText(String themeName, String categoryId) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        if (fragment != null) {
            ((HomeFragment) fragment).onDownloadStarted(themeName, categoryId);
        }
    }

    /**
     * Forwards a finished download with its int argument to the HomeFragment; dropped if the page
     * does not exist.
     */
    public void updateFragmentProgress(int positionInList, String themeName, String categoryId) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        if (fragment != null) {
            ((HomeFragment) fragment).onDownloadFinished(positionInList, themeName, categoryId);
        }
    }

    /**
     * Forwards intermediate progress, including the float value, to the HomeFragment; called
     * repeatedly during a download and dropped if the page is absent.
     */
    public void updateFragmentDownloadProgress(int positionInList, String themeName, float currentProgress, String categoryId) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        if (fragment != null) {
            ((HomeFragment) fragment).onDownloadProgress(positionInList, themeName, currentProgress, categoryId);
        }
    }

    /**
     * Forwards a failed download to the HomeFragment; dropped if the page does not exist.
     */
    public void updateFragmentError(String themeName, String categoryId) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        if (fragment != null) {
            ((HomeFragment) fragment).onDownloadFailed(themeName, categoryId);
        }
    }

    /**
     * The new adapter clears the shared lists, then adds the single "PHOTO" HomeFragment at
     * position 0, the position all fragment tag lookups in this class rely on.
     */
    public final void setupPagerAdapter(ViewPager viewPager) {
        this.llMyCreation.setSelected(false);
        this.llSetting.setSelected(true);
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());
        adapter.addFragment("PHOTO", HomeFragment.newInstance());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Unless the preference reads "1", a loaded exit interstitial replaces the exit screen;
        // the superclass is never called, so back never finishes this activity directly.
        if (MyApplication.getInstance().unityPlayerActivity != null && MyApplication.getInstance().unityPlayerActivity.exitInterstitialAd != null) {
            String string = PrefManager.create(this).getString("tag_beely_sub_active", "0");
            if (!string.equalsIgnoreCase("1")) {
                MyApplication.getInstance().unityPlayerActivity.exitInterstitialAd.showAd();
                return;
            }
        }
        try {
            Intent intent = new Intent(this, ExitActivity.class);
            // The flag is set because ExitActivity is started as a new task; failures are only
            // logged.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            AppLog.logDebug("AdTest", "ActionAfterAd : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Most buttons start their screen and then finish this activity; Explore opens ToolsDialog and
     * Settings opens SettingsActivity, and both keep the home screen open.
     */
    @Override
    public void onClick(View view) {
        Intent putExtra;
        switch (view.getId()) {
            case R.id.imgBtnCreate:
                // The create button resets Unity status and sets create-flow globals with
                // mediaType "m" before opening the video gallery for "6" items.
                MyApplication.videoCreateSource = "Plus_MBit_Video_Create";
                MyApplication.getInstance().unityStatus = "null";
                MyApplication.isSongListLoaded = true;
                MyApplication.getInstance().mediaType = "m";
                putExtra = new Intent(this, VideoGallaryActivityinter.class).putExtra("NoOfImages", "6");
                break;
            case R.id.llMyCreation:
                putExtra = new Intent(this, AllMyCreation.class);
                break;
            case R.id.lltGotoMbit:
                // The main-theme interstitial is requested only when the player activity exists;
                // the navigation below happens either way.
                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    MyApplication.getInstance().unityPlayerActivity.showMainThemeInterstitial();
                }
                putExtra = new Intent(this, MbitInternationMainActivity.class);
                break;
            case R.id.lltExplore:
                new ToolsDialog().show(getSupportFragmentManager(), "ExploreMbitDialog");
                return;
            case R.id.lltPro:
                putExtra = new Intent(this, ProActivity.class).putExtra("isFromHomeAct", "yes");
                break;
            case R.id.lltSetting:
                startActivity(new Intent(this, SettingsActivity.class));
                return;
            default:
                return;
        }
        startActivity(putExtra);
        finish();
    }

    /**
     * Order matters here: initViews must run before handleIntent and setClickListeners, which
     * dereference the views it stores. setupBannerAd looks up its own container and can run first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        this.bannerPending = false;
        // Resets per-screen session state and publishes this instance so outside components can
        // reach it.
        MyApplication.getInstance().remoteStatus = "1";
        MyApplication.getInstance().isAdReady = false;
        MyApplication.homeActivity = this;
        setupBannerAd();
        AppLog.logDebug("InAppPur", "Sub Activie : " + PrefManager.create(this).getString("tag_beely_sub_active", "0"));
        initViews();
        handleIntent();
        setClickListeners();
        // Rewarded interstitial loading starts only when MyApplication's rewardType is still
        // zero.
        if (MyApplication.getInstance().rewardType == 0 && MyApplication.getInstance().unityPlayerActivity != null) {
            MyApplication.getInstance().unityPlayerActivity.loadRewardedInterstitial();
        }
    }

    /**
     * Stops the HomeFragment's audio through the shared AudioPlayer.player so playback does not
     * outlive the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        if (fragment != null) {
            ((HomeFragment) fragment).stopPlayer(AudioPlayer.player);
        }
        if (MyApplication.homeActivity == this) {
            MyApplication.homeActivity = null;
        }
    }

    /**
     * Same stop as onDestroy, so audio halts whenever the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        if (fragment != null) {
            ((HomeFragment) fragment).stopPlayer(AudioPlayer.player);
        }
    }

    /**
     * Each resume re-checks storage permission, maintains the banner and, except on the app's
     * first run, prepares and shows the exit ad.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Below API 23 permissions are granted at install, so FfmpegSetup starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // After a permanent denial, automatic requests stop. The first resume after returning
            // from settings only sets isBackFromSettings below. The next resume clears both flags
            // and asks again, which starts FfmpegSetup if the permission was granted.
            if (!this.isPermissionDeniedForever || this.isBackFromSettings) {
                this.isBackFromSettings = false;
                this.isSettingsOpened = false;
                requestStoragePermission(false);
            }
        } else {
            FfmpegSetup.start(this);
        }
        // Runs after the check above on purpose, so the resume that returns from settings marks
        // the return without consuming it.
        if (this.isSettingsOpened) {
            this.isBackFromSettings = true;
        }
        try {
            if (PrefManager.create(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                this.adViewContainer.setVisibility(View.GONE);
            } else if (this.bannerPending) {
                if (MyApplication.getInstance().bannerAdView == null) {
                    if (MyApplication.getInstance().unityPlayerActivity != null) {
                        MyApplication.getInstance().initBannerAd(MyApplication.getInstance().unityPlayerActivity);
                    } else {
                        MyApplication.getInstance().initBannerAd(this);
                    }
                } else {
                    View bannerView = MyApplication.getInstance().bannerAdView.getBannerView();
                    if (bannerView != null) {
                        this.adViewContainer.removeAllViews();
                        this.adViewContainer.addView(bannerView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first run of the app only clears the flag, so the exit ad work below starts from the
        // second resume on.
        if (MyApplication.getInstance().isFirstLaunch) {
            MyApplication.getInstance().isFirstLaunch = false;
            return;
        }
        MyApplication.getInstance().initNativeExitAd();
        if (MyApplication.getInstance().unityPlayerActivity != null) {
            MyApplication.getInstance().unityPlayerActivity.showExitAd();
        }
    }

    /**
     * Pager adapter over the activity's fragments and titles lists; getCount, getItem and
     * getPageTitle all index those shared lists directly.
     */
    public class TabAdapter extends FragmentPagerAdapter {
        /**
         * Clearing here drops pages left by any earlier adapter; fragments added afterwards
         * through addFragment become this adapter's pages.
         */
        public TabAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragments.clear();
            titles.clear();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return titles.get(i);
        }

        /**
         * Appends to both lists together so each title keeps the same index as its fragment.
         */
        public void addFragment(String title, Fragment fragment) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
