/*
 * Lists the gallery's album bucket keys, taken once from the application's image map, as
 * RecyclerView rows, and tracks which album is selected through the application object. The
 * constructor sorts the keys case-insensitively, lifts a fixed set of special buckets to the top
 * and selects the first key. Each row shows the folder name of its bucket's first image; tapping a
 * row with images makes it the selected folder, passes that first image to the click listener and
 * redraws every row so the highlight follows the selection.
 */
package app.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import gallery.callback.SelectionListener;
import app.media.AppLog;
import com.lanmefen.international.model.ImageData;
import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    public MyApplication app = MyApplication.getInstance();
    public Context context;
    public LayoutInflater inflater;
    /**
     * Copy of the map's keys at construction; buckets added to the map later do not appear until a
     * new adapter is built.
     */
    public ArrayList<String> albumNames = new ArrayList<>(this.app.getImagesMap().keySet());
    public SelectionListener<Object> clickListener;

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public LinearLayout indicatorLayout;
        public LinearLayout mainLayout;
        public TextView nameText;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.nameText = itemView.findViewById(R.id.textView1);
            this.mainLayout = itemView.findViewById(R.id.llMain);
            this.indicatorLayout = itemView.findViewById(R.id.indictor);
        }
    }

    public AlbumAdapter(Context context) {
        this.context = context;
        Collections.sort(this.albumNames, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                // If either key is null the pair is treated as equal.
                if (lhs != null && rhs != null) {
                    try {
                        return lhs.compareToIgnoreCase(rhs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return 0;
            }
        });
        // Runs after the sort so the special buckets sit above the alphabetical rest, and before
        // selection so one of them becomes the default folder when present.
        moveSpecialAlbumsToTop();
        if (!this.albumNames.isEmpty()) {
            this.app.setSelectedFolder(this.albumNames.get(0));
        }
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Each non-null special key is removed and reinserted at index i, which counts the keys placed
     * so far, giving a fixed top order; e.g. with only the WhatsApp and screenshot keys set the
     * list starts [whatsApp, screenshot, ...]. These keys are inserted even when absent from the
     * list, whereas "-1" is moved only if present and lands right after them.
     */
    public void moveSpecialAlbumsToTop() {
        int i = 0;
        if (MyApplication.recentBucketKey != null) {
            this.albumNames.remove(MyApplication.recentBucketKey);
            this.albumNames.add(0, MyApplication.recentBucketKey);
            i = 0 + 1;
        }
        if (MyApplication.recentPhotosBucketId != null) {
            this.albumNames.remove(MyApplication.recentPhotosBucketId);
            this.albumNames.add(i, MyApplication.recentPhotosBucketId);
            i++;
        }
        if (MyApplication.whatsAppBucketId != null) {
            this.albumNames.remove(MyApplication.whatsAppBucketId);
            this.albumNames.add(i, MyApplication.whatsAppBucketId);
            i++;
        }
        if (MyApplication.xenderBucketId != null) {
            this.albumNames.remove(MyApplication.xenderBucketId);
            this.albumNames.add(i, MyApplication.xenderBucketId);
            i++;
        }
        if (MyApplication.screenshotBucketId != null) {
            this.albumNames.remove(MyApplication.screenshotBucketId);
            this.albumNames.add(i, MyApplication.screenshotBucketId);
            i++;
        }
        if (MyApplication.statusSaverBucketId != null) {
            this.albumNames.remove(MyApplication.statusSaverBucketId);
            this.albumNames.add(i, MyApplication.statusSaverBucketId);
            i++;
        }
        if (MyApplication.instaSaverBucketId != null) {
            this.albumNames.remove(MyApplication.instaSaverBucketId);
            this.albumNames.add(i, MyApplication.instaSaverBucketId);
            i++;
        }
        if (this.albumNames.contains("-1")) {
            this.albumNames.remove("-1");
            this.albumNames.add(i, "-1");
        }
    }

    public void setClickListener(SelectionListener<Object> listener) {
        this.clickListener = listener;
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(this.inflater.inflate(R.layout.category_items_dark_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        final String albumName = getAlbumName(position);
        // The bucket's first image supplies both the label and the object handed to the listener;
        // an empty bucket gives null and the label Unknown.
        final ImageData imagePath = this.app.getImagesForBucket(albumName).size() > 0 ? this.app.getImagesForBucket(albumName).get(0) : null;
        AppLog.logDebug("AlbumAdpter", "Size : " + this.app.getImagesForBucket(albumName).size());
        holder.nameText.setSelected(true);
        holder.nameText.setText(imagePath != null ? imagePath.folderName : "Unknown");
        if (albumName != null) {
            // Both branches set all three views, so a recycled row never keeps the highlight of
            // the row it showed before.
            if (albumName.equals(this.app.getSelectedFolder())) {
                holder.nameText.setSelected(true);
                holder.mainLayout.setSelected(true);
                holder.indicatorLayout.setSelected(true);
            } else {
                holder.nameText.setSelected(false);
                holder.mainLayout.setSelected(false);
                holder.indicatorLayout.setSelected(false);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty buckets only show a toast and leave the selection unchanged.
                if (imagePath == null) {
                    Toast.makeText(AlbumAdapter.this.context, "Data not found !", Toast.LENGTH_SHORT).show();
                    return;
                }
                AlbumAdapter.this.app.setSelectedFolder(albumName);
                if (AlbumAdapter.this.clickListener != null) {
                    AlbumAdapter.this.clickListener.onItemRemoved(v, imagePath);
                }
                // A full refresh is needed because the previously selected row must also lose its
                // highlight.
                AlbumAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public final String getAlbumName(int position) {
        return this.albumNames.get(position);
    }

    @Override
    public int getItemCount() {
        return this.albumNames.size();
    }
}
