/*
 * Shows each WTSImageModel as a RecyclerView row. The row has a Glide thumbnail, a download or
 * delete icon chosen by the item's saved flag, and share and selection controls. Selection lives
 * in a SparseBooleanArray keyed by position. The fragment's static mActionMode decides whether a
 * row shows its action buttons or its selection layout, and taps in that mode go to
 * fragment.onListItemSelect. Outside that mode, a thumbnail tap opens the player activity and
 * hands it this list through a static field. The download button's DownloadClickListener, and the
 * DeleteDialogListener it leads to, reach items and context through the static getters.
 */
package app.videos.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import media.holder.MediaViewHolder;
import com.lanmefen.international.all_my_creation.model.WTSImageModel;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsappVideoPlayerActivity;
import com.lanmefen.international.socialdownloder.wtsappmodel.fragments.FragmentWhtsappVideo;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<MediaViewHolder> {
    /**
     * setItems clears and refills this same list rather than replacing it, so other holders of the
     * reference, such as the player's videoList, see the new contents.
     */
    public ArrayList<WTSImageModel> items;
    public Context context;
    /**
     * Holds only true values, because setSelected deletes a key on false. So size() is the number
     * of selected rows.
     */
    public SparseBooleanArray selection;
    public FragmentWhtsappVideo fragment;

    public VideoAdapter(Context context, ArrayList<WTSImageModel> items, FragmentWhtsappVideo fragmentWhtsappImage) {
        this.context = context;
        this.items = items;
        this.selection = new SparseBooleanArray();
        this.fragment = fragmentWhtsappImage;
    }

    /**
     * Returns a raw ArrayList, so callers cast each element to WTSImageModel.
     */
    public static ArrayList getItems(VideoAdapter adapter) {
        return adapter.items;
    }

    public static Context getContext(VideoAdapter adapter) {
        return adapter.context;
    }

    public WTSImageModel getItem(int position) {
        return items.get(position);
    }

    public int getSelectedCount() {
        return selection.size();
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup mediaLayoutView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.wts_image_list_item, parent, false);
        return new MediaViewHolder(mediaLayoutView);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(final MediaViewHolder holder, final int position) {
        // The drawable id is also stored as the button's tag, so the current icon can be read from
        // the tag rather than by comparing drawables.
        int resource;
        // sized options are built here but only the plain options below are applied
        com.bumptech.glide.request.RequestOptions thumbOptions = new com.bumptech.glide.request.RequestOptions().override(holder.thumbImage.getWidth(), holder.thumbImage.getHeight()).centerCrop();
        com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> requestOptions = new com.bumptech.glide.request.RequestOptions();
        requestOptions.centerCrop();
        // static loader call made through a typed null
        com.bumptech.glide.Glide.with(context).load(items.get(position).getPath()).apply(requestOptions).into(holder.thumbImage);
        if (items.get(position).isSaved()){
            holder.downloadButton.setImageResource(R.drawable.ic_delete);
            resource = R.drawable.ic_delete;
            holder.downloadButton.setTag(resource);
        }
        else{
            holder.downloadButton.setImageResource(R.drawable.whtsapp_download);
            resource = R.drawable.whtsapp_download;
            holder.downloadButton.setTag(resource);
        }

        // A non-null static action mode means multi-select is active for every row.
        if (FragmentWhtsappVideo.mActionMode != null) {
            holder.actionLayout.setVisibility(View.GONE);
            holder.selectionLayout.setVisibility(View.VISIBLE);
        } else {
            holder.actionLayout.setVisibility(View.VISIBLE);
            holder.selectionLayout.setVisibility(View.GONE);
        }
        // SparseBooleanArray.get returns false for an absent key, so unselected rows need no
        // entry.
        if (selection.get(position)) {
            holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.wa_all_select));
        } else {
            holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_select_all));
        }
        // Each listener captures the position from this bind. Every selection change calls
        // notifyDataSetChanged, which rebinds all rows with fresh positions.
        holder.selectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.onListItemSelect(position);
            }
        });
        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FragmentWhtsappVideo.mActionMode != null) {
                    fragment.onListItemSelect(position);
                    Log.e("TAGCLICK", "ivThumb ivThumb if");
                } else {
                    Log.e("TAGCLICK", "ivThumb ivThumb");

                    String pos = getItem(position).getPath();

                    try {
                        // The player gets the whole list through this static field, the tapped
                        // file path as "pos" and its index as "position". Starting from the
                        // fragment sends the result for request code 101 back to the fragment.
                        WtsappVideoPlayerActivity.videoList = items;
                        Intent intent = new Intent(context, WtsappVideoPlayerActivity.class);
                        intent.putExtra("pos", pos);
                        intent.putExtra("position", position);
                        fragment.startActivityForResult(intent, 101);
                    } catch (Throwable e) {
                        // Any failure is rethrown as an error carrying the same message, so it is
                        // not swallowed.
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
            }
        });
        // A long press selects in either mode. Returning true consumes the event, so the click
        // listener does not also fire.
        holder.thumbImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.e("TAGCLICK", "ivThumb setOnLongClickListener");
                fragment.onListItemSelect(position);
                return true;
            }
        });
        // The overlay does something only in selection mode; otherwise it just logs.
        holder.overlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FragmentWhtsappVideo.mActionMode != null) {
                    fragment.onListItemSelect(position);
                    Log.e("TAGCLICK", "ivThumb ivOverlay if");
                } else {
                    Log.e("TAGCLICK", "ivThumb ivOverlay");
                }
            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(items.get(position).getPath());
                if (file.exists()) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    // The share text is the share_text string followed by a store link built from
                    // the app's package name.
                    String shareBody = context.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + context.getPackageName();
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    // The FileProvider authority here is the bare package name. It must match a
                    // provider declared for the app, or getUriForFile throws
                    // IllegalArgumentException.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + "", new File(items.get(position).getPath())));
                    context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_img)));
                } else {
                    Toast.makeText(context, R.string.no_video_available, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // DeleteDialogListener later reads this adapter, holder and position from the listener.
        holder.downloadButton.setOnClickListener(new DownloadClickListener(this, holder, position));
    }


    public void clearSelection() {
        // Replaces the array rather than clearing it, so a reference taken earlier from
        // getSelection keeps the old entries.
        selection = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void setSelected(int pos, boolean selected) {
        if (selected) {
            selection.put(pos, selected);
        } else {
            selection.delete(pos);
        }
        // Rebinds every row so check icons and click positions stay current.
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelection() {
        return selection;
    }

    public void toggleSelection(int pos) {
        // For an unselected position, get returns false, so the first toggle selects it and the
        // second removes the key.
        setSelected(pos, !selection.get(pos));
    }

    public void setItems(ArrayList<WTSImageModel> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Guards against a null list and reports zero rows.
        return items != null ? items.size() : 0;
    }
}
