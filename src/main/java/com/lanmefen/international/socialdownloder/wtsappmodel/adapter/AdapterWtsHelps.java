/*
 * Shows a list of ModelHelp entries in a RecyclerView, one row per entry. It binds each entry's
 * image resource, title and subtitle into rows inflated from a fixed layout, with views looked up
 * once per holder.
 */
package com.lanmefen.international.socialdownloder.wtsappmodel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.socialdownloder.insatgrammodel.model.ModelHelp;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class AdapterWtsHelps extends RecyclerView.Adapter<AdapterWtsHelps.MyViewHolder> {

    public ArrayList<ModelHelp> helps;

    public AdapterWtsHelps(ArrayList<ModelHelp> helps) {
        this.helps = helps;
    }

    @Override
    public int getItemCount() {
        // The count follows the list given to the constructor. That list is kept by reference, so
        // changes to it need a notify call before they show.
        return helps.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final ModelHelp model = helps.get(position);
        // Glide loads the drawable resource id through the application context, so the load is
        // tied to the application rather than to an activity's lifecycle.
        Glide.with(MyApplication.getAppContext()).load(model.getImageRes()).into(holder.image);
        holder.title.setText(model.getTitle());
        holder.subtitle.setText(model.getSubtitle());
    }

    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558489, parent, false));

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView title;
        public TextView subtitle;

        public MyViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.image);
            this.title = view.findViewById(R.id.title);
            this.subtitle = view.findViewById(R.id.subtitle);
        }
    }
}
