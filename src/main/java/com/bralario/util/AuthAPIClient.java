package com.bralario.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import f.b0;

import h.u;
import h.z.a.a_2;

import java.util.concurrent.TimeUnit;

public class AuthAPIClient {

    private static final String USER_AUTH_URL = "https://api.paygateway.example/api/v1/";

    private static u retrofit = null;

    public static u getAuthUserClient(){
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        b0 okHttpClient = new b0.a_2()
                .J(120, TimeUnit.SECONDS)
                .c(120, TimeUnit.SECONDS)
                .a();

        // Built once and cached; the Gson and HTTP client created on later calls are discarded
        // unused.
        if (retrofit==null) {
            retrofit = new u.b_2()
                    .b(USER_AUTH_URL)
                    .a(a_2.f(gson)).f(okHttpClient)
                    .d();
        }
        return retrofit;
    }
}
