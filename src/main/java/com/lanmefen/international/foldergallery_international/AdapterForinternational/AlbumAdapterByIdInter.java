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
    public ArrayList<String> albumIds = new ArrayList<>(app.getAllAlbum().keySet());
    public LayoutInflater inflater;

    public AlbumAdapterByIdInter(Context context) {
        this.context = context;

        Collections.sort(albumIds, new Comparator<String>() {
            @Override
            public int compare(String albumName, String t1) {
                int con = 0;
                if (albumName != null && t1 != null) {
                    try {
                        con = albumName.compareToIgnoreCase(t1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                return con;
            }
        });

        moveSpecialAlbumsToTop();
        app.setSelectedFolder(albumIds.get(0));

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return albumIds.size();
    }

    public final String getAlbumId(int i) {
        return albumIds.get(i);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {


        final String albumId = getAlbumId(position);
        final ImageData data;
        if (app.getImageByAlbum(albumId).size() > 0) {
            data = app.getImageByAlbum(albumId).get(0);
        } else {
            data = null;
        }

        com.lanmefen.international.support.Log.info("AlbumAdpter","Size : "+app.getImageByAlbum(albumId).size());

        holder.titleView.setSelected(true);
        if (data != null) {
            holder.titleView.setText(data.folderName);
        } else {
            holder.titleView.setText("Unknown");
        }

        if (albumId != null)

            if (albumId.equals(app.getSelectedFolderId())) {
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
                MyApplication.getInstance().clickCount++;
                if (data == null) {
                    Toast.makeText(context, "Data not found !", Toast.LENGTH_SHORT).show();
                    return;
                }
                app.setSelectedFolder(albumId);
                if (listener != null) {
                    listener.onItemClick(v, data);
                }
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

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
    public void moveSpecialAlbumsToTop() {
        int position = 0;

        if (MyApplication.firstPinnedAlbumId != null) {
            albumIds.remove(MyApplication.firstPinnedAlbumId);
            albumIds.add(position, MyApplication.firstPinnedAlbumId);
            position++;
        }

        if (MyApplication.secondPinnedAlbumId != null) {
            albumIds.remove(MyApplication.secondPinnedAlbumId);
            albumIds.add(position, MyApplication.secondPinnedAlbumId);
            position++;
        }

        if (MyApplication.thirdPinnedAlbumId != null) {
            albumIds.remove(MyApplication.thirdPinnedAlbumId);
            albumIds.add(position, MyApplication.thirdPinnedAlbumId);
            position++;
        }

        if (MyApplication.fourthPinnedAlbumId != null) {
            albumIds.remove(MyApplication.fourthPinnedAlbumId);
            albumIds.add(position, MyApplication.fourthPinnedAlbumId);
            position++;
        }

        if (MyApplication.fifthPinnedAlbumId != null) {
            albumIds.remove(MyApplication.fifthPinnedAlbumId);
            albumIds.add(position, MyApplication.fifthPinnedAlbumId);
            position++;
        }

        if (MyApplication.sixthPinnedAlbumId != null) {
            albumIds.remove(MyApplication.sixthPinnedAlbumId);
            albumIds.add(position, MyApplication.sixthPinnedAlbumId);
            position++;
        }

        if (MyApplication.seventhPinnedAlbumId != null) {
            albumIds.remove(MyApplication.seventhPinnedAlbumId);
            albumIds.add(position, MyApplication.seventhPinnedAlbumId);
            position++;
        }

        if (albumIds.contains("-1")) {
            albumIds.remove("-1");
            albumIds.add(position, "-1");
        }
    }
}
