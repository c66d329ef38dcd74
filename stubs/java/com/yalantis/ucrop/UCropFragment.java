// Replacement for uCrop (com.yalantis:ucrop 2.2.x with UCropFragment; the registry serves only older versions without it).
// Shows the part of the source image that will be kept: the largest centred area of the asked aspect
// ratio. cropAndSaveImage decodes the source, cuts that area, scales it down to the max result size
// and writes it to the output Uri, then reports to the host's UCropFragmentCallback.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;

import com.yalantis.ucrop.model.AspectRatio;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropFragment extends Fragment {

    private UCropFragmentCallback callback;
    private ImageView preview;
    private float aspectX;
    private float aspectY;

    public static UCropFragment newInstance(Bundle uCrop) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(uCrop);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof UCropFragmentCallback) {
            callback = (UCropFragmentCallback) getParentFragment();
        } else if (context instanceof UCropFragmentCallback) {
            callback = (UCropFragmentCallback) context;
        } else {
            throw new IllegalArgumentException(context + " must implement UCropFragmentCallback");
        }
        // Only the aspect ratio is read here. Options such as free-style crop and the crop grid,
        // which uCrop's fragment applies to its crop view, have no effect in this stub.
        aspectX = requireArguments().getFloat(UCrop.EXTRA_ASPECT_RATIO_X);
        aspectY = requireArguments().getFloat(UCrop.EXTRA_ASPECT_RATIO_Y);
    }

    /**
     * The preview takes no gestures. In uCrop's fragment the user moves, zooms and rotates the
     * image under the crop frame, but here the area kept is fixed by the aspect ratio alone.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        preview = new ImageView(inflater.getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                if (aspectX > 0 && aspectY > 0 && width > 0 && height > 0) {
                    if (width * aspectY > height * aspectX) {
                        width = Math.round(height * aspectX / aspectY);
                    } else {
                        height = Math.round(width * aspectY / aspectX);
                    }
                    setMeasuredDimension(width, height);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        };
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try {
            preview.setImageBitmap(decode(inflater.getContext(), requireArguments().getParcelable(UCrop.EXTRA_INPUT_URI), 1024, 1024));
        } catch (IOException e) {
            e.printStackTrace();
        }
        frame.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return frame;
    }

    /** Changes the aspect ratio of the area that is kept. */
    public void setAspectRatio(AspectRatio aspectRatio) {
        aspectX = aspectRatio.getAspectRatioX();
        aspectY = aspectRatio.getAspectRatioY();
        if (preview != null) {
            preview.requestLayout();
        }
    }

    public void cropAndSaveImage() {
        callback.loadingProgress(true);
        Context context = requireContext().getApplicationContext();
        Bundle args = requireArguments();
        float x = aspectX;
        float y = aspectY;
        new Thread(() -> {
            UCropResult result;
            try {
                Uri output = crop(context, args, x, y);
                // The result holds only the output Uri. uCrop's fragment also puts the crop aspect
                // ratio, the output width and height, and the crop offsets into the result intent.
                result = new UCropResult(Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
            } catch (Exception e) {
                result = new UCropResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
            }
            UCropResult cropResult = result;
            new Handler(Looper.getMainLooper()).post(() -> {
                callback.loadingProgress(false);
                callback.onCropFinish(cropResult);
            });
        }).start();
    }

    private static Uri crop(Context context, Bundle args, float aspectX, float aspectY) throws IOException {
        Uri output = args.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        int maxWidth = args.getInt(UCrop.EXTRA_MAX_SIZE_X);
        int maxHeight = args.getInt(UCrop.EXTRA_MAX_SIZE_Y);
        Bitmap source = decode(context, args.getParcelable(UCrop.EXTRA_INPUT_URI), maxWidth, maxHeight);
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if (aspectX > 0 && aspectY > 0) {
            if (width * aspectY > height * aspectX) {
                cropWidth = Math.round(height * aspectX / aspectY);
            } else {
                cropHeight = Math.round(width * aspectY / aspectX);
            }
        }
        int outWidth = cropWidth;
        int outHeight = cropHeight;
        if (maxWidth > 0 && maxHeight > 0 && (cropWidth > maxWidth || cropHeight > maxHeight)) {
            float ratio = aspectX > 0 && aspectY > 0 ? aspectX / aspectY : (float) cropWidth / cropHeight;
            if ((float) maxWidth / maxHeight > ratio) {
                outHeight = maxHeight;
                outWidth = Math.round(maxHeight * ratio);
            } else {
                outWidth = maxWidth;
                outHeight = Math.round(maxWidth / ratio);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        cropped = Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(args.getString(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME, Bitmap.CompressFormat.JPEG.name()));
        try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath()) : context.getContentResolver().openOutputStream(output)) {
            cropped.compress(format, args.getInt(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90), out);
        }
        return output;
    }

    /** Decodes the image upright (EXIF orientation), subsampled while both sides stay at least the larger max side. */
    private static Bitmap decode(Context context, Uri uri, int maxWidth, int maxHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(context, uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int maxSide = Math.max(maxWidth, maxHeight);
        options.inSampleSize = 1;
        while (maxSide > 0 && options.outWidth / (options.inSampleSize * 2) >= maxSide && options.outHeight / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = open(context, uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode " + uri);
        }
        int orientation;
        try (InputStream in = open(context, uri)) {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        return "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath()) : context.getContentResolver().openInputStream(uri);
    }

    public static class UCropResult {

        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }
}
