/*
 * Shows the fragment's videos as cards with a picture, a title, delete, share and per-app share
 * buttons. The adapter keeps no list of its own: the item count, picture URIs and titles are all
 * read from fragment.videos, and removal goes through the fragment's removeVideo, so the fragment
 * owns the data. Tapping a thumbnail or picture resolves the item's index with indexOfUri and asks
 * the fragment to open that video. Deleting confirms in a dialog, calls deleteVideo on the hosting
 * AllMyCreation (reached by casting context), removes the entry and rebinds every row.
 */
package com.lanmefen.international.all_my_creation.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanmefen.international.all_my_creation.activity.AllMyCreation;
import com.lanmefen.international.all_my_creation.fragment.VideoCreationFragment;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.support.Log;
import com.olokobayusuf.natrender.R;

public class VideoCreationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public int defaultIndex = -1;
    /**
     * Index from the last thumbnail or picture tap, passed to fragment.openVideo. It starts at 0
     * as an int field default.
     */
    public int selectedIndex;
    public VideoCreationFragment fragment;

    public VideoCreationAdapter(Context context, VideoCreationFragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    public class Holder extends RecyclerView.ViewHolder {
        protected Holder() {
            super(null);
        }
    }


    /**
     * Looks up every view once per inflated row, so binding only sets content and listeners.
     * saveButton takes the iconShare view and shareButton takes icoChat.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnailView,deleteButton,saveButton,shareButton,whatsappButton,facebookButton,instagramButton,youtubeButton;
        public LinearLayout itemLayout;
        public ImageView videoImage;
        public TextView titleView;
        public RelativeLayout overlayLayout;
        public LinearLayout footerLayout;

        public MyViewHolder(View itemView) {
            super(itemView);

            thumbnailView = (ImageView) itemView.findViewById(R.id.figure);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.bubble);
            videoImage = (ImageView) itemView.findViewById(R.id.picture);
            titleView = (TextView) itemView.findViewById(R.id.question_text);

            deleteButton = (ImageView) itemView.findViewById(R.id.iconDelete);
            saveButton = (ImageView) itemView.findViewById(R.id.iconShare);

            whatsappButton = (ImageView) itemView.findViewById(R.id.waButton);
            facebookButton = (ImageView) itemView.findViewById(R.id.fbButton);
            instagramButton = (ImageView) itemView.findViewById(R.id.instaButton);
            youtubeButton = (ImageView) itemView.findViewById(R.id.youtubeButton);

            shareButton = (ImageView) itemView.findViewById(R.id.icoChat);

            overlayLayout = (RelativeLayout) itemView.findViewById(R.id.contentBoard);
            footerLayout = (LinearLayout) itemView.findViewById(R.id.sublayout);

        }
    }

    /**
     * Any exception while binding, including a failed cast of the holder, is printed and the row
     * keeps whatever content it had before.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            bindItem(position, (MyViewHolder) holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If inflation throws, the exception is printed and null is returned instead of a holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            return  new MyViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(2131558864, parent, false));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads fragment.videos at position for the picture and the title. Every listener captures
     * position at bind time, so the rows must be rebound after the list changes to keep those
     * indexes correct. The whole body is wrapped so that a bad index or cast only prints a stack
     * trace.
     */
    public void bindItem(final int position, RecyclerView.ViewHolder holder) {
        try {

            Log.debug("WWW", "loadSimpledata() called pos = " + position);

            final MyViewHolder youtubeViewHolder = (MyViewHolder) holder;

            Glide.with(context)
                    .p(fragment.videos.get(position).uri)
                    .into(youtubeViewHolder.videoImage);

            youtubeViewHolder.titleView.setText(fragment.videos.get(position).title);
            // A TextView runs a marquee only while it is selected, so this lets long titles scroll
            // if the layout uses marquee ellipsizing.
            youtubeViewHolder.titleView.setSelected(true);

            youtubeViewHolder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    // The index is recomputed from the item's URI through the fragment's
                    // indexOfUri instead of using position directly. The fragment then opens the
                    // video at that index.
                    selectedIndex = getFragment(VideoCreationAdapter.this).indexOfUri(getFragment(VideoCreationAdapter.this)
                            .videos.get(position).uri);
                    refreshFragment();
                }
            });

            // aynı terkibin burada da var...

            youtubeViewHolder.videoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    selectedIndex = getFragment(VideoCreationAdapter.this).indexOfUri(getFragment(VideoCreationAdapter.this)
                            .videos.get(position).uri);

                    Log.debug("VIndex", "Index : " + getSelectedIndex(VideoCreationAdapter.this));
                    refreshFragment();
                }
            });

            youtubeViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    // With an empty list, get(position) would throw, so the tap does nothing.
                    if (getFragment(VideoCreationAdapter.this).videos.size() == 0) {
                        return;
                    }
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(VideoCreationAdapter.this),
                                2132017166);

                        builder.setTitle(2131951908);

                        builder.setMessage(getContext(VideoCreationAdapter.this).getResources().getString(2131951900) + " "
                                + getFragment(VideoCreationAdapter.this).videos.get(position).title +" ?");

                        builder.setPositiveButton(getContext(VideoCreationAdapter.this).getString(2131951904),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                                        // The file is deleted first because its URI is read from
                                        // the list at position. Removing the entry first would
                                        // delete the next item's file, or throw at the end of the
                                        // list. Exceptions are printed and the dialog just closes.
                                        try {

                                            ((AllMyCreation) getContext(VideoCreationAdapter.this)).deleteVideo(
                                                    getFragment(VideoCreationAdapter.this).videos.get(position).uri); // dosyayı sil

                                            getFragment(VideoCreationAdapter.this).removeVideo(position); // listeden de çıkar

                                            // Rebinds every row so the positions captured by
                                            // listeners match the shifted list.
                                            notifyDataSetChanged(); // RecyclerView güncelle

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                        builder.setNegativeButton(getContext(VideoCreationAdapter.this).getString(2131951842), null);

                        builder.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Bu Save işlevini paylaş gibi çağırıyoruz.
            youtubeViewHolder.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    // Passing a null package and a null label asks shareVideo for a generic share
                    // with no target app.
                    getFragment(VideoCreationAdapter.this).shareVideo(position, null, null);
                }
            });

            // Bu da Share butonu, o yüzden normal paylaşım
            youtubeViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    getFragment(VideoCreationAdapter.this).shareVideo(position, null, null);
                }
            });

            // One listener serves the four per-app buttons and dispatches on the view id. Each
            // case passes a target package and a display label to shareVideo. Any other id falls
            // back to the generic share.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    switch (view.getId()) {
                        case R.id.fbButton:
                            getFragment(VideoCreationAdapter.this).shareVideo(position, "com.facebook.katana", "Facebook");
                            return;

                        case R.id.instaButton:
                            getFragment(VideoCreationAdapter.this).shareVideo(position, "com.instagram.android", "Instagram");
                            return;

                        case R.id.youtubeButton:
                            getFragment(VideoCreationAdapter.this).shareVideo(position, "com.google.android.youtube", "YouTube");
                            return;

                        case R.id.waButton:
                            getFragment(VideoCreationAdapter.this).shareVideo(position, "com.whatsapp", "Whatsapp");
                            return;
                        default:
                            getFragment(VideoCreationAdapter.this).shareVideo(position, null, null);
                    }
                }
            };

            youtubeViewHolder.whatsappButton.setOnClickListener(listener);
            youtubeViewHolder.facebookButton.setOnClickListener(listener);
            youtubeViewHolder.instagramButton.setOnClickListener(listener);
            youtubeViewHolder.youtubeButton.setOnClickListener(listener);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public static int getSelectedIndex(VideoCreationAdapter adapter) {
        return adapter.selectedIndex;
    }

    /**
     * Stores the index and returns it, so the call can be used inside an expression.
     */
    public static int setSelectedIndex(VideoCreationAdapter adapter, int selectedIndex) {
        adapter.selectedIndex = selectedIndex;
        return selectedIndex;
    }

    public static VideoCreationFragment getFragment(VideoCreationAdapter adapter) {
        return adapter.fragment;
    }

    public static Context getContext(VideoCreationAdapter adapter) {
        return adapter.context;
    }

    @Override
    public int getItemCount() {
        // There is no null guard: the fragment and its videos list must exist before RecyclerView
        // asks for the count.
        return fragment.videos.size();
    }

    /**
     * Called after each thumbnail or picture tap. It hands selectedIndex to the fragment, which
     * decides what opening that video means.
     */
    public void refreshFragment() {
        fragment.openVideo(selectedIndex);
    }
}
