/*
 * Shows a paged grid of daily feed thumbnails whose data lives in the owning DailyFeedFragment
 * rather than in the adapter. The fragment's displayList supplies the rows, and its hasMore and
 * loadFailed flags decide the footer row. getItemCount and getItemViewType agree that any position
 * at or past displayList.size() is the footer, view type 4. onCreateViewHolder inflates that
 * footer as a LoadingViewHolder, and bindLoadingViewHolder switches it between spinner and retry
 * button. Ordinary rows load a thumbnail over a random colored placeholder and open
 * FullScreenDailyFeedActivity on tap, while create and bind catch and print any exception instead
 * of throwing.
 */
package com.lanmefen.international.adapter;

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
import com.lanmefen.international.activityinternational.FullScreenDailyFeedActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.model.DailyFeedModel;
import com.lanmefen.international.seeallfragment.DailyFeedFragment;
import app.media.AppFileManager;

import java.util.ArrayList;
import java.util.Random;

public class DailyFeedChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public AppFileManager fileUtils;
    public DailyFeedFragment fragment;

    /**
     * Eight fixed colors; getRandomPlaceholder picks one per bind, and the same ColorDrawable
     * instances are handed out every time.
     */
    public ColorDrawable[] placeholderColors = new ColorDrawable[]{
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C")),

    };

    /**
     * The items argument is not stored; every row is read from fragment.displayList, so the list
     * passed here has no effect on what is shown.
     */
    public DailyFeedChildAdapter(Context context, ArrayList<DailyFeedModel> items, DailyFeedFragment fragment) {
        this.context = context;
        fileUtils = new AppFileManager();
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        // An extra row for the loading / retry footer
        if (!fragment.hasMore) {
            // With hasMore false the count is size + 1: 20 items give 21 rows, and position 20
            // becomes the footer through getItemViewType.
            return fragment.displayList.size() + 1;
        }
        return fragment.displayList.size();
    }

    public ColorDrawable getRandomPlaceholder() {
        // nextInt(8) yields 0 to 7, always a valid index into placeholderColors.
        int rnd = new Random().nextInt(placeholderColors.length);
        return placeholderColors[rnd];
    }

    public void bindItemView(final int position, MyViewHolder holder) {
        try {
            DailyFeedModel model = fragment.displayList.get(position);
            // The random placeholder color is passed through RequestOptions.T and shown while the
            // thumbnail URL loads into the row's ImageView.
            Glide.with(context).load(model.getThumbnailUrl()).apply(new RequestOptions().placeholder(getRandomPlaceholder())).into(holder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap bumps the shared clickCount on the application singleton before
                    // launching.
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    Intent intent = new Intent(context, FullScreenDailyFeedActivity.class);
                    // The whole current list and the tapped index are sent together so the
                    // full-screen screen can start at the tapped item; position is the value
                    // captured at bind time.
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
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        try {
            // Footer rows must go through bindLoadingViewHolder; any other type is cast to
            // MyViewHolder, so a new view type needs its own branch here.
            if (viewHolder.getItemViewType() == 4) {
                bindLoadingViewHolder((LoadingViewHolder) viewHolder);
            } else {
                bindItemView(position, (MyViewHolder) viewHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            if (viewType == 4) {
                View view = LayoutInflater.from(parent.getContext()).inflate(2131558716, parent, false);
                return new LoadingViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(2131558598, parent, false);
                return new MyViewHolder(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when inflation or holder creation threw above.
        return null;
    }

    public final void bindLoadingViewHolder(final LoadingViewHolder holder) {
        // A failed load shows retry and hides the spinner; otherwise the spinner shows while a
        // page is pending.
        if (fragment.loadFailed) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }

        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // The spinner is shown before calling loadMore so the footer reflects the new
                // request at once, without waiting for a rebind.
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                fragment.loadMore();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past displayList.size() get type 4; all others get 0.
        return (position >= fragment.displayList.size()) ? 4 : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(2131362691);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public Button retryButton;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            retryButton = itemView.findViewById(2131362095);
        }
    }
}
