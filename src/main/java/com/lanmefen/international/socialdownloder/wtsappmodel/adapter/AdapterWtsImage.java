/*
 * Binds WtsImageModel items to rows and handles their clicks, switching between a normal mode and
 * a multi-select mode set by the static WhtsappImageFragment.mActionMode. Two kinds of state are
 * kept. The model's own selected flag drives the save/delete icon, while the selectedItems array,
 * keyed by adapter position, drives the check mark shown in multi-select mode. In normal mode a
 * thumbnail tap opens the player, share sends the item, and the save icon either saves the item or
 * asks to delete the saved copy. In multi-select mode, taps are forwarded to the fragment's
 * onListItemSelect. setSelected, toggleSelection and clearSelection change the array and redraw
 * the list.
 */
package com.lanmefen.international.socialdownloder.wtsappmodel.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsStatusMainActivity;
import com.lanmefen.international.socialdownloder.wtsappmodel.activity.WtsappVideoPlayerActivity;
import com.lanmefen.international.socialdownloder.wtsappmodel.fragments.WhtsappImageFragment;
import com.lanmefen.international.socialdownloder.wtsappmodel.model.WtsImageModel;
import com.lanmefen.international.socialdownloder.wtsappmodel.support.HelperWhtsappMethods;
import com.lanmefen.international.socialdownloder.wtsappmodel.viewholder.WtsImageViewHolder;
import com.lanmefen.international.support.AndroidXI;

import java.io.File;
import java.util.ArrayList;

public class AdapterWtsImage extends RecyclerView.Adapter<WtsImageViewHolder> {
    public int selectedPosition = -1;
    /**
     * Holds only positions that are selected: true is stored and false deletes the key, so size()
     * equals the number of selected items.
     */
    public SparseBooleanArray selectedItems;
    public ArrayList<WtsImageModel> items;
    public Context context;
    public WhtsappImageFragment fragment;

    public AdapterWtsImage(Context context, ArrayList<WtsImageModel> items, WhtsappImageFragment fragment) {
        this.context = context;
        this.items = items;
        selectedItems = new SparseBooleanArray();
        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return items != null ? items.size() : 0;
    }

    public WtsImageModel getItem(int position) {
        return items.get(position);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    @Override
    public void onBindViewHolder(final WtsImageViewHolder whtsImageViewHolder, final int i) {
        RequestOptions transform2 = new RequestOptions().override(whtsImageViewHolder.ivThumb.getWidth(), whtsImageViewHolder.ivThumb.getHeight()).c();
        RequestOptions transform = new RequestOptions().c();

        Glide.with(context).load(this.items.get(i).getSource()).apply(transform).into(whtsImageViewHolder.ivThumb);

        // The icon and its tag are always set together from the model's selected flag, because the
        // save click listener decides what to do by reading the tag, not the model.
        if (items.get(i).isSelected()) {
            whtsImageViewHolder.ivSave.setImageResource(2131231317);
            whtsImageViewHolder.ivSave.setTag(2131231317);
        } else {
            whtsImageViewHolder.ivSave.setImageResource(2131231674);
            whtsImageViewHolder.ivSave.setTag(2131231674);
        }

        // A non-null static action mode means multi-select mode: the share/save row is hidden and
        // the selection row shown. This is checked on every bind, so a mode change needs a redraw
        // before it shows.
        if (WhtsappImageFragment.mActionMode != null) {
            whtsImageViewHolder.actionLayout.setVisibility(View.GONE);
            whtsImageViewHolder.selectLayout.setVisibility(View.VISIBLE);
        } else {
            whtsImageViewHolder.actionLayout.setVisibility(View.VISIBLE);
            whtsImageViewHolder.selectLayout.setVisibility(View.GONE);
        }

        // Positions never put in the array read as false, so unselected rows get the unchecked
        // drawable.
        if (selectedItems.get(i)) {
            whtsImageViewHolder.ivCheck.setImageDrawable(context.getResources().getDrawable(2131231659));
        } else {
            whtsImageViewHolder.ivCheck.setImageDrawable(context.getResources().getDrawable(2131231382));
        }
        whtsImageViewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every click handler here adds one to the shared click counter on the application
                // instance before doing its own work.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                fragment.onListItemSelect(i);
            }
        });
        whtsImageViewHolder.ivThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                // In multi-select mode a thumbnail tap only changes selection and never opens the
                // player.
                if (WhtsappImageFragment.mActionMode != null) {
                    fragment.onListItemSelect(i);
                    return;
                }
                String str1 = "TAGCLICK";
                String str = "ivThumb ivThumb";
                Log.e(str1, str);
                str = getItem(i).getSource();
                try {
                    // The player receives the whole list through a static field, so the same list
                    // object is shared with it rather than copied into the intent. The extras
                    // carry the tapped item's source as pos, its Uri as a string, and its
                    // position.
                    WtsappVideoPlayerActivity.mediaItems = items;
                    Intent intent = new Intent(context, WtsappVideoPlayerActivity.class);
                    intent.putExtra("pos", str);
                    intent.putExtra("uri", items.get(i).getUri().toString());
                    intent.putExtra("position", i);
                    // Started through the fragment, so the result for request code 101 comes back
                    // to the fragment rather than to the activity.
                    fragment.startActivityForResult(intent, 101);
                } catch (Throwable th) {
                    throw new NoClassDefFoundError(th.getMessage());
                }

            }
        });
        whtsImageViewHolder.ivThumb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                fragment.onListItemSelect(i);

                return true;
            }
        });
        whtsImageViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // Taps on the row background act only in multi-select mode; outside it they do
                // nothing.
                if (WhtsappImageFragment.mActionMode != null) {
                    fragment.onListItemSelect(i);
                }
            }
        });
        whtsImageViewHolder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                // Shares the item's Uri as an image stream, with text made of a string resource
                // and a store listing address built from this app's package name, offered through
                // a chooser.
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("image/*");
                StringBuilder sb = new StringBuilder();
                sb.append(context.getString(2131952388));
                sb.append(" https://play.google.com/store/apps/details?id=");
                sb.append(context.getPackageName());
                shareIntent.putExtra("android.intent.extra.TEXT", sb.toString());
                shareIntent.putExtra("android.intent.extra.STREAM", items.get(i).getUri());
                context.startActivity(Intent.createChooser(shareIntent, context.getString(2131952387)));

            }
        });
        whtsImageViewHolder.ivSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                // The tag holds the icon shown, which tells whether the item is already saved
                if (whtsImageViewHolder.ivSave.getTag().equals(2131231317)) {
                    String substring = items.get(i).getSource().substring(items.get(i).getSource().lastIndexOf("/") + 1);
                    String filePath = items.get(i).getFilePath();

                    // Deleting works on the saved copy at getFilePath, not on the item's source.
                    final File file = new File(filePath);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, 2132017169);
                    builder.q(2131951908);
                    builder.g((CharSequence) context.getResources().getString(2131951902));
                    builder.n((CharSequence) context.getString(2131951904), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i1) {
                            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                            try {
                                // The context must be a WtsStatusMainActivity, because its
                                // deleteLauncher is used. If anything in this block throws, the
                                // catch only logs it, and the item stays marked saved.
                                AndroidXI.newInstance().setContext(context).deleteUri(((WtsStatusMainActivity) context).deleteLauncher, FileProvider.getUriForFile(context, "com.r15.provideomaker", file));
                                Toast.makeText(context, 2131951907, Toast.LENGTH_SHORT).show();
                                // The model is unmarked, and the icon and tag reset to unsaved,
                                // only after the delete call returns, so the next tap on this icon
                                // saves again.
                                items.get(i).setSelected(false);
                                whtsImageViewHolder.ivSave.setImageResource(2131231674);
                                whtsImageViewHolder.ivSave.setTag(2131231674);
                                notifyItemChanged(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    builder.j((CharSequence) context.getString(2131951842), null);
                    builder.u();
                } else {
                    // Saves from the item's source, given both as a File and as a parsed Uri,
                    // under the item's file name. No result from saveFile is checked before the
                    // item is marked saved.
                    new HelperWhtsappMethods(context).saveFile(new File(items.get(i).getSource()), false, Uri.parse(items.get(i).getSource()), items.get(i).getFileName());
                    Toast.makeText(context, 2131951919, Toast.LENGTH_SHORT).show();
                    items.get(i).setSelected(true);
                    whtsImageViewHolder.ivSave.setImageResource(2131231317);
                    whtsImageViewHolder.ivSave.setTag(2131231317);
                    notifyItemChanged(i);
                }
            }
        });

    }

    @Override
    public WtsImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The inflated root is cast to ViewGroup, so that layout's root element must be a
        // ViewGroup.
        return new WtsImageViewHolder((ViewGroup) LayoutInflater.from(viewGroup.getContext()).inflate(2131558923, viewGroup, false));

    }

    public void clearSelection() {
        // Replaces the array instead of clearing it, so a reference taken earlier from
        // getSelectedItems keeps its old contents. Every row is then redrawn.
        selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Redraws the whole list rather than one row, so check marks and both layouts follow the new
     * state.
     */
    public void setSelected(int i, boolean z) {
        if (z) {
            selectedItems.put(i, z);
        } else {
            selectedItems.delete(i);
        }
        notifyDataSetChanged();
    }

    public void toggleSelection(int i) {
        // XOR with true negates the current value, and an absent key reads as false. For example,
        // toggling position 3 twice first puts 3 (count 1), then deletes it (count 0).
        setSelected(i, selectedItems.get(i) ^ true);
    }

}
