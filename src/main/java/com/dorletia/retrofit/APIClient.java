package com.dorletia.retrofit;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The ad data server (in-house ads by category). BASE_URL is the one place its host is set.
 */
public class APIClient {

    public static String BASE_URL = "https://videoapi.example/api/v3/";

    public static Retrofit retrofit = null;

    public static Retrofit getClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl(com.lanmefen.international.networking.retrofit.APIClient.baseUrl(BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    public interface ApiInterface {
        @GET("getallparticle")
        Call<JsonObject> doGetParticles(@Query("Application_Id") String applicationId);
    }
}
