package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import app.content.json.ThemeJsonParser;

/**
 * Builds the AdMob request for banners and native ads, and tells whether the network is up.
 */
public class AdRequestBuilder {

    public AdRequest build(Context context) {
        return new AdRequest.Builder().build();
    }

    public static boolean isNetworkAvailable(Context context) {
        return ThemeJsonParser.isOnline(context);
    }
}
