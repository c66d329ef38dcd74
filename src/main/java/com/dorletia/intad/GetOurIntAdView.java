/*
 * Builds an in-house interstitial from the entries GetOurAdDetails returns for the category Int
 * and shows it in a fullscreen dialog. The constructor immediately runs loadAd, so the listener
 * must be ready before construction. loadAd picks the first entry whose package is not installed,
 * inflates and fills the ad layout, and reports onAdLoaded or onAdFailed through the listener.
 * showDialog must follow a successful load: on the UI thread it wraps the prepared view in a new
 * dialog. The buttons and the ad image then drive onAdClicked, onAdClosed and onAdError, with the
 * dialog field linking those handlers to the open dialog.
 */
package com.dorletia.intad;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanmefen.international.R;
import com.dorletia.AdModel;
import com.dorletia.GetOurAdDetails;
import com.dorletia.Log;

import java.util.ArrayList;

public class GetOurIntAdView {

    /**
     * Must be an Activity when showDialog is called, because it is cast to one there. It also
     * inflates the layout, feeds Glide and starts the click-through activity.
     */
    public Context context;
    public OurIntAdListner listener;

    /**
     * Entries returned for the Int category. Null or empty means there is no ad and onAdFailed is
     * called at once.
     */
    public ArrayList<AdModel> adModels;

    /**
     * The inflated ad layout, filled by loadAd and later attached to the dialog. It stays null if
     * no entries were returned.
     */
    public View view;
    /**
     * True only after a successful fill. Text ads set it right away, but image-only ads set it
     * only when the bitmap arrives.
     */
    public boolean loaded = false;

    /**
     * Null until showDialog runs, so handlers that dismiss it can throw before then. The close
     * handlers catch that and still report onAdClosed.
     */
    public Dialog dialog;

    /**
     * Starts loading at once, so listener callbacks may arrive before the constructor returns. For
     * text ads, onAdLoaded fires synchronously in here.
     */
    public GetOurIntAdView(Context context, OurIntAdListner listener) {
        this.context = context;
        this.listener = listener;
        loadAd();
    }

    /**
     * Reports whether a package with this name is installed. getPackageInfo throws
     * NameNotFoundException for an unknown package, and that exception is turned into false.
     */
    public final boolean isAppInstalled(String uri, PackageManager pm) {
        try {
            pm.getPackageInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Chooses and renders one ad, and every path reports to the listener. onAdFailed is called
     * when there are no entries, when every advertised package is installed, or when filling
     * throws. Otherwise onAdLoaded is called; for image-only ads it is deferred to the Glide
     * callback.
     */
    public void loadAd() {
        adModels = new GetOurAdDetails(context, false).getAdsForCategory("Int");

        if (adModels != null && adModels.size() > 0) {

            AdModel adModel = null;

            boolean isAppInstall = false;
            PackageManager packageManager = context.getPackageManager();
            // Pick the first advertised app that is not installed yet
            for (int i = 0; i < adModels.size(); i++) {

                // An entry with an empty package name counts as not installed, so it is always
                // eligible. Example: with entries A (installed), B (empty package) and C (not
                // installed), the loop stops at B and C is never considered.
                if (!adModels.get(i).getPkgName().equalsIgnoreCase("")) {
                    Log.print("IntMediation", "Check is Install App : " + adModels.get(i).getPkgName());
                    isAppInstall = isAppInstalled(adModels.get(i).getPkgName(), packageManager);
                } else {
                    isAppInstall = false;
                }

                if (!isAppInstall) {
                    Log.print("IntMediation", "Not Istall App : " + adModels.get(i).getName());
                    adModel = adModels.get(i);
                    break;
                }
            }

            // Inflated with no parent so it can later be added to the dialog's FrameLayout. This
            // happens even when no entry qualifies.
            view = LayoutInflater.from(context).inflate(R.layout.ourgallery_int_layout, null);

            if (adModel != null) {

                try {

                    // Only the exact value no, ignoring case, selects the text layout. Any other
                    // value, such as yes, takes the image-only branch.
                    if (adModel.getIsOnlyImg().equalsIgnoreCase("no")) {
                        // An empty text is skipped, which leaves whatever the layout defines for
                        // that field.
                        if (!adModel.getName().equalsIgnoreCase("")) {
                            ((TextView) view.findViewById(R.id.subject)).setText(adModel.getName());
                        }

                        if (!adModel.getDescTextOne().equalsIgnoreCase("")) {
                            ((TextView) view.findViewById(R.id.header_msg)).setText(adModel.getDescTextOne());
                        }

                        if (!adModel.getDescTextTwo().equalsIgnoreCase("")) {
                            ((TextView) view.findViewById(R.id.body_msg)).setText(adModel.getDescTextTwo());
                        }

                        Button actionButton = view.findViewById(R.id.action_button);
                        Button cancelButton = view.findViewById(R.id.cancel_button);

                        // The click-through link is stored as the button's tag and read back in
                        // its click handler.
                        actionButton.setTag(adModel.getActionBtnLink());
                        if (!adModel.getActionBtnText().equalsIgnoreCase("")) {
                            actionButton.setText(adModel.getActionBtnText());

                            Log.print("IntMediation", "Link : " + adModel.getActionBtnLink());

                        }

                        try {
                            if (!adModel.getImagePath().equalsIgnoreCase("")) {

                                ImageView imageView = view.findViewById(R.id.app_icon);

                                // Glide delivers the bitmap later on its own callback, so the ad
                                // is reported loaded without waiting for the icon. A failed load
                                // only leaves the icon as the layout defines it.
                                Glide.with(context).asBitmap()
                                        .load(adModel.getImagePath())
                                        .into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                Log.print("IntMediation", "Int First onResourceReady");
                                                imageView.setImageBitmap(resource);
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                                Log.print("IntMediation", "onLoadCleared");
                                            }

                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                super.onLoadFailed(errorDrawable);
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // A second, equally optional image, loaded from the file path field
                            // into creator_icon in the same way.
                            if (!adModel.getFilePath().equalsIgnoreCase("")) {
                                ImageView imageView = view.findViewById(R.id.creator_icon);
                                Glide.with(context).asBitmap()
                                        .load(adModel.getFilePath())
                                        .into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                Log.print("IntMediation", "Int Second onResourceReady");
                                                imageView.setImageBitmap(resource);
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                                Log.print("IntMediation", "onLoadCleared");
                                            }

                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                super.onLoadFailed(errorDrawable);
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // If showDialog has not run, dialog is null and dismiss throws. The catch
                        // still calls onAdClosed, so the caller gets the close signal either way.
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    dialog.dismiss();
                                    listener.onAdClosed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    listener.onAdClosed();
                                }
                            }
                        });

                        actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Log.print("IntMediation", "App Link : " + view.getTag().toString());

                                // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is
                                // not an Activity. FLAG_ACTIVITY_CLEAR_TASK clears any existing
                                // task the target would join before the target starts.
                                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString()));
                                webIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

                                try {
                                    // onAdClicked is reported before the launch, so it fires even
                                    // when no app can open the link and onAdError follows.
                                    listener.onAdClicked();
                                    context.startActivity(webIntent);
                                } catch (ActivityNotFoundException anfe) {
                                    dialog.dismiss();
                                    listener.onAdError(anfe.getMessage());
                                    Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        loaded = true;
                        listener.onAdLoaded(view);
                    } else {

                        Log.print("IntMediation", "Image Int Ad Call");

                        ((RelativeLayout) view.findViewById(R.id.id_addv)).setVisibility(View.GONE);
                        ((RelativeLayout) view.findViewById(R.id.id_advImg)).setVisibility(View.VISIBLE);

                        // For image-only ads the name holds the background colour
                        try {
                            // Color.parseColor throws IllegalArgumentException for an unrecognised
                            // colour string. The catch keeps the default background instead of
                            // failing the whole ad.
                            if(!adModel.getName().equalsIgnoreCase("")){
                                ((RelativeLayout) view.findViewById(R.id.id_advImg)).setBackgroundColor(Color.parseColor(adModel.getName()));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        ((ImageView) view.findViewById(R.id.id_closeIm)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    dialog.dismiss();
                                    listener.onAdClosed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    listener.onAdClosed();
                                }
                            }
                        });

                        ImageView imageView = view.findViewById(R.id.ad_image);

                        // The link rides on the image's tag, so the whole picture acts as the
                        // click-through.
                        imageView.setTag(adModel.getActionBtnLink());

                        // Unlike in the text branch, the image here is required. loaded and
                        // onAdLoaded wait for onResourceReady, and onLoadFailed reports onAdFailed
                        // instead.
                        Glide.with(context).asBitmap()
                                .load(adModel.getImagePath())
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        Log.print("IntMediation", "Image Int onResourceReady");
                                        try {
                                            imageView.setImageBitmap(resource);
                                            loaded = true;
                                            listener.onAdLoaded(view);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                        Log.print("IntMediation", "onLoadCleared");
                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        loaded = false;
                                        listener.onAdFailed("Ad Image Not Loaded");
                                        Log.print("IntMediation", "Image Int Not Load");
                                    }
                                });

                        // Same launch logic as the text ad's action button, including reporting
                        // the click before starting the activity.
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.print("IntMediation", "App Link : " + view.getTag().toString());
                                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString()));
                                webIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

                                try {
                                    listener.onAdClicked();
                                    context.startActivity(webIntent);
                                } catch (ActivityNotFoundException anfe) {
                                    dialog.dismiss();
                                    listener.onAdError(anfe.getMessage());
                                    Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception while filling lands here and is reported as a load failure.
                    // One example is a null text field on the entry, which makes equalsIgnoreCase
                    // throw.
                    listener.onAdFailed(e.getMessage());
                    loaded = false;
                    e.printStackTrace();
                }
            } else {
                // Reached when every entry names an installed package, so nothing is left to
                // advertise.
                loaded = false;
                listener.onAdFailed("No more app for Ads");
                Log.print("IntMediation", "No more app for Ads");
                adModels.size();
            }
        } else {
            listener.onAdFailed("Data not available");
        }
    }

    /**
     * Check this before showDialog; false means the view is missing, unfilled or still waiting for
     * its image.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Must be called after a successful load and with an Activity context. The cast happens on the
     * calling thread, outside the try, while dialog creation runs on the UI thread. A new Dialog
     * is built on every call, and a view can have only one parent. So calling it again while an
     * earlier dialog still holds the view throws inside the try, and the error is reported through
     * onDialogFailed.
     */
    public void showDialog() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Dialog newDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    newDialog.setContentView(R.layout.int_dialog_layout);
                    // Touches outside do not close the ad. The back key still cancels it and
                    // triggers the cancel listener below.
                    newDialog.setCanceledOnTouchOutside(false);

                    FrameLayout frameLayout = newDialog.findViewById(R.id.nativeAd_dialog_layout);
                    frameLayout.addView(view);
                    dialog = newDialog;

                    // A cancel reaches the listener as onAdClosed, the same signal the close
                    // buttons send, so callers see one kind of close event either way.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            try {
                                listener.onAdClosed();
                            } catch (Exception e) {
                                e.printStackTrace();
                                dialog.dismiss();
                                listener.onAdClosed();
                            }
                        }
                    });

                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onDialogFailed(e.getMessage());
                }
            }
        });
    }
}
