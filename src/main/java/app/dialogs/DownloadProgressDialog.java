/*
 * Shows a bottom sheet holding a DonutProgress ring that callers drive through updateProgress.
 * onCreateView inflates the layout, and onViewCreated looks up the ring and registers a show
 * listener. When the dialog appears, that listener calls expandSheet, which fixes the sheet at 100
 * dp and expands it. updateProgress only works after onViewCreated has assigned donutProgress.
 */
package app.dialogs;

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
import com.lanmefen.international.view.DonutProgress;
import com.r15.provideomaker.R;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import app.media.DimensionUtils;

public class DownloadProgressDialog extends BottomSheetDialogFragment {
    /**
     * Assigned in onViewCreated and null before it; updateProgress writes to it directly.
     */
    public DonutProgress donutProgress;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_view_layout_download_bottom, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        donutProgress = view.findViewById(R.id.donut_progress);
        LinearLayout rootLayout = view.findViewById(R.id.root_layout);
        // Expansion runs from the show listener, so it applies each time the dialog is shown, not
        // when the view is built.
        getDialog().setOnShowListener(dialog -> {
            BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) dialog;
            expandSheet(bottomSheetDialog);
        });
        super.onViewCreated(view, savedInstanceState);
    }

    public final void expandSheet(BottomSheetDialog dialog) {
        FrameLayout view = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            // The height is 100 dp converted to pixels by DimensionUtils; if the sheet has no
            // layout params, its height is left unchanged.
            layoutParams.height = DimensionUtils.dpToPx(100);
        }
        view.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void updateProgress(int progress) {
        donutProgress.setProgress(progress);
        // The label shows the bare number, e.g. progress 42 displays "42".
        donutProgress.setText(progress + "");
    }
}
