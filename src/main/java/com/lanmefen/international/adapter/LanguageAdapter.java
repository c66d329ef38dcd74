/*
 * Lists selectable languages, each row showing a flag, a title and a checkbox bound to the model's
 * selected flag. Tapping anywhere on the row toggles the checkbox. The checkbox listener then
 * writes the new state into the LanguageDetails.Languages item, so the shared list itself holds
 * the user's choices.
 */
package com.lanmefen.international.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.model.LanguageDetails;
import com.lanmefen.international.support.Log;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.MyViewHolder> {

    public Context context;
    public ArrayList<LanguageDetails.Languages> languages;

    public LanguageAdapter(Context context, ArrayList<LanguageDetails.Languages> languages) {
        this.context = context;
        this.languages = languages;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        Log.info("LanguageAdapter", "onBindViewHolder");
        // This local shadows the languages field; within the method it is the single item at
        // position.
        final LanguageDetails.Languages languages = this.languages.get(position);

        // The flag is loaded only when an image URL exists; RequestOptions.S is given a fixed
        // drawable resource.
        if (languages.getLangImg() != null) {
            Glide.with(context).load(languages.getLangImg()).apply(new RequestOptions().placeholder(2131231412)).into(holder.flagView);
        } else {
            Glide.with(context).clear(holder.flagView);
            holder.flagView.setImageResource(2131231412);
        }

        holder.nameView.setText(languages.getLangTitle());

        final MyViewHolder finalHolder = holder;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // toggle fires the checkbox listener below, so a row tap and a direct checkbox tap
                // update the model the same way.
                finalHolder.checkBox.toggle();
            }
        });

        // The listener is replaced before setChecked runs, so the state change on a reused holder
        // writes to this row's item, not the one it showed before; that write just stores the
        // value the item already has.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                languages.setSelected(isChecked);
            }
        });
        holder.checkBox.setChecked(languages.isSelected());
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131558896, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public CheckBox checkBox;
        public ImageView flagView;

        /**
         * Private, yet still callable from onCreateViewHolder because this is an inner class of
         * the adapter.
         */
        private MyViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(2131362165);
            nameView = itemView.findViewById(2131363638);
            flagView = itemView.findViewById(2131362649);
        }
    }
}
