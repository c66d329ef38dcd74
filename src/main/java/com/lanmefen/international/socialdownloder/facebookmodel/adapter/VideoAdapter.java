/*
 * Shows downloaded videos in a RecyclerView, one row per ModelVideoFB, with actions to preview,
 * view details, delete, share, or send the file to one specific app. There is no constructor, so
 * context and videos must be assigned before the adapter is used. context must also be an
 * Activity, because the row click finishes it. getItemCount also toggles list and empty views held
 * statically by FBLinkFragment. Each holder shares the adapter's list and wires its listeners in
 * bind with the row index of that moment, so deletions call notifyDataSetChanged to rebind every
 * row with fresh indices.
 */
package com.lanmefen.international.socialdownloder.facebookmodel.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.inmobi.ads.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.socialdownloder.facebookmodel.activity.FBPreviewActivity;
import com.lanmefen.international.socialdownloder.facebookmodel.fragment.FBLinkFragment;
import com.lanmefen.international.socialdownloder.facebookmodel.fragment.FBVideoFragment;
import com.lanmefen.international.socialdownloder.facebookmodel.model.ModelVideoFB;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ItemviewHolder> {

    /**
     * Used for inflating views, building dialogs, starting intents and showing toasts; it must be
     * set before the first layout.
     */
    public Context context;
    /**
     * This is the same list object every holder reads, so removals made here are seen by every
     * row.
     */
    public ArrayList<ModelVideoFB> videos;
    public LayoutInflater inflater;

    @Override
    public int getItemCount() {
        // RecyclerView calls this often, so FBLinkFragment's static views must exist whenever the
        // adapter is attached. A size of 0 hides the list and shows the empty view.
        if (this.videos.size() > 0) {
            FBLinkFragment.videoList.setVisibility(View.VISIBLE);
            FBLinkFragment.emptyView.setVisibility(View.GONE);
            return this.videos.size();
        }
        FBLinkFragment.videoList.setVisibility(View.GONE);
        FBLinkFragment.emptyView.setVisibility(View.VISIBLE);
        return this.videos.size();
    }

    /**
     * Picks the largest unit the size reaches and divides with integer truncation: 1536 gives "1
     * KB" and 5,000,000 gives "4 MB". Negative sizes match no range and fall through to the final
     * branch.
     */
    public final String formatSize(long size) {
        String suffix = null;

        if (size >= 0 && size < 1024) {
            suffix = size + " B";
        } else if (size >= 1024 && size < (1024 * 1024)) {
            suffix = (size / 1024) + " KB";
        } else if (size >= (1024 * 1024) && size < (1024 * 1024 * 1024)) {
            suffix = (size / (1024 * 1024)) + " MB";
        } else if (size >= (1024 * 1024 * 1024) && size < (1024L * 1024L * 1024L * 1024L)) {
            suffix = (size / (1024 * 1024 * 1024)) + " GB";
        } else if (size >= (1024L * 1024L * 1024L * 1024L)) {
            // Long literals keep 1024 to the fourth power from overflowing int arithmetic.
            suffix = (size / (1024L * 1024L * 1024L * 1024L)) + " TB";
        } else {
            suffix = size + " Bytes";
        }
        return suffix;
    }

    /**
     * Takes milliseconds. 3,725,000 ms is 62 minutes 5 seconds and becomes "1:02:05", while 65,000
     * ms gives "1:05" with minutes unpadded below an hour. Leftover milliseconds are dropped.
     */
    public String formatDuration(int duration) {
        int seconds = (duration / 1000) % 60;
        int minutes = (duration / 1000) / 60;
        int hours = 0;
        if (minutes >= 60) {
            hours = minutes / 60;
            minutes = minutes % 60;
            return hours + ":" + ((minutes < 10) ? "0"
                    + minutes : minutes) + ":"
                    + ((seconds < 10) ? "0" + seconds : seconds);
        } else {
            return minutes + ":"
                    + ((seconds < 10) ? "0" + seconds : seconds);
        }
    }


    /**
     * Shows a non-cancelable details dialog for one video: str is the path, str2 the title, str3
     * the size in bytes as a decimal string and str4 the resolution. Long.parseLong throws
     * NumberFormatException if str3 is not numeric. Only the button closes the dialog, and tapping
     * the path text launches a GET_CONTENT chooser with the path as its data.
     */
    public final void showDetailsDialog(final String str, String str2, String str3, String str4) {
        final Dialog dialog = new Dialog(this.context);
        // Window features must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(1);
        dialog.setCancelable(false);
        dialog.setContentView(2131558715);
        TextView textView = dialog.findViewById(2131363753);
        textView.setText(str);
        formatSize(Long.parseLong(str3));
        ((TextView) dialog.findViewById(2131363752)).setText(str2);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setDataAndType(Uri.parse(str), "*/*");
                VideoAdapter.this.context.startActivity(Intent.createChooser(intent, "Open folder"));
            }
        });
        ((TextView) dialog.findViewById(2131363757)).setText(formatSize(Long.parseLong(str3)));
        ((TextView) dialog.findViewById(2131363756)).setText(str4 + "  W x H");
        ((Button) dialog.findViewById(2131362107)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemviewHolder viewHolder, int i) {
        // Delegates to the holder, which reads entry i from the shared list.
        viewHolder.bind(i);
    }

    @Override
    @NonNull
    public ItemviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewtype) {

        // Fetches the inflater from the adapter's context on every call and keeps the latest one
        // in the field.
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(2131558892, parent, false);

        // Passes the adapter's list reference, not a copy, so holders and adapter stay in step.
        return new ItemviewHolder(view, this.videos);
    }

    public class ItemviewHolder extends RecyclerView.ViewHolder {
        public View root;
        public TextView durationView;
        public TextView nameView;
        public ImageView deleteButton;
        public ImageView detailsButton;
        public ImageView shareButton;
        public ImageView thumbnail, facebookButton;
        public ArrayList<ModelVideoFB> videos;
        public LinearLayout container;

        /**
         * Looks up every child view once here, so bind only sets values and listeners.
         */
        public ItemviewHolder(View itemView, ArrayList<ModelVideoFB> videos) {
            super(itemView);
            root = itemView;
            this.videos = videos;
            durationView = itemView.findViewById(R.id.time);
            thumbnail = itemView.findViewById(2131363528);
            nameView = itemView.findViewById(2131363794);
            container = itemView.findViewById(2131362876);
            deleteButton = itemView.findViewById(2131362634);
            detailsButton = itemView.findViewById(2131362652);
            shareButton = itemView.findViewById(2131362687);
            facebookButton = itemView.findViewById(2131362678);
        }

        /**
         * position and path are captured in final locals used by every listener. A row's listeners
         * therefore act on the index it had when last bound, until RecyclerView binds it again.
         */
        @SuppressLint("ResourceAsColor")
        public void bind(final int position) {
            final String path = this.videos.get(position).getPath();
            final File file = new File(path);
            this.nameView.setText(this.videos.get(position).getTitle());
            // Duration is stored as a string of milliseconds; Integer.parseInt throws on anything
            // non-numeric.
            this.durationView.setText(formatDuration(Integer.parseInt(this.videos.get(position).getDuration())));
            Glide.with(VideoAdapter.this.context).c().load(Uri.fromFile(new File(this.videos.get(position).getPath()))).c().into(this.thumbnail);

            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                    // Does nothing when the file is gone, so a row for a missing file ignores the
                    // tap.
                    if (file.exists()) {
                        String pack = MyApplication.getAppContext().getPackageName();
                        FileProvider.getUriForFile(context, pack + ".provider", file);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri photoURI = FileProvider.getUriForFile(context, context.getPackageName(), file);
                            try {
                                Intent share = new Intent(Intent.ACTION_SEND);
                                share.setType("video/*");
                                // Targets one app package directly in both branches; if that app
                                // is not installed, startActivity throws ActivityNotFoundException
                                // and a toast is shown instead.
                                share.setPackage("com.facebook.katana");
                                share.putExtra("android.intent.extra.STREAM", photoURI);
                                share.addFlags(1);
                                context.startActivity(share);
                            } catch (ActivityNotFoundException e2) {
                                Toast.makeText(context, 2131951940, 0).show();
                            }
                        } else {
                            Uri uri = Uri.parse("file://" + file.getAbsolutePath());
                            try {
                                Intent share2 = new Intent(Intent.ACTION_SEND);
                                share2.setType("video/*");
                                share2.setPackage("com.facebook.katana");
                                share2.putExtra("android.intent.extra.STREAM", uri);
                                context.startActivity(share2);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(context, 2131951940, 0).show();
                            }
                        }
                    }
                }
            });

            this.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    // Hands the preview screen the file path under "pos" and the row index under
                    // "position", then finishes the current screen; that cast requires context to
                    // be an Activity.
                    Intent intent = new Intent(VideoAdapter.this.context, FBPreviewActivity.class);
                    intent.putExtra("pos", path);
                    intent.putExtra("position", position);
                    VideoAdapter.this.context.startActivity(intent);
                    ((Activity) VideoAdapter.this.context).finish();
                }
            });
            this.detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    // Reads the entry again at click time from the shared list at the bound index.
                    VideoAdapter.this.showDetailsDialog(ItemviewHolder.this.videos.get(position).getPath(), ItemviewHolder.this.videos.get(position).getTitle(), ItemviewHolder.this.videos.get(position).getSize(), ItemviewHolder.this.videos.get(position).getResolution());
                }
            });
            this.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    // Progress dialog shown during the one-second wait after a confirmed delete.
                    final ProgressDialog dialog = new ProgressDialog(context);
                    dialog.setMessage("please Wait...");
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure delete Video ?");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialogInterface, int i) {
                                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                                    // Deletes the file, drops the entry and rebinds all rows
                                    // before the wait, so the list updates at once. The broadcast
                                    // asks the media scanner to rescan the deleted path.
                                    dialog.show();
                                    File file = new File(videos.get(position).getPath());
                                    if (!file.delete() && file.exists()) {
                                        dialog.dismiss();
                                        Toast.makeText(context, "Could not delete file", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    videos.remove(position);
                                    notifyDataSetChanged();
                                    context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                                    // A Handler created here uses the looper of the calling
                                    // thread, which is the main thread in a click callback. The
                                    // delayed block therefore runs on the UI thread one second
                                    // later.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialogInterface.cancel();
                                            Toast.makeText(context, context.getString(2131951968), 0).show();
                                            // Both fragments reload their lists through static
                                            // methods, so they also see the deletion.
                                            FBLinkFragment.refreshVideoList();
                                            FBVideoFragment.refreshVideoList();
                                            dialog.dismiss();
                                        }
                                    }, 1000);
                                }
                            });

                    builder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                                    // Only closes the confirmation; nothing is deleted.
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });
            this.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    // Shares the stored file through the app's FileProvider and a chooser, typed as
                    // any video.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(videos.get(position).getPath()));
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("video/*");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    VideoAdapter.this.context.startActivity(Intent.createChooser(intent, "Share Video File"));
                }
            });
        }
    }
}
