/*
 * Shows a bottom-sheet dialog whose content is a running loading animation. onCreateView inflates
 * the layout, and onViewCreated starts the animation and registers a show listener. When the
 * dialog appears, expandSheet resizes the sheet to the measured height of the content and expands
 * it fully.
 */
package com.lanmefen.international.dilogview;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.loadingview.LoadingView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanmefen.international.R;

public class AdsWaitingDailog extends BottomSheetDialogFragment {
    public Context context;
    public View contentView;



    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onCreate(@Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // setStyle has to take effect before the dialog is built, so it runs first in onCreate.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.Theme_OfflineMp3Music);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.rootView);

        LoadingView loadingView = view.findViewById(R.id.loadingView);
        loadingView.start();

        // The show listener fires once the sheet is on screen, after contentView has been
        // measured; before that its measured height can still be 0.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                expandSheet(d);
            }
        });
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @org.jetbrains.annotations.Nullable ViewGroup container, @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ads_waiting_dailog, container, false);
    }

    /**
     * Sets the sheet container's height to contentView's measured height and then forces
     * STATE_EXPANDED. For example, content measured at 420 px yields a 420 px sheet that is shown
     * in full rather than at its peek height.
     */
    public final void expandSheet(BottomSheetDialog d){
        FrameLayout sheet = d.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(sheet);

        ViewGroup.LayoutParams lp = sheet.getLayoutParams();
        if(lp != null) {
            int height = contentView.getMeasuredHeight();
            lp.height = height;
        }
        sheet.setLayoutParams(lp);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

    }
}
