/*
 * Shows the feed items passed in the launching intent as a horizontal, scaled carousel and runs
 * share, copy and remix actions on whichever item is centred. Each file-based action checks the
 * item's downloaded flag: if it is set, the encrypted file at getMbitPath is decrypted with
 * Blowfish into getImagePath and handed on at once. Otherwise the file is downloaded with
 * PRDownloader behind a modal dialog, and the same action runs in the completion callback. The key
 * comes from getAppKey, and the item list arr is shared by the click handlers, the download
 * callback and the adapter. Going back deletes cached jpeg and jpg files.
 */
package com.lanmefen.international.activityinternational;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import app.model.DailyFeedItem;

import app.ads.PrefManager;
import app.ads.banner.BannerAdManager;
import app.content.json.ThemeJsonParser;
import app.media.AppLog;
import app.media.ImageShare;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;
import com.lanmefen.international.interdiscretescrollview.DSVOrientation;
import app.layout.transform.ScaleTransformer;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.interdiscretescrollview.DiscreteScrollView;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FullScreenDailyFeedActivity extends AppCompatActivity {

    public DiscreteScrollView scrollView;
    public Dialog progressDialog;
    /**
     * Replaced in onCreate by the intent's "arr" extra, and the same list instance is given to
     * FeedAdapter. A setDownloaded(true) made after a download therefore persists for the
     * activity's lifetime, and later clicks on that item skip the download.
     */
    public ArrayList<DailyFeedItem> arr = new ArrayList<>();
    public ImageView whatsapp, wallpaer, share;
    public TextView txtRemix;
    /**
     * Action codes serve two purposes: downloadAndHandle uses them to pick the branch that runs
     * after a download, and they are passed as the third argument to ImageShare. The value 2 is
     * handled in the download branch, which scans the decrypted image and then opens the wallpaper
     * chooser.
     */
    public int action_wallpaer = 1, action_mediascanner = 2, action_remix = 3, action_whatsapp = 4, action_fb = 5, action_insta = 6;
    public Toolbar toolbar;
    public FrameLayout adContainerView;
    /**
     * Set to true in onActivityResult for any request or result code, cancellation included.
     */
    public boolean isWallpaperSet = false;
    /**
     * Index of the item to centre first, read from the "pos" extra and defaulting to 0.
     */
    public int startPos;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_daily_feed);
        whatsapp = findViewById(R.id.imgWhatsApp);
        wallpaer = findViewById(R.id.imgSetAsWallpaper);
        txtRemix = findViewById(R.id.txtUseVideo);
        share = findViewById(R.id.imgshare);
        scrollView = findViewById(R.id.discreteScrollView);
        toolbar = findViewById(R.id.toolbar);

        // The ad banner is set up before the intent is read, so it appears even when the else
        // branch below only shows a toast.
        setupAdBanner();
        if (getIntent() != null) {
            // The caller must put a serializable ArrayList of DailyFeedItem under "arr". The
            // adapter calls size() on this list and every handler indexes into it by the current
            // carousel position.
            arr = (ArrayList<DailyFeedItem>) getIntent().getSerializableExtra("arr");
            startPos = getIntent().getIntExtra("pos", 0);
            scrollView.setOrientation(DSVOrientation.HORIZONTAL);
            FeedAdapter feedAdapter = new FeedAdapter(arr);
            scrollView.setAdapter(feedAdapter);
            // Snapping between items takes 150 ms.
            scrollView.setItemTransitionTimeMillis(150);
            ScaleTransformer.ScaleTransformerBuilder transformerBuilder = new ScaleTransformer.ScaleTransformerBuilder();
            // Items away from the centre shrink to 80 percent of their size, so the centred item
            // stands out.
            transformerBuilder.setMinScale(0.8f);
            scrollView.setItemTransformer(transformerBuilder.build());
            scrollView.scrollToPosition(startPos);

            scrollView.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
                @Override
                public void onCurrentItemChanged(RecyclerView.ViewHolder currentHolder, int currentPosition) {
                    File predecryption = new File(arr.get(currentPosition).getMbitPath());

                }
            });

            // Click listeners are only attached on this branch, so without an intent none of the
            // buttons does anything.
            setupClickListeners();
        } else {
            Toast.makeText(FullScreenDailyFeedActivity.this, "Something Is Wrong", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Every handler reads scrollView.getCurrentItem() at click time rather than caching it, so the
     * action always applies to the item centred when the button is pressed.
     */
    public final void setupClickListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logDebug("TagPosition", scrollView.getCurrentItem() + "");
                int pos = scrollView.getCurrentItem();
                // The downloaded flag chooses between decrypting the local file now and
                // downloading it first through downloadAndHandle.
                if (arr.get(pos).isDownloaded()) {
                    File source = new File(arr.get(pos).getMbitPath());
                    File dest = new File(arr.get(pos).getImagePath());
                    try {
                        // Decryption runs again on every click and overwrites the decrypted image.
                        // If it throws, the catch block skips ImageShare, so nothing is shared
                        // from a failed decryption.
                        decryptFile(source, dest, FullScreenDailyFeedActivity.this);
                        // ImageShare is built only for its side effect, and the instance is not
                        // kept.
                        new ImageShare(FullScreenDailyFeedActivity.this, dest.getAbsolutePath(), action_whatsapp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    // Connectivity is checked only on the download path. An item already
                    // downloaded can be shared offline.
                    if (!ThemeJsonParser.isOnline(FullScreenDailyFeedActivity.this)) {
                        Toast.makeText(FullScreenDailyFeedActivity.this, R.string.please_check_your_internet_connection, Toast.LENGTH_SHORT).show();
                    } else {
                        downloadAndHandle(pos, action_whatsapp);
                    }

                }
            }
        });


        // Same flow as the button above, but with action_fb passed both to ImageShare and to the
        // download path.
        findViewById(R.id.imgVideoShareFb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logDebug("TagPosition", scrollView.getCurrentItem() + "");
                int pos = scrollView.getCurrentItem();
                if (arr.get(pos).isDownloaded()) {
                    File source = new File(arr.get(pos).getMbitPath());
                    File dest = new File(arr.get(pos).getImagePath());
                    try {
                        decryptFile(source, dest, FullScreenDailyFeedActivity.this);
                        new ImageShare(FullScreenDailyFeedActivity.this, dest.getAbsolutePath(), action_fb);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    if (!ThemeJsonParser.isOnline(FullScreenDailyFeedActivity.this)) {
                        Toast.makeText(FullScreenDailyFeedActivity.this, R.string.please_check_your_internet_connection, Toast.LENGTH_SHORT).show();
                    } else {
                        downloadAndHandle(pos, action_fb);
                    }

                }
            }
        });


        // Same flow again, with the action_insta code.
        findViewById(R.id.imgVideoShareInsta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logDebug("TagPosition", scrollView.getCurrentItem() + "");
                int pos = scrollView.getCurrentItem();
                if (arr.get(pos).isDownloaded()) {
                    File source = new File(arr.get(pos).getMbitPath());
                    File dest = new File(arr.get(pos).getImagePath());
                    try {
                        decryptFile(source, dest, FullScreenDailyFeedActivity.this);
                        new ImageShare(FullScreenDailyFeedActivity.this, dest.getAbsolutePath(), action_insta);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    if (!ThemeJsonParser.isOnline(FullScreenDailyFeedActivity.this)) {
                        Toast.makeText(FullScreenDailyFeedActivity.this, R.string.please_check_your_internet_connection, Toast.LENGTH_SHORT).show();
                    } else {
                        downloadAndHandle(pos, action_insta);
                    }

                }
            }
        });


        // This button never touches the files. It copies the item's getThemeInfo text to the
        // clipboard and also offers the same text through an ACTION_SEND chooser.
        wallpaer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = scrollView.getCurrentItem();
                ClipboardManager clipboard = (ClipboardManager) MyApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Throws a NullPointerException if the clipboard service is unavailable, and the
                // click then fails before the chooser opens.
                Objects.requireNonNull(clipboard);
                clipboard.setPrimaryClip(ClipData.newPlainText("", arr.get(pos).getThemeInfo()));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, arr.get(pos).getThemeInfo());

                startActivity(Intent.createChooser(intent, "Share via"));

            }
        });

        // The share button passes action_wallpaer to ImageShare and to downloadAndHandle, and the
        // download callback's action_wallpaer branch repeats exactly this decrypt-and-share step.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = scrollView.getCurrentItem();
                if (arr.get(pos).isDownloaded()) {

                    File source = new File(arr.get(pos).getMbitPath());
                    File dest = new File(arr.get(pos).getImagePath());
                    try {
                        decryptFile(source, dest, FullScreenDailyFeedActivity.this);
                        new ImageShare(FullScreenDailyFeedActivity.this, dest.getAbsolutePath(), action_wallpaer);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    if (!ThemeJsonParser.isOnline(FullScreenDailyFeedActivity.this)) {
                        Toast.makeText(FullScreenDailyFeedActivity.this, R.string.please_check_your_internet_connection, Toast.LENGTH_SHORT).show();
                    } else {
                        downloadAndHandle(pos, action_wallpaer);
                    }

                }
            }
        });


        // Remix decrypts the image and hands it to the Unity player with a randomly chosen
        // template. It then finishes this activity and others so the editor is left on screen.
        txtRemix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = scrollView.getCurrentItem();
                if (arr.get(pos).isDownloaded()) {
                    File source = new File(arr.get(pos).getMbitPath());
                    File dest = new File(arr.get(pos).getImagePath());
                    try {
                        decryptFile(source, dest, FullScreenDailyFeedActivity.this);
                        try {

                            MyApplication.videoCreateSource = "wallpaper_video_create";
                            // Both branches below leave upackName equal to unityPath: a non-empty
                            // value is kept and an empty one stays empty.
                            String upackName = MyApplication.getInstance().unityPath;
                            if (!upackName.equals(""))
                                upackName = MyApplication.getInstance().unityPath;
                            else {
                                upackName = "";
                            }
                            // a random template id is picked for the Unity remix
                            String allTemplates = "22,12,5,2,1,27,9,7,8,6,10,11,4,3,19,26,20,21,23,24,25,29,30,31,32,33,34,28";
                            // The split yields 28 template id strings. nextInt(28) returns an
                            // index from 0 to 27, so each id is picked with equal chance, and
                            // index 0, for example, gives "22".
                            String[] strList = allTemplates.split(",");
                            Random rand = new Random();
                            int random_int = rand.nextInt(strList.length);
                            String templateIDrandom = strList[random_int];
                            // The JSON built from the decrypted image path, the package value and
                            // the template id is sent to the Unity object "TemplateLoader" through
                            // its "LoadWholeData" method. The three middle arguments are empty
                            // strings.
                            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", MyApplication.buildUnityJson(FullScreenDailyFeedActivity.this,dest.getAbsolutePath(), "", "", "", upackName, templateIDrandom));
                            MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                            // unityPath is cleared after the message is sent, so the next remix
                            // starts with an empty package value.
                            MyApplication.getInstance().unityPath = "";
                            // Activities are finished only after the Unity message and editor call
                            // have succeeded. An exception earlier in this block leaves every
                            // screen open.
                            FullScreenDailyFeedActivity.this.finish();
                            if (MyApplication.getCurrentActivity() != null) {
                                MyApplication.getCurrentActivity().finish();
                            }
                            if (MyApplication.homeActivity != null) {
                                MyApplication.homeActivity.finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    if (!ThemeJsonParser.isOnline(FullScreenDailyFeedActivity.this)) {
                        Toast.makeText(FullScreenDailyFeedActivity.this, R.string.please_check_your_internet_connection, Toast.LENGTH_SHORT).show();
                    } else {
                        downloadAndHandle(pos, action_remix);
                    }

                }
            }
        });

    }

    /**
     * Delegates to decryptBlowfish, logs the outcome and rethrows any failure. Callers rely on the
     * rethrow to skip their follow-up step.
     */
    public final void decryptFile(File file, File file2, Context context) throws Exception {
        try {
            decryptBlowfish(file, file2, context);
            AppLog.logDebug("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            AppLog.logDebug("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
            throw e;
        }

    }


    /**
     * Deletes only files ending in .jpeg or .jpg directly inside the quotes cache directory.
     * Subdirectories and other extensions, such as the downloaded .mbit files, are kept.
     */
    public final void deleteCachedImages() {
        try {
            File dir = new File(OfflineAssetStore.getQuotesCacheDir(FullScreenDailyFeedActivity.this));
            if (dir.isDirectory()) {
                // list() can return null. The resulting exception in the loop is caught below, and
                // nothing is deleted.
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    String fileName = children[i];
                    if (fileName.endsWith(".jpeg") || fileName.endsWith(".jpg")) {
                        // The boolean returned by delete is ignored, so a file that cannot be
                        // removed is skipped silently.
                        new File(dir, fileName).delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts the whole of file into file2 with the provider's default Blowfish transformation.
     * The key is the getAppKey string converted with the platform default charset.
     */
    public final void decryptBlowfish(File file, File file2, Context context) throws Exception {
        final SecretKeySpec keySpec = new SecretKeySpec(getAppKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        FileInputStream fileInputStream = new FileInputStream(file);
        FileOutputStream fileOutputStream = null;
        try {
            // The file length is cast to int and the file is read into one buffer, so the entire
            // encrypted file is held in memory at once.
            byte[] bytes = new byte[(int) file.length()];
            fileInputStream.read(bytes);
            // doFinal throws if the data does not decrypt cleanly, for example with a different
            // key. Because the output stream is opened only after this line, a failure leaves any
            // existing file2 untouched.
            byte[] decrypted = cipher.doFinal(bytes);
            fileOutputStream = new FileOutputStream(file2);
            fileOutputStream.write(decrypted);
        } finally {
            // The input is closed first, and the nested finally still closes the output even if
            // closing the input throws.
            try {
                fileInputStream.close();
            } finally {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog, downloads the item's encrypted file and, on
     * completion, runs the step selected by currentAction. pos is captured when the request is
     * made, so the action applies to that item even if the carousel moves during the download.
     */
    public final void downloadAndHandle(final int pos, final int currentAction) {
        try {
            progressDialog = new Dialog(this, R.style.DialogTheme_dark);
            progressDialog.setContentView(R.layout.auto_crop_dialog);
            progressDialog.setCancelable(false);
            TextView messageTxt = progressDialog.findViewById(R.id.tv_progress_msg);
            messageTxt.setText(getString(R.string.please_wait_msg));
            // The dialog is shown only if it is not already showing.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The source is getBigThumbnailUrl, and the file is saved in the quotes cache root as the
        // theme name plus ".mbit"; for a theme named "sunrise" this gives "sunrise.mbit". The
        // completion handler reads getMbitPath, so that path must name the file written here.
        final DownloadRequest downloadTask =
                PRDownloader.download(arr.get(pos).getBigThumbnailUrl(), OfflineAssetStore.getQuotesCacheRoot(), arr.get(pos).getThemeName() + ".mbit")
                        .build();

        downloadTask.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {

            }
        });

        downloadTask.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        });

        downloadTask.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {

            }
        });

        downloadTask.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // Logged at error level on every progress callback, with the current and total
                // byte counts.
                AppLog.logError("OnProgressListenerImage", "currentBytes :- " + " " + progress.currentBytes + "  totalBytes :- " + " " + progress.totalBytes);
            }
        });


        downloadTask.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Toast.makeText(FullScreenDailyFeedActivity.this, "Download Successfully", Toast.LENGTH_SHORT).show();
                // The flag is set before decryption, so a later click skips the download even if
                // the decryption below fails.
                arr.get(pos).setDownloaded(true);

                try {
                    // The dialog is dismissed before the action runs, so no progress dialog is
                    // visible while decryption or sharing happens.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The scan runs in its own try block, so it is still requested when decryption
                // fails. Once the scan completes, the wallpaper chooser opens with the URI it
                // returns.
                if (currentAction == action_mediascanner) {
                    File source = new File(arr.get(pos).getMbitPath());
                    File dest = new File(arr.get(pos).getImagePath());
                    try {
                        decryptFile(source, dest, FullScreenDailyFeedActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        MediaScannerConnection.scanFile(FullScreenDailyFeedActivity.this, new String[]{dest.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                AppLog.logInfo("onScanCompleted", uri.getPath());
                                openWallpaperChooser(uri);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (currentAction == action_wallpaer) {
                    File source = new File(arr.get(pos).getMbitPath());
                    File dest = new File(arr.get(pos).getImagePath());
                    try {
                        decryptFile(source, dest, FullScreenDailyFeedActivity.this);
                        new ImageShare(FullScreenDailyFeedActivity.this, dest.getAbsolutePath(), action_wallpaer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (currentAction == action_remix) {
                    File source = new File(arr.get(pos).getMbitPath());
                    File dest = new File(arr.get(pos).getImagePath());
                    try {
                        decryptFile(source, dest, FullScreenDailyFeedActivity.this);
                        try {

                            MyApplication.videoCreateSource = "wallpaper_video_create";
                            String upackName = MyApplication.getInstance().unityPath;
                            if (!upackName.equals(""))
                                upackName = MyApplication.getInstance().unityPath;
                            else {
                                upackName = "";
                            }
                            // a random template id is picked for the Unity remix
                            String allTemplates = "22,12,5,2,1,27,9,7,8,6,10,11,4,3,19,26,20,21,23,24,25,29,30,31,32,33,34,28";
                            String[] strList = allTemplates.split(",");
                            Random rand = new Random();
                            int random_int = rand.nextInt(strList.length);
                            String templateIDrandom = strList[random_int];
                            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", MyApplication.buildUnityJson(FullScreenDailyFeedActivity.this,dest.getAbsolutePath(), "", "", "", upackName, templateIDrandom));
                            MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                            MyApplication.getInstance().unityPath = "";
                            FullScreenDailyFeedActivity.this.finish();
                            if (MyApplication.getCurrentActivity() != null) {
                                MyApplication.getCurrentActivity().finish();
                            }
                            if (MyApplication.homeActivity != null) {
                                MyApplication.homeActivity.finish();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (currentAction == action_whatsapp) {
                    File source = new File(arr.get(pos).getMbitPath());
                    File dest = new File(arr.get(pos).getImagePath());
                    try {
                        decryptFile(source, dest, FullScreenDailyFeedActivity.this);
                        new ImageShare(FullScreenDailyFeedActivity.this, dest.getAbsolutePath(), action_whatsapp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (currentAction == action_fb) {
                    File source = new File(arr.get(pos).getMbitPath());
                    File dest = new File(arr.get(pos).getImagePath());
                    try {
                        decryptFile(source, dest, FullScreenDailyFeedActivity.this);
                        new ImageShare(FullScreenDailyFeedActivity.this, dest.getAbsolutePath(), action_fb);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (currentAction == action_insta) {
                    File source = new File(arr.get(pos).getMbitPath());
                    File dest = new File(arr.get(pos).getImagePath());
                    try {
                        decryptFile(source, dest, FullScreenDailyFeedActivity.this);
                        new ImageShare(FullScreenDailyFeedActivity.this, dest.getAbsolutePath(), action_insta);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }

            // Dismisses the dialog and reports the failure. The downloaded flag stays false, so
            // the next click tries the download again.
            @Override
            public void onError(Error error) {

                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(FullScreenDailyFeedActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                AppLog.logError("OnProgressListener", "Error=>" + error.toString());
            }


        });
    }

    /**
     * Hides the banner container when the stored subscription flag is "1". If the global display
     * switch is off or the screen's preference value is "off", the container is hidden too.
     * Otherwise a banner view is added to it.
     */
    public void setupAdBanner() {
        try {

            adContainerView = findViewById(R.id.ad_view_container);
            PrefManager prefManager = PrefManager.create(this);
            String isPurchased = prefManager.getString("tag_beely_sub_active", "0");
            if (isPurchased.equalsIgnoreCase("1")) {
                adContainerView.setVisibility(View.GONE);
            } else {
                if (MyApplication.isBannerAdDisplay) {
                    final SlideshowPrefs slideshowPrefs = SlideshowPrefs.open(FullScreenDailyFeedActivity.this);
                    // The stored value, defaulting to "0", is also passed to BannerAdManager.
                    String value = slideshowPrefs.getString("tag_beely_story_banner_mbit_quotes_screen", "0");
                    if (!value.equalsIgnoreCase("off")) {
                        View adView = null;
                        // With bannerMethod "0", a new BannerAdManager builds a banner for this
                        // screen. Any other value reuses the application-wide bannerAdView.
                        if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            BannerAdManager bannerAdManager =
                                    new BannerAdManager(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), value);
                            adView = bannerAdManager.getBannerView();
                            // If no banner view is available, the method returns and the container
                            // stays as the layout defines it.
                            if (null == adView) {
                                return;
                            }
                            // Existing children are removed first, so the container never holds
                            // more than one banner.
                            adContainerView.removeAllViews();
                            adContainerView.addView(adView);
                        } else if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            return;
                        } else {
                            adView = MyApplication.getInstance().bannerAdView.getBannerView();
                            if (null == adView) {
                                return;
                            }
                            adContainerView.removeAllViews();
                            adContainerView.addView(adView);
                        }
                    } else {
                        adContainerView.setVisibility(View.GONE);
                    }
                } else {
                    adContainerView.setVisibility(View.GONE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The decryption key is the Base64 SHA digest of the app's signing certificate.
    public final String getAppKey(Context context) {
        // Each signature overwrites key, so if several signatures are present, the last one's
        // digest is used; if none are present, the empty string is returned. "SHA" selects SHA-1,
        // whose 20-byte digest encodes to 28 Base64 characters. The DEFAULT flag 0 adds a trailing
        // newline, which also becomes part of the key bytes.
        try {
            String SIGNATURE_SHA1 = "";
            PackageInfo info;
            String key = "";
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;

                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                SIGNATURE_SHA1 = new String(Base64.encode(md.digest(), 0));
                key = SIGNATURE_SHA1;
            }
            return key;


        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned after any exception, in which case the caller has no key string to build a
        // cipher from.
        return null;
    }


    @SuppressLint("WrongConstant")
    public void openWallpaperChooser(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            String String_MimeType = "image/*";
            intent.setDataAndType(uri, String_MimeType);
            intent.putExtra("mimeType", String_MimeType);
            FullScreenDailyFeedActivity.this.startActivityForResult(Intent.createChooser(intent,
                    "Set as:"), 1);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Any returning activity sets the flag, whatever its request code or result, and the values
     * are logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        isWallpaperSet = true;
        AppLog.logDebug("wallpaper111", "wallpaper successfuly : " + requestCode + " " + resultCode + " " + isWallpaperSet);

    }

    /**
     * The toolbar's navigation button also routes here. Cached images are deleted only on this
     * path, not when the remix flow finishes the activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        deleteCachedImages();
        this.finish();
    }

    /**
     * Keeps a reference to the list it is given rather than a copy, so it binds the same items the
     * click handlers index.
     */
    public static class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.FeedViewHolder> {

        public final List<DailyFeedItem> items;

        public FeedAdapter(List<DailyFeedItem> items) {
            this.items = items;
        }

        @Override
        public FeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_daily_feed_item, parent, false);
            return new FeedViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FeedViewHolder holder, int position) {
            // Cells show the small getThumbnailUrl image loaded by Glide. The big URL is used only
            // for the encrypted download.
            Glide.with(holder.itemView.getContext()).load(items.get(position).getThumbnailUrl()).into(holder.imageView);
        }


        @Override
        public int getItemCount() {
            // The count comes straight from the list, so a null list passed in fails here.
            return items.size();
        }


        /**
         * The image view is looked up once, when the holder is created, and reused on every bind.
         */
        public class FeedViewHolder extends RecyclerView.ViewHolder {
            public final ImageView imageView;

            public FeedViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image);
            }
        }
    }

}
