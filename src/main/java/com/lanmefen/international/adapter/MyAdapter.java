/*
 * Lists songs so the user can pick one to return to the caller; each row is either a local song or
 * a remote one offered for download. Tapping the select control on a local song toggles it as the
 * single selected row and plays or stops it through Utils. It then rebinds every row, so only
 * selectedPosition stays highlighted. On a remote song, that control and the download icon both
 * start fragment.downloadSong, with isDownloading guarding against repeats. The song button sends
 * the chosen path to Unity and returns it as the activity result; the adapter casts its Context to
 * OnlineMusicActivity for that and for player refreshes.
 */
package com.lanmefen.international.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.R;
import com.lanmefen.international.activityinternational.OnlineMusicActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.downloadmusic.EPref;
import com.lanmefen.international.downloadmusic.MusicData;
import com.lanmefen.international.downloadmusic.Utils;
import com.lanmefen.international.song.fragment.OnlineSongFragment;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.view.DonutProgress;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Index of the highlighted, playing row, or -1 when no row is selected.
     */
    public int selectedPosition = -1;

    public ArrayList<MusicData> musicList;
    public Context context;
    public Utils utils;
    public EPref preferences;
    public OnlineSongFragment fragment;
    /**
     * Passed to Utils.playAudio on every play or stop; set together with sourcePath by setSource.
     */
    public int sourceType = -1;
    public String sourcePath = "";

    public MyAdapter(ArrayList<MusicData> musicList, Context context, OnlineSongFragment fragment) {
        this.musicList = musicList;
        this.context = context;
        utils = new Utils();
        preferences = new EPref(context);
        this.fragment = fragment;
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public ImageView selectIcon;
        public TextView songButton;
        public TextView durationText;
        public LinearLayout selectButton;
        public LinearLayout offlineLayout;
        public LinearLayout onlineLayout;
        public ImageView downloadIcon;
        public ImageView playIcon;
        public DonutProgress downloadProgress;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.titleText);
            selectIcon = itemView.findViewById(R.id.select_icon);
            songButton = itemView.findViewById(R.id.song_button);
            durationText = itemView.findViewById(R.id.durationText);
            selectButton = itemView.findViewById(R.id.select_button);
            offlineLayout = itemView.findViewById(R.id.offline_layout);
            onlineLayout = itemView.findViewById(R.id.online_layout);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            playIcon = itemView.findViewById(R.id.play_icon);
            downloadProgress = itemView.findViewById(R.id.download_material_progress);
            // Values from MusicData.downloadProgress are shown on this 0 to 100 scale.
            downloadProgress.setMax(100);
        }

    }

    /**
     * Sends Utils.selectedAudioPath to the Unity object SelectMusic through its
     * GetSelectedMusicPath method. It then returns the same path as result code 1 with the extra
     * audio_path and finishes the activity. The static path must be set before this call, as the
     * song button's listener does.
     */
    public void sendSelectedPath() {
        Log.info("SONGGGGU", "callll");
        String audioPath = Utils.selectedAudioPath;
        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", audioPath);
        Intent data = new Intent();
        data.putExtra("audio_path", audioPath);
        ((OnlineMusicActivity) context).setResult(1, data);
        ((OnlineMusicActivity) context).finish();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.info("SongNativeAd", "onBindViewHolder : " + position);
        // Any exception while binding is printed, and the row keeps whatever its views showed
        // before.
        try {
            MyViewHolder songHolder = (MyViewHolder) holder;
            bindItem(songHolder, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView;
        Log.info("SongNativeAd", "ViewType : " + viewType);
        Log.info("SongNativeAd", "data view");
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_list_, parent, false);
        return new MyViewHolder(itemView);
    }

    public void bindItem(final MyViewHolder holder, final int position) {
        final MusicData music = musicList.get(position);
        holder.titleText.setText(musicList.get(position).songName);
        // The duration label is fixed text, not read from the song.
        holder.durationText.setText("00.30");

        // The layout named offline is the one shown for songs not yet available offline, and the
        // online layout for those that are.
        if (!music.isAvailableOffline) {
            holder.offlineLayout.setVisibility(View.VISIBLE);
            holder.onlineLayout.setVisibility(View.GONE);
        } else {
            holder.offlineLayout.setVisibility(View.GONE);
            holder.onlineLayout.setVisibility(View.VISIBLE);
        }

        // Selection styling is written only while some row is selected. With -1 the views keep
        // their state, so the deselect branch below resets the clicked row itself before the
        // rebind.
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                holder.selectIcon.setSelected(true);
                holder.selectIcon.setImageResource(R.drawable.ic_music_plus_);
                holder.songButton.setBackground(ContextCompat.getDrawable(context, R.drawable.songy));
                holder.songButton.setTextColor(context.getResources().getColor(R.color.white));
                holder.playIcon.setImageResource(R.drawable.ic_music_pause_);
                Log.info("check", "T checked=" + selectedPosition + "  Position=" + position);
            } else {
                holder.selectIcon.setSelected(false);
                holder.songButton.setBackground(ContextCompat.getDrawable(context, R.drawable.song));
                holder.songButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                holder.playIcon.setImageResource(R.drawable.ic_music_play_);
                holder.selectIcon.setImageResource(R.drawable.ic_music_dot_);
                Log.info("check", "F checked=" + selectedPosition + "  Position=" + position);
            }
        }

        // For remote songs, the ring replaces the download icon for as long as isDownloading is
        // set, so a rebound row keeps showing its progress, cast to int.
        if (!music.isAvailableOffline) {
            Log.info("CCC", position + "isAvailableOffline==false");
            if (music.isDownloading) {
                Log.info("CCCCC", position + "isDownloading==true:::" + music.downloadProgress);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress((int) music.downloadProgress);
            } else {
                Log.info("CCC", position + "isDownloading==false");
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.GONE);
            }
        }

        holder.songButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // The chosen song's path is stored statically because sendSelectedPath reads it
                // from there.
                Utils.selectedAudioPath = music.getSongPath();
                sendSelectedPath();
            }
        });

        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;

                // position is the value captured at bind time and is reused for every list lookup
                // in this handler.
                if (musicList.get(position).isAvailableOffline) {
                    Log.info("SELELLELLEPOS", "cp" + selectedPosition + "==" + position);
                    // Toggles on the icon's current selected state and restyles this row
                    // immediately, before the full rebind.
                    if (holder.selectIcon.isSelected()) {
                        holder.selectIcon.setSelected(false);
                        holder.playIcon.setImageResource(R.drawable.ic_music_play_);
                        holder.selectIcon.setImageResource(R.drawable.ic_music_dot_);
                        holder.songButton.setBackground(ContextCompat.getDrawable(context, R.drawable.song));
                        holder.songButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                    } else {
                        holder.selectIcon.setSelected(true);
                        holder.playIcon.setImageResource(R.drawable.ic_music_pause_);
                        holder.selectIcon.setImageResource(R.drawable.ic_music_plus_);
                        holder.songButton.setBackground(ContextCompat.getDrawable(context, R.drawable.songy));
                        holder.songButton.setTextColor(context.getResources().getColor(R.color.white));
                    }

                    if (holder.selectIcon.isSelected()) {
                        // Recording this position and then calling notifyDataSetChanged restyles
                        // the row that was selected before, so only one row stays highlighted.
                        selectedPosition = position;
                        Log.info("SELELLELLE", "cp" + selectedPosition + "==" + position);

                        if (musicList.get(position).getSongPath() != null) {
                            ((OnlineMusicActivity) context).refreshPlayer();
                            utils.playAudio(musicList.get(position).getSongPath(), true, sourceType);

                            Utils.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    try {
                                        ((OnlineMusicActivity) context).refreshPlayer();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Utils.playingPosition is updated only when playback starts, that is,
                            // when the song path is non-null.
                            Utils.playingPosition = position;
                        }
                    } else {
                        Log.info("SELELLELLE", "cp-1");
                        selectedPosition = -1;
                        // Deselecting calls playAudio with false for the same song.
                        utils.playAudio(musicList.get(position).getSongPath(), false, sourceType);
                    }
                    notifyDataSetChanged();
                } else {
                    // A failed connection check ends the tap here, with no download started.
                    if (!new Utils().checkConnection(context, true)) {
                        {
                            return;
                        }
                    }
                    Log.info("SONGGGGG", "find_uri" + music.songUrl);
                    Log.info("SONGGGGG", "if false find_uri" + music.songUrl);
                    // isDownloading is set before downloadSong, so repeated taps on this row start
                    // no second download while it stays set.
                    if (!music.isDownloading) {
                        music.isDownloading = true;
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        holder.downloadProgress.setProgress(0);
                        fragment.downloadSong(music.songUrl, music.songName);
                    }
                }
            }
        });

        // Same download path as the select button's remote branch, for taps on the icon itself.
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;

                if (!new Utils().checkConnection(context, true)) {
                    {
                        return;
                    }
                }
                Log.info("SONGGGGG", "find_uri" + music.songUrl);
                Log.info("SONGGGGG", "if false find_uri" + music.songUrl);
                if (!music.isDownloading) {
                    music.isDownloading = true;
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setProgress(0);
                    fragment.downloadSong(music.songUrl, music.songName);
                }
            }
        });
    }

    /**
     * Stores where songs come from; sourceType is then passed to every later playAudio call.
     */
    public void setSource(String source, int sourceType) {
        sourcePath = source;
        this.sourceType = sourceType;
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }
}
