/*
 * Blurs bitmaps with the RenderScript intrinsic blur, always writing into a new ARGB_8888 bitmap
 * of the same size. blurBitmapInApp calls blurBitmap with the application instance as the context.
 */
package com.lanmefen.international.cropzoomimage.demo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.lanmefen.international.application.MyApplication;

public class FastBlur
{

    public FastBlur()
    {
    }

    /**
     * The input bitmap is only read as the source allocation. A new RenderScript context is
     * created and destroyed on every call, so each blur pays that setup cost.
     */
    @SuppressLint("NewApi")
    public static Bitmap blurBitmap(Bitmap bitmap, int radius, Context context)
    {
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(context);
        // U8_4 matches the four 8-bit channels per pixel of the ARGB_8888 output.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outBitmap);
        // The intrinsic accepts radii only up to 25, which is the value BitmapUtil passes.
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // forEach writes into the output allocation. Its pixels reach outBitmap only through this
        // copy.
        tmpOut.copyTo(outBitmap);
        rs.destroy();
        return outBitmap;
    }

    // Blurs with the application context; forceSoftware is not used
    public static Bitmap blurBitmapInApp(Bitmap bitmap, int radius, boolean forceSoftware)
    {
        return blurBitmap(bitmap, radius, MyApplication.getInstance());
    }
}
