/*
 * Holds a customer's name, email and phone. The phone wraps a single number. A Parcel carries the
 * three values as strings in the order name, email, number. The Parcel constructor reads them back
 * through the main constructor.
 */
package com.bralario.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The paying customer, handed in by the merchant app with the order or sent by the gateway with it.
 */
public class Customer implements Parcelable {
    private String name;
    private String email;
    private Phone phone;

    public Customer(String name, String email, String mobNumber) {
        this.name = name;
        this.email = email;
        // A null number leaves phone null, so getPhoneObj can return null and callers must check.
        this.phone = mobNumber == null ? null : new Phone(mobNumber);
    }

    protected Customer(Parcel in) {
        // The read order must match writeToParcel exactly: name, email, number.
        this(in.readString(), in.readString(), in.readString());
    }

    public static final Creator<Customer> CREATOR = new Creator<Customer>() {
        @Override
        public Customer createFromParcel(Parcel in) {
            return new Customer(in);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Phone getPhoneObj() {
        return phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(email);
        // The Phone is flattened to its number. A Phone holding a null number therefore comes back
        // as a null phone.
        dest.writeString(phone == null ? null : phone.getMobNumber());
    }

    /**
     * Phone is not Parcelable, so only its number crosses a Parcel.
     */
    public static class Phone {
        private String number;

        public Phone(String number) {
            this.number = number;
        }

        public String getMobNumber() {
            return number;
        }

        public void setMobNumber(String number) {
            this.number = number;
        }
    }
}
