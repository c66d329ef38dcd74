/*
 * Drives a list of saved statuses in which each row offers thumbnail, play, share and delete
 * actions, plus a selection mode keyed off the static FragmentWhtsappSaved.mActionMode. Selection
 * state lives in selectedItems, keyed by adapter position, and every selection click is routed to
 * fragment.onListItemSelect. Opening an item hands the whole list to WtsappVideoPlayerActivity
 * through a static field and starts it for result 101. Deleting asks for confirmation, removes a
 * same-named file from a fixed folder under external storage, updates the list and requests a
 * media rescan.
 */
package app.videos.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.media.AppLog;
import app.media.ImageShare;
import media.holder.DeleteViewHolder;
import com.lanmefen.international.all_my_creation.model.WTSImageModel;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsappVideoPlayerActivity;
import com.lanmefen.international.socialdownloder.wtsappmodel.fragments.FragmentWhtsappSaved;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class SavedItemsHolder extends RecyclerView.Adapter<DeleteViewHolder> {
    /**
     * Stores only true values, since setItemSelected deletes unselected keys, so size() equals the
     * selected count returned at 262.
     */
    public SparseBooleanArray selectedItems;
    public ArrayList<WTSImageModel> videos;
    public FragmentWhtsappSaved fragment;
    public Context context;

    /**
     * The list is kept by reference, so updateVideos and the delete handler change the caller's
     * list as well.
     */
    public SavedItemsHolder(Context context, ArrayList<WTSImageModel> arrayList, FragmentWhtsappSaved fragment) {
        this.context = context;
        this.videos = arrayList;
        this.selectedItems = new SparseBooleanArray();
        this.fragment = fragment;
    }

    /**
     * There is no bounds check, so an index outside the list throws IndexOutOfBoundsException.
     */
    public WTSImageModel getVideoAt(int newIndex) {
        return this.videos.get(newIndex);
    }

    public int getSelectedCount() {
        return this.selectedItems.size();
    }

    public SparseBooleanArray getSelectedItems() {
        return this.selectedItems;
    }

    @Override
    public DeleteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup aboutTilesView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.wts_video_list_item, parent, false);
        return new DeleteViewHolder(aboutTilesView);
    }

    @Override
    public void onBindViewHolder(final DeleteViewHolder holder, final int position) {
        final com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().override(holder.thumbImage.getWidth(), holder.thumbImage.getHeight()).centerCrop();
        com.bumptech.glide.request.BaseRequestOptions<com.bumptech.glide.request.RequestOptions> options = new com.bumptech.glide.request.RequestOptions();
        options.centerCrop();
        com.bumptech.glide.Glide.with(context).load(videos.get(position).getPath()).apply(options).into(holder.thumbImage);

        if (videos.get(position).isVideo()) {
            holder.playButton.setVisibility(View.VISIBLE);
        } else {
            holder.playButton.setVisibility(View.GONE);
        }
        // The mode is read at bind time, so entering or leaving it only shows after a rebind such
        // as notifyDataSetChanged.
        if (FragmentWhtsappSaved.mActionMode != null) {
            holder.actionLayout.setVisibility(View.GONE);
            holder.selectionLayout.setVisibility(View.VISIBLE);
        } else {
            holder.actionLayout.setVisibility(View.VISIBLE);
            holder.selectionLayout.setVisibility(View.GONE);
        }
        // SparseBooleanArray.get returns false for a missing key, so rows never selected show the
        // unselected icon.
        if (this.selectedItems.get(position)) {
            holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.wa_all_select));

        } else {
            holder.checkIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_select_all));
        }
        // Every handler below captures the position passed to this bind and relies on a later full
        // rebind to refresh it.
        holder.selectionLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                fragment.onListItemSelect(position);
            }
        });
        // In selection mode the play button selects the item instead of opening the player.
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (FragmentWhtsappSaved.mActionMode != null) {
                    fragment.onListItemSelect(position);
                } else {
                    String url = getVideoAt(position).getPath();
                    try {
                        // The player receives the list through this static field, and the intent
                        // carries only the path as "pos" and the index as "position". Result code
                        // 101 returns to the fragment.
                        WtsappVideoPlayerActivity.videoList = videos;
                        Intent intent = new Intent(context, com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsappVideoPlayerActivity.class);
                        intent.putExtra("pos", url);
                        intent.putExtra("position", position);
                        fragment.startActivityForResult(intent, 101);
                    } catch (Throwable e) {
                        // Any failure is rethrown as NoClassDefFoundError carrying only the
                        // message, without the original cause.
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A file that no longer exists on disk gets a toast and is not shared.
                if (!new File(videos.get(position).getPath()).exists()) {
                    Toast.makeText(context, R.string.no_video_available, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (videos.get(position).isVideo()) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
                    // The authority is the package name, so the manifest must declare a
                    // FileProvider with exactly that authority, or getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(context,
                            new StringBuffer().append(context.getPackageName()).toString(),
                            new File(videos.get(position).getPath()));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_img)));
                } else {
                    // Non-video items are passed to ImageShare with mode 1, and the instance is
                    // not kept.
                    ImageShare videoShare = new ImageShare(context, videos.get(position).getPath(), 1);
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Keeps the text after the last '/', so "/a/b/clip.mp4" gives "clip.mp4". A path
                // with no slash gives lastIndexOf -1 and keeps the whole path.
                String fName = videos.get(position).getPath().substring(videos.get(position).getPath().lastIndexOf("/") + 1);
                // The file to delete is looked up by name inside a fixed folder under the external
                // storage root, not at the item's own path. If nothing exists there, the tap does
                // nothing.
                final String path = Environment.getExternalStorageDirectory().toString() + "/Vidora Video Status/Vidora Status Saver" + File.separator + fName;
                final File file = new File(path);
                if (file.exists()) {
                    final androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.AppAlertDialogWa);
                    alertDialog.setTitle(R.string.deletetitle);
                    alertDialog.setMessage(context.getResources().getString(videos.get(position).isVideo() ? R.string.deleteMessage_vdo : R.string.deleteMessage));

                    alertDialog.setPositiveButton( context.getString(R.string.delete_btn), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Checked again at confirmation time, because the file may have
                                // gone while the dialog was open.
                                if (file.exists()) {
                                    if (!file.delete()) return;
                                    Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                    // The item is marked unsaved before removal, because after
                                    // remove() the same index refers to the next item.
                                    videos.get(position).setSaved(false);
                                    videos.remove(position);
                                    notifyItemRemoved(position);
                                    // The full refresh rebinds every row, so the rows after the
                                    // removed one get handlers with their new positions.
                                    notifyDataSetChanged();
                                    fragment.refresh();
                                    // Rescans the deleted path so the media store can drop its
                                    // entry; the callback only logs.
                                    MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        public void onScanCompleted(String path, Uri uri) {
                                            AppLog.logError("ExternalStorage", "Scanned " + path + ":");
                                            AppLog.logError("ExternalStorage", "-> uri=" + uri);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                // Failures are printed only, and the user sees no message.
                                e.printStackTrace();
                            }
                        }
                    });
                    alertDialog.setNegativeButton( context.getString(R.string.cancel_btn), null);
                    alertDialog.show();
                }
            }
        });
        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (FragmentWhtsappSaved.mActionMode != null) {
                    fragment.onListItemSelect(position);
                } else {
                    String url = getVideoAt(position).getPath();
                    try {
                        WtsappVideoPlayerActivity.videoList = videos;
                        Intent intent = new Intent(context, com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsappVideoPlayerActivity.class);
                        intent.putExtra("pos", url);
                        intent.putExtra("position", position);
                        fragment.startActivityForResult(intent, 101);
                    } catch (Throwable e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
            }
        });
        holder.thumbImage.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                SavedItemsHolder.this.fragment.onListItemSelect(position);
                return true;
            }
        });
        // The overlay reacts only in selection mode.
        holder.overlayImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (FragmentWhtsappSaved.mActionMode != null) {
                    fragment.onListItemSelect(position);
                }
            }
        });
    }

    public void clearSelection() {
        // Replaces the array instead of clearing it, so a reference obtained earlier from
        // getSelectedItems keeps the old selections.
        this.selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Every change triggers a full rebind, so all check icons are redrawn.
     */
    public void setItemSelected(int position, boolean isSelected) {
        if (isSelected)
            this.selectedItems.put(position, isSelected);
        else
            this.selectedItems.delete(position);
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // A missing key reads as false, so the first toggle of a position selects it.
        setItemSelected(position, !this.selectedItems.get(position));
    }

    /**
     * If the argument is this adapter's own list, clear() empties it before addAll, and the list
     * stays empty.
     */
    public void updateVideos(ArrayList<WTSImageModel> videos) {
        this.videos.clear();
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items.
        return videos != null ? videos.size() : 0;
    }
}
