/*
 * Shows the activity's particleCategoryList of CategoryModel items as rows. The title comes from
 * getCategoryId, Glide loads whatever getItemCount returns into the thumbnail, and the selection
 * icon is set when the model equals selectedParticleCategory. A tap raises the application click
 * counter, passes the category id to the listener and rebinds every row. The list and the
 * selection are read from the activity each time, and the adapter never changes the selection
 * itself.
 */
package com.lanmefen.international.unitymain.adapterpreview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.model.CategoryModel;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;

public class PreviewParticleCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public MainUnityPlayerActivity activity;
    public onCategoryClick listener;

    public PreviewParticleCategoryAdapter(MainUnityPlayerActivity context, onCategoryClick listener) {
        this.activity = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.particle_cat_row_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        // The row is inflated with a parent, so its layout params are set when this reads their
        // height.
        Log.info("getHeight", "" + myViewHolder.itemView.getLayoutParams().height);
        // The model is captured here, so the click handler below reports the item shown at bind
        // time.
        final CategoryModel category = activity.particleCategoryList.get(position);
        myViewHolder.titleView.setText(category.getCategoryId());
        Glide.with(activity).load(category.getItemCount()).into(myViewHolder.thumbView);

        Log.debug("loadParticleData", "name : " + myViewHolder.titleView.getText());

        // This compares model objects, not ids, so the match depends on CategoryModel's equals. A
        // null selectedParticleCategory would throw.
        if (activity.selectedParticleCategory.equals(activity.particleCategoryList.get(position))) {
            myViewHolder.iconView.setSelected(true);
        } else {
            myViewHolder.iconView.setSelected(false);
        }

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCounter = MyApplication.getInstance().clickCounter + 1;
                // The listener receives the id string, not the model.
                listener.onClick(category.getCategoryId());
                // Rebinding every row refreshes the selected icon after the listener has run.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        Log.info("catSize", +activity.particleCategoryList.size() + "");
        // The count is read live from the activity's list on each call.
        return activity.particleCategoryList.size();
    }

    public interface onCategoryClick {
        void onClick(String category);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView, thumbView;
        public TextView titleView;

        /**
         * The title, selection icon and thumbnail are found once per inflated row.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            iconView = itemView.findViewById(R.id.sel_icon);
            thumbView = itemView.findViewById(R.id.thumb_img);
        }
    }

}
