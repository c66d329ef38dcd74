/*
 * Shows the fragment's particleList as cards, followed by one extra "see more" card. Each card's
 * look comes from three fields of its ParticleModel. If looping is set, the card shows neither the
 * status icon nor the progress ring. If active is set, the ring shows getCount as a percent.
 * Otherwise the status icon shows. startDownload fetches a file with PRDownloader, writes progress
 * into those fields and calls notifyItemChanged, so onBindViewHolder redraws the card from the
 * model. Tapping a card or the see-more card opens another screen and finishes the host activity.
 * The static helpers at the end copy a bundled asset into a directory.
 */
package com.lanmefen.international.home.homemainadapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.downloadmusic.Utils;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.home.fragment.HomeFragment;
import com.lanmefen.international.model.ParticleModel;
import com.lanmefen.international.seeallactivity.ParticaleActivity;
import com.lanmefen.international.support.EPreferences;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.support.SaveJsonUtils;
import com.lanmefen.international.view.DonutProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class HomeFastTramnsectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public HomeFragment fragment;
    public int index;

    public HomeFastTramnsectionAdapter(HomeFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    /**
     * Static accessor that the anonymous click listeners use to reach the fragment.
     */
    public static HomeFragment getFragment(HomeFastTramnsectionAdapter adapter) {
        return adapter.fragment;
    }

    /**
     * Static entry point to startDownload; HomeFastTramnsectionAdapterClosure3 calls it with
     * isImage false to start a second download.
     */
    public static void launchDownload(HomeFastTramnsectionAdapter adapter, ParticleModel model, MyViewHolder holder,
            int position, boolean isImage) {
        adapter.startDownload(model, holder, position, isImage);
    }

    /**
     * Eight placeholder colours; getRandomColor picks one for each thumbnail while it loads.
     */
    public ColorDrawable[] colors = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C")),
    };

    @Override
    public int getItemCount() {
        // One more than the list size, for the trailing see-more card; an empty list still yields
        // one item.
        return fragment.particleList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // the trailing extra item is the "see more" cell
        if (position >= fragment.particleList.size()) {
            return 1;
        } else {
            // Ordinary cards keep the default type 0, so 1 marks only the see-more card.
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast is safe only because onCreateViewHolder builds a SeeMore holder for type 1.
        if (holder.getItemViewType() == 1) {
            final SeeMore vholder = (SeeMore) holder;

            vholder.seeMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;
                    // Stores "1" under pref_particle_new_tag; the card click below does the same.
                    EPreferences.getInstance(getFragment(HomeFastTramnsectionAdapter.this).getActivity())
                            .putString("pref_particle_new_tag", "1");

                    // Opens ParticaleActivity and finishes the host activity, which removes it
                    // from the back stack.
                    getFragment(HomeFastTramnsectionAdapter.this).startActivity(
                            new Intent(getFragment(HomeFastTramnsectionAdapter.this).getActivity(), ParticaleActivity.class)
                    );
                    (getFragment(HomeFastTramnsectionAdapter.this).getActivity()).finish();
                }
            });
        } else {
            MyViewHolder vholder = (MyViewHolder) holder;
            // View type 1 covers every position at or past the list size, so this position always
            // indexes a real element.
            ParticleModel movie = fragment.particleList.get(position);

            Log.debug("getImgPath", movie.getColor());
            Log.debug("getSoundPath", movie.getSound());

            // The status icon image depends on whether getTexture is exactly "1".
            if (movie.getTexture().equals("1")) {
                vholder.statusIcon.setImageResource(2131231376);
            } else {
                vholder.statusIcon.setImageResource(2131231324);
            }

            if (movie.isLooping()) {
                vholder.statusIcon.setVisibility(View.GONE);
            } else {
                vholder.statusIcon.setVisibility(View.VISIBLE);
            }

            // This block sets the final visibility. Looping hides both views; active shows the
            // ring filled to getCount; any other state shows only the status icon.
            if (movie.isLooping()) {
                vholder.statusIcon.setVisibility(View.GONE);
                vholder.progressView.setVisibility(View.GONE);
            } else if (movie.isActive()) {
                vholder.statusIcon.setVisibility(View.GONE);
                vholder.progressView.setVisibility(View.VISIBLE);
                vholder.progressView.setProgress(movie.getCount());
            } else {
                vholder.statusIcon.setVisibility(View.VISIBLE);
                vholder.progressView.setVisibility(View.GONE);
            }

            // The title text comes from getStartColor.
            vholder.titleText.setText(movie.getStartColor());

            // Loading through the fragment ties the Glide request to the fragment's lifecycle; the
            // thumbnail URL comes from getColor.
            Glide.with(fragment).load(movie.getColor()).apply(new RequestOptions().placeholder(getRandomColor())).into(vholder.thumbnailImage);

            vholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MyApplication.getInstance().clickCount++;

                    EPreferences.getInstance(getFragment(HomeFastTramnsectionAdapter.this).getActivity())
                            .putString("pref_particle_new_tag", "1");

                    String editttedfolderName = MyApplication.appFolderPath + File.separator;

                    // Sets shared MyApplication state before the screen change: media type "m", a
                    // fixed particle prefab name and a source tag. No data from the tapped card's
                    // model is passed on.
                    MyApplication.getInstance().unityStatus = "null";
                    MyApplication.isSongListLoaded = true;
                    MyApplication.getInstance().mediaType = "m";
                    MyApplication.particlePrefabName = "0401202110jhR4318jhRCdeGO";
                    MyApplication.videoCreateSource = "Home_Fast_Transection_Video_Create";

                    // NoOfImages is sent as the string "50", not as an int. Both casts require the
                    // host activity to be a HomeActivity; any other host throws
                    // ClassCastException.
                    getFragment(HomeFastTramnsectionAdapter.this).startActivity(
                            new Intent(((HomeActivity) getFragment(HomeFastTramnsectionAdapter.this).getActivity()), ImageSelectionActivity.class)
                                    .putExtra("NoOfImages", "50")
                    );
                    ((HomeActivity) getFragment(HomeFastTramnsectionAdapter.this).getActivity()).finish();
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 inflates the see-more layout; every other type inflates the normal card.
        if (viewType == 1) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(2131558874, parent, false);
            SeeMore vh = new SeeMore(v);// pass the view to View Holder
            return vh;
        } else {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(2131558701, parent, false);
            return new MyViewHolder(v);// pass the view to View Holder
        }
    }

    /**
     * Non-static so its constructor can reach the fragment's context through the outer adapter.
     */
    public class SeeMore extends RecyclerView.ViewHolder {
        public ConstraintLayout container;
        public LinearLayout seeMoreButton;

        public SeeMore(View v) {
            super(v);

            seeMoreButton = v.findViewById(2131362801);
            container = v.findViewById(2131363281);

            // Fixes the container height at 100dp, converted to pixels with the fragment's
            // context.
            container.getLayoutParams().height = Utils.dpToPx(getFragment(HomeFastTramnsectionAdapter.this).getContext(), 100);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public DonutProgress progressView;
        public ImageView thumbnailImage, statusIcon;

        public MyViewHolder(View v) {
            super(v);

            thumbnailImage = v.findViewById(2131362691);
            statusIcon = v.findViewById(2131362636);
            progressView = v.findViewById(2131362335);
            titleText = v.findViewById(2131363638);
        }
    }

    /**
     * Switches the card to the progress ring at once, then downloads the file at getKey into the
     * particles directory as getEndColor() + ".mbit". The holder is used only here; each callback
     * changes the model and calls notifyItemChanged with the position given when the download
     * started.
     */
    public final void startDownload(final ParticleModel new_movie, final MyViewHolder vholder, final int position, final boolean isImage) {

        vholder.statusIcon.setVisibility(View.GONE);
        vholder.progressView.setVisibility(View.VISIBLE);

        PRDownloader.download(
                new_movie.getKey(),
                SaveJsonUtils.getParticlesDir(),
                new_movie.getEndColor() + ".mbit"
        ).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                // Marking the model active and not looping makes the next bind show the ring.
                new_movie.setActive(true);
                new_movie.setLooping(false);

                notifyItemChanged(position);
            }
        }).setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        }).setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {

            }
        }).setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                int percentage;

                // an image download fills the whole bar, otherwise the second half
                if (isImage) {
                    // An image download spans 0 to 100: 30 of 60 bytes gives 50. Any other
                    // download spans 50 to 100: 30 of 60 bytes gives 25 + 50 = 75. When totalBytes
                    // is 0 the result is 0 or 50.
                    percentage = (int) (progress.totalBytes > 0 ? progress.currentBytes * 100 / progress.totalBytes : 0);
                } else {
                    percentage = (int) (progress.totalBytes > 0 ? progress.currentBytes * 50 / progress.totalBytes : 0) + 50;
                }

                new_movie.setActive(true);
                new_movie.setLooping(false);
                new_movie.setCount(percentage);

                notifyItemChanged(position);

                Log.debug("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
            }
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Log.debug("OnProgressListener", "Complete");

                // Complete means looping and not active, so the bind hides both the status icon
                // and the ring.
                new_movie.setLooping(true);
                new_movie.setActive(false);

                notifyItemChanged(position);
            }

            @Override
            public void onError(com.downloader.Error error) {
                Log.debug("OnProgressListener", "Error=>" + error.toString());

                // On error both flags are cleared, so the card goes back to showing the status
                // icon with no ring.
                new_movie.setLooping(false);
                new_movie.setActive(false);

                notifyItemChanged(position);
            }
        });
    }

    /**
     * Creates a new Random on each call and picks one of the eight colours with equal chance.
     */
    public ColorDrawable getRandomColor() {
        Random random = new Random();
        int i = random.nextInt(colors.length);
        return colors[i];
    }


    /**
     * Copies in 1024-byte chunks until read returns -1. It does not close either stream; the
     * caller must close them.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buf = new byte[1024];
        int len;
        while ((len = is.read(buf)) != -1) {
            os.write(buf, 0, len);
        }
    }

    /**
     * Returns the absolute path of assetName under path. An existing file is returned as is and is
     * not copied again. It returns null if opening the asset or copying fails.
     */
    public static String copyAssetToStorage(String assetName, String path, Context context) {

        InputStream is = null;
        OutputStream os = null;

        File f = new File(path, assetName);

        if (f.exists()) {
            return f.getAbsolutePath();
        } else {
            File dir = new File(path);
            if (!dir.exists()) {
                // mkdir creates only the last directory level, and its result is ignored.
                dir.mkdir();
            }

            try {
                is = context.getAssets().open(assetName);
                // This is the same file as f, built by joining the parts as strings.
                os = new FileOutputStream(new File(path + File.separator + assetName));
                copyStream(is, os);
            } catch (IOException e) {
                e.printStackTrace();
                // The finally block still closes both streams before this null is returned.
                return null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return f.getAbsolutePath();
        }
    }
}
