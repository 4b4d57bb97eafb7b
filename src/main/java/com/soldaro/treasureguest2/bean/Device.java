/*
 * Models a device record that screens pass to each other as a Parcelable, with a nested Properties
 * for the in/out direction and the preview URL. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, and the nested Properties travels through its own CREATOR
 * with the same read/write pairing. A new field must go at the same position in both methods, or
 * every later field is read from the wrong bytes. Apart from that pairing the class is plain
 * getters and setters, with no validation of the state or type codes.
 */
package com.soldaro.treasureguest2.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * deviceState: 1 not activated, 2 online, 3 offline/abnormal, 4 maintenance, 5 recovered.
 */
public class Device implements Parcelable {

    private int id;
    private String name;
    private int customerStoreId;
    private String customerStoreName;
    private String storeName;
    private String deviceSerial;
    private int deviceState;
    private int productEntityId;
    private String productName;
    private int locationType;
    private long version;
    private String customerName;
    private Properties properties;

    public Device() {
    }

    /**
     * Mirrors writeToParcel value for value: the ints, strings and the one long come back in the
     * order they were written, so the two methods must always change together.
     */
    protected Device(Parcel in) {
        id = in.readInt();
        name = in.readString();
        customerStoreId = in.readInt();
        customerStoreName = in.readString();
        storeName = in.readString();
        deviceSerial = in.readString();
        deviceState = in.readInt();
        productEntityId = in.readInt();
        productName = in.readString();
        locationType = in.readInt();
        version = in.readLong();
        customerName = in.readString();
        // The Properties class loader lets readParcelable find the nested CREATOR; a null written
        // by writeParcelable comes back as null, not as an empty Properties.
        properties = in.readParcelable(Properties.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(customerStoreId);
        dest.writeString(customerStoreName);
        dest.writeString(storeName);
        dest.writeString(deviceSerial);
        dest.writeInt(deviceState);
        dest.writeInt(productEntityId);
        dest.writeString(productName);
        dest.writeInt(locationType);
        dest.writeLong(version);
        dest.writeString(customerName);
        // properties may be null here; the Parcel records that, so a Device without properties
        // stays without them on the other side.
        dest.writeParcelable(properties, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    /**
     * CREATOR is the static field the Parcelable framework looks up by name to rebuild a Device
     * from an Intent or Bundle; newArray only allocates a typed array of the given size.
     */
    public static final Creator<Device> CREATOR = new Creator<Device>() {
        @Override
        public Device createFromParcel(Parcel in) {
            return new Device(in);
        }

        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
    };

    /**
     * id has no setter, so in the shown code it is filled only by the Parcel constructor.
     */
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCustomerStoreId() {
        return customerStoreId;
    }

    public void setCustomerStoreId(int customerStoreId) {
        this.customerStoreId = customerStoreId;
    }

    public String getCustomerStoreName() {
        return customerStoreName;
    }

    public void setCustomerStoreName(String customerStoreName) {
        this.customerStoreName = customerStoreName;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }

    public int getProductEntityId() {
        return productEntityId;
    }

    public void setProductEntityId(int productEntityId) {
        this.productEntityId = productEntityId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    /**
     * inoutType: 0 unknown, 1 entrance, 2 exit, 3 important area. deviceUrl is the preview URL.
     */
    public static class Properties implements Parcelable {

        private int inoutType;
        private String deviceUrl;

        public Properties() {
        }

        /**
         * Reads inoutType and then deviceUrl, the same order writeToParcel below writes them;
         * deviceUrl may come back null.
         */
        protected Properties(Parcel in) {
            inoutType = in.readInt();
            deviceUrl = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(inoutType);
            dest.writeString(deviceUrl);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets the enclosing Device rebuild its properties through readParcelable with this
         * class's loader.
         */
        public static final Creator<Properties> CREATOR = new Creator<Properties>() {
            @Override
            public Properties createFromParcel(Parcel in) {
                return new Properties(in);
            }

            @Override
            public Properties[] newArray(int size) {
                return new Properties[size];
            }
        };

        public int getInoutType() {
            return inoutType;
        }

        public void setInoutType(int inoutType) {
            this.inoutType = inoutType;
        }

        /**
         * Returns the Chinese label for entrance, exit or important area; every other value, such
         * as the 0 a fresh Properties starts with or an unexpected 4, falls to the unknown label.
         */
        public String getInOutTypeName() {
            switch (inoutType) {
                case 1:
                    return "进门";
                case 2:
                    return "出门";
                case 3:
                    return "重要区域";
                default:
                    return "未知";
            }
        }

        public String getDeviceUrl() {
            return deviceUrl;
        }

        public void setDeviceUrl(String deviceUrl) {
            this.deviceUrl = deviceUrl;
        }
    }
}
