/*
 * Shows a list of GameZoneModel entries as cards, followed by one extra see-more card of view type
 * 5. Both the context and the list come from the constructor. Glide uses the context to load
 * icons, and the click handlers use it to start screens. Tapping a game bumps the app-wide click
 * counter, logs the tap_home_game_click event and opens the game's address in a Custom Tab bound
 * to the Chrome package. Tapping see-more opens GameZoneActivity. Both launches sit inside
 * try/catch, so a failure is only printed; for example, ActivityNotFoundException is thrown when
 * that browser package is missing.
 */
package com.lanmefen.international.home.homemainadapter;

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

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanmefen.international.application.MyApplication;
import app.media.DimensionUtils;
import com.lanmefen.international.model.GameZoneModel;
import com.lanmefen.international.seeallactivity.GameZoneActivity;

import java.util.ArrayList;
import java.util.Random;

public class HomeGamezopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<GameZoneModel> games;

    public boolean enabled = true;

    public HomeGamezopAdapter(Context context, ArrayList<GameZoneModel> games) {
        this.context = context;
        this.games = games;
    }

    /**
     * Static accessor that the anonymous click listeners use to reach the context.
     */
    public static Context getContext(HomeGamezopAdapter adapter) {
        return adapter.context;
    }

    /**
     * Eight placeholder colours; getRandomColor picks one for each game icon while it loads.
     */
    public ColorDrawable[] colors = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C")),
    };

    @Override
    public int getItemCount() {
        // One more than the number of games, for the see-more card; an empty list still yields one
        // item.
        return games.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // the trailing extra item is the "see more" cell
        if (position >= games.size()) {
            // Game cards keep the default type 0, so 5 marks only the see-more card.
            return 5;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts depend on onCreateViewHolder pairing type 5 with SeeMore and every other type
        // with MyViewHolder.
        if (holder.getItemViewType() == 5) {
            bindSeeMore((SeeMore) holder);
        }else {
            bindGameItem((MyViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 5) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(2131558878, parent, false);
            SeeMore vh = new SeeMore(v);
            return vh;
        } else {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(2131558700, parent, false);
            return new MyViewHolder(v);// pass the view to View Holder
        }
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView imageView;
        public LinearLayout container;

        public MyViewHolder(View v) {
            super(v);

            imageView = v.findViewById(2131362691);
            titleText = v.findViewById(2131363638);
            container = v.findViewById(2131363281);
        }
    }

    /**
     * Makes the whole see-more card clickable. Any exception from starting GameZoneActivity with
     * the adapter's context is printed and the tap is dropped.
     */
    public final void bindSeeMore(SeeMore vholder) {
        vholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                try {
                    getContext(HomeGamezopAdapter.this).startActivity(
                            new Intent(getContext(HomeGamezopAdapter.this), GameZoneActivity.class)
                    );
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void bindGameItem(MyViewHolder vholder, int position) {
        final GameZoneModel game = games.get(position);

        // Loads the icon from getIconUrl, showing a random placeholder colour until it arrives.
        Glide.with(context).load(game.getIconUrl()).apply(new RequestOptions()
                .placeholder(getRandomColor())
        ).into(vholder.imageView);

        vholder.titleText.setText(game.getName());

        vholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;

                MyApplication.getInstance().logAnalyticsEvent("tap_home_game_click", new Bundle());

                try {
                    // The value from getGameId is parsed as the address to open.
                    String url = game.getGameId();
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

                    CustomTabColorSchemeParams params = new CustomTabColorSchemeParams.Builder()
                            .setToolbarColor(ContextCompat.getColor(getContext(HomeGamezopAdapter.this), 2131099690))
                            .build();
                    builder.setDefaultColorSchemeParams(params);

                    CustomTabsIntent customTabsIntent = builder.build();
                    // Binding the intent to one browser package means it opens there or throws;
                    // there is no fallback to another browser.
                    customTabsIntent.intent.setPackage("com.android.chrome");
                    customTabsIntent.launchUrl(getContext(HomeGamezopAdapter.this), Uri.parse(url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public ColorDrawable getRandomColor() {
        Random rand = new Random();
        int i = rand.nextInt(colors.length);
        return colors[i];
    }

    /**
     * Non-static inner holder; its constructor fixes the container height at 100dp using
     * DimensionUtils, which takes no context.
     */
    public class SeeMore extends RecyclerView.ViewHolder {
        public LinearLayout seeMoreLayout;

        public SeeMore(View v) {
            super(v);

            seeMoreLayout = v.findViewById(2131363279);

            seeMoreLayout.getLayoutParams().height = DimensionUtils.dpToPx(100);
        }
    }
}
