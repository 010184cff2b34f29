/*
 * Holds the order id, an optional Customer and the editable flag. It passes them through a Parcel
 * in a fixed order: string, parcelable, byte.
 */
package com.bralario.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The order a merchant app hands to the SDK: the gateway's order id, the customer if the app knows
 * one, and whether the customer may edit their details.
 */
public class OrderData implements Parcelable {
    private final String orderId;
    private final Customer customer;
    private final boolean customerEditable;

    public OrderData(String orderId, Customer customer, boolean customerEditable) {
        this.orderId = orderId;
        this.customer = customer;
        this.customerEditable = customerEditable;
    }

    /**
     * These reads must follow the same order as writeToParcel.
     */
    protected OrderData(Parcel in) {
        orderId = in.readString();
        // Uses Customer's class loader so the nested Customer can be recreated. A customer written
        // as null reads back as null.
        customer = in.readParcelable(Customer.class.getClassLoader());
        customerEditable = in.readByte() != 0;
    }

    public static final Creator<OrderData> CREATOR = new Creator<OrderData>() {
        @Override
        public OrderData createFromParcel(Parcel in) {
            return new OrderData(in);
        }

        @Override
        public OrderData[] newArray(int size) {
            return new OrderData[size];
        }
    };

    public String getOrderId() {
        return orderId;
    }

    public Customer getCustomer() {
        return customer;
    }

    /**
     * Reports whether the customer may edit their details.
     */
    public boolean ipisCustomerEditable() {
        return customerEditable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeParcelable(customer, flags);
        // The boolean travels as a byte of 1 or 0. On reading, any nonzero byte counts as true.
        dest.writeByte((byte) (customerEditable ? 1 : 0));
    }
}
