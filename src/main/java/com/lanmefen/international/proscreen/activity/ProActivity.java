/*
 * Shows a subscription screen with a horizontally auto-scrolling feature strip, underlined links
 * to the terms and privacy pages, three plan radio buttons and a continue button, and runs the
 * purchase through the Play Billing library. onCreate binds the views, builds the strip and the
 * links, wires the clicks and then connects billing. Once connected, the activity queries three
 * subscription SKUs, stores them in skuDetails, sets skusLoaded and writes the prices into the
 * radio labels. The continue button finds the SKU for the checked plan and passes its index to
 * launchBillingFlow. The library reports the outcome to onPurchasesUpdated, which saves the
 * subscription state in preferences and then acknowledges and consumes the purchase; onBackPressed
 * reads the saved active flag back.
 */
package com.lanmefen.international.proscreen.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdLog;
import app.ads.PrefManager;
import app.media.BillingResponse;
import app.media.DimensionUtils;
import app.promo.banner.BannerAdapter;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Registered as the billing client's purchase listener in connectBilling, so the result of every
 * flow launched here arrives in onPurchasesUpdated on this instance.
 */
public class ProActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Null until connectBilling runs; the continue button checks it before making any purchase
     * call.
     */
    public BillingClient billingClient;

    public Toolbar toolbar;
    public RecyclerView features;
    public Button continueButton;
    /**
     * Next adapter position the auto-scroll runnable targets; it goes up by one on each run.
     */
    public int scrollPosition = 0;
    public RadioButton monthRadio, yearRadio, threeMonthRadio;
    /**
     * Filled only by a successful, non-empty SKU query; launchBillingFlow receives indices into
     * this list.
     */
    public List<SkuDetails> skuDetails;
    /**
     * Guard for the continue button: it is false from onCreate until the SKU query returns a
     * non-empty list, and nothing resets it afterwards.
     */
    public boolean skusLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro);
        skusLoaded = false;

        bindViews();
        setupFeaturesAndTerms();
        setupClickListeners();
        // Billing connects last, so the radio buttons are already bound when the SKU callback
        // writes prices into them.
        connectBilling();
    }

    @Override
    public void onBackPressed() {
        // The base call already finishes the activity, but the lines after it still run, so the
        // watermark message and the optional return to the home screen happen as the screen
        // closes.
        super.onBackPressed();

        PrefManager pref = PrefManager.create(ProActivity.this);
        final String isActiveSub = pref.getString("tag_beely_sub_active", "0");
        // The flag is the string "1" that onPurchasesUpdated writes after a completed purchase; a
        // missing key reads as "0".
        if (isActiveSub.equalsIgnoreCase("1")) {
            UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "1");
        }

        // Only callers that put the isFromHomeAct extra get the home screen started again; for all
        // others the activity just closes.
        if (getIntent().hasExtra("isFromHomeAct")) {
            startActivity(new Intent(ProActivity.this, HomeActivity.class));
        }
        finish();
    }

    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        features = findViewById(R.id.rvFeatures);
        continueButton = findViewById(R.id.btnContinue);
        monthRadio = findViewById(R.id.btnMonth);
        yearRadio = findViewById(R.id.btnYear);
        // The three-month plan radio is bound from a view with a weekly id; the rest of this class
        // treats it only as the three-month plan.
        threeMonthRadio = findViewById(R.id.btnWeekly);
    }

    public final void setupFeaturesAndTerms() {
        //custom layout manager that adjust auto scroll speed
        final LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(ProActivity.this) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel, scaled by screen density. At 480 dpi this is
                        // 4000 / 480, about 8.3 ms per pixel, far slower than the library's
                        // default, so the strip crawls instead of jumping.
                        return 4000f / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };

        // Called before the manager and adapter are attached. This works because the runnable is
        // only posted here and first runs after onCreate returns, when the setup below is
        // complete.
        startAutoScroll();
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Initial position far from zero: Integer.MAX_VALUE / 3.0 floors to 715827882.
        int position = (int) Math.floor(Integer.MAX_VALUE / 3.0);
        int screenWidth = DimensionUtils.getScreenWidth(this);
        // The adapter is given a third of the screen width, for example 360 px on a 1080 px wide
        // screen.
        int layoutSize = screenWidth / 3;

        features.setLayoutManager(manager);
        features.setAdapter(new BannerAdapter(layoutSize));
        // Jumps there without animation before the first posted auto-scroll runs.
        features.scrollToPosition(position);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("Terms of Service");
        // This span covers everything appended so far, characters 0 to 16 of "Terms of Service".
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.videomaker.example/terms-of-service.html"));
                // NEW_TASK together with CLEAR_TASK opens the viewer in its own task, apart from
                // this activity's back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException er) {
                    Toast.makeText(ProActivity.this, "Something wrong, try after sometime", Toast.LENGTH_SHORT).show();

                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // Because super is not called, the default link colour is never applied; only the
                // underline marks the link.
                ds.setUnderlineText(true);
            }
        }, 0, spannableStringBuilder.length(), 0);


        spannableStringBuilder.append(" & ");
        spannableStringBuilder.append("Privacy Policy");
        // The span that follows starts 14 characters back, the length of "Privacy Policy". After
        // 16 + 3 + 14 characters it runs from 19 to 33, leaving " & " unclickable.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.videomaker.example/privacy-policy.html"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ProActivity.this, "Something wrong, try after sometime", Toast.LENGTH_SHORT).show();

                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, spannableStringBuilder.length() - 14, spannableStringBuilder.length(), 0);

        TextView text = findViewById(R.id.tvPrivacyPolicy);
        // Without LinkMovementMethod the text view ignores taps on the clickable spans.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
    }

    public final void setupClickListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The three-month plan is preselected, so at least one radio starts out checked.
        threeMonthRadio.setChecked(true);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both checks are needed: the client exists right after onCreate, but skuDetails
                // stays null until the asynchronous SKU query succeeds.
                if (billingClient != null && skusLoaded) {
                    if (monthRadio.isChecked()) {
                        // The search is by SKU id rather than by list position. If the chosen SKU
                        // is missing from the loaded list, the loop ends and nothing happens, with
                        // no toast.
                        for (int j = 0; j < skuDetails.size(); j++) {
                            if ("mbit_montly_subscription".equalsIgnoreCase(skuDetails.get(j).getSku())) {
                                AdLog.debug("InAppPur", "Pur Subscripation : " + skuDetails.get(j).getSku());
                                launchBillingFlow(j);
                                return;
                            }
                        }

                    } else if (yearRadio.isChecked()) {
                        for (int j = 0; j < skuDetails.size(); j++) {
                            if ("mbit_yearly_subscription".equalsIgnoreCase(skuDetails.get(j).getSku())) {
                                AdLog.debug("InAppPur", "Pur Subscripation : " + skuDetails.get(j).getSku());
                                launchBillingFlow(j);
                                return;
                            }
                        }

                    } else if (threeMonthRadio.isChecked()) {
                        for (int j = 0; j < skuDetails.size(); j++) {
                            if ("mbit_three_month_subscription".equalsIgnoreCase(skuDetails.get(j).getSku())) {
                                AdLog.debug("InAppPur", "Pur Subscripation : " + skuDetails.get(j).getSku());
                                launchBillingFlow(j);
                                return;
                            }
                        }

                    } else {
                        Toast.makeText(ProActivity.this, "Please choose your subscripation plan!", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Shown both before the connection is ready and after a failed or empty SKU
                    // query, because each case leaves skusLoaded false.
                    Toast.makeText(ProActivity.this, "Sorry server not connected!", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * Endless loop on the main looper. Each run asks for a smooth scroll one position further on
     * and posts itself again with zero delay, so the target is renewed on each pass of the message
     * queue.
     */
    public void startAutoScroll() {
        Handler handler = new Handler();
        // Targets start at floor(Integer.MAX_VALUE / 2.0) = 1073741823, ahead of the initial
        // position set in setupFeaturesAndTerms.
        scrollPosition = (int) Math.floor(Integer.MAX_VALUE / 2.0);
        Runnable runnable = new Runnable() {
            public void run() {
                // The bound stops the increment before it can overflow past Integer.MAX_VALUE.
                if (scrollPosition < Integer.MAX_VALUE) {
                    features.smoothScrollToPosition(scrollPosition++);
                    handler.postDelayed(this, 0);
                }
            }
        };

        handler.postDelayed(runnable, 0);
    }

    public final void connectBilling() {
        //connect to google billing
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.enablePendingPurchases();
        // This activity receives the results of every purchase flow launched through this client.
        builder.setListener(this);
        billingClient = builder.build();
        // The connection is asynchronous. Until onBillingSetupFinished reports OK and the query
        // below succeeds, the continue button shows the not-connected toast.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    AdLog.error("InAppPur", "response: " + billingResult.getResponseCode());

                    // These three ids must match the ones searched for in the continue button and
                    // in onPurchasesUpdated; those comparisons ignore case.
                    List<String> skuList = Arrays.asList("mbit_montly_subscription", "mbit_yearly_subscription", "mbit_three_month_subscription");
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList);
                    // Queried as subscriptions, the same type launchBillingFlow uses when it
                    // checks existing purchases.
                    params.setType(BillingClient.SkuType.SUBS);
                    params.build();
                    billingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {

                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {

                                    StringBuilder responseCodeLaunch = new StringBuilder();
                                    // A response code of 0 is the OK code.
                                    if (billingResult.getResponseCode() == 0) {
                                        // An empty list leaves skusLoaded false, so purchases stay
                                        // blocked.
                                        if (!skuDetailsList.isEmpty()) {
                                            skusLoaded = true;
                                            skuDetails = skuDetailsList;
                                            for (int k = 0; k < skuDetails.size(); k++) {
                                                SkuDetails details = skuDetailsList.get(k);
                                                AdLog.debug("InAppPur", "-------Subscripation Item : " + k + "----------");
                                                AdLog.debug("InAppPur", "getDescription : " + details.getDescription());
                                                AdLog.debug("InAppPur", "getPrice : " + details.getPrice());
                                                AdLog.debug("InAppPur", "getPriceCurrencyCode : " + details.getPriceCurrencyCode());
                                                AdLog.debug("InAppPur", "getTitle : " + details.getTitle());
                                                AdLog.debug("InAppPur", "getSubscriptionPeriod : " + details.getSubscriptionPeriod());
                                                AdLog.debug("InAppPur", "getSku : " + details.getSku());
                                                AdLog.debug("InAppPur", "getType : " + details.getType());
                                                AdLog.debug("InAppPur", "getIntroductoryPricePeriod : " + details.getIntroductoryPricePeriod());
                                                AdLog.debug("InAppPur", "getIntroductoryPrice : " + details.getIntroductoryPrice());

                                                if ("mbit_montly_subscription".equalsIgnoreCase(details.getSku())) {
                                                    final String mText = details.getPriceCurrencyCode() + "  " + details.getPrice() + " / Monthly";
                                                    monthRadio.setText(mText);
                                                } else if ("mbit_yearly_subscription".equalsIgnoreCase(details.getSku())) {
                                                    final String mText = details.getPriceCurrencyCode() + "  " + details.getPrice() + " / Yearly";
                                                    yearRadio.setText(mText);
                                                } else if ("mbit_three_month_subscription".equalsIgnoreCase(details.getSku())) {

                                                    // Only the three-month label gets the recommended
                                                    // suffix, which matches it being the preselected
                                                    // plan.
                                                    final String mText = details.getPriceCurrencyCode() + "  " + details.getPrice() + " / 3 Month" + " ( Recommended )";
                                                    threeMonthRadio.setText(mText);
                                                }
                                            }

                                        } else {
                                            AdLog.error("InAppPur", "SKU Details Null Found");
                                        }

                                        responseCodeLaunch.append("getResponseCode: ");
                                        responseCodeLaunch.append(billingResult.getResponseCode());
                                        responseCodeLaunch.append(" getDebugMessage : ");
                                        responseCodeLaunch.append(billingResult.getDebugMessage());

                                    } else {
                                        responseCodeLaunch.append("responseCodeLaunch: ");
                                        responseCodeLaunch.append(billingResult);
                                    }

                                    // Logged in both branches: the code and debug message on
                                    // success, or the whole result otherwise.
                                    AdLog.error("InAppPur", responseCodeLaunch.toString());
                                }
                            });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                AdLog.error("InAppPur", "disconnection");
            }
        });
    }


    /**
     * skuIndex indexes skuDetails as the SKU query filled it. Any subscription already on record
     * blocks the flow: each one in the PURCHASED state gets a toast and a log entry, and the flow
     * launches only when the purchase list is null or empty.
     */
    public final void launchBillingFlow(final int skuIndex) {

        // queryPurchases returns synchronously, so this check runs directly inside the click
        // handler.
        Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (queryPurchase.getPurchasesList() != null && queryPurchase.getPurchasesList().size() > 0) {
            for (int k = 0; k < queryPurchase.getPurchasesList().size(); k++) {
                if (queryPurchase.getPurchasesList().get(k).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Toast.makeText(ProActivity.this, "You have already subscribed!", Toast.LENGTH_SHORT).show();
                    AdLog.error("InAppPur", "--active purchase: " + queryPurchase.getPurchasesList().get(k).getOriginalJson());
                    AdLog.error("InAppPur", "--active PurchaseState: " + queryPurchase.getPurchasesList().get(k).getPurchaseState());
                }
            }
        } else {
            final BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();
            flowParams.setSkuDetails(skuDetails.get(skuIndex));
            final BillingFlowParams params = flowParams.build();
            // The outcome of the purchase screen arrives later in onPurchasesUpdated, not here.
            billingClient.launchBillingFlow(this, params);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        AdLog.error("InAppPur", "Payment - onPurchasesUpdated(): " + purchases + ", responseCode "
                + billingResult.getResponseCode() + ", checkActivePurchaseOnGoogle");
        try {
            // Maps the integer code to an enum so the switch can name its cases; codes without a
            // case fall to default and do nothing.
            BillingResponse response = BillingResponse.fromCode(billingResult.getResponseCode());
            AdLog.debug("InAppPur", response + "");
            switch (response) {
                case BILLING_RESPONSE_RESULT_OK:
                    AdLog.error("InAppPur", "PayAct - BILLING_RESPONSE_RESULT_OK -checkActivePurchaseOnGoogle");
                    try {
                        // This has its own try block, so a failing analytics call does not skip
                        // the saving of the subscription below.
                        for (int i = 0; i < purchases.get(0).getSkus().size(); i++) {
                            AdLog.error("InAppPur", "Subscription Name : " + purchases.get(0).getSkus().get(i));
                            MyApplication.getInstance().logAnalyticsEvent("Subscripation_" + purchases.get(0).getSkus().get(i), new Bundle());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // A pending purchase breaks out here without writing preferences. It still
                    // reaches the acknowledge step after the switch, which ignores it.
                    if (purchases.get(0).getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        AdLog.error("InAppPur", "PurchaseState : " + purchases.get(0).getPurchaseState());
                        break;
                    }

                    PrefManager pref = PrefManager.create(ProActivity.this);
                    // Each branch writes the same keys, and only the renew date depends on the
                    // period. For a purchase with several SKUs, the last matching SKU's values
                    // remain.
                    for (int i = 0; i < purchases.get(0).getSkus().size(); i++) {
                        String date;

                        if (purchases.get(0).getSkus().get(i).equalsIgnoreCase("mbit_yearly_subscription")) {
                            // The yearly renew date is the purchase time plus one calendar year.
                            date = formatYearlyExpiry(purchases.get(0).getPurchaseTime(), 1);
                            AdLog.error("InAppPur", "Subscription RenewDate : " + purchases.get(0).getSkus().get(i) + " Date : " + date);
                            pref.putString("tag_beely_sub_active_pur_token", purchases.get(0).getPurchaseToken());
                            pref.putString("tag_beely_sub_active", "1");
                            pref.putString("tag_beely_sub_active_name", purchases.get(0).getSkus().get(i));
                            pref.putString("tag_beely_sub_order_id", purchases.get(0).getOrderId());
                            pref.putString("tag_social_sub_parchase_date", purchases.get(0).getPurchaseTime() + "");
                            pref.putString("tag_beely_sub_auto_renew_date", date);

                        } else if (purchases.get(0).getSkus().get(i).equalsIgnoreCase("mbit_montly_subscription")) {
                            date = formatMonthlyExpiry(purchases.get(0).getPurchaseTime(), 1);
                            AdLog.error("InAppPur", "Subscription RenewDate : " + purchases.get(0).getSkus().get(i) + " Date : " + date);
                            pref.putString("tag_beely_sub_active_pur_token", purchases.get(0).getPurchaseToken());
                            pref.putString("tag_beely_sub_active", "1");
                            pref.putString("tag_beely_sub_active_name", purchases.get(0).getSkus().get(i));
                            pref.putString("tag_beely_sub_order_id", purchases.get(0).getOrderId());
                            pref.putString("tag_social_sub_parchase_date", purchases.get(0).getPurchaseTime() + "");
                            pref.putString("tag_beely_sub_auto_renew_date", date);

                        } else if (purchases.get(0).getSkus().get(i).equalsIgnoreCase("mbit_three_month_subscription")) {
                            // The three-month plan adds 3 calendar months to the purchase time.
                            date = formatThreeMonthExpiry(purchases.get(0).getPurchaseTime(), 3);
                            AdLog.error("InAppPur", "Subscription RenewDate : " + purchases.get(0).getSkus().get(i) + " Date : " + date);
                            pref.putString("tag_beely_sub_active_pur_token", purchases.get(0).getPurchaseToken());
                            pref.putString("tag_beely_sub_active", "1");
                            pref.putString("tag_beely_sub_active_name", purchases.get(0).getSkus().get(i));
                            pref.putString("tag_beely_sub_order_id", purchases.get(0).getOrderId());
                            pref.putString("tag_social_sub_parchase_date", purchases.get(0).getPurchaseTime() + "");
                            pref.putString("tag_beely_sub_auto_renew_date", date);
                        }
                    }
                    // Shown for every PURCHASED first purchase, even when none of its SKUs matched
                    // the three ids.
                    Toast.makeText(ProActivity.this, "Subscription Successfully, Enjoy Tunebox VIP!", Toast.LENGTH_SHORT).show();

                    break;
                case BILLING_RESPONSE_RESULT_USER_CANCELED:
                    AdLog.error("InAppPur", "BILLING_RESPONSE_RESULT_USER_CANCELED");
                    break;
                case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED:
                    AdLog.error("InAppPur", "BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED");
                    break;
                case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                case BILLING_RESPONSE_RESULT_ERROR:
                case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                case BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
                    Toast.makeText(ProActivity.this, "Something went to wrong try after sometime", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            // Runs after every response code, not only OK, because each case breaks rather than
            // returns.
            if (purchases != null && purchases.size() > 0) {
                AdLog.error("InAppPur", "PayAct - purchases size greater than 0 -checkActivePurchaseOnGoogle");
                if (!TextUtils.isEmpty(purchases.get(0).getOrderId())) {
                    acknowledgePurchase(purchases.get(0));
                }
            }
        } catch (Exception e) {
            AdLog.error("InAppPur", "Error : " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Does nothing for pending or already acknowledged purchases. On a successful acknowledgement
     * the same token goes to consumePurchaseToken; a failed acknowledgement is not retried.
     */
    public void acknowledgePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                builder.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams params = builder.build();
                billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            consumePurchaseToken(purchase.getPurchaseToken());
                            AdLog.error("InAppPur", "onAcknowledgePurchaseResponse");
                        }

                    }
                });
            }
        }
    }


    /**
     * Adds month calendar months to a millisecond timestamp and formats the result as day, short
     * month name, year and 24-hour time, in the device's default locale and time zone.
     * Calendar.add clamps the day, so a purchase on the 31st moves to the last day of a shorter
     * target month.
     */
    public static String formatMonthlyExpiry(final long date, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.add(Calendar.MONTH, month);
        java.util.Date time = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        AdLog.debug("InAppPur", "Expire Monthly Subscription Date : " + formatter.format(time));
        return formatter.format(time);
    }

    /**
     * Same calculation as formatMonthlyExpiry; its only caller passes 3 for the three-month plan.
     */
    public static String formatThreeMonthExpiry(final long date, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.add(Calendar.MONTH, month);
        java.util.Date time = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        AdLog.debug("InAppPur", "Expire Three Subscription Date : " + formatter.format(time));
        return formatter.format(time);
    }

    /**
     * Adds whole calendar years; a purchase made on a leap day lands on the last day of February
     * in a year that is not a leap year.
     */
    public static String formatYearlyExpiry(final long date, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        calendar.add(Calendar.YEAR, year);
        java.util.Date time = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        AdLog.debug("InAppPur", "Expire Yealry Subscription Date : " + formatter.format(time));
        return formatter.format(time);
    }


    /**
     * Asynchronous, and the result is only logged; the string the listener receives is the
     * consumed purchase token.
     */
    public final void consumePurchaseToken(final String purchaseToken) {
        AdLog.error("InAppPur", "handelConsume call");

        ConsumeParams.Builder builder = ConsumeParams.newBuilder();
        builder.setPurchaseToken(purchaseToken);
        ConsumeParams consumeParams = builder.build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                AdLog.error("InAppPur", "Response Code : " + billingResult.getResponseCode() + s);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    AdLog.error("InAppPur", "AllowMultiplePurchases success," + billingResult.getResponseCode() + "  " + s);
                }

            }
        });
    }


}
