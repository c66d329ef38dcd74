/*
 * Shows online slideshow templates from the fragment's slideshowList in a RecyclerView, followed
 * by a footer row that shows either a spinner or a retry button. Each bound row loads a thumbnail
 * over a random color placeholder. It clears the premium flag for titles listed in a stored
 * preference, then sets the badge, download icon and progress ring from the model's premium,
 * downloaded and downloading state. Tapping a downloaded row decrypts and unzips it if needed,
 * finds its audio and .unity3d files, and hands them through MyApplication to the Unity player
 * before opening image selection. Tapping a row that is not downloaded starts a Downloader, which
 * is refused with a toast while MyApplication.isUnityLoaded is set.
 */
package com.lanmefen.international.adapter.videoadapter;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.r15.provideomaker.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.model.OnlineSlideshowModel;
import com.lanmefen.international.networking.RequestHandler;
import com.lanmefen.international.seeallactivity.PhotoStoryActivity;
import com.lanmefen.international.seeallfragment.PhotoStoryFragment;
import app.media.AppFileManager;
import com.lanmefen.international.support.Downloader;
import com.lanmefen.international.support.EPreferences;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.lanmefen.international.view.DonutProgress;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class VideoAdapterSlideshow extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public AppFileManager fileUtils;
    public Context context;
    public PhotoStoryFragment fragment;
    /**
     * Highest position that has played the entrance animation; starting at -1 lets position 0
     * animate on its first bind.
     */
    public int lastAnimatedPosition = -1;
    public int activePosition = -1, selectedPosition = -1;
    public int clickedPosition = -1;

    /**
     * View type for the footer row; ordinary rows use 0.
     */
    public final int loadingViewType = 4;
    public ColorDrawable[] placeholderColors = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };

    /**
     * Keeps only the context and fragment; rows are read live from fragment.slideshowList on every
     * call.
     */
    public VideoAdapterSlideshow(Context context, ArrayList<OnlineSlideshowModel> videoarray, boolean showActiveState, PhotoStoryFragment fragment)
    {
        this.context = context;
        this.fragment = fragment;
        Random rand = new Random();
        fileUtils = new AppFileManager();
    }

    @Override
    public int getItemCount()
    {
        // When fragment.hasMore is false, one extra row is added for the footer: 10 items give a
        // count of 11, and getItemViewType maps position 10 to loadingViewType.
        return !fragment.hasMore ? fragment.slideshowList.size() + 1 : fragment.slideshowList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        try
        {
            // The view type decides which holder cast is used; any exception while binding is
            // printed and swallowed.
            if (holder.getItemViewType() == loadingViewType)
            {
                bindLoadingHolder((LoadingViewHolder) holder);
            }
            else
            {
                bindItemView(position, (MyViewHolder) holder);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        // The footer and the item rows inflate different layouts; if inflation throws, null is
        // returned.
        try {
            if (viewType == loadingViewType) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(2131558716, viewGroup, false);
                return new LoadingViewHolder(view);
            } else {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(2131558894, viewGroup, false);
                return new MyViewHolder(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Strips the directory and the last extension, so "/data/story/intro.unity3d" gives "intro".
     * An empty path, as when no .unity3d file was found, returns an empty string.
     */
    public final String extractFileName(String fileName) {
        if (fileName.equals("")) return "";

        String fileNameWithoutPath =
                fileName.substring(fileName.lastIndexOf("/") + 1);
        return fileNameWithoutPath.substring(0, fileNameWithoutPath.lastIndexOf("."));
    }

    /**
     * Picks one of the eight placeholder colors uniformly at random, so a recycled row may show a
     * different color each time it is bound.
     */
    public ColorDrawable pickRandomPlaceholder() {
        Random rand = new Random();
        int randomIndex = rand.nextInt(placeholderColors.length);
        return placeholderColors[randomIndex];
    }

    public void bindItemView(int position, MyViewHolder holder) {
        try {
            final OnlineSlideshowModel model = fragment.slideshowList.get(position);

            // Glide is bound to the fragment, so the load follows the fragment's lifecycle.
            Glide.with(fragment)
                    .load(model.getThumbnailUrl())
                    .apply(new RequestOptions().placeholder(pickRandomPlaceholder())) // Set placeholder color
                    .into(holder.getThumbnail());
            Log.i("getSmallThumb", model.getThumbnailUrl());

            holder.titleText.setText(model.getTitle());

            animateItemEntrance(holder.itemView, position);

            // The preference holds titles joined by MyApplication.unknownBucketKey. The backslash
            // prefix makes split match a key such as | literally rather than as a regex symbol.
            String judate = EPreferences.getInstance(context).getString("pref_key_watch_bundle_ads", "");
            String[] ratiodata = null;
            if (!judate.equals("")) {
                try {
                    ratiodata = judate.split("\\" + MyApplication.unknownBucketKey);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // This is a substring test on the joined array text, so a title found anywhere in it
            // counts. A stored "Love<key>Summer" becomes "[Love, Summer]", which unlocks models
            // titled "Summer" or "Love". The model in the shared list is changed, so the cleared
            // flag stays for later binds.
            if (ratiodata != null && Arrays.toString(ratiodata).contains(model.getTitle())) {
                model.setIsPremium("0");
            }

            if (model.getIsPremium().equals("1")) {
                holder.premiumBadge.setVisibility(View.VISIBLE);
            } else {
                holder.premiumBadge.setVisibility(View.GONE);
            }

            // Every visibility set here is set again by the block below, so this block does not
            // decide the final state.
            if (model.isDownloaded()) {
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressContainer.setVisibility(View.GONE);
            } else {
                holder.downloadProgress.setVisibility(View.GONE);
                holder.progressContainer.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }

            // Final state: a downloading row shows only the progress ring among the badge, icon
            // and progress views. Otherwise the badge follows premium, and the download icon shows
            // only for free items that are not yet downloaded.
            if (model.isDownloading()) {
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress(model.getProgress());
                holder.progressContainer.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.premiumBadge.setVisibility(View.GONE);
            } else {
                if (model.getIsPremium().equals("1")) {
                    holder.premiumBadge.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setVisibility(View.GONE);
                    holder.progressContainer.setVisibility(View.GONE);
                } else {
                    holder.downloadProgress.setVisibility(View.GONE);
                    holder.progressContainer.setVisibility(View.GONE);
                    holder.premiumBadge.setVisibility(View.GONE);
                }

                if (model.isDownloaded()) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressContainer.setVisibility(View.GONE);
                } else {
                    if (model.getIsPremium().equals("1")) {
                        holder.premiumBadge.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setVisibility(View.GONE);
                    } else {
                        holder.premiumBadge.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Each tap adds one to MyApplication.clickCount before branching.
            holder.getThumbnail().setOnClickListener(v -> {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                // Downloaded items open at once; premium ones first record their title as
                // MyApplication.templateKey.
                if (model.isDownloaded()) {
                    // Track premium story
                    if (model.getIsPremium().equals("1")) {
                        MyApplication.getInstance().templateKey = model.getTitle();
                    }
                    prepareAndOpenSlideshow(model);
                } else {
                    // isUnityLoaded works as a busy flag: while it is set, taps on other
                    // undownloaded rows only show a toast. It is set only after the online check,
                    // so an offline tap leaves it clear.
                    if (!MyApplication.isUnityLoaded) {
                        if (!RequestHandler.isOnline(context)) {
                            Toast.makeText(context, 2131952256, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        MyApplication.isUnityLoaded = true;
                        // Shows an empty progress ring at once and hides the icon, cover and badge
                        // before the download has made any progress.
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        holder.downloadProgress.setProgress(0f);
                        holder.progressContainer.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.coverImage.setVisibility(View.GONE);
                        holder.premiumBadge.setVisibility(View.GONE);

                        new Downloader(model, context);
                    } else {
                        Toast.makeText(context, context.getString(2131952319), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the context to be an Activity, and a PhotoStoryActivity once the Unity player exists.
     * If the zip is missing, it is made with decryptToFile from the local asset and then unzipped.
     * If the zip exists, unzipping runs only when the unzip directory is missing.
     */
    public final void prepareAndOpenSlideshow(OnlineSlideshowModel model) {
        File zipFile = new File(model.getZipPath());
        File targetPath = new File(model.getLocalAssetPath());

        if (!zipFile.exists()) {
            AppFileManager.decryptToFile(context, targetPath, zipFile);
            try {
                AppFileManager.unzip(new File(model.getZipPath()), new File(model.getUnzipDirectory()));
            } catch (IOException e) {
                e.printStackTrace();
                // Deleting the zip on failure makes the next tap redo decryption instead of taking
                // the exists branch with the same archive.
                zipFile.delete();
                return;
            }
        } else {
            File existingPath = new File(model.getUnzipDirectory());
            if (!existingPath.exists()) {
                try {
                    AppFileManager.unzip(new File(model.getZipPath()), new File(model.getUnzipDirectory()));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

        String path = "", songPath = "";

        String strpath = model.getUnzipDirectory() + File.separator + model.getTitle();
        // The files sit in a folder named after the title inside the unzip directory; listFiles
        // gives null if that folder is absent, leaving both paths empty.
        File[] files = new File(strpath).listFiles();
        Log.d("TagUnZIPPath", "-->" + model.getUnzipDirectory() + File.separator + model.getTitle());

        if (files != null) {
            // An .mp3 or .wav file becomes songPath and a .unity3d file becomes path; if several
            // match, the last one listed wins.
            for (File f : files) {
                if (f.getName().endsWith(".mp3") || f.getName().endsWith(".wav")) {
                    songPath = f.getAbsolutePath();
                }
                if (f.getName().endsWith(".unity3d")) {
                    path = f.getAbsolutePath();
                }
            }
            Log.i("finalString", songPath + "?" + path);
            Log.i("finalString", "Song :  " + new File(songPath).exists() + "  Bundle :  " + new File(path).exists());
        }

        Log.d("TagUnity", "Path->" + path);
        String name = extractFileName(path);
        MyApplication.getInstance().videoPath = songPath;

        // With no live Unity player activity, the player is launched instead and the current
        // activity is finished. This tap then returns without setting storyId or musicPath.
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            try {
                Intent intent = new Intent(context.getApplicationContext(), MainUnityPlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((Activity) context).finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MyApplication.getInstance().unityPlayerActivity.storyId = model.getSlideshowId();
        // Packs the bundle path, bundle name, song path and 1 with '?' separators, e.g.
        // "/u/Rain/rain.unity3d?rain?/u/Rain/bg.mp3?1".
        MyApplication.getInstance().musicPath = path + "?" + name + "?" + songPath + "?" + 1;
        MyApplication.isSongListLoaded = true;
        ((PhotoStoryActivity) context).openImageSelection("50", 1280, 720);
    }

    /**
     * The footer shows a retry button when the fragment's last load failed, otherwise a spinner.
     * Tapping retry swaps to the spinner and calls fragment.loadMore(). The listener is set again
     * on every bind, replacing the previous one.
     */
    public final void bindLoadingHolder(final LoadingViewHolder holder) {
        if (fragment.loadFailed)
        {
            holder.loadButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        }
        else
        {
            holder.loadButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }

        holder.loadButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                MyApplication.getInstance().clickCount += 1;
                holder.loadButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                fragment.loadMore();
            }
        });
    }

    @Override
    public int getItemViewType(int position)
    {
        // Any position at or past the list size is the footer; with hasMore false this is exactly
        // the one extra row that getItemCount adds.
        return position >= fragment.slideshowList.size() ? loadingViewType : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView coverImage, thumbnail, downloadIcon, premiumBadge;
        public TextView titleText;
        public DonutProgress downloadProgress;
        public LinearLayout progressContainer;

        public MyViewHolder(View view)
        {
            super(view);

            coverImage = view.findViewById(R.id.cover_image);
            thumbnail = view.findViewById(R.id.thumbnail);
            downloadIcon = view.findViewById(R.id.downloadIcon);
            progressContainer = view.findViewById(R.id.progress_container);
            downloadProgress = view.findViewById(R.id.downloadProgress);
            titleText = view.findViewById(R.id.title_text);
            premiumBadge = view.findViewById(R.id.premium_badge);
        }

        ImageView getThumbnail()
        {
            return thumbnail;
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder
    {
        public ProgressBar progressBar;
        public Button loadButton;

        public LoadingViewHolder(View itemView)
        {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progressBar);
            loadButton = itemView.findViewById(R.id.loadBtn);
        }
    }

    /**
     * Scales the row from zero to full size about its center over 400 ms. It runs only for
     * positions beyond any already animated, so scrolling back up never replays it.
     */
    public void animateItemEntrance(View view, int position) {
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
}
