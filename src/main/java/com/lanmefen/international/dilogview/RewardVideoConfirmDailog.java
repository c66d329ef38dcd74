/*
 * Shows a non-cancelable bottom sheet that offers a rewarded video to unlock a filter or
 * transition, or to remove the watermark, and reports each outcome to the Unity player through
 * UnitySendMessage. There are two paths. When MyApplication's rewardType is 0, the sheet hides its
 * content row, runs a six-second countdown and then asks the Unity activity to show its rewarded
 * interstitial, with the result sent to videoAdsListener. Otherwise the watch-video button calls
 * loadRewardedAd, which loads a RewardedAd and shows it. A reward unlocks and loads newId, or
 * removes the watermark; every close, skip or failure reloads oldId so the preview reverts.
 * isLoadingAd is shared by both paths: the close controls set it so that an ad arriving late is
 * not shown.
 */
package com.lanmefen.international.dilogview;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.networking.RequestHandler;
import com.lanmefen.international.proscreen.activity.ProActivity;
import com.dorletia.Log;
import com.dorletia.VideoAdsListner;
import com.unity3d.player.UnityPlayer;

public class RewardVideoConfirmDailog extends BottomSheetDialogFragment {
    /**
     * newId is the item unlocked and loaded on reward, and oldId is reloaded on every path that
     * ends without one. Both are overwritten from the arguments in onViewCreated.
     */
    public String oldId = "", newId = "";
    /**
     * Chooses between filter and transition messages to LivePreviewCreator. When isWatermark is
     * true it takes precedence: a reward sends RemoveWaterMarkForSession and a revert sends
     * nothing.
     */
    public boolean isFilter = true;
    /**
     * Set in onAttach and later cast to Activity to show the ad, so the host must be an Activity.
     */
    public Context context;
    public LinearLayout proButton, watchVideoButton;
    public String logTag = "RewardedVideoAds";
    public String titleText;
    public boolean isWatermark=false;



    /**
     * Loads a RewardedAd with the watermark reward unit id from MyApplication and shows it as soon
     * as it loads, unless the user pressed close in the meantime. Only the watch-video button
     * calls it, after making the loading indicator and its close button visible.
     */
    public void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(
                context, MyApplication.getInstance().admobWatermarkRewardId,
                adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A load failure reverts to oldId (nothing for watermark) and closes the
                        // sheet; any exception from these steps is printed rather than thrown.
                        try {
                            com.lanmefen.international.support.Log.debug(logTag, "onAdFailedToLoad WatchAdDailog");
                            rewardedAd = null;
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
                    public void onAdLoaded(@NonNull RewardedAd rewardedAdObj) {
                        super.onAdLoaded(rewardedAdObj);

                        com.lanmefen.international.support.Log.debug(logTag, "onAdLoaded Filter Transition");
                        rewardedAd = rewardedAdObj;

                        // The callback is attached before show() so that dismissal, display and
                        // show failure all reach this dialog.
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                com.lanmefen.international.support.Log.debug(logTag, "Video Ads Dismissed");
                                // clickCount is reset to 0 on every dismissal of the ad, whether
                                // or not the reward was earned.
                                MyApplication.getInstance().clickCount = 0;
                                MyApplication.getInstance().isRewardAdLoaded = true;
                                com.lanmefen.international.support.Log.debug(logTag, "onRewardedVideoAdClosed : " + MyApplication.getInstance().isRewardAdLoaded);
                                // rewardEarned is set by the OnUserEarnedReward listener during
                                // playback and decides here between unlocking newId and reverting.
                                // Example: the user closes the ad halfway, the listener never
                                // fires, and oldId is reloaded.
                                if (rewardEarned) {
                                    if (isWatermark) {
                                        MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_watermark", new Bundle());
                                        UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "1");
                                    } else if (isFilter) {
                                        MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_default_filter", new Bundle());
                                        UnityPlayer.UnitySendMessage("LivePreviewCreator", "UnlockFilter", newId);
                                        UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadFilterWithID", newId);
                                    } else {
                                        MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_default_transition", new Bundle());
                                        UnityPlayer.UnitySendMessage("LivePreviewCreator", "UnlockTransition", newId);
                                        UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadTransitionWithID", newId);
                                    }
                                }else{
                                    if (!isWatermark) {
                                        if (isFilter)
                                            UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadFilterWithID", oldId);
                                        else
                                            UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadTransitionWithID", oldId);
                                    }
                                }
                                dismiss();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                com.lanmefen.international.support.Log.debug(logTag, "Video Ads Open");
                                // Drops the reference once the ad is on screen, so this object is
                                // not held for reuse.
                                rewardedAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                com.lanmefen.international.support.Log.debug(logTag, "Failed To Load Video Ads");
                                if (!isWatermark) {
                                    if (isFilter)
                                        UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadFilterWithID", oldId);
                                    else
                                        UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadTransitionWithID", oldId);
                                }
                                dismiss();
                            }
                        });

                        // The cast throws ClassCastException if the attached context is not an
                        // Activity.
                        Activity activityContext = (Activity) context;

                        // Show the ad only if the user has not closed the loading progress meanwhile
                        if (!isLoadingAd) {
                            com.lanmefen.international.support.Log.debug(logTag, "Video Ad Loading Progress Complate");
                            rewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    int rewardAmount = rewardItem.getAmount();
                                    String rewardType = rewardItem.getType();
                                    com.lanmefen.international.support.Log.debug(logTag, "OnUserEarnedReward : "+rewardAmount+" "+rewardType);
                                    // Only records the reward; the unlock is sent later from
                                    // onAdDismissedFullScreenContent, once the ad has closed.
                                    rewardEarned=true;

                                }
                            });

                        } else {
                            com.lanmefen.international.support.Log.debug(logTag, "User Close Video Ad Loading Progress");
                        }
                    }
                });
    }


    /**
     * closeIcon closes the sheet before any ad, and closeButton is the close shown over the
     * loading indicator.
     */
    public ImageView closeIcon,closeButton;
    public TextView countdownText;
    /**
     * Only set true inside the countdown's onFinish and cleared again in the same call before the
     * ad is shown.
     */
    public boolean videoStartPending;
    /**
     * True once the user has closed the loading progress or skipped the countdown. Both ad paths
     * check it before showing, and onViewCreated resets it to false.
     */
    public boolean isLoadingAd;
    public RewardedAd rewardedAd;
    /**
     * Set by onUserEarnedReward and read when the RewardedAd is dismissed; a new instance starts
     * with false.
     */
    public boolean rewardEarned;
    /**
     * Created only on the rewardType 0 path and cancelled in onDestroyView.
     */
    public CountDownTimer countDownTimer;


    /**
     * Receives the rewarded interstitial result from the Unity activity. A close reverts, a reward
     * unlocks and a failure reverts, and each one ends by dismissing the sheet.
     */
    public VideoAdsListner videoAdsListener = new VideoAdsListner() {
        @Override
        public void onAdClosed() {
            MyApplication.getInstance().isRewardAdLoaded = true;
            if (!isWatermark) {
                if (isFilter)
                    UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadFilterWithID", oldId);
                else
                    UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadTransitionWithID", oldId);
            }
            dismiss();
        }

        @Override
        public void onRewardEarned() {
            MyApplication.getInstance().clickCount = 0;
            MyApplication.getInstance().isRewardAdLoaded = true;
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

        @Override
        public void onAdFailed() {

            Log.error(logTag, "RewardedInterstitialAd onAdFailedToShowFullScreenContent");
            try {
                com.lanmefen.international.support.Log.debug(logTag, "onAdFailedToLoad WatchAdDailog");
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
    };

    /**
     * Stores the inputs in the arguments bundle so they survive fragment recreation; objectId
     * becomes newId.
     */
    public static RewardVideoConfirmDailog newInstance(String title, String objectId, String oldId, boolean isFilter, boolean isWatermark) {
        RewardVideoConfirmDailog fragment = new RewardVideoConfirmDailog();
        Bundle args = new Bundle();
        args.putString("titleText", title);
        args.putString("oldId", oldId);
        args.putString("newId", objectId);
        args.putBoolean("isFilter",isFilter);
        args.putBoolean("isWatermark",isWatermark);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Kept for Toasts, the online check, ad loading and the Activity cast.
        this.context = context;
    }


    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // The style is set before super.onCreate, so the rounded bottom-sheet theme is in place
        // when the dialog is built.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.RoundedBottomSheetDialog);
        super.onCreate(savedInstanceState);
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_confirm_reward_video_dailog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cleared for each new view so that a close from an earlier view doesn't block the ad.
        isLoadingAd=false;
        // With no arguments the field defaults remain: empty ids, filter mode and no watermark.
        if (getArguments() != null) {
            titleText = getArguments().getString("titleText");
            oldId = getArguments().getString("oldId");
            newId = getArguments().getString("newId");
            isFilter = getArguments().getBoolean("isFilter");
            isWatermark = getArguments().getBoolean("isWatermark");
        }
        // Back presses and outside taps don't dismiss, so every exit goes through a button or an
        // ad callback, each of which calls dismiss().
        setCancelable(false);
        closeIcon = view.findViewById(R.id.card_iv_close);
        proButton = view.findViewById(R.id.view_pro_button);
        watchVideoButton = view.findViewById(R.id.button_watch_video);
        closeButton = view.findViewById(R.id.btn_close_ads);
        RelativeLayout videoLoadingLayout = view.findViewById(R.id.layout_video_load_indicator);
        LinearLayout contentRowView = view.findViewById(R.id.layout_row_view);

        TextView rewardTitleText = view.findViewById(R.id.tv_title);
        // Example: a titleText of "Sepia" gives "Unlock Sepia" for a filter or transition; in
        // watermark mode the title is shown as is.
        if (!isWatermark) {
            rewardTitleText.setText("Unlock " + titleText);
        } else {
            rewardTitleText.setText(titleText);
        }

        TextView rewardMessageText = view.findViewById(R.id.tv_message);
        if (isWatermark) {
            rewardMessageText.setText("If you wana remove watermark please watch full video.");
        } else {
            rewardMessageText.setText("To use premium " + titleText + " watch full rewarded video");
        }

        // Every tap increments the app-wide clickCount; the reward callbacks reset it to 0.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                dismiss();
                if (!isWatermark) {
                    if (isFilter)
                        UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadFilterWithID", oldId);
                    else
                        UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadTransitionWithID", oldId);
                }
            }
        });

        // Setting isLoadingAd makes onAdLoaded skip show() if the load finishes after the sheet
        // has closed.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                isLoadingAd = true;
                dismiss();
                if (!isWatermark) {
                    if (isFilter)
                        UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadFilterWithID", oldId);
                    else
                        UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadTransitionWithID", oldId);
                }
            }
        });

        // Reverts like a close does, then opens ProActivity using the stored context.
        proButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                if (!isWatermark) {
                    if (isFilter) {
                        UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadFilterWithID", oldId);
                    } else {
                        UnityPlayer.UnitySendMessage("LivePreviewCreator", "LoadTransitionWithID", oldId);
                    }
                }
                Intent mIntent = new Intent(getDialogContext(RewardVideoConfirmDailog.this), ProActivity.class);
                startActivity(mIntent);
            }
        });

        // With rewardType 0 the sheet uses the rewarded interstitial held by the Unity activity
        // and starts it automatically. Any other value leaves the watch-video button as the way to
        // reach an ad.
        if (MyApplication.getInstance().rewardType == 0) {
            if (RequestHandler.isOnline(context)) {
                // Without the Unity activity there is nothing to show the interstitial, so the
                // sheet closes with a Toast and stops setup here.
                if(MyApplication.getInstance().unityPlayerActivity==null){
                    Toast.makeText(context, "Something went to wrong, restart Example App!", Toast.LENGTH_SHORT).show();
                    dismiss();
                    return;
                }

                // Starts a load if none is ready, which gives it the countdown's six seconds
                // before showRewardedInterstitial is called.
                if(MyApplication.getInstance().unityPlayerActivity.rewardedInterstitialAd==null) {
                    com.lanmefen.international.support.Log.debug(logTag, "rewardedInterstitialAdObj Null Found Load Again ");
                    MyApplication.getInstance().unityPlayerActivity.loadRewardedInterstitial();
                }

                TextView watchAdContentText = view.findViewById(R.id.tv_watch_ad_message);
                if (isWatermark) {
                    watchAdContentText.setText("Watch a video ad and remove watermark");
                } else {
                    watchAdContentText.setText("Watch a video ad and unlock " + titleText);
                }

                countdownText =view.findViewById(R.id.tv_counter);
                try {
                    // Counts down before the rewarded interstitial ad is shown
                    countDownTimer = new CountDownTimer(6000, 1000) {

                        // The displayed number is truncated by integer division: 5990 ms shows 5,
                        // and the values run from about 6 down to 1.
                        public void onTick(long millisUntilFinished) {
                            countdownText.setText("Video ad starting in " + millisUntilFinished / 1000);
                        }

                        // Shows the interstitial only if the user hasn't closed or skipped in the
                        // meantime.
                        public void onFinish() {
                            videoStartPending = true;
                            countdownText.setText("Video starting soon...");
                            Activity activityContext = (Activity) context;
                            if(!isLoadingAd) {
                                if (videoStartPending) {
                                    videoStartPending = false;
                                    MyApplication.getInstance().unityPlayerActivity.showRewardedInterstitial(videoAdsListener);
                                }else {
                                    com.lanmefen.international.support.Log.debug(logTag, "Reward Int User Close Video Ad Loading Progress");
                                }
                            }else{
                                com.lanmefen.international.support.Log.debug(logTag, "Reward Int User Close Video Ad Loading Progress");
                            }

                        }
                    }.start();

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Replaces the content row with the countdown view.
                contentRowView.setVisibility(View.GONE);
                LinearLayout watchAdProgressLayout = view.findViewById(R.id.layout_progress_view);
                watchAdProgressLayout.setVisibility(View.VISIBLE);
                TextView closeAdsText = view.findViewById(R.id.tv_close);
                closeAdsText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                        com.lanmefen.international.support.Log.debug(logTag, "Rewared Int Skip Ads");
                        // onAdFailed reverts to oldId and dismisses; isLoadingAd then keeps
                        // onFinish from showing the ad if it still fires.
                        videoAdsListener.onAdFailed();
                        isLoadingAd = true;
                        dismiss();
                    }
                });

            } else{
                // When offline, the sheet reverts through onAdFailed, shows a Toast and closes.
                videoAdsListener.onAdFailed();
                Toast.makeText(context, "No internet, please start your internet connection!", Toast.LENGTH_SHORT).show();

                dismiss();
            }
        }

        // An offline tap only shows a Toast and leaves the sheet open. An online tap shows the
        // loading indicator and its close button, then starts the load.
        watchVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                if (RequestHandler.isOnline(getDialogContext(RewardVideoConfirmDailog.this))) {
                    videoLoadingLayout.setVisibility(View.VISIBLE);
                    contentRowView.setVisibility(View.GONE);
                    getCloseButton(RewardVideoConfirmDailog.this).setVisibility(View.VISIBLE);
                    loadRewardedAd();

                } else {
                    Toast.makeText(getDialogContext(RewardVideoConfirmDailog.this), "No internet, please start your internet connect!", Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    /**
     * These static accessors each read or write one field of the given instance, and the setters
     * return the value written. The listeners here use getDialogContext and getCloseButton.
     */
    public static RewardedAd getRewardedAd(RewardVideoConfirmDailog rvC) {
        return rvC.rewardedAd;
    }

    public static RewardedAd setRewardedAd(RewardVideoConfirmDailog rvC, RewardedAd ad) {
        rvC.rewardedAd=ad;
        return ad;
    }

    public static boolean isRewardEarned(RewardVideoConfirmDailog rvC) {
        return rvC.rewardEarned;
    }

    public static boolean setRewardEarned(RewardVideoConfirmDailog rvC, boolean earned) {
        rvC.rewardEarned=earned;
        return earned;
    }

    public static boolean isWatermark(RewardVideoConfirmDailog rvC) {
        return rvC.isWatermark;
    }

    public static boolean isLoadingAd(RewardVideoConfirmDailog rvC) {
        return rvC.isLoadingAd;
    }

    public static boolean setLoadingAd(RewardVideoConfirmDailog rvC, boolean l) {
        rvC.isLoadingAd=l;
        return rvC.isLoadingAd;
    }

    public static Context getDialogContext(RewardVideoConfirmDailog rvC) {
        return rvC.context;
    }

    public static TextView getCountdownText(RewardVideoConfirmDailog rvC) {
        return rvC.countdownText;
    }

    public static boolean isVideoStartPending(RewardVideoConfirmDailog rvC) {
        return rvC.videoStartPending;
    }

    public static boolean setVideoStartPending(RewardVideoConfirmDailog rvC, boolean pending) {
        rvC.videoStartPending=pending;
        return pending;
    }

    public static ImageView getCloseButton(RewardVideoConfirmDailog rvC) {
        return rvC.closeButton;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDestroyView() {
        // Cancelling the countdown stops onFinish from showing an ad after the view is gone,
        // whatever path dismissed the sheet.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

}
