/*
 * Shows particle theme items in a RecyclerView, fetches their assets on demand, and opens video
 * creation for items already stored on the device. Each row takes its state from a shared
 * ParticleItem: premium, downloading, downloaded and progress. Download listeners change these
 * fields and call notifyItemChanged, so onBindViewHolder redraws the row from them. Tapping an
 * item that is not stored goes through loadVideo. That either downloads the song and then the
 * particle file (0–50%, then 50–100%), or only the particle file (0–100%). Tapping a stored item
 * decrypts its song and bundle with a Blowfish key made from the app's signing certificate, sets
 * shared MyApplication fields and opens the gallery.
 */
package app.adapter;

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

import app.content.json.ThemeJsonParser;
import app.media.AppFileManager;
import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;
import app.model.ParticleItem;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.seeallactivity.ParticaleActivity;
import com.lanmefen.international.view.DonutProgress;
import com.r15.provideomaker.R;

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

/**
 * Keeps the given activity and list as they are, without copying them, so other holders of the
 * list see the flag changes the adapter makes to the items.
 */
public class ParticleAdapter extends RecyclerView.Adapter<ParticleAdapter.ParticleViewHolder> {

    // Placeholder colors for image loading
    public ColorDrawable[] placeholderColors = new ColorDrawable[]{
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };

    /**
     * Serves as the Context for preferences, Glide, toasts and decryption, and receives the
     * openVideoGallery call.
     */
    public ParticaleActivity activity;
    /**
     * Adapter positions index straight into this list, and its size is the row count.
     */
    public ArrayList<ParticleItem> particaleItems;

    public ParticleAdapter(ParticaleActivity activity, ArrayList<ParticleItem> particaleItems) {
        this.activity = activity;
        this.particaleItems = particaleItems;
    }

    /**
     * Holds the views of one material_particle_items row, found once when the holder is created.
     */
    public class ParticleViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView downloadView;
        public DonutProgress donutProgress;
        public TextView txtPostName;
        public ImageView premiumView;

        public ParticleViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivThumb);
            downloadView = itemView.findViewById(R.id.ivDownload);
            donutProgress = itemView.findViewById(R.id.donut_progress);
            txtPostName = itemView.findViewById(R.id.tvName);
            premiumView = itemView.findViewById(R.id.ivPremium);
        }
    }

    @Override
    public void onBindViewHolder(ParticleViewHolder holder, final int position) {
        // The click listener and the download callbacks below capture this item and position.
        final ParticleItem particaleitem = particaleItems.get(position);
        AppLog.logError("getImgPath", particaleitem.getThumbnailUrl());

        final ParticleViewHolder vHolder = holder;
        String bundledata;
        // Stays null when the watched-bundle preference is empty, which skips the unlock check
        // below.
        String arr[] = null;

        // Items whose bundle ad was already watched are unlocked
        bundledata = SlideshowPrefs.open(activity).getString("pref_key_watch_bundle_ads", "");

        if (!bundledata.equals("")) {
            try {
                // String.split takes a regex, so a backslash is put before the separator so that a
                // regex metacharacter in it is matched literally.
                String bundledataSub = "\\" + MyApplication.unknownBucketKey;
                arr = bundledata.split(bundledataSub);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (arr != null) {
            // Arrays.toString joins the parts as "[a, b]" and contains does a substring search.
            // For example, the stored parts "Love" and "Snow" give "[Love, Snow]", so a theme
            // named "Love" or "Sno" matches. The premium flag is then cleared on the model itself,
            // so it stays cleared on later binds.
            if (Arrays.toString(arr).contains(particaleitem.getThemeName())) {
                particaleitem.setPremium("0");
            }
        }

        // Show premium view if item is premium
        if (particaleitem.getPremium().equals("1")) {
            vHolder.premiumView.setVisibility(View.VISIBLE);
        } else {
            vHolder.premiumView.setVisibility(View.GONE);
        }

        // Align downloadView according to availability
        if (particaleitem.isDownloaded()) {
            vHolder.downloadView.setVisibility(View.GONE);
        } else {
            vHolder.downloadView.setVisibility(View.VISIBLE);
        }

        // Progress bar view handling
        if (particaleitem.isDownloaded()) {
            vHolder.downloadView.setVisibility(View.GONE);
            vHolder.donutProgress.setVisibility(View.GONE);
        } else if (particaleitem.isDownloading()) {
            vHolder.downloadView.setVisibility(View.GONE);
            vHolder.donutProgress.setVisibility(View.VISIBLE);
            vHolder.donutProgress.setProgress(particaleitem.getProgress());
            vHolder.premiumView.setVisibility(View.GONE);
        } else {
            if (particaleitem.getPremium().equals("1")) {
                vHolder.downloadView.setVisibility(View.GONE);
                vHolder.donutProgress.setVisibility(View.GONE);
                vHolder.premiumView.setVisibility(View.VISIBLE);
            } else {
                vHolder.downloadView.setVisibility(View.VISIBLE);
                vHolder.donutProgress.setVisibility(View.GONE);
                vHolder.premiumView.setVisibility(View.GONE);
            }
        }


        // Each bind picks a new random placeholder color, which shows until the thumbnail URL
        // loads.
        com.bumptech.glide.Glide.with(activity)
                .load(particaleitem.getThumbnailUrl())
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .placeholder(randomPlaceholder()))
                .into(holder.thumbnail);


        holder.txtPostName.setText(particaleitem.getThemeName());

        // The listener is created again on every bind, so it always refers to the item now bound
        // to this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (particaleitem.isDownloaded()) {

                    // These shared MyApplication fields are filled in before the gallery opens, so
                    // the next screen can read the media type and the particle bundle and prefab.
                    MyApplication.getInstance().unityStatus = "null";
                    MyApplication.isSongListLoaded = true;
                    MyApplication.getInstance().mediaType = "m";
                    MyApplication.particleBundlePath = particaleitem.getBundlePath();
                    MyApplication.particlePrefabName = particaleitem.getGameObjectName();

                    File video = new File(particaleitem.getSongPath());
                    File out = new File(particaleitem.getSongLocalPath());
                    AppLog.logError("SSSSSSSSSSSSSSSSSSSSS", " F : " + particaleitem.getSongLocalPath());
                    try {
                        // A decryption error is swallowed here. Whether a decrypted song file
                        // exists decides unityPath, so a file left by an earlier run still counts.
                        try {
                            runDecrypt(ParticleAdapter.this, video, out, activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (out.exists()) {
                            MyApplication.getInstance().unityPath = particaleitem.getSongLocalPath();
                        } else {
                            MyApplication.getInstance().unityPath = "";
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // templateKey is set only for items still marked premium. Items unlocked by a
                    // watched ad have already been switched to "0".
                    if (particaleitem.getPremium().equals("1")) {
                        MyApplication.getInstance().templateKey = particaleitem.getThemeName();
                    }

                    // Decrypt the thumbnail
                    File videothumb = new File(particaleitem.getMbitPath());
                    // The downloaded .mbit file is decrypted into the bundle path given to
                    // particleBundlePath above. If this fails, the method returns before the
                    // gallery opens.
                    File outthumb = new File(particaleitem.getBundlePath());

                    try {
                        runDecrypt(ParticleAdapter.this, videothumb, outthumb, activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                    String currentPage = "SeeAll_Particle_Video_Create";
                    // The source tag is stored on MyApplication before the gallery opens.
                    MyApplication.videoCreateSource = currentPage;
                    activity.openVideoGallery("6", 0, 0, 2);

                } else {
                    if (ThemeJsonParser.isOnline(activity)) {
                        // This guard stops repeated taps from starting a second download of the
                        // same item while one is running.
                        if (!particaleitem.isDownloading()) {
                            // The flag is set before loadVideo so that a rebind during the
                            // download shows the donut and not the download icon.
                            particaleitem.setDownloading(true);
                            vHolder.premiumView.setVisibility(View.GONE);
                            loadVideo(particaleitem, vHolder, position);
                        }
                    } else {
                        // Offline taps on items that are not downloaded only show a toast, and the
                        // item state stays the same.
                        Toast.makeText(activity, activity.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });
    }

    @Override
    public ParticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View sliderView = layoutInflater.inflate(R.layout.material_particle_items, parent, false);
        return new ParticleViewHolder(sliderView);
    }

    @Override
    public int getItemCount() {
        return particaleItems.size();
    }

    /**
     * A new Random on each call, and nextInt(8) gives an index from 0 to 7 across the eight
     * colors.
     */
    public ColorDrawable randomPlaceholder() {
        Random random = new Random();
        int randomIndex = random.nextInt(placeholderColors.length);
        return placeholderColors[randomIndex];
    }

    /**
     * Static entry point that passes straight to the instance's decryptFile.
     */
    public static void runDecrypt(ParticleAdapter template, File in, File out, Context ctx) throws Exception {
        template.decryptFile(in, out, ctx);
    }

    /**
     * Logs the result and rethrows any failure, so callers can choose to go on or stop.
     */
    public final void decryptFile(File in, File out, Context ctx) throws Exception {
        try {
            decryptBlowfish(in, out, ctx);
            AppLog.logDebug("Partical", "File decrypted successfully!");

        } catch (Exception e) {
            AppLog.logDebug("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
            throw e;
        }
    }

    // Method to Decrypt using BlowFish Algo
    public final void decryptBlowfish(File in, File out, Context context) throws Exception {
        // The key is the bytes of the Base64 text from getAppKeyHash, in the platform's default
        // charset. If that method returns null, getBytes throws a NullPointerException, which
        // propagates to the caller.
        SecretKeySpec secret = new SecretKeySpec(getAppKeyHash(context).getBytes(), "Blowfish");
        // With only the algorithm name, the cipher mode and padding are the provider's defaults.
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, secret);
        FileInputStream fis = new FileInputStream(in);
        try {
            // The whole file is read into one buffer whose size is the file length cast to int,
            // and it is decrypted in a single doFinal call.
            byte[] msg = new byte[(int) in.length()];
            fis.read(msg);
            byte[] dec = cipher.doFinal(msg);
            // The output stream is opened only after doFinal succeeds, so a failed decryption does
            // not create or truncate the output file.
            FileOutputStream fos = new FileOutputStream(out);
            try {
                fos.write(dec);
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
    }

    /**
     * Downloads the item's bundle as "<gameObjectName>.mbit" into the particles directory. When
     * flag_for_progress_level is true, this is the only download and progress runs from 0 to 100.
     * When it is false, the song download is done and progress runs from 50 to 100.
     */
    public final void downloadWithProgress(final ParticleItem particaleitem, final ParticleViewHolder vHolder, final int position, final boolean flag_for_progress_level) {
        vHolder.downloadView.setVisibility(View.GONE);
        vHolder.donutProgress.setVisibility(View.VISIBLE);
        com.downloader.request.DownloadRequest task = com.downloader.PRDownloader.download(particaleitem.getBundleUrl(), OfflineAssetStore.getParticlesDir(), particaleitem.getGameObjectName() + ".mbit").build();

        task.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                // Download Start
                particaleitem.setDownloading(true);
                particaleitem.setDownloaded(false);
                notifyItemChanged(position);
            }
        });

        task.setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {
                // Download Paused
            }
        });

        task.setOnCancelListener(new com.downloader.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });

        task.setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(com.downloader.Progress progress) {

                long bytesDone = progress.currentBytes;
                long totalBytes = progress.totalBytes;
                long percent = 0;

                if (!flag_for_progress_level) {
                    // For example, with 300 of 600 bytes done, the flag set to false gives 50 +
                    // 300*50/600 = 75, and true gives 300*100/600 = 50. An unknown total of 0
                    // gives 50 or 0.
                    percent = 50 + (totalBytes > 0 ? (bytesDone * 50) / totalBytes : 0);
                } else {
                    percent = totalBytes > 0 ? (bytesDone * 100) / totalBytes : 0;
                }
                particaleitem.setDownloading(true);
                particaleitem.setDownloaded(false);
                particaleitem.setProgress((int) percent);
                // notifyItemChanged rebinds the row, and the downloading branch of
                // onBindViewHolder draws the new percentage on the donut.
                notifyItemChanged(position);
                AppLog.logError("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
            }
        });

        task.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // Donwload Complete
                AppLog.logError("OnProgressListener", "Complete");
                // Marking the item downloaded sends the next tap to the decrypt-and-open branch.
                particaleitem.setDownloaded(true);
                particaleitem.setDownloading(false);
                notifyItemChanged(position);
            }

            @Override
            public void onError(com.downloader.Error error) {
                // If Download Failed
                AppLog.logError("OnProgressListener", "Error=>" + error.toString());
                // Clearing both flags brings back the download icon or premium badge on rebind,
                // and lets a later tap try again.
                particaleitem.setDownloaded(false);
                particaleitem.setDownloading(false);
                notifyItemChanged(position);
            }
        });
    }

    // Download the song file first, then the particle file
    public final void downloadFile(final ParticleItem particaleitem, final ParticleViewHolder vHolder, final int position) {
        vHolder.downloadView.setVisibility(View.GONE);
        vHolder.donutProgress.setVisibility(View.VISIBLE);
        // Saves the themeInfo URL under the theme song directory, with a file name taken from that
        // URL by MyApplication.getFileName.
        com.downloader.request.DownloadRequest task = com.downloader.PRDownloader.download(particaleitem.getThemeInfo(), new AppFileManager().getThemeSongDir(), MyApplication.getFileName(particaleitem.getThemeInfo())).build();

        task.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                // Download Start
                particaleitem.setDownloading(true);
                particaleitem.setDownloaded(false);
                notifyItemChanged(position);
            }
        });

        task.setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {
                // Download Paused
            }
        });

        task.setOnCancelListener(new com.downloader.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });

        task.setOnProgressListener(new com.downloader.OnProgressListener() {
            @Override
            public void onProgress(com.downloader.Progress progress) {
                long bytesDone = progress.currentBytes;
                long totalBytes = progress.totalBytes;
                // Only the first half of the bar: 300 of 600 bytes gives 300*50/600 = 25.
                long percent1 = (totalBytes > 0 ? (bytesDone * 50) / totalBytes : 0);
                particaleitem.setDownloading(true);
                particaleitem.setDownloaded(false);
                particaleitem.setProgress((int) percent1);
                notifyItemChanged(position);
                AppLog.logError("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
            }
        });

        task.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                AppLog.logError("OnProgressListener", "Complete");
                // Continue with the particle download once this one completes
                downloadWithProgress(particaleitem, vHolder, position, false);
            }

            @Override
            public void onError(com.downloader.Error error) {
                // If Download Failed
                AppLog.logError("OnProgressListener", "Error=>" + error.toString());
                // A failed song download stops the whole chain, and the particle download never
                // starts.
                particaleitem.setDownloaded(false);
                particaleitem.setDownloading(false);
                notifyItemChanged(position);
            }
        });
    }


    /**
     * If the song file already exists at the item's song path, only the particle file is
     * downloaded, from 0 to 100%. Otherwise the song is downloaded first, from 0 to 50%.
     */
    public final void loadVideo(ParticleItem particaleitem, ParticleViewHolder vHolder, int position) {
        AppLog.logError("SSSSSSSSSSSSSSSS", ">>>" + particaleitem.getSongPath());
        File zipPath = new File(particaleitem.getSongPath());
        if (zipPath.exists()) {
            downloadWithProgress(particaleitem, vHolder, position, true);
        } else {
            downloadFile(particaleitem, vHolder, position);
        }
    }

    /**
     * Hashes each signing certificate with SHA and Base64-encodes the digest with flag 0 (DEFAULT,
     * which appends a newline). The loop overwrites the result each time, so only the last
     * signature's hash is returned.
     */
    public final String getAppKeyHash(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            String something = "";
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                something = new String(Base64.encode(md.digest(), 0));
            }
            AppLog.logDebug("HasKey", "key computed");
            return something;
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any exception. A null result makes decryptBlowfish fail when it builds the
        // key.
        return null;
    }

}
