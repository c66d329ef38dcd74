/*
 * Turns server JSON for wallpapers, ringtones and several theme catalogues into model lists or
 * into JSON strings handed to OfflineAssetStore. Each theme parser reads base URL prefixes from a
 * paths object, walks an array of categories, and prepends those prefixes to each theme's file
 * names. Along the way it builds a tab list of category id, name and optional count. Per-category
 * arrays are saved under the category name, a "New" category or a separate "newTheme" array
 * usually goes under "newRelease", and every theme parser except parseThemes27 also saves all
 * themes together under "searchlist". Several parsers write load times and a force-call flag to
 * SlideshowPrefs, and a JSONException ends a parser in its catch, keeping only the saves already
 * done.
 */
package app.content.json;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

import app.media.AppFileManager;
import app.media.AppLog;
import app.media.OfflineAssetStore;
import app.media.SlideshowPrefs;
import app.model.AudioItem;
import app.model.Wallpaper;

import com.lanmefen.international.application.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields, so each method depends only on its arguments and on static stores such as
 * OfflineAssetStore, SlideshowPrefs and MyApplication; one instance can parse any number of
 * responses.
 */
public class ThemeJsonParser {
    /**
     * Reports online whenever ConnectivityManager returns active network info; the state of that
     * network is not examined. The exception from the system-service lookup is swallowed, so the
     * result rests entirely on the following null check.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception ignored) {
        }
        // A non-null NetworkInfo means true; a null one, meaning no default network is reported,
        // means false.
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Wraps isOnline with debug logging and an optional user-visible toast, returning the same
     * boolean so callers can gate network requests on it.
     */
    public boolean checkConnectivity(Context context, boolean toastIt) {
        AppLog.logDebug("PREE", "checkConnectivity() start");
        boolean hasConnectivity = isOnline(context);
        if (hasConnectivity) {
            AppLog.logDebug("PREE", "checkConnectivity() End true");
            return true;
        }
        // The toast appears only in the offline branch and only when the caller asked for it, so
        // silent background checks pass false.
        if (toastIt) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
        AppLog.logDebug("PREE", "checkConnectivity() End false");
        return false;
    }

    /**
     * Picks one random wallpaper category from "data.wallpapers" and returns up to 12 Wallpaper
     * models from it. Each model gets full thumbnail and image URLs and a local path under the
     * app's external base directory. Returns an empty list when there are no categories or when
     * any required key is missing.
     */
    public ArrayList<Wallpaper> parseWallpapers(JSONObject response, Context context) {
        String bigImageFullPath;
        String smallImageFullPath;
        ArrayList<Wallpaper> list = new ArrayList<>();
        AppFileManager AppFileManager = new AppFileManager();
        // The local directory is resolved once, outside the loop, and only its absolute path is
        // used to build each wallpaper's local file path.
        File exterNalDir = new File(AppFileManager.getExternalBaseDir());
        String path = exterNalDir.getAbsolutePath();
        try {
            JSONObject dataObj = response.getJSONObject("data");
            JSONObject wallpaperPath = dataObj.getJSONObject("wallpapers_path");
            // Both prefixes must be present; getString throws if either is absent, which skips
            // straight to the catch and yields an empty list.
            final String bigImagePath = wallpaperPath.getString("big_image_path");
            final String smallImagePath = wallpaperPath.getString("small_image_path");
            JSONArray jsonArray = dataObj.getJSONArray("wallpapers");

            // Guards Random.nextInt, which needs a positive bound, so an empty category array
            // returns the empty list instead of throwing.
            if (jsonArray.length() == 0) {
                return list;
            }
            Random r = new Random();
            // rx is a uniform index in the range 0 to length-1; the name of the picked category is
            // read next so that it can be compared.
            int rx = r.nextInt(jsonArray.length());
            JSONObject jobj = jsonArray.getJSONObject(rx);
            String category = jobj.getString("nm");
            // step back one entry when the "Lords" category was picked
            if(category.equalsIgnoreCase("Lords")){
                // Worked example: with 5 categories, a pick of 0 wraps to (0-1+5)%5 = 4, and a
                // pick of 3 becomes 2; with a single category the result is 0 again, so that
                // category is used anyway.
                rx = (rx - 1 + jsonArray.length()) % jsonArray.length();
            }
            // Publishes the final index, after any step back, in a static field of MyApplication
            // so that other code can tell which category the list came from.
            MyApplication.wallpaperCategoryIndex = rx;
            JSONObject innerJsonObj = jsonArray.getJSONObject(rx);
            AppLog.logError("wallCatName",innerJsonObj.getString("nm"));
            JSONArray wallArray = innerJsonObj.getJSONArray("wallpaper");
            for (int i = 0; i < wallArray.length(); i++) {
                JSONObject jsonobject = wallArray.getJSONObject(i);
                String bigThumb = jsonobject.getString("bt");
                String smallThumb = jsonobject.getString("st");
                // The full URL is the plain concatenation of prefix and name, so the prefix must
                // already end with its own separator.
                bigImageFullPath = bigImagePath + bigThumb;
                smallImageFullPath = smallImagePath + smallThumb;
                // Writes the full URLs back into the response entry, so the caller's JSONObject is
                // changed in place and now holds absolute URLs rather than file names.
                jsonobject.put("bt", bigImageFullPath);
                jsonobject.put("st", smallImageFullPath);
                Wallpaper model = new Wallpaper();
                model.setThumbUrl(jsonobject.getString("st"));
                model.setName("abc");
                String url = jsonobject.getString("bt");
                model.setImageUrl(url);
                // Keeps only the text after the last slash. For "wp/big/a1.jpg" this gives
                // "a1.jpg" and a local path of base + "/" + "a1.jpg"; a name without a slash is
                // kept whole because lastIndexOf returns -1 and +1 gives 0.
                url = url.substring(url.lastIndexOf("/") + 1);
                url = path + File.separator + url;
                model.setLocalPath(url);
                // Caps the result at 12 models. With 20 entries, all 20 still have their JSON
                // rewritten above, but only the first 12 in array order are added.
                if (list.size() < 12) {
                    list.add(model);
                }
            }
        } catch (JSONException e) {
            // On a JSON error the list is returned as built so far, so a bad entry midway yields
            // the models that come before it.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Picks one random ringtone category from "data.ringtones" and returns every sound in it as an
     * AudioItem with full sound and image URLs, marked as neither playing nor available offline.
     */
    public ArrayList<AudioItem> parseRingtones(JSONObject response, Context context) {
        ArrayList<AudioItem> list = new ArrayList<>();
        try {
            JSONObject dataObj = response.getJSONObject("data");
            JSONObject ringtonesPath = dataObj.getJSONObject("ringtones_path");
            final String soundPath = ringtonesPath.getString("sound_path");
            final String soundImgPath = ringtonesPath.getString("sound_image");
            JSONArray jsonArray = dataObj.getJSONArray("ringtones");

            Random rt = new Random();
            // nextInt needs a positive bound, so this path expects at least one entry in
            // "ringtones"; there is no empty-array guard here as there is in parseWallpapers.
            int rx = rt.nextInt(jsonArray.length());
            JSONObject jobj = jsonArray.getJSONObject(rx);
            JSONArray soundsArray = jobj.getJSONArray("sounds");
            // Unlike parseWallpapers there is no size cap, so every sound of the chosen category
            // is returned.
            for (int i = 0; i < soundsArray.length(); i++) {
                JSONObject jsonobject = soundsArray.getJSONObject(i);
                AudioItem soundModel = new AudioItem();
                soundModel.isPlaying = false;
                soundModel.availableOffline = false;
                // "ss" must be readable as an int; a failure here or on any other required key
                // ends the loop and returns the sounds already added.
                soundModel.fileSize = jsonobject.getInt("ss");
                soundModel.soundName = jsonobject.getString("sn");
                soundModel.soundUrl = soundPath + jsonobject.getString("su");
                soundModel.soundImage = soundImgPath + jsonobject.getString("i");
                list.add(soundModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Rebuilds the catalogue stored under key "35" of "data.themes" into grid files. Each
     * category's themes are renamed to long field names and given full URLs, then saved per
     * category, along with a tab list and a combined search list.
     */
    public void parseThemes35(JSONObject response) {
        try {
            JSONObject dataObj = response.getJSONObject("data");
            JSONObject themes_path = dataObj.getJSONObject("themes_path");
            final String bundlePath = themes_path.getString("bundle_path");
            final String ThumbBigPath = themes_path.getString("thumb_big_path");
            final String ThumbSmallPath = themes_path.getString("thumb_small_path");
            final String SoundFilePath = themes_path.getString("sound_path");
            // The value is discarded, but getString still throws if "category_path" is absent, so
            // a response without it saves nothing.
            themes_path.getString("category_path");
            JSONObject themesObj = dataObj.getJSONObject("themes");
            JSONArray themesArray = themesObj.getJSONArray("35");
            JSONArray categoryJsonArray = new JSONArray();
            JSONArray themesAlllist = new JSONArray();
            for (int i = 0; i < themesArray.length(); i++) {
                JSONObject jobj = themesArray.getJSONObject(i);
                String CategoryName = jobj.getString("cn");
                // A "New" category, compared ignoring case, is left out of the tab list, but its
                // themes are still processed below and saved as "newRelease".
                if (!CategoryName.equalsIgnoreCase("New")) {
                    String catID = jobj.getString("Id");
                    String totalTheme = "";
                    // "ttc" is optional. When it is missing, or present but empty, the tab entry
                    // has no "themes_total_count" key at all rather than an empty value.
                    if (jobj.has("ttc")) {
                        totalTheme = jobj.getString("ttc");
                    }
                    JSONObject jsonCatObj = new JSONObject();
                    jsonCatObj.put("Id", catID);
                    jsonCatObj.put("Cat_Name", CategoryName);
                    if (!totalTheme.equals("")) {
                        jsonCatObj.put("themes_total_count", totalTheme);
                    }
                    categoryJsonArray.put(jsonCatObj);
                }

                JSONArray themesJArray = jobj.getJSONArray("themes");
                JSONArray themes = new JSONArray();
                for (int j = 0; j < themesJArray.length(); j++) {
                    JSONObject jsonobject = themesJArray.getJSONObject(j);
                    JSONObject themeObj = new JSONObject();

                    // Each path field falls back to "" when the key is missing or JSON null, so
                    // readers always find the four URL keys, either empty or fully prefixed.
                    if (!jsonobject.isNull("b")) {
                        themeObj.put("Theme_Bundle", bundlePath + jsonobject.getString("b"));
                    } else {
                        themeObj.put("Theme_Bundle", "");
                    }
                    if (!jsonobject.isNull("tb")) {
                        themeObj.put("Thumnail_Big", ThumbBigPath + jsonobject.getString("tb"));
                    } else {
                        themeObj.put("Thumnail_Big", "");
                    }
                    if (!jsonobject.isNull("ts")) {
                        themeObj.put("Thumnail_Small", ThumbSmallPath + jsonobject.getString("ts"));
                    } else {
                        themeObj.put("Thumnail_Small", "");
                    }
                    if (!jsonobject.isNull("s")) {
                        themeObj.put("SoundFile", SoundFilePath + jsonobject.getString("s"));
                    } else {
                        themeObj.put("SoundFile", "");
                    }
                    // These keys are required. A missing one throws, which abandons the remaining
                    // categories together with the final tab and search-list saves, while category
                    // files saved in earlier iterations remain.
                    themeObj.put("Id", jsonobject.getInt("Id"));
                    themeObj.put("Cat_Id", jsonobject.getInt("ci"));
                    themeObj.put("App_Version", jsonobject.getString("av"));
                    themeObj.put("Theme_Name", jsonobject.getString("tn"));
                    themeObj.put("Theme_Info", jsonobject.getString("ti"));
                    themeObj.put("GameobjectName", jsonobject.getString("g"));
                    themeObj.put("Is_Preimum", jsonobject.getString("ip"));
                    themeObj.put("Theme_Counter", jsonobject.getString("tc"));
                    themeObj.put("isNewRealise", jsonobject.getString("nr"));
                    themeObj.put("Theme_lang", jsonobject.getString("tl"));
                    // The same themeObj instance goes into both the category array and the
                    // combined list, so the search list repeats every theme of every category,
                    // including "New".
                    themesAlllist.put(themeObj);
                    themes.put(themeObj);
                }
                // Saving happens once per category after its inner loop, so each file holds the
                // complete, already prefixed array for that category.
                if (!CategoryName.equalsIgnoreCase("New")) {
                    OfflineAssetStore.saveGridFile(themes.toString(), CategoryName);
                } else {
                    OfflineAssetStore.saveGridFile(themes.toString(), "newRelease");
                }
            }
            // The tab list and search list are saved only after every category has succeeded,
            // which makes them the last writes of a successful run.
            OfflineAssetStore.saveGridTabJson(categoryJsonArray.toString());
            OfflineAssetStore.saveGridFile(themesAlllist.toString(), "searchlist");
            AppLog.logError("WhatsNewJson", themesAlllist.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the five catalogue parsers in a fixed order on the same response. Each one catches its
     * own JSONException, so a failure in one catalogue does not stop the ones after it.
     */
    public void parseAllThemes(JSONObject response) {
        parseThemes33(response);
        parseThemes35(response);
        parseThemes34(response);
        parseThemes27(response);
        parseThemes82(response);
    }

    /**
     * Rebuilds the catalogue under key "33" of "data.themes" into particle files. Categories named
     * God, Filter or Transition are kept out of the tab list and out of their own files, yet their
     * themes still appear in the combined search list.
     */
    public void parseThemes33(JSONObject response) {
        try {
            JSONObject dataObj = response.getJSONObject("data");
            JSONObject themes_path = dataObj.getJSONObject("themes_path");
            final String bundlePath = themes_path.getString("bundle_path");
            final String ThumbBigPath = themes_path.getString("thumb_big_path");
            final String ThumbSmallPath = themes_path.getString("thumb_small_path");
            final String SoundFilePath = themes_path.getString("sound_path");
            themes_path.getString("category_path");
            JSONObject themesObj = dataObj.getJSONObject("themes");
            JSONArray themesArray = themesObj.getJSONArray("33");
            JSONArray categoryJsonArray = new JSONArray();
            JSONArray themesAlllist = new JSONArray();
            for (int i = 0; i < themesArray.length(); i++) {
                JSONObject jobj = themesArray.getJSONObject(i);
                String CategoryName = jobj.getString("cn");
                if (!CategoryName.equalsIgnoreCase("New")) {
                    // The God, Filter and Transition checks ignore case, as the "New" check does.
                    if (!CategoryName.equalsIgnoreCase("God") && !CategoryName.equalsIgnoreCase("Filter") && !CategoryName.equalsIgnoreCase("Transition")) {
                        String catID = jobj.getString("Id");
                        String totalTheme = "";
                        if (jobj.has("ttc")) {
                            totalTheme = jobj.getString("ttc");
                        }
                        JSONObject jsonCatObj = new JSONObject();
                        jsonCatObj.put("Id", catID);
                        jsonCatObj.put("Cat_Name", CategoryName);
                        if (!totalTheme.equals("")) {
                            jsonCatObj.put("themes_total_count", totalTheme);
                        }
                        categoryJsonArray.put(jsonCatObj);
                    }
                }

                JSONArray themesJArray = jobj.getJSONArray("themes");
                JSONArray themes = new JSONArray();
                for (int j = 0; j < themesJArray.length(); j++) {
                    JSONObject jsonobject = themesJArray.getJSONObject(j);
                    JSONObject themeObj = new JSONObject();
                    // "ts" and "b" are read with getString, so both are required; unlike "ti" and
                    // "tb" below, a missing one aborts the whole method.
                    String ts = jsonobject.getString("ts");
                    String bundle = jsonobject.getString("b");

                    // "Theme_Info" is built with the sound path prefix here, and it is left out
                    // altogether when "ti" is null or missing; the same happens to "Thumnail_Big"
                    // with "tb".
                    if (!jsonobject.isNull("ti")) {
                        themeObj.put("Theme_Info", SoundFilePath + jsonobject.getString("ti"));
                    }
                    if (!jsonobject.isNull("tb")) {
                        themeObj.put("Thumnail_Big", ThumbBigPath + jsonobject.getString("tb"));
                    }
                    String smallImageFullPath = ThumbSmallPath + ts;
                    String bundleFullPath = bundlePath + bundle;
                    themeObj.put("Thumnail_Small", smallImageFullPath);
                    themeObj.put("Theme_Bundle", bundleFullPath);
                    themeObj.put("Id", jsonobject.getInt("Id"));
                    themeObj.put("Cat_Id", jsonobject.getInt("ci"));
                    themeObj.put("App_Version", jsonobject.getString("av"));
                    themeObj.put("Theme_Name", jsonobject.getString("tn"));
                    themeObj.put("GameobjectName", jsonobject.getString("g"));
                    themeObj.put("Is_Preimum", jsonobject.getString("ip"));
                    themeObj.put("isNewRealise", jsonobject.getString("nr"));
                    themeObj.put("Theme_lang", jsonobject.getString("tl"));
                    themesAlllist.put(themeObj);
                    themes.put(themeObj);
                }
                // The same three names are skipped here, so their themes reach storage only
                // through the "searchlist" file saved after the loop.
                if (!CategoryName.equalsIgnoreCase("New")) {
                    if (!CategoryName.equalsIgnoreCase("God") && !CategoryName.equalsIgnoreCase("Filter") && !CategoryName.equalsIgnoreCase("Transition")) {
                        OfflineAssetStore.saveParticleFile(themes.toString(), CategoryName);
                    }
                } else {
                    OfflineAssetStore.saveParticleFile(themes.toString(), "newRelease");
                }
            }
            OfflineAssetStore.saveParticleTabJson(categoryJsonArray.toString());
            OfflineAssetStore.saveParticleFile(themesAlllist.toString(), "searchlist");
            AppLog.logError("WhatsNewJson", themesAlllist.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a flat response whose path prefixes sit at the top level and whose "data" array
     * holds categories with themes in their final field names. The Thumnail_Small and Theme_Bundle
     * values are prefixed in place and the result goes to the particle files. A "Not change in
     * theme" message only resets the force-call flag.
     */
    public void parseCategoryList(JSONObject response, Context context) {
        try {
            // The particle load time is committed before any field is read, so it is updated even
            // when the response turns out to be unchanged or fails to parse.
            SlideshowPrefs.open(context).putStringCommit("pref_last_load_time_particle", String.valueOf(System.currentTimeMillis()));
            AppLog.logError("resMsg", response.getString("message"));
            final String bundlePath = response.getString("bundle_path");
            final String ThumbSmallPath = response.getString("thumb_small_path");
            final String newCategoryPath = response.getString("category_path");
            // These two reads only check that the keys are present; their values are not used.
            response.getString("sound_path");
            response.getString("thumb_big_path");
            // An unchanged response returns here after clearing the force-call flag, so none of
            // the stored particle files are touched.
            if (response.getString("message").equals("Not change in theme")) {
                SlideshowPrefs.open(context).putStringCommit("pref_key_fource_call_api","0");
                return;
            }
            // The flag is cleared on both paths, so once a response has been parsed this far the
            // next request is never forced by this flag.
            SlideshowPrefs.open(context).putStringCommit("pref_key_fource_call_api","0");
            JSONArray jsonArray = response.getJSONArray("data");
            AppLog.logError("setNewJsonData", "" + jsonArray);
            JSONArray categoryJsonArray = new JSONArray();
            JSONArray alllist = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jobj = jsonArray.getJSONObject(i);

                String catName = jobj.getString("Cat_Name");
                // The tab list leaves out New, God, Filter and Transition, all compared ignoring
                // case.
                if (!catName.equalsIgnoreCase("New") && !catName.equalsIgnoreCase("God") && !catName.equalsIgnoreCase("Filter") && !catName.equalsIgnoreCase("Transition")) {
                    String catId = jobj.getString("Id");
                    String category_image;
                    String theme_total_count = "";
                    // A missing "Category_image" is treated as an empty name instead of failing
                    // the category, so the stored image value then becomes just the category path
                    // prefix.
                    try {
                        category_image = jobj.getString("Category_image");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        category_image = "";
                    }
                    if (jobj.has("themes_total_count")) {
                        theme_total_count = jobj.getString("themes_total_count");
                    }
                    JSONObject jsonCatObj = new JSONObject();
                    jsonCatObj.put("Id", catId);
                    jsonCatObj.put("Cat_Name", catName);
                    jsonCatObj.put("Category_image", newCategoryPath + category_image);
                    if (!theme_total_count.equals("")) {
                        jsonCatObj.put("themes_total_count", theme_total_count);
                    }
                    categoryJsonArray.put(jsonCatObj);
                }

                JSONArray themesJArray = jobj.getJSONArray("themes");
                AppLog.logError("TotalTheme", themesJArray.toString());
                // The themes are changed in place inside themesJArray, so saving themesJArray
                // after this loop writes the prefixed URLs. Every theme, including those of the
                // excluded categories, is added to the combined list.
                for (int j = 0; j < themesJArray.length(); j++) {
                    JSONObject jsonobject = themesJArray.getJSONObject(j);
                    String Thumnail_SmallPath = jsonobject.getString("Thumnail_Small");
                    String Theme_BundlePath = jsonobject.getString("Theme_Bundle");
                    String categoryFullPath = ThumbSmallPath + Thumnail_SmallPath;
                    String newImageFullPath = bundlePath + Theme_BundlePath;
                    jsonobject.put("Thumnail_Small", categoryFullPath);
                    jsonobject.put("Theme_Bundle", newImageFullPath);
                    alllist.put(jsonobject);
                }
                // New goes to "newRelease"; God, Filter and Transition are not saved on their own;
                // every other category is saved under its own name.
                if (!catName.equalsIgnoreCase("New")) {
                    if (!catName.equalsIgnoreCase("God") && !catName.equalsIgnoreCase("Filter") && !catName.equalsIgnoreCase("Transition")) {
                        OfflineAssetStore.saveParticleFile(themesJArray.toString(), catName);
                    }
                } else {
                    OfflineAssetStore.saveParticleFile(themesJArray.toString(), "newRelease");
                }
            }

            OfflineAssetStore.saveParticleTabJson(categoryJsonArray.toString());
            OfflineAssetStore.saveParticleFile(alllist.toString(), "searchlist");
            AppLog.logError("WhatsNewJson", alllist.toString());

        } catch (JSONException e) {
            // The error message is logged before the stack trace, and any saves already made are
            // kept.
            AppLog.logError("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the catalogue under key "82" of "data.themes" into quote files. It uses only the
     * big and small thumbnail prefixes, so no bundle or sound URLs are produced.
     */
    public void parseThemes82(JSONObject response) {
        try {
            JSONObject dataObj = response.getJSONObject("data");
            JSONObject themes_path = dataObj.getJSONObject("themes_path");
            final String ThumbBigPath = themes_path.getString("thumb_big_path");
            final String ThumbSmallPath = themes_path.getString("thumb_small_path");
            themes_path.getString("category_path");
            JSONObject themesObj = dataObj.getJSONObject("themes");
            JSONArray themesArray = themesObj.getJSONArray("82");
            JSONArray categoryJsonArray = new JSONArray();
            JSONArray themesAlllist = new JSONArray();
            for (int i = 0; i < themesArray.length(); i++) {
                JSONObject jobj = themesArray.getJSONObject(i);
                String CategoryName = jobj.getString("cn");
                if (!CategoryName.equalsIgnoreCase("New")) {
                    String catID = jobj.getString("Id");
                    String totalTheme = "";
                    if (jobj.has("ttc")) {
                        totalTheme = jobj.getString("ttc");
                    }
                    JSONObject jsonCatObj = new JSONObject();
                    jsonCatObj.put("Id", catID);
                    jsonCatObj.put("Cat_Name", CategoryName);
                    if (!totalTheme.equals("")) {
                        jsonCatObj.put("themes_total_count", totalTheme);
                    }
                    categoryJsonArray.put(jsonCatObj);
                }

                JSONArray themesJArray = jobj.getJSONArray("themes");
                JSONArray themes = new JSONArray();
                for (int j = 0; j < themesJArray.length(); j++) {
                    JSONObject jsonobject = themesJArray.getJSONObject(j);
                    JSONObject themeObj = new JSONObject();
                    // Both thumbnails are required here; a missing "ts" or "tb" aborts the method
                    // instead of falling back to "".
                    String ts = jsonobject.getString("ts");
                    String tb = jsonobject.getString("tb");

                    String smallImageFullPath= ThumbSmallPath + ts;
                    String bigImageFullPath= ThumbBigPath + tb;
                    themeObj.put("Thumnail_Small", smallImageFullPath);
                    themeObj.put("Thumnail_Big",bigImageFullPath );
                    themeObj.put("Id", jsonobject.getInt("Id"));
                    themeObj.put("Cat_Id", jsonobject.getInt("ci"));
                    themeObj.put("App_Version", jsonobject.getString("av"));
                    themeObj.put("Theme_Name", jsonobject.getString("tn"));
                    themeObj.put("Theme_Info", jsonobject.getString("ti"));
                    themeObj.put("GameobjectName", jsonobject.getString("g"));
                    themeObj.put("Is_Preimum", jsonobject.getString("ip"));
                    themeObj.put("Theme_Counter", jsonobject.getString("tc"));
                    themeObj.put("isNewRealise", jsonobject.getString("nr"));
                    themeObj.put("Theme_lang", jsonobject.getString("tl"));
                    themesAlllist.put(themeObj);
                    themes.put(themeObj);
                }
                // "New" is saved as "newRelease" and every other category under its own name,
                // through the same quote save methods that parseThumbnailResponse uses.
                if (!CategoryName.equalsIgnoreCase("New")) {
                    OfflineAssetStore.saveQuotesFile(themes.toString(), CategoryName);
                } else {
                    OfflineAssetStore.saveQuotesFile(themes.toString(), "newRelease");
                }
            }
            OfflineAssetStore.saveQuotesTabJson(categoryJsonArray.toString());
            OfflineAssetStore.saveQuotesFile(themesAlllist.toString(), "searchlist");
            AppLog.logError("WhatsNewJson", themesAlllist.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the catalogue under key "27" of "data.themes" into slideshow files. The four path
     * fields are optional per theme, and "ss" is carried over as "sound_size" when present.
     */
    public void parseThemes27(JSONObject response) {
        try {
            JSONObject dataObj = response.getJSONObject("data");
            JSONObject themes_path = dataObj.getJSONObject("themes_path");
            final String bundlePath = themes_path.getString("bundle_path");
            final String ThumbBigPath = themes_path.getString("thumb_big_path");
            final String ThumbSmallPath = themes_path.getString("thumb_small_path");
            final String SoundFilePath = themes_path.getString("sound_path");
            JSONObject themesObj = dataObj.getJSONObject("themes");
            JSONArray themesArray = themesObj.getJSONArray("27");
            JSONArray categoryJsonArray = new JSONArray();
            JSONArray themesAlllist = new JSONArray();
            for (int i = 0; i < themesArray.length(); i++) {
                JSONObject jobj = themesArray.getJSONObject(i);
                String CategoryName = jobj.getString("cn");
                // The comparison ignores case, so "NEW" here matches the same names as "New" in
                // the other parsers.
                if (!CategoryName.equalsIgnoreCase("NEW")) {
                    String catID = jobj.getString("Id");
                    String totalTheme = "";
                    if (jobj.has("ttc")) {
                        totalTheme = jobj.getString("ttc");
                    }
                    JSONObject jsonCatObj = new JSONObject();
                    jsonCatObj.put("Id", catID);
                    jsonCatObj.put("Cat_Name", CategoryName);
                    if (!totalTheme.equals("")) {
                        jsonCatObj.put("themes_total_count", totalTheme);
                    }
                    categoryJsonArray.put(jsonCatObj);
                }

                JSONArray themesJArray = jobj.getJSONArray("themes");
                JSONArray themes = new JSONArray();
                for (int j = 0; j < themesJArray.length(); j++) {
                    JSONObject jsonobject = themesJArray.getJSONObject(j);
                    JSONObject themeObj = new JSONObject();
                    // optional path fields: a bad value is logged and skipped
                    try {
                        if (!jsonobject.isNull("ts")) {
                            String ts = jsonobject.getString("ts");
                            themeObj.put("Thumnail_Small", ThumbSmallPath + ts);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    try{
                        if (!jsonobject.isNull("b")) {
                            String bundle = jsonobject.getString("b");
                            themeObj.put("Theme_Bundle", bundlePath + bundle);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    try{
                        if (!jsonobject.isNull("tb")) {
                            String tb = jsonobject.getString("tb");
                            themeObj.put("Thumnail_Big", ThumbBigPath + tb);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                    try{
                        if (!jsonobject.isNull("s")) {
                        String soundFile = jsonobject.getString("s");
                        themeObj.put("SoundFile", SoundFilePath + soundFile);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    // The fields from here on are outside the per-field try blocks, so a missing
                    // one still aborts the whole method.
                    themeObj.put("Id", jsonobject.getInt("Id"));
                    themeObj.put("Cat_Id", jsonobject.getInt("ci"));
                    themeObj.put("App_Version", jsonobject.getString("av"));
                    themeObj.put("Theme_Name", jsonobject.getString("tn"));
                    themeObj.put("Theme_Info", jsonobject.getString("ti"));
                    themeObj.put("GameobjectName", jsonobject.getString("g"));
                    themeObj.put("Is_Preimum", jsonobject.getString("ip"));
                    themeObj.put("Theme_Counter", jsonobject.getString("tc"));
                    themeObj.put("isNewRealise", jsonobject.getString("nr"));
                    themeObj.put("Theme_lang", jsonobject.getString("tl"));
                    // get() copies the raw value of "ss", keeping whatever JSON type the server
                    // sent instead of converting it to a string.
                    if (jsonobject.has("ss")) {
                        themeObj.put("sound_size", jsonobject.get("ss"));
                    }
                    themesAlllist.put(themeObj);
                    themes.put(themeObj);
                }
                // Every category, "New" included, is saved under its own name, so this parser
                // writes no "newRelease" entry.
                OfflineAssetStore.saveSlideshowFile(themes.toString(), CategoryName);
            }

            // Only the tab list is saved after the loop; the combined list is logged but, unlike
            // in the other parsers, never saved as "searchlist".
            OfflineAssetStore.saveSlideshowTabJson(categoryJsonArray.toString());
            AppLog.logError("WhatsNewJson", themesAlllist.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the catalogue under key "34" of "data.themes" into story files. The bundle, big
     * thumbnail and small thumbnail are all required for every theme.
     */
    public void parseThemes34(JSONObject response) {
        try {
            JSONObject dataObj = response.getJSONObject("data");
            JSONObject themes_path = dataObj.getJSONObject("themes_path");
            final String bundlePath = themes_path.getString("bundle_path");
            final String ThumbBigPath = themes_path.getString("thumb_big_path");
            final String ThumbSmallPath = themes_path.getString("thumb_small_path");
            themes_path.getString("sound_path");
            themes_path.getString("category_path");
            JSONObject themesObj = dataObj.getJSONObject("themes");
            JSONArray themesArray = themesObj.getJSONArray("34");
            JSONArray categoryJsonArray = new JSONArray();
            JSONArray themesAlllist = new JSONArray();
            for (int i = 0; i < themesArray.length(); i++) {
                JSONObject jobj = themesArray.getJSONObject(i);
                String CategoryName = jobj.getString("cn");
                if (!CategoryName.equalsIgnoreCase("New")) {
                    String catID = jobj.getString("Id");
                    String totalTheme = "";
                    if (jobj.has("ttc")) {
                        totalTheme = jobj.getString("ttc");
                    }
                    JSONObject jsonCatObj = new JSONObject();
                    jsonCatObj.put("Id", catID);
                    jsonCatObj.put("Cat_Name", CategoryName);
                    if (!totalTheme.equals("")) {
                        jsonCatObj.put("themes_total_count", totalTheme);
                    }
                    categoryJsonArray.put(jsonCatObj);
                }

                JSONArray themesJArray = jobj.getJSONArray("themes");
                JSONArray themes = new JSONArray();
                for (int j = 0; j < themesJArray.length(); j++) {
                    JSONObject jsonobject = themesJArray.getJSONObject(j);
                    JSONObject themeObj = new JSONObject();
                    // Any missing one of the three file names throws, ending the parse with the
                    // categories saved so far.
                    String bundle = jsonobject.getString("b");
                    String tb = jsonobject.getString("tb");
                    String ts = jsonobject.getString("ts");
                    themeObj.put("Theme_Bundle", bundlePath + bundle);
                    themeObj.put("Thumnail_Big", ThumbBigPath + tb);
                    themeObj.put("Thumnail_Small", ThumbSmallPath + ts);
                    themeObj.put("Id", jsonobject.getInt("Id"));
                    themeObj.put("Cat_Id", jsonobject.getInt("ci"));
                    themeObj.put("App_Version", jsonobject.getString("av"));
                    themeObj.put("Theme_Name", jsonobject.getString("tn"));
                    themeObj.put("Theme_Info", jsonobject.getString("ti"));
                    themeObj.put("GameobjectName", jsonobject.getString("g"));
                    themeObj.put("Is_Preimum", jsonobject.getString("ip"));
                    themeObj.put("Theme_Counter", jsonobject.getString("tc"));
                    themeObj.put("isNewRealise", jsonobject.getString("nr"));
                    themeObj.put("Theme_lang", jsonobject.getString("tl"));
                    themesAlllist.put(themeObj);
                    themes.put(themeObj);
                }
                // The story save methods are shared with parseSlideshowResponse, which writes the
                // same "newRelease", category and "searchlist" names.
                if (!CategoryName.equalsIgnoreCase("New")) {
                    OfflineAssetStore.saveStoryFile(themes.toString(), CategoryName);
                } else {
                    OfflineAssetStore.saveStoryFile(themes.toString(), "newRelease");
                }
            }
            OfflineAssetStore.saveStoryTabJson(categoryJsonArray.toString());
            OfflineAssetStore.saveStoryFile(themesAlllist.toString(), "searchlist");
            AppLog.logError("WhatsNewJson", themesAlllist.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a flat song-theme response. It records the current time in two formats, marks the
     * first load as done, then prefixes the "newTheme" items and the per-category themes in place
     * and saves them as theme files.
     */
    public void parseSongResponse(JSONObject resp, Context context) {
        try {
            AppLog.logError("RetrofitResponce", resp.toString());
            AppLog.logDebug("ShowAdCount", "setNewJsonData Call : ");
            // Both timestamps and the first-load flag are written before any response field is
            // read, so they change even when the parse fails or the message says nothing changed.
            long currentTime = System.currentTimeMillis();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(currentTime);
            // The pattern gives a local time text such as year-month-day hour:minute:second,
            // stored under "pref_key_timestamp"; the millisecond value is stored separately.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateForRow = sdf.format(cal.getTime());
            AppLog.logError("dateforrow", dateForRow);
            SlideshowPrefs.open(context).putStringCommit("pref_key_timestamp", dateForRow);
            SlideshowPrefs.open(context).putStringCommit("pref_last_load_time_song", String.valueOf(System.currentTimeMillis()));
            SlideshowPrefs.open(context).putBool("pref_key_first_load",false);

            AppLog.logError("resMsg", resp.getString("message"));
            resp.getString("category_path");
            resp.getString("bundle_path");
            final String thumbBigPath = resp.getString("thumb_big_path");
            final String thumbSmallPath = resp.getString("thumb_small_path");
            final String soundFilePath = resp.getString("sound_path");
            // An unchanged response clears the force-call flag and returns, leaving every stored
            // theme file as it was.
            if (resp.getString("message").equals("Not change in theme")) {
                SlideshowPrefs.open(context).putStringCommit("pref_key_fource_call_api","0");
                return;
            }
            SlideshowPrefs.open(context).putStringCommit("pref_key_fource_call_api","0");
            final JSONArray jsonArray = resp.getJSONArray("data");
            AppLog.logError("setNewJsonData", "" + jsonArray);

            // "newTheme" must be present even though it is only used for the "newRelease" entry;
            // without it the method stops before any category is processed.
            final JSONArray savedArray = resp.getJSONArray("newTheme");
            for (int i = 0; i < savedArray.length(); i++) {
                JSONObject jobj = savedArray.getJSONObject(i);
                String bundle_img = jobj.getString("Thumnail_Big");
                String bundle_thumb_small = jobj.getString("Thumnail_Small");
                // A missing "SoundFile" leaves an empty name, so the stored value becomes the bare
                // sound path prefix.
                String soundFile_src = "";
                try {
                    soundFile_src = jobj.getString("SoundFile");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jobj.put("Thumnail_Big", thumbBigPath + bundle_img);
                jobj.put("Thumnail_Small", thumbSmallPath + bundle_thumb_small);
                jobj.put("SoundFile", soundFilePath + soundFile_src);
            }
            // The new items go to saveThemeCatJson rather than saveThemeFile, unlike the category
            // arrays below.
            OfflineAssetStore.saveThemeCatJson(savedArray.toString(),"newRelease");

            JSONArray categoryJsonArray = new JSONArray();
            JSONArray alllist = new JSONArray();

            // No category name is filtered here; every category enters the tab list and is saved
            // under its own name.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jobj = jsonArray.getJSONObject(i);
                String catId = jobj.getString("Id");
                String catName = jobj.getString("Cat_Name");
                String theme_total_count = "";
                if (jobj.has("themes_total_count")) {
                    theme_total_count = jobj.getString("themes_total_count");
                }
                JSONObject jsonCatObj = new JSONObject();
                jsonCatObj.put("Id", catId);
                jsonCatObj.put("Cat_Name", catName);
                if (!theme_total_count.equals("")) {
                    jsonCatObj.put("themes_total_count", theme_total_count);
                }
                categoryJsonArray.put(jsonCatObj);
                JSONArray themesJArray = jobj.getJSONArray( "themes");
                AppLog.logError("TotalTheme", themesJArray.toString());
                for (int j = 0; j < themesJArray.length(); j++) {
                    JSONObject jsonobject = themesJArray.getJSONObject(j);

                    // In category themes "SoundFile" is required, unlike in the "newTheme" items
                    // above.
                    String bundle_img = jsonobject.getString("Thumnail_Small");
                    String soundFile_src = jsonobject.getString("SoundFile");
                    String completeImageFullPath = thumbSmallPath + bundle_img;
                    String soundFile_FullPath = soundFilePath + soundFile_src;
                    jsonobject.put("Thumnail_Small", completeImageFullPath);
                    jsonobject.put("SoundFile", soundFile_FullPath);
                    alllist.put(jsonobject);
                }
                // The array saved here is the one just changed in place, so the stored file holds
                // full URLs.
                OfflineAssetStore.saveThemeFile(themesJArray.toString(),catName);
            }

            OfflineAssetStore.saveThemeTabJson(categoryJsonArray.toString());
            OfflineAssetStore.saveThemeFile(alllist.toString(), "searchlist");
            AppLog.logError("WhatsNewJson", alllist.toString());

        } catch (JSONException e) {
            AppLog.logError("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Handles a flat grid response in which every path field may be null. Null or missing fields
     * become "", and each "newTheme" item is stamped with the time of this call before the items
     * and the category files are saved to the grid store.
     */
    public void parseTimestampedResponse(JSONObject resp, Context context) {
        try {
            // The path prefixes are read before the preferences are written, so a response missing
            // any of them changes no stored state; this is the reverse of the order in
            // parseSongResponse.
            resp.getString("category_path");
            final String bundlePath = resp.getString("bundle_path");
            final String thumbBigPath = resp.getString("thumb_big_path");
            final String thumbSmallPath = resp.getString("thumb_small_path");
            final String soundFilePath = resp.getString("sound_path");
            AppLog.logError("RetrofitResponce", resp.toString());
            AppLog.logDebug("ShowAdCount", "setNewJsonData Call : ");
            long currentTime = System.currentTimeMillis();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(currentTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateForRow = sdf.format(cal.getTime());
            AppLog.logError("dateforrow", dateForRow);
            SlideshowPrefs.open(context).putStringCommit("pref_key_timestamp", dateForRow);
            // Stores the plain load time under its own key, separate from the per-feature keys
            // written by the other parsers.
            SlideshowPrefs.open(context).putStringCommit("pref_last_load_time", String.valueOf(System.currentTimeMillis()));

            final JSONArray jsonArray = resp.getJSONArray("data");
            AppLog.logError("setNewJsonData", "" + jsonArray);
            final JSONArray savedArray = resp.getJSONArray("newTheme");

            for (int i = 0; i < savedArray.length(); i++) {
                JSONObject jobj = savedArray.getJSONObject(i);
                // Each of the four fields follows the same rule: prefix when the value is present
                // and non-null, otherwise store "", so the key always exists afterwards.
                if (!jobj.isNull("Theme_Bundle")) {
                    String bundle_src = jobj.getString("Theme_Bundle");
                    jobj.put("Theme_Bundle", bundlePath + bundle_src);
                } else {
                    jobj.put("Theme_Bundle", "");
                }

                if (!jobj.isNull("Thumnail_Big")) {
                    String bundle_img = jobj.getString("Thumnail_Big");
                    jobj.put("Thumnail_Big", thumbBigPath + bundle_img);
                } else {
                    jobj.put("Thumnail_Big", "");
                }

                if (!jobj.isNull("Thumnail_Small")) {
                    String bundle_thumb_small = jobj.getString("Thumnail_Small");
                    jobj.put("Thumnail_Small", thumbSmallPath + bundle_thumb_small);
                } else {
                    jobj.put("Thumnail_Small", "");
                }
                if (!jobj.isNull("SoundFile")) {
                    String soundFile_src = jobj.getString("SoundFile");
                    jobj.put("SoundFile", soundFilePath + soundFile_src);
                } else {
                    jobj.put("SoundFile", "");
                }
                // The same Date from cal is put under "abc" in every new item, so all items of one
                // response carry an identical stamp.
                jobj.put("abc", cal.getTime());
            }
            // The new items are saved through saveGridCatJson, while categories and the search
            // list go through saveGridFile, the store parseThemes35 also writes.
            OfflineAssetStore.saveGridCatJson(savedArray.toString(), "newRelease");

            JSONArray categoryJsonArray = new JSONArray();
            JSONArray alllist = new JSONArray();

            // No category names are excluded here, so every category appears in the tab list and
            // gets its own grid file.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jobj = jsonArray.getJSONObject(i);
                String catId = jobj.getString("Id");
                String catName = jobj.getString("Cat_Name");
                String theme_total_count = "";
                if (jobj.has("themes_total_count")) {
                    theme_total_count = jobj.getString("themes_total_count");
                }
                JSONObject jsonCatObj = new JSONObject();
                jsonCatObj.put("Id", catId);
                jsonCatObj.put("Cat_Name", catName);
                if (!theme_total_count.equals("")) {
                    jsonCatObj.put("themes_total_count", theme_total_count);
                }
                categoryJsonArray.put(jsonCatObj);
                JSONArray themesJArray = jobj.getJSONArray("themes");
                AppLog.logError("TotalTheme", themesJArray.toString());
                for (int j = 0; j < themesJArray.length(); j++) {
                    JSONObject jsonobject = themesJArray.getJSONObject(j);
                    if (!jsonobject.isNull("Theme_Bundle")) {
                        String bundle_src = jsonobject.getString("Theme_Bundle");
                        jsonobject.put("Theme_Bundle", bundlePath + bundle_src);
                    } else {
                        jsonobject.put("Theme_Bundle", "");
                    }

                    if (!jsonobject.isNull("Thumnail_Big")) {
                        String bundle_img = jsonobject.getString("Thumnail_Big");
                        jsonobject.put("Thumnail_Big", thumbBigPath + bundle_img);
                    } else {
                        jsonobject.put("Thumnail_Big", "");
                    }

                    if (!jsonobject.isNull("Thumnail_Small")) {
                        String bundle_img = jsonobject.getString("Thumnail_Small");
                        jsonobject.put("Thumnail_Small", thumbSmallPath + bundle_img);
                    } else {
                        jsonobject.put("Thumnail_Small", "");
                    }

                    if (!jsonobject.isNull("SoundFile")) {
                        String soundFile_src = jsonobject.getString("SoundFile");
                        jsonobject.put("SoundFile", soundFilePath + soundFile_src);
                    } else {
                        jsonobject.put("SoundFile", "");
                    }
                    alllist.put(jsonobject);
                }
                OfflineAssetStore.saveGridFile(themesJArray.toString(),catName);
            }

            OfflineAssetStore.saveGridTabJson(categoryJsonArray.toString());
            OfflineAssetStore.saveGridFile(alllist.toString(), "searchlist");
            AppLog.logError("WhatsNewJson", alllist.toString());

        } catch (JSONException e) {
            AppLog.logError("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Handles a flat response whose "Theme_Info" holds a bundle-relative name. Non-empty values
     * get the bundle prefix, while empty or null ones become "". Results go to the Mbit store, and
     * this parser writes no preferences.
     */
    public void parseThemeInfoResponse(JSONObject resp, Context context) {
        try {
            resp.getString("category_path");
            final String bundlePath = resp.getString("bundle_path");
            final String thumbBigPath = resp.getString("thumb_big_path");
            final String thumbSmallPath = resp.getString("thumb_small_path");
            final String soundFilePath = resp.getString("sound_path");

            // Both arrays are read before either loop runs, so a missing "data" stops the method
            // before the "newRelease" save.
            final JSONArray savedArray = resp.getJSONArray("newTheme");
            final JSONArray jsonArray = resp.getJSONArray("data");

            for (int i = 0; i < savedArray.length(); i++) {
                JSONObject jobj = savedArray.getJSONObject(i);
                String bundle_img = jobj.getString("Thumnail_Big");
                String bundle_thumb_small = jobj.getString("Thumnail_Small");
                String soundFile_src = "";
                try {
                    soundFile_src = jobj.getString("SoundFile");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String themeInfo;
                // Worked example: "x.json" becomes bundlePath + "x.json", while "" or JSON null
                // becomes "", so an empty value never turns into a bare prefix.
                if (!jobj.isNull("Theme_Info")) {
                    themeInfo = jobj.getString("Theme_Info");
                    if (themeInfo.equals("")) {
                        jobj.put("Theme_Info", "");
                    } else {
                        jobj.put("Theme_Info", bundlePath + themeInfo);
                    }
                } else {
                    jobj.put("Theme_Info", "");
                }

                // Both thumbnails are required while "SoundFile" may be missing, in which case it
                // ends up as the bare sound prefix.
                jobj.put("Thumnail_Big", thumbBigPath + bundle_img);
                jobj.put("Thumnail_Small", thumbSmallPath + bundle_thumb_small);
                jobj.put("SoundFile", soundFilePath + soundFile_src);
            }
            OfflineAssetStore.saveMbitFile(savedArray.toString(),"newRelease");
            JSONArray categoryJsonArray = new JSONArray();
            JSONArray alllist = new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jobj = jsonArray.getJSONObject(i);
                String catId = jobj.getString("Id");
                String catName = jobj.getString("Cat_Name");
                String theme_total_count = "";
                if (jobj.has("themes_total_count")) {
                    theme_total_count = jobj.getString("themes_total_count");
                }
                JSONObject jsonCatObj = new JSONObject();
                jsonCatObj.put("Id", catId);
                jsonCatObj.put("Cat_Name", catName);
                if (!theme_total_count.equals("")) {
                    jsonCatObj.put("themes_total_count", theme_total_count);
                }
                categoryJsonArray.put(jsonCatObj);
                JSONArray themesJArray = jobj.getJSONArray("themes");
                for (int j = 0; j < themesJArray.length(); j++) {
                    JSONObject jsonobject = themesJArray.getJSONObject(j);

                    String bundle_img = jsonobject.getString("Thumnail_Small");
                    String soundFile_src = jsonobject.getString("SoundFile");
                    String completeImageFullPath = thumbSmallPath + bundle_img;
                    String soundFile_FullPath = soundFilePath + soundFile_src;

                    if (!jsonobject.isNull("Theme_Info")) {
                        String themeInfo = jsonobject.getString("Theme_Info");
                        if (themeInfo.equals("")) {
                            jsonobject.put("Theme_Info", "");
                        } else {
                            jsonobject.put("Theme_Info", bundlePath + themeInfo);
                        }
                    } else {
                        jsonobject.put("Theme_Info", "");
                    }

                    // "Thumnail_Big" is read and rewritten in one step. In category themes it is
                    // required, whereas parseTimestampedResponse tolerates null there.
                    jsonobject.put("Thumnail_Big", thumbBigPath + jsonobject.getString("Thumnail_Big"));
                    jsonobject.put("Thumnail_Small", completeImageFullPath);
                    jsonobject.put("SoundFile", soundFile_FullPath);
                    alllist.put(jsonobject);
                }
                // Each category array is saved after its in-place rewrite, and no category name is
                // filtered.
                OfflineAssetStore.saveMbitFile(themesJArray.toString(), catName);
            }

            OfflineAssetStore.saveMbitTabJson(categoryJsonArray.toString());
            OfflineAssetStore.saveMbitFile(alllist.toString(), "searchlist");
            AppLog.logError("WhatsNewJson", alllist.toString());

        } catch (JSONException e) {
            AppLog.logError("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Handles a flat thumbnails-only response. It prefixes "Thumnail_Big" and "Thumnail_Small"
     * with a "" fallback, stamps the new items with the current time, and saves through the quote
     * store.
     */
    public void parseThumbnailResponse(JSONObject resp, Context context) {
        try {
            final String thumbBigPath = resp.getString("thumb_big_path");
            final String thumbSmallPath = resp.getString("thumb_small_path");
            AppLog.logError("RetrofitResponce", resp.toString());
            AppLog.logDebug("ShowAdCount", "setNewJsonData Call : ");
            // The formatted time is only logged here; unlike the other response parsers, nothing
            // is written to SlideshowPrefs.
            long currentTime = System.currentTimeMillis();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(currentTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateForRow = sdf.format(cal.getTime());
            AppLog.logError("dateforrow", dateForRow);

            final JSONArray jsonArray = resp.getJSONArray("data");
            AppLog.logError("setNewJsonData", "" + jsonArray);
            final JSONArray savedArray = resp.getJSONArray("newTheme");

            for (int i = 0; i < savedArray.length(); i++) {
                JSONObject jobj = savedArray.getJSONObject(i);
                if (!jobj.isNull("Thumnail_Big")) {
                    String bundle_img = jobj.getString("Thumnail_Big");
                    jobj.put("Thumnail_Big", thumbBigPath + bundle_img);
                } else {
                    jobj.put("Thumnail_Big", "");
                }

                if (!jobj.isNull("Thumnail_Small")) {
                    String bundle_thumb_small = jobj.getString("Thumnail_Small");
                    jobj.put("Thumnail_Small", thumbSmallPath + bundle_thumb_small);
                } else {
                    jobj.put("Thumnail_Small", "");
                }

                // The same Date instance stamps every new item under "abc", so all of them share
                // one time.
                jobj.put("abc", cal.getTime());
            }
            // These quote save methods are also used by parseThemes82 with the same "newRelease",
            // category and "searchlist" names.
            OfflineAssetStore.saveQuotesFile(savedArray.toString(),"newRelease");

            JSONArray categoryJsonArray = new JSONArray();
            JSONArray alllist = new JSONArray();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jobj = jsonArray.getJSONObject(i);
                String catId = jobj.getString("Id");
                String catName = jobj.getString("Cat_Name");
                String theme_total_count = "";
                if (jobj.has("themes_total_count")) {
                    theme_total_count = jobj.getString("themes_total_count");
                }
                JSONObject jsonCatObj = new JSONObject();
                jsonCatObj.put("Id", catId);
                jsonCatObj.put("Cat_Name", catName);
                if (!theme_total_count.equals("")) {
                    jsonCatObj.put("themes_total_count", theme_total_count);
                }
                categoryJsonArray.put(jsonCatObj);
                JSONArray themesJArray = jobj.getJSONArray("themes");
                AppLog.logError("TotalTheme", themesJArray.toString());
                for (int j = 0; j < themesJArray.length(); j++) {
                    JSONObject jsonobject = themesJArray.getJSONObject(j);

                    if (!jsonobject.isNull("Thumnail_Big")) {
                        String bundle_img = jsonobject.getString("Thumnail_Big");
                        jsonobject.put("Thumnail_Big", thumbBigPath + bundle_img);
                    } else {
                        jsonobject.put("Thumnail_Big", "");
                    }

                    if (!jsonobject.isNull("Thumnail_Small")) {
                        String bundle_img = jsonobject.getString("Thumnail_Small");
                        jsonobject.put("Thumnail_Small", thumbSmallPath + bundle_img);
                    } else {
                        jsonobject.put("Thumnail_Small", "");
                    }
                    alllist.put(jsonobject);
                }
                OfflineAssetStore.saveQuotesFile(themesJArray.toString(),catName);
            }

            OfflineAssetStore.saveQuotesTabJson(categoryJsonArray.toString());
            OfflineAssetStore.saveQuotesFile(alllist.toString(), "searchlist");
            AppLog.logError("WhatsNewJson", alllist.toString());

        } catch (JSONException e) {
            AppLog.logError("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }
    }
    /**
     * Handles a flat story response. It records the slideshow load time, requires bundle and
     * thumbnail names on every item, lets "SoundFile" be missing, and saves the prefixed results
     * to the story store.
     */
    public void parseSlideshowResponse(JSONObject resp, Context context) {
        try {
            resp.getString("category_path");
            final String bundlePath = resp.getString("bundle_path");
            final String thumbBigPath = resp.getString("thumb_big_path");
            final String thumbSmallPath = resp.getString("thumb_small_path");
            final String soundFilePath = resp.getString("sound_path");
            AppLog.logError("RetrofitResponce", resp.toString());
            AppLog.logDebug("ShowAdCount", "setNewJsonData Call : ");
            long currentTime = System.currentTimeMillis();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(currentTime);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateForRow = sdf.format(cal.getTime());
            AppLog.logError("dateforrow", dateForRow);
            // The timestamps are written after the path reads succeed, so a response missing a
            // prefix leaves these preferences unchanged.
            SlideshowPrefs.open(context).putStringCommit("pref_key_timestamp", dateForRow);
            SlideshowPrefs.open(context).putStringCommit("pref_last_load_time_slideshow", String.valueOf(System.currentTimeMillis()));

            final JSONArray jsonArray = resp.getJSONArray("data");
            AppLog.logError("setNewJsonData", "" + jsonArray);
            final JSONArray savedArray = resp.getJSONArray("newTheme");

            for (int i = 0; i < savedArray.length(); i++) {
                JSONObject jobj = savedArray.getJSONObject(i);
                // These three reads throw when a key is missing, so one incomplete new item stops
                // the parse before the "newRelease" save.
                String bundle_src = jobj.getString("Theme_Bundle");
                String bundle_img = jobj.getString("Thumnail_Big");
                String bundle_thumb_small = jobj.getString("Thumnail_Small");
                String soundFile_src;
                // Only "SoundFile" has a fallback, to "", which makes the stored value the bare
                // sound prefix.
                try {
                    soundFile_src = jobj.getString("SoundFile");
                } catch (JSONException e) {
                    e.printStackTrace();
                    soundFile_src = "";
                }
                jobj.put("Theme_Bundle", bundlePath + bundle_src);
                jobj.put("Thumnail_Big", thumbBigPath + bundle_img);
                jobj.put("Thumnail_Small", thumbSmallPath + bundle_thumb_small);
                jobj.put("SoundFile", soundFilePath + soundFile_src);
            }
            // This "newRelease" save uses the same story store and name as parseThemes34, so both
            // parsers feed one set of story entries.
            OfflineAssetStore.saveStoryFile(savedArray.toString(),"newRelease");

            JSONArray categoryJsonArray = new JSONArray();
            JSONArray alllist = new JSONArray();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jobj = jsonArray.getJSONObject(i);
                String catId = jobj.getString("Id");
                String catName = jobj.getString("Cat_Name");
                String theme_total_count = "";
                if (jobj.has("themes_total_count")) {
                    theme_total_count = jobj.getString("themes_total_count");
                }
                JSONObject jsonCatObj = new JSONObject();
                jsonCatObj.put("Id", catId);
                jsonCatObj.put("Cat_Name", catName);
                if (!theme_total_count.equals("")) {
                    jsonCatObj.put("themes_total_count", theme_total_count);
                }
                categoryJsonArray.put(jsonCatObj);
                JSONArray themesJArray = jobj.getJSONArray("themes");
                AppLog.logError("TotalTheme", themesJArray.toString());
                for (int j = 0; j < themesJArray.length(); j++) {
                    JSONObject jsonobject = themesJArray.getJSONObject(j);

                    String bundle_src = jsonobject.getString("Theme_Bundle");
                    String bundle_img = jsonobject.getString("Thumnail_Big");
                    String bundle_thumb_small = jsonobject.getString("Thumnail_Small");
                    // Category themes get the same optional-sound treatment as the new items, so
                    // the two arrays follow the same rules.
                    String soundFile_src = "";
                    try {
                        soundFile_src = jsonobject.getString("SoundFile");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonobject.put("Theme_Bundle", bundlePath + bundle_src);
                    jsonobject.put("Thumnail_Big", thumbBigPath + bundle_img);
                    jsonobject.put("Thumnail_Small", thumbSmallPath + bundle_thumb_small);
                    jsonobject.put("SoundFile", soundFilePath + soundFile_src);
                    alllist.put(jsonobject);
                }
                OfflineAssetStore.saveStoryFile(themesJArray.toString(),catName);
            }

            // The tab list and search list are saved only once every category has been processed,
            // as the last writes of a successful run.
            OfflineAssetStore.saveStoryTabJson(categoryJsonArray.toString());
            OfflineAssetStore.saveStoryFile(alllist.toString(), "searchlist");
            AppLog.logError("WhatsNewJson", alllist.toString());

        } catch (JSONException e) {
            AppLog.logError("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }
    }


}
