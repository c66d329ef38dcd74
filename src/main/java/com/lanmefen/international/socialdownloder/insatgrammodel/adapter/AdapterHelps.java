/*
 * Binds a list of ModelHelp entries to RecyclerView rows inflated from recycle_help_item. Each row
 * shows the item's image resource and title, while the subtitle view is always hidden. The adapter
 * keeps the caller's list reference rather than a copy of its own, so the row count follows that
 * list's current size.
 */
package com.lanmefen.international.socialdownloder.insatgrammodel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.R;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelHelp;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class AdapterHelps extends RecyclerView.Adapter<AdapterHelps.MyViewHolder> {

    public ArrayList<ModelHelp> items;

    public AdapterHelps(ArrayList<ModelHelp> items) {
        this.items = items;
    }

    /**
     * Looks up the three child views once per inflated row so that each bind can reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView subtitle;
        public ImageView icon;

        public MyViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
        }
    }

    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_help_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ModelHelp item = items.get(position);
        holder.icon.setImageResource(item.getImageRes());
        holder.title.setText(item.getTitle());
        // Hidden on every bind, so recycled rows never show subtitle text.
        holder.subtitle.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
