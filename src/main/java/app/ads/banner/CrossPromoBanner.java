/*
 * Shows an in-house promotion banner for another app inside a given frame container, using entries
 * of the "Banner" placement from AdDataLoader. The constructor runs showPromo at once. showPromo
 * picks the first entry whose app is not installed, inflates a promo view, and fills it either as
 * name, description, icon and button or as a single image. The container is cleared and given the
 * promo view only when Glide delivers the bitmap. Taps open the entry's link with an ACTION_VIEW
 * intent, and loads, clicks and failures are logged as analytics events.
 */
package app.ads.banner;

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

import app.ads.AdDataLoader;
import app.ads.AdLog;
import app.ads.AdPart;
import app.ads.PrefManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

import java.util.ArrayList;

public class CrossPromoBanner {

    public Context context;
    public FrameLayout container;
    public View promoView;

    /**
     * Entries for the "Banner" placement, kept in loader order; the first one whose app is not
     * installed is the one shown.
     */
    public ArrayList<AdPart> promoItems;

    /**
     * Creating an instance is enough to show the promo, so callers need not keep the reference;
     * PrefManager is created before showPromo reads ad data.
     */
    public CrossPromoBanner(Context context, FrameLayout container) {

        this.context = context;
        PrefManager.create(context);
        this.container = container;

        showPromo();
    }


    public void showPromo() {

        AdDataLoader adDataLoader = new AdDataLoader(this.context, false);
        // A null or empty list skips everything below and leaves the container untouched.
        promoItems = adDataLoader.getAdParts("Banner");

        if (promoItems != null && promoItems.size() > 0) {

            PackageManager packageManager = this.context.getPackageManager();
            AdPart promoItem = null;
            boolean isInstalled;
            for (int i = 0; i < promoItems.size(); i++) {

                isInstalled = false;

                // An entry with an empty package name is never checked and counts as not
                // installed; for example, with entries A (installed), B (empty name) and C, B is
                // shown.
                if (!promoItems.get(i).getPkgName().equalsIgnoreCase("")) {

                    AdLog.debug("OurBanner", "Check is Install App : " + promoItems.get(i).getPkgName());
                    isInstalled = isAppInstalled(promoItems.get(i).getPkgName(), packageManager);
                }

                if (!isInstalled) {
                    AdLog.debug("OurBanner", "Not Istall App : " + promoItems.get(i).getName());
                    promoItem = promoItems.get(i);
                    break;
                }

            }

            // The view is inflated even when no entry qualifies, but it is attached only from an
            // image callback.
            promoView = LayoutInflater.from(this.context).inflate(R.layout.banner_ads_for_us, null);

            if (promoItem != null) {

                try {
                    // Any value other than "no", compared without regard to case, selects the
                    // image-only layout in the else branch.
                    if (promoItem.getIsOnlyImg().equalsIgnoreCase("no")) {

                        // An empty name keeps whatever text the layout defines.
                        if (!promoItem.getName().equalsIgnoreCase("")) {
                            ((TextView) promoView.findViewById(R.id.primary)).setText(promoItem.getName());
                        }

                        // The first description is preferred, and the second is used only when the
                        // first is empty; if both are empty, the layout's text stays.
                        if (!promoItem.getDescTextOne().equalsIgnoreCase("")) {
                            ((TextView) promoView.findViewById(R.id.secondary)).setText(promoItem.getDescTextOne());
                        } else if (!promoItem.getDescTextTwo().equalsIgnoreCase("")) {
                            ((TextView) promoView.findViewById(R.id.secondary)).setText(promoItem.getDescTextTwo());
                        }

                        Button button = promoView.findViewById(R.id.cta);
                        ImageView icon = promoView.findViewById(R.id.icon);
                        if (!promoItem.getActionBtnText().equalsIgnoreCase("")) {
                            button.setText(promoItem.getActionBtnText());
                        }

                        // The link is stored in the button's tag and read back in the click
                        // handler.
                        button.setTag(promoItem.getActionBtnLink());
                        AdLog.debug("OurBanner", "Link : " + promoItem.getActionBtnLink());

                        RequestBuilder<Bitmap> imgRequest = Glide.with(this.context).asBitmap();
                        imgRequest.load(promoItem.getPartImage());
                        // The arriving icon bitmap is what triggers showing the whole promo;
                        // onLoadFailed does nothing extra, so on failure the container keeps its
                        // previous content, such as a pending network view.
                        imgRequest.into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Drawable placeholder) {
                                super.onLoadFailed(placeholder);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                                AdLog.debug("OurBanner", "onLoadCleared");
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {

                                try {
                                    AdLog.debug("OurBanner", "Image Int onResourceReady");

                                    icon.setImageBitmap(resource);

                                    // New LinearLayout params replace any height set earlier, such
                                    // as the reserved adaptive height, so the container wraps the
                                    // promo's own height.
                                    container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    container.removeAllViews();
                                    container.addView(promoView);

                                    MyApplication.getInstance().logAnalyticsEvent("our_banner_load", new Bundle());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyApplication.getInstance().logAnalyticsEvent("our_banner_click", new Bundle());
                                AdLog.debug("OurBanner", "App Link : " + v.getTag().toString());

                                Intent intent = new Intent(
                                        "android.intent.action.VIEW",
                                        Uri.parse(v.getTag().toString()));

                                // NEW_TASK lets the activity start from a context that is not an
                                // Activity, and CLEAR_TASK clears any existing task of the opened
                                // activity before it starts.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                try {
                                    context.startActivity(intent);

                                } catch (ActivityNotFoundException e) {
                                    // When no app can handle the link, the failure message goes to
                                    // analytics and a short toast is shown instead of the
                                    // exception escaping.
                                    Bundle analytics = new Bundle();
                                    analytics.putString("banner_click_error", e.getMessage());
                                    MyApplication.getInstance().logAnalyticsEvent("our_banner_click_error", analytics);

                                    Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    } else {

                        // Image-only mode hides the text layout and shows the single banner image,
                        // which carries the link itself.
                        LinearLayout background = promoView.findViewById(R.id.background);
                        background.setVisibility(View.GONE);

                        final ImageView bannerImg = promoView.findViewById(R.id.bannerSingleImg);
                        bannerImg.setTag(promoItem.getActionBtnLink());
                        AdLog.debug("OurBanner", "App Banner Url : " + promoItem.getPartImage());
                        bannerImg.setVisibility(View.VISIBLE);

                        RequestBuilder<Bitmap> imgRequest = Glide.with(this.context).asBitmap();
                        imgRequest.load(promoItem.getPartImage());


                        // The same rule applies as in the text mode: the promo is attached only
                        // once the bitmap arrives.
                        imgRequest.into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(Drawable placeholder) {
                                super.onLoadFailed(placeholder);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                                AdLog.debug("OurBanner", "onLoadCleared");
                            }

                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                AdLog.debug("OurBanner", "Image Int onResourceReady");
                                try {
                                    bannerImg.setImageBitmap(resource);

                                    container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    container.removeAllViews();
                                    container.addView(promoView);
                                    MyApplication.getInstance().logAnalyticsEvent("our_banner_load", new Bundle());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // The launch path matches the button's, reading the link from the image's
                        // tag.
                        bannerImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MyApplication.getInstance().logAnalyticsEvent("our_banner_click", new Bundle());
                                AdLog.debug("OurBanner", "App Link : " + v.getTag().toString());

                                Intent intent = new Intent(
                                        "android.intent.action.VIEW",
                                        Uri.parse(v.getTag().toString()));

                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {

                                    Bundle analytics = new Bundle();
                                    analytics.putString("banner_click_error", e.getMessage());
                                    MyApplication.getInstance().logAnalyticsEvent("our_banner_click_error", analytics);

                                    Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                } catch (Exception e) {
                    // Any exception while filling the views is reported with its message under a
                    // single failure event.
                    Bundle bundle = new Bundle();
                    bundle.putString("banner_error", e.getMessage());
                    MyApplication.getInstance().logAnalyticsEvent("our_banner_failed", bundle);
                    e.printStackTrace();
                }
            } else {
                // Reached when every entry's app is installed; the event records that the
                // placement had entries but none were left to show.
                AdLog.debug("OurBanner", "No more app for Ads");
                if (promoItems.size() > 0) {
                    MyApplication.getInstance().logAnalyticsEvent("our_banner_no_more_ads_for_place", new Bundle());
                }
            }
        }
    }


    /**
     * Flags 0 request only basic package info, and NameNotFoundException is the only case mapped
     * to "not installed"; other exceptions propagate to showPromo.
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
