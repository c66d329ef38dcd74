/*
 * Draws one row for each entry of the fragment's selectionSlots list, where an empty string is an
 * unfilled slot shown with a placeholder. The row at fragment.lastIndex is highlighted, and it is
 * the slot the gallery fills next. Tapping a slot makes it the target. Tapping its remove icon
 * clears it and makes it the target, and may also trim the fragment's selectedItems and the
 * application's maxMediaCount. After any change the whole list is redrawn, so every row rebuilds
 * its state from the shared slots and lastIndex.
 */
package app.gallery.adapter2;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.ui.ViewBinder;
import app.gallery.folders.ImageSelectFragment;
import com.lanmefen.international.model.ImageData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

import java.util.ArrayList;

public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.SelectedViewHolder> {

    private ViewBinder<Object> listener;
    public ImageSelectFragment fragment;
    private MyApplication application;
    private LayoutInflater inflater;
    private RequestManager glideManager;

    public class SelectedViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        private ImageView photoView;
        private ImageView removeView;
        private ImageView thumbView;
        private TextView optionalView;

        public SelectedViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.thumbView = view.findViewById(R.id.ivThumb);
            this.photoView = view.findViewById(R.id.imageView);
            ImageView imageView = view.findViewById(R.id.ivRemove);
            this.removeView = imageView;
            // The remove icon starts hidden; onBindViewHolder decides its final visibility.
            imageView.setVisibility(View.GONE);
            this.optionalView = view.findViewById(R.id.tvOptional);
        }
    }

    public SelectedAdapter(ImageSelectFragment imageSelectFragment) {
        imageSelectFragment.getContext();
        this.application = MyApplication.getInstance();
        this.fragment = imageSelectFragment;
        this.inflater = LayoutInflater.from(imageSelectFragment.getActivity());
        this.glideManager = Glide.with(imageSelectFragment);
    }

    public void setListener(ViewBinder<Object> viewBinder) {
        this.listener = viewBinder;
    }

    /**
     * The slot count can exceed the number of selected images, so a position past the end gets a
     * new blank ImageData instead of an index error.
     */
    public ImageData getItem(int position) {
        ArrayList<ImageData> selectedImages = this.application.getSelectedImages();
        if (selectedImages.size() <= position) {
            return new ImageData();
        }
        return selectedImages.get(position);
    }

    /**
     * True when three or fewer images are selected while the fragment's pendingReload flag is set;
     * in that state removal is refused.
     */
    private boolean hasFewerThanMinimum() {
        return application.getSelectedImages().size() <= 3 && fragment.pendingReload;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public SelectedViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new SelectedViewHolder(this.inflater.inflate(R.layout.recycler_selected_item_view, viewGroup, false));
    }

    /**
     * The listeners capture this bind's position; each change calls notifyDataSetChanged, which
     * rebinds every row with fresh positions.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(final SelectedViewHolder selectedViewHolder, final int position) {
        selectedViewHolder.rootView.setVisibility(View.VISIBLE);
        final ImageData item = getItem(position);
        Log.e("Postchk", "::" + this.fragment.lastIndex + "==" + position);
        // Highlights the slot that the next gallery pick will fill.
        if (this.fragment.lastIndex == position) {
            selectedViewHolder.photoView.setSelected(true);
            selectedViewHolder.removeView.setVisibility(View.VISIBLE);
        } else {
            selectedViewHolder.photoView.setSelected(false);
            selectedViewHolder.removeView.setVisibility(View.GONE);
        }
        // The optional label is hidden on the first slot, and on every slot when the maximum
        // selection count is 50; otherwise it keeps the visibility set by the layout.
        if (position == 0) {
            selectedViewHolder.optionalView.setVisibility(View.GONE);
        }
        if (MyApplication.maxSelectionCount == 50) {
            selectedViewHolder.optionalView.setVisibility(View.GONE);
        }
        // An empty path leaves the photo_mask placeholder on screen.
        this.glideManager.load(this.fragment.selectionSlots.get(position)).apply(new RequestOptions().placeholder(R.drawable.photo_mask)).into(selectedViewHolder.thumbView);
        // This check overrides the visibility set above, so the remove icon shows on every filled
        // slot whether or not it is the target.
        if (this.fragment.selectionSlots.get(position).equals("")) {
            selectedViewHolder.removeView.setVisibility(View.GONE);
        } else {
            selectedViewHolder.removeView.setVisibility(View.VISIBLE);
        }
        selectedViewHolder.thumbView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                Log.e("CLickkkkk", "call : " + SelectedAdapter.this.fragment.lastIndex);
                // Makes this slot the target for the next image picked in the gallery.
                SelectedAdapter.this.fragment.lastIndex = position;
                SelectedAdapter.this.notifyDataSetChanged();
            }
        });
        selectedViewHolder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                Log.e("RemoveSizechk", "remove : " + SelectedAdapter.this.fragment.selectionSlots.size());
                // Checked before anything is changed, so a refused removal leaves the slots and
                // counts untouched.
                if (hasFewerThanMinimum()) {
                    Toast.makeText(SelectedAdapter.this.fragment.getActivity(), R.string.at_least_3_images_require_if_you_want_to_remove_this_images_than_add_more_images_, Toast.LENGTH_LONG).show();
                    return;
                }
                if (SelectedAdapter.this.fragment.pendingReload) {
                    // Lowers maxMediaCount to at most position - 1, never below 0. Example:
                    // removing at position 4 with maxMediaCount 10 gives 3; position 0 gives 0.
                    SelectedAdapter.this.application.maxMediaCount = Math.min(SelectedAdapter.this.application.maxMediaCount, Math.max(0, position - 1));
                }
                // The selectedItems entry at this position is dropped only when the fragment is
                // loaded, the index is within range, and the item is still among the application's
                // selected images.
                if (fragment.isLoaded && position < fragment.selectedItems.size() && SelectedAdapter.this.application.getSelectedImages().contains(fragment.selectedItems.get(position))) {
                    fragment.selectedItems.remove(position);
                }
                // Empties the slot and makes it the target, so the next gallery pick refills the
                // same position.
                SelectedAdapter.this.fragment.selectionSlots.set(position, "");
                SelectedAdapter.this.fragment.lastIndex = position;
                // The listener receives the item read at bind time, which may be the blank
                // ImageData from getItem.
                if (SelectedAdapter.this.listener != null) {
                    SelectedAdapter.this.listener.bind(view, item);
                }
                SelectedAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.fragment.selectionSlots.size();
    }

    /**
     * Returns the position as the view type, so RecyclerView only reuses a holder at the same
     * position and per-position settings such as the hidden optional label do not carry over to
     * other rows.
     */
    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        return position;
    }
}
