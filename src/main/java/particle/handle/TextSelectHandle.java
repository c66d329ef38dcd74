/*
 * Describes one bitmap handle for text selection, with its side index, cached size, offsets and
 * scale. loadHandles builds the pair, with index 0 taken from the left drawable and index 1 from
 * the right. The static helpers read sizes from the first entry of such a list.
 */
package particle.handle;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.r15.provideomaker.R;

import java.util.List;
import java.util.Vector;

public class TextSelectHandle {
    public Bitmap bitmap;
    public int position,width,height;
    /**
     * The offsets start at zero, and scale stays 0 until setScale is called.
     */
    public float offsetX =0f,offsetY=0f,scale;
    public static List<TextSelectHandle> loadHandles(Resources res){
        // Vector gives a synchronized list; two handles are created, one per side.
        List<TextSelectHandle> list = new Vector<>();
        for (int i=0; i<2 ;i++){
            TextSelectHandle textSelectHandle = new TextSelectHandle();
            textSelectHandle.setPosition(i);
            textSelectHandle.setBitmap(BitmapFactory.decodeResource(res, i == 0 ? R.drawable.apptheme_text_select_handle_left : R.drawable.apptheme_text_select_handle_right));
            list.add(textSelectHandle);
        }
        return list;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public final int getHeight() {
        return this.height;
    }

    public int getPosition() {
        return this.position;
    }


    public float getScale() {
        return this.scale;
    }

    public float getOffsetY() {
        return this.offsetY;
    }

    public float getOffsetX() {
        return this.offsetX;
    }

    /**
     * Caches width and height from the bitmap, so getWidth and getHeight only hold real values
     * after this call; a null bitmap throws here.
     */
    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = this.bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    public final void setPosition(int i) {
        this.position = i;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * Reads only the first handle, so an empty list throws IndexOutOfBoundsException;
     * getFirstWidth works the same way.
     */
    public static int getFirstHeight(List<TextSelectHandle> list) {
        return list.get(0).getHeight();
    }

    public static int getFirstWidth(List<TextSelectHandle> list) {
        return list.get(0).getWidth();
    }
}
