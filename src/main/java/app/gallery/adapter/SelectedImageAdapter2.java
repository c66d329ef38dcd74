/*
 * Shows the selected-image strip: one slot per entry of the host activity's selectedPaths, with
 * each thumbnail loaded by Glide from that path. The activity's scrollPosition is shared state
 * that marks the focused slot. Tapping a thumbnail moves focus there and rebinds every row.
 * Removing a slot sets its path to an empty string, moves focus to it, tells the selection
 * listener and rebinds. The item passed to the listener comes from the application's
 * selected-image list, which is indexed in parallel with selectedPaths.
 */
package app.gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import gallery.callback.SelectionListener;
import app.media.AppLog;
import com.lanmefen.international.model.ImageData;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.r15.provideomaker.R;

import java.util.ArrayList;

public class SelectedImageAdapter2 extends RecyclerView.Adapter<SelectedImageAdapter2.SelectedImageHolder> {
    public MyApplication app;
    public LayoutInflater inflater;
    public ImageSelectionActivity activity;
    public SelectionListener<Object> selectionListener;
    public RequestManager glideManager;

    public SelectedImageAdapter2(ImageSelectionActivity context) {
        activity = context;
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(context);
        glideManager = com.bumptech.glide.Glide.with(context);
    }

    public void setSelectionListener(SelectionListener<Object> selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Reads from the application's selected-image list, not selectedPaths; a position past its end
     * yields a fresh empty ImageData instead of throwing, so binding still works when the two
     * lists differ in length.
     */
    public ImageData getItem(int position) {
        ArrayList<ImageData> selectedImages = app.getSelectedImages();
        if (selectedImages.size() <= position) {
            return new ImageData();
        }
        return selectedImages.get(position);
    }

    @Override
    public SelectedImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.recycler_selected_item_view, parent, false);
        return new SelectedImageHolder(convertView);
    }

    @Override
    public void onBindViewHolder(SelectedImageHolder holder, final int position) {

        holder.rootView.setVisibility(View.VISIBLE);

        final ImageData image = getItem(position);

        AppLog.logError("Postchk", "::"+ activity.scrollPosition +"=="+position);
        // Only the slot whose index equals the activity's scrollPosition is drawn framed; the
        // remove-button choice made here is overridden below by the empty-path check.
        if (activity.scrollPosition == position) {
            holder.selectedFrame.setSelected(true);
            holder.removeButton.setVisibility(View.VISIBLE);
        } else {
            holder.selectedFrame.setSelected(false);
            holder.removeButton.setVisibility(View.GONE);
        }

        // optionalText is only ever hidden here and never made visible again, so other rows keep
        // the visibility the layout gives them.
        if (position ==0)
            holder.optionalText.setVisibility(View.GONE);

        if (MyApplication.maxSelectionCount ==50)
            holder.optionalText.setVisibility(View.GONE);

        glideManager.load(activity.selectedPaths.get(position))
                .apply(new RequestOptions().placeholder(R.drawable.photo_mask))
                .into(holder.thumb);

        // An empty path marks a slot cleared by the remove button, so it gets no remove button;
        // every non-empty slot shows one whether focused or not.
        if (activity.selectedPaths.get(position).equals(""))
            holder.removeButton.setVisibility(View.GONE);
        else
            holder.removeButton.setVisibility(View.VISIBLE);

        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logError("CLickkkkk", "call : " + activity.scrollPosition);

                // notifyDataSetChanged rebinds all rows, so the previously focused frame is
                // cleared and the new one drawn.
                activity.scrollPosition = position;
                notifyDataSetChanged();

            }
        });

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logError("RemoveSizechk", "remove : " + activity.selectedPaths.size());
                if (isBelowMinimum()) {
                    Toast.makeText(activity, R.string.at_least_3_images_require_if_you_want_to_remove_this_images_than_add_more_images_, Toast.LENGTH_LONG).show();
                    return;
                }
                if (activity.fromPreview) {
                    // Lowers maxMediaCount to at most one less than the removed index, floored at
                    // zero; for example removing index 5 with a count of 10 gives min(10, 4) = 4,
                    // and removing index 0 gives 0.
                    app.maxMediaCount = Math.min(app.maxMediaCount, Math.max(0, position - 1));
                }
                // Setting the entry to an empty string keeps the slot and getItemCount unchanged,
                // so later positions do not shift.
                activity.selectedPaths.set(position,"");
                activity.scrollPosition =position;
                if (selectionListener != null) {
                    selectionListener.onItemRemoved(v, image);

                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * True only when the screen was opened from preview and three or fewer images remain selected;
     * outside preview, removal is never blocked.
     */
    public final boolean isBelowMinimum() {
        if (app.getSelectedImages().size() <= 3) return activity.fromPreview;
        return false;
    }

    @Override
    public int getItemCount() {
        return activity.selectedPaths.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type puts every row in its own recycle pool, so a
        // holder is only reused at the position it was created for.
        super.getItemViewType(position);
        return position;
    }

    public class SelectedImageHolder extends RecyclerView.ViewHolder {
        public ImageView selectedFrame;
        public ImageView thumb;
        public ImageView removeButton;
        public TextView optionalText;
        public View rootView;

        public SelectedImageHolder(View view) {
            super(view);
            rootView = view;
            thumb = view.findViewById(R.id.ivThumb);
            selectedFrame = view.findViewById(R.id.imageView);
            removeButton = view.findViewById(R.id.ivRemove);
            optionalText = view.findViewById(R.id.tvOptional);
            removeButton.setVisibility(View.GONE);
        }
    }
}
