/*
 * Bottom sheet shown when leaving a preview, offering to stay or to go back. Staying, and also
 * cancelling the sheet, sends Unity's SettingController a NothingIsChanged message. Going back
 * clears the template and crop state held in the MyApplication singleton and picks a destination
 * screen from the Unity player activity's pendingAction. It may also show an interstitial, then
 * tells Unity's TemplateLoader to return home and deletes temporary crop files. The show listener
 * sizes the sheet from dialogView, so dialogView must be assigned in onViewCreated before the
 * sheet appears.
 */
package app.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.media.AppLog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.seeallactivity.AnimationStoryActivity;
import com.lanmefen.international.seeallactivity.MbitInternationMainActivity;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class BackFromPreviewDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    public Context context;
    public View dialogView;

    /**
     * Makes the Material sheet container exactly as tall as dialogView's measured height and
     * forces it expanded, so it opens at full content height instead of the peek height. It is
     * called from onShow, when the container exists and dialogView has been measured.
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
        // Kept for the button handlers, which use it to build intents and, on the restart path,
        // cast it to Activity to finish it.
        this.context = context;
    }


    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or outside tap reports the same outcome as the Stay button.
        UnityPlayer.UnitySendMessage("SettingController", "NothingIsChanged", "");
    }

    public void onCreate(Bundle savedInstanceState) {
        // Style 0 is STYLE_NORMAL; the style has to be set before the dialog is built in
        // onCreateDialog.
        setStyle(0, R.style.bottomDialog);
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dilog_view_back_from_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The root layout is looked up here rather than kept from onCreateView, and it is the view
        // setupBottomSheet measures.
        dialogView = view.findViewById(R.id.rl_auto_crop_root);
        TextView tvHeading = view.findViewById(R.id.tvHeading);
        TextView tvSub = view.findViewById(R.id.tvSub);

        // The listener is set here because the sheet container only exists once the dialog is
        // shown.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) dialogInterface;
                BackFromPreviewDialog.this.setupBottomSheet(dialog);
            }
        });
        ((TextView) view.findViewById(R.id.btnSteyhere)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnityPlayer.UnitySendMessage("SettingController", "NothingIsChanged", "");
                BackFromPreviewDialog.this.dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.btnBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crop path and template key are reset to empty before any navigation, so the next
                // template starts clean.
                BackFromPreviewDialog.this.dismiss();
                MyApplication.getInstance().cropTempPath = "";
                MyApplication.getInstance().templateKey = "";
                // With no Unity player activity alive, it restarts MainUnityPlayerActivity in a
                // new task with clear-top, finishes the host activity and returns. Only if that
                // throws does it fall through to the routing below.
                if (MyApplication.getInstance().unityPlayerActivity == null) {
                    try {
                        Intent intent = new Intent(context.getApplicationContext(), MainUnityPlayerActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        ((Activity) context).finish();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent intent;
                // pendingAction selects the target. 1 opens MbitInternationMainActivity and shows
                // the main-theme interstitial when mainAdRefreshCount is 1. 2 opens
                // AnimationStoryActivity with selectedCount as gridType. Any other value opens
                // HomeActivity and shows the home interstitial when homeAdRefreshCount is 1.
                if (MyApplication.getInstance().unityPlayerActivity.pendingAction == 1) {


                    if (MyApplication.getInstance().unityPlayerActivity != null) {
                        if (MyApplication.getInstance().mainAdRefreshCount == 1) {
                            AppLog.logDebug("MainScreenThemeInt", "Load MainScreenThemeInt Ads Again");
                            if (MyApplication.getInstance().unityPlayerActivity != null)
                                MyApplication.getInstance().unityPlayerActivity.showMainThemeInterstitial();
                        } else {
                            AppLog.logDebug("MainScreenThemeInt", "Not Load MainScreenThemeInt Ads Again");
                        }
                    }
                    intent = new Intent(context, MbitInternationMainActivity.class);


                } else if (MyApplication.getInstance().unityPlayerActivity.pendingAction == 2) {
                    intent = new Intent(context, AnimationStoryActivity.class);
                    intent.putExtra("gridType", MyApplication.getInstance().selectedCount);
                } else {

                    if (MyApplication.getInstance().homeAdRefreshCount == 1) {
                        AppLog.logDebug("HomeThemeInt", "Load Homescreen Ads Again");
                        MyApplication.getInstance().unityPlayerActivity.showHomeThemeInterstitial();
                    } else {
                        AppLog.logDebug("HomeThemeInt", "Not Load Homescreen Ads Again");
                    }
                    intent = new Intent(context, HomeActivity.class);

                }
                // After navigating, pendingAction is reset to 0 so a later back press falls to the
                // HomeActivity branch, and particle details, splash ad placement and unityStatus
                // are cleared.
                startActivity(intent);
                MyApplication.getInstance().unityPlayerActivity.pendingAction = 0;
                MyApplication.getInstance().particleDetails = "";
                MyApplication.getInstance().unityPlayerActivity.splashAdPlacement = "";
                MyApplication.getInstance().unityStatus = "0";
                // Unity is told to leave the template before the selected images and crop path
                // list are emptied.
                UnityPlayer.UnitySendMessage("TemplateLoader", "BackToHome", "");
                MyApplication.getInstance().getSelectedImages().clear();
                MyApplication.cropPathList.clear();
                try {
                    // The temporary crop folder is appFolderPath/CropTempImg/. Any exception from
                    // deleting it or the game captures is only printed, so the handler still
                    // completes.
                    String CropTemImagePath = MyApplication.appFolderPath + File.separator + "CropTempImg" + File.separator;
                    File dir = new File(CropTemImagePath);
                    MyApplication.getInstance().deleteRecursive(dir);
                    MyApplication.getInstance().deleteGameCaptures();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }


}
