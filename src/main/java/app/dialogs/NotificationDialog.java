/*
 * Shows a bottom sheet for one theme, described by a JSON string passed in as an argument, and
 * lets the user either use the theme or close the sheet. onAttach stores the host activity.
 * onCreateView reads the JSON and binds the views, then init turns the JSON into a ThemeModel
 * through loadThemeData and fills in the thumbnail and name. The create button uses the local
 * encrypted bundle if it is already on disk; otherwise it downloads it with PRDownloader. After
 * that the bundle is decrypted with a Blowfish key derived from the app's signing certificate and
 * handed on according to a mode number. The activity, theme and progressDialog fields are shared
 * by these steps, so init depends on onAttach and bindViews having run first.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

import app.media.AppFileManager;
import app.media.AppLog;
import app.media.ImageShare;
import app.media.OfflineAssetStore;
import app.model.ThemeModel;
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
import com.lanmefen.international.home.activity.HomeActivity;
import com.lanmefen.international.view.DonutProgress;
import com.r15.provideomaker.R;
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

public class NotificationDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    /**
     * Inflated layout; bindViews and addListener look up their views here, so it must be set
     * before either runs.
     */
    public View rootView;
    public TextView categoryName;
    public ImageView thumbView, downloadIcon;
    /**
     * Parsed from details by loadThemeData; null after a JSON error, in which case init closes the
     * sheet.
     */
    public  ThemeModel theme;
    public DonutProgress donutProgress;
    /**
     * Set in onAttach and used as the Context for toasts, dialogs, decryption and Glide.
     */
    public HomeActivity activity;
    /**
     * Blocking wait dialog created by downloadTheme and dismissed in both download callbacks.
     */
    public Dialog progressDialog;
    /**
     * Raw theme JSON taken from the arguments; it stays empty when no arguments were given, so
     * loadThemeData then fails to parse it.
     */
    public String details = "";
    /**
     * Mode codes that downloadTheme compares to pick what happens after decryption; modeCreate,
     * modeTemplate, modeSlideshow and modeOther are also passed to ImageShare as its third
     * argument.
     */
    public int modeCreate = 1;
    public int modeSetImage = 2;
    public int modeVideo = 3;
    public int modeTemplate = 4;
    public int modeSlideshow = 5;
    public int modeOther = 6;


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them;
     * newInstance supplies the data instead.
     */
    public NotificationDialog() {/*Empty Constructor*/}
    /**
     * Stores the JSON under "details" in the arguments bundle, which onCreateView reads back;
     * arguments survive fragment re-creation, unlike constructor parameters.
     */
    public static NotificationDialog newInstance(String data) {
        NotificationDialog dialog = new NotificationDialog();

        Bundle args = new Bundle();
        args.putString("details", data);
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Must run after rootView is inflated and before init, which writes into these views.
     */
    public final void bindViews() {

        categoryName = rootView.findViewById(R.id.tvCatName);

        thumbView = rootView.findViewById(R.id.ivThumb);
        RelativeLayout thumbViewLayout = rootView.findViewById(R.id.rvThumb);

        downloadIcon = rootView.findViewById(R.id.ivDownload);



        donutProgress = rootView.findViewById(R.id.donut_progress);
    }


    /**
     * A failure is logged, shown as a short toast and rethrown, so each caller's catch block still
     * runs.
     */
    public final void decryptFileQuietly(File encryptedFile, File decryptedFile, Context activity) throws Exception {
        try {
            decryptFile(encryptedFile, decryptedFile, activity);
            AppLog.logDebug("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            AppLog.logDebug("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
            Toast.makeText(activity, "Unable to open file", Toast.LENGTH_SHORT).show();
            throw e;
        }
    }
    /**
     * The key is the default-charset bytes of getSigningKey's Base64 string, so decryption only
     * works when the key matches the one used to encrypt the file. If getSigningKey returns null,
     * getBytes throws before any file is opened.
     */
    public final void decryptFile(File encryptedFile, File decryptedFile, Context activity) throws Exception {
        String keyString = getSigningKey(activity);
        SecretKeySpec key = new SecretKeySpec(keyString.getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, key);

        FileInputStream inputStream = new FileInputStream(encryptedFile);
        FileOutputStream outputStream = null;
        try {
            // The whole file is read into a single array sized by its length and decrypted in one
            // doFinal call, so the file has to fit in memory.
            byte[] inputBytes = new byte[(int) encryptedFile.length()];
            inputStream.read(inputBytes);

            byte[] outputBytes = cipher.doFinal(inputBytes);

            // The output stream is opened only after doFinal succeeds, so a failed decryption
            // creates no output file.
            outputStream = new FileOutputStream(decryptedFile);
            outputStream.write(outputBytes);
        } finally {
            try {
                inputStream.close();
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }
    }

    /**
     * Shows a non-cancelable wait dialog and downloads the theme bundle. The result is then
     * handled according to download_mode; the shown button passes only modeCreate.
     */
    public final void downloadTheme(final int download_mode){


        try {
            progressDialog = new Dialog(activity, R.style.DialogTheme_dark);
            progressDialog.setContentView(R.layout.auto_crop_dialog);
            progressDialog.setCancelable(false);
            ((TextView) progressDialog.findViewById(R.id.tv_progress_msg)).setText(activity.getString(R.string.please_wait_msg));
            if (progressDialog != null) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The target directory and the name, made from the theme name plus ".mbit", match the
        // bundlePath built in loadThemeData, so the decryption below reads the file that was just
        // downloaded.
        final DownloadRequest downloadRequest = PRDownloader.download(

                theme.getBundleUrl(),
                OfflineAssetStore.getQuotesCacheRoot(),
                themeFileName(theme.getThemeName()) + ".mbit")
                .build();
        downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {

            }
        });
        downloadRequest.setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {

            }
        });
        downloadRequest.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {

            }
        });
        // Progress is only logged; donutProgress stays hidden because init set it to GONE.
        downloadRequest.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                AppLog.logError("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes
                        + "  totalBytes :-  " + progress.totalBytes);

            }
        });
        downloadRequest.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                Toast.makeText(activity,"Download Successfully",Toast.LENGTH_SHORT).show();
                // Marks the theme in memory, so the next tap on create in this sheet skips the
                // download.
                theme.setDownloaded(true);

                try {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Each branch decrypts bundlePath into unityBundlePath and then uses the decrypted
                // file in its own way.
                if (download_mode==modeSetImage)
                {
                    File EncImagePath = new File(theme.getBundlePath());

                    File DecImagePath = new File(theme.getUnityBundlePath());
                    try {
                        decryptFileQuietly(EncImagePath,DecImagePath,activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The scan runs even when decryption failed, because that exception is
                        // caught separately above. Its callback gives a content Uri that the
                        // set-as chooser can use.
                        MediaScannerConnection.scanFile(activity, new String[]{DecImagePath.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                                AppLog.logInfo("onScanCompleted", uri.getPath());
                                openSetAsChooser(uri);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else if (download_mode== modeCreate) {

                    File EncImagePath = new File(theme.getBundlePath());
                    File DecImagePath = new File(theme.getUnityBundlePath());
                    try {
                        decryptFileQuietly(EncImagePath, DecImagePath, activity);
                        // The ImageShare instance is not kept here; only its construction with the
                        // decrypted path and mode happens.
                        ImageShare imageShare = new ImageShare(activity, DecImagePath.getAbsolutePath(), modeCreate);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (download_mode== modeVideo) {

                    File EncImagePath = new File(theme.getBundlePath());
                    File DecImagePath = new File(theme.getUnityBundlePath());
                    try {
                        decryptFileQuietly(EncImagePath, DecImagePath, activity);
                        {

                            try {
                                // Video path: tag the source, send the decrypted file and a random
                                // entry from the list below to Unity, show the editor, and close
                                // the host activity.
                                MyApplication.videoCreateSource="wallpaper_video_create";
                                // Both branches give unityPath's value, which is the empty string
                                // when no track is pending.
                                String selectedMusicPath = (!MyApplication.getInstance().unityPath.equals(""))
                                        ? MyApplication.getInstance().unityPath : "";


                                String templatePath = "22,12,5,2,1,27,9,7,8,6,10,11,4,3,19,26,20,21,23,24,25,29,30,31,32,33,34,28";

                                String[] templateArray = templatePath.split(",");
                                Random random = new Random();

                                // nextInt(length) returns an index from 0 to 27 for the 28
                                // entries; for example, index 0 selects "22" and index 27 selects
                                // "28".
                                String selectedTlpPath = templateArray[random.nextInt(templateArray.length)];

                                // Sends the JSON built by buildUnityJson to the Unity object
                                // "TemplateLoader", method "LoadWholeData"; unused slots are empty
                                // strings.
                                UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", MyApplication.buildUnityJson(activity, DecImagePath.getAbsolutePath(), "", "",
                                        "", selectedMusicPath, selectedTlpPath));
                                MyApplication.getInstance().unityPlayerActivity.showEditorLayout("m");
                                // Cleared after being sent, so a later creation does not reuse the
                                // same music path.
                                MyApplication.getInstance().unityPath = "";
                                activity.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (download_mode== modeTemplate) {

                    File EncImagePath = new File(theme.getBundlePath());
                    File DecImagePath = new File(theme.getUnityBundlePath());
                    try {
                        decryptFileQuietly(EncImagePath, DecImagePath, activity);
                        ImageShare imageShare = new ImageShare(activity, DecImagePath.getAbsolutePath(), modeTemplate);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (download_mode== modeSlideshow) {

                    File EncImagePath = new File(theme.getBundlePath());
                    File DecImagePath = new File(theme.getUnityBundlePath());
                    try {
                        decryptFileQuietly(EncImagePath, DecImagePath, activity);
                        ImageShare imageShare = new ImageShare(activity, DecImagePath.getAbsolutePath(), modeSlideshow);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (download_mode== modeOther) {

                    File EncImagePath = new File(theme.getBundlePath());
                    File DecImagePath = new File(theme.getUnityBundlePath());
                    try {
                        decryptFileQuietly(EncImagePath, DecImagePath, activity);
                        ImageShare imageShare = new ImageShare(activity, DecImagePath.getAbsolutePath(), modeOther);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            // Dismisses the wait dialog and reports the failure. The theme stays marked as not
            // downloaded, so tapping create again retries the download.
            @Override
            public void onError(Error error) {
                try {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(activity,"Download Failed",Toast.LENGTH_SHORT).show();
                AppLog.logError("OnProgressListener", "Error=>" + error.toString());
            }
        });
    }


    /**
     * Takes a SHA digest of each signing certificate and Base64-encodes it with flags 0. Each pass
     * overwrites the result, so the last signature's digest wins. An empty signature list gives
     * "", and any exception gives null.
     */
    public final String getSigningKey(Context activity) {
        String sign = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                sign = new String(Base64.encode(md.digest(), 0));
            }
            AppLog.logDebug("HasKey", "key generated");
            return sign;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return null;
    }

    /**
     * Opens a chooser for ACTION_ATTACH_DATA with the scanned image, so the user picks an app to
     * set the image as something; request code 1. Only NullPointerException is caught.
     */
    @SuppressLint("WrongConstant")
    public void openSetAsChooser(Uri outPutUri) {
        try {

            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(outPutUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            startActivityForResult(Intent.createChooser(intent, "Set as:"), 1);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Any missing key throws JSONException, which leaves theme null; init then closes the sheet.
     */
    public final void loadThemeData() {
        try {
            AppLog.logError("NotificationJson", details);
            AppFileManager fileUtil = new AppFileManager();
            File innerFolder = new File(fileUtil.getThemeSongDir());
            String innerPath = innerFolder.getAbsolutePath();
            fileUtil.getZipGridDir();
            JSONObject jObject = new JSONObject(details);
            theme = new ThemeModel();
            theme.setThemeName(jObject.getString("Theme_Name"));
            theme.setThumbnailUrl(jObject.getString("Thumnail_Small"));
            theme.setGameObjectName(jObject.getString("GameobjectName"));
            // App_Version is stored in the JSON as a string, so it is parsed into an int here.
            theme.setAppVersion(Integer.parseInt(jObject.getString("App_Version")));
            theme.setThemeInfo(jObject.getString("Theme_Info"));
            theme.setBundleUrl(jObject.getString("Theme_Bundle"));
            AppLog.logError("NotiGrid", "" + theme.getAppVersion());
            // Only version 3 themes get a big thumbnail, bundle paths and a downloaded flag; for
            // other versions those fields keep ThemeModel's defaults.
            if (theme.getAppVersion()==3)
            {
                theme.setBigThumbnailUrl(jObject.getString("Thumnail_Big"));
                theme.setBundlePath(OfflineAssetStore.getQuotesCacheRoot()
                        + File.separator + themeFileName(theme.getThemeName()) +".mbit");
                // The decrypted output goes to a .jpg in getQuotesCacheDir(activity), apart from
                // the encrypted .mbit in the cache root. For example, the theme name "Rose" gives
                // "Rose.mbit" and "Rose.jpg".
                theme.setUnityBundlePath(OfflineAssetStore.getQuotesCacheDir(activity)+ File.separator + themeFileName(theme.getThemeName()) +".jpg");
                // The downloaded flag only records whether the encrypted bundle already exists on
                // disk.
                if (new File(theme.getBundlePath()).exists())
                    theme.setDownloaded(true);
                else
                    theme.setDownloaded(false);


            }

        } catch (JSONException e) {
            e.printStackTrace();
            theme = null;
        }
    }

    /**
     * File.getName keeps only the last path segment, so "themes/Rose" becomes "Rose", and a name
     * containing separators cannot add subdirectories to the cache paths.
     */
    private static String themeFileName(String themeName) {
        return new File(themeName).getName();
    }

    /**
     * Requires rootView and theme to be set, because the create handler reads theme when it is
     * tapped.
     */
    public final void addListener() {
        rootView.findViewById(R.id.btnCreateNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the bundle is already on disk, decrypt it and hand it on right away, with no
                // network or wait dialog.
                if (theme.isDownloaded())
                {
                    File EncImagePath = new File(theme.getBundlePath());
                    File DecImagePath = new File(theme.getUnityBundlePath());
                    try {
                        decryptFileQuietly(EncImagePath, DecImagePath, activity);
                        ImageShare imageShare = new ImageShare(activity, DecImagePath.getAbsolutePath(), modeCreate);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else
                {

                    // Checks for a connection before starting a download that would otherwise fail
                    // only after the wait dialog is shown.
                    if (!ThemeJsonParser.isOnline(activity)) {
                        Toast.makeText(activity,R.string.please_check_your_internet_connection,Toast.LENGTH_SHORT).show();
                        return;
                    }
                    downloadTheme(modeCreate);
                }
            }

        });

        rootView.findViewById(R.id.btnNoThanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Applies the bottomDialog theme before the dialog is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0: normal dialog style
        setStyle(0,
                R.style.bottomDialog);
    }

    /**
     * Returns the framework's bottom sheet dialog unchanged.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog innerDialog = super.onCreateDialog(savedInstanceState);

        return innerDialog;
    }

    /**
     * Runs from onCreateView after bindViews. loadThemeData needs activity from onAttach and
     * details from the arguments.
     */
    public final void init() {
        String tempAudioFolder = AppFileManager.tempAudioFolder;
        loadThemeData();
        if (theme == null) {
            dismiss();
            return;
        }
        AppLog.logError("NotificationJson", "model set");
        theme.isDownloaded();
        // Download icon and progress ring are not used in this sheet; downloads show the separate
        // wait dialog instead.
        downloadIcon.setVisibility(View.GONE);
        donutProgress.setVisibility(View.GONE);
        // Loads the small thumbnail with a flat color placeholder while the image loads.
        com.bumptech.glide.Glide.with(activity).load(theme.getThumbnailUrl()).apply(new com.bumptech.glide.request.RequestOptions().placeholder(new ColorDrawable(Color.parseColor("#9ACCCD")))).into(thumbView);



        categoryName.setText(theme.getThemeName());
    }


    /**
     * The cast requires the host to be a HomeActivity; any other host throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (HomeActivity) context;
    }

    /**
     * Reads the arguments before init so that loadThemeData has the JSON to parse.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.notification_dialog_quotes, container, false);
        if (getArguments() != null) {
            details = getArguments().getString("details");

            AppLog.logError("NotificationJson", details);
        }




        // Blocks outside-touch and default back-press dismissal; the key listener in onViewCreated
        // handles back instead.
        setCancelable(false);

        bindViews();

        init();
        addListener();

        return rootView;
    }

    /**
     * The dialog exists by this point, so the back key can be caught here. Returning true consumes
     * it after dismissing, and other keys fall through.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
