package com.bralario.models;

/**
 * The order as the gateway previews it, with the payment modes the order allows.
 */
public class PaymentMode {

    public static class Order {
        public String id;
        public String status;
        public String mode;
        public double amount;
        public String currency;
        public String transactionId;
        public Merchant merchant;
        /**
         * The customer the gateway holds for the order, shown when the merchant app passes none.
         */
        public Customer customer;
        public PaymentModes paymentModes;
    }

    public static class PaymentModes {
        public boolean creditCard;
        public boolean debitCard;
        public boolean netBanking;
        public boolean upi;
        public String intlCards;
    }
}
