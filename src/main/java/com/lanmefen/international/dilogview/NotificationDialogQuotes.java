/*
 * Shows a bottom-sheet notification for one theme described by a JSON string in the fragment
 * arguments, and lets the user download, decrypt and open that theme's image. onCreateView reads
 * the JSON and then runs bindViews, init and addListener in that order: init parses the JSON into
 * model and fills the title and thumbnail, and the download button either decrypts a file already
 * on disk or downloads it through PRDownloader first. Decryption uses Blowfish with a key derived
 * from the app's signing certificate and writes the plain image to the model's image path. After a
 * download, the mode integer chooses what happens to the decrypted file: ImageShare with that
 * mode, a set-as chooser, or a hand-off to the Unity player.
 */
package com.lanmefen.international.dilogview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lanmefen.international.R;
import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.model.NotificationModel;
import com.lanmefen.international.networking.RequestHandler;
import app.media.AppFileManager;
import app.media.ImageShare;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.support.SaveJsonUtils;
import com.lanmefen.international.view.DonutProgress;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Public fields are shared state between the lifecycle callbacks and the download listener, which
 * reads model, activity and progressDialog only after the download finishes, so they must still be
 * set at that point.
 */
public class NotificationDialogQuotes extends BottomSheetDialogFragment {

    /**
     * Built by parseModelFromJson; it stays null if the JSON text cannot be parsed at all, and
     * init dereferences it straight after parsing.
     */
    public NotificationModel model;
    /**
     * Empty until onCreateView copies the "details" argument; it becomes null if the bundle lacks
     * that key.
     */
    public String detailsJson = "";
    public TextView titleView;

    public View rootView;
    public ImageView thumbnailView;

    public RelativeLayout containerLayout;
    public ImageView badgeView;
    public DonutProgress progressView;
    /**
     * Set in onAttach and used as the context for Glide, toasts, dialogs and decryption.
     */
    public HomeActivity activity;
    public AppFileManager fileUtils;
    /**
     * Blocking "please wait" dialog created by downloadAndApply and dismissed by both the
     * completion and the error callbacks.
     */
    public Dialog progressDialog;
    public long mLastClickTime = 0;
    /**
     * Mode codes for downloadAndApply and ImageShare; the download button here passes modeOne, and
     * the other values select the set-as, Unity and other ImageShare branches.
     */
    public int modeOne = 1;
    public int modeTwo = 2;
    public int modeThree = 3;
    public int modeFour = 4;
    public int modeFive = 5;
    public int modeSix = 6;

    /**
     * Passing the JSON through arguments rather than a field means onCreateView can read it back
     * after the system recreates the fragment.
     */
    public static NotificationDialogQuotes newInstance(String details) {

        NotificationDialogQuotes fragment = new NotificationDialogQuotes();
        Bundle args = new Bundle();
        args.putString("details", details);
        fragment.setArguments(args);
        return fragment;

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style must be set before super builds the dialog, because the dialog is created with
        // the fragment's current theme.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is a HomeActivity.
        this.activity = (HomeActivity) context;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.new_notification_dialog, container, false);
        if (getArguments() != null) {
            this.detailsJson = getArguments().getString("details");
            Log.print("NotificationJson", detailsJson);

        }
        // Makes the sheet non-cancelable by outside taps or the back key; onViewCreated restores
        // back-key dismissal by hand.
        setCancelable(false);


        // Order matters: init needs the views that bindViews finds, and the click handlers from
        // addListener read the model that init builds.
        bindViews();
        init();
        addListener();

        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null) {
            // Consumes the back key and dismisses, because setCancelable(false) would otherwise
            // ignore it.
            getDialog().setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                }
                return false;
            });
        }

    }

    /**
     * Must run after rootView is inflated; each ID has to exist in new_notification_dialog, or its
     * field stays null.
     */
    public final void bindViews() {
        titleView = rootView.findViewById(R.id.msg);
        thumbnailView = rootView.findViewById(R.id.thumbnailView);
        containerLayout = rootView.findViewById(R.id.containerLayout);
        badgeView = rootView.findViewById(R.id.badgeView);
        progressView = rootView.findViewById(R.id.progressView);
    }

    public final void init() {
        fileUtils = new AppFileManager();
        parseModelFromJson();
        Log.print("NotificationJson", "model set");
        if (model.isDownloaded()) {

            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setVisibility(View.GONE);
        }

        progressView.setVisibility(View.GONE);

        // Loads the small thumbnail URL, showing a solid colour placeholder until the image
        // arrives.
        Glide.with(activity).load(model.getThumbnailSmall()).apply(
                new RequestOptions().placeholder(
                        new ColorDrawable(Color.parseColor("#9ACCCD")))).into(thumbnailView);

        titleView.setText(model.getThemeName());
    }

    /**
     * Catches only JSONException; a non-numeric "App_Version" value throws NumberFormatException
     * out through init.
     */
    public final void parseModelFromJson() {
        try {
            Log.print("NotificationJson", detailsJson);
            AppFileManager appFileUtils = new AppFileManager();
            new File(appFileUtils.getThemeSongDir()).getAbsolutePath();
            appFileUtils.getZipGridDir();
            JSONObject obj = new JSONObject(detailsJson);
            model = new NotificationModel();
            model.setThemeName(obj.getString("Theme_Name"));
            model.setThumbnailSmall(obj.getString("Thumnail_Small"));
            model.setGameObjectName(obj.getString("GameobjectName"));
            model.setThemeType(Integer.parseInt(obj.getString("App_Version")));
            model.setThemeInfo(obj.getString("Theme_Info"));
            model.setBundleUrl(obj.getString("Theme_Bundle"));
            Log.print("NotiGrid", model.getThemeType() + "");
            // Only theme type 3 gets the big image URL, both file paths and the downloaded flag;
            // other types leave these as the model already had them.
            if (model.getThemeType() == 3) {

                model.setImageUrl(obj.getString("Thumnail_Big"));
                // The encrypted file goes in the default quotes cache and the decrypted copy in
                // the context-based one, so a theme named "Sunset" maps to Sunset.mbit and
                // Sunset.jpg; this name must match the one downloadAndApply saves to.
                model.setZipPath(SaveJsonUtils.getQuotesCacheDirDefault() + File.separator + fileNameOf(model.getThemeName()) + ".mbit");
                model.setImagePath(SaveJsonUtils.getQuotesCacheDir(activity) + File.separator + fileNameOf(model.getThemeName()) + ".jpg");
                // The downloaded state depends only on whether the encrypted file already exists,
                // so an earlier download is reused without any network call.
                if (new File(model.getZipPath()).exists()) {
                    model.setDownloaded(true);
                } else {
                    model.setDownloaded(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the last path segment, so "a/b/Sunset" gives "Sunset" and a theme name containing
     * separators still maps to a single file directly inside the cache directory.
     */
    private static String fileNameOf(String name) {
        return new File(name).getName();
    }

    public final void addListener() {
        rootView.findViewById(R.id.dowmbtnn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;


                // When the file is already downloaded, every tap decrypts it again, overwriting
                // the .jpg, and then hands it to ImageShare with modeOne; otherwise the same steps
                // run after a download.
                if (model.isDownloaded()) {
                    File encrypted = new File(model.getZipPath());
                    File decrypted = new File(model.getImagePath());
                    try {

                        decryptFile(encrypted, decrypted, activity);
                        new ImageShare(activity, decrypted.getAbsolutePath(), modeOne);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Connectivity is checked first, so an offline tap shows a toast instead of
                    // opening the progress dialog.
                    if (RequestHandler.isOnline(activity)) {

                        downloadAndApply(modeOne);


                    } else {
                        Toast.makeText(activity, R.string.no_internet, Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });
        rootView.findViewById(R.id.closebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                dismiss();
            }
        });
    }


    /**
     * Logs and shows a toast on failure, then rethrows so callers skip the share or Unity step
     * that would use the missing output.
     */
    public final void decryptFile(File encrypted, File decrypted, Context ctx) throws Exception {
        try {
            decryptBlowfish(encrypted, decrypted, ctx);
            Log.debug("Partical", "File decrypted successfully!");

        } catch (Exception e) {
            Log.debug("Partical", "File Not decrypted successfully!");

            e.printStackTrace();
            Toast.makeText(ctx, "Unable to open file", Toast.LENGTH_SHORT).show();
            throw e;
        }

    }

    // Decrypts the downloaded file with Blowfish, keyed by the app's signature hash.
    public final void decryptBlowfish(File encrypted, File decrypted, Context ctx) throws Exception {
        // The key bytes are the Base64 text from getKeyHash, not the raw digest; a null result
        // fails here and is reported by decryptFile like any other failure.
        SecretKeySpec skeySpec = new SecretKeySpec(getKeyHash(ctx).getBytes(), "Blowfish");
        // Giving only the algorithm name leaves the cipher mode and padding to the security
        // provider's default.
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);

        FileInputStream cis = new FileInputStream(encrypted);
        try {
            // The whole file is read into one array sized from its length, so it must fit in
            // memory and in an int; doFinal then decrypts it in one pass.
            byte[] buffer2 = new byte[(int) encrypted.length()];
            cis.read(buffer2);
            byte[] fileContent = cipher.doFinal(buffer2);
            // The output stream opens only after doFinal succeeds, so a wrong key or corrupt input
            // throws before any existing decrypted file is touched.
            FileOutputStream fos = new FileOutputStream(decrypted);
            try {
                fos.write(fileContent);
            } finally {
                fos.close();
            }
        } finally {
            cis.close();
        }
    }

    // Base64 of the SHA digest of the signing certificate (last one wins).
    public final String getKeyHash(Context context) {
        // Returns null if the package lookup or digest throws, and an empty string if there are no
        // signatures; either result makes the key construction in decryptBlowfish throw.
        try {
            String key = "";
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
                // A fresh digest for each signature means each pass hashes one certificate alone.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, which ends its output with a newline, so a 20-byte
                // SHA-1 digest gives 28 characters plus that newline, 29 key bytes in all.
                key = new String(Base64.encode(md.digest(), 0));
            }
            Log.debug("HasKey", "key computed");
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Offers the apps that accept ATTACH_DATA for the image URI in a chooser titled "Set as:",
     * with request code 1; the mode-two download branch reaches it through the media scanner
     * callback.
     */
    @SuppressLint("WrongConstant")
    public void setAsWallpaper(@NonNull Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
            Intent setAsIntent = Intent.createChooser(intent, "Set as:");
            startActivityForResult(setAsIntent, 1);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the bundle URL to the same .mbit path that parseModelFromJson computes, then marks
     * the model downloaded and runs the branch for mode; the start, pause, cancel and progress
     * listeners only log or do nothing.
     */
    public final void downloadAndApply(final int mode) {
        try {
            progressDialog = new Dialog(activity, R.style.CustomAlertDialog);
            progressDialog.setContentView(R.layout.new_progressbar_dialog);
            progressDialog.setCancelable(false);
            TextView title = progressDialog.findViewById(R.id.title);

            title.setText(activity.getString(R.string.please_wait));
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The saved file name must stay in step with the zip path from parseModelFromJson, or
        // decryptFile will read a path this download never wrote.
        PRDownloader.download(model.getBundleUrl(),
                SaveJsonUtils.getQuotesCacheDirDefault(), fileNameOf(model.getThemeName()) + ".mbit")
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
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
                        Log.print("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        Toast.makeText(activity,
                                "Download Successfully", Toast.LENGTH_SHORT).show();
                        // Set before decryption, so a later tap takes the decrypt-only branch even
                        // if this decryption throws.
                        model.setDownloaded(true);


                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Mode two decrypts the image, has the media scanner index the .jpg, and
                        // passes the content URI from the scan to setAsWallpaper.
                        if (mode == modeTwo) {
                            File encrypted = new File(model.getZipPath());
                            File decrypted = new File(model.getImagePath());
                            try {


                                decryptFile(encrypted, decrypted, activity);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            try {


                                MediaScannerConnection.scanFile(activity,
                                        new String[]{decrypted.getAbsolutePath()}, null,
                                        new MediaScannerConnection.OnScanCompletedListener() {
                                            // The chooser receives this content URI from the scan,
                                            // not the file path.
                                            public void onScanCompleted(String path, Uri uri) {
                                                Log.info("onScanCompleted", uri.getPath());
                                                setAsWallpaper(uri);

                                            }
                                        });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (mode == modeOne) {
                            // Mode one repeats the decrypt-and-share steps of the
                            // already-downloaded tap path.
                            File encrypted = new File(model.getZipPath());
                            File decrypted = new File(model.getImagePath());
                            try {

                                decryptFile(encrypted, decrypted, activity);
                                new ImageShare(activity, decrypted.getAbsolutePath(), modeOne);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (mode == modeThree) {


                            File encrypted = new File(model.getZipPath());
                            File decrypted = new File(model.getImagePath());
                            try {


                                // The Unity hand-off runs only if decryption succeeded, because
                                // decryptFile rethrows into the outer catch.
                                decryptFile(encrypted, decrypted, activity);
                                try {

                                    MyApplication.videoCreateSource = "wallpaper_video_create";
                                    String ME = "";
                                    // A pending Unity path from the application is used when one
                                    // is set and cleared after sending, so it applies to one load
                                    // only.
                                    if (!MyApplication.getInstance().unityPath.equals("")) {
                                        ME = MyApplication.getInstance().unityPath;
                                    } else {
                                        ME = "";
                                    }
                                    String[] randIDs = "22,12,5,2,1,27,9,7,8,6,10,11,4,3,19,26,20,21,23,24,25,29,30,31,32,33,34,28".split(",");

                                    // One template ID is picked uniformly from the fixed list and
                                    // sent along with the decrypted image path.
                                    String gfg = randIDs[new Random().nextInt(randIDs.length)];

                                    // Sends the built JSON to the Unity object "TemplateLoader"
                                    // through its "LoadWholeData" method, then switches the Unity
                                    // activity to its editor layout and finishes the host
                                    // activity.
                                    UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", MyApplication.buildUnityJson(activity, decrypted.getAbsolutePath(), "", "", "", ME, gfg));
                                    MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                                    MyApplication.getInstance().unityPath = "";

                                    activity.finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (mode == modeFour) {

                            // Modes four to six differ from mode one only in the mode value passed
                            // to ImageShare.
                            File encrypted = new File(model.getZipPath());
                            File decrypted = new File(model.getImagePath());
                            try {

                                decryptFile(encrypted, decrypted, activity);
                                new ImageShare(activity, decrypted.getAbsolutePath(), modeFour);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (mode == modeFive) {
                            File encrypted = new File(model.getZipPath());
                            File decrypted = new File(model.getImagePath());
                            try {

                                decryptFile(encrypted, decrypted, activity);
                                new ImageShare(activity, decrypted.getAbsolutePath(), modeFive);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (mode == modeSix) {
                            File encrypted = new File(model.getZipPath());
                            File decrypted = new File(model.getImagePath());
                            try {

                                decryptFile(encrypted, decrypted, activity);
                                new ImageShare(activity, decrypted.getAbsolutePath(), modeSix);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Dismisses the progress dialog and leaves the downloaded flag unchanged, so
                    // the next tap tries the download again.
                    @Override
                    public void onError(com.downloader.Error error) {

                        try {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Toast.makeText(activity, "Download Failed", Toast.LENGTH_SHORT).show();
                        Log.print("OnProgressListener", "Error=>" + error.toString());
                    }
                });
    }
}
