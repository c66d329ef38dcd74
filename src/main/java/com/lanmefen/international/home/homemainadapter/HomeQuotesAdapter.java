/*
 * Feeds a list of daily feed items read live from the HomeFragment's dailyFeedList, plus one
 * trailing see-more tile that opens DailyFeedActvity and finishes the host activity. Each item
 * loads its thumbnail URL with Glide over a random placeholder colour. A tap opens the full-screen
 * feed at that position, either inside HomeActivity or as FullScreenDailyFeedActivity, depending
 * on MyApplication.homeIntHdFeedFlag. Errors during binding are caught and logged, while errors
 * during creation are rethrown.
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
import com.lanmefen.international.activityinternational.FullScreenDailyFeedActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.downloadmusic.Utils;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.home.fragment.HomeFragment;
import com.lanmefen.international.model.DailyFeedModel;
import com.lanmefen.international.seeallactivity.DailyFeedActvity;
import app.media.AppFileManager;
import com.lanmefen.international.support.EPreferences;
import com.lanmefen.international.support.Log;

import java.util.Random;

public class HomeQuotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public HomeFragment fragment;
    public AppFileManager fileUtils;

    public HomeQuotesAdapter(HomeFragment fragment) {
        this.fragment = fragment;
        fileUtils = new AppFileManager();
    }

    /**
     * Static accessor that returns the fragment to callers holding only the adapter.
     */
    public static HomeFragment getFragment(HomeQuotesAdapter homeQuotesAdapter) {
        return homeQuotesAdapter.fragment;
    }

    @Override
    public int getItemCount() {
        // The list is read from the fragment on every call, so changes there appear after a
        // notify; the +1 is the see-more tile.
        return fragment.dailyFeedList.size()+1;
    }
    @Override
    public int getItemViewType(int position) {
        // Positions at or beyond the feed size are the see-more tile; with 3 entries, position 3
        // is type 1.
        if (position>=fragment.dailyFeedList.size()){
            return 1;
        }else {
            return 0;
        }
    }

    /**
     * Placeholder colours; randomColor picks one per bind.
     */
    public ColorDrawable[] VIBRANT = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };

    public ColorDrawable randomColor() {
        int index = new Random().nextInt(VIBRANT.length);
        return VIBRANT[index];
    }
    /**
     * Loads the thumbnail and sets the tap handler. Any exception, such as a position out of
     * range, is only logged, and the view keeps whatever it showed before.
     */
    public void bindQuote(final int position, final MyViewHolder holder) {
        try {
            final DailyFeedModel quote = fragment.dailyFeedList.get(position);
            Log.debug("TagQuots", quote.getThumbnailUrl());
            Glide.with(fragment).load(quote.getThumbnailUrl()).apply(
                    new RequestOptions()
                            .placeholder(randomColor())).into(MyViewHolder.getImageView(holder));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;
                    EPreferences.getInstance(fragment.getActivity()).putString("pref_quotes_new_tag", "1");
                    // Flag value 1 passes the whole list and the position to HomeActivity. Any
                    // other value starts FullScreenDailyFeedActivity with the list under "arr" and
                    // the index under "pos".
                    if (MyApplication.getInstance().homeIntHdFeedFlag==1) {
                        ((HomeActivity) fragment.getActivity()).openDailyFeedFullScreen((java.util.ArrayList) fragment.dailyFeedList, position, 4);
                    } else {
                        Intent intent = new Intent(fragment.getContext(), FullScreenDailyFeedActivity.class);
                        intent.putExtra("arr", fragment.dailyFeedList);
                        intent.putExtra("pos", position);
                        fragment.startActivity(intent);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Because the whole bind is wrapped, a failed cast or bind is only logged.
        try {
            int holderId = holder.getItemViewType();
            if (holderId == 1) {
                SeeMore seeMore = (SeeMore) holder;
                seeMore.seeMoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.getInstance().clickCount++;
                        EPreferences.getInstance(fragment.getActivity()).putString("pref_quotes_new_tag", "1");
                        fragment.startActivity(new Intent(fragment.getActivity(), DailyFeedActvity.class));
                        // Finishing the home activity leaves DailyFeedActvity in its place.
                        fragment.getActivity().finish();
                    }
                });
            } else {
                bindQuote(position, (MyViewHolder) holder);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
                 public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(2131362691);
        }

        public static ImageView getImageView(MyViewHolder myViewHolder) {
                     return myViewHolder.imageView;
                 }
    }

    public  class SeeMore extends RecyclerView.ViewHolder {
        public LinearLayout seeMoreLayout;
        public ConstraintLayout seeMoreContainer;

        public SeeMore(View view) {
            super(view);
            seeMoreLayout = view.findViewById(R.id.seemore_ll);
            seeMoreContainer = view.findViewById(R.id.seeMoreContainer);
            // Sets the tile container height to 140 dp, converted to pixels for the fragment's
            // context.
            seeMoreContainer.getLayoutParams().height = Utils.dpToPx(fragment.getContext(), 140);
        }
    }


    public  class LoadingViewHolder extends RecyclerView.ViewHolder {
        protected LoadingViewHolder() {
            super(null);
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(2131558874, parent, false);
                return new SeeMore(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(2131558880, parent, false);
                return new MyViewHolder(view);
            }
        }catch (Exception e){
            // Creation failures are rethrown as a RuntimeException because this method has to
            // return a holder.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
