/*
 * Fills a RecyclerView grid from a caller-supplied list of LocalStatus entries and adds one
 * trailing "more" cell after them. g marks every position at or past items.size() as type 1, u
 * inflates the more layout for that type and the thumbnail layout otherwise, and s binds whichever
 * holder it receives. Both cells write "1" under "pref_mystatus_new_tag" before navigating away.
 * The list is kept by reference, not copied, so later changes to the caller's list appear here.
 */
package app.home.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.audio.AudioPlayer;
import com.lanmefen.international.all_my_creation.model.WTSImageModel;
import app.media.AppLog;
import app.media.SlideshowPrefs;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsStatusMainActivity;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsappVideoPlayerActivity;
import com.r15.provideomaker.R;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list object the caller passed in; a thumbnail tap hands it on as
     * WtsappVideoPlayerActivity.videoList.
     */
    public ArrayList<WTSImageModel> items;

    public HomeActivity activity;

    public VideoAdapter(HomeActivity activity, ArrayList<WTSImageModel> items, boolean is_visible) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // Because e returns items.size() + 1, index items.size() is the only in-range position
        // that yields 1. For a list of 4, positions 0–3 give 0 and position 4 gives 1.
        if (position >= items.size()) { // append more view
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_home_more_item_grid, parent, false);
            holder = new StatusMoreHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_home_wa_video_item, parent, false);
            holder = new StatusVideoHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The more cell only gets a click listener and reads nothing from items, because its
        // position has no entry there.
        if (holder.getItemViewType() == 1) {
            ((StatusMoreHolder) holder).nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SlideshowPrefs.open(getActivity(VideoAdapter.this)).putStringCommit("pref_mystatus_new_tag", "1");
                    Intent intent = new Intent(getActivity(VideoAdapter.this), WtsStatusMainActivity.class);
                    intent.putExtra("gridType", 0);
                    getActivity(VideoAdapter.this).startActivity(intent);
                    // finish() drops the home screen from the back stack, so leaving
                    // WtsStatusMainActivity does not return here.
                    getActivity(VideoAdapter.this).finish();
                }
            });

        } else {
            StatusVideoHolder holder1 = (StatusVideoHolder) holder;
            final WTSImageModel item = items.get(position);

            // The badge is set on every bind, shown for videos and GONE otherwise, so a recycled
            // row never keeps a stale badge.
            holder1.videoBadge.setVisibility(item.isVideo() ? View.VISIBLE : View.GONE);
            Glide.with(activity).load(item.getPath()).into(holder1.thumb);

            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SlideshowPrefs.open(getActivity(VideoAdapter.this)).putStringCommit("pref_mystatus_new_tag", "1");
                    // The static field receives the adapter's own list, so the player reads the
                    // same entries that were shown.
                    WtsappVideoPlayerActivity.videoList = getItems(VideoAdapter.this);

                    // A flag value of 1 routes the tap through HomeActivity.openHomeItem. Any
                    // other value starts the player directly and finishes the home screen.
                    if (MyApplication.getInstance().homeIntHdFeedFlag == 1) {
                        getActivity(VideoAdapter.this).openHomeItem(item.getPath(), position, 0, 6);
                    } else {
                        Intent intent = new Intent(getActivity(VideoAdapter.this), WtsappVideoPlayerActivity.class);
                        // "pos" carries the file path and "position" carries the index that was
                        // captured when this row was bound.
                        intent.putExtra("pos", item.getPath());
                        intent.putExtra("position", position);
                        intent.putExtra("isFromHome", true);
                        getActivity(VideoAdapter.this).startActivity(intent);
                        getActivity(VideoAdapter.this).finish();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        AppLog.logError("getStatus", "" + items.size());
        // The extra 1 is the more cell, so an empty list still gives a count of 1.
        return items.size() + 1;
    }

    public class StatusVideoHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public ImageView videoBadge;

        public StatusVideoHolder(View view) {
            super(view);
            this.thumb = view.findViewById(R.id.ivThumb);
            this.videoBadge = view.findViewById(R.id.ivVideo);
        }
    }

    public class StatusMoreHolder extends RecyclerView.ViewHolder {
        public LinearLayout nextButton;
        public ConstraintLayout rootLayout;

        public StatusMoreHolder(View view) {
            super(view);
            this.nextButton = view.findViewById(R.id.llNext);
            this.rootLayout = view.findViewById(R.id.root_layout);

            // Fixes the more cell at 178 dp converted to pixels. The layout params exist because
            // the row was inflated against parent.
            rootLayout.getLayoutParams().height = AudioPlayer.dpToPx(getActivity(VideoAdapter.this), 178);
        }

    }

    /**
     * These static accessors let the anonymous listeners reach the adapter's fields through
     * VideoAdapter.this.
     */
    public static HomeActivity getActivity(VideoAdapter adapter) {
        return adapter.activity;
    }

    public static ArrayList getItems(VideoAdapter adapter) {
        return adapter.items;
    }
}
