/*
 * Offers the user a rewarded video ad to unlock a named item and reports the outcome to a
 * VideoAdsListner. newInstance packs the ad unit id and item name into arguments, and
 * onViewCreated reads them and wires the buttons. When the application's rewardType is 0, a
 * six-second countdown runs and then asks the application's unityPlayerActivity to show its
 * rewarded interstitial, with results relayed through adsCallback. Otherwise, tapping the watch-ad
 * button loads a RewardedAd and shows it as soon as it loads. userClosed, shared by the close
 * handlers, the timer and the load callback, keeps an ad from appearing after the user backs out.
 */
package com.lanmefen.international.dilogview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.networking.RequestHandler;
import com.dorletia.VideoAdsListner;

public class AdsWatchDialog extends BottomSheetDialogFragment {
    /**
     * Assigned only in mode 0; the countdown writes its status text here.
     */
    public TextView statusText;
    /**
     * Set by the close icon and the go-back button. Both the timer and onAdLoaded check it before
     * showing an ad, so a late callback shows nothing.
     */
    public boolean userClosed;
    public Context context;
    public View rootView;
    public VideoAdsListner adsListener;
    public String adMobVideoId, rewardTitle;
    public ImageView closeIcon;

    public String tag = "RewardedVideoAds";
    /**
     * Holds the loaded ad only until it is shown or fails to show; those callbacks clear it.
     */
    public RewardedAd rewardedAd;
    /**
     * timerFinished marks the end of the countdown. rewardEarned is set during playback and read
     * on dismissal to choose between onRewardEarned and onAdClosed.
     */
    public boolean timerFinished, rewardEarned;
    /**
     * Kept in a field so that onDestroyView can cancel it.
     */
    private CountDownTimer countDownTimer;

    /**
     * The keys "adMobVideoId" and "name" must match the ones read in onViewCreated; arguments are
     * restored when the fragment is recreated.
     */
    public static AdsWatchDialog newInstance(String adId, String name) {
        Bundle args = new Bundle();
        args.putString("adMobVideoId", adId);
        args.putString("name", name);
        AdsWatchDialog fragment = new AdsWatchDialog();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Same sizing as the waiting sheet, but based on rootView: the sheet takes rootView's measured
     * height and is then expanded.
     */
    public final void expandSheet(BottomSheetDialog d){
        FrameLayout sheet = d.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);

        ViewGroup.LayoutParams lp = sheet.getLayoutParams();
        if(lp != null) {
            int height = rootView.getMeasuredHeight();
            lp.height = height;
        }
        sheet.setLayoutParams(lp);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.Theme_OfflineMp3Music);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset on every view creation so flags left over from a previous view do not block the
        // new countdown or ad.
        userClosed = false;
        timerFinished = false;

        getDialog();

        Bundle args = getArguments();
        if (args != null) {
            adMobVideoId = args.getString("adMobVideoId");
            // For example, the name "Ringtone" gives "Unlock Ringtone"; a missing name gives
            // "Unlock null".
            rewardTitle = "Unlock " + args.getString("name");
        }

        // Back presses and outside touches no longer dismiss the dialog; only the button handlers
        // below close it.
        setCancelable(false);

        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                expandSheet(d);
            }
        });

        closeIcon = rootView.findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(v -> {
            // clickCount counts taps on these buttons. In this dialog it is reset to 0 only when a
            // rewarded ad is dismissed or a reward is earned through adsCallback.
            MyApplication.getInstance().clickCount++;
            userClosed = true;
            dismiss();
        });

        TextView title = rootView.findViewById(R.id.tvRewardTitle);
        title.setText(rewardTitle);

        // rewardIcon, tv_cancel and cv_watch only count the tap and dismiss, without setting
        // userClosed. Dismissing destroys the view, and onDestroyView then cancels any countdown.
        rootView.findViewById(R.id.rewardIcon).setOnClickListener(v -> {
            MyApplication.getInstance().clickCount++;
            dismiss();
        });

        rootView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            MyApplication.getInstance().clickCount++;
            dismiss();
        });

        rootView.findViewById(R.id.cv_watch).setOnClickListener(v -> {
            MyApplication.getInstance().clickCount++;
            dismiss();
        });

        // Mode 0: show the rewarded interstitial automatically after a countdown
        if (MyApplication.getInstance().rewardType == 0) {
            if (RequestHandler.isOnline(context)) {

                // Without that activity, neither the preload nor the show request can run, so the
                // dialog closes and returns early, which also skips the watch-ad button wiring
                // below.
                if (MyApplication.getInstance().unityPlayerActivity == null) {
                    Toast.makeText(context, "Something went to wrong, restart MBit Music!", Toast.LENGTH_SHORT).show();
                    dismiss();
                    return;
                }
                // Starts a load when no ad is cached, so one can be ready by the time the
                // six-second countdown ends.
                if (MyApplication.getInstance().unityPlayerActivity.rewardedInterstitialAd == null) {
                    com.lanmefen.international.support.Log.d(tag, "rewardedInterstitialAdObj Null Found Load Again ");
                    MyApplication.getInstance().unityPlayerActivity.loadRewardedInterstitial();

                }
                TextView tvAd = rootView.findViewById(R.id.tvRewardAd);
                tvAd.setText("Watch a video ad and " + rewardTitle);

                statusText = rootView.findViewById(R.id.statusText);
                try {
                    // The timer runs 6000 ms with 1000 ms ticks. millisUntilFinished / 1000
                    // truncates, so with 4800 ms left the text reads "Video ad starting in 4".
                    countDownTimer = new CountDownTimer(6000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            statusText.setText("Video ad starting in " + millisUntilFinished / 1000);
                        }

                        public void onFinish() {
                            timerFinished = true;
                            statusText.setText("Video starting soon...");
                            Activity activity = (Activity) context;
                            // userClosed is checked again here because the user may have left
                            // during the countdown. timerFinished is cleared so each countdown
                            // makes only one show request.
                            if (!userClosed && timerFinished) {
                                timerFinished = false;
                                MyApplication.getInstance().unityPlayerActivity.showRewardedInterstitial(adsCallback);
                            } else {
                                com.lanmefen.international.support.Log.d(tag, "User Close Video Ad Loading Progress");
                            }

                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // In mode 0 no tap is needed, so the offer view is swapped for the progress view
                // at once.
                LinearLayout rwAdView = rootView.findViewById(R.id.rewardView);
                rwAdView.setVisibility(View.GONE);
                LinearLayout rewardProgressView = rootView.findViewById(R.id.rwProgressView);
                rewardProgressView.setVisibility(View.VISIBLE);

                TextView closeAndGoBack = rootView.findViewById(R.id.tv_goback);
                closeAndGoBack.setOnClickListener(v -> {
                    MyApplication.getInstance().clickCount++;
                    userClosed = true;
                    dismiss();
                });
            } else {
                Toast.makeText(context, "No internet, please start your internet connection!", Toast.LENGTH_SHORT).show();
                dismiss();
            }

        }

        // Manual path: the tap hides the offer, shows a loader and reveals the close icon so the
        // user can abandon the wait, then starts the load. When offline, only a toast appears and
        // the dialog stays open.
        rootView.findViewById(R.id.cv_watch_ad).setOnClickListener(v -> {
            MyApplication.getInstance().clickCount++;
            if (RequestHandler.isOnline(context)) {
                RelativeLayout loadingView = rootView.findViewById(R.id.loading_view_ad);
                loadingView.setVisibility(View.VISIBLE);
                LinearLayout rwAdView = rootView.findViewById(R.id.rewardView);
                rwAdView.setVisibility(View.GONE);
                closeIcon.setVisibility(View.VISIBLE);
                loadRewardedAd();
            } else {
                Toast.makeText(context, "No internet, please start your internet connect!", Toast.LENGTH_SHORT).show();
            }

        });


    }

    /**
     * Loads a RewardedAd for adMobVideoId with a default AdRequest. The callbacks arrive later,
     * possibly after the user has already closed the dialog.
     */
    public void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, adMobVideoId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                com.lanmefen.international.support.Log.d(tag, "onAdFailedToLoad WatchAdDailog");
                rewardedAd = null;
                // If adsListener was never set, the call throws; the catch still dismisses the
                // dialog and logs a separate analytics event.
                try {
                    MyApplication.getInstance().logAnalyticsEvent("failed_reward_video_ad", new Bundle());
                    adsListener.onAdFailed();
                    dismiss();
                } catch (Exception exception) {
                    dismiss();
                    com.lanmefen.international.support.Log.d(tag, "Error : " + exception.getMessage());
                    MyApplication.getInstance().logAnalyticsEvent("dismiss_watch_ad_dailog_failed", new Bundle());
                    exception.printStackTrace();
                }

            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                super.onAdLoaded(ad);

                com.lanmefen.international.support.Log.d(tag, "onAdLoaded WatchAdDailog");
                rewardedAd = ad;

                // The full-screen callback is attached before show so that dismissal, display and
                // show failures all reach this dialog.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        MyApplication.getInstance().clickCount = 0;
                        com.lanmefen.international.support.Log.d(tag, "Video Ads Dismissed");
                        MyApplication.getInstance().logAnalyticsEvent("close_reward_video_ad", new Bundle());
                        com.lanmefen.international.support.Log.d(tag, "onRewardedVideoAdClosed");
                        // rewardEarned was set by onUserEarnedReward during playback; here it
                        // decides which listener method the caller receives.
                        if (rewardEarned) {
                            adsListener.onRewardEarned();
                        } else {
                            adsListener.onAdClosed();
                        }

                        dismiss();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        com.lanmefen.international.support.Log.d(tag, "Video Ads Open");
                        // A RewardedAd can be shown only once, so the reference is dropped as soon
                        // as the ad appears.
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        com.lanmefen.international.support.Log.d(tag, "Failed To Load Video Ads");
                        rewardedAd = null;
                        adsListener.onAdFailed();
                        dismiss();
                    }
                });

                Activity activity = (Activity) context;
                // Skips the show if the user tapped close or go-back while the ad was loading.
                if (!userClosed) {
                    com.lanmefen.international.support.Log.d(tag, "Video Ad Loading Progress Complate");
                    rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Handle the reward.
                            int rewardAmount = rewardItem.getAmount();
                            String rewardType = rewardItem.getType();
                            com.lanmefen.international.support.Log.d(tag, "OnUserEarnedReward : " + rewardAmount + " " + rewardType);
                            rewardEarned = true;
                        }
                    });
                } else {
                    com.lanmefen.international.support.Log.d(tag, "User Close Video Ad Loading Progress");
                }
            }
        });
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing is saved.
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops onFinish from firing after the view is gone, where it would write to
        // statusText and request an ad for a closed dialog.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    /**
     * Uses commitAllowingStateLoss so that showing after the host has saved its state does not
     * throw, and puts the transaction on the back stack. Any IllegalStateException is logged
     * instead of propagated.
     */
    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
            com.lanmefen.international.support.Log.d(this.tag, "Exception" + ex);
        }
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @org.jetbrains.annotations.Nullable ViewGroup container, @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_ads_watch_dailog, container, false);
        return rootView;
    }

    public void setAdsListener(VideoAdsListner adsListener) {
        this.adsListener = adsListener;
    }

    /**
     * Passed to unityPlayerActivity.showRewardedInterstitial in mode 0. It sets isRewardAdLoaded,
     * forwards close and reward events to adsListener, and dismisses the dialog; onAdFailed only
     * logs and dismisses, so adsListener gets no failure call on this path.
     */
    public VideoAdsListner adsCallback = new VideoAdsListner() {
        @Override
        public void onAdClosed() {
            MyApplication.getInstance().isRewardAdLoaded = true;
            adsListener.onAdClosed();
            dismiss();
        }

        @Override
        public void onRewardEarned() {
            MyApplication.getInstance().clickCount = 0;
            MyApplication.getInstance().isRewardAdLoaded = true;
            adsListener.onRewardEarned();
            dismiss();
        }

        @Override
        public void onAdFailed() {
            com.dorletia.Log.e(tag, "RewardedInterstitialAd onAdFailedToShowFullScreenContent");
            dismiss();
        }
    };
}
