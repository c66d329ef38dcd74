/*
 * One folder tab of VideoListActivity (the video-to-MP3 picker): a grid of the videos that the
 * activity's scan put under the tab's folder key ("dirid" in videosByFolder); a tap opens
 * TrimmerActivity with the video.
 */
package app.video.core.ui.videos;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.videostatus.videotomp3.activity.TrimmerActivity;
import com.example.videostatus.videotomp3.activity.VideoListActivity;
import com.r15.provideomaker.R;

import java.util.List;

import app.model.MediaItem;

/**
 * Needs arguments that hold an int "dirid" and a host that is a VideoListActivity, because
 * onCreateView reads both without checks.
 */
public class VideoFolderFragment extends Fragment {
    public VideoListActivity activity;
    public List<MediaItem> videos;
    public RecyclerView recyclerView;

    public VideoFolderFragment() {
    }

    /**
     * The activity passed here is replaced in onCreateView by getActivity(), so the fragment still
     * works when the system recreates it through the empty constructor.
     */
    public VideoFolderFragment(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (VideoListActivity) getActivity();
        // The list is the map's own value, so the map must hold an entry for this key before the
        // tab is shown, or getItemCount would meet a null list.
        videos = activity.videosByFolder.get(getArguments().getInt("dirid"));
        View view = inflater.inflate(R.layout.fragment_video_folder, container, false);
        // The blank placeholder is hidden every time, even when the folder's list is empty.
        view.findViewById(R.id.rl_load_sound_blank).setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.rv_recycler_view);
        // Three thumbnails per row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
        recyclerView.setAdapter(new VideoAdapter());
        return view;
    }

    /**
     * Keeps the row's title, duration and thumbnail views so that binding does not look them up
     * again.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView durationText;
        public ImageView thumbImage;

        public VideoHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tvMusicName);
            durationText = view.findViewById(R.id.tvMusicEndTime);
            thumbImage = view.findViewById(R.id.image_content);
        }
    }

    public class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {

        @Override
        public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_online_video_item_video, parent, false));
        }

        @Override
        public void onBindViewHolder(VideoHolder holder, int position) {
            final MediaItem video = videos.get(position);
            holder.titleText.setText(video.getTitle());
            // The duration goes through the activity's shared formatter, so its pattern decides
            // how lengths look in every tab.
            holder.durationText.setText(activity.dateFormat.format(video.getDuration()));
            // Glide loads the thumbnail from the video's own path, so no separate image file is
            // needed.
            Glide.with(VideoFolderFragment.this).load(video.getPath()).into(holder.thumbImage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the video with a MediaMetadataRetriever works as a probe: if
                    // setDataSource throws, the trimmer is not started and the user gets a toast
                    // instead.
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(activity, Uri.parse(video.getPath()));
                        Intent intent = new Intent(activity, TrimmerActivity.class);
                        // The same path string that was probed is handed to TrimmerActivity under
                        // "SelectedVideoUri".
                        intent.putExtra("SelectedVideoUri", video.getPath());
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(activity, "Video Not Supported!", Toast.LENGTH_SHORT).show();
                    } finally {
                        try {
                            // Released in finally, so a failed probe does not keep the retriever
                            // open; errors from release itself are dropped.
                            retriever.release();
                        } catch (Exception ignored) {
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
