package com.dorletia.dallatia;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.dallatia.IconAdWithButton;

import com.dorletia.nativead.NativeAdLoadCallback;

/**
 * The in-house icon ad with title, text and button, for the header slider; tells the callback
 * whether an ad was shown.
 */
public class DallaTiaWithText extends IconAdWithButton {

    public DallaTiaWithText(Context context, ImageView icon, TextView title, TextView subtitle, Button action, NativeAdLoadCallback callback) {
        super(context, icon, title, subtitle, action, null);
        if (selectedAd != null) {
            callback.onLoaded("our_native_ad_load_for_song_list");
        } else {
            callback.onFailed("our_native_error_No more app for Ads");
        }
    }
}
