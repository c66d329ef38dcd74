package app.home.adapter;

import static app.home.adapter.HeaderSliderAdapter.getContext;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.ads.PrefManager;
import app.content.json.ThemeJsonParser;
import app.dialogs.WatchAdDialog;
import app.media.AppLog;

import app.model.SliderItem;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.cuttermp3.activity.AudioMpListActivity;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.ringtonemodel.activity.RingtoneMainActivity;
import com.lanmefen.international.seeallactivity.DailyFeedActvity;
import com.lanmefen.international.seeallactivity.WallpapersActivity;
import com.lanmefen.international.socialdownloder.facebookmodel.activity.FBMainActivity;
import com.lanmefen.international.socialdownloder.insatgrammodel.activity.MainActivitySaverInsta;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsStatusMainActivity;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class SliderClickListener implements View.OnClickListener {

    public final HeaderSliderAdapter.SliderViewHolder viewHolder;
    public final int position;
    public final SliderItem sliderItem;
    public final HeaderSliderAdapter adapter;

    public SliderClickListener(HeaderSliderAdapter headerSliderAdapter, SliderItem sliderItem, HeaderSliderAdapter.SliderViewHolder viewHolder, int position) {
        this.adapter = headerSliderAdapter;
        this.sliderItem = sliderItem;
        this.viewHolder = viewHolder;
        this.position = position;

    }

    @Override
    public void onClick(View view) {
        AppLog.logDebug("Slider", "Name : " + sliderItem.getItemType());
        if (sliderItem.getItemType().equalsIgnoreCase("explore")) {
            if (sliderItem.getTarget().equals("")) return;
            AppLog.logDebug("Slider", sliderItem.getTarget() + "");
            switch (sliderItem.getTarget()) {
                case "insta":
                    if (MyApplication.getInstance().headerSlideIntFlag == 1) {
                        MyApplication.getInstance().isFirstLaunch = true;
                        ((HomeActivity) getContext(adapter)).openHomeItem("insta", 0, 0, 10);
                    } else {
                        MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_insta", new Bundle());
                        getContext(adapter).startActivity(new Intent(getContext(adapter), MainActivitySaverInsta.class));
                        ((Activity) getContext(adapter)).finish();
                    }
                    break;
                case "fb":
                    if (MyApplication.getInstance().headerSlideIntFlag == 1) {
                        MyApplication.getInstance().isFirstLaunch = true;
                        ((HomeActivity) getContext(adapter)).openHomeItem("fb", 0, 0, 10);
                    } else {
                        MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_facebook", new Bundle());
                        getContext(adapter).startActivity(new Intent(getContext(adapter), FBMainActivity.class));
                        ((Activity) getContext(adapter)).finish();
                    }
                    break;
                case "whatsapps":
                    if (MyApplication.getInstance().headerSlideIntFlag == 1){
                        MyApplication.getInstance().isFirstLaunch = true;
                        ((HomeActivity) getContext(adapter)).openHomeItem("whatsapps",0,0,10);
                    }else {
                        MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_whatsapps", new Bundle());
                        getContext(adapter).startActivity(new Intent(getContext(adapter), WtsStatusMainActivity.class));
                        ((Activity) getContext(adapter)).finish();
                    }
                    break;
                case "wallpaper":
                    if (MyApplication.getInstance().headerSlideIntFlag == 1) {
                        MyApplication.getInstance().isFirstLaunch = true;
                        ((HomeActivity) getContext(adapter)).openHomeItem("wallpaper", 0, 0, 10);
                    } else {
                        MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_wallpaper", new Bundle());
                        getContext(adapter).startActivity(new Intent(getContext(adapter), WallpapersActivity.class));
                        ((HomeActivity) getContext(adapter)).finish();
                    }
                    break;
                case "ringtone":
                    if (MyApplication.getInstance().headerSlideIntFlag == 1) {
                        MyApplication.getInstance().isFirstLaunch = true;
                        ((HomeActivity) getContext(adapter)).openHomeItem("ringtone", 0, 0, 10);

                    } else {
                        MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_facebook", new Bundle());
                        getContext(adapter).startActivity(new Intent(getContext(adapter), RingtoneMainActivity.class));
                        ((Activity) getContext(adapter)).finish();
                    }
                    break;
                case "mp3cutter":
                    if (MyApplication.getInstance().headerSlideIntFlag == 1) {
                        MyApplication.getInstance().isFirstLaunch = true;
                        ((HomeActivity) getContext(adapter)).openHomeItem("mp3cutter", 0, 0, 10);

                    } else {
                        MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_facebook", new Bundle());
                        getContext(adapter).startActivity(new Intent(getContext(adapter), AudioMpListActivity.class));
                        ((Activity) getContext(adapter)).finish();
                    }
                    break;
                case "feeds":
                    if (MyApplication.getInstance().headerSlideIntFlag == 1) {
                        MyApplication.getInstance().isFirstLaunch = true;
                        ((HomeActivity) getContext(adapter)).openHomeItem("feeds", 0, 0, 10);

                    } else {
                        MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_facebook", new Bundle());
                        getContext(adapter).startActivity(new Intent(getContext(adapter), DailyFeedActvity.class));
                        ((Activity) getContext(adapter)).finish();
                    }
                    break;
                case "pro":
                    MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_pro_beely", new Bundle());
                    Toast.makeText(getContext(adapter), "mbit Pro Version Coming Soon!", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (sliderItem.getItemType().equalsIgnoreCase("theme")) {
            if (sliderItem.isDownloaded()) {
                MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_theme", new Bundle());
                switch (sliderItem.getThemeMode()) {

                    case "0": {
                       HeaderSliderAdapter.openThemeStatic(adapter,sliderItem);
                        MyApplication.videoCreateSource = "slider_grid_video_create";

                        break;
                    }
                    case "1": {
                        HeaderSliderAdapter.loadThemeStatic(adapter,sliderItem);
                        break;
                    }
                    case "2": {

                        MyApplication.getInstance().unityStatus = "null";
                        MyApplication.isSongListLoaded = true;
                        MyApplication.getInstance().mediaType = "m";
                        MyApplication.particleBundlePath = sliderItem.getExtractPath();
                        MyApplication.particlePrefabName = sliderItem.getGameObjectName();
                        File file = new File(sliderItem.getLocalPath());
                        File destinationFile = new File(sliderItem.getExtractPath());
                        try {
                            HeaderSliderAdapter.decryptFileStatic(adapter,file, destinationFile, getContext(adapter));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MyApplication.videoCreateSource = "slider_particle_video_create";
                        UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData",
                                MyApplication.buildUnityJson(getContext(adapter), sliderItem.getBigThumbnailLocalPath(), "", "", "", sliderItem.getSoundLocalPath(), sliderItem.getGameObjectName()));

                        MyApplication.getInstance().unityPlayerActivity.setMode("m");
                        ((Activity) getContext(adapter)).finish();
                        break;
                    }
                    default:
                        Toast.makeText(getContext(adapter), "This is Not Theme", Toast.LENGTH_SHORT).show();
                        break;
                }
            } else {
                if (!ThemeJsonParser.isOnline(getContext(adapter))) {
                    Toast.makeText(getContext(adapter), "No Internet Connection !", Toast.LENGTH_SHORT).show();
                } else {
                    if (PrefManager.create(getContext(adapter)).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                        AppLog.logDebug("VideoAd", "MBit Video Status Pro Active");
                        if (sliderItem.getThemeMode().equals("0") || sliderItem.getThemeMode().equals("1")) {
                            HeaderSliderAdapter.startZipDownload(adapter, sliderItem, viewHolder, position);
                        } else if (sliderItem.getThemeMode().equals("2")) {
                            adapter.downloadTheme(sliderItem, viewHolder, position);
                        } else {
                            Toast.makeText(getContext(adapter), "This Is Not Theme", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (!MyApplication.isVideoAdDisplay) {
                            AppLog.logDebug("VideoAd", "Slider Video Ads Stop 1");
                            if (sliderItem.getThemeMode().equals("0") || sliderItem.getThemeMode().equals("1")) {
                                HeaderSliderAdapter.startZipDownload(adapter, sliderItem, viewHolder, position);
                            } else if (sliderItem.getThemeMode().equals("2")) {
                                adapter.downloadTheme(sliderItem, viewHolder, position);
                            } else {
                                Toast.makeText(getContext(adapter), "This Is Not Theme", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            if (!PrefManager.create(getContext(adapter)).getString("tag_beely_story_video_ads_header_slider", "0").equalsIgnoreCase("off")) {
                                AppLog.logDebug("VideoAd", "Slider Video Ads dailog open");
                                WatchAdDialog dialog = WatchAdDialog.newInstance(MyApplication.getInstance().admobHeaderRewardId, "theme");
                                dialog.setListener(new RewardAdListener(this));
                                dialog.show2(((HomeActivity) getContext(adapter)).getSupportFragmentManager(),"Watch Video Ads");

                            } else {
                                AppLog.logDebug("VideoAd", "Slider Video Ads Stop 2");
                                if (sliderItem.getThemeMode().equals("0") || sliderItem.getThemeMode().equals("1")) {
                                    HeaderSliderAdapter.startZipDownload(adapter, sliderItem, viewHolder, position);
                                } else if (sliderItem.getThemeMode().equals("2")) {
                                    adapter.downloadTheme(sliderItem, viewHolder, position);
                                } else {
                                    Toast.makeText(getContext(adapter), "This Is Not Theme", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }


                }
            }
        } else if (sliderItem.getItemType().equalsIgnoreCase("share")) {

        } else if (sliderItem.getItemType().equalsIgnoreCase("app")) {
            if (sliderItem.getTarget().equals("")) return;
            MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_app_click_" + sliderItem.getGameObjectName(), new Bundle());
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sliderItem.getTarget()));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                getContext(adapter).startActivity(browserIntent);
            } catch (ActivityNotFoundException unused) {
                Toast.makeText(getContext(adapter), getContext(adapter).getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(adapter), "What is It ", Toast.LENGTH_SHORT).show();
        }

    }

    class RewardAdListener implements WatchAdDialog.OnRewardListener {


        public RewardAdListener(SliderClickListener sliderClickListener) {

        }

        @Override
        public void onWatchAd() {
            AppLog.logDebug("VideoAd", "Slider Video Ads Complete " + sliderItem.getItemType());
            if (sliderItem.getThemeMode().equals("0") || sliderItem.getThemeMode().equals("1")) {
                HeaderSliderAdapter.startZipDownload(adapter, sliderItem, viewHolder, position);
            } else if (sliderItem.getThemeMode().equals("2")) {
                adapter.downloadTheme(sliderItem, viewHolder, position);
            } else {
                Toast.makeText(getContext(adapter), "This is Not Theme", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
