/*
 * Drives a RecyclerView list of downloadable theme items owned by a ThemeListFragment, plus a
 * loading or retry footer, and turns each tap into a download, a preview, a ringtone or wallpaper
 * action, or applying the theme. Rows are read live from fragment.musicList, whose flags
 * (downloaded, downloading, expanded, playing) decide on every bind which controls are visible.
 * Click handlers change those flags or start work, then call notifyDataSetChanged so every row is
 * re-bound from the flags. Applying a downloaded theme may first decrypt a bundled file, with a
 * key taken from the app's signing certificate, then hands a JSON message to
 * MbitInternationMainActivity. Static helpers copy a file and register it as the device ringtone
 * on a background thread.
 */
package app.mbit.video.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import audio.tabs.ThemeListFragment;
import app.content.json.SongDownloader;
import app.content.json.ThemeJsonParser;
import com.lanmefen.international.dilogview.PlayRingtoneBottomDialog;
import app.media.AppFileManager;
import app.media.AppLog;
import app.model.CategoryItem2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.videostatus.activity.SetAsWallpaperActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.seeallactivity.MbitInternationMainActivity;
import com.lanmefen.international.view.DonutProgress;
import com.lanmefen.international.view.Indicator;
import com.r15.provideomaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Adapter with two row layouts: the loading footer (view type 4) and the video row, which serves
 * both view types 0 and 1. The context passed in must be a MbitInternationMainActivity, because
 * several handlers cast it to that type.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Set to fragment.sourceType when this adapter starts a preview, so it records which list
     * source the playing item came from.
     */
    public int fragmentPlayingPosition;
    /**
     * Eight flat colours, one of which is picked at random as the Glide placeholder while a
     * thumbnail loads.
     */
    public ColorDrawable[] placeholderColors = {

            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C")),
    };
    public ThemeListFragment fragment;
    /**
     * Supplies the theme song directory that each tap handler uses to build an item's local sound
     * path.
     */
    public AppFileManager storageHelper;

    /**
     * Highest adapter position that has already run the entry animation; -1 means none has.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Position whose preview this adapter last started; -1 until the first play.
     */
    public int playingPosition = -1;
    /**
     * Position of the row whose info panel was last opened, so opening another row can close it
     * first; -1 means none yet.
     */
    public int expandedPosition = -1;
    public static String savedPath = "";

    /**
     * Only the context and fragment are kept; rows and paging flags are always read from the
     * fragment, so the fragment must already hold its musicList before binding starts.
     */
    public VideoAdapter(Context context, ArrayList<CategoryItem2> data, boolean showLoadingView, ThemeListFragment fragment) {

        AppLog.logError("loadSimpledata", "VideoAdapter call");
        this.context = context;
        this.fragment = fragment;
        Random rand = new Random();
        storageHelper = new AppFileManager();
    }

    /**
     * Same as copyFileCreatingDir: copies src to dst after creating the directory destPath.
     */
    public static void copyFile(String src, String dst, String destPath) {
        copyFileCreatingDir(src, dst, destPath);
    }

    /**
     * Creates dstPath and its parents if missing, then copies src into dst byte for byte,
     * replacing any earlier content. Failures such as a missing source are only logged and never
     * thrown, so a caller has to check the destination itself, as setRingtone does by comparing
     * lengths.
     */
    public static void copyFileCreatingDir(String src, String dst, String dstPath) {
        try {
            File dir = new File(dstPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // The source is opened before the destination, so a missing src is reported as
            // FileNotFoundException before any dst file is created.
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream; each pass writes only the len bytes actually read,
            // so a short last chunk, for example 300 of the 1024 buffer bytes, writes no stale
            // data.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.close();
        } catch (FileNotFoundException ex) {
            AppLog.logError("tag", ex.getMessage());
        } catch (Exception e) {
            AppLog.logError("tag", e.getMessage());
        }
    }

    /**
     * Runs on a new background thread so the file copy and content resolver calls stay off the UI
     * thread. A null path does nothing. The toast at the end casts ctx to Activity, so ctx has to
     * be an Activity.
     */
    public static void setRingtone(String path, Context ctx) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (path != null) {
                        // The copy always goes to one fixed file name, so each new ringtone
                        // overwrites the previous copy.
                        String destPath = AppFileManager.appStoragePath + File.separator + "Ringtone" + File.separator + "ringtone.mp3";
                        File dest = new File(destPath);
                        String destDir = AppFileManager.appStoragePath + File.separator + "Ringtone";
                        copyFile(path, destPath, destDir);
                        // copyFile does not report errors, so a missing or short copy is found
                        // here by comparing sizes, and the method stops before the media store is
                        // touched.
                        if (!dest.exists() || dest.length() != new File(path).length()) {
                            return;
                        }

                        AppLog.logDebug("Ringtone", "path : " + path);
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, dest.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, "" + dest.getName());
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        Uri uri_media = MediaStore.Audio.Media.getContentUriForPath(dest.getAbsolutePath());

                        // Removes any earlier media store row for the same file path, so reusing
                        // the fixed file name does not leave duplicate rows.
                        ctx.getContentResolver().delete(uri_media,
                                "_data=\"" + dest.getAbsolutePath() + "\"", null);
                        // insert can return null, for example when the resolver refuses the row;
                        // the default ringtone is then left unchanged.
                        Uri newUri = ctx.getContentResolver().insert(uri_media, values);
                        if (newUri == null) {
                            return;
                        }
                        // Makes the new media store entry the device's default ringtone; this call
                        // needs the system permission to write settings.
                        RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE, newUri);

                        // The toast must be shown from the UI thread, so it is posted through the
                        // Activity.
                        AppLog.logDebug("Ringtone", "New Uri : " + newUri);
                        ((Activity) ctx).runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(ctx, ctx.getString(R.string.rintone_seted), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }).start();
    }

    /**
     * Wraps decryptWithBlowfish: any failure is logged, the partly written or missing outputFile
     * is deleted, and nothing is rethrown. Callers therefore judge success by whether outputFile
     * exists, as applyTheme does.
     */
    public final void decryptFile(File inputFile, File outputFile, Context context) throws Exception {
        try {
            decryptWithBlowfish(inputFile, outputFile, context);
            AppLog.logDebug("Partical", "File decrypted successfully!");

        } catch (Exception e) {
            AppLog.logDebug("Partical", "File Not decrypted successfully!");
            outputFile.delete();
            e.printStackTrace();
        }
    }

    /**
     * Decrypts the whole of inputFile in memory with Blowfish and writes the plain bytes to
     * outputFile. It throws if the key lookup fails, the cipher rejects the data, or either file
     * cannot be opened. The key comes from getSignatureKey, so decryption only works with the same
     * signing certificate as the one used when the file was encrypted.
     */
    public final void decryptWithBlowfish(File inputFile, File outputFile, Context context) throws Exception {
        // getSignatureKey returns null on error, and getBytes on null then throws, which
        // decryptFile catches. With a single signature, the key is 29 bytes (232 bits), which is
        // within Blowfish's 32 to 448 bit range.
        SecretKeySpec keySpec = new SecretKeySpec(getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher;
        cipher = Cipher.getInstance("Blowfish");

        cipher.init(Cipher.DECRYPT_MODE, keySpec);

        FileInputStream inputStream = new FileInputStream(inputFile);
        try {
            // The buffer is sized to the whole file, so memory use grows with the file size; the
            // cast to int assumes the file is under 2 GB.
            byte[] inputBytes = new byte[(int) inputFile.length()];
            inputStream.read(inputBytes);

            // doFinal processes all bytes in one call and removes any padding, so the output can
            // be shorter than the input.
            byte[] outputBytes = cipher.doFinal(inputBytes);

            FileOutputStream outputStream = new FileOutputStream(outputFile);
            try {
                outputStream.write(outputBytes);
            } finally {
                outputStream.close();
            }
        } finally {
            inputStream.close();
        }
    }

    /**
     * A new Random is made on each call, and each of the eight colours has an equal chance of
     * being picked.
     */
    public ColorDrawable randomPlaceholderColor() {
        Random rand = new Random();
        int idx = rand.nextInt(placeholderColors.length);
        return placeholderColors[idx];
    }

    @Override
    public int getItemCount() {
        // Example: with 10 items and hasMorePages false this returns 11; position 10 then gets
        // view type 4 in getItemViewType.
        AppLog.logError("loadSimpledata", "" + fragment.musicList.size());
        // One extra row for the loading footer until the last page is reached
        return fragment.hasMorePages ? fragment.musicList.size() : fragment.musicList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the list size is the footer (type 4). Placeholder items get type
        // 1 and real items type 0, but both are inflated and bound as video rows.
        if (position >= fragment.musicList.size()) return 4;
        else {
            CategoryItem2 item = fragment.musicList.get(position);
            if (item.isPlaceholder()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * The branch follows the holder's own view type, not the position, so the footer is always
     * bound with bindLoadingItem. A bind exception is printed and the row stays as it was.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            switch (holder.getItemViewType()) {
                case 4:
                    LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                    bindLoadingItem(loadingViewHolder);
                    break;

                default:
                    VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                    bindVideoItem(position, videoViewHolder);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 4 inflates the loading footer; every other type, including placeholders, inflates the
     * video row. If inflation throws, null is returned, which RecyclerView does not accept.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        try {
            RecyclerView.ViewHolder viewHolder;
            switch (viewType) {
                case 4:
                    View toSerachFoundLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                    viewHolder = new LoadingViewHolder(toSerachFoundLayoutView);
                    break;

                default:
                    View lastLocationLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_mbit_international_video_item, parent, false);
                    viewHolder = new VideoViewHolder(lastLocationLayoutView);
                    break;
            }
            return viewHolder;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows either the retry button or the spinner depending on fragment.loadFailed, so the footer
     * shows the result of the last page load each time it is bound.
     */
    public final void bindLoadingItem(final LoadingViewHolder holder) {

        if (fragment.loadFailed) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        // Retry switches to the spinner at once and asks the fragment for the next page; the
        // footer is re-bound once the fragment updates loadFailed and notifies the adapter.
        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);

                fragment.loadMore();
            }
        });
    }

    /**
     * Binds one video row in three steps: content (thumbnail, name, size), state (play icon, info
     * panel, download controls) and click handlers. Every handler closes over this position and
     * item, and most end with notifyDataSetChanged, so the next bind redraws rows from the item
     * flags. Any exception leaves the row partly bound and is only logged.
     */
    public void bindVideoItem(final int position, final VideoViewHolder holder) {
        try {

            final CategoryItem2 item = fragment.musicList.get(position);

            // Bytes to megabytes. Example: 5,242,880 / 1024 = 5120, then / 1024f = 5.0, shown by
            // the format below as "5.00MB".
            final float sizeInMB = item.getSoundSize() / 1024 / 1024f;
            AppLog.logError("loadSimpledata", item.getThumbnailUrl());

            // Loads with the fragment as Glide lifecycle owner, so the request is cancelled when
            // the fragment stops. A random flat colour stands in until the image arrives.
            Glide.with(fragment)
                    .load(item.getThumbnailUrl())
                    .apply(new RequestOptions().placeholder(randomPlaceholderColor()))
                    .into(holder.thumbnail);

            holder.videoNameText.setText(item.getThemeName());

            // Only rows further down than any already shown are animated; see animateItem.
            animateItem(holder.itemView, position);

            // Both tags hold the adapter position at bind time and are replaced when the holder is
            // re-bound for another row.
            holder.itemView.setTag(position);
            holder.videoSizeText.setText(String.format("%.2f", sizeInMB) + "MB");
            holder.counterText.setTag(position);

            // The icon follows the item's playing flag, so after notifyDataSetChanged only the
            // item still marked as playing shows pause.
            if (fragment.musicList.get(position).isPlaying()) {
                holder.playRingtoneButton.setImageResource(R.drawable.icon_pause_ringtone);
            } else {
                holder.playRingtoneButton.setImageResource(R.drawable.icon_play_ringtone);
            }

            // Restores the info panel from the item flag, because a recycled holder may still show
            // another row's panel.
            if (item.isExpanded()) {
                holder.infoLayout.setVisibility(View.VISIBLE);
                holder.infoButton.setImageResource(R.drawable.icon_close_tool);
                holder.infoLayout.bringToFront();
            } else {
                holder.infoLayout.setVisibility(View.GONE);
                holder.infoButton.setImageResource(R.drawable.menu_dots);
            }

            // Each bind replaces the activity player's completion listener with one that resets
            // the play icons, stops this row's preview through playPreview(..., false, ...) and
            // refreshes the list.
            if (((MbitInternationMainActivity) fragment.getActivity()).mediaPlayer != null) {
                try {
                    ((MbitInternationMainActivity) fragment.getActivity()).mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    AppLog.logError("SetrrPla", "call");
                                    ((MbitInternationMainActivity) fragment.getActivity()).resetPlayingIcon();

                                    ((MbitInternationMainActivity) fragment.getActivity()).
                                            playPreview(item.getSoundLocalPath(), false, fragment.sourceType);

                                    notifyDataSetChanged();
                                }

                            }
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // First pass over the download controls: a downloaded item shows share, info, play and
            // use-theme; otherwise it shows the two download buttons and hides the rest, including
            // the info panel.
            if (item.isDownloaded()) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.indicator.setVisibility(View.GONE);
                holder.donutProgress.setVisibility(View.GONE);
                holder.counterText.setVisibility(View.GONE);
                holder.shareButton.setVisibility(View.VISIBLE);
                holder.thumbDownloadButton.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.infoButton.setVisibility(View.VISIBLE);
                holder.playRingtoneButton.setVisibility(View.VISIBLE);
                holder.useThemeText.setVisibility(View.VISIBLE);
            } else {
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.indicator.setVisibility(View.GONE);
                holder.donutProgress.setVisibility(View.GONE);
                holder.counterText.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.shareButton.setVisibility(View.GONE);
                holder.thumbDownloadButton.setVisibility(View.VISIBLE);
                holder.infoButton.setVisibility(View.GONE);
                holder.infoLayout.setVisibility(View.GONE);
                holder.playRingtoneButton.setVisibility(View.GONE);
                holder.useThemeText.setVisibility(View.GONE);
            }

            // Second pass: while a download runs it overrides the first pass with the progress
            // ring, counter and mask set to item.getProgress(). Otherwise it hides those and
            // repeats the downloaded or not-downloaded layout, so the final look depends only on
            // the two flags.
            if (item.isDownloading()) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.indicator.setVisibility(View.VISIBLE);
                holder.donutProgress.setVisibility(View.VISIBLE);
                holder.counterText.setVisibility(View.VISIBLE);
                holder.downloadMask.setVisibility(View.VISIBLE);
                holder.donutProgress.setProgress(item.getProgress());
                holder.counterText.setText("" + item.getProgress());
                holder.thumbDownloadButton.setVisibility(View.GONE);
                holder.infoButton.setVisibility(View.GONE);
                holder.infoLayout.setVisibility(View.GONE);
                holder.useThemeText.setVisibility(View.GONE);
            } else {
                holder.indicator.setVisibility(View.GONE);
                holder.donutProgress.setVisibility(View.GONE);
                holder.counterText.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                if (item.isDownloaded()) {
                    holder.shareButton.setVisibility(View.VISIBLE);
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.thumbDownloadButton.setVisibility(View.GONE);
                    holder.infoButton.setVisibility(View.VISIBLE);
                    holder.playRingtoneButton.setVisibility(View.VISIBLE);
                    holder.downloadMask.setVisibility(View.GONE);
                    holder.useThemeText.setVisibility(View.VISIBLE);
                } else {
                    holder.shareButton.setVisibility(View.GONE);
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.thumbDownloadButton.setVisibility(View.VISIBLE);
                    holder.infoButton.setVisibility(View.GONE);
                    holder.infoLayout.setVisibility(View.GONE);
                    holder.playRingtoneButton.setVisibility(View.GONE);
                    holder.useThemeText.setVisibility(View.GONE);
                }
            }

            // Tapping the thumbnail acts only while the info panel is hidden, so taps that land on
            // the open panel are not taken as a download or apply request.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.infoLayout.getVisibility() == View.GONE) {
                        AppLog.logDebug("tag1", "ItemName : " + item.getThemeName());
                        // The file name is taken from the sound URL and the local path is set on
                        // the item before isDownloaded is checked, so the item always points at
                        // its file in the theme song directory.
                        String songDisplayName = MyApplication.getFileName(item.getSoundUrl());
                        AppLog.logDebug("SPSP", "SongDisplayName = " + songDisplayName);
                        File destFile = new File(storageHelper.getThemeSongDir() + File.separator + songDisplayName);
                        item.setSoundFileName(songDisplayName);
                        item.setSoundLocalPath(destFile.getAbsolutePath());
                        if (item.isDownloaded()) {
                            applyTheme(item);
                        } else {
                            // No download starts while offline; a toast is shown instead.
                            if (ThemeJsonParser.isOnline(getContext(VideoAdapter.this))) {
                                // Works as a single-download gate: it is set true before a
                                // download starts, and while it stays true every download tap only
                                // shows the please-wait toast.
                                if (!MyApplication.isWatermarkRemoved) {
                                    MyApplication.isWatermarkRemoved = true;
                                    holder.downloadButton.setVisibility(View.GONE);
                                    holder.indicator.setVisibility(View.VISIBLE);
                                    holder.donutProgress.setVisibility(View.VISIBLE);
                                    holder.donutProgress.setProgress(0);
                                    holder.counterText.setVisibility(View.VISIBLE);
                                    holder.downloadMask.setVisibility(View.VISIBLE);
                                    holder.counterText.setText(0 + "");
                                    holder.thumbDownloadButton.setVisibility(View.GONE);
                                    holder.infoButton.setVisibility(View.GONE);
                                    holder.infoLayout.setVisibility(View.GONE);
                                    holder.useThemeText.setVisibility(View.GONE);
                                    // The downloader is only constructed here; the row's progress
                                    // views are already shown at 0, and later binds show
                                    // item.getProgress().
                                    new SongDownloader(item);
                                } else {
                                    Toast.makeText(getContext(VideoAdapter.this), getContext(VideoAdapter.this).getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(getContext(VideoAdapter.this), getContext(VideoAdapter.this).getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            });

            // Same flow as the thumbnail tap but with no check on the info panel: apply if
            // downloaded, otherwise start a gated download when online.
            holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLog.logDebug("tag1", "ItemName : " + item.getThemeName());

                    String songDisplayName = MyApplication.getFileName(item.getSoundUrl());
                    AppLog.logDebug("SPSP", "SongDisplayName = " + songDisplayName);
                    File destFile = new File(storageHelper.getThemeSongDir() + File.separator + songDisplayName);
                    item.setSoundFileName(songDisplayName);
                    item.setSoundLocalPath(destFile.getAbsolutePath());
                    if (item.isDownloaded()) {
                        applyTheme(item);
                    } else {
                        if (ThemeJsonParser.isOnline(getContext(VideoAdapter.this))) {
                            if (!MyApplication.isWatermarkRemoved) {
                                MyApplication.isWatermarkRemoved = true;
                                holder.downloadButton.setVisibility(View.GONE);
                                holder.indicator.setVisibility(View.VISIBLE);
                                holder.donutProgress.setVisibility(View.VISIBLE);
                                holder.counterText.setVisibility(View.VISIBLE);
                                holder.downloadMask.setVisibility(View.VISIBLE);
                                holder.counterText.setText(0 + "");
                                holder.donutProgress.setProgress(0);
                                holder.thumbDownloadButton.setVisibility(View.GONE);
                                holder.infoButton.setVisibility(View.GONE);
                                holder.infoLayout.setVisibility(View.GONE);
                                holder.useThemeText.setVisibility(View.GONE);
                                new SongDownloader(item);
                            } else {
                                Toast.makeText(getContext(VideoAdapter.this), getContext(VideoAdapter.this).getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getContext(VideoAdapter.this), getContext(VideoAdapter.this).getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.isDownloaded();
                }
            });

            // Keeps at most one info panel open. Opening this row clears the expanded flag of the
            // row at expandedPosition, and the refresh at the end closes that row's panel. Closing
            // a row leaves expandedPosition unchanged.
            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLog.logError("ivInfoonclick", "call : " + item.isExpanded());
                    if (item.isExpanded()) {
                        holder.infoLayout.setVisibility(View.GONE);
                        holder.infoButton.setImageResource(R.drawable.menu_dots);
                        item.setExpanded(false);
                    } else {
                        if (expandedPosition == -1) {
                            holder.infoLayout.setVisibility(View.VISIBLE);
                            holder.infoButton.setImageResource(R.drawable.icon_close_tool);
                            holder.infoLayout.bringToFront();
                        } else {
                            holder.infoLayout.setVisibility(View.VISIBLE);
                            holder.infoLayout.bringToFront();
                            holder.infoButton.setImageResource(R.drawable.icon_close_tool);
                            // Clears the flag of the row opened before. If that row is this same
                            // row, setExpanded(true) below sets it again.
                            fragment.musicList.get(expandedPosition).setExpanded(false);
                        }
                        item.setExpanded(true);
                        expandedPosition = position;
                    }
                    // Rebinds every row so any row whose flag was just cleared hides its panel.
                    notifyDataSetChanged();
                }
            });

            // Only acts when the item has a local thumbnail path. It closes the info panel first,
            // then opens SetAsWallpaperActivity with that path in the "PreviewImagePath" extra.
            holder.setAsWallpaperButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (item.getThumbnailLocalPath() != null) {

                            holder.infoLayout.setVisibility(View.GONE);
                            item.setExpanded(false);
                            holder.infoButton.setImageResource(R.drawable.menu_dots);

                            Intent setAsWallpaperActivity = new Intent(getContext(VideoAdapter.this), SetAsWallpaperActivity.class);
                            setAsWallpaperActivity.putExtra("PreviewImagePath", item.getThumbnailLocalPath());
                            getContext(VideoAdapter.this).startActivity(setAsWallpaperActivity);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

            // Stops this item's running preview before opening the ringtone bottom sheet, so the
            // sheet's own playback does not overlap it. The context must be a
            // MbitInternationMainActivity to reach its fragment manager.
            holder.setAsRingtoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (item.getSoundLocalPath() != null) {
                            holder.infoLayout.setVisibility(View.GONE);
                            item.setExpanded(false);
                            holder.infoButton.setImageResource(R.drawable.menu_dots);
                            if (item.isPlaying()) {
                                ((MbitInternationMainActivity) fragment.getActivity()).playPreview(item.getSoundLocalPath(), false, fragment.sourceType);
                                item.setPlaying(false);
                                holder.playRingtoneButton.setImageResource(R.drawable.icon_play_ringtone);
                            }

                            PlayRingtoneBottomDialog ringtone = PlayRingtoneBottomDialog.newInstance(item.getSoundLocalPath(), item.getThemeName());
                            ringtone.show(((MbitInternationMainActivity) getContext(VideoAdapter.this)).getSupportFragmentManager(), PlayRingtoneBottomDialog.TAG);
                            // The button stays disabled for 1000 ms, so a fast double tap cannot
                            // show the sheet twice.
                            holder.setAsRingtoneButton.setEnabled(false);
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    holder.setAsRingtoneButton.setEnabled(true);
                                }
                            }, 1000);
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

            // Tapping the name does the same as the download button: apply if downloaded,
            // otherwise a gated download.
            holder.nameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String songDisplayName = MyApplication.getFileName(item.getSoundUrl());
                    File destFile = new File(storageHelper.getThemeSongDir() + File.separator + songDisplayName);
                    item.setSoundFileName(songDisplayName);
                    item.setSoundLocalPath(destFile.getAbsolutePath());

                    if (item.isDownloaded()) {
                        applyTheme(item);
                    } else {
                        if (ThemeJsonParser.isOnline(getContext(VideoAdapter.this))) {
                            if (!MyApplication.isWatermarkRemoved) {
                                MyApplication.isWatermarkRemoved = true;
                                holder.downloadButton.setVisibility(View.GONE);
                                holder.indicator.setVisibility(View.VISIBLE);
                                holder.donutProgress.setVisibility(View.VISIBLE);
                                holder.counterText.setVisibility(View.VISIBLE);
                                holder.downloadMask.setVisibility(View.VISIBLE);
                                holder.counterText.setText(0 + "");
                                holder.donutProgress.setProgress(0);
                                holder.thumbDownloadButton.setVisibility(View.GONE);
                                holder.infoButton.setVisibility(View.GONE);
                                holder.infoLayout.setVisibility(View.GONE);
                                holder.useThemeText.setVisibility(View.GONE);
                                new SongDownloader(item);
                            } else {
                                Toast.makeText(getContext(VideoAdapter.this), getContext(VideoAdapter.this).getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getContext(VideoAdapter.this), getContext(VideoAdapter.this).getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            // Same apply-or-download flow as the name tap; in this path the progress ring is not
            // shown or reset to 0 until the next bind.
            holder.useThemeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String songDisplayName = MyApplication.getFileName(item.getSoundUrl());
                    File destFile = new File(storageHelper.getThemeSongDir() + File.separator + songDisplayName);
                    item.setSoundFileName(songDisplayName);
                    item.setSoundLocalPath(destFile.getAbsolutePath());
                    if (item.isDownloaded()) {
                        applyTheme(item);
                    } else {
                        if (ThemeJsonParser.isOnline(getContext(VideoAdapter.this))) {
                            if (!MyApplication.isWatermarkRemoved) {
                                MyApplication.isWatermarkRemoved = true;
                                holder.downloadButton.setVisibility(View.GONE);
                                holder.indicator.setVisibility(View.VISIBLE);
                                holder.counterText.setVisibility(View.VISIBLE);
                                holder.downloadMask.setVisibility(View.VISIBLE);
                                holder.counterText.setText(0 + "");
                                holder.thumbDownloadButton.setVisibility(View.GONE);
                                holder.infoButton.setVisibility(View.GONE);
                                holder.infoLayout.setVisibility(View.GONE);
                                holder.useThemeText.setVisibility(View.GONE);
                                new SongDownloader(item);
                            } else {
                                Toast.makeText(getContext(VideoAdapter.this), getContext(VideoAdapter.this).getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getContext(VideoAdapter.this), getContext(VideoAdapter.this).getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            // Toggles this item's preview. Starting resets all play icons through the activity,
            // records the position in both activity and adapter, and asks playPreview to play;
            // stopping calls playPreview with false. An IllegalStateException from the player is
            // caught and printed.
            holder.playRingtoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (item.getSoundLocalPath() != null) {

                            // Stores the sound path of the last play tap in
                            // MyApplication.exitAdId.
                            MyApplication.exitAdId = item.getSoundLocalPath();
                            if (!item.isPlaying()) {
                                ((MbitInternationMainActivity) fragment.getActivity()).resetPlayingIcon();
                                ((MbitInternationMainActivity) fragment.getActivity()).playingPosition = position;
                                ((MbitInternationMainActivity) fragment.getActivity()).playPreview(item.getSoundLocalPath(), true, fragment.sourceType);
                                playingPosition = position;
                                fragmentPlayingPosition = fragment.sourceType;
                                item.setPlaying(true);
                                holder.playRingtoneButton.setImageResource(R.drawable.icon_pause_ringtone);
                            } else {
                                ((MbitInternationMainActivity) fragment.getActivity()).playPreview(item.getSoundLocalPath(), false, fragment.sourceType);
                                item.setPlaying(false);
                                holder.playRingtoneButton.setImageResource(R.drawable.icon_play_ringtone);
                            }
                            // Rebinds all rows so other rows show the icon their playing flag now
                            // implies.
                            notifyDataSetChanged();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            AppLog.logError("VideoAdapter", "" + e.getMessage());
            e.printStackTrace();
        }
    }

    // The decryption key is derived from the SHA digest of the app's signing certificate
    public final String getSignatureKey(Context context) {
        try {
            String key = "";
            // Reads the package's signing certificates through GET_SIGNATURES. Any failure returns
            // null, which makes decryptWithBlowfish throw.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Each certificate is hashed with SHA-1 (20 bytes) and Base64 encoded. DEFAULT flags
            // add a trailing newline, so one certificate gives a 29 character key. With several
            // certificates, only the last one's key is kept.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Plays a 400 ms scale-up from the row's centre the first time a position below every earlier
     * one is bound. Example: binding 0 to 5 animates each one and leaves lastAnimatedPosition at
     * 5; scrolling back to 3 does not animate, and reaching 6 does.
     */
    public void animateItem(View holderView, int currentPosition) {

        if (currentPosition > lastAnimatedPosition) {
            ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(400);
            holderView.startAnimation(anim);
            lastAnimatedPosition = currentPosition;
        }

    }

    /**
     * Static accessors that the anonymous click handlers call with VideoAdapter.this to reach the
     * adapter's fields.
     */
    public static ThemeListFragment getFragment(VideoAdapter videoAdapter) {
        return videoAdapter.fragment;

    }

    public static AppFileManager getStorageHelper(VideoAdapter videoAdapter) {
        return videoAdapter.storageHelper;
    }

    public static Context getContext(VideoAdapter videoAdapter) {
        return videoAdapter.context;
    }

    /**
     * Holds the views of one video row, looked up once when the holder is created so each bind
     * only sets state and listeners. Field names follow the layout ids they are bound to.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView counterText;
        public LinearLayout downloadMask;
        public ImageView thumbnail, shareButton, downloadButton, thumbDownloadButton, infoButton, playRingtoneButton;
        public TextView videoNameText, videoSizeText,useThemeText;
        public LinearLayout  infoLayout, nameLayout;
        public ImageView setAsRingtoneButton, setAsWallpaperButton;
        public DonutProgress donutProgress;
        public Indicator indicator;

        public VideoViewHolder(View itemView) {

            super(itemView);

            useThemeText =itemView.findViewById(R.id.tvUseTheme);
            nameLayout = itemView.findViewById(R.id.llName);
            infoLayout = itemView.findViewById(R.id.rlThemeInfo);
            infoButton = itemView.findViewById(R.id.ivInfo);
            setAsWallpaperButton = itemView.findViewById(R.id.ivSetasWallpaper);
            setAsRingtoneButton = itemView.findViewById(R.id.ivSetasRingtone);
            playRingtoneButton = itemView.findViewById(R.id.ivPlayRingtone);
            thumbnail = itemView.findViewById(R.id.ivThumb);
            videoNameText = itemView.findViewById(R.id.tvVideoName);
            downloadButton = itemView.findViewById(R.id.ivDownload);
            shareButton = itemView.findViewById(R.id.ivShare);
            donutProgress = itemView.findViewById(R.id.donut_progress);
            thumbDownloadButton = itemView.findViewById(R.id.ivThumbDownload);
            videoSizeText = itemView.findViewById(R.id.tvVideoSize);
            TextView likeText = itemView.findViewById(R.id.tvLike);
            downloadMask = itemView.findViewById(R.id.downloadMask);
            indicator = itemView.findViewById(R.id.indicator);
            counterText = itemView.findViewById(R.id.tvCounter);

        }


    }

    /**
     * Holds the footer's spinner and retry button, which bindLoadingItem shows one at a time.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public Button retryButton;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            retryButton = itemView.findViewById(R.id.btnRetry);
        }
    }

    /**
     * Applies a downloaded theme. If the item has theme info and its bundled file exists, that
     * file is decrypted to the item's path. Only when the output file exists afterwards are the
     * particle bundle path and prefab name stored on MyApplication. Then a JSON message with the
     * thumbnail, the sound path and the game object name is built and passed to the activity's
     * onThemeSelected.
     */
    public final void applyTheme(CategoryItem2 item) {
        AppLog.logError("useTheameOnIdx", item.getThemeInfo());
        AppLog.logError("useTheameOnIdx", new File(item.getMbitPath()).exists() + "");
        // Items with empty theme info skip decryption and keep whatever particle settings
        // MyApplication already holds.
        if (!item.getThemeInfo().equalsIgnoreCase("")) {
            if (new File(item.getMbitPath()).exists()) {
                File inputFile = new File(item.getMbitPath());
                File outputFile = new File(item.getUnityPath());
                try {

                    decryptFile(inputFile, outputFile, context);
                    // decryptFile deletes the output on failure and does not throw, so whether the
                    // file exists is the real success test here.
                    if (outputFile.exists()) {
                        MyApplication.particleBundlePath = item.getUnityPath();
                        MyApplication.particlePrefabName = item.getParticleVersion();
                    }
                } catch (Exception e) {
                    AppLog.logError("useTheameOnIdx", "no Dycript");
                    e.printStackTrace();
                }
            }
        }

        // The media type and video source are set before onThemeSelected, so the activity reads
        // these values on MyApplication when handling the message.
        MyApplication.getInstance().mediaType = "m";

        // The empty strings fill three arguments of buildUnityJson that this path leaves empty.
        String unityMessage = MyApplication.buildUnityJson(context, item.getThumbnailLocalPath(), "", "", "", item.getSoundLocalPath(), item.getGameObjectName());
        MyApplication.videoCreateSource = "SeeAll_MBit_Song_Video_Create";

        ((MbitInternationMainActivity) context).onThemeSelected(unityMessage);

    }

}
