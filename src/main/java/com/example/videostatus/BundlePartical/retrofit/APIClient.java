/*
 * Builds a Retrofit client that converts responses with Gson, whose base URL is BASE_URL passed
 * through another APIClient's baseUrl method, and declares one GET call that fetches particles for
 * an application id.
 */
package com.example.videostatus.BundlePartical.retrofit;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class APIClient {

    public static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {
        // Each call builds a new instance and overwrites the shared static field.
        retrofit = new Retrofit.Builder()
                .baseUrl(com.lanmefen.international.networking.retrofit.APIClient.baseUrl(ApiInterface.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit;
    }

    public interface ApiInterface {
        String BASE_URL = "https://videoapi.example/api/v3/";

        @GET("getallparticle")
        Call<JsonObject> doGetParticles(@Query("Application_Id") String Application_Id);

    }
}
