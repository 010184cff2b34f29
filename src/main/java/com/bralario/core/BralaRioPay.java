package com.bralario.core;

import android.app.Activity;
import android.content.Intent;

import com.bralario.models.OrderData;
import com.bralario.util.FPreference;
import com.bralario.util.FUtils;

/**
 * The merchant app's entry: keeps the public key and the listener, and opens the payment screen for
 * the order.
 */
public final class BralaRioPay {
    /**
     * Static: a single listener for the payment in progress, which each startPayment replaces.
     */
    private static BralaRioListener payListener;

    private BralaRioPay() {
    }

    public static void startPayment(Activity activity, String publicKey, OrderData orderData, BralaRioListener listener) {
        payListener = listener;
        // Reset for each payment, so an earlier order's flag cannot limit this one.
        FUtils.IPONLYCREDITCARD = false;
        // FPreference keeps the key statically, so the payment screen's instances see it.
        new FPreference().setPublicKey(publicKey);
        Intent intent = new Intent(activity, ActBralaRio.class);
        intent.putExtra("order_builder", orderData);
        activity.startActivity(intent);
    }

    public static BralaRioListener getPayListener() {
        return payListener;
    }
}
