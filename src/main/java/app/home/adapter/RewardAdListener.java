/*
 * Handles the rewarded video shown when a slider item is tapped. On completion it starts the
 * download that matches the item's theme mode through the adapter, holder and position stored on
 * the SliderClickListener. A failed ad is only logged to analytics.
 */
package app.home.adapter;

import android.os.Bundle;
import android.widget.Toast;

import app.ads.AdLoadCallback;

import com.lanmefen.international.application.MyApplication;

public class RewardAdListener implements AdLoadCallback {

    private final SliderClickListener clickListener;

    public RewardAdListener(SliderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onReady() {
        Toast.makeText(clickListener.adapter.context, "Please watch complate video!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError() {
        MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_failed_slider_item", new Bundle());
    }

    @Override
    public void onComplete() {
        MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_slider_item", new Bundle());
        // Modes "0" and "1" download one zip, mode "2" runs the multi-file chain, and any other
        // value only shows a toast.
        if (clickListener.sliderItem.getThemeMode().equals("0") || clickListener.sliderItem.getThemeMode().equals("1")) {
            clickListener.adapter.downloadZip(clickListener.sliderItem, clickListener.viewHolder, clickListener.position);
        } else if (clickListener.sliderItem.getThemeMode().equals("2")) {
            clickListener.adapter.downloadTheme(clickListener.sliderItem, clickListener.viewHolder, clickListener.position);
        } else {
            Toast.makeText(clickListener.adapter.context, "This Is Not Theme", Toast.LENGTH_SHORT).show();
        }
    }
}
