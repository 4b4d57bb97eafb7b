/*
 * Models one face capture row shown in capture lists and handed to the customer detail screen as a
 * Parcelable. A Capture is built from a server record, read back from a Parcel, or wrapped around
 * a Person so person lists can open the same detail screen. writeToParcel and the Parcel
 * constructor must keep one shared field order, and the nested Person.Properties travels through
 * its own CREATOR. getUri and getFullFaceUrl read the same field.
 */
package com.soldaro.treasureguest2.bean.monitor;

import android.os.Parcel;
import android.os.Parcelable;

import com.soldaro.treasureguest2.bean.Person;

/**
 * One face capture, from capture_query or pushed over RabbitMQ. uri is the absolute face URL.
 */
public class Capture implements Parcelable {

    private int id;
    private long timestamp;
    private String faceImageId;
    private int status;
    private int personId;
    private int personType;
    private String personName;
    private int gender;
    private int age;
    private int locationType;
    private String deviceId;
    private int customerId;
    private int customerStoreId;
    private String uri;
    private String deviceName;
    private String storeName;
    private Person.Properties personProperties;

    public Capture() {
    }

    /**
     * Wraps a person so the customer detail screen can be opened from a person list.
     */
    public Capture(Person person) {
        // Copies only id, face URL, name, gender and type; timestamp and age stay 0 and the store,
        // device and properties fields stay null, so a capture built here shows an empty time in
        // CustomerCaptureFragment and age 0 unless setAge is called.
        personId = person.getId();
        uri = person.getFullFaceUrl();
        personName = person.getName();
        gender = person.getGender();
        personType = person.getType();
    }

    /**
     * Reads seventeen values in writeToParcel's order; a field added to one method but not the
     * other shifts every read after it.
     */
    protected Capture(Parcel in) {
        id = in.readInt();
        timestamp = in.readLong();
        faceImageId = in.readString();
        status = in.readInt();
        personId = in.readInt();
        personType = in.readInt();
        personName = in.readString();
        gender = in.readInt();
        age = in.readInt();
        locationType = in.readInt();
        deviceId = in.readString();
        customerId = in.readInt();
        customerStoreId = in.readInt();
        uri = in.readString();
        deviceName = in.readString();
        storeName = in.readString();
        // Null for captures wrapped around a Person; readParcelable restores that null.
        personProperties = in.readParcelable(Person.Properties.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(timestamp);
        dest.writeString(faceImageId);
        dest.writeInt(status);
        dest.writeInt(personId);
        dest.writeInt(personType);
        dest.writeString(personName);
        dest.writeInt(gender);
        dest.writeInt(age);
        dest.writeInt(locationType);
        dest.writeString(deviceId);
        dest.writeInt(customerId);
        dest.writeInt(customerStoreId);
        dest.writeString(uri);
        dest.writeString(deviceName);
        dest.writeString(storeName);
        dest.writeParcelable(personProperties, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Capture> CREATOR = new Creator<Capture>() {
        @Override
        public Capture createFromParcel(Parcel in) {
            return new Capture(in);
        }

        @Override
        public Capture[] newArray(int size) {
            return new Capture[size];
        }
    };

    public int getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getFaceImageId() {
        return faceImageId;
    }

    public int getStatus() {
        return status;
    }

    public int getPersonId() {
        return personId;
    }

    public void setPersonId(int personId) {
        this.personId = personId;
    }

    public int getPersonType() {
        return personType;
    }

    public void setPersonType(int personType) {
        this.personType = personType;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getLocationType() {
        return locationType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public int getCustomerStoreId() {
        return customerStoreId;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Returns the same uri field as getUri, matching Person's accessor name for the face URL.
     */
    public String getFullFaceUrl() {
        return uri;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public Person.Properties getPersonProperties() {
        return personProperties;
    }
}
