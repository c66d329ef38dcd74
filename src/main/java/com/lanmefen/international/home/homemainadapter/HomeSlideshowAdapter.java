/*
 * Shows a horizontal list of slideshow cards taken from the fragment's slideshowList, plus one
 * trailing card that opens PhotoStoryActivity. Each card loads its thumbnail over a random
 * placeholder color and shows one of three states: downloaded, downloading with a progress ring,
 * or not downloaded. It also shows a marker for premium items. Tapping a card that is not
 * downloaded starts a PRDownloader download; when it completes, the file is decrypted to a zip,
 * unzipped, and both the captured model and the fragment's list entry are marked downloaded.
 * Tapping a downloaded card runs unzipAndPlay, which makes sure the extracted folder exists,
 * stores paths in MyApplication and asks HomeActivity to open the item. Taps on this adapter's
 * cards use the static MyApplication.isUnityLoaded flag so that only one download runs at a time.
 */
package com.lanmefen.international.home.homemainadapter;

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

import androidx.annotation.NonNull;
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
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.home.fragment.HomeFragment;
import com.lanmefen.international.model.OnlineSlideshowModel;
import com.lanmefen.international.networking.RequestHandler;
import com.lanmefen.international.seeallactivity.PhotoStoryActivity;
import app.media.AppFileManager;
import com.lanmefen.international.support.EPreferences;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.view.DonutProgress;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

public class HomeSlideshowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The fragment owns slideshowList, and the adapter both reads and changes its items. The list
     * size sets the item count, so it must only change on the main thread, followed by a notify
     * call.
     */
    public HomeFragment fragment;
    public AppFileManager fileUtils;
    /**
     * MyViewHolder forces this width onto every slideshow card, whatever the layout XML says. The
     * see-more card keeps its own width.
     */
    public int itemWidth;




    public HomeSlideshowAdapter( HomeFragment fragment, int itemWidth) {
        this.fragment = fragment;
        fileUtils = new AppFileManager();
        this.itemWidth=itemWidth;


    }

    @Override
    public int getItemCount() {
        // one extra item for the trailing "see more" card
        return fragment.slideshowList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past the list size map to type 1, the see-more card. With 5 slideshows,
        // positions 0 to 4 are type 0 and position 5 is type 1.
        if (position >= fragment.slideshowList.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * getLayoutParams is not null here because onCreateViewHolder inflates with the parent and
     * attachToRoot false, which gives the view the parent's LayoutParams.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView thumbnail;
        public RelativeLayout container;
        public ImageView downloadIcon, offlineIcon;
        public DonutProgress progressView;

        public MyViewHolder(View view) {
            super(view);

            view.getLayoutParams().width=itemWidth;



            titleText = view.findViewById(R.id.titleText);
            thumbnail = view.findViewById(R.id.thumbnail);
            container = view.findViewById(R.id.container);
            downloadIcon = view.findViewById(R.id.downloadIcon);
            progressView = view.findViewById(R.id.list_item_loading_progress_bar);
            offlineIcon = view.findViewById(R.id.offlineIcon);
        }
    }

    /**
     * Holder for the single trailing card that leads to the full story list.
     */
    public class SeeMore extends RecyclerView.ViewHolder {

        public LinearLayout seeMoreLayout;

        public SeeMore(View view) {
            super(view);
            seeMoreLayout = view.findViewById(R.id.see_more_layout);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These viewType values must stay in step with getItemViewType, or the casts in
        // onBindViewHolder fail.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_see_more, parent, false);
            return new SeeMore(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_slide_show_card, parent, false);
            return new MyViewHolder(itemView);
        }

    }

    public int selectedPosition = 0;


    /**
     * Pool used by getRandomPlaceholder. Cards share these drawable instances, and a card may get
     * a different color each time it is rebound.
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

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The see-more tap counts a click, sets the story flag in preferences, sets mediaType to
        // "S", opens PhotoStoryActivity and finishes the current activity.
        if (holder.getItemViewType() == 1) {
            ((SeeMore) holder).seeMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    EPreferences.getInstance(fragment.getActivity()).putString(
                            "pref_story_new_tag", "1");
                    MyApplication.getInstance().mediaType = "S";
                    fragment.getActivity().startActivity(new Intent(fragment.getActivity(), PhotoStoryActivity.class));
                    fragment.getActivity().finish();
                }
            });

        } else {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            final OnlineSlideshowModel slideshow = fragment.slideshowList.get(position);
            Log.debug("isAvailableOffline", "" + slideshow.isDownloaded());
            // Watched items are kept as one string joined by MyApplication.unknownBucketKey. An
            // empty string leaves arrWatchedAds null, so the premium override below is skipped.
            String tempWatchedAds = EPreferences.getInstance((HomeActivity) fragment.getActivity()).getString("pref_key_watch_bundle_ads", "");
            String[] arrWatchedAds = null;
            if (!tempWatchedAds.equals("")) {
                try {
                    // The leading backslash escapes the key's first character for the regex split,
                    // so a metacharacter such as "|" there is matched literally.
                    arrWatchedAds = tempWatchedAds.split("\\"+MyApplication.unknownBucketKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (arrWatchedAds != null) {
                // The match is a substring search over the joined array text, so a title is also
                // matched when it appears inside a longer entry. Setting premium to "0" changes
                // the shared list item, so the change lasts for later binds.
                if (Arrays.toString(arrWatchedAds).contains(slideshow.getTitle())) {
                    slideshow.setIsPremium("0");
                }
            }

            // This first pass sets the premium marker; the state branches below may set it again.
            if (slideshow.getIsPremium().equals("1")) {

                viewHolder.offlineIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.offlineIcon.setVisibility(View.GONE);
            }

            // State table: downloaded hides the icon and ring and shows the marker only for
            // premium items. Downloading shows the ring at the stored progress. Not downloaded
            // shows the marker for premium items and the download icon otherwise.
            if (slideshow.isDownloaded()) {
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.progressView.setVisibility(View.GONE);
                if (slideshow.getIsPremium().equals("1")) {
                    viewHolder.offlineIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.offlineIcon.setVisibility(View.GONE);
                }
            } else if (slideshow.isDownloading()) {
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.progressView.setVisibility(View.VISIBLE);
                viewHolder.progressView.setProgress(slideshow.getProgress());
                viewHolder.offlineIcon.setVisibility(View.GONE);
            } else {
                if (slideshow.getIsPremium().equals("1")) {
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.offlineIcon.setVisibility(View.VISIBLE);
                    viewHolder.progressView.setVisibility(View.GONE);
                } else {
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    viewHolder.offlineIcon.setVisibility(View.GONE);
                    viewHolder.progressView.setVisibility(View.GONE);
                }
            }

            Log.debug("getSmallThumbSS", "" + slideshow.getThumbnailUrl());
            // Glide ties the request to the fragment's lifecycle, and the placeholder is drawn
            // until the URL loads.
            Glide.with(fragment).load(slideshow.getThumbnailUrl()).apply(new RequestOptions().placeholder(getRandomPlaceholder())).into(viewHolder.thumbnail);

            viewHolder.titleText.setText(slideshow.getTitle());

            // slideshow, viewHolder and position are captured at bind time, and all later
            // callbacks refer to them.
            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    EPreferences.getInstance(fragment.getActivity()).putString(
                            "pref_story_new_tag", "1");
                    if (slideshow.isDownloaded()) {
                        if (slideshow.getIsPremium().equals("1")) {
                            MyApplication.getInstance().templateKey = slideshow.getTitle();
                        }
                        unzipAndPlay(slideshow);
                    } else {
                        // The flag acts as a one-at-a-time gate. When it is already set, the tap
                        // only shows download_status_msg.
                        if (!MyApplication.isUnityLoaded) {
                            if (!RequestHandler.isOnline(fragment.getContext())) {
                                Toast.makeText(fragment.getContext(), R.string.noInternet, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The flag is set before the download starts, so a second tap during
                            // the download is turned away. onDownloadComplete and onError clear it
                            // again.
                            MyApplication.isUnityLoaded = true;
                            viewHolder.downloadIcon.setVisibility(View.GONE);
                            viewHolder.progressView.setVisibility(View.VISIBLE);
                            viewHolder.offlineIcon.setVisibility(View.GONE);
                            // position is later used to index slideshowList from the download
                            // callbacks, so the list must not be reordered or shrunk while a
                            // download runs.
                            startDownloadIfOnline(slideshow, viewHolder, position);
                        } else {

                            Toast.makeText(fragment.getContext(), fragment.getString(R.string.download_status_msg), Toast.LENGTH_LONG).show();

                        }

                    }
                }
            });


        }


    }

    /**
     * Shows the no-internet toast when offline and then hands off to startDownload.
     */
    public final void startDownloadIfOnline(final OnlineSlideshowModel slideshow, final MyViewHolder viewHolder, final int position) {
        if (!RequestHandler.isOnline(fragment.getContext())) {
            Toast.makeText(fragment.getContext(), R.string.noInternet, Toast.LENGTH_SHORT).show();

        }
        startDownload(slideshow, viewHolder, position);
    }


    /**
     * The file is saved in getThemeSongDir under the file name taken from getLocalAssetPath.
     * onDownloadComplete reads the encrypted file back from getLocalAssetPath, so the two must
     * point to the same file.
     */
    public final void startDownload(final OnlineSlideshowModel slideshow, final MyViewHolder viewHolder, final int position) {
        PRDownloader.download(slideshow.getDownloadUrl(),
                fileUtils.getThemeSongDir(), MyApplication.getFileName(slideshow.getLocalAssetPath())).build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        // The captured model and the list item now at position are both updated.
                        // They are the same object as long as the list has not changed since bind.
                        slideshow.setDownloading(true);
                        slideshow.setDownloaded(false);
                        viewHolder.progressView.setVisibility(View.VISIBLE);
                        viewHolder.downloadIcon.setVisibility(View.GONE);
                        viewHolder.progressView.setProgress(0);

                        fragment.slideshowList.get(position).setDownloading(true);
                        fragment.slideshowList.get(position).setDownloaded(false);
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                }).setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {

                        // When totalBytes is unknown (0 or less) progress shows 0 rather than
                        // dividing by zero. For example, 512 of 2048 bytes gives 512*100/2048 =
                        // 25.
                        long progressFiles = progress.totalBytes > 0 ? progress.currentBytes * 100 / progress.totalBytes : 0;
                        Log.debug("PrProgress", "" + progressFiles);
                        Log.debug("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);

                        viewHolder.progressView.setProgress(progressFiles);
                        // The percentage is stored on the list item so that a rebind during the
                        // download puts the ring back at the same value.
                        fragment.slideshowList.get(position).setProgress((int) progressFiles);


                    }
                }).start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.debug("OnProgressListener", "Complete");


                        // The three paths are the encrypted download, the decrypted zip and the
                        // extraction directory. Decryption must finish before unzip reads the zip.
                        File encExtractedZipFile = new File(slideshow.getLocalAssetPath());
                        File extractedZipFile = new File(slideshow.getZipPath());
                        File extractedFileDir = new File(slideshow.getUnzipDirectory());
                        AppFileManager.decryptToFile(fragment.getContext(), encExtractedZipFile, extractedZipFile);

                        try {
                            // An unzip failure goes through onError(null), so the flag is cleared
                            // and the card goes back to the download icon. The error argument is
                            // null on this path.
                            AppFileManager.unzip(extractedZipFile, extractedFileDir);
                        } catch (IOException e) {
                            e.printStackTrace();
                            onError(null);
                            return;
                        }


                        // The gate is released only after extraction succeeds, so no second
                        // download can start while files are being written.
                        MyApplication.isUnityLoaded = false;

                        slideshow.setDownloading(false);
                        slideshow.setDownloaded(true);
                        viewHolder.progressView.setVisibility(View.GONE);
                        viewHolder.downloadIcon.setVisibility(View.GONE);

                        fragment.slideshowList.get(position).setDownloading(false);
                        fragment.slideshowList.get(position).setDownloaded(true);
                        // Premium is read from the list entry, which the watched-ads check during
                        // bind may have set to "0".
                        if (fragment.slideshowList.get(position).getIsPremium().equals("1")) {

                            viewHolder.offlineIcon.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.offlineIcon.setVisibility(View.GONE);
                        }


                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.debug("OnProgressListener", "Error");
                        // Clears the gate and resets both the captured model and the list entry to
                        // not downloaded, so the next tap can retry.
                        MyApplication.isUnityLoaded = false;

                        slideshow.setDownloading(false);
                        slideshow.setDownloaded(false);
                        viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                        viewHolder.progressView.setVisibility(View.GONE);

                        fragment.slideshowList.get(position).setDownloading(false);
                        fragment.slideshowList.get(position).setDownloaded(false);

                    }


                });
    }


    /**
     * Returns the last path segment without its extension. For example, "/a/b/story.unity3d" gives
     * "story", and an empty path gives "".
     */
    public final String getFileNameWithoutExtension(String filePath) {
        if (filePath.equals("")) {
            return "";
        }
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * A new Random is made on each call; the index always falls in 0 to
     * placeholderColors.length-1.
     */
    public ColorDrawable getRandomPlaceholder() {
        Random random = new Random();
        int randomIndex = random.nextInt(placeholderColors.length);
        return placeholderColors[randomIndex];
    }


    /**
     * Called only for downloaded items. It extracts again if needed, then finds the audio and
     * bundle files and stores their paths in MyApplication before HomeActivity opens the item.
     */
    public final void unzipAndPlay(OnlineSlideshowModel slideshow) {

        // storyId is set first, even if extraction later fails and the method returns early.
        MyApplication.getInstance().unityPlayerActivity.storyId = slideshow.getSlideshowId();

        File zipFile = new File(slideshow.getZipPath());
        Log.info("TagZip", "ZipCatch->" + zipFile.getAbsolutePath());
        Log.info("TagZip", "ZipCatch1->" + new File(slideshow.getLocalAssetPath()).getAbsolutePath());
        Log.info("TagZip", "ZipCatch2->" + new File(slideshow.getUnzipDirectory()).getAbsolutePath());
        // If the zip is missing, it decrypts and unzips. If unzip fails, the partial zip is
        // deleted so the next tap decrypts again. If the zip exists but the directory does not, it
        // only unzips.
        if (!zipFile.exists()) {
            AppFileManager.decryptToFile(fragment.getContext(), new File(slideshow.getLocalAssetPath()), zipFile);

            try {
                AppFileManager.unzip(new File(slideshow.getZipPath()), new File(slideshow.getUnzipDirectory()));
            } catch (IOException e) {
                e.printStackTrace();
                zipFile.delete();
                return;
            }
        } else {
            File unZipDir = new File(slideshow.getUnzipDirectory());
            Log.info("TagZip", "unZipDir->" + unZipDir.getAbsolutePath());
            if (!unZipDir.exists()) {
                try {
                    AppFileManager.unzip(new File(slideshow.getZipPath()), new File(slideshow.getUnzipDirectory()));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }

        // The archive is expected to hold a folder named after the title. If that folder is
        // missing, listFiles returns null and all paths stay empty.
        File unZippedDir = new File(slideshow.getUnzipDirectory() + File.separator + slideshow.getTitle());
        File[] unZippedDirFiles = unZippedDir.listFiles();
        String audioPath = "";
        String bundle = "";
        String audioFileUri = "";

        if (unZippedDirFiles != null) {
            // When several files match, the last one listed wins for both audio and bundle.
            for (File file : unZippedDirFiles) {
                if (file.getName().endsWith(".mp3") || file.getName().endsWith(".wav")) {
                    audioPath = file.getAbsolutePath();
                    audioFileUri = audioPath;
                }
                if (file.getName().endsWith(".unity3d")) {
                    bundle = file.getAbsolutePath();
                }
            }
            Log.debug("finalString", audioPath + "?" + bundle);

        }
        // An empty bundle gives an empty name. For bundle "/d/x.unity3d" and audio "/d/s.mp3",
        // musicPath becomes "/d/x.unity3d?x?/d/s.mp3?1".
        String BundleName = getFileNameWithoutExtension(bundle);
        MyApplication.getInstance().videoPath = audioFileUri;
        // bundle path, bundle name and audio path joined with '?'
        MyApplication.getInstance().musicPath = bundle + "?" + BundleName + "?" + audioPath + "?" + 1;
        // Sets the song-list flag and mediaType "h" before HomeActivity opens the item with these
        // values.
        MyApplication.isSongListLoaded=true;
        MyApplication.getInstance().mediaType = "h";

        ((HomeActivity) fragment.getActivity()).openHomeItem("50", 0, 0, 1);
        // Rebinds every card so the state changes made above show up in the list.
        notifyDataSetChanged();
    }

}
