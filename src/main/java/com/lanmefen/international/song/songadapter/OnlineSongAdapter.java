/*
 * Backs a RecyclerView that mixes song rows with native ad rows, choosing each row's type from
 * MusicData.isNativeAd. Song rows show download state and a selection highlight. Tapping the check
 * area either starts a download through the BlankFragment or decrypts the local file and previews
 * it via Utils. Tapping the row decrypts the song, measures its length and hands the path to Unity
 * or to an interstitial ad. The selected row is kept in selectedPosition and redrawn by
 * notifyDataSetChanged. Decryption uses a Blowfish key derived from the app's signing certificate,
 * so it must finish before the decrypted path is played or measured.
 */
package com.lanmefen.international.song.songadapter;

import android.annotation.SuppressLint;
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
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.dilogview.AdsWaitingDailog;
import com.lanmefen.international.downloadmusic.EPref;
import com.lanmefen.international.downloadmusic.MusicData;
import com.lanmefen.international.downloadmusic.Utils;
import com.lanmefen.international.fragment.BlankFragment;
import com.lanmefen.international.song.fragment.OnlineMusicMainFragment;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.view.DonutProgress;
import com.lanmefen.international.view.Indicator;
import com.dorletia.AdSDKPref;
import com.dorletia.nativead.AdmobAndFbNativeAdMediation;
import com.dorletia.nativead.NativeAdLoadCallback;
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
 * Serves two view types: 1 for ad rows, built as Holder, and 0 for song rows, built as
 * MyViewHolder. Both are backed by the same musicList, so ad placeholders take up list positions
 * like songs.
 */
public class OnlineSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stays null when the subscription flag is "1", because the constructor then skips creating
     * it.
     */
    public AdmobAndFbNativeAdMediation nativeAdMediation;
    /**
     * Adapter position of the selected song row, or -1 when nothing is selected. The check-area
     * tap sets it and rebinding reads it.
     */
    public int selectedPosition = -1;
    public ArrayList<MusicData> musicList;
    public Context context;
    public BlankFragment blankFragment;
    public EPref prefs;
    public Utils utils;
    /**
     * Passed as the third argument to utils.playMusic on every check-area preview. It stays -1
     * until setFilter is called.
     */
    public int filterMode = -1;
    public String filterText = "";

    /**
     * Receives the mediation results. Only a successful load triggers a rebind; the other
     * callbacks just log analytics events.
     */
    public NativeAdLoadCallback nativeAdCallback = new NativeAdLoadCallback() {
        @Override
        public void nativeAdLoadedSuccessfully(String msg) {
            // Rebinds every row so ad rows bound before the load finished can fetch the
            // now-available ad view.
            notifyDataSetChanged();
            Log.d("NativeAdTag", "nativeAdLoadedSuccessfully : " + msg);
            MyApplication.getInstance().logEvent(msg, new Bundle());
        }

        @Override
        public void nativeAdFailedToLoad(String msg) {
            Log.d("NativeAdTag", "nativeAdFailedToLoad : " + msg);
            try {
                MyApplication.getInstance().logEvent(msg, new Bundle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void nativeAdClick() {
            Log.d("NativeAdTag", "nativeAdClick : ");
            MyApplication.getInstance().logEvent("our_native_ad_click_for_song_list", new Bundle());
        }

        @Override
        public void nativeAdClickError(String msg) {
            Log.d("NativeAdTag", "nativeAdClickError : " + msg);
            Bundle bundle = new Bundle();
            bundle.putString("native_error", msg);
            MyApplication.getInstance().logEvent("our_native_ad_click_error_for_song_list", bundle);
        }
    };
    public View adView;
    public OnlineMusicMainFragment mainFragment;
    public AdsWaitingDailog waitingDialog;

    /**
     * The context is later cast to Activity and AppCompatActivity in selectSong, so it must be
     * such an activity and not an application context.
     */
    public OnlineSongAdapter(ArrayList<MusicData> musicList, Context context
            , BlankFragment blankFragment, OnlineMusicMainFragment fragment) {
        this.musicList = musicList;
        this.context = context;
        utils = new Utils();
        prefs = new EPref(context);
        this.blankFragment = blankFragment;
        this.mainFragment = fragment;
        // Native ads are only loaded when no subscription is active
        if (!AdSDKPref.getInstance(this.context)
                .getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            // If the stored value is missing or not a number, this falls back to 0 and the
            // mediation is still created.
            int random = 0;
            try {
                random = Integer.parseInt(AdSDKPref.getInstance(this.context)
                        .getString("tag_native_ad_for_song_list_2021", "0"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            nativeAdMediation = new AdmobAndFbNativeAdMediation(this.context
                    , random
                    , MyApplication.getInstance().nativeAdConfig
                    , this.context.getString(R.string.fb_native_id_song_list)
                    , nativeAdCallback);
        }
        Log.d("NativeAdTag", "MyApter Call");
    }


    /**
     * The value returned here must match the branches in onCreateViewHolder and onBindViewHolder,
     * which test for 1 and treat anything else as a song.
     */
    @Override
    public int getItemViewType(int position) {
        if (musicList.get(position).isNativeAd()) {
            Log.d("SongNativeAd", "Return AD_TYPE " + position);
            // native ad row
            return 1;
        } else {
            Log.d("SongNativeAd", "Return Data " + position);
            // song row
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.d("SongNativeAd", "ViewType : " + viewType);
        if (viewType == 1) {
            Log.d("SongNativeAd", "Ad_Type");
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_native_ad_container_card, parent, false);
            return new Holder(view, viewType);
        } else {
            Log.d("SongNativeAd", "data view");
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_music_online, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.d("SongNativeAd", "onBindViewHolder : " + position);
        try {
            // The whole bind is wrapped in a try/catch. When nativeAdMediation was never created,
            // the exception is printed and the ad row is left unfilled.
            if (holder.getItemViewType() == 1) {
                // Every ad row receives the same single View instance from the mediation, so only
                // the most recently bound ad row actually shows it.
                adView = nativeAdMediation.getNativeAdView();
                Log.d("NativeTemplete", "onBindViewHolder :AD_TYPE " + position);

                // A View can have only one parent, and addView throws if it is still attached. The
                // view is therefore detached from the row that held it before.
                if(adView.getParent()!= null) {
                    ((ViewGroup)adView.getParent()).removeView(adView);
                }

                // Clears the recycled container first so one holder never ends up holding two ad
                // views.
                Holder.getAdContainer((Holder) holder).removeAllViews();
                Holder.getAdContainer((Holder) holder).addView(adView);
            } else {
                bindSongViewHolder((MyViewHolder) holder, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    /**
     * Fills a song row from musicList at position and installs three click listeners. These
     * listeners capture this position and the MusicData object at bind time.
     */
    public void bindSongViewHolder(MyViewHolder holder, int position) {

        final MusicData music = musicList.get(position);

        holder.songNameView.setText(music.trackName);
        // Shows a fixed text instead of the track's real length.
        holder.durationView.setText("00.30");

        Glide.with(context)
                .load(music.getSpotifyThumbnailUrl())
                .into(holder.thumbnailView);

        // When isAvailableOffline is false, availableLayout is shown and unavailableLayout hidden,
        // and the reverse when it is true.
        if (!music.isAvailableOffline) {
            holder.availableLayout.setVisibility(View.VISIBLE);
            holder.unavailableLayout.setVisibility(View.GONE);
        } else {
            holder.availableLayout.setVisibility(View.GONE);
            holder.unavailableLayout.setVisibility(View.VISIBLE);
        }


        // Styling is applied only once some row is selected. While selectedPosition is -1 this
        // block is skipped, so a recycled holder keeps whatever styling it last had.
        if (selectedPosition != -1) {
            if (selectedPosition == position) {
                holder.thumbnailView.setSelected(true);
                holder.itemContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.border_select_demo_3new));
                holder.checkIcon.setImageResource(R.drawable.radiotrick);
                MyViewHolder.getIndicator(holder).setVisibility(View.VISIBLE);
                holder.shareButton.setVisibility(View.VISIBLE);
                Log.d("check", "T checked=" + selectedPosition + "  Position=" + position);
            } else {
                holder.thumbnailView.setSelected(false);
                holder.itemContainer.setBackground(ContextCompat.getDrawable(context, R.drawable.border_select_demo_3));
                holder.checkIcon.setImageResource(R.drawable.radiowhiteunseltriki);
                MyViewHolder.getIndicator(holder).setVisibility(View.GONE);
                holder.shareButton.setVisibility(View.GONE);
                Log.d("check", "F checked=" + selectedPosition + "  Position=" + position);
            }
        }

        // The download icon and progress ring are updated only for songs not yet on the device.
        // Offline songs leave these views untouched.
        if (!music.isAvailableOffline) {
            Log.d("CCC", position + "isAvailableOffline==false");
            if (music.isDownloading) {
                Log.d("CCCCC", position + "isDownloading==true:::" + music.downloadProgress);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.VISIBLE);

                // The progress ring's max is 100, so downloadProgress is truncated to an int on
                // that scale; for example, 42.7 shows as 42.
                holder.downloadProgress.setProgress(
                        (int) music.downloadProgress);
            } else {
                Log.d("CCC", position + "isDownloading==false");
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.GONE);
            }
        }

        // Sets the shared Utils.selectedMusic before selectSong runs, because selectSong checks
        // that value to decide whether anything was chosen.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                Utils.selectedMusic = music.getMediaFile();
                selectSong(music);
            }
        });

        // The report body uses the app-wide categoryName and songName, not this row's MusicData.
        // It therefore describes the song last stored by a check-area tap.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                String body = "Category      :-  " + MyApplication.getInstance().categoryName + "\n\n"
                        + "Song Name :-  " + MyApplication.getInstance().songName;

                // The intent is sent with no chooser. If a matching mail activity is found it is
                // targeted directly; otherwise the system resolves ACTION_SEND.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                final PackageManager pm = getAdapterContext(OnlineSongAdapter.this).getPackageManager();
                final List<ResolveInfo> matches = pm.queryIntentActivities(sendIntent, 0);
                // Prefer the first Gmail activity if one is installed
                ResolveInfo best = null;
                for (final ResolveInfo info : matches)
                    if (info.activityInfo.packageName.endsWith(".gm") ||
                            info.activityInfo.name.toLowerCase().contains("gmail")) {
                        best = info;
                        break;
                    }
                if (best != null)
                    sendIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);

                // The recipient array holds the feedback address plus an empty string.
                sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{MyApplication.getInstance().feedbackEmail, ""});
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Flag Song");
                sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                getAdapterContext(OnlineSongAdapter.this).startActivity(sendIntent);
            }
        });

        // The thumbnail's selected state is the toggle flag for this row. It is flipped before
        // decryption, and the branches below read it back to decide whether to play or stop.
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // Offline songs get a toggle plus preview. Songs not on the device go to the
                // download branch instead.
                if (musicList.get(position).isAvailableOffline) {
                    Log.d("SELELLELLEPOS", "cp"+selectedPosition+"=="+position);
                    if(holder.thumbnailView.isSelected()) {
                        holder.thumbnailView.setSelected(false);
                        holder.checkIcon.setImageResource(R.drawable.radiowhiteunseltriki);
                        holder.itemContainer.setBackground(ContextCompat.getDrawable(getAdapterContext(OnlineSongAdapter.this), R.drawable.border_select_demo_3));

                        MyViewHolder.getIndicator(holder).setVisibility(View.GONE);
                        holder.shareButton.setVisibility(View.GONE);
                    }
                    else {
                        holder.thumbnailView.setSelected(true);
                        holder.checkIcon.setImageResource(R.drawable.radiotrick);
                        holder.itemContainer.setBackground(ContextCompat.getDrawable(getAdapterContext(OnlineSongAdapter.this), R.drawable.border_select_demo_3new));

                        MyViewHolder.getIndicator(holder).setVisibility(View.VISIBLE);
                        holder.shareButton.setVisibility(View.VISIBLE);
                    }

                    // Decrypts from the stored mediaFile to the path named by
                    // getEncriptFileNameByUrl. That decrypted path is what playMusic receives.
                    File musicFile = new File(music.mediaFile);
                    File decryptfile = new File(music.getEncriptFileNameByUrl());
                    try {
                        decryptSongFile(OnlineSongAdapter.this, musicFile, decryptfile, getAdapterContext(OnlineSongAdapter.this));
                        Log.i("track_data", "|> " + musicList.get(position).getEncriptFileNameByUrl());

                        // A selected row becomes the single selection: the main fragment clears
                        // its own selection, the song plays, and its index and name are stored
                        // app-wide.
                        if(holder.thumbnailView.isSelected()) {
                            selectedPosition = position;
                            Log.d("SELELLELLE", "cp"+selectedPosition+"=="+position);
                            if (musicList.get(position).getMediaFile() != null) {
                                mainFragment.resetSelectedItemView();
                                utils.playMusic(musicList.get(position)
                                        .getEncriptFileNameByUrl(), true, filterMode);
                                Utils.selectedPosition = position;
                                MyApplication.getInstance().songName = musicList.get(position).getTrackName();
                            }
                        }
                        else {
                            Log.d("SELELLELLE", "cp-1");
                            selectedPosition = -1;
                            utils.playMusic(musicList.get(position).getEncriptFileNameByUrl(), false, filterMode);
                        }
                        // Rebinding all rows repaints the previously selected row as unselected.
                        // If decryption throws, this is skipped, but the row's toggled visuals
                        // remain.
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Returns early when no network is available. The true argument is passed
                    // through to isNetworkAvailable.
                    Utils utils = new Utils();
                    if (!utils.isNetworkAvailable(getAdapterContext(OnlineSongAdapter.this), true)) {
                        return;
                    }
                    Log.d("SONGGGGG", "find_uri" + music.findUri);
                    Log.d("SONGGGGG", "if false find_uri" + music.findUri);

                    // The flag is set before the download starts, so repeated taps while it runs
                    // do not start a second download for the same song.
                    if (!music.isDownloading) {
                        music.isDownloading = true;
                        MusicData finalMusic1 = music;
                        getBlankFragment(OnlineSongAdapter.this).startDownload(finalMusic1.findUri, finalMusic1.trackName);
                    }
                }
            }
        });
    }

    /**
     * Stores the filter text and mode. The mode takes effect on the next check-area preview.
     */
    public void setFilter(String key, int mode) {
        this.filterText = key;
        this.filterMode = mode;
    }

    /**
     * Static holder for song rows. It looks up every child view once, when the row is created.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView itemContainer, durationView, songNameView;
        public ImageView thumbnailView, downloadIcon, checkIcon;
        public ImageView shareButton;
        public LinearLayout checkLayout, availableLayout, unavailableLayout;
        public Indicator loadingIndicator;

        public DonutProgress downloadProgress;

        public MyViewHolder(@NonNull View view) {
            super(view);
            songNameView = view.findViewById(R.id.song_name);
            thumbnailView = view.findViewById(R.id.song_thumbnail_view);
            itemContainer = view.findViewById(R.id.item_container);
            durationView = view.findViewById(R.id.tv_duration);
            checkLayout = view.findViewById(R.id.check_ll);
            availableLayout = view.findViewById(R.id.avilable_ll);
            unavailableLayout = view.findViewById(R.id.unavilable_ll);
            downloadIcon = view.findViewById(R.id.iv_download);
            checkIcon = view.findViewById(R.id.check);
            downloadProgress = view.findViewById(R.id.dp_progress);
            // Fixes the ring's scale at 0 to 100, which the int progress values in
            // bindSongViewHolder assume.
            downloadProgress.setMax(100);
            loadingIndicator = view.findViewById(R.id.music_indicator);

            shareButton = view.findViewById(R.id.iv_share);

        }

        public static Indicator getIndicator(MyViewHolder holder) {
            return holder.loadingIndicator;
        }
    }

    /**
     * Wraps an ad row and exposes the LinearLayout that the bound native ad view is placed into.
     */
    public class Holder extends RecyclerView.ViewHolder {
        public LinearLayout adContainer;

        public Holder(@NonNull View itemView, int AD_TYPE) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.ad_container);
            Log.d("NativeAds", "Holder Call");
        }

        public static LinearLayout getAdContainer(Holder holder) {
            return holder.adContainer;
        }
    }

    /**
     * Runs when a song row is tapped. It decrypts the song, reads its length in seconds and then
     * either shows an interstitial first or sends the path to Unity and closes the activity.
     */
    public void selectSong(MusicData music) {
        Log.d("SONGGGGU", "callll");
        // An empty Utils.selectedMusic means no media file is set, so the user gets a toast and
        // nothing is decrypted.
        if (!Utils.selectedMusic.equals("")) {
            File musicFile = new File(music.mediaFile);
            File decFile = new File(music.getEncriptFileNameByUrl());
            try{

                // Decryption must finish before the duration lookup, because getSongDuration opens
                // the decrypted path. If it fails, the exception skips the rest of this method.
                decryptSong(musicFile, decFile, context);
                int duration = getSongDuration(music.getEncriptFileNameByUrl(), context);

                MyApplication.getInstance().selectedTrackName = music.getTrackName();
                // Converts milliseconds to whole seconds by truncation; for example, 30500 ms
                // becomes 30.
                long soundDuration = TimeUnit.MILLISECONDS.toSeconds(duration);

                // Show an interstitial first when the ad conditions are met
                if (MyApplication.getInstance().adShowLimit > 0
                        && MyApplication.getInstance().interstitialAdManager != null
                        && MyApplication.getInstance().clickCount > MyApplication.getInstance().adClickInterval
                        && !AdSDKPref.getInstance(context)
                        .getString("tag_beely_story_int_back_from_whatsapp_saver", "off")
                        .equalsIgnoreCase("off")
                        && MyApplication.isInterstitialAdAllowed
                        && MyApplication.getInstance().interstitialAdManager.interstitialAd != null
                        && !AdSDKPref.getInstance(context)
                        .getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")
                ) {
                    // The interstitial manager keeps the activity and duration so it can continue
                    // the flow after the ad.
                    MyApplication.getInstance().interstitialAdManager.activity = ((Activity) context);
                    MyApplication.getInstance().interstitialAdManager.duration = soundDuration;
                    try {
                         waitingDialog = new AdsWaitingDailog();
                         waitingDialog.show(((AppCompatActivity)context).getSupportFragmentManager(), "adsWaitingDailog");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // After 1.5 seconds the waiting dialog is dismissed if it is showing, and the
                    // interstitial is shown with the decrypted path.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (waitingDialog != null && waitingDialog.isVisible()) {
                                    waitingDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            // On this branch this method neither calls finish nor sends messages
                            // to Unity itself; it passes the decrypted path to the interstitial
                            // manager along with fixed numeric arguments.
                            MyApplication.getInstance().interstitialAdManager.showInterstitialAd(music.getEncriptFileNameByUrl(), -1, 2, -1);
                        }
                    }, 1500);
                } else {
                    // The mode picks the Unity receiver. "S" and "g" both send the path to
                    // Slideshow_Audio but toggle different buttons, and "m" sends it to
                    // SelectMusic. Each message is path, "?0?" and seconds, e.g.
                    // "/songs/a.mp3?0?30".
                    if (MyApplication.getInstance().selectedMode.equals("S")) {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath"
                                , music.getEncriptFileNameByUrl() + "?0?" + soundDuration);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "soundButtonManage", "true");
                        MyApplication.getInstance().selectedMusicPath = music.getEncriptFileNameByUrl();

                    } else if (MyApplication.getInstance().selectedMode.equals("g")) {
                        UnityPlayer.UnitySendMessage("Slideshow_Audio", "GetSelectedMusicPath"
                                , music.getEncriptFileNameByUrl() + "?0?" + soundDuration);
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "GridsoundButtonManage", "true");
                    } else if (MyApplication.getInstance().selectedMode.equals("m")) {
                        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", music.getEncriptFileNameByUrl() + "?0?" + soundDuration);
                    }
                    ((Activity) context).finish();
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "Must select audio", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static wrapper so the anonymous click listener can call decryptSong on this adapter
     * instance.
     */
    public static void decryptSongFile(OnlineSongAdapter adapter, File musicFile, File decryptfile, Context context) throws Exception {
        adapter.decryptSong(musicFile, decryptfile, context);
    }

    /**
     * Gives the anonymous listeners the adapter's context, which must be an Activity for
     * startActivity and the later casts.
     */
    public static Context getAdapterContext(OnlineSongAdapter adapter) {
        return adapter.context;
    }

    public static BlankFragment getBlankFragment(OnlineSongAdapter adapter) {
        return adapter.blankFragment;
    }

    /**
     * Logs the outcome and rethrows any failure, so callers skip playback and duration steps when
     * decryption fails.
     */
    public final void decryptSong(File musicFile, File decryptfile, Context context) throws Exception {
        try {
            decryptFileBlowfish(musicFile, decryptfile, context);
            Log.d("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            Log.d("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Decrypts the whole input file in memory with one Cipher.doFinal call and overwrites dec_file
     * with the plaintext.
     */
    public final void decryptFileBlowfish(File inputFile, File dec_file, Context context) throws Exception {
        // The key bytes come from the signature key string in the platform's default charset. A
        // null key fails here with an exception, which decryptSong logs and rethrows.
        SecretKeySpec secretKey = new SecretKeySpec(getSignatureKey(context).getBytes()
                , "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(cipher.DECRYPT_MODE, secretKey);
        // The buffer is sized from the file length cast to int, so the whole file has to fit in a
        // single array.
        byte[] inputBytes = new byte[(int) inputFile.length()];
        try (FileInputStream fis = new FileInputStream(inputFile)) {
            fis.read(inputBytes);
        }
        // doFinal handles any padding, so the output length can differ from the input length.
        byte[] outputBytes = cipher.doFinal(inputBytes);
        try (FileOutputStream fos = new FileOutputStream(dec_file)) {
            fos.write(outputBytes);
        }
    }

    // Derives the decryption key from the app's signing certificate; null on failure
    @SuppressLint("PackageManagerGetSignatures")
    public final String getSignatureKey(Context context) {
        // The key stays as initialised when the package reports no signatures, because the loop
        // body never runs.
        String key = "";
        try {

            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Each signature overwrites key, so with several signatures only the last one's digest
            // is used.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Hashes the certificate with "SHA" (SHA-1, 20 bytes) and Base64-encodes it. Flag
                // 0 is Base64.DEFAULT, which adds a trailing newline, so the key is 28 characters
                // plus that newline.
                key = new String(Base64.encode(md.digest(), 0));
            }
            Log.d("HasKey", "key length : " + key.length());
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught, in which case the caller gets null.
        return null;
    }

    /**
     * Returns the length in milliseconds, or 0 when the file cannot be opened or an exception
     * occurs.
     */
    public static int getSongDuration(String URI, Context context) {
        int duration = 0;
        try {
            // MediaPlayer.create returns null if the file can't be prepared. The player is
            // released right after reading the duration so no media resources are held.
            MediaPlayer srcP = MediaPlayer.create(context, Uri.parse(URI));
            if (srcP != null) {
                duration = srcP.getDuration();
                srcP.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return duration;
    }

}
