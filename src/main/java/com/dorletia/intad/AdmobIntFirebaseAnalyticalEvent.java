/*
 * Turns an interstitial ad unit id into a named analytics event and passes it to
 * MyApplication.getInstance().logAnalyticsEvent with an empty Bundle. Both methods run the same ordered chain of
 * comparisons: one logs ad closes with the int_close_ prefix and the other logs loads with
 * int_load_. The ids come partly from fields on the MyApplication singleton and partly from string
 * resources read through the stored context. The first matching branch wins, and an id that
 * matches nothing logs no event at all.
 */
package com.dorletia.intad;

import android.content.Context;
import android.os.Bundle;

import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.dorletia.Log;

public class AdmobIntFirebaseAnalyticalEvent {

    /**
     * Used only to read the resource-backed ids, so it must be set before either method runs or
     * the first resource comparison fails.
     */
    public Context context;

    public AdmobIntFirebaseAnalyticalEvent(Context context) {
        this.context = context;
    }

    /**
     * Maps a closed ad's id to its close event. The id must be non-null because equals is called
     * on it. A null MyApplication field simply never matches, since equals(null) is false. Branch
     * order decides ties: if admobGridIntId and admobSlideshowIntId held the
     * same value, only int_close_grid_screen would be logged.
     */
    public void logCloseEvent(String id) {
        if (id.equals(MyApplication.getInstance().admobAfterCreateIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_close_after_video_creation", new Bundle());
        } else if (id.equals(context.getString(R.string.interstitial_id_whatsapp_status_saver))) {
            MyApplication.getInstance().logAnalyticsEvent("int_close_whatsapp_saver", new Bundle());
        } else if (id.equals(MyApplication.getInstance().admobGridIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_close_grid_screen", new Bundle());
        } else if (id.equals(MyApplication.getInstance().admobSlideshowIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_close_slideshow_screen", new Bundle());
        } else if (id.equals(context.getString(R.string.interstitial_id_insta_savertv_ad_id))) {
            MyApplication.getInstance().logAnalyticsEvent("int_close_insta_saver", new Bundle());
        } else if (id.equals(MyApplication.getInstance().admobCropIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_close_crop_photo_done", new Bundle());
        } else if (id.equals(MyApplication.getInstance().admobNotificationIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_close_notification_screen", new Bundle());
        } else if (id.equals(context.getString(R.string.interstitial_id_facebook_stories_adid))) {
            MyApplication.getInstance().logAnalyticsEvent("int_close_fb_saver_screen", new Bundle());
        } else if (id.equals(MyApplication.getInstance().admobHomeIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_close_home_screen", new Bundle());
        } else if (id.equals(MyApplication.getInstance().admobWallpaperIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_close_set_wallpaper", new Bundle());
        }
    }


    /**
     * Same lookup as logCloseEvent but with int_load_ names. Keep the two chains in the same order
     * and with the same ids so that a unit's load and close events pair up.
     */
    public void logLoadEvent(String id) {

        // Writes the raw id to the debug log before matching, which makes visible the ids that
        // fall through every branch and log nothing.
        Log.print("FirebaseEvent", "ID : " + id);

        if (id.equals(MyApplication.getInstance().admobAfterCreateIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_load_after_video_creation", new Bundle());
        } else if (id.equals(context.getString(R.string.interstitial_id_whatsapp_status_saver))) {
            MyApplication.getInstance().logAnalyticsEvent("int_load_whatsapp_saver", new Bundle());
        } else if (id.equals(MyApplication.getInstance().admobGridIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_load_grid_screen", new Bundle());
        } else if (id.equals(MyApplication.getInstance().admobSlideshowIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_load_slideshow_screen", new Bundle());
        } else if (id.equals(context.getString(R.string.interstitial_id_insta_savertv_ad_id))) {
            MyApplication.getInstance().logAnalyticsEvent("int_load_insta_saver", new Bundle());
        } else if (id.equals(MyApplication.getInstance().admobCropIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_load_crop_photo_done", new Bundle());
        } else if (id.equals(MyApplication.getInstance().admobNotificationIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_load_notification_screen", new Bundle());
        } else if (id.equals(context.getString(R.string.interstitial_id_facebook_stories_adid))) {
            MyApplication.getInstance().logAnalyticsEvent("int_load_fb_saver_screen", new Bundle());
        } else if (id.equals(MyApplication.getInstance().admobHomeIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_load_home_screen", new Bundle());
        } else if (id.equals(MyApplication.getInstance().admobWallpaperIntId)) {
            MyApplication.getInstance().logAnalyticsEvent("int_load_set_wallpaper", new Bundle());
        }
    }
}
