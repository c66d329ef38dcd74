/*
 * Shows one album's images in a grid, with a fixed slot at position 0 holding a third-party ad
 * view and images from position 1 onward. Images are read from the application's per-album list on
 * each call, so adapter positions run one ahead of list indexes. Tapping an image writes its path
 * into the activity's selectedImages at selectedPosition and advances selectedPosition to an empty
 * slot. It then redraws the grid and passes the image to the listener.
 */
package com.lanmefen.international.foldergallery_international.AdapterForinternational;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.foldergallery_international.listener.OnItemClickListnerinter;
import com.lanmefen.international.model.ImageData;
import com.dorletia.dallatia.DallaTiaThirdParty;

public class ImageByAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any two distinct values work here, because getItemViewType and onCreateViewHolder only
     * compare against these fields.
     */
    public int itemViewType = 0;
    public int adViewType = 1;
    public ImageSelectionActivity activity;
    public String albumName;
    public MyApplication app = MyApplication.getInstance();
    public LayoutInflater inflater;
    public RequestManager requestManager;
    public OnItemClickListnerinter<Object> listener;

    public ImageByAlbumAdapter(ImageSelectionActivity activity, String albumName, OnItemClickListnerinter listener) {
        this.inflater = LayoutInflater.from(activity);
        this.requestManager = Glide.with(activity);
        this.activity = activity;
        this.listener = listener;
        this.albumName = albumName;
    }

    @Override
    public int getItemCount() {
        // One extra row for the slot at position 0, so even an empty album shows that slot.
        return app.getImageByAlbum(albumName).size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return adViewType;
        } else {
            return itemViewType;
        }
    }

    /**
     * Takes an index into the album's list, not an adapter position, so callers subtract one
     * first.
     */
    public final ImageData getImageData(int position) {
        return app.getImageByAlbum(albumName).get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == adViewType) {
            final AdsIconHolder adsIconHolder = (AdsIconHolder) holder;
            // A new helper is built on each bind of the slot and handed the slot's three views;
            // the local reference is not kept.
            DallaTiaThirdParty dallaTiaThirdParty = new DallaTiaThirdParty(activity, adsIconHolder.adIcon, adsIconHolder.adCard, adsIconHolder.adTitle);
        } else {
            final Holder holder1 = (Holder) holder;
            // The first position holds the ad, so image positions are shifted by one
            final ImageData data = getImageData(position - 1);

            if (data != null) {
                requestManager.load(data.imagePath).into(holder1.thumbnail);
            }

            // The selection icon reflects whether this path appears anywhere in selectedImages at
            // bind time.
            if (!activity.selectedImages.contains(data.imagePath)) {
                holder1.selectionIcon.setSelected(false);
            } else {
                holder1.selectionIcon.setSelected(true);
            }
            holder1.thumbnail.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount++;
                    com.lanmefen.international.support.Log.debug("RemoveSizechk","add : "+activity.selectedImages.size());
                    // A thumbnail whose image has not loaded yet cannot be picked, and the user
                    // gets a toast instead.
                    if (holder1.thumbnail.getDrawable() == null) {
                        Toast.makeText(app, app.getString(2131952117), Toast.LENGTH_LONG).show();
                        return;
                    }

                    com.lanmefen.international.support.Log.debug("Checkuu","Click : "+activity.selectedPosition);

                    com.lanmefen.international.support.Log.debug("RemoveSizechk","click pos : "+activity.selectedPosition);

                    // Overwrites the slot at selectedPosition, replacing any path already there.
                    // The list keeps its size, and null marks an empty slot.
                    activity.selectedImages.set(activity.selectedPosition, data.imagePath);
                    // Move the selection to the next empty slot, wrapping around to the start
                    if (activity.selectedPosition <= activity.selectedImages.size() - 1) {
                        int oldPos = activity.selectedPosition;
                        // For example, with four slots [null, null, c, null] and selectedPosition
                        // 0, the path goes into slot 0 and the forward scan finds slot 1. If no
                        // slot is null, selectedPosition stays put, and the next tap overwrites
                        // the same slot.
                        for (int i = activity.selectedPosition; i < activity.selectedImages.size(); i++) {
                            if (activity.selectedImages.get(i) == null) {
                                activity.selectedPosition = i;
                                break;
                            }
                        }


                        // The search restarts from 0 only when the forward scan found nothing, and
                        // stops before the old slot. For example, with [x, null, null] and
                        // selectedPosition 2, the tap writes slot 2, the forward scan finds
                        // nothing, and this loop finds slot 1.
                        if (oldPos == activity.selectedPosition) {
                            for (int i = 0; i < oldPos; i++) {
                                if (activity.selectedImages.get(i) == null) {
                                    activity.selectedPosition = i;
                                    break;
                                }
                            }
                        }
                    } else {
                        for (int i = 0; i < activity.selectedImages.size(); i++) {
                            if (activity.selectedImages.get(i) == null) {
                                activity.selectedPosition = i;
                                break;
                            }
                        }
                    }

                    // Redraws the whole grid because selection icons anywhere may have changed;
                    // the listener is told afterwards.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemClick(view, data);
                    }
                }
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is chosen only by view type, and onBindViewHolder casts to the matching
        // holder without checking, so the two must stay in step with getItemViewType.
        if (viewType == adViewType) {
            return new AdsIconHolder(inflater.inflate(2131558480, parent, false));
        } else {
            return new Holder(inflater.inflate(2131558718, parent, false));
        }
    }

    public class Holder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView thumbnail, selectionIcon;

        public Holder(final View rootView) {
            super(rootView);
            this.rootView = rootView;
            thumbnail = rootView.findViewById(2131362535);
            selectionIcon = rootView.findViewById(R.id.imageView);
        }
    }

    public class AdsIconHolder extends RecyclerView.ViewHolder {

        public ImageView adIcon;
        public TextView adTitle;
        public CardView adCard;

        public AdsIconHolder(View itemView) {
            super(itemView);
            adCard = itemView.findViewById(2131362079);
            adIcon = itemView.findViewById(2131362643);
            adTitle = itemView.findViewById(2131363575);

        }
    }

}
