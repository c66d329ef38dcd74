/*
 * Stores downloaded JSON for each content section (themes, grid and mbit themes, slideshows,
 * stories, particles, quotes, wallpapers, home tabs, language) as files under the app's private
 * data folder, and turns that JSON into model lists. Each directory getter builds a fixed path,
 * creates its last level if absent and returns it. Each save method writes a string to a file
 * there, and the matching read method loads the same path back, returning null when anything
 * fails. Parsers copy JSON fields into model objects and, for downloadable items, build local
 * file, zip, bundle and .mbit paths from the item's names, so callers can check what is already on
 * disk. Everything is static; the only shared state is the folder and file names below, which
 * writers and readers must agree on.
 */
package com.lanmefen.international.support;

import app.media.AppFileManager;

import android.content.Context;

import com.lanmefen.international.application.MyApplication;
import com.lanmefen.international.downloadmusic.Utils;
import com.lanmefen.international.model.CategoryModel;
import com.lanmefen.international.model.DailyFeedModel;
import com.lanmefen.international.model.GameZoneModel;
import com.lanmefen.international.model.MbitThemesModel;
import com.lanmefen.international.model.OnlineSlideshowModel;
import com.lanmefen.international.model.OnlineThemeModel;
import com.lanmefen.international.model.ParticleModel;
import com.lanmefen.international.model.SliderModel;
import app.model.Category;
import com.lanmefen.international.model.WallpaperModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveJsonUtils {

    /**
     * Folder name for theme JSON. It also holds the language file, because saveLanguageJson and
     * readLanguageJson both resolve under it. These fields are public and non-final, so changing
     * one at runtime moves every later read and write for that section.
     */
    public static String themeDirName = "asset_theam";
    public static String mbitThemeDirName = "asset_theam_mbit";
    public static String gridThemeDirName = "asset_theam_grid";
    /**
     * One file name reused in the theme, grid, mbit, particle, quotes, slideshow and story
     * folders. Each folder keeps its own copy of its section's tab list, so the folder, not the
     * name, tells which section a tab file belongs to.
     */
    public static String tabOfflineJsonFileName = "all_tab_offline_json.json";


    public static String quotesDirName = "asset_quotes";
    public static String wallpaperDirName = "asset_wallpaper";
    public static String slideshowDirName = "asset_slideshow";
    public static String storyDirName = "asset_story";
    /**
     * Wallpaper tabs use this separate name inside the wallpaper folder, written by
     * saveWallpaperOfflineJson and read by readWallpaperOfflineJson.
     */
    public static String wallpaperOfflineJsonFileName = "all_wallpaper_offline_json_story.json";
    public static String languageJsonFileName = "all_language_json.json";


    /**
     * Builds /data/data/<package>/asset_wallpaper from the given Context and creates it with mkdir
     * when missing. mkdir makes only the last level and its result is ignored, so if creation
     * fails the path is still returned and the later FileWriter fails instead. The returned
     * absolute path is the same string as the built one, since the built one already starts at the
     * root.
     */
    public static String getWallpaperDir(Context context) {
        String AssetRootPath = "/data/data/" + context.getPackageName() + "/" + wallpaperDirName;
        File AssetRootDir = new File(AssetRootPath);
        if (!AssetRootDir.exists()) {
            AssetRootDir.mkdir();
        }
        Log.d("WWW", "AssetRootPath = " + AssetRootPath);
        return AssetRootDir.getAbsolutePath().toString();
    }



    /**
     * Same create-if-missing pattern as getWallpaperDir, but the package name comes from the
     * MyApplication singleton, so no Context is needed, though that instance must exist. Every
     * call checks the folder and logs the path, and the save methods call it once per write.
     */
    public static String getThemeDir() {
        String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + themeDirName;
        File AssetRootDir = new File(AssetRootPath);
        if (!AssetRootDir.exists()) {
            AssetRootDir.mkdir();
        }
        Log.d("WWW", "AssetRootPath = " + AssetRootPath);
        return AssetRootDir.getAbsolutePath().toString();
    }


    /**
     * Grid theme folder. readGridJson and readGridTabJson call this getter too, so reading grid
     * data creates the folder, while the other readers only build the path string and never create
     * anything.
     */
    public static String getGridDir() {
        String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + gridThemeDirName;
        File AssetRootDir = new File(AssetRootPath);
        if (!AssetRootDir.exists()) {
            AssetRootDir.mkdir();
        }
        Log.d("WWW", "AssetRootPath = " + AssetRootPath);
        return AssetRootDir.getAbsolutePath().toString();
    }

    /**
     * Folder for mbit theme JSON. clearMbitThemeDir empties the same path but builds it by hand
     * instead of calling this getter.
     */
    public static String getMbitThemeDir() {
        String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + mbitThemeDirName;
        File AssetRootDir = new File(AssetRootPath);
        if (!AssetRootDir.exists()) {
            AssetRootDir.mkdir();
        }
        Log.d("WWW", "AssetRootPath = " + AssetRootPath);
        return AssetRootDir.getAbsolutePath().toString();
    }

    /**
     * Slideshow folder, used by saveSlideshowJson and saveSlideshowTabJson. The readers rebuild
     * the same path from slideshowDirName without creating it.
     */
    public static String getSlideshowDir() {
        String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + slideshowDirName;
        File AssetRootDir = new File(AssetRootPath);
        if (!AssetRootDir.exists()) {
            AssetRootDir.mkdir();
        }
        Log.d("WWW", "AssetRootPath = " + AssetRootPath);
        return AssetRootDir.getAbsolutePath().toString();
    }

    /**
     * Story folder, used by saveStoryJson and saveStoryTabJson. readStoryJson and readStoryTabJson
     * rebuild the same path from storyDirName.
     */
    public static String getStoryDir() {
        String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + storyDirName;
        File AssetRootDir = new File(AssetRootPath);
        if (!AssetRootDir.exists()) {
            AssetRootDir.mkdir();
        }
        Log.d("WWW", "AssetRootPath = " + AssetRootPath);
        return AssetRootDir.getAbsolutePath().toString();
    }

    /**
     * Writes one JSON string per tab to home_api/<tabName>.json and creates home_api on first use;
     * readHomeApiJson reads the same path. FileWriter truncates an existing file, so each save
     * replaces that tab's earlier copy. Any exception, such as a tab name whose slashes point into
     * a missing subfolder, is printed and dropped, so the caller cannot tell whether the write
     * happened.
     */
    public static void saveHomeApiJson(String mJsonResponse, String tabName ) {

        try {


            String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + "home_api";
            File AssetRootDir = new File(AssetRootPath);
            if (!AssetRootDir.exists()) {
                AssetRootDir.mkdir();
            }

            // Example: tabName "music" gives /data/data/<package>/home_api/music.json, the exact
            // path readHomeApiJson("music") opens.
            FileWriter file = new FileWriter(AssetRootPath + "/" + tabName + ".json");
            file.write(mJsonResponse);
            file.flush();
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Folder for particle data. The parsers put per-item .unity3d bundle paths in it and call this
     * getter once per parsed element, so it re-checks and logs on every item.
     */
    public static String getPartDataDir(Context context) {
        String PartDataRootPath = "/data/data/" + context.getPackageName() + "/part_data";
        File PartDataRootDir = new File(PartDataRootPath);
        if (!PartDataRootDir.exists()) {
            PartDataRootDir.mkdir();
        }
        Log.d("WWW", "AssetRootPath = " + PartDataRootPath);
        return PartDataRootDir.getAbsolutePath().toString();
    }

    /**
     * Particle folder name is written as a literal here, and readParticleJson and
     * readParticleTabJson repeat the same literal. Renaming it means changing all three, or saved
     * particle files will no longer be found.
     */
    public static String getParticleDir() {
        String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + "asset_particle";
        File AssetRootDir = new File(AssetRootPath);
        if (!AssetRootDir.exists()) {
            AssetRootDir.mkdir();
        }
        Log.d("WWW", "AssetRootPath = " + AssetRootPath);
        return AssetRootDir.getAbsolutePath().toString();
    }

    /**
     * Quotes folder for category and tab JSON. It is separate from the hidden .quotesDir cache
     * under appFolder that parseDailyFeeds uses for .mbit and .jpg files.
     */
    public static String getQuotesDir() {
        String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + quotesDirName;
        File AssetRootDir = new File(AssetRootPath);
        if (!AssetRootDir.exists()) {
            AssetRootDir.mkdir();
        }
        Log.d("WWW", "AssetRootPath = " + AssetRootPath);
        return AssetRootDir.getAbsolutePath().toString();
    }

    /**
     * Unlike the data-folder getters, this one is rooted at MyApplication.appFolder. It creates
     * that folder if missing, then the dot-prefixed .particlesDir inside it, and returns the built
     * path string. Each mkdir creates only one level, so appFolder's parent must already exist.
     * parseSliders and parseMbitThemes place .mbit file paths here.
     */
    public static String getParticlesDir() {
        File rootDir = MyApplication.appFolder;
        if (!rootDir.exists()) {
            rootDir.mkdir();
        }
        String AssetRootPath1 = rootDir.getAbsolutePath() + File.separator + ".particlesDir";
        File AssetRootDir = new File(AssetRootPath1);
        if (!AssetRootDir.exists()) {
            AssetRootDir.mkdir();
        }
        return AssetRootPath1;
    }

    /**
     * Creates and returns appFolder/.quotesDir in the same two steps getParticlesDir uses: the
     * root first, then the child.
     */
    public static String getQuotesCacheDirDefault() {

        File rootDir = MyApplication.appFolder;
        if (!rootDir.exists()) {
            rootDir.mkdir();
        }
        String AssetRootPath1 = rootDir.getAbsolutePath() + File.separator + ".quotesDir";
        File AssetRootDir = new File(AssetRootPath1);
        if (!AssetRootDir.exists()) {
            AssetRootDir.mkdir();
        }
        return AssetRootPath1;
    }

    /**
     * Resolves the very same .quotesDir path as getQuotesCacheDirDefault. parseDailyFeeds calls
     * both, so its .mbit and .jpg paths land in one folder.
     */
    public static String getQuotesCacheDir(Context context) {
        File rootDir = MyApplication.appFolder;
        if (!rootDir.exists()) {
            rootDir.mkdir();
        }
        String AssetRootPath1 = rootDir.getAbsolutePath() + File.separator + ".quotesDir";
        File AssetRootDir = new File(AssetRootPath1);
        if (!AssetRootDir.exists()) {
            AssetRootDir.mkdir();
        }
        return AssetRootPath1;
    }

    /**
     * Writes theme category JSON to asset_theam/<CatName>.json; readThemeJson is the matching
     * reader. The reader maps the category "What's New" to "WhatsNew" but this writer does not, so
     * a caller saving that category must pass "WhatsNew" for a later read to find the file.
     */
    public static void saveThemeJson(String mJsonResponse, String CatName) {

        try {
            // getThemeDir runs first and makes sure the folder exists, so FileWriter only has to
            // create or truncate the file itself.
            FileWriter file = new FileWriter(getThemeDir() + "/" + CatName + ".json");
            file.write(mJsonResponse);
            file.flush();
            file.close();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Wallpaper category JSON goes to asset_wallpaper/<CatName>.json using the given Context.
     * readWallpaperJson opens the same path and does no "What's New" mapping, so names must match
     * exactly.
     */
    public static void saveWallpaperJson(Context context, String mJsonResponse, String CatName) {

        try {

            String localPath = getWallpaperDir(context);
            FileWriter file = new FileWriter(localPath + "/" + CatName + ".json");
            file.write(mJsonResponse);
            file.flush();
            file.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The language list is stored in the theme folder under languageJsonFileName, and
     * readLanguageJson reads it back from there. A theme category named like that file, minus
     * .json, would share the same path.
     */
    public static void saveLanguageJson(String mJsonResponse) {

        try {
            FileWriter file = new FileWriter(getThemeDir() + "/" + languageJsonFileName);
            file.write(mJsonResponse);
            file.flush();
            file.close();
            Log.d("WWW", "mCreateAndSaveLanguageJsonFile() called Save Done");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Mbit theme category JSON, read back by readMbitThemeJson. clearMbitThemeDir deletes these
     * files along with the mbit tab file.
     */
    public static void saveMbitThemeJson(String mJsonResponse, String CatName) {

        try {
            FileWriter file = new FileWriter(getMbitThemeDir() + "/" + CatName + ".json");
            file.write(mJsonResponse);
            file.flush();
            file.close();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Writes to the same asset_theam/<CatName>.json path as saveThemeJson, so for one name the two
     * overwrite each other's file. It also logs the category name, the full JSON text and the path
     * before writing.
     */
    public static void saveNewThemeCatJson(String mJsonResponse, String CatName) {

        try {
            String AssetRootPath = getThemeDir();
            Log.d("RPRP", "mCreateAndSaveNewTheamCatJsonFile() called");
            Log.d("RPRP", "CatName = " + CatName);
            Log.d("RPRP", "mJsonResponse = " + mJsonResponse);
            Log.d("RPRP", "NewTheme Path = " + AssetRootPath + "/" + CatName + ".json");
            FileWriter file = new FileWriter(AssetRootPath + "/" + CatName + ".json");
            file.write(mJsonResponse);
            file.flush();
            file.close();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Writes to the same grid path as saveGridJson, so for one name the two overwrite each other,
     * with the same extra logging as saveNewThemeCatJson.
     */
    public static void saveNewGridCatJson(String mJsonResponse, String CatName) {

        try {
            String AssetRootPath=  getGridDir() ;
            Log.d("RPRP", "mCreateAndSaveNewTheamCatJsonFile() called");
            Log.d("RPRP", "CatName = "+CatName);
            Log.d("RPRP", "mJsonResponse = "+mJsonResponse);
            Log.d("RPRP", "NewTheme Path = "+AssetRootPath+"/"+CatName+".json");
            FileWriter file = new FileWriter(AssetRootPath+"/"+CatName+".json");
            file.write(mJsonResponse);
            file.flush();
            file.close();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Grid category JSON, read by readGridJson, which maps "What's New" to "WhatsNew" before
     * building the file name.
     */
    public static void saveGridJson(String mJsonResponse, String CatName) {

        try {
            FileWriter file = new FileWriter(getGridDir() + "/" + CatName + ".json");
            file.write(mJsonResponse);
            file.flush();
            file.close();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Quotes category JSON in asset_quotes, read back by readQuotesJson.
     */
    public static void saveQuotesJson(String mJsonResponse, String CatName) {

        try {
            FileWriter file = new FileWriter(getQuotesDir() + "/" + CatName + ".json");
            file.write(mJsonResponse);
            file.flush();
            file.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Slideshow category JSON, read back by readSlideshowJson with the same "What's New" mapping
     * as the other category readers.
     */
    public static void saveSlideshowJson(String mJsonResponse, String CatName) {

        try {
            FileWriter file = new FileWriter(getSlideshowDir() + "/" + CatName + ".json");
            file.write(mJsonResponse);
            file.flush();
            file.close();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Story category JSON, read back by readStoryJson.
     */
    public static void saveStoryJson(String mJsonResponse, String CatName) {

        try {
            FileWriter file = new FileWriter(getStoryDir() + "/" + CatName + ".json");
            file.write(mJsonResponse);
            file.flush();
            file.close();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Particle category JSON in asset_particle, read back by readParticleJson.
     */
    public static void saveParticleJson(String mJsonResponse, String CatName) {

        try {
            FileWriter file = new FileWriter(getParticleDir() + "/" + CatName + ".json");
            file.write(mJsonResponse);
            file.flush();
            file.close();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Stores the particle section's tab list; readParticleTabJson reads the same file. A later
     * save replaces the earlier list whole.
     */
    public static void saveParticleTabJson(String mJsonResponse) {
        try {
            FileWriter file = new FileWriter(getParticleDir() + "/" + tabOfflineJsonFileName);
            file.write(mJsonResponse);
            file.flush();
            file.close();
            Log.d("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Quotes tab list, paired with readQuotesTabJson.
     */
    public static void saveQuotesTabJson(String mJsonResponse) {
        try {
            FileWriter file = new FileWriter(getQuotesDir() + "/" + tabOfflineJsonFileName);
            file.write(mJsonResponse);
            file.flush();
            file.close();
            Log.d("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Theme tab list, paired with readThemeTabJson.
     */
    public static void saveThemeTabJson(String mJsonResponse) {
        try {
            FileWriter file = new FileWriter(getThemeDir() + "/" + tabOfflineJsonFileName);
            file.write(mJsonResponse);
            file.flush();
            file.close();
            Log.d("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid tab list, paired with readGridTabJson.
     */
    public static void saveGridTabJson(String mJsonResponse) {
        try {
            FileWriter file = new FileWriter(getGridDir() + "/" + tabOfflineJsonFileName);
            file.write(mJsonResponse);
            file.flush();
            file.close();
            Log.d("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Mbit theme tab list, paired with readMbitThemeTabJson. It sits in the folder that
     * clearMbitThemeDir empties, so clearing also removes it.
     */
    public static void saveMbitThemeTabJson(String mJsonResponse) {
        try {
            FileWriter file = new FileWriter(getMbitThemeDir() + "/" + tabOfflineJsonFileName);
            file.write(mJsonResponse);
            file.flush();
            file.close();
            Log.d("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slideshow tab list, paired with readSlideshowTabJson.
     */
    public static void saveSlideshowTabJson(String mJsonResponse) {
        try {
            FileWriter file = new FileWriter(getSlideshowDir() + "/" + tabOfflineJsonFileName);
            file.write(mJsonResponse);
            file.flush();
            file.close();
            Log.d("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Story tab list, paired with readStoryTabJson.
     */
    public static void saveStoryTabJson(String mJsonResponse) {
        try {
            FileWriter file = new FileWriter(getStoryDir() + "/" + tabOfflineJsonFileName);
            file.write(mJsonResponse);
            file.flush();
            file.close();
            Log.d("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the wallpaper tab list under its own file name in the wallpaper folder;
     * readWallpaperOfflineJson reads it back with the same Context-based path.
     */
    public static void saveWallpaperOfflineJson(Context context, String mJsonResponse) {

        try {

            String localPath = getWallpaperDir(context);
            FileWriter file = new FileWriter(localPath + "/" + wallpaperOfflineJsonFileName);
            file.write(mJsonResponse);
            file.flush();
            file.close();
            Log.d("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Reads asset_theam/all_language_json.json back as a string. It builds the path directly
     * instead of calling getThemeDir, so it never creates the folder. A missing folder or file
     * raises FileNotFoundException, which the catch turns into null.
     */
    public static String readLanguageJson() {
        try {

            String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + themeDirName;
            File AssetRootDir = new File(AssetRootPath + "/" + languageJsonFileName);


            FileInputStream fin = new FileInputStream(AssetRootDir);
            // The buffer is sized from available() and filled by one read call. FileWriter in the
            // save methods and new String here both use the platform default charset, so text
            // written by this class decodes with the same charset.
            int size = fin.available();

            byte buffer[] = new byte[size];
            fin.read(buffer);
            fin.close();
            return new String(buffer);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Returns the JSON saved by saveHomeApiJson for this tab name, or null if that tab was never
     * saved or reading fails.
     */
    public static String readHomeApiJson(String tabName) {
        try {


            String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + "home_api";
            File AssetRootDir = new File(AssetRootPath + "/" + tabName + ".json");


            FileInputStream fin = new FileInputStream(AssetRootDir);
            int size = fin.available();

            byte buffer[] = new byte[size];
            fin.read(buffer);
            fin.close();
            return new String(buffer);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }



    /**
     * Reads asset_wallpaper/<CatName>.json using the given Context and returns null if the file is
     * absent. No name mapping is applied.
     */
    public static String readWallpaperJson(Context context, String CatName) {
        try {

            String AssetRootPath = "/data/data/" + context.getPackageName() + "/" + wallpaperDirName;
            File AssetRootDir = new File(AssetRootPath + "/" + CatName + ".json");

            FileInputStream fin = new FileInputStream(AssetRootDir);
            int size = fin.available();

            byte buffer[] = new byte[size];
            fin.read(buffer);
            fin.close();
            return new String(buffer);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Example: "What's New" loads WhatsNew.json and "Love" loads Love.json. A null CatName throws
     * NullPointerException at equals, which is inside the try, so it also ends in null.
     */
    public static String readThemeJson(String CatName) {
        try {
            // Only this exact string is mapped; other spellings, cases or spacings are used as
            // given in the file name.
            if (CatName.equals("What's New"))
                CatName = "WhatsNew";

            String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + themeDirName;
            File AssetRootDir = new File(AssetRootPath + "/" + CatName + ".json");


            FileInputStream fin = new FileInputStream(AssetRootDir);
            int size = fin.available();

            byte buffer[] = new byte[size];
            fin.read(buffer);
            fin.close();
            return new String(buffer);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Grid reader: it goes through getGridDir, so the folder is created if missing, then returns
     * null when the category file is not there.
     */
    public static String readGridJson(String CatName) {
        try {
            if (CatName.equals("What's New"))
                CatName = "WhatsNew";

            String AssetRootPath = getGridDir();
            File AssetRootDir = new File(AssetRootPath + "/" + CatName + ".json");


            FileInputStream fin = new FileInputStream(AssetRootDir);
            int size = fin.available();

            byte buffer[] = new byte[size];
            fin.read(buffer);
            fin.close();
            return new String(buffer);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Mbit theme category reader with the "What's New" mapping; it builds the path by hand, so it
     * creates nothing.
     */
    public static String readMbitThemeJson(String CatName) {
        try {
            if (CatName.equals("What's New"))
                CatName = "WhatsNew";

            String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + mbitThemeDirName;
            File AssetRootDir = new File(AssetRootPath + "/" + CatName + ".json");


            FileInputStream fin = new FileInputStream(AssetRootDir);
            int size = fin.available();

            byte buffer[] = new byte[size];
            fin.read(buffer);
            fin.close();
            return new String(buffer);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Slideshow category reader with the same mapping and the same null on a missing file.
     */
    public static String readSlideshowJson(String CatName) {
        try {
            if (CatName.equals("What's New"))
                CatName = "WhatsNew";

            String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + slideshowDirName;
            File AssetRootDir = new File(AssetRootPath + "/" + CatName + ".json");


            FileInputStream fin = new FileInputStream(AssetRootDir);
            int size = fin.available();

            byte buffer[] = new byte[size];
            fin.read(buffer);
            fin.close();
            return new String(buffer);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Story category reader with the same mapping and null result rules.
     */
    public static String readStoryJson(String CatName) {
        try {
            if (CatName.equals("What's New"))
                CatName = "WhatsNew";

            String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + storyDirName;
            File AssetRootDir = new File(AssetRootPath + "/" + CatName + ".json");


            FileInputStream fin = new FileInputStream(AssetRootDir);
            int size = fin.available();

            byte buffer[] = new byte[size];
            fin.read(buffer);
            fin.close();
            return new String(buffer);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Particle category reader. The folder name here is the asset_particle literal shared with
     * getParticleDir.
     */
    public static String readParticleJson(String CatName) {
        try {
            if (CatName.equals("What's New"))
                CatName = "WhatsNew";

            String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + "asset_particle";
            File AssetRootDir = new File(AssetRootPath + "/" + CatName + ".json");


            FileInputStream fin = new FileInputStream(AssetRootDir);
            int size = fin.available();

            byte buffer[] = new byte[size];
            fin.read(buffer);
            fin.close();
            return new String(buffer);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Quotes category reader with the "What's New" mapping; returns null if saveQuotesJson never
     * wrote that name.
     */
    public static String readQuotesJson(String CatName) {
        try {
            if (CatName.equals("What's New"))
                CatName = "WhatsNew";

            String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + quotesDirName;
            File AssetRootDir = new File(AssetRootPath + "/" + CatName + ".json");


            FileInputStream fin = new FileInputStream(AssetRootDir);
            int size = fin.available();

            byte buffer[] = new byte[size];
            fin.read(buffer);
            fin.close();
            return new String(buffer);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }


    /**
     * Reads the wallpaper tab file written by saveWallpaperOfflineJson, or returns null if it is
     * absent.
     */
    public static String readWallpaperOfflineJson(Context context) {
        try {

            String AssetRootPath = "/data/data/" + context.getPackageName() + "/" + wallpaperDirName;
            File AssetRootDir = new File(AssetRootPath + "/" + wallpaperOfflineJsonFileName);


            FileInputStream fin = new FileInputStream(AssetRootDir);
            int size = fin.available();

            byte buffer[] = new byte[size];
            fin.read(buffer);
            fin.close();
            return new String(buffer);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
    /**
     * Reads the theme tab list written by saveThemeTabJson; null if missing or unreadable.
     */
    public static String readThemeTabJson() {
        try {
            String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + themeDirName;
            File AssetRootDir = new File(AssetRootPath + "/" + tabOfflineJsonFileName);


            FileInputStream fin = new FileInputStream(AssetRootDir);
            int size = fin.available();

            byte buffer[] = new byte[size];
            fin.read(buffer);
            fin.close();

            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Reads the grid tab list. Like readGridJson it calls getGridDir, so the folder exists after
     * this call even when the file does not.
     */
    public static String readGridTabJson() {
        try {
            String AssetRootPath = getGridDir();
            File AssetRootDir = new File(AssetRootPath + "/" + tabOfflineJsonFileName);


            FileInputStream fin = new FileInputStream(AssetRootDir);
            int size = fin.available();

            byte buffer[] = new byte[size];
            fin.read(buffer);
            fin.close();
            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Reads the mbit theme tab list; after clearMbitThemeDir this returns null until
     * saveMbitThemeTabJson runs again.
     */
    public static String readMbitThemeTabJson() {
        try {
            String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + mbitThemeDirName;
            File AssetRootDir = new File(AssetRootPath + "/" + tabOfflineJsonFileName);


            FileInputStream fin = new FileInputStream(AssetRootDir);
            int size = fin.available();

            byte buffer[] = new byte[size];
            fin.read(buffer);
            fin.close();
            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
    /**
     * Reads the particle tab list from the asset_particle literal path.
     */
    public static String readParticleTabJson() {
        try {
            String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + "asset_particle";
            File AssetRootDir = new File(AssetRootPath + "/" + tabOfflineJsonFileName);


            FileInputStream fin = new FileInputStream(AssetRootDir);
            int size = fin.available();

            byte buffer[] = new byte[size];
            fin.read(buffer);
            fin.close();
            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Reads the quotes tab list written by saveQuotesTabJson.
     */
    public static String readQuotesTabJson() {
        try {
            String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + quotesDirName;
            File AssetRootDir = new File(AssetRootPath + "/" + tabOfflineJsonFileName);


            FileInputStream fin = new FileInputStream(AssetRootDir);
            int size = fin.available();

            byte buffer[] = new byte[size];
            fin.read(buffer);
            fin.close();
            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Reads the slideshow tab list written by saveSlideshowTabJson.
     */
    public static String readSlideshowTabJson() {
        try {
            String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + slideshowDirName;
            File AssetRootDir = new File(AssetRootPath + "/" + tabOfflineJsonFileName);


            FileInputStream fin = new FileInputStream(AssetRootDir);
            int size = fin.available();

            byte buffer[] = new byte[size];
            fin.read(buffer);
            fin.close();
            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
    /**
     * Reads the story tab list written by saveStoryTabJson.
     */
    public static String readStoryTabJson() {
        try {
            String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + storyDirName;
            File AssetRootDir = new File(AssetRootPath + "/" + tabOfflineJsonFileName);


            FileInputStream fin = new FileInputStream(AssetRootDir);
            int size = fin.available();

            byte buffer[] = new byte[size];
            fin.read(buffer);
            fin.close();
            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Expects a JSON array of objects with an integer id, a string name and an integer
     * wallpaper_count, and makes one Category per element in array order. Returns null for null
     * input or any JSONException, such as a missing key or a non-numeric id, and drops items
     * already parsed. An empty array gives an empty list.
     */
    public static ArrayList<Category> parseWallpaperCategories(String result) {
        ArrayList<Category> categoryModels = new ArrayList<>();


        if (result != null) {
            try {
                JSONArray jArr = new JSONArray(result);
                // i <= length - 1 is the same bound as i < length; for an empty array the test 0
                // <= -1 fails at once. The same loop form appears in the parsers below.
                for (int i = 0; i <= jArr.length() - 1; i++) {
                    JSONObject objResult = jArr.getJSONObject(i);

                    Category categoryModel = new Category();
                    categoryModel.setId(objResult.getInt("id"));
                    categoryModel.setName(objResult.getString("name"));
                    categoryModel.setWallpaperCount(objResult.getInt("wallpaper_count"));

                    categoryModels.add(categoryModel);

                }


            } catch (JSONException e1) {
                e1.printStackTrace();
                return null;
            }


        } else {

            return null;
        }

        return categoryModels;
    }

    /**
     * Makes one WallpaperModel per element from small_thumb and big_thumb. Its local path points
     * at the file of the same name in AppFileManager's external base folder, so callers can check
     * whether that wallpaper is already on disk. Null input or a JSONException returns null.
     */
    public static ArrayList<WallpaperModel> parseWallpapers(String result, String CatName) {
        ArrayList<WallpaperModel> wallpaperModels = new ArrayList<>();

        AppFileManager appFileUtils = new AppFileManager();
        String rootDirectory = new File(appFileUtils.getExternalBaseDir()).getAbsolutePath();

        if (result != null) {
            try {
                JSONArray jArr = new JSONArray(result);
                for (int i = 0; i <= jArr.length() - 1; i++) {
                    JSONObject objResult = jArr.getJSONObject(i);

                    WallpaperModel model = new WallpaperModel();
                    model.setSmallThumb(objResult.getString("small_thumb"));
                    // Every model gets the fixed name "abc"; no name field is read from the JSON.
                    model.setName("abc");
                    String bigImage = objResult.getString("big_thumb");
                    model.setBigThumb(bigImage);
                    // Keeps the text after the last slash: big_thumb "img/wp/sea_01.jpg" gives
                    // "sea_01.jpg" and local path <baseDir>/sea_01.jpg. With no slash, lastIndexOf
                    // returns -1, +1 makes it 0, and the whole string is kept.
                    String bigImageOnlyName = bigImage.substring(bigImage.lastIndexOf("/") + 1);
                    model.setLocalPath(rootDirectory + java.io.File.separator + bigImageOnlyName);

                    wallpaperModels.add(model);

                }


            } catch (JSONException e1) {
                e1.printStackTrace();
                return null;
            }


        } else {

            return null;
        }

        return wallpaperModels;
    }

    /**
     * Turns a slider array into SliderModels. Theme_Name and Thumnail_Small are required. The
     * other string fields fall back to empty strings when missing, and Theme_Counter falls back to
     * "1". For theme sliders the built paths and the downloaded flag depend on theme type, and
     * other slider types are marked downloaded. A JSONException on a required field stops parsing
     * and returns the items already added, never null.
     */
    public static ArrayList<SliderModel> parseSliders(String result, Context context) {
        ArrayList<SliderModel> slider_arr = new ArrayList<>();

        AppFileManager appFileUtils = new AppFileManager();
        String rootDirectory = new File(appFileUtils.getThemeSongDir()).getAbsolutePath();
        String zipDirectory = appFileUtils.getZipGridDir();


        try {
            JSONArray jArr = new JSONArray(result);

            for (int i = 0; i <= jArr.length() - 1; i++) {

                JSONObject objResult = jArr.getJSONObject(i);
                SliderModel model = new SliderModel();

                model.setThemeName(objResult.getString("Theme_Name"));
                model.setThumbnailSmall(objResult.getString("Thumnail_Small"));
                // Each optional field has its own try, so a missing key only blanks that one field
                // and does not drop the element.
                try {
                    model.setThemeInfo(objResult.getString("Theme_Info"));
                } catch (Exception e) {
                    model.setThemeInfo("");
                }
                try {
                    model.setThumbnailBig(objResult.getString("Thumnail_Big"));
                } catch (Exception e) {
                    model.setThumbnailBig("");
                }
                try {
                    model.setThemeBundle(objResult.getString("Theme_Bundle"));
                } catch (Exception e) {
                    model.setThemeBundle("");
                }

                try {
                    model.setSoundFile(objResult.getString("SoundFile"));
                } catch (Exception e) {
                    model.setSoundFile("");
                }

                try {
                    model.setGameObjectName(objResult.getString("GameobjectName"));
                } catch (Exception e) {
                    model.setGameObjectName("");
                }

                try {
                    model.setAppVersion(objResult.getString("App_Version"));
                } catch (Exception e) {
                    model.setAppVersion("");
                }

                // A missing counter defaults to "1", not an empty string.
                try {
                    model.setThemeCounter(objResult.getString("Theme_Counter"));
                } catch (Exception e) {
                    model.setThemeCounter("1");
                }

                // Branches on the slider and theme types held by the model. Only "theme" sliders
                // get local paths. Within them, types "0" and "1" use the zip layout and "2" uses
                // the particle layout. Any other theme type leaves the paths and downloaded flag
                // as the model already holds them.
                if (model.getSliderType().equals("theme")) {
                    if (model.getThemeType().equals("0")) {
                        // Example: Theme_Bundle "packs/rose.bundle" gives asset name
                        // "rose.bundle", local path <songDir>/rose.bundle, zip name "rose" and zip
                        // path <zipDir>/rose.zip. An asset name without a dot makes
                        // lastIndexOf(".") return -1, and substring(0, -1) throws
                        // StringIndexOutOfBoundsException, which the JSONException catch does not
                        // handle.
                        String resetZipName = objResult
                                .getString("Theme_Bundle");
                        String localAssetName = resetZipName
                                .substring(resetZipName.lastIndexOf("/") + 1);
                        model.setLocalPath(rootDirectory + java.io.File.separator + localAssetName);
                        String localZipName = localAssetName.substring(0, localAssetName.lastIndexOf("."));
                        model.setUnzipPath(appFileUtils.getUnzipGridDir());
                        model.setZipPath(zipDirectory + java.io.File.separator + localZipName + ".zip");
                        File file = new File(model.getLocalPath());
                        // Downloaded here means only that the local asset file exists; the zip and
                        // unzip paths are not checked.
                        if (file.exists())
                            model.setDownloaded(true);
                        else
                            model.setDownloaded(false);


                    }


                    // Type "1" builds exactly the same paths and flag as type "0".
                    if (model.getThemeType().equals("1")) {
                        String resetZipName = objResult
                                .getString("Theme_Bundle");
                        String localAssetName = resetZipName
                                .substring(resetZipName.lastIndexOf("/") + 1);
                        model.setLocalPath(rootDirectory + java.io.File.separator + localAssetName);
                        String localZipName = localAssetName.substring(0, localAssetName.lastIndexOf("."));
                        model.setUnzipPath(appFileUtils.getUnzipGridDir());
                        model.setZipPath(zipDirectory + java.io.File.separator + localZipName + ".zip");
                        File file = new File(model.getLocalPath());
                        if (file.exists()) {
                            model.setDownloaded(true);
                        } else {
                            model.setDownloaded(false);
                        }
                    }

                    // Particle themes read GameobjectName, Thumnail_Big and SoundFile again with
                    // getString. Here they are required, so a missing one throws JSONException and
                    // ends the whole parse, even though the optional reads above had defaulted
                    // them.
                    if (model.getThemeType().equals("2")) {

                        String particlesDirPath = getParticlesDir();

                        String prefbName = objResult.getString("GameobjectName");
                        model.setGameObjectName(prefbName);
                        model.setThumbnailBig(objResult.getString("Thumnail_Big"));
                        model.setSoundFile(objResult.getString("SoundFile"));


                        String patDataDir = SaveJsonUtils.getPartDataDir(context);
                        // fileNameOf keeps only the last path segment of the prefab name, so
                        // "fx/hearts" gives <part_data>/hearts.unity3d.
                        String particleBundle = patDataDir + File.separator + fileNameOf(prefbName) + ".unity3d";
                        model.setUnzipPath(particleBundle);

                        // Song and big thumbnail paths sit in the theme song folder, under the
                        // file names MyApplication.getFileName returns for their values.
                        String songPath = appFileUtils.getThemeSongDir() + File.separator + MyApplication.getFileName(model.getSoundFile());

                        String imgPath = appFileUtils.getThemeSongDir() + File.separator + MyApplication.getFileName(model.getThumbnailBig());

                        String mbitFile = particlesDirPath + File.separator + fileNameOf(prefbName) + ".mbit";
                        model.setThumbnailPath(imgPath);
                        model.setSoundPath(songPath);
                        model.setLocalPath(particlesDirPath + File.separator + fileNameOf(prefbName) + ".mbit");
                        // Counts as downloaded only when all three files exist: song, big
                        // thumbnail and the .mbit file in the particles folder. The .unity3d
                        // bundle path is not part of the check.
                        if (new File(songPath).exists() && new File(imgPath).exists() && new File(mbitFile).exists()) {
                            model.setDownloaded(true);
                        } else {
                            model.setDownloaded(false);
                        }
                    }
                } else {
                    // Sliders whose type is not "theme" are flagged downloaded without any file
                    // check.
                    model.setDownloaded(true);
                }

                slider_arr.add(model);

            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return slider_arr;

    }

    /**
     * Every listed key is required on every element, and a missing one makes the whole result
     * null, as does null input. Besides copying fields, it builds the local asset name and path,
     * unzip folder and zip path from Theme_Bundle, the same way parseSliders does for theme types
     * "0" and "1".
     */
    public static ArrayList<OnlineThemeModel> parseOnlineThemes(String result, String CatName) {
        ArrayList<OnlineThemeModel> themes = new ArrayList<>();

        AppFileManager appFileUtils = new AppFileManager();
        String rootDirectory = new File(appFileUtils.getThemeSongDir()).getAbsolutePath();
        String zipDirectory = appFileUtils.getZipGridDir();

        if (result != null) {
            try {
                JSONArray jArr = new JSONArray(result);
                for (int i = 0; i <= jArr.length() - 1; i++) {
                    JSONObject objResult = jArr.getJSONObject(i);

                    OnlineThemeModel themeModel = new OnlineThemeModel();
                    themeModel.setThemeId(objResult.getInt("Id"));
                    themeModel.setIsPremium(objResult.getString("Is_Preimum"));
                    themeModel.setDownloadUrl(objResult.getString("Theme_Bundle"));
                    themeModel.setThumbnailUrl(objResult.getString("Thumnail_Small"));
                    themeModel.setScreenshotUrl(objResult.getString("Thumnail_Big"));
                    themeModel.setSoundFile(objResult.getString("SoundFile"));
                    themeModel.setName(objResult.getString("Theme_Name"));
                    themeModel.setThemeInfo(objResult.getString("Theme_Info"));
                    themeModel.setGameObjectName(objResult.getString("GameobjectName"));
                    themeModel.setThemeCounter(objResult.getString("Theme_Counter"));
                    themeModel.setAppVersion(objResult.getString("App_Version"));
                    themeModel.setDownloadUrl(objResult.getString("Theme_Bundle"));
                    String resetZipName = objResult.getString("Theme_Bundle");
                    // Example: Theme_Bundle "t/gold.bundle" gives local asset name "gold.bundle"
                    // and zip path <zipDir>/gold.zip.
                    String localAssetName = resetZipName.substring(resetZipName.lastIndexOf("/") + 1);
                    themeModel.setLocalAssetName(localAssetName);
                    themeModel.setLocalAssetPath(rootDirectory + java.io.File.separator + localAssetName);
                    // Same dot rule as in parseSliders: an asset name with no dot throws
                    // StringIndexOutOfBoundsException out of this method instead of returning
                    // null.
                    String localZipName = localAssetName.substring(0, localAssetName.lastIndexOf("."));
                    themeModel.setUnzipDirectory(appFileUtils.getUnzipGridDir());
                    themeModel.setZipPath(zipDirectory + java.io.File.separator + localZipName + ".zip");
                    android.util.Log.e("zipname", "Local   " + themeModel.getLocalAssetName());


                    themes.add(themeModel);

                }


            } catch (JSONException e1) {
                e1.printStackTrace();
                return null;
            }


        } else {

            return null;
        }
        return themes;
    }

    /**
     * Maps each element to a GameZoneModel, with Theme_Name as name, Theme_Info as game id and
     * Thumnail_Small as icon URL. On a JSONException it returns whatever was added before the
     * failing element; it never returns null.
     */
    public static ArrayList<GameZoneModel> parseGameZones(String result, Context context) {
        ArrayList<GameZoneModel> gameZoneModels1 = new ArrayList<>();
        try {
            JSONArray Json = new JSONArray(result);
            for (int i = 0; i < Json.length(); i++) {
                JSONObject data1 = Json.getJSONObject(i);
                GameZoneModel gameZoneModel1 = new GameZoneModel();
                gameZoneModel1.setName(data1.getString("Theme_Name"));
                gameZoneModel1.setGameId(data1.getString("Theme_Info"));
                gameZoneModel1.setIconUrl(data1.getString("Thumnail_Small"));

                gameZoneModels1.add(gameZoneModel1);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return gameZoneModels1;
    }

    /**
     * Builds online ParticleModels: setEndColor gets the prefab name, setLifetime the .unity3d
     * path in part_data, setSize the .mbit path in the particles folder, setKey Theme_Bundle,
     * setStartColor Theme_Name, setColor Thumnail_Small and setTexture Is_Preimum. Code reading
     * these models must use the matching getters. GameobjectName, Theme_Bundle, Theme_Name,
     * Thumnail_Small and Is_Preimum are required, and an error keeps the items parsed so far.
     */
    public static ArrayList<ParticleModel> parseParticleModels(String result, Context context) {
        ArrayList<ParticleModel> list = new ArrayList<>();
        // The particles folder is resolved once before the loop and reused for every .mbit path,
        // while getPartDataDir runs again for each element.
        String mbitDirectory =getParticlesDir();
        try {
            JSONArray jArr = new JSONArray(result);
            for (int i = 0; i <= jArr.length() - 1; i++) {
                JSONObject objResult = jArr.getJSONObject(i);
                ParticleModel particleModel = new ParticleModel();
                String prefbName = objResult.getString("GameobjectName");
                particleModel.setEndColor(prefbName);

                particleModel.setOnline(true);
                String patDataDir = SaveJsonUtils.getPartDataDir(context);
                String particleBundle = patDataDir + File.separator + fileNameOf(prefbName) + ".unity3d";
                particleModel.setLifetime(particleBundle);
                particleModel.setLooping(false);
                particleModel.setSize(mbitDirectory + File.separator + fileNameOf(prefbName) + ".mbit");

                particleModel.setKey(objResult.getString("Theme_Bundle"));
                particleModel.setStartColor(objResult.getString("Theme_Name"));
                particleModel.setColor(objResult.getString("Thumnail_Small"));
                // isNull is true both for a missing key and for JSON null, so the big thumbnail is
                // simply left unset in either case.
                if (!objResult.isNull("Thumnail_Big")) {
                    particleModel.setThumbnailBig(objResult.getString("Thumnail_Big"));
                }

                particleModel.setTexture(objResult.getString("Is_Preimum"));

                // Sound fields are set only when Theme_Info is present and not null. It stores the
                // raw value, a trail path in the theme song folder named by
                // MyApplication.getFileName, and a category path in the music folder named after
                // the theme. Example: Theme_Name "Snow" gives <musicDir>/Snow.mp3.
                if (!objResult.isNull("Theme_Info")) {
                    particleModel.setSound(objResult.getString("Theme_Info"));
                    AppFileManager appFileUtils = new AppFileManager();
                    String audioFileForParticle = appFileUtils.getThemeSongDir() + File.separator + MyApplication.getFileName(objResult.getString("Theme_Info"));
                    particleModel.setTrail(audioFileForParticle);
                    File externalDir = Utils.getMusicDirectory(context);
                    String newSaveAddressStr = externalDir + File.separator + fileNameOf(objResult.getString("Theme_Name")) + ".mp3";
                    particleModel.setCategory(newSaveAddressStr);
                }
                list.add(particleModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }



        return list;
    }

    /**
     * Maps quote feed items: headline from Theme_Name, summary from Thumnail_Big, thumbnail URL
     * from Thumnail_Small, author from Theme_Info, link to the local .mbit path and publishedAt to
     * the local .jpg path. All four keys are required; on failure the earlier items are kept and
     * returned.
     */
    public static ArrayList<DailyFeedModel> parseDailyFeeds(String result, Context context) {
        String quotesDirectory = SaveJsonUtils.getQuotesCacheDirDefault();
        String imageDirectory = SaveJsonUtils.getQuotesCacheDir(context);


        ArrayList<DailyFeedModel> feedModels = new ArrayList<>();
        try {
            JSONArray jArr = new JSONArray(result);
            for (int i = 0; i <= jArr.length() - 1; i++) {
                JSONObject objResult = jArr.getJSONObject(i);
                String themeNameStr = objResult.getString("Theme_Name");
                DailyFeedModel feedModel1 = new DailyFeedModel();
                feedModel1.setHeadline(objResult.getString("Theme_Name"));
                feedModel1.setSummary(objResult.getString("Thumnail_Big"));
                feedModel1.setThumbnailUrl(objResult.getString("Thumnail_Small"));
                feedModel1.setAuthor(objResult.getString("Theme_Info"));
                // Example: Theme_Name "Good Morning" gives .quotesDir/Good Morning.mbit and
                // .quotesDir/Good Morning.jpg, since both directory calls above return the same
                // folder.
                String mbitFile = quotesDirectory + File.separator + fileNameOf(themeNameStr) +".mbit";
                feedModel1.setLink(mbitFile);
                String thumbPath = imageDirectory + File.separator + fileNameOf(themeNameStr) +".jpg";
                feedModel1.setPublishedAt(thumbPath);
                feedModels.add(feedModel1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return feedModels;
    }

    /**
     * Builds MbitThemesModels and their local paths. setPackageName gets the song file path and
     * setDownloadUrl the big thumbnail path, both in the theme song folder. setDescription gets
     * the .mbit path in the particles folder and setBackgroundUrl the .unity3d path in part_data.
     * Visible and premium start false. Null input or a JSONException returns null.
     */
    public static ArrayList<MbitThemesModel> parseMbitThemes(String result, Context context) {
        ArrayList<MbitThemesModel> mbitThemesModels = new ArrayList<>();
        AppFileManager appFileUtils = new AppFileManager();
        String rootDirectory = new File(appFileUtils.getThemeSongDir()).getAbsolutePath();
        if (result != null) {
            try {
                JSONArray jArr = new JSONArray(result);
                for (int i = 0; i <= jArr.length() - 1; i++) {
                    JSONObject objResult = jArr.getJSONObject(i);
                    MbitThemesModel mbitThemesModel = new MbitThemesModel();
                    mbitThemesModel.setThemeId(objResult.getInt("Id"));
                    mbitThemesModel.setThumbnailUrl(objResult.getString("Thumnail_Big"));
                    mbitThemesModel.setLanguage(objResult.getString("Thumnail_Small"));
                    mbitThemesModel.setName(objResult.getString("Theme_Name"));
                    mbitThemesModel.setPreviewUrl(objResult.getString("Cat_Id"));
                    mbitThemesModel.setAuthor(objResult.getString("Theme_Info"));
                    mbitThemesModel.setCategory(objResult.getString("GameobjectName"));
                    mbitThemesModel.setColor(objResult.getString("SoundFile"));
                    // setColor keeps the SoundFile value as given, while setVersion keeps only the
                    // file name MyApplication.getFileName derives from it.
                    mbitThemesModel.setVersion(MyApplication.getFileName(objResult.getString("SoundFile")));
                    // sound_size is read as a string and parsed. A non-numeric value throws
                    // NumberFormatException, which is not a JSONException, so it leaves the method
                    // instead of returning null.
                    mbitThemesModel.setSoundSize(Integer.parseInt(objResult.getString("sound_size")));
                    mbitThemesModel.setAppVersion(objResult.getString("App_Version"));
                    mbitThemesModel.setPackageName(rootDirectory + java.io.File.separator + MyApplication.getFileName(objResult.getString("SoundFile")));
                    mbitThemesModel.setDownloadUrl(rootDirectory + java.io.File.separator + MyApplication.getFileName(objResult.getString("Thumnail_Big")));
                    Log.i("songPath", "SaveJson247" + mbitThemesModel.getPackageName());
                    mbitThemesModel.setVisible(false);
                    mbitThemesModel.setPremium(false);
                    // App_Version is set twice. The getString above already requires the key, and
                    // this second pass replaces the stored value, turning a JSON null into an
                    // empty string.
                    String currentVersion = "";
                    if (!objResult.isNull("App_Version")) {
                        currentVersion = objResult.getString("App_Version");
                    }
                    mbitThemesModel.setAppVersion(currentVersion);
                    // getParticlesDir and getPartDataDir run for every element, re-checking their
                    // folders each time.
                    String particlesDirPath = getParticlesDir();
                    mbitThemesModel.setDescription(particlesDirPath + java.io.File.separator + fileNameOf(objResult.getString("GameobjectName")) + ".mbit");
                    String patDataDir = SaveJsonUtils.getPartDataDir(context);
                    String particleBundle = patDataDir + File.separator + fileNameOf(objResult.getString("GameobjectName")) + ".unity3d";
                    mbitThemesModel.setBackgroundUrl(particleBundle);
                    mbitThemesModels.add(mbitThemesModel);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
        return mbitThemesModels;
    }

    /**
     * Parses slideshows the way parseOnlineThemes parses themes: it copies the fields and builds
     * the same asset, unzip and zip paths from Theme_Bundle. It adds an .mbit path in
     * AppFileManager's asset bundle grid folder and a .unity3d path in its external folder, both
     * named after the game object. Null input or any JSONException returns null.
     */
    public static ArrayList<OnlineSlideshowModel> parseOnlineSlideshows(String result, String CatName) {
        ArrayList<OnlineSlideshowModel> models = new ArrayList<>();
        AppFileManager appFileUtils = new AppFileManager();
        String rootDirectory = new File(appFileUtils.getThemeSongDir()).getAbsolutePath();
        String zipDirectory = appFileUtils.getZipGridDir();

        String mbitDirectory = appFileUtils.getAssetBundleGridDir();

        String unityBundle = appFileUtils.getAssetBundleGridExternalDir();
        if (result != null) {
            try {
                JSONArray jArr = new JSONArray(result);
                for (int i = 0; i <= jArr.length() - 1; i++) {
                    JSONObject objResult = jArr.getJSONObject(i);

                    OnlineSlideshowModel model = new OnlineSlideshowModel();
                    model.setSlideshowId(objResult.getInt("Id"));
                    model.setIsPremium(objResult.getString("Is_Preimum"));
                    model.setDownloadUrl(objResult.getString("Theme_Bundle"));
                    model.setThumbnailUrl(objResult.getString("Thumnail_Small"));
                    model.setTitle(objResult.getString("Theme_Name"));
                    model.setGameObjectName(objResult.getString("GameobjectName"));
                    model.setThemeCounter(objResult.getString("Theme_Counter"));
                    model.setAppVersion(objResult.getString("App_Version"));
                    model.setDownloadUrl(objResult.getString("Theme_Bundle"));
                    String resetZipName = objResult
                            .getString("Theme_Bundle");
                    String localAssetName = resetZipName
                            .substring(resetZipName.lastIndexOf("/") + 1);
                    model.setLocalAssetName(localAssetName);
                    model.setLocalAssetPath(rootDirectory + java.io.File.separator + localAssetName);
                    String localZipName = localAssetName.substring(0, localAssetName.lastIndexOf("."));
                    model.setUnzipDirectory(appFileUtils.getUnzipGridDir());
                    model.setZipPath(zipDirectory + java.io.File.separator + localZipName + ".zip");


                    // Example: GameobjectName "set/Waves" gives <bundleGridDir>/Waves.mbit here
                    // and <externalDir>/Waves.unity3d below.
                    model.setMbitPath(mbitDirectory +
                            java.io.File.separator +
                            fileNameOf(model
                                    .getGameObjectName())+ ".mbit");

                    model.setBundlePath(unityBundle +
                            java.io.File.separator +
                            fileNameOf(model
                                    .getGameObjectName())+ ".unity3d");


                    android.util.Log.e("zipname", "Local   " + model.getLocalAssetName());


                    models.add(model);

                }


            } catch (JSONException e1) {
                e1.printStackTrace();
                return null;
            }


        } else {

            return null;
        }
        return models;
    }

    /**
     * Reads an object whose ParticalDetails array holds categories. Each has a ParticleCatName and
     * a ParticalInfo array of particles, and the result maps category name to particle list.
     * LinkedHashMap keeps categories in JSON order, and a repeated name replaces the earlier list
     * but keeps its first position. Null input gives an empty map. A JSONException returns the
     * categories finished before it, since a category is put only after all its particles parse.
     */
    public static LinkedHashMap<String, ArrayList<ParticleModel>> parseParticleCategoryMap(String result, Context context) {
        LinkedHashMap<String, ArrayList<ParticleModel>> map = new LinkedHashMap<>();
        if (result == null)
            return map;

        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray ParticalDetails = jObject.getJSONArray("ParticalDetails");
            for (int i1 = 0; i1 < ParticalDetails.length(); i1++) {

                JSONObject object1 = ParticalDetails.getJSONObject(i1);
                String catName = object1.getString("ParticleCatName");
                CategoryModel catModel = new CategoryModel();
                catModel.setCategoryId(catName);
                catModel.setItemCount(getCategoryColorRes(catName));
                JSONArray ParticalInfo = object1.getJSONArray("ParticalInfo");
                ArrayList<ParticleModel> particleModels = new ArrayList<>();
                for (int i2 = 0; i2 < ParticalInfo.length(); i2++) {
                    JSONObject objResult = ParticalInfo.getJSONObject(i2);
                    ParticleModel particle = new ParticleModel();
                    // Offline entries use the same setters as parseParticleModels for the prefab
                    // name and bundle path. setTexture gets "0" where that method stores
                    // Is_Preimum, and setSize gets an empty string where it stores the .mbit path.
                    particle.setEndColor(objResult.getString("prefbName"));
                    String partBundle = SaveJsonUtils.getPartDataDir(context) + "/" + fileNameOf(particle.getEndColor()) + ".unity3d";
                    particle.setLifetime(partBundle);
                    particle.setKey(objResult.getString("BundlePath"));
                    particle.setColor(objResult.getString("ImgPath"));
                    particle.setStartColor(objResult.getString("ThemeName"));
                    // UniqueIDNo, downloadAt and NewFlag are all required and copied as strings,
                    // so an element missing any of them ends the parse.
                    particle.setUniqueId(objResult.getString("UniqueIDNo"));
                    particle.setDownloadAt(objResult.getString("downloadAt"));
                    particle.setNewFlag(objResult.getString("NewFlag"));
                    particle.setTexture("0");
                    particle.setSize("");
                    particleModels.add(particle);
                }
                map.put(catName, particleModels);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return map;
    }


    /**
     * Maps each element to a CategoryModel, with title from Id, category id from Cat_Name and icon
     * URL from themes_total_count, all as strings; getString turns a number into its text, so Id 7
     * becomes "7". Null input or any JSONException returns null. parseCategoryListPlain, Default,
     * Simple and WithCount below do exactly the same.
     */
    public static ArrayList<CategoryModel> parseCategoryListBasic(String result) {

        ArrayList<CategoryModel> localCategory = new ArrayList<>();

        if (result != null) {
            try {
                JSONArray jArr = new JSONArray(result);
                for (int i = 0; i <= jArr.length() - 1; i++) {
                    CategoryModel categoryModel = new CategoryModel();
                    JSONObject objResult = jArr.getJSONObject(i);
                    categoryModel.setTitle(objResult.getString("Id"));
                    categoryModel.setCategoryId(objResult.getString("Cat_Name"));
                    categoryModel.setIconUrl(objResult.getString("themes_total_count"));
                    localCategory.add(categoryModel);

                }


            } catch (JSONException e1) {
                e1.printStackTrace();
                return null;
            }


        } else {

            return null;
        }


        return localCategory;
    }

    /**
     * Same mapping and null rules as parseCategoryListBasic.
     */
    public static ArrayList<CategoryModel> parseCategoryListPlain(String result) {

        ArrayList<CategoryModel> localCategory = new ArrayList<>();

        if (result != null) {
            try {
                JSONArray jArr = new JSONArray(result);
                for (int i = 0; i <= jArr.length() - 1; i++) {
                    CategoryModel categoryModel = new CategoryModel();
                    JSONObject objResult = jArr.getJSONObject(i);
                    categoryModel.setTitle(objResult.getString("Id"));
                    categoryModel.setCategoryId(objResult.getString("Cat_Name"));
                    categoryModel.setIconUrl(objResult.getString("themes_total_count"));
                    localCategory.add(categoryModel);

                }


            } catch (JSONException e1) {
                e1.printStackTrace();
                return null;
            }


        } else {

            return null;
        }


        return localCategory;
    }

    /**
     * Same mapping and null rules as parseCategoryListBasic.
     */
    public static ArrayList<CategoryModel> parseCategoryListDefault(String result) {

        ArrayList<CategoryModel> localCategory = new ArrayList<>();

        if (result != null) {
            try {
                JSONArray jArr = new JSONArray(result);
                for (int i = 0; i <= jArr.length() - 1; i++) {
                    CategoryModel categoryModel = new CategoryModel();
                    JSONObject objResult = jArr.getJSONObject(i);
                    categoryModel.setTitle(objResult.getString("Id"));
                    categoryModel.setCategoryId(objResult.getString("Cat_Name"));
                    categoryModel.setIconUrl(objResult.getString("themes_total_count"));
                    localCategory.add(categoryModel);

                }


            } catch (JSONException e1) {
                e1.printStackTrace();
                return null;
            }


        } else {

            return null;
        }


        return localCategory;
    }

    /**
     * Same mapping and null rules as parseCategoryListBasic.
     */
    public static ArrayList<CategoryModel> parseCategoryListSimple(String result) {

        ArrayList<CategoryModel> localCategory = new ArrayList<>();

        if (result != null) {
            try {
                JSONArray jArr = new JSONArray(result);
                for (int i = 0; i <= jArr.length() - 1; i++) {
                    CategoryModel categoryModel = new CategoryModel();
                    JSONObject objResult = jArr.getJSONObject(i);
                    categoryModel.setTitle(objResult.getString("Id"));
                    categoryModel.setCategoryId(objResult.getString("Cat_Name"));
                    categoryModel.setIconUrl(objResult.getString("themes_total_count"));
                    localCategory.add(categoryModel);

                }


            } catch (JSONException e1) {
                e1.printStackTrace();
                return null;
            }


        } else {

            return null;
        }


        return localCategory;
    }

    /**
     * Reads Id and themes_total_count with getInt, so they must be numbers or numeric strings,
     * then stores them as text. Category_image goes to the subtitle, and an absent or null image
     * gives an empty string. Unlike the plain parsers it never returns null: null input gives an
     * empty list, and a JSONException returns the items parsed so far.
     */
    public static ArrayList<CategoryModel> parseCategoryListWithImage(String result) {

        ArrayList<CategoryModel> localCategory = new ArrayList<>();

        if (result != null) {
            try {
                JSONArray jArr = new JSONArray(result);
                for (int i = 0; i <= jArr.length() - 1; i++) {
                    CategoryModel categoryModel = new CategoryModel();
                    JSONObject objResult = jArr.getJSONObject(i);
                    categoryModel.setCategoryId(objResult.getString("Cat_Name"));
                    categoryModel.setTitle(String.valueOf(objResult.getInt("Id")));
                    // An error while reading the image only blanks the subtitle; the element is
                    // still added.
                    try {
                        if (!objResult.isNull("Category_image")) {
                            categoryModel.setSubtitle(objResult.getString("Category_image"));

                        } else {
                            categoryModel.setSubtitle("");
                        }
                    } catch (JSONException e) {
                        categoryModel.setSubtitle("");
                        e.printStackTrace();
                    }
                    categoryModel.setIconUrl(String.valueOf(objResult.getInt("themes_total_count")));
                    localCategory.add(categoryModel);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                return localCategory;
            }
        } else {
            return localCategory;
        }
        return localCategory;
    }


    /**
     * Keeps only Cat_Name for each element and stores getCategoryColorRes of it as the item count;
     * "Love" gets the value listed for "love". Returns an empty list, not null, on null input, and
     * a partial list on error.
     */
    public static ArrayList<CategoryModel> parseCategoryListWithColor(String result) {

        ArrayList<CategoryModel> localCategory = new ArrayList<>();

        if (result != null) {
            try {
                JSONArray jArr = new JSONArray(result);
                for (int i = 0; i <= jArr.length() - 1; i++) {
                    CategoryModel categoryModel = new CategoryModel();
                    JSONObject objResult = jArr.getJSONObject(i);
                    categoryModel.setCategoryId(objResult.getString("Cat_Name"));
                    categoryModel.setItemCount(getCategoryColorRes(objResult.getString("Cat_Name")));
                    localCategory.add(categoryModel);

                }


            } catch (JSONException e1) {
                e1.printStackTrace();
                return localCategory;
            }


        } else {

            return localCategory;
        }


        return localCategory;
    }


    /**
     * Same mapping and null rules as parseCategoryListBasic.
     */
    public static ArrayList<CategoryModel> parseCategoryListWithCount(String result) {

        ArrayList<CategoryModel> localCategory = new ArrayList<>();

        if (result != null) {
            try {
                JSONArray jArr = new JSONArray(result);
                for (int i = 0; i <= jArr.length() - 1; i++) {
                    CategoryModel categoryModel = new CategoryModel();
                    JSONObject objResult = jArr.getJSONObject(i);
                    categoryModel.setTitle(objResult.getString("Id"));
                    categoryModel.setCategoryId(objResult.getString("Cat_Name"));
                    categoryModel.setIconUrl(objResult.getString("themes_total_count"));
                    localCategory.add(categoryModel);

                }


            } catch (JSONException e1) {
                e1.printStackTrace();
                return null;
            }


        } else {

            return null;
        }


        return localCategory;
    }

    /**
     * Returns just the Cat_Name strings in array order. Id and themes_total_count are still read
     * with getString, so an element missing either makes the whole result null, as does null
     * input.
     */
    public static ArrayList<String> parseCategoryNames(String result) {

        ArrayList<String> localCategory = new ArrayList<>();

        if (result != null) {
            try {
                JSONArray jArr = new JSONArray(result);
                for (int i = 0; i <= jArr.length() - 1; i++) {
                    CategoryModel categoryModel = new CategoryModel();
                    JSONObject objResult = jArr.getJSONObject(i);
                    categoryModel.setTitle(objResult.getString("Id"));
                    categoryModel.setCategoryId(objResult.getString("Cat_Name"));
                    categoryModel.setIconUrl(objResult.getString("themes_total_count"));
                    localCategory.add(objResult.getString("Cat_Name"));
                }


            } catch (JSONException e1) {
                e1.printStackTrace();
                return null;
            }


        } else {

            return null;
        }


        return localCategory;
    }


    /**
     * Returns the last path segment via File.getName: "fx/sparks" gives "sparks", and a plain name
     * comes back unchanged. A name with slashes therefore yields a single file name in the built
     * paths, not nested folders.
     */
    private static String fileNameOf(String name) {
        return new File(name).getName();
    }

    /**
     * Empties the mbit theme folder without calling getMbitThemeDir, so the folder is not created;
     * if it does not exist, deleteChildren does nothing.
     */
    public static void clearMbitThemeDir() {
        String AssetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + mbitThemeDirName;
        deleteChildren(new File(AssetRootPath));
    }

    /**
     * Deletes the direct entries of a directory one by one. File.delete removes files and empty
     * folders only, so a non-empty subfolder stays, and failed deletes are not reported. A path
     * that is not a directory is ignored.
     */
    public static void deleteChildren(File directory) {

        if (directory.isDirectory()) {
            String[] children = directory.list();
            for (int ii = 0; ii < children.length; ii++) {
                new File(directory, children[ii]).delete();
            }
        }
    }

    // Returns the drawable resource id of the category background.
    public static int getCategoryColorRes(String CatName) {
        int ColorRes = 0;
        // The switch is on the lower-cased name, so "Birthday" and "BIRTHDAY" both match
        // "birthday". Any name not listed, including an empty one, falls to the default value. A
        // null name throws NullPointerException at toLowerCase.
        switch (CatName.toLowerCase()) {
            case "baby":
                ColorRes = 2131231587;
                break;
            case "birthday":
                ColorRes = 2131231588;
                break;
            case "celebration":
                ColorRes = 2131231589;
                break;
            case "god":
                ColorRes = 2131231591;
                break;
            case "love":
                ColorRes = 2131231592;
                break;
            case "neon":
                ColorRes = 2131231593;
                break;
            case "travel":
                ColorRes = 2131231594;
                break;
            case "favorite":
                ColorRes = 2131231595;
                break;
            case "sports":
                ColorRes = 2131231596;
                break;
            case "wish":
                ColorRes = 2131231597;
                break;
            default:
                ColorRes = 2131231590;
                break;


        }
        return ColorRes;
    }


}
