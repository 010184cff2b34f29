/*
 * Lazily builds one Retrofit instance with a lenient Gson converter and an OkHttp client using
 * 120-second connect and read timeouts; later calls return that same instance.
 */
package com.bralario.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

public class AuthAPIClient {

    /**
     * Retrofit requires a base URL ending in a slash, so relative endpoint paths are appended
     * after v1/.
     */
    private static final String USER_AUTH_URL = "https://api.paygateway.example/api/v1/";

    private static Retrofit retrofit = null;

    public static Retrofit getAuthUserClient(){
        if (retrofit==null) {
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(120, TimeUnit.SECONDS)
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(USER_AUTH_URL)
                    .addConverterFactory(GsonConverterFactory.create(gson)).client(okHttpClient)
                    .build();
        }
        return retrofit;
    }
}
