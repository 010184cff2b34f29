/*
 * Robolectric test of FRestApi requests against the gateway. Each request goes through call, which
 * registers a listener, issues one request and pumps the main looper until the answer arrives. The
 * test covers a payment POST, an order preview GET, a card-type lookup, the test API and error
 * answers.
 */
package com.bralario.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralario.models.Customer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class FRestApiTest {

    /**
     * The one-element array lets the lambda store the answer. Robolectric's paused main looper
     * runs posted work only when idled, so each pass idles it for 50 ms and then sleeps 20 ms. The
     * test fails if no answer arrives within 20 seconds.
     */
    private static FApiResult call(Consumer<FRestApi> request) throws InterruptedException {
        FApiResult[] result = new FApiResult[1];
        FRestApi api = new FRestApi();
        api.setCallBackListener(response -> result[0] = response);
        request.accept(api);
        for (long end = System.currentTimeMillis() + 20000; result[0] == null; Thread.sleep(20)) {
            assertTrue("timed out waiting for the gateway", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return result[0];
    }

    @Test
    public void postsAndGetsJsonLooksUpCardsCallsTheTestApiAndReportsEmptyAnswers() throws Exception {
        JSONObject payment = new JSONObject("{\"name\":\"Asha Verma\",\"email\":\"asha@example.com\",\"phone\":\"9876543210\","
                + "\"amount\":499.0,\"pay_mode_id\":\"nb\",\"nb_code\":\"HDFC\"}");
        // A net-banking process request for bank HDFC, with the order's amount of 499.0, answers
        // with the message Redirectng... and sets the static result's action to redirect.
        FApiResult redirect = call(api -> api.requestApi("transaction/open/payment/process/order/ORD1001", payment));
        assertEquals("Redirectng...", redirect.getMessage());
        assertEquals("redirect", FRestApi.getdataGson().getString("action"));

        FApiResult preview = call(api -> {
            api.setTypeGet();
            api.requestApi("pg/open/order/preview/ORD1001?public_key=pk_test_chai_100");
        });
        assertEquals(499.0, preview.getData().getPaymentMode().amount, 0);

        // The card type is read from a static getter rather than from the result; BIN 400010 is
        // debit.
        call(api -> {
            api.setTypeGet();
            api.requestCardType("400010");
        });
        assertEquals("debit", FRestApi.getCardType());

        FApiResult test = call(api -> {
            try {
                api.requestTestApi("failure", "ORD1002", new Customer("John Miller", "john@example.com", "2025550143"),
                        new JSONObject().put("payment_mode", "CREDIT_CARD"));
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("Transaction Failure", test.getMessage());

        // Unknown BINs give Payment Error, and a preview between them still succeeds, so a failed
        // call does not spoil the next FRestApi.
        assertEquals("Payment Error", call(api -> {
            api.setTypeGet();
            api.requestCardType("999999");
        }).getMessage());
        assertEquals(499.0, call(api -> {
            api.setTypeGet();
            api.requestApi("pg/open/order/preview/ORD1001?public_key=pk_test_chai_100");
        }).getData().getPaymentMode().amount, 0);
        assertEquals("Payment Error", call(api -> {
            api.setTypeGet();
            api.requestCardType("622126");
        }).getMessage());
    }
}
