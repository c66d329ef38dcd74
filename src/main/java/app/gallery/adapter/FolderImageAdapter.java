/*
 * Shows one bucket's images in a grid whose position 0 is an ad cell, so image rows are shifted by
 * one and getItem is called with position - 1. Selection lives in the activity's selectedPaths
 * list of fixed slots, where an empty string marks a free slot, plus its scrollPosition cursor.
 * Tapping a loaded thumbnail writes its path into the slot at the cursor, moves the cursor to the
 * next free slot, refreshes all rows so check marks match, and passes the image to the listener.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import gallery.callback.SelectionListener;
import app.dallatia.IconAdView;
import app.media.AppLog;
import com.lanmefen.international.model.ImageData;
import com.bumptech.glide.RequestManager;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.r15.provideomaker.R;

public class FolderImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the ad cell; image cells use 0, so the two values must stay different.
     */
    public int adViewType = 1;
    public MyApplication app = MyApplication.getInstance();
    public ImageSelectionActivity activity;
    public RequestManager imageLoader;
    public String folderName;
    public LayoutInflater inflater;
    public SelectionListener<Object> listener;

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public CardView adCard;
        public ImageView adImage;
        public TextView adText;

        public AdViewHolder(View itemView) {
            super(itemView);
            this.adCard = itemView.findViewById(R.id.btnGame);
            this.adImage = itemView.findViewById(R.id.ivGame);
            this.adText = itemView.findViewById(R.id.tvAdText);
        }
    }

    public class FolderImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkImage;
        public View rootView;
        public ImageView thumbImage;

        public FolderImageViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.thumbImage = itemView.findViewById(R.id.imageView1);
            this.checkImage = itemView.findViewById(R.id.imageView);
        }
    }

    public FolderImageAdapter(ImageSelectionActivity activity, String bucketId, SelectionListener<Object> listener) {
        this.inflater = LayoutInflater.from(activity);
        this.imageLoader = com.bumptech.glide.Glide.with(activity);
        this.activity = activity;
        this.listener = listener;
        this.folderName = bucketId;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == this.adViewType) {
            return new AdViewHolder(this.inflater.inflate(R.layout.ad_icon_gallery_item, parent, false));
        }
        return new FolderImageViewHolder(this.inflater.inflate(R.layout.items_by_folder_in, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == this.adViewType) {
            // The ad cell's image, card and text views are handed to IconAdView, and no image
            // binding happens for position 0.
            new IconAdView(this.activity, ((AdViewHolder) holder).adImage, ((AdViewHolder) holder).adCard, ((AdViewHolder) holder).adText);
            return;
        }
        FolderImageViewHolder folderImageViewHolder = (FolderImageViewHolder) holder;
        // Position 1 maps to the bucket's image 0 because the ad cell occupies position 0.
        final ImageData imagePath = getItem(position - 1);
        if (imagePath != null) {
            this.imageLoader.load(imagePath.path).into(folderImageViewHolder.thumbImage);
        }
        final FolderImageViewHolder folderImageViewHolder2 = folderImageViewHolder;
        // Check state is recomputed on every bind from selectedPaths, so the full refresh after a
        // pick updates every visible row.
        if (this.activity.selectedPaths.contains(imagePath.path)) {
            folderImageViewHolder.checkImage.setSelected(true);
        } else {
            folderImageViewHolder.checkImage.setSelected(false);
        }
        folderImageViewHolder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logError("RemoveSizechk", "add : " + activity.selectedPaths.size());
                // A thumbnail without a drawable is refused with a toast and no slot changes.
                if (folderImageViewHolder2.thumbImage.getDrawable() == null) {
                    Toast.makeText(FolderImageAdapter.this.app, FolderImageAdapter.this.app.getString(R.string.img_not_support), Toast.LENGTH_LONG).show();
                } else {
                    int i;
                    AppLog.logError("Checkuu", "Click : " + FolderImageAdapter.this.activity.scrollPosition);
                    AppLog.logError("RemoveSizechk", "click pos : " + FolderImageAdapter.this.activity.scrollPosition);
                    // Overwrites whatever is at the cursor, so picking while the cursor sits on a
                    // filled slot replaces that image.
                    FolderImageAdapter.this.activity.selectedPaths.set(FolderImageAdapter.this.activity.scrollPosition, imagePath.path);
                    // move the cursor to the next empty slot, wrapping around to the start
                    int preLocation = FolderImageAdapter.this.activity.scrollPosition;
                    if (FolderImageAdapter.this.activity.scrollPosition > FolderImageAdapter.this.activity.selectedPaths.size() - 1) {
                        i = 0;
                        while (i < FolderImageAdapter.this.activity.selectedPaths.size()) {
                            if (FolderImageAdapter.this.activity.selectedPaths.get(i).equals("")) {
                                FolderImageAdapter.this.activity.scrollPosition = i;
                                break;
                            }
                            i++;
                        }
                    } else {
                        // Searches forward from the cursor for an empty slot; the just-filled
                        // cursor slot is no longer empty, so this finds the next free one after
                        // it. E.g. slots [a, "", b, ""] with cursor 1: slot 1 becomes x, then
                        // slots 2 and 3 are checked and the cursor moves to 3.
                        for (int m = FolderImageAdapter.this.activity.scrollPosition; m < FolderImageAdapter.this.activity.selectedPaths.size(); m++) {
                            if (FolderImageAdapter.this.activity.selectedPaths.get(m).equals("")) {
                                FolderImageAdapter.this.activity.scrollPosition = m;
                                break;
                            }
                        }
                        // An unchanged cursor means nothing free lay ahead, so the search wraps to
                        // the slots before it; e.g. ["", a, x] with cursor 2 moves to 0. If no
                        // slot is empty anywhere the cursor stays put and the next pick overwrites
                        // it.
                        if (preLocation == FolderImageAdapter.this.activity.scrollPosition) {
                            for (i = 0; i < preLocation; i++) {
                                if (FolderImageAdapter.this.activity.selectedPaths.get(i).equals("")) {
                                    FolderImageAdapter.this.activity.scrollPosition = i;
                                    break;
                                }
                            }
                        }
                    }
                    FolderImageAdapter.this.notifyDataSetChanged();
                    if (FolderImageAdapter.this.listener != null) {
                        // Called after the slots and cursor are updated, so the listener sees the
                        // new selection state.
                        FolderImageAdapter.this.listener.onItemRemoved(v, imagePath);
                    }
                }
            }
        });
    }

    public final ImageData getItem(int position) {
        return this.app.getImagesForBucket(this.folderName).get(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return this.adViewType;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        // One extra row for the ad cell, so an empty bucket still shows the ad.
        return (this.app.getImagesForBucket(this.folderName).size()) + 1;
    }
}
