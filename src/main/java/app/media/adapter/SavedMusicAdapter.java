/*
 * Lists saved audio items (MediaItem) and drives playback through the hosting activity, which the
 * code reaches by casting context to AllMyCreation. Each bind works out a row's look (play or
 * pause icon, plain or highlighted thumbnail) by comparing the item id with the static
 * AllMyCreation.playingItemId. Taps on the image area either toggle the current player or start a
 * new item and redraw every row. Delete asks for confirmation, removes the file, has the media
 * scanner rescan its path, and drops the list entry only once the file is gone. Share sends the
 * file as a FileProvider URI through a chooser.
 */
package app.media.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.all_my_creation.activity.AllMyCreation;
import com.r15.provideomaker.R;
import app.creations.ui.AudioListFragment;
import app.model.MediaItem;
import app.media.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SavedMusicAdapter extends RecyclerView.Adapter<SavedMusicAdapter.MusicViewHolder> {

    public Context context;
    public AudioListFragment listener;
    /**
     * The list passed to the constructor, kept as the same object, so removals made here also show
     * up in the caller's list.
     */
    public ArrayList<MediaItem> songs;


    public SavedMusicAdapter(Context context, ArrayList<MediaItem> songs, AudioListFragment listener) {
        this.context = context;
        this.listener = listener;
        this.songs = songs;
    }


    /**
     * The path is what gets deleted; position picks the title for the message and the entry to
     * remove, both read from songs when the dialog runs.
     */
    public final void showDeleteDialog(final String path, final int position) {
        AppLog.logError("deletePath", path);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.context, R.style.AppAlertDialog);
        builder.setTitle(R.string.deletetitle);
        builder.setMessage(context.getResources().getString(R.string.deleteMessage) + " " + this.songs.get(position).getTitle() + " .mp3 ?");
        builder.setPositiveButton(this.context.getString(R.string.delete_btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    deleteFromDisk(path, context);
                    // If the file still exists after deleteFromDisk, the handler returns quietly,
                    // leaving playback and the list as they were.
                    if (new File(path).exists()) {
                        return;
                    }
                    ((AllMyCreation) context).stopPlayback();
                    songs.remove(position);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(this.context.getString(R.string.cancel_btn), null);
        builder.show();
    }

    /**
     * The parameter holds a full path. Nothing happens if the file is missing, and the result of
     * delete is ignored; the scan request lets the media store see the path again, and its
     * callback only logs.
     */
    public final void deleteFromDisk(String fileTitle, Context con) {
        File file = new File(fileTitle);
        if (file.exists()) {
            file.delete();
            MediaScannerConnection.scanFile(con, new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            AppLog.logError("ExternalStorage", "Scanned " + path + ":");
                            AppLog.logError("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        }
    }

    /**
     * Builds hours, then the minutes left after whole hours, then the seconds left after whole
     * minutes. Example: 3,725,000 ms gives 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5
     * seconds, so "01:02:05". Hours have no upper limit, so 100 hours prints as "100:00:00".
     */
    public final String formatDuration(long durationMs) {
        return String.format("%02d:%02d:%02d", Long.valueOf(TimeUnit.MILLISECONDS.toHours(durationMs)), Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(durationMs) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationMs))), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(durationMs) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMs))));
    }


    @Override
    public void onBindViewHolder(MusicViewHolder holder, final int position) {
        final MediaItem item = this.songs.get(position);

        holder.endTimeText.setText(formatDuration(item.getDuration()));
        holder.nameText.setText(item.getTitle());

        // The highlight depends only on whether the ids match; rows that don't match are reset
        // explicitly because a recycled holder may still show another row's state.
        if (AllMyCreation.playingItemId != this.songs.get(position).getId()) {
            holder.contentImage.setSelected(false);
            AppLog.logDebug("checkkkkk", "setSelected(false)");
            holder.playPauseButton.setImageResource(R.drawable.icon_player_play);
            holder.contentImage.setImageResource(R.drawable.icon_song_thumb);
        } else {
            AppLog.logDebug("checkkkkk", "setSelected(true)");
            holder.playPauseButton.setImageResource(R.drawable.icon_player_pause);
            holder.contentImage.setImageResource(R.drawable.icon_song_thumb_select);
            holder.contentImage.setSelected(true);
        }
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareSong(position);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDeleteDialog(item.getPath(), position);
            }
        });
        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Taps on ad placeholder items do nothing.
                if (!item.isAdPlaceholder()) {
                    int i = R.drawable.icon_song_thumb;
                    // A selected thumbnail marks the current item: the player is toggled, and
                    // isPlayerReady then decides between the pause icon with the highlighted
                    // thumbnail and the play icon with the plain one.
                    if (holder.contentImage.isSelected()) {
                        ((AllMyCreation) context).togglePlayer();
                        if (((AllMyCreation) context).isPlayerReady()) {
                            holder.playPauseButton.setImageResource(R.drawable.icon_player_pause);
                            ImageView imageView = holder.contentImage;

                                i = R.drawable.icon_song_thumb_select;

                            imageView.setImageResource(i);
                            return;
                        }
                        holder.playPauseButton.setImageResource(R.drawable.icon_player_play);
                        holder.contentImage.setImageResource(i);
                        return;
                    }
                    holder.contentImage.setSelected(true);
                    // If the activity's playing page and index already match this row, the row
                    // shows the play icon and returns without starting anything.
                    if (AllMyCreation.playingPageIndex == listener.getTab()) {
                        AppLog.logDebug("DDDUUUUU","vvvvvvvvvvv");
                        if (AllMyCreation.playingItemIndex == position) {
                            AppLog.logDebug("DDDUUUUU","vvvvvvvvvvv1111");
                            holder.contentImage.setSelected(true);
                            holder.playPauseButton.setImageResource(R.drawable.icon_player_play);
                            holder.contentImage.setImageResource(R.drawable.icon_song_thumb);
                            return;
                        }
                    }
                    ((AllMyCreation) context).clearPlayingItemHighlight();
                    ((AllMyCreation) context).playItem(songs.get(position), listener.getTab(), position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The FileProvider authority is the app's package name, so it must match the authority of the
     * provider the app declares. getUriForFile throws IllegalArgumentException for a file outside
     * that provider's configured paths. The read-grant flag lets the chosen app open the content
     * URI.
     */
    public void shareSong(int position) {
        File file = new File(this.songs.get(position).getPath());
        Intent shareIntent = new Intent("android.intent.action.SEND");

        shareIntent.setType("audio/*");
        shareIntent.putExtra("android.intent.extra.SUBJECT", this.context.getString(R.string.app_name));
        shareIntent.putExtra("android.intent.extra.TEXT", this.context.getString(R.string.get_free_) + this.context.getString(R.string.app_name) + " Music at here : https://play.google.com/store/apps/details?id=" + this.context.getPackageName());
        shareIntent.putExtra("android.intent.extra.TITLE", "Sample Tunes : Sample Clip Creator");
        Uri outPutUri = FileProvider.getUriForFile(context, this.context.getPackageName(), file);
        shareIntent.putExtra("android.intent.extra.STREAM", outPutUri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        this.context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_audio)));
    }


    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppLog.logDebug("EPEP", "onCreateViewHolder()");
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_saved_music_item, parent, false);
        return new MusicViewHolder(v);
    }



    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (this.songs == null) {
            return 0;
        }
        return this.songs.size();
    }

    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout imageLayout;
        public ImageView contentImage;
        public TextView nameText, endTimeText;
        public ImageView playPauseButton, shareButton, deleteButton;

        public MusicViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.tvMusicName);
            endTimeText = view.findViewById(R.id.tvMusicEndTime);
            contentImage = view.findViewById(R.id.image_content);
            imageLayout = view.findViewById(R.id.image_layout);
            playPauseButton = view.findViewById(R.id.ivPopularPlayPause);
            shareButton = view.findViewById(R.id.ivShare);
            deleteButton = view.findViewById(R.id.ivDelete);
        }
    }
}
