/*
 * Bottom sheet that gates an unlock behind a rewarded video and reports the outcome through
 * listener. onComplete means a reward was earned, onReady means the ad closed without one, and
 * onError means loading or showing failed. When MyApplication's rewardType is 0, it runs a
 * six-second countdown and then asks the Unity player activity to show its rewarded interstitial
 * with rewardListener. Otherwise the Watch Ad button calls loadRewardedAd, which loads a Google
 * Mobile Ads RewardedAd and shows it as soon as it arrives. userClosed, set by the close buttons,
 * stops a pending load or countdown from showing an ad. setListener has to be called before
 * showing, because every outcome path calls listener.
 */
package app.dialogs;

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

import androidx.fragment.app.FragmentTransaction;

import app.ads.AdLoadCallback;
import app.ads.AdLog;
import app.content.json.ThemeJsonParser;
import app.media.AppLog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

public class WatchAdDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    /**
     * Receives the outcome; it is assigned only through setListener.
     */
    public AdLoadCallback listener;
    /**
     * Set by the close icon and the rewarded-interstitial No thanks button. It is checked when the
     * ad finishes loading and when the countdown ends, so no ad appears after the user backed out.
     */
    public boolean userClosed;
    public TextView countdownText;
    public boolean countdownFinished;
    /**
     * Held so onDestroyView can cancel the countdown.
     */
    public CountDownTimer countdownTimer;
    public Context context;
    public View dialogView;
    public String logTag = "RewardedVideoAds";
    public String adUnitId, title;
    public ImageView closeButton;
    /**
     * The loaded ad. It is cleared on load failure, on show failure and as soon as the ad is
     * displayed.
     */
    public com.google.android.gms.ads.rewarded.RewardedAd rewardedAd;
    /**
     * Set in onUserEarnedReward and read when the ad is dismissed, to choose between onComplete
     * and onReady.
     */
    public boolean earnedReward;
    /**
     * Passed to the Unity player activity's showRewardedInterstitial. Each callback forwards to
     * the same-named listener method and then closes this dialog.
     */
    public AdLoadCallback rewardListener = new AdLoadCallback() {
        @Override
        public void onReady() {
            WatchAdDialog.this.listener.onReady();
            WatchAdDialog.this.dismiss();
        }

        @Override
        public void onError() {
            AdLog.info(logTag, "RewardedInterstitialAd onAdFailedToShowFullScreenContent");
            WatchAdDialog.this.listener.onError();
            WatchAdDialog.this.dismiss();
        }

        @Override
        public void onComplete() {
            WatchAdDialog.this.listener.onComplete();
            WatchAdDialog.this.dismiss();
        }
    };

    /**
     * The name becomes the visible title "Unlock " + name, and the id is the ad unit loaded by
     * loadRewardedAd.
     */
    public static WatchAdDialog newInstance(String id, String name) {
        WatchAdDialog mbViewAdInfoDialog = new WatchAdDialog();
        Bundle args = new Bundle();
        args.putString("adMobVideoId", id);
        args.putString("name", name);
        mbViewAdInfoDialog.setArguments(args);
        return mbViewAdInfoDialog;
    }

    /**
     * Loads asynchronously with a default request. Every later step, including showing the ad,
     * happens in the load callback rather than in this method.
     */
    public void loadRewardedAd() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .build();

        com.google.android.gms.ads.rewarded.RewardedAd.load(context, adUnitId, adRequest, new com.google.android.gms.ads.rewarded.RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
                // On failure it logs an analytics event, reports onError and dismisses. If any of
                // that throws, it still dismisses and logs a separate analytics event.
                super.onAdFailedToLoad(loadAdError);
                AppLog.logDebug(logTag, "onAdFailedToLoad WatchAdDailog");
                rewardedAd = null;
                try {
                    MyApplication myApplication = MyApplication.getInstance();
                    Bundle param = new Bundle();
                    myApplication.logAnalyticsEvent("failed_reward_video_ad", param);

                    WatchAdDialog.this.listener.onError();
                    WatchAdDialog.this.dismiss();


                } catch (Exception e) {
                    WatchAdDialog.this.dismiss();
                    AppLog.logDebug(logTag, "Error : " + e.getMessage());
                    MyApplication.getInstance().logAnalyticsEvent("dismiss_watch_ad_dailog_failed", new Bundle());
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdLoaded(com.google.android.gms.ads.rewarded.RewardedAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                AppLog.logDebug(logTag, "onAdLoaded WatchAdDailog");
                rewardedAd = interstitialAd;

                // The content callback is attached before show so that dismissal and show failure
                // reach the listener.
                rewardedAd.setFullScreenContentCallback(new com.google.android.gms.ads.FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AppLog.logDebug(logTag, "Video Ads Dismissed");
                        MyApplication myApplication = MyApplication.getInstance();
                        Bundle param = new Bundle();
                        myApplication.logAnalyticsEvent("close_reward_video_ad", param);

                        AppLog.logDebug(logTag, "onRewardedVideoAdClosed");
                        // Example: a user who watches to the end gets earnedReward true and
                        // onComplete. A user who closes early gets onReady, and the dialog closes
                        // in both cases.
                        if (earnedReward)
                            WatchAdDialog.this.listener.onComplete();
                        else
                            WatchAdDialog.this.listener.onReady();
                        WatchAdDialog.this.dismiss();
                    }


                    @Override
                    public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                        AppLog.logDebug(logTag, "Failed To Load Video Ads");
                        rewardedAd = null;
                        WatchAdDialog.this.listener.onError();
                        WatchAdDialog.this.dismiss();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        AppLog.logDebug(logTag, "Video Ads Open");
                        // A RewardedAd can be shown only once, so the reference is dropped as soon
                        // as it is on screen.
                        rewardedAd = null;
                    }
                });



                // show needs an Activity, so the host context is cast to one.
                Activity activityContext = (Activity) context;
                // If the user closed the sheet while the ad loaded, the ad is not shown and no
                // listener method is called from here.
                if (!userClosed) {
                    AppLog.logDebug(logTag, "Video Ad Loading Progress Complate");
                    rewardedAd.show(activityContext, new com.google.android.gms.ads.OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(com.google.android.gms.ads.rewarded.RewardItem rewardItem) {
                            int rewardAmount = rewardItem.getAmount();
                            String rewardType = rewardItem.getType();
                            AppLog.logDebug(logTag, "OnUserEarnedReward : " + rewardAmount + " " + rewardType);
                            earnedReward = true;

                        }
                    });

                } else {
                    AppLog.logDebug(logTag, "User Close Video Ad Loading Progress");
                }

            }
        });
    }

    public void setListener(AdLoadCallback adLoadCallback) {
        // Must be set before show, since every ad outcome calls listener.
        listener = adLoadCallback;
    }

    /**
     * Sizes the Material sheet container to dialogView's measured height and expands it, so the
     * layout is never shown at peek height.
     */
    public final void setupBottomSheet(com.google.android.material.bottomsheet.BottomSheetDialog dialog) {
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = dialogView.getMeasuredHeight();
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    public void onCreate(Bundle savedInstanceState) {
        setStyle(0, R.style.bottomDialog);
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_view_ads_watch, container, false);
        return dialogView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Instance state is not saved
    }

    @Override
    public void onDestroyView() {
        // Cancelling keeps onFinish from firing after the view is gone, which would otherwise
        // update countdownText and request an ad for a closed dialog.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        super.onDestroyView();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both flags are reset each time the view is created, so state from an earlier view does
        // not carry over.
        userClosed = false;
        countdownFinished = false;
        getDialog();
        Bundle bundle = getArguments();
        if (bundle != null) {
            adUnitId = bundle.getString("adMobVideoId");
            // Example: a name argument of "Frames" gives the title "Unlock Frames".
            title = "Unlock " + bundle.getString("name");
        }
        // Back presses and outside taps are ignored, so the dialog closes only through its buttons
        // or an ad callback.
        setCancelable(false);
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) dialogInterface;
                WatchAdDialog.this.setupBottomSheet(dialog);
            }
        });

        // Made visible when a load starts; tapping it marks userClosed so a late-arriving ad is
        // not shown.
        closeButton = dialogView.findViewById(R.id.ivCloseVideoAdsProcess);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userClosed = true;
                WatchAdDialog.this.dismiss();
            }
        });


        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        // The heading, No thanks and Pro rows only dismiss. They neither call the listener nor set
        // userClosed.
        dialogView.findViewById(R.id.tvHeading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatchAdDialog.this.dismiss();
            }
        });

        dialogView.findViewById(R.id.tvNothanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatchAdDialog.this.dismiss();
            }
        });
        dialogView.findViewById(R.id.llPro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatchAdDialog.this.dismiss();
            }
        });


        // The rewardType 0 path needs a network connection and a live Unity player activity;
        // without either it toasts and dismisses. A missing rewarded interstitial is requested now
        // so it has the countdown's six seconds to load.
        if (MyApplication.getInstance().rewardType == 0) {
            if (ThemeJsonParser.isOnline(context)) {
                if (MyApplication.getInstance().unityPlayerActivity == null) {
                    Toast.makeText(context, "Something went to wrong, restart Vidora!", Toast.LENGTH_SHORT).show();
                    dismiss();
                    return;
                }
                if (MyApplication.getInstance().unityPlayerActivity.rewardedInterstitialAd == null) {
                    AppLog.logDebug(logTag, "rewardedInterstitialAdObj Null Found Load Again ");
                    MyApplication.getInstance().unityPlayerActivity.loadRewardedInterstitial();
                }

                ((TextView) dialogView.findViewById(R.id.tvTitleForRewaredInt)).setText("Watch a video ad and " + title);
                countdownText = dialogView.findViewById(R.id.tvCounDownForRewaredInt);

                try {
                    // Counts down six seconds in one-second ticks. The label shows whole seconds
                    // by integer division, so 4300 ms left displays 4.
                    countdownTimer = new CountDownTimer(6 * 1000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            countdownText.setText("Video ad starting in " + millisUntilFinished / 1000);
                        }

                        @Override
                        public void onFinish() {
                            countdownFinished = true;
                            countdownText.setText("Video starting soon...");
                            Activity activityContext = (Activity) context;

                            // countdownFinished was just set, so the decision rests on userClosed.
                            // It is reset before the ad is requested, and the outcome then arrives
                            // through rewardListener.
                            if (!userClosed && countdownFinished) {
                                countdownFinished = false;
                                MyApplication.getInstance().unityPlayerActivity.showRewardedInterstitial(rewardListener);
                            } else {
                                AppLog.logDebug(logTag, "User Close Video Ad Loading Progress");
                            }
                        }
                    }.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                ((LinearLayout) dialogView.findViewById(R.id.llVideoAdInfoContainer)).setVisibility(View.GONE);
                ((LinearLayout) dialogView.findViewById(R.id.llRewaredIntContainer)).setVisibility(View.VISIBLE);
                (dialogView.findViewById(R.id.tvNothanksForRewaredInt)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting userClosed makes the countdown's onFinish skip the ad.
                        userClosed = true;
                        WatchAdDialog.this.dismiss();
                    }
                });

            } else {
                Toast.makeText(context, "No internet, please start your internet connection!", Toast.LENGTH_SHORT).show();
                dismiss();
            }

        }


        // When online, it shows the loading overlay, hides the info panel and reveals the close
        // button so the user can abort, then starts loadRewardedAd. When offline it only toasts
        // and the dialog stays open.
        dialogView.findViewById(R.id.tvWatchAd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ThemeJsonParser.isOnline(context)) {
                    ((RelativeLayout) dialogView.findViewById(R.id.rl_loading_pager)).setVisibility(View.VISIBLE);
                    ((LinearLayout) dialogView.findViewById(R.id.llVideoAdInfoContainer)).setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                    loadRewardedAd();
                } else {
                    Toast.makeText(context, "No internet, please start your internet connect!", Toast.LENGTH_SHORT).show();
                }

            }
        });


    }

    @Override
    public void show(androidx.fragment.app.FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (IllegalStateException e) {
            AppLog.logDebug(logTag, "Exception" + e);
        }
    }
}
