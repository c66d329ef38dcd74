/*
 * Takes an image from a content Uri, shrinks it to fit inside the current screen, rotates it by
 * its EXIF orientation tag, stamps the ic_watermark drawable near its top-right corner, and writes
 * it as a JPEG under MyApplication.appFolderPath. It then hands the JPEG to a share chooser picked
 * by mode. Creating the object starts the whole process: the constructor fixes outputPath and
 * launches WaterMarkTask. That task shows progressDialog in onPreExecute, does the decoding,
 * drawing and writing in doInBackground, then dismisses the dialog and shares the file in
 * onPostExecute. The context must be an Activity, because decodeScaledBitmap casts it to read the
 * display size.
 */
package com.lanmefen.international.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ApplyWatermarkUriTo {
    public Context context;
    public Uri imageUri;
    public String outputPath;
    /**
     * Mode codes compared against mode in onPostExecute: 1 shares as wallpaper, and 4, 5 and 6
     * share to the package named by the matching string resources. With 2 or any other value, the
     * JPEG is written and nothing more happens.
     */
    public int mode, modeWallpaper = 1, modeSave = 2, modeShareApp = 4, modeShareAny = 5, modeShareOther = 6;
    /**
     * Kept as a field so that onPreExecute, which creates the dialog, and onPostExecute, which
     * dismisses it, work on the same instance.
     */
    public Dialog progressDialog;


    public ApplyWatermarkUriTo(Context context, Uri imageUri, int mode) {
        this.context = context;
        this.imageUri = imageUri;
        this.mode = mode;

        // The leading dot hides the folder. mkdir creates only this last level, so the folder at
        // appFolderPath must already exist for it to succeed.
        String dirPath = MyApplication.appFolderPath + File.separator + ".watermarkImage";
        File dir = new File(dirPath);

        if (!dir.exists()) {
            dir.mkdir();
        }

        // A millisecond timestamp as the file name gives each instance its own output file, so
        // separate runs do not overwrite each other.
        outputPath = dirPath + File.separator + System.currentTimeMillis() + ".jpg";

        // Because the task starts from the constructor, the object must be built on the main
        // thread, as AsyncTask.execute requires.
        startWatermarkTask();
    }

    public class WaterMarkTask extends AsyncTask<Void, Void, String> {
        private WaterMarkTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // If building or showing the dialog fails, the failure is only printed, and the task
            // goes on without a progress dialog.
            try {
                progressDialog = new Dialog(context, R.style.CustomDialogLightBG);

                progressDialog.setContentView(R.layout.dialog_progress);
                // Not cancelable, so the back button cannot close the dialog while the image is
                // still being prepared.
                progressDialog.setCancelable(false);

                TextView msgTxt = progressDialog.findViewById(R.id.tv_message);
                msgTxt.setText(context.getString(R.string.preparing_image));

                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String doInBackground(Void... params) {
            Bitmap src = decodeScaledBitmap(imageUri);

            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap logo;
            Log.debug("BitmapHW", "H : " + src.getHeight() + "  " + "W :  " + src.getWidth());
            // Images up to 1280 px tall get a 96 x 96 logo, and taller ones get a 128 x 128 logo.
            // For example, a 972 x 1296 result takes the larger logo.
            if (src.getHeight() <= 1280) {
                logo = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_watermark, options);
                logo = scaleBitmap(logo, 96, 96);
            } else {
                logo = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.ic_watermark, options);
                logo = scaleBitmap(logo, 128, 128);
            }

            Canvas comboImage = new Canvas(src);
            // Places the logo 30 px in from the right edge and 30 px down from the top. For a
            // 972-wide image and a 128-px logo, the left edge lands at 972 - (128 + 30) = 814.
            comboImage.drawBitmap(logo, src.getWidth() - (logo.getWidth() + 30),
                    30, null);

            // Quality 100 keeps JPEG loss to a minimum. A write failure is only printed; if no
            // file was created, the share methods return early.
            try (FileOutputStream out = new FileOutputStream(outputPath)) {
                src.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The result is not used; onPostExecute reads outputPath instead.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // The dialog is closed before any chooser or toast appears.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.debug("wallPaperShare", "onPostExecute");
                if (mode == modeWallpaper) {
                    shareWallpaper(outputPath);
                } else if (mode == modeShareApp) {
                    shareToPackage(context.getResources().getString(R.string.packageShareApp),
                            context.getResources().getString(R.string.appShareApp), outputPath);
                } else if (mode == modeShareAny) {
                    shareToPackage(context.getResources().getString(R.string.packageAnyVideo),
                            context.getResources().getString(R.string.appAppVideo), outputPath);
                } else if (mode == modeShareOther) {
                    shareToPackage(context.getResources().getString(R.string.packageShareOther),
                            context.getResources().getString(R.string.appShareOther), outputPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void startWatermarkTask() {
        new WaterMarkTask().execute();
    }

    /**
     * Picks a BitmapFactory sample factor from the bounds in options. It first takes the smaller
     * of the rounded height and width ratios, then raises that by one until the sampled pixel
     * count is at most twice reqWidth * reqHeight. For example, a 1000 x 4000 image asked for 1000
     * x 1000 gives ratios 1 and 4, so it starts at 1. The loop then steps to 2, since 4,000,000 /
     * 1.1 exceeds 2,000,000 while 4,000,000 / 4.1 does not.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // Adding .1 to the divisor keeps an exact ratio just below its integer before rounding
            // (2000 / 1000.1 still rounds to 2). It also keeps a requested size of 0 from dividing
            // by zero.
            final int halfHeight = Math.round((float) height / (float) (reqHeight + .1));
            final int halfWidth = Math.round((float) width / (float) (reqWidth + .1));
            // Take the smaller of the two ratios
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }
        // Keep the decoded pixel count within twice the requested area
        while ((float) (width * height) / (inSampleSize * inSampleSize + .1) > (float) (reqWidth * reqHeight * 2)) {
            inSampleSize += 1;
        }
        return inSampleSize;
    }

    /**
     * Reads the image's bounds first, then decodes it with a sample size computed from a target
     * box that fits inside the screen. The decoded bitmap is drawn, stretched to exactly that box,
     * into a new ARGB_8888 bitmap. That bitmap is then rotated by the file's EXIF orientation when
     * the Uri resolves to a readable file path.
     */
    public Bitmap decodeScaledBitmap(Uri uri) {
        String filePath = null;
        Bitmap scaledBitmap1 = null;

        Bitmap bmp = null;
        BitmapFactory.Options option = new BitmapFactory.Options();
        // A bounds-only decode returns no pixels; it only fills option.outWidth and
        // option.outHeight for the fitting step below.
        option.inJustDecodeBounds = true;
        try {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bmp = BitmapFactory.decodeStream(in, null, option);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int heightRatio = (int) Math.ceil(option.outHeight);
        int widthRatio = (int) Math.ceil(option.outWidth);
        // The target box is 95% of the display height and 90% of the display width, with the
        // divisions done in int before conversion. On a 1080 x 1920 display, that gives 972 x
        // 1824.
        float reqHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() - ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() / 20;
        float reqWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 10;
        // Fit the image inside the screen area while keeping its aspect ratio
        if ((float) widthRatio / heightRatio < reqWidth / reqHeight) {
            widthRatio = (int) (widthRatio * (reqHeight / heightRatio));
            heightRatio = (int) reqHeight;
        } else if ((float) widthRatio / heightRatio > reqWidth / reqHeight) {
            heightRatio = (int) (heightRatio * (reqWidth / widthRatio));
            widthRatio = (int) reqWidth;
        } else {
            widthRatio = (int) reqWidth;
            heightRatio = (int) reqHeight;
        }
        // The sample size is computed against the fitted size, so the pixel count of the decode
        // stays close to the size that will be drawn.
        option.inSampleSize = calculateInSampleSize(option, widthRatio, heightRatio);
        option.inJustDecodeBounds = false;
        option.inDither = false;
        option.inPurgeable = true;
        option.inInputShareable = true;
        option.inTempStorage = new byte[16 * 1024];
        try {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bmp = BitmapFactory.decodeStream(in, null, option);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        try {
            bmp = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (Exception e) {
        }
        // These factors map the decoded bitmap onto the fitted box; for example, a 3000-px-wide
        // bitmap in a 972 box gets 0.324. Scaling about the box centre, while drawing the bitmap
        // centred on that same point, places the whole image exactly on the box.
        float ratioX = widthRatio / (float) bmp.getWidth();
        float ratioY = heightRatio / (float) bmp.getHeight();
        float middleX = widthRatio / 2.0f;
        float middleY = heightRatio / 2.0f;
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);
        try {
            scaledBitmap1 = Bitmap.createBitmap(widthRatio, heightRatio, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
        }
        Canvas canvas = new Canvas(scaledBitmap1);
        canvas.setMatrix(scaleMatrix);
        // FILTER_BITMAP_FLAG smooths the pixels as they are scaled.
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        try {
            android.util.Log.e("SHARE", "filePath : " + uri);
            // The EXIF tag is read from the file behind the Uri, so rotation depends on
            // CreationUtils.getRealPathFromUri resolving a path. An IOException while reading
            // leaves the bitmap unrotated.
            filePath = CreationUtils.getRealPathFromUri(context, uri);

            android.util.Log.e("SHARE", "realPath : " + filePath);

            ExifInterface ei = new ExifInterface(filePath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            Matrix matrix = new Matrix();

            // Only the three rotation tags change the matrix. Mirrored tags and any other value
            // fall to default and keep the identity matrix.
            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.postRotate(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.postRotate(270);
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    break;
            }
            // Rotation is applied after scaling, so a 90 or 270 degree tag swaps the output
            // dimensions; for example, 972 x 1296 becomes 1296 x 972.
            scaledBitmap1 = Bitmap.createBitmap(scaledBitmap1, 0, 0,
                    scaledBitmap1.getWidth(), scaledBitmap1.getHeight(),
                    matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return scaledBitmap1;
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package of that name is installed, and
     * that exception becomes false.
     */
    public final boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shares the file through a FileProvider Uri whose authority is the app's own package name,
     * granting the receiver read permission. A non-null packageName limits the chooser to that
     * package when it is installed. If it is not installed, a toast names packageActivity instead.
     * A null packageName opens an unrestricted chooser, and a missing file returns with no
     * feedback.
     */
    public final void shareToPackage(String packageName, String packageActivity, String outputPath) {

        File shareFile = new File(outputPath);
        if (!shareFile.exists()) {
            return;
        }

        Uri fileUri = FileProvider.getUriForFile(context,
                context.getPackageName(), shareFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.downloadLabel) + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (packageName != null) {
            boolean packageInstalled = isPackageInstalled(packageName, context);
            if (!packageInstalled) {
                Toast.makeText(context.getApplicationContext(),
                        context.getString(R.string.AppNotInstalled) + " " + packageActivity, Toast.LENGTH_LONG).show();
            } else {
                shareIntent.setPackage(packageName);
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.SelectSharing)));
            }
        } else {
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.SelectSharing)));
        }
    }

    /**
     * Builds the same kind of send intent as shareToPackage, but never limits it to one package
     * and uses its own chooser title.
     */
    public final void shareWallpaper(String outputPath) {
        Log.debug("wallPaperShare", outputPath);
        File shareFile = new File(outputPath);
        if (!shareFile.exists()) {
            return;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.downloadLabel) + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        Uri fileUri = FileProvider.getUriForFile(context,
                context.getPackageName(), shareFile);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.shareWallpaperImage)));
    }

    /**
     * Stretches the bitmap to exactly newWidth x newHeight with separate x and y factors, so a
     * non-square source loses its aspect ratio. For example, a 192 x 192 source scaled to 96 gets
     * 0.5 on both axes. Filtering is off, so the result is not smoothed.
     */
    public static Bitmap scaleBitmap(Bitmap bitmapToScale, int newWidth, int newHeight) {
//get the original width and height
        int width = bitmapToScale.getWidth();
        int height = bitmapToScale.getHeight();
// create a matrix for the manipulation
        Matrix matrix = new Matrix();
// resize the bit map
        matrix.postScale(newWidth / (float) width, newHeight / (float) height);
// recreate the new Bitmap
        return Bitmap.createBitmap(bitmapToScale, 0, 0, bitmapToScale.getWidth(),
                bitmapToScale.getHeight(), matrix, false);
    }
}
