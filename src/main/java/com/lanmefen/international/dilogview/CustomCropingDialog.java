/*
 * Shows a bottom sheet with two ways to use the selected images. newInstance packs the path, size,
 * sequence, store flag and id into arguments. onViewCreated unpacks them into fields that the two
 * click listeners read. Full view joins every path in MyApplication.selectedImages and hands the
 * result to Utils.initialize. Crop to fit opens SampleCropingSlideshowActivity with the unpacked
 * fields. Cancelling tells Unity nothing changed, and the sheet is sized to the measured root view
 * once shown.
 */
package com.lanmefen.international.dilogview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.lanmefen.international.cropzoomimage.demo.Utils;
import com.lanmefen.international.foldergallery_international.activity.SampleCropingSlideshowActivity;
import com.unity3d.player.UnityPlayer;

public class CustomCropingDialog extends BottomSheetDialogFragment {
    /**
     * Kept from onCreateView so onViewCreated can find child views and setSheetHeight can read the
     * measured height.
     */
    public View rootView;
    public TextView titleView;
    public Context context;
    /**
     * Taken from the arguments, falling back to 1280 for height and 720 for width when a key is
     * absent; if there are no arguments at all, both stay 0.
     */
    public int height;
    public int width;
    public String seq;
    public String path;
    public String uniqueIdNo;

    /**
     * Not used inside the sheet; it is passed unchanged to the crop activity.
     */
    public boolean isFromStore;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        UnityPlayer.UnitySendMessage("SettingController", "NothingIsChanged", "");
    }

    /**
     * Values go into the arguments Bundle rather than straight into fields, so they survive
     * fragment recreation; the fields are filled only in onViewCreated. The id is stored under the
     * key "UniqueIDNo".
     */
    public static CustomCropingDialog newInstance(String path, int height, int width,
                                                  String seq, boolean isFromStore, String uniqueIdNo) {
        CustomCropingDialog cropingDialog = new CustomCropingDialog();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putInt("height", height);
        args.putInt("width", width);
        args.putString("seq", seq);
        args.putBoolean("isFromStore", isFromStore);

        args.putString("UniqueIDNo", uniqueIdNo);
        cropingDialog.setArguments(args);
        return cropingDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here the style is set after super.onCreate, which is still before the fragment builds
        // its dialog.
        setStyle(STYLE_NORMAL, R.style.MyTransparentBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_crop_image, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, for example when the fragment is built directly, path, seq and
        // uniqueIdNo stay null, height and width stay 0, and isFromStore stays false.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            this.path = bundle.getString("path");
            this.height = bundle.getInt("height", 1280);
            this.width = bundle.getInt("width", 720);
            this.seq = bundle.getString("seq");
            this.isFromStore = bundle.getBoolean("isFromStore");
            this.uniqueIdNo = bundle.getString("UniqueIDNo");
        }
        titleView = rootView.findViewById(R.id.titleTextView);
        Button fullViewtv = rootView.findViewById(R.id.fullViewtv);
        Button cropToFit = rootView.findViewById(R.id.cropToFit);
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog thisDialog = (BottomSheetDialog) dialog;
                adjustSheetOnShow(CustomCropingDialog.this, thisDialog);
            }
        });
        fullViewtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                if (MyApplication.selectedImages.size() > 0) {
                    // Join all selected image paths with the app's path separator
                    String path = "";
                    // With selected paths a, b and c the loop yields a, then a+key+b, then
                    // a+key+b+key+c, where key is MyApplication.unknownBucketKey; only the first
                    // path has no separator in front.
                    for (int i = 0; i < MyApplication.selectedImages.size(); i++) {
                        if (i == 0) {
                            path = MyApplication.selectedImages.get(i).getPath().toString();
                        } else {
                            path = path + MyApplication.unknownBucketKey + MyApplication.selectedImages.get(i).getPath();
                        }
                    }
                    Utils utils = new Utils();
                    utils.initialize(context, path);
                } else {
                    // With an empty selection a toast asks for a selection, and the sheet is still
                    // dismissed below.
                    Toast.makeText(context, getString(R.string.text_select_folder), Toast.LENGTH_SHORT).show();
                }
                dismiss();
            }
        });
        cropToFit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                Intent intent = new Intent(context, SampleCropingSlideshowActivity.class);
                intent.putExtra("path", path);
                // "hw" carries the size from the arguments as {height, width}, while the "height"
                // and "width" extras are always 1280 and 720 whatever was passed in.
                intent.putExtra("hw", new int[]{height, width});
                intent.putExtra("height", 1280);
                intent.putExtra("width", 720);
                intent.putExtra("seq", seq);
                intent.putExtra("isFromStore", isFromStore);
                intent.putExtra("UniqueIDNo", uniqueIdNo);
                startActivity(intent);
                dismiss();
            }
        });
    }

    /**
     * The sheet container takes rootView's measured height and is then expanded, in the same way
     * as the other bottom sheets here.
     */
    public final void setSheetHeight(BottomSheetDialog dialog) {
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        int peek = rootView.getMeasuredHeight();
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
    public static void adjustSheetOnShow(CustomCropingDialog fragment, BottomSheetDialog dialog) {
        fragment.setSheetHeight(dialog);
    }
}
