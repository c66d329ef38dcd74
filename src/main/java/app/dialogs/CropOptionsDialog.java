/*
 * Bottom sheet that lets the user crop images automatically or by hand. newInstance packs the
 * image path, size, sequence, store flag and unique id into fragment arguments, and onViewCreated
 * reads them back into fields. Auto crop joins the paths of every image in
 * MyApplication.selectedImages, separated by unknownBucketKey, and hands the string to
 * Utils.initialize. Manual crop forwards the stored arguments to SampleCropingSlideshowActivity.
 * Cancelling sends Unity's SettingController a NothingIsChanged message.
 */
package app.dialogs;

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

import com.lanmefen.international.cropzoomimage.demo.Utils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.SampleCropingSlideshowActivity;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

public class CropOptionsDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    public Context context;
    public View dialogView;
    public String imagePath;
    public int height;
    public int width;
    public String sequence;
    public boolean fromStore;
    public String uniqueId;

    /**
     * Values travel as fragment arguments rather than constructor fields, so they survive fragment
     * recreation. The position is stored under "seq" and the store flag under "isFromStore".
     */
    public static CropOptionsDialog newInstance(String path, int height, int width, String postion, boolean fromstore, String UniqueIDNo) {
        CropOptionsDialog cropOptionsDialog = new CropOptionsDialog();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putInt("height", height);
        args.putInt("width", width);
        args.putString("seq", postion);
        args.putBoolean("isFromStore", fromstore);
        args.putString("UniqueIDNo", UniqueIDNo);
        cropOptionsDialog.setArguments(args);
        return cropOptionsDialog;
    }

    /**
     * Sets the sheet container's height to dialogView's measured height and expands it, so the
     * whole layout is visible at once. It runs from onShow, after dialogView has been inflated and
     * measured.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the style after super.onCreate still takes effect because the dialog itself is
        // only built later, in onCreateDialog.
        setStyle(0, R.style.bottomDialog);
    }


    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        UnityPlayer.UnitySendMessage("SettingController", "NothingIsChanged", "");
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // dialogView is kept because onViewCreated looks up the buttons through it and
        // setupBottomSheet measures it.
        dialogView = inflater.inflate(R.layout.custom_croping_dialog, container, false);
        return dialogView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the fields keep Java defaults (null, 0, false). The 1280 and 720
        // defaults only apply when arguments exist but lack those keys.
        if (getArguments() != null) {
            imagePath = getArguments().getString("path");
            height = getArguments().getInt("height", 1280);
            width = getArguments().getInt("width", 720);
            sequence = getArguments().getString("seq");
            fromStore = getArguments().getBoolean("isFromStore");
            uniqueId = getArguments().getString("UniqueIDNo");
        }
        TextView tvHeading = dialogView.findViewById(R.id.tvHeading);
        Button btnAutoCrop = dialogView.findViewById(R.id.btnAutoCropDialog);
        Button btnManualCrop = dialogView.findViewById(R.id.btnManualCropDialog);

        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) dialogInterface;
                CropOptionsDialog.this.setupBottomSheet(dialog);
            }
        });
        btnAutoCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The separator goes only between paths: for images a, b and c the string is a + K
                // + b + K + c, where K is unknownBucketKey. With no selection a toast is shown
                // instead, and the dialog closes in both cases.
                if (MyApplication.selectedImages.size() > 0) {
                    String allImagePathList = "";
                    int loopCount = MyApplication.selectedImages.size();
                    for (int i = 0; i < loopCount; i++) {
                        if (i == 0) {
                            allImagePathList = MyApplication.selectedImages.get(i).getPath();
                        } else {
                            allImagePathList = allImagePathList + MyApplication.unknownBucketKey + MyApplication.selectedImages.get(i).getPath();
                        }

                    }
                    Utils cropper = new Utils();
                    cropper.initialize(context, allImagePathList);
                } else {
                    Toast.makeText(context, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
                }


                CropOptionsDialog.this.dismiss();
            }
        });
        btnManualCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size passed to newInstance travels as the "hw" array in height-then-width
                // order. The "height" and "width" extras are always 1280 and 720, whatever the
                // arguments held.
                Intent intent = new Intent(context, SampleCropingSlideshowActivity.class);
                intent.putExtra("path", imagePath);
                intent.putExtra("hw", new int[]{height, width});
                intent.putExtra("height", 1280);
                intent.putExtra("width", 720);
                intent.putExtra("seq", sequence);
                intent.putExtra("isFromStore", fromStore);
                intent.putExtra("UniqueIDNo", uniqueId);
                startActivity(intent);
                // Dismissed only after startActivity, so the dialog's context is still attached
                // when the intent is launched.
                CropOptionsDialog.this.dismiss();
            }
        });


    }


}
