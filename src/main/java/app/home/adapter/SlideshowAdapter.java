/*
 * Drives a horizontal list of story themes, read live from the HomeFragment's storyItems, followed
 * by one extra cell that opens the full story screen. Each theme cell shows its thumbnail over a
 * random colored placeholder in one of three states: downloaded, idle (download or premium icon),
 * or downloading with a progress ring. Tapping an undownloaded theme starts a PRDownloader
 * transfer. Its callbacks update both the holder and the list entry, then decrypt and unzip the
 * file. Tapping a downloaded theme runs prepareItem, which finds the audio and .unity3d bundle in
 * the unzipped folder, publishes their paths through MyApplication and asks HomeActivity to open
 * it. The static MyApplication.isUnityLoaded flag guards against parallel downloads: a tap sets
 * it, and here only the download's completion or error callback clears it.
 */
package app.home.adapter;

import static app.content.json.ThemeJsonParser.isOnline;
import static app.media.SlideshowPrefs.open;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.home.HomeFragment;
import app.media.AppFileManager;
import app.media.AppLog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;

import app.model.StoryItem;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.seeallactivity.PhotoStoryActivity;
import com.lanmefen.international.view.DonutProgress;
import com.r15.provideomaker.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

public class SlideshowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Holds the owning fragment rather than a list. storyItems is read through it on every count,
     * type and bind call, so changes to that list show up after the next notify.
     */
    public HomeFragment items;
    /**
     * Width in pixels forced onto every theme cell by SlideViewHolder.
     */
    public int thumbWidth;
    /**
     * Performs the decrypt and unzip steps and supplies the download directory.
     */
    public AppFileManager zipHelper;
    /**
     * Eight fixed placeholder colors. randomPlaceholder picks one per bind, and the same drawable
     * objects are shared by all cells.
     */
    public ColorDrawable[] mColors = new ColorDrawable[]{
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };

    public SlideshowAdapter(HomeFragment homeFragment, int thumbWidth) {
        this.items = homeFragment;
        zipHelper = new AppFileManager();
        this.thumbWidth = thumbWidth;

    }

    /**
     * View type 1 is the trailing more cell; any other value is a theme cell.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_home_more_item_ss, parent, false);
            return new NextViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_slideshow_item, parent, false);
            return new SlideViewHolder(v);
        }
    }

    /**
     * One extra row for the more cell: five stories give six rows.
     */
    @Override
    public int getItemCount() {
        return items.storyItems.size() + 1;
    }

    /**
     * Positions at or past the story count map to the more cell; with five stories only position 5
     * does.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= items.storyItems.size())
            return 1;
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == 1) {
            NextViewHolder nextViewHolder = (NextViewHolder) holder;
            // The more cell marks the story tag preference as "1", sets mediaType to S, opens
            // PhotoStoryActivity and finishes the host.
            nextViewHolder.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    open(items.getActivity()).putStringCommit("pref_story_new_tag", "1");
                    MyApplication.getInstance().mediaType = "S";
                    items.getActivity().startActivity(new Intent(items.getActivity(), PhotoStoryActivity.class));
                    items.getActivity().finish();
                }
            });
        } else {

            final SlideViewHolder holder1 = (SlideViewHolder) holder;

            final StoryItem item = items.storyItems.get(position);
            AppLog.logError("isAvailableOffline", item.isDownloaded() + "");

            // The watch-bundle-ads preference holds theme names joined by
            // MyApplication.unknownBucketKey. The leading backslash makes split read the
            // separator's first character literally, so a regex symbol such as | is not treated as
            // an operator. An empty preference or a failed split leaves b_names null, and the
            // check below is skipped.
            String tempPref = open((HomeActivity) items.getActivity()).getString("pref_key_watch_bundle_ads", "");
            String b_names[] = null;
            if (!tempPref.equals("")) {
                try {
                    b_names = tempPref.split("\\" + MyApplication.unknownBucketKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (b_names != null) {
                // Matches when the theme name appears anywhere in the text form "[a, b, ...]" of
                // the list. The item itself is changed to non-premium, so the click handler and
                // later binds see it as free.
                if (Arrays.toString(b_names).contains(item.getThemeName())) {
                    item.setIsPremium("0");
                }
            }

            if (item.getIsPremium().equals("1")) {
                holder1.premiumIcon.setVisibility(View.VISIBLE);
            } else {
                holder1.premiumIcon.setVisibility(View.GONE);
            }

            // Icons are reset on every bind because holders are recycled. Downloaded shows only
            // the premium mark, if any. Idle shows the premium mark or the download icon, never
            // both. Downloading shows only the ring, at the progress stored in the item.
            if (item.isDownloaded()) {
                holder1.downloadIcon.setVisibility(View.GONE);
                holder1.progressView.setVisibility(View.GONE);
                if (item.getIsPremium().equals("1")) {
                    holder1.premiumIcon.setVisibility(View.VISIBLE);
                } else {
                    holder1.premiumIcon.setVisibility(View.GONE);
                }
            } else if (!item.isDownloading()) {
                if (item.getIsPremium().equals("1")) {
                    holder1.downloadIcon.setVisibility(View.GONE);
                    holder1.premiumIcon.setVisibility(View.VISIBLE);
                } else {
                    holder1.downloadIcon.setVisibility(View.VISIBLE);
                    holder1.premiumIcon.setVisibility(View.GONE);
                }
                holder1.progressView.setVisibility(View.GONE);
            } else {
                holder1.downloadIcon.setVisibility(View.GONE);
                holder1.progressView.setVisibility(View.VISIBLE);
                holder1.progressView.setProgress(item.getProgress());
                holder1.premiumIcon.setVisibility(View.GONE);
            }

            AppLog.logError("getSmallThumbSS", item.getThumbnailUrl() + "");


            // Glide is bound to the fragment, so loads follow its lifecycle; the placeholder color
            // may differ from one bind to the next.
            Glide.with(items)
                    .load(item.getThumbnailUrl())
                    .apply(new RequestOptions()
                            .placeholder(randomPlaceholder()))
                    .into(holder1.thumbView);
            holder1.titleView.setText(item.getThemeName());

            holder1.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(items.getActivity()).putStringCommit("pref_story_new_tag", "1");
                    // Downloaded themes open at once; premium ones first record their name as the
                    // template key.
                    if (item.isDownloaded()) {
                        if (item.getIsPremium().equals("1")) {
                            MyApplication.getInstance().templateKey = item.getThemeName();
                        }
                        openItem(SlideshowAdapter.this, item);
                    } else {
                        // While any download runs, the global guard turns further taps into a wait
                        // message; offline taps stop here.
                        if (MyApplication.isUnityLoaded) {
                            Toast.makeText(items.getContext(), items.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                        } else {
                            if (!isOnline(items.getContext())) {
                                Toast.makeText(items.getContext(), R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                // Sets the guard before starting and switches the cell to its
                                // progress look without waiting for the start callback.
                                MyApplication.isUnityLoaded = true;
                                holder1.downloadIcon.setVisibility(View.GONE);
                                holder1.progressView.setVisibility(View.VISIBLE);
                                holder1.premiumIcon.setVisibility(View.GONE);
                                downloadItem(SlideshowAdapter.this, item, holder1, position);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * This and the other static helpers below only forward to the given adapter's field or method.
     */
    public static HomeFragment getItems(SlideshowAdapter context) {
        return context.items;
    }

    public static void openItem(SlideshowAdapter slideshowAdapter, StoryItem item) {
        slideshowAdapter.prepareItem(item);
    }

    public static void downloadItem(SlideshowAdapter slideshowAdapter, StoryItem storyItem, SlideViewHolder holder1, int position) {

        slideshowAdapter.checkAndDownload(storyItem, holder1, position);

    }

    /**
     * Trailing cell whose llNext view leads to the full story list.
     */
    public class NextViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout nextButton;

        public NextViewHolder(View itemView) {
            super(itemView);
            nextButton = itemView.findViewById(R.id.llNext);
        }
    }

    public static int getThumbWidth(SlideshowAdapter slideshowAdapter) {
        return slideshowAdapter.thumbWidth;
    }

    public class SlideViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbView, downloadIcon, premiumIcon;
        public TextView titleView;
        public DonutProgress progressView;

        public SlideViewHolder(View itemView) {

            super(itemView);
            // Every theme cell gets thumbWidth as its width. This relies on the view already
            // having layout params, which inflating with a parent supplies.
            itemView.getLayoutParams().width = getThumbWidth(SlideshowAdapter.this);
            titleView = itemView.findViewById(R.id.tvCatName);
            thumbView = itemView.findViewById(R.id.ivThumb);
            RelativeLayout thumbLayout = itemView.findViewById(R.id.rvThumb);
            downloadIcon = itemView.findViewById(R.id.ivDownload);
            progressView = itemView.findViewById(R.id.donut_progress);
            premiumIcon = itemView.findViewById(R.id.ivPremium);
        }
    }

    /**
     * The offline toast does not return, so startDownload runs either way.
     */
    public final void checkAndDownload(final StoryItem storyItem, final SlideViewHolder holder1, final int position) {
        if (!isOnline(items.getContext())) {
            Toast.makeText(items.getContext(), R.string.no_internet_con, Toast.LENGTH_SHORT).show();
        }
        startDownload(storyItem, holder1, position);
    }

    public final void startDownload(final StoryItem storyItem, final SlideViewHolder holder1, final int position) {
        // Downloads the item's zip URL into the theme song directory, using the file name
        // MyApplication.getFileName derives from the item's local path.
        DownloadRequest task = PRDownloader.download(storyItem.getZipUrl(), zipHelper.getThemeSongDir(), MyApplication.getFileName(storyItem.getLocalPath()))
                .build();

        // State is written to both the captured item and the list entry at position;
        // onBindViewHolder reads the list entry when the row is redrawn.
        task.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                storyItem.setDownloading(true);
                storyItem.setDownloaded(false);
                holder1.progressView.setVisibility(View.VISIBLE);
                holder1.downloadIcon.setVisibility(View.GONE);
                holder1.progressView.setProgress(0);

                items.storyItems.get(position).setDownloading(true);
                items.storyItems.get(position).setDownloaded(false);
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
                // Percent is current bytes times 100 divided by total, or 0 when the total is not
                // positive. For example, 512000 of 2048000 bytes gives 25. Multiplying in long
                // before dividing keeps whole-number precision.
                final long percent = progress.totalBytes > 0 ? progress.currentBytes * 100 / progress.totalBytes : 0;
                AppLog.logError("PrProgress", percent + "");
                AppLog.logError("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                holder1.progressView.setProgress(percent);
                // Stored so a rebind shows the ring at the same point.
                items.storyItems.get(position).setProgress((int) percent);
            }
        });
        task.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {

                AppLog.logError("OnProgressListener", "Complete");

                // The downloaded file at localPath is decrypted into zipPath and then unzipped
                // into unzipDir. An unzip failure goes through onError with a null Error, so the
                // cell returns to its downloadable look.
                File source = new File(storyItem.getLocalPath());
                File destination = new File(storyItem.getZipPath());
                File unzipDir = new File(storyItem.getUnzipDir());

                zipHelper.decryptToFile(getItems(SlideshowAdapter.this).getContext(), source, destination);
                try {
                    zipHelper.unzip(destination, unzipDir);
                } catch (IOException e) {
                    e.printStackTrace();
                    onError(null);
                    return;
                }

                // Clearing the guard lets the next tap start another download.
                MyApplication.isUnityLoaded = false;
                storyItem.setDownloading(false);
                storyItem.setDownloaded(true);
                holder1.progressView.setVisibility(View.GONE);
                holder1.downloadIcon.setVisibility(View.GONE);


                items.storyItems.get(position).setDownloading(false);
                items.storyItems.get(position).setDownloaded(true);
                // The premium mark is restored from the list entry once the ring is hidden.
                if (items.storyItems.get(position).getIsPremium().equals("1")) {
                    holder1.premiumIcon.setVisibility(View.VISIBLE);
                } else {
                    holder1.premiumIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Error e) {

                // Resets the guard and both flags and shows the download icon again, so a later
                // tap can retry.
                AppLog.logError("OnProgressListener", "Error");
                MyApplication.isUnityLoaded = false;

                storyItem.setDownloading(false);
                storyItem.setDownloaded(false);
                holder1.downloadIcon.setVisibility(View.VISIBLE);
                holder1.progressView.setVisibility(View.GONE);

                items.storyItems.get(position).setDownloading(false);
                items.storyItems.get(position).setDownloaded(false);

            }
        });

    }

    /**
     * Strips the folder and the last extension: "/data/t/love.unity3d" gives "love", and an empty
     * path gives "".
     */
    public final String fileBaseName(String path) {
        String paths, fileName = "";
        if (path.equals("")) {
            return "";
        } else {
            int slashIndex = path.lastIndexOf("/");
            paths = path.substring(slashIndex + 1);
            int dotIndex = paths.lastIndexOf(".");
            fileName = paths.substring(0, dotIndex);
        }
        return fileName;
    }

    public ColorDrawable randomPlaceholder() {
        // A new Random on each call, drawing evenly over the eight colors.
        final int index = new Random().nextInt(mColors.length);
        return mColors[index];
    }

    /**
     * Opens a downloaded theme: ensures the decrypted zip and its unzipped folder exist, then
     * hands the file paths to the app and HomeActivity.
     */
    public final void prepareItem(StoryItem item) {

        // The story id is stored on the Unity activity before anything else, even when the steps
        // below return early.
        MyApplication.getInstance().unityPlayerActivity.storyId = item.getId();
        String finalZipString = "";
        File zipFile = new File(item.getZipPath());

        AppLog.logDebug("TagZip", "ZipCatch->" + zipFile.getAbsolutePath());
        File tempFile = new File(item.getLocalPath());
        File unZipDir = new File(item.getUnzipDir());
        AppLog.logDebug("TagZip", "ZipCatch1->" + tempFile.getAbsolutePath());
        AppLog.logDebug("TagZip", "ZipCatch2->" + unZipDir.getAbsolutePath());

        // No zip yet: decrypt localPath into zipPath, then unzip. If unzipping fails, the zip is
        // deleted so the next attempt decrypts again, and nothing is opened.
        if (!zipFile.exists()) {
            File source = new File(item.getLocalPath());
            File destination = new File(item.getZipPath());
            zipHelper.decryptToFile(items.getContext(), source, destination);
            try {
                zipHelper.unzip(new File(item.getZipPath()), new File(item.getUnzipDir()));
            } catch (IOException e) {
                e.printStackTrace();
                zipFile.delete();
                return;
            }
        } else {
            // Zip present: unzip only when the folder is missing. A failure here returns without
            // deleting the zip.
            File destination = new File(item.getUnzipDir());
            AppLog.logDebug("TagZip", "unZipDir->" + destination.getAbsolutePath());
            if (!destination.exists()) {
                try {
                    zipHelper.unzip(new File(item.getZipPath()), new File(item.getUnzipDir()));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }

        }


        // Theme files sit in a subfolder named after the theme. The loop keeps the last .mp3 or
        // .wav and the last .unity3d it meets; if the folder cannot be listed, both paths stay
        // empty.
        String subPath = item.getUnzipDir() + File.separator + item.getThemeName();
        File[] files = new File(subPath).listFiles();
        String PathAudio = "";
        String pathBundle = "";
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".mp3") || file.getName().endsWith(".wav")) {
                    PathAudio = file.getAbsolutePath();
                }
                if (file.getName().endsWith(".unity3d")) {
                    pathBundle = file.getAbsolutePath();
                }
            }
            // finalZipString is only logged.
            finalZipString = PathAudio + "?" + pathBundle;
            AppLog.logError("finalString", finalZipString);

        }

        String bundle = fileBaseName(pathBundle);
        MyApplication.getInstance().videoPath = PathAudio;
        // musicPath packs four ?-separated fields: bundle path, bundle base name, audio path and
        // 1, e.g. "/u/love/love.unity3d?love?/u/love/song.mp3?1". videoPath gets the audio path
        // alone.
        MyApplication.getInstance().musicPath = pathBundle + "?" + bundle + "?" + PathAudio + "?" + 1;
        MyApplication.isSongListLoaded = true;
        MyApplication.getInstance().mediaType = "h";
        ((HomeActivity) items.getActivity()).openHomeItem("50", 0, 0, 1);
        // Rebinds all rows after opening.
        notifyDataSetChanged();

    }

}
