/*
 * Holds a merchant's id, its two name objects, its branding settings and its accepted payment
 * modes. Apart from the public fields, it has getters but no setters or constructor, so values
 * stay null or false unless written to the fields directly.
 */
package com.bralario.models;

/**
 * A merchant as the gateway describes it: names, branding settings and the payment modes it accepts.
 */
public class Merchant {
    public String id;
    private Name business;
    private Name merchant_name;
    private Settings settings;
    private Payment_modes payment_modes;

    public Name getBusiness() {
        return business;
    }

    /**
     * Returns merchant_name, which is a separate object from business.
     */
    public Name getMerchantName() {
        return merchant_name;
    }

    public Settings getSettings() {
        return settings;
    }

    public Payment_modes getPayment_modes() {
        return payment_modes;
    }

    public static class Name {
        private String name;

        public String getName() {
            return name;
        }
    }

    public static class Settings {
        public Branding branding;
        public boolean is_bralario_branding;
    }

    public static class Branding {
        public String text_color;
        public String theme_color;
    }

    /**
     * Each flag is false unless set, so a mode that is not set counts as not accepted.
     */
    public static class Payment_modes {
        private boolean credit_card;
        private boolean debit_card;
        private boolean net_banking;
        private boolean upi;
        private boolean upi_intent;

        public boolean getCredit_card() {
            return credit_card;
        }

        public boolean getDebit_card() {
            return debit_card;
        }

        public boolean getNet_banking() {
            return net_banking;
        }

        public boolean getUpi() {
            return upi;
        }

        /**
         * upi_intent is a separate flag from upi.
         */
        public boolean isUpiIntent() {
            return upi_intent;
        }
    }
}
