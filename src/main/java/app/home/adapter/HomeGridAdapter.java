/*
 * Shows the host fragment's animatedStoryItems as a grid of thumbnail tiles, followed by one
 * trailing "more" tile that opens the full list screen. Tapping a tile that is not yet downloaded
 * starts a zip download. Its progress callbacks write state back into the host's list and ask the
 * host to refresh that position, so the next bind redraws the ring and icons. Tapping a downloaded
 * tile calls extractAndOpen, which unpacks the theme and stores paths and export size on the
 * MyApplication singleton before calling HomeActivity.openHomeItem. The global
 * MyApplication.isGridDownloading flag allows one download at a time, and context must be that
 * HomeActivity.
 */
package app.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AnimationStoryItem;

import app.audio.AudioPlayer;
import app.content.json.ThemeJsonParser;
import app.home.HomeFragment;
import app.media.AppFileManager;
import app.media.AppLog;
import app.media.SlideshowPrefs;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.seeallactivity.AnimationStoryActivity;
import com.lanmefen.international.view.DonutProgress;
import com.r15.provideomaker.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Width in pixels forced onto every thumbnail tile's layout params; the "more" tile keeps its
     * own width.
     */
    public int itemWidth;
    /**
     * 0, 1 or anything else; selects the row layout, thumbnail URL, theme type code, size key in
     * the theme JSON and the "more" tile height.
     */
    public int gridType = 0;
    /**
     * Supplies the item list, the lifecycle Glide binds to, and refreshItemViews, which the
     * download callbacks use to redraw one position.
     */
    public HomeFragment host;
    /**
     * Taken from the fragment once, so the fragment must be attached when the adapter is built;
     * later cast to Activity and HomeActivity.
     */
    public Context context;
    /**
     * Highest position already animated; starting at -1 lets position 0 animate, and since it only
     * grows, scrolling back up does not replay the effect.
     */
    public int lastAnimatedPosition = -1;

    /**
     * Flat colors shown while a thumbnail loads, one picked at random per bind.
     */
    public ColorDrawable[] placeholderColors = new ColorDrawable[]{
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C")),
    };

    public HomeGridAdapter(HomeFragment fragment, int gridType, int itemWidth) {
        this.context = fragment.getContext();
        host = fragment;
        this.gridType = gridType;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the "more" tile, so an empty list still yields a count of 1.
        return host.animatedStoryItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items, positions 0 to 4 are thumbnails (type 0) and position 5 is the "more" tile
        // (type 1).
        return position < host.animatedStoryItems.size() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any failure while binding is printed and swallowed, leaving that row partly bound
        // instead of crashing the list.
        try {

            if (holder.getItemViewType() == 1) {
                final MoreItemHolder vh = (MoreItemHolder) holder;
                // The three branches differ only in the gridType extra passed on; each sets
                // mediaType, starts the list screen and finishes the current activity.
                vh.nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Written with a commit before navigating, the same write the thumbnail
                        // click makes.
                        SlideshowPrefs.open(context).putStringCommit("pref_grid_new_tag", "1");
                        if (gridType == 0) {
                            MyApplication.getInstance().mediaType = "g";
                            context.startActivity(new Intent(context, AnimationStoryActivity.class).putExtra("gridType", 0));
                            ((Activity) context).finish();
                        } else if (gridType == 1) {
                            MyApplication.getInstance().mediaType = "g";
                            context.startActivity(new Intent(context, AnimationStoryActivity.class).putExtra("gridType", 1));
                            ((Activity) context).finish();
                        } else {
                            MyApplication.getInstance().mediaType = "g";
                            context.startActivity(new Intent(context, AnimationStoryActivity.class).putExtra("gridType", 2));
                            ((Activity) context).finish();
                        }
                    }
                });

            } else {
                final GridItemHolder vh = (GridItemHolder) holder;
                bindItem(position, vh);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is always the "more" tile whatever gridType is; otherwise the row layout
        // follows gridType.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_more_item_grid, parent, false);
            return new MoreItemHolder(itemView);
        } else if (gridType == 0) {
            View itemView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_live_photo_grid_item, parent, false);
            return new GridItemHolder(itemView);
        } else if (gridType == 1) {
            View itemView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_photo_collage_item, parent, false);
            return new GridItemHolder(itemView);
        } else {
            View itemView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_cover_photo_grid_item, parent, false);
            return new GridItemHolder(itemView);
        }
    }

    /**
     * Saves the zip into the theme song directory under the file name of the item's local path.
     * The callbacks look up the list entry by the position captured at click time, so the list
     * must keep its order until the download ends.
     */
    public final void downloadZip(final AnimationStoryItem templateItem, final GridItemHolder holder, final int position) {
        AppLog.logError("downloadZip", "downloadZip call");
        AppFileManager appFileManager = new AppFileManager();
        // Only the last path segment of the local path is kept as the download's file name.
        String fileName = MyApplication.getFileName(templateItem.getLocalPath());
        String dir = appFileManager.getThemeSongDir();
        final com.downloader.request.DownloadRequest downloadTask = com.downloader.PRDownloader.download(templateItem.getZipUrl(), dir, fileName)
                .build();
        downloadTask.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                // Both the passed item and the list entry at position are updated before
                // refreshing, so the rebind sees downloading with no finished file.
                templateItem.setDownloading(true);
                templateItem.setDownloaded(false);
                host.animatedStoryItems.get(position).setDownloading(true);
                host.animatedStoryItems.get(position).setDownloaded(false);
                host.refreshItemViews(position);

            }
        });
        // Pause and cancel callbacks leave the item state as it is.
        downloadTask.setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {

            }
        });
        downloadTask.setOnCancelListener(new com.downloader.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });

        downloadTask.setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(com.downloader.Progress progress) {
                // Multiplying before dividing keeps integer precision, e.g. 512 of 2048 bytes
                // gives 51200 / 2048 = 25; an unknown total of 0 reports 0 instead of dividing by
                // zero.
                long progressPercentage = (progress.totalBytes > 0 ? progress.currentBytes * 100L / progress.totalBytes : 0);

                AppLog.logError("PrProgress", "" + progressPercentage);
                AppLog.logError("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);

                // Each progress tick reasserts the downloading state and stores the percentage
                // that bindItem shows on the ring.
                host.animatedStoryItems.get(position).setDownloading(true);
                host.animatedStoryItems.get(position).setDownloaded(false);
                host.animatedStoryItems.get(position).setProgress((int) progressPercentage);
                host.refreshItemViews(position);

            }
        });

        downloadTask.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {

                AppLog.logError("OnProgressListener", "Complete");
                // Clearing the global flag lets another tile start its download.
                MyApplication.isGridDownloading = false;
                templateItem.setDownloading(false);
                templateItem.setDownloaded(true);
                host.animatedStoryItems.get(position).setDownloading(false);
                host.animatedStoryItems.get(position).setDownloaded(true);
                host.refreshItemViews(position);

            }

            @Override
            public void onError(com.downloader.Error downloadError) {
                AppLog.logError("OnProgressListener", "Error");
                // On failure the item returns to not downloading and not downloaded, so the rebind
                // shows the download icon again and a new tap can retry.
                MyApplication.isGridDownloading = false;
                templateItem.setDownloading(false);
                templateItem.setDownloaded(false);
                host.animatedStoryItems.get(position).setDownloading(false);
                host.animatedStoryItems.get(position).setDownloaded(false);
                host.refreshItemViews(position);
            }
        });
    }

    /**
     * Binds one thumbnail tile: loads the image, works out premium state, sets badge, ring and
     * icon visibility, and installs the click handler that either downloads or opens the item.
     */
    public void bindItem(final int position, final GridItemHolder holder) {

        try {
            final AnimationStoryItem item = host.animatedStoryItems.get(position);

            // Only gridType 1 uses the big thumbnail; the other types use the small one.
            if (gridType == 0) {
                com.bumptech.glide.Glide.with(host)
                        .load(item.getThumbnailUrl())
                        .apply(new com.bumptech.glide.request.RequestOptions().placeholder(pickPlaceholder()))
                        .into(holder.getThumb());

            } else if (gridType == 1) {
                com.bumptech.glide.Glide.with(host)
                        .load(item.getBigThumbnailUrl())
                        .apply(new com.bumptech.glide.request.RequestOptions().placeholder(pickPlaceholder()))
                        .into(holder.getThumb());
            } else {
                com.bumptech.glide.Glide.with(host)
                        .load(item.getThumbnailUrl())
                        .apply(new com.bumptech.glide.request.RequestOptions().placeholder(pickPlaceholder()))
                        .into(holder.getThumb());
            }

            // An empty preference means nothing was unlocked and the split is skipped, leaving the
            // array null.
            String strWatchBundleAdsId = SlideshowPrefs.open(context).getString("pref_key_watch_bundle_ads", "");
            String[] imageIdArray = null;
            if (!strWatchBundleAdsId.equals("")) {
                try {
                    // The backslash prefix makes a one-character separator count literally in the
                    // regex, even if it is a metacharacter such as "|" or ".".
                    imageIdArray = strWatchBundleAdsId.split("\\" + MyApplication.unknownBucketKey);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Items already unlocked through a watched bundle are no longer premium
            if (imageIdArray != null && Arrays.toString(imageIdArray).contains(item.getThemeName())) {
                // The match is a substring test on the "[a, b]" text of the array, so any stored
                // id containing the theme name counts; the change is written into the list item
                // itself and persists across binds.
                item.setIsPremium("0");
            }

            if (item.getIsPremium().equals("1")) {
                holder.premiumBadge.setVisibility(View.VISIBLE);
            } else {
                holder.premiumBadge.setVisibility(View.GONE);
            }
            AppLog.logError("getSmallThumb", item.getThumbnailUrl());
            animateIn(holder.itemView, position);
            holder.itemView.setTag(position);

            // This first block only sets a baseline; the block below overrides every view it
            // touches.
            if (item.isDownloaded()) {
                holder.progressView.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.progressView.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }

            // Final visibility: while downloading, only the progress ring shows; otherwise the
            // premium badge shows for premium items, and the download icon shows only for items
            // that are neither downloaded nor premium.
            if (item.isDownloading()) {
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setProgress(item.getProgress());
                holder.downloadIcon.setVisibility(View.GONE);
                holder.premiumBadge.setVisibility(View.GONE);
            } else {
                if (item.getIsPremium().equals("1")) {
                    holder.progressView.setVisibility(View.GONE);
                    holder.premiumBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.premiumBadge.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.GONE);
                }
                if (item.isDownloaded()) {
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    if (item.getIsPremium().equals("1")) {
                        holder.downloadIcon.setVisibility(View.GONE);
                    } else {
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            holder.getThumb().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SlideshowPrefs.open(context).putStringCommit("pref_grid_new_tag", "1");
                    // A downloaded premium item records its theme name as templateKey before
                    // opening.
                    if (item.isDownloaded()) {
                        if (item.getIsPremium().equals("1")) {
                            MyApplication.getInstance().templateKey = item.getThemeName();
                        }
                        extractAndOpen(item);

                    } else {
                        // The offline check comes first, then the single-download flag; the flag
                        // is set before the download starts so a second tap during setup gets the
                        // wait message.
                        if (ThemeJsonParser.isOnline(context)) {
                            if (!MyApplication.isGridDownloading) {
                                MyApplication.isGridDownloading = true;
                                // The ring is shown at 0 right away instead of waiting for the
                                // first progress callback.
                                holder.progressView.setVisibility(View.VISIBLE);
                                holder.progressView.setProgress(0);
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.premiumBadge.setVisibility(View.GONE);
                                downloadZip(item, holder, position);
                            } else {
                                Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unpacks and opens a downloaded theme. If the zip at getZipPath is missing, the downloaded
     * local file is decrypted into it and then unzipped; an unzip failure deletes that zip so the
     * next tap redoes both steps. If the zip exists but the unzip directory does not, it is only
     * unzipped again.
     */
    public final void extractAndOpen(AnimationStoryItem item) {

        File zipPathCatch = new File(item.getZipPath());
        AppLog.logDebug("TagZip", "ZipCatch->" + zipPathCatch.getAbsolutePath());
        AppLog.logDebug("TagZip", "ZipCatch1->" + new File(item.getLocalPath()).getAbsolutePath());
        AppLog.logDebug("TagZip", "ZipCatch2->" + new File(item.getUnzipDir()).getAbsolutePath());

        if (!zipPathCatch.exists()) {
            AppLog.logDebug("TagFile", "If");

            AppFileManager.decryptToFile(context, new File(item.getLocalPath()), zipPathCatch);
            try {
                AppFileManager.unzip(new File(item.getZipPath()), new File(item.getUnzipDir()));
            } catch (IOException e) {
                e.printStackTrace();
                zipPathCatch.delete();
                return;
            }
        } else {
            AppLog.logDebug("TagFile", "Else");

            File unZipDir = new File(item.getUnzipDir());
            AppLog.logDebug("TagZip", "unZipDir->" + unZipDir.getAbsolutePath());

            if (!unZipDir.exists()) {
                AppLog.logDebug("TagFile", "unZipDir.exists()");

                try {
                    AppLog.logDebug("TagFile", "Zip Path->" + item.getZipPath());
                    AppLog.logDebug("TagFile", "Target Path->" + new File(item.getUnzipDir()));
                    AppFileManager.unzip(new File(item.getZipPath()), new File(item.getUnzipDir()));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

        // Assets are read from a folder named after the theme inside the unzip directory; if
        // several audio or .unity3d files exist, the last one listed wins.
        File[] listFiles = new File(item.getUnzipDir() + File.separator + item.getThemeName()).listFiles();
        AppLog.logDebug("TagUnZIPPath", "-->" + item.getUnzipDir() + File.separator + item.getThemeName());
        String path = "";
        String unity = "";
        String audio = "";
        // A missing or unreadable folder gives null, so audio and unity both stay empty strings.
        if (listFiles != null) {
            for (File f : listFiles) {
                if (f.getName().endsWith(".mp3") || f.getName().endsWith(".wav")) {
                    audio = f.getAbsolutePath();
                }
                if (f.getName().endsWith(".unity3d")) {
                    unity = f.getAbsolutePath();
                }
            }
            // Only logged; the value stored on MyApplication is built further down.
            String finalString = audio + "?" + unity;
            AppLog.logError("finalString", finalString);
        }


        String aduio = audio;
        MyApplication.getInstance().audioPath = aduio;
        path = unity;
        String destPath = path;
        AppLog.logDebug("TagUnity", "Path->" + destPath);

        // An empty unity path gives an empty name rather than an exception.
        String name = fileBaseName(destPath);
        String theme_type = "";
        // The stored code does not equal gridType: 0 maps to "1", 1 to "0", and anything else to
        // "2".
        if (gridType == 0) {
            theme_type = "1";
        } else if (gridType == 1) {
            theme_type = "0";
        } else {
            theme_type = "2";
        }
        MyApplication.getInstance().selectedCount = gridType;
        // Joined as unity bundle ? bundle name ? audio ? theme type
        MyApplication.getInstance().musicPath = destPath + "?" + name + "?" + aduio + "?" + theme_type;

        // 720 by 720 is kept when the theme JSON fails to parse or lacks the chosen key; if height
        // parses but width is missing, the new height is kept with width 720.
        int heightGrid = 720, widthGrid = 720;
        try {
            JSONObject jsonObject = new JSONObject(item.getThemeInfo());
            JSONObject jsonObjectSquare = jsonObject.optJSONObject("square");

            String key = "square";
            // The size key follows gridType: 0 reads portrait, 1 square, anything else landscape.
            if (gridType == 0) {
                key = "portrait";
            } else if (gridType == 1) {
                key = "square";
            } else {
                key = "landscape";
            }
            JSONObject jsonObjectSmall = jsonObject.getJSONObject(key);
            heightGrid = jsonObjectSmall.getInt("height");
            widthGrid = jsonObjectSmall.getInt("width");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppLog.logError("GridHeight", heightGrid + ":::::" + widthGrid);

        // Export size and image count are written onto the unityPlayerActivity held by
        // MyApplication, which must already exist, before HomeActivity opens the item with the
        // same counter and dimensions.
        MyApplication.getInstance().mediaType = "h";
        MyApplication.getInstance().unityPlayerActivity.exportHeight = heightGrid;
        MyApplication.getInstance().unityPlayerActivity.exportWidth = widthGrid;
        MyApplication.getInstance().unityPlayerActivity.defaultImageCount = item.getThemeCounter();
        MyApplication.isSongListLoaded = true;
        MyApplication.videoCreateSource = "Home_Grid_Video_Create";
        ((HomeActivity) context).openHomeItem(item.getThemeCounter(), heightGrid, widthGrid, 0);
    }

    /**
     * Strips the directory and the last extension, e.g. "/data/t/rose.unity3d" gives "rose". A
     * non-empty input must have a "." after its last "/", otherwise substring gets an end index of
     * -1.
     */
    public final String fileBaseName(String url) {
        if (url.equals("")) {
            return "";
        }
        String separator = "/";
        String extension = ".";
        url = url.substring(url.lastIndexOf(separator) + 1);
        url = url.substring(0, url.lastIndexOf(extension));
        return url;
    }

    public ColorDrawable pickPlaceholder() {
        // A new Random per call picks an index from 0 to 7 with equal chance.
        int colorIndex = new Random().nextInt(placeholderColors.length);
        return placeholderColors[colorIndex];
    }

    /**
     * Grows the tile from zero to full size around its center over 400 ms, only for positions
     * beyond the last animated one.
     */
    public void animateIn(View v, int pos) {
        if (pos > lastAnimatedPosition) {
            ScaleAnimation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F,
                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
            animation.setDuration(400L);
            v.startAnimation(animation);
            lastAnimatedPosition = pos;
        }
    }

    /**
     * Holds the views of one thumbnail tile, which bindItem fills and toggles.
     */
    public class GridItemHolder extends RecyclerView.ViewHolder {

        public ImageView thumbView;
        public ImageView downloadIcon;
        public DonutProgress progressView;
        public ImageView premiumBadge;

        public GridItemHolder(View itemView) {
            super(itemView);
            // Inflating with the parent gives the view layout params, so this width override
            // applies before the first layout.
            itemView.getLayoutParams().width = itemWidth;
            thumbView = itemView.findViewById(R.id.ivThumb);
            downloadIcon = itemView.findViewById(R.id.ivThumbDownload);
            progressView = itemView.findViewById(R.id.donut_progress);
            premiumBadge = itemView.findViewById(R.id.ivPremium);

        }

        public ImageView getThumb() {
            return thumbView;
        }

    }


    /**
     * Holds the trailing "more" tile and sets its height by grid type.
     */
    public class MoreItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout nextButton;
        public ConstraintLayout rootLayout;

        public MoreItemHolder(View itemView) {
            super(itemView);
            nextButton = itemView.findViewById(R.id.llNext);
            rootLayout = itemView.findViewById(R.id.root_layout);
            // Heights of 218, 158 and 136 dp match grid types 0, 1 and 2; any other value keeps
            // the height from the layout file.
            if (gridType == 0) {

                rootLayout.getLayoutParams().height = AudioPlayer.dpToPx(context, 218);

            } else if (gridType == 1) {
                rootLayout.getLayoutParams().height = AudioPlayer.dpToPx(context, 158);

            } else if (gridType == 2) {
                rootLayout.getLayoutParams().height = AudioPlayer.dpToPx(context, 136);

            }
        }
    }
}
