/*
 * Makes a watermarked copy of an image and hands it to a share sheet. Constructing an instance
 * records the context, source path and share target, picks a fresh timestamped JPEG path in a
 * hidden folder and at once runs WatermarkTask. That task shows a blocking dialog, decodes the
 * source downsampled and fitted to the screen, stamps a logo in the top-right corner and writes
 * the result. Back on the UI thread it dismisses the dialog and routes the file to sendGeneric or
 * sendToPackage by the target value. The context must be an Activity, because the screen size is
 * read through a cast to one.
 */
package app.media;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageShare {
    public String imagePath="";
    public Context context;
    public Dialog progressDialog;

    /**
     * Codes compared against target in onPostExecute; any other value still writes the file but
     * shares nothing.
     */
    public int TARGET_GENERIC=1;public int TARGET_WHATSAPP=4;public int TARGET_FACEBOOK=5;public int TARGET_INSTAGRAM=6;
    public int target=TARGET_GENERIC;
   public String outputPath;
    public ImageShare(Context context,String imagePath, int target) {
        this.context=context;
        this.imagePath=imagePath;
        this.target=target;
        // mkdir creates only this last folder level, so appFolderPath itself must already exist.
        String dir = MyApplication.appFolderPath + File.separator + ".watermarkImage";
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdir();
        }

         // The millisecond timestamp gives each share made at a different moment its own file.
         outputPath =  dir+ File.separator+System.currentTimeMillis()+".jpg";

        executeWatermark();
    }

    public final void executeWatermark() {
        new WatermarkTask().execute();
    }


    /**
     * Picks a BitmapFactory downsampling factor from the bounds held in options. The first guess
     * is the smaller of the two rounded per-axis ratios: for a 4000x3000 source and a 1000x750
     * request, both round to 4. The loop then raises it while the result would exceed the cap.
     * Here 12,000,000 / 16.1 ≈ 745,000 is below the cap of 1,500,000, so 4 is kept.
     */
    public int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        final float totalPixels = width * height;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            int halfHeight = Math.round((float) height / (float) (reqHeight + 0.1));
            int halfWidth = Math.round((float) width / (float) (reqWidth + 0.1));

            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;

        }
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // keep the decoded pixel count below twice the requested area
        while (totalPixels / (inSampleSize * inSampleSize + 0.1) > totalReqPixelsCap) {
            inSampleSize++;
        }

        return inSampleSize;
    }

    /**
     * Stretches to exactly the requested size, each axis scaled on its own, so the aspect ratio is
     * not kept: 512x256 asked for 96x96 is scaled by 0.1875 across and 0.375 down.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) wantedWidth / width, (float) wantedHeight / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }


    /**
     * Returns the image fitted inside a box slightly smaller than the display, with its EXIF
     * rotation applied. Returns null when decoding fails or runs out of memory, or when the output
     * bitmap cannot be allocated.
     */
    public Bitmap loadScaledBitmap(String imagePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the dimensions are read into options, no pixels are
        // decoded, and the returned bitmap is null.
        options.inJustDecodeBounds = true;
        Bitmap unscaledBitmap = BitmapFactory.decodeFile(imagePath, options);
        int bitMapHeight = options.outHeight;
        int bitMapWidth = options.outWidth;


        // The box is the display minus a twentieth of its height and a tenth of its width, using
        // integer division: a 1080x1920 display gives 972 wide by 1824 high.
        float targetHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() - ((Activity) context).getWindowManager().getDefaultDisplay().getHeight() / 20;
        float targetWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() - ((Activity) context).getWindowManager().getDefaultDisplay().getWidth() / 10;

        int destinationWidth;
        int destinationHeight;

        float srcRatio = ((float) bitMapWidth / bitMapHeight);
        float destRatio = (targetWidth / targetHeight);

        // A source narrower than the box is fitted to its height, and a wider one to its width. A
        // 3000x4000 photo has ratio 0.75 against 0.533, so it takes the width branch: 972 wide by
        // 4000 × 0.324 = 1296 high.
        if (srcRatio < destRatio) {
            float convertedRatio = (targetHeight / bitMapHeight);
            float finalWidth = bitMapWidth * convertedRatio;
            destinationWidth = (int) finalWidth;
            destinationHeight = (int) targetHeight;

        } else if (srcRatio > destRatio) {
            float convertedRatio = (targetWidth / bitMapWidth);
            float finalHeight = bitMapHeight * convertedRatio;
            destinationHeight = (int) finalHeight;
            destinationWidth = (int) targetWidth;

        } else {
            destinationHeight = (int) targetHeight;
            destinationWidth = (int) targetWidth;
        }


        // After the decode below, options.outWidth and outHeight hold the sampled size instead of
        // the file's size.
        options.inSampleSize = calculateSampleSize(options, destinationWidth, destinationHeight);

        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;

        options.inTempStorage = new byte[16 * 1024];
        Bitmap srcBitmap = null;

        // Out-of-memory errors are caught and printed, leaving the bitmap null so the check below
        // returns null.
        try {
            srcBitmap = BitmapFactory.decodeFile(imagePath, options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        Bitmap dstBitmap = null;
        try {
            dstBitmap = Bitmap.createBitmap(destinationWidth, destinationHeight, Bitmap.Config.ARGB_8888);

        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        if (srcBitmap == null || dstBitmap == null) {
            return null;
        }

        // Factors from the sampled bitmap to the destination, applied around the destination
        // centre. Drawing the source centred on that point then spreads it over the whole
        // destination. If the decode gave 1500x2000 for a 972x1296 target, both factors are 0.648.
        float ratioX = destinationWidth / (float) options.outWidth;
        float ratioY = destinationHeight / (float) options.outHeight;
        float middleX = destinationWidth / 2.0f;
        float middleY = destinationHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(dstBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(srcBitmap, middleX - srcBitmap.getWidth() / 2, middleY - srcBitmap.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        ExifInterface exif;
        try {
            // Rotation comes after scaling, so a 90 or 270 degree tag swaps the returned width and
            // height. If EXIF cannot be read, the unrotated bitmap is returned.
            exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            Matrix matrix = new Matrix();
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
            }

            dstBitmap = Bitmap.createBitmap(dstBitmap, 0, 0, dstBitmap.getWidth(), dstBitmap.getHeight(), matrix, true);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return dstBitmap;
    }

    public class WatermarkTask extends AsyncTask<Void, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
                // Any failure here is only printed, and the task goes on.
                progressDialog = new Dialog(context, R.style.DialogTheme_dark);
                progressDialog.setContentView(R.layout.auto_crop_dialog);
                progressDialog.setCancelable(false);
                TextView tvProgressMsg = progressDialog.findViewById(R.id.tv_progress_msg);
                tvProgressMsg.setText(context.getString(R.string.please_wait_msg));
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String doInBackground(Void... urls) {
            Bitmap mainBitmap = loadScaledBitmap(imagePath);
            // When loading fails nothing is written; the share methods then find no file at
            // outputPath and return without launching anything.
            if (mainBitmap == null) {
                return null;
            }


            BitmapFactory.Options bm = new BitmapFactory.Options();

            AppLog.logError("BitmapHW", "H : "+mainBitmap.getHeight()+"  W :  "+mainBitmap.getWidth());
            int watermarkSize=128;
            // Outputs up to 1280 pixels high get a 96-pixel logo; taller ones get 128.
            if (mainBitmap.getHeight()<=1280) {
                watermarkSize=96;

            }

            Bitmap watermark = scaleBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark_logo, bm), watermarkSize, watermarkSize);


            Canvas canvas = new Canvas(mainBitmap);
            // The logo sits 30 pixels in from the right and top edges of the fitted image.
            canvas.drawBitmap(watermark, mainBitmap.getWidth() - (watermark.getWidth()+30), 30, null);


            try {
                // Full-quality JPEG; the stream is closed in finally even if compress throws, and
                // write errors are only printed. The result is null in every case, since the path
                // is already kept in outputPath.
                FileOutputStream out = new FileOutputStream(outputPath);
                try {
                    mainBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } finally {
                    out.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                AppLog.logError("wallPaperShare","onPostExecute");

                if(target==TARGET_GENERIC){
                    sendGeneric( outputPath);
                }else if(target==TARGET_WHATSAPP){
                    sendToPackage(context.getResources().getString(R.string.whatsapp_package),context.getResources().getString(R.string.whatsapp),outputPath);
                }
                else if(target==TARGET_FACEBOOK){
                    sendToPackage(context.getResources().getString(R.string.facebook_package),context.getResources().getString(R.string.facebook),outputPath);
                }else if(target==TARGET_INSTAGRAM){
                    sendToPackage(context.getResources().getString(R.string.instagram_package),context.getResources().getString(R.string.instagram),outputPath);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The NameNotFoundException that getPackageInfo throws for an unknown package becomes false.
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
     * Limits the chooser to one package, or to none when packsgeName is null. Returns early if the
     * file is missing. Shows an install toast instead of the chooser when the package is absent.
     */
    public final void sendToPackage(String packsgeName, String appName, String imagePath){
        File newFile = new File(imagePath);
        if (!newFile.exists()) {
            return;
        }

        // The app's own package name is used as the FileProvider authority, so a provider must be
        // declared under that authority for this call to succeed.
        Uri outputFileUri = FileProvider.getUriForFile(context,
                context.getPackageName(), newFile);

        final Intent sendIntent = new Intent(Intent.ACTION_SEND);


        sendIntent.setType("image/*");

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));


        String shareBody = context.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + context.getPackageName();

        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);


        sendIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri);

        sendIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
        // Lets the receiving app read the content URI without holding storage permission itself.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);



        if (packsgeName != null) {
            if (!isPackageInstalled(packsgeName, context)) {
                Toast.makeText(context.getApplicationContext(), context.getString(R.string.please_install) +" "+appName, Toast.LENGTH_LONG).show();
                return;
            } else {
                sendIntent.setPackage(packsgeName);
            }
        }

        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_vdo)));


    }


    /**
     * The same share as sendToPackage, but any app may receive it, and the chooser is titled with
     * the wallpaper_share string.
     */
    public final void sendGeneric(String imagePath){
        AppLog.logError("wallPaperShare",imagePath);
        File newFile = new File(imagePath);

        if (!newFile.exists()) {
            return;
        }


        final Intent sendIntent = new Intent(Intent.ACTION_SEND);


        sendIntent.setType("image/*");

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));


        String shareBody = context.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + context.getPackageName();

        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);


        Uri outputFileUri = FileProvider.getUriForFile(context,
                context.getPackageName(), newFile);
        sendIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.wallpaper_share)));


    }

}
