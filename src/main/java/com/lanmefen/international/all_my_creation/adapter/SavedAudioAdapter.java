/*
 * Lists saved audio recordings in a RecyclerView and lets the user play or pause, share or delete
 * each one. Each row shows the item's title and its duration formatted as hours, minutes and
 * seconds. Playback itself is driven by the hosting AllMyCreation activity, which the adapter
 * reaches by casting its context, so the adapter must be built with that activity as its context.
 * The activity's static playingTitle, playingTab and playingPosition decide which row shows the
 * playing icons. Deleting asks for confirmation, deletes the file, asks the media scanner to
 * rescan the path, then removes the entry from the shared list and rebinds all rows.
 */
package com.lanmefen.international.all_my_creation.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.all_my_creation.activity.AllMyCreation;
import com.lanmefen.international.all_my_creation.fragment.AllSavesAudioFragment;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.model.MusicRes;
import com.lanmefen.international.support.Log;
import com.olokobayusuf.natrender.R;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SavedAudioAdapter extends RecyclerView.Adapter<SavedAudioAdapter.MyViewHolder> {

    /**
     * Used for dialogs, strings and sharing, and cast to AllMyCreation for every playback and
     * delete callback.
     */
    public Context context;
    /**
     * Held by reference, so removing an entry after a delete also changes the caller's list.
     */
    public ArrayList<MusicRes> audioList;
    /**
     * Its getTab() value is compared with AllMyCreation.playingTab and passed to playAudio, so
     * rows from different tabs can tell whether the playing track is theirs.
     */
    public AllSavesAudioFragment fragment;
    public int selectedPosition = -1; // varsayılan seçili değil


    public SavedAudioAdapter(Context context, ArrayList<MusicRes> audioList, AllSavesAudioFragment fragment) {
        this.context = context;
        this.audioList = audioList;
        this.fragment = fragment;
    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        if (audioList == null) {
            return 0;
        } else {
            return audioList.size();
        }
    }

    /**
     * The confirm listener deletes the file at path and updates the list only if the file is gone
     * afterwards. It then notifies the activity through onAudioDeleted and removes the entry at
     * position. Any exception in that sequence is printed and swallowed, so a failure leaves the
     * dialog's effect partial but never crashes.
     */
    public final void showDeleteDialog(final String path, final int position) {
        Log.info("deletePath",path);
        // dailog
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context, 2132017166);
        builder.q(2131951908);
        builder.g(context.getResources().getString(2131951900) + " " + audioList.get(position).getTitle() + " .mp3 ?");

        builder.n(context.getString(2131951904), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                try {

                    callDeleteFileAndScan(SavedAudioAdapter.this, path, getContext(SavedAudioAdapter.this));
                    // If the file still exists after the delete attempt, the method returns with
                    // the list unchanged, so the row stays visible and matches the disk.
                    if (new File(path).exists()) {
                        return;
                    }

                    ((AllMyCreation)getContext(SavedAudioAdapter.this)).onAudioDeleted();
                    // Entries after the removed index shift down by one; rebinding every row
                    // refreshes the positions captured by each row's click listeners.
                    getAudioList(SavedAudioAdapter.this).remove(position);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.j(context.getString(2131951842), null);
        builder.u();
    }


    /**
     * Does nothing if the file does not exist. Otherwise it deletes the file, ignoring the boolean
     * result of delete(), and asks MediaScannerConnection to rescan the path so the media store
     * can drop the entry. The scan callback only logs and runs asynchronously after this method
     * has returned.
     */
    public final void deleteFileAndScan(String path, Context context) {
        File file = new File(path);

        if (file.exists()) {
            file.delete();
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.info("ExternalStorage", "Scanned " + path + ":");
                            Log.info("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        }
    }

    /**
     * Example: 3725000 ms gives 1 hour; 62 minutes minus 60 gives 2; 3725 seconds minus 3720 gives
     * 5. The result is "01:02:05". Leftover milliseconds are dropped, and hours above 99 print
     * with more than two digits.
     */
    public final String formatDuration(long millis) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        final MusicRes res = audioList.get(position);

        holder.durationView.setText(formatDuration(res.getDuration()));
        holder.titleView.setText(res.getTitle());


        // Eğer bu şarkı çalıyorsa ikonu güncelle
        if (!TextUtils.equals(AllMyCreation.playingTitle, audioList.get(position).getTitle())) {
            // Rows are matched to the playing track by title alone, so two items with the same
            // title both show as playing. The selected flag on selectedIcon is the marker that the
            // item click handler reads later.
            holder.selectedIcon.setSelected(false);
            Log.debug("checkkkkk", "setSelected(false)");
            holder.playIcon.setImageResource(2131231437);
            holder.selectedIcon.setImageResource(2131231449);
        } else {

            Log.debug("checkkkkk", "setSelected(true)");
            holder.playIcon.setImageResource(2131231436);
            holder.selectedIcon.setImageResource(2131231450);
            holder.selectedIcon.setSelected(true);
        }


        // Paylaş butonu
        holder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                shareAudio(position);
            }
        });


        // Sil butonu
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // The path is captured from res at bind time, while the dialog looks up the title
                // by position.
                callShowDeleteDialog(SavedAudioAdapter.this, res.getPath(), position);
            }
        });

        // Öğeye tıklıyoruz, bu sayede şarkı seçilir veya durdurulur
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // Disabled items ignore taps entirely.
                if (!res.isDisabled()) {

                    // A selected row is the current track: tapping it toggles play and pause on
                    // the activity, then sets the icons from isPlaying() as it stands after the
                    // toggle.
                    if (holder.selectedIcon.isSelected()) {

                        ((AllMyCreation) getContext(SavedAudioAdapter.this)).togglePlayPause();

                        if (((AllMyCreation) getContext(SavedAudioAdapter.this)).isPlaying()) {
                            holder.playIcon.setImageResource(2131231436);
                            holder.selectedIcon.setImageResource(2131231450);

                        } else {
                            holder.playIcon.setImageResource(2131231437);
                            holder.selectedIcon.setImageResource(2131231449);

                        }

                    } else {

                        // If the activity's playing tab and position both match this row, only the
                        // icons are reset to the paused look and the handler returns without
                        // restarting playback. Otherwise the current playback is stopped, this
                        // item starts with this fragment's tab and position, and all rows are
                        // rebound so the previously playing row clears its icons.
                        holder.selectedIcon.setSelected(true);

                        if (AllMyCreation.playingTab == getFragment(SavedAudioAdapter.this).getTab()) {
                            Log.debug("DDDUUUUU","vvvvvvvvvvv");
                            if (AllMyCreation.playingPosition == position) {
                                Log.debug("DDDUUUUU","vvvvvvvvvvv1111");
                                holder.selectedIcon.setSelected(true);
                                holder.playIcon.setImageResource(2131231437);
                                holder.selectedIcon.setImageResource(2131231449);
                                return;
                            }
                        }

                        ((AllMyCreation)getContext(SavedAudioAdapter.this)).stopPlayback();

                        ((AllMyCreation)getContext(SavedAudioAdapter.this)).playAudio(
                                (MusicRes) getAudioList(SavedAudioAdapter.this).get(position), getFragment(SavedAudioAdapter.this).getTab(), position);

                        notifyDataSetChanged();

                    }

                }
            }
        });
    }


    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.debug("EPEP", "onCreateViewHolder()");
        // Inflated without attaching, because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(2131558891, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView,durationView;

        public ImageView selectedIcon,deleteButton,shareButton,playIcon;
        public LinearLayout itemLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textview_adapter_music_play_list_music_name);
            durationView = itemView.findViewById(R.id.textview_adapter_music_play_list_music_duration);
            selectedIcon = itemView.findViewById(R.id.imageview_select);
            itemLayout = itemView.findViewById(R.id.lnrMultiSelect);
            playIcon = itemView.findViewById(R.id.iv_adapter_music_play_list_play);

            shareButton = itemView.findViewById(R.id.iconShare);
            deleteButton = itemView.findViewById(R.id.iconDelete);

        }
    }


    public void shareAudio(int position) {

        File file = new File(audioList.get(position).getPath());

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, new StringBuilder().append(context.getString(2131951977))
                .append(context.getString(R.string.app_name))
                .append(" Music at here : https://play.google.com/store/apps/details?id=")
                .append(context.getPackageName()).toString());
        intent.putExtra(Intent.EXTRA_TITLE, "Demo Tunes : Clip Creator");
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName(), file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Context context2 = this.context;
        context2.startActivity(Intent.createChooser(intent, context2.getString(2131952385)));
    }

    /**
     * The static helpers below forward to instance members for the anonymous listeners.
     */
    public static void callShowDeleteDialog(SavedAudioAdapter savedAudioFragmentAdapter, String path, int position) { //Delete confirmation dailog box
        savedAudioFragmentAdapter.showDeleteDialog(path,position);
    }


    public static void callDeleteFileAndScan(SavedAudioAdapter videoListAdapter, String path, Context context) { //Specified File delete

        videoListAdapter.deleteFileAndScan(path, context);
    }


    public static Context getContext(SavedAudioAdapter savedAudioFragmentAdapter) {

        return savedAudioFragmentAdapter.context;
    }

    public static AllSavesAudioFragment getFragment(SavedAudioAdapter savedAudioFragmentAdapter) {
        return savedAudioFragmentAdapter.fragment;
    }

    public static ArrayList getAudioList(SavedAudioAdapter savedAudioFragmentAdapter) {

        return savedAudioFragmentAdapter.audioList;
    }

}
