/*
 * Fills a RecyclerView with theme cards from slideshow.themes, plus one footer row that shows
 * either a spinner or a retry button for loading more themes. Each card shows a thumbnail over a
 * random color placeholder and the theme name. It also shows a premium badge, a download icon or a
 * progress ring, depending on the story's state. Tapping a downloaded card decrypts and unzips its
 * package if needed, finds the audio file and the .unity3d bundle inside, and hands their paths to
 * MyApplication before opening image selection. Tapping a card that is not yet downloaded builds a
 * PhotoStoryExporter, and MyApplication.isUnityLoaded allows only one such start while it is true.
 */
package app.mbit.video.adapter;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.content.json.ThemeJsonParser;
import app.media.AppFileManager;
import app.media.AppLog;
import app.media.PhotoStoryExporter;
import app.media.SlideshowPrefs;
import app.model.StoryItem;
import app.category.ui.SlideshowData;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.seeallactivity.PhotoStoryActivity;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.lanmefen.international.view.DonutProgress;
import com.r15.provideomaker.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class SlideshowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Eight fixed colors filled in by the constructor; randomPlaceholder picks from them while a
     * thumbnail loads.
     */
    public ColorDrawable[] placeholders;
    public Context context;
    /**
     * Highest position that has run the entry animation; it starts at -1 so that position 0
     * animates on its first bind.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Shared data source: themes supplies the rows, canLoadMore and loadFailed drive the footer,
     * and loadMoreThemes is called on retry.
     */
    public SlideshowData slideshow;

    public SlideshowAdapter(Context context, ArrayList<StoryItem> videos, boolean watchingOnline, SlideshowData slideshow) {
        ColorDrawable[] colorDrawableArr = new ColorDrawable[8];
        colorDrawableArr[0] = new ColorDrawable(Color.parseColor("#9ACCCD"));
        colorDrawableArr[1] = new ColorDrawable(Color.parseColor("#8FD8A0"));
        colorDrawableArr[2] = new ColorDrawable(Color.parseColor("#CBD890"));
        colorDrawableArr[3] = new ColorDrawable(Color.parseColor("#DACC8F"));
        colorDrawableArr[4] = new ColorDrawable(Color.parseColor("#D9A790"));
        colorDrawableArr[5] = new ColorDrawable(Color.parseColor("#D18FD9"));
        colorDrawableArr[6] = new ColorDrawable(Color.parseColor("#FF6772"));
        colorDrawableArr[7] = new ColorDrawable(Color.parseColor("#DDFB5C"));
        placeholders = colorDrawableArr;
        this.context = context;
        this.slideshow = slideshow;
        Random r = new Random();
        final Object tempImageFolder = AppFileManager.tempAudioFolder;
    }

    /**
     * Picks a fresh index on each call, so the same row can show a different color each time it is
     * rebound.
     */
    public ColorDrawable randomPlaceholder() {
        return placeholders[new Random().nextInt(placeholders.length)];
    }

    /**
     * Binds one theme card; any exception during binding is caught and printed, which can leave
     * the row partly bound.
     */
    public void bindVideoItem(final int position, VideoViewHolder holder) {
        try {
            final StoryItem story = slideshow.themes.get(position);

            Glide.with(slideshow)
                    .load(story.getThumbnailUrl())
                    .apply(new RequestOptions().placeholder(randomPlaceholder()))
                    .into(holder.getThumb());
            AppLog.logError("getSmallThumb",story.getThumbnailUrl());

            holder.categoryName.setText(story.getThemeName());
            animateIn(holder.itemView, position);
            // The stored preference is a list of theme names joined by
            // MyApplication.unknownBucketKey; an empty value means there is no list, and the split
            // is skipped.
            String watch_bundleAds = SlideshowPrefs.open(context).getString("pref_key_watch_bundle_ads", "");
            String[] items1 = null;
            if (!watch_bundleAds.equals("")) {
                try {
                    // The backslash escapes the separator's first character, so a regex
                    // metacharacter such as "|" splits literally.
                    items1 = watch_bundleAds.split("\\" + MyApplication.unknownBucketKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Themes on the stored list are unlocked by setting the story's premium flag to "0".
            // The test is a substring check on the array's text form, so a name contained inside
            // any entry also matches.
            if (items1 != null && Arrays.toString(items1).contains(story.getThemeName())) {
                story.setIsPremium("0");
            }
            // This first pass of visibility settings is overwritten by the block below, which
            // decides the final state.
            if (story.getIsPremium().equals("1")) {
                holder.premiumBadge.setVisibility(View.VISIBLE);
            } else {
                holder.premiumBadge.setVisibility(View.GONE);
            }
            if (story.isDownloaded()) {
                holder.progressRing.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
            } else {
                holder.progressRing.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
            // Final state: while downloading, only the progress ring and the mask show, with the
            // ring at the story's progress. Otherwise the badge shows for premium themes, and the
            // download icon shows only for a story that is neither downloaded nor premium.
            if (story.isDownloading()) {
                holder.progressRing.setVisibility(View.VISIBLE);
                holder.progressRing.setProgress(story.getProgress());
                holder.downloadMask.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.premiumBadge.setVisibility(View.GONE);
            } else {
                if (story.getIsPremium().equals("1")) {
                    holder.premiumBadge.setVisibility(View.VISIBLE);
                    holder.progressRing.setVisibility(View.GONE);
                    holder.downloadMask.setVisibility(View.GONE);
                } else {
                    holder.progressRing.setVisibility(View.GONE);
                    holder.downloadMask.setVisibility(View.GONE);
                    holder.premiumBadge.setVisibility(View.GONE);
                }
                if (story.isDownloaded()) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadMask.setVisibility(View.GONE);
                } else if (story.getIsPremium().equals("1")) {
                    holder.premiumBadge.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                } else {
                    holder.premiumBadge.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                }
            }

            holder.getThumb().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Downloaded themes launch directly; a premium one first records its name in
                    // templateKey.
                    if (story.isDownloaded()) {
                        if (story.getIsPremium().equals("1")) {
                            MyApplication.getInstance().templateKey = story.getThemeName();
                        }
                        unzipAndLaunch(story);
                    } else if (!MyApplication.isUnityLoaded) {
                        if (!ThemeJsonParser.isOnline(context)) {
                            Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The flag is set before the exporter is built, so a second tap arriving
                        // meanwhile falls to the wait branch.
                        MyApplication.isUnityLoaded = true;
                        holder.progressRing.setVisibility(View.VISIBLE);
                        // Shows the ring at zero right away, so the card looks busy before any
                        // progress is reported.
                        holder.progressRing.setProgress(0.0f);
                        holder.downloadMask.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.useThemeIcon.setVisibility(View.GONE);
                        holder.premiumBadge.setVisibility(View.GONE);
                        new PhotoStoryExporter(story, context);
                    } else {
                        Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares a downloaded theme and passes it to the player. If the zip at getZipPath is
     * missing, the encrypted file at getLocalPath is decrypted into it and then unzipped. If only
     * the unzip folder is missing, the existing zip is unzipped again. An IOException from unzip
     * stops the launch.
     */
    public final void unzipAndLaunch(StoryItem story) {
        File fThemeCache = new File(story.getZipPath());
        if (!fThemeCache.exists()) {
            AppFileManager.decryptToFile(context, new File(story.getLocalPath()), fThemeCache);
            try {
                AppFileManager.unzip(new File(story.getZipPath()), new File(story.getUnzipDir()));
            } catch (IOException e) {
                e.printStackTrace();
                // Removing the decrypted zip makes the next tap decrypt again, instead of reusing
                // a file that failed to unzip.
                fThemeCache.delete();
                return;
            }
        } else if (!new File(story.getUnzipDir()).exists()) {
            try {
                AppFileManager.unzip(new File(story.getZipPath()), new File(story.getUnzipDir()));
            } catch (IOException e2) {
                e2.printStackTrace();
                return;
            }
        }

        File fParentZIP = new File(story.getUnzipDir() + File.separator + story.getThemeName());
        // listFiles returns null when the folder is missing or unreadable; audioPath and
        // bundlePath then stay empty.
        File[] fileArr = fParentZIP.listFiles();
        AppLog.logDebug("TagUnZIPPath", "-->" + story.getUnzipDir() + File.separator + story.getThemeName());
        String audioPath = "";
        String bundlePath = "";
        if (fileArr != null) {
            // When several files match, the last one in listing order wins for each path.
            for (File fileChild : fileArr) {
                if (fileChild.getName().endsWith(".mp3") || fileChild.getName().endsWith(".wav")) {
                    audioPath = fileChild.getAbsolutePath();
                }
                if (fileChild.getName().endsWith(".unity3d")) {
                    bundlePath = fileChild.getAbsolutePath();
                }
            }
            AppLog.logError("finalString", audioPath + "?" + bundlePath);
            AppLog.logError("finalString", "Song :  " + new File(audioPath).exists() + "  Bundle :  " + new File(bundlePath).exists());
        }

        AppLog.logDebug("TagUnity", "Path->" + bundlePath);
        String baseName = baseName(bundlePath);
        MyApplication.getInstance().videoPath = audioPath;
        // With no player activity, the player is started in its place and this activity is
        // finished, so context must be an Activity; the theme paths are not handed over on this
        // path.
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            try {
                Intent myIntent = new Intent(context.getApplicationContext(), MainUnityPlayerActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(myIntent);
                ((Activity) context).finish();
                return;
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
        MyApplication.getInstance().unityPlayerActivity.lastFeature = story.getGameObjectName();
        // bundle path ? bundle name ? audio path ? 1
        MyApplication.getInstance().musicPath = bundlePath + "?" + baseName + "?" + audioPath + "?1";
        // After this flag is set, context is cast to PhotoStoryActivity to open image selection
        // with the fixed arguments shown, so the adapter must be built with that activity.
        MyApplication.isSongListLoaded = true;
        ((PhotoStoryActivity) context).openImageSelection("50", 1280, 720);
    }

    /**
     * Returns the file name without its last extension: "/a/b/Love.unity3d" gives "Love", and ""
     * gives "". A non-empty name with no dot makes substring throw
     * StringIndexOutOfBoundsException.
     */
    public final String baseName(String path) {
        if (path.equals("")) {
            return "";
        }
        String filename = path.substring(path.lastIndexOf("/") + 1);
        return filename.substring(0, filename.lastIndexOf("."));
    }

    /**
     * Scales the view from zero to full size around its center over 400 ms, only for positions
     * past lastAnimatedPosition, so scrolling back does not replay it. For example, after rows 0
     * to 5 have animated, rebinding row 3 skips the animation.
     */
    public void animateIn(View view, int position) {
        if (position > lastAnimatedPosition) {
            ScaleAnimation anim = new ScaleAnimation(
                    0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            anim.setDuration(400);
            view.startAnimation(anim);
            lastAnimatedPosition = position;
        }
    }

    /**
     * Footer row: the retry button shows after a failed load, and the spinner shows otherwise.
     */
    public final void bindLoadingItem(final LoadingViewHolder holder) {
        if (slideshow.loadFailed) {
            holder.retryButton.setVisibility(View.VISIBLE);

            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        // Retry switches to the spinner at once, then asks the data source for more themes.
        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                holder.retryButton.setVisibility(View.GONE);

                holder.progressBar.setVisibility(View.VISIBLE);
                slideshow.loadMoreThemes();
            }
        });
    }

    @Override
    public int getItemCount() {
        // When canLoadMore is true, the count equals the number of themes; otherwise one extra row
        // is added, which getItemViewType maps to the footer.
        return slideshow.canLoadMore ? slideshow.themes.size() : slideshow.themes.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 4 marks the footer at any position past the last theme, and every theme row is type
        // 0. With 10 themes, position 10 is the footer.
        return (position >= slideshow.themes.size()) ? 4 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Dispatches on the holder's own type, so the cast matches the holder that
            // onCreateViewHolder built for that type.
            int type = holder.getItemViewType();

            if (type == 4) {
                // Bind loading item
                bindLoadingItem((LoadingViewHolder) holder);
            } else {
                bindVideoItem(position, (VideoViewHolder) holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            if(viewType == 4){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new LoadingViewHolder(view);
            }else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_item_slideshow, parent, false);
                return new VideoViewHolder(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if inflation throws.
        return null;
    }


    /**
     * Holds the views of one theme card inflated from row_video_item_slideshow.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView useThemeIcon;
        public DonutProgress progressRing;
        public ImageView premiumBadge;
        public TextView categoryName;
        public ImageView thumb, downloadIcon;
        public LinearLayout downloadMask;

        public VideoViewHolder(View v) {
            super(v);
            useThemeIcon = v.findViewById(R.id.tvUseTheme);
            this.thumb = v.findViewById(R.id.ivThumb);
            this.downloadIcon = v.findViewById(R.id.ivThumbDownload);
            this.downloadMask = v.findViewById(R.id.downloadMask);
            this.progressRing = v.findViewById(R.id.donut_progress);
            this.categoryName = v.findViewById(R.id.tvCatName);
            this.premiumBadge = v.findViewById(R.id.ivPremium);
        }

        ImageView getThumb() {
            return thumb;
        }
    }
    /**
     * Holds the footer's spinner and retry button inflated from item_loading.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public Button retryButton;

        public LoadingViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
            retryButton = v.findViewById(R.id.btnRetry);
        }
    }
}
