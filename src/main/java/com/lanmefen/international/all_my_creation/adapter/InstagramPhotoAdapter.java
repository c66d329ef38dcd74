/*
 * Shows a list of saved creations as cells with a thumbnail, an optional type badge, the file's
 * display name and a selection state, and gives each cell share, delete and open actions. The
 * adapter holds the caller's list by reference: setItems refills it in place and a confirmed
 * delete removes from it, then the whole list is rebound. Deleting needs the context to be an
 * AllMyCreation. Opening needs it to be an Activity, and hands the same list to
 * VideoPlayerActivityinter through a static field. Every click bumps the application-wide
 * clickCount.
 */
package com.lanmefen.international.all_my_creation.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanmefen.international.all_my_creation.activity.AllMyCreation;
import com.lanmefen.international.all_my_creation.activity.VideoPlayerActivityinter;
import com.lanmefen.international.all_my_creation.fragment.InstagramPhotoCreation;
import com.lanmefen.international.all_my_creation.model.WTSImageModel;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.support.ApplyWatermarkUriTo;
import com.dorletia.Log;
import com.olokobayusuf.natrender.R;

import java.io.File;
import java.util.ArrayList;

public class InstagramPhotoAdapter extends RecyclerView.Adapter<InstagramPhotoAdapter.VideoViewHolder> {
    /**
     * Getters and handlers all read this one list, and getItemCount treats null as empty.
     */
    public ArrayList<WTSImageModel> items;
    public InstagramPhotoCreation fragment;
    public Context context;
    /**
     * A position never set reads as false, so a cell draws as unselected until something sets its
     * entry here.
     */
    public SparseBooleanArray selectedPositions; // To keep track of selected items

    public InstagramPhotoAdapter(Context context, ArrayList<WTSImageModel> wtsImageModels, InstagramPhotoCreation fragment) {
        this.context = context;
        this.items = wtsImageModels;
        this.fragment = fragment;
        selectedPositions = new SparseBooleanArray(); // Initialize the SparseBooleanArray
    }

    /**
     * Treats NameNotFoundException from PackageManager as not installed; shareMedia calls this
     * only when a target package is given.
     */
    public final boolean isAppInstalled(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Each handler captures the bind-time index i and reads items at that index when clicked.
     */
    @Override
    public void onBindViewHolder(final InstagramPhotoAdapter.VideoViewHolder videoViewHolder, @SuppressLint("RecyclerView") final int i) {
        Log.print("WhatsuArraySize", i + "  " + items.size());

        RequestOptions override = new RequestOptions().c();


            // Glide loads the thumbnail asynchronously from the entry's Uri, using the options
            // built above.
            Glide.with(context).load(items.get(i).getUri()).apply(override).into(videoViewHolder.thumbnail);

        if (items.get(i).hasTypeBadge()) {
            videoViewHolder.typeLayout.setVisibility(View.VISIBLE);
        } else {
            videoViewHolder.typeLayout.setVisibility(View.GONE);
        }

// Set the label text for the file
        videoViewHolder.sizeText.setText(MyApplication.getDisplayName(items.get(i).getPath()));

// Check if the current position is selected
        if (selectedPositions.get(i)) {
            // Set the select overlay visible
            videoViewHolder.selectOverlay.setSelected(true);
            // Set the check mark visible
            videoViewHolder.checkMark.setVisibility(View.VISIBLE);
            videoViewHolder.checkMark.setSelected(true);
        } else {
            // Hide the select overlay and check mark
            videoViewHolder.selectOverlay.setSelected(false);
            // Both branches set overlay, visibility and selected state, because a recycled holder
            // keeps whatever an earlier bind left on it.
            videoViewHolder.checkMark.setVisibility(View.GONE);
            videoViewHolder.checkMark.setSelected(false);
        }


        // Handle click on share button
        videoViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                File file = new File(items.get(i).getPath());
                // Paths are lowercased first, so "CLIP.MP4" matches. Video and gif endings go
                // straight to shareMedia with no package, which opens the full chooser. Any other
                // file is passed to ApplyWatermarkUriTo with the value 1.
                if (file.getAbsolutePath().toLowerCase().endsWith(".mp4") || file.getAbsolutePath().toLowerCase().endsWith("mkv") || file.getAbsolutePath().toLowerCase().endsWith("mov") || file.getAbsolutePath().toLowerCase().endsWith("gif") || file.getAbsolutePath().toLowerCase().endsWith("3gp") || file.getAbsolutePath().toLowerCase().endsWith("avi") || file.getAbsolutePath().toLowerCase().endsWith("flv")) {
                    shareMedia(context, items.get(i).getUri(), null, null);
                } else {
                    new ApplyWatermarkUriTo(context, items.get(i).getUri(), 1);
                }

            }
        });

        // Handle click on delete button
        videoViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                // Only a missing resource while building the dialog is caught here; it is printed
                // and the click does nothing.
                try {
                    // Ask for confirmation before deleting
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, 2132017166);
                    builder.setTitle(2131951908);
                    // The message is a resource string, a space, the file's display name and " ?".
                    builder.setMessage(context.getResources().getString(2131951900) + " " + MyApplication.getDisplayName(items.get(i).getPath()) + " ?");
                    builder.setPositiveButton(context.getString(2131951904), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                            try {
                                ((AllMyCreation) context).deleteCreation(items.get(i).getUri());
                                items.remove(i);
                                // Rebinding every cell gives the remaining cells handlers with
                                // their shifted indices; for example, after deleting index 2, the
                                // old index 3 is rebound as 2.
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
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

        // Handle click on thumbnail
        videoViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                String uri = getItem(i).getUri().toString();
                 {
                    try {
                        // The player gets the list through a static field, not the intent, so it
                        // sees this same list object. Meanwhile "pos" carries the Uri string and
                        // "position" the index.
                        com.lanmefen.international.all_my_creation.activity.VideoPlayerActivityinter.mediaList = items;
                        Intent intent = new Intent(context, VideoPlayerActivityinter.class);
                        intent.putExtra("pos", uri);
                        intent.putExtra("position", i);
                        intent.putExtra("isDownload", true);
                        intent.putExtra("isVideo", false);
                        intent.putExtra("isCreation", true);

                        ((Activity) context).startActivityForResult(intent, 101);
                        // This flag is set only after the launch call returns, so the fragment can
                        // reload when the player finishes. 101 is the request code that comes back
                        // with the result.
                        fragment.needsRefresh = true;
                    } catch (Throwable th) {
                        // Any failure, including a context that is not an Activity, is rethrown as
                        // NoClassDefFoundError carrying only the message; the original type and
                        // stack are lost.
                        throw new NoClassDefFoundError(th.getMessage());
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }

    }

    @Override
    public InstagramPhotoAdapter.VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the cell itself; the parent is
        // passed only for its layout params.
        return new VideoViewHolder((ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(2131558674, viewGroup, false));
    }

    /**
     * Builds a SEND intent with the Uri as stream, the app name as subject and a store link built
     * from this app's package name. With a null package it always opens the chooser. With a
     * package that is installed, the chooser is limited to that package. With one that is missing,
     * it shows a toast ending in appName and shares nothing.
     */
    public void shareMedia(Context context, Uri uri, String packageName, String appName) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/*");
        intent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.app_name));
        intent.putExtra("android.intent.extra.TEXT", context.getString(2131951977) + context.getString(R.string.app_name) + " Music at here : https://play.google.com/store/apps/details?id=" + context.getPackageName());
        intent.putExtra(Intent.EXTRA_TITLE, "Sample Studio : Clip Creator");
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.addFlags(1);
        if (packageName != null) {
            if (isAppInstalled(packageName, context)) {
                intent.setPackage(packageName);
                context.startActivity(Intent.createChooser(intent, context.getString(2131952391)));
                return;
            }
            Toast.makeText(context, context.getString(2131952314) + appName, 1).show();
            return;
        }
        context.startActivity(Intent.createChooser(intent, context.getString(2131952391)));
    }

    /**
     * Copies into the existing list instead of swapping references, so anyone holding that list
     * sees the new contents.
     */
    public void setItems(ArrayList<WTSImageModel> items) {
        this.items.clear();
        this.items.addAll(items);
        Log.print("WhatsuArraySize", items.size() + "  " + this.items.size());

        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public WTSImageModel getItem(int position) {
        return items.get(position);
    }

    /**
     * Looks up each cell's views once at creation so binding does no further findViewById calls.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView selectOverlay;
        public LinearLayout typeLayout;
        public ImageView checkMark;
        public TextView sizeText;
        public ImageView deleteButton;
        public ImageView shareButton;

        public VideoViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            selectOverlay = view.findViewById(R.id.select_overlay);
            typeLayout = view.findViewById(R.id.typeLayout);
            checkMark = view.findViewById(R.id.checkMark);
            sizeText = view.findViewById(R.id.size);
            deleteButton = view.findViewById(R.id.deleteButton);
            shareButton = view.findViewById(R.id.shareButton);
        }
    }
}
