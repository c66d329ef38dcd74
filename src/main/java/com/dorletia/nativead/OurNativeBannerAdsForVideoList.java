/*
 * Builds an in-house native ad for a list from the "Native" category ad entries and places it in a
 * caller-supplied FrameLayout. The constructor stores the context, container and callback, then
 * runs loadAd at once. loadAd picks the first entry whose app is not on the device, inflates the
 * list layout, and fills either a text-and-icon template or an image-only banner. The filled view
 * is attached to the container only when Glide delivers the bitmap, and the NativeAdLoadCallback
 * hears onLoaded, onFailed, onClicked and onClickError along that path. isAppInstalled is the
 * package lookup the selection loop relies on.
 */
package com.dorletia.nativead;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorletia.AdModel;
import com.dorletia.AdSDKPref;
import com.dorletia.GetOurAdDetails;
import com.dorletia.Log;
import com.r15.provideomaker.R;
import com.dorletia.view.CircleImageview;

import java.util.ArrayList;

/**
 * Each instance loads once from its constructor; calling loadAd again rebuilds adView and replaces
 * what the container shows once the new image arrives.
 */
public class OurNativeBannerAdsForVideoList {
    public Context context;
    public AdSDKPref prefs;
    /**
     * Replaced on every loadAd with the current "Native" category list; a null or empty list means
     * no ad can be shown.
     */
    public ArrayList<AdModel> adModels;
    public NativeAdLoadCallback callback;

    /**
     * Inflated fresh in each loadAd and added to the container only inside a Glide
     * onResourceReady, so it is not on screen until an image has loaded.
     */
    public View adView;
    public FrameLayout container;
    public OurNativeBannerAdsForVideoList(Context context, FrameLayout container, NativeAdLoadCallback callback) {
        this.context = context;
        prefs = AdSDKPref.getInstance(context);
        this.container = container;
        this.callback = callback;
        // Runs after every field is assigned, because loadAd reads context, container and
        // callback; onFailed can fire synchronously here, before the constructor returns.
        loadAd();
    }

    public void loadAd(){
        adModels = new GetOurAdDetails(context, false).getAdsForCategory("Native");
        // With a null or empty list the method returns without calling the callback at all.
        if(adModels != null && adModels.size() > 0) {
            boolean isAppInstall = false;
            AdModel adModel = null;
            PackageManager pm = context.getPackageManager();
            // Pick the first advertised app that is not installed on this device
            for (int i = 0; i < adModels.size(); i++){
                // An empty package name skips the lookup and leaves isAppInstall false, so such an
                // entry is chosen as-is; for entries [installed, "", other] the second one wins.
                if(!adModels.get(i).getPkgName().equalsIgnoreCase("")){
                    Log.debug("NativeAdTag", "Check is Install App : " + adModels.get(i).getPkgName());
                    isAppInstall = isAppInstalled(adModels.get(i).getPkgName(), pm);
                }
                // Resetting to false keeps one installed entry's result from carrying over to a
                // following entry whose empty package name is never checked.
                if(isAppInstall){
                    isAppInstall = false;
                }else {
                    Log.debug("NativeAdTag", "Not Istall App : " + adModels.get(i).getName());
                    adModel = adModels.get(i);
                    break;
                }
            }

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflated without a parent, so no layout params from the layout root apply; the
            // container's params are set explicitly when the image is ready.
            adView = layoutInflater.inflate(R.layout.native_admob_list, null);
            // adModel stays null only when every entry's app is installed, which leads to the
            // failure branch below.
            if(adModel != null){
                try {
                    // Only the text "no", in any letter case, selects the text template; any other
                    // value shows the image-only banner.
                    if (adModel.getIsOnlyImg().equalsIgnoreCase("no")) {
                        // An empty string leaves the layout's default text in place, here and for
                        // the body and button below.
                        if(!adModel.getName().equalsIgnoreCase("")){
                            ((TextView)adView.findViewById(R.id.adTitle)).setText(adModel.getName());
                        }

                        // The body shows the first description if it is non-empty, otherwise the
                        // second; if both are empty the layout text is kept.
                        if(!adModel.getDescTextOne().equalsIgnoreCase("")){
                            ((TextView)adView.findViewById(R.id.adBodyOne)).setText(adModel.getDescTextOne());
                        }else if(!adModel.getDescTextTwo().equalsIgnoreCase("")){
                            ((TextView)adView.findViewById(R.id.adBodyOne)).setText(adModel.getDescTextTwo());
                        }

                        Button button = adView.findViewById(R.id.call_to_action);
                        CircleImageview icon = adView.findViewById(R.id.icon);

                        if(!adModel.getActionBtnText().equalsIgnoreCase("")){
                            button.setText(adModel.getActionBtnText());
                        }

                        // The link travels on the view tag and is read back in onClick, so the
                        // listener needs no reference to adModel.
                        button.setTag(adModel.getActionBtnLink());
                        Log.debug("NativeAdTag", "Link : "+adModel.getActionBtnLink());

                        // In this template the image goes into the round icon, and the container
                        // receives the ad view only once the bitmap arrives.
                        Glide.with(context).asBitmap()
                                .load(adModel.getImagePath())
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        try {
                                            Log.debug("NativeAdTag", "Image Int onResourceReady");
                                            icon.setImageBitmap(resource);
                                            // Resizes the container to full width and content
                                            // height just before the ad view is added.
                                            container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                            // Clearing first keeps at most one ad view in the
                                            // container when loads repeat.
                                            container.removeAllViews();

                                            container.addView(adView);
                                            // Success is reported only after the bitmap is shown,
                                            // not when the entry was chosen.
                                            callback.onLoaded("our_native_ad_load_for_song_list");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                        Log.debug("NativeAdTag", "onLoadCleared");
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        // A failed image load reports onFailed and leaves the
                                        // container's current children unchanged.
                                        callback.onFailed("our_native_ad_failed_to_load_for_song_list");
                                    }
                                });
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // onClicked fires before the launch attempt, so a click is counted
                                // even when no app can open the link.
                                callback.onClicked();
                                Log.debug("NativeAdTag", "App Link : "+view.getTag().toString());
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString()));
                                // NEW_TASK lets the start work from a non-Activity context;
                                // together with CLEAR_TASK the target's task is cleared before it
                                // opens.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                                    callback.onClickError(e.getMessage());
                                }
                            }
                        });
                    } else {
                        ((LinearLayout)adView.findViewById(R.id.ll_temp_adv)).setVisibility(View.GONE);

                        ImageView bannerView = adView.findViewById(R.id.bannerView);
                        bannerView.setTag(adModel.getActionBtnLink());
                        Log.debug("NativeAdTag", "App Banner Url : "+adModel.getImagePath());
                        bannerView.setVisibility(View.VISIBLE);

                        Glide.with(context).asBitmap()
                                .load(adModel.getImagePath())
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        Log.debug("NativeAdTag", "Image Int onResourceReady");
                                        try {
                                            bannerView.setImageBitmap(resource);
                                            container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                            container.removeAllViews();
                                            container.addView(adView);
                                            callback.onLoaded("our_native_ad_load_for_song_list");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                        Log.debug("NativeAdTag", "onLoadCleared");
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        callback.onFailed("our_native_ad_failed_to_load_for_song_list");
                                    }
                                });
                        bannerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callback.onClicked();
                                Log.debug("NativeAdTag", "App Link : "+v.getTag().toString());
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag().toString()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                                    callback.onClickError(e.getMessage());
                                }
                            }
                        });
                    }

                }catch (Exception e){
                    // Any exception while filling the views is reported with the
                    // "our_native_error_" prefix followed by its message.
                    callback.onFailed("our_native_error_"+e.getMessage());
                    e.printStackTrace();
                }
            }else {
                // Reached when every listed app is already installed; the list is non-empty here,
                // so onFailed gets the "No more app for Ads" message.
                Log.debug("NativeAdTag", "No more app for Ads");
                if(adModels != null && adModels.size() > 0) {
                    callback.onFailed("our_native_error_No more app for Ads");
                }else {
                    callback.onFailed("our_native_error_App Avaiabe, but not display");
                }
            }
        } else {
            Log.debug("NativeAdTag", "No app data for Ads");
            callback.onFailed("our_native_error_No app data for Ads");
        }
    }

    /**
     * Returns true when the package manager knows the package and false on NameNotFoundException;
     * flags 0 asks for no extra package details.
     */
    public final boolean isAppInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
