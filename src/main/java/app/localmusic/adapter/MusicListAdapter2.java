/*
 * Shows the hosting MusicSearchActivity's filteredSongs in a RecyclerView so the user can preview,
 * download or pick a track. The adapter keeps musicList as the unfiltered source. getFilter writes
 * its result back into the activity's filteredSongs, and getItemCount and onBindViewHolder read
 * that list, so the context must be a MusicSearchActivity. Tapping a row's image decrypts the song
 * and toggles preview playback on the adapter's AudioPlayer. Tapping the use button decrypts the
 * song, measures its length, hands the path to the Unity side and finishes the activity. Rows that
 * are not yet available start a download in the activity instead.
 */
package app.localmusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioPlayer;
import app.audio.PrefsLoader;
import app.audio.SongData;
import app.media.AppLog;

import com.bumptech.glide.Glide;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.song.actvity.MusicSearchActivity;
import com.lanmefen.international.view.DonutProgress;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MusicListAdapter2 extends RecyclerView.Adapter<MusicListAdapter2.MusicViewHolder> implements Filterable {

    /**
     * Source list for getFilter only; rows are bound from the activity's filteredSongs, not from
     * this list.
     */
    public ArrayList<SongData> musicList;
    public Context context;
    /**
     * Holds the songId of the row shown as playing, or -1 for none. It is compared with songId,
     * not with the adapter position, so the mark follows the song when filtering reorders rows.
     */
    public int selectedPosition = -1;
    public AudioPlayer player;

    public MusicListAdapter2(Context context, ArrayList<SongData> musicList) {
        this.musicList = musicList;
        this.context = context;
        // One AudioPlayer per adapter; every preview started from image taps goes through it via
        // getPlayer.
        player = new AudioPlayer();
        // The PrefsLoader instance is not kept; only its construction with this context happens
        // here.
        new PrefsLoader(context);
    }

    public static AudioPlayer getPlayer(MusicListAdapter2 adapter) {
        return adapter.player;
    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_music_item, viewGroup, false);
        return new MusicViewHolder(view);
    }

    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, useButton, durationText;
        public ImageView contentImage, downloadIcon, playPauseIcon;
        public LinearLayout imageLayout, downloadLayout, useMusicLayout;
        public DonutProgress donutProgress;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            durationText = itemView.findViewById(R.id.tvMusicEndTime);
            nameText = itemView.findViewById(R.id.tvMusicName);
            contentImage = itemView.findViewById(R.id.image_content);
            imageLayout = itemView.findViewById(R.id.image_layout);
            downloadLayout = itemView.findViewById(R.id.ll_download);
            useButton = itemView.findViewById(R.id.tvUseMusic);
            useMusicLayout = itemView.findViewById(R.id.llUseMusic);
            downloadIcon = itemView.findViewById(R.id.iv_dowload);
            playPauseIcon = itemView.findViewById(R.id.ivPopularPlayPause);
            donutProgress = itemView.findViewById(R.id.donut_progress);
            // Progress uses a 0–100 scale, so song.volume is shown as a percentage in
            // onBindViewHolder.
            donutProgress.setMax(100);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder holder, int position) {
        // publishResults can replace filteredSongs with a shorter list, so positions past its end
        // are left unbound.
        if (position >= ((MusicSearchActivity) context).filteredSongs.size()) {
            return;
        } else {
            AppLog.logDebug("ONCRE", "onBindViewHolder : " + position);
            final SongData song = ((MusicSearchActivity) context).filteredSongs.get(position);
            holder.nameText.setText(song.themeName);
            // Fixed text, not read from the song.
            holder.durationText.setText("00.30");
            Glide.with(context).load(song.getThumbnailUrl()).into(holder.contentImage);
            if (!song.available) {
                holder.downloadLayout.setVisibility(View.VISIBLE);
                holder.useMusicLayout.setVisibility(View.GONE);
            } else {
                holder.downloadLayout.setVisibility(View.GONE);
                holder.useMusicLayout.setVisibility(View.VISIBLE);
            }
            // For example, selectedPosition 7 marks whichever row holds the song with songId 7,
            // whatever its current position.
            if (selectedPosition == song.songId) {
                holder.contentImage.setSelected(true);
                holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
                holder.playPauseIcon.setImageResource(R.drawable.icon_player_pause);
            } else {
                holder.contentImage.setSelected(false);
                holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                holder.playPauseIcon.setImageResource(R.drawable.icon_player_play);
            }

            // Progress state applies only to unavailable rows. An active download shows the donut
            // with volume truncated to int, for example 42.9 shows 42.
            if (!song.available) {
                AppLog.logDebug("CCC", position + "isAvailableOffline==false");
                if (song.active) {
                    AppLog.logDebug("CCCCC", position + "isDownloading==true:::" + song.volume);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.donutProgress.setVisibility(View.VISIBLE);
                    holder.donutProgress.setProgress((int) song.volume);
                } else {
                    AppLog.logDebug("CCC", position + "isDownloading==false");
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.donutProgress.setVisibility(View.GONE);
                }
            }

            holder.useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // playSong does nothing but toast while playingPath is empty, so the path is
                    // set from the title before the call.
                    AudioPlayer.playingPath = song.getTitle();
                    playSong(song);
                }
            });

            holder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position was captured at bind time and the list may have been replaced
                    // since, so it is checked again.
                    if (position >= ((MusicSearchActivity) context).filteredSongs.size()) {
                        return;
                    }
                    if (((MusicSearchActivity) context).filteredSongs.get(position).available) {
                        // The selection visuals are flipped first, and the new selected state then
                        // decides below whether playback starts or stops.
                        if (holder.contentImage.isSelected()) {
                            holder.contentImage.setSelected(false);
                            holder.playPauseIcon.setImageResource(R.drawable.icon_player_play);
                            holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                        } else {
                            holder.contentImage.setSelected(true);
                            holder.playPauseIcon.setImageResource(R.drawable.icon_player_pause);
                            holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
                        }
                        // title is the encrypted source path and getFilePath is the decrypted
                        // destination. The file is decrypted again on every tap, overwriting the
                        // destination.
                        File find_uri = new File(song.title);
                        File blfish_uri = new File(song.getFilePath());
                        try {
                            decryptTo(MusicListAdapter2.this, find_uri, blfish_uri, context);
                            AppLog.logError("track_data", "|> " + ((MusicSearchActivity) context).filteredSongs.get(position).getTitle());
                            if (holder.contentImage.isSelected()) {
                                // Storing songId lets notifyDataSetChanged bind only this row as
                                // selected.
                                selectedPosition = song.songId;
                                if (((MusicSearchActivity) context).filteredSongs.get(position).getTitle() != null) {
                                    getPlayer(MusicListAdapter2.this).playAudio(((MusicSearchActivity) context).filteredSongs.get(position).getFilePath(), true, 0);
                                    AudioPlayer.selectedIndex = position;
                                    ((MusicSearchActivity) context).currentQuery = song.getThemeName();
                                }
                            } else {
                                AppLog.logDebug("SELELLELLE", "cp-1");
                                selectedPosition = -1;
                                // On deselect the same file is passed with false, and
                                // selectedPosition goes back to -1.
                                getPlayer(MusicListAdapter2.this).playAudio(((MusicSearchActivity) context).filteredSongs.get(position).getFilePath(), false, 0);
                            }
                            // Rebinds every row so a previously selected row returns to the play
                            // icon and normal button.
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            // If decryption fails, the visuals stay toggled while selectedPosition
                            // and playback are unchanged.
                            e.printStackTrace();
                        }
                    } else {
                        // Unavailable song: with no network the tap is ignored; otherwise the
                        // activity downloads soundFile under themeName.
                        AudioPlayer audioPlayer = new AudioPlayer();
                        if (!audioPlayer.checkNetwork(context, true)) {
                            return;
                        }
                        AppLog.logDebug("SONGGGGG", "find_uri" + song.soundFile);
                        AppLog.logDebug("SONGGGGG", "if false find_uri" + song.soundFile);
                        ((MusicSearchActivity) context).downloadSong(song.soundFile, song.themeName);
                    }
                }
            });

            // Same download path as tapping the image of an unavailable row.
            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AudioPlayer audioPlayer = new AudioPlayer();
                    if (!audioPlayer.checkNetwork(context, true)) {
                        return;
                    }
                    AppLog.logDebug("SONGGGGG", "find_uri" + song.soundFile);
                    AppLog.logDebug("SONGGGGG", "if false find_uri" + song.soundFile);
                    ((MusicSearchActivity) context).downloadSong(song.soundFile, song.themeName);
                }
            });
        }
    }

    /**
     * Decrypts the song, reads its duration and sends the path plus whole seconds to the Unity
     * object chosen by mediaType, then closes the activity. Any exception is logged and the
     * activity stays open.
     */
    public void playSong(SongData song) {
        AppLog.logDebug("SONGGGGU", "callll");
        if (!AudioPlayer.playingPath.equals("")) {
            File find_uri = new File(song.title);
            File blfish_uri = new File(song.getFilePath());
            try {
                decryptFile(find_uri, blfish_uri, context);
                // Duration is in milliseconds, or 0 when the file cannot be opened.
                int duration = getMediaDuration(song.getFilePath(), context);

                MyApplication.getInstance().cropTempPath = song.getThemeName();
                // Truncates, for example 30500 ms becomes 30 seconds.
                long totalDuration = TimeUnit.MILLISECONDS.toSeconds(duration);
                // Only mediaType "g" or "m" sends a message; any other value sends nothing, but
                // the activity still finishes.
                if (MyApplication.getInstance().mediaType.equals("g")) {
                    // Message format is path, "?0?", seconds; for example "/x/a.mp3?0?30".
                    UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", song.getFilePath() + "?0?" + totalDuration);
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                } else if (MyApplication.getInstance().mediaType.equals("m")) {
                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", song.getFilePath() + "?0?" + totalDuration);
                }
                Activity activity = (Activity) context;
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Reached only when playingPath is the empty string.
            Toast.makeText(context, "Must select audio", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static entry point used by the image click listener; it forwards to decryptFile on the given
     * adapter.
     */
    public static void decryptTo(MusicListAdapter2 adapter, File find_uri, File blfish_uri, Context context) throws Exception {
        adapter.decryptFile(find_uri, blfish_uri, context);
    }

    /**
     * Logs the outcome and rethrows the same exception, so callers' catch blocks still see the
     * failure.
     */
    public final void decryptFile(File find_uri, File blfish_uri, Context context) throws Exception {
        try {
            decryptFileContents(find_uri, blfish_uri, context);
            AppLog.logDebug("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            AppLog.logDebug("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Reads the whole file into memory and decrypts it in one doFinal, using the bytes of
     * getSignatureKey's string as the Blowfish key. A null key makes this throw before any file is
     * opened.
     */
    public final void decryptFileContents(File find_uri, File blfish_uri, Context context) throws Exception {
        SecretKeySpec key = new SecretKeySpec(getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, key);

        FileInputStream fis = new FileInputStream(find_uri);
        FileOutputStream fos = null;
        try {
            // The buffer is sized to the file length and filled by a single read call.
            byte[] input = new byte[(int) find_uri.length()];
            fis.read(input);
            byte[] output = cipher.doFinal(input);
            // The output stream is opened only after doFinal succeeds, so a failed decrypt leaves
            // the destination untouched.
            fos = new FileOutputStream(blfish_uri);
            fos.write(output);
        } finally {
            // The nested finally closes the input stream even when closing the output stream
            // throws.
            try {
                if (fos != null) {
                    fos.close();
                }
            } finally {
                fis.close();
            }
        }
    }

    // Key is the Base64 SHA digest of the app's signing certificate
    public final String getSignatureKey(Context context) {
        // With several signatures, the key comes from the last one. Base64 flag 0 is DEFAULT,
        // which ends the string with a newline that becomes part of the key bytes.
        String key = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
            }
            return key;
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when the package lookup or digest fails.
        return null;
    }

    @Override
    public int getItemCount() {
        AppLog.logError("getItemCount", "" + ((MusicSearchActivity) context).filteredSongs.size());
        // Counts the activity's filtered list, matching what onBindViewHolder reads.
        return ((MusicSearchActivity) context).filteredSongs.size();
    }

    public static int getMediaDuration(String url, Context context) {
        int duration = 0;
        try {
            // MediaPlayer.create returns null if the source cannot be prepared; otherwise the
            // player is released right after its duration is read.
            MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(url));
            if (mediaPlayer != null) {
                duration = mediaPlayer.getDuration();
                mediaPlayer.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return duration;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                String query = charSequence.toString();
                ArrayList<SongData> resultList;
                // An empty query restores musicList itself, the same list object, and not a copy.
                if (query.isEmpty()) {
                    resultList = musicList;
                } else {
                    ArrayList<SongData> filteredList = new ArrayList<>();
                    for (SongData song : musicList) {
                        // Case-insensitive substring match on themeName; for example "rock"
                        // matches "Soft Rock Theme".
                        if (song.themeName.toLowerCase().contains(query.toLowerCase())) {
                            filteredList.add(song);
                        }
                    }
                    resultList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = resultList;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                ((MusicSearchActivity) context).filteredSongs = (ArrayList<SongData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

}
