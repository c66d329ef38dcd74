/*
 * Fills a card with the first in-house banner ad whose app is not installed, loads its image with
 * Glide and opens the ad's link when the card is tapped. The constructor does all of this through
 * loadBanner. If no ad qualifies, or any step throws, the card is hidden. isClicked tells the
 * caller whether the card was tapped.
 */
package app.dallatia;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import app.media.SlideshowPrefs;
import app.ads.AdDataLoader;
import app.ads.AdLog;
import app.ads.AdPart;

import com.lanmefen.international.application.MyApplication;

import java.util.ArrayList;

public class IconAdView {
    /**
     * Stays null when the list is empty or every ad's app is installed. getAdName and
     * getAdPackageName read it without a check, so call them only after an ad was selected.
     */
    public AdPart selectedAd = null;
    public ArrayList<AdPart> ads;
    public Context context;
    public ImageView iconImage;
    public TextView actionText;
    public CardView card;
    /**
     * Set on tap, even if no activity then handles the link.
     */
    public boolean clicked;
    public IconAdView(Context mContext, ImageView adImageView,CardView cardview,TextView adActionBtnText) {
        this.context = mContext;
        SlideshowPrefs.open(context);
        this.actionText = adActionBtnText;
        this.iconImage = adImageView;
        this.card = cardview;
        loadBanner();
    }

    public void loadBanner() {
        try {

            ads = new AdDataLoader(context, false).getAdParts("Banner");
            if (ads != null && ads.size() > 0) {
                PackageManager pm = context.getPackageManager();
                boolean installed = false;
                // pick the first ad whose app is not installed yet
                for (int i = 0; i < ads.size(); i++) {
                    // An empty package name counts as not installed, so such an ad is always
                    // eligible. Example: for [A installed, B with "", C not installed], the loop
                    // stops at B.
                    if(!ads.get(i).getPkgName().equalsIgnoreCase("")) {
                        AdLog.debug("DallaTia", "Check is Install App : " + ads.get(i).getPkgName());
                        installed = isAppInstalled(ads.get(i).getPkgName(), pm);
                    }else{
                        installed = false;
                    }
                    if (!installed) {
                        AdLog.debug("DallaTia", "Not Istall App : " + ads.get(i).getName());
                        selectedAd = ads.get(i);
                        break;
                    }
                }
                if (selectedAd != null) {
                    AdLog.debug("DallaTia", " Gif Url : " + selectedAd.getPartFilepath());
                    // A non-empty file path is used in preference to getPartImage, and is loaded
                    // into a DrawableImageViewTarget that sets whatever Drawable Glide decodes.
                    if (selectedAd.getPartFilepath()!=null && !selectedAd.getPartFilepath().equalsIgnoreCase("")) {
                        com.bumptech.glide.request.target.DrawableImageViewTarget gifImage = new com.bumptech.glide.request.target.DrawableImageViewTarget(iconImage);
                        Glide.with(context).load(selectedAd.getPartFilepath()).into(gifImage);
                    } else {
                        Glide.with(context).load(selectedAd.getPartImage()).into(iconImage);
                    }
                    // An empty button text leaves the view's existing text.
                    if(!selectedAd.getActionBtnText().equalsIgnoreCase(""))
                    actionText.setText(selectedAd.getActionBtnText());
                    // The link is stored as the card's tag, and the click listener reads it back
                    // from v.
                    card.setTag(selectedAd.getActionBtnLink());
                    card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clicked = true;
                            MyApplication.remoteStatus = "0";
                            AdLog.debug("DallaTia", "App Link : "+v.getTag().toString());
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag().toString()));
                            // NEW_TASK lets the activity start from a non-Activity context, and
                            // CLEAR_TASK clears any existing task of the target before it starts.
                            i.setFlags(i.FLAG_ACTIVITY_NEW_TASK | i.FLAG_ACTIVITY_CLEAR_TASK);
                            // Only ActivityNotFoundException is handled, for example when no app
                            // can open the link; it is logged to analytics and a toast is shown.
                            try {
                                context.startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                Bundle bundle = new Bundle();
                                bundle.putString("icon_ads_click_Error",e.getMessage());
                                MyApplication.getInstance().logAnalyticsEvent("icon_ads_click_Error",bundle);
                                Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    card.setVisibility(View.GONE);
                }


            } else {
               card.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            card.setVisibility(View.GONE);
        }

    }

    public boolean isClicked() {
        return clicked;
    }

    public String getAdName() {
        return selectedAd.getName();
    }

    public String getAdPackageName() {
        return selectedAd.getPkgName();
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is not found on the device,
     * which is read as not installed.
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
