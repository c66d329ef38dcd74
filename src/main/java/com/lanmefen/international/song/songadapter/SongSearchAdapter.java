/*
 * Shows music search results in a list, downloads songs that are not yet on the device, and plays
 * or hands off songs that are. Rows are drawn from the hosting MusicSearchActivity's
 * searchResults, which the filter replaces with matches taken from musicList. Before any playback,
 * the stored file is decrypted to its decrypted path with a Blowfish key built from the app's
 * signing certificate. A row tap hands the decrypted path and duration to Unity and closes the
 * activity, while the select button previews the song and records it as the selection. The context
 * must be a MusicSearchActivity, because the code casts it to that type.
 */
package com.lanmefen.international.song.songadapter;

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

import com.bumptech.glide.Glide;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.downloadmusic.EPref;
import com.lanmefen.international.downloadmusic.MusicData;
import com.lanmefen.international.downloadmusic.Utils;
import com.lanmefen.international.song.actvity.MusicSearchActivity;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.view.DonutProgress;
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

public class SongSearchAdapter extends RecyclerView.Adapter<SongSearchAdapter.MyViewHolder> implements Filterable {
    /**
     * Holds the id of the selected song, not its list position, and -1 when nothing is selected;
     * onBindViewHolder compares it with song.id to draw the selected look.
     */
    public int selectedPosition = -1;
    public Context context;
    /**
     * Full, unfiltered list that the filter searches; the rows themselves read the activity's
     * searchResults.
     */
    public ArrayList<MusicData> musicList;
    public Utils utils;
    public EPref prefs;

    public SongSearchAdapter(Context context, ArrayList<MusicData> musicList) {
        this.musicList = musicList;
        this.context = context;
        utils = new Utils();
        prefs = new EPref(context);
    }

    /**
     * Static pass-through so the anonymous click listener can call decryptSafely with the outer
     * adapter passed in explicitly.
     */
    public static void decryptInto(SongSearchAdapter ref, File source, File destination, Context context) throws Exception {
        ref.decryptSafely(source, destination, context);
    }

    /**
     * Opens the file with a MediaPlayer only to read its length and then releases it. Returns 0
     * when the player can't be created (create returned null) or any exception occurs, so callers
     * must treat 0 as unknown.
     */
    public static int getTrackDuration(String path, Context context) {
        try {
            MediaPlayer mp = MediaPlayer.create(context, Uri.parse(path));
            if (mp != null) {
                int duration = mp.getDuration(); // returns duration in ms
                mp.release();
                return duration;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static Utils getUtils(SongSearchAdapter ref) {
        return ref.utils;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                // Matching is a case-insensitive substring test on the title, so "love" matches
                // "Lovely Day". An empty query returns the musicList reference itself rather than
                // a filtered copy.
                String charString = charSequence.toString();
                ArrayList<MusicData> results;
                if (charString.isEmpty()) {
                    results = musicList;
                } else {
                    ArrayList<MusicData> filteredList = new ArrayList<>();
                    for (MusicData row : musicList) {
                        if (row.title.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    results = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                ((MusicSearchActivity) context).searchResults = (ArrayList<MusicData>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        Log.info("getItemCount", ((MusicSearchActivity) context).searchResults.size() + "");
        return ((MusicSearchActivity) context).searchResults.size();
    }

    /**
     * Requires Utils.selectedAudio to be set first; the row click listener sets it just before
     * calling this.
     */
    public void playTrack(MusicData song) {
        Log.debug("SONGGGGU", "callll");
        if (!Utils.selectedAudio.equals("")) {
            File decrypted = new File(song.encryptedPath);
            File destination = new File(song.getDecryptedPath());
            try {
                decryptSafely(decrypted, destination, context);
                // Reads the duration from the freshly decrypted file, so decryption must succeed
                // first; a failure jumps to the catch, and the activity stays open.
                int duration = getTrackDuration(song.getDecryptedPath(), context);
                MyApplication.getInstance().soundPath = song.getSoundPath();

                // Truncates milliseconds to whole seconds, for example 30500 ms becomes 30. The
                // Unity message is path?0?seconds.
                long trackDurationInSec = TimeUnit.MILLISECONDS.toSeconds(duration);
                // Mode "g" also tells the grid to update its sound button, and mode "m" sends only
                // the path. Any other mode sends nothing but still finishes the activity.
                if (MyApplication.getInstance().selectionMode.equals("g")) {
                    UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", song.getDecryptedPath() + '?' + 0 + '?' + trackDurationInSec);
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                } else if (MyApplication.getInstance().selectionMode.equals("m")) {
                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", (song.getDecryptedPath() + '?' + 0 + '?' + trackDurationInSec));
                }

                ((Activity) context).finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "Must select audio", Toast.LENGTH_SHORT).show();
        }

    }

    public final void decryptSafely(File decrypted, File destination, Context context) throws Exception {
        try {
            decryptFile(decrypted, destination, context);
            Log.debug("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            Log.debug("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Reads the whole encrypted file into one array sized from its length and decrypts it in a
     * single doFinal call, which replaces the destination's contents. If getAppKey returns null,
     * building the key throws; decryptSafely logs the error and rethrows it to the caller.
     */
    public final void decryptFile(File decrypted, File destination, Context context) throws Exception {
        SecretKeySpec sks = new SecretKeySpec((getAppKey(context)).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, sks);

        byte[] inputBytes = new byte[(int) decrypted.length()];
        try (FileInputStream fis = new FileInputStream(decrypted)) {
            fis.read(inputBytes);
        }

        byte[] outputBytes = cipher.doFinal(inputBytes);

        try (FileOutputStream fos = new FileOutputStream(destination)) {
            fos.write(outputBytes);
        }
    }

    // Key is the Base64 SHA digest of the app's signing certificate
    public final String getAppKey(Context context) {
        String key = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // When several signatures are present, each one overwrites key, so the result comes
            // from the last one.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
            }
            Log.debug("HasKey", "key is : " + key);
            return key;
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Reached only after an exception; callers then fail when they build the key.
        return null;
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.upload_data, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Guards against positions that are stale after the filter has shrunk searchResults.
        if (position >= ((MusicSearchActivity) context).searchResults.size()) {
            return;
        }
        Log.debug("ONCRE", "onBindViewHolder : " + position);

        MusicData song = ((MusicSearchActivity) context).searchResults.get(position);
        holder.titleText.setText(song.title);
        // The duration label is a fixed text and is not computed from the file.
        holder.durationText.setText("00.30");

        Glide.with(context)
                .load(song.getThumbnailUrl())
                .into(holder.thumbnail);

        if (!song.isAvailableOffline) {
            holder.offlineBadge.setVisibility(View.VISIBLE);
            holder.availableBadge.setVisibility(View.GONE);
        } else {
            holder.offlineBadge.setVisibility(View.GONE);
            holder.availableBadge.setVisibility(View.VISIBLE);
        }
        // Selection is drawn from selectedPosition on every bind, so recycled views are redrawn
        // correctly after notifyDataSetChanged.
        if (selectedPosition == song.id) {
            holder.thumbnail.setSelected(true);
            holder.rowView.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_select));
            holder.selectIcon.setImageResource(R.drawable.tickgreen);
        } else {
            holder.thumbnail.setSelected(false);
            holder.rowView.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg));
            holder.selectIcon.setImageResource(R.drawable.roundbtn);
        }

        // Download controls are adjusted only for songs not yet offline. While downloading, the
        // progress ring replaces the button and shows song.downloadPercentage truncated to an int.
        if (!song.isAvailableOffline) {
            Log.debug("CCC", position + "isAvailableOffline==false");
            if (song.isDownloading) {
                Log.debug("CCCCC", position + "isDownloading==true:::" + song.downloadPercentage);
                holder.downloadButton.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress((int) song.downloadPercentage);
            } else {
                Log.debug("CCC", position + "isDownloading==false");
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.GONE);
            }
        }


        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyApplication.getInstance().clickCount += 1;

                // Setting selectedAudio here is what lets playTrack pass its check that the name
                // isn't empty.
                Utils.selectedAudio = song.getAudioName();

                playTrack(song);

            }
        });


        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount += 1;
                // Re-checks the captured position against the current results, since the list may
                // have been filtered since this row was bound.
                if (position >= ((MusicSearchActivity) context).searchResults.size()) {
                    return;
                }
                // A song not yet offline is downloaded through the activity when a connection is
                // available, and no selection happens in that case.
                if (((MusicSearchActivity) context).searchResults.get(position).isAvailableOffline == false) {
                    // not download yet

                    if (new Utils().isOnline(context, true)) {
                        Log.debug("SONGGGGG", "find_uri" + song.uri);
                        Log.debug("SONGGGGG", "if false find_uri" + song.uri);
                        ((MusicSearchActivity) context).downloadSong(song.uri, song.title);
                    }

                } else {

                    // Toggles the row's selected look at once, and the stored selection is updated
                    // below to match the new thumbnail state.
                    if (holder.thumbnail.isSelected() == true) {
                        holder.thumbnail.setSelected(false);
                        holder.selectIcon.setImageResource(R.drawable.roundbtn);
                        holder.rowView.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg));
                    } else {
                        holder.thumbnail.setSelected(true);
                        holder.selectIcon.setImageResource(R.drawable.tickgreen);
                        holder.rowView.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_bg_select));
                    }

                    File decrypted = new File(song.encryptedPath);
                    File destination = new File(song.getDecryptedPath());
                    try {
                        /* Decrypt audio file  */
                        decryptInto(SongSearchAdapter.this, decrypted, destination, context);

                        Log.info("track_data", "|> " + ((MusicSearchActivity) context).searchResults.get(position).getAudioName());
                        // When the row is now selected, it records the song id, starts playback of
                        // the decrypted file and stores the index and sound path for the activity.
                        // Deselecting clears the selection and calls playAudio with false.
                        if (holder.thumbnail.isSelected() == true) {
                            selectedPosition = song.id;
                            if (((MusicSearchActivity) context).searchResults.get(position).getAudioName() != null) {
                                getUtils(SongSearchAdapter.this).playAudio(((MusicSearchActivity) context).searchResults.get(position).getDecryptedPath(), true, 0);
                                Utils.selectedIndex = position;
                                ((MusicSearchActivity) context).selectedSoundPath = song.getSoundPath();
                            }
                        } else {
                            Log.debug("SELELLELLE", "cp-1");
                            selectedPosition = -1;
                            getUtils(SongSearchAdapter.this).playAudio(((MusicSearchActivity) context).searchResults.get(position).getDecryptedPath(), false, 0);
                        }

                        // Rebinds every row so that a row selected earlier loses its highlight
                        // once selectedPosition points at another song.
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // Same download path as tapping the select button on a song that is not yet offline.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount += 1;
                if (new Utils().isOnline(context, true)) {
                    Log.debug("SONGGGGG", "find_uri" + song.uri);
                    Log.debug("SONGGGGG", "if false find_uri" + song.uri);
                    ((MusicSearchActivity) context).downloadSong(song.uri, song.title);
                }
            }
        });

    }

    /**
     * Caches the row's views once per inflated layout so each bind only assigns values.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText, durationText;
        public ImageView thumbnail, downloadButton, selectIcon;
        public LinearLayout selectButton, offlineBadge, availableBadge;
        public TextView rowView;
        public DonutProgress downloadProgress;

        public MyViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.music_title);
            thumbnail = view.findViewById(R.id.music_thumbnail);
            rowView = view.findViewById(R.id.row_view);
            durationText = view.findViewById(R.id.music_duration);
            selectButton = view.findViewById(R.id.select_button);
            offlineBadge = view.findViewById(R.id.offline_badge);
            availableBadge = view.findViewById(R.id.available_badge);
            downloadButton = view.findViewById(R.id.download_button);
            selectIcon = view.findViewById(R.id.select_icon);
            downloadProgress = view.findViewById(R.id.download_progress);
            // A maximum of 100 lets the percentage values passed in onBindViewHolder map directly
            // onto the ring.
            downloadProgress.setMax(100);
        }
    }
}
