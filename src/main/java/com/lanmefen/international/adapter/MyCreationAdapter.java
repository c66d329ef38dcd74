/*
 * Shows the saved videos held in the owning MyCreationActivity's videos list, and that list drives
 * every count, view type and bind. Entries whose hidden flag is true get view type 1. They are
 * inflated from the native ad layout into a Holder and are left unbound. All other entries use
 * MyViewHolder and are filled by bindItem. Each row's listeners read the activity's list at the
 * bound position and call back into the activity to play, share or remove a video, and every click
 * raises the application's shared clickCount. The context passed in must be a MyCreationActivity,
 * because the constructor casts it.
 */
package com.lanmefen.international.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanmefen.international.R;
import com.lanmefen.international.activityinternational.MyCreationActivity;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.support.AndroidXI;

public class MyCreationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * The same object as context, cast once; the list, the index lookup, sharing and removal all
     * go through it.
     */
    public MyCreationActivity activity;
    /**
     * The highest position that has played the entry animation; it starts at -1 so that position 0
     * animates on its first bind.
     */
    public int lastAnimatedPosition = -1;
    /**
     * The index of the video to play; the play and thumbnail clicks write it just before
     * refreshActivity reads it.
     */
    public int currentPosition;

    public MyCreationAdapter(Context context) {
        this.context = context;
        activity = ((MyCreationActivity) context);
        // The loaded animations are not kept
        AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
    }

    /**
     * Row views for an ordinary video entry, each looked up once here so that binding does not
     * search the view tree again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView playButton;
        public LinearLayout contentLayout;
        public ImageView thumbnail, deleteButton, editButton, whatsappButton, facebookButton, instagramButton, moreButton, youtubeButton;
        public RelativeLayout bannerLayout;
        public LinearLayout shareLayout;
        public TextView titleText;

        public MyViewHolder(View view) {
            super(view);
            playButton = view.findViewById(R.id.playButton);
            contentLayout = view.findViewById(R.id.content);
            thumbnail = view.findViewById(R.id.thumbnail_icon);
            titleText = view.findViewById(R.id.myCreationTitle);
            deleteButton = view.findViewById(R.id.deleteButton);
            editButton = view.findViewById(R.id.editButton);
            whatsappButton = view.findViewById(R.id.whatsappButton);
            facebookButton = view.findViewById(R.id.facebookButton);
            instagramButton = view.findViewById(R.id.instagramButton);
            youtubeButton = view.findViewById(R.id.youtubeButton);
            moreButton = view.findViewById(R.id.moreButton);
            bannerLayout = view.findViewById(R.id.bannerLayout);
            shareLayout = view.findViewById(R.id.share_container);
        }
    }

    /**
     * Row for view type 1; it keeps only the container from the native ad layout, and
     * onBindViewHolder does no binding for it.
     */
    public class Holder extends RecyclerView.ViewHolder {
        public LinearLayout container;

        public Holder(View itemView, int viewType) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            com.lanmefen.international.support.Log.debug("NativeAds", "Holder Call");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Type 1 rows are skipped because their holder is a Holder, and the cast to
            // MyViewHolder in bindItem would fail on it.
            if (holder.getItemViewType() != 1) {
                bindItem(position, holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // The type comes from getItemViewType, so an entry with a true hidden flag gets the ad
            // layout here.
            if (viewType == 1) {
                View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_layout, parent, false);
                return new Holder(listItem, viewType);
            } else {
                View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_creation_item, parent, false);
                return new MyViewHolder(listItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Fills one video row and wires its buttons. Every listener captures pos, so a click acts on
     * whatever entry sits at that index in the activity's list when the click fires. Any
     * exception, such as a failed cast or a bad index, is printed and leaves the row partly bound.
     */
    public void bindItem(final int pos, final RecyclerView.ViewHolder holder) {
        try {
            com.lanmefen.international.support.Log.debug("WWW", "loadSimpledata() called pos = " + pos);
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // Glide loads the image for the video's file path into the thumbnail.
            Glide.with(context).load(activity.videos.get(pos).path).into(viewHolder.thumbnail);
            playScaleAnimation(holder.itemView, pos);
            // The extension is appended to the stored title, so a title of "trip" is shown as
            // "trip.mp4".
            viewHolder.titleText.setText(activity.videos.get(pos).title + ".mp4");
            viewHolder.titleText.setSelected(true);
            viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    // The index is looked up by path rather than taken from pos, so the activity
                    // plays the video it finds for that file. currentPosition must be set before
                    // refreshActivity, which reads it.
                    currentPosition = activity.findVideoIndex(activity.videos.get(pos).path);
                    refreshActivity();
                }
            });
            viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    currentPosition = activity.findVideoIndex(activity.videos.get(pos).path);
                    com.lanmefen.international.support.Log.debug("VIndex", "Index : " + currentPosition);
                    refreshActivity();
                }
            });
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    try {
                        // Delete asks for confirmation first; the message joins the localized
                        // prompt, the file name with .mp4 and a question mark.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
                        builder.setTitle(R.string.Delete_alert_title);
                        builder.setMessage(context.getResources().getString(R.string.deleteVideosMessage) + (activity.videos.get(pos).title + ".mp4") + " ?");
                        builder.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                                try {
                                    // The file is deleted by its path first, then the entry is
                                    // removed from the activity's list, then notifyDataSetChanged
                                    // rebinds every row so the positions captured by listeners
                                    // match the shorter list.
                                    AndroidXI.newInstance().setContext(context).deleteUri(null, activity.videos.get(pos).path);
                                    activity.removeVideoAt(pos);
                                    notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // With a null listener, No only closes the dialog.
                        builder.setNegativeButton(context.getString(R.string.no), null);
                        builder.show();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Edit and more both open the general share, with no target package and no label.
            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    activity.shareVideo(pos, null, null);
                }
            });
            viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    activity.shareVideo(pos, null, null);
                }
            });
            // One listener serves the four share buttons and picks a fixed package name and
            // display label from the id of the clicked view.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    switch (v.getId()) {
                        case R.id.whatsappButton:
                            activity.shareVideo(pos, "com.whatsapp", "Whatsapp");
                            break;
                        case R.id.facebookButton:
                            activity.shareVideo(pos, "com.facebook.katana", "Facebook");
                            break;
                        case R.id.instagramButton:
                            activity.shareVideo(pos, "com.instagram.android", "Instagram");
                            break;
                        case R.id.youtubeButton:
                            activity.shareVideo(pos, "com.google.android.youtube", "YouTube");
                            break;
                        default:
                            activity.shareVideo(pos, null, null);
                            break;
                    }
                }

            };
            viewHolder.whatsappButton.setOnClickListener(listener);
            viewHolder.facebookButton.setOnClickListener(listener);
            viewHolder.instagramButton.setOnClickListener(listener);
            viewHolder.youtubeButton.setOnClickListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the row from nothing to full size around its centre over 400 ms, but only for
     * positions above lastAnimatedPosition. For example, binding 0 through 5 while scrolling down
     * animates each row, but rebinding 3 on the way back up does not, because 3 is not above 5.
     */
    public void playScaleAnimation(View itemView, int position) {
        if (position > lastAnimatedPosition) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            scaleAnimation.setDuration(400);
            itemView.startAnimation(scaleAnimation);
            lastAnimatedPosition = position;
        }
    }

    /**
     * Chooses between the two holder kinds; onCreateViewHolder and onBindViewHolder both branch on
     * this value.
     */
    @Override
    public int getItemViewType(int position) {
        return activity.videos.get(position).hidden ? 1 : 0;
    }

    @Override
    public int getItemCount() {

        return activity.videos.size();
    }

    /**
     * Asks the activity to play the video at currentPosition, so it must run after that field has
     * been set.
     */
    public void refreshActivity() {
        ((MyCreationActivity) context).playVideo(currentPosition);
    }
}
