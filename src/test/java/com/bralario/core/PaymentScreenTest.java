package com.bralario.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bralario.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentScreenTest {

    @Test
    public void opensTheOrderWithMerchantCustomerAndModes() {
        Checkout checkout = Checkout.loaded("ORD1001");
        assertEquals("Chai Point Cafe", checkout.text(R.id.merchant_name_tv));
        assertEquals("₹ 499.0", checkout.text(R.id.amount_tv));
        assertEquals("Asha Verma", checkout.text(R.id.custname_tv));
        assertEquals("9876543210", checkout.text(R.id.mobile_num_Tv));
        assertEquals("asha@example.com", checkout.text(R.id.email_tv));
        assertTrue(checkout.shown(R.id.powered_bottom));
        assertEquals(4, ((androidx.recyclerview.widget.RecyclerView) checkout.screen.findViewById(R.id.paymode_rv)).getAdapter().getItemCount());
    }
}
