/*
 * Lists the user's saved audio tracks from the activity's musicList, one row each with its title,
 * an hh:mm:ss duration, play/pause, share and delete. Playback runs through the activity:
 * selectedPosition marks the row whose track was last started, the first tap on a row calls
 * playAudio and rebinds every row, and later taps on that row call togglePlayback and set the
 * icons to match isPlaying. Share sends the file through a FileProvider URI. Delete asks for
 * confirmation, removes the file, has the media scanner rescan its path and drops the entry from
 * musicList.
 */
package com.lanmefen.international.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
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

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmefen.international.activityinternational.AudioCreationActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.model.MusicRes;
import com.lanmefen.international.support.Log;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class AudioCreationAdapter extends RecyclerView.Adapter<AudioCreationAdapter.MyViewHolder>
{
    public AudioCreationActivity activity;
    /**
     * Row whose track was last started through playAudio; -1 means none, so every row shows the
     * play icons.
     */
    public int selectedPosition = -1;

    public AudioCreationAdapter(AudioCreationActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty, so the view shows no rows instead of failing.
        if (activity.musicList == null)
        {
            return 0;
        }
        return activity.musicList.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        Log.d("EPEP", "onCreateViewHolder()");

        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_creation_item, parent, false));
    }

    /**
     * Splits milliseconds into hours, leftover minutes and leftover seconds; e.g. 3,723,000 ms
     * gives 1 h, 62−60 = 2 min and 3723−3720 = 3 s, so "01:02:03". Hours are not capped at 99.
     */
    @SuppressLint("DefaultLocale")
    public final String formatDuration(long duration)
    {
        long hhh = TimeUnit.MILLISECONDS.toHours(duration);
        long mmm = TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(hhh);
        long sss = TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration));
        return String.format("%02d:%02d:%02d", hhh, mmm, sss);
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position)
    {

        final MusicRes music = activity.musicList.get(position);

        holder.durationText.setText(formatDuration(music.getDurationMs()));
        holder.titleText.setText(music.getTitle());

        // Rows are recycled, so both branches set the selected flag and both icons; otherwise a
        // reused view could keep the pause icon of another track.
        if (selectedPosition != position)
        {
            holder.playIcon.setSelected(false);
            Log.d("checkkkkk", "setSelected(false)");
            holder.stateIcon.setImageResource(R.drawable.ic_action_play);
            holder.playIcon.setImageResource(R.drawable.music_play);
        } else
        {
            Log.d("checkkkkk", "setSelected(true)");
            holder.stateIcon.setImageResource(R.drawable.ic_action_pause);
            holder.playIcon.setImageResource(R.drawable.music_pause);
            holder.playIcon.setSelected(true);
        }

        holder.shareButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyApplication.getInstance().clickCount++;
                // Position is captured at bind time; after a delete, notifyDataSetChanged rebinds
                // rows so later taps use the new positions.
                shareTrack(position);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyApplication.getInstance().clickCount++;
                showDeleteConfirmation(music.getPath(), position);
            }
        });

        holder.selectButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyApplication.getInstance().clickCount++;
                // A selected play icon marks the current track, so a tap only pauses or resumes it
                // through the activity and sets the icons from isPlaying.
                if (holder.playIcon.isSelected())
                {
                    activity.togglePlayback();
                    if (activity.isPlaying())
                    {
                        holder.stateIcon.setImageResource(R.drawable.ic_action_pause);
                        holder.playIcon.setImageResource(R.drawable.music_pause);
                    } else
                    {
                        holder.stateIcon.setImageResource(R.drawable.ic_action_play);
                        holder.playIcon.setImageResource(R.drawable.music_play);
                    }
                } else
                {
                    holder.playIcon.setSelected(true);
                    Log.d("DDDUUUUU", "vvvvvvvvvvv");
                    // If this row is already the selected one, the icon is marked selected again
                    // and shows play, and playback is not restarted.
                    if (selectedPosition == position)
                    {
                        Log.d("DDDUUUUU", "vvvvvvvvvvv1111");

                        holder.playIcon.setSelected(true);
                        holder.stateIcon.setImageResource(R.drawable.ic_action_play);
                        holder.playIcon.setImageResource(R.drawable.music_play);
                        return;
                    }
                    // A new track: it is recorded as selected and played, and every row is rebound
                    // so the previously selected row goes back to the play icons.
                    selectedPosition = position;
                    activity.playAudio(music, position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void shareTrack(int position)
    {
        File videoDO = new File(activity.musicList.get(position).getPath());
        Intent videoIntent = new Intent("android.intent.action.SEND");
        videoIntent.setType("audio/*");
        videoIntent.putExtra("android.intent.extra.SUBJECT", activity.getString(R.string.app_name));
        videoIntent.putExtra("android.intent.extra.TEXT", activity.getString(R.string.send_msg) + activity.getString(R.string.app_name) + " Music at here : https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        videoIntent.putExtra(Intent.EXTRA_TITLE, "Demo Audio Studio");
        // The authority passed is the package name, so it must match the FileProvider authority
        // the app declares; the read-permission flag lets the receiving app open the URI.
        videoIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(activity, (activity).getPackageName(), videoDO));
        videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(videoIntent, activity.getString(R.string.share_video)));
    }

    /**
     * Asks before deleting; the message names the track's title with ".mp3" added, and cancel only
     * dismisses the dialog.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void showDeleteConfirmation(final String path, final int position)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        builder.setTitle(R.string.delete_this_audio);
        builder.setMessage(activity.getResources().getString(R.string.you_really_want_to_delete_this) + " " + activity.musicList.get(position).getTitle() + ".mp3 ?");
        builder.setPositiveButton(activity.getString(R.string.delete_title), new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                MyApplication.getInstance().clickCount++;
                try
                {
                    // The file is deleted and the activity told first, then the entry is removed
                    // from musicList and all rows rebound; any exception is logged and the dialog
                    // still closes.
                    deleteFileAndScan(path, activity);
                    activity.onAudioDeleted();
                    activity.musicList.remove(position);
                    notifyDataSetChanged();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), null);
        builder.show();
    }

    /**
     * A path with no file does nothing; otherwise the file is removed and its path scanned with no
     * MIME types so the media store can update its entry for it.
     */
    public final void deleteFileAndScan(String filePath, Context context)
    {
        File fdelete = new File(filePath);
        if (fdelete.exists())
        {
            fdelete.delete();
            MediaScannerConnection.scanFile(context, new String[]{fdelete.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener()
            {
                @Override
                public void onScanCompleted(String path, Uri uri)
                {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }
            });

        }
    }

    /**
     * Holds the row's title, duration, play/state icons and the select, share and delete controls,
     * found once when the row is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView titleText;
        public TextView durationText;
        public ImageView playIcon;
        public LinearLayout selectButton;
        public ImageView stateIcon;
        public ImageView shareButton;
        public ImageView deleteButton;

        public MyViewHolder(View itemView)
        {
            super(itemView);

            titleText = itemView.findViewById(R.id.titleaudiosong);
            durationText = itemView.findViewById(R.id.duration);
            playIcon = itemView.findViewById(R.id.playId);
            selectButton = itemView.findViewById(R.id.buttonPlaySelectAudio);
            stateIcon = itemView.findViewById(R.id.playAudioButtonTitle);
            shareButton = itemView.findViewById(R.id.share);
            deleteButton = itemView.findViewById(R.id.buttonDeleteAudioTitle);

        }
    }
}
