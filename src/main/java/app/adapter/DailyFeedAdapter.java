/*
 * Shows daily feed thumbnails, reading the items and paging state from the DailyFeedFragment
 * passed in instead of keeping its own list. getItemCount and getItemViewType decide whether a
 * trailing row of type 4 exists. onCreateViewHolder and onBindViewHolder then build and fill
 * either a LoadingHolder or a ThumbHolder for each position. Tapping a thumbnail opens
 * FullScreenDailyFeedActivity with the whole visible list and the tapped index. The retry button
 * on the trailing row asks the fragment to load more.
 */
package app.adapter;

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

import com.lanmefen.international.activityinternational.FullScreenDailyFeedActivity;
import com.r15.provideomaker.R;

import java.util.ArrayList;
import java.util.Random;

import app.category.ui.DailyFeedFragment;
import app.media.AppFileManager;
import app.model.DailyFeedItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class DailyFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Source of visibleItems, loadFailed, hasMoreData and loadMore(). Every count and bind reads
     * these fields live, so visibleItems has to be changed before the adapter is notified.
     */
    public DailyFeedFragment viewModel;

    /**
     * Candidate colours, one of which is passed into the request chain of each thumbnail bind
     * through randomColor.
     */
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

    public DailyFeedAdapter(Context context, ArrayList<DailyFeedItem> images, DailyFeedFragment viewModel) {
        this.context = context;

        // The value is unused; the read only makes sure AppFileManager is loaded.
        Object tempAudioFolder = AppFileManager.tempAudioFolder;
        this.viewModel = viewModel;
    }

    /**
     * nextInt(8) gives an index from 0 to 7, so every bind draws a fresh colour and neighbouring
     * rows can repeat one.
     */
    public ColorDrawable randomColor() {
        Random rand = new Random();
        int randomNum = rand.nextInt(placeholderColors.length);
        return placeholderColors[randomNum];
    }

    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {
            // Dispatches on the type set by getItemViewType. A wrong cast or a failure while
            // binding is caught and only printed.
            if (holder.getItemViewType() == 4) {
                bindLoadingItem((LoadingHolder) holder);
            } else
                bindFeedItem(position, (ThumbHolder) holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindFeedItem(final int position, final ThumbHolder holder) {

        try {
            // position indexes visibleItems directly. This holds because only positions at or past
            // its size get type 4.
            final DailyFeedItem feedItem = viewModel.visibleItems.get(position);
            Glide.with(context).load(feedItem.getThumbnailUrl()).apply(new RequestOptions().placeholder(randomColor())).into((
                    ThumbHolder.getThumb(holder)));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The whole list and the captured position are sent so the full-screen screen
                    // can start at the tapped item. The ArrayList goes in as a Serializable extra,
                    // so DailyFeedItem must be serializable.
                    Intent intent = new Intent(getContext(DailyFeedAdapter.this), FullScreenDailyFeedActivity.class);
                    intent.putExtra("arr", viewModel.visibleItems);
                    intent.putExtra("pos", position);
                    getContext(DailyFeedAdapter.this).startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows retry when the last load failed and the spinner otherwise. Pressing retry switches to
     * the spinner at once and calls loadMore(); the outcome only shows after loadFailed changes
     * and the row is rebound.
     */
    public final void bindLoadingItem(final LoadingHolder holder) {
        if (viewModel.loadFailed) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                viewModel.loadMore();
            }
        });
    }

    @Override
    public int getItemCount() {

        // The trailing row is added only when hasMoreData is false. With 10 visible items and
        // hasMoreData false the count is 11 and position 10 becomes the type 4 row; with
        // hasMoreData true the count stays 10.
        boolean shouldAddLoadingField = !viewModel.hasMoreData;
        return shouldAddLoadingField ? viewModel.visibleItems.size() + 1 : viewModel.visibleItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        boolean shouldAddLoadingField;
        // Any position at or past visibleItems.size() is the trailing row. The value 4 must match
        // the checks in onCreateViewHolder and onBindViewHolder.
        shouldAddLoadingField = position >= viewModel.visibleItems.size();
        if (shouldAddLoadingField) {
            return 4;

        } else {

            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            if (viewType == 4) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new LoadingHolder(view);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_feed_row_item, parent, false);
            return new ThumbHolder(view);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Static accessor the anonymous click listener uses to reach the adapter's context.
     */
    public static Context getContext(DailyFeedAdapter photoAdapter) {
        return photoAdapter.context;
    }

    /**
     * Holds the trailing row's spinner and retry button; bindLoadingItem shows exactly one of
     * them.
     */
    public class LoadingHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;
        public Button retryButton;

        public LoadingHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            retryButton = itemView.findViewById(R.id.btnRetry);
        }
    }

    public static class ThumbHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;

        public ThumbHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivThumb);
        }

        public static ImageView getThumb(ThumbHolder holder) {
            return holder.thumb;
        }
    }
}
