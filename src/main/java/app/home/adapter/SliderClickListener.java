/*
 * Handles a tap on one header slider card by branching on the item's type, compared without regard
 * to case. Explore items open a feature screen. When the app-wide headerSlideIntFlag is 1 they go
 * through HomeActivity.openHomeItem; otherwise the screen is started directly and the host is
 * finished. Theme items are opened if already on disk, or else downloaded, possibly after a
 * rewarded-ad dialog. Share and app items hand off to other apps through intents. Several branches
 * cast the adapter's context to Activity or HomeActivity, so the adapter must be built with such a
 * context; all other work goes through the adapter's methods and the MyApplication singleton's
 * shared fields.
 */
package app.home.adapter;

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

    /**
     * Fixed at construction. This object is handed to RewardAdListener in onClick, and these
     * fields are public, so that listener class can read them.
     */
    public final HeaderSliderAdapter.SliderViewHolder viewHolder;
    /**
     * Adapter position captured at bind time and passed unchanged to downloadZip and
     * downloadTheme.
     */
    public final int position;
    public final SliderItem sliderItem;
    public final HeaderSliderAdapter adapter;

    /**
     * Only stores its arguments; nothing is read until a tap.
     */
    public SliderClickListener(HeaderSliderAdapter headerSliderAdapter, SliderItem sliderItem, HeaderSliderAdapter.SliderViewHolder viewHolder, int position) {
        this.adapter = headerSliderAdapter;
        this.sliderItem = sliderItem;
        this.viewHolder = viewHolder;
        this.position = position;

    }

    @Override
    public void onClick(View view) {
        AppLog.logDebug("Slider", "Name : " + sliderItem.getItemType());
        // explore: the target names a feature screen. The switch compares target strings
        // case-sensitively, and a target with no matching case does nothing.
        if (sliderItem.getItemType().equalsIgnoreCase("explore")) {
            // An empty target returns before anything is logged or opened.
            if (sliderItem.getTarget().equals("")) return;
            AppLog.logDebug("Slider", sliderItem.getTarget() + "");
            switch (sliderItem.getTarget()) {
                case "insta":
                    // With the flag at 1, isFirstLaunch is set and HomeActivity opens the screen
                    // itself; every explore target passes 0, 0, 10. Otherwise an analytics event
                    // is logged, the screen's activity is started and the host activity is
                    // finished.
                    if (MyApplication.getInstance().headerSlideIntFlag == 1) {
                        MyApplication.getInstance().isFirstLaunch = true;
                        ((HomeActivity) adapter.context).openHomeItem("insta", 0, 0, 10);
                    } else {
                        MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_insta", new Bundle());
                        adapter.context.startActivity(new Intent(adapter.context, MainActivitySaverInsta.class));
                        ((Activity) adapter.context).finish();
                    }
                    break;
                // The fb, whatsapps, wallpaper, ringtone, mp3cutter and feeds cases repeat the
                // insta pattern, each with its own event name and activity. Wallpaper casts the
                // host to HomeActivity to finish it.
                case "fb":
                    if (MyApplication.getInstance().headerSlideIntFlag == 1) {
                        MyApplication.getInstance().isFirstLaunch = true;
                        ((HomeActivity) adapter.context).openHomeItem("fb", 0, 0, 10);
                    } else {
                        MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_facebook", new Bundle());
                        adapter.context.startActivity(new Intent(adapter.context, FBMainActivity.class));
                        ((Activity) adapter.context).finish();
                    }
                    break;
                case "whatsapps":
                    if (MyApplication.getInstance().headerSlideIntFlag == 1){
                        MyApplication.getInstance().isFirstLaunch = true;
                        ((HomeActivity) adapter.context).openHomeItem("whatsapps",0,0,10);
                    }else {
                        MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_whatsapps", new Bundle());
                        adapter.context.startActivity(new Intent(adapter.context, WtsStatusMainActivity.class));
                        ((Activity) adapter.context).finish();
                    }
                    break;
                case "wallpaper":
                    if (MyApplication.getInstance().headerSlideIntFlag == 1) {
                        MyApplication.getInstance().isFirstLaunch = true;
                        ((HomeActivity) adapter.context).openHomeItem("wallpaper", 0, 0, 10);
                    } else {
                        MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_wallpaper", new Bundle());
                        adapter.context.startActivity(new Intent(adapter.context, WallpapersActivity.class));
                        ((HomeActivity) adapter.context).finish();
                    }
                    break;
                case "ringtone":
                    if (MyApplication.getInstance().headerSlideIntFlag == 1) {
                        MyApplication.getInstance().isFirstLaunch = true;
                        ((HomeActivity) adapter.context).openHomeItem("ringtone", 0, 0, 10);

                    } else {
                        MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_ringtone", new Bundle());
                        adapter.context.startActivity(new Intent(adapter.context, RingtoneMainActivity.class));
                        ((Activity) adapter.context).finish();
                    }
                    break;
                case "mp3cutter":
                    if (MyApplication.getInstance().headerSlideIntFlag == 1) {
                        MyApplication.getInstance().isFirstLaunch = true;
                        ((HomeActivity) adapter.context).openHomeItem("mp3cutter", 0, 0, 10);

                    } else {
                        MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_mp3cutter", new Bundle());
                        adapter.context.startActivity(new Intent(adapter.context, AudioMpListActivity.class));
                        ((Activity) adapter.context).finish();
                    }
                    break;
                case "feeds":
                    if (MyApplication.getInstance().headerSlideIntFlag == 1) {
                        MyApplication.getInstance().isFirstLaunch = true;
                        ((HomeActivity) adapter.context).openHomeItem("feeds", 0, 0, 10);

                    } else {
                        MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_feeds", new Bundle());
                        adapter.context.startActivity(new Intent(adapter.context, DailyFeedActvity.class));
                        ((Activity) adapter.context).finish();
                    }
                    break;
                // pro opens nothing: it only logs an event and shows a coming-soon toast.
                case "pro":
                    MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_pro_beely", new Bundle());
                    Toast.makeText(adapter.context, "mbit Pro Version Coming Soon!", Toast.LENGTH_SHORT).show();
                    break;
            }
        } else if (sliderItem.getItemType().equalsIgnoreCase("theme")) {
            // theme: a downloaded item is opened according to its theme mode; an item not yet
            // downloaded is fetched first.
            if (sliderItem.isDownloaded()) {
                MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_explore_theme", new Bundle());
                // The theme mode is a string. Only "0", "1" and "2" are handled; any other value
                // shows a toast.
                switch (sliderItem.getThemeMode()) {

                    // Mode 0 goes through the adapter's extract-and-open path, and
                    // videoCreateSource is set only after that call returns.
                    case "0": {
                       adapter.extractAndOpenTheme(sliderItem);
                        MyApplication.videoCreateSource = "slider_grid_video_create";

                        break;
                    }
                    case "1": {
                        adapter.loadThemeFromStorage(sliderItem);
                        break;
                    }
                    // Mode 2 sets the shared Unity-side state first. It then decrypts the stored
                    // file into the extract path that particleBundlePath now points at, so the
                    // bundle exists on disk before Unity is messaged.
                    case "2": {

                        MyApplication.getInstance().unityStatus = "null";
                        MyApplication.isSongListLoaded = true;
                        MyApplication.getInstance().mediaType = "m";
                        MyApplication.particleBundlePath = sliderItem.getExtractPath();
                        MyApplication.particlePrefabName = sliderItem.getGameObjectName();
                        File file = new File(sliderItem.getLocalPath());
                        File destinationFile = new File(sliderItem.getExtractPath());
                        try {
                            adapter.decryptFile(file, destinationFile, adapter.context);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(adapter.context, "Unable to open theme", Toast.LENGTH_SHORT).show();
                            // On a decrypt failure only a toast is shown and the switch is left.
                            // The MyApplication fields set above keep their new values.
                            break;
                        }
                        MyApplication.videoCreateSource = "slider_particle_video_create";
                        // Calls LoadWholeData on Unity's TemplateLoader object with JSON built
                        // from the big thumbnail, sound path and game object name. It then
                        // switches the Unity activity to the editor in mode m and finishes the
                        // host.
                        UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData",
                                MyApplication.buildUnityJson(adapter.context, sliderItem.getBigThumbnailLocalPath(), "", "", "", sliderItem.getSoundLocalPath(), sliderItem.getGameObjectName()));

                        MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                        ((Activity) adapter.context).finish();
                        break;
                    }
                    default:
                        Toast.makeText(adapter.context, "This is Not Theme", Toast.LENGTH_SHORT).show();
                        break;
                }
            } else {
                // Nothing is fetched while offline; only a toast is shown.
                if (!ThemeJsonParser.isOnline(adapter.context)) {
                    Toast.makeText(adapter.context, "No Internet Connection !", Toast.LENGTH_SHORT).show();
                } else {
                    // Subscription flag stored as the string "1", default "0". Subscribers
                    // download at once with no ad: modes 0 and 1 go through downloadZip, mode 2
                    // through downloadTheme.
                    if (PrefManager.create(adapter.context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                        AppLog.logDebug("VideoAd", "MBit Video Status Pro Active");
                        if (sliderItem.getThemeMode().equals("0") || sliderItem.getThemeMode().equals("1")) {
                            adapter.downloadZip(sliderItem, viewHolder, position);
                        } else if (sliderItem.getThemeMode().equals("2")) {
                            adapter.downloadTheme(sliderItem, viewHolder, position);
                        } else {
                            Toast.makeText(adapter.context, "This Is Not Theme", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Non-subscribers also skip the ad when the app-wide isVideoAdDisplay flag
                        // is false.
                        if (!MyApplication.isVideoAdDisplay) {
                            AppLog.logDebug("VideoAd", "Slider Video Ads Stop 1");
                            if (sliderItem.getThemeMode().equals("0") || sliderItem.getThemeMode().equals("1")) {
                                adapter.downloadZip(sliderItem, viewHolder, position);
                            } else if (sliderItem.getThemeMode().equals("2")) {
                                adapter.downloadTheme(sliderItem, viewHolder, position);
                            } else {
                                Toast.makeText(adapter.context, "This Is Not Theme", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            // The ad dialog is shown unless the header-slider ad preference equals
                            // "off" in any case; its default "0" counts as on, so an unset
                            // preference still shows the dialog. The dialog is shown on
                            // HomeActivity's fragment manager, so the host must be a HomeActivity
                            // here.
                            if (!PrefManager.create(adapter.context).getString("tag_beely_story_video_ads_header_slider", "0").equalsIgnoreCase("off")) {
                                AppLog.logDebug("VideoAd", "Slider Video Ads dailog open");
                                WatchAdDialog dialog = WatchAdDialog.newInstance(MyApplication.getInstance().admobHeaderRewardId, "theme");
                                // The reward listener is built around this click listener, which
                                // carries the item, holder and position for a later download.
                                dialog.setListener(new RewardAdListener(this));
                                dialog.show(((HomeActivity) adapter.context).getSupportFragmentManager(),"Watch Video Ads");

                            } else {
                                // Ads switched off: the same download dispatch as for subscribers.
                                AppLog.logDebug("VideoAd", "Slider Video Ads Stop 2");
                                if (sliderItem.getThemeMode().equals("0") || sliderItem.getThemeMode().equals("1")) {
                                    adapter.downloadZip(sliderItem, viewHolder, position);
                                } else if (sliderItem.getThemeMode().equals("2")) {
                                    adapter.downloadTheme(sliderItem, viewHolder, position);
                                } else {
                                    Toast.makeText(adapter.context, "This Is Not Theme", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }


                }
            }
        } else if (sliderItem.getItemType().equalsIgnoreCase("share")) {
            // share: sends plain text made of the share_text string followed by this app's Play
            // Store link, built from the package name.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, adapter.context.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + adapter.context.getPackageName());
            shareIntent.setType("text/plain");
            adapter.context.startActivity(shareIntent);
        } else if (sliderItem.getItemType().equalsIgnoreCase("app")) {
            // app: the target is a URI opened with ACTION_VIEW; an empty target is ignored.
            if (sliderItem.getTarget().equals("")) return;
            // The event name ends with the item's game object name, so each app card logs its own
            // event.
            MyApplication.getInstance().logAnalyticsEvent("tap_slider_item_app_click_" + sliderItem.getGameObjectName(), new Bundle());
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sliderItem.getTarget()));
            // NEW_TASK together with CLEAR_TASK starts the viewer in a fresh task of its own.
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                adapter.context.startActivity(browserIntent);
            } catch (ActivityNotFoundException unused) {
                Toast.makeText(adapter.context, adapter.context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Any other item type only shows a toast.
            Toast.makeText(adapter.context, "What is It ", Toast.LENGTH_SHORT).show();
        }

    }
}
