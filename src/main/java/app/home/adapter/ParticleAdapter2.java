/*
 * Builds a list of particle-theme tiles followed by one extra "more" tile that opens the full
 * particle screen. Binding shows each tile's state: unlocked, premium, downloading with a progress
 * ring, or ready to download. The state comes from flags kept on each ParticleItem, and download
 * callbacks update those flags and rebind the row. Tapping a downloaded tile decrypts its song and
 * its bundle with a key taken from the app's signing certificate, stores paths in MyApplication
 * statics and hands off to HomeActivity. Tapping a tile that is not downloaded fetches the song
 * and then the bundle, and the two stages share one 0–100 progress scale.
 */
package app.home.adapter;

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

import app.home.HomeFragment;
import app.content.json.ThemeJsonParser;
import app.media.AppFileManager;
import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;
import app.model.ParticleItem;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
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
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class ParticleAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fragment that supplies the Context, the activity and Glide's lifecycle for every bind and
     * click.
     */
    public HomeFragment host;
    /**
     * Backing list of particle items. Binding reads it and also changes its items (premium flag,
     * download flags), so changes persist across rebinds.
     */
    public ArrayList<ParticleItem> items;
    /**
     * Placeholder colours. randomColor picks one for each thumbnail while Glide is still loading.
     */
    public ColorDrawable[] colorPalette = {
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
     * Width in pixels forced onto every particle tile's layout params when its holder is created.
     */
    public int itemWidth;

    public ParticleAdapter2(HomeFragment host, ArrayList<ParticleItem> items, int itemWidth) {
        this.host = host;
        this.items = items;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is at or past the list size, because getItemCount adds one. With
        // 3 items, positions 0–2 are particle tiles (type 0) and position 3 is the "more" tile
        // (type 1).
        if (position >= items.size()) {
            return 1;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_particale_more_item, parent, false);
            return new NextViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_particle_items, parent, false);
            return new ParticleViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == 1) {
            final NextViewHolder vh = (NextViewHolder) holder;

            // The footer saves the "new tag" preference, opens the particle screen and finishes
            // the current activity, so the home screen is not left on the back stack.
            vh.nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SlideshowPrefs.
                            open(host.getActivity()).putStringCommit("pref_particle_new_tag", "1");
                    host.startActivity(new Intent(host.getActivity(), ParticaleActivity.class));
                    host.getActivity().finish();
                }
            });

        } else {
            final ParticleViewHolder vh = (ParticleViewHolder) holder;
            final ParticleItem item;

            item = items.get(position);

            AppLog.logError("getImgPath", item.getThumbnailUrl());
            AppLog.logError("getSoundPath", item.getThemeInfo());


            /* unlock the item if its bundle ad was already watched */
            String watchPref = SlideshowPrefs.
                    open(((HomeActivity) host.getActivity())).getString("pref_key_watch_bundle_ads", "");

            // Stays null when nothing has been watched, which skips the unlock check below.
            String[] watchPrefsArray = null;

            if (!watchPref.equals("")) {
                try {
                    // The leading backslash escapes the first character of the separator key, so
                    // split() treats it literally and not as a regex symbol.
                    String val = "\\" + MyApplication.unknownBucketKey;
                    watchPrefsArray = watchPref.split(val);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (watchPrefsArray != null) {
                // Matches as a substring of the joined array text, so a theme name that appears
                // inside any watched entry also unlocks. The change is written onto the item
                // itself, so later binds see it as free.
                if (Arrays.toString(watchPrefsArray).contains(item.getThemeName()))
                    item.setPremium("0");
            }

            if (item.getPremium().equals("1")) {
                vh.premiumIcon.setVisibility(View.VISIBLE);
            } else {
                vh.premiumIcon.setVisibility(View.GONE);
            }

            // Downloaded tiles keep the premium icon as set just above. Downloading tiles always
            // hide it. Tiles not yet downloaded show either the premium icon or the download icon,
            // never both.
            if (item.isDownloaded()) {
                vh.downloadIcon.setVisibility(View.GONE);
                vh.progress.setVisibility(View.GONE);
            } else if (item.isDownloading()) {
                vh.downloadIcon.setVisibility(View.GONE);
                vh.progress.setVisibility(View.VISIBLE);
                vh.premiumIcon.setVisibility(View.GONE);
                // The value is on the shared 0–100 scale that the download callbacks keep up to
                // date on the item.
                vh.progress.setProgress(item.getProgress());
            } else {

                if (item.getPremium().equals("1")) {
                    vh.downloadIcon.setVisibility(View.GONE);
                    vh.progress.setVisibility(View.GONE);
                    vh.premiumIcon.setVisibility(View.VISIBLE);

                } else {
                    vh.downloadIcon.setVisibility(View.VISIBLE);
                    vh.progress.setVisibility(View.GONE);
                    vh.premiumIcon.setVisibility(View.GONE);

                }
            }

            vh.nameText.setText(item.getThemeName());

            com.bumptech.glide.Glide.with(host).load(item.getThumbnailUrl())
                    .apply(new com.bumptech.glide.request.RequestOptions()
                            .placeholder(randomColor()))
                    .into(vh.thumb);

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SlideshowPrefs.
                            open(host.getActivity()).putStringCommit("pref_particle_new_tag", "1");

                    if (item.isDownloaded()) {
                        // These statics are the hand-off to the creation screen opened below, so
                        // they must be set before openHomeItem runs.
                        MyApplication.getInstance().unityStatus = "null";
                        MyApplication.isSongListLoaded = true;
                        MyApplication.getInstance().mediaType = "m";
                        MyApplication.particleBundlePath = item.getBundlePath();
                        MyApplication.particlePrefabName = item.getGameObjectName();

                        File file = new File(item.getSongPath());
                        File file_unity = new File(item.getSongLocalPath());
                        try {
                            try {
                                // A failed song decryption is only logged here. The next check
                                // then decides which audio to use.
                                decryptFile(ParticleAdapter2.this, file, file_unity, host.getContext());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // An output file left over from an earlier successful decryption is
                            // also accepted. If there is none, a bundled default track is copied
                            // out and used instead.
                            if (file_unity.exists()) {
                                MyApplication.getInstance().unityPath = item.getSongLocalPath();

                            } else {
                                MyApplication.getInstance().unityPath = ParticleAdapter.copyAssetToFile("mbit.mp3", MyApplication.appFolderPath + File.separator + ".asset_bundle", host.getContext());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        File zipFile = new File(item.getMbitPath());
                        File unzipFile = new File(item.getBundlePath());

                        try {
                            // If the bundle cannot be decrypted, the click stops here and the
                            // creation screen is not opened.
                            decryptFile(ParticleAdapter2.this, zipFile, unzipFile, host.getContext());
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        if (item.getPremium().equals("1")) {
                            MyApplication.getInstance().templateKey = item.getThemeName();
                        }

                        MyApplication.videoCreateSource = "Home_Particle_Video_Create";
                        ((HomeActivity) host.getActivity()).openHomeItem("6", 0, 0, 2);
                    } else if (ThemeJsonParser.isOnline(host.getContext())) {

                        // This guard stops a second tap from starting a duplicate download while
                        // one is running. The flag is set before loadItem so the guard holds at
                        // once.
                        if (!item.isDownloading()) {

                            item.setDownloading(true);
                            vh.premiumIcon.setVisibility(View.GONE);
                            openItem(ParticleAdapter2.this, item, vh, position);

                        }
                    } else {
                        Toast.makeText(host.getContext(), host.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Static entry point that calls the instance decryption on the given adapter.
     */
    public static void decryptFile(ParticleAdapter2 particleAdapter, File sourceFile, File destFile, Context context) throws Exception {
        particleAdapter.decryptFileQuietly(sourceFile, destFile, context);
    }

    /**
     * Static entry point that starts loadItem on the given adapter.
     */
    public static void openItem(ParticleAdapter2 particleAdapter, ParticleItem item, ParticleViewHolder vh, int position) {
        particleAdapter.loadItem(item, vh, position);
    }

    @Override
    public int getItemCount() {
        // One extra slot for the trailing "more" tile.
        return items.size() + 1;
    }

    public class ParticleViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumb, downloadIcon;
        public TextView nameText;
        public ImageView premiumIcon;
        public DonutProgress progress;

        public ParticleViewHolder(View v) {
            super(v);
            // Relies on the inflated view having layout params, which inflating with the parent
            // supplies.
            v.getLayoutParams().width = itemWidth;
            thumb = v.findViewById(R.id.ivThumb);
            downloadIcon = v.findViewById(R.id.ivDownload);
            progress = v.findViewById(R.id.donut_progress);
            nameText = v.findViewById(R.id.tvName);
            premiumIcon = v.findViewById(R.id.ivPremium);
        }
    }

    public class NextViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout nextButton;

        public NextViewHolder(View v) {
            super(v);
            nextButton = v.findViewById(R.id.llNext);
            ConstraintLayout rootLayout = v.findViewById(R.id.root_layout);
        }
    }

    /**
     * Creates a new Random on each call and picks any palette index uniformly, so the same tile
     * can get a different placeholder on each rebind.
     */
    public ColorDrawable randomColor() {
        Random random = new Random();
        int index = random.nextInt(colorPalette.length);
        return colorPalette[index];
    }

    /* Decrypts a file, logging failures before rethrowing them */
    public final void decryptFileQuietly(File sourceFile, File destFile, Context context) throws Exception {

        try {
            decryptBlowfish(sourceFile, destFile, context);

            AppLog.logDebug("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            AppLog.logDebug("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Reads the whole source file into one array sized from its length, decrypts it in one doFinal
     * call and overwrites destFile with the result. The key is the default-charset bytes of the
     * signature string. If getSignatureKey returns null, getBytes throws a NullPointerException
     * before any file is touched.
     */
    public final void decryptBlowfish(File sourceFile, File destFile, Context context) throws Exception {
        byte[] encodedKey = getSignatureKey(context).getBytes();
        SecretKey key = new SecretKeySpec(encodedKey, "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] buffer = new byte[(int) sourceFile.length()];
        try (FileInputStream inputStream = new FileInputStream(sourceFile)) {
            inputStream.read(buffer);
        }
        byte[] output = cipher.doFinal(buffer);
        try (FileOutputStream fileOutputStream = new FileOutputStream(destFile)) {
            fileOutputStream.write(output);
        }
    }


    /**
     * First download stage. It fetches the song from the theme-info URL into the theme song folder
     * and maps its progress onto 0–50. When it completes, it chains into the bundle stage with
     * isUnity false so progress continues from 50. Each callback updates the item flags and calls
     * notifyItemChanged with the position captured at bind time. The rebind then redraws the tile
     * from those flags.
     */
    public final void downloadItem(final ParticleItem item, final ParticleViewHolder vh, final int position) {
        vh.downloadIcon.setVisibility(View.GONE);
        vh.progress.setVisibility(View.VISIBLE);

        AppLog.logError("sdsasdadasd", ">>>>" + item.getThemeInfo());
        com.downloader.request.DownloadRequest task = com.downloader.PRDownloader.download(
                item.getThemeInfo(),
                new AppFileManager().getThemeSongDir(), MyApplication.getFileName(item.getThemeInfo()))
                .build();

        task.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                item.setDownloading(true);
                item.setDownloaded(false);
                notifyItemChanged(position);
            }
        });

        task.setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {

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
                // Scaled to half the ring. For example, 300 of 600 bytes gives 300*50/600 = 25. An
                // unknown total (0 or less) shows 0.
                long progresss = progress.totalBytes > 0 ? (progress.currentBytes *50) / progress.totalBytes : 0;

                item.setDownloading(true);
                item.setDownloaded(false);
                item.setProgress((int) progresss);
                notifyItemChanged(position);
                AppLog.logError("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
            }
        });
        task.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                AppLog.logError("OnProgressListener", "Complete");

                downloadItemWithProgress(ParticleAdapter2.this, item, vh, position, false);
            }


            @Override
            public void onError(com.downloader.Error error) {
                AppLog.logError("OnProgressListener", "Error=>" + error.toString());
                // Clearing both flags returns the tile to its download or premium state and lets a
                // later tap retry.
                item.setDownloaded(false);
                item.setDownloading(false);
                notifyItemChanged(position);
            }

        });
    }

    public static void downloadItemWithProgress(ParticleAdapter2 particleAdapter, final ParticleItem item, final ParticleViewHolder vh, final int position, boolean isUnity) {
        particleAdapter.downloadWithProgress(item, vh, position, isUnity);
    }

    /**
     * Bundle download stage. It saves to the particles folder as the game-object name plus
     * ".mbit". Completion marks the item downloaded, so the next tap takes the decrypt-and-open
     * path.
     */
    public final void downloadWithProgress(final ParticleItem item, final ParticleViewHolder vh, final int position, boolean isUnity) {
        vh.downloadIcon.setVisibility(View.GONE);
        vh.progress.setVisibility(View.VISIBLE);
        String filename = item.getGameObjectName() + ".mbit";

        com.downloader.request.DownloadRequest task = com.downloader.PRDownloader.download(item.getBundleUrl(),
                OfflineAssetStore.getParticlesDir(),
                filename)
                .build();

        task.setOnStartOrResumeListener(new com.downloader.OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                item.setDownloading(true);
                item.setDownloaded(false);
                notifyItemChanged(position);
            }
        });

        task.setOnPauseListener(new com.downloader.OnPauseListener() {
            @Override
            public void onPause() {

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

                long progresss = 0;
                // With isUnity true, only the bundle is downloaded, so it fills the whole ring.
                // Otherwise it fills the upper half. For example, 300 of 600 bytes gives 25 + 50 =
                // 75.
                if (isUnity) {
                    progresss = progress.totalBytes > 0 ? (progress.currentBytes * 100) / progress.totalBytes : 0;
                } else {
                    progresss = progress.totalBytes > 0 ? (progress.currentBytes * 50) / progress.totalBytes : 0;
                    progresss += 50;
                }

                item.setDownloading(true);
                item.setDownloaded(false);
                item.setProgress((int) progresss);
                notifyItemChanged(position);

                AppLog.logError("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
            }
        });
        task.start(new com.downloader.OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                AppLog.logError("OnProgressListener", "Complete");
                item.setDownloaded(true);
                item.setDownloading(false);
                notifyItemChanged(position);
            }


            @Override
            public void onError(com.downloader.Error error) {
                AppLog.logError("OnProgressListener", "Error=>" + error.toString());
                item.setDownloaded(false);
                item.setDownloading(false);
                notifyItemChanged(position);
            }
        });

    }

    /**
     * Skips the song stage when the song file already exists at its path. In that case the bundle
     * alone drives progress from 0 to 100.
     */
    public final void loadItem(ParticleItem item, final ParticleViewHolder vh, final int position) {

        String path = item.getSongPath();
        final File file = new File(path);
        boolean exists = file.exists();

        if (exists) {
            downloadWithProgress(item, vh, position, true);
        } else {
            downloadItem(item, vh, position);
        }
    }

    /**
     * Computes a SHA digest of each signing certificate and Base64-encodes it with default flags.
     * The key variable is overwritten on each pass, so only the last signature's value is
     * returned. Any failure, including a lookup error, is logged and gives null.
     */
    public final String getSignatureKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            String key = "";
            for (Signature signature : info.signatures) {
                MessageDigest md = null;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
            }

            AppLog.logDebug("HasKey", "key computed");
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
