/*
 * Shows wallpaper thumbnails from the fragment's displayList in a RecyclerView, with a footer row
 * after the last item when fragment.hasMore is false. View type 4 marks that footer and 0 marks an
 * ordinary row; getItemViewType and getItemCount together place the footer at position
 * displayList.size(). Tapping a thumbnail opens FullScreenWallpaperActivity with the whole list
 * and the tapped index. The footer shows a spinner, or a button after a failed load.
 */
package com.lanmefen.international.adapter.wallpaperadapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.r15.provideomaker.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanmefen.international.activityinternational.FullScreenWallpaperActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.model.WallpaperModel;
import com.lanmefen.international.seeallfragment.WallpaperMainFragment;
import app.media.AppFileManager;

import java.util.ArrayList;
import java.util.Random;

public class WallpaperChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public AppFileManager fileUtils;
    public Context context;
    public WallpaperMainFragment fragment;
    public ColorDrawable[] placeholderColors = {
        new ColorDrawable(Color.parseColor("#9ACCCD")),
        new ColorDrawable(Color.parseColor("#8FD8A0")),
        new ColorDrawable(Color.parseColor("#CBD890")),
        new ColorDrawable(Color.parseColor("#DACC8F")),
        new ColorDrawable(Color.parseColor("#D9A790")),
        new ColorDrawable(Color.parseColor("#D18FD9")),
        new ColorDrawable(Color.parseColor("#FF6772")),
        new ColorDrawable(Color.parseColor("#DDFB5C"))
    };

    /**
     * Keeps the context and fragment; rows are read live from fragment.displayList on every call.
     */
    public WallpaperChildAdapter(Context context, ArrayList<WallpaperModel> wallpapers, WallpaperMainFragment fragment)
    {
        this.context = context;

        fileUtils = new AppFileManager();

        this.fragment = fragment;
    }

    @Override
    public int getItemCount()
    {
        // One row is added for the footer when hasMore is false: 24 wallpapers give 25 rows, the
        // last of view type 4.
        return !fragment.hasMore ? fragment.displayList.size() + 1 : fragment.displayList.size();
    }

    /**
     * Uniform pick among the eight placeholder colors, so a color may change each time a row is
     * rebound.
     */
    public ColorDrawable pickRandomPlaceholder() {
        Random rand = new Random();
        int randomIndex = rand.nextInt(placeholderColors.length);
        return placeholderColors[randomIndex];
    }

    public void bindItemView(int position, MyViewHolder holder) {
        try {
            WallpaperModel model = fragment.displayList.get(position);

            // Glide is keyed to the context here rather than to the fragment.
            Glide.with(context)
                    .load(model.getSmallThumb())
                    .apply(new RequestOptions().placeholder(pickRandomPlaceholder()))
                    .into(holder.getThumbnail()); // ImageView dari MyViewHolder

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount += 1;

                    Intent intent = new Intent(context, FullScreenWallpaperActivity.class);
                    // ArrayList is Serializable, so the whole list travels as one Serializable
                    // extra, and every WallpaperModel in it must serialize when the intent is
                    // sent. The index is the position captured at bind time, so the rows must be
                    // rebound if the list is reordered.
                    intent.putExtra("arr", fragment.displayList);
                    intent.putExtra("pos", position);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        try
        {
            // Type 4 must match the value getItemViewType returns; exceptions while binding are
            // printed and swallowed.
            if (holder.getItemViewType() == 4)
            {
                bindLoadingHolder((LoadingViewHolder) holder);
            }
            else
            {
                bindItemView(position, (MyViewHolder) holder);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        try
        {
            // Creates the footer or the wallpaper cell by view type; returns null if inflation
            // throws.
            if (viewType == 4)
            {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(2131558716, viewGroup, false);
                return new LoadingViewHolder(view);
            }
            else
            {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(2131558920, viewGroup, false);
                return new MyViewHolder(view);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView thumbnail;

        public MyViewHolder(View view)
        {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
        }

        ImageView getThumbnail()
        {
            return thumbnail;
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder
    {
        public ProgressBar progressBar;
        public Button loadButton;

        public LoadingViewHolder(View itemView)
        {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            loadButton = itemView.findViewById(R.id.loadBtn);
        }
    }

    /**
     * Chooses the retry button or the spinner from fragment.loadFailed; tapping the button counts
     * a click and swaps to the spinner.
     */
    public final void bindLoadingHolder(final LoadingViewHolder holder)
    {
        if (fragment.loadFailed)
        {
            holder.loadButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        }
        else
        {
            holder.loadButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }

        holder.loadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                MyApplication.getInstance().clickCount += 1;
                holder.loadButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemViewType(int position)
    {
        // Positions from displayList.size() onward get type 4, which is only the added footer row.
        return position >= fragment.displayList.size() ? 4 : 0;
    }
}
