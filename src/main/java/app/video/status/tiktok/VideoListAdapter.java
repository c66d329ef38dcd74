/*
 * The TikTok saver's saved videos as a list: row 0 is a header whose button asks the host to switch
 * to the grid, every other row is one saved file (thumbnail, name, date and size); a tap opens the
 * video in a player app.
 */
package app.video.status.tiktok;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.r15.provideomaker.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter positions are one ahead of the files list because position 0 is the header; for example,
 * position 3 shows files.get(2).
 */
public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.FileHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FILE = 1;

    public ArrayList<DownloadedFile> files;
    public Context context;
    public SwitchListener switchListener;
    /**
     * Layout for file rows only; VideoGridAdapter replaces it in its constructor, before any view
     * holder is created.
     */
    public int itemLayout = R.layout.item_tiktok_video;

    /**
     * Told when the header's switch button is tapped.
     */
    public interface SwitchListener {
        void onSwitch();
    }

    /**
     * Implemented by the screen that hosts the saved-video list.
     */
    public interface ItemListener {
    }

    public VideoListAdapter(ArrayList<DownloadedFile> files, Context context) {
        this.files = files;
        this.context = context;
    }

    public void setOnSwitchListener(SwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_FILE;
    }

    @Override
    public int getItemCount() {
        // The extra row is the header, so an empty files list still shows one row with the switch
        // button.
        return files.size() + 1;
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and file rows share FileHolder; a header holder's file views are never used.
        int layout = viewType == TYPE_HEADER ? R.layout.item_tiktok_header : itemLayout;
        return new FileHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        if (position == 0) {
            // The click listener is set again on each bind of position 0; a null switchListener
            // makes the tap do nothing.
            holder.itemView.findViewById(R.id.ivSwitchLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (switchListener != null) {
                        switchListener.onSwitch();
                    }
                }
            });
            // Returning here keeps the header away from the files.get(position - 1) lookup, which
            // would ask for index -1.
            return;
        }
        final DownloadedFile file = files.get(position - 1);
        holder.name.setText(file.name);
        // The date uses a fixed US-locale pattern, and the size is cut, not rounded, to whole KB,
        // so 1536.9 KB shows as 1536 KB.
        holder.info.setText(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(file.date) + "  " + (int) file.sizeKb + " KB");
        Glide.with(context).load(file.path).into(holder.thumb);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The FileProvider authority is the package name, so the manifest's provider must
                // use that authority and cover the file's folder, or getUriForFile throws
                // IllegalArgumentException.
                intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName(), new File(file.path)), "video/*");
                // Without this flag the player app could not read the content uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        });
    }

    public static class FileHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView name;
        public TextView info;

        public FileHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.ivThumb);
            name = view.findViewById(R.id.tvFileName);
            info = view.findViewById(R.id.tvFileInfo);
        }
    }
}
