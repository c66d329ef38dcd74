/*
 * Shows the images of one folder bucket in a grid, with an ad tile always taking position 0, and
 * lets a tap write the tapped image's path into the fragment's selection slots. Image rows read
 * live from the application's per-bucket list, so row position p maps to bucket index p - 1. A tap
 * fills the slot at fragment.lastIndex, then moves lastIndex to the next empty ("") slot so the
 * next tap fills it. The grid is then fully redrawn, and the listener is told which image was
 * picked. The fragment's selectionSlots and lastIndex are shared with the adapter that draws the
 * slots themselves.
 */
package app.gallery.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.ui.ViewBinder;
import app.gallery.folders.ImageSelectFragment;
import app.dallatia.IconAdView;
import com.lanmefen.international.model.ImageData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private RequestManager glideManager;
    /**
     * View type of the ad tile; every other row uses type 0.
     */
    private int adViewType = 1;
    private ImageSelectFragment fragment;
    private LayoutInflater inflater;
    private String folderKey;
    private ViewBinder<Object> listener;
    private MyApplication application = MyApplication.getInstance();

    public void setListener(ViewBinder<Object> listener) {
        this.listener = listener;
    }

    /**
     * Reads the bucket list afresh on each call, so the data is never cached here; location is a
     * bucket index, not an adapter position.
     */
    public ImageData getItem(int location) {
        return application.getImagesForBucket(folderKey).get(location);
    }

    public GalleryAdapter(ImageSelectFragment fragment, String folderKeyp) {
        inflater = LayoutInflater.from(fragment.getActivity());
        glideManager = Glide.with(fragment);
        this.fragment = fragment;
        this.folderKey = folderKeyp;
    }

    /**
     * One extra row for the ad tile, e.g. a bucket of 10 images gives 11 rows.
     */
    @Override
    public int getItemCount() {
        return application.getImagesForBucket(folderKey).size() + 1;
    }


    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbView;
        public ImageView iconView;

        public ImageViewHolder(View view) {
            super(view);
            this.rootView = view;
            thumbView = view.findViewById(R.id.imageView1);
            iconView = view.findViewById(R.id.imageView);
        }
    }


    public class AdViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public ImageView gameImage;
        public TextView adText;

        public AdViewHolder(View rootView) {
            super(rootView);
            cardView = rootView.findViewById(R.id.btnGame);
            gameImage = rootView.findViewById(R.id.ivGame);
            adText = rootView.findViewById(R.id.tvAdText);
        }
    }

    /**
     * The view type from getItemViewType chooses between the ad tile layout and the image cell
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == adViewType) {
            View adViews = inflater.inflate(R.layout.ad_icon_gallery_item, parent, false);
            return new AdViewHolder(adViews);
        }
        View itemView = inflater.inflate(R.layout.items_by_folder_in, parent, false);
        return new ImageViewHolder(itemView);
    }

    /**
     * Only position 0 is the ad tile.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) return adViewType;
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {

        // A new IconAdView is built on every bind of the ad row.
        if (holder1.getItemViewType() == adViewType) {
            final AdViewHolder holder = (AdViewHolder) holder1;
            new IconAdView(fragment.getActivity(), holder.gameImage, holder.cardView, holder.adText);
        } else {
            final ImageViewHolder holder = (ImageViewHolder) holder1;
            // Position is shifted by one to skip the ad tile, e.g. position 1 reads bucket index
            // 0.
            final ImageData image = getItem(position - 1);
            if (image != null) {
                glideManager.load(image.path).into(holder.thumbView);
            }

            // The selected state marks any image whose path is already held in a selection slot.
            if (fragment.selectionSlots.contains(image.path)) {
                holder.iconView.setSelected(true);
            } else {
                holder.iconView.setSelected(false);
            }

            holder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null drawable means the thumbnail never loaded, so the image is refused
                    // rather than put into a slot.
                    if (holder.thumbView.getDrawable() == null) {
                        Toast.makeText(application, application.getString(R.string.img_not_support), Toast.LENGTH_LONG).show();
                    } else {
                        // Fills the target slot first; the search below then looks for the next
                        // empty slot.
                        fragment.selectionSlots.set(fragment.lastIndex, image.path);
                        if (fragment.lastIndex <= fragment.selectionSlots.size() - 1) {
                            int start = fragment.lastIndex;
                            // Scans forward from the slot just filled for the first empty one.
                            // Example: slots ["a","","",""] with lastIndex 1; after writing "b"
                            // into slot 1, slot 2 is empty, so lastIndex becomes 2.
                            for (int i = fragment.lastIndex; i < fragment.selectionSlots.size(); i++) {
                                if (fragment.selectionSlots.get(i).equals("")) {
                                    fragment.lastIndex = i;
                                    break;
                                }
                            }
                            // Nothing empty lies ahead, so the scan wraps to the slots before
                            // start. Example: slots ["","x","y"] with lastIndex 2 moves lastIndex
                            // to 0. If no slot is empty at all, lastIndex stays on the slot just
                            // filled.
                            if (start == fragment.lastIndex) {
                                for (int i = 0; i < start; i++) {
                                    if (fragment.selectionSlots.get(i).equals("")) {
                                        fragment.lastIndex = i;
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Scans every slot from the start for the first empty one.
                            for (int j = 0; j < fragment.selectionSlots.size(); j++) {
                                if (fragment.selectionSlots.get(j).equals("")) {
                                    fragment.lastIndex = j;
                                    break;
                                }
                            }
                        }
                        // Redraws every row so the selected marks match the new slot contents.
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.bind(view, image);
                        }
                    }
                }
            });
        }
    }
}
