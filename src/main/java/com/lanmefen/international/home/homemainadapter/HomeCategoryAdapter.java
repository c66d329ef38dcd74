/*
 * Binds a list of CategoryModel entries to tabs, each showing an icon and a title, and highlights
 * one tab by position. The public field selectedPosition holds the highlight. A tap bumps the
 * app-wide click counter, records the tab in MyApplication.lastSelectedIndex, moves the highlight,
 * rebinds every row and then tells the fragment. The fields context, fragment and categories are
 * public and no constructor sets them, so they must be assigned before the adapter is attached;
 * getItemCount needs categories to be non-null.
 */
package com.lanmefen.international.home.homemainadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.fragment.HomeFragment;
import com.lanmefen.international.model.CategoryModel;

import java.util.ArrayList;

public class HomeCategoryAdapter extends RecyclerView.Adapter<HomeCategoryAdapter.MyViewHolder> {
    public Context context;
    public HomeFragment fragment;
    public ArrayList<CategoryModel> categories;

    /**
     * Starts at 0, so the first tab is highlighted until the user taps another one.
     */
    public int selectedPosition = 0;

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final CategoryModel category = categories.get(position);

        // The icon URL comes from getSubtitle; the placeholder resource shows while it loads.
        Glide.with(context).load(category.getSubtitle()).apply(new RequestOptions()

                .placeholder(2131231412)
        ).into(holder.imageView);


        // Both branches set the state explicitly because holders are recycled; a reused holder
        // would otherwise keep the previous tab's highlight.
        if (position == selectedPosition) {
            holder.selectedLayout.setSelected(true);
            holder.titleView.setSelected(true);
        } else {
            holder.selectedLayout.setSelected(false);
            holder.titleView.setSelected(false);
        }

        // A category id matching "New Themes" in any letter case is shown as the short label
        // "New"; every other id is shown unchanged.
        if (category.getCategoryId().equalsIgnoreCase("New Themes")) {
            holder.titleView.setText("New");
        } else {
            holder.titleView.setText(category.getCategoryId());
        }

        holder.clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                MyApplication.lastSelectedIndex = position;
                // The click uses the position captured when the row was bound, not a position
                // looked up at click time.
                setSelectedPosition(HomeCategoryAdapter.this, position);
                // A full refresh is needed because the previously highlighted row must also be
                // rebound to clear its highlight.
                notifyDataSetChanged();
                // The fragment is notified last, after selectedPosition already holds the new
                // value.
                fragment.onThemeCategorySelected(position);
            }
        });

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(2131558699, parent, false);
        return new MyViewHolder(v);// pass the view to View Holder
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView imageView;
        public LinearLayout selectedLayout, clickLayout;

        public MyViewHolder(View v) {
            super(v);
            titleView = v.findViewById(2131363700);
            imageView = v.findViewById(2131362647);

            selectedLayout = v.findViewById(2131363381);
            clickLayout = v.findViewById(2131363281);
        }

    }

    public static int getSelectedPosition(HomeCategoryAdapter adapter) {
        return adapter.selectedPosition;
    }

    /**
     * Only stores the value and returns it; it triggers no redraw, so callers must refresh the
     * adapter themselves.
     */
    public static int setSelectedPosition(HomeCategoryAdapter adapter, int selectedPosition) {
        adapter.selectedPosition = selectedPosition;
        return selectedPosition;
    }
}
