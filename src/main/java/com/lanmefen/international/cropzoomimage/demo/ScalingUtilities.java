/*
 * Decodes images from content uris with their EXIF rotation applied, and scales bitmaps to cover a
 * target size by center cropping. loadRotatedBitmap works in three steps. It first reads only the
 * encoded dimensions, then decodes the full image. Finally it reads the orientation tag, from a
 * stream on API 24+ or from a resolved file path on older versions, and builds a rotated copy.
 * scaleCenterCrop takes the larger of the two axis scales so the output has no empty areas, and
 * trims the overflow equally on both sides.
 */
package com.lanmefen.international.cropzoomimage.demo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.lanmefen.international.support.GetPathFromUrl;
import com.lanmefen.international.support.Log;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ScalingUtilities
{
    /**
     * Decodes the image at the given uri and rotates it according to its
     * EXIF orientation.
     *
     * @param context context used to resolve the uri
     * @param uri     uri of the image
     *
     * @return the rotated bitmap, or null if it could not be read
     */
    public static Bitmap loadRotatedBitmap(Context context, Uri uri)
    {
        BitmapFactory.Options o1 = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the decode fills only outWidth and outHeight without
        // allocating pixels. Those values later bound the region passed to createBitmap.
        o1.inJustDecodeBounds = true;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try
        {
            // If the uri cannot be opened, the exception is only printed and the bounds stay at
            // zero. The later createBitmap call then fails, ending in the generic catch and a null
            // result.
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, o1);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (parcelFileDescriptor != null)
            {
                try
                {
                    parcelFileDescriptor.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }

        try
        {
            // Decodes the full-size image. An IOException here goes to the outermost catch, and
            // the method returns null.
            Bitmap realImage = MediaStore.Images.Media.getBitmap(
                    context.getContentResolver(), uri);

            // try-with-resources closes the stream once the orientation has been read or an
            // exception is thrown.
            try (InputStream imageStream = context.getContentResolver()
                    .openInputStream(uri))
            {
                ExifInterface ei;
                // ExifInterface can read from a stream only on API 24+. Older versions need a file
                // path, which is resolved through GetPathFromUrl.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    ei = new ExifInterface(imageStream);
                }
                else
                {
                    ei = new ExifInterface(GetPathFromUrl.getPath(context, uri));
                }
                String orientString = ei
                        .getAttribute(ExifInterface.TAG_ORIENTATION);
                // A missing tag counts as normal orientation, so no rotation is applied. A
                // non-numeric tag makes parseInt throw, which the generic catch turns into a null
                // result.
                int orientation = orientString != null ? Integer
                        .parseInt(orientString)
                        : ExifInterface.ORIENTATION_NORMAL;

                int rotationAngle = 0;

                // Only the three pure rotations are mapped. Any other orientation value leaves the
                // angle at 0.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
                    rotationAngle = 90;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
                    rotationAngle = 180;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
                    rotationAngle = 270;

                Matrix matrix = new Matrix();
                // Rotation is about the image center. createBitmap then sizes the result to the
                // rotated bounds, so a 4000x3000 image rotated 90 degrees comes out 3000x4000.
                matrix.setRotate(rotationAngle,
                        (float) realImage.getWidth() / 2,
                        (float) realImage.getHeight() / 2);
                // The region uses the dimensions from the bounds-only decode, which must match
                // realImage's size. The filter flag smooths the transformed pixels.
                Bitmap rotatedBitmap = Bitmap.createBitmap(realImage, 0, 0,
                        o1.outWidth, o1.outHeight, matrix, true);

                Log.d("TagEx", rotatedBitmap == null ? "Null" : "NotNull");
                return rotatedBitmap;
            }
            catch (IOException e)
            {
                Log.d("TagEx", "Err->" + e.getMessage());
                e.printStackTrace();
            }
            catch (Exception e)
            {
                Log.d("TagEx", "Err2->" + e.getMessage());
                e.printStackTrace();
            }
        }
        catch (IOException e)
        {
            Log.d("TagEx", "Err3->" + e.getMessage());
            e.printStackTrace();
        }
        // Reached only when one of the steps above threw.
        return null;
    }

    /**
     * ScalingLogic defines how scaling should be carried out if source and
     * destination image has different aspect ratio.
     */
    public enum ScalingLogic
    {
        /**
         * CROP and FIT name the two ways of handling differing aspect ratios. allLogics returns
         * them in that order as a new array.
         */
        CROP, FIT;

        /**
         * Convenience method to return ScalingLogic values.
         *
         * @return An array of all of the ScalingLogic values.
         */
        public static ScalingLogic[] allLogics()
        {
            return new ScalingLogic[]{CROP, FIT};
        }
    }

    /**
     * newHeight is used as the output width and newWidth as the output height, which is why
     * BitmapUtil passes targetWidth first.
     */
    public static Bitmap scaleCenterCrop(Bitmap source, int newHeight, int newWidth)
    {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Returns the same instance when the size already matches, so callers cannot assume they
        // receive a copy.
        if (sourceWidth == newHeight && sourceHeight == newWidth)
        {
            return source;
        }

        // Compute the scaling factors to fit the new height and width, respectively.
        // To cover the final image, the final scaling will be the bigger
        // of these two.
        float xScale = (float) newHeight / sourceWidth;
        float yScale = (float) newWidth / sourceHeight;
        // Example: a 1000x500 source into 720x1280 gives xScale 0.72 and yScale 2.56. Taking 2.56
        // scales it to 2560x1280, and left becomes (720-2560)/2 = -920, so 920 px are cut from
        // each side.
        float scale = Math.max(xScale, yScale);

        // Now get the size of the source bitmap when scaled
        float scaledWidth = scale * sourceWidth;
        float scaledHeight = scale * sourceHeight;

        // Let's find out the upper left coordinates if the scaled bitmap
        // should be centered in the new size give by the parameters
        float left = (newHeight - scaledWidth) / 2;
        float top = (newWidth - scaledHeight) / 2;

        // The target rectangle for the new, scaled version of the source bitmap will now
        // be
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

        // Finally, we create a new bitmap of the specified size and draw our new,
        // scaled bitmap onto it.
        Bitmap dest = Bitmap.createBitmap(newHeight, newWidth, source.getConfig());
        Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, null, targetRect, null);

        return dest;
    }
}
