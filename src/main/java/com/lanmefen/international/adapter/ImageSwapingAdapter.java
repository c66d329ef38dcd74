/*
 * Backs a reorderable grid of cropped images whose list belongs to the hosting
 * ImageSwapingActivity. Counting, lookup and reordering all read or change that activity's
 * selectedImages, so the context passed in must be that activity or every cast here fails. moveItem
 * swaps two entries and reports the move to the RecyclerView. Each bind loads the entry's path
 * with a Glide RequestManager created once for the context.
 */
package com.lanmefen.international.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lanmefen.international.activityinternational.ImageSwapingActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.model.CropPathMap;

import java.util.ArrayList;
import java.util.Collections;

public class ImageSwapingAdapter extends RecyclerView.Adapter<ImageSwapingAdapter.Holder> {

    public final int viewTypeNormal;
    public final int viewTypeHidden;

    public class Holder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView imageView;

        public Holder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageView = itemView.findViewById(2131362691);
        }
    }

    public Context context;
    public MyApplication app;
    public LayoutInflater inflater;
    public RequestManager requestManager;

    public ImageSwapingAdapter(Context context) {
        viewTypeNormal = 0;
        viewTypeHidden = 1;
        this.context = context;
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(context);
        this.requestManager = Glide.with(context);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(2131558884, parent, false);
        Holder holder = new Holder(view);
        if (getItemViewType(viewType) == viewTypeHidden) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return holder;
    }

    public CropPathMap getItem(int position) {
        ArrayList<CropPathMap> listOfCroppedPaths = ((ImageSwapingActivity) context).selectedImages;
        // Positions at or past the end return a fresh CropPathMap, so binding a stale position
        // yields an empty entry rather than an IndexOutOfBoundsException.
        if (listOfCroppedPaths.size() <= position) {
            return new CropPathMap();
        }
        return listOfCroppedPaths.get(position);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The root is made visible on every bind, since onCreateViewHolder may have made it
        // invisible.
        holder.rootView.setVisibility(View.VISIBLE);
        CropPathMap item = getItem(position);
        requestManager.load(item.getPath()).into(holder.imageView);
    }

    synchronized public void moveItem(int fromPosition, int toPosition) {
        // Collections.swap exchanges the two entries, which matches notifyItemMoved when the
        // positions are adjacent; moving 2 to 3 just swaps them.
        Collections.swap(((ImageSwapingActivity) context).selectedImages, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return ((ImageSwapingActivity) context).selectedImages.size();
    }

}
