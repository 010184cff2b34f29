package com.bralario.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralario.R;
import com.bralario.models.Customer;
import com.bralario.models.OrderData;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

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
    /**
     * A plain activity started as the merchant app.
     */
    final Activity merchant = Robolectric.buildActivity(Activity.class).setup().get();
    ActBralaRio screen;

    static Checkout open(String publicKey, OrderData order) {
        Checkout checkout = new Checkout();
        BralaRioPay.startPayment(checkout.merchant, publicKey, order, checkout);
        // Robolectric only records the started intent, so the payment screen is built from it
        // here.
        checkout.screen = Robolectric.buildActivity(ActBralaRio.class,
                shadowOf(checkout.merchant).getNextStartedActivityForResult().intent).setup().get();
        return checkout;
    }

    /** The order with the customer that the gateway holds for it, loaded until the screen shows. */
    static Checkout loaded(String orderId) {
        // No customer is passed, so the screen loads the one the gateway holds for the order.
        Checkout checkout = open(KEY, new OrderData(orderId, null, true));
        checkout.await(() -> checkout.shown(R.id.total_layout));
        return checkout;
    }

    static OrderData order(String orderId, String name, String email, String phone) {
        return new OrderData(orderId, new Customer(name, email, phone), false);
    }

    /**
     * Each round runs 50 ms of posted main-looper work, then sleeps 20 ms for the network threads.
     * The wait fails after 20 seconds.
     */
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
        frame();
    }

    /** Lets the looper run a frame, so shown lists lay out and bind their rows. */
    void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** Taps a row of a list on the screen. */
    void row(int listId, int position) {
        // A frame first binds the rows. findViewHolderForAdapterPosition returns null for a row
        // that is not laid out.
        frame();
        ((RecyclerView) screen.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        frame();
    }

    void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Fills the card form and waits until the BIN lookup has told the card's type. */
    void card(String number, String expiry, String cvv, String name) {
        // Waits for the lookup before the other fields, so the card type is known when the form is
        // read.
        type(R.id.edt_c_no, number);
        await(() -> !field("mcardType").isEmpty());
        type(R.id.edt_c_expiry, expiry);
        type(R.id.edt_cvv, cvv);
        type(R.id.edt_f_name, name);
    }

    String field(String name) {
        try {
            // Reads a private field of ActBralaRio by name, so renaming that field breaks this.
            java.lang.reflect.Field field = ActBralaRio.class.getDeclaredField(name);
            field.setAccessible(true);
            return String.valueOf(field.get(screen));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers yes to the dialog on screen. */
    void yes() {
        // Presses yes on the most recently shown alert dialog.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        frame();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    WebView web() {
        return screen.findViewById(R.id.web_view);
    }

    /** The bridge as the page at url calls it, once the web view has started that page. */
    ActBralaRio.WebAppInterface page(String url) {
        // The page is started on the client first, so the bridge is used as from that url.
        shadowOf(web()).getWebViewClient().onPageStarted(web(), url, null);
        return (ActBralaRio.WebAppInterface) shadowOf(web()).getJavascriptInterface("Android");
    }

    /** Runs the steps with the gateway unreachable, as when the network drops. */
    static void offline(Runnable steps) {
        String port = System.getProperty("https.proxyPort");
        // Pointing the HTTPS proxy at port 1 makes new connections fail. Evicting the pool keeps
        // open connections from outliving the change, and finally restores the port.
        System.setProperty("https.proxyPort", "1");
        ((okhttp3.OkHttpClient) com.bralario.util.AuthAPIClient.getAuthUserClient().callFactory()).connectionPool().evictAll();
        try {
            steps.run();
        } finally {
            System.setProperty("https.proxyPort", port);
        }
    }

    @Override
    public void onTransactionSuccess(String txnId) {
        // One string per outcome. Failure and pending put the transaction id after " | ", which is
        // empty on a cancel.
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
