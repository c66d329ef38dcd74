/*
 * Maps an interstitial id to an fb_-prefixed analytics event and logs it through
 * MyApplication.getInstance().logAnalyticsEvent with an empty Bundle. Every id it compares against is read from string
 * resources through the stored context, so the context must be set before either method is called.
 * The close and load chains test the same nine ids in the same order; the first match logs once,
 * and an unknown id logs nothing. Unlike AdmobIntFirebaseAnalyticalEvent, it has no
 * notification-screen branch and no debug print of the incoming id.
 */
package com.dorletia.intad;

import android.content.Context;
import android.os.Bundle;

import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;

public class FBIntFirebaseAnalyticalEvent {

    /**
     * Needed by every comparison, because each branch calls getString again. A null context fails
     * on the very first branch.
     */
    public Context context;

    public FBIntFirebaseAnalyticalEvent(Context context) {
        this.context = context;
    }

    /**
     * Logs the close event for a known id, and the id must be non-null because equals is called on
     * it. If two resources held the same string, the earlier branch would win. For example, a
     * value shared by fb_interstitial_id_grid_screen and fb_interstitial_id_slideshow_screen would
     * log only fb_close_grid_screen.
     */
    public void logCloseEvent(String id) {

        if (id.equals(context.getString(R.string.fb_interstitial_id_after_video_creation))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_after_video_creation", new Bundle());
        } else if (id.equals(context.getString(R.string.fb_interstitial_id_whatsapp_status_saver))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_whatsapp_saver", new Bundle());
        } else if (id.equals(context.getString(R.string.fb_interstitial_id_grid_screen))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_grid_screen", new Bundle());
        } else if (id.equals(context.getString(R.string.fb_interstitial_id_slideshow_screen))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_slideshow_screen", new Bundle());
        } else if (id.equals(context.getString(R.string.fb_interstitial_id_insta_save_adid))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_insta_saver", new Bundle());
        } else if (id.equals(context.getString(R.string.fb_interstitial_id_crop_photo_done))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_crop_photo_done", new Bundle());
        } else if (id.equals(context.getString(R.string.fb_interstitial_id_fb_saver_screen))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_fb_saver_screen", new Bundle());
        } else if (id.equals(context.getString(R.string.fb_interstitial_id_home_screen))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_home_screen", new Bundle());
        } else if (id.equals(context.getString(R.string.fb_interstitial_id_set_wallpaper))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_set_wallpaper", new Bundle());
        }
    }

    /**
     * Load-side twin of logCloseEvent with fb_load_ names. Adding a unit means adding its branch
     * to both chains, so that load and close counts stay comparable.
     */
    public void logLoadEvent(String id) {
        if (id.equals(context.getString(R.string.fb_interstitial_id_after_video_creation))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_after_video_creation", new Bundle());
        } else if (id.equals(context.getString(R.string.fb_interstitial_id_whatsapp_status_saver))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_whatsapp_saver", new Bundle());
        } else if (id.equals(context.getString(R.string.fb_interstitial_id_grid_screen))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_grid_screen", new Bundle());
        } else if (id.equals(context.getString(R.string.fb_interstitial_id_slideshow_screen))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_slideshow_screen", new Bundle());
        } else if (id.equals(context.getString(R.string.fb_interstitial_id_insta_save_adid))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_insta_saver", new Bundle());
        } else if (id.equals(context.getString(R.string.fb_interstitial_id_crop_photo_done))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_crop_photo_done", new Bundle());
        } else if (id.equals(context.getString(R.string.fb_interstitial_id_fb_saver_screen))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_fb_saver_screen", new Bundle());
        } else if (id.equals(context.getString(R.string.fb_interstitial_id_home_screen))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_home_screen", new Bundle());
        } else if (id.equals(context.getString(R.string.fb_interstitial_id_set_wallpaper))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_set_wallpaper", new Bundle());
        }
    }
}
