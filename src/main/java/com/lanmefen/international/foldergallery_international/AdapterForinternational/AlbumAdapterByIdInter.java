/*
 * Lists image albums (buckets) from the application's image map as selectable rows. The
 * constructor copies the map's keys, sorts them case-insensitively, moves the special buckets to
 * the front and marks the first entry as the selected folder on the shared application object.
 * Each row shows the folder name of the bucket's first image and is highlighted when its id equals
 * that selected folder. A click updates the shared selection, informs the listener and redraws
 * every row.
 */
package com.lanmefen.international.foldergallery_international.AdapterForinternational;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.listener.OnItemClickListnerinter;
import com.lanmefen.international.model.ImageData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AlbumAdapterByIdInter extends RecyclerView.Adapter<AlbumAdapterByIdInter.Holder> {

    public OnItemClickListnerinter<Object> listener;
    public MyApplication app = MyApplication.getInstance();
    public Context context;
    /**
     * A snapshot of the map's keys taken when the adapter is built, so later map changes don't
     * appear until a new adapter is made. It depends on app above being initialized first, which
     * holds because field initializers run in declaration order.
     */
    public ArrayList<String> albumIds = new ArrayList<>(app.getImagesMap().keySet());
    public LayoutInflater inflater;

    public AlbumAdapterByIdInter(Context context) {
        this.context = context;

        // Ids sort ignoring case, so beta comes after Alpha. A comparison involving a null id
        // returns 0, treating the pair as equal.
        Collections.sort(albumIds, new Comparator<String>() {
            @Override
            public int compare(String albumName, String otherAlbumName) {
                int result = 0;
                if (albumName != null && otherAlbumName != null) {
                    try {
                        result = albumName.compareToIgnoreCase(otherAlbumName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                return result;
            }
        });

        // Runs after sorting so the special buckets end up ahead of the alphabetical rest.
        moveSpecialAlbumsToTop();
        // The first id after reordering becomes the selected folder, so the selection resets each
        // time an adapter is built. An empty list leaves the previous selection untouched.
        if (!albumIds.isEmpty()) {
            app.setSelectedFolder(albumIds.get(0));
        }

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return albumIds.size();
    }

    public final String getAlbumId(int position) {
        return albumIds.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {


        final String albumId = getAlbumId(position);
        final ImageData data;
        // A bucket with no images has no folder name to show, so its row reads Unknown and a click
        // on it only shows a toast.
        if (app.getImagesForBucket(albumId).size() > 0) {
            data = app.getImagesForBucket(albumId).get(0);
        } else {
            data = null;
        }

        com.lanmefen.international.support.Log.info("AlbumAdpter","Size : "+app.getImagesForBucket(albumId).size());

        holder.titleView.setSelected(true);
        if (data != null) {
            holder.titleView.setText(data.folderName);
        } else {
            holder.titleView.setText("Unknown");
        }

        // Selection is set or cleared on all three views at each bind, because recycled holders
        // keep the state of the row they last showed.
        if (albumId != null)

            if (albumId.equals(app.getSelectedFolder())) {
                holder.titleView.setSelected(true);
                holder.highlightLayout.setSelected(true);
                holder.badgeLayout.setSelected(true);
            } else {
                holder.titleView.setSelected(false);
                holder.highlightLayout.setSelected(false);
                holder.badgeLayout.setSelected(false);
            }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counted on the shared application object for every click, including clicks on
                // empty buckets.
                MyApplication.getInstance().clickCount++;
                if (data == null) {
                    Toast.makeText(context, "Data not found !", Toast.LENGTH_SHORT).show();
                    return;
                }
                app.setSelectedFolder(albumId);
                if (listener != null) {
                    listener.onItemClick(v, data);
                }
                // Redraws every row so the old selection loses its highlight and the new one gains
                // it.
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        return new Holder(inflater.inflate(2131558519, viewGroup, false));
    }

    public void setOnItemClickListener(OnItemClickListnerinter<Object> listener) {
        this.listener = listener;
    }

    public class Holder extends RecyclerView.ViewHolder {

        public LinearLayout highlightLayout, badgeLayout;
        public TextView titleView;
        public View rootView;

        public Holder(View rootView) {
            super(rootView);
            this.rootView = rootView;

            titleView = rootView.findViewById(2131363486);
            highlightLayout = rootView.findViewById(2131362795);
            badgeLayout = rootView.findViewById(2131362593);

        }
    }
    /**
     * Moves up to seven known bucket ids, in the order written, to the head of the list, then
     * places the -1 id after them if it is present. Each non-null id is removed and re-inserted at
     * the next slot, so a sorted list [a, b, S] where S is the screenshot bucket becomes [S, a,
     * b]. A non-null id that was not in the list is still inserted, which adds a row with no
     * images.
     */
    public void moveSpecialAlbumsToTop() {
        int position = 0;

        if (MyApplication.recentBucketKey != null) {
            albumIds.remove(MyApplication.recentBucketKey);
            albumIds.add(position, MyApplication.recentBucketKey);
            position++;
        }

        if (MyApplication.recentPhotosBucketId != null) {
            albumIds.remove(MyApplication.recentPhotosBucketId);
            albumIds.add(position, MyApplication.recentPhotosBucketId);
            position++;
        }

        if (MyApplication.whatsAppBucketId != null) {
            albumIds.remove(MyApplication.whatsAppBucketId);
            albumIds.add(position, MyApplication.whatsAppBucketId);
            position++;
        }

        if (MyApplication.xenderBucketId != null) {
            albumIds.remove(MyApplication.xenderBucketId);
            albumIds.add(position, MyApplication.xenderBucketId);
            position++;
        }

        if (MyApplication.screenshotBucketId != null) {
            albumIds.remove(MyApplication.screenshotBucketId);
            albumIds.add(position, MyApplication.screenshotBucketId);
            position++;
        }

        if (MyApplication.statusSaverBucketId != null) {
            albumIds.remove(MyApplication.statusSaverBucketId);
            albumIds.add(position, MyApplication.statusSaverBucketId);
            position++;
        }

        if (MyApplication.instaSaverBucketId != null) {
            albumIds.remove(MyApplication.instaSaverBucketId);
            albumIds.add(position, MyApplication.instaSaverBucketId);
            position++;
        }

        if (albumIds.contains("-1")) {
            albumIds.remove("-1");
            albumIds.add(position, "-1");
        }
    }
}
