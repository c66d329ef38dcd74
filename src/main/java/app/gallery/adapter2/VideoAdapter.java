/*
 * Lists the videos of one folder, taken from the video fragment's per-folder map under the folder
 * fragment's id. Each row shows a title, a thumbnail loaded from the video path, and the length as
 * hh:mm:ss. Entries flagged as search instead show a search icon and the label "Search". Tapping a
 * row first checks that the platform's metadata retriever can open the video. Only then does it
 * start the trim screen with the video's path and a time value of 30; if the check fails, a toast
 * is shown.
 */
package app.gallery.adapter2;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.folders.LocalVideoFragment;
import app.gallery.folders.VideoFolderFragment;
import app.model.MediaItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.lanmefen.international.trimer_international.activity.VideoTrimActivityByTimeInter;
import com.r15.provideomaker.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
    private List<MediaItem> items;
    private RequestManager glideManager;
    private List<MediaItem> allItems;
    private List<MediaItem> folderItems;
    private LocalVideoFragment fragment;
    private VideoFolderFragment folder;

    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;
        TextView titleText;
        TextView endTimeText;

        public VideoViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(R.id.tvMusicName);
            TextView useMusicText = view.findViewById(R.id.tvUseMusic);
            this.endTimeText = view.findViewById(R.id.tvMusicEndTime);
            this.thumbImage = view.findViewById(R.id.image_content);
            LinearLayout imageLayout = view.findViewById(R.id.image_layout);
        }
    }

    public VideoAdapter(VideoFolderFragment songFolderFragment, LocalVideoFragment localVideoFragment, Context context) {
        this.folder = songFolderFragment;
        this.fragment = localVideoFragment;
        Log.e("LocalVideoAdapter", "SongFolderFragmentVideo :  " + this.folder);
        Log.e("LocalVideoAdapter", "LocalvideoPagerFragment :  " + this.fragment);
        Log.e("LocalVideoAdapter", "DirSongList :  " + this.fragment.videosByFolder.size());
        Log.e("LocalVideoAdapter", "getSoundDirId :  " + this.folder.getDirId());
        Log.e("LocalVideoAdapter", "MusicDatas :  " + this.fragment.videosByFolder);
        // The map lookup yields null when the folder id has no entry; getItemCount then reports 0
        // rows.
        List<MediaItem> list = this.fragment.videosByFolder.get(this.folder.getDirId());
        // allItems keeps the fragment's full video list, while items and folderItems both point at
        // the same per-folder list.
        this.allItems = this.fragment.videos;
        this.items = list;
        this.folderItems = list;
        this.glideManager = Glide.with(localVideoFragment);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        try {
            Log.d("EPEP", "onCreateViewHolder()");
            return new VideoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_online_video_item_video, viewGroup, false));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(final VideoViewHolder videoViewHolder, int position) {
        final MediaItem mediaItem = this.items.get(position);
        // The end-time label shows the total duration, formatted by formatDuration.
        videoViewHolder.endTimeText.setText(formatDuration(mediaItem.getDuration()));
        // Search entries get a fixed icon over a search background in place of a video frame.
        if (mediaItem.isSearch()) {

            this.glideManager.load(R.drawable.ic_search).into(videoViewHolder.thumbImage);
            videoViewHolder.thumbImage.setBackground(androidx.core.content.ContextCompat.getDrawable(fragment.getActivity(), R.drawable.search_background));
            videoViewHolder.titleText.setText("Search");
        } else {
            videoViewHolder.titleText.setText(mediaItem.getTitle());
            // Glide is given the video path directly, and it renders a frame of the video as the
            // thumbnail.
            this.glideManager.load(mediaItem.getPath()).into(videoViewHolder.thumbImage);
        }
        videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // setDataSource throws when the file cannot be opened, so it serves as the check
                // that decides between the trim screen and the toast.
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(fragment.getContext(), Uri.parse(mediaItem.getPath()));
                    Intent intent = new Intent(fragment.getActivity(), VideoTrimActivityByTimeInter.class);
                    // The trim screen receives the path under "SelectedVideoUri" and the number 30
                    // under "Time".
                    intent.putExtra("SelectedVideoUri", mediaItem.getPath());
                    intent.putExtra("Time", 30);
                    fragment.startActivity(intent);
                } catch (Exception unused) {
                    Toast.makeText(fragment.getContext(), "Video Not Supported!", Toast.LENGTH_SHORT).show();
                } finally {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Exception ignored) {
                    }
                }
            }
        });
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        List<MediaItem> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * Hours are not wrapped, while minutes take the remainder of 60 and seconds take what is left
     * after whole minutes. Example: 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 - 3720
     * = 5 seconds, shown as "01:02:05".
     */
    public String formatDuration(long millis) {
        return String.format("%02d:%02d:%02d", Long.valueOf(TimeUnit.MILLISECONDS.toHours(millis)), Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millis) % 60), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
    }
}
