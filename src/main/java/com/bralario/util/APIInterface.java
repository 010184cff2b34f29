/*
 * Declares Retrofit calls whose relative paths resolve against the base URL of the Retrofit
 * instance that creates them. The merchant, bank list and order preview lookups are GETs answering
 * FApiResult, and payment processing posts a JSON body.
 */
package com.bralario.util;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface APIInterface {

    @GET("merchant/auth/info/{merchantid}")
    Call<FApiResult> getMerchantDetail(@Path("merchantid") String merchantid);

    @GET("transaction/open/payment/nblist")
    Call<FApiResult> getBankList();

    @GET("pg/open/order/preview/{orderid}")
    Call<FApiResult> getOrderPreview(@Path("orderid") String orderid, @Query("public_key") String paymentkey);

    @Headers({"Content-type: application/json", "Accept: */*"})
    @POST("transaction/open/payment/process/order/{orderid}")
    Call<Object> payProcess(@Path("orderid") String orderid, @Query("version") String version,
                           @Query("source") String merchantid, @Body JsonObject object);

    @Headers({"Content-type: application/json", "Accept: */*"})
    @POST
    Call<FApiResult> getTestResponse(@Url String siteUrl, @Body JsonObject object);

    @GET
    Call<Object> getCardType(@Url String siteUrl);


}
