/*
 * Shows the fragment's theme list as a RecyclerView grid whose extra last cell is a "see more"
 * tile that opens AnimationStoryActivity for the current grid type. Each theme cell loads a
 * thumbnail through Glide and shows a premium badge, a play icon or a download progress ring from
 * the model's flags. Tapping an undownloaded theme starts a PRDownloader job guarded by the global
 * MyApplication.isGridDownloading flag, and the job's callbacks update the fragment's list and ask
 * the fragment to refresh that cell. Tapping a downloaded theme decrypts and unzips it if needed,
 * finds its audio and .unity3d files, stores paths and export size in MyApplication, and asks
 * HomeActivity to open it.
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

/**
 * gridType picks the layout, the image URL, the JSON key and the "see more" height: 0 is portrait,
 * 1 is square, any other value is landscape.
 */
public class HomeGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Starts at -1 so that position 0 is the first cell to animate.
     */
    public int lastAnimatedPosition = -1;
    public HomeFragment fragment;
    public int gridType = 0;
    /**
     * Width in pixels forced onto every theme cell's layout params.
     */
    public int itemWidth;

    public HomeGridAdapter(HomeFragment fragment, int gridType, int itemWidth) {
        context = fragment.getContext();
        this.fragment = fragment;
        this.gridType = gridType;
        this.itemWidth = itemWidth;
    }

    /**
     * The extra cell always sits at index themeList.size(), so an empty theme list still shows one
     * "see more" tile.
     */
    @Override
    public int getItemCount() {
        // one extra cell for the "see more" item
        return fragment.themeList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the theme list get view type 1 ("see more"); every other position is type
        // 0 (theme).
        return position >= fragment.themeList.size() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        try {
            // The "see more" click finishes the hosting screen, so context must be an Activity;
            // the gridType extra tells AnimationStoryActivity which list to show.
            if (holder.getItemViewType() == 1) {
                ((SeeMore) holder).moreContainer.setOnClickListener((View v) -> {
                    MyApplication.getInstance().clickCount++;
                    EPreferences.getInstance(this.context).putString("pref_grid_new_tag", "1");
                    if (this.gridType == 0) {
                        MyApplication.getInstance().mediaType = "g";
                        context.startActivity(new Intent(context, AnimationStoryActivity.class).putExtra("gridType", 0));
                        ((Activity) context).finish();
                    } else if (this.gridType == 1) {
                        MyApplication.getInstance().mediaType = "g";
                        context.startActivity(new Intent(context, AnimationStoryActivity.class).putExtra("gridType", 1));
                        ((Activity) context).finish();
                    } else {

                        MyApplication.getInstance().mediaType = "g";
                        context.startActivity(new Intent(context, AnimationStoryActivity.class).putExtra("gridType", 2));
                        ((Activity) context).finish();
                    }
                });
                return;
            } else {
                // Theme cells are always built as MyViewHolder by onCreateViewHolder, so the cast
                // holds for view type 0.
                bindThemeView(position, (MyViewHolder) holder);
            }
        } catch (Exception e) {
            // Any exception while binding is only printed, so a failing cell stays blank or keeps
            // stale content.
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_rv_seemore, parent, false);
            return new SeeMore(view);
        } else {
            // Inflating with the parent, without attaching, gives the root view layout params,
            // which MyViewHolder needs to set its width.
            if (gridType == 0)
                return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_rv_item_portrait, parent, false));
            else if (gridType == 1)
                return new MyViewHolder((LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_rv_item_square, parent, false)));
            else
                return new MyViewHolder((LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_rv_item_landscape, parent, false)));
        }
    }

    /**
     * Saves the file into the theme song directory under the file name taken from the model's
     * local asset path, so unzipAndOpenTheme can later read it from there. Each callback writes
     * the state both to the passed model and to the list entry at position, then asks the fragment
     * to redraw that cell.
     */
    public final void downloadTheme(OnlineThemeModel model, @NonNull MyViewHolder holder, int position) {
        Log.i("downloadZip", "downloadZip call");
        PRDownloader.download(model.getDownloadUrl(), new AppFileManager().getThemeSongDir(), MyApplication.getFileName(model.getLocalAssetPath())).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                model.setDownloading(true);
                model.setDownloaded(false);
                fragment.themeList.get(position).setDownloading(true);
                fragment.themeList.get(position).setDownloaded(false);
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
                // Integer percent of bytes received; for example 512 of 2048 bytes gives 25. When
                // the total size is unknown (0 or less), the ring stays at 0.
                long progressPercent = progress.totalBytes > 0 ? progress.currentBytes * 100L / progress.totalBytes : 0;
                Log.i("PrProgress", "" + progressPercent);
                Log.i("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                fragment.themeList.get(position).setDownloading(true);
                fragment.themeList.get(position).setDownloaded(false);
                fragment.themeList.get(position).setDownloadProgress((int) progressPercent);
                fragment.refreshItemDownloadStates(position);
            }
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Log.i("OnProgressListener", "Complete");
                // Clears the flag set by the thumbnail click so another theme can be downloaded.
                MyApplication.isGridDownloading = false;
                model.setDownloading(false);
                model.setDownloaded(true);
                fragment.themeList.get(position).setDownloading(false);
                fragment.themeList.get(position).setDownloaded(true);
                fragment.refreshItemDownloadStates(position);
            }

            @Override
            public void onError(com.downloader.Error error) {
                Log.i("OnProgressListener", "Error");
                // Errors also clear the flag and both state flags, so the cell returns to its
                // not-downloaded look and the user can tap again.
                MyApplication.isGridDownloading = false;
                model.setDownloading(false);
                model.setDownloaded(false);
                fragment.themeList.get(position).setDownloading(false);
                fragment.themeList.get(position).setDownloaded(false);
                fragment.refreshItemDownloadStates(position);
            }
        });
    }
    /**
     * Takes the text after the last slash and cuts it at its last dot, so "/a/b/theme.unity3d"
     * gives "theme". An empty path gives ""; any other path must have a dot in its last segment,
     * or substring gets an end index of -1 and throws.
     */
    public final String getFileNameWithoutExtension(String AbsolutePath){
        if (AbsolutePath.equals(""))
            return "";
        String s=AbsolutePath.substring(AbsolutePath.lastIndexOf("/") + 1);
        return s.substring(0, s.lastIndexOf("."));
    }

    /**
     * Eight flat colours used as Glide placeholders while a thumbnail loads.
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

    /**
     * Picks one of the colours uniformly, so the same cell may show a different placeholder each
     * time it is bound.
     */
    public ColorDrawable randomPlaceholderColor() {
        Random randomColorGenerater = new Random();
        int index = randomColorGenerater.nextInt(placeholderColors.length);
        return placeholderColors[index];
    }

    public int selectedPosition = -1;
    public int focusedPosition = -1;

    /**
     * Loads the image, works out which of the badge, play icon and progress ring to show, and
     * installs the tap handler for one theme cell.
     */
    public void bindThemeView(final int position, final MyViewHolder holder) {
        try {
            final OnlineThemeModel theme = fragment.themeList.get(position);
            if (this.gridType == 0) {
                // Portrait and landscape grids use the thumbnail URL; only the square grid uses
                // the screenshot URL.
                Glide.with(fragment).load(theme.getThumbnailUrl()).apply(new RequestOptions().placeholder(randomPlaceholderColor())).into(holder.thumbnail);
            } else if (this.gridType == 1) {
                Glide.with(fragment).load(theme.getScreenshotUrl()).apply(new RequestOptions().placeholder(randomPlaceholderColor())).into(holder.thumbnail);
            } else {
                Glide.with(fragment).load(theme.getThumbnailUrl()).apply(new RequestOptions().placeholder(randomPlaceholderColor())).into(holder.thumbnail);
            }
            // The preference holds the names of bundles unlocked by watching an ad, joined by
            // MyApplication.unknownBucketKey.
            String bundlename = EPreferences.getInstance(context).getString("pref_key_watch_bundle_ads", "");
            String[] arrdata = null;
            if (!bundlename.equals("")) {
                try {
                    // The leading backslash makes split treat the separator character literally
                    // rather than as a regex symbol.
                    arrdata = bundlename.split("\\" + MyApplication.unknownBucketKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // bundles already unlocked by watching an ad drop their flag
            if (arrdata != null && Arrays.toString(arrdata).contains(theme.getName())) {
                // The match is a substring test on the bracketed, comma-joined array text, so a
                // theme whose name appears inside any stored entry counts as unlocked. The change
                // is written to the model object itself.
                theme.setIsPremium("0");
            }
            if (theme.getIsPremium().equals("1")) {
                holder.newBadge.setVisibility(View.VISIBLE);
            } else {
               holder.newBadge.setVisibility(View.GONE);
            }

            Log.i("getSmallThumb", theme.getThumbnailUrl());

            // Cells animate only the first time a position beyond every earlier one is bound.
            animateItemIn(holder.itemView, position);
            holder.itemView.setTag(position);

            if (theme.isDownloaded()) {
                holder.progressBar.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.VISIBLE);
            }
            // The final visibility comes from this block: while downloading, only the ring shows;
            // otherwise the badge shows only for premium themes, and the play icon only for themes
            // that are neither downloaded nor premium.
            if (theme.isDownloading()) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(theme.getDownloadProgress());
                holder.playIcon.setVisibility(View.GONE);
                holder.newBadge.setVisibility(View.GONE);
            } else {
                if(theme.getIsPremium().equals("1")){
                    holder.progressBar.setVisibility(View.GONE);
                    holder.newBadge.setVisibility(View.VISIBLE);
                }else{
                    holder.newBadge.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                }
                if (theme.isDownloaded()) {
                    holder.playIcon.setVisibility(View.GONE);
                } else {
                    if(theme.getIsPremium().equals("1")){
                        holder.playIcon.setVisibility(View.GONE);
                    }else{
                        holder.playIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;
                    EPreferences.getInstance(context).putString("pref_grid_new_tag", "1");
                    // For a downloaded premium theme, its name is stored as templateKey before the
                    // theme is opened.
                    if (theme.isDownloaded()) {
                        if(theme.getIsPremium().equals("1")){
                            MyApplication.getInstance().templateKey=theme.getName();
                        }
                        unzipAndOpenTheme(theme);
                    } else {
                        // The offline check comes before the flag is claimed, so a failed check
                        // leaves no download marked as running.
                        if (!RequestHandler.isOnline(context)) {
                            Toast.makeText(context, context.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // only one theme download may run at a time
                        if (!MyApplication.isGridDownloading) {
                            // The flag is set before the download starts and is cleared only in
                            // the download's complete or error callback. The ring is shown right
                            // away so the cell reacts before the first progress callback arrives.
                            MyApplication.isGridDownloading = true;
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.progressBar.setProgress(0);
                            holder.playIcon.setVisibility(View.GONE);
                            holder.newBadge.setVisibility(View.GONE);
                            downloadTheme(theme, holder, position);
                        } else {
                            Toast.makeText(context, context.getString(R.string.msg_other_theme_downloading), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares a downloaded theme on disk and hands its files and output size to the Unity player
     * and HomeActivity. The zip is decrypted from the local asset only when it is missing; the
     * unzip directory is filled only when it is missing.
     */
    public final void unzipAndOpenTheme(OnlineThemeModel model) {
        File zipPath = (new File(model.getZipPath()));
        Log.d("TagZip", "ZipCatch->" + zipPath.getAbsolutePath());
        Log.d("TagZip", "ZipCatch1->" + (new File(model.getLocalAssetPath())).getAbsolutePath());
        Log.d("TagZip", "ZipCatch2->" + (new File(model.getUnzipDirectory())).getAbsolutePath());
        if (!zipPath.exists()) {
            Log.d("TagFile", "If");
            AppFileManager.decryptToFile(context, (new File(model.getLocalAssetPath())), zipPath);
            try {
                AppFileManager.unzip((new File(model.getZipPath())), (new File(model.getUnzipDirectory())));
            } catch (IOException e) {
                e.printStackTrace();
                // Deleting the zip after a failed unzip makes the next tap decrypt again instead
                // of reusing a bad archive.
                zipPath.delete();
                return;
            }
        } else {
            Log.d("TagFile", "Else");
            File unZipDir = (new File(model.getUnzipDirectory()));
            Log.d("TagZip", "unZipDir->" + unZipDir.getAbsolutePath());
            if (!unZipDir.exists()) {
                Log.d("TagFile", "unZipDir.exists()");
                try {
                    Log.d("TagFile", "Zip Path->" + model.getZipPath());
                    Log.d("TagFile", "Target Path->" + new File(model.getUnzipDirectory()));
                    AppFileManager.unzip((new File(model.getZipPath())), (new File(model.getUnzipDirectory())));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

        String audioPath = "";
        String themePath = "";
        // The files are expected in a folder named after the theme inside the unzip directory;
        // listFiles returns null if it is missing, leaving both paths empty.
        File[] audiofiles = (new File(model.getUnzipDirectory() + File.separator + model.getName())).listFiles();
        Log.d("TagUnZIPPath", "-->" + model.getUnzipDirectory() + File.separator + model.getName());
        if (audiofiles != null) {
            for (File file : audiofiles) {
                // If several audio or .unity3d files exist, the last one in listing order wins.
                if (file.getName().endsWith(".mp3")
                        || file.getName().endsWith(".wav"))
                    audioPath = file.getAbsolutePath();
                if (file.getName().endsWith(".unity3d"))
                    themePath = file.getAbsolutePath();
            }
            Log.i("finalString", audioPath + "?" + themePath);
        }

        MyApplication.getInstance().audioPath = audioPath;
        Log.d("TagUnity", "Path->" + themePath);
        // An empty themePath gives an empty bundle name.
        String bundleName = getFileNameWithoutExtension(themePath);
        String ThemeTag = "";
        // The tag does not match gridType: portrait (0) gives "1", square (1) gives "0", and
        // others give "2".
        if (gridType==0) {
            ThemeTag="1";
        } else if (gridType==1) {
            ThemeTag="0";
        }else {
            ThemeTag="2";
        }

        MyApplication.getInstance().selectedCount=gridType;
        // Four fields joined with "?", for example "/d/t/t.unity3d?t?/d/t/s.mp3?1" for a portrait
        // theme.
        MyApplication.getInstance().musicPath = themePath + "?" + bundleName + "?" + audioPath+"?"+ThemeTag;

        // The theme info is JSON with "portrait", "square" and "landscape" objects, each holding
        // "height" and "width".
        String gridSetting = model.getThemeInfo();
        // 720 by 720 is used when the JSON cannot be parsed. Because height is read first, a
        // missing width leaves the parsed height with the default width of 720.
        int gridWidth = 720;
        int gridHeight = 720;
        try {
            JSONObject baseJsonobj = new JSONObject(gridSetting);
            JSONObject current = null;
            if (this.gridType == 0) {
                current = baseJsonobj.getJSONObject("portrait");
            } else if (this.gridType == 1) {
                current = baseJsonobj.getJSONObject("square");
            } else {
                current = baseJsonobj.getJSONObject("landscape");
            }
            gridHeight = current.getInt("height");
            gridWidth = current.getInt("width");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("GridHeight", gridHeight + ":::::" + gridWidth);
        MyApplication.getInstance().mediaType = "h";
        // The export size is set on the Unity player activity held by MyApplication before
        // HomeActivity opens the item.
        MyApplication.getInstance().unityPlayerActivity.exportHeight = gridHeight;
        MyApplication.getInstance().unityPlayerActivity.exportWidth = gridWidth;
        MyApplication.getInstance().unityPlayerActivity.defaultImageCount = model.getThemeCounter();
        MyApplication.isSongListLoaded = true;
        MyApplication.videoCreateSource= "Home_Grid_Video_Create";
        ((HomeActivity) context).openHomeItem(model.getThemeCounter(), gridHeight, gridWidth, 0);
    }


    /**
     * Holds the views of one theme cell.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, playIcon;
        public DonutProgress progressBar;
        public ImageView newBadge;

        public MyViewHolder(final View view) {
            super(view);

            // Overrides the inflated width so every theme cell matches the width passed to the
            // adapter.
            view.getLayoutParams().width = itemWidth;
            thumbnail = view.findViewById(R.id.iv_gridtheme_thumb);
            playIcon = view.findViewById(R.id.iv_play_icon);
            progressBar = view.findViewById(R.id.circle_progress_bar);
            newBadge=view.findViewById(R.id.imgNEWtag);
        }
    }

    /**
     * Scales the view from 0 to full size around its centre over 400 ms. Scrolling back to earlier
     * positions does not replay it, because lastAnimatedPosition only grows.
     */
    public void animateItemIn(View view, int position) {
        if (position > lastAnimatedPosition) {
            Animation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(400);
            view.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        protected LoadingViewHolder() {
            super(null);
        }
    }


    /**
     * The "see more" tile, sized to match the height of the grid's theme cells.
     */
    public class SeeMore extends RecyclerView.ViewHolder {
        public LinearLayout moreContainer;
        public ConstraintLayout moreLayout;

        public SeeMore(View view) {
            super(view);
            moreContainer = view.findViewById(R.id.lin_see_more_container);
            moreLayout = view.findViewById(R.id.layoutMore);
            // Heights are in dp converted to pixels: 218 for portrait, 158 for square, 136 for
            // landscape (2). Any other gridType keeps the height from the layout.
            if (gridType == 0)
                moreLayout.getLayoutParams().height = Utils.dpToPx(context, 218);
            else if (gridType == 1)
                moreLayout.getLayoutParams().height = Utils.dpToPx(context, 158);
            else if (gridType == 2)
                moreLayout.getLayoutParams().height = Utils.dpToPx(context, 136);
        }
    }
}
