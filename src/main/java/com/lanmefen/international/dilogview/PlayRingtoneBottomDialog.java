/*
 * Shows one sound's name with a play/pause button and a set-as-ringtone button; newInstance puts
 * the path and name in the fragment arguments. One MediaPlayer is created on the first play tap
 * and kept until the sheet is dismissed, when onDismiss stops and frees it. Setting the ringtone
 * either calls MyApplication.setRingtoneInBackground directly or, on Android 6.0 and later without
 * the settings grant, hands the request to the host activity. Either way the sheet closes right
 * after.
 */
package com.lanmefen.international.dilogview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.media.AppLog;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

/**
 * Bottom sheet that plays a sound file and sets it as the phone ringtone. Without the
 * WRITE_SETTINGS grant it keeps the path in MyApplication.mediaTitle and opens the system screen
 * with request code 111; the host activity's onActivityResult then sets the ringtone.
 */
public class PlayRingtoneBottomDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    public static final String TAG = "PlayRingtoneBottomDialog";
    /**
     * Kept from onAttach so setAsRingtone can check the grant and build the package URI.
     */
    public Context context;
    public String ringtonePath;
    public String ringtoneName;
    public MediaPlayer mediaPlayer;
    public ImageView playPauseButton;

    public static PlayRingtoneBottomDialog newInstance(String path, String name) {
        PlayRingtoneBottomDialog dialog = new PlayRingtoneBottomDialog();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("name", name);
        // Passed as arguments because the framework recreates fragments through the empty
        // constructor and restores only their arguments.
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the dialog is created, for the style to apply to it.
        setStyle(STYLE_NORMAL, R.style.bottomDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_play_ringtone_bottom, container, false);
        ringtonePath = getArguments().getString("path");
        ringtoneName = getArguments().getString("name");
        ((TextView) view.findViewById(R.id.tvRingtoneName)).setText(ringtoneName);
        playPauseButton = view.findViewById(R.id.ivPlayPauseRingtone);
        playPauseButton.setOnClickListener(this);
        ((Button) view.findViewById(R.id.btnSetRingtone)).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivPlayPauseRingtone) {
            togglePlayback();
        } else if (v.getId() == R.id.btnSetRingtone) {
            setAsRingtone();
        }
    }

    public void togglePlayback() {
        try {
            // The player is built and prepared on the first tap only; later taps just pause or
            // start it.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(ringtonePath);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // After playback completes the icon goes back to play, and the next start
                        // replays the sound from its beginning.
                        playPauseButton.setImageResource(R.drawable.ic_ringtone_play);
                    }
                });
                mediaPlayer.prepare();
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playPauseButton.setImageResource(R.drawable.ic_ringtone_play);
            } else {
                mediaPlayer.start();
                playPauseButton.setImageResource(R.drawable.ic_ringtone_pause);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.logError(TAG, "play : " + e.getMessage());
        }
    }

    public void setAsRingtone() {
        // Writing system settings needs the WRITE_SETTINGS grant from Android 6.0 (API 23) on;
        // earlier versions set the ringtone directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
            // Kept in a static field because this sheet is dismissed before the result comes back.
            MyApplication.mediaTitle = ringtonePath;
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            // Started from the activity, not the fragment, so the activity's own onActivityResult
            // receives code 111.
            getActivity().startActivityForResult(intent, 111);
        } else {
            MyApplication.setRingtoneInBackground(ringtonePath, getActivity());
        }
        dismiss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Frees the player however the sheet closed, including after setAsRingtone's dismiss.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;
        }
    }
}
