/*
 * Feeds a list of particle items from a ParticleModel list, followed by one extra trailing tile
 * that opens ParticaleActivity and finishes the host activity. Each item row shows a Glide
 * thumbnail over a random placeholder colour, a title, and one of a download icon, progress donut
 * or new-tag badge, chosen from the model's isLooping, isActive and texture values. Tapping a
 * downloaded item (isLooping) decrypts its sound and bundle files with a Blowfish key derived from
 * the signing certificate, stores paths in MyApplication and asks HomeActivity to open home item
 * "6". Otherwise, when online, it downloads the sound first if it is missing, then the .mbit
 * bundle. Download callbacks change the shared ParticleModel flags and progress count and call
 * notifyItemChanged, so the next bind redraws the row from that state.
 */
package com.lanmefen.international.home.homemainadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.home.fragment.HomeFragment;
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

public class HomeParticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The fragment supplies the activity and context for preferences, Glide, navigation and
     * toasts. The list is kept by reference, so download callbacks change the same models that
     * onBindViewHolder reads.
     */
    public HomeFragment fragment;
    public ArrayList<ParticleModel> particles;
    /**
     * Pixel width applied to each item row's layout params in MyViewHolder; the see-more tile
     * keeps its inflated width.
     */
    public int itemWidth;
    public HomeParticleAdapter(HomeFragment fragment, ArrayList<ParticleModel> particles,int itemWidth) {
        this.fragment = fragment;
        this.particles = particles;
        this.itemWidth = itemWidth;
    }

    /**
     * Eight placeholder colours. randomColor picks one on every bind, so a row can show a
     * different placeholder each time it is rebound.
     */
    public ColorDrawable[] VIBRANT = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };

    @Override
    public int getItemCount() {
        // One extra position past the models holds the see-more tile, so an empty list still
        // yields one tile.
        return particles.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions at or past particles.size() are the see-more tile (type 1) and all others are
        // items (type 0); with 5 particles, position 5 is type 1.
        if (position>=particles.size()){
            return 1;
        }else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Dispatches on view type so the cast below matches the holder built in
        // onCreateViewHolder.
        int holderId = holder.getItemViewType();
        if (holderId == 1) {
            SeeMore seeMore = (SeeMore) holder;
            seeMore.seeMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Counts the click and sets the particle new-tag preference to "1" before
                    // leaving. Finishing the home activity leaves ParticaleActivity in its place.
                    MyApplication.getInstance().clickCount++;
                    EPreferences.getInstance(fragment.getActivity()).putString("pref_particle_new_tag", "1");
                    fragment.startActivity(new Intent(fragment.getActivity(), ParticaleActivity.class));
                    fragment.getActivity().finish();
                }
            });
        } else {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            final ParticleModel particle = particles.get(position);
            Log.info("getImgPath",particle.getColor());
            Log.info("getSoundPath",particle.getSound());
            // Preference string of entries joined by MyApplication.unknownBucketKey. The separator
            // is prefixed with a backslash because split takes a regex, so a metacharacter
            // separator is matched literally.
            String KEY_WATCH_BUNDLE_ADS = EPreferences.getInstance((HomeActivity) fragment.getActivity()).getString("pref_key_watch_bundle_ads", "");
            String[]s = null;

            if(!(KEY_WATCH_BUNDLE_ADS.equals(""))) {
                try {
                    s = KEY_WATCH_BUNDLE_ADS.split("\\"+ MyApplication.unknownBucketKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if(s!=null) {
                // This is a substring test on the bracketed, comma-joined array text, so a title
                // contained in any entry clears the new flag. The model itself is changed, so
                // texture stays "0" on later binds.
                if (Arrays.toString(s).contains((particle.getStartColor()))) {
                    particle.setTexture("0");
                }
            }

            // Texture "1" marks the item as new; the state branches below can override this
            // visibility.
            if (particle.getTexture().equals("1")) {
                viewHolder.newTagBadge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.newTagBadge.setVisibility(View.GONE);
            }

            // The order of these checks matters. Downloaded (isLooping) hides both indicators and
            // keeps the badge decision above. In progress (isActive) shows the donut at getCount
            // percent. New items show only the badge, and anything else shows the download icon.
            if (particle.isLooping()) {
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.progressDonut.setVisibility(View.GONE);

            } else if (particle.isActive()) {
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.progressDonut.setVisibility(View.VISIBLE);
                viewHolder.newTagBadge.setVisibility(View.GONE);
                viewHolder.progressDonut.setProgress(particle.getCount());

            } else if (particle.getTexture().equals("1")) {
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.progressDonut.setVisibility(View.GONE);
                viewHolder.newTagBadge.setVisibility(View.VISIBLE);
            } else {
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                viewHolder.progressDonut.setVisibility(View.GONE);
                viewHolder.newTagBadge.setVisibility(View.GONE);
            }

            viewHolder.titleText.setText(particle.getStartColor());
            // getColor is the thumbnail source; the placeholder shows until it loads.
            Glide.with(fragment).load(particle.getColor()).apply(
                    new RequestOptions()
                            .placeholder(randomColor())).into(viewHolder.thumbnail);

            // The listener captures this bind's particle, holder and position. Download callbacks
            // started from it notify that position even if the row has since been recycled.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;
                    EPreferences.getInstance(fragment.getActivity()).putString("pref_particle_new_tag", "1");
                    // The files are already downloaded: this sets the MyApplication fields,
                    // decrypts the sound and the bundle, and then opens the home item.
                    if (particle.isLooping()) {
                        MyApplication.getInstance().unityStatus = "null";
                        MyApplication.isSongListLoaded = true;
                        MyApplication.getInstance().mediaType = "m";

                        MyApplication.particleBundlePath = particle.getLifetime();
                        MyApplication.particlePrefabName = particle.getEndColor();

                        // getTrail is the encrypted sound and getCategory is its decrypted output.
                        // A failed sound decryption is only logged, and the existence check below
                        // handles a missing output.
                        File encsound = new File(particle.getTrail());
                        File orisound = new File(particle.getCategory());
                        try {
                            try {
                                decryptFileFor(HomeParticleAdapter.this,encsound,orisound ,fragment.getContext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // If there is no decrypted sound, this copies the bundled mbit.mp3
                            // asset into the .asset_bundle folder and uses that path instead.
                            if(orisound.exists()){
                                MyApplication.getInstance().unityPath = particle.getCategory();
                            }else {
                               String filePath  = HomeFastTramnsectionAdapter.copyAssetToStorage("mbit.mp3", MyApplication.appFolderPath + File.separator + ".asset_bundle", fragment.getContext());
                               MyApplication.getInstance().unityPath = filePath;

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Decrypts the bundle from getSize into getLifetime, the same path stored
                        // as particleBundlePath. If this fails, the click returns without opening
                        // the item.
                        File encFile = new File(particle.getSize());
                        File oriFile = new File(particle.getLifetime());
                        try {
                            decryptFileFor(HomeParticleAdapter.this,encFile,oriFile, fragment.getContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        // Only items still marked new record their title as templateKey.
                        if (particle.getTexture().equals("1")) {
                            MyApplication.getInstance().templateKey = particle.getStartColor();
                        }
                        MyApplication.videoCreateSource = "Home_Particle_Video_Create";
                        ((HomeActivity) fragment.getActivity()).openHomeItem("6", 0, 0, 2);

                    } else if (RequestHandler.isOnline(fragment.getContext())) {
                        // The active check and setActive(true) come before the download starts, so
                        // repeated taps during a download do not start a second one.
                        if (!particle.isActive()) {
                            particle.setActive(true);
                            viewHolder.newTagBadge.setVisibility(View.GONE);
                            startItemDownload(HomeParticleAdapter.this,particle, viewHolder, position);
                        }
                    } else {
                        // Offline and not downloaded: only a short toast from a string resource is
                        // shown.
                        Toast.makeText(fragment.getContext(), fragment.getString(2131952256), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 inflates the see-more layout; any other type inflates the item layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131558876, parent, false);
            return new HomeParticleAdapter.SeeMore(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131558701, parent, false);
            return new HomeParticleAdapter.MyViewHolder(view);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, newTagBadge, downloadIcon;
        public TextView titleText;
        public DonutProgress progressDonut;


        public MyViewHolder(View view) {
            super(view);

            // Overrides the inflated width so each item row is itemWidth pixels wide.
            view.getLayoutParams().width = itemWidth;
            thumbnail = view.findViewById(2131362691);
            downloadIcon = view.findViewById(R.id.downloadImv_particle);
            progressDonut = view.findViewById(R.id.progressDonut_particle);
            titleText = view.findViewById(R.id.title_text_particle);
            newTagBadge = view.findViewById(R.id.newTagBadgeImv_particle);
        }
    }

    public  class SeeMore extends RecyclerView.ViewHolder {
        public LinearLayout seeMoreLayout;
        public ConstraintLayout seeMoreContainer;

        public SeeMore(View view) {
            super(view);
            seeMoreLayout = view.findViewById(R.id.seemore_ll);
            seeMoreContainer = view.findViewById(R.id.seeMoreContainer);
        }
    }
    /**
     * Static forwarders, called from the click listener with the adapter passed explicitly; each
     * one delegates to the matching instance method.
     */
    public static HomeFragment getFragment(HomeParticleAdapter homeParticleAdapter) {
        return homeParticleAdapter.fragment;
    }

    public static void decryptFileFor(HomeParticleAdapter homeParticleAdapter, File encFile, File oriFile, Context context) throws Exception {
        homeParticleAdapter.decryptSafely(encFile,oriFile,context);
    }

    public static void startItemDownload(HomeParticleAdapter homeParticleAdapter, ParticleModel particle, MyViewHolder viewHolder, int position) {
        homeParticleAdapter.downloadItem(particle,viewHolder,position);
    }

    public static void resumeParticleDownload(HomeParticleAdapter homeParticleAdapter, ParticleModel particle, MyViewHolder viewHolder, int position, boolean b) {
        homeParticleAdapter.downloadParticleFile(particle,viewHolder,position,b);
    }
    /**
     * Logs success or failure and rethrows, so callers see the exception that decryptBlowfish
     * raised.
     */
    public final void decryptSafely(File encFile, File oriFile, Context context) throws Exception {
        try {
            decryptBlowfish(encFile,oriFile,context);
            Log.debug("Partical","File decrypted successfully!");
        } catch (Exception e) {
            Log.debug("Partical","File Not decrypted successfully!");
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * Reads the whole encrypted file into memory, decrypts it with one doFinal call, and writes
     * the plaintext over orfile. The key bytes come from the Base64 text returned by
     * getSigningKey, encoded with the platform default charset.
     */
    public final void decryptBlowfish(File encfile, File orfile, Context context) throws Exception {
        String key = getSigningKey(context);
        SecretKeySpec skey = null;
        skey = new SecretKeySpec(key.getBytes(), "Blowfish");

        Cipher cipher = null;
        cipher = Cipher.getInstance("Blowfish");

        cipher.init(Cipher.DECRYPT_MODE, skey);

        byte[] content = new byte[(int) encfile.length()];
        try (FileInputStream fis = new FileInputStream(encfile)) {
            fis.read(content);
        }

        byte[] decryptedText = null;
        // doFinal throws on a wrong key or bad padding. orfile is opened only after this, so a
        // failure leaves any existing output untouched.
        decryptedText = cipher.doFinal(content);

        // This stores the decrypted text.
        try (FileOutputStream fos = new FileOutputStream(orfile)) {
            fos.write(decryptedText);
        }
    }

    /**
     * Bundle stage: downloads getKey into the particles directory as getEndColor plus ".mbit". The
     * sound flag says whether the sound file already existed, and this decides whether progress
     * starts at 0 or at 50.
     */
    public final void downloadParticleFile(ParticleModel particle, MyViewHolder viewHolder, int position, boolean sound) {

        viewHolder.downloadIcon.setVisibility(View.GONE);
        viewHolder.progressDonut.setVisibility(View.VISIBLE);

        PRDownloader.download(particle.getKey(), SaveJsonUtils.getParticlesDir(), particle.getEndColor() + ".mbit").build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                // Start or resume marks the model in progress, so bind shows the donut.
                particle.setActive(true);
                particle.setLooping(false);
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
                long progressPercent = 0;
                // Second half of the progress when the sound was downloaded just before
                if (!sound){
                    // After a sound download, the bundle fills 50 to 100. For example, 300 of 600
                    // bytes gives 50 + 300*50/600 = 75. With an unknown total of 0, progress stays
                    // at 50.
                    progressPercent = 50 + (progress.totalBytes > 0 ? progress.currentBytes * 50/ progress.totalBytes : 0);
                }else {
                    // The sound was already present, so the bundle alone spans 0 to 100; 300 of
                    // 600 bytes gives 50.
                    progressPercent = (progress.totalBytes > 0 ? progress.currentBytes * 100/ progress.totalBytes : 0);
                }
                particle.setActive(true);
                particle.setLooping(false);
                particle.setCount((int) progressPercent);
                notifyItemChanged(position);
                Log.info("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
            }
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Log.info("OnProgressListener", "Complete");
                // Completion marks the model as downloaded (isLooping), so the next tap opens it
                // instead of downloading.
                particle.setLooping(true);
                particle.setActive(false);
                notifyItemChanged(position);
            }

            @Override
            public void onError(com.downloader.Error error) {
                Log.info("OnProgressListener", "Error=>" + error.toString());
                // On error both flags are cleared, so bind shows the download icon again and a
                // later tap can retry.
                particle.setLooping(false);
                particle.setActive(false);
                notifyItemChanged(position);
            }
        });
    }

    /**
     * First stage, used when the sound file is missing. It downloads getSound into the theme song
     * directory under the name from MyApplication.getFileName and reports 0 to 50 percent.
     */
    public final void downloadSoundFile(ParticleModel particle, MyViewHolder viewHolder, int position) {
        viewHolder.downloadIcon.setVisibility(View.GONE);
        viewHolder.progressDonut.setVisibility(View.VISIBLE);
        Log.info("sdsasdadasd", ">>>>" + particle.getSound());
        PRDownloader.download(particle.getSound(), new AppFileManager().getThemeSongDir(), MyApplication.getFileName(particle.getSound())).build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                particle.setActive(true);
                particle.setLooping(false);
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
                long progressPercent = 0;
                // The sound takes the first half of the bar. With integer division, 200 of 800
                // bytes gives 200*50/800 = 12.
                progressPercent = (progress.totalBytes > 0 ? progress.currentBytes * 50/ progress.totalBytes : 0);
                particle.setActive(true);
                particle.setLooping(false);
                particle.setCount((int) progressPercent);
                notifyItemChanged(position);
                Log.info("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
            }
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Log.info("OnProgressListener", "Complete");
                // On success this chains into the bundle download with sound=false, so its
                // progress carries on from 50.
                resumeParticleDownload(HomeParticleAdapter.this,particle, viewHolder, position, false);
            }

            @Override
            public void onError(com.downloader.Error error) {
                Log.info("OnProgressListener", "Error=>" + error.toString());
                particle.setLooping(false);
                particle.setActive(false);
                notifyItemChanged(position);
            }
        });
    }
    /**
     * Chooses the starting stage by whether the encrypted sound file at getTrail exists; only the
     * sound is checked, not the bundle.
     */
    public final void downloadItem(ParticleModel particle, MyViewHolder viewHolder, int position) {
        File sound = new File(particle.getTrail());
        if (sound.exists()) {
            downloadParticleFile(particle,viewHolder,position,true);
        } else {
            downloadSoundFile(particle,viewHolder,position);
        }
    }

    public ColorDrawable randomColor() {
        // Creates a new Random on every call, so any index from 0 to 7 can come up repeatedly.
        int index = new Random().nextInt(VIBRANT.length);
        return VIBRANT[index];
    }

    /**
     * Hashes each signing certificate with SHA and Base64-encodes the digest with flags 0, the
     * default, which adds a trailing line break. When there are several signatures, only the last
     * one's value is kept. Returns null if the package lookup or the hashing throws.
     */
    public final String getSigningKey(Context context) {
        // Derives the decryption key from the app's signing certificate
        String key = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
            }
            Log.debug("HasKey", "key obtained");
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
