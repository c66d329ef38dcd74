/*
 * Caches ringtone JSON responses as files in a private app directory and parses such JSON into
 * model lists. getAssetRootPath builds the directory from the package name and creates it on first
 * use. The two save methods write through it, while the two read methods build the same path
 * themselves and return the whole file as a String, or null on any failure. parseRingtones and
 * parseCategories turn a JSON array string into RingtoneData or RingtoneCatModel lists, returning
 * null for null input or malformed JSON rather than an empty list. Failures are printed and
 * swallowed, so callers see only null or a file that was not written.
 */
package com.lanmefen.international.ringtonemodel.RingtoneUtils;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.ringtonemodel.model.RingtoneCatModel;
import com.lanmefen.international.ringtonemodel.model.RingtoneData;
import com.lanmefen.international.support.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RingtoneUtils {

    /**
     * Subdirectory under the app's data directory. The read methods repeat the path construction
     * with this value, so changing it moves both writes and reads together.
     */
    public static String assetDirName = "asset_ringtone_dir";
    /**
     * File name for the cached tab list, shared by saveTabJson and readTabJson.
     */
    public static String tabJsonName = "all_tab_offline_json.json";


    //******************************************************************* //
    //*****************RingTone Asset JSON File Created And Save Now******
    //******************************************************************* //

    public static String getAssetRootPath() {
        // The path is /data/data/<package>/asset_ringtone_dir. mkdir creates only this last level
        // and its result is ignored, so a failed create shows up later as a write error.
        String xRingTonePath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + assetDirName;
        File file = new File(xRingTonePath);
        if (!file.exists()) {
            file.mkdir();
        }
        Log.d("WWW", "AssetRootPath = " + xRingTonePath);
        return file.getAbsolutePath().toString();
    }

    /**
     * Writes the raw response to <catName>.json, replacing any earlier file. catName is used
     * unchanged, so readThemeCatJson finds the file only with the same name, except that "What's
     * New" is read from WhatsNew.json.
     */
    public static void saveThemeCatJson(String jsonResponse, String catName) {


        try {
            String fileWillSavePath = getAssetRootPath();
            Log.d("RPRP", "mCreateAndSaveNewTheamCatJsonFile() called");
            Log.d("RPRP", "CatName = " + catName);
            Log.d("RPRP", "mJsonResponse = " + jsonResponse);
            Log.d("RPRP", "NewTheme Path = " + fileWillSavePath + "/" + catName + ".json");
            FileWriter writer = new FileWriter(fileWillSavePath + "/" + catName + ".json");
            writer.write(jsonResponse);
            writer.flush();
            writer.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Overwrites the single tab file with the given response; a write failure is printed, not
     * rethrown.
     */
    public static void saveTabJson(String jsonResponse) {
        try {
            String fileWillSavePath = getAssetRootPath();
            FileWriter writer = new FileWriter(fileWillSavePath + "/" + tabJsonName);
            writer.write(jsonResponse);
            writer.flush();
            writer.close();

              Log.d("WWW", "mCreateAndSaveTabJsonFile() called Save Done");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static String readThemeCatJson(String catName) {
        try {
            FileInputStream fis = null;
            // The display name with an apostrophe and spaces is mapped to the file name WhatsNew.
            // For example, "What's New" reads WhatsNew.json, while "Love" reads Love.json as
            // given.
            if (catName.equals("What's New")) {
                catName = "WhatsNew";
            }


            String xRingTonePath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + assetDirName;
            File file = new File(xRingTonePath + "/" + catName + ".json");

            fis = new FileInputStream(file);
            // The buffer is sized from available(), taken as the file length, and filled by one
            // read. new String decodes the bytes with the platform default charset.
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            fis.close();
            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the file is missing or unreadable, so null means no cached copy.
        return null;
    }

    public static String readTabJson() {
        try {
            FileInputStream fis = null;

            String xRingTonePath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + assetDirName;
            File file = new File(xRingTonePath + "/" + tabJsonName);
            fis = new FileInputStream(file);
            int size = fis.available();
            byte[] buffer = new byte[size];
            fis.read(buffer);
            fis.close();

            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Parses a JSON array and converts it into a list of RingtoneData objects.
     *
     * @param jsonData The JSON string to parse.
     * @return ArrayList<RingtoneData> containing parsed ringtones, or null if the input is null or invalid.
     */
    public static ArrayList<RingtoneData> parseRingtones(String jsonData) {
        ArrayList<RingtoneData> ringtoneList = new ArrayList<>();

        // The list is returned only when parsing succeeds. Null input and any JSONException both
        // yield null, while an empty array "[]" yields an empty list.
        if (jsonData != null) {
            try {
                JSONArray jsonArray = new JSONArray(jsonData);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Create an object for each song
                    RingtoneData ringtone = new RingtoneData();
                    ringtone.isAvailableOffline = false;
                    ringtone.isDownloading = false;
                    // Sound_Size is read as a string and parsed to long. A non-numeric value
                    // throws NumberFormatException, which the JSONException catch does not handle,
                    // so it reaches the caller.
                    ringtone.soundSize = Long.parseLong(jsonObject.getString("Sound_Size"));
                    // Field mapping: Sound_Name goes to url, Sound_full_url to soundUrl, and image
                    // to filePath, which the adapter loads as the thumbnail.
                    ringtone.url = jsonObject.getString("Sound_Name");
                    ringtone.soundUrl = jsonObject.getString("Sound_full_url");
                    ringtone.filePath = jsonObject.getString("image");



                    // Add to list
                    ringtoneList.add(ringtone);

                }

                return ringtoneList;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Parses a JSON array and returns a list of categories.
     * @param jsonResponse JSON string to parse.
     * @return List of RingtoneCatModel objects, or null if the input is null or invalid.
     */
    public static ArrayList<RingtoneCatModel> parseCategories(String jsonResponse) {

        ArrayList<RingtoneCatModel> categories = new ArrayList<>();

        if (jsonResponse != null) {
            try {

                JSONArray jsonArray = new JSONArray(jsonResponse);

                for (int i = 0; i < jsonArray.length(); i++) {
                    RingtoneCatModel ringtoneCatModel = new RingtoneCatModel();
                    JSONObject categoryObject = jsonArray.getJSONObject(i);




                    // All three values are read as strings, including the count. A missing key
                    // throws JSONException and discards the whole list, not just that entry.
                    ringtoneCatModel.setCategoryId(categoryObject.getString("Sound_Category_Id"));
                    ringtoneCatModel.setCategoryName(categoryObject.getString("Category_Name"));
                    ringtoneCatModel.setTotalCount(categoryObject.getString("sound_total_count"));

                    categories.add(ringtoneCatModel);
                }

                return categories;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }


}
