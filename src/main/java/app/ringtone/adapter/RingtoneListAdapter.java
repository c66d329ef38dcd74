/*
 * Feeds a RecyclerView from the fragment's item list, mixing ringtone rows (type 0), native ad
 * rows for items flagged as ads (type 1) and a trailing loading/retry row (type 4). The adapter
 * keeps one playingPosition shared by all rows: tapping the image of an offline item toggles
 * playback through AudioPlayer and then rebinds every row, while tapping an item that is not yet
 * offline asks the fragment to download it. The "Set" button opens a bottom dialog only for the
 * row currently shown as selected. Every ad row reuses the single view handed out by
 * SongListNativeAdHolder, moving it into whichever container is being bound.
 */
package app.ringtone.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.PrefManager;
import app.ads.nativeview.AdEventListener;
import app.ads.nativeview.SongListNativeAdHolder;
import app.audio.AudioPlayer;
import app.audio.PrefsLoader;
import com.lanmefen.international.dilogview.PlayRingtoneBottomDialog;
import com.bumptech.glide.Glide;
import app.media.AppLog;
import app.model.AudioItem;
import app.ringtone.ui.RingtoneListFragment;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.ringtonemodel.activity.RingtoneMainActivity;
import com.lanmefen.international.view.DonutProgress;
import com.lanmefen.international.view.Indicator;
import com.r15.provideomaker.R;

import androidx.core.content.ContextCompat;

import java.io.File;

public class RingtoneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public AudioPlayer ringtonePlayer;
    /**
     * -1 means no row is playing; bindRingtoneItem compares it with each position to decide which
     * row looks selected.
     */
    public int playingPosition = -1;
    public Context context;
    public RingtoneListFragment ringtoneListModel;
    /**
     * Passed to every playAudio call; it stays -1 until setSelectedTab is called.
     */
    public int selectedTab = -1;

    /**
     * Creates the player and, unless the stored flag equals "1" (case-insensitive), builds the
     * native ad loader with a row count read from preferences; when the flag is "1" nativeAdLoader
     * stays null.
     */
    public RingtoneListAdapter(Context context, RingtoneListFragment ringtoneListModel) {
        this.context = context;
        ringtonePlayer = new AudioPlayer();
        new PrefsLoader(context);
        this.ringtoneListModel = ringtoneListModel;
        boolean active = PrefManager.create(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1");
        if (!active) {
            int ad_rows = 0;
            try {
                // A non-numeric stored value throws inside the try, so ad_rows keeps 0 after the
                // stack trace is printed.
                ad_rows = Integer.parseInt(PrefManager.create(context).
                        getString("tag_native_ad_for_song_list_2021", "0"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            nativeAdLoader = new SongListNativeAdHolder(context, ad_rows, MyApplication.getInstance().admobSongNativeId,
                    context.getString(R.string.fb_native_ad_id_for_song_list), nativeAdListener);
        }
    }

    @Override
    public int getItemCount() {
        // The extra footer slot is added only when hasMore is false, for example 10 items with
        // hasMore false gives 11 rows, the eleventh being the loading row, while hasMore true
        // gives 10.
        boolean hasMore = ringtoneListModel.hasMore;

        int count = ringtoneListModel.items.size();
        if (!hasMore)
            count++;

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past items.size() is the footer; these type numbers must match the
        // branches in onCreateViewHolder and onBindViewHolder.
        if (position >= ringtoneListModel.items.size())
            return 4;

        else if (ringtoneListModel.items.get(position).isAd())
            return 1;

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            // All ad rows share one view and a View can have only one parent, so it is detached
            // from its previous container first; only the most recently bound ad row ends up
            // showing it.
            adView = nativeAdLoader.getView();
            AppLog.logDebug("NativeTemplete", "onBindViewHolder :AD_TYPE " + position);

            if (adView.getParent() != null)
                ((ViewGroup) (adView.getParent())).removeView(adView);

            // Clearing before adding keeps a recycled holder from stacking views.
            NativeAdViewHolder.getAdContainer((NativeAdViewHolder) holder).removeAllViews();
            NativeAdViewHolder.getAdContainer((NativeAdViewHolder) holder).addView(adView);
        } else if (holder.getItemViewType() == 4) {
            bindLoadingItem((LoadingViewHolder) holder);
        } else bindRingtoneItem((RingtoneViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;

        if (viewType == 1) {


            AppLog.logDebug("SongNativeAd", "Ad_Type");
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.admob_native_ad_container_song_list_obj, parent, false);

            holder = new NativeAdViewHolder(v, viewType);
        } else if (viewType == 4) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            holder = new LoadingViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ringtone_item, parent, false);
            holder = new RingtoneViewHolder(v);
        }
        return holder;
    }

    /**
     * Chooses retry or spinner from the fragment's hasError each time the footer is bound; the
     * retry click switches to the spinner at once and asks the fragment for the next page, and the
     * next rebind picks the state again from hasError.
     */
    public final void bindLoadingItem(final LoadingViewHolder holder) {
        if (ringtoneListModel.hasError) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }

        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                ringtoneListModel.loadMorePage();
            }
        });
    }

    /**
     * Holds the view most recently fetched from nativeAdLoader during binding.
     */
    public View adView;
    public SongListNativeAdHolder nativeAdLoader;

    /**
     * Wraps the llContainer layout that receives the shared ad view.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {

        public static LinearLayout getAdContainer(NativeAdViewHolder holder) {
            return holder.adContainer;
        }

        public LinearLayout adContainer;

        public NativeAdViewHolder(View itemView, int layout) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.llContainer);
            AppLog.logDebug("NativeAds", "Holder Call");
        }
    }

    /**
     * Forwards ad lifecycle events to analytics logging; in onAdFailed and onAdLoaded the received
     * string itself is used as the event name.
     */
    public AdEventListener nativeAdListener = new AdEventListener() {
        @Override
        public void onAdFailed(String error) {
            AppLog.logDebug("NativeAdTag", "nativeAdFailedToLoad : " + error);
            try {
                MyApplication.getInstance().logAnalyticsEvent(error, new Bundle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAdClosed() {
            AppLog.logDebug("NativeAdTag", "nativeAdClick : ");
            MyApplication.getInstance().logAnalyticsEvent("our_native_ad_click_for_song_list", new Bundle());
        }


        @Override
        public void onAdLoaded(String error) {

            // Rebinds every row so ad rows fetch the newly loaded view.
            notifyDataSetChanged();

            AppLog.logDebug("NativeAdTag", "nativeAdLoadedSuccessfully : " + error);
            MyApplication.getInstance().logAnalyticsEvent(error, new Bundle());

        }

        @Override
        public void onAdEvent(String error) {
            AppLog.logDebug("NativeAdTag", "nativeAdClickError : " + error);
            Bundle bundle = new Bundle();
            bundle.putString("native_error", error);
            MyApplication.getInstance().logAnalyticsEvent("our_native_ad_click_error_for_song_list", bundle);
        }

    };


    public static class RingtoneViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView endTimeText;
        public ImageView contentImage;
        public TextView useButton;
        public ImageView shareButton, downloadIcon, playPauseIcon;
        public LinearLayout imageLayout, downloadLayout, useMusicLayout;

        public DonutProgress downloadProgress;
        public Indicator indicator;

        public RingtoneViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tvMusicName);
            contentImage = itemView.findViewById(R.id.image_content);
            useButton = itemView.findViewById(R.id.tvUseMusic);
            endTimeText = itemView.findViewById(R.id.tvMusicEndTime);
            shareButton = itemView.findViewById(R.id.ivShare);
            imageLayout = itemView.findViewById(R.id.image_layout);
            downloadLayout = itemView.findViewById(R.id.ll_download);
            useMusicLayout = itemView.findViewById(R.id.llUseMusic);
            downloadIcon = itemView.findViewById(R.id.iv_dowload);
            playPauseIcon = itemView.findViewById(R.id.ivPopularPlayPause);
            downloadProgress = itemView.findViewById(R.id.donut_progress);
            indicator = itemView.findViewById(R.id.indicator);
            // With a max of 100, item.downloadProgress is shown as a percentage after being cast
            // to int.
            downloadProgress.setMax(100);
        }

        public static Indicator getIndicator(RingtoneViewHolder holder) {
            return holder.indicator;
        }
    }

    /**
     * Binds one ringtone row and attaches its click handlers; the handlers capture position and
     * item as they were at bind time.
     */
    public final void bindRingtoneItem(final RingtoneViewHolder holder, final int position) {

        AppLog.logDebug("ONCRE", "onBindViewHolder : " + position);
        final AudioItem item = ringtoneListModel.items.get(position);

        Glide.with(context)
                .load(item.getImageUrl())
                .into(holder.contentImage);
        holder.titleText.setText(item.soundName);
        holder.endTimeText.setVisibility(View.GONE);
        holder.useButton.setText("Set");
        // Offline items show the use/Set area, others show the download area.
        if (!item.availableOffline) {
            holder.downloadLayout.setVisibility(View.VISIBLE);
            holder.useMusicLayout.setVisibility(View.GONE);
        } else {
            holder.downloadLayout.setVisibility(View.GONE);
            holder.useMusicLayout.setVisibility(View.VISIBLE);
        }
        // The selected state of contentImage set here is what the click listeners later read as
        // "this row is playing".
        if (playingPosition == position) {
            holder.contentImage.setSelected(true);
            holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_selected));
            holder.playPauseIcon.setImageResource(R.drawable.icon_player_pause);
            RingtoneViewHolder.getIndicator(holder).setVisibility(View.VISIBLE);
            AppLog.logDebug("check", "T checked=" + playingPosition + "  Position=" + position);
        } else {
            holder.contentImage.setSelected(false);
            holder.useButton.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
            holder.playPauseIcon.setImageResource(R.drawable.icon_player_play);
            RingtoneViewHolder.getIndicator(holder).setVisibility(View.GONE);
            AppLog.logDebug("check", "F checked=" + playingPosition + "  Position=" + position);
        }

        // Offline items skip this block, so their download icon and progress views keep whatever
        // state they were last given.
        if (!item.availableOffline) {
            AppLog.logDebug("CCC", position + "isAvailableOffline==false");
            // While downloadingProgressing is true the icon is swapped for the progress ring fed
            // from item.downloadProgress.
            if (item.downloadingProgressing) {
                AppLog.logDebug("CCCCC", position + "isDownloading==true:::" + item.downloadProgress);

                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress((int) item.downloadProgress);
            } else {

                AppLog.logDebug("CCC", position + "isDownloading==false");

                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.GONE);
            }
        }
        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only on the selected row: any exception from pausing is printed, the
                // playing state is cleared, the activity resets its playing row and the dialog
                // opens with the item's local path and name. The cast requires the adapter's
                // context to be a RingtoneMainActivity.
                if (holder.contentImage.isSelected()) {
                    try {
                        AudioPlayer.player.pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playingPosition = -1;
                    ((RingtoneMainActivity) contextOf(RingtoneListAdapter.this)).resetPlayingItemView();
                    holder.useButton.setBackground(ContextCompat.getDrawable(contextOf(RingtoneListAdapter.this), R.drawable.btn_gradiant_use_normal));
                    PlayRingtoneBottomDialog.newInstance(item.getLocalPath(),item.getSoundName()).show(((RingtoneMainActivity) contextOf(RingtoneListAdapter.this)).getSupportFragmentManager(), PlayRingtoneBottomDialog.TAG);
                    // The button stays disabled for 1000 ms so a quick second tap cannot open a
                    // second dialog.
                    holder.useButton.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.useButton.setEnabled(true);
                        }
                    }, 1000);
                } else {
                    Toast.makeText(contextOf(RingtoneListAdapter.this), contextOf(RingtoneListAdapter.this).getString(R.string.select_music), Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendShareIntentOf(RingtoneListAdapter.this, item.getLocalPath(), contextOf(RingtoneListAdapter.this));
            }
        });

        // For offline items the tap flips the row's selection and starts or stops playback, then
        // rebinds all rows so the previously playing row loses its selected look; for example with
        // row 2 playing, tapping row 5 sets playingPosition to 5 and the rebind clears row 2.
        holder.imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ringtoneListModel.items.get(position).availableOffline) {
                    AppLog.logDebug("SELELLELLEPOS", "cp" + playingPosition + "==" + position);
                    if (holder.contentImage.isSelected()) {
                        holder.contentImage.setSelected(false);
                        holder.playPauseIcon.setImageResource(R.drawable.icon_player_play);
                        RingtoneViewHolder.getIndicator(holder).setVisibility(View.GONE);

                    } else {
                        holder.contentImage.setSelected(true);
                        holder.playPauseIcon.setImageResource(R.drawable.icon_player_pause);
                        RingtoneViewHolder.getIndicator(holder).setVisibility(View.VISIBLE);

                    }
                    if (holder.contentImage.isSelected()) {
                        playingPosition = position;
                        AppLog.logDebug("SELELLELLE", "cp" + playingPosition + "==" + position);
                        // With a null local path playingPosition is still set, but nothing is
                        // played and selectedIndex is left unchanged.
                        if (ringtoneListModel.items.get(position).getLocalPath() != null) {
                            ((RingtoneMainActivity) contextOf(RingtoneListAdapter.this)).resetPlayingItemView();
                            ringtonePlayer.playAudio(ringtoneListModel.items.get(position).getLocalPath(), true, selectedTab);
                            AudioPlayer.selectedIndex = position;
                        }
                    } else {
                        AppLog.logDebug("SELELLELLE", "cp-1");
                        playingPosition = -1;
                        // Deselecting calls playAudio with false for the same path.
                        ringtonePlayer.playAudio(ringtoneListModel.items.get(position).getLocalPath(), false, selectedTab);
                    }
                    notifyDataSetChanged();
                } else {
                    // A failed network check ends the tap here without changes.
                    if (!new AudioPlayer().checkNetwork(contextOf(RingtoneListAdapter.this), true))
                        return;
                    AppLog.logDebug("SONGGGGG", "find_uri" + item.soundUrl);

                    AppLog.logDebug("SONGGGGG", "if false find_uri" + item.soundUrl);
                    // The flag is set before the download call so further taps during the download
                    // do not start it again.
                    if (!item.downloadingProgressing) {
                        item.downloadingProgressing = true;
                        getRingtoneListModel(RingtoneListAdapter.this).downloadSound(item.soundUrl, item.soundName);
                    }
                }

            }
        });
        // Same download path as tapping the image of an item that is not offline.
        holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!new AudioPlayer().checkNetwork(contextOf(RingtoneListAdapter.this), true))
                    return;
                AppLog.logDebug("SONGGGGG", "find_uri" + item.soundUrl);

                AppLog.logDebug("SONGGGGG", "if false find_uri" + item.soundUrl);
                if (!item.downloadingProgressing) {
                    item.downloadingProgressing = true;
                    getRingtoneListModel(RingtoneListAdapter.this).downloadSound(item.soundUrl, item.soundName);
                }
            }
        });
    }

    public static Context contextOf(RingtoneListAdapter rlAdapter) {
        return rlAdapter.context;
    }

    public static void sendShareIntentOf(RingtoneListAdapter rlAdapter, String fileurl, Context mContext) {
        rlAdapter.sendShareIntent(fileurl, mContext);
    }


    /**
     * An inner class, so each instance holds a reference to its adapter.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public Button retryButton;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            retryButton = itemView.findViewById(R.id.btnRetry);
        }
    }

    /**
     * Shares the file at fileurl through the system chooser as audio with subject and text built
     * from string resources.
     */
    public final void sendShareIntent(String fileurl, Context mContext) {

        File file = new File(fileurl);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        share.putExtra(
                Intent.EXTRA_SUBJECT,
                mContext.getString(R.string.app_name)
        );
        share.putExtra(
                Intent.EXTRA_TEXT,
                mContext.getString(R.string.get_free_) + mContext.getString(R.string.app_name)
                        + " Music at here : https://play.google.com/store/apps/details?id=" + mContext.getPackageName()
        );

        share.putExtra(Intent.EXTRA_TITLE, "Tunebox Audio : Glimmer Clip Story Creator");

        // FileProvider.getUriForFile uses the package name as authority, so a provider with that
        // authority must cover the file's directory, otherwise it throws IllegalArgumentException.
        Uri photoURI = FileProvider.getUriForFile(mContext, mContext.getPackageName(), file);
        share.putExtra(Intent.EXTRA_STREAM, photoURI);
        // Lets the app chosen in the chooser read the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(share, mContext.getString(R.string.wallpaper_share)));
    }

    public static RingtoneListFragment getRingtoneListModel(RingtoneListAdapter rlAdapter) {
        return rlAdapter.ringtoneListModel;
    }

    /**
     * Only the index is stored; it is later passed to playAudio.
     */
    public void setSelectedTab(String selectedTabName, int selectedTab) {
        this.selectedTab = selectedTab;
    }
}
