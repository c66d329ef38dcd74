/*
 * Shows the owning HomeFragment's hdWallpaperItems as thumbnails, followed by one trailing "more"
 * cell that opens WallpapersActivity. The list is read from owner on every call rather than
 * copied, so e, g and bindWallpaper always see its current contents. g tags positions at or past
 * the list end as 1, u inflates the matching layout, and s either attaches the more listener or
 * passes the row to bindWallpaper. Tapping a thumbnail opens the full-screen viewer, either
 * through HomeActivity or by a direct intent. Each binding step catches and prints exceptions
 * instead of passing them on.
 */
package app.home.adapter;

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
import app.audio.AudioPlayer;
import app.model.Wallpaper;
import app.media.AppFileManager;

import app.home.HomeFragment;

import com.lanmefen.international.activityinternational.FullScreenWallpaperActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.seeallactivity.WallpapersActivity;
import com.r15.provideomaker.R;

import java.util.Random;

public class HdWallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public HomeFragment owner;

    /**
     * Eight fixed colours; the same drawable instances are reused by every thumbnail that picks
     * them.
     */
    public ColorDrawable placeholderColors[] = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };

    public HdWallpaperAdapter(HomeFragment owner) {
        super();
        this.owner = owner;
        // reads the shared AppFileManager field; the value is not used here
        Object fileManager = AppFileManager.instance;
    }

    /**
     * Creates a new Random on each call and returns one of the shared drawables at index 0 to 7.
     * Neighbouring thumbnails may get the same colour.
     */
    public ColorDrawable randomPlaceholder() {
        Random rand = new Random();
        int position = rand.nextInt(this.placeholderColors.length);
        return this.placeholderColors[position];
    }

    @Override
    public int getItemCount() {
        // One more than the list size to make room for the more cell. An empty list gives 1, so
        // only the more cell shows.
        return owner.hdWallpaperItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 wallpapers, positions 0–9 return 0 and position 10 returns 1.
        if (position >= owner.hdWallpaperItems.size()) { // append more view
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            RecyclerView.ViewHolder holder = null;

            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_home_more_item_grid, parent, false);
                holder = new WallpaperMoreHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_home_wallpaper_item, parent, false);
                holder = new WallpaperThumbHolder(view);
            }

            return holder;
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder.getItemViewType() == 1) {
                ((WallpaperMoreHolder) holder).nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getOwner(HdWallpaperAdapter.this).startActivity(new Intent(getOwner(HdWallpaperAdapter.this).getActivity(), WallpapersActivity.class));
                        // The host activity finishes right after the wallpaper list screen is
                        // started.
                        getOwner(HdWallpaperAdapter.this).getActivity().finish();
                    }
                });

            } else {
                bindWallpaper(position, (WallpaperThumbHolder) holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindWallpaper(final int position, WallpaperThumbHolder holder) {
        try {
            // position indexes hdWallpaperItems directly. If the lookup throws, the catch below
            // prints it and the thumb is left unbound.
            final Wallpaper wallpaper = owner.hdWallpaperItems.get(position);
            // Loads the thumb's URL into the image view, with a colour from randomPlaceholder
            // supplied to the request.
            Glide.with(owner).load(wallpaper.getThumbUrl()).apply(new RequestOptions().placeholder(randomPlaceholder())).into(holder.thumb);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Flag 1 hands the whole list, the tapped index and 5 to the HomeActivity
                    // hosting the fragment. Otherwise the list goes out as "arr" and the index as
                    // "pos". Unlike the more cell, the direct-intent path does not finish the
                    // host.
                    if (MyApplication.getInstance().homeIntHdFeedFlag == 1) {
                        ((HomeActivity) getOwner(HdWallpaperAdapter.this).getContext()).openWallpaperFullScreen(getOwner(HdWallpaperAdapter.this).hdWallpaperItems, position, 5);
                    } else {
                        Intent intent = new Intent(getOwner(HdWallpaperAdapter.this).getContext(), FullScreenWallpaperActivity.class);
                        intent.putExtra("arr", getOwner(HdWallpaperAdapter.this).hdWallpaperItems);
                        intent.putExtra("pos", position);
                        getOwner(HdWallpaperAdapter.this).startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A static accessor the inner listeners and holders use to reach owner.
     */
    public static HomeFragment getOwner(HdWallpaperAdapter adapter) {
        return adapter.owner;
    }

    public class WallpaperThumbHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;

        public WallpaperThumbHolder(View view) {
            super(view);
            this.thumb = view.findViewById(R.id.ivThumb);
        }

    }

    public class WallpaperMoreHolder extends RecyclerView.ViewHolder {
        public LinearLayout nextButton;
        public ConstraintLayout rootLayout;

        public WallpaperMoreHolder(View view) {
            super(view);
            this.nextButton = view.findViewById(R.id.llNext);
            this.rootLayout = view.findViewById(R.id.root_layout);

            // Fixes the more cell at 178 dp, converted to pixels with the fragment's context.
            rootLayout.getLayoutParams().height = AudioPlayer.dpToPx(getOwner(HdWallpaperAdapter.this).getContext(), 178);
        }

    }
}
