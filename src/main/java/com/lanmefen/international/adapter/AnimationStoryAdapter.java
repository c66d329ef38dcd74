/*
 * Feeds a RecyclerView with the online themes held in the fragment's displayedThemes list, plus
 * one trailing footer row that shows a spinner or a retry button depending on the fragment's
 * hasMore and loadFailed flags. Item rows load a thumbnail or screenshot through Glide according
 * to layoutStyle, and show a premium badge, a download icon or a progress ring. Tapping an item
 * either starts a DownloaderGrid download, with only one allowed at a time through the app-wide
 * isGridDownloading flag, or opens the downloaded theme. Opening a theme decrypts and unzips its
 * archive when needed, finds the .unity3d bundle and audio file, stores them in MyApplication,
 * reads the output size from the theme's JSON info, and hands everything to the Unity player
 * activity and AnimationStoryActivity.
 */
package com.lanmefen.international.adapter;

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
import com.lanmefen.international.model.OnlineThemeModel;
import com.lanmefen.international.seeallactivity.AnimationStoryActivity;
import com.lanmefen.international.seeallfragment.AnimationStoryFragment;
import app.media.AppFileManager;
import com.lanmefen.international.support.DownloaderGrid;
import com.lanmefen.international.support.EPreferences;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.lanmefen.international.view.DonutProgress;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AnimationStoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * View type of the footer row; theme rows use view type 0.
     */
    public final int loadingViewType = 4;
    /**
     * Highest position that has already played the entry animation; starting at -1 lets position 0
     * animate first.
     */
    public int lastAnimatedPosition = -1;
    public int selectedPosition = -1;
    public AppFileManager fileUtils;
    /**
     * Eight flat colours; one is picked at random for each bind and shown by Glide while the real
     * image loads.
     */
    public ColorDrawable[] placeholderColors = {
            new ColorDrawable(Color.parseColor("#9ACCCD")), // Teal
            new ColorDrawable(Color.parseColor("#8FD8A0")), // Green
            new ColorDrawable(Color.parseColor("#CBD890")), // Light Green
            new ColorDrawable(Color.parseColor("#DACC8F")), // Yellow
            new ColorDrawable(Color.parseColor("#D9A790")), // Orange
            new ColorDrawable(Color.parseColor("#D18FD9")), // Purple
            new ColorDrawable(Color.parseColor("#FF6772")), // Pink
            new ColorDrawable(Color.parseColor("#DDFB5C"))  // Yellow Green
    };
    public Context context;
    public AnimationStoryFragment fragment;
    /**
     * 0 selects the portrait layout, the thumbnail URL and the "portrait" JSON size; 1 selects
     * square, the screenshot URL and "square"; any other value selects landscape.
     */
    public int layoutStyle;

    public int lastClickedPosition = -1;

    public int pendingPosition = -1;

    public AnimationStoryAdapter(Context context, AnimationStoryFragment fragment, int layoutStyle)
    {
        this.context = context;
        this.fragment = fragment;
        this.layoutStyle = layoutStyle;

        Random rand = new Random();

        fileUtils = new AppFileManager();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Any position past the last theme is the footer, so with 10 themes position 10 gets
        // loadingViewType.
        return position >= fragment.displayedThemes.size() ? loadingViewType : 0;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        try
        {

            if (viewType == loadingViewType)
            {
                return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
            }

            // The same layoutStyle check is repeated in bindItemView and openStoryGrid, so a new
            // style must be added in all three places.
            if (layoutStyle == 0)
                return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item, parent, false));
            else if (layoutStyle == 1)
                return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_square, parent, false));
            else
                return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_landscape, parent, false));

        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        try
        {
            // Dispatches on the holder's stored view type rather than on the position, so each
            // cast matches the holder class built in onCreateViewHolder.
            if (holder.getItemViewType() == loadingViewType)
            {
                bindLoadingView((LoadingViewHolder) holder);
            } else
            {
                MyViewHolder myHolder = (MyViewHolder) holder;
                bindItemView(position, myHolder);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Keeps only the text between the last "/" and the last ".", so "/a/b/clip.unity3d" gives
     * "clip"; an empty path returns "" at once, and a non-empty name must contain a "." for the
     * second substring to succeed.
     */
    public final String getFileNameWithoutExtension(String filePath)
    {
        if (filePath.equals(""))
        {
            return "";
        }

        // keeps whatever is between the last "/" and the last "."

        String name = filePath.substring(filePath.lastIndexOf("/") + 1);// drop the directories
        name = name.substring(0, name.lastIndexOf(".")); // drop the extension

        return name;
    }

    @Override
    public int getItemCount()
    {
        // When hasMore is false the count is one larger than the theme list, and that extra slot
        // is the footer that getItemViewType maps to loadingViewType.
        if (!fragment.hasMore)
        {
            return fragment.displayedThemes.size() + 1;
        } else
        {
            return fragment.displayedThemes.size();
        }
    }

    /**
     * Builds a new Random on each call and returns one of the eight shared drawables, index 0 to
     * 7.
     */
    public ColorDrawable randomPlaceholderColor()
    {
        Random random = new Random();
        int colorIndex = random.nextInt(placeholderColors.length);
        return placeholderColors[colorIndex];
    }

    /**
     * Binds one theme row: image, title, entry animation, premium state, indicators, and a click
     * handler that captures this model and holder.
     */
    public void bindItemView(int position, final MyViewHolder holder)
    {
        try
        {
            final OnlineThemeModel model = fragment.displayedThemes.get(position);
            if (layoutStyle == 0)
            {
                Glide.with(fragment)
                        .load(model.getThumbnailUrl())
                        .apply(new RequestOptions().placeholder(randomPlaceholderColor())).into(holder.thumbnail);
            } else if (layoutStyle == 1)
            {
                Glide.with(fragment)
                        .load(model.getScreenshotUrl())
                        .apply(new RequestOptions().placeholder(randomPlaceholderColor())).into(holder.thumbnail);
            } else
            {
                Glide.with(fragment)
                        .load(model.getThumbnailUrl())
                        .apply(new RequestOptions().placeholder(randomPlaceholderColor())).into(holder.thumbnail);
            }

            Log.i("getSmallThumb", model.getThumbnailUrl());
            holder.titleText.setText(model.getName());
            startEntryAnimation(holder.itemView, position);
            holder.itemView.setTag(position);

            // The stored list of names is split on MyApplication.unknownBucketKey with a backslash
            // in front, so a single-character key that is a regex metacharacter, such as "|",
            // splits literally.
            String tempBundleIdAds = EPreferences.getInstance(context).getString("pref_key_watch_bundle_ads", "");
            String[] array = null;
            if (!tempBundleIdAds.equals(""))
            {
                try
                {
                    array = tempBundleIdAds.split("\\" + MyApplication.unknownBucketKey);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            // Matches against the joined text of the array, so a theme name found anywhere inside
            // it counts; e.g. "Love" matches "[Love Story]". The premium flag is cleared on the
            // shared model itself, so later binds and the click handler see "0".
            if (array != null && Arrays.toString(array).contains(model.getName()))
            {
                model.setIsPremium("0");
            }

            if (model.getIsPremium().equals("1"))
            {
                holder.badgeIcon.setVisibility(View.VISIBLE);
            } else
            {
                holder.badgeIcon.setVisibility(View.GONE);
            }


            if (model.isDownloaded())
            {
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressContainer.setVisibility(View.GONE);
            } else
            {
                if (model.getIsPremium().equals("1"))
                {
                    holder.badgeIcon.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setVisibility(View.GONE);
                    holder.progressContainer.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.GONE);
                } else
                {
                    holder.badgeIcon.setVisibility(View.GONE);
                    holder.downloadProgress.setVisibility(View.GONE);
                    holder.progressContainer.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                }
            }

            // This block sets every indicator again, so it decides what is finally shown: while
            // downloading, the ring shows the model's progress and the badge and download icon are
            // hidden; otherwise premium themes show the badge and non-premium, not-downloaded
            // themes show the download icon.
            if (model.isDownloading())
            {
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress(model.getDownloadProgress());
                holder.progressContainer.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.badgeIcon.setVisibility(View.GONE);
            } else
            {
                if (model.getIsPremium().equals("1"))
                {
                    holder.badgeIcon.setVisibility(View.VISIBLE);
                } else
                {
                    holder.badgeIcon.setVisibility(View.GONE);
                }
                holder.downloadProgress.setVisibility(View.GONE);
                holder.progressContainer.setVisibility(View.GONE);
                if (model.isDownloaded())
                {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressContainer.setVisibility(View.GONE);
                } else
                {
                    if (model.getIsPremium().equals("1"))
                    {
                        holder.badgeIcon.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setVisibility(View.GONE);
                    } else
                    {
                        holder.badgeIcon.setVisibility(View.GONE);
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }
                }
            }

            MyViewHolder.getThumbnail(holder).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Counts taps app-wide; the same counter is bumped by every click handler in
                    // these adapters.
                    MyApplication.getInstance().clickCount++;
                    if (model.isDownloaded())
                    {
                        if (model.getIsPremium().equals("1"))
                        {
                            // Premium themes record their name in templateKey before the theme is
                            // opened.
                            MyApplication.getInstance().templateKey = model.getName();
                        }

                        openStoryGrid(model);
                    } else if (!MyApplication.isGridDownloading)
                    {
                        MyApplication.isGridDownloading = true;
                        // The ring is shown at 0 right away, before DownloaderGrid is built with
                        // the model and context.
                        holder.downloadProgress.setVisibility(View.VISIBLE);
                        holder.downloadProgress.setProgress(0);
                        holder.progressContainer.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.badgeIcon.setVisibility(View.GONE);
                        new DownloaderGrid(model, context);
                    } else
                    {
                        Toast.makeText(context, context.getString(R.string.dwonloading_wait), Toast.LENGTH_LONG).show();
                    }
                }
            });

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Prepares a downloaded theme and hands it to the player; it needs context to be an Activity,
     * and in the last step an AnimationStoryActivity.
     */
    public final void openStoryGrid(OnlineThemeModel model)
    {
        File zipFileExtract = new File(model.getZipPath());
        Log.d("TagZip", "ZipCatch->" + zipFileExtract.getAbsolutePath());
        Log.d("TagZip", "ZipCatch1->" + new File(model.getLocalAssetPath()).getAbsolutePath());
        Log.d("TagZip", "ZipCatch2->" + new File(model.getUnzipDirectory()).getAbsolutePath());

        // With no zip yet, the local asset is first decrypted into the zip path and then unzipped;
        // on an unzip failure the zip is deleted so the next tap decrypts again instead of reusing
        // a bad archive.
        if (!zipFileExtract.exists())
        {
            Log.d("TagFile", "If");
            AppFileManager.decryptToFile(context, new File(model.getLocalAssetPath()), zipFileExtract);
            try
            {
                AppFileManager.unzip(new File(model.getZipPath()), new File(model.getUnzipDirectory()));
            } catch (IOException e)
            {
                e.printStackTrace();
                zipFileExtract.delete();
                return;
            }

        } else
        {
            Log.d("TagFile", "Else");
            File unZipDir = new File(model.getUnzipDirectory());
            Log.d("TagZip", "unZipDir->" + unZipDir.getAbsolutePath());
            // The zip already exists, so only the extraction is redone when the target directory
            // is missing.
            if (!unZipDir.exists())
            {
                Log.d("TagFile", "unZipDir.exists()");
                try
                {
                    Log.d("TagFile", "Zip Path->" + model.getZipPath());
                    Log.d("TagFile", "Target Path->" + new File(model.getUnzipDirectory()));
                    AppFileManager.unzip(new File(model.getZipPath()), new File(model.getUnzipDirectory()));
                } catch (IOException e)
                {
                    e.printStackTrace();
                    return;
                }
            }
        }

        // The extracted files are expected in a subfolder named after the theme inside the unzip
        // directory.
        File unZipDir = new File(model.getUnzipDirectory() + File.separator + model.getName());
        File[] files = unZipDir.listFiles();
        Log.d("TagUnZIPPath", "-->" + model.getUnzipDirectory() + File.separator + model.getName());

        String path = "", musicpath = "";
        if (files != null)
        {
            // If several audio files or bundles are present, the last one listed wins; both paths
            // stay "" when none is found.
            for (File file : files)
            {
                if (file.getName().endsWith(".mp3") || file.getName().endsWith(".wav"))
                {
                    musicpath = file.getAbsolutePath();
                }

                if (file.getName().endsWith(".unity3d"))
                {
                    path = file.getAbsolutePath();

                }
            }


            // This joined string is only logged; the values actually stored are set below.
            String finalString = musicpath + "?" + path;
            Log.i("finalString", finalString);
        }

        Log.d("TagUnity", "Path->" + path);
        // With no bundle found, path is "" and the name comes back as "".
        String bundleName = getFileNameWithoutExtension(path);
        MyApplication.getInstance().audioPath = musicpath;
        String style = "";
        // The style code sent to the player does not equal layoutStyle: portrait 0 sends "1",
        // square 1 sends "0", landscape sends "2".
        if (layoutStyle == 0)
        {
            style = "1";
        } else if (layoutStyle == 1)
        {
            style = "0";
        } else
        {
            style = "2";
        }
        // Four parts joined by "?", e.g. "/x/Love/love.unity3d?love?/x/Love/song.mp3?1".
        MyApplication.getInstance().musicPath = path + "?" + bundleName + "?" + musicpath + "?" + style;


        String jsonRatio = model.getThemeInfo();
        // 720×720 stays in use when the theme info cannot be parsed; if only "width" is missing,
        // height is already read from JSON and width stays 720.
        int widthGloable = 720, heightGloable = 720;
        try
        {
            // Perform JSON parsing
            JSONObject jsonObject = new JSONObject(jsonRatio);


            JSONObject landscapeObject = null;
            // Access the object for the current layout style
            if (layoutStyle == 0)
            {
                landscapeObject = jsonObject.getJSONObject("portrait");
            } else if (layoutStyle == 1)
            {
                landscapeObject = jsonObject.getJSONObject("square");
            } else
            {
                landscapeObject = jsonObject.getJSONObject("landscape");
            }


            // Retrieve the "height" value
            heightGloable = landscapeObject.getInt("height");

            // Retrieve the "width" value
            widthGloable = landscapeObject.getInt("width");


        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        Log.i("GridHeight", heightGloable + ":::::" + widthGloable);
        // With no player activity registered, MainUnityPlayerActivity is started in a new, cleared
        // task, the current activity is finished, and the method returns without opening image
        // selection.
        if (MyApplication.getInstance().unityPlayerActivity == null)
        {
            try
            {
                Intent playerIntent = new Intent(context.getApplicationContext(), MainUnityPlayerActivity.class);
                playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(playerIntent);
                ((Activity) context).finish();
                return;
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // The registered player activity gets the export size, the theme's image count and pending
        // action 2 before image selection opens.
        MyApplication.getInstance().unityPlayerActivity.exportHeight = heightGloable;
        MyApplication.getInstance().unityPlayerActivity.exportWidth = widthGloable;
        MyApplication.getInstance().unityPlayerActivity.defaultImageCount = model.getThemeCounter();
        MyApplication.isSongListLoaded = true;
        MyApplication.getInstance().unityPlayerActivity.pendingAction = 2;
        // Source tag set before the hand-off; the next call casts context to
        // AnimationStoryActivity and opens image selection with the image count, height and width.
        MyApplication.videoCreateSource = "SeeAll_Grid_Video_Create";
        ((AnimationStoryActivity) context).openImageSelection(model.getThemeCounter(), heightGloable, widthGloable);
    }

    /**
     * Footer row: a failed load shows retry and hides the spinner, otherwise the spinner shows;
     * the listener is set again on every bind.
     */
    public final void bindLoadingView(final LoadingViewHolder holder)
    {
        if (fragment.loadFailed)
        {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else
        {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }

        holder.retryButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyApplication.getInstance().clickCount++;
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                // The spinner is shown first so the row gives feedback while the fragment fetches
                // the next page.
                fragment.loadMore(); // Retry loading
            }
        });
    }

    /**
     * Animates only positions above every position already animated, so scrolling back up does not
     * replay it; each view scales from 0 to full size around its centre over 400 ms.
     */
    public void startEntryAnimation(View view, int position)
    {
        if (position > lastAnimatedPosition)
        {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(400);
            view.startAnimation(scaleAnimation);
            lastAnimatedPosition = position;
        }
    }

    /**
     * Looks up every row view once at creation so binding does not search the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView premiumIcon;
        public LinearLayout lockContainer;
        public ImageView thumbnail;
        public TextView titleText;
        public ImageView downloadIcon;
        public LinearLayout progressContainer;
        public DonutProgress downloadProgress;
        public ImageView badgeIcon;

        public MyViewHolder(View itemView)
        {
            super(itemView);

            premiumIcon = itemView.findViewById(R.id.premiumIcon);
            lockContainer = itemView.findViewById(R.id.lockContainer);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            titleText = itemView.findViewById(R.id.titleText);
            downloadIcon = itemView.findViewById(R.id.downloadIcon);
            progressContainer = itemView.findViewById(R.id.progressContainer);
            downloadProgress = itemView.findViewById(R.id.downloadProgress);
            badgeIcon = itemView.findViewById(R.id.badgeIcon);

        }

        public static ImageView getThumbnail(MyViewHolder holder)
        {
            return holder.thumbnail;
        }
    }

    /**
     * Footer holder with the spinner and the retry button that bindLoadingView switches between.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder
    {
        public ProgressBar progressBar;
        public Button retryButton;

        public LoadingViewHolder(View itemView)
        {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            retryButton = itemView.findViewById(R.id.retryButton);
        }
    }
}
