/*
 * Shows the images selected in ImageSwapingActivity and lets their order change by swapping
 * positions. The adapter keeps no list of its own. getItemCount, getImageAt and swapItems all cast
 * the context to ImageSwapingActivity and use its selectedImages, so the context must be that
 * activity.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.activityinternational.ImageSwapingActivity;
import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

import java.util.Collections;

import com.lanmefen.international.model.CropPathMap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class ImageSwapAdapter extends RecyclerView.Adapter<ImageSwapAdapter.SwapHolder> {

    public Context context;
    public RequestManager requestManager;
    public LayoutInflater inflater;

    public ImageSwapAdapter(Context context) {
        this.context = context;
        MyApplication.getInstance();
        this.inflater = LayoutInflater.from(context);
        this.requestManager = Glide.with(context);

    }

    /**
     * A position at or past the end yields a fresh ImageItem instead of an
     * IndexOutOfBoundsException.
     */
    public CropPathMap getImageAt(int position) {

        if (((ImageSwapingActivity) context).selectedImages.size() <= position) {
            return new CropPathMap();
        }
        return ((ImageSwapingActivity) context).selectedImages.get(position);
    }

    @Override
    public void onBindViewHolder(final SwapHolder holder, int position) {


        holder.root.setVisibility(View.VISIBLE);
        CropPathMap item = getImageAt(position);
        requestManager.load(item.getPath()).into(
                (SwapHolder.getThumb(holder)));
    }


    @Override
    public SwapHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = inflater.inflate(R.layout.row_image_swaping, parent, false);
        SwapHolder swapHolder = new SwapHolder(v);
        // getItemViewType is not overridden here, so it returns 0 and the row is made visible.
        if (getItemViewType(viewType) == 1) {
            v.setVisibility(View.INVISIBLE);
        } else {
            v.setVisibility(View.VISIBLE);
        }
        return swapHolder;
    }

    /**
     * Swaps the two entries in the activity's list and reports the swap as two moves. Example:
     * swapping 0 and 2 in [A, B, C] gives [C, B, A]. synchronized only serialises calls on this
     * adapter instance.
     */
    public synchronized void swapItems(int fromPosition, int toPosition) {

        Collections.swap(((ImageSwapingActivity) context).selectedImages, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        if (Math.abs(fromPosition - toPosition) > 1) {
            notifyItemMoved(fromPosition < toPosition ? toPosition - 1 : toPosition + 1, fromPosition);
        }

    }


    @Override
    public int getItemCount() {
        return ((ImageSwapingActivity) context).selectedImages.size();
    }

    public static class SwapHolder extends RecyclerView.ViewHolder {

        public View root;
        public ImageView thumb;

        public SwapHolder(View itemView) {
            super(itemView);
            root = itemView;
            thumb = itemView.findViewById(R.id.ivThumb);

        }

        public static ImageView getThumb(SwapHolder holder) {
            return holder.thumb;
        }
    }

}
