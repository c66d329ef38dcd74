/*
 * Shows wallpaper thumbnails from the fragment's shownWallpapers list, plus one trailing loading
 * row while the fragment's allLoaded flag is false. Tapping a thumbnail either uses the file
 * already at the wallpaper's local path or first downloads the image with PRDownloader behind a
 * modal dialog. Either way the path is then sent to the Unity player: the full template payload
 * with LoadWholeData when MyApplication.isSongListLoaded is set, or just an image swap with
 * ChangeImages otherwise. After that the home activity and the hosting activity are finished. The
 * fragment's loadFailed flag and its loadMoreWallpapers method drive the loading row's retry
 * state.
 */
package app.wallpaper.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import wallpaper.category.WallpaperCategoryFragment;
import app.content.json.ThemeJsonParser;
import app.media.AppFileManager;
import app.media.AppLog;
import app.model.Wallpaper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class WallpaperDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public WallpaperCategoryFragment fragment;
    /**
     * View-type codes shared by getItemViewType, onBindViewHolder and onCreateViewHolder; they
     * only need to differ so each row gets the matching layout and holder.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int LOADING_ITEM_VIEW_TYPE = 4;
    /**
     * Placeholder colours shown while Glide fetches a thumbnail, picked at random per bind by
     * randomColor.
     */
    public ColorDrawable[] palette = new ColorDrawable[]{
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
     * The context is later cast to Activity and finished, so it must be an Activity; every row is
     * read from the fragment, so the fragment must be set before the list is shown.
     */
    public WallpaperDownloadAdapter(Context context, ArrayList<Wallpaper> data, WallpaperCategoryFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        Object tempFolder = AppFileManager.tempAudioFolder;
    }

    /**
     * A fresh Random per call; nextInt(8) yields 0 to 7, so each of the eight palette entries is
     * equally likely.
     */
    public ColorDrawable randomColor() {
        Random random = new Random();
        int p = random.nextInt(palette.length);
        return palette[p];
    }

    /**
     * Loads the thumbnail for the row and wires the tap handler; the tap captures this row's
     * Wallpaper, so later list changes do not alter what the click acts on.
     */
    public void bindVideoItem(final int position, final ThumbViewHolder holder) {
        try {
            final Wallpaper video_data = fragment.shownWallpapers.get(position);

            Glide.with(context).load(video_data.getThumbUrl()).apply(new RequestOptions().placeholder(randomColor())).into(holder.thumb);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offline, a toast is shown and the tap stops unless the file is already
                    // stored locally, in which case the stored copy is still used.
                    if (!ThemeJsonParser.isOnline(context)) {
                        Toast.makeText(context, "No Internet Connection !", Toast.LENGTH_SHORT).show();
                        if (!new File(video_data.getLocalPath()).exists()) return;
                    }
                    // The existence of the local file decides between handing it over now and
                    // downloading it first.
                    if (new File(video_data.getLocalPath()).exists()) {
                        // Without a Unity activity the handoff is skipped, but both activities
                        // below are still finished.
                        if (MyApplication.getInstance().unityPlayerActivity != null) {
                            // With the song list loaded, the whole template payload is rebuilt;
                            // otherwise only the images are replaced and video mode is turned off.
                            if (MyApplication.isSongListLoaded) {
                                String unityPath = "";
                                // An empty unityPath is treated as none; a stored one is passed
                                // once and then cleared, so a later tap sends an empty path.
                                if (!MyApplication.getInstance().unityPath.equals("")) {
                                    unityPath = MyApplication.getInstance().unityPath;
                                }
                                UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", MyApplication.buildUnityJson(context, video_data.getLocalPath(), "", "", "", unityPath, ""));
                                MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                                MyApplication.getInstance().unityPath = "";
                            } else {
                                AppLog.logError("imageChange", video_data.getLocalPath());
                                MyApplication.getInstance().unityPlayerActivity.isVideoMode = false;
                                UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", video_data.getLocalPath());
                            }
                        }
                        // Kept in its own try so a failure finishing the home activity still lets
                        // this activity finish.
                        try {
                            if (MyApplication.homeActivity != null) {
                                MyApplication.homeActivity.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ((Activity) context).finish();
                    } else {
                        downloadWallpaper(video_data);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable wait dialog, downloads the image URL into getDownloadDir under the
     * name from MyApplication.getFileName, then performs the same Unity handoff as a tap on a
     * stored file, passing getLocalPath rather than the download target.
     */
    public final void downloadWallpaper(final Wallpaper video_data) {
        final Dialog progressDialog = new Dialog(context, R.style.DialogTheme_dark);
        progressDialog.setContentView(R.layout.auto_crop_dialog);
        progressDialog.setCancelable(false);
        TextView tv = progressDialog.findViewById(R.id.tv_progress_msg);
        tv.setText(context.getString(R.string.please_wait_msg));
        if (!progressDialog.isShowing())
            progressDialog.show();
        DownloadRequest downloadTask = PRDownloader.download(video_data.getImageUrl(), getDownloadDir(),
                MyApplication.getFileName(video_data.getImageUrl()))
                .build();
        // The start, pause, cancel and progress listeners do nothing; the dialog only shows its
        // fixed wait text.
        downloadTask.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
            }
        });
        downloadTask.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {
            }
        });
        downloadTask.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        downloadTask.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress downloadProgress) {
            }
        });
        // The dialog is dismissed first in both callbacks, so it closes even when the fragment is
        // gone and the rest is skipped.
        downloadTask.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                try {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (fragment == null) return;
                // UI work and finishing the activity happen only while the fragment is still
                // attached, since the download can end after the user has left the screen.
                if (context != null && fragment.isAdded()) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Wrapped so an error in the Unity handoff still lets both activities be
                        // finished.
                        if (MyApplication.getInstance().unityPlayerActivity != null) {

                            if (MyApplication.isSongListLoaded) {
                                String unityPath = "";
                                if (!MyApplication.getInstance().unityPath.equals("")) {
                                    unityPath = MyApplication.getInstance().unityPath;
                                }
                                UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", MyApplication.buildUnityJson(context, video_data.getLocalPath(), "", "", "", unityPath, ""));
                                MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                                MyApplication.getInstance().unityPath = "";
                            } else {
                                AppLog.logError("imageChange", video_data.getLocalPath());
                                MyApplication.getInstance().unityPlayerActivity.isVideoMode = false;
                                UnityPlayer.UnitySendMessage("TemplateLoader", "ChangeImages", video_data.getLocalPath());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ((Activity) context).finish();
                }
            }

            @Override
            public void onError(Error downloadError) {
                try {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (fragment == null) return;
                if (context != null && fragment.isAdded()) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(context, "Download Fail !", Toast.LENGTH_SHORT).show();
                    AppLog.logError("OnProgressListener", "Error=>" + downloadError.toString());
                }
            }
        });

    }

    /**
     * Builds the app folder path under external storage and creates it if missing; the path string
     * is returned whether or not mkdirs succeeds.
     */
    public final String getDownloadDir() {
        String root = Environment.getExternalStorageDirectory().toString() + File.separator + MyApplication.appFolderName;
        File myDir = new File(root);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        return root;
    }

    /**
     * Shows the retry button after a failed page load and the spinner otherwise; retry switches to
     * the spinner at once and asks the fragment for the next page.
     */
    public final void bindLoadingItem(final DownloadLoadingViewHolder holder) {

        if (fragment.loadFailed) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                fragment.loadMoreWallpapers();
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra slot is added for the loading row until everything is loaded, e.g. 10
        // wallpapers with allLoaded false gives 11 rows.
        boolean isDataLoaded = fragment.allLoaded;
        int count = fragment.shownWallpapers.size();
        return isDataLoaded ? count : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the data is the loading row: with 10 wallpapers, position 10 maps to
        // LOADING_ITEM_VIEW_TYPE.
        return position >= fragment.shownWallpapers.size() ? LOADING_ITEM_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Uses the holder's own view type, so the cast below always matches the holder built
            // in onCreateViewHolder.
            int type = holder.getItemViewType();
            if (type == LOADING_ITEM_VIEW_TYPE) {
                DownloadLoadingViewHolder loadingViewHolder = (DownloadLoadingViewHolder) holder;
                bindLoadingItem(loadingViewHolder);
            } else {
                ThumbViewHolder vh = (ThumbViewHolder) holder;
                bindVideoItem(position, vh);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null only when inflation throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        try {
            if (type == LOADING_ITEM_VIEW_TYPE) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                return new DownloadLoadingViewHolder(v);
            }
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_row_video_item, parent, false);
            return new ThumbViewHolder(v);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds the thumbnail image for one wallpaper row.
     */
    public class ThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;

        public ThumbViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivThumb);
        }
    }

    /**
     * Holds the spinner and retry button of the trailing loading row.
     */
    public class DownloadLoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public Button retryButton;

        public DownloadLoadingViewHolder(View rowView) {
            super(rowView);
            progressBar = rowView.findViewById(R.id.progressBar);
            retryButton = rowView.findViewById(R.id.btnRetry);
        }
    }
}
