/*
 * Backs a RecyclerView list of songs for one folder, mixing song rows with native ad rows and
 * letting the selected song expand into an inline range cutter. The constructor copies the
 * folder's songs into displayedDatas and, unless the subscription preference is "1", inserts ad
 * placeholders that getItemViewType maps to view type 1. onBindViewHolder draws each row from the
 * selection state held in AudioMpListActivity's static fields, and clicks call back into the
 * activity to select, play or cut a song. The selected row is stored in currentHolder, and the
 * range callbacks from PlayMusicControllerView and the progress updates all act on that holder.
 */
package app.dormetix.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.PrefManager;
import app.ads.nativeview.AdEventListener;
import app.ads.nativeview.SongListNativeAdHolder;
import audio.folder.ui.SongFolderFragment;
import app.media.AppLog;
import app.model.MediaItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.cuttermp3.activity.AudioMpListActivity;
import com.lanmefen.international.view.Indicator;
import com.lanmefen.international.view.PlayMusicControllerView;
import com.r15.provideomaker.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AudioCutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, PlayMusicControllerView.OnMusicPlayControllerListener {

    /**
     * Receives ad lifecycle events from the native ad loader and forwards each one to the debug
     * log and to the application's analytics.
     */
    public AdEventListener nativeAdListener = new AdEventListener() {
        @Override
        public void onAdFailed(String event) {
            AppLog.logDebug("NativeAdTag", "nativeAdFailedToLoad : " + event);
            try {
                MyApplication.getInstance().logAnalyticsEvent(event, new Bundle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdClosed() {
            AppLog.logDebug("NativeAdTag", "nativeAdClick : ");
            // Sends the fixed event name "our_native_ad_click_for_song_list" with an empty bundle.
            MyApplication.getInstance().logAnalyticsEvent("our_native_ad_click_for_song_list", new Bundle());
        }

        @Override
        public void onAdLoaded(String event) {
            // A loaded ad changes what the ad rows can show, so every row is rebound and ad rows
            // pick up the new view from nativeAdLoader.
            AudioCutAdapter.this.notifyDataSetChanged();
            AppLog.logDebug("NativeAdTag", "nativeAdLoadedSuccessfully : " + event);
            MyApplication.getInstance().logAnalyticsEvent(event, new Bundle());
        }

        @Override
        public void onAdEvent(String error) {
            AppLog.logDebug("NativeAdTag", "nativeAdClickError : " + error);
            Bundle bundle = new Bundle();
            // The error text travels in the "native_error" bundle key, so analytics can group
            // click errors by cause.
            bundle.putString("native_error", error);
            MyApplication.getInstance().logAnalyticsEvent("our_native_ad_click_error_for_song_list", bundle);
        }
    };
    public SongFolderFragment fragment;
    public AudioMpListActivity activity;
    public Context context;
    public RequestManager requestManager;
    /**
     * The current folder's songs, looked up in the activity's songsByFolder map by the fragment's
     * folder id. The filter returns this list when the search text is empty.
     */
    public List<MediaItem> musicDatas;
    /**
     * Every song from the activity. Only the search filter reads it, so a search can match songs
     * outside the current folder.
     */
    public List<MediaItem> allMusicDatas;
    public SongListNativeAdHolder nativeAdLoader;
    /**
     * The list the rows are drawn from. It can hold ad placeholders, and the filter can replace it
     * with a plain song list.
     */
    public List<MediaItem> displayedDatas;
    /**
     * The row most recently bound as the selected song. The controller callbacks and the delayed
     * tasks in bindCutterHolder all act on this holder.
     */
    public CutterViewHolder currentHolder;

    /**
     * Static accessors that the anonymous listeners and Runnables below use to reach the adapter's
     * state.
     */
    public static AudioMpListActivity getActivity(AudioCutAdapter adapter) {
        return adapter.activity;
    }

    public static CutterViewHolder getCurrentHolder(AudioCutAdapter adapter) {
        return adapter.currentHolder;
    }

    /**
     * Builds an hours:minutes:seconds string, with seconds taken as total seconds minus whole
     * minutes times 60. For example, 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 -
     * 3720 = 5 seconds, so "01:02:05".
     */
    public String formatTime(long millis) {

        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) % 60,
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))


        );


    }

    /**
     * Makes holder the active cutter row: it shows the cutter panel, subscribes this adapter to
     * the controller's range callbacks and resets the Use button to its unchanged-range look. The
     * no-argument Handler posts to the calling thread's Looper, which is the UI thread during
     * binding.
     */
    public final void bindCutterHolder(final CutterViewHolder holder, final long duration) {
        this.currentHolder = holder;
        holder.cutterMainLayout.setVisibility(View.VISIBLE);
        holder.musicControllerView.setOnMusicPlayControllerListener(this);
        holder.imageLayout.setBackgroundColor(activity.getResources().getColor(R.color.crop_audio_bg_color));
        holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
        // Hand the full track length to the controller shortly after binding.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // currentHolder is read when the task runs, not when it is posted, so a row bound
                // later in the same 100 ms receives this duration.
                getCurrentHolder(AudioCutAdapter.this).musicControllerView.setMusicDuration(duration, duration);
            }
        }, 100);

        // Clears the activity's progress flag before the delayed restart, so progress updates
        // start again for this holder 1025 ms later.
        activity.progressRunning = false;

        // Restart progress updates for this row after a short delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity(AudioCutAdapter.this).startProgressUpdates(getCurrentHolder(AudioCutAdapter.this));
            }
        }, 1025);
    }

    @Override
    public int getItemCount() {
        // This logs the folder's song count, which differs from the returned count whenever ad
        // placeholders or search results are shown.
        AppLog.logDebug("EPEP", "MusicDatas.size() = " + musicDatas.size());
        return displayedDatas.size();
    }

    // View type 1 is a native ad row, 0 is a song row.
    @Override
    public int getItemViewType(int position) {
        // Only the placeholders inserted by the constructor have this flag set, so search results
        // never produce ad rows.
        if (displayedDatas.get(position).isAdPlaceholder()) {
            return 1;
        }
        return 0;
    }

    public AudioCutAdapter(SongFolderFragment fragment, AudioMpListActivity activity, Context context) {
        this.fragment = fragment;
        this.activity = activity;
        this.context = context;

        AppLog.logDebug("EPEP", "FRG = " + (fragment == null ? "mFragment == null" : "mFragment != null"));
        AppLog.logDebug("EPEP", "ID = " + this.fragment.getFolderId());

        // fragment must not be null here, because its folder id selects which list of songs this
        // adapter shows.
        musicDatas = activity.songsByFolder.get(this.fragment.getFolderId());
        allMusicDatas = activity.songs;


        // When the stored subscription flag equals "1" (case ignored), the rows are the folder's
        // songs in order, with no ads and no ad loader created.
        if (PrefManager.create(activity).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            displayedDatas = new ArrayList<>();
            for (int i = 0; i < musicDatas.size(); i++) {
                displayedDatas.add(musicDatas.get(i));
            }


        } else {
            // The ad load delay comes from a preference string in seconds. A missing or
            // non-numeric value falls back to 0.
            int loadingAdDelayInSeconds;
            try {
                loadingAdDelayInSeconds = Integer.parseInt(PrefManager.create(activity).getString("tag_native_ad_for_song_list_2021", "0"));
            } catch (Exception e) {
                e.printStackTrace();
                loadingAdDelayInSeconds = 0;
            }
            String FB_NATIVE_SONG_LIST = activity.getString(R.string.fb_native_ad_id_for_song_list);
            // The loader gets both ad unit ids and the listener above. Its view is fetched later
            // in onBindViewHolder for every ad row.
            nativeAdLoader = new SongListNativeAdHolder(activity, loadingAdDelayInSeconds, MyApplication.getInstance().admobSongNativeId, FB_NATIVE_SONG_LIST, nativeAdListener);
            AppLog.logDebug("NativeAdTag", "Obj created fot Native Template");
            displayedDatas = new ArrayList<>();
            // Adds a placeholder after the songs at indices 1, 11 and 24. With 30 songs the ads
            // land at display positions 2, 13 and 27, for 33 rows in total. With fewer than 2
            // songs no ad is added.
            for (int i = 0; i < musicDatas.size(); i++) {
                displayedDatas.add(musicDatas.get(i));
                if (i == 1) {
                    MediaItem media = new MediaItem();
                    media.setAdPlaceholder(true);
                    displayedDatas.add(media);
                } else if (i == 11) {
                    MediaItem media = new MediaItem();
                    media.setAdPlaceholder(true);
                    displayedDatas.add(media);
                }
                if (i == 24) {
                    MediaItem media = new MediaItem();
                    media.setAdPlaceholder(true);
                    displayedDatas.add(media);
                }
            }
        }
        requestManager = Glide.with(activity);

        AppLog.logDebug("EPEP", "CONS MusicDatas.size() = " + musicDatas.size());
    }

    @Override
    public Filter getFilter() {
        // Android's Filter runs performFiltering on a worker thread and publishResults on the UI
        // thread.
        return new Filter() {
            @SuppressLint("DefaultLocale")
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                // Empty text restores the folder list. Any other text builds a fresh list from a
                // case-insensitive substring match on titles across all songs, so "rain" matches
                // "Purple Rain".
                List<MediaItem> filteredArrayList = charString.isEmpty() ? musicDatas : new ArrayList<MediaItem>();
                if (!charString.isEmpty()) {
                    for (MediaItem music : allMusicDatas) {
                        if (music.getTitle().toLowerCase().contains(charString.toLowerCase()))
                            filteredArrayList.add(music);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredArrayList;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // The results replace the rows wholesale, so the ad placeholders in the unfiltered
                // list are not part of any filtered result.
                displayedDatas = (ArrayList<MediaItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Called by the controller when the end handle moves. It records the end on the active row and
     * updates its end label.
     */
    @Override
    public void onEndTimeChanged(long millis) {
        if (this.currentHolder != null) {
            this.currentHolder.endTime = millis;
            this.currentHolder.endTimeLabel.setText(this.formatTime(millis));

            // The plain button look means the range still covers the whole track (start 0, end
            // equal to the row's duration). Any trimmed range switches to the highlighted look.
            if ((this.currentHolder.startTime == 0 && this.currentHolder.endTime == CutterViewHolder.getDuration(this.currentHolder))) {
                this.currentHolder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
            } else {
                this.currentHolder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
            }
        }
    }
    @Override
    public void onStartTimeChanged(long millis) {
        if (this.currentHolder != null) {
            this.currentHolder.startTime = millis;

            AppLog.logError("StaetTime", this.formatTime(millis));

            activity.savedPosition = millis;
            this.currentHolder.playTimeLabel.setText(this.formatTime(millis) + " - ");


            if ((this.currentHolder.startTime == 0 && this.currentHolder.endTime == CutterViewHolder.getDuration(this.currentHolder))) {
                this.currentHolder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
            } else {
                this.currentHolder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
            }
        }
    }

    /**
     * Pause and play requests are ignored until some row has been bound as the active cutter.
     */
    @Override public void onPauseRequested() {

        if (this.currentHolder != null) {
            this.activity.pausePlayback();
        }
    }

    @Override
    public void onPlayRequested() {
        if (this.currentHolder != null) {
            // Stores the selection start as the activity's savedPosition before resuming.
            this.activity.savedPosition = this.currentHolder.startTime;
            this.activity.resumePlayback();
        }
    }

    /**
     * Holds one song row's views plus the cut range in milliseconds. startTime and endTime are
     * written by the controller callbacks, and duration is set on every bind.
     */
    public static class CutterViewHolder extends RecyclerView.ViewHolder {
        public long startTime;
        public long endTime;
        public long duration = 0L;

        public TextView musicName;
        public TextView endTimeText;
        public TextView useButton;
        public Indicator indicator;
        public RelativeLayout cutterMainLayout;
        public ImageView contentImage;
        public ImageView playPauseImage;
        public LinearLayout imageLayout;
        public PlayMusicControllerView musicControllerView;

        public TextView playTimeLabel;

        public TextView endTimeLabel;

        public CutterViewHolder(View itemView) {
            super(itemView);
            musicName = itemView.findViewById(R.id.tvMusicName);
            useButton = itemView.findViewById(R.id.tvUseMusic);
            cutterMainLayout = itemView.findViewById(R.id.rl_cuttor_main);
            endTimeText = itemView.findViewById(R.id.tvMusicEndTime);
            contentImage = itemView.findViewById(R.id.image_content);
            imageLayout = itemView.findViewById(R.id.image_layout);
            playPauseImage = itemView.findViewById(R.id.ivPopularPlayPause);
            this.endTimeLabel = itemView.findViewById(R.id.txt_end_time);
            this.playTimeLabel = itemView.findViewById(R.id.txt_play_time);
            this.musicControllerView = itemView.findViewById(R.id.music_controller_view);
            this.indicator =itemView.findViewById(R.id.indicator);
            // Asking the parent not to intercept on ACTION_DOWN keeps the list from stealing the
            // gesture, so dragging inside the controller does not scroll the list. The event is
            // then fed to the controller and always consumed.
            this.musicControllerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP: {
                            v.getParent()
                                    .requestDisallowInterceptTouchEvent(true);
                            break;
                        }
                    }
                    v.onTouchEvent(event);
                    return true;
                }

            });
        }

        public static long getDuration(CutterViewHolder holder) {
            return holder.duration;
        }

        /**
         * Stores the duration on the holder and returns the same value.
         */
        public static long setDuration(CutterViewHolder holder, long duration) {
            holder.duration = duration;
            return duration;
        }

        public static Indicator getIndicator(CutterViewHolder holder) {
            return holder.indicator;
        }

    }

    /**
     * Wraps the container that the single shared ad view is placed into. viewType is accepted but
     * not used.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adContainer;

        public NativeAdViewHolder(View itemView, int viewType) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.llContainer);
            AppLog.logDebug("NativeAds", "Holder Call");
        }

        public static LinearLayout getAdContainer(NativeAdViewHolder holder) {
            return holder.adContainer;
        }
    }

    @Override

    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {


        // All ad rows share the one view from the loader. It must be detached from its previous
        // parent first, because addView throws when a view already has a parent.
        if (holder1.getItemViewType() == 1) {
            adView = nativeAdLoader.getView();
            AppLog.logDebug("NativeTemplete", "onBindViewHolder :AD_TYPE " + position);
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            NativeAdViewHolder holder = (NativeAdViewHolder) holder1;
            NativeAdViewHolder.getAdContainer(holder).removeAllViews();
            NativeAdViewHolder.getAdContainer(holder).addView(adView);
        } else {
            final CutterViewHolder holder = (CutterViewHolder) holder1;
            final MediaItem media = displayedDatas.get(position);
            // Refreshed on every bind so the whole-track check and the 10-second check compare
            // against this row's song, even when the holder is recycled.
            CutterViewHolder.setDuration(holder, media.getDuration());
            holder.endTimeText.setText(this.formatTime(media.getDuration()));
            // Search entries show a search icon and the label "Search", and are left out of the
            // selection styling below.
            if (media.isSearch()) {
                requestManager.load(R.drawable.icon_search).into(holder.contentImage);
                holder.musicName.setText("Search");
            } else {
                holder.musicName.setText(media.getTitle());
            }


            if (!media.isSearch()) {

                // The row whose id matches the activity's static selectedSongId is drawn as the
                // selection. Its panel is hidden here, and bindCutterHolder then makes it visible
                // and makes this row the active cutter.
                if (AudioMpListActivity.selectedSongId == displayedDatas.get(position).getId()) {
                    AppLog.logDebug("checkkkkk", "setSelected(true)");
                    holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
                    holder.playPauseImage.setImageResource(R.drawable.icon_player_pause);
                    holder.contentImage.setImageResource(R.drawable.icon_ringtone_thumb_select);
                    holder.contentImage.setSelected(true);
                    holder.cutterMainLayout.setVisibility(View.GONE);
                    holder.useButton.setText("Save");

                    holder.useButton.setSelected(true);


                    CutterViewHolder.getIndicator(holder).setVisibility(View.VISIBLE);

                    holder.imageLayout.setBackgroundColor(activity.getResources().getColor(R.color.card_bg_color));


                    this.bindCutterHolder(holder, media.getDuration());

                } else {

                    // Any other row is drawn collapsed, with the play icon and the "Cut" label.
                    holder.contentImage.setSelected(false);
                    holder.cutterMainLayout.setVisibility(View.GONE);
                    holder.imageLayout.setBackgroundColor(activity.getResources().getColor(R.color.app_bg_color));

                    AppLog.logDebug("checkkkkk", "setSelected(false)");
                    holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                    holder.useButton.setText("Cut");

                    holder.useButton.setSelected(false);
                    CutterViewHolder.getIndicator(holder).setVisibility(View.GONE);
                    holder.playPauseImage.setImageResource(R.drawable.icon_player_play);
                    holder.contentImage.setImageResource(R.drawable.icon_ringtone_thumb);

                }
            }


            holder.useButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // A selected button means this row is in "Save" mode, so a click means "cut
                    // the chosen range". An unselected button means "select this song".
                    if (holder.useButton.isSelected()) {

                        // Refuses to cut when the range is still the whole track.
                        if ((holder.startTime == 0 && holder.endTime == CutterViewHolder.getDuration(holder))){

                            Toast.makeText(context, "Please select some music portion.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        try {

                          // Refuses ranges shorter than 10,000 ms. For example, start 5,000 and
                          // end 14,000 give 9,000, so the toast is shown and nothing is cut.
                          if ((holder.endTime-holder.startTime)<10000){

                              Toast.makeText(getActivity(AudioCutAdapter.this), "Please select minimum 10 second sound !", Toast.LENGTH_LONG).show();
                              return;
                          }

                        } catch (Exception e){
                            e.printStackTrace();
                        }






                        // Clears the static selection markers and redraws this row unselected
                        // before starting the cut. The button stays disabled for 1 second so a
                        // quick second tap cannot start a second cut.
                        holder.useButton.setEnabled(false);
                        AudioMpListActivity.selectedSongId =-1;
                        AudioMpListActivity.selectedItemPosition =-1;
                        AudioMpListActivity.selectedTabIndex =-1;

                        notifyItemChanged(position);


                        // position is the value captured when this row was bound, and media is the
                        // song bound with it.
                        getActivity(AudioCutAdapter.this).cutSong(media.getPath(), media.getTitle(), holder.startTime, holder.endTime);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.useButton.setEnabled(true);

                    }
                }, 1000);



                    } else {


                        // Clears the activity's previous selection before selecting this song,
                        // then refreshes every row so the old selection also redraws.
                        getActivity(AudioCutAdapter.this).clearSelectedItem();

                        getActivity(AudioCutAdapter.this).selectSong(displayedDatas.get(position), position);
                        notifyDataSetChanged();
                    }
                }
            });

            // The thumbnail area toggles playback for the selected row and selects the song on any
            // other row. Search entries ignore it.
            holder.imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!media.isSearch()) {
                        if (holder.contentImage.isSelected()) {
                            // The icons and panel follow the activity's playing state after the
                            // toggle. The button look is judged from currentHolder's range, which
                            // belongs to the active cutter row.
                            getActivity(AudioCutAdapter.this).togglePlayback();
                            if (getActivity(AudioCutAdapter.this).isPlaying()) {
                                holder.playPauseImage.setImageResource(R.drawable.icon_player_pause);
                                holder.contentImage.setImageResource(R.drawable.icon_ringtone_thumb_select);

                                if ((getCurrentHolder(AudioCutAdapter.this).startTime == 0 && getCurrentHolder(AudioCutAdapter.this).endTime == CutterViewHolder.getDuration(getCurrentHolder(AudioCutAdapter.this)))) {
                                    holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                                } else {
                                    holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
                                }

                                holder.useButton.setText("Save");

                                holder.cutterMainLayout.setVisibility(View.VISIBLE);
                                holder.imageLayout.setBackgroundColor(getActivity(AudioCutAdapter.this).getResources().getColor(R.color.crop_audio_bg_color));
                            } else {

                                // Pausing collapses the cutter panel and marks the button
                                // unselected, so the next button tap selects the song again rather
                                // than cutting.
                                holder.playPauseImage.setImageResource(R.drawable.icon_player_play);
                                holder.contentImage.setImageResource(R.drawable.icon_ringtone_thumb);

                                if ((getCurrentHolder(AudioCutAdapter.this).startTime == 0 && getCurrentHolder(AudioCutAdapter.this).endTime == CutterViewHolder.getDuration(getCurrentHolder(AudioCutAdapter.this)))) {
                                    holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                                } else {
                                    holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
                                }
                                holder.useButton.setText("Cut");

                                holder.useButton.setSelected(false);
                                CutterViewHolder.getIndicator(holder).setVisibility(View.GONE);
                                holder.cutterMainLayout.setVisibility(View.GONE);
                                holder.imageLayout.setBackgroundColor(getActivity(AudioCutAdapter.this).getResources().getColor(R.color.app_bg_color));
                            }
                        } else {


                            holder.contentImage.setSelected(true);

                            // When the stored selection is this tab and this position, the row is
                            // restored to its "Save" state and returns without selecting the song
                            // again or refreshing the list.
                            if (AudioMpListActivity.selectedTabIndex == fragment.getTabIndex()) {


                                AppLog.logDebug("DDDUUUUU", "vvvvvvvvvvv");
                                if (AudioMpListActivity.selectedItemPosition == position) {
                                    AppLog.logDebug("DDDUUUUU", "vvvvvvvvvvv1111");
                                    holder.contentImage.setSelected(true);
                                    if ((getCurrentHolder(AudioCutAdapter.this).startTime == 0 && getCurrentHolder(AudioCutAdapter.this).endTime == CutterViewHolder.getDuration(getCurrentHolder(AudioCutAdapter.this)))) {
                                        holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                                    } else {
                                        holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
                                    }

                                    holder.playPauseImage.setImageResource(R.drawable.icon_player_play);
                                    holder.contentImage.setImageResource(R.drawable.icon_ringtone_thumb);
                                    holder.useButton.setText("Save");

                                    holder.useButton.setSelected(true);
                                    CutterViewHolder.getIndicator(holder).setVisibility(View.VISIBLE);
                                    return;
                                }
                            }


                            // Otherwise this song becomes the activity's selection, and a full
                            // refresh lets onBindViewHolder draw it as the active cutter.
                            getActivity(AudioCutAdapter.this).clearSelectedItem();

                            getActivity(AudioCutAdapter.this).selectSong(displayedDatas.get(position), position);
                            notifyDataSetChanged();

                        }
                    }


                }
            });


        }
    }

    /**
     * The ad view last taken from nativeAdLoader during binding, reused by every ad row.
     */
    public View adView;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        try {


            // Type 1 inflates the ad container layout, and any other type inflates a song row. If
            // inflation throws, the error is printed and null is returned.
            if (viewType == 1) {
                AppLog.logDebug("SongNativeAd", "Ad_Type");
                return new NativeAdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.admob_native_ad_container_song_list_obj, parent, false), viewType);
            } else {

                AppLog.logDebug("EPEP", "onCreateViewHolder()");
                return new CutterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_audio_crop_item, parent, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


}
