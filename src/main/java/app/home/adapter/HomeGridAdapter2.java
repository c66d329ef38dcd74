/*
 * Shows a grid of template items taken from the host fragment's photoCollageItems list, followed
 * by one trailing "more" cell that opens a full list screen. Each bind loads a thumbnail with
 * Glide and sets the download icon, premium badge and progress ring from the item's premium,
 * downloading and downloaded flags. Tapping a downloaded item unpacks its files and passes paths
 * and export size to the application singleton and HomeActivity. Tapping an item that is not
 * downloaded starts a PRDownloader download, whose callbacks update both the item and the host
 * list entry and then ask the host to refresh that cell. A new download starts only while the
 * shared MyApplication.isGridDownloading flag is clear, and mediaType (0, 1 or any other value)
 * selects the thumbnail URL, row layout, aspect key and grid type code throughout.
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

public class HomeGridAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Selects per-type behaviour: 0 and 1 have their own branches, and every other value takes the
     * third branch.
     */
    public int mediaType = 0;
    public Context context;
    public HomeFragment host;
    public int itemWidth;
    /**
     * Highest position that has already been animated; starting at -1 lets position 0 animate on
     * its first bind.
     */
    public int lastPosition = -1;
    /**
     * Eight placeholder colours, one picked at random each time a thumbnail is bound.
     */
    public ColorDrawable[] placeHolderColors;

    /**
     * The context is read from the fragment once, here, and is later cast to HomeActivity and
     * Activity, so the fragment must be attached to such an activity. itemWidth becomes the width
     * of every grid cell.
     */
    public HomeGridAdapter2(HomeFragment fragment, int mediaType, int itemWidth) {
        this.placeHolderColors = new ColorDrawable[]{
                new ColorDrawable(Color.parseColor("#9ACCCD")),
                new ColorDrawable(Color.parseColor("#8FD8A0")),
                new ColorDrawable(Color.parseColor("#CBD890")),
                new ColorDrawable(Color.parseColor("#DACC8F")),
                new ColorDrawable(Color.parseColor("#D9A790")),
                new ColorDrawable(Color.parseColor("#D18FD9")),
                new ColorDrawable(Color.parseColor("#FF6772")),
                new ColorDrawable(Color.parseColor("#DDFB5C"))};
        this.context = fragment.getContext();
        this.host = fragment;
        this.mediaType = mediaType;
        this.itemWidth = itemWidth;
    }

    /**
     * Downloads the item's zip URL into the theme song directory, named after the file name of the
     * item's local path. Every callback writes to both the passed item and the host list entry at
     * the position captured when the cell was tapped, then asks the host to refresh that position
     * so the next bind shows the new state.
     */
    public final void downloadZip(final AnimationStoryItem item, final GridViewHolder holder, final int position) {
        AppLog.logError("downloadZip", "downloadZip call");
        com.downloader.request.DownloadRequest build =
                com.downloader.PRDownloader
                        .download(item.getZipUrl(), new AppFileManager().getThemeSongDir(),
                                MyApplication.getFileName(item.getLocalPath()))
                        .build();
        build.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                // Marking the item as downloading makes the next bind show the ring instead of the
                // download icon and badge.
                item.setDownloading(true);
                item.setDownloaded(false);
                host.photoCollageItems.get(position).setDownloading(true);
                host.photoCollageItems.get(position).setDownloaded(false);
                host.refreshItemViews(position);
            }
        });
        build.setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {
            }
        });
        build.setOnCancelListener(new com.downloader.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        build.setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(com.downloader.Progress downloadProgress) {
                // Converts bytes to a whole percentage by multiplying before dividing, so integer
                // division keeps precision: 2,500,000 of 10,000,000 bytes gives 25. An unknown or
                // zero total yields 0 instead of dividing by zero.
                long currentBytes = downloadProgress.totalBytes > 0 ? (downloadProgress.currentBytes * 100L) / downloadProgress.totalBytes : 0;
                AppLog.logError("PrProgress", currentBytes + "");
                AppLog.logError("OnProgressListener",
                        "currentBytes :-  " + downloadProgress.currentBytes + "  totalBytes :-  " + downloadProgress.totalBytes);
                host.photoCollageItems.get(position).setDownloading(true);
                host.photoCollageItems.get(position).setDownloaded(false);
                // The bind reads this value back through getProgress to fill the ring.
                host.photoCollageItems.get(position).setProgress((int) currentBytes);
                host.refreshItemViews(position);
            }
        });
        build.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                AppLog.logError("OnProgressListener", "Complete");
                // Clearing the shared flag lets the next tap on any cell start another download.
                MyApplication.isGridDownloading = false;
                item.setDownloading(false);
                item.setDownloaded(true);
                host.photoCollageItems.get(position).setDownloading(false);
                host.photoCollageItems.get(position).setDownloaded(true);
                host.refreshItemViews(position);
            }

            @Override
            public void onError(com.downloader.Error downloadError) {
                AppLog.logError("OnProgressListener", "Error");
                // Both flags end false, so the refreshed cell shows the download icon again and
                // the item can be retried.
                MyApplication.isGridDownloading = false;
                item.setDownloading(false);
                item.setDownloaded(false);
                host.photoCollageItems.get(position).setDownloading(false);
                host.photoCollageItems.get(position).setDownloaded(false);
                host.refreshItemViews(position);
            }
        });
    }

    /**
     * Returns the file name with its directory and extension removed, for example
     * "/a/b/theme.unity3d" gives "theme". An empty path, which unpackItem passes when no unity3d
     * file was found, gives an empty result.
     */
    public final String stripExtension(String path) {
        if (path.equals("")) {
            return "";
        }
        String name = path.substring(path.lastIndexOf("/") + 1);
        return name.substring(0, name.lastIndexOf("."));
    }

    /**
     * A new Random picks an index from 0 to 7 on each call.
     */
    public ColorDrawable randomPlaceholder() {
        return this.placeHolderColors[new Random().nextInt(this.placeHolderColors.length)];
    }

    /**
     * Binds one grid cell at a position known to be inside the host list, since getItemViewType
     * routes the trailing position elsewhere.
     */
    public void bindItem(final int position, final GridViewHolder holder) {
        try {
            final AnimationStoryItem item = this.host.photoCollageItems.get(position);
            // Type 1 loads the big thumbnail; type 0 and every other type load the small one.
            if (this.mediaType == 0) {
                com.bumptech.glide.Glide.with(this.host)
                        .load(item.getThumbnailUrl())
                        .apply(new com.bumptech.glide.request.RequestOptions().placeholder(randomPlaceholder()))
                        .into(holder.thumbnail);
            } else if (this.mediaType == 1) {
                com.bumptech.glide.Glide.with(this.host)
                        .load(item.getBigThumbnailUrl())
                        .apply(new com.bumptech.glide.request.RequestOptions().placeholder(randomPlaceholder()))
                        .into(holder.thumbnail);
            } else {
                com.bumptech.glide.Glide.with(this.host).load(item.getThumbnailUrl()).apply(new com.bumptech.glide.request.RequestOptions().placeholder(randomPlaceholder())).into(holder.thumbnail);
            }
            // The preference holds theme names joined by MyApplication.unknownBucketKey. The
            // separator is prefixed with a backslash so a punctuation separator such as "|" is
            // matched literally by the regex split.
            String particuler = SlideshowPrefs.open(this.context).getString("pref_key_watch_bundle_ads", "");
            String[] split = null;
            if (!particuler.equals("")) {
                try {
                    split = particuler.split("\\" + MyApplication.unknownBucketKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The search runs over the printed array text, such as "[a, b]", so any listed entry
            // containing the theme name matches. Setting the item to non-premium changes the
            // shared object, so later binds and taps see it unlocked too.
            if (split != null && Arrays.toString(split).contains(item.getThemeName())) {
                item.setIsPremium("0");
            }
            if (item.getIsPremium().equals("1")) {
                holder.premiumBadge.setVisibility(View.VISIBLE);
            } else {
                holder.premiumBadge.setVisibility(View.GONE);
            }
            AppLog.logError("getSmallThumb", item.getThumbnailUrl());
            // Each bind also tags the root view with its position.
            animateItem(holder.itemView, position);
            holder.itemView.setTag(Integer.valueOf(position));
            // First pass on the icons; the block below recomputes all three views. Final states:
            // downloading shows only the ring with its progress; otherwise a premium item shows
            // only the badge; a free item shows the download icon until it is downloaded.
            if (item.isDownloaded()) {
                holder.progressRing.setVisibility(View.GONE);
                holder.thumbDownload.setVisibility(View.GONE);
            } else {
                holder.progressRing.setVisibility(View.GONE);
                holder.thumbDownload.setVisibility(View.VISIBLE);
            }
            if (item.isDownloading()) {
                holder.progressRing.setVisibility(View.VISIBLE);
                holder.progressRing.setProgress((float) item.getProgress());
                holder.thumbDownload.setVisibility(View.GONE);
                holder.premiumBadge.setVisibility(View.GONE);
            } else {
                if (item.getIsPremium().equals("1")) {
                    holder.progressRing.setVisibility(View.GONE);
                    holder.premiumBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.premiumBadge.setVisibility(View.GONE);
                    holder.progressRing.setVisibility(View.GONE);
                }
                if (item.isDownloaded()) {
                    holder.thumbDownload.setVisibility(View.GONE);
                } else if (!item.getIsPremium().equals("1")) {
                    holder.thumbDownload.setVisibility(View.VISIBLE);
                } else {
                    holder.thumbDownload.setVisibility(View.GONE);
                }
            }
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every tap records the grid-new-tag preference before any branch runs.
                    SlideshowPrefs.open(HomeGridAdapter2.this.context).putStringCommit("pref_grid_new_tag", "1");
                    if (item.isDownloaded()) {
                        if (item.getIsPremium().equals("1")) {
                            // For a downloaded premium item the theme name is stored as the
                            // template key before unpacking.
                            MyApplication.getInstance().templateKey = item.getThemeName();
                        }
                        unpackItem(item);
                    } else if (!ThemeJsonParser.isOnline(HomeGridAdapter2.this.context)) {
                        Toast.makeText(HomeGridAdapter2.this.context, HomeGridAdapter2.this.context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                    } else if (!MyApplication.isGridDownloading) {
                        // The flag is set here, before downloadZip, so a second tap before the
                        // download reports its start gets the wait message. The ring is shown at 0
                        // immediately instead of waiting for the first callback.
                        MyApplication.isGridDownloading = true;
                        holder.progressRing.setVisibility(View.VISIBLE);
                        holder.progressRing.setProgress(0.0f);
                        holder.thumbDownload.setVisibility(View.GONE);
                        holder.premiumBadge.setVisibility(View.GONE);
                        downloadZip(item, holder, position);
                    } else {
                        Toast.makeText(HomeGridAdapter2.this.context, HomeGridAdapter2.this.context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while binding is only printed, which leaves the cell with whatever state
            // was set before it.
            e.printStackTrace();
        }
    }

    /**
     * Prepares a downloaded item and opens it, taking one of three paths. If the zip is missing,
     * the local file is decrypted into the zip path and unzipped; when unzip fails the zip is
     * deleted so the next tap repeats the decryption. If the zip exists but the unzip directory
     * does not, only the unzip runs. If both exist they are reused.
     */
    public final void unpackItem(AnimationStoryItem item) {
        String gridType;
        String ratioKey = "square";
        File file = new File(item.getZipPath());
        AppLog.logDebug("TagZip", "ZipCatch->" + file.getAbsolutePath());
        AppLog.logDebug("TagZip", "ZipCatch1->" + new File(item.getLocalPath()).getAbsolutePath());
        AppLog.logDebug("TagZip", "ZipCatch2->" + new File(item.getUnzipDir()).getAbsolutePath());
        if (!file.exists()) {
            AppLog.logDebug("TagFile", "If");
            AppFileManager.decryptToFile(this.context, new File(item.getLocalPath()), file);
            try {
                AppFileManager.unzip(new File(item.getZipPath()), new File(item.getUnzipDir()));
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                return;
            }
        } else {
            AppLog.logDebug("TagFile", "Else");
            File unzipDir = new File(item.getUnzipDir());
            AppLog.logDebug("TagZip", "unZipDir->" + unzipDir.getAbsolutePath());
            if (!unzipDir.exists()) {
                AppLog.logDebug("TagFile", "unZipDir.exists()");
                try {
                    AppLog.logDebug("TagFile", "Zip Path->" + item.getZipPath());
                    AppLog.logDebug("TagFile", "Target Path->" + new File(item.getUnzipDir()));
                    AppFileManager.unzip(new File(item.getZipPath()), new File(item.getUnzipDir()));
                } catch (IOException e2) {
                    e2.printStackTrace();
                    return;
                }
            }
        }

        // The files are expected in a folder named after the theme inside the unzip directory.
        // listFiles returns null when that folder is missing, and then both paths stay empty.
        File[] listFiles =
                new File(item.getUnzipDir() + File.separator + item.getThemeName()).listFiles();
        AppLog.logDebug("TagUnZIPPath", "-->" + item.getUnzipDir() + File.separator + item.getThemeName());
        String unityPath = "";
        String audioPath = "";
        if (listFiles != null) {
            // If several files match, the last one listed wins for each kind.
            for (File entry : listFiles) {
                if (entry.getName().endsWith(".mp3") || entry.getName().endsWith(".wav")) {
                    audioPath = entry.getAbsolutePath();
                }
                if (entry.getName().endsWith(".unity3d")) {
                    unityPath = entry.getAbsolutePath();
                }
            }
            AppLog.logError("finalString", audioPath + "?" + unityPath);
        }
        MyApplication.getInstance().audioPath = audioPath;
        AppLog.logDebug("TagUnity", "Path->" + unityPath);
        String stripExtension = stripExtension(unityPath);
        // The grid type code does not equal mediaType: 0 maps to "1", 1 maps to "0", and any other
        // value maps to "2".
        if (this.mediaType == 0) {
            gridType = "1";
        } else {
            gridType = this.mediaType == 1 ? "0" : "2";
        }
        MyApplication.getInstance().selectedCount = this.mediaType;
        // Packs four fields with "?" separators, for example "/x/t/t.unity3d?t?/x/t/a.mp3?1" for
        // type 0.
        MyApplication.getInstance().musicPath = unityPath + "?" + stripExtension + "?" + audioPath + "?" + gridType;
        String configJson = item.getThemeInfo();
        // 720 by 720 is kept when the theme info is not valid JSON or lacks the chosen key or its
        // fields.
        int width = 720;
        int height = 720;
        try {
            JSONObject jSONObject = new JSONObject(configJson);
            // Type 0 reads "portrait", type 1 keeps "square", and any other type reads
            // "landscape".
            if (this.mediaType == 0) {
                ratioKey = "portrait";
            } else if (this.mediaType != 1) {
                ratioKey = "landscape";
            }
            JSONObject ratioDims = jSONObject.getJSONObject(ratioKey);
            // If "height" reads but "width" fails, the new height is kept with the default width
            // of 720.
            height = ratioDims.getInt("height");
            width = ratioDims.getInt("width");
        } catch (JSONException e4) {
            e4.printStackTrace();
        }
        AppLog.logError("GridHeight", height + ":::::" + width);
        MyApplication.getInstance().mediaType = "h";
        // unityPlayerActivity is dereferenced directly, so it must already be set on the
        // application.
        MyApplication.getInstance().unityPlayerActivity.exportHeight = height;
        MyApplication.getInstance().unityPlayerActivity.exportWidth = width;
        MyApplication.getInstance().unityPlayerActivity.defaultImageCount = item.getThemeCounter();
        MyApplication.isSongListLoaded = true;
        MyApplication.videoCreateSource = "Home_Grid_Video_Create";
        ((HomeActivity) this.context).openHomeItem(item.getThemeCounter(), height, width, 0);
    }

    /**
     * Plays a 400 ms scale from nothing to full size around the view's centre, only for positions
     * beyond the highest one animated so far. Scrolling back to earlier cells therefore does not
     * replay it.
     */
    public void animateItem(View view, int position) {
        if (position > this.lastPosition) {
            ScaleAnimation scaleAnimation =
                    new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(400);
            view.startAnimation(scaleAnimation);
            this.lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list size, for the trailing "more" cell.
        return this.host.photoCollageItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position equal to the list size, the last one, gets type 1.
        return position >= this.host.photoCollageItems.size() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            // Type 1 wires the "more" button; every other position is bound as a grid item.
            if (viewHolder.getItemViewType() != 1) {
                bindItem(position, (GridViewHolder) viewHolder);
            } else {
                ((MoreViewHolder) viewHolder).nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int i;
                        // Each branch records the grid-new-tag preference, sets the media type to
                        // "g", opens the full list with a gridType extra of 0, 1 or 2 (any other
                        // mediaType sends 2), and finishes the current activity.
                        SlideshowPrefs.open(HomeGridAdapter2.this.context).putStringCommit("pref_grid_new_tag", "1");
                        if (HomeGridAdapter2.this.mediaType == 0) {
                            MyApplication.getInstance().mediaType = "g";
                            i = 0;
                            HomeGridAdapter2.this.context.startActivity(new Intent(HomeGridAdapter2.this.context, AnimationStoryActivity.class).putExtra("gridType", i));
                            ((Activity) HomeGridAdapter2.this.context).finish();
                        } else if (HomeGridAdapter2.this.mediaType == 1) {
                            MyApplication.getInstance().mediaType = "g";
                            i = 1;
                            HomeGridAdapter2.this.context.startActivity(new Intent(HomeGridAdapter2.this.context, AnimationStoryActivity.class).putExtra("gridType", i));
                            ((Activity) HomeGridAdapter2.this.context).finish();
                        } else {
                            MyApplication.getInstance().mediaType = "g";
                            i = 2;
                            HomeGridAdapter2.this.context.startActivity(new Intent(HomeGridAdapter2.this.context, AnimationStoryActivity.class).putExtra("gridType", i));
                            ((Activity) HomeGridAdapter2.this.context).finish();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // A failed bind is only printed, so the cell keeps its previous listener.
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        GridViewHolder holder;
        // Type 1 gets the "more" layout. Grid cells use one of three layouts chosen by mediaType,
        // with the third layout for every value other than 0 and 1.
        if (viewType == 1) {
            return new MoreViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_home_more_item_grid, viewGroup, false));
        }
        if (this.mediaType == 0) {
            holder = new GridViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_home_live_photo_grid_item, viewGroup, false));
        } else if (this.mediaType == 1) {
            holder = new GridViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_home_photo_collage_item, viewGroup, false));
        } else {
            holder = new GridViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_home_cover_photo_grid_item, viewGroup, false));
        }
        return holder;
    }

    /**
     * Holds the four views a grid cell binds.
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView thumbDownload;
        public DonutProgress progressRing;
        public ImageView premiumBadge;

        public GridViewHolder(View view) {
            super(view);
            // Every grid cell is forced to the adapter's itemWidth. The layout params exist
            // because onCreateViewHolder inflates the view against its parent.
            view.getLayoutParams().width = HomeGridAdapter2.this.itemWidth;
            this.thumbnail = view.findViewById(R.id.ivThumb);
            this.thumbDownload = view.findViewById(R.id.ivThumbDownload);
            this.progressRing = view.findViewById(R.id.donut_progress);
            this.premiumBadge = view.findViewById(R.id.ivPremium);
        }
    }

    /**
     * Holds the trailing cell's button and its root layout.
     */
    public class MoreViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout nextButton;
        public ConstraintLayout rootLayout;

        public MoreViewHolder(View view) {
            super(view);
            this.nextButton = view.findViewById(R.id.llNext);
            this.rootLayout = view.findViewById(R.id.root_layout);
            // The root height is set to 218, 158 or 136 dp for types 0, 1 and 2. Any other type
            // keeps the height from the layout.
            if (HomeGridAdapter2.this.mediaType == 0) {
                this.rootLayout.getLayoutParams().height = AudioPlayer.dpToPx(HomeGridAdapter2.this.context, 218);
            } else if (HomeGridAdapter2.this.mediaType == 1) {
                this.rootLayout.getLayoutParams().height = AudioPlayer.dpToPx(HomeGridAdapter2.this.context, 158);
            } else if (HomeGridAdapter2.this.mediaType == 2) {
                this.rootLayout.getLayoutParams().height = AudioPlayer.dpToPx(HomeGridAdapter2.this.context, 136);
            }
        }
    }
}
