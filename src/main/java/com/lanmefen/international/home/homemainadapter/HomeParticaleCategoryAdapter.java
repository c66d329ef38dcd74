/*
 * Shows the given categories as tappable items, with one selected index that starts at 0. Binding
 * loads an image, marks the selected item with setSelected and shows "New" for the "New Themes" id
 * (any case); other items show the id itself. A tap stores the new index, rebinds every item so
 * the old one loses its highlight, and passes the index to fragment.onParticleCategorySelected.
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
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.fragment.HomeFragment;
import com.lanmefen.international.model.CategoryModel;

import java.util.ArrayList;

public class HomeParticaleCategoryAdapter extends RecyclerView.Adapter<HomeParticaleCategoryAdapter.MyViewHolder> {
    public Context context;
    public int selectedPosition=0;
    public ArrayList<CategoryModel> categories;
    public HomeFragment fragment;

    public HomeParticaleCategoryAdapter(HomeFragment fragment, ArrayList<CategoryModel> categories){
        this.context=fragment.getContext();
        this.fragment=fragment;
        this.categories=categories;

    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.single_home_particle_category,parent,false);
         return new MyViewHolder(itemView);
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        CategoryModel category=categories.get(position);
        Glide.with(context)
                .load(category.getItemCount())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.shape_loading_bg)).into(holder.thumbnail);
       if(position==selectedPosition){
           holder.selectorView.setSelected(true);
           holder.titleText.setSelected(true);
       }else{
           holder.selectorView.setSelected(false);
           holder.titleText.setSelected(false);
       }
       if(category.getCategoryId().equalsIgnoreCase("New Themes")){
           holder.titleText.setText("New");
       }else{
           holder.titleText.setText(category.getCategoryId());
       }

       holder.clickableLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               MyApplication.getInstance().clickCount++;
               // The position is the one captured at bind time. notifyDataSetChanged is needed
               // because the previously selected item must also be redrawn unselected.
               selectedPosition=position;
               notifyDataSetChanged();
               fragment.onParticleCategorySelected(position);
           }
       });
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView thumbnail;
        public LinearLayout selectorView;
        public LinearLayout clickableLayout;
        public MyViewHolder(View view) {
            super(view);
            titleText=view.findViewById(R.id.title_text);
            thumbnail = view.findViewById(2131362647);
            selectorView=(LinearLayout)view.findViewById(R.id.selector_view);
            // The tap target is the view found under seemore_layout in this item layout.
            clickableLayout=(LinearLayout)view.findViewById(R.id.seemore_layout);

        }
    }

}
