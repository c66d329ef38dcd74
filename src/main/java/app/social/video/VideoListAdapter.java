/*
 * Shows local video files in a RecyclerView, each row with a thumbnail, name, duration, size and
 * buttons to preview, show info, delete or share. The adapter, every holder and the delete flow
 * share the one videos list passed in, so removing an entry during delete shifts the positions
 * seen by all of them. getItemCount also switches the static list and empty views on LinkFragment.
 * Deletion runs through nested listeners: a confirm dialog, the file delete, removal from the
 * list, a media scan broadcast, then a delayed finish that refreshes LinkFragment.
 */
package app.social.video;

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

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.media.AppLog;
import app.facebook.link.LinkFragment;
import app.social.model.VideoItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.lanmefen.international.socialdownloder.facebookmodel.activity.FBPreviewActivity;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

  public Context context;
  public LayoutInflater inflater;
  public ArrayList<VideoItem> videos;
  public VideoListAdapter(Context context, ArrayList<VideoItem> videos) {
    this.context = context;
    this.videos = videos;
  }

  @Override
  public void onBindViewHolder(VideoViewHolder holder, int position) {
    holder.bind(position);
  }

  @Override
  public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.fb_row_video_data_list, parent, false);
    return new VideoViewHolder(view, videos);
  }

  @Override
  public int getItemCount() {
    // RecyclerView calls this often, so the visibility of the static LinkFragment views tracks the
    // list size; both views must already exist.
    if(videos.size() > 0) {
      LinkFragment.rvFbVideo.setVisibility(View.VISIBLE);
      LinkFragment.fb_novideo.setVisibility(View.GONE);
    }
    else {
      LinkFragment.rvFbVideo.setVisibility(View.GONE);
      LinkFragment.fb_novideo.setVisibility(View.VISIBLE);
    }
    return videos.size();
  }

  public class VideoViewHolder extends RecyclerView.ViewHolder {
    public TextView timeView;
    public TextView nameView;
    public TextView sizeView;
    public ImageView deleteButton;
    public ImageView shareButton;
    public ImageView infoButton;
    public ImageView thumbView;
    public View rootView;
    /**
     * Same list reference as the adapter's, not a copy.
     */
    public ArrayList<VideoItem> videos;
    public VideoViewHolder(View v, ArrayList<VideoItem> videos) {
      super(v);
      this.rootView = v;
      this.videos = videos;
      this.timeView = v.findViewById(R.id.time);
      this.thumbView = v.findViewById(R.id.thumb_video);
      this.nameView = v.findViewById(R.id.video_name);
      final RelativeLayout rlBg = v.findViewById(R.id.lv_bg);
      this.deleteButton = v.findViewById(R.id.ivDelete);
      this.infoButton = v.findViewById(R.id.ivInfo);
      this.shareButton = v.findViewById(R.id.ivShare);
      this.sizeView = v.findViewById(R.id.video_size);
    }

    @SuppressLint("ResourceAsColor")
    public void bind(int position) {
      // Captured for the row click, which sends it as the "position" extra.
      final int pos = position;
      final String path = videos.get(position).getPath();
      nameView.setText(videos.get(position).getTitle());
      // Duration is stored as a string of milliseconds; a non-numeric value makes parseInt throw.
      // Example: "125000" shows as "2:05".
      timeView.setText(VideoListAdapter.this.formatDuration(Integer.parseInt(videos.get(position).getDuration())));
      // Load the video thumbnail from the local file
      RequestBuilder request = Glide.with(context).asBitmap();
      // Glide decodes a still frame from the local video file and center-crops it into the
      // thumbnail.
      request.load(Uri.fromFile(new File(videos.get(position).getPath())));
      ((RequestBuilder) request.centerCrop()).into(this.thumbView);
      AppLog.logError("SSSS", ">?>>>"+videos.get(position).getResolution());
      // Size is stored as a string of bytes and shown through formatSize.
      sizeView.setText(formatSize(Long.parseLong(videos.get(position).getSize())));
      // Opens the preview with the path under "pos" and the index under "position", then finishes
      // the host, so context must be an Activity or the cast throws.
      this.rootView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          Intent intent = new Intent(context, FBPreviewActivity.class);
          intent.putExtra("pos", path);
          intent.putExtra("position", pos);
          context.startActivity(intent);
          ((Activity) context).finish();
        }
      });
      infoButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The entry is looked up when the button is clicked, using the position captured at bind
          // time.
          showInfoDialog(videos.get(position).getPath(), videos.get(position).getTitle(), videos.get(position).getSize(), videos.get(position).getResolution());
        }
      });
      deleteButton.setOnClickListener(new VideoViewHolder.DeleteClickListener(this, position));
      shareButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The authority is the package name plus ".provider" and must match a FileProvider
          // declared for the app; the read grant lets the receiving app open the content URI.
          Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(videos.get(position).getPath()));
          Intent shareIntent = new Intent(Intent.ACTION_SEND);
          shareIntent.setType("video/*");
          shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
          shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          context.startActivity(Intent.createChooser(shareIntent, "Share Video File"));
        }
      });
    }

    public class DeleteClickListener implements View.OnClickListener {
        private final VideoViewHolder holder;
        private final int position;
        public DeleteClickListener(VideoViewHolder holder, int position) {
          this.holder = holder;
          this.position = position;
        }

        @Override
        public void onClick(View view) {
          // Created here but shown only after the user confirms with Yes.
          final ProgressDialog progDailog = new ProgressDialog(context);
          progDailog.setMessage("please Wait...");
          final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.AppAlertDialog);
          builder.setTitle(R.string.delete_post_title);
          builder.setMessage(context.getResources().getString(R.string.delete_post));
          // The progress dialog goes to the confirm listener, which shows it and later dismisses
          // it.
          builder.setPositiveButton("Yes", new DeleteConfirmListener(this, progDailog));
          builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
            }
          });
          builder.show();

        }

      public class DeleteConfirmListener implements DialogInterface.OnClickListener {
          private final DeleteClickListener listener;
          private final ProgressDialog dialog;
          public DeleteConfirmListener(DeleteClickListener listener, ProgressDialog dialog) {
            this.listener = listener;
            this.dialog = dialog;
          }

          public void onClick(DialogInterface dialogInterface, int id) {
            dialog.show();
            File path = new File(this.listener.holder.videos.get(this.listener.position).getPath());
            // The delete is aborted only when it fails and the file is still there; if delete
            // returns false but the file is gone, the entry is still removed.
            if (!path.delete() && path.exists()) {
              dialog.dismiss();
              Toast.makeText(context, "Could not delete file", Toast.LENGTH_SHORT).show();
              return;
            }
            // Removing by index shifts later entries down; notifyDataSetChanged then rebinds every
            // row so the positions captured in the listeners match the list again.
            this.listener.holder.videos.remove(this.listener.position);
            VideoListAdapter.this.notifyDataSetChanged();
            // Tells the media scanner the file at this path changed so media listings drop it.
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(path)));
            // A no-argument Handler posts to the current thread's Looper, here the UI thread that
            // ran the click, and the finish step runs after 1000 ms.
            new Handler().postDelayed(new DeleteFinishTask(this, dialogInterface), 1000L);
          }

          public class DeleteFinishTask implements Runnable {
            private final DeleteConfirmListener confirm;
            private final DialogInterface dialogInterface;
            public DeleteFinishTask(DeleteConfirmListener confirm, DialogInterface dialogInterface) {
              this.confirm = confirm;
              this.dialogInterface = dialogInterface;
            }

            @Override
            public void run() {
              dialogInterface.cancel();
              Toast.makeText(context, context.getString(R.string.files_deleted), Toast.LENGTH_SHORT).show();
              // Reloads the video list through LinkFragment's static refresh before the progress
              // dialog closes.
              LinkFragment.refreshVideos();
              confirm.dialog.dismiss();
            };
          }
        }
      }
    }

  /**
   * Integer division gives whole seconds and minutes; only hours and seconds are zero-padded.
   * Example: 3725000 ms gives 3725 s, seconds 5, minutes 62, so hrs 1 and minutes 2 show as
   * "1:02:05"; 65000 ms shows as "1:05".
   */
  public String formatDuration(int millis) {
    int seconds = millis / 1000;
    seconds %= 60;
    int minutes = millis / 1000 / 60;
    if (minutes >= 60) {
      int hrs = minutes / 60;
      minutes = minutes % 60;
      return hrs + ":" + (minutes < 10 ? "0" + minutes : minutes) + ":" + (seconds >= 10 ? seconds : "0" + seconds);
    } else {
      return minutes + ":" + (seconds >= 10 ? seconds : "0" + seconds);
    }
  }

  public final void showInfoDialog(String path, String name, String size, String resolution) {
    final Dialog dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Not cancelable, so only the button closes the dialog.
    dialog.setCancelable(false);
    dialog.setContentView(R.layout.info_dialog);

    TextView txtPath = dialog.findViewById(R.id.txt_path);
    txtPath.setText(path);

    formatSize(Long.parseLong(size));

    TextView txtName = dialog.findViewById(R.id.txt_name);
    txtName.setText(name);
    txtPath.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        Uri uri = Uri.parse(path);
        intent.setDataAndType(uri, "*/*");
        // Fires ACTION_GET_CONTENT through a chooser with the parsed path as data and any MIME
        // type.
        context.startActivity(Intent.createChooser(intent, "Open folder"));
      }
    });
    TextView txtSize = dialog.findViewById(R.id.txt_size);
    txtSize.setText(formatSize(Long.parseLong(size)));
    TextView txtResolution = dialog.findViewById(R.id.txt_resolution);
    // Shows the stored resolution string with " W x H" appended.
    txtResolution.setText(resolution+"  W x H");
    Button dialogButton = dialog.findViewById(R.id.btn_dialog);
    dialogButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * Each unit step uses integer division, so the value is truncated: 1536 gives "1 KB" and 5000000
   * gives "4 MB". A negative size matches no range and keeps its value with the " Bytes" suffix,
   * so -1 gives "-1 Bytes".
   */
  public final String formatSize(long size) {
    String suffix = null;

    if (size >= 0 && size < 1024) {
      suffix = " B";
    } else if (size >= 1024 && size < 1048576) {
      size = (size / 1024);
      suffix = " KB";
    } else if (size >= 1048576 && size < (1024 * 1048576)) {
      size = (size / 1048576);
      suffix = " MB";
    } else if (size >= (1024 * 1048576) && size < (1024L * 1048576 * 1024)) {
      size = (size / (1048576 * 1024));
      suffix = " GB";
    } else if (size >= (1024L * 1048576 * 1024)) {
      size = (size / (1024L * 1048576 * 1024));
      suffix = " TB";
    } else {
      suffix = " Bytes";
    }
    return size + suffix;
  }
}
