/*
 * Binds saved status media to a grid of thumbnails, with one see-more tile at the end. Tapping a
 * thumbnail publishes the whole list through WtsappVideoPlayerActivity.statusList. It then either
 * lets HomeActivity open screen 6 or starts the player activity with the item's source and
 * position. The tile opens the status main activity. Both taps set the pref_mystatus_new_tag
 * preference to "1", and the player and tile paths also finish HomeActivity.
 */
package com.lanmefen.international.home.homemainadapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.downloadmusic.Utils;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsStatusMainActivity;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsappVideoPlayerActivity;
import com.lanmefen.international.all_my_creation.model.WTSImageModel;
import com.lanmefen.international.support.EPreferences;
import com.lanmefen.international.support.Log;

import java.util.ArrayList;

public class HomeWaVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; this same list object is handed to the player as its static
     * status list.
     */
    public ArrayList<WTSImageModel> statuses;
    public HomeActivity activity;
    public boolean isSelectable;


    public HomeWaVideoAdapter(HomeActivity activity, ArrayList<WTSImageModel> statuses, boolean isSelector) {
        this.activity = activity;
        this.statuses = statuses;
        this.isSelectable = isSelector;
    }



    @Override
    public int getItemCount() {
        // Logs the list size on every count query.
        Log.i("getStatus",""+statuses.size());
        // One extra slot for the see-more tile: 3 statuses give 4 items, with the tile at position
        // 3.
        return statuses.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the tile and 0 is a status, so an empty list shows only the tile.
        if (position >= statuses.size()) {
            return 1;
        }
        return 0;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The tile's listener is set on moreLayout, while a status row's listener is set on the
        // whole item view.
        if (holder.getItemViewType() == 1) {
            ((SeeMore) holder).moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount++;
                    EPreferences.getInstance(activity).putString("pref_mystatus_new_tag", "1");
                    activity.startActivity(new Intent(activity, WtsStatusMainActivity.class).putExtra("gridType", 0));
                    activity.finish();
                }
            });
        } else {
            final MyViewHolder videoHolder = (MyViewHolder) holder;
            final WTSImageModel model = statuses.get(position);

            // The play overlay shows only for saved items. Both branches set it, so recycled rows
            // stay correct.
            if (model.isSaved()) {
                videoHolder.playIcon.setVisibility(View.VISIBLE);
            } else {
                videoHolder.playIcon.setVisibility(View.GONE);
            }

            Glide.with(activity).load(model.getPath()).into(videoHolder.thumbnail);
            videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount++;
                    EPreferences.getInstance(activity).putString("pref_mystatus_new_tag", "1");
                    // Set before navigating, so the player reads the same list that the position
                    // indexes into.
                    WtsappVideoPlayerActivity.videoList = statuses;

                    // homeIntHdFeedFlag 1 keeps navigation inside HomeActivity and leaves it running; any
                    // other mode starts the player and finishes HomeActivity.
                    if (MyApplication.getInstance().homeIntHdFeedFlag == 1) {
                        activity.openHomeItem(model.getPath(), position, 0, 6);
                    } else {
                        Intent intent = new Intent(activity, WtsappVideoPlayerActivity.class);
                        // The extra named "pos" carries the source path, while the int index goes
                        // under "position".
                        intent.putExtra("pos", model.getPath());
                        intent.putExtra("position", position);
                        intent.putExtra("isFromHome",true);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_common_see_more, parent, false);
            return new SeeMore(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_status_grid, parent, false);
            return new MyViewHolder(view);
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail, playIcon;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            playIcon = itemView.findViewById(R.id.videoIcon);
        }
    }

    public class SeeMore extends RecyclerView.ViewHolder {

        public ConstraintLayout cardLayout;
        public LinearLayout moreLayout;
        public SeeMore(@NonNull View itemView) {
            super(itemView);
            moreLayout = itemView.findViewById(R.id.moreLayout);
            cardLayout = itemView.findViewById(R.id.cardLayout);
            // Sets the tile's card height to 178 dp converted to pixels. This inner class reads
            // the adapter's activity, so the adapter must be built with a non-null activity.
            cardLayout.getLayoutParams().height = Utils.dpToPx(activity, 178);
        }
    }


}
