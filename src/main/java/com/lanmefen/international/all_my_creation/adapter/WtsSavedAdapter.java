/*
 * Shows saved media entries in grid cells and handles share, delete and open actions for each
 * cell. Each bind loads the item's URI into the thumbnail with Glide, shows the file name, shows
 * the badge only for video items, and marks the cell from selectedItems, which is keyed by adapter
 * position. Share sends video-extension paths to shareVideo's chooser and passes other files to
 * ApplyWatermark. Delete asks for confirmation, has the host AllMyCreation delete by URI, then
 * drops the row. Tapping the thumbnail opens VideoPlayerActivityinter with request code 101 and
 * flags the owning fragment for a reload.
 */
package com.lanmefen.international.all_my_creation.adapter;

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
import com.bumptech.glide.request.RequestOptions;
import com.lanmefen.international.all_my_creation.activity.AllMyCreation;
import com.lanmefen.international.all_my_creation.activity.VideoPlayerActivityinter;
import com.lanmefen.international.all_my_creation.fragment.AlllWtsCreation;
import com.lanmefen.international.all_my_creation.model.WTSImageModel;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.support.ApplyWatermark;
import com.lanmefen.international.support.Log;
import com.olokobayusuf.natrender.R;

import java.io.File;
import java.util.ArrayList;

public class WtsSavedAdapter extends RecyclerView.Adapter<WtsSavedAdapter.VideoViewHolder> {


    /**
     * This is the same ArrayList object the owning fragment passes in as its videos list, so
     * clearing or removing here also changes the fragment's list.
     */
    public ArrayList<WTSImageModel> items;
    public Context context;
    public AlllWtsCreation fragment;
    /**
     * Keyed by adapter position. Positions with no entry read as unselected, and every bind reads
     * this map again.
     */
    public SparseBooleanArray selectedItems;
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView checkIcon;
        public LinearLayout badgeLayout;
        public ImageView selectedOverlay;
        public ImageView shareButton;
        public ImageView deleteButton;
        public TextView titleText;

        /**
         * Looks up the seven child views once per holder, so binding a recycled holder does not
         * search the view tree again.
         */
        public VideoViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(2131362691);
            checkIcon = view.findViewById(2131362683);
            badgeLayout = view.findViewById(2131362805);
            selectedOverlay = view.findViewById(2131362663);
            titleText = view.findViewById(2131363760);
            deleteButton = view.findViewById(2131362634);
            shareButton = view.findViewById(2131362687);
        }
    }


    /**
     * selectedItems starts empty, so every cell first binds as unselected.
     */
    public WtsSavedAdapter(Context context, ArrayList<WTSImageModel> items, AlllWtsCreation fragment) {
        this.context = context;
        this.items = items;
        this.fragment = fragment;
        this.selectedItems = new SparseBooleanArray();
    }



    /**
     * Asks PackageManager for the package. NameNotFoundException means it is absent and gives
     * false. Any other exception is not caught here.
     */
    public final boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // package is not installed
        }
        return false;
    }
    /**
     * Each handler captures the position from this bind. After a deletion, notifyDataSetChanged
     * rebinds the cells and the handlers get the new positions.
     */
    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        Log.debug("WhatsuArraySize", position + "  " + items.size());
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.c();
        Glide.with(context).load(items.get(position).getUri()).apply(requestOptions).into(holder.thumbnail);
        holder.titleText.setText(MyApplication.getFileName(items.get(position).getPath()));
        // Both branches set visibility because a recycled holder still shows the state of its
        // previous item.
        if (items.get(position).isVideo()) {
            holder.badgeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.badgeLayout.setVisibility(View.GONE);
        }
        // As with the badge, both branches reset the check icon and overlay, so a recycled cell
        // never keeps an old selection.
        if (this.selectedItems.get(position, false)) {
            holder.checkIcon.setSelected(true);
            holder.selectedOverlay.setVisibility(View.VISIBLE);
            holder.selectedOverlay.setSelected(true);
        } else {
            holder.checkIcon.setSelected(false);
            holder.selectedOverlay.setVisibility(View.GONE);
            holder.selectedOverlay.setSelected(false);
        }
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // The extension check runs on the lower-cased absolute path, so "CLIP.MP4" is
                // treated the same as "clip.mp4".
                File file = new File(items.get(position).getPath());
                // videos are shared directly, any other file gets a watermark first
                if (file.getAbsolutePath().toLowerCase().endsWith(".mp4") || file.getAbsolutePath().toLowerCase().endsWith("mkv") || file.getAbsolutePath().toLowerCase().endsWith("mov") || file.getAbsolutePath().toLowerCase().endsWith("gif") || file.getAbsolutePath().toLowerCase().endsWith("3gp") || file.getAbsolutePath().toLowerCase().endsWith("avi") || file.getAbsolutePath().toLowerCase().endsWith("flv")) {
                    // A null packageName makes shareVideo open a chooser over every app that
                    // accepts the intent.
                    shareVideo(context,items.get(position).getPath(), null, null);
                } else {
                    new ApplyWatermark(context, file.getAbsolutePath(), 1);
                }
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                try {
                    // Resources.NotFoundException from the string lookups below is caught and
                    // printed, and no dialog is shown.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, 2132017166);
                    builder.setTitle(2131951908);

                    builder.setMessage(context.getResources().getString(2131951900) + " " + MyApplication.getFileName(items.get(position).getPath()) + " ?");
                    // A local copy of position is kept for the inner button listener.
                    int index = position;
                    builder.setPositiveButton(context.getString(2131951904), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                            try {
                                ((AllMyCreation) context).deleteCreation(items.get(index).getUri());
                                items.remove(index);
                                notifyDataSetChanged();
                            } catch (Exception erro) {
                                erro.printStackTrace();
                            }
                        }
                    });
                    // A null listener means the negative button only dismisses the dialog.
                    builder.setNegativeButton(context.getString(2131951842), null);
                    builder.show();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                String pos = getItem((int) position).getPath();
                try {
                    // The player receives this same list object through a static field. Rows
                    // removed here are also gone from the player's list.
                    VideoPlayerActivityinter.videoList = items;
                    Intent intent = new Intent(context, VideoPlayerActivityinter.class);
                    // Sends both the file path ("pos") and the list index ("position").
                    intent.putExtra("pos", pos);
                    intent.putExtra("position", position);
                    intent.putExtra("isDownload", true);
                    ((Activity) context).startActivityForResult(intent, 101);
                    // Setting needsRefresh makes the fragment's onResume rebuild the list after
                    // the player returns.
                    fragment.needsRefresh = true;
                } catch (Throwable throwable) {
                  // Any failure while starting the player is rethrown as NoClassDefFoundError,
                  // keeping only the original message.
                  throw new NoClassDefFoundError(throwable.getMessage());
                }
            }
        });
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // parent is used only for layout params; the view is not attached yet, and RecyclerView
        // attaches it later.
        return new VideoViewHolder((ViewGroup) LayoutInflater.from(parent.getContext()).inflate(2131558674, parent, false));
    }



    public void shareVideo(Context context, String filePath, String packageName, String appName) {
        File file = new File(filePath);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        intent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.app_name));
        intent.putExtra("android.intent.extra.TEXT", context.getString(2131951977) + context.getString(R.string.app_name) + " Music at here : " + "https://play.google.com/store/apps/details?id="+ context.getPackageName());
        intent.putExtra("android.intent.extra.TITLE", "Sample Studio : Clip Story Creator");
        intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(context, context.getPackageName(), file));
        intent.addFlags(1);

        // Three cases: no package opens the general chooser; an installed package limits the
        // chooser to that app; a package that is not installed shows a toast ending with appName
        // and starts nothing.
        if (packageName == null) {
            context.startActivity(Intent.createChooser(intent, context.getString(2131952391)));
        } else if (isPackageInstalled(packageName, context)) {
            intent.setPackage(packageName);
            context.startActivity(Intent.createChooser(intent, context.getString(2131952391)));
        } else {
            Toast.makeText(context, context.getString(2131952314) + appName, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears and refills the shared list, then notifies. result must not be items itself, because
     * clear() would empty both before addAll copies anything.
     */
    public void updateItems(ArrayList<WTSImageModel> result) {
        items.clear();
        items.addAll(result);
        Log.debug("WhatsuArraySize", result.size() + "  " + items.size());
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (null != items ? items.size() : 0);
    }

    /**
     * There is no bounds check, so a stale or out-of-range position throws
     * IndexOutOfBoundsException.
     */
    public WTSImageModel getItem(int position) {
        return items.get(position);
    }
}
