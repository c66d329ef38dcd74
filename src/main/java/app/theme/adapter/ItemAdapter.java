/*
 * Shows the activity's categories as a list of named thumbnails, loading each image through Glide
 * and marking the row that matches the activity's selectedCategory. The list and the selection
 * live on MainUnityPlayerActivity and are read on every count and bind. A click hands the category
 * name to the ItemListener and then redraws every row, so the mark can move.
 */
package app.theme.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.AppLog;
import app.model.CategoryItem;

import com.bumptech.glide.Glide;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.r15.provideomaker.R;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ItemListener listener;

    public MainUnityPlayerActivity activity;

    public ItemAdapter(MainUnityPlayerActivity mainUnityPlayerActivity, ItemListener categoryListener) {
        this.activity = mainUnityPlayerActivity;
        this.listener = categoryListener;
    }

    @Override
    public int getItemCount() {
        // Logs the count at error level on each call; the size comes from the same categories list
        // that onBindViewHolder reads.
        AppLog.logError("catSize", "" + this.activity.categories.size());
        return this.activity.categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ItemHolder bands = (ItemHolder) viewHolder;
        // Only logs the inflated row's layout height; nothing here changes the layout.
        AppLog.logError("getHeight", "" + bands.itemView.getLayoutParams().height);
        final CategoryItem categoryItem = this.activity.categories.get(position);
        bands.title.setText(categoryItem.getName());
        // The image goes to the secondary thumbnail view; the primary thumbnail only carries the
        // selected state.
        Glide.with(this.activity).load(categoryItem.getImage()).into(bands.thumbnailSecondary);


        AppLog.logDebug("loadParticleData", "name : " + bands.title.getText());

        // Compares the stored selectedCategory with the CategoryItem object itself, not with its
        // name.
        if (this.activity.selectedCategory.equals(this.activity.categories.get(position))) {
            bands.thumbnail.setSelected(true);

        } else {
            bands.thumbnail.setSelected(false);

        }
        bands.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The listener gets the name from the item captured at bind time. The
               // notifyDataSetChanged call that follows makes every row rebind against the
               // selection the listener stored.
               ItemAdapter.this.listener.onCategorySelected(categoryItem.getName());
                ItemAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.particle_cat_items_new, viewGroup, false));
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImageView thumbnailSecondary;
        public TextView title;

        public ItemHolder(View view) {
            super(view);
            // Resolves the three views once per holder, so each bind only sets the text, the image
            // and the selection.
            this.title = view.findViewById(R.id.tvCatName);
            this.thumbnail = view.findViewById(R.id.ivThumb);
            this.thumbnailSecondary = view.findViewById(R.id.ivThumb2);
        }

    }

    public interface ItemListener {
        void onCategorySelected(String category);
    }
}
