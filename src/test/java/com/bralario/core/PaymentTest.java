/*
 * Robolectric tests that carry payments past the pay button to their reported outcome. A card
 * payment loads a base64 form into the WebView, while net banking and a UPI ID load gateway URLs.
 * Callbacks from the gateway page become success, failure or pending outcomes for the listener.
 * Network failures while paying or while opening end in a failure outcome, and a test-mode
 * merchant gets a test screen whose two buttons report success or failure.
 */
package com.bralario.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;

import androidx.recyclerview.widget.RecyclerView;

import com.bralario.R;
import com.bralario.models.OrderData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Test
    public void liveCardPaymentPostsTheFormAndThePageReportsSuccessAfterBackAsks() {
        Checkout checkout = Checkout.loaded("ORD1001");
        checkout.row(R.id.paymode_rv, 0);
        checkout.card("4111111111111111", "12 / 30", "123", "Asha Verma");
        checkout.click(R.id.paybtn);
        // A card payment is a POST, so the WebView gets data loaded as base64 rather than a URL.
        // Decoded, the data holds the gateway's card URL with its slashes escaped as \/.
        checkout.await(() -> shadowOf(checkout.web()).getLastLoadData() != null);
        ShadowWebView.LoadData form = shadowOf(checkout.web()).getLastLoadData();
        assertEquals("base64", form.encoding);
        assertTrue(new String(Base64.decode(form.data, Base64.DEFAULT), StandardCharsets.UTF_8).contains("pay\\/card\\/TXN"));
        assertEquals("Loading…", Checkout.toast());
        // Back while the gateway page is up asks first. Yes returns to the card form with the
        // summary shown; it does not cancel.
        checkout.screen.onBackPressed();
        checkout.yes();
        assertTrue(checkout.shown(R.id.total_layout) && checkout.shown(R.id.credit_card_layout));
        // A success reported while the page is on another host is ignored. Only the one from the
        // gateway's result URL reaches the listener, as "success TXN42" with no message, and it
        // finishes the screen.
        checkout.page("https://acs.examplebank.in/3ds").onPaymentSuccess("TXN42");
        assertTrue(checkout.outcomes.isEmpty());
        checkout.page("https://api.paygateway.example/pay/card/TXN42/result").onPaymentSuccess("TXN42");
        assertEquals(List.of("success TXN42"), checkout.outcomes);
        assertTrue(checkout.screen.isFinishing());
    }

    @Test
    public void netBankingAndUpiIdPaymentsLoadTheGatewayPageWhichReportsFailureOrPending() {
        Checkout bank = Checkout.loaded("ORD1001");
        bank.row(R.id.paymode_rv, 2);
        bank.click(R.id.paybtn);
        bank.await(() -> shadowOf(bank.web()).getLastLoadedUrl() != null);
        // The test picks no bank, so the URL carries SBIN, the first top bank that is selected by
        // default.
        assertTrue(shadowOf(bank.web()).getLastLoadedUrl().startsWith("https://api.paygateway.example/pay/netbanking/SBIN?"));
        bank.page(shadowOf(bank.web()).getLastLoadedUrl()).onPaymentFailure("Declined by bank", "TXN7");
        assertEquals(List.of("failure Declined by bank | TXN7"), bank.outcomes);

        Checkout upi = Checkout.loaded("ORD1001");
        upi.row(R.id.paymode_rv, 3);
        // No UPI app is registered here, so row 0 of the app list is the UPI ID entry.
        upi.row(R.id.apprecyclerview, 0);
        upi.type(R.id.edt_upi, "asha.verma@okbank");
        upi.click(R.id.paybtn);
        upi.await(() -> shadowOf(upi.web()).getLastLoadedUrl() != null);
        assertTrue(shadowOf(upi.web()).getLastLoadedUrl().startsWith("https://api.paygateway.example/pay/upi/TXN"));
        // Pending and failure outcomes both carry the page's message and then the transaction id
        // after the bar.
        upi.page(shadowOf(upi.web()).getLastLoadedUrl()).onPaymentPending("Awaiting approval", "TXN8");
        assertEquals(List.of("pending Awaiting approval | TXN8"), upi.outcomes);
    }

    @Test
    public void networkFailuresWhilePayingOrOpeningReachTheListener() {
        Checkout paying = Checkout.loaded("ORD1001");
        paying.row(R.id.paymode_rv, 2);
        // Only the failure prefix is asserted; the rest of the outcome is not compared. A failure
        // while paying and a failure while opening both finish the screen.
        Checkout.offline(() -> {
            paying.click(R.id.paybtn);
            paying.awaitOutcome();
        });
        assertTrue(paying.outcomes.get(0).startsWith("failure "));
        assertTrue(paying.screen.isFinishing());

        Checkout.offline(() -> {
            Checkout opening = Checkout.open(Checkout.KEY, new OrderData("ORD1001", null, false));
            opening.awaitOutcome();
            assertTrue(opening.outcomes.get(0).startsWith("failure "));
            assertTrue(opening.screen.isFinishing());
        });
    }

    @Test
    public void testModeShowsTheTestScreenWhoseButtonsReportSuccessOrFailure() {
        // The same test-mode order runs twice, once for each test button.
        for (String outcome : new String[]{"success", "failure"}) {
            Checkout checkout = Checkout.open("pk_test_globe_200", new OrderData("ORD1002", null, false));
            checkout.await(() -> checkout.shown(R.id.total_layout));
            checkout.row(R.id.paymode_rv, 0);
            checkout.card("4111111111111111", "12 / 30", "123", "John Miller");
            checkout.click(R.id.paybtn);
            // In test mode, pay shows the test screen in place of the centre layout rather than
            // loading a gateway page.
            assertTrue(checkout.shown(R.id.test_mode_success_screen));
            assertFalse(checkout.shown(R.id.center_layout));
            checkout.click(outcome.equals("success") ? R.id.test_success_btn : R.id.test_failure_btn);
            checkout.awaitOutcome();
            // Success gives "success" and a numeric TXN id. Failure gives the test API's message
            // "Transaction Failure" before the bar. The outcome itself is passed as the assertion
            // message so that a mismatch shows it.
            assertTrue(checkout.outcomes.get(0), checkout.outcomes.get(0).matches(outcome.equals("success")
                    ? "success TXN\\d+" : "failure Transaction Failure \\| TXN\\d+"));
            assertTrue(checkout.screen.isFinishing());
        }
    }
}
