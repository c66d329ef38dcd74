/*
 * Lists game entries from the supplied list and makes each row either an ad row or a game row,
 * based on GameItem.isAd(). A game row gets a thumbnail request with a random placeholder colour
 * and its title. Its click handler builds an intent from the b.d.b builder classes, coloured with
 * R.color.app_bg_color, and hands it the item's link. Ad rows are only inflated and given margins;
 * onBindViewHolder leaves them as inflated.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.r15.provideomaker.R;

import java.util.ArrayList;
import java.util.Random;

import app.media.AppLog;
import app.model.GameItem;
import app.media.DimensionUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GameZoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is stored by reference, not copied. Changes to it need a notify call so
     * the count and view types stay in step.
     */
    public ArrayList<GameItem> games;
    public Context context;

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

    public GameZoneAdapter(Context context, ArrayList<GameItem> games, boolean enableads) {
        this.context = context;
        this.games = games;
    }

    /**
     * Same rule as the other adapters: a uniform index from 0 to 7 on every call.
     */
    public ColorDrawable randomColor() {
        Random rand = new Random();
        int randomNum = rand.nextInt(placeholderColors.length);
        return placeholderColors[randomNum];
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks ad entries and 0 marks game entries. onCreateViewHolder and
        // onBindViewHolder test against these same values.
        return games.get(position).isAd() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified_for_list_static_obj, parent, false);
                return new AdHolder(view, viewType);
            } else {

                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_zone_item, parent, false);
                return new GameHolder(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int p) {

        try {
            // Ad rows are skipped, so only game rows are filled.
            if (holder1.getItemViewType() != 1) {
                GameHolder holder = (GameHolder) holder1;
                final GameItem item = games.get(p);
                Glide.with(context).load(item.getThumbnailUrl()).apply(new RequestOptions().placeholder(randomColor())).into((
                        holder.thumb));
                holder.title.setText(item.getThemeName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The link is read at click time from the captured item. Any failure
                            // while building or launching is caught by the inner catch and
                            // printed, and the tap then does nothing.
                            String url = item.getThemeInfo();
                            androidx.browser.customtabs.CustomTabsIntent.Builder builder = new androidx.browser.customtabs.CustomTabsIntent.Builder();
                            androidx.browser.customtabs.CustomTabColorSchemeParams.Builder params = new androidx.browser.customtabs.CustomTabColorSchemeParams.Builder();
                            // The colour resolved from R.color.app_bg_color is set on params. The
                            // built params are then set on builder as the default colour scheme.
                            params.setToolbarColor(androidx.core.content.ContextCompat.getColor(getContext(GameZoneAdapter.this), R.color.app_bg_color));
                            builder.setDefaultColorSchemeParams(params.build());
                            androidx.browser.customtabs.CustomTabsIntent customTabsIntent = builder.build();
                            // Limits the intent to one fixed package. On a device without that
                            // package the launch throws, which the catch below prints.
                            customTabsIntent.intent.setPackage("com.android.chrome");
                            customTabsIntent.launchUrl(GameZoneAdapter.getContext(GameZoneAdapter.this), Uri.parse(url));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Context getContext(GameZoneAdapter adapter) {
        return adapter.context;
    }

    public class AdHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;

        /**
         * Sets margins of DimensionUtils.dpToPx(6) on all four sides of llContainer, but only when its
         * layout params support margins. It then requests a new layout.
         */
        public AdHolder(View v, int viewType) {
            super(v);
            container = v.findViewById(R.id.llContainer);

            if (container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).setMargins(DimensionUtils.dpToPx(6),
                        DimensionUtils.dpToPx(6), DimensionUtils.dpToPx(6), DimensionUtils.dpToPx(6));
                container.requestLayout();
            }
            AppLog.logDebug("NativeAds", "Holder Call");

        }

    }

    /**
     * Holds the thumbnail and title views filled in onBindViewHolder.
     */
    public class GameHolder extends RecyclerView.ViewHolder {

        public ImageView thumb;
        public TextView title;

        public GameHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivThumb);
            title = itemView.findViewById(R.id.tvName);
        }
    }
}
