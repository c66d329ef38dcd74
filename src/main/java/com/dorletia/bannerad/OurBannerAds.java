/*
 * Shows an in-house banner from the "Banner" ad list, picking the first entry whose app is not on
 * the device. The chosen ad is shown as either a text layout with an icon and button, or a single
 * image, depending on its only-image flag. In both modes Glide loads the image, and the filled
 * view replaces the container's contents only once the bitmap is ready. A click opens the ad's
 * action link through an ACTION_VIEW intent and logs analytics events.
 */
package com.dorletia.bannerad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.lanmefen.international.application.MyApplication;
import com.dorletia.AdModel;
import com.dorletia.AdSDKPref;
import com.dorletia.GetOurAdDetails;
import com.dorletia.Log;

import java.util.ArrayList;

public class OurBannerAds {

    public Context context;
    public AdSDKPref prefs;
    public View adView;
    public FrameLayout container;
    /**
     * Holds the list fetched by loadAds, which is called from the constructor.
     */
    public ArrayList<AdModel> adModels;

    public OurBannerAds(Context context, FrameLayout frameLayout) {
        this.context = context;
        prefs = AdSDKPref.getInstance(context);
        container = frameLayout;
        // Loading starts inside the constructor. The caller needs only to create the object with a
        // context and a container.
        loadAds();
    }

    public void loadAds() {
        // A null or empty list means nothing is inflated or shown and no event is logged.
        adModels = new GetOurAdDetails(context, false).getAdsForCategory("Banner");
        if (adModels != null && adModels.size() > 0) {
            PackageManager pm = context.getPackageManager();
            boolean installed;
            AdModel adModel = null;
            // Pick the first ad whose app is not installed yet
            for (int i = 0; i < adModels.size(); i++) {
                installed = false;
                // An empty package name skips the install check, so such an entry counts as not
                // installed and can be chosen.
                if (!adModels.get(i).getPkgName().equalsIgnoreCase("")) {
                    Log.d("OurBanner", "Check is Install App : " + adModels.get(i).getPkgName());
                    installed = isAppInstalled(adModels.get(i).getPkgName(), pm);
                }

                // The loop stops at the first entry that passes. With apps A (installed) and B
                // (not installed), B is chosen.
                if (!installed) {
                    Log.d("OurBanner", "Not Istall App : " + adModels.get(i).getName());
                    adModel = adModels.get(i);
                    break;
                }
            }

            // The ad layout is inflated even when no ad was chosen, but it is only used when
            // adModel is non-null.
            adView = LayoutInflater.from(context).inflate(2131558515, null);


            if (adModel != null) {
                try {
                    // Only the value "no" (in any case) selects the text-and-icon layout. Any
                    // other value selects the image-only layout.
                    if (adModel.getIsOnlyImg().equalsIgnoreCase("no")) {
                        if (!adModel.getName().equalsIgnoreCase("")) {
                            ((TextView) adView.findViewById(2131363119)).setText(adModel.getName());
                        }
                        // The description uses text one if it is non-empty, else text two. If both
                        // are empty, the layout's own text stays.
                        if (!adModel.getDescTextOne().equalsIgnoreCase("")) {
                            ((TextView) adView.findViewById(2131363373)).setText(adModel.getDescTextOne());
                        } else if (!adModel.getDescTextTwo().equalsIgnoreCase("")) {
                            ((TextView) adView.findViewById(2131363373)).setText(adModel.getDescTextTwo());
                        }

                        Button install = adView.findViewById(2131362297);
                        final ImageView iconView = adView.findViewById(com.r15.provideomaker.R.id.icon);
                        // The button keeps the layout's default label unless the ad supplies one.
                        if (!adModel.getActionBtnText().equalsIgnoreCase("")) {
                            install.setText(adModel.getActionBtnText());
                        }
                        // The link is kept on the button's tag so the click listener can read it
                        // back from the clicked view.
                        install.setTag(adModel.getActionBtnLink());
                        Log.d("OurBanner", "Link : " + adModel.getActionBtnLink());


                        // Nothing is shown until the bitmap is ready. If the image fails, the
                        // container keeps whatever it held before.
                        Glide.with(context)
                                .asBitmap()
                                .load(adModel.getImagePath())
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        try {
                                            Log.d("OurBanner", "Image Int onResourceReady");
                                            iconView.setImageBitmap(resource);
                                            // Replaces the container's layout params with full
                                            // width and content height, undoing any fixed banner
                                            // height set earlier, for example by the adaptive
                                            // AdMob path.
                                            container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                            // Clearing first makes the in-house view the
                                            // container's only child, removing any failed network
                                            // view.
                                            container.removeAllViews();
                                            container.addView(adView);
                                            MyApplication.getInstance().logAnalyticsEvent("our_banner_load", new Bundle());

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                        Log.d("OurBanner", "onLoadCleared");
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                    }
                                });

                        install.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MyApplication.getInstance().logAnalyticsEvent("our_banner_click", new Bundle());
                                Log.d("OurBanner", "App Link : " + view.getTag().toString());
                                Intent launchWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString()));
                                // NEW_TASK lets startActivity work from a non-Activity context.
                                // CLEAR_TASK clears the task the link opens in.
                                launchWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                try {
                                    context.startActivity(launchWeb);
                                } catch (ActivityNotFoundException e) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("banner_click_error", e.getMessage());
                                    MyApplication.getInstance().logAnalyticsEvent("our_banner_click_error", bundle);
                                    Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // Image-only mode hides the text row and shows the full-width image view,
                        // which holds the link on its tag.
                        LinearLayout ll = adView.findViewById(2131362023);
                        ll.setVisibility(View.GONE);
                        final ImageView imageView = adView.findViewById(2131362027);
                        imageView.setTag(adModel.getActionBtnLink());
                        Log.d("OurBanner", "App Banner Url : " + adModel.getImagePath());
                        imageView.setVisibility(View.VISIBLE);
                        Glide.with(context)
                                .asBitmap()
                                .load(adModel.getImagePath())
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        Log.d("OurBanner", "Image Int onResourceReady");
                                        try {
                                            imageView.setImageBitmap(resource);
                                            // Same container reset as in the text mode, so both
                                            // modes size the container to its content.
                                            container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                            container.removeAllViews();
                                            container.addView(adView);
                                            MyApplication.getInstance().logAnalyticsEvent("our_banner_load", new Bundle());

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                        Log.d("OurBanner", "onLoadCleared");
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                    }

                                });
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MyApplication.getInstance().logAnalyticsEvent("our_banner_click", new Bundle());
                                Log.d("OurBanner", "App Link : " + view.getTag().toString());
                                Intent launchWeb = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString()));
                                launchWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                try {
                                    context.startActivity(launchWeb);
                                } catch (ActivityNotFoundException e) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("banner_click_error", e.getMessage());
                                    MyApplication.getInstance().logAnalyticsEvent("our_banner_click_error", bundle);

                                    Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("banner_error", e.getMessage());
                    MyApplication.getInstance().logAnalyticsEvent("our_banner_failed", bundle);
                    e.printStackTrace();
                }
            } else {
                // Reached when every ad in the list has a package that is already installed.
                Log.d("OurBanner", "No more app for Ads");
                if (adModels.size() > 0) {
                    MyApplication.getInstance().logAnalyticsEvent("our_banner_no_more_ads_for_place", new Bundle());
                }
            }
        }

    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is absent, which maps to
     * false. Any other exception is not caught here.
     */
    public final boolean isAppInstalled(String uri, PackageManager pm) {
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
