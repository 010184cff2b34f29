/*
 * Reads the order id and public key from its own intent and starts a payment with itself as the
 * listener. It passes no customer and allows the details to be edited. The three callbacks print
 * the outcome the SDK reports.
 */
package com.bralario.example;

import android.app.Activity;
import android.os.Bundle;

import com.bralario.core.BralaRioListener;
import com.bralario.core.BralaRioPay;
import com.bralario.models.OrderData;

/**
 * The merchant app's part: hands the SDK its public key, the order and a listener that prints the
 * outcome.
 */
public class MerchantActivity extends Activity implements BralaRioListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrderData order = new OrderData(getIntent().getStringExtra("order_id"), null, true);
        BralaRioPay.startPayment(this, getIntent().getStringExtra("public_key"), order, this);
    }

    @Override
    public void onTransactionSuccess(String txnId) {
        System.out.println("Merchant app: payment succeeded, transaction " + txnId);
    }

    @Override
    public void onTransactionFailure(String message, String txnId) {
        // An empty txnId, as FUtils.cancelTransaction passes, drops the transaction suffix. txnId
        // must not be null here.
        System.out.println("Merchant app: payment failed: " + message + (txnId.isEmpty() ? "" : ", transaction " + txnId));
    }

    @Override
    public void onTransactionPending(String message, String txnId) {
        System.out.println("Merchant app: payment pending: " + message + ", transaction " + txnId);
    }
}
