/*
 * Runs the batch crop of selected images. initialize resets state and calls startCropping. startCropping
 * splits the separator-joined uri string, records each uri in the shared
 * MyApplication.cropPathList list, and starts a CropThread. The thread shows a loading dialog and
 * calls cropImageAt for each index, which either reuses an earlier crop or writes a 720x1280 JPEG
 * over a blurred fill. When the loop ends, hideLoadingDialog dismisses the dialog on the UI
 * thread, and onCropFinished joins the crop paths and hands them to the Unity side. context must
 * be an Activity, because many steps cast it.
 */
package com.lanmefen.international.cropzoomimage.demo;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.dilogview.AdsWaitingDailog;
import com.lanmefen.international.model.CropPathMap;
import com.lanmefen.international.support.CreationUtils;
import com.lanmefen.international.support.Log;
import com.dorletia.AdSDKPref;
import com.unity3d.player.UnityPlayer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * this is class where complete crop system written
 */
public class Utils {
    /**
     * Every crop is written as JPEG at quality 100.
     */
    public final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Aspect-ratio threshold in fitBitmapToSize: a blurred background below it takes the taller
     * branch, otherwise the wider branch.
     */
    public float minAspect = 1f;
    /**
     * imagePaths keeps the raw joined id string. joinedPaths is the '?'-joined result built in
     * onCropFinished.
     */
    public String imagePaths, joinedPaths = null;
    /**
     * currentUri is the image being processed. outputUri is the file uri of the crop being
     * written.
     */
    public Uri sourceUri, outputUri, currentUri;
    /**
     * Static, so it is shared by all instances and overwritten by each initialize.
     */
    public static ContentResolver contentResolver;
    public String tempDirPath;
    /**
     * Positions here line up with the same positions in MyApplication.cropPathList, which
     * cropImageAt relies on.
     */
    public Uri[] imageUris;
    /**
     * Collects this run's output paths in processing order; onCropFinished joins them.
     */
    public ArrayList<String> croppedPaths;
    public Context context;
    public AlertDialog loadingDialog;
    public AlertDialog.Builder dialogBuilder;
    public TextView progressText;
    public Animation rotateAnimation;
    public MyApplication app;
    /**
     * Kept as a field so the delayed runnable in onCropFinished can dismiss the same dialog it
     * showed.
     */
    public AdsWaitingDailog adsDialog;


    public Utils() {
    }

    /**
     * this method is to prepare a cropped version of selected image path
     *
     * @param context   the reference of activity from where we are starting
     * @param filePaths a Union with image list separated with unique id
     */
    public void initialize(Context context, String filePaths) {
        this.context = context;
        contentResolver = context.getContentResolver();
        // Per-run state is reset here, so results from a previous run on this instance are not
        // reused.
        imagePaths = "";
        outputUri = null;
        sourceUri = null;
        tempDirPath = null;
        croppedPaths = new ArrayList<>();
        app = MyApplication.getInstance();
        // The crop runs on a background thread, so initialize returns before any image has been
        // processed.
        startCropping(filePaths);
    }

    /**
     * call this method at once if you already have any cropped image path
     */
    public void fillCropPathMap() {
        // For each uri, the entry at the same index is checked for the same original uri. A
        // mismatch appends a new entry at the end, not at index i. Example: existing [A,B] with
        // uris [A,C] becomes [A,B,C]. Either branch leaves at least imageUris.length entries,
        // which keeps get(index) in cropImageAt in range.
        if (MyApplication.cropPathList != null && MyApplication.cropPathList.size() > 0) {
            for (int i = 0; i < imageUris.length; i++) {
                boolean isAvailable = false;
                if (i < MyApplication.cropPathList.size()) {
                    isAvailable = imageUris[i].equals(MyApplication.cropPathList.get(i).getUri());
                }
                if (!isAvailable) {
                    CropPathMap cmp = new CropPathMap();
                    cmp.setUri(imageUris[i]);
                    MyApplication.cropPathList.add(cmp);
                }
            }
        } else {
            // When the shared list is empty, one entry per uri is added in selection order.
            for (int i = 0; i < imageUris.length; i++) {

                CropPathMap cmp = new CropPathMap();
                cmp.setUri(imageUris[i]);
                MyApplication.cropPathList.add(cmp);
            }
        }
    }//fillCropPathMap

    /*------------------------------------------------------------------------------------------------*/

    /**
     * this method is to start cropping
     *
     * @param allIds id of selected images with a unique separator in between
     */
    public void startCropping(String allIds) {
        // Empty input shows a short message and returns without starting the thread.
        if (allIds.equals("")) {
            Toast.makeText(context, context.getString(2131952254), Toast.LENGTH_SHORT).show();
            return;
        }
        // The separator is escaped with a backslash so that a single regex metacharacter splits
        // literally.
        String[] ids = allIds.split("\\" + MyApplication.unknownBucketKey);
        imageUris = new Uri[ids.length];
        for (int i = 0; i < ids.length; i++)
            imageUris[i] = Uri.parse(ids[i]);
        fillCropPathMap();
        imagePaths = allIds;
        CropThread crop = new CropThread();
        crop.start();
    }//startCropping

    /**
     * this is the method where the selected uri at the given index is cropped
     *
     * @param index count of loop According to selected Image
     */
    public boolean cropImageAt(int index) {

        // The temp directory is created lazily on the first crop and reused for the rest of the
        // batch.
        if (tempDirPath == null)
            tempDirPath = getTempDir();

        currentUri = imageUris[index];
        // The name is built before the reuse check, so it is simply dropped when an earlier crop
        // is reused.
        String outputFileName = buildOutputFileName(index);
        if (MyApplication.cropPathList != null) {
            Log.d("CPP", "Crop Path Siz = " + MyApplication.cropPathList.size());
            Log.d("CPP", "Crop idx = " + index);
            // An earlier crop is reused only when the entry at this index holds the same uri and a
            // non-empty path. That path is then added without decoding or encoding anything.
            if (currentUri.equals(MyApplication.cropPathList.get(index).getUri())
                    && MyApplication.cropPathList.get(index).getPath() != null) {
                Log.d("CPP", "Crop Path = " + MyApplication.cropPathList.get(index).getPath());
                if (!MyApplication.cropPathList.get(index).getPath().equals("")) {
                    croppedPaths.add(MyApplication.cropPathList.get(index).getPath());
                    return true;
                }
            }
        }

        try {
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The image is loaded upright and fitted into a 720x1280 portrait frame. If loading
            // returns null, fitBitmapToSize throws, and the outer catch returns false.
            Bitmap br = ScalingUtilities.loadRotatedBitmap(context, Uri.fromFile(new File(currentUri.toString())));
            Bitmap fittedBitmap = fitBitmapToSize(br, 720, 1280);
            // The output is a file uri, which the content resolver can open for writing directly.
            outputUri = fileToUri(outputFileName);
            OutputStream os = null;
            try {
                if (outputUri != null) {
                    os = contentResolver.openOutputStream(outputUri);
                    if (os != null)
                        fittedBitmap.compress(compressFormat, 100, os);
                    croppedPaths.add(outputFileName);
                    Log.i("AutoCrop", "path : " + outputFileName);
                    // The path is stored in every entry that holds the current uri.
                    for (CropPathMap cpm : MyApplication.cropPathList)
                        if (currentUri.equals(cpm.getUri()))
                            cpm.setPath(outputFileName);

                    // Frees the fitted bitmap's pixel memory once it has been written.
                    fittedBitmap.recycle();
                    return true;
                } else Log.i("tag", "not defined image url");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed on every path out of the inner try, including when compress
                // throws.
                closeQuietly(os);
            }
        } catch (Exception e) {
            // Any failure returns false and adds no path. The thread carries on with the next
            // image.
            return false;
        }
        return false;
    }//cropImageAt

    /**
     * if crop has finished here we will pass data to Unity
     */
    //here we will pass data to Unity
    public final void onCropFinished() {
        // Joins this run's crop paths with '?' in selection order, so paths p0 and p1 give "p0?p1".
        if (MyApplication.cropPathList.size() != 0) {
            joinedPaths = TextUtils.join("?", croppedPaths);
            Log.d("Theme", "Path : " + joinedPaths);

            Log.d("AutoCrop", "TotalSelection : " + MyApplication.isSongListLoaded);
            Log.d("TagPath", "Img->" + joinedPaths);
            Log.i("LoadThemeFromStorage", "autoCrop finish");
            // The ads path is taken when a Unity activity exists and the stored subscription flag
            // is not "1". A waiting dialog is shown, then after 1500 ms it is dismissed and
            // onImagesCropped receives the joined paths with mode 3.
            if (MyApplication.getInstance().unityPlayerActivity != null && !AdSDKPref.getInstance(context).getStringValue("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                try {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        public void run() {
                            adsDialog = new AdsWaitingDailog();
                            adsDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "adsWaitingDailog");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // onCropFinished runs inside hideLoadingDialog's UI-thread runnable, so this
                // Handler is bound to the main looper.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    if (adsDialog != null && adsDialog.isVisible()) {
                                        adsDialog.dismiss();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MyApplication.getInstance().unityPlayerActivity.onImagesCropped((Activity) context, joinedPaths, 3);
                    }
                }, 1500);
            } else {
                // Without ads, the paths go straight to Unity. A partial selection sends
                // reselectImage. A total selection switches the mode to "S" and sends ChangeImages
                // followed by LoadThemeFromStorage with the stored theme data.
                if (!MyApplication.isSongListLoaded) {
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "reselectImage", joinedPaths);
                } else {
                    MyApplication.getInstance().unityPlayerActivity.showEditorLayout("S");
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeImages", joinedPaths);
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().musicPath);
                }
                // The pending and previous activities are finished in separate try blocks, so a
                // failure in one does not skip the other.
                try {
                    if (MyApplication.homeActivity != null) {
                        MyApplication.homeActivity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (MyApplication.imageSelectionActivity != null)
                        MyApplication.imageSelectionActivity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Reached only when the shared list is empty.
            Toast.makeText(context, context.getString(R.string.somethingWentWrong), Toast.LENGTH_SHORT).show();
        }//else
    }//onCropFinished

    /*------------------------------------------------------------------------------------------------*/

    /**
     * @param bitmap       the selected bitmap
     * @param targetWidth  the selected bitmap width
     * @param targetHeight the selected bitmap height
     * @return bitmap with a blurred padding
     */
    public Bitmap fitBitmapToSize(Bitmap bitmap, float targetWidth, float targetHeight) {
        // Returns a targetWidth x targetHeight bitmap with two layers: a blurred, cover-cropped
        // copy of the source as the background, and the unblurred source scaled and centered on
        // top. The source bitmap is drawn but never recycled here.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        float heightRatio = targetHeight / bitmap.getHeight();
        float widthRatio = targetWidth / bitmap.getWidth();
        float right = 0, bottom = 0;
        // The smaller ratio is used, so the source fits inside the target. Example: 500x1000 into
        // 720x1280 gives a ratio of 1.28 and a 640x1280 foreground.
        if (heightRatio < widthRatio) {
            right = bitmap.getWidth() * heightRatio;
            bottom = bitmap.getHeight() * heightRatio;
        } else if (widthRatio < targetWidth) {
            right = bitmap.getWidth() * widthRatio;
            bottom = bitmap.getHeight() * widthRatio;
        }
        // scaleCenterCrop already returns exactly 720x1280, so the background ratio here is
        // 0.5625.
        Bitmap blurredBitmap = BitmapUtil.scaleAndBlur(bitmap, (int) targetWidth, (int) targetHeight);
        float backgroundImageAspectRatio = 1;
        if (blurredBitmap != null) {
            backgroundImageAspectRatio = (float) blurredBitmap.getWidth() / (float) blurredBitmap.getHeight();
        }
        float targetAspectRatio = (float) w / (float) h;
        Bitmap result = Bitmap.createBitmap((int) targetWidth, (int) targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
            int startX;
            int startY;
            int endX;
            int endY;
            // With ratio 0.5625 the taller branch runs: newHeight = 720/720*1280 = 1280 and startY
            // = 0, so the source rect covers the whole blurred bitmap.
            if (backgroundImageAspectRatio < minAspect) {
                //taller
                float newHeight = blurredBitmap.getWidth() / (float) (int) targetWidth * targetHeight;
                startX = 0;
                startY = (int) (blurredBitmap.getHeight() - newHeight) / 2;
                endX = startX + blurredBitmap.getWidth();
                endY = startY + (int) newHeight;
            } else {
                //wider
                float newWidth = blurredBitmap.getHeight() / targetHeight * (int) targetWidth;
                startX = (int) (blurredBitmap.getWidth() - newWidth) / 2;
                startY = 0;
                endX = startX + (int) newWidth;
                endY = startY + blurredBitmap.getHeight();
            }
            Rect src = new Rect(startX, startY, endX, endY);
            RectF dest = new RectF(0, 0, (int) targetWidth, targetHeight);
            canvas.drawBitmap(blurredBitmap, src, dest, null);
        }
        // Centers the foreground. In the 640x1280 example left1 is 40, leaving 40 px of blur on
        // each side. A foreground wider than the target gets a negative offset and is clipped by
        // the canvas.
        float left1 = ((int) targetWidth - right) / 2;
        float top1 = (targetHeight - bottom) / 2;
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, src, new RectF(left1, top1, left1 + right, top1 + bottom), null);
        return result;
    }//fitBitmapToSize

    //for show LoadingDiolog
    public void showLoadingDialog() {
        // Called from CropThread, so the dialog itself is created and shown inside the runnable
        // posted to the UI thread.
        View v = ((Activity) context).getLayoutInflater().inflate(R.layout.loading_modal, null);

        progressText = v.findViewById(R.id.tv_progress_text);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);

        dialogBuilder = new AlertDialog.Builder(context, R.style.transparent);
        dialogBuilder.setView(v);


        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                loadingDialog = dialogBuilder.create();
                loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                loadingDialog.setCancelable(false);

                rotateAnimation.setRepeatCount(Animation.INFINITE);

                // The first image is announced as 1 of the total. Later text comes from
                // updateProgress.
                progressText.setText("Loading Image " + "1/" + imageUris.length);

                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }

            }
        });
    }//showLoadingDialog


    /**
     * Dismissal and notifyCropComplete run in one UI-thread runnable, so onCropFinished starts on
     * the main thread after the dialog is gone.
     */
    public void hideLoadingDialog() {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                notifyCropComplete();
            }
        });
    }//hideLoadingDialog


    public void notifyCropComplete() {
        onCropFinished();
    }

    /**
     * progressText is set by showLoadingDialog, which the thread calls before any progress update.
     */
    public void updateProgress(final String progress) {
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                progressText.setText("Loading Image.. " + progress);
            }
        });
    }

    /*************************************** Thread for crop******************************************/

    public class CropThread extends Thread {
        /**
         * Processes images strictly in selection order on this background thread. The flow is:
         * show the dialog, crop each index, update the progress text after each one, then hide the
         * dialog.
         */
        @Override
        public void run() {

            super.run();
            showLoadingDialog();
            int count = imageUris.length;
            for (int i = 0; i < count; i++) {
                Log.d("AAQQ", "Crop for = " + i);
                // The boolean result is ignored. A failed image just contributes no path.
                cropImageAt(i);
                // After image i, the text shows i+2 out of count, capped at count, so three images
                // produce 2/3, 3/3 and 3/3.
                String prg = Math.min(i + 2, count) + "/" + count;
                Log.d("AAQQ", "CropThread Prg = " + prg);
                updateProgress(prg);
            }
            hideLoadingDialog();
        }
    }

    /**
     * Returns the CropTempImg folder under the base directory with a trailing separator, so file
     * names can be appended directly. The folder is created if it is missing.
     */
    public final String getTempDir() {
        String cacheDirPath = getCacheDirPath();
        String tempDirPath = cacheDirPath + "CropTempImg" + File.separator;
        File rootTempDir = new File(tempDirPath);
        if (!rootTempDir.exists()) {
            rootTempDir.mkdirs();
        }
        return tempDirPath;
    }

    public String buildOutputFileName(int index) {
        String result = tempDirPath;
        // The timestamp has one-second resolution. The index suffix keeps names distinct within
        // the same second.
        result += new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        result += "_" + index + "_.jpg";
        return result;
    }

    public final String getCacheDirPath() {
        // Creates the base directory if needed and returns its path with a trailing separator.
        String root = CreationUtils.baseDirectory.getAbsolutePath() + File.separator;
        File myDir = new File(root);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        return root;
    }

    /**
     * Children are deleted before their parent, since File.delete does not remove a non-empty
     * directory. Errors are printed, and deletion of the entry itself is still attempted.
     */
    public void deleteRecursive(File fileOrDirectory) {
        try {
            if (!fileOrDirectory.exists()) {
                return;
            }
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fileOrDirectory.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Uri fileToUri(String filePath) {
        return Uri.fromFile(new File(filePath));
    }

    /**
     * Every Throwable from close is swallowed, so cleanup never replaces the original outcome.
     */
    public void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Throwable ignore) {
        }
    }
}//Utils
