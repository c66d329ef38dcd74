/*
 * Caches ringtone JSON responses as files in a directory under the app's data path and reads them
 * back, and parses JSON arrays into AudioItem and RingtoneCatModel lists. Save methods write a
 * per-category file named after the category or a fixed tab file; load methods rebuild the same
 * paths and return null on any failure. The parse methods also return null for null input or a
 * JSONException, so callers need null checks. getAssetRootPath creates the directory, which only
 * the save methods call; the loaders build the path without creating it.
 */
package app.ringtone.storage;

import app.media.AppLog;
import com.lanmefen.international.ringtonemodel.model.RingtoneCatModel;
import app.model.AudioItem;

import com.lanmefen.international.application.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RingtoneJsonStorage {

    public static String tabJsonFileName = "all_tab_offline_json.json";
    public static String assetDirName = "asset_ringtone_dir";

    /**
     * Returns /data/data/<package>/asset_ringtone_dir, creating it if absent; mkdir creates only
     * that last directory level.
     */
    public static String getAssetRootPath() {
        String appId = MyApplication.getInstance().getPackageName();
        String rootPath;
        rootPath = "/data/data/" + appId + "/" + assetDirName;
        File theamSubDir = new File(rootPath);
        if (!theamSubDir.exists()) theamSubDir.mkdir();
        AppLog.logDebug("WWW", "AssetRootPath = " + rootPath);
        return theamSubDir.getAbsolutePath().toString();
    }

    /**
     * Overwrites any existing <catName>.json with the response; exceptions are printed and the
     * call returns normally.
     */
    public static void saveNewThemeCatJson(String jsonResponse, String catName) {
        try {
            String rootPath = getAssetRootPath();
            AppLog.logDebug("RPRP", "mCreateAndSaveNewTheamCatJsonFile() called");
            AppLog.logDebug("RPRP", "CatName = " + catName);
            AppLog.logDebug("RPRP", "mJsonResponse = " + jsonResponse);
            AppLog.logDebug("RPRP", "NewTheme Path = " + rootPath + "/" + catName + ".json");

            try (FileWriter file = new FileWriter(rootPath + "/" + catName + ".json")) {
                file.write(jsonResponse);
                file.flush();
                file.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the category save but always writes tabJsonFileName.
     */
    public static void saveTabJson(String jsonResponse) {
        try {
            String rootPath = getAssetRootPath();
            try (FileWriter file = new FileWriter(rootPath + "/" + tabJsonFileName)) {
                file.write(jsonResponse);
                file.flush();
                file.close();
            }
            AppLog.logDebug("WWW", "mCreateAndSaveTabJsonFile() called Save Done");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String loadThemeCatJson(String catName) {
        try {

            // The category "What's New" is read from WhatsNew.json instead of a name containing an
            // apostrophe and space.
            if (catName.equals("What's New")) {
                catName = "WhatsNew";
            }
            String appId = MyApplication.getInstance().getPackageName();
            String filePath = "/data/data/" + appId + "/" + assetDirName;
            File root = new File(filePath + "/" + catName + ".json");
            try (FileInputStream fis = new FileInputStream(root)) {
                // Reads the file in one read sized by available() and decodes it with the platform
                // default charset; a missing file throws and ends in null.
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                fis.close();
                return new String(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String loadTabJson() {
        try {
            String appId = MyApplication.getInstance().getPackageName();
            String filePath = "/data/data/" + appId + "/" + assetDirName;
            File root = new File(filePath + "/" + tabJsonFileName);
            try (FileInputStream fis = new FileInputStream(root)) {
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                fis.close();
                return new String(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each element needs Sound_Size as a numeric string plus Sound_Name, Sound_full_url and image;
     * a missing key discards the whole list and returns null, while "[]" returns an empty list. A
     * non-numeric Sound_Size throws NumberFormatException, which is not caught here.
     */
    public static ArrayList<AudioItem> parseSoundList(String jsonStr) {

        if (jsonStr != null) {

            try {
                ArrayList<AudioItem> sounds = new ArrayList<>();

                JSONArray arr = new JSONArray(jsonStr); // response will be the json String

                for (int i = 0; i < arr.length(); i++) {

                    JSONObject soundJson = arr.getJSONObject(i);

                    AudioItem sound = new AudioItem();
                    // Parsed items start as not offline and not downloading, so the adapter shows
                    // their download control.
                    sound.availableOffline = false;
                    sound.downloadingProgressing = false;
                    sound.fileSize = Long.parseLong(soundJson.getString("Sound_Size"));
                    sound.soundName = soundJson.getString("Sound_Name");
                    sound.soundUrl = soundJson.getString("Sound_full_url");
                    sound.soundImage = soundJson.getString("image");
                    sounds.add(sound);
                }


                return sounds;

            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Each element needs Sound_Category_Id, Category_Name and sound_total_count, all read as
     * strings; one missing key makes the whole result null.
     */
    public static ArrayList<RingtoneCatModel> parseCategoryList(String jsonStr) {

        if (jsonStr != null) {

            try {
                ArrayList<RingtoneCatModel> categories = new ArrayList<>();

                JSONArray arr = new JSONArray(jsonStr); // response will be the json String

                for (int i = 0; i < arr.length(); i++) {
                    RingtoneCatModel category = new RingtoneCatModel();
                    JSONObject categoryJson = arr.getJSONObject(i);
                    category.setCategoryId(categoryJson.getString("Sound_Category_Id"));
                    category.setCategoryName(categoryJson.getString("Category_Name"));
                    category.setTotalCount(categoryJson.getString("sound_total_count"));
                    categories.add(category);
                }

                return categories;

            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
