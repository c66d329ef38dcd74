/*
 * Runs a settings screen that ties rows of a layout to actions, shows two stored preferences
 * (notification on/off and export quality), and opens other screens, web pages, a share sheet and
 * dialogs. onCreate creates the subscription preference store and then calls initViews,
 * loadSettings and setUpClickListeners in that order. The later two use the view fields that
 * initViews assigns. Export quality is stored in SlideshowPrefs as "720", "480" or another string,
 * and both loadSettings and the bottom-sheet dialog turn it into a label. Restoring a subscription
 * connects a billing client, queries active subscriptions, writes what it finds into PrefManager
 * and reports back with a toast or a dialog.
 */
package com.lanmefen.international.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import app.ads.PrefManager;
import app.content.json.ThemeJsonParser;
import app.dialogs.LanguageDialog;
import app.dialogs.SubscriptionInfoDialog;
import app.feedback.FeedbackDialog;
import app.media.AppLog;
import app.media.SlideshowPrefs;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.lanmefen.international.activityinternational.OnlineAdsActivity;
import com.lanmefen.international.activityinternational.UpdateApplicationActivity;
import com.r15.provideomaker.R;

import java.util.List;

/**
 * Implements View.OnClickListener so that a single onClick, switching on the view id, handles
 * every settings row that is registered with this.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener{


    public Toolbar toolbar;
    public Switch notificationSwitch;
    public TextView qualityText,versionText;
    public RelativeLayout exportQualityLayout;
    /**
     * Holds the quality string read most recently; loadSettings and showExportQualityDialog each
     * overwrite it from SlideshowPrefs before they use it.
     */
    public String exportQuality;
    /**
     * Kept in a field so that onActivityResult can pass the account-picker result to the dialog;
     * it stays null until Rate Us is tapped.
     */
    public FeedbackDialog rateUsDialog;
    /**
     * Created first in onCreate; openManageSubscription reads the subscription keys from it and
     * checkPurchaseHistory writes them.
     */
    public PrefManager subscriptionPrefs;
    /**
     * A new client is built each time checkPurchaseHistory runs; it is a field so the connection
     * callbacks can reach the current instance.
     */
    public com.android.billingclient.api.BillingClient billingClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_activity);
        subscriptionPrefs = PrefManager.create(SettingsActivity.this);
        // initViews must run before the next two calls, because they dereference
        // notificationSwitch, qualityText, toolbar and exportQualityLayout, which are null until
        // it assigns them.
        initViews();
        loadSettings();
        setUpClickListeners();
    }

    public final void initViews(){
        toolbar = findViewById(R.id.toolbar);
        notificationSwitch = findViewById(R.id.swNotification);
        qualityText = findViewById(R.id.txt_video_qulity);
        exportQualityLayout = findViewById(R.id.item_export_qulity);

        // SRC_IN keeps the shape and alpha of the track drawable and replaces its colour with the
        // translucent white.
        notificationSwitch.getTrackDrawable().setColorFilter(Color.parseColor("#4Dffffff"), PorterDuff.Mode.SRC_IN);
        versionText = findViewById(R.id.tvAppVer);
        // These four legal and report rows are registered here; setUpClickListeners registers the
        // rest, and all of them reach onClick.
        findViewById(R.id.llTermsofservice).setOnClickListener(this);
        findViewById(R.id.llPrivacy).setOnClickListener(this);
        findViewById(R.id.llCopyRights).setOnClickListener(this);
        findViewById(R.id.llFlagAsInappropriate).setOnClickListener(this);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // The version name is parsed as a float and then printed back, so "2" is shown as
            // "2.0" and "1.5" stays "1.5".
            float verCode = Float.parseFloat(pInfo.versionName);
            versionText.setText("" + verCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public final void setUpClickListeners(){

        findViewById(R.id.llNotification).setOnClickListener(this);
        findViewById(R.id.llHowToUse).setOnClickListener(this);
        findViewById(R.id.llFeedback).setOnClickListener(this);
        findViewById(R.id.llRateUs).setOnClickListener(this);
        findViewById(R.id.llMoreApps).setOnClickListener(this);
        findViewById(R.id.llShareApp).setOnClickListener(this);
        findViewById(R.id.llAbout).setOnClickListener(this);
        findViewById(R.id.conProBanner).setOnClickListener(this);
        findViewById(R.id.llThemeLanguage).setOnClickListener(this);
        findViewById(R.id.llManageSubscription).setOnClickListener(this);
        findViewById(R.id.llRestoreSubscription).setOnClickListener(this);
        // Stores "1" or "0", the same strings loadSettings compares against. loadSettings runs
        // before this listener is attached, so its initial setChecked writes nothing back, while
        // toggles from the llNotification row do pass through here.
        notificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SlideshowPrefs.open(SettingsActivity.this).putString("pref_is_notification_active", "1");
                } else {
                    SlideshowPrefs.open(SettingsActivity.this).putString("pref_is_notification_active", "0");
                }
            }
        });

        // The toolbar's navigation icon takes the same path as the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        exportQualityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExportQualityDialog();
            }
        });
    }

    /**
     * Builds a bottom sheet with three quality options and pre-checks the one that matches the
     * stored value, also refreshing the label. Any stored value other than "720" or "480", such as
     * "360" or an unexpected string, selects the third button. Choosing an option saves it,
     * updates the label and closes the sheet.
     */
    public final void showExportQualityDialog() {
        final com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this, R.style.bottomDialog);
        View view_ = getLayoutInflater().inflate(R.layout.export_video_qulity_dilog, null);
        dialog.setContentView(view_);
        final RadioGroup group = view_.findViewById(R.id.radio_group_quality);
        RadioButton radio_button_480 = view_.findViewById(R.id.radio_480);
        RadioButton radio_button_720 = view_.findViewById(R.id.radio_720);
        // The button with id radio_320 stands for the stored value "360".
        RadioButton radio_button_360 = view_.findViewById(R.id.radio_320);
        exportQuality = SlideshowPrefs.open(SettingsActivity.this).getString("pref_export_qulity", "720");
        AppLog.logError("QULITY ", "CHECK  " + exportQuality);
        if (exportQuality.equals("720")) {
            radio_button_720.setChecked(true);
            qualityText.setText("High");
        } else if (exportQuality.equals("480")) {
            radio_button_480.setChecked(true);
            qualityText.setText("Standrad");
        } else {
            radio_button_360.setChecked(true);
            qualityText.setText("Basic");
        }
        // The listener is attached after the initial setChecked, so pre-selecting the current
        // value neither writes the preference nor dismisses the sheet.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_720) {
                    // Quality is saved with putStringCommit, whereas the notification switch uses
                    // putString.
                    SlideshowPrefs.open(SettingsActivity.this).putStringCommit("pref_export_qulity", "720");
                    qualityText.setText("High");

                } else if (checkedId == R.id.radio_480) {
                    SlideshowPrefs.open(SettingsActivity.this).putStringCommit("pref_export_qulity", "480");
                    qualityText.setText("Standrad");

                } else {
                    // Any checked id other than the 720 and 480 buttons lands here; in this layout
                    // that is the radio_320 button.
                    SlideshowPrefs.open(SettingsActivity.this).putStringCommit("pref_export_qulity", "360");
                    qualityText.setText("Basic");

                }
                // One tap on any option saves it and closes the sheet.
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * With nothing stored, the defaults apply: "1" turns the switch on and "720" shows "High". The
     * quality label mapping matches the one in showExportQualityDialog.
     */
    public final void loadSettings() {
        if (SlideshowPrefs.open(this).getString("pref_is_notification_active", "1").equals("1")) {
            notificationSwitch.setChecked(true);
        } else {
            notificationSwitch.setChecked(false);
        }
        exportQuality = SlideshowPrefs.open(SettingsActivity.this).getString("pref_export_qulity", "720");
        if (exportQuality.equals("720")) {
            qualityText.setText("High");
        } else if (exportQuality.equals("480")) {
            qualityText.setText("Standrad");
        } else {
            qualityText.setText("Basic");
        }
    }


    @Override
    public void onClick(View v) {

        // Ids that have no case fall through the switch and do nothing.
        switch (v.getId()) {

            case R.id.llNotification:
                notificationSwitch.toggle();
                break;

            case R.id.llHowToUse:
                openHowToUse();
                break;

            case R.id.llFeedback:
                openFeedback();
                break;

            case R.id.llRateUs:
                // A new dialog instance replaces the one kept in the field on every tap, so
                // onActivityResult always targets the latest one.
                rateUsDialog = FeedbackDialog.newInstance(0);
                rateUsDialog.show(getSupportFragmentManager(), "RateUs");
                break;

            case R.id.llMoreApps:
                startActivity(new Intent(SettingsActivity.this, OnlineAdsActivity.class));
                break;

            case R.id.llShareApp:
                shareApp();
                break;

            case R.id.llAbout:
                onAboutClick();
                break;

            case R.id.llThemeLanguage:
                LanguageDialog languageDialog = LanguageDialog.newInstance(false, false);
                languageDialog.show(getSupportFragmentManager(), "LanguageDialog");
                break;

            case R.id.llManageSubscription:
                openManageSubscription();
                break;

            case R.id.llRestoreSubscription:
                restorePurchases();
                break;


            case R.id.llTermsofservice:
                openUrl(SettingsActivity.this, "http://www.studio-apps.example/terms-of-service.html");
                break;

            case R.id.llPrivacy:
                openUrl(SettingsActivity.this, "http://www.studio-apps.example/privacy-policy.html");
                break;

            case R.id.llCopyRights:
                openUrl(SettingsActivity.this, "http://www.studio-apps.example/copyright-policy.html");
                break;

            case R.id.llFlagAsInappropriate:
                // finish() removes settings from the back stack, so going back from the flag
                // screen skips this activity.
                startActivity(new Intent(SettingsActivity.this, FlagActivity.class));
                finish();
                break;


        }

    }

    /**
     * The About row leads straight to the update check.
     */
    public final void onAboutClick() {
         checkForAppUpdate();
    }


    /**
     * Reads the installed version and the stored latest version, which falls back to the installed
     * one when none has been saved, and then starts UpdateApplicationActivity.
     */
    public final void checkForAppUpdate() {
        AppLog.logError("checkForUpdate", "checkForUpdate call");
        try {

            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            float verCode = Float.parseFloat(pInfo.versionName);
            float latestAppVersion = Float.parseFloat(SlideshowPrefs.open(SettingsActivity.this).getString("pref_key_latest_app_version", "" + verCode));

            Intent in = new Intent(SettingsActivity.this, UpdateApplicationActivity.class);
            startActivity(in);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Links to one specific subscription only when the active flag equals "1" (ignoring case) and
     * a subscription id is stored, for example active "1" with a stored id. Every other
     * combination opens the general subscriptions page.
     */
    public void openManageSubscription() {
        Log.d("InAppPur", "Manage Subscription Call");
        String active = subscriptionPrefs.getString("tag_beely_sub_active", "0");
        String subId = subscriptionPrefs.getString("tag_beely_sub_active_name", "");
        Intent browserIntent;
        if (active.equalsIgnoreCase("1")) {
            if (!subId.equalsIgnoreCase("")) {
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + subId + "&package=com.lanmefen.satatussaver.storysaver.hdwallpaper.video.downloader.allvideodownloader"));
            } else {
                browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"));
            }
        } else {
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"));
        }
        startActivity(browserIntent);
    }

    /**
     * Static so that any Context can call it. If no app can handle the VIEW intent, the exception
     * is caught and printed, and the tap has no visible effect.
     */
    public static void openUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Connectivity is checked before any billing client is built, so going offline only shows a
     * toast.
     */
    public void restorePurchases() {
        if (new ThemeJsonParser().checkConnectivity(SettingsActivity.this, false)) {
            checkPurchaseHistory();
        } else {
            Toast.makeText(SettingsActivity.this, "Please check your internet connection!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds a billing client with pending purchases enabled and starts its connection. When setup
     * finishes, it reads the cached subscriptions and judges only the first purchase in the list.
     * After that it asks for the full subscription history, which is only logged. The outer catch
     * only covers building and starting the connection, since the callbacks run later.
     */
    public final void checkPurchaseHistory() {
        Log.e("InAppPur", "checkPurchaseHistory : ");
        try {
            com.android.billingclient.api.BillingClient.Builder builder = com.android.billingclient.api.BillingClient.newBuilder(SettingsActivity.this);
            // The builder needs a purchases listener, and it is empty because this screen never
            // starts a purchase flow.
            builder.setListener(new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {

                }
            });
            builder.enablePendingPurchases();

            billingClient = builder.build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult result) {
                    try {
                        // queryPurchases returns the cached subscription purchases synchronously,
                        // which is why it is called inside the setup callback once the client is
                        // connected.
                        Purchase.PurchasesResult activepurcashes = billingClient.queryPurchases("subs");

                        if (activepurcashes.getPurchasesList() != null && activepurcashes.getPurchasesList().size() > 0) {
                            Log.e("InAppPur", "--active isFeatureSupported: " + billingClient.isFeatureSupported("subscriptionsUpdate").getResponseCode());
                            Log.e("InAppPur", "--active getBillingResult: " + activepurcashes.getBillingResult().getResponseCode());
                            Log.e("InAppPur", "--active purchase: " + activepurcashes.getPurchasesList().get(0).getOriginalJson());
                            Log.e("InAppPur", "--active PurchaseState: " + activepurcashes.getPurchasesList().get(0).getPurchaseState());
                            Log.e("InAppPur", "--active isAutoRenewing: " + activepurcashes.getPurchasesList().get(0).isAutoRenewing());
                            Log.e("InAppPur", "--active getDeveloperPayload: " + activepurcashes.getPurchasesList().get(0).getDeveloperPayload());
                            Log.e("InAppPur", "--active getPurchaseTime: " + activepurcashes.getPurchasesList().get(0).getPurchaseTime());
                            // A state of 1 is PURCHASED. When such a purchase also auto-renews, it
                            // counts as a successful restore and its details are saved.
                            if (activepurcashes.getPurchasesList().get(0).getPurchaseState() == 1 && activepurcashes.getPurchasesList().get(0).isAutoRenewing()) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(SettingsActivity.this, "Restore Successfully, Enjoy pro features!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // Each pass overwrites the same keys, so only the last SKU's name
                                // is kept; for SKUs ["a", "b"] the stored name ends up "b".
                                for (int i = 0; i < activepurcashes.getPurchasesList().get(0).getSkus().size(); i++) {
                                    AppLog.logDebug("InAppPur", "Activity Sub : " + activepurcashes.getPurchasesList().get(0).getSkus().get(i));
                                    subscriptionPrefs.putString("tag_beely_sub_active", "1");
                                    subscriptionPrefs.putString("tag_beely_sub_active_pur_token", activepurcashes.getPurchasesList().get(0).getPurchaseToken());
                                    subscriptionPrefs.putString("tag_beely_sub_active_name", activepurcashes.getPurchasesList().get(0).getSkus().get(i));
                                    subscriptionPrefs.putString("tag_beely_sub_order_id", activepurcashes.getPurchasesList().get(0).getOrderId());
                                }
                            } else if (activepurcashes.getPurchasesList().get(0).getPurchaseState() == 1 && !activepurcashes.getPurchasesList().get(0).isAutoRenewing()) {
                                // A purchase that is PURCHASED but not auto-renewing has been
                                // cancelled but is still within its paid period, so the active
                                // flag stays "1" and an explanation is shown. Any other state,
                                // such as pending, leaves the stored values as they are.
                                subscriptionPrefs.putString("tag_beely_sub_active", "1");
                                SubscriptionInfoDialog.newInstance("You can use pro features till the next renewal date because subscription is cancelled but not yet expired".toString(), "If you want to continue use pro feature, Click on below button to go to the\nGoogle Play subscription settings to Resubscribe.").show(getSupportFragmentManager(), "Subscription Info");
                            }
                        } else {
                            // No active subscription was found. If a subscription name is still
                            // stored from an earlier restore, only a dialog appears and the stored
                            // keys are left as they are. Otherwise "0" is written through a newly
                            // created PrefManager, not the subscriptionPrefs field, and a toast is
                            // shown.
                            if (activepurcashes != null) {
                                subscriptionPrefs.getString("tag_beely_sub_active", "0");
                                if (!subscriptionPrefs.getString("tag_beely_sub_active_name", "").equalsIgnoreCase("")) {
                                    SubscriptionInfoDialog.newInstance("But There is a problem with your subscription or may be expired. If expired than you need to resubscribe for pro member.", "Click on below button to go to the\nGoogle Play subscription settings to check your subscription status.").show(getSupportFragmentManager(), "Subscription Info");
                                } else {

                                    PrefManager.create(SettingsActivity.this).putString("tag_beely_sub_active", "0");
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(SettingsActivity.this, "you are not pro user!", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                                Log.e("InAppPur", "--inActive getBillingResult: " + activepurcashes.getBillingResult().getResponseCode());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This sits outside the try, so the history query runs even when the
                    // active-purchase check above threw.
                    billingClient.queryPurchaseHistoryAsync("subs", new PurchaseHistoryResponseListener() {
                        public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> list) {
                            if (list == null) {
                                Log.e("InAppPur", "list null : " + result.getResponseCode());
                            }
                            // Response code 0 is OK. Any other code, or a null list, ends the
                            // callback before the loop.
                            if (result.getResponseCode() != 0 || list == null) {
                                Log.e("InAppPur", "getResponseCode : " + result.getResponseCode());
                                return;
                            }
                            for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                                Log.e("InAppPur--getOriginalJson:  ", purchaseHistoryRecord.getOriginalJson());
                                Log.e("InAppPur--getPurchaseTime: ", "" + purchaseHistoryRecord.getPurchaseTime());
                                Log.e("InAppPur--getDeveloperPayload: ", "" + purchaseHistoryRecord.getDeveloperPayload());
                            }


                        }
                    });


                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A disconnect is only logged and no reconnection is attempted, so tapping
                    // restore again builds a new client.
                    Log.e("InAppPur", "onBillingServiceDisconnected");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void openFeedback() {
        startActivity(new Intent(SettingsActivity.this, FeedbackActivity.class));
    }

    public final void openHowToUse() {
        startActivity(new Intent(SettingsActivity.this, HowUseActivity.class));
    }

    /**
     * Shares plain text made of the share string and a store listing link built from the package
     * name; failures, such as no app accepting the intent, are caught and printed.
     */
    public final void shareApp() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 1001 and RESULT_OK goes to the dialog's onAccountPicked.
        // Other results, and any result that arrives before Rate Us was opened, are ignored.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            if (rateUsDialog != null) {
                rateUsDialog.onAccountPicked(data);
            }
        }
    }

    /**
     * The toolbar's navigation click also ends up here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
