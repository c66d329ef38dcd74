/*
 * Shows a bottom sheet that asks whether to leave the preview. Stay tells Unity's
 * SettingController that nothing changed and closes the sheet. Leave clears shared state on
 * MyApplication and then takes one of three paths. If no Unity activity is held, it relaunches
 * MainUnityPlayerActivity. If the ad conditions hold, it shows a loader and calls openCreateAction
 * on the Unity activity. Otherwise it picks the next screen from pendingAction, resets state,
 * tells TemplateLoader to go back home and deletes temporary crop files. The show listener sizes
 * the sheet through adjustSheetOnShow and setSheetHeight once the dialog is on screen.
 */
package com.lanmefen.international.dilogview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.loadingview.LoadingView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.seeallactivity.AnimationStoryActivity;
import com.lanmefen.international.seeallactivity.MbitInternationMainActivity;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.dorletia.AdSDKPref;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class BackFromPreviewDialog extends BottomSheetDialogFragment {
    /**
     * Bound in onViewCreated, and its measured height becomes the sheet height in setSheetHeight,
     * so sizing has to wait until the view has been laid out.
     */
    public View contentView;

    public TextView titleView;
    public TextView subtitleView;

    /**
     * Set in onAttach and null before that; it builds intents and reads ad preferences, and it is
     * cast to Activity so the host can be finished.
     */
    public Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * A back press or a tap outside sends the same "NothingIsChanged" message as the Stay button,
     * so Unity handles cancel and stay the same way.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        UnityPlayer.UnitySendMessage("SettingController", "NothingIsChanged", "");
    }

    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // The style is set before super.onCreate so it is already in place when the fragment
        // builds its dialog.
        setStyle(STYLE_NORMAL, R.style.MyTransparentBottomSheetDialogTheme);
        super.onCreate(savedInstanceState);
    }

    /**
     * Takes no arguments and sets no Bundle; every value the sheet needs is read from
     * MyApplication at click time.
     */
    public static BackFromPreviewDialog newInstance() {
        return new BackFromPreviewDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_back_from_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.contentView);
        titleView = view.findViewById(R.id.titleTextView);
        subtitleView = view.findViewById(R.id.subtitleTextView);
        // The bottom sheet container can only be resized once the dialog is shown, so the height
        // is applied from the show listener rather than here.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog thisDialog = (BottomSheetDialog) dialog;
                adjustSheetOnShow(BackFromPreviewDialog.this, thisDialog);
            }
        });
        view.findViewById(R.id.stay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click adds one to the shared clickCount; the Leave path compares this count
                // with adClickInterval to decide on an interstitial.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                UnityPlayer.UnitySendMessage("SettingController", "NothingIsChanged", "");
                BackFromPreviewDialog.this.dismiss();
            }
        });
        view.findViewById(R.id.leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // The crop path and template key are cleared before any routing, so every Leave
                // path, including the relaunch, starts the next session without them.
                MyApplication.getInstance().cropTempPath = "";
                MyApplication.getInstance().templateKey = "";
                // With no Unity activity held, Unity is relaunched and the host is finished, and
                // the return skips all routing below; if this throws, control falls through to the
                // routing try.
                if (MyApplication.getInstance().unityPlayerActivity == null) {
                    try {
                        Intent intent = new Intent(context.getApplicationContext(), MainUnityPlayerActivity.class);
                        // CLEAR_TOP removes activities above an existing MainUnityPlayerActivity
                        // in the task, and NEW_TASK lets it start as a task root.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ((Activity) context).finish();
                        return;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // All six checks must pass for the interstitial. With adClickInterval 3, for
                // example, clickCount 4 qualifies and 3 does not. A missing flag reads as "off",
                // and a missing subscription flag reads as "0", which does not block the ad.
                try {
                    // Show an interstitial first when the ad conditions are met
                    if (MyApplication.getInstance().adShowLimit > 0 && MyApplication.getInstance().clickCount > MyApplication.getInstance().adClickInterval &&
                            AdSDKPref.getInstance(context)
                                    .getString("tag_beely_story_int_back_from_preview", "off")
                                    .equalsIgnoreCase("on") && MyApplication.isIntAdDisplay &&
                            MyApplication.getInstance().unityPlayerActivity.homeInterstitialAd != null &&
                            !AdSDKPref.getInstance(context)
                                    .getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                        // The main content is swapped for the loading container so the sheet shows
                        // only the spinner once the ad path is chosen.
                        View v1 = view.findViewById(R.id.mainContainer);
                        v1.setVisibility(View.GONE);
                        view.findViewById(R.id.loadingcContainer).setVisibility(View.VISIBLE);
                        LoadingView loadingView = view.findViewById(R.id.loadingView);
                        loadingView.start();
                        // The Handler binds to the looper of the thread running the click, which
                        // is the main thread, so the delayed callback can touch views; it fires
                        // after 1500 ms.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadingView.stop();
                                view.findViewById(R.id.loadingcContainer).setVisibility(View.GONE);
                                // The callback calls the Unity activity held by MyApplication
                                // rather than this fragment, so it does not depend on the sheet
                                // still being attached.
                                MyApplication.getInstance().unityPlayerActivity.openCreateAction("-1", -1, 0, -1);
                            }
                        }, 1500);
                        // Dismissal happens right after posting, so the delayed callback runs
                        // after the sheet has closed.
                        dismiss();
                    } else {
                        // pendingAction: 1 = main themes screen, 2 = animation stories, otherwise home
                        if (MyApplication.getInstance().unityPlayerActivity.pendingAction == 1) {
                            if (MyApplication.getInstance().unityPlayerActivity != null) {
                                // A mainAdRefreshCount of exactly 1 shows the main theme
                                // interstitial before the themes screen starts; any other value
                                // only logs.
                                if (MyApplication.getInstance().mainAdRefreshCount == 1) {
                                    Log.debug("MainScreenThemeInt", "Load MainScreenThemeInt Ads Again");
                                    if (MyApplication.getInstance().unityPlayerActivity != null) {
                                        MyApplication.getInstance().unityPlayerActivity.showMainThemeInterstitial();
                                    }
                                } else {
                                    Log.debug("MainScreenThemeInt", "Not Load MainScreenThemeInt Ads Again");
                                }
                            }
                            startActivity(new Intent(context, MbitInternationMainActivity.class));
                        } else if (MyApplication.getInstance().unityPlayerActivity.pendingAction == 2) {
                            // The gridType extra carries the shared selectedCount to the animation
                            // story screen.
                            startActivity(new Intent(context, AnimationStoryActivity.class)
                                    .putExtra("gridType", MyApplication.getInstance().selectedCount));
                        } else {
                            // The home branch only logs which ad state applies; it makes no ad
                            // call before starting HomeActivity.
                            if (MyApplication.getInstance().homeAdRefreshCount == 1) {
                                Log.debug("HomeThemeInt", "Load Homescreen Ads Again");
                            } else {
                                Log.debug("HomeThemeInt", "Not Load Homescreen Ads Again");
                            }
                            startActivity(new Intent(context, HomeActivity.class));
                        }
                        // After routing, pendingAction goes back to 0, so the next Leave goes to
                        // home unless something sets it again; particleDetails, splashAdPlacement
                        // and unityStatus are reset as well.
                        MyApplication.getInstance().unityPlayerActivity.pendingAction = 0;
                        MyApplication.getInstance().particleDetails = "";
                        MyApplication.getInstance().unityPlayerActivity.splashAdPlacement = "";
                        MyApplication.getInstance().unityStatus = "0";

                        // BackToHome is sent to TemplateLoader before the selected images and crop
                        // paths are cleared, so the template loader and the shared lists are reset
                        // in the same step.
                        UnityPlayer.UnitySendMessage("TemplateLoader", "BackToHome", "");
                        MyApplication.getInstance().getSelectedImages().clear();
                        MyApplication.cropPathList.clear();
                        // The CropTempImg folder under appFolderPath is deleted recursively along
                        // with game captures; a failure here is printed and does not stop
                        // dismissal.
                        try {
                            String cropVideoPath = MyApplication.appFolderPath + File.separator
                                    + "CropTempImg" + File.separator;
                            File file = new File(cropVideoPath);
                            MyApplication.getInstance().deleteRecursive(file);
                            MyApplication.getInstance().deleteGameCaptures();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        dismiss();
                    }
                } catch (Exception e) {
                    if (MyApplication.getInstance().unityPlayerActivity.pendingAction == 1) {
                        if (MyApplication.getInstance().unityPlayerActivity != null) {
                            if (MyApplication.getInstance().mainAdRefreshCount == 1) {
                                Log.debug("MainScreenThemeInt", "Load MainScreenThemeInt Ads Again");
                                if (MyApplication.getInstance().unityPlayerActivity != null) {
                                    MyApplication.getInstance().unityPlayerActivity.showMainThemeInterstitial();
                                }
                            } else {
                                Log.debug("MainScreenThemeInt", "Not Load MainScreenThemeInt Ads Again");
                            }
                        }
                        startActivity(new Intent(context, MbitInternationMainActivity.class));
                    } else if (MyApplication.getInstance().unityPlayerActivity.pendingAction == 2) {
                        startActivity(new Intent(context, AnimationStoryActivity.class)
                                .putExtra("gridType", MyApplication.getInstance().selectedCount));
                    } else {
                        if (MyApplication.getInstance().homeAdRefreshCount == 1) {
                            Log.debug("HomeThemeInt", "Load Homescreen Ads Again");
                        } else {
                            Log.debug("HomeThemeInt", "Not Load Homescreen Ads Again");
                        }
                        startActivity(new Intent(context, HomeActivity.class));
                    }
                    MyApplication.getInstance().unityPlayerActivity.pendingAction = 0;
                    MyApplication.getInstance().particleDetails = "";
                    MyApplication.getInstance().unityPlayerActivity.splashAdPlacement = "";
                    MyApplication.getInstance().unityStatus = "0";

                    UnityPlayer.UnitySendMessage("TemplateLoader", "BackToHome", "");
                    MyApplication.getInstance().getSelectedImages().clear();
                    MyApplication.cropPathList.clear();
                    try {
                        String cropVideoPath = MyApplication.appFolderPath + File.separator
                                + "CropTempImg" + File.separator;
                        File file = new File(cropVideoPath);
                        MyApplication.getInstance().deleteRecursive(file);
                        MyApplication.getInstance().deleteGameCaptures();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    dismiss();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The Material sheet container (design_bottom_sheet) gets the measured height of contentView,
     * and the sheet is then expanded. For example, a contentView measured at 600 px yields a 600
     * px container that is shown in full.
     */
    public final void setSheetHeight(BottomSheetDialog dialog) {
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        int peek = contentView.getMeasuredHeight();
        ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
        if (params != null) {
            params.height = peek;
        }
        // Setting the params again triggers a relayout with the new height.
        bottomSheet.setLayoutParams(params);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * A static entry point for the show listener that forwards the shown dialog to the fragment's
     * setSheetHeight.
     */
    public static void adjustSheetOnShow(BackFromPreviewDialog fragment, BottomSheetDialog dialog) {
        fragment.setSheetHeight(dialog);
    }
}
