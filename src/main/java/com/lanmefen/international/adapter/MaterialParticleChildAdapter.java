/*
 * Shows particle effects in a grid, one row per ParticleModel, and runs a two-stage download and
 * decryption flow for them. Tapping a row that is not ready calls startDownload. That either
 * fetches the particle file alone or first fetches its sound and then chains into the particle
 * download. The PRDownloader callbacks update the model's active, looping and count fields and
 * call notifyItemChanged, so onBindViewHolder redraws the badge or progress ring. Tapping a ready
 * row decrypts two files with a key taken from the app's signing certificate, stores paths in
 * MyApplication globals and opens the activity's video gallery.
 */
package com.lanmefen.international.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.model.ParticleModel;
import com.lanmefen.international.networking.RequestHandler;
import com.lanmefen.international.seeallactivity.ParticaleActivity;
import app.media.AppFileManager;
import com.lanmefen.international.support.EPreferences;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.support.SaveJsonUtils;
import com.lanmefen.international.view.DonutProgress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.NotNull;

public class MaterialParticleChildAdapter extends RecyclerView.Adapter<MaterialParticleChildAdapter.MyViewHolder> {

    /**
     * Stored as passed, not copied; the positions given to notifyItemChanged index into this list.
     */
    public ArrayList<ParticleModel> particles;
    public ParticaleActivity activity;
    /**
     * Placeholder colors shown while Glide loads a thumbnail; randomColor picks one on every bind.
     */
    public ColorDrawable[] colorPalette = new ColorDrawable[]{
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C")),
    };

    public MaterialParticleChildAdapter(ParticaleActivity actv, ArrayList<ParticleModel> partical) {
        this.activity = actv;
        this.particles = partical;
    }

    /**
     * Wraps decryptFile and logs the outcome. Every Exception is caught here, so despite the
     * throws clause a failure reaches the caller only as a missing or stale output file, which is
     * why the click handler checks pc.exists() afterwards.
     */
    public final void decrypt(File ef, File df, Context context) throws Exception {
        try {
            decryptFile(ef, df, context);
            Log.info("Partical", "File decrypted successfully!");
        } catch (Exception ex) {
            Log.info("Partical", "File Not decrypted successfully!");
            ex.printStackTrace();
        }
    }


    /**
     * Decrypts the whole encrypted file in memory with one doFinal call and writes the plaintext
     * to decryptedFile, replacing its contents. The key bytes come from getSignatureKey, so the
     * result depends on the certificate the app is signed with.
     */
    public final void decryptFile(File encryptedFile, File decryptedFile, Context context) throws Exception {
        String my_key = getSignatureKey(context);
        SecretKeySpec sks = new SecretKeySpec(my_key.getBytes(), "Blowfish");
        // With the bare algorithm name, the provider's default mode and padding apply, and the
        // encrypting side must have used the same ones.
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, sks);
        FileInputStream fis = new FileInputStream(encryptedFile);
        // The buffer is sized to the file length so that doFinal receives the entire ciphertext at
        // once.
        byte[] buffer = new byte[(int) encryptedFile.length()];
        byte[] decryptedBytes;
        try {
            fis.read(buffer);

            decryptedBytes = cipher.doFinal(buffer);
        } finally {
            fis.close();
        }
        FileOutputStream fos;
        // The output stream opens only after doFinal has succeeded, so a failed decryption leaves
        // any existing output file untouched.
        fos = new FileOutputStream(decryptedFile);
        try {
            fos.write(decryptedBytes);
        } finally {
            fos.close();
        }
    }

    /**
     * Downloads the particle file from item.getKey() into the particles directory, named endColor
     * + ".mbit". isMaterial sets how progress maps onto the ring: true fills it from 0 to 100, and
     * false fills it from 50 to 100 after downloadWithoutEnc.
     */
    public final void downloadWithEnc(final ParticleModel item, final MyViewHolder holder, final int position, final boolean isMaterial) {
        // Swaps the download badge for the progress ring at once, before any callback arrives.
        holder.badge.setVisibility(View.GONE);
        holder.progressRing.setVisibility(View.VISIBLE);
        String savePath = SaveJsonUtils.getParticlesDir();
        PRDownloader.download(item.getKey(), savePath, item.getEndColor() + ".mbit")
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        // Active with looping false is the downloading state, which
                        // onBindViewHolder draws as a ring showing count.
                        item.setActive(true);
                        item.setLooping(false);
                        notifyItemChanged(position);
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // After a song download this file fills the second half of the progress ring
                        long per;
                        if (!isMaterial) {
                            // Example: 300 of 600 bytes gives 300*50/600 = 25, plus 50 = 75. When
                            // totalBytes is unknown (0), the ring holds at 50.
                            per = ((progress.totalBytes > 0 ? progress.currentBytes * 50 / progress.totalBytes : 0) + 50);
                        } else {
                            // Integer math: 1 of 3 bytes gives 100/3 = 33, and an unknown size
                            // shows 0.
                            per = ((progress.totalBytes > 0 ? progress.currentBytes * 100 / progress.totalBytes : 0));
                        }
                        item.setActive(true);
                        item.setLooping(false);
                        item.setCount((int) per);
                        notifyItemChanged(position);
                        Log.debug("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.debug("OnProgressListener", "Complete");
                        // Looping true marks the particle as ready: the next bind hides both ring
                        // and badge, and the next tap takes the decrypt-and-open branch instead of
                        // downloading.
                        item.setLooping(true);
                        item.setActive(false);
                        notifyItemChanged(position);
                    }


                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.debug("OnProgressListener", "Error=>" + error.toString());
                        // Clearing both flags returns the row to its idle state, so the download
                        // badge shows again and a tap can retry.
                        item.setLooping(false);
                        item.setActive(false);
                        notifyItemChanged(position);
                    }
                });
    }

    /**
     * First stage, used when no trail file exists. It downloads the sound from item.getSound()
     * into the theme song directory, under the name MyApplication.getFileName derives. It fills
     * the ring from 0 to 50, then starts downloadWithEnc with isMaterial false.
     */
    public final void downloadWithoutEnc(final ParticleModel item, final MyViewHolder holder, final int position) {
        holder.badge.setVisibility(View.GONE);
        holder.progressRing.setVisibility(View.VISIBLE);
        String savePath = new AppFileManager().getThemeSongDir();
        PRDownloader.download(item.getSound(), savePath, MyApplication.getFileName(item.getSound()))
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        item.setActive(true);
                        item.setLooping(false);
                        notifyItemChanged(position);
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Example: 600 of 1200 bytes gives 600*50/1200 = 25, so this stage never
                        // passes 50.
                        long per = (progress.totalBytes > 0 ? progress.currentBytes * 50 / progress.totalBytes : 0);
                        item.setActive(true);
                        item.setLooping(false);
                        item.setCount((int) per);
                        notifyItemChanged(position);
                        Log.debug("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.debug("OnProgressListener", "Complete");
                        // Chained here so the particle download starts only after the sound is
                        // saved, with its progress continuing from 50.
                        downloadWithEnc(item, holder, position, false);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.debug("OnProgressListener", "Error=>" + error.toString());
                        // On failure the particle stage is never started.
                        item.setLooping(false);
                        item.setActive(false);
                        notifyItemChanged(position);
                    }
                });
    }

    /**
     * Picks the one-stage path when a file already exists at item.getTrail(), and the two-stage
     * sound-then-particle path when it does not.
     */
    public final void startDownload(ParticleModel item, MyViewHolder holder, int position) {
        Log.debug("SSSSSSSSSSSSSSSS", ">>>" + item.getTrail());
        File file = new File(item.getTrail());
        if (file.exists()) {
            downloadWithEnc(item, holder, position, true);
        } else {
            downloadWithoutEnc(item, holder, position);
        }
    }

    /**
     * Returns one of the eight palette entries, chosen with a fresh Random on each call.
     */
    public ColorDrawable randomColor() {
        Random rand = new Random();
        int n = rand.nextInt(colorPalette.length);
        return colorPalette[n];
    }

    /**
     * Draws one of four states from the model: ready (looping), downloading (active, with count as
     * the ring progress), premium (texture "1"), or idle with the download badge. The click
     * listener set here either opens a ready particle or starts its download.
     */
    @Override
    public void onBindViewHolder(@NotNull final MyViewHolder holder, final int position) {
        final ParticleModel item = particles.get(position);
        Log.debug("getImgPath", item.getColor());

        String[] watchAdsArray = null;
        // The stored value holds names joined by MyApplication.unknownBucketKey; an empty value
        // means none are recorded, and the split is skipped.
        String watchAdstatus = EPreferences.getInstance(activity).getString("pref_key_watch_bundle_ads", "");
        if (!watchAdstatus.equals("")) {
            try {
                // The leading backslash makes a single-character delimiter match literally in the
                // split regex.
                watchAdsArray = watchAdstatus.split("\\" + MyApplication.unknownBucketKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // contains on the joined array text is a substring test: for [abc, de], a startColor of
        // "bc" also matches. A match sets texture to "0" on the model itself, so the row stops
        // counting as premium here and in the click handler.
        if (watchAdsArray != null && Arrays.toString(watchAdsArray).contains(item.getStartColor())) {
            item.setTexture("0");
        }

        if (item.getTexture().equals("1")) {
            holder.premiumBadge.setVisibility(View.VISIBLE);
        } else {
            holder.premiumBadge.setVisibility(View.GONE);
        }


        if (item.isLooping()) {
            holder.badge.setVisibility(View.GONE);
        } else {
            holder.badge.setVisibility(View.VISIBLE);
        }


        // These branches override the badge set just above. The ready branch leaves premiumBadge
        // as set earlier. The active branch hides the premium badge while a download runs, even
        // for premium items.
        if (item.isLooping()) {

            holder.badge.setVisibility(View.GONE);
            holder.progressRing.setVisibility(View.GONE);

        } else if (item.isActive() == true) {
            holder.badge.setVisibility(View.GONE);
            holder.progressRing.setVisibility(View.VISIBLE);
            holder.progressRing.setProgress(item.getCount());
            holder.premiumBadge.setVisibility(View.GONE);

        } else if (item.getTexture().equals("1")) {
            holder.badge.setVisibility(View.GONE);
            holder.progressRing.setVisibility(View.GONE);
            holder.premiumBadge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.VISIBLE);
            holder.progressRing.setVisibility(View.GONE);
            holder.premiumBadge.setVisibility(View.GONE);
        }

        // A random palette color fills the thumbnail until Glide finishes loading item.getColor().
        Glide.with(activity).load(item.getColor()).apply(new RequestOptions().placeholder(randomColor())).into(holder.thumbnail);
        holder.title.setText(item.getStartColor());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                // Ready particle: publish its names and paths through MyApplication globals,
                // decrypt its two files, then open the gallery.
                if (item.isLooping()) {
                    MyApplication.getInstance().unityStatus = "null";
                    MyApplication.isSongListLoaded = true;
                    MyApplication.getInstance().mediaType = "m";
                    MyApplication.particleBundlePath = item.getLifetime();
                    MyApplication.particlePrefabName = item.getEndColor();
                    File pacsl = new File(item.getTrail());
                    File pc = new File(item.getCategory());
                    Log.debug("SSSSSSSSSSSSSSSSSSSSS", " F : " + item.getCategory());
                    try {
                        // Decrypts the trail file into the category path. unityPath is set to that
                        // path only if the output file now exists; otherwise it is cleared to an
                        // empty string.
                        decrypt(pacsl, pc, activity);
                        if (pc.exists()) {
                            MyApplication.getInstance().unityPath = item.getCategory();
                        } else {
                            MyApplication.getInstance().unityPath = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Premium particles also record their startColor as templateKey.
                    if (item.getTexture().equals("1")) {
                        MyApplication.getInstance().templateKey = item.getStartColor();
                    }
                    File pivl = new File(item.getSize());
                    File pvl = new File(item.getLifetime());
                    try {
                        // This second decryption writes to item.getLifetime(), the same path
                        // stored above as particleBundlePath.
                        decrypt(pivl, pvl, activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MyApplication.videoCreateSource = "SeeAll_Particle_Video_Create";
                    activity.openVideoGallery("6", 0, 0, 2);
                } else {
                    if (RequestHandler.isOnline(activity)) {
                        // Marking the item active before startDownload makes further taps do
                        // nothing until a download callback clears the flag on completion or
                        // error.
                        if (item.isActive() == false) {
                            item.setActive(true);
                            holder.premiumBadge.setVisibility(View.GONE);
                            startDownload(item, holder, position);
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.no_internet_txt), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return particles.size();
    }


    @NotNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_material_particle, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Holds a row's views, looked up once for each inflated layout and reused across binds.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail, badge, premiumBadge;
        public TextView title;
        public DonutProgress progressRing;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            badge = view.findViewById(R.id.badge);
            progressRing = view.findViewById(R.id.material_progress);
            title = view.findViewById(R.id.title);
            premiumBadge = view.findViewById(R.id.premiumBadge);
        }
    }

    // The decryption key is the Base64 SHA digest of the app's signing certificate
    public final String getSignatureKey(Context context) {
        try {
            String my_key = "";
            // The loop keeps only the last signature's digest when the package reports more than
            // one.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                // "SHA" is the standard alias for SHA-1, which gives a 20-byte digest.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, which ends the output with a newline. The key is
                // therefore 28 Base64 characters plus that newline, and decryptFile uses all 29
                // bytes.
                my_key = new String(Base64.encode(md.digest(), 0));
            }
            Log.info("HasKey", "key is ready");
            return my_key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception j) {
            j.printStackTrace();
        }
        // Null is returned when the package lookup or the digest throws. decryptFile then throws
        // on getBytes, and decrypt catches and logs that.
        return null;
    }
}
