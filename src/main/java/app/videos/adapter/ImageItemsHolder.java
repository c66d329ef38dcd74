/*
 * RecyclerView adapter for status tiles: each row shows a Glide thumbnail, a share button and a
 * save/delete button whose tag follows the model's saved flag. Selection mode is global, driven by
 * the fragment's static mActionMode; while it is set, taps on the thumbnail or overlay go to the
 * fragment's onListItemSelect instead of opening the player. Selected positions live in a
 * SparseBooleanArray that holds only true entries, so its size is the selection count. The static
 * accessors let DownloadClickListener and ConfirmDeleteListener reach the list and context.
 */
package app.videos.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsappVideoPlayerActivity;
import com.lanmefen.international.socialdownloder.wtsappmodel.fragments.WhtsappImageFragment;
import com.r15.provideomaker.R;
import media.holder.MediaViewHolder;
import com.lanmefen.international.all_my_creation.model.WTSImageModel;
import app.media.ImageShare;

import java.io.File;
import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public class ImageItemsHolder extends RecyclerView.Adapter<MediaViewHolder> {
    public WhtsappImageFragment fragment;
    public Context context;
    public ArrayList<WTSImageModel> items;
    /**
     * Keys are adapter positions, and entries exist only for selected rows because setSelected
     * deletes keys instead of storing false.
     */
    public SparseBooleanArray selectedItems;

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate returns a View that is cast to ViewGroup, so the layout root must be a ViewGroup
        // or this throws ClassCastException.
        return new MediaViewHolder((ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.wts_image_list_item, parent, false));
    }

    public ImageItemsHolder(Context context, ArrayList<WTSImageModel> items, WhtsappImageFragment fragment) {
        this.context = context;
        this.items = items;
        this.selectedItems = new SparseBooleanArray();
        this.fragment = fragment;
    }

    public static WhtsappImageFragment getFragment(ImageItemsHolder adapter) {
        return adapter.fragment;
    }

    /**
     * Returns the raw list type, so callers cast each element to WTSImageModel themselves.
     */
    public static ArrayList getItems(ImageItemsHolder adapter) {
        return adapter.items;
    }

    public static Context getContext(ImageItemsHolder adapter) {
        return adapter.context;
    }

    @Override
    public void onBindViewHolder(final MediaViewHolder holder, final int position) {
        RequestOptions sizedOptions = new RequestOptions().override(holder.thumbImage.getWidth(), holder.thumbImage.getHeight()).centerCrop();
        BaseRequestOptions<RequestOptions> options = new RequestOptions();
        // centerCrop changes options in place, so ignoring its return value still applies the
        // crop.
        options.centerCrop();
        Glide.with(this.context).load(this.items.get(position).getPath()).apply(options).into(holder.thumbImage);
        // Icon and tag are set together because DownloadClickListener reads the tag to choose save
        // or delete; a rebind after notifyItemChanged restores both from isSaved.
        if (this.items.get(position).isSaved()) {
            holder.downloadButton.setImageResource(R.drawable.ic_delete);
            holder.downloadButton.setTag(Integer.valueOf(R.drawable.ic_delete));
        } else {
            holder.downloadButton.setImageResource(R.drawable.whtsapp_download);
            holder.downloadButton.setTag(Integer.valueOf(R.drawable.whtsapp_download));
        }
        // Action mode is a static flag, so rows switch between action and selection controls only
        // when rebound, for example by the notifyDataSetChanged in setSelected.
        if (WhtsappImageFragment.mActionMode != null) {
            holder.actionLayout.setVisibility(View.GONE);
            holder.selectionLayout.setVisibility(View.VISIBLE);
        } else {
            holder.actionLayout.setVisibility(View.VISIBLE);
            holder.selectionLayout.setVisibility(View.GONE);
        }
        // Positions missing from the array read as false and show the unselected icon.
        if (this.selectedItems.get(position)) {
            holder.checkIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.wa_all_select));
        } else {
            holder.checkIcon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_select_all));
        }
        // Every listener below captures the bind-time position, so rows must be rebound after the
        // list shifts for clicks to reach the right item.
        holder.selectionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                fragment.onListItemSelect(position);
            }
        });
        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WhtsappImageFragment.mActionMode != null) {
                    fragment.onListItemSelect(position);
                } else {
                    Log.e("TAGCLICK", "ivThumb ivThumb");
                    String path = ImageItemsHolder.this.getItem(position).getPath();
                    try {
                        // The player receives the whole list through a static field plus the
                        // tapped path and index; starting from the fragment with request code 101
                        // sends the result to the fragment's onActivityResult.
                        WtsappVideoPlayerActivity.videoList = items;
                        Intent intent = new Intent(context, WtsappVideoPlayerActivity.class);
                        intent.putExtra("pos", path);
                        intent.putExtra("position", position);
                        fragment.startActivityForResult(intent, 101);
                    } catch (Throwable th) {
                        throw new NoClassDefFoundError(th.getMessage());
                    }
                }
            }
        });
        // Long-press always selects, and returning true consumes the press so a plain click does
        // not fire as well.
        holder.thumbImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                fragment.onListItemSelect(position);
                return true;
            }
        });
        // The overlay responds only in action mode; outside it, taps on the overlay do nothing.
        holder.overlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WhtsappImageFragment.mActionMode != null) {
                    fragment.onListItemSelect(position);
                }
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing file shows a toast instead of sharing.
                File file = new File(items.get(position).getPath());
                if (!file.exists()) {
                    Toast.makeText(context, R.string.no_video_available, Toast.LENGTH_SHORT).show();
                    return;
                }
                new ImageShare(context, items.get(position).getPath(), 1);
            }
        });
        // A new listener is made on every bind, carrying this adapter, the holder and the
        // position.
        holder.downloadButton.setOnClickListener(new DownloadClickListener(this, holder, position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.items != null ? this.items.size() : 0;
    }

    public void clearSelection() {
        // Replaces the array instead of clearing it, so a map fetched earlier through
        // getSelectedItems keeps the old selection.
        this.selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public WTSImageModel getItem(int position) {
        return this.items.get(position);
    }

    public void setSelected(int position, boolean selected) {
        if (selected) {
            this.selectedItems.put(position, selected);
        } else {
            this.selectedItems.delete(position);
        }
        // Redraws every row after each change, not only the affected one.
        notifyDataSetChanged();
    }

    public void toggleSelection(int pos) {
        // For example, an unselected pos reads false, so setSelected(pos, true) stores it, and a
        // second call deletes it.
        setSelected(pos, !this.selectedItems.get(pos));
    }

    public int getSelectedCount() {
        return this.selectedItems.size();
    }

    /**
     * Copies into the existing list, so callers holding the list passed to the constructor see the
     * new contents; passing that same list clears it before copying and leaves it empty.
     */
    public void setItems(ArrayList<WTSImageModel> sampleObjects) {
        this.items.clear();
        this.items.addAll(sampleObjects);
        notifyDataSetChanged();
    }

    /**
     * Returns the live array, not a copy, until clearSelection swaps it out.
     */
    public SparseBooleanArray getSelectedItems() {
        return this.selectedItems;
    }
}
