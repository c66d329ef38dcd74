/*
 * Builds a blurred background at the target size: the source is scaled to cover that size, then
 * blurred twice at radius 25 to deepen the effect.
 */
package com.lanmefen.international.cropzoomimage.demo;

import android.graphics.Bitmap;

public class BitmapUtil
{

    public static Bitmap scaleAndBlur(Bitmap source, int targetWidth, int targetHeight)
    {

        source = ScalingUtilities.scaleCenterCrop(source, targetWidth, targetHeight);
        source = FastBlur.blurBitmapInApp(source, 25, true);
        source = FastBlur.blurBitmapInApp(source, 25, true);
        return source;
    }

}
