/*
 * Binds a list of theme models to RecyclerView rows, followed by one extra "see more" tile, and
 * turns a tap on a row into either applying the theme or downloading it. Each row reads isVisible
 * and isPremium to choose which of the play icon, download icon and progress views to show. A tap
 * stores the song file name and path on the model, then calls applyTheme if isVisible is true, or
 * otherwise hands the model to a Downloader, guarded by the shared MyApplication.isWatermarkRemoved
 * flag. applyTheme first decrypts the theme's file with a key taken from the app's signing
 * certificate and records the result in MyApplication static fields. It then builds a query and
 * asks HomeActivity to open screen 3.
 */
package com.lanmefen.international.home.homemainadapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.model.MbitThemesModel;
import com.lanmefen.international.networking.Downloader;
import com.lanmefen.international.networking.RequestHandler;
import com.lanmefen.international.seeallactivity.MbitInternationMainActivity;
import app.media.AppFileManager;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.view.DonutProgress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class HomeVideoChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Host activity. It is the Glide context, the source of toast strings, the Context for the
     * decryption key and the launcher for new activities; the see-more tap finishes it.
     */
    public HomeActivity activity;
    /**
     * Highest position that has played the scale-in animation. It starts at -1 so that position 0
     * animates, and replaceThemes does not reset it.
     */
    public int lastAnimatedPosition = -1;
    public AppFileManager fileUtils;
    /**
     * Held by reference rather than copied, so replaceThemes changes the caller's list as well.
     */
    public ArrayList<MbitThemesModel> themes;
    /**
     * View type of the trailing tile. Theme rows use RecyclerView's default type 0, so this value
     * must stay different from 0 or every row would bind as a tile.
     */
    public int seeMoreType = 1;

    /**
     * Eight placeholder backgrounds; randomColor picks one of them on every bind.
     */
    public ColorDrawable[] placeholderColors = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };

    public HomeVideoChildAdapter(ArrayList<MbitThemesModel> themes, HomeActivity activity) {
        this.themes = themes;
        this.activity = activity;
        this.fileUtils = new AppFileManager();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the see-more tile: 4 themes give 5 items, with themes at positions
        // 0-3 and the tile at 4.
        return themes.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the list size is the tile, so an empty list shows only the tile
        // at position 0.
        if (position >= themes.size()) {
            return seeMoreType;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        try {
            // The holder is cast by view type; a failed cast or any error while binding is
            // printed, and the row keeps whatever it showed before.
            if (holder.getItemViewType() == seeMoreType) {
                bindSeeMore((SeeMore) holder);
            } else {
                bindItem(position, (MyViewHolder) holder);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {
            if (viewType == seeMoreType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_theme_see_more, parent, false);
                return new SeeMore(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_theme_view, parent, false);
                return new MyViewHolder(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Wraps decryptFile, logs failures and deletes any output file left at desFile, so no
     * decryption error ever reaches the caller.
     * applyTheme therefore checks whether the output file exists instead of relying on exceptions.
     */
    public final void decryptFileSafely(File encryptedFile, File desFile, Context ctx) throws Exception {

        try {
            decryptFile(encryptedFile, desFile, ctx);
            Log.d("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            Log.d("Partical", "File Not decrypted successfully!");
            desFile.delete();
            e.printStackTrace();
        }


    }

    /**
     * Reads the whole encrypted file into one array and decrypts it with a single doFinal, so
     * memory use grows with the file size; desFile is overwritten. If getSignatureKey returns
     * null, getBytes throws before any file is opened.
     */
    public final void decryptFile(File encryptedFile, File desFile, Context ctx) throws Exception {

        SecretKeySpec secretkey = new SecretKeySpec(getSignatureKey(ctx).getBytes(), "Blowfish");

        Cipher cipher = Cipher.getInstance("Blowfish");

        cipher.init(Cipher.DECRYPT_MODE, secretkey);
        FileInputStream fis = new FileInputStream(encryptedFile);
        FileOutputStream fos = null;
        try {
            byte[] inputBytes = new byte[(int) encryptedFile.length()];
            fis.read(inputBytes);

            byte[] outputBytes = cipher.doFinal(inputBytes);

            fos = new FileOutputStream(desFile);
            fos.write(outputBytes);
        } finally {
            try {
                fis.close();
            } finally {
                if (fos != null) {
                    fos.close();
                }
            }
        }

    }


    public ColorDrawable randomColor() {
        // A new Random is made on every call, so a recycled row can get a different placeholder
        // color each time it is rebound.
        Random random = new Random();
        int nextInt = random.nextInt(placeholderColors.length);
        return placeholderColors[nextInt];

    }

    public void bindItem(final int position, final MyViewHolder holder) {
        try {
            final MbitThemesModel model = themes.get(position);
            int size = themes.get(position).getSortOrder() / 1024;

            // The value from getLanguage is loaded into the thumbnail, and the random color
            // drawable goes into the request options.
            Glide.with(activity).load(model.getLanguage())
                    .apply(new RequestOptions().placeholder(randomColor()))
                    .into(holder.getThumbnail());

            Log.i("getSmallThumb", model.getLanguage());
            String title = model.getName();
            holder.getTitle().setText(title);

            animateItem(holder.itemView, position);

            holder.itemView.setTag(position);

            // Visibility is set in two passes, and the premium pass overrides the first. Result: a
            // premium row shows only progressLayout, with progressView left gone. Otherwise
            // isVisible true shows the play icon and false shows the download icon. Each view is
            // set on every path, so recycled rows never keep a stale state.
            if (model.isVisible()) {
                holder.progressView.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.VISIBLE);
            } else {
                holder.progressView.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.GONE);
            }

            if (model.isPremium()) {
                holder.progressLayout.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.GONE);
            } else {
                holder.progressView.setVisibility(View.GONE);
                holder.progressLayout.setVisibility(View.GONE);

                if (model.isVisible()) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressLayout.setVisibility(View.GONE);
                    holder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.playIcon.setVisibility(View.GONE);
                }
            }

            // The thumbnail and the play icon run the same tap logic; only this handler also logs
            // the item name.
            holder.getThumbnail().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount++;
                    Log.d("tag1", "ItemName : " + model.getName());
                    // The song file name comes from getColor and is placed in the theme song
                    // directory. The name goes into version and the absolute path into
                    // packageName, which applyTheme passes into its query, so these setters must
                    // run before applyTheme.
                    String SongDisplayName = MyApplication.getFileName(model.getColor());
                    Log.d("SPSP", "SongDisplayName = " + SongDisplayName);
                    File songFile = new File(fileUtils.getThemeSongDir() + File.separator + SongDisplayName);
                    model.setVersion(SongDisplayName);
                    model.setPackageName(songFile.getAbsolutePath());
                    if (model.isVisible()) {
                        applyTheme(model);
                    } else {
                        if (RequestHandler.isOnline(activity)) {
                            // Only one download may run across the app at a time. This handler
                            // sets the shared flag and never clears it; while the flag is true,
                            // taps only show a toast.
                            if (!MyApplication.isWatermarkRemoved) {
                                MyApplication.isWatermarkRemoved = true;
                                // Shows a progress ring reset to zero and hides both icons before
                                // the model is handed to a new Downloader.
                                holder.progressView.setVisibility(View.VISIBLE);
                                holder.progressLayout.setVisibility(View.VISIBLE);
                                holder.progressView.setProgress(0f);
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.playIcon.setVisibility(View.GONE);
                                new Downloader(model);
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.downloadAnotherAppProcess), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            // Same flow as the thumbnail tap, so a change to one handler must be made in both.
            holder.playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;
                    String SongDisplayName = MyApplication.getFileName(model.getColor());
                    File songFile = new File(fileUtils.getThemeSongDir() + File.separator + SongDisplayName);
                    model.setVersion(SongDisplayName);
                    model.setPackageName(songFile.getAbsolutePath());

                    if (model.isVisible()) {
                        applyTheme(model);
                    } else {
                        if (RequestHandler.isOnline(activity)) {
                            if (!MyApplication.isWatermarkRemoved) {
                                MyApplication.isWatermarkRemoved = true;
                                holder.progressView.setVisibility(View.VISIBLE);
                                holder.progressLayout.setVisibility(View.VISIBLE);
                                holder.progressView.setProgress(0f);
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.playIcon.setVisibility(View.GONE);
                                new Downloader(model);
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.downloadAnotherAppProcess), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    /**
     * Views are looked up once per inflated row. bindItem and the tap handlers toggle
     * downloadIcon, playIcon, progressView and progressLayout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public ImageView downloadIcon;
        public ImageView playIcon;
        public TextView titleText;
        public CardView cardView;
        public DonutProgress progressView;
        public LinearLayout progressLayout;


        public MyViewHolder(View view) {
            super(view);
            playIcon = view.findViewById(R.id.playIcon);
            thumbnail = view.findViewById(R.id.thumbnail);
            titleText = view.findViewById(R.id.titleText);
            progressView = view.findViewById(R.id.progress_view);
            downloadIcon = view.findViewById(R.id.downloadIcon);
            progressLayout = view.findViewById(R.id.progressLayout);
            cardView = view.findViewById(R.id.cardLayout);
        }

        public ImageView getThumbnail() {
            return thumbnail;
        }

        public TextView getTitle() {
            return titleText;
        }

    }

    public class Holder extends RecyclerView.ViewHolder {


        protected Holder() {
            super(null);
        }

    }

    /**
     * Copies the new items into the existing list and redraws every row. If the adapter's own list
     * is passed in, clear empties it before addAll, and the adapter ends up empty.
     */
    public void replaceThemes(ArrayList<MbitThemesModel> themes1) {
        this.themes.clear();
        this.themes.addAll(themes1);
        notifyDataSetChanged();
    }

    public class SeeMore extends RecyclerView.ViewHolder {

        public SeeMore(View view) {
            super(view);

        }
    }

    // The Base64 SHA hash of the app signature serves as the decryption key.
    public final String getSignatureKey(Context ctx) {
        // Stays empty if the package reports no signatures; null is returned if the lookup or the
        // digest throws.
        String encodedSHAKey = "";
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            // Each pass overwrites the result, so with several signatures only the last one's hash
            // is kept.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // "SHA" is SHA-1, a 20-byte digest that Base64 encodes to 28 characters.
                // Base64.DEFAULT also appends a newline, which becomes part of the key. Changing
                // these flags changes the key, and already encrypted files stop decrypting.
                encodedSHAKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
            return encodedSHAKey;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Logs an analytics event, opens the see-all screen and finishes HomeActivity.
     */
    public final void bindSeeMore(SeeMore holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                MyApplication.getInstance().logAnalyticsEvent("tap_home_more_theme_clcik", new Bundle());
                activity.startActivity(new Intent(activity, MbitInternationMainActivity.class));
                activity.finish();
            }
        });

    }

    public void animateItem(View view, int position) {
        // Scales the view from zero to full size about its centre over 400 ms, but only for
        // positions past the highest already animated. For example, scrolling down to 7 and back
        // to 3 animates nothing on the way back.
        if (position > lastAnimatedPosition) {
            ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(400);
            view.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    public final void applyTheme(MbitThemesModel model) {
        // Decryption is tried only when getAuthor is non-empty and the encrypted file at the
        // getDescription path exists; the output goes to the getBackgroundUrl path.
        if (!model.getAuthor().equalsIgnoreCase("")) {
            File encPreFile = new File(model.getDescription());
            if (encPreFile.exists()) {
                File desPreFile = new File(model.getBackgroundUrl());
                try {
                    decryptFileSafely(encPreFile, desPreFile, activity);
                    // Because decryptFileSafely never rethrows, the existence of the output file
                    // is the success check. Only then are the path and category published in
                    // MyApplication.
                    if (desPreFile.exists()) {
                        MyApplication.particleBundlePath = model.getBackgroundUrl();
                        MyApplication.particlePrefabName = model.getCategory();
                    }
                } catch (Exception e) {
                    Log.i("useTheameOnIdx", "no Dycript");
                    e.printStackTrace();
                }
            }
        }

        // Runs whether or not decryption happened. The query uses the download URL, the song path
        // stored in packageName by the tap handler, and the preview URL.
        MyApplication.getInstance().mediaType = "m";
        String query = MyApplication.buildUnityJson(activity, model.getDownloadUrl(), "", "", "", model.getPackageName(), model.getPreviewUrl());
        MyApplication.videoCreateSource="Home_MBit_Song_Video_Create";
        activity.openHomeItem(query, 0, 0, 3);
    }

}
