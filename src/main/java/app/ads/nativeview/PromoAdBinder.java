/*
 * Shows a promotional ad for an app, taken from a locally loaded list, inside a given FrameLayout.
 * The constructor loads at once: loadNativeAd reads the "Native" entries, picks the first whose
 * package is not installed, inflates a layout in either a text-and-icon form or an image-only
 * form, and loads the entry's image with Glide. The view is put into container only when that
 * image is ready, and a click opens the entry's link. Outcomes reach listener as loaded, failed,
 * closed or event calls.
 */
package app.ads.nativeview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdDataLoader;
import app.ads.AdLog;
import app.ads.AdPart;
import app.ads.PrefManager;

import com.bumptech.glide.RequestBuilder;

import com.dorletia.view.CircleImageview;
import com.r15.provideomaker.R;

import java.util.ArrayList;

public class PromoAdBinder {
    public Context context;
    public FrameLayout container;
    /**
     * Entries read from AdDataLoader on each loadNativeAd call; null or empty means nothing can be
     * shown.
     */
    public ArrayList<AdPart> promoItems;
    public AdEventListener listener;
    public View adView;
    /**
     * Calls loadNativeAd before returning, so listener may already be called during construction.
     */
    public PromoAdBinder(Context context, FrameLayout container, AdEventListener listener) {
        this.context = context;
        PrefManager.create(context);
        this.container=container;
        this.listener=listener;
        loadNativeAd();
    }

    public void loadNativeAd(){
        AdDataLoader ds = new AdDataLoader(context,false);
        // A null result is treated the same as an empty list below.
        promoItems =  ds.getAdParts("Native");
        AdPart currentData=null;
        boolean flag=false;


        if(promoItems!=null && promoItems.size() >0) {
            PackageManager pm = context.getPackageManager();

            // Pick the first promoted app that is not installed yet
            for (int j = 0; j < promoItems.size(); j++) {
               if(promoItems.get(j).getPkgName().equalsIgnoreCase("")){
                flag=false;
               }else{
                   AdLog.debug("NativeAdTag","Check is Install App : "+promoItems.get(j).getPkgName());
                   flag=isAppInstalled(promoItems.get(j).getPkgName(),pm);
               }

                // The first entry that is not installed wins, and one with an empty package name
                // skips the check: for entries A (installed), B (not installed), C, B is shown and
                // C is never checked.
                if (!flag){
                    currentData = promoItems.get(j);
                    AdLog.debug("NativeAdTag","Not Istall App : "+promoItems.get(j).getName());
                    break;
                }
            }

            // Inflated even if no entry qualifies; it is only attached to container later, after
            // the image loads.
            adView = LayoutInflater.from(context).inflate(R.layout.our_native_ad_desing, null);
            if (currentData != null) {

try{
    // Any value other than "no" selects the image-only form below.
    if (currentData.getIsOnlyImg().equalsIgnoreCase("no")) {

        if (!currentData.getName().equalsIgnoreCase(""))
            ((TextView) adView.findViewById(R.id.primary)).setText(currentData.getName());
        // The secondary line uses the first description and falls back to the second only when the
        // first is empty; if both are empty the layout's own text stays.
        if (!currentData.getDescTextOne().equalsIgnoreCase("")) {
            ((TextView) adView.findViewById(R.id.secondary)).setText(currentData.getDescTextOne());
        } else if (!currentData.getDescTextTwo().equalsIgnoreCase("")) {
            ((TextView) adView.findViewById(R.id.secondary)).setText(currentData.getDescTextTwo());
        }

        final Button ctaBtn = adView.findViewById(R.id.cta);
        final CircleImageview icon = adView.findViewById(R.id.icon);


        if (!currentData.getActionBtnText().equalsIgnoreCase("")) {
            ctaBtn.setText(currentData.getActionBtnText());
        }
        // The link travels as the button's tag and is read back in the click handler.
        ctaBtn.setTag(currentData.getActionBtnLink());
        AdLog.debug("NativeAdTag","Link : "+currentData.getActionBtnLink());
        RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(context).asBitmap();
        request.load(currentData.getPartImage());

        // The view reaches container only from onResourceReady, so a failed image load leaves
        // container as it was and reports a failure instead.
        request.into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                listener.onAdFailed("our_native_ad_failed_to_load_for_song_list");
            }

            @Override
            public void onLoadCleared(Drawable ph) {
                AdLog.debug("NativeAdTag", "onLoadCleared");
            }

            @Override
            public void onResourceReady(final Bitmap bmp, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                try {
                    AdLog.debug("NativeAdTag", "Image Int onResourceReady");
                    icon.setImageBitmap(bmp);
                    // These parameters are LinearLayout ones, so container's parent must be a
                    // LinearLayout.
                    container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    container.removeAllViews();
                    container.addView(adView);
                    listener.onAdLoaded("our_native_ad_load_for_song_list");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // onAdClosed is sent before the link opens, whether or not the launch succeeds.
        ctaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAdClosed();
                AdLog.debug("NativeAdTag","App Link : "+view.getTag().toString());
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString()));
                 // NEW_TASK lets the launch work from a context that is not an Activity;
                 // CLEAR_TASK clears the target task before it starts.
                 browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    context.startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    // No installed app can handle the link; this goes to onAdEvent rather than
                    // onAdFailed.
                    Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                    listener.onAdEvent(e.getMessage());
                }

            }
        });
    } else {
        ((LinearLayout) adView.findViewById(R.id.background)).setVisibility(View.GONE);
        final ImageView bannerImgView = adView.findViewById(R.id.bannerSingleImg);

        // Same link-as-tag hand-off as the button in the text-and-icon form.
        bannerImgView.setTag(currentData.getActionBtnLink());
        AdLog.debug("NativeAdTag", "App Banner Url : " + currentData.getPartImage());
        bannerImgView.setVisibility(View.VISIBLE);
        RequestBuilder<Bitmap> request = com.bumptech.glide.Glide.with(context).asBitmap();
        request.load(currentData.getPartImage());
        request.into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                listener.onAdFailed("our_native_ad_failed_to_load_for_song_list");
            }

            @Override
            public void onLoadCleared(Drawable ph) {
                AdLog.debug("NativeAdTag", "onLoadCleared");
            }

            @Override
            public void onResourceReady(final Bitmap bmp, com.bumptech.glide.request.transition.Transition<? super Bitmap> glideAnimation) {
                AdLog.debug("NativeAdTag", "Image Int onResourceReady");
                try {
                    bannerImgView.setImageBitmap(bmp);
                    container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    container.removeAllViews();
                    container.addView(adView);
                    listener.onAdLoaded("our_native_ad_load_for_song_list");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        bannerImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAdClosed();
                AdLog.debug("NativeAdTag","App Link : "+view.getTag().toString());
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString()));
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    context.startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                    listener.onAdEvent(e.getMessage());
                }

            }
        });
    }
}catch (Exception e){
 // Any exception while binding, such as a null field in the chosen entry, is reported as a failure
 // with its message.
 listener.onAdFailed("our_native_error_"+e.getMessage());
 e.printStackTrace();
}

            } else {
                // Reached when every entry names an installed package.
                AdLog.debug("NativeAdTag", "No more app for Ads");
                if(promoItems.size() >0){
                    listener.onAdFailed("our_native_error_No more app for Ads");
                }else{
                    listener.onAdFailed("our_native_error_App Avaiabe, but not display");
                }

            }




        } else {
            // Covers a null list as well as an empty one.
            AdLog.debug("NativeAdTag", "No app data for Ads");
            listener.onAdFailed("our_native_error_No app data for Ads");
        }
    }

    /**
     * Returns true when the package manager finds packageName; getPackageInfo throws
     * NameNotFoundException otherwise, which maps to false.
     */
    public final boolean isAppInstalled(String packageName, PackageManager pm) {
     try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        return false;
    }
}
}
