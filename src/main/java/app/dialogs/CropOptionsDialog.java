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

import app.image.AutoCropper;
import app.model.SelectedImage;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.SampleCropingSlideshowActivity;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

public class CropOptionsDialog extends c.d.b.c.q.b_2 {

    public Context context;
    public View dialogView;
    public String imagePath;
    public int height;
    public int width;
    public String sequence;
    public boolean fromStore;
    public String uniqueId;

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

    public final void setupBottomSheet(c.d.b.c.q.a_2 dialog) {
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.S(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = dialogView.getMeasuredHeight();
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.i0(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        UnityPlayer.UnitySendMessage("SettingController", "NothingIsChanged", "");
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        t(0, R.style.bottomDialog);
        dialogView = inflater.inflate(R.layout.custom_croping_dialog, container, false);
        return dialogView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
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

        e().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                c.d.b.c.q.a_2 dialog = (c.d.b.c.q.a_2) dialogInterface;
                CropOptionsDialog.this.setupBottomSheet(dialog);
            }
        });
        btnAutoCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.selectedImages.size() > 0) {
                    String allImagePathList = "";
                    int loopCount = MyApplication.selectedImages.size();
                    for (int i = 0; i < loopCount; i++) {
                        if (i == 0) {
                            allImagePathList = ((SelectedImage) MyApplication.selectedImages.get(i)).getPath();
                        } else {
                            allImagePathList = allImagePathList + MyApplication.unknownBucketKey + ((SelectedImage) MyApplication.selectedImages.get(i)).getPath();
                        }

                    }
                    AutoCropper cropper = new AutoCropper();
                    cropper.initialize(context, allImagePathList);
                } else {
                    Toast.makeText(context, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
                }


                CropOptionsDialog.this.a();
            }
        });
        btnManualCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SampleCropingSlideshowActivity.class);
                intent.putExtra("path", imagePath);
                intent.putExtra("hw", new int[]{height, width});
                intent.putExtra("height", 1280);
                intent.putExtra("width", 720);
                intent.putExtra("seq", sequence);
                intent.putExtra("isFromStore", fromStore);
                intent.putExtra("UniqueIDNo", uniqueId);
                startActivity(intent);
                CropOptionsDialog.this.a();
            }
        });


    }


}
