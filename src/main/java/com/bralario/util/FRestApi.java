/*
 * Runs one HTTP request per instance with OkHttp on AsyncTask's background thread, then turns the
 * response into an FApiResult for the ResponseListener on the main thread. Callers set the
 * listener, optionally call setTypeGet, then start one of requestApi, requestCardType or
 * requestTestApi, since AsyncTask allows a single execute per instance. Redirect responses and
 * card lookups also save a value in static fields shared by all instances, read later through
 * getdataGson and getCardType. Empty bodies, failures and parse errors reach the listener as a
 * "Payment Error" result.
 */
package com.bralario.util;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bralario.models.Customer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public final class FRestApi extends AsyncTask<String, Integer, String> {
    /**
     * Set by requestCardType, so only this instance's own response is parsed for the card type.
     */
    private boolean iscardapi = false;
    private static final String BASE_URL = "https://api.paygateway.example/api/v2/";
    private static final String CARDBASE_URL = "https://lookup.binlist.net/";
    private ResponseListener listener;
    private OkHttpClient client;
    private Request.Builder request;
    private RequestBody requestBody;
    private REQ_TYPE httpType = REQ_TYPE.POST;
    private Gson gson;
    /**
     * Overwritten by each redirect response and otherwise left as is, so it may hold a pay_process
     * object from an earlier request.
     */
    private static JSONObject data = null;
    /**
     * Set only by a card lookup response that has a type field; later lookups replace it.
     */
    private static String cardType = null;

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            FApiResult apiResult;
            Log.e("::", "Response ::" + result);
            // Without a listener the response is logged and dropped.
            if (listener == null)
                return;
            // doInBackground returns an empty string on any exception, so a network failure lands
            // in this branch.
            if (result.isEmpty() || result.contains("504 Gateway Time-out")) {
                apiResult = new FApiResult();
                apiResult.setMessage("Payment Error");
                listener.onResponse(apiResult);
            } else if (result.contains("Redirectng...")) {
                // Redirect responses carry the pay_process object, kept for later use
                JSONObject jsonObject = new JSONObject(result);
                // Missing "data" or "pay_process" keys throw JSONException, which the catch below
                // reports as "Payment Error".
                data = jsonObject.getJSONObject("data").getJSONObject("pay_process");
                apiResult = getGSONObj().fromJson(result, FApiResult.class);
                listener.onResponse(apiResult);
            } else {
                if (iscardapi) {
                    iscardapi = false;
                    JSONObject jsonObject = new JSONObject(result);
                    // A response without "type" throws, which the catch below reports.
                    cardType = jsonObject.getString("type");
                }
                // The card lookup body is also parsed as an FApiResult, so the listener is called
                // on this path too.
                apiResult = getGSONObj().fromJson(result, FApiResult.class);
                listener.onResponse(apiResult);
            }
            Log.e("", "Response ::" + result);

        } catch (Exception e) {
            // Parse errors reach the listener as "Payment Error", like an empty response.
            e.printStackTrace();
            FApiResult apiResult = new FApiResult();
            apiResult.setMessage("Payment Error");
            listener.onResponse(apiResult);
        }
    }

    public static JSONObject getdataGson() {
        return data;
    }

    public static String getCardType() {
        return cardType;
    }

    private Gson getGSONObj() {
        if (gson == null) {
            gson = new GsonBuilder().create();
        }
        return gson;
    }

    @Override
    protected String doInBackground(String... strings) {
        String str = "";
        try {
            // Connects within 5 seconds but allows 3000 seconds for reads and writes; redirects
            // are followed.
            if (client == null)
                client = new OkHttpClient.Builder()
                        .followRedirects(true)
                        .followSslRedirects(true)
                        .retryOnConnectionFailure(true)
                        .cache(null)
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .writeTimeout(3000, TimeUnit.SECONDS)
                        .readTimeout(3000, TimeUnit.SECONDS)
                        .build();
            if (request == null) {
                request = new Request.Builder();
                request.addHeader("Content-Type", "application/json");
            }
            request.url(strings[0]);

            // GET ignores requestBody; POST sends the body set by requestApi with a JSON object or
            // by requestTestApi.
            if (httpType == REQ_TYPE.GET) {
                request.get();
            } else {
                request.post(requestBody);
            }
            // execute blocks, which is allowed here because doInBackground runs off the main
            // thread; the body is read once into a string.
            ResponseBody response = client.newCall(request.build()).execute().body();
            if (response != null) {
                str = FUtils.clearNull(response.string());
            }
        } catch (Exception e) {
        }
        return str;
    }

    public void requestApi(final String suburl, final JSONObject jsonObject) {
        // Stored before execute because doInBackground reads requestBody on the background thread.
        requestBody = createBody(jsonObject.toString());
        requestApi(suburl);
    }

    public void requestApi(final String suburl) {
        execute(new String[]{BASE_URL + suburl});
        Log.e("::", "" + BASE_URL + suburl);
    }


    public void setCallBackListener(ResponseListener listener) {
        this.listener = listener;
    }

    public interface ResponseListener {
        void onResponse(FApiResult response);
    }

    public enum REQ_TYPE {
        POST,
        GET
    }

    private RequestBody createBody(String data) {

        return RequestBody.create(data, MediaType.get("application/json; charset=utf-8"));
    }

    /**
     * Takes effect only if called before a request method, since doInBackground reads httpType
     * when it runs.
     */
    public void setTypeGet() {
        httpType = REQ_TYPE.GET;
    }

    public void requestCardType(final String url) {
        // Set before execute so onPostExecute on this instance reads the type field.
        iscardapi = true;
        execute(new String[]{CARDBASE_URL + url});
    }

    public void requestTestApi(String suburl, String name, Customer customer, JSONObject jsonObject) {
        requestBody = createBody(jsonObject.toString());
        // Each query value is encoded with Uri.encode, so a name "A B" is sent as A%20B;
        // String.valueOf turns a null value into the text null.
        String url = "https://api.paygateway.example/apitest/v1/transaction/open/order/" + suburl
                + "/response?name=" + Uri.encode(String.valueOf(customer.getName()))
                + "&email=" + Uri.encode(String.valueOf(customer.getEmail()))
                + "&phone=" + Uri.encode(String.valueOf(customer.getPhoneObj().getMobNumber()))
                + "&order_id=" + Uri.encode(String.valueOf(name));
        execute(new String[]{url});

    }


}
