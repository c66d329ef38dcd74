/*
 * Keeps a local cache of ad catalog data under an AdDetails folder in the app's data directory,
 * and turns it into category and ad-entry objects. refreshIfStale checks a timestamp in shared
 * preferences and either reads the cached category index or calls fetchAdsFromServer. The
 * asynchronous callback stamps the time and hands the body to saveServerResponse, which writes one
 * JSON file per category name plus the index file. It then reloads categories from disk.
 * getAdParts finds a category by name, reads that category's file and lets parseAdParts append
 * AdPart objects to the shared adParts list.
 */
package app.ads;

import android.content.Context;

import app.media.AppLog;
import app.model.StatusHolder;
import app.model.ValueHolder;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lanmefen.international.application.MyApplication;
import com.example.videostatus.BundlePartical.retrofit.APIClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdDataLoader {

    public Context context;
    public PrefManager prefManager;
    /**
     * Null until loaded from the index file, either by loadCategoriesFromCache or lazily by
     * getAdParts.
     */
    public ArrayList<ValueHolder> categories;
    /**
     * Replaced with a fresh list by getAdParts and appended to by parseAdParts.
     */
    public ArrayList<AdPart> adParts;
    /**
     * Holds the last name passed to getAdParts.
     */
    public String selectedCategory;

    /**
     * @param context
     * @param checkAndUpdateData when true, loads the cached ad data or downloads it again if it is stale.
     */
    public AdDataLoader(Context context, boolean checkAndUpdateData) {

        AppLog.logError("GetAdsData","GetOurAdDetails Call");
        this.context = context;
        prefManager = PrefManager.create(context);
        adParts = new ArrayList<>();

        //check data download needed
        if(checkAndUpdateData)
            refreshIfStale();
    }

    /**
     * Uses the cache while it is younger than 2800 minutes; otherwise, or when no cache exists, it
     * tries a download. The cached categories are loaded only on the fresh-cache path here; on the
     * download path they are loaded later by the asynchronous callback.
     */
    public final void refreshIfStale() {
        String data = readAllAdsJson(context);
        if(data != null) {

            Date currentDate, adsDate;
            long diff;
            String currentTimeDec24;
            //Check time difference
            currentTimeDec24 = "" + System.currentTimeMillis();
            String filterTime;
            // This fixed fallback applies when no fetch has been stamped yet. saveServerResponse
            // writes the same value back when parsing fails, so the next call treats the cache as
            // stale.
            filterTime = prefManager.getString("pref_last_load_time_banner_ads", "1570007491990");

            currentDate = new Date(Long.parseLong(currentTimeDec24));
            adsDate = new Date(Long.parseLong(filterTime));
            diff = currentDate.getTime() - adsDate.getTime();
            long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);

            AdLog.error("GetAdsData","Difference=>" + diffMinutes);
            // Example: a stamp 3000 minutes old gives diffMinutes 3000, which is not below 2800,
            // so control falls through to fetchAdsFromServer.
            if (diffMinutes < 2800) {
                loadCategoriesFromCache();
                return;
            }

                // Update if we need to
        } else if (!AdRequestBuilder.isNetworkAvailable(context)) {
            AdLog.error("GetAdsData", "Internet Not Available");
            return;
        }
        // Reached when the cache is stale, or when it is missing and the network is up.
        fetchAdsFromServer();
    }

    public final void loadCategoriesFromCache() {
        String data = readAllAdsJson(context);
        if(data != null) {
            categories = parseCategories(context, data);
        }
    }

    /**
     * Returns at once because the request is enqueued; categories change only later, inside the
     * callback.
     */
    public final void fetchAdsFromServer() {

        Call<JsonObject> call1 = APIClient.getRetrofit().create(APIClient.ApiInterface.class).doGetParticles(MyApplication.minimumVersion);
        call1.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                AdLog.error("GetAdsData","onResponse : " + response.toString());
                if (response.isSuccessful()) {
                    AdLog.error("GetAdsData", "onResponse Successful");
                    try {
                        Gson gson = new Gson();
                        // The Gson body is serialized back to text so org.json can parse it. A
                        // null body becomes the text "null", which makes the JSONObject
                        // constructor throw a JSONException that the catch below handles.
                        JSONObject jObject = new JSONObject(gson.toJson(response.body()));
                        String currentTimeDec24 = "" + System.currentTimeMillis();
                        // The stamp is written before saving. On a JSON error inside
                        // saveServerResponse it is reset to the fallback, which forces a retry
                        // next time.
                        AdDataLoader.getPrefManager(AdDataLoader.this).putString("pref_last_load_time_banner_ads", currentTimeDec24);
                        saveServerResponse(jObject);

                            AdDataLoader.reloadCategoriesFromCache(AdDataLoader.this);
                    } catch (JSONException e) {
                        AdLog.error("GetAdsData","" +e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    AdLog.error("GetAdsData", "onResponse Fali");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                    AdLog.error("GetAdsData", "onFailure");
                    AdLog.error("GetAdsData", "Error :  " + t.getMessage());
                    // Even after a failed request, whatever index is already on disk is loaded. If
                    // no index exists, categories is left unchanged.
                    AdDataLoader.reloadCategoriesFromCache(AdDataLoader.this);
            }
        });
    }

    public static void reloadCategoriesFromCache(AdDataLoader adDataLoader) {
        adDataLoader.loadCategoriesFromCache();
    }

    public static PrefManager getPrefManager(AdDataLoader loader) {
        return loader.prefManager;
    }


    /**
     * mkdir creates only the last level, which works because the app's dataDir already exists. The
     * returned absolute path is the base for every cache file.
     */
    public static  String getAdDetailsDir(Context context) {
        String AssetRootPath = context.getApplicationInfo().dataDir + "/AdDetails";
        File aDirectory = new File(AssetRootPath);
        if (!aDirectory.exists()) {
            aDirectory.mkdir();
        }
        AppLog.logDebug("GetAdsData","AssetRootPath = "+AssetRootPath);
        return aDirectory.getAbsolutePath().toString();
    }

    /**
     * Both paths are canonicalized, and the file must sit directly under the directory path plus a
     * separator. A name such as "../x" resolves outside AdDetails and throws IOException.
     */
    private static File resolveJsonFile(String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath).getCanonicalFile();
        File file = new File(dir, fileName + ".json").getCanonicalFile();
        if (!file.getPath().startsWith(dir.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        return file;
    }

    /**
     * The file is named after the category name plus ".json". A rejected name or any I/O error is
     * printed and swallowed, so nothing is written and the caller is not told.
     */
    public static  void saveParticlesJson(Context context, String data, String fileName) {

        try{
            String dirPath = getAdDetailsDir(context);

            FileWriter writer = new FileWriter(resolveJsonFile(dirPath, fileName));
            writer.write(data);
            writer.flush();
            writer.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The category index always lives in all_our_ads_data.json. saveServerResponse writes it after
     * all the per-category files.
     */
    public static  void saveAllAdsJson(Context context, String data) {

        try{
            String dirPath = getAdDetailsDir(context);

            FileWriter writer = new FileWriter(dirPath+"/"+"all_our_ads_data.json");
            writer.write(data);
            writer.flush();
            writer.close();
            AdLog.debug("GetAdsData","mCreateAndSaveTabJsonFile() called" +" Save Done");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the index file does not exist or reading fails. Callers use that null to
     * mean "no cache".
     */
    public static  String readAllAdsJson(Context context) {
        String json = null;
        try{
            String dirPath = getAdDetailsDir(context);

            File file = new File(dirPath+"/"+"all_our_ads_data.json");
            if(file.exists()) {
                FileInputStream is = new FileInputStream(file);

                int size = is.available();

                // The buffer is sized from available(), which for a regular file is the number of
                // bytes left to read.
                byte[] buffer = new byte[size];

                is.read(buffer);

                is.close();

                // Bytes are decoded with the platform default charset.
                json = new String(buffer);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return json;
    }


    /**
     * There is no existence check here: a missing file raises FileNotFoundException, which is
     * caught, and the method returns null.
     */
    public static String readParticlesJson(Context context, String fileName) {

        String json = null;
        try{
            String dirPath = getAdDetailsDir(context);
            AdLog.debug("GetAdsData","onRead : "+ dirPath+"/"+fileName+".json");
            File file = resolveJsonFile(dirPath, fileName);
            FileInputStream is = new FileInputStream(file);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer);
        }catch(Exception e){
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Expects a JSON array of index entries like those built by saveServerResponse. A
     * JSONException stops the loop but keeps the entries already added. A null response yields an
     * empty list.
     */
    public static ArrayList<ValueHolder> parseCategories(Context context, String response) {


        ArrayList<ValueHolder> categories = new ArrayList<ValueHolder>();
        if (response != null) {

            try {
                JSONArray category = new JSONArray(response);
                String catName = "";
                for (int i = 0; i < category.length(); i++) {

                    ValueHolder vh = new ValueHolder();
                    JSONObject jsonObj = category.getJSONObject(i);

                    String pcat_name = jsonObj.getString("pcat_name");
                    if (catName.equals("")) {

                        catName = pcat_name;

                    } else {
                        catName = catName + "?" + pcat_name;

                    }
                    // pcat_id is stored as a string in the index, so it is parsed back to int
                    // here. A non-numeric value throws NumberFormatException, which the
                    // JSONException catch does not handle.
                    vh.onProgress(Integer.parseInt(jsonObj.getString("pcat_id")));
                    // The name given to setValue is the same string that saveServerResponse used
                    // as the per-category file name. getAdParts relies on that match.
                    vh.setValue(jsonObj.getString("pcat_name"));
                    vh.onLoadFailed(jsonObj.getString("category_image_path"));
                    vh.onLoadStarted(jsonObj.getString("particle_path"));
                    categories.add(vh);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return categories;
    }

    /**
     * Returns null when no index can be read, when the index is empty, or when any exception
     * occurs. With categories present but no name match, it returns an empty list. Matching is
     * case-insensitive, and every matching category adds its parts.
     */
    public ArrayList<AdPart> getAdParts(String fileName) {

        try{
            selectedCategory =fileName;
            String data;
            if(categories == null)  {

                //read data from saved file
                data = readAllAdsJson(context);
                if(data == null)
                    return null;
                categories = parseCategories(context, data);
            }
            if(categories.size() > 0) {

                // A new list is needed because parseAdParts only appends. Without it, parts from
                // earlier calls would pile up.
                adParts = new ArrayList<>();
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).getValue().equalsIgnoreCase(selectedCategory)) {

                        data = readParticlesJson(context, categories.get(i).getValue());
                        parseAdParts(data);
                    }
                }
                return adParts;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends to adParts and never clears it, so calling it twice on the same data duplicates
     * entries. pcat_id, part_json and part_name are required: if one is missing, or part_json is
     * not valid JSON, the JSONException ends the loop, and entries added before it remain.
     */
    public final void parseAdParts(String response) {

        if (response != null) {
            try {
                JSONArray adDataArray = new JSONArray(response);

                for (int i = 0; i < adDataArray.length(); i++) {

                    StatusHolder sh = new StatusHolder();
                    AdPart adData = new AdPart();

                    JSONObject jsonObj = adDataArray.getJSONObject(i);

                    sh.onProgress(Integer.parseInt(jsonObj.getString("pcat_id")));
                    sh.setValue(jsonObj.getString("part_json"));


                    // isNull is true both for a missing key and for a JSON null, so either case
                    // leaves the path field null.
                    if (!jsonObj.isNull("part_filepath")) {
                        sh.onLoadFailed(jsonObj.getString("part_filepath"));
                        adData.setPartFilepath(jsonObj.getString("part_filepath"));
                    }

                    sh.onEvent(jsonObj.getString("part_name"));

                    if(!jsonObj.isNull("part_image")) {
                        sh.onLoadStarted(jsonObj.getString("part_image"));
                        adData.setPartImage(jsonObj.getString("part_image"));
                    }

                    // part_json is a string that itself holds JSON, so it is parsed a second time
                    // to reach the display fields.
                    JSONObject mAppJson = new JSONObject(sh.getValue());

                    // Each field sits in its own try, so a missing key leaves only that field null
                    // on the AdPart and the entry is still added.
                    try {
                        adData.setType(mAppJson.getString("type"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        adData.setIsOnlyImg(mAppJson.getString("is_only_img"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        adData.setName(mAppJson.getString("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        adData.setActionBtnText(mAppJson.getString("action_btn_text"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        adData.setCloseBtnText(mAppJson.getString("close_btn_text"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        adData.setActionBtnLink(mAppJson.getString("action_btn_link"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        adData.setDescTextOne(mAppJson.getString("desc_text_one"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        adData.setDescTextTwo(mAppJson.getString("desc_text_two"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        adData.setPkgName(mAppJson.getString("pkg_name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        adData.setRating(mAppJson.getString("rating"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        adData.setDownloads(mAppJson.getString("downloads"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    AdLog.debug("GetAdsData","Name Of App : " + adData.getName());
                    adParts.add(adData);
                }

                AdLog.debug("GetAdsData","alAdData size : " + adParts.size());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Requires the top-level keys category_image_path, particle_path, particle_image_path and
     * data. Each data entry needs pcat_name, pcat_id and a particle array. The three base paths
     * are also saved to preferences.
     */
    public void saveServerResponse(JSONObject jObject) {

        try {
            AdLog.error("GetAdsData", jObject.toString());

            String categoryImagePathServer = jObject.getString("category_image_path");
            String particlePathServer = jObject.getString("particle_path");
            String particleImagePathServer = jObject.getString("particle_image_path");

            prefManager.putString("category_image_path", categoryImagePathServer);
            prefManager.putString("particle_path", particlePathServer);
            prefManager.putString("particle_image_path", particleImagePathServer);

            JSONArray data = jObject.getJSONArray("data");

            int count = 0;
            if (data != null) {
                count = data.length();
            }
            JSONArray category = new JSONArray();
            String catName = "";
            for (int i = 0; i < data.length(); i++) {

                JSONObject jsonObj = data.getJSONObject(i);

                String catNameServer = jsonObj.getString("pcat_name");
                String idServer = jsonObj.getString("pcat_id");

                if (catName.equals("")) {
                    catName = catNameServer;
                } else {
                    catName = catName + "?" + catNameServer;

                }

                // Each index entry carries the three base paths, so later reads need no extra
                // lookup.
                JSONObject singleCategoryJson = new JSONObject();
                singleCategoryJson.put("pcat_id", idServer);
                singleCategoryJson.put("pcat_name", catNameServer);
                singleCategoryJson.put("category_image_path", categoryImagePathServer);
                singleCategoryJson.put("particle_path", particlePathServer);
                singleCategoryJson.put("particle_image_path", particleImagePathServer);

                category.put(singleCategoryJson);

                JSONArray particles = jsonObj.getJSONArray("particle");
                // Prefix the relative file and image paths with the server base paths
                for (int j = 0; j < particles.length(); j++) {
                    JSONObject particleObj = particles.getJSONObject(j);
                    if (!particleObj.isNull("part_filepath"))
                        particleObj.put("part_filepath", particlePathServer + particleObj.getString("part_filepath"));
                    if (!particleObj.isNull("part_image"))
                        particleObj.put("part_image", particleImagePathServer + particleObj.getString("part_image"));
                }
                //Save in JSON FIle
                saveParticlesJson(context, particles.toString(), catNameServer);
            }

            //Save in JSON FIle
            saveAllAdsJson(context, category.toString());

        } catch (JSONException e) {
            // Per-category files written before the error stay on disk, and the index is not
            // rewritten. Resetting the stamp to the fallback makes the next refreshIfStale fetch
            // again.
            prefManager.putString("pref_last_load_time_banner_ads", "1570007491990");
            e.printStackTrace();
        }
    }
}
