/*
 * Shows the theme bundles in the activity's currentTemplateItems, each with a thumbnail, a name,
 * and an icon for premium, download or progress state. Tapping a bundle that is not yet on the
 * device downloads it with PRDownloader. MyApplication.isUnityLoaded serves as a flag that allows
 * only one such download at a time, and progress is written back into the item and redrawn.
 * Tapping a downloaded bundle decrypts and unzips it if needed, then finds its audio file and its
 * .unity3d file. It then sends their paths to the Unity player, either to load a first theme or to
 * change the current one. activity.lastFeature holds the game object name of the active theme,
 * which drives both the highlight and the skip of repeated loads.
 */
package app.theme.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.media.AppFileManager;
import app.media.AppLog;
import app.media.SlideshowPrefs;
import app.model.StoryItem;
import app.content.json.ThemeJsonParser;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.lanmefen.international.view.DonutProgress;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class BundleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MainUnityPlayerActivity activity;
    /**
     * Supplies the directory that downloaded bundles are saved into.
     */
    private AppFileManager zipHelper;

    public class BundleViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        ImageView thumbImage,downloadIcon,premiumIcon;
        DonutProgress downloadProgress;
        RelativeLayout thumbLayout;

        public BundleViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tvCatName);
            thumbImage = view.findViewById(R.id.ivThumb);
            thumbLayout = view.findViewById(R.id.rvThumb);
            downloadIcon = view.findViewById(R.id.ivDownload);
            downloadProgress = view.findViewById(R.id.donut_progress);
            premiumIcon = view.findViewById(R.id.ivPremium);
        }
    }


    public BundleAdapter(MainUnityPlayerActivity activity) {
        this.activity = activity;
        zipHelper = new AppFileManager();
    }


    /**
     * Row count follows the activity's list directly, so anything that changes that list must
     * notify this adapter.
     */
    @Override
    public int getItemCount() {
        return activity.currentTemplateItems.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_particle_bundle_item, parent, false);
        return new BundleViewHolder(view);
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        final BundleViewHolder holder = (BundleViewHolder) viewHolder;
        final StoryItem item = activity.currentTemplateItems.get(position);

        AppLog.logError("isAvailableOffline",""+item.isDownloaded());

        String[] adWatchedTrack = null;
        // The preference holds the names of bundles unlocked by watching ads, joined by
        // MyApplication.unknownBucketKey.
        String watchBndlAds = SlideshowPrefs.open(activity).getString("pref_key_watch_bundle_ads", "");

        if (!watchBndlAds.equals("")) {
            try {
                // The backslash makes split match a single separator character literally instead
                // of as a regular-expression symbol.
                adWatchedTrack = watchBndlAds.split("\\" + MyApplication.unknownBucketKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The theme name is searched in the joined text of all parts; a match turns the item's
        // premium flag to "0" on the item itself, so it remains non-premium on later binds.
        if (adWatchedTrack != null)
            if (Arrays.toString(adWatchedTrack).contains(item.getThemeName())) {
                item.setIsPremium("0");
            }

        // Sets the first premium icon state; the download-state branches below may change it
        // again.
        if (item.getIsPremium().equals("1")) {
            holder.premiumIcon.setVisibility(View.VISIBLE);
        } else {
            holder.premiumIcon.setVisibility(View.GONE);
        }

        // Three states: downloading shows only the progress ring, not downloaded shows the premium
        // icon or the download icon, and downloaded hides both the download icon and the progress
        // ring.
        if (!item.isDownloaded()) {
            if (item.isDownloading()) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.premiumIcon.setVisibility(View.GONE);
                holder.downloadProgress.setProgress(item.getProgress());
            } else {
                if (!item.getIsPremium().equals("1")) {
                    holder.premiumIcon.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.premiumIcon.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                }
                holder.downloadProgress.setVisibility(View.GONE);
            }
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.downloadProgress.setVisibility(View.GONE);
        }

        // Highlights the bundle whose game object is currently loaded in the player.
        if (activity.lastFeature.equals(item.getGameObjectName())) {
            holder.thumbLayout.setSelected(true);
        } else {
            holder.thumbLayout.setSelected(false);
        }

        // Picasso shows the card background colour until the thumbnail arrives.
        RequestCreator imageRequest = Picasso.get().load(item.getThumbnailUrl());
        imageRequest.placeholder(R.color.card_bg_color);
        imageRequest.into(holder.thumbImage);
        holder.titleText.setText(item.getThemeName());

        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.isDownloaded()) {

                    // A premium theme records its name as the application's templateKey; a free
                    // one clears it.
                    if(item.getIsPremium().equals("1"))
                        MyApplication.getInstance().templateKey = item.getThemeName();
                    else
                        MyApplication.getInstance().templateKey = "";


                    loadSlideshowBundle(item);
                } else {
                    // A download already in progress blocks any new one, and the user is asked to
                    // wait.
                    if (!MyApplication.isUnityLoaded) {
                        if (ThemeJsonParser.isOnline(activity)) {

                            // The flag is set before the download starts and is cleared in both
                            // onDownloadComplete and onError.
                            MyApplication.isUnityLoaded = true;
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.premiumIcon.setVisibility(View.GONE);
                            holder.downloadProgress.setVisibility(View.VISIBLE);
                            // The icons are switched to the progress ring at once, before the
                            // first download callback arrives.
                            downloadBundle(item, position);
                        } else {
                            Toast.makeText(activity, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }


    private void downloadBundle(final StoryItem item, final int position) {
        // The saved file is named after the last part of the item's local path, inside the theme
        // directory.
        com.downloader.request.DownloadRequest task = PRDownloader.download(item.getZipUrl(), zipHelper.getThemeSongDir(), MyApplication.getFileName(item.getLocalPath())).build();

        task.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                // Each callback first checks that the position is still in range and still holds a
                // bundle with the same zip URL, because the list may change while the download
                // runs; otherwise the row is left alone.
                if (position < activity.currentTemplateItems.size()) {
                    if (item.getZipUrl().equals(activity.currentTemplateItems.get(position).getZipUrl())) {
                        item.setDownloading(true);
                        item.setDownloaded(false);
                        notifyItemChanged(position);
                    }
                }
            }
        });
        task.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {
            }
        });
        task.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        task.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                if (position < activity.currentTemplateItems.size()) {
                    if (item.getZipUrl().equals(activity.currentTemplateItems.get(position).getZipUrl())) {
                        // Percent is computed in whole numbers and is 0 while the total size is
                        // unknown. Example: 512 of 2048 bytes gives 25.
                        long progressPercent = progress.totalBytes > 0 ? progress.currentBytes * 100 / progress.totalBytes : 0;
                        AppLog.logError("PrProgress", "" + progressPercent);
                        AppLog.logError("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                        item.setDownloading(true);
                        item.setDownloaded(false);
                        item.setProgress((int) progressPercent);
                        notifyItemChanged(position);
                    }
                }
            }
        });


        task.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                AppLog.logError("OnProgressListener", "Complete");
                // Cleared before the position check, so a new download is allowed even when the
                // row has moved.
                MyApplication.isUnityLoaded = false;
                if (position < activity.currentTemplateItems.size()) {
                    if (item.getZipUrl().equals(activity.currentTemplateItems.get(position).getZipUrl())) {
                        item.setDownloading(false);
                        item.setDownloaded(true);
                        notifyItemChanged(position);
                    }
                }
            }

            @Override
            public void onError(Error error) {
                AppLog.logError("OnProgressListener", "Error");
                // On failure the item returns to not downloaded, so its download or premium icon
                // shows again on the next bind.
                MyApplication.isUnityLoaded = false;
                if (position < activity.currentTemplateItems.size()) {
                    if (item.getZipUrl().equals(activity.currentTemplateItems.get(position).getZipUrl())) {
                        item.setDownloading(false);
                        item.setDownloaded(false);
                        notifyItemChanged(position);
                    }
                }
            }
        });
    }

    private void loadSlideshowBundle(StoryItem item) {
        // Reloading the theme that is already active does nothing.
        if (activity.lastFeature.equals(item.getGameObjectName()))
            return;
        // The previous value is restored whenever unpacking fails, so the highlight stays on the
        // theme that is really loaded.
        String previousFeature = activity.lastFeature;
        activity.lastFeature = item.getGameObjectName();


        File tempZip = new File(item.getZipPath());
        AppLog.logDebug("TagZip", "ZipCatch->" + tempZip.getAbsolutePath());
        AppLog.logDebug("TagZip", "ZipCatch1->" + new File(item.getLocalPath()).getAbsolutePath());
        AppLog.logDebug("TagZip", "ZipCatch2->" + new File(item.getUnzipDir()).getAbsolutePath());

        // With no zip file at the zip path, the downloaded file at the local path is decrypted
        // into it and then unzipped; an existing zip is only unzipped when the unzip directory is
        // missing.
        if (!tempZip.exists()) {
            AppFileManager.decryptToFile(activity, new File(item.getLocalPath()), tempZip);
            try {
                AppFileManager.unzip(new File(item.getZipPath()), new File(item.getUnzipDir()));
            } catch (IOException e) {
                e.printStackTrace();
                // A failed unzip deletes the zip file just decrypted, so the next tap decrypts it
                // again.
                tempZip.delete();
                activity.lastFeature = previousFeature;
                return;
            }
        } else {
            File unZipDir = new File(item.getUnzipDir());
            AppLog.logDebug("TagZip", "unZipDir->" + unZipDir.getAbsolutePath());
            if (!unZipDir.exists()) {
                try {
                    AppFileManager.unzip(new File(item.getZipPath()), new File(item.getUnzipDir()));
                } catch (IOException e) {
                    e.printStackTrace();
                    activity.lastFeature = previousFeature;
                    return;
                }
            }
        }

        // Files are looked up in a folder named after the theme inside the unzip directory.
        File particleDir = new File(item.getUnzipDir() + File.separator + item.getThemeName());
        String finalString = "";
        String finalBundle = "";
        // listFiles yields null when that folder is missing, which leaves both paths as empty
        // strings.
        File[] listFiles = particleDir.listFiles();
        if (listFiles != null) {
            for (File f : listFiles) {
                // If several files match a suffix, the last one listed wins.
                if (f.getName().endsWith(".mp3") || f.getName().endsWith(".wav")) {
                    finalString = f.getAbsolutePath();
                }
                if (f.getName().endsWith(".unity3d")) {
                    finalBundle = f.getAbsolutePath();
                }
            }
            AppLog.logError("finalString", finalString + "?" + finalBundle);
        }
        String bundlesNameWithUrl = finalBundle;
        String bundleName = fileNameWithoutExtension(bundlesNameWithUrl);
        // videoPath receives the audio file path found above.
        MyApplication.getInstance().videoPath = finalString;
        // An empty particleDetails selects LoadThemeFromStorage with "bundle?name?audio?1";
        // otherwise ChangeTheme receives only "bundle?name".
        if (MyApplication.getInstance().particleDetails.equals("")) {
            MyApplication.getInstance().musicPath = bundlesNameWithUrl + "?" + bundleName + "?" + finalString + "?" + 1;
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().musicPath);
        } else {
            MyApplication.getInstance().musicPath = bundlesNameWithUrl + "?" + bundleName;
            UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "ChangeTheme", MyApplication.getInstance().musicPath);
        }
        // Redraws all rows so the highlight moves to the new active theme.
        notifyDataSetChanged();
    }

    /**
     * Strips the directory and the last extension, e.g. "/x/y/theme.unity3d" gives "theme"; an
     * empty path gives "".
     */
    private String fileNameWithoutExtension(String path) {
        String fileName = "";
        if (path.equals("")) {
            fileName = "";
        } else {
            fileName = path.substring(path.lastIndexOf("/") + 1);
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        return fileName;
    }

}
