/*
 * Shows a bottom dialog that offers a rewarded video in exchange for unlocking a premium filter or
 * transition, or for removing the watermark for the current session. newInstance packs the
 * arguments, and onViewCreated reads them back and wires the buttons. Every outcome is reported to
 * the Unity scene through UnitySendMessage: a granted reward unlocks and loads newId, while a
 * close, skip or failure reloads oldId, except in watermark mode where nothing is restored. When
 * MyApplication's rewardType is 0, a six-second countdown hands the ad to the player activity with
 * adCallback as soon as the view exists; otherwise the rate button runs loadRewardedAd. userClosed
 * is shared by the close buttons, the countdown and the load callback, so once the user closes the
 * dialog a later countdown end or load result shows nothing.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdLoadCallback;
import app.ads.AdLog;
import app.content.json.ThemeJsonParser;
import app.media.AppLog;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.proscreen.activity.ProActivity;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

public class RewardedVideoDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    /**
     * Set to true only in the reward listener inside loadRewardedAd, and read when that ad is
     * dismissed to choose between unlocking newId and restoring oldId.
     */
    public boolean rewardEarned;
    public String titleText;
    public ImageView closeButton, closeLoadingButton;
    public LinearLayout exitButton, rateButton;
    /**
     * oldId is the item reloaded when no reward is granted, and newId is the item unlocked on a
     * reward; both are replaced from the arguments in onViewCreated.
     */
    public String oldId="", newId="";
    /**
     * isFilter picks the filter messages over the transition messages and is ignored in watermark
     * mode; userClosed is reset on every view creation.
     */
    public boolean isFilter = true,userClosed,countdownFinished;
    public Context context;
    public TextView countdownText;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts, intents and ad calls; the code later casts it to Activity, so the
        // dialog must be hosted by an Activity.
        this.context = context;
    }

    /**
     * Filled by loadRewardedAd when an ad arrives, and set back to null on a load failure and when
     * the ad content is shown.
     */
    public com.google.android.gms.ads.rewarded.RewardedAd rewardedInterstitialAd;

    /**
     * The values go into the arguments Bundle rather than fields so that they survive fragment
     * recreation; the keys must match the reads in onViewCreated, including the "isWatermark"
     * spelling.
     */
    public static RewardedVideoDialog newInstance(String title, String newId, String oldId, boolean isFilter, boolean isWaterMark) {
        RewardedVideoDialog dialogFragment = new RewardedVideoDialog();
        Bundle bundle = new Bundle();
        bundle.putString("titleText", title);
        bundle.putString("oldId", oldId);
        bundle.putString("newId", newId);
        bundle.putBoolean("isFilter", isFilter);
        bundle.putBoolean("isWatermark", isWaterMark);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public String logTag = "RewardedVideoAds";
    public boolean isWatermark = false;
    public CountDownTimer countdownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(0, R.style.bottomDialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDestroyView() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_view_rewad_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated view starts as not closed, so the countdown and a later load result may show
        // an ad again.
        userClosed = false;
        // Without arguments the field defaults remain: a filter, not watermark mode, and empty
        // ids.
        if (getArguments() != null) {
            titleText = getArguments().getString("titleText");
            oldId = getArguments().getString("oldId");
            newId = getArguments().getString("newId");
            isFilter = getArguments().getBoolean("isFilter");
            isWatermark = getArguments().getBoolean("isWatermark");
        }
        setCancelable(false);

        TextView titlefordailogRewardTextView = null;

        closeButton = view.findViewById(R.id.img_close);
        exitButton = view.findViewById(R.id.btnExit);
        rateButton = view.findViewById(R.id.btnRate);
        closeLoadingButton = view.findViewById(R.id.ivCloseVideoAdsProcess);

        RelativeLayout rl_loading_pager = view.findViewById(R.id.rl_loading_pager);
        LinearLayout videoAdInfoContainer = view.findViewById(R.id.llVideoAdInfoContainer);

        TextView submsgfordailogReward = view.findViewById(R.id.tvSubMsgForRewardVideo);
        // Outside watermark mode the title gets a prefix, so a titleText of "Glow" shows "Unlock
        // Glow"; in watermark mode it is shown as passed.
        if (isWatermark == false) {
            titlefordailogRewardTextView = view.findViewById(R.id.tvTitleFordailogReward);
            titlefordailogRewardTextView.setText("Unlock "+titleText);
        }else {
            titlefordailogRewardTextView = view.findViewById(R.id.tvTitleFordailogReward);
            titlefordailogRewardTextView.setText(titleText);
        }
        if(isWatermark)
            submsgfordailogReward.setText("If you wana remove watermark please watch full video.");
        else
            submsgfordailogReward.setText("To use premium " + titleText + " watch full rewarded video");

        // Closing outside watermark mode resends oldId so the preview returns to the item that was
        // in use before the premium one was picked.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userClosed = true;
                dismiss();
                if (isWatermark == false) {
                    if (isFilter == true)
                        UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadFilterWithID", oldId);
                    else
                        UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadTransitionWithID", oldId);
                }
            }
        });

        // Marking the close makes a load that finishes later, and the countdown end, skip showing
        // the ad.
        closeLoadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userClosed = true;
                dismiss();
                if (isWatermark == false) {
                    if (isFilter == true)
                        UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadFilterWithID", oldId);
                    else
                        UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadTransitionWithID", oldId);
                }
            }
        });

        // Restores oldId in the same way as the close button, then offers the paid screen instead.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userClosed = true;
                dismiss();
                if (isWatermark == false) {
                    if (isFilter == true)
                        UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadFilterWithID", oldId);
                    else
                        UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadTransitionWithID", oldId);
                }
                Intent intent = new Intent(context, ProActivity.class);
                startActivity(intent);
            }
        });

        // This path starts right away when the view is created, with no button press, and uses the
        // player activity's ad instead of loadRewardedAd.
        if (MyApplication.getInstance().rewardType == 0){
            if (ThemeJsonParser.isOnline(context)) {
                // The rewarded interstitial is shown through the player activity, so it must exist.
                if (MyApplication.getInstance().unityPlayerActivity == null) {
                    Toast.makeText(context, "Something went to wrong, restart Clipster!", Toast.LENGTH_SHORT).show();
                    dismiss();
                    return;
                }
                // When the player activity has no ad yet, it is asked to load one now, and the
                // countdown gives the load some time; nothing here waits for the load result.
                if(MyApplication.getInstance().unityPlayerActivity.rewardedInterstitialAd ==null) {
                    AppLog.logDebug(logTag, "rewardedInterstitialAdObj Null Found Load Again ");
                    MyApplication.getInstance().unityPlayerActivity.loadRewardedInterstitial();
                }

                TextView tvTitleForRewaredInt = view.findViewById(R.id.tvTitleForRewaredInt);
                if(isWatermark)
                    tvTitleForRewaredInt.setText("Watch a video ad and remove watermark");
                else
                    tvTitleForRewaredInt.setText("Watch a video ad and unlock " + titleText);
                countdownText = view.findViewById(R.id.tvCounDownForRewaredInt);
                try {
                    // Counts six seconds in one-second ticks; integer division drops the
                    // remainder, so a tick at 5999 ms shows "5" and the shown numbers run down
                    // toward 1.
                    countdownTimer = new CountDownTimer(6000, 1000) {

                        public void onTick(long millisUntilFinished) {
                            countdownText.setText("Video ad starting in " + millisUntilFinished / 1000);
                        }

                        // The ad is shown only if no close button or "no thanks" has been pressed
                        // during the six seconds, and countdownFinished is cleared before the show
                        // call.
                        public void onFinish() {
                            countdownFinished = true;
                            countdownText.setText("Video starting soon...");
                            Activity activity = (Activity) context;
                            if (!userClosed && countdownFinished) {
                                countdownFinished = false;
                                MyApplication.getInstance().unityPlayerActivity.showRewardedInterstitial(adCallback);
                            } else {
                                AppLog.logDebug(logTag, "Reward Int User Close Video Ad Loading Progress");
                            }
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Swaps the info block for the countdown block so that only the countdown and its
                // skip option are visible.
                videoAdInfoContainer.setVisibility(View.GONE);
                LinearLayout llRewaredIntContainer = view.findViewById(R.id.llRewaredIntContainer);
                llRewaredIntContainer.setVisibility(View.VISIBLE);

                TextView tvNothanksForRewaredInt = view.findViewById(R.id.tvNothanksForRewaredInt);
                // Skipping runs adCallback.onError first so that oldId is restored, then sets
                // userClosed so the countdown end shows nothing.
                tvNothanksForRewaredInt.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        AppLog.logDebug(logTag, "Rewared Int Skip Ads");
                        adCallback.onError();
                        userClosed = true;
                        dismiss();
                    }
                });


            } else {
                // Offline, the rewardType 0 path ends at once through onError, which restores
                // oldId, then a toast explains why.
                adCallback.onError();
                Toast.makeText(context, "No internet, please start your internet connection!", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }

        // When online, the loading pager replaces the info block and the loading close button
        // appears so the user can abandon the wait; when offline, only a toast is shown and the
        // dialog stays as it is.
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ThemeJsonParser.isOnline(context)) {
                    rl_loading_pager.setVisibility(View.VISIBLE);
                    videoAdInfoContainer.setVisibility(View.GONE);
                    closeLoadingButton.setVisibility(View.VISIBLE);

                    loadRewardedAd();
                } else {
                    Toast.makeText(context, "No internet, please start your internet connect!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Uses MyApplication's admobWatermarkRewardId and a request built with default settings for
     * every case: filter, transition and watermark. The callback's onAdFailedToLoad branch handles a load
     * error and its b branch receives the loaded ad, registers the full-screen callbacks and shows
     * it with a reward listener. The result is resolved only when the ad is dismissed, by checking
     * rewardEarned.
     */
    public void loadRewardedAd() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        com.google.android.gms.ads.rewarded.RewardedAd.load(context, MyApplication.getInstance().admobWatermarkRewardId, adRequest, new com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                try {
                    AppLog.logDebug(logTag, "onAdFailedToLoad WatchAdDailog");
                    // On a failed load the ad reference is cleared, oldId is restored outside
                    // watermark mode, and the dialog is dismissed.
                    rewardedInterstitialAd = null;
                    if (isWatermark == false) {
                        if (isFilter == true)
                            UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadFilterWithID", oldId);
                        else
                            UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadTransitionWithID", oldId);
                    }
                    RewardedVideoDialog.this.dismiss();


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onAdLoaded(com.google.android.gms.ads.rewarded.RewardedAd ad) {
                super.onAdLoaded(ad);

                AppLog.logDebug(logTag, "onAdLoaded Filter Transition");
                rewardedInterstitialAd = ad;

                // The full-screen callbacks are registered before the show call below, so the
                // shown and dismissed events are not missed.
                rewardedInterstitialAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        AppLog.logDebug(logTag, "Video Ads Dismissed");
                        AppLog.logDebug(logTag, "onRewardedVideoAdClosed");
                        // Example: a filter ad watched to the end sets rewardEarned, so this sends
                        // UnlockFilter and then LoadFilterWithID with newId; an ad closed early
                        // sends LoadFilterWithID with oldId.
                        if (rewardEarned) {
                            if (isWatermark == true) {
                                MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_watermark", new Bundle());
                                // In watermark mode the reward removes the watermark for the
                                // session and no item id is sent.
                                UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "1");
                            } else {
                                if (isFilter == false) {
                                    MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_default_transition", new Bundle());
                                    UnityPlayer.UnitySendMessage("LivePreviewCreator", "UnlockTransition", newId);
                                    UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadTransitionWithID", newId);
                                } else {
                                    MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_default_filter", new Bundle());
                                    UnityPlayer.UnitySendMessage("LivePreviewCreator", "UnlockFilter", newId);
                                    UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadFilterWithID", newId);
                                }
                            }
                        } else {
                            if (isWatermark == false) {
                                if (isFilter == true)
                                    UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadFilterWithID", oldId);
                                else
                                    UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadTransitionWithID", oldId);
                            }
                        }
                        RewardedVideoDialog.this.dismiss();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError fullScreenAdError) {
                        // Called when fullscreen content failed to show.
                        AppLog.logDebug(logTag, "Failed To Load Video Ads");
                        if (isWatermark == false) {
                            if (isFilter == true)
                                UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadFilterWithID", oldId);
                            else
                                UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadTransitionWithID", oldId);
                        }
                        RewardedVideoDialog.this.dismiss();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        AppLog.logDebug(logTag, "Video Ads Open");
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        rewardedInterstitialAd = null;
                    }
                });


                // The cast requires the host to be an Activity, and it is needed as the argument
                // of the show call below.
                Activity activityContext = (Activity) context;

                // If the user closed the loading view while the ad was loading, the ad is kept in
                // the field but never shown.
                if (!userClosed) {

                    AppLog.logDebug(logTag, "Video Ad Loading Progress Complate");


                    rewardedInterstitialAd.show(activityContext, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
                            // Handle the reward.
                            int rewardAmount = rewardItem.getAmount();
                            // The amount and type are only logged; any reward sets the same flag.
                            String rewardType = rewardItem.getType();

                            AppLog.logDebug(logTag, "OnUserEarnedReward : " + rewardAmount + " " + rewardType);

                            // Only this flag is set here; unlocking waits for the dismissal
                            // callback so that nothing is sent to Unity while the ad is on screen.
                            rewardEarned = true;


                        }
                    });
                } else {
                    AppLog.logDebug(logTag, "User Close Video Ad Loading Progress");
                }
            }
        });
    }

    // Callbacks of the rewarded interstitial shown by the player activity.
    public AdLoadCallback adCallback = new AdLoadCallback() {
        @Override
        public void onReady() {

            // Ready without completion is handled like a close: the previous item is restored and
            // the dialog is dismissed, with no unlock.
            if (!isWatermark) {
                if (isFilter)
                    UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadFilterWithID", oldId);
                else
                    UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadTransitionWithID", oldId);
            }
            dismiss();
        }

        @Override
        public void onError() {
            AdLog.error(logTag, "RewardedInterstitialAd onAdFailedToShowFullScreenContent");
            try {
                AppLog.logDebug(logTag, "onAdFailedToLoad WatchAdDailog");

                // The same restore as onReady, wrapped so that an exception from the Unity bridge
                // is only printed.
                if (!isWatermark) {
                    if (isFilter)
                        UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadFilterWithID", oldId);
                    else
                        UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadTransitionWithID", oldId);
                }


                dismiss();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete() {
            // Grants the same rewards as the dismissal path in loadRewardedAd, logging a separate
            // analytics event for each case; the unlock is sent before the load, in the same
            // order.
            if (isWatermark) {
                MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_watermark", new Bundle());
                UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "1");
            } else {
                if (isFilter) {
                    MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_default_filter", new Bundle());
                    UnityPlayer.UnitySendMessage("LivePreviewCreator", "UnlockFilter", newId);
                    UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadFilterWithID", newId);
                } else {
                    MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_default_transition", new Bundle());
                    UnityPlayer.UnitySendMessage("LivePreviewCreator", "UnlockTransition", newId);
                    UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadTransitionWithID", newId);
                }
            }
            dismiss();
        }
    };
}
