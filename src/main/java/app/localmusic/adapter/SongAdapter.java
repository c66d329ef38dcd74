/*
 * Lists songs and native ads in one scrolling list, and applies a chosen song to a Unity slideshow
 * or music screen. Each list entry is a SongData: flagged entries show as ad rows, backed by a
 * SongListNativeAdHolder that is created only when the subscription preference is not "1", and the
 * others show as song rows. Tapping a song's cover plays it if it is stored offline, or starts its
 * download if not. Playback and "use" both decrypt the stored file with Blowfish first, keyed on a
 * hash of the app's signing certificate, then hand the decrypted path to AudioPlayer or to Unity.
 * The selectedPosition field is shared by binding and click handling and decides which row is
 * highlighted.
 */
package app.localmusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.media.AppLog;
import app.ads.PrefManager;
import app.ads.nativeview.AdEventListener;
import app.ads.nativeview.SongListNativeAdHolder;
import app.audio.AudioPlayer;
import app.audio.PrefsLoader;
import app.audio.SongData;
import audio.tabs.AudioListFragment;
import app.music.ui.OnlineMusicMainFragment;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.view.DonutProgress;
import com.lanmefen.international.view.Indicator;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * RecyclerView adapter with two row types: 1 for ad rows and 0 for song rows, both chosen from the
 * same songs list.
 */
public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backs both ad and song rows, so adapter positions index straight into this list.
     */
    public ArrayList<SongData> songs;
    public Context context;
    public AudioPlayer songManager;
    public AudioListFragment downloader;
    /**
     * selectedPosition is -1 when no song is highlighted and otherwise the adapter position of the
     * playing row. pageIndex stays -1 until setPageIndex is called and is passed to every
     * playAudio call.
     */
    public int selectedPosition = -1, pageIndex = -1;
    public View adView;
    /**
     * Told to clear its own selection just before this adapter starts a new song.
     */
    public OnlineMusicMainFragment eventListener;

    /**
     * nativeAdListener is a field initializer, so it is already set when this body runs, even
     * though it is declared further down.
     */
    public SongAdapter(ArrayList<SongData> songs, Context context, AudioListFragment downloader,
                       OnlineMusicMainFragment eventListener) {
        this.songs = songs;
        this.context = context;
        songManager = new AudioPlayer();
        new PrefsLoader(context);
        this.downloader = downloader;
        this.eventListener = eventListener;
        // The ad loader is created only when the subscription preference is not "1". Otherwise
        // nativeAdLoader stays unset, and binding an ad row then fails inside onBindViewHolder's
        // catch.
        if (!PrefManager.create(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            int stringId;
            try {
                // The stored preference is parsed as an int and passed to the ad holder. A value
                // that does not parse, such as "abc", falls back to 0.
                stringId = Integer.parseInt(PrefManager.create(context).getString("tag_native_ad_for_song_list_2021", "0"));
            } catch (Exception e) {
                e.printStackTrace();
                stringId = 0;
            }
            nativeAdLoader = new SongListNativeAdHolder(context, stringId, MyApplication.getInstance().admobSongNativeId,
                    context.getString(R.string.fb_native_ad_id_for_song_list), nativeAdListener);
        }
        AppLog.logDebug("NativeAdTag", "MyApter Call");
    }


    /**
     * Decrypts the song, measures it and sends its path and length in seconds to Unity, then
     * closes the hosting Activity. Any failure along the way is printed and leaves the Activity
     * open.
     */
    public void useSong(SongData song) {
        AppLog.logDebug("SONGGGGU", "callll");
        // AudioPlayer.playingPath is set to the song title by the use button just before this
        // call, so this check passes whenever that title is not empty.
        if (!AudioPlayer.playingPath.equals("")) {
            // The title field holds the path of the encrypted source, and getFilePath is where the
            // decrypted audio is written.
            File file = new File(song.title);
            File output = new File(song.getFilePath());

            try {
                decryptFile(file, output, context);

                // The duration is read from the freshly decrypted file, so it must come after
                // decryptFile. It is 0 if the file cannot be opened.
                int tt = getAudioDuration(song.getFilePath(), context);

                MyApplication.getInstance().cropTempPath = song.getThemeName();

                long MillisecondTime = tt;
                // toSeconds truncates, so a duration of 30500 ms becomes 30, and the message sent
                // is "path?0?30".
                long StartSeconds = TimeUnit.MILLISECONDS.toSeconds(MillisecondTime);

                // mediaType picks the receiving Unity object and method: "S" and "g" target
                // Slideshow_Audio plus a sound-button toggle, and "m" targets SelectMusic. Any
                // other value sends nothing but still finishes the Activity.
                if (MyApplication.getInstance().mediaType.equals("S")) {
                    UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", song.getFilePath() + "?" + 0 + "?" + StartSeconds);
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                    MyApplication.getInstance().particleDetails = song.getFilePath();
                } else if (MyApplication.getInstance().mediaType.equals("g")) {
                    UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath", song.getFilePath() + "?" + 0 + "?" + StartSeconds);
                    UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                } else if (MyApplication.getInstance().mediaType.equals("m")) {
                    UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", song.getFilePath() + "?" + 0 + "?" + StartSeconds);
                }

                ((Activity) context).finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "Must select audio", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps decryptWithBlowfish to log success or failure. The exception is rethrown so callers
     * can skip playback or the Unity handoff.
     */
    public final void decryptFile(File input, File output, Context context) throws Exception {
        try {
            decryptWithBlowfish(input, output, context);
            AppLog.logDebug("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            AppLog.logDebug("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Decrypts the whole file in one doFinal call, so the full ciphertext and plaintext are both
     * held in memory. The output file is overwritten.
     */
    public final void decryptWithBlowfish(File input, File output, Context context) throws Exception {
        // The key is the bytes of the Base64 certificate hash, so a build signed with a different
        // certificate yields a different key, and decryption fails or yields other bytes.
        SecretKeySpec key = new SecretKeySpec(getAppKeyHash(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, key);
        FileInputStream fis = new FileInputStream(input);
        try {
            // The buffer is sized from the file length cast to int and filled by a single read
            // call.
            byte[] inputBytes = new byte[(int) input.length()];
            fis.read(inputBytes);
            byte[] outputBytes = cipher.doFinal(inputBytes);
            FileOutputStream fos = new FileOutputStream(output);
            try {
                fos.write(outputBytes);
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
    }

    /**
     * Supplies the single native ad view placed into ad rows. It is set only in the constructor,
     * and only for users without an active subscription.
     */
    public SongListNativeAdHolder nativeAdLoader;

    /**
     * The row type comes from each entry's flag, so ad placement is set by whoever builds the
     * songs list.
     */
    @Override
    public int getItemViewType(int position) {
        // 1 = native ad row, 0 = song row
        if (songs.get(position).isFlagged()) {
            AppLog.logDebug("SongNativeAd", "Return AD_TYPE " + position);
            return 1;
        } else {
            AppLog.logDebug("SongNativeAd", "Return Data " + position);
            return 0;
        }
    }

    /**
     * Static accessors over the adapter's state, used by the row click listeners through
     * SongAdapter.this.
     */
    public static Context getContext(SongAdapter adapter) {
        return adapter.context;
    }

    /**
     * Same as decryptFile. Failures propagate to the caller.
     */
    public static void decryptSongForPlayback(SongAdapter adapter, File input, File output, Context context) throws Exception {
        adapter.decryptFile(input, output, context);
    }

    public static AudioListFragment getDownloader(SongAdapter adapter) {
        return adapter.downloader;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AppLog.logDebug("SongNativeAd", "onBindViewHolder : " + position);
        try {
            // getItemViewType maps a flagged entry to 1, so type 1 here means an ad row.
            if (holder.getItemViewType() == 1) {
                adView = nativeAdLoader.getView();
                AppLog.logDebug("NativeTemplete", "onBindViewHolder :AD_TYPE " + position);
                // A View can have only one parent, so the ad view is detached first. If the loader
                // returns the same view for several ad rows, it moves to whichever row was bound
                // last.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                ((AdViewHolder) holder).container.removeAllViews();
                ((AdViewHolder) holder).container.addView(adView);
            } else {
                // Any exception while binding, including a failed cast or a failed ad lookup, is
                // printed and the row keeps whatever it showed before.
                bindSongRow((SongViewHolder) holder, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the length in milliseconds by briefly opening a MediaPlayer. It returns 0 when
     * create yields null or throws, and releases the player after reading.
     */
    public static int getAudioDuration(String audioPath, Context context) {
        int duration = 0;
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(audioPath));
            if (mediaPlayer != null) {
                duration = mediaPlayer.getDuration();

                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Ad callbacks. Each one logs an analytics event named either by the string it receives or by
     * a fixed click event name.
     */
    public AdEventListener nativeAdListener = new AdEventListener() {
        @Override
        public void onAdFailed(String error) {
            AppLog.logDebug("NativeAdTag", "nativeAdFailedToLoad : " + error);
            try {
                MyApplication.getInstance().logAnalyticsEvent(error, new Bundle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdLoaded(String adId) {
            // Rebinds every row, so ad rows already on screen pick up the newly loaded view.
            notifyDataSetChanged();
            AppLog.logDebug("NativeAdTag", "nativeAdLoadedSuccessfully : " + adId);
            MyApplication.getInstance().logAnalyticsEvent(adId, new Bundle());
        }

        // The error text is sent as the native_error parameter of a fixed event rather than as the
        // event name.
        @Override
        public void onAdEvent(String error) {
            AppLog.logDebug("NativeAdTag", "nativeAdClickError : " + error);
            Bundle bundle = new Bundle();
            bundle.putString("native_error", error);
            MyApplication.getInstance().logAnalyticsEvent("our_native_ad_click_error_for_song_list", bundle);
        }

        // Despite its name, this logs the fixed ad-click event for the song list.
        @Override
        public void onAdClosed() {
            AppLog.logDebug("NativeAdTag", "nativeAdClick : ");
            MyApplication.getInstance().logAnalyticsEvent("our_native_ad_click_for_song_list", new Bundle());
        }
    };


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AppLog.logDebug("SongNativeAd", "ViewType : " + viewType);
        // Only type 1 gets the ad container layout, and every other type is inflated as a song
        // row.
        if (viewType == 1) {
            AppLog.logDebug("SongNativeAd", "Ad_Type");
            View convertedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.admob_native_ad_container_song_list_obj, parent, false);
            return new AdViewHolder(convertedView, viewType);
        } else {
            AppLog.logDebug("SongNativeAd", "data view");
            View convertedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_music_item, parent, false);
            return new SongViewHolder(convertedView);
        }
    }

    // Base64 SHA hash of the signing certificate, used as the decryption key
    public final String getAppKeyHash(Context context) {
        // Base64 flag 0 is DEFAULT, which ends the output with a line break that becomes part of
        // the key. A 20-byte SHA digest gives 28 characters plus that break, which is 29 key
        // bytes.
        try {
            String something = "";
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Each signature overwrites the result, so with several signing certificates only the
            // last one's hash is returned.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                something = new String(Base64.encode(md.digest(), 0));
            }
            AppLog.logDebug("HasKey", "key is computed");
            return something;
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Reached only after an exception. Callers then fail when they call getBytes on null
        // inside decryptWithBlowfish.
        return null;
    }

    /**
     * Fills a song row and wires its three click targets. Each listener captures this song and
     * position from bind time.
     */
    public void bindSongRow(SongViewHolder holder, int position) {
        SongData song = songs.get(position);
        holder.nameText.setText(song.themeName);
        // Every row shows the same fixed duration text, not the song's measured length.
        holder.durationText.setText("00.30");
        com.bumptech.glide.Glide.with(context).load(song.getThumbnailUrl()).into(holder.coverImage);
        // Offline songs show the use button, and the rest show the download area.
        if (!song.available) {
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.useMusicLayout.setVisibility(View.GONE);
        } else {
            holder.downloadLayout.setVisibility(View.GONE);
            holder.useMusicLayout.setVisibility(View.VISIBLE);
        }

        // With nothing selected (-1), the holder's selection styling is left as it was.
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                holder.coverImage.setSelected(true);
                holder.useButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
                holder.playPauseIcon.setImageResource(R.drawable.icon_player_pause);
                holder.indicator.setVisibility(View.VISIBLE);
                holder.flagIcon.setVisibility(View.VISIBLE);
                AppLog.logDebug("check", "T checked=" + selectedPosition + "  Position=" + position);
            } else {
                holder.coverImage.setSelected(false);
                holder.useButton.setBackground(androidx.core.content.ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                holder.playPauseIcon.setImageResource(R.drawable.icon_player_play);
                holder.indicator.setVisibility(View.GONE);
                holder.flagIcon.setVisibility(View.GONE);
                AppLog.logDebug("check", "F checked=" + selectedPosition + "  Position=" + position);
            }
        }
        // While active is set the song is downloading, so the progress ring replaces the download
        // icon.
        if (!song.available) {
            AppLog.logDebug("CCC", position + "isAvailableOffline==false");
            if (song.active) {
                AppLog.logDebug("CCCCC", position + "isDownloading==true:::" + song.volume);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.VISIBLE);
                // The ring's maximum is 100, so volume is read as a percentage and truncated to an
                // int.
                holder.progressView.setProgress((int) song.volume);
            } else {
                AppLog.logDebug("CCC", position + "isDownloading==false");
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);
            }
        }

        // Records the title as the playing path first, because useSong refuses to run while that
        // path is empty.
        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayer.playingPath = song.getTitle();
                useSong(song);
            }
        });


        // Opens a mail composer to report the song. Its body uses the app-wide storyPath and
        // mediaPath values, not the fields of this row.
        holder.flagIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String body = "Category      :-  " + MyApplication.getInstance().storyPath
                        + "\n\nSong Name :-  " + MyApplication.getInstance().mediaPath;
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                final PackageManager pm = getContext(SongAdapter.this).getPackageManager();
                final List<ResolveInfo> matches = pm.queryIntentActivities(sendIntent, 0);
                ResolveInfo best = null;
                // Prefers an app whose package name ends with ".gm" or whose activity name
                // contains "gmail". With no match, the plain ACTION_SEND intent is left for the
                // system to resolve.
                for (final ResolveInfo info : matches)
                    if (info.activityInfo.packageName.endsWith(".gm") ||
                            info.activityInfo.name.toLowerCase().contains("gmail")) {
                        best = info;
                        break;
                    }
                if (best != null)
                    sendIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);

                // The recipient array holds the support address plus an empty string.
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{MyApplication.getInstance().supportEmail, ""});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Flag Song");
                sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                getContext(SongAdapter.this).startActivity(sendIntent);
            }
        });

        // Tapping the cover toggles play for an offline song, or starts a download for one that is
        // not stored.
        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (songs.get(position).available) {
                    AppLog.logDebug("SELELLELLEPOS", "cp" + selectedPosition + "==" + position);

                    // The holder is restyled at once for instant feedback. The later
                    // notifyDataSetChanged then rebinds every row from selectedPosition.
                    if (holder.coverImage.isSelected()) {
                        holder.coverImage.setSelected(false);
                        holder.playPauseIcon.setImageResource(R.drawable.icon_player_play);
                        holder.useButton.setBackground(androidx.core.content.ContextCompat.getDrawable(getContext(SongAdapter.this), R.drawable.btn_gradiant_use_normal));
                        holder.indicator.setVisibility(View.GONE);
                        holder.flagIcon.setVisibility(View.GONE);
                    } else {
                        holder.coverImage.setSelected(true);
                        holder.playPauseIcon.setImageResource(R.drawable.icon_player_pause);
                        holder.useButton.setBackground(androidx.core.content.ContextCompat.getDrawable(getContext(SongAdapter.this), R.drawable.btn_gradiant_use_selected));
                        holder.indicator.setVisibility(View.VISIBLE);
                        holder.flagIcon.setVisibility(View.VISIBLE);
                    }
                    // The file is decrypted on every tap, including the one that deselects the
                    // row.
                    File file = new File(song.title);
                    File output = new File(song.getFilePath());

                    try {
                        decryptSongForPlayback(SongAdapter.this, file, output, getContext(SongAdapter.this));

                        AppLog.logError("track_data", "|> " + songs.get(position).getFilePath());
                        // The selection is decided by the cover's state after the toggle above, so
                        // a newly highlighted cover plays and a cleared one passes false to
                        // playAudio.
                        if (holder.coverImage.isSelected()) {
                            selectedPosition = position;
                            AppLog.logDebug("SELELLELLE", "cp" + selectedPosition + "==" + position);
                            if (songs.get(position).getTitle() != null) {
                                // The other list is cleared before playback so only one song shows
                                // as selected across both.
                                eventListener.resetSelectedItem();
                                songManager.playAudio(songs.get(position).getFilePath(), true, pageIndex);
                                AudioPlayer.selectedIndex = position;
                                MyApplication.getInstance().mediaPath = songs.get(position).getThemeName();
                            }
                        } else {
                            AppLog.logDebug("SELELLELLE", "cp-1");
                            // Clearing the selection lets the rebind below reset the highlight on
                            // every row.
                            selectedPosition = -1;
                            songManager.playAudio(songs.get(position).getFilePath(), false, pageIndex);
                        }
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Returns without action when checkNetwork reports no connection. The true
                    // argument is passed through to that check.
                    if (!new AudioPlayer().checkNetwork(getContext(SongAdapter.this), true))
                        return;

                    AppLog.logDebug("SONGGGGG", "find_uri" + song.soundFile);
                    AppLog.logDebug("SONGGGGG", "if false find_uri" + song.soundFile);
                    // The active flag blocks repeated taps from starting a second download of the
                    // same song.
                    if (!song.active) {
                        song.active = true;
                        getDownloader(SongAdapter.this).startDownload(song.soundFile, song.themeName);
                    }
                }
            }
        });
    }

    /**
     * Only pageIndex is stored, and TAG is not used.
     */
    public void setPageIndex(String TAG, int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Counts ad entries as well, since ads live in the same list.
     */
    @Override
    public int getItemCount() {
        return songs.size();
    }


    /**
     * Inner, not static, class that holds the container into which the shared ad view is placed.
     * viewType is accepted but not stored.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;

        public AdViewHolder(View itemView, int viewType) {
            super(itemView);
            container = itemView.findViewById(R.id.llContainer);
            AppLog.logDebug("NativeAds", "Holder Call");
        }
    }

    /**
     * Caches every view of a song row, so binding does no lookups.
     */
    public static class SongViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView nameText, durationText, useButton;
        public LinearLayout imageLayout, downloadLayout, useMusicLayout;
        public ImageView downloadIcon, playPauseIcon;
        public DonutProgress progressView;
        public Indicator indicator;
        public ImageView flagIcon;

        public SongViewHolder(View v) {
            super(v);
            nameText = v.findViewById(R.id.tvMusicName);
            coverImage = v.findViewById(R.id.image_content);
            useButton = v.findViewById(R.id.tvUseMusic);
            durationText = v.findViewById(R.id.tvMusicEndTime);
            imageLayout = v.findViewById(R.id.image_layout);
            downloadLayout = v.findViewById(R.id.ll_download);
            useMusicLayout = v.findViewById(R.id.llUseMusic);
            downloadIcon = v.findViewById(R.id.iv_dowload);
            playPauseIcon = v.findViewById(R.id.ivPopularPlayPause);
            progressView = v.findViewById(R.id.donut_progress);
            // A maximum of 100 lets bindSongRow pass the download percentage straight through.
            progressView.setMax(100);
            indicator = v.findViewById(R.id.indicator);
            flagIcon = v.findViewById(R.id.imgflag);
        }
    }
}
