package com.bralario.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bralario.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayModesTest {

    @Test
    public void modesOpenTheirFormsAndBackArrowOrTitleReturnsToTheList() {
        Checkout checkout = Checkout.loaded("ORD1001");
        String[] titles = {"Credit Card", "Debit Card", "Netbanking", "UPI"};
        // Credit and debit card share one form layout, so the expected form id is the same for
        // rows 0 and 1. Both arrays are indexed by list position 0 to 3.
        int[] forms = {R.id.credit_card_layout, R.id.credit_card_layout, R.id.net_banking_layout, R.id.upi_layout};
        for (int i = 0; i < titles.length; i++) {
            checkout.row(R.id.paymode_rv, i);
            assertEquals(titles[i], checkout.text(R.id.paymodeTitle_tv));
            assertTrue(checkout.shown(forms[i]) && checkout.shown(R.id.paybtn));
            assertFalse(checkout.shown(R.id.paymode_rv));
            // Even rows go back with the arrow and odd rows with the title, so each return path is
            // exercised twice. Either path must hide the mode form and show the list again.
            checkout.click(i % 2 == 0 ? R.id.back_arrow : R.id.title_layout);
            assertTrue(checkout.shown(R.id.paymode_rv));
            assertFalse(checkout.shown(R.id.paymentmode_layout));
        }
    }

    @Test
    public void internationalCardOrderShowsTheCreditCardFormAlone() {
        // ORD1004 opens directly on the credit card form. The test expects no mode list and no
        // back arrow to leave the form.
        Checkout checkout = Checkout.loaded("ORD1004");
        assertEquals("Credit Card", checkout.text(R.id.paymodeTitle_tv));
        assertTrue(checkout.shown(R.id.credit_card_layout));
        assertFalse(checkout.shown(R.id.paymode_rv));
        assertFalse(checkout.shown(R.id.back_arrow));
    }

    @Test
    public void cardNumberGroupsShowsBrandLooksUpTypeAndExpiryMovesOn() {
        Checkout checkout = Checkout.loaded("ORD1001");
        checkout.row(R.id.paymode_rv, 0);
        // A 16-digit Visa-style number typed as one string is shown in groups of four. The brand
        // icon must be the one created from R.drawable.ic_visa, which is read back through the
        // shadow drawable's source resource id.
        checkout.type(R.id.edt_c_no, "4111111111111111");
        assertEquals("4111 1111 1111 1111", checkout.text(R.id.edt_c_no));
        assertEquals(R.drawable.ic_visa, shadowOf(((android.widget.ImageView) checkout.screen.findViewById(R.id.img_card)).getDrawable()).getCreatedFromResId());
        // The card type is looked up over the gateway and arrives later, so the test waits until
        // the screen's mcardType field reads credit before it goes on.
        checkout.await(() -> checkout.field("mcardType").equals("credit"));
        // The four expiry digits 1230 are shown as "12 / 30", and the complete date moves focus to
        // the CVV. Three CVV digits then move focus to the name field.
        checkout.type(R.id.edt_c_expiry, "1230");
        assertEquals("12 / 30", checkout.text(R.id.edt_c_expiry));
        assertTrue(checkout.screen.findViewById(R.id.edt_cvv).isFocused());
        checkout.type(R.id.edt_cvv, "123");
        assertTrue(checkout.screen.findViewById(R.id.edt_f_name).isFocused());
    }

    @Test
    public void payChecksEachCardFieldAndTheCardType() {
        Checkout checkout = Checkout.loaded("ORD1001");
        checkout.row(R.id.paymode_rv, 0);
        checkout.click(R.id.paybtn);
        assertEquals("Enter a valid card number", Checkout.toast());
        Calendar now = Calendar.getInstance();
        // thisMonth is the current month as zero-padded MM / YY, so month 3 becomes 03. The row
        // that uses it passes the expiry check, so a card that expires this month counts as valid.
        // lastYear is December of the previous year, which is already past.
        String thisMonth = String.format("%02d / %02d", now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR) % 100);
        String lastYear = String.format("12 / %02d", now.get(Calendar.YEAR) % 100 - 1);
        // Each row holds the number prefix, expiry, CVV, name and expected toast. Every row keeps
        // the fields before the broken one valid, so together the rows show the check order:
        // number, expiry, CVV, name, then card type.
        String[][] cases = {
                {"400010", lastYear, "123", "Asha Verma", "Enter a valid expiry date"},
                {"400010", "13 / 30", "123", "Asha Verma", "Enter a valid expiry date"},
                {"400010", thisMonth, "12", "Asha Verma", "Enter a valid CVV"},
                {"400010", thisMonth, "123", "", "Enter the name on the card"},
                {"400010", thisMonth, "123", "Asha Verma", "This is not a credit card"},
        };
        for (String[] c : cases) {
            // Prefix 400010 plus ten zeros gives the 16-digit 4000100000000000. Its BIN is
            // reported as debit, which is why the last row, with every field valid, fails as not a
            // credit card.
            checkout.card(c[0] + "0000000000", c[1], c[2], c[3]);
            checkout.click(R.id.paybtn);
            assertEquals(c[4], Checkout.toast());
        }
        // The test goes back to the list and into Debit Card with a Visa number that the lookup
        // reports as credit, so the type check now fails the other way.
        checkout.click(R.id.back_arrow);
        checkout.row(R.id.paymode_rv, 1);
        checkout.card("4111111111111111", "12 / 30", "123", "Asha Verma");
        checkout.await(() -> checkout.field("mcardType").equals("credit"));
        checkout.click(R.id.paybtn);
        assertEquals("This is not a debit card", Checkout.toast());
    }

    @Test
    public void netBankingSelectsTheFirstTopBankAndTheListFillsTheBankName() {
        Checkout checkout = Checkout.loaded("ORD1001");
        RecyclerView modes = checkout.screen.findViewById(R.id.paymode_rv);
        // findViewHolderForAdapterPosition returns null until the RecyclerView has been laid out,
        // so a frame runs before row 2 is clicked through its view holder.
        checkout.frame();
        modes.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Pay is pressed straight after Netbanking opens, before another frame, and is refused
        // with "Select a bank". After the next frame the grid holds four top banks and the first,
        // SBIN, is selected.
        checkout.screen.findViewById(R.id.paybtn).performClick();
        assertEquals("Select a bank", Checkout.toast());
        checkout.frame();
        assertEquals(4, ((RecyclerView) checkout.screen.findViewById(R.id.bankrecyclerview)).getChildCount());
        assertEquals("SBIN", checkout.field("bankId"));
        checkout.click(R.id.bank_name_et);
        // The bank name field opens a dialog fragment tagged bank_list whose list holds six banks.
        // Clicking position 4 writes Kotak Mahindra Bank into the field and sets bankId to KKBK.
        DialogFragment dialog = (DialogFragment) checkout.screen.getSupportFragmentManager().findFragmentByTag("bank_list");
        ListView banks = dialog.requireView().findViewById(R.id.bank_list_view);
        assertEquals(6, banks.getCount());
        banks.performItemClick(banks.getChildAt(4), 4, 4);
        checkout.frame();
        assertEquals("Kotak Mahindra Bank", checkout.text(R.id.bank_name_et));
        assertEquals("KKBK", checkout.field("bankId"));
    }

    @Test
    public void upiIdMustMatchAndAChosenAppGetsTheGatewaysIntent() {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "com.example.upiapp";
        app.activityInfo.name = "com.example.upiapp.Pay";
        app.nonLocalizedLabel = "Example UPI";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), app);
        Checkout checkout = Checkout.loaded("ORD1001");
        checkout.row(R.id.paymode_rv, 3);
        checkout.row(R.id.apprecyclerview, 1);
        assertTrue(checkout.shown(R.id.other_upi_layout));
        // ab@x contains an @ but is still refused as a UPI ID.
        checkout.type(R.id.edt_upi, "ab@x");
        checkout.click(R.id.paybtn);
        assertEquals("Enter a valid UPI ID", Checkout.toast());

        checkout.row(R.id.apprecyclerview, 0);
        assertEquals("Example UPI", ((android.widget.TextView) ((RecyclerView) checkout.screen.findViewById(R.id.apprecyclerview))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.upiappnameTv)).getText().toString());
        checkout.click(R.id.paybtn);
        checkout.await(() -> shadowOf(checkout.screen).peekNextStartedActivityForResult() != null);
        Intent upi = shadowOf(checkout.screen).getNextStartedActivityForResult().intent;

        assertEquals("com.example.upiapp", upi.getPackage());
        assertTrue(upi.getData().toString().startsWith("upi://pay?pa=chaipoint@examplebank&tr=TXN"));
        // While the UPI app is open the order summary is hidden. A FAILURE response brings the
        // summary back and reports no outcome to the listener, so the buyer stays on the screen.
        assertFalse(checkout.shown(R.id.total_layout));
        shadowOf(checkout.screen).receiveResult(upi, Activity.RESULT_OK, new Intent().putExtra("response", "txnId=1&Status=FAILURE"));
        checkout.frame();
        assertTrue(checkout.shown(R.id.total_layout));
        assertEquals(List.of(), checkout.outcomes);
    }
}
