/*
 * Builds Retrofit clients with a Gson converter, each rooted at one versioned path of the themes
 * API, and declares the GET endpoints those clients turn into calls. A caller picks a factory
 * method, which also stores the new client in the shared static field, then creates ApiInterface
 * from it. Each endpoint then resolves under the API version that client was built for.
 */
package com.lanmefen.international.networking.retrofit;

import android.content.Context;

import com.lanmefen.international.model.LanguageDetails;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class APIClient {

    /**
     * Each factory method replaces this, so it holds the most recently built client, whatever its
     * API version.
     */
    public static Retrofit retrofit;

    /**
     * The base URL the clients use: the host the code names, or the one in the system property
     * content.api.host (scheme://host[:port]) when it is set, e.g. a local replacement server.
     */
    public static String baseUrl(String url) {
        String host = System.getProperty("content.api.host");
        return host == null ? url : url.replaceFirst("^https?://[^/]+", host);
    }

    public static Retrofit getClient(final Context context) {
        // Delegates to the v4 factory, so it also overwrites the shared field.
        return createApiV4Retrofit(context);
    }

    public static Retrofit createApiV4Retrofit(final Context context) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl("https://themes-api.example/main/api/v4/"))
                .addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit;
    }

    public static Retrofit createApiV7Retrofit(final Context context) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl("https://themes-api.example/main/api/v7/"))
                .addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit;
    }


    public static Retrofit createApiV3Retrofit(final Context context) {
        retrofit = new Retrofit.Builder()
              .baseUrl(baseUrl("https://themes-api.example/main/api/v3/"))
                .addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit;
    }

    /**
     * Builds the same v4 base URL as createApiV4Retrofit, as a new instance on each call.
     */
    public static Retrofit createApiV4RetrofitAlt(final Context context) {
       retrofit = new Retrofit.Builder()
              .baseUrl(baseUrl("https://themes-api.example/main/api/v4/"))
                .addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit;
    }


    /**
     * Paths have no leading slash, so Retrofit appends them to the base URL's path, e.g. v4 plus
     * getallthemes gives .../api/v4/getallthemes. Retrofit leaves out any query parameter whose
     * argument is null.
     */
    public interface ApiInterface {
        @GET("getallthemes")
        Call<JsonObject> doGetUserList(@Query("Application_Id") String appID, @Query("page") String page, @Query("languages") String langIDs, @Query("timestamps") String name);

        /**
         * Same endpoint as doGetUserList, but the fourth argument is sent as category_id instead
         * of timestamps.
         */
        @GET("getallthemes")
        Call<JsonObject> loadMoreList(@Query("Application_Id") String appID, @Query("page") String page, @Query("languages") String langIDs, @Query("category_id") String name);

        @GET("getallwallpapers")
        Call<JsonObject> loadMoreWallPaper(@Query("Application_Id") String appID, @Query("page") String page, @Query("category_id") String categoryId);

        @GET("getallwallpapers")
        Call<JsonObject> getWallPaper(@Query("Application_Id") String appID, @Query("page") String page);

        @GET("getallsounds")
        Call<JsonObject> getSounds(@Query("Application_Id") String appID);

        @GET("searchtheme")
        Call<JsonObject> searchtheme(@Query("Application_Id") String appID, @Query("name") String query);

        /**
         * Gson maps this response into a model class; every other method returns a raw JsonObject.
         */
        @GET("getlanguage")
        Call<LanguageDetails> getLanguages(@Query("Application_Id") String appID);

        @GET("getcategorysounds")
        Call<JsonObject> loadMoreSounds(@Query("Application_Id") String appID, @Query("Sound_Category_Id") String catId);

        @GET("homepage")
        Call<JsonObject> getHomeData(@Query("app_id_for_theme") String appIdForThemes,@Query("app_id_for_wallpaper") String appIdForWallpaper);

        /**
         * Same homepage endpoint as getHomeData, with ringtone and language-filter parameters
         * added.
         */
        @GET("homepage")
        Call<JsonObject> getMasterHomeData(@Query("app_id_for_theme") String appIdForThemes, @Query("app_id_for_wallpaper") String appIdForWallpaper, @Query("app_id_for_ringtone") String appIdForRingtone, @Query("filter_lang_app_id") String filterLangAppId, @Query("lang_ids") String langIds);

    }

}
