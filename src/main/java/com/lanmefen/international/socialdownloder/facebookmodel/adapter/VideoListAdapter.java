/*
 * Binds a list of ModelVideoFB entries to RecyclerView rows and handles each row's actions.
 * Tapping a row opens FBPreviewActivity, the info icon opens a details dialog, the delete icon
 * deletes the file after a confirmation, and the share icon sends the file through a chooser. The
 * adapter and every holder share one ArrayList, so a removal made in a click handler is seen by
 * getItemCount and by the next bind. getItemCount also switches FBLinkFragment's static list and
 * empty views, and the delete path calls FBLinkFragment.refreshVideoList once its delay ends.
 * Every click increments MyApplication's clickCount.
 */
package com.lanmefen.international.socialdownloder.facebookmodel.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.inmobi.ads.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.socialdownloder.facebookmodel.activity.FBPreviewActivity;
import com.lanmefen.international.socialdownloder.facebookmodel.fragment.FBLinkFragment;
import com.lanmefen.international.socialdownloder.facebookmodel.model.ModelVideoFB;
import com.lanmefen.international.support.Log;

import java.io.File;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ItemviewHolder>
{
    /**
     * Used for inflation, dialogs, broadcasts and starting activities; the row click casts it to
     * Activity, so it must be one.
     */
    public Context context;
    /**
     * Passed by reference to every ItemviewHolder; the delete handlers remove entries from it in
     * place.
     */
    public ArrayList<ModelVideoFB> videos;
    /**
     * Assigned on each onCreateViewHolder call rather than in the constructor.
     */
    public LayoutInflater inflater;

    public VideoListAdapter(Context context, ArrayList<ModelVideoFB> videos) {
        this.context = context;
        this.videos = videos;

    }
    // Also switches the fragment between the list and its empty view
    @Override
    public int getItemCount()
    {
        // Runs on every count query, so the fragment's static videoList and emptyView must already
        // be assigned; an empty list hides the list and shows the empty view.
        if(videos.size()>0){
            FBLinkFragment.videoList.setVisibility(View.VISIBLE);
            FBLinkFragment.emptyView.setVisibility(View.GONE);
        }
        else
        {
            FBLinkFragment.videoList.setVisibility(View.GONE);
            FBLinkFragment.emptyView.setVisibility(View.VISIBLE);
        }
        return   videos.size();
    }
    /**
     * Picks the largest unit the value reaches and uses integer division, so the result is
     * truncated: 1536 gives 1536 / 1024 = "1 KB", and 1048575 still gives "1023 KB".
     */
    public final String formatBytes(long bytes){
        if(bytes >= 0 && bytes < 1024){
            return bytes + " B";
        }
        if(bytes >= 1024 && bytes < 1048576){
            return bytes / 1024 + " KB";
        }
        if(bytes >= 1048576 && bytes < 1073741824){
            return bytes / 1048576 + " MB";
        }
        if(bytes >= 1073741824 && bytes < 1099511627776L){
            return bytes / 1073741824 + " GB";
        }
        if(bytes >= 1099511627776L){
            return bytes / 1099511627776L + " TB";
        }
        // Only negative values reach this line, since every non-negative long matches one of the
        // ranges above.
        return bytes + " Bytes";
    }
    /**
     * Takes milliseconds and returns m:ss, or h:mm:ss once an hour is reached; minutes are not
     * padded in the short form.
     */
    public String formatDuration(int dur)
    {
        int seconds = dur / 1000;
        // The parameter is reused to hold the seconds left over within the current minute.
        dur = seconds % 60;
        int minutes = seconds / 60;
        // For example, 75000 gives 75 s, which is 1 min 15 s, so "1:15"; 3725000 gives 3725 s and
        // 62 min, which is 1 h 2 min 5 s, so "1:02:05".
        if(minutes >= 60)
        {
            int hours = minutes / 60;
            minutes = minutes % 60;
            return hours + ":" + ((minutes < 10) ? "0" + minutes : minutes) + ":" + ((dur < 10) ? "0" + dur : dur);
        }
        return minutes + ":" + ((dur < 10) ? "0" + dur : dur);

    }

    /**
     * size1 must be a decimal byte count for Long.parseLong, or a NumberFormatException is thrown
     * before the dialog is shown; dims is displayed followed by "  W x H".
     */
    public final void showVideoDialog(final String path, final String title, final String size1, String dims)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key and taps outside do not close it; only the Done button
        // dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.share_dialog);

        final TextView path_txt = (TextView) dialog.findViewById(R.id.path_txt);
        path_txt.setText(path);

        String size = formatBytes(Long.parseLong(size1));
        final TextView name_txt = (TextView) dialog.findViewById(R.id.name_txt);
        name_txt.setText(title);
        // Tapping the path starts a GET_CONTENT chooser that uses the path parsed as a URI, with
        // any MIME type.
        path_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                Uri uri = Uri.parse(path);
                intent.setDataAndType(uri, "*/*");
                context.startActivity(Intent.createChooser(intent, "Open folder"));
            }
        });

        TextView size_txt = (TextView) dialog.findViewById(R.id.size_txt);
        size_txt.setText(formatBytes(Long.parseLong(size1)));

        TextView dims_txt = (TextView) dialog.findViewById(R.id.dims_txt);
        dims_txt.setText(dims + "  W x H");


        Button done_btn = (Button) dialog.findViewById(R.id.done_btn);
        done_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                dialog.dismiss();

            }
        });

        dialog.show();

    }
    @Override
    public void onBindViewHolder(@NonNull ItemviewHolder holder, int position)
    {
        // All row content and listeners are set up in the holder, which reads from the shared
        // list.
        holder.bind(position);
    }

    @NonNull
    @Override
    public ItemviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // The inflater is fetched from the context each time a holder is created, and the row is
        // inflated with attachToRoot false, as RecyclerView requires.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate( R.layout.row_video_sd,parent,false);
        ItemviewHolder holder = new ItemviewHolder(view,videos);
        return holder;
    }

    public class ItemviewHolder extends RecyclerView.ViewHolder {
        public ImageView infoButton,thumbnail,shareButton,deleteButton;
        public View view;
        public RelativeLayout layout;
        public ArrayList<ModelVideoFB> videos;
        public TextView durationText,titleText,sizeText;
        /**
         * Receives the adapter's own list reference, so removals made through the adapter are
         * visible here.
         */
        public ItemviewHolder(View view,  ArrayList<ModelVideoFB> videos) {
            super(view);
            this.view = view;
            this.videos = videos;
            durationText = view.findViewById(R.id.time);
            thumbnail = view.findViewById(R.id.thumbnail);
            titleText = view.findViewById(R.id.title);
            layout = view.findViewById(R.id.ttl_lyt);
            deleteButton = view.findViewById(R.id.delete);
            infoButton = view.findViewById(R.id.info);
            shareButton = view.findViewById(R.id.more);
            sizeText = view.findViewById(R.id.size);
        }

        /**
         * Each listener captures the position from this bind; after a delete, notifyDataSetChanged
         * rebinds the rows so the captured positions match the shortened list again.
         */
        @SuppressLint("ResourceAsColor")
        public void bind(final int position)
        {

            final String filePath = videos.get(position).getPath();
            titleText.setText(videos.get(position).getTitle());
            // Duration and size are stored as strings and parsed here; a non-numeric value throws
            // NumberFormatException during binding.
            durationText.setText(formatDuration(Integer.parseInt(videos.get(position).getDuration())));

            // The thumbnail is loaded by Glide from the local file's URI into the row's image
            // view.
            Glide.with(context).c().load(Uri.fromFile(new File(videos.get(position).getPath()))).c().into(thumbnail);



            Log.d("SSSS",">?>>>"+videos.get(position).getInfo());
            sizeText.setText(formatBytes(Long.parseLong(videos.get(position).getSize())));


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;
                    // The file path is sent under the key "pos" and the list index under
                    // "position"; the current activity is then finished, which needs the context
                    // to be an Activity.
                    Intent preview= new Intent(context, FBPreviewActivity.class);
                    preview.putExtra("pos",filePath);
                    preview.putExtra("position",position);
                    context.startActivity(preview);
                    ((Activity) context).finish();
                }
            });
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;
                    showVideoDialog(videos.get(position).getPath(),videos.get(position).getTitle(),videos.get(position).getSize(),videos.get(position).getDimensions());

                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MyApplication.getInstance().clickCount++;
                    // Built here, but shown only after the user confirms the delete.
                    final ProgressDialog pDialog = new ProgressDialog(context);
                    pDialog.setMessage("please Wait...");
                    AlertDialog.Builder builder = new AlertDialog.Builder(context,R.style.HDialog);
                    builder.q(R.string.confirm)
                            .g(context.getResources().getString(R.string.are_you))
                            .n("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialogInterface, int i) {
                                    MyApplication.getInstance().clickCount++;
                                    pDialog.show();

                                    // On Yes, the file is deleted, the entry is removed, the rows
                                    // are refreshed and a media scan of the path is broadcast so
                                    // the media store can drop it.
                                    File file = new File(videos.get(position).getPath());
                                    if (!file.delete() && file.exists()) {
                                        pDialog.dismiss();
                                        Toast.makeText(context, "Could not delete file", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    videos.remove(position);
                                    notifyDataSetChanged();
                                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                    // After one second, the confirm dialog is closed, a toast
                                    // reports the deletion, the fragment's list is refreshed and
                                    // the progress dialog is dismissed, in that order.
                                    new Handler().postDelayed(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            dialogInterface.cancel();
                                            Toast.makeText(context, context.getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();
                                            FBLinkFragment.refreshVideoList();
                                            pDialog.dismiss();
                                        }
                                    }, 1000);
                                }
                            })
                            .j("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i)
                                {
                                    MyApplication.getInstance().clickCount++;
                                    dialogInterface.cancel();
                                }
                            }).u();

                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;
                    Uri selectedUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(videos.get(position).getPath()));
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, selectedUri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(Intent.createChooser(shareIntent,"Share Video File"));

                }
            });

        }

    }

}
