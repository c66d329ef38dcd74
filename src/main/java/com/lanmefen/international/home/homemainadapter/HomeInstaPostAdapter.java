/*
 * Shows the fragment's secondThemeList as a grid of theme tiles, followed by one extra "see more"
 * tile at the end. Binding loads each tile's image through Glide with a random colour placeholder,
 * then sets the badge, play icon and progress ring from the model's premium, downloading and
 * downloaded flags. Tapping a tile that is not downloaded starts a PRDownloader job. Only one such
 * job runs at a time, guarded by the shared MyApplication.isGridDownloading flag, and its
 * callbacks write progress back into the list and ask the fragment to refresh that row. Tapping a
 * downloaded tile decrypts and unzips the theme, finds its audio and .unity3d files, and reads the
 * export size from the theme JSON. It stores the results in MyApplication and hands off to
 * HomeActivity.openHomeItem. gridType (0, 1 or anything else) picks the layout, the image URL, the
 * see-more height and the JSON size key.
 */
package com.lanmefen.international.home.homemainadapter;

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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.downloadmusic.Utils;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.home.fragment.HomeFragment;
import com.lanmefen.international.model.OnlineThemeModel;
import com.lanmefen.international.networking.RequestHandler;
import com.lanmefen.international.seeallactivity.AnimationStoryActivity;
import app.media.AppFileManager;
import com.lanmefen.international.support.EPreferences;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.view.DonutProgress;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeInstaPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public HomeFragment fragment;
    public Context context;
    /**
     * animateEntrance only animates positions above this value and then raises it, so it only
     * grows and tiles scrolled back into view are not animated again.
     */
    public int lastAnimatedPosition = -1;// Track last animated item
    public int gridType = 0;
    /**
     * Eight fixed colours; getRandomPlaceholder picks one of them for each image load.
     */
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
    public int selectedPosition = -1;
    /**
     * Width in pixels forced onto every theme tile's root view when its MyViewHolder is created.
     */
    public int itemWidth;


    public ColorDrawable getRandomPlaceholder() {
        // A fresh Random on each call picks an index from 0 to 7, so the same tile can get a
        // different placeholder colour every time it is rebound.
        Random random = new Random();
        int index = random.nextInt(placeholderColors.length);
        return placeholderColors[index];
    }
    public int pendingPosition = -1;


    public HomeInstaPostAdapter(HomeFragment fragment, int gridType,int itemWidth) {
        // The context comes from the fragment, so the fragment must be attached when the adapter
        // is built; the context is later cast to Activity and to HomeActivity.
        context = fragment.getContext();
        this.fragment = fragment;
        this.gridType = gridType;
        this.itemWidth=itemWidth;
    }


    @Override
    public int getItemCount() {
        // One slot more than the theme list holds the see-more tile, so an empty list still shows
        // that single tile.
        return fragment.secondThemeList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last slot (position == size) gets type 1. For example, with 5 themes, positions
        // 0–4 are theme tiles and position 5 is see-more.
        if (position >= fragment.secondThemeList.size()) {
            return 1;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is printed and swallowed, leaving the holder with whatever
        // views and listeners it had before.
        try {
            if (holder.getItemViewType() == 1) {


                ((SeeMore) holder).seeMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The three branches differ only in the gridType extra; any gridType other
                        // than 0 or 1 is sent as 2. Each branch finishes the current activity, so
                        // the context must be an Activity.
                        MyApplication.getInstance().clickCount++;
                        EPreferences.getInstance(context).putString("pref_grid_new_tag", "1");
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

                bindThemeItem(position, (MyViewHolder) holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves model.getDownloadUrl() into the theme-song directory under a name derived from the
     * local asset path. Each callback updates both the passed model and the list element at
     * position, then asks the fragment to refresh that row.
     */
    public final void downloadTheme(OnlineThemeModel model, MyViewHolder holder, int position) {
        Log.debug("downloadZip", "downloadZip call");
        PRDownloader.download(model.getDownloadUrl(), new AppFileManager().getThemeSongDir(), MyApplication.getFileName(model.getLocalAssetPath()))
                .build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        // Show Progress Indicator
                        model.setDownloading(true);
                        model.setDownloaded(false);
                        fragment.secondThemeList.get(position).setDownloading(true);
                        fragment.secondThemeList.get(position).setDownloaded(false);
                        fragment.refreshItemDownloadStates(position);
                    }
                }).setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                }).setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                }).setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Whole percent; the 100L keeps the multiply in long. For example,
                        // 2,500,000 of 10,000,000 bytes gives 25, and an unknown total (0 or less)
                        // reports 0.
                        long progressData = progress.totalBytes > 0 ? progress.currentBytes * 100L / progress.totalBytes : 0;
                        Log.debug("PrProgress", "" + progressData);
                        Log.debug("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                        fragment.secondThemeList.get(position).setDownloading(true);
                        fragment.secondThemeList.get(position).setDownloaded(false);
                        fragment.secondThemeList.get(position).setDownloadProgress((int) progressData);
                        fragment.refreshItemDownloadStates(position);
                    }
                }).start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.debug("OnProgressListener", "Complete");
                        // Clearing the shared flag on completion, as onError also does, lets
                        // another tile start a download.
                        MyApplication.isGridDownloading = false;
                        model.setDownloading(false);
                        model.setDownloaded(true);
                        fragment.secondThemeList.get(position).setDownloading(false);
                        fragment.secondThemeList.get(position).setDownloaded(true);
                        fragment.refreshItemDownloadStates(position);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.debug("OnProgressListener", "Error");
                        MyApplication.isGridDownloading = false;
                        model.setDownloading(false);
                        model.setDownloaded(false);
                        fragment.secondThemeList.get(position).setDownloading(false);
                        fragment.secondThemeList.get(position).setDownloaded(false);
                        fragment.refreshItemDownloadStates(position);
                    }
                });
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 gets the see-more layout. Theme tiles choose among three layouts by gridType, and
        // any value other than 0 or 1 uses the landscape one.
        if (viewType == 1) {
            View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_seemore_item, parent, false);
            return new SeeMore(itemview);
        }
        if (gridType == 0) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridthemecontent, parent, false));
        } else if (gridType == 1) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridthemecontent_square, parent, false));
        }

        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.gridthemecontent_landsacpe, parent, false));
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {


        protected LoadingViewHolder() {
            super(null);
        }


    }

    /**
     * Takes the text after the last "/" and cuts it at the last "." For example,
     * "/a/b/theme.unity3d" becomes "theme". unzipAndOpenVideo passes only "" or a path ending in
     * ".unity3d", so a dot is always found there.
     */
    public final String getFileNameWithoutExtension(String filePath) {
        if (filePath.equals("")) {
            return "";
        } else {
            String filename = filePath.substring(filePath.lastIndexOf("/") + 1);
            return filename.substring(0, filename.lastIndexOf("."));
        }
    }

    public void bindThemeItem(final int position, final MyViewHolder holder) {
        try {
            // Square grids (gridType 1) load the screenshot URL; all other grid types load the
            // thumbnail URL.
            final OnlineThemeModel model = fragment.secondThemeList.get(position);
            if (gridType == 0) {

                Glide.with(fragment)
                        .load(model.getThumbnailUrl())
                        .apply(new RequestOptions()
                                .placeholder(getRandomPlaceholder()))  // Random placeholder
                        .into(MyViewHolder.getThumbnail(holder));
            } else if (gridType == 1) {
                Glide.with(fragment)
                        .load(model.getScreenshotUrl())
                        .apply(new RequestOptions()
                                .placeholder(getRandomPlaceholder()))  // Random placeholder
                        .into(MyViewHolder.getThumbnail(holder));
            } else {
                Glide.with(fragment)
                        .load(model.getThumbnailUrl())
                        .apply(new RequestOptions()
                                .placeholder(getRandomPlaceholder()))  // Random placeholder
                        .into(MyViewHolder.getThumbnail(holder));
            }


            // The preference holds unlocked ids joined by MyApplication.unknownBucketKey. The "\\"
            // prefix escapes that separator because split takes a regular expression, so a
            // single-character key is matched literally.
            String adsUnlockedIds = EPreferences.getInstance(context).getString("pref_key_watch_bundle_ads", "");
            String[] ids = null;
            if (!adsUnlockedIds.equals("")) {
                try {
                    ids = adsUnlockedIds.split("\\" + MyApplication.unknownBucketKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The match is a substring test on Arrays.toString text such as "[a1, b2]". A hit sets
            // isPremium to "0" on the list's own model, so later binds also treat it as unlocked.
            if (ids != null && Arrays.toString(ids).contains(model.getName())) {
                model.setIsPremium("0");
            }

            if (model.getIsPremium().equals("1")) {
                holder.newBadge.setVisibility(View.VISIBLE);
            } else {
                holder.newBadge.setVisibility(View.GONE);
            }
            Log.debug("getSmallThumb", model.getThumbnailUrl());
            animateEntrance(holder.itemView, position);
            // Store the position for reuse
            holder.itemView.setTag(position);

            // If the theme is already downloaded, make sure to hide the download indicator
            if (model.isDownloaded()) {
                // Item is downloaded, hide download indicator and play button
                holder.progress.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
            } else {
                // Item is not downloaded, hide the download progress indicator
                holder.progress.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.VISIBLE);
            }

            // This block decides the final state and overrides the visibility set above. While
            // downloading, only the progress ring shows. Otherwise the badge shows only for
            // premium themes, and the play icon shows only when the theme is neither downloaded
            // nor premium.
            if (model.isDownloading()) {

                // Downloading state
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setProgress(model.getDownloadProgress());
                holder.playButton.setVisibility(View.GONE);
                holder.newBadge.setVisibility(View.GONE);
            } else {
                if (model.getIsPremium().equals("1")) {
                    holder.progress.setVisibility(View.GONE);
                    holder.newBadge.setVisibility(View.VISIBLE);


                } else {
                    holder.newBadge.setVisibility(View.GONE);
                    holder.progress.setVisibility(View.GONE);

                }
                //  Not Downloading
                if (model.isDownloaded()) {
                    holder.playButton.setVisibility(View.GONE);
                } else {
                    if (model.getIsPremium().equals("1")) {
                        holder.playButton.setVisibility(View.GONE);
                    } else {
                        holder.playButton.setVisibility(View.VISIBLE);
                    }


                }
            }




            // The listener captures this model and position at bind time and is replaced on each
            // rebind.
            MyViewHolder.getThumbnail(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;

                    EPreferences.getInstance(context).putString("pref_grid_new_tag", "1");
                    if (model.isDownloaded()) {

                        // Already downloaded
                        if (model.getIsPremium().equals("1")) {
                            // For a premium theme, its name is recorded as the template key before
                            // opening.
                            MyApplication.getInstance().templateKey = model.getName();
                        }
                        unzipAndOpenVideo(model);

                    } else {
                        // Download theme

                        if (!RequestHandler.isOnline(context)) {

                            Toast.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // A download started from any tile blocks new ones until
                        // onDownloadComplete or onError clears the flag.
                        if (MyApplication.isGridDownloading) {
                            Toast.makeText(context, context.getString(R.string.download_toast), Toast.LENGTH_LONG).show();
                            return;
                        }

                        MyApplication.isGridDownloading = true;
                        // The ring is shown at 0% right away, before the downloader's first
                        // callback arrives.
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.progress.setProgress(0);
                        holder.playButton.setVisibility(View.GONE);
                        holder.newBadge.setVisibility(View.GONE);


                        downloadTheme(model, holder, position);


                    }
                }
            });

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Holds the trailing tile; its height is set in dp so it matches the theme tiles of the
     * current grid type.
     */
    public class SeeMore extends RecyclerView.ViewHolder {
        public LinearLayout seeMoreButton;
        public ConstraintLayout seeMoreLayout;

        public SeeMore(View view) {
            super(view);
            seeMoreButton = view.findViewById(R.id.see_more);
            seeMoreLayout = view.findViewById(R.id.seemore_layout);
            if (gridType == 0) {
                // Heights are 218, 158 and 136 dp for gridType 0, 1 and 2; any other value keeps
                // the height from the layout.
                seeMoreLayout.getLayoutParams().height = Utils.dpToPx(context, 218);
            } else if (gridType == 1) {
                seeMoreLayout.getLayoutParams().height = Utils.dpToPx(context, 158);
            } else if (gridType == 2) {
                seeMoreLayout.getLayoutParams().height = Utils.dpToPx(context, 136);
            }

        }
    }

    public final void unzipAndOpenVideo(OnlineThemeModel model) {
        // Get the decrypted theme file
        File themeFile = new File(model.getZipPath());
        Log.info("TagZip", "ZipCatch->" + themeFile.getAbsolutePath());
        Log.info("TagZip", "ZipCatch1->" + new File(model.getLocalAssetPath()).getAbsolutePath());
        Log.info("TagZip", "ZipCatch2->" + new File(model.getUnzipDirectory()).getAbsolutePath());

        // With no zip yet, the local asset is decrypted into the zip path and then unzipped. On an
        // unzip failure the zip is deleted so the next tap decrypts again, and nothing is opened.
        if (!themeFile.exists()) {
            Log.info("TagFile", "If");
            AppFileManager.decryptToFile(context, new File(model.getLocalAssetPath()), themeFile);
            try {
                AppFileManager.unzip(new File(model.getZipPath())
                        , new File(model.getUnzipDirectory()));
            } catch (IOException e) {
                e.printStackTrace();
                themeFile.delete();
                return;
            }

        } else {
            Log.info("TagFile", "Else");
            // The zip exists, so it is unzipped only if the target folder is missing; if both
            // exist, no file work is done.
            File unZipDir = new File(model.getUnzipDirectory());
            Log.info("TagZip", "unZipDir->" + unZipDir.getAbsolutePath());
            if (!unZipDir.exists()) {
                Log.info("TagFile", "unZipDir.exists()");
                try {
                    Log.info("TagFile", "Zip Path->" + model.getZipPath());
                    Log.info("TagFile", "Target Path->" + new File(model.getUnzipDirectory()));
                    AppFileManager.unzip(new File(model.getZipPath())
                            , new File(model.getUnzipDirectory()));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }


        }

        // Files are read from unzipDirectory/name. If that folder is missing, listFiles returns
        // null and both paths stay "". When several files match, the last one listed wins.
        File[] themeFiles = new File(model.getUnzipDirectory() + File.separator + model.getName()).listFiles();
        Log.info("TagUnZIPPath", "-->" + model.getUnzipDirectory() + File.separator + model.getName());
        String mp3Path = "";
        String unity3dPath = "";
        if (themeFiles != null) {
            for (File f : themeFiles) {
                if (f.getName().endsWith(".mp3") || f.getName().endsWith(".wav")) {
                    mp3Path = f.getAbsolutePath();
                }
                if (f.getName().endsWith(".unity3d")) {
                    unity3dPath = f.getAbsolutePath();
                }
            }

            Log.debug("finalString", mp3Path + "?" + unity3dPath);
        }
        MyApplication.getInstance().audioPath = mp3Path;
        Log.info("TagUnity", "Path->" + unity3dPath);
        String fileName = getFileNameWithoutExtension(unity3dPath);
        MyApplication.getInstance().selectedCount = gridType;
        // Maps gridType 0→1, 1→0 and anything else→2.
        int  type =gridType==0?1:gridType==1?0:2;
        // Joined with "?", for example "/x/t.unity3d?t?/x/s.mp3?1" for gridType 0.
        String trackingPath = unity3dPath + "?" + fileName + "?" + mp3Path+"?"+type;
        MyApplication.getInstance().musicPath = trackingPath;
// Parse the JSON and get the height and width for the specific grid type

        int gridHeight = 720; // Default values
        int gridWidth = 720;


        String themeDataJson = model.getThemeInfo();

        // The theme JSON is expected to hold portrait, square and landscape objects, each with
        // height and width. On a JSONException, any value not yet read stays at 720, so a missing
        // width alone leaves only the width at 720.
        try {
            JSONObject theme = new JSONObject(themeDataJson);

            // Extract height and width based on the gridType
            JSONObject sizeObject;
            switch (gridType) {
                case 0:  // Portrait
                    sizeObject = theme.getJSONObject("portrait");

                    break;
                case 1:  // square
                    sizeObject = theme.getJSONObject("square");

                    break;
                default:  // Landscape
                    sizeObject = theme.getJSONObject("landscape");
                    break;
            }

            gridHeight = sizeObject.getInt("height");
            gridWidth = sizeObject.getInt("width");

        } catch (JSONException e) {
            e.printStackTrace();
        }

// Proceed with grid height and width
        Log.debug("GridHeight", gridHeight + ":::::" + gridWidth);
        MyApplication.getInstance().mediaType = "h";
        // The size and theme counter go into the shared player object before openHomeItem, which
        // needs the context to be a HomeActivity.
        MyApplication.getInstance().unityPlayerActivity.exportHeight = gridHeight; // Set grid height in the video builder params
        MyApplication.getInstance().unityPlayerActivity.exportWidth = gridWidth;  // Set grid width in the video builder params
        MyApplication.getInstance().unityPlayerActivity.defaultImageCount = model.getThemeCounter();  // Set theme ID in the video builder params

// Launch the home activity with the selected theme
        MyApplication.isSongListLoaded = true;
        MyApplication.videoCreateSource = "Home_Grid_Video_Create";
        ((HomeActivity) context).openHomeItem(model.getThemeCounter(), gridHeight, gridWidth, 0);


    }

    public void animateEntrance(View view, int position) {
        if (position > lastAnimatedPosition) { // Only animate new items
            // Scales from 0 to full size about the view's centre over 400 ms.
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(400);
            view.startAnimation(scaleAnimation);

            lastAnimatedPosition = position; // Update last animated position
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ImageView playButton;
        public DonutProgress progress;
        public ImageView newBadge;

        public MyViewHolder(View view) {
            super(view);
            // The width is set before the child views are looked up, so every tile takes the
            // adapter's itemWidth rather than the layout's width.
            itemView.getLayoutParams().width = itemWidth;
            thumbnail = view.findViewById(R.id.thumbnail);
            playButton = view.findViewById(R.id.item_theme_icon);
            progress = view.findViewById(R.id.item_theme_progress);
            newBadge = view.findViewById(R.id.new_badge);


        }

        public static ImageView getThumbnail(MyViewHolder myViewHolder) {
            return myViewHolder.thumbnail;
        }

    }
}
