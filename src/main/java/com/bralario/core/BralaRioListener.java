package com.bralario.core;

/**
 * The merchant app's callback for the outcome of a payment.
 */
public interface BralaRioListener {
    void onTransactionSuccess(String txnId);

    /**
     * txnId is empty when the customer cancels before any transaction exists.
     */
    void onTransactionFailure(String message, String txnId);

    void onTransactionPending(String message, String txnId);
}
