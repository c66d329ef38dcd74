/*
 * Renders GameZoneModel entries in two layouts chosen per item. Featured items (view type 1) get a
 * Holder whose container is given equal 6dp margins, and they receive no data at bind time. All
 * other items get a MyViewHolder showing an icon and a name. Tapping a normal row opens the item's
 * game id as a URL in a Chrome Custom Tab with a dark-scheme color, and errors during create, bind
 * or launch are caught and printed.
 */
package com.lanmefen.international.adapter;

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

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanmefen.international.application.MyApplication;
import app.media.DimensionUtils;
import com.lanmefen.international.model.GameZoneModel;
import com.lanmefen.international.support.Log;

import java.util.ArrayList;
import java.util.Random;

public class GameZoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<GameZoneModel> items;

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
     * Keeps the given list by reference; getItemCount, getItemViewType and onBindViewHolder all
     * index into it directly.
     */
    public GameZoneAdapter(Context context, ArrayList<GameZoneModel> items, boolean flag) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {
            // Type 1 comes from getItemViewType for featured items; every other type uses the
            // normal row layout.
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(2131558482, parent, false);
                return new Holder(view, viewType);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(2131558672, parent, false);
                return new MyViewHolder(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public class Holder extends RecyclerView.ViewHolder {
        public LinearLayout container;

        public Holder(View itemView, int viewType) {
            super(itemView);
            container = itemView.findViewById(2131362768);
            // Margins are applied only when the inflated layout params support them; Utils.dpToPx
            // converts the 6dp value to pixels before setMargins.
            if (container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                int marginInDp = DimensionUtils.dpToPx(6);
                ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).setMargins(marginInDp, marginInDp, marginInDp, marginInDp);
                // requestLayout makes the new margins take effect, since editing the params object
                // alone does not start a layout pass.
                container.requestLayout();
            }
            Log.debug("NativeAds", "Holder Call");
        }
    }

    public ColorDrawable getRandomPlaceholder() {
        // Picks one of the eight colors uniformly, creating a new Random on each call.
        int rnd = new Random().nextInt(placeholderColors.length);
        return placeholderColors[rnd];
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        try {
            // Featured rows are skipped entirely, so their Holder shows only what its inflated
            // layout contains.
            if (viewHolder.getItemViewType() != 1) {
                MyViewHolder holder = (MyViewHolder) viewHolder;
                GameZoneModel model = items.get(position);
                // A random placeholder color is passed through RequestOptions.T and shown until
                // the icon URL loads.
                Glide.with(context).load(model.getIconUrl()).apply(new RequestOptions().placeholder(getRandomPlaceholder())).into(holder.imageView);
                holder.titleView.setText(model.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                        try {
                            // The game id is parsed directly as the URL to open.
                            String url = model.getGameId();
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            // The toolbar color comes from a color resource and is set through
                            // CustomTabColorSchemeParams.Builder.b and set as the default scheme.
                            CustomTabColorSchemeParams darkColors = new CustomTabColorSchemeParams.Builder()
                                    .setToolbarColor(ContextCompat.getColor(context, 2131099690))
                                    .build();
                            builder.setDefaultColorSchemeParams(darkColors);
                            CustomTabsIntent customTabsIntent = builder.build();
                            // Pinning the intent to the Chrome package makes launchUrl throw
                            // ActivityNotFoundException when Chrome is absent; the catch below
                            // swallows it and the tap does nothing.
                            customTabsIntent.intent.setPackage("com.android.chrome");
                            customTabsIntent.launchUrl(context, Uri.parse(url));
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

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Featured status decides the layout per position, so an item whose isFeatured changes
        // needs a notify before it is re-created with the other holder.
        if (items.get(position).isFeatured()) {
            return 1;
        }
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView titleView;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(2131362691);
            titleView = itemView.findViewById(2131363638);
        }
    }
}
