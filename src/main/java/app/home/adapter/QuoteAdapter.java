/*
 * Shows daily-feed quote thumbnails followed by one footer tile. Items are read directly from
 * host.dailyFeedItems on every count and bind, so whoever changes that list must notify the
 * adapter. Tapping a thumbnail opens a full-screen viewer at that position, either inside
 * HomeActivity or as a separate activity, depending on a MyApplication flag. The footer saves a
 * "new tag" preference, opens the full daily-feed screen and finishes the current activity.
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.home.HomeFragment;
import app.media.AppFileManager;
import app.media.AppLog;
import app.media.SlideshowPrefs;
import app.audio.AudioPlayer;
import app.model.DailyFeedItem;

import com.lanmefen.international.activityinternational.FullScreenDailyFeedActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.seeallactivity.DailyFeedActvity;
import com.r15.provideomaker.R;

import java.util.Random;

public class QuoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owns dailyFeedItems, which this adapter reads without keeping its own copy.
     */
    public HomeFragment host;
    /**
     * Placeholder colours shown while each Glide thumbnail loads.
     */
    public ColorDrawable[] palette = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };

    public QuoteAdapter(HomeFragment host) {
        this.host = host;
        Object tempAudioFolder = AppFileManager.tempAudioFolder;
    }

    /**
     * Creates a new Random on each call and picks any palette entry uniformly.
     */
    public ColorDrawable randomColor() {
        Random random = new Random();
        int index = random.nextInt(palette.length);
        return palette[index];
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is at or past the list size, because getItemCount adds one for
        // the footer. With 5 feed items, position 5 is the footer.
        if (position >= host.dailyFeedItems.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // An empty feed still yields one row, the footer.
        return host.dailyFeedItems.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // onCreateViewHolder may not return null, so an inflation failure is rethrown as an
        // unchecked exception and not swallowed.
        try {
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_more_item_grid, parent, false);
                return new FooterViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_quotes_item, parent, false);
                return new QuoteViewHolder(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Bind errors are only logged. A recycled holder then keeps the image and click listener
        // from its previous position.
        try {
            if (holder.getItemViewType() == 1) {
                final FooterViewHolder vh = (FooterViewHolder) holder;

                vh.nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SlideshowPrefs.
                                open(host.getActivity()).putStringCommit("pref_quotes_new_tag", "1");
                        host.startActivity(new Intent(host.getActivity(), DailyFeedActvity.class));
                        host.getActivity().finish();
                    }
                });

            } else {
                bindQuote(position, ((QuoteViewHolder) holder));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the thumbnail with a random placeholder and attaches a click listener. The listener
     * captures this position and passes it as the start index to the full-screen viewer.
     */
    public void bindQuote(final int position, final QuoteViewHolder vh) {
        try {
            final DailyFeedItem item = host.dailyFeedItems.get(position);
            AppLog.logDebug("TagQuots", item.getThumbnailUrl());

            com.bumptech.glide.Glide.with(host).load(item.getThumbnailUrl())
                    .apply(new com.bumptech.glide.request.RequestOptions()
                            .placeholder(randomColor()))
                    .into(vh.thumb);

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SlideshowPrefs.
                            open(host.getActivity()).putStringCommit("pref_quotes_new_tag", "1");
                    // Flag value 1 opens the viewer inside HomeActivity. Any other value starts
                    // FullScreenDailyFeedActivity with the list and index as extras.
                    if (MyApplication.getInstance().homeIntHdFeedFlag == 1) {
                        ((HomeActivity) host.getActivity()).openDailyFeedFullScreen(host.dailyFeedItems, position, 4);

                    } else {
                        Intent intent = new Intent(host.getContext(), FullScreenDailyFeedActivity.class);
                        // The whole list is passed as a Serializable extra, so its element type
                        // must be serializable for the Intent to be delivered.
                        intent.putExtra("arr", host.dailyFeedItems);
                        intent.putExtra("pos", position);
                        host.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class QuoteViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumb;

        public QuoteViewHolder(View v) {
            super(v);
            thumb = v.findViewById(R.id.ivThumb);

        }
    }


    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout nextButton;
        public ConstraintLayout rootLayout;

        public FooterViewHolder(View v) {
            super(v);
            nextButton = v.findViewById(R.id.llNext);
            rootLayout = v.findViewById(R.id.root_layout);
            // The footer's height is fixed at 140 dp, converted to pixels for this context,
            // whatever its layout file specifies.
            rootLayout.getLayoutParams().height = AudioPlayer.dpToPx(host.getContext(), 140); // item height
        }
    }
}
