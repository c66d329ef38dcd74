/*
 * Shows help pages in a RecyclerView, one row per HelpItem with image, title and description. The
 * list given to the constructor is held by reference, so changing it later needs a notify call on
 * the adapter.
 */
package app.videos.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;
import app.download.model.HelpItem;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpViewHolder> {
    public ArrayList<HelpItem> helpItems;

    /**
     * Looks up the three row views once per inflated row, so binding does no lookups.
     */
    public class HelpViewHolder extends RecyclerView.ViewHolder {
        public ImageView helpImage;
        public TextView helpTitle,helpDetails;

        public HelpViewHolder(View v) {
            super(v);
            this.helpImage = v.findViewById(R.id.ivHelp);
            this.helpTitle = v.findViewById(R.id.tvHelp);
            this.helpDetails = v.findViewById(R.id.txthelpdetails);
        }
    }

    public HelpAdapter(ArrayList<HelpItem> items) {
        this.helpItems = items;
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        return new HelpViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_insta_help, parent, false));
    }

    @Override
    public void onBindViewHolder(HelpViewHolder holder, int position) {
        HelpItem helpItem = this.helpItems.get(position);
        // The resource id is boxed to Integer so Glide treats it as a resource, loaded with the
        // application context rather than the row's.
        Glide.with(MyApplication.getAppContext()).load(Integer.valueOf(helpItem.getImageRes())).into(holder.helpImage);
        holder.helpTitle.setText(helpItem.getTitle());
        holder.helpDetails.setText(helpItem.getDescription());
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor makes this throw; an empty one shows no rows.
        return this.helpItems.size();
    }
}
