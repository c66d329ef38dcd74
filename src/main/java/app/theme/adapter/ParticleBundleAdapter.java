/*
 * Lists the activity's current particle bundles and turns a tap into a Unity LoadParticle message,
 * fetching and decrypting files on the way when needed. Binding draws the premium,
 * download-progress and selected states from each ParticleItem and from
 * activity.splashAdPlacement. A click either loads an already decrypted bundle, unpacks a built-in
 * asset bundle, starts a download, or decrypts a downloaded .mbit file. Downloads go through
 * startDownload, which runs fetchBundle for the sound and then downloadBundleFile, or runs
 * downloadBundleFile alone. Decryption uses Blowfish keyed by a SHA digest of the app's signing
 * certificate, while the item's flags and notifyItemChanged keep the row in step with the
 * transfer.
 */
package app.theme.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.media.AppFileManager;
import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;
import app.model.ParticleItem;
import app.content.json.ThemeJsonParser;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.lanmefen.international.view.DonutProgress;
import com.r15.provideomaker.R;
import com.squareup.picasso.Picasso;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ParticleBundleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored from the constructor and handed to each holder; it does not choose the layout.
     */
    public int viewType;

    public MainUnityPlayerActivity activity;

    /**
     * Wraps decryptBlowfish with log lines and rethrows. Song callers catch the exception and
     * carry on without sound, while bundle callers reach their outer catch and send no load
     * message.
     */
    public final void tryDecryptFile(File file, File file2, Context context) throws Exception {
        try {
            decryptBlowfish(file, file2, context);
            AppLog.logDebug("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            AppLog.logDebug("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
            throw e;
        }
    }



    public ParticleBundleAdapter(MainUnityPlayerActivity mainUnityPlayerActivity, int viewType) {
        this.activity = mainUnityPlayerActivity;
        this.viewType = viewType;
    }

    @Override
    public int getItemCount() {
        AppLog.logError("getItemCount", "" + activity.currentParticles.size());
        return activity.currentParticles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                // Every row inflates the round layout; the view type argument i is not consulted.
                return new ParticleHolder(LayoutInflater.from(activity).inflate(R.layout.preview_particle_bundle_item_round, viewGroup, false), viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ParticleHolder holder = (ParticleHolder) viewHolder;
        final ParticleItem particleItem = this.activity.currentParticles.get(position);
        AppLog.logError("getSoundPath", particleItem.getThemeInfo());
        AppLog.logError("isAvailableOffline", particleItem.isDownloaded() + "");
        // pref_key_watch_bundle_ads holds unlocked theme names joined by
        // MyApplication.unknownBucketKey. An empty value leaves split null, so no item is
        // unlocked.
        String string = SlideshowPrefs.open(activity).getString("pref_key_watch_bundle_ads", "");
        String[] split = null;
        if (!string.equals("")) {
            try {
                // The backslash escapes the separator so that split, which takes a regex, matches
                // it literally.
                split = string.split("\\" + MyApplication.unknownBucketKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Items whose bundle was unlocked by a watched ad are no longer shown as pro
        if (!(split == null || !Arrays.toString(split).contains(particleItem.getThemeName()))) {
            // This changes the shared ParticleItem, so later clicks also treat it as free and
            // clear templateKey.
            particleItem.setPremium("0");
        }

        if (particleItem.getPremium().equals("1")) {
            holder.proIcon.setVisibility(View.VISIBLE);
        } else {
            holder.proIcon.setVisibility(View.GONE);
        }
        // The download icon ends hidden in every branch. Only an item with isDownloading shows the
        // donut with its stored percent; downloaded and idle items show neither view.
        if (!particleItem.isDownloaded()) {
            if (particleItem.isDownloading()) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setDonut_progress(particleItem.getProgress() + "");
                if (particleItem.getPremium().equals("1")) {
                    holder.proIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.proIcon.setVisibility(View.GONE);
                }
            } else {
                if (particleItem.getPremium().equals("1")) {
                    holder.proIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.proIcon.setVisibility(View.GONE);
                }
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
            }
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.GONE);
        }
        // splashAdPlacement holds the game object name of the last item chosen, and that name
        // drives the highlight.
        if (this.activity.splashAdPlacement.equals(particleItem.getGameObjectName())) {
            holder.thumbLayout.setSelected(true);
        } else {
            holder.thumbLayout.setSelected(false);
        }
        // An empty bundle URL marks a bundle shipped in the app's assets, whose thumbnail is a
        // file under BundleInternationalImage; otherwise thumbnailUrl is loaded as a remote
        // address.
        if (particleItem.getBundleUrl().equals("")) {
            Picasso.get().load("file:///android_asset/BundleInternationalImage/" + particleItem.getThumbnailUrl()).into(holder.thumbnail);
        }else {
            Picasso.get().load(particleItem.getThumbnailUrl()).into(holder.thumbnail);
        }


        holder.title.setText(particleItem.getThemeName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // pref_fav_bundle is a "?"-separated list of game object names. Unity gets "0"
                // when this item is already a favourite and "1" when it is not, and this happens
                // before any loading starts.
                if (Arrays.asList(SlideshowPrefs.open(activity).getString("pref_fav_bundle", "").split("\\?")).contains(particleItem.getGameObjectName())) {
                    UnityPlayer.UnitySendMessage("SettingController", "ChangefavouriteButtonSprite", "0");
                } else {
                    UnityPlayer.UnitySendMessage("SettingController", "ChangefavouriteButtonSprite", "1");
                }

                // getBundlePath is the decrypted bundle; if that file already exists, the bundle
                // needs no download or decryption.
                File file = new File(particleItem.getBundlePath());
                AppLog.logError("OnProgressListener", "finalPath.exists() : " + file.exists());
                String str = "";
                if (file.exists()) {
                    // Premium items put their theme name into MyApplication.templateKey and free
                    // ones clear it, so the shared key follows the item being loaded.
                    if (particleItem.getPremium().equals("1")) {
                        MyApplication.getInstance().templateKey = particleItem.getThemeName();
                    } else {
                        MyApplication.getInstance().templateKey = "";
                    }
                    activity.splashAdPlacement = particleItem.getGameObjectName();
                    // Rebinds all rows so the highlight moves to this item before Unity starts
                    // loading.
                    notifyDataSetChanged();

                    AppLog.logError("changedSoundPath", ">>>> : " + particleItem.getSongLocalPath());
                    // Sound is attached only when cropTempPath is empty and the item has a local
                    // song path. An existing decrypted song is reused; otherwise the song is
                    // decrypted from getSongPath, and a failed decrypt just leaves str empty.
                    if (!(!MyApplication.getInstance().cropTempPath.equals("") || particleItem.getSongLocalPath() == null)) {
                        AppLog.logError("changedSoundPath", ">>>> : ");
                        File file2 = new File(particleItem.getSongPath());
                        File file3 = new File(particleItem.getSongLocalPath());
                        if (!file3.exists()) {
                            try {
                                tryDecryptFile(file2, file3, activity);
                                str = "?" + particleItem.getSongLocalPath();
                                AppLog.logError("changedSoundPath", ">>>> : if " + str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            str = "?" + particleItem.getSongLocalPath();
                            AppLog.logError("changedSoundPath", ">>>> : else " + str);
                        }
                    }
                    AppLog.logError("changedSoundPathssssc", ">>>> :  " + particleItem.getBundlePath() + "?" + particleItem.getGameObjectName() + str);
                    // The message is bundlePath?gameObjectName, with ?songLocalPath appended when
                    // a sound is ready, for example b.unity3d?Hearts?s.mp3.
                    UnityPlayer.UnitySendMessage("TemplateLoader", "LoadParticle", particleItem.getBundlePath() + "?" + particleItem.getGameObjectName() + str);
                    // Returning here skips the remaining branches, which handle bundles that are
                    // not yet decrypted.
                    return;
                }

                AppLog.logError("OnProgressListener", "getBundlePath : " + particleItem.getBundleUrl());
                // A built-in bundle is decrypted from the DefaultInternationalBundle assets
                // straight to the bundle path and loaded without a sound argument. templateKey is
                // cleared for it.
                if (particleItem.getBundleUrl().equals("")) {
                    try {
                        MyApplication.getInstance().templateKey = "";
                        activity.splashAdPlacement = particleItem.getGameObjectName();
                        notifyDataSetChanged();

                        AppLog.logError("asseaaassas", "getBundlePath : " + particleItem.getBundlePath() + "?" + particleItem.getGameObjectName());
                        MyApplication.decryptAssetToFile(activity,particleItem.getGameObjectName(), new File(particleItem.getBundlePath()), "DefaultInternationalBundle");
                        UnityPlayer.UnitySendMessage("TemplateLoader", "LoadParticle", particleItem.getBundlePath() + "?" + particleItem.getGameObjectName());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } else {
                    AppLog.logError("OnProgressListener", "isAvailableOffline : " + particleItem.isDownloaded());
                    // A remote bundle that is not downloaded starts a download only when none is
                    // running and the device is online; a tap during a download does nothing.
                    if (!particleItem.isDownloaded()) {
                        AppLog.logError("OnProgressListener", "isDownloading : " + particleItem.isDownloading());
                        if (!particleItem.isDownloading()) {

                            if (ThemeJsonParser.isOnline(activity)) {

                                // The row switches to its progress view here; loading happens
                                // later, in downloadBundleFile's completion callback.
                                startDownload(particleItem, holder, position);
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            }

                            return;
                        }
                        return;
                    }
                    AppLog.logError("OnProgressListener", "getPrefbName : " + particleItem.getGameObjectName());
                    try {
                        if (particleItem.getPremium().equals("1")) {
                            MyApplication.getInstance().templateKey = particleItem.getThemeName();
                        } else {
                            MyApplication.getInstance().templateKey = "";
                        }
                        activity.splashAdPlacement = particleItem.getGameObjectName();
                        notifyDataSetChanged();

                        // For a downloaded but not yet decrypted bundle, the .mbit file is
                        // decrypted to the bundle path first. If that throws, the outer catch
                        // skips the Unity message.
                        File file4 = new File(particleItem.getMbitPath());
                        File file5 = new File(particleItem.getBundlePath());
                        tryDecryptFile(file4, file5, activity);
                        AppLog.logError("changedSoundPath", ">>>> : " + particleItem.getSongLocalPath());
                        if (MyApplication.getInstance().cropTempPath.equals("") && particleItem.getSongLocalPath() != null) {
                            AppLog.logError("changedSoundPath", ">>>> : ");
                            File file2 = new File(particleItem.getSongPath());
                            File file3 = new File(particleItem.getSongLocalPath());
                            if (!file3.exists()) {
                                try {
                                    tryDecryptFile(file2, file3, activity);
                                    str = "?" + particleItem.getSongLocalPath();
                                    AppLog.logError("changedSoundPath", ">>>> : if " + str);
                                } catch (Exception e3) {
                                    e3.printStackTrace();
                                }
                            } else {
                                AppLog.logError("changedSoundPath", ">>>> : else ");
                                str = "?" + particleItem.getSongLocalPath();
                            }
                        }
                        UnityPlayer.UnitySendMessage("TemplateLoader", "LoadParticle", particleItem.getBundlePath() + "?" + particleItem.getGameObjectName() + str);
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Downloads the encrypted bundle as gameObjectName.mbit into the particles folder, copies
     * progress into the ParticleItem and refreshes only this row. On success it selects, decrypts
     * and loads the bundle the same way a click on a downloaded item does. soundReady tells
     * whether the sound was already on disk, which decides how the percentage is scaled.
     */
    public final void downloadBundleFile(final ParticleItem particleItem, final ParticleHolder holder, final int position, final boolean soundReady) {

        // Switches the row to progress at once, before the first downloader callback arrives.
        holder.downloadIcon.setVisibility(View.GONE);
        holder.progressView.setVisibility(View.VISIBLE);
        DownloadRequest newRequest = PRDownloader.download(particleItem.getBundleUrl(), OfflineAssetStore.getParticlesDir(), particleItem.getGameObjectName() + ".mbit").build();
        newRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                particleItem.setDownloading(true);
                particleItem.setDownloaded(false);
                ParticleBundleAdapter.this.notifyItemChanged(position);
            }
        });
        newRequest.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {
            }
        });
        newRequest.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel() {
            }
        });
        newRequest.setOnProgressListener(new OnProgressListener() {

            @Override
            public void onProgress(Progress downloadProgress) {
                // A total of zero gives 0 instead of dividing; for example 300 of 600 bytes gives
                // 50.
                long percent = downloadProgress.totalBytes > 0 ? (downloadProgress.currentBytes * 100) / downloadProgress.totalBytes : 0;
                // Without a ready sound file, the sound download filled the first half of the progress
                if (!soundReady) {
                    // Maps the bundle into the range 50 to 100; for example 300 of 600 bytes gives
                    // 50 + 25 = 75.
                    percent = 50 + (downloadProgress.totalBytes > 0 ? (50 * downloadProgress.currentBytes) / downloadProgress.totalBytes : 0);
                }
                particleItem.setDownloading(true);
                particleItem.setDownloaded(false);
                particleItem.setProgress((int) percent);
                // Only this row is rebound on each progress tick, using the position passed in
                // from the click.
                ParticleBundleAdapter.this.notifyItemChanged(position);
                AppLog.logError("OnProgressListenerImage", "currentBytes :-  " + downloadProgress.currentBytes + "  totalBytes :-  " + downloadProgress.totalBytes);
            }
        });
        newRequest.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                AppLog.logError("OnProgressListener", "Complete");
                particleItem.setDownloaded(true);
                particleItem.setDownloading(false);
                String str = "";
                try {
                    if (particleItem.getPremium().equals("1")) {
                        MyApplication.getInstance().templateKey = particleItem.getThemeName();
                    } else {
                        MyApplication.getInstance().templateKey = "";
                    }
                    activity.splashAdPlacement = particleItem.getGameObjectName();
                    // Rebinds all rows so the progress view disappears and the selection moves to
                    // this item.
                    notifyDataSetChanged();

                    File file = new File(particleItem.getMbitPath());
                    File file2 = new File(particleItem.getBundlePath());
                    // A decrypt failure here jumps to the outer catch, so no LoadParticle is sent,
                    // although the item stays marked downloaded.
                    tryDecryptFile(file, file2, activity);
                    AppLog.logError("changedSoundPath", ">>>> : " + particleItem.getSongLocalPath());
                    if (MyApplication.getInstance().cropTempPath.equals("") && particleItem.getSongLocalPath() != null) {
                        AppLog.logError("changedSoundPath", ">>>> : ");
                        File file3 = new File(particleItem.getSongPath());
                        File file4 = new File(particleItem.getSongLocalPath());
                        if (!file4.exists()) {
                            try {
                                tryDecryptFile(file3, file4, activity);
                                str = "?" + particleItem.getSongLocalPath();
                                AppLog.logError("changedSoundPath_d", ">>>> : if " + str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            str = "?" + particleItem.getSongLocalPath();
                            AppLog.logError("changedSoundPath_d", ">>>> : else " + str);
                        }
                    }
                    UnityPlayer.UnitySendMessage("TemplateLoader", "LoadParticle", particleItem.getBundlePath() + "?" + particleItem.getGameObjectName() + str);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

            @Override
            public void onError(Error downloadError) {
                AppLog.logError("OnProgressListener", "Error=>" + downloadError.toString());
                // Clearing both flags puts the row back to its idle look, so a later tap can try
                // again.
                particleItem.setDownloaded(false);
                particleItem.setDownloading(false);
                ParticleBundleAdapter.this.notifyItemChanged(position);
            }
        });
    }

    /**
     * Downloads the theme sound from getThemeInfo into the theme song folder, using the first half
     * of the progress range. On success it chains into downloadBundleFile with soundReady false,
     * so the bar continues from 50. A failed sound download ends the chain, and the bundle is not
     * fetched.
     */
    public final void fetchBundle(final ParticleItem particleItem, final ParticleHolder holder, final int position) {
        holder.downloadIcon.setVisibility(View.GONE);
        holder.progressView.setVisibility(View.VISIBLE);
        DownloadRequest newRequest =  PRDownloader.download(particleItem.getThemeInfo(), new AppFileManager().getThemeSongDir(), MyApplication.getFileName(particleItem.getThemeInfo())).build();
        newRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                particleItem.setDownloading(true);
                particleItem.setDownloaded(false);
                ParticleBundleAdapter.this.notifyItemChanged(position);
            }
        });
        newRequest.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {
            }
        });
        newRequest.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel() {
            }
        });
        newRequest.setOnProgressListener(new OnProgressListener() {

            @Override
            public void onProgress(Progress downloadProgress) {
                // Scaled to the range 0 to 50; for example 300 of 600 bytes shows 25.
                long percent = downloadProgress.totalBytes > 0 ? (50 * downloadProgress.currentBytes) / downloadProgress.totalBytes : 0;
                particleItem.setDownloading(true);
                particleItem.setDownloaded(false);
                particleItem.setProgress((int) percent);
                ParticleBundleAdapter.this.notifyItemChanged(position);
                AppLog.logError("OnProgressListenerImage", "currentBytes :-  " + downloadProgress.currentBytes + "  totalBytes :-  " + downloadProgress.totalBytes);
            }
        });
        newRequest.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                AppLog.logError("OnProgressListener", "Complete");

                downloadBundleFile(particleItem, holder, position, false);
            }

            @Override
            public void onError(Error downloadError) {
                AppLog.logError("OnProgressListener", "Error=>" + downloadError.toString());
                particleItem.setDownloaded(false);
                particleItem.setDownloading(false);
                ParticleBundleAdapter.this.notifyItemChanged(position);
            }
        });
    }

    /**
     * Chooses the download chain. If the file at getSongPath exists, only the bundle is downloaded
     * and its bar runs from 0 to 100; otherwise the sound is fetched first.
     */
    public final void startDownload(final ParticleItem particleItem, final ParticleHolder holder, final int position)
    {

        if ((new File(particleItem.getSongPath())).exists()) {

            downloadBundleFile(particleItem, holder, position,true);
            return;
        }

        fetchBundle(particleItem, holder, position);
    }

    /**
     * Decrypts the whole of file in memory and writes the result to file2. The cipher is Blowfish
     * under the bare algorithm name, so the provider's default mode and padding apply, and the key
     * bytes are the text returned by getSignatureKey.
     */
    public final void decryptBlowfish(File file, File file2, Context context) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(getSignatureKey(context).getBytes(), "Blowfish");
        Cipher instance = Cipher.getInstance("Blowfish");
        // 2 is Cipher.DECRYPT_MODE.
        instance.init(2, secretKeySpec);
        FileInputStream fileInputStream = new FileInputStream(file);
        FileOutputStream fileOutputStream = null;
        try {
            // The buffer is sized from the file length cast to int, so the whole encrypted file is
            // held at once.
            byte[] encrypted = new byte[((int) file.length())];
            fileInputStream.read(encrypted);
            byte[] decrypted = instance.doFinal(encrypted);
            // The output file is opened only after doFinal succeeds, so a key or padding error
            // leaves the target absent, and the exists() checks elsewhere still treat the bundle
            // as undecrypted.
            fileOutputStream = new FileOutputStream(file2);
            fileOutputStream.write(decrypted);
        } finally {
            // The input is closed in all cases; the output is closed only if it was opened.
            fileInputStream.close();
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }

    /**
     * Builds the key text as the Base64 of a SHA digest of the signing certificate. Each signature
     * is hashed in turn and the text of the last one is kept. Any failure is logged and the method
     * returns null, which makes the key construction in decryptBlowfish throw.
     */
    public final String getSignatureKey(Context context) {
        try {
            String str = "";
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            int length = signatures.length;
            int i = 0;
            while (i < length) {
                MessageDigest instance = MessageDigest.getInstance("SHA");
                instance.update(signatures[i].toByteArray());
                // Flag 0 is Base64.DEFAULT; the encoded characters, not the raw digest bytes, form
                // the key.
                str = new String(Base64.encode(instance.digest(), 0));
                i++;
            }
            AppLog.logDebug("HasKey", "key is ready");
            return str;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return null;
    }

    public class ParticleHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView proIcon;
        public ImageView thumbnail;
        public RelativeLayout thumbLayout;
        public ImageView downloadIcon;
        public DonutProgress progressView;

        /**
         * Looks up the views of one round bundle row; the viewType argument is accepted but not
         * stored.
         */
        public ParticleHolder(View view, int viewType) {
            super(view);
            this.title = view.findViewById(R.id.tvCatName);
            this.proIcon = view.findViewById(R.id.tvPro);

            this.thumbnail = view.findViewById(R.id.ivThumb);
            this.thumbLayout = view.findViewById(R.id.rvThumb);
            this.downloadIcon = view.findViewById(R.id.ivDownload);

            this.progressView = view.findViewById(R.id.donut_progress);

        }

    }
}
