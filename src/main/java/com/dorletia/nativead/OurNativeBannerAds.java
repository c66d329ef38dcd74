/*
 * Shows a house native ad chosen from the Native-category entries that GetOurAdDetails returns,
 * skipping apps already installed on the device. The constructor stores context, container and
 * callback and starts loading at once. loadNativeAd picks an entry and fills either a
 * text-and-icon layout or an image-only banner, then loads the image with Glide. The view goes
 * into the container, and onLoaded is reported, only once the image arrives. A click opens the
 * entry's link with an ACTION_VIEW intent and reports onClicked or onClickError.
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
import com.r15.provideomaker.R;
import com.dorletia.AdModel;
import com.dorletia.AdSDKPref;
import com.dorletia.GetOurAdDetails;
import com.dorletia.Log;
import com.dorletia.view.CircleImageview;

import java.util.ArrayList;

public class OurNativeBannerAds {
    /**
     * Filled by loadNativeAd. When it is null or empty, nothing is shown and the callback is never
     * called.
     */
    public ArrayList<AdModel> adModels;
    public Context context;
    public FrameLayout container;
    public NativeAdLoadCallback callback;
    public AdSDKPref prefs;
    /**
     * Inflated once per load and attached to container only after the image is ready.
     */
    public View adView;

    /**
     * Loading starts inside the constructor, so creating the object is enough to trigger the ad
     * and its callbacks.
     */
    public OurNativeBannerAds(Context context, FrameLayout container, NativeAdLoadCallback callback) {
        this.context = context;
        this.prefs = AdSDKPref.getInstance(context);
        this.container = container;
        this.callback = callback;
        loadNativeAd();

    }

    /**
     * If adModels is null or empty, neither branch runs, so the callback gets neither onLoaded nor
     * onFailed.
     */
    public void loadNativeAd(){
        adModels = new GetOurAdDetails(context, false).getAdsForCategory("Native");

        if (adModels != null && adModels.size() > 0) {
            PackageManager pm = context.getPackageManager();

            // Pick the first ad whose app is not installed yet
            AdModel adModel = null;
            // Takes the first entry whose app is not installed. An entry with an empty package
            // name is never checked and so always qualifies. For example, with A installed, B
            // having an empty package name and C not installed, B is picked.
            for (int i = 0; i < adModels.size(); i++) {

                boolean isInstall = false;
                if (!(adModels.get(i).getPkgName()).equalsIgnoreCase("")) {
                    Log.d("NativeAdTag", "Check is Install App : " + adModels.get(i).getPkgName());
                    isInstall = isAppInstalled(adModels.get(i).getPkgName(), pm);
                }

                if (!isInstall) {
                    Log.d("NativeAdTag", "Not Istall App : " + adModels.get(i).getName());
                    adModel = adModels.get(i);
                    break;
                }
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            // The same layout serves both styles; the image-only branch hides its text section
            // rather than inflating a second layout.
            adView = inflater.inflate(R.layout.our_ad_install_big_unified, null);
            if (adModel != null) {
                // Any exception during the synchronous setup, for example from a null string in
                // the chosen model, is reported as onFailed with the exception message appended.
                try {
                    // Only the text "no", ignoring case, selects the full layout; any other value,
                    // including empty, gives the image-only banner.
                    if (adModel.getIsOnlyImg().equalsIgnoreCase("no")) {
                        if (!adModel.getName().equalsIgnoreCase("")) {
                            TextView adName = adView.findViewById(R.id.adName);
                            adName.setText(adModel.getName());
                        }

                        // Uses the second description when the first is empty. When both are
                        // empty, the layout's own text stays.
                        if (!adModel.getDescTextOne().equalsIgnoreCase("")) {
                            TextView adDesc = adView.findViewById(R.id.adDesc);
                            adDesc.setText(adModel.getDescTextOne());
                        }else if (!adModel.getDescTextTwo().equalsIgnoreCase("")) {
                            TextView adDesc = adView.findViewById(R.id.adDesc);
                            adDesc.setText(adModel.getDescTextTwo());
                        }

                        Button actionBtn = adView.findViewById(R.id.openAppB);
                        final CircleImageview icon = adView.findViewById(R.id.icon);

                        // An empty button text leaves the label defined in the layout.
                        if (!adModel.getActionBtnText().equalsIgnoreCase("")) {
                            actionBtn.setText(adModel.getActionBtnText());
                        }

                        // The link travels in the view tag and is read back in onClick.
                        actionBtn.setTag(adModel.getActionBtnLink());
                        Log.d("NativeAdTag", "Link : " + adModel.getActionBtnLink());

                        // set image
                        Glide.with(context)
                                .asBitmap()
                                .load(adModel.getImagePath())
                                .into(new CustomTarget<Bitmap>()
                                {

                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        try {

                                            Log.d("NativeAdTag", "Image Int onResourceReady");
                                            icon.setImageBitmap(resource);

                                            // Each time the ad is shown, the container gets
                                            // full-width, wrap-content LinearLayout params.
                                            container.setLayoutParams(new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                                            // Removing old children leaves this ad view as the
                                            // container's only content.
                                            container.removeAllViews();
                                            container.addView(adView);
                                            callback.onLoaded("our_native_ad_load_for_song_list");

                                        } catch (Exception e) {
                                            // Errors here are only printed, so the caller then
                                            // receives neither onLoaded nor onFailed.
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                        // Called when the target is cleared.
                                        Log.d("NativeAdTag", "onLoadCleared");
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        // When the image fails, onFailed is reported and the
                                        // container is left untouched.
                                        callback.onFailed("our_native_ad_failed_to_load_for_song_list");
                                    }
                                });


                        actionBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // onClicked fires before the launch attempt, so it is reported
                                // even when no activity handles the link.
                                callback.onClicked();
                                Log.d("NativeAdTag", "App Link : " + view.getTag().toString());
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString()));
                                // Starting an activity from a non-Activity context requires
                                // NEW_TASK; CLEAR_TASK clears any existing task that the target
                                // would join.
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

                        // Image-only mode hides the text section and shows the banner image, which
                        // carries the link tag and the click handling.
                        LinearLayout setReffLayout = adView.findViewById(R.id.layout);
                        setReffLayout.setVisibility(View.GONE);
                        final ImageView imageView = adView.findViewById(R.id.addBanImg);
                        imageView.setTag(adModel.getActionBtnLink());
                        Log.d("NativeAdTag", "App Banner Url : " + adModel.getImagePath());
                        imageView.setVisibility(View.VISIBLE);
                        Glide.with(context)
                                .asBitmap()
                                .load(adModel.getImagePath())
                                .into(new CustomTarget<Bitmap>()
                                {

                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        Log.d("NativeAdTag", "Image Int onResourceReady");
                                        try {
                                            imageView.setImageBitmap(resource);

                                            container.setLayoutParams(new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                                            // Same attach sequence as the full layout: resize the
                                            // container, clear it, add the ad view, then report
                                            // onLoaded.
                                            container.removeAllViews();
                                            container.addView(adView);
                                            callback.onLoaded("our_native_ad_load_for_song_list");

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                        // Called when the target is cleared.
                                        Log.d("NativeAdTag", "onLoadCleared");
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        // As in the full layout, a failed image reports onFailed
                                        // and the container is left empty of this ad.
                                        callback.onFailed("our_native_ad_failed_to_load_for_song_list");
                                    }
                                });


                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Reported before launching, as in the full layout's button
                                // handler.
                                callback.onClicked();
                                Log.d("NativeAdTag", "App Link : " + view.getTag().toString());
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString()));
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
                } catch (Exception e) {
                    callback.onFailed("our_native_error_"+e.getMessage());
                    e.printStackTrace();
                }

            }else {
                // Reached when every entry's app is already installed.
                Log.d("NativeAdTag", "No more app for Ads");
                if (adModels.size()>0){
                    callback.onFailed("our_native_error_No more app for Ads");
                }else {
                    callback.onFailed("our_native_error_App Avaiabe, but not display");
                }
            }
        } else {
            Log.d("NativeAdTag", "No app data for Ads");
            callback.onFailed("our_native_error_No app data for Ads");
        }

    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not present, which maps to
     * false. Flags 0 asks for no extra package details.
     */
    public final boolean isAppInstalled(String PackageName, PackageManager pm) {
        boolean installed = false;
        try {
            pm.getPackageInfo(PackageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
