package com.bralario.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.bralario.R;
import com.bralario.models.OrderData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Test
    public void liveCardPaymentPostsTheFormAndThePageReportsSuccessAfterBackAsks() {
        Checkout checkout = Checkout.loaded("ORD1001");
        checkout.row(R.id.paymode_rv, 0);
        checkout.card("4111111111111111", "12 / 30", "123", "Asha Verma");
        checkout.click(R.id.paybtn);
        checkout.await(() -> shadowOf(checkout.web()).getLastLoadData() != null);
        assertTrue(shadowOf(checkout.web()).getLastLoadData().data.contains("pay\\/card\\/TXN"));
        assertEquals("Loading…", Checkout.toast());
        checkout.screen.onBackPressed();
        checkout.yes();
        assertTrue(checkout.shown(R.id.total_layout) && checkout.shown(R.id.credit_card_layout));
        checkout.page().onPaymentSuccess("TXN42");
        assertEquals(List.of("success TXN42"), checkout.outcomes);
        assertTrue(checkout.screen.isFinishing());
    }

    @Test
    public void netBankingAndUpiIdPaymentsLoadTheGatewayPageWhichReportsFailureOrPending() {
        Checkout bank = Checkout.loaded("ORD1001");
        bank.row(R.id.paymode_rv, 2);
        bank.click(R.id.paybtn);
        bank.await(() -> shadowOf(bank.web()).getLastLoadedUrl() != null);
        assertTrue(shadowOf(bank.web()).getLastLoadedUrl().startsWith("https://api.paygateway.example/pay/netbanking/SBIN?"));
        bank.page().onPaymentFailure("Declined by bank", "TXN7");
        assertEquals(List.of("failure Declined by bank | TXN7"), bank.outcomes);

        Checkout upi = Checkout.loaded("ORD1001");
        upi.row(R.id.paymode_rv, 3);
        upi.row(R.id.apprecyclerview, 0);
        upi.type(R.id.edt_upi, "asha.verma@okbank");
        upi.click(R.id.paybtn);
        upi.await(() -> shadowOf(upi.web()).getLastLoadedUrl() != null);
        assertTrue(shadowOf(upi.web()).getLastLoadedUrl().startsWith("https://api.paygateway.example/pay/upi/TXN"));
        upi.page().onPaymentPending("Awaiting approval", "TXN8");
        assertEquals(List.of("pending Awaiting approval | TXN8"), upi.outcomes);
    }

    @Test
    public void testModeShowsTheTestScreenWhoseButtonsReportSuccessOrFailure() {
        for (String outcome : new String[]{"success", "failure"}) {
            Checkout checkout = Checkout.open("pk_test_globe_200", new OrderData("ORD1002", null, false));
            checkout.await(() -> checkout.shown(R.id.total_layout));
            checkout.row(R.id.paymode_rv, 0);
            checkout.card("4111111111111111", "12 / 30", "123", "John Miller");
            checkout.click(R.id.paybtn);
            assertTrue(checkout.shown(R.id.test_mode_success_screen));
            assertFalse(checkout.shown(R.id.center_layout));
            checkout.click(outcome.equals("success") ? R.id.test_success_btn : R.id.test_failure_btn);
            checkout.awaitOutcome();
            assertTrue(checkout.outcomes.get(0), checkout.outcomes.get(0).matches(outcome.equals("success")
                    ? "success TXN\\d+" : "failure Transaction Failure \\| TXN\\d+"));
            assertTrue(checkout.screen.isFinishing());
        }
    }
}
