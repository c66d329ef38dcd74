/*
 * Shows wallpaper thumbnails from a shared WallpaperListData and, depending on its canLoadMore
 * flag, one trailing loading row. The count is the list size when canLoadMore is true and size
 * plus one otherwise, and any position past the list binds as the loading row. Tapping a thumbnail
 * opens FullScreenWallpaperActivity with the whole list and the tapped index. The list's
 * loadFailed flag chooses between the retry button and the spinner on the loading row.
 */
package app.wallpaper.adapter;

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

import app.media.AppFileManager;
import app.model.Wallpaper;
import app.category.ui.WallpaperListData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanmefen.international.activityinternational.FullScreenWallpaperActivity;
import com.r15.provideomaker.R;

import java.util.ArrayList;
import java.util.Random;

public class WallpaperVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public WallpaperListData data;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int LOADING_ITEM_VIEW_TYPE = 4;
    public ColorDrawable[] palette = new ColorDrawable[]{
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
     * Only the WallpaperListData is kept as the row source; the context is used for Glide loads
     * and for starting the full-screen activity.
     */
    public WallpaperVideoAdapter(Context context, ArrayList<Wallpaper> data, WallpaperListData list) {
        this.context = context;
        Object tempFolder = AppFileManager.tempAudioFolder;
        this.data = list;
    }

    public ColorDrawable randomColor() {
        Random random = new Random();
        int p = random.nextInt(palette.length);
        return palette[p];
    }

    public void bindVideoItem(final int position, final VideoViewHolder holder) {
        try {
            // Rows index straight into data.wallpapers, so the list must not shrink between
            // getItemCount and binding.
            final Wallpaper video_data = data.wallpapers.get(position);

            Glide.with(context).load(video_data.getThumbUrl()).apply(new RequestOptions().placeholder(randomColor())).into(holder.thumb);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ArrayList goes through the Serializable putExtra overload, so every
                    // Wallpaper in it must be serializable for the launch to succeed.
                    Intent it = new Intent(context, FullScreenWallpaperActivity.class);
                    it.putExtra("arr", data.wallpapers);
                    it.putExtra("pos", position);
                    context.startActivity(it);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the spinner or the retry button from loadFailed; tapping retry only switches the row
     * back to the spinner.
     */
    public final void bindLoadingItem(final LoadingViewHolder holder) {

        if (data.loadFailed) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        // With canLoadMore true the count is the list size, e.g. 10; with it false a loading row
        // is added, giving 11.
        boolean isDataLoaded = data.canLoadMore;
        int count = data.wallpapers.size();
        return isDataLoaded ? count : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 wallpapers, position 10 maps to LOADING_ITEM_VIEW_TYPE and positions 0 to 9 to
        // thumbnails.
        return position >= data.wallpapers.size() ? LOADING_ITEM_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            int type = holder.getItemViewType();
            if (type == LOADING_ITEM_VIEW_TYPE) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                bindLoadingItem(loadingViewHolder);
            } else {
                VideoViewHolder vh = (VideoViewHolder) holder;
                bindVideoItem(position, vh);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the loading or thumbnail layout by type; returns null only when inflation throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        try {
            if (type == LOADING_ITEM_VIEW_TYPE) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new LoadingViewHolder(v);
            }
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_row_video_item, parent, false);
            return new VideoViewHolder(v);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds the thumbnail image for one wallpaper row.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivThumb);
        }
    }

    /**
     * Holds the spinner and retry button of the trailing loading row.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public Button retryButton;

        public LoadingViewHolder(View rowView) {
            super(rowView);
            progressBar = rowView.findViewById(R.id.progressBar);
            retryButton = rowView.findViewById(R.id.btnRetry);
        }
    }
}
