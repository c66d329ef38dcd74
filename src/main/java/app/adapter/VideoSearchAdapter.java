/*
 * Shows search results from the hosting search activity's filteredList as rows with a thumbnail, a
 * name and a sound size. Each row's controls switch between three states: not downloaded,
 * downloading and downloaded. Tapping a downloaded row asks the activity to start video creation.
 * Tapping one that is not downloaded starts a SongDownloader, but only after a connectivity check
 * and a check of the global MyApplication.isWatermarkRemoved flag. Preview playback, the info
 * panels and the filter all change flags on the shared CategoryItem2 objects and then call
 * notifyDataSetChanged, so every row is rebuilt from those flags. The stored context must be the
 * search activity, because it is cast to that type to reach the list, the media player and the
 * callbacks.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.model.CategoryItem2;
import com.lanmefen.international.dilogview.PlayRingtoneBottomDialog;
import app.content.json.SongDownloader;
import app.content.json.ThemeJsonParser;
import app.media.AppFileManager;
import app.media.AppLog;
import com.lanmefen.international.activityinternational.MbitInternationalSearchActivity;
import com.example.videostatus.activity.SetAsWallpaperActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.view.DonutProgress;
import com.lanmefen.international.view.Indicator;
import com.r15.provideomaker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Row state lives in the CategoryItem2 flags, not in the views. Click handlers change those flags
 * and then rebind, and a recycled row gets a fresh set of listeners each time it is bound.
 */
public class VideoSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Taken from the constructor's fourth argument. Every cast to the search activity in this
     * class depends on it being that activity.
     */
    public Context context;
    /**
     * The full, unfiltered list. The filter searches it, and playingPosition and expandedPosition
     * index into it, not into the activity's filtered list.
     */
    public ArrayList<CategoryItem2> items;
    /**
     * Supplies the theme song directory that every download or launch path uses to build the
     * item's local sound path.
     */
    public AppFileManager storage;
    /**
     * The highest adapter position animated so far. It starts at -1 so that position 0 animates
     * the first time it is bound.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Placeholder backgrounds shown while Glide loads a thumbnail. One of the eight is picked at
     * random on each bind.
     */
    public ColorDrawable[] colors = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };
    /**
     * Index into items of the row whose preview was last started, or -1 when none. release sets it
     * back to -1.
     */
    public int playingPosition=-1;
    /**
     * Index into items of the row whose info panel was last opened, or -1 before any is opened.
     * Closing a panel does not set it back to -1.
     */
    public int expandedPosition=-1;

    /**
     * Keeps context1 as the context and items as the full list, and creates the AppFileManager
     * used to build local song paths.
     */
    public VideoSearchAdapter(Context context, ArrayList<CategoryItem2> items,boolean isOnline, Context context1) {
        this.context = context1;
        this.items = items;
        Random random=new Random();
        storage = new AppFileManager();
    }

    /**
     * Makes a new Random on each call, and nextInt(colors.length) returns an index from 0 to 7, so
     * each colour is equally likely.
     */
    public ColorDrawable randomColor(){
        Random rnd = new Random();
        int randnum = rnd.nextInt(colors.length);
        return colors[randnum];
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_mbit_international_video_item_search, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        bindItem(position, (ViewHolder) holder);
    }

    /**
     * Reads the item from the activity's filteredList, so position is a position in the filtered
     * results. Fills the text and image, sets control visibility from the item's flags, then
     * attaches new listeners that capture this item, position and holder1.
     */
    public void bindItem(final int position, final ViewHolder holder1) {
        final CategoryItem2 item =  (((MbitInternationalSearchActivity) context).filteredList).get(position);
        float m = (((MbitInternationalSearchActivity) context).filteredList).get(position).getSoundSize() / 1024 / 1024.0F;
        AppLog.logError("getSmallThumb", item.getThumbnailUrl());

       // The random colour shows until Glide delivers the image into the thumbnail view.
       Glide.with(context).load(item.getThumbnailUrl()).
                apply(new RequestOptions().placeholder(randomColor()))
                .into(ViewHolder.getThumb(holder1));
        ViewHolder.getVideoName(holder1).setText(item.getThemeName());
        animateEntry(holder1.itemView, position);
        // The row and its counter are tagged with the bound position.
        holder1.itemView.setTag(position);
        // String.format uses the default locale, so some locales show a comma as the decimal
        // separator.
        ViewHolder.getVideoSize(holder1).setText(String.format("%.2f",m)+"MB");
        ViewHolder.getCounter(holder1).setTag(position);
        // The play icon follows the item's isPlaying flag, which the play and completion handlers
        // set before they rebind.
        if(item.isPlaying()){
            ViewHolder.getPlayRingtone(holder1).setImageResource(R.drawable.icon_pause_ringtone);

        }else {
            ViewHolder.getPlayRingtone(holder1).setImageResource(R.drawable.icon_play_ringtone);
        }
        // An expanded item shows its info panel and the close icon. bringToFront makes the panel
        // draw above sibling views in the row.
        if(item.isExpanded()) {
            ViewHolder.getThemeInfo(holder1).setVisibility(View.VISIBLE);
            ViewHolder.getInfoButton(holder1).setImageResource(R.drawable.icon_close_tool);
            ViewHolder.getThemeInfo(holder1).bringToFront();
        }
        else {
            ViewHolder.getThemeInfo(holder1).setVisibility(View.GONE);
            ViewHolder.getInfoButton(holder1).setImageResource(R.drawable.menu_dots);
        }

        // The completion listener is replaced on every bind. Only the last bound row's listener,
        // and the item it captured, stays attached to the activity's player.
        if(((MbitInternationalSearchActivity)context).mediaPlayer !=null){

            try {
                ((MbitInternationalSearchActivity)context).mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // When playback finishes, clears isPlaying on the items entry at
                        // playingPosition and on every filtered item. It then tells the activity
                        // to turn the preview off and rebinds so every icon returns to play.
                        AppLog.logError("SetrrPla","call");
                        if(playingPosition!=-1) {
                            items.get(playingPosition).setPlaying(false);
                        }
                        for (CategoryItem2 items: ((MbitInternationalSearchActivity) context).filteredList) {
                            items.setPlaying(false);
                        }
                        ((MbitInternationalSearchActivity) context).togglePreview(item.getSoundLocalPath(), false);
                        notifyDataSetChanged();
                    }
                });
            } catch (Exception e) {
                // A failure while setting the listener is only printed, and binding continues.
                e.printStackTrace();
            }
        }
        // This first pass sets visibility from isDownloaded alone. The isDownloading block below
        // can override it. The downloaded branch leaves themeInfo as the expanded check set it,
        // while the other branch hides it.
        if(item.isDownloaded()) {

            ViewHolder.getDownload(holder1).setVisibility(View.GONE);

            ViewHolder.getIndicator(holder1).setVisibility(View.GONE);
            ViewHolder.getProgress(holder1).setVisibility(View.GONE);
            ViewHolder.getCounter(holder1).setVisibility(View.GONE);
            ViewHolder.getShare(holder1).setVisibility(View.VISIBLE);
            ViewHolder.getThumbDownload(holder1).setVisibility(View.GONE);
            ViewHolder.getDownloadMask(holder1).setVisibility(View.GONE);
            ViewHolder.getInfoButton(holder1).setVisibility(View.VISIBLE);
            ViewHolder.getPlayRingtone(holder1).setVisibility(View.VISIBLE);
            ViewHolder.getUseThemeText(holder1).setVisibility(View.VISIBLE);
            ViewHolder.getNameLayout(holder1).setVisibility(View.GONE);
            ViewHolder.getTemplateControl(holder1).setVisibility(View.VISIBLE);




        }
        else {
            ViewHolder.getDownload(holder1).setVisibility(View.VISIBLE);

            ViewHolder.getIndicator(holder1).setVisibility(View.GONE);
            ViewHolder.getProgress(holder1).setVisibility(View.GONE);
            ViewHolder.getCounter(holder1).setVisibility(View.GONE);
            ViewHolder.getDownloadMask(holder1).setVisibility(View.GONE);
            ViewHolder.getShare(holder1).setVisibility(View.GONE);
            ViewHolder.getThumbDownload(holder1).setVisibility(View.VISIBLE);
            ViewHolder.getInfoButton(holder1).setVisibility(View.GONE);
            ViewHolder.getThemeInfo(holder1).setVisibility(View.GONE);
            ViewHolder.getPlayRingtone(holder1).setVisibility(View.GONE);
            ViewHolder.getUseThemeText(holder1).setVisibility(View.GONE);
            ViewHolder.getNameLayout(holder1).setVisibility(View.VISIBLE);
            ViewHolder.getTemplateControl(holder1).setVisibility(View.GONE);
               }

        // A download in progress hides the download and launch controls and shows the progress
        // views at the item's current progress. For example, progress 42 fills the donut to 42 and
        // shows "42". Share and the play button keep whatever the first pass set.
        if(item.isDownloading()){

            ViewHolder.getDownload(holder1).setVisibility(View.GONE);
            ViewHolder.getIndicator(holder1).setVisibility(View.VISIBLE);
            ViewHolder.getProgress(holder1).setVisibility(View.VISIBLE);
            ViewHolder.getCounter(holder1).setVisibility(View.VISIBLE);
            ViewHolder.getDownloadMask(holder1).setVisibility(View.VISIBLE);

            ViewHolder.getProgress(holder1).setProgress(item.getProgress());
            ViewHolder.getCounter(holder1).setText(""+item.getProgress());
            ViewHolder.getThumbDownload(holder1).setVisibility(View.GONE);
            ViewHolder.getInfoButton(holder1).setVisibility(View.GONE);
            ViewHolder.getThemeInfo(holder1).setVisibility(View.GONE);
            ViewHolder.getUseThemeText(holder1).setVisibility(View.GONE);
            ViewHolder.getNameLayout(holder1).setVisibility(View.VISIBLE);
            ViewHolder.getTemplateControl(holder1).setVisibility(View.GONE);
        }
        else {
            // Repeats the downloaded/not-downloaded split so every control gets an explicit
            // visibility. A recycled row therefore keeps nothing from its last item.
            ViewHolder.getIndicator(holder1).setVisibility(View.GONE);
            ViewHolder.getProgress(holder1).setVisibility(View.GONE);
            ViewHolder.getCounter(holder1).setVisibility(View.GONE);
            ViewHolder.getDownloadMask(holder1).setVisibility(View.GONE);
            if(item.isDownloaded()) {
                ViewHolder.getShare(holder1).setVisibility(View.VISIBLE);
                ViewHolder.getDownload(holder1).setVisibility(View.GONE);
                ViewHolder.getThumbDownload(holder1).setVisibility(View.GONE);
                ViewHolder.getInfoButton(holder1).setVisibility(View.VISIBLE);
                ViewHolder.getPlayRingtone(holder1).setVisibility(View.VISIBLE);
                ViewHolder.getDownloadMask(holder1).setVisibility(View.GONE);
                ViewHolder.getUseThemeText(holder1).setVisibility(View.VISIBLE);
                ViewHolder.getNameLayout(holder1).setVisibility(View.GONE);
                ViewHolder.getTemplateControl(holder1).setVisibility(View.VISIBLE);
            }
            else {
                ViewHolder.getShare(holder1).setVisibility(View.GONE);
                ViewHolder.getDownload(holder1).setVisibility(View.VISIBLE);
                ViewHolder.getThumbDownload(holder1).setVisibility(View.VISIBLE);
                ViewHolder.getInfoButton(holder1).setVisibility(View.GONE);
                ViewHolder.getThemeInfo(holder1).setVisibility(View.GONE);
                ViewHolder.getPlayRingtone(holder1).setVisibility(View.GONE);
                ViewHolder.getUseThemeText(holder1).setVisibility(View.GONE);
                ViewHolder.getNameLayout(holder1).setVisibility(View.VISIBLE);
                ViewHolder.getTemplateControl(holder1).setVisibility(View.GONE);
            }

        }

        // The thumbnail only acts while the info panel is hidden, so a tap while the panel is open
        // does nothing.
        ViewHolder.getThumb(holder1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.logDebug("tag1", "ItemName : " + item.getThemeName());
                if (ViewHolder.getThemeInfo(holder1).getVisibility() == View.GONE) {


                    // Builds the local sound path from the file name in the sound URL inside the
                    // theme song directory. It is stored on the item before either launching or
                    // downloading, so both use the same path.
                    String name = MyApplication.getFileName(item.getSoundUrl());
                    AppLog.logDebug("SPSP", "SongDisplayName = " + name);
                    File localSongFile = null;
                    localSongFile = new File(storage.getThemeSongDir() + File.separator + name);
                    item.setSoundFileName(name);
                    item.setSoundLocalPath(localSongFile.getAbsolutePath());

                        // A downloaded item launches at once. Otherwise a download needs
                        // connectivity and a false MyApplication.isWatermarkRemoved. That flag is
                        // set to true before starting, so taps on any row show the please-wait
                        // toast until other code clears it.
                        if (item.isDownloaded()) {
                            launchVideoCreate(item);
                        } else {
                            if (ThemeJsonParser.isOnline(context)) {
                                if (!MyApplication.isWatermarkRemoved) {
                                    MyApplication.isWatermarkRemoved = true;

                                    // Switches the row to the downloading layout at 0 straight
                                    // away, before any progress arrives.
                                    ViewHolder.getDownload(holder1).setVisibility(View.GONE);
                                    ViewHolder.getIndicator(holder1).setVisibility(View.VISIBLE);
                                    ViewHolder.getProgress(holder1).setVisibility(View.VISIBLE);
                                    ViewHolder.getCounter(holder1).setVisibility(View.VISIBLE);
                                    ViewHolder.getDownloadMask(holder1).setVisibility(View.VISIBLE);

                                    ViewHolder.getCounter(holder1).setText("0");
                                    ViewHolder.getProgress(holder1).setProgress(0);


                                    ViewHolder.getThumbDownload(holder1).setVisibility(View.GONE);

                                    ViewHolder.getInfoButton(holder1).setVisibility(View.GONE);
                                    ViewHolder.getThemeInfo(holder1).setVisibility(View.GONE);
                                    ViewHolder.getUseThemeText(holder1).setVisibility(View.GONE);
                                    // The item passed in already carries the sound file name and
                                    // local path set above.
                                    SongDownloader song = new SongDownloader(item);

                                } else
                                    Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                            } else
                                Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();

                        }

                }
            }
        });

        // Same flow as the thumbnail tap, but without the check that the info panel is hidden.
        ViewHolder.getDownload(holder1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.logDebug("tag1", "ItemName : " + item.getThemeName());


                    String name = MyApplication.getFileName(item.getSoundUrl());
                    AppLog.logDebug("SPSP", "SongDisplayName = " + name);
                    File localSongFile = null;
                    localSongFile = new File(storage.getThemeSongDir() + File.separator + name);
                    item.setSoundFileName(name);
                    item.setSoundLocalPath(localSongFile.getAbsolutePath());

                    if (item.isDownloaded()) {
                        launchVideoCreate(item);
                    } else {
                        if (ThemeJsonParser.isOnline(context)) {
                            if (!MyApplication.isWatermarkRemoved) {
                                MyApplication.isWatermarkRemoved = true;

                                ViewHolder.getDownload(holder1).setVisibility(View.GONE);
                                ViewHolder.getIndicator(holder1).setVisibility(View.VISIBLE);
                                ViewHolder.getProgress(holder1).setVisibility(View.VISIBLE);
                                ViewHolder.getCounter(holder1).setVisibility(View.VISIBLE);
                                ViewHolder.getDownloadMask(holder1).setVisibility(View.VISIBLE);

                                ViewHolder.getCounter(holder1).setText("0");
                                ViewHolder.getProgress(holder1).setProgress(0);


                                ViewHolder.getThumbDownload(holder1).setVisibility(View.GONE);

                                ViewHolder.getInfoButton(holder1).setVisibility(View.GONE);
                                ViewHolder.getThemeInfo(holder1).setVisibility(View.GONE);
                                ViewHolder.getUseThemeText(holder1).setVisibility(View.GONE);

                                SongDownloader song = new SongDownloader(item);

                            } else
                                Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                        } else
                            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();

                    }
            }
        });


        ViewHolder.getShare(holder1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(item.isDownloaded()){

                }
            }
        });

        // Toggles the row's info panel. Opening one clears isExpanded on every filtered item, so
        // after the rebind only this row stays open.
        ViewHolder.getInfoButton(holder1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.logError("ivInfoonclick","call : "+item.isExpanded());

                if(item.isExpanded()){

                    ViewHolder.getThemeInfo(holder1).setVisibility(View.GONE);

                    ViewHolder.getInfoButton(holder1).setImageResource(R.drawable.menu_dots);
                    item.setExpanded(false);

                }
                else {
                    // The two branches differ only in whether the previously expanded entry in
                    // items is cleared.
                    if(expandedPosition==-1){
                        ViewHolder.getThemeInfo(holder1).setVisibility(View.VISIBLE);
                        ViewHolder.getInfoButton(holder1).setImageResource(R.drawable.icon_close_tool);
                        ViewHolder.getThemeInfo(holder1).bringToFront();

                    }else {
                        ViewHolder.getThemeInfo(holder1).setVisibility(View.VISIBLE);
                        ViewHolder.getThemeInfo(holder1).bringToFront();
                        ViewHolder.getInfoButton(holder1).setImageResource(R.drawable.icon_close_tool);

                        // expandedPosition indexes items, the unfiltered list, while position
                        // comes from the filtered list.
                        if(expandedPosition!=-1)
                            items.get(expandedPosition).setExpanded(false);

                    }
                    // Records this row as expanded before the loop below clears every filtered
                    // item's flag, then sets it again by position.
                    item.setExpanded(true);
                    expandedPosition=position;

                    for (CategoryItem2 items: ((MbitInternationalSearchActivity) context).filteredList) {
                        items.setExpanded(false);
                    }

                    ((MbitInternationalSearchActivity) context).filteredList.get(position).setExpanded(true);



                }
                // Runs after both opening and closing, so every row rebinds and any other open
                // panel closes.
                notifyDataSetChanged();
            }
        });

        // Acts only when the item has a local thumbnail path. Closes the panel and opens the
        // wallpaper screen with that path as the "PreviewImagePath" extra.
        ViewHolder.getSetAsWallpaper(holder1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if(item.getThumbnailLocalPath()!=null) {
                        ViewHolder.getThemeInfo(holder1).setVisibility(View.GONE);
                        item.setExpanded(false);
                        ViewHolder.getInfoButton(holder1).setImageResource(R.drawable.menu_dots);

                        Intent intent = new Intent(context, SetAsWallpaperActivity.class);
                        intent.putExtra("PreviewImagePath", item.getThumbnailLocalPath());
                        context.startActivity(intent);
                    }
                }
                catch(Exception e){
                    // A failure, for example from startActivity, is printed and the tap is
                    // otherwise ignored.
                    e.printStackTrace();
                }
            }
        });



      // Needs a local sound path. Closes the panel, stops this item's preview if it is playing,
      // then opens the ringtone bottom dialog with the path and theme name.
      ViewHolder.getSetAsRingtone(holder1).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {

              try {
                  if(item.getSoundLocalPath()!=null) {
                      ViewHolder.getThemeInfo(holder1).setVisibility(View.GONE);
                      item.setExpanded(false);
                      ViewHolder.getInfoButton(holder1).setImageResource(R.drawable.menu_dots);

                      if(item.isPlaying()){
                          ((MbitInternationalSearchActivity) context).togglePreview(item.getSoundLocalPath(), false);
                          item.setPlaying(false);
                          ViewHolder.getPlayRingtone(holder1).setImageResource(R.drawable.icon_play_ringtone);
                      }
                      PlayRingtoneBottomDialog.newInstance(item.getSoundLocalPath(),item.getThemeName()).show(((MbitInternationalSearchActivity) context).getSupportFragmentManager(), PlayRingtoneBottomDialog.TAG);

                      // The button is disabled for 1000 ms so a quick second tap cannot open a
                      // second dialog.
                      ViewHolder.getSetAsRingtone(holder1).setEnabled(false);
                      // The no-argument Handler posts to the looper of the thread that runs the
                      // click, which is the main thread.
                      new Handler().postDelayed(new Runnable() {
                          @Override
                          public void run() {
                              ViewHolder.getSetAsRingtone(holder1).setEnabled(true);

                          }
                      }, 1000);
                  }
              }
              catch(Exception e){
                  e.printStackTrace();
              }
          }
      });


        // Starts or stops the preview for this row. It acts only when a local sound path is set,
        // and first stores that path in MyApplication.exitAdId.
        ViewHolder.getPlayRingtone(holder1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(item.getSoundLocalPath()!=null) {
                        MyApplication.exitAdId=item.getSoundLocalPath();
                        // Starting clears the previously playing entry in items, records this
                        // position, and asks the activity to start playback of this item's path.
                        if(!item.isPlaying()) {


                            if(playingPosition!=-1) {
                                AppLog.logError("lastPlayPosition", "" + items.get(playingPosition).getThemeName());
                                items.get(playingPosition).setPlaying(false);
                            }

                            playingPosition = position;
                            AppLog.logError("lastPlayPosition", "last    " + playingPosition + "");
                            ((MbitInternationalSearchActivity) context).togglePreview(item.getSoundLocalPath(), true);

                            // playingPosition already equals position here, so this clears
                            // isPlaying on items.get(position) before item is marked as playing on
                            // the next lines.
                            if (playingPosition != -1) {
                                items.get(playingPosition).setPlaying(false);
                            }
                            playingPosition = position;

                            item.setPlaying(true);

                            // Clears every filtered item and then marks only the one at position,
                            // so after the rebind exactly one row shows the pause icon.
                            for (CategoryItem2 items: ((MbitInternationalSearchActivity) context).filteredList) {
                                items.setPlaying(false);
                            }

                            ((MbitInternationalSearchActivity) context).filteredList.get(position).setPlaying(true);

                            notifyDataSetChanged();

                        }else {
                            ((MbitInternationalSearchActivity) context).togglePreview(item.getSoundLocalPath(), false);
                            item.setPlaying(false);
                            ViewHolder.getPlayRingtone(holder1).setImageResource(R.drawable.icon_play_ringtone);
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });


        // The name area runs the same launch-or-download flow as the download icon.
        ViewHolder.getNameLayout(holder1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String name = MyApplication.getFileName(item.getSoundUrl());
                File localSongFile = null;
                localSongFile = new File(storage.getThemeSongDir() + File.separator + name);
                item.setSoundFileName(name);
                item.setSoundLocalPath(localSongFile.getAbsolutePath());

                if (item.isDownloaded()) {
                    launchVideoCreate(item);
                } else {
                    if (ThemeJsonParser.isOnline(context)) {
                        if(!MyApplication.isWatermarkRemoved) {
                            MyApplication.isWatermarkRemoved = true;

                            ViewHolder.getDownload(holder1).setVisibility(View.GONE);
                            ViewHolder.getIndicator(holder1).setVisibility(View.VISIBLE);
                            ViewHolder.getProgress(holder1).setVisibility(View.VISIBLE);
                            ViewHolder.getCounter(holder1).setVisibility(View.VISIBLE);
                            ViewHolder.getDownloadMask(holder1).setVisibility(View.VISIBLE);

                            ViewHolder.getCounter(holder1).setText("0");
                            ViewHolder.getProgress(holder1).setProgress(0);


                            ViewHolder.getThumbDownload(holder1).setVisibility(View.GONE);

                            ViewHolder.getInfoButton(holder1).setVisibility(View.GONE);
                            ViewHolder.getThemeInfo(holder1).setVisibility(View.GONE);
                            ViewHolder.getUseThemeText(holder1).setVisibility(View.GONE);
                            SongDownloader song = new SongDownloader(item);

                        }
                        else
                            Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                }
            }
        });


        // The use-theme text runs the same launch-or-download flow. It is visible only for
        // downloaded items, so here it normally launches.
        ViewHolder.getUseThemeText(holder1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String name = MyApplication.getFileName(item.getSoundUrl());
                File localSongFile = null;
                localSongFile = new File(storage.getThemeSongDir() + File.separator + name);
                item.setSoundFileName(name);
                item.setSoundLocalPath(localSongFile.getAbsolutePath());

                if (item.isDownloaded()) {
                    launchVideoCreate(item);
                } else {
                    if (ThemeJsonParser.isOnline(context)) {
                        if(!MyApplication.isWatermarkRemoved) {
                            MyApplication.isWatermarkRemoved = true;

                            ViewHolder.getDownload(holder1).setVisibility(View.GONE);
                            ViewHolder.getIndicator(holder1).setVisibility(View.VISIBLE);
                            ViewHolder.getProgress(holder1).setVisibility(View.VISIBLE);
                            ViewHolder.getCounter(holder1).setVisibility(View.VISIBLE);
                            ViewHolder.getDownloadMask(holder1).setVisibility(View.VISIBLE);

                            ViewHolder.getCounter(holder1).setText("0");
                            ViewHolder.getProgress(holder1).setProgress(0);


                            ViewHolder.getThumbDownload(holder1).setVisibility(View.GONE);

                            ViewHolder.getInfoButton(holder1).setVisibility(View.GONE);
                            ViewHolder.getThemeInfo(holder1).setVisibility(View.GONE);
                            ViewHolder.getUseThemeText(holder1).setVisibility(View.GONE);
                            SongDownloader song = new SongDownloader(item);

                        }
                        else
                            Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Counts the activity's filteredList, the same list bindItem reads, so the row count
        // matches what the filter last published.
        return (((MbitInternationalSearchActivity) context).filteredList).size();    }

    /**
     * Scales the row from 0 to 1 about its centre over 400 ms. It does this only for positions
     * above lastAnimatedPosition. After positions 0 to 5 have animated, rebinding position 3 does
     * not animate it again.
     */
    public void animateEntry(View view, int position) {
        if (position > lastAnimatedPosition) {
            ScaleAnimation scaleAnimation =
                    new ScaleAnimation(0, 1,
                            0, 1,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);

            scaleAnimation.setDuration(400);
            view.startAnimation(scaleAnimation);

            lastAnimatedPosition = position;
        }
    }


    /**
     * Launches the video creation activity for the given song item.
     * @param item CategoryItem2
     */
    public final void launchVideoCreate(CategoryItem2 item) {
        // Joins the sound path, thumbnail path and game object name with "?" separators.
        String searchKey = item.getSoundLocalPath() + "?" + item.getThumbnailLocalPath() + "?" + item.getGameObjectName();
        // Records on MyApplication which screen started the video creation.
        MyApplication.videoCreateSource = "Search_MBit_Song_Video_Create";

        // The JSON carries the thumbnail path, three empty strings, the sound path and the game
        // object name. The activity's onThemeSelected receives it.
        String json = MyApplication.buildUnityJson(context, item.getThumbnailLocalPath(), "", "", "", item.getSoundLocalPath(), item.getGameObjectName());
        ((MbitInternationalSearchActivity)context).onThemeSelected(json);
    }

    /**
     * Clears the play state of the last previewed item, for hosts that stop playback on pause.
     */
    public void release() {
        // Does nothing when no preview was started. Otherwise clears isPlaying on every entry in
        // items and resets playingPosition. Playback itself is left to the caller to stop.
        if (playingPosition != -1) {
            for (CategoryItem2 row : items) {
                row.setPlaying(false);
            }
            playingPosition = -1;
        }
    }

    @Override
    public Filter getFilter() {
        // Returns a new Filter on each call. Filter runs performFiltering on a worker thread and
        // publishResults on the main thread.
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charS) {
                String charString = charS.toString();
                ArrayList<CategoryItem2> filteredList = new ArrayList<>();
                // An empty query returns items itself, not a copy, so after publishing, the
                // activity's filtered list is the same object as items.
                if (charString.isEmpty()) {
                    filteredList = items;
                } else {

                    for (CategoryItem2 row : items) {

                        // case-insensitive title match
                        if (row.getThemeName().toLowerCase().contains(charString.toLowerCase())  ) {
                            filteredList.add(row);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                (((MbitInternationalSearchActivity) context)).filteredList = (ArrayList<CategoryItem2>) results.values;
                notifyDataSetChanged();
            }
        };
    }






    /**
     * Looks up each row view once when the holder is created. The static getters give bindItem and
     * the listeners access to these fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumb;
        public TextView videoName;
        public DonutProgress progressDonut;
        public ImageView share;
        public ImageView download;
        public ImageView thumbDownload;
        public TextView videoSize;
        public Indicator indicator;
        public LinearLayout downloadMask;
        public TextView counter;
        public ConstraintLayout templateControl;
        public LinearLayout themeInfo;
        public ImageView infoButton;
        public ImageView setAsRingtone;
        public ImageView setAsWallpaper;
        public ImageView playRingtone;
        public LinearLayout nameLayout;
        public TextView useThemeText;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each id must exist in the row layout inflated by onCreateViewHolder. If one is
            // missing, its field is null and the first call to that view fails.
            thumb = itemView.findViewById(R.id.ivThumb);
            nameLayout = itemView.findViewById(R.id.llName);
            videoName = itemView.findViewById(R.id.tvVideoName);
            useThemeText = itemView.findViewById(R.id.tvUseTheme);
            download = itemView.findViewById(R.id.ivDownload);
            share = itemView.findViewById(R.id.ivShare);
            progressDonut = itemView.findViewById(R.id.donut_progress);
            thumbDownload = itemView.findViewById(R.id.ivThumbDownload);
            videoSize = itemView.findViewById(R.id.tvVideoSize);
            TextView like = itemView.findViewById(R.id.tvLike);
            downloadMask = itemView.findViewById(R.id.downloadMask);
            indicator = itemView.findViewById(R.id.indicator  );
            counter = itemView.findViewById(R.id.tvCounter);
            templateControl = itemView.findViewById(R.id.templateControl);
            themeInfo = itemView.findViewById(R.id.rlThemeInfo);
            infoButton = itemView.findViewById(R.id.ivInfo);
            setAsWallpaper = itemView.findViewById(R.id.ivSetasWallpaper);
            setAsRingtone = itemView.findViewById(R.id.ivSetasRingtone);
            playRingtone = itemView.findViewById(R.id.ivPlayRingtone);

        }

        /**
         * Each static getter returns one field of the given holder unchanged.
         */
        public static ImageView getThumb(ViewHolder holder) {
            return holder.thumb;
        }

        public static TextView getVideoName(ViewHolder holder) {
            return holder.videoName;
        }

        public static DonutProgress getProgress(ViewHolder holder) {
            return holder.progressDonut;
        }

        public static ImageView getShare(ViewHolder holder) {
            return holder.share;
        }

        public static ImageView getDownload(ViewHolder holder) {
            return holder.download;
        }

        public static ImageView getThumbDownload(ViewHolder holder) {
            return holder.thumbDownload;
        }

        public static TextView getVideoSize(ViewHolder holder) {
            return holder.videoSize;
        }

        public static LinearLayout getDownloadMask(ViewHolder holder) {
            return holder.downloadMask;
        }

        public static TextView getUseThemeText(ViewHolder holder) {
            return holder.useThemeText;
        }
        public static LinearLayout getNameLayout(ViewHolder holder) {
            return holder.nameLayout;
        }

        public static Indicator getIndicator(ViewHolder holder) {
            return holder.indicator;
        }

        public static ConstraintLayout getTemplateControl(ViewHolder holder) {
            return holder.templateControl;
        }

        public static TextView getCounter(ViewHolder holder) {
            return holder.counter;
        }

        public static LinearLayout getThemeInfo(ViewHolder holder) {
            return holder.themeInfo;
        }

        public static ImageView getInfoButton(ViewHolder holder) {
            return holder.infoButton;
        }

        public static ImageView getSetAsWallpaper(ViewHolder holder) {
            return holder.setAsWallpaper;
        }

        public static ImageView getSetAsRingtone(ViewHolder holder) {
            return holder.setAsRingtone;
        }

        public static ImageView getPlayRingtone(ViewHolder holder) {
            return holder.playRingtone;
        }


    }
}
