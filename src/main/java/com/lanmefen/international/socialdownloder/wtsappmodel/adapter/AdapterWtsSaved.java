/*
 * Binds a list of saved media entries to RecyclerView rows. Each row gets a Glide thumbnail and
 * tap actions to open the entry in WtsappVideoPlayerActivity, share it through a chooser, delete
 * it after a confirmation dialog, or select it. The fragment's static mActionMode decides whether
 * a tap selects the row or opens the entry. Selection state is a SparseBooleanArray keyed by
 * adapter position. Taps pass positions to the fragment's onListItemSelect, while setSelected,
 * toggleSelection and clearSelection edit the map and redraw every row.
 */
package com.lanmefen.international.socialdownloder.wtsappmodel.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsStatusMainActivity;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsappVideoPlayerActivity;
import com.lanmefen.international.socialdownloder.wtsappmodel.fragments.FragmentWhtsappSaved;
import com.lanmefen.international.socialdownloder.wtsappmodel.model.WtsImageModel;
import com.lanmefen.international.socialdownloder.wtsappmodel.viewholder.WtsVideoViewHolder;
import com.lanmefen.international.support.AndroidXI;

import java.io.File;
import java.util.ArrayList;

public class AdapterWtsSaved extends RecyclerView.Adapter<WtsVideoViewHolder> {
    public Context context;
    public ArrayList<WtsImageModel> mediaList;
    public int selectedPosition = -1;
    /**
     * Keyed by adapter position. setSelected deletes the key on false, so only true entries are
     * stored.
     */
    public SparseBooleanArray selectedItems;
    /**
     * Owning fragment: it receives selection taps, starts the player for a result and is refreshed
     * after a delete.
     */
    public FragmentWhtsappSaved fragment;

    /**
     * The list is kept by reference, so replaceItems and the delete handler change the caller's
     * list as well.
     */
    public AdapterWtsSaved(Context context2, ArrayList<WtsImageModel> arrayList, FragmentWhtsappSaved fragmentWhtsappSaved) {
        this.context = context2;
        this.mediaList = arrayList;
        this.selectedItems = new SparseBooleanArray();
        this.fragment = fragmentWhtsappSaved;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of failing.
        ArrayList<WtsImageModel> arrayList = this.mediaList;
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    public WtsImageModel getItem(int i) {
        // No bounds check, so an out-of-range position throws IndexOutOfBoundsException from
        // ArrayList.
        return this.mediaList.get(i);
    }

    public int getSelectedCount() {
        // Equals the number of selected rows, because unselected positions are removed rather than
        // stored as false.
        return this.selectedItems.size();
    }

    public SparseBooleanArray getSelectedItems() {
        // Returns the live map. clearSelection swaps in a new instance, so a map fetched earlier
        // keeps the old selection.
        return this.selectedItems;
    }

    @Override
    public void onBindViewHolder(final WtsVideoViewHolder wtsVideoViewHolder, final int i) {
        RequestOptions options = new RequestOptions().R(wtsVideoViewHolder.a.getWidth(), wtsVideoViewHolder.a.getHeight()).c();
        Glide.u(this.context).p(this.mediaList.get(i).a()).a((BaseRequestOptions<?>) new RequestOptions().c()).y0(wtsVideoViewHolder.a);
        if (this.mediaList.get(i).f()) {
            wtsVideoViewHolder.d.setVisibility(View.VISIBLE);
        } else {
            wtsVideoViewHolder.d.setVisibility(View.GONE);
        }
        // mActionMode is static, so every row reads one shared state. While it is non-null, view h
        // replaces view i, and taps on a, c and d select the row instead of opening it.
        if (FragmentWhtsappSaved.mActionMode != null) {
            wtsVideoViewHolder.i.setVisibility(View.GONE);
            wtsVideoViewHolder.h.setVisibility(View.VISIBLE);
        } else {
            wtsVideoViewHolder.i.setVisibility(View.VISIBLE);
            wtsVideoViewHolder.h.setVisibility(View.GONE);
        }
        // SparseBooleanArray.get returns false for an absent key, so rows that were never selected
        // show the unselected icon.
        if (this.selectedItems.get(i)) {
            wtsVideoViewHolder.e.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_select_new_v2));
        } else {
            wtsVideoViewHolder.e.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ic_unselect_new_v2));
        }
        // Each listener captures i from this bind. Every selection or list change calls
        // notifyDataSetChanged, which rebinds the rows with current positions.
        wtsVideoViewHolder.h.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.K().i0++;
                AdapterWtsSaved.this.fragment.onListItemSelect(i);
            }
        });
        wtsVideoViewHolder.d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.K().i0++;
                if (FragmentWhtsappSaved.mActionMode != null) {
                    AdapterWtsSaved.this.fragment.onListItemSelect(i);
                } else {
                    String d = AdapterWtsSaved.this.getItem(i).d();
                    try {
                        // The whole list reaches the player through a static field. The intent
                        // carries only d(), the string form of a() and the position. Because the
                        // launch goes through the fragment, result code 101 returns to that
                        // fragment.
                        WtsappVideoPlayerActivity.u = AdapterWtsSaved.this.mediaList;
                        Intent intent = new Intent(AdapterWtsSaved.this.context, WtsappVideoPlayerActivity.class);
                        intent.putExtra("pos", d);
                        intent.putExtra("uri", AdapterWtsSaved.this.mediaList.get(i).a().toString());
                        intent.putExtra("position", i);
                        AdapterWtsSaved.this.fragment.startActivityForResult(intent, 101);
                    } catch (Throwable e) {
                        // Any Throwable from building or starting the intent is rethrown as
                        // NoClassDefFoundError, keeping only its message.
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
            }
        });
        wtsVideoViewHolder.f.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.K().i0++;
                // d() is checked as a path on disk. If nothing exists there, a toast is shown and
                // no share intent is sent.
                if (!new File(AdapterWtsSaved.this.mediaList.get(i).d()).exists()) {
                    Toast.makeText(AdapterWtsSaved.this.context, (int) R.string.file_not_exists, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent("android.intent.action.SEND");
                if (AdapterWtsSaved.this.mediaList.get(i).f()) {
                    intent.setType("video/*");
                } else {
                    intent.setType("image/*");
                }
                // The text extra joins the share_des1 string with a store listing URL built from
                // this app's package name.
                intent.putExtra("android.intent.extra.TEXT", AdapterWtsSaved.this.context.getString(R.string.share_des1) + " https://play.google.com/store/apps/details?id=" + AdapterWtsSaved.this.context.getPackageName());
                intent.putExtra("android.intent.extra.STREAM", AdapterWtsSaved.this.mediaList.get(i).a());
                AdapterWtsSaved.this.context.startActivity(Intent.createChooser(intent, AdapterWtsSaved.this.context.getString(R.string.share_to)));

            }
        });
        wtsVideoViewHolder.g.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.K().i0++;
                // Keeps the text after the last '/', so "/x/y/clip.mp4" gives "clip.mp4". With no
                // slash, lastIndexOf returns -1 and the whole string is kept.
                String substring = AdapterWtsSaved.this.mediaList.get(i).d().substring(AdapterWtsSaved.this.mediaList.get(i).d().lastIndexOf("/") + 1);
                // Joins the external storage root, a fixed folder, MyApplication.J1 and that file
                // name.
                String str = Environment.getExternalStorageDirectory().toString() + "/MBit Video Status/" + MyApplication.J1 + File.separator + substring;
                File file = new File(str);
                AlertDialog.Builder builder = new AlertDialog.Builder(AdapterWtsSaved.this.context, R.style.MyAlertDialogStyle);
                builder.q(R.string.delete_status);
                if (AdapterWtsSaved.this.mediaList.get(i).f()) {
                    builder.g(AdapterWtsSaved.this.context.getResources().getString(R.string.are_you_sure_want_to_delete_video));
                } else {
                    builder.g(AdapterWtsSaved.this.context.getResources().getString(R.string.deleteMessage));
                }
                // Only the positive button deletes. The cancel button has a null listener, so it
                // just closes the dialog.
                builder.n(AdapterWtsSaved.this.context.getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        MyApplication.K().i0++;
                        try {
                            // Casts the context to WtsStatusMainActivity, so the adapter must be
                            // built with that activity. It passes that activity's field i and the
                            // row's a() value to deleteUri.
                            AndroidXI.newInstance().setContext(AdapterWtsSaved.this.context).deleteUri(((WtsStatusMainActivity) AdapterWtsSaved.this.context).i, AdapterWtsSaved.this.mediaList.get(i).a());
                            Toast.makeText(AdapterWtsSaved.this.context, (int) R.string.status_deleted, Toast.LENGTH_SHORT).show();
                            AdapterWtsSaved.this.mediaList.get(i).g(false);
                            // remove(i) shifts every later entry down by one. The full
                            // notifyDataSetChanged that follows rebinds all rows, so their
                            // captured positions match the new order.
                            AdapterWtsSaved.this.mediaList.remove(i);
                            AdapterWtsSaved.this.notifyItemChanged(i);
                            AdapterWtsSaved.this.notifyDataSetChanged();
                            AdapterWtsSaved.this.fragment.refresh();
                            ((WtsStatusMainActivity) AdapterWtsSaved.this.context).G();
                        } catch (Exception e) {
                            // An exception from the cast, deleteUri or any later step skips the
                            // remaining steps and is only printed. If it happens before remove,
                            // the list is left unchanged.
                            e.printStackTrace();
                        }
                    }
                });
                builder.j(AdapterWtsSaved.this.context.getString(R.string.cancel), null);
                builder.u();
            }
        });
        wtsVideoViewHolder.a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.K().i0++;
                if (FragmentWhtsappSaved.mActionMode != null) {
                    AdapterWtsSaved.this.fragment.onListItemSelect(i);
                } else {
                    String d = AdapterWtsSaved.this.getItem(i).d();
                    try {
                        WtsappVideoPlayerActivity.u = AdapterWtsSaved.this.mediaList;
                        Intent intent = new Intent(AdapterWtsSaved.this.context, WtsappVideoPlayerActivity.class);
                        Log.e("WhatIsIt", AdapterWtsSaved.this.mediaList.get(i).a().toString());
                        intent.putExtra("pos", d);
                        intent.putExtra("uri", AdapterWtsSaved.this.mediaList.get(i).a().toString());
                        intent.putExtra("position", i);
                        AdapterWtsSaved.this.fragment.startActivityForResult(intent, 101);
                    } catch (Throwable e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                }
            }
        });
        // A long press always goes to the fragment's selection handler. Returning true consumes
        // the event, so no click follows.
        wtsVideoViewHolder.a.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                AdapterWtsSaved.this.fragment.onListItemSelect(i);
                return true;
            }
        });
        // View c does nothing unless action mode is active.
        wtsVideoViewHolder.c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.K().i0++;
                if (FragmentWhtsappSaved.mActionMode != null) {
                    AdapterWtsSaved.this.fragment.onListItemSelect(i);
                }
            }
        });
    }

    @Override
    public WtsVideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without attaching to the parent, because RecyclerView attaches the row itself.
        return new WtsVideoViewHolder((ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wts_file, viewGroup, false));
    }

    /**
     * Replaces the map rather than clearing it, then redraws every row so all icons show
     * unselected.
     */
    public void clearSelection() {
        this.selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Storing only true keeps the map size equal to the selected count. For example,
     * setSelected(3, true) and then setSelected(3, false) leaves size 0.
     */
    public void setSelected(int i, boolean z) {
        if (z) {
            this.selectedItems.put(i, z);
        } else {
            this.selectedItems.delete(i);
        }
        notifyDataSetChanged();
    }

    public void toggleSelection(int i) {
        // An absent key reads as false, so the first toggle on a position selects it and the
        // second deselects it.
        setSelected(i, !this.selectedItems.get(i));
    }

    public void replaceItems(ArrayList<WtsImageModel> arrayList) {
        // The held list is cleared before copying. If the same list object is passed in, it is
        // already empty when addAll runs, so the adapter ends up empty.
        this.mediaList.clear();
        this.mediaList.addAll(arrayList);
        notifyDataSetChanged();
    }
}
