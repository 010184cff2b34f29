package com.bralario.util;

/**
 * The order id and the merchant's public key of the payment in progress, shared by every instance.
 */
public class FPreference {
    /**
     * Static, so every new FPreference(), as in BralaRioPay, shares these values. The next payment
     * overwrites them.
     */
    private static String orderId;
    private static String publicKey;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderID(String id) {
        orderId = id;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String key) {
        publicKey = key;
    }
}
