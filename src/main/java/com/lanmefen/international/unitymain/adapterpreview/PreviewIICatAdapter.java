/*
 * Shows the activity's iiCategoryList strings as rows and marks the row equal to
 * selectedIICategory as selected. The adapter keeps no copy: the list and the selection are read
 * from the activity on every bind and count. A tap raises the application click counter, passes
 * the row's string to the listener and rebinds all rows. The highlight moves only if
 * selectedIICategory changes, and this adapter never sets it.
 */
package com.lanmefen.international.unitymain.adapterpreview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;

public class PreviewIICatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public MainUnityPlayerActivity activity;
    public onCategoryClick listener;

    public PreviewIICatAdapter(MainUnityPlayerActivity context, onCategoryClick listener) {
        this.activity = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.iicat_sel_row_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        // Items are looked up by position in the activity's live list.
        final String category = activity.iiCategoryList.get(position);
        myViewHolder.titleView.setText(category);

        Log.debug("loadParticleData", "name : " + myViewHolder.titleView.getText());

        // selectedIICategory must be non-null, because equals is called on it.
        if (activity.selectedIICategory.equals(activity.iiCategoryList.get(position))) {
            // The frame and border are always given the same selected state.
            myViewHolder.frameLayout.setSelected(true);
            myViewHolder.borderLayout.setSelected(true);
        } else {
            myViewHolder.frameLayout.setSelected(false);
            myViewHolder.borderLayout.setSelected(false);
        }

        // The click handler uses the position captured at bind time, so it depends on the list not
        // changing without a rebind.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCounter = MyApplication.getInstance().clickCounter + 1;
                listener.onClick(activity.iiCategoryList.get(position));
                // Rebinding every row refreshes the selection marks after the listener has run.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        Log.info("catSize", +activity.iiCategoryList.size() + "");
        // The count is read live, so items added to the activity's list show up only after a
        // notify call.
        return activity.iiCategoryList.size();
    }

    public interface onCategoryClick {
        void onClick(String category);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout frameLayout, borderLayout;
        public TextView titleView;

        /**
         * The views are looked up once per inflated row and reused on every bind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            frameLayout = itemView.findViewById(R.id.main_frame);
            borderLayout = itemView.findViewById(R.id.border_frame);
        }
    }

}
