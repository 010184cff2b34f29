package com.bralario.util;

import com.google.gson.JsonObject;

import h.a0.a_2;
import h.a0.f_2;
import h.a0.k;
import h.a0.o;
import h.a0.s;
import h.a0.t;
import h.a0.y;
import h.d_2;

/**
 * Endpoint declarations; each path placeholder has a parameter annotated with the same name.
 */
public interface APIInterface {

    @f_2("merchant/auth/info/{merchantid}")
    d_2<FApiResult> getMerchantDetail(@s("merchantid") String merchantid);

    @f_2("transaction/open/payment/nblist")
    d_2<FApiResult> getBankList();

    @f_2("pg/open/order/preview/{orderid}")
    d_2<FApiResult> getOrderPreview(@s("orderid") String orderid, @t("public_key") String paymentkey);

    @k({"Content-type: application/json", "Accept: */*"})
    @o("transaction/open/payment/process/order/{orderid}")
    d_2<Object> payProcess(@s("orderid") String orderid, @t("version") String version,
                           @t("source") String merchantid, @a_2 JsonObject object);

    /**
     * No path is given in the annotation; siteUrl supplies the target.
     */
    @k({"Content-type: application/json", "Accept: */*"})
    @o
    d_2<FApiResult> getTestResponse(@y String siteUrl, @a_2 JsonObject object);

    @f_2
    d_2<Object> getCardType(@y String siteUrl);


}
