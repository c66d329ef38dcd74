/*
 * Groups storage helpers: Blowfish decryption of files keyed by the app's signing certificate, zip
 * extraction into a directory, and getters for the app's folders. runBlowfish does the cipher work
 * for decryptToFile, and getSignatureKey supplies its key. unzip checks each entry's canonical
 * path against the target before writing. The path getters build names under getExternalBaseDir or
 * under the package's private data directory, and each creates its folder on first call.
 */
package app.media;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.util.Base64;

import com.lanmefen.international.application.MyApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AppFileManager {
    public static AppFileManager instance;
    public static String tempAudioFolder = "ffpTempAud";
    public static String mp3CutterFolder = "Lumo Mp3 Cutter";
    public static String videoToAudioFolder = "Lumo Video To Audio";
    /**
     * Built once, when the class is initialised, from the external storage root and the app folder
     * name.
     */
    public static String appStoragePath = Environment.getExternalStorageDirectory() + File.separator + MyApplication.appFolderName;

    /**
     * The destination is opened, and so truncated, before decryption runs. A failure is only
     * logged and leaves the destination empty.
     */
    public static void decryptToFile(Context context, File source_file, File destination_file) {
        try (FileInputStream fis = new FileInputStream(source_file);
             FileOutputStream fos_ffp_audio_file = new FileOutputStream(destination_file)) {
            fos_ffp_audio_file.write(runBlowfish(Cipher.DECRYPT_MODE, context, fis));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller chooses the cipher mode. The input is read in one call into a buffer sized by
     * available(), which for a FileInputStream is the bytes left in the file, and the stream is
     * closed here.
     */
    public static byte[] runBlowfish(int encryption_mode, Context context, InputStream fis) throws Exception {
        SecretKeySpec key = new SecretKeySpec(getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher;
        cipher = Cipher.getInstance("Blowfish");
        cipher.init(encryption_mode, key);
        byte[] input = new byte[fis.available()];
        fis.read(input);
        byte[] output = cipher.doFinal(input);
        fis.close();
        return output;
    }

    // Key is the Base64 SHA digest of the app's signing certificate
    public static String getSignatureKey(Context context) {
        // Uses the last signature if there are several, and returns "" when the lookup or digest
        // fails.
        String key = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
            }
            return key;
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Extracts every entry under targetDirectory, creating parent folders as needed and
     * overwriting existing files. An entry whose canonical path leaves the target throws
     * SecurityException, and the zip stream is closed in every case.
     */
    public static void unzip(File zipFile, File targetDirectory) throws IOException {

        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        AppLog.logError("unzipBundle", "" + zipFile.getAbsolutePath() + " ::: " + targetDirectory.getAbsolutePath());
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            while ((ze = zis.getNextEntry()) != null) {
                AppLog.logDebug("Tag", "Folder Name=>" + ze.getName());
                File file = new File(targetDirectory, ze.getName());
                try {
                    String canonicalPath = file.getCanonicalPath();
                    String canonicalTarget = targetDirectory.getCanonicalPath();
                    // Entries outside the target directory are rejected
                    if (!canonicalPath.equals(canonicalTarget) && !canonicalPath.startsWith(canonicalTarget + File.separator)) {
                        AppLog.logInfo("P2V", "Canonical Path exception 2");
                        throw new SecurityException("Entry is outside the target directory: " + ze.getName());
                    }
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
                // Directory entries create themselves, and file entries create their parent;
                // either throws if the folder cannot be made.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    while ((count = zis.read(buffer)) != -1)
                        fout.write(buffer, 0, count);
                } catch (Exception e) {
                    AppLog.logDebug("Tag", e.getMessage());
                    fout.close();
                    file.delete();
                    throw e;
                } finally {
                    fout.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    public final String getFolderName() {
        return MyApplication.appFolderName;
    }


    public String getThemeSongDir() {
        String path = getExternalBaseDir() + ".TheamSongDir";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public String getUnzipGridDir() {
        // Fixed path under the package's private data directory, created on first call.
        String path = "/data/data/" + MyApplication.getInstance().getPackageName() + File.separator + "unzip_grid";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public String getAssetBundleGridDir() {
        String path = "/data/data/" + MyApplication.getInstance().getPackageName() + "/asset_bundle_Grid";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public String getAssetBundleGridExternalDir() {
        String path = getExternalBaseDir() + ".assetBundleGrid";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public String getZipGridDir() {
        String path = "/data/data/" + MyApplication.getInstance().getPackageName() + "/zipGrid";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Ends with a separator, so callers append a folder name directly, for example base plus "Lumo
     * Ringtone".
     */
    public final String getExternalBaseDir() {
        String path = Environment.getExternalStorageDirectory().toString() + File.separator + getFolderName() + File.separator;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public String getRingtoneDir() {
        String path = getExternalBaseDir() + "Lumo Ringtone";
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

}
