/*
 * Runs the example merchant app under Robolectric and prints what the payment screen shows. The
 * order id and key are read from system properties, with defaults, and put on the intent that
 * starts MerchantActivity. The intent that activity starts is then used to build ActBralaRio. The
 * main looper is idled until the screen's total layout shows, the screen finishes, or 30 seconds
 * pass. After that, the customer fields and the payment mode rows are printed.
 */
package com.bralario.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralario.R;
import com.bralario.core.ActBralaRio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the example merchant app under Robolectric, follows it into the payment screen and prints
 * what the screen shows once the gateway has answered. Order and key: -Dorder=... -Dkey=...
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws InterruptedException {
        Intent start = new Intent().putExtra("order_id", System.getProperty("order", "ORD1001"))
                .putExtra("public_key", System.getProperty("key", "pk_test_chai_100"));
        MerchantActivity merchant = Robolectric.buildActivity(MerchantActivity.class, start).setup().get();
        // Robolectric records the started intent but does not launch the activity, so the payment
        // screen has to be built here from that recorded intent.
        ActBralaRio screen = Robolectric.buildActivity(ActBralaRio.class,
                shadowOf(merchant).getNextStartedActivityForResult().intent).setup().get();
        View loaded = screen.findViewById(R.id.total_layout);
        // Each pass idles the main looper for 100 ms of simulated time so that posted gateway
        // callbacks run, then sleeps 20 ms of real time. The 30 s limit is wall-clock time.
        for (long end = System.currentTimeMillis() + 30000; loaded.getVisibility() != View.VISIBLE
                && !screen.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A finishing screen prints only "Payment screen closed". A screen still open after the
        // time limit gets the no-answer suffix.
        if (screen.isFinishing() || loaded.getVisibility() != View.VISIBLE) {
            System.out.println("Payment screen closed" + (screen.isFinishing() ? "" : ": no answer from the gateway"));
            return;
        }
        System.out.println("Payment screen");
        // Each of these five views must be a TextView, or the cast throws.
        for (int id : new int[]{R.id.merchant_name_tv, R.id.amount_tv, R.id.custname_tv, R.id.mobile_num_Tv, R.id.email_tv}) {
            System.out.println("  " + ((TextView) screen.findViewById(id)).getText());
        }
        RecyclerView modes = screen.findViewById(R.id.paymode_rv);
        System.out.println("  " + ((TextView) screen.findViewById(R.id.paymodeTitle_tv)).getText() + ":");
        // getChildCount counts only rows the RecyclerView has laid out, so rows outside the
        // laid-out area are not printed.
        for (int i = 0; i < modes.getChildCount(); i++) {
            System.out.println("    " + ((TextView) modes.getChildAt(i).findViewById(R.id.paymodeTitle_tv)).getText());
        }
    }
}
