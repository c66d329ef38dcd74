/*
 * Binds the activity's particle list into selectable RecyclerView rows and, on a tap, gets that
 * particle's files onto disk and tells the Unity player to load them. Rows read shared state live:
 * activity.particleList for content, activity.selectedParticleName for the highlight, and each
 * model's isLooping, isActive and getCount() for the download badge and donut. A tap either loads
 * an existing file, copies one from assets, decrypts a stored file or starts a download chain. In
 * that chain loadOrDownload may first fetch getSound() (progress 0–50), then downloadBundle
 * fetches getKey() (50–100, or 0–100 alone). Files are Blowfish-decrypted with a key built from
 * the app's signing certificate before the path string goes to the Unity "TemplateLoader" object.
 */
package com.lanmefen.international.unitymain.adapterpreview;

import android.content.Context;
import android.content.pm.PackageInfo;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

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
import com.lanmefen.international.support.AppFileUtils;
import com.lanmefen.international.support.EPreferences;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.support.SaveJsonUtils;
import com.lanmefen.international.unitymain.activity.MainUnityPlayerActivity;
import com.lanmefen.international.view.DonutProgress;
import com.squareup.picasso.Picasso;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps no list of its own: every count and row comes from activity.particleList, so the activity
 * has to call a notify method after it changes that list.
 */
public class PreviewParticleItems extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Host activity, also reached through the static getActivity helper; its particleList and
     * selectedParticleName drive every bind.
     */
    public MainUnityPlayerActivity activity;
    /**
     * Handed unchanged to each MyViewHolder when a row is created.
     */
    public int style;

    public PreviewParticleItems(MainUnityPlayerActivity activity, int style) {
        this.activity = activity;
        this.style = style;
    }

    @Override
    public int getItemCount() {
        Log.debug("getItemCount", activity.particleList.size() + "");
        return activity.particleList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewItem;
        // attachToRoot is false so that RecyclerView, not the inflater, adds the row to the
        // parent.
        viewItem = LayoutInflater.from(activity).inflate(R.layout.row_particale_item, parent, false);
        return new MyViewHolder(viewItem, style);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        // The cast holds because onCreateViewHolder only ever creates MyViewHolder instances.
        final MyViewHolder myHolder = (MyViewHolder) holder;
        final ParticleModel model = activity.particleList.get(pos);
        Log.debug("getSoundPath", model.getSound());
        Log.debug("isAvailableOffline", model.isLooping() + "");
        String[] IAP_bundle_WatchAdsArray;
        // The watch-ads preference is one string of titles joined by
        // MyApplication.bundleSeparator; an empty value leaves the array null and skips the check
        // below.
        String IAP_bundle_WatchAds = EPreferences.getInstance(getActivity(this)).getString("pref_key_watch_bundle_ads", "");
        if (!IAP_bundle_WatchAds.equals("")) {
            try {
                // The backslash prefix makes split treat the separator as a literal character when
                // it is a regex metacharacter.
                IAP_bundle_WatchAdsArray = IAP_bundle_WatchAds.split("\\" + MyApplication.bundleSeparator);
            } catch (Exception e) {
                e.printStackTrace();
                IAP_bundle_WatchAdsArray = null;
            }
        } else {
            IAP_bundle_WatchAdsArray = null;
        }
        // This is a substring test on the joined array text: entries Snow and Rain give "[Snow,
        // Rain]", so the titles Rain and Sno both match. A match writes texture "0" into the
        // shared model, which hides the premium badge and later clears premiumParticleName on a
        // tap.
        if (IAP_bundle_WatchAdsArray != null && Arrays.toString(IAP_bundle_WatchAdsArray).contains(model.getStartColor())) {
            model.setTexture("0");
        }

        // Texture "1" marks a premium item; the download branches below repeat the same badge
        // rule.
        if (model.getTexture().equals("1")) {
            myHolder.premiumBadge.setVisibility(View.VISIBLE);
        } else {
            myHolder.premiumBadge.setVisibility(View.GONE);
        }
        // There are three states. isLooping, set by downloadBundle on completion, hides all
        // download UI; isActive shows the donut with getCount(); otherwise both stay hidden.
        if (model.isLooping()) {
            myHolder.downloadIcon.setVisibility(View.GONE);
            myHolder.downloadProgress.setVisibility(View.GONE);
        } else if (model.isActive()) {
            myHolder.downloadIcon.setVisibility(View.GONE);
            myHolder.downloadProgress.setVisibility(View.VISIBLE);
            // getCount() holds the integer percent written by the progress listeners, in the range
            // 0 to 100.
            myHolder.downloadProgress.setDonut_progress(model.getCount() + "");
            if (model.getTexture().equals("1")) {
                myHolder.premiumBadge.setVisibility(View.VISIBLE);
            } else {
                myHolder.premiumBadge.setVisibility(View.GONE);
            }
        } else {
            if (model.getTexture().equals("1")) {
                myHolder.premiumBadge.setVisibility(View.VISIBLE);
            } else {
                myHolder.premiumBadge.setVisibility(View.GONE);
            }
            myHolder.downloadIcon.setVisibility(View.GONE);
            myHolder.downloadProgress.setVisibility(View.GONE);
        }
        // The comparison uses getEndColor(), the same value a tap writes into
        // selectedParticleName, so the notifyDataSetChanged after a tap moves the highlight.
        if (getActivity(this).selectedParticleName.equals(model.getEndColor())) {
            myHolder.selectionLayout.setSelected(true);
        } else {
            myHolder.selectionLayout.setSelected(false);
        }
        // An empty getKey() marks an item shipped in assets, so its thumbnail is the asset file
        // named by getColor(). Otherwise Picasso loads getColor() exactly as given.
        if (model.getKey().equals("")) {
            Picasso.get().load("file:///android_asset/BundleInternationalImage/" + model.getColor()).into(myHolder.thumbnail);
        } else {
            Picasso.get().load(model.getColor()).into(myHolder.thumbnail);
        }
        myHolder.titleText.setText(model.getStartColor());
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts every tap, including taps on rows whose download is still running.
                MyApplication.getInstance().itemClickCount = MyApplication.getInstance().itemClickCount + 1;
                String subBundlePathref = "";
                EPreferences _prefs = EPreferences.getInstance(getActivity(PreviewParticleItems.this));
                // Favourites are one "?"-separated string of getEndColor() values. Unity gets "0"
                // for a favourite and "1" otherwise, before any loading starts.
                List<String> listpref = new ArrayList<>(Arrays.asList(_prefs.getString("pref_fav_bundle", "").split("\\?")));
                if (listpref.contains(model.getEndColor())) {
                    UnityPlayer.UnitySendMessage("SettingController", "ChangefavouriteButtonSprite", "0");
                } else {
                    UnityPlayer.UnitySendMessage("SettingController", "ChangefavouriteButtonSprite", "1");
                }

                // The file at getLifetime() is what Unity loads. If it already exists, nothing
                // needs copying, downloading or decrypting.
                final File finalPath = new File(model.getLifetime());
                Log.debug("OnProgressListener", "finalPath.exists() : " + finalPath.exists());
                if (finalPath.exists()) {
                    // premiumParticleName holds the title of a premium selection and is cleared
                    // for free ones.
                    if (model.getTexture().equals("1")) {
                        MyApplication.getInstance().premiumParticleName = model.getStartColor();
                    } else {
                        MyApplication.getInstance().premiumParticleName = "";
                    }

                    getActivity(PreviewParticleItems.this).selectedParticleName = model.getEndColor();
                    // Rebinds every row so the old highlight clears and the new one shows.
                    notifyDataSetChanged();
                    Log.debug("changedSoundPath", ">>>> : " + model.getCategory());
                    // The getCategory() file is attached only when MyApplication has no
                    // selectedSongPath; otherwise the message has just two parts.
                    if (MyApplication.getInstance().selectedSongPath.equals("")) {
                        if (model.getCategory() != null) {
                            Log.debug("changedSoundPath", ">>>> : ");
                            File myFile = new File(model.getTrail());
                            final File file = new File(model.getCategory());
                            // A missing getCategory() file is decrypted from getTrail().
                            // tryDecryptFile logs and rethrows decryption failures, so this catch
                            // sees them and the suffix is not appended.
                            if (!file.exists()) {
                                try {
                                    decryptParticleFile(PreviewParticleItems.this, myFile, file, getActivity(PreviewParticleItems.this));
                                    subBundlePathref = "?" + model.getCategory();
                                    Log.debug("changedSoundPath", ">>>> : if " + subBundlePathref);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                subBundlePathref = "?" + model.getCategory();
                                Log.debug("changedSoundPath", ">>>> : else " + subBundlePathref);
                            }
                        }
                    }
                    Log.debug("changedSoundPathssssc", ">>>> :  " + model.getLifetime() + "?" + model.getEndColor() + subBundlePathref);
                    // The payload is getLifetime()?getEndColor() with an optional ?getCategory().
                    // For example, path /p/a, name Fire and category /p/s give "/p/a?Fire?/p/s".
                    UnityPlayer.UnitySendMessage("TemplateLoader", "LoadParticle", model.getLifetime() + "?" + model.getEndColor() + subBundlePathref);
                } else {
                    Log.debug("OnProgressListener", "getBundlePath : " + model.getKey());
                    // Items with no download URL are copied from the DefaultInternationalBundle
                    // assets into getLifetime() and then loaded without a category part.
                    if (model.getKey().equals("")) {
                        try {
                            MyApplication.getInstance().premiumParticleName = "";
                            getActivity(PreviewParticleItems.this).selectedParticleName = model.getEndColor();
                            notifyDataSetChanged();
                            Log.debug("asseaaassas", "getBundlePath : " + model.getLifetime() + "?" + model.getEndColor());
                            MyApplication.copyBundleFromAssets(getActivity(PreviewParticleItems.this), model.getEndColor(), new File(model.getLifetime()), "DefaultInternationalBundle");
                            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadParticle", model.getLifetime() + "?" + model.getEndColor());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.debug("OnProgressListener", "isAvailableOffline : " + model.isLooping());
                        // isLooping is false, so the item needs a download unless one is already
                        // running.
                        if (!model.isLooping()) {
                            Log.debug("OnProgressListener", "isDownloading : " + model.isActive());
                            // While isActive is true a download for this item is in progress, so
                            // the tap does nothing rather than start a second one.
                            if (model.isActive()) {
                            } else {
                                // The network check comes first, so an offline tap only shows a
                                // toast and leaves the model flags untouched.
                                if (!RequestHandler.isOnline(getActivity(PreviewParticleItems.this))) {
                                    Toast.makeText(getActivity(PreviewParticleItems.this), getActivity(PreviewParticleItems.this).getString(R.string.err_no_internet), Toast.LENGTH_SHORT).show();
                                } else {
                                    // The bind position captured here is what the download
                                    // callbacks later pass to notifyItemChanged.
                                    loadOrDownload(model, myHolder, pos);
                                }
                            }
                        } else {
                            Log.debug("OnProgressListener", "getPrefbName : " + model.getEndColor());
                            // isLooping is true but the getLifetime() file is missing, so it is
                            // rebuilt by decrypting getSize() before loading, as
                            // onDownloadComplete does.
                            try {
                                if (model.getTexture().equals("1")) {
                                    MyApplication.getInstance().premiumParticleName = model.getStartColor();
                                } else {
                                    MyApplication.getInstance().premiumParticleName = "";
                                }
                                getActivity(PreviewParticleItems.this).selectedParticleName = model.getEndColor();
                                notifyDataSetChanged();
                                File myFile = new File(model.getSize());
                                File file = new File(model.getLifetime());
                                decryptParticleFile(PreviewParticleItems.this, myFile, file, getActivity(PreviewParticleItems.this));
                                Log.debug("changedSoundPath", ">>>> : " + model.getCategory());
                                if (MyApplication.getInstance().selectedSongPath.equals("")) {
                                    if (model.getCategory() != null) {
                                        Log.debug("changedSoundPath", ">>>> : ");
                                        File myFileds = new File(model.getTrail());
                                        final File filed = new File(model.getCategory());
                                        if (!filed.exists()) {
                                            try {
                                                decryptParticleFile(PreviewParticleItems.this, myFileds, filed, getActivity(PreviewParticleItems.this));
                                                subBundlePathref = "?" + model.getCategory();
                                                Log.debug("changedSoundPath", ">>>> : if " + subBundlePathref);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // This logs before the assignment on the next line, so
                                            // the logged suffix is still empty.
                                            Log.debug("changedSoundPath", new StringBuilder().append(">>>> : else ").append(subBundlePathref).toString());
                                            subBundlePathref = "?" + model.getCategory();
                                        }
                                    }
                                }
                                UnityPlayer.UnitySendMessage("TemplateLoader", "LoadParticle", model.getLifetime() + "?" + model.getEndColor() + subBundlePathref);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }

            }
        });

    }

    /**
     * Static bridge to tryDecryptFile on the given adapter. Exceptions thrown by decryptFile are
     * logged there and reach the callers' catch blocks.
     */
    public static void decryptParticleFile(PreviewParticleItems holder, File myfile, File outFile, Context unity) throws Exception {
        holder.tryDecryptFile(myfile, outFile, unity);
    }

    /**
     * Looks up the row's views once, so binding does not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView thumbnail, downloadIcon, premiumBadge;
        public DonutProgress downloadProgress;
        public RelativeLayout selectionLayout;

        public MyViewHolder(View view, int Style) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.txt_particle_name);
            premiumBadge = (ImageView) view.findViewById(R.id.imgPSBadge);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail_imgview);
            selectionLayout = (RelativeLayout) view.findViewById(R.id.selection_layout);
            downloadIcon = (ImageView) view.findViewById(R.id.img_bundle_download);
            downloadProgress = (DonutProgress) view.findViewById(R.id.progress_bar_bundle);
        }
    }

    /**
     * Static accessor that the anonymous listeners use to reach the host activity.
     */
    public static MainUnityPlayerActivity getActivity(PreviewParticleItems holder) {
        return holder.activity;
    }

    /**
     * Every failure is logged here and thrown on: callers send no load message for a bundle
     * that did not decrypt, and no song part for a song that did not.
     */
    public final void tryDecryptFile(File myfile, File outputFile, Context context) throws Exception {
        try {
            decryptFile(myfile, outputFile, context);
            Log.info("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            Log.info("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
            throw e;
        }
    }

    public final void decryptFile(File myfile, File outputFile, Context context) throws Exception {

        // The key bytes are getSigningKey's Base64 text in the default charset. A 20-byte SHA-1
        // digest is 28 Base64 characters, and Base64.DEFAULT adds a trailing newline, so the key
        // is 29 bytes (232 bits).
        SecretKey key = new SecretKeySpec(getSigningKey(context).getBytes(), "Blowfish");
        // With only the algorithm name the provider picks its default mode and padding, so the
        // encrypted files must use those same defaults to decrypt.
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, key);
        FileInputStream in = new FileInputStream(myfile);
        byte[] dec;
        try {
            // The whole file goes into one buffer sized by its length, so it must fit in memory and in
            // an int; doFinal then decrypts it in a single call.
            byte[] buffer = new byte[(int) myfile.length()];
            in.read(buffer);
            dec = cipher.doFinal(buffer);
        } finally {
            in.close();
        }
        // The output file is opened only after doFinal succeeds, so a wrong key or bad padding
        // leaves any existing output untouched.
        FileOutputStream out = new FileOutputStream(outputFile);
        try {
            out.write(dec);
        } finally {
            out.close();
        }
    }

    // The decryption key is the Base64 SHA hash of the app's signing certificate.
    public final String getSigningKey(Context context) {
        // Each signature overwrites keyHash, so when there are several signers the last one's hash
        // becomes the key.
        String keyHash = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // The JCA name "SHA" selects SHA-1.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = new String(android.util.Base64.encode(md.digest(), Base64.DEFAULT));
            }
            return keyHash;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught above.
        return null;
    }

    /**
     * Static entry that repeats loadOrDownload's choice between the two download paths for one
     * row.
     */
    public static void refreshItem(PreviewParticleItems holder, ParticleModel model, MyViewHolder myHolder, int position) {
        holder.loadOrDownload(model, myHolder, position);
    }

    /**
     * Static entry to downloadBundle. downloadPlainBundle's completion calls it with b false, so
     * the bundle fills the 50–100 range.
     */
    public static void resumeDownload(PreviewParticleItems holder, ParticleModel model, MyViewHolder myHolder, int position, boolean b) {
        holder.downloadBundle(model, myHolder, position, b);
    }

    /**
     * Fetches getKey() into the particles directory as getEndColor() plus ".mbit", then decrypts
     * the result, selects the item and loads it. b is true for a 0–100 progress range and false
     * for 50–100.
     */
    public final void downloadBundle(final ParticleModel model, final MyViewHolder holder, final int postion, final boolean b) {
        // Switches the row to the progress look at once, before the downloader's first callback
        // arrives.
        holder.downloadIcon.setVisibility(View.GONE);
        holder.downloadProgress.setVisibility(View.VISIBLE);
        PRDownloader.download(model.getKey(), SaveJsonUtils.getParticlesDir(), model.getEndColor() + ".mbit").build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                // isActive true with isLooping false makes the bind show the donut and makes taps
                // on this row do nothing.
                model.setActive(true);
                model.setLooping(false);
                notifyItemChanged(postion);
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
                // After a sound download the bundle fills the second half of the progress.
                long progressPercent;
                if (b) {
                    progressPercent = progress.totalBytes > 0 ? progress.currentBytes * 100 / progress.totalBytes : 0;
                } else {
                    // Integer division: 30 of 120 bytes gives 30*100/120 = 25 when b is true, and
                    // 30*50/120 + 50 = 62 when it is false.
                    progressPercent = (progress.totalBytes > 0 ? progress.currentBytes * 50 / progress.totalBytes : 0) + 50;
                }
                model.setActive(true);
                model.setLooping(false);
                // Stored on the model so the rebind requested next can draw the new percent.
                model.setCount((int) progressPercent);
                notifyItemChanged(postion);
                Log.debug("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
            }
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Log.debug("OnProgressListener", "Complete");
                try {
                    // Completion flips both flags, so the row hides its download UI and later taps
                    // take the looping path.
                    model.setLooping(true);
                    model.setActive(false);
                    String subBundlePathref;
                    if (model.getTexture().equals("1")) {
                        MyApplication.getInstance().premiumParticleName = model.getStartColor();
                    } else {
                        MyApplication.getInstance().premiumParticleName = "";
                    }
                    getActivity(PreviewParticleItems.this).selectedParticleName = model.getEndColor();
                    // Finishing a download selects this item even if another row was tapped in the
                    // meantime.
                    notifyDataSetChanged();
                    File myFile = new File(model.getSize());
                    File file = new File(model.getLifetime());
                    // Decrypts the file at getSize() into getLifetime(), the path that goes into
                    // the Unity message below.
                    decryptParticleFile(PreviewParticleItems.this, myFile, file, getActivity(PreviewParticleItems.this));
                    Log.debug("changedSoundPath", ">>>> : " + model.getCategory());
                    // Every branch assigns subBundlePathref, since it starts with no value here,
                    // unlike in the tap handler.
                    if (MyApplication.getInstance().selectedSongPath.equals("")) {
                        if (model.getCategory() != null) {
                            Log.debug("changedSoundPath", ">>>> : ");
                            File myFileds = new File(model.getTrail());
                            final File filed = new File(model.getCategory());
                            if (!filed.exists()) {
                                try {
                                    decryptParticleFile(PreviewParticleItems.this, myFileds, filed, getActivity(PreviewParticleItems.this));
                                    subBundlePathref = "?" + model.getCategory();
                                    Log.debug("changedSoundPath_d", ">>>> : if " + subBundlePathref);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    subBundlePathref = "";
                                }
                            } else {
                                subBundlePathref = "?" + model.getCategory();
                                Log.debug("changedSoundPath_d", ">>>> : else " + subBundlePathref);
                            }
                        } else {
                            subBundlePathref = "";
                        }
                    } else {
                        subBundlePathref = "";
                    }
                    // Same payload format as a tap; the suffix is empty if the category decrypt
                    // threw or no category applies.
                    UnityPlayer.UnitySendMessage("TemplateLoader", "LoadParticle", model.getLifetime() + "?" + model.getEndColor() + subBundlePathref);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(com.downloader.Error error) {
                Log.debug("OnProgressListener", "Error=>" + error.toString());
                // Clearing both flags returns the row to its idle look, so a new tap can retry the
                // download.
                model.setLooping(false);
                model.setActive(false);
                notifyItemChanged(postion);
            }
        });
    }

    /**
     * Downloads getSound() into the theme song directory under the file name from its URL and
     * reports 0–50 percent. On completion it chains to downloadBundle.
     */
    public final void downloadPlainBundle(final ParticleModel model, final MyViewHolder holder, final int postion) {
        holder.downloadIcon.setVisibility(View.GONE);
        holder.downloadProgress.setVisibility(View.VISIBLE);
        PRDownloader.download(model.getSound(), new AppFileUtils().getThemeSongDir(), MyApplication.getFileNameFromUrl(model.getSound()))
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        model.setActive(true);
                        model.setLooping(false);
                        notifyItemChanged(postion);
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
                        long progressPercent = progress.totalBytes > 0 ? progress.currentBytes * 100 / progress.totalBytes : 0;
                        // Halved after the percent is taken: 30 of 120 bytes gives 25, then 12.
                        progressPercent = progressPercent / 2;
                        model.setActive(true);
                        model.setLooping(false);
                        model.setCount((int) progressPercent);
                        notifyItemChanged(postion);
                        Log.debug("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Log.debug("OnProgressListener", "Complete");
                        // Chains the bundle download with b false, so the donut continues from 50
                        // instead of restarting at 0.
                        resumeDownload(PreviewParticleItems.this, model, holder, postion, false);
                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        Log.debug("OnProgressListener", "Error=>" + error.toString());
                        // A failed first download never starts the bundle download; the row goes
                        // back to idle.
                        model.setLooping(false);
                        model.setActive(false);
                        notifyItemChanged(postion);
                    }
                });
    }

    /**
     * If a file already exists at getTrail(), the first download is skipped and the bundle uses
     * the full 0–100 range; otherwise getSound() is fetched first.
     */
    public final void loadOrDownload(ParticleModel model, MyViewHolder myHolder, int position) {
        final File filed = new File(model.getTrail());
        if (filed.exists()) {
            downloadBundle(model, myHolder, position, true);
        } else {
            downloadPlainBundle(model, myHolder, position);
        }


    }
}
