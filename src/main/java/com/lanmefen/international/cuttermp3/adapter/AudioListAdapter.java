/*
 * Shows the songs of one folder in a RecyclerView and lets the user pick a song, trim it and save
 * the trimmed part. The song list comes from the hosting activity's folder map, and native-ad rows
 * can be mixed into it. Tapping a row calls showSelection, which expands that row's trim controls,
 * records its holder in selectedHolder and schedules playback. The embedded player view then
 * reports start and end changes back through the listener methods, which store them in that
 * holder. Pressing Save copies the song's content URI into a temp file on a background task and
 * passes that path and the chosen range to the activity's cutAudio. Search text filters the
 * activity's full song list by name.
 */
package com.lanmefen.international.cuttermp3.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.cuttermp3.activity.AudioMpListActivity;
import com.lanmefen.international.cuttermp3.fragment.AudioFolderFragment;
import com.lanmefen.international.model.MusicRes;
import com.lanmefen.international.support.AppFileUtils;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.view.Indicator;
import com.lanmefen.international.view.PlayMusicControllerView;
import com.dorletia.AdSDKPref;
import com.dorletia.nativead.AdmobAndFbNativeAdMediation;
import com.dorletia.nativead.NativeAdLoadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, PlayMusicControllerView.OnMusicPlayControllerListener {


    public TextView loadingText;
    public Context context;

    /**
     * Supplies getDirId for the folder lookup and getTabIndex for matching the activity's static
     * selection.
     */
    public AudioFolderFragment fragment;
    public AudioMpListActivity activity;
    /**
     * Songs of this fragment's folder, looked up in the activity's map by dir id; an empty filter
     * query makes this very list the displayed one again.
     */
    public List<MusicRes> allMusic;
    /**
     * The activity's full song list; searches run over it, so results are not limited to this
     * folder.
     */
    public List<MusicRes> musicList;
    /**
     * The list actually bound; every adapter position indexes into it, so inserted ad entries
     * shift the positions of the songs after them.
     */
    public List<MusicRes> displayedMusic;
    /**
     * Set only by showSelection; the player-listener callbacks do nothing while it is null.
     */
    public MyViewHolder selectedHolder;
    public RequestManager glideManager;
    public String songName;
    public Uri sourceUri;
    /**
     * Holder whose Save started the current copy; CopyFile reads its range and re-enables its
     * button.
     */
    public MyViewHolder pendingHolder;
    /**
     * Assigned in CopyFile.doInBackground; every copy writes to the same file path.
     */
    public String tempFilePath;
    /**
     * Created only when ads are not disabled; its single root view is moved into whichever ad row
     * is bound.
     */
    public AdmobAndFbNativeAdMediation nativeAdMediation;
    public View adView;



    /**
     * Logs each native-ad event through the application's event logger; a successful load rebinds
     * the whole list so ad rows pick up the filled view.
     */
    public NativeAdLoadCallback adLoadCallback = new NativeAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(String errorString) {
            Log.d("NativeAdTag", "nativeAdFailedToLoad : " + errorString);
            // Only this callback catches exceptions thrown while logging the event.
            try {
                Bundle bundle = new Bundle();
                MyApplication.getInstance().logEvent(errorString, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdClicked() {
            Log.d("NativeAdTag", "nativeAdClick : ");
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent("our_native_ad_click_for_song_list", bundle);
        }

        @Override
        public void onAdLoaded(String Msg) {
            notifyDataSetChanged();
            Log.d("NativeAdTag", "nativeAdLoadedSuccessfully : " + Msg);
            Bundle bundle = new Bundle();
            MyApplication.getInstance().logEvent(Msg, bundle);

        }

        @Override
        public void onAdClickError(String Msg) {
            Log.d("NativeAdTag", "nativeAdClickError : " + Msg);
            Bundle bundle = new Bundle();
            bundle.putString("native_error", Msg);
            MyApplication.getInstance().logEvent("our_native_ad_click_error_for_song_list", bundle);

        }
    };

    /**
     * Requires a non-null fragment and an activity whose folderMusicMap holds an entry for the
     * fragment's dir id, since allMusic is iterated right away.
     */
    public AudioListAdapter(AudioFolderFragment fragment, AudioMpListActivity activity, Context context)  {

        this.fragment = fragment;
        this.activity = activity;
        this.context = context;
        Log.d("EPEP", "FRG = " + (fragment == null ? "mFragment == null" : "mFragment != null"));
        Log.d("EPEP", "ID = " + this.fragment.getDirId());
         allMusic = activity.folderMusicMap.get(this.fragment.getDirId());
         musicList = activity.allMusicList;
        // Ads are skipped when this stored flag equals "1", ignoring case; a missing value
        // defaults to "0", which keeps ads on.
        boolean isMusicVipActive = AdSDKPref.getInstance(activity).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1") ? true : false;
        if (!isMusicVipActive) {
            // Stays 0 when the stored value is not an integer, because the parse exception is
            // caught.
            int native_ad_pos_from_db = 0;
            try{
                native_ad_pos_from_db = Integer.parseInt(AdSDKPref.getInstance(activity).getString("tag_native_ad_for_song_list_2021", "0"));
            }catch (Exception e){
                e.printStackTrace();
            }
           nativeAdMediation = new AdmobAndFbNativeAdMediation(activity,native_ad_pos_from_db, MyApplication.getInstance().nativeAdConfig, activity.getString(R.string.applovin_native_id),adLoadCallback);
            Log.d("NativeAdTag", "Obj created fot Native Template");
            displayedMusic = new ArrayList<>();
            // Ad placeholders are inserted after the 2nd, 12th and 25th songs.
            for (int i = 0; i < allMusic.size(); i++) {
                displayedMusic.add(allMusic.get(i));
                MusicRes musicRes;
                // Traced with 13 songs: s0, s1, ad, s2…s11, ad, s12, giving 15 entries; a folder
                // with fewer than two songs gets no ad entry.
                if (i == 1) {
                    musicRes = new MusicRes();
                    musicRes.setAd(true);
                    displayedMusic.add(musicRes);
                } else if (i == 11) {
                    musicRes = new MusicRes();
                    musicRes.setAd(true);
                    displayedMusic.add(musicRes);
                }
                // A separate if instead of else-if makes no difference, since i matches at most
                // one of the three values.
                if (i == 24){
                    musicRes = new MusicRes();
                    musicRes.setAd(true);
                    displayedMusic.add(musicRes);
                }
            }
        } else {
            // Even without ads a new list is built, so later filtering replaces displayedMusic
            // without touching allMusic.
            displayedMusic = new ArrayList<>();
            for (int i = 0; i < allMusic.size(); i++) {
                displayedMusic.add(allMusic.get(i));
            }
        }
        // Glide requests are tied to the activity's lifecycle.
        glideManager = Glide.with(this.activity);

        Log.d("EPEP", "CONS MusicDatas.size() = " + allMusic.size());

    }


    @Override
    public void onStartTimeChanged(long startTime) {
        if (selectedHolder!=null) {
            selectedHolder.startTime = startTime;
            Log.e("StaetTime", formatTime(startTime));
            activity.cutStartTime = startTime;
            // For example, 65000 ms shows as "00:01:05 - ".
            selectedHolder.startTimeText.setText((formatTime(startTime)) + " - ");
            if (selectedHolder.startTime == 0 && selectedHolder.endTime == selectedHolder.duration) {
                selectedHolder.cutButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_cut));


            } else {
                selectedHolder.cutButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_save));
            }
        }
    }

    @Override

    public void onEndTimeChanged(long endTime) {
        if (selectedHolder!=null) {
            selectedHolder.endTime = endTime;
            selectedHolder.endTimeText.setText(formatTime(endTime));
            if (selectedHolder.startTime == 0 && selectedHolder.endTime == selectedHolder.duration) {
                selectedHolder.cutButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_cut));
            } else {
                selectedHolder.cutButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_save));
            }
        }

    }

    @Override
    public void onPlayRequested() {
        if (selectedHolder!=null)
        activity.playAudio();

    }

    /**
     * Copies the holder's start into the activity before asking it to playFromStart, so playback
     * restarts from the trimmed start.
     */
    @Override
    public void onCutRequested() {
        if (selectedHolder != null) {
            activity.cutStartTime = selectedHolder.startTime;
            activity.playFromStart();
        }
    }


    @Override
    public int getItemCount() {
        Log.d("EPEP","MusicDatas.size() = " + allMusic.size());
        return displayedMusic.size();
    }

    @Override
    public int getItemViewType(int position) {
        MusicRes isAdType = displayedMusic.get(position);
        if (isAdType.isAd()) {
            return 1;
        } else {
            return 0;
        }
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == 1) {
            // Every ad row receives the same view object.
            adView = nativeAdMediation.getRootView();
            Log.d("NativeTemplete","onBindViewHolder :AD_TYPE "+position);

            // A View can have only one parent, so it is detached from its previous row first; with
            // several ad rows on screen, only the one bound last shows the ad.
            if( adView.getParent()!=null)
            {
                ((ViewGroup)adView.getParent()).removeView(adView);
            }
            ((Holder) holder).getAdContainer().removeAllViews();
            ((Holder) holder).getAdContainer().addView(adView);
        } else {
            final MyViewHolder holder1 = (MyViewHolder) holder;
            final MusicRes item = displayedMusic.get(position);

            // The holder keeps the duration so the icon checks can compare endTime against it.
            holder1.setDuration(item.getDuration());

            holder1.durationText.setText(formatTime(item.getDuration()));
            if (item.isSearch()) {
                glideManager.load(R.drawable.res_playlist).into(holder1.checkIcon);
                holder1.titleText.setText("Search");
            } else {
                holder1.titleText.setText(item.getName());
            }

            if (!item.isSearch()) {
                // Rows whose id differs from the static selectedMusicId are reset to the
                // collapsed, unselected look, because a recycled holder may still show a previous
                // selection.
                if (AudioMpListActivity.selectedMusicId != displayedMusic.get(position).getId()) {

                    holder1.checkIcon.setSelected(false);
                    holder1.controlsLayout.setVisibility(View.GONE);
                    holder1.rowLayout.setBackgroundColor(activity.getResources().getColor(R.color.select_audio));
                    Log.d("checkkkkk", "setSelected(false)");
                    holder1.cutButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_cut));
                    holder1.cutButton.setText("Cut");
                    holder1.cutButton.setSelected(false);
                    holder1.getIndicator().setVisibility(View.GONE);
                    holder1.iconView.setImageResource(R.drawable.icon_notes_mus);
                    holder1.checkIcon.setImageResource(R.drawable.res_unselected);

                } else {
                    // The matching row is marked selected and put in Save mode, and showSelection
                    // then makes it the selectedHolder and schedules playback.
                    Log.d("checkkkkk", "setSelected(true)");

                    holder1.cutButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_save));
                    holder1.iconView.setImageResource(R.drawable.ic_music_icon_selected);
                    holder1.checkIcon.setImageResource(R.drawable.res_selected);
                    holder1.checkIcon.setSelected(true);
                    holder1.controlsLayout.setVisibility(View.GONE);
                    holder1.cutButton.setText("Save");
                    holder1.cutButton.setSelected(true);
                    holder1.getIndicator().setVisibility(View.VISIBLE);
                    holder1.rowLayout.setBackgroundColor(activity.getResources().getColor(R.color.select_bgcolor));
                    // This runs after the GONE set above, so the trim controls end up visible.
                    showSelection(holder1, item.getDuration());
                }
            }


            /**
             *    Click events...
             * */

            holder1.cutButton.setOnClickListener(new View.OnClickListener() {
                // A selected cut button means the row is in Save mode; otherwise the button acts
                // like selecting the row.
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;
                    if (holder1.cutButton.isSelected()) {

                        // An untouched full-length range counts as no selection.
                        if (holder1.startTime == 0 && holder1.endTime == holder1.duration) {
                            Toast.makeText(context, "Please select some music portion.", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // The cut must be at least 10000 ms; for example, start 5000 and
                                // end 14000 give 9000 and are rejected.
                                if((holder1.endTime-holder1.startTime) < 10000)
                                {
                                    Toast.makeText(getActivity(),"Please select minimum 10 second sound !",Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }

                             // The button stays disabled until CopyFile's onPostExecute enables it
                             // again, on both the failure and the success path.
                             holder1.cutButton.setEnabled(false);
                            // Clearing the static selection before the rebind makes this row bind
                            // as collapsed and unselected.
                            AudioMpListActivity.selectedMusicId = -1;
                            AudioMpListActivity.selectedPosition = -1;
                            AudioMpListActivity.selectedTabIndex = -1;
                            notifyItemChanged(position);
                            // Name, URI and holder are stored in adapter fields because CopyFile
                            // reads them from there instead of taking parameters.
                            songName = item.getName();
                            sourceUri = item.getUri();
                            pendingHolder = holder1;
                            CopyFile copyFile = new CopyFile();
                           // Runs on the shared thread pool rather than the default serial
                           // executor.
                           copyFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    } else {
                        // Stops playback and hands this song to the activity as the new selection;
                        // the full rebind then expands this row and collapses the others.
                        getActivity().stopPlayback();
                        getActivity().selectMusic(displayedMusic.get(position), position);
                        AudioListAdapter.this.notifyDataSetChanged();

                    }
                }
            });
            holder1.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;
                    if (!item.isSearch()) {
                        // A selected check icon means this row is already the selection, so the
                        // tap toggles play/pause and restyles the row by the resulting playing
                        // state.
                        if (holder1.checkIcon.isSelected()) {
                             getActivity().togglePlayPause();
                            if (getActivity().isPlaying()) {
                                holder1.iconView.setImageResource(R.drawable.ic_music_icon_selected);
                                holder1.checkIcon.setImageResource(R.drawable.res_selected);
                                // The icon choice reads the range from selectedHolder, the holder
                                // last passed to showSelection.
                                if (getSelectedHolder().startTime == 0 && selectedHolder.endTime == selectedHolder.duration) {
                                    holder1.cutButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_cut));

                                } else {
                                    holder1.cutButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_save));
                                }

                                holder1.cutButton.setText("Save");
                                holder1.controlsLayout.setVisibility(View.VISIBLE);
                                holder1.rowLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.Purple));
                            } else {
                                // When paused, the row collapses and the cut button goes back to
                                // Cut mode.
                                holder1.iconView.setImageResource(R.drawable.icon_notes_mus);
                                holder1.checkIcon.setImageResource(R.drawable.res_unselected);
                                if (selectedHolder.startTime == 0 && selectedHolder.endTime == selectedHolder.duration) {
                                    holder1.cutButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_cut));

                                } else {
                                    holder1.cutButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_save));
                                }
                                holder1.cutButton.setText("Cut");
                                holder1.cutButton.setSelected(false);
                                holder1.getIndicator().setVisibility(View.GONE);
                                holder1.controlsLayout.setVisibility(View.GONE);
                                holder1.rowLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.select_audio));
                            }

                        } else {
                            holder1.checkIcon.setSelected(true);
                            // If the activity's stored tab and position already point at this row,
                            // Save mode is restored without selecting the song again or restarting
                            // playback.
                            if (AudioMpListActivity.selectedTabIndex == fragment.getTabIndex()) {
                                Log.d("DDDUUUUU", "vvvvvvvvvvv");
                                if (AudioMpListActivity.selectedPosition == position) {
                                    Log.d("DDDUUUUU", "vvvvvvvvvvv1111");
                                    holder1.checkIcon.setSelected(true);

                                    if (selectedHolder.startTime == 0 && selectedHolder.endTime == selectedHolder.duration) {
                                        holder1.cutButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_cut));

                                    } else {
                                        holder1.cutButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_save));
                                    }
                                    holder1.iconView.setImageResource(R.drawable.icon_notes_mus);
                                    holder1.checkIcon.setImageResource(R.drawable.res_unselected);

                                    holder1.cutButton.setText("Save");
                                    holder1.cutButton.setSelected(true);
                                    holder1.getIndicator().setVisibility(View.VISIBLE);
                                    return;
                                }
                            }
                            // Otherwise this tap makes a new selection, done the same way as the
                            // cut button's select path.
                            getActivity().stopPlayback();
                            getActivity().selectMusic(displayedMusic.get(position), position);
                            AudioListAdapter.this.notifyDataSetChanged();
                        }
                    }

                }
            });

        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup itemView, int viewType) {
        try {
            if (viewType == 1) {
                Log.d("SongNativeAd", "Ad_Type");
                View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.row_item_ad_layout, itemView, false);
                return new Holder(view,viewType);
            } else {
                Log.d("EPEP", "onCreateViewHolder()");
                View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.audio_lsit_item, itemView, false);
                return new MyViewHolder(view);
            }
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Views of one song row plus the row's current trim range, with startTime and endTime in
     * milliseconds.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView durationText;
        public ImageView checkIcon;
        public TextView cutButton;
        public ImageView iconView;
        public LinearLayout rowLayout;
        public TextView startTimeText;
        public TextView endTimeText;
        public PlayMusicControllerView playerView;
        public RelativeLayout controlsLayout;
        public long duration;
        public Indicator indicator;
        public long startTime = 0L;
        public long endTime = 0L;

        public MyViewHolder(View itemView) {
            super(itemView);
            duration = 0;
            titleText = (TextView) itemView.findViewById(R.id.tv_musicFileName);
            cutButton = (TextView) itemView.findViewById(R.id.smss_cut);
            controlsLayout = (RelativeLayout) itemView.findViewById(R.id.ll_seekbar_cont);
            durationText = (TextView) itemView.findViewById(R.id.tv_musicDuration);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_select_item);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.ll_interaction_layout);
            iconView = (ImageView) itemView.findViewById(R.id.iv_musicIconView);

            endTimeText = (TextView) itemView.findViewById(R.id.tv_endTime);
            startTimeText = (TextView) itemView.findViewById(R.id.tv_startTime);
            playerView = (PlayMusicControllerView) itemView.findViewById(R.id.playMusicControllerView);
            indicator = (Indicator) itemView.findViewById(R.id.max_count_indicator);
            // Keeps the parent from intercepting touches on the player view, so drags move the
            // range instead of scrolling the list; the listener forwards each event to the view
            // and always reports it consumed.
            playerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            break;
                        default:break;
                    }

                    // Handle seekbar touch events.
                    v.onTouchEvent(event);
                    return true;
                }
            });


        }

        public Indicator getIndicator() {
            return indicator;
        }

        /**
         * Returns the value it was given.
         */
        public long setDuration(long duration) {
            this.duration = duration;
            return duration;
        }

    }

    public MyViewHolder getSelectedHolder() {
        return selectedHolder;
    }

    public AudioMpListActivity getActivity() {
        return activity;
    }

    /**
     * The Handler uses the calling thread's looper, here the main thread during binding. After 100
     * ms the player range is set to (time, time), and after 1025 ms the activity plays the holder.
     * Both tasks read getSelectedHolder() when they run, so a row selected in between receives
     * them.
     */
    public final void showSelection(MyViewHolder myViewHolder, final long time) {
        selectedHolder = myViewHolder;
        selectedHolder.controlsLayout.setVisibility(View.VISIBLE);
        selectedHolder.playerView.setOnMusicPlayControllerListener(this);
        selectedHolder.rowLayout.setBackgroundColor(activity.getResources().getColor(R.color.Purple));
        selectedHolder.cutButton.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_cut));
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getSelectedHolder().playerView.setTimeRange(time, time);
            }
        }, 100);

        // isPaused is cleared before the delayed playback starts.
        activity.isPaused = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getActivity().playSong(getSelectedHolder());
            }
        }, 1025);
    }

    /**
     * Hours are not capped, minutes wrap at 60, and seconds are the total seconds minus whole
     * minutes; leftover milliseconds are dropped. For example, 3725000 ms gives 1 h, 62 % 60 = 2
     * min and 3725 − 3720 = 5 s, so "01:02:05".
     */
    public String formatTime(long millis) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) % 60,
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * onPreExecute shows a loading dialog on the main thread, doInBackground copies the song, and
     * onPostExecute either closes the dialog on failure or hands the still-open dialog to the
     * activity's cutAudio.
     */
    public class CopyFile extends AsyncTask<Void, Void, Void> {
        public Dialog progressDialog;
        public boolean copied;
        @Override
        public Void doInBackground(Void... params) {

            // The copy always goes to temp.mp3 in a Copysong folder under
            // AppFileUtils.creationDir.
            tempFilePath = AppFileUtils.creationDir + File.separator + "Copysong" + File.separator + "temp.mp3";
            String destFolderPath = AppFileUtils.creationDir + File.separator + "Copysong";
            copied = copyUriFromAdapter(AudioListAdapter.this,sourceUri, tempFilePath, destFolderPath);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // On failure the dialog is dismissed, the button is enabled again and a toast is
            // shown, and no cut is attempted.
            if (!copied) {
                progressDialog.dismiss();
                pendingHolder.cutButton.setEnabled(true);
                Toast.makeText(context, "File not supported!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The range comes from pendingHolder as it is when the copy finishes; the button is
            // enabled again one second later.
            getActivity().cutAudio(context, tempFilePath, songName, pendingHolder.startTime, pendingHolder.endTime,progressDialog);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pendingHolder.cutButton.setEnabled(true);
                }
            }, 1000);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();


            try {
                progressDialog = new Dialog(context,R.style.DialogSlideAnim);
                progressDialog.setContentView(R.layout.dialog_loading_design);
                // The dialog cannot be cancelled, so it stays up until it is dismissed in code.
                progressDialog.setCancelable(false);
               loadingText = progressDialog.findViewById(R.id.tv_loading_desc);
                loadingText.setText(context.getString(R.string.smss_processing));


                if (progressDialog!=null&& !progressDialog.isShowing()) {

                    progressDialog.show();
                }

            }catch(Exception e){

                e.printStackTrace();

            }
        }
    }

    /**
     * A static bridge that only delegates to the given adapter's copyUriToFile.
     */
    public static boolean copyUriFromAdapter(AudioListAdapter audioListAdapter, Uri sourceUri, String destinationAudioFilePath, String destFolderPath) {
        return audioListAdapter.copyUriToFile(sourceUri, destinationAudioFilePath, destFolderPath);
    }

    public final boolean copyUriToFile(Uri sourceUri, String destinationAudioFilePath, String destFolderPath) {

        File destFolder = new File(destFolderPath);
        if (!destFolder.exists()) destFolder.mkdirs();
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(sourceUri, "r");
             InputStream in = new FileInputStream(pfd.getFileDescriptor());
             OutputStream out = new FileOutputStream(destinationAudioFilePath)) {

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, and a short read writes only len bytes, so partial
            // chunks are copied exactly.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            return true;
        } catch (FileNotFoundException e) {
            Log.e("tag", e.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());

        }
        return false;
    }

    /**
     * Holder for an ad row; its container receives the shared ad view at bind time.
     */
    public class Holder extends RecyclerView.ViewHolder {
        public LinearLayout adContainer;
        public Holder(View itemView,int type) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.ad_container);
            Log.d("NativeAds", "Holder Call");
        }

        public LinearLayout getAdContainer() {
            return adContainer;
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressLint("DefaultLocale")
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                String queryString = charSequence.toString();
                List<MusicRes> shownMusic;

                // An empty query shows the allMusic list object itself rather than a filtered
                // copy.
                if (queryString.isEmpty()) {
                    shownMusic = allMusic;
                } else {
                    List<MusicRes> filteredList = new ArrayList<>();
                    for (MusicRes row : musicList) {
                        // A case-insensitive substring match on the name, lowercased with the
                        // default locale; for example, "rock" matches "Hard Rock Mix".
                        if (row.getName().toLowerCase().contains(queryString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    shownMusic = filteredList;
                }



                FilterResults filterResults = new FilterResults();

                filterResults.values = shownMusic;



                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The filter results hold only songs, so after a search every row has view type 0
                // and no ad rows are shown.
                displayedMusic = (ArrayList<MusicRes>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
