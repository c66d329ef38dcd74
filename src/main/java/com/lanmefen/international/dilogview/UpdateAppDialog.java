/*
 * Shows a bottom sheet offering an app update, built from a stored preference string whose first
 * "?"-separated field decides whether the update can be skipped. onCreateView inflates the layout
 * into rootView. onViewCreated then reads the preference, fills the description and wires the
 * buttons. A show listener expands the sheet to the content height once the dialog is displayed.
 * In the branches where handlers are set, each button dismisses the sheet; the update button then
 * opens the store listing through openMarketPage, while in the mandatory case the other button
 * ends the host task.
 */
package com.lanmefen.international.dilogview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.support.EPreferences;

public class UpdateAppDialog extends BottomSheetDialogFragment {


    /**
     * Host context captured in onAttach; the key listener, the preference reads and the Exit
     * handler all use it, the last one casting it to Activity.
     */
    public Context context;

    /**
     * Inflated content kept for later lookups; expandBottomSheet reads its measured height, so it
     * must be set before the sheet is shown.
     */
    public View rootView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;

    }


    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppTheme_RoundedCornersBottomSheetDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.update_app_layout,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Non-cancelable means back presses and outside touches do not close the sheet by
        // themselves; the key listener below decides the back case explicitly.
        setCancelable(false);

        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The back key is always consumed here. It closes the sheet only when there is
                    // no description or its flag is "0", so a mandatory update cannot be left with
                    // back.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        String desc = EPreferences.getInstance(context).getString("pref_key_description","");
                        if (desc.equals("") || desc.split("\\?")[0].equals("0")) {
                            dismiss();
                        }
                        return true;
                    }
                    return false;
                }
            });

            // Expansion waits for onShow because it looks up the sheet container inside the
            // displayed dialog.
            getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;

                    adjustBottomSheet(UpdateAppDialog.this, bottomSheetDialog);
                }
            });
        }


        Button updateButton = rootView.findViewById(R.id.btnUpdateNow);
        Button notNow  = rootView.findViewById(R.id.btnNotNow);
        TextView tvDescripation = rootView.findViewById(R.id.tvDescription);
        String txt_description = EPreferences.getInstance(context).getString("pref_key_description","");
        // With an empty preference nothing below runs, so the description text and both buttons
        // keep only what the layout defines.
        if(!txt_description.equals("")) {
            // Format: "<flag>?<line>?<line>..." where flag "0" marks an optional update
             String[] test = txt_description.split("\\?");
            StringBuilder descriptions= new StringBuilder();
            // Index 0 is the flag, so description lines start at 1. For "0?Bug fixes?Faster start"
            // the array is ["0","Bug fixes","Faster start"] and the text becomes "* Bug fixes\n*
            // Faster start\n".
            for (int i=1;i<test.length;i++){
                descriptions.append("* " + test[i] + "\n");
            }
            tvDescripation.setText(descriptions);

            // Any flag other than "0" takes the mandatory branch, including "1" or a description
            // with no "?" at all, which also yields no bullet lines.
            if(test[0].equals("0")){
                notNow.setText("Not Now");
                updateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.getInstance().clickCount++;
                        dismiss();
                        openMarketPage(context);
                    }
                });

                notNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.getInstance().clickCount++;
                        dismiss();
                    }
                });
            }else{
                notNow.setText("Exit");
                updateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.getInstance().clickCount++;
                        dismiss();
                        openMarketPage(context);
                    }
                });

                // In the mandatory branch this button dismisses and then ends every activity in
                // the host's task through finishAffinity, which requires the attached context to
                // be an Activity.
                notNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.getInstance().clickCount++;
                        dismiss();
                        ((Activity)context).finishAffinity();
                    }
                });
            }


        }

    }


    public static void openMarketPage(Context context) {
        final String appPackageName = context.getPackageName();
        try {
            Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+appPackageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context, context.getString(R.string.text_toast_no_market), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sets the Material sheet container's height to the measured height of rootView and switches
     * its behavior to expanded, so the whole content shows without dragging.
     */
    public final void expandBottomSheet(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = rootView.getMeasuredHeight();
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Static entry used by the show listener; it only forwards to expandBottomSheet on the given
     * fragment.
     */
    public static void adjustBottomSheet(UpdateAppDialog updateAppDialog, BottomSheetDialog bottomSheetDialog) {
        updateAppDialog.expandBottomSheet(bottomSheetDialog);
    }

}
