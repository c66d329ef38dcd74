/*
 * Feeds a horizontal list that looks endless, showing eight fixed drawables in a repeating cycle,
 * each loaded with Picasso into an item whose width is set from the constructor's itemWidth.
 */
package com.lanmefen.international.proscreen.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.R;
import com.squareup.picasso.Picasso;

public class ProFeaturesAdapter extends RecyclerView.Adapter<ProFeaturesAdapter.MyViewHolder> {

    public int itemWidth;
    /**
     * This sets the display order of one cycle; the list repeats it from the start after the
     * eighth image.
     */
    public int[] imageResIds = {
            R.drawable.switchpro4, R.drawable.switchpro8,
            R.drawable.switchpro7, R.drawable.switchpro2,
            R.drawable.switchpro6, R.drawable.switchpro5,
            R.drawable.switchpro1,
            R.drawable.switchpro3
    };

    public ProFeaturesAdapter(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    public int getItemCount() {
        // Reporting the largest int count lets the list scroll practically without end, while
        // onBindViewHolder wraps positions back into the eight images.
        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The remainder maps any position onto the array. For example, position 10 gives 10 % 8 =
        // 2, which is switchpro7.
        Picasso.get()
                .load(imageResIds[position % imageResIds.length])
                .into(holder.imageView);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_image, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public MyViewHolder(View inflate) {
            super(inflate);
            // The width is overridden on the inflated layout params before the view is laid out.
            // The holder is an inner class so it can read the adapter's itemWidth.
            inflate.getLayoutParams().width = itemWidth;
            imageView = inflate.findViewById(R.id.theme_image);

        }
    }
}
