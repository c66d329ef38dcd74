/*
 * Declares the GET endpoints for the home, language, theme, wallpaper, sound and more-apps
 * listings, and factory methods that build a Gson-backed Retrofit instance for one API version. A
 * caller picks a factory, calls create(ApiInterface.class) on the result, and enqueues the
 * returned Call. Endpoint paths are relative, so the same interface resolves against whichever
 * version base URL the chosen factory set. Every factory also stores its instance in the shared
 * static field, which therefore holds whichever client was built most recently.
 */
package com.example.videostatus.network;

import com.example.videostatus.HomeModel.HomeModel;
import com.google.gson.JsonObject;

import app.common.core.api.MoreAppsResponse;
import app.common.core.api.LanguageResponse;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class APIClient {

    public interface ApiInterface {

        /**
         * The only endpoint here with a typed body: Gson maps the response onto HomeModel. The
         * result count is sent as text like every other argument.
         */
        @GET("homepage")
        Call<HomeModel> getHome(@Query("app_id_for_theme") String themeAppId,
                                @Query("theme_lang_id") String themeLangId,
                                @Query("app_id_for_wallpaper") String wallpaperAppId,
                                @Query("app_id_for_ringtone") String ringtoneAppId,
                                @Query("result_count") String resultCount);

        @GET("getlanguage")
        retrofit2.Call<LanguageResponse> getLanguages(
                @Query("Application_Id") String appId
        );

        /**
         * Wallpaper pages are filtered by category here; getWallPaper below hits the same path
         * without a category.
         */
        @GET("getallwallpapers")
        Call<JsonObject> loadMoreWallPaper(@Query("Application_Id") String appId,
                                           @Query("page") String page,
                                           @Query("category_id") String category_id);

        /**
         * loadMoreList, loadFrame, getSliderData, doGetUserList and loadStickers all request
         * getallthemes and differ only in which query parameters they add. Their raw JsonObject
         * bodies leave parsing to the caller.
         */
        @GET("getallthemes")
        Call<JsonObject> loadMoreList(@Query("Application_Id") String appId,
                                      @Query("page") String page,
                                      @Query("languages") String languages,
                                      @Query("category_id") String category_id);

        /**
         * The category id is sent under Sound_Category_Id, matching the key in getallsounds
         * responses.
         */
        @GET("getcategorysounds")
        Call<JsonObject> loadMoreSounds(@Query("Application_Id") String appId,
                                        @Query("Sound_Category_Id") String category_id);


        @GET("getallthemes")
        Call<JsonObject> loadFrame(@Query("Application_Id") String appId,
                                   @Query("page") String page,
                                   @Query("languages") String languages,
                                   @Query("category_id") String category_id);

        @GET("GetMoreApps")
        retrofit2.Call<MoreAppsResponse> getMoreApps(@Query("Application_Id") String appId);

        @GET("getallthemes")
        Call<JsonObject> getSliderData(@Query("Application_Id") String appId,
                                       @Query("page") String page,
                                       @Query("languages") String languages);


        /**
         * RingtoneMainActivity calls this through the v3 client to receive every sound category
         * together with its sounds in one response.
         */
        @GET("getallsounds")
        Call<JsonObject> getSounds(@Query("Application_Id") String appId);


        @GET("getallwallpapers")
        Call<JsonObject> getWallPaper(@Query("Application_Id") String appId,
                                      @Query("page") String page);

        @GET("getallthemes")
        Call<JsonObject> doGetUserList(@Query("Application_Id") String appId,
                                       @Query("page") String page,
                                       @Query("languages") String languages,
                                       @Query("timestamps") String timestamps);

        @GET("getallthemes")
        Call<JsonObject> loadStickers(@Query("Application_Id") String appId,
                                      @Query("page") String page,
                                      @Query("languages") String languages);

    }

    /**
     * Public and mutable; each factory call overwrites it, and none of these methods reads it
     * back.
     */
    public static Retrofit retrofit = null;

    /**
     * Builds a new Retrofit on every call instead of returning the stored one.
     */
    public static Retrofit createV1Client() {
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/api/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    public static Retrofit createV3Client() {
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/api/v3/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }



    /**
     * The three v4 factories build identical configurations against the same base URL.
     */
    public static Retrofit createV4Client() {
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/api/v4/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    public static Retrofit createV4ClientB() {
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/api/v4/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    public static Retrofit createV4ClientC() {
        retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/api/v4/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

}
