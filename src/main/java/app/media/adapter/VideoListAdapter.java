/*
 * Binds saved files into grid cells showing a thumbnail, file name, play overlay, selection
 * overlay, and share and delete buttons; each SelectableItem's title holds the file's absolute
 * path. The adapter holds StatusVideoFragment's list by reference, so setList and delete change
 * the fragment's data directly. A thumbnail tap publishes the list to the player through a static
 * field, starts it with request code 101 and sets the fragment's refreshPending flag. Share sends
 * video-like files through a FileProvider ACTION_SEND chooser and all other files to ImageShare.
 */
package app.media.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import app.creations.model.SelectableItem;
import app.creations.ui.StatusVideoFragment;
import app.media.AppDirs;
import app.media.AppLog;
import app.media.ImageShare;

import com.lanmefen.international.all_my_creation.activity.VideoPlayerActivityinter;
import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoHolder> {

    /**
     * The same object as the fragment's statusList, not a copy.
     */
    public ArrayList<SelectableItem> videoList;
    public Context context;
    public StatusVideoFragment statusFragment;
    /**
     * Keyed by adapter position. SparseBooleanArray.get returns false for missing keys, so every
     * item starts unselected; this class only reads it.
     */
    public SparseBooleanArray selectedItems;

    public VideoListAdapter(Context context, ArrayList<SelectableItem> videoList, StatusVideoFragment statusFragment) {
        this.context = context;
        this.videoList = videoList;
        this.statusFragment = statusFragment;
        selectedItems = new SparseBooleanArray();
    }

    public SelectableItem getItem(int position) {
        return videoList.get(position);
    }

    /**
     * PackageManager throws NameNotFoundException for an unknown package, and that is mapped to
     * false.
     */
    public final boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.general_whatsapp_video_list_item,
                parent,
                false);
        return new VideoHolder(itemView);
    }


    /**
     * A null packageName opens a general chooser. A named package that is not installed only shows
     * a toast and returns without sharing; otherwise the intent is locked to that package.
     */
    public void shareVideo(Context context, String path, String packageName, String appName) {
        File file = new File(path);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        intent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.app_name));
        intent.putExtra("android.intent.extra.TEXT", context.getString(R.string.get_free_) + context.getString(R.string.app_name) + " Music at here : https://play.google.com/store/apps/details?id=" + context.getPackageName());
        intent.putExtra("android.intent.extra.TITLE", "Demo Tunes : Sample Clip Creator");
        // FileProvider is looked up with the app's package name as the authority; getUriForFile
        // throws if no provider is declared for that authority or the path is outside its
        // configured roots.
        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(context, context.getPackageName(), file));

        // Grants the receiving app read access to the content URI, which it could not open
        // otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            if (!isPackageInstalled(packageName, context)) {
                Toast.makeText(context, context.getString(R.string.please_install) + appName, Toast.LENGTH_LONG).show();
                return;
            } else {
                intent.setPackage(packageName);
            }
        }
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_vdo)));
    }


    @Override
    public void onBindViewHolder(final VideoHolder holder, final int pos) {
        AppLog.logError("WhatsuArraySize", pos + "  " + videoList.size());
        final int position = pos;
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        // load the thumbnail of the file
        Glide.with(context).load(videoList.get(position).getTitle()).apply(requestOptions).into(holder.thumbnail);
        holder.fileNameText.setText(MyApplication.getFileName(videoList.get(position).getTitle()));
        // isSelected here means "video-like file", as set by the fragment's getStatus; it controls
        // the play icon, not the selection state.
        if (videoList.get(position).isSelected()) {
            holder.playLayout.setVisibility(View.VISIBLE);
        } else {
            holder.playLayout.setVisibility(View.GONE);
        }

        // The selection overlay follows selectedItems, a separate map from the item's own selected
        // flag.
        if (!selectedItems.get(position)) {
            holder.selector.setSelected(false);
            holder.overlay.setVisibility(View.GONE);
            holder.overlay.setSelected(false);
        } else {
            holder.selector.setSelected(true);
            holder.overlay.setVisibility(View.VISIBLE);
            holder.overlay.setSelected(true);
        }
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File selectedFile = new File(videoList.get(position).getTitle());
                // The path is lowercased first, so a name like "clip.MOV" ends with "mov" and is
                // shared as video, while "photo.jpg" goes to ImageShare with mode 1.
                if (selectedFile.getAbsolutePath().toLowerCase().endsWith(".mp4") || selectedFile.getAbsolutePath().toLowerCase().endsWith("mkv") || selectedFile.getAbsolutePath().toLowerCase().endsWith("mov")
                        || selectedFile.getAbsolutePath().toLowerCase().endsWith("gif") || selectedFile.getAbsolutePath().toLowerCase().endsWith("3gp") || selectedFile.getAbsolutePath().toLowerCase().endsWith("avi")
                        || selectedFile.getAbsolutePath().toLowerCase().endsWith("flv")) {
                    shareVideo(context, videoList.get(position).getTitle(), null, null);
                } else {
                    new ImageShare(context, selectedFile.getAbsolutePath(), 1);
                }

            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialog);
                    builder.setTitle(R.string.deletetitle);
                    builder.setMessage(context.getResources().getString(R.string.deleteMessage) + " " + MyApplication.getFileName(videoList.get(position).getTitle()) + " ?");
                    // On confirm, the file is deleted, then the entry at the position captured at
                    // bind time is removed; notifyDataSetChanged rebinds every cell so the
                    // captured positions match the list again. Failures are only printed.
                    builder.setPositiveButton(context.getString(R.string.delete_btn), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                AppDirs.deleteFile(new File(videoList.get(position).getTitle()), context);
                                videoList.remove(position);
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.setNegativeButton(context.getString(R.string.cancel_btn), null);
                    builder.show();
                } catch (Resources.NotFoundException e2) {
                    e2.printStackTrace();
                }
            }
        });
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String videopath = getItem(position).getTitle();

                try {
                    // The player gets the whole list through this static field; the "pos" extra
                    // carries the path and "position" carries the index.
                    VideoPlayerActivityinter.videoList = videoList;
                    Intent intent = new Intent(context, VideoPlayerActivityinter.class);
                    intent.putExtra("pos", videopath);
                    intent.putExtra("position", position);
                    intent.putExtra("isDownload", true);
                    ((Activity) context).startActivityForResult(intent, 101);
                    // Lets the fragment's onResume reload the list after the player returns, in
                    // case files changed there.
                    statusFragment.refreshPending = true;
                } catch (Throwable th) {
                    // Any failure while launching is rethrown as NoClassDefFoundError carrying the
                    // original message, so it is not swallowed.
                    throw new NoClassDefFoundError(th.getMessage());
                }
            }
        });
    }

    /**
     * Clears before copying, so passing videoList itself would leave it empty. Because videoList
     * is the fragment's statusList, this also changes the fragment's data.
     */
    public void setList(ArrayList<SelectableItem> videos) {
        videoList.clear();
        videoList.addAll(videos);
        AppLog.logError("WhatsuArraySize", videos.size() + "  " + videoList.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null, so the RecyclerView shows no rows instead of failing.
        return videoList != null ? videoList.size() : 0;
    }

    /**
     * Looks up each cell's views once per holder so that binding does not search the view tree
     * again.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, overlay, selector, shareButton, deleteButton;
        public TextView fileNameText;
        public LinearLayout playLayout;

        public VideoHolder(View v) {
            super(v);

            thumbnail = v.findViewById(R.id.ivThumb);
            selector = v.findViewById(R.id.ivSelector);
            playLayout = v.findViewById(R.id.llPlay);
            overlay = v.findViewById(R.id.ivOverlay);
            fileNameText = v.findViewById(R.id.txtfilename_vl);
            deleteButton = v.findViewById(R.id.ivDelete);
            shareButton = v.findViewById(R.id.ivShare);

        }

    }


}
