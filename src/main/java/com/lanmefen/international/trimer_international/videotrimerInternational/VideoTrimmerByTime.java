/*
 * Trimmer view of VideoTrimActivityByTimeInter: plays the video and lets the user pick a part of
 * at most maxDuration seconds on a RangeSeekBarView. Nothing is cut: on save the video path and the
 * chosen start and end (in seconds) go to the Unity scene as a video template (TemplateLoader
 * LoadWholeData), and the picker screens close.
 */
package com.lanmefen.international.trimer_international.videotrimerInternational;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import app.callback.OnRangeSeekListener;
import app.callback.TrimCallback;
import app.callback.TrimListener;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.trimer_international.videotrimerInternational.view.RangeSeekBarView;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class VideoTrimmerByTime extends FrameLayout {

    public Uri src;
    public VideoView videoView;
    public TextView timeSelectionText;
    public RangeSeekBarView rangeSeekBarView;
    public TrimCallback onTrimVideoListener;
    public TrimListener onK4LVideoListener;
    /**
     * Longest allowed part in seconds, while duration, startPosition and endPosition are in
     * milliseconds.
     */
    public int maxDuration;
    public int duration;
    public int startPosition;
    public int endPosition;

    public VideoTrimmerByTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        videoView = findViewById(R.id.video_loader);
        timeSelectionText = findViewById(R.id.textTimeSelection);
        rangeSeekBarView = findViewById(R.id.timeLineBar);
        // Thumb values arrive as 0 to 100 across the video; onSeekThumbs turns them into
        // milliseconds.
        rangeSeekBarView.addOnRangeSeekBarListener(new OnRangeSeekListener() {
            @Override
            public void onRangeChanged(RangeSeekBarView view, int index, float value) {
                onSeekThumbs(index, value);
            }

            @Override
            public void onCursorPressed(RangeSeekBarView view, int index, float value) {
                // Playback stops while a thumb is dragged, so the frame shown can follow the left
                // thumb.
                videoView.pause();
            }

            @Override
            public void onCursorReleased(RangeSeekBarView view, int index, float value) {
                // On release the video goes back to the start of the part, whichever thumb was let
                // go.
                videoView.seekTo(startPosition);
            }

            @Override
            public void onCursorMoved(RangeSeekBarView view, int index, float value) {
                onSeekThumbs(index, value);
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Once the video is prepared, the first frame shown is the start of the part
                // rather than of the video.
                videoView.seekTo(startPosition);
                if (onK4LVideoListener != null) {
                    onK4LVideoListener.onDone();
                }
            }
        });
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setOnTrimVideoListener(TrimCallback listener) {
        this.onTrimVideoListener = listener;
    }

    public void setOnK4LVideoListener(TrimListener listener) {
        this.onK4LVideoListener = listener;
    }

    public void setVideoInformationVisibility(boolean visible) {
        timeSelectionText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVideoURI(Uri videoURI) {
        src = videoURI;
        String time = null;
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(getContext(), src);
            time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing duration, from unreadable metadata or a failed setDataSource, counts as 0 ms.
        duration = (int) Long.parseLong(time != null ? time : "0");
        // The range is set before the video loads, so the prepared listener can seek to
        // startPosition.
        setSeekBarPosition();
        videoView.setVideoURI(src);
        videoView.requestFocus();
    }

    /**
     * Starts with the middle maxDuration seconds selected, or the whole video when it is shorter.
     */
    public final void setSeekBarPosition() {
        // Example: a 60000 ms video with maxDuration 15 gives maxMillis 15000, start 22500 and end
        // 37500, so the thumbs sit at 37.5 and 62.5.
        int maxMillis = maxDuration * 1000;
        if (duration >= maxMillis) {
            startPosition = duration / 2 - maxMillis / 2;
            endPosition = duration / 2 + maxMillis / 2;
            rangeSeekBarView.setThumbValue(0, (startPosition * 100f) / duration);
            rangeSeekBarView.setThumbValue(1, (endPosition * 100f) / duration);
        } else {
            startPosition = 0;
            endPosition = duration;
        }
        setTimeFrames();
    }

    public final void onSeekThumbs(int index, float value) {
        if (index == 0) {
            // Example: value 25 on a 60000 ms video gives 15000 ms; only the left thumb seeks the
            // video.
            startPosition = (int) ((duration * value) / 100L);
            videoView.seekTo(startPosition);
        } else {
            endPosition = (int) ((duration * value) / 100L);
        }
        setTimeFrames();
    }

    public final void setTimeFrames() {
        timeSelectionText.setText(formatTime(startPosition) + " - " + formatTime(endPosition));
    }

    public final String formatTime(int millis) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        // Example: 75000 ms is 75 s, shown as 01:15; minutes are not capped at 59.
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void onSaveClicked() {
        // The bar does not cap the part's length, so an overlong pick is refused here through the
        // trim listener, which must be set.
        if (endPosition - startPosition > maxDuration * 1000) {
            onTrimVideoListener.onError(getContext().getString(R.string.trim_max_duration, maxDuration));
            return;
        }
        videoView.pause();
        String videoPath = src.getPath();
        String unityPath = MyApplication.getInstance().unityPath;
        // Start and end go as whole seconds, truncated, so 22500 ms is sent as 22. The video path
        // is passed twice, and a null unityPath is sent as an empty string.
        UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", MyApplication.buildUnityJson(getContext(), videoPath, videoPath,
                String.valueOf(TimeUnit.MILLISECONDS.toSeconds(startPosition)), String.valueOf(TimeUnit.MILLISECONDS.toSeconds(endPosition)),
                (unityPath == null || unityPath.equals("")) ? "" : unityPath, ""));
        MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
        // The shared unityPath and song-list flag are reset for the next pick once Unity has the
        // data.
        MyApplication.getInstance().unityPath = "";
        MyApplication.isSongListLoaded = false;
        // Both the gallery and this screen close; the cast below needs the view to sit in an
        // Activity context.
        if (MyApplication.videoGalleryActivity != null) {
            MyApplication.videoGalleryActivity.finish();
        }
        ((Activity) getContext()).finish();
    }
}
