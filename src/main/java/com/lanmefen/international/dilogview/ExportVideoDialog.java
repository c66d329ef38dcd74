/*
 * Bottom-sheet dialog that offers three export qualities (360, 480 and 720). On a choice, it tells
 * the Unity object SettingController which quality to use, hides the player activity's Android
 * layouts and closes. onCreateView fills rootView, which onViewCreated and setSheetHeight both
 * read, so the view must exist before the dialog is shown. If the application holds no Unity
 * player activity, onViewCreated relaunches MainUnityPlayerActivity and finishes the host instead
 * of wiring the buttons. show commits its own transaction and allows state loss.
 */
package com.lanmefen.international.dilogview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.dorletia.AdSDKPref;
import com.evvario.bridge.AndroidPluginClass;
import com.unity3d.player.UnityPlayer;

public class ExportVideoDialog extends BottomSheetDialogFragment {

    /**
     * Set in onCreateView; setSheetHeight uses its measured height when the dialog is shown.
     */
    public View rootView;
    public RelativeLayout quality480Layout;
    public Button quality720Button;
    public Button quality360Button;

    /**
     * Captured in onAttach and used for preference lookups and for starting the player activity;
     * the restart path also casts it to Activity.
     */
    public Context context;
    public String rewardedAdType = "RewardedVideoAds";
    public boolean isBusy = false;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate( @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // setStyle must take effect before the dialog is built, so it is called ahead of
        // super.onCreate; the theme is given as a raw resource id.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, 2132018402);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Back closes the sheet even though setCancelable(false) below turns off normal
        // cancelling; returning true consumes the key so no default handling follows.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }

        // Without the Unity player activity the export cannot run, so restart it and close this screen
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            // NEW_TASK lets the start work from the application context, and CLEAR_TOP reuses an
            // existing player activity on the stack. Any exception here, including the cast of
            // context to Activity, is logged and setup continues below.
            try {
                Intent intent = new Intent(context.getApplicationContext(), MainUnityPlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                dismiss();
                ((Activity) context).finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Outside taps and the default back action no longer cancel; only the key listener and the
        // buttons dismiss the sheet.
        setCancelable(false);
        // Sizing waits until the dialog is shown, when the sheet container exists and rootView has
        // been measured.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                setSheetHeight(d);
            }
        });


        isBusy = false;



        quality360Button = rootView.findViewById(R.id.quality_360_button);
        quality480Layout = rootView.findViewById(R.id.quality_480_button);
        quality720Button = rootView.findViewById(R.id.quality_720_button);
        Button btnDontWatermark = rootView.findViewById(R.id.dontWatermarkButton);

        // Closes without sending a quality or watermark message to Unity; it only bumps the shared
        // click counter.
        btnDontWatermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                dismiss();
            }
        });


        // Any of three cases hides the view with that hard-coded id and rewrites the message:
        // video ads are not displayed, the watermark ad tag is "off", or tag_beely_sub_active is
        // "1". For example, with video ads displayed and the tag "off", the second branch hides
        // it.
        if(!MyApplication.isVideoAdDisplay){
            rootView.findViewById(2131363719).setVisibility(View.GONE);
            ((TextView)rootView.findViewById(R.id.txt_massage_remove_watermark)).setText("Press Continue button to save your video");
        }else if(AdSDKPref.getInstance(context).getString("tag_beely_story_video_ads_watermark", "0").equalsIgnoreCase("off")) {
            rootView.findViewById(2131363719).setVisibility(View.GONE);
            ((TextView)rootView.findViewById(R.id.txt_massage_remove_watermark)).setText("Press Continue button to save your video");
        }


        if(AdSDKPref.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            rootView.findViewById(2131363719).setVisibility(View.GONE);
            ((TextView)rootView.findViewById(R.id.txt_massage_remove_watermark)).setText("Press Continue button to save your video");
        }

        // All three quality handlers run the same steps and differ only in the quality string:
        // count the click, load the interstitial, handle the native ad, send the watermark and
        // quality messages, hide the layouts, then dismiss.
        quality360Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                if (!AdSDKPref.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    // The interstitial load is skipped when tag_beely_sub_active is "1", matching
                    // the watermark-removal branch below.
                    AndroidPluginClass.LoadIntAds();
                }

                // Failures while loading the native ad or hiding its container are logged here so
                // the quality message is still sent.
                try {
                    if (MyApplication.getInstance().unityPlayerActivity != null) {
                        MyApplication.getInstance().unityPlayerActivity.loadNativeAd();
                    }

                    if (MyApplication.getInstance().unityPlayerActivity.adContainerLayout != null) {
                        MyApplication.getInstance().unityPlayerActivity.adContainerLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (AdSDKPref.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    // Sent before OnSelectQuality, so Unity receives the watermark removal first.
                    UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "0");
                }

                // The quality goes to Unity as a plain string argument.
                UnityPlayer.UnitySendMessage("SettingController", "OnSelectQuality", "360");
                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    MyApplication.getInstance().unityPlayerActivity.androidLayout.setVisibility(View.GONE);
                    MyApplication.getInstance().unityPlayerActivity.bottomLayout.setVisibility(View.GONE);
                    MyApplication.getInstance().unityPlayerActivity.slideshowPreviewLayout.setVisibility(View.GONE);
                }


                dismiss();

            }
        });

        // Same sequence as the 360 handler with "480"; this option is a RelativeLayout used as a
        // clickable row.
        quality480Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                if (!AdSDKPref.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    AndroidPluginClass.LoadIntAds();
                }

                try {
                    if (MyApplication.getInstance().unityPlayerActivity != null) {
                        MyApplication.getInstance().unityPlayerActivity.loadNativeAd();
                    }

                    if (MyApplication.getInstance().unityPlayerActivity.adContainerLayout != null) {
                        MyApplication.getInstance().unityPlayerActivity.adContainerLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (AdSDKPref.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "0");
                }

                UnityPlayer.UnitySendMessage("SettingController", "OnSelectQuality", "480");
                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    MyApplication.getInstance().unityPlayerActivity.androidLayout.setVisibility(View.GONE);
                    MyApplication.getInstance().unityPlayerActivity.bottomLayout.setVisibility(View.GONE);
                    MyApplication.getInstance().unityPlayerActivity.slideshowPreviewLayout.setVisibility(View.GONE);
                }

                dismiss();
            }
        });

        // Same sequence as the 360 handler with "720".
        quality720Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                if (!AdSDKPref.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    AndroidPluginClass.LoadIntAds();
                }

                try {
                    if (MyApplication.getInstance().unityPlayerActivity != null) {
                        MyApplication.getInstance().unityPlayerActivity.loadNativeAd();
                    }

                    if (MyApplication.getInstance().unityPlayerActivity.adContainerLayout != null) {
                        MyApplication.getInstance().unityPlayerActivity.adContainerLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (AdSDKPref.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "0");
                }

                UnityPlayer.UnitySendMessage("SettingController", "OnSelectQuality", "720");
                if (MyApplication.getInstance().unityPlayerActivity != null) {
                    MyApplication.getInstance().unityPlayerActivity.androidLayout.setVisibility(View.GONE);
                    MyApplication.getInstance().unityPlayerActivity.bottomLayout.setVisibility(View.GONE);
                    MyApplication.getInstance().unityPlayerActivity.slideshowPreviewLayout.setVisibility(View.GONE);
                }

                dismiss();
            }
        });


    }




    /**
     * Finds the Material sheet container, sets its height to rootView's measured height and forces
     * the expanded state, so the sheet opens fully at the content's size rather than peeking.
     */
    public final void setSheetHeight(BottomSheetDialog d) {
        FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        if(layoutParams != null){
            layoutParams.height = rootView.getMeasuredHeight();
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }


    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stores the inflated layout, given by raw resource id, in rootView for onViewCreated and
        // setSheetHeight.
        rootView = inflater.inflate(2131558619, container, false);
        return rootView;
    }


    /**
     * Adds the fragment through its own transaction on the back stack; commitAllowingStateLoss
     * keeps a show after state has been saved from throwing. An IllegalStateException from
     * building the transaction is logged and the dialog is not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag).addToBackStack(null);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ise) {
            Log.d("ABSDIALOGFRAG", "Exception" + ise);
        }
    }
}
