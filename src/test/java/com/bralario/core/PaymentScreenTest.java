/*
 * Robolectric tests for opening the checkout screen. The default order shows merchant, amount,
 * customer and four modes. Another merchant's key shows a currency code, hides the powered-by
 * footer and the edit link, and offers two modes. Refusals while opening reach the listener as
 * failure outcomes and finish the activity. An invalid customer opens an edit form whose confirm
 * button validates name, email and mobile in turn, and back navigation returns from a form to the
 * list and then, after a yes, cancels.
 */
package com.bralario.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.bralario.R;
import com.bralario.models.OrderData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentScreenTest {

    @Test
    public void opensTheOrderWithMerchantCustomerAndModes() {
        Checkout checkout = Checkout.loaded("ORD1001");
        // After loading, the progress view must be hidden and the header filled from the order and
        // its customer.
        assertFalse(checkout.shown(R.id.view_progress));
        assertEquals("Chai Point Cafe", checkout.text(R.id.merchant_name_tv));
        // The default merchant's amount is prefixed with the rupee sign. Compare "USD 25.5" for
        // the other merchant, where the currency code is shown as text.
        assertEquals("₹ 499.0", checkout.text(R.id.amount_tv));
        assertEquals("Asha Verma", checkout.text(R.id.custname_tv));
        assertEquals("9876543210", checkout.text(R.id.mobile_num_Tv));
        assertEquals("asha@example.com", checkout.text(R.id.email_tv));
        assertTrue(checkout.shown(R.id.powered_bottom));
        assertTrue(checkout.shown(R.id.edit_tv));
        assertEquals(4, ((RecyclerView) checkout.screen.findViewById(R.id.paymode_rv)).getAdapter().getItemCount());
    }

    @Test
    public void otherMerchantSettingsShowCurrencyCodeMerchantNameAndItsModesOnly() {
        Checkout checkout = Checkout.open("pk_test_globe_200", new OrderData("ORD1002", null, false));
        // Opened with its own public key, this order is ready once total_layout is shown, and the
        // test waits for that.
        checkout.await(() -> checkout.shown(R.id.total_layout));
        assertEquals("Globe Books", checkout.text(R.id.merchant_name_tv));
        assertEquals("USD 25.5", checkout.text(R.id.amount_tv));
        assertFalse(checkout.shown(R.id.powered_bottom));
        assertFalse(checkout.shown(R.id.edit_tv));
        assertEquals(2, ((RecyclerView) checkout.screen.findViewById(R.id.paymode_rv)).getAdapter().getItemCount());
    }

    @Test
    public void refusalsReachTheListenerAndCloseTheScreen() {
        // Outcomes are recorded as "status message | transaction id", with nothing after the bar
        // when there is no id. "wrong-key" pairs ORD1001 with pk_wrong. no-email and no-phone
        // build the order with an empty email or with no mobile number.
        String[][] cases = {
                {null, "failure Order Data is Null: So Cancelling Payment | "},
                {"ORD1003", "failure success | TXN0903"},
                {"wrong-key", "failure Invalid public key | "},
                {"ORD1005", "failure No Customer Details ! | "},
                {"", "failure Not Found | "},
                {"no-email", "failure Customer Email is empty ! | "},
                {"no-phone", "failure Customer Mobile Number is not available ! | "},
        };
        for (String[] refusal : cases) {
            // The label decides how the order is built. A null label stays null, the two customer
            // labels use Checkout.order with one field missing, and any other label becomes an
            // OrderData for that id.
            OrderData order = refusal[0] == null ? null
                    : refusal[0].equals("no-email") ? Checkout.order("ORD1005", "Asha Verma", "", "9876543210")
                    : refusal[0].equals("no-phone") ? Checkout.order("ORD1005", "Asha Verma", "asha@example.com", null)
                    : new OrderData(refusal[0].equals("wrong-key") ? "ORD1001" : refusal[0], null, false);
            Checkout checkout = Checkout.open(refusal[0] != null && refusal[0].equals("wrong-key") ? "pk_wrong" : Checkout.KEY, order);
            checkout.awaitOutcome();
            assertEquals(List.of(refusal[1]), checkout.outcomes);
            // Every refusal finishes the activity as well as notifying the listener.
            assertTrue(checkout.screen.isFinishing());
        }
    }

    @Test
    public void invalidCustomerOpensTheEditFormWhoseConfirmChecksEachField() {
        // A customer named R2D2 with a five-digit number is invalid, so the edit form opens in
        // place of the summary and the edit link is hidden.
        Checkout checkout = Checkout.open(Checkout.KEY, Checkout.order("ORD1001", "R2D2", "r2@example.com", "98765"));
        checkout.await(() -> checkout.shown(R.id.total_layout));
        assertTrue(checkout.shown(R.id.customerEditayout));
        assertFalse(checkout.shown(R.id.total_Layout));
        assertFalse(checkout.shown(R.id.edit_tv));
        // Confirm checks the name first, then the email, then the mobile number. Each correction
        // uncovers the next message, and rahul@ fails as an email.
        checkout.click(R.id.confirmCustEdit);
        assertEquals("Enter a valid name", Checkout.toast());
        checkout.type(R.id.firstNameEditText, "Rahul Dev");
        checkout.type(R.id.emailEditText, "rahul@");
        checkout.click(R.id.confirmCustEdit);
        assertEquals("Enter a valid email", Checkout.toast());
        checkout.type(R.id.emailEditText, "rahul@example.com");
        checkout.click(R.id.confirmCustEdit);
        assertEquals("Enter a valid mobile number", Checkout.toast());
        checkout.type(R.id.numberEditText, "9812345678");
        // With all three fields valid, the form closes and the header shows the edited customer.
        checkout.click(R.id.confirmCustEdit);
        assertFalse(checkout.shown(R.id.customerEditayout));
        assertEquals("Rahul Dev", checkout.text(R.id.custname_tv));
        assertEquals("rahul@example.com", checkout.text(R.id.email_tv));
        assertEquals("9812345678", checkout.text(R.id.mobile_num_Tv));
    }

    @Test
    public void backFromAFormReturnsHomeAndBackHomeCancelsOnYes() {
        Checkout checkout = Checkout.loaded("ORD1001");
        checkout.row(R.id.paymode_rv, 2);
        assertEquals("Netbanking", checkout.text(R.id.paymodeTitle_tv));
        // The first back press leaves the Netbanking form for the mode list. The second, from the
        // list, asks for confirmation, and yes cancels with the outcome below and finishes the
        // screen.
        checkout.screen.onBackPressed();
        assertTrue(checkout.shown(R.id.paymode_rv));
        assertFalse(checkout.shown(R.id.paymentmode_layout));
        checkout.screen.onBackPressed();
        checkout.yes();
        assertEquals(List.of("failure Payment cancelled by user | "), checkout.outcomes);
        assertTrue(checkout.screen.isFinishing());
    }
}
