/*
 * Shows the home fragment's wallpaper list as thumbnails, followed by one see-more tile. The
 * adapter keeps no list of its own: counting, typing and binding all read fragment.wallpaperList
 * each time. Changes to that list therefore appear only after a notify call. A thumbnail tap opens
 * the list either inside HomeActivity on screen 5 or in FullScreenWallpaperActivity at the tapped
 * position. The tile opens WallpapersActivity and finishes the host activity.
 */
package com.lanmefen.international.home.homemainadapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanmefen.international.R;
import com.lanmefen.international.activityinternational.FullScreenWallpaperActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.downloadmusic.Utils;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.home.fragment.HomeFragment;
import com.lanmefen.international.model.WallpaperModel;
import com.lanmefen.international.seeallactivity.WallpapersActivity;
import app.media.AppFileManager;

import java.util.Random;

public class HomeWallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Supplies the list, the Glide lifecycle, the Context for intents and the tile height, and the
     * activity that launches new screens.
     */
    public HomeFragment fragment;
    public AppFileManager fileUtils;
    /**
     * Eight placeholder backgrounds; randomColor picks one of them on every bind.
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

    public HomeWallpaperAdapter(HomeFragment fragment) {
        this.fragment = fragment;
        this.fileUtils = new AppFileManager();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the tile: 10 wallpapers give positions 0-9 for wallpapers and 10 for
        // the tile.
        return fragment.wallpaperList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the tile and 0 is a wallpaper, so an empty list shows only the tile.
        if (position >= fragment.wallpaperList.size()) {
            return 1;
        }
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
        }

        public ImageView getThumbnail() {
            return thumbnail;
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        protected LoadingViewHolder() {
            super(null);
        }

    }

    public ColorDrawable randomColor() {
        // A new Random is made on every call, so a rebound thumbnail may get a different
        // placeholder color.
        Random random = new Random();
        int nextInt = random.nextInt(placeholderColors.length);
        return placeholderColors[nextInt];

    }

    public void bindItem(final int position, final MyViewHolder holder) {
        try {
            final WallpaperModel contact = this.fragment.wallpaperList.get(position);


            // Glide is bound to the fragment, and the random color drawable goes into the request
            // options.
            Glide.with(this.fragment).load(contact.getBigThumb())
                    .apply(new RequestOptions().placeholder(randomColor()))
                    .into(holder.getThumbnail());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount++;
                    // The homeIntHdFeedFlag 1 path casts the fragment's context to HomeActivity, so it only
                    // works while the fragment is hosted there.
                    if (MyApplication.getInstance().homeIntHdFeedFlag == 1) {
                        ((HomeActivity) fragment.getContext()).openWallpaperFullScreen((java.util.ArrayList) fragment.wallpaperList, position, 5);
                    } else {
                        Intent intent = new Intent(fragment.getContext(), FullScreenWallpaperActivity.class);
                        // The whole list travels as "arr" and the tapped index as "pos". Unlike
                        // the tile, this path leaves the host activity running.
                        intent.putExtra("arr", fragment.wallpaperList);
                        intent.putExtra("pos", position);
                        fragment.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        try {
            // A failed cast or any other error while binding is only printed, and the row keeps
            // its previous contents.
            if (holder.getItemViewType() == 1) {
                ((SeeMore) holder).moreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyApplication.getInstance().clickCount++;
                        fragment.startActivity(new Intent(fragment.getActivity(), WallpapersActivity.class));
                        // The host activity is finished right after WallpapersActivity starts, so
                        // returning from that screen does not come back here.
                        fragment.getActivity().finish();
                    }
                });
            } else {
                bindItem(position, (MyViewHolder) holder);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_common_see_more, parent, false);
                return new SeeMore(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_wallpaper, parent, false);
                return new MyViewHolder(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public class SeeMore extends RecyclerView.ViewHolder {

        public ConstraintLayout cardLayout;
        public LinearLayout moreLayout;
        public SeeMore(View itemView) {
            super(itemView);
            moreLayout = itemView.findViewById(R.id.moreLayout);
            cardLayout = itemView.findViewById(R.id.cardLayout);
            // Sets the tile's card height to 178 dp converted to pixels, which needs the fragment
            // attached so that getContext returns its activity.
            cardLayout.getLayoutParams().height = Utils.dpToPx(fragment.getContext(), 178);
        }
    }
}
