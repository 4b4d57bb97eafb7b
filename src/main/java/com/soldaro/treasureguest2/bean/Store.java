/*
 * Holds a store's id, name and address parts and passes them between screens as a Parcelable. The
 * Parcel constructor reads the id and then five strings in the same order writeToParcel writes
 * them, so a new field must go at the same position in both methods. id has no setter; the other
 * five fields can be changed through setters after creation.
 */
package com.soldaro.treasureguest2.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Store implements Parcelable {

    private int id;
    private String name;
    private String province;
    private String city;
    private String street;
    private String address;

    public Store() {
    }

    /**
     * Any of the five strings may be null; readString returns null wherever writeString wrote
     * null.
     */
    protected Store(Parcel in) {
        id = in.readInt();
        name = in.readString();
        province = in.readString();
        city = in.readString();
        street = in.readString();
        address = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(street);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is what lets an Intent extra or Bundle rebuild a Store from its Parcel.
     */
    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        @Override
        public Store[] newArray(int size) {
            return new Store[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
