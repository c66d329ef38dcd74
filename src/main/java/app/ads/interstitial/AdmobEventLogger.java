/*
 * Turns an interstitial ad unit id into a fixed analytics event name and reports it through the
 * application singleton, with one method for load events and one for close events. Each method
 * compares the id with ids held as fields on the application instance or read as string resources
 * through the stored context. It logs at most one event, with an empty Bundle. An id that matches
 * none of them logs nothing.
 */
package app.ads.interstitial;

import android.content.Context;
import android.os.Bundle;

import app.ads.AdLog;
import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

public class AdmobEventLogger {

    /**
     * Used only to resolve the string resource ids; it must be set before either method runs.
     */
    public Context context;

    public AdmobEventLogger(Context context) {
        this.context = context;
    }

    /**
     * The id is compared in a fixed order and only the first match is logged. If two configured
     * ids are equal, the later event name is never reached. adId must be non-null, because equals
     * is called on it.
     */
    public void logLoadEvent(String adId) {
        // This debug line is written for every id, including ones that match no branch.
        AdLog.debug("FirebaseEvent", "ID : " + adId);
        // If an application field is null, adId.equals(null) returns false, so that branch is
        // skipped rather than failing.
        if (adId.equals(MyApplication.getInstance().admobAfterCreateIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_load_after_video_creation", new Bundle());
        } else if (adId.equals(context.getString(R.string.admob_interstitial_whatsapp_saver_id))) {
            MyApplication.getInstance().logAnalyticsEvent("int_load_whatsapp_saver", new Bundle());
        } else if (adId.equals(MyApplication.getInstance().admobGridIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_load_grid_screen", new Bundle());
        } else if (adId.equals(MyApplication.getInstance().admobSlideshowIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_load_slideshow_screen", new Bundle());
        } else if (adId.equals(context.getString(R.string.admob_interstitial_insta_saver_id))) {
            MyApplication.getInstance().logAnalyticsEvent("int_load_insta_saver", new Bundle());
        } else if (adId.equals(MyApplication.getInstance().admobCropIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_load_crop_photo_done", new Bundle());
        } else if (adId.equals(MyApplication.getInstance().admobNotificationIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_load_notification_screen", new Bundle());
        } else if (adId.equals(context.getString(R.string.admob_interstitial_fb_saver_id))) {
            MyApplication.getInstance().logAnalyticsEvent("int_load_fb_saver_screen", new Bundle());
        } else if (adId.equals(MyApplication.getInstance().admobHomeIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_load_home_screen", new Bundle());
        } else if (adId.equals(MyApplication.getInstance().admobWallpaperIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_load_set_wallpaper", new Bundle());
        }
    }

    /**
     * Uses the same order of comparisons as logLoadEvent, with "int_close_" names, and writes no
     * debug line. A changed id or a new placement has to be added to both methods to stay in step.
     */
    public void logCloseEvent(String adId) {
        if (adId.equals(MyApplication.getInstance().admobAfterCreateIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_close_after_video_creation", new Bundle());
        } else if (adId.equals(context.getString(R.string.admob_interstitial_whatsapp_saver_id))) {
            MyApplication.getInstance().logAnalyticsEvent("int_close_whatsapp_saver", new Bundle());
        } else if (adId.equals(MyApplication.getInstance().admobGridIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_close_grid_screen", new Bundle());
        } else if (adId.equals(MyApplication.getInstance().admobSlideshowIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_close_slideshow_screen", new Bundle());
        } else if (adId.equals(context.getString(R.string.admob_interstitial_insta_saver_id))) {
            MyApplication.getInstance().logAnalyticsEvent("int_close_insta_saver", new Bundle());
        } else if (adId.equals(MyApplication.getInstance().admobCropIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_close_crop_photo_done", new Bundle());
        } else if (adId.equals(MyApplication.getInstance().admobNotificationIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_close_notification_screen", new Bundle());
        } else if (adId.equals(context.getString(R.string.admob_interstitial_fb_saver_id))) {
            MyApplication.getInstance().logAnalyticsEvent("int_close_fb_saver_screen", new Bundle());
        } else if (adId.equals(MyApplication.getInstance().admobHomeIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_close_home_screen", new Bundle());
        } else if (adId.equals(MyApplication.getInstance().admobWallpaperIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_close_set_wallpaper", new Bundle());
        }
    }
}
