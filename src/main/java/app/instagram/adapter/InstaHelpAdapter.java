/*
 * Binds a list of HelpItem objects to rows that show each item's icon and title, with the details
 * text always hidden.
 */
package app.instagram.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.r15.provideomaker.R;

import app.download.model.HelpItem;

import java.util.ArrayList;

/**
 * Has one row per help item and uses a single view type.
 */
public class InstaHelpAdapter extends RecyclerView.Adapter<InstaHelpAdapter.HelpViewHolder> {

    public ArrayList<HelpItem> helpItems;


    public InstaHelpAdapter(ArrayList<HelpItem> helpItems) {
        this.helpItems = helpItems;
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HelpViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_insta_help, parent, false));
    }

    @Override
    public void onBindViewHolder(HelpViewHolder viewHolder, int position) {
        HelpItem helpItem = helpItems.get(position);
        viewHolder.icon.setImageResource(helpItem.getImageRes());
        viewHolder.title.setText(helpItem.getTitle());
        // The details view is hidden on every bind, so only the icon and title are ever shown.
        viewHolder.details.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return helpItems.size();
    }

    /**
     * Finds the row's icon, title and details views once, when the row is inflated.
     */
    public class HelpViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView details;



        public HelpViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById( R.id.ivHelp );
            title = itemView.findViewById( R.id.tvHelp );
            details = itemView.findViewById( R.id.txthelpdetails );
        }


    }
}
