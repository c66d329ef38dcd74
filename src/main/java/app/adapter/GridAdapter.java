/*
 * Shows a paged grid of animation story themes in a RecyclerView: one cell for each entry of the
 * fragment's themes list, plus an optional loading/retry footer row. Binding a cell loads its
 * thumbnail for the grid mode and can clear an item's premium flag when its name appears in a
 * saved preference. It then sets the badge, download button and progress ring from the item's
 * downloaded and downloading state. Tapping a thumbnail does one of two things. It can start a
 * download, guarded by the app-wide isGridDownloading flag. Or it decrypts and unzips the theme
 * package, finds its audio and .unity3d files, and passes paths, mode and export size to the Unity
 * player activity before opening image selection.
 */
package app.adapter;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.category.ui.StoryFragment;
import app.media.AppFileManager;
import app.media.AppLog;
import app.media.AnimationStoryExporter;
import app.media.SlideshowPrefs;
import app.model.AnimationStoryItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.seeallactivity.AnimationStoryActivity;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.lanmefen.international.view.DonutProgress;
import com.r15.provideomaker.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for theme cells; onCreateViewHolder and onBindViewHolder compare only against this
     * value and TYPE_FOOTER.
     */
    private static final int TYPE_ITEM = 0;
    /**
     * View type for the single trailing loading/retry row; it only needs to differ from TYPE_ITEM.
     */
    private static final int TYPE_FOOTER = 4;
    /**
     * 0 selects the portrait resolution key, 1 the square one and any other value the landscape
     * one; it also picks the cell layout, the thumbnail size and the mode code in musicPath.
     */
    public int gridMode;
    /**
     * Supplies the themes list, the hasMore and loadFailed paging flags and loadMore; it is also
     * the lifecycle owner passed to Glide.with.
     */
    public StoryFragment videoState;
    /**
     * Eight fixed tints; randomPlaceholder picks one for each thumbnail request, so empty cells
     * are coloured until their image arrives.
     */
    public ColorDrawable[] placeholderColors;
    public Context context;
    /**
     * Highest position that has played the entrance animation; starting at -1 lets position 0
     * animate on its first bind.
     */
    public int lastAnimatedPosition = -1;

    public GridAdapter(Context context, StoryFragment videoState, final int gridMode) {

        placeholderColors = new ColorDrawable[]{new ColorDrawable(Color.parseColor("#9ACCCD")),
                new ColorDrawable(Color.parseColor("#8FD8A0")),
                new ColorDrawable(Color.parseColor("#CBD890")),
                new ColorDrawable(Color.parseColor("#DACC8F")),
                new ColorDrawable(Color.parseColor("#D9A790")),
                new ColorDrawable(Color.parseColor("#D18FD9")),
                new ColorDrawable(Color.parseColor("#FF6772")),
                new ColorDrawable(Color.parseColor("#DDFB5C")),
        };

        this.context = context;
        this.videoState = videoState;
        this.gridMode = gridMode;
        Random rnd = new Random();
        // reading the field makes sure AppFileManager is initialised
        Object baseFolder = AppFileManager.tempAudioFolder;


    }


    /**
     * Strips the directory and the last extension, e.g. "/a/b/scene.unity3d" becomes "scene". The
     * empty string returns early; any other name needs a dot, or substring(0, -1) throws.
     */
    public final String getFileBaseName(String filePath) {
        if (filePath.equals("")) {
            return "";
        }
        String strImageName = filePath.substring(filePath.lastIndexOf("/") + 1);
        strImageName = strImageName.substring(0, strImageName.lastIndexOf("."));

        return strImageName;
    }

    /**
     * Builds a new Random on every call, so neighbouring cells and rebinds of the same cell can
     * get different tints.
     */
    public ColorDrawable randomPlaceholder() {
        int position = new Random().nextInt(placeholderColors.length);
        return placeholderColors[position];
    }

    /**
     * Binds one theme cell and installs its click handler. Any exception, such as a position past
     * the end of themes, is printed and leaves the cell partly bound.
     */
    public void bindVideoHolder(int position, final ItemViewHolder holder) {
        try {
            final AnimationStoryItem temp = videoState.themes.get(position);

            // Mode 1 (square) loads the big thumbnail; modes 0 and every other value load the
            // small one.
            if (gridMode == 0) {

                Glide.with(videoState)
                        .load(temp.getThumbnailUrl())
                        .apply(new RequestOptions().placeholder(randomPlaceholder()))
                        .into(holder.thumbnailView);


            } else if (gridMode == 1) {

                Glide.with(videoState)
                        .load(temp.getBigThumbnailUrl())
                        .apply(new RequestOptions().placeholder(randomPlaceholder()))
                        .into(holder.thumbnailView);
            } else {


                Glide.with(videoState)
                        .load(temp.getThumbnailUrl())
                        .apply(new RequestOptions().placeholder(randomPlaceholder()))
                        .into(holder.thumbnailView);
            }

            AppLog.logError("getSmallThumb", temp.getThumbnailUrl());
            holder.nameView.setText(temp.getThemeName());
            animateItemIn(holder.itemView, position);
            // Records the adapter position on the row view so other code can read it back from the
            // view.
            holder.itemView.setTag(position);

            String[] sNoAds = null;
            // Saved theme names joined by MyApplication.unknownBucketKey; an empty string means no
            // names, so sNoAds stays null.
            String strNoAds = SlideshowPrefs.open(context).getString("pref_key_watch_bundle_ads", "");
            if (!strNoAds.equals("")) {
                try {
                    // The leading backslash escapes the separator's first character for the regex,
                    // so a one-character key such as "|" splits literally as "\\|".
                    sNoAds = strNoAds.split("\\" + MyApplication.unknownBucketKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (sNoAds != null) {
                // A substring test on the joined text, not an exact match: entries ["Rose","Sky"]
                // give "[Rose, Sky]", so theme "Rose" matches and is marked non-premium.
                if (Arrays.toString(sNoAds).contains(temp.getThemeName())) {
                    temp.setIsPremium("0");
                }
            }

            // First pass sets the badge and the download controls from the downloaded state alone.
            if (temp.getIsPremium().equals("1")) {
                holder.premiumBadge.setVisibility(View.VISIBLE);
            } else {
                holder.premiumBadge.setVisibility(View.GONE);
            }


            if (temp.isDownloaded()) {
                holder.donutProgress.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
            } else {
                if (temp.getIsPremium().equals("1")) {
                    holder.premiumBadge.setVisibility(View.VISIBLE);
                    holder.donutProgress.setVisibility(View.GONE);
                    holder.downloadMask.setVisibility(View.GONE);
                    holder.downloadButton.setVisibility(View.GONE);
                } else {
                    holder.premiumBadge.setVisibility(View.GONE);
                    holder.donutProgress.setVisibility(View.GONE);
                    holder.downloadMask.setVisibility(View.GONE);
                    holder.downloadButton.setVisibility(View.VISIBLE);
                }
            }

            // The second pass overrides the first. While downloading, the ring shows progress over
            // the mask and the button and badge are hidden. Otherwise the badge follows the
            // premium flag, and the download button appears only for a free item that is not yet
            // downloaded.
            if (temp.isDownloading()) {
                holder.donutProgress.setVisibility(View.VISIBLE);
                holder.donutProgress.setProgress(temp.getProgress());
                holder.downloadMask.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.GONE);
                holder.premiumBadge.setVisibility(View.GONE);
            } else {
                if (temp.getIsPremium().equals("1")) {
                    holder.premiumBadge.setVisibility(View.VISIBLE);
                } else {
                    holder.premiumBadge.setVisibility(View.GONE);
                }
                holder.donutProgress.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                if (temp.isDownloaded()) {
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.downloadMask.setVisibility(View.GONE);
                } else {
                    if (temp.getIsPremium().equals("1")) {
                        holder.premiumBadge.setVisibility(View.VISIBLE);
                        holder.downloadButton.setVisibility(View.GONE);
                    } else {
                        holder.premiumBadge.setVisibility(View.GONE);
                        holder.downloadButton.setVisibility(View.VISIBLE);
                    }

                }
            }


            holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A downloaded item opens at once; a premium one first stores its theme name
                    // as the app's templateKey.
                    if (temp.isDownloaded()) {
                        if (temp.getIsPremium().equals("1")) {
                            MyApplication.getInstance().templateKey = temp.getThemeName(); //premium id
                        }
                        unzipAndOpen(temp);
                    } else if (MyApplication.isGridDownloading == false) {
                        MyApplication.isGridDownloading = true;
                        holder.donutProgress.setVisibility(View.VISIBLE);
                        holder.donutProgress.setProgress(0.0f);
                        holder.downloadMask.setVisibility(View.VISIBLE);
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.premiumBadge.setVisibility(View.GONE);
                        AnimationStoryExporter exp = new AnimationStoryExporter(temp, context);
                    } else {
                        // Another download is already running, so the tap only shows a wait
                        // message.
                        Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Prepares a downloaded theme and hands it to Unity. It makes sure the decrypted zip and its
     * unpacked folder exist, collects the bundle and audio paths, and stores them with the mode
     * code in MyApplication. It then reads the export size from the theme's JSON and opens image
     * selection.
     */
    public final void unzipAndOpen(AnimationStoryItem temp) {
        File forderName = new File(temp.getZipPath());
        AppLog.logDebug("TagZip", "ZipCatch->" + forderName.getAbsolutePath());
        AppLog.logDebug("TagZip", "ZipCatch1->" + new File(temp.getLocalPath()).getAbsolutePath());
        AppLog.logDebug("TagZip", "ZipCatch2->" + new File(temp.getUnzipDir()).getAbsolutePath());


        // When no zip exists yet, the encrypted local file is decrypted into the zip path and then
        // unpacked.
        if (!forderName.exists()) {
            AppLog.logDebug("TagFile", "If");
            AppFileManager.decryptToFile(context, new File(
                    temp.getLocalPath()), forderName);

            try {
                AppFileManager.unzip(new File(temp.getZipPath()), new File(temp.getUnzipDir()));
            } catch (IOException e) {
                e.printStackTrace();
                // Deletes the zip after a failed unpack so the next tap decrypts it again instead
                // of reusing it.
                forderName.delete();
                return;
            }
        } else {
            AppLog.logDebug("TagFile", "Else");
            File unZipDir = new File(temp.getUnzipDir());
            AppLog.logDebug("TagZip", "unZipDir->" + unZipDir.getAbsolutePath());
            // If the zip exists but its folder is missing, only the unpack is repeated; if both
            // exist, no file work is done.
            if (!unZipDir.exists()) {
                AppLog.logDebug("TagFile", "unZipDir.exists()");
                try {
                    AppLog.logDebug("TagFile", "Zip Path->" + temp.getZipPath());
                    AppLog.logDebug("TagFile", "Target Path->" + new File(temp.getUnzipDir()));
                    AppFileManager.unzip(new File(temp.getZipPath()), new File(temp.getUnzipDir()));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

        // The theme's assets are expected in a subfolder named after the theme inside the unzip
        // directory.
        File zipLocation = new File(temp.getUnzipDir() + File.separator + temp.getThemeName());

        AppLog.logDebug("TagUnZIPPath", "-->" + temp.getUnzipDir() + File.separator + temp.getThemeName());
        File files[] = zipLocation.listFiles();


        String finalString = "";
        String Path = "";

        // listFiles returns null when that folder is missing; both paths then stay empty strings.
        if (files != null) {
            for (File file : files) {
                // If several files match, the last one listed wins, for audio as well as for the
                // .unity3d bundle.
                if (file.getName().endsWith(".mp3") || file.getName().endsWith(".wav")) {
                    Path = file.getAbsolutePath();
                }

                if (file.getName().endsWith(".unity3d")) {
                    finalString = file.getAbsolutePath();

                }
            }
            AppLog.logError("finalString", Path + "?" + finalString);
        }
        AppLog.logDebug("TagUnity", "Path->" + finalString);


        // finalString is either empty or ends in ".unity3d", so getFileBaseName always has a dot
        // to cut at or returns early.
        String ImageName = getFileBaseName(finalString);


        MyApplication.getInstance().audioPath = Path;

        // The mode code does not equal gridMode: 0 maps to "1", 1 maps to "0" and every other
        // value maps to "2".
        final String mode;
        if (gridMode == 0) {
            mode = "1";
        } else if (gridMode == 1) {
            mode = "0";
        } else {
            mode = "2";
        }
        // Four fields joined by "?", e.g. "/x/Rose/scene.unity3d?scene?/x/Rose/song.mp3?1" for
        // gridMode 0; empty paths still keep their separators.
        MyApplication.getInstance().musicPath = finalString + "?" + ImageName + "?" + Path + "?" + mode;


        String gridResolution = temp.getThemeInfo();

        // 720 x 720 is kept when parsing fails. Height is read before width, so a missing width
        // key leaves only the width at 720.
        int gridHeight = 720;
        int gridWidth = 720;

        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(gridResolution);
            JSONObject jGridResolution = null;
            if (gridMode == 0) {
                jGridResolution = jsonObj.getJSONObject("portrait");
            } else if (gridMode == 1) {
                jGridResolution = jsonObj.getJSONObject("square");
            } else {
                jGridResolution = jsonObj.getJSONObject("landscape");
            }
            gridHeight = jGridResolution.getInt("height");
            gridWidth = jGridResolution.getInt("width");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppLog.logError("GridHeight", gridHeight + ":::::" + gridWidth);

        // Without a running Unity activity, it starts one with NEW_TASK and CLEAR_TOP, finishes
        // the current activity and returns. If that throws, the error is printed and the code
        // below still runs. The context must be an Activity here and an AnimationStoryActivity for
        // the final call.
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            try {
                Intent intent = new Intent(context.getApplicationContext(), MainUnityPlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity) context).finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Export size and the theme's default image count go straight onto the Unity activity
        // before image selection opens.
        MyApplication.getInstance().unityPlayerActivity.exportHeight = gridHeight;
        MyApplication.getInstance().unityPlayerActivity.exportWidth = gridWidth;
        MyApplication.getInstance().unityPlayerActivity.defaultImageCount = temp.getThemeCounter();

        MyApplication.isSongListLoaded = true;
        // pendingAction 2, the song-list flag and videoCreateSource are all set before
        // openImageSelection.
        MyApplication.getInstance().unityPlayerActivity.pendingAction = 2;
        MyApplication.videoCreateSource = "SeeAll_Grid_Video_Create";
        ((AnimationStoryActivity) context).openImageSelection(temp.getThemeCounter(), gridHeight, gridWidth);
    }

    /**
     * Footer state follows videoState.loadFailed: a failed load shows Retry, any other state shows
     * the spinner.
     */
    public final void bindLoadingHolder(final LoadingViewHolder holder) {
        if (videoState.loadFailed) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        // The listener is set again on every bind. Retry switches back to the spinner before
        // asking the fragment to load the next page.
        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                videoState.loadMore();
            }
        });
    }

    /**
     * Scales the cell from zero to full size about its centre over 400 ms, but only for positions
     * beyond any already animated. For example, after positions 0 to 5 have bound,
     * lastAnimatedPosition is 5, so rebinding 3 while scrolling back shows no animation.
     */
    public void animateItemIn(View itemView, int position) {
        if (position > lastAnimatedPosition) {
            ScaleAnimation anim = new ScaleAnimation(
                    0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(400);
            itemView.startAnimation(anim);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        // When hasMore is false, one extra row is counted; when it is true, the count is just the
        // themes. For example, 10 themes with hasMore false gives 11 rows, and position 10 becomes
        // the footer.
        boolean footer = videoState.hasMore;
        int offset = footer ? 0 : 1;
        return videoState.themes.size() + offset;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position from themes.size() upward is a footer; with the count above there is at
        // most one.
        if (position < videoState.themes.size()) {
            return TYPE_ITEM;
        } else {
            return TYPE_FOOTER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Dispatches on the holder's own view type, so each cast matches the holder built in
            // onCreateViewHolder.
            switch (holder.getItemViewType()) {
                case TYPE_ITEM:
                    bindVideoHolder(position, (ItemViewHolder) holder);
                    break;
                case TYPE_FOOTER:
                    bindLoadingHolder((LoadingViewHolder) holder);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // The footer layout is the same in every grid mode.
            if (viewType == TYPE_FOOTER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new LoadingViewHolder(view);
            }


            // Cell layouts follow gridMode in the same order as the resolution keys: 0 portrait, 1
            // square, anything else landscape.
            if (gridMode == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid_item, parent, false);
                return new ItemViewHolder(view);
            } else if (gridMode == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid_item_square, parent, false);
                return new ItemViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid_item_landscap, parent, false);
                return new ItemViewHolder(view);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Inflation errors are printed and null is returned to the RecyclerView.
            return null;
        }
    }

    /**
     * Looks up each cell's child views once, when the holder is created, for reuse on every
     * rebind.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView useThemeView;
        public ImageView thumbnailView;
        public TextView nameView;
        public ImageView downloadButton;
        public LinearLayout downloadMask;
        public DonutProgress donutProgress;
        public ImageView premiumBadge;

        public ItemViewHolder(View itemView) {
            super(itemView);
            useThemeView = itemView.findViewById(R.id.tvUseTheme);
            LinearLayout firstLayout = itemView.findViewById(R.id.llName);
            thumbnailView = itemView.findViewById(R.id.ivThumb);
            nameView = itemView.findViewById(R.id.tvVideoName);
            downloadButton = itemView.findViewById(R.id.ivThumbDownload);
            downloadMask = itemView.findViewById(R.id.downloadMask);
            donutProgress = itemView.findViewById(R.id.donut_progress);
            premiumBadge = itemView.findViewById(R.id.ivPremium);

        }
    }

    /**
     * Holds the footer's spinner and retry button, which bindLoadingHolder toggles between.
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

}
