/*
 * Feeds a RecyclerView with one tile per GameItem plus one trailing tile that opens
 * GameZoneActivity. getItemCount reports items.size() + 1, and getItemViewType marks that last
 * position as type 5. onCreateViewHolder then inflates a MoreHolder or a GameHolder for each type,
 * and onBindViewHolder sends the holder to bindMoreItem or bindGameItem. Game tiles load their
 * thumbnail through Glide behind a random placeholder color and open the item's link in a custom
 * tab when tapped. The list is kept by reference, so a caller that changes it must notify the
 * adapter itself.
 */
package app.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.DimensionUtils;
import app.model.GameItem;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.seeallactivity.GameZoneActivity;
import com.r15.provideomaker.R;

import java.util.ArrayList;
import java.util.Random;

public class GameZoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;

    public ArrayList<GameItem> items;

    public GameZoneAdapter(Context context, ArrayList<GameItem> items) {

        this.context = context;
        this.items = items;
    }

    /**
     * Eight placeholder drawables shared by every thumbnail load; Glide shows one of them until
     * the real image arrives.
     */
    public ColorDrawable[] colors = {new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))};

    /**
     * Picks an index from 0 to colors.length - 1 (0..7 here) with a new Random on each call, so
     * neighbouring tiles can get the same color.
     */
    public ColorDrawable randomColor() {
        int random = new Random().nextInt(colors.length);
        return colors[random];
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the more tile: 4 items give 5 positions, and an empty list still shows
        // the more tile alone at position 0.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // the extra last position is the "more" tile
        if (position >= items.size()) {
            // Type 5 must match the checks in onCreateViewHolder and onBindViewHolder; with 4
            // items, only position 4 takes this branch.
            return 5;
        } else {
            // The base adapter returns 0, so every game tile shares one view type.
            return super.getItemViewType(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 5) {

            // The more tile's height is then overridden to 100dp inside MoreHolder.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_particle_video_more_item, parent, false);
            MoreHolder holder = new MoreHolder(v);
            return holder;
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_game_zop_item, parent, false);
            GameHolder holder = new GameHolder(v);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Branches on the holder's stored type so that each cast matches the holder class created
        // in onCreateViewHolder.
        if (holder.getItemViewType() == 5) {

            MoreHolder mholder = (MoreHolder) holder;
            bindMoreItem(mholder);

        } else {
            GameHolder pHolder = (GameHolder) holder;
            bindGameItem(pHolder, position);
        }
    }

    public final void bindMoreItem(MoreHolder mholder) {

        // Holders are recycled, so the listener is set again on every bind.
        mholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // Any failure to start the activity is only printed, so the tap then does
                    // nothing visible.
                    context.startActivity(new Intent(context , GameZoneActivity.class));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public final void bindGameItem(GameHolder pHolder, int position) {
        // position is always below items.size() here, because the last position goes to
        // bindMoreItem.
        GameItem item = items.get(position);

        com.bumptech.glide.Glide.with(context)
                .load(item.getThumbnailUrl())
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .placeholder(randomColor()))
                .into(pHolder.thumb);

        pHolder.nameText.setText(item.getThemeName());

        pHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged before the launch is tried, so the event counts taps even when opening
                // the link fails.
                MyApplication.getInstance().logAnalyticsEvent("tap_home_game_click",new Bundle());
                // opens the game link in a Chrome custom tab
                try {
                    // The item's theme info is used as the URL; Uri.parse does not validate it, so
                    // a bad value fails only at launch, inside this try.
                    String url = item.getThemeInfo();
                    androidx.browser.customtabs.CustomTabsIntent.Builder builder = new androidx.browser.customtabs.CustomTabsIntent.Builder();
                    androidx.browser.customtabs.CustomTabColorSchemeParams.Builder colorParams = new androidx.browser.customtabs.CustomTabColorSchemeParams.Builder();
                    // Tints the custom tab toolbar with the app background color.
                    colorParams.setToolbarColor(androidx.core.content.ContextCompat.getColor(context, R.color.app_bg_color));
                    builder.setDefaultColorSchemeParams(colorParams.build());
                    androidx.browser.customtabs.CustomTabsIntent customTabsIntent = builder.build();
                    // Ties the launch to one browser package; if that package is not installed,
                    // launchUrl throws and the catch only prints the error.
                    customTabsIntent.intent.setPackage("com.android.chrome");
                    customTabsIntent.launchUrl(context, Uri.parse(url));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Caches the thumbnail and name views once per inflated row, so bindGameItem does no view
     * lookups.
     */
    public static class GameHolder extends RecyclerView.ViewHolder {

        public ImageView thumb;
        public TextView nameText;

        public GameHolder(View v) {
            super(v);
            thumb = itemView.findViewById(R.id.ivThumb);
            nameText = itemView.findViewById(R.id.tvName);
            LinearLayout gameLayout = itemView.findViewById(R.id.root_layout);
        }
    }

    public class MoreHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;

        public MoreHolder(View v) {
            super(v);
            root = v.findViewById(R.id.root);
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
            // Edits the LayoutParams object the inflated root already holds, which makes the more
            // tile 100dp tall after DimensionUtils.dpToPx converts it.
            layoutParams.height = DimensionUtils.dpToPx(100);
        }
    }
}
