/*
 * Shows the saved-video list of the host MyCreationActivity, reading its videos list directly for
 * the item count, the view type and each row's data. Entries marked hidden get an ad layout and
 * are never bound. All other rows are filled by loadItem, which loads a Glide thumbnail, plays a
 * one-time scale-in animation and sends play, delete and share taps to activity methods. A play
 * tap maps the row's path to an index through findVideoIndex and opens it with playVideo. A delete
 * removes the file and the list entry after a confirmation dialog, then rebinds all rows.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.AppDirs;
import app.media.AppLog;

import com.lanmefen.international.activityinternational.MyCreationActivity;
import com.r15.provideomaker.R;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * The Context must be a MyCreationActivity, because the constructor casts it.
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * The highest position animated so far; rows at or below it do not animate again, so scrolling
     * back shows no effect.
     */
    public int lastAnimatedPosition = -1;
    /**
     * The index that findVideoIndex returned for the last tapped row; openSelected reads it.
     */
    public int selectedIndex;

    public Context context;
    public MyCreationActivity activity;

    public VideoListAdapter(Context context){
        this.context = context;
        activity = (MyCreationActivity)context;
        AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);

    }

    /**
     * The handlers capture position and look up activity.videos at tap time, so they act on
     * whatever entry holds that index when tapped.
     */
    public void loadItem(final int position, RecyclerView.ViewHolder holder){
        try{
            AppLog.logDebug("WWW", "loadSimpledata() called pos = "+ position);
            final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            Glide.with(context).load(activity.videos.get(position).path).into(videoViewHolder.thumbImage);
            animateItem(holder.itemView, position);
            // The name shows the title plus .mp4. Selecting the text view lets it scroll as a
            // marquee if the layout sets that up.
            videoViewHolder.fileNameText.setText(activity.videos.get(position).title +".mp4");
            videoViewHolder.fileNameText.setSelected(true);

            videoViewHolder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index to play comes from the path lookup, not from the adapter position.
                    selectedIndex = activity.findVideoIndex(activity.videos.get(position).path);
                    openSelected();

                }
            });
            videoViewHolder.thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = activity.findVideoIndex(activity.videos.get(position).path);
                    AppLog.logDebug("VIndex", "Index : "+selectedIndex);
                    openSelected();


                }
            });


            videoViewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    try {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context,R.style.AppAlertDialog);
                        alertDialogBuilder.setTitle(R.string.deletetitle);

                        // The message is the delete text followed by the file name, for example
                        // "holiday.mp4 ?".
                        String message = context.getResources().getString(R.string.deleteMessage) + activity.videos.get(position).title + ".mp4 ?";
                        alertDialogBuilder.setMessage(message);
                        alertDialogBuilder.setPositiveButton(context.getString(R.string.delete_btn), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                try {
                                    // The file is deleted before the list entry is removed. All
                                    // rows then rebind because every position after this one
                                    // shifts down by one.
                                    AppDirs.deleteFile(new File(activity.videos.get(position).path), context);
                                    activity.removeVideoAt(position);
                                    VideoListAdapter.this.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        alertDialogBuilder.setNegativeButton(context.getString(R.string.cancel_btn), null);
                        AlertDialog alertDialog = alertDialogBuilder.create();


                        alertDialog.show();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            // The share and more icons both call shareVideo with a null package and label.
            videoViewHolder.shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.shareVideo(position, null, null);

                }
            });

            videoViewHolder.moreIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.shareVideo(position, null, null);

                }
            });

            // One handler serves four icons and picks a fixed package name and label by view id.
            // Any other id falls back to null, the same as the share icon.
            View.OnClickListener shareClickHandler = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()){

                        case R.id.iv_share_wsp_vi:
                            activity.shareVideo(position, "com.whatsapp", "Whatsapp");
                            break;
                        case R.id.iv_share_youtube_vi:
                            activity.shareVideo(position, "com.google.android.youtube", "YouTube");
                            break;

                        case R.id.iv_share_fb_vi:
                            activity.shareVideo(position, "com.facebook.katana", "Facebook");
                            break;

                        case R.id.iv_share_insta_vi:
                            activity.shareVideo(position, "com.instagram.android", "Instagram");
                            break;
                        default:
                            activity.shareVideo(position, null, null);
                            break;
                    }
                }
            };

            videoViewHolder.whatsappIcon.setOnClickListener(shareClickHandler);
            videoViewHolder.facebookIcon.setOnClickListener(shareClickHandler);
            videoViewHolder.instagramIcon.setOnClickListener(shareClickHandler);
            videoViewHolder.youtubeIcon.setOnClickListener(shareClickHandler);


        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Holds the thumbnail, name and action icons that loadItem binds.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView playIcon, thumbImage, deleteIcon, shareIcon, whatsappIcon, facebookIcon, instagramIcon, youtubeIcon, moreIcon;
        public TextView fileNameText;

        public VideoViewHolder(View view) {
            super(view);
            playIcon = view.findViewById(R.id.ivPlay);
            LinearLayout shareVideoLayout = view.findViewById(R.id.llShareVideo);
            thumbImage = view.findViewById(R.id.videoplayer_vl);
            fileNameText = view.findViewById(R.id.txtfilename_vl);
            deleteIcon = view.findViewById(R.id.ivDelete);
            shareIcon = view.findViewById(R.id.ivShare);
            whatsappIcon = view.findViewById(R.id.iv_share_wsp_vi);
            facebookIcon = view.findViewById(R.id.iv_share_fb_vi);
            instagramIcon = view.findViewById(R.id.iv_share_insta_vi);
            youtubeIcon = view.findViewById(R.id.iv_share_youtube_vi);
            moreIcon = view.findViewById(R.id.ivMore);
            RelativeLayout relativeLayout = view.findViewById(R.id.share_root);
            LinearLayout linearLayout = view.findViewById(R.id.ll_share_move);

        }
    }

    /**
     * The holder for hidden entries; onBindViewHolder never binds it, so the row shows the ad
     * layout as inflated.
     */
    public class NativeAdHolder extends RecyclerView.ViewHolder {

        public NativeAdHolder(View view, int topic) {
            super(view);
            LinearLayout nativeAdsContainer = view.findViewById(R.id.llContainer);
            AppLog.logDebug("NativeAds","Holder Call");

        }
    }


    /**
     * The scale runs from zero to full size around the view's centre (0.5, 0.5 relative to itself)
     * over 400 ms. Example: binding positions 0, 1 and 2 animates each; scrolling back to 1 does
     * not, because 1 is not above 2.
     */
    public void animateItem(View view, int position) {
        if (position > this.lastAnimatedPosition) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
            scaleAnimation.setDuration(400);
            view.startAnimation(scaleAnimation);
            this.lastAnimatedPosition = position;
        }
    }


    /**
     * Returns 1 for hidden entries and 0 otherwise; onCreateViewHolder and onBindViewHolder branch
     * on the same two values.
     */
    @Override
    public int getItemViewType(int position) {

        boolean isAd = false;

        if (activity.videos.get(position).hidden) {
            isAd = true;
        } else {
            isAd = false;
        }

        int itemViewType = isAd ? 1 : 0;
        return itemViewType;
    }

    @Override
    public int getItemCount() {
        return activity.videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int itemViewType) {
        try {


            RecyclerView.ViewHolder viewHolder;
            //itemViewType == 0 and 1 are used to check unified added on specific position or not
            if (itemViewType == 1) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified_for_list_static_obj, parent, false);
                viewHolder = new NativeAdHolder(itemView, itemViewType);

            } else {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_item, parent, false);
                viewHolder = new VideoViewHolder(itemView);
            }
            return viewHolder;
        } catch (Exception e) {
            e.printStackTrace();
            // If inflation throws, the error is printed and null is returned.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rvholder, int position) {
        try {
            //itemViewType == 0 and 1 are used to check unified added on specific position or not
            if (rvholder.getItemViewType() == 1) {
            } else {
                // Type 1 rows are skipped, so only type 0 rows reach loadItem.
                loadItem(position, (VideoViewHolder) rvholder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Plays whatever selectedIndex holds, so it must be set first, as both tap handlers do.
     */
    public void openSelected(){
        ((MyCreationActivity)context).playVideo(selectedIndex);
    }
}
