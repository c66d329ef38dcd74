/*
 * Builds an in-house interstitial ad from data fetched through AdDataLoader and shows it in a
 * full-screen dialog, reporting each outcome to a MediationListener. The constructor runs
 * loadAndShow at once. That method picks the first entry returned for the key "Int" whose package
 * is not installed, inflates the ad layout, and fills either a text-and-image layout or an
 * image-only layout. The text layout reports onAdReady straight away, while the image-only layout
 * reports it only after its main image has loaded. showDialog has to come after that and needs an
 * Activity as the context; it puts adView into a new dialog and stores it in the shared dialog
 * field, which the close and click handlers dismiss.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdDataLoader;
import app.ads.AdLog;
import app.ads.AdPart;
import com.bumptech.glide.RequestBuilder;
import com.r15.provideomaker.R;

import java.util.ArrayList;

public class InterstitialAdMediator {

    /**
     * Receives every outcome and is called without a null check, so it must be non-null when the
     * constructor runs.
     */
    public MediationListener listener;
    /**
     * Inflated in loadAndShow only when the ad list is non-empty; otherwise it stays null and
     * showDialog fails.
     */
    public View adView;
    /**
     * Set to true when onAdReady fires and to false on each failure path that reports
     * onAdLoadFailed.
     */
    public boolean adShown = false;
    /**
     * Stays null until the showDialog runnable has run; the close handlers catch the resulting
     * exception and still report onAdClosed.
     */
    public Dialog dialog;
    public Context context;

    public ArrayList<AdPart> adItems;

    /**
     * Loading starts inside the constructor, so onAdLoadFailed or onAdReady can fire before the
     * caller has the returned reference.
     */
    public InterstitialAdMediator(Context context, MediationListener listener) {
        this.context = context;
        this.listener = listener;
        loadAndShow();
    }

    public void loadAndShow() {
        AdDataLoader adDataLoader = new AdDataLoader(context, false);
        adItems = adDataLoader.getAdParts("Int");

        // With no data, failure is reported and the method returns before inflating anything,
        // leaving adView null and adShown false.
        if(adItems == null || adItems.size() <= 0) {
            listener.onAdLoadFailed("Data not available");
            return;
        }

        PackageManager pm = context.getPackageManager();
        AdPart adPart = null;

        // Pick the first ad whose app is not installed yet
        for (int i = 0; i < adItems.size(); i++) {
            boolean isAppInstalled;
            if (!adItems.get(i).getPkgName().equalsIgnoreCase("")) {
                AdLog.debug("IntMediation", "Check is Install App : " + adItems.get(i).getPkgName());
                isAppInstalled = isAppInstalled( adItems.get(i).getPkgName(), pm);
            } else {
                isAppInstalled = false;
            }

            if (!isAppInstalled) {
                AdLog.debug("IntMediation", "Not Istall App : " + adItems.get(i).getName());
                adPart = adItems.get(i);
                break;
            }
        }

        // Inflated even when no entry qualifies; the else branch then reports failure without
        // using it.
        adView = LayoutInflater.from(context).inflate(R.layout.our_int_ad_design, null);

        if (adPart != null) {

            try {
                // Only the value "no", compared ignoring case, selects the text layout; any other
                // value, including an unexpected one, takes the image-only branch.
                if (adPart.getIsOnlyImg().equalsIgnoreCase("no")) {

                    // Empty fields leave the layout's default text in place.
                    if (!adPart.getName().equalsIgnoreCase("")) {
                        TextView tvPk = adView.findViewById(R.id.tvPk);
                        tvPk.setText(adPart.getName());
                    }

                    if (!adPart.getDescTextOne().equalsIgnoreCase("")) {
                        TextView tvSubText = adView.findViewById(R.id.tvSubText);
                        tvSubText.setText(adPart.getDescTextOne());
                    }

                    if (!adPart.getDescTextTwo().equalsIgnoreCase("")) {
                        TextView primary = adView.findViewById(R.id.primary);
                        primary.setText(adPart.getDescTextTwo());
                    }

                    Button imbtInstall = adView.findViewById(R.id.imbtInstall);
                    Button imbtClose = adView.findViewById(R.id.imbtClose);

                    // The link is kept in the view tag, so the click handler reads it from the
                    // clicked view rather than from adPart.
                    imbtInstall.setTag(adPart.getActionBtnLink());
                    if (!adPart.getActionBtnText().equalsIgnoreCase("")) {
                        imbtInstall.setText(adPart.getActionBtnText());

                        AdLog.debug("IntMediation", "Link : " + adPart.getActionBtnLink());
                    }

                    // The logo loads asynchronously and its failure is only logged, so readiness
                    // does not wait for it.
                    try {
                        if (!adPart.getPartImage().equalsIgnoreCase("")) {
                            final ImageView logo = adView.findViewById(R.id.logo);

                            RequestBuilder<Bitmap> builder = com.bumptech.glide.Glide.with(context).asBitmap();
                            builder.load(adPart.getPartImage());
                            builder.into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                    AdLog.debug("IntMediation", "Int First onResourceReady");
                                    logo.setImageBitmap(resource);
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                    AdLog.debug("IntMediation", "onLoadCleared");
                                }

                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The second image also loads in the background without affecting readiness.
                    try {
                        if (!adPart.getPartFilepath().equalsIgnoreCase("")) {

                                    final ImageView ivImg1 = adView.findViewById(R.id.ivImg1);

                                    RequestBuilder<Bitmap> builder = com.bumptech.glide.Glide.with(context).asBitmap();
                                    builder.load(adPart.getPartFilepath());
                                    builder.into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                            AdLog.debug("IntMediation", "Int Second onResourceReady");
                                            ivImg1.setImageBitmap(resource);
                                        }

                                        @Override
                                        public void onLoadCleared(Drawable placeholder) {
                                            AdLog.debug("IntMediation", "onLoadCleared");
                                        }



                                        @Override
                                        public void onLoadFailed(Drawable errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                        }
                                    });
                                }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // Dismisses the dialog and then reports the close; if dismiss throws because
                    // no dialog was shown yet, onAdClosed is still reported from the catch.
                    imbtClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            try {
                                dialog.dismiss();
                                listener.onAdClosed();
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onAdClosed();
                            }
                        }
                    });

                    // Reports onAdClicked before launching the link. The dialog stays open when
                    // the launch succeeds and is dismissed only when no activity can handle the
                    // URI.
                    imbtInstall.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            AdLog.debug("IntMediation","App Link : "+v.getTag().toString());

                            Intent intentAppLink = new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag().toString()));
                            // FLAG_ACTIVITY_NEW_TASK lets the launch work from a non-Activity
                            // context, and together with CLEAR_TASK any existing task of the
                            // target is cleared first.
                            intentAppLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            try {
                                listener.onAdClicked();

                                context.startActivity(intentAppLink);

                            } catch (ActivityNotFoundException e) {

                                dialog.dismiss();
                                listener.onAdClickFailed(e.getMessage());


                                Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                    // Readiness is reported at once for this layout, before either image has
                    // finished loading.
                    adShown = true;
                    listener.onAdReady(adView);

                } else {

                    AdLog.debug("IntMediation", "Image Int Ad Call");

                    // Switches the inflated view to the image-only container by hiding the text
                    // layout.
                    RelativeLayout rlConatiner = adView.findViewById(R.id.rlOne);
                    rlConatiner.setVisibility(View.GONE);
                    RelativeLayout rlImgConatiner = adView.findViewById(R.id.rlImgIntContainer);
                    rlImgConatiner.setVisibility(View.VISIBLE);


                    try {
                        // In this mode the name field is used as a colour string for
                        // Color.parseColor, such as "#FF0000". A malformed value throws and is
                        // caught, leaving the default background.
                        if(!adPart.getName().equalsIgnoreCase("")) {
                            RelativeLayout rlMainBg = adView.findViewById(R.id.rlImgIntContainer);
                            rlMainBg.setBackgroundColor(Color.parseColor(adPart.getName()));
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ImageView ivClsoe = adView.findViewById(R.id.ivClose);
                    ivClsoe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                dialog.dismiss();
                                listener.onAdClosed();
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onAdClosed();
                            }
                        }
                    });

                    final ImageView adImg = adView.findViewById(R.id.adImg);
                    adImg.setTag(adPart.getActionBtnLink());

                    // Readiness depends on this image: onAdReady is called only in
                    // onResourceReady, and a load failure reports onAdLoadFailed instead.
                    RequestBuilder<Bitmap> builder = com.bumptech.glide.Glide.with(context).asBitmap();
                    builder.load(adPart.getPartImage());
                    builder.into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                            AdLog.debug("IntMediation", "Image Int onResourceReady");
                            try {
                                adImg.setImageBitmap(resource);
                                adShown = true;
                                listener.onAdReady(adView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                            AdLog.debug("IntMediation", "onLoadCleared");
                        }



                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            adShown = false;
                            listener.onAdLoadFailed("Ad Image Not Loaded");
                            AdLog.debug("IntMediation", "Image Int Not Load");
                        }
                    });

                    // Same launch and failure handling as the install button in the text layout.
                    adImg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            AdLog.debug("IntMediation","App Link : "+v.getTag().toString());

                            Intent intentAppLink = new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag().toString()));
                            intentAppLink.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            try {
                                listener.onAdClicked();
                                context.startActivity(intentAppLink);
                            } catch (ActivityNotFoundException e) {
                                dialog.dismiss();
                                listener.onAdClickFailed(e.getMessage());

                                Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });


                }
            } catch (Exception e) {
                // Any exception while building either layout, such as a null field in adPart,
                // becomes onAdLoadFailed with the exception message, which may be null.
                listener.onAdLoadFailed(e.getMessage());
                adShown = false;
                e.printStackTrace();
            }
        } else {
            // Reached when every entry's package is installed.
            adShown = false;
            listener.onAdLoadFailed("No more app for Ads");
            AdLog.debug("IntMediation", "No more app for Ads");
            if (adItems.size() > 0) {
            }
        }
    }

    public boolean isAdShown() {
        return adShown;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package the PackageManager cannot see,
     * which is read here as not installed.
     */
    public final boolean isAppInstalled(String packageName, PackageManager pm) {
        try {
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * The cast runs on the calling thread, so a non-Activity context throws ClassCastException to
     * the caller. Dialog building is posted to the UI thread.
     */
    public void showDialog() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A second call builds another dialog, but adView already has a parent, so
                    // addView throws. That exception, or the one from a null adView, is caught
                    // below and reported through onDialogFailed.
                    Dialog newDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    newDialog.setContentView(R.layout.display_int_ad);
                    // Touches outside do not cancel the dialog, but the back key still does, which
                    // leads to onCancel.
                    newDialog.setCanceledOnTouchOutside(false);
                    FrameLayout framMain = newDialog.findViewById(R.id.fram_main);
                    framMain.addView(adView);
                    // Assigned before show so the close and click handlers can dismiss this
                    // dialog.
                    dialog = newDialog;
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            // A cancelled dialog is already dismissed, so only the close callback
                            // is needed here.
                            try {
                                listener.onAdClosed();
                            } catch (Exception e) {
                                e.printStackTrace();
                                dialog.dismiss();
                                listener.onAdClosed();
                            }
                        }
                    });

                    if (dialog != null &&!dialog.isShowing())
                        dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onDialogFailed(e.getMessage());
                }
            }
        });

    }
}
