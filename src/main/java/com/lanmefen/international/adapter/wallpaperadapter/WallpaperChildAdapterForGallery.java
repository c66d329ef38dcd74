/*
 * Feeds a RecyclerView from the fragment's displayedWallpapers list, adding one footer row while
 * its isLastPage flag is false; the footer shows a spinner or a retry button depending on its
 * hasError flag. Tapping a wallpaper looks for a file named after the big thumbnail under
 * DCIM/Mbit Wallpaper. If that file exists, the wallpaper's local path goes to the Unity
 * "TemplateLoader" object and the screens are finished. Otherwise the image is downloaded with
 * PRDownloader into the app folder, copied into the gallery, and then handed to Unity the same
 * way. The adapter keeps no list of its own: every count and lookup reads the fragment's fields,
 * so a change there shows only after the fragment notifies this adapter.
 */
package com.lanmefen.international.adapter.wallpaperadapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.r15.provideomaker.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.fragment.wallpaperfragment.WallpaperMainFragmentGallery;
import com.lanmefen.international.model.WallpaperModel;
import com.lanmefen.international.networking.RequestHandler;
import app.media.AppFileManager;
import com.lanmefen.international.support.Log;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Random;

public class WallpaperChildAdapterForGallery extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for Glide, toasts and resource lookups, and cast to Activity and finished once a
     * wallpaper is chosen, so it has to be an Activity.
     */
    public Context context;
    /**
     * The fragment that owns the paged data: its displayedWallpapers, isLastPage and hasError
     * fields and its loadMore method drive every row and the footer.
     */
    public WallpaperMainFragmentGallery activity;
    public AppFileManager fileUtils;

    /**
     * Eight flat colours; one is picked at random on each bind and shown as the Glide placeholder
     * until the thumbnail arrives.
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
    /**
     * Holder for a wallpaper cell, caching the single ImageView from the wallpaper_item layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
        }
    }
    /**
     * Holder for the footer row; bindLoadingItem shows either its spinner or its retry button,
     * never both.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public Button loadButton;
        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
            loadButton = view.findViewById(R.id.loadButton);
        }
    }
    /**
     * Keeps the context and the fragment; all row data is read from the fragment on demand.
     */
    public WallpaperChildAdapterForGallery(Context context, ArrayList<WallpaperModel> wallpaper_list, WallpaperMainFragmentGallery activity) {
        this.context = context;
        this.activity = activity;
        fileUtils = new AppFileManager();
    }
    @Override
    public int getItemViewType(int position) {
        // Positions at or past the list size are the footer: with 20 wallpapers and isLastPage
        // false, getItemCount is 21 and position 20 returns 4.
        if (position >= activity.displayedWallpapers.size()) {
            return 4; // Loading
        }
        return 0; // Item
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // View type 4 gets the load_more_item layout; any other type gets a wallpaper_item
            // cell.
            if (viewType == 4) {
                View loadingView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.load_more_item, parent, false);
                return new LoadingViewHolder(loadingView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.wallpaper_item, parent, false);
                return new MyViewHolder(itemView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            // Branches on the holder's own view type, so each cast matches the holder class that
            // onCreateViewHolder built for that type.
            if (holder.getItemViewType() == 4) {
                bindLoadingItem((LoadingViewHolder) holder);
                } else {
                bindImageItem(position, (MyViewHolder) holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
        // An extra footer row is shown while more pages can be loaded
        if (!activity.isLastPage)
            return activity.displayedWallpapers.size() + 1;
        return activity.displayedWallpapers.size();
    }

    /**
     * Loads the small thumbnail and installs the tap handler. The position is below
     * displayedWallpapers.size() because getItemViewType returns 0 only in that range.
     */
    public void bindImageItem(int position, MyViewHolder holder) {
        try {
            final WallpaperModel wallpaperModel = activity.displayedWallpapers.get(position);
            // The placeholder colour is re-drawn on every bind, so a recycled cell can show a
            // different colour each time it is rebound.
            Glide.with(context).load(wallpaperModel.getSmallThumb())
                    .apply(new RequestOptions().placeholder(getRandomPlaceholder()))
                    .into(holder.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The shared click counter goes up on every tap, before any connectivity or
                    // file checks.
                    MyApplication.getInstance().clickCount++;

                    // Being offline only shows a toast here and does not stop the handler, so a
                    // wallpaper already on disk still opens; the download branch checks again
                    // further down.
                    if (!RequestHandler.isOnline(context)) {
                        Toast.makeText(context, "No Internet Connection !", Toast.LENGTH_SHORT).show();
                    }

                    // The file name comes from the big-thumbnail URL through
                    // MyApplication.getFileName; the same name is given to PRDownloader as the
                    // download file name.
                    String sdCard_Directory = getWallpaperPath(MyApplication.getFileName(wallpaperModel.getBigThumb()));
                    Log.d("DDDDD", ">>>>" + new File(sdCard_Directory).exists());
                    // An existing file skips the download and goes straight to the Unity hand-off.
                    if (new File(sdCard_Directory).exists())

                    {

                        // Without a live Unity player activity nothing is sent to Unity, but the
                        // screens are still finished below.
                        if (MyApplication.getInstance().unityPlayerActivity != null) {
                            // With the song list loaded, the whole scene is rebuilt through
                            // LoadWholeData, using any pending unityPath template, and the editor
                            // is shown with "m". Otherwise only the images are swapped through
                            // ChangeImages, and the player is taken out of video mode.
                            if (MyApplication.isSongListLoaded) {
                                String tempTemplateStr = "";
                                if (!MyApplication.getInstance().unityPath.equals("")) {
                                    tempTemplateStr = MyApplication.getInstance().unityPath;
                                }
                                UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData",
                                        MyApplication.buildUnityJson(context, wallpaperModel.getLocalPath(), "", "", "", tempTemplateStr, ""));
                                MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                                // Clearing the pending template after use keeps the next pick from
                                // reusing it.
                                MyApplication.getInstance().unityPath = "";
                            } else {
                                Log.d("imageChange", wallpaperModel.getLocalPath());
                                MyApplication.getInstance().unityPlayerActivity.isVideoMode = false;
                                UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", wallpaperModel.getLocalPath());
                            }
                        }
                        // Closes the home activity and then the hosting activity once the image
                        // has been handed over; a failure closing the home screen is logged and
                        // does not stop the second finish.
                        try {
                            if (MyApplication.homeActivity != null)
                                MyApplication.homeActivity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ((Activity) context).finish();

                    }else{

                        // Offline taps have already shown the toast above, so no download is
                        // started and the listener just returns.
                        if (!RequestHandler.isOnline(context)) return;
                        downloadWallpaper(wallpaperModel);

                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the footer state from hasError: on an error the retry button is visible and the spinner
     * hidden, otherwise the reverse. The click listener is set again on every bind.
     */
    public final void bindLoadingItem(final LoadingViewHolder holder) {
        if (activity.hasError) {
            holder.loadButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.loadButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        holder.loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // Switches to the spinner at once, before loadMore runs, so the footer does not
                // have to wait for a rebind to show progress.
                holder.loadButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                activity.loadMore();
            }
        });
    }

    /**
     * Copies an image into DCIM/Mbit Wallpaper. It goes through a MediaStore insert on Android Q
     * and later, and through direct file paths before Q.
     */
    public final void copyFileToGallery(File sourceFile, Context context) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and later the resolver picks the real file location from RELATIVE_PATH; the
            // code only writes through the returned content URI.
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, sourceFile.getName());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "Mbit Wallpaper");
            Uri uri = null;
            try {
                uri = context.getContentResolver().insert(MediaStore.Images.Media.getContentUri("external"), values);
                // Mode "rwt" opens the new entry for writing and truncates it, and transferTo
                // copies the whole source from offset 0.
                try (FileInputStream fis = new FileInputStream(sourceFile);
                     ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "rwt");
                     FileOutputStream fos = new FileOutputStream(parcelFileDescriptor.getFileDescriptor())) {
                    FileChannel src = fis.getChannel();
                    FileChannel dest = fos.getChannel();
                    src.transferTo(0, src.size(), dest);
                    fis.close();
                    fos.flush();
                    fos.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A failed copy deletes the half-created media row and rethrows to the outer
                    // catch, which only logs. This branch therefore does not pass exceptions to
                    // the caller.
                    if (uri != null) context.getContentResolver().delete(uri, null, null);
                    throw ex;
                }
                values.clear();
                // Sets IS_PENDING to 0 on the finished entry so the gallery lists it.
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                context.getContentResolver().update(uri, values, null, null);
                Log.d("moveFile", "File created successfully");
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("moveFile", "Fail to create file");
            }
        } else {
            // Before Q, DCIM and its subfolder are created one level at a time, because mkdir does
            // not create missing parents.
            File dcimDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM);
            if (!dcimDir.exists())
                dcimDir.mkdir();
            Log.d("moveFile", dcimDir.getAbsolutePath() + "  " + dcimDir.exists());
            File directory = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Mbit Wallpaper");
            if (!directory.exists())
                directory.mkdir();
            Log.d("moveFile", directory.getAbsolutePath() + "  " + directory.exists());
            // The media row is inserted with DATA pointing at the destination path before the
            // bytes are copied there.
            ContentValues values = new ContentValues(7);
            final String destPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Mbit Wallpaper" + File.separator + sourceFile.getName();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, sourceFile.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.Media.DATA, destPath);
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            FileChannel src = null, dst = null;
            // The finally block closes both channels even when the copy fails. Any IOException
            // here reaches the caller, unlike the Q branch.
            try {
                dst = new FileOutputStream(destPath).getChannel();
                src = new FileInputStream(sourceFile).getChannel();
                src.transferTo(0, src.size(), dst);
                src.close();
            } finally {
                if (src != null)
                    src.close();
                if (dst != null)
                    dst.close();
            }
        }

    }

    /**
     * Shows a non-cancelable progress dialog and downloads the big thumbnail into the app folder.
     * On success it copies the image to the gallery and hands it to Unity as the tap handler does;
     * on failure it dismisses the dialog and shows a toast.
     */
    public final void downloadWallpaper(final WallpaperModel wallpaperModel) {
        final Dialog progressDialog = new Dialog(context, R.style.animationDialog);
        progressDialog.setContentView(R.layout.progress_dialog_layout);
        progressDialog.setCancelable(false);
        ((TextView) progressDialog.findViewById(R.id.progress_text)).setText(context.getString(R.string.downloading_image));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        String dirPath = getDownloadDirectory();
        // The URL, the directory and the file name derived from that URL together fix where the
        // download lands; the start, pause, cancel and progress listeners are left empty.
        PRDownloader.download(wallpaperModel.getBigThumb(), dirPath, MyApplication.getFileName(wallpaperModel.getBigThumb()))
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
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
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                    }
                })
                .start(new OnDownloadListener() {

                    @Override
                    public void onDownloadComplete() {
                        // Results are acted on only while the fragment exists and is still
                        // attached, so a callback that arrives after the screen is gone does not
                        // touch its views.
                        if (activity == null) {
                            return;
                        }
                        if (context != null && activity.isAdded()) {
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // An IOException from the gallery copy is only logged, and the
                                // flow still goes on to the Unity hand-off and the finish calls.
                                copyFileToGallery(new File(wallpaperModel.getLocalPath()), context);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            try {
                                // Same Unity hand-off as the tap on an existing file, wrapped so
                                // that a Unity-side exception cannot skip the finish calls below.
                                if (MyApplication.getInstance().unityPlayerActivity != null){
                                    if (MyApplication.isSongListLoaded) {
                                        String tempTemplateStr = "";
                                        if (!MyApplication.getInstance().unityPath.equals("")) {
                                            tempTemplateStr = MyApplication.getInstance().unityPath;
                                        }
                                        UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData",
                                                MyApplication.buildUnityJson(context, wallpaperModel.getLocalPath(), "", "", "", tempTemplateStr, ""));
                                        MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                                        MyApplication.getInstance().unityPath = "";
                                    } else {
                                        Log.d("imageChange", wallpaperModel.getLocalPath());
                                        MyApplication.getInstance().unityPlayerActivity.isVideoMode = false;
                                        UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", wallpaperModel.getLocalPath());
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                if (MyApplication.homeActivity != null)
                                    MyApplication.homeActivity.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ((Activity) context).finish();
                        }
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        if (activity == null) {
                            return;
                        }
                        if (context != null && activity.isAdded()) {
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(context, "Download Fail !", Toast.LENGTH_SHORT).show();
                            Log.d("OnProgressListener", "Error=>" + error.toString());
                        }

                    }
                });
    }

    /**
     * Builds the gallery path for a file name: "a.jpg" gives external storage/DCIM/Mbit
     * Wallpaper/a.jpg, the folder that copyFileToGallery writes to on every Android version.
     */
    public final String getWallpaperPath(String string) {
        return String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Mbit Wallpaper" + File.separator + string;
    }

    /**
     * Returns the app folder path with a trailing separator, creating any missing parent folders
     * with mkdirs first so the downloader has a directory to write into.
     */
    public final String getDownloadDirectory() {

        String dirPath = MyApplication.appFolder.getAbsolutePath() + File.separator;
        if (!MyApplication.appFolder.exists()) {
            MyApplication.appFolder.mkdirs();
        }
        Log.d("PTAAAA", ">>>" + dirPath);
        return dirPath;

    }

    /**
     * A new Random is made on each call; nextInt(8) yields an index from 0 to 7, so every colour
     * in the array can be chosen.
     */
    public ColorDrawable getRandomPlaceholder() {
        Random rand = new Random();
        int rnd = rand.nextInt(placeholderColors.length);
        return placeholderColors[rnd];
    }
}
