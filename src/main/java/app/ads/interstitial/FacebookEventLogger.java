/*
 * Turns an interstitial ad unit id into a fixed analytics event name prefixed "fb_" and reports it
 * through the application singleton, with separate methods for load and close. Unlike the AdMob
 * variant, every id it compares against is a string resource resolved through the stored context.
 * The list also has nine placements and no notification entry. At most one event is logged per
 * call, with an empty Bundle, and an id matching none logs nothing.
 */
package app.ads.interstitial;

import android.content.Context;
import android.os.Bundle;

import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

public class FacebookEventLogger {

    /**
     * Resolves every id compared below, so it must be non-null before either method is called.
     */
    public Context context;

    public FacebookEventLogger(Context context) {
        this.context = context;
    }

    /**
     * Checks nine resource ids in a fixed order and logs only the first match. If two resources
     * share a value, the later branch can never fire. adId must be non-null, because equals is
     * called on it.
     */
    public void logLoadEvent(String adId) {
        if (adId.equals(context.getString(R.string.fb_interstitial_after_create_video_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_after_video_creation", new Bundle());
        }

        else if (adId.equals(context.getString(R.string.fb_interstitial_whatsapp_saver_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_whatsapp_saver", new Bundle());
        }

        else if (adId.equals(context.getString(R.string.fb_interstitial_grid_screen_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_grid_screen", new Bundle());
        }

        else if (adId.equals(context.getString(R.string.fb_interstitial_slideshow_screen_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_slideshow_screen", new Bundle());
        }

        else if (adId.equals(context.getString(R.string.fb_interstitial_insta_saver_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_insta_saver", new Bundle());
        }

        else if (adId.equals(context.getString(R.string.fb_interstitial_crop_photo_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_crop_photo_done", new Bundle());
        }

        else if (adId.equals(context.getString(R.string.fb_interstitial_fb_saver_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_fb_saver_screen", new Bundle());
        }

        else if (adId.equals(context.getString(R.string.fb_interstitial_home_screen_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_home_screen", new Bundle());
        }

        else if (adId.equals(context.getString(R.string.fb_interstitial_set_wallpaper_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_set_wallpaper", new Bundle());
        }

    }

    /**
     * Mirrors logLoadEvent branch for branch with "fb_close_" names. The two lists have to change
     * together, or load and close counts will no longer pair up per placement.
     */
    public void logCloseEvent(String adId) {
        if (adId.equals(context.getString(R.string.fb_interstitial_after_create_video_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_after_video_creation", new Bundle());
        }

        else if (adId.equals(context.getString(R.string.fb_interstitial_whatsapp_saver_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_whatsapp_saver", new Bundle());
        }

        else if (adId.equals(context.getString(R.string.fb_interstitial_grid_screen_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_grid_screen", new Bundle());
        }

        else if (adId.equals(context.getString(R.string.fb_interstitial_slideshow_screen_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_slideshow_screen", new Bundle());
        }

        else if (adId.equals(context.getString(R.string.fb_interstitial_insta_saver_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_insta_saver", new Bundle());
        }

        else if (adId.equals(context.getString(R.string.fb_interstitial_crop_photo_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_crop_photo_done", new Bundle());
        }

        else if (adId.equals(context.getString(R.string.fb_interstitial_fb_saver_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_fb_saver_screen", new Bundle());
        }

        else if (adId.equals(context.getString(R.string.fb_interstitial_home_screen_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_home_screen", new Bundle());
        }

        else if (adId.equals(context.getString(R.string.fb_interstitial_set_wallpaper_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_set_wallpaper", new Bundle());
        }
    }
}
