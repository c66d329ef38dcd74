/*
 * Shows the fragment's particleItems as tiles plus one trailing more tile, reading the list from
 * HomeFragment on every count, type and bind call. Type 0 tiles show a thumbnail, a name, and
 * either a download badge or a progress ring based on the item's premium, downloaded and
 * downloading flags. Tapping one writes a preference flag, sets shared MyApplication fields for a
 * particle video, opens ImageSelectionActivity and finishes the host activity. The type 1 tile
 * writes the same flag and opens ParticaleActivity. copyStream and copyAssetToFile are static
 * helpers that copy a bundled asset into a folder when it is not already there.
 */
package app.home.adapter;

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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioPlayer;
import app.home.HomeFragment;
import app.media.AppLog;
import app.media.SlideshowPrefs;
import app.model.ParticleItem;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.foldergallery_international.activity.ImageSelectionActivity;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.seeallactivity.ParticaleActivity;
import com.lanmefen.international.view.DonutProgress;
import com.r15.provideomaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class ParticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public HomeFragment fragment;

    /**
     * Placeholder colors shown while Glide loads each thumbnail.
     */
    public ColorDrawable[] colors = {new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))};

    /**
     * Uniform pick from the eight colors, using a new Random on each call.
     */
    public ColorDrawable randomColor() {
        int random = new Random().nextInt(colors.length);
        return colors[random];
    }

    /**
     * Only the fragment is stored, so the list is read from it each time and changes show up once
     * the adapter is notified.
     */
    public ParticleAdapter(HomeFragment ctx, int noSongLayoutSize) {
        fragment = ctx;
    }

    @Override
    public int getItemCount() {
        // With 3 particles this reports 4 positions; an empty list still shows the more tile.
        return fragment.particleItems.size() + 1;
    }

    /**
     * Positions before the list size are type 0 and the one after is type 1; with 3 items,
     * positions 0 to 2 are particles and 3 is the more tile.
     */
    @Override
    public int getItemViewType(int position) {
        // the extra last position is the "more" tile
        return position >= fragment.particleItems.size() ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are recycled, so each bind attaches a fresh listener.
        if (holder.getItemViewType() == 1) {
            ((MoreHolder) holder).nextLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //open particle list page here
                    SlideshowPrefs.open(fragment.getActivity()).putStringCommit("pref_particle_new_tag", "1");
                    // The host activity is finished right after the list opens, so it is removed
                    // from the back stack.
                    fragment.startActivity(new Intent(fragment.getActivity(), ParticaleActivity.class));
                    fragment.getActivity().finish();
                }
            });
        } else {
            final ParticleHolder pholder = (ParticleHolder) holder;
            // position is within the list here, because the last position was handled above.
            final ParticleItem item = fragment.particleItems.get(position);
            AppLog.logError("getImgPath", item.getThumbnailUrl());
            AppLog.logError("getSoundPath", item.getThemeInfo());

            // getPremium must not be null, since equals is called on it; the value "1" selects the
            // premium badge.
            if (item.getPremium().equals("1")) {
                pholder.downloadIcon.setImageResource(R.drawable.ic_preminum_white); // Premium
            } else {
                pholder.downloadIcon.setImageResource(R.drawable.ic_download); // Download
            }
            if (item.isDownloaded()) {
                pholder.downloadIcon.setVisibility(View.GONE);
            } else {
                pholder.downloadIcon.setVisibility(View.VISIBLE);
            }

            // This chain decides the final visibility: downloaded hides both views, downloading
            // shows the ring at getProgress, and otherwise only the badge shows.
            if (item.isDownloaded()) {
                pholder.downloadIcon.setVisibility(View.GONE);
                pholder.progress.setVisibility(View.GONE);
            } else if (item.isDownloading()) {
                pholder.downloadIcon.setVisibility(View.GONE);
                pholder.progress.setVisibility(View.VISIBLE);
                pholder.progress.setProgress(item.getProgress());
            } else {
                pholder.downloadIcon.setVisibility(View.VISIBLE);
                pholder.progress.setVisibility(View.GONE);
            }


            pholder.nameText.setText(item.getThemeName());
            // Glide.with(fragment) ties the load to the fragment's lifecycle, so the request is
            // dropped when the fragment is destroyed.
            com.bumptech.glide.Glide.with(fragment).load(item.getThumbnailUrl())
                    .apply(new com.bumptech.glide.request.RequestOptions().placeholder(randomColor()))
                    .into(pholder.thumb);

            pholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SlideshowPrefs.open(fragment.getActivity()).putStringCommit("pref_particle_new_tag", "1");
                    final String temp = MyApplication.appFolderPath + File.separator + ".asset_bundle";
                    // Sets shared application state for a particle video before
                    // ImageSelectionActivity is started.
                    MyApplication.getInstance().unityStatus = "null";
                    MyApplication.isSongListLoaded = true;
                    MyApplication.getInstance().mediaType = "m";
                    MyApplication.particlePrefabName = "0401202110jhR4318jhRCdeGO";
                    MyApplication.videoCreateSource = "Home_Fast_Transection_Video_Create";
                    // NoOfImages is sent as the String "50", not an int; the host activity must be
                    // a HomeActivity or these casts throw.
                    fragment.startActivity(new Intent((HomeActivity) fragment.getActivity(), ImageSelectionActivity.class)
                            .putExtra("NoOfImages", "50"));
                    ((HomeActivity) fragment.getActivity()).finish();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_more_item_grid, parent, false);
            return new MoreHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_particle_items, parent, false);
            return new ParticleHolder(v);
        }
    }

    public class ParticleHolder extends RecyclerView.ViewHolder {
        public ImageView thumb,downloadIcon;
        public TextView nameText;
        public DonutProgress progress;

        public ParticleHolder(View v) {
            super(v);
            thumb = v.findViewById(R.id.ivThumb);
            downloadIcon = v.findViewById(R.id.ivDownload);
            progress = v.findViewById(R.id.donut_progress);
            nameText = v.findViewById(R.id.tvName);
        }
    }

    /**
     * Inner (not static) because it needs the fragment's Context for the dp conversion.
     */
    public class MoreHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout rootLayout;
        public LinearLayout nextLayout;

        public MoreHolder(View v) {
            super(v);
            nextLayout = v.findViewById(R.id.llNext);
            rootLayout = v.findViewById(R.id.root_layout);
            ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
            layoutParams.height = AudioPlayer.dpToPx(fragment.getContext(), 100);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
     * caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    // Copies an asset into saveFolder unless it is already there; returns its path, or null on an I/O error.
    public static String copyAssetToFile(String assetName, String saveFolder, Context context) {
        // Starting at null lets the finally block close only the streams that were actually
        // opened.
        InputStream in = null;
        OutputStream out = null;

        try {
            File appfolder = new File(saveFolder, assetName);
            // An existing file is returned as it is, so each asset is copied at most once into a
            // folder.
            if (appfolder.exists()) {
                return appfolder.getAbsolutePath();
            } else {
                File wallpaperDirectory = new File(saveFolder);
                if (!wallpaperDirectory.exists()) {
                    // mkdir creates only the last folder level and its result is not checked; a
                    // failure shows up as a FileNotFoundException from FileOutputStream, which the
                    // outer catch turns into null.
                    wallpaperDirectory.mkdir();
                }
            }

            in = context.getAssets().open(assetName);
            // Same path as appfolder, built by joining strings.
            File outFile = new File(saveFolder + File.separator + assetName);
            out = new FileOutputStream(outFile);
            try {
                copyStream(in, out);
            } catch (IOException e) {
                // Removes the partial file so the next call does not return it early, then
                // rethrows to the outer catch, which returns null.
                outFile.delete();
                throw e;
            }


            return appfolder.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed whether the copy succeeds or fails, and errors from close
            // are only printed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
