/*
 * Shows a bottom sheet with a DonutProgress ring for a download. Callers push a percentage through
 * updateProgress after the view exists. When the dialog is shown, the sheet is fixed at 100 dp and
 * expanded. No style is set, so it uses the fragment's default bottom sheet theme.
 */
package com.lanmefen.international.dilogview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanmefen.international.R;
import app.media.DimensionUtils;
import com.lanmefen.international.view.DonutProgress;

public class DownloadDilog extends BottomSheetDialogFragment {

    /**
     * Both views are null until onViewCreated runs, so updateProgress must not be called before
     * then.
     */
    public DonutProgress progressView;
    public LinearLayout progressContainer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.dialog_download_progress, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        progressView = view.findViewById(R.id.donut_progress);
        progressContainer = view.findViewById(R.id.progressContainer);
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog thisDialog = (BottomSheetDialog) dialog;
                adjustSheetOnShow(DownloadDilog.this, thisDialog);
            }
        });
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The same value drives the ring and its label; for example, 42 sets the ring to 42 and the
     * text to "42". No clamping is done here.
     */
    public void updateProgress(int percent) {
        progressView.setProgress(percent);
        progressView.setText("" + percent);
    }

    /**
     * The height is a fixed 100 dp converted to pixels, not the measured content, so the sheet is
     * the same height whatever the layout holds.
     */
    public final void setSheetHeight(BottomSheetDialog dialog) {
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        int peek = DimensionUtils.dpToPx(100);
        ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
        if (params != null) {
            params.height = peek;
        }
        bottomSheet.setLayoutParams(params);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * A static entry point for the show listener that forwards the shown dialog to setSheetHeight.
     */
    public static void adjustSheetOnShow(DownloadDilog fragment, BottomSheetDialog dialog) {
        fragment.setSheetHeight(dialog);
    }
}
