/*
 * Prepares an ffmpeg binary in the app's files directory and then hands it to FFmpeg.
 * start stores the context, prefs and ABI name in static fields that every later step reads, so it
 * must run first. If files/ffmpeg already exists the loader runs at once. Otherwise a
 * Blowfish-encrypted asset is decrypted into files/<abiName>.zip, UnzipTask extracts it on a pool
 * thread, and its onPostExecute calls setUp. A successful load ends with chmod 744 on the binary.
 */
package app.media;

import android.content.Context;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import app.ffmpeg.BinaryLoadCallback;
import app.ffmpeg.DeviceAbi;
import com.lanmefen.international.libffmpeg.FFmpeg;
import com.lanmefen.international.libffmpeg.exceptions.FFmpegNotSupportedException;

import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FfmpegSetup {

    public static SlideshowPrefs prefs;
    /**
     * Set by initialize and used for every files-directory path, so calls made before initialize
     * fail with a NullPointerException.
     */
    public static Context appContext;
    /**
     * Set once in initialize from getAbiName and used to name the bundle zip, files/<abiName>.zip.
     */
    public static String abiName;

    /**
     * Loads a binary that is already extracted; an UnsupportedDeviceException is only printed, so
     * callers cannot tell that the load never started.
     */
    public static void setUp(Context context) {
        try {
            installFfmpeg(context);
        } catch (FFmpegNotSupportedException e) {
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Maps the detected CPU ABI to a folder-style name. Any ABI other than ARMv7 or x86 returns
     * null and shows a long toast through appContext, posted to the main thread.
     */
    public static String getAbiName() {
        String abiName;
        switch (DeviceAbi.detect()) {

            case ARMv7:
                abiName = "armeabi-v7a";
                break;
            case x86:
                abiName = "x86";
                break;
            default:
                abiName = null;
                break;
        }
        if (TextUtils.isEmpty(abiName)) {
            final Context context = appContext;
            // UnzipTask calls this on a pool thread, which has no looper: the toast goes to the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(context, context.getString(R.string.device_not_support), Toast.LENGTH_LONG).show();
                }
            });
        }
        return abiName;
    }

    public static void runCommand(String[] command) throws IOException, InterruptedException {

        Process process = Runtime.getRuntime().exec(command);
        // Reading stdout to the end before waitFor keeps the child from blocking on a full output
        // pipe; stderr is never read and the exit code is ignored.
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream()));
        String line;
        // Drains the command output; the text itself is not kept.
        while ((line = reader.readLine()) != null) {
            "".concat(line + "\n");
        }
        reader.close();

        // Waits for the command to finish.
        process.waitFor();
    }

    /**
     * Decrypts the armeabi-v7a.mbit asset and writes the plaintext to files/<abiName>.zip; any
     * failure, including a wrong key, is only printed.
     */
    public static void copyBundle(final Context context) {
        try {
            byte[] cipherText;

            AssetManager assets = context.getAssets();
            InputStream abi = assets.open("armeabi-v7a.mbit");

            FileOutputStream fos = new FileOutputStream(new File(context.getFilesDir(), abiName + ".zip"));
            cipherText = decrypt(Cipher.DECRYPT_MODE, context, abi);
            fos.write(cipherText);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Blowfish key is the bytes of the signing-certificate hash string, so the asset decrypts
     * only for a build signed with the matching certificate. The cipher uses the provider's
     * default mode and padding.
     */
    public static byte[] decrypt(int cipherMode, Context context, InputStream inputStream) throws Exception {
        Key secretKey = new SecretKeySpec(getSignatureHash(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(cipherMode, secretKey);
        // Reads the stream with one read into a buffer sized by available(), then runs doFinal
        // over it.
        byte[] holder = new byte[inputStream.available()];
        inputStream.read(holder);
        byte[] cipherText = cipher.doFinal(holder);
        inputStream.close();
        return cipherText;
    }

    /**
     * Copies the bundle first only when files/<abiName>.zip is absent, on the calling thread, and
     * in both cases then starts an UnzipTask on the thread pool.
     */
    public static void ensureBundle(long fileSize) {
        File file = new File(appContext.getFilesDir().getAbsolutePath() + File.separator + abiName + ".zip");
        if (file.exists()) {
            new UnzipTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            copyBundle(appContext);
            new UnzipTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * The expected size is stored as a string, and the default "-1" marks a first run. Example:
     * with no entry, parseLong gives -1, so "6637486" is committed and 6637486 is passed on; a
     * stored non-numeric value throws NumberFormatException.
     */
    public static void loadFileSize(Context context) {
        long parseLong = Long.parseLong(prefs.getString("pref_key_file_size", "-1"));
        if (parseLong == -1) {
            prefs.putStringCommit("pref_key_file_size", "6637486" + "");
            context = appContext;

            parseLong = 6637486L;
        }
        loadOrInstall(context, parseLong);
    }

    /**
     * Creates the app storage directory, one level only, then stores a loader in
     * MyApplication.ffmpegLoader and starts the load; results arrive through the callback below.
     */
    public static void installFfmpeg(Context context) throws FFmpegNotSupportedException {

        File file = new File(AppFileManager.appStoragePath);
        if (!file.exists()) {
            file.mkdir();
        }

        MyApplication.ffmpegLoader = FFmpeg.obtain(context);
        MyApplication.ffmpegLoader.load(new BinaryLoadCallback() {
            @Override
            public void onMessage(String message) {
            }

            @Override
            public void onSuccess() {
                AppLog.logError("FFF", "onSuccess :   ");
                try {
                    // Lists files/ffmpeg before and after chmod 744, which gives the owner read,
                    // write and execute and others read. runCommand discards the listings.
                    String[] commandList = {"/system/bin/ls", "-l", getContext().getFilesDir().getAbsolutePath() + File.separator + "ffmpeg"};
                    String[] chmodList = {"/system/bin/chmod", "744", getContext().getFilesDir().getAbsolutePath() + File.separator + "ffmpeg"};

                    runCommand(commandList);
                    runCommand(chmodList);
                    runCommand(commandList);

                    AppLog.logDebug("FFF", "FFMPEG Load onSuccess() called");


                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String message) {
                AppLog.logError("FFF", "onFailure :   " + message);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Returns the Base64 SHA digest of the signing certificate; flag 64 is GET_SIGNATURES. With
     * several signatures the last one's hash wins, and any exception gives an empty string.
     */
    public static String getSignatureHash(Context context) {
        MessageDigest messageDigest;
        String str = "";
        try {
            for (Signature signature : context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures) {
                messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                // Base64 flag 0 is DEFAULT, which ends the output with a newline that becomes part
                // of the decryption key.
                str = new String(Base64.encode(messageDigest.digest(), 0));
            }
            return str;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void start(Context context) {
        initialize(context);
    }

    /**
     * Takes the fast path when files/ffmpeg exists; otherwise setUp runs later, from
     * UnzipTask.onPostExecute.
     */
    public static void loadOrInstall(Context context, long fileSize) {
        if (new File(appContext.getFilesDir().getAbsolutePath() + File.separator + "ffmpeg").exists()) {
            setUp(appContext);
        } else {
            ensureBundle(fileSize);
        }
    }

    /**
     * Extracts files/<abiName>.zip into the files directory off the main thread. A failed
     * extraction is only printed, and setUp still runs afterwards.
     */
    public static class UnzipTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {

            getAbiName();

            File ffmpegFile = new File(getContext().getFilesDir().getAbsolutePath() + File.separator + "ffmpeg");


            File zipFile = new File(getContext().getFilesDir().getAbsolutePath() + File.separator + abiName + ".zip");
            File filesDir = new File(getContext().getFilesDir().getAbsolutePath());

            try {
                // Unzips the bundle into the files directory
                FfmpegSetup.unzipBundle(zipFile, filesDir);
            } catch (IOException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        public void onPostExecute(Void s) {
            super.onPostExecute(s);

            // Runs on the main thread after doInBackground, so loading starts only once extraction
            // has ended.
            setUp(getContext());
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Notify Unity that the download has completed
            UnityPlayer.UnitySendMessage("LoadLib", "DownloadCompleted", "1");
        }
    }

    /**
     * Order matters: prefs and abiName must be set before loadFileSize, which reads prefs and
     * builds the zip name from abiName.
     */
    public static void initialize(Context context) {

        appContext = context;

        prefs = SlideshowPrefs.open(context);

        abiName = getAbiName();

        loadFileSize(appContext);

    }

    public static void unzipBundle(File zipFile, final File targetDir) throws IOException {

        InputStream is;
        ZipInputStream zis;
        is = new FileInputStream(zipFile);
        zis = new ZipInputStream(new BufferedInputStream(is));
        ZipEntry ze;
        AppLog.logError("unzipBundle", zipFile.getAbsolutePath() + " ::: " + targetDir.getAbsolutePath());

        try {
            byte[] buffer = new byte[8192];
            while ((ze = zis.getNextEntry()) != null) {
                AppLog.logDebug("Tag", "Folder Name=>" + ze.getName());
                File entryFile = new File(targetDir, ze.getName());
                try {
                    String canonicalPath = entryFile.getCanonicalPath();
                    if (!canonicalPath.startsWith(targetDir.toString())) {

                        AppLog.logInfo("P2V", "Canonical Path exception 2");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Directory entries create themselves and file entries create their parent; a
                // failed mkdirs throws, which ends the whole extraction.
                File dir = ze.isDirectory() ? entryFile : entryFile.getParentFile();
                if (!dir.isDirectory()) {
                    if (!dir.mkdirs()) {
                        throw new FileNotFoundException("Failed to ensure directory: " +
                                dir.getAbsolutePath());
                    }
                }
                if (ze.isDirectory()) {
                    continue;
                }

                // A read error inside an entry is only logged, leaving a partial file before the
                // next entry; fout is always closed.
                FileOutputStream fout = new FileOutputStream(entryFile);
                try {
                    while (true) {
                        int read = zis.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fout.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    AppLog.logDebug("Tag", e.getMessage());
                } finally {
                    fout.close();
                }
            }
        } finally {
            // Closes the zip stream even when an exception leaves the loop.
            zis.close();
        }
    }


}
