/*
 * Binds a list of SongData rows to music item views, previews a song that is available offline
 * through one shared AudioPlayer, starts a download for a song that is not, and returns the chosen
 * song to the host screen. Each row's click handlers read and write selectedPosition, then call
 * notifyDataSetChanged so every visible row rebinds against the new selection. Downloads go
 * through the OnlineSongFragment passed in, and the row shows their progress from the song's
 * active and volume fields. Choosing a song stores its title in the static
 * AudioPlayer.playingPath, sends it to the Unity side and finishes the hosting OnlineMusicActivity
 * with it as the result.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioPlayer;
import app.audio.PrefsLoader;
import app.audio.SongData;
import app.media.AppLog;
import app.music.ui.OnlineSongFragment;

import com.lanmefen.international.activityinternational.OnlineMusicActivity;
import com.lanmefen.international.view.DonutProgress;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * The Context must be an OnlineMusicActivity, because playback resets and closing the screen cast
 * it to that type.
 */
public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<SongData> songs;
    /**
     * selectedPosition is -1 when no row is previewing, otherwise the adapter index of the row
     * being played; sourceIndex is passed unchanged to every playAudio call and is set only
     * through setSourceIndex.
     */
    public int selectedPosition = -1, sourceIndex = -1;
    public Context context;

    /**
     * A single player per adapter, so every row's preview goes through this one instance, and its
     * selectedIndex records the row started last.
     */
    public AudioPlayer player;
    public OnlineSongFragment downloadManager;

    /**
     * The song list is kept by reference, so changes the caller makes to it appear after the next
     * notify call.
     */
    public MusicListAdapter(ArrayList<SongData> songs, Context context, OnlineSongFragment dowloadManager) {
        this.songs = songs;
        this.context = context;
        player = new AudioPlayer();
        PrefsLoader prefsLoader = new PrefsLoader(context);

        this.downloadManager = dowloadManager;
    }

    /**
     * The donut is capped at 100, so song.volume is shown as a percentage of a full ring.
     */
    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, durationText, useButton;
        public ImageView thumbImage, downloadIcon, playPauseIcon;
        public LinearLayout imageLayout, downloadLayout, useLayout;
        public DonutProgress downloadProgress;

        public MusicViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvMusicName);
            thumbImage = view.findViewById(R.id.image_content);
            durationText = view.findViewById(R.id.tvMusicEndTime);
            useButton = view.findViewById(R.id.tvUseMusic);
            imageLayout = view.findViewById(R.id.image_layout);
            downloadLayout = view.findViewById(R.id.ll_download);
            useLayout = view.findViewById(R.id.llUseMusic);
            downloadProgress = view.findViewById(R.id.donut_progress);
            downloadIcon = view.findViewById(R.id.iv_dowload);
            playPauseIcon = view.findViewById(R.id.ivPopularPlayPause);
            downloadProgress.setMax(100);

        }


    }


    /**
     * Reads the path from the static AudioPlayer.playingPath, which the use button sets just
     * before calling this. Sends it to the Unity object SelectMusic through GetSelectedMusicPath,
     * then closes the activity with result code 1 and the path under audio_path.
     */
    public void playSelectedSong() {
        AppLog.logDebug("SONGGGGU", "callll");
        String path = AudioPlayer.playingPath;
        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", path);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("audio_path", path);
        ((OnlineMusicActivity) context).setResult(1, returnIntent);
        ((OnlineMusicActivity) context).finish();
    }

    /**
     * Each handler set here captures this holder, position and song, so a tap acts on the row as
     * it was bound.
     */
    public void bindSong(final MusicListAdapter.MusicViewHolder holder, int position) {
        final SongData song = songs.get(position);
        holder.nameText.setText(song.themeName);
        // The duration text is fixed and is not read from the song.
        holder.durationText.setText("00.30");

        if (!song.available) {
            //isaudioAvailableOffline==false so downloading icon will be appear
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.useLayout.setVisibility(View.GONE);
        } else {
            //isAudioAvailableOffline==true then use button will be visible
            holder.downloadLayout.setVisibility(View.GONE);
            holder.useLayout.setVisibility(View.VISIBLE);
        }

        // When nothing is selected this block is skipped, and the row keeps whatever styling its
        // views already have.
        if (selectedPosition != -1) {
            // Example: with selectedPosition 3, row 3 gets the pause icon and the highlighted use
            // button, and every other row gets the play icon and the normal button.
            if (selectedPosition == position) {
                // if item click
                holder.thumbImage.setSelected(true);
                holder.thumbImage.setImageResource(R.drawable.icon_song_thumb_select);
                holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ringtone_icon_background_selected));
                holder.useButton.setTextColor(context.getResources().getColor(R.color.app_bg_color));
                holder.playPauseIcon.setImageResource(R.drawable.ic_icon_pause_white);
                AppLog.logDebug("check", "T checked=" + selectedPosition + "  Position=" + position);
            } else {
                // if other  click
                holder.thumbImage.setSelected(false);
                holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                holder.useButton.setTextColor(context.getResources().getColor(R.color.color_off_white));
                holder.playPauseIcon.setImageResource(R.drawable.ic_icon_play);
                holder.thumbImage.setImageResource(R.drawable.icon_song_thumb);
                AppLog.logDebug("check", "F checked=" + selectedPosition + "  Position=" + position);
            }
        }

        // Only rows that are not yet available show download state: active means a download is
        // running and volume holds its progress, so 42.7 is drawn as 42 of 100.
        if (!song.available) {

            AppLog.logDebug("CCC", position + "isAvailableOffline==false");
            if (song.active) {
                AppLog.logDebug("CCCCC", position + "isDownloading==true:::" + song.volume);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress((int) song.volume);

            } else {
                //isDownloading==false
                AppLog.logDebug("CCC", position + "isDownloading==false");
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.GONE);
            }
        }

        // The use button stores the song's title as the path to return, then hands it to
        // playSelectedSong.
        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayer.playingPath = song.getTitle();
                playSelectedSong();
            }
        });

        // Tapping the thumbnail area toggles the preview for available songs and starts a download
        // for the rest.
        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (songs.get(position).available) {

                    AppLog.logDebug("SELELLELLEPOS", "cp" + selectedPosition + "==" + position);
                    // This flips the row's look, and the thumbnail's new selected flag then
                    // decides which playAudio call follows.
                    if (holder.thumbImage.isSelected()) {
                        holder.thumbImage.setSelected(false);
                        holder.playPauseIcon.setImageResource(R.drawable.ic_icon_play);
                        holder.thumbImage.setImageResource(R.drawable.icon_song_thumb);
                        holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                        holder.useButton.setTextColor(context.getResources().getColor(R.color.color_off_white));
                    } else {
                        holder.thumbImage.setSelected(true);
                        holder.playPauseIcon.setImageResource(R.drawable.ic_icon_pause_white);
                        holder.thumbImage.setImageResource(R.drawable.icon_song_thumb_select);
                        holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ringtone_icon_background_selected));
                        holder.useButton.setTextColor(context.getResources().getColor(R.color.app_bg_color));
                    }
                    // Selected: record this row, reset the host's playing item and call playAudio
                    // with true. player.player is read right after that call, so playAudio must
                    // have created it.
                    if (holder.thumbImage.isSelected()) {
                        selectedPosition = position;
                        AppLog.logDebug("SELELLELLE", "cp" + selectedPosition + "==" + position);

                        // A null title skips playback, but the row stays recorded as selected.
                        if (songs.get(position).getTitle() != null) {
                            ((OnlineMusicActivity) context).resetPlayingItem();
                            player.playAudio(songs.get(position).getTitle(), true, sourceIndex);
                            player.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    try {

                                        ((OnlineMusicActivity) context).resetPlayingItem();

                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }
                            });
                            player.selectedIndex = position;
                        }

                    } else {
                        // Deselected: clear the selection and call playAudio with false for this
                        // title.
                        AppLog.logDebug("SELELLELLE", "cp-1");
                        selectedPosition = -1;
                        player.playAudio(songs.get(position).getTitle(), false, sourceIndex);
                    }

                    // Rebinding every row removes the highlight from the row that was selected
                    // before.
                    notifyDataSetChanged();
                } else {
                    // Return early if the network check fails; a new AudioPlayer is created here
                    // only to run that check.
                    if (!new AudioPlayer().checkNetwork(context, true)) return;
                    //check network
                    AppLog.logDebug("SONGGGGG", "find_uri" + song.soundFile);
                    AppLog.logDebug("SONGGGGG", "if false find_uri" + song.soundFile);
                    // The active flag blocks a second download for the same song. The row switches
                    // at once to a progress ring at zero, before the fragment reports any
                    // progress.
                    if (!song.active) {
                        song.active = true;
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        holder.downloadProgress.setProgress(0f);
                        downloadManager.downloadSong(song.soundFile, song.themeName);
                    }
                }

            }
        });


        // This repeats the thumbnail's download branch, so either tap starts the same single
        // download.
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!new AudioPlayer().checkNetwork(context, true)) return;
                AppLog.logDebug("SONGGGGG", "find_uri" + song.soundFile);
                AppLog.logDebug("SONGGGGG", "if false find_uri" + song.soundFile);
                if (!song.active) {
                    song.active = true;
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setProgress(0f);
                    downloadManager.downloadSong(song.soundFile, song.themeName);
                }
            }
        });


    }
    /**
     * There is only one row layout; the view type is logged and otherwise ignored.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int topics) {
        AppLog.logDebug("SongNativeAd","ViewType : "+topics);

        View view;
        AppLog.logDebug("SongNativeAd","data view");
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_music_item, parent, false);

        return new MusicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppLog.logDebug("SongNativeAd","onBindViewHolder : "+position);
        // Any exception during binding, such as an index out of range, is printed, and the row
        // keeps its inflated state.
        try{
            bindSong((MusicViewHolder) holder, position);
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The index is stored and passed to every later playAudio call.
     */
    public void setSourceIndex(String name, int index){
        this.sourceIndex = index;
    }
    @Override
    public int getItemCount() {
        return songs.size();
    }
}
