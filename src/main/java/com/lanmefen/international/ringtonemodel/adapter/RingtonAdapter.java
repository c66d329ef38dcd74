/*
 * Renders the ringtone list held by a RingtoneFragment in a RecyclerView, mixing ringtone rows,
 * native-ad rows and a trailing load-more row. Item count and view types are read from the
 * fragment's ringtones list and its hasMoreData and loadFailed flags on every call, so the
 * fragment owns the data and the adapter only reflects it. Tapping a downloaded row toggles
 * selection through checkedPosition and starts or stops preview playback through Utils, while
 * tapping one not yet downloaded asks the fragment to download it. The Set button acts only on the
 * selected row, stopping playback and opening a PlayRingtoneBottomDialog. Unless the subscription
 * flag is "1", the constructor creates a native-ad mediator whose load callback redraws the list.
 */
package com.lanmefen.international.ringtonemodel.adapter;

import android.content.Context;
import android.content.Intent;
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

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.dilogview.PlayRingtoneBottomDialog;
import com.lanmefen.international.downloadmusic.EPref;
import com.lanmefen.international.downloadmusic.Utils;
import com.lanmefen.international.ringtonemodel.Fragment.RingtoneFragment;
import com.lanmefen.international.ringtonemodel.activity.RingtoneMainActivity;
import com.lanmefen.international.ringtonemodel.model.RingtoneData;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.view.DonutProgress;
import com.lanmefen.international.view.Indicator;
import com.dorletia.AdSDKPref;
import com.dorletia.nativead.AdmobAndFbNativeAdMediation;
import com.dorletia.nativead.NativeAdLoadCallback;
import com.olokobayusuf.natrender.R;

import java.io.File;

public class RingtonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * View type of the footer row, kept apart from 0 for ringtone rows and 1 for ad rows.
     */
    public final int loadingViewType = 4;
    public EPref prefs;

    /**
     * Index of the selected ringtone row, or -1 for none. bindRingtoneView draws the selected look
     * from it, so it must be updated before notifyDataSetChanged.
     */
    public int checkedPosition = -1;

    /**
     * Forwarded to Utils.playRingtone on each selection toggle; setPlayState updates it.
     */
    public int playPosition = -1;
    /**
     * Used for preview playback; the download taps create a separate Utils just for the
     * connectivity check.
     */
    public Utils utils;

    public RingtoneFragment fragment;

    public AdmobAndFbNativeAdMediation nativeAdMediation;
    /**
     * Callback given to the ad mediator. Only a successful load touches the list, re-binding every
     * row so ad rows pick up the ad view; the other events are logged as analytics events.
     */
    public NativeAdLoadCallback adLoadCallback = new NativeAdLoadCallback() {
        @Override
        public void nativeAdFailedToLoad(String error) {
            Log.d("NativeAdTag", "nativeAdFailedToLoad : " + error);
            try {
                // The error text itself is used as the event name. The try keeps a logging failure
                // from escaping the ad callback.
                MyApplication.getInstance().logEvent(error, new Bundle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void nativeAdClick() {
            Log.d("NativeAdTag", "nativeAdClick : ");
            MyApplication.getInstance().logEvent("our_native_ad_click_for_song_list", new Bundle());
        }

        @Override
        public void nativeAdLoadedSuccessfully(String adType) {
            notifyDataSetChanged();
            Log.d("NativeAdTag", "nativeAdLoadedSuccessfully : " + adType);

            MyApplication.getInstance().logEvent(adType, new Bundle());
        }

        @Override
        public void nativeAdClickError(String error) {
            Log.d("NativeAdTag", "nativeAdClickError : " + error);
            Bundle bundle = new Bundle();
            bundle.putString("native_error", error);


            MyApplication.getInstance().logEvent("our_native_ad_click_error_for_song_list", bundle);
        }
    };

    /**
     * The ad view most recently placed into an ad row by onBindViewHolder.
     */
    public View currentAdView;

    public String currentTag = "";

    /**
     * Records the playing tag and position; the position is used on the next playRingtone call
     * from a row tap.
     */
    public void setPlayState(String tag, int position) {
        currentTag = tag;
        playPosition = position;
    }

    /**
     * Static accessors let the anonymous click listeners reach this adapter's context, fragment
     * and share helper through RingtonAdapter.this.
     */
    public static Context getContext(RingtonAdapter ringtonAdapter) {
        return ringtonAdapter.context;
    }

    public static void shareRingtone(RingtonAdapter ringtonAdapter, String filePath, Context context) {
        ringtonAdapter.shareFile(filePath, context);
    }

    public static RingtoneFragment getFragment(RingtonAdapter ringtonAdapter) {
        return ringtonAdapter.fragment;
    }

    public RingtonAdapter(Context context, RingtoneFragment fragment) {
        this.context = context;
        utils = new Utils();
        prefs = new EPref(context);
        this.fragment = fragment;
        // The subscription flag is stored as a string. Only "1", in any case, skips ad setup, and
        // then nativeAdMediation stays null.
        String is_sub = AdSDKPref.getInstance(context).getString("tag_beely_sub_active", "0");
        if (!is_sub.equalsIgnoreCase("1")) {
            int nativeAdType = 0;
            try {
                // If the stored ad type does not parse, nativeAdType stays 0 and the mediator is
                // still created with it.
                nativeAdType = Integer.parseInt(AdSDKPref.getInstance(context).getString("tag_native_ad_for_song_list_2021", "0"));


            } catch (Exception e) {
                e.printStackTrace();
            }
            nativeAdMediation = new AdmobAndFbNativeAdMediation(context,
                    nativeAdType,
                    MyApplication.getInstance().adConfig,
                    context.getString(R.string.fb_native_ad_id_for_song_list),
                    adLoadCallback);
        }


    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the last ringtone are the footer row. A ringtone whose isFavorite() is
        // true gets type 1, which onCreateViewHolder inflates with the native-ad layout; every
        // other ringtone gets type 0.
        if (position >= fragment.ringtones.size()) {
            return loadingViewType;
        } else {
            if (fragment.ringtones.get(position).isFavorite()) {
                return 1;
            } else {
                return 0;
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Type 1 gets the ad container layout, loadingViewType the footer, and any other type the
        // ringtone row.
        if (viewType == 1) {
            Log.d("SongNativeAd", "Ad_Type");
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.irm_natid_layout, parent, false);
            holder = new Holder(view, viewType);
        } else if (viewType == loadingViewType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more, parent, false);
            holder = new LoadingViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.irm_item_row_layout, parent, false);
            holder = new MyViewHolder(view);
        }

        return holder;
    }

    @Override
    public int getItemCount() {
        // The footer row exists only when hasMoreData is false. With 20 ringtones the count is 20
        // while hasMoreData is true and 21 otherwise, and position 20 then maps to
        // loadingViewType.
        if (fragment.hasMoreData) {
            return fragment.ringtones.size();
        } else {

            return fragment.ringtones.size() + 1;
        }
    }

    public final void bindRingtoneView(MyViewHolder holder, int index) {
        Log.d("ONCRE", "onBindViewHolder : " + index);
        // index is captured by the listeners below, so they act on the position at bind time. The
        // next rebind refreshes them after the list changes.
        final RingtoneData ringtone = fragment.ringtones.get(index);

        // filePath holds the image URL parsed from the "image" JSON field.
        Glide.with(context)
                .load(ringtone.getFilePath())
                .into(holder.thumbnail);


        holder.titleText.setText(ringtone.soundName);
        holder.statusText.setVisibility(View.GONE);

        holder.setButton.setText("Set");

        // Downloaded rows show ivDownload and hide the not-downloaded controls, and rows not yet
        // downloaded do the reverse.
        if (!ringtone.isAvailableOffline) {
            holder.notDownloadedLayout.setVisibility(View.VISIBLE);
            holder.ivDownload.setVisibility(View.GONE);
        } else {
            holder.notDownloadedLayout.setVisibility(View.GONE);
            holder.ivDownload.setVisibility(View.VISIBLE);
        }

        // The selected look is drawn from checkedPosition rather than from the view, because a
        // recycled holder still carries the selection of the item it last showed.
        if (checkedPosition == index) {
            holder.thumbnail.setSelected(true);
            holder.setButton.setBackground(ContextCompat.getDrawable(context, R.drawable.irm_set_bg));
            holder.checkIcon.setImageResource(R.drawable.irm_ic_check);
            holder.indicator.setVisibility(View.VISIBLE);

            Log.d("check", "T checked=" + checkedPosition + "  Position=" + index);
        } else {
            holder.thumbnail.setSelected(false);
            holder.setButton.setBackground(ContextCompat.getDrawable(context, R.drawable.irm_not_selected_set_bg));
            holder.checkIcon.setImageResource(R.drawable.irm_ic_uncheck);
            holder.indicator.setVisibility(View.GONE);

            Log.d("check", "F checked=" + checkedPosition + "  Position=" + index);
        }
        
        // Download controls are updated only for rows not available offline. While downloading,
        // the donut shows downloadProgress truncated to int on the 0 to 100 scale set in
        // MyViewHolder, so 42.7 shows as 42.
        if (!ringtone.isAvailableOffline) {
            Log.d("CCC", index + "isAvailableOffline==false");
            if (ringtone.isDownloading) {
                Log.d("CCCCC", index + "isDownloading==true:::" + ringtone.downloadProgress);
                holder.downloadButton.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setProgress((int) ringtone.downloadProgress);
            } else {
                Log.d("CCC", index + "isDownloading==false");
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.progressView.setVisibility(View.GONE);

            }
        }

        holder.setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // Set acts only on the selected row. It pauses the shared player, clears
                // checkedPosition and stops activity playback, then opens the dialog with the
                // ringtone's title and URL. The context must be a RingtoneMainActivity or the cast
                // throws.
                if (holder.thumbnail.isSelected()) {
                    try {
                        // The shared static player may be null or not started; any exception here
                        // is swallowed so the dialog still opens.
                        Utils.mediaPlayer.pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    checkedPosition = -1;
                    ((RingtoneMainActivity) getContext(RingtonAdapter.this)).stopPlaying();


                    holder.setButton.setBackground(ContextCompat.getDrawable(getContext(RingtonAdapter.this), R.drawable.irm_not_selected_set_bg));

                    PlayRingtoneBottomDialog.newInstance(ringtone.getTitle(), ringtone.getUrl())
                            .show(((RingtoneMainActivity) getContext(RingtonAdapter.this)).getSupportFragmentManager(), PlayRingtoneBottomDialog.TAG);

                    // Disabling the button for 1000 ms keeps a quick second tap from opening the
                    // dialog twice.
                    holder.setButton.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.setButton.setEnabled(true);
                        }
                    }, 1000);
                } else {
                    Toast.makeText(getContext(RingtonAdapter.this), getContext(RingtonAdapter.this).getString(R.string.irm_err_msg_please_select), Toast.LENGTH_SHORT).show();
                }

            }
        });


        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // The ringtone's title is passed as the path of the file to share, so it must name
                // a file that the FileProvider can serve.
                shareRingtone(RingtonAdapter.this, ringtone.getTitle(), getContext(RingtonAdapter.this));
            }
        });

        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;

                // The row is looked up again from the fragment by the captured index rather than
                // through the bound ringtone reference.
                if (getFragment(RingtonAdapter.this).ringtones.get(index).isAvailableOffline) {
                    Log.d("SELELLELLEPOS", "cp" + checkedPosition + "==" + index);
                    // The thumbnail's selected flag is toggled first, and its new value then
                    // decides whether the preview starts or stops.
                    if (holder.thumbnail.isSelected()) {
                        holder.thumbnail.setSelected(false);
                        holder.checkIcon.setImageResource(R.drawable.irm_ic_uncheck);
                        holder.indicator.setVisibility(View.GONE);
                    } else {
                        holder.thumbnail.setSelected(true);
                        holder.checkIcon.setImageResource(R.drawable.irm_ic_check);
                        holder.indicator.setVisibility(View.VISIBLE);
                    }

                    if (holder.thumbnail.isSelected()) {
                        // For example, tapping row 3 while row 5 is checked sets checkedPosition
                        // to 3, and the notifyDataSetChanged below redraws row 5 as unchecked.
                        checkedPosition = index;
                        Log.d("SELELLELLE", "cp" + checkedPosition + "==" + index);
                        // Preview starts only when the ringtone has a title, and activity playback
                        // is stopped before it.
                        if (getFragment(RingtonAdapter.this).ringtones.get(index).getTitle() != null) {
                            ((RingtoneMainActivity) getContext(RingtonAdapter.this)).stopPlaying();

                            utils.playRingtone(getFragment(RingtonAdapter.this).ringtones.get(index).getTitle(), true, playPosition);
                            Utils.playingPosition = index;

                        }
                    } else {
                        Log.d("SELELLELLE", "cp-1");
                        checkedPosition = -1;
                        utils.playRingtone(getFragment(RingtonAdapter.this).ringtones.get(index).getTitle(), false, playPosition);

                    }
                    // Redraws every row so that the previously checked row loses its selected
                    // look.
                    notifyDataSetChanged();
                } else {

                    // A row that is not yet downloaded starts a download instead. The tap is
                    // dropped when no connection is reported.
                    if (!new Utils().isInternetAvailable(getContext(RingtonAdapter.this), true)) return;
                    Log.d("SONGGGGG", "find_uri" + ringtone.soundUrl);
                    Log.d("SONGGGGG", "if false find_uri" + ringtone.soundUrl);
                    
                    // isDownloading is set before calling the fragment, so repeated taps do not
                    // start the same download twice. bindRingtoneView then shows the progress view
                    // for this row.
                    if (!ringtone.isDownloading) {
                        ringtone.isDownloading = true;
                        getFragment(RingtonAdapter.this).downloadRingtone(ringtone.soundUrl, ringtone.soundName);
                    }

                }

            }
        });
        // Same download path as tapping a row that is not yet downloaded, guarded by the same
        // isDownloading flag.
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                if (!new Utils().isInternetAvailable(getContext(RingtonAdapter.this), true)) return;
                Log.d("SONGGGGG", "find_uri" + ringtone.soundUrl);
                Log.d("SONGGGGG", "if false find_uri" + ringtone.soundUrl);
                if (!ringtone.isDownloading) {
                    ringtone.isDownloading = true;
                    getFragment(RingtonAdapter.this).downloadRingtone(ringtone.soundUrl, ringtone.soundName);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        // The view from getRootView is detached from any earlier parent first, because a View can
        // have only one parent and addView throws otherwise.
        if (holder.getItemViewType() == 1) {

            currentAdView = nativeAdMediation.getRootView();
            Log.d("NativeTemplete", "onBindViewHolder :AD_TYPE " + index);
            if (currentAdView.getParent() != null) {
                ((ViewGroup) currentAdView.getParent()).removeView(currentAdView);
            }
            ((Holder) holder).getAdContainer().removeAllViews();
            ((Holder) holder).getAdContainer().addView(currentAdView);


        } else if (holder.getItemViewType() == loadingViewType) {
            bindLoadingView(((LoadingViewHolder) holder));

        } else {
            bindRingtoneView(((MyViewHolder) holder), index);

        }
    }

    public final void bindLoadingView(LoadingViewHolder holder) {
        // After a failed load the footer shows a retry button, and otherwise a spinner.
        if (fragment.loadFailed) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }

        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // Retry switches to the spinner at once, before loadMoreSounds reports its result
                // through the fragment's flags.
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                getFragment(RingtonAdapter.this).loadMoreSounds();
            }
        });
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public Button retryButton;

        public LoadingViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(com.applovin.mediation.adapters.facebook.R.id.progressBar);
            retryButton = (Button) v.findViewById(R.id.btnRetry);
        }
    }

    /**
     * Holds the views of one ringtone row, all looked up once here and reused when the row is
     * recycled.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView thumbnail;
        public TextView setButton;
        public TextView statusText;
        public ImageView shareButton;
        public LinearLayout selectLayout;

        public LinearLayout notDownloadedLayout;
        public LinearLayout ivDownload;
        public ImageView downloadButton;
        public ImageView checkIcon;
        public DonutProgress progressView;
        public Indicator indicator;

        public MyViewHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.tv_title);
            thumbnail = v.findViewById(R.id.img_thumb);
            setButton = v.findViewById(R.id.btn_set);
            statusText = v.findViewById(R.id.tv_status);
            shareButton = v.findViewById(R.id.ivShare);
            selectLayout = v.findViewById(R.id.select_layout);
            notDownloadedLayout = v.findViewById(R.id.not_downloaded_layout);
            ivDownload = v.findViewById(R.id.iv_download);
            downloadButton = v.findViewById(R.id.download_iv);
            checkIcon = v.findViewById(R.id.check_icon);
            progressView = v.findViewById(R.id.donut_progress);
            indicator = v.findViewById(R.id.indicator);

            // Fixes the donut scale at 100, which the cast of downloadProgress in bindRingtoneView
            // relies on.
            progressView.setMax(100);
        }


    }

    /**
     * Builds an ACTION_SEND chooser for an audio file with a subject, share text and stream. The
     * FileProvider authority is the package name, so a provider with that authority must cover the
     * file's directory, or getUriForFile throws IllegalArgumentException.
     */
    public final void shareFile(String fileName, Context context) {

        File file = new File(fileName);

        Intent share = new Intent("android.intent.action.SEND");
        share.setType("audio/*");
        share.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.app_name));
        share.putExtra("android.intent.extra.TEXT", context.getString(R.string.share_msg1) + context.getString(R.string.app_name) + " Music at here : https://play.google.com/store/apps/details?id=" + context.getPackageName());
        share.putExtra("android.intent.extra.TITLE", "Tune Studio : Clip Story Creator");


        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName(), file));
        // The read grant lets the chosen receiving app open the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(Intent.createChooser(share, context.getString(R.string.share_song_by)));

    }

    /**
     * Row holder for native ads; onBindViewHolder clears adContainer and adds the current ad view
     * on each bind.
     */
    public class Holder extends RecyclerView.ViewHolder {

        public LinearLayout adContainer;

        public Holder(View itemView, int viewType) {
            super(itemView);

            adContainer = itemView.findViewById(R.id.adContainer);
            Log.d("NativeAds", "Holder Call");

        }

        public LinearLayout getAdContainer() {
            return adContainer;
        }
    }

}
