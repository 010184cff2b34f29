/*
 * Holds the gateway's success flag and message, plus a Data object. Data has a slot for each kind
 * of answer: merchant, order preview, banks and payment. A slot that is not set stays null, so
 * callers check the one they expect.
 */
package com.bralario.util;

import com.bralario.models.BankList;
import com.bralario.models.Merchant;
import com.bralario.models.PaymentMode;

/**
 * The gateway's answer envelope: success flag, message and the data of the call.
 */
public class FApiResult {
    private boolean success;
    private String message;
    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private Merchant merchant;
        private PaymentMode.Order order;
        private BankList banks;
        private PaymentData payment;

        public Merchant getMerchant() {
            return merchant;
        }

        /**
         * Returns the order field, the gateway's preview of the order.
         */
        public PaymentMode.Order getPaymentMode() {
            return order;
        }

        public BankList getbankData() {
            return banks;
        }

        public PaymentData getPaymentData() {
            return payment;
        }
    }

    /**
     * Carries the transaction id of a payment.
     */
    public static class PaymentData {
        public String transaction_id;
    }
}
