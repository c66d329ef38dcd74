/*
 * Turns server JSON into app data: wallpapers and ringtones become model lists, and theme
 * catalogues become JSON strings handed to SaveJsonUtils. Each theme method produces a tab list of
 * categories, one list per category and, in most of them, a combined "searchlist". Every method
 * joins base paths from the response onto item file names. The numbered set parsers build new
 * objects, while the other parsers rewrite the response's own objects in place. processAllThemes
 * runs the five set parsers on one response, and the four save… methods also write load times and
 * flags through EPreferences. Each parser catches its own JSONException, so a bad response ends
 * that parser early, but lists saved before the failure stay saved.
 */
package com.lanmefen.international.networking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.model.RingtoneData;
import com.lanmefen.international.model.WallpaperModel;
import app.media.AppFileManager;
import com.lanmefen.international.support.EPreferences;
import com.lanmefen.international.support.Log;
import com.lanmefen.international.support.SaveJsonUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so one instance can handle any number of responses; only isOnline is static, and
 * the parsers need an instance.
 */
public class RequestHandler {

    /**
     * Reports true whenever the ConnectivityManager returns a NetworkInfo for the active network;
     * Android returns null from getActiveNetworkInfo when there is no default network, which gives
     * false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {

        }
        if (cm.getActiveNetworkInfo() != null) {
            return true;
        }
        return false;
    }


    /**
     * Wraps isOnline with start and end log lines. When offline and isToastShow is true it also
     * shows a short toast, and Toast needs a thread with a Looper, so call it from the main thread
     * when the flag is set.
     */
    public boolean checkConnectivity(Context context, boolean isToastShow) {
        Log.info("PREE", "checkConnectivity() start");
        if (RequestHandler.isOnline(context)) {
            Log.info("PREE", "checkConnectivity() End true");
            return true;
        } else {
            // Only the offline path can show the toast; the online path returns earlier with its
            // own end log line.
            if (isToastShow) {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT)
                        .show();
            }
        }
        Log.info("PREE", "checkConnectivity() End false");
        return false;
    }


    /******            For Wallpaper                          ****/
    public ArrayList<WallpaperModel> parseWallpapers(JSONObject responseObject, final Context context) {

        // Builds at most 12 WallpaperModel items from one randomly chosen category. An empty
        // wallpapers array returns the empty list, and on a JSONException the items added so far
        // are still returned.
        ArrayList<WallpaperModel> wallpaperList = new ArrayList<>();

        // Local paths are built under the absolute path of AppFileManager's external base
        // directory; only the path string is used here, and nothing is created on disk.
        AppFileManager mAppFileUtils = new AppFileManager();
        File file = new File((mAppFileUtils.getExternalBaseDir()));
        String path = file.getAbsolutePath();

        try {
            // Expects data.wallpapers_path with big_image_path and small_image_path, and
            // data.wallpapers as an array of categories, each with "nm" and a "wallpaper" array;
            // any missing key ends parsing through the catch.
            JSONObject dataObject = responseObject.getJSONObject("data");


            JSONObject pathObject = dataObject.getJSONObject("wallpapers_path");

            String bigImagePath = pathObject.getString("big_image_path");
            String smallImagePath = pathObject.getString("small_image_path");

            JSONArray jsonArrayWallpapers = dataObject.getJSONArray("wallpapers");

            // This check must stay before nextInt, which throws for a bound of zero.
            if (jsonArrayWallpapers.length() == 0) {
                return wallpaperList;
            }
            Random random = new Random();
            int rWall = random.nextInt(jsonArrayWallpapers.length());
            String strName = jsonArrayWallpapers.getJSONObject(rWall).getString("nm");
            // The index is picked from 0..length-1. If the category's "nm" equals "Lords" in any
            // case, the index steps back one place and wraps at the start: with 5 categories, 0
            // becomes (0 - 1 + 5) % 5 = 4 and 3 becomes 2. With a single category the index stays
            // 0.
            if (strName.equalsIgnoreCase("Lords")) {
                rWall = (rWall - 1 + jsonArrayWallpapers.length()) % jsonArrayWallpapers.length();
            }

            // The chosen index is stored in the static MyApplication.wallpaperCategoryIndex before
            // the items are read, so it is set even if a later item fails to parse.
            MyApplication.wallpaperCategoryIndex = rWall;
            JSONObject jsonObjectCat = jsonArrayWallpapers.getJSONObject(rWall); // category

            Log.debug("wallCatName", jsonObjectCat.getString("nm"));
            JSONArray arrayItem = jsonObjectCat.getJSONArray("wallpaper");
            // Every item of the category is visited and rewritten, but only the first 12 become
            // models.
            for (int i = 0; i < arrayItem.length(); i++) {
                JSONObject objectItem = arrayItem.getJSONObject(i);
                String big_image_name = objectItem.getString("bt");
                String small_image_name = objectItem.getString("st");
                // "bt" and "st" are overwritten in the response object itself with the base path
                // prefixed, so the caller's JSONObject sees the change. For example,
                // big_image_path "w/big/" and "bt" "a.jpg" give "w/big/a.jpg".
                objectItem.put("bt", bigImagePath + big_image_name);
                objectItem.put("st", smallImagePath + small_image_name);


                WallpaperModel wallpaperModel = new WallpaperModel();
                wallpaperModel.setSmallThumb(objectItem.getString("st"));
                wallpaperModel.setName("abc");
                String bt = objectItem.getString("bt");
                wallpaperModel.setBigThumb(bt);
                // The file name is the text after the last "/" of the full big-image string, so
                // "w/big/a.jpg" gives "a.jpg". With no "/", lastIndexOf returns -1 and the whole
                // string is kept.
                String fileName = bt.substring(bt.lastIndexOf("/") + 1);


                // Joins the base directory and that file name, so two items whose big images share
                // a file name get the same local path.
                wallpaperModel.setLocalPath(path + File.separator + fileName);
                // The cap is checked for each item instead of ending the loop, so items after the
                // twelfth are still prefixed in the response.
                if (wallpaperList.size() < 12) {
                    wallpaperList.add(wallpaperModel);
                }
            }


        } catch (JSONException e) {
            // The JSONException is only printed, and the caller gets whatever was added before it,
            // possibly fewer than 12 items.
            e.printStackTrace();
        }

        return wallpaperList;
    }

    /*******         For Ringtones                    *********/
    public ArrayList<RingtoneData> parseRingtones(JSONObject responseObject, final Context context) {

        // Returns every sound of one randomly chosen ringtone category as RingtoneData. The input
        // holds data.ringtones_path (sound_path, sound_image) and data.ringtones, an array of
        // categories that each hold a "sounds" array. Items added before a JSONException stay in
        // the returned list.
        ArrayList<RingtoneData> list = new ArrayList<>();
        try {
            JSONObject dataObject = responseObject.getJSONObject("data");
            JSONObject pathObject = dataObject.getJSONObject("ringtones_path");

            String sound_path = pathObject.getString("sound_path");
            String sound_image = pathObject.getString("sound_image");

            JSONArray jsonArrayRingtones = dataObject.getJSONArray("ringtones");

            // Unlike parseWallpapers, no category is skipped by name; any index from 0 to length-1
            // may be chosen.
            int rRing = new Random().nextInt(jsonArrayRingtones.length());
            JSONObject jsonObjectCat = jsonArrayRingtones.getJSONObject(rRing); // category

            JSONArray arrayItem = jsonObjectCat.getJSONArray("sounds");
            for (int i = 0; i < arrayItem.length(); i++) {
                JSONObject objectItem = arrayItem.getJSONObject(i);

                RingtoneData ringtoneData = new RingtoneData();
                // Each item starts as not playing and not available offline; nothing here checks
                // the disk.
                ringtoneData.isPlaying = false;
                ringtoneData.availableOffline = false;

                // getInt accepts a number or a numeric string for "ss". Anything else throws,
                // ending the loop, and the list returns with the items already added.
                ringtoneData.fileSize = objectItem.getInt("ss");
                //set name
                ringtoneData.soundName = objectItem.getString("sn");
                //set sound path
                ringtoneData.soundUrl = sound_path + objectItem.getString("su");
                //set image path
                ringtoneData.soundImage = sound_image + objectItem.getString("i");

                list.add(ringtoneData);
            }
        } catch (JSONException e) {
            // Printed only; the list built so far is returned.
            e.printStackTrace();
        }

        return list;
    }


    /******************         For Themes                 **********************/

    // parses every theme set of one response
    public void processAllThemes(JSONObject jsonObjectResponse) {
        // Runs the five set parsers in this order on the same response, and a malformed set stops
        // only its own parser. Sets 34 and 27 both write slideshow storage, with 27 running later,
        // while 35 writes grid storage and 82 writes quotes storage.
        parseThemesSet33(jsonObjectResponse);
        parseThemesSet35(jsonObjectResponse);
        parseThemesSet34(jsonObjectResponse);
        parseThemesSet27(jsonObjectResponse);
        parseThemesSet82(jsonObjectResponse);
    }



    /**
     * Converts set "33" of data.themes into particle storage: a tab list, one theme list per
     * category and a combined searchlist. Categories named New, God, Filter or Transition, in any
     * case, are left out of the tab list, but their themes still enter the searchlist. New is
     * saved as "newRelease", and the other three are not saved on their own.
     */
    public void parseThemesSet33(JSONObject responseObject) {
        try {
            // Every themes_path key read here must be present, or getString throws and the method
            // saves nothing.
            JSONObject dataObject = responseObject.getJSONObject("data");
            JSONObject pathObject = dataObject.getJSONObject("themes_path");

            String bundlePath = pathObject.getString("bundle_path");
            String bigThumb = pathObject.getString("thumb_big_path");
            String smallThumb = pathObject.getString("thumb_small_path");
            String soundFile = pathObject.getString("sound_path");
            String categoryPath = pathObject.getString("category_path");

            // The set keys are strings: data.themes must be an object whose "33" member is an
            // array of category objects.
            JSONArray jsonArrayCategory = dataObject.getJSONObject("themes").getJSONArray("33");

            JSONArray jsonArraySearchCat = new JSONArray();
            JSONArray jsonArraySearchTheme = new JSONArray();

            // The catch sits outside both loops, so one bad theme ends the whole method.
            // Categories saved before it stay saved, while the tab list and searchlist at the end
            // are never written.
            for (int i = 0; i < jsonArrayCategory.length(); i++) {
                JSONObject jsonObjectItem = jsonArrayCategory.getJSONObject(i);
                String categoryName = jsonObjectItem.getString("cn");
                // The same four names are tested again below to decide whether the category's
                // themes are saved, so both checks must change together.
                if (!categoryName.equalsIgnoreCase("New") && !categoryName.equalsIgnoreCase("God") && !categoryName.equalsIgnoreCase("Filter") && !categoryName.equalsIgnoreCase("Transition")) {
                    String categoryID = jsonObjectItem.getString("Id");
                    // "ttc" is optional. An absent key, or a value that reads as an empty string,
                    // leaves themes_total_count out of the tab entry.
                    String totalThemesCount = "";
                    if (jsonObjectItem.has("ttc")) {
                        totalThemesCount = jsonObjectItem.getString("ttc");
                    }
                    JSONObject jsonObjectCat = new JSONObject();
                    // The category Id is copied as a string, while the theme Id and Cat_Id below
                    // go through getInt and end up numeric.
                    jsonObjectCat.put("Id", categoryID);
                    jsonObjectCat.put("Cat_Name", categoryName);
                    if (!totalThemesCount.equals("")) {
                        jsonObjectCat.put("themes_total_count", totalThemesCount);
                    }
                    jsonArraySearchCat.put(jsonObjectCat);
                }

                JSONArray jsonArrThemes = jsonObjectItem.getJSONArray("themes");
                JSONArray jsonArrayTemp = new JSONArray();

                // Each theme becomes a new JSONObject, so the response is left unchanged; the same
                // object goes into both the searchlist and this category's list.
                for (int j = 0; j < jsonArrThemes.length(); j++) {
                    JSONObject jsonObjectThemes = jsonArrThemes.getJSONObject(j);

                    JSONObject jsonObject = new JSONObject();
                    // "ts" and "b" are required, while "ti" and "tb" are optional; a missing or
                    // null optional key just leaves its output key out.
                    String smallName = jsonObjectThemes.getString("ts");
                    String bundleName = jsonObjectThemes.getString("b");

                    if (!jsonObjectThemes.isNull("ti")) {
                        String soundName = jsonObjectThemes.getString("ti");
                        // In this set "ti" is joined to sound_path and stored as Theme_Info, so
                        // "p/s/" and "a.mp3" give "p/s/a.mp3"; sets 35, 34, 82 and 27 copy "ti"
                        // unchanged.
                        String soundPath = soundFile + soundName;
                        jsonObject.put("Theme_Info", soundPath);
                    }

                    if (!jsonObjectThemes.isNull("tb")) {
                        String bigName = jsonObjectThemes.getString("tb");
                        String bigPath = bigThumb + bigName;
                        jsonObject.put("Thumnail_Big", bigPath);
                    }

                    String smallPath = smallThumb + smallName;
                    String bundlePathName = bundlePath + bundleName;

                    jsonObject.put("Thumnail_Small", smallPath);
                    jsonObject.put("Theme_Bundle", bundlePathName);

                    // getInt needs a number or numeric string for "Id" and "ci". "av", "tn", "g",
                    // "ip", "nr" and "tl" are required too. This set copies no "tc". Output keys
                    // keep these exact spellings, Thumnail_Small and Is_Preimum included.
                    jsonObject.put("Id", jsonObjectThemes.getInt("Id"));
                    jsonObject.put("Cat_Id", jsonObjectThemes.getInt("ci"));
                    jsonObject.put("App_Version", jsonObjectThemes.getString("av"));
                    jsonObject.put("Theme_Name", jsonObjectThemes.getString("tn"));
                    String gThemes = jsonObjectThemes.getString("g");
                    jsonObject.put("GameobjectName", gThemes);
                    jsonObject.put("Is_Preimum", jsonObjectThemes.getString("ip"));
                    jsonObject.put("isNewRealise", jsonObjectThemes.getString("nr"));
                    jsonObject.put("Theme_lang", jsonObjectThemes.getString("tl"));

                    jsonArraySearchTheme.put(jsonObject);
                    jsonArrayTemp.put(jsonObject);
                }

                // New goes under "newRelease", God, Filter and Transition are skipped, and any
                // other name is saved under its own name.
                if (!categoryName.equalsIgnoreCase("New")) {
                    if (!categoryName.equalsIgnoreCase("God") && !categoryName.equalsIgnoreCase("Filter") && !categoryName.equalsIgnoreCase("Transition")) {
                        SaveJsonUtils.saveParticleJson(jsonArrayTemp.toString(), categoryName);
                    }
                } else {
                    SaveJsonUtils.saveParticleJson(jsonArrayTemp.toString(), "newRelease");
                }
            }

            // The tab list and the searchlist are written only after every category has parsed.
            SaveJsonUtils.saveParticleTabJson(jsonArraySearchCat.toString());
            SaveJsonUtils.saveParticleJson(jsonArraySearchTheme.toString(), "searchlist");

            Log.debug("WhatsNewJson", jsonArraySearchTheme.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Follows set 33's steps for set "35" but writes grid storage. Only New is kept out of the tab
     * list, and every category's themes are saved, with New under "newRelease". b, tb, ts and s
     * are all optional, and a missing or null one is stored as an empty string, so every theme
     * object carries all four keys.
     */
    public void parseThemesSet35(JSONObject responseObject) {
        try {
            JSONObject dataObject = responseObject.getJSONObject("data");
            JSONObject pathObject = dataObject.getJSONObject("themes_path");

            String bundlePath = pathObject.getString("bundle_path");
            String bigThumb = pathObject.getString("thumb_big_path");
            String smallThumb = pathObject.getString("thumb_small_path");
            String soundFile = pathObject.getString("sound_path");
            String categoryPath = pathObject.getString("category_path");

            JSONArray jsonArrayCategory = dataObject.getJSONObject("themes").getJSONArray("35");

            JSONArray jsonArraySearchCat = new JSONArray();
            JSONArray jsonArraySearchTheme = new JSONArray();

            for (int i = 0; i < jsonArrayCategory.length(); i++) {
                JSONObject jsonObjectItem = jsonArrayCategory.getJSONObject(i);
                String categoryName = jsonObjectItem.getString("cn");
                if (!categoryName.equalsIgnoreCase("New")) {
                    String categoryID = jsonObjectItem.getString("Id");
                    String totalThemesCount = "";
                    if (jsonObjectItem.has("ttc")) {
                        totalThemesCount = jsonObjectItem.getString("ttc");
                    }
                    JSONObject jsonObjectCat = new JSONObject();
                    jsonObjectCat.put("Id", categoryID);
                    jsonObjectCat.put("Cat_Name", categoryName);
                    if (!totalThemesCount.equals("")) {
                        jsonObjectCat.put("themes_total_count", totalThemesCount);
                    }
                    jsonArraySearchCat.put(jsonObjectCat);
                }

                JSONArray jsonArrThemes = jsonObjectItem.getJSONArray("themes");
                JSONArray jsonArrayTemp = new JSONArray();

                for (int j = 0; j < jsonArrThemes.length(); j++) {
                    JSONObject jsonObjectThemes = jsonArrThemes.getJSONObject(j);

                    JSONObject jsonObject = new JSONObject();

                    // Optional fields get "" here instead of being left out as in set 33. For
                    // example, a null "b" gives Theme_Bundle "", while "t.zip" gives bundle_path +
                    // "t.zip".
                    if (!jsonObjectThemes.isNull("b")) {
                        String bundleName = jsonObjectThemes.getString("b");
                        jsonObject.put("Theme_Bundle", bundlePath + bundleName);
                    } else {
                        jsonObject.put("Theme_Bundle", "");
                    }

                    if (!jsonObjectThemes.isNull("tb")) {
                        String bigName = jsonObjectThemes.getString("tb");
                        jsonObject.put("Thumnail_Big", bigThumb + bigName);
                    } else {
                        jsonObject.put("Thumnail_Big", "");
                    }

                    if (!jsonObjectThemes.isNull("ts")) {
                        String smallName = jsonObjectThemes.getString("ts");
                        jsonObject.put("Thumnail_Small", smallThumb + smallName);
                    } else {
                        jsonObject.put("Thumnail_Small", "");
                    }

                    // "s" joined to sound_path becomes SoundFile, which set 33 never writes.
                    if (!jsonObjectThemes.isNull("s")) {
                        String soundName = jsonObjectThemes.getString("s");
                        jsonObject.put("SoundFile", soundFile + soundName);
                    } else {
                        jsonObject.put("SoundFile", "");
                    }


                    // Beyond the four optional fields, "Id", "ci", "av", "tn", "ti", "g", "ip",
                    // "tc", "nr" and "tl" are required; "ti" is copied unchanged as Theme_Info.
                    jsonObject.put("Id", jsonObjectThemes.getInt("Id"));
                    jsonObject.put("Cat_Id", jsonObjectThemes.getInt("ci"));
                    jsonObject.put("App_Version", jsonObjectThemes.getString("av"));
                    jsonObject.put("Theme_Name", jsonObjectThemes.getString("tn"));
                    jsonObject.put("Theme_Info", jsonObjectThemes.getString("ti"));
                    String gThemes = jsonObjectThemes.getString("g");
                    jsonObject.put("GameobjectName", gThemes);
                    jsonObject.put("Is_Preimum", jsonObjectThemes.getString("ip"));
                    jsonObject.put("Theme_Counter", jsonObjectThemes.getString("tc"));
                    jsonObject.put("isNewRealise", jsonObjectThemes.getString("nr"));
                    jsonObject.put("Theme_lang", jsonObjectThemes.getString("tl"));


                    jsonArraySearchTheme.put(jsonObject);
                    jsonArrayTemp.put(jsonObject);
                }

                // Every category, New included, is saved; New's list goes under "newRelease".
                if (!categoryName.equalsIgnoreCase("New")) {
                    SaveJsonUtils.saveGridJson(jsonArrayTemp.toString(), categoryName);
                } else {
                    SaveJsonUtils.saveGridJson(jsonArrayTemp.toString(), "newRelease");
                }
            }

            // saveGeneralThemes writes grid storage through the same tab and searchlist calls.
            SaveJsonUtils.saveGridTabJson(jsonArraySearchCat.toString());
            SaveJsonUtils.saveGridJson(jsonArraySearchTheme.toString(), "searchlist");

            Log.debug("WhatsNewJson", jsonArraySearchTheme.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows set 35's steps for set "34" but writes slideshow storage. b, tb and ts are required
     * and joined to bundle_path, thumb_big_path and thumb_small_path, and no sound field is
     * written. Only New leaves the tab list, and its themes are saved as "newRelease".
     */
    public void parseThemesSet34(JSONObject responseObject) {
        try {
            JSONObject dataObject = responseObject.getJSONObject("data");
            JSONObject pathObject = dataObject.getJSONObject("themes_path");

            String bundlePath = pathObject.getString("bundle_path");
            String bigThumb = pathObject.getString("thumb_big_path");
            String smallThumb = pathObject.getString("thumb_small_path");
            String soundFile = pathObject.getString("sound_path");
            String categoryPath = pathObject.getString("category_path");

            JSONArray jsonArrayCategory = dataObject.getJSONObject("themes").getJSONArray("34");

            JSONArray jsonArraySearchCat = new JSONArray();
            JSONArray jsonArraySearchTheme = new JSONArray();

            for (int i = 0; i < jsonArrayCategory.length(); i++) {
                JSONObject jsonObjectItem = jsonArrayCategory.getJSONObject(i);
                String categoryName = jsonObjectItem.getString("cn");
                if (!categoryName.equalsIgnoreCase("New")) {
                    String categoryID = jsonObjectItem.getString("Id");
                    String totalThemesCount = "";
                    if (jsonObjectItem.has("ttc")) {
                        totalThemesCount = jsonObjectItem.getString("ttc");
                    }
                    JSONObject jsonObjectCat = new JSONObject();
                    jsonObjectCat.put("Id", categoryID);
                    jsonObjectCat.put("Cat_Name", categoryName);
                    if (!totalThemesCount.equals("")) {
                        jsonObjectCat.put("themes_total_count", totalThemesCount);
                    }
                    jsonArraySearchCat.put(jsonObjectCat);
                }

                JSONArray jsonArrThemes = jsonObjectItem.getJSONArray("themes");
                JSONArray jsonArrayTemp = new JSONArray();

                for (int j = 0; j < jsonArrThemes.length(); j++) {
                    JSONObject jsonObjectThemes = jsonArrThemes.getJSONObject(j);

                    JSONObject jsonObject = new JSONObject();

                    // These reads have no isNull check, so a theme missing "b", "tb" or "ts" ends
                    // the method with the tab list and searchlist unsaved.
                    String bundleName = jsonObjectThemes.getString("b");
                    String bigName = jsonObjectThemes.getString("tb");
                    String smallName = jsonObjectThemes.getString("ts");


                    String bundlePathName = bundlePath + bundleName;
                    String bigPath = bigThumb + bigName;
                    String smallPath = smallThumb + smallName;


                    jsonObject.put("Theme_Bundle", bundlePathName);
                    jsonObject.put("Thumnail_Big", bigPath);
                    jsonObject.put("Thumnail_Small", smallPath);


                    jsonObject.put("Id", jsonObjectThemes.getInt("Id"));
                    jsonObject.put("Cat_Id", jsonObjectThemes.getInt("ci"));
                    jsonObject.put("App_Version", jsonObjectThemes.getString("av"));
                    jsonObject.put("Theme_Name", jsonObjectThemes.getString("tn"));
                    jsonObject.put("Theme_Info", jsonObjectThemes.getString("ti"));
                    String gThemes = jsonObjectThemes.getString("g");
                    jsonObject.put("GameobjectName", gThemes);
                    jsonObject.put("Is_Preimum", jsonObjectThemes.getString("ip"));
                    // "tc" is copied as Theme_Counter here and in sets 35, 82 and 27, but not in
                    // set 33.
                    jsonObject.put("Theme_Counter", jsonObjectThemes.getString("tc"));
                    jsonObject.put("isNewRealise", jsonObjectThemes.getString("nr"));
                    jsonObject.put("Theme_lang", jsonObjectThemes.getString("tl"));


                    jsonArraySearchTheme.put(jsonObject);
                    jsonArrayTemp.put(jsonObject);
                }

                // Within processAllThemes, only this method writes the slideshow "newRelease" key;
                // parseThemesSet27 later writes slideshow lists only under category names.
                if (!categoryName.equalsIgnoreCase("New")) {
                    SaveJsonUtils.saveSlideshowJson(jsonArrayTemp.toString(), categoryName);
                } else {
                    SaveJsonUtils.saveSlideshowJson(jsonArrayTemp.toString(), "newRelease");
                }
            }

            // saveSlideshowThemes writes these same slideshow keys from its own response shape.
            SaveJsonUtils.saveSlideshowTabJson(jsonArraySearchCat.toString());
            SaveJsonUtils.saveSlideshowJson(jsonArraySearchTheme.toString(), "searchlist");

            Log.debug("WhatsNewJson", jsonArraySearchTheme.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps for set "82" into quotes storage, with thumbnails only: "ts" and "tb"
     * are required and prefixed, and no bundle or sound field is written. themes_path needs only
     * thumb_big_path, thumb_small_path and category_path here.
     */
    public void parseThemesSet82(JSONObject responseObject) {
        try {
            JSONObject dataObject = responseObject.getJSONObject("data");
            JSONObject pathObject = dataObject.getJSONObject("themes_path");

            String bigThumb = pathObject.getString("thumb_big_path");
            String smallThumb = pathObject.getString("thumb_small_path");
            String categoryPath = pathObject.getString("category_path");

            JSONArray jsonArrayCategory = dataObject.getJSONObject("themes").getJSONArray("82");

            JSONArray jsonArraySearchCat = new JSONArray();
            JSONArray jsonArraySearchTheme = new JSONArray();

            for (int i = 0; i < jsonArrayCategory.length(); i++) {
                JSONObject jsonObjectItem = jsonArrayCategory.getJSONObject(i);
                String categoryName = jsonObjectItem.getString("cn");
                if (!categoryName.equalsIgnoreCase("New")) {
                    String categoryID = jsonObjectItem.getString("Id");
                    String totalThemesCount = "";
                    if (jsonObjectItem.has("ttc")) {
                        totalThemesCount = jsonObjectItem.getString("ttc");
                    }
                    JSONObject jsonObjectCat = new JSONObject();
                    jsonObjectCat.put("Id", categoryID);
                    jsonObjectCat.put("Cat_Name", categoryName);
                    if (!totalThemesCount.equals("")) {
                        jsonObjectCat.put("themes_total_count", totalThemesCount);
                    }
                    jsonArraySearchCat.put(jsonObjectCat);
                }

                JSONArray jsonArrThemes = jsonObjectItem.getJSONArray("themes");
                JSONArray jsonArrayTemp = new JSONArray();

                for (int j = 0; j < jsonArrThemes.length(); j++) {
                    JSONObject jsonObjectThemes = jsonArrThemes.getJSONObject(j);

                    JSONObject jsonObject = new JSONObject();

                    // These reads have no isNull check, so a theme missing either thumbnail name
                    // stops the whole method.
                    String smallName = jsonObjectThemes.getString("ts");
                    String bigName = jsonObjectThemes.getString("tb");


                    String smallPath = smallThumb + smallName;
                    String bigPath = bigThumb + bigName;

                    jsonObject.put("Thumnail_Small", smallPath);
                    jsonObject.put("Thumnail_Big", bigPath);


                    jsonObject.put("Id", jsonObjectThemes.getInt("Id"));
                    jsonObject.put("Cat_Id", jsonObjectThemes.getInt("ci"));
                    jsonObject.put("App_Version", jsonObjectThemes.getString("av"));
                    jsonObject.put("Theme_Name", jsonObjectThemes.getString("tn"));
                    jsonObject.put("Theme_Info", jsonObjectThemes.getString("ti"));
                    String gThemes = jsonObjectThemes.getString("g");
                    jsonObject.put("GameobjectName", gThemes);
                    jsonObject.put("Is_Preimum", jsonObjectThemes.getString("ip"));
                    jsonObject.put("Theme_Counter", jsonObjectThemes.getString("tc"));
                    jsonObject.put("isNewRealise", jsonObjectThemes.getString("nr"));
                    jsonObject.put("Theme_lang", jsonObjectThemes.getString("tl"));


                    jsonArraySearchTheme.put(jsonObject);
                    jsonArrayTemp.put(jsonObject);
                }

                // New's list goes to quotes storage as "newRelease", a key that
                // parseThumbnailThemes also writes.
                if (!categoryName.equalsIgnoreCase("New")) {
                    SaveJsonUtils.saveQuotesJson(jsonArrayTemp.toString(), categoryName);
                } else {
                    SaveJsonUtils.saveQuotesJson(jsonArrayTemp.toString(), "newRelease");
                }
            }

            SaveJsonUtils.saveQuotesTabJson(jsonArraySearchCat.toString());
            SaveJsonUtils.saveQuotesJson(jsonArraySearchTheme.toString(), "searchlist");

            Log.debug("WhatsNewJson", jsonArraySearchTheme.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles set "27" into slideshow storage. Each optional path field sits in its own try, so a
     * failure there is printed and only that field is dropped. Every category, New included, is
     * saved under its own name with no "newRelease" mapping, and no searchlist save is made. Only
     * a category named "NEW", in any case, leaves the tab list.
     */
    public void parseThemesSet27(JSONObject responseObject) {
        try {
            JSONObject dataObject = responseObject.getJSONObject("data");
            JSONObject pathObject = dataObject.getJSONObject("themes_path");

            // themes_path needs bundle_path, thumb_big_path, thumb_small_path and sound_path;
            // category_path is not read in this set.
            String bundlePath = pathObject.getString("bundle_path");
            String bigThumb = pathObject.getString("thumb_big_path");
            String smallThumb = pathObject.getString("thumb_small_path");
            String soundFile = pathObject.getString("sound_path");

            JSONArray jsonArrayCategory = dataObject.getJSONObject("themes").getJSONArray("27");

            JSONArray jsonArraySearchCat = new JSONArray();
            JSONArray jsonArraySearchTheme = new JSONArray();

            for (int i = 0; i < jsonArrayCategory.length(); i++) {
                JSONObject jsonObjectItem = jsonArrayCategory.getJSONObject(i);
                String categoryName = jsonObjectItem.getString("cn");

                // equalsIgnoreCase makes "NEW" match the same names as "New" in the other sets.
                if (!categoryName.equalsIgnoreCase("NEW")) {
                    String categoryID = jsonObjectItem.getString("Id");
                    String totalThemesCount = "";
                    if (jsonObjectItem.has("ttc")) {
                        totalThemesCount = jsonObjectItem.getString("ttc");
                    }
                    JSONObject jsonObjectCat = new JSONObject();
                    jsonObjectCat.put("Id", categoryID);
                    jsonObjectCat.put("Cat_Name", categoryName);
                    if (!totalThemesCount.equals("")) {
                        jsonObjectCat.put("themes_total_count", totalThemesCount);
                    }
                    jsonArraySearchCat.put(jsonObjectCat);
                }

                JSONArray jsonArrThemes = jsonObjectItem.getJSONArray("themes");
                JSONArray jsonArrayTemp = new JSONArray();

                for (int j = 0; j < jsonArrThemes.length(); j++) {
                    JSONObject jsonObjectThemes = jsonArrThemes.getJSONObject(j);

                    JSONObject jsonObject = new JSONObject();

                    try {
                        // An absent or null "ts" leaves Thumnail_Small out of the object entirely,
                        // rather than setting it to "" as set 35 does.
                        if (!jsonObjectThemes.isNull("ts")) {
                            String smallName = jsonObjectThemes.getString("ts");
                            String smallPath = smallThumb + smallName;
                            jsonObject.put("Thumnail_Small", smallPath);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {

                        if (!jsonObjectThemes.isNull("b")) {
                            String bundleName = jsonObjectThemes.getString("b");
                            String bundlePathName = bundlePath + bundleName;
                            jsonObject.put("Theme_Bundle", bundlePathName);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {

                        if (!jsonObjectThemes.isNull("tb")) {
                            String bigName = jsonObjectThemes.getString("tb");
                            String bigPath = bigThumb + bigName;
                            jsonObject.put("Thumnail_Big", bigPath);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        // "s" joined to sound_path becomes SoundFile, the same way as in set 35
                        // but without an empty fallback.
                        if (!jsonObjectThemes.isNull("s")) {
                            String soundName = jsonObjectThemes.getString("s");
                            String soundPath = soundFile + soundName;
                            jsonObject.put("SoundFile", soundPath);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // These reads sit outside the per-field tries, so a missing required key still
                    // ends the whole method through the outer catch.
                    jsonObject.put("Id", jsonObjectThemes.getInt("Id"));
                    jsonObject.put("Cat_Id", jsonObjectThemes.getInt("ci"));
                    jsonObject.put("App_Version", jsonObjectThemes.getString("av"));
                    jsonObject.put("Theme_Name", jsonObjectThemes.getString("tn"));
                    jsonObject.put("Theme_Info", jsonObjectThemes.getString("ti"));
                    String gThemes = jsonObjectThemes.getString("g");
                    jsonObject.put("GameobjectName", gThemes);
                    jsonObject.put("Is_Preimum", jsonObjectThemes.getString("ip"));
                    jsonObject.put("Theme_Counter", jsonObjectThemes.getString("tc"));
                    jsonObject.put("isNewRealise", jsonObjectThemes.getString("nr"));
                    jsonObject.put("Theme_lang", jsonObjectThemes.getString("tl"));
                    // "ss" is optional and copied with get, so sound_size keeps whatever JSON type
                    // the server sent.
                    if (jsonObjectThemes.has("ss")) {
                        jsonObject.put("sound_size", jsonObjectThemes.get("ss"));
                    }

                    jsonArraySearchTheme.put(jsonObject);
                    jsonArrayTemp.put(jsonObject);
                }

                // Every category, "NEW" included, is saved under its own name.
                SaveJsonUtils.saveSlideshowJson(jsonArrayTemp.toString(), categoryName);

            }

            // processAllThemes runs this after set 34, so this call follows set 34's tab-list save
            // to the same slideshow storage.
            SaveJsonUtils.saveSlideshowTabJson(jsonArraySearchCat.toString());

            Log.debug("WhatsNewJson", jsonArraySearchTheme.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a particle response with top-level path strings, a "message" and a "data" array
     * whose categories already use output keys such as Cat_Name and Thumnail_Small. When the
     * message equals "Not change in theme", only the force-call preference is reset. Otherwise
     * categories are filtered and saved as in parseThemesSet33.
     */
    public void saveParticleThemes(JSONObject responseObject, Context context) {
        try {
            // Stored first, as milliseconds in decimal, so the load time is recorded even if the
            // response later fails to parse.
            EPreferences.getInstance(context).putString("pref_last_load_time_particle", String.valueOf(System.currentTimeMillis()));


            String responseMsg = responseObject.getString("message");
            Log.debug("resMsg", responseMsg);
            JSONArray dataArray;
            // All five path keys must be present even in an unchanged response, because they are
            // read before the message test.
            String bundlePath = responseObject.getString("bundle_path");
            String smallPath = responseObject.getString("thumb_small_path");
            String categoryPath = responseObject.getString("category_path");
            String soundPath = responseObject.getString("sound_path");
            String bigPath = responseObject.getString("thumb_big_path");

            if (responseMsg.equals("Not change in theme")) {
                // Both branches set pref_key_fource_call_api to "0". The changed branch does so
                // before parsing, so the reset stands even if parsing then fails.
                EPreferences.getInstance(context).putString("pref_key_fource_call_api", "0");
            } else {
                EPreferences.getInstance(context).putString("pref_key_fource_call_api", "0");
                dataArray = responseObject.getJSONArray("data");
                Log.debug("setNewJsonData", "" + dataArray);

                JSONArray allCatJsonArray = new JSONArray();
                JSONArray allThemesJsonArray = new JSONArray();



                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject data = dataArray.getJSONObject(i);
                    String catName = data.getString("Cat_Name");

                    if (!catName.equalsIgnoreCase("New") && !catName.equalsIgnoreCase("God") && !catName.equalsIgnoreCase("Filter") && !catName.equalsIgnoreCase("Transition")) {
                        String catId = data.getString("Id");
                        String catImage = "";
                        // A missing Category_image is printed and leaves catImage empty, so the
                        // entry's Category_image is category_path alone; otherwise "p/c/" and
                        // "a.png" give "p/c/a.png".
                        try {
                            catImage = data.getString("Category_image");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String total = "";
                        if (data.has("themes_total_count")) {
                            total = data.getString("themes_total_count");
                        }

                        JSONObject jsonObject = new JSONObject();

                        jsonObject.put("Id", catId);
                        jsonObject.put("Cat_Name", catName);
                        jsonObject.put("Category_image", categoryPath + catImage);

                        if (!total.equals(""))
                            jsonObject.put("themes_total_count", total);
                        allCatJsonArray.put(jsonObject);
                    }

                    JSONArray themesArray = data.getJSONArray("themes");
                    Log.debug("TotalTheme", themesArray.toString());

                    for (int j = 0; j < themesArray.length(); j++) {
                        JSONObject themesJsonObject = themesArray.getJSONObject(j);

                        // Thumnail_Small and Theme_Bundle are required and rewritten in the
                        // server's own theme objects, so themesArray holds full paths when it is
                        // saved below. Saving before this loop would store bare names.
                        String smallName = themesJsonObject.getString("Thumnail_Small");
                        String bundleName = themesJsonObject.getString("Theme_Bundle");

                        String smallImagePAth = smallPath + smallName;
                        String bundleNamePath = bundlePath + bundleName;

                        themesJsonObject.put("Thumnail_Small", smallImagePAth);
                        themesJsonObject.put("Theme_Bundle", bundleNamePath);

                        // The searchlist holds the same objects as the per-category arrays, not
                        // copies.
                        allThemesJsonArray.put(themesJsonObject);
                    }


                    // New goes under "newRelease", and God, Filter and Transition are skipped,
                    // though their themes are already in the searchlist.
                    if (!catName.equalsIgnoreCase("New") ) {
                        if(!catName.equalsIgnoreCase("God") && !catName.equalsIgnoreCase("Filter") && !catName.equalsIgnoreCase("Transition")) {
                            SaveJsonUtils.saveParticleJson(themesArray.toString(), catName);
                        }
                    } else {
                        SaveJsonUtils.saveParticleJson(themesArray.toString(), "newRelease");
                    }

                }

                // The tab list and searchlist are written only in the changed branch, after every
                // category has parsed.
                SaveJsonUtils.saveParticleTabJson(allCatJsonArray.toString());
                SaveJsonUtils.saveParticleJson(allThemesJsonArray.toString(), "searchlist");

                Log.debug("WhatsNewJson", allThemesJsonArray.toString());
            }


        } catch (JSONException e) {
            // Any JSONException, including one from a missing path key, is logged with its
            // message, and preferences written before it stay written.
            Log.debug("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Handles a song-theme response for saveThemeJson and saveThemeTabJson, plus a "newTheme" list
     * saved through saveNewThemeCatJson. The timestamp, last load time and first-load flag are
     * written before anything is parsed. An unchanged message skips all list work; otherwise every
     * category, with no name filter, enters the tab list.
     */
    public void saveSongThemes(JSONObject responseObject, Context context) {
        try {
            String responseMsg;

            Log.debug("RetrofitResponce", responseObject.toString());
            Log.info("ShowAdCount", "setNewJsonData Call : ");
            long currentTime = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTime);
            // SimpleDateFormat uses the default locale and time zone, so pref_key_timestamp holds
            // local wall-clock time in yyyy-MM-dd HH:mm:ss form.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timestamp = simpleDateFormat.format(calendar.getTime());
            Log.debug("dateforrow", timestamp);

            EPreferences.getInstance(context).putString("pref_key_timestamp", timestamp);
            // This is a second read of the clock rather than currentTime, so it can differ from
            // the timestamp by the time between the two reads.
            EPreferences.getInstance(context).putString("pref_last_load_time_song", String.valueOf(System.currentTimeMillis()));
            // pref_key_first_load is cleared on every call, even when parsing later fails.
            EPreferences.getInstance(context).putBoolean("pref_key_first_load",false);

            JSONArray dataArray;

            responseMsg = responseObject.getString("message");
            Log.debug("resMsg", responseMsg);
            // The message and all five path keys must be present before the branch; if one is
            // missing, the preferences above are written but nothing else.
            String categoryPath = responseObject.getString("category_path");
            String bundlePath = responseObject.getString("bundle_path");
            String bigPath = responseObject.getString("thumb_big_path");
            String smallPath = responseObject.getString("thumb_small_path");
            String soundPath = responseObject.getString("sound_path");

            if (responseMsg.equals("Not change in theme")) {
                EPreferences.getInstance(context).putString("pref_key_fource_call_api", "0");
            } else {

                EPreferences.getInstance(context).putString("pref_key_fource_call_api", "0");

                dataArray = responseObject.getJSONArray("data");
                Log.debug("setNewJsonData", "" + dataArray);
                // "newTheme" must be present in a changed response. Its items are rewritten in
                // place before being saved.
                JSONArray jsonArrayNew = responseObject.getJSONArray("newTheme");

                for (int i = 0; i < jsonArrayNew.length(); i++) {

                    JSONObject jsonObject = jsonArrayNew.getJSONObject(i);

                    String bigName = jsonObject.getString("Thumnail_Big");
                    String smallName = jsonObject.getString("Thumnail_Small");
                    String bundleName = "";

                    // Thumnail_Big and Thumnail_Small are required. A missing SoundFile is printed
                    // and leaves an empty name, so SoundFile becomes sound_path alone.
                    try {
                        bundleName = jsonObject.getString("SoundFile");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Theme_Bundle of new items is left as the server sent it.
                    jsonObject.put("Thumnail_Big", bigPath + bigName);
                    jsonObject.put("Thumnail_Small", smallPath + smallName);
                    jsonObject.put("SoundFile", soundPath + bundleName);
                }


                // Saved before the categories are parsed, so this list stays saved if a later
                // category fails.
                SaveJsonUtils.saveNewThemeCatJson(jsonArrayNew.toString(), "newRelease");


                JSONArray allCatJsonArray = new JSONArray();
                JSONArray allThemesJsonArray = new JSONArray();
                String catName, catId;

                // Each category needs Id, Cat_Name and themes; themes_total_count is optional, and
                // an empty value is left out.
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject data = dataArray.getJSONObject(i);
                    catId = data.getString("Id");
                    catName = data.getString("Cat_Name");

                    String total = "";
                    if (data.has("themes_total_count")) {
                        total = data.getString("themes_total_count");
                    }


                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Id", catId);
                    jsonObject.put("Cat_Name", catName);


                    if (!total.equals("")) {
                        jsonObject.put("themes_total_count", total);
                    }

                    allCatJsonArray.put(jsonObject);
                    JSONArray themesArray = data.getJSONArray("themes");
                    Log.debug("TotalTheme", themesArray.toString());
                    for (int j = 0; j < themesArray.length(); j++) {
                        JSONObject themesJsonObject = themesArray.getJSONObject(j);

                        // In the data categories only Thumnail_Small and SoundFile are rewritten.
                        // Both are required here, unlike the guarded SoundFile of the newTheme
                        // loop.
                        String smallName = themesJsonObject.getString("Thumnail_Small");
                        String bundleName = themesJsonObject.getString("SoundFile");

                        String smallImagePAth = smallPath + smallName;
                        String bundleNamePath = soundPath + bundleName;

                        themesJsonObject.put("Thumnail_Small", smallImagePAth);
                        themesJsonObject.put("SoundFile", bundleNamePath);

                        allThemesJsonArray.put(themesJsonObject);
                    }

                    // Saved under the category name after its themes are rewritten; the
                    // new-release list went through saveNewThemeCatJson instead.
                    SaveJsonUtils.saveThemeJson(themesArray.toString(), catName);
                }


                SaveJsonUtils.saveThemeTabJson(allCatJsonArray.toString());
                SaveJsonUtils.saveThemeJson(allThemesJsonArray.toString(), "searchlist");
                Log.debug("WhatsNewJson", allThemesJsonArray.toString());
            }
        } catch (JSONException e) {
            // Logged with its message; the preferences written at the start are kept.
            Log.debug("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Handles a grid response with no message check. newTheme items and every data category are
     * rewritten and saved to grid storage, with the new list going to saveNewGridCatJson. All four
     * file fields are checked with isNull and stored as "" when absent or null. Each new item also
     * gets the current Date under "abc".
     */
    public void saveGeneralThemes(JSONObject responseObject, Context context) {

        try {
            JSONArray dataArray;

            // The path keys are read before logging and before the preferences, so a response
            // missing one changes no preference.
            String categoryPath = responseObject.getString("category_path");
            String bundlePath = responseObject.getString("bundle_path");
            String bigPath = responseObject.getString("thumb_big_path");
            String smallPath = responseObject.getString("thumb_small_path");
            String soundPath = responseObject.getString("sound_path");


            Log.debug("RetrofitResponce", responseObject.toString());
            Log.info("ShowAdCount", "setNewJsonData Call : ");
            long currentTime = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timestamp = simpleDateFormat.format(calendar.getTime());
            Log.debug("dateforrow", timestamp);

            EPreferences.getInstance(context).putString("pref_key_timestamp", timestamp);
            // Writes the plain pref_last_load_time key here, alongside the shared
            // pref_key_timestamp.
            EPreferences.getInstance(context).putString("pref_last_load_time", String.valueOf(System.currentTimeMillis()));

            dataArray = responseObject.getJSONArray("data");
            Log.debug("setNewJsonData", "" + dataArray);
            JSONArray jsonArrayNew = responseObject.getJSONArray("newTheme");

            for (int i = 0; i < jsonArrayNew.length(); i++) {

                JSONObject jsonObject = jsonArrayNew.getJSONObject(i);

                // isNull covers both an absent key and a JSON null: a null Theme_Bundle becomes
                // "", while "t.zip" becomes bundle_path + "t.zip".
                if (!jsonObject.isNull("Theme_Bundle")) {
                    String bundleName = jsonObject.getString("Theme_Bundle");
                    jsonObject.put("Theme_Bundle", bundlePath + bundleName);
                } else {
                    jsonObject.put("Theme_Bundle", "");
                }

                if (!jsonObject.isNull("Thumnail_Big")) {
                    String bigName = jsonObject.getString("Thumnail_Big");
                    jsonObject.put("Thumnail_Big", bigPath + bigName);
                } else {
                    jsonObject.put("Thumnail_Big", "");
                }
                if (!jsonObject.isNull("Thumnail_Small")) {
                    String smallName = jsonObject.getString("Thumnail_Small");
                    jsonObject.put("Thumnail_Small", smallPath + smallName);
                } else {
                    jsonObject.put("Thumnail_Small", "");
                }
                if (!jsonObject.isNull("SoundFile")) {
                    String soundName = jsonObject.getString("SoundFile");
                    jsonObject.put("SoundFile", soundPath + soundName);
                } else {
                    jsonObject.put("SoundFile", "");
                }
                // Every new item gets the same Date from calendar, the moment also formatted into
                // pref_key_timestamp.
                jsonObject.put("abc", calendar.getTime());


            }

            // The new list is saved before the categories are parsed, so it survives a failure
            // further on.
            SaveJsonUtils.saveNewGridCatJson(jsonArrayNew.toString(), "newRelease");


            JSONArray allCatJsonArray = new JSONArray();
            JSONArray allThemesJsonArray = new JSONArray();
            String catName, catId;

            // Categories are not filtered by name; each one enters the tab list and is saved under
            // its Cat_Name.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject data = dataArray.getJSONObject(i);
                catId = data.getString("Id");
                catName = data.getString("Cat_Name");

                String total = "";
                if (data.has("themes_total_count")) {
                    total = data.getString("themes_total_count");
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Id", catId);
                jsonObject.put("Cat_Name", catName);

                if (!total.equals("")) {
                    jsonObject.put("themes_total_count", total);
                }
                allCatJsonArray.put(jsonObject);

                JSONArray themesArray = data.getJSONArray("themes");
                Log.debug("TotalTheme", themesArray.toString());
                for (int j = 0; j < themesArray.length(); j++) {
                    JSONObject themesJsonObject = themesArray.getJSONObject(j);


                    // Uses the same isNull rewrite as the newTheme loop, without the "abc" date.
                    if (!themesJsonObject.isNull("Theme_Bundle")) {
                        String bundleName = themesJsonObject.getString("Theme_Bundle");
                        themesJsonObject.put("Theme_Bundle", bundlePath + bundleName);
                    } else {
                        themesJsonObject.put("Theme_Bundle", "");
                    }

                    if (!themesJsonObject.isNull("Thumnail_Big")) {
                        String bigName = themesJsonObject.getString("Thumnail_Big");
                        themesJsonObject.put("Thumnail_Big", bigPath + bigName);
                    } else {
                        themesJsonObject.put("Thumnail_Big", "");
                    }
                    if (!themesJsonObject.isNull("Thumnail_Small")) {
                        String smallName = themesJsonObject.getString("Thumnail_Small");
                        themesJsonObject.put("Thumnail_Small", smallPath + smallName);
                    } else {
                        themesJsonObject.put("Thumnail_Small", "");
                    }
                    if (!themesJsonObject.isNull("SoundFile")) {
                        String bundleName = themesJsonObject.getString("SoundFile");
                        themesJsonObject.put("SoundFile", soundPath + bundleName);
                    } else {
                        themesJsonObject.put("SoundFile", "");
                    }

                    allThemesJsonArray.put(themesJsonObject);
                }

                SaveJsonUtils.saveGridJson(themesArray.toString(), catName);
            }
            // Written last, so the tab list and searchlist appear only when every category has
            // parsed.
            SaveJsonUtils.saveGridTabJson(allCatJsonArray.toString());
            SaveJsonUtils.saveGridJson(allThemesJsonArray.toString(), "searchlist");
            Log.debug("WhatsNewJson", allThemesJsonArray.toString());

        } catch (JSONException e) {
            Log.debug("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Handles a response for saveMbitThemeJson, with no preferences and no message check.
     * Theme_Info is treated as a file name under bundle_path, and an empty or null value becomes
     * "". SoundFile is joined to sound_path in both loops, while Thumnail_Big is rewritten only
     * for newTheme items.
     */
    public void parseInfoThemes(JSONObject responseObject, Context context) {

        try {
            JSONArray dataArray;

            // All five path keys must be present, or nothing is saved.
            String categoryPath = responseObject.getString("category_path");
            String bundlePath = responseObject.getString("bundle_path");
            String bigPath = responseObject.getString("thumb_big_path");
            String smallPath = responseObject.getString("thumb_small_path");
            String soundPath = responseObject.getString("sound_path");

            // "newTheme" is read before "data", and both must exist before either list is saved.
            JSONArray jsonArrayNew = responseObject.getJSONArray("newTheme");
            dataArray = responseObject.getJSONArray("data");

            for (int i = 0; i < jsonArrayNew.length(); i++) {

                JSONObject jsonObject = jsonArrayNew.getJSONObject(i);

                String bigName = jsonObject.getString("Thumnail_Big");
                String smallName = jsonObject.getString("Thumnail_Small");
                String bundleName = "";

                // A missing SoundFile is printed, and the item's SoundFile ends up as sound_path
                // alone; Thumnail_Big and Thumnail_Small are required.
                try {
                    bundleName = jsonObject.getString("SoundFile");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Three cases: absent or null gives "", an empty string stays "", and any other
                // name x becomes bundle_path + x.
                if (!jsonObject.isNull("Theme_Info")) {
                    String theme_InfoName = jsonObject.getString("Theme_Info");
                    if (theme_InfoName.equals("")) {
                        jsonObject.put("Theme_Info", "");
                    } else {
                        jsonObject.put("Theme_Info", bundlePath + theme_InfoName);
                    }
                } else {
                    jsonObject.put("Theme_Info", "");
                }

                jsonObject.put("Thumnail_Big", bigPath + bigName);
                jsonObject.put("Thumnail_Small", smallPath + smallName);
                jsonObject.put("SoundFile", soundPath + bundleName);

            }

            // Unlike saveGeneralThemes, the new list goes through the same saver as the
            // categories, keyed "newRelease".
            SaveJsonUtils.saveMbitThemeJson(jsonArrayNew.toString(), "newRelease");

            JSONArray allCatJsonArray = new JSONArray();
            JSONArray allThemesJsonArray = new JSONArray();
            String catName, catId;

            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject data = dataArray.getJSONObject(i);
                catId = data.getString("Id");
                catName = data.getString("Cat_Name");

                String total = "";
                if (data.has("themes_total_count")) {
                    total = data.getString("themes_total_count");
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Id", catId);
                jsonObject.put("Cat_Name", catName);

                if (!total.equals("")) {
                    jsonObject.put("themes_total_count", total);
                }
                allCatJsonArray.put(jsonObject);

                JSONArray themesArray = data.getJSONArray("themes");

                for (int j = 0; j < themesArray.length(); j++) {
                    JSONObject themesJsonObject = themesArray.getJSONObject(j);

                    // Thumnail_Small and SoundFile are required in every data theme; if either is
                    // missing the method ends, with the newRelease list already saved.
                    String smallName = themesJsonObject.getString("Thumnail_Small");
                    String bundleName = themesJsonObject.getString("SoundFile");

                    String smallImagePAth = smallPath + smallName;
                    String bundleNamePath = soundPath + bundleName;

                    if (!themesJsonObject.isNull("Theme_Info")) {
                        String theme_InfoName = themesJsonObject.getString("Theme_Info");
                        if (theme_InfoName.equals("")) {
                            themesJsonObject.put("Theme_Info", "");
                        } else {
                            themesJsonObject.put("Theme_Info", bundlePath + theme_InfoName);
                        }
                    } else {
                        themesJsonObject.put("Theme_Info", "");
                    }
                    themesJsonObject.put("Thumnail_Small", smallImagePAth);
                    themesJsonObject.put("SoundFile", bundleNamePath);

                    allThemesJsonArray.put(themesJsonObject);

                }

                SaveJsonUtils.saveMbitThemeJson(themesArray.toString(), catName);
            }
            SaveJsonUtils.saveMbitThemeTabJson(allCatJsonArray.toString());
            SaveJsonUtils.saveMbitThemeJson(allThemesJsonArray.toString(), "searchlist");
            Log.debug("WhatsNewJson", allThemesJsonArray.toString());

        } catch (JSONException e) {
            // Logged with its message; nothing is rolled back.
            Log.debug("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Handles a thumbnail-only response into quotes storage. Only thumb_big_path and
     * thumb_small_path are read, and both thumbnails are checked with isNull, with "" for absent
     * or null. The timestamp is formatted and logged but not stored, and no preference is written.
     */
    public void parseThumbnailThemes(JSONObject responseObject, Context context) {

        try {
            JSONArray dataArray;

            String bigPath = responseObject.getString("thumb_big_path");
            String smallPath = responseObject.getString("thumb_small_path");

            Log.debug("RetrofitResponce", responseObject.toString());
            Log.info("ShowAdCount", "setNewJsonData Call : ");
            long currentTime = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timestamp = simpleDateFormat.format(calendar.getTime());
            Log.debug("dateforrow", timestamp);

            dataArray = responseObject.getJSONArray("data");
            Log.debug("setNewJsonData", "" + dataArray);
            JSONArray jsonArrayNew = responseObject.getJSONArray("newTheme");

            for (int i = 0; i < jsonArrayNew.length(); i++) {

                JSONObject jsonObject = jsonArrayNew.getJSONObject(i);

                if (!jsonObject.isNull("Thumnail_Big")) {
                    String bigName = jsonObject.getString("Thumnail_Big");
                    jsonObject.put("Thumnail_Big", bigPath + bigName);
                } else {
                    jsonObject.put("Thumnail_Big", "");
                }
                if (!jsonObject.isNull("Thumnail_Small")) {
                    String smallName = jsonObject.getString("Thumnail_Small");
                    jsonObject.put("Thumnail_Small", smallPath + smallName);
                } else {
                    jsonObject.put("Thumnail_Small", "");
                }
                // Each new item gets the current Date under "abc", as in saveGeneralThemes.
                jsonObject.put("abc", calendar.getTime());


            }

            // Saved under "newRelease" in quotes storage, the same key parseThemesSet82 uses for
            // its New category.
            SaveJsonUtils.saveQuotesJson(jsonArrayNew.toString(), "newRelease");


            JSONArray allCatJsonArray = new JSONArray();
            JSONArray allThemesJsonArray = new JSONArray();
            String catName, catId;

            // Every category is kept, and only the two thumbnail keys of each theme are rewritten.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject data = dataArray.getJSONObject(i);
                catId = data.getString("Id");
                catName = data.getString("Cat_Name");

                String total = "";
                if (data.has("themes_total_count")) {
                    total = data.getString("themes_total_count");
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Id", catId);
                jsonObject.put("Cat_Name", catName);

                if (!total.equals("")) {
                    jsonObject.put("themes_total_count", total);
                }
                allCatJsonArray.put(jsonObject);
                JSONArray themesArray = data.getJSONArray("themes");
                Log.debug("TotalTheme", themesArray.toString());
                for (int j = 0; j < themesArray.length(); j++) {
                    JSONObject themesJsonObject = themesArray.getJSONObject(j);

                    if (!themesJsonObject.isNull("Thumnail_Big")) {
                        String bigName = themesJsonObject.getString("Thumnail_Big");
                        themesJsonObject.put("Thumnail_Big", bigPath + bigName);
                    } else {
                        themesJsonObject.put("Thumnail_Big", "");
                    }
                    if (!themesJsonObject.isNull("Thumnail_Small")) {
                        String smallName = themesJsonObject.getString("Thumnail_Small");
                        themesJsonObject.put("Thumnail_Small", smallPath + smallName);
                    } else {
                        themesJsonObject.put("Thumnail_Small", "");
                    }
                    allThemesJsonArray.put(themesJsonObject);
                }


                SaveJsonUtils.saveQuotesJson(themesArray.toString(), catName);
            }
            // The tab list and searchlist are written only after every category has parsed.
            SaveJsonUtils.saveQuotesTabJson(allCatJsonArray.toString());
            SaveJsonUtils.saveQuotesJson(allThemesJsonArray.toString(), "searchlist");

            Log.debug("WhatsNewJson", allThemesJsonArray.toString());

        } catch (JSONException e) {
            Log.debug("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Handles a slideshow response into the same slideshow storage that parseThemesSet34 and
     * parseThemesSet27 use. Preferences are written after the path keys are read, so a response
     * missing one leaves them untouched. Theme_Bundle, Thumnail_Big and Thumnail_Small are
     * required in both loops. SoundFile is optional and becomes sound_path alone when missing.
     */
    public void saveSlideshowThemes(JSONObject responseObject,Context context){
        try {


            JSONArray dataArray;

            String categoryPath = responseObject.getString("category_path");
            String bundlePath = responseObject.getString("bundle_path");
            String bigPath = responseObject.getString("thumb_big_path");
            String smallPath = responseObject.getString("thumb_small_path");
            String soundPath = responseObject.getString("sound_path");


            Log.debug("RetrofitResponce", responseObject.toString());
            Log.info("ShowAdCount", "setNewJsonData Call : ");
            long currentTime = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timestamp = simpleDateFormat.format(calendar.getTime());
            Log.debug("dateforrow", timestamp);

            EPreferences.getInstance(context).putString("pref_key_timestamp", timestamp);
            // Milliseconds since the epoch, in decimal, under pref_last_load_time_slideshow.
            EPreferences.getInstance(context).putString("pref_last_load_time_slideshow", String.valueOf(System.currentTimeMillis()));

            dataArray = responseObject.getJSONArray("data");
            Log.debug("setNewJsonData", "" + dataArray);
            JSONArray jsonArrayNew = responseObject.getJSONArray("newTheme");

            for (int i = 0; i < jsonArrayNew.length(); i++) {

                JSONObject jsonObject = jsonArrayNew.getJSONObject(i);

                // A new item missing any of these three names ends the method before the
                // newRelease list is saved.
                String bundleName = jsonObject.getString("Theme_Bundle");
                String bigName = jsonObject.getString("Thumnail_Big");
                String smallName = jsonObject.getString("Thumnail_Small");
                String soundName = "";
                try {
                     soundName = jsonObject.getString("SoundFile");
                } catch (JSONException e) {
                    e.printStackTrace();
                }



                // Rewritten in place, so bundle_path "p/b/" and "t.zip" give "p/b/t.zip" in the
                // saved list.
                jsonObject.put("Theme_Bundle", bundlePath + bundleName);
                jsonObject.put("Thumnail_Big", bigPath + bigName);
                jsonObject.put("Thumnail_Small", smallPath + smallName);
                jsonObject.put("SoundFile", soundPath +soundName);

            }

            // Saved before the data loop, so it survives a failure in a later category.
            SaveJsonUtils.saveSlideshowJson(jsonArrayNew.toString(), "newRelease");


            JSONArray allCatJsonArray = new JSONArray();
            JSONArray allThemesJsonArray = new JSONArray();
            String catName, catId;

            // There is no name filter: every category is saved and added to the tab array.
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject data = dataArray.getJSONObject(i);
                catId = data.getString("Id");
                catName = data.getString("Cat_Name");

                String total = "";
                if (data.has("themes_total_count")) {
                    total = data.getString("themes_total_count");
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("Id", catId);
                jsonObject.put("Cat_Name", catName);

                if (!total.equals("")) {
                    jsonObject.put("themes_total_count", total);
                }
                allCatJsonArray.put(jsonObject);
                JSONArray themesArray = data.getJSONArray("themes");
                Log.debug("TotalTheme", themesArray.toString());
                for (int j = 0; j < themesArray.length(); j++) {
                    JSONObject themesJsonObject = themesArray.getJSONObject(j);

                    String bundleName = themesJsonObject.getString("Theme_Bundle");
                    String bigName = themesJsonObject.getString("Thumnail_Big");
                    String smallName = themesJsonObject.getString("Thumnail_Small");
                    String sound = "";
                    // A missing SoundFile is printed, and the theme is still kept, with sound_path
                    // alone.
                    try {
                        sound = themesJsonObject.getString("SoundFile");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    themesJsonObject.put("Theme_Bundle", bundlePath + bundleName);
                    themesJsonObject.put("Thumnail_Big", bigPath + bigName);
                    themesJsonObject.put("Thumnail_Small", smallPath +  smallName);
                    themesJsonObject.put("SoundFile", soundPath +sound);

                    allThemesJsonArray.put(themesJsonObject);
                }

                SaveJsonUtils.saveSlideshowJson(themesArray.toString(), catName);
            }
            // The tab list and searchlist are written last, only when every category has parsed.
            SaveJsonUtils.saveSlideshowTabJson(allCatJsonArray.toString());
            SaveJsonUtils.saveSlideshowJson(allThemesJsonArray.toString(), "searchlist");
            Log.debug("WhatsNewJson", allThemesJsonArray.toString());
        } catch (JSONException e) {
            Log.debug("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }
    }
}
