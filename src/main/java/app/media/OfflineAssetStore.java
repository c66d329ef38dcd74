/*
 * Keeps offline copies of server JSON in the app's private data folder and turns that JSON into
 * model lists. Each save method gets its feature folder from a get...Dir helper, which creates the
 * folder on first use, and then overwrites <name>.json with the raw response. Each read method
 * rebuilds the same path and returns the whole file as a string, or null when the file cannot be
 * read. Each parse method walks a JSON array or object and fills model objects with server URLs
 * and with local paths built from the folder helpers here and in AppFileManager. The string fields
 * below are the folder and file names that keep each save and read pair on one file.
 */
package app.media;

import android.content.Context;
import android.util.Log;

import app.audio.AudioPlayer;

import app.model.AnimationStoryItem;
import app.model.Category;
import app.model.CategoryItem;
import app.model.DailyFeedItem;
import app.model.GameItem;
import app.model.ParticleItem;
import app.model.SliderItem;
import app.model.CategoryItem2;
import app.model.StoryItem;
import app.model.Wallpaper;

import com.lanmefen.international.application.MyApplication;
import com.r15.provideomaker.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members and keeps no state beyond the name fields, so every call goes straight
 * to the file system or to a fresh parse.
 */
public class OfflineAssetStore {

    /**
     * Folder names under /data/data/<package>/. They are public and not final, so assigning one at
     * runtime moves every later save and read of that feature together.
     */
    public static String themeDir = "asset_theam";
    public static String mbitDir = "asset_theam_mbit";
    public static String gridDir = "asset_theam_grid";
    /**
     * One file name reused in several folders. Each feature keeps its own tab file, and only the
     * folder tells them apart.
     */
    public static String tabJsonFile = "all_tab_offline_json.json";
    public static String wallpaperDir = "asset_wallpaper";
    /**
     * The wallpaper story file sits in wallpaperDir, next to the per-bucket wallpaper files.
     */
    public static String newWallStorytabJsonFile = "all_wallpaper_offline_json_story.json";
    public static String slideshowDir = "asset_slideshow";
    public static String storyDir = "asset_story";
    /**
     * The language file lives in themeDir, not in a folder of its own. saveLanguageJson and
     * readLanguageJson both use themeDir.
     */
    public static String languageJsonFile = "all_language_json.json";
    public static String quotesDir = "asset_quotes";

    /**
     * Calls getThemeDir first so the folder exists, then overwrites its tab file. FileWriter
     * truncates any earlier copy, so the last save wins. An I/O error is printed and swallowed, so
     * the caller cannot tell the write failed, and readThemeTabJson then returns the old content
     * or null.
     */
    public static void saveThemeTabJson(String jsonResponse) {
        try {
            String filepath = getThemeDir() + "/" + tabJsonFile;
            // FileWriter encodes with the platform default charset. The readers decode with new
            // String(buffer), which also uses the default charset, so both sides agree.
            FileWriter writer = new FileWriter(filepath);
            writer.write(jsonResponse);
            writer.flush();
            writer.close();
            AppLog.logDebug("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as saveThemeTabJson, in the grid folder. readGridTabJson reads this exact path
     * back.
     */
    public static void saveGridTabJson(String jsonResponse) {
        try {
            String fileName = getGridDir() + "/" + tabJsonFile;

            FileWriter writer = new FileWriter(fileName);
            writer.write(jsonResponse);
            writer.flush();
            writer.close();
            AppLog.logDebug("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the mbit tab file. clearMbitDir later deletes it along with every other file in that
     * folder.
     */
    public static void saveMbitTabJson(String jsonResponse) {
        try {
            String filepath = getMbitDir() + "/" + tabJsonFile;
            FileWriter writer = new FileWriter(filepath);
            writer.write(jsonResponse);
            writer.flush();
            writer.close();
            AppLog.logDebug("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes into the asset_particle folder, which readParticleTabJson and readParticleJson
     * rebuild by hand with the same literal name.
     */
    public static void saveParticleTabJson(String jsonResponse) {
        try {
            String filepath = getParticleDir() + "/" + tabJsonFile;
            FileWriter writer = new FileWriter(filepath);
            writer.write(jsonResponse);
            writer.flush();
            writer.close();
            AppLog.logDebug("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same save steps for the quotes folder. It pairs with readQuotesTabJson.
     */
    public static void saveQuotesTabJson(String jsonResponse) {
        try {
            String filepath = getQuotesDir() + "/" + tabJsonFile;
            FileWriter writer = new FileWriter(filepath);
            writer.write(jsonResponse);
            writer.flush();
            writer.close();
            AppLog.logDebug("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same save steps for the slideshow folder. It pairs with readSlideshowTabJson.
     */
    public static void saveSlideshowTabJson(String jsonResponse) {
        try {
            String filepath = getSlideshowDir() + "/" + tabJsonFile;
            FileWriter writer = new FileWriter(filepath);
            writer.write(jsonResponse);
            writer.flush();
            writer.close();
            AppLog.logDebug("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same save steps for the story folder. It pairs with readStoryTabJson.
     */
    public static void saveStoryTabJson(String jsonResponse) {
        try {
            String filepath = getStoryDir() + "/" + tabJsonFile;
            FileWriter writer = new FileWriter(filepath);
            writer.write(jsonResponse);
            writer.flush();
            writer.close();
            AppLog.logDebug("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the package from the given Context instead of MyApplication. The file is still the
     * one readWallpaperStoryJson opens when both see the same package name.
     */
    public static void saveWallpaperStoryJson(Context mContext, String jsonResponse) {
        try {
            String filepath = getWallpaperDir(mContext) + "/" + newWallStorytabJsonFile;
            FileWriter writer = new FileWriter(filepath);
            writer.write(jsonResponse);
            writer.flush();
            writer.close();
            AppLog.logDebug("WWW", "mCreateAndSaveTabJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the page saved by saveHomeApiJson. For example, pageName "home" reads
     * home_api/home.json. No folder is created here. A missing file raises FileNotFoundException,
     * which the catch prints, so callers must treat null as "no cached copy".
     */
    public static String readHomeApiJson(String pageName) {
        String jsonResponse = null;
        try {
            String rootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + "home_api";

            File myFile = new File(rootPath + "/" + pageName + ".json");
            FileInputStream fIn = new FileInputStream(myFile);
            // The buffer is sized from available(), filled by one read call and decoded with the
            // default charset. Every reader in this class uses this same sequence.
            int size = fIn.available();
            byte[] buffer = new byte[size];
            fIn.read(buffer);
            fIn.close();
            jsonResponse = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return jsonResponse;
    }

    /**
     * Reads the file written by saveLanguageJson from themeDir, or returns null if it has never
     * been saved.
     */
    public static String readLanguageJson() {
        String jsonResponse = null;
        try {
            String rootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + themeDir;

            File myFile = new File(rootPath + "/" + languageJsonFile);
            FileInputStream fIn = new FileInputStream(myFile);
            int size = fIn.available();
            byte[] buffer = new byte[size];
            fIn.read(buffer);
            fIn.close();
            jsonResponse = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return jsonResponse;
    }

    /**
     * Maps the display channel "What's New" to the file stem WhatsNew, because saveThemeFile
     * writes whatever name it is given. For example, "What's New" opens asset_theam/WhatsNew.json
     * and "Love" opens asset_theam/Love.json. A null channelName throws at equals inside the try,
     * so the result is null.
     */
    public static String readThemeJson(String channelName) {
        String jsonResponse = null;
        try {
            String bucketName = null;
            if (channelName.equals("What's New"))
                bucketName = "WhatsNew";
            else
                bucketName = channelName;
            String rootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + themeDir;

            File myFile = new File(rootPath + "/" + bucketName + ".json");
            FileInputStream fIn = new FileInputStream(myFile);
            int size = fIn.available();
            byte[] buffer = new byte[size];
            fIn.read(buffer);
            fIn.close();
            jsonResponse = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return jsonResponse;
    }

    /**
     * Unlike the other channel readers, it gets its folder through getGridDir. A call on a fresh
     * install therefore creates asset_theam_grid before failing to find the file and returning
     * null.
     */
    public static String readGridJson(String channelName) {
        String jsonResponse = null;
        try {
            String bucketName = null;
            if (channelName.equals("What's New"))
                bucketName = "WhatsNew";
            else
                bucketName = channelName;

            String rootPath = getGridDir();

            File myFile = new File(rootPath + "/" + bucketName + ".json");
            FileInputStream fIn = new FileInputStream(myFile);
            int size = fIn.available();
            byte[] buffer = new byte[size];
            fIn.read(buffer);
            fIn.close();
            jsonResponse = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResponse;
    }

    /**
     * Uses the same What's New mapping as readThemeJson, in the mbit folder. After clearMbitDir
     * has run, it returns null until saveMbitFile writes the channel again.
     */
    public static String readMbitJson(String channelName) {
        String jsonResponse = null;
        try {
            String bucketName = null;
            if (channelName.equals("What's New"))
                bucketName = "WhatsNew";
            else
                bucketName = channelName;
            String rootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + mbitDir;

            File myFile = new File(rootPath + "/" + bucketName + ".json");
            FileInputStream fIn = new FileInputStream(myFile);
            int size = fIn.available();
            byte[] buffer = new byte[size];
            fIn.read(buffer);
            fIn.close();
            jsonResponse = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResponse;
    }

    /**
     * Reads the slideshow file for a channel that saveSlideshowFile wrote. The folder is not
     * created here.
     */
    public static String readSlideshowJson(String channelName) {
        String jsonResponse = null;
        try {
            String bucketName = null;
            if (channelName.equals("What's New"))
                bucketName = "WhatsNew";
            else
                bucketName = channelName;

            String rootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + slideshowDir;

            File myFile = new File(rootPath + "/" + bucketName + ".json");
            FileInputStream fIn = new FileInputStream(myFile);
            int size = fIn.available();
            byte[] buffer = new byte[size];
            fIn.read(buffer);
            fIn.close();
            jsonResponse = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResponse;
    }

    /**
     * Reads the story file for a channel that saveStoryFile wrote, with the same What's New
     * mapping.
     */
    public static String readStoryJson(String channelName) {
        String jsonResponse = null;
        try {
            String bucketName = null;
            if (channelName.equals("What's New"))
                bucketName = "WhatsNew";
            else
                bucketName = channelName;
            String rootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + storyDir;

            File myFile = new File(rootPath + "/" + bucketName + ".json");
            FileInputStream fIn = new FileInputStream(myFile);
            int size = fIn.available();
            byte[] buffer = new byte[size];
            fIn.read(buffer);
            fIn.close();
            jsonResponse = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResponse;
    }

    /**
     * Builds the particle folder from the literal asset_particle, the same name getParticleDir
     * uses. A file from saveParticleFile is therefore found here.
     */
    public static String readParticleJson(String channelName) {
        String jsonResponse = null;
        try {
            String bucketName = null;
            if (channelName.equals("What's New"))
                bucketName = "WhatsNew";
            else
                bucketName = channelName;
            String rootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/asset_particle";

            File myFile = new File(rootPath + "/" + bucketName + ".json");
            FileInputStream fIn = new FileInputStream(myFile);
            int size = fIn.available();
            byte[] buffer = new byte[size];
            fIn.read(buffer);
            fIn.close();
            jsonResponse = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResponse;
    }

    /**
     * Reads the quotes file for a channel that saveQuotesFile wrote, or returns null if it is
     * absent.
     */
    public static String readQuotesJson(String channelName) {
        String jsonResponse = null;
        try {
            String bucketName = null;
            if (channelName.equals("What's New"))
                bucketName = "WhatsNew";
            else
                bucketName = channelName;
            String rootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + quotesDir;

            File myFile = new File(rootPath + "/" + bucketName + ".json");
            FileInputStream fIn = new FileInputStream(myFile);
            int size = fIn.available();
            byte[] buffer = new byte[size];
            fIn.read(buffer);
            fIn.close();
            jsonResponse = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResponse;
    }

    /**
     * Applies no What's New mapping, so bucketName must equal the channelName given to
     * saveWallpaperFile. The package comes from the passed Context.
     */
    public static String readWallpaperJson(Context mContext, String bucketName) {
        String jsonResponse = null;
        try {
            String rootPath = "/data/data/" + mContext.getPackageName() + "/" + wallpaperDir;

            File myFile = new File(rootPath + "/" + bucketName + ".json");
            FileInputStream fIn = new FileInputStream(myFile);
            int size = fIn.available();
            byte[] buffer = new byte[size];
            fIn.read(buffer);
            fIn.close();
            jsonResponse = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResponse;
    }

    /**
     * Reads the tab file saved by saveThemeTabJson. It returns null before the first save because
     * the folder and file are not created on read.
     */
    public static String readThemeTabJson() {
        String jsonResponse = null;
        try {
            String rootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + themeDir;
            File myFile = new File(rootPath + "/" + tabJsonFile);
            FileInputStream fIn = new FileInputStream(myFile);
            int size = fIn.available();
            byte[] buffer = new byte[size];
            fIn.read(buffer);
            fIn.close();
            jsonResponse = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResponse;
    }

    /**
     * Goes through getGridDir, so the grid folder exists after this call even when the tab file
     * does not.
     */
    public static String readGridTabJson() {
        String jsonResponse = null;
        try {
            String rootPath = getGridDir();
            File myFile = new File(rootPath + "/" + tabJsonFile);
            FileInputStream fIn = new FileInputStream(myFile);
            int size = fIn.available();
            byte[] buffer = new byte[size];
            fIn.read(buffer);
            fIn.close();
            jsonResponse = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResponse;
    }

    /**
     * Returns null after clearMbitDir until saveMbitTabJson runs again, because clearing deletes
     * the tab file too.
     */
    public static String readMbitTabJson() {
        String jsonResponse = null;
        try {
            String rootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + mbitDir;
            File myFile = new File(rootPath + "/" + tabJsonFile);
            FileInputStream fIn = new FileInputStream(myFile);
            int size = fIn.available();
            byte[] buffer = new byte[size];
            fIn.read(buffer);
            fIn.close();
            jsonResponse = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResponse;
    }

    /**
     * Same read steps for the asset_particle tab file written by saveParticleTabJson.
     */
    public static String readParticleTabJson() {
        String jsonResponse = null;
        try {
            String rootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/asset_particle";
            File myFile = new File(rootPath + "/" + tabJsonFile);
            FileInputStream fIn = new FileInputStream(myFile);
            int size = fIn.available();
            byte[] buffer = new byte[size];
            fIn.read(buffer);
            fIn.close();
            jsonResponse = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResponse;
    }

    /**
     * Same read steps for the quotes tab file written by saveQuotesTabJson.
     */
    public static String readQuotesTabJson() {
        String jsonResponse = null;
        try {
            String rootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + quotesDir;
            File myFile = new File(rootPath + "/" + tabJsonFile);
            FileInputStream fIn = new FileInputStream(myFile);
            int size = fIn.available();
            byte[] buffer = new byte[size];
            fIn.read(buffer);
            fIn.close();
            jsonResponse = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResponse;
    }

    /**
     * Reads the story file written by saveWallpaperStoryJson, with the package taken from the
     * given Context.
     */
    public static String readWallpaperStoryJson(Context mContext) {
        String jsonResponse = null;
        try {
            String rootPath = "/data/data/" + mContext.getPackageName() + "/" + wallpaperDir;
            File myFile = new File(rootPath + "/" + newWallStorytabJsonFile);
            FileInputStream fIn = new FileInputStream(myFile);
            int size = fIn.available();
            byte[] buffer = new byte[size];
            fIn.read(buffer);
            fIn.close();
            jsonResponse = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResponse;
    }

    /**
     * Same read steps for the slideshow tab file written by saveSlideshowTabJson.
     */
    public static String readSlideshowTabJson() {
        String jsonResponse = null;
        try {
            String rootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + slideshowDir;
            File myFile = new File(rootPath + "/" + tabJsonFile);
            FileInputStream fIn = new FileInputStream(myFile);
            int size = fIn.available();
            byte[] buffer = new byte[size];
            fIn.read(buffer);
            fIn.close();
            jsonResponse = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResponse;
    }

    /**
     * Same read steps for the story tab file written by saveStoryTabJson.
     */
    public static String readStoryTabJson() {
        String jsonResponse = null;
        try {
            String rootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + storyDir;
            File myFile = new File(rootPath + "/" + tabJsonFile);
            FileInputStream fIn = new FileInputStream(myFile);
            int size = fIn.available();
            byte[] buffer = new byte[size];
            fIn.read(buffer);
            fIn.close();
            jsonResponse = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResponse;
    }

    /**
     * Empties the mbit folder but keeps the folder itself, so later mbit saves work without
     * recreating it. If the folder was never created, isDirectory is false and nothing happens.
     */
    public static void clearMbitDir() {
        String rootDir = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + mbitDir;
        File file = new File(rootDir);
        deleteDirContents(file);
    }

    /**
     * Creates home_api with mkdir when it is missing, then overwrites <pageName>.json for
     * readHomeApiJson. mkdir makes only the last path element. Unlike most savers here, it logs
     * nothing on success.
     */
    public static void saveHomeApiJson(String jsonResponse, String pageName) {
        try {
            String rootDir = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + "home_api";
            File file = new File(rootDir);
            if (!file.exists())
                file.mkdir();

            String fileName = rootDir + "/" + pageName + ".json";

            FileWriter writer = new FileWriter(fileName);
            writer.write(jsonResponse);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes only the direct entries of dir, one level deep. File.delete removes a subfolder only
     * if it is already empty, and the boolean result is ignored, so non-empty subfolders remain. A
     * path that is not a directory, including one that does not exist, is left alone.
     */
    public static void deleteDirContents(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }

    }

    /**
     * Expects an array of category objects. Id and themes_total_count are read with getInt and
     * turned into strings, so a numeric 12 becomes "12". A null response gives an empty list. A
     * JSONException ends the loop and returns the categories added before the bad element, not
     * null.
     */
    public static ArrayList<CategoryItem> parseThemeCategories(String mJsonResponse) {
        ArrayList<CategoryItem> mCategorylist = new ArrayList<>();
        if (mJsonResponse != null) {
            try {
                JSONArray jArrayCategory = new JSONArray(mJsonResponse);
                for (int i = 0; i < jArrayCategory.length(); i++) {
                    CategoryItem mCategory = new CategoryItem();
                    JSONObject cobj = jArrayCategory.getJSONObject(i);
                    String catId = String.valueOf(cobj.getInt("Id"));
                    String catName = cobj.getString("Cat_Name");
                    String cat_count = String.valueOf(cobj.getInt("themes_total_count"));
                    mCategory.setName(catName);
                    mCategory.setId(catId);
                    try {
                        // A missing key and a JSON null both end as an empty image, because isNull
                        // is true for either. The inner catch also covers a getString failure, so
                        // a bad image never drops the category.
                        if (!cobj.isNull("Category_image")) {
                            mCategory.setImage(cobj.getString("Category_image"));
                        } else {
                            mCategory.setImage("");
                        }
                    } catch (JSONException e) {
                        mCategory.setImage("");
                        e.printStackTrace();
                    }
                    mCategory.setThemeCount(cat_count);
                    mCategorylist.add(mCategory);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mCategorylist;
    }

    /**
     * Builds the slideshow folder path, creates the folder with mkdir if needed and returns the
     * absolute path. mkdir's result is not checked, so the path comes back even if creation
     * failed, and a later FileWriter on it then throws inside the saver's catch.
     */
    public static String getSlideshowDir() {
        String assetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + slideshowDir;
        File pathfile = new File(assetRootPath);
        if (!pathfile.exists())
            pathfile.mkdir();
        AppLog.logDebug("WWW", "AssetRootPath = " + assetRootPath);
        return pathfile.getAbsolutePath().toString();
    }

    /**
     * Keeps only the name, info and small thumbnail of each element. All three keys are required,
     * so an element without one raises JSONException, and the themes parsed before it are
     * returned.
     */
    public static ArrayList<GameItem> parseThemeSummaries(String mJsonResponse, Context mContext) {
        ArrayList<GameItem> themeslist = new ArrayList<>();

        try {
            JSONArray jArray = new JSONArray(mJsonResponse);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jchObj = jArray.getJSONObject(i);
                GameItem mTheme = new GameItem();
                mTheme.setThemeName(jchObj.getString("Theme_Name"));
                mTheme.setThemeInfo(jchObj.getString("Theme_Info"));
                mTheme.setThumbnailUrl(jchObj.getString("Thumnail_Small"));
                themeslist.add(mTheme);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return themeslist;
    }

    /**
     * Same create-if-missing behaviour as getSlideshowDir, for the story folder used by
     * saveStoryTabJson and saveStoryFile.
     */
    public static String getStoryDir() {
        String assetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + storyDir;
        File pathfile = new File(assetRootPath);
        if (!pathfile.exists())
            pathfile.mkdir();
        AppLog.logDebug("WWW", "AssetRootPath = " + assetRootPath);
        return pathfile.getAbsolutePath().toString();
    }

    /**
     * Produces ParticleItem objects marked offline and not downloaded. Their bundle and mbit paths
     * are named after GameobjectName: "snow" gives part_data/snow.unity3d and
     * .particlesDir/snow.mbit. Theme_Bundle, Theme_Name, Thumnail_Small and Is_Preimum are
     * required. A missing one ends the loop and the list parsed so far is returned.
     */
    public static ArrayList<ParticleItem> parseThemeDetails(String mJsonResponse, Context mContext) {
        // Resolved once before the loop so every item's mbit path shares the same .particlesDir
        // folder.
        String gridUnzipFolder = getParticlesDir();
        ArrayList<ParticleItem> themeslist = new ArrayList<>();

        try {
            JSONArray jArray = new JSONArray(mJsonResponse);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jchObj = jArray.getJSONObject(i);
                ParticleItem mTheme = new ParticleItem();
                String GameobjectName = jchObj.getString("GameobjectName");
                mTheme.setGameObjectName(GameobjectName);
                mTheme.setOfflineTheme(true);
                mTheme.setBundlePath(getPartDataDir(mContext) + File.separator + GameobjectName + ".unity3d");
                mTheme.setDownloaded(false);
                mTheme.setMbitPath((gridUnzipFolder + File.separator + GameobjectName + ".mbit"));
                mTheme.setBundleUrl(jchObj.getString("Theme_Bundle"));
                mTheme.setThemeName(jchObj.getString("Theme_Name"));
                mTheme.setThumbnailUrl(jchObj.getString("Thumnail_Small"));
                // The big thumbnail is optional. When absent or null, the setter is skipped and
                // the item keeps whatever ParticleItem holds by default.
                if (!jchObj.isNull("Thumnail_Big")) {
                    mTheme.setBigThumbnailUrl(jchObj.getString("Thumnail_Big"));
                }
                mTheme.setPremium(jchObj.getString("Is_Preimum"));
                // Song paths are set only when Theme_Info is present. songPath is the theme song
                // folder plus the file name taken from the Theme_Info value. songLocalPath is
                // AudioPlayer's song folder plus Theme_Name and ".mp3", so "Rain" gives
                // <songs>/Rain.mp3.
                if (!jchObj.isNull("Theme_Info")) {
                    mTheme.setThemeInfo(jchObj.getString("Theme_Info"));
                    String songPath = new AppFileManager().getThemeSongDir()+ File.separator+ MyApplication.getFileName(jchObj.getString("Theme_Info"));
                    mTheme.setSongPath(songPath);
                    String soundsDir = AudioPlayer.getSongDataPath(mContext);
                    String songLocalPath = soundsDir + File.separator + jchObj.getString("Theme_Name") + ".mp3";
                    mTheme.setSongLocalPath(songLocalPath);
                }
                themeslist.add(mTheme);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return themeslist;
    }

    /**
     * Same create-if-missing behaviour for themeDir. The theme tab, category, channel and language
     * files all go through it.
     */
    public static String getThemeDir() {
        String assetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + themeDir;
        File pathfile = new File(assetRootPath);
        if (!pathfile.exists())
            pathfile.mkdir();
        AppLog.logDebug("WWW", "AssetRootPath = " + assetRootPath);
        return pathfile.getAbsolutePath().toString();
    }

    /**
     * Expects an object whose ParticalDetails array holds categories, each with ParticleCatName
     * and a ParticalInfo array. LinkedHashMap keeps the server's category order. A repeated
     * category name replaces the earlier list but keeps its first position. A null response
     * returns an empty map.
     */
    public static LinkedHashMap<String, ArrayList<ParticleItem>> parseParticleMap(
            String responseStr, Context mContext) {
        LinkedHashMap<String, ArrayList<ParticleItem>> mThemeList = new LinkedHashMap<String, ArrayList<ParticleItem>>();
        if (responseStr == null)
            return mThemeList;
        try {
            JSONObject mJsonObject = new JSONObject(responseStr);
            JSONArray mParticleDetails = mJsonObject.getJSONArray("ParticalDetails");

            for (int i = 0; i < mParticleDetails.length(); i++) {
                JSONObject categoryJson = mParticleDetails.getJSONObject(i);
                String catName = categoryJson.getString("ParticleCatName");
                CategoryItem cItem = new CategoryItem();
                cItem.setName(catName);
                cItem.setIcon(categoryIconRes(catName));
                JSONArray mpartDetail = categoryJson.getJSONArray("ParticalInfo");

                // Each category's list is stored only after its inner loop finishes. A
                // JSONException mid-category therefore returns the map without that category,
                // while all earlier ones stay.
                ArrayList<ParticleItem> mParticleList = new ArrayList<>();
                for (int j = 0; j < mpartDetail.length(); j++) {
                    JSONObject particleJson = mpartDetail.getJSONObject(j);
                    ParticleItem mItem = new ParticleItem();
                    mItem.setGameObjectName(particleJson.getString("prefbName"));

                    // Bundle path is part_data plus prefbName and ".unity3d", so "heart" gives
                    // <part_data>/heart.unity3d. It uses "/" where other parsers use
                    // File.separator, which is the same character on Android.
                    String unityFilePath = getPartDataDir(mContext)
                            + "/" + mItem.getGameObjectName() + ".unity3d";
                    mItem.setBundlePath(unityFilePath);
                    mItem.setBundleUrl(particleJson.getString("BundlePath"));
                    mItem.setThumbnailUrl(particleJson.getString("ImgPath"));
                    mItem.setThemeName(particleJson.getString("ThemeName"));
                    mItem.setUniqueId(particleJson.getString("UniqueIDNo"));
                    mItem.setDownloadAt(particleJson.getString("downloadAt"));
                    mItem.setNewFlag(particleJson.getString("NewFlag"));
                    // Every particle from this feed is set to premium "0" and given an empty mbit
                    // path, whatever the server sends.
                    mItem.setPremium("0");
                    mItem.setMbitPath("");
                    mParticleList.add(mItem);
                }
                mThemeList.put(catName, mParticleList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mThemeList;
    }

    /**
     * Same create-if-missing behaviour for the grid folder. readGridJson and readGridTabJson also
     * call it, so even reads create the folder.
     */
    public static String getGridDir() {
        String assetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + gridDir;
        File pathfile = new File(assetRootPath);
        if (!pathfile.exists())
            pathfile.mkdir();
        AppLog.logDebug("WWW", "AssetRootPath = " + assetRootPath);
        return pathfile.getAbsolutePath().toString();
    }

    /**
     * All four JSON keys are required per element. Both local files are named by Theme_Name and
     * sit in .quotesDir, because getQuotesCacheRoot and getQuotesCacheDir build the same path. For
     * example, "Morning" gives .quotesDir/Morning.mbit and .quotesDir/Morning.jpg. A bad element
     * ends the loop with the earlier items returned.
     */
    public static ArrayList<DailyFeedItem> parseWallpaperItems(String mJsonResponse, Context mContext) {
        String mbitFolderPath = getQuotesCacheRoot();

        ArrayList<DailyFeedItem> themeslist = new ArrayList<>();

        try {
            JSONArray jArray = new JSONArray(mJsonResponse);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jchObj = jArray.getJSONObject(i);
                String themeName = jchObj.getString("Theme_Name");
                DailyFeedItem mTheme = new DailyFeedItem();
                mTheme.setThemeName(jchObj.getString("Theme_Name"));
                mTheme.setBigThumbnailUrl(jchObj.getString("Thumnail_Big"));
                mTheme.setThumbnailUrl(jchObj.getString("Thumnail_Small"));
                mTheme.setThemeInfo(jchObj.getString("Theme_Info"));
                mTheme.setMbitPath((mbitFolderPath + File.separator + themeName + ".mbit"));
                mTheme.setImagePath((getQuotesCacheDir(mContext) + File.separator + themeName + ".jpg"));
                themeslist.add(mTheme);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return themeslist;
    }

    /**
     * Same create-if-missing behaviour for the mbit folder, which clearMbitDir empties.
     */
    public static String getMbitDir() {
        String assetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + mbitDir;
        File pathfile = new File(assetRootPath);
        if (!pathfile.exists())
            pathfile.mkdir();
        AppLog.logDebug("WWW", "AssetRootPath = " + assetRootPath);
        return pathfile.getAbsolutePath().toString();
    }

    /**
     * Returns null for a null response or any JSONException, never a partial list. Each element
     * needs every listed key, including Thumnail_Big, SoundFile and Theme_Info.
     */
    public static ArrayList<AnimationStoryItem> parseZipThemes(String mJsonResponse,
                                                                                  String whichTheme) {
        ArrayList<AnimationStoryItem> themesList = new ArrayList<AnimationStoryItem>();
        // The song, zip and unzip folders come from one AppFileManager and are resolved once, so
        // every theme in the list shares them.
        AppFileManager mAppFileManager = new AppFileManager();
        String songFolderPath = new File(mAppFileManager.getThemeSongDir()).getAbsolutePath();
        String zipFolderPath = mAppFileManager.getZipGridDir();
        if (mJsonResponse != null) {
            try {
                JSONArray mJsonArray = new JSONArray(mJsonResponse);
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject jsonobject = mJsonArray.getJSONObject(i);
                    AnimationStoryItem mTheme = new AnimationStoryItem();
                    mTheme.setId(jsonobject.getInt("Id"));
                    mTheme.setIsPremium(jsonobject.getString("Is_Preimum"));
                    mTheme.setBundleUrl(jsonobject.getString("Theme_Bundle"));
                    mTheme.setThumbnailUrl(jsonobject.getString("Thumnail_Small"));
                    mTheme.setBigThumbnailUrl(jsonobject.getString("Thumnail_Big"));
                    mTheme.setSoundUrl(jsonobject.getString("SoundFile"));
                    mTheme.setThemeName(jsonobject.getString("Theme_Name"));
                    mTheme.setThemeInfo(jsonobject.getString("Theme_Info"));
                    mTheme.setGameObjectName(jsonobject.getString("GameobjectName"));
                    mTheme.setThemeCounter(jsonobject.getString("Theme_Counter"));
                    mTheme.setAppVersion(jsonobject.getString("App_Version"));
                    mTheme.setZipUrl(jsonobject.getString("Theme_Bundle"));

                    // Zip local path
                    String zipPath = jsonobject.getString("Theme_Bundle");
                    // Keeps the text after the last slash as the zip file name. "a/b/love.zip"
                    // gives "love.zip", and a value with no slash is kept whole.
                    String zipName = zipPath.substring(zipPath.lastIndexOf("/") + 1);
                    mTheme.setZipName(zipName);

                    // The local path puts the zip file name inside the theme song folder, for
                    // example <songs>/love.zip.
                    String songLocalPath = songFolderPath + File.separator + zipName;
                    mTheme.setLocalPath(songLocalPath);

                    String tempZipName = zipName;
                    // The zip name must contain a dot. Otherwise lastIndexOf returns -1, substring
                    // throws StringIndexOutOfBoundsException, and the JSONException catch does not
                    // handle it, so the exception reaches the caller.
                    String zipExtracorname = tempZipName.substring(0, tempZipName.lastIndexOf("."));
                    String unzipFolderPath = mAppFileManager.getUnzipGridDir();
                    mTheme.setUnzipDir(unzipFolderPath);
                    // Only the last extension is swapped for .zip in the zip folder. "love.zip"
                    // gives <zip>/love.zip and "love.tar.gz" gives <zip>/love.tar.zip.
                    mTheme.setZipPath(zipFolderPath + File.separator + zipExtracorname + ".zip");
                    Log.e("zipname", "Local   "+mTheme.getLocalPath());
                    themesList.add(mTheme);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return themesList;
        }

        return null;
    }

    /**
     * Same create-if-missing behaviour for asset_particle. The particle readers rebuild this path
     * by hand without creating it.
     */
    public static String getParticleDir() {
        String assetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/asset_particle";
        File pathfile = new File(assetRootPath);
        if (!pathfile.exists())
            pathfile.mkdir();
        AppLog.logDebug("WWW", "AssetRootPath = " + assetRootPath);
        return pathfile.getAbsolutePath().toString();
    }

    /**
     * Returns null for a null response or a JSONException, otherwise one CategoryItem2 per
     * element, starting not downloaded and not selected. The sound and big-thumbnail local paths
     * both use the song folder with the file name taken from each URL.
     */
    public static ArrayList<CategoryItem2> parseSoundThemes(String mJsonResponse, Context mContext) {
        ArrayList<CategoryItem2> themeslist = new ArrayList<CategoryItem2>();
        AppFileManager mAppFileManager = new AppFileManager();
        String songFolderPath = new File(mAppFileManager.getThemeSongDir()).getAbsolutePath();
        if (mJsonResponse != null) {
            try {
                JSONArray mJsonArray = new JSONArray(mJsonResponse);
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject jsonobject = mJsonArray.getJSONObject(i);
                    CategoryItem2 mTheme = new CategoryItem2();
                    mTheme.setId(jsonobject.getInt("Id"));
                    mTheme.setBigThumbnailUrl(jsonobject.getString("Thumnail_Big"));
                    mTheme.setThumbnailUrl(jsonobject.getString("Thumnail_Small"));
                    mTheme.setThemeName(jsonobject.getString("Theme_Name"));
                    mTheme.setCategoryId(jsonobject.getString("Cat_Id"));
                    mTheme.setThemeInfo(jsonobject.getString("Theme_Info"));
                    mTheme.setGameObjectName(jsonobject.getString("GameobjectName"));

                    String songPath = jsonobject.getString("SoundFile");
                    mTheme.setSoundUrl(songPath);
                    mTheme.setSoundFileName(MyApplication.getFileName(songPath));
                    String songSize = jsonobject.getString("sound_size");
                    // sound_size must be an integer string. A value like "12.5" makes parseInt
                    // throw NumberFormatException, which escapes the JSONException catch and
                    // reaches the caller.
                    mTheme.setSoundSize(Integer.parseInt(songSize));
                    mTheme.setAppVersion(jsonobject.getString("App_Version"));
                    String localpath = songFolderPath + File.separator + MyApplication.getFileName(jsonobject.getString("SoundFile"));
                    mTheme.setSoundLocalPath(localpath);
                    String thumbnailImage = songFolderPath + File.separator + MyApplication.getFileName(jsonobject.getString("Thumnail_Big"));
                    mTheme.setThumbnailLocalPath(thumbnailImage);
                    AppLog.logError("songPath", "SaveJson247" + mTheme.getSoundLocalPath());
                    mTheme.setDownloaded(false);
                    mTheme.setSelected(false);

                    // The mbit and unity paths are named by App_Version, not by theme. Version "5"
                    // gives .particlesDir/5.mbit and part_data/5.unity3d. A JSON null leaves the
                    // version empty and the paths become .particlesDir/.mbit and
                    // part_data/.unity3d.
                    String particle_version = "";
                    if (!jsonobject.isNull("App_Version")) {
                        particle_version = jsonobject.getString("App_Version");
                    }
                    mTheme.setParticleVersion(particle_version);
                    mTheme.setMbitPath(getParticlesDir() + File.separator + particle_version + ".mbit");
                    mTheme.setUnityPath(getPartDataDir(mContext) + File.separator + particle_version + ".unity3d");
                    themeslist.add(mTheme);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return themeslist;
        }
        return null;
    }

    /**
     * Same create-if-missing behaviour for the quotes folder used by saveQuotesTabJson and
     * saveQuotesFile.
     */
    public static String getQuotesDir() {
        String assetRootPath = "/data/data/" + MyApplication.getInstance().getPackageName() + "/" + quotesDir;
        File pathfile = new File(assetRootPath);
        if (!pathfile.exists())
            pathfile.mkdir();
        AppLog.logDebug("WWW", "AssetRootPath = " + assetRootPath);
        return pathfile.getAbsolutePath().toString();
    }

    /**
     * Follows the same zip naming as parseZipThemes, but requires fewer keys. It adds mbit and
     * unity paths named by GameobjectName in AppFileManager's asset bundle folders, so "rose"
     * gives <mbit>/rose.mbit and <unity>/rose.unity3d. The result is null on a null response or a
     * JSONException.
     */
    public static ArrayList<StoryItem> parseLocalThemes(String mJsonResponse, String whichTheme) {
        ArrayList<StoryItem> themesList = new ArrayList<StoryItem>();
        AppFileManager mAppFileManager = new AppFileManager();
        String songFolderPath = new File(mAppFileManager.getThemeSongDir()).getAbsolutePath();
        String zipFolderPath = mAppFileManager.getZipGridDir();
        String mbitFolderPath = mAppFileManager.getAssetBundleGridDir();
        String unityFolderPath = mAppFileManager.getAssetBundleGridExternalDir();

        if (mJsonResponse != null) {

            try {
                JSONArray mJsonArray = new JSONArray(mJsonResponse);
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject jsonobject = mJsonArray.getJSONObject(i);
                    StoryItem mTheme = new StoryItem();
                    mTheme.setId(jsonobject.getInt("Id"));
                    mTheme.setIsPremium(jsonobject.getString("Is_Preimum"));
                    mTheme.setBundleUrl(jsonobject.getString("Theme_Bundle"));
                    mTheme.setThumbnailUrl(jsonobject.getString("Thumnail_Small"));
                    mTheme.setThemeName(jsonobject.getString("Theme_Name"));
                    mTheme.setGameObjectName(jsonobject.getString("GameobjectName"));
                    mTheme.setThemeCounter(jsonobject.getString("Theme_Counter"));
                    mTheme.setAppVersion(jsonobject.getString("App_Version"));
                    mTheme.setZipUrl(jsonobject.getString("Theme_Bundle"));

                    // Zip local path
                    String zipPath = jsonobject.getString("Theme_Bundle");
                    String zipName = zipPath.substring(zipPath.lastIndexOf("/") + 1);
                    mTheme.setZipName(zipName);

                    String songLocalPath = songFolderPath + File.separator + zipName;
                    mTheme.setLocalPath(songLocalPath);

                    String tempZipName = zipName;
                    // As in parseZipThemes, the zip name needs a dot, or substring throws an
                    // exception that this catch does not cover.
                    String zipExtracorname = tempZipName.substring(0, tempZipName.lastIndexOf("."));
                    String unzipFolderPath = mAppFileManager.getUnzipGridDir();
                    mTheme.setUnzipDir(unzipFolderPath);
                    mTheme.setZipPath(zipFolderPath + File.separator + zipExtracorname + ".zip");
                    mTheme.setMbitPath((mbitFolderPath + File.separator + mTheme.getGameObjectName() + ".mbit"));
                    mTheme.setUnityPath((unityFolderPath + File.separator + mTheme.getGameObjectName() + ".unity3d"));
                    Log.e("zipname", "Local   "+mTheme.getLocalPath());

                    themesList.add(mTheme);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return themesList;
        }

        return null;
    }

    /**
     * Builds the wallpaper folder from the Context's package name and creates it if needed. The
     * wallpaper savers go through it, and the wallpaper readers rebuild the same path.
     */
    public static String getWallpaperDir(Context mContext) {
        String assetRootPath = "/data/data/" + mContext.getPackageName() + "/" + wallpaperDir;
        File pathfile = new File(assetRootPath);
        if (!pathfile.exists())
            pathfile.mkdir();
        AppLog.logDebug("WWW", "AssetRootPath = " + assetRootPath);
        return pathfile.getAbsolutePath().toString();
    }

    /**
     * The part_data folder holds the .unity3d bundle paths given out by parseThemeDetails,
     * parseParticleMap, parseSoundThemes and mode 2 of parseThemeItems.
     */
    public static String getPartDataDir(Context mContext) {
        String assetRootPath = "/data/data/" + mContext.getPackageName() + "/part_data";
        File pathfile = new File(assetRootPath);
        if (!pathfile.exists())
            pathfile.mkdir();
        AppLog.logDebug("WWW", "AssetRootPath = " + assetRootPath);
        return pathfile.getAbsolutePath().toString();
    }

    /**
     * Fills SliderItem objects from an array. Only Theme_Name and Thumnail_Small are required.
     * Each other field has its own try, so a missing key sets a default instead of dropping the
     * item. Download state is then worked out from files on disk. A JSONException outside those
     * tries ends the loop and returns the items parsed so far.
     */
    public static ArrayList<SliderItem> parseThemeItems(String mJsonResponse, Context mContext) {

        ArrayList<SliderItem> themeslist = new ArrayList<SliderItem>();
        AppFileManager mAppFileManager = new AppFileManager();
        String songFolderPath = new File(mAppFileManager.getThemeSongDir()).getAbsolutePath();
        String zipFolderPath = mAppFileManager.getZipGridDir();

        try {
            JSONArray jArray = new JSONArray(mJsonResponse);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jchObj = jArray.getJSONObject(i);
                SliderItem mTheme = new SliderItem();

                mTheme.setThemeName(jchObj.getString("Theme_Name"));
                mTheme.setThumbnailUrl(jchObj.getString("Thumnail_Small"));

                try {
                    mTheme.setThemeInfo(jchObj.getString("Theme_Info"));
                } catch (Exception e) {
                    mTheme.setThemeInfo("");
                }

                try {
                    mTheme.setBigThumbnailUrl(jchObj.getString("Thumnail_Big"));
                } catch (Exception e) {
                    mTheme.setBigThumbnailUrl("");
                }

                try {
                    mTheme.setBundleUrl(jchObj.getString("Theme_Bundle"));
                } catch (Exception e) {
                    mTheme.setBundleUrl("");
                }

                try {
                    mTheme.setSoundUrl(jchObj.getString("SoundFile"));
                } catch (Exception e) {
                    mTheme.setSoundUrl("");
                }

                try {
                    mTheme.setGameObjectName(jchObj.getString("GameobjectName"));
                } catch (Exception e) {
                    mTheme.setGameObjectName("");
                }
                try {
                    mTheme.setAppVersion(jchObj.getString("App_Version"));
                } catch (Exception e) {
                    mTheme.setAppVersion("");
                }
                // A missing counter defaults to "1", while the other optional text fields default
                // to "".
                try {
                    mTheme.setThemeCounter(jchObj.getString("Theme_Counter"));
                } catch (Exception e) {
                    mTheme.setThemeCounter("1");
                }
                // The branch depends on getItemType and getThemeMode of the new SliderItem, not on
                // values read here. Items whose type is not "theme" are marked downloaded with no
                // path work.
                if (mTheme.getItemType().equals("theme")) {
                    if (mTheme.getThemeMode().equals("0")) {
                        String zipPath = jchObj.getString("Theme_Bundle");
                        String zipName = zipPath.substring(zipPath.lastIndexOf("/") + 1);

                        String songLocalPath = songFolderPath + File.separator + zipName;
                        mTheme.setLocalPath(songLocalPath);

                        String tempZipName = zipName;
                        String zipExtracorname = tempZipName.substring(0, tempZipName.lastIndexOf("."));
                        String unzipFolderPath = mAppFileManager.getUnzipGridDir();
                        mTheme.setExtractPath(unzipFolderPath);
                        mTheme.setZipPath(zipFolderPath + File.separator + zipExtracorname + ".zip");
                        if (new File(mTheme.getLocalPath()).exists()) {
                            mTheme.setDownloaded(true);
                        } else {
                            mTheme.setDownloaded(false);
                        }
                    }
                    if (mTheme.getThemeMode().equals("1")) {
                        String zipPath = jchObj.getString("Theme_Bundle");
                        String zipName = zipPath.substring(zipPath.lastIndexOf("/") + 1);

                        String songLocalPath = songFolderPath + File.separator + zipName;
                        mTheme.setLocalPath(songLocalPath);

                        String tempZipName = zipName;
                        String zipExtracorname = tempZipName.substring(0, tempZipName.lastIndexOf("."));
                        String unzipFolderPath = mAppFileManager.getUnzipGridDir();
                        mTheme.setExtractPath(unzipFolderPath);
                        mTheme.setZipPath(zipFolderPath + File.separator + zipExtracorname + ".zip");
                        if (new File(mTheme.getLocalPath()).exists()) {
                            mTheme.setDownloaded(true);
                        } else {
                            mTheme.setDownloaded(false);
                        }
                    }
                    // Mode "2" re-reads GameobjectName, Thumnail_Big and SoundFile without
                    // fallbacks, so a missing one ends the whole parse. The extract path holds the
                    // part_data unity bundle path, and the local path is the .particlesDir mbit
                    // file.
                    if (mTheme.getThemeMode().equals("2")) {
                        String gridUnzipFolder = getParticlesDir();
                        String GameobjectName = jchObj.getString("GameobjectName");
                        mTheme.setGameObjectName(GameobjectName);
                        mTheme.setBigThumbnailUrl(jchObj.getString("Thumnail_Big"));
                        mTheme.setSoundUrl(jchObj.getString("SoundFile"));

                        mTheme.setExtractPath(getPartDataDir(mContext) + File.separator + GameobjectName + ".unity3d");

                        String songLocalPath = mAppFileManager.getThemeSongDir()+ File.separator + MyApplication.getFileName(mTheme.getSoundUrl());
                        String songPath = mAppFileManager.getThemeSongDir()+ File.separator+ MyApplication.getFileName(mTheme.getBigThumbnailUrl());
                        String localPath = (gridUnzipFolder + File.separator + GameobjectName + ".mbit");
                        mTheme.setBigThumbnailLocalPath(songPath);
                        mTheme.setSoundLocalPath(songLocalPath);
                        mTheme.setLocalPath((gridUnzipFolder + File.separator + GameobjectName + ".mbit"));
                        // Downloaded only when all three files exist: the sound, the big thumbnail
                        // and the mbit. For example, with snow.mbit and the sound present but no
                        // thumbnail, the item stays not downloaded.
                        if (new File(songLocalPath).exists() && new File(songPath).exists() && new File(localPath).exists()) {
                            mTheme.setDownloaded(true);
                        } else {
                            mTheme.setDownloaded(false);
                        }
                    }
                } else
                    mTheme.setDownloaded(true);
                // Every item that reaches this point is added, whatever its type or mode.
                themeslist.add(mTheme);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return themeslist;
    }


    /**
     * Matches case-insensitively, so "Birthday" and "BIRTHDAY" both give the birthday icon. Any
     * unlisted name, such as "Festival", falls to the general icon. toLowerCase uses the default
     * locale, and a null name throws NullPointerException.
     */
    public static int categoryIconRes(String name) {
        switch (name.toLowerCase()) {
            case "celebration":
                return R.drawable.pre_cat_icon_cat_festival;
            case "sports":
                return R.drawable.pre_cat_icon_sports;
            case "neon":
                return R.drawable.pre_cat_icon_cat_neon;
            case "wish":
                return R.drawable.pre_cat_icon_wish;
            case "favorite":
                return R.drawable.pre_cat_icon_favorite;
            case "travel":
                return R.drawable.pre_cat_icon_cat_travel;
            case "god":
                return R.drawable.pre_cat_icon_cat_god;
            case "love":
                return R.drawable.pre_cat_icon_cat_love;
            case "baby":
                return R.drawable.pre_cat_icon_cat_baby;
            case "birthday":
                return R.drawable.pre_cat_icon_cat_birthday;
            default:
                return R.drawable.pre_cat_icon_cat_genral;
        }
    }

    /**
     * Reads Id and count with getString, so numbers come back as text. Unlike
     * parseThemeCategories, it returns null for a null response or a JSONException rather than an
     * empty or partial list.
     */
    public static ArrayList<CategoryItem> parseCategoryNamesWithIds(String mJsonResponse) {
        ArrayList<CategoryItem> mCategorylist = new ArrayList<CategoryItem>();
        if (mJsonResponse != null) {
            try {
                JSONArray jArrayCategory = new JSONArray(mJsonResponse);
                for (int i = 0; i < jArrayCategory.length(); i++) {
                    CategoryItem mCategory = new CategoryItem();
                    JSONObject cobj = jArrayCategory.getJSONObject(i);
                    String catId = cobj.getString("Id");
                    String catName = cobj.getString("Cat_Name");
                    String cat_count = cobj.getString("themes_total_count");
                    mCategory.setId(catId);
                    mCategory.setName(catName);
                    mCategory.setThemeCount(cat_count);
                    mCategorylist.add(mCategory);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return mCategorylist;
        }
        return null;
    }

    /**
     * Places the hidden .particlesDir folder inside MyApplication.appFolder, not under /data/data.
     * Both levels are made with mkdir, which creates one path element at a time and ignores
     * failure, so the path string is returned either way.
     */
    public static String getParticlesDir() {
        String pathStr;
        String assetRootPath;

        File file = MyApplication.appFolder;
        if (!file.exists()) {
            file.mkdir();
        }
        pathStr = file.getAbsolutePath() + File.separator + ".particlesDir";
        assetRootPath = pathStr;
        File pathfile = new File(assetRootPath);
        if (!pathfile.exists())
            pathfile.mkdir();
        return assetRootPath;
    }

    /**
     * Returns only the category names, in array order. Id and themes_total_count are still read
     * with getString, so an element missing either throws and the result is null.
     */
    public static ArrayList<String> parseCategoryNameList(String mJsonResponse) {
        ArrayList<String> mCategorylist = new ArrayList<String>();
        if (mJsonResponse != null) {
            try {
                JSONArray jArrayCategory = new JSONArray(mJsonResponse);
                for (int i = 0; i < jArrayCategory.length(); i++) {
                    CategoryItem mCategory = new CategoryItem();
                    JSONObject cobj = jArrayCategory.getJSONObject(i);
                    String catId = cobj.getString("Id");
                    String catName = cobj.getString("Cat_Name");
                    String cat_count = cobj.getString("themes_total_count");
                    mCategory.setId(catId);
                    mCategory.setName(catName);
                    mCategory.setThemeCount(cat_count);
                    mCategorylist.add(cobj.getString("Cat_Name"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return mCategorylist;
        }
        return null;
    }

    /**
     * Builds the same .quotesDir path as getQuotesCacheRoot. The Context argument does not affect
     * the result.
     */
    public static String getQuotesCacheDir(Context mContext) {
        String pathStr;
        String assetRootPath;

        File file = MyApplication.appFolder;
        if (!file.exists()) {
            file.mkdir();
        }
        pathStr = file.getAbsolutePath() + File.separator + ".quotesDir";
        assetRootPath = pathStr;
        File pathfile = new File(assetRootPath);
        if (!pathfile.exists())
            pathfile.mkdir();
        return assetRootPath;
    }

    /**
     * Maps Id, Cat_Name and themes_total_count as strings. It returns null on a null response or a
     * JSONException.
     */
    public static ArrayList<CategoryItem> parseCategoryCounts(
            String mJsonResponse) {
        ArrayList<CategoryItem> mCategorylist = new ArrayList<CategoryItem>();
        if (mJsonResponse != null) {
            try {
                JSONArray jArrayCategory = new JSONArray(mJsonResponse);
                for (int i = 0; i < jArrayCategory.length(); i++) {
                    CategoryItem mCategory = new CategoryItem();
                    JSONObject cobj = jArrayCategory.getJSONObject(i);
                    String catId = cobj.getString("Id");
                    String catName = cobj.getString("Cat_Name");
                    String cat_count = cobj.getString("themes_total_count");
                    mCategory.setId(catId);
                    mCategory.setName(catName);
                    mCategory.setThemeCount(cat_count);
                    mCategorylist.add(mCategory);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return mCategorylist;
        }
        return null;
    }

    /**
     * Same mapping and null handling as parseCategoryCounts.
     */
    public static ArrayList<CategoryItem> parseCategoryCountsList(String mJsonResponse) {
        ArrayList<CategoryItem> mCategorylist = new ArrayList<CategoryItem>();
        if (mJsonResponse != null) {
            try {
                JSONArray jArrayCategory = new JSONArray(mJsonResponse);
                for (int i = 0; i < jArrayCategory.length(); i++) {
                    CategoryItem mCategory = new CategoryItem();
                    JSONObject cobj = jArrayCategory.getJSONObject(i);
                    String catId = cobj.getString("Id");
                    String catName = cobj.getString("Cat_Name");
                    String cat_count = cobj.getString("themes_total_count");
                    mCategory.setId(catId);
                    mCategory.setName(catName);
                    mCategory.setThemeCount(cat_count);
                    mCategorylist.add(mCategory);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return mCategorylist;
        }
        return null;
    }

    /**
     * Resolves appFolder/.quotesDir and creates both levels if missing. parseWallpaperItems uses
     * it for the mbit path.
     */
    public static String getQuotesCacheRoot() {
        String pathStr;
        String assetRootPath;

            File file = MyApplication.appFolder;
            if (!file.exists()) {
                file.mkdir();
            }
            pathStr = file.getAbsolutePath() + File.separator + ".quotesDir";
            assetRootPath = pathStr;
        File pathfile = new File(assetRootPath);
        if (!pathfile.exists())
            pathfile.mkdir();
        return assetRootPath;
    }

    /**
     * Same mapping and null handling as parseCategoryCounts.
     */
    public static ArrayList<CategoryItem> parseCategoryCountsBatch(String mJsonResponse) {
        ArrayList<CategoryItem> mCategorylist = new ArrayList<>();
        if (mJsonResponse != null) {
            try {
                JSONArray jArrayCategory = new JSONArray(mJsonResponse);
                for (int i = 0; i < jArrayCategory.length(); i++) {
                    CategoryItem mCategory = new CategoryItem();
                    JSONObject cobj = jArrayCategory.getJSONObject(i);
                    String catId = cobj.getString("Id");
                    String catName = cobj.getString("Cat_Name");
                    String cat_count = cobj.getString("themes_total_count");
                    mCategory.setId(catId);
                    mCategory.setName(catName);
                    mCategory.setThemeCount(cat_count);
                    mCategorylist.add(mCategory);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return mCategorylist;
        }
        return null;
    }

    /**
     * Writes the language file into themeDir, creating the folder through getThemeDir.
     * readLanguageJson reads it back. Errors are printed and swallowed.
     */
    public static void saveLanguageJson(String jsonResponse) {
        try {
            String filepath = getThemeDir() + "/" + languageJsonFile;
            FileWriter writer = new FileWriter(filepath);
            writer.write(jsonResponse);
            writer.flush();
            writer.close();
            AppLog.logDebug("WWW", "mCreateAndSaveLanguageJsonFile() called Save Done");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Never returns null. A null response gives an empty list, and a JSONException returns the
     * categories added so far. Each entry has only a name and the icon from categoryIconRes.
     */
    public static ArrayList<CategoryItem> parseCategoriesWithIcons(String mJsonResponse) {
        ArrayList<CategoryItem> mCategorylist = new ArrayList<CategoryItem>();
        if (mJsonResponse != null) {
            try {
                JSONArray jArrayCategory = new JSONArray(mJsonResponse);
                for (int i = 0; i < jArrayCategory.length(); i++) {
                    CategoryItem mCategory = new CategoryItem();
                    JSONObject cobj = jArrayCategory.getJSONObject(i);
                    String catName = cobj.getString("Cat_Name");
                    mCategory.setName(catName);
                    mCategory.setIcon(categoryIconRes(catName));
                    mCategorylist.add(mCategory);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return mCategorylist;
            }
            return mCategorylist;
        }
        return mCategorylist;
    }

    /**
     * Logs the full response, then overwrites themeDir/<categoryName>.json. This is the same file
     * saveThemeFile writes and readThemeJson opens, so "Love" lands in asset_theam/Love.json.
     */
    public static void saveThemeCatJson(String jsonResponse, String categoryName) {
        try {
            String filepath = getThemeDir();
            AppLog.logDebug("RPRP",
                    "mCreateAndSaveNewTheamCatJsonFile() called");
            AppLog.logDebug("RPRP", "CatName = " + categoryName);
            AppLog.logDebug("RPRP", "mJsonResponse = " + jsonResponse);
            AppLog.logDebug("RPRP", "NewTheme Path = " + filepath + "/"
                    + categoryName + ".json");
            FileWriter writer = new FileWriter(filepath + "/" + categoryName
                    + ".json");
            writer.write(jsonResponse);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same mapping and null handling as parseCategoryCounts.
     */
    public static ArrayList<CategoryItem> parseCategoryCountsRows(String mJsonResponse) {
        ArrayList<CategoryItem> mCategorylist = new ArrayList<CategoryItem>();
        if (mJsonResponse != null) {
            try {
                JSONArray jArrayCategory = new JSONArray(mJsonResponse);
                for (int i = 0; i < jArrayCategory.length(); i++) {
                    CategoryItem mCategory = new CategoryItem();
                    JSONObject cobj = jArrayCategory.getJSONObject(i);
                    String catId = cobj.getString("Id");
                    String catName = cobj.getString("Cat_Name");
                    String cat_count = cobj.getString("themes_total_count");
                    mCategory.setId(catId);
                    mCategory.setName(catName);
                    mCategory.setThemeCount(cat_count);
                    mCategorylist.add(mCategory);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return mCategorylist;
        }
        return null;
    }

    /**
     * Writes grid/<categoryName>.json, the same path as saveGridFile. readGridJson reads it back,
     * mapping What's New to WhatsNew.
     */
    public static void saveGridCatJson(String jsonResponse, String categoryName) {
        try {
            String filepath = getGridDir();
            AppLog.logDebug("RPRP", "mCreateAndSaveNewTheamCatJsonFile() called");
            AppLog.logDebug("RPRP", "CatName = " + categoryName);
            AppLog.logDebug("RPRP", "mJsonResponse = " + jsonResponse);
            AppLog.logDebug("RPRP", "NewTheme Path = " + filepath + "/"
                    + categoryName + ".json");
            FileWriter writer = new FileWriter(filepath + "/" + categoryName
                    + ".json");
            writer.write(jsonResponse);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses lowercase keys id, name and wallpaper_count read with getInt. A non-numeric id or count
     * raises JSONException and the result is null.
     */
    public static ArrayList<Category> parseWallpaperCategories(String mJsonResponse) {
        ArrayList<Category> mCategorylist = new ArrayList<Category>();
        if (mJsonResponse != null) {
            try {
                JSONArray jArrayCategory = new JSONArray(mJsonResponse);
                for (int i = 0; i < jArrayCategory.length(); i++) {
                    JSONObject cobj = jArrayCategory.getJSONObject(i);
                    Category category = new Category();
                    category.setId(cobj.getInt("id"));
                    category.setName(cobj.getString("name"));
                    category.setWallpaperCount(cobj.getInt("wallpaper_count"));
                    mCategorylist.add(category);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return mCategorylist;
        }
        return null;
    }

    /**
     * Writes the channel name as given. A file meant for readThemeJson("What's New") must be saved
     * under "WhatsNew".
     */
    public static void saveThemeFile(String jsonResponse, String channelName) {

        try {
            String filepath = getThemeDir();
            FileWriter writer = new FileWriter(filepath + "/" + channelName + ".json");
            writer.write(jsonResponse);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each local path is the external base folder plus the file name from big_thumb. For example,
     * "x/y/sunset.jpg" gives <base>/sunset.jpg, so two URLs ending in the same name share one
     * local path. The result is null on a null response or a JSONException.
     */
    public static ArrayList<Wallpaper> parseThumbItems(String mJsonResponse,
                                                                             String channelName) {
        ArrayList<Wallpaper> mWallPapers = new ArrayList<Wallpaper>();
        AppFileManager mAppFileManager = new AppFileManager();
        String wallpaperFoldername = new File(mAppFileManager.getExternalBaseDir()).getAbsolutePath();
        if (mJsonResponse != null) {
            try {
                JSONArray jArraythumbs = new JSONArray(mJsonResponse);
                for (int j = 0; j < jArraythumbs.length(); j++) {
                    JSONObject cobj = jArraythumbs.getJSONObject(j);

                    Wallpaper Wallpaper = new Wallpaper();
                    Wallpaper.setThumbUrl(cobj.getString("small_thumb"));
                    Wallpaper.setName("abc");
                    String new_url = cobj.getString("big_thumb");
                    Wallpaper.setImageUrl(new_url);

                    String url = new_url;
                    String name = url.substring(url.lastIndexOf("/") + 1);
                    Wallpaper.setLocalPath(wallpaperFoldername + File.separator + name);

                    mWallPapers.add(Wallpaper);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return mWallPapers;
        }
        return null;
    }

    /**
     * Overwrites grid/<channelName>.json. readGridJson finds it under the same name, or under
     * WhatsNew for What's New.
     */
    public static void saveGridFile(String jsonResponse, String channelName) {
        try {

            String filepath = getGridDir();
            FileWriter writer = new FileWriter(filepath + "/" + channelName + ".json");
            writer.write(jsonResponse);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites mbit/<channelName>.json. clearMbitDir deletes it later.
     */
    public static void saveMbitFile(String jsonResponse, String channelName) {
        try {

            String filepath = getMbitDir();
            FileWriter writer = new FileWriter(filepath + "/" + channelName + ".json");
            writer.write(jsonResponse);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites asset_particle/<channelName>.json, which readParticleJson reads.
     */
    public static void saveParticleFile(String jsonResponse, String channelName) {
        try {
            String filepath = getParticleDir();
            FileWriter writer = new FileWriter(filepath + "/" + channelName + ".json");
            writer.write(jsonResponse);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites quotes/<channelName>.json, which readQuotesJson reads.
     */
    public static void saveQuotesFile(String jsonResponse, String channelName) {
        try {
            String filepath = getQuotesDir();
            FileWriter writer = new FileWriter(filepath + "/" + channelName + ".json");
            writer.write(jsonResponse);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites slideshow/<channelName>.json, which readSlideshowJson reads.
     */
    public static void saveSlideshowFile(String jsonResponse, String channelName) {
        try {
            String filepath = getSlideshowDir();
            FileWriter writer = new FileWriter(filepath + "/" + channelName + ".json");
            writer.write(jsonResponse);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites story/<channelName>.json, which readStoryJson reads.
     */
    public static void saveStoryFile(String jsonResponse, String channelName) {
        try {
            String filepath = getStoryDir();
            FileWriter writer = new FileWriter(filepath + "/" + channelName + ".json");
            writer.write(jsonResponse);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites wallpaper/<channelName>.json. readWallpaperJson reads it with no name mapping, so
     * both sides must pass the same name.
     */
    public static void saveWallpaperFile(Context mContext, String jsonResponse, String channelName) {
        try {
            String filepath = getWallpaperDir(mContext);
            FileWriter writer = new FileWriter(filepath + "/" + channelName + ".json");
            writer.write(jsonResponse);
            writer.flush();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
