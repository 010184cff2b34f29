package com.bralario.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bralario.models.Customer;
import com.bralario.models.OrderData;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Opens the payment screen as a merchant app does, records what the merchant's listener gets, and
 * idles the main looper while the gateway stand-in answers.
 */
final class Checkout implements BralaRioListener {
    static final String KEY = "pk_test_chai_100";
    final List<String> outcomes = new ArrayList<>();
    final Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
    ActivityController<ActBralaRio> controller;
    ActBralaRio screen;

    static Checkout open(String publicKey, OrderData order) {
        Checkout checkout = new Checkout();
        BralaRioPay.startPayment(checkout.merchant, publicKey, order, checkout);
        checkout.controller = Robolectric.buildActivity(ActBralaRio.class, shadowOf(checkout.merchant).getNextStartedActivity()).setup();
        checkout.screen = checkout.controller.get();
        return checkout;
    }

    /** The order with the customer that the gateway holds for it, loaded until the screen shows. */
    static Checkout loaded(String orderId) {
        Checkout checkout = open(KEY, new OrderData(orderId, null, true));
        checkout.await(() -> checkout.shown(com.bralario.R.id.total_layout));
        return checkout;
    }

    static OrderData order(String orderId, String name, String email, String phone) {
        return new OrderData(orderId, new Customer(name, email, phone), false);
    }

    void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for the gateway", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    void awaitOutcome() {
        await(() -> !outcomes.isEmpty());
    }

    boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void onTransactionSuccess(String txnId) {
        outcomes.add("success " + txnId);
    }

    @Override
    public void onTransactionFailure(String message, String txnId) {
        outcomes.add("failure " + message + " | " + txnId);
    }

    @Override
    public void onTransactionPending(String message, String txnId) {
        outcomes.add("pending " + message + " | " + txnId);
    }
}
