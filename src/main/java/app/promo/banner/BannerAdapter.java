/*
 * Feeds a RecyclerView an effectively endless run of promo banner images that cycle through a
 * fixed array of drawables. Each item view is sized to a width given at construction.
 */
package app.promo.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.r15.provideomaker.R;
import com.squareup.picasso.Picasso;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerViewHolder> {

    private int itemWidth;
    /**
     * Eight drawables, shown repeatedly in this order.
     */
    private int[] banners = {R.drawable.pro_baner_one, R.drawable.pro_baner_two, R.drawable.pro_baner_three,
            R.drawable.pro_baner_five, R.drawable.pro_baner_six, R.drawable.pro_baner_seven,R.drawable.pro_baner_eight
            ,R.drawable.pro_baner_nine};


    /**
     * The width in pixels forced onto every item view, so the caller decides how many banners fit
     * on screen.
     */
    public BannerAdapter(int width) {
        itemWidth = width;
    }


    @NonNull
    @Override
    public BannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pro_features_item, parent, false);
        return new BannerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerViewHolder holder, int position) {
        // The list is endless, so positions wrap around the banner images
        Picasso.get()
                .load(banners[position % banners.length])

                .into(holder.thumb);
    }

    @Override
    public int getItemCount() {
        // Integer.MAX_VALUE items means scrolling practically never reaches an end; e.g. position
        // 10 shows index 10 % 8 = 2.
        return Integer.MAX_VALUE;
    }


    /**
     * Not static so the holder can read the adapter's itemWidth.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        public BannerViewHolder(View v) {
            super(v);

            // Inflating with the parent but without attaching gives the view layout params, so its
            // width can be set here before it is laid out.
            v.getLayoutParams().width = itemWidth;

            thumb = v.findViewById(R.id.ivThumb);
        }
    }
}
