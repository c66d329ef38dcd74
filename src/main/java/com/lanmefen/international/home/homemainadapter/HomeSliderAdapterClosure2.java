/*
 * Handles a tap on one home slider item and picks the action from the item's type. An explore item
 * opens one of the app's feature screens. A theme item either builds a video from a theme that is
 * already downloaded, or starts its download, sometimes behind a rewarded video ad. An app item
 * opens its link with a VIEW intent. The adapter, item model, view holder and adapter position are
 * captured at construction so the adapter's download helpers can later update that same row.
 * Several branches read or write shared fields on the application singleton before they navigate.
 */
package com.lanmefen.international.home.homemainadapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.cuttermp3.activity.AudioMpListActivity;
import com.lanmefen.international.dilogview.AdsWatchDialog;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.model.SliderModel;
import com.lanmefen.international.networking.RequestHandler;
import com.lanmefen.international.ringtonemodel.activity.RingtoneMainActivity;
import com.lanmefen.international.seeallactivity.DailyFeedActvity;
import com.lanmefen.international.seeallactivity.WallpapersActivity;
import com.lanmefen.international.socialdownloder.facebookmodel.activity.FBMainActivity;
import com.lanmefen.international.socialdownloder.insatgrammodel.activity.MainActivitySaverInsta;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsStatusMainActivity;
import com.lanmefen.international.support.Log;
import com.dorletia.AdSDKPref;
import com.dorletia.VideoAdsListner;
import com.unity3d.player.UnityPlayer;

import java.io.File;

/**
 * One instance is bound to one slider row; all four fields are final, so a recycled view holder
 * needs a new listener to point at different data.
 */
class HomeSliderAdapterClosure2 implements View.OnClickListener {
    public final HomeSliderAdapter adapter;
    public final SliderModel model;
    public final int position;
    /**
     * Passed on with position to the adapter's download helpers, so progress and completion are
     * drawn on the row that was tapped.
     */
    public final HomeSliderAdapter.SliderAdapterVH viewHolder;

    public HomeSliderAdapterClosure2(HomeSliderAdapter homeSliderAdapter, SliderModel sliderModel, HomeSliderAdapter.SliderAdapterVH sliderAdapterVH, int i) {
        this.adapter = homeSliderAdapter;
        this.model = sliderModel;
        this.viewHolder = sliderAdapterVH;
        this.position = i;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The counter is bumped before any branch, so taps that end with no action are still
        // counted, such as a share item or an explore item with an empty link.
        MyApplication.getInstance().sliderClickCount++;
        Log.i("Slider", "Name : " + this.model.getType());
        // Type matching ignores case, so "Explore" and "explore" take the same path; the explore
        // link below must match one of its lower-case keys exactly.
        if (this.model.getType().equalsIgnoreCase("explore")) {
            if (!this.model.getLink().equals("")) {
                Log.i("Slider", "" + this.model.getLink());
                String link = this.model.getLink();
                char index = '\uffff';
                // The link is first mapped to a small index, and the index then picks the screen;
                // for example "fb" becomes 3 and opens FBMainActivity, while "FB" stays unmatched.
                switch (link) {
                    case "ringtone":
                        index = 0;
                        break;
                    case "mp3cutter":
                        index = 1;
                        break;
                    case "whatsapps":
                        index = 2;
                        break;
                    case "fb":
                        index = 3;
                        break;
                    case "pro":
                        index = 4;
                        break;
                    case "feeds":
                        index = 5;
                        break;
                    case "insta":
                        index = 6;
                        break;
                    case "wallpaper":
                        index = 7;
                        break;
                }
                switch (index) {
                    case 0:
                        // When adShowMode is 1, isAdNavigation is set and the home activity is
                        // asked to show an interstitial and open the same key; the return skips
                        // the direct path, so the tap event below is not logged in this mode.
                        // Every explore key except "pro" follows this pattern.
                        if (MyApplication.getInstance().adShowMode == 1) {
                            MyApplication.getInstance().isAdNavigation = true;
                            ((HomeActivity) HomeSliderAdapter.getContext(this.adapter)).showInterstitialAndOpen("ringtone", 0, 0, 10);
                            return;
                        }
                        // Direct path: log the tap event, start the target screen, then finish the
                        // hosting activity so it leaves the back stack. The casts need the
                        // adapter's context to be an Activity, and the ad path needs it to be a
                        // HomeActivity.
                        MyApplication.getInstance().logEvent("tap_slider_item_explore_ringtone", new Bundle());
                        HomeSliderAdapter.getContext(this.adapter).startActivity(new Intent(HomeSliderAdapter.getContext(this.adapter), RingtoneMainActivity.class));
                        ((Activity) HomeSliderAdapter.getContext(this.adapter)).finish();
                        return;
                    case 1:
                        if (MyApplication.getInstance().adShowMode == 1) {
                            MyApplication.getInstance().isAdNavigation = true;
                            ((HomeActivity) HomeSliderAdapter.getContext(this.adapter)).showInterstitialAndOpen("mp3cutter", 0, 0, 10);
                            return;
                        }
                        MyApplication.getInstance().logEvent("tap_slider_item_explore_mp3cutter", new Bundle());
                        HomeSliderAdapter.getContext(this.adapter).startActivity(new Intent(HomeSliderAdapter.getContext(this.adapter), AudioMpListActivity.class));
                        ((Activity) HomeSliderAdapter.getContext(this.adapter)).finish();
                        return;
                    case 2:
                        if (MyApplication.getInstance().adShowMode == 1) {
                            MyApplication.getInstance().isAdNavigation = true;
                            ((HomeActivity) HomeSliderAdapter.getContext(this.adapter)).showInterstitialAndOpen("whatsapps", 0, 0, 10);
                            return;
                        }
                        MyApplication.getInstance().logEvent("tap_slider_item_explore_whatsapps", new Bundle());
                        HomeSliderAdapter.getContext(this.adapter).startActivity(new Intent(HomeSliderAdapter.getContext(this.adapter), WtsStatusMainActivity.class));
                        ((Activity) HomeSliderAdapter.getContext(this.adapter)).finish();
                        return;
                    case 3:
                        if (MyApplication.getInstance().adShowMode == 1) {
                            MyApplication.getInstance().isAdNavigation = true;
                            ((HomeActivity) HomeSliderAdapter.getContext(this.adapter)).showInterstitialAndOpen("fb", 0, 0, 10);
                            return;
                        }
                        MyApplication.getInstance().logEvent("tap_slider_item_explore_facebook", new Bundle());
                        HomeSliderAdapter.getContext(this.adapter).startActivity(new Intent(HomeSliderAdapter.getContext(this.adapter), FBMainActivity.class));
                        ((Activity) HomeSliderAdapter.getContext(this.adapter)).finish();
                        return;
                    case 4:
                        // "pro" only logs an event and shows a coming-soon toast; it never
                        // navigates and ignores the ad mode.
                        MyApplication.getInstance().logEvent("tap_slider_item_pro_beely", new Bundle());
                        Toast.makeText(HomeSliderAdapter.getContext(this.adapter), "Vidora Pro Version Coming Soon!", 0).show();
                        return;
                    case 5:
                        if (MyApplication.getInstance().adShowMode == 1) {
                            MyApplication.getInstance().isAdNavigation = true;
                            ((HomeActivity) HomeSliderAdapter.getContext(this.adapter)).showInterstitialAndOpen("feeds", 0, 0, 10);
                            return;
                        }
                        MyApplication.getInstance().logEvent("tap_slider_item_explore_feeds", new Bundle());
                        HomeSliderAdapter.getContext(this.adapter).startActivity(new Intent(HomeSliderAdapter.getContext(this.adapter), DailyFeedActvity.class));
                        ((Activity) HomeSliderAdapter.getContext(this.adapter)).finish();
                        return;
                    case 6:
                        if (MyApplication.getInstance().adShowMode == 1) {
                            MyApplication.getInstance().isAdNavigation = true;
                            ((HomeActivity) HomeSliderAdapter.getContext(this.adapter)).showInterstitialAndOpen("insta", 0, 0, 10);
                            return;
                        }
                        MyApplication.getInstance().logEvent("tap_slider_item_explore_insta", new Bundle());
                        HomeSliderAdapter.getContext(this.adapter).startActivity(new Intent(HomeSliderAdapter.getContext(this.adapter), MainActivitySaverInsta.class));
                        ((Activity) HomeSliderAdapter.getContext(this.adapter)).finish();
                        return;
                    case 7:
                        if (MyApplication.getInstance().adShowMode == 1) {
                            MyApplication.getInstance().isAdNavigation = true;
                            ((HomeActivity) HomeSliderAdapter.getContext(this.adapter)).showInterstitialAndOpen("wallpaper", 0, 0, 10);
                            return;
                        }
                        MyApplication.getInstance().logEvent("tap_slider_item_explore_wallpaper", new Bundle());
                        HomeSliderAdapter.getContext(this.adapter).startActivity(new Intent(HomeSliderAdapter.getContext(this.adapter), WallpapersActivity.class));
                        ((HomeActivity) HomeSliderAdapter.getContext(this.adapter)).finish();
                        return;
                    default:
                        return;
                }
            }
        } else if (this.model.getType().equalsIgnoreCase("theme")) {
            // An already downloaded theme is used at once, with no connectivity, subscription or
            // ad checks.
            if (this.model.isDownloaded()) {
                MyApplication.getInstance().logEvent("tap_slider_item_explore_theme", new Bundle());
                String themeType = this.model.getThemeType();
                char themeIndex = '\uffff';
                // The case labels are the hash codes of "0", "1" and "2", and each is confirmed
                // with equals, so only those exact strings select a theme kind.
                switch (themeType.hashCode()) {
                    case 48:
                        if (themeType.equals("0")) {
                            themeIndex = 0;
                            break;
                        }
                        break;
                    case 49:
                        if (themeType.equals("1")) {
                            themeIndex = 1;
                            break;
                        }
                        break;
                    case 50:
                        if (themeType.equals("2")) {
                            themeIndex = 2;
                            break;
                        }
                        break;
                }
                // Kind 0 starts a grid video and kind 1 a theme video through the adapter; any
                // other string, such as "3", reaches the default branch and shows a not-a-theme
                // toast.
                switch (themeIndex) {
                    case 0:
                        HomeSliderAdapter.startGridVideo(this.adapter, this.model);
                        // videoCreateSource records where video creation began; kinds 0 and 2 set
                        // it, while kind 1 leaves whatever value it had before.
                        MyApplication.videoCreateSource = "slider_grid_video_create";
                        return;
                    case 1:
                        HomeSliderAdapter.startThemeVideo(this.adapter, this.model);
                        return;
                    case 2:
                        // Kind 2 fills shared application fields before the files are prepared and
                        // the editor is started. selectedAudioPath gets the literal string "null",
                        // not a null reference.
                        MyApplication.getInstance().selectedAudioPath = "null";
                        MyApplication.isSliderTheme = true;
                        MyApplication.getInstance().themeMode = "m";
                        MyApplication.themeFolderPath = this.model.getFolderPath();
                        MyApplication.themeId = this.model.getId();
                        File file = new File(this.model.getZipPath());
                        File file2 = new File(this.model.getFolderPath());
                        // If preparing the theme files from the zip into the folder throws, a
                        // toast is shown and the method returns before the message is sent, the
                        // editor opened or the home activity finished. The shared fields set above
                        // keep their new values.
                        try {
                            HomeSliderAdapter.prepareThemeFiles(this.adapter, file, file2, HomeSliderAdapter.getContext(this.adapter));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(HomeSliderAdapter.getContext(this.adapter), "Unable to load theme", 0).show();
                            return;
                        }
                        MyApplication.videoCreateSource = "slider_particle_video_create";
                        // The message to the TemplateLoader object carries theme data built from
                        // the theme name, audio name and id, with three string arguments left
                        // empty. The editor is started in mode "m" only after this message is
                        // sent, and the home activity is finished last.
                        UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", MyApplication.getUnityThemeData(HomeSliderAdapter.getContext(this.adapter), this.model.getThemeName(), "", "", "", this.model.getAudioName(), this.model.getId()));
                        MyApplication.getInstance().unityActivity.startEditor("m");
                        ((Activity) HomeSliderAdapter.getContext(this.adapter)).finish();
                        return;
                    default:
                        Toast.makeText(HomeSliderAdapter.getContext(this.adapter), "This is Not Theme", 0).show();
                        return;
                }
            } else if (!RequestHandler.isOnline(HomeSliderAdapter.getContext(this.adapter))) {
                Toast.makeText(HomeSliderAdapter.getContext(this.adapter), "No Internet Connection !", 0).show();
            } else if (AdSDKPref.getInstance(HomeSliderAdapter.getContext(this.adapter)).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                Log.i("VideoAd", "Vidora Video Status Pro Active");
                // Kinds "0" and "1" both go to downloadVideoTheme, "2" goes to downloadTheme, and
                // anything else gets a toast; the same dispatch is repeated in each skip branch
                // and in onRewarded.
                if (this.model.getThemeType().equals("0")) {
                    HomeSliderAdapter sliderAdapter = this.adapter;
                    HomeSliderAdapter.downloadVideoTheme(sliderAdapter, this.model, this.viewHolder, this.position);
                } else if (this.model.getThemeType().equals("1")) {
                    HomeSliderAdapter sliderAdapter = this.adapter;
                    HomeSliderAdapter.downloadVideoTheme(sliderAdapter, this.model, this.viewHolder, this.position);
                } else if (this.model.getThemeType().equals("2")) {
                    this.adapter.downloadTheme(this.model, this.viewHolder, this.position);
                } else {
                    Toast.makeText(HomeSliderAdapter.getContext(this.adapter), "This Is Not Theme", 0).show();
                }
            } else if (!MyApplication.isVideoAdsEnabled) {
                Log.i("VideoAd", "Slider Video Ads Stop 1");
                if (this.model.getThemeType().equals("0")) {
                    HomeSliderAdapter sliderAdapter = this.adapter;
                    HomeSliderAdapter.downloadVideoTheme(sliderAdapter, this.model, this.viewHolder, this.position);
                } else if (this.model.getThemeType().equals("1")) {
                    HomeSliderAdapter sliderAdapter = this.adapter;
                    HomeSliderAdapter.downloadVideoTheme(sliderAdapter, this.model, this.viewHolder, this.position);
                } else if (this.model.getThemeType().equals("2")) {
                    this.adapter.downloadTheme(this.model, this.viewHolder, this.position);
                } else {
                    Toast.makeText(HomeSliderAdapter.getContext(this.adapter), "This Is Not Theme", 0).show();
                }
            } else if (AdSDKPref.getInstance(HomeSliderAdapter.getContext(this.adapter)).getString("tag_beely_story_video_ads_header_slider", "0").equalsIgnoreCase("off")) {
                Log.i("VideoAd", "Slider Video Ads Stop 2");
                if (this.model.getThemeType().equals("0")) {
                    HomeSliderAdapter sliderAdapter = this.adapter;
                    HomeSliderAdapter.downloadVideoTheme(sliderAdapter, this.model, this.viewHolder, this.position);
                } else if (this.model.getThemeType().equals("1")) {
                    HomeSliderAdapter sliderAdapter = this.adapter;
                    HomeSliderAdapter.downloadVideoTheme(sliderAdapter, this.model, this.viewHolder, this.position);
                } else if (this.model.getThemeType().equals("2")) {
                    this.adapter.downloadTheme(this.model, this.viewHolder, this.position);
                } else {
                    Toast.makeText(HomeSliderAdapter.getContext(this.adapter), "This Is Not Theme", 0).show();
                }
            } else {
                // Otherwise a rewarded-ad dialog is shown with the application's reward unit id
                // and the tag "theme", and the download can start only from the onRewarded
                // callback.
                Log.i("VideoAd", "Slider Video Ads dailog open");
                AdsWatchDialog newInstance = AdsWatchDialog.newInstance(MyApplication.getInstance().rewardAdUnitId, "theme");
                newInstance.setAdsListener(new VideoAdsListner() {
                    @Override
                    public void onFailedToLoad() {
                        // A failed load only asks the user to watch the full video; no download is
                        // started.
                        Toast.makeText(HomeSliderAdapter.getContext(adapter), "Please watch complate video!", 0).show();
                    }

                    @Override
                    public void onRewarded() {
                        MyApplication.getInstance().logEvent("reward_video_ad_success_slider_item", new Bundle());
                        // Uses the model, view holder and position captured by this listener, so a
                        // reward that arrives later still updates the row that was tapped.
                        if (model.getThemeType().equals("0")) {
                            HomeSliderAdapter.downloadVideoTheme(adapter, model, viewHolder, position);
                        } else if (model.getThemeType().equals("1")) {
                            HomeSliderAdapter.downloadVideoTheme(adapter, model, viewHolder, position);
                        } else if (!model.getThemeType().equals("2")) {
                            Toast.makeText(HomeSliderAdapter.getContext(adapter), "This Is Not Theme", 0).show();
                        } else {
                            adapter.downloadTheme(model, viewHolder, position);
                        }
                    }

                    @Override
                    public void onThemeDownload() {
                        // Logs the failed-reward event when the dialog calls onThemeDownload; no
                        // download or message follows.
                        MyApplication.getInstance().logEvent("reward_video_ad_failed_slider_item", new Bundle());
                    }
                });
                // Needs the context to be a HomeActivity, because the dialog is shown through its
                // support fragment manager.
                newInstance.show(((HomeActivity) HomeSliderAdapter.getContext(this.adapter)).getSupportFragmentManager(), "Watch Video Ads");
            }
        } else if (!this.model.getType().equalsIgnoreCase("share")) {
            if (this.model.getType().equalsIgnoreCase("app")) {
                if (!this.model.getLink().equals("")) {
                    // The event name includes the item id, so each app item is counted under its
                    // own event.
                    MyApplication.getInstance().logEvent("tap_slider_item_app_click_" + this.model.getId(), new Bundle());
                    // The link is parsed as a URI for a VIEW intent; an empty link was already
                    // filtered out above.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.model.getLink()));
                    intent.setFlags(268468224);
                    // When no installed activity can handle the URI, the ActivityNotFoundException
                    // is caught and a string resource message is shown as a toast.
                    try {
                        HomeSliderAdapter.getContext(this.adapter).startActivity(intent);
                    } catch (ActivityNotFoundException e2) {
                        Toast.makeText(HomeSliderAdapter.getContext(this.adapter), HomeSliderAdapter.getContext(this.adapter).getString(2131952093), 0).show();
                    }
                }
            } else {
                // Any type other than explore, theme, share or app shows a toast.
                Toast.makeText(HomeSliderAdapter.getContext(this.adapter), "What is It ", 0).show();
            }
        }
    }
}
