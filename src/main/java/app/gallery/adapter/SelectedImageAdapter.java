/*
 * Shows the images of whichever folder the application currently has selected, reading that folder
 * again on every count and item lookup, so it follows AlbumAdapter's selection after a data-set
 * refresh. Picks use the same slot scheme as the folder grid: a tapped, loaded thumbnail fills the
 * activity's selectedPaths slot at scrollPosition, the cursor advances to the next empty-string
 * slot with wrap-around, all rows refresh, and the listener set through setClickListener receives
 * the image.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import gallery.callback.SelectionListener;
import app.media.AppLog;
import com.lanmefen.international.model.ImageData;
import com.bumptech.glide.RequestManager;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.r15.provideomaker.R;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedImageViewHolder> {
    public MyApplication app = MyApplication.getInstance();
    public ImageSelectionActivity activity;
    public RequestManager imageLoader;
    public LayoutInflater inflater;
    /**
     * Stays null until setClickListener is called; until then picks still update the slots but no
     * listener is notified.
     */
    public SelectionListener<Object> listener;

    public class SelectedImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkImage;
        public View rootView;
        public ImageView thumbImage;

        public SelectedImageViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.thumbImage = itemView.findViewById(R.id.imageView1);
            this.checkImage = itemView.findViewById(R.id.imageView);
        }
    }

    public SelectedImageAdapter(ImageSelectionActivity activity, ImageButton imageButton) {
        this.inflater = LayoutInflater.from(activity);
        this.imageLoader = com.bumptech.glide.Glide.with(activity);
        this.activity = activity;
    }

    @Override
    public SelectedImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedImageViewHolder(this.inflater.inflate(R.layout.items_by_folder_in, parent, false));
    }

    @Override
    public void onBindViewHolder(final SelectedImageViewHolder holder, int position) {
        // Positions map straight to images with no ad offset, unlike the folder grid.
        final ImageData item = getItem(position);
        this.imageLoader.load(item.path).into(holder.thumbImage);
        // Recomputed on each bind so the full refresh after a pick updates every visible check
        // mark.
        if (this.activity.selectedPaths.contains(item.path)) {
            holder.checkImage.setSelected(true);
        } else {
            holder.checkImage.setSelected(false);
        }
        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logError("RemoveSizechk", "add : " + activity.selectedPaths.size());
                // Thumbnails without a drawable are refused with a toast and leave the slots
                // unchanged.
                if (holder.thumbImage.getDrawable() == null) {
                    Toast.makeText(SelectedImageAdapter.this.app, SelectedImageAdapter.this.app.getString(R.string.img_not_support), Toast.LENGTH_LONG).show();
                } else {
                    int i;
                    AppLog.logError("Checkuu", "Click : " + SelectedImageAdapter.this.activity.scrollPosition);
                    AppLog.logError("RemoveSizechk", "click pos : " + SelectedImageAdapter.this.activity.scrollPosition);
                    // The cursor slot is overwritten even if it already holds a path.
                    SelectedImageAdapter.this.activity.selectedPaths.set(SelectedImageAdapter.this.activity.scrollPosition, item.path);
                    // move the cursor to the next empty slot, wrapping around to the start
                    int preLocation = SelectedImageAdapter.this.activity.scrollPosition;
                    if (SelectedImageAdapter.this.activity.scrollPosition > SelectedImageAdapter.this.activity.selectedPaths.size() - 1) {
                        i = 0;
                        while (i < SelectedImageAdapter.this.activity.selectedPaths.size()) {
                            if (SelectedImageAdapter.this.activity.selectedPaths.get(i).equals("")) {
                                SelectedImageAdapter.this.activity.scrollPosition = i;
                                break;
                            }
                            i++;
                        }
                    } else {
                        // Forward scan from the cursor for the next empty slot; e.g. ["", p, ""]
                        // with cursor 1 fills slot 1 and moves to 2.
                        for (int m = SelectedImageAdapter.this.activity.scrollPosition; m < SelectedImageAdapter.this.activity.selectedPaths.size(); m++) {
                            if (SelectedImageAdapter.this.activity.selectedPaths.get(m).equals("")) {
                                SelectedImageAdapter.this.activity.scrollPosition = m;
                                break;
                            }
                        }
                        // Nothing free ahead leaves the cursor unchanged, so the scan restarts at
                        // 0 and stops before the old cursor; e.g. ["", p, q] with cursor 2 moves
                        // to 0, and with no empty slot the cursor stays.
                        if (preLocation == SelectedImageAdapter.this.activity.scrollPosition) {
                            for (i = 0; i < preLocation; i++) {
                                if (SelectedImageAdapter.this.activity.selectedPaths.get(i).equals("")) {
                                    SelectedImageAdapter.this.activity.scrollPosition = i;
                                    break;
                                }
                            }
                        }
                    }
                    SelectedImageAdapter.this.notifyDataSetChanged();
                    if (SelectedImageAdapter.this.listener != null) {
                        SelectedImageAdapter.this.listener.onItemRemoved(v, item);
                    }
                }
            }
        });
    }

    public final ImageData getItem(int position) {
        // Looks up the selected folder at call time, so a change of folder without notifying this
        // adapter leaves bound rows and the count out of step.
        return this.app.getImagesForBucket(this.app.getSelectedFolder()).get(position);
    }

    public void setClickListener(SelectionListener<Object> listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return this.app.getImagesForBucket(this.app.getSelectedFolder()).size();
    }
}
