/*
 * Lists the videos of one folder, taken from the pager fragment's videosByDir map under the folder
 * fragment's dir id, and shows each one's title, thumbnail and duration. Tapping a row opens
 * VideoTrimActivityByTimeInter with the video's URI and a Time extra of 30. The lists are read
 * once in the constructor. currentSongs is the list actually shown and starts as the folder's
 * list, while allSongs holds the fragment's full video list.
 */
package com.lanmefen.international.videogalleryinternational.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.model.MusicRes;
import com.lanmefen.international.trimer_international.activity.VideoTrimActivityByTimeInter;
import com.lanmefen.international.videogalleryinternational.fragment.SongFolderFragmentVideoN;
import com.lanmefen.international.videogalleryinternational.fragment.VideoFragmentN;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class LocalVideoAdapterN extends RecyclerView.Adapter<LocalVideoAdapterN.MyViewHolder>
{

    public RequestManager glide;

    public List<MusicRes> songs;
    public List<MusicRes> allSongs;
    public List<MusicRes> currentSongs;

    public VideoFragmentN pagerFragment;
    public SongFolderFragmentVideoN folderFragment;
    public Context context;


    public LocalVideoAdapterN(SongFolderFragmentVideoN x, VideoFragmentN f, Context c) {
        folderFragment = x;
        pagerFragment = f;

        context = c;
        Log.e("LocalVideoAdapter", "SongFolderFragmentVideo :  "+folderFragment);
        Log.e("LocalVideoAdapter", "LocalvideoPagerFragment :  "+pagerFragment);
        // This logging already dereferences videosByDir, so the pager fragment must have built it
        // before the adapter is created.
        Log.e("LocalVideoAdapter", "DirSongList :  "+pagerFragment.videosByDir.size());
        Log.e("LocalVideoAdapter", "getSoundDirId :  "+folderFragment.getDirId());
        Log.e("LocalVideoAdapter", "MusicDatas :  "+pagerFragment.videosByDir);
        // Map.get returns null when the dir id has no entry; getItemCount treats a null list as
        // empty.
        songs = pagerFragment.videosByDir.get(folderFragment.getDirId());
        allSongs = pagerFragment.videos;
        currentSongs = songs;

        glide = Glide.with(pagerFragment);
    }


    @Override
    public int getItemCount()
    {
        if (currentSongs == null)
        {
            return 0;
        }
        return currentSongs.size();
    }

    /**
     * Splits milliseconds into hours, leftover minutes and leftover seconds: 3,725,000 ms gives 1
     * h, 62 − 60 = 2 min and 3725 − 3720 = 5 s, shown as "01:02:05".
     */
    public String formatDuration(long millis) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        final MusicRes music = currentSongs.get(position);
        holder.duration.setText(formatDuration(music.getDuration()));



        // A search item shows a fixed add icon, the uns background and the label "Search" instead
        // of video data.
        if (music.isSearchItem()) {
            glide.load(R.drawable.add_sound).into(holder.thumbnail);
            holder.thumbnail.setBackground(ContextCompat.getDrawable(pagerFragment.getActivity(), R.drawable.uns));
            holder.title.setText("Search");
        }
        else {
            holder.title.setText(music.getTitle());
            // The background is cleared because a recycled view may still carry the search item's
            // background.
            holder.thumbnail.setBackground(null);
            glide.load(music.getUri()).into(holder.thumbnail);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication app = MyApplication.getInstance();
                app.clickCount = app.clickCount + 1;
                // Any exception while building or starting the intent, such as a null URI, shows a
                // toast instead of crashing.
                try {
                    Intent intent = new Intent(pagerFragment.getActivity(), VideoTrimActivityByTimeInter.class);
                    intent.putExtra("SelectedVideoUri", music.getUri().toString());
                    intent.putExtra("Time", 30);
                    pagerFragment.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(pagerFragment.getContext(), "Video Not Supported!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Inflates item_video rows; if inflation throws, the error is printed and null is returned.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try
        {
            Log.d("EPEP", "onCreateViewHolder()");
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_video, parent, false);
            return new MyViewHolder(v);
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds references to the views in item_video; binding sets only title, duration and
     * thumbnail.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder
    {

        public TextView title, artist, duration;
        public ImageView thumbnail;
        public LinearLayout container;

        public MyViewHolder ( View view )
        {
            super ( view );
            title = (TextView) view.findViewById ( R.id.songName );
            artist = (TextView) view.findViewById ( R.id.songMood );
            duration = ( TextView ) view.findViewById ( R.id.time );
            thumbnail = (ImageView) view.findViewById ( R.id.statusImage );
            container = (LinearLayout) view.findViewById ( R.id.audio_container );
        }
    }
}
