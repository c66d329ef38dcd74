/*
 * Holds one trim handle: its index, bitmap, bitmap size, scale and position. createThumbs builds
 * exactly two handles, index 0 from the ic_trim_left drawable and index 1 from ic_trim_right.
 * setBitmap copies the bitmap's size into width and height, which getFirstWidth and getFirstHeight
 * read from the first handle.
 */
package com.lanmefen.international.trimer_international.videotrimerInternational.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.lanmefen.international.R;

import java.util.List;
import java.util.Vector;

public class Thumb {

    public int index;
    public int width;
    public int height;
    public float scale;
    public Bitmap bitmap;
    /**
     * Both positions start at 0 until set.
     */
    public float posX = 0, posY = 0;

    @NonNull
    public static List<Thumb> createThumbs(Resources resources) {
        // Always returns two elements, in index order.
        List<Thumb> thumbs = new Vector<>();
        for (int i = 0; i < 2; i++) {
            Thumb th = new Thumb();
            th.setIndex(i);
            if (i == 0) {
                th.setBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_trim_left));
            } else {
                th.setBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_trim_right));
            }
            thumbs.add(th);
        }
        return thumbs;
    }

    /**
     * Reads element 0, so an empty list throws.
     */
    public static int getFirstWidth(@NonNull List<Thumb> thumbs) {
        return thumbs.get(0).getWidth();
    }

    public static int getFirstHeight(@NonNull List<Thumb> thumbs) {
        return thumbs.get(0).getHeight();
    }

    public float getScale() {
        return scale;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    /**
     * Width and height change only here, so they stay 0 until a bitmap is set.
     */
    public final void setBitmap(@NonNull Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    public int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

}
