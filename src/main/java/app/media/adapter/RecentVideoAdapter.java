/*
 * Binds a RecyclerView to the video list held by a CreationsFragment, whose listener.videos
 * supplies the item count, view types and row contents. Items whose hidden flag is set become ad
 * rows in an AdViewHolder and are never bound; all others inflate recycler_item into a
 * RecentVideoViewHolder and get a thumbnail, title and click handlers in bindVideoItem. Play and
 * thumbnail taps turn the row's path into an index through listener.indexOfVideo, store it in
 * selectedIndex and pass it to listener.playVideo through notifySelection. Delete asks for
 * confirmation, removes the file through AppDirs and the entry through listener.removeVideo, then
 * redraws the list; the share icons forward to listener.shareVideo.
 */
package app.media.adapter;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import com.r15.provideomaker.R;
import app.creations.ui.CreationsFragment;
import app.media.AppDirs;
import app.media.AppLog;

import java.io.File;

public class RecentVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Highest position that has already played the entrance animation; it starts at -1 so that
     * position 0 animates on its first bind.
     */
    public int lastAnimatedPosition = -1;
    public Context context;
    public CreationsFragment listener;
    /**
     * Index from listener.indexOfVideo for the last play or thumbnail tap, written just before
     * notifySelection reads it.
     */
    public int selectedIndex;


    /**
     * Passes selectedIndex rather than an adapter position, so callers must set selectedIndex
     * first.
     */
    public void notifySelection() {
        this.listener.playVideo(this.selectedIndex);
    }

    public RecentVideoAdapter(Context context, CreationsFragment listener) {
        this.context = context;
        this.listener = listener;
        AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
    }

    /**
     * Every step sits in one try, so an exception such as a bad cast or an out-of-range position
     * is printed and leaves the row partly bound. The catch covers only binding, not the click
     * handlers that run later.
     */
    public void bindVideoItem(int position, RecyclerView.ViewHolder holder) {
        try {
            AppLog.logDebug("WWW", "loadSimpledata() called pos = " + position);
            final RecentVideoViewHolder rv = (RecentVideoViewHolder) holder;
            Glide.with(this.context).load(listener.videos.get(position).path).into(rv.thumbnailImage);
            startItemAnimation(holder.itemView, position);
            rv.fileNameText.setText(listener.videos.get(position).title + ".mp4");
            rv.fileNameText.setSelected(true);

            // The handlers keep the position seen at bind time; delete ends with
            // notifyDataSetChanged, which rebinds the visible rows and so gives them fresh
            // positions.
            final int finalPosition = position;

            rv.playButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The index comes from the fragment's own lookup of this row's path, not from
                    // the adapter position, so playVideo receives whatever that lookup yields.
                    selectedIndex = listener.indexOfVideo(listener.videos.get(finalPosition).path);
                    notifySelection();
                }
            });
            rv.thumbnailImage.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selectedIndex = listener.indexOfVideo(listener.videos.get(finalPosition).path);
                    AppLog.logDebug("VIndex","Index : "+selectedIndex);
                    notifySelection();
                }
            });

            rv.deleteButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialog);
                        builder.setTitle(R.string.deletetitle);
                        builder.setMessage(context.getResources().getString(R.string.deleteMessage) + " " + listener.videos.get(finalPosition)
                                .title + ".mp4 ?");
                        builder.setPositiveButton(context.getString(R.string.delete_btn), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // The file is deleted before the list entry is removed, so if
                                    // deleteFile throws, the catch below leaves the list and the
                                    // screen unchanged.
                                    AppDirs.deleteFile(new File(listener.videos.get(finalPosition).path), context);
                                    listener.removeVideo(finalPosition);
                                    // The whole list is redrawn because removal shifts every later
                                    // position and can change view types.
                                    notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // A null listener means the negative button only dismisses the dialog.
                        builder.setNegativeButton(context.getString(R.string.cancel_btn), null);
                        builder.show();
                    } catch (Resources.NotFoundException e2) {
                        e2.printStackTrace();
                    }
                }
            });


            rv.shareButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.shareVideo(finalPosition, null, null);
                }
            });
            // Does the same as shareButton: a generic share with no target package.
            rv.moreButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.shareVideo(finalPosition, null, null);
                }
            });
            // One listener serves all four share icons. It picks a package name and display label
            // from the clicked view's id and passes both to shareVideo; an id it does not know
            // falls back to a generic share with two nulls.
            View.OnClickListener onClickShareListener = new View.OnClickListener() {
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.iv_share_fb_vi:
                            listener.shareVideo(finalPosition, "com.facebook.katana", "Facebook");
                            return;
                        case R.id.iv_share_insta_vi:
                            listener.shareVideo(finalPosition, "com.instagram.android", "Instagram");
                            return;
                        case R.id.iv_share_wsp_vi:
                            listener.shareVideo(finalPosition, "com.whatsapp", "Whatsapp");
                            return;
                        case R.id.iv_share_youtube_vi:
                            listener.shareVideo(finalPosition, "com.google.android.youtube", "YouTube");
                            return;
                        default:
                            listener.shareVideo(finalPosition, null, null);
                            return;
                    }
                }
            };

            rv.whatsappButton.setOnClickListener(onClickShareListener);
            rv.facebookButton.setOnClickListener(onClickShareListener);
            rv.instagramButton.setOnClickListener(onClickShareListener);
            rv.youtubeButton.setOnClickListener(onClickShareListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds an ad row; onBindViewHolder skips type 1, so adView is looked up here but never filled
     * by this adapter.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        public View adView;

        public AdViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            adView = itemView.findViewById(R.id.unified);
        }
    }

    /**
     * Animates only positions beyond any seen before. Example: binding 0, 1 and 2 scales each one
     * in, but scrolling back to 1 does nothing because 1 is not greater than 2. The animation
     * grows from the view's own centre (pivot type 1 at 0.5 on both axes) over 400 ms.
     */
    public void startItemAnimation(View viewToAnimate, int position) {
        if (position > this.lastAnimatedPosition) {
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
            anim.setDuration(400);
            viewToAnimate.startAnimation(anim);
            this.lastAnimatedPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return this.listener.videos.size();
    }

    // View type 1 is an ad row, 0 a video row
    @Override
    public int getItemViewType(int viewType) {
        // The argument is a position despite its name; the item's hidden flag alone picks the
        // type.
        return this.listener.videos.get(viewType).hidden ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // The cast depends on onCreateViewHolder pairing every type other than 1 with
            // RecentVideoViewHolder.
            if (holder.getItemViewType() != 1) {
                bindVideoItem(position, (RecentVideoViewHolder) holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        try {
            if (viewType == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified_cat_item_second_view, parent, false);
                return new AdViewHolder(view, viewType);
            }
          else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item, parent, false);
            return new RecentVideoViewHolder(view);
        }
        } catch (Exception e) {
            e.printStackTrace();
            // If inflation fails, the stack trace is printed and null is returned.
            return null;
        }
    }

    public static class RecentVideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView facebookButton;
        public ImageView instagramButton;
        public ImageView moreButton;
        public ImageView shareButton;
        public TextView fileNameText;
        public ImageView thumbnailImage;
        public ImageView playButton;
        public ImageView deleteButton;
        public ImageView whatsappButton;
        public ImageView youtubeButton;



        public RecentVideoViewHolder(View v) {
            super(v);
            playButton = v.findViewById(R.id.ivPlay);
            LinearLayout llShareVideo = v.findViewById(R.id.llShareVideo);
            thumbnailImage = v.findViewById(R.id.videoplayer_vl);
            fileNameText = v.findViewById(R.id.txtfilename_vl);
            deleteButton = v.findViewById(R.id.ivDelete);
            shareButton = v.findViewById(R.id.ivShare);
            whatsappButton = v.findViewById(R.id.iv_share_wsp_vi);
            facebookButton = v.findViewById(R.id.iv_share_fb_vi);
            instagramButton = v.findViewById(R.id.iv_share_insta_vi);
            youtubeButton = v.findViewById(R.id.iv_share_youtube_vi);
            moreButton = v.findViewById(R.id.ivMore);

            RelativeLayout share_root = v.findViewById(R.id.share_root);
            LinearLayout ll_share_move = v.findViewById(R.id.ll_share_move);

        }
    }
}
